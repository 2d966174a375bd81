package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * On the stock 176-wide screen the game only asks to rotate: start-up waits and input is dropped.
 */
public class RotateTest extends Emulator {
    @Test
    public void aNarrowScreenHoldsStartUpBehindTheRotatePrompt() throws Exception {
        start(DEVICE_STOCK);
        ticks(20);
        touch(20, 20);
        key(FIRE);
        assertNull("no start-up step ran", GameScreen2.instance.engine);
        assertEquals(0, Game.initStep);
        assertTrue("the pause is kept for the resume splash", GameScreen2.resumePending);
    }
}
