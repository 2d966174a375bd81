package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Table of screens with one current screen. A switch takes effect at the next paint, so the
 * screen that asked for it finishes its own handler first. Entering a screen calls
 * setVisible(false) and then setActive(false), which drop and rebuild what it holds; the screen
 * left gets setVisible(false). Commands and releases go to the current screen while the engine
 * is not paused.
 */
public final class GameEngine {
    private BaseScreen[] screens;
    private int current = -1;
    private int next = -1;
    private boolean paused;

    public final void start(int count, Game game) {
        screens = new BaseScreen[count];
        BaseScreen.engine = this;
        BaseScreen.context = game;
    }

    public final void setScreen(int index, BaseScreen screen, FrameTimer timer) {
        screens[index] = screen;
        if (timer != null) {
            screen.timer = timer;
        }
    }

    public final void setActive(int index, boolean active) {
        if (active) {
            switchTo(index, true);
        }
    }

    /**
     * The reset argument is not read: entering a screen always rebuilds it.
     */
    public final void switchTo(int index, boolean reset) {
        next = index;
    }

    public final void pause() {
        paused = true;
    }

    /**
     * The current screen is told with setActive(true).
     */
    public final void resume() {
        paused = false;
        if (current >= 0) {
            screens[current].setActive(true);
        }
    }

    public final void command(int code) {
        if (!paused && current >= 0) {
            screens[current].onEvent(code);
        }
    }

    public final void release(int code) {
        if (!paused && current >= 0) {
            screens[current].onKeyPressed(code);
        }
    }

    /**
     * Marks the frame start on Game.frameTimer, so the canvas paces frames by the paint time.
     */
    public final void paint(Graphics g) {
        Game.frameTimer.elapsed();
        if (next >= 0) {
            if (current >= 0 && current != next) {
                screens[current].setVisible(false);
            }
            current = next;
            next = -1;
            screens[current].setVisible(false);
            screens[current].setActive(false);
        }
        if (!paused && current >= 0) {
            screens[current].paint(g);
        }
    }
}
