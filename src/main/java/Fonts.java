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
        smallFont = Font.getFont(0, 1, 8);
        Fonts.plainFont = Font.getFont(0, 1, 0);
        Font.getFont(0, 1, 16);
        Fonts.mediumFont = Font.getFont(0, 1, 0);
        Fonts.smallFont.getHeight();
        Fonts.plainFont.getHeight();
        Fonts.plainFont.getHeight();
        Fonts.mediumFont.getHeight();
    }
}
