import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The connection, signing in, registering, signing out, help pages. */
public class SessionTest {
    /**
     * Set once for the whole class, so sessionId, nickname, items and statusMessage carry over
     * from one test method to the next.
     */
    static ChatCanvas c;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
    }

    @Test
    public void retryAfterFailedConnection() throws Exception {
        // The later waits treat status 2 as connected, so the test must start in that state.
        assertEquals(2, PanelScreen.status());
        ClientHarness.server.stop();
        c.reconnect();
        // With the server stopped, reconnect ends on a Form titled "Sambungan gagal", and
        // PanelScreen.task then takes the retry command.
        ClientHarness.waitFor(() -> Papaya.display.getCurrent() instanceof Form
                && "Sambungan gagal".equals(((Form) Papaya.display.getCurrent()).getTitle()), 5000);
        // Saved before the retry so the wait below can prove that a fresh sign-in produced a
        // different session id.
        String sid = c.sessionId;
        // The server listens again on the same port before the retry fires; otherwise the retry
        // would fail as well.
        ClientHarness.server.listen(ClientHarness.server.port());
        ((HttpTask) PanelScreen.task).commandAction(new Command("Coba lagi", Command.SCREEN, 1), null);
        ClientHarness.waitFor(() -> PanelScreen.status() == 2 && !sid.equals(c.sessionId), 5000);
        // After success the canvas itself must be the current screen again, not the failure form.
        assertSame(c, Papaya.display.getCurrent());
        // the operator moves the app to another host name (201): it connects there and signs in again
        for (String host : new String[] { "localhost", "127.0.0.1" }) {
            // Each pass waits for a new session id and for serverHost to equal the host just sent,
            // so both hops are confirmed.
            String old = c.sessionId;
            MessagingTest.admin("move " + host);
            ClientHarness.waitFor(() -> PanelScreen.status() == 2 && !old.equals(c.sessionId)
                    && host.equals(((HttpTask) PanelScreen.task).serverHost), 5000);
        }
    }

    @Test
    public void packetsWaitWhileTheServerIsAway() throws Exception {
        ClientHarness.server.stop();
        // Sent while the server is down; the server's code 12 handler stores the text as the
        // account's blog, which the last assertion checks.
        PanelScreen.send(ClientHarness.v(12, "di luar"));
        Thread.sleep(1500);
        // The test treats send(null) returning true as packets still queued; 1500 ms later the
        // packet must still be waiting.
        assertTrue(PanelScreen.send(null));
        ClientHarness.server.listen(ClientHarness.server.port());
        ClientHarness.waitFor(() -> !PanelScreen.send(null), 5000);
        assertEquals("di luar", ClientHarness.server.accounts.get(ClientHarness.uidA).blog);
    }

    @Test
    public void registerActivateSignOutSignIn() throws Exception {
        ClientHarness.run(2201);
        // Running 2201 must raise alert 2202 before answer(true) confirms it.
        assertEquals(2202, c.alertCode);
        c.answer(true);
        ClientHarness.waitFor(() -> ClientHarness.welcome() != null && c.sessionId == null, 5000);
        ActionScreen page = ClientHarness.welcome();
        assertEquals(1, c.items.indexOf(page));
        ClientHarness.waitFor(() -> !page.loading && ClientHarness.submitRow(page, 1) != null, 5000);
        // register a new number, then activate it with the code the gateway "sent"
        String[] phone = null;
        // Keeps the value of each ActionItem whose value is a String[], and resets it when submit
        // row 0 is passed. phone therefore ends as the last field between submit rows 0 and 1.
        for (int i = 0; i < page.entries.size(); i++) {
            Object r = page.entries.elementAt(i);
            if (r == ClientHarness.submitRow(page, 0)) {
                phone = null;
            } else if (r instanceof ActionItem && ((ActionItem) r).value instanceof String[]) {
                phone = (String[]) ((ActionItem) r).value;
            } else if (r == ClientHarness.submitRow(page, 1)) {
                break;
            }
        }
        // Index 1 of a field array holds its value, so writing there types into the form.
        phone[1] = "6283333333";
        page.activate(ClientHarness.submitRow(page, 1));
        ClientHarness.waitFor(() -> ClientHarness.server.activationCode("6283333333") != null
                && ClientHarness.welcome() != null && ClientHarness.field(ClientHarness.welcome(), "code") != null, 5000);
        ActionScreen act = ClientHarness.welcome();
        ClientHarness.field(act, "code")[1] = ClientHarness.server.activationCode("6283333333");
        ClientHarness.field(act, "password")[1] = "pw3";
        ClientHarness.field(act, "name")[1] = "Cici";
        act.activate(ClientHarness.submitRow(act, 0));
        ClientHarness.waitFor(() -> c.alertCode == 2025, 5000);
        assertEquals("Cici", c.nickname);
        // The menu must show the new nickname and no longer the previous account's.
        assertTrue(ClientHarness.shows(c.menuEntries, "Blog kecilku:Cici") && !ClientHarness.shows(c.menuEntries, "Blog kecilku:Ani"));
        c.answer(false);
        ClientHarness.settle();
        assertNull(ClientHarness.welcome());
        assertEquals(2, ((ListItem) c.items.elementAt(1)).kind);
        // Rumahku: a new name and e-mail (104), a code for a new number (100), the change (102) signs in with it
        ClientHarness.run(2005);
        ActionScreen home = (ActionScreen) ClientHarness.front();
        ClientHarness.waitFor(() -> !home.loading && ClientHarness.field(home, "email") != null, 5000);
        ClientHarness.field(home, "name")[1] = "Cici Ayu";
        ClientHarness.field(home, "email")[1] = "cici@example.org";
        home.activate(ClientHarness.submitRow(home, 0));
        ClientHarness.waitFor(() -> "Cici Ayu".equals(c.nickname), 5000);
        ClientHarness.field(home, "phone")[1] = "6284444444";
        // The first activation carries only the new number and asks for a code. The second, with
        // password and code, changes the number and signs in under a new session id.
        home.activate(ClientHarness.submitRow(home, 1));
        ClientHarness.waitFor(() -> String.valueOf(c.statusMessage).endsWith("\"6284444444\""), 5000);
        ClientHarness.field(home, "password")[1] = "pw3";
        ClientHarness.field(home, "code")[1] = ClientHarness.server.activationCode("6284444444");
        String sid = c.sessionId;
        home.activate(ClientHarness.submitRow(home, 1));
        ClientHarness.waitFor(() -> !sid.equals(c.sessionId) && "6284444444".equals(c.phone), 5000);
        // The e-mail saved before the change must stay with the account under its new number.
        assertEquals("cici@example.org", ClientHarness.server.byPhone("6284444444").email);
        // sign out, a wrong password is refused, the right one signs in
        ClientHarness.run(2201);
        c.answer(true);
        ClientHarness.waitFor(() -> ClientHarness.welcome() != null && !ClientHarness.welcome().loading, 5000);
        ClientHarness.field(ClientHarness.welcome(), "phone")[1] = ClientHarness.PHONE_A;
        ClientHarness.field(ClientHarness.welcome(), "password")[1] = "salah";
        ClientHarness.welcome().activate(ClientHarness.submitRow(ClientHarness.welcome(), 0));
        ClientHarness.waitFor(() -> "Sign in gagal, ID/PW salah".equals(c.statusMessage), 5000);
        c.statusMessage = null;
        ClientHarness.signIn(ClientHarness.PHONE_A, ClientHarness.PASS_A);
        ClientHarness.waitFor(() -> c.alertCode == 2025, 5000);
        c.answer(true);
        ClientHarness.settle();
        assertNull(ClientHarness.welcome());
        assertEquals("Ani", c.nickname);
    }

    @Test
    public void helpPages() throws Exception {
        int[] codes = { 9910, 9920, 9930, 9950, 9960, 9970, 9980, 9990 };
        for (int i = 0; i < codes.length; i++) {
            // Each help code must open a page titled Bantuan whose rows include one shown as a
            // single space. Code 1206 must then close it, bringing the item count back to this
            // value.
            int tabs = c.items.size();
            ClientHarness.run(codes[i]);
            ListItem page = ClientHarness.front();
            assertEquals("Bantuan", page.label);
            ClientHarness.waitFor(() -> !page.loading && page.entries.size() > 0, 5000);
            assertTrue(ClientHarness.shows(page.entries, " "));
            ClientHarness.run(1206);
            assertEquals(tabs, c.items.size());
        }
    }
}
