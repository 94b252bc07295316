package unnamed;

import javax.microedition.lcdui.Image;

public class Gunship extends Shooter{
	
	private int startY = 55;
	private int startX = 60;
	
	private int fireRate = 3 - Game.difficulty/2;

	public Gunship(Image img, int x, int y) {
		super(img, x, y);
		super.setLayer(2);
		super.setDrift(1000+fireRate*500);// difficulty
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
	
	// Spawn positions are taken from the ship itself, not from the arguments
	private void spawnBullets(int x, int y) {
		int baby = 5-fireRate;
		if(
			(tick % (80) >= 0  
			&& tick % (80)< 20
			) && tick % 4 == 0) {
			int j = 0;
			for(int i = 0; i< Game.enemyBullets.length; i++) {
				if(!((Bullet) Game.enemyBullets[i]).active) {
						
						Game.enemyBullets[i]
						.setImage(
							Game.enemyBulletImages[1],
							Game.enemyBulletImages[1].getWidth(), 
							Game.enemyBulletImages[1].getHeight()
						);
						
						j++;
						if(j == 1) {
							Game.enemyBullets[i]
							.fire(
								getX()+width/6-Game.enemyBulletImages[2].getWidth()/2,
								getY()+getHeight()/2
							);
							
							Game.enemyBullets[i].drift = 0;
							Game.enemyBullets[i].speed = 6;
						}else if(j == 2) {
							Game.enemyBullets[i]
							.fire(
								getX()+width-width/6-Game.enemyBulletImages[2].getWidth()/2,
								getY()+getHeight()/2
							);
							Game.enemyBullets[i].drift = 0;
							Game.enemyBullets[i].speed = 6;
						}
				}
				if(j == 2){
					break;
				}
			}
		}
		if(tick == 40*fireRate) {
			for(int i = 0; i< Game.enemyBullets.length; i++) {
				if(!((Bullet) Game.enemyBullets[i]).active) {
							Game.enemyBullets[i]
							.fire(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							Game.enemyBullets[i]
							.setImage(
								Game.enemyBulletImages[4], 
								Game.enemyBulletImages[4].getWidth(), 
								Game.enemyBulletImages[4].getHeight()
							);
							
							Game.enemyBullets[i].drift = 0;
							Game.enemyBullets[i].speed = baby;
							break;
				}
			}
		}
		if(tick% (36*fireRate) == 35) {
			int i = 0;
			while(i < Game.enemyBullets.length) {
				
				if(!((Bullet) Game.enemyBullets[i]).active) {
					Game.enemyBullets[i]
							.fire(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							Game.enemyBullets[i]
							.setImage(
								Game.enemyBulletImages[0], 
								Game.enemyBulletImages[0].getWidth(), 
								Game.enemyBulletImages[0].getHeight()
							);
							
							Game.enemyBullets[i].drift = 0;
							Game.enemyBullets[i].speed = 1+baby;
					break;
				}
				i++;
			}
			i = 0;
			while(i < Game.enemyBullets.length) {
				
				if(!((Bullet) Game.enemyBullets[i]).active) {
					Game.enemyBullets[i]
							.fire(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							Game.enemyBullets[i]
							.setImage(
								Game.enemyBulletImages[0], 
								Game.enemyBulletImages[0].getWidth(), 
								Game.enemyBulletImages[0].getHeight()
							);
							
							Game.enemyBullets[i].drift = 1;
							Game.enemyBullets[i].speed = baby;
					break;
				}
				i++;
			}
			for(i = 0; i < Game.enemyBullets.length; i++) {
				
				if(!((Bullet) Game.enemyBullets[i]).active) {
					Game.enemyBullets[i]
							.fire(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							Game.enemyBullets[i]
							.setImage(
								Game.enemyBulletImages[0], 
								Game.enemyBulletImages[0].getWidth(), 
								Game.enemyBulletImages[0].getHeight()
							);
							
							Game.enemyBullets[i].drift = -1;
							Game.enemyBullets[i].speed = baby;
					break;
				}
			}
		}
		if(
			(tick % (60*fireRate) >= 40 
			&& tick % (60*fireRate)<= 50
			)) {
			int j = 0;
			if(tick %2 ==0) {
				for(int i = 0; i< Game.enemyBullets.length; i++) {
					if(!((Bullet) Game.enemyBullets[i]).active) {
							
							j++;
							if(j == 1) {
								Game.enemyBullets[i]
								.setImage(
									Game.enemyBulletImages[4], 
									Game.enemyBulletImages[4].getWidth(), 
									Game.enemyBulletImages[4].getHeight()
								);
								
								Game.enemyBullets[i]
								.fire(
									getX()+4,
									getY()+27
								);
								Game.enemyBullets[i].drift = 0;
								Game.enemyBullets[i].speed = baby;
							}else if(j == 2) {
								Game.enemyBullets[i]
								.setImage(
									Game.enemyBulletImages[4], 
									Game.enemyBulletImages[4].getWidth(), 
									Game.enemyBulletImages[4].getHeight()
								);
								Game.enemyBullets[i]
								.fire(
									getX()+getWidth()-4,
									getY()+27
								);
								Game.enemyBullets[i].drift = 0;
								Game.enemyBullets[i].speed = baby;
							}
					}
					if(j == 2){
						break;
					}
				}
			}
		}
	}
}
