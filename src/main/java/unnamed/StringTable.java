/*
 * Holds the game's texts: the bytes are decoded as UTF-8 and split on '\n', so index n returns
 * line n.
 */
package unnamed;

import java.util.Vector;

/**
 * The game's texts, one per line of a UTF-8 resource: line n is string n.
 */
public final class StringTable {
    public static long frameDelay;
    public static boolean looping;
    private String[] strings;

    /**
     * Only '\n' splits, so a '\r' stays at a line's end, and the last piece is always kept:
     * "A\nB\n" gives {"A", "B", ""}.
     */
    StringTable(byte[] data) {
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            text = new String(data);
        }
        Vector lines = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) >= 0) {
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        lines.addElement(text.substring(start));
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }

    /**
     * null for an id with no line.
     */
    public final String get(int id) {
        return id >= 0 && id < strings.length ? strings[id] : null;
    }

    /**
     * Scanning resumes after the inserted text, so a replacement that contains from is not
     * replaced again: "a%b" with "%" to "%%" gives "a%%b".
     */
    public static void replace(StringBuffer buffer, String from, String to) {
        int index = 0;
        while ((index = buffer.toString().indexOf(from, index)) >= 0) {
            buffer.delete(index, index + from.length());
            buffer.insert(index, to);
            index += to.length();
        }
    }
}
