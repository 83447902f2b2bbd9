/*
 * Covers SMS, invitations, trusted friends, calls, IM accounts, service pages, saving and server
 * notices against one shared app. B stays signed in on a Wire for the whole class. friendB() makes
 * B a contact once by accepting B's request, and most tests then select B in the contact list or
 * open B's chat before running commands. Pages are opened and closed by writing c.pendingCommand
 * and waiting on the count of c.items. Requests the app hands to the platform are collected from
 * the emulator's message listener into platform. restart() swaps in the new canvas after the app
 * is rebuilt.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SMS, invitations, trusted friends, calls, IM accounts, service pages, save and exit. */
public class MessagingTest {
    static final String PA = ClientHarness.PHONE_A, PB = ClientHarness.PHONE_B;
    static ChatCanvas c;
    /**
     * B's Wire, signed in once in up(), closed in down() and shared by all tests.
     */
    static ClientHarness.Wire b;
    /** What the MIDlet handed to the platform: MicroEmulator reports each platformRequest as a message. */
    static final List<String> platform = new CopyOnWriteArrayList<>();
    static int uidA, uidB;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
        uidA = ClientHarness.uidA;
        uidB = ClientHarness.uidB;
        b = ClientHarness.Wire.signedIn(PB, ClientHarness.PASS_B);
        // Records the text of each message the emulator reports.
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> platform.add(text));
    }

    @AfterClass
    public static void down() throws Exception {
        b.close();
    }

    @Test
    public void sms() throws Exception {
        friendB();
        // 2010 opens the SMS form; soft key 1095 offers a list of contacts, and choosing B fills
        // the number field with "+" and B's number.
        run(2010);
        Form f = c.inputForm;
        ClientHarness.softKey(1095);
        waitFor(() -> Papaya.display.getCurrent() instanceof javax.microedition.lcdui.List);
        javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) Papaya.display.getCurrent();
        int i = 0;
        while (!l.getString(i).equals("Budi")) i++;
        ClientHarness.choose(i);
        assertEquals("+" + PB, ((TextField) f.get(0)).getString());
        ((TextField) f.get(1)).setString("Halo lewat SMS");
        // 2008 sends; B receives kind 3 from A's number in plus form.
        run(2008);
        assertEquals(v(3, "+" + PA, "Halo lewat SMS"), b.await(3));
        run(2010);
        ((TextField) c.inputForm.get(0)).setString(PB);
        // A number with no text is refused with a notice, which 2 dismisses; 2009 then leaves the
        // form and returns to the canvas.
        run(2008);
        assertEquals("No HP dan isinya harus diisi.", c.statusMessage);
        run(2);
        run(2010);
        run(2009);
        assertSame(c, Papaya.display.getCurrent());
        chatB();
        // 3033 in B's chat sends an SMS the same way.
        ClientHarness.start(3033);
        ClientHarness.type("Balas ya");
        assertEquals(v(3, "+" + PA, "Balas ya"), b.await(3));
        close();
    }

    @Test
    public void invitations() throws Exception {
        selectContact(friendB());
        // Page 12 for the selected contact opens with B's number in its "to" field.
        ActionScreen p = page(12);
        assertEquals(PB, ClientHarness.field(p, "to")[1]);
        String[] to = { "0812 345", "+62 833 0001", null };
        String[] answer = { "Teman kamu sudah terdaftar", "No HP salah atau tidak disertai kode negara", "Undangan terkirim ke +628330001" };
        // Each pass submits the current number, goes back with 1011 and sets the next one, so
        // answer[i] belongs to the number set in the pass before: B's number is already a member,
        // "0812 345" has no country code, and "+62 833 0001" is sent with its spaces dropped; the
        // last entry, null, is never submitted.
        for (int i = 0; i < 3; i++) {
            assertTrue(submit(p, answer[i]));
            run(1011);
            waitFor(() -> !p.loading);
            ClientHarness.field(p, "to")[1] = to[i];
        }
        close();
        chatB();
        // 3030 in B's chat opens the same page for B; the two closes drop that page and then the
        // chat.
        assertEquals(PB, ClientHarness.field(page(3030), "to")[1]);
        close();
        close();
        assertEquals("Undang", page(2003).label);
        close();
        // 17: yes to "invite X?" after adding a contact who is not a member
        ask17("+62 833 0002", "Mengirim undangan...");
        // The sent invitation appears in A's chat log on the server. Later asks go out for 0003 to
        // 0005, B's number is answered as a member's, and 0006 is refused as too many.
        waitFor(() -> ClientHarness.server.byUid(uidA).chatlog.toString().contains("Undangan ke +628330002"));
        ask17(PB, "Teman kamu sudah terdaftar");
        for (int i = 3; i < 6; i++) ask17("+62 833 000" + i, "Mengirim undangan...");
        ask17("+62 833 0006", "Kamu terlalu banyak mengirim undangan");
        run(2);
    }

    @Test
    public void profilesAndTrustedFriends() throws Exception {
        selectContact(friendB());
        // Page 6 for B shows B online, since B's Wire is signed in.
        assertTrue(shows(page(6), "online"));
        close();
        ActionScreen f = page(2022);
        ClientHarness.field(f, "q")[1] = "bud";
        submit(f, "Budi");
        // Opening the last search result loads B's profile into the same page, titled with B's
        // name.
        f.activate((Addressable) f.entries.lastElement());
        waitFor(() -> !f.loading && "Budi".equals(f.label));
        close();
        // C, not a friend, writes; A asks C from that chat (3011 -> 1029); C declines (28), then accepts (26)
        int uidC = ClientHarness.server.seed("6283300011", "pw", "Cici", null);
        // C is not a contact yet; C's first line opens a chat panel keyed by C's member id.
        ClientHarness.Wire w = ClientHarness.Wire.signedIn("6283300011", "pw");
        w.poll(v(6, -1, uidA, "Halo Ani"));
        waitFor(() -> c.findPanelByKey(uidC) != null);
        ListItem chat = c.findPanelByKey(uidC);
        for (int i = 0; i < 2; i++) {
            ClientHarness.select(chat, 0);
            // 3011 raises alert 1029, and yes sends C a kind-9 request with A's name at 3; C
            // declines (28) the first time and accepts (26) the second, echoing element 0 of the
            // request's serialized element 2.
            run(3011);
            assertEquals(1029, c.alertCode);
            c.answer(true);
            Vector ask = w.await(9);
            assertEquals("Ani", ask.elementAt(3));
            w.poll(i == 0 ? v(28, uidA) : v(26, uidA, 1, ((Vector) TextUtil.deserialize((byte[]) ask.elementAt(2))).elementAt(0)));
            String told = i == 0 ? "Cici sudah menolak" : "Cici sudah menerima";
            waitFor(() -> String.valueOf(c.statusMessage).startsWith(told));
        }
        // C's acceptance makes C a contact with that member id.
        waitFor(() -> c.findByMemberId(uidC) != null);
        // D asks A: A says no (1019) and D is told (47); asked again A says yes (1018): D becomes a contact
        int uidD = ClientHarness.server.seed("6283300012", "pw", "Dedi", null);
        ClientHarness.Wire d = ClientHarness.Wire.signedIn("6283300012", "pw");
        // D asks twice with kind 51, each time raising alert 1018; no sends D kind 47, yes kind
        // 31, each carrying A's name.
        for (int i = 0; i < 2; i++) {
            d.poll(v(51, uidA));
            waitFor(() -> c.alertCode == 1018);
            c.answer(i == 1);
            assertEquals("Ani", ((Vector) d.await(i == 1 ? 31 : 47).elementAt(1)).elementAt(2));
        }
        waitFor(() -> c.findByMemberId(uidD) != null);
        w.close();
        d.close();
        // Deletes both new contacts with 25.
        for (int uid : new int[] { uidC, uidD }) {
            selectContact(c.findByMemberId(uid));
            run(25);
        }
        ClientHarness.select(chat, 0);
        close();
        run(2);
    }

    @Test
    public void smsFromANumberNotInTheContactsCanBeAnswered() throws Exception {
        ClientHarness.server.seed("6283300099", "pw", "Eko", null);
        ClientHarness.Wire w = ClientHarness.Wire.signedIn("6283300099", "pw");
        // E's kind-3 line to A opens a kind-4 chat labelled with E's number; 3033 replies by SMS
        // from A's number in plus form.
        w.poll(v(3, PA, "Siapa ini?"));
        waitFor(() -> ClientHarness.panel(4, "+6283300099") != null);
        ListItem chat = ClientHarness.panel(4, "+6283300099");
        assertTrue(ClientHarness.shows(chat.entries, "Siapa ini?"));
        ClientHarness.select(chat, 0);
        ClientHarness.start(3033);
        ClientHarness.type("Ani");
        assertEquals(v(3, "+" + PA, "Ani"), w.await(3));
        w.close();
        close();
    }

    @Test
    public void dialer() throws Exception {
        selectContact(friendB());
        platform.clear();
        // 10 on B's row and 3023 in B's chat each hand the platform a tel: request for B's number,
        // two in all.
        run(10);
        chatB();
        run(3023);
        waitFor(() -> platform.stream().filter(s -> s.endsWith(" tel:+" + PB)).count() == 2);
        close();
    }

    @Test
    public void voip() throws Exception {
        selectContact(friendB());
        // Page 9 shows A's number and has B's number to call; submitting reports the call, and B
        // receives a kind-19 notice naming A.
        ActionScreen p = page(9);
        assertEquals(PB, ClientHarness.field(p, "to")[1]);
        assertTrue(shows(p, "+" + PA));
        assertTrue(submit(p, "Memanggil +" + PB + " (Budi)"));
        assertEquals("Panggilan VOIP dari Ani +" + PA, b.await(19).elementAt(1));
        close();
        // 2016 opens the general VOIP page, and 3022 in B's chat opens it with B's number.
        assertEquals("Panggil VOIP", page(2016).label);
        close();
        chatB();
        assertEquals(PB, ClientHarness.field(page(3022), "to")[1]);
        close();
        close();
    }

    @Test
    public void imAccounts() throws Exception {
        // B signs in an IM buddy on network 0 with kind 4; element 1 of the kind-5 answer is the
        // id later messages carry.
        b.poll(v(4, 0, "budi", "x"));
        int idB = (Integer) b.await(5).elementAt(1);
        addIm(0, "ani");
        // A's account on network 0 opens a panel labelled MSN that lists the buddy.
        waitFor(() -> ClientHarness.panel(3, "MSN") != null);
        ListItem acc = ClientHarness.panel(3, "MSN");
        waitFor(() -> ClientHarness.shows(acc.entries, "budi"));
        ClientHarness.select(acc, 0);
        run(c.fireCode(acc, (Addressable) acc.entries.elementAt(0)));
        ListItem chat = ClientHarness.front();
        assertEquals(5, chat.kind);
        // 1004 sends an IM: B receives kind 8 with the buddy id, A's account name and the text,
        // and B's kind 6 reply shows in the chat.
        ClientHarness.start(1004);
        ClientHarness.type("Halo budi");
        assertEquals(v(8, idB, "ani", "Halo budi"), b.await(8));
        b.poll(v(6, idB, "ani", "Hai ani"));
        waitFor(() -> ClientHarness.shows(chat.entries, "Hai ani"));
        // budi leaves: he stays in the list of all buddies only (1002 switches)
        b.poll(v(5, idB));
        waitFor(() -> ((ThreadEntry) acc.entries.elementAt(0)).getStatus() == 0);
        ClientHarness.select(acc, 0);
        // 1002 switches between online buddies and all buddies: the offline buddy disappears, then
        // returns; 1013 then collapses the panel.
        run(1002);
        assertEquals(0, acc.entries.size());
        run(1002);
        assertEquals(1, acc.entries.size());
        run(1013);
        assertTrue(acc.collapsed);
        // sign out (1003), sign in again from the menu row (2013), sign out (9503), remove the row (2038)
        for (int code : new int[] { 1003, 2013, 9503, 2038 }) {
            // 2013 and 2038 act on the account's main menu row, the other codes on the MSN panel's
            // first row.
            boolean menu = code == 2013 || code == 2038;
            ClientHarness.select(menu ? (ListItem) c.items.elementAt(0) : ClientHarness.panel(3, "MSN"), menu ? menuRow(2013) : 0);
            run(code);
            // The MSN panel exists only after 2013; after the panel's own commands, element 0 of
            // imAccounts is 0, the value saveAndExit reads as signed out.
            waitFor(() -> (ClientHarness.panel(3, "MSN") != null) == (code == 2013)
                    && (menu || Integer.valueOf(0).equals(c.imAccounts.elementAt(0))));
        }
        assertEquals(-1, menuRow(2013));
        assertEquals(0, c.imAccounts.size());
        ClientHarness.select(chat, 0);
        close();
    }

    @Test
    public void imSignInRefusedOrIncomplete() throws Exception {
        // B's IM sign-in holds this name on network 1, and A's later sign-in with the same name
        // fails.
        b.poll(v(4, 1, "dipakai", "x"));
        int id = (Integer) b.await(5).elementAt(1);
        // An empty user name is refused with a notice.
        addIm(0, "");
        assertEquals("Nama pengguna/PW harus diisi.", c.statusMessage);
        run(2);
        // 2012 opens the account form, and 2015 leaves it and returns to the canvas.
        run(2012);
        run(2015);
        assertSame(c, Papaya.display.getCurrent());
        addIm(1, "dipakai");
        waitFor(() -> "Yahoo \"dipakai\" login gagal.".equals(c.statusMessage));
        // The failed sign-in leaves neither a panel nor a menu row.
        assertNull(ClientHarness.panel(3, null));
        assertEquals(-1, menuRow(2013));
        run(2);
        // Signs B's IM session out and waits for the kind-5 answer.
        b.poll(v(5, id));
        b.await(5);
    }

    @Test
    public void servicePages() throws Exception {
        // codes[i] pairs with shown[i]; 4012 first needs its own menu row selected.
        int[] codes = { 2005, 2004, 2011, 2028, 2020, 2019, 2050, 2052, 4012 };
        String[] shown = { "Nama: Ani", "Kredit kamu", "Log chat", "Surat", "Isi", "Lihat iklan", "Buat Lingkaran", "Nama", "Papan score" };
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == 4012) ClientHarness.select((ListItem) c.items.elementAt(0), menuRow(4012));
            assertTrue(shown[i], shows(page(codes[i]), shown[i]));
            close();
        }
        assertTrue(menuRow(2019) > 0 && menuRow(2020) > 0);
        // a circle: the form, the circle page, reload (1012: the name is taken now), back (1011)
        ActionScreen p = page(2051);
        // 2051 creates a circle; the answer shows A, and the page takes the circle's name as its
        // label.
        ClientHarness.field(p, "name")[1] = "Kopi";
        assertTrue(submit(p, "Ani"));
        assertEquals("Kopi", p.label);
        // Reloading with 1012 resubmits the form, now refused because the name is taken; 1011 goes
        // back to the page without that notice.
        run(1012);
        waitFor(() -> !p.loading);
        assertTrue(shows(p, "Nama sudah dipakai"));
        run(1011);
        waitFor(() -> !p.loading);
        assertFalse(shows(p, "Nama sudah dipakai"));
        close();
        // The circle list (2050) then shows the new circle as "Kopi (1)".
        assertTrue(shows(page(2050), "Kopi (1)"));
        close();
    }

    @Test
    public void saveAndExit() throws Exception {
        friendB();
        addIm(1, "ani.simpan");
        waitFor(() -> c.imAccounts.contains("ani.simpan"));
        // Queues a line through PanelScreen.send; by the time send(null) returns false, 2001 must
        // have delivered it to B as kind 3 from A.
        PanelScreen.send(v(6, -1, uidB, "Sebelum keluar"));
        run(2001);
        assertFalse(PanelScreen.send(null));
        assertEquals(v(3, uidA, "Sebelum keluar"), b.await(3));
        // After the restart, A's phone, contact B and the IM account come back from what 2001
        // saved.
        restart();
        assertEquals(PA, c.phone);
        assertNotNull(c.findByMemberId(uidB));
        // the IM account is back, signed out, with its menu row
        int at = c.imAccounts.indexOf("ani.simpan");
        // The value two places before the account name is 0, the account signed out.
        assertEquals(new Integer(0), c.imAccounts.elementAt(at - 2));
        assertTrue(((ActionItem) c.menuEntries.elementAt(menuRow(2013))).text.endsWith("ani.simpan"));
        ClientHarness.select((ListItem) c.items.elementAt(0), menuRow(2013));
        // 2038 on the account's row removes it.
        run(2038);
        assertEquals(0, c.imAccounts.size());
    }

    @Test
    public void serverNoticesEndTheApp() throws Exception {
        platform.clear();
        // The update notice raises alert 99; yes hands its URL to the platform, and the app saves
        // and quits.
        admin("update http://127.0.0.1/baru.jad Ada versi baru");
        waitFor(() -> c.alertCode == 99 && "Ada versi baru".equals(c.statusMessage));
        c.answer(true);
        quit("http://127.0.0.1/baru.jad");
        admin("clear");
        restart();
        // A kick shows its text and the app quits; a forced update also hands its URL to the
        // platform before quitting.
        admin("kick " + PA + " Kamu keluar");
        waitFor(() -> "Kamu keluar".equals(c.statusMessage));
        quit(null);
        restart();
        admin("forceupdate http://127.0.0.1/wajib.jad Harus update");
        waitFor(() -> "Harus update".equals(c.statusMessage));
        quit(null);
        assertTrue(platform.contains("MIDlet requests that the device handle the following URL: http://127.0.0.1/wajib.jad"));
        admin("clear");
        restart();
    }

    static void restart() throws Exception {
        // The restart makes a new canvas, so c is read again from the harness.
        ClientHarness.restart();
        c = ClientHarness.canvas;
    }

    static Vector v(Object... items) {
        return ClientHarness.v(items);
    }

    static void run(int code) throws Exception {
        ClientHarness.run(code);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        ClientHarness.waitFor(condition, 5000);
    }

    static boolean shows(ListItem page, String text) {
        return ClientHarness.shows(page.entries, text);
    }

    /** Makes B a contact of A: B asks to become a trusted friend and A says yes (1018). */
    static Buddy friendB() throws Exception {
        // Runs only when B is not yet a contact, so one friendship serves the whole class; B's
        // kind-31 message is then awaited.
        if (c.findByMemberId(uidB) == null) {
            b.poll(v(51, uidA));
            waitFor(() -> c.alertCode == 1018);
            c.answer(true);
            waitFor(() -> c.findByMemberId(uidB) != null);
            b.await(31);
        }
        return c.findByMemberId(uidB);
    }

    static void selectContact(Buddy x) {
        ListItem list = ClientHarness.panel(2, null);
        // Indexes into the shown list, which can differ from c.contacts.
        ClientHarness.select(list, c.shownList(list).indexOf(x));
    }

    static void chatB() throws Exception {
        selectContact(friendB());
        // 5 on B's row opens B's chat.
        run(5);
    }

    /** Runs the command that opens a page and waits until it is loaded. */
    static ActionScreen page(int code) throws Exception {
        int n = c.items.size();
        c.pendingCommand = code;
        // Done when a panel was added and the front one is an ActionScreen that has finished
        // loading.
        waitFor(() -> c.items.size() > n && ClientHarness.front() instanceof ActionScreen && !ClientHarness.front().loading);
        return (ActionScreen) ClientHarness.front();
    }

    /** Closes the tab in front (1206). */
    static void close() throws Exception {
        int n = c.items.size();
        c.pendingCommand = 1206;
        // Done when one panel fewer is open.
        waitFor(() -> c.items.size() < n);
    }

    /** Sends the first form of the page; whether the answer shows the text. */
    static boolean submit(ActionScreen p, String text) throws Exception {
        // Submits the page's first form row and waits for the answer to load.
        p.activate(ClientHarness.submitRow(p, 0));
        waitFor(() -> !p.loading);
        return shows(p, text);
    }

    /** Says yes to "invite X?" for a new contact with that number, and waits for the notice that follows. */
    static void ask17(String phone, String notice) throws Exception {
        Hashtable f = new Hashtable();
        // Sets alert 17 up by hand for a contact that has only a number (field 7), then answers
        // yes.
        f.put(7, phone);
        c.currentFriend = new Buddy(f);
        c.statusMessage = "?";
        c.alertCode = 17;
        c.answer(true);
        waitFor(() -> notice.equals(c.statusMessage));
    }

    static void addIm(int network, String user) throws Exception {
        // 2012 opens the account form (network choice, user name, password), and 2014 submits it.
        run(2012);
        ((javax.microedition.lcdui.ChoiceGroup) c.detailForm.get(0)).setSelectedIndex(network, true);
        ((TextField) c.detailForm.get(1)).setString(user);
        ((TextField) c.detailForm.get(2)).setString("rahasia");
        run(2014);
    }

    /** The first main menu row of the command, -1 for none. */
    static int menuRow(int command) {
        for (int i = 0; i < c.menuEntries.size(); i++) {
            Object r = c.menuEntries.elementAt(i);
            // Only ActionItem rows carry a command.
            if (r instanceof ActionItem && ((ActionItem) r).command == command) return i;
        }
        return -1;
    }

    static void admin(String cmd) throws Exception {
        // The stream is opened and closed at once so that the server runs the URL-encoded command.
        new java.net.URL("http://127.0.0.1:" + ClientHarness.server.port() + "/p/admin?cmd="
                + java.net.URLEncoder.encode(cmd, "UTF-8")).openStream().close();
    }

    /** Waits until the url went to the platform, cuts the app's 5 s wait short and lets it save and quit. */
    static void quit(String url) throws Exception {
        waitFor(() -> url == null || platform.contains("MIDlet requests that the device handle the following URL: " + url));
        Thread.sleep(100);
        ClientHarness.worker().interrupt();
        // The app is done once its status starts with "Menyimpan" and no command is pending.
        waitFor(() -> String.valueOf(c.statusMessage).startsWith("Menyimpan") && c.pendingCommand == -1);
    }
}
