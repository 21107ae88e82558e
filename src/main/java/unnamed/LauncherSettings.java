/*
 * Holds the launcher's display options, starting from the field defaults and overwriting each one
 * in the constructor from the applet parameter of that name when it is present. Integers and
 * colours go through readInt and readColor, which print a message and keep the default when a
 * value does not parse. The getters return the fields, and parameterInfo describes the parameters
 * to the host.
 */
package unnamed;

import hp.ov.launcher.Launcher;

import java.awt.Color;
import java.awt.Font;

/**
 * The launcher's settings, read once from the applet's parameters.
 * A missing or bad value leaves the default.
 */
public class LauncherSettings
{
	public int displayMode = 2;
	public Color backgroundColor = Color.white;
	public Color foregroundColor = Color.black;
	public Color lineColor = null;
	public Font font = new Font("Helvetica", Font.PLAIN, 12);
	public int cornerSize = 6;
	public int iconGap = 4;
	public int frameWidth = 450;
	public int frameHeight = 400;

	/**
	 * Each row is name, type and description, and the names are the strings the constructor reads.
	 */
	public static final String parameterInfo[][] = {
		{"displayMode", "int", "1 = in the page with window buttons, 2 = in the page with a status message, 3 = in its own window (default 2)"},
		{"background", "color", "background colour, #RRGGBB (default #FFFFFF)"},
		{"foreground", "color", "text colour, #RRGGBB (default #000000)"},
		{"lineColor", "color", "colour of the tree's connecting lines and +/- boxes, #RRGGBB (default: the tree's own)"},
		{"font", "font", "font of the tree, name-STYLE-size (default Helvetica-PLAIN-12)"},
		{"cornerSize", "int", "size of the tabs' cut corners in pixels (default 6)"},
		{"iconGap", "int", "gap between a tab's icon and its label in pixels (default 4)"},
		{"frameWidth", "int", "width of the launcher's own window in display mode 3 (default 450)"},
		{"frameHeight", "int", "height of the launcher's own window in display mode 3 (default 400)"}
	};

	public LauncherSettings(Launcher launcher)
	{
		displayMode = readInt(launcher, "displayMode", displayMode);
		backgroundColor = readColor(launcher, "background", backgroundColor);
		foregroundColor = readColor(launcher, "foreground", foregroundColor);
		// lineColor defaults to null, so it stays null unless the parameter is given and parses.
		lineColor = readColor(launcher, "lineColor", lineColor);
		// The font has no bad-value check: Font.decode turns any string into a font, using its own
		// defaults for parts it cannot read, so a bad string does not keep Helvetica-PLAIN-12.
		if (launcher.getParameter("font") != null)
			font = Font.decode(launcher.getParameter("font"));
		cornerSize = readInt(launcher, "cornerSize", cornerSize);
		iconGap = readInt(launcher, "iconGap", iconGap);
		frameWidth = readInt(launcher, "frameWidth", frameWidth);
		frameHeight = readInt(launcher, "frameHeight", frameHeight);
	}

	private static int readInt(Launcher launcher, String name, int def)
	{
		String s = launcher.getParameter(name);
		if (s == null)
			return def;
		try {
			// Whitespace around the number is trimmed first, so " 6 " reads as 6.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			System.out.println("Launcher: bad value for parameter " + name + ": " + s);
			return def;
		}
	}

	private static Color readColor(Launcher launcher, String name, Color def)
	{
		String s = launcher.getParameter(name);
		if (s == null)
			return def;
		try {
			// Color.decode accepts Integer.decode syntax, so #RRGGBB, a 0x prefix and plain
			// decimal all parse; for example, #FF0000 gives red.
			return Color.decode(s.trim());
		} catch (NumberFormatException e) {
			System.out.println("Launcher: bad value for parameter " + name + ": " + s);
			return def;
		}
	}

	public int getDisplayMode()
	{
		return displayMode;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public Color getForegroundColor()
	{
		return foregroundColor;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public Font getFont()
	{
		return font;
	}

	public int getCornerSize()
	{
		return cornerSize;
	}

	public int getIconGap()
	{
		return iconGap;
	}

	public int getFrameWidth()
	{
		return frameWidth;
	}

	public int getFrameHeight()
	{
		return frameHeight;
	}

	public String[][] getParameterInfo()
	{
		return parameterInfo;
	}
}
