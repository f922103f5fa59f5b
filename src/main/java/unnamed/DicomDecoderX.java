/*
 * Parses a DICOM file fetched from a URL. getFileInfo reads the whole file, checks for the DICM
 * mark after the 128-byte preamble, then walks the elements from byte 132. Each element's VR comes
 * from the stream, or, for implicit VR outside the meta group, from a static tag dictionary.
 * addLine turns each element into one line of header text, while only top-level elements fill the
 * FileInfo; a stack of open sequences keeps nested elements out, except the LUT of the Modality
 * LUT Sequence. The walk stops at top-level pixel data, whose start becomes the offset, and
 * getHeaderDaten returns the text once getFileInfo has run.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;

/**
*	Reads the header of a DICOM Part 10 file (implicit or explicit VR little endian)
*	into a FileInfo, and keeps it as text for the header information window.
*/
public class DicomDecoderX {
	/**
	 * UIDs of the two uncompressed little endian transfer syntaxes; any other syntax is flagged as
	 * compressed.
	 */
	static final String IMPLICIT_VR = "1.2.840.10008.1.2";
	static final String EXPLICIT_VR = "1.2.840.10008.1.2.1";
	/**
	 * Item, item delimiter and sequence delimiter tags, each followed by a 4-byte length and never
	 * by a VR.
	 */
	static final int ITEM = 0xFFFEE000;
	static final int ITEM_END = 0xFFFEE00D;
	static final int SEQUENCE_END = 0xFFFEE0DD;
	static final int MODALITY_LUT_SEQUENCE = 0x00283000;
	/* explicit VRs with a reserved field and a 4-byte length */
	static final String LONG_VRS = "OB OW OF OL OD OV SQ UT UN UC UR SV UV";

	/* tag, VR and description of the elements the viewer knows */
	static final String[] DICTIONARY = {
		"00020000 UL File Meta Group Length", "00020001 OB File Meta Version",
		"00020002 UI Media Storage SOP Class UID", "00020003 UI Media Storage SOP Instance UID",
		"00020010 UI Transfer Syntax UID", "00020012 UI Implementation Class UID",
		"00020013 SH Implementation Version Name", "00080005 CS Specific Character Set",
		"00080008 CS Image Type", "00080016 UI SOP Class UID", "00080018 UI SOP Instance UID",
		"00080020 DA Study Date", "00080021 DA Series Date", "00080030 TM Study Time",
		"00080033 TM Image Time", "00080060 CS Modality", "00080070 LO Manufacturer",
		"00080080 LO Institution Name", "0008103E LO Series Description",
		"00100010 PN Patient's Name", "00100020 LO Patient ID", "00100030 DA Patient's Birth Date",
		"00100040 CS Patient's Sex", "00180050 DS Slice Thickness", "00180060 DS KVP",
		"00181150 IS Exposure Time", "00181151 IS X-Ray Tube Current", "00181152 IS Exposure",
		"0018115E DS Image Area Dose Product", "0020000D UI Study Instance UID",
		"0020000E UI Series Instance UID", "00200011 IS Series Number", "00200013 IS Image Number",
		"00200032 DS Image Position (Patient)", "00200037 DS Image Orientation (Patient)",
		"00204000 LT Image Comments", "00280002 US Samples per Pixel",
		"00280004 CS Photometric Interpretation", "00280006 US Planar Configuration",
		"00280010 US Rows", "00280011 US Columns", "00280030 DS Pixel Spacing",
		"00280100 US Bits Allocated", "00280101 US Bits Stored", "00280102 US High Bit",
		"00280103 US Pixel Representation", "00281050 DS Window Center", "00281051 DS Window Width",
		"00281052 DS Rescale Intercept", "00281053 DS Rescale Slope", "00281054 LO Rescale Type",
		"00283000 SQ Modality LUT Sequence", "00283002 US LUT Descriptor",
		"00283003 LO LUT Explanation", "00283004 LO Modality LUT Type", "00283006 OW LUT Data",
		"00283010 SQ VOI LUT Sequence", "7FE00010 OW Pixel Data"
	};
	/**
	 * Shared by every decoder and filled by the first constructor; keys are tags as ints, values
	 * are the VR, a space and the description.
	 */
	static Hashtable dictionary;

