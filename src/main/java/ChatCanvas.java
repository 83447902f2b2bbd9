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
            if (code != -1 && i >= 0 && i < optionCodes.length) {
                if (optionCodes[i] < -3) {
                    answer(optionCodes[i] == -4);
                } else {
                    exitCode = optionCodes[i];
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
        exitCode = code;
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
                answer(true);
            } else {
                exitCode = fireCode(panel, selectedRow(panel, list));
            }
        } else if (action == LEFT) {
            selectedIndex = (selectedIndex + items.size() - 1) % items.size();
        } else if (action == RIGHT) {
            selectedIndex = (selectedIndex + 1) % items.size();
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
        }
        if (panel.cursor < 0 && isConversation(panel)) {
            // Newest lines at the bottom
            panel.top = n;
            for (int space = bottom - y; panel.top > 0 && space >= wrapped[panel.top - 1].size() * lh;) {
                space -= wrapped[--panel.top].size() * lh;
            }
        }
        if (panel.cursor >= 0 && panel.cursor < panel.top) {
            panel.top = panel.cursor;
        }
        while (panel.cursor >= panel.top && panel.cursor < n && panel.top < panel.cursor) {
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
            g.setColor(o instanceof ChatLine && ((ChatLine) o).kind < 0 ? highlightColor : textColor);
            for (int j = 0; j < wrapped[i].size(); j++) {
                g.drawString((String) wrapped[i].elementAt(j), indent + 20, y + 1 + j * lh, Graphics.TOP | Graphics.LEFT);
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
        return panel.kind == 4 || panel.kind == 5 || panel.kind == 11;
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
        m.addElement(new ActionItem(canRemove ? "Sembunyikan grup" : "Tampilkan grup", 45, 2062, 0));
        if (settingsMarker == null) {
            settingsMarker = new ActionItem("Pengaturan", -1, 29, 0);
        }
        m.addElement(settingsMarker);
        m.addElement(new ActionItem("Suara", ((Integer) settingsFlags.elementAt(0)).intValue() == 1 ? 14 : 17, 2006, 1));
        m.addElement(new ActionItem("Getar", ((Integer) settingsFlags.elementAt(2)).intValue() == 1 ? 14 : 17, 2007, 1));
        m.addElement(new ActionItem("Tampilkan teman offline", showOffline ? 14 : 17, 4, 1));
        m.addElement(new ActionItem("Izinkan sinkronisasi", allowSync ? 14 : 17, 8, 1));
        m.addElement(new ActionItem("Lampu layar", 38, 2000, 1));
        m.addElement(new ActionItem("Status online/sembunyi", 33, 13, 1));
        m.addElement(new ActionItem("Tema berikut", 34, 3059, 1));
        m.addElement(new ActionItem("Bantuan", 41, 9910, 0));
        m.addElement(new ActionItem("Sign out", 36, 2201, 0));
        if (actionEntry3 != null) {
            m.addElement(actionEntry3);
        }
        if (actionEntry4 != null) {
            m.addElement(actionEntry4);
        }
        m.addElement(new ActionItem("Simpan dan keluar", 37, 2001, 0));
        append(m, blog);
        // Group rows come last: the server's updates walk the rows before them as ActionItems
        for (int i = 0; canRemove && i < groupEntries.size(); i++) {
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

    /** Puts a smiley into the input of a panel (the smiley picker). */
    void insertText(ListItem panel, String text) {
        // TODO(issue 4)
    }

    /* ---- connection (issue 3) ---- */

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
            p.addElement(new Integer(accountId));
            PanelScreen.send(p);
        } else if (!hasEntryNamed(translate("Selamat Datang"))) {
            ActionScreen welcome = new ActionScreen(translate("Selamat Datang"), 22, "local:///first.htm");
            welcome.justOpened = true;
            items.addElement(welcome);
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
     * Command 2202: forget the sign-in, end the session (0xCAFE), close every tab but the menu, and
     * connect again, which opens the welcome page. The contacts stay on the phone.
     */
    void logout() {
        phone = null;
        password = null;
        labelC = null;
        accountId = 0;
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
        for (int i = items.size() - 1; i > 0; i--) {
            items.removeElementAt(i);
        }
        selectedIndex = 0;
        initConnection();
        restoreSession();
    }

    /** After a sign-in from the welcome page: ask whether to sync the contacts (2025 yes, 2026 no). */
    void loadPersistedState() {
        connected = true;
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
        v.addElement(new Integer(accountId));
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
        TextUtil.saveRecord("papayastate", TextUtil.serializeVector(v));
    }

    /** Loads what saveAll kept, before the first sign-in. */
    void loadState() {
        byte[] b = TextUtil.loadBytes("papayastate");
        if (b == null) {
            return;
        }
        Vector v = (Vector) TextUtil.deserialize(b);
        phone = (String) v.elementAt(0);
        password = (String) v.elementAt(1);
        accountId = ((Integer) v.elementAt(2)).intValue();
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
        Vector list = (Vector) v.elementAt(6);
        for (int i = 0; i < list.size(); i += 2) {
            Buddy c = new Buddy((Hashtable) list.elementAt(i + 1));
            c.id = ((Integer) list.elementAt(i)).intValue();
            addRecordSynced(c, contactOrder);
            if (c.fields.get(new Integer(100)) != null) {
                addRecordToPending(c, contactOrder);
            } else {
                addRecordToNew(c, contactOrder);
            }
        }
        buildMenu();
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
