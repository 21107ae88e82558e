package unnamed;

/**
 * Marker for objects ObjectVector compares with compareKeys.
 */
public interface SortKey {
}
