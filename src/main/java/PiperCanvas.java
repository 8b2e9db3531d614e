/*
 * Runs a game on a full-screen MIDP canvas. A head figure leads a growing trail, eats wandering
 * rats and money for points, and the round ends on touching a placed cheese, its own trail, the
 * screen edge or a maze wall. A thread started in the constructor runs the loop in run, which
 * moves a state machine forward each frame (0 menu, 1 play, 4 game over, 5 a waiting screen before
 * play) and then calls repaint. During play, paint also does every collision test and switches to
 * state 4 on a hit. Key and pointer callbacks on the event thread store pendingKey for the loop to
 * read, or turn the head at once through turnPiper, which shares a lock with the loop's movement
 * step. Banner ads arrive through the AdListener callbacks, bundled fallback images take over when
 * requests fail, and positionBanner places the banner and an own-ad button for the current screen.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class PiperCanvas extends Canvas implements AdListener, Runnable {
	PiperMidlet midlet;
	/**
	 * Draws numeric strings in two sizes. It is shared with the menu, which receives it in the
	 * constructor, and is used here for the score strip and the game-over total.
	 */
	private DigitRenderer digitRenderer;
	MenuScreen menu;
	/**
	 * The loop in run keeps going only while this field still refers to the thread it runs on.
	 */
	private Thread gameThread;
	/**
	 * frameStart is taken at the top of each pass and frameTime is how long the pass took, which
	 * sets how long run sleeps.
	 */
	private long frameTime, frameStart;
	/**
	 * Screen mode driven by setState: 0 menu, 1 play, 4 game over, 5 the waiting screen that
	 * starts play on a tap or the 5 key.
	 */
	int state;
	/**
	 * Layout size of 320 by 240; run only advances while the canvas is exactly 320 wide.
	 */
	private int designWidth, designHeight;
	/**
	 * Last key value recorded by the key and pointer handlers. run reads it once at the start of a
	 * pass and then sets it back to 0, so each press acts at most once.
	 */
	int pendingKey = 0;
	/**
	 * Values stored in pendingKey for confirm and back; keyPressed maps raw codes whose absolute
	 * value is 6 or 21 to keyOk, and 7 or 22 to keyBack.
	 */
	int keyOk = 6;
	int keyBack = 7;
	/**
	 * Counts only passes that were not skipped. paint uses it for the splash timing, and run uses
	 * it for the splash timeout and the banner refresh.
	 */
	int tick;
	int screenWidth;
	int screenHeight;
	private Image backgroundImage;
	private Image continueImage;
	private Image loseImage;
	private Button backButton;
	private Button againButton;
	private Button menuButton;
	private Image stripImage;
	private Image scoreIcon;
	private Image popupImage;
	private Image yourScoreImage;
	private Image introImage;
	/**
	 * Head images indexed [direction][frame], with direction 0 left, 1 right, 2 up, 3 down, and
	 * five frames each.
	 */
	private Sprite[][] piperSprites;
	/**
	 * Four directions by four frames, handed to every body segment; filled lazily in setState(5).
	 */
	private Sprite[][] ratSprites;
	/**
	 * Separately loaded copies of the rat images. paint draws the wandering rat and tests
	 * collisions with it only through these, indexed [ratType][ratFrame].
	 */
	private Sprite[][] ratSpritesCopy;
	/**
	 * Six animation frames shared by all cheese slots.
	 */
	private Sprite[] cheeseSprites;
	private Sprite[] moneySprites;
	/**
	 * Created in resetLevel only when sound is on, and started on an eat or a pickup if it is not
	 * already playing.
	 */
	private Player eatSound;
	private Player moneySound;
	/**
	 * Set through setStage; when true, paint ends the round on contact with the four walls.
	 */
	private boolean mazeOn;
	private boolean gameOver;
	/**
	 * Turn request: 0 left, 1 right, 2 up, 3 down, or -1 for none. The input handlers set it just
	 * before calling turnPiper, and run resets it to -1 every pass.
	 */
	private int moveDirection;
	/**
	 * Frame length in milliseconds during play, set through setStage; other states pace at 60 ms.
	 */
	private int delay;
	private int score;
	/**
	 * Where the last touch in play went down; pointerReleased compares the release point with it
	 * to read a swipe.
	 */
	private int pressX, pressY;
	private int menuChoice;
	/**
	 * Which ad the 5 key opens on the game-over screen: 0 the banner, 1 the own-ad button.
	 */
	private int adChoice;
	/**
	 * Position of the floating money-score image; it starts where the money was collected and
	 * rises 5 pixels a frame.
	 */
	private int popX, popY;
	/**
	 * Frames the score image has been rising; it hides after the seventh.
	 */
	private int popFrame;
	private boolean popVisible;
	/**
	 * Each wall array holds two top-left corners: [0] for a 12 by 17 upright piece and [1] for a
	 * 25 by 11 flat piece, which are the sizes paint tests against.
	 */
	private int[][] mazeWalls1;
	private int[][] mazeWalls2;
	private int[][] mazeWalls3;
	private int[][] mazeWalls4;
	/**
	 * Index 0 is the head and 1..tailLength are body segments. It is sized 100, so the body stops
	 * growing at 99 segments.
	 */
	private Rat[] snake;
	/**
	 * Highest index of the trail in use; the frame, move and draw loops run from 0 through
	 * tailLength.
	 */
	private int tailLength;
	/**
	 * Length the snake array is built with: 100 in both resetLevel and setState(4).
	 */
	private int snakeSize;
	/**
	 * Size of the head box, 48 by 31. The collision boxes are cut from it, and its middle decides
	 * when the head has left the screen.
	 */
	private int pipeWidth;
	private int pipeHeight;
	private boolean showBanner;
	/**
	 * The wandering rat: its place, its image row ratType, and ratTimer, the frames since it was
	 * placed. After 120 frames it is hidden and placed again.
	 */
	private boolean ratVisible;
	private int ratX;
	private int ratY;
	private int ratType;
	private int ratTimer;
	/**
	 * moneyVisible false asks run to place money; moneyOn means the money is drawn and can be
	 * collected, and it lasts 45 frames.
	 */
	private boolean moneyVisible;
	private boolean moneyOn;
	private int moneyX;
	private int moneyY;
	/**
	 * Play-frame counters: every 90 cheeseTimer frames money is re-placed, every 200 spawnTimer
	 * frames one more cheese is placed, and moneyTimer times how long the money stays out.
	 */
	private int cheeseTimer;
	private int moneyTimer;
	/**
	 * False means a cheese is waiting to be placed; run keeps trying each frame until it finds a
	 * spot away from the head.
	 */
	private boolean cheeseReady;
	/**
	 * Number of cheese slots filled so far, and the index of the next one.
	 */
	private int cheeseSpawned;
	private int spawnTimer;
	/**
	 * Frames spent on the game-over screen; input there is ignored and the intro image shown until
	 * it passes 30.
	 */
	private int endTimer;
	private Image moneyScoreImage;
	/**
	 * 100 slots made at each reset, parked at (-20, -20) and inactive until placed.
	 */
	private Cheese[] cheeses;
	/**
	 * Animation counters for the head, the wandering rat and the money, advanced once per play
	 * frame.
	 */
	private int piperFrame;
	private int ratFrame;
	private int moneyFrame;
    // vserv ad banner
    Button bannerAd;
    /**
     * Own-ad button, made lazily in positionBanner; on the game-over screen it opens a fixed store
     * link.
     */
    Button ownAd;
    /**
     * Set by paint once the banner has been drawn; from then on run counts toward the next ad
     * refresh.
     */
    boolean bannerShown;
    /**
     * Counts every eighth tick while bannerShown holds. Above 70 it resets and a new ad is
     * requested, so 71 × 8 = 568 ticks pass between refreshes.
     */
    private byte refreshTimer;
    private AdManager vservAd;
    /**
     * True once an image ad has arrived; from then on onAdFailed leaves the banner alone.
     */
    private boolean vservBannerReady;
    /**
     * Fallback banner images, loaded on the first failed request, one for each entry of adLinks.
     */
    private Image[] adImages;
    private String[] adLinks;
    /**
     * True while the banner shows a fallback image; openAdLink then opens adLinks[adIndex] instead
     * of passing the click to the ad manager.
     */
    boolean adRotating;
    private byte adIndex;
    private Random random;

	/**
	 * Sets up the fields, reads the real screen size after entering full-screen mode, creates the
	 * menu and loads its splash, starts the game thread, then sends the first ad request.
	 */
	public PiperCanvas(PiperMidlet midlet) {
		piperSprites = new Sprite[4][5];
		ratSprites = new Sprite[4][4];
		ratSpritesCopy = new Sprite[4][4];
		cheeseSprites = new Sprite[6];
		moneySprites = new Sprite[3];
		mazeOn = false;
		moveDirection = -1;
		popVisible = false;
		mazeWalls1 = new int[][]{{60,121}, {60,111}};
		mazeWalls2 = new int[][]{{163,121}, {151,111}};
		mazeWalls3 = new int[][]{{60,189}, {60,202}};
		mazeWalls4 = new int[][]{{163,189}, {151,202}};
		tailLength = 0;
		snakeSize = 0;
		pipeWidth = 48;
		pipeHeight = 31;
		showBanner = false;
		ratVisible = false;
		ratTimer = 0;
		moneyVisible = false;
		moneyOn = false;
		cheeseReady = false;
		vservBannerReady = false;
		adLinks = new String[]{"http://store.ovi.mobi/content/264241", "http://store.ovi.mobi/content/264213", "http://store.ovi.mobi/content/265377"};
		random = new Random();
		// Full-screen mode is set before getWidth and getHeight are read, so screenWidth and
		// screenHeight cover the whole display.
		setFullScreenMode(true);
		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		designWidth = 320;
		designHeight = 240;
		if (menu == null) {
			if (digitRenderer == null) {
				digitRenderer = new DigitRenderer();
			}
			menu = new MenuScreen(this, digitRenderer );
		}
		// The splash is loaded before the thread starts; run begins in state 0, the field's
		// default.
		this.menu.loadSplash();
        // The thread begins running here, before the ad request below has been made.
        gameThread = new Thread(this);
        gameThread.start();
        // vserv banner
        Hashtable adHashtable = new Hashtable();
        adHashtable.put("appId", "APP_ID");
        new AdRequest(midlet, adHashtable);
	}
    
    /**
     * Each call replaces vservAd with a new manager and requests an ad from it. This class is
     * passed as the listener and implements onAdReceived and onAdFailed. Besides the game-over
     * set-up, run calls this every refresh period.
     */
    public final void showAd() {
		this.positionBanner();
		this.vservAd = new AdManager(this);
	    this.vservAd.requestAd();
    }
    
    public final void onAdReceived(Object component) {
        System.out.println("==========vservAdReceived==========");
        // Only the manager made by the latest showAd is accepted.
        if (component == this.vservAd) {
            if (this.vservAd.getAdType().equals("image")) {
                Image image = (Image) this.vservAd.getContent();
                if (this.bannerAd == null) {
                    // Centred on the top edge: a 300-pixel image on a 320-pixel screen gets x =
                    // (320 - 300) >> 1 = 10.
                    this.bannerAd = new Button((this.getWidth() - image.getWidth()) >> 1, 0, image, (Image) null);
                } else {
                    // A later ad reuses the button and swaps in the new picture and size.
                    this.bannerAd.images[0] = image;
                    this.bannerAd.width = image.getWidth();
                    this.bannerAd.height = image.getHeight();
                }
                // images[1] is the highlighted look: the same picture with a one-pixel red
                // border inside its edges. paint shows it by setting highlight to 1 for
                // one draw.
                Image button = Image.createImage(this.bannerAd.width, this.bannerAd.height);
                Graphics img = button.getGraphics();
                img.drawImage(this.bannerAd.images[0], 0, 0, 20);
                img.setColor(0xFF0000);
                img.drawRect(0, 0, this.bannerAd.width - 1, this.bannerAd.height - 1);
                this.bannerAd.images[1] = button;
                // Size and place are set again from images[0], so the highlight image and the
                // button share one size.
                this.bannerAd.width = this.bannerAd.images[0].getWidth();
                this.bannerAd.height = this.bannerAd.images[0].getHeight();
                this.bannerAd.x = (this.getWidth() - image.getWidth()) >> 1;
                this.bannerAd.y = 0;
                System.out.println("Banner width:" + button.getWidth());
                System.out.println("Banner height:" + button.getHeight());
                // Marks a real ad as present, which stops onAdFailed from replacing it. Clearing
                // adRotating sends a click to the ad manager.
                this.vservBannerReady = true;
                this.adRotating = false;
            } else if (this.vservAd.getAdType().equals("text")) {
                this.vservAd.getContent();
            }
        }
        // Runs whether or not the callback was accepted, placing the banner and the own-ad button
        // for the current screen.
        this.positionBanner();
    }
    
    public final void onAdFailed() {
        System.out.println("==========vservAdFailed==========");
        // Only while no real ad has arrived do fallback images fill the banner, and each failure
        // moves on to the next image.
        if (!this.vservBannerReady) {
            try {
                // The first failure loads one picture per link, numbered from /res/ad0.png, and
                // starts at index 0.
                if (this.adImages == null) {
                    this.adImages = new Image[this.adLinks.length];
                    for (byte i = 0; i < this.adImages.length; i++) {
                        this.adImages[i] = Image.createImage("/res/ad" + i + ".png");
                    }
                    this.adIndex = 0;
                }
                // Without a button, one is made from the current fallback image.
                if (this.bannerAd == null) {
                    this.bannerAd = new Button(0, 0, this.adImages[this.adIndex], (Image) null);
                    this.adIndex = 0;
                    this.adRotating = true;
                } else {
					System.out.println("showNextwaveBannerAds:" + this.adRotating);
					// When already rotating, the index moves 0, 1, 2, 0 with three images;
					// otherwise rotation restarts at 0.
					if (this.adRotating) {
	                    this.adIndex = (byte) ((this.adIndex + 1) % this.adImages.length);
					} else {
						this.adIndex = 0;
					}
                    this.bannerAd.images[0] = this.adImages[this.adIndex];
                    this.bannerAd.width = this.adImages[this.adIndex].getWidth();
                    this.bannerAd.height = this.adImages[this.adIndex].getHeight();
                    this.adRotating = true;
                }
                // Same red-bordered highlight image that onAdReceived builds.
                Image button = Image.createImage(this.bannerAd.width, this.bannerAd.height);
                Graphics og = button.getGraphics();
                og.drawImage(this.bannerAd.images[0], 0, 0, 20);
                og.setColor(0xFF0000);
                og.drawRect(0, 0, this.bannerAd.width - 1, this.bannerAd.height - 1);
                this.bannerAd.images[1] = button;
                this.bannerAd.width = this.bannerAd.images[0].getWidth();
                this.bannerAd.height = this.bannerAd.images[0].getHeight();
                // Centred against the 320-pixel design width.
                this.bannerAd.x = (this.designWidth - this.bannerAd.width) >> 1;
                this.bannerAd.y = 0;
            } catch (Exception e) {
            }
        }
        this.positionBanner();
    }
    
    private void positionBanner() {
        if (this.bannerAd != null) {
			// Each branch puts the banner at the top edge, so only the own-ad button moves between
			// screens.
			if (this.state == 0 && this.menu.screenState == 1) {
			    this.bannerAd.y = 0;
			} else if (this.state == 0 && this.bannerAd != null) {
			    this.bannerAd.y = 0;
			} else if (this.state == 4 && this.bannerAd != null) {
			    this.bannerAd.y = 0;
			}
		}
		// Made once, from a normal and a highlighted image.
		if (this.ownAd == null) {
			this.ownAd = new Button(0, 0, "/res/ownAd0.png", "/res/ownAd1.png");
		}
		if (this.state == 0 && this.menu.screenState == 1) {
			// On the main menu the own ad sits at the bottom left, two pixels past the bottom
			// edge: a 40-pixel-high image goes to y = 240 - 40 + 2 = 202.
			this.ownAd.setPosition(0, this.designHeight - this.ownAd.height + 2);
		} else if (this.state == 4 && this.ownAd != null) {
			// On the game-over screen it is centred along the bottom edge; on other screens it
			// keeps its last position.
			this.ownAd.setPosition((this.designWidth - this.ownAd.width)  >> 1, this.designHeight - this.ownAd.height);
		}
    }

    /**
     * Only records the press. The link opens on release in onBannerReleased, so a press that is
     * dragged off the banner does nothing.
     */
    public final boolean isBannerHit(int x, int y) {
		if (this.bannerAd != null) {
	        return this.bannerAd.press(x, y);
		}
		return false;
    }

    /**
     * Opens the ad only when the release lands inside the banner, and reports whether it did.
     * pointerReleased calls it on the game-over screen once the own ad and the two buttons have
     * been ruled out.
     */
    public final boolean onBannerReleased(int x, int y) {
		if (this.bannerAd != null) {
			boolean isBannerPressed = this.bannerAd.contains(x, y);
			if (isBannerPressed) {
			    this.openAdLink();
			}
	        return isBannerPressed;
		}
		return false;
    }

    public final void openAdLink() {
        try {
            // A real ad hands the click to its manager, but only if the manager reports it
            // clickable.
            if (!this.adRotating) {
                if (this.vservAd != null && this.vservAd.clickable) {
			        this.vservAd.handleClick();
                }
                return;
            }
            // A fallback image opens the link at the same index as the picture shown.
            String url = this.adLinks[this.adIndex];
            if (url != null && !url.equals("")) {
                // platformRequest returns true when the MIDlet must exit before the request can be
                // served, so the app quits in that case.
                boolean shouldQuitApp = PiperMidlet.instance.platformRequest(url);
				System.out.println("platformRequest - the midlet should be close? " + shouldQuitApp);
                if (shouldQuitApp) {
                    PiperMidlet.quitApp();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it needs no canvas. It opens one fixed link through the running MIDlet instance,
     * with the same quit rule as openAdLink.
     */
    public static void openStoreLink() {
        try {
            String url = "http://store.ovi.mobi/content/248939";
            if (url != null && !url.equals("")) {
                boolean shouldQuitApp = PiperMidlet.instance.platformRequest(url);
				System.out.println("platformRequest - the midlet should be close? " + shouldQuitApp);
                if (shouldQuitApp) {
                	PiperMidlet.quitApp();
                }
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Stores the frame length and maze flag for the next round; neither is read until play runs.
	 */
	public final void setStage(int delay, boolean mazeOn) {
		this.delay = delay;
		this.mazeOn = mazeOn;
	}
	
	/**
	 * Prepares a new round: clears timers, score and flags, rebuilds the trail and cheese slots,
	 * and loads the sound players if needed. run calls it before setState(1) when OK is pressed on
	 * the game-over screen.
	 */
	public final void resetLevel() {
        snakeSize = 100;
		ratTimer = 0;
		endTimer = 0;
		spawnTimer = 0;
		cheeseTimer = 0;
		cheeseSpawned = 0;
		tailLength = 0;
		score = 0;
		// With cheeseReady and moneyVisible both true, no cheese appears until spawnTimer reaches
		// 200 and no money until cheeseTimer reaches 90. With ratVisible false, a rat can be
		// placed on the first frame.
		cheeseReady = true;
		moneyVisible = true;
		ratVisible = false;
		moneyOn = false;
		popVisible = false;
		gameOver = false;
		// With tailLength 0, i < tailLength is false for every i, so all 100 entries, the head
		// included, are made at (10, 150) with false as the fourth argument.
		snake = new Rat[snakeSize];
		for (int i = 0; i < snakeSize; i++) {
			if (i < tailLength) {
				snake[i] = new Rat(10, 150, 1, true, ratSprites);
			} else {
				snake[i] = new Rat(10, 150, 1, false, ratSprites);
			}
		}
		cheeses = new Cheese[100];
		for (int i = 0; i < 100; i++) {
			cheeses[i] = new Cheese(-20, -20, false, cheeseSprites);
		}
		// Players are made only when sound is on, and only once. A failed load leaves the field
		// null; the start calls in paint sit inside try blocks that catch Exception.
		if (menu.soundOn) {
			try {
				if (eatSound == null) {
					eatSound = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/eat.wav"), "audio/X-wav");
				}
			} catch (Exception e) {
			}
			try {
				if (moneySound == null) {
					moneySound = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/money.wav"), "audio/X-wav");
				}
			} catch (Exception e) {
			}
		}
	}
	
	public final void setState(int state) {
		// Switches screens and does the set-up each one needs. The field is written at the end for
		// every value, so setState(1) only changes the state.
		switch (state) {
			case 0:
				// state is set before positionBanner, so the buttons are placed for the menu.
				this.state = state;
				this.positionBanner();
				menu.loadMenu();
				break;
			case 4:
				// Game-over set-up. endTimer locks out input for 30 frames, the own ad is
				// preselected and a new ad is requested. score is not touched, so paint can still
				// show it.
				menuChoice = 0;
				endTimer = 0;
                snakeSize = 100;
				ratTimer = 0;
				spawnTimer = 0;
				cheeseTimer = 0;
				cheeseSpawned = 0;
				tailLength = 1;
				cheeseReady = true;
				moneyVisible = true;
				ratVisible = false;
				// Rebuilds the trail with one segment at (50, 340), and new cheese slots.
				snake = new Rat[snakeSize];
				for (int i = 0; i < snakeSize; i++) {
					if (i < tailLength) {
						snake[i] = new Rat(50, 340, 1, true, ratSprites);
					} else {
						snake[i] = new Rat(50, 340, 1, false, ratSprites);
					}
				}
				cheeses = new Cheese[100];
				for (int i = 0; i < 100; i++) {
					cheeses[i] = new Cheese(-20, -20, false, cheeseSprites);
				}
				adChoice = 1;
				this.state = state;
				this.showAd();
				break;
			case 5:
				// Before the waiting screen, any missing trail images, cheese frames and other
				// images are loaded. state becomes 5 only afterwards, so paint finds them ready.
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 4; j++) {
						if (j < 4 && this.ratSprites[i][j] == null) {
							try {
								this.ratSprites[i][j] = new Sprite(Image.createImage("/res/game/rat/" + i + "/" + j + ".png"));
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
					}
				}
				loadCheeses();
				this.loadImages();
				break;
		}
		// Also covers values that have no case, such as 1.
		this.state = state;
	}

	private void loadCheeses() {
		// Loads only the frames that are still null, so repeated calls cost nothing once all six
		// are in.
		for (int i = 0; i < 6; i++) {
			if (this.cheeseSprites[i] == null) {
				try {
					this.cheeseSprites[i] = new Sprite(Image.createImage("/res/game/cheese/" + i + ".png"));
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	private void loadImages() {
		// Guarded by backgroundImage, so the work runs only while that image is null.
		if (this.backgroundImage == null) {
			try {
				this.backgroundImage = Image.createImage("/res/game/bgd.png");
				this.continueImage = Image.createImage("/res/touchToContinue.png");
				this.loseImage = Image.createImage("/res/lose.png");
				this.scoreIcon = Image.createImage("/res/game/score.png");
				this.yourScoreImage = Image.createImage("/res/game/yourscore.png");			
				this.stripImage = Image.createImage("/res/game/strip.png");
				this.popupImage = Image.createImage("/res/game/popup.png");
				this.introImage = Image.createImage("/res/game/ushow.png");
				this.moneyScoreImage = Image.createImage("/res/game/moneyscore.png");
				// Head frames 0 to 4 for each direction; rat copies only for frames 0 to 3.
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 5; j++) {
						this.piperSprites[i][j] = new Sprite(Image.createImage("/res/game/piper/" + i + "/" + j + ".png"));
						if (j < 4) {
							this.ratSpritesCopy[i][j] = new Sprite(Image.createImage("/res/game/rat/" + i + "/" + j + ".png"));
						}
					}
				}
				for (int i = 0; i < 3; i++) {
					this.moneySprites[i] = new Sprite(Image.createImage("/res/game/money/" + i + ".png"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Buttons are placed from the real screen size: on 320 by 240 the back button goes to
			// (262, 220) and the menu button to (243, 205).
			this.backButton = new Button(this.screenWidth - 58, this.screenHeight - 20, "/res/menu/back00.png", "/res/menu/back11.png");
			this.againButton = new Button(5, 205, "/res/again0.png", "/res/again1.png");
			this.menuButton = new Button(this.screenWidth - 77, 205, "/res/menu0.png", "/res/menu1.png");
		}
	}
	
	protected final void hideNotify() {
		// When the canvas is hidden, only a running round reacts: it pauses to the menu with a
		// save kept.
		if (this.state != 5) {
			if (this.state == 1) {
				this.pauseGame();
			}
		}
	}
	
    private void pauseGame() {
        // hasSave true makes the main menu draw and accept the continue button.
        this.menu.hasSave = true;
    	setState(0);
    }

    private void quitToMenu() {
        // Going back without a save hides the continue button.
        this.menu.hasSave = false;
    	setState(0);
    }

	public final void run() {
		// Each pass reads input for the current state, clears it, moves timers and objects
		// forward, asks for a repaint, then sleeps out the rest of the frame. Collisions are
		// tested in paint, not here.
		Thread thread = Thread.currentThread();
		while (thread == gameThread) {
			frameStart = System.currentTimeMillis();
			try {
				// While hidden or not 320 pixels wide, the pass is skipped entirely: no tick, no
				// input handling and no repaint. The thread sleeps a frame before it looks again, so
				// that it sees the canvas being shown.
				if (!this.midlet.canvas.isShown() || this.getWidth() != this.designWidth) {
				    Thread.sleep(60);
				    continue;
				}
				this.tick ++;
				// (tick & 0x7) == 0 holds on every eighth tick.
				if (this.bannerShown && (this.tick & 0x7) == 0) {
					refreshTimer ++;
					if (refreshTimer > 70) {
						refreshTimer = 0;
				        System.out.println("========refreshing=========");
						showAd();
					}
				}
				// First step: act on pendingKey for the current state.
				switch (state) {
					case 0:
						// The menu is given the key every pass, including 0 when nothing was
						// pressed.
						menu.handleKey(pendingKey);
						break;
					case 1:
						if (pendingKey == keyOk || pendingKey == keyBack || pendingKey == Canvas.KEY_NUM2 || pendingKey == Canvas.KEY_NUM4 || pendingKey == Canvas.KEY_NUM6 || pendingKey == Canvas.KEY_NUM8) {
						}
						break;
					case 4:
			            // Input is taken only after 30 frames on this screen, matching when paint
			            // swaps the intro image for the results.
			            if (endTimer > 30) {
			                if (pendingKey == keyOk) {
								// OK starts a fresh round straight away.
								resetLevel();
								setState(1);
			                } else if (pendingKey == keyBack) {
								// Back shows a full-screen ad only when the banner is not on
								// fallback images, then returns to the menu with Play selected.
								if (!this.adRotating) {
									midlet.showFullScreenVservAd(1);
								}
								menu.selectedItem = 1;
								quitToMenu();
			                } else if (pendingKey == Canvas.KEY_NUM5) {
								if (this.adChoice == 0) { // banner ad
									this.openAdLink();
								} else if (this.adChoice == 1) { // own ad
									openStoreLink();
								}
			                } else if (pendingKey == keyBack) {
								menuChoice = 1;
								if (menuChoice == 1) {
									this.quitToMenu();
								}
			                } else if (pendingKey == Canvas.KEY_NUM2 || pendingKey == Canvas.KEY_NUM8) {
								if (adChoice == 0) {
									adChoice = 1;
								} else {
									adChoice = 0;
								}
			                }
						}
						break;
					case 5:
		            	// On the waiting screen only the 5 key starts play, or fire, which
		            	// keyPressed maps to it.
		            	if (pendingKey == Canvas.KEY_NUM5) {
							setState(1);
		            	}
		            	break;
				}
				// Input is cleared after each pass, and so is any turn request.
				pendingKey = 0;
				moveDirection = -1;
				// Second step: move timers and objects forward for the state, which the step above
				// may have just changed.
				switch (this.state) {
					case 0:
						switch (this.menu.screenState) {
							case 0: // game logo
								// The splash leaves after 60 counted ticks; paint shows the logo
								// on white for the first 40.
								if (this.tick > 60) {
									this.menu.background = null;
									this.menu.setState(1);
								}
								break;
							case 8: // stage
			                    // On the stage screen, the chosen difficulty picks which of the
			                    // menu's three delays becomes startDelay.
			                    if (this.menu.difficulty == 0) {
			                    	this.menu.startDelay = this.menu.easyDelay;
			                    } else if (this.menu.difficulty == 1) {
			                    	this.menu.startDelay = this.menu.normalDelay;
			                    } else {
			                    	this.menu.startDelay = this.menu.hardDelay;
			                    }
			                    break;
						}
						break;
					case 1:
						cheeseTimer++;
						spawnTimer++;
						ratTimer++;
						// The money-score image rises 5 pixels each frame. popFrame reaches 7 on
						// the seventh frame, so the image travels 35 pixels before it hides.
						if (popVisible) {
							popFrame++;
							popY -= 5;
							if (popFrame > 6) {
								popVisible = false;
								popFrame = 0;
							}
						} else {
							popFrame = 0;
						}
						// The rat is hidden after 120 frames uneaten, and spawnRat tries to place
						// it again later in this same pass.
						if (ratTimer > 120) {
							ratVisible = false;
						}
						// Every 90 frames the money is taken down and re-placed below. Only this
						// line zeroes moneyTimer, so once placed the money stays out for 45
						// frames.
						if (cheeseTimer % 90 == 0) {
							moneyTimer = 0;
							moneyVisible = false;
						}
						if (moneyOn) {
							moneyTimer++;
							if (moneyTimer >= 45) {
								moneyOn = false;
							}
						}
						// Every 200 frames one more cheese is requested.
						if (spawnTimer % 200 == 0) {
							cheeseReady = false;
						}
						// Once a frame reaches 5 it is reset to 0 and stepped to 1, so the frames
						// run 1, 2, 3, 4, 5, 1.
						for (int i = 0; i < cheeseSpawned; i++) {
							if (cheeses[i].active) {
								if (cheeses[i].frame >= 5) {
									cheeses[i].frame = 0;
								}
								if (cheeses[i].frame <= 5) {
									cheeses[i].frame++;
								}
							}
						}
						// Trail frames cycle 1, 2, 3 in the same way.
						for (int i = 0; i <= tailLength; i++) {
							if (snake[i].active) {
								if (snake[i].frame >= 3) {
									snake[i].frame = 0;
								}
								if (snake[i].frame <= 3) {
									snake[i].frame++;
								}
							}
						}
						// turnPiper runs on the event thread, so the shift and the move hold its lock.
						synchronized (this) {
							for (int i = tailLength; i > 0; i--) { // shifts snake array one space behind head array
								snake[i].direction = snake[i - 1].direction;
								snake[i].x = snake[i - 1].x;
								snake[i].y = snake[i - 1].y;
							}
							// Each segment has taken its leader's place and direction from the
							// last frame, and now the head moves 8 pixels. Heading right from (50,
							// 100), it goes to (58, 100) while segment 1 takes (50, 100).
							if (snake[0].direction == 2) { // move up
								snake[0].y -= 8;
							} else if (snake[0].direction == 1) { // right
								snake[0].x += 8;
							} else if (snake[0].direction == 3) { // down
								snake[0].y += 8;
							} else if (snake[0].direction == 0) { // left
								snake[0].x -= 8;
							}
						}
						// Head frames cycle 1 to 4, rat frames 1 to 3 and money frames 1 to 2,
						// using the same reset-then-step pattern.
						if (piperFrame >= 4) {
							piperFrame = 0;
						}
						if (piperFrame <= 4) {
							piperFrame++;
						}
						if (ratFrame >= 3) {
							ratFrame = 0;
						}
						if (ratFrame <= 3) {
							ratFrame++;
						}
						if (moneyFrame >= 2) {
							moneyFrame = 0;
						}
						if (moneyFrame <= 2) {
							moneyFrame++;
						}
						// A cheese goes to a random point with x from 15 to 274 and y from 15 to
						// 189, except inside a box around the head. With the head at (100, 100), a
						// draw of (120, 110) has x between 65 and 130 and y between 70 and 130, so
						// it is refused and the next frame draws again.
						if (!cheeseReady) {
							if (!cheeseReady) {
								int newX = randomInRange(15,275);
								newX = Math.abs(newX);
								int newY = randomInRange(15,190);
								newY = Math.abs(newY);
								// The slot is parked off-screen before the test, so a refused draw
								// leaves it hidden.
								cheeses[cheeseSpawned].x = -20;
								cheeses[cheeseSpawned].y = -20;
								if (newX <= snake[0].x - 35 || newX >= snake[0].x + 30 || newY <= snake[0].y - 30 || newY >= snake[0].y + 30) {
									if (newY <= 195) {
										cheeses[cheeseSpawned].active = true;
										cheeses[cheeseSpawned].x = newX;
										cheeses[cheeseSpawned].y = newY;
										cheeseReady = true;
			                            cheeseSpawned++;
									}
								}
							}
						}
			            // Money and the rat are placed here while missing; a refused spot is tried
			            // again on a later frame.
			            if (!moneyVisible) {
			            	spawnMoney();
			            }
						if (!ratVisible) {
			            	spawnRat();
						}
						break;
					case 4:
						// Counts frames on the game-over screen for the 30-frame input lock.
						endTimer++;
						break;
				}
				this.repaint();
				frameTime = System.currentTimeMillis() - frameStart;
				// Play uses the stage delay and other states use 60 ms. A 100 ms delay and a 30 ms
				// pass give a 70 ms sleep; a pass longer than the frame gets no sleep.
				if (this.state == 1) {
					if (frameTime < delay) {
						Thread.sleep(delay - frameTime);
					}
				} else {
					if (frameTime < 60) {
		                Thread.sleep(60 - frameTime);
		            }
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void spawnRat() {
		// A spot is refused when its x is within 20 pixels of any placed cheese's x, when its y is
		// within 20 of any cheese's y, or when y is past 190. With a cheese at (100, 50), the
		// point (110, 150) is refused because 110 lies between 80 and 120.
		if (!ratVisible) {
			int newX = randomInRange(15,275);
			newX = Math.abs(newX);
			int newY = randomInRange(15,190);
			newY = Math.abs(newY);
			// Parked off-screen, so a refused try leaves the rat out of view; ratVisible stays
			// false and the next frame tries again.
			ratX = -20;
			ratY = -20;
			for (int j = 0; j < cheeseSpawned; j++) {
				if (newX > cheeses[j].x - 20 && newX < cheeses[j].x + 20 || newY > cheeses[j].y - 20 && newY < cheeses[j].y + 20 || newY > 190) {
					System.out.println("ratRetrn");
					return;
				}
			}
			ratX = newX;
			ratY = newY;
			// Picks an image row from 0 to 2, since randomInRange leaves out its upper bound.
			ratType = randomInRange(0,3);
			// Restarts the 120-frame lifetime.
			ratTimer = 0;
			ratVisible = true;
		}
	}

	/**
	 * Same placement rule as spawnRat. On a rejected point the money stays parked off-screen
	 * and invisible, and it is retried next frame.
	 */
	private void spawnMoney() {
		if (!moneyVisible) {
			moneyX = -20;
			moneyY = -40;
			int newX = randomInRange(15,275);
			newX = Math.abs(newX);
			int newY = randomInRange(15,190);
			newY = Math.abs(newY);
			for (int j = 0; j < cheeseSpawned; j++) {
				if (newX > cheeses[j].x - 20 && newX < cheeses[j].x + 20 || newY > cheeses[j].y - 20 && newY < cheeses[j].y + 20 || newY > 190) {
					System.out.println("moneyRetrn");
					return;
				}
			}
			moneyX = newX;
			moneyY = newY;
			moneyVisible = true;
			// moneyOn makes the money drawn and collectable until run turns it off after 45
			// frames.
			moneyOn = true;
		}
	}

	/**
	 * Runs on the event thread, under the same lock as run's movement step. A turn to the current
	 * direction or its reverse is ignored. Otherwise the head is shifted by a fixed amount for
	 * each pair of old and new direction, then given the new direction; body segments take the
	 * turn on the following frames.
	 */
	private synchronized void turnPiper() {
	   // left
	   if (moveDirection == 0) {
		   if (snake[0].direction != 1 && snake[0].direction != 0) {
		      if (snake[0].direction == 3) {
		         // Down to left moves 34 left and 8 up, so a head at (100, 100) ends at (66, 92).
		         snake[0].x = snake[0].x - 34;
		         snake[0].y = snake[0].y - 8;
		      } else if (snake[0].direction == 2) {
		         snake[0].y = snake[0].y + 28;
		         snake[0].x = snake[0].x - 29;
		      }
		      snake[0].direction = 0;
		   }
		}
	   // right
	   if (moveDirection == 1) {
		   if (snake[0].direction != 0 && snake[0].direction != 1) {
		      if (snake[0].direction == 2) {
		         // Up to right moves 28 down and 14 right.
		         snake[0].y = snake[0].y + 28;
		         snake[0].x = snake[0].x + 14;
		      } else if (snake[0].direction == 3) {
		         snake[0].x = snake[0].x + 10;
		         snake[0].y = snake[0].y - 8;
		      }
		      snake[0].direction = 1;
		   }
		}
	   // up
	   if (moveDirection == 2) {
		   if (snake[0].direction != 3 && snake[0].direction != 2) {
		      if (snake[0].direction == 1) {
		         // Right to up moves 32 up and 13 left.
		         snake[0].y = snake[0].y - 32;
		         snake[0].x = snake[0].x - 13;
		      } else if (snake[0].direction == 0) {
		         snake[0].y = snake[0].y - 32;
		         snake[0].x = snake[0].x + 29;
		      }
		      snake[0].direction = 2;
		   }
		}
	   // down
	   if (moveDirection == 3) {
		   if (snake[0].direction != 2 && snake[0].direction != 3) {
		      if (snake[0].direction == 0) {
		         // Left to down moves 15 down and 33 right.
		         snake[0].y = snake[0].y + 15;
		         snake[0].x = snake[0].x + 33;
		      } else if (snake[0].direction == 1) {
		         snake[0].y = snake[0].y + 11;
		         snake[0].x = snake[0].x - 9;
		      }
		      snake[0].direction = 3;
		   }
		}
	}


	/**
	 * Draws the current screen, and during play also runs the collision tests, calling setState(4)
	 * on a hit. In MIDP Graphics, anchor 20 is TOP | LEFT and anchor 3 is HCENTER | VCENTER.
	 */
	public final void paint(Graphics g) {
		// Clears the whole screen to black before each screen draws over it.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x00000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		switch (state) {
			case 0: {
				MenuScreen menu2 = this.menu;
				g.setFont(menu2.menuFont);
				switch (menu2.screenState) {
					case 0:
						// Splash: the logo is centred on white for the first 40 ticks, then the
						// menu background shows until run switches screens at 60.
						if (this.tick < 40) {
							g.setColor(0xFFFFFF);
							g.fillRect(0, 0, menu2.width, menu2.height);
							g.drawImage(menu2.logo, menu2.width >> 1, menu2.height >> 1, 3);
						} else {
							g.drawImage(menu2.background, 0, 0, 20);
						}
						break;
					case 1:
						g.drawImage(menu2.background, 0, 0, 20);
						// Game logo centred on the point (95, 120).
						g.drawImage(menu2.gameLogo, 95 - (menu2.gameLogo.getWidth() >> 1), 120 - (menu2.gameLogo.getHeight() >> 1), 20);
						if (menu2.hasSave) {
							menu2.continueButton.paint(g);
						}
						menu2.playButton.paint(g);
						menu2.optionButton.paint(g);
						menu2.helpButton.paint(g);
						menu2.aboutButton.paint(g);
						menu2.exitButton.paint(g);
						// Drawing the banner marks it as shown, which starts run's refresh count.
						if (this.bannerAd != null) {
							this.bannerAd.paint(g);
							this.bannerShown = true;
						}
						if (this.ownAd != null) {
							this.ownAd.paint(g);
						}
						// redraw the selected item highlighted
						switch (menu2.selectedItem) {
							case 0:
								if (menu2.hasSave && menu2.continueButton.highlight == 0) {
									menu2.continueButton.highlight = 1;
									menu2.continueButton.paint(g);
									menu2.continueButton.highlight = 0;
								}
								break;
							case 1:
								if (menu2.playButton.highlight == 0) {
									menu2.playButton.highlight = 1;
									menu2.playButton.paint(g);
									menu2.playButton.highlight = 0;
								}
								break;
							case 2:
								if (menu2.optionButton.highlight == 0) {
									menu2.optionButton.highlight = 1;
									menu2.optionButton.paint(g);
									menu2.optionButton.highlight = 0;
								}
								break;
							case 3:
								if (menu2.helpButton.highlight == 0) {
									menu2.helpButton.highlight = 1;
									menu2.helpButton.paint(g);
									menu2.helpButton.highlight = 0;
								}
								break;
							case 4:
								if (menu2.aboutButton.highlight == 0) {
									menu2.aboutButton.highlight = 1;
									menu2.aboutButton.paint(g);
									menu2.aboutButton.highlight = 0;
								}
								break;
							case 5:
								if (menu2.exitButton.highlight == 0) {
									menu2.exitButton.highlight = 1;
									menu2.exitButton.paint(g);
									menu2.exitButton.highlight = 0;
								}
								break;
							case 6:
								if (this.bannerAd != null && this.bannerAd.highlight == 0) {
									this.bannerAd.highlight = 1;
									this.bannerAd.paint(g);
									this.bannerAd.highlight = 0;
								}
								break;
						}
						break;
					case 3:
						g.drawImage(menu2.background, 0, 0, 20);
						g.drawImage(menu2.optionTop, 160 - (menu2.optionTop.getWidth() >> 1), 57, 20);
						if (menu2.soundOn) {
							menu2.soundOnButton.paint(g);
						} else {
							menu2.soundOffButton.paint(g);
						}
						if (menu2.vibrateOn) {
							menu2.vibrateOnButton.paint(g);
						} else {
							menu2.vibrateOffButton.paint(g);
						}
						if (this.bannerAd != null) {
							this.bannerAd.paint(g);
							this.bannerShown = true;
						}
						if (this.ownAd != null) {
							this.ownAd.paint(g);
						}
						// optionCursor 0 highlights whichever sound button is visible, 1 the
						// vibrate button, and 2 the banner.
						if (menu2.optionCursor == 0) {
							if (menu2.soundOn) {
								if (menu2.soundOnButton.highlight == 0) {
									menu2.soundOnButton.highlight = 1;
									menu2.soundOnButton.paint(g);
									menu2.soundOnButton.highlight = 0;
								}
							} else if (menu2.soundOffButton.highlight == 0) {
								menu2.soundOffButton.highlight = 1;
								menu2.soundOffButton.paint(g);
								menu2.soundOffButton.highlight = 0;
							}
						} else if (menu2.optionCursor == 1) {
							if (menu2.vibrateOn) {
								if (menu2.vibrateOnButton.highlight == 0) {
									menu2.vibrateOnButton.highlight = 1;
									menu2.vibrateOnButton.paint(g);
									menu2.vibrateOnButton.highlight = 0;
								}
							} else if (menu2.vibrateOffButton.highlight == 0) {
								menu2.vibrateOffButton.highlight = 1;
								menu2.vibrateOffButton.paint(g);
								menu2.vibrateOffButton.highlight = 0;
							}
						} else if (menu2.optionCursor == 2 && this.bannerAd != null && this.bannerAd.highlight == 0) {
							this.bannerAd.highlight = 1;
							this.bannerAd.paint(g);
							this.bannerAd.highlight = 0;
							this.bannerShown = true;
						}
						menu2.backButton.paint(g);
						break;
					case 4:
						g.drawImage(menu2.background, 0, 0, 20);
						g.drawImage(menu2.helpTop, 160 - (menu2.helpTop.getWidth() >> 1), 7, 20);
						g.drawImage(menu2.helpText, 14, 53, 20);
						g.setFont(Fonts.plainFont);
						g.setColor(0, 0, 0);
						g.setClip(0, 0, menu2.width, menu2.height);
						menu2.backButton.paint(g);
						break;
					case 5:
						g.drawImage(menu2.background, 0, 0, 20);
						g.drawImage(menu2.aboutLogo, 160 - (menu2.aboutLogo.getWidth() >> 1), 7, 20);
						break;
					case 8:
						g.drawImage(menu2.background, 0, 0, 20);
						menu2.startButton.paint(g);
						menu2.difficultyButton.paint(g);
						if (this.bannerAd != null) {
							this.bannerAd.paint(g);
							this.bannerShown = true;
						}
						if (this.ownAd != null) {
							this.ownAd.paint(g);
						}
						// speedRow 0 highlights the difficulty row, 1 the start button, and 2 the
						// banner.
						if (menu2.speedRow == 0) {
							if (menu2.difficultyButton.highlight == 0) {
								menu2.difficultyButton.highlight = 1;
								menu2.difficultyButton.paint(g);
								menu2.difficultyButton.highlight = 0;
							}
						} else if (menu2.speedRow == 1) {
							if (menu2.startButton.highlight == 0) {
								menu2.startButton.highlight = 1;
								menu2.startButton.paint(g);
								menu2.startButton.highlight = 0;
							}
						} else if (menu2.speedRow == 2 && this.bannerAd.highlight == 0) {
							this.bannerAd.highlight = 1;
							this.bannerAd.paint(g);
							this.bannerAd.highlight = 0;
						}
						g.drawImage(menu2.speedTop, 160 - (menu2.speedTop.getWidth() >> 1), 55, 20);
						// The difficulty whose delay equals startDelay is drawn with its selected
						// image (index 1), and the other two with index 0.
						if (menu2.startDelay == menu2.easyDelay) {
							g.drawImage(menu2.easyImages[1], 50, 110, 20);
							g.drawImage(menu2.normalImages[0], 125, 110, 20);
							g.drawImage(menu2.hardImages[0], 201, 110, 20);
						} else if (menu2.startDelay == menu2.normalDelay) {
							g.drawImage(menu2.easyImages[0], 50, 110, 20);
							g.drawImage(menu2.normalImages[1], 125, 110, 20);
							g.drawImage(menu2.hardImages[0], 201, 110, 20);
						} else if (menu2.startDelay == menu2.hardDelay) {
							g.drawImage(menu2.easyImages[0], 50, 110, 20);
							g.drawImage(menu2.normalImages[0], 125, 110, 20);
							g.drawImage(menu2.hardImages[1], 201, 110, 20);
						}
						menu2.backButton.paint(g);
						break;
				}
				break;
			}
			case 1:
				g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (mazeOn) {
					g.drawImage(null, mazeWalls1[0][0], mazeWalls1[0][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls1[1][0], mazeWalls1[1][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls2[0][0], mazeWalls2[0][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls2[1][0], mazeWalls2[1][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls3[0][0], mazeWalls3[0][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls3[1][0], mazeWalls3[1][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls4[0][0], mazeWalls4[0][1], Graphics.TOP | Graphics.LEFT);
					g.drawImage(null, mazeWalls4[1][0], mazeWalls4[1][1], Graphics.TOP | Graphics.LEFT);
				}
	            // The rat is drawn every frame whether or not ratVisible is set; a refused
	            // placement parks it at (-20, -20).
	            ratSpritesCopy[ratType][ratFrame].setPosition(ratX, ratY);
	            ratSpritesCopy[ratType][ratFrame].paint(g);
	            if (moneyOn) {
		            moneySprites[moneyFrame].setPosition(moneyX, moneyY);
		            moneySprites[moneyFrame].paint(g);
	            }
				// Only the first cheeseSpawned slots are drawn, each with its own frame.
				for (int j = 0; j < cheeseSpawned; j++) {
					if (cheeses[j].active) {
						cheeses[j].sprites[cheeses[j].frame].setPosition(cheeses[j].x, cheeses[j].y);
						cheeses[j].sprites[cheeses[j].frame].paint(g);
					}
				}
				// Drawn from the tail forward, so the head ends on top. Each segment is offset
				// from its stored point by direction; for example, a segment heading left at (100,
				// 100) is drawn at (135, 109).
				for (int i = tailLength; i >= 0; i--) {
					if (i == 0) {
						piperSprites[snake[0].direction][piperFrame].setPosition(snake[0].x, snake[0].y);
						piperSprites[snake[0].direction][piperFrame].paint(g);
					} else {
						if (snake[i].direction == 0) {
							snake[i].setPosition(snake[i].x + 35, snake[i].y + 9);
							snake[i].paint(g);
						} else if (snake[i].direction == 1) {
							snake[i].setPosition(snake[i].x - 10, snake[i].y + 9);
							snake[i].paint(g);
						} else if (snake[i].direction == 2) {
							snake[i].setPosition(snake[i].x + 12, snake[i].y + 32);
							snake[i].paint(g);
						} else if (snake[i].direction == 3) {
							snake[i].setPosition(snake[i].x + 8, snake[i].y - 11);
							snake[i].paint(g);
						}
					}
				}
	            // Score strip along the bottom, with the score after its icon.
	            g.drawImage(this.stripImage, 0, screenHeight - this.stripImage.getHeight(), 20);
	            g.drawImage(this.scoreIcon, 6, screenHeight - this.stripImage.getHeight() + 4, 20);
	            this.digitRenderer.drawSmallDigits(Integer.toString(score), g, 7 + this.scoreIcon.getWidth(), screenHeight - this.stripImage.getHeight() + 4, 0);
	            if (popVisible) {
	                g.drawImage(this.moneyScoreImage, popX, popY, 20);
	            }
	            if (ratVisible) {
	                // Pixel-level collision. Eating the rat adds one active body segment, while the
	                // array has room, and 10 points, and the rat is re-placed next frame.
	                if (piperSprites[snake[0].direction][piperFrame].collidesWith(ratSpritesCopy[ratType][ratFrame], true)) {
	                    if (tailLength < snake.length - 1) {
	                        tailLength++;
	                    }
	                    snake[tailLength].active = true;
	                    score += 10;
	                    if (menu.soundOn) {
	                        try {
	                            if (eatSound.getState() != Player.STARTED) {
	                                eatSound.start();
	                            }
	                        } catch (Exception e) {
	                        }
	                    }
	                    ratVisible = false;
	                }
	            }
	            if (moneyOn) {
	                // Money is worth 50; the score image starts where the money sprite was, and
	                // run moves it up.
	                if (piperSprites[snake[0].direction][piperFrame].collidesWith(moneySprites[moneyFrame], true)) {
	                    score += 50;
	                    if (menu.soundOn) {
	                        try {
	                            if (moneySound.getState() != Player.STARTED) {
	                                moneySound.start();
	                            }
	                        } catch (Exception e) {
	                        }
	                    }
	                    popX = moneySprites[moneyFrame].getX();
	                    popY = moneySprites[moneyFrame].getY();
	                    popVisible = true;
	                    moneyOn = false;
	                }
	            }
	            // The head box for the cheese test is cut from the 48 by 31 head according to
	            // direction; a cheese is tested as 25 by 15 flat or 15 by 25 upright. Heading left
	            // from (100, 100), the head box is at (115, 110) and sized 24 by 6.
	            for (int i = 0; i < cheeseSpawned; i++) {
	            	if (snake[0].direction == 0) {
	            		if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 25,cheeses[i].x,cheeses[i].y,25,15)) {
	            			System.out.println("cheesegrab1");
	            			gameOver = true;
	            			midlet.vibrate();
	                        setState(4);
	            		}
	            	} else if (snake[0].direction == 1) {
	            		if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,cheeses[i].x,cheeses[i].y,25,15)) {
	            			System.out.println("cheesegrab2");
	            			gameOver = true;
	            			midlet.vibrate();
	                        setState(4);
	            		}
	            	} else if (snake[0].direction == 2) {
	            		if (rectsOverlap(snake[0].x,snake[0].y + 20,pipeWidth - 30,pipeHeight / 2,cheeses[i].x,cheeses[i].y,15,25)) {
	            			System.out.println("cheesegrab3");
	            			gameOver = true;
	            			midlet.vibrate();
	                        setState(4);
	            		}
	            	} else if (snake[0].direction == 3) {
	            		if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 30,pipeHeight,cheeses[i].x,cheeses[i].y,15,25)) {
	            			System.out.println("cheesegrab4");
	            			gameOver = true;
	            			midlet.vibrate();
	                        setState(4);
	            		}
	            	}
	            }
	            // Hits on the trail start at segment 10; with tailLength 12, only segments 10 and
	            // 11 are tested.
	            if (tailLength > 10) {
	            	for (int i = 10; i < tailLength; i++) {
		            	if (snake[0].direction == 0) {
		            		if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 30,snake[i].x,snake[i].y + 5,25,10)) {
		            			System.out.println("tailgrab1");
		            			gameOver = true;
		            			midlet.vibrate();
		                        setState(4);
		            		}
		            	} else if (snake[0].direction == 1) {
		            		if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 30,snake[i].x,snake[i].y + 5,25,5)) {
		            			System.out.println("tailgrab2");
		            			gameOver = true;
		            			midlet.vibrate();
		                        setState(4);
		            		}
		            	} else if (snake[0].direction == 2) {
		            		if (rectsOverlap(snake[0].x,snake[0].y + 15,pipeWidth - 40,pipeHeight / 2,snake[i].x,snake[i].y,5,20)) {
		            			System.out.println("tailgrab3");
		            			gameOver = true;
		            			midlet.vibrate();
		                        setState(4);
		            		}
		            	} else if (snake[0].direction == 3) {
		            		if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 45,pipeHeight,snake[i].x,snake[i].y,5,20)) {
		            			System.out.println("tailgrab4");
		            			gameOver = true;
		            			midlet.vibrate();
		                        setState(4);
		            		}
		            	}
		            }
	            }
	            // The round ends when the middle of the head leaves the screen in its direction of
	            // travel: x below -24 going left, x above 296 going right, y below -15 going up, y
	            // above 225 going down.
	            if (snake[0].direction == 0) {
	         	   if (snake[0].x + pipeWidth / 2 < 0) {
	         		   System.out.println("OUT LEFT");
	         		   gameOver = true;
	         		   midlet.vibrate();
	                   setState(4);
	         	   }
	            	
	            } else if (snake[0].direction == 1) {
	         	   if (snake[0].x + pipeWidth / 2 > designWidth) {
	         		   System.out.println("OUT RIGHT");
	         		   gameOver = true;
	         		   midlet.vibrate();
	                   setState(4);
	         	   }
	            	
	            } else if (snake[0].direction == 2) {
	         	   if (snake[0].y + pipeHeight / 2 < 0) {
	         		   System.out.println("OUT TOP");
	         		   gameOver = true;
	         		   midlet.vibrate();
	                   setState(4);
	         	   }
	            } else if (snake[0].direction == 3) {
	         	   if (snake[0].y + pipeHeight / 2 > designHeight) {
	         		   System.out.println("OUT BOTTOM");
	         		   gameOver = true;
	         		   midlet.vibrate();
	                   setState(4);
	         	   }
	            }
	            // Maze hits also end the round, but without vibration. The head box again depends
	            // on direction, and each wall piece is tested at its 12 by 17 or 25 by 11 size.
	            if (mazeOn) {
		            if (snake[0].direction == 0) {
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls1[0][0],mazeWalls1[0][1],12,17)) {
		            		System.out.println("maze1 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls1[1][0],mazeWalls1[1][1],25,11)) {
		            		System.out.println("maze1 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls2[0][0],mazeWalls2[0][1],12,17)) {
		            		System.out.println("maze2 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls2[1][0],mazeWalls2[1][1],25,11)) {
		            		System.out.println("maze2 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 20,mazeWalls3[0][0],mazeWalls3[0][1],12,17)) {
		            		System.out.println("maze3 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls3[1][0],mazeWalls3[1][1],25,11)) {
		            		System.out.println("maze3 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 20,mazeWalls4[0][0],mazeWalls4[0][1],12,17)) {
		            		System.out.println("maze4 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x + 15,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls4[1][0],mazeWalls4[1][1],25,11)) {
		            		System.out.println("maze4 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            } else if (snake[0].direction == 1) {
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls1[0][0],mazeWalls1[0][1],12,17)) {
		            		System.out.println("maze1 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls1[1][0],mazeWalls1[1][1],25,11)) {
		            		System.out.println("maze1 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls2[0][0],mazeWalls2[0][1],12,17)) {
		            		System.out.println("maze2 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls2[1][0],mazeWalls2[1][1],25,11)) {
		            		System.out.println("maze2 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 15,mazeWalls3[0][0],mazeWalls3[0][1],12,17)) {
		            		System.out.println("maze3 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls3[1][0],mazeWalls3[1][1],25,11)) {
		            		System.out.println("maze3 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls4[0][0],mazeWalls4[0][1],12,17)) {
		            		System.out.println("maze4 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth / 2,pipeHeight - 10,mazeWalls4[1][0],mazeWalls4[1][1],25,11)) {
		            		System.out.println("maze4 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            } else if (snake[0].direction == 2) {
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 25,pipeHeight / 2,mazeWalls1[0][0],mazeWalls1[0][1],12,17)) {
		            		System.out.println("maze1 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 40,pipeHeight / 2,mazeWalls1[1][0],mazeWalls1[1][1],25,11)) {
		            		System.out.println("maze1 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 40,pipeHeight / 2,mazeWalls2[0][0],mazeWalls2[0][1],12,17)) {
		            		System.out.println("maze2 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 30,pipeHeight / 2,mazeWalls2[1][0],mazeWalls2[1][1],25,11)) {
		            		System.out.println("maze2 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 25,pipeHeight / 2,mazeWalls3[0][0],mazeWalls3[0][1],12,17)) {
		            		System.out.println("maze3 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth - 40,pipeHeight / 2,mazeWalls3[1][0],mazeWalls3[1][1],25,11)) {
		            		System.out.println("maze3 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 40,pipeHeight / 2,mazeWalls4[0][0],mazeWalls4[0][1],12,17)) {
		            		System.out.println("maze4 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y + 10,pipeWidth - 30,pipeHeight / 2,mazeWalls4[1][0],mazeWalls4[1][1],25,11)) {
		            		System.out.println("maze4 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            } else if (snake[0].direction == 3) {
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 30,pipeHeight,mazeWalls1[0][0],mazeWalls1[0][1],12,17)) {
		            		System.out.println("maze1 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 45,pipeHeight,mazeWalls1[1][0],mazeWalls1[1][1],25,11)) {
		            		System.out.println("maze1 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 45,pipeHeight,mazeWalls2[0][0],mazeWalls2[0][1],12,17)) {
		            		System.out.println("maze2 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 30,pipeHeight,mazeWalls2[1][0],mazeWalls2[1][1],25,11)) {
		            		System.out.println("maze2 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 30,pipeHeight,mazeWalls3[0][0],mazeWalls3[0][1],12,17)) {
		            		System.out.println("maze3 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 45,pipeHeight,mazeWalls3[1][0],mazeWalls3[1][1],25,11)) {
		            		System.out.println("maze3 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 45,pipeHeight,mazeWalls4[0][0],mazeWalls4[0][1],12,17)) {
		            		System.out.println("maze4 verti");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            	if (rectsOverlap(snake[0].x,snake[0].y,pipeWidth - 30,pipeHeight,mazeWalls4[1][0],mazeWalls4[1][1],25,11)) {
		            		System.out.println("maze4 horiz");
		            		 gameOver = true;
		                     setState(4);
		            	}
		            }
	            }
				this.backButton.paint(g);
				break;
			case 4:
				g.drawImage(this.backgroundImage, 0, 0, 20);
	            // For the first 30 frames the intro image covers the screen, then the results
	            // appear.
	            if (gameOver) {
	                if (endTimer < 31) {
	            		g.drawImage(this.introImage, 160 - (this.introImage.getWidth() >> 1), 120 - (this.introImage.getHeight() >> 1), 20);
	                } else {
			            g.drawImage(this.popupImage, 160 - (this.popupImage.getWidth() >> 1), 50, 20);
	                    g.drawImage(this.loseImage, 160 - (this.loseImage.getWidth() >> 1), 64, 20);
	                    g.drawImage(this.yourScoreImage, 160 - (this.yourScoreImage.getWidth() >> 1), 106, 20);
						// Digits are taken as 14 pixels wide: a score of 120 is 42 pixels wide and
						// starts at x = 160 - 21 = 139.
						this.digitRenderer.drawLargeDigits(Integer.toString(score), g, 160 - (Integer.toString(score).length() * 14 >> 1), 157, 0);
	                    this.againButton.paint(g);
	                    this.menuButton.paint(g);
		                // vserv banner
		                if (this.bannerAd != null) {
		                	// The banner is highlighted while adChoice is 0, and the own ad while
		                	// it is 1.
		                	if (this.adChoice == 0 && this.bannerAd.highlight == 0) {
		                		this.bannerAd.highlight = 1;
		                		this.bannerAd.paint(g);
		                		this.bannerAd.highlight = 0;
		                	} else {
		                		this.bannerAd.paint(g);
		                	}
		                    this.bannerShown = true;
		                }
		                if (this.ownAd != null) {
		                	this.ownAd.paint(g);
		                }
		                if (this.adChoice == 1) {
							if (this.ownAd.highlight == 0) {
		                		this.ownAd.highlight = 1;
			                	this.ownAd.paint(g);
		                		this.ownAd.highlight = 0;
			                }
		                } else {
		                	if (this.bannerAd != null && this.bannerAd.highlight == 0) {
		                		this.bannerAd.highlight = 1;
		                		this.bannerAd.paint(g);
		                		this.bannerAd.highlight = 0;
		                	}
		                }
	                }
	            }
				break;
			case 5:
				// The waiting screen shows the trail as it stands, using smaller offsets than
				// play, with a centred prompt.
				g.drawImage(this.backgroundImage, 0, 0, 20);
				g.drawImage(this.stripImage, 0, screenHeight - this.stripImage.getHeight(), 20);
				g.drawImage(this.scoreIcon, 6, screenHeight - this.stripImage.getHeight() + 4, 20);
				this.digitRenderer.drawSmallDigits(Integer.toString(score), g, 7 + this.scoreIcon.getWidth(), screenHeight - this.stripImage.getHeight() + 4, 0);
				for (int i = tailLength; i >= 0; i--) {
					if (i == 0) {
						piperSprites[snake[0].direction][piperFrame].setPosition(snake[0].x, snake[0].y);
						piperSprites[snake[0].direction][piperFrame].paint(g);
					} else {
						if (snake[i].direction == 0) {
							snake[i].setPosition(snake[i].x + 25, snake[i].y + 9);
							snake[i].paint(g);
						} else if (snake[i].direction == 1) {
							snake[i].setPosition(snake[i].x, snake[i].y + 9);
							snake[i].paint(g);
						} else if (snake[i].direction == 2) {
							snake[i].setPosition(snake[i].x + 12, snake[i].y + 25);
							snake[i].paint(g);
						} else if (snake[i].direction == 3) {
							snake[i].setPosition(snake[i].x + 8, snake[i].y);
							snake[i].paint(g);
						}
					}
				}
				g.drawImage(this.continueImage, this.designWidth >> 1, this.designHeight >> 1, 3);
				break;
		}
		g.setColor(0x0);
	}

	/**
	 * Maps raw key codes to the values run reads. Number keys and the letters t, f, g, h, b, u and
	 * j stand for 2, 4, 5, 6, 8, star and pound. In play, direction keys call turnPiper at once
	 * instead of waiting for the next frame. Math.abs lets the negative and positive forms of the
	 * soft-key codes match alike.
	 */
	protected final void keyPressed(int kc) {
		while (Math.abs(kc) != 6 && Math.abs(kc) != 21) {
			// Back also pauses a running round to the menu.
			if (Math.abs(kc) == 7 || Math.abs(kc) == 22) {
				pendingKey = keyBack;
	            if (state == 1) {
	                this.pauseGame();
	            }
				return;
			}
			if (kc == KEY_NUM2 || kc == 't' || kc == 'T') {
				pendingKey = KEY_NUM2;
	            if (state == 1) {
		            moveDirection = 2;
		            turnPiper();
	            }
				return;
			}
			if (kc == KEY_NUM4 || kc == 'f' || kc == 'F') {
				pendingKey = KEY_NUM4;
	            if (state == 1) {
		            moveDirection = 0;
		            turnPiper();
	            }
				return;
			}
			if (kc == KEY_NUM5 || kc == 'g' || kc == 'G') {
				pendingKey = KEY_NUM5;
				return;
			}
			if (kc == KEY_NUM6 || kc == 'h' || kc == 'H') {
				pendingKey = KEY_NUM6;
	            if (state == 1) {
		            moveDirection = 1;
		            turnPiper();
	            }
				return;
			}
			if (kc == KEY_NUM8 || kc == 'b' || kc == 'B') {
				pendingKey = KEY_NUM8;
	            if (state == 1) {
		            moveDirection = 3;
		            turnPiper();
	            }
				return;
			}
			if (kc == KEY_STAR || kc == 'u' || kc == 'U') {
				pendingKey = KEY_STAR;
				return;
			}
			if (kc == KEY_POUND || kc == 'j' || kc == 'J') {
				pendingKey = KEY_POUND;
				return;
			}
			// Codes with no direct match are tried as game actions: arrows recurse with the
			// matching number key, and fire rewrites kc to 5 and loops once more. Any other code
			// is ignored.
			switch (getGameAction(kc)) {
				case UP:
					keyPressed(KEY_NUM2);
					return;
				case LEFT:
					keyPressed(KEY_NUM4);
					return;
				case RIGHT:
					keyPressed(KEY_NUM6);
					return;
				case DOWN:
					keyPressed(KEY_NUM8);
					return;
				case FIRE:
					kc = KEY_NUM5;
					continue;
				default:
					return;
			}
		}
		pendingKey = keyOk;
	}

	/**
	 * Any release clears pendingKey, so a press acts only if run reads it before the key comes up.
	 */
	protected final void keyReleased(int kc) {
		pendingKey = 0;
	}

	protected final void keyRepeated(int kc) {
	}

	/**
	 * Records which control a touch went down on; most actions follow on release. On the main menu
	 * the first button hit wins and becomes the selected item. If no button and not the banner was
	 * hit, the own ad is pressed.
	 */
	protected final void pointerPressed(int x, int y) {
		boolean isHit;
		switch (state) {
			case 0:
				isHit = false;
	        	MenuScreen menu2 = this.menu;
	        	switch (menu2.screenState) {
		        	case 1:
				        if (menu2.hasSave && menu2.continueButton.press(x, y)) {
				        	menu2.selectedItem = 0;
				            isHit = true;
				        }
				        if (!isHit && menu2.playButton.press(x, y)) {
							menu2.selectedItem = 1;
							isHit = true;
						}
						if (!isHit && (isHit = menu2.optionButton.press(x, y))) {
							menu2.selectedItem = 2;
						}
						if (!isHit && (isHit = menu2.helpButton.press(x, y))) {
							menu2.selectedItem = 3;
						}
						if (!isHit && (isHit = menu2.aboutButton.press(x, y))) {
							menu2.selectedItem = 4;
						}
						if (!isHit) {
							isHit = menu2.exitButton.press(x, y);
						}
		                if (!isHit && !this.isBannerHit(x, y)) {
		                	this.ownAd.press(x, y);
		                }
						break;
					case 3:
						boolean hit = false;
						if (menu2.soundOn) {
						    if ((hit = menu2.soundOnButton.press(x, y))) {
						    	menu2.optionCursor = 0;
							}
						} else {
						    if ((hit = menu2.soundOffButton.press(x, y))) {
						    	menu2.optionCursor = 0;
							}
						}
						if (menu2.vibrateOn) {
						    if ((hit = menu2.vibrateOnButton.press(x, y))) {
						    	menu2.optionCursor = 1;
							}
						} else {
						    if ((hit = menu2.vibrateOffButton.press(x, y))) {
						    	menu2.optionCursor = 1;
							}
						}
						if (!hit) {
							hit = menu2.backButton.press(x, y);
						}
						if (!hit) {
							this.isBannerHit(x, y);
						}
						break;
					case 4:
						if (!menu2.backButton.press(x, y)) {
							this.isBannerHit(x, y);
						}
						break;
					case 5: // about
						isHit = menu2.backButton.press(x, y);
						if (!isHit) {
							this.isBannerHit(x, y);
						}
						break;
					// On the stage screen, the start button selects row 1. Touches in the
					// MenuScreen.isInRect area from y 145 select row 0 and pick a difficulty by
					// the areas starting at x 11, 77 and 166.
					case 8:
	                    if (!menu2.backButton.press(x, y)) {
			                if (menu2.startButton.press(x, y)) {
								menu2.speedRow = 1;
								break;
							}
	                        if (MenuScreen.isInRect(x, y, 0, 145, 240, 80)) {
	                            menu2.speedRow = 0;
	                            if (MenuScreen.isInRect(x, y, 11, 145, 60, 65)) {
	                                menu2.difficulty = 0;
	                                break;
	                            }
	                            if (MenuScreen.isInRect(x, y, 77, 145, 82, 65)) {
	                                menu2.difficulty = 1;
	                                break;
	                            }
	                            if (MenuScreen.isInRect(x, y, 166, 145, 60, 65)) {
	                                menu2.difficulty = 2;
	                            }
	                        }
	                    }
	                    break;
	        	}
		        break;
			case 1:
				// In play, a touch outside the back button stores its start point for a swipe.
				isHit = backButton.press(x, y);
				if (!isHit) {
					pressX = x;
					pressY = y;
				}
				break;
			case 4:
				// Game-over touches are ignored until the 30-frame lock passes.
				if (endTimer > 30) {
		            if (againButton.press(x, y)) {
		            	menuChoice = 0;
		            	isHit = true;
		            } else if (menuButton.press(x, y)) {
		            	menuChoice = 1;
		            	isHit = true;
		            } else if (!this.ownAd.press(x, y)) {
		            	this.isBannerHit(x, y);
		            }
		            isHit = backButton.press(x, y);
				}
				break;
		}
	}

	protected final void pointerReleased(int x, int y) {
		switch (this.state) {
			case 0:
	            menu.onPointerReleased(x, y);
				break;
			case 1:
				if (backButton.contains(x, y)) {
		           pauseGame();
				} else {
					// The larger movement wins, so a drag of 30 right and 10 up turns right. Equal
					// movement counts as vertical, and a tap with no movement reads as down.
					if (Math.abs(x - pressX) > Math.abs(y - pressY)) { // horizontal
						if (x - pressX >= 0) { // right
				            moveDirection = 1;
				            turnPiper();
						} else if (x - pressX < 0) { // left
				            moveDirection = 0;
				            turnPiper();
						}
					} else {
						if (y - pressY >= 0) { // down
				            moveDirection = 3;
				            turnPiper();
						} else if (y - pressY < 0) { // up
				            moveDirection = 2;
				            turnPiper();
						}
					}
				}
				break;
			case 4:
	            // Releases over the own ad, the menu button or the again button become pendingKey
	            // values, so run's key handling does the work. A release anywhere else goes to the
	            // banner.
	            if (gameOver && endTimer > 30) {
		            if (this.ownAd.contains(x, y)) {
		            	this.adChoice = 1;
		            	pendingKey = KEY_NUM5;
		        	} else if (menuButton.contains(x, y)) {
		            	pendingKey = keyBack;
		        	} else if (againButton.contains(x, y)) {
		            	pendingKey = keyOk;
		        	} else {
		                this.onBannerReleased(x, y);
		            }
	            }
				break;
			case 5:
				// Any release starts play from the waiting screen.
				setState(1);
				break;
		}
	}

	protected final void pointerDragged(int x, int y) {
	}

	/**
	 * Returns minValue plus |nextInt()| % range, so (0, 3) gives 0, 1 or 2 and the upper bound is
	 * never returned. maxValue must be greater than minValue, because a range of 0 would divide by
	 * zero.
	 */
	private int randomInRange(int minValue, int maxValue) {
		int offset = minValue;
		int range = maxValue - minValue;
		int r = Math.abs(random.nextInt()) % range;
		int result = offset + r;
		return result;
	}

	/**
	 * Boxes are given as corner, width and height, and sharing only an edge does not count as
	 * overlap: (0, 0, 10, 10) against (10, 0, 5, 5) gives false because 0 + 10 <= 10.
	 */
	private static boolean rectsOverlap(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2)
	{
	    if (x1 + w1 <= x2 || x1 >= x2 + w2 || y1 + h1 <= y2 || y1 >= y2 + h2) {
	         return false;
	    }
	    return true;
	}

}
