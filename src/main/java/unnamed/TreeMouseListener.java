package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Toggles the expanded state of tree rows on mouse presses and tree events.
 */
public class TreeMouseListener implements MouseListener, EventListener2
{
	public GridBase tree;
	
	public TreeMouseListener(GridBase t)
	{
		tree = t;
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	/**
	 * Mouse pressed on Tree.
	 * Toggle Tree expand/collapse if mouse is on the "handle".
	 * @param e the Tree click event
	 */
	public void mousePressed(MouseEvent e)
	{
		if (tree.debugLevel>1)
			System.out.println("Tree: Mouse pressed");
		
		if ((e.isShiftDown()) || (e.isControlDown()))
			return;
		
		if (!tree.isExpandIconAt(e.getX(), e.getY()))
			return;
		
		CellLocation l = tree.getCellAt(e.getX(), e.getY());
		tree.setRowExpanded(l.row, e, false, true, true);
		if (tree.debugLevel>1)
			System.out.println("Tree: Mouse pressed exit");
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}
	
	/**
	 * Receive an event from the tree.
	 * Toggle the open/closed state of the selected item.
	 */
	public void handleEvent(TreeEvent2 event)
	{
		// process only mouse "click" events that are buttons
		if ((event.getID()==1001) &&
			(event.kind==1) &&
			(event.button==1))
		{
			tree.setRowExpanded(event.row, event, false, true, true);
		}
	}
}
