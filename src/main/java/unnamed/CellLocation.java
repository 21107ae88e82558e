package unnamed;

/**
 * Position of a cell: area type and index of its row and of its column.
 */
public class CellLocation {

	public int rowType;
	public int row;
	public int columnType;
	public int column;

	public CellLocation() {
	}

	public CellLocation(int rowType, int row, int columnType, int column) {
		this.rowType = rowType;
		this.row = row;
		this.columnType = columnType;
		this.column = column;
	}

  } // CellLocation
