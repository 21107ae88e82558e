/*
 * Loads images by name from locale-specific directories relative to the applet's code base. Each
 * loaded image is kept in the inherited table under its name, so later requests for that name skip
 * the server. resolveUrl probes whether a path exists before loadImage asks the applet context for
 * the image.
 */
package unnamed;

import hp.ov.session.Session;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Image;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class ImageCache extends Hashtable
{
	public Applet applet;
	public Session session;
	
	public ImageCache(Applet app, Session s)
	{
		applet = app;
		session = s;
	}

	public URL resolveUrl(String path)
	{
		URL u = null;

		// check to see if the file is there.
		try
		{
			u = new URL(applet.getCodeBase(), path);
			URLConnection connection = u.openConnection();
			HttpURLConnection conn = null;
			try
			{
				// For a non-HTTP connection the cast throws, and existence is checked by opening
				// and closing a stream instead.
				conn = (HttpURLConnection)connection;
			} catch(Exception ex)
			{
				conn = null;
				InputStream is = null;
				try
				{
					is = u.openStream();
				} catch (Exception ex2)
				{
					return null;
				}
				try
				{
					is.close();
				} catch (Exception ex2) {}
				is = null;
				return u;
			}

			conn.connect();
			int response = conn.getResponseCode();
			// Any status other than 200, redirects included, counts as missing.
			if (response != HttpURLConnection.HTTP_OK)
			{
				conn.disconnect();
				return null;
			}
			conn.disconnect();
		} catch (Exception ex)
		{
			u = null;
		}
		return u;
	}

	/**
	 * Returns the image at the corresponding path.
	 */
	public Image loadImage(String name)
	{
		URL u = null;
		String file = "/images/";

		Image icon = (Image)get(name);
		if (icon!=null)
			return icon;
		
		String path = file+name;

		// With locale L, the name launcher/tab.gif tries ../../L/images/launcher/tab.gif first,
		// then ../../C/images/launcher/tab.gif.
		path = "../../" + Session.getOSLocale() +path;
		u = resolveUrl(path);
		if (u==null)
		{
			path = "../../C" + file+name;
			u = resolveUrl(path);
		}
		if (u==null)
		{
			System.out.println("can't access image: " + path);
			return null;
		}

		AppletContext ac = applet.getAppletContext();
		icon = ac.getImage(u);

		// Failures are not cached, so a missing image is probed again on each call.
		if (icon != null)
		{
			put(name, icon);
		}
		return icon;
	}
}
