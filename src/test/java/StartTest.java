/*
 * Checks that after start-up the canvas shows the main menu, that more than 60 frames have passed,
 * and that the bundled banners begin rotating.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startAdShowsTheCanvasAndTheSplashGivesWayToTheMenuWithABanner() throws Exception {
		PiperCanvas canvas = Phone.start();
		assertTrue(canvas.isShown());
		assertEquals(0, canvas.state);
		assertEquals(1, canvas.menu.screenState);
		assertTrue(canvas.tick > 60);
		Phone.waitFor(() -> canvas.bannerAd != null);
		assertTrue(canvas.adRotating);
	}
}
