package unnamed;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Rows and columns are addressed two ways: an absolute index into rowList or columnList, used by
 * most internal methods, and an area code plus an offset inside that area (0 leading, 1
 * scrollable, 2 trailing), used by the public methods and in posted events; toRowIndex,
 * toColumnIndex, getRowIndex and getColumnIndex convert between the two.
 */
public class Grid extends MeterBase
{

    /**
     * One resource table shared by every Grid; the constructor stores it in super.defaults, and
     * getRowValue looks resource names up in it.
     */
    public static TreeColumnBase gridDefaults;
    /**
     * Area-relative row chosen by resource code 104 in setSubValues; -1 means no single row, and
     * setSubValues resets it to -1 when it finishes.
     */
    public int selectedRow;
    /**
     * When true, row resources change rowDefaultValues, the template for rows created later,
     * instead of existing rows; reset after each setSubValues.
     */
    public boolean toRowDefaults;
    /**
     * Staged height for code 106; applyRowValues treats 0 or less as hiding the row.
     */
    public int rowHeight;
    /**
     * Inclusive end of a row range for setSubValues; the range is used only when rowRangeStart is
     * also not -1.
     */
    public int rowRangeEnd;
    public int rowRangeStart;
    public int rowSizePolicy;
    /**
     * Stride through the chosen rows in setSubValues, so 2 touches every other row; values below 1
     * are refused with a warning.
     */
    public int rowStep;
    /**
     * Area for row selectors in setSubValues; 4 is mapped to the scrollable area 1.
     */
    public int rowType;
    public Object rowData;
    /**
     * Column counterpart of selectedRow, set by code 124 and reset to -1 after setSubValues.
     */
    public int selectedColumn;
    public boolean toColumnDefaults;
    /**
     * Inclusive end of a column range, used only together with columnRangeStart.
     */
    public int columnRangeEnd;
    public int columnRangeStart;
    public int columnSizePolicy;
    public int columnStep;
    public int columnType;
    /**
     * Staged width for code 132; applyColumnValues treats 0 or less as hiding the column.
     */
    public int columnWidth;
    public Object columnData;
    /**
     * Staging style: setSubValues writes cell resource values into it and copyStyleValues copies
     * the masked fields from it into real cell or column styles.
     */
    public GridStyle cellStyle;
    /**
     * When true, cell style resources go to column styles or to defaultCellStyle rather than to
     * existing cells.
     */
    public boolean toCellDefaults;
    public Image cellImage;
    public String cellText;
    public boolean cellChecked;
    /**
     * Pixel size stored with cellImage, worked out by prepareCellValues before the image is handed
     * to cells.
     */
    public int cellImageWidth;
    public int cellImageHeight;
    /**
     * Last leftColumn - leftFixedCount reported by event 5013 from layoutHorizontal; a new event
     * is posted only when this offset changes.
     */
    public int lastRowStart;
    /**
     * Last topRow - headingRowCount reported by event 5012 from layoutVertical.
     */
    public int lastColStart;
    /**
     * Style given to new cells whose column has no style of its own; the font, colour and
     * background setters replace it with a new object rather than changing it, so cells already
     * holding the old object keep their look.
     */
    public GridStyle defaultCellStyle;
    /**
     * Template that createColumn hands to each new Column; code 132, 128 and 131 resources change
     * it when toColumnDefaults is set.
     */
    public ValueFormat columnDefaults;
    /**
     * Template that createRow hands to each new Row; changed by row resources when toRowDefaults
     * is set.
     */
    public CellBase rowDefaultValues;
    /**
     * Optional Measurer consulted by addRows; set through setLayoutPolicy.
     */
    public Measurer layoutPolicy;
    /**
     * Anchor and current end of a range selection as absolute indices; -1 means no range is in
     * progress.
     */
    public int anchorColumn;
    public int anchorRow;
    public int dragColumn;
    public int dragRow;
    /**
     * Whether selectRangeBetween selects (true) or deselects (false) the cells it sweeps; a press
     * on an already selected cell under policy 5 clears it so the drag deselects.
     */
    public boolean dragLocked;
    /**
     * Created only when ImageUtil.platformId() is 1; a 1x1 child that takes keyboard focus when
     * editing ends and forwards key and focus events to the same listeners.
     */
    public Canvas cursorCanvas;
    public Scrollbar horizontalScrollbar;
    public Scrollbar verticalScrollbar;
    /**
     * The one text field used for every in-place edit; startEditing moves, fills, shows and hides
     * it.
     */
    public TextField cellEditor;
    /**
     * Gates the focus outline in paintContent; only initialised to false in the code shown.
     */
    public boolean editing;
    /**
     * True between the start of an edit (startEditing 2 or 5) and its commit or cancel (3 or 4);
     * while true the editor follows the focused cell.
     */
    public boolean cellEditing;
    /**
     * 0 idle, 1 dragging a selection (set by a press in handleMouse), 2 dragging a row or column
     * edge to resize.
     */
    public int mouseState;
    /**
     * Returned directly by preferredSize(); layout fills it when an axis sizes to fit, and the
     * visible rows and columns settings fill it when set.
     */
    public Dimension preferredSize;
    /**
     * Set by layoutHorizontal when a single scrollable column is wider than the view, so the grid
     * scrolls that column by pixels; cell positions are then shifted left by
     * horizontalScrollOffset.
     */
    public boolean scrolledHorizontally;
    public int horizontalScrollOffset;
    /**
     * Last cursor set by setCursorType: 0 default, 1 column resize, 2 row resize.
     */
    public int cursorType;
    /**
     * Mirrors whether cellEditor is shown so setVisible is called only on a change.
     */
    public boolean editorHidden;
    /**
     * True while resizing a row, which draws a horizontal drag line at the pointer's y; false for
     * a column and a vertical line at x.
     */
    public boolean draggingVertically;
    /**
     * Set when a row span changes; from then on paintContent no longer skips zero-height rows.
     */
    public boolean spanChanged;
    /**
     * Recursion depth of the layoutVertical/layoutHorizontal pair; each calls the other when a
     * scrollbar appears or disappears, and the depth check stops the exchange.
     */
    public int layoutDepth;
    /**
     * Set by updateLayout while layout is frozen; setLayoutFrozen(false) runs the deferred layout.
     */
    public boolean columnLayoutPending;
    public boolean rowLayoutPending;
    /**
     * Set by markLayoutDirty so recalcVisiblePositions renumbers visible positions on next use
     * instead of on every call.
     */
    public boolean columnPositionsDirty;
    public boolean rowPositionsDirty;
    public boolean rowPositionsTouched;
    /**
     * Cell whose edge is being dragged during a resize, recorded at press time and read back at
     * release.
     */
    public int pressedRow;
    public int pressedColumn;
    /**
     * Coordinate of the XOR drag line currently on screen, or -1 when none is drawn.
     */
    public int dragLinePosition;
    /**
     * Last press position and time; a second press on the same cell within 500 ms becomes a double
     * click.
     */
    public int lastClickRow;
    public int lastClickColumn;
    public long lastClickTime;
    /**
     * Absolute position of the focused cell; -1 in either half means nothing is focused.
     */
    public int focusedRow;
    public int focusedColumn;
    public ObjectVector rowList;
    public ObjectVector columnList;
    /**
     * Nine areas in row-major order: 0-2 top band, 3-5 middle band, 6-8 bottom band, and within
     * each band left, middle, right; region 4 is the scrollable centre.
     */
    public GridRegion[] regions;
    /**
     * Absolute index of the row selected last and the number of selected rows; they let
     * selectCells and getSelectedCells skip a full scan when at most one row is selected.
     */
    public int selectionStartRow;
    public int selectedCount;
    public GridEventHandler eventHandler;
    /**
     * Head of the listener chain built by EventMulticaster.add and called by fireGridEvent.
     */
    public EventListener2 eventListener;
    /**
     * In findResizeHandle this flag enables column-edge handles; a released column resize below 6
     * px is raised to 6 when it is false.
     */
    public boolean columnResizable;
    /**
     * In findResizeHandle this flag enables the column-edge handle search.
     */
    public boolean rowResizable;
    /**
     * A released row resize below 6 px is raised to 6 when this is false.
     */
    public boolean rowMovable;
    /**
     * In findResizeHandle this flag enables the row-edge handle search.
     */
    public boolean columnMovable;
    /**
     * Together with selection policy 2, makes addNotify select the first scrollable row.
     */
    public boolean gridVisible;
    /**
     * Fill colour for the gaps between fixed and scrolling bands and for the empty space after the
     * last cell inside the middle bands.
     */
    public Color gridBackground;
    /**
     * Rows pinned to the bottom band; never set below footerColumnCount.
     */
    public int bottomFixedCount;
    /**
     * Height of the gap drawn above the bottom band.
     */
    public int bottomFixedHeight;
    /**
     * Bevel colour for regions whose bit is set in selectionMask.
     */
    public Color selectionBackground;
    public int scrollableColumns;
    /**
     * Above 0 prints layout and setValues traces; above 1 also prints paint and repaint traces.
     */
    public int debugLevel;
    /**
     * Number of columns in the trailing (right) column area.
     */
    public int rightFixedFooterCount;
    /**
     * Number of rows in the trailing (footer) row area.
     */
    public int footerColumnCount;
    /**
     * When both border widths are positive, prepareCellValues uses bottomBorderWidth as the cell
     * image width and topBorderWidth as its height instead of measuring the image.
     */
    public int topBorderWidth;
    public int bottomBorderWidth;
    /**
     * Number of columns in the leading (heading) column area.
     */
    public int leftFixedCount;
    /**
     * Number of rows in the leading (heading) row area.
     */
    public int headingRowCount;
    /**
     * Number of hidden columns; while 0, visible and absolute positions are the same and the
     * conversions skip all work.
     */
    public int hiddenColumnCount;
    public int hiddenRowCount;
    public Color lineColor;
    /**
     * When true the focus outline covers the whole focused row; when false only the focused cell.
     */
    public boolean showGridLines;
    /**
     * Passed to cells as PaintContext.lineMode.
     */
    public int selectionMode;
    /**
     * Nonzero makes layoutHorizontal size the columns to fit instead of scrolling them.
     */
    public int verticalSizePolicy;
    /**
     * With verticalSizePolicy, decides whether the horizontal scrollbar stays shown when not
     * needed (both 0).
     */
    public int horizontalSizePolicy;
    public boolean scrollWithData;
    /**
     * While true, layout requests are recorded as pending and repaints are skipped.
     */
    public boolean layoutFrozen;
    /**
     * Columns pinned to the left band; never set below leftFixedCount.
     */
    public int leftFixedColumns;
    /**
     * Width of the gap drawn right of the left band.
     */
    public int leftFixedWidth;
    public Color headingBackground;
    public Color headingForeground;
    public Color headingSelectedBackground;
    public int headingFontSize;
    public Color footerBackground;
    public int rightFixedColumns;
    public int rightFixedWidth;
    /**
     * Number of rows in the scrollable row area.
     */
    public int scrollableRows;
    /**
     * Extra space reserved beside each scrollbar when working out the room left for cells.
     */
    public int bottomMargin;
    public int scrollbarSize;
    /**
     * Absolute index of the first column shown in the middle band; layoutHorizontal clamps it.
     */
    public int leftColumn;
    /**
     * Absolute index of the first row shown in the middle band; layoutVertical clamps it.
     */
    public int topRow;
    /**
     * Selection behaviour: 0 none, 1 one row that toggles, 2 always one row, 3 several rows, 4 and
     * 5 cell ranges, with 5 selecting whole rows between the range's ends.
     */
    public int selectionPolicy;
    public Color selectionBackgroundColor;
    public Color selectionForeground;
    /**
     * One bit per region index; a set bit gives that region the highlighted bevel colours. 511
     * sets all nine bits.
     */
    public int selectionMask;
    /**
     * Inset width on each side of every region, also the bevel width, so each band loses twice
     * this value.
     */
    public int cellSpacing;
    /**
     * Swaps the two bevel colours of highlighted regions.
     */
    public int alignment;
    public String headingText;
    public String widthText;
    public Color toggleFaceColor;
    public Color toggleDarkColor;
    public Color toggleMarkColor;
    public int toggleSize;
    public Color toggleLightColor;
    /**
     * Rows pinned to the top band; never set below headingRowCount.
     */
    public int topFixedCount;
    /**
     * Height of the gap drawn below the top band.
     */
    public int topFixedHeight;
    public Color gridTextColor;
    /**
     * Passed to GridStyle.updateSize whenever a style's size is recomputed.
     */
    public boolean fontChanged;
    public Object userData;
    /**
     * Nonzero makes layoutVertical size the rows to fit instead of scrolling them.
     */
    public int horizontalSizeMode;
    public int visibleColumnsSetting;
    public int visibleRowsSetting;
    /**
     * With horizontalSizeMode, decides whether the vertical scrollbar stays shown when not needed
     * (both 0).
     */
    public int columnSizeMode;

    /**
     * Static and synchronized so the shared table is created once even when grids are built on
     * several threads.
     */
    private static synchronized void createSharedDefaults()
    {
        if(gridDefaults != null)
            return;
        gridDefaults = new TreeColumnBase();
    }

    public Grid()
    {
        // initDefaults must run before any style or layout field is read, and the font must be set
        // before defaultCellStyle is built from getFont().
        createSharedDefaults();
        super.defaults = gridDefaults;
        initDefaults();
        setMeterFont(new Font("Helvetica", Font.PLAIN, 12));
        setOffscreen(true);
        selectedRow = -1;
        toRowDefaults = false;
        rowRangeEnd = -1;
        rowRangeStart = -1;
        rowStep = 1;
        rowType = 4;
        rowDefaultValues = new CellBase();
        selectedColumn = -1;
        toColumnDefaults = false;
        columnRangeEnd = -1;
        columnRangeStart = -1;
        columnStep = 1;
        columnType = 4;
        columnDefaults = new ValueFormat();
        cellStyle = new GridStyle();
        toCellDefaults = false;
        // Built from the component's current font and colours so cells created before any style
        // resource look like the component.
        defaultCellStyle = new GridStyle(getFont(), getForeground(), getBackground());
        defaultCellStyle.updateSize(fontChanged);
        cursorType = 0;
        editing = false;
        focusedRow = -1;
        focusedColumn = -1;
        spanChanged = false;
        lastRowStart = 0;
        lastColStart = 0;
        preferredSize = new Dimension(100, 100);
        editorHidden = true;
        mouseState = 0;
        cellEditing = false;
        scrolledHorizontally = false;
        horizontalScrollOffset = 0;
        layoutDepth = 0;
        columnLayoutPending = false;
        rowLayoutPending = false;
        columnPositionsDirty = false;
        rowPositionsDirty = false;
        rowPositionsTouched = false;
        anchorRow = -1;
        anchorColumn = -1;
        dragRow = -1;
        dragColumn = -1;
        dragLocked = true;
        lastClickRow = -1;
        lastClickColumn = -1;
        lastClickTime = 0L;
        selectionStartRow = -1;
        selectedCount = 0;
        rowList = new ObjectVector();
        columnList = new ObjectVector();
        // Every region exists up front, so layout and paint never meet a null region; empty ones
        // just have zero size.
        regions = new GridRegion[9];
        for(int i = 0; i < 9; i++)
            regions[i] = new GridRegion();

        horizontalScrollbar = new SafeScrollbar(Scrollbar.HORIZONTAL, 0, 50, 0, 100);
        horizontalScrollbar.setBackground(new Color(192, 192, 192));
        verticalScrollbar = new SafeScrollbar(Scrollbar.VERTICAL, 0, 50, 0, 100);
        verticalScrollbar.setBackground(new Color(192, 192, 192));
        cellEditor = new TextField();
        // These three children are always present; updateLayout skips placing embedded components
        // while the child count is exactly 3.
        add(horizontalScrollbar);
        add(verticalScrollbar);
        add(cellEditor);
        // Scrollbars stay hidden until a layout pass decides they are needed.
        horizontalScrollbar.setVisible(false);
        verticalScrollbar.setVisible(false);
        cellEditor.setVisible(false);
        // First layout with no rows or columns, so regions hold valid, empty values before any
        // paint.
        updateLayout(0);
        if(ImageUtil.platformId() == 1)
        {
            cursorCanvas = new Canvas();
            cursorCanvas.setBounds(0, 0, 1, 1);
            cursorCanvas.setBackground(new Color(0, 0, 0));
            add(cursorCanvas);
        }
        // One handler gets mouse, motion, focus, key, editor action and scrollbar events;
        // cellEditor and cursorCanvas must exist before these calls because the overridden
        // addKeyListener and addFocusListener forward to them.
        eventHandler = new GridEventHandler(this);
        addMouseListener(eventHandler);
        addMouseMotionListener(eventHandler);
        addFocusListener(eventHandler);
        addKeyListener(eventHandler);
        cellEditor.addActionListener(eventHandler);
        horizontalScrollbar.addAdjustmentListener(eventHandler);
        verticalScrollbar.addAdjustmentListener(eventHandler);
    }

    /**
     * Keys go to whichever of the grid, the editor or the platform-1 canvas has focus, so one
     * listener is registered on all of them.
     */
    public void addKeyListener(KeyListener keylistener)
    {
        super.addKeyListener(keylistener);
        cellEditor.addKeyListener(keylistener);
        if(ImageUtil.platformId() == 1)
            cursorCanvas.addKeyListener(keylistener);
    }

    public void removeKeyListener(KeyListener keylistener)
    {
        super.removeKeyListener(keylistener);
        cellEditor.removeKeyListener(keylistener);
        if(ImageUtil.platformId() == 1)
            cursorCanvas.removeKeyListener(keylistener);
    }

    /**
     * Focus may sit on the editor or on the canvas, so focus listeners are registered on those as
     * well as on the grid.
     */
    public void addFocusListener(FocusListener focuslistener)
    {
        super.addFocusListener(focuslistener);
        cellEditor.addFocusListener(focuslistener);
        if(ImageUtil.platformId() == 1)
            cursorCanvas.addFocusListener(focuslistener);
    }

    public void removeFocusListener(FocusListener focuslistener)
    {
        super.removeFocusListener(focuslistener);
        cellEditor.removeFocusListener(focuslistener);
        if(ImageUtil.platformId() == 1)
            cursorCanvas.removeFocusListener(focuslistener);
    }

    /**
     * Once the component is connected to a peer, a grid with policy 2 starts with its first
     * scrollable row selected (offset 0), without posting a selection event.
     */
    public void addNotify()
    {
        super.addNotify();
        if(selectionPolicy == 2 && gridVisible)
        {
            if(scrollableRows > 0)
                selectRow(0, false);
        }
    }

