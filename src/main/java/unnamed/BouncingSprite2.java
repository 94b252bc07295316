/*
 * Each update moves the sprite two pixels per axis and flips direction when it reaches the edge of
 * a 208 by 208 area, so it bounces.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BouncingSprite2 extends LifetimeSprite {
  private int velocityX = 2;
  private int velocityY = 2;

  public BouncingSprite2(Image image, int frameWidth, int frameHeight) {
    super(image, frameWidth, frameHeight);
  }
  
  public void update() {
	  if (getX() <= 0) velocityX = 2;   
	  if (getY() <= 0) velocityY = 2;
	  // Assigning fixed signs rather than negating keeps the sprite from oscillating past an edge;
	  // with width 16 it turns back at x 192.
	  if (getX() >= 208 - getWidth()) velocityX = -2;
	  if (getY() >= 208 - getHeight()) velocityY = -2;   
      move(velocityX , velocityY);
  } 
}
