/*
 * Starts the MIDlet once to the main menu, then runs the test methods in name order. Each begins
 * at the main menu (screen state 110) and returns to it, because they all share the same running
 * MIDlet. Exit comes last, as g, because it destroys the MIDlet and no later test could run.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;

import com.brinorio.client.RebirthMidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

// Jobs 2 to 8, each from the main menu and back to it; exit comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuIT {

	@BeforeClass
	public static void toMenu() throws Exception {
		startToMenu();
	}

	@Test
	public void a_mainMenuCyclesItsSixItemsBothWays() throws Exception {
		// menuIndex wraps over the six items: LEFT from 0 gives 5, RIGHT from 5 gives 0.
		assertEquals(0, (int) canvas("menuIndex"));
		press(LEFT);
		assertEquals(5, (int) canvas("menuIndex"));
		press(RIGHT);
		assertEquals(0, (int) canvas("menuIndex"));
		press(RIGHT);
		press(RIGHT);
		assertEquals(2, (int) canvas("menuIndex"));
		press(LEFT);
		assertEquals(1, (int) canvas("menuIndex"));
	}

	@Test
	public void b_highScoreShowsTheRecordStore() throws Exception {
		// Writes straight to the record store: record 1 holds the best score, record 2 the grade
		// index, and 2 is shown as A in "CBAS".
		SaveData.open();
		SaveData.writeRecord(1, 4200);
		SaveData.writeRecord(2, 2);
		SaveData.close();
		open(1);
		await(() -> RebirthCanvas.screenState == 102 && RebirthCanvas.menuState == 5);
		String text = screenText();
		assertTrue(text, text.contains("最高分: 4200"));
		assertTrue(text, text.contains("最高等级: A"));
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
	}

	@Test
	public void c_optionsTurnTheSoundAndTheMenuMusicOnAndOff() throws Exception {
		open(2);
		await(() -> RebirthCanvas.menuState == 6);
		// Sound is off because startToMenu answered the sound prompt with the right soft key.
		assertTrue(screenText().contains("音 效   关"));
		press(LEFT);
		assertTrue((Boolean) canvas("soundOn"));
		// LEFT turns sound on, and with it the menu music that the canvas's music field plays.
		assertEquals(Player.STARTED, Phone.<MidiPlayer>canvas("music").player.getState());
		assertTrue(screenText().contains("音 效   开"));
		press(RIGHT);
		assertFalse((Boolean) canvas("soundOn"));
		assertTrue(Phone.<MidiPlayer>canvas("music").player.getState() != Player.STARTED);
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
	}

	@Test
	public void d_helpTurnsBetweenItsTwoPages() throws Exception {
		open(3);
		await(() -> RebirthCanvas.menuState == 7);
		assertTrue(screenText().contains("\"5\"键投放炸弹"));
		press(DOWN);
		assertTrue(screenText().contains("奖励10000积分"));
		press(UP);
		assertTrue(screenText().contains("\"5\"键投放炸弹"));
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
	}

	@Test
	public void e_moreGamesHandsThePortalToThePhoneAndTheMenuGoesOn() throws Exception {
		final List<String> messages = new Vector<String>();
		// MicroEmulator reports a platform request through its Message listeners, so the test
		// collects their texts.
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		open(4);
		await(() -> messages.contains("MIDlet requests that the device handle the following URL: http://portal.example"));
		// The request leaves the game on the main menu.
		assertEquals(110, RebirthCanvas.screenState);
		screenText(); // the menu still draws
		press(RIGHT);
		// One step right lands on 1, so the index was back at 0 after the request.
		assertEquals(1, (int) canvas("menuIndex"));
	}

	@Test
	public void f_planeSelectMovesAmongThreePlanesAndGoesOnToTheActivation() throws Exception {
		open(0);
		await(() -> RebirthCanvas.menuState == 1);
		// planeType stops at 2 going down and at 0 going up: three DOWNs give 1, 2, 2.
		for (int plane : new int[] {1, 2, 2}) {
			press(DOWN);
			assertEquals(plane, (int) canvas("planeType"));
		}
		for (int plane : new int[] {1, 0, 0}) {
			press(UP);
			assertEquals(plane, (int) canvas("planeType"));
		}
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
		open(0);
		await(() -> RebirthCanvas.menuState == 1);
		// paidUnlocked is not set in this class, so SELECT leads to the activation screen, menu
		// state 2, and the right soft key goes back to plane select.
		press(SELECT);
		await(() -> RebirthCanvas.menuState == 2);
		assertTrue(screenText().contains("《雷电战机2012-重生》"));
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.menuState == 1);
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
	}

	@Test
	public void g_exitEndsTheGameLoopAndDestroysTheMidlet() throws Exception {
		open(5);
		// Exit clears RebirthMidlet.instance and the emulator returns to its launcher.
		await(() -> RebirthMidlet.instance == null);
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
