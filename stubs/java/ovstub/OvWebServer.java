// Stand-in for the HP OpenView web server and its CGIs (ovsessioninfo.exe, ovlaunchreg.exe,
// ovlaunch.exe): not part of the launcher.
package ovstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on the loopback interface (host name "localhost"). Serves:
 * <ul>
 * <li>the document root (default src/main/www): the applet pages /OvDocs/launcherN.html, the icons /C/images/...;</li>
 * <li>the applet's code base /OvDocs/classes/ from the compiled classes (default target/classes);</li>
 * <li>/OvCgi/ovsessioninfo.exe: the session lines from the session settings, or NoSession when no User is set;</li>
 * <li>/OvCgi/ovlaunchreg.exe?actions and ?items: from the registration folder (default src/main/registration), see {@link Registration};</li>
 * <li>/OvCgi/ovlaunch.exe?URL=..&amp;Mode=Window&amp;Window=..&amp;Toolbar=..: a page whose script opens URL in the named window.</li>
 * </ul>
 * Anything else answers 404. Settings (file stubs/session.properties, each key overridden by the
 * system property ovstub.KEY): port (0 = any free one), docRoot, classes, registration, quiet (true: no request log),
 * and the session: User, Roles (space separated), WebLocale, JavaLocale, OSLocale.
 */
public class OvWebServer {
    public static final String SETTINGS = "stubs/session.properties";
    public static final String[] SESSION_KEYS = {"User", "Roles", "WebLocale", "JavaLocale", "OSLocale"};

