package unnamed;

import javax.microedition.lcdui.Image;

// A shot of the player's plane: it flies up, and sideways by its pattern, until it leaves the screen.
public class PatternSprite extends Actor {
	private int pattern;

	public PatternSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public void launch(int x, int y) {
		setPosition(x, y);
		active = true;
	}

	// 0 straight up; 14 and 16 up and to the left, 15 and 17 up and to the right (16 and 17 wider)
	public void setPattern(int p) {
		pattern = p;
	}

	public void update() {
		if (active) {
			int dx = 0;
			switch (pattern) {
				case 14: dx = -1; break;
				case 15: dx = 1; break;
				case 16: dx = -2; break;
				case 17: dx = 2; break;
			}
			move(dx, -10);
			if (getY() + getHeight() < 0 || getX() + getWidth() < 0 || getX() > limitX) {
				active = false;
			}
		}
	}
}
