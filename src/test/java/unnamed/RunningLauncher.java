package unnamed;

import hp.ov.launcher.Launcher;
import ovstub.AppletBrowser;
import ovstub.OvWebServer;

/** The launcher started by the browser stand-in on the server stand-in's project data, display mode 2: one per test class. */
class RunningLauncher {
    /**
     * One server and browser at a time. stop() needs start() first, or the fields are null.
     */
    static OvWebServer server;
    static AppletBrowser browser;

    static Launcher start() throws Exception {
        server = new OvWebServer(0);
        server.setQuiet(true);
        // Quiet before start keeps the server's own output out of the tests.
        server.start();
        browser = AppletBrowser.open(server.pageUrl(2));
        return (Launcher) browser.getApplet();
    }

    static void stop() {
        browser.close();
        server.stop();
    }
}
