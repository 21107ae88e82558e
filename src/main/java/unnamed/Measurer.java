package unnamed;

public class Measurer {
	
	/**
	 * Returns 0 for every column index; the argument is never read.
	 */
	public int measure(int column_index) { return 0; }

  } // Measurer
