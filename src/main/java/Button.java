/*
 * Draws a tappable button, either as an image pair or as a filled rectangle with a text label, and
 * tracks whether it is armed. A pointer-down goes to press, which arms the button when the point
 * hits it. The matching pointer-up goes to contains, which reports a click only if the release
 * point still hits, and disarms the button either way. paint reads highlight to choose which image
 * or color to show.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * highlight 0 is up and 1 is down (armed). It indexes both images and colors.
 */
public final class Button {
   int x;
    int y;
    int width;
    int height;
    byte highlight = 0;
    /**
     * A value of 2 makes press test pixels against the button image through hitSprite; any other
     * value uses the rectangle test.
     */
    private byte collisionMode = 1;
    Image[] images;
    private Sprite hitSprite;
    private int[] colors = {0, 0xff0000};
    String label = "button";
    private int flag = 0;
    int textX;
    int textY;
    /**
     * Shared by all instances; every constructor except the no-argument one increments it, giving
     * default labels such as "button1".
     */
    private static byte buttonCount;

    public final void setPosition(int posX,int posY)
    {
        this.x = posX;
        this.y = posY;
    }//end set position


    public Button() {
        this.images = new Image[2];
    }

    public Button(int xCoord, int yCoord, int width, int height, int upColor, int downColor) {
        this.x = xCoord;

        this.y = 44;

        this.width = 184;

        this.height = 280;

        // A color of -1 makes paint skip the fill, so only the black label is drawn, at textX five
        // pixels right of x and textY five below the fixed y of 44.
        this.colors[0] = -1;

        this.colors[1] = -1;

        this.collisionMode = 1;

        buttonCount++;

        this.label = "button" + buttonCount;

        this.textX = (xCoord + 5);

        this.textY = 49;
    }

    public Button(int x, int y, String upPath, String downPath)
    {
        this.x = x;
        this.y = y;
        if (this.images == null) {
            this.images = new Image[2];
        }

        // A file that fails to load leaves its slot null, and the error is otherwise ignored.
        try {
            this.images[0] = Image.createImage(upPath);
        }
        catch (Exception ex)
        {
        }

        try {
            this.images[1] = Image.createImage(downPath);
        }
        catch (Exception ex)
        {
        }

        // A missing pressed image falls back to the up image, so the armed state still draws
        // something.
        if ((this.images[1] == null) && (this.images[0] != null)) {
            this.images[1] = this.images[0];
        }

        // The size comes from the up image, else from the pressed one; with neither, width and
        // height stay 0 and press can never hit.
        if (this.images[0] != null) {
            this.width = this.images[0].getWidth();
            this.height = this.images[0].getHeight();
        } else if (this.images[1] != null) {
            this.width = this.images[1].getWidth();

            this.height = this.images[1].getHeight();
        }

        this.collisionMode = 1;
        buttonCount++;
        this.label = "button" + buttonCount;
    }//end constructor 


    public Button(int x, int y, Image upImg, Image downImg)
    {
        this.x = x;

        // the y position and the pressed image are not used
        this.y = 0;

        if (this.images == null) {
            this.images = new Image[2];
        }

        try {
            this.images[0] = upImg;
        }
        catch (Exception ex)
        {
        }

        try {
            this.images[1] = null;
        }
        catch (Exception ex)
        {
        }

        // images[1] was cleared just above, so this copy makes both states draw upImg.
        if ((this.images[1] == null) && (this.images[0] != null)) {
            this.images[1] = this.images[0];
        }

        if (this.images[0] != null) {
            this.width = this.images[0].getWidth();

            this.height = this.images[0].getHeight();
        } else if (this.images[1] != null) {
            this.width = this.images[1].getWidth();

            this.height = this.images[1].getHeight();
        }

        this.collisionMode = 1;

        buttonCount++;

        this.label = "button" + buttonCount;
    }

    public final boolean press(int x, int y)
    {
	  boolean pressed = false;

        // Only an unarmed button can be armed, so further presses while it is held return false.
        if (this.highlight == 0) {
            if ((this.collisionMode == 2) && (this.images != null))
            {
		if (this.hitSprite == null) {
                    // The 2x2 sprite stands in for the touch point and is created once, on first
                    // use.
                    this.hitSprite = new Sprite(Image.createImage(2, 2));
                }

                this.hitSprite.setPosition(x, y);

                if (this.images[0] != null)
                    pressed = this.hitSprite.collidesWith(this.images[0], this.x, this.y, false);
                else
                    pressed = this.hitSprite.collidesWith(this.images[1], this.x, this.y, false);
            }
            else
            {
                // Bounds are exclusive: a button at x 10 with width 20 accepts only x from 11 to
                // 29.
                pressed = (x > this.x) && (x < this.x + this.width) && (y > this.y) && (y < this.y + this.height);
            }

            if (pressed)
                this.highlight = 1;
        }

        return pressed;
    }//end press

   public final boolean contains(int x, int y)
    {
        // Disarming and calling press re-tests the release point; if press re-arms, the release
        // was inside, so highlight is cleared again and a click is reported. Dragging off before
        // release returns false, and highlight is 0 on every return.
        if (this.highlight == 1) {
            this.highlight = 0;

            press(x, y);

            if (this.highlight == 1) {
                this.highlight = 0;

                return true;
            }
            return false;
        }

        return false;
    }

    public final void paint(Graphics g)
    {
        // The color constructor never fills images, so those buttons take this branch and draw as
        // rectangles.
        if (this.images == null) {
            if (this.colors[this.highlight] != -1) {
                g.setColor(this.colors[this.highlight]);

                g.fillRect(this.x, this.y, this.width, this.height);
            }

            g.setColor(0);
            // Anchor 20 is TOP|LEFT.
            g.drawString(this.label, this.textX, this.textY, 20);
        }
        else if (this.images[this.highlight] != null)
        {

            // Nothing is drawn when both image loads failed.
            g.drawImage(this.images[this.highlight], this.x, this.y, 20);
        }
    }//end paint

}//end class
