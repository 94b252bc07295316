/*
 * Sturdier shooter (layer 2, health 60, bonus type 2) that releases a stream of straight-down
 * bullets from the shared pool once per 28*level tick cycle, as long as fire is called each frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class DelayedShooter extends Shooter {

	public DelayedShooter(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight); 
		
		super.setLayer(2); 
		super.setHealth(60); 
		super.setBonusType(2);
	}
	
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
		int level = 3 - RebirthCanvas.missionNumber / 2;
		int acceleratedSpeed = 6 - level;
		
		// Fires when the raw tick is a multiple of 3. At level 3 the 84-tick period fixes the
		// shots at 18, 21, 24 and 27, while the 56- and 28-tick periods shift the set each cycle,
		// giving three or four shots.
		if (tick % (28 * level) > 16 && tick % (28 * level) <= 27) {  
			if (tick % 3 == 0) {     
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
					if (!RebirthCanvas.enemyBullets[i].active) {  
						RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());      
						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(), RebirthCanvas.enemyBulletImages[0].getHeight());
						RebirthCanvas.enemyBullets[i].dx = 0;
						// dy is 7 - level: 4, 5 or 6 for levels 3, 2 and 1.
						RebirthCanvas.enemyBullets[i].dy = acceleratedSpeed + 1; 
						break;
					} 
				} 
			}    
		}          
	}
}
