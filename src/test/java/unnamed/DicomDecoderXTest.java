/*
 * Decodes the sample study's files from the working directory and checks the FileInfo fields, the
 * pixels ImageReader returns and the header text. decodeChanged writes altered copies of a sample
 * to reach cases the samples lack: the LUT in another sequence, a compressed syntax, or a
 * truncated file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.StringTokenizer;

import org.junit.Test;

/** Reading the sample study's files, the kinds of DICOM file the viewer must read. */
public class DicomDecoderXTest {
	/**
	 * The working directory as a file URL ending in '/', so files are named by their paths below
	 * it.
	 */
	static final String STUDY = "file:///" + new File("").getAbsolutePath() + "/";

	static FileInfo decode(String file) throws IOException {
		return new DicomDecoderX(STUDY, file).getFileInfo();
	}

	/** a copy of a sample file with some bytes changed */
	static FileInfo decodeChanged(String file, String from, String to, int length) throws IOException {
		// ISO-8859-1 maps each byte to one char and back, so binary data survives the String
		// replace and the truncation.
		String bytes = new String(Files.readAllBytes(new File(file).toPath()), "ISO-8859-1").replace(from, to);
		File copy = File.createTempFile("changed", ".dcm");
		copy.deleteOnExit();
		// length truncates the copy; Integer.MAX_VALUE keeps it whole.
		Files.write(copy.toPath(), bytes.substring(0, Math.min(length, bytes.length())).getBytes("ISO-8859-1"));
		return new DicomDecoderX("file:///" + copy.getParent() + "/", copy.getName()).getFileInfo();
	}

	static Object pixels(FileInfo fi) throws IOException {
		return new ImageReader(fi).readPixels(OpenDicom.createInputStream(fi));
	}

	@Test
	public void explicitVrSigned16Bit() throws IOException {
		FileInfo fi = decode("CT/CT01.dcm");
		assertEquals(1, fi.fileType);
		assertEquals("CT", fi.modality);
		assertEquals(128, fi.width);
		assertEquals(128, fi.height);
		assertEquals(40, fi.windowCenter);
		assertEquals(400, fi.windowWidth);
		assertEquals(-1024, fi.intercept);
		assertEquals(1.0, fi.slope, 0);
		assertEquals(1.5, fi.pixelWidth, 0);
		assertEquals("mm", fi.unit);
		assertEquals("1\\0\\0\\0\\1\\0", fi.pOrientation);
		assertEquals("5", fi.SliceThickness);
		assertEquals("120", fi.KVP);
		assertEquals(1, fi.imageNr);
		assertEquals("1.2.826.0.1.3680043.9.7011.4.1", fi.InstanceUID);
		assertEquals("Synthetic slice 1", fi.ImageComment);
		assertFalse(fi.compression);
		short[] p = (short[])pixels(fi);
		// The stored value -2000 is shifted by 32768 to 30768 and read here as unsigned.
		assertEquals(-2000 + 32768, p[0] & 0xffff);	// outside the field of view
		// Row 48, column 64: 40 HU with intercept -1024 is stored as 1064, and adding 32768 gives
		// 33832.
		assertEquals(40 + 1024 + 32768, p[48 * 128 + 64] & 0xffff);	// tissue, 40 HU
	}

	@Test
	public void implicitVrUnsigned12Bit() throws IOException {
		FileInfo fi = decode("MR/MR01.dcm");
		assertEquals(2, fi.fileType);
		assertEquals(12, fi.bitsStored);
		// This file has no Window Width element, so the field keeps its default 0.
		assertEquals(0, fi.windowWidth);
		assertEquals("MR", fi.modality);
		assertEquals("0", fi.KVP);	// not given
		assertEquals(2.0, fi.pixelHeight, 0);
		assertEquals(140, ((short[])pixels(fi))[64 * 128 + 64]);
	}

