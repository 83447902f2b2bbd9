import java.util.Vector;

/**
 * A chat room (kind 10) or group chat (kind 14). State 1 is a room listing whose rows are
 * EntryRequests; state 0 is a room with members and messages.
 */
class ChatRoom extends ListItem {
    int roomId;
    int state;
    Vector members;
    Vector messages;
    /** Bit 1: group blocked; bits 2 and 4: may create a room, a group. */
    int flags;
    int inputMode;
    int parentId;
    int maxRooms;
    Integer ownerId;
    Integer tag;
    /** Every member may talk to the user privately. */
    boolean allAllowed;
    boolean inputFocused;
    boolean layoutChanged;
    /** 0: the cursor is on the members; 1: on the input line, the member cursor kept in memberCursor. */
    int focusMode;
    int memberCursor;
    /** Scroll top of the member list. */
    int memberTop;

    /** A room listing. */
    ChatRoom(int roomId, String label, int kind, Vector entries, int icon) {
        super(label, kind, entries, icon);
        this.roomId = roomId;
        this.state = 1;
        this.members = new Vector();
        this.messages = new Vector();
    }

    /** A room or group with its members and messages; it opens with the focus on the input line. */
    ChatRoom(int roomId, String label, int kind, Vector members, Vector messages, int icon) {
        super(label, kind, messages, icon);
        this.roomId = roomId;
        this.members = members;
        this.messages = messages;
        cursor = -1;
        focusMode = 1;
        inputFocused = true;
    }
}
