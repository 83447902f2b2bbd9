/*
 * Sends camera photos and memory-card files from the shared ChatCanvas to a second signed-in
 * client, B, reached through ClientHarness.Wire, then reads the uploaded bytes back over HTTP.
 * Setup registers a temporary folder as the MicroEmulator file-system root, so the phone's "card/"
 * is a real directory the tests fill and inspect with java.nio, and records the text of platform
 * messages. The helpers chain: chatWithB opens the conversation, shoot drives the VideoCanvas,
 * browse and choose drive the FileBrowser, and url pulls the link out of a "[File url ]" line.
 * Teardown closes B and every tab past the first two.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Camera photos and files into conversations, file links, the photo page. */
public class PhotosTest {
    static ChatCanvas c;
    /**
     * B's connection: poll sends a message as B, await returns the next message A sent to B.
     */
    static ClientHarness.Wire b;
    static File card;
    /**
     * volatile because the message listener writes it from another thread while tests read it
     * inside until.
     */
    static volatile String platform;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
        // The phone's memory card: the JSR-75 root "card/" in a folder of this machine
        File root = Files.createTempDirectory("phone").toFile();
        // fsRoot ends with "/" so the root "card/" resolves to this folder inside the temp
        // directory.
        card = new File(root, "card");
        card.mkdir();
        Map<String, String> fs = new HashMap<>();
        fs.put("fsRoot", root.getPath() + "/");
        new org.microemu.cldc.file.FileSystem().registerImplementation(fs);
        // Keeps the text of each platform message; fileIntoChatAndLinks checks it ends with a file
        // link.
        org.microemu.app.ui.Message.addListener((level, title, text, t) -> platform = text);
        b = ClientHarness.Wire.signedIn(ClientHarness.PHONE_B, ClientHarness.PASS_B);
    }

    @AfterClass
    public static void down() throws Exception {
        // Running 1206 until only two tabs remain closes any page, chat or room the tests left
        // open.
        b.close();
        while (c.items.size() > 2) run(1206);
    }

    static void run(int code) throws Exception {
        ClientHarness.run(code);
    }

    static void until(BooleanSupplier done) throws Exception {
        ClientHarness.waitFor(done, 5000);
    }

    static boolean shows(ListItem p, String text) {
        return ClientHarness.shows(p.entries, text);
    }

    /** The chat with B, opened from the contact list (B made a trusted friend first). */
    static ListItem chatWithB() throws Exception {
        // On first use B sends message 51 naming A; answering yes to alert 1018 adds B, and B must
        // then receive message 31. Later calls find B and skip this.
        if (c.findByMemberId(ClientHarness.uidB) == null) {
            b.poll(ClientHarness.v(51, ClientHarness.uidA));
            until(() -> c.alertCode == 1018);
            c.answer(true);
            until(() -> c.findByMemberId(ClientHarness.uidB) != null);
            b.await(31);
        }
        ListItem contacts = ClientHarness.panel(2, null);
        // The index comes from shownList, the rows as displayed, so select points at the row B is
        // shown on.
        ClientHarness.select(contacts, c.shownList(contacts).indexOf(c.findByMemberId(ClientHarness.uidB)));
        run(5);
        return ClientHarness.front();
    }

    /** Runs the command that opens the camera (0: already asked for), then presses its command. */
    static void shoot(int open, int code) throws Exception {
        // open 0 starts no command, for a camera already opened by a link.
        if (open != 0) ClientHarness.start(open);
        until(() -> Papaya.display.getCurrent() instanceof VideoCanvas);
        c.commandAction(new Command("", Command.SCREEN, code), Papaya.display.getCurrent());
        // done when the camera is released, or the photo is shown (3057)
        until(() -> c.pendingCommand == -1 && (c.player == null || c.photoForm == Papaya.display.getCurrent()));
    }

    /** In the file browser shown: enters card/ when it is listed, then opens the entry (1) or saves (3). */
    static void browse(String entry, int command) throws Exception {
        until(() -> Papaya.display.getCurrent() instanceof FileBrowser);
        FileBrowser f = (FileBrowser) Papaya.display.getCurrent();
        // The sum exceeds -2 once ".." or "card/" is listed, i.e. the listing has loaded; both
        // missing gives -1 + -1 = -2.
        until(() -> index(f, "..") + index(f, "card/") > -2);
        // At the root "card/" is listed and is entered with command 1; inside it ".." is listed
        // instead.
        if (index(f, "card/") >= 0) choose(f, "card/", 1);
        // With entry null, as for saving, only the folder listing is awaited.
        until(() -> index(f, "..") >= 0 && (entry == null || index(f, entry) >= 0));
        choose(f, entry, command);
    }

    static void choose(FileBrowser f, String entry, int command) throws Exception {
        // The pauses space the selection and the command out from the browser's own updates.
        Thread.sleep(200);
        if (entry != null) f.setSelectedIndex(index(f, entry), true);
        f.commandAction(new Command("", Command.OK, command), f);
        Thread.sleep(300);
    }

    static int index(FileBrowser f, String entry) {
        // Compares the whole shown string; -1 when absent, which the waits in browse rely on.
        for (int i = 0; i < f.size(); i++) if (f.getString(i).equals(entry)) return i;
        return -1;
    }

    /** The URL in a "[File url ]" line. */
    static String url(Object line) {
        // Drops the 6-character "[File " prefix and the 2-character " ]" suffix; e.g. "[File abc
        // ]" yields "abc".
        return ((String) line).substring(6, ((String) line).length() - 2);
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static File[] jpgs() {
        return card.listFiles((d, n) -> n.endsWith(".jpg"));
    }

    static String lastLine(ListItem chat) {
        // lastElement throws when the chat has no entries.
        return ((ChatLine) chat.entries.lastElement()).text;
    }

    /** Takes a photo for the page "Photo" (its camera link, then "Kirim") and starts a command of the form. */
    static void snap(int code) throws Exception {
        // The link opens the camera itself, so shoot gets 0 and only presses 3057, which shows the
        // picture in photoForm.
        fireLink(ClientHarness.panel(6, "Photo"), "Foto dengan kamera");
        shoot(0, 3057);
        c.commandAction(new Command("", Command.SCREEN, code), c.photoForm);
    }

    static void fireLink(ListItem page, String text) throws Exception {
        // Waits for the page to load and show the text, then fires every row with exactly that
        // name.
        until(() -> !page.loading && shows(page, text));
        for (int i = 0; i < page.entries.size(); i++) {
            if (((Addressable) page.entries.elementAt(i)).getName().equals(text)) {
                ClientHarness.select(page, i);
                c.fireCode(page, (Addressable) page.entries.elementAt(i));
            }
        }
    }

    @Test
    public void cameraPhotoIntoChat() throws Exception {
        ListItem chat = chatWithB();
        shoot(3032, 3007);
        assertTrue(shows(chat, "[Mengirim file]"));
        // Element 2 of B's message 3 is the "[File url ]" line A sent.
        String line = (String) b.await(3).elementAt(2);
        byte[] jpg = get(url(line));
        // The first two bytes, joined into one number, must be the JPEG start marker 0xFFD8.
        assertEquals(0xFFD8, (jpg[0] & 0xFF) << 8 | jpg[1] & 0xFF);
        // Done when the chat's last line is the sent line and the confirmation names the fetched
        // file's byte count.
        until(() -> line.equals(lastLine(chat)) && shows(chat, "[File terkirim " + jpg.length + " bytes]"));
        assertNull(c.player);
        assertSame(c, Papaya.display.getCurrent());
        // "Kembali" releases the camera without sending
        int lines = chat.entries.size();
        // 3008 leaves the camera without adding a line to the chat.
        shoot(3032, 3008);
        assertNull(c.player);
        assertEquals(lines, chat.entries.size());
        run(1206);
        // in an IM chat (1005 -> 1007): B's messenger gets the line
        b.poll(ClientHarness.v(4, 0, "budi", "x"));
        // B's message 4 is answered with message 5, whose element 1 is the id later expected in
        // A's message 8 and sent back in B's final message 5.
        int idB = (Integer) b.await(5).elementAt(1);
        // Fields 1 and 2 of the form opened by 2012 get a name and password before 2014 submits
        // it.
        run(2012);
        ((TextField) c.detailForm.get(1)).setString("ani");
        ((TextField) c.detailForm.get(2)).setString("pw");
        run(2014);
        until(() -> ClientHarness.panel(3, null) != null && ClientHarness.panel(3, null).entries.size() > 0);
        ListItem acc = ClientHarness.panel(3, null);
        ClientHarness.select(acc, 0);
        // fireCode returns the command for the first account row, and run executes it to open the
        // chat shown in front.
        run(c.fireCode(acc, (Addressable) acc.entries.elementAt(0)));
        ListItem im = ClientHarness.front();
        shoot(1005, 1007);
        assertEquals(idB, b.await(8).elementAt(1));
        until(() -> shows(im, "[File terkirim"));
        run(1206);
        ClientHarness.select(acc, 0);
        run(1003);
        // Scans the menu from the top for the row whose command is 2013; the loop has no other
        // exit.
        int row = 0;
        while (!(c.menuEntries.elementAt(row) instanceof ActionItem && ((ActionItem) c.menuEntries.elementAt(row)).command == 2013)) row++;
        ClientHarness.select((ListItem) c.items.elementAt(0), row);
        run(2038);
        b.poll(ClientHarness.v(5, idB));
    }

    @Test
    public void fileIntoChatAndLinks() throws Exception {
        Files.write(new File(card, "note.txt").toPath(), "halo budi".getBytes());
        ListItem chat = chatWithB();
        ClientHarness.start(3034);
        browse("note.txt", 1);
        // The fetched link serves the file's 9 bytes, "halo budi".
        assertEquals("halo budi", new String(get(url(b.await(3).elementAt(2)))));
        until(() -> shows(chat, "[File terkirim 9 bytes]"));
        // B sends a file; A opens its link in the viewer (924) and hands it to the platform (925)
        int lines = chat.entries.size();
        // Message 7 with -1, A's id, the bytes and "txt" arrives as one new chat line; its link is
        // kept for the platform check.
        b.poll(ClientHarness.v(7, -1, ClientHarness.uidA, "dari budi".getBytes(), "txt"));
        until(() -> chat.entries.size() > lines);
        String link = url(lastLine(chat));
        // Index lines is the first new row, the file B sent.
        ClientHarness.select(chat, lines);
        run(924);
        ListItem viewer = ClientHarness.front();
        assertEquals(6, viewer.kind);
        until(() -> shows(viewer, "dari budi"));
        run(1206);
        // a photo opens as the picture, drawn in its row under the file name
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A black 16x40 JPEG, so any pixel of the drawn picture reads black.
        ImageIO.write(new BufferedImage(16, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        b.poll(ClientHarness.v(7, -1, ClientHarness.uidA, jpg.toByteArray(), "jpg"));
        until(() -> chat.entries.size() > lines + 1);
        ClientHarness.select(chat, lines + 1);
        run(924);
        ListItem photo = ClientHarness.front();
        until(() -> !photo.loading && photo.entries.size() == 1);
        // The row is one line for the name plus enough lines to cover 40 pixels, rounded up: with
        // lh 16, 1 + (40 + 15) / 16 = 4 lines, 64 pixels.
        int lh = Font.getDefaultFont().getHeight() + 2, rh = lh * (1 + (40 + lh - 1) / lh), px[] = new int[1];
        Image shot = Image.createImage(c.getWidth(), rh);
        c.paintRows(shot.getGraphics(), photo, photo.entries, 0, rh);
        // Reads one pixel at x 28, two pixels above the row's bottom; masking drops alpha so only
        // the RGB must be 0.
        shot.getRGB(px, 0, 1, 28, rh - 2, 1, 1);
        assertEquals(0, px[0] & 0xFFFFFF);
        run(1206);
        ClientHarness.select(chat, lines);
        run(925);
        // 925 hands the link to the platform, whose message must end with that link.
        until(() -> platform != null && platform.endsWith(link));
        run(1206);
    }

    @Test
    public void photoPage() throws Exception {
        // "send my photo" before there is one
        ListItem chat = chatWithB();
        // Before any photo is set, 3035 adds a notice line to the chat.
        run(3035);
        assertTrue(shows(chat, "[Kamu belum mengisi sebelumnya]"));
        run(2021);
        // Each snap opens a fresh camera; only the form command differs between calls.
        snap(3053);
        until(() -> "Foto kamu sudah dipasang.".equals(c.statusMessage) && shows(ClientHarness.panel(6, "Photo"), "Foto kamu:"));
        assertNull(c.player);
        snap(3056);
        until(() -> "Gambar rumah sudah dipasang.".equals(c.statusMessage));
        // save to the phone and set: the photo lands in the folder chosen
        snap(3054);
        // With no entry chosen, command 3 saves into card/.
        browse(null, 3);
        until(() -> jpgs().length == 1);
        // The saved file holds exactly capturedImage.
        assertArrayEquals(c.capturedImage, Files.readAllBytes(jpgs()[0].toPath()));
        // from a file (kind 63 -> 1059)
        Files.write(new File(card, "me.png").toPath(), new byte[] { 1, 2, 3 });
        // Three bytes, not a real PNG; the page need only show ".png" afterwards.
        fireLink(ClientHarness.panel(6, "Photo"), "Foto dari file");
        browse("me.png", 1);
        until(() -> shows(ClientHarness.panel(6, "Photo"), ".png"));
        // send to a friend: the mail page (73) names B
        snap(3055);
        // 3055 opens the "Kirim photo" page, whose row for B is fired.
        until(() -> ClientHarness.panel(6, "Kirim photo") != null);
        ListItem mail = ClientHarness.panel(6, "Kirim photo");
        fireLink(mail, "Budi");
        until(() -> shows(mail, "Terkirim ke Budi."));
        // send my photo: the last one set
        ClientHarness.select(chat, 0);
        // 3035 now sends the last photo set; B fetches exactly capturedImage.
        run(3035);
        assertArrayEquals(c.capturedImage, get(url(b.await(3).elementAt(2))));
        // a photo the server sends is saved (75)
        fireLink(ClientHarness.panel(6, "Photo"), "Simpan foto ke HP");
        // The second save adds a second .jpg, and the success notice is answered.
        browse(null, 3);
        until(() -> "Simpan berhasil!".equals(c.statusMessage) && jpgs().length == 2);
        c.answer(true);
        while (c.items.size() > 2) run(1206);
    }

    @Test
    public void groupPhotosAndFileLinks() throws Exception {
        // Records whether groups are shown so the end restores it with 2062.
        boolean shown = c.groupsShown;
        // RoomsTest.group works on its own static canvas, so it is pointed at this one first.
        RoomsTest.c = c;
        ChatRoom r = RoomsTest.group("Galeri", b);
        shoot(6002, 1007);
        // Element 2 of B's message 309 is a vector whose element 2 is the line; "[File http" shows
        // a link went to the group.
        assertTrue(((String) ((Vector) b.await(309).elementAt(2)).elementAt(2)).startsWith("[File http"));
        until(() -> shows(r, "[File terkirim"));
        // B's file in the group opens in the viewer
        b.poll(ClientHarness.v(7, -2, r.roomId, "di grup".getBytes(), "txt"));
        // -2 with the room id sends B's file to the group, where it shows after B's name.
        until(() -> shows(r, "Budi: [File"));
        ClientHarness.select(r, r.messages.size() - 1);
        run(924);
        ListItem viewer = ClientHarness.front();
        until(() -> shows(viewer, "di grup"));
        run(1206);
        // the group's picture from the camera (4052 -> 4053) and from a file (4059)
        ClientHarness.select(r, -1);
        shoot(4052, 4053);
        until(() -> "Foto grup sudah dipasang.".equals(c.statusMessage));
        // groupPhotoTarget holds the room whose picture was set.
        assertEquals(r.roomId, c.groupPhotoTarget);
        c.answer(true);
        Files.write(new File(card, "grup.png").toPath(), new byte[] { 4 });
        ClientHarness.start(4059);
        browse("grup.png", 1);
        until(() -> "Foto grup sudah dipasang.".equals(c.statusMessage));
        c.answer(true);
        // 6010 answered yes removes the group, and its tab must disappear.
        run(6010);
        c.answer(true);
        until(() -> !c.items.contains(r));
        if (c.groupsShown != shown) run(2062);
    }

    @Test
    public void filesOf256KiBAreNotRead() throws Exception {
        // 0x40000 is 262144 bytes, 256 KiB; the seed 7 gives the same bytes every run, and ok is
        // one byte shorter.
        byte[] big = new byte[0x40000];
        new java.util.Random(7).nextBytes(big);
        byte[] ok = Arrays.copyOf(big, big.length - 1);
        Files.write(new File(card, "big.bin").toPath(), big);
        Files.write(new File(card, "ok.bin").toPath(), ok);
        ListItem chat = chatWithB();
        ClientHarness.start(3034);
        browse("big.bin", 1);
        Thread.sleep(500);
        // Opening the 256 KiB file leaves the browser current: nothing is read or sent.
        assertTrue(Papaya.display.getCurrent() instanceof FileBrowser);
        // one byte less is read; it goes up in pieces, as one request can't carry it
        browse("ok.bin", 1);
        // B's link serves exactly the 262143 bytes of ok.
        assertArrayEquals(ok, get(url(b.await(3).elementAt(2))));
        ClientHarness.select(chat, 0);
        run(1206);
    }

    @Test
    public void savingLeavesAnExistingFileAlone() throws Exception {
        File keep = new File(card, "keep.png");
        Files.write(keep.toPath(), "old".getBytes());
        // Browser mode 3 saves; pickFile blocks, so it runs on its own thread while browse answers
        // it.
        FileBrowser f = new FileBrowser(3);
        Thread t = new Thread(() -> f.pickFile("new".getBytes(), "keep.png"));
        t.start();
        browse(null, 3);
        t.join(5000);
        // The file already there keeps "old" after saving "new" under its name.
        assertEquals("old", new String(Files.readAllBytes(keep.toPath())));
    }
}
