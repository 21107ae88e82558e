/*
 * A grid row that keeps its cells in a non-growable ObjectVector in column order, together with
 * its index, its visible position and a CellBase spec holding the height, the selection and the
 * size policy. getHeight works like Column.getWidth. It returns spec.height when sizePolicy is 0,
 * and otherwise returns the tallest measured cell, cached until invalidate is called.
 */
package unnamed;

public class Row implements Indexed {

	public Grid table;
	public int index;
	public CellBase spec;
	public ObjectVector children;
	public int visiblePosition;
	public boolean measured;
	public int cachedHeight;

	public Row(Grid table, CellBase spec) {
		// Because the vector is non-growable, each insert enlarges the array to exactly the number
		// of cells needed.
		this.children = new ObjectVector(false);
		this.table = table;
		this.index = 0;
		this.cachedHeight = 0;
		this.measured = false;
		this.spec = spec;
		this.visiblePosition = 0;
	}
	
	public CellBase getSpec() { return spec; }
	
	public ObjectVector getChildren() { return children; }

	public void setIndex(int index) { this.index = index; } 

	public int getIndex() { return index; }
	
	public int getVisiblePosition() { return visiblePosition; }

	public boolean isHidden() { return spec.height == 0; }

	public boolean isSelected() { return spec.selected; }
	 
	public void setSelected(boolean flagValue) { spec.selected = flagValue; }

	public void setVisiblePosition(int visiblePosition) { this.visiblePosition = visiblePosition; }

	/**
	 * Cell i is measured together with column i of the table, and spec.height is passed as the
	 * line count. With no cells the default style is used: 2 lines of 12 with borders of 1 gives
	 * 4+24+2 = 30.
	 */
	public int getHeight() {
		if( spec.sizePolicy == 0 ) return spec.height;
		if( spec.height == 0 ) return 0;
		if( ! measured ) {
			int count = children.size();
			int result = 0;
			if( count == 0 ) {
				GridStyle style = table.defaultCellStyle;
				result = 4 + (spec.height * style.height) + style.topBorderWidth + style.bottomBorderWidth;
			}
			for( int i = 0; i < count; i++ ) {
				Cell cell = (Cell) children.get(i);
				Column column = (Column) table.columnList.get(i);
				int temp = cell.measureHeight(table, this, column, spec.height);
				if(temp > result) result = temp;
			}
			this.cachedHeight = result;
			measured = true;
		}
		return this.cachedHeight;
	}
	
	public void invalidate() { measured = false; }

  } // Row
