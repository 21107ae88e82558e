// Stand-in for a web browser with a Java applet plug-in (the applet's host): not part of the launcher.
package ovstub;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a page over HTTP, finds its first &lt;applet&gt; tag (code, codebase, width, height, name)
 * and the tag's &lt;param&gt;s, creates the applet through a class loader on the code base (whose parent
 * is this class's loader), shows it in a Frame of the tag's size and calls init() and start();
 * closing the window calls stop() and destroy(). showDocument prints "showDocument: URL" and
 * "target: NAME", one line each; showStatus prints "status: TEXT".
 *
 * From a test: {@code AppletBrowser b = AppletBrowser.open(pageUrl); ... b.close();}
 */
@SuppressWarnings({"removal", "deprecation"})
public class AppletBrowser implements AppletStub, AppletContext {
    private final URL page, codeBase;
    private final String code, name, title;
    private final int width, height;
    private final Map<String, String> params = new LinkedHashMap<>(); // keys lower case
    private final Map<String, InputStream> streams = new HashMap<>();
    private Applet applet;
    private Frame frame;
    private URLClassLoader loader;
    private volatile boolean active;
    private boolean exitOnClose;

    /** The last document showDocument was asked to show, and its target window (null before the first). */
    public volatile URL lastDocument;
    public volatile String lastTarget;
    /** The last showStatus text. */
    public volatile String lastStatus;
    /** Every showDocument call, "URL" then "target" pairs flattened: documents.get(2*i), documents.get(2*i+1). */
    public final List<String> documents = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java ovstub.AppletBrowser http://localhost:PORT/OvDocs/launcher2.html");
            System.exit(2);
        }
        try {
            AppletBrowser b = new AppletBrowser(new URL(args[0]));
            b.exitOnClose = true;
            b.run();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /** Loads the page, shows the applet, and returns once its init() and start() have run. */
    public static AppletBrowser open(URL page) throws Exception {
        AppletBrowser b = new AppletBrowser(page);
        try {
            b.run();
        } catch (Exception | Error e) {
            if (b.frame != null) b.frame.dispose();
            throw e;
        }
        return b;
    }

    /** Reads the page and its applet tag; nothing is shown until {@link #run()}. */
    public AppletBrowser(URL page) throws IOException {
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) { html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1); }
        Matcher m = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        if (!m.find()) throw new IOException("no <applet> tag in " + page);
        Map<String, String> tag = attributes(m.group(1));
        Matcher t = Pattern.compile("<title>(.*?)</title", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        title = t.find() ? entities(t.group(1).trim()) : page.toString();
        Matcher p = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(m.group(2));
        while (p.find()) {
            Map<String, String> a = attributes(p.group(1));
            if (a.get("name") != null) params.putIfAbsent(a.get("name").toLowerCase(Locale.ROOT), a.getOrDefault("value", ""));
        }
        String c = tag.get("code");
        if (c == null) throw new IOException("<applet> without code in " + page);
        code = c.endsWith(".class") ? c.substring(0, c.length() - 6).replace('/', '.') : c;
        String cb = tag.getOrDefault("codebase", ".");
        codeBase = new URL(page, cb.endsWith("/") ? cb : cb + "/");
        name = tag.get("name");
        width = parseSize(tag.get("width"), 400);
        height = parseSize(tag.get("height"), 300);
    }

    /** Creates the applet, shows it in its window, calls init() then start() on this thread. */
    public void run() throws Exception {
        loader = new URLClassLoader(new URL[] {codeBase}, AppletBrowser.class.getClassLoader());
        applet = (Applet) loader.loadClass(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        frame = new Frame(title);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) { close(); }
        });
        applet.setPreferredSize(new Dimension(width, height));
        applet.setSize(width, height);
        frame.add(applet, "Center");
        frame.pack();
        frame.setVisible(true);
        applet.init();
        applet.validate();
        active = true;
        applet.start();
        frame.validate();
    }

    /** Leaves the page: stop(), destroy(), the window goes; in main's mode the program then exits. */
    public synchronized void close() {
        if (applet == null) return;
        try {
            if (active) { active = false; applet.stop(); }
            applet.destroy();
        } finally {
            frame.dispose();
            applet = null;
            try { loader.close(); } catch (IOException e) { /* nothing to do */ }
            if (exitOnClose) System.exit(0);
        }
    }

    public Applet getApplet() { return applet; }
    public Frame getFrame() { return frame; }
    public URL getLastDocument() { return lastDocument; }
    public String getLastTarget() { return lastTarget; }
    public Map<String, String> getParameters() { return Collections.unmodifiableMap(params); }

    // ---- AppletStub

    @Override public boolean isActive() { return active; }
    @Override public URL getDocumentBase() { return page; }
    @Override public URL getCodeBase() { return codeBase; }
    @Override public String getParameter(String n) { return n == null ? null : params.get(n.toLowerCase(Locale.ROOT)); }
    @Override public AppletContext getAppletContext() { return this; }
    @Override public void appletResize(int w, int h) {
        if (applet == null) return;
        applet.setPreferredSize(new Dimension(w, h));
        frame.pack();
    }

    // ---- AppletContext

    @Override public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    @Override public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    @Override public Applet getApplet(String n) { return applet != null && n != null && n.equals(name) ? applet : null; }
    @Override public Enumeration<Applet> getApplets() {
        return Collections.enumeration(applet == null ? Collections.<Applet>emptyList() : Collections.singletonList(applet));
    }
    @Override public void showDocument(URL url) { showDocument(url, "_self"); }
    @Override public void showDocument(URL url, String target) {
        synchronized (documents) {
            lastDocument = url;
            lastTarget = target;
            documents.add(String.valueOf(url));
            documents.add(target);
            System.out.println("showDocument: " + url);
            System.out.println("target: " + target);
            System.out.flush();
        }
    }
    @Override public void showStatus(String status) {
        lastStatus = status;
        System.out.println("status: " + status);
    }
    @Override public void setStream(String key, InputStream stream) {
        synchronized (streams) { if (stream == null) streams.remove(key); else streams.put(key, stream); }
    }
    @Override public InputStream getStream(String key) { synchronized (streams) { return streams.get(key); } }
    @Override public Iterator<String> getStreamKeys() { synchronized (streams) { return new ArrayList<>(streams.keySet()).iterator(); } }

    // ---- page parsing

    private static final Pattern ATTR = Pattern.compile("([\\w-]+)(?:\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?");

    /** The attributes of a tag: names lower case, values unquoted, entities decoded. */
    static Map<String, String> attributes(String s) {
        Map<String, String> a = new LinkedHashMap<>();
        Matcher m = ATTR.matcher(s);
        while (m.find()) {
            String v = m.group(2);
            if (v == null) v = "";
            else if (v.startsWith("\"") || v.startsWith("'")) v = v.substring(1, v.length() - 1);
            a.putIfAbsent(m.group(1).toLowerCase(Locale.ROOT), entities(v));
        }
        return a;
    }

    private static String entities(String s) {
        Matcher m = Pattern.compile("&(#\\d+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos);").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String e = m.group(1), r;
            if (e.startsWith("#x") || e.startsWith("#X")) r = String.valueOf((char) Integer.parseInt(e.substring(2), 16));
            else if (e.startsWith("#")) r = String.valueOf((char) Integer.parseInt(e.substring(1)));
            else r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : "'";
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        m.appendTail(b);
        return b.toString();
    }

    private static int parseSize(String s, int def) {
        try { return s == null ? def : Math.max(1, Integer.parseInt(s.trim())); }
        catch (NumberFormatException e) { return def; }
    }
}
