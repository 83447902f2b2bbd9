/** A node of the room tree in a room listing (a room or a directory), or an action row of that listing (id -1). */
class EntryRequest implements Addressable {
    String name;
    int icon;
    int command;
    int id = -1;
    /** Bit 1: may enter; bit 0x10: asks a password. */
    int flags = 1;
    /** How many rooms a directory holds; 0 for a room to talk in. */
    int limit;
    /** The room password, when it has one. */
    String password;
    Integer ownerId;
    /** Number of people in the room. */
    Integer userCount;

    EntryRequest(String name, int icon, int command, int indent, boolean action) {
        this.name = name;
        this.icon = icon;
        this.command = command;
    }

    /** A node of a room record [id, name, count, parentId, type, flags, limit]. */
    EntryRequest(String name, int icon, int command, int indent, int id, int count, int parentId, int type,
            int flags, int limit) {
        this(name, icon, command, indent, false);
        this.id = id;
        this.flags = flags;
        this.limit = limit;
        this.userCount = new Integer(count);
    }

    public String getName() {
        return id == -1 || userCount == null ? name : name + " (" + userCount + ")";
    }

    public int getStatus() {
        return 1;
    }

    public int getIcon() {
        return icon;
    }
}
