/*
 * Paints a bevelled border of the shape's own rectangle onto the component. The shadow color is
 * the component's background darkened, and the highlight is that shadow brightened. Style 2 draws
 * the border raised and any other style sunken, by swapping which color forms the outer
 * rectangles.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ShadowBorder extends Rectangle
{
	public Component component;
	public int thickness;
	public int offset;
	public int style;
	public Color shadowColor;
	
	public ShadowBorder(Component c, int width, int drop, int borderStyle)
	{
		component = c;
		thickness = width;
		offset = drop;
		style = borderStyle;
		// Starts at y equal to drop with zero size, so the caller sets the real size through the
		// inherited Rectangle fields.
		setBounds(0, drop, 0,0);
	}
	
	public int getThickness()
	{
		return thickness;
	}

	public Color getShadowColor()
	{
		if (shadowColor==null)
		{
			// Derived once from the current background and cached, so a later background change
			// does not alter it.
			shadowColor = component.getBackground().darker().darker().darker();
		}
		return shadowColor;
	}
	
	public void paintBorder()
	{
		if (style == 2)
		{
			paintRaised();
		} else
		{
			paintSunken();
		}
	}

	public void paintRaised()
	{
		Graphics g = component.getGraphics();
		// getGraphics returns null while the component is not displayable, and nothing is painted
		// then.
		if (g==null)
			return;
			
		drawBevel(g, getShadowColor(), getHighlightColor());
		g.dispose();
	}
		
	public void paintSunken()
	{
		Graphics g = component.getGraphics();
		if (g==null)
			return;
			
		drawBevel(g, getHighlightColor(), getShadowColor());
		g.dispose();
	}
	
	private void drawBevel(Graphics g, Color outer, Color inner)
	{
		int width = getThickness();
		int w = this.width - width;
		// Example: thickness 4, size 100x50 and offset 2 give 96x44 rectangles. The outer color is
		// drawn at corner steps 0 and 1, the inner color at 2 and 3. An odd thickness loses one
		// step to integer division.
		int h = this.height - width-offset;
		Color b = g.getColor();

		g.setColor(outer);
		for (int i=0; i<width/2; i++)
		{
			g.drawRect(x+i,y+i,w,h);
		}

		g.setColor(inner);
		for (int i=0; i<width/2; i++)
		{
			g.drawRect(x+width/2+i,y+width/2+i,w,h);
		}
		g.setColor(b);
	}
	
	public Color getHighlightColor()
	{
		return getShadowColor().brighter().brighter().brighter().brighter();
	}
}
