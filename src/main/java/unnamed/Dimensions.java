package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * The score tables that the leaderboard states paint: the local table keeps the best ROWS names,
 * highest score first; the online table holds the rows IntroScreen fetched, with a count of -1
 * when the fetch failed. points is the score of the run being played; reset clears it.
 */
public final class Dimensions {
    public static int maxTextLength = 8;
    private static final int ROWS = 8;
    String[] names = new String[ROWS];
    int[] scores = new int[ROWS];
    int count;
    String[] onlineNames = new String[ROWS];
    int[] onlineScores = new int[ROWS];
    int onlineCount;
    int points;

    public Dimensions(GameScreen2 view, Game game) {
    }

    public final void reset() {
        points = 0;
    }

    /**
     * Puts the name with the run's points into the local table (a score below all ROWS kept ones
     * is left out) and, with the leaderboard enabled, sends it to the server.
     */
    final void add(String name) {
        int at = 0;
        while (at < count && scores[at] >= points) {
            at++;
        }
        if (at < ROWS) {
            if (count < ROWS) {
                count++;
            }
            for (int index = count - 1; index > at; index--) {
                names[index] = names[index - 1];
                scores[index] = scores[index - 1];
            }
            names[at] = name;
            scores[at] = points;
        }
        if ("true".equals(GameMIDlet.leaderboardEnable) && GameMIDlet.leaderboardUrl.length() > 0) {
            IntroScreen.send("name=" + IntroScreen.encode(name) + "&score=" + points);
        }
    }

    /**
     * Reads the server's reply, one "name score" line per row; null marks a failed fetch.
     */
    final void setOnline(String reply) {
        onlineCount = reply == null ? -1 : 0;
        int start = 0;
        while (reply != null && start < reply.length() && onlineCount < ROWS) {
            int end = reply.indexOf('\n', start);
            if (end < 0) {
                end = reply.length();
            }
            String line = reply.substring(start, end).trim();
            int space = line.lastIndexOf(' ');
            if (space > 0) {
                try {
                    onlineScores[onlineCount] = Integer.parseInt(line.substring(space + 1));
                    onlineNames[onlineCount++] = line.substring(0, space);
                } catch (NumberFormatException e) {
                }
            }
            start = end + 1;
        }
    }

    /**
     * State 6 paints the local table, state 7 the online one or the failure.
     */
    public final void paint(Graphics g, int state) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        GameScreen2.fontRenderer.load(GameScreen2.imageData);
        GameScreen2.fontRenderer.drawString(g, GameScreen2.strings.get(state == 7 ? 54 : 51), Game.screenWidth >> 1,
                15, 17);
        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
        String[] rowNames = state == 7 ? onlineNames : names;
        int[] rowScores = state == 7 ? onlineScores : scores;
        int rows = state == 7 ? onlineCount : count;
        int y = 60;
        if (rows <= 0) {
            GameScreen2.fontRenderer.drawString(g, GameScreen2.strings.get(rows < 0 ? 55 : 53), Game.screenWidth >> 1,
                    y, 17);
        }
        for (int index = 0; index < rows; index++) {
            GameScreen2.fontRenderer.drawString(g, rowNames[index], 20, y, 20);
            GameScreen2.fontRenderer.drawString(g, String.valueOf(rowScores[index]), Game.screenWidth - 20, y, 24);
            y += Game.fontHeight + 4;
        }
        Game.drawSoftKeys(-1, 1, g);
    }
}
