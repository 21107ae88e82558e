/*
 * Drives BrowserWindowOptions on a launcher and inspects the document URL the browser was last
 * asked to load. Each case expects the "OvWwwLauncher" window and an ovlaunch.exe URL. That URL
 * carries the form-encoded target first, then Mode=Window, the window name, and Toolbar to
 * Resizable as yes/no, with Width and Height last. The mode tests compare only the text after the
 * fixed prefix.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import hp.ov.launcher.Launcher;
import hp.ov.launcher.LauncherTestBase;
import ovstub.AppletBrowser;
import ovstub.OvWebServer;

/** BrowserWindowOptions: the modes, the on/off overrides, the ovlaunch.exe query string and $OVwWebServer. */
public class BrowserWindowOptionsTest extends LauncherTestBase {
	private OvWebServer server;
	private Launcher launcher;
	private AppletBrowser browser;

	@Before
	public void openLauncher() throws Exception {
		server = projectServer();
		launcher = open(server, 2);
		// The browser the base class opened in openLauncher; its lastTarget and lastDocument
		// record what the launcher last asked it to show.
		browser = browsers.get(0);
	}

	/** Opens target with the options as an Action line gives them; returns the query after the URL and window. */
	private String options(String mode, String toolbar, String location, String status, String scrollbars, String resizable,
			int width, int height) {
		// Fresh options for each call, so settings from one case cannot leak into the next.
		BrowserWindowOptions o = new BrowserWindowOptions(launcher);
		o.setWindowName("W");
		o.setModeName(mode);
		o.setToolbar(toolbar);
		o.setLocation(location);
		o.setStatus(status);
		o.setScrollbars(scrollbars);
		o.setResizable(resizable);
		o.setWidth(width);
		o.setHeight(height);
		o.open("/t");
		assertEquals("OvWwwLauncher", browser.lastTarget);
		// "/t" appears form-encoded as "%2Ft"; everything after this prefix is what the cases
		// compare.
		String prefix = server.url("/OvCgi/ovlaunch.exe?URL=%2Ft&Mode=Window&Window=W&").toString();
		String url = browser.lastDocument.toString();
		assertTrue(url, url.startsWith(prefix));
		return url.substring(prefix.length());
	}

	@Test
	public void modesAndOverrides() {
		// "full" ignores every "off" override. In intermediate and limited, "on" or "off" replaces
		// the mode's own value and an empty string keeps it. For example, limited with Toolbar
		// "on" and Location "off" gives Toolbar=yes and Location=no. Directories is no in every
		// case shown.
		assertEquals("Toolbar=yes&Location=yes&Directories=no&Status=yes&Menubar=yes&Scrollbars=yes&Resizable=yes",
				options("full", "off", "off", "off", "off", "off", 0, 0));
		assertEquals("Toolbar=yes&Location=yes&Directories=no&Status=yes&Menubar=no&Scrollbars=yes&Resizable=yes",
				options("intermediate", "", "", "", "", "", 0, 0));
		assertEquals("Toolbar=no&Location=yes&Directories=no&Status=no&Menubar=no&Scrollbars=yes&Resizable=no",
				options("intermediate", "off", "", "off", "on", "off", 0, 0));
		assertEquals("Toolbar=no&Location=no&Directories=no&Status=no&Menubar=no&Scrollbars=no&Resizable=yes",
				options("limited", "", "", "", "", "", 0, 0));
		assertEquals("Toolbar=yes&Location=no&Directories=no&Status=yes&Menubar=no&Scrollbars=no&Resizable=yes",
				options("limited", "on", "off", "on", "", "", 0, 0));
	}

	@Test
	public void sizeOnlyWhenBothGiven() {
		String limited = "Toolbar=no&Location=no&Directories=no&Status=no&Menubar=no&Scrollbars=no&Resizable=yes";
		// Width and Height are appended only when both are nonzero; 640 with 0, in either order,
		// adds nothing.
		assertEquals(limited + "&Width=640&Height=480", options("limited", "", "", "", "", "", 640, 480));
		assertEquals(limited, options("limited", "", "", "", "", "", 640, 0));
		assertEquals(limited, options("limited", "", "", "", "", "", 0, 480));
	}

	@Test
	public void serverTokenReplacedAndUrlEncoded() {
		BrowserWindowOptions o = new BrowserWindowOptions(launcher);
		o.setWindowName("W");
		o.setModeName("full");
		// Both $OVwWebServer tokens are expected to become localhost before the whole URL is
		// form-encoded. The space then becomes "+", and ":", "/", "?", "=" and "&" become percent
		// escapes.
		o.open("http://$OVwWebServer:8880/a b?x=1&h=$OVwWebServer");
		assertEquals(server.url("/OvCgi/ovlaunch.exe?URL=http%3A%2F%2Flocalhost%3A8880%2Fa+b%3Fx%3D1%26h%3Dlocalhost"
				+ "&Mode=Window&Window=W&Toolbar=yes&Location=yes&Directories=no&Status=yes&Menubar=yes&Scrollbars=yes"
				+ "&Resizable=yes").toString(), browser.lastDocument.toString());
	}
}
