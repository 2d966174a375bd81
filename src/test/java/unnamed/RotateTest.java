package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * On the stock 176-wide screen the game only asks to rotate: start-up waits and input is dropped.
 * Back at 240 start-up runs, and the pause the rotation made shows the "press to continue" splash.
 */
public class RotateTest extends Emulator {
    @Test
    public void aNarrowScreenHoldsStartUpUntilTheScreenIs240Wide() throws Exception {
        start(DEVICE_STOCK);
        ticks(20);
        touch(20, 20);
        key(FIRE);
        assertNull("no start-up step ran", GameScreen2.instance.engine);
        assertEquals(0, Game.initStep);
        assertTrue("the pause is kept for the resume splash", GameScreen2.resumePending);
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        display.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        await("the resume splash", () -> GameScreen2.showingSplash);
        assertNotNull(GameScreen2.instance.engine);
        touch(120, 160);
        assertFalse("a touch ends it", GameScreen2.showingSplash);
    }
}
