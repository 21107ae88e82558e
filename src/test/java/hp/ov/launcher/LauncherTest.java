/*
 * Drives the launcher applet end to end: each test starts a server, opens the launcher page in a
 * display mode through the base class's open, then checks what the applet built or did. Mouse, key
 * and action events are sent on the AWT event thread with invokeAndWait, so each event is fully
 * handled before the next assertion runs. Status text, tree rows and the documents the browser was
 * asked to show are read back directly from public fields and getters. A fresh server is started
 * before every test; some tests build their own server with a one-off registration file or page.
 */
package hp.ov.launcher;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import hp.ov.session.Session;
import ovstub.AppletBrowser;
import ovstub.OvWebServer;
import unnamed.ImageCache;
import unnamed.TabBar;
import unnamed.TreeComponent;
import unnamed.TreeItem;

/** The launcher started by the browser stand-in on the server stand-in. */
public class LauncherTest extends LauncherTestBase {
	/**
	 * Replaced before each test, so requests, session and user changes made by one test never
	 * reach another.
	 */
	private OvWebServer server;

	@Before
	public void startServer() throws Exception {
		server = projectServer();
	}

	/**
	 * Runs r on the event thread and blocks until it returns; an exception thrown inside surfaces
	 * here.
	 */
	private static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	private static String status(Launcher l) {
		return l.getStatusPanel().label.getText();
	}

	/**
	 * Each tab's parent field holds the tree it shows, so tab 0 gives the first tab's tree.
	 */
	private static TreeComponent tree(Launcher l, int tab) {
		return (TreeComponent) l.getHeader().tabBar.tabs[tab].parent;
	}

	/**
	 * The event lands on the centre of r, e.g. r = (10, 20, 40, 16) gives the point (30, 28);
	 * modifiers are 0 and the button is button 1.
	 */
	private static MouseEvent mouse(Component c, int id, Rectangle r, int clicks, long when) {
		return new MouseEvent(c, id, when, 0, r.x + r.width / 2, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1);
	}

