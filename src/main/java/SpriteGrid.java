/*
 * Holds a caller-supplied table of sprites and acts on one cell at a time. setPosition and draw
 * both use frames[row][column]. row starts at 1 and column at 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class SpriteGrid {
    int x;
    int baseY;
    int row;
    boolean visible;
    private Sprite[][] frames = new Sprite[4][4];
    int column;

    public SpriteGrid(int x, int y, int lives, boolean active, Sprite[][] array) {
        this.x = x;
        this.baseY = 340;
        this.row = 1;
        this.visible = active;
        this.frames = array;
    }


    public final void setPosition(int posX, int posY) {
        this.frames[this.row][this.column].setPosition(posX, posY);
    }


    public final void draw(Graphics g) {
        this.frames[this.row][this.column].paint(g);
    }
}
