package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;

public class GridBase extends Grid
{
	private static synchronized void initSharedCache()
	{
		if(sharedCache != null)
		{
			return;
		} else
		{
			sharedCache = new TreeColumnDefaults();
			return;
		}
	}

	public GridBase()
	{
		initSharedCache();
		((MeterBase) this).defaults = sharedCache;
		initDefaults2();
		needsLayout = false;
		textBuffer = null;
		bufferSize = 0;
		dirty = false;
		rowDefaultValues = new CellState();
		addColumns(1, -1, 1);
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
		mouseHandler = new TreeMouseListener(this);
		addMouseListener(mouseHandler);
		setListener(mouseHandler);
	}

	public synchronized boolean canRelayout(boolean flag)
	{
		if(!rowPositionsTouched)
			return false;
		rowPositionsTouched = false;
		AttributeList attributelist = new AttributeList();
		int i = -1;
		int j = 0;
		layoutFrozen = true;
		for(int k = 0; k < scrollableRows; k++)
		{
			Row row = getRow(1, k);
			CellState cellstate = (CellState) row.getSpec();
			if(cellstate.row > j)
				j = cellstate.row;
			if(i != -1 && cellstate.row > i)
			{
				if(((CellBase) cellstate).height != 0)
				{
					attributelist.clearAttributes();
					attributelist.putInt("row", k);
					attributelist.putInt("rowHeight", 0);
					applyValues(attributelist);
				}
				continue;
			}
			if(cellstate.editable && !cellstate.visible)
				i = cellstate.row;
			else
				i = -1;
			if(((CellBase) cellstate).height == 0)
			{
				attributelist.clearAttributes();
				attributelist.putInt("row", k);
				attributelist.putInt("rowHeight", 1);
				applyValues(attributelist);
			}
		}

		layoutFrozen = false;
		maxDepth = j;
		if(scrollableRows == 0)
			return flag;
		// One byte per depth level and row, marking the connector glyph drawn there.
		int l = j + 1;
		int i1 = l * scrollableRows;
		if(bufferSize < i1)
		{
			bufferSize = i1;
			textBuffer = new byte[i1];
		}
		byte abyte0[] = textBuffer;
		int j1 = -1;
		int k1 = i1 - l;
		int l1 = scrollableRows - 1;
		do
		{
			if(l1 < 0)
				break;
			Row row1 = getRow(1, l1);
			CellState cellstate1 = (CellState) row1.getSpec();
			if(((CellBase) cellstate1).height != 0)
			{
				int i2 = 0;
				while(i2 < cellstate1.row - 1) 
				{
					if(j1 != -1 && (abyte0[j1 + i2] == 76 || abyte0[j1 + i2] == 73 || abyte0[j1 + i2] == 69)) 
						abyte0[k1 + i2] = 73;
					else
						abyte0[k1 + i2] = 32;
					i2++;
				}
				if(cellstate1.row > 0)
				{
					if(j1 != -1 && (abyte0[j1 + i2] == 76 || abyte0[j1 + i2] == 73 || abyte0[j1 + i2] == 69)) 
						abyte0[k1 + i2] = 69;
					else
						abyte0[k1 + i2] = 76;
					i2++;
				}
				abyte0[k1 + i2] = 79;
				i2++;
				while(i2 < l) 
					abyte0[k1 + i2++] = 32;
				j1 = k1;
				k1 -= l;
			} else
			{
				k1 -= l;
			}
			l1--;
		} while(true);
		if(j1 != -1)
		{
			for(int j2 = 0; j2 < l; j2++)
				if(abyte0[j1 + j2] == 76)
					abyte0[j1 + j2] = 45;
				else
				if(abyte0[j1 + j2] == 69)
					abyte0[j1 + j2] = 80;

		}
		return flag;
	}

	public boolean isExpandIconAt(int i, int j)
	{
		CellLocation celllocation = getCellAt(i, j);
		if(celllocation == null)
			return false;
		if(celllocation.rowType != 1 || celllocation.columnType != 1 || celllocation.column != 0)
			return false;
		Rectangle rectangle = rowColumnToXY(1, celllocation.row, 1, 0, false);
		if(rectangle == null)
			return false;
		int k = indentSize;
		Row row = getRow(1, celllocation.row);
		CellState cellstate = (CellState) row.getSpec();
		int i1 = rectangle.x + (cellstate.row - 1) * k * 2 + (k - 6);
		int j1 = i1 + 13;
		int k1 = rectangle.y + rectangle.height / 2 - 6;
		int l1 = k1 + 13;
		if(i <= j1 && i >= i1 && j <= l1 && j >= k1)
			return true;
		else
			return false;
	}

