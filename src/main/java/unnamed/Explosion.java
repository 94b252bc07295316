package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Explosion {
	
	Sprite sprite = null;
	int frameWidth, frameHeight;
	/**
	 * frame is 1-based, and the sprite is shown at frame - 1.
	 */
	int frame = 1; 
	int frameCount = 1;
	boolean finished = false;
	 

	/***
	 *Types 1 to 10 are set up by setup(), types 11 to 20 by setupLarge().
	 *Types 1, 2 and 4 use the bullet explosion images split into vertical frames;
	 *types 3 and 5 use the static image split into 3 horizontal or 2*2 frames.
	 */
	Explosion(int type, int x, int y) {     
		try {   
			frame = 1;
			if (1 <= type && type <= 10) {
				setup(type ,x ,y);
			}      
			else if (type >= 11 && type <= 20) {
				setupLarge(type, x, y);
			}
		} catch (Exception e) {
			System.out.println("explosion()");
		}
	} 
	
	public void setup(int type, int x, int y)  {
		switch (type) {
		case 1:{
			 try { 
				 frameWidth = RebirthCanvas.bulletExplosionImages[1].getWidth();
				 frameHeight = RebirthCanvas.bulletExplosionImages[1].getHeight() / 5;
				 this.frameCount = 5;
				 // Five frames are stacked vertically. Sprite requires the image size to be a
				 // whole multiple of the frame size.
				 sprite = new Sprite(RebirthCanvas.bulletExplosionImages[1], frameWidth, frameHeight);     
				} catch (Exception e) {
					System.out.println("Can not create Image of explosion.png");
				}
			break;
		   } 
		case 2:{  
				frameWidth = RebirthCanvas.bulletExplosionImages[2].getWidth(); 
				frameHeight = RebirthCanvas.bulletExplosionImages[2].getHeight() / 5;   
				this.frameCount = 5;
				sprite = new Sprite(RebirthCanvas.bulletExplosionImages[2], frameWidth, frameHeight);      
		   break;
		  } 
		case 3:{
			frameWidth = RebirthCanvas.staticImages.getWidth() / 3;   //this is the width of per frame, not the total width of the image!
			frameHeight = RebirthCanvas.staticImages.getHeight() / 1;
            this.frameCount = 3;
            sprite = new Sprite(RebirthCanvas.staticImages, frameWidth, frameHeight);   
			break;
			} 
		case 4: {
			frameWidth = RebirthCanvas.bulletExplosionImages[0].getWidth();   //this is the width of per frame, not the total width of the image!
			frameHeight = RebirthCanvas.bulletExplosionImages[0].getHeight() / 2;
            this.frameCount = 2;
            sprite = new Sprite(RebirthCanvas.bulletExplosionImages[0], frameWidth, frameHeight); 
			break;
			}
		case 5: {
			// Sprite numbers frames left to right, then top to bottom, so the 2*2 grid gives
			// frames 0 to 3.
			frameWidth = RebirthCanvas.staticImages.getWidth() / 2;   //this is the width of per frame, not the total width of the image!
			frameHeight = RebirthCanvas.staticImages.getHeight() / 2;
            this.frameCount = 4;
            sprite = new Sprite(RebirthCanvas.staticImages, frameWidth, frameHeight);   
			break;
			}
				}
		if (sprite != null) sprite.setPosition(x, y); 
	}
	public void setupLarge(int type, int x, int y) {
		
	}
	
	public void draw(Graphics g) {
		try { 
		// With frameCount 5, calls 1 to 5 paint frames 0 to 4, and the sixth call sets finished.
		if(frame > frameCount) finished = true; 
		// Types 6 and up leave sprite null. Nothing is painted then, but frame still advances.
		if (!finished && sprite != null) {                             
		  sprite.setFrame(frame - 1);
		  sprite.paint(g);    
		}    
		frame++;         
	     }  catch (Exception e) {
	    	 e.printStackTrace();
	    	 System.out.println(frame);
		}
	}
	
	public void drawFrame(Graphics g, int type) {
		try { 
			// Shows one fixed frame chosen by type. Types 7 and 8 need sprites with at least 4 and
			// 5 frames.
			if (!finished){
				switch (type) {
				case 1: case 2: 
					sprite.setFrame(0);
					sprite.paint(g);    
					break; 
				case 3: case 4: 
					sprite.setFrame(1);
					sprite.paint(g);    
					break; 
				case 5: case 6: 
					sprite.setFrame(2);
					sprite.paint(g);    
					break; 
				case 7: 
				    sprite.setFrame(3);
				    sprite.paint(g);    
					break;  
				case 8: 
					sprite.setFrame(4);
					sprite.paint(g);    
					break; 
					
				}
			}
			frame++;
		    // Finishes after 31 calls from frame 1, whatever the frame count.
		    if(frame >= 32) finished = true; 
		  }  catch (Exception e) {
		    	 e.printStackTrace();
		    	 System.out.println(frame);
		}
		}		
	 
      public boolean isFinished() {
    	  return finished;	   
      }
}
