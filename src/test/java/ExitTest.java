/*
 * Checks that tapping exit while the bundled banners rotate ends the MIDlet at once, without going
 * through the end-ad launcher.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void theExitEntryEndsTheMidletAtOnceWhileTheBundledBannersShow() throws Exception {
		PiperCanvas canvas = Phone.start();
		Phone.waitFor(() -> canvas.adRotating);
		Phone.tap(canvas.menu.exitButton);
		assertTrue(MIDletBridge.getCurrentMIDlet() != PiperMidlet.instance);
		assertTrue(Phone.out.indexOf("no end ad") < 0);
	}
}
