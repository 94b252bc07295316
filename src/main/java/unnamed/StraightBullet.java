package unnamed;

import javax.microedition.lcdui.Image;

// The score pod: it drifts straight down and is gone below the screen.
public class StraightBullet extends LifetimeSprite {

  public StraightBullet(Image image, int frameWidth, int frameHeight) {
    super(image, frameWidth, frameHeight);
  }

  public void update() {
    move(0, 1);
    if (getY() > 208) setActive(false);
  }
}
