/*
 * Boots the MIDlet from the built JAD in MicroEmulator's Headless launcher, reaches the activation
 * screen and scrolls its text list. It then confirms twice: first with no sms connection
 * registered, then with a proxy that records the address and text but throws on send. Because the
 * MIDlet runs in its own class loader, its static fields are read by reflection through that
 * loader rather than through the test's copies of the classes. The game must stay locked
 * afterwards, with no unlock progress and no saved scores.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

// Job 9, with the MIDlet installed from its JAD as a phone does: its own class loader, its attributes.
public class ActivationIT {

	// a static field of a class of the MIDlet
	private static Object game(String className, String name) throws Exception {
		// The test's own classes with these names would be different classes with their own
		// statics, so the class is looked up through the MIDlet's loader.
		ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		Field field = Class.forName(className, true, loader).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static Object state(String name) throws Exception {
		return game("unnamed.RebirthCanvas", name);
	}

	private static Object canvas() throws Exception {
		return game("com.brinorio.client.RebirthMidlet", "canvas");
	}

	private static int listScroll() throws Exception {
		Field field = canvas().getClass().getDeclaredField("listScroll");
		field.setAccessible(true);
		return field.getInt(canvas());
	}

	@Test
	public void confirmSendsTheActivationMessageWhichThePhoneDoesNotSendSoTheGameStaysLocked() throws Exception {
		Headless.main(new String[] {"target/Rebirth.jad"});
		// state returns the boxed field value; screenState is a byte, so the constant is boxed as
		// a Byte, and comparing it to an Integer would never be equal.
		await(() -> state("screenState").equals((byte) 101));
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		await(() -> state("screenState").equals((byte) 110));
		press(SELECT);
		await(() -> state("menuState").equals((byte) 1));
		press(SELECT);
		await(() -> state("menuState").equals((byte) 2));

		// Sixteen presses are more than the list can scroll: it stops at 14, so the last five of
		// its 19 lines stay in view.
		for (int i = 0; i < 16; i++) {
			press(DOWN);
		}
		assertEquals("the last five of the 19 lines", 14, listScroll());
		assertTrue(screenText(canvas()).contains("客服电话:4000000000"));
		for (int i = 0; i < 16; i++) {
			press(UP);
		}
		assertEquals(0, listScroll());

		// The first confirm runs with no sms handler registered: the failure text shows and
		// smsSent stays false.
		press(LEFT_SOFT);
		await(() -> state("menuState").equals((byte) 4));
		assertTrue(screenText(canvas()).contains("破解失败，请重试"));
		assertFalse((Boolean) state("smsSent"));

		// the phone's sms:// as the test sees it: it notes where a message goes and what it says, and sends nothing
		final List<String> seen = new Vector<String>();
		InvocationHandler sms = (proxy, method, args) -> {
			if (method.getName().equals("open") || method.getName().equals("setPayloadText")) {
				seen.add((String) args[0]);
			} else if (method.getName().equals("send")) {
				throw new IOException("not sent");
			}
			// open returns the proxy, so the connection is the proxy; newMessage returns it as the
			// TextMessage; other calls return null, and send throws so the game sees a failed
			// send.
			return method.getName().equals("open") || method.getName().equals("newMessage") ? proxy : null;
		};
		ImplFactory.registerGCF("sms", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ConnectorDelegate.class, MessageConnection.class, TextMessage.class}, sms));
		press(LEFT_SOFT);
		// Two entries are expected: the address passed to open and the text passed to
		// setPayloadText.
		await(() -> seen.size() == 2 && state("menuState").equals((byte) 4));
		// The payload is "RB" followed by the 20-character ApplicationID attribute from the JAD.
		assertEquals(Arrays.asList("sms://10660000", "RB" + MIDletBridge.getAppProperty("ApplicationID")), seen);
		assertEquals(20, MIDletBridge.getAppProperty("ApplicationID").length());
		assertTrue(screenText(canvas()).contains("破解失败，请重试"));
		assertEquals(0, state("unlockProgress"));
		assertFalse((Boolean) state("paidUnlocked"));
		assertArrayEquals(new int[] {0, 0, 0}, (int[]) game("unnamed.SaveData", "highScores"));
	}
}
