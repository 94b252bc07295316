/*
 * Base sprite for game objects that centres its reference pixel, paints only while active, and
 * holds screen limits, a label, a tick count and a layer for callers, leaving per-frame logic to
 * update().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Actor extends Sprite{
	protected int width, height, limitX, limitY;
	protected boolean active = false;
	protected String label;
	public int tick = 0;
	public int layer;

	public Actor(Image img, int width, int height) {
		super(img, width, height);
		this.width = width;
		this.height = height;
		// Integer division picks the pivot, so a 15x15 frame pivots at (7,7).
		super.defineReferencePixel( width/2,  height/2);
	}

	public void setActive(boolean a) {
		active = a;
		
	}
	
	public void setScreenSize(int x, int y) {
		limitX = x;
		limitY = y;
	}
	
	public abstract void update();

	/**
	 * Draws nothing until setActive(true) is called, since actors start inactive.
	 */
	public void draw(Graphics g) {
		if(active) {
			paint(g);
		}
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public int getTick() {
		return tick;
	}
	
	public void setTick(int i) {
		this.tick = i;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int i) {
		this.layer = i;
	}
}
