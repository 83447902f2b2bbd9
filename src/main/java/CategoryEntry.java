/** A game room or table in a game-room listing, a link row, or an action row (roomId -1). */
class CategoryEntry implements Addressable {
    String title;
    int icon;
    int command;
    int roomId = -1;
    int parentId;
    /** 1 opens the room in a new tab, otherwise it replaces the listing. */
    int mode;
    /** Bit 1: may enter. */
    int flags = 1;
    int gameId;
    /** Page of a link row. */
    String path;
    private int iconNumber;

    CategoryEntry(String title, int icon, int command, int indent, boolean action) {
        this.title = title;
        this.icon = icon;
        this.command = command;
    }

    CategoryEntry(String title, int icon, int command, int indent, boolean action, String path, int iconNumber) {
        this(title, icon, command, indent, action);
        this.path = path;
        this.iconNumber = iconNumber;
    }

    CategoryEntry(String title, int icon, int command, int indent, int roomId, int count, int parentId, int mode,
            int flags, int limit, int gameId, int iconNumber) {
        this(title, icon, command, indent, false);
        this.roomId = roomId;
        this.parentId = parentId;
        this.mode = mode;
        this.flags = flags;
        this.gameId = gameId;
        this.iconNumber = iconNumber;
    }

    public String getName() {
        return title;
    }

    public int getStatus() {
        return 1;
    }

    /** A downloaded game icon (1000 + n - 1) where the row names one, else the given icon. */
    public int getIcon() {
        return iconNumber > 0 ? 1000 + iconNumber - 1 : icon;
    }
}
