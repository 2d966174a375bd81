/*
 * The engine drives this screen through three callbacks. setVisible(false) frees the bout's
 * actors, arena and sprite sets. setActive(false) loads the sprites and uses Game.mode and
 * resumeScreen to choose between a fresh start, a rebuilt bout and the saved screen. paint both
 * advances and draws the current screen. Key codes come in through onEvent and are routed by
 * Game.screenId, while onKeyPressed clears the faded control and ends a guard. hp, stock,
 * resumeScreen and resumePhase carry a run across leave so Continue can rebuild it, and all round
 * timing is counted in paint ticks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Engine screen 2, the match. Game.mode 23 starts a run at Game.phase, 25 goes on with the run
 * that was left. Game.screenId 2 is the choice list before each round (the row taken becomes
 * choices[Game.phase], the damageTable row), 4 the bout and 6 the name entry that ends a run.
 * In the bout each attack of the player's Actor2 costs the TimingSlot opponent stock, and the
 * opponent answers a few ticks later with the chance and aggression that selectSetting gives.
 * Stock used up wins the round (after phase 3 the run); hp used up loses the run.
 */
public final class MenuScreen extends BaseScreen {
    /**
     * One entry per phase 0 to 3; attack multiplies points by 1 plus the entry, so row 2 triples
     * them.
     */
    public static byte[] choices = new byte[4];
    // Controls 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key.
    public static int[] hitX = {100, 100, 55, 145, 195, 0};
    /**
     * Paint positions of the control sprites, indexed in the same order as sprites.
     */
    public static int[] hitY = {175, 265, 220, 220, 175, 280};
    public static ImageSprite[] sprites;
    public static int mode;
    /**
     * -1 means no control is drawn faded.
     */
    private static int pressed = -1;
    private static final int FLOOR = 160;
    /**
     * Paint ticks between the first attack of a burst and the opponent's answer.
     */
    private static final int ANSWER_TICKS = 6;
    /**
     * Paint ticks that the win or loss message stays before the next round or name entry.
     */
    private static final int END_TICKS = 12;
    private Game game = (Game) context;
    private GameScreen2 view = GameScreen2.instance;
    private ImageSprite[] faded;
    Actor2 player;
    TimingSlot opponent;
    private LevelLoader arena;
    TextInput input;
    private byte resumeScreen;
    private byte resumePhase;
    /**
     * hp and stock survive leave so a resumed bout restores both; a stock of -1 or 0 keeps the
     * opponent's full stock.
     */
    private int hp;
    private int stock;
    /**
     * Highlighted row of the choice list, from 0 to 2.
     */
    private int cursor;
    /**
     * -1 when no answer is pending, otherwise the attack type the opponent will answer.
     */
    private int answerType = -1;
    private int answerTicks;
    private int endTicks;
    /**
     * String index of the message under the name box, -1 for none.
     */
    int hint = -1;

    /**
     * Marks the control being pressed; it is drawn faded until released.
     */
    public static void selectOption(int control) {
        pressed = control;
    }

    protected final void setVisible(boolean visible) {
        // Only the hide direction does work; GameEngine calls this with false both on leaving and
        // before entering, so setActive rebuilds everything.
        if (!visible) {
            player = null;
            opponent = null;
            if (arena != null) {
                arena.release();
                arena = null;
            }
            sprites = null;
            faded = null;
            SplashScreen.animations = null;
        }
    }

