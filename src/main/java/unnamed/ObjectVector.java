/*
 * A resizable array of objects that supports slot insertion, range removal, an in-place quicksort
 * and cloning. Whenever set, insertSlots, removeRange or sortRange puts an element into a slot,
 * updateIndex tells an Indexed element its new position, so Row and Column index fields follow
 * their place in the array. The mutating methods are synchronized, while get and size are not.
 * Ordering places nulls first and treats identical references as equal. Otherwise it orders by the
 * difference of hash codes.
 */
package unnamed;

/*---------------------------------------( Begin class ObjectVector )--------------------------------------------------------------------------------------------*/

public class ObjectVector implements Cloneable {

	/**
	 * If true, capacity grows with spare room. If false, it grows to exactly the count needed.
	 */
	public boolean growable;
	public int count;
	public int capacity;
	public Object[] elements;
	
	public ObjectVector() { this(true); }

	public ObjectVector(boolean growable) {
		this.count = 0;
		this.capacity = 0; 
		this.growable = growable; 
	}
	
	/**
	 * Null slots and elements that are not Indexed are left alone.
	 */
	private void updateIndex(int index) {
		if( elements[index] == null ) return;
		if( ! (elements[index] instanceof Indexed) ) return;
		( (Indexed) elements[index] ).setIndex(index);
	}
	
	public void  appendSlots(int count) { insertSlots(-1, count); }
	
	/**
	 * An index out of range means append at the end. The array is reallocated when the new count
	 * reaches or passes capacity. A growable vector first takes count+256 slots and afterwards
	 * twice the new count, so a count of 300 plus 1 gives 602; a non-growable one takes the exact
	 * count. The tail is shifted right, starting from the high end so that nothing is overwritten,
	 * and the opened slots are set to null.
	 */
	public synchronized void insertSlots(int index, int count) {
		if( count < 1 ) return;
		if( index < 0 || index > this.count ) 
			index = this.count;
		if( (this.count + count) >= this.capacity ) {
			if( this.growable ) {
				if( this.capacity == 0 ) {
					this.capacity = count + 256;
				} else {
					this.capacity = ( this.count + count ) * 2;
				}
			} else {
				this.capacity = this.count + count;
			}
			Object[] temp = new Object[this.capacity];
			for( int i = 0; i < this.count; i++ ) temp[i] = this.elements[i];
			this.elements = temp;
		}
		for( int i = this.count + count - 1; i >= (index + count); i-- ) {
			this.elements[i] = this.elements[i-count];
			updateIndex(i);
		}
		for( int i = index; i < index + count; i++ ) this.elements[i] = null;
		this.count = this.count + count;
	}

	/**
	 * The element is appended as an empty slot first and then stored through set, so an Indexed
	 * value learns its position.
	 */
	public synchronized void add(Object value) {
		appendSlots(1);
		this.set(this.count - 1, value);
	}

	/**
	 * A negative index, or a range past the end, returns false and changes nothing. The tail
	 * shifts left and updates its indexes, the vacated slots are nulled, and an empty vector drops
	 * its array so that the next insert allocates afresh.
	 */
	public synchronized boolean removeRange(int index, int count) {
		
		if( index < 0 ) return false;
		if( (index + count) > this.count ) return false;
		
		for( int i = index; i < (this.count - count); i++ ) {
			this.elements[i] = this.elements[i + count];
			updateIndex(i);
		}
		this.count = this.count - count;
		for( int i = this.count; i < this.count + count; i++ ) {
			this.elements[i] = null;
		}
		if( this.count == 0 ) {
			this.capacity = 0;
			this.count = 0;
			this.elements = null;
		}
		return true;
	}
	
	public boolean clear() { return this.removeRange(0, this.count); }

	public synchronized boolean set(int index, Object value) {
		if( index < 0 || index >= this.count ) return false;
		this.elements[index] = value;
		updateIndex(index);
		return true;
	}

	public Object get(int index) {
		if( index < 0 || index >= this.count ) return null;
		return this.elements[index];
	}

	public int size() { return this.count; }

	/**
	 * Nulls sort first and the same reference compares equal. Otherwise the keys are ordered by
	 * the difference of their hash codes.
	 */
	public int compareKeys(SortKey key1, SortKey key2) {
		if( key1 == null ) return ( key2 == null ) ? 0 : -1;
		if( key2 == null ) return 1;
		if( key1 == key2 ) return 0;
		return key1.hashCode() - key2.hashCode();
	} // compareKeys

