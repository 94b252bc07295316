/*
 * Shares one running MIDlet across methods run in name order, with paidUnlocked set so that
 * starting a game goes straight into mission 1. Each test begins with newGame and ends with quit,
 * through the pause menu, back to the main menu. The helpers drive the plane with held keys and
 * put enemies, pods and bullets straight into the canvas's vectors and arrays, which the game
 * updates on its next frame. The tests cover spawning and firing, power pods, bombs, lives and
 * continue, the pause menu with the saved score, and aimed volleys.
 */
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

import com.brinorio.client.RebirthMidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

// Jobs 10 to 12, each in a new game of mission 1, behind the activation.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionIT {
	/**
	 * MIDP key codes of the number keys equal their characters' codes: '2' is 50, '4' 52, '5' 53,
	 * '6' 54, '8' 56.
	 */
	private static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

	@BeforeClass
	public static void toMenu() throws Exception {
		startToMenu();
		RebirthCanvas.paidUnlocked = true;
	}

	private static Vector<Shooter> enemies() throws Exception {
		return canvas("enemies");
	}

	// an enemy of mission 1 that the test places
	private static Shooter enemy(int x, int y, int health) throws Exception {
		Shooter enemy = new SingleShotShooter(Phone.<Image[]>canvas("enemyImages")[0], 30, 30);
		enemy.setHealth(health);
		enemy.setActive(true);
		enemy.setPosition(x, y);
		// Added to the vector that the canvas updates, so the enemy joins the next frame.
		enemies().addElement(enemy);
		return enemy;
	}

	// hold a direction until the plane is where the test wants it
	private static void fly(int key, Player2 player, java.util.function.IntPredicate there) throws Exception {
		hold(key);
		// Only the plane's x is tested, so the key is held until the predicate accepts it.
		await(() -> there.test(player.getX()));
		release(key);
	}

	private static void pod(LifetimeSprite pod, Player2 player) throws Exception {
		pod.setActive(true);
		// Placed on the plane, the pod is picked up on the next frame it overlaps.
		pod.setPosition(player.getX(), player.getY());
		Phone.<Vector<LifetimeSprite>>canvas("bonuses").addElement(pod);
	}

	// an enemy bullet that lies on the plane
	private static void shootAt(Player2 player) {
		// Reuses the first slot of the enemy bullet pool, launched 8 pixels inside the plane with
		// no speed, so it lies there until the plane is hit.
		Bullet bullet = RebirthCanvas.enemyBullets[0];
		bullet.launch(player.getX() + 8, player.getY() + 8);
		bullet.dx = 0;
		bullet.dy = 0;
	}

	private static void quit() throws Exception {
		// A lost last life already opens the pause menu, so the right soft key is pressed only
		// when it is closed; index 2 is the quit entry.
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
		assertTrue("with its image released", screenText(RebirthMidlet.canvas, "paintLoading").contains("Loading..."));
		Stage stage = canvas("stage");
		int mapY = stage.map.getY();
		// The map scrolls down as the mission runs.
		await(() -> stage.map.getY() > mapY);
		await(() -> !enemies().isEmpty());
		Shooter first = enemies().firstElement();
		assertTrue(first instanceof SingleShotShooter);
		await(() -> (Integer) canvas("spawnTick") - first.getTick() == 29);
		// A narrow enemy moves Stage.stepSize down per tick from y 0, as Trajectory.compute gives
		// it, so after ten ticks it is ten steps down.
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
		// One kill is worth 50 points.
		assertEquals(50, player.getScore());

		fly(LEFT, player, x -> x == 0);
		// At the left edge KEY_4 leaves x at 0, since steer clamps the position.
		press(KEY_4);
		assertEquals(0, player.getX());
		press(KEY_6);
		assertTrue(player.getX() > 0);
		// The plane starts at the bottom, so KEY_8 keeps it at 208 minus its height, and KEY_2
		// moves it up.
		press(KEY_8);
		assertEquals(208 - player.getHeight(), player.getY());
		press(KEY_2);
		assertTrue(player.getY() < 208 - player.getHeight());
		fly(RIGHT, player, x -> x == 208 - player.getWidth());

		// Mission 1's later waves come one enemy at a time: a Bomber, then a Gunship, whose
		// bullets fall at 6 pixels a frame.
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
	public void b_eachPlaneFiresWiderWithThePowerThatPodsRaiseAndItsPowerShotsKill() throws Exception {
		for (int plane = 0; plane < 3; plane++) {
			Player2 player = newGame(plane);
			// A long invincibility keeps enemy hits from interrupting the power checks.
			player.setInvincibleTime(100000);
			PatternSprite[] shots = canvas("playerBullets");
			await(() -> columns(shots) > 0);
			// At power 0 the shots fly in a single column.
			assertEquals(1, columns(shots));
			Image[] bonusImages = canvas("bonusImages");
			// Each power pod raises the level by one; the fourth leaves it at 3, as changePower
			// clamps it. An empty bonuses vector shows the pod was picked up.
			for (int power : new int[] {1, 2, 3, 3}) {
				pod(new BouncingSprite(bonusImages[1], 16, 16), player);
				await(() -> Phone.<Vector<?>>canvas("bonuses").isEmpty());
				assertEquals(power, player.getPowerLevel());
			}
			// At full power the shots fly in at least seven columns.
			await(() -> columns(shots) >= 7);
			int kills = canvas("killCount"), score = player.getScore();
			await(() -> {
				int killed = (Integer) canvas("killCount") - kills;
				// The score must grow by exactly 50 per kill, so every new kill came from shots
				// and nothing else scored.
				return killed > 0 && player.getScore() == score + 50 * killed;
			});
			pod(new BouncingSprite2(bonusImages[0], 16, 16), player);
			// A bomb pod raises the bombs from 3 to 4.
			await(() -> player.getBombs() == 4);
			quit();
		}
	}

	// the places across the screen where the plane's shots fly
	private static int columns(PatternSprite[] shots) {
		// Shots in the same column share an x, so the set counts the columns.
		Set<Integer> columns = new HashSet<Integer>();
		for (PatternSprite shot : shots) {
			if (shot.active) {
				columns.add(shot.getX());
			}
		}
		return columns.size();
	}

	@Test
	public void c_bombClearsTheBulletsTakesTenHealthFromEveryEnemyAndItsSideGunsHurtWhileBombsLast() throws Exception {
		Player2 player = newGame(0);
		fly(LEFT, player, x -> x == 0);
		// The total kill count expected after the first, second and third bomb.
		int[] killsAfter = {1, 2, 4};
		Shooter[] beside = new Shooter[2];
		for (int bomb = 0; bomb < 3; bomb++) {
			// Waits for a new first enemy with 3 health and no bomb still running.
			await(() -> !enemies().isEmpty() && enemies().firstElement().getHealth() == 3 && !(Boolean) canvas("bombActive"));
			if (bomb == 0) {
				// one where the left side guns sweep, one clear of them and of the shots
				beside[0] = enemy(18, 150, 100);
				beside[1] = enemy(60, 150, 100);
			}
			shootAt(player);
			// A short invincibility keeps the bullet on the plane from costing a life before the
			// bomb clears it.
			player.setInvincibleTime(100);
			// Both KEY_5 and SELECT drop a bomb.
			press(bomb == 0 ? KEY_5 : SELECT);
			assertEquals(2 - bomb, player.getBombs());
			// A bomb clears the enemy bullets at once.
			assertFalse(RebirthCanvas.enemyBullets[0].active);
			int kills = killsAfter[bomb];
			await(() -> (Integer) canvas("killCount") == kills);
		}
		// The enemy at x 18 lost more health to the left side guns than the one at x 60.
		assertTrue(beside[0].getHealth() < beside[1].getHealth());
		// Four kills at 50 points each make 200.
		assertEquals(200, player.getScore());
		await(() -> !enemies().isEmpty() && enemies().firstElement() instanceof Gunship && !(Boolean) canvas("bombActive"));
		// With no bombs left, the key drops nothing and no bomb starts.
		press(KEY_5);
		assertEquals(0, player.getBombs());
		assertFalse((Boolean) canvas("bombActive"));
		quit();
	}

	@Test
	public void d_hitsCostLivesAndTheLastOneOpensThePauseMenuWithContinue() throws Exception {
		Player2 player = newGame(0);
		fly(LEFT, player, x -> x == 0);
		// An enemy placed just above the plane at the left edge collides with it, taking lives
		// from 3 to 2.
		enemy(0, player.getY() - 10, 3);
		await(() -> player.getLives() == 2);
		assertFalse(player.alive);
		await(() -> player.alive);
		// loseLife sets 60 frames of invincibility, so more than 30 remain just after the plane
		// revives.
		assertTrue(player.getInvincibleTime() > 30);
		shootAt(player);
		// For about ten frames at 50 ms each, the bullet lying on the plane costs no life.
		Thread.sleep(500);
		assertEquals("invincible for a while", 2, player.getLives());
		// Once invincibility runs out, the bullet still there takes the next life.
		await(() -> player.getLives() == 1);
		await(() -> player.alive && player.getInvincibleTime() <= 0);
		// A score pod brings the score to 200 or more, so the reset on continue shows.
		pod(new StraightBullet(Phone.<Image[]>canvas("bonusImages")[2], 16, 16), player);
		await(() -> player.getScore() >= 200);
		shootAt(player);
		await(() -> player.getLives() == 0);
		// The last life opens the pause menu with Continue selected at index 0.
		assertTrue((Boolean) canvas("pauseMenuOpen"));
		assertEquals(0, (int) canvas("pauseIndex"));
		press(SELECT);
		assertFalse((Boolean) canvas("pauseMenuOpen"));
		// Continue starts again with 3 lives and a new score.
		assertEquals(3, player.getLives());
		assertTrue("a new game's score", player.getScore() < 200);
		assertTrue(player.alive);
		quit();
	}

	@Test
	public void e_pauseMenuContinuesTurnsTheSoundAndGoesBackToTheMenuSavingTheScore() throws Exception {
		Player2 player = newGame(0);
		Image[] bonusImages = canvas("bonusImages");
		// Five score pods bring the score past 1000.
		for (int i = 0; i < 5; i++) {
			pod(new StraightBullet(bonusImages[2], 16, 16), player);
		}
		await(() -> player.getScore() >= 1000);
		press(RIGHT_SOFT);
		assertTrue((Boolean) canvas("pauseMenuOpen"));
		// While the pause menu is open, spawnTick does not advance.
		int tick = canvas("spawnTick");
		Thread.sleep(300);
		assertEquals(tick, (int) canvas("spawnTick"));
		// Index 1 toggles the sound: on, with the music started, then off again.
		press(DOWN);
		press(SELECT);
		assertTrue((Boolean) canvas("soundOn"));
		assertEquals(Player.STARTED, Phone.<MidiPlayer>canvas("music").player.getState());
		press(SELECT);
		assertFalse((Boolean) canvas("soundOn"));
		// UP back to Continue at index 0 closes the menu, and the game ticks again.
		press(UP);
		press(SELECT);
		assertFalse((Boolean) canvas("pauseMenuOpen"));
		await(() -> (Integer) canvas("spawnTick") > tick);
		// The pause menu is opened again here, so quit only moves down to its quit entry.
		press(RIGHT_SOFT);
		int score = player.getScore();
		quit();
		// Quitting saves the score both in SaveData.highScores and in the record store.
		assertEquals(score, SaveData.highScores[0]);
		SaveData.open();
		SaveData.readRecords();
		SaveData.close();
		assertEquals(score, SaveData.highScores[0]);

		// Sound is turned on in the options so the menu music plays; starting a game must stop it.
		open(2);
		await(() -> RebirthCanvas.menuState == 6);
		press(LEFT);
		press(RIGHT_SOFT);
		MidiPlayer menuMusic = canvas("music");
		assertEquals(Player.STARTED, menuMusic.player.getState());
		newGame(0);
		assertTrue("the menu music stops", menuMusic.player.getState() != Player.STARTED);
		quit();
	}

	@Test
	public void f_aimedVolleysFlyAtThePlaneAndOneFromRightOnItLetsTheGameGoOn() throws Exception {
		Player2 player = newGame(0);
		player.setInvincibleTime(100000);
		Image image = Phone.<Image[]>canvas("enemyImages")[0];
		for (int distance : new int[] {100, 0}) {
			// Each shooter type is tried at both distances.
			for (Shooter shooter : new Shooter[] {new AimedBurstShooter(image, 30, 30), new AimedSpreadShooter(image, 30, 30)}) {
				// one frame before its aimed volley, which comes after one step down
				int volley = shooter instanceof AimedBurstShooter ? 60 : 48;
				shooter.setHealth(1000);
				shooter.setActive(true);
				// The stepSize is taken off so that, after one step down, the shooter is exactly
				// the distance above the plane.
				shooter.setPosition(player.getX(), player.getY() - distance - Stage.stepSize);
				// The tick is set one frame before the volley, and the await lets the volley pass.
				shooter.setTick(volley - 1);
				enemies().addElement(shooter);
				await(() -> shooter.getTick() > volley);
				// At distance 0 the volley is fired from on top of the plane, and only that the
				// game goes on is checked.
				if (distance > 0) {
					int flying = 0;
					for (Bullet bullet : RebirthCanvas.enemyBullets) {
						if (bullet.active) {
							assertTrue("down at the plane", bullet.dy > 0);
							flying++;
						}
					}
					// At least three bullets fly down at the plane.
					assertTrue(flying >= 3);
				}
			}
		}
	}
}
