package unnamed;

import java.awt.Image;

/**
 * Data node for a tree.
 */
public class TreeItem
{
	/** displayed text description of the item */
	public String label;
	/** action launched by the item */
	public NamedAction action;
	/** description of the item */
	public String description;

	/**
	 * Creates a node for a tree.
	 * @param tree list/tree where item will be displayed
	 * @param displayName text of the item
	 * @param i icon of the the item
	 * @param depth level in the tree
	 * @param a action of the item, or null
	 * @param desc more detail on the item
	 */
	public TreeItem(TreeComponent tree, String displayName, Image i, int depth, NamedAction a, String desc)
	{
		label = displayName;
		action = a;
		description = desc;
		// an empty description counts as none.
		if ((description != null) && (description.equals("")))
			description = null;
		tree.addRow(this, displayName, i, depth);
	}

	/**
	 * Returns the more detailed info about this item.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * items may or may not launch actions.
	 */
	public boolean hasNoAction()
	{
		return (action==null);
	}

	/**
	 * Launch the action associated with this item.
	 */
	public void runAction()
	{
		if (action!=null)
		{
			action.run();
		}
	}
}
