/** A buddy of an IM account; it adds itself to the account panel's rows. */
class ThreadEntry implements Addressable {
    /** The buddy's user name on the other network. */
    String threadId;
    String title;
    /** Status text. */
    String text;
    private int state;

    ThreadEntry(ListItem account, String threadId, String title, int state, String text) {
        this.threadId = threadId;
        this.title = title;
        this.state = state;
        this.text = text;
        account.entries.addElement(this);
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    void setLabel(String title) {
        this.title = title;
    }

    public String getName() {
        return text == null || text.length() == 0 ? title : title + " - " + text;
    }

    public int getStatus() {
        return state;
    }

    public int getIcon() {
        return state == 0 ? 0 : 1;
    }
}
