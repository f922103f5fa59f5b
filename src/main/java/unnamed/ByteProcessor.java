/*
 * Windows 8-bit grey pixels for display. createImage maps a copy of the pixels through a 256-entry
 * table built from min and max, and wraps that copy in an animated MemoryImageSource. pixelUpdate
 * rebuilds the copy after setMinAndMax, setPVWC or hu2pv and pushes it into the same Image.
 * createImage must run before pixelUpdate, which uses the source that createImage made.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
*	Shows 8-bit grey images through their colour model, windowed through a 256-entry table.
*/
public class ByteProcessor extends ImageProcessor {

	private byte[] pixels;
	private byte[] pixels8;	// the windowed pixels on display
	private int min = 0;
	private int max = 255;

	public ByteProcessor(int width, int height, byte[] pixels, ColorModel cm, FileInfo fi) {
		if (pixels!=null && width*height!=pixels.length)
			throw new IllegalArgumentException("(width*height) != pixels.length");
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		this.cm = cm;
	}

	public Image createImage() {
		if (source==null) {
			if (cm==null) makeDefaultColorModel();
			// The stored pixels are never changed; only this copy is windowed, so each new window
			// starts again from the original values.
			pixels8 = new byte[pixels.length];
			applyWindow();
			source = new MemoryImageSource(width, height, cm, pixels8, 0, width);
			source.setAnimated(true);
			source.setFullBufferUpdates(true);
			img = Toolkit.getDefaultToolkit().createImage(source);
		}
		return img;
	}

	public Image pixelUpdate() {
		applyWindow();
		source.newPixels(pixels8, cm, 0, width);
		return img;
	}

	/* window/level through a 256-entry table, as ColorProcessor does for each colour */
	private void applyWindow() {
		byte[] lut = new byte[256];
		for (int i=0; i<256; i++) {
			// Maps min to 0 and max to 256, clamped to 255. With min 50 and max 200, value 125
			// gives 256 * 75 / 150 = 128.
			int v = (int)((256.0 * (i - min)) / (max - min));
			lut[i] = (byte)(v < 0 ? 0 : v > 255 ? 255 : v);
		}
		for (int i=0; i<pixels.length; i++)
			pixels8[i] = lut[pixels[i]&0xff];
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	public void setMinAndMax(double min, double max) {
		if (max>255.0) max = 255.0;
		this.min = (int)min;
		this.max = (int)max;
	}

	/**
	 * cw 200 and cc 50 give width 150 and centre 125, so min is 50 and max is 200.
	 */
	public void setPVWC(int cw, int cc) {
		int theWidth = cw - cc;
		int theCenter = (cc + cw)/2;
		if (theWidth < 1)
			theWidth = 1;
		min = theCenter - theWidth/2;
		max = theCenter + theWidth/2;
	}

	public void hu2pv() {
		setMinAndMax(0, 255);
	}
}
