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
			if(layer == map) {
				stream = getClass().getResourceAsStream("/mission/map"+missionId+"a");
			}
			int values[] = new int[5];
			for(int i =0; i <values.length; i++) {
				values[i] = -1;
			}
			for(int row = 0; row < layer.getRows(); row++) {
				for(int col = 0; col < layer.getColumns(); col++) {
					int ti = -1;
					int th = -1;
					int tt = -1;
					int tu = -1;
					while(th<0 || th>9) {
						th = stream.read();
						if(th == -1) {
							return;
						}
						th-= 48;
					}
					while(tt<0 || tt>9) {
						tt = stream.read();
						if(tt == -1) {
							return;
						}
						tt-= 48;
					}
					while(tu<0 || tu>9) {
						tu = stream.read();
						if(tu == -1) {
							return;
						}
						tu-= 48;
					}
					while(ti<0 || ti>9) {
						ti = stream.read();
						if(ti == -1) {
							return;
						}
						ti-= 48;
					}
					int num = th*1000+tt*100+tu*10+ti;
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
		if(newY>=0) {
			newY = -map.getHeight()/2;
		}
		
		map.setPosition(newX, newY);
	}
	
	public void draw(Graphics g) {
		map.paint(g);
	}
}
