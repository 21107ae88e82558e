/*
 * Holds one row's depth, label, icon, flags and user object for insertRows.
 */
package unnamed;

import java.awt.Image;

public class TreeRow {

	public int depth;
	public Object userObject;
	public boolean expanded;
	public Image icon;
	public boolean expandable;
	public String label;

	public TreeRow()
	{
	}
}
