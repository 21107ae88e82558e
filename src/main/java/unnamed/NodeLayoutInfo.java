package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * Layout data of a displayed element: position, text and images.
 */
public class NodeLayoutInfo
{
	/** display data */
	public Component component;
	/** parent component */
	public Component parent;
	/** name of the tab and its card */
	public String name;
	
	/** display data */
	public int x,y,width,height;
	
	/** text attributes of the element */
	public String label;
	public Font font;
	public int textX, textY, textWidth, textHeight;
	
	/** graphics of the element */
	public Image image;
	public int imageHeight, imageWidth;
	public Image hoverImage;
	public int hoverHeight, hoverWidth;	

	/** selection state of the element */
	public boolean selected;

	/**
	 * The larger of the normal and hover image sizes, so room is reserved for whichever is shown.
	 * index stays -1 until it is assigned.
	 */
	public int maxWidth,maxHeight;
	public int index;
	
	public NodeLayoutInfo(Component comp)
	{
		component = comp;
		x = 0;
		y = 0;
		width  = 0;
		height = 0;

		textWidth = 0;
		textHeight = 0;

		selected = false;
		
		maxWidth = 0;
		maxHeight = 0;
		index = -1;
	}

	/**
	 * calculated the size of the text, given the font.
	 */
	public void updateTextMetrics()
	{
		// A missing label or font counts as zero size instead of being measured.
		if ((label==null) || (font==null))
		{
			textWidth = 0;
			textHeight =0;
			return;
		}
		
	    // Measured through the default toolkit, not through the component.
	    Toolkit tk = Toolkit.getDefaultToolkit();
		FontMetrics metrics = tk.getFontMetrics(font);
		textHeight = metrics.getHeight();
		textWidth = metrics.stringWidth(label);
	}

	/**
	 * Sets the font of the item.
	 */
	public void setFont(Font f)
	{
		// Metrics are recomputed on every change, so setting a label and then a font measures
		// twice.
		font = f;
		updateTextMetrics();
	}

	/**
	 * Sets the label of the item.
	 */
	public void setLabel(String s)
	{
		label = s;
		updateTextMetrics();
	}

	/**
	 * Calculates the maximum bounds of the two images.
	 */
	public void updateMaxSize()
	{
		// For example, a 16x20 image with a 24x12 hover image gives a maximum of 24x20.
		if (imageWidth > hoverWidth)
		{
			maxWidth = imageWidth;
		} else
		{
			maxWidth = hoverWidth;
		}

		if (imageHeight > hoverHeight)
		{
			maxHeight = imageHeight;
		} else
		{
			maxHeight = hoverHeight;
		}
	}
	
	/**
	 * Sets the image of the element.
	 */
	public void setImage(Image i)
	{
		// Sizes and maxima follow only through this setter. Assigning the image field directly
		// leaves them stale. A null image counts as 0x0.
		image = i;
		if (image==null)
		{
			imageWidth = 0;
			imageHeight = 0;
		} else
		{
			Dimension d = ImageUtil.getImageSize(image, component);
			imageWidth  = d.width;
			imageHeight = d.height;
		}
		updateMaxSize();
	}

	/**
	 * Sets the image when the pointer hovers over the element.
	 */
	public void setHoverImage(Image i)
	{
		hoverImage = i;
		if (hoverImage==null)
		{
			hoverWidth = 0;
			hoverHeight = 0;
		} else
		{
			Dimension d = ImageUtil.getImageSize(hoverImage, component);
			hoverWidth  = d.width;
			hoverHeight = d.height;
		}
		updateMaxSize();
	}
}
