/*
 * Shooter with health 60 and bonus type 2 that fires fixed-direction patterns, not aimed ones,
 * from the shared RebirthCanvas.enemyBullets pool on a 28*level tick cycle. Each cycle gives a
 * three-bullet fan at its end and three rapid five-bullet bursts in the middle. Speed is fixed at
 * 3 for every mission; only the cycle length depends on level.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class SpreadShooter extends Shooter {

	
	public SpreadShooter(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
		
		super.setLayer(1); 
		super.setHealth(60); 
		super.setBonusType(2);
	}
	
	/**
	 * Activation places the shooter at top centre without resetting tick.
	 */
	public void setActive(boolean b) {  
		active = b; 
		if (active) setPosition(limitX / 2, 0); 
	}
	
	/**
	 * Once getY exceeds limitY the shooter is deactivated and tick stops advancing.
	 */
	public void update() {
		if (active) tick++;  
		if (getY() > limitY) setActive(false);
	}
	
	public void fire(int x, int y) {  
		//RebirthCanvas.enemyBulletImages[] == enemy bullet
		int level = 3 - RebirthCanvas.missionNumber / 2, speed = 3;
		
		// At the last position of the cycle (27 of 84, 56 or 28), three bullets fire at dy 4 with
		// dx 0, -1 and 1.
		if (tick % (28 * level) == 27) {    
			// Each loop claims the first slot whose active flag is false; if the pool is
			// exhausted, that bullet is dropped.
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active){
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight()); 	
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
				    RebirthCanvas.enemyBullets[i].dx = 0;
				    RebirthCanvas.enemyBullets[i].dy = speed + 1; 
					break;
				} 
			}
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active) { 
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
					RebirthCanvas.enemyBullets[i].dx = -1;
					RebirthCanvas.enemyBullets[i].dy = speed + 1;
				    break;
				} 
			}
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active) { 
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());   
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
					RebirthCanvas.enemyBullets[i].dx = 1;
					RebirthCanvas.enemyBullets[i].dy = speed + 1;
					break; 
				} 
			}
		}
		
		// Positions 15 to 21 fire only on an even raw tick. Every period is even, so the shots
		// always land at 16, 18 and 20, five bullets each, fifteen per cycle if the pool has room.
		if (tick % (28 * level) > 14 && tick % (28 * level) < 22) {  
			if (tick % 2 == 0) {   
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
					if (!RebirthCanvas.enemyBullets[i].active) {  
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());     
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						// dx is left as the slot holds it after launch; this code sets no new
						// sideways value for the centre bullet.
						RebirthCanvas.enemyBullets[i].dx = RebirthCanvas.enemyBullets[i].dx + 0;
						RebirthCanvas.enemyBullets[i].dy = speed + 1;
						break;
					} 
				}   
				// The remaining four bullets spread symmetrically at dy 3, with dx 1, -1, 2 and
				// -2.
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
					if (!RebirthCanvas.enemyBullets[i].active) { 
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						RebirthCanvas.enemyBullets[i].dx = 1;
						RebirthCanvas.enemyBullets[i].dy = speed;
						break;
					} 
				}  
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
					if (!RebirthCanvas.enemyBullets[i].active) {  
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						RebirthCanvas.enemyBullets[i].dx = -1; 
						RebirthCanvas.enemyBullets[i].dy = speed;
						break; 
					} 
				}
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
					if (!RebirthCanvas.enemyBullets[i].active) { 
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						RebirthCanvas.enemyBullets[i].dx =  2;
						RebirthCanvas.enemyBullets[i].dy = speed;  
						break;
					} 
				}  
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {   
					if (!RebirthCanvas.enemyBullets[i].active) { 
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight()); 	
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						RebirthCanvas.enemyBullets[i].dx = -2;
						RebirthCanvas.enemyBullets[i].dy = speed;
						break;  
					}  
				} 
			}    
		}
	} 
}
