package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * What a cell needs to paint itself: graphics, bounds, clip, position and selection look.
 */
public class PaintContext {

	public Grid grid;
	public Graphics graphics;
	public Rectangle clip;
	public Rectangle bounds;
	public boolean selected;
	public int rowType;
	public int row;
	public int columnType;
	public int column;
	public int lineMode;
	public Color lineColor;
	public Color highlightBackground;
	public Color highlightForeground;
	public int focusStyle;

  } // PaintContext
