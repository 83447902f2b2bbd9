import java.util.Date;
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
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Base of the main canvas: holds the client's state, paints the open panels as tabs with the rows
 * of the one in front, turns keys, soft keys and Commands into command codes, and runs a worker
 * thread that applies server messages (applyServerMessage) and carries out the pending command
 * (runCommand), so that blocking dialogs never run on the UI thread.
 */
abstract class ChatCanvas extends Canvas implements CommandListener, ItemCommandListener, Runnable {
    static ChatCanvas instance;
    /** The smiley codes; the picture of smiley i is smileyFileName[0] + i + smileyFileName[1]. */
    static String[] smileyTable = { ":)", ":(", ";)", ":D", ":P", ":O", ":*", ":'(", "B)", ":@" };
    static String[] smileyFileName = { "/s", ".png" };

    /** Command waiting for the worker thread, -1 for none. */
    int pendingCommand = -1;
    /** The open panels; items.elementAt(selectedIndex) is in front. */
    Vector items = new Vector();
    int selectedIndex;
    /** Notice or question on screen, null for none; alertCode is the command a yes runs. */
    Object statusMessage;
    Object pendingMessage;
    int alertCode;
    int pendingAlertCode;
    /** Search result shown in the contact panel instead of the whole list. */
    Vector searchResults;
    String searchText;
    boolean showOffline = true;
    boolean allowSync = true;
    /** The group chat list has come; groupsShown shows it in the main menu. */
    boolean groupsLoaded;
    boolean groupsShown;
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
    String sessionId = "";
    /** Number to call and the caller's name, read by call.htm. */
    String callNumber;
    String callerName;
    String displayName = "";
    String nickname = "";
    String blogText;
    /** Number to invite, read by invite.htm. */
    String inviteTarget;
    String updateUrl;
    /** The number a code was asked for: the answer 100 names it, and 102 takes it as the new number. */
    String activationPhone;
    String status;
    /** Names of the IM networks. */
    String[] imNetworks = new String[0];
    String[] imageEncodings = { "encoding=jpeg", "encoding=jpeg&quality=80", "encoding=png" };
    String[] captureLocators = { "capture://video", "capture://image", "capture://devcam0" };

    /** All contacts; the first groups.size() of contacts and chatEntries are the groups. */
    Vector contacts = new Vector();
    Vector groups = new Vector();
    /** Contacts that are members of the service. */
    Vector chatEntries = new Vector();
    Vector contactsWithoutId = new Vector();
    /** Contacts sent to the server that wait for their record id. */
    Vector contactsAwaitingId = new Vector();
    /** The saved copies of edited and deleted contacts. */
    Vector changedContacts = new Vector();
    /** Contact sync chunks not applied yet. */
    Vector syncChunks = new Vector();
    int contactOrder;
    /** Version of the contact list. */
    int contactsVersion;
    Buddy currentFriend;
    /** Names of non-friends who wrote, by user id. */
    Hashtable strangerNames = new Hashtable();
    /** Room members whose private messages are shown. */
    Vector allowedPrivateIds = new Vector();

