import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Base of the main canvas: holds the client's state, paints the open panels as tabs with the rows
 * of the one in front, turns keys, soft keys and Commands into command codes, and runs a worker
 * thread that applies server messages (idleHook) and carries out the pending command
 * (handleMessage), so that blocking dialogs never run on the UI thread.
 */
abstract class ChatCanvas extends Canvas implements CommandListener, ItemCommandListener, Runnable {
    static ChatCanvas instance;
    /** The smiley codes; the picture of smiley i is smileyFileName[0] + i + smileyFileName[1]. */
    static String[] smileyTable = { ":)", ":(", ";)", ":D", ":P", ":O", ":*", ":'(", "B)", ":@" };
    static String[] smileyFileName = { "/s", ".png" };

    /** Command waiting for the worker thread, -1 for none. */
    int exitCode = -1;
    /** The open panels; items.elementAt(selectedIndex) is in front. */
    Vector items = new Vector();
    int selectedIndex;
    /** Notice or question on screen, null for none; alertCode is the command a yes runs. */
    Object statusMessage;
    Object pendingMessage;
    int alertCode;
    int pendingAlertCode;
    /** Search result shown in the contact panel instead of the whole list. */
    Vector currentItems;
    String searchText;
    boolean showOffline = true;
    boolean allowSync = true;
    /** The group chat list has come; canRemove shows it in the main menu. */
    boolean canRefresh;
    boolean canRemove;
    /** Waiting for the server's answer to a request. */
    boolean busy;
    boolean connected;
    boolean hasTitle;

    /** Server of the pages: "http://" + serverHost + serverPort + "/p/...". */
    String serverHost = "127.0.0.1";
    String serverPort = ":8080";
    /** HttpTask mode; 3 goes through the gateway HttpTask.host. */
    int connectionMode;
    /** The signed-in phone number and password, kept for signing in again. */
    String phone;
    String password;
    /** Session id. */
    String labelC = "";
    /** Number to call and the caller's name, read by call.htm. */
    String labelA;
    String labelB;
    String displayName = "";
    String nickname = "";
    String blogText;
    /** Number to invite, read by invite.htm. */
    String inviteTarget;
    String pageTitle;
    String lastError;
    String status;
    /** Names of the IM networks. */
    String[] lines = new String[0];
    String[] imageEncodings = { "encoding=jpeg", "encoding=jpeg&quality=80", "encoding=png" };
    String[] captureLocators = { "capture://video", "capture://image", "capture://devcam0" };

    /** All contacts; the first groups.size() of contacts and chatEntries are the groups. */
    Vector contacts = new Vector();
    Vector groups = new Vector();
    /** Contacts that are members of the service. */
    Vector chatEntries = new Vector();
    Vector contactsWithoutId = new Vector();
    /** Contacts sent to the server that wait for their record id. */
    Vector newContacts = new Vector();
    /** The saved copies of edited and deleted contacts. */
    Vector addedContacts = new Vector();
    /** Contact sync chunks not applied yet. */
    Vector ownerIds = new Vector();
    int contactOrder;
    /** Version of the contact list. */
    int accountId;
    Buddy currentFriend;
    /** Names of non-friends who wrote, by user id. */
    Hashtable keyMap = new Hashtable();
    /** Room members whose private messages are shown. */
    Vector blockedIds = new Vector();

    /** The rows of the main menu. */
    Vector menuEntries = new Vector();
    Object settingsMarker;
    Vector settingsFlags = new Vector();
    ActionItem gameCategoryHeader;
    Vector gameCategories = new Vector();
    ActionItem actionEntry3;
    ActionItem actionEntry4;
    ActionItem pendingAction;
    /** Friends' blog lines: user id, name, text, age. */
    Vector ignoredGroups = new Vector();
    long lastUpdateMs;
    Hashtable pageIndexMap = new Hashtable();
    /** Four entries per IM account: state (0 signed out, -1 signing in, else session), network, user, password. */
    Vector imAccounts = new Vector();
    /** The rooms of the top room list. */
    Vector photoTargets = new Vector();
    Vector groupEntries = new Vector();
    /** Game invitations: key, inviter, game, three entries each. */
    Vector pendingInvites = new Vector();
    /** Room rules to accept: room id and rule text, two entries each. */
    Vector pendingRules = new Vector();
    Vector acceptedRules = new Vector();
    Vector fieldMappings = new Vector();
    int loginMode = 1;
    int menuIndex;
    int groupPhotoTarget;

