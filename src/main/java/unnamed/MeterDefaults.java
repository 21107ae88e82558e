package unnamed;

/**
 * This class defines a resource table to look up meter-specific resources and
 * convert them to appropriate values. Value type 8 is a meter style, given
 * either as an Integer or as one of the names METER_BAR and METER_BOXES.
 *
 * @see AttributeList
 */
public class MeterDefaults extends ResourceTable
{
	/** A table relating string values to the meter style codes. */
	public static ResourceTable meterStyles;

	/** Constructor. */
	public MeterDefaults()
	{
		// Add the meter names; the base class adds its own.
		register( "bottomShadowColor", 4, 5);
		register( "completeValue", 5, 1);
		register( "meterStyle", 6, 8);
		register( "numBoxes", 7, 1);
		register( "shadowThickness", 8, 1);
		register( "showPercentage", 9, 3);
		register( "showTime", 10, 3);
		register( "topShadowColor", 11, 5);
		register( "value", 12, 1);

		// This needs to be created only once
		registerMeterStyles();
	}

	/**
	 * Ensures the static resource tables exist.
	 * This section is synchronized so it only happens once.
	 */
	private static synchronized void registerMeterStyles()
	{
		if (meterStyles != null)
		{
			return;
		}

		// These table entries allow string values to be converted
		// to their enum equivalent.
		meterStyles = new ResourceTable();
		meterStyles.register("METER_BAR", 0, 8);
		meterStyles.register("METER_BOXES", 1, 8);
	}

    /**
     * Convert special resources up front before applying them.
     *
     * @param entry The entry to convert.
     */
	public void convertEntry(ResourceEntry entry)
	{
		switch (entry.valueType)
		{
			case 8: // meter style
			convertName(entry, meterStyles);
    		break;
		}

		if (!entry.converted)
		{
			super.convertEntry(entry);
		}
	}
}
