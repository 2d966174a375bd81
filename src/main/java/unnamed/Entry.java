package unnamed;

/**
 * Screen y of one list row; -1 marks an empty row.
 */
public final class Entry {
    public int y;
}
