package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

/* <p/>
 * This is the base class for an incremental gauge that accupies a specified
 * amount of space. The meter redraws itself as its value changes.
 */
public abstract class MeterBase extends Panel
{
    // When double buffering is enabled, the meter paints into an offscreen
    // image that is then drawn onto the panel in one step.
    public boolean offscreenEnabled = false;
    public Image offscreenImage;
    public int offscreenWidth, offscreenHeight;
    public Graphics offscreenGraphics;

    public void repaintAll() {
        Rectangle r = new Rectangle(0, 0,
        							getSize().width, getSize().height);
        repaintRegion(r);
    }

	private void ensureOffscreen() {
		Dimension sz = getSize();
		if (sz.width < 1) {
			sz.width = 1;
		}
		if (sz.height < 1) {
			sz.height = 1;
		}
		if (offscreenImage != null &&
			offscreenWidth  == sz.width &&
			offscreenHeight == sz.height) {
			return; // already exists
		}
		offscreenImage = createImage(sz.width, sz.height);
		if (offscreenImage == null) {
			return;
		}
		offscreenWidth = sz.width;
		offscreenHeight = sz.height;
		if (offscreenGraphics != null) {
			offscreenGraphics.dispose();
		}
		offscreenGraphics = offscreenImage.getGraphics();
	}

    public void setOffscreen(boolean v) {
    	offscreenEnabled = v;
    }

	// Paint directly, without clearing the background first.
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Paint the meter, through the offscreen image when double buffering
     * is enabled and the image can be created.
     *
     * @param g The <code>Graphics</code> object.
     */
    public void paint(Graphics g) {
    	// Print the meter without using double buffering
    	if (!offscreenEnabled) {
    		paintContent(g, g.getClipBounds() );
    		return;
    	}

        // Prepare the resources
        ensureOffscreen();
        if (offscreenImage == null) {
	        paintContent(g, g.getClipBounds() );
        }
        else {
        	// Draw the background image in memory
        	paintContent(offscreenGraphics, g.getClipBounds() );
        	// Dump the image onto the canvas all at once
        	g.drawImage(offscreenImage, 0, 0, this);
        }
    }

    /**
     * Paint the meter using the given graphics context and the given clipping
     * rectangle. The actual work is done by subclasses.
     *
     * @param g The <code>Graphics</code> object.
     * @param updateRect The <code>Rectangle</code> pertaining to the update.
     */
    public abstract void paintContent(Graphics g, Rectangle updateRect);

    /**
     * Ask for given region to be repainted on screen.
     *
     * @param rect Area to update.
     */
    public void repaintRegion(Rectangle rect) {
        repaint(30, rect.x, rect.y, rect.width, rect.height);
    }


	private static synchronized void ensureSharedDefaults() {
		if (sharedDefaults != null) {
			return;
		}

		// Set up the class default values, which are available to all instances
		sharedDefaults = new ResourceTable();
	}

    // Internal instance attributes
    /** The class resource table. */
    public static ResourceTable sharedDefaults;
    public ResourceTable defaults;

    public MeterBase() {
        // Load up the Meter tables if they have not
        // already been loaded.  This only occurs once.
        ensureSharedDefaults();
        defaults = sharedDefaults;
    }

    public void setMeterFont(Font f) {
        super.setFont(f);
    }

    public void setMeterBackground(Color c) {
        super.setBackground(c);
    }

    public void applyAttributes(AttributeList al) {
        for (int i=0, n=al.size(); i<n; i++) {
            ResourceEntry entry = al.getAttribute(i);
            if (entry.code == 1) { // background
                setBackground( (Color)entry.value );
                entry.applied = true;
            }
            if (entry.code == 2) { // foreground
                setForeground( (Color)entry.value );
                entry.applied = true;
            }
            if (entry.code == 3) { // font
                setFont( (Font)entry.value );
                entry.applied = true;
            }
        }
    }

	/** Set the Boolean value corresponding to the named string. */
	public void setAttribute(String name, boolean value) {
		setAttribute(name, new Boolean(value));
	}
    public void setAttribute(String name, Object value) {
        AttributeList al = new AttributeList();
        al.put(name, value);
        applyValues(al);
    }

    public void applyValues(AttributeList al) {
        defaults.convertAll(al);
        for (int i=0, n=al.size(); i<n; i++)  {
            al.getAttribute(i).applied = false;
        }
        applyAttributes(al);
        for (int i=0, n=al.size(); i<n; i++) {
            ResourceEntry entry = al.getAttribute(i);
            if (!entry.converted) {
                warn("setValues(): conversion failed for " + entry.name);
            } else if (!entry.applied) {
                warn("setValues(): " + entry.name + " was never applied");
            }
        }
    }

    public void warn(String message) {
        System.out.println("" + getClass() + ": warning: " + message);
    }

}
