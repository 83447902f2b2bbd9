/*
 * Stand-in server module for the service's public chat rooms and group chats ("GC"), held in
 * memory; not the real service. Every reply is computed from the rooms, groups and sessions here.
 *
 * Rooms form a tree one level deep ("Kembali" out of a directory asks for the root list again):
 * the top-level nodes and the rooms in them. A node with a limit > 0 is a directory holding at most
 * that many rooms (the client opens it as a listing); a node with limit 0 is a room to talk in.
 * Nodes come from the command line, -room path[:limit[:password[:rules]]] (e.g. -room Kota:5
 * -room Kota/Santai -room Kota/Rahasia::kunci "-room Kota/Tertib:::Jangan kasar."; a missing
 * directory is made with limit 10), from packet 27 and from the createchatroom page. A room that a
 * user made closes when its maker leaves it. Room user key (field 102) = fid = uid.
 * Record: [id, name, count, parent, type (1 room, 0 directory), flags (1 enter, 2|4 may create, 0x10
 * password), limit, owner, password].
 * Packets and replies:
 *   sign in              -> [90, [[id, name, count, limit, flags]...]] (top level), [300, group records...]
 *   [80, ids...]         -> that [90, ...] again and [91, (id, count)...]
 *   [20, id]             -> directory: [33, id, [record, child records...]]; room: [59, id] within 24 h of
 *                           a kick, [92, id, rules] when it has rules, else the join of 21; none: [34, id, 0, text]
 *   [21, id] (rules ok)  -> [27, id, [[uid, "+" phone, name, 0, uid, maker?1:0]...], maker, 0] to me,
 *                           [25, id, ["login", uid, "+" phone, name, uid, 0]] to the others
 *   [22, id, text]       -> [26, id, 1, name, text] to the others
 *   [23, id], sign out   -> [25, id, ["logout", ...]] to the others, or [34, id, 0, text] to them and to the
 *                           viewers of the directory when the maker leaves
 *   [27, name, parent, _, _, panel] -> [32, panel, record] (+ [68, parent, record] to the directory's
 *                           other viewers) | [19, text] when the directory is full
 *   [31, keyword]        -> [35, keyword, [records whose name holds it]]
 *   [32, key, text, _, _] -> [37, uid, uid, name, [1, text]] to key
 *   [62, key, _, _]      -> key, if its message waits for an answer: [37, uid, uid, name, [-2, refusal]]
 *   [48, id, fid]        -> [54, [id, voter, 0, 0, target, seconds]] to the room until more than half of
 *                           the others voted: then [56, [id, target, 1]] + 25 logout to the room and
 *                           [34, id, 1, text] to the target; [56, [id, target, 0]] when the time is up
 * Group record: [gid, gid, 0, name, online, total, 0, maker].
 *   [305, gid, _]        -> [305, gid, [uid, name, online 1|0, maker?1:0]...]
 *   [308, gid, text]     -> [309, gid, [uid, name, text]] to the online members that have not blocked it
 *   [315, gid, 1|0]      -> blocks / unblocks its messages for me
 *   [303, gid]           -> [314, gid, text] to me; the others get [312, record] and [317, gid, text]
 *   [306, gid]           -> the maker: [307, gid, text] to the others; any other member: as 303
 *   sign in / out        -> [319|320, gid, uid, online, total] to the other online members
 * Pages: chatroomrule, chatroomtree, createchatroom (-> [68, parent, record] to the viewers and
 * [70, record] to the maker, who enters it), creategroup, searchgroup, joingroup, editgroup (rename
 * by the maker), invitetogroup (by phone), deletegroupmembers (by the maker). Whoever comes into a
 * group gets [313, record], whoever is removed [314, gid, text], the others [312, record] + [317, ...].
 */
import java.util.*;

class StandInRooms {
    /** -room options of the command line, read at install. */
    static final List<String> specs = new ArrayList<>();
    static final Map<StandInServer, StandInRooms> modules = new WeakHashMap<>();
    static int voteSeconds = 30;

