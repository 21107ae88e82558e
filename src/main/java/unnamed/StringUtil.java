package unnamed;

import java.awt.Component;
import java.awt.Frame;

/**
 * String and component helpers.
 */
public final class StringUtil
{
	/**
	 * Returns the nearest Frame up the component's parents, or null.
	 */
	public static Frame frameOf(Component c)
	{
		while (c != null)
		{
			if (c instanceof Frame)
				return (Frame)c;
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Replaces every occurrence of each token by its value, in one pass
	 * over s: replaced text is not searched again.
	 */
	public static String replaceTokens(String s, String tokens[], String values[])
	{
		if (s == null || tokens == null)
			return s;
		StringBuffer buf = new StringBuffer();
		int at = 0;
		while (at < s.length())
		{
			int found = -1;
			for (int i = 0; i < tokens.length; i++)
			{
				if (tokens[i] != null && tokens[i].length() > 0 && s.startsWith(tokens[i], at))
				{
					found = i;
					break;
				}
			}
			if (found < 0)
			{
				buf.append(s.charAt(at));
				at++;
				continue;
			}
			if (values != null && found < values.length && values[found] != null)
				buf.append(values[found]);
			at += tokens[found].length();
		}
		return buf.toString();
	}
}
