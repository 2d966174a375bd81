package unnamed;

import java.util.Random;

/**
 * The game's random numbers; reset seeds it from the clock.
 */
public final class Rng extends Random {
    public final void reset() {
        setSeed(System.currentTimeMillis());
    }
}
