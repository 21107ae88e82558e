package unnamed;

/**
 * Position, size and tab count of one row (or column) of tabs.
 */
public class RowInfo
{
  /**
   * The row's bounds and how many tabs it holds.
   */
  public int x, y, width, height, count;
}