    protected final void setActive(boolean active) {
        if (active) {
            // Only the entry call with false loads anything; the setActive(true) from resume
            // leaves the state untouched.
            return;
        }
        // This font set is shared, and setVisible does not clear it, so it is loaded once and kept
        // across switches.
        if (GameScreen2.imageData == null) {
            GameScreen2.imageData = ImageLoader.loadSprite(2048);
        }
        sprites = ImageLoader.loadSprite(13312);
        faded = new ImageSprite[sprites.length];
        for (int index = 0; index < sprites.length; index++) {
            // A second set for the pressed look, one copy per control sprite.
            faded[index] = sprites[index].copyWithDuration(150);
        }
        SplashScreen.animations = ImageLoader.loadSprite(12288);
        pressed = -1;
        // Continue restores the phase saved by leave, because endRun reset Game.phase to 0.
        if (Game.mode == 25) {
            Game.phase = resumePhase;
        }
        // A new run, or a Continue after a run ended (resumeScreen 0), starts at the choice list
        // with full hp and zero points.
        if (Game.mode == 23 || resumeScreen == 0) {
            Game.menu.reset();
            Game.gameOver = false;
            Game.loaded = true;
            hp = 1000;
            showChoices();
        } else if (resumeScreen == 4) {
            startBout();
        } else {
            // Otherwise the saved screen reopens as it was, with the choice list's cursor row
            // brought back.
            Game.screenId = resumeScreen;
            GameScreen2.selectedIndex = cursor;
        }
        // The request mode is used up once it has been handled.
        Game.mode = 0;
    }

    private void showChoices() {
        Game.screenId = 2;
        mode = 2;
        cursor = 0;
        // selectedIndex mirrors the cursor, so a confirm without touch picks the highlighted row.
        GameScreen2.selectedIndex = 0;
    }

    private void startBout() {
        Game.screenId = 4;
        mode = 0;
        answerType = -1;
        endTicks = 0;
        player = new Actor2();
        player.load(9216, 9217);
        player.link = -1;
        player.hp = hp;
        player.camera = game.hud;
        // The shot actor shares the player's sequence, so paintBout can draw it with the same
        // frames.
        player.allies = new Actor[] {new Actor()};
        player.allies[0].sequence = player.sequence;
        player.allies[0].link = -1;
        // The player's bounds span the screen width down to the floor line.
        player.bounds.set(0, 0, Game.screenWidth, FLOOR);
        // Standing on the floor: y is FLOOR minus the height of frame 0, and x starts at 30.
        player.lastPos.set(30, FLOOR - player.sequence.frameHeight(0), player.sequence.frameWidth(0),
                player.sequence.frameHeight(0));
        player.pos.set(player.lastPos.x, player.lastPos.y, player.lastPos.width, player.lastPos.height);
        player.setSequence((byte) 0, false);
        opponent = new TimingSlot();
        opponent.load(10240, 10241);
        opponent.link = -1;
        opponent.level = opponent.sequence;
        opponent.patrol = true;
        opponent.mirrored = true;
        opponent.prepare(-1);
        // A positive saved stock replaces the full stock that prepare set; the -1 of a new round
        // keeps it.
        if (stock > 0) {
            opponent.max = stock;
        }
        // The opponent also stands on the floor line.
        opponent.area.y = FLOOR - opponent.area.height;
        opponent.lastPos.set(opponent.area.x, opponent.area.y, opponent.area.width, opponent.area.height);
        arena = new LevelLoader(game);
        arena.loadLevel(11264);
        view.pressKey((byte) 6);
    }

    protected final void onEvent(int code) {
        // The right soft key always leaves; the left soft key leaves only in the bout, because on
        // the other screens it confirms or edits.
        if (code == 29 || code == 27 && Game.screenId == 4) {
            leave();
        } else if (Game.screenId == 2) {
            onChoiceKey(code);
        } else if (Game.screenId == 4) {
            onBoutKey(code);
        } else if (Game.screenId == 6) {
            onNameKey(code);
        }
    }

    private void onChoiceKey(int code) {
        // Up wraps from row 0 to row 2 and down from 2 to 0; codes 18 and 24 are the keys '2' and
        // '8'.
        if (code == 1 || code == 18) {
            cursor = cursor == 0 ? 2 : cursor - 1;
        } else if (code == 6 || code == 24) {
            cursor = cursor == 2 ? 0 : cursor + 1;
        } else if (code == 21 || code == 27) {
            // A touched row comes in selectedIndex, the cursor's row is kept there too.
            choices[Game.phase] = (byte) GameScreen2.selectedIndex;
            // -1 makes startBout keep the opponent's full stock for the new round.
            stock = -1;
            startBout();
            return;
        }
        GameScreen2.selectedIndex = cursor;
    }

