/*
 * Builds TreeComponents from rows given as {label, depth, optional list marker}, or takes the
 * trees already shown in the launcher's tabs, and checks row visibility, connector glyphs, painted
 * pixels, clicks and keyboard navigation. A row counts as hidden when its row component has height
 * 0. heights() turns this into strings such as "+000+", and glyphs() writes '-' for such a row.
 * Mouse presses get timestamps 5000 ms apart and are followed by a 150 ms sleep, so no two presses
 * are ever taken as a double click. Every frame built by tree() is disposed after its test, while
 * the launcher is shared by the whole class.
 */
package unnamed;

import static org.junit.Assert.*;

import hp.ov.launcher.Launcher;
import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import org.junit.*;

/** The tree: rows, expand/collapse layout, connector glyphs, clicks, keys, row values. */
public class TreeComponentTest {
    static Launcher launcher;
    /**
     * The event timestamp for presses. It is static and only ever grows, so presses stay far apart
     * even across tests.
     */
    static long when = 1000;
    /**
     * Set by tree(), one per test instance; it stays null in tests that only use the launcher's
     * own trees.
     */
    Frame frame;

    @BeforeClass public static void startLauncher() throws Exception {
        launcher = RunningLauncher.start();
    }

    @AfterClass public static void stopLauncher() {
        RunningLauncher.stop();
    }

    @After public void closeFrame() {
        if (frame != null) frame.dispose();
    }

    /** A tree built as RegistrationLoader builds one: {label, depth, isList}, shown in a Frame. */
    TreeComponent tree(int height, Object[]... rows) throws Exception {
        // The capacity is set to the row count before any item is created with this tree.
        TreeComponent t = new TreeComponent(launcher);
        t.setCapacity(rows.length);
        for (Object[] r : rows)
            new TreeItem(t, (String) r[0], null, (Integer) r[1],
                    r.length > 2 ? null : new NamedAction((String) r[0], "/x", null), "about " + r[0]);
        // The new TreeItems are not kept here; the test reads rows back from the tree after
        // loadRows().
        t.loadRows();
        frame = new Frame("tree");
        frame.add(t);
        frame.setSize(300, height);
        frame.setVisible(true);
        frame.validate();
        idle();
        Thread.sleep(150); // past TreeComponent's 100 ms double-click window
        return t;
    }

    static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    static void press(Component c, int x, int y) throws Exception {
        when += 5000; // far apart: never a double click
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
        // Press and release use the same timestamp and point, so they make one click.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
        idle();
        Thread.sleep(150);
    }

    static void key(TreeComponent t, int code) throws Exception {
        t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
        idle();
    }

    static Rectangle cell(TreeComponent t, int row) {
        // Rectangle of the row's cell in column 1. The keyboard test treats a null result as a row
        // that is scrolled off screen.
        return t.rowColumnToXY(1, row, 1, 0, false);
    }

    static boolean expanded(TreeComponent t, int row) {
        return (Boolean) t.getRowValue(row, "rowIsExpanded");
    }

    static String heights(TreeComponent t) {
        StringBuilder b = new StringBuilder();
        // Example: five rows with only the first and last shown give "+000+".
        for (int r = 0; r < t.scrollableRows; r++) b.append(t.getRow(1, r).getHeight() == 0 ? '0' : '+');
        return b.toString();
    }

    /** The glyphs of the shown rows, '|' between rows; a hidden row shows as '-'. */
    static String glyphs(TreeComponent t) {
        StringBuilder b = new StringBuilder();
        // The glyphs array holds maxDepth + 1 characters per row, so row r starts at r * stride. A
        // tree three levels deep has a stride of 4, and its row 0 reads "PO  ".
        int stride = t.maxDepth + 1;
        for (int r = 0; r < t.scrollableRows; r++)
            b.append(t.getRow(1, r).getHeight() == 0 ? "-" : new String(t.glyphs, r * stride, stride)).append('|');
        return b.toString();
    }

    static BufferedImage paint(TreeComponent t) throws Exception {
        BufferedImage img = new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setClip(0, 0, t.getWidth(), t.getHeight());
        EventQueue.invokeAndWait(() -> t.paint(g));
        return img;
    }

    /** Number of pixels in the box [x, x+w) x [y, y+h) that differ from the colour bg. */
    static int inked(BufferedImage img, int x, int y, int w, int h, Color bg) {
        int n = 0;
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if ((img.getRGB(i, j) & 0xffffff) != (bg.getRGB() & 0xffffff)) n++;
        return n;
    }

    static boolean isLine(BufferedImage img, int x, int y) {
        return (img.getRGB(x, y) & 0xffffff) == (launcher.getSettings().getLineColor().getRGB() & 0xffffff);
    }

