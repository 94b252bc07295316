/*
 * A stand-in for the phone's MIDP 2.0 game Sprite, not part of the game. MicroEmulator 2.0.4's own Sprite
 * looks for a frame in its image with the image's rows where its columns belong, so a pixel-level
 * collision of any frame but the first throws and ends the game loop. This class is built into its own
 * folder, never into Rebirth.jar, and stands ahead of the phone's jars on the class path. It holds only
 * the members that the game calls, after the MIDP 2.0 specification: frames are counted along the
 * image's columns, then its rows; the game turns its sprites with no transform or with TRANS_MIRROR.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;

	private Image image;
	private int frameWidth, frameHeight, columns, frameCount, frame, transform, refX, refY;
	private int collisionX, collisionY, collisionWidth, collisionHeight;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		setImage(image, frameWidth, frameHeight);
	}

	// fewer frames than before start again at the first; a new frame size resets the collision rectangle
	public void setImage(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		columns = image.getWidth() / frameWidth;
		int count = columns * (image.getHeight() / frameHeight);
		if (count < frameCount) {
			frame = 0;
		}
		frameCount = count;
		if (frameWidth != this.frameWidth || frameHeight != this.frameHeight) {
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			setSize(frameWidth, frameHeight);
			defineCollisionRectangle(0, 0, frameWidth, frameHeight);
		}
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void defineReferencePixel(int x, int y) {
		refX = x;
		refY = y;
	}

	public void defineCollisionRectangle(int x, int y, int width, int height) {
		collisionX = x;
		collisionY = y;
		collisionWidth = width;
		collisionHeight = height;
	}

	// the reference pixel keeps its place on the screen
	public void setTransform(int transform) {
		int before = referenceX();
		this.transform = transform;
		move(before - referenceX(), 0);
	}

	private int referenceX() {
		return getX() + (transform == TRANS_MIRROR ? frameWidth - 1 - refX : refX);
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight,
					transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	// the collision rectangles overlap and, with pixelLevel, an opaque pixel of each frame lies in the same place
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {
		if (!isVisible() || !s.isVisible()) {
			return false;
		}
		int left = Math.max(collisionLeft(), s.collisionLeft());
		int top = Math.max(getY() + collisionY, s.getY() + s.collisionY);
		int right = Math.min(collisionLeft() + collisionWidth, s.collisionLeft() + s.collisionWidth);
		int bottom = Math.min(getY() + collisionY + collisionHeight, s.getY() + s.collisionY + s.collisionHeight);
		if (left >= right || top >= bottom) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left, top, right - left, bottom - top);
		int[] theirs = s.pixels(left, top, right - left, bottom - top);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	private int collisionLeft() {
		return getX() + (transform == TRANS_MIRROR ? frameWidth - collisionX - collisionWidth : collisionX);
	}

	// the ARGB pixels that the current frame shows in an area of the screen, row by row
	private int[] pixels(int x, int y, int width, int height) {
		int[] rgb = new int[width * height];
		int column = x - getX();
		if (transform == TRANS_MIRROR) {
			column = frameWidth - column - width;
		}
		image.getRGB(rgb, 0, width, frame % columns * frameWidth + column, frame / columns * frameHeight + y - getY(), width, height);
		if (transform == TRANS_MIRROR) {
			for (int row = 0; row < height; row++) {
				for (int i = row * width, j = i + width - 1; i < j; i++, j--) {
					int pixel = rgb[i];
					rgb[i] = rgb[j];
					rgb[j] = pixel;
				}
			}
		}
		return rgb;
	}
}
