package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Drawing and measuring helpers: clipping, bevels, aligned text and images, toggles.
 */
public class ImageUtil {

	/** 1 on platforms where a panel takes no key focus. */
	public static int platformId() { return 0; }

	/** 0 when a and b do not overlap (or one is empty), 1 when a lies inside b, 2 otherwise. */
	public static int clipResult(Rectangle a, Rectangle b) {
		if( (a.width <= 0) || (a.height <= 0) || (b.width <= 0) || (b.height <= 0) ) return 0;
		if( (a.x >= b.x + b.width) || (b.x >= a.x + a.width) ) return 0;
		if( (a.y >= b.y + b.height) || (b.y >= a.y + a.height) ) return 0;
		if( (a.x >= b.x) && (a.y >= b.y) && (a.x + a.width <= b.x + b.width) && (a.y + a.height <= b.y + b.height) ) return 1;
		return 2;
	}

	public static void clipGraphics(Graphics g, Rectangle r) { g.clipRect(r.x, r.y, r.width, r.height); }

	/** Frame of the given thickness: top and left edges in topLeft, bottom and right in bottomRight. */
	public static void drawBevel(Graphics g, int x, int y, int w, int h, int thickness, Color topLeft, Color bottomRight) {
		for( int i = 0; (i < thickness) && (i * 2 < w) && (i * 2 < h); i++ ) {
			int right = x + w - 1 - i;
			int bottom = y + h - 1 - i;
			g.setColor(topLeft);
			g.drawLine(x + i, y + i, right, y + i);
			g.drawLine(x + i, y + i, x + i, bottom);
			g.setColor(bottomRight);
			g.drawLine(x + i + 1, bottom, right, bottom);
			g.drawLine(right, y + i + 1, right, bottom);
		}
	}

	/** Text in the current colour, each line placed in r by alignment (0 left, 1 centre, 2 right), the block centred vertically. */
	public static void drawText(Graphics g, String text, Font font, int alignment, Rectangle r, Rectangle clip) {
		if( text == null ) return;
		Graphics tg = g.create();
		clipGraphics(tg, clip);
		if( font != null ) tg.setFont(font);
		FontMetrics fm = tg.getFontMetrics();
		int lineCount = 1;
		for( int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1) ) lineCount++;
		int y = r.y + (r.height - lineCount * fm.getHeight()) / 2 + fm.getAscent();
		int start = 0;
		while( start <= text.length() ) {
			int end = text.indexOf('\n', start);
			if( end < 0 ) end = text.length();
			String line = text.substring(start, end);
			tg.drawString(line, alignedX(r, fm.stringWidth(line), alignment), y);
			y += fm.getHeight();
			start = end + 1;
		}
		tg.dispose();
	}

	/** Image scaled to w x h, placed in r by alignment and centred vertically. */
	public static void drawImage(Graphics g, Image image, Component observer, int w, int h, int alignment, Rectangle r, Rectangle clip) {
		if( image == null ) return;
		Graphics tg = g.create();
		clipGraphics(tg, clip);
		tg.drawImage(image, alignedX(r, w, alignment), r.y + (r.height - h) / 2, w, h, observer);
		tg.dispose();
	}

	/** Raised toggle box at the right of r, filled with the mark colour when checked. */
	public static void drawRaisedBevel(Graphics g, boolean checked, int size, int thickness, Color face, Color light, Color dark, Color mark, Rectangle r, Rectangle clip) {
		drawToggle(g, checked, size, thickness, face, light, dark, mark, r, clip);
	}

	/** Sunken toggle box at the right of r, filled with the mark colour when checked. */
	public static void drawSunkenBevel(Graphics g, boolean checked, int size, int thickness, Color face, Color light, Color dark, Color mark, Rectangle r, Rectangle clip) {
		drawToggle(g, checked, size, thickness, face, dark, light, mark, r, clip);
	}

	private static void drawToggle(Graphics g, boolean checked, int size, int thickness, Color face, Color topLeft, Color bottomRight, Color mark, Rectangle r, Rectangle clip) {
		Graphics tg = g.create();
		clipGraphics(tg, clip);
		int x = alignedX(r, size, 2);
		int y = r.y + (r.height - size) / 2;
		tg.setColor(checked ? mark : face);
		tg.fillRect(x + thickness, y + thickness, size - thickness * 2, size - thickness * 2);
		drawBevel(tg, x, y, size, size, thickness, topLeft, bottomRight);
		tg.dispose();
	}

	private static int alignedX(Rectangle r, int width, int alignment) {
		if( alignment == 1 ) return r.x + (r.width - width) / 2;
		if( alignment == 2 ) return r.x + r.width - width;
		return r.x;
	}

	/** Width of a character and height of a line of the font (with its leading when withPadding). */
	public static Dimension getTextSize(Font font, boolean withPadding) {
		if( font == null ) font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int height = withPadding ? fm.getHeight() : fm.getAscent() + fm.getDescent();
		return new Dimension(fm.charWidth('0'), height);
	}

	/** Waits until the image is loaded; its size, or 0 x 0 when it cannot be loaded. */
	public static Dimension getImageSize(Image image, Component observer) {
		if( image == null ) return new Dimension(0, 0);
		if( observer == null ) observer = new Canvas();
		MediaTracker tracker = new MediaTracker(observer);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch( InterruptedException e ) {
		}
		boolean failed = tracker.isErrorID(0);
		tracker.removeImage(image);
		int w = image.getWidth(observer);
		int h = image.getHeight(observer);
		if( failed || (w < 0) || (h < 0) ) return new Dimension(0, 0);
		return new Dimension(w, h);
	}

  } // ImageUtil
