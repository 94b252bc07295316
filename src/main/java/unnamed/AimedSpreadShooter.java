/*
 * Enemy shooter that fires only bullets aimed at the point given to fire, on a 36*level tick
 * cycle, with the same setActive and update lifecycle as the other shooters. Each cycle gives
 * three single aimed shots late in the cycle and one three-bullet fan. Bullets take the first
 * inactive slots of RebirthCanvas.enemyBullets.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AimedSpreadShooter extends Shooter { 

	public AimedSpreadShooter(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}


	/**
	 * Reactivation keeps the old tick, so the cycle resumes where it stopped rather than from
	 * zero.
	 */
	public void setActive(boolean b) {
		active = b;
		if (active) setPosition(limitX / 2, 0); 
	}
	
	public void update() {
		if (active) tick++;    
		if (getY() > limitY) setActive(false);
	}
	
	public void fire(int x, int y) {   
		//RebirthCanvas.enemyBulletImages[] == enemy bullet
		int level = 3 - RebirthCanvas.missionNumber / 2, speed = 5 - level;
		// Distance is measured from getX and getY, the top-left corner, while bullets launch from
		// the bottom centre; the minimum of 1 keeps the divisions defined.
		int distance = Math.max(1, (int) Math.sqrt((x - getX()) * (x - getX()) + (y - getY()) * (y - getY())));
		
		// Positions 27 to 34, taken only when tick is divisible by 3, give shots at 27, 30 and 33
		// in each cycle.
		if (tick % (36 * level) > 26 && tick % (36 * level) <= 34) { 
			if (tick % 3 == 0) { 
				// Each loop claims the first slot whose active flag is false at that moment; with
				// no free slot, that bullet is dropped.
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
					if (!RebirthCanvas.enemyBullets[i].active) { 
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						RebirthCanvas.enemyBullets[i].dx = speed * (x - getX()) / distance;
						RebirthCanvas.enemyBullets[i].dy = speed * (y - getY()) / distance;
						break;
					} 
				} 
			}     
		}
		
		// The fan fires at position 48, 32 or 16 for levels 3, 2 and 1. At level 2, position 32
		// falls in the window above, but 32 is not a multiple of 3, so the two patterns never fire
		// on the same tick.
		if (tick % (36 * level) == 16 * level) {    
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active){
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());   
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
					RebirthCanvas.enemyBullets[i].dx = speed * (x - getX()) / distance;
					RebirthCanvas.enemyBullets[i].dy = speed * (y - getY()) / distance;
					break;
				}
			}
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active) { 
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
					RebirthCanvas.enemyBullets[i].dx = 1 + speed * (x - getX()) / distance;
					RebirthCanvas.enemyBullets[i].dy = -1 + speed * (y - getY()) / distance;
					break; 
				} 
			}
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active) { 
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
					RebirthCanvas.enemyBullets[i].dx = -1 + speed * (x - getX()) / distance;
					RebirthCanvas.enemyBullets[i].dy = -1 + speed * (y - getY()) / distance;
					break;  
				}
			}
			return;
		}
	}
}
