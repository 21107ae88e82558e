package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Drawing helpers of the tab panel.
 */
public class GraphicsUtil
{
  public static Rectangle copy(Rectangle r)
  {
    return new Rectangle(r.x, r.y, r.width, r.height);
  }

  /** Draw the first n segments. */
  public static void drawSegments(Graphics g, Segment[] s, int n)
  {
    for (int i = 0; i < n; i++) {
      g.drawLine(s[i].x1, s[i].y1, s[i].x2, s[i].y2);
    }
  }

  /** Fill the polygon of the first n points. */
  public static void fillPolygon(Graphics g, Point[] p, int n)
  {
    int[] xs = new int[n];
    int[] ys = new int[n];
    for (int i = 0; i < n; i++)
    {
      xs[i] = p[i].x;
      ys[i] = p[i].y;
    }
    g.fillPolygon(xs, ys, n);
  }

  /** Draw the outline of the first n points, closing the shape. */
  public static void drawPolygon(Graphics g, Point[] p, int n)
  {
    if (n < 1) {
      return;
    }
    int[] xs = new int[n + 1];
    int[] ys = new int[n + 1];
    for (int i = 0; i < n; i++)
    {
      xs[i] = p[i].x;
      ys[i] = p[i].y;
    }
    xs[n] = p[0].x;
    ys[n] = p[0].y;
    g.drawPolyline(xs, ys, n + 1);
  }
}
