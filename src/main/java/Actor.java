import javax.microedition.lcdui.game.Sprite;

/**
 * Only aFrames is kept. Position stays (-20, -20), inactive.
 */
final class Actor {

   int x = -20;

   int y = -20;

   boolean active = false;

   Sprite[] frames = new Sprite[6];

   int frame;
   public Actor(final int aX, final int aY, final boolean aActive, final Sprite[] aFrames) {
      frames = aFrames;
   }
}
