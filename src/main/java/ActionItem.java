/** A menu row: its text and icon, the command it runs, and an optional payload or link. */
class ActionItem implements Addressable {
    String text;
    int icon;
    int command;
    /** 1 for a sub-row (an IM account, a game category). */
    int indent;
    /** Payload, such as the friend id of a blog row. */
    Object value;
    /** Age of a blog row in seconds. */
    long seconds;
    private String url;

    ActionItem(String text, int icon, int command, int indent) {
        this.text = text;
        this.icon = icon;
        this.command = command;
        this.indent = indent;
    }

    ActionItem(String text, int icon, int command, int indent, String url) {
        this(text, icon, command, indent);
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    public String getName() {
        return text;
    }

    public int getStatus() {
        return 1;
    }

    public int getIcon() {
        return icon;
    }
}
