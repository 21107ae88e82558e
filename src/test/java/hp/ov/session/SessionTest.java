/*
 * Checks how Session reads the session answer the web server is given. Each case loads a
 * Properties set into the server and builds a new Session against the launcher applet. It then
 * asserts on instance fields and on static getters, so each static check reflects the most recent
 * Session built. The failure cases clear the user or stop the server, expect a SessionException,
 * and expect the getters back on en-US, US and C.
 */
package hp.ov.session;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.util.Locale;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import hp.ov.launcher.LauncherTestBase;
import ovstub.OvWebServer;
import unnamed.SessionException;

/** Session's parsing of ovsessioninfo.exe: locales with and without country and encoding, roles, NoSession and no answer. */
public class SessionTest extends LauncherTestBase {
	private OvWebServer server;
	private Applet applet;

	@Before
	public void openLauncher() throws Exception {
		// The launcher applet must exist before any Session is built, since every Session here is
		// constructed from it.
		server = projectServer();
		applet = open(server, 2);
	}

	/**
	 * Only JavaLocale and Roles vary between cases; OSLocale is "os_" plus the Java locale so its
	 * getter can be checked verbatim, e.g. "os_fr_CA.UTF-8".
	 */
	private Session sessionWith(String javaLocale, String roles) throws Exception {
		Properties p = new Properties();
		p.setProperty("User", "u");
		p.setProperty("Roles", roles);
		p.setProperty("WebLocale", "xx-YY");
		p.setProperty("JavaLocale", javaLocale);
		p.setProperty("OSLocale", "os_" + javaLocale);
		server.setSession(p);
		return new Session(applet);
	}

	@Test
	public void localesAndRoles() throws Exception {
		Session s = sessionWith("fr_CA.UTF-8", "a b c");
		assertEquals(new Locale("fr", "CA"), Session.getLocale());
		assertEquals("fr", s.language);
		assertEquals("CA", s.country);
		assertEquals("UTF-8", Session.getJavaConverter());
		assertEquals("xx-YY", Session.getWebLocale());
		assertEquals("os_fr_CA.UTF-8", Session.getOSLocale());
		assertEquals("a b c", s.getRoles());
		assertTrue(s.userHasRole("b"));
		assertFalse(s.userHasRole("d"));

		s = sessionWith("de_DE", "a");
		assertEquals(new Locale("de", "DE"), Session.getLocale());
		assertEquals("DE", s.country);

		s = sessionWith("ja", "a");
		assertEquals(new Locale("ja"), Session.getLocale());
		assertEquals("ja", s.language);
		assertNull(s.country);

		// Built but not checked: it sets the converter to ISO8859_1, so the UTF-8 check that
		// follows cannot pass on a value left over from fr_CA.UTF-8.
		sessionWith("de_DE.ISO8859_1", "a");
		s = sessionWith("it.UTF-8", "a");
		assertEquals(new Locale("it"), Session.getLocale());
		assertNull(s.country);
		assertEquals("UTF-8", Session.getJavaConverter());
	}

	@Test
	public void noSessionAndNoAnswerFallBackToEnUs() throws Exception {
		sessionWith("fr_CA.UTF-8", "a");
		// Building the fr_CA session first shows that the failure resets the locale getters
		// instead of leaving the previous values.
		server.setUser(null);
		assertNoSession();
		sessionWith("fr_CA.UTF-8", "a");
		// With the server stopped there is no answer at all; the same fallback is expected, and
		// the failure is printed to System.out, so the check runs inside captureOut.
		server.stop();
		String out = captureOut(this::assertNoSession);
		assertTrue(out, out.contains("Cannot get session info"));
	}

	private void assertNoSession() {
		try {
			new Session(applet);
			fail("no SessionException");
		} catch (SessionException e) {
			assertEquals(Locale.US, Session.getLocale());
			assertEquals("en-US", Session.getWebLocale());
			assertEquals("C", Session.getOSLocale());
		}
	}
}
