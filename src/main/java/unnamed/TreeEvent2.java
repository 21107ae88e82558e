package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Event posted by a grid or tree (ids 5001-5020): the cell it concerns and
 * the input event that caused it.
 */
public class TreeEvent2 extends AWTEvent
{
	public int rowType, row, columnType, column;
	/** the causing input event, or null */
	public AWTEvent when;
	public Object data;
	/** click count of the causing mouse event (0 for other events) */
	public int kind;
	/** mouse button (1-3) of the causing mouse event (0 for other events) */
	public int button;

	public TreeEvent2(Object src, int id, int rowType, int row, int columnType, int column, AWTEvent when, Object data)
	{
		super(src, id);
		this.rowType = rowType;
		this.row = row;
		this.columnType = columnType;
		this.column = column;
		this.when = when;
		this.data = data;
		// Any cause that is not a mouse event, null included, leaves kind and button at 0.
		if (when instanceof MouseEvent)
		{
			MouseEvent m = (MouseEvent)when;
			kind = m.getClickCount();
			int b = m.getButton();
			// Any button other than 2 or 3, NOBUTTON included, is reported as 1.
			if (b == MouseEvent.BUTTON3)
				button = 3;
			else if (b == MouseEvent.BUTTON2)
				button = 2;
			else
				button = 1;
		}
	}

	/**
	 * The type is the AWT event id.
	 */
	public int getType()
	{
		return getID();
	}

	public int getRow()
	{
		return row;
	}
}
