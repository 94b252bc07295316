/*
 * Keeps the player plane's position and counters: score, lives, bombs, a power level held in 0..3,
 * and an invincibility time that loseLife sets to 60. The plane moves only through steer, since
 * update does nothing. resetForNewGame restores the counters and then calls resetForMission, which
 * revives the plane at the bottom centre.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// The player's plane.
public class Player2 extends Actor {
	public boolean alive;
	private int planeType, score, lives, bombs, powerLevel, invincibleTime;

	public Player2(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public void update() {
	}

	// one step in a Canvas direction (UP, LEFT, RIGHT, DOWN); the plane stays inside the screen
	public void steer(int direction) {
		int x = getX(), y = getY();
		switch (direction) {
			case Canvas.UP: y -= 4; break;
			case Canvas.LEFT: x -= 4; break;
			case Canvas.RIGHT: x += 4; break;
			case Canvas.DOWN: y += 4; break;
		}
		// Each axis is clamped to 0..limit minus size: with limitX 208 and a width of 24, x 186
		// after a step right becomes 184. A direction not in the switch only re-clamps the current
		// place.
		setPosition(Math.max(0, Math.min(x, limitX - getWidth())), Math.max(0, Math.min(y, limitY - getHeight())));
	}

	public void loseLife() {
		lives--;
		invincibleTime = 60;
	}

	public void changeBombs(boolean up) {
		bombs += up ? 1 : -1;
	}

	public void changePower(boolean up) {
		// Steps by one within 0..3: up from 3 gives min(3, 4) = 3, down from 0 gives max(0, -1) =
		// 0.
		powerLevel = Math.max(0, Math.min(3, powerLevel + (up ? 1 : -1)));
	}

	// the explosion the plane leaves
	public int getType() {
		return 1;
	}

	public void resetForMission() {
		alive = true;
		setPosition((limitX - getWidth()) / 2, limitY - getHeight());
	}

	public void resetForNewGame() {
		score = 0;
		lives = 3;
		bombs = 3;
		powerLevel = 0;
		resetForMission();
	}

	public void addScore(int points) {
		score += points;
	}

	public int getScore() {
		return score;
	}

	public int getLives() {
		return lives;
	}

	public int getBombs() {
		return bombs;
	}

	public int getPowerLevel() {
		return powerLevel;
	}

	public int getPlaneType() {
		return planeType;
	}

	public void setPlaneType(int type) {
		planeType = type;
	}

	public int getInvincibleTime() {
		return invincibleTime;
	}

	public void setInvincibleTime(int time) {
		invincibleTime = time;
	}

	public void setAlive(boolean a) {
		alive = a;
	}
}
