package unnamed;

/**
 * State of a tree row: whether it can expand, whether it is expanded,
 * its level, and its label's measured width.
 */
public class CellState extends CellBase {
    /**
     * A new row is not expandable but counts as expanded, sits at level 0, and has no measured
     * label width.
     */
    public CellState() {
        super();
        this.expandable = false;
        this.expanded = true;
        this.level = 0;
        this.labelWidth = 0;
        this.labelMeasured = false;
    }

    /**
     * Copies every field after the base copy. labelWidth is meaningful only while labelMeasured is
     * true.
     */
    public CellState(CellState cellState) {
        super(cellState);
        this.expandable = cellState.expandable;
        this.expanded = cellState.expanded;
        this.level = cellState.level;
        this.labelWidth = cellState.labelWidth;
        this.labelMeasured = cellState.labelMeasured;
    }

    /**
     * True if the row has children and can expand.
     */
    public boolean expandable;

    /**
     * True if the row is expanded.
     */
    public boolean expanded;

    /**
     * Level of the row in the tree.
     */
    public int level;

    /**
     * Width of the row's label.
     */
    public int labelWidth;

    /**
     * True if labelWidth is measured.
     */
    public boolean labelMeasured;
}
