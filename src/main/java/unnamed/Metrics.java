package unnamed;

/**
 * Holds fixed layout and sizing constants as statics set once in a static initializer; ItemList
 * reads padding, and TextInput sizes its label table with maxTextureSize.
 */
public final class Metrics {
	public static int padding;
	public static int rowHeight;
	public static int gap;
	public static int maxWidth;
	public static int maxHeight;
	public static final short[] labelWidths;
	public static int maxTextureSize;
	public static final byte[] tileFlags;

	static {
		padding = 10;
		rowHeight = 12;
		gap = 6;
		maxWidth = 220;
		maxHeight = 200;
		labelWidths = new short[]{56, 46, 50, 19, 28};
		maxTextureSize = 458;
		tileFlags = new byte[]{3, 3, 1, 3};
	}
}
