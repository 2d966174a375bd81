package unnamed;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless host inside the test JVM (one per test class) and
 * drives it the way a person would: MIDP key codes and pointer events on the canvas.
 */
class Emulator {
    static final String DEVICE_240 = "org/microemu/device/default/game240.xml";
    static final String DEVICE_STOCK = "org/microemu/device/default/device.xml";

    interface Condition {
        boolean holds();
    }

    /** Starts the game with the run JAD's properties, each "KEY: value" of extra replacing its own. */
    static void start(String device, String... extra) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        StringBuilder text = new StringBuilder();
        for (String line : new String(java.nio.file.Files.readAllBytes(new File("src/main/jad/game.jad").toPath()), "UTF-8").split("\n")) {
            String key = line.substring(0, line.indexOf(':') + 1);
            for (String replacement : extra) {
                if (replacement.startsWith(key)) {
                    line = replacement;
                }
            }
            text.append(line).append('\n');
        }
        try (FileWriter out = new FileWriter(jad)) {
            out.write(text.toString());
        }
        final String[] args = {"--device", device, "--rms", "memory", "--appclassloader", "system", "main.GameMIDlet",
                "--propertiesjad", jad.getPath()};
        final java.io.PrintStream console = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (output) {
                    output.write(b);
                }
            }
        }, true));
        Thread host = new Thread(() -> Headless.main(args));
        host.setDaemon(true);
        host.start();
        await("the canvas", () -> GameScreen2.instance != null);
    }

    static void await(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the loop run for the given number of ticks of about 80 ms. */
    static void ticks(int count) throws InterruptedException {
        Thread.sleep(count * 90L);
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    static final java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();

    /** A press held across two ticks, as a person's: one command, then the release pass. */
    static void key(int keyCode) throws InterruptedException {
        GameScreen2.instance.keyPressed(keyCode);
        ticks(2);
        GameScreen2.instance.keyReleased(keyCode);
        ticks(2);
    }

    static void touch(int x, int y) throws InterruptedException {
        GameScreen2.instance.pointerPressed(x, y);
        ticks(1);
        GameScreen2.instance.pointerReleased(x, y);
        ticks(2);
    }

    /** A private field's value, for checks the game shows only on screen. */
    static Object field(Object target, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String output() {
        synchronized (output) {
            return output.toString();
        }
    }

    /** Moves the main menu's cursor to the row by keys. */
    static void menuRow(int row) throws InterruptedException {
        for (int step = 0; step < 12 && Game.moves != row; step++) {
            key(DOWN);
        }
        assertEquals(row, Game.moves);
    }

    /** Moves the cursor to the row and selects it with fire. */
    static void selectRow(int row) throws InterruptedException {
        menuRow(row);
        key(FIRE);
    }

    /** Waits through the logos and answers the sound prompt with yes, by touch or by keys. */
    static void toMenu(boolean byKeys) throws InterruptedException {
        await("the sound prompt", () -> SplashScreen.splashState == 4);
        ticks(2);
        if (byKeys) {
            key(SOFT_LEFT);
        } else {
            touch(10, 300);
        }
        await("the title", () -> SplashScreen.splashState == 3);
        if (byKeys) {
            key(FIRE);
        } else {
            touch(120, 160);
        }
        await("the main menu", () -> Game.menuLevel == 1 && Game.menuIndex == 0);
        ticks(2);
    }
}
