package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/** <p/>
 * This class implements a progress meter as found in applications such as
 * installers. A progress meter has an underlying field called the "fill value"
 * that lies between 0 and the "complete value". Its state is changed as that
 * linear value changes. <p>
 *
 * The basic representation is a filled rectangle. The relative ratio of the
 * filled region to the total complete value is called the "percent complete".
 * The filled rectangle grows from left to right. If the percent complete is
 * shown, it is shown at the center of the meter. Elapsed and estimated
 * remaining time can be shown as well.
 *
 * @see MeterBase
 */
public class MeterBar extends MeterBase {

    /** Should percent done be painted on the panel? */
    public boolean showPercentage;

    /**
     * Should elapsed time since starting, plus time remaining before 100%,
     * be painted on the panel?
     */
    public boolean showTime;

    /** Border shadow color (below and to right of filled region). */
    public Color bottomShadowColor;

    /** Border shadow color (above and to left of filled region). */
    public Color topShadowColor;

    /** Thickness of border around the box. */
    public int shadowThickness;

    /** Complete value of the meter. */
    public int completeValue;

    /** Current value of the meter, between inclusive [ 0 completeValue ]. */
    public int value;

    /** Number of boxes to draw if using the boxes style. */
    public int numBoxes;

    /** Style to use for the meter's internal rendering function: 0 = bar, 1 = boxes. */
    public int meterStyle;

    /** Start time in seconds since the meter began at value 0 (for elapsed time). */
    public long startTime;

    /** Resource values that meters use to get their values. */
    public static MeterDefaults meterDefaults;

    /**
     * Ensure the class defaults exist.
     */
    private static synchronized void ensureDefaults() {
    	if (meterDefaults != null) {
    		return;
    	}
        meterDefaults = new MeterDefaults();
    }