	/**
	 * Depth first in child order, adding a match before descending into it, so buttons come out in
	 * on-screen component tree order.
	 */
	private static void collect(Container c, Class<?> type, List<Component> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) out.add(k);
			if (k instanceof Container) collect((Container) k, type, out);
		}
	}

	/** The launch URL ovlaunch.exe is asked for: the encoded target, then the window options. */
	private String launchUrl(String encodedTarget, String options) {
		// The target must already be percent-encoded; the options are appended verbatim after
		// Mode=Window.
		return server.url("/OvCgi/ovlaunch.exe?URL=" + encodedTarget + "&Mode=Window&" + options).toString();
	}

	/** Presses the mode 1 buttons in order; returns what showDocument was asked for. */
	private List<String> pressButtons(Launcher l, AppletBrowser b) throws Exception {
		// Button order from collect is the order the expected URL list relies on.
		List<Component> buttons = new ArrayList<>();
		collect(l, Button.class, buttons);
		// Cleared first so only documents requested by these presses are returned.
		b.documents.clear();
		for (Component c : buttons) {
			Button k = (Button) c;
			onEdt(() -> k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, k.getActionCommand())));
		}
		// A copy, so a later clear of the browser's list does not empty the result.
		return new ArrayList<>(b.documents);
	}

	/** init() and start() run the progress window to 100% and close it; the tab bar and status panel show. */
	@Test
	public void startShowsTabBarAndStatusAfterProgressCompletes() throws Exception {
		// open returns only after init and start, by which time the progress window has reached
		// 100% and been disposed.
		Launcher l = open(server, 2);
		assertEquals("Initialization Complete", l.getProgressDialog().label.getText());
		assertEquals(100, l.getProgressDialog().bar.value);
		assertFalse(l.getProgressDialog().isDisplayable());
		assertSame(l, l.getHeader().getTabBar().getParent());
		assertTrue(l.getHeader().getTabBar().isShowing());
		assertTrue(l.getStatusPanel().getPanel().isShowing());
		assertEquals(2, l.getHeader().tabBar.tabCount);
	}

	/** The session lines of ovsessioninfo.exe, and NoSession -> "Launcher: No session", en_US and OS locale C. */
	@Test
	public void sessionIsReadFromTheServer() throws Exception {
		Launcher l = open(server, 2);
		Session s = l.getSession();
		assertTrue(s.isSessionValid());
		assertEquals(server.getSessionId(), s.getSessionID());
		assertEquals("ovadmin", s.getUser());
		assertEquals("admin operator", s.getRoles());
		assertTrue(s.userHasRole("operator"));
		assertEquals(Locale.US, Session.getLocale());
		assertEquals("ISO8859_1", Session.getJavaConverter());
		assertEquals("C", Session.getOSLocale());

		// With no user the session request fails; the launcher prints the message, keeps no
		// session, yet still builds both tabs.
		server.setUser(null);
		String out = captureOut(() -> open(server, 2));
		assertTrue(out, out.contains("Launcher: No session"));
		// Index 1 is the browser of this test's second open.
		Launcher none = (Launcher) browsers.get(1).getApplet();
		assertNull(none.getSession());
		assertEquals(Locale.US, Session.getLocale());
		assertEquals("C", Session.getOSLocale());
		assertEquals(2, none.getHeader().tabBar.tabCount);
	}

	/** ?actions then ?items make the actions, the tabs and their trees, Lists nesting until their "}". */
	@Test
	public void registrationBuildsTabsTreesAndActions() throws Exception {
		Launcher l = open(server, 2);
		// Eight actions are registered by the project's registration files before any item refers
		// to them.
		assertEquals(8, l.actions.getActions().size());
		assertEquals("Object Views:Access to applications that provide views.", l.getHeader().getTabName("Object Views"));
		assertEquals("Tools:Reports and status of the managed nodes.", l.getHeader().getTabName("Tools"));
		TreeComponent t = tree(l, 0);
		String[] labels = {"Network Maps", "Internet", "Segments", "Segment 1", "Alarm Browser"};
		int[] levels = {1, 2, 2, 3, 1};
		String[] actions = {null, "Maps:Internet", null, "Maps:Segment", "Alarms:Browser"};
		// Rows are in tree order, so the levels 1, 2, 2, 3, 1 show Segment 1 nested under Segments
		// under Network Maps; a null action marks a folder row.
		for (int i = 0; i < labels.length; i++) {
			TreeItem item = (TreeItem) t.getRowValue(i, "rowUserObject");
			assertEquals(labels[i], item.label);
			assertEquals(labels[i], levels[i], ((Integer) t.getRowValue(i, "rowLevel")).intValue());
			assertEquals(labels[i], actions[i], item.action == null ? null : item.action.name);
		}
		assertEquals("The nodes of segment 1.", ((TreeItem) t.getRowValue(3, "rowUserObject")).getDescription());
		assertEquals(3, tree(l, 1).size);
	}

	/** RegErrors N > 0 shows the dialog "Registration Errors" with the count. */
	@Test
	public void registrationErrorsShowDialog() throws Exception {
		// One tab holding a short ListItem line, a complete one and an unknown keyword; the dialog
		// is expected to count 2 errors.
		OvWebServer s = serverWith("a.reg", "Tab \"T\" \"\" \"i\"\n ListItem \"x\"\n ListItem \"y\" \"\" \"\" \"\"\n Bogus 1\n}\n");
		open(s, 2);
		Dialog d = null;
		// Scans every window the toolkit knows and keeps the last showing dialog with this title.
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && "Registration Errors".equals(((Dialog) w).getTitle())) d = (Dialog) w;
		assertNotNull("no Registration Errors dialog", d);
		List<String> lines = new ArrayList<>();
		// The message lines are the Label children of the dialog's first container, in order.
		for (Component c : ((Container) d.getComponent(0)).getComponents())
			if (c instanceof Label) lines.add(((Label) c).getText());
		assertEquals(List.of("2 errors found. Please contact", "your Example Monitor administrator."), lines);
	}

	/** The first tab is selected with the status prompt; a click on a tab shows its tree and info text. */
	@Test
	public void tabsSelectFirstAndClickShowsInfo() throws Exception {
		Launcher l = open(server, 1);
		TabBar bar = l.getHeader().tabBar;
		assertSame(bar.tabs[0], bar.selectedTab);
		assertTrue(tree(l, 0).isVisible());
		assertEquals("Select tabs to find available operations.", status(l));

		// Bounds of the second tab, unselected; the press at its centre must select it, swap the
		// visible trees and show its info text.
		Rectangle r = bar.getTabBounds(bar.tabs[1], false);
		onEdt(() -> bar.dispatchEvent(mouse(bar, MouseEvent.MOUSE_PRESSED, r, 1, System.currentTimeMillis())));
		assertSame(bar.tabs[1], bar.selectedTab);
		assertTrue(tree(l, 1).isVisible());
		assertFalse(tree(l, 0).isVisible());
		assertEquals("Tools:Reports and status of the managed nodes.", status(l));
	}

	/** The mouse over an item puts its description in the status panel. */
	@Test
	public void hoverShowsDescription() throws Exception {
		Launcher l = open(server, 2);
		TreeComponent t = tree(l, 0);
		// Row type 1, row 4 of the first tree is Alarm Browser, column type 1, column 0; a move
		// with click count 0 is enough to show its description.
		Rectangle r = t.rowColumnToXY(1, 4, 1, 0, false);
		onEdt(() -> t.dispatchEvent(mouse(t, MouseEvent.MOUSE_MOVED, r, 0, System.currentTimeMillis())));
		assertEquals("Current alarms of all managed nodes.", status(l));
	}

	/** Double-click, and Enter, on an item open its target through ovlaunch.exe in "OvWwwLauncher". */
	@Test
	public void activateOpensLaunchUrl() throws Exception {
		Launcher l = open(server, 2);
		AppletBrowser b = browsers.get(0);
		TreeComponent t = tree(l, 0);
		Rectangle r = t.rowColumnToXY(1, 4, 1, 0, false);
		// One shared base time keeps the four events ordered; the second press and release carry
		// click count 2, 50 ms later, which is the double click.
		long when = System.currentTimeMillis();
		onEdt(() -> {
			t.dispatchEvent(mouse(t, MouseEvent.MOUSE_PRESSED, r, 1, when));
			t.dispatchEvent(mouse(t, MouseEvent.MOUSE_RELEASED, r, 1, when));
			t.dispatchEvent(mouse(t, MouseEvent.MOUSE_PRESSED, r, 2, when + 50));
			t.dispatchEvent(mouse(t, MouseEvent.MOUSE_RELEASED, r, 2, when + 50));
		});
		// The item's target is percent-encoded into URL, followed by its own window name and
		// options.
		String expected = server.url("/OvCgi/ovlaunch.exe?URL=%2FOvDocs%2Fviews%2Fview.html%3Fview%3Dalarms"
				+ "&Mode=Window&Window=OvAlarms&Toolbar=no&Location=no&Directories=no&Status=yes&Menubar=no"
				+ "&Scrollbars=no&Resizable=yes").toString();
		assertEquals(List.of(expected, "OvWwwLauncher"), b.documents);

		b.documents.clear();
		// Enter on the tree must open the same target the double click did.
		onEdt(() -> t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		assertEquals(List.of(expected, "OvWwwLauncher"), b.documents);
	}

	/** An image comes from ../../OSLocale/images/, else ../../C/images/; a missing one is reported and left out. */
	@Test
	public void imagesFallBackToCAndReportMissing() throws Exception {
		// Loads the server's session settings and switches OSLocale to de so the locale image
		// directory is tried first.
		Properties p = OvWebServer.loadSettings(Paths.get(OvWebServer.SETTINGS));
		p.setProperty("OSLocale", "de");
		server.setSession(p);
		Launcher l = open(server, 2);
		ImageCache cache = new ImageCache(l, l.getSession());
		// A snapshot of the request count, so only the requests made by the next load are
		// inspected.
		List<String> before = server.getRequests();
		assertNotNull(cache.loadImage("launcher/map.gif"));
		List<String> asked = server.getRequests().subList(before.size(), server.getRequests().size());
		// The de path is requested first and the C path second, showing the fallback order.
		assertEquals("GET /de/images/launcher/map.gif", asked.get(0));
		assertEquals("GET /C/images/launcher/map.gif", asked.get(1));
		// A missing image returns null and the report names the last path tried, under C.
		String out = captureOut(() -> assertNull(cache.loadImage("launcher/none.gif")));
		assertTrue(out, out.contains("can't access image: ../../C/images/launcher/none.gif"));
	}

	/** Display mode 1 asks "Use smaller window?"; its three buttons run the three launcher actions. */
	@Test
	public void displayMode1ButtonsRunLauncherActions() throws Exception {
		Launcher l = open(server, 1);
		List<Component> labels = new ArrayList<>();
		collect(l, Label.class, labels);
		// Mode 1 shows the smaller window prompt instead of the tabs.
		assertTrue(labels.stream().anyMatch(c -> "Use smaller window?".equals(((Label) c).getText())));
		String limited = "Toolbar=no&Location=no&Directories=no&Status=no&Menubar=no&Scrollbars=no&Resizable=yes";
		// Three presses, each adding the launch URL and the window name: the web window, the Java
		// frame, and help with an absolute URL carrying the server's port.
		assertEquals(Arrays.asList(
				launchUrl("%2FOvDocs%2Flauncher2.html", "Window=OvLauncherWeb&" + limited + "&Width=460&Height=420"), "OvWwwLauncher",
				launchUrl("%2FOvDocs%2Flauncher3.html", "Window=OvLauncherJava&" + limited + "&Width=320&Height=160"), "OvWwwLauncher",
				launchUrl("http%3A%2F%2Flocalhost%3A" + server.getPort() + "%2FOvDocs%2Fhelp%2Flauncher.html", "Window=OvHelp&Toolbar=no"
						+ "&Location=yes&Directories=no&Status=yes&Menubar=no&Scrollbars=yes&Resizable=yes"), "OvWwwLauncher"),
				pressButtons(l, browsers.get(0)));
	}

	/** Without the launcher actions each mode 1 button reports "Error: No action ..." and opens nothing. */
	@Test
	public void displayMode1ButtonsWithoutActionsReportError() throws Exception {
		// A registration with no launcher actions, so the mode 1 buttons have nothing to run.
		OvWebServer s = serverWith("t.reg", "Tab \"T\" \"\" \"i\"\n ListItem \"x\" \"\" \"\" \"\"\n}\n");
		Launcher l = open(s, 1);
		List<String> docs = new ArrayList<>();
		// Printed output is captured while the buttons are pressed; no document may be requested.
		String out = captureOut(() -> docs.addAll(pressButtons(l, browsers.get(0))));
		assertEquals(List.of(), docs);
		assertTrue(out, out.contains("Error: No action to start launcher web window"));
		assertTrue(out, out.contains("Error: No action to start launcher frame"));
		assertTrue(out, out.contains("Error: No action to display help"));
	}

	/** Display mode 2 shows the status panel in the page with the Object Views message. */
	@Test
	public void displayMode2ShowsObjectViewsStatus() throws Exception {
		Launcher l = open(server, 2);
		assertSame(l, l.getStatusPanel().getPanel().getParent());
		assertEquals("Object Views:Access to applications that provide views.", status(l));
	}

	/** Display mode 3 opens the launcher's own window; Exit, closing and stop() hide it, start() shows it. */
	@Test
	public void displayMode3OwnWindow() throws Exception {
		Launcher l = open(server, 3);
		// Mode 3 puts the tab bar into the frame's content, not the applet.
		unnamed.MainFrame f = l.frame;
		assertEquals("Acme OpenView Launcher [localhost]", f.getTitle());
		assertEquals(new java.awt.Dimension(420, 460), f.getSize());
		assertTrue(f.isShowing());
		assertSame(f.getContent(), l.getHeader().getTabBar().getParent());
		assertEquals("Select tabs to find available operations.", status(l));

		// Exit hides the frame without ending the applet: start shows it again, as it does after a
		// window close; stop hides it.
		onEdt(() -> f.exitItem.dispatchEvent(new ActionEvent(f.exitItem, ActionEvent.ACTION_PERFORMED, "exit")));
		assertFalse(f.isVisible());
		l.start();
		assertTrue(f.isVisible());
		onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		assertFalse(f.isVisible());
		l.start();
		l.stop();
		assertFalse(f.isVisible());
		l.start();
		assertTrue(f.isVisible());
	}

	/** The page's params set colours, font, corner size; bad values keep the defaults and are reported. */
	@Test
	public void settingsFromPageParameters() throws Exception {
		Launcher l = open(server, 2);
		assertEquals(new java.awt.Color(0xF0F0E8), l.getBackground());
		assertEquals(java.awt.Color.black, l.getForeground());
		assertEquals(8, l.getHeader().tabBar.cornerSize);
		assertEquals(4, l.getHeader().tabBar.iconGap);
		assertEquals(new java.awt.Color(0x000080), tree(l, 0).connectingLineColor);
		assertEquals(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), l.getStatusPanel().label.getFont());
		List<String> names = new ArrayList<>();
		// Parameter names must come back in this order.
		for (String[] p : l.getParameterInfo()) names.add(p[0]);
		assertEquals(List.of("displayMode", "background", "foreground", "lineColor", "font", "cornerSize", "iconGap",
				"frameWidth", "frameHeight"), names);
		assertTrue(l.getAppletInfo().startsWith("Acme OpenView Web Launcher"));

		// A page of its own whose background and cornerSize values cannot be parsed.
		Path docs = tmp.newFolder().toPath();
		Files.createDirectories(docs.resolve("OvDocs"));
		Files.writeString(docs.resolve("OvDocs/bad.html"), "<applet code=\"hp.ov.launcher.Launcher\" codebase=\"classes/\""
				+ " width=300 height=200><param name=background value=blue><param name=cornerSize value=x></applet>");
		// Same classes, registration and settings as the project server, but serving the temporary
		// document folder.
		OvWebServer s = start(new OvWebServer(0, docs, Paths.get("target/classes"), Paths.get("src/main/registration"),
				OvWebServer.loadSettings(Paths.get(OvWebServer.SETTINGS))));
		Launcher[] bad = new Launcher[1];
		String out = captureOut(() -> bad[0] = open(s.url("/OvDocs/bad.html")));
		assertTrue(out, out.contains("Launcher: bad value for parameter background: blue"));
		assertTrue(out, out.contains("Launcher: bad value for parameter cornerSize: x"));
		// White and 6 are the defaults, differing from the project page's values, so they show the
		// bad parameters were ignored.
		assertEquals(java.awt.Color.white, bad[0].getBackground());
		assertEquals(6, bad[0].getHeader().tabBar.cornerSize);
	}
}
