package unnamed;

import java.awt.Rectangle;

/**
 * One of the nine areas of a grid: its bounds and the rows and columns it shows.
 */
public class GridRegion {

	public int x;
	public int y;
	public int width;
	public int height;
	public int firstRow;
	public int rowCount;
	public int firstColumn;
	public int columnCount;

	public void adjustForSpacing(Rectangle r, int spacing) {
		int left = Math.max(r.x, x + spacing);
		int top = Math.max(r.y, y + spacing);
		int right = Math.min(r.x + r.width, x + width - spacing);
		int bottom = Math.min(r.y + r.height, y + height - spacing);
		if( (right <= left) || (bottom <= top) ) {
			r.width = 0;
			r.height = 0;
			return;
		}
		r.x = left;
		r.y = top;
		r.width = right - left;
		r.height = bottom - top;
	}

  } // GridRegion
