/*
 * Stand-in server module for what messaging goes through outside the chat service: the operator's
 * SMS gateway (SMS and SMS invitations), the other messenger networks of the IM accounts, the
 * trusted-friend requests, and the operator's notices to the clients (update, forced exit, sync, move to
 * another host).
 * Packets and replies:
 *   [3, number, text]          -> the account owning the number gets [3, "+senderNumber", text]; others: logged
 *   [13, "+number"]            -> logged as sent | [18, 0 bad number | -1 already a member | -2 too many]
 *   [4, network, user, pw]     -> [5, imId, network, user, pw], then [6, imId, buddy, buddy, 1, ""] for each other
 *                                 user signed in to that network (who gets [6, hisId, user, user, 1, ""]);
 *                                 [5, -imId, network, user, pw] when the network is unknown or the user is taken
 *   [5, imId]                  -> [5, -imId, network, user, pw]; the buddies get [6, hisId, user, user, 0, ""]
 *   [6, imId, buddy, text]     -> [8, buddyImId, user, text] to the buddy ([6, -1, uid, text] is a chat: StandInContacts)
 *   [25, key] / [51, uid]      -> [9, question, serialized [fields of the asker], name, null] to the other side
 *   [26, key, isNew, fields]   -> [1, recordId, fid] when new; [31, [uid, phone, name, key]] to the asker
 *   [28, key]                  -> [47, [uid, "", name, key, 0]] to the asker
 * Pages: invite?to=&text= (as 13); call?to= (the VOIP call: the server calls both phones back and joins
 * them; a callee who is online gets [19, text]); admin?cmd= (the operator's commands of admin()).
 * Messages for an offline account wait for its next sign in.
 */
import java.util.*;

class StandInMessaging {
    static final int MAX_INVITES = 5;

    static class Im {
        int id, network;
        String user, password;
        StandInServer.Account acc;
    }

    final StandInServer srv;
    final Map<Integer, Im> ims = new LinkedHashMap<>();
    final Map<Integer, List<String>> invited = new HashMap<>();
    /** Trusted-friend requests: target uid -> asking uids. */
    final Map<Integer, Set<Integer>> asked = new HashMap<>();
    Vector notice;
    int nextIm = 1;

    StandInMessaging(StandInServer srv) { this.srv = srv; }

