package unnamed;

import java.awt.image.IndexColorModel;

/**
*	Colour models for grey images.
*/
public class LookUpTable {

	/**
	*	@return A 256-entry grey colour model, white at 0 for whiteIsZero.
	*/
	public static IndexColorModel createGrayscaleColorModel(boolean whiteIsZero) {
		byte[] grey = new byte[256];
		for (int i = 0; i < 256; i++)
			grey[i] = (byte)(whiteIsZero ? 255 - i : i);
		return new IndexColorModel(8, 256, grey, grey, grey);
	}
}
