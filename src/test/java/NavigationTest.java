import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 27 and 29: settings, themes and moving between panels. */
public class NavigationTest {
    static ChatCanvas c;

    @BeforeClass
    public static void up() throws Exception {
        c = ClientHarness.app();
    }

    @Test
    public void themeSettingsAndToggles() throws Exception {
        int bg = c.backgroundColor;
        ClientHarness.run(3059);
        assertNotEquals(bg, c.backgroundColor);
        int row = c.menuEntries.indexOf(c.settingsMarker) + 1;
        int icon = ((ActionItem) c.menuEntries.elementAt(row)).icon;
        ClientHarness.run(2006);
        assertEquals(31 - icon, ((ActionItem) c.menuEntries.elementAt(row)).icon);
        ClientHarness.run(2006);
        assertEquals(icon, ((ActionItem) c.menuEntries.elementAt(row)).icon);
        boolean offline = c.showOffline;
        int rows = c.menuEntries.size();
        ClientHarness.run(8);
        assertEquals(rows - 1, c.menuEntries.size());
        ClientHarness.run(8);
        ClientHarness.run(4);
        assertEquals(!offline, c.showOffline);
        ClientHarness.run(4);
    }

    @Test
    public void menuRowsNoticesAndTabs() throws Exception {
        // FIRE on a menu row runs its command: the help row opens a page
        ListItem menu = (ListItem) c.items.elementAt(0);
        int help = -1;
        for (int i = 0; i < c.menuEntries.size(); i++) {
            if (((Addressable) c.menuEntries.elementAt(i)).getName().equals("Bantuan")) help = i;
        }
        ClientHarness.select(menu, help);
        int tabs = c.items.size();
        ClientHarness.run(c.fireCode(menu, (Addressable) c.menuEntries.elementAt(help)));
        assertEquals(tabs + 1, c.items.size());
        assertEquals(6, ClientHarness.front().kind);
        ClientHarness.run(1206);
        assertEquals(tabs, c.items.size());
        c.statusMessage = "x";
        c.alertCode = 0;
        c.answer(true);
        ClientHarness.run(-1 == c.exitCode ? 2 : c.exitCode);
        assertNull(c.statusMessage);
    }
}
