/*
 * Serves registration files from a temporary folder through the web server, opens the launcher on
 * them and checks what RegistrationLoader built. The checks cover the action table, each tab's
 * TreeComponent with its labels, levels, icons and actions, the tab bar, and the messages printed
 * while loading. Each test writes its own files, so results rest only on that text. One test
 * answers from a plain HttpServer so that unknown lines reach the launcher.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Image;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import hp.ov.launcher.Launcher;
import hp.ov.launcher.LauncherTestBase;
import ovstub.OvWebServer;

/** RegistrationLoader's parsing of ovlaunchreg.exe's answers, as the launcher reads them at start. */
public class RegistrationLoaderTest extends LauncherTestBase {
	/**
	 * A:2 alone carries width 300 and height 200 after its nine fields. The second A:1 has a
	 * different URL, so a test can tell which definition was kept.
	 */
	private static final String ACTIONS =
			"Action \"A:1\" \"/a\" \"w\" limited \"\" \"\" \"\" \"\" \"\"\n"
			+ "Action \"A:2\" \"/b\" \"w\" full \"\" \"\" \"\" \"\" \"\" 300 200\n"
			+ "Action \"A:1\" \"/other\" \"w\" full \"\" \"\" \"\" \"\" \"\"\n";

	private static TreeItem item(TreeComponent t, int row) {
		// The row's TreeItem, read back through the grid's rowUserObject resource.
		return (TreeItem) t.getRowValue(row, "rowUserObject");
	}

	private static Image icon(TreeComponent t, int row) {
		// The icon comes straight from the rows array, not through a resource.
		return t.rows[row].icon;
	}