    /**
     * Paints the cells of all nine regions that meet the update rectangle, then fills the non-cell
     * areas: band gaps in gridBackground, space past the grid in the component background, and
     * empty space past the last middle column or row in gridBackground.
     */
    public synchronized void paintContent(Graphics g, Rectangle rectangle)
    {
        if(g == null)
            return;
        PaintContext paintInfo = new PaintContext();
        Dimension dim = getSize();
        Rectangle regionUpdate = new Rectangle();
        Rectangle clipping = new Rectangle();
        // Six slots cover the most rectangles one fill pass needs: four band gaps, or two outer
        // leftovers, or three plus three empty areas.
        Rectangle borderRect[] = new Rectangle[6];
        for(int m = 0; m < 6; m++)
            borderRect[m] = new Rectangle();

        // Painting goes ahead while frozen; only a warning is logged.
        if(layoutFrozen)
            warn("paint() - layout frozen is True during redraw");
        int spacing = cellSpacing;
        if(debugLevel > 1)
            System.out.println("Grid: paint x " + rectangle.x + " y " + rectangle.y + " w " + rectangle.width + " h " + rectangle.height);
        if(rectangle.width == 0 || rectangle.height == 0)
            return;
        // Phase 1 redraws the XOR drag line at its last position without moving it, so a line
        // present before painting is toggled here and toggled back by the matching call at the
        // end.
        updateDragFeedback(0, 1);
        for(int region = 0; region < 9; region++)
        {
            if(debugLevel > 1)
                System.out.println("Grid: paint region " + region + " phase 0");
            if(regions[region].width == 0 || regions[region].height == 0)
                continue;
            regionUpdate.x = regions[region].x;
            regionUpdate.y = regions[region].y;
            regionUpdate.width = regions[region].width;
            regionUpdate.height = regions[region].height;
            // A clipResult of 0 is treated throughout as no overlap with the update rectangle.
            if(ImageUtil.clipResult(rectangle, regionUpdate) == 0)
                continue;
            if(debugLevel > 1)
                System.out.println("Grid: paint region " + region + " phase 1");
            // Shrink to the region interior; the spacing border around it holds the bevel.
            regionUpdate.x += spacing;
            regionUpdate.width -= spacing * 2;
            regionUpdate.y += spacing;
            regionUpdate.height -= spacing * 2;
            // The bevel is drawn only when spacing is positive and the clip test of the interior
            // gives anything but 1.
            if(ImageUtil.clipResult(rectangle, regionUpdate) != 1 && spacing > 0)
            {
                Color blockColor1;
                Color blockColor2;
                // Bit n of selectionMask belongs to region n; for example mask 16 highlights only
                // the centre region 4.
                if((selectionMask & 1 << region) > 0)
                {
                    if(alignment == 0)
                    {
                        blockColor1 = gridTextColor;
                        blockColor2 = selectionBackground;
                    } else
                    {
                        blockColor2 = gridTextColor;
                        blockColor1 = selectionBackground;
                    }
                } else
                {
                    blockColor1 = getBackground();
                    blockColor2 = getBackground();
                }
                ImageUtil.drawBevel(g, regions[region].x, regions[region].y, regions[region].width, regions[region].height, spacing, blockColor1, blockColor2);
            }
            regionUpdate.x += spacing;
            int rowPos = 0;
            if(debugLevel > 1)
                System.out.println("Grid: paint region " + region + " phase 2");
            // rowPos and colPos are pixel offsets of the current cell from the region's interior
            // origin, built up from row heights and column widths.
            for(int rowIndex = regions[region].firstRow; rowIndex < regions[region].firstRow + regions[region].rowCount; rowIndex++)
            {
                int rh = getRowHeight(rowIndex);
                // Zero-height rows are hidden rows and are skipped, unless a span has changed.
                if(rh == 0 && !spanChanged)
                    continue;
                int colPos = 0;
                for(int colIndex = regions[region].firstColumn; colIndex < regions[region].firstColumn + regions[region].columnCount; colIndex++)
                {
                    regionUpdate.x = regions[region].x + spacing + colPos;
                    regionUpdate.y = regions[region].y + spacing + rowPos;
                    if(scrolledHorizontally)
                        regionUpdate.x -= horizontalScrollOffset;
                    regionUpdate.width = getColumnWidth(colIndex);
                    regionUpdate.height = rh;
                    // colPos is advanced before the null check below, so a missing cell does not
                    // shift later columns left.
                    colPos += regionUpdate.width;
                    Cell cell = getCell(rowIndex, colIndex);
                    if(cell == null)
                        continue;
                    boolean wrapping = false;
                    boolean clipped = false;
                    // A wrapping cell is covered by a span from a row above, a clipped one by a
                    // span from a column to the left; each covered area is drawn only once, from
                    // the region's first row or first column, where getCellLocation walks back to
                    // the owning cell.
                    if(cell.isWrapping())
                    {
                        if(rowIndex != regions[region].firstRow)
                            continue;
                        wrapping = true;
                        if(colIndex == regions[region].firstColumn)
                            clipped = true;
                    }
                    if(cell.isClipped())
                    {
                        if(colIndex != regions[region].firstColumn)
                            continue;
                        clipped = true;
                    }
                    int renderRow = rowIndex;
                    int renderCol = colIndex;
                    GridStyle style = cell.getStyle();
                    // For spanned cells the drawing rectangle moves to the owner's origin and
                    // takes the size of the whole span; for example a cell wrapped under an owner
                    // one row up with height 20 is drawn 20 px higher, at the owner's full span
                    // size.
                    if(wrapping || clipped || style.rowSpan > 0 || style.columnSpan > 0)
                    {
                        CellLocation cellLocation;
                        if((cellLocation = getCellLocation(rowIndex, colIndex, regionUpdate, clipped, wrapping)) == null)
                            continue;
                        renderRow = cellLocation.row;
                        renderCol = cellLocation.column;
                        Dimension dimension;
                        if((dimension = cellSpanSize(renderRow, renderCol)) != null)
                        {
                            regionUpdate.width = dimension.width;
                            regionUpdate.height = dimension.height;
                        }
                    }
                    if(regionUpdate.width == 0 || regionUpdate.height == 0)
                        continue;
                    clipping.x = regionUpdate.x;
                    clipping.y = regionUpdate.y;
                    clipping.width = regionUpdate.width;
                    clipping.height = regionUpdate.height;
                    // Trim the cell rectangle to the region interior so partly scrolled cells
                    // don't draw over neighbouring regions.
                    regions[region].adjustForSpacing(clipping, spacing);
                    if(clipping.width == 0 || clipping.height == 0 || ImageUtil.clipResult(rectangle, clipping) == 0)
                        continue;
                    Cell activeCell = getCell(renderRow, renderCol);
                    if(activeCell == null)
                        continue;
                    paintInfo.grid = this;
                    paintInfo.graphics = g;
                    paintInfo.clip = clipping;
                    paintInfo.bounds = regionUpdate;
                    paintInfo.lineMode = selectionMode;
                    paintInfo.lineColor = lineColor;
                    paintInfo.highlightBackground = selectionBackgroundColor;
                    paintInfo.highlightForeground = selectionForeground;
                    Row rowInfo = (Row)rowList.get(renderRow);
                    Column columnInfo = (Column)columnList.get(renderCol);
                    paintInfo.focusStyle = 0;
                    // With grid lines on, the focused row gets an outline whose style depends on
                    // the column's visible position: 1 for a single visible column, 2 first, 3
                    // last, 4 in between; with four visible columns, positions 0, 3 and 1 give
                    // styles 2, 3 and 4.
                    if(focusedRow == renderRow && showGridLines && editing)
                    {
                        recalcVisiblePositions(false);
                        int offset = columnInfo.getVisiblePosition();
                        int lastOffset = columnList.size() - hiddenColumnCount - 1;
                        if(offset == 0 && offset == lastOffset)
                            paintInfo.focusStyle = 1;
                        else
                        if(offset == 0)
                            paintInfo.focusStyle = 2;
                        else
                        if(offset == lastOffset)
                            paintInfo.focusStyle = 3;
                        else
                            paintInfo.focusStyle = 4;
                    }
                    // Without grid lines only the focused cell itself is outlined.
                    if(focusedRow == renderRow && focusedColumn == renderCol && !showGridLines && editing)
                        paintInfo.focusStyle = 1;
                    if(rowInfo.isSelected() || columnInfo.isSelected() || activeCell.isSelected())
                        paintInfo.selected = true;
                    else
                        paintInfo.selected = false;
                    // Under policy 4 the edited focused cell is drawn unselected.
                    if(selectionPolicy == 4 && editing && focusedRow == renderRow && focusedColumn == renderCol)
                        paintInfo.selected = false;
                    // Cells receive area-relative positions, the same form used in posted events.
                    paintInfo.rowType = getRowType(renderRow);
                    paintInfo.row = getRowIndex(paintInfo.rowType, renderRow);
                    paintInfo.columnType = getColumnType(renderCol);
                    paintInfo.column = getColumnIndex(paintInfo.columnType, renderCol);
                    paintCell(activeCell, paintInfo);
                }

                // Row offsets advance only for rows actually drawn, which is why hidden rows were
                // skipped above.
                rowPos += rh;
            }

        }

        if(debugLevel > 1)
            System.out.println("Grid: paint non-cell areas");
        // Gap right of the left band, only when the band has width and a gap width is set.
        int k = 0;
        if(regions[0].width > 0 && leftFixedWidth > 0)
        {
            borderRect[k].x = regions[0].width;
            borderRect[k].y = 0;
            borderRect[k].width = leftFixedWidth;
            borderRect[k].height = dim.height;
            k++;
        }
        // The right gap starts after the left band, its gap and the middle band; for example
        // widths 50, 4 and 300 put it at x 354.
        if(regions[2].width > 0 && rightFixedWidth > 0)
        {
            int xpos = 0;
            if(regions[0].columnCount > 0)
                xpos += regions[0].width + leftFixedWidth;
            if(regions[1].columnCount > 0)
                xpos += regions[1].width;
            borderRect[k].x = xpos;
            borderRect[k].y = 0;
            borderRect[k].width = rightFixedWidth;
            borderRect[k].height = dim.height;
            k++;
        }
        // Gap below the top band.
        if(regions[0].height > 0 && topFixedHeight > 0)
        {
            borderRect[k].x = 0;
            borderRect[k].y = regions[0].height;
            borderRect[k].width = dim.width;
            borderRect[k].height = topFixedHeight;
            k++;
        }
        // The bottom gap's y is the top band plus its gap plus the middle band.
        if(regions[6].height > 0 && bottomFixedHeight > 0)
        {
            borderRect[k].x = 0;
            int ypos = 0;
            if(regions[0].rowCount > 0)
                ypos += regions[0].height + topFixedHeight;
            if(regions[3].rowCount > 0)
                ypos += regions[3].height;
            borderRect[k].y = ypos;
            borderRect[k].width = dim.width;
            borderRect[k].height = bottomFixedHeight;
            k++;
        }
        g.setColor(gridBackground);
        for(int pos = 0; pos < k; pos++)
            if(ImageUtil.clipResult(rectangle, borderRect[pos]) != 0)
                g.fillRect(borderRect[pos].x, borderRect[pos].y, borderRect[pos].width, borderRect[pos].height);

        // Space right of and below everything the regions cover is filled with the component
        // background; for example a total width of 354 in a 400-wide component leaves a strip at x
        // 354, 46 wide.
        k = 0;
        int w = regions[1].width;
        if(regions[0].columnCount > 0)
            w += regions[0].width + leftFixedWidth;
        if(regions[2].columnCount > 0)
            w += rightFixedWidth + regions[2].width;
        if(w < dim.width)
        {
            borderRect[k].x = w;
            borderRect[k].y = 0;
            borderRect[k].width = dim.width - w;
            borderRect[k].height = dim.height;
            k++;
        }
        int h = regions[3].height;
        if(regions[0].rowCount > 0)
            h += regions[0].height + topFixedHeight;
        if(regions[6].rowCount > 0)
            h += bottomFixedHeight + regions[6].height;
        if(h < dim.height)
        {
            borderRect[k].x = 0;
            borderRect[k].y = h;
            borderRect[k].width = dim.width;
            borderRect[k].height = dim.height - h;
            k++;
        }
        g.setColor(getBackground());
        for(int pos = 0; pos < k; pos++)
            if(ImageUtil.clipResult(rectangle, borderRect[pos]) != 0)
                g.fillRect(borderRect[pos].x, borderRect[pos].y, borderRect[pos].width, borderRect[pos].height);

        // Inside the middle column regions (1, 4, 7), the area right of the last shown column is
        // filled; for example a region 302 wide with spacing 1 and columns totalling 200 gets a
        // fill 100 wide starting 201 px in.
        k = 0;
        if(regions[1].width > 0)
        {
            int pos = 0;
            for(int colIndex = regions[1].firstColumn; colIndex < regions[1].firstColumn + regions[1].columnCount; colIndex++)
                pos += getColumnWidth(colIndex);

            for(int idx = 1; idx < 9; idx += 3)
            {
                if(regions[idx].height <= 0 || pos >= regions[idx].width - spacing * 2)
                    continue;
                borderRect[k].x = regions[idx].x + spacing + pos;
                borderRect[k].y = regions[idx].y + spacing;
                borderRect[k].width = (regions[idx].x + regions[idx].width) - borderRect[k].x - spacing;
                borderRect[k].height = regions[idx].height - spacing * 2;
                k++;
            }

        }
        // Same for the middle row regions (3, 4, 5): the area below the last shown row inside the
        // interior is filled.
        if(regions[3].height > 0)
        {
            int pos = 0;
            for(int rowIndex = regions[3].firstRow; rowIndex < regions[3].firstRow + regions[3].rowCount; rowIndex++)
                pos += getRowHeight(rowIndex);

            for(int idx = 3; idx < 6; idx++)
            {
                if(regions[idx].width <= 0 || pos >= regions[idx].height - spacing * 2)
                    continue;
                borderRect[k].x = regions[idx].x + spacing;
                borderRect[k].y = regions[idx].y + spacing + pos;
                borderRect[k].width = regions[idx].width - spacing * 2;
                borderRect[k].height = (regions[idx].y + regions[idx].height) - borderRect[k].y - spacing;
                k++;
            }

        }
        g.setColor(gridBackground);
        for(int pos = 0; pos < k; pos++)
            if(ImageUtil.clipResult(rectangle, borderRect[pos]) != 0)
                g.fillRect(borderRect[pos].x, borderRect[pos].y, borderRect[pos].width, borderRect[pos].height);

        // Toggles the drag line back on over the freshly painted cells.
        updateDragFeedback(0, 1);
    }

    /**
     * Type 2 uses the predefined cursor 9 (S_RESIZE_CURSOR) for row edges, type 1 uses 11
     * (E_RESIZE_CURSOR) for column edges, anything else the default; setCursor is skipped when the
     * type is unchanged.
     */
    public void setCursorType(int i)
    {
        if(i == cursorType)
        {
            return;
        } else
        {
            if(i == 2)
                setCursor(Cursor.getPredefinedCursor(9));
            else if(i == 1)
                setCursor(Cursor.getPredefinedCursor(11));
            else
                setCursor(Cursor.getPredefinedCursor(0));
            cursorType = i;
            return;
        }
    }

    /**
     * Only acts during a resize drag (mouseState 2); the line is always 2 px thick.
     */
    public void updateDragFeedback(int xpos, int phase)
    {
        if(mouseState != 2)
        {
            return;
        } else
        {
            drawDragLine(xpos, 2, draggingVertically, phase);
            return;
        }
    }

    /**
     * Draws in XOR mode, so drawing the same rectangle twice erases it. Every phase first toggles
     * the old line; phase 0 then draws and remembers the new one, phase 1 leaves the old one
     * toggled, phase 2 forgets it.
     */
    public void drawDragLine(int xpos, int thickness, boolean vertical, int phase)
    {
        Graphics g = getGraphics();
        if(g == null)
            return;
        g.setColor(new Color(255, 255, 255));
        g.setXORMode(new Color(0, 0, 0));
        // The line stops short of visible scrollbars and their margins.
        int width = getSize().width;
        if(verticalScrollbar.isVisible())
            width -= scrollbarSize + bottomMargin;
        int height = getSize().height;
        if(horizontalScrollbar.isVisible())
            height -= scrollbarSize + bottomMargin;
        int oldPosition = dragLinePosition;
        if(vertical)
        {
            if(oldPosition != -1)
                g.fillRect(0, oldPosition, width, thickness);
        } else
        if(oldPosition != -1)
            g.fillRect(oldPosition, 0, thickness, height);
        if(phase == 0)
        {
            if(vertical)
            {
                // Positions past the edge are pulled back so the 2 px line stays visible; for
                // example width 400 and x 450 give 398.
                if(xpos > height)
                    xpos = height - 2;
                if(xpos < 0)
                    xpos = 0;
                g.fillRect(0, xpos, width, thickness);
            } else
            {
                if(xpos > width)
                    xpos = width - 2;
                if(xpos < 0)
                    xpos = 0;
                g.fillRect(xpos, 0, thickness, height);
            }
            dragLinePosition = xpos;
        } else
        if(phase == 2)
            dragLinePosition = -1;
        // Releases the Graphics obtained from getGraphics.
        g.dispose();
    }

    /**
     * Ignored: children are placed by layoutScrollbars and by updateVisibleComponents, not by a
     * layout manager.
     */
    public void setLayout(LayoutManager layoutmgr)
    {
    }

    /**
     * Always false, so only scrollbar visibility changes make the two layout passes call each
     * other.
     */
    public synchronized boolean canRelayout(boolean flag)
    {
        return false;
    }

    /**
     * Scrollbars are placed first because updateLayout reads their visibility to find the room
     * left for cells.
     */
    public synchronized void doLayout()
    {
        layoutScrollbars();
        updateLayout(0);
    }

    /**
     * The horizontal bar runs along the bottom and the vertical bar along the right, each
     * shortened by the other when it is visible; for example in 400x300 with bar size 15 and both
     * shown, they get (0,285,385,15) and (385,0,15,285). Lengths are kept at least 1.
     */
    public void layoutScrollbars()
    {
        int j = getSize().width;
        if(verticalScrollbar.isVisible())
            j -= scrollbarSize;
        if(j <= 0)
            j = 1;
        int k = getSize().height - scrollbarSize;
        horizontalScrollbar.setBounds(0, k, j, scrollbarSize);
        int i = getSize().height;
        if(horizontalScrollbar.isVisible())
            i -= scrollbarSize;
        if(i <= 0)
            i = 1;
        k = getSize().width - scrollbarSize;
        verticalScrollbar.setBounds(k, 0, scrollbarSize, i);
    }

    /**
     * Codes: 0 both axes, 1 and 2 columns, 3 and 4 rows; the odd code of each pair also updates
     * the preferred size. While frozen the request is only recorded as pending.
     */
    public synchronized void updateLayout(int i)
    {
        if(layoutFrozen)
        {
            if(i == 0 || i == 1 || i == 2)
                columnLayoutPending = true;
            if(i == 0 || i == 3 || i == 4)
                rowLayoutPending = true;
            return;
        }
        switch(i)
        {
        case 0:
            layoutVertical(true);
            layoutHorizontal(true);
            break;

        case 1:
            layoutHorizontal(true);
            break;

        case 2:
            layoutHorizontal(false);
            break;

        case 3:
            layoutVertical(true);
            break;

        case 4:
            layoutVertical(false);
            break;

        default:
            break;
        }
        // Embedded components exist only when more children than the two scrollbars and the editor
        // have been added.
        if(getComponentCount() != 3)
            updateVisibleComponents();
    }

    /**
     * Places each embedded component held by a cell inside the regions, then hides every embedded
     * child that was not placed this pass, such as those in scrolled-out cells.
     */
    public synchronized void updateVisibleComponents()
    {
        Hashtable itemHash = null;
        Rectangle cellSizePos = new Rectangle();
        Rectangle cellRect = new Rectangle();
        for(int i = 0; i < 9; i++)
        {
            int startRow = regions[i].firstRow;
            int endRow = startRow + regions[i].rowCount;
            int startColumn = regions[i].firstColumn;
            int endColumn = startColumn + regions[i].columnCount;
            for(int row = startRow; row < endRow; row++)
            {
                for(int column = startColumn; column < endColumn; column++)
                {
                    cellSizePos.x = 0;
                    cellSizePos.y = 0;
                    CellLocation loc;
                    // cellSizePos collects how far getCellLocation walked back to the owning cell;
                    // for a cell wrapped under an owner one row up of height 20, y becomes -20.
                    if((loc = getCellLocation(row, column, cellSizePos, true, true)) == null)
                        continue;
                    Cell curCell;
                    if((curCell = getCell(loc.row, loc.column)) == null)
                        continue;
                    EmbeddedComponent comp;
                    if((comp = (EmbeddedComponent)curCell.getComponent()) != null)
                    {
                        Rectangle regionRect;
                        if((regionRect = cellBounds(row, column, false)) == null)
                            continue;
                        Dimension spanSize;
                        if((spanSize = cellSpanSize(loc.row, loc.column)) == null)
                            continue;
                        GridStyle curStyle = curCell.getStyle();
                        // A spanning owner is reached from each covered cell, so the table records
                        // components already placed and each is laid out once.
                        if(itemHash == null)
                            itemHash = new Hashtable();
                        if(itemHash.get(comp) != null)
                            continue;
                        // The bounds start at the visited cell, move to the owner's origin by the
                        // collected offset, and are inset by the owner's borders; the span size
                        // gives the full extent.
                        regionRect.x += curStyle.leftBorderWidth + cellSizePos.x;
                        regionRect.y += curStyle.topBorderWidth + cellSizePos.y;
                        regionRect.width = spanSize.width - curStyle.leftBorderWidth - curStyle.rightBorderWidth;
                        regionRect.height = spanSize.height - curStyle.topBorderWidth - curStyle.bottomBorderWidth;
                        if(regionRect.width > 0 && regionRect.height > 0)
                        {
                            cellRect.x = regionRect.x;
                            cellRect.y = regionRect.y;
                            cellRect.width = regionRect.width;
                            cellRect.height = regionRect.height;
                            // cellRect is the part left visible inside the region; layoutComponent
                            // gets both the full and the visible rectangle.
                            regions[i].adjustForSpacing(cellRect, cellSpacing);
                            if(cellRect.width > 0 && cellRect.height > 0)
                            {
                                comp.layoutComponent(regionRect, cellRect);
                                itemHash.put(comp, comp);
                            }
                        }
                    }
                }

            }

        }

        int count = getComponentCount();
        for(int index = 0; index < count; index++)
        {
            Component c;
            if((c = getComponent(index)) instanceof EmbeddedComponent)
                if(itemHash != null && itemHash.containsKey((EmbeddedComponent) c))
                    c.setVisible(true);
                else
                    c.setVisible(false);
        }

    }

    /**
     * AWT's maximum includes the visible amount, so high + size lets the value run from low to
     * high; a page step moves one full view.
     */
    public void setScrollbarValues(Scrollbar sb, int value, int size, int low, int high)
    {
        if(ImageUtil.platformId() == 1)
            sb.setValues(value, size, low, high + size);
        else
            sb.setValues(value, size, low, high + size);
        sb.setBlockIncrement(size);
    }

    /**
     * Computes the top, middle and bottom row bands into regions 0-2, 3-5 and 6-8 (y, height,
     * first row, row count) and sets up the vertical scrollbar; topRow is clamped here.
     */
    public synchronized void layoutVertical(boolean updatePreferred)
    {
        boolean needRelayout = false;
        if(layoutDepth < 2)
            needRelayout = canRelayout(true);
        boolean topChanged = false;
        boolean fitToSize = false;
        boolean needScroll = false;
        int rows = rowList.size();
        int twInsets = cellSpacing * 2;
        Dimension gridBounds = getSize();
        int topFixedTemp = 0;
        // The top band is capped at all heading and scrollable rows, and the bottom band below at
        // what remains, so the bands never overlap.
        int topFixedTempCount = topFixedCount;
        if(topFixedTempCount > scrollableRows + headingRowCount)
            topFixedTempCount = scrollableRows + headingRowCount;
        if(topFixedTempCount > 0)
        {
            // Each non-empty band adds twice the spacing for its insets.
            topFixedTemp += twInsets;
            for(int j = 0; j < topFixedTempCount; j++)
                topFixedTemp += getRowHeight(j);

        }
        int bottomFixedTemp = 0;
        int bottomFixedTempCount = bottomFixedCount;
        if(topFixedTempCount + bottomFixedTempCount > rows)
            bottomFixedTempCount = rows - topFixedTempCount;
        int start = rows - bottomFixedTempCount;
        if(bottomFixedTempCount > 0)
        {
            bottomFixedTemp += twInsets;
            for(int i = start; i < rows; i++)
                bottomFixedTemp += getRowHeight(i);

        }
        // visTop becomes all vertical space not available to the middle band: top band and gap,
        // bottom band and gap, and the horizontal scrollbar; midTop is the y of the middle band.
        int visTop = 0;
        if(topFixedTempCount > 0)
            visTop += topFixedTemp + topFixedHeight;
        int midTop = visTop;
        if(bottomFixedTempCount > 0)
            visTop += bottomFixedTemp + bottomFixedHeight;
        if(horizontalScrollbar.isVisible())
            visTop += scrollbarSize + bottomMargin;
        int rowsHeight = 0;
        int firstFull = 0;
        int h = gridBounds.height - visTop;
        int midHeight;
        int midStart;
        int midRows;
        // Size-to-fit: the middle band shows every middle row and the preferred height becomes
        // everything added up.
        if(horizontalSizeMode != 0)
        {
            if(rows == topFixedTempCount + bottomFixedTempCount)
                midHeight = 0;
            else
                midHeight = twInsets;
            for(int index = topFixedTempCount; index < rows - bottomFixedTempCount; index++)
                midHeight += getRowHeight(index);

            midStart = topFixedTempCount;
            midRows = rows - topFixedTempCount - bottomFixedTempCount;
            fitToSize = true;
            rowsHeight = midHeight + visTop;
            if(debugLevel > 0)
                System.out.println("Grid: VertLayout SIZE_TO_FIT height");
        } else
        {
            // Fixed height: walk up from the last middle row until the rows no longer fit, which
            // gives the largest topRow that still fills the view. For h 100, spacing 1 and middle
            // rows 1-5 of 30 px, the sums 32, 62, 92, 122 stop at row 2, so rows 3-5 are the last
            // full page and topRow may not exceed 3.
            if(h < twInsets)
                h = 0;
            int wrk = twInsets;
            int lastRow = rows - bottomFixedTempCount - 1;
            int lastFull;
            for(lastFull = lastRow; lastFull >= topFixedTempCount; lastFull--)
            {
                wrk += getRowHeight(lastFull);
                if(wrk > h)
                    break;
            }

            // If even the last row alone is taller than the view, the loop stops on it and the
            // increment overshoots, so it is pulled back to the last row.
            if(++lastFull > lastRow)
                lastFull = lastRow;
            firstFull = lastFull;
            if(firstFull < topFixedTempCount)
                firstFull = topFixedTempCount;
            if(debugLevel > 0)
                System.out.println("Grid: VertLayout max scroll row " + lastFull);
            // Everything fits, so there is nothing to scroll and topRow is pinned to the first
            // middle row.
            if(firstFull == topFixedTempCount)
            {
                if(topRow != topFixedTempCount)
                {
                    topChanged = true;
                    topRow = topFixedTempCount;
                }
                midStart = topFixedTempCount;
                midHeight = h;
                midRows = rows - topFixedTempCount - bottomFixedTempCount;
                if(debugLevel > 0)
                    System.out.println("Grid: VertLayout everything fits");
            } else
            {
                // Keep topRow between the first middle row and the last-page start found above.
                if(topRow < topFixedTempCount)
                {
                    topChanged = true;
                    topRow = topFixedTempCount;
                    if(debugLevel > 0)
                        System.out.println("Grid: VertLayout scrolled < topRow");
                }
                if(topRow > firstFull)
                {
                    if(debugLevel > 0)
                        System.out.println("Grid: VertLayout scrolled > maxRow");
                    topChanged = true;
                    topRow = firstFull;
                }
                // Count rows from topRow until the view is filled; the last one counted may be
                // partly shown.
                wrk = twInsets;
                midRows = 0;
                for(int i = topRow; i < rows - bottomFixedTempCount; i++)
                {
                    midRows++;
                    wrk += getRowHeight(i);
                    if(wrk >= h)
                        break;
                }

                needScroll = true;
                midStart = topRow;
                midHeight = h;
            }
        }
        // The bottom band starts after the middle band and its gap.
        int bottomTop = midTop + midHeight;
        if(bottomFixedTempCount > 0)
            bottomTop += bottomFixedHeight;
        for(int i = 0; i < 3; i++)
        {
            regions[i].y = 0;
            regions[i].height = topFixedTemp;
            regions[i].firstRow = 0;
            regions[i].rowCount = topFixedTempCount;
        }

        for(int i = 3; i < 6; i++)
        {
            regions[i].y = midTop;
            regions[i].height = midHeight;
            regions[i].firstRow = midStart;
            regions[i].rowCount = midRows;
        }

        for(int i = 6; i < 9; i++)
        {
            regions[i].y = bottomTop;
            regions[i].height = bottomFixedTemp;
            regions[i].firstRow = start;
            regions[i].rowCount = bottomFixedTempCount;
        }

        if(debugLevel > 0)
        {
            System.out.println("Grid: VertLayout T y " + regions[0].y + " h " + regions[0].height + " r " + regions[0].firstRow + " nr " + regions[0].rowCount);
            System.out.println("Grid: VertLayout M y " + regions[3].y + " h " + regions[3].height + " r " + regions[3].firstRow + " nr " + regions[3].rowCount);
            System.out.println("Grid: VertLayout B y " + regions[6].y + " h " + regions[6].height + " r " + regions[6].firstRow + " nr " + regions[6].rowCount);
        }
        // Scrollbar values use visible positions so hidden rows take no room. In the example
        // above, with nothing hidden and topRow 1, the bar gets value 1, page 3, minimum 1 and
        // maximum 6, so it scrolls over 1 to 3.
        if(needScroll)
        {
            if(!verticalScrollbar.isVisible())
            {
                verticalScrollbar.setVisible(true);
                needRelayout = true;
            }
            if(debugLevel > 0)
                System.out.println("Grid: VertLayout set sb values");
            int maxPos = posToVisPos(firstFull, true);
            int size = (posToVisPos(rows - bottomFixedTempCount - 1, true) - maxPos) + 1;
            setScrollbarValues(verticalScrollbar, posToVisPos(topRow, true), size, posToVisPos(topFixedTempCount, true), maxPos);
        } else
        if(horizontalSizeMode == 0 && columnSizeMode == 0)
        {
            if(!verticalScrollbar.isVisible())
            {
                verticalScrollbar.setVisible(true);
                needRelayout = true;
            }
            if(debugLevel > 0)
                System.out.println("Grid: VertLayout vsb not needed but static");
            verticalScrollbar.setValues(0, 0, 0, 0);
        } else
        if(verticalScrollbar.isVisible())
        {
            verticalScrollbar.setVisible(false);
            needRelayout = true;
        }
        if(fitToSize && updatePreferred)
        {
            if(rowsHeight < 1)
                rowsHeight = 1;
            preferredSize.height = rowsHeight;
            if(debugLevel > 0)
                System.out.println("Grid: VertLayout Req h " + rowsHeight);
        }
        // A clamped topRow means different rows sit in the middle band, so that band is repainted.
        if(topChanged)
            invalidateArea(2, 0, 0);
        // Move or hide the editor to follow the focused cell after the band changed.
        startEditing(1, null);
        // Reported as a scrollable-row offset; lastColStart stops repeat events for the same
        // position.
        int shownRow = topRow - headingRowCount;
        if(shownRow != lastColStart)
        {
            lastColStart = shownRow;
            postGridEvent(5012, 1, shownRow, 4, 0, null, null);
        }
        // Showing or hiding this bar changes the width left for columns, so the column layout is
        // rerun; the depth check stops endless alternation.
        if(needRelayout)
        {
            if(layoutDepth > 2)
            {
                warn("VertLayout() - recursion error");
                return;
            }
            layoutDepth++;
            layoutHorizontal(updatePreferred);
            layoutDepth--;
            layoutScrollbars();
        }
    }