    int[] themeIds = { 0, 1, 2 };
    int[] backgroundColors = { 0xFFFFFF, 0x10203A, 0xFFF4E0 };
    int[] textColors = { 0x000000, 0xE8E8E8, 0x402000 };
    int[] highlightColors = { 0x2060C0, 0x60A0FF, 0xC06000 };
    int[] borderColors = { 0x808080, 0x405070, 0xC0A080 };
    int[] selectionColors = { 0xC8DCFF, 0x304870, 0xFFD8A0 };
    int themeId;
    int backgroundColor = backgroundColors[0];
    int textColor = textColors[0];
    int highlightColor = highlightColors[0];
    int borderColor = borderColors[0];
    int selectionColor = selectionColors[0];

    Form editForm;
    Form inputForm;
    Form detailForm;
    Form photoForm;
    Item currentItem;
    Command clearCommand = new Command("Hapus", Command.ITEM, 113);
    FileBrowser fileBrowser;
    Player player;
    VideoControl videoControl;
    byte[] capturedImage;
    Image[] customIcons = new Image[0];
    static Image[] defaultIcons = new Image[80];
    Vector photoQueue = new Vector();
    Vector photoPaths = new Vector();

    private final Command menuCommand = new Command("Menu", Command.SCREEN, -2);
    private final Command optionsCommand = new Command("Opsi", Command.SCREEN, -3);
    private final List optionList = new List("Opsi", List.IMPLICIT);
    private int[] optionCodes = new int[0];
    private boolean running;

    ChatCanvas() {
        instance = this;
        settingsFlags.addElement(new Integer(1));
        settingsFlags.addElement(new Integer(1));
        settingsFlags.addElement(new Integer(1));
        ListItem menu = new ListItem("Menu", 1, menuEntries, 21);
        items.addElement(menu);
        items.addElement(new ListItem("Teman", 2, contacts, 20));
        buildMenu();
        addCommand(menuCommand);
        addCommand(optionsCommand);
        setCommandListener(this);
        optionList.addCommand(new Command("Kembali", Command.BACK, -1));
        optionList.setCommandListener(this);
    }

    abstract void handleMessage(ListItem panel, Vector list, Addressable row);

    abstract void idleHook();

