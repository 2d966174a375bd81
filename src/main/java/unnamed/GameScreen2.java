/*
 * Hosts the game on a touch-capable canvas: update turns key and touch input into engine.command
 * and engine.release codes each tick, while render shows a rotate prompt, runs start-up, shows the
 * splash text, or paints the engine and paces the frame. Start-up is spread over successive render
 * calls by Game.initStep, each step building one piece (engine, sprites, font and slot layout,
 * sound and level, key sounds and timer, screens) until step 10 sets running. Touch hit-tests read
 * the static slot indices and the positionX and positionY tables filled at step 6. handleEvent
 * pauses and resumes the engine around lifecycle events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public final class GameScreen2 extends GameCanvas {
    private KeyHandler keyMapper;
    public static byte selectedSlot;
    public static FontRenderer fontRenderer;
    public GameEngine engine;
    private Game level;
    private boolean running;
    private boolean paused;
    private boolean ready;
    /**
     * While set, render shows string 58 and update ignores all input except the key or touch that
     * dismisses it.
     */
    public static boolean showingSplash;
    public static boolean resumePending;
    public static ImageSprite[] imageData;
    public static ImageSprite[] splashImages;
    public static StringTable strings;
    public static SoundPlayer audio;
    private boolean initializing;
    public static GameScreen2 instance;
    public static boolean inputEnabled;
    public TextPanel stage;
    private static boolean rotated;
    /**
     * rotated and transitioning are true while the width is not 240; transitioning also blocks
     * touch hit-tests.
     */
    private static boolean transitioning;
    public SplashScreen map;
    private TileLevel intro;
    private FrameTimer frameTimer;
    /**
     * The sleep last used to pad a frame to 80 ms.
     */
    private static int frameDelay = 0;
    private int frameTime;
    /**
     * margin and bottomMargin place slots 0 and 1 in the bottom corners at start-up step 6.
     */
    private static int margin = 50;
    private static int bottomMargin = 32;
    /**
     * hitX, hitY and hitWidth describe list rows tested by isHitIndex; every row shares x and
     * width, and hitY holds one top per row, so its length sets how many rows screen 2 tests.
     */
    public static int hitX = 0;
    public static int[] hitY;
    public static int hitWidth;
    public static int tileSize;
    /**
     * Top-left corner of each slot's hit box, indexed by slot number; both arrays are created at
     * step 6 with slotCount entries.
     */
    public static int[] positionX;
    public static int[] positionY;
    public static boolean attacking;
    private static int slotCount;
    private static byte slotZero;
    private static byte slotOne;
    public static byte slotTwo;
    public static byte slotThree;
    private static byte slotFour;
    private static byte slotFive;
    private static byte slotSix;
    private static byte slotSeven;
    private static byte slotEight;
    private static byte slotNine;
    private static byte slotTen;
    private static byte slotEleven;
    private static byte slotTwelve;
    private static byte slotThirteen;
    private static byte slotFourteen;
    private static byte slotFifteen;
    private static byte slotSixteen;
    public static byte slotSeventeen;
    public static byte slotEighteen;
    public static int hitBoxWidth;
    public static int hitBoxHeight;
    /**
     * lastSlot and slotSelected record the last slot touched on screen 6; handleTouch clears
     * slotSelected.
     */
    public static byte lastSlot;
    public static boolean slotSelected;
    private static int touchX;
    private static int touchY;
    public static int selectedIndex;

    /**
     * With initializing set and initStep 0, the following render calls run start-up one step per
     * call instead of painting the engine.
     */
    public GameScreen2(MIDlet parent) {
        super(parent);
        instance = this;
        initializing = true;
        resumePending = false;
        Game.initStep = 0;
    }

    /**
     * Event 1 turns sound off and pauses the engine. Event 2 resumes the canvas and the
     * engine. Event 5 turns sound on. Every event, handled or not, is then passed to
     * super.handleEvent.
     */
    public final void handleEvent(int event) {
        switch (event) {
            case 0:
                break;
            case 1:
                // keyMapper is flushed and disabled, so queued sounds are dropped until it is
                // enabled again.
                if (keyMapper != null) {
                    keyMapper.flush();
                    keyMapper.setEnabled(false);
                }

                // The engine exists only from start-up step 4, so during start-up only
                // resumePending is set; after game over the engine is left as it is.
                if (!initializing && !Game.gameOver) {
                    engine.pause();
                }

                if (initializing) {
                    resumePending = true;
                }
                break;
            case 2:
                super.resumeCanvas();
                // While the splash shows the engine stays paused, because dismissing the splash
                // resumes it; screen 10 also stays paused.
                if (!showingSplash && !initializing && Game.screenId != 10) {
                    engine.resume();
                }
                break;
            case 3:
            case 4:
            default:
                break;
            case 5:
                if (keyMapper != null) {
                    keyMapper.setEnabled(true);
                }
        }

        super.handleEvent(event);
    }

    public final void update() {
        int width = getWidth();
        // Only a 240-pixel-wide screen is supported; any other width blocks input
        if (240 != width) {
            // setPhase(1) is sent once, on the first tick at another width; rotated remembers that
            // it was sent.
            if (!rotated) {
                transitioning = true;
                super.setPhase(1);
            }

            rotated = true;
            transitioning = true;
        } else {
            // After turning back to 240, setPhase(2) and resetInput run once.
            if (rotated) {
                super.setPhase(2);
                super.resetInput();
            }

            rotated = false;
            transitioning = false;
        }

        // Input is handled only after start-up step 10 sets running.
        if (running && 240 == width) {
            // On screen 10 input is discarded each tick through resetInput.
            if (Game.screenId != 10) {
                super.pollKeys();
                // All key handling depends on GameMIDlet.cheatEnabled; the touch handling below
                // does not.
                if (GameMIDlet.cheatEnabled) {
                    if (!initializing && !showingSplash) {
                        // Each key sends its own code once, on the first tick after it goes down;
                        // holding it sends nothing more until the release pass below.
                        if (super.isKeyDown((byte) 27)) {
                            engine.command(27);
                        }

                        if (super.isKeyDown((byte) 29)) {
                            engine.command(29);
                        }

                        if (super.isKeyDown((byte) 1)) {
                            engine.command(1);
                        }

                        if (super.isKeyDown((byte) 6)) {
                            engine.command(6);
                        }

                        if (super.isKeyDown((byte) 2)) {
                            engine.command(2);
                        }

                        if (super.isKeyDown((byte) 5)) {
                            engine.command(5);
                        }

                        if (super.isKeyDown((byte) 16)) {
                            engine.command(16);
                        }

                        if (super.isKeyDown((byte) 17)) {
                            engine.command(17);
                        }

                        if (super.isKeyDown((byte) 18)) {
                            engine.command(18);
                        }

                        if (super.isKeyDown((byte) 19)) {
                            engine.command(19);
                        }

                        if (super.isKeyDown((byte) 20)) {
                            engine.command(20);
                        }

                        // Key 8 is treated as key 21 here and in the release pass.
                        if (super.isKeyDown((byte) 21) || super.isKeyDown((byte) 8)) {
                            engine.command(21);
                        }

                        if (super.isKeyDown((byte) 22)) {
                            engine.command(22);
                        }

                        if (super.isKeyDown((byte) 23)) {
                            engine.command(23);
                        }

                        if (super.isKeyDown((byte) 24)) {
                            engine.command(24);
                        }

                        if (super.isKeyDown((byte) 25)) {
                            engine.command(25);
                        }

                        if (super.isKeyDown((byte) 3)) {
                            engine.command(3);
                        }

                        if (super.isKeyDown((byte) 10)) {
                            engine.command(10);
                        }

                        if (super.isKeyDown((byte) 4)) {
                            engine.command(4);
                        }

                        // Key 26 also calls setPhase(3).
                        if (super.isKeyDown((byte) 26)) {
                            engine.command(26);
                            super.setPhase(3);
                        }
                    }

                    // This check runs even when the block above is skipped, so while the splash
                    // shows, keys 21 and 8 only dismiss it.
                    if (showingSplash && (super.isKeyDown((byte) 21) || super.isKeyDown((byte) 8))) {
                        showingSplash = false;
                        engine.resume();
                    }

                    // Release pass: a release goes out for each code isKeyPressed reports; codes
                    // 26, 3, 10 and 4 get none.
                    if (super.isKeyPressed((byte) 27)) {
                        engine.release(27);
                    }

                    if (super.isKeyPressed((byte) 29)) {
                        engine.release(29);
                    }

                    if (super.isKeyPressed((byte) 1)) {
                        engine.release(1);
                    }

                    if (super.isKeyPressed((byte) 6)) {
                        engine.release(6);
                    }

                    if (super.isKeyPressed((byte) 2)) {
                        engine.release(2);
                    }

                    if (super.isKeyPressed((byte) 5)) {
                        engine.release(5);
                    }

                    if (super.isKeyPressed((byte) 16)) {
                        engine.release(16);
                    }

                    if (super.isKeyPressed((byte) 17)) {
                        engine.release(17);
                    }

                    if (super.isKeyPressed((byte) 18)) {
                        engine.release(18);
                    }

                    if (super.isKeyPressed((byte) 19)) {
                        engine.release(19);
                    }

                    if (super.isKeyPressed((byte) 20)) {
                        engine.release(20);
                    }

                    if (super.isKeyPressed((byte) 21) || super.isKeyPressed((byte) 8)) {
                        engine.release(21);
                    }

                    if (super.isKeyPressed((byte) 22)) {
                        engine.release(22);
                    }

                    if (super.isKeyPressed((byte) 23)) {
                        engine.release(23);
                    }

                    if (super.isKeyPressed((byte) 24)) {
                        engine.release(24);
                    }

                    if (super.isKeyPressed((byte) 25)) {
                        engine.release(25);
                    }
                }

                // The event is consumed before its type is read. Type 1 runs hit-tests that send
                // commands; types 2 and 3 both go to handleTouch, which sends releases.
                if (TouchInput.hasEvent()) {
                    TouchInput.consume();
                    switch (TouchInput.getType()) {
                        case 1:
                            touchX = TouchInput.getX();
                            touchY = TouchInput.getY();
                            int x = touchX;
                            int ty = touchY;
                            // Hit-tests are skipped during start-up, while the splash shows and
                            // while the width is not 240.
                            if (!initializing && !showingSplash && !transitioning) {
                                // While splashState is 3, a touch anywhere sends 21 and
                                // moves splashState to 10. Each branch returns, so one touch sends at
                                // most one command, and the first matching area in this order
                                // wins.
                                if (SplashScreen.splashState == 3) {
                                    engine.command(21);
                                    SplashScreen.splashState = 10;
                                    return;
                                }
                                // Slots 0 and 1 lie in the bottom corners: on a 240x320 screen
                                // slot 0 covers x 0 to 50 and y 288 to 338, slot 1 x 190 to 240.
                                // Each answers only while its label id is not -1.
                                if (Game.leftLabelId != -1 && isHitSlot(x, ty, 0, 0)) {
                                    engine.command(27);
                                    return;
                                }
                                if (Game.rightLabelId != -1 && isHitSlot(x, ty, slotOne, 0)) {
                                    engine.command(29);
                                    return;
                                }
                                if (Game.menuLevel == 1) {
                                    // Menu level 1 tests different slots per menuIndex; a miss
                                    // falls through to the screenId tests below.
                                    if (Game.menuIndex == 0 || Game.menuIndex == 5 || Game.menuIndex == 8) {
                                        if (isHitIndex(x, ty, 0)) {
                                            // Row 0 confirms the entry held in selectedSlot, not
                                            // row 0 itself.
                                            selectedIndex = selectedSlot;
                                            engine.command(27);
                                            return;
                                        }
                                        // isHitPoint uses a square 2 * Game.tileSize wide centred
                                        // on the slot position.
                                        if (isHitPoint(x, ty, slotSeventeen, Game.tileSize)) {
                                            engine.command(1);
                                            return;
                                        }
                                        if (isHitPoint(x, ty, slotEighteen, Game.tileSize)) {
                                            engine.command(6);
                                            return;
                                        }
                                    }
                                    if (Game.menuIndex == 2 || Game.menuIndex == 3) {
                                        // Margin 20 grows each 50-pixel box to 90 pixels square;
                                        // slot 2 is tested first, so it wins where the two boxes
                                        // overlap.
                                        if (isHitSlot(x, ty, slotTwo, 20)) {
                                            engine.command(1);
                                            return;
                                        }
                                        if (isHitSlot(x, ty, slotThree, 20)) {
                                            engine.command(6);
                                            return;
                                        }
                                    }
                                    if (Game.menuIndex == 6) {
                                        // Margin 10 gives 70-pixel boxes.
                                        if (isHitSlot(x, ty, slotFour, 10)) {
                                            engine.command(2);
                                            return;
                                        }
                                        if (isHitSlot(x, ty, slotFive, 10)) {
                                            engine.command(5);
                                            return;
                                        }
                                    }
                                }
                                if (Game.menuLevel == 2) {
                                    // On screen 4 the option sprites are tested at MenuScreen.hitX
                                    // and hitY with sprite 2's size, grown by the margin on each
                                    // side; option 5 is tested first and option 4 gets the wider
                                    // margin of 32. attacking marks a touch-chosen option until
                                    // handleTouch clears it.
                                    if (Game.screenId == 4) {
                                        if (isHitSprite(x, ty, 5, 2)) {
                                            engine.command(27);
                                            MenuScreen.selectOption(5);
                                            attacking = true;
                                            return;
                                        }
                                        if (isHitSprite(x, ty, 0, 2)) {
                                            engine.command(1);
                                            MenuScreen.selectOption(0);
                                            attacking = true;
                                            return;
                                        }
                                        if (isHitSprite(x, ty, 1, 2)) {
                                            engine.command(6);
                                            MenuScreen.selectOption(1);
                                            attacking = true;
                                            return;
                                        }
                                        if (isHitSprite(x, ty, 2, 2)) {
                                            engine.command(2);
                                            MenuScreen.selectOption(2);
                                            attacking = true;
                                            return;
                                        }
                                        if (isHitSprite(x, ty, 3, 2)) {
                                            engine.command(5);
                                            MenuScreen.selectOption(3);
                                            attacking = true;
                                            return;
                                        }
                                        if (isHitSprite(x, ty, 4, 32)) {
                                            engine.command(21);
                                            MenuScreen.selectOption(4);
                                            attacking = true;
                                            return;
                                        }
                                    }
                                    if (Game.screenId == 2) {
                                        // In mode 2, slots 2 and 3 are tested before the list
                                        // rows.
                                        if (MenuScreen.mode == 2) {
                                            if (isHitSlot(x, ty, slotTwo, 20)) {
                                                engine.command(1);
                                                return;
                                            }
                                            if (isHitSlot(x, ty, slotThree, 20)) {
                                                engine.command(6);
                                                return;
                                            }
                                        }

                                        // The first row whose box holds the point becomes
                                        // selectedIndex.
                                        for (int i = 0; i < hitY.length; i++) {
                                            if (isHitIndex(x, ty, i)) {
                                                selectedIndex = i;
                                                engine.command(27);
                                                return;
                                            }
                                        }
                                    }
                                }
                                if (Game.screenId == 3) {
                                    if (isHitSlot(x, ty, slotTwo, 0)) {
                                        engine.command(1);
                                        return;
                                    }
                                    if (isHitSlot(x, ty, slotThree, 0)) {
                                        engine.command(6);
                                        return;
                                    }
                                }
                                // Screen 6 tests every slot without returning. With the step-6
                                // layout the boxes are 50 wide and 55 apart, so they never overlap
                                // and one touch sends at most one command; slots 6 and 7, for
                                // example, cover x 16 to 66 and 71 to 121.
                                if (Game.screenId == 6) {
                                    if (isHitSlot(x, ty, slotFifteen, 0)) {
                                        engine.command(16);
                                        lastSlot = slotFifteen;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotSix, 0)) {
                                        engine.command(17);
                                        lastSlot = slotSix;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotSeven, 0)) {
                                        engine.command(18);
                                        lastSlot = slotSeven;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotEight, 0)) {
                                        engine.command(19);
                                        lastSlot = slotEight;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotNine, 0)) {
                                        engine.command(20);
                                        lastSlot = slotNine;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotTen, 0)) {
                                        engine.command(21);
                                        lastSlot = slotTen;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotEleven, 0)) {
                                        engine.command(22);
                                        lastSlot = slotEleven;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotTwelve, 0)) {
                                        engine.command(23);
                                        lastSlot = slotTwelve;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotThirteen, 0)) {
                                        engine.command(24);
                                        lastSlot = slotThirteen;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotFourteen, 0)) {
                                        engine.command(25);
                                        lastSlot = slotFourteen;
                                        slotSelected = true;
                                    }

                                    if (isHitSlot(x, ty, slotSixteen, 0)) {
                                        engine.command(3);
                                        lastSlot = slotSixteen;
                                        slotSelected = true;
                                    }
                                }
                            }

                            // A touch while the splash shows only dismisses it and resumes the
                            // engine, since the hit-tests above were skipped.
                            if (showingSplash) {
                                showingSplash = false;
                                engine.resume();
                                return;
                            }
                            break;
                        case 2:
                            touchX = TouchInput.getX();
                            touchY = TouchInput.getY();
                            handleTouch(touchX, touchY);
                            break;
                        case 3:
                            touchX = TouchInput.getX();
                            touchY = TouchInput.getY();
                            handleTouch(touchX, touchY);
                            break;
                    }
                }
            } else {
                super.resetInput();
            }
        }
    }

    public final void render(Graphics g) {
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each prompt line is centred
        // horizontally.
        if (rotated || getWidth() != 240) {
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.drawString("Please rotate the screen", getWidth() >> 1, (getHeight() >> 1) - 10, 17);
            g.drawString("to view this application", getWidth() >> 1, (getHeight() >> 1) + 15, 17);
        } else if (!initializing) {
            if (showingSplash) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                // load switches the font to splashImages for this text; step 6 left it on
                // imageData.
                fontRenderer.load(splashImages);
                fontRenderer.drawString(g, strings.get(58), Game.screenWidth >> 1,
                        (Game.screenHeight - Game.tileSize) >> 1,
                        17);
            } else if (running) {
                engine.paint(g);
                // Frames are padded to about 80 ms: if painting took 30 ms the thread sleeps 50
                // ms; an elapsed time of 0, or of 80 ms or more, adds no sleep.
                frameTime = Game.frameTimer.elapsed();
                if (frameTime > 0 && frameTime < 80) {
                    frameDelay = 80 - frameTime;
                    try {
                        Thread.sleep(frameDelay);
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            // Start-up: each call runs at most the one step matching Game.initStep, then advances
            // initStep and draws the matching frame of the intro animation.
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Screen size is read on every start-up frame, so later steps use the current size.
            Game.screenWidth = (short) getScreenWidth();
            Game.screenHeight = (short) getScreenHeight();
            // Step 4 builds the level and engine that steps 7, 9 and 10 use.
            if (Game.initStep == 4) {
                ready = false;
                showingSplash = false;
                level = new Game();
                engine = new GameEngine();
                engine.start(5, level);
            }

            if (Game.initStep == 5) {
                // Step 5 loads the two sprite sets that step 6 measures the font against.
                splashImages = ImageLoader.loadSprite(3072);
                imageData = ImageLoader.loadSprite(2048);
            }

            if (Game.initStep == 6) {
                // Game.fontHeight is measured with splashImages and Game.tileSize with imageData,
                // which stays loaded; tileSize is copied again because the static initializer read
                // Game.tileSize at class load, before this step.
                fontRenderer = new FontRenderer();
                fontRenderer.load(splashImages);
                Game.fontHeight = (byte) fontRenderer.height();
                fontRenderer.load(imageData);
                Game.tileSize = (byte) fontRenderer.height();
                tileSize = Game.tileSize;
                TouchInput.setEnabled(true);
                TouchInput.setLocked(false);
                // Slot boxes are 50x50 with these corners; slots 2 to 5 start at (0, 0), and slots
                // 6 to 16 form rows at y 145, 200 and 255 with columns 55 pixels apart.
                positionX = new int[slotCount];
                positionY = new int[slotCount];
                positionX[slotTwo] = 0;
                positionY[slotTwo] = 0;
                positionX[slotThree] = 0;
                positionY[slotThree] = 0;
                positionX[0] = 0;
                positionY[0] = Game.screenHeight - bottomMargin;
                // On a 240-wide screen slot 1 starts at x 190, so its 50-pixel box ends at the
                // right edge.
                positionX[slotOne] = Game.screenWidth - margin;
                positionY[slotOne] = Game.screenHeight - bottomMargin;
                positionX[slotFour] = 0;
                positionY[slotFour] = 0;
                positionX[slotFive] = 0;
                positionY[slotFive] = 0;
                positionX[slotSix] = 16;
                positionY[slotSix] = 145;
                positionX[slotSeven] = 71;
                positionY[slotSeven] = 145;
                positionX[slotEight] = 126;
                positionY[slotEight] = 145;
                positionX[slotNine] = 181;
                positionY[slotNine] = 145;
                positionX[slotTen] = 16;
                positionY[slotTen] = 200;
                positionX[slotEleven] = 71;
                positionY[slotEleven] = 200;
                positionX[slotTwelve] = 126;
                positionY[slotTwelve] = 200;
                positionX[slotThirteen] = 181;
                positionY[slotThirteen] = 200;
                positionX[slotFourteen] = 44;
                positionY[slotFourteen] = 255;
                positionX[slotFifteen] = 99;
                positionY[slotFifteen] = 255;
                positionX[slotSixteen] = 154;
                positionY[slotSixteen] = 255;
            }

            if (Game.initStep == 7) {
                audio = new SoundPlayer(this);
                level.init();
                stage = new TextPanel(this);
                Game.random.reset();
            }

            if (Game.initStep == 8) {
                // Step 8 loads key sounds and makes the repeating 70 ms timer that step 9 gives to
                // screen 0.
                initKeys();
                frameTimer = new FrameTimer();
                frameTimer.repeat = true;
                frameTimer.autoReset = true;
                frameTimer.period = 70L;
            }

            if (Game.initStep == 9) {
                map = new SplashScreen();
                // Only screen 0 gets the timer; screens 1 and 2 are registered with null.
                engine.setScreen(0, map, frameTimer);
                engine.setScreen(1, new GameScreen(), null);
                engine.setScreen(2, new MenuScreen(), null);
            }

            if (Game.initStep == 10) {
                // Step 10 ends start-up; from the next tick update handles input and render paints
                // the engine.
                engine.setActive(0, true);

                Game.menuLevel = 0;
                paused = false;
                running = true;
                initializing = false;
            }

            // The first call only loads the intro and sets initStep to 0, so steps run on later
            // calls and initStep values 0 to 3 only show intro frames.
            if (intro == null) {
                intro = new TileLevel();
                intro.initLayers(15361);
                intro.load(15360);
                Game.initStep = 0;
            } else {
                Game.initStep++;
            }

            if (Game.layout == null) {
                Game.layout = new Layout(getWidth(), getHeight());
            }

            // The intro frame follows initStep and stays on the last frame if start-up outlasts
            // the animation; it is centred using frame 0's size.
            if (Game.initStep < intro.sections[0].blockCount) {
                intro.draw(g, Game.layout, false, 0, Game.initStep,
                        (Game.screenWidth - intro.frameWidth(0)) >> 1,
                        (Game.screenHeight - intro.frameHeight(0)) >> 1, 1);
            } else {
                intro.draw(g, Game.layout, false, 0, intro.sections[0].blockCount - 1,
                        (Game.screenWidth - intro.frameWidth(0)) >> 1,
                        (Game.screenHeight - intro.frameHeight(0)) >> 1, 1);
            }

            // Once step 10 has run, initStep is reset and the intro released on that same call.
            if (!initializing) {
                Game.initStep = 0;
                if (intro != null) {
                    intro.release();
                    intro = null;
                }
            }
        }
    }

    public static void exitApp() {
        GameMIDlet.getInstance().destroyApp(false);
    }

    /**
     * Loads sounds 0 to 6 only where none is loaded yet, so earlier sounds are kept.
     * ImageLoader.release runs on every call. Called at init step 8 and lazily from pressKey.
     */
    private void initKeys() {
        if (keyMapper == null) {
            keyMapper = new KeyHandler(this, 7);
        }

        if (!keyMapper.hasSound(0)) {
            keyMapper.loadSound(0, 7172, 1, 1);
        }

        if (!keyMapper.hasSound(1)) {
            keyMapper.loadSound(1, 7170, 1, 1);
        }

        if (!keyMapper.hasSound(2)) {
            keyMapper.loadSound(2, 7169, 1, 1);
        }

        if (!keyMapper.hasSound(4)) {
            keyMapper.loadSound(4, 7173, 1, 1);
        }

        if (!keyMapper.hasSound(3)) {
            keyMapper.loadSound(3, 7168, 1, 1);
        }

        if (!keyMapper.hasSound(5)) {
            keyMapper.loadSound(5, 7174, 1, 1);
        }

        if (!keyMapper.hasSound(6)) {
            keyMapper.loadSound(6, 7171, 1, 1);
        }

        if (!keyMapper.hasSound(1)) {
            keyMapper.loadSound(1, 7170, 1, 1);
        }

        ImageLoader.release();
    }

    /**
     * Does nothing unless inputEnabled is set. While sound 0 plays, further requests are
     * ignored. Otherwise playback is stopped before the new sound is requested.
     */
    public final void pressKey(byte keyId) {
        if (inputEnabled) {
            // keyMapper is created on demand when step 8 has not run yet.
            if (keyMapper == null) {
                initKeys();
            }
            if (!keyMapper.isPlaying(0)) {
                keyMapper.stopPlayback();
                keyMapper.setEnabled(true);
                keyMapper.requestPlay(keyId);
            }
        }
    }

    public final void releaseKeys() {
        if (keyMapper != null) {
            keyMapper.flush();
            keyMapper.setEnabled(false);
        }
    }

    /**
     * Edges are inclusive, so a box of width 50 at x 16 accepts x 16 to 66, 51 columns.
     */
    private static boolean isInside(int x, int y, int left, int top, int width, int height) {
        if (x < left || x > left + width || y < top || y > top + height) {
            return false;
        }
        return true;
    }

    private static boolean isHitIndex(int x, int y, int listIndex) {
        // Rows are tileSize tall, Game.tileSize as the font measured it at start-up step 6.
        if (isInside(x, y, hitX, hitY[listIndex], hitWidth, tileSize)) {
            return true;
        }
        return false;
    }

    private static boolean isHitSprite(int x, int y, int spriteRows, int margin) {
        // The box is sprite 2's size grown by margin on every side: margin 2 and a 40-pixel sprite
        // give a 44-pixel box starting at hitX - 2.
        if (isInside(x, y, MenuScreen.hitX[spriteRows] - margin, MenuScreen.hitY[spriteRows] - margin, MenuScreen.sprites[2].width + (margin << 1),
                MenuScreen.sprites[2].height + (margin << 1))) {
            return true;
        }
        return false;
    }

    private static boolean isHitSlot(int x, int y, int slot, int margin) {
        // With margin 0 the box is hitBoxWidth by hitBoxHeight from the slot's corner; margin 20
        // gives 90 by 90 starting 20 pixels up and left.
        if (isInside(x, y, positionX[slot] - margin, positionY[slot] - margin, hitBoxWidth + (margin << 1), hitBoxHeight + (margin << 1))) {
            return true;
        }
        return false;
    }

    private static boolean isHitPoint(int x, int y, int slot, int margin) {
        // Unlike isHitSlot, the slot position is the centre: margin 16 gives a 32-pixel square
        // starting 16 pixels left of and above it.
        if (isInside(x, y, positionX[slot] - margin, positionY[slot] - margin, margin << 1, margin << 1)) {
            return true;
        }
        return false;
    }

    private void handleTouch(int touchX, int touchY) {
        int keyCode = 0;

        // Both flags set by a type-1 touch are cleared on every release.
        attacking = false;
        slotSelected = false;

        // keyCode stays 0 unless a corner slot is hit; if both were hit it ends as 29.
        if (isHitSlot(touchX, touchY, 0, 0)) {
            keyCode = 27;
            engine.release(keyCode);
        }

        if (isHitSlot(touchX, touchY, slotOne, 0)) {
            keyCode = 29;
            engine.release(keyCode);
        }

        // Menu level 1 releases keyCode, so a touch outside the corners releases 0 and a corner
        // touch releases its code a second time.
        if (Game.menuLevel == 1) {
            engine.release(keyCode);
        }

        if (Game.menuLevel == 2) {
            // Screen 4 releases the code of the option under the point, or -1 if it is on none of
            // options 0 to 3.
            if (Game.screenId == 4) {
                if (isHitSprite(touchX, touchY, 0, 2)) {
                    engine.release(1);
                    return;
                }
                if (isHitSprite(touchX, touchY, 1, 2)) {
                    engine.release(6);
                    return;
                }
                if (isHitSprite(touchX, touchY, 2, 2)) {
                    engine.release(2);
                    return;
                }
                if (isHitSprite(touchX, touchY, 3, 2)) {
                    engine.release(5);
                    return;
                }
                engine.release(-1);
            }
        }
    }

    static {
        // Runs once at class load: tileSize copies Game.tileSize as it is then and is refreshed at
        // start-up step 6. Slot indices 0 to 18 match slotCount 19, and every slot box is 50 by
        // 50.
        tileSize = Game.tileSize;
        slotCount = 19;
        slotZero = 0;
        slotOne = 1;
        slotTwo = 2;
        slotThree = 3;
        slotFour = 4;
        slotFive = 5;
        slotSix = 6;
        slotSeven = 7;
        slotEight = 8;
        slotNine = 9;
        slotTen = 10;
        slotEleven = 11;
        slotTwelve = 12;
        slotThirteen = 13;
        slotFourteen = 14;
        slotFifteen = 15;
        slotSixteen = 16;
        slotSeventeen = 17;
        slotEighteen = 18;
        hitBoxWidth = 50;
        hitBoxHeight = 50;
    }
}
