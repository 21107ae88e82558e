/*
 * Extends GridBase with one method that passes a scrollbar and four integers unchanged to
 * ScrollbarHelper.setValues.
 */
package unnamed;

import java.awt.Scrollbar;

public class ScrollingBase extends GridBase
{
	public ScrollingBase()
	{
	}

	public void setScrollbarValues(Scrollbar scrollbar, int i, int j, int k, int l)
	{
		ScrollbarHelper.setValues(scrollbar, i, j, k, l);
	}
}
