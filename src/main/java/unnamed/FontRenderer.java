/*
 * Text is drawn by shifting the anchor point once for the whole string and then painting glyph by
 * glyph from left to right. load must run before any other call, because every method reads the
 * glyph set that it installs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font over a sprite set: sprite n draws character 32 + n and advances by its width. The
 * height is the tallest sprite's. Anchors follow Graphics (LEFT, HCENTER, RIGHT; TOP, VCENTER,
 * BOTTOM).
 */
public final class FontRenderer {
    private ImageSprite[] glyphs;

    public final void load(ImageSprite[] sprites) {
        glyphs = sprites;
    }

    /**
     * Scans every glyph on each call instead of caching, so switching sets with load needs no
     * extra step.
     */
    public final int height() {
        int height = 0;
        for (int index = 0; index < glyphs.length; index++) {
            if (glyphs[index].height > height) {
                height = glyphs[index].height;
            }
        }
        return height;
    }

    public final int stringWidth(String text) {
        int width = 0;
        for (int index = 0; index < text.length(); index++) {
            // Characters outside the set add no width, which matches drawString skipping them.
            ImageSprite glyph = glyph(text.charAt(index));
            if (glyph != null) {
                width += glyph.width;
            }
        }
        return width;
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // Example: a 40-pixel string anchored HCENTER at x 120 starts at 100.
            x -= stringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        // BOTTOM is checked before VCENTER; TOP or no vertical flag keeps y as the top edge.
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height();
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height() >> 1;
        }
        for (int index = 0; index < text.length(); index++) {
            ImageSprite glyph = glyph(text.charAt(index));
            if (glyph != null) {
                glyph.paintAt(g, x, y, 0);
                x += glyph.width;
            }
        }
    }

    private ImageSprite glyph(char c) {
        // Character 32 maps to sprite 0; anything below 32 or past the last sprite gives null.
        int index = c - 32;
        return index >= 0 && index < glyphs.length ? glyphs[index] : null;
    }
}