    /**
     * Column counterpart of layoutVertical: fills x, width, first column and column count of
     * regions 0,3,6 (left), 1,4,7 (middle) and 2,5,8 (right), clamps leftColumn and sets up the
     * horizontal scrollbar.
     */
    private synchronized void layoutHorizontal(boolean updatePreferred)
    {
        boolean needRelayout = false;
        if(layoutDepth < 2)
            needRelayout = canRelayout(false);
        boolean leftChanged = false;
        boolean fitToSize = false;
        boolean needScroll = false;
        int columns = columnList.size();
        int slop = cellSpacing * 2;
        Dimension gridBounds = getSize();
        int leftWidth = 0;
        int leftCount = leftFixedColumns;
        if(leftCount > scrollableColumns + leftFixedCount)
            leftCount = scrollableColumns + leftFixedCount;
        if(leftCount > 0)
        {
            leftWidth += slop;
            for(int j = 0; j < leftCount; j++)
                leftWidth += getColumnWidth(j);

        }
        int rightWidth = 0;
        int rightCount = rightFixedColumns;
        if(rightCount + leftCount > columns)
            rightCount = columns - leftCount;
        int start = columns - rightCount;
        if(rightCount > 0)
        {
            rightWidth += slop;
            for(int i = start; i < columns; i++)
                rightWidth += getColumnWidth(i);

        }
        int visLeft = 0;
        if(leftCount > 0)
            visLeft += leftWidth + leftFixedWidth;
        int midLeft = visLeft;
        if(rightCount > 0)
            visLeft += rightWidth + rightFixedWidth;
        if(verticalScrollbar.isVisible())
            visLeft += scrollbarSize + bottomMargin;
        int columnsWidth = 0;
        int firstFull = 0;
        int w2 = gridBounds.width - visLeft;
        int midWidth;
        int midStart;
        int midColumns;
        // verticalSizePolicy nonzero sizes the middle columns to fit and takes the preferred width
        // from them.
        if(verticalSizePolicy != 0)
        {
            if(columns == leftCount + rightCount)
                midWidth = 0;
            else
                midWidth = slop;
            for(int i = leftCount; i < columns - rightCount; i++)
                midWidth += getColumnWidth(i);

            midStart = leftCount;
            midColumns = columns - leftCount - rightCount;
            fitToSize = true;
            columnsWidth = midWidth + visLeft;
            if(debugLevel > 0)
                System.out.println("Grid: HorizLayout SIZE_TO_FIT width");
        } else
        {
            if(w2 < slop)
                w2 = 0;
            // visLeft is reused from here on as a running width of middle columns.
            visLeft = slop;
            int lastColumn = columns - rightCount - 1;
            int lastFull;
            for(lastFull = lastColumn; lastFull >= leftCount; lastFull--)
            {
                visLeft += getColumnWidth(lastFull);
                if(visLeft > w2)
                    break;
            }

            if(++lastFull > lastColumn)
                lastFull = lastColumn;
            firstFull = lastFull;
            if(firstFull < leftCount)
                firstFull = leftCount;
            if(debugLevel > 0)
                System.out.println("Grid: HorizLayout max scroll col " + lastFull);
            // Everything fits, so leftColumn is pinned to the first middle column; visLeft then
            // holds the full width of all middle columns plus insets.
            if(firstFull == leftCount)
            {
                if(leftColumn != leftCount)
                {
                    leftChanged = true;
                    leftColumn = leftCount;
                }
                midStart = leftCount;
                midWidth = w2;
                midColumns = columns - leftCount - rightCount;
                if(debugLevel > 0)
                    System.out.println("Grid: HorizLayout everything fits");
            } else
            {
                if(leftColumn < leftCount)
                {
                    leftChanged = true;
                    leftColumn = leftCount;
                    if(debugLevel > 0)
                        System.out.println("Grid: HorizLayout scroll < leftCol");
                }
                if(leftColumn > firstFull)
                {
                    if(debugLevel > 0)
                        System.out.println("Grid: HorizLayout scroll > maxCol");
                    leftChanged = true;
                    leftColumn = firstFull;
                }
                // Count columns from leftColumn until the view is filled; the last one may be
                // partly shown.
                visLeft = slop;
                midColumns = 0;
                for(int i = leftColumn; i < columns - rightCount; i++)
                {
                    midColumns++;
                    visLeft += getColumnWidth(i);
                    if(visLeft >= w2)
                        break;
                }

                needScroll = true;
                midStart = leftColumn;
                midWidth = w2;
            }
        }
        int rightLeft = midLeft + midWidth;
        if(rightCount > 0)
            rightLeft += rightFixedWidth;
        // The same column band values go to all three row bands.
        for(int i = 0; i < 9; i += 3)
        {
            regions[i].x = 0;
            regions[i].width = leftWidth;
            regions[i].firstColumn = 0;
            regions[i].columnCount = leftCount;
        }

        for(int i = 1; i < 9; i += 3)
        {
            regions[i].x = midLeft;
            regions[i].width = midWidth;
            regions[i].firstColumn = midStart;
            regions[i].columnCount = midColumns;
        }

        for(int i = 2; i < 9; i += 3)
        {
            regions[i].x = rightLeft;
            regions[i].width = rightWidth;
            regions[i].firstColumn = start;
            regions[i].columnCount = rightCount;
        }

        if(debugLevel > 0)
        {
            System.out.println("Grid: HorizLayout T x " + regions[0].x + " w " + regions[0].width + " c " + regions[0].firstColumn + " nc " + regions[0].columnCount);
            System.out.println("Grid: HorizLayout M x " + regions[1].x + " w " + regions[1].width + " c " + regions[1].firstColumn + " nc " + regions[1].columnCount);
            System.out.println("Grid: HorizLayout B x " + regions[2].x + " w " + regions[2].width + " c " + regions[2].firstColumn + " nc " + regions[2].columnCount);
        }
        // a single wide column scrolls by pixels instead of by columns
        if(verticalSizePolicy == 0 && columns == 1 && scrollableColumns == 1 && visLeft > w2)
        {
            int offset;
            if(scrolledHorizontally)
            {
                offset = horizontalScrollOffset;
                if(offset < 0)
                    offset = 0;
                else
                if(offset > visLeft - w2)
                    offset = visLeft - w2;
            } else
            {
                offset = 0;
            }
            setScrollbarValues(horizontalScrollbar, offset, w2, 0, visLeft - w2);
            if(!horizontalScrollbar.isVisible())
            {
                horizontalScrollbar.setVisible(true);
                needRelayout = true;
            }
            scrolledHorizontally = true;
            horizontalScrollOffset = offset;
        } else
        {
            scrolledHorizontally = false;
        }
        // Column-based scrolling only applies when the pixel mode above is off.
        if(!scrolledHorizontally)
        {
            if(needScroll)
            {
                if(debugLevel > 0)
                    System.out.println("Grid: HorizLayout set sb values");
                if(!horizontalScrollbar.isVisible())
                {
                    horizontalScrollbar.setVisible(true);
                    needRelayout = true;
                }
                int maxPos = posToVisPos(firstFull, false);
                int size = (posToVisPos(columns - rightCount - 1, false) - maxPos) + 1;
                setScrollbarValues(horizontalScrollbar, posToVisPos(leftColumn, false), size, posToVisPos(leftCount, false), maxPos);
            } else
            if(verticalSizePolicy == 0 && horizontalSizePolicy == 0)
            {
                if(!horizontalScrollbar.isVisible())
                {
                    horizontalScrollbar.setVisible(true);
                    needRelayout = true;
                }
                if(debugLevel > 0)
                    System.out.println("Grid: HorizLayout hsb not needed - static");
                horizontalScrollbar.setValues(0, 0, 0, 0);
            } else
            if(horizontalScrollbar.isVisible())
            {
                horizontalScrollbar.setVisible(false);
                needRelayout = true;
            }
        }
        if(fitToSize && updatePreferred)
        {
            if(columnsWidth < 1)
                columnsWidth = 1;
            preferredSize.width = columnsWidth;
            if(debugLevel > 0)
                System.out.println("Grid: HorizLayout Req w " + columnsWidth);
        }
        // A clamped leftColumn changes which columns are in the middle band.
        if(leftChanged)
            invalidateArea(1, 0, 0);
        startEditing(1, null);
        // Reported as a scrollable-column offset; lastRowStart stops repeat events.
        int shownColumn = leftColumn - leftFixedCount;
        if(shownColumn != lastRowStart)
        {
            lastRowStart = shownColumn;
            postGridEvent(5013, 4, 0, 1, shownColumn, null, null);
        }
        // Showing or hiding this bar changes the height left for rows, so the row layout is rerun.
        if(needRelayout)
        {
            if(layoutDepth > 2)
            {
                warn("HorizLayout() - recursion error");
                return;
            }
            layoutDepth++;
            layoutVertical(updatePreferred);
            layoutDepth--;
            layoutScrollbars();
        }
    }

    /**
     * Redraw the focused row or cell.
     */
    public void refreshHeadings()
    {
        // Repaints a whole row when grid lines are on, matching the row-wide focus outline
        // paintContent draws, and only the cell otherwise.
        if(focusedRow == -1 || focusedColumn == -1)
            return;
        if(showGridLines)
            invalidateArea(3, focusedRow, 0);
        else
            invalidateArea(5, focusedRow, focusedColumn);
    }

    /**
     * Repaints one kind of area: 0 the whole component, 1 the middle column band (regions 1, 4,
     * 7), 2 the middle row band (regions 3, 4, 5), 3 one row, 4 one column, 5 one cell. Nothing
     * happens while layout is frozen or the component is not showing.
     */
    public synchronized void invalidateArea(int area, int lastRow, int lastCol)
    {
        if(layoutFrozen)
            return;
        if(!isShowing())
            return;
        // Three slots are enough: a row or a column appears in at most the three regions of one
        // band.
        Rectangle drawOnly[] = new Rectangle[3];
        for(int j1 = 0; j1 < 3; j1++)
            drawOnly[j1] = new Rectangle();

        Dimension gridBounds = getSize();
        int spacing = cellSpacing;
        if(debugLevel > 1)
            System.out.println("Grid: drawArea " + area + lastRow + lastCol);
        int w = 0;
        switch(area)
        {
        case 0:
            drawOnly[w].x = 0;
            drawOnly[w].y = 0;
            drawOnly[w].width = gridBounds.width;
            drawOnly[w].height = gridBounds.height;
            w++;
            break;

        case 1:
            for(int j1 = 1; j1 < 9; j1 += 3)
            {
                if(regions[j1].width == 0 || regions[j1].height == 0)
                    continue;
                drawOnly[w].x = regions[j1].x + spacing;
                drawOnly[w].y = regions[j1].y + spacing;
                drawOnly[w].width = regions[j1].width - spacing * 2;
                drawOnly[w].height = regions[j1].height - spacing * 2;
                w++;
            }

            break;

        case 2:
            for(int k1 = 3; k1 < 6; k1++)
            {
                if(regions[k1].width == 0 || regions[k1].height == 0)
                    continue;
                drawOnly[w].x = regions[k1].x + spacing;
                drawOnly[w].y = regions[k1].y + spacing;
                drawOnly[w].width = regions[k1].width - spacing * 2;
                drawOnly[w].height = regions[k1].height - spacing * 2;
                w++;
            }

            break;

        case 3:
            for(int l1 = 0; l1 < 9; l1++)
            {
                if(regions[l1].width == 0 || regions[l1].height == 0 || lastRow < regions[l1].firstRow || lastRow >= regions[l1].firstRow + regions[l1].rowCount)
                    continue;
                // The row's y comes from the heights of the rows above it in the region; for row 7
                // in a region starting at row 5 with two 20 px rows, it lies 40 px below the
                // interior top.
                int yOff = 0;
                for(int l = regions[l1].firstRow; l < lastRow; l++)
                    yOff += getRowHeight(l);

                drawOnly[w].x = regions[l1].x + spacing;
                drawOnly[w].y = regions[l1].y + spacing + yOff;
                drawOnly[w].width = regions[l1].width - spacing * 2;
                drawOnly[w].height = getRowHeight(lastRow);
                regions[l1].adjustForSpacing(drawOnly[w], spacing);
                w++;
            }

            break;

        case 4:
            for(int i2 = 0; i2 < 9; i2++)
            {
                if(regions[i2].width == 0 || regions[i2].height == 0 || lastCol < regions[i2].firstColumn || lastCol >= regions[i2].firstColumn + regions[i2].columnCount)
                    continue;
                int xOff = 0;
                for(int m = regions[i2].firstColumn; m < lastCol; m++)
                    xOff += getColumnWidth(m);

                drawOnly[w].x = regions[i2].x + spacing + xOff;
                drawOnly[w].y = regions[i2].y + spacing;
                drawOnly[w].width = getColumnWidth(lastCol);
                drawOnly[w].height = regions[i2].height - spacing * 2;
                regions[i2].adjustForSpacing(drawOnly[w], spacing);
                w++;
            }

            break;

        case 5:
            // cellBounds returns null when the cell isn't in any laid-out region, in which case
            // nothing is repainted.
            drawOnly[w] = cellBounds(lastRow, lastCol, true);
            if(drawOnly[w] != null)
                w++;
            break;

        default:
            break;
        }
        for(int j2 = 0; j2 < w; j2++)
        {
            if(drawOnly[j2].width == 0 || drawOnly[j2].height == 0)
                continue;
            repaintRegion(drawOnly[j2]);
            if(debugLevel > 1)
                System.out.println("Grid: drawArea draw: " + drawOnly[j2]);
        }

    }

    /**
     * Selects or deselects rows (axis 0), columns (1) or cells (2), repainting what changed and
     * posting events when post is set. row and column are offsets inside the scrollable areas, and
     * -1 covers every scrollable row or column.
     */
    public synchronized void selectCells(int axis, AWTEvent when, int row, int column, boolean select, boolean post)
    {
        int headingRows = headingRowCount;
        int headingColumns = leftFixedCount;
        int id = 0;
        // Select events are 5016, 5015, 5014 and deselect events 5005, 5004, 5003, for rows,
        // columns and cells.
        if(select)
        {
            if(axis == 0)
                id = 5016;
            else
            if(axis == 1)
                id = 5015;
            else
            if(axis == 2)
                id = 5014;
        } else
        {
            if(axis == 0)
                id = 5005;
            else
            if(axis == 1)
                id = 5004;
            else
            if(axis == 2)
                id = 5003;
        }
        int sr, er;
        if(row != -1)
        {
            sr = headingRows + row;
            er = sr + 1;
        } else
        {
            sr = headingRows;
            er = rowList.size() - footerColumnCount;
        }
        int sc, ec;
        if(column != -1)
        {
            sc = headingColumns + column;
            ec = sc + 1;
        } else
        {
            sc = headingColumns;
            ec = columnList.size() - rightFixedFooterCount;
        }
        // Clearing all rows is skipped when none are selected, and only the recorded row is
        // visited when exactly one is.
        if(axis == 0 && !select && row == -1)
        {
            if(selectedCount == 0)
                return;
            if(selectedCount == 1 && selectionStartRow != -1)
            {
                sr = selectionStartRow;
                er = sr + 1;
            }
        }
        boolean badpos = false;
        // For axis 0 callers pass column 0, so the inner loop runs once per row; axis 1 callers
        // pass row 0.
        for(int r = sr; r < er; r++)
        {
            for(int c = sc; c < ec; c++)
                if(axis == 0)
                {
                    Row rowLoc;
                    if((rowLoc = (Row)rowList.get(r)) == null)
                    {
                        badpos = true;
                    } else
                    {
                        // Rows already in the wanted state are skipped so counts and events stay
                        // exact.
                        if(rowLoc.isSelected() == select)
                            continue;
                        // Single-row policies 1 and 2 clear every selected row, posting their
                        // deselect events, before the new row is selected.
                        if(select && (selectionPolicy == 2 || selectionPolicy == 1))
                            selectCells(0, when, -1, 0, false, post);
                        rowLoc.setSelected(select);
                        if(select)
                        {
                            // selectionStartRow tracks only the latest selection and any deselect
                            // forgets it, which is why the shortcut above needs selectedCount 1
                            // and a known row.
                            selectedCount++;
                            selectionStartRow = r;
                        } else
                        {
                            selectedCount--;
                            selectionStartRow = -1;
                        }
                        if(rowIsVisible(r))
                            invalidateArea(3, r, 0);
                        // Row events carry row type 1 with the offset and column type 4 with index
                        // 0; column events are the mirror.
                        if(post)
                            postGridEvent(id, 1, r - headingRows, 4, 0, when, null);
                    }
                } else
                if(axis == 1)
                {
                    Column columnLoc;
                    if((columnLoc = (Column)columnList.get(c)) == null)
                    {
                        badpos = true;
                    } else
                    {
                        if(columnLoc.isSelected() == select)
                            continue;
                        columnLoc.setSelected(select);
                        if(isColumnVisible(c))
                            invalidateArea(4, 0, c);
                        if(post)
                            postGridEvent(id, 4, 0, 1, c - headingColumns, when, null);
                    }
                } else
                if(axis == 2)
                {
                    Cell cellLoc;
                    if((cellLoc = getCell(r, c)) == null)
                    {
                        badpos = true;
                    } else
                    {
                        if(cellLoc.isSelected() == select)
                            continue;
                        cellLoc.setSelected(select);
                        invalidateArea(5, r, c);
                        if(post)
                            postGridEvent(id, 1, r - headingRows, 1, c - headingColumns, when, null);
                    }
                }

        }

        if(badpos)
            warn("SelectTypeArea() - bad position");
    }

    /**
     * Returns the selected rows, columns or cells as scrollable-area offsets, or null when there
     * are none. Uses two passes: the first counts so the second can fill an array of the right
     * size.
     */
    public synchronized CellLocation[] getSelectedCells(int axis)
    {
        if(axis == 0 && selectedCount == 0)
            return null;
        // With exactly one row selected at a known index, the answer is built without scanning.
        if(axis == 0 && selectedCount == 1 && selectionStartRow != -1)
        {
            CellLocation single[] = new CellLocation[1];
            single[0] = new CellLocation(1, selectionStartRow - headingRowCount, 4, 0);
            return single;
        }
        int sr, er;
        // The axis not being scanned gets a one-element range, so each row or column is checked
        // once.
        if(axis == 1)
        {
            sr = 0;
            er = 1;
        } else
        {
            sr = headingRowCount;
            er = rowList.size() - footerColumnCount;
        }
        int sc, ec;
        if(axis == 0)
        {
            sc = 0;
            ec = 1;
        } else
        {
            sc = leftFixedCount;
            ec = columnList.size() - rightFixedFooterCount;
        }
        int index = 0;
        CellLocation out[] = null;
        for(int phase = 0; phase < 2; phase++)
        {
            if(phase == 1)
            {
                if(index == 0)
                    return null;
                out = new CellLocation[index];
            }
            index = 0;
            for(int r = sr; r < er; r++)
            {
                for(int c = sc; c < ec; c++)
                    if(axis == 0)
                    {
                        Row rowLoc = (Row)rowList.get(r);
                        if(rowLoc == null || !rowLoc.isSelected())
                            continue;
                        if(phase == 1)
                            out[index] = new CellLocation(1, r - sr, 4, 0);
                        index++;
                    } else
                    if(axis == 1)
                    {
                        Column columnLoc = (Column)columnList.get(c);
                        if(columnLoc == null || !columnLoc.isSelected())
                            continue;
                        if(phase == 1)
                            out[index] = new CellLocation(4, 0, 1, c - sc);
                        index++;
                    } else
                    if(axis == 2)
                    {
                        Cell cellLoc = getCell(r, c);
                        if(cellLoc == null || !cellLoc.isSelected())
                            continue;
                        if(phase == 1)
                            out[index] = new CellLocation(1, r - sr, 1, c - sc);
                        index++;
                    }

            }

        }

        return out;
    }

