/*
 * Checks TextRenderer.drawWrapped by drawing into a white image and counting the font-height rows
 * that hold any non-white pixel.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 16: TextRenderer.drawWrapped, drawn into an image. */
public class TextRendererTest {
	/** Draws the text wrapped at the given width and counts the lines that hold ink. */
	static int lines(String text, String fits) throws Exception {
		Phone.start();
		Image image = Image.createImage(240, 200);
		Graphics g = image.getGraphics();
		Font font = Font.getDefaultFont();
		g.setFont(font);
		g.setColor(0);
		// The width is one pixel more than the fits string, so that string, and nothing longer,
		// fits on one line.
		TextRenderer.drawWrapped(text, g, 0, 0, font.stringWidth(fits) + 1, 10);
		int[] row = new int[240];
		int lines = 0;
		// Each band of one font height counts as a line, and any pixel that is not white marks it
		// as inked.
		for (int line = 0; line * font.getHeight() < 200; line++) {
			boolean ink = false;
			for (int y = line * font.getHeight(); y < (line + 1) * font.getHeight() && y < 200; y++) {
				image.getRGB(row, 0, 240, 0, y, 240, 1);
				for (int x = 0; x < 240; x++) {
					ink |= (row[x] & 0xFFFFFF) != 0xFFFFFF;
				}
			}
			lines += ink ? 1 : 0;
		}
		return lines;
	}

	@Test
	public void wrapsAtSpacesBreaksAtNewlinesAndSplitsAWordWiderThanTheLine() throws Exception {
		// With room for "one tw", "one two" wraps at its space into 2 lines, and "onetwothree"
		// with room for "onet" is split inside the word into 3; empty and null text draw nothing.
		assertEquals(1, lines("one two", "one two"));
		assertEquals(2, lines("one two", "one tw"));
		assertEquals(3, lines("one two three", "one tw"));
		assertEquals(2, lines("one\ntwo", "one two"));
		assertEquals(3, lines("onetwothree", "onet"));
		assertEquals(0, lines("", "one"));
		assertEquals(0, lines(null, "one"));
	}
}
