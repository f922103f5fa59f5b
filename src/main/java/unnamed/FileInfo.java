package unnamed;

import java.awt.image.ColorModel;
import java.io.InputStream;

/**
*	Everything read from the header of a DICOM file that is needed to read and show its image.
*/
public class FileInfo {
	/* fileType: 0 8-bit grey, 1 signed 16-bit, 2 unsigned 16-bit, 5 8-bit indexed colour, 6 RGB interleaved, 7 RGB planar */
	public int fileType;
	public int width;
	public int height;
	/**
	 * The byte position in the file where the pixel data starts, 0 until the decoder finds it.
	 */
	public int offset;	// pixel data offset
	public int bitsStored;
	/**
	 * Set for MONOCHROME1, where the lowest value is shown white.
	 */
	public boolean whiteIsZero;
	/**
	 * True for every transfer syntax other than implicit or explicit VR little endian.
	 */
	public boolean compression;

	public int windowCenter;
	public int windowWidth;
	/**
	 * 1 and 0 leave pixel values unchanged when neither is given.
	 */
	public double slope = 1;
	public int intercept;

	/* Modality LUT: descriptor (entries, first mapped value, bits) and data */
	public boolean ModalityLut;
	/**
	 * Example: {4096, 0, 12} is 4096 entries, starting at pixel value 0, 12 bits each.
	 */
	public int[] mDescriptor;
	public int[] LutData;

	public double pixelWidth = 1.0;
	public double pixelHeight = 1.0;
	public String unit = "pixel";
	public String pOrientation;
	public int FlipState;
	public int RotateState;

	public int imageNr;
	public String modality;
	public String InstanceUID = "";
	public String patName = "";
	public String patID = "";
	public String patBirth = "";
	public String patSex = "";
	public String institution = "";
	public String KVP = "0";	// "0": not given
	public String ExposureTime = "";
	public String XRayTubeCurrent = "";
	public String ImageDose = "";
	public String XRayExposure = "";
	public String ImageTime = "";
	public String SliceThickness = "";
	public String SeriesNumber = "";
	public String ImageComment;
	public String HeaderDaten = "";

	public String fileName;
	public String directory = "";
	public String url;
	public InputStream inputStream;

	public ColorModel cm;
	public int lutSize;
	public byte[] reds;
	public byte[] greens;
	public byte[] blues;
}
