/*
 * Builds three bold system fonts once in the static initializer; only plainFont can be read from
 * outside the class.
 */
import javax.microedition.lcdui.Font;

public final class Fonts
{
    private static Font smallFont;
    public static Font plainFont;
    private static Font mediumFont;
    
    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Fonts.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Fonts.mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
}