    /**
     * Turns one mouse or key action into focus, selection, resize or double-click handling. From
     * the branches below: 0 toggles, 2 is a plain press, 3 extends from the anchor, 4 ends a drag
     * and 1 reports a double click.
     */
    public synchronized void handleMouse(int action, AWTEvent when)
    {
        MouseEvent event = null;
        int row;
        int column;
        // Key events (ids 401 and 402, KEY_PRESSED and KEY_RELEASED) carry no position, so the
        // focused cell is used as the target.
        if(when.getID() != 401 && when.getID() != 402)
        {
            event = (MouseEvent)when;
            CellLocation loc;
            if((loc = cellAtPoint(event.getX(), event.getY())) != null)
            {
                row = loc.row;
                column = loc.column;
            } else
            {
                row = -1;
                column = -1;
            }
        } else
        {
            row = focusedRow;
            column = focusedColumn;
        }
        int mode = 0;
        int oldRow = -1;
        int oldColumn = -1;
        // A plain mouse press first looks for a resize handle, and becomes a double click (action
        // 1) when it lands on the same cell as the previous press less than 500 ms later.
        if(action == 2 && event != null)
        {
            CellLocation loc = new CellLocation();
            mode = findResizeHandle(event.getX(), event.getY(), loc);
            if(mode != 0)
            {
                oldRow = loc.row;
                oldColumn = loc.column;
            }
            if(row != -1 && column != -1 && row == lastClickRow && column == lastClickColumn && event.getWhen() - lastClickTime < 500L)
                action = 1;
            lastClickRow = row;
            lastClickColumn = column;
            lastClickTime = event.getWhen();
        } else
        if(action == 2)
            lastClickTime = 0L;
        // Pressing on a row edge (mode 1) or column edge (mode 2) starts a resize drag with an XOR
        // line and skips all selection handling.
        if(mode == 1 || mode == 2)
        {
            mouseState = 2;
            dragLinePosition = -1;
            pressedRow = oldRow;
            pressedColumn = oldColumn;
            if(mode == 1)
            {
                draggingVertically = true;
                updateDragFeedback(event.getY(), 0);
                setCursorType(2);
                return;
            }
            draggingVertically = false;
            updateDragFeedback(event.getX(), 0);
            setCursorType(1);
            return;
        }
        if(action == 2 || action == 3 || action == 0)
        {
            // Presses are ignored while a drag is in progress or outside every cell.
            if(mouseState != 0)
                return;
            if(row == -1 || column == -1)
                return;
            // Pressing a scrollable cell commits any pending edit and, unless extending, moves
            // focus there.
            if(getRowType(row) == 1 && getColumnType(column) == 1)
            {
                startEditing(4, when);
                if(action != 3)
                    selectNextCell(row, column, 0, 1);
            }
            // A non-extending press drops the current anchor and drag end.
            if(action != 3)
                extendSelection(when, false, -1, -1);
            // Policy 3: a plain press clears all rows first; extending selects from the anchor to
            // this row; otherwise the row toggles, so a plain press on a selected row leaves
            // nothing selected.
            if(selectionPolicy == 3 && getRowType(row) == 1)
            {
                boolean flag = true;
                Row rowLoc = (Row)rowList.get(row);
                if(action == 2 && rowLoc != null && rowLoc.isSelected())
                    flag = false;
                if(action == 0 && rowLoc != null && rowLoc.isSelected())
                    flag = false;
                if(action == 2)
                    selectCells(0, when, -1, 0, false, true);
                if(event != null && action == 3)
                    extendSelection(when, false, row, column);
                else
                    selectCells(0, when, getRowIndex(1, row), 0, flag, true);
            }
            // Policies 4 and 5: a plain press under policy 4 clears cells, rows and columns.
            // Footer presses and toggles reset the range.
            if(selectionPolicy == 4 || selectionPolicy == 5)
            {
                if(action == 2 && selectionPolicy == 4)
                {
                    selectCells(2, when, -1, -1, false, true);
                    selectCells(0, when, -1, 0, false, true);
                    selectCells(1, when, 0, -1, false, true);
                }
                if(action == 0)
                    extendSelection(when, false, -1, -1);
                if(getRowType(row) == 2 || getColumnType(column) == 2)
                    extendSelection(when, false, -1, -1);
                if(event != null && action == 3)
                {
                    extendSelection(when, false, row, column);
                } else
                if(getRowType(row) == 1 && getColumnType(column) == 1)
                {
                    dragLocked = true;
                    boolean flag1 = true;
                    Cell cellLoc = getCell(row, column);
                    if(cellLoc != null && cellLoc.isSelected())
                    {
                        if(action == 2 && selectionPolicy == 5)
                        {
                            flag1 = false;
                            dragLocked = false;
                        }
                        if(action == 0)
                            flag1 = false;
                    }
                    selectCells(2, when, getRowIndex(1, row), getColumnIndex(1, column), flag1, true);
                } else
                if(getRowType(row) == 0 && getColumnType(column) == 1)
                {
                    dragLocked = true;
                    if(action == 0)
                    {
                        Column columnLoc = (Column)columnList.get(column);
                        if(columnLoc != null && columnLoc.isSelected())
                            dragLocked = false;
                    }
                    extendSelection(when, true, row, column);
                } else
                if(getColumnType(column) == 0 && getRowType(row) == 1)
                {
                    dragLocked = true;
                    if(action == 0)
                    {
                        Row rowLoc = (Row)rowList.get(row);
                        if(rowLoc != null && rowLoc.isSelected())
                            dragLocked = false;
                    }
                    extendSelection(when, true, row, column);
                }
            }
            if(selectionPolicy == 1 && getRowType(row) == 1)
            {
                boolean flag = true;
                Row rowLoc = (Row)rowList.get(row);
                if(rowLoc != null && rowLoc.isSelected())
                    flag = false;
                selectCells(0, when, getRowIndex(1, row), 0, flag, true);
            }
            if(selectionPolicy == 2 && getRowType(row) == 1)
                selectCells(0, when, getRowIndex(1, row), 0, true, true);
            // A drag may extend the selection only when the policy applies to this row; otherwise
            // the press is reported as event 5014 with area-relative positions.
            if(selectionPolicy != 0 && (selectionPolicy != 2 || getRowType(row) == 1) && (selectionPolicy != 1 || getRowType(row) == 1) && (selectionPolicy != 3 || getRowType(row) == 1))
            {
                mouseState = 1;
            } else
            {
                int p = getRowType(row);
                int q = getColumnType(column);
                postGridEvent(5014, p, getRowIndex(p, row), q, getColumnIndex(q, column), when, null);
            }
        } else
        if(action == 4 && mouseState == 2)
        {
            int tempRow = pressedRow;
            int tempColumn = pressedColumn;
            pressedRow = -1;
            pressedColumn = -1;
            Rectangle tempRect;
            if((tempRect = cellBounds(tempRow, tempColumn, false)) != null)
            {
                if(draggingVertically)
                {
                    int delta = 0;
                    if(dragLinePosition > tempRect.y)
                        delta = (dragLinePosition - tempRect.y) - (tempRect.height - getRowHeight(tempRow));
                    if(delta < 6 && !rowMovable)
                        delta = 6;
                    AttributeList myATTS = new AttributeList();
                    int rowType = getRowType(tempRow);
                    myATTS.putInt("rowType", rowType);
                    myATTS.putInt("row", getRowIndex(rowType, tempRow));
                    myATTS.put("rowSizePolicy", "SIZE_FIXED");
                    myATTS.putInt("rowHeight", delta);
                    applyValues(myATTS);
                    postGridEvent(5010, rowType, getRowIndex(rowType, tempRow), 4, 0, when, null);
                } else
                {
                    int delta = 0;
                    if(dragLinePosition > tempRect.x)
                        delta = (dragLinePosition - tempRect.x) - (tempRect.width - getColumnWidth(tempColumn));
                    if(delta < 6 && !columnResizable)
                        delta = 6;
                    AttributeList myATTS = new AttributeList();
                    int columnType = getColumnType(tempColumn);
                    myATTS.putInt("columnType", columnType);
                    myATTS.putInt("column", getColumnIndex(columnType, tempColumn));
                    myATTS.put("columnSizePolicy", "SIZE_FIXED");
                    myATTS.putInt("columnWidth", delta);
                    applyValues(myATTS);
                    postGridEvent(5011, 4, 0, columnType, getColumnIndex(columnType, tempColumn), when, null);
                }
            }
            updateDragFeedback(0, 2);
            setCursorType(0);
            mouseState = 0;
        } else
        if(action == 4)
            mouseState = 0;
        // Double clicks post 5017 with the area-relative row also passed as an Integer in the
        // event data.
        if(action == 1)
        {
            int p = getRowType(row);
            int q = getColumnType(column);
            int ridx = getRowIndex(p, row);
            postGridEvent(5017, p, ridx, q, getColumnIndex(q, column), when, new Integer(ridx));
        }
    }

    /**
     * Applies select (dragLocked) or deselect to everything between the anchor and the drag end.
     * The mode is 0 for whole rows, 1 for whole columns or 2 for cells, chosen from where the
     * anchor lies.
     */
    public synchronized void selectRangeBetween(AWTEvent when, boolean deselect)
    {
        boolean select;
        if(deselect)
            select = false;
        else
            select = dragLocked;
        int mode;
        if(selectionPolicy != 3 && getColumnType(anchorColumn) == 1)
        {
            if(getRowType(anchorRow) != 1)
                mode = 1;
            else
                mode = 2;
        } else
        {
            mode = 0;
        }
        // The drag end is clamped to the scrollable rows and columns.
        int endRow = dragRow;
        if(endRow < headingRowCount)
            endRow = headingRowCount;
        if(endRow >= headingRowCount + scrollableRows)
            endRow = (headingRowCount + scrollableRows) - 1;
        boolean reversed = false;
        int firstRow;
        int lastRow;
        // The axis that doesn't matter for the mode gets a one-element range.
        if(mode == 1)
        {
            firstRow = 0;
            lastRow = 1;
        } else
        if(anchorRow < endRow)
        {
            firstRow = anchorRow;
            lastRow = endRow;
            reversed = true;
        } else
        {
            firstRow = endRow;
            lastRow = anchorRow;
        }
        int endColumn = dragColumn;
        if(endColumn < leftFixedCount)
            endColumn = leftFixedCount;
        if(endColumn >= leftFixedCount + scrollableColumns)
            endColumn = (leftFixedCount + scrollableColumns) - 1;
        int firstColumn;
        int lastColumn;
        if(mode == 0)
        {
            firstColumn = 0;
            lastColumn = 1;
        } else
        if(anchorColumn < endColumn)
        {
            firstColumn = anchorColumn;
            lastColumn = endColumn;
        } else
        {
            firstColumn = endColumn;
            lastColumn = anchorColumn;
        }
        int firstRowColumn;
        int lastRowColumn;
        if(reversed)
        {
            firstRowColumn = anchorColumn;
            lastRowColumn = endColumn;
        } else
        {
            firstRowColumn = endColumn;
            lastRowColumn = anchorColumn;
        }
        // Under policy 5 a cell range spanning several rows runs like text: the upper row from its
        // end column to the last column, middle rows fully, the lower row from the first column to
        // its end column. For anchor (3,4), drag (5,2) and scrollable columns 1-6 this gives
        // 3:4-6, 4:1-6, 5:1-2.
        for(int r = firstRow; r <= lastRow; r++)
        {
            if(selectionPolicy == 5 && mode == 2 && (r != firstRow || r != lastRow))
                if(r == firstRow)
                {
                    firstColumn = firstRowColumn;
                    lastColumn = (leftFixedCount + scrollableColumns) - 1;
                } else
                if(r == lastRow)
                {
                    firstColumn = leftFixedCount;
                    lastColumn = lastRowColumn;
                } else
                {
                    firstColumn = leftFixedCount;
                    lastColumn = (leftFixedCount + scrollableColumns) - 1;
                }
            for(int c = firstColumn; c <= lastColumn; c++)
                selectCells(mode, when, getRowIndex(1, r), getColumnIndex(1, c), select, true);

        }

    }

    /**
     * Moves the drag end of the range to (row, column), deselecting the old range and selecting
     * the new one; -1 for either resets all range state.
     */
    public synchronized void extendSelection(AWTEvent when, boolean flag, int row, int column)
    {
        if(row != -1 && column != -1)
        {
            if(getRowType(row) != 2 && getColumnType(column) != 2)
            {
                // Nothing to do when the end hasn't moved, or on the first move when it is still
                // the focused cell.
                if(dragRow == row && dragColumn == column || anchorRow == -1 && row == focusedRow && anchorColumn == -1 && column == focusedColumn)
                    return;
                // The old range is cleared before dragRow and dragColumn change, since
                // selectRangeBetween reads them.
                if(anchorRow != -1 && anchorColumn != -1)
                {
                    selectRangeBetween(when, true);
                } else
                {
                    // The first extension anchors at the focused cell; flag anchors at the given
                    // cell instead, as when pressing a heading.
                    anchorRow = focusedRow;
                    anchorColumn = focusedColumn;
                }
                if(flag)
                {
                    anchorRow = row;
                    anchorColumn = column;
                }
                if(anchorRow >= 0 && anchorColumn >= 0)
                {
                    dragRow = row;
                    dragColumn = column;
                    selectRangeBetween(when, false);
                }
            }
            return;
        }
        anchorRow = -1;
        anchorColumn = -1;
        dragRow = -1;
        dragColumn = -1;
        dragLocked = true;
    }

    /**
     * Pointer moves while a button is down: a resize drag moves the XOR line; a selection drag may
     * scroll at the edges and extends the selection.
     */
    public synchronized void handleMouseDrag(MouseEvent event)
    {
        if(mouseState == 2)
            if(draggingVertically)
                updateDragFeedback(event.getY(), 0);
            else
                updateDragFeedback(event.getX(), 0);
        // Edge bits: 1 left, 2 right, 4 above, 8 below the centre region. Under policies 4 and 5,
        // leaving upward or leftward doesn't scroll when the range is anchored in a heading row or
        // column.
        int EDGESCROLL = 0;
        if(mouseState == 1)
        {
            if(horizontalSizeMode == 0)
            {
                int topY = regions[4].y;
                if((selectionPolicy != 4 && selectionPolicy != 5 || anchorRow == -1 || anchorColumn == -1 || getRowType(anchorRow) != 0) && event.getY() < topY)
                    EDGESCROLL |= 4;
                int bottomY = topY + regions[4].height;
                if(event.getY() > bottomY)
                    EDGESCROLL |= 8;
            }
            if(verticalSizePolicy == 0)
            {
                int leftX = regions[4].x;
                if((selectionPolicy != 4 && selectionPolicy != 5 || anchorColumn == -1 || anchorRow == -1 || getColumnType(anchorColumn) != 0) && event.getX() < leftX)
                    EDGESCROLL |= 1;
                int rightX = leftX + regions[4].width;
                if(event.getX() > rightX)
                    EDGESCROLL |= 2;
            }
        }
        updateEdgeScroll(EDGESCROLL);
        if(mouseState != 1)
            return;
        CellLocation loc;
        if((loc = cellAtPoint(event.getX(), event.getY())) == null)
            return;
        if(selectionPolicy == 3 && getRowType(loc.row) == 1)
        {
            extendSelection(event, false, loc.row, loc.column);
            return;
        }
        if(selectionPolicy == 4 || selectionPolicy == 5)
        {
            extendSelection(event, false, loc.row, loc.column);
            return;
        }
        // Policy 2 moves focus along with the pointer and selects that row.
        if(selectionPolicy == 2 && getRowType(loc.row) == 1 && selectNextCell(loc.row, loc.column, 0, 1))
            selectCells(0, event, getRowIndex(1, focusedRow), 0, true, true);
    }

    /**
     * Shows a resize cursor while the pointer is over a row or column edge handle.
     */
    public synchronized void updateCursorForMouse(MouseEvent event)
    {
        CellLocation loc = new CellLocation();
        int cur = 0;
        int mode = findResizeHandle(event.getX(), event.getY(), loc);
        if(mode == 1)
            cur = 2;
        else
        if(mode == 2)
            cur = 1;
        setCursorType(cur);
    }

    /**
     * Scrolls one visible row or column per call in the direction of the edge bits, then extends
     * the selection to the cell at that edge.
     */
    public synchronized void updateEdgeScroll(int edges)
    {
        int sr = -1;
        int sc = -1;
        boolean changed = false;
        if(horizontalSizeMode == 0 && ((edges & 4) > 0 || (edges & 8) > 0))
        {
            // Steps through visible positions so hidden rows are skipped; visPosToPos gives -1
            // past either end, and then nothing scrolls.
            int pos = posToVisPos(topRow, true);
            if((edges & 4) > 0)
                pos--;
            else
                pos++;
            int newRow = visPosToPos(pos, true);
            if(newRow != -1)
            {
                topRow = newRow;
                changed = true;
                // regions[4] still describes the band as it was before this scroll; a partly shown
                // edge row, whose clipped bounds are shorter than its height, is replaced by the
                // row before it.
                int edgeRow = regions[4].firstRow;
                if((edges & 8) > 0)
                    edgeRow += regions[4].rowCount - 1;
                if(regions[4].rowCount > 0)
                {
                    Row rowLoc = (Row)rowList.get(edgeRow);
                    Rectangle b = cellBounds(edgeRow, 0, true);
                    if(rowLoc != null && b != null && getRowHeight(edgeRow) != b.height)
                        edgeRow--;
                }
                if(selectionPolicy == 2)
                {
                    if(selectNextCell(edgeRow, focusedColumn, -1, 1))
                        selectCells(0, null, getRowIndex(1, focusedRow), 0, true, true);
                } else
                if(selectionPolicy == 3)
                    extendSelection(null, false, edgeRow, focusedColumn);
                else
                if(selectionPolicy == 4 || selectionPolicy == 5)
                {
                    sr = edgeRow;
                    sc = dragColumn;
                }
            }
        }
        if(verticalSizePolicy == 0 && ((edges & 1) > 0 || (edges & 2) > 0))
        {
            int pos = posToVisPos(leftColumn, false);
            if((edges & 1) > 0)
                pos--;
            else
                pos++;
            int newCol = visPosToPos(pos, false);
            if(newCol != -1)
            {
                leftColumn = newCol;
                changed = true;
                int edgeColumn = regions[4].firstColumn;
                if((edges & 2) > 0)
                    edgeColumn += regions[4].columnCount - 1;
                if(selectionPolicy == 4 || selectionPolicy == 5)
                {
                    if(regions[4].columnCount > 0)
                    {
                        Column columnLoc = (Column)columnList.get(edgeColumn);
                        Rectangle b = cellBounds(0, edgeColumn, true);
                        if(columnLoc != null && b != null && getColumnWidth(edgeColumn) != b.width)
                            edgeColumn--;
                    }
                    if(sr == -1)
                        sr = dragRow;
                    sc = edgeColumn;
                }
            }
        }
        if(sr != -1 && sc != -1)
            extendSelection(null, false, sr, sc);
        // The new topRow or leftColumn is clamped by layout, then both middle bands are repainted.
        if(changed)
        {
            updateLayout(4);
            updateLayout(2);
            invalidateArea(2, 0, 0);
            invalidateArea(1, 0, 0);
        }
    }

    /**
     * Preferred height for visibleRowsSetting rows: 2*spacing + rows * (4 + font height + top and
     * bottom border). For spacing 1, 10 rows, height 14 and 1 px borders that is 202, plus
     * bottomMargin and the bar when the horizontal bar stays shown.
     */
    public synchronized void setVisibleRowsHeight()
    {
        if(horizontalSizeMode != 0)
        {
            warn("verticalSizePolicy must be SIZE_FIXED to set visibleRows");
            return;
        }
        GridStyle style = defaultCellStyle;
        int h = cellSpacing * 2 + visibleRowsSetting * (4 + style.height + style.topBorderWidth + style.bottomBorderWidth);
        if(verticalSizePolicy == 0 && horizontalSizePolicy == 0)
            h += bottomMargin + scrollbarSize;
        preferredSize.height = h;
    }

    /**
     * Preferred width allows 8 times the style's width per column: for spacing 1, 3 columns, width
     * 7 and 1 px borders, 2 + 3 * 62 = 188, plus bottomMargin and the bar when the vertical bar
     * stays shown.
     */
    public synchronized void setVisibleColumnsWidth()
    {
        if(verticalSizePolicy != 0)
        {
            warn("horizontalSizePolicy must be SIZE_FIXED to set visibleColumns");
            return;
        }
        GridStyle style = defaultCellStyle;
        int w = cellSpacing * 2 + visibleColumnsSetting * (4 + 8 * style.width + style.leftBorderWidth + style.rightBorderWidth);
        if(horizontalSizeMode == 0 && columnSizeMode == 0)
            w += bottomMargin + scrollbarSize;
        preferredSize.width = w;
    }

    /**
     * Starting from (row, column), clamped into the scrollable rectangle, steps by the increments
     * until it finds a scrollable cell that isn't covered by a span and whose row and column
     * aren't hidden. Returns absolute indices, or null when the scrollable area is empty or the
     * walk leaves it.
     */
    public synchronized CellLocation findSelectableCell(int row, int column, int rowIncrement, int columnIncrement)
    {
        int startCol = leftFixedCount;
        int scrollCols = scrollableColumns;
        int startRow = headingRowCount;
        int scrollRows = scrollableRows;
        if(scrollRows == 0 || scrollCols == 0)
            return null;
        if(column < startCol)
            column = startCol;
        else
        if(column >= startCol + scrollCols)
            column = (startCol + scrollCols) - 1;
        if(row < startRow)
            row = startRow;
        else
        if(row >= startRow + scrollRows)
            row = (startRow + scrollRows) - 1;
        boolean found = false;
        for(; row >= startRow && row < startRow + scrollRows && column >= startCol && column < startCol + scrollCols; row += rowIncrement, column += columnIncrement)
        {
            Row rowInfo = (Row)rowList.get(row);
            Column columnInfo = (Column)columnList.get(column);
            Cell myCell = getCell(row, column);
            if(myCell != null && getRowType(row) == 1 && getColumnType(column) == 1 && !myCell.isWrapping() && !myCell.isClipped() && !rowInfo.isHidden() && !columnInfo.isHidden())
            {
                found = true;
                break;
            }
            // With both increments 0 only the starting cell is tested.
            if(rowIncrement == 0 && columnIncrement == 0)
                break;
        }

        if(!found)
            return null;
        else
            return new CellLocation(4, row, 4, column);
    }

    /**
     * Moves focus to the first suitable cell in the given direction; false leaves focus unchanged.
     */
    public synchronized boolean selectNextCell(int row, int column, int rowIncrement, int columnIncrement)
    {
        CellLocation loc;
        if((loc = findSelectableCell(row, column, rowIncrement, columnIncrement)) == null)
            return false;
        setActiveCell(loc.row, loc.column);
        return true;
    }

    /**
     * Moves focus, repainting the old and new focus and posting 5002 for the cell left and 5001
     * for the cell entered. The fields change first so those repaints draw the new state.
     */
    public synchronized void setActiveCell(int row, int column)
    {
        int oldRow = focusedRow;
        int oldColumn = focusedColumn;
        focusedRow = row;
        focusedColumn = column;
        if(oldRow != -1 && oldColumn != -1 && getCell(oldRow, oldColumn) != null)
        {
            if(showGridLines)
                invalidateArea(3, oldRow, 0);
            else
                invalidateArea(5, oldRow, oldColumn);
            int type = getRowType(oldRow);
            int altType = getColumnType(oldColumn);
            postGridEvent(5002, type, getRowIndex(type, oldRow), altType, getColumnIndex(altType, oldColumn), null, null);
        }
        if(row == -1 || column == -1)
            return;
        if(getCell(row, column) != null)
        {
            if(showGridLines)
                invalidateArea(3, row, 0);
            else
                invalidateArea(5, row, column);
            int type = getRowType(row);
            int altType = getColumnType(column);
            postGridEvent(5001, type, getRowIndex(type, row), altType, getColumnIndex(altType, column), null, null);
        } else
        {
            // When the new position has no cell, the invalid halves are reset to -1.
            if(rowList.get(row) == null)
                focusedRow = -1;
            if(columnList.get(column) == null)
                focusedColumn = -1;
        }
    }

