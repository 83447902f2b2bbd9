import java.util.Vector;

/** A group chat ("GC") of the user, shown as a menu row. */
class GroupEntry implements Addressable {
    String name;
    int icon;
    int command;
    int groupId;
    /** Bit 1: the group is blocked. */
    int flags;
    Integer owner;
    Integer rank;
    Integer total;
    /** The members, shared with the open group panel. */
    Vector buddies = new Vector();

    GroupEntry(int icon, String name, int indent, int groupId, int owner, int rank, int total, int flags,
            int command) {
        this.icon = icon;
        this.name = name;
        this.groupId = groupId;
        this.owner = new Integer(owner);
        this.rank = new Integer(rank);
        this.total = new Integer(total);
        this.flags = flags;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return 1;
    }

    public int getIcon() {
        return icon;
    }
}