    /** First x of the row's +/- box, as the tree hit-tests it. */
    static int boxX(TreeComponent t, int row) {
        Rectangle r = cell(t, row);
        // Scans the cell's vertical middle from left to right and returns the first x that the
        // tree reports as its expand icon, or -1 if none does.
        for (int x = r.x; x < r.x + r.width; x++)
            if (t.isExpandIconAt(x, r.y + r.height / 2)) return x;
        return -1;
    }

    @Test public void registrationTreeShowsExpandsAndMovesSelection() throws Exception {
        // the "Object Views" tab: Network Maps { Internet, Segments { Segment 1 } }, Alarm Browser
        TreeComponent t = (TreeComponent) launcher.getHeader().tabBar.tabs[0].parent;
        assertTrue(t.isShowing());
        assertEquals("Network Maps", ((TreeItem) t.getRowValue(0, "rowUserObject")).label);
        // Rows 1 to 3 sit under the collapsed Network Maps and are hidden; rows 0 and 4 show.
        assertEquals("+000+", heights(t));
        Color bg = launcher.getSettings().getBackgroundColor();
        Rectangle r0 = cell(t, 0), r4 = cell(t, 4);
        // slot is two indents, the width these checks use for the icon column; the label is
        // checked from 4 px past two slots.
        int bx = boxX(t, 0), cy = r0.y + r0.height / 2, slot = 2 * t.indentSize;
        BufferedImage img = paint(t);
        // Line colour at bx and bx + 12 marks a 13-pixel-wide box around the middle of row 0; the
        // plus is checked 6 px in and 3 px above centre.
        assertTrue("box edge", isLine(img, bx, cy) && isLine(img, bx + 12, cy));
        assertTrue("plus", isLine(img, bx + 6, cy - 3));
        assertTrue("list icon", inked(img, r0.x + slot, r0.y, slot, r0.height, bg) > 20);
        assertTrue("list label", inked(img, r0.x + 2 * slot + 4, r0.y, 60, r0.height, bg) > 20);
        assertTrue("item icon", inked(img, r4.x + slot, r4.y, slot, r4.height, bg) > 20);
        assertTrue("item label", inked(img, r4.x + 2 * slot + 4, r4.y, 60, r4.height, bg) > 20);
        // A connector line is expected at x = indentSize, one pixel below the top of the last row.
        assertTrue("line up to the last row", isLine(img, r4.x + t.indentSize, r4.y + 1));
        assertFalse("no box on an item", isLine(img, bx, r4.y + r4.height / 2));

        press(t, bx + 6, cy); // the box
        assertTrue(expanded(t, 0));
        assertEquals("+++0+", heights(t)); // Segments still collapsed
        img = paint(t);
        assertTrue("minus", isLine(img, bx + 3, cy) && !isLine(img, bx + 6, cy - 3));

        Rectangle r2 = cell(t, 2);
        // Pressing near the right end of the Segments row, away from the box, is expected to both
        // select the row and expand it.
        press(t, r2.x + r2.width - 10, r2.y + r2.height / 2); // the Segments row
        assertEquals(2, t.getSelectedRow());
        assertTrue(expanded(t, 2));
        assertEquals("+++++", heights(t));

        key(t, KeyEvent.VK_DOWN);
        assertEquals(3, t.getSelectedRow());
        key(t, KeyEvent.VK_END);
        assertEquals(4, t.getSelectedRow());
        key(t, KeyEvent.VK_UP);
        assertEquals(3, t.getSelectedRow());

        press(t, bx + 6, cy); // collapse again: everything under Network Maps hides
        assertFalse(expanded(t, 0));
        assertEquals("+000+", heights(t));

        // the "Tools" tab: Reports, Node Status, Launcher Help, all level 1; its column holds the widest label whole
        TreeComponent tools = (TreeComponent) launcher.getHeader().tabBar.tabs[1].parent;
        FontMetrics fm = tools.getFontMetrics(launcher.getSettings().getFont());
        // The Tools column must fit the icon slot, the 16 and 4 pixels added after it, and the
        // full width of "Launcher Help" in the settings font.
        assertTrue("label cut", tools.getColumn(1, 0).getWidth() >= slot + 16 + 4 + fm.stringWidth("Launcher Help"));
    }

    @Test public void expandCollapseHidesNestedRowsAndDrawsGlyphs() throws Exception {
        // A is a list at depth 1 holding a1 and the list B; B holds b1 at depth 3; C is at depth
        // 1. The deepest row is at depth 3, so each row has 4 glyph characters.
        TreeComponent t = tree(300, new Object[] {"A", 1, "list"}, new Object[] {"a1", 2},
                new Object[] {"B", 2, "list"}, new Object[] {"b1", 3}, new Object[] {"C", 1});
        assertEquals("+000+", heights(t));
        // While A is collapsed, rows 1 to 3 show as '-' and only A and C carry glyphs.
        assertEquals("PO  |-|-|-|LO  |", glyphs(t));

        t.expandRow(0, false);
        idle();
        assertEquals("+++0+", heights(t));
        // a1 and B now show, but b1 stays hidden because B itself is still collapsed.
        assertEquals("PO  |IEO |ILO |-|LO  |", glyphs(t));

        t.expandRow(2, false);
        idle();
        assertEquals("PO  |IEO |ILO |I LO|LO  |", glyphs(t));

        t.collapseRow(0, false); // B stays expanded, but hides with its parent
        idle();
        assertEquals("+000+", heights(t));
        assertTrue(expanded(t, 2));
        t.expandRow(0, false);
        idle();
        // Expanding A again shows b1 too, because B kept its own expanded state.
        assertEquals("+++++", heights(t));
    }

