/*
 * Drives the shared ChatCanvas from ClientHarness.app() through menu commands and simulated key
 * presses, then checks the state it exposes: background color, settings-row icons, menu rows,
 * tabs, notices and question alerts. Both tests work on one static canvas, so every toggle they
 * run is run a second time to leave the menu as it was. The key helper turns a game action into a
 * key code and waits until no command is pending before the next assertion.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings, themes and moving between panels. */
public class NavigationTest {
    /**
     * One canvas shared by both tests; its state carries over from one test to the next.
     */
    static ChatCanvas c;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
    }

    @Test
    public void themeSettingsAndToggles() throws Exception {
        int bg = c.backgroundColor;
        // Only inequality is checked, so any new background color passes.
        ClientHarness.run(3059);
        assertNotEquals(bg, c.backgroundColor);
        // The toggle rows follow the settings header directly: the first at row, the next at row +
        // 1.
        int row = c.menuEntries.indexOf(c.settingsHeader) + 1;
        int icon = ((ActionItem) c.menuEntries.elementAt(row)).icon;
        ClientHarness.run(2006);
        // A toggle maps icon i to 31 - i, so two runs return to the start; e.g. icon 14 becomes
        // 17, then 14 again.
        assertEquals(31 - icon, ((ActionItem) c.menuEntries.elementAt(row)).icon);
        ClientHarness.run(2006);
        assertEquals(icon, ((ActionItem) c.menuEntries.elementAt(row)).icon);
        int vibrate = ((ActionItem) c.menuEntries.elementAt(row + 1)).icon;
        ClientHarness.run(2007);
        assertEquals(31 - vibrate, ((ActionItem) c.menuEntries.elementAt(row + 1)).icon);
        // Toggling the second row must leave the first row's icon as it was.
        assertEquals(icon, ((ActionItem) c.menuEntries.elementAt(row)).icon);
        ClientHarness.run(2007);
        // the screen light's two states (2000: 38 <-> 39) look different
        Image on = Image.createImage(14, 14), off = Image.createImage(14, 14);
        // Each icon state is drawn into its own 14x14 image, 196 pixels, so the pixel arrays can
        // be compared.
        c.drawIcon(on.getGraphics(), 38, 0, 0, false);
        c.drawIcon(off.getGraphics(), 39, 0, 0, false);
        int[] a = new int[196], b = new int[196];
        on.getRGB(a, 0, 14, 0, 0, 14, 14);
        off.getRGB(b, 0, 14, 0, 0, 14, 14);
        assertFalse(java.util.Arrays.equals(a, b));
        boolean offline = c.showOffline;
        int rows = c.menuEntries.size();
        ClientHarness.run(8);
        // Command 8 removes exactly one menu row; the second run puts it back.
        assertEquals(rows - 1, c.menuEntries.size());
        ClientHarness.run(8);
        ClientHarness.run(4);
        assertEquals(!offline, c.showOffline);
        ClientHarness.run(4);
    }

    /**
     * Sends the key code of a game action, then waits up to 5 seconds for pendingCommand to return
     * to -1 and lets the harness settle.
     */
    static void key(int action) throws Exception {
        c.keyPressed(c.getKeyCode(action));
        ClientHarness.waitFor(() -> c.pendingCommand == -1, 5000);
        ClientHarness.settle();
    }

    @Test
    public void menuRowsNoticesAndTabsFromTheKeys() throws Exception {
        // left and right move between tabs, round the ends
        c.selectedIndex = 0;
        key(Canvas.LEFT);
        // Left from tab 0 wraps to the last tab, index size - 1, and right from there wraps back
        // to 0.
        assertEquals(c.items.size() - 1, c.selectedIndex);
        key(Canvas.RIGHT);
        assertEquals(0, c.selectedIndex);
        // down to the help row of the menu; fire runs it (2030 -> 9910) and opens a page
        ListItem menu = ClientHarness.front();
        menu.cursor = 0;
        // Down is pressed without waiting until the row under the cursor is named "Bantuan"; the
        // loop has no other exit.
        while (!"Bantuan".equals(((Addressable) c.menuEntries.elementAt(menu.cursor)).getName())) {
            c.keyPressed(c.getKeyCode(Canvas.DOWN));
        }
        int tabs = c.items.size();
        key(Canvas.FIRE);
        // The help page adds one tab of kind 6, and 1206 closes it, restoring the count.
        assertEquals(tabs + 1, c.items.size());
        assertEquals(6, ClientHarness.front().kind);
        ClientHarness.run(1206);
        assertEquals(tabs, c.items.size());
        // fire dismisses a notice; a question: fire says yes (its alertCode), * says no
        c.statusMessage = "x";
        // A plain statusMessage is a notice: fire clears it to null.
        key(Canvas.FIRE);
        assertNull(c.statusMessage);
        c.alertCode = 2201;
        c.statusMessage = "?";
        key(Canvas.FIRE);
        // With a question open, fire moves alertCode from 2201 to 2202; the star key then clears
        // both message and alertCode while the session stays open.
        assertEquals(2202, c.alertCode);
        c.keyPressed(Canvas.KEY_STAR);
        ClientHarness.settle();
        assertNull(c.statusMessage);
        assertEquals(0, c.alertCode);
        assertNotNull(c.sessionId);
    }
}
