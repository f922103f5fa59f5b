package unnamed;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Stack;

import org.junit.Test;

/** Window/level and invert change the pixels that the processors show. */
public class ProcessorTest {

	static DicomImage open(String folder, String file) {
		Stack images = new Stack();
		assertTrue(OpenDicom.fromFile(images, new File(folder).getAbsolutePath(), file, 0));
		return (DicomImage)images.get(0);
	}

	/** grey level the image shows at (x, y) */
	static int shown(DicomImage di, int x, int y) {
		BufferedImage img = new BufferedImage(di.getImageWidth(), di.getImageHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.drawImage(di.getImage(), 0, 0, null);
		g.dispose();
		return img.getRGB(x, y) & 0xff;
	}

	@Test
	public void shortProcessorWindowsAndInverts() {
		DicomImage ct = open("CT", "CT01.dcm");
		// the window in pixel values: tissue (1064) in the middle of 400 values
		ct.setPVWC(400, 1064);
		assertEquals(128, shown(ct, 64, 48), 1);
		assertEquals(0, shown(ct, 40, 60));	// lung
		ct.setPVWC(400, 864);	// 200 lower: tissue at the top of the window
		assertEquals(255, shown(ct, 64, 48));
		ct.doInvert();
		ct.update();
		assertTrue(ct.isInverted());
		assertEquals(0, shown(ct, 64, 48));
		assertEquals(255, shown(ct, 40, 60));
		ct.doInvert();
		ct.update();
		assertEquals(255, shown(ct, 64, 48));
	}

	@Test
	public void byteProcessorWindowsAsColorProcessorAndInverts() {
		DicomImage us = open("US", "US01.dcm");
		assertTrue(us.is8Bit());
		int v = ((byte[])us.getPixels())[64 * 128 + 64] & 0xff;
		int w = ((byte[])us.getPixels())[10 * 128 + 64] & 0xff;
		assertEquals(v, shown(us, 64, 64));	// width 255, centre 0: as stored
		// width 200 and centre 50 stand for the values 50 to 200, in colour as in grey
		us.setPVWC(200, 50);
		assertEquals(Math.max(0, 256 * (v - 50) / 150), shown(us, 64, 64));
		assertEquals(Math.min(255, 256 * (w - 50) / 150), shown(us, 64, 10));
		DicomImage rgb = open("US", "US02.dcm");
		rgb.setPVWC(200, 50);
		assertEquals(Math.min(255, 256 * (w - 50) / 150), shown(rgb, 64, 10));
		us.setPVWC(100, -40);	// the centre stays at 0 or above: values 0 to 100
		assertEquals(Math.min(255, 256 * w / 100), shown(us, 64, 10));
		us.doInvert();
		us.update();
		assertEquals(255 - Math.min(255, 256 * w / 100), shown(us, 64, 10));
	}

	@Test
	public void windowOfAFractionalSlopeInPixelValues() throws Exception {
		// CT01 with the rescale slope 0.5: the window 400 / 40 HU is 800 / (40 + 1024) / 0.5 in pixel values
		DicomImage ct = new DicomImage(DicomDecoderXTest.decodeChanged("CT/CT01.dcm", "S\u0010DS\u0002\u00001 ", "S\u0010DS\u0004\u00000.5 ", Integer.MAX_VALUE), 0);
		assertEquals(0.5, ct.getSlope(), 0);
		DisplayConfig dc = new DisplayConfig();
		dc.setWidthAndCenter(ct.getWindowWidth(), ct.getWindowCenter());
		dc.centerHU2PV(ct.getSlope(), ct.getIntercept());
		dc.widthHU2PV(ct.getSlope());
		assertEquals(2128, dc.getPVC());
		assertEquals(800, dc.getPVW());
		ct.getImage();	// the processor starts with the header's window
		assertEquals(2128 - 400 + 32768, ct.getMin(), 0);
	}

	@Test
	public void modalityLutImageWithoutWindowIsCentredOnItsHighestValue() {
		DicomImage cr = open("CR", "CR01.dcm");
		int max = 0;
		for (short p : (short[])cr.getPixels()) max = Math.max(max, p & 0xffff);
		assertEquals(2 * max, cr.getWindowWidth(), 2);
		assertEquals(max, cr.getWindowCenter(), 1);
	}
}
