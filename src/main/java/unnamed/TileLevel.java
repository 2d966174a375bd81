/*
 * Reads a level resource into per-table source rectangles (TileRow) and a section, block and cell
 * hierarchy, then draws a block's cells from those tables and finds one cell's screen bounds. load
 * must run before draw, locate, frameWidth, frameHeight or getFirstValue with a nonzero count,
 * since they index sections and tileRows without creating them. initLayers supplies the Layer that
 * draw picks by a cell's layerIndex. A cell names a TileRow by layerIndex and tileIndex and is
 * placed relative to its block, whose pivotX serves as the span for horizontal flipping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Describes a level: layers, tile tables and sections.
 */
public final class TileLevel
{
	/**
	 * Number of tile tables read by load; it sizes the first dimension of tileRows.
	 */
	private byte layerCount;
	/**
	 * Number of sections read by load; release and getValue bound their checks with it rather than
	 * sections.length, and release sets it back to 0.
	 */
	int sectionCount; 
	public Layer[] layers; 
	/**
	 * Source rectangles indexed as [layerIndex][tileIndex], one inner array per table read by
	 * load.
	 */
	private TileRow[][] tileRows; 
	public Section[] sections; 
	private DataReader reader;
	Bounds bounds;

	public TileLevel()
	{
		reader = new DataReader();
		bounds = new Bounds();
	}

	/**
	 * Builds exactly one Layer whatever n is, and n is only passed to that layer's loadImage.
	 */
	public final void initLayers(int n)
	{
		layers = new Layer[1];

		for (int i = 0; i < layers.length; i++)
		{
			layers[i] = new Layer();
		}
		layers[0].loadImage(n);
	}



	/**
	 * Drops every reference held by the level. Each layer is released through Layer.reset()
	 * before it is dropped.
	 */
	public final void release()
	{ 
		int n = sectionCount;

		if (sections != null)
		{
			for (int i = 0; i < n; i++)
			{ 

				// Each block's cells array is cleared, up to the section's blockCount, before the
				// block array itself is dropped.
				int iY = sections[i].blockCount;
				
				for (int j = 0; j < iY; j++)
				{ 
					if (sections[i].blocks[j].cells != null)
					{
						sections[i].blocks[j].cells = null;
					}
				} 

				sections[i].blockCount = 0;

				if (sections[i].blocks != null)
				{ 
					sections[i].blocks = null;
				}
			}
			sections = null;
		}

		if (tileRows != null)
		{
			for (int i = 0; i < tileRows.length; i++)
			{ 
				if (tileRows[i] != null)
				{
					tileRows[i] = null;
				}
			}
			tileRows = null;
		}
		sectionCount = 0;

		// The null test sits in the loop condition, so this loop is skipped when initLayers never
		// ran.
		for (byte i = 0; layers != null && i < layers.length; i++)
		{
			if (layers[i] != null)
			{
				layers[i].reset();
				layers[i] = null;
			}
		}

		if (layers != null)
		{
			layers = null;
		}
	}

	// Width and height of frame i of section 0.
	public final int frameWidth(int i)
	{
		// pivotX is read as the width here, the same value draw uses as the span for flipping.
		return sections[0].blocks[i].pivotX;
	}

	public final int frameHeight(int i)
	{
		return sections[0].blocks[i].pivotY;
	}

	// The parameter is not used; the first section is always taken.
	public final int getFirstValue(int n)
	{
		int result = 0;
		if (sectionCount > 0)
		{
			result = sections[0].firstValue;
		}
		return result;
	}

	public final int getValue(int n)
	{
		int result = 0;
		// n is narrowed to a byte first, so n of 300 becomes 44; an index outside 0 to
		// sectionCount - 1 returns 0 instead of throwing.
		byte index = (byte) n;
		if (index < sectionCount && index >= 0)
		{
			result = sections[index].value;
		}
		return result;
	}

