/*
 * Turns 16-bit DICOM pixels into an 8-bit image through a window of center and width. The
 * constructor either maps pixels through the modality LUT and sets the window to the data range,
 * or derives a default window from the header via hu2pv. calculateMinAndMax converts the window to
 * min and max, which createImage and pixelUpdate scale to 0 to 255. pixelUpdate reuses pixels8 and
 * source, so createImage must run first.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 *
 * Dicom Projekt - Eine Klasse, mit der Bildbearbeitung moeglich ist
 *
 */
public class ShortProcessor extends ImageProcessor
{

	private int currentWidth;
	private int currentCenter;
	private int defaultWidth; //from dicom header
	private int defaultCenter; //from dicom header
	private FileInfo fi;
	private boolean findMinMax=false;

	private  int min;
	private int max;
	private short [] pixels;
	private byte [] pixels8;

	private short MaxGray;

	/**Bildverarbeitungsklasse erstellen
	 * @param width
	 * @param height
	 * @param pixels
	 * @param cm
	 * @param fi
	 */
	public ShortProcessor (int width, int height, short[] pixels,ColorModel cm,FileInfo fi)
	{
		if (pixels!=null && width*height != pixels.length)
		throw new IllegalArgumentException("(width*height) != pixels.length");
		this.width=width;
		this.height=height;
		this.pixels = pixels;
		this.fi=fi;
		this.cm=cm;


		// MaxGray is the value given to pixels above the LUT's range: 4095 for 12 or fewer stored
		// bits, otherwise 32767.
		if(fi.bitsStored<=12)
		{
			this.MaxGray=4095;
		}
		else
		{
			this.MaxGray=32767;
		}

		if(fi.ModalityLut)
		{
			for (int i = 0; i<this.pixels.length;i++)
			{
				short pval= this.pixels[i];
				// With mDescriptor {200, 100}, pixel 150 maps to LutData[50], pixels below 100 map
				// to 0 and pixels above 300 map to MaxGray.
				if (pval<fi.mDescriptor[1]) pval=0;	//benoetigten Wertebereich errechnen
				else if (pval> fi.mDescriptor[0]+fi.mDescriptor[1]) pval=MaxGray;	//benoetigten Wertebereich errechnen
				else if ((pval-fi.mDescriptor[1])<fi.LutData.length)
				pval=(short)fi.LutData[(pval-fi.mDescriptor[1])];
				else pval=MaxGray;
				this.pixels[i]=pval;
			}
			this.findMinAndMax();
		}
		else
		hu2pv();
	}

	/**Minimum und Maximumswerte errechenen
	 *
	 */
	public void findMinAndMax()
	{
		int size = width * height;
		min = 65535;
		max = 0;
		for (int i = 0; i < size; i++)
		{
			int value = pixels[i]&0xffff;
			if (value < min)
			{
				min = value;
			}
			if (value > max)
			{
				max = value;
			}
		}
		currentWidth=max-min;
		currentCenter=min+currentWidth/2;
	}

	public void hu2pv() //computes the default window from the header values
	{
		currentCenter = 0;
		currentWidth = 0;
		// A non-positive slope is replaced by 1 so the divisions below neither divide by zero nor
		// flip the window.
		if (fi.slope <= 0)
			fi.slope = 1;
		// Example: center 40, intercept -1024 and slope 1 give a default center of 1064.
		defaultCenter = (int)((fi.windowCenter - fi.intercept)/fi.slope);
		defaultWidth = (int)((fi.windowWidth)/fi.slope);

		calculateMinAndMax();

	}

	/**
	 * @return Image
	 */
	public Image createImage()
	{
		if(!findMinMax)
		{
			calculateMinAndMax();
		}

		int size = width * height;
		if (pixels8==null)
		pixels8 = new byte[size];

		// Maps min..max onto 0..255. For example, min 1000 and max 1255 give scale 1, so 1100
		// becomes 100, and values outside the range clamp to 0 or 255.
		double scale = 256.0/(max-min+1);
		for (int i=0; i<size; i++)
		{
			int value = (pixels[i]&0xffff)-min;
			if (value<0) value=0;
			value = (int)(value * scale);
			if (value>255) value=255;
			pixels8[i] = (byte)value;
		}

		if (cm==null)
		{
			makeDefaultColorModel();
		}

		if (source==null)
		{
			// Animated with full-buffer updates, so later newPixels calls refresh this same Image
			// instead of creating a new one.
			source= new MemoryImageSource(width, height, cm, pixels8, 0,width);

			source.setAnimated(true);
			source.setFullBufferUpdates(true);
			img = Toolkit.getDefaultToolkit().createImage(source);
		}
		else if (newPixels)
		{
			source.newPixels(pixels8, cm, 0, width);
			newPixels=false;
		}
		else source.newPixels();

		return img;
	}
	/**Minimum und Maximum berechnen
	 *
	 */
	private void calculateMinAndMax()
	{
		// A center and width of zero, as hu2pv sets them, select the header's default window.
		if (currentCenter==0 && currentWidth==0)
		{
			currentCenter = defaultCenter;
			currentWidth = defaultWidth;
		}
		int theCenter = currentCenter;
		int theWidth = currentWidth;
		if (theWidth<1)
			theWidth = 1;
		min = theCenter-theWidth/2;
		max = theCenter+theWidth/2;

		// file type 1: signed 16-bit
		if (fi.fileType == 1)
		{
			// For fileType 1 the window is shifted by 32768 before it is compared with the
			// unsigned pixel values.
			min = min + 32768;
			max = max + 32768;
		}
	}

	/**Weite und Mitte neu setzen, werden in calculateMinAndMax gebraucht
	 *
	 */
	public void setPVWC(int cw,int cc)
	{
		this.currentCenter=cc;
		this.currentWidth=cw;
		if(!findMinMax)
		calculateMinAndMax();
	}

	public Image pixelUpdate()
	{
		int size = width * height;

		double scale = 256.0/(max-min+1);
		for (int i=0; i<size; i++)
		{
			int value = (pixels[i]&0xffff)-min;
			if (value<0) value=0;
			value = (int)(value * scale);
			if (value>255) value=255;
			pixels8[i] = (byte)value;
		}

		source.newPixels(pixels8,cm,0,width);

		return img;
	}

	public void setMinAndMax(double min, double max)
	{

		if (max<0.0)
		max=0;
		this.min=(int)min;
		this.max=(int)max;
	}

	public double getMax()
	{
		return max;
	}

	public double getMin()
	{
		return min;
	}

}
