/*
 * Checks, with no ad served, that the main-menu banner cycles through three bundled images on each
 * refresh and gets a red highlight frame. It also checks that the shown banner's link opens by key
 * from the menu, options and picker screens and by tap, and that the own-ad spot and the OK or
 * star keys open the store link. Each test starts at the main menu with the banner already shown,
 * and reads private canvas fields through Phone.get.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Job 12 with no ad server: the bundled banners, their links and the store link. */
public class BannerTest {
	static final String STORE = "http://store.ovi.mobi/content/248939";
	PiperCanvas canvas;

	@Before
	public void mainMenu() throws Exception {
		canvas = Phone.start();
		Phone.toMenu();
		Phone.waitFor(() -> canvas.bannerShown);
	}

	String shownLink() throws Exception {
		// Indexes the canvas's link array by its current byte index, so the result is the link of
		// whichever banner is on screen now.
		return ((String[]) Phone.get(canvas, "adLinks"))[(Byte) Phone.get(canvas, "adIndex")];
	}

	@Test
	public void theBundledBannersShowInTurnOnEachRefreshWithARedFrameToHighlight() throws Exception {
		int first = (Byte) Phone.get(canvas, "adIndex");
		// Setting the byte timer to 70 is expected to trigger the next refresh; with first at 2,
		// the wait expects index (2 + 1) % 3 = 0, so the index wraps over three banners.
		Phone.set(canvas, "refreshTimer", (byte) 70);
		Phone.waitFor(() -> (Byte) Phone.get(canvas, "adIndex") == (first + 1) % 3);
		Image[] images = (Image[]) Phone.get(canvas, "adImages");
		assertSame(images[(first + 1) % 3], canvas.bannerAd.images[0]);
		assertEquals(10, canvas.bannerAd.x);
		int[] corner = new int[1];
		// Reads the top-left pixel of the highlight image; masking off alpha leaves pure red.
		canvas.bannerAd.images[1].getRGB(corner, 0, 1, 0, 0, 1, 1);
		assertEquals(0xFF0000, corner[0] & 0xFFFFFF);
	}

	@Test
	public void theBannerOpensItsLinkByKeyFromEachScreenAndByTap() throws Exception {
		// Key codes 50 and 53 are the MIDP codes for 2 and 5; on each screen this pair is expected
		// to open the shown banner's link.
		Phone.key(50);
		Phone.key(53);
		Phone.opened(shownLink());
		// (160, 20) is mid-width on the 320-pixel screen, near the top where the banner sits.
		Phone.tap(160, 20);
		Phone.opened(shownLink());
		Phone.tap(canvas.menu.optionButton);
		Phone.key(50);
		Phone.key(53);
		Phone.opened(shownLink());
		Phone.key(Phone.BACK);
		Phone.tap(canvas.menu.playButton);
		Phone.key(50);
		Phone.key(53);
		Phone.opened(shownLink());
		Phone.key(Phone.BACK);
	}

	@Test
	public void theOwnAdAndOkOrStarOnMenuOptionsAndPickerOpenTheStoreLink() throws Exception {
		Phone.tap(canvas.ownAd);
		Phone.opened(STORE);
		Phone.key(Phone.OK);
		Phone.opened(STORE);
		Phone.tap(canvas.menu.optionButton);
		Phone.key(42);
		Phone.opened(STORE);
		Phone.key(Phone.BACK);
		Phone.tap(canvas.menu.playButton);
		Phone.key(Phone.OK);
		Phone.opened(STORE);
		Phone.key(Phone.BACK);
		Phone.tap(canvas.menu.helpButton);
		Phone.key(Phone.OK);
		// Two frames give the help screen time to act on OK; no store link is printed from there.
		Phone.frames(2);
		assertTrue(Phone.out.indexOf(STORE) < 0);
	}
}
