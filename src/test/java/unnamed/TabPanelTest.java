/*
 * Drives the launcher's tab bar with synthetic mouse, key and focus events, then checks the
 * selected and focused tab, the names reported to tab listeners, the status line and which tab
 * content is visible. All tests share one launcher, started once per class, and a third tab is
 * added up front so the arrow keys have three tabs to wrap through. Each test first returns to tab
 * 0. After each dispatched event, idle() waits on the AWT event queue so that work queued there
 * has finished before the assertions run.
 */
package unnamed;

import static org.junit.Assert.*;

import hp.ov.launcher.Launcher;
import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;

/** The tab panel's selection and focus, through the launcher's tab bar ("Object Views", "Tools", and a third tab). */
public class TabPanelTest {
    static Launcher launcher;
    static TabBar bar;
    final List<String> events = new ArrayList<>();

    /**
     * The tab is added after start-up, so the frame is validated on the event thread to give the
     * new tab bounds before any test hit-tests it.
     */
    @BeforeClass public static void startLauncher() throws Exception {
        launcher = RunningLauncher.start();
        bar = launcher.getHeader().tabBar;
        launcher.getHeader().addTab("Third", null, "Third:a tab the registration lacks");
        EventQueue.invokeAndWait(() -> RunningLauncher.browser.getFrame().validate());
    }

    @AfterClass public static void stopLauncher() {
        RunningLauncher.stop();
    }

    /**
     * The bar is reset before the listener is added, so the reset itself never shows up in this
     * test's events list.
     */
    @Before public void firstTabSelected() throws Exception {
        EventQueue.invokeAndWait(() -> bar.showTab(0, false));
        bar.addTabListener(e -> events.add(e.getName()));
    }

    /**
     * An empty runnable run with invokeAndWait returns only after every event queued ahead of it
     * has been handled.
     */
    static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    static void key(int code) throws Exception {
        bar.dispatchEvent(new KeyEvent(bar, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
        idle();
    }

    static void press(int x, int y) throws Exception {
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
        idle();
    }

    static void focus(int id) throws Exception {
        // processEvent is called directly, so the bar gets the focus event whether or not it
        // really owns keyboard focus.
        bar.processEvent(new FocusEvent(bar, id));
        idle();
    }

    static String status() {
        return launcher.getStatusPanel().label.getText();
    }

    /**
     * A tab's content is the component held in that tab's parent field.
     */
    static Component content(int tab) {
        return bar.tabs[tab].parent;
    }

    @Test public void clickOnTabSelectsItAndTellsListeners() throws Exception {
        Rectangle r = bar.getTabBounds(bar.tabs[1], false);
        press(r.x + r.width / 2, r.y + r.height / 2);
        assertSame(bar.tabs[1], bar.selectedTab);
        assertEquals("[Tools]", events.toString());
        assertEquals("Tools:Reports and status of the managed nodes.", status());
        assertTrue(content(1).isVisible());
        assertFalse(content(0).isVisible());

        // The list still holds one entry afterwards, so neither of these presses reached a
        // listener.
        press(r.x + r.width / 2, r.y + r.height / 2); // the selected tab again: no new event
        Rectangle r0 = bar.getTabBounds(bar.tabs[0], false);
        press(r0.x + r0.width + 200, r0.y + r0.height / 2); // beside the tabs: nothing
        assertSame(bar.tabs[1], bar.selectedTab);
        assertEquals("[Tools]", events.toString());
    }

    @Test public void arrowsMoveFocusAndSpaceOrEnterSelects() throws Exception {
        bar.setFocusedTab(bar.tabs[0], null);
        key(KeyEvent.VK_RIGHT);
        assertSame(bar.tabs[1], bar.focusedTab);
        assertSame("focus moves, selection stays", bar.tabs[0], bar.selectedTab);
        assertTrue(events.isEmpty());
        key(KeyEvent.VK_SPACE);
        assertSame(bar.tabs[1], bar.selectedTab);
        assertEquals("[Tools]", events.toString());
        assertTrue(content(1).isVisible());

        key(KeyEvent.VK_RIGHT);
        assertSame(bar.tabs[2], bar.focusedTab);
        key(KeyEvent.VK_RIGHT); // wraps to the first
        assertSame(bar.tabs[0], bar.focusedTab);
        key(KeyEvent.VK_LEFT); // and back to the last
        assertSame(bar.tabs[2], bar.focusedTab);
        key(KeyEvent.VK_LEFT);
        assertSame(bar.tabs[1], bar.focusedTab);
        key(KeyEvent.VK_LEFT);
        // From tab 1, one LEFT puts focus on tab 0 and ENTER selects it.
        key(KeyEvent.VK_ENTER);
        assertSame(bar.tabs[0], bar.selectedTab);
        assertEquals("[Tools, Object Views]", events.toString());
        assertEquals("Object Views:Access to applications that provide views.", status());
    }

    @Test public void focusGainedAndLostPaintTheFocusedTab() throws Exception {
        // With no focused tab, FOCUS_GAINED must choose one, and it is expected to choose the
        // selected tab.
        bar.focusedTab = null;
        focus(FocusEvent.FOCUS_GAINED);
        assertTrue(bar.focusPainted);
        assertSame("keys start from the selected tab", bar.tabs[0], bar.focusedTab);
        NodeLayoutInfo tab = bar.tabs[0];
        // The focus mark is expected at this pixel, one tabPadding above and to the left of the
        // tab's text origin.
        int x = tab.textX - bar.tabPadding, y = tab.textY - bar.tabPadding;
        assertEquals(bar.focusColor.getRGB(), paint().getRGB(x, y));

        focus(FocusEvent.FOCUS_LOST);
        assertFalse(bar.focusPainted);
        assertSame(bar.tabs[0], bar.focusedTab);
        assertNotEquals(bar.focusColor.getRGB(), paint().getRGB(x, y));
    }

    /**
     * Tabs added here stay on the shared bar. Removing both of them, one by component and one by
     * index, leaves three tabs, which the wrap-around test relies on whatever order the tests run
     * in.
     */
    @Test public void removingATabTakesItsContentAlong() throws Exception {
        launcher.getHeader().addTab("Fourth", null, "Fourth:a tab to remove");
        launcher.getHeader().addTab("Fifth", null, "Fifth:another");
        Component fourth = content(3), fifth = content(4);
        EventQueue.invokeAndWait(() -> bar.remove(fifth));
        assertEquals(4, bar.tabCount);
        assertNull(fifth.getParent());
        EventQueue.invokeAndWait(() -> bar.remove(3));
        assertEquals(3, bar.tabCount);
        assertNull(fourth.getParent());
        // The remaining third tab is still at index 2, so the removals left the earlier tabs where
        // they were.
        assertEquals("Third", bar.tabs[2].name);
    }

    /**
     * Paints the whole bar into an ARGB image of the same size, on the event thread, so tests can
     * read single pixels.
     */
    static BufferedImage paint() throws Exception {
        BufferedImage img = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        EventQueue.invokeAndWait(() -> bar.paintContent(g, new Rectangle(0, 0, bar.getWidth(), bar.getHeight())));
        return img;
    }
}
