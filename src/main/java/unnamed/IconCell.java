package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Tree cell: connecting lines, +/- box and icon at its row's level, then the label.
 */
public class IconCell extends Cell {

	// size of the tree's default icons, -1 until measured
	private int iconWidth = -1;
	private int iconHeight = -1;

	public void paintContent(PaintContext paintContext) {

		// Only type 1 rows in a GridBase get tree drawing; anything else paints as a plain cell.
		if( (paintContext.rowType != 1) || !(paintContext.grid instanceof GridBase) ) {
			super.paintContent(paintContext);
			return;
		}
		GridBase tree = (GridBase) paintContext.grid;
		CellState state = stateOf(tree.getRow(1, paintContext.row));
		// A row whose spec is not a CellState has no level or expand state, so it paints as a
		// plain cell.
		if( state == null ) {
			super.paintContent(paintContext);
			return;
		}
		// Must run before iconWidth and iconHeight are read below, since both stay -1 until
		// measured.
		loadIcons(tree);

		// Drawing goes to a copy so the clip and colours set here stay off the caller's Graphics;
		// the copy is disposed at the end.
		Graphics g = paintContext.graphics.create();
		ImageUtil.clipGraphics(g, paintContext.clip);
		Rectangle b = paintContext.bounds;
		int indent = tree.indentSize;
		// Each level takes two indents; with indentSize 8 a level 2 node starts 32 pixels right of
		// the cell's left edge.
		int slot = indent * 2;
		int level = state.level;
		int cy = b.y + b.height / 2;
		int bottom = b.y + b.height - 1;

		// connecting lines: one glyph per level left of the node, row-major with stride maxDepth + 1
		int stride = tree.maxDepth + 1;
		int base = paintContext.row * stride;
		byte[] glyphs = tree.glyphs;
		g.setColor(tree.connectingLineColor);
		// Stops at the node's level, the row's stride and the table's end, so a short or missing
		// glyph table draws fewer lines instead of throwing.
		for( int p = 0; (glyphs != null) && (p < level) && (p < stride) && (base + p < glyphs.length); p++ ) {
			int cx = b.x + p * slot + indent;
			int right = b.x + (p + 1) * slot - 1;
			// Any other glyph byte draws nothing for that level.
			switch( glyphs[base + p] ) {
				case 'I': g.drawLine(cx, b.y, cx, bottom); break;
				case 'E': g.drawLine(cx, b.y, cx, bottom); g.drawLine(cx, cy, right, cy); break;
				case 'L': g.drawLine(cx, b.y, cx, cy); g.drawLine(cx, cy, right, cy); break;
				case 'P': g.drawLine(cx, cy, cx, bottom); g.drawLine(cx, cy, right, cy); break;
				case '-': g.drawLine(cx, cy, right, cy); break;
			}
		}

		// icon centred in the node's slot, the default one by the row's state when the cell has none
		Image icon = image;
		int iw = imageWidth;
		int ih = imageHeight;
		if( icon == null ) {
			if( ! state.expandable ) icon = tree.iconClosed;
			else if( ! state.expanded ) icon = tree.iconOpen;
			else icon = tree.iconLeaf;
			// Every default icon is drawn at the size measured from iconClosed.
			iw = iconWidth;
			ih = iconHeight;
		}
		// Centres the icon in its slot: slot 16 and width 12 give an offset of 2; an icon wider
		// than the slot starts at the slot's left edge.
		int ix = b.x + level * slot + Math.max(0, (slot - iw) / 2);
		ImageUtil.drawImage(g, icon, tree, iw, ih, 0, new Rectangle(ix, b.y, iw, b.height), paintContext.clip);

		// line from an expanded node down to its first child
		if( state.expandable && state.expanded && (paintContext.row + 1 < tree.scrollableRows) ) {
			CellState next = stateOf(tree.getRow(1, paintContext.row + 1));
			// No connector when the next row has height 0 or is not deeper than this one.
			if( (next != null) && (next.height != 0) && (next.level > level) ) {
				int cx = b.x + level * slot + indent;
				g.drawLine(cx, cy + (ih + 1) / 2, cx, bottom);
			}
		}

		// +/- box where GridBase.isExpandIconAt looks for it
		if( state.expandable && (level > 0) ) {
			// A 13-pixel box centred on the parent level's line: 6 left of that line's x and 6
			// above mid-row; a level 0 node gets none.
			int bx = b.x + (level - 1) * slot + (indent - 6);
			int by = cy - 6;
			g.setColor(paintContext.selected ? paintContext.highlightBackground : style.background);
			g.fillRect(bx + 1, by + 1, 11, 11);
			g.setColor(tree.plusMinusColor);
			g.drawRect(bx, by, 12, 12);
			g.drawLine(bx + 3, cy, bx + 9, cy);
			if( ! state.expanded ) g.drawLine(bx + 6, by + 3, bx + 6, by + 9);
		}

		// label
		if( text != null ) {
			g.setColor(paintContext.selected ? paintContext.highlightForeground : style.textColor);
			// The label starts 4 pixels after the icon; measureWidth adds the same 4.
			int tx = ix + iw + 4;
			Rectangle r = new Rectangle(tx, b.y + style.topBorderWidth, b.x + b.width - style.rightBorderWidth - tx,
					b.height - style.topBorderWidth - style.bottomBorderWidth);
			ImageUtil.drawText(g, text, style.font, 0, r, paintContext.clip);
		}
		g.dispose();

	}

	/**
	 * Indent, icon offset, the 4-pixel gap and the default icon width are added to the base width:
	 * indentSize 8, level 1 and a 12-pixel icon add 16 + 2 + 4 + 12 = 34.
	 */
	public int measureWidth(Grid table, Row row, Column column, int plusCharacters) {
		CellState state = stateOf(row);
		if( (state == null) || !(table instanceof GridBase) ) return super.measureWidth(table, row, column, plusCharacters);
		GridBase tree = (GridBase) table;
		loadIcons(tree);
		// the label's own width in the cell's font, kept in the row's state until its string or font changes
		if( ! state.labelMeasured ) {
			state.labelWidth = ( text == null ) ? 0 : tree.getFontMetrics(style.font).stringWidth(text);
			state.labelMeasured = true;
		}
		int result = super.measureWidth(table, row, column, 0) + state.labelWidth;
		int iw = ( image == null ) ? iconWidth : imageWidth;
		result = result + state.level * tree.indentSize * 2 + Math.max(0, (tree.indentSize * 2 - iw) / 2) + 4;
		if( image == null ) result = result + iconWidth;
		return result;
	}

	private CellState stateOf(Row row) {
		// Null when there is no row or its spec carries no tree state.
		if( (row == null) || !(row.getSpec() instanceof CellState) ) return null;
		return (CellState) row.getSpec();
	}

	private void loadIcons(GridBase tree) {
		if( ! tree.iconsLoaded ) tree.loadIcons();
		// Measured once per cell; -1 marks not yet measured.
		if( iconWidth < 0 ) {
			Dimension d = ImageUtil.getImageSize(tree.iconClosed, tree);
			iconWidth = d.width;
			iconHeight = d.height;
		}
	}

  } // IconCell