    private void onBoutKey(int code) {
        // Input is ignored while the result message counts down.
        if (endTicks > 0) {
            return;
        }
        switch (code) {
            // Up or '2' is attack 0, right or '6' attack 1, '5' attack 2; down or '8' guards and
            // left or '4' steps back.
            case 1:
            case 18:
                attack(0);
                break;
            case 5:
            case 22:
                attack(1);
                break;
            case 21:
                attack(2);
                break;
            case 6:
            case 24:
                // Guard and step start only from state 0; releasing a key returns a guard to 0 in
                // onKeyPressed.
                if (player.sequenceIndex == 0) {
                    player.setSequence((byte) 2, false);
                    view.pressKey((byte) 2);
                }
                break;
            case 2:
            case 20:
                if (player.sequenceIndex == 0) {
                    player.setSequence((byte) 1, false);
                    player.stepX = -6;
                }
                break;
        }
    }

    /**
     * Attack types 0, 1 and 2 play states 4, 5 and 6 and cost the opponent applyChoice(type); the
     * points are the cost times the row's weight.
     */
    private void attack(int type) {
        // Attacks start only from state 0 or 1, so one attack animation can't cut into another.
        if (player.sequenceIndex != 0 && player.sequenceIndex != 1) {
            return;
        }
        player.setSequence((byte) (4 + type), false);
        // The cost is measured as the drop in opponent stock, so whatever applyChoice removes is
        // what scores.
        int before = opponent.max;
        opponent.applyChoice(type);
        // Example: a cost of 20 on row 1 adds 20 * 2 = 40 points.
        Game.menu.points += (before - opponent.max) * (1 + choices[Game.phase]);
        view.pressKey((byte) 1);
        // A pending answer keeps its countdown, so the opponent answers while attacks go on.
        if (answerType < 0) {
            answerTicks = ANSWER_TICKS;
        }
        answerType = type;
    }

    // Touch keypad and keys give engine codes; TextInput takes the raw characters.
    private void onNameKey(int code) {
        hint = -1;
        // Codes 16 to 25 are '0' to '9', 3 is '#' and 10 is '*'; adding 32 gives back the
        // character code.
        if (code >= 16 && code <= 25 || code == 3 || code == 10) {
            input.handleKey(code + 32);
        } else if (code == 4) {
            // Clear becomes backspace (8), and the left soft key becomes the commit key (27).
            input.handleKey(8);
        } else if (code == 27) {
            input.handleKey(27);
        }
    }

    protected final void onKeyPressed(int code) {
        pressed = -1;
        // Releasing any key ends a guard (state 2).
        if (player != null && player.sequenceIndex == 2) {
            player.setSequence((byte) 0, false);
        }
    }

    /**
     * Back to the main menu; the run stays in Game.loaded for Continue, its phase in resumePhase.
     */
    private void leave() {
        // The saved screen lets setActive reopen it on Continue.
        resumeScreen = Game.screenId;
        resumePhase = Game.phase;
        // Stock and hp are saved only when a bout has built the opponent and the player.
        if (opponent != null) {
            stock = opponent.max;
        }
        if (player != null) {
            hp = player.hp;
        }
        endRun(true);
    }

    private void endRun(boolean keep) {
        // With keep true, Game.loaded stays set for Continue; false also forgets the saved screen,
        // so the next entry starts fresh.
        Game.loaded = keep;
        Game.phase = 0;
        if (!keep) {
            resumeScreen = 0;
        }
        Game.screenId = 0;
        Game.level = 1;
        BaseScreen.setMode(1, true);
    }

    private void beginName() {
        Game.screenId = 6;
        // A run that reaches name entry is no longer marked as loaded.
        Game.loaded = false;
        input = new TextInput(view);
        input.beginEdit("");
        input.handleKey(0);
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (Game.screenId == 2) {
            paintChoices(g);
        } else if (Game.screenId == 4) {
            // Ticking happens inside paint and can change screenId, so the bout is drawn only if
            // it is still the current screen.
            tick();
            if (Game.screenId == 4) {
                paintBout(g);
            }
        } else if (Game.screenId == 6) {
            tickName();
            if (Game.screenId == 6) {
                paintName(g);
            }
        }
    }

