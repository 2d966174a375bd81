/*
 * Draws a fixed copy of a sprite region as a raw ARGB int array through GameCanvas.drawPixels,
 * with flipping and alpha fading done by rewriting that array in place. The constructor copies the
 * source sheet's pixels once. paintAt then reorders them whenever the requested flip differs from
 * flipMode, rewrites their alpha bytes whenever alpha differs from lastAlpha, and finally blits
 * them. setFrame supplies the alpha level rather than a frame number, and copy returns this same
 * object, so every holder shares one buffer and its flip and alpha state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CopySprite extends ImageSprite {

    /**
     * -1 is 0xff, fully opaque; a value of 0 makes paintAt draw nothing.
     */
    private byte alpha = -1;
    /**
     * Alpha last baked into pixels; 0 means the pixels have not yet been prepared for fading.
     */
    private byte lastAlpha;
    /**
     * Flip bits already applied to pixels and alphaMask, where 2 mirrors horizontally and 1
     * mirrors vertically.
     */
    private byte flipMode;
    private int[] pixels;
    /**
     * Original per-pixel alpha, built only when the source has partial transparency.
     */
    private byte[] alphaMask;

    CopySprite(ImageSprite src) {
        posX = src.posX;
        posY = src.posY;
        width = src.width;
        height = src.height;
        frameCount = src.frameCount;
        frameDelay = src.frameDelay;
        flags = src.flags;
        zOrder = src.zOrder;
        flipFlag = src.flipFlag;

        ImageLoader.prepare();
        pixels = new int[width * height];

        // Copies a width-by-height block starting at the source's srcX, srcY into pixels, using
        // width as the scan length.
        GameCanvas.getPixels(src.sheet, pixels, 0,
                width, src.srcX, src.srcY,
                width, height);
    }

    private CopySprite() {
    }

    public final void paintAt(Graphics g, int baseX, int baseY, int flip) {
        if (alpha == 0) {
            return;
        }

        // A horizontal flip mirrors the offset around baseX: posX 3 and width 10 place the left
        // edge at baseX - 13.
        int drawX = baseX + ((flip & 2) == 0
                ? (int) this.posX
                : -(this.posX + this.width));

        int drawY = baseY + ((flip & 1) == 0
                ? (int) this.posY
                : -(this.posY + this.height));

        int effective;
        // The array is reordered only when the stored flip differs, and XOR gives the change
        // needed: stored 2 and requested 1 gives 3, meaning both axes.
        if (flipMode != flip) {
            int[] px = pixels;
            effective = flipMode ^ flip;
            int h = height;
            int w = width;

            // Flipping both axes is the same as reversing the whole array, so it is done in a
            // single pass.
            if (effective == 3) {
                int a = 0;
                int b = px.length - 1;
                while (a < b) {
                    int tmp = px[a];
                    px[a] = px[b];
                    px[b] = tmp;
                    a++;
                    b--;
                }
            } else {
                // Reverses each row; only half the width is swapped, so the middle pixel of an
                // odd-width row stays put.
                if ((effective & 2) != 0) {
                    int yi = 0;
                    int rowStep = w;
                    int cur = 0;
                    while (cur < h) {
                        int lo = yi;
                        int hi = yi + rowStep - 1;
                        int half = rowStep >>> 1;
                        for (int k = 0; k < half; k++) {
                            int tmp = px[lo];
                            px[lo] = px[hi];
                            px[hi] = tmp;
                            lo++;
                            hi--;
                        }
                        yi += rowStep;
                        cur++;
                    }
                }
                // Swaps row y with row h-1-y one column at a time.
                if ((effective & 1) != 0) {
                    int base = 0;
                    int rowStep = w;
                    int col = base;
                    while (col < rowStep) {
                        int lo = col;
                        int hi = col + rowStep * (h - 1);
                        int half = h >>> 1;
                        for (int k = 0; k < half; k++) {
                            int tmp = px[lo];
                            px[lo] = px[hi];
                            px[hi] = tmp;
                            lo += rowStep;
                            hi -= rowStep;
                        }
                        col++;
                    }
                }
            }

            // The mask is reordered the same way so its entries stay aligned with the pixels they
            // came from.
            if (alphaMask != null) {
                byte[] mask = alphaMask;

                if (effective == 3) {
                    int a = 0;
                    int b = mask.length - 1;
                    while (a < b) {
                        byte tmp = mask[a];
                        mask[a] = mask[b];
                        mask[b] = tmp;
                        a++;
                        b--;
                    }
                } else {
                    if ((effective & 2) != 0) {
                        int rowBase = 0;
                        int rowStep = w;
                        for (int row = 0; row < h; row++) {
                            int lo = rowBase;
                            int hi = rowBase + rowStep - 1;
                            int half = rowStep >>> 1;
                            for (int k = 0; k < half; k++) {
                                byte tmp = mask[lo];
                                mask[lo] = mask[hi];
                                mask[hi] = tmp;
                                lo++;
                                hi--;
                            }
                            rowBase += rowStep;
                        }
                    }
                    if ((effective & 1) != 0) {
                        int col = 0;
                        int rowStep = w;
                        for (int c = 0; c < rowStep; c++) {
                            int lo = col;
                            int hi = col + rowStep * (h - 1);
                            for (int k = h >>> 1; k > 0; k--) {
                                byte tmp = mask[lo];
                                mask[lo] = mask[hi];
                                mask[hi] = tmp;
                                lo += rowStep;
                                hi -= rowStep;
                            }
                            col++;
                        }
                    }
                }
            }

            flipMode = (byte) flip;
        }

        // When the alpha baked into the pixels already matches the requested alpha, they are drawn
        // as they are.
        if (alpha == lastAlpha) {
            GameCanvas.drawPixels(g, pixels, 0, width,
                    drawX, drawY, width, height, true);
            return;
        }

        if (alpha != 0) {
            // First fade: a request for full alpha draws directly and leaves lastAlpha at 0, so
            // this check runs again on the next paint.
            if (lastAlpha == 0) {
                if ((alpha & 0xff) == 255) {
                    GameCanvas.drawPixels(g, pixels, 0, width,
                            drawX, drawY, width, height, true);
                    return;
                }

                // Looks for any alpha other than 0 or 255, which decides between keeping a mask
                // and the cheaper XOR method.
                int i = pixels.length - 1;
                int argb;
                boolean hasTranslucency = false;
                while (i >= 0) {
                    argb = pixels[i] >>> 24;
                    if (argb != 0 && argb != 255) {
                        hasTranslucency = true;
                        break;
                    }
                    i--;
                }

                if (hasTranslucency) {
                    alphaMask = new byte[pixels.length];
                    i = pixels.length - 1;
                    while (i >= 0) {
                        // Keeps each pixel's original alpha, so repeated fades scale from the
                        // source rather than compounding.
                        alphaMask[i] = (byte) (pixels[i] >> 24);
                        i--;
                    }
                } else {
                    // Opaque pixels get full alpha; fully transparent ones become the 0x00ff00ff marker.
                    i = pixels.length - 1;
                    while (i >= 0) {
                        int pixel = pixels[i];
                        if ((pixel & 0xff000000) != 0) {
                            pixels[i] = 0xff000000 | (pixel & 0x00ffffff);
                        } else {
                            pixels[i] = 0x00ff00ff;
                        }
                        i--;
                    }
                }

                // Every pixel now carries full alpha, which the XOR branch below relies on.
                lastAlpha = -1;
            }

            if (alphaMask != null) {
                // Scaling by (alpha+1)<<16 and keeping the top byte gives mask*(alpha+1)/256: mask
                // 255 with alpha 127 gives 32640, whose top byte after the shift is 127.
                int scale = (1 + (alpha & 0xff)) << 16;
                for (int i = pixels.length - 1; i >= 0; i--) {
                    pixels[i] = (pixels[i] & 0x00ffffff)
                            | (((alphaMask[i] & 0xff) * scale) & 0xff000000);
                }
            } else {
                // Each visible pixel's alpha equals lastAlpha, so XORing alpha^lastAlpha into the
                // top byte turns it into alpha: 0xff^0x80 = 0x7f takes 0xff to 0x80. The
                // 0x00ff00ff markers are skipped so they stay transparent.
                int diff = (0xff & alpha) ^ (0xff & lastAlpha);
                int diffHigh = diff << 24;
                for (int i = pixels.length - 1; i >= 0; i--) {
                    if (pixels[i] != 0x00ff00ff) {
                        pixels[i] ^= diffHigh;
                    }
                }
            }

            lastAlpha = alpha;
        }

        GameCanvas.drawPixels(g, pixels, 0, width,
                drawX, drawY, width, height, true);
    }

    public final boolean isAnimated() {
        return true;
    }

    /**
     * The argument is stored as the alpha level, truncated to a byte; 0 hides the sprite.
     */
    public final void setFrame(int frameIndex) {
        alpha = (byte) frameIndex;
    }

    public final ImageSprite copy() {
        return this;
    }
}
