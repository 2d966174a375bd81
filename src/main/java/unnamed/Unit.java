package unnamed;

/**
 * The four opponents of a run. roles is Game.shuffleRoles' draw, order the slot taken for each
 * phase, and opponents the opponent met in each phase.
 */
public final class Unit {
    public static byte[] roles = {0, 1, 2, 3};
    public static byte[] order = {0, 1, 2, 3};
    public static byte[] opponents = {0, 1, 2, 3};

    public static void reset() {
        for (int phase = 0; phase < opponents.length; phase++) {
            opponents[phase] = roles[order[phase]];
        }
    }
}