    private void tick() {
        player.updateAnimation();
        player.clampToBounds();
        // The opponent loops through the frames of its first section, one frame per tick.
        opponent.frameIndex = (opponent.frameIndex + 1) % opponent.sequence.sections[0].blockCount;
        for (int index = 0; index < arena.enemyCount; index++) {
            arena.enemies[index].update();
        }
        // An answer fires when its countdown reaches 0 and the opponent still has stock.
        if (answerType >= 0 && --answerTicks <= 0 && opponent.max > 0) {
            opponent.selectSetting(Game.phase, answerType);
            // attack works as a percent chance against a roll between 0 and 99.
            if (Game.randomInRange(0, 99) < opponent.attack) {
                player.performAttack(4 + opponent.aggression);
                view.pressKey((byte) 3);
            }
            answerType = -1;
        }
        // The end is detected once: endTicks starts the countdown, and the round resolves when it
        // reaches 0.
        if (endTicks == 0 && (opponent.max <= 0 || player.hp <= 0)) {
            endTicks = END_TICKS;
            view.pressKey((byte) (player.hp <= 0 ? 5 : 4));
        } else if (endTicks > 0 && --endTicks == 0) {
            hp = player.hp;
            // A surviving player goes on to the next round up to phase 3; a loss or the last win
            // ends the run at name entry.
            if (hp > 0 && Game.phase < 3) {
                Game.phase++;
                showChoices();
            } else {
                beginName();
            }
        }
    }

    private void tickName() {
        input.handleInput();
        // Editing ended at the length limit: the name is committed as OK commits it.
        if (input.changed) {
            // The flag is cleared first so the commit runs only once.
            input.changed = false;
            input.handleKey(27);
        }
        if (!input.isEditing()) {
            // Mode 26 or an empty name reopens the editor with a hint instead of saving.
            if (Game.mode == 26 || input.getCommittedText().length() == 0) {
                hint = Game.mode == 26 ? 57 : 59;
                Game.mode = 0;
                input.beginEdit("");
                input.handleKey(0);
            } else {
                // add stores the run's points under the name, then endRun forgets the saved
                // screen.
                Game.menu.add(input.getCommittedText());
                endRun(false);
            }
        }
    }

    private void paintChoices(Graphics g) {
        FontRenderer font = GameScreen2.fontRenderer;
        font.load(GameScreen2.imageData);
        // The title shows the round number counted from 1.
        font.drawString(g, GameScreen2.strings.get(61) + (Game.phase + 1), Game.screenWidth >> 1, 15, 17);
        // Rows are one and a half tiles apart; with a 16-pixel tile they sit at 100, 124 and 148.
        int rowHeight = Game.tileSize + (Game.tileSize >> 1);
        int top = 100;
        GameScreen2.hitX = 20;
        GameScreen2.hitWidth = Game.screenWidth - 40;
        for (int row = 0; row < GameScreen2.hitY.length; row++) {
            // Only the three rows are live; the other hit rows are moved far off screen so they
            // can't be touched.
            GameScreen2.hitY[row] = row < 3 ? top + row * rowHeight : -1000;
        }
        for (int row = 0; row < 3; row++) {
            if (row == cursor) {
                Game.drawBox(g, 10, top + row * rowHeight - 4, Game.screenWidth - 20, Game.tileSize + 8);
            }
            font.drawString(g, GameScreen2.strings.get(62 + row), Game.screenWidth >> 1, top + row * rowHeight, 17);
        }
        // The arrows' touch areas are slots 2 and 3, grown by GameScreen2's margin of 20: the upper
        // one ends above the first row, the lower one starts at its arrow, below the last row.
        font.drawString(g, "\\", Game.screenWidth >> 1, top - rowHeight, 17);
        font.drawString(g, "[", Game.screenWidth >> 1, top + 3 * rowHeight, 17);
        GameScreen2.positionX[GameScreen2.slotTwo] = (Game.screenWidth - GameScreen2.hitBoxWidth) >> 1;
        GameScreen2.positionY[GameScreen2.slotTwo] = top - GameScreen2.hitBoxHeight - 21;
        GameScreen2.positionX[GameScreen2.slotThree] = (Game.screenWidth - GameScreen2.hitBoxWidth) >> 1;
        GameScreen2.positionY[GameScreen2.slotThree] = top + 3 * rowHeight + 20;
        Game.drawSoftKeys(0, 5, g);
    }

