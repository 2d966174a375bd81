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
     * Called once per tick. It advances this actor's and its first ally's frames, applies the
     * pending offset, then refreshes flags and camera.
     */
    final void updateAnimation() {
        Actor2 actor = this;

        frameCount++;

        // State transition handling
        if (actor.transitioning && actor.sequenceIndex == 0 && actor.frameIndex == actor.sequence.sections[0].blockCount - 1) {
            // Transition complete, update state
            actor.sequenceIndex = actor.nextState;
            actor.nextState = 0;
            actor.mirrored = actor.flipped;
            actor.frameIndex = 0;
            actor.transitioning = false;
        } else if (actor.sequenceIndex != 2 && actor.sequenceIndex != 7 || (actor.sequenceIndex == 2 || actor.sequenceIndex == 7) && actor.frameIndex < actor.sequence.sections[actor.sequenceIndex].blockCount - 1) {
            // Normal animation progression
            actor.frameIndex++;

            // On frame 5 of state 6, launch the first ally in state 9
            if (actor.sequenceIndex == 6 && actor.frameIndex == 5 && !actor.allies[0].active && !actor.attacking) {
                actor.allies[0].active = true;
                actor.allies[0].sequenceIndex = 9;
                actor.allies[0].frameIndex = 0;
                // The ally is placed at point 6 of the current frame, as reported by the sheet.
                actor.allies[0].pos = actor.sequence.locate(actor.mirrored, actor.sequenceIndex, actor.frameIndex, 6, actor.pos.x, actor.pos.y);
                actor.allies[0].stepY = 0;
                actor.allies[0].mirrored = actor.mirrored;

                if (actor.mirrored) {
                    actor.allies[0].stepX = -20;
                    // The shift binds after the addition, so x -= (width + frameWidth) >> 1. For
                    // example, 30 and 20 move it 25 left.
                    actor.allies[0].pos.x -= actor.allies[0].pos.width + actor.allies[0].sequence.frameWidth(actor.allies[0].frameIndex) >> 1;
                } else {
                    actor.allies[0].stepX = 20;
                    // Parsed as x += (width - frameWidth) >> 1. For example, 30 and 20 move it 5
                    // right.
                    actor.allies[0].pos.x += actor.allies[0].pos.width - actor.allies[0].sequence.frameWidth(actor.allies[0].frameIndex) >> 1;
                }
            } else if (actor.allies[0].active) {
                // Advance the ally's animation
                actor.allies[0].frameIndex++;
                // Offsets are applied once per completed ally cycle, not every frame. A 4-frame
                // cycle moves it 20 pixels every 4 ticks.
                if (actor.allies[0].frameIndex >= actor.allies[0].sequence.sections[actor.allies[0].sequenceIndex].blockCount) {
                    actor.allies[0].frameIndex = 0;
                    actor.allies[0].pos.x += actor.allies[0].stepX;
                    actor.allies[0].pos.y += actor.allies[0].stepY;

                    // Stop once the ally is more than a screen width away
                    if (actor.mirrored && actor.allies[0].pos.x < actor.pos.x - Game.screenWidth ||
                            !actor.mirrored && actor.allies[0].pos.x > actor.pos.x + Game.screenWidth) {
                        actor.allies[0].active = false;
                    }
                }
            }
        }

        // Reset animation if reached end
        if (actor.frameIndex >= actor.sequence.sections[actor.sequenceIndex].blockCount) {
            // Ending state 3 clears Game.keepState, so state 3 always falls back to 0. Other
            // states keep their state while keepState is set.
            if (actor.sequenceIndex != 8 && actor.sequenceIndex != 7) {
                if (actor.sequenceIndex == 3) {
                    Game.keepState = false;
                }

                if (!Game.keepState) {
                    actor.sequenceIndex = 0;
                }

                actor.attacking = false;
                actor.frameIndex = 0;
            } else {
                // States 7 and 8 stay on their last frame
                actor.frameIndex = actor.sequence.sections[actor.sequenceIndex].blockCount - 1;
            }
        }

        // Apply movement
        if ((actor.stepX != 0 || actor.stepY != 0) && (actor.sequenceIndex != 3 || actor.moving)) {
            actor.moveTo(actor.pos.x + actor.stepX, actor.pos.y + actor.stepY);
        }

        actor.lastDx = actor.stepX;
        actor.lastDy = actor.stepY;

        // State 1 keeps its offsets for the next tick. Every other state consumes them.
        if (actor.sequenceIndex != 1) {
            actor.stepX = 0;
            actor.stepY = 0;
        }

        if (!actor.holdPose) {
            actor.moving = false;
        }

        updateFlags();
        updateCamera();

        // Outside state 1, the camera is re-anchored only at frame 0.
        if (this.sequenceIndex != 1 && this.frameIndex == 0) {
            this.pos.x -= this.camera.x - this.bounds.x;
            this.pos.y -= this.camera.y - this.bounds.y;
            this.camera.follow(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
    }

    /**
     * Thresholds are percentages of 1000 hp. For example, threshold 50 gives 500. The first
     * threshold hp is below picks the multiplier percentage, so amount 80 at 150 becomes 120. In
     * state 2, rangeTable[lane] also scales it. If hp is not below any threshold, the full amount
     * is taken. Integer division truncates.
     */
    private void applyDamage(final int amount, final int lane) {
        short n = 0;
        int total = amount;
        while (n < AbilityData.thresholds.length) {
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

    /**
     * Attacks 4, 5 and 6 use damage columns and lanes 0, 1 and 2, from the row chosen by
     * MenuScreen.choices[Game.phase]. Other values do nothing.
     */
    final void performAttack(final int attack) {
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
