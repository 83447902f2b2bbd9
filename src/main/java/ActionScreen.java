/*
 * The page panel (kind 6): a small browser for the service's pages (http://...) and the pages in
 * the jar (local:///name.htm). A page becomes rows: text lines (ChatLine kind -2), links and form
 * rows (ActionItem). It reads text, <br>, <p>, <a href>, <form action>, <input> and <title>, and
 * ignores every other tag. The canvas calls activate when a row is fired: a link loads its page,
 * a text or password row asks for the value, a submit row sends the form. A form whose action is
 * a word such as local:signin sends the matching packet instead of loading a page. An image (by
 * its content type) is shown as the picture in a row.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

class ActionScreen extends ListItem implements Runnable {
    /** The page key: the URL of the page shown. */
    Object key;
    /** The IM user of a "Signing in..." page; "" for other pages, since the canvas searches for it. */
    String imUser = "";
    /** URL of the page shown, null for given HTML. */
    private String url;
    /** URLs of the pages before this one, for go(3). */
    private Vector history = new Vector();

    private static final String HEX = "0123456789ABCDEF";

    ActionScreen(String title, int icon, String url) {
        super(title, 6, new Vector(), icon);
        load(url);
    }

    ActionScreen(String title, int icon, String user, String html) {
        super(title, 6, new Vector(), icon);
        imUser = user;
        show(html);
    }

    /** 3 goes back to the previous page. */
    void go(int n) {
        if (n == 3 && !history.isEmpty()) {
            String u = (String) history.lastElement();
            history.removeElementAt(history.size() - 1);
            load(u);
        }
    }

    void reload() {
        if (url != null) load(url);
    }

    /** Runs a fired row; called on the canvas's worker thread, so asking for a value may block. */
    void activate(Addressable row) {
        if (!(row instanceof ActionItem)) return;
        ActionItem a = (ActionItem) row;
        if (a.value instanceof String[]) {
            String[] f = (String[]) a.value;
            Papaya.midlet.openTextInput(f[3].length() > 0 ? f[3] : f[0], f[1], Math.max(100, f[1].length()),
                    "password".equals(f[2]) ? TextField.PASSWORD : TextField.ANY);
            f[1] = Papaya.midlet.readInput(true);
            a.text = fieldText(f);
        } else if (a.value instanceof Vector) {
            submit((Vector) a.value, a.getUrl());
        } else if (a.getUrl() != null) {
            open(a.getUrl());
        }
    }

    /** Follows a link: the current page goes into the history. */
    private void open(String u) {
        if (url != null) history.addElement(url);
        load(u);
    }

    private void load(String u) {
        key = url = u;
        loading = true;
        new Thread(this).start();
    }

    public void run() {
        String u = url, page;
        Image picture = null;
        InputStream in = null;
        HttpConnection c = null;
        try {
            if (u.startsWith("local:")) in = getClass().getResourceAsStream(u.substring(8));
            else in = (c = (HttpConnection) Connector.open(u)).openInputStream();
            byte[] b = TextUtil.readAll(in);
            if (c != null && String.valueOf(c.getType()).startsWith("image/")) {
                picture = Image.createImage(b, 0, b.length);
                page = "";
            } else {
                page = new String(b, "UTF-8");
            }
        } catch (Exception e) {
            page = ChatCanvas.translate("Halaman tidak bisa dibuka") + "<br>" + e;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        try {
            c.close();
        } catch (Exception e) {
        }
        // A later load replaced this one.
        if (u == url) show(page);
        // An image is shown as the picture, in a row under its file name
        if (u == url && picture != null) {
            ActionItem a = new ActionItem(u.substring(u.lastIndexOf('/') + 1), -1, -1, 0);
            a.value = picture;
            entries.addElement(a);
        }
    }

    /** Turns the page into rows. */
    private void show(String html) {
        if (url != null && url.startsWith("local:")) html = fill(html);
        html = html.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
        Vector rows = new Vector();
        StringBuffer text = new StringBuffer();
        String href = null, action = null;
        Vector form = null;
        int i = 0, n = html.length();
        while (i < n) {
            char ch = html.charAt(i);
            if (ch != '<') {
                if (ch != ' ' || text.length() > 0 && text.charAt(text.length() - 1) != ' ') text.append(ch);
                i++;
                continue;
            }
            if (html.startsWith("<!--", i)) {
                i = html.indexOf("-->", i);
                i = i < 0 ? n : i + 3;
                continue;
            }
            int e = html.indexOf('>', i);
            if (e < 0) e = n;
            String tag = html.substring(i + 1, e), low = tag.toLowerCase();
            String name = low.indexOf(' ') < 0 ? low : low.substring(0, low.indexOf(' '));
            if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            i = e + 1;
            if (name.equals("br") || name.equals("p") || name.equals("/p") || name.equals("title")) {
                flush(text, rows);
            } else if (name.equals("/title")) {
                // The title of a server page names the tab; local pages keep the name given.
                if (url != null && url.startsWith("http")) label = decode(text.toString().trim());
                text.setLength(0);
            } else if (name.equals("a")) {
                flush(text, rows);
                href = attr(tag, low, "href");
            } else if (name.equals("/a") && href != null) {
                String s = decode(text.toString().trim());
                rows.addElement(new ActionItem(s.length() > 0 ? s : href, -1, -1, 0, resolve(href)));
                text.setLength(0);
                href = null;
            } else if (name.equals("form")) {
                flush(text, rows);
                form = new Vector();
                action = attr(tag, low, "action");
            } else if (name.equals("/form")) {
                flush(text, rows);
                form = null;
            } else if (name.equals("input") && form != null) {
                String type = attr(tag, low, "type"), value = attr(tag, low, "value");
                if (type == null) type = "text";
                if (value == null) value = "";
                if (type.equals("submit")) {
                    flush(text, rows);
                    ActionItem a = new ActionItem("[" + (value.length() > 0 ? value : ChatCanvas.translate("Kirim")) + "]",
                            -1, -1, 0, action);
                    a.value = form;
                    rows.addElement(a);
                } else {
                    // The text before a shown field is its label.
                    boolean shown = !type.equals("hidden");
                    String[] f = {attr(tag, low, "name"), value, type, shown ? decode(text.toString().trim()) : ""};
                    form.addElement(f);
                    if (shown) {
                        text.setLength(0);
                        ActionItem a = new ActionItem(fieldText(f), -1, -1, 0);
                        a.value = f;
                        rows.addElement(a);
                    }
                }
            }
        }
        flush(text, rows);
        entries = rows;
        cursor = 0;
        top = 0;
        loading = false;
        changed = true;
        ChatCanvas.instance.repaint();
    }

    private static void flush(StringBuffer text, Vector rows) {
        String s = decode(text.toString().trim());
        if (s.length() > 0) rows.addElement(new ChatLine(-2, s));
        text.setLength(0);
    }

    /** The row text of a field: its label and its value, a password as stars. */
    private static String fieldText(String[] f) {
        String v = f[1];
        if ("password".equals(f[2])) {
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < v.length(); i++) b.append('*');
            v = b.toString();
        }
        return (f[3] + " [" + v + "]").trim();
    }

    private void submit(Vector form, String action) {
        if (action == null) action = "";
        if (action.startsWith("local:") && !action.startsWith("local:/")) {
            sendPacket(action.substring(6), form);
            return;
        }
        StringBuffer q = new StringBuffer(resolve(action));
        char sep = action.indexOf('?') < 0 ? '?' : '&';
        for (int i = 0; i < form.size(); i++) {
            String[] f = (String[]) form.elementAt(i);
            if (f[0] == null) continue;
            q.append(sep).append(encode(f[0])).append('=').append(encode(f[1]));
            sep = '&';
        }
        open(q.toString());
    }

    /**
     * Sends the packet of a local form: signin [0, phone, password, contacts version],
     * register [100, phone], activate [101, phone, code, password, name], password [85, phone or e-mail],
     * profile [104, name, e-mail], newphone [100, new phone, 0] while its code is empty, then
     * [102, phone, password, new phone, code]. Signing in and activating keep the phone and password on
     * the canvas for the next sign in; a new number is kept once the server takes it.
     */
    private void sendPacket(String word, Vector form) {
        String phone = value(form, "phone"), password = value(form, "password"), activationCode = value(form, "code");
        int code = word.equals("signin") ? 0 : word.equals("register") ? 100
                : word.equals("activate") ? 101 : word.equals("password") ? 85 : word.equals("profile") ? 104
                : !word.equals("newphone") ? -1 : activationCode.length() == 0 ? 100 : 102;
        if (code < 0) return;
        ChatCanvas c = ChatCanvas.instance;
        Vector p = new Vector();
        p.addElement(new Integer(code));
        if (code == 102) {
            p.addElement(c.phone);
            p.addElement(password);
        }
        p.addElement(code == 104 ? value(form, "name") : phone);
        if (code == 101 || code == 102) p.addElement(activationCode);
        if (code == 0 || code == 101) {
            p.addElement(password);
            c.phone = phone;
            c.password = password;
        }
        if (code == 0) p.addElement(new Integer(c.contactsVersion));
        if (code == 101) p.addElement(value(form, "name"));
        if (code == 104) p.addElement(value(form, "email"));
        if (code == 100 && !word.equals("register")) p.addElement(new Integer(0));
        // The reply to 100 names the number the code went to; 102 takes it as the new number.
        if (code == 100 || code == 102) c.activationPhone = phone;
        // 102 and 104 are answered with busy = false.
        if (code == 102 || code == 104) c.busy = true;
        PanelScreen.send(p);
        if (word.equals("register")) {
            // The code page is filled in with the number.
            c.phone = phone;
            open("local:///actcode.htm");
        }
    }

    private static String value(Vector form, String name) {
        for (int i = 0; i < form.size(); i++) {
            String[] f = (String[]) form.elementAt(i);
            if (name.equals(f[0])) return f[1];
        }
        return "";
    }

    /** Puts the canvas's values into a local page. */
    private static String fill(String html) {
        ChatCanvas c = ChatCanvas.instance;
        String[] v = {"%callNumber%", c.callNumber, "%callerName%", c.callerName, "%inviteTarget%", c.inviteTarget,
                "%phone%", c.phone, "%server%", c.serverHost + c.serverPort, "%sid%", c.sessionId};
        for (int i = 0; i < v.length; i += 2) html = replace(html, v[i], v[i + 1] == null ? "" : v[i + 1]);
        return html;
    }

    /** A link against the current page: absolute, from the root of its host, or next to it. */
    private String resolve(String href) {
        if (url == null || href.startsWith("http://") || href.startsWith("local:")) return href;
        String base = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        int root = base.indexOf('/', base.indexOf("//") + 2);
        if (root < 0) root = (base += "/").length() - 1;
        if (href.startsWith("/")) return base.substring(0, root) + href;
        return base.substring(0, base.lastIndexOf('/') + 1) + href;
    }

    private static String attr(String tag, String low, String name) {
        int i = low.indexOf(" " + name + "=");
        if (i < 0) return null;
        i += name.length() + 2;
        char q = i < tag.length() ? tag.charAt(i) : ' ';
        if (q == '"' || q == '\'') i++;
        else q = ' ';
        int e = tag.indexOf(q, i);
        if (e < 0) e = tag.length();
        return decode(tag.substring(i, e));
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) return s;
        s = replace(replace(replace(replace(s, "&lt;", "<"), "&gt;", ">"), "&quot;", "\""), "&nbsp;", " ");
        return replace(s, "&amp;", "&");
    }

    private static String replace(String s, String a, String b) {
        for (int i = 0; (i = s.indexOf(a, i)) >= 0; i += b.length()) {
            s = s.substring(0, i) + b + s.substring(i + a.length());
        }
        return s;
    }

    /** URL query encoding of the UTF-8 bytes. */
    private static String encode(String s) {
        StringBuffer b = new StringBuffer();
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (Exception e) {
            bytes = s.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int ch = bytes[i] & 0xFF;
            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9' || ch == '-' || ch == '_' || ch == '.')
                b.append((char) ch);
            else
                b.append('%').append(HEX.charAt(ch >> 4)).append(HEX.charAt(ch & 15));
        }
        return b.toString();
    }
}
