package unnamed;

/**
 * The opponent's stock: a is the starting stock of each opponent, b the thresholds in percent of
 * it below which costs scale by c percent, d the cost of the player's attacks 2, 1 and 0, and g
 * the extra scale of column 2.
 */
public final class timings {
    public static final short[] a = {500, 700, 900, 1000};
    public static final short[] b = {30, 60};
    public static final short[] c = {50, 75};
    public static final short[] d = {120, 90, 60};
    public static final short[] g = {100, 100, 100};
}