    static class Room {
        int id, parent = -1, limit, owner, flags = 1;
        String name, password, rules;
        final List<StandInServer.Account> members = new ArrayList<>();
        final Set<StandInServer.Session> viewers = new HashSet<>();
        final Map<Integer, Long> kicked = new HashMap<>();
        final Map<Integer, Set<Integer>> votes = new HashMap<>();
    }

    static class Group {
        int id, owner;
        String name;
        final Set<Integer> members = new LinkedHashSet<>(), blocked = new HashSet<>();
    }

    final StandInServer srv;
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** "from>to" for private messages that may still be refused. */
    final Set<String> waiting = new HashSet<>();
    final Timer timer = new Timer(true);
    int nextId = 1;

    StandInRooms(StandInServer srv) { this.srv = srv; }

    /** Adds a node (configuration, see the top); returns its id. */
    static int add(StandInServer srv, String spec) {
        synchronized (srv) { return modules.get(srv).add(spec); }
    }

    int add(String spec) {
        String[] f = Arrays.copyOf(spec.split(":", 4), 4), path = f[0].split("/");
        Room d = null;
        if (path.length > 1) {
            for (Room r : rooms.values()) if (r.parent == -1 && r.name.equals(path[0])) d = r;
            if (d == null) d = rooms.get(add(path[0] + ":10"));
        }
        Room r = make(d, path[path.length - 1], 0);
        r.limit = f[1] == null || f[1].isEmpty() ? 0 : Integer.parseInt(f[1]);
        r.password = f[2] == null || f[2].isEmpty() ? null : f[2];
        r.rules = f[3] == null || f[3].isEmpty() ? null : f[3];
        r.flags = r.limit > 0 ? 7 : r.password != null ? 0x11 : 1;
        return r.id;
    }

    Room make(Room d, String name, int owner) {
        Room r = new Room();
        r.id = nextId++;
        r.parent = d == null ? -1 : d.id;
        r.name = name;
        r.owner = owner;
        rooms.put(r.id, r);
        return r;
    }

    List<Room> children(int id) {
        List<Room> l = new ArrayList<>();
        for (Room r : rooms.values()) if (r.parent == id) l.add(r);
        return l;
    }

    int count(Room r) {
        int n = r.members.size();
        for (Room c : children(r.id)) n += count(c);
        return n;
    }

    Vector record(Room r) {
        return StandInServer.vec(r.id, r.name, count(r), r.parent, r.limit > 0 ? 0 : 1, r.flags, r.limit, r.owner, r.password);
    }

    Vector user(String action, StandInServer.Account a, Room r) {
        return StandInServer.vec(action, a.uid, "+" + a.phone, a.name, a.uid, a.uid == r.owner ? 1 : 0);
    }

    void toRoom(Room r, StandInServer.Account except, Object... m) {
        for (StandInServer.Account a : r.members) if (a != except) srv.sendTo(a, m);
    }

    void join(StandInServer.Session s, Room r) {
        Long k = r.kicked.get(s.acc.uid);
        if (k != null && System.currentTimeMillis() - k < 24 * 3600 * 1000L) {
            srv.send(s, 59, r.id);
            return;
        }
        if (!r.members.contains(s.acc)) {
            toRoom(r, null, 25, r.id, user("login", s.acc, r));
            r.members.add(s.acc);
        }
        Vector users = new Vector();
        for (StandInServer.Account a : r.members) users.add(StandInServer.vec(a.uid, "+" + a.phone, a.name, 0, a.uid, a.uid == r.owner ? 1 : 0));
        srv.send(s, 27, r.id, users, r.owner, 0);
    }

