package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps text to a width with a font and paints it line by line. '\n' breaks a line; words are
 * split at spaces, and a word wider than the width gets a line of its own.
 */
public final class SoundPlayer {
    private GameCanvas view;
    private FontRenderer font;
    private Vector lines = new Vector();
    private int lineHeight;

    public SoundPlayer(GameCanvas view) {
        this.view = view;
    }

    public final void wrap(FontRenderer font, String text, int width) {
        clear();
        this.font = font;
        lineHeight = font.height();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            String paragraph = text.substring(start, end);
            int wordStart = 0;
            while (wordStart <= paragraph.length()) {
                int wordEnd = paragraph.indexOf(' ', wordStart);
                if (wordEnd < 0) {
                    wordEnd = paragraph.length();
                }
                String word = paragraph.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
    }

    /**
     * With HCENTER in the anchor each line is centred on the screen, x being the margin; otherwise
     * lines start at x.
     */
    public final void paint(Graphics g, int x, int y, int anchor) {
        for (int index = 0; index < lines.size(); index++) {
            String line = (String) lines.elementAt(index);
            if ((anchor & Graphics.HCENTER) != 0) {
                font.drawString(g, line, view.getWidth() >> 1, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                font.drawString(g, line, x, y, Graphics.TOP | Graphics.LEFT);
            }
            y += lineHeight;
        }
    }

    public final int getLineCount() {
        return lines.size();
    }

    public final int lineHeight() {
        return lineHeight;
    }

    public final void clear() {
        lines.removeAllElements();
    }
}
