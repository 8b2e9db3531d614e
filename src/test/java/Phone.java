import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet once per JVM in MicroEmulator's Headless host at 320x240
 * and drives its canvas by the canvas's own key and pointer calls.
 */
final class Phone {
	static final int OK = -6, BACK = -7;
	static PiperCanvas canvas;
	/** All that the game and its host print, read by the tests. */
	static final StringBuffer out = new StringBuffer();

	static PiperCanvas start() throws Exception {
		if (canvas == null) {
			final PrintStream console = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					out.append((char) b);
					console.write(b);
				}
			}, true));
			Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system", "PiperMidlet"});
			waitFor(() -> PiperMidlet.instance != null && PiperMidlet.instance.canvas != null);
			canvas = PiperMidlet.instance.canvas;
			waitFor(() -> canvas.state == 0 && canvas.menu.screenState == 1);
			frames(1);
		}
		return canvas;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Waits until the game loop has run n more frames. */
	static void frames(int n) throws Exception {
		final int until = canvas.tick + n;
		waitFor(() -> canvas.tick >= until);
	}

	/** Presses a key, lets the game loop read it, then releases it. */
	static void key(int code) throws Exception {
		canvas.keyPressed(code);
		waitFor(() -> canvas.pendingKey == 0);
		canvas.keyReleased(code);
		frames(1);
	}

	static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** Taps the middle of a button. */
	static void tap(Button button) {
		tap(button.x + button.width / 2, button.y + button.height / 2);
	}

	/** Waits until the host has been asked to open the link. */
	static void opened(String link) throws Exception {
		waitFor(() -> out.indexOf("following URL: " + link) >= 0);
		out.setLength(0);
	}

	/** From the main menu, taps play and start: the round waits on touch-to-continue. */
	static void startRound() throws Exception {
		toMenu();
		tap(canvas.menu.playButton);
		frames(1);
		tap(canvas.menu.startButton);
		assertTrue(canvas.state == 5);
	}

	/** Puts a cheese 40 pixels ahead of the head, which moves right, and waits for the end screen. */
	static void hitCheese(Cheese cheese) throws Exception {
		Rat head = ((Rat[]) get(canvas, "snake"))[0];
		cheese.y = head.y + 10;
		cheese.x = head.x + 40;
		cheese.active = true;
		waitFor(() -> canvas.state == 4);
		assertTrue((Boolean) get(canvas, "gameOver"));
	}

	/** Plays a round into a cheese. */
	static void endRound() throws Exception {
		startRound();
		tap(160, 120);
		set(canvas, "cheeseSpawned", 1);
		hitCheese(((Cheese[]) get(canvas, "cheeses"))[0]);
	}

	/** Waits out the end screen's first 31 frames, which take no input. */
	static void afterIntro() throws Exception {
		waitFor(() -> (Integer) get(canvas, "endTimer") > 30);
	}

	/** Goes back to the main menu the way a player would. */
	static void toMenu() throws Exception {
		for (int i = 0; i < 5 && !(canvas.state == 0 && canvas.menu.screenState == 1); i++) {
			if (canvas.state == 4) {
				afterIntro();
			}
			key(canvas.state == 5 ? Canvas.KEY_NUM5 : BACK);
		}
		assertTrue(canvas.state == 0 && canvas.menu.screenState == 1);
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