    void leave(StandInServer.Account a, Room r) {
        if (!r.members.remove(a)) return;
        if (a.uid != r.owner) {
            toRoom(r, null, 25, r.id, user("logout", a, r));
            return;
        }
        rooms.remove(r.id);
        Set<StandInServer.Session> to = new LinkedHashSet<>();
        for (StandInServer.Account m : r.members) to.add(m.session);
        Room d = rooms.get(r.parent);
        if (d != null) to.addAll(d.viewers);
        for (StandInServer.Session s : to) srv.send(s, 34, r.id, 0, "Kamar chat " + r.name + " ditutup.");
    }

    /** True when d is no directory, or a full one. */
    boolean full(Room d) { return d == null || children(d.id).size() >= d.limit; }

    /** A new room in directory d, or null when d is full. */
    Room create(StandInServer.Session s, Room d, String name, String password) {
        if (full(d)) return null;
        Room r = make(d, name, s.acc.uid);
        r.password = password;
        r.flags = password != null ? 0x11 : 1;
        for (StandInServer.Session v : d.viewers) if (v != s) srv.send(v, 68, d.id, record(r));
        return r;
    }

    void vote(StandInServer.Session s, Room r, StandInServer.Account t) {
        if (!r.members.contains(s.acc) || !r.members.contains(t) || t == s.acc) return;
        Set<Integer> v = r.votes.get(t.uid);
        if (v == null) {
            Set<Integer> nv = v = new HashSet<>();
            r.votes.put(t.uid, v);
            timer.schedule(new TimerTask() {
                public void run() {
                    synchronized (srv) {
                        if (r.votes.remove(t.uid, nv)) toRoom(r, null, 56, StandInServer.vec(r.id, t.name, 0));
                    }
                }
            }, voteSeconds * 1000L);
        }
        v.add(s.acc.uid);
        if (v.size() * 2 <= r.members.size() - 1) {
            toRoom(r, null, 54, StandInServer.vec(r.id, s.acc.name, 0, 0, t.name, voteSeconds));
            return;
        }
        r.votes.remove(t.uid);
        r.members.remove(t);
        r.kicked.put(t.uid, System.currentTimeMillis());
        srv.sendTo(t, 34, r.id, 1, "Kamu tertendang dari kamar " + r.name + ".");
        toRoom(r, null, 56, StandInServer.vec(r.id, t.name, 1));
        toRoom(r, null, 25, r.id, user("logout", t, r));
    }

    Vector topList() {
        Vector l = new Vector();
        for (Room r : children(-1)) l.add(StandInServer.vec(r.id, r.name, count(r), r.limit, r.flags));
        return l;
    }

    // ---- groups

    int online(Group g, StandInServer.Account except) {
        int n = 0;
        for (int uid : g.members) if (srv.byUid(uid).session != null && srv.byUid(uid) != except) n++;
        return n;
    }

    Vector record(Group g) {
        return StandInServer.vec(g.id, g.id, 0, g.name, online(g, null), g.members.size(), 0, g.owner);
    }

    void toGroup(Group g, StandInServer.Account except, Object... m) {
        for (int uid : g.members) if (uid != except.uid) srv.sendTo(srv.byUid(uid), m);
    }

    /** Presence of a in its groups: 319 on, 320 off. */
    void presence(StandInServer.Account a, int kind) {
        for (Group g : groups.values())
            if (g.members.contains(a.uid))
                toGroup(g, a, kind, g.id, a.uid, online(g, kind == 320 ? a : null), g.members.size());
    }

    /** a comes into or leaves g; the others are told with text. */
    void member(Group g, StandInServer.Account a, boolean in, String text, String mine) {
        if (in ? !g.members.add(a.uid) : !g.members.remove(a.uid)) return;
        g.blocked.remove(a.uid);
        if (in) srv.sendTo(a, 313, record(g));
        else srv.sendTo(a, 314, g.id, mine);
        if (g.members.isEmpty()) groups.remove(g.id);
        toGroup(g, a, 312, record(g));
        toGroup(g, a, 317, g.id, text);
    }

    Group group(Map<String, String> q) { return groups.get(StandInPages.num(q, "gid")); }

