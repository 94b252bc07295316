package unnamed;

import javax.microedition.lcdui.Image;

public abstract class Shooter extends Actor{
	protected int drift;
	protected int speed;
	public Shooter(Image img, int width, int height) {
		super(img, width, height);
	}

	public int getDrift() {
		return drift;
	}

	public void decayDrift() {
		drift--;
		if(drift<=0) {
			this.drift = 0;
		}
	}

	public void setDrift(int newDrift) {
		if(newDrift < 0) {
			this.drift = 0;
		} else {
			this.drift = newDrift;
		}
	}
	
	public abstract void fire(int x, int y);

	
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int value) {
		speed = value;
	}
}
