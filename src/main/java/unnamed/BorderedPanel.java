/*
 * Wraps one component in a panel that reserves space around it and paints its edge through a
 * ShadowBorder; every resize passes through setBounds so the shadow's size tracks the panel's.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;

/**
 * Adds a border to the component, inset the given number of pixels
 */
public class BorderedPanel extends Panel
{
	public int margin;
	public int border;
	public int padding;
	public ShadowBorder shadow;

	public static int RAISED_STYLE = 2;
	public static int FLAT_STYLE = 0;
	public static int NONE_STYLE = 0;
	
	public BorderedPanel(Component c, int pixels, int thickness, int offset)
	{
		margin = pixels;
		border = thickness;
		padding = offset;
		shadow = new ShadowBorder(this, pixels, offset, 2);
		setLayout(new BorderLayout());
		add("Center", c);
	}
	
	public Insets getInsets()
	{
		// Only the top adds padding: margin 4, border 1, padding 3 give top 8, other sides 5.
		return new Insets(
				margin+border+padding,
				margin+border,
				margin+border,
				margin+border);
	}

	public void paint(Graphics g)
	{	
		shadow.paintBorder();
	}
	
	public void setSize(int width, int height)
	{
		// Reuses the current location so resizing still goes through setBounds and updates the
		// shadow.
		Point p = getLocation();
		setBounds(p.x, p.y, width, height);
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x,y,width,height);
		shadow.setSize(width,height);
	}
}
