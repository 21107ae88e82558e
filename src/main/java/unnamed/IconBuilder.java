/*
 * Turns rows of characters into a pixel image: setColor maps characters to ARGB values, addLine
 * queues rows, and createImage reads each row left to right into a width by height pixel array.
 * Rows or characters beyond the size are ignored, and unmapped or missing positions stay zero.
 */
package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds a small image from text lines, one pixel per character, each character a colour.
 */
public class IconBuilder {

	public int width;
	public int height;
	public Hashtable colors;
	public Vector lines;

	public IconBuilder() {
		width = 16;
		height = 16;
		colors = new Hashtable();
		lines = new Vector();
		setColor('W', 0xffffffff);
		setColor('K', 0xff000000);
		setColor(' ', 0x00000000);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setColor(char c, int argb) { colors.put(new Character(c), new Integer(argb)); }

	public void addLine(String line) { lines.addElement(line); }

	public void reset() { lines.removeAllElements(); }

	public Image createImage(Component component) {
		int[] pixels = new int[width * height];
		for( int y = 0; (y < height) && (y < lines.size()); y++ ) {
			String line = (String) lines.elementAt(y);
			for( int x = 0; (x < width) && (x < line.length()); x++ ) {
				Integer argb = (Integer) colors.get(new Character(line.charAt(x)));
				if( argb != null ) pixels[y * width + x] = argb.intValue();
			}
		}
		// The scan line length equals width, so pixel (x, y) sits at y * width + x; in a 16 by 16
		// image, (3, 2) is index 35.
		MemoryImageSource source = new MemoryImageSource(width, height, pixels, 0, width);
		if( component == null ) return Toolkit.getDefaultToolkit().createImage(source);
		return component.createImage(source);
	}

  } // IconBuilder
