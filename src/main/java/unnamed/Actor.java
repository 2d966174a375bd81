/*
 * Positions an animated actor that draws frames from a TileLevel sequence. lastPos is the drawn
 * frame's origin and size, pos is the logical box moved along with it, prevPos is pos before the
 * current move, and offset is the current frame's displacement. loadFrame fetches the offset,
 * updatePos applies it through moveTo, and the moveTo, moveToX and moveToY methods keep lastPos
 * and pos consistent. When link is not -1, pos is taken from sequence.locate instead of being
 * derived from lastPos.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor {

    int sequenceIndex;
    int facing;
    boolean active;
    Bounds lastPos = new Bounds();
    Bounds bounds = new Bounds();
    Bounds pos;
    int frameIndex;
    int link;
    short stepCount;
    short extraSteps;
    boolean mirrored;
    boolean flipped;
    TileLevel sequence;
    private Bounds offset = new Bounds();
    Bounds prevPos;
    int stepX;
    int stepY;

    public Actor() {
        pos = new Bounds();
        prevPos = new Bounds();
        frameIndex = 0;
    }

    final void loadFrame() {
        int i = sequenceIndex;
        int f = frameIndex;
        TileLevel s = sequence;
        // The frame offset and size are copied only for an in-range section and frame; otherwise
        // the previous values in s.bounds stay.
        if (i < s.sectionCount && f < s.sections[i].blockCount && i >= 0 && f >= 0) {
            s.bounds.x = s.sections[sequenceIndex].blocks[frameIndex].spacing;
            s.bounds.y = s.sections[sequenceIndex].blocks[frameIndex].group;
            s.bounds.width = s.sections[sequenceIndex].blocks[frameIndex].pivotX;
            s.bounds.height = s.sections[sequenceIndex].blocks[frameIndex].pivotY;
        }
        // offset refers to the TileLevel's own bounds object, not a copy, so negating x for a
        // mirrored frame changes it there as well.
        offset = s.bounds;
        if (mirrored) {
            offset.x = -(offset.x);
        }
    }

    final void updatePos() {
        int px;
        if (mirrored) {
            int sourceW = sequence.sections[sequenceIndex].blocks[frameIndex].pivotX;
            // Mirrored offsets are measured from the right edge: frame width 20, lastPos width 16
            // and offset.x 2 give lastPos.x - 2.
            px = lastPos.x - (sourceW - lastPos.width - offset.x);
        } else {
            px = lastPos.x + offset.x;
        }
        int py = lastPos.y + offset.y;
        moveTo(px, py);
        // The new frame's size is stored only after moveTo, so the centring in moveTo uses the
        // previous frame's size.
        lastPos.width = sequence.sections[sequenceIndex].blocks[frameIndex].pivotX;
        lastPos.height = sequence.sections[sequenceIndex].blocks[frameIndex].pivotY;
        if (link != -1) {
            pos = sequence.locate(mirrored, sequenceIndex, frameIndex, link, lastPos.x, lastPos.y);
        }
    }

    final void draw(Graphics g, int layoutY, int layoutX) {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        TileLevel s = sequence;
        int i = sequenceIndex;
        int f = frameIndex;
        int mx = lastPos.x - layoutY;
        int my = lastPos.y - layoutX;
        s.draw(g, Game.layout, mirrored, i, f, mx, my, 0);
    }

    final void load(int seqIndex, int layerCount) {
        sequence = new TileLevel();
        sequence.load(seqIndex);
        sequence.initLayers(layerCount);
    }

    static void copyRect(Bounds dst, Bounds src) {
        dst.x = src.x;
        dst.y = src.y;
        dst.width = src.width;
        dst.height = src.height;
    }

    /**
     * Pushes pos back inside bounds on each axis, and through moveToX and moveToY shifts lastPos
     * by the same amount.
     */
    final void clampToBounds() {
        Bounds p = pos;
        Bounds b = bounds;
        if (p.x < b.x) {
            moveToX(b.x);
        } else if (p.x > b.x + b.width - p.width) {
            moveToX(b.x + b.width - p.width);
        }
        if (p.y < b.y) {
            moveToY(b.y);
        } else if (p.y > b.y + b.height - p.height) {
            moveToY(b.y + b.height - p.height);
        }
    }

    final void setFacing(byte dir, boolean flip) {
        facing = dir;
        flipped = flip;
    }

    final void setSequence(byte index, boolean mirror) {
        sequenceIndex = index;
        mirrored = mirror;
        frameIndex = 0;
        loadFrame();
        updatePos();
        // Undoes the shift that the new sequence's first frame caused, so lastPos moves back by
        // pos's change and pos returns to its earlier box.
        lastPos.x -= pos.x - prevPos.x;
        lastPos.y -= pos.y - prevPos.y;
        pos.set(prevPos.x, prevPos.y, prevPos.width, prevPos.height);
    }

    final void moveTo(int x, int y) {
        // prevPos is captured only on frame 0, which setSequence relies on to restore pos.
        if (frameIndex == 0) {
            prevPos.set(pos.x, pos.y, pos.width, pos.height);
        }
        if (link != -1) {
            pos.x += x - lastPos.x;
            pos.y += y - lastPos.y;
        } else {
            // Without a link, pos is centred horizontally and bottom-aligned on the frame: a frame
            // width of 20 and a pos width of 10 put pos.x at x + 5.
            pos.x = x + ((lastPos.width - pos.width) >> 1);
            pos.y = y + (lastPos.height - pos.height);
        }
        lastPos.x = x;
        lastPos.y = y;
    }

    final void moveToX(int x) {
        prevPos.x = pos.x;
        if (link != -1) {
            lastPos.x += x - pos.x;
        } else {
            // Inverts moveTo's centring, so pos lands exactly on x and the frame is placed around
            // it.
            lastPos.x = x - ((lastPos.width - pos.width) >> 1);
        }
        pos.x = x;
    }

    final void moveToY(int y) {
        prevPos.y = pos.y;
        if (link != -1) {
            lastPos.y += y - pos.y;
        } else {
            lastPos.y = y - (lastPos.height - pos.height);
        }
        pos.y = y;
    }

    final void computeStep(Bounds from, Bounds to, int speed) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        stepX = 0;
        stepY = 0;
        stepCount = 0;
        extraSteps = 0;
        // The horizontal distance is reduced by half the width difference, which compares the
        // boxes' centres instead of their left edges.
        dx -= (from.width - to.width) >> 1;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist != 0.0) {
            stepX = (int) (speed * dx / dist);
            stepY = (int) (speed * dy / dist);
            if (stepX != 0) {
                // stepCount is the larger of the two per-axis counts: dx 30, dy 40 and speed 5
                // give dist 50, steps 3 and 4, and 10 steps on each axis.
                stepCount = (short) ((int) (dx / stepX));
            }
            if (stepY != 0 && stepCount < dy / stepY) {
                stepCount = (short) ((int) (dy / stepY));
            }
        }
    }
}
