/*
 * Stand-in server module: game rooms, tables and games. It stands in for the game service as well,
 * so it runs no game: a game here is its players and their points; it starts when a table is ready
 * (or full, in a quick-play listing), alone, or from an invitation, and it ends as its players leave
 * it: the last one left wins a point.
 * The room tree is configuration, the system property "games" (java -Dgames=... StandInServer),
 * else TREE; one node per ';':
 *   id,parent,mode,flags,limit,single,multi,name  mode 0 a listing, 1 a room with people and talk,
 *                                                 2 a table; flags 1 may enter, 2 play with friends,
 *                                                 512 quick play (its tables start when full); limit:
 *                                                 tables of a listing, people of a room or table;
 *                                                 single, multi: game numbers (GAMES), 0 for none
 *   -2,parent,icon,name,path                      a web link
 * Users add tables to a listing; such a table ends when its owner leaves it or signs out, or its last
 * player leaves it (76 to the others).
 * Shapes: node [id, name, people, parent, mode 0|1, flags, limit, game, icon]; link [-2, name, icon,
 * path]; header [id, name, people, parent, 0, flags, limit + 1 (the tables and the "create" row),
 * single, multi]; user [action, uid, phone, name, key = uid].
 * Packets and replies:
 *   sign in              -> [20, [n, "Game", names, icons, numbers]], [49, names], [50, root nodes]
 *   [65, id]             -> listing [38, id, [header, rooms, links]]; room or table [40, id, users,
 *                           0 | its game] and [39, id, login] to the others; refused [44, id,
 *                           del|no|exist|full|more, text]
 *   [35, id]             -> [39, id, logout] to the others (leaving its game too)
 *   [34, id, text]       -> [41, id, [1, "name: text"]] to the others
 *   [69, id]             -> [77, -id, [header, tables]]
 *   [41, name, id, 9, 1, panel] -> [43, panel, table], or [19, text] when the listing is full
 *   [39, keyword]        -> [42, keyword, tables];  [42, keyword] -> [45, [[name, table...]...]]
 *   [66, id]             -> [51, 0 empty | 1, table] of a free table of the listing, else [52]
 *   [36|37, id]          -> [39, id, myready|mynotready] to the user, ready|notready to the others;
 *                           all (two or more) ready: the game starts
 *   [56, null, game]     -> a game alone; [56, invite, game] accepts the invitation: the game starts
 *   a start              -> to each player [21, name, gameId, game, names, points, program, 1,
 *                           table|-2, players], [55, gameId, seat]; a game alone the player had
 *                           ends with [65, its id, points, game]
 *   [81, gameId]         -> the user leaves the game: [81, gameId, name, names, points] to the others;
 *                           the last one gets [64, gameId, 1], [53, gameId, points], its table [39, id, finish]
 *   [43, uid, game]      -> [46, [uid, phone, name, invite, game]] to the friend, [19, text] to the user
 *   [44, invite, 0]      -> [47, [uid, phone, name, invite, 0]] to the inviter
 *   [45, icon numbers]   -> [48, PNG icons at their places]
 * Pages: rules?gid, score?mul&sin, scoreboard, multipleboard?score&gid, singleboard?score&gid.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.*;
import javax.imageio.ImageIO;

class StandInGames {
    static final String[] GAMES = { "", "Remi", "Catur", "Solitaire" };
    static final String TREE = "11,-1,0,3,3,3,1,Kartu;12,-1,0,513,3,0,2,Catur;13,11,1,1,20,0,1,Ruang Kartu;"
            + "14,11,1,0,20,0,1,VIP;-2,11,1,Cara main,/p/rules?gid=1&sid=;15,12,2,1,2,0,2,Meja Catur;"
            + "-2,-1,2,Papan score,/p/scoreboard?sid=";

    static class Node {
        int id, parent, mode, flags, limit, single, multi, owner;
        String name, path;
        final List<StandInServer.Account> players = new ArrayList<>();
        final Set<StandInServer.Account> ready = new HashSet<>();
        Game game;
    }

    static class Game {
        int id, type;
        Node table;
        boolean alone;
        final List<StandInServer.Account> players = new ArrayList<>();
    }

    final StandInServer srv;
    final Map<Integer, Node> nodes = new LinkedHashMap<>();
    final Map<Integer, Game> games = new HashMap<>();
    final Map<Integer, int[]> invites = new HashMap<>();     // invite -> inviter, friend, game
    final Map<String, Integer> points = new HashMap<>();     // "uid/game" -> points
    int nextId = 100, nextGame = 5000, lastInvite;

    static void install(StandInServer srv) {
        new StandInGames(srv, System.getProperty("games", TREE));
    }

    StandInGames(StandInServer srv, String tree) {
        this.srv = srv;
        add("-1,-1,0,1,0,0,0,Tempat Game");
        for (String d : tree.split(";")) add(d);
        srv.signInHooks.add(s -> {
            Vector names = new Vector(), numbers = new Vector();
            for (int i = 1; i < GAMES.length; i++) {
                names.add(GAMES[i]);
                numbers.add(i);
            }
            srv.send(s, 20, StandInServer.vec(names.size(), "Game", names, numbers, numbers));
            srv.send(s, 49, names);
            Vector root = listing(nodes.get(-1), false);
            root.remove(0);
            srv.send(s, 50, root);
        });
        srv.signOutHooks.add(s -> {
            for (Node n : new ArrayList<>(nodes.values())) leave(s.acc, n);
            for (Game g : new ArrayList<>(games.values())) quit(s.acc, g);
        });
        srv.on(65, (s, p) -> enter(s, (Integer) p.elementAt(1)));
        srv.on(35, (s, p) -> leave(s.acc, nodes.get(p.elementAt(1))));
        srv.on(34, (s, p) -> {
            Node n = nodes.get(p.elementAt(1));
            if (n != null && n.players.contains(s.acc))
                for (StandInServer.Account q : n.players)
                    if (q != s.acc) srv.sendTo(q, 41, n.id, StandInServer.vec(1, s.acc.name + ": " + p.elementAt(2)));
        });
        srv.on(69, (s, p) -> {
            Node n = nodes.get(p.elementAt(1));
            if (n != null) srv.send(s, 77, -n.id, listing(n, true));
        });
        srv.on(41, (s, p) -> {
            Node r = nodes.get(p.elementAt(2));
            if (r == null || r.mode != 0 || listing(r, true).size() > r.limit) {
                srv.send(s, 19, "Meja penuh, tidak bisa buat.");
                return;
            }
            Node t = add(nextId++ + "," + r.id + ",2,1,2,0," + r.multi + "," + p.elementAt(1));
            t.owner = s.acc.uid;
            srv.send(s, 43, p.elementAt(5), record(t));
        });
        srv.on(39, (s, p) -> {
            String k = ((String) p.elementAt(1)).toLowerCase();
            Vector r = new Vector();
            for (Node n : nodes.values()) if (n.mode == 2 && n.name.toLowerCase().contains(k)) r.add(record(n));
            srv.send(s, 42, k, r);
        });
        srv.on(42, (s, p) -> {
            String k = ((String) p.elementAt(1)).toLowerCase();
            Vector r = new Vector();
            for (Node n : nodes.values())
                for (StandInServer.Account a : n.players)
                    if (a.name.toLowerCase().contains(k)) {
                        Vector v = record(n);
                        v.insertElementAt(a.name, 0);
                        r.add(v);
                    }
            srv.send(s, 45, r);
        });
        srv.on(66, (s, p) -> {
            for (Node t : nodes.values())
                if (t.mode == 2 && t.parent == (Integer) p.elementAt(1) && t.game == null
                        && t.players.size() < t.limit && !t.players.contains(s.acc)) {
                    srv.send(s, 51, t.players.isEmpty() ? 0 : 1, record(t));
                    return;
                }
            srv.send(s, 52);
        });
        srv.on(36, (s, p) -> ready(s.acc, nodes.get(p.elementAt(1)), true));
        srv.on(37, (s, p) -> ready(s.acc, nodes.get(p.elementAt(1)), false));
        srv.on(56, (s, p) -> {
            if (p.elementAt(1) == null) {
                start((Integer) p.elementAt(2), null, Collections.singletonList(s.acc));
                return;
            }
            int[] i = invites.remove(p.elementAt(1));
            StandInServer.Account from = i == null ? null : srv.byUid(i[0]);
            if (from == null || from.session == null || i[1] != s.acc.uid) srv.send(s, 19, "Undangan sudah tidak berlaku.");
            else start(i[2], null, Arrays.asList(from, s.acc));
        });
        srv.on(81, (s, p) -> {
            Game g = games.get(p.elementAt(1));
            if (g != null) quit(s.acc, g);
        });
        srv.on(43, (s, p) -> {
            StandInServer.Account to = srv.byUid((Integer) p.elementAt(1));
            int game = (Integer) p.elementAt(2);
            if (to == null || to.session == null) {
                srv.send(s, 19, "Teman kamu tidak online.");
                return;
            }
            invites.put(++lastInvite, new int[] { s.acc.uid, to.uid, game });
            srv.sendTo(to, 46, StandInServer.vec(s.acc.uid, s.acc.phone, s.acc.name, lastInvite, game));
            srv.send(s, 19, "Undangan main " + GAMES[game] + " terkirim ke " + to.name + ".");
        });
        srv.on(44, (s, p) -> {
            int[] i = invites.remove(p.elementAt(1));
            if (i != null)
                srv.sendTo(srv.byUid(i[0]), 47, StandInServer.vec(s.acc.uid, s.acc.phone, s.acc.name, p.elementAt(1), 0));
        });
        srv.on(45, (s, p) -> {
            Vector v = new Vector();
            boolean any = false;
            for (int i = 1; i < GAMES.length; i++) {
                boolean asked = p.subList(1, p.size()).contains(i);
                v.add(asked ? icon(i) : null);
                any |= asked;
            }
            if (any) srv.send(s, 48, v);
        });
        srv.page("rules", (s, q) -> {
            int g = gid(q, "gid");
            StringBuilder b = new StringBuilder("Main " + GAMES[g] + " di:");
            for (Node n : nodes.values())
                if (g > 0 && (n.single == g || n.multi == g)) b.append("<br>").append(StandInPages.esc(n.name));
            return StandInPages.html("Aturan " + GAMES[g], b + "<br>Pemain terakhir yang tinggal di game menang 1 poin.");
        });
        srv.page("score", (s, q) -> StandInPages.html("Score", board(gid(q, "mul")) + board(gid(q, "sin"))));
        srv.page("scoreboard", (s, q) -> {
            StringBuilder b = new StringBuilder();
            for (int g = 1; g < GAMES.length; g++) b.append(board(g));
            return StandInPages.html("Papan score", b.toString());
        });
        for (String page : new String[] { "multipleboard", "singleboard" })
            srv.page(page, (s, q) -> StandInPages.html("Score", "Score kamu: " + StandInPages.esc(q.get("score"))
                    + board(gid(q, "gid"))));
    }

    Node add(String d) {
        boolean link = d.startsWith("-2,");
        String[] f = d.split(",", link ? 5 : 8);
        Node n = new Node();
        n.parent = Integer.parseInt(f[1]);
        if (link) {
            n.id = -1000 - nodes.size();
            n.mode = -2;
            n.multi = Integer.parseInt(f[2]);
            n.name = f[3];
            n.path = f[4];
        } else {
            n.id = Integer.parseInt(f[0]);
            n.mode = Integer.parseInt(f[2]);
            n.flags = Integer.parseInt(f[3]);
            n.limit = Integer.parseInt(f[4]);
            n.single = Integer.parseInt(f[5]);
            n.multi = Integer.parseInt(f[6]);
            n.name = f[7];
        }
        nodes.put(n.id, n);
        return n;
    }

    Vector record(Node n) {
        int game = n.multi > 0 ? n.multi : n.single;
        return n.path != null ? StandInServer.vec(-2, n.name, n.multi, n.path) : StandInServer.vec(n.id, n.name,
                n.players.size(), n.parent, Math.min(n.mode, 1), n.flags, n.limit, game, game);
    }

    /** The header of a listing, then its rooms and links, or its tables. */
    Vector listing(Node n, boolean tables) {
        Vector v = StandInServer.vec(StandInServer.vec(n.id, n.name, n.players.size(), n.parent, 0, n.flags,
                n.limit + 1, n.single, n.multi));
        for (Node c : nodes.values()) if (c.parent == n.id && c != n && (c.mode == 2) == tables) v.add(record(c));
        return v;
    }

    static Vector user(String action, StandInServer.Account a) {
        return StandInServer.vec(action, a.uid, a.phone, a.name, a.uid);
    }

    void enter(StandInServer.Session s, int id) {
        StandInServer.Account a = s.acc;
        Node n = nodes.get(id);
        String no = n == null || n.path != null ? "del" : (n.flags & 1) == 0 ? "no" : n.mode == 0 ? null
                : n.players.contains(a) ? "exist" : n.players.size() >= n.limit ? "full" : n.mode == 2
                && nodes.values().stream().anyMatch(t -> t.mode == 2 && t.players.contains(a)) ? "more" : null;
        if (no != null) {
            srv.send(s, 44, id, no, "Tidak boleh masuk ke kamar ini");
        } else if (n.mode == 0) {
            srv.send(s, 38, id, listing(n, false));
        } else {
            for (StandInServer.Account q : n.players) srv.sendTo(q, 39, id, user("login", a));
            n.players.add(a);
            Vector users = new Vector();
            for (StandInServer.Account q : n.players) users.add(StandInServer.vec(q.uid, q.phone, q.name, 0, q.uid));
            srv.send(s, 40, id, users, n.mode == 2 ? n.multi : 0);
            if (n.mode == 2 && n.players.size() == n.limit && (nodes.get(n.parent).flags & 512) != 0)
                start(n.multi, n, n.players);
        }
    }

    void leave(StandInServer.Account a, Node n) {
        if (n == null || !n.players.remove(a) && n.owner != a.uid) return;
        n.ready.remove(a);
        if (n.game != null) quit(a, n.game);
        for (StandInServer.Account q : n.players) srv.sendTo(q, 39, n.id, user("logout", a));
        if (n.owner != 0 && (n.owner == a.uid || n.players.isEmpty())) {
            for (StandInServer.Account q : n.players) srv.sendTo(q, 76, n.id);
            nodes.remove(n.id);
        }
    }

    void ready(StandInServer.Account a, Node n, boolean yes) {
        if (n == null || !n.players.contains(a)) return;
        if (yes) n.ready.add(a);
        else n.ready.remove(a);
        for (StandInServer.Account q : n.players)
            srv.sendTo(q, 39, n.id, user((q == a ? "my" : "") + (yes ? "" : "not") + "ready", a));
        if (n.game == null && n.players.size() > 1 && n.ready.containsAll(n.players)) start(n.multi, n, n.players);
    }

    void start(int type, Node table, List<StandInServer.Account> players) {
        Game g = new Game();
        g.id = table != null ? table.id : nextGame++;
        g.type = type;
        g.table = table;
        g.alone = players.size() == 1;
        g.players.addAll(players);
        games.put(g.id, g);
        if (table != null) {
            table.game = g;
            table.ready.clear();
        }
        for (int i = 0; i < g.players.size(); i++) {
            StandInServer.Account p = g.players.get(i);
            for (Game o : new ArrayList<>(games.values()))
                if (o.alone && o != g && o.players.contains(p)) {
                    games.remove(o.id);
                    srv.sendTo(p, 65, o.id, points(p, o.type), o.type);
                }
            srv.sendTo(p, 21, GAMES[type], g.id, type, names(g, false), names(g, true), new byte[0], 1,
                    table == null ? -2 : table.id, g.players.size());
            srv.sendTo(p, 55, g.id, i + 1);
        }
    }

    void quit(StandInServer.Account a, Game g) {
        if (!g.players.remove(a)) return;
        for (StandInServer.Account q : g.players) srv.sendTo(q, 81, g.id, a.name, names(g, false), names(g, true));
        if (g.players.size() > 1) return;
        games.remove(g.id);
        if (g.table != null) g.table.game = null;
        if (g.players.isEmpty()) return;
        StandInServer.Account w = g.players.get(0);
        points.merge(w.uid + "/" + g.type, 1, Integer::sum);
        srv.sendTo(w, 64, g.id, 1);
        srv.sendTo(w, 53, g.id, points(w, g.type));
        if (g.table != null) for (StandInServer.Account q : g.table.players) srv.sendTo(q, 39, g.table.id, user("finish", w));
    }

    int points(StandInServer.Account a, int game) {
        return points.getOrDefault(a.uid + "/" + game, 0);
    }

    /** The players' names, or their points. */
    String[] names(Game g, boolean points) {
        String[] r = new String[g.players.size()];
        for (int i = 0; i < r.length; i++) r[i] = points ? "" + points(g.players.get(i), g.type) : g.players.get(i).name;
        return r;
    }

    String board(int g) {
        if (g == 0) return "";
        StringBuilder b = new StringBuilder("<br><b>" + GAMES[g] + "</b>");
        List<StandInServer.Account> l = new ArrayList<>(srv.accounts.values());
        l.sort((x, y) -> points(y, g) - points(x, g));
        for (StandInServer.Account a : l) if (points(a, g) > 0) b.append("<br>").append(StandInPages.esc(a.name)).append(": ").append(points(a, g));
        return b.toString();
    }

    /** The game number in the parameter k of q, 0 for none. */
    static int gid(Map<String, String> q, String k) {
        int g = StandInPages.num(q, k);
        return g > 0 && g < GAMES.length ? g : 0;
    }

    static byte[] icon(int n) throws Exception {
        BufferedImage im = new BufferedImage(14, 14, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 14 * 14; i++) im.setRGB(i % 14, i / 14, Color.HSBtoRGB(n / 5f, 0.7f, 0.9f));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }
}