    private void paintBout(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, FLOOR, Game.screenWidth, 2);
        for (int index = 0; index < arena.enemyCount; index++) {
            Walker walker = arena.enemies[index];
            if (walker.alive && walker.animId != 12) {
                SplashScreen.animations[walker.animId].paintAt(g, walker.bounds.x, walker.bounds.y, 0);
            }
        }
        opponent.draw(g, 0, 0);
        player.draw(g, 0, 0);
        Actor shot = player.allies[0];
        // The shot is drawn only while active, using the player's sequence with the shot's own
        // state, frame and position.
        if (shot.active) {
            player.sequence.draw(g, Game.layout, shot.mirrored, shot.sequenceIndex, shot.frameIndex, shot.pos.x,
                    shot.pos.y, 0);
        }
        paintBar(g, 10, player.hp, 1000);
        paintBar(g, Game.screenWidth - 110, opponent.max, timings.stock[Unit.opponents[Game.phase]]);
        FontRenderer font = GameScreen2.fontRenderer;
        font.load(GameScreen2.splashImages);
        font.drawString(g, String.valueOf(Game.menu.points), Game.screenWidth >> 1, 24, 17);
        // The result line shows while the end countdown runs: string 66 for a loss, 65 for a win.
        if (endTicks > 0) {
            font.drawString(g, GameScreen2.strings.get(player.hp <= 0 ? 66 : 65), Game.screenWidth >> 1, 60, 17);
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // Each control sprite is painted at its fixed position, faded while it is the pressed
        // control.
        for (int index = 0; index < sprites.length; index++) {
            (pressed == index ? faded[index] : sprites[index]).paintAt(g, hitX[index], hitY[index], 0);
        }
        Game.drawSoftKeys(5, -1, g);
    }

    private static void paintBar(Graphics g, int x, int value, int full) {
        g.setColor(0x404040);
        g.fillRect(x, 10, 100, 8);
        g.setColor(0xc03020);
        // The fill is proportional: 250 of 1000 hp gives 25 pixels; a value at or below 0 draws no
        // fill.
        g.fillRect(x, 10, value <= 0 ? 0 : value * 100 / full, 8);
    }

    private void paintName(Graphics g) {
        FontRenderer font = GameScreen2.fontRenderer;
        font.load(GameScreen2.imageData);
        font.drawString(g, GameScreen2.strings.get(60), Game.screenWidth >> 1, 15, 17);
        font.load(GameScreen2.splashImages);
        font.drawString(g, String.valueOf(Game.menu.points), Game.screenWidth >> 1, 45, 17);
        Game.drawBox(g, 20, 70, Game.screenWidth - 40, Game.fontHeight + 16);
        font.drawString(g, input.getEditBuffer(), 30, 78, 20);
        if (hint != -1) {
            font.drawString(g, GameScreen2.strings.get(hint), Game.screenWidth >> 1, 110, 17);
        }
        // Keypad slots 6 to 16 hold '1'..'8', '9', '0' and '#'.
        String labels = "123456789 0#";
        for (int slot = 6; slot <= 16; slot++) {
            // Slots 6 to 14 map to label positions 0 to 8; slots 15 and 16 skip the blank to reach
            // positions 10 and 11.
            int key = slot <= 14 ? slot - 6 : slot - 5;
            Game.drawBox(g, GameScreen2.positionX[slot], GameScreen2.positionY[slot], GameScreen2.hitBoxWidth,
                    GameScreen2.hitBoxHeight);
            // Anchor 3 is HCENTER|VCENTER, which centres each label in its box.
            font.drawString(g, labels.substring(key, key + 1), GameScreen2.positionX[slot] + (GameScreen2.hitBoxWidth >> 1),
                    GameScreen2.positionY[slot] + (GameScreen2.hitBoxHeight >> 1), 3);
        }
        Game.drawSoftKeys(4, -1, g);
    }
}
