/*
 * Steps one walker through its animations, one update call per tick. update counts ticks against
 * the current animation's frame count in SplashScreen.animations. When an animation ends with
 * blocked set, state and direction choose the next one. setAnimation re-anchors the bounds on each
 * change. Animation 12 or a cleared alive flag makes update return at once. LevelLoader sets the
 * starting fields from level data.
 */
package unnamed;

public final class Walker extends Actor
{
    byte direction;
    byte state;
    boolean blocked;
    private short idleTicks;
    byte animId;
    int ticks;
    boolean alive;
    boolean solid;
    /**
     * Its height is set only in state 0, to half the bounds height.
     */
    Bounds hitBox = new Bounds();
    ImageSprite sprite;

    public final void update()
    {
        // animation 12 ends the sequence
        if (!alive || animId == 12)
        {
            return;
        }

        ++ticks;

        // animId must index a loaded entry of SplashScreen.animations. Without blocked, an ended
        // animation just restarts its tick count and the state stays.
        if (ticks >= SplashScreen.animations[animId].frameCount)
        {
            if (blocked)
            {
                switch (state)
                {
                    case 0:
                        if (animId == 1)
                        {
                            // Direction 0 ends at once. Direction 1 goes to animation 2 in state
                            // 2, and direction 2 goes to animation 4 in state 3. The bounds are
                            // resized from the new animation sprite's box, with the hit box at
                            // half that height.
                            switch (direction)
                            {
                                case 0:
                                    blocked = true;
                                    setAnimation((byte) 12);
                                    break;
                                case 2:
                                case 1:
                                	if(direction == 1)
                                	{
                                    	setAnimation((byte) 2);
                                    	state = 2;
                                	}
                                	else
                                	{
                                    setAnimation((byte) 4);
                                    state = 3;
                                	}
                                    blocked = false;
                                    bounds.width = SplashScreen.animations[animId].width;
                                    bounds.height = SplashScreen.animations[animId].height;
                                    hitBox.width = bounds.width;
                                    hitBox.height = bounds.height / 2;
                                    setPosition(bounds.x, bounds.y);
                                default:
                                    break;
                            }
                            idleTicks = 0;
                        }
                        else
                        {
                            // Directions 0 to 2 move to animation 1; other values leave the
                            // animation unchanged.
                            switch (direction)
                            {
                                case 2:
                                case 1:
                                case 0:
                                    setAnimation((byte) 1);
                                default:
                                    break;
                            }
                        }
                        break;
                    case 1:
                        // State 1 plays two animations per direction, 7, 11 or 9 for directions 0,
                        // 1 and 2, then 6, 10 or 8, after which alive is cleared and updates stop.
                        if (animId != 7 && animId != 9 && animId != 11)
                        {
                            switch (direction)
                            {
                                case 0:
                                    setAnimation((byte) 7);
                                    break;
                                case 1:
                                    setAnimation((byte) 11);
                                    break;
                                case 2:
                                    setAnimation((byte) 9);
                                default:
                                    break;
                            }
                        }
                        else
                        {
                            switch (direction)
                            {
                                case 0:
                                    setAnimation((byte) 6);
                                    break;
                                case 1:
                                    setAnimation((byte) 10);
                                    break;
                                case 2:
                                    setAnimation((byte) 8);
                                default:
                                    break;
                            }
                            alive = false;
                        }
                        break;
                    case 2:
                        // States 2 and 3 play one more animation, 3 or 5, then end on 12 with
                        // blocked set.
                        if (animId == 3)
                        {
                            blocked = true;
                            setAnimation((byte) 12);
                        }
                        else
                        {
                            setAnimation((byte) 3);
                        }
                        break;
                    case 3:
                        if (animId == 5)
                        {
                            blocked = true;
                            setAnimation((byte) 12);
                        }
                        else
                        {
                            setAnimation((byte) 5);
                        }
                        break;
                    default:
                    	break;
                }
            }
            ticks = 0;
        }

        // animations 2 and 4 end on their own after 100 ticks
        if (animId == 2 || animId == 4)
        {
            // idleTicks is zeroed only when state 0 leaves animation 1, so it counts update calls
            // since animation 2 or 4 began; this check runs whether or not blocked is set.
            ++idleTicks;

            if (idleTicks >= 100)
            {
                blocked = true;
                ticks = 0;
                setAnimation((byte) 12);
            }
        }
    }

    /**
     * Only the position changes; bounds width and height keep the old frame's size. With bounds at
     * x 10, y 50, width 20 and height 16 and a new 30 by 24 frame, x becomes 10 + (-10 >> 1) = 5
     * and y becomes 50 + (16 - 24) = 42.
     */
    private void setAnimation(byte animation)
    {
        animId = animation;
        // keep the new frame centred horizontally and aligned to the bottom
        setPosition(bounds.x + ((bounds.width - SplashScreen.animations[animId].width) >> 1),
            bounds.y + (bounds.height - SplashScreen.animations[animId].height));
    }
    
    /**
     * Moves the bounds to x, y; the hit box keeps its size and sits on the bounds' bottom edge.
     */
    final void setPosition(int x, int y)
    {
        bounds.x = x;
        bounds.y = y;
        hitBox.x = x;
        hitBox.y = y + bounds.height - hitBox.height;
    }
}
