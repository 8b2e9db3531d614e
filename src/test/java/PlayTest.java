/*
 * Plays rounds through the real game loop. The picker's difficulty sets the move delay, eating
 * changes the score and tail, and obstacles, the screen edge and a long tail end the round. Turns
 * ignore reversing, pausing keeps the round for continue, and the end screen takes input only
 * after its intro. Tests set private canvas fields through Phone to put the rat, money and cheeses
 * where the head will meet them, since the head moves right once the touch-to-continue tap is
 * made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 7 to 10: the picker starts a stage, a round is played, ended, paused and continued. */
public class PlayTest {
	PiperCanvas canvas;

	@Before
	public void mainMenu() throws Exception {
		canvas = Phone.start();
		Phone.toMenu();
	}

	Rat[] snake() throws Exception {
		return (Rat[]) Phone.get(canvas, "snake");
	}

	int score() throws Exception {
		return (Integer) Phone.get(canvas, "score");
	}

	@Test
	public void pickerStartsTheChosenStageAndTouchToContinueStartsPlay() throws Exception {
		Phone.tap(canvas.menu.playButton);
		// A tap at (200, 150) picks difficulty 2, and key 8 then 5 starts the stage with delay 80;
		// the second start, by the start button, gives 120.
		Phone.tap(200, 150);
		Phone.key(56);
		Phone.key(53);
		assertEquals(5, canvas.state);
		assertEquals(80, Phone.get(canvas, "delay"));
		Phone.key(53);
		assertEquals(1, canvas.state);
		Phone.toMenu();
		Phone.tap(canvas.menu.playButton);
		Phone.frames(1);
		Phone.tap(canvas.menu.startButton);
		assertEquals(5, canvas.state);
		assertEquals(120, Phone.get(canvas, "delay"));
		// Any tap, even one in a corner, leaves touch-to-continue and starts play.
		Phone.tap(10, 10);
		assertEquals(1, canvas.state);
	}

	@Test
	public void eatingARatAndMoneyScoresGrowsTheTailAndRaisesThePopUp() throws Exception {
		Phone.startRound();
		Rat head = snake()[0];
		assertEquals(0, score());
		// Rat and money both sit 40 pixels ahead of the head on its row, so the head eats both
		// within a few moves.
		Phone.set(canvas, "ratX", head.x + 40);
		Phone.set(canvas, "ratY", head.y + 5);
		Phone.set(canvas, "ratVisible", true);
		Phone.set(canvas, "moneyX", head.x + 40);
		Phone.set(canvas, "moneyY", head.y + 5);
		Phone.set(canvas, "moneyOn", true);
		Phone.tap(160, 120);
		int x = head.x;
		Phone.frames(1);
		assertTrue(head.x > x);
		// The head moves in 8-pixel steps, so its shift after a frame is a multiple of 8.
		assertEquals(0, (head.x - x) % 8);
		Phone.waitFor(() -> score() >= 60);
		// Rat and money together give 60, and one follower becomes active, so tailLength is 1.
		assertEquals(60, score());
		assertEquals(1, Phone.get(canvas, "tailLength"));
		assertTrue(snake()[1].active);
		assertTrue((Boolean) Phone.get(canvas, "popVisible"));
		int popY = (Integer) Phone.get(canvas, "popY");
		Phone.frames(2);
		// The score pop-up rises, so popY gets smaller between frames.
		assertTrue((Integer) Phone.get(canvas, "popY") < popY);
	}

	@Test
	public void anObstacleIsAddedEvery200FramesAndHittingItEndsTheRound() throws Exception {
		Phone.startRound();
		// With the spawn timer at 199, the next frame counts 200 and spawns the first cheese.
		Phone.set(canvas, "spawnTimer", 199);
		Phone.tap(160, 120);
		Phone.waitFor(() -> (Integer) Phone.get(canvas, "cheeseSpawned") == 1);
		Cheese cheese = ((Cheese[]) Phone.get(canvas, "cheeses"))[0];
		assertTrue(cheese.active);
		Phone.hitCheese(cheese);
	}

	@Test
	public void theScreenEdgeEndsTheRoundOnceHalfTheHeadIsOut() throws Exception {
		Phone.startRound();
		Rat head = snake()[0];
		Phone.tap(160, 120);
		Phone.waitFor(() -> canvas.state == 4);
		// head.x + 24 is the head's middle; the round ends within one 8-pixel step after it passes
		// the 320-pixel edge.
		assertTrue(head.x + 24 > 320 && head.x + 24 <= 328);
	}

