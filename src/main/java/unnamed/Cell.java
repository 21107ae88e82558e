/*
 * A grid cell that holds a style, packed flag bits, an optional component, text, an image with a
 * stated size, and a checked state. It paints itself into a PaintContext in three passes:
 * background, then content, then border lines. Content is laid out inside the cell bounds after
 * the style's border widths are removed: the image first, then the text, then a toggle bevel for
 * style types 3 and 4. measureHeight and measureWidth report the size the content needs, and Row
 * and Column call them when their size policy is not 0. The style must be set before painting,
 * measuring or calling isEditable, because those methods read it directly.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextField;

public class Cell {

	// visual properties
	public GridStyle style;
	/**
	 * Bit 1 marks the cell as selected, bit 2 as wrapping and bit 4 as clipped, as the accessors
	 * below read them.
	 */
	public char flags;
	public Component component;
	public String text;
	public Image image;
	public int imageWidth;
	public int imageHeight;
	public boolean checked;

	public Cell() {
		style = null;
		flags = 0;
		imageWidth = 0;
		imageHeight = 0;
		checked = false;
	}

	public GridStyle getStyle() { return style; }

	public void setStyle(GridStyle style) { this.style = style; }

	public boolean isWrapping() { return (flags & 2) > 0; }

	public boolean isClipped() { return (flags & 4) > 0; }

	public boolean isSelected() { return (flags & 1) > 0; }

	public void setWrapping(boolean value) {
		// The setter first sets the bit and then toggles it off with XOR when value is false, so
		// the bit is cleared whatever it was before. For example, flags 6 with setWrapping(false)
		// gives 6|2 = 6, then 6^2 = 4.
		flags |= 2;
		if( ! value ) flags ^= 2;
	}

	public void setClipped(boolean value) {
		flags |= 4;
		if( ! value ) flags ^= 4;
	}

	public void setSelected(boolean value) {
		flags |= 1;
		if( ! value ) flags ^= 1;
	}

	public void setComponent(Component value) { component = value; }

	public Component getComponent() { return component; }

	public void setText(String value) { text = value; }

	public String getText() { return text; }

	public void setChecked(boolean value) { checked = value; }

	public void setImage(Image image, int width, int height) {
		this.image = image;
		imageWidth = width;
		imageHeight = height;
	}

	public Image getImage() { return image; }

	public Dimension getImageSize() { return new Dimension(
			imageWidth, imageHeight); }

	/**
	 * The order matters: the background fill comes first so that the text, the image and the
	 * border lines are drawn on top of it.
	 */
	public void paint(PaintContext paintContext) {
		paintBackground(paintContext);
		paintContent(paintContext);
		paintBorder(paintContext);
	} 
	
	public void paintBackground(PaintContext paintContext) {

		Graphics g = paintContext.graphics;
		Rectangle dc = paintContext.clip;

		if( paintContext.selected ) { 
			g.setColor(paintContext.highlightBackground);
		} else {
			g.setColor(style.background);
		}
		// Only the clip rectangle is filled, not the full cell bounds, so a partial repaint
		// touches only the exposed area.
		g.fillRect(dc.x, dc.y, dc.width, dc.height);

	}

	public void paintBorder(PaintContext paintContext) {

		Graphics g = paintContext.graphics;
		Rectangle dc = paintContext.clip;

		Rectangle cell = paintContext.bounds;

		int left = dc.x;
		int right = dc.x + dc.width - 1;
		int top = dc.y;
		int bottom = dc.y + dc.height - 1;

		// Each flag is true only when the clip reaches that edge of the cell. Edges are drawn only
		// then, so a repaint of part of the cell draws no lines across its interior.
		boolean sl = (cell.x == dc.x);
		boolean sr = ((cell.x + cell.width) == (dc.x + dc.width));
		boolean st = (cell.y == dc.y);
		boolean sb = ((cell.y + cell.height) == (dc.y + dc.height));

		// shadows
		if( (style.rightBorderType != 0) && sr ) {
			g.setColor(style.rightBorderColor);
			g.drawLine(right, top, right, bottom);
		} 
		if( (style.bottomBorderType != 0) && sb ) {
			g.setColor(style.bottomBorderColor);
			g.drawLine(left, bottom, right, bottom);
		} 

		// highlights
		if( (style.topBorderType != 0) && st ) {
			g.setColor(style.topBorderColor);
			g.drawLine(left, top, right, top);
		} 
		if( (style.leftBorderType != 0) && sl ) {
			g.setColor(style.leftBorderColor);
			g.drawLine(left, top, left, bottom);
		} 

		// border
		if( paintContext.focusStyle == 0 ) return;

		if( paintContext.focusStyle == 2 ) sr = false; else
		if( paintContext.focusStyle == 3 ) sl = false; else
		if( paintContext.focusStyle == 4 ) { sl = false; sr = false; }

		// The bottom frame lines are cut back by 2 pixels at each side that keeps a vertical line.
		// With both sides kept, they run from left+2 to right-2.
		int cutFront = sl ? 2 : 0;
		int cutBack = sr ? 2 : 0;

		// The frame is drawn only when lineMode is at least 2.
		if( paintContext.lineMode < 2 ) return;
		g.setColor(paintContext.lineColor);

		if( st ) g.drawLine(left, top, right, top);
		if( sl ) g.drawLine(left, top + 2, left, bottom);
		if( sr ) g.drawLine(right, top + 2, right, bottom);
		if( sb ) g.drawLine(left + cutFront, bottom, right - cutBack, bottom);
		// A second line one pixel inward makes the frame two pixels thick. It is skipped when the
		// clip is only one pixel tall.
		if( st && (dc.height > 1) ) g.drawLine(left, top + 1, right, top + 1);
		if( sb && (dc.height > 1) && (dc.width > cutBack) && (dc.width > cutFront) )
			g.drawLine(left + cutFront, bottom - 1, right - cutBack, bottom - 1);
		if((dc.width > 1) && (dc.height > 2)) {
			if( sl ) g.drawLine(left + 1, top + 2, left + 1, bottom);
			if( sr ) g.drawLine(right - 1, top + 2, right - 1, bottom);
		}

	}

	public void paintContent(PaintContext paintContext) {

		Graphics graphics = paintContext.graphics;
		Grid table = paintContext.grid;
	
		// If the left and right border widths together use up the whole cell width, nothing is
		// drawn. The next check does the same for the height.
		int textDelta = style.leftBorderWidth + style.rightBorderWidth;
		if( textDelta >= paintContext.bounds.width ) return;
		
		int textDeltaY = style.topBorderWidth + style.bottomBorderWidth;
		if( textDeltaY >= paintContext.bounds.height ) return;
		
		Rectangle newBounds = new Rectangle();
		newBounds.x = paintContext.bounds.x + style.leftBorderWidth;
		newBounds.y = paintContext.bounds.y + style.topBorderWidth;
		newBounds.width = paintContext.bounds.width - textDelta;
		newBounds.height = paintContext.bounds.height - textDeltaY;
		int imageDelta;
	
		// Style type 0 never draws the image and type 1 never draws the text. After the image, the
		// text area moves right by imageWidth+4 and its width is clamped at 0. For example, width
		// 50 with imageWidth 20 gives x+24 and width 26.
		if( (style.type != 0) && (image != null) ) {
			ImageUtil.drawImage(graphics, image, table, imageWidth, imageHeight, style.alignment, newBounds, paintContext.clip);
			imageDelta = imageWidth + 4;
			newBounds.x = newBounds.x + imageDelta;
			if( imageDelta >= newBounds.width ) newBounds.width = 0;
			else newBounds.width = newBounds.width - imageDelta;
		}

		if( (style.type != 1) && (text != null) ) {
			if( paintContext.selected ) {
				graphics.setColor(paintContext.highlightForeground);
			} else {
				graphics.setColor(style.textColor);
			}
			ImageUtil.drawText(graphics, text, style.font, style.alignment, newBounds, paintContext.clip);
		}

		// Both bevels are placed in the same reduced rectangle that the text used.
		if( style.type == 3 ) ImageUtil.drawRaisedBevel(graphics, checked, table.toggleSize, 2, table.toggleFaceColor, table.toggleLightColor, table.toggleDarkColor, table.toggleMarkColor, newBounds, paintContext.clip);
		if( style.type == 4 ) ImageUtil.drawSunkenBevel(graphics, checked, table.toggleSize, 2, table.toggleFaceColor, table.toggleLightColor, table.toggleDarkColor, table.toggleMarkColor, newBounds, paintContext.clip);

	}

	/**
	 * The field is widened by 3 pixels on each side. If its preferred height is larger than r, the
	 * field grows and stays centred: r.height 16 with a preferred height of 22 gives diff 6, y-3
	 * and height 22.
	 */
	public void layoutField(TextField field, Rectangle r) {
		Dimension fieldSize = field.getPreferredSize();
		int diff = 0;
		if( fieldSize.height > r.height ) diff = fieldSize.height - r.height;
		field.setBounds(r.x - 3, r.y - (diff/2), r.width + 6, r.height + diff);
	}
	
	/**
	 * Only style type 0 with the editable flag set counts as editable.
	 */
	public boolean isEditable() {
		if( (style.type == 0) && style.editable ) return true;
		return false;
	}

	/**
	 * A spanning cell returns a fixed 4. Otherwise the text height is plusLines lines of
	 * style.height, which an image, the heading font size or the toggle size can raise. 4 plus the
	 * top and bottom borders is then added: plusLines 2, height 12 and borders of 1 give 24+4+2 =
	 * 30.
	 */
	public int measureHeight(Grid table, Row row, Column column, int plusLines) {
		if( style.rowSpan > 0 ) return 4;
		int result = 0;
		if( style.type != 1 ) result = plusLines * style.height;
		if( (style.type != 0) && (image != null) && (imageHeight > result) ) result = imageHeight;
		if( (style.type == 4) && (result < table.headingFontSize) ) result = table.headingFontSize;
		if( (style.type == 3) && (result < table.toggleSize) ) result = table.toggleSize;
		return result + (4 + style.topBorderWidth + style.bottomBorderWidth);
	}

	/**
	 * Unlike the height, the parts are added together here, not maxed. For example, type 3 with 10
	 * characters of width 7, toggleSize 12 and borders of 1 gives 70+12+4+2 = 88.
	 */
	public int measureWidth(Grid table, Row row, Column column, int plusCharacters) {
		if( style.columnSpan > 0 ) return 4;
		int result = 0;
		if( style.type != 1 ) result = result + (plusCharacters * style.width);
		if( (style.type != 0) && (image != null) ) result = result + imageWidth;
		if( style.type == 4 ) result = result + table.headingFontSize;
		if( style.type == 3 ) result = result + table.toggleSize;
		return result + (4 + style.leftBorderWidth + style.rightBorderWidth);
	}

  } // Cell
