package unnamed;

/**
 * The opponent's stock: the starting stock of each opponent, the thresholds in percent of it
 * below which costs scale by the multipliers in percent, the costs of the player's attacks 2, 1
 * and 0, and the extra scales of column 2.
 */
public final class timings {
    public static final short[] stock = {500, 700, 900, 1000};
    public static final short[] thresholds = {30, 60};
    public static final short[] multipliers = {50, 75};
    public static final short[] costs = {120, 90, 60};
    public static final short[] extraScales = {100, 100, 100};
}
