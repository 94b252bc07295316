/*
 * Plays all five missions in one new game with paidUnlocked set, keeping the plane at power 3. For
 * each mission it checks the first enemy's class and the boss's class against ENEMIES, that the
 * boss keeps its place while hit, that its defeat deactivates it and the enemy bullets, the result
 * screen, and the saved best score and grade. On mission 5 it rewrites the counters to check the
 * rating rules. It ends through the ending screen to the menu and reads the record store back.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import com.brinorio.client.RebirthMidlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

// Jobs 13 and 14: the five missions at full power, each with its boss and result, the records and the ending.
public class CampaignIT {
	/**
	 * One row per mission: the class of its first enemy and the class of its boss, which is the
	 * last element of enemies once it appears.
	 */
	private static final Class<?>[][] ENEMIES = {
		{SingleShotShooter.class, Gunship.class},
		{WaveShooter2.class, Turret.class},
		{DelayedShooter.class, Spawner.class},
		{AimedSpreadShooter.class, Spawner.class},
		{WaveShooter2.class, Gunship.class},
	};

	private static Vector<Shooter> enemies() throws Exception {
		return canvas("enemies");
	}

	private static void set(String name, Object value) throws Exception {
		Field field = RebirthCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		// Writes the field on the running canvas; Phone starts the MIDlet on the system class
		// loader, so RebirthCanvas here is the game's own class.
		field.set(RebirthMidlet.canvas, value);
	}

	// as the power pods raise it
	private static void fullPower(Player2 player) {
		while (player.getPowerLevel() < 3) {
			player.changePower(true);
		}
	}

	@Test
	public void fiveBossesFallOneByOneThenTheEndingAndTheRecords() throws Exception {
		startToMenu();
		RebirthCanvas.paidUnlocked = true;
		Player2 player = newGame(0);
		int bestScore = 0, bestGrade = 0;
		for (int mission = 1; mission <= 5; mission++) {
			int m = mission;
			// The lambda needs an effectively final copy of the mission number.
			await(() -> RebirthCanvas.screenState == 104 && (Integer) canvas("missionType") == m);
			assertEquals(m, Phone.<Stage>canvas("stage").missionId);
			fullPower(player);
			await(() -> !enemies().isEmpty());
			Shooter first = enemies().firstElement();
			assertEquals(ENEMIES[m - 1][0], first.getClass());
			if (m == 3) {
				// a helicopter, whose rotor turns every frame
				await(() -> first.getHealth() <= 0);
			}
			await(() -> !enemies().isEmpty() && enemies().lastElement().getClass() == ENEMIES[m - 1][1]);
			Shooter boss = enemies().lastElement();
			int x = boss.getX(), y = boss.getY();
			// Once the boss has taken hits it must not have moved: it is at least half the screen
			// wide, so Trajectory.compute keeps its place.
			await(() -> boss.getHealth() < 30);
			assertEquals(x, boss.getX());
			assertEquals(y, boss.getY());
			// If the last life is lost, canContinue is set; SELECT continues, which resets the
			// plane, so power is raised to 3 again before the next hit.
			await(() -> {
				if ((Boolean) canvas("canContinue")) {
					press(SELECT);
					fullPower(player);
				}
				return (Boolean) canvas("bossDefeated");
			});
			assertFalse(boss.active);
			for (Bullet bullet : RebirthCanvas.enemyBullets) {
				assertFalse(bullet.active);
			}
			// After the boss falls, the plane flies up before the result screen appears.
			int planeY = player.getY();
			await(() -> player.getY() < planeY);
			await(() -> RebirthCanvas.screenState == 105);
			Thread.sleep(200);
			String result = screenText();
			assertTrue(result, result.contains("击杀敌机: " + canvas("killCount")));
			assertTrue(result, result.contains("获得积分: " + player.getScore()));
			assertTrue(result, result.contains("死亡次数: " + canvas("deathCount")));
			assertTrue(result, result.contains("评价等级: " + RebirthMidlet.canvas.rating));
			if (m == 5) {
				// the rating's rules: all killed B, and with no death A; only the boss killed and no death S
				String[][] rules = {{"3", "5", "1", "C"}, {"5", "5", "1", "B"}, {"5", "5", "0", "A"}, {"1", "5", "0", "S"}};
				// For each rule the rating is reset to C and scoreNeedsUpdate is set, so the paint
				// that screenText calls computes the rating again from the three counters.
				for (String[] rule : rules) {
					set("killCount", Integer.valueOf(rule[0]));
					set("enemySpawnCount", Integer.valueOf(rule[1]));
					set("deathCount", Integer.valueOf(rule[2]));
					RebirthMidlet.canvas.rating = "C";
					set("scoreNeedsUpdate", true);
					assertTrue(rule[3], screenText().contains("评价等级: " + rule[3]));
				}
			}
			bestScore = Math.max(bestScore, player.getScore());
			// The grade is the rating's index in "CBAS": C 0, B 1, A 2, S 3; a rating of A gives
			// 2.
			bestGrade = Math.max(bestGrade, "CBAS".indexOf(RebirthMidlet.canvas.rating));
			press(SELECT);
			// SELECT on the result screen saves at once: the best score, the best grade, and 0 in
			// the third slot.
			assertArrayEquals(new int[] {bestScore, bestGrade, 0}, SaveData.highScores);
		}
		await(() -> RebirthCanvas.screenState == 106);
		assertTrue(screenText().startsWith("勇士们的努力终于改变"));
		press(SELECT);
		await(() -> RebirthCanvas.screenState == 110);
		// Reading back from the record store shows the values were written out, not only held in
		// SaveData.highScores.
		SaveData.open();
		SaveData.readRecords();
		SaveData.close();
		assertArrayEquals(new int[] {bestScore, bestGrade, 0}, SaveData.highScores);
		open(1);
		await(() -> RebirthCanvas.menuState == 5);
		String text = screenText();
		assertTrue(text, text.contains("最高分: " + bestScore));
		assertTrue(text, text.contains("最高等级: " + "CBAS".charAt(bestGrade)));
	}
}
