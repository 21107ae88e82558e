package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Controls the appearance of a grid including background and foreground
 * colors, margins, font, and the look of focus and selection rectangles.
 */
public class GridStyle {
    /**
     * Create a new style with default attributes.
     */
    public GridStyle() {
        // Same as passing no font and default colors.
        this(null, null, null);
    }

    /**
     * Create a new style with the passed-in attributes.
     *
     * @param font
     * Font to use; may be null.
     * @param textColor
     * If non-null, use this color instead of black.
     * @param backgroundColor
     * If non-null, use this background color instead of gray.
     */
    public GridStyle(Font font, Color textColor, Color backgroundColor) {
        this.alignment = 1;

        // With no background color given, the default is light gray (192, 192, 192).
        if (backgroundColor != null)
            this.background = backgroundColor;
        else
            this.background = new Color(192, 192, 192);
        // Top and left borders default to light (225) and bottom and right to dark (70), giving a
        // raised look. All border widths start at 0.
        this.bottomBorderColor = new Color(70, 70, 70);
        this.bottomBorderType = 1;
        this.bottomBorderWidth = 0;
        this.columnSpan = 0;
        this.editable = false;
        this.font = font;
        // Width and height stay 0 until updateSize measures the font.
        this.height = 0;
        this.width = 0;

        if (textColor != null)
            this.textColor = textColor;
        else
            this.textColor = new Color(0, 0, 0);
        this.leftBorderColor = new Color(225, 225, 225);
        this.leftBorderType = 1;
        this.leftBorderWidth = 0;
        this.rightBorderColor = new Color(70, 70, 70);
        this.rightBorderType = 1;
        this.rightBorderWidth = 0;
        this.rowSpan = 0;
        this.topBorderColor = new Color(225, 225, 225);
        this.topBorderType = 1;
        this.topBorderWidth = 0;
        this.type = 0;
        this.userData = null;
    }

    /**
     * Create a new style as an exact duplicate of the passed-in style.
     */
    public GridStyle(GridStyle o) {
        // Colors, font and userData are shared by reference with the source style, not copied.
        this.alignment = o.alignment;
        this.background = o.background;
        this.bottomBorderColor = o.bottomBorderColor;
        this.bottomBorderType = o.bottomBorderType;
        this.bottomBorderWidth = o.bottomBorderWidth;
        this.columnSpan = o.columnSpan;
        this.editable = o.editable;
        this.font = o.font;
        this.height = o.height;
        this.width = o.width;
        this.textColor = o.textColor;
        this.leftBorderColor = o.leftBorderColor;
        this.leftBorderType = o.leftBorderType;
        this.leftBorderWidth = o.leftBorderWidth;
        this.rightBorderColor = o.rightBorderColor;
        this.rightBorderType = o.rightBorderType;
        this.rightBorderWidth = o.rightBorderWidth;
        this.rowSpan = o.rowSpan;
        this.topBorderColor = o.topBorderColor;
        this.topBorderType = o.topBorderType;
        this.topBorderWidth = o.topBorderWidth;
        this.type = o.type;
        this.userData = o.userData;
    }

    /**
     * Derive height and width attributes from the font measurements.
     */
    public void updateSize(boolean withPadding) {
        // Overwrites width and height with the measured text size of this style's font.
        // withPadding is passed through to the measurement.
        Dimension d = ImageUtil.getTextSize(this.font, withPadding);
        this.width = d.width;
        this.height = d.height;
    }

    public int alignment;

    /**
     * The background color.
     */
    public Color background;

    public Color bottomBorderColor;

    public int bottomBorderType;

    public int bottomBorderWidth;

    public int columnSpan;

    /**
     * The cell can be edited.
     */
    public boolean editable;

    /**
     * The font of the text.
     */
    public Font font;

    /**
     * The height of each text string.
     */
    public int height;

    /**
     * The width of each text string.
     */
    public int width;

    /**
     * The color of each text string.
     */
    public Color textColor;

    public Color leftBorderColor;

    public int leftBorderType;

    public int leftBorderWidth;

    public Color rightBorderColor;

    public int rightBorderType;

    public int rightBorderWidth;

    public int rowSpan;

    public Color topBorderColor;

    public int topBorderType;

    public int topBorderWidth;

    public int type;

    /**
     * Storage for arbitrary user data to be associated with this style object.
     */
    public Object userData;
}
