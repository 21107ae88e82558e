package unnamed;

/**
 * List of cells that sorts them by the identity of their style.
 */
public class CellList extends ObjectVector {

	public void init(int pos, int n) { insertSlots(pos, n); }

	public Cell get(int index) { return (Cell) super.get(index); }

	public void sort(int from, int count) { sortRange(from, count); }

	public int compareObjects(Object object1, Object object2) {
		int h1 = ( object1 == null ) ? 0 : System.identityHashCode(((Cell) object1).getStyle());
		int h2 = ( object2 == null ) ? 0 : System.identityHashCode(((Cell) object2).getStyle());
		if( h1 < h2 ) return -1;
		if( h1 > h2 ) return 1;
		return 0;
	}

  } // CellList
