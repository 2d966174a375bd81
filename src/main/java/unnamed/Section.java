package unnamed;

/**
 * One sequence of a TileLevel: its blocks are the frames.
 */
public final class Section {
    public short blockCount;
    public int value;
    public int firstValue;
    public Block[] blocks;
}
