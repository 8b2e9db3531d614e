import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one sprite chosen by row and column. row starts at 1 and column at 0.
 */
final class TileGrid {   
   int x;
   int y;
   int row;
   boolean visible;
   private Sprite[][] tiles = new Sprite[4][4];
   int column;
   public TileGrid(final int x, final int y, final int aFrame, final boolean aVisible, final Sprite[][] aFrames) {
      this.x = x;
      this.y = y;
      row = 1;
      visible = aVisible;
      tiles = aFrames;
   }
   
   /**
    * Moves only the selected sprite; the fields x and y are left unchanged.
    */
   public final void moveTo(final int pX, final int pY) {
       tiles[row][column].setPosition(pX, pY);
   }

   public final void draw(final Graphics g) {
      tiles[row][column].paint(g);
   }
}
