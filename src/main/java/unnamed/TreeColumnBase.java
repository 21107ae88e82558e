package unnamed;

/**
 * This class defines the grid's resource table: the names of the grid, row,
 * column and cell resources with their codes and value types. Value type 8
 * is an enum, given either as an Integer or as one of the names in
 * gridEnums.
 *
 * @see AttributeList
 */
public class TreeColumnBase extends ResourceTable
{
	/** A table relating string values to their enum codes. */
	public static ResourceTable gridEnums;

	/** Constructor. */
	public TreeColumnBase()
	{
		// Add the grid names; the base class adds its own.
		register( "layoutFrozen", 30, 3);
		register( "row", 104, 1);
		register( "rowHeight", 106, 1);
		register( "rowSizePolicy", 109, 8);
		register( "rowType", 111, 1);
		register( "rowUserObject", 112, 7);
		register( "column", 124, 1);
		register( "columnSizePolicy", 128, 8);
		register( "columnType", 130, 1);
		register( "columnWidth", 132, 1);
		register( "cellBackground", 145, 5);
		register( "cellBottomBorderType", 147, 8);
		register( "cellDefaults", 150, 3);
		register( "cellFont", 152, 4);
		register( "cellForeground", 153, 5);
		register( "cellImage", 154, 6);
		register( "cellLeftBorderType", 156, 8);
		register( "cellRightBorderType", 159, 8);
		register( "cellString", 162, 2);
		register( "cellTopBorderType", 165, 8);
		register( "cellType", 167, 8);

		// This needs to be created only once
		registerGridEnums();
	}

	/**
	 * Ensures the static enum table exists.
	 * This section is synchronized so it only happens once.
	 */
	private static synchronized void registerGridEnums()
	{
		if (gridEnums != null)
		{
			return;
		}

		// These table entries allow string values to be converted
		// to their enum equivalent.
		gridEnums = new ResourceTable();
		gridEnums.register("SIZE_FIXED", 0, 8);
		gridEnums.register("BORDER_NONE", 0, 8);
		gridEnums.register("ICON_CELL", 2, 8);
	}

    /**
     * Convert enum resources up front before applying them.
     *
     * @param entry The entry to convert.
     */
	public void convertEntry(ResourceEntry entry)
	{
		switch (entry.valueType)
		{
			case 8: // enum
			convertName(entry, gridEnums);
    		break;
		}

		if (!entry.converted)
		{
			super.convertEntry(entry);
		}
	}
}
