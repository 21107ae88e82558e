/*
 * Builds a tree of TreeItem entries in three steps that must run in order: setCapacity sizes the
 * row buffer, addRow fills it, and loadRows hands it to insertRows and applies the launcher's
 * colours and font. As its own EventListener2, the component toggles, expands or collapses rows in
 * response to tree events, and runs the action of rows that do not expand. Mouse motion tracks the
 * hovered row and shows its item's description in the launcher's status panel. lastActivity is
 * refreshed on each toggle and gates the quick-repeat expand and collapse handling.
 */
package unnamed;

import hp.ov.launcher.Launcher;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Date;

public class TreeComponent extends ScrollingBase implements EventListener2, MouseMotionListener {

	public TreeComponent(Launcher launcher)
	{
		this.launcher = launcher;
		
		lastActivity = new Date();
		setLayoutPolicy(new DefaultTreeMetrics());
		setGridBackground(launcher.getSettings().getBackgroundColor());
		Color color = launcher.getSettings().getLineColor();
		if(color != null)
		{
			setAttribute("connectingLineColor", color);
			setAttribute("plusMinusColor", color);
		}
		setListener(this);
		addMouseMotionListener(this);
		setScrollWithData(true);
		setOffscreenEnabled(false);
	}

	/**
	 * Negative counts become 0. A count of 0 keeps the old array and capacity 0, so any later
	 * addRow throws.
	 */
	public void setCapacity(int count)
	{
		if(count < 0)
			count = 0;
		capacity = count;
		if(capacity > 0)
			rows = new TreeRow[capacity];
	}

	/**
	 * Trims the buffer to size so insertRows receives no null entries; -1 appends after any
	 * existing rows.
	 */
	public void loadRows()
	{
		if(size != capacity)
		{
			TreeRow loaded[] = new TreeRow[size];
			System.arraycopy(rows, 0, loaded, 0, size);
			rows = loaded;
			capacity = size;
		}
		insertRows(rows, -1);
		AttributeList attributes = new AttributeList();
		attributes.putInt("rowType", 3);
		attributes.putInt("columnType", 3);
		attributes.put("cellBackground", launcher.getSettings().getBackgroundColor());
		attributes.put("cellForeground", launcher.getSettings().getForegroundColor());
		attributes.put("cellFont", launcher.getSettings().getFont());
		applyValues(attributes);
	}

	/**
	 * Throws once the buffer set by setCapacity is full. The row's expandable flag comes from
	 * hasNoAction, and every row starts collapsed.
	 */
	public void addRow(TreeItem item, String label, Image image, int depth)
	{
		if(size >= capacity)
			throw new ArrayIndexOutOfBoundsException("Too many tree nodes");
		rows[size] = new TreeRow();
		rows[size].expandable = item.hasNoAction();
		rows[size].icon = image;
		rows[size].expanded = false;
		rows[size].depth = depth;
		rows[size].label = label;
		rows[size].userObject = item;
		size++;
	}

	/**
	 * Event 5001 toggles only the row that is already selected. Events 5020 and 5019 act only
	 * within 100 ms of the last toggle, as decided by isDoubleClick.
	 */
	public void handleEvent(TreeEvent2 event)
	{
		int row = event.getRow();
		switch(event.getType())
		{
		default:
			break;

		case 5001: 
			if(getSelectedRow() == row)
				toggleRow(row);
			break;

		case 5020: 
			if(isDoubleClick())
				collapseRow(row, false);
			break;

		case 5019: 
			if(isDoubleClick())
				expandRow(row, false);
			break;

		case 5017: 
			activateRow(row);
			break;

		case 5016: 
			toggleRow(row);
			break;
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		CellLocation location = getCellAt(e.getX(), e.getY());
		if(location != null)
			setHoverRow(location.row);
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	private void toggleRow(int row)
	{
		Boolean expands = (Boolean) getRowValue(row, "rowExpands");
		if(expands.booleanValue())
		{
			Boolean expanded = (Boolean) getRowValue(row, "rowIsExpanded");
			if(expanded.booleanValue())
				collapseRow(row, false);
			else
				expandRow(row, false);
			lastActivity = new Date();
		}
	}

	private void activateRow(int row)
	{
		Boolean expands = (Boolean) getRowValue(row, "rowExpands");
		if(expands.booleanValue())
			return;
		TreeItem item = (TreeItem) getRowValue(row, "rowUserObject");
		if(item != null)
			item.runAction();
	}

	private void setHoverRow(int row)
	{
		if(row == hoverRow)
			return;
		hoverRow = row;
		StatusPanel status = launcher.getStatusPanel();
		TreeItem item = (TreeItem) getRowValue(row, "rowUserObject");
		if(item != null)
		{
			String description = item.getDescription();
			if(status != null)
				status.setMessage(description);
		}
	}

	/**
	 * Example: 01:02:03.004 gives 3723004. A null calendar gives 0.
	 */
	private int toMillisOfDay(Calendar calendar)
	{
		int millis = 0;
		if(calendar != null)
			millis = calendar.get(Calendar.HOUR_OF_DAY) * 3600000 + calendar.get(Calendar.MINUTE) * 60000 + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
		return millis;
	}

	/**
	 * True only on the same calendar day and under 100 ms after lastActivity; a later year or day
	 * of year gives false. Example: 10:00:00.000 then 10:00:00.050 differ by 50, so the result is
	 * true.
	 */
	private boolean isDoubleClick()
	{
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		Calendar last = Calendar.getInstance();
		last.setTime(lastActivity);
		if(now.get(Calendar.YEAR) > last.get(Calendar.YEAR))
			return false;
		if(now.get(Calendar.DAY_OF_YEAR) > last.get(Calendar.DAY_OF_YEAR))
			return false;
		return toMillisOfDay(now) - toMillisOfDay(last) < 100;
	}

	public Launcher launcher;

	public int capacity = 0;
	/**
	 * Count of rows filled by addRow, while capacity is the length of the buffer.
	 */
	public int size = 0;
	public int hoverRow = -1;
	public TreeRow rows[] = null;
	public Date lastActivity;
}