    static void install(StandInServer srv) {
        StandInMessaging m = new StandInMessaging(srv);
        srv.on(3, (s, p) -> m.sms(s.acc, (String) p.elementAt(1), (String) p.elementAt(2)));
        srv.on(13, (s, p) -> {
            int rc = m.invite(s.acc, (String) p.elementAt(1), "");
            if (rc != 1) srv.send(s, 18, rc);
        });
        srv.on(4, (s, p) -> m.imSignIn(s.acc, (Integer) p.elementAt(1), (String) p.elementAt(2), (String) p.elementAt(3)));
        srv.on(5, (s, p) -> {
            Im im = m.ims.get((Integer) p.elementAt(1));
            if (im != null && im.acc == s.acc) m.imSignOut(im, true);
        });
        StandInServer.Handler chat = srv.handlers.get(6);
        srv.on(6, (s, p) -> {
            if (Integer.valueOf(-1).equals(p.elementAt(1))) chat.run(s, p);
            else m.imMessage(s.acc, (Integer) p.elementAt(1), (String) p.elementAt(2), (String) p.elementAt(3));
        });
        srv.on(25, (s, p) -> m.ask(s.acc, (Integer) p.elementAt(1)));
        srv.on(51, (s, p) -> m.ask(s.acc, (Integer) p.elementAt(1)));
        srv.on(26, (s, p) -> {
            if (Integer.valueOf(1).equals(p.elementAt(2))) StandInContacts.save(srv, s, null, (Hashtable) p.elementAt(3));
            m.answer(s.acc, (Integer) p.elementAt(1), true);
        });
        srv.on(28, (s, p) -> m.answer(s.acc, (Integer) p.elementAt(1), false));
        srv.signInHooks.add(s -> { if (m.notice != null) srv.send(s, m.notice); });
        srv.signOutHooks.add(s -> {
            for (Im im : new ArrayList<>(m.ims.values())) if (im.acc == s.acc) m.imSignOut(im, false);
        });
        srv.page("admin", (s, q) -> StandInPages.html("Admin", StandInPages.esc(m.admin(q.getOrDefault("cmd", "")))));
        StandInPages.mine(srv, "invite", (a, q) -> {
            int rc = m.invite(a, q.getOrDefault("to", ""), q.getOrDefault("text", ""));
            return StandInPages.html("Undang", rc == 1 ? "Undangan terkirim ke +" + TextUtil.normalizePhone(q.get("to"))
                    : rc == 0 ? "No HP salah atau tidak disertai kode negara" : rc == -1 ? "Teman kamu sudah terdaftar"
                    : "Kamu terlalu banyak mengirim undangan");
        });
        StandInPages.mine(srv, "call", (a, q) -> {
            String to = q.getOrDefault("to", "");
            if (TextUtil.countDigits(to) <= 0) return StandInPages.html("Panggil VOIP", "No HP salah atau tidak disertai kode negara");
            StandInServer.Account t = srv.byPhone(to);
            String who = "+" + TextUtil.normalizePhone(to) + (t == null ? "" : " (" + t.name + ")");
            String line = new Date() + " VOIP " + a.name + " -> " + who;
            a.chatlog.add(line);
            if (t != null) {
                t.chatlog.add(line);
                srv.sendTo(t, 19, "Panggilan VOIP dari " + a.name + " +" + a.phone);
            }
            StandInServer.log("VOIP call-back: +" + a.phone + " and " + who);
            return StandInPages.html("Panggil VOIP", StandInPages.esc("Memanggil " + who + ". Server menelepon kamu di +" + a.phone
                    + " lalu menyambungkan."));
        });
    }

    void sms(StandInServer.Account from, String number, String text) {
        String to = TextUtil.normalizePhone(number);
        StandInServer.Account a = srv.byPhone(to);
        from.chatlog.add(new Date() + " SMS " + from.name + " -> +" + to + ": " + text);
        if (a != null) {
            a.chatlog.add(new Date() + " SMS +" + from.phone + " -> " + a.name + ": " + text);
            srv.deliver(a, 3, "+" + from.phone, text);
        } else {
            StandInServer.log("SMS from +" + from.phone + " to +" + to + ": " + text);
        }
    }

    /** Sends an SMS invitation: 1 sent, 0 not a number with a country code, -1 already a member, -2 too many. */
    int invite(StandInServer.Account from, String number, String text) {
        List<String> sent = invited.computeIfAbsent(from.uid, k -> new ArrayList<>());
        int rc = TextUtil.countDigits(number) <= 0 ? 0 : srv.byPhone(number) != null ? -1 : sent.size() >= MAX_INVITES ? -2 : 1;
        if (rc == 1) {
            String to = TextUtil.normalizePhone(number);
            sent.add(to);
            from.chatlog.add(new Date() + " Undangan ke +" + to);
            StandInServer.log("SMS from the service to +" + to + ": " + from.name + " mengundang kamu. " + text);
        }
        return rc;
    }

    void imSignIn(StandInServer.Account a, int network, String user, String password) {
        Im me = new Im();
        me.id = nextIm++;
        me.network = network;
        me.user = user;
        me.password = password;
        me.acc = a;
        for (Im o : new ArrayList<>(ims.values()))
            if (o.network == network && o.user.equals(user)) {
                if (o.acc != a) network = -1;
                else imSignOut(o, false);
            }
        if (network < 0 || network >= StandInServer.imNetworks.length) {
            srv.sendTo(a, 5, -me.id, me.network, user, password);
            return;
        }
        ims.put(me.id, me);
        srv.sendTo(a, 5, me.id, network, user, password);
        for (Im o : ims.values())
            if (o != me && o.network == network) {
                srv.sendTo(a, 6, me.id, o.user, o.user, 1, "");
                srv.sendTo(o.acc, 6, o.id, user, user, 1, "");
            }
    }

