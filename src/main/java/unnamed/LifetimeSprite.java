package unnamed;

import javax.microedition.lcdui.Image;

// The base of the pods an enemy leaves behind; RebirthCanvas counts their lifetime.
public abstract class LifetimeSprite extends Actor {
	/**
	 * Starts at 0; this class only stores the value and never changes it itself.
	 */
	private int lifetime;

	public LifetimeSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public int getLifetime() {
		return lifetime;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}
}
