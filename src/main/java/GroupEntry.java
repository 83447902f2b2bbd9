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
    /** Members online and all members. */
    Integer onlineMembers;
    Integer total;
    /** The members, shared with the open group panel. */
    Vector buddies = new Vector();

    /** From a group record [id, id, -, name, online, total, -, owner]; the server sends the id twice. */
    GroupEntry(int icon, String name, int indent, int groupId, int owner, int onlineMembers, int total, int id,
            int command) {
        this.icon = icon;
        this.name = name;
        this.groupId = groupId;
        this.owner = new Integer(owner);
        this.onlineMembers = new Integer(onlineMembers);
        this.total = new Integer(total);
        this.command = command;
    }

    public String getName() {
        return name + " (" + onlineMembers + "/" + total + ")";
    }

    public int getStatus() {
        return 1;
    }

    public int getIcon() {
        return icon;
    }
}
