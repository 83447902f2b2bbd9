/*
 * A stand-in for the chat service's server, for running and testing the client on a desktop. It is
 * not the real server: it keeps everything in memory and computes every reply from that state.
 * It also stands in for the operator's SMS gateway and for other messenger networks (StandInMessaging).
 *
 * Wire (see the client's HttpTask): each exchange is one HTTP request whose PEACH-DATA header holds
 * the packet, one byte as two letters 'A'+nibble. Packet = int32 session | int32 code | body.
 * 0xFACE opens a session (reply: int32 id); 0xBAD carries int32 n | n x (int32 len | bytes) client
 * packets and gets back the session's queued messages in the same framing; 0xCAFE ends it. Each
 * packet and message is a TextUtil.serializeVector'd Vector whose element 0 is its code or kind.
 * Requests without PEACH-DATA are the in-app browser's pages (StandInPages).
 *
 * Features live in modules (StandInAccounts, StandInContacts, StandInPages, ...) that register
 * packet handlers with on(code, ...), pages with page(name, ...) and hooks run at sign-in and
 * sign-out. All state is guarded by the server's monitor.
 *
 * Run: java StandInServer [-port N | N] [-user phone:password:name[:email]]... [-room path[:limit[:pw[:rules]]]]...
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public class StandInServer {
    /** A session without a request for this long is ended like a 0xCAFE. */
    static long timeoutMs = 60000;

    interface Handler { void run(Session s, Vector p) throws Exception; }

    static class Account {
        int uid, version, credit, mode = 29;    // mode: 29 available, 28 busy, 72 hidden (packet 24)
        String phone, password, name, email = "", blog = "";
        long blogTime;
        Session session;                          // null when offline
        final Map<Integer, Contact> contacts = new LinkedHashMap<>();
        final Set<Integer> removed = new LinkedHashSet<>();   // deleted record ids (kind 2)
        final List<Vector> offline = new ArrayList<>();       // messages kept until sign in
        final List<String> chatlog = new ArrayList<>(), mails = new ArrayList<>();
    }

    static class Contact {
        int id, fid;
        Hashtable fields;
    }

    static class Session {
        int id, clientVersion;          // clientVersion: contacts version sent with the sign in
        String sid;
        Account acc;
        long seen;
        boolean resumed;                // signed in while the account was already online elsewhere
        final List<byte[]> outbox = new ArrayList<>();
    }

    final Map<Integer, Handler> handlers = new HashMap<>();
    /** Packet codes accepted before sign in; all others need a signed-in session. */
    final Set<Integer> anonymous = new HashSet<>();
    final Map<String, BiFunction<Session, Map<String, String>, String>> pages = new HashMap<>();
    final List<Consumer<Session>> signInHooks = new ArrayList<>(), signOutHooks = new ArrayList<>();
    final Map<Integer, Session> sessions = new HashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();      // phone -> activation code (packet 100)
    final Map<String, Long> codeTimes = new HashMap<>();
    final Random random = new Random();
    /** IM network names sent in the sign-in reply (kind 0 element 2). */
    static String[] imNetworks = {"MSN", "Yahoo", "ICQ"};
    int nextUid = 1001, nextRecord = 1;
    private HttpServer http;
    private ScheduledExecutorService timer;

    void on(int code, Handler h) { handlers.put(code, h); }

    void page(String name, BiFunction<Session, Map<String, String>, String> f) { pages.put(name, f); }

    static void log(String s) { System.out.println("[stand-in] " + s); }

    // ---- messages

    static Vector vec(Object... items) {
        Vector v = new Vector();
        for (Object o : items) v.addElement(o);
        return v;
    }

    /** Queues message m for the session; it goes out in the reply to the session's next 0xBAD. */
    void send(Session s, Vector m) { if (s != null) s.outbox.add(TextUtil.serializeVector(m)); }

    void send(Session s, Object... items) { send(s, vec(items)); }

    /** Sends to the account when it is online; returns false when it is not. */
    boolean sendTo(Account a, Object... items) {
        if (a == null || a.session == null) return false;
        send(a.session, vec(items));
        return true;
    }

    /** Gives the message to the account now, or at its next sign in. */
    void deliver(Account a, Object... items) {
        if (!sendTo(a, items)) a.offline.add(vec(items));
    }

    // ---- accounts

    Account byUid(int uid) { return accounts.get(uid); }

    Account byPhone(String phone) {
        String d = TextUtil.normalizePhone(phone == null ? "" : phone);
        for (Account a : accounts.values()) if (a.phone.equals(d)) return a;
        return null;
    }

    Account addAccount(String phone, String password, String name) {
        Account a = new Account();
        a.uid = nextUid++;
        a.phone = TextUtil.normalizePhone(phone);
        a.password = password;
        a.name = name;
        accounts.put(a.uid, a);
        log("account " + a.uid + " +" + a.phone + " " + name);
        return a;
    }

    /** Sends to the watchers of a: the online accounts with a contact record pointing at a (they see a's presence and blog). */
    void toWatchers(Account a, Object... items) {
        for (Account w : accounts.values())
            if (w.session != null && w != a)
                for (Contact c : w.contacts.values())
                    if (c.fid == a.uid) { send(w.session, vec(items)); break; }
    }

    // ---- sessions

    /**
     * Binds s to a, queues the sign-in reply (kind 0) and runs the sign-in hooks, which queue the
     * rest (contacts, blogs, presence...). A session the account had elsewhere gets kind 98.
     */
    void signIn(Session s, Account a) {
        if (s.acc != null && s.acc != a) signOut(s);
        s.resumed = a.session != null;
        if (a.session != null && a.session != s) {
            send(a.session, 98, "Kamu sign in di tempat lain.");
            a.session.acc = null;
        }
        if (!s.resumed) a.mode = 29;
        a.session = s;
        s.acc = a;
        s.sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        // d5 (not read by the client) = own uid; d6 "free stuff" (/p/ads) entry on, d7 title off, d8 "mail to server" on
        send(s, 0, s.sid, imNetworks, a.name, a.blog, a.uid, 1, 0, 1);
        for (Consumer<Session> h : signInHooks) h.accept(s);
        log("+" + a.phone + " signed in on session " + s.id);
    }

    /** Detaches the account from s; the sign-out hooks run only if it really goes offline. */
    void signOut(Session s) {
        if (s.acc == null) return;
        if (s.acc.session == s) {
            for (Consumer<Session> h : signOutHooks) h.accept(s);
            s.acc.session = null;
        }
        s.acc = null;
    }

    void endSession(Session s) {
        signOut(s);
        sessions.remove(s.id);
        log("session " + s.id + " ended");
    }

    synchronized void expire() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions.values())) if (now - s.seen > timeoutMs) endSession(s);
    }

    // ---- wire

    synchronized byte[] exchange(byte[] packet) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        int seq = in.readInt(), code = in.readInt();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        Session s = sessions.get(seq);
        if (s != null) s.seen = System.currentTimeMillis();
        if (code == 0xFACE) {
            if (s == null) {
                s = new Session();
                do s.id = 1 + random.nextInt(0x3C000000); while (sessions.containsKey(s.id));
                s.seen = System.currentTimeMillis();
                sessions.put(s.id, s);
                log("session " + s.id + " opened");
            }
            out.writeInt(s.id);
        } else if (code == 0xCAFE) {
            if (s != null) endSession(s);
        } else if (code == 0xBAD) {
            if (s == null) {
                byte[] m = TextUtil.serializeVector(vec(200));
                out.writeInt(1);
                out.writeInt(m.length);
                out.write(m);
                return buf.toByteArray();
            }
            for (int n = in.readInt(); n > 0; n--) {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                dispatch(s, (Vector) TextUtil.deserialize(b));
            }
            out.writeInt(s.outbox.size());
            for (byte[] m : s.outbox) {
                out.writeInt(m.length);
                out.write(m);
            }
            s.outbox.clear();
        } else {
            log("unknown exchange code " + code);
        }
        return buf.toByteArray();
    }

    void dispatch(Session s, Vector p) {
        int code = ((Integer) p.elementAt(0)).intValue();
        Handler h = handlers.get(code);
        if (h == null || s.acc == null && !anonymous.contains(code)) {
            log("session " + s.id + ": " + (h == null ? "no handler" : "not signed in") + " for packet " + code + ", dropped: " + p);
            return;
        }
        try {
            h.run(s, p);
        } catch (Exception e) {
            log("packet " + p + " failed: " + e);
        }
    }

    synchronized String page(String name, Map<String, String> q) {
        Session s = null;
        for (Session x : sessions.values()) if (x.acc != null && x.sid.equals(q.get("sid"))) s = x;
        BiFunction<Session, Map<String, String>, String> f = pages.get(name);
        if (f == null) f = pages.get("");
        q.put("page", name);
        return f.apply(s, q);
    }

    void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/octet-stream";
        try {
            String h = ex.getRequestHeaders().getFirst("PEACH-DATA");
            if (h != null) {
                byte[] p = new byte[h.length() / 2];
                for (int i = 0; i < p.length; i++)
                    p[i] = (byte) ((h.charAt(2 * i) - 'A') << 4 | (h.charAt(2 * i + 1) - 'A'));
                body = exchange(p);
            } else {
                String path = ex.getRequestURI().getPath();
                Map<String, String> q = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                if (raw != null)
                    for (String kv : raw.split("&")) {
                        int i = kv.indexOf('=');
                        if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                                URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                body = page(path.substring(path.lastIndexOf('/') + 1), q).getBytes("UTF-8");
                type = "text/html; charset=UTF-8";
            }
        } catch (Exception e) {
            log("request failed: " + e);
            body = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- start / stop

    /** Starts a server on 127.0.0.1 (port 0: any free port) with all modules installed. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        StandInAccounts.install(s);
        StandInContacts.install(s);
        StandInPages.install(s);
        StandInRooms.install(s);
        StandInGames.install(s);
        StandInMessaging.install(s);
        StandInFiles.install(s);
        s.listen(port);
        s.timer = Executors.newSingleThreadScheduledExecutor();
        s.timer.scheduleWithFixedDelay(s::expire, 5, 5, TimeUnit.SECONDS);
        log("listening on 127.0.0.1:" + s.port());
        return s;
    }

    /** Listens on the port; after stop() it takes up the same state again. */
    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        this.port = http.getAddress().getPort();
    }

    private int port;

    public int port() { return port; }

    public void stop() {
        http.stop(0);
    }

    /** Seeds an account (configuration): phone as digits with country code, e.g. "6281111111". */
    public synchronized int seed(String phone, String password, String name, String email) {
        Account a = addAccount(phone, password, name);
        if (email != null) a.email = email;
        return a.uid;
    }

    /** The last activation code "sent by SMS" to phone (packet 100), or null. */
    public synchronized String activationCode(String phone) {
        return codes.get(TextUtil.normalizePhone(phone));
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        List<String[]> users = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("-user")) users.add(args[++i].split(":"));
            else if (args[i].equals("-room")) StandInRooms.specs.add(args[++i]);
            else if (i == 0) port = Integer.parseInt(args[i]);
            else throw new IllegalArgumentException("usage: StandInServer [-port N] [-user phone:password:name[:email]]..."
                    + " [-room path[:limit[:pw[:rules]]]]...");
        }
        StandInServer s = start(port);
        for (String[] u : users) s.seed(u[0], u[1], u[2], u.length > 3 ? u[3] : null);
    }
}
