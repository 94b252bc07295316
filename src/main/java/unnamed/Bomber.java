/*
 * A single-hit enemy on layer 1 that appears at the top centre when activated, counts ticks while
 * active, and drops one bullet from the shared enemy bullet pool when its tick reaches a value
 * that depends on the mission.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Bomber extends Shooter{

	public Bomber(Image img, int x, int y) {
		super(img, x, y);
		super.setLayer(1);
		super.setHealth(1);
	}

	public void setActive(boolean a) {
		active = a;
		if(active) {
			setPosition(limitX/2, 0);
		}
	}
	
	public void update() {
		if(active) {
			tick++;
		}
		if(getY() > limitY) {
			setActive(false);
		}
	}

	public void fire(int x, int y) {
		// Integer division: missions 0–1 give fireRate 3 (shot at tick 120, dy 3), missions 2–3
		// give 2 (tick 80, dy 4), and missions 4–5 give 1 (tick 40, dy 5).
		int fireRate = 3-RebirthCanvas.missionNumber/2;
		int bulletSpeed = 5-fireRate;
		if(tick == 40*fireRate) {
			int dx = 0;
			int dy = 1+bulletSpeed;
			for(int i = 0; i< RebirthCanvas.enemyBullets.length; i++) {
				if(!RebirthCanvas.enemyBullets[i].active) {
						RebirthCanvas.enemyBullets[i]
						.launch(
							getX()+getWidth()/2,
							getY()+getHeight()
						);
						RebirthCanvas.enemyBullets[i]
						.setImage(
							RebirthCanvas.enemyBulletImages[3], 
							RebirthCanvas.enemyBulletImages[3].getWidth(), 
							RebirthCanvas.enemyBulletImages[3].getHeight()
						);
						
						RebirthCanvas.enemyBullets[i].dx = dx;
						RebirthCanvas.enemyBullets[i].dy = dy;
						break;
				}
			}
		}
	}
}
