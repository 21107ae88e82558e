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
		Color color1 = launcher.getSettings().getLineColor();
		if(color1 != null)
		{
			setAttribute("connectingLineColor", color1);
			setAttribute("plusMinusColor", color1);
		}
		setListener(this);
		addMouseMotionListener(this);
		setScrollWithData(true);
		setOffscreenEnabled(false);
	}

	public void setCapacity(int i)
	{
		if(i < 0)
			i = 0;
		capacity = i;
		if(capacity > 0)
			rows = new TreeRow[capacity];
	}

	public void ensureOffscreen()
	{
		if(size != capacity)
		{
			TreeRow atooltreerow[] = new TreeRow[size];
			System.arraycopy(rows, 0, atooltreerow, 0, size);
			rows = atooltreerow;
			capacity = size;
		}
		insertRows(rows, -1);
		AttributeList attributelist = new AttributeList();
		attributelist.putInt("rowType", 3);
		attributelist.putInt("columnType", 3);
		attributelist.put("cellBackground", launcher.getSettings().getBackgroundColor());
		attributelist.put("cellForeground", launcher.getSettings().getForegroundColor());
		attributelist.put("cellFont", launcher.getSettings().getFont());
		applyValues(attributelist);
	}

	public void addRow(TreeItem tooltreeitem, String s, Image image, int i)
	{
		if(size >= capacity)
			throw new ArrayIndexOutOfBoundsException("Too many tree nodes");
		rows[size] = new TreeRow();
		rows[size].expandable = tooltreeitem.hasNoAction();
		rows[size].icon = image;
		rows[size].expanded = false;
		rows[size].depth = i;
		rows[size].label = s;
		rows[size].userObject = tooltreeitem;
		size++;
	}

	public void handleEvent(TreeEvent2 treeevent2)
	{
		int i = treeevent2.getRow();
		switch(treeevent2.getType())
		{
		default:
			break;

		case 5001: 
			if(getSelectedRow() == i)
				toggleRow(i);
			break;

		case 5020: 
			if(isDoubleClick())
				collapseRow(i, false);
			break;

		case 5019: 
			if(isDoubleClick())
				expandRow(i, false);
			break;

		case 5017: 
			activateRow(i);
			break;

		case 5016: 
			toggleRow(i);
			break;
		}
	}

	public void mouseMoved(MouseEvent mouseevent)
	{
		CellLocation celllocation = getCellAt(mouseevent.getX(), mouseevent.getY());
		if(celllocation != null)
			setHoverRow(celllocation.row);
	}

	public void mouseDragged(MouseEvent mouseevent)
	{
	}

	private void toggleRow(int i)
	{
		Boolean boolean1 = (Boolean) getRowValue(i, "rowExpands");
		if(boolean1.booleanValue())
		{
			Boolean boolean2 = (Boolean) getRowValue(i, "rowIsExpanded");
			if(boolean2.booleanValue())
				collapseRow(i, false);
			else
				expandRow(i, false);
			lastActivity = new Date();
		}
	}

	private void activateRow(int i)
	{
		Boolean boolean1 = (Boolean) getRowValue(i, "rowExpands");
		if(boolean1.booleanValue())
			return;
		TreeItem tooltreeitem = (TreeItem) getRowValue(i, "rowUserObject");
		if(tooltreeitem != null)
			tooltreeitem.runAction();
	}

	private void setHoverRow(int i)
	{
		if(i == hoverRow)
			return;
		hoverRow = i;
		StatusPanel statuspanel = launcher.getStatusPanel();
		TreeItem tooltreeitem = (TreeItem) getRowValue(i, "rowUserObject");
		if(tooltreeitem != null)
		{
			String s = tooltreeitem.getDescription();
			if(statuspanel != null)
				statuspanel.setMessage(s);
		}
	}

	private int toMillisOfDay(Calendar calendar)
	{
		int i = 0;
		if(calendar != null)
			i = calendar.get(11) * 3600000 + calendar.get(12) * 60000 + calendar.get(13) * 1000 + calendar.get(14);
		return i;
	}

	private boolean isDoubleClick()
	{
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(lastActivity);
		if(calendar.get(1) > calendar1.get(1))
			return false;
		if(calendar.get(6) > calendar1.get(6))
			return false;
		int i = toMillisOfDay(calendar);
		int j = toMillisOfDay(calendar1);
		return i - j < 100;
	}

	public Launcher launcher;

	public int capacity = 0;
	public int size = 0;
	public int hoverRow = -1;
	public TreeRow rows[] = null;
	public Date lastActivity;
}
