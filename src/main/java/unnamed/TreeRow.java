package unnamed;

import java.awt.Image;

public class TreeRow {

	public int depth;
	public Object userObject;
	public boolean selected;
	public Image icon;
	public boolean rowKey;
	public String label;

	public TreeRow()
	{
	}
}
