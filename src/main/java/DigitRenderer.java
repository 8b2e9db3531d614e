/*
 * Draws strings of decimal digits from two horizontal image strips, each glyph a fixed-width cell
 * laid out in digit order. For each digit it clips the graphics to one cell and draws the whole
 * strip shifted left so that only the wanted glyph shows. Characters not found in digitChars are
 * skipped without moving x. Both methods save the caller's clip first and restore it at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer
{
    private String digitChars;
    private Image digitsImage;
    private Image largeDigitsImage;
    
    public DigitRenderer() {
        // The position of a character in this string is its cell index in the strip, so '7'
        // selects the eighth cell.
        this.digitChars = "0123456789";
        try {
            this.digitsImage = Image.createImage("/res/drawstring/numbers.png");
            this.largeDigitsImage = Image.createImage("/res/drawstring/number2.png");
        }
        catch (Exception ex) {}
    }
    
    public final void drawSmallDigits(final String text, final Graphics graphics, int x, final int y, final int anchor) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        for (byte i = 0; i < text.length(); ++i) {
            final int index = this.digitChars.indexOf(text.charAt(i));
            if (index >= 0) {
                // Clip to one 9-pixel cell of the digit strip and shift the strip under it.
                graphics.setClip(x, y, 9, 10);
                // For digit 3 at x = 50 the strip is drawn at 50 - 27 = 23, so strip pixels 27 to
                // 35 land in the clip at 50 to 58; anchor 20 is TOP | LEFT. x then moves 10
                // pixels, leaving a one-pixel gap.
                graphics.drawImage(this.digitsImage, x - index * 9, y, 20);
                x += 10;
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    // Always draws at row 157; the y argument is not used.
    public final void drawLargeDigits(final String text, final Graphics graphics, int x, final int y, final int anchor) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        for (byte i = 0; i < text.length(); ++i) {
            final int index = this.digitChars.indexOf(text.charAt(i));
            if (index >= 0) {
                // Large cells are 14 by 19 pixels and x moves 15 per digit, so '12' at x = 0 fills
                // 0 to 13 and 15 to 28.
                graphics.setClip(x, 157, 14, 19);
                graphics.drawImage(this.largeDigitsImage, x - index * 14, 157, 20);
                x += 15;
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
