/*
 * A grid column that keeps its index, its visible position, a style and a ValueFormat spec holding
 * the width, the selection and the size policy. getWidth returns spec.width directly when
 * sizePolicy is 0. Otherwise it measures this column's cell in every row, caches the largest
 * result and keeps it until invalidate clears the measured flag.
 */
package unnamed;

public class Column implements Indexed {

	public Grid table;
	public int index;
	public ValueFormat spec;
	public int visiblePosition;
	public boolean measured;
	public int cachedWidth;
	public GridStyle style;

	public Column(Grid table, ValueFormat spec) {
		this.table = table;
		this.index = 0;
		this.spec = null;
		this.visiblePosition = 0;
		this.cachedWidth = 0;
		this.measured = false;
		this.style = null;
		this.spec = spec;
	}

	public ValueFormat getSpec() { return spec; }

	public void setStyle(GridStyle style) {
		this.style = style;
	}

	public GridStyle getStyle() { return style; }
	
	public void setIndex(int index) { this.index = index; }

	public int getIndex() { return index; }
	
	public void setVisiblePosition(int visiblePosition) { this.visiblePosition = visiblePosition; }

	public int getVisiblePosition() { return visiblePosition; }
	/**
	 * A width of 0 hides the column. getWidth also returns 0 for a hidden column when measuring is
	 * on.
	 */
	public boolean isHidden() { return spec.width == 0; }

	public boolean isSelected() { return spec.selected; }

	public void setSelected(boolean flagValue) { spec.selected = flagValue; }

	/**
	 * When measuring, spec.width is passed to the cells as a character count. With no rows the
	 * default cell style is used: 10 characters of width 7 with borders of 1 gives 4+70+2 = 76.
	 * Call invalidate after cells change, or the old width stays.
	 */
	public int getWidth() {
		if( spec.sizePolicy == 0 ) return spec.width;
		if( spec.width == 0 ) return 0;
		if( ! measured ) {
			int rowCount = table.rowList.size();
			int result = 0;
			if(rowCount == 0) {
				GridStyle style = table.defaultCellStyle;
				result = 4 + (spec.width * style.width) + style.leftBorderWidth + style.rightBorderWidth;
			}
			for( int i = 0; i < rowCount; i++ ) {
				Cell cell = table.getCell(i, index);
				Row row = (Row) table.rowList.get(i);
				int temp = cell.measureWidth(table, row, this, spec.width);
				if(temp > result) result = temp;
			}
			this.cachedWidth = result;
			this.measured = true;
		}
		return this.cachedWidth;
	}
	
	public void invalidate() { measured = false; }

  } // Column
