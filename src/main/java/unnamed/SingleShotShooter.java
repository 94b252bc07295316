/*
 * One-hit shooter (layer 1, health 1) that fires at most one straight-down bullet, using
 * enemyBulletImages[4], when its tick count reaches 30*level.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class SingleShotShooter extends Shooter { 

	public SingleShotShooter(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
		
		super.setLayer(1); 
		super.setHealth(1); 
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
		int level = 3 - RebirthCanvas.missionNumber / 2, speed = 5 - level;
	 
		// Testing equality rather than modulo makes this a single shot, fired at tick 90, 60 or 30
		// for levels 3, 2 and 1, with dy = speed + 1 = 3, 4 or 5.
		if (tick == 30 * level) { 
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {  
				if (!RebirthCanvas.enemyBullets[i].active){
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2 , getY() + getHeight());    
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[4], RebirthCanvas.enemyBulletImages[4].getWidth(), RebirthCanvas.enemyBulletImages[4].getHeight());
					RebirthCanvas.enemyBullets[i].dx = 0;
					RebirthCanvas.enemyBullets[i].dy = speed + 1;
					break;  
				} 
			} 
			return;
		}
	}
}