    /**
     * Create a meter with the default attributes.
     */
    public MeterBar() {
        ensureDefaults();
        defaults = meterDefaults;

        resetDefaults();

        setMeterFont( new Font("Helvetica", Font.BOLD, 12) );
        setForeground( new Color(0, 0, 180) );
        bottomShadowColor = new Color(225, 225, 225);
        completeValue = 100;
        meterStyle = 0;
        numBoxes = 20;
        shadowThickness = 1;
        showPercentage = true;
        showTime = false;
        topShadowColor = new Color(60, 60, 60);
        value = 0;
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Preferred size of the meter.
     */
    public Dimension preferredSize() {
        return new Dimension(200, 20);
    }

    /**
     * Paint the meter content for the current style, then the border around it.
     *
     * @param g The <code>Graphics</code> object.
     * @param updateRect The <code>Rectangle</code> that needs updating.
     */
    public synchronized void paintContent(Graphics g, Rectangle updateRect) {
    	// Compute the bounding box of the meter
    	int m = shadowThickness;
        Rectangle boxRect = new Rectangle();
    	boxRect.x = m;
    	boxRect.y = m;
    	boxRect.width = getBounds().width - m*2;
    	boxRect.height = getBounds().height - m*2;

		// Paint the content: style 0 is a bar, style 1 is a row of boxes
        if (meterStyle == 0) {
			paintBar(g, boxRect);
        }
        else if (meterStyle == 1) {
			paintBoxes(g, boxRect);
        }

		// Paint the border
		ImageUtil.drawBevel(g, 0, 0, getBounds().width, getBounds().height,
		                    m, topShadowColor, bottomShadowColor);
    }

    /**
     * Paint the right amount of boxes up to the percent complete mark.
     *
     * @param g The <code>Graphics</code> object.
     * @param bounds The bounding box of the boxes area.
     */
    public void paintBoxes(Graphics g, Rectangle bounds)  {
		// Do not paint boxes if their borders would not fit across.
		int m = shadowThickness;
		int boxes = numBoxes;
		if (boxes*m*2 > bounds.width) {
			return;
		}

        // Box boundaries are [ 0 boxes ]
        int end = 0;
		int fillIndex;
        if (completeValue > 0) {
        	fillIndex = (int)(((long)boxes*value)/completeValue);
        }
        else {
        	fillIndex = 0;
        }

		for (int i = 0; i < boxes; i++) {
			// Box boundaries are [ 0 boxes ]
			int start = end;
			if (i == boxes - 1) {
				end = bounds.width;
			}
			else {
				end = ((i+1)*bounds.width)/boxes;
			}

			// Set color appropriately
			if (i < fillIndex) {
				g.setColor( getForeground() );
			}
			else {
				g.setColor( getBackground() );
			}

			// Paint one box inside its border, which must not be touched.
			g.fillRect(bounds.x + start + m,
					   bounds.y + m,
					   end-start-m*2,
					   bounds.height - m*2);

			// Paint the border if any
			ImageUtil.drawBevel(g, bounds.x + start,
								   bounds.y,
								   end - start,
								   bounds.height,
								   this.shadowThickness, topShadowColor, bottomShadowColor);
		}
    }

    /**
     * Paint the bar to the percent complete mark, and other information as
     * desired: the percentage at the center, the elapsed time at the left end
     * and the estimated remaining time at the right end.
     *
     * @param g The <code>Graphics</code> object.
     * @param bounds The <code>Rectangle</code> bounding box of the actual bar area.
     */
    public void paintBar(Graphics g, Rectangle bounds) {
		// One rectangle is the filled region, the other is the blank region.
		// Text drawn over both is clipped to each so it contrasts with the fill.

		// Compute the bounds for the percent complete rectangle.
		long fillRight;
        if (completeValue > 0) {
        	fillRight = ((long)(bounds.width))*value/completeValue;
        }
        else {
        	fillRight = 0;
        }
        Rectangle filledRect = new Rectangle();
        filledRect.x = bounds.x;
        filledRect.y = bounds.y;
        filledRect.width = (int)fillRight;
        filledRect.height = bounds.height;
        g.setColor( getForeground() );
        g.fillRect(filledRect.x, filledRect.y, filledRect.width, filledRect.height);

		// Paint the blank part of the bounding box
		Rectangle restRect = new Rectangle();
		restRect.x = bounds.x + (int)fillRight;
		restRect.y = bounds.y;
		restRect.width = bounds.width - (int)fillRight;
		restRect.height = bounds.height;
        g.setColor( getBackground() );
        g.fillRect(restRect.x, restRect.y, restRect.width, restRect.height);

        // Measure the percent figure and draw it at the center of the rect
        int percent;
        if (completeValue > 0) {
        	percent = (int)((long)value*100/completeValue);
        }
        else {
        	percent = 0;
        }
        String str = "" + percent + "%";
        Dimension textSize = measureText(g, getFont(), str);
        if (textSize == null) {
            return;
        }
		int textWidth = textSize.width;
		int textHeight = textSize.height;
        if (showPercentage) {
		    drawText(g, str,
                     bounds.x + bounds.width/2  - textWidth/2,
                     bounds.y + bounds.height/2 - textHeight/2,
                     filledRect, restRect);
        }

        // Show the elapsed running time at the left end of the meter. Don't show
        // anything at value 0, at the complete value, or before one second has passed.
        int ss = (int)(System.currentTimeMillis()/1000 - startTime);
        if (showTime && value > 0 && value != completeValue && ss > 0) {
            str = formatTime(ss);
            textSize = measureText(g, getFont(), str);
            if (textSize == null) {
                return;
            }
		    textWidth = textSize.width;
		    textHeight = textSize.height;
        	drawText(g, str,
                     bounds.x + 5,
                     bounds.y + bounds.height/2 - textHeight/2,
				     filledRect, restRect);
        }

		// Compute the estimate remaining time at the right end of the meter.
		int ecs;
		if (percent > 0) {
			ecs = ss*100/percent - ss;
		}
		else {
			ecs = 0;
		}

		// Don't show the estimated remaining time unless it's 1 second or greater.
		// Don't show it at all if 0% or 100%.
		if (showTime && percent > 0 && percent != 100 && ecs > 0) {
			str = formatTime(ecs);
            textSize = measureText(g, getFont(), str);
            if (textSize == null) {
                return;
            }
		    textWidth = textSize.width;
		    textHeight = textSize.height;
			drawText(g, str,
					 bounds.x + bounds.width - textWidth - 5,
                     bounds.y + bounds.height/2 - textHeight/2,
					 filledRect, restRect);
		}
    }

    /**
     * Write the string at the given anchor point.
     *
	 * @param g The <code>Graphics</code> object.
	 * @param str The string to draw.
	 * @param x Top left x corner of text region.
	 * @param y Top left y corner of text region.
	 * @param filledRect Filled rectangle to use for clipping.
	 * @param restRect Off rectangle to use for clipping.
     */
    public void drawText(Graphics g, String str, int x, int y,
					     Rectangle filledRect, Rectangle restRect) {
        if (getFont() == null ||
            str == null) {
            return;
        }

		// Render text in the background color on the filled rectangle
		FontMetrics metrics = g.getFontMetrics( getFont() );
        if (filledRect.width > 0 && filledRect.height > 0) {
			g.setColor(getBackground());
			Graphics clippedGraphics = g.create();
			ImageUtil.clipGraphics(clippedGraphics, filledRect);
			clippedGraphics.drawString(str, x, y + metrics.getAscent() );
			clippedGraphics.dispose();
        }

		// Render text in the foreground color on the blank portion of the bounding box.
        if (restRect.width > 0 && restRect.height > 0) {
			g.setColor(getForeground());
			Graphics clippedGraphics = g.create();
	        ImageUtil.clipGraphics(clippedGraphics, restRect);
			clippedGraphics.drawString(str, x, y + metrics.getAscent() );
			clippedGraphics.dispose();
        }
    }

    /**
     * Figure out the size needed to hold the given string in the given font.
     *
     * @param g The <code>Graphics</code> object.
     * @param font The <code>Font</code> to use.
     * @param str The string to measure.
     * @return Null if there are errors; otherwise return a legal size.
     */
    public Dimension measureText(Graphics g, Font font, String str) {
        if (font == null ||
            str == null) {
            return null;
        }
        // Get true size of text
		FontMetrics m = g.getFontMetrics(font);
        return new Dimension(m.stringWidth(str), m.getHeight());
    }

    /**
     * Convert given time into seconds, minutes or hours. Show at most
     * two levels of granularity.
     *
     * @param second_count The number of seconds.
     * @return The time as a string with its unit.
     */
    public String formatTime(int second_count) {
        String formatted_time = new String();
        int seconds = second_count;
        int minutes = seconds/60;
        seconds -= minutes*60;
        int hours = minutes/60;
        minutes -= hours*60;
        if (hours > 99) {
        	hours = 99;
        }

        if (hours > 0 && minutes < 10) {
        	formatted_time = "" + hours + ":0" + minutes + " hr";
        }
        else if (hours > 0) {
        	formatted_time = "" + hours + ":" + minutes + " hr";
        }
        else if (minutes > 0 && seconds < 10) {
        	formatted_time = "" + minutes + ":0" + seconds + " min";
        }
        else if (minutes > 0) {
        	formatted_time = "" + minutes + ":" + seconds + " min";
        }
        else {
        	formatted_time = "" + seconds + " sec";
        }
        return formatted_time;
    }

    /**
     * Apply a list of attributes.
     *
     * @param al The list of attribute values.
     */
    public synchronized void applyAttributes(AttributeList al) {
        super.applyAttributes(al);

        for (int i=0, n=al.size(); i<n; i++) {
            ResourceEntry entry = al.getAttribute(i);
            if (entry.applied || !entry.converted) {
                continue;
            }

			// Get the value according to its type (1 = int, 3 = boolean)
			int intValue = 0;
			if (entry.valueType == 1) {
				intValue = ((Integer)entry.value).intValue();
			}
			boolean boolValue = false;
			if (entry.valueType == 3) {
				boolValue = ((Boolean)entry.value).booleanValue();
			}

            switch (entry.code) {
                case 4: // bottomShadowColor
                    setBottomShadowColor( (Color)entry.value );
                    entry.applied = true;
                    break;

                case 5: // completeValue
                    setCompleteValue( intValue );
                    entry.applied = true;
                    break;

				case 6: // meterStyle
					setMeterStyle( intValue );
					entry.applied = true;
					break;

				case 7: // numBoxes
					setNumBoxes( intValue );
					entry.applied = true;
					break;

				case 8: // shadowThickness
					setShadowThickness( intValue );
					entry.applied = true;
					break;

				case 9: // showPercentage
					setShowPercentage( boolValue );
					entry.applied = true;
					break;

				case 10: // showTime
					setShowTime( boolValue );
					entry.applied = true;
					break;

                case 11: // topShadowColor
                    setTopShadowColor( (Color)entry.value );
                    entry.applied = true;
                    break;

                case 12: // value
                    setValue( intValue );
                    entry.applied = true;
                    break;
            }
        }
    }

    // Accessor methods
    /**
     * Set the bottom shadow color.
     * @param c The new color to set as the bottom shadow color.
     */
    public void setBottomShadowColor(Color c) {
        bottomShadowColor = c;
        repaintAll();
    }
    /**
     * Set the complete value.
     * @param v The new completeValue value.
     */
    public void setCompleteValue(int v) {
        if (v < 1) {
            warn("can't set completeValue < 1");
            return;
        }
        completeValue = v;
        if (value > v) {
            value = v;
        }
        repaintAll();
    }
    /**
     * Set the meter style.
     * @param v The meterStyle value: 0 for a bar, 1 for boxes.
     */
    public void setMeterStyle(int v) {
        meterStyle = v;
        repaintAll();
    }
    /**
     * Set the number of boxes.
     * @param v The new numBoxes value.
     */
    public void setNumBoxes(int v) {
        if (v < 1) {
            warn("can't set numBoxes < 1");
            return;
        }
        numBoxes = v;
        repaintAll();
    }
    /**
     * Set the shadow thickness.
     * @param v The new shadow thickness.
     */
    public void setShadowThickness(int v) {
        shadowThickness = v;
        repaintAll();
    }
    /**
     * Show the percentage.
     * @param showPercentage Set true to show the percentage or false to hide it.
     */
    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
        repaintAll();
    }
    /**
     * Show the elapsed and estimated remaining time.
     * @param showTime Set true to show the times or false to hide them.
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        repaintAll();
    }
    /**
     * Set the top shadow color.
     * @param c The new color to set as the top shadow color.
     */
    public void setTopShadowColor(Color c) {
        topShadowColor = c;
        repaintAll();
    }
    /**
     * Set the value.
     * @param v The new value to set. This value is how far the meter has filled its complete value.
     */
    public synchronized void setValue(int v) {
        // Do not allow an illegal value
        if (v < 0) {
            warn("can't set value < 0");
            return;
        }
        else if (v > completeValue) {
            warn("can't set value > completeValue");
            return;
        }

        value = v;
        if (value == 0) {    // record when the operation is beginning
			startTime = System.currentTimeMillis() / 1000;
		}

    	repaintAll();
    }

    /**
    * Paint the meter immediately if it is showing.
    */
    public void refresh() {
		if (!isShowing()) {
			return;
		}
		Graphics g = getGraphics();
		if (g != null) {
			paint(g);
			g.dispose();
		}
    }

    /**
     * Reset the meter attributes to their default values.
     */
    public void resetDefaults() {
        bottomShadowColor = new Color(225, 225, 225);
        completeValue = 100;
        meterStyle = 0;
        numBoxes = 20;
        shadowThickness = 1;
        showPercentage = true;
        showTime = false;
        topShadowColor = new Color(60, 60, 60);
        value = 0;
    }
}
