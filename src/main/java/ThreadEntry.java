/**
 * A buddy of an IM account. The account panel keeps all its buddies in visibleEntries and the
 * online ones in extra; entries is the one of the two shown (1002 switches).
 */
class ThreadEntry implements Addressable {
    /** The buddy's user name on the other network. */
    String threadId;
    String title;
    /** Status text. */
    String text;
    private int state;
    private final ListItem account;

    ThreadEntry(ListItem account, String threadId, String title, int state, String text) {
        this.account = account;
        this.threadId = threadId;
        this.title = title;
        this.text = text;
        account.visibleEntries.addElement(this);
        setState(state);
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
        account.extra.removeElement(this);
        if (state != 0) {
            account.extra.addElement(this);
        }
    }

    void setLabel(String title) {
        this.title = title;
    }

    public String getName() {
        return text == null || text.length() == 0 || account.collapsed ? title : title + " - " + text;
    }

    public int getStatus() {
        return state;
    }

    public int getIcon() {
        return state == 0 ? 0 : 1;
    }
}