    /**
     * Moves focus or the range end for navigation codes. Codes 2-9 are range-extending forms of 1,
     * 10-15 and 22, and are honoured only under policies 3, 4 and 5.
     */
    public synchronized void moveSelection(int direction, AWTEvent when)
    {
        boolean flag = false;
        switch(direction)
        {
        case 2:
            direction = 1;
            flag = true;
            break;

        case 3:
            direction = 10;
            flag = true;
            break;

        case 4:
            direction = 11;
            flag = true;
            break;

        case 5:
            direction = 12;
            flag = true;
            break;

        case 6:
            direction = 13;
            flag = true;
            break;

        case 7:
            direction = 14;
            flag = true;
            break;

        case 8:
            direction = 15;
            flag = true;
            break;

        case 9:
            direction = 22;
            flag = true;
            break;

        default:
            break;
        }
        if(flag && selectionPolicy != 3 && selectionPolicy != 4 && selectionPolicy != 5)
            return;
        int child_row, child_column;
        // An extending move continues from the current range end, a plain move from the focused
        // cell.
        if(flag && anchorRow != -1 && anchorColumn != -1)
        {
            child_row = dragRow;
            child_column = dragColumn;
        } else
        {
            child_row = focusedRow;
            child_column = focusedColumn;
        }
        int rowAdd = 0;
        int columnAdd = 0;
        // Which band the start lies in: 0 top or left fixed, 1 middle, 2 bottom or right fixed.
        int rowArea;
        if(child_row < topFixedCount)
            rowArea = 0;
        else
        if(child_row >= rowList.size() - bottomFixedCount)
            rowArea = 2;
        else
            rowArea = 1;
        int columnArea;
        if(child_column < leftFixedColumns)
            columnArea = 0;
        else
        if(child_column >= columnList.size() - rightFixedColumns)
            columnArea = 2;
        else
            columnArea = 1;
        switch(direction)
        {
        case 1:
            child_row++;
            rowAdd = 1;
            break;

        case 10:
            child_column--;
            columnAdd = -1;
            break;

        // Code 11 jumps to the last row of the middle band, or 4 further when already there; code
        // 14 does the same upward and codes 12 and 13 leftward and rightward.
        case 11:
            if(rowArea == 1)
                child_row = regions[4].firstRow + regions[4].rowCount - 1;
            if(child_row == focusedRow)
                child_row += 4;
            rowAdd = 1;
            break;

        case 12:
            if(columnArea == 1)
                child_column = regions[4].firstColumn - 1;
            if(child_column == focusedColumn)
                child_column -= 4;
            columnAdd = -1;
            break;

        case 13:
            if(columnArea == 1)
                child_column = regions[4].firstColumn + regions[4].columnCount - 1;
            if(child_column == focusedColumn)
                child_column += 4;
            columnAdd = 1;
            break;

        case 14:
            if(rowArea == 1)
                child_row = regions[4].firstRow - 1;
            if(child_row == focusedRow)
                child_row -= 4;
            rowAdd = -1;
            break;

        case 15:
            child_column++;
            columnAdd = 1;
            break;

        // Codes 16-21 jump to the last row, last cell, first or last column, first row or first
        // cell, then search back inward for a selectable cell.
        case 16:
            child_row = rowList.size() - 1;
            rowAdd = -1;
            break;

        case 17:
            child_column = columnList.size() - 1;
            child_row = rowList.size() - 1;
            rowAdd = -1;
            columnAdd = -1;
            break;

        case 18:
            child_column = 0;
            columnAdd = 1;
            break;

        case 19:
            child_column = columnList.size() - 1;
            columnAdd = -1;
            break;

        case 20:
            child_row = 0;
            rowAdd = 1;
            break;

        case 21:
            child_column = 0;
            child_row = 0;
            rowAdd = 1;
            columnAdd = 1;
            break;

        case 22:
            child_row--;
            rowAdd = -1;
            break;

        default:
            break;
        }
        if(rowAdd == 0 && columnAdd == 0)
            return;
        int newRow, newColumn;
        // An extending move looks for the target cell and extends the range there; policy 5 forces
        // it to select.
        if(flag)
        {
            CellLocation loc;
            if((loc = findSelectableCell(child_row, child_column, rowAdd, columnAdd)) == null)
                return;
            newRow = loc.row;
            newColumn = loc.column;
            if(selectionPolicy == 5)
                dragLocked = true;
            extendSelection(when, false, newRow, newColumn);
        } else
        {
            if(!selectNextCell(child_row, child_column, rowAdd, columnAdd))
                return;
            extendSelection(when, false, -1, -1);
            newRow = focusedRow;
            newColumn = focusedColumn;
            if(selectionPolicy != 4 && selectionPolicy != 5)
            {
                if(selectionPolicy == 2)
                    selectCells(0, when, getRowIndex(1, newRow), 0, true, true);
            } else
            {
                selectCells(0, when, -1, 0, false, true);
                selectCells(1, when, 0, -1, false, true);
                selectCells(2, when, -1, -1, false, true);
                selectCells(2, when, getRowIndex(1, newRow), getColumnIndex(1, newColumn), true, true);
            }
        }
        int scrollRow = -1;
        int scrollColumn = -1;
        // Code 11 scrolls the new row to the top and 13 the new column to the left; 12 and 14 pick
        // a top or left that places the new position at the far edge.
        switch(direction)
        {
        case 11:
            scrollRow = newRow;
            break;

        case 12:
            scrollColumn = getLastVisibleColumn(newColumn);
            break;

        case 13:
            scrollColumn = newColumn;
            break;

        case 14:
            scrollRow = getLastVisibleRow(newRow);
            break;

        default:
            int newRowArea;
            if(newRow < topFixedCount)
                newRowArea = 0;
            else
            if(newRow >= rowList.size() - bottomFixedCount)
                newRowArea = 2;
            else
                newRowArea = 1;
            // Entering the top fixed band from below scrolls to the first middle row; entering the
            // bottom band scrolls to the last middle row, which layout then clamps.
            if(rowArea != 0 && newRowArea == 0)
                scrollRow = regions[0].rowCount;
            else
            if(rowArea != 2 && newRowArea == 2)
                scrollRow = regions[6].firstRow - 1;
            int newColumnArea;
            if(newColumn < leftFixedColumns)
                newColumnArea = 0;
            else
            if(newColumn >= columnList.size() - rightFixedColumns)
                newColumnArea = 2;
            else
                newColumnArea = 1;
            if(columnArea != 0 && newColumnArea == 0)
                scrollColumn = regions[0].columnCount;
            else
            if(columnArea != 2 && newColumnArea == 2)
                scrollColumn = regions[2].firstColumn - 1;
            break;
        }
        // Rows scroll unless horizontalSizeMode is 1; otherwise scrollToRow only scrolls when the
        // row is out of view.
        if(horizontalSizeMode != 1)
        {
            if(scrollRow != -1)
            {
                int oldTopRow = topRow;
                topRow = scrollRow;
                updateLayout(4);
                if(topRow != oldTopRow)
                    invalidateArea(2, 0, 0);
            } else
            {
                scrollToRow(newRow);
            }
        }
        if(verticalSizePolicy != 1)
        {
            if(scrollColumn != -1)
            {
                int oldLeftColumn = leftColumn;
                leftColumn = scrollColumn;
                updateLayout(2);
                if(leftColumn != oldLeftColumn)
                    invalidateArea(1, 0, 0);
            } else
            {
                scrollToColumn(newColumn);
            }
        }
    }

    /**
     * Editor actions: 1 moves or hides the editor after layout, 2 starts an edit from a key, 5
     * starts with the cell's text, 3 cancels, 4 commits.
     */
    public synchronized void startEditing(int action, AWTEvent when)
    {
        int row = focusedRow;
        int column = focusedColumn;
        if(row == -1 || column == -1)
            return;
        boolean visible = false;
        Rectangle bounds;
        // visible means the cell lies in one of the laid-out regions.
        if((bounds = cellBounds(row, column, true)) != null)
            visible = true;
        Cell cell = getCell(row, column);
        if(cell == null)
            return;
        switch(action)
        {
        case 1:
            // The editor sits 3 px outside the cell on every side; a cell scrolled to zero size
            // cancels the edit.
            if(cellEditing && visible)
            {
                if(bounds.width == 0 || bounds.height == 0)
                {
                    startEditing(3, when);
                    return;
                }
                cellEditor.setBounds(bounds.x - 3, bounds.y - 3, bounds.width + 6, bounds.height + 6);
                if(editorHidden)
                {
                    cellEditor.setVisible(true);
                    editorHidden = false;
                }
                return;
            }
            // An edit whose cell scrolled out of view stays pending with the editor hidden, and
            // reappears when the cell is shown again.
            if(!editorHidden)
            {
                cellEditor.setVisible(false);
                editorHidden = true;
            }
            break;

        case 2:
        case 5:
        {
            if(cellEditing || !visible)
                return;
            if(!cell.isEditable())
                return;
            String text = null;
            int promot;
            if(action == 2)
            {
                KeyEvent event = (KeyEvent)when;
                promot = 5006;
                // Key code 127 is VK_DELETE, which starts an empty edit; any other key seeds the
                // editor with its character.
                if(event != null && event.getKeyCode() != 127)
                {
                    text = String.valueOf(event.getKeyChar());
                }
            } else
            {
                promot = 5009;
                text = cell.getText();
            }
            if(text != null)
                cellEditor.setText(text);
            else
                cellEditor.setText("");
            cellEditor.setFont(cell.getStyle().font);
            // The editor is fitted to the unclipped cell bounds.
            cell.layoutField(cellEditor, cellBounds(row, column, false));
            cellEditor.setVisible(true);
            editorHidden = false;
            cellEditor.requestFocus();
            // Event 5006 marks an edit started by a key, 5009 one started from the cell's text;
            // the caret goes after the text.
            postGridEvent(promot, 1, getRowIndex(1, row), 1, getColumnIndex(1, column), null, null);
            if(text != null)
                cellEditor.select(text.length(), text.length());
            cellEditing = true;
            return;
        }

        case 3:
        case 4:
        {
            if(!cellEditing)
                return;
            int promot;
            if(action == 4)
            {
                promot = 5008;
                // Only a commit writes the editor text back into the cell; 5008 reports a commit
                // and 5007 a cancel.
                cell.setText(cellEditor.getText());
            } else
            {
                promot = 5007;
            }
            cellEditor.setVisible(false);
            cellEditor.setText("");
            editorHidden = true;
            cellEditor.setBounds(0, 0, 30, 10);
            invalidateArea(5, row, column);
            // Focus returns to the canvas on platform 1, otherwise to the grid, so later keys
            // still reach the handler.
            if(ImageUtil.platformId() == 1)
                cursorCanvas.requestFocus();
            else
                requestFocus();
            postGridEvent(promot, 1, getRowIndex(1, row), 1, getColumnIndex(1, column), null, null);
            cellEditing = false;
            return;
        }

        default:
            break;
        }
    }

    /**
     * Marks visible positions as stale so the next lookup renumbers them.
     */
    public synchronized void markLayoutDirty(boolean isRow)
    {
        if(isRow)
        {
            rowPositionsDirty = true;
            rowPositionsTouched = true;
        } else
        {
            columnPositionsDirty = true;
        }
    }

    /**
     * Gives every row or column the number of non-hidden entries before it; hidden entries share
     * the number of the next visible one. Hidden flags no, yes, no give 0, 1, 1.
     */
    public synchronized void recalcVisiblePositions(boolean isRow)
    {
        if(layoutFrozen)
            warn("RecalcVisPos() - layout is frozen");
        int position = 0;
        if(isRow)
        {
            if(!rowPositionsDirty)
                return;
            int size = rowList.size();
            for(int i = 0; i < size; i++)
            {
                Row entry = (Row)rowList.get(i);
                entry.setVisiblePosition(position);
                if(!entry.isHidden())
                    position++;
            }

            rowPositionsDirty = false;
        } else
        {
            if(!columnPositionsDirty)
                return;
            int size = columnList.size();
            for(int i = 0; i < size; i++)
            {
                Column entry = (Column)columnList.get(i);
                entry.setVisiblePosition(position);
                if(!entry.isHidden())
                    position++;
            }

            columnPositionsDirty = false;
        }
    }

    /**
     * Converts an absolute index to a visible position, unchanged while nothing is hidden; -1 when
     * no row or column is found there.
     */
    public synchronized int posToVisPos(int pos, boolean isRow)
    {
        if(isRow)
        {
            if(hiddenRowCount == 0)
                return pos;
            recalcVisiblePositions(isRow);
            Row row;
            if((row = (Row)rowList.get(pos)) != null)
                return row.getVisiblePosition();
            else
                return -1;
        }
        if(hiddenColumnCount == 0)
            return pos;
        recalcVisiblePositions(isRow);
        Column column;
        if((column = (Column)columnList.get(pos)) != null)
            return column.getVisiblePosition();
        else
            return -1;
    }

    /**
     * Converts a visible position back to an absolute index by binary search over the ascending
     * positions; -1 when out of range.
     */
    public synchronized int visPosToPos(int pos, boolean isRow)
    {
        int count;
        if(isRow)
        {
            if(hiddenRowCount == 0)
                return pos;
            count = rowList.size();
            if(count == 0)
            {
                warn("VisPosToPos() - called when no rows exist");
                return -1;
            }
            recalcVisiblePositions(isRow);
            int startPos = ((Row)rowList.get(0)).getVisiblePosition();
            int endPos = ((Row)rowList.get(count - 1)).getVisiblePosition();
            if(pos < startPos || pos > endPos)
                return -1;
        } else
        {
            if(hiddenColumnCount == 0)
                return pos;
            count = columnList.size();
            if(count == 0)
            {
                warn("VisPosToPos() - called when no cols exist");
                return -1;
            }
            recalcVisiblePositions(isRow);
            int startPos = ((Column)columnList.get(0)).getVisiblePosition();
            int endPos = ((Column)columnList.get(count - 1)).getVisiblePosition();
            if(pos < startPos || pos > endPos)
                return -1;
        }
        int low = 0;
        int high = count;
        int tries = 0;
        // binary search, bounded to 1000 probes
        do
        {
            // For positions 0, 1, 1, 2 and target 2: probe index 2 gives 1, so low moves up; probe
            // index 3 gives 2 and is returned.
            int curpos = low + (high - low) / 2;
            int offset;
            if(isRow)
                offset = ((Row)rowList.get(curpos)).getVisiblePosition();
            else
                offset = ((Column)columnList.get(curpos)).getVisiblePosition();
            if(pos > offset)
            {
                low = curpos;
            } else
            {
                if(pos >= offset)
                    return curpos;
                high = curpos;
            }
        } while(++tries <= 1000);
        return -1;
    }

    /**
     * Which horizontal column area is this column a part of?
     */
    public int getColumnType(int column)
    {
        int area;
        // With leftFixedCount 1 and scrollableColumns 5, column 0 is area 0, columns 1-5 area 1,
        // and 6 or more area 2.
        if(column < leftFixedCount)
            area = 0;
        else if(column < leftFixedCount + scrollableColumns)
            area = 1;
        else
            area = 2;
        return(area);
    }

    /**
     * Convert a position to an area offset.
     */
    public int getColumnIndex(int area, int pos)
    {
        // With leftFixedCount 1 and scrollableColumns 5, column 7 in area 2 is offset 1.
        int areaOffset;
        if(area == 0)
            areaOffset = pos;
        else if(area == 1)
            areaOffset = pos - leftFixedCount;
        else
            areaOffset = pos - leftFixedCount - scrollableColumns;
        return(areaOffset);
    }

    /**
     * Which vertical area is this row a part of?
     */
    public int getRowType(int row)
    {
        int area;
        // Same rule for rows, using headingRowCount and scrollableRows.
        if(row < headingRowCount)
            area = 0;
        else if(row < headingRowCount + scrollableRows)
            area = 1;
        else
            area = 2;
        return(area);
    }

    /**
     * Convert an overall position to a row offset.
     */
    public int getRowIndex(int area, int pos)
    {
        int areaOffset;
        if(area == 0)
            areaOffset = pos;
        else if(area == 1)
            areaOffset = pos - headingRowCount;
        else
            areaOffset = pos - headingRowCount - scrollableRows;
        return(areaOffset);
    }

    /**
     * Returns the highest row from which the rows down to row still fit in the centre region, so
     * it can serve as topRow with row at the bottom. For height 100, 20 px rows and row 10, rows
     * 6-10 fill 100 px and 6 is returned; if row alone is too tall, row itself.
     */
    public synchronized int getLastVisibleRow(int row)
    {
        if(horizontalSizeMode == 1)
            return(-1);
        int maxAmount = regions[4].height;
        int curAmount = 0;
        int i = row;
        while(i >= 0)
        {
            curAmount += getRowHeight(i);
            if(curAmount > maxAmount)
                break;
            i--;
        }
        if(i != row)
            return(++i);
        else
            return(i);
    }

    /**
     * Column form of getLastVisibleRow, but the total must stay below the width: for width 100, 20
     * px columns and column 10, 7 is returned.
     */
    public synchronized int getLastVisibleColumn(int column)
    {
        if(verticalSizePolicy == 1)
            return(-1);
        int maxAmount = regions[4].width;
        int curAmount = 0;
        int i = column;
        while(i >= 0)
        {
            curAmount += getColumnWidth(i);
            if(curAmount >= maxAmount)
                break;
            i--;
        }
        if(i != column)
            return(++i);
        else
            return(i);
    }

    /**
     * Looks for a resize handle at the point: 1 for the bottom edge of a cell in a heading column,
     * 2 for the right edge of a cell in a heading row, within 4 px. Otherwise returns 3 or 4 for
     * cells whose style type is 4 or 3, else 0.
     */
    public synchronized int findResizeHandle(int x, int y, CellLocation posInfo)
    {
        new Rectangle();
        for(int phase = 0; phase < 2; phase++)
        {
            if(!columnMovable)
                continue;
            int testX = x;
            int testY = y;
            // The second probe 4 px up or left catches a pointer just past an edge, inside the
            // next cell: with a bottom edge at y 60 and the pointer at 62, the probe at 58 finds
            // the cell above with its edge 2 px away.
            if(phase > 0)
                testY = y - 4;
            CellLocation at;
            if((at = cellAtPoint(testX, testY)) == null)
                continue;
            Rectangle loc;
            if((loc = cellBounds(at.row, at.column, false)) == null)
                continue;
            if(getColumnType(at.column) != 0)
                continue;
            int diff = testY - (loc.y + loc.height);
            if(diff > -5 && diff < 5)
            {
                posInfo.row = at.row;
                posInfo.column = at.column;
                return(1);
            }
        }

        for(int phase = 0; phase < 2; phase++)
        {
            if(!rowResizable)
                continue;
            int testX = x;
            int testY = y;
            if(phase > 0)
                testX = x - 4;
            CellLocation at;
            if((at = cellAtPoint(testX, testY)) == null)
                continue;
            Rectangle loc;
            if((loc = cellBounds(at.row, at.column, false)) == null)
                continue;
            if(getRowType(at.row) != 0)
                continue;
            int diff = testX - (loc.x + loc.width);
            if(diff > -5 && diff < 5)
            {
                posInfo.row = at.row;
                posInfo.column = at.column;
                return(2);
            }
        }

        CellLocation at;
        if((at = cellAtPoint(x, y)) != null)
        {
            Cell cell;
            if((cell = getCell(at.row, at.column)) != null)
            {
                GridStyle style = cell.getStyle();
                if(style.type == 4)
                    return(3);
                if(style.type == 3)
                    return(4);
            }
        }
        return(0);
    }

    /**
     * Get the CellLocation for a cell at a particular point.
     */
    public synchronized CellLocation cellAtPoint(int xPos, int yPos)
    {
        // Tests a 1x1 rectangle at the point, skipping regions whose interior misses it, then
        // walks the region's cells; a point on a covered part of a span returns the owner cell.
        Rectangle a = new Rectangle();
        Rectangle b = new Rectangle();
        int spacing = cellSpacing;
        a.x = xPos;
        a.y = yPos;
        a.width = 1;
        a.height = 1;
        for(int idx = 0; idx < 9; idx++)
        {
            if(regions[idx].width == 0 || regions[idx].height == 0)
                continue;
            b.x = regions[idx].x + spacing;
            b.y = regions[idx].y + spacing;
            b.width = regions[idx].width - spacing * 2;
            b.height = regions[idx].height - spacing * 2;
            if(ImageUtil.clipResult(a, b) == 0)
                continue;
            int yOff = 0;
            for(int row = regions[idx].firstRow; row < regions[idx].firstRow + regions[idx].rowCount; row++)
            {
                int xOff = 0;
                for(int column = regions[idx].firstColumn; column < regions[idx].firstColumn + regions[idx].columnCount; column++)
                {
                    b.x = regions[idx].x + spacing + xOff;
                    b.y = regions[idx].y + spacing + yOff;
                    b.width = getColumnWidth(column);
                    b.height = getRowHeight(row);
                    if(scrolledHorizontally)
                        b.x -= horizontalScrollOffset;
                    regions[idx].adjustForSpacing(b, spacing);
                    if(ImageUtil.clipResult(a, b) != 0)
                        return(getCellLocation(row, column, null, true, true));
                    xOff += getColumnWidth(column);
                }
                yOff += getRowHeight(row);
            }

        }
        return(null);
    }

    /**
     * Return the bounds of a cell.
     */
    public synchronized Rectangle cellBounds(int row, int column, boolean clip)
    {
        Rectangle bounds = new Rectangle();
        int spacing = cellSpacing;
        Cell myCell = getCell(row, column);
        if(myCell == null)
            return(null);
        GridStyle curStyle = myCell.getStyle();
        for(int idx = 0; idx < 9; idx++)
        {
            // Only the region currently showing the cell counts, so a scrolled-out cell gives
            // null.
            if(regions[idx].width == 0 || regions[idx].height == 0 || column < regions[idx].firstColumn || column >= regions[idx].firstColumn + regions[idx].columnCount || row < regions[idx].firstRow || row >= regions[idx].firstRow + regions[idx].rowCount)
                continue;
            int yOff = 0;
            for(int i = regions[idx].firstRow; i < row; i++)
                yOff += getRowHeight(i);

            bounds.y = regions[idx].y + spacing + yOff;
            bounds.height = getRowHeight(row);
            // Spanned rows and columns add their sizes; a cell with rowSpan 1 in row 7 is as tall
            // as rows 7 and 8 together.
            if(curStyle.rowSpan > 0)
            {
                for(int i = row + 1; i <= row + curStyle.rowSpan; i++)
                    bounds.height += getRowHeight(i);

            }
            int xOff = 0;
            for(int i = regions[idx].firstColumn; i < column; i++)
                xOff += getColumnWidth(i);

            bounds.x = regions[idx].x + spacing + xOff;
            bounds.width = getColumnWidth(column);
            if(curStyle.columnSpan > 0)
            {
                for(int i = column + 1; i <= column + curStyle.columnSpan; i++)
                    bounds.width += getColumnWidth(i);

            }
            if(scrolledHorizontally)
                bounds.x -= horizontalScrollOffset;
            // With clip set, the bounds are trimmed to the region interior.
            if(clip)
                regions[idx].adjustForSpacing(bounds, cellSpacing);
            return(bounds);
        }

        return(null);
    }

    /**
     * Adjust a cell location for clipped and wrapping references.
     */
    public synchronized CellLocation getCellLocation(int row, int column, Rectangle bounds, boolean possibleClip, boolean possibleWrap)
    {
        boolean done = false;
        while(!done)
        {
            Cell curCell;
            if((curCell = getCell(row, column)) == null)
                return(null);
            // Walks from a covered cell to its owner: wrapping moves up a row, clipping left a
            // column. Cells in the owner's row are marked clipped and those below wrapping, so
            // (r+1,c+1) of a span at (r,c) goes up to (r,c+1), then left to (r,c). bounds collects
            // the negative shift.
            if(curCell.isWrapping())
            {
                if(possibleWrap)
                {
                    row--;
                    if(bounds != null)
                        bounds.y -= getRowHeight(row);
                } else
                {
                    // When that kind of redirect is not allowed, the cell has no location and null
                    // is returned.
                    row = -1;
                }
                if(row < 0)
                    done = true;
            } else
            if(curCell.isClipped())
            {
                if(possibleClip)
                {
                    column--;
                    if(bounds != null)
                        bounds.x -= getColumnWidth(column);
                } else
                {
                    column = -1;
                }
                if(column < 0)
                    done = true;
            } else
            {
                done = true;
            }
        }
        if(row < 0 || column < 0)
            return(null);
        else
            return(new CellLocation(4, row, 4, column));
    }

