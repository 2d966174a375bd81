/*
 * Holds one level's tile layers, enemy walkers and overlay. loadLevel builds the walker array from
 * a resource stream through the game's DataReader. initTiles fills an already allocated tiles
 * array with layers. release drops all these references, calling release on the overlay first.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class LevelLoader
{
    int originX;
    int originY;
    int count;
    Bounds bounds;
    Layer tiles[];
    Layer currentTile;
    Image frontImage;
    Image backImage;
    public Walker enemies[];
    int enemyCount;
    private Game game;
    TileLevel overlay;
    public ImageSprite items[];

    public LevelLoader(Game game)
    {
        bounds = new Bounds();
        this.game = game;
    }

    public final void release()
    {
        currentTile = null;
        frontImage = null;
        backImage = null;
        if (tiles != null)
        {
            for (int index = 0; index < tiles.length; index++)
            {
                tiles[index] = null;
            }

            tiles = null;
        }

        if (enemies != null)
        {
            // Bounded by enemyCount, which matches the array length after loadLevel.
            for (int index = 0; index < enemyCount; index++)
            {
                if (enemies[index] != null)
                {
                    if (enemies[index].sprite != null)
                    {
                        enemies[index].sprite = null;
                    }

                    enemies[index] = null;
                }
            }
        }

        enemies = null;
        if (overlay != null)
        {
            overlay.release();
            overlay = null;
        }
    }

    /**
     * Needs tiles to hold an array already; slot i loads image firstId + i, so firstId 100 with
     * three slots loads 100, 101 and 102.
     */
    public final void initTiles(int firstId)
    {
        for (int index = 0; index < tiles.length; index++)
        {
            tiles[index] = new Layer();
            tiles[index].loadImage(firstId + index);
        }
    }

    /**
     * Reads a walker count, then for each walker four ints for the bounds, animation, direction
     * and state bytes, three booleans and two skipped bytes; the read order must match the
     * resource layout. A count of zero gives an empty array. Only bounds are set; the hit box is
     * not positioned.
     */
    public final void loadLevel(int resourceId)
    {
        DataInputStream in = ImageLoader.openStream(resourceId);
        enemyCount = game.reader.readCount(in);
        enemies = new Walker[enemyCount];

        for (int index = 0; index < enemyCount; index++)
        {
            enemies[index] = new Walker();
            enemies[index].bounds.x = game.reader.readInt(in);
            enemies[index].bounds.y = game.reader.readInt(in);
            enemies[index].bounds.width = game.reader.readInt(in);
            enemies[index].bounds.height = game.reader.readInt(in);
            enemies[index].animId = game.reader.readByte(in);
            enemies[index].direction = game.reader.readByte(in);
            enemies[index].state = game.reader.readByte(in);
            enemies[index].blocked = game.reader.readBoolean(in);
            enemies[index].solid = game.reader.readBoolean(in);
            enemies[index].alive = game.reader.readBoolean(in);
            // two trailing bytes per entry are skipped
            game.reader.readByte(in);
            game.reader.readByte(in);
        }
    }

    final void setOrigin(int x, int y)
    {
        originX = x;
        originY = y;
    }
}