	public int compareObjects(Object object1, Object object2) {
		if(
			(object1 != null)
			&& (object2 != null)
			&& (object1 instanceof SortKey)
			&& (object2 instanceof SortKey) 
		) return compareKeys((SortKey) object1, (SortKey) object2);
		if( object1 == null ) return ( object2 == null ) ? 0 : -1;
		if( object2 == null ) return 1;
		if( object1 == object2 ) return 0;
		return object1.hashCode() - object2.hashCode();
	} // compareObjects
	
	/**
	 * The bounds are inclusive. A range of two is settled by a single compare and swap. Longer
	 * ranges choose a pivot from the ends and the middle.
	 */
	private void quickSort(int leftIndex, int rightIndex) {
		
		int compare = this.compareObjects( this.elements[leftIndex], this.elements[rightIndex] );
	
		if( rightIndex == (leftIndex + 1) ) {
			if( compare > 0 ) {
				Object temp = this.elements[rightIndex];
				this.elements[rightIndex] = this.elements[leftIndex];
				this.elements[leftIndex] = temp;
			}
			return;
		}
		
		int anchorIndex = leftIndex + (rightIndex - leftIndex)/2;
		
		if( compare < 0 ) {
			compare = this.compareObjects( this.elements[leftIndex], this.elements[anchorIndex] );
			if( compare > 0 ) anchorIndex = leftIndex;
			else if( compare == 0 ) anchorIndex = rightIndex;
		} else if( compare <= 0 ) {
			
			// all elements equal to the first one: range is already sorted
			anchorIndex = leftIndex + 1;
			// When both ends compare equal, the scan walks right until it finds an element that
			// differs, and that element sets the pivot. If none differ, the range is left as it
			// is.
			while( true ) {
				compare = this.compareObjects( this.elements[leftIndex], this.elements[anchorIndex] );
				if( compare < 0 ) break;
				if( compare > 0 ) {
					anchorIndex = leftIndex;
					break;
				}
				if( anchorIndex == rightIndex ) return;
				anchorIndex++;
			} // while
			
		} else {
			compare = this.compareObjects( this.elements[rightIndex], this.elements[anchorIndex] );
			if( compare > 0 ) anchorIndex = rightIndex;
			else if( compare == 0 ) anchorIndex = leftIndex;
		}
		
		int leftSideNdx = leftIndex;
		int rightSideNdx = rightIndex;
		// The partition moves elements smaller than the pivot to the left, and the two sides are
		// then sorted recursively.
		do {
			if( anchorIndex == rightSideNdx ) anchorIndex = leftSideNdx;
			else if( anchorIndex == leftSideNdx ) anchorIndex = rightSideNdx;
			Object temp = this.elements[rightSideNdx];
			this.elements[rightSideNdx] = this.elements[leftSideNdx];
			this.elements[leftSideNdx] = temp;
			while( this.compareObjects( this.elements[leftSideNdx], this.elements[anchorIndex] ) < 0 ) leftSideNdx++;
			while( this.compareObjects( this.elements[rightSideNdx], this.elements[anchorIndex] ) >= 0) rightSideNdx--;
		} // do ..
		while( leftSideNdx <= rightSideNdx );
		if( leftIndex < leftSideNdx - 1 ) quickSort(leftIndex, leftSideNdx - 1);
		if( leftSideNdx < rightIndex ) quickSort(leftSideNdx, rightIndex);
	} // quickSort

	public synchronized boolean sortRange(int index, int count) {
		if( index < 0 ) return false; 
		if( (index + count) > this.count ) return false; 
		if( count < 2 ) return true;
		quickSort(index, index + count - 1);
    	// The swaps in quickSort do not call updateIndex, so every slot in the range is re-indexed
    	// here.
    	for( int i = index; i < (index + count); ) updateIndex(i++);
		return true;
	}

	/**
	 * The copy gets its own array of the same capacity but shares the element references.
	 */
	public synchronized Object clone() {
		try {
			ObjectVector other = (ObjectVector) super.clone();
			other.elements = new Object[this.capacity];
			for( int i = 0; i < this.count; i++ ) other.elements[i] = this.elements[i];
			return other;
		} catch( CloneNotSupportedException ze ) {
			throw new InternalError();
		}
	} // clone

  } // ObjectVector
