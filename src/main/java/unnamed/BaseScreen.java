/*
 * Base class for screens: subclasses override the empty hooks, each instance gets its own
 * FrameTimer, and setMode switches the shared static engine and records the mode in
 * Game.menuLevel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScreen {
    static GameEngine engine;
    protected FrameTimer timer;
    public static Object context;
    boolean active = true;
    int state = 0;

    public BaseScreen() {
        this.timer = new FrameTimer();
    }

    protected void onEvent(int eventId) {
    }

    protected void onKeyPressed(int keyCode) {
    }

    protected void setVisible(boolean visible) {
    }

    protected void setActive(boolean active) {
    }

    protected void paint(Graphics g) {
    }

    /**
     * Game.menuLevel is updated even with no engine attached; reset is ignored.
     */
    public static void setMode(int mode, boolean reset) {
        if (engine != null) {
            engine.switchTo(mode, true);
        }
        Game.menuLevel = (byte) mode;
    }
}
