/*
 * Exercises the resource table used by TreeComponent, with one launcher started for the whole
 * class. Each name must map to a fixed code and value type, and enum values given as strings must
 * become ints. A built and filled tree must print no resource warnings, and a fixed row height
 * must reach both the row and its rectangle. Bad values and unknown names must be printed as
 * reports and left unapplied. Printed output is read through captureOut from LauncherTestBase.
 */
package unnamed;

import static org.junit.Assert.*;

import hp.ov.launcher.Launcher;
import java.awt.EventQueue;
import java.awt.Frame;
import hp.ov.launcher.LauncherTestBase;
import org.junit.*;

/** The grid's resource table: names, codes, value types, string enums, bad values. */
public class GridResourceTableTest {
    static Launcher launcher;

    @BeforeClass public static void startLauncher() throws Exception {
        // Shared by every test and stopped once in stopLauncher, so state one test leaves on the
        // launcher can be seen by later ones.
        launcher = RunningLauncher.start();
    }

    @AfterClass public static void stopLauncher() {
        RunningLauncher.stop();
    }

    @Test public void everyNameHasGridsCodeAndType() {
        // name code type (8: enum, converted to an int)
        String table = "layoutFrozen 30 3 row 104 1 rowHeight 106 1 rowSizePolicy 109 8 rowType 111 1 "
                + "rowUserObject 112 7 column 124 1 columnSizePolicy 128 8 columnType 130 1 columnWidth 132 1 "
                + "cellBackground 145 5 cellBottomBorderType 147 8 cellDefaults 150 3 cellFont 152 4 "
                + "cellForeground 153 5 cellImage 154 6 cellLeftBorderType 156 8 cellRightBorderType 159 8 "
                + "cellString 162 2 cellTopBorderType 165 8 cellType 167 8 connectingLineColor 169 5 "
                + "levelSpacing 170 1 plusMinusColor 171 5 rowExpands 269 3 rowIsExpanded 270 3 rowLevel 271 1";
        // Read as triples of name, code and value type; the loop steps by three, so the table
        // string must keep that shape.
        String[] t = table.split(" ");
        // A fresh TreeComponent's defaults table is where the lookups are made.
        ResourceTable defaults = new TreeComponent(launcher).defaults;
        for (int i = 0; i < t.length; i += 3) {
            ResourceEntry e = defaults.lookup(t[i]);
            assertNotNull(t[i], e);
            assertEquals(t[i], Integer.parseInt(t[i + 1]), e.code);
            assertEquals(t[i], Integer.parseInt(t[i + 2]), e.valueType);
        }
    }

    @Test public void stringEnumsBecomeInts() {
        AttributeList al = new AttributeList();
        al.put("cellType", "ICON_CELL");
        al.put("cellTopBorderType", "BORDER_NONE");
        al.put("rowSizePolicy", "SIZE_FIXED");
        // An int given for an enum resource is accepted as well and keeps its value, here 3.
        al.put("columnSizePolicy", 3);
        new TreeColumnDefaults().convertAll(al);
        // Entries are read back by position in insertion order; each must be marked converted with
        // value type 1, the int type in the table above.
        int[] expected = {2, 0, 0, 3};
        for (int i = 0; i < expected.length; i++) {
            ResourceEntry e = al.getAttribute(i);
            assertTrue(e.name, e.converted);
            assertEquals(e.name, 1, e.valueType);
            assertEquals(e.name, expected[i], e.value);
        }
    }

    @Test public void treeBuildAndFillPrintNoWarning() throws Exception {
        String out = LauncherTestBase.captureOut(() -> {
            // Capacity 2 covers the two items created next. Loading rows, expanding row 0 and
            // reading row 1's user object make the tree set its own resources.
            TreeComponent t = new TreeComponent(launcher);
            t.setCapacity(2);
            new TreeItem(t, "L", null, 1, null, "a list");
            new TreeItem(t, "i", null, 2, null, "an item");
            t.loadRows();
            t.expandRow(0, true);
            t.getRowValue(1, "rowUserObject");
        });
        // Each phrase is one kind of report the resource code prints; none may appear for settings
        // the tree makes itself.
        assertFalse(out, out.contains("Unknown resource"));
        assertFalse(out, out.contains("conversion"));
        assertFalse(out, out.contains("never applied"));
    }

    @Test public void fixedRowHeightAppliesThroughTheGrid() throws Exception {
        TreeComponent t = new TreeComponent(launcher);
        t.setCapacity(2);
        new TreeItem(t, "a", null, 1, null, "a");
        new TreeItem(t, "b", null, 1, null, "b");
        t.loadRows();
        // The tree sits in a visible frame so row heights are laid out before they are read; the
        // frame is disposed in finally even if an assertion fails.
        Frame f = new Frame();
        try {
            f.add(t);
            f.setSize(200, 200);
            f.setVisible(true);
            AttributeList al = new AttributeList();
            // Row 1 selects which row the following values go to, with SIZE_FIXED given alongside
            // the height of 33.
            al.putInt("row", 1);
            al.put("rowSizePolicy", "SIZE_FIXED");
            al.putInt("rowHeight", 33);
            t.applyValues(al);
            // Waits until events queued by applyValues have run, so the new height is in place
            // before it is read.
            EventQueue.invokeAndWait(() -> { });
            // Row 1 must be 33 high both as a row object and in the rectangle from rowColumnToXY,
            // while row 0 keeps its own height.
            assertEquals(33, t.getRow(1, 1).getHeight());
            assertEquals(33, t.rowColumnToXY(1, 1, 1, 0, false).height);
            assertNotEquals(33, t.getRow(1, 0).getHeight());
        } finally {
            f.dispose();
        }
    }

    @Test public void badValuesAndUnknownNamesAreReportedNotApplied() throws Exception {
        TreeComponent t = new TreeComponent(launcher);
        AttributeList al = new AttributeList();
        // cellDefaults true is a valid value; the three strings cannot be converted to their
        // types, and noSuchResource is not in the table.
        al.putBoolean("cellDefaults", true);
        al.put("cellType", "NO_SUCH_CELL");
        al.put("cellFont", "Dialog-PLAIN-12");
        al.put("cellBackground", "white");
        al.put("noSuchResource", 1);
        String out = LauncherTestBase.captureOut(() -> t.applyValues(al));
        assertTrue(out, out.contains("Unknown resource noSuchResource"));
        // Each failed conversion is expected to be reported twice, in two wordings.
        for (String name : new String[] {"cellType", "cellFont", "cellBackground"}) {
            assertTrue(out, out.contains("conversion of " + name + " failed"));
            assertTrue(out, out.contains("conversion failed for " + name));
        }
        // Index 1 is the cellType entry; it stays unapplied and keeps its original string.
        assertFalse(al.getAttribute(1).applied);
        assertEquals("NO_SUCH_CELL", al.getAttribute(1).value);
    }
}
