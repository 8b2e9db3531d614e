import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one sprite chosen by direction and frame. direction starts at 1 and frame at 0.
 */
final class Rat {   
   int x;
   int y;
   int direction;
   boolean active;
   private Sprite[][] tiles = new Sprite[4][4];
   int frame;
   public Rat(final int x, final int y, final int aFrame, final boolean aVisible, final Sprite[][] aFrames) {
      this.x = x;
      this.y = y;
      direction = 1;
      active = aVisible;
      tiles = aFrames;
   }
   
   /**
    * Moves only the selected sprite; the fields x and y are left unchanged.
    */
   public final void setPosition(final int pX, final int pY) {
       tiles[direction][frame].setPosition(pX, pY);
   }

   public final void paint(final Graphics g) {
      tiles[direction][frame].paint(g);
   }
}
