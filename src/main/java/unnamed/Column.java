package unnamed;

public class Column implements Indexed {

	public Grid table;
	public int index;
	public ValueFormat spec;
	public int offset;
	public boolean dirty;
	public int cachedWidth;
	public GridStyle style;

	public Column(Grid table, ValueFormat spec) {
		this.table = table;
		this.index = 0;
		this.spec = null;
		this.offset = 0;
		this.cachedWidth = 0;
		this.dirty = false;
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
	
	public void setOffset(int offset) { this.offset = offset; }

	public int getOffset() { return offset; }
	public boolean isFixed() { return spec.digits == 0; }

	public boolean isExpanded() { return spec.enabled; }

	public void setExpanded(boolean flagValue) { spec.enabled = flagValue; }

	public int getWidth() {
		if( spec.weight == 0 ) return spec.digits;
		if( spec.digits == 0 ) return 0;
		if( ! dirty ) {
			int rowCount = table.rowList.size();
			int result = 0;
			if(rowCount == 0) {
				GridStyle style = table.defaultCellStyle;
				result = 4 + (spec.digits * style.width) + style.textOffset + style.focusOffset;
			}
			for( int i = 0; i < rowCount; i++ ) {
				Cell cell = table.getCell(i, index);
				Row row = (Row) table.rowList.get(i);
				int temp = cell.measureWidth(table, row, this, spec.digits);
				if(temp > result) result = temp;
			}
			this.cachedWidth = result;
			this.dirty = true;
		}
		return this.cachedWidth;
	}
	
	public void invalidate() { dirty = false; }

  } // Column