	/** Lists nest until their "}", the first Action of a name is kept, an Action without width/height leaves the next line alone. */
	@Test
	public void nestingAndActions() throws Exception {
		OvWebServer s = serverWith("a.reg", ACTIONS + "Tab \"T\" \"\" \"tab info\"\n"
				+ " List \"L1\" \"\" \"\"\n  List \"L2\" \"\" \"\"\n   ListItem \"I1\" \"\" \"A:1\" \"d1\"\n  }\n"
				+ "  ListItem \"I2\" \"\" \"A:2\" \"\"\n }\n ListItem \"I3\" \"\" \"A:1\" \"d3\"\n}\n");
		Launcher l = open(s, 2);
		// Two entries only: the repeated A:1 does not add one.
		Hashtable actions = l.actions.getActions();
		assertEquals(2, actions.size());
		NamedAction a1 = (NamedAction) actions.get("A:1"), a2 = (NamedAction) actions.get("A:2");
		assertEquals("/a", a1.url);
		// A:1 keeps "/a" and width 0, so the first definition wins; a2's 300 by 200 show the size
		// was read from its own line.
		assertEquals(0, a1.options.width);
		assertEquals(300, a2.options.width);
		assertEquals(200, a2.options.height);

		// The tab's parent is the TreeComponent that holds its rows.
		TreeComponent t = (TreeComponent) l.getHeader().tabBar.tabs[0].parent;
		String[] labels = {"L1", "L2", "I1", "I2", "I3"};
		// Rows keep file order with their nesting depth. L1 is at 1, L2 inside it at 2 and I1 at
		// 3; I2 is back at 2 after L2's "}" and I3 at 1 after L1's.
		int[] levels = {1, 2, 3, 2, 1};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], item(t, i).label);
			assertEquals(labels[i], levels[i], ((Integer) t.getRowValue(i, "rowLevel")).intValue());
		}
		assertEquals(5, t.size);
		assertSame(a1, item(t, 2).action);
		assertSame(a2, item(t, 3).action);
		// The empty description string comes back as null.
		assertNull(item(t, 3).getDescription());
		// A List row expands; an item row does not.
		assertTrue((Boolean) t.getRowValue(0, "rowExpands"));
		assertFalse((Boolean) t.getRowValue(2, "rowExpands"));
	}

	/** Default icons: launcher/tab.gif for a tab, the tab's icon for its Lists, launcher/leaf.gif for items; a missing icon is reported. */
	@Test
	public void defaultIconsAndMissingIcon() throws Exception {
		// Tab T names no icon and Tab U names tools.gif; item M names an image the server cannot
		// supply.
		OvWebServer s = serverWith("a.reg", ACTIONS
				+ "Tab \"T\" \"\" \"i\"\n List \"L\" \"\" \"\"\n  ListItem \"I\" \"\" \"A:1\" \"\"\n }\n"
				+ " ListItem \"M\" \"launcher/missing.gif\" \"A:1\" \"\"\n}\n"
				+ "Tab \"U\" \"launcher/tools.gif\" \"i\"\n List \"L\" \"\" \"\"\n  ListItem \"J\" \"\" \"A:2\" \"\"\n }\n}\n");
		Launcher[] l = new Launcher[1];
		// The one-element array carries the launcher out of the lambda, which cannot assign a
		// local variable.
		String out = captureOut(() -> l[0] = open(s, 2));
		TabBar bar = l[0].getHeader().tabBar;
		TreeComponent t = (TreeComponent) bar.tabs[0].parent, u = (TreeComponent) bar.tabs[1].parent;
		List<String> requests = s.getRequests();
		// The default icons are fetched from under /C/images/.
		assertTrue(requests.contains("GET /C/images/launcher/tab.gif"));
		assertTrue(requests.contains("GET /C/images/launcher/leaf.gif"));
		assertTrue(requests.contains("GET /C/images/launcher/tools.gif"));
		assertNotNull(bar.tabs[0].image);
		// A List row shares its tab's image object, so T's and U's lists differ. The leaf icon is
		// one image shared across both tabs.
		assertSame(bar.tabs[0].image, icon(t, 0));
		assertSame(bar.tabs[1].image, icon(u, 0));
		assertNotSame(icon(t, 0), icon(u, 0));
		assertNotNull(icon(t, 1));
		assertSame(icon(t, 1), icon(u, 1));
		assertNotSame(icon(t, 0), icon(t, 1));
		// The missing image is reported with a relative path, and row M keeps its label with no
		// icon.
		assertTrue(out, out.contains("can't access image: ../../C/images/launcher/missing.gif"));
		assertEquals("M", item(t, 2).label);
		assertNull(icon(t, 2));
	}

	/** A duplicate tab is ignored with its entries; a ListItem naming an unknown action is reported and kept without one. */
	@Test
	public void duplicateTabAndUnknownAction() throws Exception {
		// Both files define tab T. The "first" one is kept, so its single ListItem naming No:Such
		// is the only row and b.reg's J and K are dropped.
		OvWebServer s = serverWith("a.reg", ACTIONS + "Tab \"T\" \"\" \"first\"\n ListItem \"I\" \"\" \"No:Such\" \"\"\n}\n",
				"b.reg", "Tab \"T\" \"\" \"second\"\n ListItem \"J\" \"\" \"A:1\" \"\"\n ListItem \"K\" \"\" \"A:1\" \"\"\n}\n");
		Launcher[] l = new Launcher[1];
		String out = captureOut(() -> l[0] = open(s, 2));
		assertTrue(out, out.contains("Duplicate tab ignored."));
		assertTrue(out, out.contains("parsing: action No:Such not found."));
		TabBar bar = l[0].getHeader().tabBar;
		assertEquals(1, bar.tabCount);
		assertEquals("first", l[0].getHeader().getTabName("T"));
		TreeComponent t = (TreeComponent) bar.tabs[0].parent;
		assertEquals(1, t.size);
		assertEquals("I", item(t, 0).label);
		// The unknown action leaves the item in place with a null action.
		assertNull(item(t, 0).action);
	}

	/** An unknown keyword is reported and its line skipped (the server stand-in drops such lines: a raw CGI answers here). */
	@Test
	public void unknownKeywordReported() throws Exception {
		// Bogus starts a line with a keyword the loader does not know; the rest is one tab with
		// one item.
		String items = "Bogus \"x\" 1\nTab \"T\" 1 \"\" \"i\"\n ListItem \"I\" \"\" \"A:1\" \"\"\n}\n";
		// Bound to the loopback address on a free port, read back below.
		HttpServer raw = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		raw.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getQuery();
			// The page is a bare applet tag. ovlaunchreg.exe returns the items for the query
			// "items" and ACTIONS otherwise, every other path gets "NoSession", and GIFs get
			// status 404.
			String body = path.endsWith(".html") ? "<applet code=\"hp.ov.launcher.Launcher\" width=300 height=200></applet>"
					: path.endsWith("ovlaunchreg.exe") ? ("items".equals(q) ? items : ACTIONS) : "NoSession\n";
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(path.endsWith(".gif") ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		raw.start();
		try {
			Launcher[] l = new Launcher[1];
			// The URL uses the port the server actually bound.
			String out = captureOut(() -> l[0] = open(new java.net.URL("http://localhost:" + raw.getAddress().getPort() + "/p.html")));
			assertTrue(out, out.contains("parseRegInfo: Unknown token:Bogus"));
			assertEquals(1, l[0].getHeader().tabBar.tabCount);
			// Only the single ListItem under T is loaded after the skipped line.
			assertEquals(1, ((TreeComponent) l[0].getHeader().tabBar.tabs[0].parent).size);
		} finally {
			// stop(0) closes at once, without waiting for open exchanges.
			raw.stop(0);
		}
	}

	/** No tabs at all: the status says so. */
	@Test
	public void noTabsStatus() throws Exception {
		// The file holds only Action lines and the page opens in mode 1, so no tab is created.
		Launcher l = open(serverWith("a.reg", ACTIONS), 1);
		assertEquals(0, l.getHeader().tabBar.tabCount);
		assertEquals("No registration information found.", l.getStatusPanel().label.getText());
	}
}
