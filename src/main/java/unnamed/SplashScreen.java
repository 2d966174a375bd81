/*
 * Runs the start-up screens as a state machine on the static splashState. Timed logo states 2 and
 * 1 lead to state 4, a text page with soft keys. There key 27 or 29 sets the sound label and moves
 * to title state 3, where key 21 sets state 10 and mode 1. paint advances the timed states and
 * onEvent handles keys. Each change calls setVisible(false), dropping held images, and then
 * setActive(false), loading the new state's images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SplashScreen extends BaseScreen
{
    private Game game;
    private GameScreen2 gameScreen;
    private int duration;
    private int elapsed;
    private static int blinkPeriod = 20, blinkCounter = 0; 
    private Image logo;
    private Image bannerImage;
    public static byte splashState;
    public static ImageSprite[] animations;

    public SplashScreen()
    {
        super();
        gameScreen = GameScreen2.instance;
        duration = 3600;
        timer.running = true;
        timer.interval = 70;
        elapsed = 0;
        game = (Game) BaseScreen.context;
        // A logoEnable of exactly true starts at state 2, so its logo plays before state 1's; null
        // or any other value starts at state 1.
        if(GameMIDlet.logoEnable != null)
        {
			if(GameMIDlet.logoEnable.equals("true"))
			{
				splashState = 2;
			}
			else
			{
				splashState = 1;
			}
		}
		else
		{
			splashState = 1;
		}
    }

    protected final void onEvent(int keyCode)
    {
        switch (splashState)
        {
            case 3:
                switch (keyCode)
                {
                    // State 10 has no case in paint or onEvent, so this screen draws and handles
                    // nothing after it.
                    case 21:
                        splashState = 10;
                    	BaseScreen.setMode(1, true);
                        Game.level = 1;
                        gameScreen.releaseKeys();
                        return;
                    default:
                    	return;
                }
            case 4:
                switch (keyCode)
                {
                    // Both choices set state 3 before setVisible/setActive. setActive picks which
                    // images to load from the state, so moving the assignment after them would load
                    // the wrong images.
                    case 27:
                        Game.soundLabel = 10;
                        GameScreen2.inputEnabled = true;
                        elapsed = 0;
                        splashState = 3;
                        setVisible(false);
                        setActive(false);
                        gameScreen.pressKey((byte) 0);
                        return;
                    case 29:
                        GameScreen2.inputEnabled = false;
                        Game.soundLabel = 11;
                        elapsed = 0;
                        splashState = 3;
                        setVisible(false);
                        setActive(false);
                        break;
                    default:
                    	break;
                }
                return;
            default:
            	break;
        }
    }

    /**
     * Only hiding does anything: it drops both image references so setActive will load fresh ones.
     */
    public final void setVisible(boolean visible)
    {
        if (!visible)
        {
            if (logo != null)
            {
                logo = null;
            }

            if (bannerImage != null)
            {
                bannerImage = null;
            }
        }
    }

    /**
     * Always resets the frame timer; only with active false does it load the current state's
     * images, skipping any already held, then call ImageLoader.release. State 3 picks one of two
     * title images by apacChanges being true or TRUE and also loads the banner.
     */
    public final void setActive(boolean active)
    {
        Game.frameTimer.reset();
        if (!active)
        {
            if (splashState == 1)
            {
                if (logo == null)
                {
                    logo = ImageLoader.loadImage(5120);
                }

                ImageLoader.release();
            }
            else if (splashState == 2)
            {
                if (logo == null)
                {
                    logo = ImageLoader.loadImage(4096);
                }

                ImageLoader.release();
            }
            else if (splashState == 4)
            {
                ImageLoader.release();
            }
            else if (splashState == 3)
            {
                if (logo == null)
                {
                	if(GameMIDlet.apacChanges.equals("true") || GameMIDlet.apacChanges.equals("TRUE"))
					{
                    	logo = ImageLoader.loadImage(30720);
					}
					else
					{
						logo = ImageLoader.loadImage(29696);
					}
                }

                if (bannerImage == null)
                {
                    bannerImage = ImageLoader.loadImage(6144);
                }

                ImageLoader.release();
            }
        }
    }

    public final void paint(Graphics graphics)
    {
    	// A pending resume is turned into showingSplash on the next painted frame.
    	if(GameScreen2.resumePending){GameScreen2.resumePending = false;GameScreen2.showingSplash = true;}
        switch (splashState)
        {
            // states 1 and 2 show a logo for a fixed time, ignoring frame gaps over a second
            case 1:
                Game.frameTimer.update();
                if (Game.frameTimer.getDelta() <= 1000)
                {
                    elapsed += Game.frameTimer.getDelta();
                }
                // At about 70 ms per frame, 3600 is reached after 52 frames. setVisible runs
                // before setActive so the old logo is cleared and state 4's setup does not keep
                // it.
                if (elapsed >= duration)
                {
                    elapsed = 0;
                    splashState = 4;
                    setVisible(false);
                    setActive(false);
                }
                else
                {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                    graphics.drawImage(logo, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
                }
                break;
            case 2:
                Game.frameTimer.update();
                if (Game.frameTimer.getDelta() <= 1000)
                {
                    elapsed += Game.frameTimer.getDelta();
                }
                // State 2 hands over to state 1, which loads its own logo only because setVisible
                // cleared this one first.
                if (elapsed >= duration)
                {
                    elapsed = 0;
                    splashState = 1;
                    setVisible(false);
                    setActive(false);
                }
                else
                {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                	graphics.drawImage(logo, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
                }
                break;
            case 3:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.drawImage(logo, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
                // the prompt blinks: shown for the second half of each period
                if (blinkCounter < blinkPeriod) ++blinkCounter;
                else blinkCounter = 0;
                // The counter cycles 0 to 20, and values 10 to 20 show the prompt, so it is
                // visible 11 of every 21 frames. The banner is not drawn here; its height only
                // lifts the centred prompt's bottom edge.
                if (blinkCounter >= (blinkPeriod >> 1))
                    GameScreen2.fontRenderer.drawString(graphics, GameScreen2.strings.get(58), (Game.screenWidth - GameScreen2.fontRenderer.stringWidth(GameScreen2.strings.get(58)) >> 1), Game.screenHeight - bannerImage.getHeight(), 36);
                break;
            case 4:
            	graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                GameScreen2.fontRenderer.load(GameScreen2.splashImages);
                // Anchor 17 is top and horizontal centre, and the top sits half a font height
                // above the vertical middle, centring one line.
                GameScreen2.fontRenderer.drawString(graphics, GameScreen2.strings.get(9),
					Game.screenWidth >> 1, (Game.screenHeight - Game.fontHeight) >> 1, 17);
                // String ids 2 and 3 become the left and right soft key labels.
                game.drawSoftKeys(2, 3, graphics);
            default:
            	break;
        }
    }
}
