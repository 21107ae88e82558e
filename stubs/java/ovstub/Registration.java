// Stand-in for the registration data of the OpenView web server's ovlaunchreg.exe CGI:
// not part of the launcher.
package ovstub;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The registration files of a folder (every regular file whose name does not start
 * with '.', read in name order), merged into the two answers of ovlaunchreg.exe.
 *
 * File format: the lines of the CGI's answer, one entry a line, strings in double quotes,
 * '#' starts a comment; a Tab line needs no capacity (the CGI counts it):
 * <pre>
 * Action "name" "url" "window" mode toolbar location status scrollbars resizable [width height]
 * Tab "name" "icon" "info"
 *   List "name" "icon" "info"
 *     ListItem "name" "icon" "action" "info"
 *   }
 * }
 * </pre>
 * mode is full, intermediate or limited; the five switches are on, off or "" (no override).
 * A List's block and the Tab's block each end with a "}" line; blocks end with their file.
 * Tabs of the same name in two files are both kept (the launcher ignores the second).
 * In an Action URL, $OVwWebPort is replaced by the server's port when answering
 * ($OVwWebServer is left for the launcher, which puts in the server's host).
 * Lines that cannot be read are left out, counted, and reported as "RegErrors N".
 */
public class Registration {
    private final List<String> actions = new ArrayList<>();
    private final List<String> items = new ArrayList<>();
    private final List<String> problems = new ArrayList<>();

    /** Reads every registration file of dir, in name order. */
    public static Registration read(Path dir) throws IOException {
        Registration r = new Registration();
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(Files::isRegularFile)
                     .filter(p -> !p.getFileName().toString().startsWith("."))
                     .sorted().collect(Collectors.toList());
        }
        for (Path f : files)
            r.add(f.getFileName().toString(), new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
        return r;
    }

    /** Adds the text of one registration file (source names it in the problem reports). */
    public void add(String source, String text) {
        List<String> tab = null;       // lines of the open tab after its Tab line
        String[] head = null;          // the open tab's Tab line, before and after its capacity
        int entries = 0, depth = 0;    // entries in the open tab; open blocks (tab = 1)
        String[] lines = text.split("\r\n|\r|\n", -1);
        for (int n = 0; n < lines.length; n++) {
            String where = source + ":" + (n + 1) + ": ";
            List<Object> t;
            try {
                t = tokens(lines[n]);
            } catch (IOException e) {
                problems.add(where + e.getMessage());
                continue;
            }
            if (t.isEmpty())
                continue;
            Object key = t.get(0);
            String err = null;
            if ("Action".equals(key)) {
                err = checkStrings(t, 1, 9);
                if (err == null && !(t.size() == 10 || (t.size() == 12 && isInt(t.get(10)) && isInt(t.get(11)))))
                    err = "Action needs 9 fields, then an optional width and height";
                if (err == null && !List.of("full", "intermediate", "limited").contains(t.get(4)))
                    err = "Action mode must be full, intermediate or limited";
                for (int i = 5; err == null && i < 10; i++)
                    if (!List.of("on", "off", "").contains(t.get(i)))
                        err = "Action switches must be on, off or \"\"";
                if (err == null) {
                    StringBuilder b = new StringBuilder("Action");
                    for (int i = 1; i < 10; i++) b.append(' ').append(quote((String) t.get(i)));
                    if (t.size() == 12) b.append(' ').append(num(t.get(10))).append(' ').append(num(t.get(11)));
                    actions.add(b.toString());
                }
            } else if ("Tab".equals(key)) {
                // the capacity, if a file gives one, is ignored: it is counted below
                List<Object> f = new ArrayList<>(t);
                if (f.size() == 5 && isInt(f.get(2))) f.remove(2);
                if (tab != null) err = "Tab inside the open tab";
                else if (f.size() != 4) err = "Tab needs name, icon and info";
                else err = checkStrings(f, 1, 3);
                if (err == null) {
                    tab = new ArrayList<>();
                    head = new String[] {"Tab " + quote((String) f.get(1)), quote((String) f.get(2)) + " " + quote((String) f.get(3))};
                    entries = 0;
                    depth = 1;
                }
            } else if ("List".equals(key) || "ListItem".equals(key)) {
                int fields = "List".equals(key) ? 3 : 4;
                if (tab == null) err = key + " outside a tab";
                else if (t.size() != fields + 1) err = key + " needs " + fields + " fields";
                else err = checkStrings(t, 1, fields);
                if (err == null) {
                    StringBuilder b = new StringBuilder(indent(depth)).append(key);
                    for (int i = 1; i <= fields; i++) b.append(' ').append(quote((String) t.get(i)));
                    tab.add(b.toString());
                    entries++;
                    if ("List".equals(key)) depth++;
                }
            } else if ("}".equals(key)) {
                if (t.size() != 1) err = "} must stand alone";
                else if (tab == null) err = "} without an open tab or list";
                else {
                    depth--;
                    tab.add(indent(depth) + "}");
                    if (depth == 0) {
                        closeTab(head, tab, entries);
                        tab = null;
                    }
                }
            } else {
                err = "unknown entry " + key;
            }
            if (err != null)
                problems.add(where + err);
        }
        if (tab != null) {
            problems.add(source + ": " + depth + " block(s) not closed at the end of the file");
            while (depth > 0) tab.add(indent(--depth) + "}");
            closeTab(head, tab, entries);
        }
    }

    private void closeTab(String[] head, List<String> tab, int entries) {
        items.add(head[0] + " " + entries + " " + head[1]);
        items.addAll(tab);
    }

    /** The answer to ovlaunchreg.exe?actions, with $OVwWebPort replaced by port. */
    public String actionsText(int port) {
        StringBuilder b = new StringBuilder();
        for (String a : actions) b.append(a.replace("$OVwWebPort", String.valueOf(port))).append('\n');
        return b.toString();
    }

    /** The answer to ovlaunchreg.exe?items: the tabs, then "RegErrors N" when N &gt; 0. */
    public String itemsText() {
        StringBuilder b = new StringBuilder();
        for (String s : items) b.append(s).append('\n');
        if (!problems.isEmpty()) b.append("RegErrors ").append(problems.size()).append('\n');
        return b.toString();
    }

    /** The lines that could not be read, each "file:line: reason". */
    public List<String> problems() { return problems; }

    public int errorCount() { return problems.size(); }

    // Splits a line as the launcher's StreamTokenizer does: words, "quoted strings", numbers, '#' comments.
    // Words and quoted strings come back as String, numbers as Double.
    static List<Object> tokens(String line) throws IOException {
        StreamTokenizer st = new StreamTokenizer(new StringReader(line));
        st.eolIsSignificant(true);
        st.commentChar('#');
        st.wordChars('}', '}');
        st.wordChars(':', ':');
        st.wordChars('/', '/');
        st.wordChars('_', '_');
        List<Object> out = new ArrayList<>();
        for (int tt = st.nextToken(); tt != StreamTokenizer.TT_EOF && tt != StreamTokenizer.TT_EOL; tt = st.nextToken()) {
            if (tt == StreamTokenizer.TT_WORD || tt == '"') out.add(st.sval);
            else if (tt == StreamTokenizer.TT_NUMBER) out.add(st.nval);
            else throw new IOException("unexpected character '" + (char) tt + "'");
        }
        return out;
    }

    private static String checkStrings(List<Object> t, int from, int count) {
        if (t.size() < from + count) return t.get(0) + " needs " + count + " fields";
        for (int i = from; i < from + count; i++)
            if (!(t.get(i) instanceof String)) return t.get(0) + " field " + i + " must be a string";
        return null;
    }

    private static boolean isInt(Object o) {
        return o instanceof Double && (Double) o >= 0 && (Double) o == Math.floor((Double) o);
    }

    private static String num(Object o) { return String.valueOf(((Double) o).intValue()); }

    private static String indent(int depth) { return "  ".repeat(Math.max(0, depth)); }

    /** Quotes s for the launcher's StreamTokenizer (backslash and quote escaped). */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
