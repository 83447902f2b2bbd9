import java.util.Vector;

/**
 * One panel (tab) of the chat canvas: a titled list of rows with a cursor. The kind says what the
 * panel shows: 1 main menu, 2 contacts, 3 IM account, 4 chat, 5 IM chat, 6 page, 9 game,
 * 10 chat room, 11 private room chat, 12 game room, 14 group chat.
 */
class ListItem {
    String label;
    int kind;
    /** The rows shown; onlineEntries and allEntries hold the two lists a panel can switch between. */
    Vector entries;
    Vector onlineEntries;
    Vector allEntries;
    /** Selected row; -1 puts the focus on the input line. */
    int cursor;
    int top;
    /** The panel's own values, laid out by kind. */
    Vector data;
    /** Icon number of the tab. */
    int icon;
    boolean loading;
    /** New content arrived while the panel was not in front. */
    boolean changed;
    boolean collapsed;
    boolean playing;
    boolean justOpened;

    ListItem(String label, int kind, Vector entries, int icon) {
        this.label = label;
        this.kind = kind;
        this.entries = entries;
        this.icon = icon;
        this.data = new Vector();
    }
}