    /**
     * What is the size of a cell including spans?
     */
    public synchronized Dimension cellSpanSize(int row, int column)
    {
        // Sums the owner's own row and column with every spanned one.
        Dimension size = new Dimension(0, 0);
        Cell curCell = getCell(row, column);
        if(curCell == null)
            return(null);
        GridStyle curStyle = curCell.getStyle();
        for(int j = row; j <= row + curStyle.rowSpan; j++)
            size.height += getRowHeight(j);

        for(int j = column; j <= column + curStyle.columnSpan; j++)
            size.width += getColumnWidth(j);

        return(size);
    }

    /**
     * Is a column currently visible?
     */
    public synchronized boolean isColumnVisible(int column)
    {
        Column curColumn = (Column)columnList.get(column);
        if(curColumn == null)
        {
            warn("ColumnIsVisible() - invalid column");
            return(false);
        }
        if(curColumn.isHidden())
            return(false);
        // When columns size to fit, every non-hidden column is shown; otherwise it must lie in one
        // of the column bands of regions 0-2.
        if(verticalSizePolicy != 0)
            return(true);
        for(int idx = 0; idx < 3; idx++)
        {
            int startColumn = regions[idx].firstColumn;
            int endColumn = startColumn + regions[idx].columnCount;
            if(column >= startColumn && column < endColumn)
                return(true);
        }
        return(false);
    }

    /**
     * Is a row currently visible?
     */
    public synchronized boolean rowIsVisible(int row)
    {
        Row curRow = (Row)rowList.get(row);
        if(curRow == null)
        {
            warn("RowIsVisible() - invalid row");
            return(false);
        }
        if(curRow.isHidden())
            return(false);
        // Rows size to fit when horizontalSizeMode is nonzero; otherwise the row must lie in
        // regions 0, 3 or 6.
        if(horizontalSizeMode != 0)
            return(true);
        for(int m = 0; m < 9; m += 3)
        {
            int startRow = regions[m].firstRow;
            int endRow = startRow + regions[m].rowCount;
            if(row >= startRow && row < endRow)
                return(true);
        }
        return(false);
    }

    /**
     * Scrolls only in fixed-width mode and only for middle columns. A column left of leftColumn
     * becomes the new leftColumn; one to the right becomes the right-most column shown, and
     * leftColumn never moves left for it.
     */
    public synchronized void scrollToColumn(int column)
    {
        if(verticalSizePolicy != 0)
            return;
        if(column < leftFixedColumns || column >= columnList.size() - rightFixedColumns)
            return;
        int spacing = cellSpacing;
        int newColumn = column;
        // For an interior of 100, 30 px columns and column 8: columns 8, 7, 6 total 90, adding 5
        // makes 120, so leftColumn becomes 6; if leftColumn was already 7, it stays.
        if(column > leftColumn)
        {
            int maxLen = regions[4].width - spacing * 2;
            int addLen = 0;
            while(true)
            {
                addLen += getColumnWidth(newColumn);
                if(addLen > maxLen || newColumn < leftFixedColumns)
                    break;
                newColumn--;
            }
            if(++newColumn > column)
                newColumn = column;
            if(newColumn < leftColumn)
                newColumn = leftColumn;
        }
        if(newColumn == leftColumn)
            return;
        int oldColumn = leftColumn;
        leftColumn = newColumn;
        updateLayout(2);
        if(leftColumn != oldColumn)
            invalidateArea(1, 0, 0);
    }

    /**
     * Row counterpart of scrollToColumn, using topRow and the centre region's height.
     */
    public synchronized void scrollToRow(int row)
    {
        if(horizontalSizeMode != 0)
            return;
        if(row < topFixedCount || row >= rowList.size() - bottomFixedCount)
            return;
        int spacing = cellSpacing;
        int newRow = row;
        if(row > topRow)
        {
            int maxLen = regions[4].height - spacing * 2;
            int addLen = 0;
            while(true)
            {
                addLen += getRowHeight(newRow);
                if(addLen > maxLen || newRow < topFixedCount)
                    break;
                newRow--;
            }
            if(++newRow > row)
                newRow = row;
            if(newRow < topRow)
                newRow = topRow;
        }
        if(newRow == topRow)
            return;
        int oldRow = topRow;
        topRow = newRow;
        updateLayout(4);
        if(topRow != oldRow)
            invalidateArea(2, 0, 0);
    }

    /**
     * A missing column counts as 0 px wide.
     */
    public synchronized int getColumnWidth(int column)
    {
        Column myColumn = (Column)columnList.get(column);
        if(myColumn == null)
            return(0);
        else
            return(myColumn.getWidth());
    }

    public synchronized int getRowHeight(int row)
    {
        Row myRow = (Row)rowList.get(row);
        if(myRow == null)
            return(0);
        else
            return(myRow.getHeight());
    }

    /**
     * Converts an area-relative column to absolute; area 3 treats the offset as absolute already.
     * A negative offset with startFlag gives the index just past the area, where appends go;
     * out-of-range offsets give -1. With 1 left, 5 scrollable, 2 right: (2,1) is 7, (1,5) is -1,
     * (1,-1,true) is 6.
     */
    public synchronized int toColumnIndex(int area, int areaColumn, boolean startFlag)
    {
        if(areaColumn < 0)
        {
            if(!startFlag)
                return(-1);
            if(area == 0)
                areaColumn = leftFixedCount;
            else
            if(area != 2 && area != 3)
                areaColumn = leftFixedCount + scrollableColumns;
            else
                areaColumn = leftFixedCount + scrollableColumns + rightFixedFooterCount;
        } else
        if(area != 3)
            if(area == 0)
            {
                if(areaColumn >= leftFixedCount)
                    return(-1);
            } else
            if(area == 2)
            {
                if(areaColumn >= rightFixedFooterCount)
                    return(-1);
                areaColumn += leftFixedCount + scrollableColumns;
            } else
            {
                if(areaColumn >= scrollableColumns)
                    return(-1);
                areaColumn += leftFixedCount;
            }
        return(areaColumn);
    }

    /**
     * Row counterpart of toColumnIndex, using headingRowCount, scrollableRows and
     * footerColumnCount.
     */
    public synchronized int toRowIndex(int area, int areaRow, boolean startFlag)
    {
        if(areaRow < 0)
        {
            if(!startFlag)
                return(-1);
            if(area == 0)
                areaRow = headingRowCount;
            else
            if(area != 2 && area != 3)
                areaRow = headingRowCount + scrollableRows;
            else
                areaRow = headingRowCount + scrollableRows + footerColumnCount;
        } else
        if(area != 3)
            if(area == 0)
            {
                if(areaRow >= headingRowCount)
                    return(-1);
            } else
            if(area == 2)
            {
                if(areaRow >= footerColumnCount)
                    return(-1);
                areaRow += headingRowCount + scrollableRows;
            } else
            {
                if(areaRow >= scrollableRows)
                    return(-1);
                areaRow += headingRowCount;
            }
        return(areaRow);
    }

    /**
     * Cells live in their row's child list at the absolute column index.
     */
    public Cell getCell(int row, int column)
    {
        Row myRow = (Row)rowList.get(row);
        if(myRow == null)
            return(null);
        return((Cell)myRow.getChildren().get(column));
    }

    public Row createRow()
    {
        return(new Row(this, new CellBase(rowDefaultValues)));
    }

    public Column createColumn()
    {
        return(new Column(this, new ValueFormat(columnDefaults)));
    }

    public void paintCell(Cell o, PaintContext paintinfo)
    {
        o.paint(paintinfo);
    }

    /**
     * New cells take their column's style, or defaultCellStyle when the column has none.
     */
    public Cell createCell(int row, int column)
    {
        Cell cell = new Cell();
        GridStyle style = ((Column)columnList.get(column)).getStyle();
        if(style == null)
            style = defaultCellStyle;
        cell.setStyle(style);
        return(cell);
    }

    /**
     * Writes separated text into cells from (startRow, startColumn) onward: the separator moves to
     * the next column, a newline to the next row back at startColumn, and the number of cells
     * written is returned. Formats 1, 3 and 4 use a tab separator.
     */
    public synchronized int setTextValues(int format, char separator, int startRow, int startColumn, String text)
    {
        if(text == null)
            return 0;
        char chars[] = text.toCharArray();
        int length = chars.length;
        if(format == 1 || format == 4 || format == 3)
            separator = '\t';
        int fieldStart = 0;
        int index = 0;
        int row = startRow;
        int column = startColumn;
        boolean relayout = false;
        boolean done = false;
        int count = 0;
        while(!done)
        {
            // The end of the text also closes a field, so the last field is written; a trailing
            // newline writes an empty field to the next row's first cell.
            if(index == length || chars[index] == separator || chars[index] == '\n')
            {
                int fieldLength = index - fieldStart;
                // Format 1 strips one leading and one trailing double quote from each field.
                if(format == 1)
                {
                    if(fieldLength > 0 && chars[fieldStart] == '"')
                    {
                        fieldStart++;
                        fieldLength--;
                    }
                    if(fieldLength > 0 && chars[fieldStart + fieldLength - 1] == '"')
                        fieldLength--;
                }
                char field[] = new char[fieldLength];
                int fieldIndex = 0;
                for(int i = 0; i < fieldLength; i++)
                {
                    // "\n" in the text stands for a line break
                    if(i + 1 < fieldLength && chars[fieldStart] == '\\' && chars[fieldStart + 1] == 'n')
                    {
                        field[fieldIndex++] = '\n';
                        fieldStart += 2;
                        i++;
                    } else
                    {
                        field[fieldIndex++] = chars[fieldStart++];
                    }
                }

                Cell cell = getCell(row, column);
                boolean settable = true;
                // Formats 3 and 4 write only editable cells of type 0 in the scrollable area;
                // other cells are left as they are and not counted.
                if(cell != null && (format == 3 || format == 4))
                {
                    GridStyle style = cell.getStyle();
                    if(style.type != 0 || !style.editable || getRowType(row) != 1 || getColumnType(column) != 1)
                        settable = false;
                }
                if(cell != null && settable)
                {
                    cell.setText(new String(field, 0, fieldIndex));
                    if(cellNeedsLayout((Row)rowList.get(row), (Column)columnList.get(column), cell, 131072L))
                        relayout = true;
                    if(!relayout)
                        invalidateArea(5, row, column);
                    count++;
                }
            }
            // Example with separator '|' from (0,0): a|b, a newline, then c puts a in (0,0), b in
            // (0,1) and c in (1,0).
            if(index == length)
            {
                done = true;
            } else
            if(chars[index] == separator)
            {
                column++;
                fieldStart = index + 1;
            } else
            if(chars[index] == '\n')
            {
                row++;
                column = startColumn;
                fieldStart = index + 1;
            }
            index++;
        }
        if(relayout)
        {
            updateLayout(0);
            invalidateArea(0, 0, 0);
        }
        return count;
    }

    /**
     * Checks that there are enough columns for the fields (one more than the number of '|') and at
     * least one heading row, then writes the labels into the first heading row.
     */
    public synchronized void setSimpleHeadings(String s)
    {
        if(s == null)
            return;
        int length = s.length();
        if(length == 0)
            return;
        int count = 1;
        for(int i = 0; i < length; i++)
            if(s.charAt(i) == '|')
                count++;

        if(count > columnList.size())
        {
            warn("setSimpleHeadings() - headings given for non-existing columns");
            return;
        }
        if(headingRowCount < 1)
        {
            warn("SetSimpleHeadings() - no heading row exists");
            return;
        }
        setHeadingLabels(s);
    }

    /**
     * Parses widths such as 10c 80p: digits, then c or C (policy 1) or p or P (policy 0), then
     * optional spaces. Each column from the first gets its width and policy; 10c 80p gives widths
     * 10 and 80 with policies 1 and 0.
     */
    public synchronized void setSimpleWidths(String s)
    {
        if(s == null)
            return;
        int length = s.length();
        // Each entry needs at least two characters, so length / 2 + 1 entries always fit.
        int max = length / 2 + 1;
        int widths[] = new int[max];
        int units[] = new int[max];
        boolean valid = true;
        int count = 0;
        int index = 0;
        while(index < length)
        {
            if(s.charAt(index) < '0' || s.charAt(index) > '9')
            {
                valid = false;
                break;
            }
            int end;
            for(end = index; end < length && Character.isDigit(s.charAt(end)); end++)
                ;
            // Digits with no unit letter after them make the string invalid.
            if(end == length)
            {
                valid = false;
                break;
            }
            widths[count] = Integer.parseInt(s.substring(index, end));
            index = end;
            if(s.charAt(index) != 'c' && s.charAt(index) != 'C')
            {
                if(s.charAt(index) != 'p' && s.charAt(index) != 'P')
                {
                    valid = false;
                    break;
                }
                units[count] = 0;
                index++;
            } else
            {
                units[count] = 1;
                index++;
            }
            for(; index < length && s.charAt(index) == ' '; index++)
                ;
            count++;
        }
        if(!valid)
        {
            warn("SetSimpleWidths() - invalid widths string");
            return;
        }
        if(count > columnList.size())
        {
            warn("SetSimpleWidths() - widths given for non-existing columns");
            return;
        }
        // The staging fields are borrowed to apply each width and restored afterwards, so later
        // setSubValues calls are unaffected.
        int savedWidth = columnWidth;
        int savedUnits = columnSizePolicy;
        for(int i = 0; i < count; i++)
        {
            Column column = (Column)columnList.get(i);
            if(column != null)
            {
                // Mask 3: bit 1 width and bit 2 size policy.
                long mask = columnResourceMask(128, columnResourceMask(132, 0L));
                columnWidth = widths[i];
                columnSizePolicy = units[i];
                applyColumnValues(column, mask);
            }
        }

        columnWidth = savedWidth;
        columnSizePolicy = savedUnits;
        updateLayout(1);
        invalidateArea(0, 0, 0);
    }

    /**
     * Maps row resource codes to bits: 106 height 1, 109 size policy 2, 112 data 4; other codes
     * add nothing.
     */
    public long rowResourceMask(int id, long mask)
    {
        switch(id)
        {
        case 106:
            mask |= 1L;
            break;

        case 109:
            mask |= 2L;
            break;

        case 112:
            mask |= 4L;
            break;

        default:
            break;
        }
        return mask;
    }

    /**
     * Column codes: 132 width 1, 128 size policy 2, 131 data 4.
     */
    public long columnResourceMask(int id, long mask)
    {
        switch(id)
        {
        case 128:
            mask |= 2L;
            break;

        case 131:
            mask |= 4L;
            break;

        case 132:
            mask |= 1L;
            break;

        default:
            break;
        }
        return mask;
    }

    /**
     * Cell codes 144-168 map to one bit each, in the order copyStyleValues and applyCellValues
     * test them; 150 is a selector and has no bit.
     */
    public long cellResourceMask(int id, long mask)
    {
        switch(id)
        {
        case 144:
            mask |= 1L;
            break;

        case 145:
            mask |= 2L;
            break;

        case 146:
            mask |= 4L;
            break;

        case 147:
            mask |= 8L;
            break;

        case 148:
            mask |= 0x10L;
            break;

        case 149:
            mask |= 0x20L;
            break;

        case 151:
            mask |= 0x40L;
            break;

        case 152:
            mask |= 0x80L;
            break;

        case 153:
            mask |= 0x100L;
            break;

        case 154:
            mask |= 0x200L;
            break;

        case 155:
            mask |= 0x400L;
            break;

        case 156:
            mask |= 0x800L;
            break;

        case 157:
            mask |= 0x1000L;
            break;

        case 158:
            mask |= 0x2000L;
            break;

        case 159:
            mask |= 0x4000L;
            break;

        case 160:
            mask |= 0x8000L;
            break;

        case 161:
            mask |= 0x10000L;
            break;

        case 162:
            mask |= 0x20000L;
            break;

        case 163:
            mask |= 0x40000L;
            break;

        case 164:
            mask |= 0x80000L;
            break;

        case 165:
            mask |= 0x100000L;
            break;

        case 166:
            mask |= 0x200000L;
            break;

        case 167:
            mask |= 0x400000L;
            break;

        case 168:
            mask |= 0x800000L;
            break;

        default:
            break;
        }
        return mask;
    }

    public Object getRowResource(Row row, int id)
    {
        CellBase values = row.getSpec();
        switch(id)
        {
        case 106:
            return new Integer(values.height);

        case 109:
            return new Integer(values.sizePolicy);

        case 112:
            return values.data;

        default:
            return null;
        }
    }

    /**
     * Writes staged row values under the mask into the row, or into rowDefaultValues when row is
     * null. Returns true when the change needs a row relayout, that is, when the row's hidden
     * state changed or it is visible.
     */
    public boolean applyRowValues(Row row, long mask)
    {
        if(row == null)
        {
            CellBase defaults = rowDefaultValues;
            if((mask & 1L) > 0L)
                defaults.height = rowHeight;
            if((mask & 2L) > 0L)
                defaults.sizePolicy = rowSizePolicy;
            if((mask & 4L) > 0L)
                defaults.data = rowData;
            return false;
        }
        CellBase values = row.getSpec();
        boolean relayout = false;
        boolean visible = false;
        // Visibility is read before changing the height, since a row hidden by this call must
        // still cause a relayout.
        if((mask & 1L) > 0L || (mask & 2L) > 0L)
        {
            visible = rowIsVisible(row.getIndex());
            row.invalidate();
        }
        if((mask & 1L) > 0L)
        {
            boolean hidden;
            if(rowHeight > 0)
                hidden = false;
            else
                hidden = true;
            if(row.isHidden() != hidden)
            {
                if(hidden)
                    hiddenRowCount++;
                else
                    hiddenRowCount--;
                markLayoutDirty(true);
                relayout = true;
            }
            if(visible)
                relayout = true;
            values.height = rowHeight;
        }
        if((mask & 2L) > 0L)
        {
            values.sizePolicy = rowSizePolicy;
            if(visible)
                relayout = true;
        }
        if((mask & 4L) > 0L)
            values.data = rowData;
        return relayout;
    }

    /**
     * Column counterpart of applyRowValues, using columnWidth, columnSizePolicy and columnData.
     */
    public boolean applyColumnValues(Column column, long mask)
    {
        if(column == null)
        {
            ValueFormat defaults = columnDefaults;
            if((mask & 1L) > 0L)
                defaults.width = columnWidth;
            if((mask & 2L) > 0L)
                defaults.sizePolicy = columnSizePolicy;
            if((mask & 4L) > 0L)
                defaults.data = columnData;
            return false;
        }
        ValueFormat values = column.getSpec();
        boolean relayout = false;
        boolean visible = false;
        if((mask & 1L) > 0L || (mask & 2L) > 0L)
        {
            visible = isColumnVisible(column.getIndex());
            column.invalidate();
        }
        if((mask & 1L) > 0L)
        {
            boolean hidden;
            if(columnWidth > 0)
                hidden = false;
            else
                hidden = true;
            if(column.isHidden() != hidden)
            {
                if(hidden)
                    hiddenColumnCount++;
                else
                    hiddenColumnCount--;
                markLayoutDirty(false);
                relayout = true;
            }
            if(visible)
                relayout = true;
            values.width = columnWidth;
        }
        if((mask & 2L) > 0L)
        {
            values.sizePolicy = columnSizePolicy;
            if(visible)
                relayout = true;
        }
        if((mask & 4L) > 0L)
            values.data = columnData;
        return relayout;
    }

    /**
     * Readies values shared by all cells before they are applied: a font change resizes the
     * staging style, and an image gets its pixel size from the border width fields, the image
     * itself, or 0 when there is no image.
     */
    public void prepareCellValues(long mask)
    {
        if((mask & 0x80L) > 0L)
            cellStyle.updateSize(fontChanged);
        if((mask & 0x200L) > 0L)
        {
            if(cellImage != null && bottomBorderWidth > 0 && topBorderWidth > 0)
            {
                cellImageWidth = bottomBorderWidth;
                cellImageHeight = topBorderWidth;
                return;
            }
            if(cellImage != null)
            {
                Dimension dimension = ImageUtil.getImageSize(cellImage, this);
                cellImageWidth = dimension.width;
                cellImageHeight = dimension.height;
                return;
            }
            cellImageWidth = 0;
            cellImageHeight = 0;
        }
    }

    public boolean affectsStyle(long mask)
    {
        // image, text and editable bits are applied to the cell, not its style
        long cellOnly = 393728L;
        // Returns false when the mask holds only the image, text and checked bits (0x200, 0x20000,
        // 0x40000 in cellOnly), which applyCellValues sets directly on cells; mask 0x20000 gives
        // false and 0x20002 true.
        if(((mask | cellOnly) ^ cellOnly) == 0L)
            return false;
        return true;
    }

    /**
     * Decides whether new cell values change cell sizes: type, font, spans, any border width, or
     * an image of a different size. It also invalidates the row and column, and asks for relayout
     * only when either is visible.
     */
    public boolean cellNeedsLayout(Row row, Column column, Cell cell, long mask)
    {
        boolean relayout = false;
        boolean imageChanged = false;
        if((mask & 0x200L) > 0L)
        {
            imageChanged = true;
            // A new image of the same size as the cell's current one needs no relayout, unless the
            // type bit is also set.
            if((mask & 0x400000L) <= 0L && cellImage != null && cell.getImage() != null)
            {
                Dimension dimension = cell.getImageSize();
                if(dimension.width == cellImageWidth && dimension.height == cellImageHeight)
                    imageChanged = false;
            }
        }
        if((mask & 0x400000L) > 0L || (mask & 0x80L) > 0L || imageChanged || (mask & 0x10000L) > 0L || (mask & 0x20L) > 0L
                || (mask & 0x1000L) > 0L || (mask & 0x8000L) > 0L || (mask & 0x200000L) > 0L || (mask & 0x10L) > 0L)
        {
            row.invalidate();
            column.invalidate();
            boolean rowVisible = rowIsVisible(row.getIndex());
            boolean columnVisible = isColumnVisible(column.getIndex());
            if(rowVisible || columnVisible)
                relayout = true;
        }
        return relayout;
    }

    /**
     * Keeps covered-cell marks in step when spans change: the marks of the old span are cleared,
     * then every cell of the new span except the owner is marked, clipped in the owner's row and
     * wrapping below. rowSpan 1 and columnSpan 2 at (3,1) clip (3,2) and (3,3) and wrap (4,1) to
     * (4,3). Must run before the cell's style is replaced, since the old spans are read from it.
     */
    public void updateSpans(int row, int column, Cell cell, long mask)
    {
        if((mask & 0x10000L) > 0L || (mask & 0x20L) > 0L)
        {
            GridStyle style = cell.getStyle();
            GridStyle newStyle = cellStyle;
            int rowSpan;
            if((mask & 0x10000L) > 0L)
            {
                spanChanged = true;
                rowSpan = newStyle.rowSpan;
            } else
            {
                rowSpan = style.rowSpan;
            }
            int columnSpan;
            if((mask & 0x20L) > 0L)
                columnSpan = newStyle.columnSpan;
            else
                columnSpan = style.columnSpan;
            for(int c = column; c <= column + style.columnSpan; c++)
            {
                for(int r = row; r <= row + style.rowSpan; r++)
                {
                    if(c != column || r != row)
                    {
                        Cell other = getCell(r, c);
                        if(other != null)
                        {
                            other.setWrapping(false);
                            other.setClipped(false);
                        }
                    }
                }

            }

            for(int c = column; c <= column + columnSpan; c++)
            {
                for(int r = row; r <= row + rowSpan; r++)
                {
                    if(c != column || r != row)
                    {
                        Cell other = getCell(r, c);
                        if(other != null)
                        {
                            if(r == row)
                                other.setClipped(true);
                            else
                                other.setWrapping(true);
                        }
                    }
                }

            }

        }
    }

    /**
     * Sets the values that live on the cell rather than in its style.
     */
    public void applyCellValues(Cell cell, long mask)
    {
        if((mask & 0x200L) > 0L)
            cell.setImage(cellImage, cellImageWidth, cellImageHeight);
        if((mask & 0x20000L) > 0L)
            cell.setText(cellText);
        if((mask & 0x40000L) > 0L)
            cell.setChecked(cellChecked);
    }