    /** Starts the worker thread. */
    void start() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    /** The worker: applies server messages and runs pending commands until the MIDlet ends. */
    public void run() {
        while (running) {
            try {
                idleHook();
                while (exitCode != -1) {
                    ListItem panel = front();
                    Vector list = shownList(panel);
                    handleMessage(panel, list, selectedRow(panel, list));
                    clampSelection();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                exitCode = -1;
            }
            repaint();
            if (PanelScreen.inbox.size() == 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    void stop() {
        running = false;
    }

    ListItem front() {
        clampSelection();
        return (ListItem) items.elementAt(selectedIndex);
    }

    private void clampSelection() {
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    /** The list a panel shows: the contacts (filtered) for the contact panel, else its rows. */
    Vector shownList(ListItem panel) {
        if (panel.kind == 2) {
            if (currentItems != null) {
                return currentItems;
            }
            if (showOffline) {
                return contacts;
            }
            Vector online = new Vector();
            for (int i = 0; i < chatEntries.size(); i++) {
                if (((Buddy) chatEntries.elementAt(i)).getStatus() != 0) {
                    online.addElement(chatEntries.elementAt(i));
                }
            }
            return online;
        }
        if (panel.kind == 10 || panel.kind == 14) {
            ChatRoom room = (ChatRoom) panel;
            return room.state == 0 && panel.kind == 10 ? room.members : panel.entries;
        }
        if (panel.kind == 12 && ((GameRoomItem) panel).state == 0) {
            return ((GameRoomItem) panel).players;
        }
        return panel.entries;
    }

    Addressable selectedRow(ListItem panel, Vector list) {
        if (list == null || panel.cursor < 0 || panel.cursor >= list.size()) {
            return null;
        }
        Object o = list.elementAt(panel.cursor);
        return o instanceof Addressable ? (Addressable) o : null;
    }

    public void commandAction(Command c, Displayable d) {
        int code = c.getPriority();
        if (d == optionList) {
            Papaya.display.setCurrent(this);
            int i = optionList.getSelectedIndex();
            if (code != -1 && c != null && i >= 0 && i < optionCodes.length) {
                exitCode = optionCodes[i];
            }
            return;
        }
        if (code == -2) {
            selectedIndex = 0;
            repaint();
        } else if (code == -3) {
            showOptions();
        } else {
            exitCode = code;
        }
    }

    public void commandAction(Command c, Item item) {
        currentItem = item;
        exitCode = c.getPriority();
    }

    /** Shows the options of the panel in front, with yes and no first while a question is open. */
    void showOptions() {
        ListItem panel = front();
        int[] codes = optionsOf(panel);
        boolean question = statusMessage != null && alertCode != 0;
        optionList.deleteAll();
        optionCodes = new int[codes.length / 1 + (question ? 2 : 0)];
        int n = 0;
        if (question) {
            optionList.append("Ya", null);
            optionCodes[n++] = alertCode;
            optionList.append("Tidak", null);
            optionCodes[n++] = noCode(alertCode);
        }
        for (int i = 0; i < codes.length; i++) {
            optionList.append(optionLabel(codes[i]), null);
            optionCodes[n++] = codes[i];
        }
        Papaya.display.setCurrent(optionList);
    }

    /** The command that declines a question. */
    static int noCode(int alert) {
        return alert == 1021 || alert == 1018 || alert == 2025 || alert == 6030 ? alert + 1 : 2;
    }

    /** Command codes offered in the options of a panel, by its kind. */
    int[] optionsOf(ListItem panel) {
        switch (panel.kind) {
        case 1:
            return new int[] { 2030, 2001, 2201 };
        case 2:
            return new int[] { 5, 14, 20, 15, 25, 70, 3, 80, 4, 9502, 2002, 8, 1090, 1092, 12, 10, 9, 7, 6, 1017,
                    13, 9910 };
        case 6:
            return new int[] { 1011, 1012, 1206, 9920 };
        default:
            return new int[] { 1206 };
        }
    }

    /** The text of a command in an options list. */
    String optionLabel(int code) {
        for (int i = 0; i < OPTION_LABELS.length; i += 2) {
            if (((Integer) OPTION_LABELS[i]).intValue() == code) {
                return (String) OPTION_LABELS[i + 1];
            }
        }
        return String.valueOf(code);
    }

    private static final Object[] OPTION_LABELS = {
        new Integer(2), "Tutup pesan", new Integer(3), "Hapus filter", new Integer(4), "Tampilkan/sembunyikan offline",
        new Integer(5), "Chat", new Integer(6), "Profil", new Integer(7), "Ajak main game", new Integer(8), "Izinkan sync",
        new Integer(9), "Panggil VOIP", new Integer(10), "Telepon", new Integer(12), "Undang", new Integer(13), "Status saya",
        new Integer(14), "Lihat", new Integer(15), "Ubah", new Integer(20), "Tambah teman", new Integer(25), "Hapus",
        new Integer(70), "Cari", new Integer(80), "Urutkan", new Integer(1011), "Kembali", new Integer(1012), "Muat ulang",
        new Integer(1017), "Teman dipercaya", new Integer(1090), "Hapus kontak di server",
        new Integer(1092), "Hapus kontak di HP", new Integer(1206), "Tutup", new Integer(2001), "Simpan dan keluar",
        new Integer(2002), "Sinkronisasi", new Integer(2030), "Pilih", new Integer(2201), "Sign out",
        new Integer(9502), "Ke atas", new Integer(9910), "Bantuan", new Integer(9920), "Bantuan",
    };

    protected void keyPressed(int key) {
        int action = getGameAction(key);
        ListItem panel = front();
        Vector list = shownList(panel);
        int size = list == null ? 0 : list.size();
        if (action == FIRE || key == KEY_NUM5) {
            if (statusMessage != null) {
                exitCode = alertCode != 0 ? alertCode : 2;
                if (alertCode != 0) {
                    statusMessage = null;
                }
            } else {
                exitCode = fireCode(panel, selectedRow(panel, list));
            }
        } else if (action == LEFT) {
            selectedIndex = (selectedIndex + items.size() - 1) % items.size();
        } else if (action == RIGHT) {
            selectedIndex = (selectedIndex + 1) % items.size();
        } else if (action == UP && panel.cursor > -1) {
            panel.cursor--;
        } else if (action == DOWN && panel.cursor < size - 1) {
            panel.cursor++;
        } else if (key == KEY_STAR && statusMessage != null) {
            exitCode = alertCode != 0 ? noCode(alertCode) : 2;
            statusMessage = null;
        }
        if (panel.cursor < panel.top) {
            panel.top = Math.max(panel.cursor, 0);
        }
        repaint();
    }

    protected void keyRepeated(int key) {
        keyPressed(key);
    }

    /** The command FIRE runs on a row of a panel. */
    int fireCode(ListItem panel, Addressable row) {
        if (row instanceof ActionItem) {
            return 2030;
        }
        if (row instanceof EntryRequest) {
            return 2031;
        }
        if (row instanceof CategoryEntry) {
            return 2032;
        }
        if (row instanceof GroupEntry) {
            return 2070;
        }
        if (panel.kind == 2 && row != null) {
            return 5;
        }
        if (panel.kind == 6 && row != null) {
            final ActionScreen page = (ActionScreen) panel;
            final Addressable link = row;
            new Thread() {
                public void run() {
                    page.activate(link);
                }
            }.start();
            return -1;
        }
        return -1;
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        Font f = Font.getDefaultFont();
        int lh = f.getHeight() + 2;
        g.setFont(f);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);
        if (items.size() == 0) {
            return;
        }
        ListItem panel = front();
        // The tabs: the icon of each open panel, the one in front highlighted with its title
        int x = 0;
        for (int i = 0; i < items.size(); i++) {
            ListItem p = (ListItem) items.elementAt(i);
            if (i == selectedIndex) {
                g.setColor(selectionColor);
                g.fillRect(x, 0, 18, lh);
            }
            drawIcon(g, p.code, x + 2, 2, p.changed && i != selectedIndex);
            x += 18;
        }
        g.setColor(highlightColor);
        g.drawString(panel.label == null ? "" : panel.label, w - 2, 0, Graphics.TOP | Graphics.RIGHT);
        g.setColor(borderColor);
        g.drawLine(0, lh, w, lh);
        panel.changed = false;
        // The rows of the panel in front
        Vector list = shownList(panel);
        int y = lh + 2;
        int bottom = h - (statusMessage != null ? 2 * lh : 0);
        int visible = Math.max(1, (bottom - y) / lh);
        if (panel.cursor >= panel.top + visible) {
            panel.top = panel.cursor - visible + 1;
        }
        for (int i = panel.top; list != null && i < list.size() && y + lh <= bottom; i++) {
            Object o = list.elementAt(i);
            if (i == panel.cursor) {
                g.setColor(selectionColor);
                g.fillRect(0, y, w, lh);
            }
            int icon = -1;
            String text = String.valueOf(o);
            if (o instanceof Addressable) {
                icon = ((Addressable) o).getIcon();
                text = ((Addressable) o).getName();
            }
            int indent = o instanceof ActionItem ? ((ActionItem) o).indent * 8 : 0;
            if (icon >= 0) {
                drawIcon(g, icon, indent + 2, y + 1, false);
            }
            g.setColor(o instanceof ChatLine && ((ChatLine) o).kind < 0 ? highlightColor : textColor);
            g.drawString(text == null ? "" : text, indent + 20, y + 1, Graphics.TOP | Graphics.LEFT);
            y += lh;
        }
        if (panel.loading) {
            g.setColor(highlightColor);
            g.drawString("...", w / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        // The notice or question
        if (statusMessage != null) {
            g.setColor(selectionColor);
            g.fillRect(0, h - 2 * lh, w, 2 * lh);
            g.setColor(borderColor);
            g.drawRect(0, h - 2 * lh, w - 1, 2 * lh - 1);
            g.setColor(textColor);
            g.drawString(String.valueOf(statusMessage), 2, h - 2 * lh + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(alertCode != 0 ? "5: Ya   *: Tidak" : "5: OK", 2, h - lh, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws an icon: a downloaded game icon (1000 + n) or a built-in one, blank where none ships. */
    void drawIcon(Graphics g, int icon, int x, int y, boolean mark) {
        Image img = null;
        if (icon >= 1000 && icon - 1000 < customIcons.length) {
            img = customIcons[icon - 1000];
        } else if (icon >= 0 && icon < defaultIcons.length) {
            img = defaultIcons[icon];
        }
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(borderColor);
            g.drawRect(x, y, 13, 13);
        }
        if (mark) {
            g.setColor(highlightColor);
            g.fillRect(x + 10, y, 4, 4);
        }
    }

    /** Rebuilds the main menu from the toggles, keeping the rows the server added. */
    void buildMenu() {
        // TODO(issue 2): the main-menu rows
    }

    /** Puts a smiley into the input of a panel (the smiley picker). */
    void insertText(ListItem panel, String text) {
        // TODO(issue 4)
    }

    /* ---- connection (issue 3) ---- */

    void initConnection() {
    }

    void reconnect() {
    }

    void restoreSession() {
    }

    void continueLogin() {
    }

    void logout() {
    }

    void loadPersistedState() {
    }

    boolean hasEntryNamed(String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(((ListItem) items.elementAt(i)).label)) {
                return true;
            }
        }
        return false;
    }

    /** Saves what must survive a restart. */
    void saveAll() {
    }

    /* ---- contacts and chat (issue 4) ---- */

    Buddy findRecordByTag(int friendId) {
        return null;
    }

    Buddy findRecordById(int recordId) {
        return null;
    }

    Buddy findNewRecordById(int recordId) {
        return null;
    }

    Buddy findFriendByName(int friendId) {
        return null;
    }

    Buddy findFriendByName(String text) {
        return null;
    }

    ListItem findPanelByRef(Addressable contact) {
        return null;
    }

    ListItem findPanelByKey(int userId) {
        return null;
    }

    ListItem findNamedItem(String text) {
        return null;
    }

    void addRecordToPending(Buddy b, int order) {
    }

    void addRecordSynced(Buddy b, int order) {
    }

    void addRecordToNew(Buddy b, int order) {
    }

    void insertSorted(Buddy b, int order, int first, Vector list) {
    }

    void sortAndRefresh(int order) {
    }

    void showInfoForm() {
    }

    void showEditForm() {
    }

    boolean readFormFields() {
        return false;
    }

    String pickPhone(Buddy b) {
        return null;
    }

    String pickOnlinePhone() {
        return null;
    }

    void synchronize() {
    }

    void deleteServerContacts() {
    }

    void deletePhoneContacts() {
    }

    void playSound() {
    }

    /* ---- rooms and group chats (issue 5) ---- */

    void joinChatRoom(EntryRequest room) {
    }

    ListItem findCategory(int id) {
        return null;
    }

    GroupEntry findGroupChat(int groupId) {
        return null;
    }

    /* ---- games (issue 6) ---- */

    String findLabelByCode(int gameId) {
        return null;
    }

    int chooseTable() {
        return -1;
    }

    void closeGameScreen(GameScreen g) {
    }

    /* ---- camera, files, photos (issue 7) ---- */

    void playCaptureVideo(int okCode, int backCode) {
    }

    byte[] sendChunked(byte[] data) {
        return data;
    }

    void handleLink(String text, byte[] data, String name, String url) {
    }

    /* ---- IM accounts (issue 8) ---- */

    ListItem findImPanel(int sessionId) {
        return null;
    }

    ListItem findThreadPanel(int sessionId, String user) {
        return null;
    }

    ThreadEntry findMember(ListItem account, String user) {
        return null;
    }
}
