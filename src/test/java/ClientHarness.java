import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

/**
 * Runs the MIDlet once per JVM inside MicroEmulator (headless) against the stand-in server, and
 * drives it as a user would: command codes, fired rows, text boxes and choice lists. Accounts A
 * (Ani) and B (Budi) are seeded; A signs in through the welcome page. Wire is a second client
 * speaking the same protocol, for the other side of a conversation.
 */
final class ClientHarness {
    static final String PHONE_A = "6281111111", PASS_A = "pw1";
    static final String PHONE_B = "6282222222", PASS_B = "pw2";
    static StandInServer server;
    static ChatCanvas canvas;
    static int uidA, uidB;

    /** Starts the server and the MIDlet once; A is signed in when it returns. */
    static synchronized ChatCanvas app() throws Exception {
        if (canvas == null) {
            server = StandInServer.start(0);
            uidA = server.seed(PHONE_A, PASS_A, "Ani", "ani@example.org");
            uidB = server.seed(PHONE_B, PASS_B, "Budi", "budi@example.org");
            File jad = File.createTempFile("app", ".jad");
            jad.deleteOnExit();
            FileWriter w = new FileWriter(jad);
            w.write("Server-Host: 127.0.0.1\nServer-Port: " + server.port() + "\n");
            w.close();
            org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad",
                    jad.getPath(), "--impl", "org.microemu.cldc.file.FileSystem", "Papaya" });
            waitFor(() -> ChatCanvas.instance != null && welcome() != null, 10000);
            canvas = ChatCanvas.instance;
            signIn(PHONE_A, PASS_A);
            waitFor(() -> canvas.alertCode == 2025, 5000);
            canvas.answer(false);
            settle();
        }
        return canvas;
    }

    static ActionScreen welcome() {
        ChatCanvas c = ChatCanvas.instance;
        for (int i = 0; i < c.items.size(); i++) {
            Object p = c.items.elementAt(i);
            if (p instanceof ActionScreen && "Selamat Datang".equals(((ActionScreen) p).label)) {
                return (ActionScreen) p;
            }
        }
        return null;
    }

    /** Fills the sign-in form of the welcome page and submits it. */
    static void signIn(String phone, String password) throws Exception {
        ActionScreen page = welcome();
        waitFor(() -> !page.loading && field(page, "password") != null, 5000);
        field(page, "phone")[1] = phone;
        field(page, "password")[1] = password;
        page.activate(submitRow(page, 0));
        waitFor(() -> password.equals(canvas == null ? ChatCanvas.instance.password : canvas.password)
                && ChatCanvas.instance.sessionId != null && ChatCanvas.instance.sessionId.length() > 0, 5000);
    }

    /** The value pair {name, value, type, label} of the first field of that name on a page. */
    static String[] field(ActionScreen page, String name) {
        for (int i = 0; i < page.entries.size(); i++) {
            Object r = page.entries.elementAt(i);
            if (r instanceof ActionItem && ((ActionItem) r).value instanceof String[]
                    && name.equals(((String[]) ((ActionItem) r).value)[0])) {
                return (String[]) ((ActionItem) r).value;
            }
        }
        return null;
    }

    /** The n-th submit row of a page. */
    static ActionItem submitRow(ActionScreen page, int n) {
        for (int i = 0; i < page.entries.size(); i++) {
            Object r = page.entries.elementAt(i);
            if (r instanceof ActionItem && ((ActionItem) r).value instanceof Vector && n-- == 0) {
                return (ActionItem) r;
            }
        }
        return null;
    }

    /** Runs a command code as the user's menu, option or key would, and waits until it is done. */
    static void run(int code) throws Exception {
        canvas.pendingCommand = code;
        waitFor(() -> canvas.pendingCommand == -1, 5000);
        settle();
    }

    /** Starts a command that asks for text or a choice, without waiting for it. */
    static void start(int code) {
        canvas.pendingCommand = code;
    }

    /** Presses the soft key (or menu row) of the shown screen's own command of that code, as the emulator shows them. */
    static void softKey(int code) {
        org.microemu.DisplayAccess d = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (Object o : d.getCurrentUI().getCommandsUI()) {
            Command k = ((org.microemu.device.ui.CommandUI) o).getCommand();
            if (k.getPriority() == code) {
                d.commandAction(k, d.getCurrent());
                return;
            }
        }
        assertTrue("no soft key " + code, false);
    }

    /** Types text into the text box the app is showing and presses OK. */
    static void type(String text) throws Exception {
        waitFor(() -> Papaya.display.getCurrent() instanceof TextBox, 5000);
        ((TextBox) Papaya.display.getCurrent()).setString(text);
        Papaya.midlet.commandAction(new Command("OK", Command.OK, 1), null);
        settle();
    }

    /** Picks entry n of the choice list the app is showing. */
    static void choose(int n) throws Exception {
        waitFor(() -> Papaya.display.getCurrent() instanceof javax.microedition.lcdui.List, 5000);
        javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) Papaya.display.getCurrent();
        l.setSelectedIndex(n, true);
        Papaya.midlet.commandAction(new Command("Pilih", Command.OK, 1), l);
        settle();
    }

    /** Opens the options of the panel in front and picks the one of that label, as the soft key would; false when it isn't offered. */
    static boolean option(String label) throws Exception {
        canvas.showOptions();
        waitFor(() -> Papaya.display.getCurrent() instanceof javax.microedition.lcdui.List, 5000);
        javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) Papaya.display.getCurrent();
        int i = l.size() - 1;
        while (i >= 0 && !label.equals(l.getString(i))) i--;
        if (i >= 0) l.setSelectedIndex(i, true);
        canvas.commandAction(new Command("Pilih", Command.OK, i < 0 ? -1 : 1), l);
        return i >= 0;
    }

    /** Brings the panel to the front and puts its cursor on the row. */
    static void select(ListItem panel, int row) {
        canvas.selectedIndex = canvas.items.indexOf(panel);
        panel.cursor = row;
    }

    static ListItem front() {
        return (ListItem) canvas.items.elementAt(canvas.selectedIndex);
    }

    /** The open panel of that kind whose label starts with the text, or null. */
    static ListItem panel(int kind, String label) {
        for (int i = 0; i < canvas.items.size(); i++) {
            ListItem p = (ListItem) canvas.items.elementAt(i);
            if (p.kind == kind && (label == null || p.label != null && p.label.startsWith(label))) {
                return p;
            }
        }
        return null;
    }

    /** Whether any row of the list has a name containing the text. */
    static boolean shows(Vector rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            Object r = rows.elementAt(i);
            String s = r instanceof Addressable ? ((Addressable) r).getName() : String.valueOf(r);
            if (s != null && s.indexOf(text) != -1) {
                return true;
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the server's answers arrive and be applied. */
    static void settle() throws Exception {
        Thread.sleep(400);
        waitFor(() -> PanelScreen.inbox.isEmpty() && PanelScreen.outbox.isEmpty() && canvas == null
                || PanelScreen.inbox.isEmpty() && PanelScreen.outbox.isEmpty() && canvas.pendingCommand == -1, 5000);
        Thread.sleep(200);
    }

    /** Hands the app a server message that the stand-in doesn't send, as a reply would, and lets it be applied. */
    static void receive(Object... message) throws Exception {
        synchronized (PanelScreen.outbox) {
            PanelScreen.inbox.addElement(TextUtil.serializeVector(v(message)));
        }
        settle();
    }

    /** The app's worker thread (the one in ChatCanvas.run), or null. */
    static Thread worker() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().equals("ChatCanvas") && e.getMethodName().equals("run")) return t;
        return null;
    }

    /** Starts the MIDlet anew in the emulator, as after the app quit; it signs in with what it saved. */
    static void restart() throws Exception {
        ChatCanvas old = canvas;
        Thread w = worker();
        old.stop();
        w.join(10000);
        PanelScreen.reset();
        Papaya.midlet = null;
        Class<?> common = Class.forName("org.microemu.app.Common");
        java.lang.reflect.Field f = common.getDeclaredField("instance");
        java.lang.reflect.Method m = common.getDeclaredMethod("startMidlet", Class.class, org.microemu.MIDletAccess.class);
        f.setAccessible(true);
        m.setAccessible(true);
        m.invoke(f.get(null), Papaya.class, null);
        waitFor(() -> ChatCanvas.instance != old && ChatCanvas.instance.sessionId.length() > 0, 10000);
        canvas = ChatCanvas.instance;
        settle();
    }

    /** A second client on the wire, such as B's phone. */
    static final class Wire {
        final String base = "http://127.0.0.1:" + server.port();
        int session;
        final List<Vector> received = new ArrayList<>();

        Wire() throws Exception {
            session = exchange(packet(0xFACE, null)).readInt();
        }

        /** Signs in and returns the sign-in answer. */
        static Wire signedIn(String phone, String password) throws Exception {
            Wire w = new Wire();
            w.poll(v(0, phone, password, 0));
            return w;
        }

        /** Sends the packets, and keeps every message of the answer. */
        List<Vector> poll(Vector... packets) throws Exception {
            DataInputStream in = exchange(packet(0xBAD, Arrays.asList(packets)));
            List<Vector> got = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                got.add((Vector) TextUtil.deserialize(b));
            }
            received.addAll(got);
            return got;
        }

        /** Polls until a message of that kind has come, and returns it. */
        Vector await(int kind) throws Exception {
            long end = System.currentTimeMillis() + 5000;
            while (true) {
                for (Vector m : received) {
                    if (((Integer) m.elementAt(0)).intValue() == kind) {
                        received.remove(m);
                        return m;
                    }
                }
                assertTrue("no message " + kind, System.currentTimeMillis() < end);
                poll();
                Thread.sleep(50);
            }
        }

        void close() throws Exception {
            exchange(packet(0xCAFE, null));
        }

        byte[] packet(int code, List<Vector> items) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(b);
            o.writeInt(session);
            o.writeInt(code);
            if (items != null) {
                o.writeInt(items.size());
                for (Vector v : items) {
                    byte[] x = TextUtil.serializeVector(v);
                    o.writeInt(x.length);
                    o.write(x);
                }
            }
            return b.toByteArray();
        }

        DataInputStream exchange(byte[] buf) throws Exception {
            byte[] letters = new byte[buf.length * 2];
            for (int i = 0; i < buf.length; i++) {
                letters[2 * i] = (byte) (((buf[i] >> 4) & 15) + 'A');
                letters[2 * i + 1] = (byte) ((buf[i] & 15) + 'A');
            }
            HttpURLConnection c = (HttpURLConnection) new URL(base).openConnection();
            c.setRequestProperty("PEACH-DATA", new String(letters, "US-ASCII"));
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = in.read()) != -1;) {
                body.write(n);
            }
            return new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
        }
    }

    static Vector v(Object... items) {
        return new Vector(Arrays.asList(items));
    }
}