	String directoryUrl;
	String fileName;
	/**
	 * One line per element read, in file order, appended by addLine.
	 */
	StringBuffer header = new StringBuffer();
	byte[] data;

	/**
	* @param directoryUrl URL of the folder, ending in '/'
	* @param fileName name of the file in that folder
	*/
	public DicomDecoderX(String directoryUrl, String fileName) {
		this.directoryUrl = directoryUrl;
		this.fileName = fileName;
		if (dictionary == null) {
			dictionary = new Hashtable();
			// Long.parseLong accepts any 8-digit hex tag, which Integer.parseInt would refuse from
			// 80000000 up; the cast keeps the same 32 bits.
			for (int i = 0; i < DICTIONARY.length; i++)
				dictionary.put(Integer.valueOf((int)Long.parseLong(DICTIONARY[i].substring(0, 8), 16)), DICTIONARY[i].substring(9));
		}
	}

	/**
	*	Reads the header of the file.
	* @return the FileInfo with the pixel data offset and the known elements
	* @throws IOException when the file can't be read or is no DICOM file
	*/
	public FileInfo getFileInfo() throws IOException {
		// The whole file is read into data, so every later read is an index into that array.
		InputStream is = new URL(directoryUrl + fileName).openStream();
		try {
			data = is.readAllBytes();
		} finally {
			is.close();
		}
		// Shorter files, or files without these four letters at byte 128, end here.
		if (data.length < 132 || !new String(data, 128, 4, "ISO-8859-1").equals("DICM"))
			throw new IOException("Not a DICOM file: " + fileName);

		FileInfo fi = new FileInfo();
		fi.fileName = fileName;
		fi.url = directoryUrl;
		String syntax = null, photometric = "";
		// The meta group is explicit VR whatever the syntax; explicit changes only when the
		// Transfer Syntax UID is read.
		boolean explicit = true;
		int samples = 1, planar = 0, bitsAllocated = 16, pixelRepresentation = 0;
		// Each entry is {tag, end}. end is the position just after a defined-length sequence, or
		// -1 for an undefined length that only a sequence delimiter closes.
		Stack sequences = new Stack();	// {tag, end position or -1} of the sequences we are in
		int pos = 132;

		while (pos + 8 <= data.length) {
			// Leaves the defined-length sequences whose end has been reached; nested ones that end
			// at the same position are popped together.
			while (!sequences.empty() && ((int[])sequences.peek())[1] != -1 && pos >= ((int[])sequences.peek())[1])
				sequences.pop();
			int tag = getShort(pos) << 16 | getShort(pos + 2);
			pos += 4;
			// Items carry no VR, so only their tag and length are skipped. Their elements are
			// parsed next as nested ones, which means a sequence is walked rather than jumped
			// over.
			if (tag == ITEM || tag == ITEM_END || tag == SEQUENCE_END) {
				// the elements of an item are read in place
				pos += 4;
				if (tag == SEQUENCE_END && !sequences.empty()) sequences.pop();
				continue;
			}
			String vr;
			int len;
			// Group 2 is tested because the meta group stays explicit even in an implicit VR file.
			if (explicit || tag >>> 16 == 2) {
				vr = new String(data, pos, 2, "ISO-8859-1");
				// Long VRs have two reserved bytes and a 4-byte length, 8 bytes after the tag in
				// all. Other VRs have a 2-byte length, 4 bytes after the tag in all.
				if (LONG_VRS.indexOf(vr) >= 0) {
					len = getInt(pos + 4);
					pos += 8;
				} else {
					len = getShort(pos + 2);
					pos += 4;
				}
			} else {
				// Implicit VR: the dictionary supplies the VR, "UN" for tags it lacks, and the
				// length is the 4 bytes after the tag.
				String entry = (String)dictionary.get(Integer.valueOf(tag));
				vr = entry == null ? "UN" : entry.substring(0, 2);
				len = getInt(pos);
				pos += 4;
			}
			// Only pixel data outside every sequence is the image; the walk stops there, so
			// nothing after it is parsed.
			if (tag == 0x7FE00010 && sequences.empty()) {
				fi.offset = pos;
				addLine(tag, vr, len + " bytes");
				break;
			}
			// An undefined length (0xFFFFFFFF, read as -1) opens a sequence whatever the VR. pos
			// is not moved past the sequence, so its items are parsed next, in place.
			if (vr.equals("SQ") || len == -1) {
				sequences.push(new int[] {tag, len == -1 ? -1 : pos + len});
				addLine(tag, "SQ", "Sequence");
				continue;
			}
			// Lengths of 2^31 or more read as negative, and a value running past the end of the
			// data means the file is truncated.
			if (len < 0 || pos + len > data.length)
				throw new IOException("DICOM file is cut short: " + fileName);
			String value = getValue(vr, pos, len);
			addLine(tag, vr, value);
			// start keeps the value's position for the LUT arrays after pos has moved on.
			int start = pos;
			pos += len;

			if (!sequences.empty()) {
				// only the LUT of the Modality LUT Sequence maps the pixels
				if (((int[])sequences.peek())[0] == MODALITY_LUT_SEQUENCE) {
					if (tag == 0x00283002) fi.mDescriptor = getShorts(start, len);
					else if (tag == 0x00283006) fi.LutData = getShorts(start, len);
				}
				// No nested element reaches the switch, so a nested Rows or Window Center cannot
				// overwrite the image's own values.
				continue;
			}
			switch (tag) {
				// value was trimmed, which drops the NUL byte that pads a UID to even length, so
				// equals can match. The elements after this one are read in the VR mode of this
				// syntax.
				case 0x00020010: syntax = value; explicit = !syntax.equals(IMPLICIT_VR); break;
				case 0x00080018: fi.InstanceUID = value; break;
				case 0x00080033: fi.ImageTime = value; break;
				case 0x00080060: fi.modality = value; break;
				case 0x00080080: fi.institution = value; break;
				case 0x00100010: fi.patName = value; break;
				case 0x00100020: fi.patID = value; break;
				case 0x00100030: fi.patBirth = value; break;
				case 0x00100040: fi.patSex = value; break;
				case 0x00180050: fi.SliceThickness = value; break;
				case 0x00180060: fi.KVP = value; break;
				case 0x00181150: fi.ExposureTime = value; break;
				case 0x00181151: fi.XRayTubeCurrent = value; break;
				case 0x00181152: fi.XRayExposure = value; break;
				case 0x0018115E: fi.ImageDose = value; break;
				case 0x00200011: fi.SeriesNumber = value; break;
				case 0x00200013: fi.imageNr = toInt(value); break;
				case 0x00200037: fi.pOrientation = value; break;
				case 0x00204000: fi.ImageComment = value; break;
				case 0x00280002: samples = toInt(value); break;
				case 0x00280004: photometric = value; break;
				case 0x00280006: planar = toInt(value); break;
				case 0x00280010: fi.height = toInt(value); break;
				case 0x00280011: fi.width = toInt(value); break;
				// Pixel Spacing holds row spacing, then column spacing: "0.5\0.7" gives
				// pixelHeight 0.5 and pixelWidth 0.7. With no backslash, sep is -1 and both take
				// the single value.
				case 0x00280030:
					int sep = value.indexOf('\\');
					fi.pixelHeight = Double.parseDouble(sep < 0 ? value : value.substring(0, sep));
					fi.pixelWidth = Double.parseDouble(value.substring(sep + 1));
					fi.unit = "mm";
					break;
				case 0x00280100: bitsAllocated = toInt(value); break;
				case 0x00280101: fi.bitsStored = toInt(value); break;
				case 0x00280103: pixelRepresentation = toInt(value); break;
				case 0x00281050: fi.windowCenter = toInt(value); break;
				case 0x00281051: fi.windowWidth = toInt(value); break;
				case 0x00281052: fi.intercept = toInt(value); break;
				case 0x00281053: fi.slope = toDouble(value); break;
			}
		}
		// offset stays 0 unless top-level pixel data was found, since a found offset is at least
		// 132 + 8 = 140.
		if (fi.offset == 0)
			throw new IOException("No pixel data in " + fileName);

		// A file with no Transfer Syntax UID counts as uncompressed.
		fi.compression = syntax != null && !syntax.equals(IMPLICIT_VR) && !syntax.equals(EXPLICIT_VR);
		// Both the descriptor and the data must have been read for the Modality LUT to be used.
		fi.ModalityLut = fi.mDescriptor != null && fi.LutData != null;
		fi.whiteIsZero = photometric.equals("MONOCHROME1");
		// Three samples decide before bit depth: planar 1 gives 7 (R plane, then G, then B) and
		// planar 0 gives 6. Otherwise 8 bits give 0, and 16-bit data gives 1 when signed and 2
		// when unsigned.
		if (samples == 3) fi.fileType = planar == 1 ? 7 : 6;
		else if (bitsAllocated == 8) fi.fileType = 0;
		else fi.fileType = pixelRepresentation == 1 ? 1 : 2;
		return fi;
	}

