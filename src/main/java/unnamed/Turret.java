/*
 * A layer-2 enemy that fires only the twin straight shot that Gunship also uses, with a third of
 * Gunship's health. Its fireRate is fixed from the mission number at construction and affects only
 * its health here.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Turret extends Shooter{

	private int fireRate = 3 - RebirthCanvas.missionNumber/2;

	public Turret(Image img, int x, int y) {
		super(img, x, y);
		super.setLayer(2);
		// Integer division: mission 1 gives 2500/3 = 833, and missions 4–5 give 500.
		super.setHealth((1000+fireRate*500)/3);// difficulty
	}
	
	public void update() {
		if(active) {
		}
		else {
			
		}
		if(getY() > limitY) {
			setActive(false);
		}
		if(active) {
			
		}
	}

	public void fire(int x, int y) {
		
		spawnBullets(x, y);
	}
	
	// Spawn positions are taken from the turret itself, not from the arguments
	private void spawnBullets(int x, int y) {
		// Fires on ticks 0, 4, 8, 12 and 16 of each 80. Each volley uses the first two inactive
		// pool bullets, and both move straight down at 6.
		if(
			(tick % (80) >= 0  
			&& tick % (80)< 20
			) && tick % 4 == 0) {
			int j = 0;
			for(int i = 0; i< RebirthCanvas.enemyBullets.length; i++) {
				if(!RebirthCanvas.enemyBullets[i].active) {
						
					RebirthCanvas.enemyBullets[i]
					.setImage(
						RebirthCanvas.enemyBulletImages[1],
						RebirthCanvas.enemyBulletImages[1].getWidth(), 
						RebirthCanvas.enemyBulletImages[1].getHeight()
					);
						
					j++;
					if(j == 1) {
						RebirthCanvas.enemyBullets[i]
						.launch(
							getX()+width/6-RebirthCanvas.enemyBulletImages[1].getWidth()/2,
							getY()+getHeight()/2
						);
							
						RebirthCanvas.enemyBullets[i].dx = 0;
						RebirthCanvas.enemyBullets[i].dy = 6;
					}else if(j == 2) {
						RebirthCanvas.enemyBullets[i]
						.launch(
							getX()+width-width/6-RebirthCanvas.enemyBulletImages[1].getWidth()/2,
							getY()+getHeight()/2
						);
						RebirthCanvas.enemyBullets[i].dx = 0;
						RebirthCanvas.enemyBullets[i].dy = 6;
					}
				}
				if(j == 2){
					break;
				}
			}
		}
	}
}
