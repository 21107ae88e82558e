/*
 * Extends the grid into a tree. Column 0 of the body holds icon cells, and each row carries a
 * CellState with its level, expandable and expanded flags. Attributes with codes 269, 270 and 271
 * are first staged by setSubValues into the level, rowExpandable and rowIsExpanded fields.
 * rowResourceMask maps them to row mask bits, and applyRowValues writes them into the row's
 * CellState and sets rowPositionsTouched. canRelayout then hides rows under collapsed parents and
 * rebuilds the glyphs table of connector marks. insertRows, setRowExpanded and the expand and
 * collapse helpers drive these changes, and TreeEvent2 events go to the listener chain.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;

public class GridBase extends Grid
{
	/**
	 * Lazily creates the one TreeColumnDefaults shared by every instance; it is synchronized on
	 * the class so that concurrent constructors build it only once.
	 */
	private static synchronized void createTreeDefaults()
	{
		if(treeDefaults != null)
		{
			return;
		} else
		{
			treeDefaults = new TreeColumnDefaults();
			return;
		}
	}

	public GridBase()
	{
		// The shared defaults must exist before they are assigned to this instance.
		createTreeDefaults();
		defaults = treeDefaults;
		initAppearance();
		iconsLoaded = false;
		glyphs = null;
		glyphsSize = 0;
		dirty = false;
		rowDefaultValues = new CellState();
		// One column is added before the cell defaults below target column 0.
		addColumns(1, -1, 1);
		// Two batches are applied: column 0 cells become icon cells, then cells get a white
		// background and no borders. The list is cleared between batches so the column entry of
		// the first batch is not sent again with the second.
		AttributeList attributelist = new AttributeList();
		attributelist.putBoolean("cellDefaults", true);
		attributelist.putInt("column", 0);
		attributelist.put("cellType", "ICON_CELL");
		applyValues(attributelist);
		attributelist.clearAttributes();
		attributelist.putBoolean("cellDefaults", true);
		attributelist.put("cellBackground", "#FFFFFF");
		attributelist.put("cellTopBorderType", "BORDER_NONE");
		attributelist.put("cellBottomBorderType", "BORDER_NONE");
		attributelist.put("cellLeftBorderType", "BORDER_NONE");
		attributelist.put("cellRightBorderType", "BORDER_NONE");
		applyValues(attributelist);
		// The same handler receives mouse events and joins the EventListener2 chain.
		mouseHandler = new TreeMouseListener(this);
		addMouseListener(mouseHandler);
		setListener(mouseHandler);
	}

	/**
	 * Returns false without doing any work unless a level, expandable or expanded change has set
	 * rowPositionsTouched; otherwise it makes two passes over the scrollable rows and returns
	 * flag.
	 */
	public synchronized boolean canRelayout(boolean flag)
	{
		if(!rowPositionsTouched)
			return false;
		rowPositionsTouched = false;
		AttributeList attributelist = new AttributeList();
		int collapsedLevel = -1;
		int depth = 0;
		layoutFrozen = true;
		// First pass, top down: collapsedLevel holds the level of the nearest collapsed expandable
		// row above, or -1. Deeper rows get height 0 and skip the reset below, so grandchildren
		// stay hidden too; the first row at that level or shallower ends the run. Example with
		// levels 0 (collapsed), 1, 2, 0: rows 1 and 2 are hidden, and row 3 resets collapsedLevel
		// to -1. The pass also records the deepest level seen.
		for(int r = 0; r < scrollableRows; r++)
		{
			Row row = getRow(1, r);
			CellState cellstate = (CellState) row.getSpec();
			if(cellstate.level > depth)
				depth = cellstate.level;
			if(collapsedLevel != -1 && cellstate.level > collapsedLevel)
			{
				if(cellstate.height != 0)
				{
					attributelist.clearAttributes();
					attributelist.putInt("row", r);
					attributelist.putInt("rowHeight", 0);
					applyValues(attributelist);
				}
				continue;
			}
			if(cellstate.expandable && !cellstate.expanded)
				collapsedLevel = cellstate.level;
			else
				collapsedLevel = -1;
			// A visible row still at height 0 from an earlier collapse is restored to height 1.
			if(cellstate.height == 0)
			{
				attributelist.clearAttributes();
				attributelist.putInt("row", r);
				attributelist.putInt("rowHeight", 1);
				applyValues(attributelist);
			}
		}

		layoutFrozen = false;
		maxDepth = depth;
		// With no rows, the glyph table is left as it is.
		if(scrollableRows == 0)
			return flag;
		// One byte per depth level and row, marking the connector glyph drawn there.
		int stride = depth + 1;
		int size = stride * scrollableRows;
		// The buffer only grows, so glyphsSize can exceed the size used now.
		if(glyphsSize < size)
		{
			glyphsSize = size;
			glyphs = new byte[size];
		}
		int below = -1;
		int at = size - stride;
		int r = scrollableRows - 1;
		do
		{
			if(r < 0)
				break;
			Row row = getRow(1, r);
			CellState cellstate = (CellState) row.getSpec();
			if(cellstate.height != 0)
			{
				int p = 0;
				while(p < cellstate.level - 1) 
				{
					if(below != -1 && (glyphs[below + p] == 'L' || glyphs[below + p] == 'I' || glyphs[below + p] == 'E')) 
						glyphs[at + p] = 'I';
					else
						glyphs[at + p] = ' ';
					p++;
				}
				if(cellstate.level > 0)
				{
					if(below != -1 && (glyphs[below + p] == 'L' || glyphs[below + p] == 'I' || glyphs[below + p] == 'E')) 
						glyphs[at + p] = 'E';
					else
						glyphs[at + p] = 'L';
					p++;
				}
				glyphs[at + p] = 'O';
				p++;
				while(p < stride) 
					glyphs[at + p++] = ' ';
				below = at;
				at -= stride;
			} else
			{
				at -= stride;
			}
			r--;
		} while(true);
		// After the loop, below points at the topmost visible row; there an L becomes - and an E
		// becomes P.
		if(below != -1)
		{
			for(int p = 0; p < stride; p++)
				if(glyphs[below + p] == 'L')
					glyphs[below + p] = '-';
				else
				if(glyphs[below + p] == 'E')
					glyphs[below + p] = 'P';

		}
		return flag;
	}

	/**
	 * Hit-tests a 14 by 14 pixel box in column 0 of a body row, centred vertically and shifted
	 * right by two indents for each level past the first. Example: indentSize 9, level 2 and cell
	 * x 0 give left 0 + 18 + 3 = 21 and right 34.
	 */
	public boolean isExpandIconAt(int x, int y)
	{
		CellLocation location = getCellAt(x, y);
		if(location == null)
			return false;
		if(location.rowType != 1 || location.columnType != 1 || location.column != 0)
			return false;
		Rectangle bounds = rowColumnToXY(1, location.row, 1, 0, false);
		if(bounds == null)
			return false;
		int indent = indentSize;
		Row row = getRow(1, location.row);
		CellState cellstate = (CellState) row.getSpec();
		int left = bounds.x + (cellstate.level - 1) * indent * 2 + (indent - 6);
		int right = left + 13;
		int top = bounds.y + bounds.height / 2 - 6;
		int bottom = top + 13;
		if(x <= right && x >= left && y <= bottom && y >= top)
			return true;
		else
			return false;
	}

	/**
	 * Missing or non-expandable rows are ignored. With toggle set, expand is ignored and the
	 * current state flips; otherwise a request that matches the current state does nothing. The
	 * change goes through the rowIsExpanded attribute, not straight into the CellState. When post
	 * is set, a grid event is posted with id 5020 for expand or 5019 for collapse.
	 */
	public synchronized void setRowExpanded(int index, AWTEvent when, boolean expand, boolean toggle, boolean post)
	{
		Row row = getRow(1, index);
		if(row == null)
			return;
		CellState cellstate = (CellState) row.getSpec();
		if(!cellstate.expandable)
			return;
		if(!toggle && expand == cellstate.expanded)
			return;
		if(toggle)
			expand = !cellstate.expanded;
		int id;
		if(expand)
			id = 5020;
		else
			id = 5019;
		AttributeList attributes = new AttributeList();
		attributes.putInt("row", index);
		attributes.putBoolean("rowIsExpanded", expand);
		applyValues(attributes);
		if(post)
			postGridEvent(id, 1, index, 4, 0, when, null);
	}

	/**
	 * Only body rows in scrollable column 0 get an IconCell, styled by its column or else by
	 * defaultCellStyle; all other cells come from the base grid.
	 */
	public Cell createCell(int row, int column)
	{
		if(getRowType(row) == 1 && getColumnType(column) == 1 && getColumnIndex(1, column) == 0)
		{
			Cell cell = new IconCell();
			GridStyle style = ((Column) columnList.get(column)).getStyle();
			if(style == null)
				style = defaultCellStyle;
			cell.setStyle(style);
			return cell;
		} else
		{
			return super.createCell(row, column);
		}
	}

	/**
	 * Each new row's CellState is built from rowDefaultValues, which applyRowValues updates when
	 * it is called with a null row.
	 */
	public Row createRow()
	{
		return new Row(this, new CellState((CellState) rowDefaultValues));
	}

	/**
	 * Adds the row mask bit for each tree attribute: 269 gives 0x10, 270 gives 0x20 and 271 gives
	 * 8. applyRowValues tests these same bits.
	 */
	public long rowResourceMask(int id, long mask)
	{
		mask = super.rowResourceMask(id, mask);
		switch(id)
		{
		case 269: 
			mask |= 0x10L;
			break;

		case 270: 
			mask |= 0x20L;
			break;

		case 271: 
			mask |= 8L;
			break;
		}
		return mask;
	}

	/**
	 * The base grid's answer wins. Only when it is null are 269, 270 and 271 read from the
	 * CellState and boxed; any other id gives null.
	 */
	public Object getRowResource(Row row, int id)
	{
		Object resource = super.getRowResource(row, id);
		if(resource != null)
			return resource;
		CellState cellstate = (CellState) row.getSpec();
		switch(id)
		{
		case 269: 
			return new Boolean(cellstate.expandable);

		case 270: 
			return new Boolean(cellstate.expanded);

		case 271: 
			return new Integer(cellstate.level);
		}
		return null;
	}

	/**
	 * With a null row, the staged values go into rowDefaultValues and false is returned. Otherwise
	 * each tree bit copies its staged field into the row's CellState, sets rowPositionsTouched so
	 * canRelayout reruns, and forces a relayout. A level change, or a base relayout under bit 1,
	 * also sets dirty for applyAttributes.
	 */
	public boolean applyRowValues(Row row, long mask)
	{
		boolean relayout = super.applyRowValues(row, mask);
		if(row == null)
		{
			CellState cellstate = (CellState) rowDefaultValues;
			if((mask & 8L) > 0L)
				cellstate.level = level;
			if((mask & 0x10L) > 0L)
				cellstate.expandable = rowExpandable;
			if((mask & 0x20L) > 0L)
				cellstate.expanded = rowIsExpanded;
			return false;
		}
		CellState cellstate = (CellState) row.getSpec();
		if((mask & 1L) > 0L && relayout)
			dirty = true;
		if((mask & 8L) > 0L)
		{
			cellstate.level = level;
			dirty = true;
			rowPositionsTouched = true;
			relayout = true;
		}
		if((mask & 0x10L) > 0L)
		{
			cellstate.expandable = rowExpandable;
			rowPositionsTouched = true;
			relayout = true;
		}
		if((mask & 0x20L) > 0L)
		{
			cellstate.expanded = rowIsExpanded;
			rowPositionsTouched = true;
			relayout = true;
		}
		return relayout;
	}

	/**
	 * Stages the values for codes 271, 269 and 270 into level, rowExpandable and rowIsExpanded
	 * before the base call, where applyRowValues reads them. Entries already applied or not
	 * converted are skipped, and a value of another type leaves 0 or false.
	 */
	public synchronized void setSubValues(AttributeList attributes)
	{
		int count = attributes.size();
		for(int n = 0; n < count; n++)
		{
			ResourceEntry entry = attributes.getAttribute(n);
			if(entry.applied || !entry.converted)
				continue;
			int intValue = 0;
			if(entry.valueType == 1)
				intValue = ((Integer) entry.value).intValue();
			boolean boolValue = false;
			if(entry.valueType == 3)
				boolValue = ((Boolean) entry.value).booleanValue();
			switch(entry.code)
			{
			case 271: 
				level = intValue;
				break;

			case 269: 
				rowExpandable = boolValue;
				break;

			case 270: 
				rowIsExpanded = boolValue;
				break;
			}
		}

		super.setSubValues(attributes);
	}

	/**
	 * Only cells in the column at leftFixedCount and in scrollable body rows are checked. Mask bit
	 * 0x80 invalidates both row and column, and bit 0x20000 the column alone; both clear
	 * labelMeasured so the label is measured again.
	 */
	public boolean cellNeedsLayout(Row row, Column column, Cell cell, long mask)
	{
		boolean relayout = super.cellNeedsLayout(row, column, cell, mask);
		if(column.getIndex() == leftFixedCount && row.getIndex() >= headingRowCount && row.getIndex() < headingRowCount + scrollableRows)
		{
			if((mask & 0x80L) > 0L)
			{
				row.invalidate();
				column.invalidate();
				CellState cellstate = (CellState) row.getSpec();
				cellstate.labelMeasured = false;
				relayout = true;
			}
			if((mask & 0x20000L) > 0L)
			{
				column.invalidate();
				CellState cellstate = (CellState) row.getSpec();
				cellstate.labelMeasured = false;
				relayout = true;
			}
		}
		return relayout;
	}

	/**
	 * The base grid handles the list first. Then codes 169, 170 and 171 set the line colour, the
	 * indent and the plus-minus colour, and those entries are marked applied.
	 */
	public synchronized void applyAttributes(AttributeList attributes)
	{
		super.applyAttributes(attributes);
		boolean relayout = false;
		boolean repaint = false;
		int count = attributes.size();
		for(int n = 0; n < count; n++)
		{
			ResourceEntry entry = attributes.getAttribute(n);
			if(entry.applied || !entry.converted)
				continue;
			int intValue = 0;
			if(entry.valueType == 1)
				intValue = ((Integer) entry.value).intValue();
			switch(entry.code)
			{
			case 169: 
				connectingLineColor = (Color) entry.value;
				repaint = true;
				entry.applied = true;
				break;

			case 170: 
				indentSize = intValue;
				dirty = true;
				entry.applied = true;
				break;

			case 171: 
				plusMinusColor = (Color) entry.value;
				repaint = true;
				entry.applied = true;
				break;
			}
		}

		// dirty may also have been set earlier by applyRowValues. When set, it invalidates column
		// 0, triggers a layout and a redraw, and is then cleared; colour changes alone only
		// redraw.
		if(dirty)
		{
			Column column = getColumn(1, 0);
			if(column != null)
				column.invalidate();
			dirty = false;
			relayout = true;
		}
		if(relayout)
			updateLayout(0);
		if(relayout || repaint)
			redraw();
	}

	/**
	 * Builds iconClosed, iconOpen and iconLeaf as 16 by 16 images from 16 text lines each, calling
	 * reset between images; only the G and Y colours are set here.
	 */
	public void loadIcons()
	{
		IconBuilder iconbuilder = new IconBuilder();
		iconbuilder.setSize(16, 16);
		iconbuilder.setColor('G', 0xff808080);
		iconbuilder.setColor('Y', 0xffe0e000);
		iconbuilder.addLine("   GGGGGGGGG    ");
		iconbuilder.addLine("  GWWWWWWWWKK   ");
		iconbuilder.addLine("  GWWWWWWWWKWK  ");
		iconbuilder.addLine("  GWWWWWWWWKKKK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GWKKKKKKKKWGK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GWKKKKKKKKWGK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GWKKKKKKKKWGK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GWWWWWWWWWWGK ");
		iconbuilder.addLine("  GGGGGGGGGGGGK ");
		iconbuilder.addLine("   KKKKKKKKKKKK ");
		iconClosed = iconbuilder.createImage(this);
		iconbuilder.reset();
		iconbuilder.addLine("                ");
		iconbuilder.addLine("                ");
		iconbuilder.addLine("     GGGGGG     ");
		iconbuilder.addLine("    GYYYYYYG    ");
		iconbuilder.addLine("  GGYYYYYYYYGG  ");
		iconbuilder.addLine(" GWWWWWWWWWWWYG ");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GWYYYYYYYYYYYGK");
		iconbuilder.addLine(" GYYYYYYYYYYYYGK");
		iconbuilder.addLine("  GGGGGGGGGGGGKK");
		iconbuilder.addLine("   KKKKKKKKKKKK ");
		iconOpen = iconbuilder.createImage(this);
		iconbuilder.reset();
		iconbuilder.addLine("                ");
		iconbuilder.addLine("                ");
		iconbuilder.addLine("     GGGGGG     ");
		iconbuilder.addLine("    GYYYYYYG    ");
		iconbuilder.addLine("  GGYYYYYYYYGG  ");
		iconbuilder.addLine(" GYYYYYYYYYYYYG ");
		iconbuilder.addLine(" GYYYYYYYYYYYYGK");
		iconbuilder.addLine("GGGGGGGGGGGYYYGK");
		iconbuilder.addLine("GWWWWWWWWWYKYYGK");
		iconbuilder.addLine("GWYYYYYYYYYKYYGK");
		iconbuilder.addLine(" GYYYYYYYYYYKYGK");
		iconbuilder.addLine(" GYYYYYYYYYYKYGK");
		iconbuilder.addLine("  GYYYYYYYYYYKGK");
		iconbuilder.addLine("  GYYYYYYYYYYKGK");
		iconbuilder.addLine("   GGGGGGGGGGGKK");
		iconbuilder.addLine("    KKKKKKKKKKK ");
		iconLeaf = iconbuilder.createImage(this);
		iconsLoaded = true;
	}

	/**
	 * These defaults can later be replaced by codes 169, 170 and 171 in applyAttributes.
	 */
	public void initAppearance()
	{
		indentSize = 9;
		connectingLineColor = new Color(70, 70, 70);
		plusMinusColor = new Color(0, 0, 0);
	}

	/**
	 * Chains listeners through EventMulticaster so that several can receive TreeEvent2 events.
	 */
	public synchronized void setListener(EventListener2 listener)
	{
		eventListener2 = EventMulticaster.add(eventListener2, listener);
	}

	/**
	 * TreeEvent2 events bypass the base grid and go to the listener chain.
	 */
	public void processEvent(AWTEvent event)
	{
		if(event instanceof TreeEvent2)
			dispatchToListener((TreeEvent2) event);
		else
			super.processEvent(event);
	}

	public void dispatchToListener(TreeEvent2 event)
	{
		if(eventListener2 != null)
			eventListener2.handleEvent(event);
	}

	/**
	 * An empty array does nothing, and an index outside 0 to scrollableRows appends. Layout is
	 * frozen for the batch only if it was not already frozen, and unfrozen only in that case.
	 * Negative depths are clamped to 0. Level and flags go straight into the CellState, while the
	 * label and icon go through column 0 attributes.
	 */
	public synchronized void insertRows(TreeRow rows[], int index)
	{
		int count = rows.length;
		if(count <= 0)
			return;
		if(index < 0 || index > scrollableRows)
			index = scrollableRows;
		boolean frozen = layoutFrozen;
		if(!frozen)
			setAttribute("layoutFrozen", true);
		addRows(1, index, count);
		AttributeList attributes = new AttributeList();
		for(int n = 0; n < count; n++)
		{
			Row row = getRow(1, index + n);
			if(row != null)
			{
				CellState cellstate = (CellState) row.getSpec();
				int depth = rows[n].depth;
				if(depth < 0)
					depth = 0;
				cellstate.level = depth;
				cellstate.expandable = rows[n].expandable;
				cellstate.expanded = rows[n].expanded;
				cellstate.data = rows[n].userObject;
				attributes.clearAttributes();
				attributes.putInt("row", index + n);
				attributes.putInt("column", 0);
				attributes.put("cellString", rows[n].label);
				attributes.put("cellImage", rows[n].icon);
				applyValues(attributes);
			}
		}

		if(!frozen)
			setAttribute("layoutFrozen", false);
	}

	/**
	 * Has an effect only on an expandable row that is currently expanded; post decides whether an
	 * event is sent.
	 */
	public void collapseRow(int row, boolean post)
	{
		setRowExpanded(row, null, false, false, post);
	}

	public void expandRow(int row, boolean post)
	{
		setRowExpanded(row, null, true, false, post);
	}

	/**
	 * Shared by every instance and created once by createTreeDefaults.
	 */
	public static TreeColumnDefaults treeDefaults = null;
	/**
	 * Staging fields filled by setSubValues and read by applyRowValues.
	 */
	public int level;
	public boolean rowExpandable;
	public boolean rowIsExpanded;
	public boolean iconsLoaded;
	public Image iconOpen;
	public Image iconClosed;
	public Image iconLeaf;
	/**
	 * Connector table holding maxDepth + 1 bytes per scrollable row, built by canRelayout.
	 */
	public byte glyphs[];
	public int glyphsSize;
	public int maxDepth;
	/**
	 * Set when indent or level changes need column 0 measured again; cleared by applyAttributes.
	 */
	public boolean dirty;

	public EventListener2 eventListener2;
	public int indentSize;
	public Color connectingLineColor;
	public Color plusMinusColor;
	public TreeMouseListener mouseHandler;
}
