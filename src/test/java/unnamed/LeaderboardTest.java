/*
 * Tests the leaderboard submenu against a local HTTP server on port 8765, started by a Python
 * script and seeded with two scores before the game starts. The tests share one emulator and one
 * server, so they run in name order. Test a browses the local and online tables, b checks that a
 * name entered in the game reaches the server, and c stops the server and checks the failure
 * state.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The leaderboard submenu against the stand-in server of stubs/ at the run JAD's URL.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardTest extends Emulator {
    static final String URL = "http://127.0.0.1:8765/scores";
    static Process server;

    @BeforeClass
    public static void startGame() throws Exception {
        server = new ProcessBuilder("python3", "stubs/leaderboard.py", "8765").inheritIO().start();
        // http returns null on any failure, so this waits until the server answers.
        await("the server", () -> http(null) != null);
        http("name=ANN&score=300");
        http("name=BOB&score=500");
        start(DEVICE_240);
        toMenu(true);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * A non-null form is sent as a POST body, otherwise a GET is sent; the whole reply is read
     * with the \A delimiter, giving "" for an empty body and null on any exception.
     */
    static String http(String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            return null;
        }
    }

    static void openOnline() throws Exception {
        selectRow(1);
        assertEquals(7, GameScreen.currentState);
        // onlineCount leaves 0 when the fetch ends: 2 for the two seeded rows, or -1 when it
        // failed.
        await("the fetch", () -> Game.menu.onlineCount != 0);
    }

    @Test
    public void a_submenuShowsTheLocalAndTheOnlineTable() throws Exception {
        selectRow(2);
        assertEquals(8, GameScreen.currentState);
        key(FIRE);
        assertEquals(6, GameScreen.currentState);
        key(SOFT_RIGHT);
        assertEquals(8, GameScreen.currentState);
        openOnline();
        assertEquals(2, Game.menu.onlineCount);
        assertEquals("BOB", Game.menu.onlineNames[0]);
        assertEquals(300, Game.menu.onlineScores[1]);
        key(SOFT_RIGHT);
        assertEquals(8, GameScreen.currentState);
    }

    @Test
    public void b_anEnteredNameIsSentToTheServer() throws Exception {
        Game.menu.points = 77;
        Game.menu.add("ZED");
        await("the score on the server", () -> http(null).contains("ZED 77\n"));
        assertEquals("ZED", Game.menu.names[0]);
    }

    @Test
    public void c_withTheServerDownTheFailureShows() throws Exception {
        server.destroy();
        server.waitFor();
        // Reset so that the wait in openOnline sees the new fetch, not the count left by test a.
        Game.menu.onlineCount = 0;
        openOnline();
        assertEquals(-1, Game.menu.onlineCount);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertEquals(0, GameScreen.currentState);
    }
}
