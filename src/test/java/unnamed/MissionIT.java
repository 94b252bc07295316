package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

// Jobs 10 to 12, each in a new game of mission 1, behind the activation.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionIT {
	private static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

	@BeforeClass
	public static void toMenu() throws Exception {
		startToMenu();
		RebirthCanvas.paidUnlocked = true;
	}

	private static Vector<Shooter> enemies() throws Exception {
		return canvas("enemies");
	}

	// hold a direction until the plane is where the test wants it
	private static void fly(int key, Player2 player, java.util.function.IntPredicate there) throws Exception {
		hold(key);
		await(() -> there.test(player.getX()));
		release(key);
	}

	private static void pod(LifetimeSprite pod, Player2 player) throws Exception {
		pod.setActive(true);
		pod.setPosition(player.getX(), player.getY());
		Phone.<Vector<LifetimeSprite>>canvas("bonuses").addElement(pod);
	}

	// an enemy bullet that lies on the plane
	private static void shootAt(Player2 player) {
		Bullet bullet = RebirthCanvas.enemyBullets[0];
		bullet.launch(player.getX() + 8, player.getY() + 8);
		bullet.dx = 0;
		bullet.dy = 0;
	}

	private static void quit() throws Exception {
		if (!(Boolean) canvas("pauseMenuOpen")) {
			press(RIGHT_SOFT);
		}
		while ((Integer) canvas("pauseIndex") != 2) {
			press(DOWN);
		}
		press(SELECT);
		await(() -> RebirthCanvas.screenState == 110);
	}

	@Test
	public void a_missionSpawnsItsWavesAndThePlaneFliesFiresAndScores() throws Exception {
		Player2 player = newGame(0);
		Stage stage = canvas("enemyWaves");
		int mapY = stage.map.getY();
		await(() -> stage.map.getY() > mapY);
		await(() -> !enemies().isEmpty());
		Shooter first = enemies().firstElement();
		assertTrue(first instanceof SingleShotShooter);
		await(() -> (Integer) canvas("spawnTick") - first.getTick() == 29);
		await(() -> first.getY() == Stage.stepSize * first.getTick());
		await(() -> {
			for (PatternSprite shot : Phone.<PatternSprite[]>canvas("playerBullets")) {
				if (shot.active) {
					return true;
				}
			}
			return false;
		});
		await(() -> (Integer) canvas("killCount") == 1);
		assertEquals(50, player.getScore());

		fly(LEFT, player, x -> x == 0);
		press(KEY_4);
		assertEquals(0, player.getX());
		press(KEY_6);
		assertTrue(player.getX() > 0);
		press(KEY_8);
		assertEquals(208 - player.getHeight(), player.getY());
		press(KEY_2);
		assertTrue(player.getY() < 208 - player.getHeight());
		fly(RIGHT, player, x -> x == 208 - player.getWidth());

		await(() -> enemies().size() == 1 && enemies().firstElement() instanceof Bomber);
		await(() -> enemies().size() == 1 && enemies().firstElement() instanceof Gunship);
		await(() -> {
			for (Bullet bullet : RebirthCanvas.enemyBullets) {
				if (bullet.active && bullet.dy == 6) {
					return true;
				}
			}
			return false;
		});
		quit();
	}

	@Test
	public void b_eachPlaneFiresItsOwnShotsWhichWidenWithThePowerThatPodsRaise() throws Exception {
		int[][] framesByPlane = {{0, 1, 2}, {0, 1, 2, 3}, {0, 1, 2, 3}};
		for (int plane = 0; plane < 3; plane++) {
			Player2 player = newGame(plane);
			fly(LEFT, player, x -> x == 0);
			PatternSprite[] shots = canvas("playerBullets");
			assertEquals(3 + plane, shots[0].getRawFrameCount());
			assertEquals(new HashSet<Integer>(java.util.Arrays.asList(0)), frames(shots));
			Image[] bonusImages = canvas("bonusImages");
			for (int power : new int[] {1, 2, 3, 3}) {
				pod(new BouncingSprite(bonusImages[1], 16, 16), player);
				await(() -> Phone.<Vector<?>>canvas("bonuses").isEmpty());
				assertEquals(power, player.getPowerLevel());
			}
			Set<Integer> expected = new HashSet<Integer>();
			for (int frame : framesByPlane[plane]) {
				expected.add(frame);
			}
			await(() -> frames(shots).equals(expected));
			pod(new BouncingSprite2(bonusImages[0], 16, 16), player);
			await(() -> player.getBombs() == 4);
			quit();
		}
	}

	private static Set<Integer> frames(PatternSprite[] shots) {
		Set<Integer> frames = new HashSet<Integer>();
		for (PatternSprite shot : shots) {
			if (shot.active) {
				frames.add(shot.getFrame());
			}
		}
		return frames;
	}

	@Test
	public void c_bombClearsTheBulletsAndTakesTenHealthFromEveryEnemyWhileBombsLast() throws Exception {
		Player2 player = newGame(0);
		fly(LEFT, player, x -> x <= 70);
		int[] killsAfter = {1, 2, 4};
		for (int bomb = 0; bomb < 3; bomb++) {
			await(() -> !enemies().isEmpty() && enemies().firstElement().getHealth() == 3 && !(Boolean) canvas("bombActive"));
			shootAt(player);
			player.setInvincibleTime(100);
			press(bomb == 0 ? KEY_5 : SELECT);
			assertEquals(2 - bomb, player.getBombs());
			assertFalse(RebirthCanvas.enemyBullets[0].active);
			int kills = killsAfter[bomb];
			await(() -> (Integer) canvas("killCount") == kills);
		}
		assertEquals(200, player.getScore());
		await(() -> !enemies().isEmpty() && enemies().firstElement() instanceof Gunship && !(Boolean) canvas("bombActive"));
		press(KEY_5);
		assertEquals(0, player.getBombs());
		assertFalse((Boolean) canvas("bombActive"));
		quit();
	}

	@Test
	public void d_hitsCostLivesAndTheLastOneOpensThePauseMenuWithContinue() throws Exception {
		Player2 player = newGame(0);
		fly(LEFT, player, x -> x == 0);
		Shooter enemy = new SingleShotShooter(Phone.<Image[]>canvas("enemyImages")[0], 30, 30);
		enemy.setHealth(3);
		enemy.setActive(true);
		enemy.setPosition(0, player.getY() - 10);
		enemies().addElement(enemy);
		await(() -> player.getLives() == 2);
		assertFalse(player.alive);
		await(() -> player.alive);
		assertTrue(player.getInvincibleTime() > 30);
		shootAt(player);
		Thread.sleep(500);
		assertEquals("invincible for a while", 2, player.getLives());
		await(() -> player.getLives() == 1);
		await(() -> player.alive && player.getInvincibleTime() <= 0);
		pod(new StraightBullet(Phone.<Image[]>canvas("bonusImages")[2], 16, 16), player);
		await(() -> player.getScore() >= 200);
		shootAt(player);
		await(() -> player.getLives() == 0);
		assertTrue((Boolean) canvas("pauseMenuOpen"));
		assertEquals(0, (int) canvas("pauseIndex"));
		press(SELECT);
		assertFalse((Boolean) canvas("pauseMenuOpen"));
		assertEquals(3, player.getLives());
		assertTrue("a new game's score", player.getScore() < 200);
		assertTrue(player.alive);
		quit();
	}

	@Test
	public void e_pauseMenuContinuesTurnsTheSoundAndGoesBackToTheMenuSavingTheScore() throws Exception {
		Player2 player = newGame(0);
		Image[] bonusImages = canvas("bonusImages");
		for (int i = 0; i < 5; i++) {
			pod(new StraightBullet(bonusImages[2], 16, 16), player);
		}
		await(() -> player.getScore() >= 1000);
		press(RIGHT_SOFT);
		assertTrue((Boolean) canvas("pauseMenuOpen"));
		int tick = canvas("spawnTick");
		Thread.sleep(300);
		assertEquals(tick, (int) canvas("spawnTick"));
		press(DOWN);
		press(SELECT);
		assertTrue((Boolean) canvas("soundOn"));
		assertEquals(Player.STARTED, Phone.<MidiPlayer>canvas("music").player.getState());
		press(SELECT);
		assertFalse((Boolean) canvas("soundOn"));
		press(UP);
		press(SELECT);
		assertFalse((Boolean) canvas("pauseMenuOpen"));
		await(() -> (Integer) canvas("spawnTick") > tick);
		press(RIGHT_SOFT);
		int score = player.getScore();
		quit();
		assertEquals(score, SaveData.highScores[0]);
		SaveData.open();
		SaveData.readRecords();
		SaveData.close();
		assertEquals(score, SaveData.highScores[0]);
	}
}
