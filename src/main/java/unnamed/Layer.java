/*
 * Holds one decoded image and its width and height as shorts. loadImage clears the previous image,
 * passes the raw bytes through GameCanvas.decodeData before ImageLoader.createImage, and returns
 * true; a missing or unreadable image throws.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Layer {

    public Image image;
    public short width;
    public short height;

    public Layer() {
        reset();
    }

    public final void reset() {
        image = null;
        width = 0;
        height = 0;
    }

    public final boolean loadImage(int resId) {
        reset();
        byte[] data = ImageLoader.getImageData(resId);
        GameCanvas.decodeData(data);
        image = ImageLoader.createImage(resId, data);
        if (image != null) {
            width = (short) image.getWidth();
            height = (short) image.getHeight();
            return true;
        }
        // Not reached: ImageLoader throws rather than returning no image.
        return false;
    }

    public final int getWidth() {
        return width;
    }
}
