import java.util.Vector;

/**
 * A game room listing, a table list, or a table with players and messages (kind 12); state 1
 * marks a listing of CategoryEntry rows.
 */
class GameRoomItem extends ListItem {
    int id;
    int state;
    Vector players;
    Vector messages;
    /** Game of "play alone", 0 for none. */
    int singleGameId;
    /** Game of "play with friends". */
    int multiGameId;
    int parentId;
    int maxTables;
    /** Bit 2: play with friends; 32: a game runs; 512: quick play. */
    int flags;
    int capacity;
    /** 1 when the user said ready. */
    int readyState;
    boolean inputFocused;
    boolean layoutChanged;
    int focusMode;
    int playerCursor;
    int scrollTop;

    GameRoomItem(int id, String label, int kind, Vector entries, int icon) {
        super(label, kind, entries, icon);
        this.id = id;
        this.state = 1;
        this.players = new Vector();
        this.messages = new Vector();
    }

    GameRoomItem(int id, String label, int kind, Vector players, Vector messages, int icon) {
        super(label, kind, messages, icon);
        this.id = id;
        this.players = players;
        this.messages = messages;
    }
}
