/*
 * Advances one fighter each tick and resolves hits against it. updateAnimation steps the frame,
 * applies a queued state change, launches and moves allies[0] during state 6, applies stepX and
 * stepY, then checks for defeat and realigns the camera. performAttack picks a damage value by
 * attack kind, Game.phase and the menu choice, and applyDamage scales it by how low hp already is.
 * Callers set stepX, stepY and moving before each updateAnimation call.
 */
package unnamed;

public final class Actor2 extends Actor {
    int lastDx;
    int lastDy;
    int hp;
    int level;
    int armor;
    int weapon;
    int score;
    short stateTimer;
    byte type;
    boolean transitioning;
    boolean holdPose;
    public byte direction = 0;
    public boolean moving;
    public boolean attacking;
    Actor[] allies;
    int frameCount;
    int nextState;
    Camera camera;

    /**
     * States 2 and 7 advance only up to their last frame; every other state advances each tick and
     * is wrapped further below.
     */
    final void updateAnimation() {
        frameCount++;

        // State transition handling
        if (transitioning && sequenceIndex == 0 && frameIndex == sequence.sections[0].blockCount - 1) {
            // Transition complete, update state
            sequenceIndex = nextState;
            // A queued nextState is applied only when sequence 0 reaches its last frame, so a
            // requested change waits for that sequence to finish; mirrored takes the flipped value
            // at the same moment.
            nextState = 0;
            mirrored = flipped;
            frameIndex = 0;
            transitioning = false;
        } else if (sequenceIndex != 2 && sequenceIndex != 7 || (sequenceIndex == 2 || sequenceIndex == 7) && frameIndex < sequence.sections[sequenceIndex].blockCount - 1) {
            // Normal animation progression
            frameIndex++;

            // On frame 5 of state 6, launch the first ally in state 9
            if (sequenceIndex == 6 && frameIndex == 5 && !allies[0].active && !attacking) {
                allies[0].active = true;
                allies[0].sequenceIndex = 9;
                allies[0].frameIndex = 0;
                allies[0].pos = sequence.locate(mirrored, sequenceIndex, frameIndex, 6, pos.x, pos.y);
                allies[0].stepY = 0;
                allies[0].mirrored = mirrored;

                if (mirrored) {
                    allies[0].stepX = -20;
                    // The shift halves the whole sum, since + binds tighter than >>: with
                    // pos.width 30 and a frame 10 wide, x moves (30 + 10) >> 1 = 20 left; facing
                    // right it moves (30 - 10) >> 1 = 10 right.
                    allies[0].pos.x -= allies[0].pos.width + allies[0].sequence.frameWidth(allies[0].frameIndex) >> 1;
                } else {
                    allies[0].stepX = 20;
                    allies[0].pos.x += allies[0].pos.width - allies[0].sequence.frameWidth(allies[0].frameIndex) >> 1;
                }
            } else if (allies[0].active) {
                // Advance the ally's animation
                allies[0].frameIndex++;
                // The ally moves only when its sequence wraps, so it travels stepX (20 pixels) per
                // full loop of frames, not per tick.
                if (allies[0].frameIndex >= allies[0].sequence.sections[allies[0].sequenceIndex].blockCount) {
                    allies[0].frameIndex = 0;
                    allies[0].pos.x += allies[0].stepX;
                    allies[0].pos.y += allies[0].stepY;

                    // Stop once the ally is more than a screen width away
                    if (mirrored && allies[0].pos.x < pos.x - Game.screenWidth ||
                            !mirrored && allies[0].pos.x > pos.x + Game.screenWidth) {
                        allies[0].active = false;
                    }
                }
            }
        }

        // Reset animation if reached end
        if (frameIndex >= sequence.sections[sequenceIndex].blockCount) {
            if (sequenceIndex != 8 && sequenceIndex != 7) {
                // Finishing state 3 clears Game.keepState, so it always falls back to state 0;
                // other states loop from frame 0 while keepState is set.
                if (sequenceIndex == 3) {
                    Game.keepState = false;
                }

                if (!Game.keepState) {
                    sequenceIndex = 0;
                }

                attacking = false;
                frameIndex = 0;
            } else {
                // States 7 and 8 stay on their last frame
                frameIndex = sequence.sections[sequenceIndex].blockCount - 1;
            }
        }

        // Apply movement
        if ((stepX != 0 || stepY != 0) && (sequenceIndex != 3 || moving)) {
            // State 3 moves only while moving is set; other states move whenever a step is
            // pending.
            moveTo(pos.x + stepX, pos.y + stepY);
        }

        lastDx = stepX;
        lastDy = stepY;

        // State 1 keeps its step from tick to tick; every other state needs a new step each tick,
        // and lastDx and lastDy keep the one just used.
        if (sequenceIndex != 1) {
            stepX = 0;
            stepY = 0;
        }

        if (!holdPose) {
            moving = false;
        }

        updateFlags();
        updateCamera();

        // On frame 0 of any state but 1, pos is moved by the gap between camera and bounds before
        // the camera follows bounds again.
        if (sequenceIndex != 1 && frameIndex == 0) {
            pos.x -= camera.x - bounds.x;
            pos.y -= camera.y - bounds.y;
            camera.follow(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    private void applyDamage(final int amount, final int lane) {
        short n = 0;
        int total = amount;
        while (n < AbilityData.thresholds.length) {
            // Thresholds are percentages of 1000 hp, tried in table order; the first one hp is
            // below picks the multiplier, and if none matches the full amount applies. For
            // example, threshold 50 gives 500, so at hp 400 with multiplier 50 an amount of 100
            // becomes 50, and in state 2 a rangeTable entry of 80 makes it 40.
            final int threshold = 1000 * AbilityData.thresholds[n] / 100;
            if (hp < threshold) {
                total = amount * AbilityData.multipliers[n] / 100;
                if (sequenceIndex == 2) {
                    total = total * AbilityData.rangeTable[lane] / 100;
                    break;
                }
                break;
            } else {
                ++n;
            }
        }
        hp -= total;
    }

    final void performAttack(final int attack) {
        // Attacks 4, 5 and 6 select damage column and lane 0, 1 and 2; any other value changes
        // nothing.
        switch (attack) {
            case 4: {
                applyDamage(AbilityData.damageTable[MenuScreen.choices[Game.phase]][0], 0);
                break;
            }
            case 5: {
                applyDamage(AbilityData.damageTable[MenuScreen.choices[Game.phase]][1], 1);
                break;
            }
            case 6: {
                applyDamage(AbilityData.damageTable[MenuScreen.choices[Game.phase]][2], 2);
                break;
            }
        }
    }

    /**
     * Out of hp the actor goes down: state 7, which holds its last frame, and Game.gameOver.
     */
    private void updateFlags() {
        Game.gameOver = hp <= 0;
        // gameOver is recomputed on every call, and state 7 is entered at frame 0 only once, so
        // its animation is not restarted each tick.
        if (Game.gameOver && sequenceIndex != 7) {
            sequenceIndex = 7;
            frameIndex = 0;
        }
    }

    // The fight does not scroll: the camera stays on the arena.
    private void updateCamera() {
        camera.follow(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