    private final int requestedPort;
    private final Path docRoot, classesDir, regDir;
    private volatile Properties session;
    private final String sessionId;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private boolean quiet;
    private Registration registration;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param port port on the loopback interface, 0 for any free one
     * @param docRoot the document root (applet pages, images)
     * @param classesDir served as /OvDocs/classes/, the applet's code base
     * @param regDir the folder of registration files
     * @param session User, Roles, WebLocale, JavaLocale, OSLocale (no User: NoSession)
     */
    public OvWebServer(int port, Path docRoot, Path classesDir, Path regDir, Properties session) {
        this.requestedPort = port;
        this.docRoot = docRoot.toAbsolutePath().normalize();
        this.classesDir = classesDir.toAbsolutePath().normalize();
        this.regDir = regDir;
        this.session = copy(session);
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) id.append(String.format("%02x", x));
        this.sessionId = id.toString();
    }

    /** The project's own data (paths relative to the working directory, the repo root), session from stubs/session.properties. */
    public OvWebServer(int port) throws IOException {
        this(port, Paths.get("src/main/www"), Paths.get("target/classes"), Paths.get("src/main/registration"), loadSettings(Paths.get(SETTINGS)));
    }

    /** Built from the settings: stubs/session.properties (or the file named by -Dovstub.settings), then -Dovstub.KEY. */
    public static OvWebServer fromSettings() throws IOException {
        Properties p = loadSettings(Paths.get(System.getProperty("ovstub.settings", SETTINGS)));
        OvWebServer s = new OvWebServer(Integer.parseInt(p.getProperty("port", "8880").trim()),
                Paths.get(p.getProperty("docRoot", "src/main/www")),
                Paths.get(p.getProperty("classes", "target/classes")),
                Paths.get(p.getProperty("registration", "src/main/registration")), p);
        s.quiet = Boolean.parseBoolean(p.getProperty("quiet", "false"));
        return s;
    }

    /** Reads a settings file (if it exists), then lets each system property ovstub.KEY override KEY. */
    public static Properties loadSettings(Path file) throws IOException {
        Properties p = new Properties();
        if (Files.isRegularFile(file))
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { p.load(r); }
        for (String k : System.getProperties().stringPropertyNames())
            if (k.startsWith("ovstub.") && !k.equals("ovstub.settings"))
                p.setProperty(k.substring(7), System.getProperty(k));
        return p;
    }

    public static void main(String[] args) throws Exception {
        OvWebServer s = fromSettings();
        s.start();
        System.out.println("OvWebServer: listening on " + s.getBaseUrl());
        System.out.println("OvWebServer: port " + s.getPort());
        for (int mode = 1; mode <= 3; mode++)
            System.out.println("OvWebServer: page " + s.pageUrl(mode));
        System.out.flush();
        Thread.currentThread().join(); // runs until killed
    }

    /** Reads the registration files and starts listening. */
    public synchronized void start() throws IOException {
        registration = Registration.read(regDir);
        for (String p : registration.problems())
            System.out.println("OvWebServer: registration error: " + p);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "OvWebServer"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** http://localhost:PORT/ */
    public URL getBaseUrl() { return url("/"); }

    /** The applet page of a display mode (1, 2 or 3): http://localhost:PORT/OvDocs/launcherN.html */
    public URL pageUrl(int mode) { return url("/OvDocs/launcher" + mode + ".html"); }

    /** http://localhost:PORT + path */
    public URL url(String path) {
        try { return new URL("http", "localhost", getPort(), path); }
        catch (IOException e) { throw new IllegalArgumentException(e); }
    }

    /** The session id ovsessioninfo.exe answers. */
    public String getSessionId() { return sessionId; }

    /** Replaces the session settings (a copy is kept); no User (or an empty one) makes ovsessioninfo.exe answer NoSession. */
    public void setSession(Properties p) { session = copy(p); }

    /** Shortcut: set or (null) remove the session's user. */
    public void setUser(String user) {
        Properties p = copy(session);
        if (user == null) p.remove("User"); else p.setProperty("User", user);
        session = p;
    }

    public Registration getRegistration() { return registration; }

    /** Every request so far, "METHOD /path?query", oldest first. */
    public List<String> getRequests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public void setQuiet(boolean q) { quiet = q; }

    private static Properties copy(Properties p) {
        Properties c = new Properties();
        if (p != null) for (String k : p.stringPropertyNames()) c.setProperty(k, p.getProperty(k));
        return c;
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath(), query = uri.getRawQuery();
            String method = ex.getRequestMethod();
            requests.add(method + " " + uri.getRawPath() + (query == null ? "" : "?" + query));
            int code;
            if (!method.equals("GET") && !method.equals("HEAD")) code = send(ex, 405, "text/plain", "GET or HEAD only\n");
            else if (path.equals("/OvCgi/ovsessioninfo.exe")) code = send(ex, 200, "text/plain", sessionInfo());
            else if (path.equals("/OvCgi/ovlaunchreg.exe")) code = launchReg(ex, query);
            else if (path.equals("/OvCgi/ovlaunch.exe")) code = launch(ex, query);
            else if (path.startsWith("/OvDocs/classes/")) code = file(ex, classesDir, path.substring("/OvDocs/classes/".length()));
            else code = file(ex, docRoot, path.substring(1));
            if (!quiet) System.out.println("OvWebServer: " + method + " " + uri.getRawPath() + (query == null ? "" : "?" + query) + " " + code);
        } finally {
            ex.close();
        }
    }

    private String sessionInfo() {
        Properties p = session;
        String user = p.getProperty("User", "").trim();
        if (user.isEmpty()) return "NoSession\n";
        StringBuilder b = new StringBuilder("SessionID " + sessionId + "\n");
        for (String k : SESSION_KEYS) {
            String v = p.getProperty(k, "").trim();
            if (!v.isEmpty()) b.append(k).append(' ').append(v).append('\n');
        }
        return b.toString();
    }

    private int launchReg(HttpExchange ex, String query) throws IOException {
        if ("actions".equals(query)) return send(ex, 200, "text/plain", registration.actionsText(getPort()));
        if ("items".equals(query)) return send(ex, 200, "text/plain", registration.itemsText());
        return send(ex, 400, "text/plain", "ovlaunchreg.exe: ask for ?actions or ?items\n");
    }

    /** ovlaunch.exe: a page whose script opens the decoded URL in the named window with the given options. */
    private int launch(HttpExchange ex, String query) throws IOException {
        Map<String, String> q = decodeQuery(query);
        String target = q.get("URL");
        if (target == null || target.isEmpty())
            return send(ex, 400, "text/plain", "ovlaunch.exe: no URL\n");
        int colon = target.indexOf(':'), slash = target.indexOf('/');
        String scheme = (colon > 0 && (slash < 0 || colon < slash)) ? target.substring(0, colon).toLowerCase() : null;
        if (scheme != null && !scheme.equals("http") && !scheme.equals("https"))
            return send(ex, 400, "text/plain", "ovlaunch.exe: only http and https URLs are opened\n");
        String window = q.getOrDefault("Window", "");
        if (window.isEmpty() || window.equals("null")) window = "_blank";
        StringBuilder features = new StringBuilder();
        for (String k : new String[] {"Toolbar", "Location", "Directories", "Status", "Menubar", "Scrollbars", "Resizable"}) {
            String v = q.get(k);
            if (v != null) features.append(features.length() > 0 ? "," : "").append(k.toLowerCase()).append('=').append(v.equals("yes") ? "yes" : "no");
        }
        for (String k : new String[] {"Width", "Height"}) {
            String v = q.get(k);
            if (v != null && v.matches("\\d{1,5}")) features.append(features.length() > 0 ? "," : "").append(k.toLowerCase()).append('=').append(v);
        }
        String script = "Window".equals(q.get("Mode"))
                ? "window.open(" + js(target) + ", " + js(window) + ", " + js(features.toString()) + ");"
                : "window.location.href = " + js(target) + ";";
        String page = "<html><head><title>OvWwwLauncher</title>\n<script type=\"text/javascript\">\n" + script + "\n</script>\n</head>\n"
                + "<body>\n<p>Opening <a href=\"" + html(target) + "\" target=\"" + html(window) + "\">" + html(target) + "</a>"
                + " in window " + html(window) + " (" + html(features.toString()) + ").</p>\n</body></html>\n";
        return send(ex, 200, "text/html", page);
    }

    /** Decodes a query string (application/x-www-form-urlencoded, UTF-8); the first value of a name is kept. */
    public static Map<String, String> decodeQuery(String rawQuery) {
        Map<String, String> m = new LinkedHashMap<>();
        if (rawQuery == null) return m;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // a malformed %-escape: the pair is left out
            }
        }
        return m;
    }

    private int file(HttpExchange ex, Path root, String rel) throws IOException {
        Path f = root.resolve(rel).normalize();
        if (Files.isDirectory(f) && f.startsWith(root)) f = f.resolve("index.html");
        if (!f.startsWith(root) || !Files.isRegularFile(f))
            return send(ex, 404, "text/plain", "Not found\n");
        String name = f.getFileName().toString().toLowerCase();
        String type = name.endsWith(".html") || name.endsWith(".htm") ? "text/html"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".class") ? "application/java-vm" : name.endsWith(".jar") ? "application/java-archive"
                : name.endsWith(".txt") || name.endsWith(".properties") ? "text/plain" : "application/octet-stream";
        byte[] body = Files.readAllBytes(f);
        return send(ex, 200, type, body);
    }

    private static int send(HttpExchange ex, int code, String type, String text) throws IOException {
        return send(ex, code, type.startsWith("text/") ? type + "; charset=UTF-8" : type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        }
        return code;
    }

    private static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
