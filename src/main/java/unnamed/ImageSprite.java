/*
 * Holds one frame of a sprite sheet: an offset, a source rectangle in a shared Image, size, timing
 * and ordering values, and a flip bit. readFrom fills a frame from a ten-value record. loadSheet
 * then points every sprite in an array at one decoded image. paintAt draws the source rectangle
 * through Graphics.drawRegion. copy and copyAll swap frames for CopySprite instances; the base
 * class reports no animation and ignores setFrame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite extends Entity {
	public short posX;
	public short posY;
	public short width;
	public short height;
	public short frameCount;
	public short frameDelay;
	public short flags;
	public short zOrder;
	public byte flipFlag;
	short srcX;
	short srcY;
	Image sheet;

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public void paintAt(Graphics g, int x, int y, int t) {
		// Bit 2 of t mirrors horizontally and bit 1 vertically; a mirrored axis uses the negated
		// far edge, so posX 3 and width 10 give an x shift of -13.
		x += (t & 2) == 0 ? this.posX : -((int)this.posX + (int) (this.width));
		y += (t & 1) == 0 ? this.posY : -((int)this.posY + (int) (this.height));
		int w = this.width;
		int h = this.height;
		short sx = this.srcX;
		short sy = this.srcY;
		// A zero or negative size skips the draw call.
		if (w > 0 && h > 0) {
			g.drawRegion(this.sheet, sx, sy, w, h, t, x, y, 20);
		}

	}

	static void loadSheet(ImageSprite[] sprites, int resourceId, byte[] data) {
		Image image = ImageLoader.createImage(resourceId, data);

		for(int index = 0; index < sprites.length; ++index) {
			sprites[index].sheet = image;
		}

	}

	final void readFrom(short[] values) {
		this.posX = values[0];
		this.posY = values[1];
		this.srcX = values[2];
		this.srcY = values[3];
		this.width = values[4];
		this.height = values[5];
		this.frameCount = values[6];
		this.frameDelay = values[7];
		// the top bit of the ninth value holds the flip flag
		this.flags = (short)(values[8] & 32767);
		this.zOrder = values[9];
		this.flipFlag = (byte)(values[8] >>> 15);
	}

	public final ImageSprite copyWithDuration(int duration) {
		ImageSprite sprite = this.copy();
		sprite.setFrame(duration);
		return sprite;
	}

	public boolean isAnimated() {
		return false;
	}

	public void setFrame(int frame) {
	}

	public ImageSprite copy() {
		ImageLoader.collectGarbage();
		return new CopySprite(this);
	}

	public static void copyAll(ImageSprite[] sprites) {
		// Only the first element is checked, so an array whose first sprite reports animation is
		// left unchanged.
		if (sprites.length > 0 && !sprites[0].isAnimated()) {
			for (int index = 0; index < sprites.length; ++index) {
				sprites[index] = sprites[index].copy();
			}
		}

	}

	ImageSprite() {
	}
}
