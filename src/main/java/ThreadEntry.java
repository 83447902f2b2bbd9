/**
 * A buddy of an IM account. The account panel keeps all its buddies in allEntries and the
 * online ones in onlineEntries; entries is the one of the two shown (1002 switches).
 */
class ThreadEntry implements Addressable {
    /** The buddy's user name on the other network. */
    String userName;
    String title;
    /** Status text. */
    String text;
    private int state;
    private final ListItem account;

    ThreadEntry(ListItem account, String userName, String title, int state, String text) {
        this.account = account;
        this.userName = userName;
        this.title = title;
        this.text = text;
        account.allEntries.addElement(this);
        setState(state);
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
        account.onlineEntries.removeElement(this);
        if (state != 0) {
            account.onlineEntries.addElement(this);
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
