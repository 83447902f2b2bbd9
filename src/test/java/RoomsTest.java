/*
 * Tests chat rooms and group chats against ClientHarness.server, whose directory gets its rooms in
 * up() before any test runs. Commands are started by writing pendingCommand, and go waits until it
 * is back to -1 and a test-supplied condition holds, so each step sees the finished effect. A
 * second signed-in Wire acts as the other member B: poll sends its messages, await returns what A
 * sent it. Tests end with closeRooms so the next one starts from the main tabs; group is also used
 * by PhotosTest, which sets c first.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Chat rooms, finding and making them, room members, group chats. */
public class RoomsTest {
    static ChatCanvas c;
    /**
     * Room ids from StandInRooms.add, used in B's messages.
     */
    static int santai, tertib, ramai;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
        StandInServer s = ClientHarness.server;
        // The tests rely on "::" giving a password, ":::" giving rules text and one colon with a
        // number capping the rooms: Penuh:1 with one room refuses creation, Sedikit:2 with one
        // allows it.
        santai = StandInRooms.add(s, "Kota/Santai");
        StandInRooms.add(s, "Kota/Rahasia::kunci");
        tertib = StandInRooms.add(s, "Kota/Tertib:::Jangan kasar.");
        ramai = StandInRooms.add(s, "Kota/Ramai");
        StandInRooms.add(s, "Penuh:1");
        StandInRooms.add(s, "Penuh/Satu");
        StandInRooms.add(s, "Sedikit:2");
        StandInRooms.add(s, "Sedikit/Satu");
    }

    static ClientHarness.Wire budi() throws Exception {
        return ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
    }

    /** Runs the command and waits until it is done and its effect is there. */
    static void go(int code, BooleanSupplier done) throws Exception {
        // Writing pendingCommand hands the code straight to the canvas instead of a key.
        c.pendingCommand = code;
        // Up to 5 seconds for both the command and its effect, then a 30 ms pause.
        ClientHarness.waitFor(() -> c.pendingCommand == -1 && done.getAsBoolean(), 5000);
        Thread.sleep(30);
    }

    static void until(BooleanSupplier done) throws Exception {
        ClientHarness.waitFor(done, 5000);
    }

    static boolean shows(Vector rows, String text) {
        return ClientHarness.shows(rows, text);
    }

    static ListItem front() {
        return ClientHarness.front();
    }

    static ChatRoom panel(String label) {
        return (ChatRoom) ClientHarness.panel(10, label);
    }

    /** Fires the first row of the panel whose name starts with the text. */
    static void fire(ListItem p, String row, BooleanSupplier done) throws Exception {
        // shownList gives the rows as displayed, so i matches select; only the first match fires,
        // and a missing row fails the test.
        Vector l = c.shownList(p);
        for (int i = 0; i < l.size(); i++) {
            if (((Addressable) l.elementAt(i)).getName().startsWith(row)) {
                ClientHarness.select(p, i);
                go(c.fireCode(p, (Addressable) l.elementAt(i)), done);
                return;
            }
        }
        fail("no row " + row);
    }

    /** The root list from the main menu, then the directory in it. */
    static ChatRoom dir(String name) throws Exception {
        c.selectedIndex = 0;
        // From tab 0, 2033 opens "Kamar chat"; the wait covers opening and loading.
        go(2033, () -> panel("Kamar chat") != null && !panel("Kamar chat").loading);
        fire(panel("Kamar chat"), name, () -> panel(name) != null && !panel(name).loading);
        return panel(name);
    }

    /** Enters the room of the directory Kota. */
    static ChatRoom room(String name) throws Exception {
        // A room counts as entered once A's own name is in its member list.
        fire(dir("Kota"), name, () -> member(panel(name), "Ani") >= 0);
        return panel(name);
    }

    static int member(ChatRoom r, String name) {
        // A null room gives -1, so waits can call this before the panel exists.
        for (int i = 0; r != null && i < r.members.size(); i++) {
            if (((Buddy) r.members.elementAt(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    /** Types into the open form and runs its command. */
    static void form(String text, int code, BooleanSupplier done) throws Exception {
        until(() -> c.inputForm != null);
        ((TextField) c.inputForm.get(c.inputForm.size() - 1)).setString(text);
        // The form's last item is the text field that gets filled.
        go(code, done);
    }

    /** Opens the page of the command, submits its form with the field filled, and closes it. */
    static void page(int code, String field, String value, BooleanSupplier done) throws Exception {
        int tabs = c.items.size();
        // The page is the tab the command adds.
        go(code, () -> c.items.size() > tabs);
        ActionScreen p = (ActionScreen) front();
        until(() -> !p.loading && ClientHarness.field(p, field) != null);
        // Element 1 of the pair from field is the value submitted.
        ClientHarness.field(p, field)[1] = value;
        p.activate(ClientHarness.submitRow(p, 0));
        until(done);
        close(p);
    }

    static void close(ListItem p) throws Exception {
        ClientHarness.select(p, p.cursor);
        // A room of kind 10 in state 0 closes with 9516, any other tab with 1206; the wait ends
        // when the tab is gone.
        go(p.kind == 10 && ((ChatRoom) p).state == 0 ? 9516 : 1206, () -> !c.items.contains(p));
    }

    static void closeRooms() throws Exception {
        // Closes every room tab, then runs 2 until alertCode is 0.
        for (ListItem p; (p = ClientHarness.panel(10, null)) != null;) close(p);
        go(2, () -> c.alertCode == 0);
    }

    static void say(String text) throws Exception {
        // 1015 opens the input, and type enters the text.
        ClientHarness.start(1015);
        ClientHarness.type(text);
    }

    @Test
    public void enterTalkRulesLeave() throws Exception {
        ClientHarness.Wire b = budi();
        assertTrue(shows(dir("Kota").entries, "Santai (0)"));
        assertTrue(shows(panel("Kamar chat").entries, "Kota ("));
        ChatRoom r = room("Santai");
        b.poll(ClientHarness.v(20, santai));
        // After B joins with message 20, B's message 27 lists two members.
        assertEquals(2, ((Vector) b.await(27).elementAt(2)).size());
        until(() -> shows(r.messages, "Budi gabung") && member(r, "Budi") >= 0);
        say("halo");
        assertEquals("halo", b.await(26).elementAt(4));
        b.poll(ClientHarness.v(22, santai, "hai"));
        until(() -> shows(r.messages, "Budi: hai"));
        go(6040, () -> front().kind == 6);
        until(() -> shows(front().entries, "Tidak ada aturan"));
        close(front());
        close(r);
        // Closing the room sends B message 25 whose first element is "logout".
        assertEquals("logout", ((Vector) b.await(25).elementAt(2)).elementAt(0));
        b.close();
        closeRooms();
    }

    @Test
    public void passwordAndRulesOfRooms() throws Exception {
        ChatRoom d = dir("Kota");
        fire(d, "Rahasia", () -> c.inputForm != null);
        // A wrong password replaces the form's first item with a StringItem and opens no room.
        form("salah", 2144, () -> c.inputForm.get(0) instanceof StringItem);
        assertNull(panel("Rahasia"));
        form("kunci", 2144, () -> member(panel("Rahasia"), "Ani") >= 0);
        close(panel("Rahasia"));
        // Rules: declining closes the room, accepting joins it and is kept for the next time
        fire(d, "Tertib", () -> c.alertCode == 6030);
        // The rules text after ":::" appears as statusMessage under alert 6030.
        assertEquals("Jangan kasar.", c.statusMessage);
        c.answer(false);
        until(() -> panel("Tertib") == null && c.statusMessage == null);
        fire(d, "Tertib", () -> c.alertCode == 6030);
        c.answer(true);
        until(() -> member(panel("Tertib"), "Ani") >= 0);
        // Accepting stores the room id in acceptedRules and saves the record "papayachatroomrule",
        // so the third entry asks nothing.
        assertTrue(c.acceptedRules.contains(new Integer(tertib)));
        assertNotNull(TextUtil.loadBytes("papayachatroomrule"));
        close(panel("Tertib"));
        fire(d, "Tertib", () -> member(panel("Tertib"), "Ani") >= 0);
        assertNull(c.statusMessage);
        closeRooms();
    }

    @Test
    public void searchAndCreate() throws Exception {
        go(2035, () -> c.inputForm != null);
        // A blank keyword is refused with a message in the form itself.
        form(" ", 2044, () -> c.inputForm.get(0) instanceof StringItem);
        assertEquals("masukkan kata kunci.", ((StringItem) c.inputForm.get(0)).getText());
        form("santai", 2044, () -> panel("Cari") != null);
        assertTrue(shows(panel("Cari").entries, "Santai"));
        assertNull(c.statusMessage);
        // "Buat GC" makes a room in the directory, and its maker enters it
        ChatRoom d = dir("Kota");
        // The new room is listed in the directory, and A is in it.
        fire(d, "Buat GC", () -> c.inputForm != null);
        form("Baru", 2043, () -> member(panel("Baru"), "Ani") >= 0);
        assertTrue(shows(d.entries, "Baru"));
        // When its maker leaves, the room closes
        close(panel("Baru"));
        // Leaving the room A made removes it from the directory and sets a status.
        until(() -> !shows(d.entries, "Baru") && c.statusMessage != null);
        // The create page
        fire(d, "Buat kamar chat", () -> front().kind == 6);
        ActionScreen p = (ActionScreen) front();
        until(() -> ClientHarness.field(p, "name") != null);
        ClientHarness.field(p, "name")[1] = "Taman";
        p.activate(ClientHarness.submitRow(p, 0));
        until(() -> member(panel("Taman"), "Ani") >= 0);
        assertTrue(shows(d.entries, "Taman"));
        close(p);
        close(panel("Taman"));
        until(() -> !shows(d.entries, "Taman") && c.statusMessage != null);
        closeRooms();
    }

    @Test
    public void fullDirectoryRefuses() throws Exception {
        ChatRoom d = dir("Penuh");
        int tabs = c.items.size();
        // In Penuh both ways of creating report the same refusal and add no tab; 2 clears the
        // message.
        fire(d, "Buat kamar chat", () -> c.statusMessage != null);
        assertEquals("GC penuh, tidak bisa buat.", c.statusMessage);
        go(2, () -> c.statusMessage == null);
        fire(d, "Buat GC", () -> c.statusMessage != null);
        assertEquals("GC penuh, tidak bisa buat.", c.statusMessage);
        go(2, () -> c.statusMessage == null);
        assertEquals(tabs, c.items.size());
        // With room left both go on
        ChatRoom e = dir("Sedikit");
        fire(e, "Buat GC", () -> c.inputForm != null);
        // 2009 closes the name form without creating a room.
        go(2009, () -> c.inputForm == null);
        fire(e, "Buat kamar chat", () -> front().kind == 6);
        close(front());
        closeRooms();
    }

    @Test
    public void privateTalkAllowBlockAndKick() throws Exception {
        ClientHarness.Wire b = budi();
        ChatRoom r = room("Ramai");
        // All allowed (1032) holds for who comes in later too
        go(1032, () -> r.allAllowed);
        // With all allowed, B joining later still has private chat: the option "Chat pribadi" is
        // absent and B's message 32 opens a private chat.
        b.poll(ClientHarness.v(20, ramai));
        // a is the first element of the first member in B's message 27.
        int a = ((Integer) ((Vector) ((Vector) b.await(27).elementAt(2)).elementAt(0)).elementAt(0)).intValue();
        until(() -> member(r, "Budi") >= 0);
        assertFalse(ClientHarness.option("Chat pribadi"));
        Vector hai = ClientHarness.v(32, a, "hai", a, "Ani");
        b.poll(hai);
        until(() -> c.findPrivateChat(ClientHarness.uidB) != null);
        ListItem pm = c.findPrivateChat(ClientHarness.uidB);
        assertTrue(shows(pm.entries, "hai"));
        go(5016, () -> r.focusMode == 0);
        r.cursor = member(r, "Budi");
        go(1016, () -> front().kind == 4);
        assertTrue(ClientHarness.option("Simpan nomor"));
        until(() -> c.editForm != null);
        // Field 7 of the member's profile holds B's phone with a leading "+".
        assertEquals("+" + ClientHarness.PHONE_B, c.currentFriend.fields.get(new Integer(7)));
        ClientHarness.run(151);
        close(front());
        ClientHarness.select(r, member(r, "Budi"));
        go(1025, () -> front() == pm);
        ClientHarness.start(3005);
        ClientHarness.type("psst");
        // Element 4 of B's message 37 is a vector holding the text at element 1.
        assertEquals("psst", ((Vector) b.await(37).elementAt(4)).elementAt(1));
        assertTrue(ClientHarness.option("Lihat profil"));
        until(() -> front().kind == 6 && "Budi".equals(front().label));
        close(front());
        // Blocked (1031): the message is refused and its sender told
        ClientHarness.select(r, member(r, "Budi"));
        // Once blocked, B's repeat of the same message is answered with -2 and the private chat
        // keeps its 2 lines.
        go(1031, () -> !c.allowedPrivateIds.contains(new Integer(ClientHarness.uidB)));
        b.poll(hai);
        assertEquals(-2, ((Vector) b.await(37).elementAt(4)).elementAt(0));
        assertEquals(2, pm.entries.size());
        close(pm);
        // Vote to kick: the only other member decides
        ClientHarness.select(r, member(r, "Budi"));
        // With one other member, A's vote alone kicks B; B gets message 34 with the room id and,
        // on rejoining, message 59.
        go(1027, () -> shows(r.messages, "Budi tertendang"));
        assertEquals(ramai, ((Integer) b.await(34).elementAt(1)).intValue());
        b.poll(ClientHarness.v(20, ramai));
        b.await(59);
        b.close();
        closeRooms();
    }

    /** A's new group, shown in the menu and open, with B invited. */
    static ChatRoom group(String name, ClientHarness.Wire b) throws Exception {
        // 6020 creates the group; if groups are hidden, 2062 shows them so its row in tab 0 opens
        // a kind 14 room.
        page(6020, "name", name, () -> shows(c.groupEntries, name));
        if (!c.groupsShown) go(2062, () -> c.groupsShown);
        fire((ListItem) c.items.elementAt(0), name, () -> front().kind == 14);
        ChatRoom r = (ChatRoom) front();
        // 6007 invites B by phone; B's message 313 names the group at element 3 of element 1.
        page(6007, "phone", ClientHarness.PHONE_B, () -> shows(r.messages, "Budi gabung"));
        assertEquals(name, ((Vector) b.await(313).elementAt(1)).elementAt(3));
        ClientHarness.select(r, -1);
        return r;
    }

    @Test
    public void groupChat() throws Exception {
        ClientHarness.Wire b = budi();
        ChatRoom r = group("Geng", b);
        int gid = r.roomId;
        say("halo");
        assertEquals("halo", ((Vector) b.await(309).elementAt(2)).elementAt(2));
        b.poll(ClientHarness.v(308, gid, "hai"));
        until(() -> shows(r.messages, "Budi: hai"));
        // B goes offline and comes back
        b.close();
        // onlineMembers drops to 1 when B's wire closes and returns to 2 when B signs in again.
        until(() -> c.findGroupChat(gid).onlineMembers.intValue() == 1);
        b = budi();
        until(() -> c.findGroupChat(gid).onlineMembers.intValue() == 2);
        // The manage pages open
        for (int code : new int[] { 6008, 6015, 6022 }) {
            // Each manage page opens as kind 6, must load without "belum ada", and closes before
            // the next code.
            go(code, () -> front().kind == 6 && !front().loading);
            assertFalse(shows(front().entries, "belum ada"));
            close(front());
            ClientHarness.select(r, -1);
        }
        // Leaving asks alert 6009; yes sends B message 307 with the id, and the group leaves both
        // lists and tabs.
        go(6010, () -> c.alertCode == 6009);
        c.answer(true);
        assertEquals(gid, ((Integer) b.await(307).elementAt(1)).intValue());
        until(() -> c.findGroupChat(gid) == null && !c.items.contains(r));
        go(2062, () -> !c.groupsShown && !shows(c.menuEntries, "Geng"));
        b.close();
    }

    @Test
    public void blockedAndLeftGroup() throws Exception {
        ClientHarness.Wire b = budi();
        ChatRoom r = group("Dua", b);
        int gid = r.roomId;
        // 6005 sets flags to 1; while set, A's message shows "diblok" and B's "satu" never
        // appears.
        go(6005, () -> r.flags == 1);
        go(1015, () -> shows(r.messages, "diblok"));
        ClientHarness.settle();
        b.poll(ClientHarness.v(308, gid, "satu"));
        go(6005, () -> r.flags == 0);
        ClientHarness.settle();
        b.poll(ClientHarness.v(308, gid, "dua"));
        until(() -> shows(r.messages, "Budi: dua"));
        assertFalse(shows(r.messages, "satu"));
        // 6006 leaves the group; B's message 317 carries the leave text.
        go(6006, () -> c.findGroupChat(gid) == null);
        assertEquals("Ani keluar dari GC.", b.await(317).elementAt(2));
        // Hides groups again if this test left them shown.
        if (c.groupsShown) go(2062, () -> !c.groupsShown);
        b.close();
    }
}
