package hp.ov.session;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.SessionException;

/**
 * Class to handle session information.
 * The Session object reads information about a session from
 * the server and makes it available to the applet.  Most
 * importantly, it retrieves locale information.
 */
public class Session {
    public static final String infoProg = "/OvCgi/ovsessioninfo.exe";

    public static Locale locale = null;

    public static String WebLocale = null;
    public static String JavaLocale = null;
    public static String encoding = null;
    public static String OSLocale = null;

    /**
     * Language and country parsed from the Java locale.
     */
    public String language = null;
    public String country = null;

    public String sessionID = null;
    public String user = null;
    public String roles = null;
    public Vector roleList; // Vector of Strings

    /**
     * Create a new Session object and load
     * locale information.
     *
     * @exception unnamed.SessionException
     *
     * @param o The applet that created the session
     */
    public Session(Applet o) throws SessionException {
        InputStream in = null;

        this.roleList = new Vector(5);

        try {
            in = getSessionInfo(o);
            readSessionInfo(in);
        } catch (Exception e) {
            if (e instanceof IOException)
                System.out.println("IO Exception reading session information");
            setLocale();
            throw new SessionException();
        } finally {
            try { if (in != null) { in.close(); } } catch (Exception e2) { }
        }

        setLocale();
    }

    /**
     * Is there a valid session id?
     * @return boolean True if there is a valid session id.
     */
    public boolean isSessionValid() {
        return (this.sessionID != null);
    }

    /**
     * Return session ID.
     * @return String containing session id.
     */
    public String getSessionID() {
        return this.sessionID;
    }

    /**
     * Is login enabled?
     *
     * @return boolean True if there is a user id
     */
    public boolean isLoginEnabled() {
        return (this.user != null);
    }

    /**
     * Return the current user name.
     *
     * @return Current user name.
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Return a user's roles.
     *
     * @return String Returns all roles separated by one space.
     */
    public String getRoles() {
        return this.roles;
    }

    /**
     * Does a user have a particular role?
     *
     * @param role is the role in question
     * @return boolean True if user has role; false otherwise.
     */
    public boolean userHasRole(String role) {
        Enumeration e = this.roleList.elements();
        String r;

        while (e.hasMoreElements()) {
            r = (String) e.nextElement();
            if (r.equals(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a global locale object.
     *
     * @return Locale Returns a global locale object.
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Returns a web locale string.
     *
     * @return String Returns a web locale string.
     */
    public static String getWebLocale() {
        return WebLocale;
    }

    /**
     * Return the encoding or null if it has not yet been determined.
     *
     * @return String Returns the encoding or null if it has not yet been determined.
     */
    public static String getJavaConverter() {
        return encoding;
    }

    /**
     * Returns the OS locale setting.
     *
     * @return String Returns the OS locale setting.
     */
    public static String getOSLocale() {
        return OSLocale;
    }

    private void setLocale() {
        if (!isSessionValid() || (JavaLocale == null) || (JavaLocale.equals(""))) {
            // Default to en_US
            WebLocale = "en-US";
            JavaLocale = "en_US";
            OSLocale = "C";
            initLocaleComponents();
            locale = Locale.US;
            return;
        }
        initLocaleComponents();
        // A locale without a country part leaves country unset.
        locale = new Locale(this.language, this.country != null ? this.country : "");
    }

    private void initLocaleComponents() {
        /*
         * This method breaks apart the java locale type string.
         * It initializes the language, country and encoding fields.
         */

        if (JavaLocale == null)
            return;

        int underscore = JavaLocale.indexOf('_');
        int dot = JavaLocale.indexOf('.');

        if (underscore > 0)
            this.language = JavaLocale.substring(0, underscore);
        else if (dot > 0)
            this.language = JavaLocale.substring(0, dot);
        else
            this.language = JavaLocale;

        if (underscore > 0) {
            if (dot > 0) this.country = JavaLocale.substring(underscore + 1, dot);
            else this.country = JavaLocale.substring(underscore + 1);
        }

        if (dot > 0) encoding = JavaLocale.substring(dot + 1);
    }

    private InputStream getSessionInfo(Applet o) throws SessionException {
        InputStream in = null;
        URL inURL = null;

        // Check to see if we have a valid applet.
        if (o == null) {
            throw new SessionException();
        }

        // Build URL to retrieve session information.
        try {
            inURL = new URL(o.getCodeBase(), infoProg);

            // Send request to server using CGI bin at server.
            in = inURL.openStream();
            return in;
        } catch (Exception e) {
            System.out.println("Cannot get session info " + e.toString());
            throw new SessionException();
        }
    }

    private void readSessionInfo(InputStream in) throws IOException, SessionException {
        String str;
        String tok;
        StringTokenizer lst;
        BufferedReader ibr = new BufferedReader(new InputStreamReader(in));

        while ((str = ibr.readLine()) != null) {
            lst = new StringTokenizer(str);
            while (lst.hasMoreTokens()) {
                tok = lst.nextToken();
                if (tok.equals("NoSession"))
                    throw new SessionException();
                if (tok.equals("SessionID"))
                    this.sessionID = lst.nextToken();
                else if (tok.equals("User"))
                    this.user = lst.nextToken();
                else if (tok.equals("Roles")) {
                    while (lst.hasMoreTokens()) {
                        tok = lst.nextToken();
                        this.roleList.addElement(tok);
                        if (this.roles == null)
                            this.roles = tok;
                        else
                            this.roles = this.roles + " " + tok;
                    }
                } else if (tok.equals("WebLocale"))
                    WebLocale = lst.nextToken();
                else if (tok.equals("JavaLocale"))
                    JavaLocale = lst.nextToken();
                else if (tok.equals("OSLocale"))
                    OSLocale = lst.nextToken();
            }
        } // while
    }
}
