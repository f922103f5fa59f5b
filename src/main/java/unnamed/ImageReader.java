package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
*	Reads the uncompressed little endian pixel data that a FileInfo describes.
*/
public class ImageReader {
	private FileInfo fi;

	public ImageReader(FileInfo fi) {
		this.fi = fi;
	}

	/**
	*	@return byte[] for 8-bit grey, short[] for 16-bit (signed values shifted by +32768)
	*	and int[] RGB pixels for types 6 and 7.
	*/
	public Object readPixels(InputStream is) throws IOException {
		int size = fi.width * fi.height;
		DataInputStream in = new DataInputStream(is);
		in.skipNBytes(fi.offset);
		if (fi.fileType == 1 || fi.fileType == 2) {
			byte[] buf = new byte[2 * size];
			in.readFully(buf);
			short[] pixels = new short[size];
			int shift = fi.fileType == 1 ? 32768 : 0;
			for (int i = 0; i < size; i++)
				pixels[i] = (short)(((buf[2 * i] & 0xff) | buf[2 * i + 1] << 8) + shift);
			return pixels;
		}
		if (fi.fileType == 6 || fi.fileType == 7) {
			byte[] buf = new byte[3 * size];
			in.readFully(buf);
			int[] pixels = new int[size];
			for (int i = 0; i < size; i++) {
				// interleaved RGBRGB... or planar RR..GG..BB..
				int r = fi.fileType == 6 ? 3 * i : i;
				int step = fi.fileType == 6 ? 1 : size;
				pixels[i] = 0xff000000 | (buf[r] & 0xff) << 16 | (buf[r + step] & 0xff) << 8 | buf[r + 2 * step] & 0xff;
			}
			return pixels;
		}
		byte[] pixels = new byte[size];
		in.readFully(pixels);
		return pixels;
	}
}
