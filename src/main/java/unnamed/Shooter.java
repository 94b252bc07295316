/*
 * Abstract base for enemies that take hits and shoot. It keeps a health count that never goes
 * below zero, stores bonus and explosion types, and leaves fire to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class Shooter extends Actor{
	protected int health;
	protected int bonusType;
	protected int explosionType;
	public int animTick;
	public Shooter(Image img, int width, int height) {
		super(img, width, height);
	}

	public int getHealth() {
		return health;
	}

	public void hit() {
		// Clamped so that a hit at zero health leaves it at 0 rather than -1.
		health--;
		if(health<=0) {
			this.health = 0;
		}
	}

	public void setHealth(int newHealth) {
		if(newHealth < 0) {
			this.health = 0;
		} else {
			this.health = newHealth;
		}
	}
	
	public abstract void fire(int x, int y);

	// called each frame with the player's position
	public void track(int x, int y) {
		// Advances animTick, not tick, on every call before passing control to the subclass's
		// fire.
		animTick++;
		fire(x, y);
	}

	public int getExplosionType() {
		return explosionType;
	}

	public void setExplosionType(int type) {
		explosionType = type;
	}

	
	public int getBonusType() {
		return bonusType;
	}

	public void setBonusType(int type) {
		bonusType = type;
	}
}
