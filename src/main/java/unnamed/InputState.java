/*
 * Holds the last input mode and key, a pending key, and move and drop points; reset zeroes mode
 * and key and sets the rest to -1.
 */
package unnamed;

public final class InputState {
    public byte lastMode;
    public byte lastKey;
    public byte pendingKey;
    public int dropX, dropY, moveX, moveY;

    public InputState(ItemList panel) {
        reset();
    }

    public final void reset() {
        lastKey = 0;
        lastMode = 0;
        pendingKey = -1;
        moveX = -1;
        moveY = -1;
        dropX = -1;
        dropY = -1;
    }
}
