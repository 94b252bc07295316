package unnamed;

import javax.microedition.lcdui.Image;

// The power pod: it bounces around the screen like the bomb pod.
public class BouncingSprite extends LifetimeSprite {
  private int velocityX = -2;
  private int velocityY = 2;

  public BouncingSprite(Image image, int frameWidth, int frameHeight) {
    super(image, frameWidth, frameHeight);
  }

  public void update() {
    if (getX() <= 0 || getX() >= 208 - getWidth()) velocityX = getX() <= 0 ? 2 : -2;
    if (getY() <= 0 || getY() >= 208 - getHeight()) velocityY = getY() <= 0 ? 2 : -2;
    move(velocityX, velocityY);
  }
}
