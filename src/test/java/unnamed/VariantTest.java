/*
 * Starts one session with extra JAD lines that turn off the client logo, cheats, upsell and online
 * leaderboard and turn on the APAC changes. It then checks start-up, the six-row menu, the about
 * text and a return from the choice list. Tests run in name order and each relies on the screen
 * and row the previous one left.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * No client logo, no cheats, no upsell, no online leaderboard, the APAC changes: keys are
 * ignored and only touch drives the game; the menu has six items.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VariantTest extends Emulator {
    @BeforeClass
    public static void startGame() throws Exception {
        start(DEVICE_240, "CHEAT-ENABLE: false", "CLIENT-LOGO-ENABLE: false", "Glu-Upsell-Enabled: false",
                "LEADERBOARD-ENABLE: false", "APAC-CHANGES: true");
    }

    @Test
    public void a_withoutCheatsOnlyTouchAnswersTheSoundPrompt() throws Exception {
        // Without the client logo the first splash seen is state 1, not 2.
        await("the logo", () -> SplashScreen.splashState != 0 && GameScreen2.instance.engine != null);
        assertEquals("no client logo", 1, SplashScreen.splashState);
        await("the sound prompt", () -> SplashScreen.splashState == 4);
        ticks(2);
        // Keys do nothing at the prompt, while the touch at the bottom right answers no, moving to
        // state 3 with the sound off.
        key(SOFT_RIGHT);
        assertEquals("keys are ignored", 4, SplashScreen.splashState);
        touch(230, 300);
        assertEquals(3, SplashScreen.splashState);
        assertEquals("no turns the sound off", 11, Game.soundLabel);
        assertFalse(GameScreen2.inputEnabled);
    }

    @Test
    public void b_menuHasSixItemsAndTouchMovesIt() throws Exception {
        touch(120, 160);
        await("the main menu", () -> Game.menuLevel == 1 && Game.menuIndex == 0);
        ticks(2);
        key(DOWN);
        assertEquals(0, Game.moves);
        // Up from row 0 wraps to row 5, the exit item, and a touch on the rows then selects it.
        touch(GameScreen2.positionX[GameScreen2.slotSeventeen], GameScreen2.positionY[GameScreen2.slotSeventeen]);
        assertEquals("up wraps to the sixth item", 5, Game.moves);
        touch(20, GameScreen2.hitY[0] + 2);
        assertEquals("the last item asks to exit", 4, GameScreen.currentState);
    }

    @Test
    public void c_aboutHasTheApacText() throws Exception {
        // The bottom right touch backs out of the exit prompt, and one up from row 5 reaches about
        // on row 4.
        touch(230, 310);
        assertEquals(0, GameScreen.currentState);
        touch(GameScreen2.positionX[GameScreen2.slotSeventeen], GameScreen2.positionY[GameScreen2.slotSeventeen]);
        touch(20, GameScreen2.hitY[0] + 2);
        assertEquals(3, GameScreen.currentState);
        // textLayout holds the panel's wrapped text, and its lines are searched for the APAC
        // wording.
        Object layout = field(GameScreen2.instance.stage, TextPanel.class, "textLayout");
        assertTrue(field(layout, SoundPlayer.class, "lines").toString().contains("Asia Pacific edition"));
    }

    @Test
    public void d_afterLeavingAMatchTheSelectLabelTakesTheRowMovedToByTheArrows() throws Exception {
        // Back from about, four ups go from row 4 to row 0, which opens the choice list, screen 2;
        // the bottom right touch leaves it for the main menu on row 0.
        touch(230, 310);
        for (int step = 0; step < 4; step++) {
            touch(GameScreen2.positionX[GameScreen2.slotSeventeen], GameScreen2.positionY[GameScreen2.slotSeventeen]);
        }
        touch(20, GameScreen2.hitY[0] + 2);
        await("the choice list", () -> Game.screenId == 2);
        touch(230, 310);
        await("the main menu", () -> Game.menuLevel == 1 && Game.menuIndex == 0);
        ticks(2);
        // Three downs reach row 3, and the touch at the bottom left picks it: the sound, off since
        // the first test, comes on.
        for (int step = 0; step < 3; step++) {
            touch(GameScreen2.positionX[GameScreen2.slotEighteen], GameScreen2.positionY[GameScreen2.slotEighteen]);
        }
        touch(10, 300);
        assertEquals("the sound item turned the sound on", 10, Game.soundLabel);
    }
}
