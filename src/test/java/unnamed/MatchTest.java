/*
 * Plays the match through the emulator with the online leaderboard turned off in the JAD. It
 * steers outcomes through the match screen's fields, lowering the opponent's stock to win or the
 * player's hp to lose. The tests share one running game and run in name order, each starting where
 * the previous one left off.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs of the match from the main menu: rounds won and lost, leaving and continuing, the name
 * entry at the end of a run and the local table it fills.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest extends Emulator {
    @BeforeClass
    public static void startGame() throws Exception {
        start(DEVICE_240, "LEADERBOARD-ENABLE: false");
        toMenu(false);
    }

    static MenuScreen match() {
        // Entry 2 of the engine's private screens array is the match screen.
        return (MenuScreen) ((BaseScreen[]) field(GameScreen2.instance.engine, GameEngine.class, "screens"))[2];
    }

    /** From the choice list, a touch on the middle of the row's label starts the bout. */
    static void chooseRow(int row) throws Exception {
        await("the choice list", () -> Game.screenId == 2);
        ticks(2);
        touch(120, GameScreen2.hitY[row] + 7);
        await("the bout", () -> Game.screenId == 4);
        ticks(2);
    }

    /** Loses the run at once: the opponent will hit a player with 1 hp. */
    static void loseRun() throws Exception {
        MenuScreen match = match();
        match.player.hp = 1;
        for (int tries = 0; tries < 30 && Game.screenId == 4; tries++) {
            // Restoring the stock on each try keeps the round from being won while the up attacks
            // draw the opponent's answer.
            match.opponent.max = 1000;
            key(UP);
            ticks(6);
        }
        await("the name entry", () -> Game.screenId == 6);
    }

    static void type(String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            if (c == '_') {
                // '_' waits about 900 ms with no key; "2_22#222" gives A, then B from a fresh
                // press of 2, a space from #, and C.
                ticks(10);
            } else {
                touchKey(c);
            }
        }
        ticks(2);
    }

    /** The keypad slot of the key '0'..'9' or '#'. */
    static void touchKey(char c) throws Exception {
        // '1' to '9' take slots 6 to 14, for example '3' gives 3 - 1 + 6 = 8; the touch lands 25
        // pixels right of and below the slot's position.
        int slot = c == '#' ? 16 : c == '0' ? 15 : c - '1' + 6;
        touch(GameScreen2.positionX[slot] + 25, GameScreen2.positionY[slot] + 25);
    }

    @Test
    public void a_newGameWinsARoundIntoTheNextPhase() throws Exception {
        key(FIRE);
        chooseRow(1);
        assertEquals(1, MenuScreen.choices[0]);
        MenuScreen match = match();
        int stock = match.opponent.max;
        // Pressed and not yet released, so the control stays down while its faded copy is checked.
        GameScreen2.instance.pointerPressed(MenuScreen.hitX[0] + 5, MenuScreen.hitY[0] + 5);
        ticks(2);
        assertTrue("the up control attacks", match.opponent.max < stock);
        // faded[0] holds the copy drawn for pressed control 0; the top byte of its pixel is the
        // alpha.
        Object copy = ((Object[]) field(match, MenuScreen.class, "faded"))[0];
        assertEquals("the pressed control is drawn from its copy at alpha 150", 150,
                ((int[]) field(copy, CopySprite.class, "pixels"))[0] >>> 24);
        assertEquals("a copy takes the alpha asked for", (byte) 100,
                field(MenuScreen.sprites[1].copyWithDuration(100), CopySprite.class, "alpha"));
        GameScreen2.instance.pointerReleased(MenuScreen.hitX[0] + 5, MenuScreen.hitY[0] + 5);
        assertTrue(Game.menu.points > 0);
        ticks(8);
        // Full hp, so hits taken during the guard check cannot end the run.
        match.player.hp = 1000;
        GameScreen2.instance.keyPressed(DOWN);
        ticks(3);
        assertEquals("holding down guards", 2, match.player.sequenceIndex);
        GameScreen2.instance.keyReleased(DOWN);
        ticks(2);
        assertEquals(0, match.player.sequenceIndex);
        // hideNotify pauses the game and turns sound off; showNotify resumes it.
        GameScreen2.instance.hideNotify();
        ticks(2);
        int frames = match.player.frameCount;
        ticks(4);
        assertEquals("pause holds the bout", frames, match.player.frameCount);
        assertFalse(GameScreen2.instance.soundEnabled);
        GameScreen2.instance.showNotify();
        ticks(4);
        assertTrue("resume goes on", match.player.frameCount > frames);
        // A stock of 10 lets the fire press end the round, moving the run to phase 1.
        match.opponent.max = 10;
        key(FIRE);
        await("the next round", () -> Game.phase == 1 && Game.screenId == 2);
    }

    @Test
    public void ab_continueIntoTheChoiceListTakesTheHighlightedStance() throws Exception {
        ticks(2);
        // The lower arrow, a row below the last.
        touch(120, GameScreen2.hitY[2] * 2 - GameScreen2.hitY[1] + 5);
        // After the second press the cursor is expected on row 2, so firing in the continued
        // choice list must take stance 2.
        touch(120, GameScreen2.hitY[2] * 2 - GameScreen2.hitY[1] + 5);
        key(SOFT_RIGHT);
        await("the main menu", () -> Game.menuLevel == 1);
        ticks(3);
        selectRow(1);
        await("the choice list again", () -> Game.screenId == 2);
        key(FIRE);
        await("the bout", () -> Game.screenId == 4);
        assertEquals(2, MenuScreen.choices[1]);
    }

    @Test
    public void b_leftRunContinuesAtTheSamePhase() throws Exception {
        int stock = match().opponent.max;
        key(SOFT_LEFT);
        await("the main menu", () -> Game.menuLevel == 1);
        // loaded marks a saved run; continuing must restore phase 1 and the same opponent stock.
        assertTrue(Game.loaded);
        ticks(3);
        selectRow(1);
        await("the bout again", () -> Game.screenId == 4 && match().opponent != null);
        assertEquals(1, Game.phase);
        assertEquals(stock, match().opponent.max);
    }

    @Test
    public void bb_newGameAfterLeavingStartsAtRoundOne() throws Exception {
        key(SOFT_LEFT);
        await("the main menu", () -> Game.menuLevel == 1);
        ticks(3);
        selectRow(0);
        await("the choice list", () -> Game.screenId == 2);
        assertEquals(0, Game.phase);
    }

    @Test
    public void bc_theUpperArrowMovesTheCursorAndTheFirstRowTakesItself() throws Exception {
        ticks(2);
        // One row pitch above row 0 is the upper arrow; from row 0 it wraps the cursor to row 2.
        touch(120, GameScreen2.hitY[0] * 2 - GameScreen2.hitY[1] + 5);
        assertEquals("up wraps to the last row", 2, field(match(), MenuScreen.class, "cursor"));
        chooseRow(0);
        assertEquals(0, MenuScreen.choices[0]);
    }

    @Test
    public void bd_aHeldAttackIsAnswered() throws Exception {
        MenuScreen match = match();
        GameScreen2.instance.keyPressed(UP);
        for (int tick = 0; tick < 20; tick++) {
            // Holding the stock at 150 on every tick keeps the round going long enough for the
            // opponent to hit back.
            match.opponent.max = 150;
            ticks(1);
        }
        GameScreen2.instance.keyReleased(UP);
        assertTrue("the opponent hit back", match.player.hp < 1000);
    }

    @Test
    public void c_lostRunEndsInTheNameEntryWhereListedAndEmptyNamesAreRefused() throws Exception {
        loseRun();
        assertFalse(Game.loaded);
        type("23644466");
        assertEquals("ADMIN", match().input.getEditBuffer());
        // ADMIN is refused as a listed name with hint 57 and the buffer cleared; the empty buffer
        // is then refused with hint 59, and the entry stays open.
        key(SOFT_LEFT);
        ticks(2);
        assertEquals(57, match().hint);
        assertEquals("", match().input.getEditBuffer());
        key(SOFT_LEFT);
        ticks(2);
        assertEquals(59, match().hint);
        assertEquals(6, Game.screenId);
    }

    @Test
    public void d_acceptedNameGoesIntoTheLocalTable() throws Exception {
        int points = Game.menu.points;
        type("2_22#222");
        assertEquals("AB C", match().input.getEditBuffer());
        key(CLEAR);
        ticks(2);
        assertEquals("AB ", match().input.getEditBuffer());
        type("3");
        key(SOFT_LEFT);
        await("the main menu", () -> Game.menuLevel == 1);
        assertEquals("AB D", Game.menu.names[0]);
        assertEquals(points, Game.menu.scores[0]);
        // The accepted name takes row 0 with the run's points, and the phase returns to 0.
        assertEquals(0, Game.phase);
    }

    @Test
    public void e_cheatPhaseTwoMeetsItsOpponentAndKeysNameTheRun() throws Exception {
        ticks(3);
        // After key '7' on the main menu, choosing row 2 starts the run at phase 2, against
        // opponent Unit.opponents[2] with that opponent's stock.
        key('7');
        ticks(3);
        selectRow(0);
        chooseRow(2);
        assertEquals(2, Game.phase);
        assertEquals(timings.stock[Unit.opponents[2]], match().opponent.max);
        loseRun();
        for (char c : "23456789".toCharArray()) {
            // Each char is passed as its key code, which matches MIDP's KEY_NUM codes for
            // '0'..'9'. The eight letters ADGJMPTW fill the name, and after the pause a ninth
            // press ends the entry.
            key(c);
        }
        ticks(10);
        key('2');
        await("a full name ends the entry", () -> Game.menuLevel == 1);
        assertEquals(2, Game.menu.count);
        assertTrue(java.util.Arrays.asList(Game.menu.names).contains("ADGJMPTW"));
        ticks(3);
        selectRow(2);
        assertEquals("without the online leaderboard the item opens the local table", 6, GameScreen.currentState);
    }
}