    /**
     * Copies each field whose bit is set from the staging style; a font copy also recomputes the
     * style's size.
     */
    public void copyStyleValues(GridStyle style, long mask)
    {
        if((mask & 1L) > 0L)
            style.alignment = cellStyle.alignment;
        if((mask & 2L) > 0L)
            style.background = cellStyle.background;
        if((mask & 4L) > 0L)
            style.bottomBorderColor = cellStyle.bottomBorderColor;
        if((mask & 8L) > 0L)
            style.bottomBorderType = cellStyle.bottomBorderType;
        if((mask & 0x10L) > 0L)
            style.bottomBorderWidth = cellStyle.bottomBorderWidth;
        if((mask & 0x20L) > 0L)
            style.columnSpan = cellStyle.columnSpan;
        if((mask & 0x40L) > 0L)
            style.editable = cellStyle.editable;
        if((mask & 0x80L) > 0L)
        {
            style.font = cellStyle.font;
            style.updateSize(fontChanged);
        }
        if((mask & 0x100L) > 0L)
            style.textColor = cellStyle.textColor;
        if((mask & 0x400L) > 0L)
            style.leftBorderColor = cellStyle.leftBorderColor;
        if((mask & 0x800L) > 0L)
            style.leftBorderType = cellStyle.leftBorderType;
        if((mask & 0x1000L) > 0L)
            style.leftBorderWidth = cellStyle.leftBorderWidth;
        if((mask & 0x2000L) > 0L)
            style.rightBorderColor = cellStyle.rightBorderColor;
        if((mask & 0x4000L) > 0L)
            style.rightBorderType = cellStyle.rightBorderType;
        if((mask & 0x8000L) > 0L)
            style.rightBorderWidth = cellStyle.rightBorderWidth;
        if((mask & 0x10000L) > 0L)
            style.rowSpan = cellStyle.rowSpan;
        if((mask & 0x80000L) > 0L)
            style.topBorderColor = cellStyle.topBorderColor;
        if((mask & 0x100000L) > 0L)
            style.topBorderType = cellStyle.topBorderType;
        if((mask & 0x200000L) > 0L)
            style.topBorderWidth = cellStyle.topBorderWidth;
        if((mask & 0x400000L) > 0L)
            style.type = cellStyle.type;
        if((mask & 0x800000L) > 0L)
            style.userData = cellStyle.userData;
    }

    /**
     * Stages row, column and cell resources from the attribute list into fields, works out the
     * target rows and columns, then applies the values there, finally relaying out and resetting
     * every selector.
     */
    public void setSubValues(AttributeList attributes)
    {
        long rowMask = 0L;
        long columnMask = 0L;
        long cellMask = 0L;
        boolean columnsChanged = false;
        boolean rowsChanged = false;
        int count = attributes.size();
        for(int index = 0; index < count; index++)
        {
            ResourceEntry attribute = attributes.getAttribute(index);
            // Entries already handled by applyAttributes or not yet converted are skipped.
            if(attribute.applied || !attribute.converted)
                continue;
            // Any code with a resource bit counts as applied; selector codes are marked in the
            // switch below.
            long bits = rowResourceMask(attribute.code, 0L);
            if(bits > 0L)
                attribute.applied = true;
            rowMask |= bits;
            bits = columnResourceMask(attribute.code, 0L);
            if(bits > 0L)
                attribute.applied = true;
            columnMask |= bits;
            bits = cellResourceMask(attribute.code, 0L);
            if(bits > 0L)
                attribute.applied = true;
            cellMask |= bits;
            // Values are unboxed only for integer (1) and boolean (3) types; the others are read
            // straight from value.
            int intValue = 0;
            if(attribute.valueType == 1)
                intValue = (Integer)attribute.value;
            boolean boolValue = false;
            if(attribute.valueType == 3)
                boolValue = (Boolean)attribute.value;
            switch(attribute.code)
            {
            case 104:
                selectedRow = intValue;
                attribute.applied = true;
                break;

            case 105:
                toRowDefaults = boolValue;
                attribute.applied = true;
                break;

            case 106:
                rowHeight = intValue;
                break;

            case 107:
                rowRangeEnd = intValue;
                attribute.applied = true;
                break;

            case 108:
                rowRangeStart = intValue;
                attribute.applied = true;
                break;

            case 109:
                rowSizePolicy = intValue;
                break;

            case 110:
                // A step below 1 is refused and the attribute stays unapplied.
                if(intValue < 1)
                {
                    warn("setSubValues() - rowStep can't be < 1");
                    break;
                }
                rowStep = intValue;
                attribute.applied = true;
                break;

            case 111:
                rowType = intValue;
                attribute.applied = true;
                break;

            case 112:
                rowData = attribute.value;
                break;

            case 124:
                selectedColumn = intValue;
                attribute.applied = true;
                break;

            case 125:
                toColumnDefaults = boolValue;
                attribute.applied = true;
                break;

            case 126:
                columnRangeEnd = intValue;
                attribute.applied = true;
                break;

            case 127:
                columnRangeStart = intValue;
                attribute.applied = true;
                break;

            case 128:
                columnSizePolicy = intValue;
                break;

            case 129:
                if(intValue < 1)
                {
                    warn("setSubValues() - columnStep can't be < 1");
                    break;
                }
                columnStep = intValue;
                attribute.applied = true;
                break;

            case 130:
                columnType = intValue;
                attribute.applied = true;
                break;

            case 131:
                columnData = attribute.value;
                break;

            case 132:
                columnWidth = intValue;
                break;

            case 144:
                cellStyle.alignment = intValue;
                break;

            case 145:
                cellStyle.background = (Color)attribute.value;
                break;

            case 146:
                cellStyle.bottomBorderColor = (Color)attribute.value;
                break;

            case 147:
                cellStyle.bottomBorderType = intValue;
                break;

            case 148:
                cellStyle.bottomBorderWidth = intValue;
                break;

            case 149:
                if(intValue < 0)
                {
                    warn("setSubValues() - column span can't be < 0");
                    break;
                }
                cellStyle.columnSpan = intValue;
                break;

            case 150:
                toCellDefaults = boolValue;
                attribute.applied = true;
                break;

            case 151:
                cellStyle.editable = boolValue;
                break;

            case 152:
                cellStyle.font = (Font)attribute.value;
                break;

            case 153:
                cellStyle.textColor = (Color)attribute.value;
                break;

            case 154:
                cellImage = (Image)attribute.value;
                break;

            case 155:
                cellStyle.leftBorderColor = (Color)attribute.value;
                break;

            case 156:
                cellStyle.leftBorderType = intValue;
                break;

            case 157:
                cellStyle.leftBorderWidth = intValue;
                break;

            case 158:
                cellStyle.rightBorderColor = (Color)attribute.value;
                break;

            case 159:
                cellStyle.rightBorderType = intValue;
                break;

            case 160:
                cellStyle.rightBorderWidth = intValue;
                break;

            case 161:
                if(intValue < 0)
                {
                    warn("setSubValues() - row span can't be < 0");
                    break;
                }
                cellStyle.rowSpan = intValue;
                break;

            case 162:
                cellText = (String)attribute.value;
                break;

            case 163:
                cellChecked = boolValue;
                break;

            case 164:
                cellStyle.topBorderColor = (Color)attribute.value;
                break;

            case 165:
                cellStyle.topBorderType = intValue;
                break;

            case 166:
                cellStyle.topBorderWidth = intValue;
                break;

            case 167:
                cellStyle.type = intValue;
                break;

            case 168:
                cellStyle.userData = attribute.value;
                break;

            default:
                break;
            }
        }

        if(rowMask > 0L || columnMask > 0L || cellMask > 0L)
        {
            int rowArea;
            // Row type 4 addresses the scrollable rows.
            if(rowType == 4)
                rowArea = 1;
            else
                rowArea = rowType;
            boolean rowsValid = true;
            int firstRow;
            int endRow;
            // A range is inclusive and becomes a half-open index range: start 2, end 4 with one
            // heading row give indices 3 to 6.
            if(rowRangeStart != -1 && rowRangeEnd != -1)
            {
                firstRow = toRowIndex(rowArea, rowRangeStart, false);
                endRow = toRowIndex(rowArea, rowRangeEnd, false);
                if(firstRow < 0 || endRow < 0 || firstRow > endRow)
                    rowsValid = false;
                endRow++;
            } else
            if(selectedRow != -1)
            {
                firstRow = toRowIndex(rowArea, selectedRow, false);
                if(firstRow == -1)
                    rowsValid = false;
                endRow = firstRow + 1;
            } else
            {
                // Without a selector the whole area is targeted, from its first row to the end
                // index toRowIndex gives for startFlag.
                firstRow = toRowIndex(rowArea, 0, false);
                if(firstRow == -1)
                    firstRow = 0;
                endRow = toRowIndex(rowArea, -1, true);
            }
            // An invalid selection warns and targets nothing.
            if(!rowsValid)
            {
                warn("SetValues() - invalid row(s) specified");
                firstRow = 0;
                endRow = 0;
            }
            int columnArea;
            if(columnType == 4)
                columnArea = 1;
            else
                columnArea = columnType;
            boolean columnsValid = true;
            int firstColumn;
            int endColumn;
            if(columnRangeStart != -1 && columnRangeEnd != -1)
            {
                firstColumn = toColumnIndex(columnArea, columnRangeStart, false);
                endColumn = toColumnIndex(columnArea, columnRangeEnd, false);
                if(firstColumn < 0 || endColumn < 0 || firstColumn > endColumn)
                    columnsValid = false;
                endColumn++;
            } else
            if(selectedColumn != -1)
            {
                firstColumn = toColumnIndex(columnArea, selectedColumn, false);
                if(firstColumn == -1)
                    columnsValid = false;
                endColumn = firstColumn + 1;
            } else
            {
                firstColumn = toColumnIndex(columnArea, 0, false);
                if(firstColumn == -1)
                    firstColumn = 0;
                endColumn = toColumnIndex(columnArea, -1, true);
            }
            if(!columnsValid)
            {
                warn("SetValues() - invalid column(s) specified");
                firstColumn = 0;
                endColumn = 0;
            }
            if(debugLevel > 0)
            {
                System.out.println("Grid: setValues rows " + firstRow + " to < " + endRow);
                System.out.println("Grid: setValues cols " + firstColumn + " to < " + endColumn);
                System.out.println("Grid: rowStep " + rowStep);
                System.out.println("Grid: colStep " + columnStep);
                System.out.println("Grid: rowmask: " + rowMask);
                System.out.println("Grid: colmask: " + columnMask);
                System.out.println("Grid: cellmask: " + cellMask);
            }
            if(rowMask > 0L && toRowDefaults)
            {
                applyRowValues((Row)null, rowMask);
            } else
            if(rowMask > 0L)
            {
                // Each row written is repainted; rows needing relayout are gathered for one layout
                // pass at the end.
                for(int r = firstRow; r < endRow; r += rowStep)
                {
                    Row row = (Row)rowList.get(r);
                    if(row != null)
                    {
                        if(applyRowValues(row, rowMask))
                            rowsChanged = true;
                        invalidateArea(3, r, 0);
                    }
                }

            }
            if(columnMask > 0L && toColumnDefaults)
            {
                applyColumnValues((Column)null, columnMask);
            } else
            if(columnMask > 0L)
            {
                for(int c = firstColumn; c < endColumn; c += columnStep)
                {
                    Column column = (Column)columnList.get(c);
                    if(column != null)
                    {
                        if(applyColumnValues(column, columnMask))
                            columnsChanged = true;
                        invalidateArea(4, 0, c);
                    }
                }

            }
            if(cellMask > 0L)
                prepareCellValues(cellMask);
            if(cellMask > 0L && toCellDefaults)
            {
                boolean allColumns = false;
                // No column selector at all means the new default also becomes defaultCellStyle,
                // and only columns with their own style are updated.
                if(columnType == 4 && selectedColumn == -1 && columnRangeStart == -1 && columnRangeEnd == -1 && columnStep == 1)
                    allColumns = true;
                int from;
                int to;
                if(allColumns)
                {
                    GridStyle style = new GridStyle(defaultCellStyle);
                    copyStyleValues(style, cellMask);
                    // Defaults can't carry spans, which would mark neighbouring cells as covered.
                    if(style.rowSpan > 0 || style.columnSpan > 0)
                    {
                        style.rowSpan = 0;
                        style.columnSpan = 0;
                        warn("setValues() - can't set default cell spans");
                    }
                    defaultCellStyle = style;
                    from = 0;
                    to = columnList.size();
                } else
                {
                    from = firstColumn;
                    to = endColumn;
                }
                for(int c = from; c < to; c += columnStep)
                {
                    Column column = (Column)columnList.get(c);
                    if(column != null)
                    {
                        GridStyle style = column.getStyle();
                        if(!allColumns || style != null)
                        {
                            GridStyle newStyle;
                            if(style != null)
                                newStyle = new GridStyle(style);
                            else
                                newStyle = new GridStyle(defaultCellStyle);
                            copyStyleValues(newStyle, cellMask);
                            if(newStyle.rowSpan > 0 || newStyle.columnSpan > 0)
                            {
                                newStyle.rowSpan = 0;
                                newStyle.columnSpan = 0;
                                warn("SetValues() - can't set default cell spans");
                            }
                            column.setStyle(newStyle);
                        }
                    }
                }

            } else
            if(cellMask > 0L)
            {
                if(affectsStyle(cellMask))
                {
                    // cells sharing a style keep sharing one copy of the new style
                    CellList cells = new CellList();
                    // Sized for the whole rectangle, ignoring steps, so every cell visited fits.
                    cells.init(-1, (endRow - firstRow) * (endColumn - firstColumn));
                    int cellCount = 0;
                    for(int r = firstRow; r < endRow; r += rowStep)
                    {
                        for(int c = firstColumn; c < endColumn; c += columnStep)
                        {
                            Cell cell = getCell(r, c);
                            if(cell != null)
                            {
                                // Span marks are updated while the cell still holds its old style.
                                updateSpans(r, c, cell, cellMask);
                                cells.set(cellCount, cell);
                                cellCount++;
                            }
                        }

                    }

                    cells.sort(0, cellCount);
                    GridStyle newStyle = null;
                    GridStyle lastStyle = null;
                    for(int i = 0; i < cellCount; i++)
                    {
                        Cell cell = cells.get(i);
                        GridStyle style = cell.getStyle();
                        if(style != lastStyle)
                        {
                            newStyle = new GridStyle(style);
                            copyStyleValues(newStyle, cellMask);
                        }
                        cell.setStyle(newStyle);
                        lastStyle = style;
                    }

                }
                // Layout checks and the non-style values come after the styles; each cell is
                // repainted alone only while no relayout is pending.
                for(int r = firstRow; r < endRow; r += rowStep)
                {
                    for(int c = firstColumn; c < endColumn; c += columnStep)
                    {
                        Row row = (Row)rowList.get(r);
                        Column column = (Column)columnList.get(c);
                        Cell cell = getCell(r, c);
                        if(row != null && column != null && cell != null)
                        {
                            if(cellNeedsLayout(row, column, cell, cellMask))
                            {
                                columnsChanged = true;
                                rowsChanged = true;
                            }
                            applyCellValues(cell, cellMask);
                            if(!columnsChanged && !rowsChanged)
                                invalidateArea(5, r, c);
                        }
                    }

                }

            }
        }
        // Both axes changed relayout everything; otherwise only the axis that changed, followed by
        // one full repaint.
        if(columnsChanged && rowsChanged)
            updateLayout(0);
        else
        if(columnsChanged)
            updateLayout(1);
        else
        if(rowsChanged)
            updateLayout(3);
        if(columnsChanged || rowsChanged)
            invalidateArea(0, 0, 0);
        // Selectors apply to one call only, so the next call starts from the whole scrollable area
        // with step 1.
        toRowDefaults = false;
        rowStep = 1;
        rowType = 4;
        selectedRow = -1;
        rowRangeStart = -1;
        rowRangeEnd = -1;
        toColumnDefaults = false;
        columnStep = 1;
        columnType = 4;
        selectedColumn = -1;
        columnRangeStart = -1;
        columnRangeEnd = -1;
        toCellDefaults = false;
    }

    /**
     * Applies grid attributes in three stages: row and column counts first, then the other grid
     * settings, then per-row, column and cell resources through setSubValues.
     */
    public synchronized void applyAttributes(AttributeList attributes)
    {
        super.applyAttributes(attributes);
        int count = attributes.size();
        for(int index = 0; index < count; index++)
        {
            ResourceEntry attribute = attributes.getAttribute(index);
            if(attribute.applied || !attribute.converted)
                continue;
            int intValue = 0;
            if(attribute.valueType == 1)
                intValue = (Integer)attribute.value;
            // Counts come first because later settings are checked against them; setTopFixedCount,
            // for example, refuses values below headingRowCount.
            switch(attribute.code)
            {
            case 13:
                setScrollableColumns(intValue);
                attribute.applied = true;
                break;

            case 16:
                setRightFixedFooterCount(intValue);
                attribute.applied = true;
                break;

            case 17:
                setFooterColumnCount(intValue);
                attribute.applied = true;
                break;

            case 20:
                setLeftFixedCount(intValue);
                attribute.applied = true;
                break;

            case 21:
                setHeadingRowCount(intValue);
                attribute.applied = true;
                break;

            case 40:
                setScrollableRows(intValue);
                attribute.applied = true;
                break;

            default:
                break;
            }
        }

        for(int index = 0; index < count; index++)
        {
            ResourceEntry attribute = attributes.getAttribute(index);
            if(!attribute.converted || attribute.applied)
                continue;
            int intValue = 0;
            if(attribute.valueType == 1)
                intValue = (Integer)attribute.value;
            boolean boolValue = false;
            if(attribute.valueType == 3)
                boolValue = (Boolean)attribute.value;
            switch(attribute.code)
            {
            case 4:
                setColumnResizable(boolValue);
                attribute.applied = true;
                break;

            case 5:
                setRowResizable(boolValue);
                attribute.applied = true;
                break;

            case 6:
                setRowMovable(boolValue);
                attribute.applied = true;
                break;

            case 7:
                setColumnMovable(boolValue);
                attribute.applied = true;
                break;

            case 8:
                setGridVisible(boolValue);
                attribute.applied = true;
                break;

            case 9:
                setGridBackground((Color)attribute.value);
                attribute.applied = true;
                break;

            case 10:
                setBottomFixedCount(intValue);
                attribute.applied = true;
                break;

            case 11:
                setBottomFixedHeight(intValue);
                attribute.applied = true;
                break;

            case 12:
                setSelectionBackground((Color)attribute.value);
                attribute.applied = true;
                break;

            case 14:
                setOffscreen(boolValue);
                attribute.applied = true;
                break;

            case 15:
                setDebugLevel(intValue);
                attribute.applied = true;
                break;

            case 18:
                setTopBorderWidth(intValue);
                attribute.applied = true;
                break;

            case 19:
                setBottomBorderWidth(intValue);
                attribute.applied = true;
                break;

            case 24:
                setLineColor((Color)attribute.value);
                attribute.applied = true;
                break;

            case 25:
                setShowGridLines(boolValue);
                attribute.applied = true;
                break;

            case 26:
                setSelectionMode(intValue);
                attribute.applied = true;
                break;

            case 27:
                setVerticalSizePolicy(intValue);
                attribute.applied = true;
                break;

            case 28:
                setHorizontalSizePolicy(intValue);
                attribute.applied = true;
                break;

            case 29:
                setScrollWithData(boolValue);
                attribute.applied = true;
                break;

            case 30:
                setLayoutFrozen(boolValue);
                attribute.applied = true;
                break;

            case 31:
                setLeftFixedColumns(intValue);
                attribute.applied = true;
                break;

            case 32:
                setLeftFixedWidth(intValue);
                attribute.applied = true;
                break;

            case 33:
                headingBackground = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 34:
                headingForeground = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 35:
                headingSelectedBackground = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 36:
                headingFontSize = intValue;
                attribute.applied = true;
                break;

            case 37:
                footerBackground = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 38:
                setRightFixedColumns(intValue);
                attribute.applied = true;
                break;

            case 39:
                setRightFixedWidth(intValue);
                attribute.applied = true;
                break;

            case 41:
                setBottomMargin(intValue);
                attribute.applied = true;
                break;

            case 42:
                setScrollbarSize(intValue);
                attribute.applied = true;
                break;

            case 43:
                setLeftColumn(intValue);
                attribute.applied = true;
                break;

            case 44:
                setTopRow(intValue);
                attribute.applied = true;
                break;

            case 45:
                setSelectionPolicy(intValue);
                attribute.applied = true;
                break;

            case 46:
                setSelectionBackgroundColor((Color)attribute.value);
                attribute.applied = true;
                break;

            case 47:
                setSelectionForeground((Color)attribute.value);
                attribute.applied = true;
                break;

            case 48:
                setSelectionMask(intValue);
                attribute.applied = true;
                break;

            case 49:
                setCellSpacing(intValue);
                attribute.applied = true;
                break;

            case 50:
                setAlignment(intValue);
                attribute.applied = true;
                break;

            case 51:
                setHeadingText((String)attribute.value);
                attribute.applied = true;
                break;

            case 52:
                setWidthText((String)attribute.value);
                attribute.applied = true;
                break;

            case 53:
                toggleFaceColor = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 54:
                toggleDarkColor = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 55:
                toggleMarkColor = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 56:
                toggleSize = intValue;
                attribute.applied = true;
                break;

            case 57:
                toggleLightColor = (Color)attribute.value;
                attribute.applied = true;
                break;

            case 58:
                setTopFixedCount(intValue);
                attribute.applied = true;
                break;

            case 59:
                setTopFixedHeight(intValue);
                attribute.applied = true;
                break;

            case 60:
                setGridTextColor((Color)attribute.value);
                attribute.applied = true;
                break;

            case 61:
                setFontChanged(boolValue);
                attribute.applied = true;
                break;

            case 62:
                setUserData(attribute.value);
                attribute.applied = true;
                break;

            case 63:
                setHorizontalSizeMode(intValue);
                attribute.applied = true;
                break;

            case 64:
                setVisibleColumnsSetting(intValue);
                attribute.applied = true;
                break;

            case 65:
                setVisibleRowsSetting(intValue);
                attribute.applied = true;
                break;

            case 66:
                setColumnSizeMode(intValue);
                attribute.applied = true;
                break;

            default:
                break;
            }
        }

        setSubValues(attributes);
    }

    /**
     * Baseline settings for a new grid. selectionMask 511 highlights all nine regions, and the
     * size modes chosen leave both scrollbars hidden until needed.
     */
    public void initDefaults()
    {
        columnResizable = false;
        rowResizable = false;
        rowMovable = false;
        columnMovable = false;
        gridVisible = true;
        gridBackground = new Color(255, 255, 255);
        bottomFixedCount = 0;
        bottomFixedHeight = 0;
        selectionBackground = new Color(225, 225, 225);
        scrollableColumns = 0;
        debugLevel = 0;
        rightFixedFooterCount = 0;
        footerColumnCount = 0;
        topBorderWidth = 0;
        bottomBorderWidth = 0;
        leftFixedCount = 0;
        headingRowCount = 0;
        hiddenColumnCount = 0;
        hiddenRowCount = 0;
        lineColor = new Color(0, 0, 0);
        showGridLines = true;
        selectionMode = 2;
        verticalSizePolicy = 0;
        horizontalSizePolicy = 1;
        scrollWithData = true;
        layoutFrozen = false;
        leftFixedColumns = 0;
        leftFixedWidth = 0;
        headingBackground = new Color(192, 192, 192);
        headingForeground = new Color(70, 70, 70);
        headingSelectedBackground = new Color(255, 255, 255);
        headingFontSize = 16;
        footerBackground = new Color(225, 225, 225);
        rightFixedColumns = 0;
        rightFixedWidth = 0;
        scrollableRows = 0;
        bottomMargin = 0;
        scrollbarSize = 15;
        leftColumn = 0;
        topRow = 0;
        selectionPolicy = 2;
        selectionBackgroundColor = new Color(0, 0, 120);
        selectionForeground = new Color(255, 255, 255);
        selectionMask = 511;
        cellSpacing = 1;
        alignment = 0;
        headingText = null;
        widthText = null;
        toggleFaceColor = new Color(192, 192, 192);
        toggleDarkColor = new Color(70, 70, 70);
        toggleMarkColor = new Color(0, 0, 120);
        toggleSize = 16;
        toggleLightColor = new Color(225, 225, 225);
        gridTextColor = new Color(60, 60, 60);
        topFixedCount = 0;
        topFixedHeight = 0;
        fontChanged = true;
        userData = null;
        horizontalSizeMode = 0;
        visibleColumnsSetting = 0;
        visibleRowsSetting = 0;
        columnSizeMode = 1;
    }

