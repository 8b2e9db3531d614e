/*
 * Wraps a string into lines that fit a pixel width, measured with the Graphics object's current
 * font, and draws each line at x 10, moving down one font height per line. Also holds static bold
 * system fonts in three sizes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

  private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

  private static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

  private static Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

   public static void drawWrapped(final String aText, final Graphics g, int xc, int yc, final int aWrapLength, final int aNumLines) {
      int startIndex = 0;
      int lastWordEndIndex = 0;
      final Font font = g.getFont();
      // Each pass draws one line; lastWordEndIndex carries the previous line's end into the next
      // pass.
      while (aText != null && aText.length() > 0 && startIndex < aText.length()) {
         int minIndex = startIndex;
         // Grows the line one space-delimited word at a time; with 10 px characters and a 50 px
         // wrap, "ab cd ef" fits as "ab" and "ab cd", but "ab cd ef" is too wide and contains a
         // space, so the line ends at index 5.
         while (lastWordEndIndex < aText.length()) {
            int currentWordEndIndex = lastWordEndIndex;
            lastWordEndIndex = aText.indexOf(' ', minIndex);
            if (lastWordEndIndex == -1) {
               lastWordEndIndex = aText.length();
            }
            // Check if we accidentally added an extra word / word fragment
            // because it contained a newline character
            final int isLastWordNewline = aText.substring(startIndex, lastWordEndIndex).indexOf('\n');
            final int isLastWordFragment = aText.substring(startIndex, lastWordEndIndex).indexOf(' ');
            if (isLastWordNewline != -1) {
               // A newline ends the line early; if the text before it is too wide, the line falls
               // back to the last end that fit.
               lastWordEndIndex = startIndex + isLastWordNewline;
               int substringWidth = font.substringWidth(aText, startIndex, lastWordEndIndex - startIndex);
               if (substringWidth > aWrapLength) {
                  lastWordEndIndex = currentWordEndIndex;
               }               
               break;
            }
            if (font.substringWidth(aText, startIndex, lastWordEndIndex - startIndex) <= aWrapLength) {
               minIndex = lastWordEndIndex + 1;
               continue;
            }
            if (isLastWordFragment != -1) {
               lastWordEndIndex = currentWordEndIndex;
               break;
            }
            // a single word is wider than the line: break it by characters
            int j = 1;
            while (font.substringWidth(aText, startIndex, j) < aWrapLength) {
               j++;
            }            
            lastWordEndIndex = startIndex + j - 1;
            g.drawSubstring(aText, startIndex, lastWordEndIndex - startIndex, 10, yc, 0);
            startIndex = lastWordEndIndex;
            yc += font.getHeight();
            minIndex = startIndex;
         }
         g.drawSubstring(aText, startIndex, lastWordEndIndex - startIndex, 10, yc, 0);
         // Skips the space or newline that ended the line.
         startIndex = lastWordEndIndex + 1;
         yc += font.getHeight();
      }
   }  
}
