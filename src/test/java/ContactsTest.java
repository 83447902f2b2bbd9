/*
 * Drives one shared app instance through contact features: presence from a second session (a Wire
 * signed in as B), the offline filter, search and sort, the edit form, sync and wipe, chat with
 * smileys, saving a stranger's number, and status and mini-blog lines. Helpers find contacts by
 * name in c.contacts and form fields by label in c.editForm. Numbered commands run through
 * ClientHarness, and record() reads A's stored contacts on the server for comparison. The canvas
 * is set up once in up() and every test reuses it. So contact() adds a contact only when it is
 * missing, and several tests delete what they add or run a toggle twice to leave it as it was.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Contacts with presence, search and sort, editing, sync, chat, status and mini-blog. */
public class ContactsTest {
    /**
     * The one canvas all tests here share; contacts, sort order and the offline filter carry over
     * from one test to the next.
     */
    static ChatCanvas c;
    /**
     * The kind-2 panel whose rows the tests select; row indexes come from c.shownList(list), which
     * follows the filters, not from c.contacts.
     */
    static ListItem list;
    /**
     * B's number with the leading plus, the form in which contacts are typed into the edit form.
     */
    static final String B = "+" + ClientHarness.PHONE_B;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
        // Taken once for the class, so every test works on this same panel object.
        list = ClientHarness.panel(2, null);
    }

    static Buddy find(String name) {
        // Linear scan by exact name that returns the first match or null; contact() uses the null
        // to decide whether to add, and tests use it to check deletion.
        for (int i = 0; i < c.contacts.size(); i++) {
            if (((Buddy) c.contacts.elementAt(i)).getName().equals(name)) return (Buddy) c.contacts.elementAt(i);
        }
        return null;
    }

    static TextField field(String label) {
        for (int i = 0; i < c.editForm.size(); i++) {
            // Form labels carry a trailing colon, so field("HP") matches the item labelled "HP:";
            // null comes back when the field is not on the form, as after clearing one.
            if (c.editForm.get(i).getLabel().equals(label + ":")) return (TextField) c.editForm.get(i);
        }
        return null;
    }

    /** Waits for the edit form and types the label/text pairs into it. */
    static void fill(String... pairs) throws Exception {
        // The form is built after the command runs, so typing waits until it exists and is the
        // screen shown.
        ClientHarness.waitFor(() -> c.editForm != null && Papaya.display.getCurrent() == c.editForm, 5000);
        // Pairs are label then text; an odd count fails on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) field(pairs[i]).setString(pairs[i + 1]);
    }

    /** A's contact of that name, added through 20 -> form -> 110 when missing. */
    static Buddy contact(String name, String phone) throws Exception {
        // Adds only when no contact of that name exists, so repeated calls across tests reuse the
        // first one.
        if (find(name) == null) {
            ClientHarness.start(20);
            fill("Nama", name, "HP", phone);
            ClientHarness.run(110);
            ClientHarness.waitFor(() -> find(name) != null, 5000);
            // Saving a number that is not a member's raises alert 17, the question whether to
            // invite it; answering no dismisses it.
            if (c.alertCode == 17) yes(false);
        }
        return find(name);
    }

    static void yes(boolean yes) throws Exception {
        // The answer counts as handled once the app has taken the command it queued, which shows
        // as pendingCommand returning to -1.
        c.answer(yes);
        ClientHarness.waitFor(() -> c.pendingCommand == -1, 5000);
        ClientHarness.settle();
    }

    static void fire(ListItem panel, Object row) throws Exception {
        // The row index comes from the shown list, and the command is the one the app reports for
        // that row, so the test need not know which code opens it.
        ClientHarness.select(panel, c.shownList(panel).indexOf(row));
        ClientHarness.run(c.fireCode(panel, (Addressable) row));
    }

    static void close(ListItem panel) throws Exception {
        // Selecting the panel's first row makes 1206 act on that panel.
        ClientHarness.select(panel, 0);
        ClientHarness.run(1206);
    }

    static StandInServer.Contact record(String name) {
        // Field 0 of a stored record holds the name; name.equals skips records that have no field
        // 0.
        for (StandInServer.Contact r : ClientHarness.server.byUid(ClientHarness.uidA).contacts.values()) {
            if (name.equals(r.fields.get(0))) return r;
        }
        return null;
    }

    @Test
    public void presenceAndOfflineFilter() throws Exception {
        Buddy b = contact("Budi", B);
        // B signing in on a Wire is what turns the contact's status to 1.
        ClientHarness.Wire w = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
        ClientHarness.waitFor(() -> b.getStatus() == 1, 5000);
        // Command 4 toggles the hiding of offline contacts: this run turns hiding on, so B is
        // shown only while online, and the run after B leaves turns it off again.
        ClientHarness.run(4);
        assertTrue(c.shownList(list).contains(b));
        w.close();
        ClientHarness.waitFor(() -> b.getStatus() == 0, 5000);
        assertFalse(c.shownList(list).contains(b));
        ClientHarness.run(4);
        assertTrue(c.shownList(list).contains(b));
        ClientHarness.select(list, 0);
        // The first 9502 clears the list's cursor to -1; the second leaves the app's selected
        // index at 0.
        ClientHarness.run(9502);
        assertEquals(-1, list.cursor);
        ClientHarness.run(9502);
        assertEquals(0, c.selectedIndex);
    }

    @Test
    public void searchAndSort() throws Exception {
        // The second contact is the only one whose name matches "cic"; both may already exist from
        // earlier tests.
        Buddy b = contact("Budi", B), x = contact("Cici", "+62 899 1234567");
        ClientHarness.select(list, 0);
        ClientHarness.start(70);
        ClientHarness.type("cic");
        assertEquals(1, c.searchResults.size());
        assertSame(x, c.searchResults.elementAt(0));
        // An empty search leaves the previous single result in place; command 3 then sets
        // searchResults to null.
        ClientHarness.start(70);
        ClientHarness.type("");
        assertEquals(1, c.searchResults.size());
        ClientHarness.run(3);
        assertNull(c.searchResults);
        // Runs every sort key from 4 down to 0, so the list ends sorted by key 0 for the tests
        // that follow.
        for (int k = 4; k >= 0; k--) {
            ClientHarness.start(80);
            ClientHarness.choose(k);
            // Each adjacent pair must be in non-decreasing order under TextUtil.compare for key k.
            for (int i = 1; i < c.contacts.size(); i++) {
                assertTrue(TextUtil.compare((Buddy) c.contacts.elementAt(i - 1), (Buddy) c.contacts.elementAt(i), k) <= 0);
            }
            // Only key 4 puts the second contact before the first; keys 0 to 3 keep the first
            // contact ahead.
            assertEquals(k == 4, c.contacts.indexOf(x) < c.contacts.indexOf(b));
        }
    }

    @Test
    public void addViewEditDelete() throws Exception {
        // The form reports its first problem in item 0: a missing name on this try, a missing
        // number on the next.
        ClientHarness.start(20);
        fill("HP", "+62 811 0000 001");
        ClientHarness.run(110);
        assertEquals("Kolom nama diperlukan", ((StringItem) c.editForm.get(0)).getText());
        ClientHarness.run(151);
        ClientHarness.start(20);
        fill("Nama", "Dodi");
        ClientHarness.run(110);
        assertEquals("mobile field is required", ((StringItem) c.editForm.get(0)).getText());
        field("HP").setString("+62 811 0000 001");
        ClientHarness.run(110);
        ClientHarness.waitFor(() -> find("Dodi") != null, 5000);
        // The new number is not a member's, so alert 17 comes up and is answered no.
        yes(false);
        Buddy d = find("Dodi");
        ClientHarness.select(list, c.shownList(list).indexOf(d));
        // Command 14 on the selected row opens a form titled with the contact's name.
        ClientHarness.run(14);
        assertEquals("Dodi", ((Form) Papaya.display.getCurrent()).getTitle());
        ClientHarness.run(102);
        // Between the two runs of 112, the clear command removes the Jabatan field, so field()
        // then returns null, and soft key 113 removes one more item, checked by the form shrinking
        // by one.
        ClientHarness.start(112);
        ClientHarness.choose(0);
        fill("Kota", "Bandung");
        c.commandAction(c.clearCommand, field("Jabatan"));
        ClientHarness.waitFor(() -> c.pendingCommand == -1 && field("Jabatan") == null, 5000);
        ClientHarness.start(112);
        ClientHarness.choose(0);
        int n = c.editForm.size();
        ClientHarness.softKey(113);
        ClientHarness.waitFor(() -> c.pendingCommand == -1 && c.editForm.size() == n - 1, 5000);
        ClientHarness.run(110);
        // After saving, A's server record holds the city at field index 5 and nothing at index 3,
        // and the local contact holds field 5 under an Integer key.
        assertEquals("Bandung", record("Dodi").fields.get(5));
        assertNull(record("Dodi").fields.get(3));
        assertEquals("Bandung", d.fields.get(new Integer(5)));
        // a member's number makes the contact a member
        ClientHarness.select(list, c.shownList(list).indexOf(d));
        ClientHarness.run(15);
        // Changing the number to B's, a member's, moves the edited contact into c.chatEntries and
        // out of c.contactsWithoutId.
        field("HP").setString("+" + ClientHarness.PHONE_B);
        ClientHarness.run(110);
        ClientHarness.waitFor(() -> c.chatEntries.contains(d), 5000);
        assertFalse(c.contactsWithoutId.contains(d));
        ClientHarness.select(list, c.shownList(list).indexOf(d));
        // Command 25 deletes the contact both in the app and from A's records on the server.
        ClientHarness.run(25);
        assertNull(find("Dodi"));
        assertNull(record("Dodi"));
    }

    @Test
    public void syncAndWipe() throws Exception {
        contact("Budi", B);
        ClientHarness.Wire w = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
        // 1092, confirmed, empties the local list; of the two rounds of 8 then 2002 that follow,
        // the first leaves B absent and the second brings B back already online, since B's Wire is
        // still signed in.
        ClientHarness.run(1092);
        yes(true);
        assertEquals(0, c.contacts.size());
        ClientHarness.run(8);
        ClientHarness.run(2002);
        assertNull(find("Budi"));
        ClientHarness.run(8);
        ClientHarness.run(2002);
        assertEquals(1, find("Budi").getStatus());
        w.close();
        ClientHarness.waitFor(() -> find("Budi").getStatus() == 0, 5000);
        // 1090 first raises alert 1091; yes empties both the local list and A's contacts on the
        // server.
        ClientHarness.run(1090);
        assertEquals(1091, c.alertCode);
        yes(true);
        assertEquals(0, c.contacts.size());
        assertTrue(ClientHarness.server.byUid(ClientHarness.uidA).contacts.isEmpty());
        // the operator's sync (86) syncs and opens the page of members to recommend
        MessagingTest.admin("sync " + ClientHarness.PHONE_A);
        // The page is recognised by one of its rows and closed again.
        ClientHarness.waitFor(() -> ClientHarness.shows(ClientHarness.front().entries, "Mereka punya No HP kamu"), 5000);
        close(ClientHarness.front());
    }

    @Test
    public void chatWithSmiley() throws Exception {
        Buddy b = contact("Budi", B);
        ClientHarness.Wire w = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
        ClientHarness.waitFor(() -> b.getStatus() == 1, 5000);
        // Firing B's row opens a chat panel whose first data element is the contact itself.
        fire(list, b);
        ListItem chat = ClientHarness.front();
        assertSame(b, chat.data.elementAt(0));
        // Each 3004 opens a text box; the two lines must reach B as kind-3 messages in the order
        // typed.
        ClientHarness.start(3004);
        ClientHarness.type("satu");
        ClientHarness.start(3004);
        ClientHarness.type("dua");
        assertEquals(ClientHarness.v(3, ClientHarness.uidA, "satu"), w.await(3));
        assertEquals(ClientHarness.v(3, ClientHarness.uidA, "dua"), w.await(3));
        // With the contact list selected instead of the chat, the incoming kind-6 line is shown in
        // the chat and marks it changed.
        ClientHarness.select(list, 0);
        w.poll(ClientHarness.v(6, -1, ClientHarness.uidA, "halo"));
        ClientHarness.waitFor(() -> ClientHarness.shows(chat.entries, "halo"), 5000);
        assertTrue(chat.changed);
        ClientHarness.select(chat, 0);
        // 1040 opens the smiley picker, an ImageBank screen; the pictures it shows were stored at
        // sign-in.
        ClientHarness.run(1040);
        ImageBank picker = (ImageBank) Papaya.display.getCurrent();
        // the server's smiley pictures came at sign-in (66 -> 59 -> 67) and were kept on the phone
        assertEquals(ChatCanvas.smileyTable.length, ImageBank.images.length);
        assertNotNull(ImageBank.images[0]);
        assertTrue(TextUtil.hasBytes("papayaemoticons"));
        // FIRE on the picker inserts the first smiley, so the next 3004 text box opens already
        // holding ":)".
        picker.keyPressed(picker.getKeyCode(Canvas.FIRE));
        ClientHarness.start(3004);
        ClientHarness.waitFor(() -> Papaya.display.getCurrent() instanceof TextBox, 5000);
        assertEquals(":)", ((TextBox) Papaya.display.getCurrent()).getString());
        // Typing replaces that text, and B receives the whole line as element 2 of a kind-3
        // message.
        ClientHarness.type(":) ok");
        assertEquals(":) ok", w.await(3).elementAt(2));
        close(chat);
        w.close();
    }

    @Test
    public void messageFromStrangerSavedAsContact() throws Exception {
        // Seeds the sender only when the server does not know the number yet, so a second run does
        // not seed it twice.
        if (ClientHarness.server.byPhone("6285550001") == null) ClientHarness.server.seed("6285550001", "pw3", "Eko", null);
        ClientHarness.Wire e = ClientHarness.Wire.signedIn("6285550001", "pw3");
        int uidE = ClientHarness.server.byPhone("6285550001").uid;
        e.poll(ClientHarness.v(6, -1, ClientHarness.uidA, "hai"));
        // A line from someone who is not a contact opens a kind-4 chat panel labelled with the
        // sender's number.
        ClientHarness.waitFor(() -> ClientHarness.panel(4, "+6285550001") != null, 5000);
        ListItem chat = ClientHarness.panel(4, "+6285550001");
        assertTrue(ClientHarness.shows(chat.entries, "hai"));
        ClientHarness.select(chat, 0);
        ClientHarness.start(3003);
        ClientHarness.type("siapa?");
        assertEquals(ClientHarness.v(3, ClientHarness.uidA, "siapa?"), e.await(3));
        // The chat's "Simpan nomor" option opens the contact form, and only the name is filled in
        // here.
        assertTrue(ClientHarness.option("Simpan nomor"));
        fill("Nama", "Eko");
        ClientHarness.run(110);
        Buddy eko = find("Eko");
        // The saved contact carries the sender's member id under field 100, and the open chat is
        // rebound to it and relabelled with the name.
        assertEquals(new Integer(uidE), eko.fields.get(new Integer(100)));
        assertSame(eko, chat.data.elementAt(0));
        assertEquals("Eko", chat.label);
        close(chat);
        // Deletes the new contact again so later tests do not find it.
        ClientHarness.select(list, c.shownList(list).indexOf(eko));
        ClientHarness.run(25);
        e.close();
    }

    @Test
    public void presenceSurvivesEditAndNewSignInDeletedContactGone() throws Exception {
        Buddy b = contact("Budi", B);
        ClientHarness.Wire w = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
        ClientHarness.waitFor(() -> b.getStatus() == 1, 5000);
        // an edit answers kind 1, which clears the presence until the server tells it again
        ClientHarness.select(list, c.shownList(list).indexOf(b));
        ClientHarness.run(15);
        fill("Nama", "Budi");
        // Saving the edit is answered with kind 1, and the wait requires the status to come back
        // to 1 afterwards.
        ClientHarness.run(110);
        ClientHarness.waitFor(() -> b.getStatus() == 1, 5000);
        // a message while the chat is not open opens it
        w.poll(ClientHarness.v(6, -1, ClientHarness.uidA, "ping"));
        ClientHarness.waitFor(() -> c.findPanelByRef(b) != null, 5000);
        close(c.findPanelByRef(b));
        // A's session ends on the server; signed in again, A counts B's presence once
        synchronized (ClientHarness.server) {
            // Ends A's session while holding the server object's monitor; the client signs in
            // again by itself, which the wait of up to 8 s checks.
            ClientHarness.server.endSession(ClientHarness.server.byUid(ClientHarness.uidA).session);
        }
        ClientHarness.waitFor(() -> ClientHarness.server.byUid(ClientHarness.uidA).session != null, 8000);
        ClientHarness.settle();
        // After the new sign-in, closing B's single Wire must take B offline, which fails if B's
        // presence had been counted twice.
        w.close();
        ClientHarness.waitFor(() -> b.getStatus() == 0, 5000);
        // a contact deleted from the whole list is gone from the list of those online too
        w = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
        ClientHarness.waitFor(() -> b.getStatus() == 1, 5000);
        ClientHarness.select(list, c.shownList(list).indexOf(b));
        ClientHarness.run(25);
        // With offline hiding on, the deleted contact is absent from the shown list; the second 4
        // turns hiding off again.
        ClientHarness.run(4);
        assertFalse(c.shownList(list).contains(b));
        ClientHarness.run(4);
        w.close();
    }

    @Test
    public void statusAndBlog() throws Exception {
        Buddy b = contact("Budi", B);
        ClientHarness.Wire w = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
        Hashtable ani = new Hashtable();
        // Fields 0 and 7 hold A's name and number; B sends them as kind 17, and B's kind-1 answer
        // is kept in added.
        ani.put(0, "Ani");
        ani.put(7, "+" + ClientHarness.PHONE_A);
        w.poll(ClientHarness.v(17, ani));
        Vector added = w.await(1);
        // Two runs of 13 send B two different messages, 72 then 29, each with A's uid.
        ClientHarness.run(13);
        assertEquals(ClientHarness.v(72, ClientHarness.uidA), w.await(72));
        ClientHarness.run(13);
        assertEquals(ClientHarness.v(29, ClientHarness.uidA), w.await(29));
        ListItem menu = (ListItem) c.items.elementAt(0);
        ActionItem mine = null;
        // Finds A's own mini-blog row in the main menu by its name prefix.
        for (int i = 0; i < c.menuEntries.size(); i++) {
            if (((Addressable) c.menuEntries.elementAt(i)).getName().startsWith("Blog kecilku")) mine = (ActionItem) c.menuEntries.elementAt(i);
        }
        ClientHarness.select(menu, c.menuEntries.indexOf(mine));
        // 2100 on that row posts the typed line; B receives it as kind 15 with A's uid and name.
        ClientHarness.start(2100);
        ClientHarness.type("lagi makan");
        assertEquals(ClientHarness.v(15, ClientHarness.uidA, "Ani", "lagi makan"), w.await(15));
        // A kind-12 status from B becomes a menu row of the contact's name and status and is
        // stored in the contact's note.
        w.poll(ClientHarness.v(12, "di kantor"));
        ClientHarness.waitFor(() -> ClientHarness.shows(c.menuEntries, "Budi di kantor"), 5000);
        assertEquals("di kantor", b.note);
        for (int i = 0; i < c.menuEntries.size(); i++) {
            if (((Addressable) c.menuEntries.elementAt(i)).getName().equals("Budi di kantor")) fire(menu, c.menuEntries.elementAt(i));
        }
        ListItem chat = ClientHarness.front();
        assertSame(b, chat.data.elementAt(0));
        // Firing that row opens B's chat, whose first line is that status text.
        assertEquals("Budi di kantor", ((ChatLine) chat.entries.elementAt(0)).text);
        close(chat);
        // The page 2102 opens loads asynchronously, so the wait needs loading to end before its
        // rows are checked.
        ClientHarness.run(2102);
        ListItem page = ClientHarness.front();
        ClientHarness.waitFor(() -> !page.loading && ClientHarness.shows(page.entries, "Budi di kantor"), 5000);
        close(page);
        // Sends kind 19 with element 1 of the earlier kind-1 answer before B signs out.
        w.poll(ClientHarness.v(19, added.elementAt(1)));
        w.close();
    }
}