    public void setColumnResizable(boolean flag)
    {
        columnResizable = flag;
    }

    public void setRowResizable(boolean flag)
    {
        rowResizable = flag;
    }

    public void setRowMovable(boolean flag)
    {
        rowMovable = flag;
    }

    public void setColumnMovable(boolean flag)
    {
        columnMovable = flag;
    }

    public void setGridVisible(boolean flag)
    {
        gridVisible = flag;
    }

    /**
     * A new default style object is made so cells still holding the old one keep their background;
     * later cells get the new one.
     */
    public void setBackground(Color color)
    {
        super.setBackground(color);
        defaultCellStyle = new GridStyle(defaultCellStyle);
        defaultCellStyle.background = getBackground();
        redraw();
    }

    public void setGridBackground(Color color)
    {
        gridBackground = color;
        redraw();
    }

    /**
     * Bottom fixed rows must include all footer rows.
     */
    public void setBottomFixedCount(int count)
    {
        if(count < footerColumnCount)
        {
            warn("can't set bottomFixedCount < footerRowCount");
            return;
        }
        bottomFixedCount = count;
        doLayout();
        redraw();
    }

    public void setBottomFixedHeight(int height)
    {
        bottomFixedHeight = height;
        doLayout();
        redraw();
    }

    public void setSelectionBackground(Color color)
    {
        selectionBackground = color;
        redraw();
    }

    /**
     * Growth appends scrollable columns at the end; shrinking removes them from the end, so going
     * from 5 to 3 deletes offsets 3 and 4.
     */
    public void setScrollableColumns(int count)
    {
        int delta = count - scrollableColumns;
        if(delta > 0)
            addColumns(1, -1, delta);
        if(delta < 0)
            deleteColumns(1, scrollableColumns + delta, -delta);
    }

    public void setDebugLevel(int level)
    {
        debugLevel = level;
    }

    public void setOffscreenEnabled(boolean flag)
    {
        setOffscreen(flag);
    }

    /**
     * Like setBackground: a new default style with the new font, its size recomputed.
     */
    public void setFont(Font font)
    {
        super.setFont(font);
        defaultCellStyle = new GridStyle(defaultCellStyle);
        defaultCellStyle.font = getFont();
        defaultCellStyle.updateSize(fontChanged);
    }

    /**
     * Same growth and shrink rule for the right columns.
     */
    public void setRightFixedFooterCount(int count)
    {
        int delta = count - rightFixedFooterCount;
        if(delta > 0)
            addColumns(2, -1, delta);
        if(delta < 0)
            deleteColumns(2, rightFixedFooterCount + delta, -delta);
    }

    /**
     * Same rule for footer rows.
     */
    public void setFooterColumnCount(int count)
    {
        int delta = count - footerColumnCount;
        if(delta > 0)
            addRows(2, -1, delta);
        if(delta < 0)
            deleteRows(2, footerColumnCount + delta, -delta);
    }

    public void setForeground(Color color)
    {
        super.setForeground(color);
        defaultCellStyle = new GridStyle(defaultCellStyle);
        defaultCellStyle.textColor = getForeground();
    }

    public void setTopBorderWidth(int width)
    {
        topBorderWidth = width;
    }

    public void setBottomBorderWidth(int width)
    {
        bottomBorderWidth = width;
    }

    /**
     * Same rule for heading columns.
     */
    public void setLeftFixedCount(int count)
    {
        int delta = count - leftFixedCount;
        if(delta > 0)
            addColumns(0, -1, delta);
        if(delta < 0)
            deleteColumns(0, leftFixedCount + delta, -delta);
    }

    public void setHeadingRowCount(int count)
    {
        int delta = count - headingRowCount;
        if(delta > 0)
            addRows(0, -1, delta);
        if(delta < 0)
            deleteRows(0, headingRowCount + delta, -delta);
    }

    public void setLineColor(Color color)
    {
        lineColor = color;
        redraw();
    }

    public void setShowGridLines(boolean flag)
    {
        showGridLines = flag;
        redraw();
    }

    public void setSelectionMode(int mode)
    {
        selectionMode = mode;
        redraw();
    }

    public void setVerticalSizePolicy(int policy)
    {
        verticalSizePolicy = policy;
        doLayout();
        redraw();
    }

    public void setHorizontalSizePolicy(int policy)
    {
        horizontalSizePolicy = policy;
        doLayout();
        redraw();
    }

    public void setScrollWithData(boolean flag)
    {
        scrollWithData = flag;
    }

    /**
     * On unfreezing, any deferred request, row or column, triggers a full layout and repaint.
     */
    public void setLayoutFrozen(boolean frozen)
    {
        boolean relayout = false;
        if(layoutFrozen && !frozen)
        {
            if(rowLayoutPending)
            {
                relayout = true;
                rowLayoutPending = false;
            }
            if(columnLayoutPending)
            {
                relayout = true;
                columnLayoutPending = false;
            }
        }
        layoutFrozen = frozen;
        if(relayout)
        {
            doLayout();
            redraw();
        }
    }

    /**
     * Left fixed columns must include all heading columns.
     */
    public void setLeftFixedColumns(int count)
    {
        if(count < leftFixedCount)
        {
            warn("can't set leftFixedCount < headingColCount");
            return;
        }
        leftFixedColumns = count;
        doLayout();
        redraw();
    }

    public void setLeftFixedWidth(int width)
    {
        leftFixedWidth = width;
        doLayout();
        redraw();
    }

    /**
     * Right fixed columns must include all right area columns.
     */
    public void setRightFixedColumns(int count)
    {
        if(count < rightFixedFooterCount)
        {
            warn("can't set rightFixedCount < footerColCount");
            return;
        }
        rightFixedColumns = count;
        doLayout();
        redraw();
    }

    public void setRightFixedWidth(int width)
    {
        rightFixedWidth = width;
        doLayout();
        redraw();
    }

    public void setScrollableRows(int count)
    {
        int delta = count - scrollableRows;
        if(delta > 0)
            addRows(1, -1, delta);
        if(delta < 0)
            deleteRows(1, scrollableRows + delta, -delta);
    }

    public void setBottomMargin(int margin)
    {
        bottomMargin = margin;
        doLayout();
        redraw();
    }

    public void setScrollbarSize(int size)
    {
        scrollbarSize = size;
        doLayout();
        redraw();
    }

    /**
     * Takes an offset inside the scrollable columns; layout clamps the result.
     */
    public void setLeftColumn(int column)
    {
        leftColumn = column + leftFixedCount;
        doLayout();
        redraw();
    }

    /**
     * Takes an offset inside the scrollable rows; layout clamps the result.
     */
    public void setTopRow(int row)
    {
        topRow = row + headingRowCount;
        doLayout();
        redraw();
    }

    public void setSelectionPolicy(int policy)
    {
        selectionPolicy = policy;
    }

    public void setSelectionBackgroundColor(Color color)
    {
        selectionBackgroundColor = color;
        redraw();
    }

    public void setSelectionForeground(Color color)
    {
        selectionForeground = color;
        redraw();
    }

    public void setSelectionMask(int mask)
    {
        selectionMask = mask;
        redraw();
    }

    public void setCellSpacing(int spacing)
    {
        cellSpacing = spacing;
        doLayout();
        redraw();
    }

    public void setAlignment(int value)
    {
        alignment = value;
        redraw();
    }

    public void setHeadingText(String text)
    {
        headingText = text;
        setSimpleHeadings(text);
    }

    public void setWidthText(String text)
    {
        widthText = text;
        setSimpleWidths(text);
    }

    /**
     * Top fixed rows must include all heading rows.
     */
    public void setTopFixedCount(int count)
    {
        if(count < headingRowCount)
        {
            warn("can't set topFixedCount < headingRowCount");
            return;
        }
        topFixedCount = count;
        doLayout();
        redraw();
    }

    public void setTopFixedHeight(int height)
    {
        topFixedHeight = height;
        doLayout();
        redraw();
    }

    public void setGridTextColor(Color color)
    {
        gridTextColor = color;
        redraw();
    }

    public void setFontChanged(boolean flag)
    {
        fontChanged = flag;
    }

    public void setUserData(Object data)
    {
        userData = data;
    }

    public void setHorizontalSizeMode(int mode)
    {
        horizontalSizeMode = mode;
        doLayout();
        redraw();
    }

    /**
     * The preferred width is recomputed from the new count before layout.
     */
    public void setVisibleColumnsSetting(int count)
    {
        visibleColumnsSetting = count;
        setVisibleColumnsWidth();
        doLayout();
        redraw();
    }

    public void setVisibleRowsSetting(int count)
    {
        visibleRowsSetting = count;
        setVisibleRowsHeight();
        doLayout();
        redraw();
    }

    public void setColumnSizeMode(int mode)
    {
        columnSizeMode = mode;
        doLayout();
        redraw();
    }

    /**
     * Listeners are chained, so each registered listener gets every grid event.
     */
    public synchronized void addEventListener(EventListener2 listener)
    {
        eventListener = EventMulticaster.add(eventListener, listener);
    }

    /**
     * The event goes through dispatchEvent; processEvent recognises TreeEvent2 and hands it to
     * fireGridEvent instead of the normal AWT path.
     */
    public void postGridEvent(int id, int rowType, int row, int columnType, int column, AWTEvent when, Object data)
    {
        dispatchEvent(new TreeEvent2(this, id, rowType, row, columnType, column, when, data));
    }

    public void processEvent(AWTEvent event)
    {
        if(event instanceof TreeEvent2)
        {
            fireGridEvent((TreeEvent2)event);
            return;
        }
        super.processEvent(event);
    }

    public void fireGridEvent(TreeEvent2 event)
    {
        if(eventListener != null)
            eventListener.handleEvent(event);
    }

    /**
     * Inserts count new columns into an area at an offset, or at the area's end when the offset is
     * -1 or invalid, with a new cell in every row. The counts change first, so the sanity check
     * compares against the new totals.
     */
    public synchronized void addColumns(int area, int position, int count)
    {
        if(count <= 0)
            return;
        boolean redraw = false;
        int start = toColumnIndex(area, position, true);
        if(start < 0)
            start = toColumnIndex(area, -1, true);
        // Columns added to the left or right area also widen the pinned band by the same number.
        if(area == 0)
        {
            leftFixedCount += count;
            leftFixedColumns += count;
            redraw = true;
        } else
        if(area == 2)
        {
            rightFixedFooterCount += count;
            rightFixedColumns += count;
            redraw = true;
        } else
        {
            scrollableColumns += count;
        }
        columnList.insertSlots(start, count);
        for(int i = 0; i < count; i++)
        {
            Column column = createColumn();
            columnList.set(start + i, column);
        }

        int rows = rowList.size();
        for(int r = 0; r < rows; r++)
        {
            Row row = (Row)rowList.get(r);
            row.getChildren().insertSlots(start, count);
            for(int c = start; c < start + count; c++)
            {
                Cell cell = createCell(r, c);
                row.getChildren().set(c, cell);
            }

            row.invalidate();
        }

        for(int c = start; c < start + count; c++)
            ((Column)columnList.get(c)).invalidate();

        if(columnList.size() != leftFixedCount + scrollableColumns + rightFixedFooterCount)
            warn("AddColumns() - count sanity check failed");
        // Adding the first scrollable columns resets leftColumn, which layout then clamps;
        // inserting at or before it shifts it so the same columns stay in view.
        if(verticalSizePolicy == 0)
        {
            if(area == 1 && scrollableColumns == count)
                leftColumn = 0;
            else
            if(start <= leftColumn)
                leftColumn += count;
        }
        if(start <= focusedColumn)
            focusedColumn += count;
        markLayoutDirty(false);
        updateLayout(0);
        // When no column was focused, adding scrollable columns gives the focus a column.
        if(focusedColumn == -1 && area == 1)
        {
            if(focusedRow != -1)
                selectNextCell(focusedRow, start, 0, 0);
            else
                focusedColumn = start;
        }
        for(int c = start; c < start + count; c++)
            if(isColumnVisible(c))
                redraw = true;

        if(redraw)
            invalidateArea(0, 0, 0);
    }

    /**
     * Inserts rows into an area the same way addColumns inserts columns, with a new cell for every
     * column in each row.
     */
    public synchronized void addRows(int area, int position, int count)
    {
        if(count <= 0)
            return;
        boolean redraw = false;
        int start = toRowIndex(area, position, true);
        int limit = 3968;
        if(start < 0)
            start = toRowIndex(area, -1, true);
        // limit stays 3968 unless a layout policy's measure(4) returns exactly 3968, which makes
        // it 0.
        if(layoutPolicy != null)
        {
            limit -= layoutPolicy.measure(4);
            if(limit != 0)
                limit = 3968;
        }
        // evaluation limits apply unless the layout policy unlocks them
        if(limit != 0)
        {
            Calendar now = new GregorianCalendar();
            Calendar expiry = new GregorianCalendar(1998, 1, 1);
            if(now.getTime().getTime() > expiry.getTime().getTime())
            {
                System.err.println("This limited version of the Grid was available only until Jan 31,1998 ");
                System.err.println("To enable the Grid, you must obtain a license and a Professional");
                System.err.println("Development Kit from Example Software.");
                System.exit(1);
            }
        }
        if(area == 0)
        {
            headingRowCount += count;
            topFixedCount += count;
            redraw = true;
        } else
        if(area == 2)
        {
            footerColumnCount += count;
            bottomFixedCount += count;
            redraw = true;
        } else
        {
            scrollableRows += count;
        }
        // added is count with the bits of limit cleared (count | limit, then ^ limit): with limit
        // 3968, count 5 stays 5 and count 200 becomes 72; with limit 0 it is count. The area
        // counts above already include the full count.
        int masked = count | limit;
        int columns = columnList.size();
        int added = masked ^ limit;
        rowList.insertSlots(start, added);
        for(int i = 0; i < added; i++)
        {
            Row row = createRow();
            rowList.set(start + i, row);
            row.getChildren().appendSlots(columns);
            for(int c = 0; c < columns; c++)
            {
                Cell cell = createCell(start + i, c);
                row.getChildren().set(c, cell);
            }

            row.invalidate();
        }

        for(int c = 0; c < columns; c++)
            ((Column)columnList.get(c)).invalidate();

        // When fewer rows were added than counted, a notice goes to standard error.
        if(rowList.size() != headingRowCount + scrollableRows + footerColumnCount)
        {
            System.err.println("This limited version of the Grid can contain a maximum of 105 rows.");
            System.err.println("To allow more rows, you must obtain a license and a Professional");
            System.err.println("Development Kit from Example Software.");
        }
        // Adding the first scrollable rows resets topRow; inserting at or before it shifts it.
        if(horizontalSizeMode == 0)
        {
            if(area == 1 && scrollableRows == added)
                topRow = 0;
            else
            if(start <= topRow)
                topRow += added;
        }
        if(start <= focusedRow)
            focusedRow += added;
        // Row indices moved, so the single-selection shortcut is dropped.
        selectionStartRow = -1;
        markLayoutDirty(true);
        updateLayout(0);
        if(focusedRow == -1 && area == 1)
        {
            if(focusedColumn != -1)
                selectNextCell(start, focusedColumn, 0, 0);
            else
                focusedRow = start;
        }
        for(int r = start; r < start + added; r++)
            if(rowIsVisible(r))
                redraw = true;

        if(redraw)
            invalidateArea(0, 0, 0);
    }

    /**
     * Removes count columns starting at an offset within the area; nothing happens when either end
     * lies outside it.
     */
    public synchronized void deleteColumns(int area, int position, int count)
    {
        if(count <= 0)
            return;
        int last = toColumnIndex(area, position + count - 1, false);
        int first = toColumnIndex(area, position, false);
        if(first < 0 || last < 0)
            return;
        boolean refocus = false;
        // Deleting the focused column cancels any edit and clears focus first; focus is given back
        // after layout.
        if(first <= focusedColumn && last >= focusedColumn)
        {
            startEditing(3, null);
            setActiveCell(focusedRow, -1);
            refocus = true;
        }
        boolean redraw = false;
        if(area == 0)
        {
            leftFixedCount -= count;
            leftFixedColumns -= count;
            redraw = true;
        } else
        if(area == 2)
        {
            rightFixedFooterCount -= count;
            rightFixedColumns -= count;
            redraw = true;
        } else
        {
            scrollableColumns -= count;
        }
        // Hidden counts and visibility are read before removal, while indices still point at the
        // columns going away.
        for(int c = first; c < first + count; c++)
        {
            if(((Column)columnList.get(c)).isHidden())
                hiddenColumnCount--;
            if(isColumnVisible(c))
                redraw = true;
        }

        columnList.removeRange(first, count);
        int rows = rowList.size();
        for(int r = 0; r < rows; r++)
        {
            Row row = (Row)rowList.get(r);
            row.getChildren().removeRange(first, count);
            row.invalidate();
        }

        if(columnList.size() != leftFixedCount + scrollableColumns + rightFixedFooterCount)
            warn("DeleteColumns() - count sanity check failed");
        // A range left of leftColumn shifts it; a range covering it moves it to the first deleted
        // index, which layout clamps.
        if(verticalSizePolicy == 0)
        {
            if(last < leftColumn)
                leftColumn -= count;
            else
            if(first <= leftColumn)
                leftColumn = first;
        }
        if(last < focusedColumn)
            focusedColumn -= count;
        markLayoutDirty(false);
        updateLayout(0);
        if(refocus)
        {
            // Refocus tries the nearest selectable cell to the right, then to the left.
            selectNextCell(focusedRow, first, 0, 1);
            if(focusedColumn == -1)
                selectNextCell(focusedRow, first, 0, -1);
        }
        if(redraw)
            invalidateArea(0, 0, 0);
    }

    /**
     * Row counterpart of deleteColumns; selected rows deleted also lower selectedCount.
     */
    public synchronized void deleteRows(int area, int position, int count)
    {
        if(count <= 0)
            return;
        int last = toRowIndex(area, position + count - 1, false);
        int first = toRowIndex(area, position, false);
        if(first < 0 || last < 0)
            return;
        boolean refocus = false;
        if(first <= focusedRow && last >= focusedRow)
        {
            startEditing(3, null);
            setActiveCell(-1, focusedColumn);
            refocus = true;
        }
        boolean redraw = false;
        if(area == 0)
        {
            headingRowCount -= count;
            topFixedCount -= count;
            redraw = true;
        } else
        if(area == 2)
        {
            footerColumnCount -= count;
            bottomFixedCount -= count;
            redraw = true;
        } else
        {
            scrollableRows -= count;
        }
        for(int r = first; r < first + count; r++)
        {
            Row row = (Row)rowList.get(r);
            if(row.isSelected())
                selectedCount--;
            if(row.isHidden())
                hiddenRowCount--;
            redraw |= rowIsVisible(r);
        }

        rowList.removeRange(first, count);
        int columns = columnList.size();
        for(int c = 0; c < columns; c++)
            ((Column)columnList.get(c)).invalidate();

        if(rowList.size() != headingRowCount + scrollableRows + footerColumnCount)
            warn("DeleteRows() - count sanity check failed");
        if(horizontalSizeMode == 0)
        {
            if(last < topRow)
                topRow -= count;
            else
            if(first <= topRow)
                topRow = first;
        }
        if(last < focusedRow)
            focusedRow -= count;
        selectionStartRow = -1;
        markLayoutDirty(true);
        updateLayout(0);
        if(refocus)
        {
            // Refocus tries the nearest selectable row below, then above.
            selectNextCell(first, focusedColumn, 1, 0);
            if(focusedRow == -1)
                selectNextCell(first, focusedColumn, -1, 0);
        }
        if(redraw)
            invalidateArea(0, 0, 0);
    }

    public synchronized void setLayoutPolicy(Measurer policy)
    {
        layoutPolicy = policy;
    }

    public synchronized Column getColumn(int area, int position)
    {
        int index = toColumnIndex(area, position, false);
        return (Column)columnList.get(index);
    }

    public synchronized Row getRow(int area, int position)
    {
        int index = toRowIndex(area, position, false);
        return (Row)rowList.get(index);
    }

    /**
     * Reads a row resource by name for a scrollable row.
     */
    public synchronized Object getRowValue(int position, String name)
    {
        return getRowValue(1, position, name);
    }

    public Object getRowValue(int area, int position, String name)
    {
        Row row = getRow(area, position);
        if(row == null)
            return null;
        // The name is looked up in the shared resource table to get its code.
        ResourceEntry attribute = super.defaults.lookup(name);
        if(attribute == null)
        {
            warn("getRowValue(): Unknown resource " + name);
            return null;
        }
        return getRowResource(row, attribute.code);
    }

    /**
     * Offset of the first selected scrollable row, or -1.
     */
    public synchronized int getSelectedRow()
    {
        CellLocation cells[] = getSelectedCells(0);
        if(cells == null)
            return -1;
        return cells[0].row;
    }

    public Dimension minimumSize()
    {
        return new Dimension(10, 10);
    }

    /**
     * Returns the field itself, which later layout passes keep updating.
     */
    public Dimension preferredSize()
    {
        return preferredSize;
    }

    public synchronized void redraw()
    {
        invalidateArea(0, 0, 0);
    }

    /**
     * A component placed in a cell is held by an EmbeddedComponent wrapper: it is detached from
     * the cell and the wrapper is removed, followed by a relayout. Any other component is removed
     * normally.
     */
    public synchronized void remove(Component component)
    {
        boolean removed = false;
        for(int r = 0; r < rowList.size(); r++)
        {
            for(int c = 0; c < columnList.size(); c++)
            {
                Cell cell = getCell(r, c);
                if(cell != null)
                {
                    EmbeddedComponent embedded = (EmbeddedComponent)cell.getComponent();
                    if(embedded != null && embedded.getChild() == component)
                    {
                        cell.setComponent((Component)null);
                        super.remove(embedded);
                        removed = true;
                    }
                }
            }

        }

        if(!removed)
        {
            super.remove(component);
            return;
        }
        updateLayout(0);
    }

    /**
     * Pixel bounds of the cell at area-relative positions, or null with a warning when either
     * position is invalid.
     */
    public synchronized Rectangle rowColumnToXY(int rowArea, int rowPosition, int columnArea, int columnPosition, boolean clip)
    {
        int row = toRowIndex(rowArea, rowPosition, false);
        int column = toColumnIndex(columnArea, columnPosition, false);
        if(row >= 0 && row < rowList.size() && column >= 0 && column < columnList.size())
            return cellBounds(row, column, clip);
        warn("RowColumnToXY() - invalid position");
        return null;
    }

    /**
     * row is an offset within the scrollable rows.
     */
    public synchronized void selectRow(int row, boolean post)
    {
        selectCells(0, null, row, 0, true, post);
    }

    /**
     * Labels fill the first row from the first column, one per '|'-separated field.
     */
    public synchronized int setHeadingLabels(String text)
    {
        return setTextValues(0, '|', 0, 0, text);
    }

    /**
     * Like cellAtPoint but answers in area-relative form.
     */
    public synchronized CellLocation getCellAt(int x, int y)
    {
        CellLocation loc = cellAtPoint(x, y);
        if(loc == null)
            return null;
        loc.rowType = getRowType(loc.row);
        loc.row = getRowIndex(loc.rowType, loc.row);
        loc.columnType = getColumnType(loc.column);
        loc.column = getColumnIndex(loc.columnType, loc.column);
        return loc;
    }

}
