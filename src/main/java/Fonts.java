import javax.microedition.lcdui.Font;

/**
 * Shared fonts built once at class load; only plainFont is visible to other classes.
 */
public final class Fonts
{
    private static Font smallFont;
    public static Font plainFont;
    private static Font mediumFont;
    
    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Fonts.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Fonts.mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Fonts.smallFont.getHeight();
        Fonts.plainFont.getHeight();
        Fonts.plainFont.getHeight();
        Fonts.mediumFont.getHeight();
    }
}