    static void install(StandInServer srv) {
        StandInRooms m = new StandInRooms(srv);
        modules.put(srv, m);
        for (String spec : specs) m.add(spec);
        m.rooms(srv);
        m.groups(srv);
    }

    void rooms(StandInServer srv) {
        srv.on(80, (s, p) -> {
            Vector counts = StandInServer.vec(91);
            for (Room r : children(-1)) counts.addAll(StandInServer.vec(r.id, count(r)));
            srv.send(s, 90, topList());
            srv.send(s, counts);
        });
        srv.on(20, (s, p) -> {
            Room r = rooms.get(p.elementAt(1));
            if (r == null) {
                srv.send(s, 34, p.elementAt(1), 0, "Kamar chat tidak ada.");
            } else if (r.limit > 0) {
                r.viewers.add(s);
                Vector l = StandInServer.vec(record(r));
                for (Room c : children(r.id)) l.add(record(c));
                srv.send(s, 33, r.id, l);
            } else if (r.rules != null && !r.members.contains(s.acc)) {
                srv.send(s, 92, r.id, r.rules);
            } else {
                join(s, r);
            }
        });
        srv.on(21, (s, p) -> {
            Room r = rooms.get(p.elementAt(1));
            if (r != null && r.limit == 0) join(s, r);
        });
        srv.on(22, (s, p) -> {
            Room r = rooms.get(p.elementAt(1));
            if (r != null && r.members.contains(s.acc)) toRoom(r, s.acc, 26, r.id, 1, s.acc.name, p.elementAt(2));
        });
        srv.on(23, (s, p) -> {
            Room r = rooms.get(p.elementAt(1));
            if (r != null) leave(s.acc, r);
        });
        srv.on(27, (s, p) -> {
            String name = ((String) p.elementAt(1)).trim();
            Room d = rooms.get(p.elementAt(2)), r = name.isEmpty() ? null : create(s, d, name, null);
            if (r == null) srv.send(s, 19, "GC penuh, tidak bisa buat.");
            else srv.send(s, 32, p.elementAt(5), record(r));
        });
        srv.on(31, (s, p) -> {
            String k = ((String) p.elementAt(1)).toLowerCase();
            Vector l = new Vector();
            for (Room r : rooms.values()) if (r.name.toLowerCase().contains(k)) {
                Vector v = record(r);
                // A search result carries no password to the client: a password room is entered from its directory
                if (r.password != null) v.set(5, r.flags & ~0x11);
                l.add(v);
            }
            srv.send(s, 35, p.elementAt(1), l);
        });
        srv.on(32, (s, p) -> {
            StandInServer.Account t = srv.byUid((Integer) p.elementAt(1));
            if (t == null) return;
            waiting.add(s.acc.uid + ">" + t.uid);
            srv.sendTo(t, 37, s.acc.uid, s.acc.uid, s.acc.name, StandInServer.vec(1, p.elementAt(2)));
        });
        srv.on(62, (s, p) -> {
            StandInServer.Account f = srv.byUid((Integer) p.elementAt(1));
            if (f != null && waiting.remove(f.uid + ">" + s.acc.uid))
                srv.sendTo(f, 37, s.acc.uid, s.acc.uid, s.acc.name,
                        StandInServer.vec(-2, s.acc.name + " tidak menerima pesan pribadi."));
        });
        srv.on(48, (s, p) -> {
            Room r = rooms.get(p.elementAt(1));
            StandInServer.Account t = srv.byUid((Integer) p.elementAt(2));
            if (r != null && t != null) vote(s, r, t);
        });
        srv.signInHooks.add(s -> srv.send(s, 90, topList()));
        srv.signOutHooks.add(s -> {
            for (Room r : new ArrayList<>(rooms.values())) {
                r.viewers.remove(s);
                leave(s.acc, r);
            }
        });
        StandInPages.mine(srv, "chatroomrule", (a, q) -> {
            Room r = rooms.get(StandInPages.num(q, "rid"));
            return StandInPages.html("Aturan",
                    r == null ? "Tidak ada." : r.rules == null ? "Tidak ada aturan." : StandInPages.esc(r.rules));
        });
        StandInPages.mine(srv, "chatroomtree", (a, q) -> StandInPages.html("Pohon kamar chat", tree(-1, "", q.get("rid"))));
        StandInPages.mine(srv, "createchatroom", (a, q) -> {
            Room d = rooms.get(StandInPages.num(q, "p"));
            String name = q.getOrDefault("name", "").trim(), pw = q.getOrDefault("pw", "").trim();
            if (full(d)) return StandInPages.html("Buat kamar chat", "GC penuh, tidak bisa buat.");
            if (name.isEmpty())
                return StandInPages.html("Buat kamar chat",
                        StandInPages.form("createchatroom", q, null, "p", "Nama", "name", "PW", "pw"));
            Room r = create(a.session, d, name, pw.isEmpty() ? null : pw);
            srv.send(a.session, 68, d.id, record(r));
            srv.send(a.session, 70, record(r));
            return StandInPages.html("Buat kamar chat", "Kamar chat " + StandInPages.esc(name) + " dibuat.");
        });
    }

