/*
 * Runs the front-end menus as a state machine keyed on screenState: 0 splash, 1 main menu, 3
 * options, 4 help, 5 about, 8 difficulty select, and 7 once a game has been started. setState
 * changes screen and loads what it needs, onPointerReleased handles taps and handleKey handles
 * keypad input; both send menu choices through activateSelected. Most paths end in calls back to
 * PiperCanvas, which shows ads, opens store links and starts levels. loadMenu must run before
 * screen 8 or any tap handling, because it creates every Button those paths use.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
    PiperCanvas game;
    /**
     * Screen number as listed above. 2 has only a back action, and 7 is left set after a game
     * starts.
     */
    int screenState;
    int width;
    int height;
    Image gameLogo;
    Image helpText;
    Image logo;
    Image background;
    Image aboutLogo;
    Font menuFont;
    /**
     * Set to true once a game is started. It decides whether the continue button is laid out and
     * hit-tested, and whether key navigation can reach entry 0.
     */
    boolean hasSave;
    boolean soundOn;
    boolean vibrateOn;
    Button continueButton;
    Button playButton;
    Button optionButton;
    Button helpButton;
    Button aboutButton;
    Button exitButton;
    Button soundOnButton;
    Button soundOffButton;
    Button vibrateOnButton;
    Button vibrateOffButton;
    Button backButton;
    /**
     * On the main menu, 0 to 5 are continue, play, options, help, about and exit as
     * activateSelected handles them. On that screen 6 triggers no menu action, and key 5 then
     * opens the ad link. On screen 8, 6 means start.
     */
    int selectedItem;
    /**
     * Kept between 0 and 16 by keys 2 and 8 on the help screen.
     */
    private int speedLevel;
    /**
     * Options row: 0 sound, 1 vibrate, 2 ad link.
     */
    byte optionCursor;
    /**
     * Difficulty-screen row: 0 difficulty choice, 1 start, 2 ad link.
     */
    byte speedRow;
    /**
     * Kept between 0 and 2, chosen from the left, middle or right touch zone or with keys 4 and 6.
     */
    byte difficulty;
    Image helpTop;
    Image optionTop;
    Image speedTop;
    Image[] easyImages;
    Image[] normalImages;
    Image[] hardImages;
    Button startButton;
    Button difficultyButton;
    /**
     * Passed to game.setStage when screen 7 starts a game.
     */
    int startDelay;
    int easyDelay;
    int normalDelay;
    int hardDelay;
    private boolean speedDirty;
    
    /**
     * Sets only defaults and the screen size taken from the canvas. Images and buttons are loaded
     * later by loadSplash and loadMenu.
     */
    public MenuScreen(final PiperCanvas canvas, final DigitRenderer digitRenderer) {
        this.menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.soundOn = true;
        this.vibrateOn = true;
        this.selectedItem = 1;
        this.easyDelay = 120;
        this.normalDelay = 100;
        this.hardDelay = 80;
        this.speedDirty = false;
        this.game = canvas;
        this.width = canvas.screenWidth;
        this.height = canvas.screenHeight;
    }
    
    /**
     * A failed load is printed and leaves the image null. The state is set directly, not through
     * setState.
     */
    public final void loadSplash() {
        try {
            this.logo = Image.createImage("/res/menu/logo.png");
            this.background = Image.createImage("/res/menu/splash.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.screenState = 0;
    }
    
    public final void loadMenu() {
        // Runs only when no background is loaded yet. After loadSplash, background already holds
        // the splash image, so this block is skipped and the other four images keep their current
        // values.
        if (this.background == null) {
            try {
                this.background = Image.createImage("/res/menu/menubg.png");
                this.gameLogo = Image.createImage("/res/gamelogo.png");
                this.helpTop = Image.createImage("/res/menu/helptop.png");
                this.optionTop = Image.createImage("/res/menu/optiontop.png");
                this.speedTop = Image.createImage("/res/menu/speedtop.png");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Buttons are built only once, with continueButton as the guard; later calls only
        // reposition them.
        if (this.continueButton == null) {
            this.easyImages = new Image[2];
            this.normalImages = new Image[2];
            this.hardImages = new Image[2];
            this.continueButton = new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
            this.playButton = new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
            this.optionButton = new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
            this.helpButton = new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
            this.aboutButton = new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
            this.exitButton = new Button(0, 0, "/res/menu/exit0.png", "/res/menu/exit1.png");
            this.soundOnButton = new Button(83, 110, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
            this.soundOffButton = new Button(83, 110, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
            this.vibrateOnButton = new Button(83, 154, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
            this.vibrateOffButton = new Button(83, 154, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
            // Kept 47 pixels in from the right edge and 27 up from the bottom, whatever the screen
            // size.
            this.backButton = new Button(this.width - 47, this.height - 27, "/res/menu/back0.png", "/res/menu/back1.png");
            // An IOException here ends the loop early and leaves the remaining strip images null.
            try {
                this.startButton = new Button(0, 0, "/res/menu/play_0.png", "/res/menu/play_1.png");
                this.difficultyButton = new Button(0, 0, "/res/menu/speed0.png", "/res/menu/speed1.png");
                for (int i = 0; i < 2; ++i) {
                    this.easyImages[i] = Image.createImage("/res/menu/easy" + i + ".png");
                    this.normalImages[i] = Image.createImage("/res/menu/medium" + i + ".png");
                    this.hardImages[i] = Image.createImage("/res/menu/hard" + i + ".png");
                }
            }
            catch (IOException ex) {}
        }
        // Stack the menu buttons centred, 30 pixels apart; "continue" only appears with a saved game.
        if (this.hasSave) {
            this.selectedItem = 0;
            // x = 240 - width / 2, so an 80-pixel button starts at 200. With a save the rows are
            // at y 50, 80, 110, 140, 170 and 200; without one, play starts at 65 and exit ends at
            // 185.
            this.continueButton.setPosition(240 - (this.continueButton.width >> 1), 50);
            this.playButton.setPosition(240 - (this.playButton.width >> 1), this.continueButton.y + 30);
            this.optionButton.setPosition(240 - (this.optionButton.width >> 1), this.playButton.y + 30);
            this.helpButton.setPosition(240 - (this.helpButton.width >> 1), this.optionButton.y + 30);
            this.aboutButton.setPosition(240 - (this.aboutButton.width >> 1), this.helpButton.y + 30);
            this.exitButton.setPosition(240 - (this.exitButton.width >> 1), this.aboutButton.y + 30);
        }
        else {
            this.selectedItem = 1;
            this.playButton.setPosition(240 - (this.playButton.width >> 1), 65);
            this.optionButton.setPosition(240 - (this.optionButton.width >> 1), this.playButton.y + 30);
            this.helpButton.setPosition(240 - (this.helpButton.width >> 1), this.optionButton.y + 30);
            this.aboutButton.setPosition(240 - (this.aboutButton.width >> 1), this.helpButton.y + 30);
            this.exitButton.setPosition(240 - (this.exitButton.width >> 1), this.aboutButton.y + 30);
        }
        // Set only after layout so that drawing sees positioned buttons. The ad is requested on
        // every return to the main menu that goes through here.
        this.screenState = 1;
        this.game.showAd();
    }
    
    /**
     * Runs the entry work for the target screen, then stores it. States 0 and 1 are also set
     * inside their loaders, with the same value. Case 8 dereferences startButton, so loadMenu must
     * already have run.
     */
    public final void setState(final int screenState) {
        switch (screenState) {
            case 0: {
                this.loadSplash();
                break;
            }
            case 1: {
                this.loadMenu();
                break;
            }
            case 3: {
                this.optionCursor = 0;
                break;
            }
            case 4: {
                try {
                    if (this.helpText == null) {
                        this.helpText = Image.createImage("/res/helpText.png");
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.optionCursor = 1;
                break;
            }
            case 5: {
                try {
                    if (this.aboutLogo == null) {
                        this.aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.optionCursor = 1;
                break;
            }
            case 7: {
                // Marks that a save exists, so the next loadMenu shows continue. The level is then
                // configured, the game switched to state 5 and the level reset, in that order.
                this.hasSave = true;
                this.game.setStage(this.startDelay, false);
                this.game.setState(5);
                this.game.resetLevel();
                break;
            }
            case 8: {
                this.speedRow = 0;
                this.difficulty = 0;
                this.speedDirty = false;
                // These two buttons are centred on x = 160, while the main menu uses 240.
                this.startButton.setPosition(160 - this.startButton.width / 2, 172);
                this.difficultyButton.setPosition(160 - this.difficultyButton.width / 2, 80);
                break;
            }
        }
        this.screenState = screenState;
    }
    
    /**
     * Dispatches a tap on the current screen. On screens 3, 4 and 5, a tap that hits no menu
     * button is passed to game.onBannerReleased.
     */
    protected final void onPointerReleased(final int x, final int y) {
        switch (this.screenState) {
            case 0: {
                return;
            }
            case 1: {
                boolean pressed;
                // Exit is tested first and leaves the midlet directly, without going through
                // activateSelected.
                if (pressed = this.exitButton.contains(x, y)) {
                    this.selectedItem = 6;
                    this.game.midlet.exit();
                }
                else {
                    // With no save, the continue area is never tested, pressed stays false, and
                    // the remaining buttons are checked.
                    if (this.hasSave && (pressed = this.continueButton.contains(x, y))) {
                        this.selectedItem = 0;
                        this.activateSelected();
                    }
                    if (!pressed) {
                        if (pressed = this.playButton.contains(x, y)) {
                            this.selectedItem = 1;
                            this.activateSelected();
                        }
                        else if (pressed = this.optionButton.contains(x, y)) {
                            this.selectedItem = 2;
                            this.activateSelected();
                        }
                        else if (pressed = this.helpButton.contains(x, y)) {
                            this.selectedItem = 3;
                            this.activateSelected();
                        }
                        else if (pressed = this.aboutButton.contains(x, y)) {
                            this.selectedItem = 4;
                            this.activateSelected();
                        }
                    }
                }
                // The banner gets the tap first. The store link opens only if the banner does not
                // take it and the point lies in game.ownAd.
                if (!pressed && !this.game.onBannerReleased(x, y) && this.game.ownAd.contains(x, y)) {
                    PiperCanvas.openStoreLink();
                    return;
                }
                break;
            }
            case 2: {
                if (this.backButton.contains(x, y)) {
                    this.screenState = 1;
                    return;
                }
                break;
            }
            case 3: {
                if (this.soundOn) {
                    if (this.soundOnButton.contains(x, y)) {
                        this.soundOn = false;
                    }
                }
                else {
                    if (this.soundOffButton.contains(x, y)) {
                        this.soundOn = true;
                    }
                }
                // Only the vibrate buttons set pressed, so a tap on a sound button still goes on
                // to the back-button test and then to the banner handler.
                boolean pressed;
                if (this.vibrateOn) {
                    if (pressed = this.vibrateOnButton.contains(x, y)) {
                        this.vibrateOn = false;
                    }
                }
                else if (pressed = this.vibrateOffButton.contains(x, y)) {
                    this.vibrateOn = true;
                }
                if (!pressed && (pressed = this.backButton.contains(x, y))) {
                    this.screenState = 1;
                }
                if (!pressed) {
                    this.game.onBannerReleased(x, y);
                    return;
                }
                break;
            }
            case 4: {
                boolean pressed;
                if (pressed = this.backButton.contains(x, y)) {
                    if (this.helpText != null) {
                        // The help image is released on leaving; setState(4) loads it again next
                        // time.
                        this.helpText = null;
                    }
                    this.screenState = 1;
                }
                if (!pressed) {
                    this.game.onBannerReleased(x, y);
                    return;
                }
                break;
            }
            case 5: {
                boolean pressed;
                if (pressed = this.backButton.contains(x, y)) {
                    if (this.aboutLogo != null) {
                        this.aboutLogo = null;
                    }
                    this.screenState = 1;
                }
                if (!pressed) {
                    this.game.onBannerReleased(x, y);
                    return;
                }
                break;
            }
            case 8: {
                if (this.backButton.contains(x, y)) {
                    this.screenState = 1;
                    return;
                }
                // Start goes through activateSelected with item 6, which calls setState(7) because
                // the screen is still 8.
                if (this.startButton.contains(x, y)) {
                    this.speedRow = 1;
                    this.selectedItem = 6;
                    this.activateSelected();
                    return;
                }
                // The outer zone spans y 146 to 224, because isInRect always starts at 145.
                // Tapping (100, 180) lands in the middle zone, x 78 to 158, and selects 1. Taps
                // between zones, such as x = 74, change nothing.
                if (isInRect(x, y, 0, 145, 240, 80) && this.speedRow == 0) {
                    this.speedRow = 0;
                    if (isInRect(x, y, 11, 145, 60, 65)) {
                        this.difficulty = 0;
                        return;
                    }
                    if (isInRect(x, y, 77, 145, 82, 65)) {
                        this.difficulty = 1;
                        return;
                    }
                    if (isInRect(x, y, 166, 145, 60, 65)) {
                        this.difficulty = 2;
                        return;
                    }
                }
                break;
            }
        }
    }
    
    // Runs the action of the highlighted menu entry.
    private void activateSelected() {
        // Case 0 resumes by setting game.state to 5 directly, without the setStage and resetLevel
        // calls that screen 7 makes.
        switch (this.selectedItem) {
            case 0: {
                this.game.state = 5;
                return;
            }
            case 1: {
                this.setState(8);
                return;
            }
            case 2: {
                this.setState(3);
                return;
            }
            case 3: {
                this.setState(4);
                return;
            }
            case 4: {
                this.setState(5);
                return;
            }
            case 5: {
                this.game.midlet.exit();
                return;
            }
            case 6: {
                if (this.screenState == 8) {
                    this.setState(7);
                }
                break;
            }
        }
    }
    
    public final void handleKey(final int keyCode) {
        // OK or * never selects an entry. On the main, options and difficulty screens it opens the
        // store link.
        if (keyCode == this.game.keyOk || keyCode == Canvas.KEY_STAR) {
            if (this.screenState == 1 || this.screenState == 3 || this.screenState == 8) {
                PiperCanvas.openStoreLink();
            }
            this.game.pendingKey = 0;
        }
        else if (keyCode == this.game.keyBack || keyCode == Canvas.KEY_POUND) {
            switch (this.screenState) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 8: {
                    // Leaving by key also releases the about and help images so they can be
                    // reloaded.
                    if (this.aboutLogo != null) {
                        this.aboutLogo = null;
                    }
                    if (this.helpText != null) {
                        this.helpText = null;
                    }
                    this.screenState = 1;
                    break;
                }
            }
        }
        else if (keyCode == Canvas.KEY_NUM6) {
            switch (this.screenState) {
                case 8: {
                    if (this.speedRow == 0) {
                        ++this.difficulty;
                        // Clamps to 2, so pressing right on hard, which gives 3, stays at 2. Key 4
                        // below mirrors this at 0.
                        if (this.difficulty >= 2) {
                            this.difficulty = 2;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
        else if (keyCode == Canvas.KEY_NUM4) {
            switch (this.screenState) {
                case 8: {
                    if (this.speedRow == 0) {
                        --this.difficulty;
                        if (this.difficulty <= 0) {
                            this.difficulty = 0;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
        else if (keyCode == Canvas.KEY_NUM5) {
            switch (this.screenState) {
                case 1: {
                    this.activateSelected();
                    // Item 6 does nothing in activateSelected on screen 1, so it acts here as the
                    // ad-link entry.
                    if (this.selectedItem == 6) {
                        this.game.openAdLink();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.optionCursor == 0) {
                        this.soundOn = !this.soundOn;
                        break;
                    }
                    if (this.optionCursor == 1) {
                        this.vibrateOn = !this.vibrateOn;
                        break;
                    }
                    if (this.optionCursor == 2) {
                        this.game.openAdLink();
                        break;
                    }
                    break;
                }
                case 8: {
                    if (this.speedRow == 1) {
                        this.selectedItem = 6;
                        this.activateSelected();
                        break;
                    }
                    if (this.speedRow == 2) {
                        this.game.openAdLink();
                        break;
                    }
                    break;
                }
            }
        }
        else if (keyCode == Canvas.KEY_NUM8) {
            switch (this.screenState) {
                case 1: {
                    if (this.hasSave) {
                        // With a save, the selection wraps through 0 to 6. Without one it runs
                        // from 1 to 6, and 7 wraps to 1, so continue is skipped.
                        this.selectedItem = (this.selectedItem + 1) % 7;
                        break;
                    }
                    ++this.selectedItem;
                    if (this.selectedItem == 7) {
                        this.selectedItem = 1;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.optionCursor == 0) {
                        this.optionCursor = 1;
                        break;
                    }
                    if (this.optionCursor == 1) {
                        this.optionCursor = 2;
                        break;
                    }
                    if (this.optionCursor == 2) {
                        this.optionCursor = 0;
                        break;
                    }
                    break;
                }
                case 4: {
                    // On help, key 8 lowers speedLevel to no less than 0, and key 2 below raises
                    // it to no more than 16.
                    if (this.speedLevel > 0) {
                        --this.speedLevel;
                        break;
                    }
                    break;
                }
                case 8: {
                    if (this.speedRow == 0) {
                        this.speedRow = 1;
                        break;
                    }
                    if (this.speedRow == 1) {
                        this.speedRow = 2;
                        break;
                    }
                    if (this.speedRow == 2) {
                        this.speedRow = 0;
                        break;
                    }
                    break;
                }
            }
        }
        else if (keyCode == Canvas.KEY_NUM2) {
            switch (this.screenState) {
                case 1: {
                    if (this.hasSave) {
                        // Adding 6 modulo 7 moves back one step, so 0 goes to 6.
                        this.selectedItem = (this.selectedItem + 6) % 7;
                        break;
                    }
                    --this.selectedItem;
                    // Without a save, moving up from play gives 0, which wraps to 6, the last
                    // entry.
                    if (this.selectedItem == 0) {
                        this.selectedItem = 6;
                        break;
                    }
                    if (this.selectedItem == 7) {
                        this.selectedItem = 6;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.optionCursor == 0) {
                        this.optionCursor = 2;
                        break;
                    }
                    if (this.optionCursor == 1) {
                        this.optionCursor = 0;
                        break;
                    }
                    if (this.optionCursor == 2) {
                        this.optionCursor = 1;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.speedLevel < 16) {
                        ++this.speedLevel;
                        break;
                    }
                    break;
                }
                case 8: {
                    if (this.speedRow == 0) {
                        this.speedRow = 2;
                        break;
                    }
                    if (this.speedRow == 1) {
                        this.speedRow = 0;
                        break;
                    }
                    if (this.speedRow == 2) {
                        this.speedRow = 1;
                        break;
                    }
                    break;
                }
            }
        }
        // Cleared for every key, handled or not, so the canvas does not deliver it again.
        this.game.pendingKey = 0;
    }
    
    // The vertical bounds always start at row 145; rectY is not used.
    public static boolean isInRect(final int x, final int y, final int rectX, final int rectY, final int rectWidth, final int rectHeight) {
        // Both edges are excluded, so isInRect(11, 150, 11, 145, 60, 65) is false because 11 < 11
        // fails.
        return rectX < x && rectX + rectWidth > x && 145 < y && rectHeight + 145 > y;
    }
}
