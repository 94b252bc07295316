package unnamed;

import javax.microedition.lcdui.Image;

// An enemy bullet: it moves by (dx, dy) each frame until it leaves the screen.
public class Bullet extends Actor {
	public int dx, dy, frameCount, kind;

	public Bullet(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public void launch(int x, int y) {
		setPosition(x, y);
		active = true;
	}

	public void update() {
		if (active) {
			move(dx, dy);
			if (getX() + getWidth() < 0 || getX() > limitX || getY() + getHeight() < 0 || getY() > limitY) {
				active = false;
			}
		}
	}
}
