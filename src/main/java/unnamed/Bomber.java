package unnamed;

import javax.microedition.lcdui.Image;

public class Bomber extends Shooter{

	public Bomber(Image img, int x, int y) {
		super(img, x, y);
		super.setLayer(1);
		super.setDrift(1);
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
		int fR = 3-Game.difficulty/2;
		int baby = 5-fR;
		if(tick == 40*fR) {
			int dx = 0;
			int dy = 1+baby;
			for(int i = 0; i< Game.enemyBullets.length; i++) {
				if(!((Bullet) Game.enemyBullets[i]).active) {
						Game.enemyBullets[i]
						.fire(
							getX()+getWidth()/2,
							getY()+getHeight()
						);
						Game.enemyBullets[i]
						.setImage(
							Game.enemyBulletImages[3], 
							Game.enemyBulletImages[3].getWidth(), 
							Game.enemyBulletImages[3].getHeight()
						);
						
						Game.enemyBullets[i].drift = dx;
						Game.enemyBullets[i].speed = dy;
						break;
				}
			}
		}
	}
}