    String tree(int id, String indent, String mark) {
        StringBuilder b = new StringBuilder();
        for (Room r : children(id))
            b.append(indent).append(String.valueOf(r.id).equals(mark) ? "&gt; " : "").append(StandInPages.esc(r.name))
                    .append(" (").append(count(r)).append(")<br>").append(tree(r.id, indent + "- ", mark));
        return b.toString();
    }

    void groups(StandInServer srv) {
        srv.on(305, (s, p) -> {
            Group g = groups.get(p.elementAt(1));
            if (g == null) return;
            Vector m = StandInServer.vec(305, g.id);
            for (int uid : g.members) {
                StandInServer.Account a = srv.byUid(uid);
                m.add(StandInServer.vec(uid, a.name, a.session != null ? 1 : 0, uid == g.owner ? 1 : 0));
            }
            srv.send(s, m);
        });
        srv.on(308, (s, p) -> {
            Group g = groups.get(p.elementAt(1));
            if (g == null || !g.members.contains(s.acc.uid)) return;
            for (int uid : g.members)
                if (uid != s.acc.uid && !g.blocked.contains(uid))
                    srv.sendTo(srv.byUid(uid), 309, g.id, StandInServer.vec(s.acc.uid, s.acc.name, p.elementAt(2)));
        });
        srv.on(315, (s, p) -> {
            Group g = groups.get(p.elementAt(1));
            if (g != null && Integer.valueOf(1).equals(p.elementAt(2))) g.blocked.add(s.acc.uid);
            else if (g != null) g.blocked.remove(s.acc.uid);
        });
        StandInServer.Handler quit = (s, p) -> {
            Group g = groups.get(p.elementAt(1));
            if (g != null) member(g, s.acc, false, s.acc.name + " keluar dari GC.", "Kamu keluar dari GC " + g.name + ".");
        };
        srv.on(303, quit);
        srv.on(306, (s, p) -> {
            Group g = groups.get(p.elementAt(1));
            if (g == null || g.owner != s.acc.uid) {
                quit.run(s, p);
                return;
            }
            groups.remove(g.id);
            toGroup(g, s.acc, 307, g.id, "GC " + g.name + " dibubarkan.");
        });
        srv.signInHooks.add(s -> {
            Vector l = StandInServer.vec(300);
            for (Group g : groups.values()) if (g.members.contains(s.acc.uid)) l.add(record(g));
            srv.send(s, l);
            if (!s.resumed) presence(s.acc, 319);
        });
        srv.signOutHooks.add(s -> presence(s.acc, 320));
        StandInPages.mine(srv, "creategroup", (a, q) -> {
            String name = q.getOrDefault("name", "").trim();
            if (name.isEmpty()) return StandInPages.html("Buat Grup", StandInPages.form("creategroup", q, "Nama GC", "name"));
            Group g = new Group();
            g.id = nextId++;
            g.name = name;
            g.owner = a.uid;
            groups.put(g.id, g);
            member(g, a, true, "", "");
            return StandInPages.html("Buat Grup", "GC " + StandInPages.esc(name) + " dibuat.");
        });
        StandInPages.mine(srv, "searchgroup", (a, q) -> {
            String k = q.getOrDefault("q", "").trim().toLowerCase();
            StringBuilder b = new StringBuilder(StandInPages.form("searchgroup", q, "Nama GC", "q"));
            for (Group g : groups.values())
                if (k.length() > 0 && g.name.toLowerCase().contains(k))
                    b.append(StandInPages.link("joingroup", q, "gid=" + g.id, g.name + " (" + g.members.size() + ")")).append("<br>");
            return StandInPages.html("Cari", b.toString());
        });
        StandInPages.mine(srv, "joingroup", (a, q) -> {
            Group g = group(q);
            if (g == null) return StandInPages.html("Cari", "Tidak ada.");
            member(g, a, true, a.name + " gabung ke GC.", "");
            return StandInPages.html("Cari", "Kamu gabung ke GC " + StandInPages.esc(g.name) + ".");
        });
        StandInPages.mine(srv, "editgroup", (a, q) -> {
            Group g = group(q);
            if (g == null || !g.members.contains(a.uid)) return StandInPages.html("Lihat Grup", "Tidak ada.");
            String name = q.getOrDefault("name", "").trim();
            if (a.uid == g.owner && !name.isEmpty()) {
                g.name = name;
                for (int uid : g.members) srv.sendTo(srv.byUid(uid), 312, record(g));
            }
            StringBuilder b = new StringBuilder("Nama: " + StandInPages.esc(g.name) + "<br>");
            for (int uid : g.members)
                b.append(StandInPages.esc(srv.byUid(uid).name)).append(uid == g.owner ? " (pembuat)" : "")
                        .append(srv.byUid(uid).session != null ? " online" : "").append("<br>");
            if (a.uid == g.owner) b.append(StandInPages.form("editgroup", q, null, "gid", "Nama baru", "name"));
            return StandInPages.html("Lihat Grup", b.toString());
        });
        StandInPages.mine(srv, "invitetogroup", (a, q) -> {
            Group g = group(q);
            if (g == null || !g.members.contains(a.uid)) return StandInPages.html("Undang teman", "Tidak ada.");
            String phone = q.getOrDefault("phone", "").trim();
            if (phone.isEmpty())
                return StandInPages.html("Undang teman", StandInPages.form("invitetogroup", q, null, "gid", "No HP", "phone"));
            StandInServer.Account f = srv.byPhone(phone);
            if (f == null) return StandInPages.html("Undang teman", "No HP ini belum terdaftar.");
            member(g, f, true, f.name + " gabung ke GC.", "");
            return StandInPages.html("Undang teman",
                    StandInPages.esc(f.name) + " sudah jadi anggota GC " + StandInPages.esc(g.name) + ".");
        });
        StandInPages.mine(srv, "deletegroupmembers", (a, q) -> {
            Group g = group(q);
            if (g == null || g.owner != a.uid)
                return StandInPages.html("Hapus anggota", "Hanya pembuat GC yang bisa menghapus anggota.");
            StandInServer.Account f = srv.byUid(StandInPages.num(q, "fid"));
            if (f != null && f != a)
                member(g, f, false, f.name + " dihapus dari GC.", "Kamu dihapus dari GC " + g.name + ".");
            StringBuilder b = new StringBuilder();
            for (int uid : g.members)
                if (uid != a.uid)
                    b.append(StandInPages.link("deletegroupmembers", q, "gid=" + g.id + "&fid=" + uid, "Hapus " + srv.byUid(uid).name))
                            .append("<br>");
            return StandInPages.html("Hapus anggota", b.length() == 0 ? "Tidak ada anggota lain." : b.toString());
        });
    }
}
