package unnamed;

/**
 * Queue of pointer events from the canvas: type 1 press, 2 release, 3 drag. consume takes the
 * oldest one into the current event that getType, getX and getY report. Events are dropped
 * while the queue is disabled or locked, or when it is full.
 */
public final class TouchInput {
    private static final int SIZE = 16;
    private static final byte[] types = new byte[SIZE];
    private static final int[] xs = new int[SIZE];
    private static final int[] ys = new int[SIZE];
    private static int head, count;
    private static byte type;
    private static int x, y;
    private static boolean enabled, locked;

    static synchronized void add(int eventType, int px, int py) {
        if (enabled && !locked && count < SIZE) {
            int slot = (head + count) % SIZE;
            types[slot] = (byte) eventType;
            xs[slot] = px;
            ys[slot] = py;
            count++;
        }
    }

    public static synchronized boolean hasEvent() {
        return count > 0;
    }

    public static synchronized void consume() {
        if (count > 0) {
            type = types[head];
            x = xs[head];
            y = ys[head];
            head = (head + 1) % SIZE;
            count--;
        }
    }

    public static byte getType() {
        return type;
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setLocked(boolean on) {
        locked = on;
    }
}
