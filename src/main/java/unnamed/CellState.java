package unnamed;

/**
 * State of a particular cell, including whether it is editable,
 * visible or dirty, and its position.
 */
public class CellState extends CellBase {
    public CellState() {
        super();
        this.editable = false;
        this.visible = true;
        this.row = 0;
        this.column = 0;
        this.dirty = false;
    }

    public CellState(CellState cellState) {
        super(cellState);
        this.editable = cellState.editable;
        this.visible = cellState.visible;
        this.row = cellState.row;
        this.column = cellState.column;
        this.dirty = cellState.dirty;
    }

    /**
     * True if the cell is editable.
     */
    public boolean editable;

    /**
     * True if the cell is visible.
     */
    public boolean visible;

    /**
     * Row position of the cell.
     */
    public int row;

    /**
     * Column position of the cell.
     */
    public int column;

    /**
     * True if the cell has been modified.
     */
    public boolean dirty;
}
