/** A row of a panel: a contact, a chat line, a menu row, a room or table entry. */
interface Addressable {
    String getName();

    /** Presence of a contact: 0 offline, 1 online, anything else busy. */
    int getStatus();

    /** Icon number, -1 for none. */
    int getIcon();
}