    @Test public void singleRowGetsDashGlyph() throws Exception {
        TreeComponent t = tree(200, new Object[] {"only", 1});
        // One row at depth 1 gives a stride of 2, so the string is two glyph characters and a
        // separator.
        assertEquals("-O|", glyphs(t));
    }

    @Test public void rowValuesAreEachRowsOwn() throws Exception {
        // L is a list at depth 1 holding i at depth 2; j is a plain row at depth 1.
        TreeComponent t = tree(200, new Object[] {"L", 1, "list"}, new Object[] {"i", 2}, new Object[] {"j", 1});
        t.expandRow(0, false);
        idle();
        String[] labels = {"L", "i", "j"};
        boolean[] lists = {true, false, false}, open = {true, false, false};
        for (int r = 0; r < 3; r++) {
            TreeItem item = (TreeItem) t.getRowValue(r, "rowUserObject");
            assertSame(t.rows[r].userObject, item);
            assertEquals(labels[r], item.label);
            assertEquals(lists[r], t.getRowValue(r, "rowExpands"));
            assertEquals(open[r], t.getRowValue(r, "rowIsExpanded"));
        }
        // rowLevel gives the depth the row was built with.
        assertEquals(2, t.getRowValue(1, "rowLevel"));
    }

    @Test public void keysMoveSelectionScrollAndSkipHiddenRows() throws Exception {
        Object[][] rows = new Object[16][];
        rows[0] = new Object[] {"i0", 1};
        rows[1] = new Object[] {"L", 1, "list"};
        // Rows 2 to 4 are at depth 2 under list L in row 1; all other rows are at depth 1.
        for (int i = 2; i < 16; i++) rows[i] = new Object[] {"i" + i, i < 5 ? 2 : 1};
        TreeComponent t = tree(150, rows); // L holds rows 2-4, hidden; about 7 rows fit
        Rectangle r6 = cell(t, 6);
        press(t, r6.x + r6.width - 10, r6.y + r6.height / 2);
        assertEquals(6, t.getSelectedRow());
        key(t, KeyEvent.VK_UP);
        assertEquals(5, t.getSelectedRow());
        key(t, KeyEvent.VK_UP);
        // From row 5, one UP skips the hidden rows 2 to 4 and lands on L.
        assertEquals("hidden rows 2-4 skipped", 1, t.getSelectedRow());
        key(t, KeyEvent.VK_DOWN); // L expanded when selected: its rows show now
        assertEquals(2, t.getSelectedRow());
        key(t, KeyEvent.VK_DOWN);
        key(t, KeyEvent.VK_DOWN);
        key(t, KeyEvent.VK_DOWN);
        key(t, KeyEvent.VK_DOWN);
        // Four DOWN presses from row 2 reach row 6 through the now visible rows 3 to 5.
        assertEquals(6, t.getSelectedRow());
        key(t, KeyEvent.VK_END);
        assertEquals(15, t.getSelectedRow());
        assertNotNull("scrolled to the end", cell(t, 15));
        // After END the tree has scrolled, so row 0 no longer has a cell.
        assertNull(cell(t, 0));
        key(t, KeyEvent.VK_DOWN);
        // DOWN on the last row and UP on the first both leave the selection where it is.
        assertEquals(15, t.getSelectedRow());
        key(t, KeyEvent.VK_HOME);
        assertEquals(0, t.getSelectedRow());
        assertNotNull(cell(t, 0));
        key(t, KeyEvent.VK_UP);
        assertEquals(0, t.getSelectedRow());

        // lastShown is the highest row with an on-screen cell while row 0 is at the top. The first
        // PAGE_DOWN is expected to stop there, and the second to go further and scroll its row
        // into view.
        int lastShown = 0;
        for (int r = 0; r < 16; r++) if (cell(t, r) != null) lastShown = r;
        key(t, KeyEvent.VK_PAGE_DOWN);
        assertEquals("to the last row shown", lastShown, t.getSelectedRow());
        key(t, KeyEvent.VK_PAGE_DOWN);
        int second = t.getSelectedRow();
        assertTrue(second > lastShown);
        assertNotNull(cell(t, second));
        key(t, KeyEvent.VK_PAGE_UP);
        assertTrue(t.getSelectedRow() < second);
    }
}
