package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.brinorio.client.RebirthMidlet;

import static org.junit.Assert.fail;

// Runs the MIDlet in MicroEmulator's Headless phone inside the test JVM and presses its keys.
public class Phone {
	/**
	 * The key codes MicroEmulator sends for the soft keys, select and the arrows.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	// the MIDlet's classes are the test's own, so their static fields are shared
	public static void start() {
		Headless.main(new String[] {"--usesystemclassloader", RebirthMidlet.class.getName()});
	}

	// from the splash through the sound prompt (sound off) and the intro to the main menu
	public static void startToMenu() throws Exception {
		start();
		await(() -> RebirthCanvas.screenState == 101);
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 107);
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
	}

	// a main menu item: 0 start, 1 high score, 2 options, 3 help, 4 more games, 5 exit
	public static void open(int item) throws Exception {
		await(() -> RebirthCanvas.screenState == 110);
		// RIGHT wraps, so pressing only RIGHT reaches any item.
		while ((Integer) canvas("menuIndex") != item) {
			press(RIGHT);
		}
		press(SELECT);
	}

	// from the main menu into mission 1 with plane 0, 1 or 2; the game must be activated
	public static Player2 newGame(int plane) throws Exception {
		open(0);
		await(() -> RebirthCanvas.menuState == 1);
		// Two steps up always reach plane 0, since UP stops there, whatever plane was chosen
		// before.
		press(UP);
		press(UP);
		for (int i = 0; i < plane; i++) {
			press(DOWN);
		}
		press(SELECT);
		await(() -> RebirthCanvas.screenState == 104);
		return canvas("player");
	}

	public static void press(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		// Each hold and gap lasts three 50 ms frames, so the game loop sees both the press and the
		// release.
		Thread.sleep(150);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		Thread.sleep(150);
	}

	public static void hold(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	public static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	// the game runs at 50 ms a frame: wait generously
	public static void await(Callable<Boolean> condition) throws Exception {
		// Times out after 30 s; the condition is checked every 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out in screen state " + RebirthCanvas.screenState + ", menu state " + RebirthCanvas.menuState);
			}
			Thread.sleep(20);
		}
	}

	// a private field of the game's canvas
	@SuppressWarnings("unchecked")
	public static <T> T canvas(String name) throws Exception {
		Field field = RebirthCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		// RebirthMidlet.canvas is static, so this reads the canvas of the running MIDlet.
		return (T) field.get(RebirthMidlet.canvas);
	}

	// the text that the current screen draws
	public static String screenText() throws Exception {
		return screenText(RebirthMidlet.canvas);
	}

	// the same for a canvas of the MIDlet's own class loader
	public static String screenText(Object canvas) throws Exception {
		return screenText(canvas, "paint");
	}

	// the text that one of the canvas's paint methods draws
	public static String screenText(Object canvas, String paint) throws Exception {
		final List<String> lines = new ArrayList<String>();
		Method method = canvas.getClass().getDeclaredMethod(paint, Graphics.class);
		method.setAccessible(true);
		// Only drawString records anything; the other calls do nothing, so painting needs no real
		// screen.
		method.invoke(canvas, new Graphics() {
			public void drawString(String text, int x, int y, int anchor) {
				lines.add(text);
			}
			public void setColor(int rgb) {}
			public void setFont(Font font) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void drawLine(int x1, int y1, int x2, int y2) {}
			public void setClip(int x, int y, int width, int height) {}
			public void drawImage(Image image, int x, int y, int anchor) {}
			public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {}
		});
		// The strings in the order they were drawn, one per line.
		return String.join("\n", lines);
	}
}
