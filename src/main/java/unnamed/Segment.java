package unnamed;

/**
 * A line segment from (x1, y1) to (x2, y2).
 */
public class Segment
{
  public int x1, y1, x2, y2;
}