	/**
	 * After ImageLoader opens resource id, reads everything with reader in one fixed order: the
	 * table count, each table, then the section count and each section with its blocks and cells.
	 */
	public final void load(int id)
	{
		short unionTileCount;
		ImageLoader.openResource(id);
		
		layerCount = reader.readByte();  
		tileRows = new TileRow[layerCount][];  

		
		for (int i = 0; i < layerCount; i++)
		{
			unionTileCount = reader.readShort();
			tileRows[i] = new TileRow[unionTileCount];
			
			// One scratch array per table; its four values are handed to the TileRow constructor
			// in the order they were read.
			short[] values = new short[4];
			
			// Only unionTileCount >> 3 entries are filled, so a count of 40 fills entries 0 to 4
			// and the rest stay null.
			for (int j = 0; j < unionTileCount >> 3; j++)
			{
				// read the group
				for (int k = 0; k < 4; k++)
				{
					values[k] = reader.readShort();	
				}  
				tileRows[i][j] = new TileRow(values[0], values[1], values[2], values[3]); 
			}
		}
  
		sectionCount = reader.readShort();
		 
		sections = new Section[sectionCount]; 

		for (int i = 0; i < sectionCount; i++)
		{  
			// Each section header is three shorts: block count, value and firstValue.
			int blockCount = reader.readShort();
			  
			int value = reader.readShort();
			int firstValue = reader.readShort();

			sections[i] = new Section();  
			sections[i].blockCount = (short) blockCount;
			sections[i].value = value;
			sections[i].firstValue = firstValue;   
			Block[] blocks = new Block[blockCount];
			sections[i].blocks = blocks;  
			for (int j = 0; j < blockCount; j++)
			{  
				// Each block header is five shorts (cell count, pivotX, pivotY, spacing, group);
				// each cell then reads three shorts, a boolean and a byte.
				short cellCount = reader.readShort();
				 
				int pivotX = reader.readShort();  
				 
				int pivotY = reader.readShort();  
				 
				int spacing = reader.readShort();
				
				int group = reader.readShort();
				 
				sections[i].blocks[j] = new Block();  
				sections[i].blocks[j].cellCount = cellCount;
				sections[i].blocks[j].pivotX = pivotX;
				sections[i].blocks[j].pivotY = pivotY; 
				sections[i].blocks[j].spacing = spacing;
				sections[i].blocks[j].group = group;  
				Cell[] cells = new Cell[cellCount];
				sections[i].blocks[j].cells = cells;  

				for (int k = 0; k < cellCount; k++)
				{  
					sections[i].blocks[j].cells[k] = new Cell();
					sections[i].blocks[j].cells[k].x = reader.readShort();
					sections[i].blocks[j].cells[k].y = reader.readShort();
					sections[i].blocks[j].cells[k].tileIndex = reader.readShort();
					sections[i].blocks[j].cells[k].mirrored = reader.readBoolean();
					sections[i].blocks[j].cells[k].layerIndex = reader.readByte(); 
				}
			}
		}  
	}


	/**
	 * With state true the block is flipped about its pivotX span: a cell at x 10 and 16 wide in a
	 * block with pivotX 64 lands at posX + 38. A cell's mirrored flag inverts state, and the
	 * result picks transform 2 instead of 0 for Layout.drawRegion.
	 */
	public final void draw(Graphics graphics, Layout renderer, boolean state, int sectionNumber, int blockIndex, int posX, int posY, int clip)
	{

		if (sections == null)
		{
			return;  
		}


		if (sectionNumber >= 0 && blockIndex <= sections[sectionNumber].blockCount)
		{ 
			int cellCount = sections[sectionNumber].blocks[blockIndex].cellCount;

			// draws every cell of the section's block
			for (int i = 0; i < cellCount; i++)
			{
				int x = sections[sectionNumber].blocks[blockIndex].cells[i].x;
				int y = sections[sectionNumber].blocks[blockIndex].cells[i].y;
				int tileIndex = sections[sectionNumber].blocks[blockIndex].cells[i].tileIndex;
				byte layerIndex = sections[sectionNumber].blocks[blockIndex].cells[i].layerIndex;
				int area = sections[sectionNumber].blocks[blockIndex].pivotX;

				short srcWidth = tileRows[layerIndex][tileIndex].srcWidth;
				short srcHeight = tileRows[layerIndex][tileIndex].srcHeight;
				short srcY = tileRows[layerIndex][tileIndex].srcY;
				short srcX;

				y = posY + y;
				boolean t;

				if (state == false)
				{
					x = posX + x;
					srcX = tileRows[layerIndex][tileIndex].srcX;
				}
				else
				{
					
					x = posX + (area - x - srcWidth);
					srcX = tileRows[layerIndex][tileIndex].srcX;
				}

				if (sections[sectionNumber].blocks[blockIndex].cells[i].mirrored)
				{
					t = !state;
				}
				else
				{
					t = state;
				}

				if (!t)
				{
					Layout.drawRegion(graphics, layers[layerIndex + 0], x, y, srcX, srcY, srcWidth, srcHeight, 0);
				}
				else
				{
					Layout.drawRegion(graphics, layers[layerIndex + 0], x, y, srcX, srcY, srcWidth, srcHeight, 2);
				}
			}
		}
	}

	// Searches from the end for the layer-0 cell with the given tile and returns its bounds.
	public final Bounds locate(boolean state, int numberBlock, int lockBlock, int posX, int posY, int offsetY)
	{

		// A new Bounds is built on each call; if no layer-0 cell holds tile posX, it is returned
		// as constructed.
		Bounds rect = new Bounds();
		int centerX = 0;
		int centerY = 0;

		for (int j = sections[numberBlock].blocks[lockBlock].cellCount - 1; j >= 0; j--)
		{ 
			if (sections[numberBlock].blocks[lockBlock].cells[j].tileIndex == posX)
			{ 
				byte index = sections[numberBlock].blocks[lockBlock].cells[j].layerIndex;

				if (index == 0)
				{ 
					centerX = sections[numberBlock].blocks[lockBlock].pivotX;
					centerY = sections[numberBlock].blocks[lockBlock].pivotY; 

					rect.width = tileRows[index][posX].srcWidth;
					rect.height = tileRows[index][posX].srcHeight;

					if (!state)
					{
						rect.x = posY + sections[numberBlock].blocks[lockBlock].cells[j].x;
					}
					else
					{
						// Mirrors the same way draw does, with posY acting as the horizontal
						// origin and offsetY added to the cell's y.
						rect.x = posY + (centerX - sections[numberBlock].blocks[lockBlock].cells[j].x - rect.width);
					}

					rect.y = sections[numberBlock].blocks[lockBlock].cells[j].y + offsetY;

					return rect;
				}
			}
		}
		return rect;
	}
}
