/*
 * Stand-in server module: files and photos. It keeps what is uploaded and serves it over HTTP on
 * 127.0.0.1 (a small file host of its own) at http://127.0.0.1:<port>/f/<id>.<ext>.
 * Packets and replies:
 *   [9, part]                            a leading piece of the session's next upload (kept until it comes)
 *   [7, -1, fid|phone, bytes, ext]       -> "[File <url> ]" to the friend as a message (6), [11, -1, fid, line, size]
 *   [7, -2, gid, bytes, ext]             -> the line as a group message (308), [11, -2, gid, line, size]
 *   [7, imUid, handle, bytes, ext]       -> the line as an IM message (6), [11, imUid, handle, line, size]
 *   [8, route, target]                   -> my photo sent like a file, or [12, route, target] without one
 *   [57|64, bytes, ext, keyHash]         -> my photo / home picture, [71, 1, keyHash, text]
 *   [63, bytes, ext]                     -> [73, url] (the client opens addreceipts?picurl=url)
 *   [78, bytes, ext, gid]                -> the group's picture, [19, text]
 * Pages: myphoto (do=camera sends [60], do=file [63], do=save [75, bytes of my photo]) and
 * addreceipts (to=fid mails the picture link to that friend).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.*;

class StandInFiles {
    final StandInServer srv;
    final List<byte[]> files = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    final Map<Integer, Integer> photos = new HashMap<>(), homes = new HashMap<>(), groups = new HashMap<>();
    final Map<StandInServer.Session, ByteArrayOutputStream> parts = new HashMap<>();
    String base;

    StandInFiles(StandInServer srv) {
        this.srv = srv;
    }

    static void install(StandInServer srv) throws java.io.IOException {
        StandInFiles f = new StandInFiles(srv);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/f/", ex -> {
            byte[] b = null;
            String n = ex.getRequestURI().getPath().substring(3);
            synchronized (srv) {
                int i = f.names.indexOf(n);
                if (i >= 0) b = f.files.get(i);
            }
            String type = URLConnection.guessContentTypeFromName(n);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(b == null ? 404 : 200, b == null || b.length == 0 ? -1 : b.length);
            if (b != null) ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        f.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/f/";
        srv.on(9, (s, p) -> f.parts.computeIfAbsent(s, k -> new ByteArrayOutputStream()).write((byte[]) p.elementAt(1)));
        srv.on(7, (s, p) -> f.deliver(s, (Integer) p.elementAt(1), p.elementAt(2), f.store(s, p.elementAt(3), p.elementAt(4))));
        srv.on(8, (s, p) -> {
            Integer id = f.photos.get(s.acc.uid);
            if (id != null) f.deliver(s, (Integer) p.elementAt(1), p.elementAt(2), id);
            else srv.send(s, 12, p.elementAt(1), p.elementAt(2));
        });
        srv.on(57, (s, p) -> {
            f.photos.put(s.acc.uid, f.store(s, p.elementAt(1), p.elementAt(2)));
            srv.send(s, 71, 1, p.elementAt(3), "Foto kamu sudah dipasang.");
        });
        srv.on(64, (s, p) -> {
            f.homes.put(s.acc.uid, f.store(s, p.elementAt(1), p.elementAt(2)));
            srv.send(s, 71, 1, p.elementAt(3), "Gambar rumah sudah dipasang.");
        });
        srv.on(63, (s, p) -> srv.send(s, 73, f.url(f.store(s, p.elementAt(1), p.elementAt(2)))));
        srv.on(78, (s, p) -> {
            f.groups.put((Integer) p.elementAt(3), f.store(s, p.elementAt(1), p.elementAt(2)));
            srv.send(s, 19, "Foto grup sudah dipasang.");
        });
        StandInPages.mine(srv, "myphoto", (a, q) -> f.myPhoto(a, q));
        StandInPages.mine(srv, "addreceipts", (a, q) -> f.receipts(a, q));
    }

    /** Keeps an upload (with the session's leading pieces) and returns its id. */
    int store(StandInServer.Session s, Object bytes, Object ext) throws java.io.IOException {
        ByteArrayOutputStream b = parts.remove(s);
        if (b == null) b = new ByteArrayOutputStream();
        b.write((byte[]) bytes);
        String e = (String) ext;
        files.add(b.toByteArray());
        names.add(files.size() + (e == null || e.length() == 0 ? "" : "." + e));
        StandInServer.log("+" + s.acc.phone + " uploaded " + url(files.size() - 1) + ", " + b.size() + " bytes");
        return files.size() - 1;
    }

    String url(int id) {
        return base + names.get(id);
    }

    /** Sends the file line to a friend (route -1), a group (-2) or an IM buddy, and the ack 11 to the sender. */
    void deliver(StandInServer.Session s, int route, Object target, int id) {
        String line = "[File " + url(id) + " ]";
        if (route == -1) {
            StandInServer.Account to = target instanceof String ? srv.byPhone((String) target) : srv.byUid((Integer) target);
            if (to == null) {
                StandInServer.log("file for unknown " + target + " dropped");
                return;
            }
            target = to.uid;
        }
        srv.dispatch(s, route == -2 ? StandInServer.vec(308, target, line) : StandInServer.vec(6, route, target, line));
        srv.send(s, 11, route, target, line, files.get(id).length);
    }

    String myPhoto(StandInServer.Account a, Map<String, String> q) {
        String act = q.getOrDefault("do", ""), note = "";
        Integer id = photos.get(a.uid);
        StandInServer.Session s = a.session;
        if (act.equals("camera")) srv.send(s, 60);
        else if (act.equals("file")) srv.send(s, 63);
        else if (act.equals("save") && id != null) srv.send(s, 75, files.get(id));
        if (act.length() > 0) note = act.equals("save") && id == null ? "Belum ada foto.<br>" : "Tunggu sebentar...<br>";
        StringBuilder b = new StringBuilder(note);
        b.append(id == null ? "Kamu belum punya foto." : "Foto kamu: <a href=\"" + url(id) + "\">" + names.get(id) + "</a> ("
                + files.get(id).length + " bytes)");
        if (homes.containsKey(a.uid)) b.append("<br>Gambar rumah: <a href=\"").append(url(homes.get(a.uid))).append("\">")
                .append(names.get(homes.get(a.uid))).append("</a>");
        b.append("<br>").append(StandInPages.link("myphoto", q, "do=camera", "Foto dengan kamera"))
                .append("<br>").append(StandInPages.link("myphoto", q, "do=file", "Foto dari file"));
        if (id != null) b.append("<br>").append(StandInPages.link("myphoto", q, "do=save", "Simpan foto ke HP"));
        return StandInPages.html("Photo", b.toString());
    }

    /** The friends to mail the picture to; to=fid puts its link into that friend's mails. */
    String receipts(StandInServer.Account a, Map<String, String> q) {
        String pic = q.getOrDefault("picurl", "");
        StandInServer.Account f = srv.byUid(StandInPages.num(q, "to"));
        StringBuilder b = new StringBuilder();
        if (f != null) {
            f.mails.add("Dari " + a.name + ": foto " + pic);
            b.append("Terkirim ke ").append(StandInPages.esc(f.name)).append(".<br>");
        }
        b.append("Kirim foto ke:");
        for (Integer fid : StandInContacts.fids(a))
            b.append("<br>").append(StandInPages.link("addreceipts", q, "picurl=" + pic + "&to=" + fid, srv.byUid(fid).name));
        return StandInPages.html("Kirim photo lewat surat", b.toString());
    }
}
