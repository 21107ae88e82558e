/*
 * Tests ObjectVector with Item elements that record the index the vector gives them, so show()
 * reveals both order and renumbering. It covers inserting empty slots, removing and clearing, and
 * sorting a range by hash code. Growable and non-growable vectors are both tried, with (start,
 * count) arguments that return false when out of range.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** ObjectVector, the list under the grid's rows, columns and cells: insert, remove, sort. */
public class ObjectVectorTest {

    /** An element that knows its position; ordered by its key (ObjectVector compares hash codes). */
    static class Item implements Indexed {
        final int key;
        /**
         * -1 until the vector assigns a position.
         */
        int index = -1;
        Item(int key) { this.key = key; }
        public void setIndex(int i) { index = i; }
        /**
         * The key doubles as hash code, which is what ObjectVector orders by.
         */
        @Override public int hashCode() { return key; }
        @Override public String toString() { return key + "@" + index; }
    }

    static ObjectVector of(boolean growable, int... keys) {
        ObjectVector v = new ObjectVector(growable);
        for (int k : keys) v.add(new Item(k));
        return v;
    }

    /** "key@index" of each element, the index being what the element was told. */
    static String show(ObjectVector v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.size(); i++) b.append(v.get(i)).append(' ');
        return b.toString().trim();
    }

    @Test public void insertSlotsShiftsAndRenumbersTheTail() {
        for (boolean growable : new boolean[] {true, false}) {
            ObjectVector v = of(growable, 10, 20, 30);
            // Two null slots open at index 1; 20 and 30 move to 3 and 4 and are told their new
            // indices.
            v.insertSlots(1, 2);
            assertEquals(5, v.size());
            v.set(1, new Item(11));
            v.set(2, new Item(12));
            assertEquals("10@0 11@1 12@2 20@3 30@4", show(v));
            v.insertSlots(99, 1); // past the end: appends
            assertEquals(6, v.size());
            assertNull(v.get(5));
            // A count of zero leaves the size unchanged.
            v.insertSlots(0, 0);
            assertEquals(6, v.size());
        }
    }

    @Test public void removeRangeCloses() {
        ObjectVector v = of(true, 10, 20, 30, 40, 50);
        // Start 1, count 2 removes 20 and 30; the slot left past the new end reads null.
        assertTrue(v.removeRange(1, 2));
        assertEquals("10@0 40@1 50@2", show(v));
        assertNull(v.get(3));
        // A range reaching past the end, here start 2 with count 2 on three elements, or starting
        // below zero returns false and changes nothing.
        assertFalse(v.removeRange(2, 2));
        assertFalse(v.removeRange(-1, 1));
        assertEquals(3, v.size());
        assertTrue(v.clear());
        assertEquals(0, v.size());
        v.add(new Item(7));
        assertEquals("7@0", show(v));
    }

    @Test public void sortRangeOrdersOnlyTheRangeAndRenumbers() {
        ObjectVector v = of(true, 99, 5, 3, 8, 3, 1, 9, 2, 0);
        // Start 1, count 7 sorts indices 1 to 7 only, so 99 at 0 and 0 at 8 stay where they were.
        assertTrue(v.sortRange(1, 7));
        assertEquals("99@0 1@1 2@2 3@3 3@4 5@5 8@6 9@7 0@8", show(v));
        // Start 5 with count 9 runs past the nine elements, so it is refused.
        assertFalse(v.sortRange(5, 9));
        assertTrue(v.sortRange(0, 9));
        assertEquals("0@0 1@1 2@2 3@3 3@4 5@5 8@6 9@7 99@8", show(v));

        int[] keys = new int[40];
        // (i * 37) % 11 gives only eleven distinct keys over forty items, so equal keys must keep
        // a valid order.
        for (int i = 0; i < keys.length; i++) keys[i] = (i * 37) % 11; // many repeats
        ObjectVector w = of(true, keys);
        // After sorting, the null must come first; the loop then checks ascending keys and
        // matching indices from index 1 onward.
        w.set(3, null);
        w.sortRange(0, keys.length);
        assertNull("null sorts first", w.get(0));
        for (int i = 2; i < keys.length; i++) {
            assertTrue(show(w), ((Item) w.get(i - 1)).key <= ((Item) w.get(i)).key);
            assertEquals(i, ((Item) w.get(i)).index);
        }
    }
}
