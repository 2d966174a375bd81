package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * Fetches the online score table from LEADERBOARD-URL on its own thread and shows progress until
 * it is finished. pending is the fetch in flight: a fetch whose pending was dropped (back) or
 * whose state was left is not applied.
 */
public final class IntroScreen implements Runnable {
    public static int activeState;
    public boolean finished;
    public Object pending;
    private int ticks;

    public IntroScreen(Game game) {
    }

    public final void start() {
        finished = false;
        Thread thread = new Thread(this);
        pending = thread;
        thread.start();
    }

    public final void run() {
        String reply = request(GameMIDlet.leaderboardUrl, null);
        if (pending == Thread.currentThread() && activeState == 7) {
            Game.menu.setOnline(reply);
            pending = null;
            finished = true;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
        String dots = "...".substring(0, ++ticks / 4 % 4);
        GameScreen2.fontRenderer.drawString(g, GameScreen2.strings.get(52) + dots, Game.screenWidth >> 1,
                Game.screenHeight >> 1, 17);
        Game.drawSoftKeys(-1, 1, g);
    }

    /**
     * Posts a form body to LEADERBOARD-URL on its own thread.
     */
    static void send(final String body) {
        new Thread(new Runnable() {
            public void run() {
                request(GameMIDlet.leaderboardUrl, body);
            }
        }).start();
    }

    /**
     * GET, or POST when a body is given. The reply's text, or null when the request failed or
     * the status was not 200.
     */
    static String request(String url, String body) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.openOutputStream();
                out.write(body.getBytes());
                out.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                reply.write(b);
            }
            in.close();
            return new String(reply.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Form encoding: letters and digits stay, a space becomes '+', anything else %XX.
     */
    static String encode(String text) {
        StringBuffer out = new StringBuffer();
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9') {
                out.append(c);
            } else if (c == ' ') {
                out.append('+');
            } else {
                out.append('%').append(Integer.toHexString(0x100 | (c & 0xff)).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }
}
