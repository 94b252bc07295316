/*
 * Runs a whole vertical shooter on one 208 by 208 canvas driven by its own thread: run() calls
 * updateScreen() and then repaints once per frame, and screenState picks both the update handler
 * and the paint handler (100 splash, 101 sound prompt, 107 intro movie, 110 main menu, 102
 * sub-menus chosen by menuState, 103 loading, 104 play, 105 result, 106 ending). keyPressed routes
 * keys through the same screenState value. During play, updateMission spawns enemies from
 * LevelLoader.levelTable by tick, fireBullets launches shots from a fixed pool, and
 * updateCollisions moves everything and settles hits, lives, bombs and boss defeat. Each stage of
 * the flow loads its own images and drops them through the release methods before the next stage
 * loads. Scores, best grade and unlock progress are kept through SaveData records.
 */
package unnamed;

import com.brinorio.client.RebirthMidlet;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class RebirthCanvas extends Canvas implements Runnable
{
	/**
	 * Added to every position by drawFrame only; nothing here changes them from 0.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	private Image logoImage = null, audioImage = null;
	private Image[] movieImages = null, helpTitleImages = null, planeImages = null, extraImages = null;
	/**
	 * Filled by loadCommonResources; index 2 holds the same image as index 1. Public and static,
	 * so it is reachable without this instance.
	 */
	public static Image[] bulletExplosionImages = null;
	private Image menuBackground;
	private Image[] menuImages = null, jietuImages = null;
	private Image commanderImage, dialogIcon, playerImage, bulletImage;
	public static Image staticImages;
	private Image loadingImage;
	private Image[] bonusImages;
	/**
	 * Six images per mission, loaded by loadMissionResources; every pooled enemy bullet is built
	 * from index 0.
	 */
	public static Image[] enemyBulletImages;
	private Image[] enemyImages;
	private Image triangleImage, bootImage, triangleIcon;

	private int menuHighlight = 0;

	private Player2 player;
	/**
	 * Pool of 100 built in loadCommonResources. fireBullets reuses any inactive slot, so once all
	 * are in flight a volley fires fewer shots.
	 */
	private PatternSprite[] playerBullets;
	/**
	 * Pool of 150 per mission; resetMission and bombs turn slots off, and paintEnemyBullets
	 * animates and retires the animated kinds.
	 */
	public static Bullet[] enemyBullets;
	/**
	 * Twelve Explosion objects in two columns of six, used both as the bomb animation and as the
	 * bomb hit area in updateCollisions.
	 */
	private Explosion[] sideGuns;
	private Explosion currentEffect;
	private Stage stage;
	private Point tmpPoint;

	/**
	 * One offset per movie layer and per scrolling menu layer; each Point is moved in place every
	 * frame.
	 */
	private Point[] movieOffsets, menuOffsets;

	private MidiPlayer music;

	/**
	 * Per-mission live lists, recreated by loadMissionResources and dropped by
	 * releaseGameResources.
	 */
	private Vector bonuses, enemies, explosions, enemyBulletEffects;

	/**
	 * Chooses the sub-screen while screenState is 102: 1 plane select, 2 SMS text, 3 send in
	 * progress (handled by updateUnlock), 4 send result, 5 high score, 6 options, 7 help.
	 */
	public static byte menuState = -1;
	/**
	 * Set to 100 by the constructor; each handler switches it, and updateScreen, paint and
	 * keyPressed all branch on it.
	 */
	public static byte screenState = -1;

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * Counted up once per frame by run(); paintMainMenu clamps it to 13 to slide the sign in, and
	 * screens that open the menu reset it to 0.
	 */
	int stateTimer = 0;

	/**
	 * Key help lines for page 0 of paintHelp.
	 */
	private static final String[] helpLines =
	{
			"\"5\"键投放炸弹",
			"\"上\"键或\"2\"键上移",
			"\"下\"键或\"8\"键下移",
			"\"左\"键或\"4\"键左移",
			"\"右\"键或\"6\"键右移",
			"\"右软\"键返回上级菜单"
	};

	/**
	 * Drawn by page 1 of paintHelp: entries come in condition and reward pairs beside icons 4 to
	 * 6, and the last line stands alone beside icon 7.
	 */
	private static final String[] bonusTexts = 
	{
		"BOSS战前无击杀0伤亡",
		"奖励10000积分",
		"全部击杀敌人且0伤亡",
		"奖励5000积分",
		"全部击杀敌人",
		"奖励3000积分",
		"无奖励积分"
	};

	private static final String[] emptyStrings = new String[0];

	/**
	 * Shown five rows at a time by paintSmsInfo, where rows past index 8 are red.
	 * paintUnlockResult reuses entries 9 to 11 and 14 to 18.
	 */
	private static final String[] smsLines =
		{
			"《雷电战机2012-重生》",
			"逼真、写实的场景",
			"绚丽震撼的特效",
			"精彩刺激的关卡",
			"简便易上手的操作",
			"极富挑战性和游戏性",
			"带您体验",
			"最正统飞行射击游戏。",
			"",
			"您将选择使用由示例网",
			"络服务商",
			"提供的全能助理业务",
			"信息费共计6元",
			"破解3条短信",
			"信息费2元/条",
			"(不含通讯费)",
			"继续点播开始享受服务",
			"返回则不扣费",
			"客服电话:4000000000",
		};

	/**
	 * paintUnlockResult shows these two lines once paidUnlocked is true.
	 */
	private static final String[] activateMessages = 
	{
		"激活成功", "祝您游戏愉快!"
	};

	/**
	 * paintUnlockResult shows these two lines when the last send did not succeed.
	 */
	private static final String[] failMessages = 
	{
		"破解失败，请重试", "激活没有成功!"
	};

	/**
	 * Drawn by paintEnding, one line per row.
	 */
	private static final String[] endingLines = 
	{
		"勇士们的努力终于改变",
		"了这个冷寂的世界。",
		"人类找回了遗失已久的",
		"心灵纽带,善,恶,爱,恨。",
		"人类的心灵得到了重生。",
		"只是,人们会因为这次",
		"异变而重新认识自己吗?",
		"大地残破，黎明血红。",
		"改变的时候到了..."
	};

	/**
	 * dialogLines1 to dialogLines5 are the commander's lines for missions 1 to 5, drawn in intro
	 * stage 1 of paintGame.
	 */
	private static final String[] dialogLines1= 
	{
		"我不希望你们会用",
		"到这些救生圈，所",
		"以狠狠揍它。"
	};

	private static final String[] dialogLines2= 
	{
		"低温对战机性能会",
		"有影响，小心行事",
		" "
	};
	
	private static final String[] dialogLines3= 
	{
		"残破的地面就是那",
		"些家伙干的好事，",
		"加倍的讨回来。"
	};
		
	private static final String[] dialogLines4= 
	{
		"你们是飞行员，天",
		"空就是你们的战场，",
		"好好表演。"
	};
	
	private static final String[] dialogLines5= 
	{
		"这个敌人比较棘手",
		"不要和它纠缠，迅",
		"速解决战斗。"
	};

	// 游戏主循环的相关变量
	private static int frameDelay;


	/**
	 * Default frame length in milliseconds.
	 */
	private static int defaultDelay = 50;

	/**
	 * Counted once per updateGame call; fireBullets only fires on even values, so shots go out
	 * every second frame.
	 */
	private static int missionTicks;
	/**
	 * Ends the run() loop; the loop then calls RebirthMidlet.exit().
	 */
	private boolean exitRequested;
	private boolean soundOn;
	/**
	 * Set for the length of one send in updateUnlock. If the send throws, it stays true and
	 * updateUnlock makes no further attempt.
	 */
	private boolean unlockBusy = false;
	/**
	 * True only while the stored unlock count equals exactly 3; it decides whether plane select
	 * goes to loading or to the SMS screens.
	 */
	public static boolean paidUnlocked = false;

	/**
	 * Number of successful sends, written as record 3 and read back through
	 * SaveData.highScores[2]. unlockStep is what each success adds.
	 */
	public static int unlockProgress = 0;
	public static int unlockStep = 1;

	/**
	 * Result of the last send in updateUnlock; paintUnlockResult picks progress text or failure
	 * text from it.
	 */
	public static boolean smsSent;
	private boolean loadPending = true;
	/**
	 * When true, startLoading rebuilds the player, bullet pool and HUD images and restarts music.
	 * loadCommonResources clears it, and leaving play or finishing mission 5 sets it again.
	 */
	private boolean needResources = true;
	/**
	 * Makes paintResult add the end-of-mission bonus only on its first paint; keyResult sets it
	 * again for the next result screen.
	 */
	private boolean scoreNeedsUpdate = true;
	private boolean transitionReady = true;
	private boolean enabledFlag = true; 											
	/**
	 * Once a boss dies, updateGame stops normal play and runs the exit fly-off instead.
	 */
	private boolean bossDefeated;
	private boolean bossHit = false;
	/**
	 * Set when boss health drops below 600 from a bomb hit or below 320 from a bullet hit; cleared
	 * when the boss dies.
	 */
	public static boolean bossHurt = false;
	/**
	 * Set only when the last life is lost. Choosing continue then calls resetForNewGame; a pause
	 * opened with the soft key leaves it false, so continue just resumes.
	 */
	private boolean canContinue;
	/**
	 * While true, the player is hidden and respawnTimer counts to 20 ticks before setAlive(true).
	 */
	private boolean respawnPending;
	private boolean gameOver; 				
	private boolean spareFlag;
	/**
	 * bombActive marks the 12-tick window in which every enemy loses 1 health per tick; bombFlash
	 * marks the 15-frame column animation that also damages what it touches.
	 */
	private boolean bombActive;
	private boolean bombFlash;
	/**
	 * Set on key press and cleared on release; fireBullets steers only one way per tick, checking
	 * left, right, up, then down.
	 */
	private boolean moveLeft;
	private boolean moveRight;
	private boolean moveUp;
	private boolean moveDown;
	private boolean pauseMenuOpen;
	
	/**
	 * Stage 1 shows the commander line, stage 2 the reply, and advanceIntro ends the intro after
	 * stage 2. updateMission advances it after 50 ticks; paintGame also clears introActive on each
	 * paint.
	 */
	private boolean introActive;
	private int introStage;
	private int introStartTick;

	/**
	 * Counted once per frame and reset when the menu opens or the movie starts; it times the
	 * splash (40 frames), the movie fade (80 to 100), the movie exit (over 100) and menu blinking.
	 */
	private int frameCounter;
	/**
	 * Key into LevelLoader.levelTable and the value passed to stage.scroll; it only advances once
	 * the intro is over.
	 */
	private int spawnTick; 											
	/**
	 * Advances every mission tick, intro included; introStartTick is measured against it.
	 */
	private int globalTick;
	private int menuAnimTick;
	private int menuIndex;

	/**
	 * 0 to 2 from plane select; loadCommonResources passes planeType + 1 to the player, and
	 * fireBullets branches on that value.
	 */
	private int planeType;
	private int optionIndex;
	/**
	 * 0 shows the key help, 1 the bonus table.
	 */
	private int helpPage;
	/**
	 * Pause menu row: 0 continue, 1 sound, 2 main menu. Up and down wrap within 0 to 2.
	 */
	public int pauseIndex;
	/**
	 * Mission 1 to 5, deciding which images, level table, enemy kinds and dialog are used.
	 * loadCommonResources resets it to 1.
	 */
	private int missionType;
	private int bombFrame; 											
	/**
	 * Set to a random value from 1 to 7 on each bomb.
	 */
	public static int randomPick;
	/**
	 * Set to "C" by resetMission and raised by paintResult; saveRecords compares it against
	 * literals.
	 */
	public String rating;
	public static  int missionNumber = 1;
	/**
	 * Top-left base of the bomb columns: centred on the screen, columns are shifted left and right
	 * from it.
	 */
	private int sideGunX;
	private int sideGunY;
	/**
	 * killCount, deathCount and enemySpawnCount feed the rating in paintResult.
	 */
	private int killCount;
	private int deathCount;
	private int enemySpawnCount; 													
	/**
	 * Stored by intro stage 1 so the reply icon in stage 2 lines up with the portrait height.
	 */
	private int commanderY;
	private int respawnTimer;
	private int bombTimer = 0;
	/**
	 * Shared animation counters: A drives bullet kinds 51 and 52, B drives kinds 53 and 54, for
	 * all bullets of those kinds at once.
	 */
	private int bulletAnimA;
	private int bulletAnimB;
	/**
	 * Ticks since the boss died; at 100 the result screen opens.
	 */
	private static int bossExitTimer;
	private static boolean missionComplete;
	/**
	 * First visible line of smsLines in paintSmsInfo; keySmsInfo keeps it between 0 and 14.
	 */
	int listScroll = 0;
	final int initialValue;
	/**
	 * First visible line of the 11-line list in paintUnlockResult; keyUnlockResult keeps it
	 * between 0 and 3.
	 */
	int smsScroll;
	
	/**
	 * Returns null instead of throwing, so a missing resource only shows up where the image is
	 * first used.
	 */
	Image loadImage(String path) { try {
	    return Image.createImage(getClass().getResourceAsStream(path));
	  } catch (Exception e) {
	    System.out.println("loadImg Exception");
	    return null;
	  }
	}

	/**
	 * Loads the logo, starts on the splash state, and reads the save records before starting the
	 * game thread. The whole body is in one try block, so a failure only prints a message and no
	 * thread starts.
	 */
	public RebirthCanvas()
	{
		initialValue = 5;
		smsScroll = 0;
		try
		{
			setFullScreenMode(true);
			frameDelay = 50;
			logoImage = loadImage("/img/cocologo.png");
			screenState = 100;
			SaveData.open();
			SaveData.readRecords();
			unlockProgress = SaveData.highScores[2];
			// Stored unlock count 3 means fully unlocked; any other count is written back to
			// record 3 as 0.
			if (unlockProgress == 3)
			{
				paidUnlocked = true;
			}
			else
			{
				paidUnlocked = false;
				SaveData.writeRecord(3,0);
			}
			SaveData.close();
			new Thread(this).start();
		} catch(Exception e) {System.out.println("RebirthCanvas(): " + e.getMessage());}
	}

	/**
	 * Fixed-rate loop: with frameDelay 50 each frame takes at least 50 ms, about 20 frames per
	 * second. Example: update and paint take 30 ms, so it sleeps 20 ms; a frame slower than 50 ms
	 * gets no sleep.
	 */
	public void run() 
	{
		for (;exitRequested != true;)
		{
			long startMillis = System.currentTimeMillis();
			stateTimer++;
			updateScreen();
			repaintCanvas();
			frameCounter++;

			long elapsed = System.currentTimeMillis() - startMillis;

			if (elapsed < frameDelay)
			{
				try
				{
					Thread.sleep(frameDelay - elapsed); 			
				} 
				catch(InterruptedException e)
				{
					System.out.println("run() sleep()");
				}
			}
		}
		RebirthMidlet.exit();
	}
	
	/**
	 * States 105, 106 and 110 have no update step; they only repaint and wait for keys.
	 */
	private void updateScreen()
	{
		switch (screenState)
		{
			case 100:
			{
				updateSplash();
			}
			break;
			case 101:
			{
				updateBlank();
			}
			break;
			case 102:
			{
				updateUnlock();
			}
			break;
			case 103:
			{
				startLoading();
			}
			break;
			case 104:
			{
				updateGame();
			}
			break;
			case 107:
			{
				updateMovie();
			}
			break;
		}
	}

	/**
	 * Drops the stage, per-mission lists and enemy image and bullet arrays, then asks for garbage
	 * collection. startLoading calls it before every load so two missions' images never coexist.
	 */
	private void releaseGameResources()
	{
		if (stage != null)
		{
			stage.map = null;
			stage = null;
		}
		if (enemies !=null)
		{
			enemies.removeAllElements();
			enemies = null;
		}
		if (bonuses !=null)																			
		{
			bonuses.removeAllElements();
			bonuses = null;
		}
		if (explosions !=null)
		{
			explosions.removeAllElements();
			explosions = null;
		}
		if (enemyBulletEffects !=null)
		{
			enemyBulletEffects.removeAllElements();
			enemyBulletEffects = null;
		}
		if (enemyImages !=null)
		{
			for(int i = 0; i < enemyImages.length; i++)
			{
				enemyImages[i] = null;
			}
			enemyImages = null;
		}
		if (enemyBulletImages !=null)																
		{
			for(int i = 0; i <  enemyBulletImages.length; i++)
			{
				enemyBulletImages[i] = null;
			}
			enemyBulletImages = null;
		}
		if (enemyBullets !=null)
		{
			for(int i = 0; i < enemyBullets.length; i++)
			{
				enemyBullets[i] = null;
			}
			enemyBullets = null;
		}
		tmpPoint = null;
		System.gc(); 																		
	}

	/**
	 * trans 1 draws a mirror image, 2 rotates by 180 degrees, and anything else draws the image as
	 * is. Each case adds the offsets.
	 */
	void drawFrame(Graphics g, Image img, int x, int y, int trans)
	{
		if (trans == 1)
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x + offsetX, y + offsetY, Graphics.TOP|Graphics.LEFT);
		else if (trans == 2)    
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT180, x + offsetX, y + offsetY, Graphics.TOP|Graphics.LEFT);			 
		else
			g.drawImage(img, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
	}

	void drawImageAt(Graphics g, Image img, int x, int y)
	{
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Sets white before dispatching; a state with no case here leaves the frame unpainted.
	 */
	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		switch (screenState)
		{
			case 100:
			{
				paintSplash(g);
			}
			break;
			case 101:
			{
				paintAudioPrompt(g);
			}
			break;
			case 102:
			{
				paintSubMenu(g);
			}
			break;
			case 103:
			{
				paintLoading(g);
			}
			break;
			case 104:
			{
				paintGame(g);
			}
			break;
			case 105:
			{
				paintResult(g);
			}
			break;
			case 106:
			{
				paintEnding(g);
			}
			break;
			case 107:
			{
				paintMovie(g);
			}
			break;
			case 110:
			{
				paintMainMenu(g);
			}
			break;
		}
	}

	/**
	 * Every line starts at the x that centres the first line, so the block is left-aligned on that
	 * line. Rows are font height plus 2 pixels apart.
	 */
	private void paintEnding(Graphics g)
	{
		g.setColor(0);
		g.setFont(smallFont);
		g.fillRect(0, 0, 208, 208);
		g.setColor(0xFFFFFF);
		int titleX = (208 - smallFont.stringWidth(endingLines[0])) / 2;
		int baseY = 2;
		int spacing = 2;
		for (int i = 0; i < endingLines.length; i++)
		{
			g.drawString(endingLines[i], titleX, baseY, 0x14);
			baseY += smallFont.getHeight() + spacing;
		}
	}

	/**
	 * Works out the bonus on the first paint of the screen and adds it to the player. Later paints
	 * read the updated score, so the figure shown stays the same.
	 */
	private void paintResult(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 41, 208, 124);
		int bonus = player.getScore();
		if (scoreNeedsUpdate) 																
		{
			scoreNeedsUpdate = false;
			// Checks run in order B, A, S, so a later match overwrites the rating and the bonuses
			// add up. Example: every enemy killed with no deaths gives B +3000, then A +5000, for
			// rating A and +8000.
			if (killCount == enemySpawnCount)
			{
				rating = "B";
				bonus += 3000;
			}
			if (deathCount == 0 && killCount == enemySpawnCount)
			{
				rating = "A";
				bonus += 5000;
			}
			if (killCount == 1 && deathCount == 0)
			{
				rating = "S";
				bonus += 10000;
			}
			// Adds only the bonus part, because bonus started as the current score.
			player.addScore(bonus - player.getScore());
		}
		g.setColor(0xFFFFFF);
		g.setFont(mediumFont);
		if (menuBackground != null)
		{
			g.drawImage(menuBackground, 0, 0, 20);
		}
		// Starts the five text rows so the block is centred vertically.
		int lineY = (208 - 5 * mediumFont.getHeight()) / 2;
		g.drawString("击杀敌机: " + killCount, (208 - mediumFont.stringWidth("击杀敌机: " + killCount)) / 2, lineY, 0x14);
		lineY += mediumFont.getHeight();
		g.drawString("获得积分: " + bonus, (208 - mediumFont.stringWidth("获得积分: " + bonus)) / 2, lineY, 0x14);
		lineY += mediumFont.getHeight();
		g.drawString("死亡次数: " + deathCount, (208 - mediumFont.stringWidth("死亡次数: " + deathCount)) / 2, lineY, 0x14);
		lineY += mediumFont.getHeight();
		g.drawString("评价等级: " + rating, (208 - mediumFont.stringWidth("评价等级: " + rating)) / 2, lineY, 0x14);
		lineY += mediumFont.getHeight();
		g.drawString("按确认键继续 ", (208 - mediumFont.stringWidth("按确认键继续")) / 2, lineY, 0x14);
	}

	/**
	 * Synchronized on this canvas, like the resource release in keyGame's pause menu, so those
	 * lists are not cleared in the middle of an update. While gameOver is set nothing moves, which
	 * freezes play behind the pause menu.
	 */
	private synchronized void updateGame()
	{
		if (bossDefeated == false)																	
		{
			if (gameOver == false)
			{
				updateMission();																	
				missionTicks += 1;
				if (introActive == false && missionComplete == false && gameOver == false)
				{
					fireBullets();																	
					updateCollisions();																
				}
			}
		}
		else
		{
			// After the boss dies the player stays invincible and flies off. On the first exit
			// tick the timer is 0, so it does not move; on ticks 1 to 99 it moves up 3 each time,
			// 297 pixels in all, and at 100 the method returns before collisions.
			player.setInvincibleTime(5);																	
			updateMission();																	
			missionTicks += 1;
			if (bossExitTimer != 0)
			{
				player.move(0,-3); 																
			}
			bossExitTimer += 1;
			if (bossExitTimer >= 100)
			{
				missionComplete = true;
				screenState = 105;
				transitionReady = true;
				return;
			}
			updateCollisions();																	
		}
	}

	/**
	 * Runs once per tick: scroll, invincibility and respawn timers, then each enemy (move, bomb
	 * damage, ramming, bomb columns, bullets), then pickups, enemy bullets against the player,
	 * pool movement, and finished effects. Pools move after the checks, so a bullet's new position
	 * is tested on the next tick.
	 */
	private void updateCollisions()
	{
		if (introActive == false)
		{
			stage.scroll(spawnTick); 														
		}
		player.setInvincibleTime(player.getInvincibleTime() - 1);								
		if (respawnPending == true)
		{
			respawnTimer += 1;
			if(respawnTimer >= 20)
			{
				player.setAlive(true);								
				respawnPending = false;
				respawnTimer = 0;
			}
		}
		if (bombActive == true)	
		{
			bombTimer += 1;
		}		

		for (int i = 0; i < enemies.size(); i++)
		{
			Shooter sprite = (Shooter) enemies.elementAt(i);
			// An enemy is dropped once it lies wholly beyond any screen edge; partly visible
			// sprites stay.
			if ((sprite.getX() < 0 && (sprite.getX() + sprite.getWidth()) < 0) || (sprite.getX() > 208 && (sprite.getX() + sprite.getWidth()) > 208) || (sprite.getY() < 0 && (sprite.getY() + sprite.getHeight()) < 0) || (sprite.getY() > 208 && (sprite.getY() + sprite.getHeight()) > 208))
			{
				sprite.setActive(false);
			}
			sprite.setTick(sprite.getTick() + 1);						
			// The new position comes from Trajectory, keyed by the enemy's label and its own tick
			// count.
			tmpPoint = Trajectory.compute(sprite.label, sprite.getTick(), sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());	
			sprite.setPosition(tmpPoint.getX(), tmpPoint.getY());
			// During a bomb, every enemy loses 1 health per tick until bombTimer passes 12, and no
			// enemy tracks the player. bombActive is cleared inside this loop, so with no enemies
			// it stays set.
			if (bombActive == true)
			{
				if (bombTimer <= 12)
				{
					sprite.setHealth(sprite.getHealth() - 1);
				}
				else
				{
					bombActive = false;
				}
			}
			else 
			{
				sprite.track(player.getX(), player.getY());
			}
			// i is stepped back after removal so the next enemy, shifted into this slot, is not
			// skipped. Later checks in this pass still see this sprite but require it to be
			// active.
			if (sprite.active == false)	
			{
				enemies.removeElementAt(i);	
				i--;
			}

			// Ramming costs the enemy 1 health, and the player loses a life whether or not the
			// enemy dies.
			if (sprite.active == true && player.alive == true && player.getInvincibleTime() <=0 && sprite.collidesWith(player, true))
			{
				sprite.health -= 1;								
				if (sprite.getHealth() <= 0) 						
            	{		                	
                	sprite.setActive(false);
                	killCount += 1;
                	player.addScore(50);				 
                	// Turret, Spawner and Gunship are the boss kinds; killing one ends normal play
                	// and clears all enemy bullets.
                	if (sprite instanceof Turret || sprite instanceof Spawner || sprite instanceof Gunship)                    		
                	{
						bossDefeated = true;	
						bossHurt = false;
						clearEnemyBullets();																							
						onBossDestroyed();
                	}
                	// Explosion type 2 (bosses) spawns five blasts, one at the centre and four 20
                	// pixels out on the diagonals; other types get one blast at the top-left
                	// corner.
                	if (sprite.getExplosionType() == 2) 
                	{
						explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2, sprite.getY() + sprite.getHeight()/2));
						explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 + 20, sprite.getY() + sprite.getHeight()/2 + 20));
						explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 - 20, sprite.getY() + sprite.getHeight()/2 - 20));
						explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 - 20, sprite.getY() + sprite.getHeight()/2 + 20));
						explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 + 20, sprite.getY() + sprite.getHeight()/2 - 20));
					}
                	else 
                	{
                    	explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX(), sprite.getY()));						
					}
            	}
            	explosions.addElement(new Explosion(player.getType(), player.getX(), player.getY()));
    			player.loseLife();
                deathCount += 1;
                // With lives left the player waits 20 ticks to respawn; otherwise the pause menu
                // opens with continue available.
                if(player.getLives() > 0)
                {
                	player.setAlive(false);                		
                	respawnPending = true;
                }
                else
                {
                	player.setAlive(false);    
                	gameOver = true;
                	canContinue = true;
                	pauseMenuOpen = true;
    				resetMoveFlags();
                }                			
			}
			for (int p = 0; p < sideGuns.length; p++)
			{
				// Bomb columns only hurt enemies while bombFlash lasts, up to 15 painted frames.
				if (bombFlash ==true && sideGuns[p].sprite.collidesWith(sprite, true) && sprite.active  == true)
				{	                      
					sprite.hit();
					if (sprite.getHealth() <= 0) 
					{		                	
						player.addScore(50);		
						sprite.setActive(false);
						killCount += 1;
                    	if (sprite instanceof Turret || sprite instanceof Spawner || sprite instanceof Gunship)
                    	{
							bossDefeated = true;	
							bossHurt = false;
							clearEnemyBullets();
							onBossDestroyed();
                    	}
						if (sprite.getExplosionType() == 2) 
						{
							explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2, sprite.getY() + sprite.getHeight()/2));
							explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 + 20, sprite.getY() + 20 + sprite.getHeight()/2));
							explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 - 20, sprite.getY() - 20 + sprite.getHeight()/2));
							explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 - 20, sprite.getY() + 20 + sprite.getHeight()/2));
							explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 + 20, sprite.getY() - 20 + sprite.getHeight()/2));
						}
						else 
						{
							explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX(), sprite.getY()));
						}                    
						// Bonus type 1 drops a bomb pickup, 2 a power pickup and 3 a 200-point
						// pickup, each starting where the enemy was.
						if (sprite.getBonusType() == 1) 
						{
							BouncingSprite2 pod = new BouncingSprite2(bonusImages[0],  bonusImages[0].getWidth(), bonusImages[0].getHeight());
							pod.setActive(true);
							pod.setPosition(sprite.getX(), sprite.getY());									
							bonuses.addElement(pod);								
						}
						else if (sprite.getBonusType() == 2) 
						{
							BouncingSprite pod = new BouncingSprite(bonusImages[1],  bonusImages[1].getWidth(), bonusImages[1].getHeight());
							pod.setActive(true);
							pod.setPosition(sprite.getX(), sprite.getY());				
							bonuses.addElement(pod);	
						}
						else if (sprite.getBonusType() == 3) 
						{
							StraightBullet pod = new StraightBullet(bonusImages[2],  bonusImages[2].getWidth(), bonusImages[2].getHeight());
							pod.setActive(true);
							pod.setPosition(sprite.getX(), sprite.getY());				
							bonuses.addElement(pod);									
						}
					}
					else	
					{
						// Column hits on a surviving enemy take 2 extra health with plane type 0,
						// otherwise 1. A boss counts as hurt below 600 health here.
						if (sprite instanceof Turret || sprite instanceof Spawner || sprite instanceof Gunship)  							
						{
							bossHit = true;
							if (sprite.health < 600)
							bossHurt = true;
						}
						if(planeType == 0)
						{
							sprite.health -= 2;
						}
						else
						{
							sprite.health -= 1; 
						}							
					}
				}
			}
			for (int p = 0; p < playerBullets.length; p++)
			{
				// Each bullet is used up on its first hit. A surviving enemy loses 1 more health,
				// gets a kind 4 hit effect at the bullet position, and a boss counts as hurt below
				// 320.
				if (playerBullets[p].collidesWith(sprite, true))
				{
					if (playerBullets[p].active == true && sprite.active  == true)
					{
						sprite.hit(); 
						playerBullets[p].setActive(false);
						if (sprite.getHealth() <= 0) 	
						{	
							player.addScore(50);
							sprite.setActive(false);
							killCount += 1;
	                    	if (sprite instanceof Turret || sprite instanceof Spawner || sprite instanceof Gunship)
	                    	{	                
								bossDefeated = true;	
								bossHurt = false;
								clearEnemyBullets();
								onBossDestroyed();
	                    	}
							if (sprite.getExplosionType() == 2) 
							{									
								explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2, sprite.getY() + sprite.getHeight()/2));
								explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 + 20, sprite.getY() + 20 +  sprite.getHeight()/2));
								explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 - 20, sprite.getY() - 20 + sprite.getHeight()/2));
								explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 - 20, sprite.getY() + 20 + sprite.getHeight()/2));
								explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth()/2 + 20, sprite.getY() - 20 + sprite.getHeight()/2));
							}
							else 
							{
								explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX(), sprite.getY()));
							}                    
							if (sprite.getBonusType() == 1) 
							{
								BouncingSprite2 pod = new BouncingSprite2(bonusImages[0],  bonusImages[0].getWidth(), bonusImages[0].getHeight());
								pod.setActive(true);
								pod.setPosition(sprite.getX(), sprite.getY());									
								bonuses.addElement(pod);								
							}
							else if (sprite.getBonusType() == 2) 
							{
								BouncingSprite pod = new BouncingSprite(bonusImages[1],  bonusImages[1].getWidth(), bonusImages[1].getHeight());
								pod.setActive(true);
								pod.setPosition(sprite.getX(), sprite.getY());				
								bonuses.addElement(pod);	
							}
							else if (sprite.getBonusType() == 3) 
							{
								StraightBullet pod = new StraightBullet(bonusImages[2],  bonusImages[2].getWidth(), bonusImages[2].getHeight());
								pod.setActive(true);
								pod.setPosition(sprite.getX(), sprite.getY());				
								bonuses.addElement(pod);									
							}
						}
						else	
						{									
		                	if (sprite instanceof Turret || sprite instanceof Spawner || sprite instanceof Gunship)  							
		                	{					
		                    	bossHit = true;
		                    	if (sprite.health < 320) 
								bossHurt = true;
		                	}   
							enemyBulletEffects.addElement(new Explosion(4, playerBullets[p].getX(), playerBullets[p].getY()));								
	                    	sprite.health -= 1;
						}
					}
				}
			}
		}			
		for (int j = 0; j < bonuses.size(); j++)
		{
			LifetimeSprite pod = (LifetimeSprite) bonuses.elementAt(j);
			pod.update();
			pod.setLifetime(pod.getLifetime() + 1);
			// Pickups only count while the player is alive. BouncingSprite2 is tested before
			// BouncingSprite, so that order decides the branch for a pod that matches both.
			if (pod.collidesWith(player, true) && pod.active == true && player.alive == true)
			{
				pod.setActive(false);		
				if (pod instanceof BouncingSprite2)
				{
					player.changeBombs(true);								
				}
				else if(pod instanceof BouncingSprite)
				{
					player.changePower(true); 								
				}
				else if(pod instanceof StraightBullet)
				{
					player.addScore(200);				
				}
			}
			// Removed by value, with j stepped back so the shifted next pod is not skipped.
			if (pod.active == false)		
			{
				bonuses.removeElement(pod);	
				j--;
			}
		}
		for (int k = 0; k < enemyBullets.length; k++)
		{
			if ( enemyBullets[k].collidesWith(player, true))
			{
				if (enemyBullets[k].active == true && player.alive  == true && player.getInvincibleTime() <=0)
				{	
					// Plain bullets (frameCount 0) are used up on hit; animated ones stay active
					// until paintEnemyBullets retires them.
					if(enemyBullets[k].frameCount == 0)
					{
						enemyBullets[k].active = false;
					}
					explosions.addElement(new Explosion(player.getType(), player.getX(), player.getY()));
        			player.loseLife();
                    deathCount += 1;
			        
                    if(player.getLives() > 0)
                    {
                    	player.setAlive(false);                		
                    	respawnPending = true;
                    }
                    else
                    {
                    	player.setAlive(false);    
                    	gameOver = true;
                    	canContinue = true;
                    	pauseMenuOpen = true;
        				resetMoveFlags();
                    }
				}
			}
		}

		for (int l = 0; l < playerBullets.length; l++)
		{
			playerBullets[l].update();
		}	

		for (int l = 0; l < enemyBullets.length; l++)
		{
			enemyBullets[l].update();
		}

		// Finished blasts are removed, with the index stepped back after each removal.
		for (int t = 0; t < explosions.size(); t++)
		{
			if (((Explosion) explosions.elementAt(t)).isFinished())
			{
				explosions.removeElementAt(t);
				t--;
			}
		}

		for (int e = 0; e < enemyBulletEffects.size(); e++)
		{
			currentEffect = (Explosion) enemyBulletEffects.elementAt(e);
			if (currentEffect.isFinished())
			{
				enemyBulletEffects.removeElementAt(e);
				e--;
			}
		}

	}

	/**
	 * globalTick always advances, so the intro moves on after 50 ticks without input. spawnTick
	 * only advances after the intro, so wave times count from when the intro ends.
	 */
	private void updateMission()																
	{
		globalTick += 1;
		if (introActive == true && (introStartTick + 50) < globalTick)
		{
			advanceIntro();
		}
		if (introActive == false)
		{
			spawnTick += 1;
		}
		// 按当前刻度生成本波敌机
		if (LevelLoader.levelTable.containsKey(new Integer(spawnTick)))
		{
			Vector wave = (Vector) LevelLoader.levelTable.get(new Integer(spawnTick));
			wave.firstElement();
			for (int i = 0; i < wave.size(); i++)
			{
				NamePair entry = (NamePair) wave.elementAt(i);
				// Each mission knows two regular enemy ids and one boss id; any other id in the
				// wave is ignored. The break inside a match ends this entry's switch.
				switch (missionType)
				{
					case 1:
						if (entry.getEnemyId().equals("11"))
						{
							Shooter sprite = new SingleShotShooter(enemyImages[0], enemyImages[0].getWidth(), enemyImages[0].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("13"))
						{
							Shooter sprite = new Bomber(enemyImages[1], enemyImages[1].getWidth(), enemyImages[1].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("boss11"))
						{
							onBossAppear();
							Shooter sprite = new Gunship(enemyImages[2], enemyImages[2].getWidth(), enemyImages[2].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setPosition((208 - sprite.getWidth()) / 2, 0);
							sprite.setExplosionType(2);
							// Boss creation drops the enemy image array, so a mission's boss has
							// to be its last entry that needs enemyImages.
							enemyImages = null;
							enemies.addElement(sprite);
							enemySpawnCount++;
						}
						break;
					case 2:
						if (entry.getEnemyId().equals("21"))
						{
							Shooter sprite = new WaveShooter2(enemyImages[0], enemyImages[0].getWidth(), enemyImages[0].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("25"))
						{
							Shooter sprite = new SpreadShooter(enemyImages[1], enemyImages[1].getWidth(), enemyImages[1].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("boss21"))
						{
							onBossAppear();
							Shooter sprite = new Turret(enemyImages[2], enemyImages[2].getWidth(), enemyImages[2].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setPosition((208 - sprite.getWidth()) / 2, 0);
							sprite.setExplosionType(2);
							enemyImages = null;
							enemies.addElement(sprite);
							enemySpawnCount++;
						}
						break;
					case 3:
						if (entry.getEnemyId().equals("31"))
						{
							// Mission 3 images hold two frames side by side, so the frame width is
							// half the image width.
							Shooter sprite = new DelayedShooter(enemyImages[0], enemyImages[0].getWidth() / 2, enemyImages[0].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("33"))
						{
							Shooter sprite = new AimedBurstShooter(enemyImages[1], enemyImages[1].getWidth() / 2, enemyImages[1].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("boss31"))
						{
							onBossAppear();
							Shooter sprite = new Spawner(enemyImages[2], enemyImages[2].getWidth(), enemyImages[2].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setPosition((208 - sprite.getWidth()) / 2, 0);
							sprite.setExplosionType(2);
							enemyImages = null;
							enemies.addElement(sprite);
							enemySpawnCount++;
						}
						break;
					case 4:
						if (entry.getEnemyId().equals("41"))
						{
							// Mission 4 regular enemies are not placed at (104, 0); they start
							// wherever the constructor leaves them until Trajectory moves them.
							Shooter sprite = new AimedSpreadShooter(enemyImages[0], enemyImages[0].getWidth(), enemyImages[0].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("47"))
						{
							Shooter sprite = new SpreadShooter(enemyImages[1], enemyImages[1].getWidth(), enemyImages[1].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("boss41"))
						{
							onBossAppear();
							Shooter sprite = new Spawner(enemyImages[2], enemyImages[2].getWidth(), enemyImages[2].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setPosition((208 - sprite.getWidth()) / 2, 0);
							sprite.setExplosionType(2);
							enemyImages = null;
							enemies.addElement(sprite);
							enemySpawnCount++;
						}
						break;
					case 5:
						if (entry.getEnemyId().equals("51"))
						{
							Shooter sprite = new WaveShooter2(enemyImages[0], enemyImages[0].getWidth(), enemyImages[0].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("55"))
						{
							Shooter sprite = new AimedBurstShooter(enemyImages[1], enemyImages[1].getWidth(), enemyImages[1].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setExplosionType(1);
							sprite.setPosition(104, 0);
							enemies.addElement(sprite);
							enemySpawnCount++;
							break;
						}
						if (entry.getEnemyId().equals("boss51"))
						{
							onBossAppear();
							Shooter sprite = new Gunship(enemyImages[2], enemyImages[2].getWidth(), enemyImages[2].getHeight());
							sprite.setHealth(entry.getHealth());
							sprite.setActive(true);
							sprite.setPosition((208 - sprite.getWidth()) / 2, 0);
							sprite.setExplosionType(2);
							enemyImages = null;
							enemies.addElement(sprite);
							enemySpawnCount++;
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Paint order is stage, HUD, enemies, pickups, enemy bullets and hit effects (the last five
	 * only before the boss dies), then bomb columns, blasts, dialog, player and pause menu, so
	 * later items draw on top.
	 */
	private void paintGame(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 208, 208);
		stage.draw(g);
		if (bossDefeated == false)
		{
			drawScore(g, player.getScore(), 0, 0);
			paintBombs(g);
			paintLives(g);
			// Only the top half of the triangle image is drawn, near the bottom-right corner.
			g.drawRegion(triangleIcon, 0, 0, triangleIcon.getWidth(), triangleIcon.getHeight() / 2, Sprite.TRANS_NONE, 208 - triangleIcon.getWidth() - 10, 208 - triangleIcon.getHeight() / 2 - 10, 0);
			for (int i = 0; i < enemies.size(); i++)
			{
				Shooter sprite = (Shooter) enemies.elementAt(i);
				// In mission 3 only DelayedShooter, AimedBurstShooter and Spawner are drawn,
				// through paint(); other missions draw every enemy through draw().
				if (missionType == 3)
				{
					if (!(sprite instanceof DelayedShooter) && !(sprite instanceof AimedBurstShooter))
					{
						if (sprite instanceof Spawner)
						{
							sprite.paint(g);
						}
					}
					else
					{
						// 双帧旋翼动画
						if (sprite.animTick % 2 == 0)
						{
							sprite.setFrame(0);
						}
						else
						{
							sprite.setFrame(1);
						}
						sprite.paint(g);
					}
				}
				else
				{
					sprite.draw(g);
				}
			}
			for (int i = 0; i < bonuses.size(); i++)
			{
				((LifetimeSprite) bonuses.elementAt(i)).draw(g);
			}
			paintEnemyBullets(g);
			for (int i = 0; i < enemyBulletEffects.size(); i++)
			{
				currentEffect = (Explosion) enemyBulletEffects.elementAt(i);
				currentEffect.draw(g);
			}
		}
		if (bombFlash)
		{
			bombFrame++;
			if (bombFrame <= 15)
			{
				// Columns start from the bottom and ripple upward: left entry 5 - i shows frame
				// bombFrame - i - 1, right entry 11 - i shows bombFrame - i. Example: bombFrame 3
				// gives right entries 11, 10, 9 frames 3, 2, 1.
				for (int i = 0; i < 6; i++)
				{
					sideGuns[5 - i].drawFrame(g, bombFrame - i - 1);
					sideGuns[11 - i].drawFrame(g, bombFrame - i);
				}
			}
			else
			{
				bombFlash = false;
			}
		}
		for (int i = 0; i < explosions.size(); i++)
		{
			((Explosion) explosions.elementAt(i)).draw(g);
		}
		introActive = false;
		if (introActive)
		{
			g.setColor(0);
			// A black band across the middle holds the dialog; stage 1 draws the portrait and
			// mission line, and stage 2 draws the reply icon at the stored commanderY.
			g.fillRect(0, (208 - smallFont.getHeight() * dialogLines1.length) / 2, 208, commanderImage.getWidth() + 10);
			switch (introStage)
			{
				case 1:
					g.setColor(0xFFFFFF);
					g.setFont(smallFont);
					switch (missionType)
					{
						case 1:
						{
							int textX = (208 - commanderImage.getWidth() - smallFont.stringWidth(dialogLines1[0])) / 2;
							int textY = (208 - smallFont.getHeight() * dialogLines1.length) / 2;
							commanderY = textY + 5;
							g.drawImage(commanderImage, 0, commanderY, 20);
							for (int i = 0; i < dialogLines1.length; i++)
							{
								g.drawString(dialogLines1[i], textX + commanderImage.getWidth(), textY, 20);
								textY += smallFont.getHeight();
							}
							break;
						}
						case 2:
						{
							int textX = (208 - commanderImage.getWidth() - smallFont.stringWidth(dialogLines2[0])) / 2;
							int textY = (208 - smallFont.getHeight() * dialogLines2.length) / 2;
							commanderY = textY + 5;
							g.drawImage(commanderImage, 0, commanderY, 20);
							for (int i = 0; i < dialogLines2.length; i++)
							{
								g.drawString(dialogLines2[i], textX + commanderImage.getWidth(), textY, 20);
								textY += smallFont.getHeight();
							}
							break;
						}
						case 3:
						{
							int textX = (208 - commanderImage.getWidth() - smallFont.stringWidth(dialogLines3[0])) / 2;
							int textY = (208 - smallFont.getHeight() * dialogLines3.length) / 2;
							commanderY = textY + 5;
							g.drawImage(commanderImage, 0, commanderY, 20);
							for (int i = 0; i < dialogLines3.length; i++)
							{
								g.drawString(dialogLines3[i], textX + commanderImage.getWidth(), textY, 20);
								textY += smallFont.getHeight();
							}
							break;
						}
						case 4:
						{
							int textX = (208 - commanderImage.getWidth() - smallFont.stringWidth(dialogLines4[0])) / 2;
							int textY = (208 - smallFont.getHeight() * dialogLines4.length) / 2;
							commanderY = textY + 5;
							g.drawImage(commanderImage, 0, commanderY, 20);
							for (int i = 0; i < dialogLines4.length; i++)
							{
								g.drawString(dialogLines4[i], textX + commanderImage.getWidth(), textY, 20);
								textY += smallFont.getHeight();
							}
							break;
						}
						case 5:
						{
							int textX = (208 - commanderImage.getWidth() - smallFont.stringWidth(dialogLines5[0])) / 2;
							int textY = (208 - smallFont.getHeight() * dialogLines5.length) / 2;
							commanderY = textY + 5;
							g.drawImage(commanderImage, 0, commanderY, 20);
							for (int i = 0; i < dialogLines5.length; i++)
							{
								g.drawString(dialogLines5[i], textX + commanderImage.getWidth(), textY, 20);
								textY += smallFont.getHeight();
							}
							break;
						}
						default:
							break;
					}
					break;
				case 2:
					g.setColor(0xFFFFFF);
					g.setFont(smallFont);
					switch (missionType)
					{
						case 1:
						{
							int textX = (208 - dialogIcon.getWidth() - smallFont.stringWidth("放心吧长官!")) / 2;
							int textY = (208 - smallFont.getHeight()) / 2;
							g.drawImage(dialogIcon, 0, commanderY, 20);
							g.drawString("放心吧长官!", textX + dialogIcon.getWidth(), textY, 20);
							break;
						}
						case 2:
						{
							int textX = (208 - dialogIcon.getWidth() - smallFont.stringWidth("收到!")) / 2;
							int textY = (208 - smallFont.getHeight()) / 2;
							g.drawImage(dialogIcon, 0, commanderY, 20);
							g.drawString("收到!", textX + dialogIcon.getWidth(), textY, 20);
							break;
						}
						case 3:
						{
							int textX = (208 - dialogIcon.getWidth() - smallFont.stringWidth("他们会后悔的!")) / 2;
							int textY = (208 - smallFont.getHeight()) / 2;
							g.drawImage(dialogIcon, 0, commanderY, 20);
							g.drawString("他们会后悔的!", textX + dialogIcon.getWidth(), textY, 20);
							break;
						}
						case 4:
						{
							int textX = (208 - dialogIcon.getWidth() - smallFont.stringWidth("是的长官!")) / 2;
							int textY = (208 - smallFont.getHeight()) / 2;
							g.drawImage(dialogIcon, 0, commanderY, 20);
							g.drawString("是的长官!", textX + dialogIcon.getWidth(), textY, 20);
							break;
						}
						case 5:
						{
							int textX = (208 - dialogIcon.getWidth() - smallFont.stringWidth("等我的好消息!")) / 2;
							int textY = (208 - smallFont.getHeight()) / 2;
							g.drawImage(dialogIcon, 0, commanderY, 20);
							g.drawString("等我的好消息!", textX + dialogIcon.getWidth(), textY, 20);
							break;
						}
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
		// The player and its bullets are hidden while waiting to respawn and after the last life
		// is lost.
		if (!canContinue && !respawnPending)
		{
			for (int i = 0; i < playerBullets.length; i++)
			{
				playerBullets[i].draw(g);
			}
			player.paint(g);
		}
		if (pauseMenuOpen)
		{
			paintPauseMenu(g);
		}
	}

	/**
	 * Plain bullets are drawn as they are. Animated ones advance the shared counter A (kind 51) or
	 * B (kind 53) once per bullet per paint and pick a frame from it; kinds 52 and 54 read the
	 * same counters with frame offsets 4 and 5.
	 */
	private void paintEnemyBullets(Graphics g)
	{
		for (int i = 0; i < enemyBullets.length; i++)
		{
			if (enemyBullets[i].frameCount != 0 && enemyBullets[i].active)
			{
				if (enemyBullets[i].kind == 51 && enemyBullets[i].active)
				{
					// Counter A runs from 0 to (frameCount - 1) * 2 and wraps, giving two paints
					// per frame. Example: frameCount 4 runs A from 0 to 6, frames 0 to 3.
					if (bulletAnimA >= (enemyBullets[i].frameCount - 1) * 2)
					{
						bulletAnimA = 0;
					}
					else
					{
						bulletAnimA++;
					}
				}
				else if (enemyBullets[i].kind == 53 && enemyBullets[i].active)
				{
					if (bulletAnimB >= (enemyBullets[i].frameCount - 1) * 3)
					{
						bulletAnimB = 0;
					}
					else
					{
						bulletAnimB++;
					}
				}
				switch (enemyBullets[i].kind)
				{
					case 51:
						enemyBullets[i].setFrame(bulletAnimA / 2);
						break;
					case 52:
						enemyBullets[i].setFrame(bulletAnimA / 2 + 4);
						break;
					case 53:
						enemyBullets[i].setFrame(bulletAnimB / 3);
						break;
					case 54:
						enemyBullets[i].setFrame(bulletAnimB / 3 + 5);
						break;
					default:
						break;
				}
				enemyBullets[i].draw(g);
				// A bullet of kind 52 or less is retired when counter A reaches 6, and kind 53 or
				// more when counter B reaches 12, ending its animation.
				if (enemyBullets[i].kind <= 52 && bulletAnimA == 6)
				{
					enemyBullets[i].setActive(false);
				}
				if (enemyBullets[i].kind >= 53 && bulletAnimB == 12)
				{
					enemyBullets[i].setActive(false);
				}
			}
			else if (enemyBullets[i].active)
			{
				enemyBullets[i].draw(g);
			}
		}
	}

	// 按机型和火力等级发射子弹，每两帧一次
	private void fireBullets()
	{
		// Only one direction is applied per tick, and the player keeps moving while a key is held.
		if (moveLeft)
		{
			player.steer(LEFT);
		}
		else if (moveRight)
		{
			player.steer(RIGHT);
		}
		else if (moveUp)
		{
			player.steer(UP);
		}
		else if (moveDown)
		{
			player.steer(DOWN);
		}
		if (missionTicks % 2 == 0)
		{
			// Each branch fills the next free pool slots in order, one per offset; power 0 to 3
			// gives 1, 3, 5 or 7 shots. Offsets are from the player's centre; example: x 90 and
			// width 30 put the main shot at 98.
			if (player.getPlaneType() == 1)
			{
				if (player.getPowerLevel() == 3)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 18, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 4, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 4)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 23, player.getY() + 18);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
							else if (count == 5)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 9, player.getY() + 18);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
							else if (count == 6)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 28, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 7)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 14, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
						}
						if (count == 8)
						{
							return;
						}
					}
					return;
				}
				if (player.getPowerLevel() == 2)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 18, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 4, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 4)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 23, player.getY() + 18);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
							else if (count == 5)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 9, player.getY() + 18);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
						}
						if (count == 5)
						{
							return;
						}
					}
					return;
				}
				if (player.getPowerLevel() == 1)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 18, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 4, player.getY() + 25);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
						}
						if (count == 3)
						{
							return;
						}
					}
					return;
				}
				int count = 0;
				for (int i = 0; i < playerBullets.length; i++)
				{
					if (!playerBullets[i].active && ++count == 1)
					{
						playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
						playerBullets[i].setPattern(0);
						playerBullets[i].setFrame(0);
					}
					if (count == 1)
					{
						return;
					}
				}
				return;
			}
			// Plane type 2 packs its side shots closer, 5 to 10 pixels below the nose, with frames
			// 1 to 3 for the outer pairs.
			if (player.getPlaneType() == 2)
			{
				if (player.getPowerLevel() == 3)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 13, player.getY() + 5);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 1, player.getY() + 5);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 4)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 18, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
							else if (count == 5)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 4, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
							else if (count == 6)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 23, player.getY() + 15);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(3);
							}
							else if (count == 7)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 9, player.getY() + 15);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(3);
							}
						}
						if (count == 7)
						{
							return;
						}
					}
					return;
				}
				if (player.getPowerLevel() == 2)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 13, player.getY() + 5);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 1, player.getY() + 5);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 4)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 18, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
							else if (count == 5)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 4, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(2);
							}
						}
						if (count == 5)
						{
							return;
						}
					}
					return;
				}
				if (player.getPowerLevel() == 1)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 13, player.getY() + 5);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 1, player.getY() + 5);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
							}
						}
						if (count == 3)
						{
							return;
						}
					}
					return;
				}
				int count = 0;
				for (int i = 0; i < playerBullets.length; i++)
				{
					if (!playerBullets[i].active && ++count == 1)
					{
						playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
						playerBullets[i].setPattern(0);
						playerBullets[i].setFrame(0);
					}
					// Stops after two free slots are counted, but only the first gets a shot, so
					// power 0 fires one bullet.
					if (count == 2)
					{
						return;
					}
				}
				return;
			}
			// Plane type 3 mirrors the right-hand shots and gives the outer pairs patterns 14 to
			// 17, so they can fly on their own paths.
			if (player.getPlaneType() == 3)
			{
				if (player.getPowerLevel() == 3)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 14, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
								playerBullets[i].setTransform(Sprite.TRANS_MIRROR);
							}
							else if (count == 4)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 23, player.getY() + 17);
								playerBullets[i].setPattern(14);
								playerBullets[i].setFrame(2);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 5)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 9, player.getY() + 17);
								playerBullets[i].setPattern(15);
								playerBullets[i].setFrame(2);
								playerBullets[i].setTransform(Sprite.TRANS_MIRROR);
							}
							else if (count == 6)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 28, player.getY() + 25);
								playerBullets[i].setPattern(16);
								playerBullets[i].setFrame(3);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 7)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 14, player.getY() + 25);
								playerBullets[i].setPattern(17);
								playerBullets[i].setFrame(3);
								playerBullets[i].setTransform(Sprite.TRANS_MIRROR);
							}
						}
						if (count == 8)
						{
							return;
						}
					}
					return;
				}
				if (player.getPowerLevel() == 2)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 14, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
								playerBullets[i].setTransform(Sprite.TRANS_MIRROR);
							}
							else if (count == 4)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 23, player.getY() + 17);
								playerBullets[i].setPattern(14);
								playerBullets[i].setFrame(2);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 5)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 + 9, player.getY() + 17);
								playerBullets[i].setPattern(15);
								playerBullets[i].setFrame(2);
								playerBullets[i].setTransform(Sprite.TRANS_MIRROR);
							}
						}
						if (count == 5)
						{
							return;
						}
					}
					return;
				}
				if (player.getPowerLevel() == 1)
				{
					int count = 0;
					for (int i = 0; i < playerBullets.length; i++)
					{
						if (!playerBullets[i].active)
						{
							if (++count == 1)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(0);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 2)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 14, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
								playerBullets[i].setTransform(Sprite.TRANS_NONE);
							}
							else if (count == 3)
							{
								playerBullets[i].launch(player.getX() + player.getWidth() / 2, player.getY() + 10);
								playerBullets[i].setPattern(0);
								playerBullets[i].setFrame(1);
								playerBullets[i].setTransform(Sprite.TRANS_MIRROR);
							}
						}
						if (count == 3)
						{
							return;
						}
					}
					return;
				}
				int count = 0;
				for (int i = 0; i < playerBullets.length; i++)
				{
					if (!playerBullets[i].active && ++count == 1)
					{
						playerBullets[i].launch(player.getX() + player.getWidth() / 2 - 7, player.getY());
						playerBullets[i].setPattern(0);
						playerBullets[i].setFrame(0);
						playerBullets[i].setTransform(Sprite.TRANS_NONE);
					}
					if (count == 1)
					{
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * Movement flags only clear during live play. Releasing a key on the main menu or the options
	 * screen resets the highlight row, since && binds tighter than ||.
	 */
	protected void keyReleased(int key)
	{
		if (screenState == 104 && !introActive && !bossDefeated && !missionComplete && !gameOver)
		{
			if (key == -3 || key == KEY_NUM4)
			{
				moveLeft = false;
			}
			else if (key == -4 || key == KEY_NUM6)
			{
				moveRight = false;
			}
			else if (key == -1 || key == KEY_NUM2)
			{
				moveUp = false;
			}
			else if (key == -2 || key == KEY_NUM8)
			{
				moveDown = false;
			}
		}
		if (screenState == 110 || screenState == 102 && menuState == 6)
		{
			menuHighlight = 0;
		}
	}

	/**
	 * Key codes as used here: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key, -7
	 * right soft key. Fire moves the intro on; in play, keys steer, bomb or pause; once the pause
	 * menu is open, they move through it.
	 */
	private void keyGame(int key)
	{
		if (introActive && (key == -5 || key == KEY_NUM5))
		{
			advanceIntro();
		}
		if (!bossDefeated && !introActive)
		{
			if (!gameOver && player.alive && !missionComplete)
			{
				if (key == -3 || key == KEY_NUM4)
				{
					moveLeft = true;
				}
				else if (key == -4 || key == KEY_NUM6)
				{
					moveRight = true;
				}
				else if (key == -1 || key == KEY_NUM2)
				{
					moveUp = true;
				}
				else if (key == -2 || key == KEY_NUM8)
				{
					moveDown = true;
				}
				else if (key == -5 || key == KEY_NUM5)
				{
					// 投放炸弹
					if (!gameOver && !bombActive && player.getBombs() > 0)
					{
						player.changeBombs(false);
						bombActive = true;
						bombFrame = 0;
						bombFlash = true;
						bombTimer = 0;
						randomPick = randomBetween(1, 7);
						switch (planeType)
						{
							case 0:
								for (int i = 0; i < sideGuns.length; i++)
								{
									sideGuns[i].frame = 1;
									sideGuns[i].finished = false;
								}
								break;
							case 1:
								for (int i = 0; i < sideGuns.length; i++)
								{
									sideGuns[i].frame = 1;
									sideGuns[i].finished = false;
								}
								break;
							case 2:
								for (int i = 0; i < sideGuns.length; i++)
								{
									sideGuns[i].frame = 1;
									sideGuns[i].finished = false;
								}
								break;
							default:
								break;
						}
						for (int i = 0; i < enemyBullets.length; i++)
						{
							if (enemyBullets[i].active)
							{
								enemyBullets[i].setActive(false);
							}
						}
						for (int i = 0; i < enemies.size(); i++)
						{
							Shooter sprite = (Shooter) enemies.elementAt(i);
							sprite.setHealth(sprite.getHealth() - 10);
							if (sprite.getHealth() <= 0)
							{
								if (sprite.getBonusType() == 1)
								{
									BouncingSprite2 pod = new BouncingSprite2(bonusImages[0], bonusImages[0].getWidth(), bonusImages[0].getHeight());
									pod.setActive(true);
									pod.setPosition(sprite.getX(), sprite.getY());
									bonuses.addElement(pod);
								}
								else if (sprite.getBonusType() == 2)
								{
									BouncingSprite pod = new BouncingSprite(bonusImages[1], bonusImages[1].getWidth(), bonusImages[1].getHeight());
									pod.setActive(true);
									pod.setPosition(sprite.getX(), sprite.getY());
									bonuses.addElement(pod);
								}
								else if (sprite.getBonusType() == 3)
								{
									StraightBullet pod = new StraightBullet(bonusImages[2], bonusImages[2].getWidth(), bonusImages[2].getHeight());
									pod.setActive(true);
									pod.setPosition(sprite.getX(), sprite.getY());
									bonuses.addElement(pod);
								}
								if (sprite instanceof Turret || sprite instanceof Spawner || sprite instanceof Gunship)
								{
									bossDefeated = true;
									bossHurt = false;
									clearEnemyBullets();
									onBossDestroyed();
								}
								sprite.setActive(false);
								killCount++;
								player.addScore(50);
								if (sprite.getExplosionType() == 2)
								{
									explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2));
									explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth() / 2 + 20, sprite.getY() + 20 + sprite.getHeight() / 2));
									explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth() / 2 - 20, sprite.getY() + sprite.getHeight() / 2 - 20));
									explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth() / 2 - 20, sprite.getY() + sprite.getHeight() / 2 + 20));
									explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX() + sprite.getWidth() / 2 + 20, sprite.getY() + sprite.getHeight() / 2 - 20));
								}
								else
								{
									explosions.addElement(new Explosion(sprite.getExplosionType(), sprite.getX(), sprite.getY()));
								}
							}
						}
					}
				}
				else if (key == -7)
				{
					// The soft key reuses the game-over pause menu; canContinue stays false, so
					// continue just resumes.
					gameOver = true;
					pauseMenuOpen = true;
				}
			}
			else if (gameOver && pauseMenuOpen)
			{
				// Only the direction codes -2 and -1 move the pause selection; the number keys do
				// not.
				if (key == -2)
				{
					pauseIndex++;
					if (pauseIndex == 3)
					{
						pauseIndex = 0;
					}
				}
				else if (key == -1)
				{
					pauseIndex--;
					if (pauseIndex < 0)
					{
						pauseIndex = 2;
					}
				}
				if (key == -5 || key == KEY_NUM5)
				{
					switch (pauseIndex)
					{
						case 0:
							// After the last life, continue calls resetForNewGame on the player; a
							// plain pause only hides the menu.
							if (canContinue)
							{
								gameOver = false;
								pauseMenuOpen = false;
								canContinue = false;
								resetMoveFlags();
								player.resetForNewGame();
								break;
							}
							gameOver = false;
							pauseMenuOpen = false;
							break;
						case 1:
							soundOn = !soundOn;
							if (soundOn)
							{
								music.play();
								break;
							}
							music.stop();
							break;
						case 2:
							saveRecords();
							needResources = true;
							// The release runs under the same lock as updateGame, so the game
							// thread never sees half-cleared lists.
							synchronized (this)
							{
								releaseMissionResources();
								releaseCommonResources();
								releaseGameResources();
							}
							stateTimer = 0;
							openMainMenu();
							screenState = 110;
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Repaints first so the loading screen is up before the loads block. Any exception only
	 * prints, leaving screenState at 103, so loading runs again on the next frame.
	 */
	private void startLoading()
	{
		repaintCanvas();
		try
		{
			loadingImage = null;
			loadPending = true;
			releaseGameResources();
			if (needResources)
			{
				if (music != null)
				{
					music.stop();
				}
				// Music is only replaced when common resources reload, so it keeps playing from
				// one mission to the next.
				music = new MidiPlayer("/mid/finish.mid", -1);
				if (soundOn)
				{
					music.play();
				}
				loadCommonResources();
			}
			loadMissionResources();
			resetMission();
			resetMoveFlags();
			screenState = 104;
		}
		catch (Exception e)
		{
			System.out.println("doLoading");
		}
	}

	/**
	 * Builds the level table for the current mission and clears every per-mission counter and
	 * flag. Mission 1 fully resets the player; later missions use resetForMission.
	 */
	private void resetMission()
	{
		spawnTick = 0;
		globalTick = 0;
		tmpPoint = new Point(0, 0);
		new LevelLoader().loadLevel(missionType);
		killCount = 0;
		deathCount = 0;
		bossExitTimer = 0;
		respawnTimer = 0;
		enemySpawnCount = 0;
		missionComplete = false;
		bossDefeated = false;
		bombActive = false;
		canContinue = false;
		introActive = true;
		introStartTick = 0;
		introStage = 1;
		spareFlag = false;
		gameOver = false;
		respawnPending = false;
		pauseIndex = 0;
		pauseMenuOpen = false;
		missionTicks = 0;
		rating = "C";
		if (missionType == 1)
		{
			player.resetForNewGame();
		}
		else
		{
			player.resetForMission();
		}
		for (int i = 0; i < playerBullets.length; i++)
		{
			playerBullets[i].active = false;
		}
		for (int i = 0; i < enemyBullets.length; i++)
		{
			enemyBullets[i].active = false;
		}
	}

	/**
	 * Always restarts the campaign at mission 1. The bullet image holds 3, 4 or 5 frames side by
	 * side for plane types 0, 1 and 2, so the frame width divides by that count.
	 */
	private void loadCommonResources()
	{
		needResources = false;
		missionType = 1;
		missionNumber = 1;
		try
		{
			triangleIcon = loadImage("/img/triangle.png");
			bonusImages = new Image[5];
			for (int i = 0; i < 3; i++)
			{
				bonusImages[i] = loadImage("/img/bonus" + i + ".png");
			}
			bonusImages[3] = loadImage("/img/lifenum.png");
			bonusImages[4] = loadImage("/img/bombnum.png");
			bulletExplosionImages = new Image[3];
			bulletExplosionImages[0] = loadImage("/img/bulletexplosion.png");
			bulletExplosionImages[1] = loadImage("/img/explosion.png");
			bulletExplosionImages[2] = bulletExplosionImages[1];
			playerBullets = new PatternSprite[100];
			if (planeType == 0)
			{
				playerImage = loadImage("/img/player1.png");
				bulletImage = loadImage("/img/bullet.png");
				player = new Player2(playerImage, playerImage.getWidth(), playerImage.getHeight());
				player.setScreenSize(208, 208);
				player.setPlaneType(1);
				player.defineCollisionRectangle(7, 11, 7, 9);
				for (int i = 0; i < playerBullets.length; i++)
				{
					playerBullets[i] = new PatternSprite(bulletImage, bulletImage.getWidth() / 3, bulletImage.getHeight());
					playerBullets[i].setScreenSize(208, 208);
				}
				sideGuns = new Explosion[12];
				// Columns are centred on the explosion image and shifted 69 pixels each way, with
				// rows 34 pixels apart from y 0 to 170. Example: image width 40 gives base x 84,
				// left column x 15, right column x 153.
				sideGunX = 104 - bulletExplosionImages[1].getWidth() / 2;
				sideGunY = 0;
				for (int i = 0; i < 6; i++)
				{
					sideGuns[i] = new Explosion(1, sideGunX - 69, sideGunY + 34 * i);
				}
				for (int i = 0; i < 6; i++)
				{
					sideGuns[6 + i] = new Explosion(1, sideGunX + 69, sideGunY + 34 * i);
				}
			}
			else if (planeType == 1)
			{
				playerImage = loadImage("/img/player2.png");
				bulletImage = loadImage("/img/bullet2.png");
				player = new Player2(playerImage, playerImage.getWidth(), playerImage.getHeight());
				player.setScreenSize(208, 208);
				player.setPlaneType(2);
				player.defineCollisionRectangle(7, 10, 4, 4);
				for (int i = 0; i < playerBullets.length; i++)
				{
					playerBullets[i] = new PatternSprite(bulletImage, bulletImage.getWidth() / 4, bulletImage.getHeight());
					playerBullets[i].setScreenSize(208, 208);
				}
				sideGuns = new Explosion[12];
				sideGunX = 104 - bulletExplosionImages[1].getWidth() / 2;
				sideGunY = 0;
				for (int i = 0; i < 6; i++)
				{
					sideGuns[i] = new Explosion(1, sideGunX - 52, sideGunY + 34 * i);
				}
				for (int i = 0; i < 6; i++)
				{
					sideGuns[6 + i] = new Explosion(1, sideGunX + 52, sideGunY + 34 * i);
				}
			}
			else
			{
				playerImage = loadImage("/img/player3.png");
				bulletImage = loadImage("/img/bullet3.png");
				player = new Player2(playerImage, playerImage.getWidth(), playerImage.getHeight());
				player.setScreenSize(208, 208);
				player.setPlaneType(3);
				player.defineCollisionRectangle(12, 5, 3, 17);
				for (int i = 0; i < playerBullets.length; i++)
				{
					playerBullets[i] = new PatternSprite(bulletImage, bulletImage.getWidth() / 5, bulletImage.getHeight());
					playerBullets[i].setScreenSize(208, 208);
				}
				sideGuns = new Explosion[12];
				sideGunX = 104 - bulletExplosionImages[1].getWidth() / 2;
				sideGunY = 0;
				for (int i = 0; i < 6; i++)
				{
					sideGuns[i] = new Explosion(1, sideGunX - 41, sideGunY + 34 * i);
				}
				for (int i = 0; i < 6; i++)
				{
					sideGuns[6 + i] = new Explosion(1, sideGunX + 41, sideGunY + 34 * i);
				}
			}
			// These references are cleared once the player and bullet sprites are built from them.
			playerImage = null;
			bulletImage = null;
			staticImages = null;
		}
		catch (Exception e)
		{
			System.out.println("loadCommonRes()");
			e.printStackTrace();
		}
	}

	private void loadMissionResources()
	{
		enemies = new Vector();
		bonuses = new Vector();
		explosions = new Vector();
		enemyBulletEffects = new Vector();
		try
		{
			// The enemy bullet pool is rebuilt for each mission. enemyImages index 0 and 1 hold
			// the regular enemies and index 2 the boss; an unknown mission number loads none.
			enemyBulletImages = new Image[6];
			for (int i = 0; i < enemyBulletImages.length; i++)
			{
				enemyBulletImages[i] = loadImage("/img/enemy_bullet" + (i + 1) + ".png");
			}
			enemyBullets = new Bullet[150];
			for (int i = 0; i < enemyBullets.length; i++)
			{
				enemyBullets[i] = new Bullet(enemyBulletImages[0], enemyBulletImages[0].getWidth(), enemyBulletImages[0].getHeight());
				enemyBullets[i].setScreenSize(208, 208);
			}
			switch (missionType)
			{
				case 1:
					enemyImages = new Image[3];
					enemyImages[0] = loadImage("/img/enemy11.png");
					enemyImages[1] = loadImage("/img/enemy13.png");
					enemyImages[2] = loadImage("/img/enemyboss11_1.png");
					break;
				case 2:
					enemyImages = new Image[3];
					enemyImages[0] = loadImage("/img/enemy21.png");
					enemyImages[1] = loadImage("/img/enemy25.png");
					enemyImages[2] = loadImage("/img/enemyboss21_1.png");
					break;
				case 3:
					enemyImages = new Image[3];
					enemyImages[0] = loadImage("/img/heli1.png");
					enemyImages[1] = loadImage("/img/heli3.png");
					enemyImages[2] = loadImage("/img/enemyboss31_1.png");
					break;
				case 4:
					enemyImages = new Image[3];
					enemyImages[0] = loadImage("/img/enemy41.png");
					enemyImages[1] = loadImage("/img/enemy47.png");
					enemyImages[2] = loadImage("/img/enemyboss41_1.png");
					break;
				case 5:
					enemyImages = new Image[3];
					enemyImages[0] = loadImage("/img/enemy22.png");
					enemyImages[1] = loadImage("/img/enemy55.png");
					enemyImages[2] = loadImage("/img/enemyboss51_1.png");
					break;
				default:
					break;
			}
			stage = new Stage(208, 208, missionType);
		}
		catch (Exception e)
		{
			System.out.println("loadMissionRes()");
			e.printStackTrace();
		}
	}

	private void paintLoading(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		if (loadingImage != null)
		{
			g.drawImage(loadingImage, (208 - loadingImage.getWidth()) / 2, (208 - loadingImage.getHeight()) / 2, 20);
		}
		g.setColor(0xFFFFFF);
		g.setFont(mediumFont);
		// The text sits one font height below the point that centres the loading image, or below
		// the screen centre with no image.
		g.drawString("Loading...", (208 - mediumFont.stringWidth("Loading...")) / 2, (208 - (loadingImage == null ? 0 : loadingImage.getHeight())) / 2 + mediumFont.getHeight(), 20);
	}

	private void updateSplash()
	{
		// After 40 frames, about 2 seconds at 50 ms, the logo is dropped and the sound prompt
		// loads.
		if (frameCounter > 40)
		{
			logoImage = null;
			audioImage = loadImage("/img/setaudio1.png");
			screenState = 101;
		}
	}

	private void paintSplash(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		if (logoImage != null && frameCounter <= 40)
		{
			drawImageAt(g, logoImage, (208 - logoImage.getWidth()) / 2, (208 - logoImage.getHeight()) / 2);
		}
	}

	private void updateBlank() {}

	/**
	 * The labels mark the soft keys: left turns sound on, right turns it off.
	 */
	private void paintAudioPrompt(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		if (audioImage != null)
		{
			drawImageAt(g, audioImage, (208 - audioImage.getWidth()) / 2, (208 - audioImage.getHeight()) / 2);
			g.setColor(0xFFFFFF);
			g.setFont(smallFont);
			g.drawString("是否打开音效", (208 - smallFont.stringWidth("是否打开音效")) / 2, (208 - audioImage.getHeight()) / 2 + audioImage.getHeight(), 20);
			int softKeyY = 208 - smallFont.getHeight() - 3;
			g.drawString("是", 2, softKeyY, 20);
			g.drawString("否", 208 - smallFont.stringWidth("否") - 2, softKeyY, 20);
		}
	}

	private void updateMovie()
	{
		try
		{
			// Leaves after 100 frames. keyMovie jumps the counter past that to skip.
			if (frameCounter > 100)
			{
				stateTimer = 0;
				releaseMovie();
				openMainMenu();
				screenState = 110;
			}
		}
		catch (Exception e)
		{
			System.out.println("doOpenMovie=" + e.getMessage());
		}
	}

	private void paintMovie(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 208, 208);
		if (movieImages != null)
		{
			for (int i = 0; i < movieImages.length; i++)
			{
				// Each layer is drawn twice: once top-left anchored and once with anchor 24 (top
				// and right), so the second copy ends where the first begins.
				switch (i)
				{
					case 0:
						moveMovieLayer(i, movieOffsets[i]);
						drawImageAt(g, movieImages[i], movieOffsets[i].getX(), movieOffsets[i].getY() - 50);
						g.drawImage(movieImages[i], movieOffsets[i].getX(), movieOffsets[i].getY() - 50, 24);
						break;
					case 1:
						moveMovieLayer(i, movieOffsets[i]);
						drawImageAt(g, movieImages[i], movieOffsets[i].getX() - 40, movieOffsets[i].getY() + 208 - 20);
						g.drawImage(movieImages[i], movieOffsets[i].getX() - 50, movieOffsets[i].getY() + 208 - 20, 24);
						break;
					case 2:
						moveMovieLayer(i, movieOffsets[i]);
						drawImageAt(g, movieImages[i], movieOffsets[i].getX() + 120, movieOffsets[i].getY() + 208 - 60);
						g.drawImage(movieImages[i], movieOffsets[i].getX() + 207, movieOffsets[i].getY() + 208 - 60, 24);
						break;
					case 3:
						moveMovieLayer(i, movieOffsets[i]);
						drawImageAt(g, movieImages[i], movieOffsets[i].getX() + 180, movieOffsets[i].getY() + 208 - 140);
						g.drawImage(movieImages[i], movieOffsets[i].getX() + 273, movieOffsets[i].getY() + 208 - 140, 24);
						break;
					case 4:
						moveMovieLayer(i, movieOffsets[i]);
						drawImageAt(g, movieImages[i], movieOffsets[i].getX() + 9, movieOffsets[i].getY() + 60);
						g.drawImage(movieImages[i], movieOffsets[i].getX() - 9, movieOffsets[i].getY() + 60, 24);
						break;
					default:
						break;
				}
			}
		}
		// 结尾渐白
		if (frameCounter >= 80 && frameCounter <= 100)
		{
			// Fade shade rises 13 per frame: 0 at frame 80, 130 at 90, and 260 clamped to 255 at
			// 100. It colours the bars above and below the background image.
			int shade = 13 * (frameCounter - 80);
			if (shade >= 255)
			{
				g.setColor(255, 255, 255);
			}
			else
			{
				g.setColor(shade, shade, shade);
			}
		}
		if (movieImages != null)
		{
			g.fillRect(0, 0, 208, 104 - movieImages[0].getHeight() / 2 + 3);
			g.fillRect(0, 104 + movieImages[0].getHeight() / 2 - 3, 208, 104);
		}
		g.setFont(smallFont);
		g.setColor(0xFF0000);
		g.drawString("<按任意键跳过>", 104, 188, 33);
		if (frameCounter >= 80 && frameCounter <= 100)
		{
			g.setColor(255, 255, 255);
			// A white band grows from the middle by (image height / 20 + 1) pixels per frame;
			// example: height 100 gives 6 per frame, 120 pixels at frame 100.
			g.fillRect(0, 104 - (movieImages[0].getHeight() / 20 + 1) * (frameCounter - 80) / 2, 208, (movieImages[0].getHeight() / 20 + 1) * (frameCounter - 80));
		}
	}

	/**
	 * Moves each layer's offset in place. Layer 0 drifts down 1 on even frames and wraps at 50 to
	 * match its -50 draw offset. Layers 1 to 3 move 3 up and 3 left on even frames. Layer 4 moves
	 * down 1 on two of every four frames.
	 */
	private void moveMovieLayer(int layer, Point point)
	{
		int x = point.getX();
		int y = point.getY();
		switch (layer)
		{
			case 0:
				if (frameCounter % 2 == 0)
				{
					y++;
				}
				if (y >= 50)
				{
					y = 0;
				}
				point.setX(x);
				point.setY(y);
				break;
			case 1:
				if (frameCounter % 2 == 0)
				{
					y -= 3;
					x -= 3;
				}
				point.setX(x);
				point.setY(y);
				break;
			case 2:
				if (frameCounter % 2 == 0)
				{
					y -= 3;
					x -= 3;
				}
				point.setX(x);
				point.setY(y);
				break;
			case 3:
				if (frameCounter % 2 == 0)
				{
					y -= 3;
					x -= 3;
				}
				point.setX(x);
				point.setY(y);
				break;
			case 4:
				if (frameCounter / 2 % 2 == 1)
				{
					y++;
				}
				point.setX(x);
				point.setY(y);
				break;
			default:
				break;
		}
	}

	/**
	 * Resets selection, scroll offsets and frameCounter, loads the menu images, and restarts menu
	 * music; every return to the menu goes through here.
	 */
	private void openMainMenu()
	{
		try
		{
			menuHighlight = 0;
			menuOffsets = new Point[3];
			frameCounter = 0;
			for (int i = 0; i < menuOffsets.length; i++)
			{
				menuOffsets[i] = new Point(0, 0);
			}
			menuBackground = loadImage("/img/menu_bg01.png");
			menuImages = new Image[5];
			menuImages[0] = loadImage("/img/mainmenuchshbg.png");
			menuImages[1] = loadImage("/img/mainmenuarch.png");
			menuImages[2] = loadImage("/img/menu_sign.png");
			menuImages[3] = loadImage("/img/mainmenuboot.png");
			menuImages[4] = loadImage("/img/I_Option.png");
			menuIndex = 0;
		}
		catch (Exception e)
		{
			System.out.println("doMainITEMMenu=" + e.getMessage());
		}
		playMenuMusic();
	}

	private void releaseMainMenu()
	{
		menuOffsets = null;
		menuBackground = null;
		if (menuImages != null)
		{
			for (int i = 0; i < menuImages.length; i++)
			{
				menuImages[i] = null;
			}
			menuImages = null;
		}
	}

	/**
	 * Runs once per entry into menuState 3. A send is only attempted while locked; each success
	 * adds unlockStep, and the count is saved as record 3 before the result screen (menuState 4).
	 * Example: count 2 plus a success gives 3, which unlocks.
	 */
	private void updateUnlock()
	{
		if (menuState == 3 && !unlockBusy)
		{
			try
			{
				unlockBusy = true;
				if (!paidUnlocked)
				{
					smsSent = new SmsSender(RebirthMidlet.instance).send();
				}
				else
				{
					smsSent = true;
				}
				if (smsSent)
				{
					unlockProgress += unlockStep;
				}
				SaveData.open();
				SaveData.readRecords();
				SaveData.writeRecord(3, unlockProgress);
				SaveData.close();
				unlockBusy = false;
				if (unlockProgress == 3)
				{
					paidUnlocked = true;
				}
				else
				{
					paidUnlocked = false;
				}
				commanderImage = loadImage("/img/commander.png");
				menuState = 4;
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Clips to the destination box so only the chosen region shows. Transforms 4 and above swap
	 * width and height in that box. The clip stays set afterwards.
	 */
	public static void drawClipped(Graphics g, Image img, int srcX, int srcY, int width, int height, int trans, int x, int y)
	{
		if (trans < 4)
		{
			g.setClip(x, y, width, height);
		}
		else
		{
			g.setClip(x, y, height, width);
		}
		g.drawRegion(img, srcX, srcY, width, height, trans, x, y, 20);
	}

	/**
	 * Blink flips every 5 frames. The sign slides in 10 pixels per frame from the right edge and
	 * stops at x 78 once stateTimer is clamped at 13. The background scrolls up with two stacked
	 * copies, and the option strip holds six rows picked by menuIndex.
	 */
	private void paintMainMenu(Graphics g)
	{
		int blink;
		if (frameCounter % 10 < 5)
		{
			blink = 0;
		}
		else
		{
			blink = 1;
		}
		int bgOffsetY = 30;
		int bgX = 10;
		if (stateTimer > 13)
		{
			stateTimer = 13;
		}
		int signY = 70;
		int archY = 193;
		int archRight = 65;
		int archLeftY = archY - 35;
		int bottomMargin = 44;
		scrollMenuLayer(0, menuOffsets[0]);
		g.drawImage(menuImages[0], bgX, menuOffsets[0].getY() + bgOffsetY, 20);
		g.drawImage(menuImages[0], bgX, menuOffsets[0].getY() + bgOffsetY + menuImages[0].getHeight(), 20);
		if (menuBackground != null)
		{
			g.drawImage(menuBackground, 0, 0, 20);
		}
		drawImageAt(g, menuImages[2], 208 - stateTimer * 10, signY);
		drawImageAt(g, menuImages[1], 208 - archRight - blink * 10, archY);
		drawFrame(g, menuImages[1], 10 + blink * 10, archLeftY, 2);
		g.drawRegion(menuImages[3], 0, menuHighlight * 34, menuImages[3].getWidth(), menuImages[3].getHeight() / 2, Sprite.TRANS_NONE, (208 - menuImages[3].getWidth()) / 2, 208 - bottomMargin, 0);
		int width = menuImages[4].getWidth();
		int itemHeight = menuImages[4].getHeight() / 6;
		// By precedence this is (208 - width) / 2, centring the strip.
		drawClipped(g, menuImages[4], 0, menuIndex * itemHeight, width, itemHeight, Sprite.TRANS_NONE, 208 - width >> 1, 208 - bottomMargin + 5);
	}

	private void paintSubMenu(Graphics g)
	{
		switch (menuState)
		{
			case 1:
				paintPlaneSelect(g);
				break;
			case 2:
				paintSmsInfo(g);
				break;
			case 4:
				paintUnlockResult(g);
				break;
			case 5:
				paintHighScore(g);
				break;
			case 6:
				paintOptions(g);
				break;
			case 7:
				paintHelp(g);
				break;
			default:
				break;
		}
	}

	/**
	 * Only layer 0 moves: 1 pixel up per call, wrapping to 0 at -49, a 49-frame cycle.
	 */
	private void scrollMenuLayer(int layer, Point point)
	{
		int y = point.getY();
		switch (layer)
		{
			case 0:
				if (--y <= -49)
				{
					y = 0;
				}
				point.setY(y);
				break;
			default:
				break;
		}
	}

	/**
	 * planeImages 0 is the backdrop and 1 the cursor, stepped down by image height plus 6 per
	 * plane type. Images 2 to 4 show each plane, and 5 to 7 its shots, flickering on 2- and
	 * 3-frame cycles.
	 */
	private void paintPlaneSelect(Graphics g)
	{
		menuAnimTick++;
		g.drawImage(planeImages[0], 0, 0, 20);
		int cursorX = 18;
		int cursorY = 21;
		int cursorGap = 6;
		switch (planeType)
		{
			case 0:
				g.drawImage(planeImages[1], cursorX, cursorY, 20);
				g.drawImage(planeImages[2], 106, 145, 20);
				if (menuAnimTick % 2 == 0)
				{
					g.drawImage(planeImages[5], 102, 120, 20);
					g.drawImage(planeImages[5], 102, 80, 20);
					g.drawImage(planeImages[5], 102, 40, 20);
				}
				if (menuAnimTick % 3 == 0)
				{
					g.drawImage(planeImages[5], 102, 110, 20);
					g.drawImage(planeImages[5], 102, 70, 20);
				}
				break;
			case 1:
				g.drawImage(planeImages[1], cursorX, cursorY + planeImages[1].getHeight() + cursorGap, 20);
				g.drawImage(planeImages[3], 105, 145, 20);
				if (menuAnimTick % 2 == 0)
				{
					g.drawImage(planeImages[6], 99, 120, 20);
					g.drawImage(planeImages[6], 99, 80, 20);
					g.drawImage(planeImages[6], 99, 40, 20);
				}
				if (menuAnimTick % 3 == 0)
				{
					g.drawImage(planeImages[6], 99, 110, 20);
					g.drawImage(planeImages[6], 99, 70, 20);
				}
				break;
			case 2:
				g.drawImage(planeImages[1], cursorX, cursorY + planeImages[1].getHeight() * 2 + cursorGap * 2, 20);
				g.drawImage(planeImages[4], 104, 146, 20);
				if (menuAnimTick % 2 == 0)
				{
					g.drawImage(planeImages[7], 99, 120, 20);
					g.drawImage(planeImages[7], 99, 80, 20);
					g.drawImage(planeImages[7], 99, 40, 20);
				}
				if (menuAnimTick % 3 == 0)
				{
					g.drawImage(planeImages[7], 99, 110, 20);
					g.drawImage(planeImages[7], 99, 70, 20);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Three images take turns every 20 frames above the line, and five text rows show from
	 * listScroll with anchor 36 (bottom, left). Example: listScroll 14 shows entries 14 to 18, the
	 * last.
	 */
	private void paintSmsInfo(Graphics g)
	{
		int centerX = 104;
		int lineY = 93;
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		if (frameCounter / 20 % 3 == 0)
		{
			g.drawImage(jietuImages[0], (208 - jietuImages[0].getWidth()) / 2, 5, 20);
		}
		if (frameCounter / 20 % 3 == 1)
		{
			g.drawImage(jietuImages[1], (208 - jietuImages[1].getWidth()) / 2, 5, 20);
		}
		if (frameCounter / 20 % 3 == 2)
		{
			g.drawImage(jietuImages[2], (208 - jietuImages[2].getWidth()) / 2, 5, 20);
		}
		g.setColor(0x00FF00);
		g.drawLine(0, 70, 208, 70);
		g.setFont(smallFont);
		int end = smsLines.length - listScroll > 5 ? 5 + listScroll : smsLines.length;
		for (int line = listScroll; line < end; line++)
		{
			// Once a row past index 8 sets red, later rows in this paint stay red.
			if (line > 8)
			{
				g.setColor(0xFF0000);
			}
			g.drawString(smsLines[line], centerX - smallFont.stringWidth(smsLines[line]) / 2, lineY, 36);
			lineY += smallFont.getHeight();
		}
		if (listScroll > 0)
		{
			g.drawRegion(triangleImage, 0, 0, triangleImage.getWidth(), triangleImage.getHeight() / 2, Sprite.TRANS_MIRROR_ROT180, 104 - triangleImage.getWidth() / 2 - 10, 208 - triangleImage.getHeight() / 2 - 5, 0);
		}
		if (smsLines.length - listScroll > 5)
		{
			g.drawRegion(triangleImage, 0, 0, triangleImage.getWidth(), triangleImage.getHeight() / 2, Sprite.TRANS_NONE, 104 - triangleImage.getWidth() / 2 + 10, 208 - triangleImage.getHeight() / 2 - 5, 0);
		}
		g.setColor(0xFF0000);
		g.drawString("确定", 2, 208 - smallFont.getHeight() - 3, 20);
		g.drawString("退出", 208 - smallFont.stringWidth("退出") - 2, 208 - smallFont.getHeight() - 3, 20);
	}

	/**
	 * Shows one of three results: unlocked, a successful send with a progress count and fee text
	 * scrolling eight of 11 rows, or failure lines.
	 */
	private void paintUnlockResult(Graphics g)
	{
		int lineY = (208 - commanderImage.getHeight()) / 2;
		int centerX = 104;
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		g.setColor(0xFF0000);
		g.setFont(smallFont);
		if (paidUnlocked)
		{
			for (int i = 0; i < activateMessages.length; i++)
			{
				g.drawString(activateMessages[i], centerX - smallFont.stringWidth(activateMessages[i]) / 2, lineY, 20);
				lineY += smallFont.getHeight();
			}
			g.drawString("开始游戏", 2, 208 - smallFont.getHeight() - 3, 20);
			return;
		}
		if (smsSent)
		{
			int textY = 10;
			String[] lines = new String[11];
			lines[0] = "已经破解第" + unlockProgress + "条短信";
			lines[1] = "还需破解" + (3 - unlockProgress) + "条扣费短信";
			lines[2] = "请点击确认破解第" + (unlockProgress + 1) + "条";
			for (int i = 3; i < lines.length; i++)
			{
				if (i > 5)
				{
					lines[i] = smsLines[i + 8];
				}
				else
				{
					lines[i] = smsLines[i + 6];
				}
			}
			int end = lines.length - smsScroll > 8 ? 8 + smsScroll : lines.length;
			for (int line = smsScroll; line < end; line++)
			{
				g.drawString(lines[line], centerX - smallFont.stringWidth(lines[line]) / 2, textY, 20);
				textY += smallFont.getHeight();
			}
			if (smsScroll > 0)
			{
				g.drawRegion(triangleImage, 0, 0, triangleImage.getWidth(), triangleImage.getHeight() / 2, Sprite.TRANS_MIRROR_ROT180, 104 - triangleImage.getWidth() / 2 - 10, 208 - triangleImage.getHeight() / 2 - 5, 0);
			}
			if (lines.length - smsScroll > 8)
			{
				g.drawRegion(triangleImage, 0, 0, triangleImage.getWidth(), triangleImage.getHeight() / 2, Sprite.TRANS_NONE, 104 - triangleImage.getWidth() / 2 + 10, 208 - triangleImage.getHeight() / 2 - 5, 0);
			}
		}
		else
		{
			for (int i = 0; i < failMessages.length; i++)
			{
				g.drawString(failMessages[i], centerX - smallFont.stringWidth(failMessages[i]) / 2, lineY, 20);
				lineY += smallFont.getHeight();
			}
		}
		g.drawString("确认", 2, 208 - smallFont.getHeight() - 3, 20);
	}

	/**
	 * Stored grade 0 to 3 shows as C, B, A or S; any other value shows an empty grade.
	 */
	private void paintHighScore(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		g.setColor(0xFFFFFF);
		g.setFont(largeFont);
		int lineY = (208 - 2 * largeFont.getHeight()) / 2 - 10;
		g.drawString("最高分: " + SaveData.highScores[0], (208 - largeFont.stringWidth("最高分: " + SaveData.highScores[0])) / 2, lineY, 20);
		String grade = "";
		switch (SaveData.highScores[1])
		{
			case 0:
				grade = "C";
				break;
			case 1:
				grade = "B";
				break;
			case 2:
				grade = "A";
				break;
			case 3:
				grade = "S";
				break;
			default:
				break;
		}
		g.drawString("最高等级: " + grade, (208 - largeFont.stringWidth("最高等级: " + grade)) / 2, lineY + 2 * largeFont.getHeight(), 20);
		g.setFont(smallFont);
		g.drawString("返回", 208 - smallFont.stringWidth("返回") - 2, 208 - smallFont.getHeight() - 3, 20);
	}

	private void paintOptions(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		g.setColor(0xFFFFFF);
		g.setFont(mediumFont);
		int bootX = (208 - bootImage.getWidth()) / 2;
		int bootY = (208 - bootImage.getHeight() / 2) / 2;
		int textY = (208 - mediumFont.getHeight()) / 2;
		if (optionIndex == 0)
		{
			// The row at offset menuHighlight * 34 in the boot image gives the pressed look while
			// an arrow key is down.
			g.drawRegion(bootImage, 0, menuHighlight * 34, bootImage.getWidth(), bootImage.getHeight() / 2, Sprite.TRANS_NONE, bootX, bootY, 0);
			if (soundOn)
			{
				g.drawString("音 效   开", (208 - mediumFont.stringWidth("音 效   开")) / 2, textY, 20);
			}
			else
			{
				g.drawString("音 效   关", (208 - mediumFont.stringWidth("音 效   关")) / 2, textY, 20);
			}
		}
		else if (optionIndex == 1) {}
		g.setFont(smallFont);
		g.drawString("返回", 208 - smallFont.stringWidth("返回") - 2, 208 - smallFont.getHeight() - 3, 20);
	}

	/**
	 * Page 0 lists the keys with rows 5 pixels tighter than the font height; page 1 is the bonus
	 * table with icons 4 to 7 beside bonusTexts.
	 */
	private void paintHelp(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		g.setFont(smallFont);
		g.setColor(0xFFFFFF);
		switch (helpPage)
		{
			case 0:
			{
				int top = helpTitleImages[0].getHeight();
				int lineHeight = smallFont.getHeight();
				g.drawImage(helpTitleImages[0], (208 - helpTitleImages[0].getWidth()) / 2, top, 20);
				int lineY = top + lineHeight * 2;
				for (int i = 0; i < helpLines.length; i++)
				{
					g.drawString(helpLines[i], (208 - smallFont.stringWidth(helpLines[i])) / 2, lineY, 20);
					lineY += lineHeight - 5;
				}
				g.drawImage(helpTitleImages[1], (208 - helpTitleImages[1].getWidth()) / 2, 208 - helpTitleImages[1].getHeight() - 5, 20);
				break;
			}
			case 1:
			{
				int top = helpTitleImages[0].getHeight();
				int lineHeight = smallFont.getHeight();
				g.drawImage(helpTitleImages[2], (208 + 6 * helpTitleImages[2].getWidth()) / 2, top, 20);
				int y1 = top + lineHeight;
				g.drawImage(helpTitleImages[3], (208 - helpTitleImages[3].getWidth()) / 2, y1 - 20, 20);
				int y2 = y1 + lineHeight;
				int textX = (208 - helpTitleImages[4].getWidth() - smallFont.stringWidth(bonusTexts[0])) / 2;
				g.drawImage(helpTitleImages[4], textX, y2, 20);
				g.drawString(bonusTexts[0], textX + helpTitleImages[4].getWidth(), y2, 20);
				int y3 = y2 + lineHeight;
				g.drawString(bonusTexts[1], textX + helpTitleImages[4].getWidth(), y3, 20);
				int y4 = y3 + lineHeight;
				g.drawImage(helpTitleImages[5], textX, y4, 20);
				g.drawString(bonusTexts[2], textX + helpTitleImages[5].getWidth(), y4, 20);
				int y5 = y4 + lineHeight;
				g.drawString(bonusTexts[3], textX + helpTitleImages[5].getWidth(), y5, 20);
				int y6 = y5 + lineHeight;
				g.drawImage(helpTitleImages[6], textX, y6, 20);
				g.drawString(bonusTexts[4], textX + helpTitleImages[6].getWidth(), y6, 20);
				int y7 = y6 + lineHeight;
				g.drawString(bonusTexts[5], textX + helpTitleImages[6].getWidth(), y7, 20);
				int y8 = y7 + lineHeight;
				g.drawImage(helpTitleImages[7], textX, y8, 20);
				g.drawString(bonusTexts[6], textX + helpTitleImages[7].getWidth(), y8, 20);
				break;
			}
			default:
				break;
		}
		g.drawString("返回", 208 - smallFont.stringWidth("返回") - 2, 208 - smallFont.getHeight() - 3, 20);
	}

	/**
	 * menuState 3 has no key handler; updateUnlock moves it on by itself.
	 */
	private void keySubMenu(int key)
	{
		switch (menuState)
		{
			case 1:
				keyPlaneSelect(key);
				break;
			case 2:
				keySmsInfo(key);
				break;
			case 4:
				keyUnlockResult(key);
				break;
			case 5:
				keyHighScore(key);
				break;
			case 6:
				keyOptions(key);
				break;
			case 7:
				keyHelp(key);
				break;
			default:
				break;
		}
	}

	/**
	 * Left and right wrap through six items, 0 to 5. Fire drops the menu images first, then loads
	 * what the chosen screen needs; item 4 calls RebirthMidlet.moreGames and reopens the menu, and
	 * item 5 ends the run loop.
	 */
	private void keyMainMenu(int key)
	{
		if (key == -4 || key == KEY_NUM6)
		{
			menuHighlight = 1;
			if (menuIndex < 5)
			{
				menuIndex++;
			}
			else
			{
				menuIndex = 0;
			}
		}
		else if (key == -3 || key == KEY_NUM4)
		{
			menuHighlight = 1;
			if (menuIndex > 0)
			{
				menuIndex--;
			}
			else
			{
				menuIndex = 5;
			}
		}
		else if (key == -5 || key == KEY_NUM5)
		{
			try
			{
				releaseMainMenu();
				switch (menuIndex)
				{
					case 0:
						planeImages = new Image[8];
						for (int i = 0; i < planeImages.length; i++)
						{
							planeImages[i] = loadImage("/img/chooseplane" + i + ".png");
						}
						screenState = 102;
						menuState = 1;
						break;
					case 1:
						screenState = 102;
						menuState = 5;
						break;
					case 2:
						bootImage = loadImage("/img/mainmenuboot.png");
						screenState = 102;
						menuState = 6;
						break;
					case 3:
						helpTitleImages = new Image[8];
						for (int i = 0; i < helpTitleImages.length; i++)
						{
							helpTitleImages[i] = loadImage("/img/helptitle" + i + ".png");
						}
						screenState = 102;
						menuState = 7;
						break;
					case 4:
						RebirthMidlet.moreGames();
						openMainMenu();
						break;
					case 5:
						exitRequested = true;
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
				System.out.println("keyMainMenuMain=" + e.getMessage());
			}
		}
	}

	private void keyPlaneSelect(int key)
	{
		// Plane choice stops at 0 and 2 instead of wrapping.
		if (key == -2 || key == KEY_NUM8)
		{
			planeType++;
			if (planeType > 2)
			{
				planeType = 2;
			}
		}
		else if (key == -1 || key == KEY_NUM2)
		{
			planeType--;
			if (planeType < 0)
			{
				planeType = 0;
			}
		}
		else if (key == -6 || key == -5 || key == KEY_NUM5)
		{
			planeImages = null;
			// Without the unlock the player goes to the SMS text screen; with it, straight to
			// loading.
			if (!paidUnlocked)
			{
				try
				{
					triangleImage = loadImage("/img/triangle.png");
					jietuImages = new Image[3];
					for (int i = 0; i < jietuImages.length; i++)
					{
						jietuImages[i] = loadImage("/img/jietu" + i + ".png");
					}
				}
				catch (Exception e) {}
				menuState = 2;
			}
			else
			{
				releaseMenuImages();
				loadingImage = loadImage("/img/loading.png");
				screenState = 103;
			}
		}
		else if (key == -7)
		{
			stateTimer = 0;
			if (planeImages != null)
			{
				for (int i = 0; i < planeImages.length; i++)
				{
					planeImages[i] = null;
				}
				planeImages = null;
			}
			openMainMenu();
			screenState = 110;
		}
	}

	private void keySmsInfo(int key)
	{
		try
		{
			if (key == KEY_NUM2 || key == -1)
			{
				listScroll--;
				if (listScroll < 0)
				{
					listScroll = 0;
				}
			}
			// Stepping past the last full page is undone, so at most smsLines.length - 5 = 14.
			if (key == KEY_NUM8 || key == -2)
			{
				listScroll++;
				if (smsLines.length - listScroll < 5)
				{
					listScroll--;
				}
			}
			// menuState 3 makes updateUnlock attempt the send on the next frame.
			if (key == -5 || key == -6)
			{
				jietuImages = null;
				menuState = 3;
			}
			else if (key == -7)
			{
				stateTimer = 0;
				planeImages = new Image[8];
				for (int i = 0; i < planeImages.length; i++)
				{
					planeImages[i] = loadImage("/img/chooseplane" + i + ".png");
				}
				jietuImages = null;
				screenState = 102;
				menuState = 1;
			}
		}
		catch (Exception e)
		{
			System.out.println("keyMainMenuSendSMS=" + e.getMessage());
		}
	}

	private void keyUnlockResult(int key)
	{
		if (key == KEY_NUM2 || key == -1)
		{
			smsScroll--;
			if (smsScroll < 0)
			{
				smsScroll = 0;
			}
		}
		if (key == KEY_NUM8 || key == -2)
		{
			smsScroll++;
			// 11 rows with 8 visible caps the scroll at 3.
			if (11 - smsScroll < 8)
			{
				smsScroll--;
			}
		}
		// Left soft key starts loading once unlocked; otherwise it returns to menuState 3 for
		// another send.
		if (key == -6)
		{
			if (paidUnlocked)
			{
				loadingImage = loadImage("/img/loading.png");
				screenState = 103;
			}
			else
			{
				menuState = 3;
			}
		}
	}

	private void keyHighScore(int key)
	{
		if (key == -7)
		{
			openMainMenu();
			screenState = 110;
			menuIndex = 0;
		}
	}

	private void keyOptions(int key)
	{
		// Left and right both toggle the sound on the only active option row.
		if (key == -3)
		{
			menuHighlight = 1;
			if (optionIndex == 0)
			{
				soundOn = !soundOn;
				if (soundOn)
				{
					music.play();
				}
				else
				{
					music.stop();
				}
			}
			else if (optionIndex == 1) {}
		}
		else if (key == -4)
		{
			menuHighlight = 1;
			if (optionIndex == 0)
			{
				soundOn = !soundOn;
				if (soundOn)
				{
					music.play();
				}
				else
				{
					music.stop();
				}
			}
			else if (optionIndex == 1) {}
		}
		else if (key == -7)
		{
			optionIndex = 0;
			bootImage = null;
			openMainMenu();
			screenState = 110;
			menuIndex = 0;
		}
	}

	private void keyHelp(int key)
	{
		if (key == -2 || key == KEY_NUM8)
		{
			helpPage = 1;
		}
		else if (key == -1 || key == KEY_NUM2)
		{
			helpPage = 0;
		}
		else if (key == -7)
		{
			helpPage = 0;
			helpTitleImages = null;
			openMainMenu();
			screenState = 110;
			menuIndex = 0;
		}
	}

	/**
	 * States 100 and 103 ignore keys.
	 */
	public void keyPressed(int key)
	{
		switch (screenState)
		{
			case 101:
				keyAudioPrompt(key);
				break;
			case 102:
				keySubMenu(key);
				break;
			case 104:
				keyGame(key);
				break;
			case 105:
				keyResult(key);
				break;
			case 106:
				keyEnding(key);
				break;
			case 107:
				keyMovie(key);
				break;
			case 110:
				keyMainMenu(key);
				break;
			default:
				break;
		}
	}

	private void keyEnding(int key)
	{
		if (key == -5 || key == KEY_NUM5)
		{
			stateTimer = 0;
			openMainMenu();
			screenState = 110;
			needResources = true;
		}
	}

	private void keyResult(int key)
	{
		if (key == -5 || key == KEY_NUM5)
		{
			// Both counters advance and records are saved first. After mission 5 everything is
			// released and the ending shows; otherwise the next mission loads.
			missionNumber++;
			missionType++;
			scoreNeedsUpdate = true;
			saveRecords();
			if (missionType > 5)
			{
				missionNumber = 1;
				releaseMissionResources();
				releaseCommonResources();
				missionType = 1;
				stateTimer = 0;
				releaseGameResources();
				screenState = 106;
				needResources = true;
			}
			else if (missionType <= 5)
			{
				loadingImage = loadImage("/img/loading.png");
				screenState = 103;
			}
		}
	}

	/**
	 * Left soft key turns sound on, right soft key off, and any other key keeps the current
	 * setting but still goes on. Movie images load only when not already loaded.
	 */
	private void keyAudioPrompt(int key)
	{
		if (key == -6)
		{
			soundOn = true;
		}
		else if (key == -7)
		{
			soundOn = false;
		}
		audioImage = null;
		if (movieImages == null)
		{
			movieImages = new Image[5];
			movieOffsets = new Point[5];
			frameCounter = 0;
			for (int i = 0; i < movieOffsets.length; i++)
			{
				movieOffsets[i] = new Point(0, 0);
			}
			movieImages[0] = loadImage("/img/movie_bg01.png");
			movieImages[1] = loadImage("/img/shangcengyunduo.png");
			movieImages[2] = loadImage("/img/yunduo1.png");
			movieImages[3] = loadImage("/img/yunduo2.png");
			movieImages[4] = loadImage("/img/feiji.png");
			playMovieMusic();
		}
		screenState = 107;
		frameCounter = 0;
	}

	private void keyMovie(int key)
	{
		// Jumps the counter past 100 so updateMovie leaves on the next frame; already past 379 it
		// changes nothing.
		if ((key == -6 || key == -7 || key == -5) && frameCounter < 379)
		{
			frameCounter = 379;
		}
	}

	private void releaseMovie()
	{
		if (movieImages != null)
		{
			for (int i = 0; i < movieImages.length; i++)
			{
				movieImages[i] = null;
			}
			movieImages = null;
		}
	}

	private void releaseMenuImages()
	{
		helpTitleImages = null;
		if (planeImages != null)
		{
			for (int i = 0; i < planeImages.length; i++)
			{
				planeImages[i] = null;
			}
			planeImages = null;
		}
		jietuImages = null;
	}

	/**
	 * Drops player, HUD and pool references so they can be collected; needResources decides when
	 * they are rebuilt.
	 */
	private void releaseCommonResources()
	{
		dialogIcon = null;
		playerImage = null;
		bulletImage = null;
		staticImages = null;
		commanderImage = null;
		loadingImage = null;
		triangleIcon = null;
		playerBullets = null;
		player = null;
		bulletExplosionImages = null;
		bonusImages = null;
	}

	private void releaseMissionResources()
	{
		enemyBulletImages = null;
		enemyImages = null;
		enemyBullets = null;
		currentEffect = null;
		bonuses = null;
		enemies = null;
		explosions = null;
		enemyBulletEffects = null;
	}

	public void showNotify()
	{
		System.out.println("showNotify");
	}

	public void hideNotify()
	{
		System.out.println("hideNotify");
	}

	/**
	 * serviceRepaints waits for the queued paint to finish, so each update is painted before the
	 * next update starts.
	 */
	private void repaintCanvas()
	{
		repaint();
		serviceRepaints();
	}

	/**
	 * Writes the score as record 1 only when it beats the stored best, and the grade as record 2
	 * only when it is higher. rating only holds string literals, which Java interns, so == matches
	 * them here.
	 */
	private void saveRecords()
	{
		int grade = 0;
		SaveData.open();
		SaveData.readRecords();
		if (player.getScore() > SaveData.highScores[0])
		{
			SaveData.writeRecord(1, player.getScore());
		}
		if (rating == "S")
		{
			grade = 3;
		}
		else if (rating == "A")
		{
			grade = 2;
		}
		else if (rating == "B")
		{
			grade = 1;
		}
		else if (rating == "C")
		{
			grade = 0;
		}
		if (grade > SaveData.highScores[1])
		{
			if (rating == "B")
			{
				SaveData.writeRecord(2, 1);
			}
			else if (rating == "A")
			{
				SaveData.writeRecord(2, 2);
			}
			else if (rating == "S")
			{
				SaveData.writeRecord(2, 3);
			}
		}
		SaveData.close();
	}

	/**
	 * Example: min 1, max 7 takes the absolute random value mod 7 and adds 1, giving 1 to 7.
	 */
	public int randomBetween(int min, int max)
	{
		return Math.abs(new Random().nextInt()) % (max - min + 1) + min;
	}

	private void paintBombs(Graphics g)
	{
		// Bomb icons go right to left from the top-right corner, one per bomb.
		for (int i = 1; i <= player.getBombs(); i++)
		{
			g.drawImage(bonusImages[4], 208 - i * bonusImages[4].getWidth(), 0, 20);
		}
	}

	private void paintLives(Graphics g)
	{
		for (int i = 1; i <= player.getLives(); i++)
		{
			// Anchor 36 (bottom, left) puts icons on the bottom edge, starting one icon width in
			// from the left.
			g.drawImage(bonusImages[3], i * bonusImages[3].getWidth(), 208 - bonusImages[3].getHeight(), 36);
		}
	}

	/**
	 * Each call moves one stage on and restarts the 50-tick auto timer; past stage 2 the intro
	 * ends.
	 */
	public void advanceIntro()
	{
		introStage++;
		introStartTick = globalTick;
		if (introStage > 2)
		{
			introActive = false;
		}
	}

	/**
	 * The old player is stopped before the new one is made, so two tunes never play together; it
	 * only starts if sound is on.
	 */
	private void playMovieMusic()
	{
		if (music != null)
		{
			music.stop();
			music = null;
		}
		music = new MidiPlayer("/mid/cg.mid", -1);
		if (soundOn)
		{
			music.play();
		}
	}

	private void playMenuMusic()
	{
		if (music != null)
		{
			music.stop();
			music = null;
		}
		music = new MidiPlayer("/mid/menu.mid", -1);
		if (soundOn)
		{
			music.play();
		}
	}

	private void onBossDestroyed() {}

	private void onBossAppear() {}

	/**
	 * Turns every pooled enemy bullet off.
	 */
	private void clearEnemyBullets()
	{
		for (int i = 0; i < enemyBullets.length; i++)
		{
			if (enemyBullets[i].active)
			{
				enemyBullets[i].setActive(false);
			}
		}
	}

	/**
	 * Keeps a held direction from carrying over after a pause, a continue or a new load.
	 */
	private void resetMoveFlags()
	{
		moveLeft = false;
		moveRight = false;
		moveUp = false;
		moveDown = false;
	}

	/**
	 * Three 100 by 28 boxes at x 54 are stacked 30 pixels apart from y 18. The selected row is
	 * inverted, black with white text.
	 */
	private void paintPauseMenu(Graphics g)
	{
		int boxX = 54;
		int boxY = 0;
		int textY = boxY + (56 - smallFont.getHeight()) / 2;
		String label = null;
		for (int i = 0; i < 3; i++)
		{
			switch (i)
			{
				case 0:
					label = "继续游戏";
					break;
				case 1:
					if (soundOn)
					{
						label = "音效开";
						break;
					}
					label = "音效关";
					break;
				case 2:
					label = "返回主菜单";
					break;
				default:
					break;
			}
			if (pauseIndex == i)
			{
				g.setColor(0);
				g.fillRect(boxX, boxY + 18, 100, 28);
				g.setColor(0xFFFFFF);
			}
			else
			{
				g.setColor(0xFFFFFF);
				g.fillRect(boxX, boxY + 18, 100, 28);
				g.setColor(0);
			}
			g.setFont(smallFont);
			g.drawString(label, (208 - smallFont.stringWidth(label)) / 2, textY, 20);
			textY += 30;
			boxY += 30;
		}
	}

	/**
	 * Draws the score at (2, 2), then resets the clip to the whole screen.
	 */
	private void drawScore(Graphics g, int score, int x, int y)
	{
		g.drawString("" + score, 2, 2, 20);
		g.setClip(0, 0, 208, 208);
	}
}