	/**
	*	@return One line "gggg,eeee VR Description Value" per element, spaces inside a token written as '*'.
	*/
	public String getHeaderDaten() {
		return header.toString();
	}

	private void addLine(int tag, String vr, String value) {
		String entry = (String)dictionary.get(Integer.valueOf(tag));
		// The entry starts with the VR and a space, so substring(3) is the description.
		String description = entry == null ? "Unknown" : entry.substring(3);
		// OR with 0x10000 gives five hex digits and substring(1) drops the first, which keeps
		// leading zeros: group 0x0008 becomes "10008", then "0008".
		String hex = Integer.toHexString(0x10000 | tag >>> 16).substring(1) + ","
				+ Integer.toHexString(0x10000 | tag & 0xffff).substring(1);
		// An empty value becomes '-' and whitespace becomes '*', so every line splits into exactly
		// four whitespace-separated tokens.
		if (value.length() == 0) value = "-";
		header.append(hex.toUpperCase()).append(' ').append(vr).append(' ')
			.append(description.replace(' ', '*')).append(' ')
			.append(value.replaceAll("\\s", "*")).append('\n');
	}

	/* the value as text: numbers of the binary VRs, a byte count for other binary data */
	private String getValue(String vr, int pos, int len) throws IOException {
		StringBuffer sb = new StringBuffer();
		// size is the byte width of one value of a numeric VR, and 0 for all other VRs.
		int size = vr.equals("US") || vr.equals("SS") ? 2 : vr.equals("UL") || vr.equals("SL") || vr.equals("FL") ? 4 : vr.equals("FD") ? 8 : 0;
		if (size == 0) {
			// Long binary VRs return only their length; UT, UC and UR are long VRs that hold text.
			if (LONG_VRS.indexOf(vr) >= 0 && !vr.equals("UT") && !vr.equals("UC") && !vr.equals("UR"))
				return len + " bytes";
			return new String(data, pos, len, "ISO-8859-1").trim();
		}
		// Several values are joined by backslashes, and trailing bytes too few for a whole value
		// are dropped. A US value with bytes 00 02 gives 512.
		for (int i = pos; i + size <= pos + len; i += size) {
			if (i > pos) sb.append('\\');
			// SS is sign-extended through the short cast, UL widens to an unsigned long, and FD is
			// built from the low word, then the high word.
			if (vr.equals("US")) sb.append(getShort(i));
			else if (vr.equals("SS")) sb.append((short)getShort(i));
			else if (vr.equals("UL")) sb.append(getInt(i) & 0xffffffffL);
			else if (vr.equals("SL")) sb.append(getInt(i));
			else if (vr.equals("FL")) sb.append(Float.intBitsToFloat(getInt(i)));
			else sb.append(Double.longBitsToDouble(getInt(i) & 0xffffffffL | (long)getInt(i + 4) << 32));
		}
		return sb.toString();
	}

	private int[] getShorts(int pos, int len) {
		// An odd trailing byte is dropped.
		int[] values = new int[len / 2];
		for (int i = 0; i < values.length; i++)
			values[i] = getShort(pos + 2 * i);
		return values;
	}

	private int getShort(int pos) {
		// Little endian: bytes 0x10 0x01 give 0x0110 = 272.
		return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
	}

	private int getInt(int pos) {
		// The low 16 bits come first: bytes 01 00 02 00 give 0x00020001.
		return getShort(pos) | getShort(pos + 2) << 16;
	}

	/* the first value of a number string, 0 when there is none */
	private static int toInt(String value) {
		// Keeps the first value and truncates toward zero: "-1024" gives -1024, and "40.7\50"
		// gives 40.
		return (int)toDouble(value);
	}

	private static double toDouble(String value) {
		int sep = value.indexOf('\\');
		try {
			// A value that is not a number, such as an empty one, gives 0 instead of an exception.
			return Double.parseDouble(sep < 0 ? value : value.substring(0, sep));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
