/*
 * A heavy enemy on layer 2 whose health and fire timing scale with the mission number read when it
 * is constructed. Each fire call runs spawnBullets, which checks the tick against four independent
 * schedules: twin fast shots from both sides, a single shot at one exact tick, a three-way spread,
 * and a paired burst near the hull edges. Every shot takes inactive bullets from the front of
 * RebirthCanvas.enemyBullets, so when the pool runs short a pattern emits fewer bullets.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Gunship extends Shooter{
	
	private int startY = 55;
	private int startX = 60;
	
	/**
	 * Fixed at construction: 3 for missions 0–1, 2 for 2–3, 1 for 4–5. Lower values give shorter
	 * cycles and faster bullets.
	 */
	private int fireRate = 3 - RebirthCanvas.missionNumber/2;

	public Gunship(Image img, int x, int y) {
		super(img, x, y);
		super.setLayer(2);
		// Mission 1 gives 1000+3*500 = 2500 hits, and missions 4–5 give 1500.
		super.setHealth(1000+fireRate*500);// difficulty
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
		int bulletSpeed = 5-fireRate;
		// The first test is always true for non-negative ticks, so this fires on ticks 0, 4, 8, 12
		// and 16 of every 80, five pairs per cycle.
		if(
			(tick % (80) >= 0  
			&& tick % (80)< 20
			) && tick % 4 == 0) {
			int j = 0;
			for(int i = 0; i< RebirthCanvas.enemyBullets.length; i++) {
				// j counts the inactive bullets seen. Each one gets the image, the first two are
				// launched from points a sixth of the width in from either side, and the loop
				// stops after the second.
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
		// This matches only once, for example at tick 120 when fireRate is 3, because the tick is
		// compared for equality rather than by remainder.
		if(tick == 40*fireRate) {
			for(int i = 0; i< RebirthCanvas.enemyBullets.length; i++) {
				if(!RebirthCanvas.enemyBullets[i].active) {
							RebirthCanvas.enemyBullets[i]
							.launch(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							RebirthCanvas.enemyBullets[i]
							.setImage(
								RebirthCanvas.enemyBulletImages[4], 
								RebirthCanvas.enemyBulletImages[4].getWidth(), 
								RebirthCanvas.enemyBulletImages[4].getHeight()
							);
							
							RebirthCanvas.enemyBullets[i].dx = 0;
							RebirthCanvas.enemyBullets[i].dy = bulletSpeed;
							break;
				}
			}
		}
		// A three-way spread fires every 36*fireRate ticks, for example on ticks 35, 143 and 251
		// when fireRate is 3. The centre bullet gets a dy one higher than the diagonal ones.
		if(tick% (36*fireRate) == 35) {
			int i = 0;
			while(i < RebirthCanvas.enemyBullets.length) {
				
				if(!RebirthCanvas.enemyBullets[i].active) {
					RebirthCanvas.enemyBullets[i]
							.launch(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							RebirthCanvas.enemyBullets[i]
							.setImage(
								RebirthCanvas.enemyBulletImages[0], 
								RebirthCanvas.enemyBulletImages[0].getWidth(), 
								RebirthCanvas.enemyBulletImages[0].getHeight()
							);
							
							RebirthCanvas.enemyBullets[i].dx = 0;
							RebirthCanvas.enemyBullets[i].dy = 1+bulletSpeed;
					break;
				}
				i++;
			}
			i = 0;
			while(i < RebirthCanvas.enemyBullets.length) {
				
				if(!RebirthCanvas.enemyBullets[i].active) {
					RebirthCanvas.enemyBullets[i]
							.launch(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							RebirthCanvas.enemyBullets[i]
							.setImage(
								RebirthCanvas.enemyBulletImages[0], 
								RebirthCanvas.enemyBulletImages[0].getWidth(), 
								RebirthCanvas.enemyBulletImages[0].getHeight()
							);
							
							RebirthCanvas.enemyBullets[i].dx = 1;
							RebirthCanvas.enemyBullets[i].dy = bulletSpeed;
					break;
				}
				i++;
			}
			for(i = 0; i < RebirthCanvas.enemyBullets.length; i++) {
				
				if(!RebirthCanvas.enemyBullets[i].active) {
					RebirthCanvas.enemyBullets[i]
							.launch(
								getX()+getWidth()/2,
								getY()+getHeight()
							);
							RebirthCanvas.enemyBullets[i]
							.setImage(
								RebirthCanvas.enemyBulletImages[0], 
								RebirthCanvas.enemyBulletImages[0].getWidth(), 
								RebirthCanvas.enemyBulletImages[0].getHeight()
							);
							
							RebirthCanvas.enemyBullets[i].dx = -1;
							RebirthCanvas.enemyBullets[i].dy = bulletSpeed;
					break;
				}
			}
		}
		// This is an inclusive window of 40 to 50 within each 60*fireRate ticks. Combined with the
		// even-tick test below, it gives six pairs per cycle, on ticks 40, 42, 44, 46, 48 and 50.
		if(
			(tick % (60*fireRate) >= 40 
			&& tick % (60*fireRate)<= 50
			)) {
			int j = 0;
			if(tick %2 ==0) {
				for(int i = 0; i< RebirthCanvas.enemyBullets.length; i++) {
					if(!RebirthCanvas.enemyBullets[i].active) {
							
							j++;
							if(j == 1) {
								RebirthCanvas.enemyBullets[i]
								.setImage(
									RebirthCanvas.enemyBulletImages[4], 
									RebirthCanvas.enemyBulletImages[4].getWidth(), 
									RebirthCanvas.enemyBulletImages[4].getHeight()
								);
								
								// The offsets are fixed: 4 pixels in from the left edge and 27
								// down from the top. The second shot mirrors this from the right
								// edge.
								RebirthCanvas.enemyBullets[i]
								.launch(
									getX()+4,
									getY()+27
								);
								RebirthCanvas.enemyBullets[i].dx = 0;
								RebirthCanvas.enemyBullets[i].dy = bulletSpeed;
							}else if(j == 2) {
								RebirthCanvas.enemyBullets[i]
								.setImage(
									RebirthCanvas.enemyBulletImages[4], 
									RebirthCanvas.enemyBulletImages[4].getWidth(), 
									RebirthCanvas.enemyBulletImages[4].getHeight()
								);
								RebirthCanvas.enemyBullets[i]
								.launch(
									getX()+getWidth()-4,
									getY()+27
								);
								RebirthCanvas.enemyBullets[i].dx = 0;
								RebirthCanvas.enemyBullets[i].dy = bulletSpeed;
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
