package unnamed;

/**
 * Top-left corner of the view; follow centres it on a box.
 */
public final class Camera {
    public int x, y;

    public Camera(Game game) {
    }

    public final void follow(int boxX, int boxY, int width, int height) {
        x = boxX + ((width - Game.screenWidth) >> 1);
        y = boxY + ((height - Game.screenHeight) >> 1);
    }
}
