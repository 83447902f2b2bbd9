/*
 * Stand-in server module: the pages the client's browser loads as /p/<name>?sid=<sid>&..., plain
 * HTML computed from the state. Forms use GET. Pages without their own entry get a generic page.
 */
import java.util.*;
import java.util.function.BiFunction;

class StandInPages {
    static void install(StandInServer srv) {
        srv.page("", (s, q) -> html(q.get("page"), "<p>Halaman ini belum ada di server pengganti.</p>" + esc(q.toString())));
        mine(srv, "profile", (a, q) -> html("Profil", "Nama: " + esc(a.name) + "<br>No HP: +" + a.phone
                + "<br>Email: " + esc(a.email) + "<br>Blog: " + esc(a.blog) + "<br>ID: " + a.uid));
        mine(srv, "publicview", (a, q) -> {
            StandInServer.Account f = srv.byUid(Integer.parseInt(q.getOrDefault("fid", "0")));
            return f == null ? html("Profil", "Tidak ada.") : html(esc(f.name), "Blog: " + esc(f.blog)
                    + "<br>" + (f.session != null ? "online" : "offline") + "<br>ID: " + f.uid);
        });
        mine(srv, "findfriend", (a, q) -> {
            String k = q.getOrDefault("q", "").trim().toLowerCase();
            StringBuilder b = new StringBuilder(form("findfriend", q, "Nama atau No HP", "q"));
            for (StandInServer.Account f : srv.accounts.values())
                if (k.length() > 0 && (f.name.toLowerCase().contains(k) || f.phone.equals(TextUtil.normalizePhone(k))))
                    b.append("<br><a href=\"publicview?sid=").append(q.get("sid")).append("&fid=").append(f.uid)
                            .append("\">").append(esc(f.name)).append("</a>");
            return html("Cari teman", b.toString());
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
    }

    /** A page that needs a signed-in session. */
    static void mine(StandInServer srv, String name, BiFunction<StandInServer.Account, Map<String, String>, String> f) {
        srv.page(name, (s, q) -> s == null ? html(name, "Sesi tidak dikenal, sign in dulu.") : f.apply(s.acc, q));
    }

    static String html(String title, String body) {
        return "<html><head><title>" + esc(title) + "</title></head><body><b>" + esc(title) + "</b><br>" + body + "</body></html>";
    }

    static String form(String page, Map<String, String> q, String label, String field) {
        return "<form action=\"" + page + "\" method=\"get\"><input type=\"hidden\" name=\"sid\" value=\"" + esc(q.get("sid"))
                + "\">" + label + ": <input type=\"text\" name=\"" + field + "\" value=\"" + esc(q.getOrDefault(field, ""))
                + "\"><input type=\"submit\" value=\"OK\"></form>";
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
