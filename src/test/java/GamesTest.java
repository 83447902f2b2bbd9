/*
 * Exercises game rooms, tables, games and invitations from A's side of one shared app, while B, on
 * a Wire, joins, readies, answers and sends room and private lines. Commands are queued by writing
 * c.pendingCommand, and the helpers then poll the app's state. go() waits for a new, loaded front
 * panel, refused() waits for a notice and then dismisses it, and close() waits for a panel to
 * leave c.items. Rows are found by name prefix. B's side is checked by awaiting messages of a
 * given kind and reading their elements. Each test closes, innermost first, the panels it opened.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Game rooms, tables and games, game invitations (B plays on a Wire). */
public class GamesTest {
    /**
     * One canvas shared by all tests here; commands are written straight into its pendingCommand
     * field.
     */
    static ChatCanvas c;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
    }

    static void until(BooleanSupplier b) throws Exception {
        // Every wait in this class allows 5 s.
        ClientHarness.waitFor(b, 5000);
    }

    /** Runs a command that brings another panel to the front, and waits until it is loaded. */
    static ListItem go(int code) throws Exception {
        // Compares with the panel in front before, so a command that leaves that same panel in
        // front makes the wait time out.
        ListItem before = c.front();
        c.pendingCommand = code;
        until(() -> c.front() != before && !c.front().loading);
        return c.front();
    }

    /** Runs a command that the app refuses with the notice, and dismisses it. */
    static void refused(int code, String notice) throws Exception {
        // The wait ends only when c.statusMessage equals the notice exactly.
        c.pendingCommand = code;
        until(() -> notice.equals(c.statusMessage));
        ok();
    }

    static int count(ListItem p, String name) {
        // Counts entries whose name starts with the prefix.
        int n = 0;
        for (int i = 0; i < p.entries.size(); i++) {
            if (((Addressable) p.entries.elementAt(i)).getName().startsWith(name)) n++;
        }
        return n;
    }

    static void pick(ListItem p, String name) {
        // There is no bound on the scan: with no matching entry, elementAt runs past the end and
        // throws.
        int i = 0;
        while (!((Addressable) p.entries.elementAt(i)).getName().startsWith(name)) i++;
        ClientHarness.select(p, i);
    }

    static ListItem fire(ListItem p, String name) throws Exception {
        // 2032 opens the selected row.
        pick(p, name);
        return go(2032);
    }

    static GameRoomItem category(String name) throws Exception {
        // Categories are rows of the main menu, the first panel in c.items; 2030 opens one as a
        // GameRoomItem.
        pick((ListItem) c.items.elementAt(0), name);
        return (GameRoomItem) go(2030);
    }

    /** Runs a command on the panel and waits until the panel is closed. */
    static void close(ListItem p, int code) throws Exception {
        // Selecting the first row puts the panel in front so the command acts on it.
        ClientHarness.select(p, 0);
        c.pendingCommand = code;
        until(() -> !c.items.contains(p));
    }

    /** Runs a command that opens a form, and types the text into its field. */
    static void form(int code, String text) throws Exception {
        // Waits for a form other than the one before, so text never goes into a stale form.
        Object old = c.inputForm;
        ClientHarness.start(code);
        until(() -> c.inputForm != old && c.inputForm != null);
        ((TextField) c.inputForm.get(0)).setString(text);
    }

    static void ok() throws Exception {
        // Command 2 dismisses the current notice; it is done when statusMessage is null again.
        c.pendingCommand = 2;
        until(() -> c.statusMessage == null);
    }

    static Object event(Vector m) {
        // Game events carry their name as element 0 of the vector at element 2, for example
        // "ready" or "logout".
        return ((Vector) m.elementAt(2)).elementAt(0);
    }

    static ClientHarness.Wire budi() throws Exception {
        return ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
    }

    @Test
    public void roomsTalkRulesLinkAndLeave() throws Exception {
        // the game icons came at sign-in (49 -> 45 -> 48) and are kept
        assertTrue(c.customIcons.length == 3 && c.customIcons[2] != null && TextUtil.hasBytes("papayagameicons1"));
        ListItem menu = (ListItem) c.items.elementAt(0);
        // The category appears once in the menu.
        assertEquals(1, count(menu, "Kartu"));
        GameRoomItem root = category("Tempat Game");
        assertTrue(ClientHarness.shows(root.entries, "Catur"));
        close(root, 9520);
        GameRoomItem cat = category("Kartu");
        pick(cat, "VIP");
        // Entering the VIP room is refused with a notice, and no panel opens.
        refused(2032, "Tidak boleh masuk ke kamar ini");
        pick(cat, "Ruang Kartu");
        // 2142 on the room row opens its rules page; the row named "Cara main" opens a panel of
        // kind 6.
        assertEquals("Aturan Remi", go(2142).label);
        close(c.front(), 1206);
        assertEquals(6, fire(cat, "Cara main").kind);
        close(c.front(), 1206);
        GameRoomItem room = (GameRoomItem) fire(cat, "Ruang Kartu");
        assertTrue(ClientHarness.shows(room.players, "Ani"));
        ClientHarness.Wire b = budi();
        // B enters the room with kind 65; element 2 of B's kind-40 answer is a vector of two, and
        // A's player list gains B.
        b.poll(ClientHarness.v(65, room.id));
        assertEquals(2, ((Vector) b.await(40).elementAt(2)).size());
        until(() -> ClientHarness.shows(room.players, "Budi"));
        // a private chat with a player lets his lines in
        int at = room.cursor, i = 0;
        // With no player selected, the private chat option is absent; on B's row it is offered and
        // opens a kind-11 panel.
        ClientHarness.select(room, -1);
        assertFalse(ClientHarness.option("Chat pribadi"));
        while (!((Addressable) room.players.elementAt(i)).getName().startsWith("Budi")) i++;
        ClientHarness.select(room, i);
        assertTrue(ClientHarness.option("Chat pribadi"));
        until(() -> ClientHarness.front().kind == 11);
        ListItem chat = ClientHarness.front();
        // B's kind-32 private line appears in that panel.
        b.poll(ClientHarness.v(32, ClientHarness.uidA, "psst", 0, 0));
        until(() -> chat.kind == 11 && ClientHarness.shows(chat.entries, "psst"));
        close(chat, 9701);
        // Puts the room's cursor back where it was before the private chat, then types a line to
        // the room.
        ClientHarness.select(room, at);
        ClientHarness.start(1014);
        ClientHarness.type("halo semua");
        // B receives A's room line, prefixed with A's name, at index 1 of element 2 of a kind-41
        // message.
        assertEquals("Ani: halo semua", ((Vector) b.await(41).elementAt(2)).elementAt(1));
        b.poll(ClientHarness.v(34, room.id, "hai Ani"));
        until(() -> ClientHarness.shows(room.messages, "Budi: hai Ani"));
        close(room, 9520);
        // Leaving the room sends B a kind-39 "logout" event.
        assertEquals("logout", event(b.await(39)));
        b.close();
        close(cat, 9520);
    }

    @Test
    public void tableReadyGameAndLeave() throws Exception {
        GameRoomItem cat = category("Kartu");
        // 1097 opens the category's table list, which holds one entry at first.
        GameRoomItem list = (GameRoomItem) go(1097);
        assertEquals(1, list.entries.size());
        // 2045 asks for the table name and 2046 creates the table, which opens with A as a player
        // while the list grows to two.
        form(2045, "Meja Ani");
        GameRoomItem table = (GameRoomItem) go(2046);
        assertNull(c.statusMessage);
        assertEquals("Meja Ani", table.label);
        assertTrue(list.entries.size() == 2 && ClientHarness.shows(table.players, "Ani"));
        ClientHarness.Wire b = budi();
        b.poll(ClientHarness.v(65, table.id));
        b.await(40);
        // 1006 and 4016 each reach B as kind-39 events, in order: ready, notready, ready.
        ClientHarness.start(1006);
        assertEquals("ready", event(b.await(39)));
        ClientHarness.start(4016);
        assertEquals("notready", event(b.await(39)));
        ClientHarness.start(1006);
        assertEquals("ready", event(b.await(39)));
        // B's kind 36 starts the game; A's game screen (kind 9) is bound to the table's id, and
        // the table's readyState is 1.
        b.poll(ClientHarness.v(36, table.id));
        b.await(21);
        until(() -> c.front().kind == 9);
        GameScreen game = (GameScreen) c.front();
        assertEquals(table.id, game.roomRef);
        assertEquals(1, table.readyState);
        assertTrue(ClientHarness.shows(c.shownList(game), "Budi 0") && ClientHarness.shows(game.entries, "Menunggu"));
        // 3013 and 3014 each change the game screen's line in its shown list.
        c.pendingCommand = 3013;
        until(() -> ClientHarness.shows(c.shownList(game), "Main, score 0, kursi 1"));
        c.pendingCommand = 3014;
        until(() -> ClientHarness.shows(c.shownList(game), "Berhenti"));
        // Closing the game with 9515 sends B kind 64 with 1 at element 2; B's kind-39 events are
        // then read until "finish" arrives.
        close(game, 9515);
        assertEquals(1, b.await(64).elementAt(2));
        while (!"finish".equals(event(b.await(39)))) {
        }
        // After the game the table clears flag bit 32 and returns to readyState 0.
        until(() -> (table.flags & 32) == 0 && table.readyState == 0);
        close(table, 9520);
        // Leaving the table sends B kind 76 carrying the table id.
        assertEquals(table.id, b.await(76).elementAt(1));
        b.close();
        close(list, 9520);
        close(cat, 9520);
    }

    @Test
    public void inviteDeclineQueueAccept() throws Exception {
        ClientHarness.Wire b = budi();
        Hashtable f = new Hashtable();
        // A contact for B built from name, number and member id (field 100); it sits in the
        // friends panel only while the invitation is made.
        f.put(new Integer(0), "Budi");
        f.put(new Integer(7), ClientHarness.PHONE_B);
        f.put(new Integer(100), new Integer(ClientHarness.uidB));
        Buddy budi = new Buddy(f);
        ListItem friends = ClientHarness.panel(2, null);
        friends.entries.addElement(budi);
        ClientHarness.select(friends, friends.entries.indexOf(budi));
        // 7 with choice 1 sends the game invitation; B's kind-46 message carries A's name at 2, an
        // id at 3 and 2 at 4.
        ClientHarness.start(7);
        ClientHarness.choose(1);
        friends.entries.removeElement(budi);
        Vector invite = (Vector) b.await(46).elementAt(1);
        assertEquals("Ani", invite.elementAt(2));
        assertEquals(2, invite.elementAt(4));
        // B declines with kind 44, quoting element 3 of the invitation and 0.
        b.poll(ClientHarness.v(44, invite.elementAt(3), 0));
        until(() -> "Budi sudah menolak undangan kamu".equals(c.statusMessage));
        ok();
        // two invitations from B: A declines the first, is asked the second next, and accepts it
        b.poll(ClientHarness.v(43, ClientHarness.uidA, 1), ClientHarness.v(43, ClientHarness.uidA, 2));
        // Both invitations arrive together; alert 1021 asks about the first, and declining it
        // sends B kind 47 with 0 at element 4.
        until(() -> c.alertCode == 1021);
        c.answer(false);
        assertEquals(0, ((Vector) b.await(47).elementAt(1)).elementAt(4));
        // The second invitation is asked next, its notice naming the game; accepting sends B kind
        // 21 with the game name and opens the game screen.
        until(() -> String.valueOf(c.statusMessage).indexOf("Catur") > 0);
        c.answer(true);
        assertEquals("Catur", b.await(21).elementAt(1));
        until(() -> c.front().kind == 9);
        close(c.front(), 9515);
        b.await(53);
        b.close();
    }

    @Test
    public void quickPlayAloneAndScores() throws Exception {
        GameRoomItem cards = category("Kartu");
        // 2242 opens a one-player game at once, with no notice.
        GameScreen alone = (GameScreen) go(2242);
        assertEquals("Solitaire", alone.label);
        assertNull(c.statusMessage);
        GameRoomItem chess = category("Catur");
        // 2034 in the chess category joins a table that starts by itself; a second 2034 finds no
        // table and is refused.
        GameRoomItem table = (GameRoomItem) go(2034);
        assertTrue(ClientHarness.shows(table.messages, "game akan mulai otomatis"));
        ClientHarness.select(chess, 0);
        refused(2034, "Meja tidak ada");
        // a free table that may not be entered: the refusal stays up
        ClientHarness.receive(51, 0, ClientHarness.v(99, "Meja Tutup", 0, chess.id, 1, 0, 2, 2, 2));
        // The faked kind-51 listing offers a free table that may not be entered, and its refusal
        // notice stays until ok() dismisses it.
        until(() -> "Tidak boleh masuk ke kamar ini".equals(c.statusMessage));
        ok();
        ClientHarness.Wire b = budi();
        // B joining starts the game: the game screen replaces the one-player screen and a Score
        // panel opens.
        b.poll(ClientHarness.v(65, table.id));
        b.await(21);
        until(() -> c.front().kind == 9 && !c.items.contains(alone) && ClientHarness.panel(6, "Score") != null);
        // B's kind 81 ends the game, and its screen closes.
        b.poll(ClientHarness.v(81, table.id));
        until(() -> ClientHarness.panel(9, null) == null);
        ClientHarness.select(chess, 0);
        // 1098 opens the scores with a row for A; 2150 opens a kind-6 page.
        ActionScreen score = (ActionScreen) go(1098);
        assertTrue(ClientHarness.shows(score.entries, "Ani: "));
        ClientHarness.select(chess, 0);
        assertEquals(6, go(2150).kind);
        // a score with a fourth field shows this game's board alone
        ClientHarness.select(cards, 0);
        GameScreen solo = (GameScreen) go(2242);
        int at = c.items.indexOf(solo);
        // A kind-53 score for the one-player game, with 2 and 1 after its id, replaces that game's
        // panel at the same index with a scores page whose key ends "&all=0".
        ClientHarness.receive(53, solo.id, 2, 1);
        assertTrue(((ActionScreen) c.items.elementAt(at)).key.toString().endsWith("&all=0"));
        // Closes the kind-6 panels one per pass until none is left.
        for (ListItem p; (p = ClientHarness.panel(6, null)) != null;) close(p, 1206);
        b.close();
        close(table, 9520);
        close(chess, 9520);
        close(cards, 9520);
    }

    @Test
    public void searchRefusalsAndTableEndedByOwner() throws Exception {
        ClientHarness.Wire b = budi();
        // B creates three tables; the first kind-43 answer holds the id of the table B then
        // enters.
        for (int i = 1; i <= 3; i++) b.poll(ClientHarness.v(41, "Meja Budi " + i, 11, 9, 1, 0));
        b.poll(ClientHarness.v(65, ((Vector) b.await(43).elementAt(2)).elementAt(0)));
        GameRoomItem cat = category("Kartu");
        GameRoomItem list = (GameRoomItem) go(1097);
        // With B's tables in place, A's attempt to create one is refused.
        refused(2045, "GC penuh, tidak bisa buat.");
        // 4035 opens a form; once 4044 shows a notice in item 0, the search text goes into item 1,
        // and the second 4044 runs the search, which finds one table.
        form(4035, " ");
        ClientHarness.start(4044);
        until(() -> c.inputForm.get(0) instanceof StringItem);
        ((TextField) c.inputForm.get(1)).setString("budi 1");
        GameRoomItem found = (GameRoomItem) go(4044);
        until(() -> c.statusMessage == null);
        assertEquals(1, found.entries.size());
        // 4036 searches players; the hit shows B with B's table, and opening it enters that table.
        form(4036, "bud");
        GameRoomItem players = (GameRoomItem) go(4045);
        assertTrue(ClientHarness.shows(players.entries, "Budi Meja Budi 1"));
        GameRoomItem table = (GameRoomItem) fire(players, "Budi");
        assertTrue(ClientHarness.shows(table.players, "Budi"));
        // B ending the table with kind 35 closes A's panel for it.
        b.poll(ClientHarness.v(35, table.id));
        until(() -> !c.items.contains(table));
        // its row, fired from the list, is refused; no listing's selection moves
        pick(list, "Meja Budi 1");
        // Opening the ended table's row from the list is refused, and neither the list's cursor
        // nor the category's cursor, set to 3, moves.
        int row = list.cursor;
        cat.cursor = 3;
        refused(2032, "Meja game sudah dihapus");
        assertEquals(row, list.cursor);
        assertEquals(3, cat.cursor);
        b.close();
        close(players, 1206);
        close(list, 9520);
        close(cat, 9520);
    }
}
