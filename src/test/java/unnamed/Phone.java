package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.brinorio.client.RebirthMidlet;

import static org.junit.Assert.fail;

// Runs the MIDlet in MicroEmulator's Headless phone inside the test JVM and presses its keys.
public class Phone {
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

	public static void press(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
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
		return (T) field.get(RebirthMidlet.canvas);
	}
}
