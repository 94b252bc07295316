/*
 * Builds the scrolling background for one mission. It picks that mission's tile sheet, creates an
 * 11 by 120 TiledLayer of 22-pixel tiles, fills it from a text resource of four-digit tile
 * numbers, and moves it down each frame, wrapping back to the middle so the upper half repeats.
 * The scroll speed is static, so every new Stage resets it for all code that reads it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class Stage{
	public TiledLayer map;
	int missionId, width, height, cols, rows, tileSize;
	public static int scrollSpeed;
	public static int stepSize;
	
	Stage(int width, int height, int missionId){
		this.width = width;
		this.height = height;
		this.missionId = missionId;
		scrollSpeed = 3;
		stepSize = scrollSpeed;
		cols = 11;
		rows = 120;
		tileSize = 22;
		
		try {
			Image spritesheet = null;
			switch(missionId) {
				case 1: 
					spritesheet = Image.createImage(getClass().getResourceAsStream("/img/map1.png"));
					map = new TiledLayer(cols, rows, spritesheet, tileSize, tileSize);
					break;
				case 2:
					spritesheet = Image.createImage(getClass().getResourceAsStream("/img/map2.png"));
					map = new TiledLayer(cols, rows, spritesheet, tileSize, tileSize);
					break;
				case 3:
					spritesheet = Image.createImage(getClass().getResourceAsStream("/img/map3.png"));
					map = new TiledLayer(cols, rows, spritesheet, tileSize, tileSize);
					break;
				case 4:
					spritesheet = Image.createImage(getClass().getResourceAsStream("/img/map4.png"));
					map = new TiledLayer(cols, rows, spritesheet, tileSize, tileSize);
					break;
				case 5:
					spritesheet = Image.createImage(getClass().getResourceAsStream("/img/map5.png"));
					map = new TiledLayer(cols, rows, spritesheet, tileSize, tileSize);
					break;
			}
			spritesheet = null;
			// Posicionamento
			int mX = width/2-map.getWidth()/2;
			int mY = height-map.getHeight();
			map.setPosition(mX, mY);
		}catch(Exception e) {
			System.out.println("GameScene");
			e.printStackTrace();
		}
		loadMap(map);
	}
	
	// Reads four-digit tile indices from the mission file, skipping non-digit characters
	public void loadMap(TiledLayer layer) {
		try {
			InputStream stream = null;
			// Only the layer held in map has a data file.
			if(layer == map) {
				stream = getClass().getResourceAsStream("/mission/map"+missionId+"a");
			}
			for(int row = 0; row < layer.getRows(); row++) {
				for(int col = 0; col < layer.getColumns(); col++) {
					int units = -1;
					int thousands = -1;
					int hundreds = -1;
					int tens = -1;
					// Subtracting 48 maps '0' to '9' onto 0 to 9. Any other character falls
					// outside that range and is read past, so separators and line breaks are
					// skipped.
					while(thousands<0 || thousands>9) {
						thousands = stream.read();
						if(thousands == -1) {
							// Reaching the end of the data stops loading and leaves the remaining
							// cells empty.
							return;
						}
						thousands-= 48;
					}
					while(hundreds<0 || hundreds>9) {
						hundreds = stream.read();
						if(hundreds == -1) {
							return;
						}
						hundreds-= 48;
					}
					while(tens<0 || tens>9) {
						tens = stream.read();
						if(tens == -1) {
							return;
						}
						tens-= 48;
					}
					while(units<0 || units>9) {
						units = stream.read();
						if(units == -1) {
							return;
						}
						units-= 48;
					}
					int num = thousands*1000+hundreds*100+tens*10+units;
					// Zero is left unset, which in a TiledLayer means an empty cell; for example,
					// "0012" puts tile 12 here.
					if(num != 0) {
						layer.setCell(col, row, num);						
					}
				}
			}
			stream.close();
			stream = null;
		}catch(IOException ioe) {
			ioe.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void scroll(int factor) {
		int newX = map.getX();
		int newY = map.getY()+scrollSpeed;
		// Once the top edge reaches the top of the screen, the map jumps back to -1320, half its
		// height.
		if(newY>=0) {
			newY = -map.getHeight()/2;
		}
		
		map.setPosition(newX, newY);
	}
	
	public void draw(Graphics g) {
		map.paint(g);
	}
}