    /** The rows of the main menu. */
    Vector menuEntries = new Vector();
    Object settingsHeader;
    Vector settingsFlags = new Vector();
    ActionItem gameCategoryHeader;
    Vector gameCategories = new Vector();
    ActionItem freeOfferEntry;
    ActionItem mailToServerEntry;
    ActionItem pendingAction;
    /** Friends' blog lines: user id, name, text, age. */
    Vector blogFeed = new Vector();
    long lastUpdateMs;
    Hashtable pageIndexMap = new Hashtable();
    /** Four entries per IM account: state (0 signed out, -1 signing in, else session), network, user, password. */
    Vector imAccounts = new Vector();
    /** The rooms of the top room list. */
    Vector topRooms = new Vector();
    Vector groupEntries = new Vector();
    /** Game invitations: key, inviter, game, three entries each. */
    Vector pendingInvites = new Vector();
    /** Room rules to accept: room id and rule text, two entries each. */
    Vector pendingRules = new Vector();
    Vector acceptedRules = new Vector();
    Vector gameList = new Vector();
    int presenceMode = 1;
    int uploadPageKey;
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
    Vector gameIcons = new Vector();
    Vector emoticons = new Vector();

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
        buildMenu();
        addCommand(menuCommand);
        addCommand(optionsCommand);
        setCommandListener(this);
        optionList.addCommand(new Command("Kembali", Command.BACK, -1));
        optionList.setCommandListener(this);
    }

    abstract void runCommand(ListItem panel, Vector list, Addressable row);

    abstract void applyServerMessage();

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
                applyServerMessage();
                // A queued question (the next room rules) becomes the question on screen
                if (alertCode == 0 && pendingAlertCode != 0 && statusMessage != null) {
                    alertCode = pendingAlertCode;
                    pendingAlertCode = 0;
                }
                while (pendingCommand != -1) {
                    ListItem panel = front();
                    Vector list = shownList(panel);
                    runCommand(panel, list, selectedRow(panel, list));
                    clampSelection();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                pendingCommand = -1;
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
            if (searchResults != null) {
                return searchResults;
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
            // 5016 only flags the focus change: the member cursor comes back from memberCursor
            if (room.layoutChanged) {
                room.layoutChanged = false;
                if (!room.inputFocused && room.focusMode == 1) {
                    room.focusMode = 0;
                    room.cursor = room.memberCursor;
                }
            }
            return room.state == 0 && panel.kind == 10 ? room.members : panel.entries;
        }
        if (panel.kind == 12 && ((GameRoomItem) panel).state == 0) {
            return ((GameRoomItem) panel).players;
        }
        if (panel.kind == 9) {
            ((GameScreen) panel).refresh();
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
            if (code != -1 && i >= 0 && i < optionCodes.length) {
                if (optionCodes[i] < -3) {
                    answer(optionCodes[i] == -4);
                } else {
                    pendingCommand = optionCodes[i];
                }
            }
            return;
        }
        if (code == -2) {
            selectedIndex = 0;
            repaint();
        } else if (code == -3) {
            showOptions();
        } else {
            pendingCommand = code;
        }
    }

    public void commandAction(Command c, Item item) {
        currentItem = item;
        pendingCommand = c.getPriority();
    }

    /** Shows the options of the panel in front, with yes and no first while a question is open. */
    void showOptions() {
        ListItem panel = front();
        int[] codes = optionsOf(panel);
        boolean question = statusMessage != null && alertCode != 0;
        optionList.deleteAll();
        optionCodes = new int[codes.length + (question ? 2 : 0)];
        int n = 0;
        if (question) {
            optionList.append("Ya", null);
            optionCodes[n++] = -4;
            optionList.append("Tidak", null);
            optionCodes[n++] = -5;
        }
        for (int i = 0; i < codes.length; i++) {
            optionList.append(optionLabel(codes[i]), null);
            optionCodes[n++] = codes[i];
        }
        Papaya.display.setCurrent(optionList);
    }

    /** Answers the question or notice on screen: yes runs alertCode, no declines or dismisses. */
    void answer(boolean yes) {
        int code = alertCode == 0 ? 2 : yes ? alertCode : noCode(alertCode);
        if (code != 2) {
            statusMessage = null;
            alertCode = 0;
        }
        pendingCommand = code;
    }

    /** The command that declines a question. */
    static int noCode(int alert) {
        return alert == 1021 || alert == 1018 || alert == 2025 || alert == 6030 ? alert + 1 : 2;
    }

    /** Command codes offered in the options of a panel, by its kind. */
    int[] optionsOf(ListItem panel) {
        switch (panel.kind) {
        case 1:
            // on an IM account row also "remove" (2038)
            Addressable row = selectedRow(panel, menuEntries);
            return row instanceof ActionItem && ((ActionItem) row).command == 2013 ? new int[] { 2030, 2038, 2001, 2201, 9990 }
                    : new int[] { 2030, 2001, 2201, 9990 };
        case 3:
            return new int[] { 1001, 1002, 1013, 1003, 9503, 9980 };
        case 5:
            return new int[] { 1004, 1005, 1009, 1010, 924, 925, 9531, 9980 };
        case 10:
            // a listing (root, directory, search result) or a room with its members (member options on a member)
            return ((ChatRoom) panel).state == 1 ? new int[] { 2035, 1030, 9706, 9950 }
                    : selectedRow(panel, ((ChatRoom) panel).members) == null ? new int[] { 1015, 5017, 5016, 1032, 6040, 1023, 9516, 9950 }
                    : new int[] { 1015, 5017, 5016, 1025, 1016, 1031, 1032, 1027, 1024, 1017, 6040, 1023, 9516, 9950 };
        case 11:
            return new int[] { 3005, 3010, 3009, 9701, 9950 };
        case 14:
            return new int[] { 1015, 6005, 6007, 6008, 6015, 6010, 6006, 6002, 924, 925, 4052, 4059, 1206, 9960 };
        case 2:
            return new int[] { 5, 14, 20, 15, 25, 70, 3, 80, 4, 9502, 2002, 8, 1090, 1092, 12, 10, 9, 7, 6,
                    13, 9920 };
        case 4:
            // chat with a member known by user id only, with a contact, or with a room member (3020 saves its number)
            // (a chat with a phone number only, from an SMS, has SMS, call, VOIP and invite: 3033, 3023, 3022, 3030)
            return panel.data.elementAt(0) == null ? panel.data.size() < 5 ? new int[] { 3033, 3023, 3022, 3030, 3020, 9513, 9930 }
                    : new int[] { 3003, 1040, 3011, 3033, 3023, 3022, 3030, 924, 925, 3020, 9513, 9930 }
                    : contacts.contains(panel.data.elementAt(0)) ? new int[] { 3004, 1040, 3032, 3034, 3035, 3033, 3023, 3022, 3030, 924, 925, 9513, 9930 }
                    : new int[] { 3004, 1040, 3032, 3034, 3035, 924, 925, 3020, 9513, 9930 };
        case 6:
            return new int[] { 1011, 1012, 1206, 9910 };
        case 9:
            return new int[] { 3013, 3014, 9515, 9970 };
        case 12:
            // a listing of rooms and tables, or a room or table with its players (player options on a player)
            return ((GameRoomItem) panel).state == 1 ? new int[] { 2032, 2142, 4035, 4036, 2150, 9520, 9970 }
                    : selectedRow(panel, ((GameRoomItem) panel).players) == null ? new int[] { 1014, 1006, 4016, 9520, 9970 }
                    : new int[] { 1014, 1006, 4016, 1026, 1024, 9520, 9970 };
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
        new Integer(3), "Hapus filter", new Integer(4), "Tampilkan/sembunyikan offline",
        new Integer(5), "Chat", new Integer(6), "Profil", new Integer(7), "Ajak main game", new Integer(8), "Izinkan sync",
        new Integer(9), "Panggil VOIP", new Integer(10), "Telepon", new Integer(12), "Undang", new Integer(13), "Status saya",
        new Integer(14), "Lihat", new Integer(15), "Ubah", new Integer(20), "Tambah teman", new Integer(25), "Hapus",
        new Integer(70), "Cari", new Integer(80), "Urutkan", new Integer(1011), "Kembali", new Integer(1012), "Muat ulang",
        new Integer(1017), "Teman dipercaya", new Integer(1090), "Hapus kontak di server",
        new Integer(1092), "Hapus kontak di HP", new Integer(1206), "Tutup", new Integer(2001), "Simpan dan keluar",
        new Integer(2002), "Sinkronisasi", new Integer(2030), "Pilih", new Integer(2201), "Sign out",
        new Integer(9502), "Ke atas", new Integer(9910), "Bantuan", new Integer(9920), "Bantuan",
        new Integer(9930), "Bantuan", new Integer(9950), "Bantuan", new Integer(9960), "Bantuan",
        new Integer(9970), "Bantuan", new Integer(9980), "Bantuan", new Integer(9990), "Bantuan",
        new Integer(9513), "Tutup", new Integer(9531), "Tutup", new Integer(9701), "Tutup", new Integer(9706), "Tutup",
        new Integer(1001), "Chat", new Integer(1002), "Semua/online", new Integer(1003), "Sign out",
        new Integer(1004), "Tulis", new Integer(1005), "Kirim foto", new Integer(1009), "Kirim file",
        new Integer(1010), "Kirim foto saya", new Integer(1013), "Ringkas", new Integer(2038), "Hapus akun IM",
        new Integer(9503), "Tutup", new Integer(3033), "Kirim SMS", new Integer(3023), "Telepon",
        new Integer(3022), "Panggil VOIP", new Integer(3030), "Undang", new Integer(3011), "Teman dipercaya",
        new Integer(1040), "Smiley", new Integer(3003), "Tulis", new Integer(3004), "Tulis",
        new Integer(3020), "Simpan nomor", new Integer(3009), "Lihat profil",
        new Integer(1006), "Siap", new Integer(1014), "Tulis", new Integer(1024), "Lihat profil",
        new Integer(1026), "Chat pribadi", new Integer(2032), "Masuk", new Integer(2142), "Aturan game",
        new Integer(2150), "Papan score", new Integer(3013), "Mulai", new Integer(3014), "Jeda/lanjut",
        new Integer(4016), "Batal siap", new Integer(4035), "Cari meja", new Integer(4036), "Cari pemain",
        new Integer(9515), "Tutup game", new Integer(9520), "Keluar",
        new Integer(3032), "Kirim foto", new Integer(3034), "Kirim file", new Integer(3035), "Kirim foto saya",
        new Integer(6002), "Kirim foto", new Integer(924), "Buka link", new Integer(925), "Buka link di browser",
        new Integer(4052), "Foto grup dari kamera", new Integer(4059), "Foto grup dari file",
        new Integer(1015), "Tulis", new Integer(1016), "Chat", new Integer(1023), "Pohon kamar chat",
        new Integer(1025), "Chat pribadi", new Integer(1027), "Tendang", new Integer(1030), "Pohon kamar chat",
        new Integer(1031), "Izinkan/blokir pesan pribadi", new Integer(1032), "Izinkan/blokir semua",
        new Integer(2035), "Cari kamar chat", new Integer(3005), "Tulis", new Integer(3010), "Teman dipercaya",
        new Integer(5016), "Ke anggota", new Integer(5017), "Ke kolom isi", new Integer(6005), "Blokir/buka blokir",
        new Integer(6006), "Keluar dari GC", new Integer(6007), "Undang teman", new Integer(6008), "Hapus anggota",
        new Integer(6010), "Bubarkan GC", new Integer(6015), "Lihat Grup", new Integer(6040), "Aturan",
        new Integer(9516), "Keluar",
    };

    protected void keyPressed(int key) {
        int action = getGameAction(key);
        ListItem panel = front();
        Vector list = shownList(panel);
        int size = list == null ? 0 : list.size();
        if (action == FIRE || key == KEY_NUM5) {
            if (statusMessage != null) {
                answer(true);
            } else {
                pendingCommand = fireCode(panel, selectedRow(panel, list));
            }
        } else if (action == LEFT) {
            selectedIndex = (selectedIndex + items.size() - 1) % items.size();
        } else if (action == RIGHT) {
            selectedIndex = (selectedIndex + 1) % items.size();
        } else if ((action == UP || action == DOWN) && (tableKey(panel, action == UP, size) || roomKey(panel, action == UP, size))) {
        } else if (action == UP && panel.cursor > -1) {
            panel.cursor--;
        } else if (action == UP && isConversation(panel)) {
            panel.cursor = size - 1;
        } else if (action == DOWN && panel.cursor < size - 1) {
            panel.cursor++;
        } else if (action == DOWN && isConversation(panel)) {
            panel.cursor = -1;
        } else if (key == KEY_STAR && statusMessage != null) {
            answer(false);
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
        if (panel.kind == 6) {
            if (row != null) {
                final ActionScreen page = (ActionScreen) panel;
                final Addressable link = row;
                new Thread() {
                    public void run() {
                        page.activate(link);
                    }
                }.start();
            }
            return -1;
        }
        if (panel.kind == 12 && ((GameRoomItem) panel).focusMode == 1) {
            return 1014;
        }
        // A group, the input line of a room, and a private room chat: write
        if (panel.kind == 14 || row == null && panel.kind == 10 && ((ChatRoom) panel).state == 0) {
            return 1015;
        }
        if (panel.kind == 11) {
            return 3005;
        }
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
        if (panel.kind == 3 && row != null) {
            return 1001;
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
            drawIcon(g, p.icon, x + 2, 2, p.changed && i != selectedIndex);
            x += 18;
        }
        g.setColor(highlightColor);
        g.drawString(panel.label == null ? "" : panel.label, w - 2, 0, Graphics.TOP | Graphics.RIGHT);
        g.setColor(borderColor);
        g.drawLine(0, lh, w, lh);
        panel.changed = false;
        // The notice or question, wrapped, at the bottom
        int bottom = h;
        if (statusMessage != null) {
            Vector note = wrap(f, String.valueOf(statusMessage), w - 4);
            note.addElement(alertCode != 0 ? "5: Ya   *: Tidak" : "5: OK");
            bottom = h - note.size() * lh;
            g.setColor(selectionColor);
            g.fillRect(0, bottom, w, h - bottom);
            g.setColor(borderColor);
            g.drawRect(0, bottom, w - 1, h - bottom - 1);
            g.setColor(textColor);
            for (int i = 0; i < note.size(); i++) {
                g.drawString((String) note.elementAt(i), 2, bottom + i * lh + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (panel.kind == 12 && ((GameRoomItem) panel).state == 0) {
            bottom = paintTable(g, (GameRoomItem) panel, lh + 2, bottom);
        }
        if (panel instanceof ChatRoom && (panel.kind == 14 || ((ChatRoom) panel).state == 0)) {
            bottom = paintRoom(g, (ChatRoom) panel, lh + 2, bottom);
        }
        g.setClip(0, lh + 1, w, bottom - lh - 1);
        paintRows(g, panel, shownList(panel), lh + 2, bottom);
    }

    /**
     * Paints the rows with their icons, long texts wrapped. The cursor row is kept in view; with
     * the focus off the rows (cursor -1) a conversation shows its newest lines.
     */
    void paintRows(Graphics g, ListItem panel, Vector list, int y, int bottom) {
        Font f = g.getFont();
        int lh = f.getHeight() + 2;
        int w = getWidth();
        int n = list == null ? 0 : list.size();
        Vector[] wrapped = new Vector[n];
        for (int i = 0; i < n; i++) {
            Object o = list.elementAt(i);
            String text = o instanceof Addressable ? ((Addressable) o).getName() : String.valueOf(o);
            wrapped[i] = wrap(f, text == null ? "" : text, w - indentOf(o) - 22);
            // A picture row: blank lines as tall as the picture under its text
            if (o instanceof ActionItem && ((ActionItem) o).value instanceof Image) {
                for (int p = ((Image) ((ActionItem) o).value).getHeight(); p > 0; p -= lh) wrapped[i].addElement("");
            }
        }
        if (panel.cursor < 0 && isConversation(panel)) {
            // Newest lines at the bottom
            panel.top = n;
            // The newest line shows even when it is taller than the space
            for (int space = bottom - y; panel.top > 0 && (panel.top == n || space >= wrapped[panel.top - 1].size() * lh);) {
                space -= wrapped[--panel.top].size() * lh;
            }
        }
        if (panel.cursor >= 0 && panel.cursor < panel.top) {
            panel.top = panel.cursor;
        }
        while (panel.cursor < n && panel.top < panel.cursor) {
            int used = 0;
            for (int i = panel.top; i <= panel.cursor; i++) {
                used += wrapped[i].size() * lh;
            }
            if (used <= bottom - y) {
                break;
            }
            panel.top++;
        }
        for (int i = Math.max(panel.top, 0); i < n && y < bottom; i++) {
            Object o = list.elementAt(i);
            int rh = wrapped[i].size() * lh;
            if (i == panel.cursor) {
                g.setColor(selectionColor);
                g.fillRect(0, y, w, rh);
            }
            int indent = indentOf(o);
            int icon = o instanceof Addressable ? ((Addressable) o).getIcon() : -1;
            if (icon >= 0) {
                drawIcon(g, icon, indent + 2, y + 1, false);
            }
            // Notices and file lines, my own lines and the others' lines each in their colour
            int k = o instanceof ChatLine ? ((ChatLine) o).kind : 1;
            g.setColor(k < 0 ? borderColor : k == 0 ? highlightColor : textColor);
            for (int j = 0; j < wrapped[i].size(); j++) {
                g.drawString((String) wrapped[i].elementAt(j), indent + 20, y + 1 + j * lh, Graphics.TOP | Graphics.LEFT);
            }
            if (o instanceof ActionItem && ((ActionItem) o).value instanceof Image) {
                g.drawImage((Image) ((ActionItem) o).value, indent + 20, y + rh - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
            y += rh;
        }
        if (panel.loading) {
            g.setColor(highlightColor);
            g.drawString("...", w / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** A chat panel: its input stands below the newest line, where cursor -1 puts the focus. */
    static boolean isConversation(ListItem panel) {
        return panel.kind == 4 || panel.kind == 5 || panel.kind == 11 || panel.kind == 14;
    }

    private static int indentOf(Object row) {
        return row instanceof ActionItem ? ((ActionItem) row).indent * 8 : 0;
    }

    /** Breaks text into lines that fit the width, at spaces where it can. */
    static Vector wrap(Font f, String text, int width) {
        Vector lines = new Vector();
        while (f.stringWidth(text) > width && text.length() > 1) {
            int end = text.length() - 1;
            while (end > 1 && f.substringWidth(text, 0, end) > width) {
                end--;
            }
            int space = text.lastIndexOf(' ', end);
            int cut = space > 0 ? space : end;
            lines.addElement(text.substring(0, cut));
            text = text.substring(space > 0 ? cut + 1 : cut);
        }
        lines.addElement(text);
        return lines;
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
            // A blank placeholder; the state icons (online, busy, a setting on, the light on) are filled in
            g.setColor(borderColor);
            g.drawRect(x, y, 13, 13);
            if (icon == 1 || icon == 2 || icon == 14 || icon == 38) {
                g.setColor(highlightColor);
                g.fillRect(x + 3, y + 3, 8, icon == 2 ? 4 : 8);
            }
        }
        if (mark) {
            g.setColor(highlightColor);
            g.fillRect(x + 10, y, 4, 4);
        }
    }

    /** Rebuilds the main menu from the toggles, keeping the rows the server added. */
    void buildMenu() {
        Vector im = new Vector();
        Vector games = new Vector();
        Vector blog = new Vector();
        for (int i = 0; i < menuEntries.size(); i++) {
            if (menuEntries.elementAt(i) instanceof ActionItem) {
                ActionItem row = (ActionItem) menuEntries.elementAt(i);
                int c = row.command;
                (c == 2013 ? im : c == 4011 || c == 4012 ? games : c >= 2100 && c <= 2102 ? blog : new Vector())
                        .addElement(row);
            }
        }
        Vector m = menuEntries;
        m.removeAllElements();
        m.addElement(new ActionItem("Kamar chat", 46, 2033, 0));
        m.addElement(new ActionItem("Cari kamar chat", 46, 2035, 0));
        m.addElement(new ActionItem("Tempat Game", 42, 4010, 0));
        if (gameCategoryHeader == null) {
            gameCategoryHeader = new ActionItem("Kategori game", -1, 29, 0);
        }
        m.addElement(gameCategoryHeader);
        append(m, games);
        m.addElement(new ActionItem("Tulis Pesan", 23, 2010, 0));
        m.addElement(new ActionItem("Cari teman", 24, 2022, 0));
        m.addElement(new ActionItem("Undang teman", 25, 2003, 0));
        m.addElement(new ActionItem("Panggil VOIP", 35, 2016, 0));
        m.addElement(new ActionItem("Foto saya", 26, 2021, 0));
        m.addElement(new ActionItem("Rumahku", 27, 2005, 0));
        m.addElement(new ActionItem("Pulsa", 28, 2004, 0));
        m.addElement(new ActionItem("Riwayat pesan", 29, 2011, 0));
        m.addElement(new ActionItem("Surat-surat", 51, 2028, 0));
        m.addElement(new ActionItem("Lingkaranku", 30, 2050, 0));
        m.addElement(new ActionItem("Buat lingkaran", 30, 2051, 0));
        m.addElement(new ActionItem("Cari lingkaran", 30, 2052, 0));
        m.addElement(new ActionItem("Tambah IM", 31, 2012, 0));
        append(m, im);
        if (allowSync) {
            m.addElement(new ActionItem("Sinkronisasi kontak", 32, 2002, 0));
        }
        m.addElement(new ActionItem(groupsShown ? "Sembunyikan grup" : "Tampilkan grup", 45, 2062, 0));
        m.addElement(new ActionItem("Buat Grup", 45, 6020, 0));
        m.addElement(new ActionItem("Cari grup", 45, 6022, 0));
        if (settingsHeader == null) {
            settingsHeader = new ActionItem("Pengaturan", -1, 29, 0);
        }
        m.addElement(settingsHeader);
        m.addElement(new ActionItem("Suara", ((Integer) settingsFlags.elementAt(0)).intValue() == 1 ? 14 : 17, 2006, 1));
        m.addElement(new ActionItem("Getar", ((Integer) settingsFlags.elementAt(2)).intValue() == 1 ? 14 : 17, 2007, 1));
        m.addElement(new ActionItem("Tampilkan teman offline", showOffline ? 14 : 17, 4, 1));
        m.addElement(new ActionItem("Izinkan sinkronisasi", allowSync ? 14 : 17, 8, 1));
        m.addElement(new ActionItem("Lampu layar", 38, 2000, 1));
        m.addElement(new ActionItem("Status online/sembunyi", 33, 13, 1));
        m.addElement(new ActionItem("Tema berikut", 34, 3059, 1));
        m.addElement(new ActionItem("Bantuan", 41, 9910, 0));
        m.addElement(new ActionItem("Sign out", 36, 2201, 0));
        if (freeOfferEntry != null) {
            m.addElement(freeOfferEntry);
        }
        if (mailToServerEntry != null) {
            m.addElement(mailToServerEntry);
        }
        m.addElement(new ActionItem("Simpan dan keluar", 37, 2001, 0));
        append(m, blog);
        // Group rows come last: the server's updates walk the rows before them as ActionItems
        for (int i = 0; groupsShown && i < groupEntries.size(); i++) {
            m.addElement(groupEntries.elementAt(i));
        }
    }

    private static void append(Vector to, Vector rows) {
        for (int i = 0; i < rows.size(); i++) {
            to.addElement(rows.elementAt(i));
        }
    }

    /** Returns the translation of the given text, or the text itself. */
    static String translate(String text) {
        Object t = Localization.table.get(text);
        return t == null ? text : (String) t;
    }

    /** Smileys picked for draftPanel; its next message box starts with them (Papaya.openTextInput). */
    private String draftText = "";
    private ListItem draftPanel;

    /** Puts a smiley into the input of a panel (the smiley picker). */
    void insertText(ListItem panel, String text) {
        draftText = (panel == draftPanel ? draftText : "") + text;
        draftPanel = panel;
    }

    /** Takes the smileys picked for the panel in front, "" for none. */
    String takeDraft() {
        String s = draftPanel == front() ? draftText : "";
        draftText = "";
        draftPanel = null;
        return s;
    }

    /* ---- connection ---- */

    /** Starts a network task for serverHost/serverPort (the port without its ':'). */
    void initConnection() {
        HttpTask t = new HttpTask(connectionMode);
        t.serverHost = serverHost;
        t.serverPort = serverPort.startsWith(":") ? serverPort.substring(1) : "80";
        t.retryEnabled = true;
        PanelScreen.task = t;
        connected = true;
        new Thread(t).start();
    }

    /** Server message 200: drop the connection, connect again and sign in again. */
    void reconnect() {
        PanelScreen.reset();
        initConnection();
        restoreSession();
    }

    /** Signs in with the stored phone and password, or opens the welcome page without them. */
    void restoreSession() {
        if (phone != null && phone.length() > 0) {
            Vector p = new Vector();
            p.addElement(new Integer(0));
            p.addElement(phone);
            p.addElement(password);
            p.addElement(new Integer(contactsVersion));
            PanelScreen.send(p);
        } else if (!hasEntryNamed(translate("Selamat Datang"))) {
            items.addElement(new ActionScreen(translate("Selamat Datang"), 22, "local:///first.htm"));
            selectedIndex = items.size() - 1;
        }
    }

    /** After the "sync contacts?" question (2025 yes, 2026 no): close the welcome pages, show the menu. */
    void continueLogin() {
        statusMessage = null;
        for (int i = items.size() - 1; i > 0; i--) {
            if (translate("Selamat Datang").equals(((ListItem) items.elementAt(i)).label)) items.removeElementAt(i);
        }
        // The contact list is the second tab once signed in; before, the welcome page stands there.
        if (items.size() < 2 || ((ListItem) items.elementAt(1)).kind != 2) {
            items.insertElementAt(new ListItem(translate("Teman"), 2, contacts, 20), 1);
        }
        selectedIndex = 0;
    }

    /**
     * Command 2202: forget the sign-in and the mini-blog with its menu rows, end the session (0xCAFE),
     * close every tab but the menu, and connect again, which opens the welcome page. The contacts stay
     * on the phone.
     */
    void logout() {
        phone = null;
        password = null;
        sessionId = null;
        contactsVersion = 0;
        blogText = null;
        for (int i = menuEntries.size() - 1; i >= 0; i--) {
            int c = menuEntries.elementAt(i) instanceof ActionItem ? ((ActionItem) menuEntries.elementAt(i)).command : 0;
            if (c >= 2100 && c <= 2102) menuEntries.removeElementAt(i);
        }
        BaseTask t = PanelScreen.task;
        if (t != null && t.state == 2) {
            // The task's loop sends the release and then leaves state 3.
            t.releaseRequest();
            while (t.state == 3) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
        PanelScreen.reset();
        // Only the menu stays, so the welcome page comes second, where the register answer expects it.
        items.setSize(1);
        selectedIndex = 0;
        initConnection();
        restoreSession();
    }

    /** After a sign-in from the welcome page: ask whether to sync the contacts (2025 yes, 2026 no). */
    void afterSignIn() {
        // The caller's name on the call page
        displayName = nickname;
        // The server tells the presence of the contacts anew after every sign in (kind 13)
        for (int i = groups.size(); i < contacts.size(); i++) {
            ((Buddy) contacts.elementAt(i)).sessionCount = ((Buddy) contacts.elementAt(i)).presence = 0;
        }
        sortAndRefresh(contactOrder);
        if (allowSync && hasEntryNamed(translate("Selamat Datang"))) {
            alertCode = 2025;
            statusMessage = translate("Sinkronkan kontak dengan server sekarang?");
        } else {
            continueLogin();
        }
    }

    boolean hasEntryNamed(String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(((ListItem) items.elementAt(i)).label)) {
                return true;
            }
        }
        return false;
    }

    /** Saves what must survive a restart: the sign-in, the settings and the contacts. */
    void saveAll() {
        Vector v = new Vector();
        v.addElement(phone);
        v.addElement(password);
        v.addElement(new Integer(contactsVersion));
        v.addElement(new Integer((showOffline ? 1 : 0) | (allowSync ? 2 : 0)));
        v.addElement(new Integer(themeId));
        v.addElement(settingsFlags);
        Vector list = new Vector();
        for (int i = groups.size(); i < contacts.size(); i++) {
            Buddy b = (Buddy) contacts.elementAt(i);
            list.addElement(new Integer(b.id));
            list.addElement(b.fields);
        }
        v.addElement(list);
        // The IM accounts, signed out, with the text of their menu rows
        Vector im = new Vector();
        for (int i = 0, row = 0; i < imAccounts.size(); i += 4) {
            while (((ActionItem) menuEntries.elementAt(row)).command != 2013) {
                row++;
            }
            im.addElement(new Integer(0));
            im.addElement(imAccounts.elementAt(i + 1));
            im.addElement(imAccounts.elementAt(i + 2));
            im.addElement(imAccounts.elementAt(i + 3));
            im.addElement(((ActionItem) menuEntries.elementAt(row++)).text);
        }
        v.addElement(im);
        TextUtil.saveRecord("chatstate", TextUtil.serializeVector(v));
    }

    /** Loads what saveAll kept, before the first sign-in. */
    void loadState() {
        byte[] r = TextUtil.loadBytes("papayachatroomrule");
        if (r != null) {
            acceptedRules = (Vector) TextUtil.deserialize(r);
        }
        byte[] b = TextUtil.loadBytes("chatstate");
        if (b == null) {
            return;
        }
        Vector v = (Vector) TextUtil.deserialize(b);
        phone = (String) v.elementAt(0);
        password = (String) v.elementAt(1);
        contactsVersion = ((Integer) v.elementAt(2)).intValue();
        int flags = ((Integer) v.elementAt(3)).intValue();
        showOffline = (flags & 1) != 0;
        allowSync = (flags & 2) != 0;
        for (int i = 0; i < themeIds.length; i++) {
            if (themeIds[i] == ((Integer) v.elementAt(4)).intValue()) {
                themeId = themeIds[i];
                backgroundColor = backgroundColors[i];
                textColor = textColors[i];
                highlightColor = highlightColors[i];
                borderColor = borderColors[i];
                selectionColor = selectionColors[i];
            }
        }
        settingsFlags = (Vector) v.elementAt(5);
        Vector im = (Vector) v.elementAt(7);
        for (int i = 0; i < im.size(); i += 5) {
            for (int j = 0; j < 4; j++) {
                imAccounts.addElement(im.elementAt(i + j));
            }
            int network = ((Integer) im.elementAt(i + 1)).intValue();
            menuEntries.addElement(new ActionItem((String) im.elementAt(i + 4), network + 4, 2013, 1));
        }
        Vector list = (Vector) v.elementAt(6);
        for (int i = 0; i < list.size(); i += 2) {
            Buddy c = new Buddy((Hashtable) list.elementAt(i + 1));
            c.id = ((Integer) list.elementAt(i)).intValue();
            insertContact(c, contactOrder);
            if (c.fields.get(new Integer(100)) != null) {
                insertMember(c, contactOrder);
            } else {
                insertNonMember(c, contactOrder);
            }
        }
        buildMenu();
    }

    /* ---- contacts and chat ---- */

    /** The contact whose member id (field 100) is friendId, or null. */
    Buddy findByMemberId(int friendId) {
        return lookUp(contacts, false, friendId);
    }

    Buddy findRecordById(int recordId) {
        return lookUp(contacts, true, recordId);
    }

    /** The saved copy of the record, or null. */
    Buddy findChangedById(int recordId) {
        return lookUp(changedContacts, true, recordId);
    }

    /** The contact with that phone number or name. */
    Buddy findFriendByName(String text) {
        for (int i = groups.size(); i < contacts.size(); i++) {
            Buddy b = (Buddy) contacts.elementAt(i);
            if (b.matchesPhone(text) || text.equals(b.getName())) {
                return b;
            }
        }
        return null;
    }

    private static Buddy lookUp(Vector list, boolean byId, int value) {
        for (int i = 0; i < list.size(); i++) {
            Buddy b = (Buddy) list.elementAt(i);
            Object fid = b.fields.get(new Integer(100));
            if (byId ? b.id == value : fid instanceof Integer && ((Integer) fid).intValue() == value) {
                return b;
            }
        }
        return null;
    }

    /** The chat with the contact, or null. */
    ListItem findPanelByRef(Addressable contact) {
        return contact == null ? null : findPanel(4, 0, contact, null);
    }

    /** The chat with a member who is not a contact, by user id (data[4]), or null. */
    ListItem findPanelByKey(int userId) {
        return findPanel(4, 4, new Integer(userId), null);
    }

    /** The first tab of that kind whose data holds value at index and, unless user is null, user at 2; or null. */
    private ListItem findPanel(int kind, int index, Object value, String user) {
        for (int i = 0; i < items.size(); i++) {
            ListItem p = (ListItem) items.elementAt(i);
            if (p.kind == kind && p.data.size() > index && value.equals(p.data.elementAt(index))
                    && (user == null || user.equals(p.data.elementAt(2)))) {
                return p;
            }
        }
        return null;
    }

    /** The chat with a phone number or title, or null. */
    ListItem findNamedItem(String text) {
        for (int i = 0; i < items.size(); i++) {
            ListItem p = (ListItem) items.elementAt(i);
            if (p.kind == 4 && (text.equals(p.data.elementAt(1))
                    || p.data.elementAt(0) != null && ((Buddy) p.data.elementAt(0)).matchesPhone(text))) {
                return p;
            }
        }
        return null;
    }

    /** Puts a member into chatEntries: the online ones first, each part sorted. */
    void insertMember(Buddy b, int order) {
        int i = groups.size();
        while (i < chatEntries.size()) {
            Buddy x = (Buddy) chatEntries.elementAt(i);
            if ((x.presence == 0) == (b.presence == 0) ? TextUtil.compare(x, b, order) > 0 : b.presence != 0) {
                break;
            }
            i++;
        }
        chatEntries.insertElementAt(b, i);
    }

    void insertContact(Buddy b, int order) {
        insertSorted(b, order, groups.size(), contacts);
    }

    void insertNonMember(Buddy b, int order) {
        insertSorted(b, order, 0, contactsWithoutId);
    }

    void insertSorted(Buddy b, int order, int first, Vector list) {
        TextUtil.insertSorted(list, b, order, first);
    }

    /** Sorts the contact lists by a new key. */
    void sortAndRefresh(int order) {
        Vector all = new Vector();
        for (int i = groups.size(); i < contacts.size(); i++) {
            all.addElement(contacts.elementAt(i));
        }
        Vector members = new Vector();
        append(members, chatEntries);
        chatEntries.setSize(groups.size());
        contacts.setSize(groups.size());
        contactsWithoutId.removeAllElements();
        for (int i = 0; i < all.size(); i++) {
            Buddy b = (Buddy) all.elementAt(i);
            insertContact(b, order);
            if (members.contains(b)) {
                insertMember(b, order);
            } else {
                insertNonMember(b, order);
            }
        }
    }

    /** Shows the fields of currentFriend, with "edit" (102) and "back" (151). */
    void showInfoForm() {
        Form f = new Form(currentFriend.getName());
        for (int i = 0; i < Buddy.fieldLabels.length; i++) {
            Object v = currentFriend.fields.get(new Integer(i));
            if (v instanceof Long || v instanceof String && ((String) v).length() > 0) {
                f.append(new StringItem(translate(Buddy.fieldLabels[i]) + ":",
                        v instanceof Long ? new Date(((Long) v).longValue()).toString() : (String) v));
            }
        }
        f.addCommand(new Command(translate("Ubah"), Command.SCREEN, 102));
        f.addCommand(new Command(translate("Kembali"), Command.BACK, 151));
        f.setCommandListener(this);
        Papaya.display.setCurrent(f);
    }

    /** Shows editForm for currentFriend: a field per label it has, save (110), add field (112), remove last field (113), back (151). */
    void showEditForm() {
        String name = currentFriend.getName();
        editForm = new Form(name.length() > 0 ? name : translate("Tambah teman"));
        for (int i = 0; i < Buddy.fieldLabels.length; i++) {
            Object v = currentFriend.fields.get(new Integer(i));
            Item item;
            if (v instanceof Long) {
                DateField d = new DateField(Buddy.fieldLabels[i] + ":", DateField.DATE);
                d.setDate(new Date(((Long) v).longValue()));
                item = d;
            } else if (v instanceof String) {
                item = new TextField(Buddy.fieldLabels[i] + ":", (String) v, Buddy.fieldConstraints[i][2],
                        Buddy.fieldConstraints[i][3]);
            } else {
                continue;
            }
            item.addCommand(clearCommand);
            item.setItemCommandListener(this);
            editForm.append(item);
        }
        editForm.addCommand(new Command(translate("Simpan"), Command.OK, 110));
        editForm.addCommand(new Command(translate("Tambah kolom"), Command.SCREEN, 112));
        editForm.addCommand(new Command(translate("Hapus kolom"), Command.SCREEN, 113));
        editForm.addCommand(new Command(translate("Kembali"), Command.BACK, 151));
        editForm.setCommandListener(this);
        Papaya.display.setCurrent(editForm);
    }

    /**
     * Replaces the fields of currentFriend by those of editForm (keeping the creation time; the
     * server gives the member id anew) and tells whether the name and the mobile number are there.
     */
    boolean readFormFields() {
        Hashtable t = new Hashtable();
        Object created = currentFriend.fields.get(new Integer(200));
        if (created != null) {
            t.put(new Integer(200), created);
        }
        for (int j = 0; j < editForm.size(); j++) {
            Item item = editForm.get(j);
            String label = item.getLabel();
            Integer key = new Integer(Buddy.indexOfLabel(label.substring(0, Math.max(0, label.length() - 1))));
            if (item instanceof TextField) {
                t.put(key, ((TextField) item).getString());
            } else if (item instanceof DateField && ((DateField) item).getDate() != null) {
                t.put(key, new Long(((DateField) item).getDate().getTime()));
            }
        }
        currentFriend.fields = t;
        return currentFriend.getMissingField() == 0;
    }

    /** A phone number of the contact, chosen by the user when it has several; null for none. */
    String pickPhone(Buddy b) {
        String[] numbers = b == null ? new String[0] : b.getPhoneNumbers();
        if (numbers.length < 2) {
            return numbers.length == 0 ? null : numbers[0];
        }
        int i = Papaya.midlet.chooseItem(translate("Pilih nomor"), numbers);
        return i < 0 ? null : numbers[i];
    }

    /** "Tambah dari Teman" in the SMS form: a number of a chosen contact, else the number typed so far. */
    String pickContactPhone() {
        Vector with = new Vector();
        for (int i = groups.size(); i < contacts.size(); i++) {
            if (((Buddy) contacts.elementAt(i)).getPhoneNumbers().length > 0) {
                with.addElement(contacts.elementAt(i));
            }
        }
        String[] names = new String[with.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Buddy) with.elementAt(i)).getName();
        }
        int n = Papaya.midlet.chooseItem(translate("Tambah dari Teman"), names);
        String phone = n < 0 ? null : pickPhone((Buddy) with.elementAt(n));
        return phone == null ? ((TextField) inputForm.get(0)).getString() : "+" + TextUtil.normalizePhone(phone);
    }

    /** Asks the server for the contacts changed since our version (kind 2), unless sync is off. */
    void synchronize() {
        if (allowSync) {
            Vector p = new Vector();
            p.addElement(new Integer(2));
            p.addElement(new Integer(contactsVersion));
            PanelScreen.send(p);
        }
    }

    /** Deletes all contacts on the server; its kind 2 answer removes them here too. */
    void deleteServerContacts() {
        Vector p = new Vector();
        p.addElement(new Integer(10));
        PanelScreen.send(p);
    }

    /** Forgets the contacts kept on the phone; version 0 makes the next sync bring the server's. */
    void deletePhoneContacts() {
        contacts.setSize(groups.size());
        chatEntries.setSize(groups.size());
        contactsWithoutId.removeAllElements();
        searchResults = null;
        contactsVersion = 0;
        saveAll();
    }

    /** Tells of a message in a panel that is not in front: a tone and a vibration, as set. */
    void playSound() {
        if (((Integer) settingsFlags.elementAt(0)).intValue() == 1) {
            try {
                Manager.playTone(76, 150, 60);
            } catch (Exception e) {
            }
        }
        if (((Integer) settingsFlags.elementAt(2)).intValue() == 1) {
            Papaya.display.vibrate(300);
        }
    }

    /* ---- rooms and group chats ---- */

    /**
     * Opens the panel of a node of the room tree and asks the server for it: [20, id], or [21, id]
     * when its rules were accepted before. A directory (limit > 0) opens as a listing (kind 33
     * fills it), a room as a loading room (kind 27 fills it, or 92 asks to accept its rules first).
     */
    void joinChatRoom(EntryRequest room) {
        ChatRoom p = room.limit > 0 ? new ChatRoom(room.id, room.name, 10, new Vector(), 46)
                : new ChatRoom(room.id, room.name, 10, new Vector(), new Vector(), 45);
        p.loading = true;
        items.addElement(p);
        selectedIndex = items.size() - 1;
        Vector v = new Vector();
        v.addElement(new Integer(acceptedRules.contains(new Integer(room.id)) ? 21 : 20));
        v.addElement(new Integer(room.id));
        PanelScreen.send(v);
    }

    /** The private chat (kind 11) with the room member of that user key. */
    ListItem findPrivateChat(int id) {
        return findPanel(11, 0, new Integer(id), null);
    }

    GroupEntry findGroupChat(int groupId) {
        for (int i = 0; i < groupEntries.size(); i++) {
            if (((GroupEntry) groupEntries.elementAt(i)).groupId == groupId) {
                return (GroupEntry) groupEntries.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Paints a room (kind 10) or group (kind 14) whole: its members (scrolled by memberTop) in the
     * top third, its newest lines below, then the input line (the cursor -1). Returns where the
     * panel's own rows would start, so that nothing more is painted.
     */
    private int paintRoom(Graphics g, ChatRoom room, int top, int bottom) {
        int end = paintLines(g, room.messages, room.kind == 14 ? room.cursor : -1, room.cursor == -1, top, bottom);
        ListItem members = new ListItem(null, 1, room.members, 0);
        // A member who leaves from the first row takes memberTop to -1 (applyServerMessage)
        members.top = Math.max(0, room.memberTop);
        members.cursor = room.kind == 10 ? room.cursor : -1;
        members.loading = room.loading;
        g.setClip(0, top, getWidth(), end - top);
        paintRows(g, members, room.members, top, end);
        room.memberTop = members.top;
        return top;
    }

    /**
     * Paints the lines of a room, group or table below the top third (its members or players),
     * the newest at the bottom unless the cursor is on one, and under them the input line,
     * highlighted when focused. Returns where the top third ends.
     */
    private int paintLines(Graphics g, Vector messages, int cursor, boolean focused, int top, int bottom) {
        int lh = g.getFont().getHeight() + 2;
        int w = getWidth();
        int end = top + Math.max(lh, (bottom - top) / 3 / lh * lh);
        ListItem lines = new ListItem(null, 4, messages, 0);
        lines.cursor = cursor;
        g.setClip(0, end + 1, w, bottom - lh - end - 1);
        paintRows(g, lines, messages, end + 1, bottom - lh);
        g.setClip(0, 0, w, getHeight());
        g.setColor(focused ? selectionColor : backgroundColor);
        g.fillRect(0, bottom - lh, w, lh);
        g.setColor(borderColor);
        g.drawRect(0, bottom - lh, w - 1, lh - 1);
        g.drawLine(0, end, w, end);
        g.setColor(textColor);
        g.drawString(translate("Tulis pesan"), 2, bottom - lh + 1, Graphics.TOP | Graphics.LEFT);
        return end;
    }

    /** In a room, down past the last member puts the focus on the input line (5017), up takes it back (5016). */
    private boolean roomKey(ListItem panel, boolean up, int size) {
        if (panel.kind != 10 || ((ChatRoom) panel).state != 0) {
            return false;
        }
        boolean input = ((ChatRoom) panel).focusMode == 1;
        if (!input && (up ? panel.cursor > 0 : panel.cursor < size - 1)) {
            return false;
        }
        if (input == up) {
            pendingCommand = up ? 5016 : 5017;
        }
        return true;
    }

    /* ---- games ---- */

    /** The name of a game in the game list of kind 20 (names at 2, game ids at 4), or null. */
    String gameName(int gameId) {
        int i = gameList.size() > 4 ? ((Vector) gameList.elementAt(4)).indexOf(new Integer(gameId)) : -1;
        return i < 0 ? null : (String) ((Vector) gameList.elementAt(2)).elementAt(i);
    }

    /** Lets the user pick an online friend to play with; the friend's user id, or -1. */
    int chooseOnlineFriend() {
        Vector ids = new Vector();
        Vector names = new Vector();
        for (int i = 0; i < chatEntries.size(); i++) {
            Buddy b = (Buddy) chatEntries.elementAt(i);
            if (b.getStatus() != 0 && b.fields.get(new Integer(100)) != null) {
                ids.addElement(b.fields.get(new Integer(100)));
                names.addElement(b.getName());
            }
        }
        String[] n = new String[names.size()];
        names.copyInto(n);
        if (n.length == 0) {
            statusMessage = translate("Tidak ada teman online");
            return -1;
        }
        int c = Papaya.midlet.chooseItem(translate("Teman"), n);
        return c < 0 ? -1 : ((Integer) ids.elementAt(c)).intValue();
    }

    /** The user leaves the game of a game tab that is being closed: packet 81 [game id]. */
    void closeGameScreen(GameScreen g) {
        Vector p = new Vector();
        p.addElement(new Integer(81));
        p.addElement(new Integer(g.id));
        PanelScreen.send(p);
    }

    /** Paints the lines and the input line of a table; returns where its players (the panel's rows) end. */
    private int paintTable(Graphics g, GameRoomItem room, int top, int bottom) {
        room.top = room.scrollTop = Math.max(0, Math.min(room.top, room.scrollTop));
        return paintLines(g, room.messages, -1, room.focusMode == 1 || room.inputFocused, top, bottom);
    }

    /** On a table, down past the last player puts the focus on the input line (5017), up takes it back (5016). */
    private boolean tableKey(ListItem panel, boolean up, int size) {
        if (panel.kind != 12 || ((GameRoomItem) panel).state != 0) {
            return false;
        }
        GameRoomItem room = (GameRoomItem) panel;
        if (up ? room.focusMode == 0 : room.focusMode == 0 && panel.cursor < size - 1) {
            return false;
        }
        if (up) {
            room.focusMode = 0;
            panel.cursor = Math.max(0, Math.min(room.playerCursor, size - 1));
            pendingCommand = 5016;
        } else if (room.focusMode == 0) {
            pendingCommand = 5017;
        }
        return true;
    }

    /* ---- camera, files, photos ---- */

    /** Shows the camera with the first capture locator that works: "Kirim" or FIRE runs okCode, "Kembali" backCode. */
    void playCaptureVideo(int okCode, int backCode) {
        for (int i = 0; i < captureLocators.length; i++) {
            try {
                player = Manager.createPlayer(captureLocators[i]);
                player.realize();
                try {
                    videoControl = (VideoControl) player.getControl("VideoControl");
                    VideoCanvas view = new VideoCanvas(videoControl, okCode);
                    view.addCommand(new Command(translate("Kirim"), Command.OK, okCode));
                    view.addCommand(new Command(translate("Kembali"), Command.BACK, backCode));
                    view.setCommandListener(this);
                    Papaya.display.setCurrent(view);
                    player.start();
                } catch (Exception e) {
                    // Back releases the camera.
                    pendingCommand = backCode;
                }
                return;
            } catch (SecurityException e) {
                return;
            } catch (Exception e) {
                try {
                    player.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Prepares an upload from the panel in front: notes the page (uploadPageKey, the key hash that the
     * answer 71 names) or the group (groupPhotoTarget) it is for, sends all but the last 64 KiB as
     * [9, part] packets, each in a request of its own (the server joins them to the upload), and
     * returns the rest for the caller's packet.
     */
    byte[] sendChunked(byte[] data) {
        ListItem p = front();
        if (p instanceof ActionScreen && ((ActionScreen) p).key != null) uploadPageKey = ((ActionScreen) p).key.hashCode();
        if (p.kind == 14) groupPhotoTarget = ((ChatRoom) p).roomId;
        int at = 0;
        for (; data.length - at > 0x10000; at += 0x10000) {
            byte[] part = new byte[0x10000];
            System.arraycopy(data, at, part, 0, part.length);
            Vector v = new Vector();
            v.addElement(new Integer(9));
            v.addElement(part);
            PanelScreen.send(v);
            while (PanelScreen.status() == 2 && PanelScreen.send(null)) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
        byte[] rest = new byte[data.length - at];
        System.arraycopy(data, at, rest, 0, rest.length);
        return rest;
    }

    /**
     * Server message 9: a member asks to become a trusted friend. data holds his contact fields
     * (a serialized Vector with the Hashtable); yes accepts (1018), no declines (1019).
     */
    void handleFriendRequest(String text, byte[] data, String name, String url) {
        currentFriend = new Buddy((Hashtable) ((Vector) TextUtil.deserialize(data)).elementAt(0));
        statusMessage = text;
        alertCode = 1018;
    }

    /* ---- IM accounts ---- */

    /** The account panel (kind 3) of an IM session. */
    ListItem findImPanel(int imSessionId) {
        return findPanel(3, 0, new Integer(imSessionId), null);
    }

    /** The conversation (kind 5) with a buddy of an IM session. */
    ListItem findThreadPanel(int imSessionId, String user) {
        return findPanel(5, 0, new Integer(imSessionId), user);
    }

    /** The buddy of an account panel by user name, online or not. */
    ThreadEntry findMember(ListItem account, String user) {
        for (int i = 0; i < account.allEntries.size(); i++) {
            ThreadEntry t = (ThreadEntry) account.allEntries.elementAt(i);
            if (t.userName.equals(user)) {
                return t;
            }
        }
        return null;
    }
}
