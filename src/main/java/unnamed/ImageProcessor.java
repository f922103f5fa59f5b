package unnamed;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
*	Base of the classes that turn the pixels of an image into a displayable, windowed image.
*/
public abstract class ImageProcessor {
	protected int width;
	protected int height;
	protected ColorModel cm;
	protected MemoryImageSource source;
	protected Image img;
	protected boolean newPixels;
	boolean invertedLut;

	public abstract Image createImage();
	public abstract double getMax();
	public abstract double getMin();
	public abstract void hu2pv();
	public abstract Image pixelUpdate();
	public abstract void setMinAndMax(double min, double max);
	public abstract void setPVWC(int cw, int cc);

	/**
	*	The image is made once; later changes reach it through the animated source (pixelUpdate).
	*/
	public Image getImage() {
		if (img == null) img = createImage();
		return img;
	}

	/**
	*	Reverses the grey colour model; the next pixelUpdate shows the image inverted.
	*/
	public void invertLut() {
		IndexColorModel icm = (IndexColorModel)cm;
		int size = icm.getMapSize();
		byte[][] rgb = new byte[3][size];
		byte[][] inverted = new byte[3][size];
		icm.getReds(rgb[0]);
		icm.getGreens(rgb[1]);
		icm.getBlues(rgb[2]);
		for (int c = 0; c < 3; c++)
			for (int i = 0; i < size; i++)
				inverted[c][i] = rgb[c][size - 1 - i];
		cm = new IndexColorModel(8, size, inverted[0], inverted[1], inverted[2]);
		invertedLut = !invertedLut;
	}

	public void makeDefaultColorModel() {
		cm = LookUpTable.createGrayscaleColorModel(false);
	}
}
