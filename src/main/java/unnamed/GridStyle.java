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
        this.borderWidth = 1;

        if (backgroundColor != null)
            this.background = backgroundColor;
        else
            this.background = new Color(192, 192, 192);
        this.shadow = new Color(70, 70, 70);
        this.padding = 1;
        this.leftMargin = 0;
        this.topMargin = 0;
        this.bold = false;
        this.font = font;
        this.height = 0;
        this.width = 0;

        if (textColor != null)
            this.textColor = textColor;
        else
            this.textColor = new Color(0, 0, 0);
        this.highlight = new Color(225, 225, 225);
        this.indent = 1;
        this.textOffset = 0;
        this.focusShadow = new Color(70, 70, 70);
        this.focusWidth = 1;
        this.focusOffset = 0;
        this.focusGap = 0;
        this.focusHighlight = new Color(225, 225, 225);
        this.selectionWidth = 1;
        this.selectionOffset = 0;
        this.selectionGap = 0;
        this.userData = null;
    }

    /**
     * Create a new style as an exact duplicate of the passed-in style.
     */
    public GridStyle(GridStyle o) {
        this.borderWidth = o.borderWidth;
        this.background = o.background;
        this.shadow = o.shadow;
        this.padding = o.padding;
        this.leftMargin = o.leftMargin;
        this.topMargin = o.topMargin;
        this.bold = o.bold;
        this.font = o.font;
        this.height = o.height;
        this.width = o.width;
        this.textColor = o.textColor;
        this.highlight = o.highlight;
        this.indent = o.indent;
        this.textOffset = o.textOffset;
        this.focusShadow = o.focusShadow;
        this.focusWidth = o.focusWidth;
        this.focusOffset = o.focusOffset;
        this.focusGap = o.focusGap;
        this.focusHighlight = o.focusHighlight;
        this.selectionWidth = o.selectionWidth;
        this.selectionOffset = o.selectionOffset;
        this.selectionGap = o.selectionGap;
        this.userData = o.userData;
    }

    /**
     * Derive height and width attributes from the font measurements.
     */
    public void updateSize(boolean withPadding) {
        Dimension d = ImageUtil.getTextSize(this.font, withPadding);
        this.width = d.width;
        this.height = d.height;
    }

    public int borderWidth;

    /**
     * The background color.
     */
    public Color background;

    public Color shadow;

    public int padding;

    public int leftMargin;

    public int topMargin;

    /**
     * Use a bold version of the font.
     */
    public boolean bold;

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

    public Color highlight;

    public int indent;

    public int textOffset;

    public Color focusShadow;

    public int focusWidth;

    public int focusOffset;

    public int focusGap;

    public Color focusHighlight;

    public int selectionWidth;

    public int selectionOffset;

    public int selectionGap;

    /**
     * Storage for arbitrary user data to be associated with this style object.
     */
    public Object userData;
}