    void imSignOut(Im im, boolean tell) {
        ims.remove(im.id);
        if (tell) srv.sendTo(im.acc, 5, -im.id, im.network, im.user, im.password);
        for (Im o : ims.values()) if (o.network == im.network) srv.sendTo(o.acc, 6, o.id, im.user, im.user, 0, "");
    }

    void imMessage(StandInServer.Account a, int id, String buddy, String text) {
        Im me = ims.get(id);
        if (me == null || me.acc != a) return;
        for (Im o : ims.values())
            if (o.network == me.network && o.user.equals(buddy)) {
                srv.sendTo(o.acc, 8, o.id, me.user, text);
                String line = new Date() + " " + StandInServer.imNetworks[me.network] + " " + me.user + " -> " + buddy + ": " + text;
                a.chatlog.add(line);
                o.acc.chatlog.add(line);
            }
    }

    /** A trusted-friend request from a to the account uid. */
    void ask(StandInServer.Account a, int uid) {
        StandInServer.Account t = srv.byUid(uid);
        if (t == null || t == a) return;
        asked.computeIfAbsent(uid, k -> new HashSet<>()).add(a.uid);
        Hashtable f = new Hashtable();
        f.put(0, a.name);
        f.put(7, "+" + a.phone);
        f.put(100, a.uid);
        f.put(102, a.uid);
        f.put(-1, 1);
        srv.deliver(t, 9, a.name + " mau jadi teman yang dipercaya dan melihat No HP kamu. Terima?",
                TextUtil.serializeVector(StandInServer.vec(f)), a.name, null);
    }

    /** The answer of t to the request of the account uid. */
    void answer(StandInServer.Account t, int uid, boolean yes) {
        Set<Integer> from = asked.get(t.uid);
        StandInServer.Account a = srv.byUid(uid);
        if (a == null || from == null || !from.remove(uid)) return;
        if (yes) srv.deliver(a, 31, StandInServer.vec(t.uid, "+" + t.phone, t.name, t.uid));
        else srv.deliver(a, 47, StandInServer.vec(t.uid, "", t.name, t.uid, 0));
    }

    /**
     * An operator's command: "update URL TEXT" (97 now and at every later sign in), "forceupdate URL TEXT"
     * (99, the same), "kick PHONE TEXT" (98), "sync PHONE" (86: sync, then the page syncandrecmd), "move HOST"
     * (201: the online clients connect to HOST, same port, and sign in again), "clear" (no more notices at sign in).
     */
    String admin(String line) {
        String[] w = line.trim().split(" ", 3);
        String text = w.length > 2 ? w[2] : "";
        if (w[0].equals("clear")) notice = null;
        else if (w[0].equals("update") || w[0].equals("forceupdate")) {
            notice = StandInServer.vec(w[0].equals("update") ? 97 : 99, w[1], text);
            for (StandInServer.Account a : srv.accounts.values()) srv.sendTo(a, notice.toArray());
        } else if (w[0].equals("kick") && srv.byPhone(w[1]) != null) srv.sendTo(srv.byPhone(w[1]), 98, text);
        else if (w[0].equals("sync") && srv.byPhone(w[1]) != null) srv.sendTo(srv.byPhone(w[1]), 86);
        else if (w[0].equals("move")) {
            for (StandInServer.Account a : srv.accounts.values()) srv.sendTo(a, 201, w[1]);
        } else return "usage: update URL TEXT | forceupdate URL TEXT | kick PHONE TEXT | sync PHONE | move HOST | clear";
        StandInServer.log("admin: " + line);
        return "ok: " + line;
    }
}
