package unnamed;

public class Row implements Indexed {

	public Grid table;
	public int index;
	public CellBase spec;
	public ObjectVector children;
	public int padding;
	public boolean dirty;
	public int cachedHeight;

	public Row(Grid table, CellBase spec) {
		this.children = new ObjectVector(false);
		this.table = table;
		this.index = 0;
		this.cachedHeight = 0;
		this.dirty = false;
		this.spec = spec;
		this.padding = 0;
	}
	
	public CellBase getSpec() { return spec; }
	
	public ObjectVector getChildren() { return children; }

	public void setIndex(int index) { this.index = index; } 

	public int getIndex() { return index; }
	
	public int getPadding() { return padding; }

	public boolean isFixed() { return spec.height == 0; }

	public boolean isExpanded() { return spec.expanded; }
	 
	public void setExpanded(boolean flagValue) { spec.expanded = flagValue; }

	public void setPadding(int padding) { this.padding = padding; }

	public int getHeight() {
		if( spec.sizePolicy == 0 ) return spec.height;
		if( spec.height == 0 ) return 0;
		if( ! dirty ) {
			int count = children.size();
			int result = 0;
			if( count == 0 ) {
				GridStyle style = table.defaultCellStyle;
				result = 4 + (spec.height * style.height) + style.selectionOffset + style.leftMargin;
			}
			for( int i = 0; i < count; i++ ) {
				Cell cell = (Cell) children.get(i);
				Column column = (Column) table.columnList.get(i);
				int temp = cell.measureHeight(table, this, column, spec.height);
				if(temp > result) result = temp;
			}
			this.cachedHeight = result;
			dirty = true;
		}
		return this.cachedHeight;
	}
	
	public void invalidate() { dirty = false; }

  } // Row
