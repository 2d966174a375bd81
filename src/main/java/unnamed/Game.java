/*
 * Static state shared across screens, plus drawing, collision and random helpers. init loads the
 * string table and images and ends with ImageLoader.release. It creates the menu, logo and layout
 * only while they are null, so they survive later init calls. It recreates the frame timer, HUD
 * camera and reader every time. drawSoftKeys also records the soft key ids it last drew.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game {
    public static byte moves;
    private GameScreen2 view = GameScreen2.instance;
    public static byte subState;
    static Rng random = new Rng();
    public static short tickCount = 0;
    public static byte phase;
    public static byte tileCount;
    public static byte mode;
    public static byte sound = 0;
    public static boolean paused, loaded, dirty, musicOn;
    public static FrameTimer frameTimer;
    public static int soundLabel;
    public static int highScore;
    public static long startTime, lastTime;
    public static int leftLabelId ;
    public static int rightLabelId;

    public static byte tileSize;
    public static byte nextState;
    public static byte level;
    public static  byte fontHeight;
    public static boolean initialized = false;
    public static Layout layout;
    public static Image logoImage;
    public static Dimensions menu;
    public Camera hud;
    public DataReader reader;
    public static short screenWidth;
    public static short screenHeight;
    public static String[] labels;
    public static int menuIndex;
    public static byte menuLevel;
    public static int initStep;
    public static byte screenId;
    public static boolean gameOver, keepState;

    public final void init() {
        loaded = false;
        phase = 0;
        frameTimer = new FrameTimer();
        GameScreen2.strings = ImageLoader.loadStrings(1025);
        view.loadImages(1025);
        if (menu == null) menu = new Dimensions(view, this);
        hud = new Camera(this);
        if (logoImage == null)
        	logoImage = ImageLoader.loadImage(8193);
        reader = new DataReader();
        if (layout == null) {
            layout = new Layout(screenWidth, screenHeight);
        }
        ImageLoader.release();
    }

    /**
     * Draws three nested filled rectangles, each inset 2 pixels further, leaving two 2-pixel
     * borders; below 8 pixels wide or high the inner size is zero or less and MIDP draws nothing
     * for it.
     */
    public static void drawBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(4194304);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(14643200);
        graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
        graphics.setColor(6697728);
        graphics.fillRect(x + 4, y + 4, width - 8, height - 8);
    }

    /**
     * An id of -1, or one with no string, skips that side, but both ids are stored anyway. Anchor
     * 36 pins the left label's bottom-left corner and anchor 40 the right label's bottom-right
     * corner, each 2 pixels in from its edge.
     */
    public static void drawSoftKeys(int leftId, int rightId, Graphics graphics) {
        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
        short bottom = screenHeight; // labels are anchored to the bottom edge

        if (leftId != -1 && GameScreen2.strings.get(leftId) != null) {
            String leftLabel = GameScreen2.strings.get(leftId);
            GameScreen2.fontRenderer.drawString(graphics, leftLabel, 2, bottom, 36); // left soft key
        }

        if (rightId != -1 && GameScreen2.strings.get(rightId) != null) {
            String rightLabel = GameScreen2.strings.get(rightId);
            GameScreen2.fontRenderer.drawString(graphics, rightLabel, screenWidth - 2, bottom, 40); // right soft key
        }

        leftLabelId = leftId;
        rightLabelId = rightId;
    }

    /**
     * Strict comparisons mean boxes that only share an edge do not intersect: first at x 0 with
     * width 10 and second at x 10 gives 10 > 10, false.
     */
    public static boolean intersects(Bounds first, Bounds second) {
        return first.x + first.width > second.x
            && first.x < second.x + second.width
            && first.y + first.height > second.y
            && first.y < second.y + second.height;
    }

    /**
     * Slot 3 always gets role 3, and slots 0 to 2 get a random permutation of 0, 1 and 2 by
     * drawing until an unused value comes up; draws 1, 1, 0, 1, 2 fill them with 1, 0 and 2.
     */
    public static void shuffleRoles() {
        byte index;
        for (index = 0; index < 4; ++index)
            if (index == 3) {
                Unit.roles[3] = 3;
            } else {
                Unit.roles[index] = -1;
            }

        index = 0;

        // fill the first three slots with distinct values 0..2
        while (index < 3) {
            byte candidate = (byte) randomBetween(0, 2);
            if (Unit.roles[index] == -1) {
                boolean taken = false;

                for (byte slot = 0; slot < 4; ++slot) {
                    if (Unit.roles[slot] == candidate) {
                        taken = true;
                        break;
                    }
                }

                if (!taken) {
                    Unit.roles[index] = candidate;
                    ++index;
                }
            }
        }
    }

    /**
     * The remainder by the span max - min + 1 lies strictly between minus and plus the span, and
     * abs folds it to 0 up to span - 1; with min 0 and max 2, a draw of -7 gives -1, then 1.
     * Expects max not below min.
     */
    public static int randomBetween(int min, int max) {
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    /**
     * Equal bounds return at once without drawing a number, and reversed bounds are swapped, so
     * (5, 2) yields a value from 2 to 5.
     */
    public static int randomInRange(int min, int max) {
        if (max == min) return min;
        
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }

        int value = Math.abs(random.nextInt() % (max - min + 1));
        value += min;
        return value;
    }
}