	@Test
	public void modalityLutOnlyFromTheModalityLutSequence() throws IOException {
		FileInfo fi = decode("CR/CR01.dcm");
		assertTrue(fi.whiteIsZero);
		assertTrue(fi.ModalityLut);
		// The descriptor lists 4096 entries, first mapped value 0 and 12 bits.
		assertArrayEquals(new int[] {4096, 0, 12}, fi.mDescriptor);
		assertEquals(4096, fi.LutData.length);
		assertEquals(4095, fi.LutData[4095]);
		assertEquals(2, fi.fileType);
		// the same LUT inside a VOI LUT Sequence (0028,3010)
		assertFalse(decodeChanged("CR/CR01.dcm", "(\0\0" + "0SQ", "(\0\u0010" + "0SQ", Integer.MAX_VALUE).ModalityLut);
	}

	@Test
	public void eightBitGreyAndRgb() throws IOException {
		FileInfo grey = decode("US/US01.dcm");
		assertEquals(0, grey.fileType);
		byte[] g = (byte[])pixels(grey);
		assertEquals(128 * 128, g.length);
		assertEquals(0, g[0]);

		FileInfo rgb = decode("US/US02.dcm");
		assertEquals(6, rgb.fileType);
		int[] p = (int[])pixels(rgb);
		assertEquals(0xdc2828, p[60 * 128 + 64] & 0xffffff);	// red spot at (64, 60)
		assertEquals(g[10 * 128 + 64] & 0xff, p[10 * 128 + 64] & 0xff);
	}

	@Test
	public void planarRgbPixels() throws IOException {
		FileInfo fi = new FileInfo();
		fi.fileType = 7;
		fi.width = 2;
		fi.height = 1;
		fi.offset = 3;
		int[] p = (int[])new ImageReader(fi).readPixels(new ByteArrayInputStream(new byte[] {9, 9, 9, 1, 2, 3, 4, 5, 6}));
		// Offset 3 skips the three 9s. The planar data holds R {1, 2}, G {3, 4} and B {5, 6}, so
		// pixel 0 is R 1, G 3, B 5, which is 0xff010305.
		assertArrayEquals(new int[] {0xff010305, 0xff020406}, p);
	}

	@Test
	public void compressedTransferSyntaxIsFlagged() throws IOException {
		// The new UID has the same length, so the element length stays correct and only the syntax
		// changes.
		assertTrue(decodeChanged("CR/CR01.dcm", "1.2.840.10008.1.2.1\0", "1.2.840.10008.1.2.5\0", Integer.MAX_VALUE).compression);
	}

	@Test
	public void noDicomOrCutShortFilesThrow() throws IOException {
		try {
			// Not a DICOM file, so decoding must throw.
			decode("properties.dat");
			fail("no DICOM");
		} catch (IOException e) {}
		try {
			// Cut to 600 bytes, the header is unfinished, so decoding must throw.
			decodeChanged("CR/CR01.dcm", "", "", 600);
			fail("cut short");
		} catch (IOException e) {}
	}

	@Test
	public void headerRowsAsDicomInfoSplitsThem() throws IOException {
		DicomDecoderX dd = new DicomDecoderX(STUDY, "CT/CT01.dcm");
		dd.getFileInfo();
		String header = dd.getHeaderDaten();
		// Four tokens per line make the total a multiple of four.
		assertEquals(0, new StringTokenizer(header).countTokens() % 4);
		DicomInfo info = new DicomInfo(header);
		assertEquals(header.split("\n").length, info.lines);
		boolean name = false, comment = false;
		for (String[] row : info.tblHeader) {
			// A row holds the four fields with '*' turned back into spaces.
			name |= String.join("|", row).equals("0010,0010|PN|Patient's Name|Sample^Patient");
			comment |= String.join("|", row).equals("0020,4000|LT|Image Comments|Synthetic slice 1");
		}
		assertTrue(name && comment);
		info.dispose();
	}
}
