/*
 * Serves a bundled image as the banner ad through the piper.ad system property, which
 * AdManager.requestAd loads. It checks the banner's position, highlight and click path, and the
 * start, mid and end full-screen ads. Methods run in name order because the first test changes the
 * served image and the last one ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 12 and 15 with the AdManager stand-in serving an image, and the full-screen ads. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServedAdTest {
	PiperCanvas canvas;

	@Before
	public void mainMenu() throws Exception {
		// The property is read on each ad request, so setting it before every test makes later
		// refreshes serve this image.
		System.setProperty("piper.ad", "/res/ad2.png");
		canvas = Phone.start();
		Phone.toMenu();
	}

	@Test
	public void aRefreshedAdReplacesThePictureOfTheEarlierOne() throws Exception {
		System.setProperty("piper.ad", "/res/ad1.png");
		Object before = Phone.get(canvas, "vservAd");
		Phone.waitFor(() -> canvas.bannerShown);
		Phone.set(canvas, "refreshTimer", (byte) 70);
		// A refresh puts a new ad manager in the field, so a change there means the new ad
		// arrived; the property is then set back for the tests that follow.
		Phone.waitFor(() -> Phone.get(canvas, "vservAd") != before);
		Phone.frames(1);
		System.setProperty("piper.ad", "/res/ad2.png");
		AdManager served = (AdManager) Phone.get(canvas, "vservAd");
		assertSame(served.getContent(), canvas.bannerAd.images[0]);
	}

	@Test
	public void leavingTheEndScreenForTheMenuLaunchesTheMidAd() throws Exception {
		Phone.endRound();
		Phone.afterIntro();
		Phone.key(Phone.BACK);
		assertTrue(Phone.out.indexOf("no mid ad to show") >= 0);
		assertEquals(0, canvas.state);
		assertTrue(canvas.isShown());
	}

	@Test
	public void servedImageIsACentredBannerWithARedFrameThatOpensThroughTheAdManager() throws Exception {
		assertFalse(canvas.adRotating);
		Image image = canvas.bannerAd.images[0];
		// The served image is centred across the 320-pixel width, while the bundled banners sit at
		// x 10.
		assertEquals((320 - image.getWidth()) / 2, canvas.bannerAd.x);
		int[] picture = new int[1], highlight = new int[2];
		image.getRGB(picture, 0, 1, 5, 5, 1, 1);
		canvas.bannerAd.images[1].getRGB(highlight, 0, 1, 0, 0, 1, 1);
		// The highlight keeps the picture inside a red border: its corner is red and its pixel (5,
		// 5) matches the picture's.
		canvas.bannerAd.images[1].getRGB(highlight, 1, 1, 5, 5, 1, 1);
		assertEquals(0xFF0000, highlight[0] & 0xFFFFFF);
		assertEquals(picture[0], highlight[1]);
		Phone.tap(160, 20);
		// A tap on a served banner goes through AdManager.handleClick, which prints the path of
		// the served image.
		Phone.waitFor(() -> Phone.out.indexOf("click on the served ad /res/ad2.png") >= 0);
	}

	@Test
	public void startMidAndEndAdsHandBackThroughTheLauncher() throws Exception {
		PiperMidlet midlet = PiperMidlet.instance;
		// The calls with 0 and 1 hand straight back and leave the same canvas shown; exit then
		// goes through the end launcher, which ends the MIDlet.
		midlet.showFullScreenVservAd(0);
		midlet.showFullScreenVservAd(1);
		assertSame(canvas, midlet.canvas);
		assertTrue(canvas.isShown());
		Phone.tap(canvas.menu.exitButton);
		assertTrue(Phone.out.indexOf("no end ad to show") >= 0);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
