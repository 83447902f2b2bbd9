/*
 * Stand-in server module: the pages the client's browser loads as /p/<name>?sid=<sid>&..., plain
 * HTML computed from the state. Forms use GET. Pages without their own entry get a generic page.
 * profile has the client's local forms profile (name, e-mail) and newphone (new number, then PW and code).
 * Circles ("lingkaran") are groups of members kept here: mycircle, createcircle, searchcircle, and
 * circle?id= with join=1 / join=0. ads?take=1 (free credit for watching an ad) adds 10 to the credit.
 * syncandrecmd (opened by the operator's sync, kind 86) recommends the members who have the account's
 * number among their contacts and are not among its own.
 */
import java.util.*;
import java.util.function.BiFunction;

class StandInPages {
    static class Circle {
        int id;
        String name;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static void install(StandInServer srv) {
        List<Circle> circles = new ArrayList<>();
        BiFunction<StandInServer.Account, Map<String, String>, String> circle = (a, q) -> {
            int id = num(q, "id");
            if (id < 1 || id > circles.size()) return html("Lingkaran", "Tidak ada.");
            Circle c = circles.get(id - 1);
            if ("1".equals(q.get("join"))) c.members.add(a.uid);
            if ("0".equals(q.get("join"))) c.members.remove(a.uid);
            StringBuilder b = new StringBuilder("Anggota:");
            for (Integer m : c.members) b.append("<br>").append(esc(srv.byUid(m).name));
            boolean in = c.members.contains(a.uid);
            return html(c.name, b + "<br>" + link("circle", q, "id=" + id + "&join=" + (in ? 0 : 1), in ? "Keluar" : "Gabung")
                    + "<br>" + link("mycircle", q, "", "Lingkaranku"));
        };
        srv.page("", (s, q) -> html(q.get("page"), "<p>Halaman ini belum ada di server pengganti.</p>" + esc(q.toString())));
        mine(srv, "profile", (a, q) -> html("Profil", "Nama: " + esc(a.name) + "<br>No HP: +" + a.phone
                + "<br>Email: " + esc(a.email) + "<br>Blog: " + esc(a.blog) + "<br>ID: " + a.uid + "<br>"
                + link("credit", q, "", "Kredit: " + a.credit) + "<br>" + link("blog", q, "", "Blog kecil")
                + "<form action=\"local:profile\">Nama: <input type=\"text\" name=\"name\" value=\"" + esc(a.name)
                + "\">Email: <input type=\"text\" name=\"email\" value=\"" + esc(a.email) + "\"><input type=\"submit\" value=\"Ganti\"></form>"
                + "Ganti No HP: kirim No baru, kode aktifasi dikirim ke No itu; lalu isi PW dan kode, kirim lagi.<br>"
                + "<form action=\"local:newphone\">No HP baru: <input type=\"text\" name=\"phone\">PW: <input type=\"password\" name=\"password\">"
                + "Kode: <input type=\"text\" name=\"code\"><input type=\"submit\" value=\"Kirim\"></form>"));
        mine(srv, "publicview", (a, q) -> {
            StandInServer.Account f = srv.byUid(num(q, "fid"));
            return f == null ? html("Profil", "Tidak ada.") : html(f.name, "Blog: " + esc(f.blog)
                    + "<br>" + (f.session != null ? "online" : "offline") + "<br>ID: " + f.uid);
        });
        mine(srv, "findfriend", (a, q) -> {
            String k = q.getOrDefault("q", "").trim().toLowerCase();
            StringBuilder b = new StringBuilder(form("findfriend", q, "Nama atau No HP", "q"));
            for (StandInServer.Account f : srv.accounts.values())
                if (k.length() > 0 && (f.name.toLowerCase().contains(k) || f.phone.equals(TextUtil.normalizePhone(k))))
                    b.append("<br>").append(link("publicview", q, "fid=" + f.uid, f.name));
            return html("Cari teman", b.toString());
        });
        mine(srv, "syncandrecmd", (a, q) -> {
            StringBuilder b = new StringBuilder("Kontak sudah disinkronkan. Mereka punya No HP kamu:");
            Set<Integer> mine = StandInContacts.fids(a);
            for (StandInServer.Account w : srv.accounts.values())
                if (w != a && !mine.contains(w.uid) && StandInContacts.fids(w).contains(a.uid))
                    b.append("<br>").append(link("publicview", q, "fid=" + w.uid, w.name));
            return html("Sinkron dan rekomendasi", b.toString());
        });
        mine(srv, "credit", (a, q) -> html("Kredit", "Kredit kamu: " + a.credit));
        mine(srv, "blog", (a, q) -> {
            StringBuilder b = new StringBuilder(esc(a.name + " " + a.blog));
            for (Integer fid : StandInContacts.fids(a)) {
                StandInServer.Account f = srv.byUid(fid);
                if (f.blog.length() > 0) b.append("<br>").append(esc(f.name + " " + f.blog));
            }
            return html("Blog kecil", b.toString());
        });
        mine(srv, "chatlog", (a, q) -> html("Log chat", lines(a.chatlog)));
        mine(srv, "mails", (a, q) -> html("Surat", lines(a.mails)));
        mine(srv, "feedback", (a, q) -> {
            String t = q.getOrDefault("text", "").trim();
            if (t.length() == 0) return html("Surat ke Server", form("feedback", q, "Isi", "text"));
            a.mails.add("Dari " + a.name + " ke server: " + t);
            StandInServer.log("feedback from +" + a.phone + ": " + t);
            return html("Surat ke Server", "Surat terkirim.");
        });
        mine(srv, "ads", (a, q) -> {
            boolean took = "1".equals(q.get("take"));
            if (took) a.credit += 10;
            return html("Kredit gratis", (took ? "Kamu dapat 10 kredit.<br>" : "") + "Kredit kamu: " + a.credit + "<br>"
                    + link("ads", q, "take=1", "Lihat iklan: +10 kredit"));
        });
        mine(srv, "mycircle", (a, q) -> {
            StringBuilder b = new StringBuilder();
            for (Circle c : circles)
                if (c.members.contains(a.uid)) b.append(link("circle", q, "id=" + c.id, c.name + " (" + c.members.size() + ")")).append("<br>");
            return html("Lingkaranku", (b.length() == 0 ? "Belum ada lingkaran.<br>" : b) + link("createcircle", q, "", "Buat Lingkaran")
                    + "<br>" + link("searchcircle", q, "", "Cari"));
        });
        mine(srv, "createcircle", (a, q) -> {
            String n = q.getOrDefault("name", "").trim();
            for (Circle c : circles)
                if (c.name.equalsIgnoreCase(n)) return html("Buat Lingkaran", "Nama sudah dipakai.<br>" + form("createcircle", q, "Nama", "name"));
            if (n.isEmpty()) return html("Buat Lingkaran", form("createcircle", q, "Nama", "name"));
            Circle c = new Circle();
            c.id = circles.size() + 1;
            c.name = n;
            circles.add(c);
            q.put("id", "" + c.id);
            q.put("join", "1");
            return circle.apply(a, q);
        });
        mine(srv, "circle", circle);
        mine(srv, "searchcircle", (a, q) -> {
            String k = q.getOrDefault("q", "").trim().toLowerCase();
            StringBuilder b = new StringBuilder(form("searchcircle", q, "Nama", "q"));
            for (Circle c : circles)
                if (k.length() > 0 && c.name.toLowerCase().contains(k)) b.append("<br>").append(link("circle", q, "id=" + c.id, c.name));
            return html("Cari Lingkaran", b.toString());
        });
    }

