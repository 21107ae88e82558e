/*
 * Holds the browser window settings of one launch action and turns them into a request to the
 * launch cgi, which the applet context then shows. A mode is set first, by name or number, and it
 * resets all five window flags. The per-flag setters change a flag afterwards only when the mode
 * is not 1, so mode 1 keeps every flag on. open() encodes the target URL, appends each flag as yes
 * or no plus an optional size, and resolves the request against the applet's code base.
 */
package unnamed;

import java.applet.Applet;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Browser window options of an action, and the opening of the window.
 */
public class BrowserWindowOptions
{
    public Applet applet;
	public String windowName = null;
	/**
	 * Window preset: 1 full, 2 intermediate, 3 limited. setMode turns any other number into 1.
	 */
	public int mode = 1;
	public boolean toolbar = true;
	public boolean location = true;
	public boolean status = true;
	public boolean scrollbars = true;
	public boolean resizable = true;
	/**
	 * Width and height are sent only when both are above zero; 0 leaves the size to the browser.
	 */
	public int width = 0;
	public int height = 0;
	
	public BrowserWindowOptions(Applet launcherApp)
	{
		applet = launcherApp;
	}

	/**
	 * Sets the name to be used as the browser window name in an open.
	 */
	public void setWindowName(String s)
	{
		windowName = s;
	}
	
	public void setModeName(String s)
	{
		// Null, or any name other than the three known ones, gives mode 1.
		int m = 1;
		if (s==null)
			m = 1;
		else
		if (s.equals("full"))
			m = 1;
		else
		if (s.equals("intermediate"))
			m = 2;
		else
		if (s.equals("limited"))
			m = 3;
		setMode(m);
	}
	
	public void setMode(int m)
	{
		mode = m;
		switch (m)
		{
			// Unknown modes become 1 and fall through into case 1, so they get the full flag set.
			default:mode=1;
			case 1:
				toolbar = true;
				location = true;
				status = true;
				scrollbars = true;
				resizable = true;
				break;
			// Mode 2 turns on the same flags as mode 1. It differs only in letting the flag
			// setters change them and in making open() send Menubar=no.
			case 2:
				toolbar = true;
				location = true;
				status = true;
				scrollbars = true;
				resizable = true;
				break;
			case 3:
				toolbar = false;
				location = false;
				status = false;
				scrollbars = false;
				resizable = true;
				break;
		}
	}
	
	public void setToolbar(String s)
	{
		if (mode==1)
			return; // cannot override
		// Null or empty text leaves the flag as the mode set it. Any other text counts as true
		// only when it is exactly "on".
		if ((s==null) || (s.equals("")))
			return;
		boolean on = parseBoolean(s);
		setToolbar(on);
	}
	
	public void setToolbar(boolean on)
	{
		if (mode==1)
			return; // cannot override
		toolbar = on;
	}

	public void setLocation(String s)
	{
		if (mode==1)
			return; // cannot override
		if ((s==null) || (s.equals("")))
			return;
		boolean on = parseBoolean(s);
		setLocation(on);
	}
	
	public void setLocation(boolean on)
	{
		if (mode==1)
			return; // cannot override
		location = on;
	}

	public void setStatus(String s)
	{
		if (mode==1)
			return; // cannot override
		if ((s==null) || (s.equals("")))
			return;
		boolean on = parseBoolean(s);
		setStatus(on);
	}
	
	public void setStatus(boolean on)
	{
		if (mode==1)
			return; // cannot override
		status = on;
	}

	public void setScrollbars(String s)
	{
		if (mode==1)
			return; // cannot override
		if ((s==null) || (s.equals("")))
			return;
		boolean on = parseBoolean(s);
		setScrollbars(on);
	}
	
	public void setScrollbars(boolean on)
	{
		if (mode==1)
			return; // cannot override
		scrollbars = on;
	}

	public void setResizable(String s)
	{
		if (mode==1)
			return; // cannot override
		if ((s==null) || (s.equals("")))
			return;
		boolean on = parseBoolean(s);
		setResizable(on);
	}
	
	public void setResizable(boolean on)
	{
		if (mode==1)
			return; // cannot override
		resizable = on;
	}

	public void setWidth(int w)
	{
		width = w;
	}

	public void setHeight(int h)
	{
		height = h;
	}
	
	/**
	 * Opens a browser window through the launch cgi,
	 * passing the encoded target URL and the browser options.
	 */
	public void open(String targetUrl)
	{
		String ovwwwLauncherCgi = "/OvCgi/ovlaunch.exe?";
		targetUrl = encodeTargetUrl(targetUrl);
		targetUrl = ovwwwLauncherCgi + "URL=" + targetUrl;

		boolean fullMessageHeaders = false;
		// Menubar has no setter and follows the mode: it is yes only in mode 1. Directories is
		// always sent as no.
		boolean menubar = ((mode==1) ? true : false);

		targetUrl += "&Mode=Window"+
			"&Window="+((windowName==null) ? "" : URLEncoder.encode(windowName))+
			"&Toolbar="+toYesNo(toolbar)+
			"&Location="+toYesNo(location)+
			"&Directories="+toYesNo(fullMessageHeaders)+
			"&Status="+toYesNo(status)+
			"&Menubar="+toYesNo(menubar)+
			"&Scrollbars="+toYesNo(scrollbars)+
			"&Resizable="+toYesNo(resizable);

		// For example, width 640 with height 0 sends neither value.
		if ((width>0) && (height>0))
			targetUrl += "&Width="+width+"&Height="+height;

		String defaultHtmlFrame = "OvWwwLauncher";
		String windowTitle = defaultHtmlFrame;

		try
		{
			// The request path is absolute, so only the scheme, host and port of the code base are
			// kept. Any failure, a malformed URL included, is only printed.
			URL u = new URL(applet.getCodeBase(), targetUrl);
			System.out.println("invoking URL: "+u);
			// Every open passes the same fixed target name. windowName travels only as a cgi
			// parameter.
			applet.getAppletContext().showDocument(u, windowTitle);
		} catch (Exception ex)
		{
			System.out.println("invoking URL:"+ex.toString());
		}
	}

	private boolean parseBoolean(String s)
	{
		// Only the exact lowercase text "on" is true; "yes", "true" or "ON" give false.
		if (s==null)
			return false;
		if (s.equals("on"))
			return true;
		return false;
	}

	private String toYesNo(boolean value)
	{
		if (value)
			return "yes";
		else
			return "no";
	}

	/**
	 * Replaces $OVwWebServer with the encoded host of the code base
	 * and URL-encodes the result.
	 */
	private String encodeTargetUrl(String url)
	{
		String hostFlags[] = {"$OVwWebServer"};
		String hostValues[] = {""};
		
		// The host is encoded before substitution, and the whole string is encoded again
		// afterwards, so the target reaches the cgi as a single URL parameter value.
		hostValues[0] = applet.getCodeBase().getHost();
		if (hostValues[0] != null)
			hostValues[0] = URLEncoder.encode(hostValues[0]);
		else
			hostValues[0] = "";
		String replaced = StringUtil.replaceTokens(url, hostFlags, hostValues);
		String encoded;
		// If the token replacement yields null, an empty URL parameter is sent.
		if (replaced != null)
			encoded = URLEncoder.encode(replaced);
		else
			encoded = "";
		return encoded;
	}
}
