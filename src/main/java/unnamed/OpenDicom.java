/*
 * Loads a DICOM file into an image object and reads its raw pixel data. fromFile decodes the
 * header into a FileInfo, adds the file name, header data and a color model, then pushes a
 * DicomImage onto the caller's stack. readPixels streams pixels through an ImageReader using
 * createInputStream.
 */
package unnamed;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JOptionPane;

public class OpenDicom
{
	public static boolean fromFile(Stack imgStack, String directory, String filename, int number)
	{
		FileInfo fi = null;

		DicomDecoderX dd = new DicomDecoderX("file:///" + directory + "/", filename);
		try
		{
			fi = dd.getFileInfo();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, "Loading image failed.\n\n" + e.toString(), "MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		fi.fileName = filename;
		fi.HeaderDaten = dd.getHeaderDaten();

		// This must follow decoding, since the model depends on fileType and the LUT arrays.
		fi.cm = createColorModel(fi);

		imgStack.add(new DicomImage(fi, number));

		return true;
	}

	/**
	 * A fileType of 5 with lutSize 0 still falls back to grayscale.
	 */
	public static ColorModel createColorModel(FileInfo fi)
	{
		// file type 5: 8-bit indexed color
		if (fi.fileType == 5 && fi.lutSize > 0)
			return new IndexColorModel(8, fi.lutSize, fi.reds, fi.greens, fi.blues);
		else
			return LookUpTable.createGrayscaleColorModel(fi.whiteIsZero);
	}

	static Object readPixels(FileInfo fi)
	{
		InputStream is = null;
		Object pixels = null;

		try
		{
			is = createInputStream(fi);
			if (is != null)
			{
				ImageReader reader = new ImageReader(fi);
				pixels = reader.readPixels(is);
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			// On any failure pixels stays null, so the caller gets null after the dialog.
			JOptionPane.showMessageDialog(null, e.toString(), "MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			try { if (is != null) is.close(); } catch (IOException e) {}
		}
		return pixels;
	}

	public static InputStream createInputStream(FileInfo fi) throws IOException, MalformedURLException
	{
		// Source order is an existing stream, then a non-empty URL prefix plus the file name, then
		// directory plus file name on disk. The directory and file name are joined with no
		// separator added, and a directory path yields null.
		if (fi.inputStream != null)
			return fi.inputStream;
		else if (fi.url != null && !fi.url.equals(""))
		{
			URL u = new URL(fi.url + fi.fileName);
			return u.openStream();
		}
		else
		{
			File f = new File(fi.directory + fi.fileName);
			if (f == null || f.isDirectory())
				return null;
			else
				return new FileInputStream(f);
		}
	} // createInputStream

}