	/**
	 * Puts followers 1 to n in the head's path, and the rat out of it; only a tail past 10 followers
	 * ends the round.
	 */
	@Test
	public void theTailEndsTheRoundOnlyPastTenFollowers() throws Exception {
		// Runs with 10 followers and then with 11, and expects only the second to end the round.
		for (int followers = 10; followers <= 11; followers++) {
			Phone.startRound();
			Rat[] snake = snake();
			for (int i = 1; i <= followers; i++) {
				snake[i].x = snake[0].x + 40;
				snake[i].y = snake[0].y + 3;
				snake[i].active = true;
			}
			Phone.set(canvas, "tailLength", followers);
			Phone.set(canvas, "ratX", 280);
			Phone.set(canvas, "ratY", 20);
			Phone.set(canvas, "ratVisible", true);
			// Moving 100 pixels past the start without an end shows the head crossed its
			// followers.
			final int past = snake[0].x + 100;
			Phone.tap(160, 120);
			Phone.waitFor(() -> canvas.state == 4 || snake[0].x > past);
			assertEquals(followers == 11, canvas.state == 4);
		}
	}

	@Test
	public void turnsByKeysArrowsAndSwipesIgnoreReversing() throws Exception {
		Phone.startRound();
		Rat head = snake()[0];
		Phone.tap(160, 120);
		Phone.waitFor(() -> head.x > 150);
		// The head goes right (direction 1), so key 4 is a reversal and is ignored; key 8 turns to
		// 3, after which key 2 is the reversal.
		Phone.key(52);
		assertEquals(1, head.direction);
		Phone.key(56);
		assertEquals(3, head.direction);
		Phone.key(50);
		assertEquals(3, head.direction);
		// A drag from x 200 to x 100 with little vertical change is a left swipe, giving direction
		// 0; the UP game key then turns to 2.
		canvas.pointerPressed(200, 100);
		canvas.pointerReleased(100, 110);
		assertEquals(0, head.direction);
		Phone.key(canvas.getKeyCode(Canvas.UP));
		assertEquals(2, head.direction);
		assertEquals(1, canvas.state);
	}

	@Test
	public void pauseByKeyTapOrHidingAndContinueResumesTheSameRound() throws Exception {
		Phone.startRound();
		Rat[] snake = snake();
		Phone.tap(160, 120);
		// Back during play returns to the menu with a save, so the highlight starts on continue,
		// entry 0, and wrapping now includes it.
		Phone.key(Phone.BACK);
		assertEquals(0, canvas.state);
		assertTrue(canvas.menu.hasSave);
		assertEquals(0, canvas.menu.selectedItem);
		Phone.key(50);
		assertEquals(6, canvas.menu.selectedItem);
		Phone.key(56);
		assertEquals(0, canvas.menu.selectedItem);
		int x = snake[0].x;
		Phone.key(53);
		assertEquals(5, canvas.state);
		Phone.key(53);
		assertEquals(1, canvas.state);
		// Continuing keeps the same snake array, so the round resumes rather than being rebuilt.
		assertSame(snake, snake());
		Phone.frames(1);
		assertTrue(snake[0].x > x);
		// Hiding the canvas pauses as well, and the continue button brings back touch-to-continue.
		canvas.hideNotify();
		assertEquals(0, canvas.state);
		Phone.tap(canvas.menu.continueButton);
		assertEquals(5, canvas.state);
		Phone.tap(160, 120);
		// A tap 29 pixels from the right edge and 10 from the bottom pauses back to the menu.
		Phone.tap(canvas.getWidth() - 29, canvas.getHeight() - 10);
		assertEquals(0, canvas.state);
		assertSame(snake, snake());
	}

	@Test
	public void endScreenWaits31FramesThenTakesKeysAndTaps() throws Exception {
		Phone.endRound();
		// OK is ignored during the end screen's first 31 frames.
		Phone.key(Phone.OK);
		assertEquals(4, canvas.state);
		Phone.afterIntro();
		// Key 8 sets the end-screen choice to 0; key 2 then 5 opens the store link, as does a tap
		// on the own-ad spot, and the screen stays at state 4.
		Phone.key(56);
		assertEquals(0, Phone.get(canvas, "adChoice"));
		Phone.key(50);
		Phone.key(53);
		Phone.opened("http://store.ovi.mobi/content/248939");
		Phone.tap(canvas.ownAd);
		Phone.opened("http://store.ovi.mobi/content/248939");
		assertEquals(4, canvas.state);
		Button again = (Button) Phone.get(canvas, "againButton");
		// Again starts a new round with the score reset; OK does the same, Back goes to the menu
		// with no save, and the menu button also returns there.
		Phone.tap(again);
		Phone.waitFor(() -> canvas.state == 1);
		assertEquals(0, score());
		Phone.endRound();
		Phone.afterIntro();
		Phone.key(Phone.OK);
		assertEquals(1, canvas.state);
		Phone.endRound();
		Phone.afterIntro();
		Phone.key(Phone.BACK);
		assertEquals(0, canvas.state);
		assertFalse(canvas.menu.hasSave);
		Phone.endRound();
		Phone.afterIntro();
		Phone.tap((Button) Phone.get(canvas, "menuButton"));
		Phone.waitFor(() -> canvas.state == 0);
	}
}
