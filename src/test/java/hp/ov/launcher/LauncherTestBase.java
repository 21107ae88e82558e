package hp.ov.launcher;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import ovstub.AppletBrowser;
import ovstub.OvWebServer;

/** Shared setup of the tests that start the launcher: servers and browsers opened here are closed after each test. */
public abstract class LauncherTestBase {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	protected final List<OvWebServer> servers = new ArrayList<>();
	protected final List<AppletBrowser> browsers = new ArrayList<>();

	@After
	public void closeAll() throws Exception {
		// Frames are disposed before their browsers close so no launcher window outlives the test.
		for (AppletBrowser b : browsers) {
			Launcher l = (Launcher) b.getApplet();
			if (l != null && l.frame != null) l.frame.dispose();
			b.close();
		}
		// The error dialog belongs to no browser, so it is found and disposed by title.
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && "Registration Errors".equals(((Dialog) w).getTitle())) w.dispose();
		for (OvWebServer s : servers) s.stop();
		// Drains the event queue so closing events finish before the next test.
		EventQueue.invokeAndWait(() -> {});
	}

	protected OvWebServer start(OvWebServer s) throws Exception {
		s.setQuiet(true);
		s.start();
		servers.add(s);
		return s;
	}

	/** A server on the project's pages and data. */
	protected OvWebServer projectServer() throws Exception {
		return start(new OvWebServer(0));
	}

	/** A server on the project's pages and the given registration files: name, text, name, text... */
	protected OvWebServer serverWith(String... files) throws Exception {
		Path dir = tmp.newFolder().toPath();
		// Names and texts alternate; an odd-length list throws ArrayIndexOutOfBoundsException at
		// the last name.
		for (int i = 0; i < files.length; i += 2) Files.writeString(dir.resolve(files[i]), files[i + 1]);
		return start(new OvWebServer(0, Paths.get("src/main/www"), Paths.get("target/classes"), dir,
				OvWebServer.loadSettings(Paths.get(OvWebServer.SETTINGS))));
	}

	protected Launcher open(OvWebServer s, int mode) throws Exception {
		return open(s.pageUrl(mode));
	}

	protected Launcher open(URL page) throws Exception {
		AppletBrowser b = AppletBrowser.open(page);
		browsers.add(b);
		// Waiting for an empty task means the events queued while opening have run before the
		// launcher is returned.
		EventQueue.invokeAndWait(() -> {});
		return (Launcher) b.getApplet();
	}

	public interface Step { void run() throws Exception; }

	/** What the step (and the events it queued) printed to System.out. */
	public static String captureOut(Step step) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			step.run();
			// Waits inside the try so output from events the step queued is captured too;
			// System.out is restored even if the step throws.
			EventQueue.invokeAndWait(() -> {});
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}
}
