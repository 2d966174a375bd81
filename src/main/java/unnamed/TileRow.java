package unnamed;

/**
 * Source rectangle of one tile in a layer's image.
 */
public final class TileRow {
    public short srcX, srcY, srcWidth, srcHeight;

    public TileRow(short srcX, short srcY, short srcWidth, short srcHeight) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
    }
}
