package unnamed;

/**
 * Millisecond timer. update measures the delta since the previous update or reset; elapsed
 * returns the time since its own previous call. period, repeat, autoReset, running and interval
 * describe how a screen's timer is meant to tick.
 */
public final class FrameTimer {
    public long period;
    public boolean repeat;
    public boolean autoReset;
    public boolean running;
    public int interval;
    private long last = System.currentTimeMillis();
    private long mark = last;
    private int delta;

    public final void reset() {
        last = System.currentTimeMillis();
        delta = 0;
    }

    public final void update() {
        long now = System.currentTimeMillis();
        delta = (int) (now - last);
        last = now;
    }

    public final int getDelta() {
        return delta;
    }

    public final int elapsed() {
        long now = System.currentTimeMillis();
        int time = (int) (now - mark);
        mark = now;
        return time;
    }
}
