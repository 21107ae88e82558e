/*
 * Draws and manages a tabbed container. Each added component becomes a card of the CardLayout, and
 * a strip of labelled tabs picks which card is shown; tabPlacement puts the strip at the top (0),
 * bottom (1), left (2) or right (3). Tab records sit in the growable tabs array in insertion
 * order. performLayout measures them into rows or columns, wrapping after maxTabsPerRow when that
 * is positive, and stores positions on each record; paintContent, hit testing and partial repaints
 * then read those positions. setSelectedTab can relayout so the selected row touches the content,
 * shows the card named by the tab's id and can dispatch a TabEvent to listeners added with
 * addTabListener. Setters and attribute lists change the styling fields, and those that change
 * sizes call doLayout before repainting, so positions are current when painting runs.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Painting, layout, attribute application, listener registration and changes to the tab list are
 * synchronized on the panel instance.
 */
public class TabPanel
  extends MeterBase
{
  /**
   * Created once by createSharedState and shared by every TabPanel; each constructor stores it in
   * the inherited defaults field.
   */
  public static SharedState sharedState;
  /**
   * Tab whose card is shown, or null when nothing is selected, for example before the first
   * showTab or after the selected tab is removed. Painting compares tabs against it by identity.
   */
  public NodeLayoutInfo selectedTab;
  /**
   * Tab that selectNeighbor moves between. It is kept apart from the selection and gets focusColor
   * only while focusPainted is true.
   */
  public NodeLayoutInfo focusedTab;
  /**
   * One handler object receives this panel's key, mouse and focus events; the constructor
   * registers it for all three.
   */
  public TabInputHandler sl;
  public Graphics osg;
  /**
   * img, altimg, txt and font keep the last values read by applyTabAttributes for codes 106, 107,
   * 108 and 105. applyAttributeFlags copies them onto tabs, and they stay set for later attribute
   * lists.
   */
  public Image img;
  public Image altimg;
  public String txt;
  /**
   * Depth of the strip for top and bottom placement, summed over all rows by layoutTopBottom.
   * paintContent subtracts it to find the content frame.
   */
  public int stripHeight;
  /**
   * Counterpart of stripHeight for side placements, summed over all columns by layoutLeftRight.
   */
  public int stripWidth;
  public TabSelectListener listener;
  /**
   * Position in tabs of the last tab passed to setSelectedTab. It is -1 when that tab is not in
   * the array or the selected tab was removed.
   */
  public int activatedIndex;
  /**
   * Re-entry guard. performLayout clears it while laying out, and setSelectedTab clears it around
   * CardLayout.show, so a nested doLayout skips the tab layout.
   */
  public boolean layoutEnabled;
  public boolean focusPainted;
  public String label;
  public Font font;
  /**
   * When true, addNotify selects the first tab without posting an event once the panel gets its
   * peer.
   */
  public boolean selectOnShow;
  public Color faceColor;
  public Color darkShadowColor;
  /**
   * Corner size in pixels for styles 1 and 2. The layout turns it into the caps allowance, and the
   * painters use it for the corner squares.
   */
  public int cornerSize;
  /**
   * 1 draws triangle-cut corners, 2 draws quarter-ellipse corners, and any other value draws
   * square tabs. Both the layouts and paintContent branch on it.
   */
  public int tabStyle;
  public int debugLevel;
  public Color focusColor;
  public int tabPadding;
  public int iconGap;
  public Color inactiveTabColor;
  public Color inactiveTextColor;
  public int tabInset;
  public int margin;
  public int borderWidth;
  public int tabSpacing;
  /**
   * Strip depth on the tab side, copied from stripHeight or stripWidth by the layout and added to
   * that side by insets().
   */
  public int stripExtent;
  /**
   * Length of the tabs array. It starts at 32, and addTab doubles it when the array is full.
   */
  public int tabCapacity;
  /**
   * Tab records in insertion order. Only the first tabCount slots are used, and remove shifts
   * later entries down so no gaps remain.
   */
  public NodeLayoutInfo[] tabs;
  public int tabCount;
  /**
   * 0 top, 1 bottom, 2 left, 3 right, as read by paintContent and insets. 2 and 3 use the column
   * layout; every other value uses the row layout.
   */
  public int tabPlacement;
  /**
   * Tabs allowed per row or column. 0 keeps all tabs in one line. A positive value wraps and also
   * enables the 2-pixel edge offsets and the free-space spreading in the layouts.
   */
  public int maxTabsPerRow;
  public Color lightShadowColor;
  /**
   * Row or column number of the selected tab from the last layout, or -1. setSelectedTab compares
   * a new tab's row against it to decide whether to lay out again.
   */
  public int selectedIndex;
  /**
   * When true, arc-style corners use an ellipse one pixel smaller than twice the corner square.
   */
  public boolean roundCorners;
  
  public TabPanel()
  {
    // The shared state must exist before the next line copies its reference into defaults.
    createSharedState();
    this.defaults = sharedState;
    setLayout(new CardLayout());
    // Font and background go through the inherited setters before initDefaults, which then sets
    // the tab-specific fields such as tabCount and placement.
    setMeterFont(new Font("Helvetica", 0, 12));
    setMeterBackground(new Color(192, 192, 192));
    initDefaults();
    this.label = null;
    this.font = null;
    this.img = null;
    this.altimg = null;
    this.txt = null;
    this.selectedTab = null;
    this.layoutEnabled = true;
    this.selectedIndex = -1;
    this.osg = null;
    this.focusPainted = false;
    this.focusedTab = null;
    this.roundCorners = true;
    this.tabCapacity = 32;
    this.stripHeight = 0;
    this.stripWidth = 0;
    // The array must exist before any addTab call. Its length equals tabCapacity so the growth
    // check in addTab stays correct.
    this.tabs = new NodeLayoutInfo[this.tabCapacity];
    this.sl = new TabInputHandler(this);
    addKeyListener(this.sl);
    addMouseListener(this.sl);
    addFocusListener(this.sl);
  }
  
  /**
   * Synchronized on the class, so panels built on different threads still create a single
   * SharedState; later calls return at once.
   */
  private static synchronized void createSharedState()
  {
    if (sharedState != null) {
      return;
    }
    sharedState = new SharedState();
  }
  
  public void addNotify()
  {
    // The peer must exist before showTab runs. The first tab is shown with post false, so
    // listeners get no TabEvent for this automatic choice.
    super.addNotify();
    if ((this.selectOnShow) && (this.tabCount > 0)) {
      showTab(0, false);
    }
  }
  
  public void handleMousePress(MouseEvent e)
  {
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: ButtonPress " + e.getX() + " " + 
        e.getY());
    }
    // Tests tabs in array order against their unadjusted bounds. The comparisons are strict, so a
    // press exactly on a tab's edge pixel hits nothing. The first hit is selected with an event
    // posted, then focused, and the loop ends.
    for (int i = 0; i < this.tabCount; i++)
    {
      NodeLayoutInfo tab = this.tabs[i];
      Rectangle tabRect = getTabBounds(tab, false);
      if ((e.getX() <= tabRect.x) || (e.getX() >= tabRect.x + tabRect.width) || 
        (e.getY() <= tabRect.y) || (e.getY() >= tabRect.y + tabRect.height)) {
        continue;
      }
      if (this.debugLevel > 0) {
        System.out.println("TabPanel: pressed tab " + i);
      }
      setSelectedTab(tab, true);
      setFocusedTab(tab, e);
      
      return;
    }
  }
  
  /**
   * Any non-empty area repaints the whole panel; area only serves to skip empty requests. Drawing
   * order is: the content frame border and background, then each tab over the strip, then
   * face-colored filler for strip space no tab covers.
   */
  public synchronized void paintContent(Graphics g, Rectangle area)
  {
    if (g == null) {
      return;
    }
    if ((area.width == 0) || (area.height == 0)) {
      return;
    }
    // Both the clip and the visibility tests below use the full panel rectangle at the origin, not
    // the damaged area.
    Rectangle clipRect = new Rectangle(0, 0, getBounds().width, 
      getBounds().height);
    // A child Graphics carries the clip, so the caller's Graphics is left unchanged. It is
    // disposed on both exit paths below.
    Graphics tg = g.create();
    tg.setClip(0, 0, clipRect.width, clipRect.height);
    
    Rectangle frameRect = new Rectangle();
    
    int border = this.borderWidth;
    int pad = this.tabPadding;
    // The frame is the panel minus the strip on the tab side. For example, a 300x200 panel with
    // tabs on top and stripHeight 21 gives a frame of (0,21,300,179).
    if (this.tabPlacement == 0)
    {
      frameRect.x = 0;
      frameRect.y = this.stripHeight;
      frameRect.width = getBounds().width;
      frameRect.height = (getBounds().height - this.stripHeight);
    }
    else if (this.tabPlacement == 1)
    {
      frameRect.x = 0;
      frameRect.y = 0;
      frameRect.width = getBounds().width;
      frameRect.height = (getBounds().height - this.stripHeight);
    }
    if (this.tabPlacement == 2)
    {
      frameRect.x = this.stripWidth;
      frameRect.y = 0;
      frameRect.width = (getBounds().width - this.stripWidth);
      frameRect.height = getBounds().height;
    }
    if (this.tabPlacement == 3)
    {
      frameRect.x = 0;
      frameRect.y = 0;
      frameRect.width = (getBounds().width - this.stripWidth);
      frameRect.height = getBounds().height;
    }
    // The border and fill are drawn only when ImageUtil.clipResult gives a non-zero result for the
    // frame against the panel rectangle.
    if (ImageUtil.clipResult(clipRect, frameRect) != 0)
    {
      if ((this.tabPlacement == 0) || (this.tabPlacement == 1)) {
        paintHorizontalStripBorder(tg, frameRect);
      } else {
        paintVerticalStripBorder(tg, frameRect);
      }
      // Shrinking by the border on every side leaves the interior; border 2 turns (0,21,300,179)
      // into (2,23,296,175). A negative size from a very small panel skips the fill.
      frameRect.x += border;
      frameRect.y += border;
      frameRect.width -= border * 2;
      frameRect.height -= border * 2;
      if ((frameRect.width >= 0) && (frameRect.height >= 0))
      {
        tg.setColor(getBackground());
        tg.fillRect(frameRect.x, frameRect.y, frameRect.width, 
          frameRect.height);
      }
    }
    if (this.tabCount == 0)
    {
      tg.dispose();
      return;
    }
    frameRect.x = (frameRect.y = frameRect.width = frameRect.height = 0);
    // tabCount is positive here, so the loop runs at least once and frameRect ends holding the
    // last tab's bounds for the filler step after the loop.
    for (int i = 0; i < this.tabCount; i++)
    {
      NodeLayoutInfo tab = this.tabs[i];
      frameRect = getTabBounds(tab, false);
      // tabRect is only the visibility test area. It adds the tab spacing after the tab so that
      // gap is repainted along with the tab.
      Rectangle tabRect = GraphicsUtil.copy(frameRect);
      if ((this.tabPlacement == 0) || (this.tabPlacement == 1)) {
        tabRect.width += this.tabSpacing;
      } else {
        tabRect.height += this.tabSpacing;
      }
      // With wrapping, tabs outside the selected row start at offset 2 (see the layouts). These
      // tests stretch the test area over the 2-pixel margins at the panel edges.
      if (this.maxTabsPerRow > 0)
      {
        if (frameRect.x == 2) {
          tabRect.x = 0;
        }
        if (frameRect.y == 2) {
          tabRect.y = 0;
        }
        if (frameRect.x + frameRect.width == getBounds().width - 2) {
          tabRect.width += 2;
        }
        if (frameRect.y + frameRect.height == getBounds().height - 2) {
          tabRect.height += 2;
        }
      }
      if (ImageUtil.clipResult(clipRect, tabRect) != 0)
      {
        if (this.debugLevel > 1) {
          System.out.println("TabPanel: paint tab " + i);
        }
        // The whole tab rectangle is first flooded with the background for the selected tab, or
        // inactiveTabColor for the others; the style painters then draw edges over it.
        if (tab == this.selectedTab) {
          tg.setColor(getBackground());
        } else {
          tg.setColor(this.inactiveTabColor);
        }
        tg.fillRect(frameRect.x, frameRect.y, frameRect.width, 
          frameRect.height);
        if ((this.tabPlacement == 0) || (this.tabPlacement == 1)) {
          if (this.tabStyle == 1) {
            paintRoundedTopTab(tg, tab);
          } else if (this.tabStyle == 2) {
            paintArcTopTab(tg, tab);
          } else {
            paintFlatTopTab(tg, tab);
          }
        } else if (this.tabStyle == 1) {
          paintRoundedSideTab(tg, tab);
        } else if (this.tabStyle == 2) {
          paintArcSideTab(tg, tab);
        } else {
          paintFlatSideTab(tg, tab);
        }
        // The label is drawn only when it is set. The selected tab shows image and the others show
        // hoverImage, in both cases only when the layout reserved icon space (maxWidth or
        // maxHeight positive).
        if (tab.label != null) {
          paintTabContent(tg, tab);
        }
        if ((tab == this.selectedTab) && (tab.image != null) && 
          ((tab.maxWidth > 0) || (tab.maxHeight > 0))) {
          paintTabImage(tg, tab, true);
        } else if ((tab != this.selectedTab) && 
          (tab.hoverImage != null) && 
          ((tab.maxWidth > 0) || (tab.maxHeight > 0))) {
          paintTabImage(tg, tab, false);
        }
        // Runs after label and icon, so the focus- or state-colored bevel that ImageUtil.drawBevel
        // draws around the text area lies on top of them.
        paintTabBackground(tg, tab);
        
        // faceColor stays set for the gap fills below. The later call with 3 matches no branch of
        // setBorderColor and leaves the color as it is.
        setBorderColor(tg, 2);
        // fill the gaps left between wrapped tab rows and the panel edge
        if (this.maxTabsPerRow > 0)
        {
          if (frameRect.x == 2)
          {
            tabRect.x = 0;tabRect.y = frameRect.y;tabRect.width = 2;tabRect.height = frameRect.height;
            tg.fillRect(tabRect.x, tabRect.y, tabRect.width, tabRect.height);
          }
          if (frameRect.y == 2)
          {
            tabRect.x = frameRect.x;tabRect.y = 0;tabRect.width = frameRect.width;tabRect.height = 2;
            tg.fillRect(tabRect.x, tabRect.y, tabRect.width, tabRect.height);
          }
          if (frameRect.x + frameRect.width == getBounds().width - 2)
          {
            tabRect.x = (getBounds().width - 2);tabRect.y = frameRect.y;tabRect.width = 2;tabRect.height = frameRect.height;
            tg.fillRect(tabRect.x, tabRect.y, tabRect.width, tabRect.height);
          }
          if (frameRect.y + frameRect.height == getBounds().height - 2)
          {
            tabRect.x = frameRect.x;tabRect.y = (getBounds().height - 2);tabRect.width = frameRect.width;tabRect.height = 2;
            tg.fillRect(tabRect.x, tabRect.y, tabRect.width, tabRect.height);
          }
        }
        // The tabSpacing gap after each tab, to its right in a row or below it in a column, is
        // painted with faceColor.
        if (this.tabSpacing > 0) {
          if ((this.tabPlacement == 0) || (this.tabPlacement == 1)) {
            tg.fillRect(frameRect.x + frameRect.width, frameRect.y, 
              this.tabSpacing, frameRect.height);
          } else {
            tg.fillRect(frameRect.x, frameRect.y + frameRect.height, 
              frameRect.width, this.tabSpacing);
          }
        }
        setBorderColor(tg, 3);
      }
    }
    // Without wrapping, the strip past the last tab is filled with faceColor. frameRect still
    // holds the last tab's bounds, so a last tab at x 120 with width 50 and spacing 0 gives a
    // filler from x 170 to the right edge.
    if (this.maxTabsPerRow == 0) {
      if ((this.tabPlacement == 0) || (this.tabPlacement == 1))
      {
        frameRect.x += frameRect.width + this.tabSpacing;
        if (getBounds().width > frameRect.x)
        {
          // For tabs on top the strip starts at y 0; for tabs below it starts at the panel height
          // minus stripHeight.
          if (this.tabPlacement == 0) {
            frameRect.y = 0;
          } else {
            frameRect.y = (getBounds().height - this.stripHeight);
          }
          frameRect.width = (getBounds().width - frameRect.x);
          frameRect.height = this.stripHeight;
          setBorderColor(tg, 2);
          tg.fillRect(frameRect.x, frameRect.y, frameRect.width, 
            frameRect.height);
          setBorderColor(tg, 3);
        }
      }
      else
      {
        frameRect.y += frameRect.height + this.tabSpacing;
        if (getBounds().height > frameRect.y)
        {
          // A left strip starts at x 0, and a right strip starts at the panel width minus
          // stripWidth.
          if (this.tabPlacement == 2) {
            frameRect.x = 0;
          } else {
            frameRect.x = (getBounds().width - this.stripWidth);
          }
          frameRect.width = this.stripWidth;
          frameRect.height = (getBounds().height - frameRect.y);
          setBorderColor(tg, 2);
          tg.fillRect(frameRect.x, frameRect.y, frameRect.width, 
            frameRect.height);
          setBorderColor(tg, 3);
        }
      }
    }
    tg.dispose();
  }
  
  /**
   * The tab layout runs before the card layout so stripExtent, which insets() reads, is current
   * when children are placed. Being synchronized like paintContent keeps positions from changing
   * in the middle of a paint.
   */
  public synchronized void doLayout()
  {
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: layout");
    }
    performLayout(false);
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: super layout start");
    }
    super.doLayout();
  }
  
  /**
   * Every side gets the border width, and the tab side also gets the strip depth; border 2, top
   * placement and stripExtent 21 give a top inset of 23 and 2 elsewhere. AWT's Container.getInsets
   * delegates to this method, which keeps the cards clear of the strip.
   */
  public Insets insets()
  {
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: insets");
    }
    int left = this.borderWidth;int right = this.borderWidth;
    int top = this.borderWidth;int bottom = this.borderWidth;
    switch (this.tabPlacement)
    {
    case 0: 
      top += this.stripExtent; break;
    case 1: 
      bottom += this.stripExtent; break;
    case 2: 
      left += this.stripExtent; break;
    case 3: 
      right += this.stripExtent;
    }
    return new Insets(top, left, bottom, right);
  }
  
  /**
   * Chooses the column layout for placements 2 and 3 and the row layout otherwise. layoutEnabled
   * stays false while it runs, so calls reached from inside return at once.
   */
  public void performLayout(boolean force)
  {
    if (!this.layoutEnabled) {
      return;
    }
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: internal layout start");
    }
    this.layoutEnabled = false;
    if ((this.tabPlacement == 2) || (this.tabPlacement == 3)) {
      layoutLeftRight(force);
    } else {
      layoutTopBottom(force);
    }
    this.layoutEnabled = true;
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: internal layout done");
    }
  }
  
  /**
   * Lays out tabs in rows for top and bottom placement, in two passes. The first pass assigns each
   * tab to a row and measures each row's height and width. The second places each tab and its text
   * and sets its size. Results go to the tab records, stripHeight and stripExtent.
   */
  public void layoutTopBottom(boolean force)
  {
    NodeLayoutInfo tab = null;
    
    int border = this.borderWidth;
    int pad = this.tabPadding;
    int r;
    // The row table has a fixed 32 entries. After 31 rows have been closed, the first pass stops
    // with a warning before stripHeight or any tab position is changed.
    RowInfo[] row = new RowInfo[32];
    for (r = 0; r < 32; r++) {
      row[r] = new RowInfo();
    }
    int totalTabs = this.tabCount;
    int numTabsWide = 0;
    int numRows = 0;
    
    int maxWidth = 0;
    int maxHeight = 0;
    
    int minY = 0;
    
    int caps = 0;
    // caps is extra room for the corner shapes, rounded up by adding 0.99 before truncation.
    // cornerSize 2 gives 1 for both styles (1.99 and 1.59); cornerSize 10 gives 5 and 3. Square
    // tabs get 0.
    if (this.tabStyle == 1) {
      caps = (int)(this.cornerSize * 0.5D + 0.99D);
    } else if (this.tabStyle == 2) {
      caps = (int)(this.cornerSize * 0.3D + 0.99D);
    }
    int minX = 0;
    // first pass: distribute the tabs over rows and measure each row
    for (r = 0; r < totalTabs; r++)
    {
      // The tab's selected field is reused here to mark the first tab of each row, which the
      // second pass starts at the row edge. It does not mean the user selected the tab.
      tab = this.tabs[r];
      tab.selected = false;
      if (numTabsWide == 0) {
        tab.selected = true;
      }
      // When a row is full, its running width (minus the trailing spacing) and its tallest tab
      // close the row. minY then moves down by that height, so rows stack in array order before
      // the selected row is moved.
      if ((this.maxTabsPerRow > 0) && (numTabsWide == this.maxTabsPerRow))
      {
        tab.selected = true;
        if (minX > 0) {
          minX -= this.tabSpacing;
        }
        row[numRows].y = minY;
        row[numRows].width = minX;
        row[numRows].height = maxHeight;
        row[numRows].count = numTabsWide;
        if (this.debugLevel > 0) {
          System.out.println("TabPanel: row " + numRows + " y " + minY + 
            " w " + minX + " h " + maxHeight + " numTabs " + numTabsWide);
        }
        minY += maxHeight;
        maxHeight = 0;
        if (minX > maxWidth) {
          maxWidth = minX;
        }
        minX = 0;
        numTabsWide = 0;
        numRows++;
        if (numRows == 31)
        {
          warn("TabPanel: Layout ERROR - too many rows");
          return;
        }
      }
      // Row height is the tallest of text, image and hover image plus allowances. caps 1, border
      // 2, text 14, tabInset 1 and padding 1 give 1+2+14+2+2 = 21.
      int h = caps + border + tab.textHeight + this.tabInset * 2 + pad * 2;
      if (h > maxHeight) {
        maxHeight = h;
      }
      if (tab.image != null)
      {
        h = caps + border + tab.imageHeight + this.tabInset * 2 + pad * 2;
        if (h > maxHeight) {
          maxHeight = h;
        }
      }
      if (tab.hoverImage != null)
      {
        h = caps + border + tab.hoverHeight + this.tabInset * 2 + pad * 2;
        if (h > maxHeight) {
          maxHeight = h;
        }
      }
      // Tab width is the text plus allowances on both sides, plus icon space when maxWidth is
      // positive. Border 2, caps 1, margin 1, padding 1 and text 40 give 4+2+2+2+40 = 50; a
      // 16-pixel icon with gap 2 makes it 68.
      int tminX = border * 2 + caps * 2 + this.margin * 2 + pad * 2 + tab.textWidth;
      if (tab.maxWidth > 0) {
        tminX += tab.maxWidth + this.iconGap;
      }
      minX += tminX + this.tabSpacing;
      
      numTabsWide++;
      // index records the tab's row number, which the second pass and setSelectedTab read.
      tab.index = numRows;
    }
    // The last row is closed after the loop. With no tabs it still records one empty row, and
    // stripHeight becomes 0.
    if (minX > 0) {
      minX -= this.tabSpacing;
    }
    row[numRows].y = minY;
    row[numRows].width = minX;
    row[numRows].height = maxHeight;
    row[numRows].count = numTabsWide;
    
    numRows++;
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: row " + (numRows - 1) + " y " + minY + 
        " w " + minX + " h " + maxHeight + " numTabs " + numTabsWide);
    }
    // The strip is every row stacked: the closed rows end at minY, and the last row adds its own
    // height.
    this.stripHeight = (minY + maxHeight);
    this.stripExtent = this.stripHeight;
    int minHeight = this.stripHeight;
    if (maxWidth < minX) {
      maxWidth = minX;
    }
    if ((this.maxTabsPerRow > 0) && (maxWidth > 0)) {
      maxWidth += 4;
    }
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: min w " + maxWidth + " h " + 
        minHeight);
    }
    // the row holding the selected tab moves next to the content area
    if (this.selectedTab != null)
    {
      // The selected tab's row moves to the bottom of the strip, next to the content, and the rows
      // after it shift up by its height. Three rows of 21 at y 0, 21, 42 with row 0 selected
      // become 42, 0, 21, while stripHeight stays 63.
      r = this.selectedTab.index;
      this.selectedIndex = r;
      int offset = row[r].height;
      row[r].y = (this.stripHeight - offset);
      for (int z = r + 1; z < numRows; z++) {
        row[z].y -= offset;
      }
    }
    else
    {
      // Without a selection the rows keep their order and none counts as selected, so every row
      // gets the 4-pixel reduction below.
      this.selectedIndex = -1;
    }
    int x;
    int y;
    int i;
    int xx = i = x = y = minX = 0;
    // second pass: position each tab and its text
    for (r = 0; r < totalTabs; r++)
    {
      tab = this.tabs[r];
      int index = tab.index;
      // x restarts at the first tab of each row: at 0 in the selected row or without wrapping, and
      // at 2 in other wrapped rows, leaving the edge margins that paintContent fills.
      if (tab.selected)
      {
        if ((this.maxTabsPerRow > 0) && (index != this.selectedIndex)) {
          x = 2;
        } else {
          x = 0;
        }
      }
      tab.x = x;
      // x moves past the left allowance and any icon space, so the text starts after them. With
      // the example values, textX is tab.x + 5 when there is no icon.
      x += border + caps + this.margin + pad;
      if (tab.maxWidth > 0) {
        x += tab.maxWidth + this.iconGap;
      }
      // Tabs in a row share its height. On top, the text sits at the bottom of the tab, near the
      // content. Below, the row's y is measured up from the panel bottom and the text sits at the
      // top.
      tab.height = row[index].height;
      if (this.tabPlacement == 0)
      {
        tab.y = row[index].y;
        y = tab.y + tab.height - this.tabInset - pad - tab.textHeight;
      }
      else
      {
        tab.y = (getBounds().height - row[index].y - row[index].height);
        y = tab.y + this.tabInset + pad;
      }
      minX = 0;
      i = 0;
      // spread the free row space over the tabs of the row
      xx = getBounds().width - row[index].width;
      // Rows other than the selected one first lose 4 pixels. The free space is then split into
      // equal pads before and after each tab's text, and the row's first tab also takes the
      // remainder. 151 free pixels over 3 tabs give 25 per side and 26 after the first tab's text.
      // Without wrapping nothing is spread.
      if (index != this.selectedIndex) {
        xx -= 4;
      }
      if ((this.maxTabsPerRow > 0) && (xx > 0))
      {
        minX = xx / (row[index].count * 2);
        i = minX;
        if (tab.selected) {
          i += xx - minX * row[index].count * 2;
        }
      }
      x += minX;
      // textX and textY are the label origin that paintTabContent, paintTabImage and
      // paintTabBackground all measure from.
      tab.textX = x;
      tab.textY = y;
      x += i + tab.textWidth + pad + this.margin + caps + border;
      xx = tab.x;
      // Width runs from tab.x to the end of the right allowance. Spacing is added only afterwards,
      // so it stays outside the tab.
      tab.width = (x - xx);
      x += this.tabSpacing;
    }
  }
  
  /**
   * Column counterpart of layoutTopBottom for placements 2 and 3. Widths take the role of heights
   * and x the role of y; RowInfo entries serve as columns, and results go to the tab records,
   * stripWidth and stripExtent.
   */
  public void layoutLeftRight(boolean force)
  {
    NodeLayoutInfo tab = null;
    
    int border = this.borderWidth;
    int pad = this.tabPadding;
    int r;
    // After 31 columns have been closed, the layout stops with a warning and leaves stripWidth
    // unchanged.
    RowInfo[] row = new RowInfo[32];
    for (r = 0; r < 32; r++) {
      row[r] = new RowInfo();
    }
    int totalTabs = this.tabCount;
    int numTabsWide = 0;
    int numColumns = 0;
    
    int maxHeight = 0;
    int maxWidth = 0;
    
    int minX = 0;
    
    int caps = 0;
    if (this.tabStyle == 1) {
      caps = (int)(this.cornerSize * 0.5D + 0.99D);
    } else if (this.tabStyle == 2) {
      caps = (int)(this.cornerSize * 0.3D + 0.99D);
    }
    int minY = 0;
    // first pass: distribute the tabs over columns and measure each column
    for (r = 0; r < totalTabs; r++)
    {
      tab = this.tabs[r];
      tab.selected = false;
      // As in the row layout, selected marks the first tab of each column.
      if (numTabsWide == 0) {
        tab.selected = true;
      }
      // A full column closes with its summed height and widest tab, and the next column starts to
      // the right of it.
      if ((this.maxTabsPerRow > 0) && (numTabsWide == this.maxTabsPerRow))
      {
        tab.selected = true;
        if (minY > 0) {
          minY -= this.tabSpacing;
        }
        row[numColumns].x = minX;
        row[numColumns].height = minY;
        row[numColumns].width = maxWidth;
        row[numColumns].count = numTabsWide;
        if (this.debugLevel > 0) {
          System.out.println("TabPanel: row " + numColumns + " x " + 
            minX + " w " + maxWidth + " h " + minY + " numTabs " + 
            numTabsWide);
        }
        minX += maxWidth;
        maxWidth = 0;
        if (minY > maxHeight) {
          maxHeight = minY;
        }
        minY = 0;
        numTabsWide = 0;
        numColumns++;
        if (numColumns == 31)
        {
          warn("TabPanel: Layout ERROR - too many rows");
          return;
        }
      }
      // Column width is the widest of text, image and hover image plus allowances. caps 1, border
      // 2, text width 40, tabInset 1 and padding 1 give 47.
      int w = caps + border + tab.textWidth + this.tabInset * 2 + pad * 2;
      if (w > maxWidth) {
        maxWidth = w;
      }
      if (tab.image != null)
      {
        w = caps + border + tab.imageWidth + this.tabInset * 2 + pad * 2;
        if (w > maxWidth) {
          maxWidth = w;
        }
      }
      if (tab.hoverImage != null)
      {
        w = caps + border + tab.hoverWidth + this.tabInset * 2 + pad * 2;
        if (w > maxWidth) {
          maxWidth = w;
        }
      }
      // Tab height is the text height plus allowances above and below, plus icon space when
      // maxHeight is positive. Text 14 with the default allowances gives 4+2+2+2+14 = 24.
      int tminY = border * 2 + caps * 2 + this.margin * 2 + pad * 2 + tab.textHeight;
      if (tab.maxHeight > 0) {
        tminY += tab.maxHeight + this.iconGap;
      }
      minY += tminY + this.tabSpacing;
      
      numTabsWide++;
      tab.index = numColumns;
    }
    if (minY > 0) {
      minY -= this.tabSpacing;
    }
    row[numColumns].x = minX;
    row[numColumns].height = minY;
    row[numColumns].width = maxWidth;
    row[numColumns].count = numTabsWide;
    
    numColumns++;
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: row " + (numColumns - 1) + " x " + 
        minX + " w " + maxWidth + " h " + minY + " numTabs " + 
        numTabsWide);
    }
    // stripWidth sums the widths of all columns; a panel without tabs gets 0.
    this.stripWidth = (minX + maxWidth);
    this.stripExtent = this.stripWidth;
    int minWidth = this.stripWidth;
    if (maxHeight < minY) {
      maxHeight = minY;
    }
    if ((this.maxTabsPerRow > 0) && (maxHeight > 0)) {
      maxHeight += 4;
    }
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: min w " + minWidth + " h " + 
        maxHeight);
    }
    // the column holding the selected tab moves next to the content area
    if (this.selectedTab != null)
    {
      // The selected tab's column moves to the end of the strip, next to the content, and later
      // columns shift back by its width.
      r = this.selectedTab.index;
      this.selectedIndex = r;
      int offset = row[r].width;
      row[r].x = (this.stripWidth - offset);
      for (int z = r + 1; z < numColumns; z++) {
        row[z].x -= offset;
      }
    }
    else
    {
      this.selectedIndex = -1;
    }
    int y;
    int x;
    int i;
    int yy = i = x = y = 0;
    // second pass: position each tab and its text
    for (r = 0; r < totalTabs; r++)
    {
      tab = this.tabs[r];
      int index = tab.index;
      if (tab.selected)
      {
        // When wrapping, columns other than the selected one start 2 pixels down.
        if ((this.maxTabsPerRow > 0) && (index != this.selectedIndex)) {
          y = 2;
        } else {
          y = 0;
        }
      }
      tab.y = y;
      y += border + caps + this.margin + pad;
      if (tab.maxHeight > 0) {
        y += tab.maxHeight + this.iconGap;
      }
      tab.width = row[index].width;
      // On the left, the text is right-aligned toward the content. On the right, the column x is
      // measured from the panel's right edge and the text starts after the inset and padding.
      if (this.tabPlacement == 2)
      {
        tab.x = row[index].x;
        x = tab.x + tab.width - this.tabInset - pad - tab.textWidth;
      }
      else
      {
        tab.x = (getBounds().width - row[index].x - row[index].width);
        x = tab.x + this.tabInset + pad;
      }
      minY = 0;
      i = 0;
      // spread the free column space over the tabs of the column
      yy = getBounds().height - row[index].height;
      // Columns other than the selected one first lose 4 pixels. The free height is then split
      // into pads around each tab's text, and the column's first tab takes the remainder.
      if (index != this.selectedIndex) {
        yy -= 4;
      }
      if ((this.maxTabsPerRow > 0) && (yy > 0))
      {
        minY = yy / (row[index].count * 2);
        i = minY;
        if (tab.selected) {
          i += yy - minY * row[index].count * 2;
        }
      }
      y += minY;
      tab.textX = x;
      tab.textY = y;
      y += i + tab.textHeight + pad + this.margin + caps + border;
      yy = tab.y;
      // Height spans from tab.y to the end of the bottom allowance; the spacing added next lies
      // outside it.
      tab.height = (y - yy);
      y += this.tabSpacing;
    }
  }
  
  /**
   * Returns a new rectangle from the tab's stored layout. With adjust true it grows by the border
   * width toward the content: a top tab (10,0,50,21) with border 2 becomes (10,0,50,23), so
   * repaints also cover the join with the frame.
   */
  public Rectangle getTabBounds(NodeLayoutInfo tab, boolean adjust)
  {
    Rectangle tr = new Rectangle();
    
    int border = this.borderWidth;
    tr.x = tab.x;
    tr.y = tab.y;
    tr.width = tab.width;
    tr.height = tab.height;
    if (adjust) {
      if (this.tabPlacement == 0) {
        tr.height += border;
      } else if (this.tabPlacement == 1)
      {
        tr.y -= border;
        tr.height += border;
      }
      else if (this.tabPlacement == 2) {
        tr.width += border;
      } else {
        tr.x -= border;tr.width += border;
      }
    }
    return tr;
  }
  
  /**
   * Selected tabs use the foreground color and the others inactiveTextColor. The text rectangle
   * from the layout is passed to ImageUtil.drawText as both rectangle arguments.
   */
  public void paintTabContent(Graphics tg, NodeLayoutInfo tab)
  {
    if (this.selectedTab == tab) {
      tg.setColor(getForeground());
    } else {
      tg.setColor(this.inactiveTextColor);
    }
    Rectangle r = new Rectangle(tab.textX, tab.textY, tab.textWidth, 
      tab.textHeight);
    ImageUtil.drawText(tg, tab.label, tab.font, 1, r, r);
  }
  
  /**
   * select picks image and its size, otherwise hoverImage. The icon is placed against the text
   * using the padding and iconGap that the layout reserved.
   */
  public void paintTabImage(Graphics tg, NodeLayoutInfo tab, boolean select)
  {
    int pad = this.tabPadding;int w = 0;int h = 0;int x = 0;int y = 0;
    Image im;
    if (select)
    {
      w = tab.imageWidth;
      h = tab.imageHeight;
      im = tab.image;
    }
    else
    {
      w = tab.hoverWidth;
      h = tab.hoverHeight;
      im = tab.hoverImage;
    }
    // Top: left of the text, with bottoms aligned. Bottom: left of the text, with tops aligned.
    // Left: above the text, with right edges aligned. Right: above the text, with left edges
    // aligned. textX 25, icon width 16, padding 1 and gap 2 put a top icon at x 6.
    if (this.tabPlacement == 0)
    {
      x = tab.textX - w - pad - this.iconGap;
      y = tab.textY + tab.textHeight - h;
    }
    else if (this.tabPlacement == 1)
    {
      x = tab.textX - w - pad - this.iconGap;
      y = tab.textY;
    }
    else if (this.tabPlacement == 2)
    {
      x = tab.textX + tab.textWidth - w;
      y = tab.textY - h - this.iconGap - pad;
    }
    else if (this.tabPlacement == 3)
    {
      x = tab.textX;
      y = tab.textY - h - this.iconGap - pad;
    }
    tg.drawImage(im, x, y, this);
  }
  
  /**
   * Called during paintContent and also on its own from setFocusedTab, so a focus change redraws
   * only this bevel. The focus color wins when the tab is focused and focusPainted is set;
   * otherwise the background for the selected tab or inactiveTabColor.
   */
  public void paintTabBackground(Graphics tg, NodeLayoutInfo tabx)
  {
    if (tg == null) {
      return;
    }
    Color c = null;
    if ((this.focusedTab == tabx) && (this.focusPainted)) {
      c = this.focusColor;
    } else if (this.selectedTab == tabx) {
      c = getBackground();
    } else {
      c = this.inactiveTabColor;
    }
    int pad = this.tabPadding;
    // The bevel surrounds the text area by the padding on each side. Text at (25,5,40,14) with
    // padding 1 gives (24,4,42,16) and bevel width 1.
    ImageUtil.drawBevel(tg, tabx.textX - pad, tabx.textY - pad, tabx.textWidth + pad * 2, 
      tabx.textHeight + pad * 2, pad, c, c);
  }
  
  /**
   * Draws the content frame's border as borderWidth nested one-pixel lines. The left side is light
   * and the right side dark; of the horizontal edges the upper one is light and the lower one
   * dark, whichever side the tabs are on. The edge shared with the strip is broken under the
   * selected tab, and that opening is drawn in the background color.
   */
  public void paintHorizontalStripBorder(Graphics tg, Rectangle strip)
  {
    Segment[] ss1 = null;Segment[] ss2 = null;Segment[] ss3 = null;
    
    int left = strip.x;int top = strip.y;
    int hw = strip.width;
    int hh = strip.height;
    
    int border = this.borderWidth;
    if (border == 0) {
      return;
    }
    // mirror axis used when the tabs sit below the content
    int bottom = getBounds().height - this.stripHeight - 1;
    
    // ss1 and ss2 are doubled because the strip edge can need two segments per line, one on each
    // side of the selected tab; ss3 holds one opening segment per line.
    ss1 = new Segment[border * 2];
    ss2 = new Segment[border * 2];
    for (int r = 0; r < border * 2; r++)
    {
      ss1[r] = new Segment();
      ss2[r] = new Segment();
    }
    ss3 = new Segment[border];
    for (int r = 0; r < border; r++) {
      ss3[r] = new Segment();
    }
    int ts1 = 0;
    int ts2 = 0;
    if (this.selectedTab != null)
    {
      // Each nested line b3 is split at the selected tab. The left piece is kept only when the tab
      // does not start at the frame's left edge, and the right piece only when the tab does not
      // end at the frame width; otherwise the next assignment reuses the slot.
      for (int b3 = 0; b3 < border; b3++)
      {
        ss1[ts1].x1 = (left + b3);
        ss1[ts1].y1 = (top + b3);
        ss1[ts1].x2 = (this.selectedTab.x + b3);
        ss1[ts1].y2 = (top + b3);
        if (left != this.selectedTab.x) {
          ts1++;
        }
        // The opening under the selected tab starts b3 + 1 pixels in from the tab's left edge and
        // ends b3 + 2 pixels before its right end.
        ss3[ts2].x1 = (this.selectedTab.x + b3 + 1);
        ss3[ts2].y1 = (top + b3);
        ss3[ts2].x2 = (left + this.selectedTab.x + this.selectedTab.width - b3 - 2);
        
        ss3[ts2].y2 = (top + b3);
        ts2++;
        ss1[ts1].x1 = (left + this.selectedTab.x + this.selectedTab.width - b3 - 1);
        
        ss1[ts1].y1 = (top + b3);
        ss1[ts1].x2 = (left + hw - b3 - 1);
        ss1[ts1].y2 = (top + b3);
        if (this.selectedTab.x + this.selectedTab.width != hw) {
          ts1++;
        }
      }
    }
    else
    {
      // With no selection, the strip edge is one unbroken line per border level.
      for (int b3 = 0; b3 < border; b3++)
      {
        ss1[ts1].x1 = (left + b3);
        ss1[ts1].y1 = (top + b3);
        ss1[ts1].x2 = (left + hw - b3 - 1);
        ss1[ts1].y2 = (top + b3);
        ts1++;
      }
    }
    // Only the strip-edge segments counted so far are flipped. The far edge is flipped where it is
    // built, and the vertical sides need no flip.
    if (this.tabPlacement == 1) {
      for (int b3 = 0; b3 < ts1; b3++)
      {
        ss1[b3].y1 = (bottom - ss1[b3].y1);
        ss1[b3].y2 = (bottom - ss1[b3].y2);
      }
    }
    if (this.tabPlacement == 1) {
      for (int b3 = 0; b3 < ts2; b3++)
      {
        ss3[b3].y1 = (bottom - ss3[b3].y1);
        ss3[b3].y2 = (bottom - ss3[b3].y2);
      }
    }
    if (ts1 > 0)
    {
      if (this.tabPlacement == 1) {
        setBorderColor(tg, 0);
      } else {
        setBorderColor(tg, 1);
      }
      GraphicsUtil.drawSegments(tg, ss1, ts1);
      setBorderColor(tg, 3);
    }
    if (ts2 > 0)
    {
      // The opening gets the background color, the same color paintContent floods the selected tab
      // with.
      tg.setColor(getBackground());
      GraphicsUtil.drawSegments(tg, ss3, ts2);
    }
    // The arrays are then reused for the left side (light), the right side (dark) and the far
    // horizontal edge.
    ts1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      ss1[ts1].x1 = (left + b3);
      ss1[ts1].y1 = (top + b3);
      ss1[ts1].x2 = (left + b3);
      ss1[ts1].y2 = (top + hh - b3 - 1);
      ts1++;
    }
    if (ts1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, ss1, ts1);
      setBorderColor(tg, 3);
    }
    ts1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      ss2[ts1].x1 = (left + hw - b3 - 1);
      ss2[ts1].y1 = (top + b3);
      ss2[ts1].x2 = (left + hw - b3 - 1);
      ss2[ts1].y2 = (top + hh - b3 - 1);
      ts1++;
    }
    if (ts1 > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, ss2, ts1);
      setBorderColor(tg, 3);
    }
    ts1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      ss2[ts1].x1 = (left + b3);
      ss2[ts1].y1 = (top + hh - b3 - 1);
      ss2[ts1].x2 = (left + hw - b3 - 1);
      ss2[ts1].y2 = (top + hh - b3 - 1);
      if (this.tabPlacement == 1)
      {
        ss2[ts1].y1 = (bottom - ss2[ts1].y1);
        ss2[ts1].y2 = (bottom - ss2[ts1].y2);
      }
      ts1++;
    }
    // The far edge ends up below the content for top tabs and above it for bottom tabs, so it is
    // dark for placement 0 and light otherwise.
    if (ts1 > 0)
    {
      if (this.tabPlacement == 0) {
        setBorderColor(tg, 0);
      } else {
        setBorderColor(tg, 1);
      }
      GraphicsUtil.drawSegments(tg, ss2, ts1);
      setBorderColor(tg, 3);
    }
  }
  
  /**
   * Column counterpart of paintHorizontalStripBorder. The vertical edge shared with the strip is
   * split around the selected tab, and segments built as if tabs were on the left are flipped for
   * right placement. The top edge stays light and the bottom dark; of the vertical edges the left
   * one is light and the right one dark.
   */
  public void paintVerticalStripBorder(Graphics tg, Rectangle strip)
  {
    Segment[] ss1 = null;Segment[] ss2 = null;Segment[] ss3 = null;
    
    int left = strip.x;int top = strip.y;
    int hw = strip.width;
    int hh = strip.height;
    
    int border = this.borderWidth;
    if (border == 0) {
      return;
    }
    // mirror axis used when the tabs sit to the right of the content
    int right = getBounds().width - this.stripWidth - 1;
    
    ss1 = new Segment[border * 2];
    ss2 = new Segment[border * 2];
    for (int r = 0; r < border * 2; r++)
    {
      ss1[r] = new Segment();
      ss2[r] = new Segment();
    }
    ss3 = new Segment[border];
    for (int r = 0; r < border; r++) {
      ss3[r] = new Segment();
    }
    int ts1 = 0;
    int ts2 = 0;
    if (this.selectedTab != null)
    {
      // Same split as the horizontal case, along y: the pieces above and below the selected tab
      // are kept only when the tab does not touch the frame's top or bottom.
      for (int b3 = 0; b3 < border; b3++)
      {
        ss1[ts1].x1 = (left + b3);
        ss1[ts1].y1 = (top + b3);
        ss1[ts1].x2 = (left + b3);
        ss1[ts1].y2 = (this.selectedTab.y + b3);
        if (top != this.selectedTab.y) {
          ts1++;
        }
        ss3[ts2].x1 = (left + b3);
        ss3[ts2].y1 = (this.selectedTab.y + b3 + 1);
        ss3[ts2].x2 = (left + b3);
        ss3[ts2].y2 = (top + this.selectedTab.y + this.selectedTab.height - b3 - 2);
        
        ts2++;
        ss1[ts1].x1 = (left + b3);
        ss1[ts1].y1 = (top + this.selectedTab.y + this.selectedTab.height - b3 - 1);
        
        ss1[ts1].x2 = (left + b3);
        ss1[ts1].y2 = (top + hh - b3 - 1);
        if (this.selectedTab.y + this.selectedTab.height != hh) {
          ts1++;
        }
      }
    }
    else
    {
      for (int b3 = 0; b3 < border; b3++)
      {
        ss1[ts1].x1 = (left + b3);
        ss1[ts1].y1 = (top + b3);
        ss1[ts1].x2 = (left + b3);
        ss1[ts1].y2 = (top + hh - b3 - 1);
        ts1++;
      }
    }
    // Only the strip edge and the opening are flipped here; the far vertical edge is flipped where
    // it is built.
    if (this.tabPlacement == 3) {
      for (int b3 = 0; b3 < ts1; b3++)
      {
        ss1[b3].x1 = (right - ss1[b3].x1);
        ss1[b3].x2 = (right - ss1[b3].x2);
      }
    }
    if (this.tabPlacement == 3) {
      for (int b3 = 0; b3 < ts2; b3++)
      {
        ss3[b3].x1 = (right - ss3[b3].x1);
        ss3[b3].x2 = (right - ss3[b3].x2);
      }
    }
    if (ts1 > 0)
    {
      if (this.tabPlacement == 3) {
        setBorderColor(tg, 0);
      } else {
        setBorderColor(tg, 1);
      }
      GraphicsUtil.drawSegments(tg, ss1, ts1);
      setBorderColor(tg, 3);
    }
    if (ts2 > 0)
    {
      tg.setColor(getBackground());
      GraphicsUtil.drawSegments(tg, ss3, ts2);
    }
    ts1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      ss1[ts1].x1 = (left + b3);
      ss1[ts1].y1 = (top + b3);
      ss1[ts1].x2 = (left + hw - b3 - 1);
      ss1[ts1].y2 = (top + b3);
      ts1++;
    }
    if (ts1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, ss1, ts1);
      setBorderColor(tg, 3);
    }
    ts1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      ss2[ts1].x1 = (left + b3);
      ss2[ts1].y1 = (top + hh - b3 - 1);
      ss2[ts1].x2 = (left + hw - b3 - 1);
      ss2[ts1].y2 = (top + hh - b3 - 1);
      ts1++;
    }
    if (ts1 > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, ss2, ts1);
      setBorderColor(tg, 3);
    }
    ts1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      ss2[ts1].x1 = (left + hw - b3 - 1);
      ss2[ts1].y1 = (top + b3);
      ss2[ts1].x2 = (left + hw - b3 - 1);
      ss2[ts1].y2 = (top + hh - b3 - 1);
      if (this.tabPlacement == 3)
      {
        ss2[ts1].x1 = (right - ss2[ts1].x1);
        ss2[ts1].x2 = (right - ss2[ts1].x2);
      }
      ts1++;
    }
    if (ts1 > 0)
    {
      if (this.tabPlacement == 2) {
        setBorderColor(tg, 0);
      } else {
        setBorderColor(tg, 1);
      }
      GraphicsUtil.drawSegments(tg, ss2, ts1);
      setBorderColor(tg, 3);
    }
  }
  
  /**
   * Maps 0 to darkShadowColor, 1 to lightShadowColor and 2 to faceColor. Any other index, such as
   * the 3 passed after each drawing step, leaves the current color as it is.
   */
  public void setBorderColor(Graphics tg, int index)
  {
    if (index == 0) {
      tg.setColor(this.darkShadowColor);
    } else if (index == 1) {
      tg.setColor(this.lightShadowColor);
    } else if (index == 2) {
      tg.setColor(this.faceColor);
    }
  }
  
  /**
   * Draws a style-1 tab for top or bottom placement. The vertical sides run below the corners, and
   * the outer edge runs between them. Each corner is a face-colored square holding a
   * shadow-colored triangle, whose inner part is refilled in the tab color so a diagonal band of
   * the border width remains. Coordinates are built for a top tab and flipped inside the tab for
   * bottom placement.
   */
  public void paintRoundedTopTab(Graphics tg, NodeLayoutInfo tab)
  {
    // mirror axis used for tabs below the content
    int bottomTab = tab.y * 2 + tab.height - 1;
    int border = this.borderWidth;
    if (border == 0) {
      return;
    }
    Point[] points = new Point[4];
    for (int r = 0; r < 4; r++) {
      points[r] = new Point();
    }
    int t1 = 0;
    int b = 0;
    Segment[] s = new Segment[border];
    Segment[] s2 = new Segment[border];
    for (int b3 = 0; b3 < border; b3++)
    {
      s[b3] = new Segment();
      s2[b3] = new Segment();
    }
    int cs = this.cornerSize;
    // Side lines start below the corner square. For the selected tab, line b3 is extended by b3
    // pixels toward the content.
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + cs + border);
      s[t1].x2 = (tab.x + b3);
      s[t1].y2 = (tab.y + tab.height - 1);
      if (tab == this.selectedTab) {
        s[t1].y2 += b3;
      }
      if (this.tabPlacement == 1)
      {
        s[t1].y1 = (bottomTab - s[t1].y1);
        s[t1].y2 = (bottomTab - s[t1].y2);
      }
      t1++;
      s2[b].x1 = (tab.x + tab.width - b3 - 1);
      s2[b].y1 = (tab.y + cs + border);
      s2[b].x2 = (tab.x + tab.width - b3 - 1);
      s2[b].y2 = (tab.y + tab.height - 1);
      if (tab == this.selectedTab) {
        s2[b].y2 += b3;
      }
      if (this.tabPlacement == 1)
      {
        s2[b].y1 = (bottomTab - s2[b].y1);
        s2[b].y2 = (bottomTab - s2[b].y2);
      }
      b++;
    }
    if (t1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    if (b > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, s2, b);
      setBorderColor(tg, 3);
    }
    t1 = 0;
    // The outer edge runs between the two corner squares; it is light on top tabs and dark on
    // bottom tabs.
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + cs + border);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + tab.width - cs - border - 1);
      s[t1].y2 = (tab.y + b3);
      if (this.tabPlacement == 1)
      {
        s[t1].y1 = (bottomTab - s[t1].y1);
        s[t1].y2 = (bottomTab - s[t1].y2);
      }
      t1++;
    }
    if (t1 > 0)
    {
      if (this.tabPlacement == 0) {
        setBorderColor(tg, 1);
      } else {
        setBorderColor(tg, 0);
      }
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    // Left corner triangle from the outer corner point, the point on the edge and the inner square
    // corner. The square is first painted face color, so nothing of the earlier fill shows there.
    points[0].x = tab.x;
    points[0].y = (tab.y + cs + border - 1);
    points[1].x = (tab.x + cs + border - 1);
    points[1].y = tab.y;
    points[2].x = (tab.x + cs + border - 1);
    points[2].y = (tab.y + cs + border - 1);
    if (this.tabPlacement == 1)
    {
      points[0].y = (bottomTab - points[0].y);
      points[1].y = (bottomTab - points[1].y);
      points[2].y = (bottomTab - points[2].y);
    }
    int cornerPos = tab.y;
    if (this.tabPlacement == 1) {
      cornerPos = tab.y + tab.height - cs - border;
    }
    setBorderColor(tg, 2);
    tg.fillRect(tab.x, cornerPos, cs + border, cs + border);
    setBorderColor(tg, 3);
    setBorderColor(tg, 1);
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
    setBorderColor(tg, 3);
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    // Moving two points in by the border shrinks the triangle, so the tab-colored triangle leaves
    // a band of the border width. For bottom tabs the edge point has to move the other way, hence
    // the subtraction of twice the border.
    points[0].x += border;
    points[1].y += border;
    if (this.tabPlacement == 1) {
      points[1].y -= border * 2;
    }
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
    // The right corner mirrors the left one in x and is light for top tabs but dark for bottom
    // tabs.
    points[0].x = (tab.x + tab.width - 1);
    points[0].y = (tab.y + cs + border - 1);
    points[1].x = (tab.x + tab.width - cs - border);
    points[1].y = tab.y;
    points[2].x = (tab.x + tab.width - cs - border);
    points[2].y = (tab.y + cs + border - 1);
    if (this.tabPlacement == 1)
    {
      points[0].y = (bottomTab - points[0].y);
      points[1].y = (bottomTab - points[1].y);
      points[2].y = (bottomTab - points[2].y);
    }
    cornerPos = tab.y;
    if (this.tabPlacement == 1) {
      cornerPos = tab.y + tab.height - cs - border;
    }
    setBorderColor(tg, 2);
    tg.fillRect(tab.x + tab.width - cs - border, cornerPos, cs + border, 
      cs + border);
    setBorderColor(tg, 3);
    if (this.tabPlacement == 0) {
      setBorderColor(tg, 1);
    } else {
      setBorderColor(tg, 0);
    }
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
    setBorderColor(tg, 3);
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    points[0].x -= border;
    points[1].y += border;
    if (this.tabPlacement == 1) {
      points[1].y -= border * 2;
    }
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
  }
  
  /**
   * Side-placement counterpart of paintRoundedTopTab. Horizontal top and bottom lines run from the
   * corner toward the content, and the outer vertical edge lies between the corners. Everything is
   * built for a left tab and, for right placement, flipped inside the tab with x' = rightTab - x.
   */
  public void paintRoundedSideTab(Graphics tg, NodeLayoutInfo tab)
  {
    // mirror axis used for tabs right of the content
    int rightTab = tab.x * 2 + tab.width - 1;
    int border = this.borderWidth;
    if (border == 0) {
      return;
    }
    Point[] points = new Point[4];
    for (int r = 0; r < 4; r++) {
      points[r] = new Point();
    }
    int t1 = 0;
    int b = 0;
    Segment[] s = new Segment[border];
    Segment[] s2 = new Segment[border];
    for (int b3 = 0; b3 < border; b3++)
    {
      s[b3] = new Segment();
      s2[b3] = new Segment();
    }
    int cs = this.cornerSize;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + cs + border);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + tab.width - 1);
      if (tab == this.selectedTab) {
        s[t1].x2 += b3;
      }
      s[t1].y2 = (tab.y + b3);
      if (this.tabPlacement == 3)
      {
        s[t1].x1 = (rightTab - s[t1].x1);
        s[t1].x2 = (rightTab - s[t1].x2);
      }
      t1++;
      s2[b].x1 = (tab.x + cs + border);
      s2[b].y1 = (tab.y + tab.height - b3 - 1);
      s2[b].x2 = (tab.x + tab.width - 1);
      if (tab == this.selectedTab) {
        s2[b].x2 += b3;
      }
      s2[b].y2 = (tab.y + tab.height - b3 - 1);
      if (this.tabPlacement == 3)
      {
        s2[b].x1 = (rightTab - s2[b].x1);
        s2[b].x2 = (rightTab - s2[b].x2);
      }
      b++;
    }
    if (t1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    if (b > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, s2, b);
      setBorderColor(tg, 3);
    }
    t1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + cs + border);
      s[t1].x2 = (tab.x + b3);
      s[t1].y2 = (tab.y + tab.height - cs - border - 1);
      if (this.tabPlacement == 3)
      {
        s[t1].x1 = (rightTab - s[t1].x1);
        s[t1].x2 = (rightTab - s[t1].x2);
      }
      t1++;
    }
    // The outer edge is light for left tabs and dark for right tabs.
    if (t1 > 0)
    {
      if (this.tabPlacement == 2) {
        setBorderColor(tg, 1);
      } else {
        setBorderColor(tg, 0);
      }
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    points[0].x = (tab.x + cs + border - 1);
    points[0].y = tab.y;
    points[1].x = tab.x;
    points[1].y = (tab.y + cs + border - 1);
    points[2].x = (tab.x + cs + border - 1);
    points[2].y = (tab.y + cs + border - 1);
    if (this.tabPlacement == 3)
    {
      points[0].x = (rightTab - points[0].x);
      points[1].x = (rightTab - points[1].x);
      points[2].x = (rightTab - points[2].x);
    }
    int cornerPos = tab.x;
    if (this.tabPlacement == 3) {
      cornerPos = tab.x + tab.width - cs - border;
    }
    setBorderColor(tg, 2);
    tg.fillRect(cornerPos, tab.y, cs + border, cs + border);
    setBorderColor(tg, 3);
    setBorderColor(tg, 1);
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
    setBorderColor(tg, 3);
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    points[0].y += border;
    points[1].x += border;
    if (this.tabPlacement == 3) {
      points[1].x -= border * 2;
    }
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
    // The bottom corner is drawn dark in both placements, the top corner light.
    points[0].x = (tab.x + cs + border - 1);
    points[0].y = (tab.y + tab.height - 1);
    points[1].x = tab.x;
    points[1].y = (tab.y + tab.height - cs - border);
    points[2].x = (tab.x + cs + border - 1);
    points[2].y = (tab.y + tab.height - cs - border);
    if (this.tabPlacement == 3)
    {
      points[0].x = (rightTab - points[0].x);
      points[1].x = (rightTab - points[1].x);
      points[2].x = (rightTab - points[2].x);
    }
    cornerPos = tab.x;
    if (this.tabPlacement == 3) {
      cornerPos = tab.x + tab.width - cs - border;
    }
    setBorderColor(tg, 2);
    tg.fillRect(cornerPos, tab.y + tab.height - cs - border, cs + border, 
      cs + border);
    setBorderColor(tg, 3);
    setBorderColor(tg, 0);
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
    setBorderColor(tg, 3);
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    points[0].y -= border;
    points[1].x += border;
    if (this.tabPlacement == 3) {
      points[1].x -= border * 2;
    }
    GraphicsUtil.fillPolygon(tg, points, 3);
    points[3].x = points[0].x;
    points[3].y = points[0].y;
    GraphicsUtil.drawPolygon(tg, points, 3);
  }
  
  /**
   * Square style for top or bottom placement: a light left side, a dark right side and an outer
   * edge from x + b3 + 1 to x + width - b3 - 1. Everything is flipped inside the tab for bottom
   * placement.
   */
  public void paintFlatTopTab(Graphics tg, NodeLayoutInfo tab)
  {
    int bottomTab = tab.y * 2 + tab.height - 1;
    int t1 = 0;
    int b = 0;
    
    int border = this.borderWidth;
    
    if (border == 0) {
      return;
    }
    Segment[] s = new Segment[border * 2];
    Segment[] s2 = new Segment[border * 2];
    for (int b3 = 0; b3 < border * 2; b3++)
    {
      s[b3] = new Segment();
      s2[b3] = new Segment();
    }
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + b3);
      s[t1].y2 = (tab.y + tab.height - 1);
      // As in the other styles, the selected tab's lines extend b3 pixels toward the content.
      if (tab == this.selectedTab) {
        s[t1].y2 += b3;
      }
      if (this.tabPlacement == 1)
      {
        s[t1].y1 = (bottomTab - s[t1].y1);
        s[t1].y2 = (bottomTab - s[t1].y2);
      }
      t1++;
      s2[b].x1 = (tab.x + tab.width - 1 - b3);
      s2[b].y1 = (tab.y + b3);
      s2[b].x2 = (tab.x + tab.width - 1 - b3);
      s2[b].y2 = (tab.y + tab.height - 1);
      if (tab == this.selectedTab) {
        s2[b].y2 += b3;
      }
      if (this.tabPlacement == 1)
      {
        s2[b].y1 = (bottomTab - s2[b].y1);
        s2[b].y2 = (bottomTab - s2[b].y2);
      }
      b++;
    }
    if (t1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    if (b > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, s2, b);
      setBorderColor(tg, 3);
    }
    t1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3 + 1);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + tab.width - b3 - 1);
      s[t1].y2 = (tab.y + b3);
      if (this.tabPlacement == 1)
      {
        s[t1].y1 = (bottomTab - s[t1].y1);
        s[t1].y2 = (bottomTab - s[t1].y2);
      }
      t1++;
    }
    if (t1 > 0)
    {
      if (this.tabPlacement == 0) {
        setBorderColor(tg, 1);
      } else {
        setBorderColor(tg, 0);
      }
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
  }
  
  /**
   * Square style for side placement. The light top line and dark bottom line run toward the
   * content, and the outer vertical edge is light on the left and dark on the right. Right
   * placement flips x inside the tab.
   */
  public void paintFlatSideTab(Graphics tg, NodeLayoutInfo tab)
  {
    int rightTab = tab.x * 2 + tab.width - 1;
    int t1 = 0;
    int b = 0;
    
    int border = this.borderWidth;
    
    if (border == 0) {
      return;
    }
    Segment[] s = new Segment[border * 2];
    Segment[] s2 = new Segment[border * 2];
    for (int b3 = 0; b3 < border * 2; b3++)
    {
      s[b3] = new Segment();
      s2[b3] = new Segment();
    }
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + tab.width - 1);
      if (tab == this.selectedTab) {
        s[t1].x2 += b3;
      }
      s[t1].y2 = (tab.y + b3);
      if (this.tabPlacement == 3)
      {
        s[t1].x1 = (rightTab - s[t1].x1);
        s[t1].x2 = (rightTab - s[t1].x2);
      }
      t1++;
      s2[b].x1 = (tab.x + b3);
      s2[b].y1 = (tab.y + tab.height - b3 - 1);
      s2[b].x2 = (tab.x + tab.width - 1);
      if (tab == this.selectedTab) {
        s2[b].x2 += b3;
      }
      s2[b].y2 = (tab.y + tab.height - b3 - 1);
      if (this.tabPlacement == 3)
      {
        s2[b].x1 = (rightTab - s2[b].x1);
        s2[b].x2 = (rightTab - s2[b].x2);
      }
      b++;
    }
    if (t1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    if (b > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, s2, b);
      setBorderColor(tg, 3);
    }
    t1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + b3 + 1);
      s[t1].x2 = (tab.x + b3);
      s[t1].y2 = (tab.y + tab.height - b3 - 1);
      if (this.tabPlacement == 3)
      {
        s[t1].x1 = (rightTab - s[t1].x1);
        s[t1].x2 = (rightTab - s[t1].x2);
      }
      t1++;
    }
    if (t1 > 0)
    {
      if (this.tabPlacement == 3) {
        setBorderColor(tg, 0);
      } else {
        setBorderColor(tg, 1);
      }
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
  }
  
  /**
   * Style-2 tab for top or bottom placement. Sides and outer edge match the triangle style. Each
   * corner square instead shows a quarter of an ellipse twice its size, clipped to the square, in
   * the shadow color, with a smaller tab-colored ellipse clipped inside so a curved band of the
   * border width remains.
   */
  public void paintArcTopTab(Graphics tg, NodeLayoutInfo tab)
  {
    int bottomTab = tab.y * 2 + tab.height - 1;
    int t1 = 0;
    int b = 0;
    Rectangle cornerRect = null;
    
    int border = this.borderWidth;
    
    if (border == 0) {
      return;
    }
    Segment[] s = new Segment[border];
    Segment[] s2 = new Segment[border];
    for (int b3 = 0; b3 < border; b3++)
    {
      s[b3] = new Segment();
      s2[b3] = new Segment();
    }
    cornerRect = new Rectangle();
    int cs = this.cornerSize;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + cs + border);
      s[t1].x2 = (tab.x + b3);
      s[t1].y2 = (tab.y + tab.height - 1);
      if (tab == this.selectedTab) {
        s[t1].y2 += b3;
      }
      if (this.tabPlacement == 1)
      {
        s[t1].y1 = (bottomTab - s[t1].y1);
        s[t1].y2 = (bottomTab - s[t1].y2);
      }
      t1++;
      s2[b].x1 = (tab.x + tab.width - b3 - 1);
      s2[b].y1 = (tab.y + cs + border);
      s2[b].x2 = (tab.x + tab.width - b3 - 1);
      s2[b].y2 = (tab.y + tab.height - 1);
      if (tab == this.selectedTab) {
        s2[b].y2 += b3;
      }
      if (this.tabPlacement == 1)
      {
        s2[b].y1 = (bottomTab - s2[b].y1);
        s2[b].y2 = (bottomTab - s2[b].y2);
      }
      b++;
    }
    if (t1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    if (b > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, s2, b);
      setBorderColor(tg, 3);
    }
    t1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + cs + border);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + tab.width - cs - border - 1);
      s[t1].y2 = (tab.y + b3);
      if (this.tabPlacement == 1)
      {
        s[t1].y1 = (bottomTab - s[t1].y1);
        s[t1].y2 = (bottomTab - s[t1].y2);
      }
      t1++;
    }
    if (t1 > 0)
    {
      if (this.tabPlacement == 0) {
        setBorderColor(tg, 1);
      } else {
        setBorderColor(tg, 0);
      }
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    cornerRect.x = tab.x;
    cornerRect.y = tab.y;
    cornerRect.width = (cs + border);
    cornerRect.height = (cs + border);
    if (this.tabPlacement == 1) {
      cornerRect.y = (tab.y + tab.height - cornerRect.height);
    }
    setBorderColor(tg, 2);
    tg.fillRect(cornerRect.x, cornerRect.y, cornerRect.width, 
      cornerRect.height);
    setBorderColor(tg, 3);
    int scx = cornerRect.x;int scy = cornerRect.y;
    // Corner size 2 and border 2 give a 4x4 square and an 8x8 ellipse (7x7 with roundCorners)
    // starting at the square's corner, so clipping keeps its upper-left quarter. For bottom tabs
    // the ellipse moves up so its lower-left quarter falls in the square.
    int scw = cornerRect.width * 2;
    int sch = cornerRect.height * 2;
    if (this.roundCorners)
    {
      scw--;
      sch--;
    }
    int sangle = 0;
    int sektor = 360;
    if (this.tabPlacement == 1) {
      scy = tab.y + tab.height - sch;
    }
    setBorderColor(tg, 1);
    // A separate Graphics carries each clip, so tg keeps its own clip for later drawing; each one
    // is disposed after use.
    Graphics t3 = tg.create();
    ImageUtil.clipGraphics(t3, cornerRect);
    t3.fillArc(scx, scy, scw, sch, sangle, sektor);
    t3.drawArc(scx, scy, scw, sch, sangle, sektor);
    t3.dispose();
    // The inner clip leaves out the border band on the outer and left sides. The inner ellipse
    // shrinks by the border on every side, so its curve runs border pixels inside the outer one.
    Rectangle shadowRect = GraphicsUtil.copy(cornerRect);
    shadowRect.x += border;
    shadowRect.width -= border;
    shadowRect.height -= border;
    if (this.tabPlacement == 0) {
      shadowRect.y += border;
    }
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    scx += border;scy += border;
    scw -= border * 2;sch -= border * 2;
    Graphics t4 = tg.create();
    ImageUtil.clipGraphics(t4, shadowRect);
    t4.fillArc(scx, scy, scw, sch, sangle, sektor);
    t4.drawArc(scx, scy, scw, sch, sangle, sektor);
    t4.dispose();
    cornerRect.x = (tab.x + tab.width - cs - border);
    setBorderColor(tg, 2);
    tg.fillRect(cornerRect.x, cornerRect.y, cornerRect.width, 
      cornerRect.height);
    setBorderColor(tg, 3);
    // For the right corner the ellipse starts one square-width to the left, so the square holds
    // its upper-right quarter.
    scx = cornerRect.x - cs - border;
    scy = cornerRect.y;
    scw = cornerRect.width * 2;
    sch = cornerRect.height * 2;
    if (this.roundCorners)
    {
      scw--;
      sch--;
    }
    sangle = 0;
    sektor = 360;
    if (this.tabPlacement == 1) {
      scy = tab.y + tab.height - sch;
    }
    setBorderColor(tg, 0);
    t3 = tg.create();
    ImageUtil.clipGraphics(t3, cornerRect);
    t3.fillArc(scx, scy, scw, sch, sangle, sektor);
    t3.drawArc(scx, scy, scw, sch, sangle, sektor);
    setBorderColor(tg, 3);
    t3.dispose();
    shadowRect = GraphicsUtil.copy(cornerRect);
    shadowRect.width -= border;
    shadowRect.height -= border;
    if (this.tabPlacement == 0) {
      shadowRect.y += border;
    }
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    scx += border;scy += border;
    scw -= border * 2;sch -= border * 2;
    t4 = tg.create();
    ImageUtil.clipGraphics(t4, shadowRect);
    t4.fillArc(scx, scy, scw, sch, sangle, sektor);
    t4.drawArc(scx, scy, scw, sch, sangle, sektor);
    t4.dispose();
  }
  
  /**
   * Side counterpart of paintArcTopTab. The corners sit at the top and bottom of the outer edge,
   * and for right placement the ellipse is moved so its right-hand part falls in the corner
   * square.
   */
  public void paintArcSideTab(Graphics tg, NodeLayoutInfo tab)
  {
    int rightTab = tab.x * 2 + tab.width - 1;
    int t1 = 0;
    int b = 0;
    Rectangle cornerRect = null;
    
    int border = this.borderWidth;
    
    if (border == 0) {
      return;
    }
    Segment[] s = new Segment[border];
    Segment[] s2 = new Segment[border];
    for (int b3 = 0; b3 < border; b3++)
    {
      s[b3] = new Segment();
      s2[b3] = new Segment();
    }
    cornerRect = new Rectangle();
    int cs = this.cornerSize;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + cs + border);
      s[t1].y1 = (tab.y + b3);
      s[t1].x2 = (tab.x + tab.width - 1);
      if (tab == this.selectedTab) {
        s[t1].x2 += b3;
      }
      s[t1].y2 = (tab.y + b3);
      if (this.tabPlacement == 3)
      {
        s[t1].x1 = (rightTab - s[t1].x1);
        s[t1].x2 = (rightTab - s[t1].x2);
      }
      t1++;
      s2[b].x1 = (tab.x + cs + border);
      s2[b].y1 = (tab.y + tab.height - b3 - 1);
      s2[b].x2 = (tab.x + tab.width - 1);
      if (tab == this.selectedTab) {
        s2[b].x2 += b3;
      }
      s2[b].y2 = (tab.y + tab.height - b3 - 1);
      if (this.tabPlacement == 3)
      {
        s2[b].x1 = (rightTab - s2[b].x1);
        s2[b].x2 = (rightTab - s2[b].x2);
      }
      b++;
    }
    if (t1 > 0)
    {
      setBorderColor(tg, 1);
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    if (b > 0)
    {
      setBorderColor(tg, 0);
      GraphicsUtil.drawSegments(tg, s2, b);
      setBorderColor(tg, 3);
    }
    t1 = 0;
    for (int b3 = 0; b3 < border; b3++)
    {
      s[t1].x1 = (tab.x + b3);
      s[t1].y1 = (tab.y + cs + border);
      s[t1].x2 = (tab.x + b3);
      s[t1].y2 = (tab.y + tab.height - cs - border - 1);
      if (this.tabPlacement == 3)
      {
        s[t1].x1 = (rightTab - s[t1].x1);
        s[t1].x2 = (rightTab - s[t1].x2);
      }
      t1++;
    }
    if (t1 > 0)
    {
      if (this.tabPlacement == 2) {
        setBorderColor(tg, 1);
      } else {
        setBorderColor(tg, 0);
      }
      GraphicsUtil.drawSegments(tg, s, t1);
      setBorderColor(tg, 3);
    }
    cornerRect.x = tab.x;
    cornerRect.y = tab.y;
    cornerRect.width = (cs + border);
    cornerRect.height = (cs + border);
    if (this.tabPlacement == 3) {
      cornerRect.x = (tab.x + tab.width - cornerRect.width);
    }
    setBorderColor(tg, 2);
    tg.fillRect(cornerRect.x, cornerRect.y, cornerRect.width, 
      cornerRect.height);
    setBorderColor(tg, 3);
    int scx = cornerRect.x;int scy = cornerRect.y;
    int scw = cornerRect.width * 2;
    int sch = cornerRect.height * 2;
    if (this.roundCorners)
    {
      scw--;
      sch--;
    }
    int sangle = 0;
    int sektor = 360;
    if (this.tabPlacement == 3) {
      scx = tab.x + tab.width - scw;
    }
    setBorderColor(tg, 1);
    Graphics t3 = tg.create();
    ImageUtil.clipGraphics(t3, cornerRect);
    t3.fillArc(scx, scy, scw, sch, sangle, sektor);
    t3.drawArc(scx, scy, scw, sch, sangle, sektor);
    t3.dispose();
    setBorderColor(tg, 3);
    Rectangle shadowRect = GraphicsUtil.copy(cornerRect);
    shadowRect.width -= border;
    shadowRect.height -= border;
    shadowRect.y += border;
    if (this.tabPlacement == 2) {
      shadowRect.x += border;
    }
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    scx += border;scy += border;
    scw -= border * 2;sch -= border * 2;
    Graphics t4 = tg.create();
    ImageUtil.clipGraphics(t4, shadowRect);
    t4.fillArc(scx, scy, scw, sch, sangle, sektor);
    t4.drawArc(scx, scy, scw, sch, sangle, sektor);
    t4.dispose();
    cornerRect.y = (tab.y + tab.height - cs - border);
    setBorderColor(tg, 2);
    tg.fillRect(cornerRect.x, cornerRect.y, cornerRect.width, 
      cornerRect.height);
    setBorderColor(tg, 3);
    scx = cornerRect.x;
    // The bottom corner's ellipse starts one square-height above the square, so the square holds
    // its lower part.
    scy = cornerRect.y - cs - border;
    scw = cornerRect.width * 2;
    sch = cornerRect.height * 2;
    if (this.roundCorners)
    {
      scw--;
      sch--;
    }
    sangle = 0;
    sektor = 360;
    if (this.tabPlacement == 3) {
      scx = tab.x + tab.width - scw;
    }
    setBorderColor(tg, 0);
    t3 = tg.create();
    ImageUtil.clipGraphics(t3, cornerRect);
    t3.fillArc(scx, scy, scw, sch, sangle, sektor);
    t3.drawArc(scx, scy, scw, sch, sangle, sektor);
    setBorderColor(tg, 3);
    t3.dispose();
    shadowRect = GraphicsUtil.copy(cornerRect);
    shadowRect.width -= border;
    shadowRect.height -= border;
    if (this.tabPlacement == 2) {
      shadowRect.x += border;
    }
    if (tab == this.selectedTab) {
      tg.setColor(getBackground());
    } else {
      tg.setColor(this.inactiveTabColor);
    }
    scx += border;scy += border;
    scw -= border * 2;sch -= border * 2;
    t4 = tg.create();
    ImageUtil.clipGraphics(t4, shadowRect);
    t4.fillArc(scx, scy, scw, sch, sangle, sektor);
    t4.drawArc(scx, scy, scw, sch, sangle, sektor);
    t4.dispose();
  }
  
  /**
   * Turns codes 105 to 108 into bits 1, 2, 4 and 8 OR-ed into flags; any other code returns flags
   * unchanged. A caller passing 0 can therefore test the result for zero to see whether the code
   * is a tab attribute.
   */
  public long addAttributeFlag(int attribute, long flags)
  {
    switch (attribute)
    {
    case 105: 
      flags |= 0x1; break;
    case 106: 
      flags |= 0x2; break;
    case 107: 
      flags |= 0x4; break;
    case 108: 
      flags |= 0x8;
    }
    return flags;
  }
  
  /**
   * Copies the stored values onto one tab by bit: 1 sets the font, 2 the hover image from img, 4
   * the image from altimg, 8 the label from txt. It always returns true.
   */
  public boolean applyAttributeFlags(NodeLayoutInfo tab, long flags)
  {
    if ((flags & 0x1) > 0L) {
      tab.setFont(this.font);
    }
    if ((flags & 0x4) > 0L) {
      tab.setImage(this.altimg);
    }
    if ((flags & 0x2) > 0L) {
      tab.setHoverImage(this.img);
    }
    if ((flags & 0x8) > 0L) {
      tab.setLabel(this.txt);
    }
    return true;
  }
  
  /**
   * Reads the per-tab entries of the list and stores their values in the panel fields. It then
   * applies them to all tabs, or only to the one tab named by a code-104 entry, and reports
   * whether any tab was updated.
   */
  public boolean applyTabAttributes(AttributeList attrList)
  {
    boolean changed = false;
    int firstTab = 0;
    int lastTab = this.tabCount - 1;
    long flags = 0L;
    
    int count = attrList.size();
    for (int i = 0; i < count; i++)
    {
      ResourceEntry e = attrList.getAttribute(i);
      // Only converted entries not yet applied are read, and each tab-attribute code marks its
      // entry applied so it is not handled twice.
      if ((!e.applied) && (e.converted))
      {
        long newfl = addAttributeFlag(e.code, 0L);
        if (newfl > 0L) {
          e.applied = true;
        }
        flags |= newfl;
        switch (e.code)
        {
        // A later code-104 entry overrides an earlier one, so only the last named tab gets the
        // flags; a name that matches no tab gives -1.
        case 104: 
          firstTab = indexOfName((String)e.value);
          lastTab = firstTab;
          e.applied = true;
          break;
        case 105: 
          this.font = ((Font)e.value); break;
        case 106: 
          this.img = ((Image)e.value); break;
        case 107: 
          this.altimg = ((Image)e.value); break;
        case 108: 
          this.txt = ((String)e.value);
        }
      }
    }
    if (flags > 0L)
    {
      // A negative firstTab means the name matched no tab, and only the warning follows. With no
      // tabs and no name, lastTab is -1, the loop does not run and false is returned.
      if (firstTab >= 0)
      {
        for (int i = firstTab; i <= lastTab; i++) {
          if (applyAttributeFlags(this.tabs[i], flags)) {
            changed = true;
          }
        }
        return changed;
      }
      warn("setValues() - invalid tab(s) specified");
    }
    return changed;
  }
  
  /**
   * The superclass handles the list first. Panel-level codes then go through the setters, and
   * per-tab codes come last; a full layout and repaint follow only when a tab was updated.
   */
  public synchronized void applyAttributes(AttributeList attrList)
  {
    super.applyAttributes(attrList);
    
    int count = attrList.size();
    for (int i = 0; i < count; i++)
    {
      ResourceEntry e = attrList.getAttribute(i);
      if ((!e.applied) && (e.converted))
      {
        // Integer and Boolean values are unboxed only for valueType 1 and 3. For other entries
        // ival stays 0 and bool stays false.
        int ival = 0;
        if (e.valueType == 1) {
          ival = ((Integer)e.value).intValue();
        }
        boolean bool = false;
        if (e.valueType == 3) {
          bool = ((Boolean)e.value).booleanValue();
        }
        // Each recognised code calls its setter, most of which lay out or repaint at once, and
        // marks the entry applied so applyTabAttributes skips it.
        switch (e.code)
        {
        case 9: 
          setTabStyle(ival);e.applied = true; break;
        case 6: 
          setFaceColor((Color)e.value);e.applied = true; break;
        case 14: 
          setInactiveTabColor((Color)e.value);e.applied = true; break;
        case 15: 
          setInactiveTextColor((Color)e.value);e.applied = true; break;
        case 11: 
          setFocusColor((Color)e.value);e.applied = true; break;
        case 25: 
          setLightShadowColor((Color)e.value);e.applied = true; break;
        case 7: 
          setDarkShadowColor((Color)e.value);e.applied = true; break;
        case 5: 
          setSelectOnShow(bool);e.applied = true; break;
        case 8: 
          setCornerSize(ival);e.applied = true; break;
        case 17: 
          setMargin(ival);e.applied = true; break;
        case 23: 
          setTabPlacement(ival);e.applied = true; break;
        case 20: 
          setTabSpacing(ival);e.applied = true; break;
        case 10: 
          setDebugLevel(ival);e.applied = true; break;
        case 13: 
          setIconGap(ival);e.applied = true; break;
        case 12: 
          setTabPadding(ival);e.applied = true; break;
        case 19: 
          setBorderWidth(ival);e.applied = true; break;
        case 16: 
          setTabInset(ival);e.applied = true; break;
        case 24: 
          setMaxTabsPerRow(ival);e.applied = true;
        }
      }
    }
    if (applyTabAttributes(attrList))
    {
      performLayout(true);
      repaintAll();
    }
  }
  
  /**
   * Moves focus one tab forward or back and wraps at both ends. With 4 tabs, forward from index 3
   * goes to 0 and back from 0 goes to 3. With no focused tab, indexOf gives -1, so forward focuses
   * tab 0 and back reaches -2, which wraps to the last tab.
   */
  public void selectNeighbor(boolean forward, AWTEvent e)
  {
    if (this.tabCount == 0) {
      return;
    }
    int fi = indexOf(this.focusedTab);
    if (forward) {
      fi++;
    } else {
      fi--;
    }
    if (fi < 0) {
      fi = this.tabCount - 1;
    }
    if (fi >= this.tabCount) {
      fi = 0;
    }
    NodeLayoutInfo tab = this.tabs[fi];
    setFocusedTab(tab, e);
  }
  
  /**
   * Identity search over the used slots; null or a tab that is not in the panel gives -1.
   */
  public int indexOf(NodeLayoutInfo tab)
  {
    for (int i = 0; i < this.tabCount; i++) {
      if (tab == this.tabs[i]) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Matches the id given to addTab, not the label, and the first of duplicate ids wins. A null n
   * throws NullPointerException once any tab exists.
   */
  public int indexOfName(String n)
  {
    for (int i = 0; i < this.tabCount; i++) {
      if (n.equals(this.tabs[i].name)) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Updates focusedTab and redraws only the bevels of the old and new tab through a fresh
   * Graphics. When the panel is not showing, the field still changes and no drawing happens.
   */
  public void setFocusedTab(NodeLayoutInfo newfocustab, AWTEvent e)
  {
    if (this.focusedTab == newfocustab) {
      return;
    }
    NodeLayoutInfo oldfocustab = this.focusedTab;
    
    this.focusedTab = newfocustab;
    Graphics tg;
    if (oldfocustab != null)
    {
      if (!isShowing()) {
        return;
      }
      tg = getGraphics();
      paintTabBackground(tg, oldfocustab);
      tg.dispose();
    }
    if (this.focusedTab != null)
    {
      if (!isShowing()) {
        return;
      }
      tg = getGraphics();
      paintTabBackground(tg, this.focusedTab);
      tg.dispose();
    }
  }
  
  /**
   * Selects tab, repaints the old and new tab regions with adjusted bounds, shows the matching
   * card and can post a TabEvent. Passing null clears the selection after repainting the old tab,
   * without showing a card or posting.
   */
  public void setSelectedTab(NodeLayoutInfo tab, boolean post)
  {
    if (this.selectedTab == tab) {
      return;
    }
    // index is -1 for a tab not in the array, and activatedIndex takes that value unchanged.
    int index = indexOf(tab);
    if (this.debugLevel > 0) {
      System.out.println("TabPanel: post activated " + index);
    }
    NodeLayoutInfo oldSelectedTab = this.selectedTab;
    this.selectedTab = tab;
    this.activatedIndex = index;
    if (isShowing()) {
      if (oldSelectedTab != null) {
        repaintRegion(getTabBounds(oldSelectedTab, true));
      }
    }
    if (this.selectedTab == null) {
      return;
    }
    // selecting a tab in another row reorders the rows
    if (this.maxTabsPerRow > 0) {
      // tab.index is the tab's row from the last layout. When it differs from selectedIndex, the
      // layout moves the new row next to the content and the whole panel is repainted.
      if (tab.index != this.selectedIndex)
      {
        performLayout(false);
        repaintAll();
      }
    }
    // layoutEnabled is cleared while the card is shown, so if showing it triggers doLayout,
    // performLayout returns at once. The card is looked up by tab.name, the id addTab used as the
    // card constraint.
    this.layoutEnabled = false;
    if ((getLayout() instanceof CardLayout)) {
      ((CardLayout)getLayout()).show(this, tab.name);
    }
    this.layoutEnabled = true;
    if (isShowing()) {
      repaintRegion(getTabBounds(tab, true));
    }
    // addNotify passes post false, and showTab callers may too, to change the selection without
    // notifying listeners.
    if (post) {
      postTabEvent(tab.name);
    }
  }
  
  /**
   * Sets every styling value and the counters the constructor relies on. inactiveTabColor starts
   * as the same Color object as faceColor, so inactive tabs match the face color until one of them
   * is set.
   */
  public void initDefaults()
  {
    this.activatedIndex = -1;
    this.selectOnShow = true;
    this.faceColor = new Color(192, 192, 192);
    this.darkShadowColor = new Color(40, 40, 40);
    this.cornerSize = 2;
    this.tabStyle = 2;
    this.debugLevel = 0;
    this.focusColor = new Color(0, 0, 0);
    this.tabPadding = 1;
    this.iconGap = 2;
    this.inactiveTabColor = this.faceColor;
    this.inactiveTextColor = new Color(0, 0, 0);
    this.tabInset = 1;
    this.margin = 1;
    this.borderWidth = 2;
    this.tabSpacing = 0;
    this.stripExtent = 0;
    this.tabCount = 0;
    this.tabPlacement = 0;
    this.maxTabsPerRow = 0;
    this.lightShadowColor = new Color(255, 255, 255);
  }
  
  public void setSelectOnShow(boolean set)
  {
    this.selectOnShow = set;
  }
  
  public void setFaceColor(Color newColor)
  {
    this.faceColor = newColor;
    repaintAll();
  }
  
  public void setDarkShadowColor(Color newColor)
  {
    this.darkShadowColor = newColor;
    repaintAll();
  }
  
  /**
   * Size-affecting setters call doLayout before repaintAll, so the tab records hold positions for
   * the new value when painting runs; color-only setters just repaint.
   */
  public void setCornerSize(int newSize)
  {
    this.cornerSize = newSize;
    
    doLayout();
    repaintAll();
  }
  
  public void setTabStyle(int newStyle)
  {
    this.tabStyle = newStyle;
    doLayout();
    repaintAll();
  }
  
  public void setDebugLevel(int newLevel)
  {
    this.debugLevel = newLevel;
  }
  
  public void setFocusColor(Color newColor)
  {
    this.focusColor = newColor;
    repaintAll();
  }
  
  public void setTabPadding(int newSize)
  {
    this.tabPadding = newSize;
    doLayout();
    repaintAll();
  }
  
  public void setIconGap(int newSize)
  {
    this.iconGap = newSize;
    doLayout();
    repaintAll();
  }
  
  public void setInactiveTabColor(Color newColor)
  {
    this.inactiveTabColor = newColor;
    repaintAll();
  }
  
  public void setInactiveTextColor(Color newColor)
  {
    this.inactiveTextColor = newColor;
    repaintAll();
  }
  
  public void setTabInset(int newSize)
  {
    this.tabInset = newSize;
    doLayout();
    repaintAll();
  }
  
  public void setMargin(int newSize)
  {
    this.margin = newSize;
    doLayout();
    repaintAll();
  }
  
  public void setBorderWidth(int newWidth)
  {
    this.borderWidth = newWidth;
    doLayout();
    repaintAll();
  }
  
  public void setTabSpacing(int newSpacing)
  {
    this.tabSpacing = newSpacing;
    doLayout();
    repaintAll();
  }
  
  /**
   * Switching between horizontal (0, 1) and vertical (2, 3) placement changes which layout runs
   * and which strip field is refreshed; the other strip field keeps its earlier value.
   */
  public void setTabPlacement(int newPlacement)
  {
    this.tabPlacement = newPlacement;
    doLayout();
    repaintAll();
  }
  
  /**
   * 0 turns wrapping off. A positive value also turns on the 2-pixel offsets and the free-space
   * spreading in the layouts.
   */
  public void setMaxTabsPerRow(int tabsPerRow)
  {
    this.maxTabsPerRow = tabsPerRow;
    doLayout();
    repaintAll();
  }
  
  public void setLightShadowColor(Color newColor)
  {
    this.lightShadowColor = newColor;
    repaintAll();
  }
  
  /**
   * Listeners are chained through EventMulticaster, so several can be added and handleTabEvent
   * calls the combined listener.
   */
  public synchronized void addTabListener(TabSelectListener l)
  {
    this.listener = EventMulticaster.add(this.listener, l);
  }
  
  /**
   * Hands a new TabEvent to the panel's own event dispatch; processEvent below recognises it by
   * type.
   */
  private void postTabEvent(String text)
  {
    dispatchEvent(new TabEvent(this, text));
  }
  
  /**
   * TabEvent instances go to handleTabEvent and not to the superclass; all other events take the
   * normal path.
   */
  public void processEvent(AWTEvent e)
  {
    if ((e instanceof TabEvent))
    {
      handleTabEvent((TabEvent)e);
      return;
    }
    super.processEvent(e);
  }
  
  public void handleTabEvent(TabEvent event)
  {
    if (this.listener != null) {
      this.listener.onTabSelect(event);
    }
  }
  
  /**
   * The name serves as both the card id and the label, and the tab gets no image.
   */
  public Component add(String name, Component c)
  {
    return addTab(name, name, null, c);
  }
  
  /**
   * Records a tab with the panel's font, name as label and image as both the selected and hover
   * image, then adds p as the card keyed by id. A null p still creates a tab but no card, and null
   * is returned.
   */
  public synchronized Component addTab(String id, String name, Image image, Component p)
  {
    NodeLayoutInfo tab = new NodeLayoutInfo(this);
    tab.parent = p;
    tab.name = id;
    tab.setFont(getFont());
    tab.setLabel(name);
    tab.setImage(image);
    tab.setHoverImage(image);
    // Doubles the capacity when full and copies the old entries; the 33rd tab grows the array from
    // 32 to 64.
    if (this.tabCapacity < this.tabCount + 1)
    {
      this.tabCapacity *= 2;
      NodeLayoutInfo[] a = new NodeLayoutInfo[this.tabCapacity];
      for (int j = 0; j < this.tabs.length; j++) {
        a[j] = this.tabs[j];
      }
      this.tabs = a;
    }
    this.tabs[(this.tabCount++)] = tab;
    // Invalidation marks the container for a new layout, which measures the new tab.
    invalidate();
    if (p == null) {
      return null;
    }
    return super.add(id, p);
  }
  
  /**
   * Removes the tab at i, shifting later tabs down one slot and clearing the last one. If it was
   * selected, the selection is cleared without showing another card. Its component, if any, is
   * removed from the layout manager and from the container.
   */
  public synchronized void remove(int i)
  {
    if ((i < 0) || (i >= this.tabCount))
    {
      warn("TabPanel: remove passed invalid value");
      return;
    }
    NodeLayoutInfo tab = this.tabs[i];
    if (tab == this.selectedTab)
    {
      this.selectedTab = null;
      this.activatedIndex = -1;
    }
    for (int j = i; j < this.tabCount - 1; j++) {
      this.tabs[j] = this.tabs[(j + 1)];
    }
    this.tabs[(this.tabCount - 1)] = null;
    this.tabCount -= 1;
    invalidate();
    LayoutManager mgr = getLayout();
    if ((mgr != null) && (tab.parent != null)) {
      mgr.removeLayoutComponent(tab.parent);
    }
    if (tab.parent != null) {
      super.remove(getComponentZOrder(tab.parent)); // the child's place among the components
    }
  }
  
  /**
   * A component that belongs to a tab removes the whole tab. Any other child of this panel is
   * removed directly, and a component with another parent is ignored.
   */
  public synchronized void remove(Component comp)
  {
    for (int j = 0; j < this.tabCount; j++) {
      if (this.tabs[j].parent == comp)
      {
        remove(j);
        return;
      }
    }
    if (comp.getParent() == this) {
      super.remove(getComponentZOrder(comp));
    }
  }
  
  /**
   * Selects by array position. Out-of-range values, including any index when there are no tabs,
   * only log a warning.
   */
  public synchronized void showTab(int tab, boolean post)
  {
    if ((tab < 0) || (tab >= this.tabCount))
    {
      warn("TabPanel: showPage passed invalid value");
      return;
    }
    setSelectedTab(this.tabs[tab], post);
  }
}
