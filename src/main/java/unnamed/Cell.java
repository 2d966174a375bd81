package unnamed;

/**
 * One tile placed in a frame.
 */
public final class Cell {
    public short x, y, tileIndex;
    public boolean mirrored;
    public byte layerIndex;
}