	public synchronized void setRowExpanded(int i, AWTEvent awtevent, boolean flag, boolean flag1, boolean flag2)
	{
		Row row = getRow(1, i);
		if(row == null)
			return;
		CellState cellstate = (CellState) row.getSpec();
		if(!cellstate.editable)
			return;
		if(!flag1 && flag == cellstate.visible)
			return;
		if(flag1)
			flag = !cellstate.visible;
		int i1;
		if(flag)
			i1 = 5020;
		else
			i1 = 5019;
		AttributeList attributelist = new AttributeList();
		attributelist.putInt("row", i);
		attributelist.putBoolean("rowIsExpanded", flag);
		applyValues(attributelist);
		if(flag2)
			postGridEvent(i1, 1, i, 4, 0, awtevent, null);
	}

	public Cell createCell(int i, int j)
	{
		if(getRowType(i) == 1 && getColumnType(j) == 1 && getColumnIndex(1, j) == 0)
		{
			Cell cell = new IconCell();
			GridStyle style = ((Column) columnList.get(j)).getStyle();
			if(style == null)
				style = defaultCellStyle;
			cell.setStyle(style);
			return cell;
		} else
		{
			return super.createCell(i, j);
		}
	}

	public Row ensureSharedDefaults()
	{
		return new Row(this, new CellState((CellState) rowDefaultValues));
	}

	public long rowResourceMask(int i, long l)
	{
		l = super.rowResourceMask(i, l);
		switch(i)
		{
		case 269: 
			l |= 0x10L;
			break;

		case 270: 
			l |= 0x20L;
			break;

		case 271: 
			l |= 8L;
			break;
		}
		return l;
	}

	public Object getRowResource(Row row, int i)
	{
		Object obj = super.getRowResource(row, i);
		if(obj != null)
			return obj;
		CellState cellstate = (CellState) row.getSpec();
		switch(i)
		{
		case 269: 
			return new Boolean(cellstate.editable);

		case 270: 
			return new Boolean(cellstate.visible);

		case 271: 
			return new Integer(cellstate.row);
		}
		return null;
	}

	public boolean applyRowValues(Row row, long l)
	{
		boolean flag = super.applyRowValues(row, l);
		if(row == null)
		{
			CellState cellstate = (CellState) rowDefaultValues;
			if((l & 8L) > 0L)
				cellstate.row = level;
			if((l & 0x10L) > 0L)
				cellstate.editable = rowExpandable;
			if((l & 0x20L) > 0L)
				cellstate.visible = rowIsExpanded;
			return false;
		}
		CellState cellstate1 = (CellState) row.getSpec();
		if((l & 1L) > 0L && flag)
			dirty = true;
		if((l & 8L) > 0L)
		{
			cellstate1.row = level;
			dirty = true;
			rowPositionsTouched = true;
			flag = true;
		}
		if((l & 0x10L) > 0L)
		{
			cellstate1.editable = rowExpandable;
			rowPositionsTouched = true;
			flag = true;
		}
		if((l & 0x20L) > 0L)
		{
			cellstate1.visible = rowIsExpanded;
			rowPositionsTouched = true;
			flag = true;
		}
		return flag;
	}

	public synchronized void setSubValues(AttributeList attributelist)
	{
		int i = attributelist.size();
		for(int j = 0; j < i; j++)
		{
			ResourceEntry resourceentry = attributelist.getAttribute(j);
			if(resourceentry.applied || !resourceentry.converted)
				continue;
			int k = 0;
			if(resourceentry.valueType == 1)
				k = ((Integer) resourceentry.value).intValue();
			boolean flag = false;
			if(resourceentry.valueType == 3)
				flag = ((Boolean) resourceentry.value).booleanValue();
			switch(resourceentry.code)
			{
			case 271: 
				level = k;
				break;

			case 269: 
				rowExpandable = flag;
				break;

			case 270: 
				rowIsExpanded = flag;
				break;
			}
		}

		super.setSubValues(attributelist);
	}

	public boolean cellNeedsLayout(Row row, Column column, Cell cell, long l)
	{
		boolean flag = super.cellNeedsLayout(row, column, cell, l);
		if(column.getIndex() == leftFixedCount && row.getIndex() >= headingRowCount && row.getIndex() < headingRowCount + scrollableRows)
		{
			if((l & 0x80L) > 0L)
			{
				row.invalidate();
				column.invalidate();
				CellState cellstate = (CellState) row.getSpec();
				cellstate.dirty = false;
				flag = true;
			}
			if((l & 0x20000L) > 0L)
			{
				column.invalidate();
				CellState cellstate1 = (CellState) row.getSpec();
				cellstate1.dirty = false;
				flag = true;
			}
		}
		return flag;
	}

