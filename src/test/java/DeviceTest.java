/*
 * Checks that a lost round vibrates only while vibration is switched on, and that playing and
 * stopping sounds leaves the game loop running in either sound setting. The option helper opens
 * the options screen, presses 5 only when the row differs from the wanted value, and goes back, so
 * it works from any earlier setting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Jobs 13 and 14: sounds and vibration follow the options. */
public class DeviceTest {
	static final String VIBRA = "DeviceControl stand-in: startVibra(100, 1000)";
	PiperCanvas canvas;

	@Before
	public void mainMenu() throws Exception {
		canvas = Phone.start();
		Phone.toMenu();
	}

	/** Sets sound or vibration (option row 0 or 1) in the options screen, by keys. */
	void option(int row, boolean on) throws Exception {
		Phone.tap(canvas.menu.optionButton);
		if (row == 1) {
			// Key code 56 (MIDP's 8) moves the highlight down from sound to the vibration row.
			Phone.key(56);
		}
		if ((row == 0 ? canvas.menu.soundOn : canvas.menu.vibrateOn) != on) {
			Phone.key(53);
		}
		Phone.key(Phone.BACK);
	}

	@Test
	public void aLostRoundVibratesOnlyWhileVibrationIsOn() throws Exception {
		option(1, true);
		// Clearing the shared output first means the later search sees only what this round
		// printed.
		Phone.out.setLength(0);
		Phone.endRound();
		assertTrue(Phone.out.indexOf(VIBRA) >= 0);
		Phone.toMenu();
		option(1, false);
		Phone.out.setLength(0);
		Phone.endRound();
		assertTrue(Phone.out.indexOf(VIBRA) < 0);
	}

	@Test
	public void soundsPlayAndStopWithoutFailingTheGameAndStayOffWhenSwitchedOff() throws Exception {
		PiperMidlet midlet = PiperMidlet.instance;
		for (int on = 1; on >= 0; on--) {
			option(0, on == 1);
			Phone.startRound();
			Rat head = ((Rat[]) Phone.get(canvas, "snake"))[0];
			// Money 40 pixels right of the head, on its row, is eaten once the tap starts the head
			// moving right, which lifts the score to 50 or more.
			Phone.set(canvas, "moneyX", head.x + 40);
			Phone.set(canvas, "moneyY", head.y + 5);
			Phone.set(canvas, "moneyOn", true);
			Phone.tap(160, 120);
			Phone.waitFor(() -> (Integer) Phone.get(canvas, "score") >= 50);
			for (int sound = 0; sound < 3; sound++) {
				midlet.playSound(sound);
			}
			midlet.stopSound();
			int tick = canvas.tick;
			Phone.frames(2);
			// A rising tick and state 1 show that play went on after the sound calls.
			assertTrue(canvas.tick > tick);
			assertEquals(1, canvas.state);
			Phone.toMenu();
		}
		// The last pass runs with sound off, so neither sound field is expected to hold anything.
		assertNull(Phone.get(canvas, "eatSound"));
		assertNull(Phone.get(midlet, "dropSound"));
	}
}
