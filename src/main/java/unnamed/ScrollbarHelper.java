package unnamed;

import java.awt.Scrollbar;

/**
 * Sets a scrollbar's range so that the bubble can reach max, and pages by the visible amount.
 */
public class ScrollbarHelper {

	public static void setValues(Scrollbar sb, int value, int visible, int min, int max) {
		sb.setValues(value, visible, min, max + visible);
		sb.setBlockIncrement(visible);
	}

  } // ScrollbarHelper