    /** A link to a page of the same session. */
    static String link(String page, Map<String, String> q, String params, String text) {
        return "<a href=\"" + page + "?sid=" + esc(q.get("sid")) + (params.isEmpty() ? "" : "&" + params) + "\">" + esc(text) + "</a>";
    }

    /** A page that needs a signed-in session. */
    static void mine(StandInServer srv, String name, BiFunction<StandInServer.Account, Map<String, String>, String> f) {
        srv.page(name, (s, q) -> s == null ? html(name, "Sesi tidak dikenal, sign in dulu.") : f.apply(s.acc, q));
    }

    static String html(String title, String body) {
        return "<html><head><title>" + esc(title) + "</title></head><body><b>" + esc(title) + "</b><br>" + body + "</body></html>";
    }

    /** A form to a page of the same session: fields as (label, name) pairs, a null label for a hidden one; values from q. */
    static String form(String page, Map<String, String> q, String... fields) {
        StringBuilder b = new StringBuilder("<form action=\"" + page + "\" method=\"get\"><input type=\"hidden\" name=\"sid\" value=\""
                + esc(q.get("sid")) + "\">");
        for (int i = 0; i < fields.length; i += 2) {
            String input = "\" name=\"" + fields[i + 1] + "\" value=\"" + esc(q.get(fields[i + 1])) + "\">";
            b.append(fields[i] == null ? "<input type=\"hidden" + input : fields[i] + ": <input type=\"text" + input + "<br>");
        }
        return b.append("<input type=\"submit\" value=\"OK\"></form>").toString();
    }

    /** The number in the parameter k of q, 0 when it is missing or not a number. */
    static int num(Map<String, String> q, String k) {
        try {
            return Integer.parseInt(q.get(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String lines(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String s : l) b.append(esc(s)).append("<br>");
        return l.isEmpty() ? "Kosong." : b.toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
