/*
 * Stand-in server module: the contact list kept on the server, presence, one-to-one chat and the
 * mini-blog. A contact record is [recordId, fid, fields]; fid is the uid of the account whose
 * phone number is in the fields (or the linked fid of a "trusted friend"), else 0. The account's
 * contacts version goes up with every change; a sync sends everything when the client's version
 * differs (kind 7 chunks, then kind 2 with the removed record ids).
 * Packets and replies:
 *   [2, version]            -> [7, records]... [2, version, int[] removed, records]; version 0 (the phone
 *                              dropped its contacts, its 1093): then their presence as at sign in
 *   [17, fields]            -> [1, recordId, fid] (+ [13, fid] when fid is online)
 *   [18, recordId, fields]  -> [1, recordId, fid] (+ [29|28|72, fid] when online: kind 1 resets the presence)
 *   [19, recordId]          -> nothing (the id is listed as removed in the next kind 2)
 *   [WIPE]                  -> [2, version, all removed ids, empty]
 *   [6, -1, uid, text]      -> [3, senderUid, text] to uid (kept until its next sign in when offline)
 *   [50, uid]               -> [57, uid, "+" phone]: a chat with a sender who is not a contact shows the
 *                              number, which the client can save as a contact (its 3020)
 *   [24, 29|28|72]          -> [29|28|72, uid] to the watchers (online accounts that have me as a contact)
 *   [12, text]              -> [15, uid, name, text] to the watchers
 *   [59, index...]          -> [67, pictures]: the smiley pictures asked for (null for the others)
 * Sign in: [2 ...], [16, (fid, name, text, Long age in seconds)...], [13, online contacts...], their
 * busy/hidden modes, kept messages, [66, number of smileys]; the watchers get [13, uid]. Sign out:
 * the watchers get [14, uid].
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.*;
import javax.imageio.ImageIO;

class StandInContacts {
    /** Packet code of "delete all my contacts on the server" (ChatCanvas.deleteServerContacts). */
    static final int WIPE = 10;
    static final int CHUNK = 50;

    /** The smiley pictures the server holds: small faces, each with its own mouth. */
    static final byte[][] SMILEYS = new byte[10][];
    static {
        for (int i = 0; i < SMILEYS.length; i++) {
            BufferedImage img = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.YELLOW);
            g.fillOval(0, 0, 13, 13);
            g.setColor(Color.BLACK);
            g.fillRect(4, 4, 2, 2);
            g.fillRect(8, 4, 2, 2);
            g.drawArc(3, 5 - i % 3, 7, 5, i % 2 == 0 ? 180 : 0, 180);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", b);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            SMILEYS[i] = b.toByteArray();
        }
    }

    static void install(StandInServer srv) {
        srv.signInHooks.add(s -> srv.send(s, 66, SMILEYS.length));
        srv.on(59, (s, p) -> {
            Vector pictures = new Vector();
            for (int i = 0; i < SMILEYS.length; i++) pictures.add(p.contains(i) ? SMILEYS[i] : null);
            srv.send(s, 67, pictures);
        });
        srv.on(2, (s, p) -> {
            sync(srv, s, (Integer) p.elementAt(1));
            if ((Integer) p.elementAt(1) == 0) presence(srv, s);
        });
        srv.on(17, (s, p) -> save(srv, s, null, (Hashtable) p.elementAt(1)));
        srv.on(18, (s, p) -> {
            StandInServer.Contact c = s.acc.contacts.get((Integer) p.elementAt(1));
            if (c == null) StandInServer.log("edit of unknown record " + p.elementAt(1));
            else save(srv, s, c, (Hashtable) p.elementAt(2));
        });
        srv.on(19, (s, p) -> {
            if (s.acc.contacts.remove((Integer) p.elementAt(1)) != null) {
                s.acc.removed.add((Integer) p.elementAt(1));
                s.acc.version++;
            }
        });
        srv.on(WIPE, (s, p) -> {
            s.acc.removed.addAll(s.acc.contacts.keySet());
            s.acc.contacts.clear();
            s.acc.version++;
            srv.send(s, 2, s.acc.version, ids(s.acc.removed), new Vector());
        });
        srv.on(6, (s, p) -> {    // [6, -1, ...] only: StandInMessaging routes the IM messages
            StandInServer.Account to = srv.byUid((Integer) p.elementAt(2));
            if (to == null) return;
            srv.deliver(to, 3, s.acc.uid, p.elementAt(3));
            String line = new Date() + " " + s.acc.name + " -> " + to.name + ": " + p.elementAt(3);
            s.acc.chatlog.add(line);
            to.chatlog.add(line);
        });
        srv.on(50, (s, p) -> {
            StandInServer.Account a = srv.byUid((Integer) p.elementAt(1));
            if (a != null) srv.send(s, 57, a.uid, "+" + a.phone);
        });
        srv.on(24, (s, p) -> {
            s.acc.mode = (Integer) p.elementAt(1);
            srv.toWatchers(s.acc, s.acc.mode, s.acc.uid);
        });
        srv.on(12, (s, p) -> {
            s.acc.blog = (String) p.elementAt(1);
            s.acc.blogTime = System.currentTimeMillis();
            srv.toWatchers(s.acc, 15, s.acc.uid, s.acc.name, s.acc.blog);
        });
        srv.signInHooks.add(s -> {
            StandInServer.Account a = s.acc;
            sync(srv, s, s.clientVersion);
            Vector blogs = new Vector();
            for (Integer fid : fids(a)) {
                StandInServer.Account f = srv.byUid(fid);
                if (f.blog.length() > 0)
                    blogs.addAll(StandInServer.vec(fid, f.name, f.blog, (System.currentTimeMillis() - f.blogTime) / 1000));
            }
            srv.send(s, 16, blogs);
            presence(srv, s);
            for (Vector m : a.offline) srv.send(s, m);
            a.offline.clear();
            if (!s.resumed) srv.toWatchers(a, 13, a.uid);
        });
        srv.signOutHooks.add(s -> srv.toWatchers(s.acc, 14, s.acc.uid));
    }

    /** Sends the presence of the account's online contacts: [13, fids...], then their busy/hidden modes. */
    static void presence(StandInServer srv, StandInServer.Session s) {
        Vector online = StandInServer.vec(13), modes = new Vector();
        for (Integer fid : fids(s.acc)) {
            StandInServer.Account f = srv.byUid(fid);
            if (f.session != null) online.addElement(fid);
            if (f.session != null && f.mode != 29) modes.addElement(StandInServer.vec(f.mode, fid));
        }
        if (online.size() > 1) srv.send(s, online);
        for (Object m : modes) srv.send(s, (Vector) m);
    }

    /** Stores the fields in c (in a new record when c is null) and answers kind 1, then the presence of the contact if it is online. */
    static void save(StandInServer srv, StandInServer.Session s, StandInServer.Contact c, Hashtable fields) {
        boolean added = c == null;
        if (added) {
            c = new StandInServer.Contact();
            c.id = srv.nextRecord++;
            s.acc.contacts.put(c.id, c);
        }
        c.fields = fields;
        c.fid = fidOf(srv, fields);
        s.acc.version++;
        srv.send(s, 1, c.id, c.fid);
        StandInServer.Account f = srv.byUid(c.fid);
        if (f != null && f.session != null) {
            if (added) srv.send(s, 13, c.fid);
            if (!added || f.mode != 29) srv.send(s, f.mode, c.fid);
        }
    }

    /** The linked fid (field -1 = 1 keeps field 100), else the uid of an account owning one of the phone numbers. */
    static int fidOf(StandInServer srv, Hashtable fields) {
        if (Integer.valueOf(1).equals(fields.get(-1)) && fields.get(100) instanceof Integer) return (Integer) fields.get(100);
        for (String phone : new Buddy(fields).getPhoneNumbers()) {
            StandInServer.Account a = srv.byPhone(phone);
            if (a != null) return a.uid;
        }
        return 0;
    }

    /** After a registration or a new number: links the unlinked records holding a's number. */
    static void relink(StandInServer srv, StandInServer.Account a) {
        for (StandInServer.Account w : srv.accounts.values())
            for (StandInServer.Contact c : w.contacts.values())
                if (c.fid == 0 && fidOf(srv, c.fields) == a.uid) {
                    c.fid = a.uid;
                    w.version++;
                    srv.sendTo(w, 1, c.id, a.uid);
                }
    }

    static void sync(StandInServer srv, StandInServer.Session s, int clientVersion) {
        StandInServer.Account a = s.acc;
        Vector recs = new Vector();
        if (clientVersion != a.version)
            for (StandInServer.Contact c : a.contacts.values()) {
                if (recs.size() == 3 * CHUNK) {
                    srv.send(s, 7, recs);
                    recs = new Vector();
                }
                recs.addAll(StandInServer.vec(c.id, c.fid, c.fields));
            }
        srv.send(s, 2, a.version, clientVersion != a.version ? ids(a.removed) : new int[0], recs);
    }

    static Set<Integer> fids(StandInServer.Account a) {
        Set<Integer> r = new LinkedHashSet<>();
        for (StandInServer.Contact c : a.contacts.values()) if (c.fid != 0) r.add(c.fid);
        return r;
    }

    static int[] ids(Collection<Integer> c) {
        int[] r = new int[c.size()];
        int i = 0;
        for (Integer x : c) r[i++] = x;
        return r;
    }
}
