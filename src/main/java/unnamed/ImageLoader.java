/*
 * Every loader goes through readBytes, which returns the cached array when keep has stored one and
 * otherwise reads the whole resource stream into memory. The higher-level loaders parse those
 * bytes. loadSprite reads its table through a DataInputStream and then the sheet at the following
 * id. Sounds split off their first byte. openResource hands the bytes to the canvas cursor. Image
 * bytes pass through GameCanvas.decodeData before Image.createImage, and the cache lasts until
 * release or prepare clears it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources. A resource id is (group << 10) + index and names the file
 * /res/&lt;id&gt;. A sprite table is a short count and ten shorts per sprite (ImageSprite.readFrom);
 * its sheet is the image at the next id. A sound is one format byte followed by the clip.
 */
public final class ImageLoader {
    private static final Hashtable cache = new Hashtable();

    public static byte[] readBytes(int id) {
        // Keyed by the boxed id; a hit skips the resource read, and the same array goes to every
        // caller.
        byte[] data = (byte[]) cache.get(new Integer(id));
        if (data != null) {
            return data;
        }
        InputStream in = ImageLoader.class.getResourceAsStream("/res/" + id);
        // A missing file fails with an exception instead of returning null.
        if (in == null) {
            throw new RuntimeException("missing resource " + id);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads in 1 KB chunks and stops when read returns 0 or -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("unreadable resource " + id);
        }
    }

    static void keep(int id) {
        // readBytes runs first, so calling keep again on a cached id stores the same array again.
        cache.put(new Integer(id), readBytes(id));
    }

    public static void release() {
        cache.clear();
    }

    public static void prepare() {
        release();
        collectGarbage();
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static byte[] getImageData(int id) {
        return readBytes(id);
    }

    public static Image createImage(int id, byte[] data) {
        if (data == null) {
            return null;
        }
        return Image.createImage(data, 0, data.length);
    }

    public static Image loadImage(int id) {
        byte[] data = getImageData(id);
        GameCanvas.decodeData(data);
        return createImage(id, data);
    }

    public static ImageSprite[] loadSprite(int id) {
        DataInputStream in = openStream(id);
        // A count, then ten shorts per sprite: a count of 3 uses 2 + 3 * 20 = 62 bytes.
        ImageSprite[] sprites = new ImageSprite[DataReader.readShort(in)];
        short[] values = new short[10];
        for (int index = 0; index < sprites.length; index++) {
            for (int k = 0; k < values.length; k++) {
                values[k] = DataReader.readShort(in);
            }
            sprites[index] = new ImageSprite();
            sprites[index].readFrom(values);
        }
        // The sheet always sits at the id right after the table.
        byte[] sheet = getImageData(id + 1);
        GameCanvas.decodeData(sheet);
        ImageSprite.loadSheet(sprites, id + 1, sheet);
        return sprites;
    }

    public static StringTable loadStrings(int id) {
        return new StringTable(readBytes(id));
    }

    public static byte[] getSoundData(int id) {
        byte[] data = readBytes(id);
        // Drops the format byte; a one-byte resource gives an empty clip.
        byte[] clip = new byte[data.length - 1];
        System.arraycopy(data, 1, clip, 0, clip.length);
        return clip;
    }

    public static byte getSoundFormat(int id) {
        return readBytes(id)[0];
    }

    public static DataInputStream openStream(int id) {
        return new DataInputStream(new ByteArrayInputStream(readBytes(id)));
    }

    /**
     * Points the canvas cursor at the start of the resource, for DataReader's cursor reads.
     */
    public static void openResource(int id) {
        GameCanvas.resource = readBytes(id);
        GameCanvas.cursor = 0;
    }
}
