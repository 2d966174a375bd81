package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that runs the game loop: every tick calls update, repaints through render
 * and runs the sound handler. Raw MIDP keys become engine codes: game actions UP 1, LEFT 2,
 * RIGHT 5, DOWN 6, FIRE 8; '0'..'9', '#' and '*' their char code minus 32; soft keys 27 (left) and
 * 29 (right); clear 4. Pointer events go to TouchInput. It also holds the byte cursor that
 * ImageLoader.openResource sets and DataReader reads.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
    private static final int TICK = 80;
    static byte[] resource;
    static int cursor;

    public KeyHandler keyHandler;
    public boolean soundEnabled;
    private MIDlet midlet;
    private volatile boolean running;
    private boolean paused;
    private final Object frameLock = new Object();
    private final Object keyLock = new Object();
    // Bit n stands for engine code n: pressed or released since the last poll, and the two sets
    // that the last poll froze for this tick, so a held key is down on one tick only.
    private long pressed, released, down, up;
    private int tickTime;

    protected GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public abstract void update();

    public abstract void render(Graphics g);

    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (frameLock) {
                update();
            }
            repaint();
            serviceRepaints();
            if (keyHandler != null) {
                keyHandler.run();
            }
            // A tick lasts at least TICK ms, also when render did not hold the frame.
            try {
                Thread.sleep(Math.max(10, TICK - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
            tickTime = (int) (System.currentTimeMillis() - start);
        }
    }

    protected final void paint(Graphics g) {
        synchronized (frameLock) {
            render(g);
        }
    }

    public static byte nextByte() {
        return resource[cursor++];
    }

    public static void getPixels(Image image, int[] rgb, int offset, int scan, int x, int y, int width, int height) {
        image.getRGB(rgb, offset, scan, x, y, width, height);
    }

    public static void drawPixels(Graphics g, int[] rgb, int offset, int scan, int x, int y, int width, int height,
            boolean alpha) {
        g.drawRGB(rgb, offset, scan, x, y, width, height, alpha);
    }

    /**
     * Hook for hidden resource data. The shipped placeholders are plain, so the bytes are left as
     * they are.
     */
    public static void decodeData(byte[] data) {
    }

    /**
     * Sound stays off while the canvas is paused.
     */
    public final void updateSettings() {
        if (paused) {
            soundEnabled = false;
        }
    }

    /**
     * Keeps the resource's bytes in the loader's cache until ImageLoader.release.
     */
    public final void loadImages(int resId) {
        ImageLoader.keep(resId);
    }

    public final void connect(String url) throws Exception {
        midlet.platformRequest(url);
    }

    public void hideNotify() {
        handleEvent(1);
    }

    public void showNotify() {
        handleEvent(2);
    }

    /**
     * Event 1 pauses the canvas; the subclass handles the rest of each event.
     */
    public void handleEvent(int event) {
        if (event == 1) {
            paused = true;
        }
    }

    /**
     * Ends the loop and the sound, then the MIDlet.
     */
    public final void shutdown(int event) {
        handleEvent(event);
        running = false;
        if (keyHandler != null) {
            keyHandler.close();
        }
        midlet.notifyDestroyed();
    }

    /**
     * Clears the pause and starts the loop on the first call.
     */
    public final void resumeCanvas() {
        paused = false;
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void setPhase(int phase) {
        handleEvent(phase);
    }

    public final void pollKeys() {
        synchronized (keyLock) {
            down = pressed;
            up = released;
            pressed = 0;
            released = 0;
        }
    }

    public final void resetInput() {
        synchronized (keyLock) {
            pressed = released = down = up = 0;
        }
        while (TouchInput.hasEvent()) {
            TouchInput.consume();
        }
    }

    public final boolean isKeyDown(byte code) {
        return (down & (1L << code)) != 0;
    }

    public final boolean isKeyPressed(byte code) {
        return (up & (1L << code)) != 0;
    }

    /**
     * Milliseconds that the last tick took.
     */
    public final int getKeyStates() {
        return tickTime;
    }

    public final int getScreenWidth() {
        return getWidth();
    }

    public final int getScreenHeight() {
        return getHeight();
    }

    private int toEngineCode(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9' || keyCode == '#' || keyCode == '*') {
            return keyCode - 32;
        }
        switch (keyCode) {
            case -6:
                return 27;
            case -7:
                return 29;
            case -8:
                return 4;
        }
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected final void keyPressed(int keyCode) {
        long bit = 1L << toEngineCode(keyCode);
        synchronized (keyLock) {
            pressed |= bit;
        }
    }

    protected final void keyReleased(int keyCode) {
        long bit = 1L << toEngineCode(keyCode);
        synchronized (keyLock) {
            released |= bit;
        }
    }

    protected final void pointerPressed(int x, int y) {
        TouchInput.add(1, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        TouchInput.add(2, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        TouchInput.add(3, x, y);
    }
}
