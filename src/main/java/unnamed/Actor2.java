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

    /**
     * Called once per tick. It advances this actor's and its first ally's frames, applies the
     * pending offset, then refreshes flags and camera.
     */
    final void updateAnimation() {
        Actor2 actor = this;

        frameCount++;

        // State transition handling
        if (actor.transitioning && actor.state == 0 && actor.frameIndex == actor.sheet.sections[0].sectionCount - 1) {
            // Transition complete, update state
            actor.state = actor.nextState;
            actor.nextState = 0;
            actor.facingRight = actor.defaultFacing;
            actor.frameIndex = 0;
            actor.transitioning = false;
        } else if (actor.state != 2 && actor.state != 7 || (actor.state == 2 || actor.state == 7) && actor.frameIndex < actor.sheet.sections[actor.state].sectionCount - 1) {
            // Normal animation progression
            actor.frameIndex++;

            // On frame 5 of state 6, launch the first ally in state 9
            if (actor.state == 6 && actor.frameIndex == 5 && !actor.allies[0].engaged && !actor.attacking) {
                actor.allies[0].engaged = true;
                actor.allies[0].state = 9;
                actor.allies[0].frameIndex = 0;
                // The ally is placed at point 6 of the current frame, as reported by the sheet.
                actor.allies[0].position = actor.sheet.locate(actor.facingRight, actor.state, actor.frameIndex, 6, actor.position.x, actor.position.y);
                actor.allies[0].offsetY = 0;
                actor.allies[0].facingRight = actor.facingRight;

                if (actor.facingRight) {
                    actor.allies[0].offsetX = -20;
                    // The shift binds after the addition, so x -= (width + frameWidth) >> 1. For
                    // example, 30 and 20 move it 25 left.
                    actor.allies[0].position.x -= actor.allies[0].position.width + actor.allies[0].sheet.frameWidth(actor.allies[0].frameIndex) >> 1;
                } else {
                    actor.allies[0].offsetX = 20;
                    // Parsed as x += (width - frameWidth) >> 1. For example, 30 and 20 move it 5
                    // right.
                    actor.allies[0].position.x += actor.allies[0].position.width - actor.allies[0].sheet.frameWidth(actor.allies[0].frameIndex) >> 1;
                }
            } else if (actor.allies[0].engaged) {
                // Advance the ally's animation
                actor.allies[0].frameIndex++;
                // Offsets are applied once per completed ally cycle, not every frame. A 4-frame
                // cycle moves it 20 pixels every 4 ticks.
                if (actor.allies[0].frameIndex >= actor.allies[0].sheet.sections[actor.allies[0].state].sectionCount) {
                    actor.allies[0].frameIndex = 0;
                    actor.allies[0].position.x += actor.allies[0].offsetX;
                    actor.allies[0].position.y += actor.allies[0].offsetY;

                    // Stop once the ally is more than a screen width away
                    if (actor.facingRight && actor.allies[0].position.x < actor.position.x - Game.screenWidth ||
                            !actor.facingRight && actor.allies[0].position.x > actor.position.x + Game.screenWidth) {
                        actor.allies[0].engaged = false;
                    }
                }
            }
        }

        // Reset animation if reached end
        if (actor.frameIndex >= actor.sheet.sections[actor.state].sectionCount) {
            // Ending state 3 clears Game.keepState, so state 3 always falls back to 0. Other
            // states keep their state while keepState is set.
            if (actor.state != 8 && actor.state != 7) {
                if (actor.state == 3) {
                    Game.keepState = false;
                }

                if (!Game.keepState) {
                    actor.state = 0;
                }

                actor.attacking = false;
                actor.frameIndex = 0;
            } else {
                // States 7 and 8 stay on their last frame
                actor.frameIndex = actor.sheet.sections[actor.state].sectionCount - 1;
            }
        }

        // Apply movement
        if ((actor.offsetX != 0 || actor.offsetY != 0) && (actor.state != 3 || actor.moving)) {
            actor.moveBy(actor.position.x + actor.offsetX, actor.position.y + actor.offsetY);
        }

        actor.lastDx = actor.offsetX;
        actor.lastDy = actor.offsetY;

        // State 1 keeps its offsets for the next tick. Every other state consumes them.
        if (actor.state != 1) {
            actor.offsetX = 0;
            actor.offsetY = 0;
        }

        if (!actor.holdPose) {
            actor.moving = false;
        }

        updateFlags();
        updateCamera();

        // Outside state 1, the camera is re-anchored only at frame 0.
        if (this.state != 1 && this.frameIndex == 0) {
            this.position.x -= this.camera.x - this.bounds.x;
            this.position.y -= this.camera.y - this.bounds.y;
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
                if (state == 2) {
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
}
