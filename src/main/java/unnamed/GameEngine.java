package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Table of screens with one current screen. Entering a screen calls setVisible(false) and then
 * setActive(false), which drop and rebuild what it holds; the screen left gets setVisible(false).
 * Commands and releases go to the current screen while the engine is not paused.
 */
public final class GameEngine {
    private BaseScreen[] screens;
    private int current = -1;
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
        } else {
            screens[index].setVisible(false);
        }
    }

    public final void switchTo(int index, boolean reset) {
        if (current >= 0 && current != index) {
            screens[current].setVisible(false);
        }
        current = index;
        if (reset) {
            screens[index].setVisible(false);
            screens[index].setActive(false);
        }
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
        if (!paused && current >= 0) {
            screens[current].paint(g);
        }
    }
}
