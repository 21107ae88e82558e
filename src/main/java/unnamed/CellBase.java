package unnamed;

/**
 * Row spec: height (lines or pixels), size policy, user data and selection flag.
 */
public class CellBase {

	public int height;
	public int sizePolicy;
	public Object data;
	public boolean selected;

	/**
	 * Defaults: one unit high, size policy 1, no data, not selected.
	 */
	public CellBase() {
		height = 1;
		sizePolicy = 1;
		data = null;
		selected = false;
	}

	/**
	 * Copies each field; data refers to the same object as o's.
	 */
	public CellBase(CellBase o) {
		height = o.height;
		sizePolicy = o.sizePolicy;
		data = o.data;
		selected = o.selected;
	}

  } // CellBase
