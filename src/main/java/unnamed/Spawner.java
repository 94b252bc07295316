/*
 * A Shooter whose update does nothing; its firing is driven by fire, which runs four timed bullet
 * patterns based on the inherited tick and the field difficulty. Each pattern takes free slots
 * from the shared RebirthCanvas.enemyBullets pool and sets their image, start point and per-step
 * dx/dy. When no slot is inactive, that shot is skipped.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Spawner extends Shooter {

	public Spawner(Image image, int x, int y) {

		super(image, x, y);

		super.setLayer(2);
		// Field initializers run before this line, so difficulty is already set; at difficulty 2
		// health is 2000.
		super.setHealth(1000 + difficulty * 500);
	}

	public void update() {
	}

	public void fire(int x, int y) {

		spawnBullets(x, y);
	}

	private void spawnBullets(int x, int y) {

		// A lower difficulty value gives faster bullets: difficulty 2 gives dy 3, difficulty 3
		// gives dy 2.
		int bulletSpeedY = 5 - difficulty;

		// 左右机炮子弹发射
		if ((tick % 80) >= 0 && (tick % 80) < 20) {
			// Fires on ticks 0, 4, 8, 12 and 16 of every 80-tick cycle, five paired shots in all.
			if (tick % 4 == 0) {
				int count = 0;
				for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {

					Bullet eb = RebirthCanvas.enemyBullets[i];

					if (eb.active == false) {

						RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[1], RebirthCanvas.enemyBulletImages[1].getWidth(),
								RebirthCanvas.enemyBulletImages[1].getHeight());

						count += 1;
						// The first free slot gets the left gun, at one sixth of the width, and
						// the second gets the right gun; with only one free slot, only the left
						// gun fires.
						if (count == 1) {

							RebirthCanvas.enemyBullets[i].launch(getX() + width / 6 - RebirthCanvas.enemyBulletImages[1].getWidth() / 2, getY()
									+ getHeight() / 2);
							RebirthCanvas.enemyBullets[i].dx = 0;
							RebirthCanvas.enemyBullets[i].dy = 6;

						} else if (count == 2) {

							RebirthCanvas.enemyBullets[i].launch(getX() + width - width / 6 - RebirthCanvas.enemyBulletImages[1].getWidth() / 2, getY()
									+ getHeight() / 2);
							RebirthCanvas.enemyBullets[i].dx = 0;
							RebirthCanvas.enemyBullets[i].dy = 6;
						}

					}

					if (count == 2) {
						break;
					}
				}

			}
		}

		// 散弹机关炮的子弹发射
		if (tick == 40 * difficulty) {

			// Fires only on the tick that equals 40 times difficulty, for example 80 at difficulty
			// 2.
			for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {

				Bullet eb = RebirthCanvas.enemyBullets[i];
				if (eb.active == false) {

					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() / 2, getY() + getHeight());
					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[4], RebirthCanvas.enemyBulletImages[4].getWidth(),
							RebirthCanvas.enemyBulletImages[4].getHeight());
					RebirthCanvas.enemyBullets[i].dx = 0;
					RebirthCanvas.enemyBullets[i].dy = bulletSpeedY;

					break;
				}
			}

		}

		// 炮弹
		if ((tick % (36 * difficulty)) == 35) {
			// 炮弹  
			int index = 0;
			// Three scans each restart at index 0 and take the first inactive slot, one each for
			// the straight, right-drifting and left-drifting shells. The straight shell falls one
			// step faster. At difficulty 2 this fires when tick % 72 is 35.
			while (index < RebirthCanvas.enemyBullets.length) {

				Bullet eb = RebirthCanvas.enemyBullets[index];

				if (eb.active) {
					++index;

					continue;
				}

				RebirthCanvas.enemyBullets[index].launch(getX() + getWidth() / 2, getY() + getHeight());
				RebirthCanvas.enemyBullets[index].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(),
						RebirthCanvas.enemyBulletImages[0].getHeight());
				RebirthCanvas.enemyBullets[index].dx = 0;
				RebirthCanvas.enemyBullets[index].dy = bulletSpeedY + 1;
				break;
			}

			// 向右的炮弹
			index = 0;
			while (index < RebirthCanvas.enemyBullets.length) {

				Bullet eb = RebirthCanvas.enemyBullets[index];

				if (eb.active) {
					++index;

					continue;
				}

				RebirthCanvas.enemyBullets[index].launch(getX() + getWidth() / 2, getY() + getHeight());
				RebirthCanvas.enemyBullets[index].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(),
						RebirthCanvas.enemyBulletImages[0].getHeight());
				RebirthCanvas.enemyBullets[index].dx = 1;
				RebirthCanvas.enemyBullets[index].dy = bulletSpeedY;
				break;
			}

			// 向左的炮弹
			for (int k = 0; k < RebirthCanvas.enemyBullets.length; k++) {

				Bullet eb = RebirthCanvas.enemyBullets[k];

				if (eb.active == false) {

					RebirthCanvas.enemyBullets[k].launch(getX() + getWidth() / 2, getY() + getHeight());
					RebirthCanvas.enemyBullets[k].setImage(RebirthCanvas.enemyBulletImages[0], RebirthCanvas.enemyBulletImages[0].getWidth(),
							RebirthCanvas.enemyBulletImages[0].getHeight());
					RebirthCanvas.enemyBullets[k].dx = -1;
					RebirthCanvas.enemyBullets[k].dy = bulletSpeedY;
					break;
				}
			}

		}

		// Fang bullets are only fired in the window 40..50 of each 60*difficulty cycle; at
		// difficulty 2 that is tick % 120 from 40 to 50.
		if (tick % (60 * difficulty) < 40 || tick % (60 * difficulty) > 50) {
			return;
		}

		// 敌机的两颗小牙，变形的子弹
		if (tick % 2 != 0) {
			// Limiting to even ticks gives six pairs per window: 40, 42, 44, 46, 48 and 50.
			return;
		}

		int count = 0;
		for (int i = 0; i < RebirthCanvas.enemyBullets.length; i++) {

			Bullet eb = RebirthCanvas.enemyBullets[i];

			if (eb.active == false) {

				count += 1;
				if (count == 1) {

					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[4], RebirthCanvas.enemyBulletImages[4].getWidth(),
							RebirthCanvas.enemyBulletImages[4].getHeight());
					RebirthCanvas.enemyBullets[i].launch(getX() + 4, getY() + 27);
					RebirthCanvas.enemyBullets[i].dx = 0;
					RebirthCanvas.enemyBullets[i].dy = bulletSpeedY;

				} else if (count == 2) {

					RebirthCanvas.enemyBullets[i].setImage(RebirthCanvas.enemyBulletImages[4], RebirthCanvas.enemyBulletImages[4].getWidth(),
							RebirthCanvas.enemyBulletImages[4].getHeight());
					RebirthCanvas.enemyBullets[i].launch(getX() + getWidth() - 4, getY() + 27);
					RebirthCanvas.enemyBullets[i].dx = 0;
					RebirthCanvas.enemyBullets[i].dy = bulletSpeedY;
				}

			}

			if (count == 2) {
				break;
			}
		}

	}

	/**
	 * Uses integer division: missions 0 and 1 give 3, missions 2 and 3 give 2. It is computed
	 * once, when the object is built.
	 */
	private int difficulty = 3 - RebirthCanvas.missionNumber / 2;

}
