package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The drawing area's size, and the region blit that TileLevel draws its tiles with.
 */
public final class Layout {
    public int width, height;

    public Layout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A layer with no image or an empty region draws nothing. Anchor 20 is TOP|LEFT.
     */
    public static void drawRegion(Graphics g, Layer layer, int x, int y, int srcX, int srcY, int width, int height,
            int transform) {
        if (layer != null && layer.image != null && width > 0 && height > 0) {
            g.drawRegion(layer.image, srcX, srcY, width, height, transform, x, y, 20);
        }
    }
}
