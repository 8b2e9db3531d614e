/*
 * Holds sprite frames, a frame index, an active flag and a position that starts at -20, -20.
 */
import javax.microedition.lcdui.game.Sprite;

final class Cheese {

   int x = -20;

   int y = -20;

   boolean active = false;

   Sprite[] sprites = new Sprite[6];

   int frame;
   public Cheese(final int aX, final int aY, final boolean aActive, final Sprite[] aFrames) {
      sprites = aFrames;
   }
}