	public synchronized void applyAttributes(AttributeList attributelist)
	{
		super.applyAttributes(attributelist);
		boolean flag = false;
		boolean flag1 = false;
		int i = attributelist.size();
		for(int j = 0; j < i; j++)
		{
			ResourceEntry resourceentry = attributelist.getAttribute(j);
			if(resourceentry.applied || !resourceentry.converted)
				continue;
			int k = 0;
			if(resourceentry.valueType == 1)
				k = ((Integer) resourceentry.value).intValue();
			switch(resourceentry.code)
			{
			case 169: 
				textColor = (Color) resourceentry.value;
				flag1 = true;
				resourceentry.applied = true;
				break;

			case 170: 
				indentSize = k;
				dirty = true;
				resourceentry.applied = true;
				break;

			case 171: 
				shadowColor = (Color) resourceentry.value;
				flag1 = true;
				resourceentry.applied = true;
				break;
			}
		}

		if(dirty)
		{
			Column column = getColumn(1, 0);
			if(column != null)
				column.invalidate();
			dirty = false;
			flag = true;
		}
		if(flag)
			updateLayout(0);
		if(flag || flag1)
			redraw();
	}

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
		needsLayout = true;
	}

	public void initDefaults2()
	{
		indentSize = 9;
		textColor = new Color(70, 70, 70);
		shadowColor = new Color(0, 0, 0);
	}

	public synchronized void setListener(EventListener2 eventlistener2)
	{
		eventListener2 = EventMulticaster.add(eventListener2, eventlistener2);
	}

	public void postGridEvent(int i, int j, int k, int l, int i1, AWTEvent awtevent, Object obj)
	{
		dispatchEvent(new TreeEvent2(this, i, j, k, l, i1, awtevent, obj));
	}

	public void processEvent(AWTEvent awtevent)
	{
		if(awtevent instanceof TreeEvent2)
			dispatchToListener((TreeEvent2) awtevent);
		else
			super.processEvent(awtevent);
	}

	public void dispatchToListener(TreeEvent2 treeevent2)
	{
		if(eventListener2 != null)
			eventListener2.handleEvent(treeevent2);
	}

	public synchronized void insertRows(TreeRow atooltreerow[], int i)
	{
		int j = atooltreerow.length;
		if(j <= 0)
			return;
		if(i < 0 || i > scrollableRows)
			i = scrollableRows;
		boolean flag = layoutFrozen;
		if(!flag)
			setAttribute("layoutFrozen", true);
		addRows(1, i, j);
		AttributeList attributelist = new AttributeList();
		for(int k = 0; k < j; k++)
		{
			Row row = getRow(1, i + k);
			if(row != null)
			{
				CellState cellstate = (CellState) row.getSpec();
				int l = atooltreerow[k].depth;
				if(l < 0)
					l = 0;
				cellstate.row = l;
				cellstate.editable = atooltreerow[k].rowKey;
				cellstate.visible = atooltreerow[k].selected;
				((CellBase) cellstate).data = atooltreerow[k].userObject;
				attributelist.clearAttributes();
				attributelist.putInt("row", i + k);
				attributelist.putInt("column", 0);
				attributelist.put("cellString", atooltreerow[k].label);
				attributelist.put("cellImage", atooltreerow[k].icon);
				applyValues(attributelist);
			}
		}

		if(!flag)
			setAttribute("layoutFrozen", false);
	}

	public void collapseRow(int i, boolean flag)
	{
		setRowExpanded(i, null, false, false, flag);
	}

	public void expandRow(int i, boolean flag)
	{
		setRowExpanded(i, null, true, false, flag);
	}

	public static TreeColumnDefaults sharedCache = null;
	public int level;
	public boolean rowExpandable;
	public boolean rowIsExpanded;
	public boolean needsLayout;
	public Image iconOpen;
	public Image iconClosed;
	public Image iconLeaf;
	public byte textBuffer[];
	public int bufferSize;
	public int maxDepth;
	public boolean dirty;

	public EventListener2 eventListener2;
	public int indentSize;
	public Color textColor;
	public Color shadowColor;
	public TreeMouseListener mouseHandler;
}
