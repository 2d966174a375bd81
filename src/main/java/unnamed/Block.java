package unnamed;

/**
 * One frame of a section: pivotX and pivotY are its width and height, spacing and group its x and
 * y offset.
 */
public final class Block {
    public short cellCount;
    public int pivotX, pivotY, spacing, group;
    public Cell[] cells;
}
