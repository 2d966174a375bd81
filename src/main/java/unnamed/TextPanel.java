/*
 * Shows wrapped text in a fixed-width box of lineSpan lines, with arrows and touch areas when it
 * is longer. setText turns <br> into line breaks, wraps the text and decides whether scrolling is
 * possible. It must run before paint, which uses the layout it creates. scroll moves one line at a
 * time through a negative offset, and paint clips to the box and draws the text shifted by it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel
{
    private SoundPlayer textLayout;
    private Bounds bounds;
    private GameScreen2 view;
    private int padding = 20;
    private int lineSpan = 8, fontHeight = 0, scrollOffset = 0;
    private boolean scrollable = false, scrollingUp, scrollingDown;
    private boolean ready;

    public TextPanel(GameScreen2 view)
    {
        this.view = view;
        bounds = new Bounds();
		// Screens at least 240 wide get padding 20 and a 200-pixel box, others padding 10 and 220;
		// on a 240-wide screen paint places the box at x 20.
		if(Game.screenWidth >= 240)
	        padding = 20;
	    else padding = 10;
		bounds.width = 240 - (padding << 1);
        resetScroll();
        ready = false;
    }

    private void resetScroll()
    {
        scrollOffset = 0;
        scrollable = false;
        ready = false;
    }

    public final void paint(Graphics graphics, int y, boolean flag)
    {
        // The down-arrow touch box uses the font height stored by setText, while the drawn down
        // arrow uses Game.fontHeight.
        int visibleHeight = fontHeight * lineSpan;
        int arrowOffset = Game.fontHeight * lineSpan;
        int left = (Game.screenWidth - bounds.width) >> 1;
        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
        clipText(graphics, left, y);
        // A negative scrollOffset moves earlier lines above y, where the clip hides them.
        textLayout.paint(graphics, (Game.screenWidth >> 1) - (bounds.width >> 1), y + scrollOffset, 4);
        
		if (scrollingUp) drawArrow(graphics, (Game.screenWidth - (Game.logoImage.getWidth() >> 1) >> 1), y - (Game.logoImage.getHeight() << 1), true);
        if(scrollingDown) drawArrow(graphics, (Game.screenWidth - (Game.logoImage.getWidth() >> 1) >> 1), y + arrowOffset, false);
		
        // touch areas of the two scroll arrows
        GameScreen2.positionX[GameScreen2.slotTwo] = (Game.screenWidth - (Game.logoImage.getWidth() >> 2) >> 1) - (GameScreen2.hitBoxWidth >> 1);
        GameScreen2.positionY[GameScreen2.slotTwo] = y - (Game.logoImage.getHeight() << 1) - (GameScreen2.hitBoxHeight >> 1);
        GameScreen2.positionX[GameScreen2.slotThree] = (Game.screenWidth - (Game.logoImage.getWidth() >> 2) >> 1) - (GameScreen2.hitBoxWidth >> 1);
        GameScreen2.positionY[GameScreen2.slotThree] = y + visibleHeight - (Game.logoImage.getHeight() >> 1) - (GameScreen2.hitBoxHeight >> 1);
    }

    /**
     * The clip stays set after paint returns, either this one or the one drawArrow sets last.
     */
    private void clipText(Graphics graphics, int left, int y)
    {
        graphics.setClip(left, y, bounds.width, GameScreen2.fontRenderer.height() * lineSpan);
    }

    public final void setText(String text, int lines, boolean flag)
    {
    	bounds.width = 240 - (padding << 1);
        lineSpan = lines;
        if (textLayout == null)
        {
            textLayout = new SoundPlayer(view);
        }
        else
        {
            resetScroll();
            textLayout.clear();
        }

        StringBuffer buffer;
        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
        fontHeight = GameScreen2.fontRenderer.height();
        StringTable.replace(buffer = new StringBuffer(text), "<br>", "\n");
        textLayout.wrap(GameScreen2.fontRenderer, buffer.toString(), bounds.width);
        // scrolling is needed when the wrapped text is taller than the visible lines
        if (GameScreen2.fontRenderer.height() * textLayout.getLineCount() > GameScreen2.fontRenderer.height() * lineSpan)
        {
            scrollable = true;
            scrollingUp = false;
            scrollingDown = true;
            
        }
        else
        {
            scrollable = false;
            scrollingUp = false;
            scrollingDown = false;
            
        }
    }

    /**
     * scrollOffset stays between 0 and minus fontHeight times the hidden line count. With 10
     * lines, lineSpan 8 and fontHeight 12 the floor is -24: two down steps reach it and hide the
     * down arrow, and two up steps return to 0 and hide the up arrow. A step toward a hidden arrow
     * does nothing.
     */
    public final void scroll(boolean up)
    {
        if (!scrollable)
        {
            return;
        }

        if (up)
        {
            if (scrollingUp)
            {
            	scrollOffset += fontHeight;
            	if (scrollOffset >= 0)
	            {
	                scrollOffset = 0;
	                scrollingDown = true;
	                scrollingUp = false;
	            }
	            else scrollingDown = scrollingUp = true;
                return;
            }
        }
        else
        {
            int lineHeight = fontHeight;

            if (scrollingDown)
            {
                scrollOffset -= fontHeight;
                if (scrollOffset <= -(lineHeight * (textLayout.getLineCount() - lineSpan)))
			    {
			        scrollingDown = false;
			        scrollingUp = true;
                    return;
                }
			    else scrollingDown = scrollingUp = true;
            }
        }
    }

    /**
     * With the clip half the image wide, drawing at x shows the left half for the up arrow, and
     * shifting left by half the width shows the right half for the down arrow.
     */
    private static void drawArrow(Graphics graphics, int x, int y, boolean up)
    {
        // the arrow image holds both arrows side by side
        graphics.setClip(x, y, Game.logoImage.getWidth() >> 1, Game.logoImage.getHeight());
        if (up) graphics.drawImage(Game.logoImage, x, y, 20);
        else graphics.drawImage(Game.logoImage, x - (Game.logoImage.getWidth() >> 1), y, 20);
    }
    
}
