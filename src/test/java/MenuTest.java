/*
 * Drives the main menu, options, help, about and the play picker by keys and taps with no saved
 * game, checking the highlight, the screen state and the picker values. Each test starts at the
 * main menu and asserts that hasSave is false, so entry 0, continue, is out of reach.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2 to 6 and the picker's rules, all without a saved game. */
public class MenuTest {
	PiperCanvas canvas;
	MenuScreen menu;

	@Before
	public void mainMenu() throws Exception {
		canvas = Phone.start();
		menu = canvas.menu;
		Phone.toMenu();
		assertFalse(menu.hasSave);
	}

	@Test
	public void keysMoveTheHighlightWrappingPastContinueAndFiveRunsTheEntry() throws Exception {
		assertEquals(1, menu.selectedItem);
		// With no save, key 2 from entry 1 wraps up to entry 6, and key 8 from 6 wraps back to 1,
		// skipping entry 0.
		Phone.key(50);
		assertEquals(6, menu.selectedItem);
		Phone.key(56);
		assertEquals(1, menu.selectedItem);
		Phone.key(56);
		Phone.key(56);
		assertEquals(3, menu.selectedItem);
		// Key 5 on entry 3 opens screen 4, the same screen that the next test reaches by tapping
		// the help button.
		Phone.key(53);
		assertEquals(4, menu.screenState);
	}

	@Test
	public void tapsOpenPlayOptionsHelpAndAbout() throws Exception {
		Button[] buttons = {menu.playButton, menu.optionButton, menu.helpButton, menu.aboutButton};
		// Screens are paired with the buttons by index, and the selected item follows the tapped
		// button as i + 1.
		int[] screens = {8, 3, 4, 5};
		for (int i = 0; i < buttons.length; i++) {
			Phone.tap(buttons[i]);
			assertEquals(screens[i], menu.screenState);
			assertEquals(i + 1, menu.selectedItem);
			Phone.key(Phone.BACK);
			assertEquals(1, menu.screenState);
		}
	}

	@Test
	public void optionsToggleSoundAndVibrationByKeysAndTaps() throws Exception {
		Phone.tap(menu.optionButton);
		// Key 5 on the first options row turns sound off; key 8 then moves to the vibration row,
		// where key 5 turns vibration off.
		Phone.key(53);
		assertFalse(menu.soundOn);
		Phone.key(56);
		Phone.key(53);
		assertFalse(menu.vibrateOn);
		Phone.tap(menu.soundOffButton);
		assertTrue(menu.soundOn);
		Phone.tap(menu.vibrateOffButton);
		assertTrue(menu.vibrateOn);
		Phone.tap(menu.backButton);
		assertEquals(1, menu.screenState);
	}

	@Test
	public void helpAndAboutShowTheirImagesAndGoBackByKeyAndTap() throws Exception {
		Phone.tap(menu.helpButton);
		assertNotNull(menu.helpText);
		Phone.key(Phone.BACK);
		assertEquals(1, menu.screenState);
		// Leaving help sets helpText back to null, so the help image is held only while its screen
		// shows; about does the same with aboutLogo.
		assertNull(menu.helpText);
		Phone.tap(menu.helpButton);
		Phone.tap(menu.backButton);
		assertEquals(1, menu.screenState);
		Phone.tap(menu.aboutButton);
		assertNotNull(menu.aboutLogo);
		Phone.tap(menu.backButton);
		assertEquals(1, menu.screenState);
		assertNull(menu.aboutLogo);
		Phone.tap(menu.aboutButton);
		Phone.key(Phone.BACK);
		assertEquals(1, menu.screenState);
	}

	@Test
	public void pickerKeepsTheDifficultyInBoundsAndTakesTapsOnlyInItsColumns() throws Exception {
		Phone.tap(menu.playButton);
		for (int i = 0; i < 3; i++) {
			// Three presses of key 6 stop at difficulty 2, and three of key 4 stop at 0, so the
			// value is kept within 0 to 2.
			Phone.key(54);
		}
		assertEquals(2, menu.difficulty);
		Phone.frames(1);
		// One frame later the start delay for difficulty 2 reads 80.
		assertEquals(80, menu.startDelay);
		for (int i = 0; i < 3; i++) {
			Phone.key(52);
		}
		assertEquals(0, menu.difficulty);
		// Taps at x 100 and 200 in the band near y 150 to 160 set difficulty 1 and 2; taps at
		// (300, 160) and (100, 100) fall outside the columns and leave it at 1.
		Phone.tap(100, 160);
		assertEquals(1, menu.difficulty);
		Phone.tap(300, 160);
		Phone.tap(100, 100);
		assertEquals(1, menu.difficulty);
		// Key 8 moves off the difficulty row, so key 6 no longer changes it; a column tap sets it
		// again and puts speedRow back to 0.
		Phone.key(56);
		Phone.key(54);
		assertEquals(1, menu.difficulty);
		Phone.tap(200, 150);
		assertEquals(2, menu.difficulty);
		assertEquals(0, menu.speedRow);
		Phone.tap(menu.backButton);
		assertEquals(1, menu.screenState);
	}
}
