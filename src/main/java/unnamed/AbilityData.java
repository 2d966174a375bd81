package unnamed;

/**
 * Damage to the player. Below thresholds[n] percent of 1000 hp the damage is scaled by
 * multipliers[n] percent; while guarding, also by rangeTable[lane]. damageTable has one row per
 * choice of the round, one column per attack 4, 5 and 6.
 */
public final class AbilityData {
    public static final short[] thresholds = {30, 60};
    public static final short[] multipliers = {50, 80};
    public static final short[] rangeTable = {50, 30, 10};
    public static final short[][] damageTable = {{60, 80, 100}, {80, 100, 120}, {100, 130, 160}};
}
