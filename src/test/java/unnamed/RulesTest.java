/*
 * Drives the rule classes directly, with plain objects and the shared static fields, so each test
 * first sets the statics it reads: phase, choice rows, random seed and leaderboard flag. The
 * checks cover the opponent's stock costs and its answer table, a seeded range draw, the bottom
 * alignment of a clamped fighter, player damage, the eight-row local score table with online
 * parsing, and glyph-based text measuring and wrapping.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import main.GameMIDlet;

/**
 * The rules the match, the score table and the text layout rest on, without the emulator.
 */
public class RulesTest {
    @Test
    public void opponentStockCostsScaleBelowThresholdsAndTheAnswerFollowsTheStock() {
        // Phase and the opponent row are static, so they are set here and the costs below do not
        // depend on what another test left behind.
        Game.phase = 0;
        Unit.opponents[0] = 0;
        TimingSlot opponent = new TimingSlot();
        opponent.max = 1000;
        opponent.applyChoice(0);
        // 1000 minus 940 is an unscaled cost of 60; at a stock of 200 the same choice costs 45,
        // which is 75 percent of 60.
        assertEquals("attack 0 costs d[2] unscaled", 940, opponent.max);
        opponent.max = 200;
        opponent.applyChoice(0);
        assertEquals("below 60 percent of the stock the cost is 75 percent", 155, opponent.max);
        // Choice 5 takes nothing from the stock, so it stays at 155.
        opponent.applyChoice(5);
        assertEquals(155, opponent.max);
        // The answer follows the current stock: 155 gives attack 85 and aggression 2, 800 gives
        // 100 and 0, and 2000 falls in no range.
        opponent.selectSetting(1, 2);
        assertEquals("low stock wins over the table", 85, opponent.attack);
        assertEquals(2, opponent.aggression);
        opponent.max = 800;
        opponent.selectSetting(0, 0);
        assertEquals(100, opponent.attack);
        assertEquals(0, opponent.aggression);
        opponent.max = 2000;
        opponent.selectSetting(0, 0);
        assertEquals("no range matches: the old values stay", 100, opponent.attack);
    }

    @Test
    public void anAnswerDrawStaysInItsRange() {
        // A fixed seed makes the 200 draws repeatable, and both bounds, 1 and 2, are inclusive.
        Game.random.setSeed(1);
        for (int draw = 0; draw < 200; draw++) {
            int aggression = Game.randomInRange(1, 2);
            assertTrue(aggression + " outside 1..2", aggression >= 1 && aggression <= 2);
        }
    }

    @Test
    public void aFighterClampedUpKeepsItsFrameBottomAligned() {
        Actor fighter = new Actor();
        fighter.link = -1;
        fighter.lastPos.set(0, 0, 20, 40);
        fighter.pos.set(0, 0, 10, 30);
        fighter.moveTo(0, 100);
        assertEquals(110, fighter.pos.y);
        // The frame is 40 tall against pos's 30, so with pos at y 105 the frame's top at 95 puts
        // both bottoms at 135.
        fighter.moveToY(105);
        assertEquals("the frame moves with pos", 95, fighter.lastPos.y);
    }

    @Test
    public void playerDamageFollowsTheChoiceRowHealthAndGuard() {
        Game.phase = 0;
        MenuScreen.choices[0] = 0;
        Actor2 player = new Actor2();
        player.hp = 1000;
        // Damage is read back from hp: choice 4 at 1000 hp takes 60, choice 6 at 500 hp takes 80,
        // choice 5 at 200 hp with sequenceIndex 2 takes 12, and choice 3 takes none.
        player.performAttack(4);
        assertEquals(940, player.hp);
        player.hp = 500;
        player.performAttack(6);
        assertEquals("below 60 percent health damage is 80 percent", 420, player.hp);
        player.hp = 200;
        player.sequenceIndex = 2;
        player.performAttack(5);
        assertEquals("guarding scales it by the lane's range", 188, player.hp);
        player.performAttack(3);
        assertEquals(188, player.hp);
    }

    @Test
    public void localTableKeepsTheBestEightAndOnlineRowsSkipBadLines() {
        GameMIDlet.leaderboardEnable = "false";
        Dimensions table = new Dimensions(null, null);
        // Scores 10 to 90 arrive in rising order and the table keeps eight, best first, so 10
        // drops out and a later 5 cannot get in.
        for (int score = 1; score <= 9; score++) {
            table.points = score * 10;
            table.add("P" + score);
        }
        assertEquals(8, table.count);
        assertEquals("P9", table.names[0]);
        assertEquals(20, table.scores[7]);
        table.points = 5;
        table.add("LOW");
        assertEquals(20, table.scores[7]);
        // Only lines with a name, a space and a number count, so AL and CY are kept while bad and
        // BO x are skipped; null marks the online rows as absent with -1.
        table.setOnline("AL 5\nbad\nBO x\nCY 3\n");
        assertEquals(2, table.onlineCount);
        assertEquals("CY", table.onlineNames[1]);
        table.setOnline(null);
        assertEquals(-1, table.onlineCount);
    }

    @Test
    public void textWrapsAtWordsAndLineBreaks() {
        // Every glyph is 10 wide and all but the first are 12 tall, so the font height is 12 and a
        // space is as wide as a letter: aa bb is 5 times 10.
        ImageSprite[] glyphs = new ImageSprite[95];
        for (int index = 0; index < glyphs.length; index++) {
            glyphs[index] = new ImageSprite();
            glyphs[index].width = 10;
            glyphs[index].height = (short) (index == 0 ? 0 : 12);
        }
        FontRenderer font = new FontRenderer();
        font.load(glyphs);
        assertEquals(12, font.height());
        assertEquals(50, font.stringWidth("aa bb"));
        SoundPlayer text = new SoundPlayer(null);
        // With a limit of 50 and a forced break after cc, four lines means the 100-wide longerword
        // is not split, since splitting it would give at least five.
        text.wrap(font, "aa bb cc\nlongerword d", 50);
        assertEquals(4, text.getLineCount());
        assertEquals(12, text.lineHeight());
        StringBuffer buffer = new StringBuffer("a<br>b<br>");
        // Every occurrence is replaced in place, including the one at the very end.
        StringTable.replace(buffer, "<br>", "\n");
        assertEquals("a\nb\n", buffer.toString());
    }
}
