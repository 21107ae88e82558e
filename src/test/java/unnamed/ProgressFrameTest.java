/*
 * Renders the frame's MeterBar into an offscreen image and counts foreground and background
 * pixels. This checks the fill width, the percentage text at the centre, and clamping of values to
 * 0..100. A separate test paints a bare MeterBar with showTime set and calls refresh on a bar that
 * has no graphics.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** ProgressFrame.setProgress(message, value) shows the value as a bar and a percentage, clamped to 0..100. */
public class ProgressFrameTest {
    /**
     * A new frame for each test, closed again in close().
     */
    ProgressFrame frame = new ProgressFrame("Launcher Initialization");

    @After public void close() {
        frame.close();
    }

    BufferedImage bar() throws Exception {
        // Lets the layout and repaint queued by setProgress finish before the bar's size is read.
        EventQueue.invokeAndWait(() -> { });
        MeterBar m = frame.bar;
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        // Painting runs on the event thread, and invokeAndWait returns only once it has finished,
        // so the image is complete.
        EventQueue.invokeAndWait(() -> m.paintContent(g, new Rectangle(0, 0, m.getWidth(), m.getHeight())));
        return img;
    }

    /** Pixels of colour rgb in columns [from, to) of the bar's middle rows. */
    static int count(BufferedImage img, int rgb, int from, int to) {
        int n = 0;
        // Only rows 2 to height - 3 are counted, leaving two rows out at the top and at the
        // bottom.
        for (int x = from; x < to; x++)
            for (int y = 2; y < img.getHeight() - 2; y++)
                if ((img.getRGB(x, y) & 0xffffff) == (rgb & 0xffffff)) n++;
        return n;
    }

    @Test public void barAndPercentageShowTheValue() throws Exception {
        frame.setProgress("Getting Registration Information", 40);
        assertEquals("Getting Registration Information", frame.label.getText());
        BufferedImage img = bar();
        int w = img.getWidth(), h = img.getHeight(), fg = frame.bar.getForeground().getRGB(), bg = frame.bar.getBackground().getRGB();
        // OR-ing in full alpha puts the pixel in the same form as Color.getRGB. The samples lie 3
        // pixels either side of the 40% edge.
        assertEquals("filled up to 40%", fg, img.getRGB(w * 40 / 100 - 3, 3) | 0xff000000);
        assertEquals("empty beyond", bg, img.getRGB(w * 40 / 100 + 3, 3) | 0xff000000);
        // Columns 3 up to w*40/100 - 1, over the counted rows, must all be fill. For a 200 by 20
        // bar that is 76 columns by 16 rows, 1216 pixels.
        assertEquals("fill colour throughout", (w * 40 / 100 - 4) * (h - 4), count(img, fg, 3, w * 40 / 100 - 1));
        // The fill ends before 45%, so foreground pixels in the 45..55% band can only be the
        // percentage text.
        assertTrue("percentage drawn at the centre", count(img, fg, w * 45 / 100, w * 55 / 100) > 10);
        assertEquals("nothing else on the empty part", 0, count(img, fg, w * 70 / 100, w - 2));
    }

    @Test public void valuesAreClampedTo0And100() throws Exception {
        // 250 is stored as 100.
        frame.setProgress("too far", 250);
        assertEquals(100, frame.bar.value);
        BufferedImage img = bar();
        int w = img.getWidth(), fg = frame.bar.getForeground().getRGB(), bg = frame.bar.getBackground().getRGB();
        assertEquals("full", fg, img.getRGB(w - 3, 3) | 0xff000000);
        // At 100 the centre is filled, so the text shows in the background colour instead.
        assertTrue("100% in the background colour on the fill", count(img, bg, w * 45 / 100, w * 55 / 100) > 10);

        frame.setProgress("before the start", -5);
        // -5 is stored as 0; any foreground pixels must then lie in the 40..60% band, where only
        // the text is drawn.
        assertEquals(0, frame.bar.value);
        img = bar();
        assertEquals("empty", 0, count(img, fg, 2, w * 40 / 100) + count(img, fg, w * 60 / 100, w - 2));
        assertTrue("0% at the centre", count(img, fg, w * 45 / 100, w * 55 / 100) > 10);
        assertEquals("before the start", frame.label.getText());
    }

    @Test public void elapsedTimeCountsFromTheMeterAndRefreshNeedsNoGraphics() throws Exception {
        java.util.List<String> drawn = new java.util.ArrayList<>();
        // drawText records each string instead of drawing it, so the test sees the text the bar
        // would show.
        MeterBar m = new MeterBar() {
            public void drawText(Graphics g, String s, int x, int y, Rectangle filled, Rectangle rest) { drawn.add(s); }
            public boolean isShowing() { return true; } // but no peer: getGraphics() is null
        };
        m.setSize(200, 20);
        m.showTime = true;
        m.setValue(50);
        m.paintContent(new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB).getGraphics(), new Rectangle(0, 0, 200, 20));
        // With showTime set, text ending in " hr" would mean the elapsed time was counted from
        // zero rather than from the meter.
        assertTrue("no elapsed hours since 1970: " + drawn, drawn.stream().noneMatch(s -> s.endsWith(" hr")));
        // Must return without throwing although getGraphics gives null.
        m.refresh();
    }
}
