/*
 * Runs one emulator session for the whole class, started with the default JAD, and walks a
 * player's path through it: start-up and logos, the sound prompt, menu movement, the sound, help,
 * about and more-games items, the phase cheat keys, pause and resume, and exit. Method order is
 * fixed by name, so each test starts from the screen and menu row the previous one left, and z_
 * runs last because it ends the MIDlet. Private fields of the key handler and the text panel are
 * read by reflection through the field helper.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The run JAD (client logo, upsell, cheats, leaderboard on): start-up, splash, the main menu and
 * what each item leads to, cheats, pause and exit, in the order a player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Emulator {
    @BeforeClass
    public static void startGame() throws Exception {
        // There is a single start for all tests, so a test that fails midway can leave the
        // following ones on a different screen.
        start(DEVICE_240);
    }

    @Test
    public void a_startUpRunsTheStepsThenTheLogosAndTheSoundPrompt() throws Exception {
        // splashState 2 is the client logo here, and engine is set once the start-up steps have
        // run.
        await("the client logo", () -> SplashScreen.splashState == 2 && GameScreen2.instance.engine != null);
        assertEquals("heights read from the fonts", 14, Game.tileSize);
        assertEquals(12, Game.fontHeight);
        // The logo must stay up for more than 2.5 seconds before state 1 takes over.
        long shown = System.currentTimeMillis();
        await("the logo", () -> SplashScreen.splashState == 1);
        assertTrue(System.currentTimeMillis() - shown > 2500);
        toMenu(true);
        assertEquals("yes turns the sound on", 10, Game.soundLabel);
        assertTrue(GameScreen2.inputEnabled);
        assertEquals(1, Game.level);
    }

    @Test
    public void b_menuMovesWithWrapByKeysAndArrows() throws Exception {
        // Game.moves is the highlighted row; up from row 0 wrapping to 6 shows seven rows, with
        // exit on the last.
        assertEquals(0, Game.moves);
        key(UP);
        assertEquals("up from the first row wraps to the last", 6, Game.moves);
        key(DOWN);
        assertEquals(0, Game.moves);
        // slotEighteen is the lower arrow and slotSeventeen the upper one, each touched at its
        // stored position.
        touch(GameScreen2.positionX[GameScreen2.slotEighteen], GameScreen2.positionY[GameScreen2.slotEighteen]);
        assertEquals("the lower arrow moves down", 1, Game.moves);
        touch(GameScreen2.positionX[GameScreen2.slotSeventeen], GameScreen2.positionY[GameScreen2.slotSeventeen]);
        assertEquals(0, Game.moves);
        // Key '6' leaves the menu in state 0.
        key('5' + 1);
        assertEquals("a key the menu ignores", 0, GameScreen.currentState);
    }

    @Test
    public void c_soundItemTogglesTheSound() throws Exception {
        // Row 3 is the sound item: soundLabel 11 means off and 10 means on, and FIRE on the same
        // row switches it back on.
        selectRow(3);
        assertEquals(11, Game.soundLabel);
        assertFalse(GameScreen2.inputEnabled);
        assertFalse(GameScreen2.instance.soundEnabled);
        assertNull("no player after sound off", player("m_player"));
        key(FIRE);
        assertEquals(10, Game.soundLabel);
        assertTrue(GameScreen2.instance.soundEnabled);
        // This machine has no audio line: KeyHandler.run's createPlayer throws and is caught.
        synchronized (GameScreen2.instance.keyHandler) {
            GameScreen2.instance.keyHandler.requestPlay(5);
            assertEquals("a request while on", 5, player("playNextSlot"));
        }
        ticks(3);
        assertEquals("the tick took the request", -1, player("playNextSlot"));
    }

    /**
     * Reads private fields of the help panel and the key handler through the reflective field
     * helper.
     */
    static int scrollOffset() {
        return (Integer) field(GameScreen2.instance.stage, TextPanel.class, "scrollOffset");
    }

    static Object player(String name) {
        return field(GameScreen2.instance.keyHandler, KeyHandler.class, name);
    }

    @Test
    public void d_helpScrollsAndBackReturns() throws Exception {
        // Row 4 opens help, state 2, where a negative scrollOffset means the text has moved up.
        selectRow(4);
        assertEquals(2, GameScreen.currentState);
        key(DOWN);
        int once = scrollOffset();
        assertTrue("down scrolls the text up", once < 0);
        touch(GameScreen2.positionX[GameScreen2.slotThree] + 25, GameScreen2.positionY[GameScreen2.slotThree] + 25);
        assertTrue("the lower arrow scrolls too", scrollOffset() < once);
        key(UP);
        key(UP);
        assertEquals(0, scrollOffset());
        key(SOFT_RIGHT);
        assertEquals(0, GameScreen.currentState);
    }

    @Test
    public void e_aboutShowsAndTouchingBackReturns() throws Exception {
        // Row 5 opens about, state 3, and a touch near the bottom right corner goes back.
        selectRow(5);
        assertEquals(3, GameScreen.currentState);
        touch(230, 310);
        assertEquals(0, GameScreen.currentState);
    }

    @Test
    public void f_moreGamesOpensTheUpsellUrl() throws Exception {
        // State 10 is the more-games screen: FIRE does nothing there, while the left soft key
        // hands the URL to the platform, which the emulator logs, and returns to the menu.
        menuRow(1);
        touch(20, GameScreen2.hitY[0] + 2);
        assertEquals(10, GameScreen.currentState);
        key(FIRE);
        assertEquals("select does nothing here", 10, GameScreen.currentState);
        key(SOFT_LEFT);
        await("the platform request", () -> output().contains("handle the following URL: http://127.0.0.1:8765/games"));
        assertEquals(0, GameScreen.currentState);
    }

    @Test
    public void g_cheatKeysPickThePhase() throws Exception {
        // order[0] is spoiled first so that key 7 resetting it to 0..3 is visible; key 7 picks
        // phase 2 and copies the roles into the opponents, and key 1 picks phase 0.
        Unit.order[0] = 3;
        key('7');
        assertEquals(2, Game.phase);
        assertArrayEquals("the fixed order", new byte[] {0, 1, 2, 3}, Unit.order);
        assertArrayEquals(Unit.roles, Unit.opponents);
        key('1');
        assertEquals(0, Game.phase);
    }

    @Test
    public void h_pauseStopsEngineAndSoundAndResumeGoesOn() throws Exception {
        // Calling hideNotify and showNotify directly pauses and resumes the canvas, and the ticks
        // let the engine see each change.
        GameScreen2.instance.hideNotify();
        ticks(2);
        assertFalse(GameScreen2.instance.soundEnabled);
        key(DOWN);
        assertEquals("a paused engine takes no commands", 0, Game.moves);
        GameScreen2.instance.showNotify();
        ticks(2);
        key(DOWN);
        assertEquals(1, Game.moves);
    }

    @Test
    public void z_exitAsksAndYesEndsTheMidlet() throws Exception {
        // Row 6 asks to exit, state 4: the right soft key answers no, then FIRE on the same row
        // asks again and the left soft key answers yes.
        selectRow(6);
        assertEquals(4, GameScreen.currentState);
        key(SOFT_RIGHT);
        assertEquals("no goes back", 0, GameScreen.currentState);
        key(FIRE);
        key(SOFT_LEFT);
        await("the end of the MIDlet", () -> output().contains("notifyDestroyed"));
    }
}
