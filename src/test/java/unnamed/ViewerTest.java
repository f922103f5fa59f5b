/*
 * Drives one shared MeDiViewer through its commands, buttons and synthetic mouse events, and
 * checks what it paints with the sample study. Every UI call goes through run, which waits for the
 * event thread. Before each test, reset brings the viewer back to study 0 with one viewport, 2x2
 * images and window mode. Tests that change settings the reset does not cover, such as loupe size,
 * measurement colour or cine speed, set them again at their end. Pixels are read from offscreen
 * paints through shown and grey, and from screen captures through onScreen.
 */
package unnamed;

import static org.junit.Assert.*;
import static sub.AL.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JEditorPane;
import javax.help.JHelp;
import sub.Measurement;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** What the viewer does with the sample study, driven as its buttons and the mouse drive it. */
public class ViewerTest {
	/**
	 * Built once for all tests here; GermanTest also assigns it.
	 */
	static MeDiViewer md;

	@BeforeClass
	public static void start() {
		md = new MeDiViewer("MeDi-Viewer v1.4");
	}

	/** the first series, one viewport, window/level mode */
	@Before
	public void reset() throws Exception {
		run(() -> {
			// Special display is a toggle, so the command is sent only while it is on.
			if (md.SpecialDisplay) md.doCommand(SPECIALDISPLAY);
			md.doCommand(STOP);
			md.doCommand(STUDY1X1);
			md.getActiveCanvas().studyId = -1;
			md.loadStudy(null, 0);
			md.doCommand(SERIE2X2);
			md.doCommand(WINDOW);
		});
	}

	/**
	 * invokeAndWait blocks until r has run on the event thread, so each step sees the result of
	 * the one before; an exception in r comes back wrapped in an InvocationTargetException.
	 */
	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void cmd(int... ids) throws Exception {
		// Each command gets its own event-thread call, in the given order.
		for (int id : ids) run(() -> md.doCommand(id));
	}

	static ViewerCanvas active() {
		return md.getActiveCanvas();
	}

	static ImagePanel panel(int i) {
		return active().getPanel(i);
	}

	/** what a component shows */
	static BufferedImage shown(Component c) throws Exception {
		// The component needs a nonzero size, as a BufferedImage cannot be empty.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		run(() -> {
			Graphics g = img.getGraphics();
			c.paint(g);
			g.dispose();
		});
		return img;
	}

	/** grey level shown at a point of the image of panel 0, (x, y) in image pixels */
	static int grey(int x, int y) throws Exception {
		return grey(0, x, y);
	}

	static int grey(int panel, int x, int y) throws Exception {
		ImagePanel p = panel(panel);
		shown(p);	// fits the image where it is not placed yet
		DisplayConfig dc = active().getDisplayConfig();
		// Half a pixel is added to hit the middle of image pixel x: position 10 and scale 2.0 put
		// pixel 64 at 10 + 129 = 139.
		int sx = dc.getImagePosition().x + (int)((x + 0.5) * dc.getScale());
		int sy = dc.getImagePosition().y + (int)((y + 0.5) * dc.getScale());
		return shown(p).getRGB(sx, sy) & 0xff;
	}

	static void mouse(Component c, int id, int x, int y) throws Exception {
		// Every event except a move carries the left-button mask, as a real press or drag would.
		// Dispatching on the event thread means the event has been handled when run returns.
		run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0);
		// A single drag event carries the whole distance from the press to the end point.
		mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	@Test
	public void windowLevelDragChangesTheShownGreyLevels() throws Exception {
		int tissue = grey(64, 48);
		int w = active().getDisplayConfig().getWindowWidth();
		drag(panel(0), 100, 100, 100, 140);	// down: lower centre, brighter
		assertEquals(w, active().getDisplayConfig().getWindowWidth());
		// A 40-pixel drag lowers the centre by 320, 8 per pixel, while the width stays the same.
		assertEquals(40 - 320, active().getDisplayConfig().getWindowCenter());
		assertTrue(grey(64, 48) > tissue);
	}

	/** the first component below c (c included) of a class whose text or tool tip is the given one */
	static Component find(Container c, Class type, String text) {
		// c itself is tested first; a null text matches any component of the type.
		if (type.isInstance(c) && (text == null || text.equals(text(c)))) return c;
		for (Component child : c.getComponents()) {
			// Children are searched depth first, in order; components that are not Containers are
			// skipped.
			if (child instanceof Container) {
				Component f = find((Container)child, type, text);
				if (f != null) return f;
			}
		}
		// A menu's items live in its popup menu, not among its children, so the popup is searched
		// after them.
		if (c instanceof javax.swing.JMenu) return find(((javax.swing.JMenu)c).getPopupMenu(), type, text);
		return null;
	}

	static String text(Component c) {
		if (c instanceof JLabel) return ((JLabel)c).getText();
		if (c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton)c;
			// Buttons with empty text, such as icon buttons, are matched by their tool tip
			// instead.
			return b.getText().length() > 0 ? b.getText() : b.getToolTipText();
		}
		return null;
	}

	/** the value beside a caption under "Series Information" */
	static String info(String caption) {
		Component label = find(md.getContentPane(), JLabel.class, caption);
		Container box = label.getParent();
		for (int i = 0; i < box.getComponentCount(); i++)
			if (box.getComponent(i) == label) return ((JLabel)box.getComponent(i + 1)).getText();
		return null;
	}

	static void click(Container in, String text) throws Exception {
		AbstractButton b = (AbstractButton)find(in, AbstractButton.class, text);
		run(() -> b.doClick());
	}

	/** waits for a visible window that holds a component of the given class */
	static Component waitFor(Class type) throws Exception {
		// Up to 100 polls 100 ms apart, about ten seconds; only windows on screen are searched.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				Component c = w.isShowing() ? find(w, type, null) : null;
				if (c != null) return c;
			}
			Thread.sleep(100);
		}
		fail("no window with a " + type.getSimpleName());
		return null;
	}

	/** true when the predicate holds within about four seconds */
	static boolean within(java.util.function.BooleanSupplier check) throws Exception {
		for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
			// The empty run lets the event thread handle what is queued before the next check.
			run(() -> {});
			Thread.sleep(20);
		}
		// Checked once more after the last wait, so a condition met at the very end still counts.
		return check.getAsBoolean();
	}

	@Test
	public void seriesOverviewLoadsTheClickedSeriesOnly() throws Exception {
		// x 130 lies 40 pixels into the second thumbnail, so study 1 is loaded.
		mouse(md.canvas, MouseEvent.MOUSE_PRESSED, 90 + 40, 40);
		assertEquals(1, active().getStudyID());
		assertEquals("MR Head", info("Study description:"));
		// x 90 is the left edge of the second thumbnail's frame.
		int frame = shown(md.canvas).getRGB(90, 40);
		assertEquals(0, frame & 0xffff00);	// the blue frame is on the second thumbnail
		assertTrue((frame & 0xff) > 200);
		// The first thumbnail's frame is redrawn as unselected; a raised 3D rectangle in lightGray
		// draws its left edge in the brighter shade.
		assertEquals(Color.lightGray.brighter().getRGB(), shown(md.canvas).getRGB(0, 40));

		mouse(md.canvas, MouseEvent.MOUSE_PRESSED, 85, 40);	// in the gap
		mouse(md.canvas, MouseEvent.MOUSE_PRESSED, 4 * 90 + 40, 40);	// beside the last one
		// Neither earlier press hits a thumbnail, so study 1 stays loaded.
		assertEquals(1, active().getStudyID());
	}

	@Test
	public void mainLayoutsShowTheSeriesAndAClickActivatesAViewport() throws Exception {
		cmd(STUDY2X1);
		assertEquals(2, md.mDisplay.getComponentCount());
		// Two viewports are stacked in two rows; STUDY1X2 puts them side by side in two columns.
		assertEquals(2, ((java.awt.GridLayout)md.mDisplay.getLayout()).getRows());
		cmd(STUDY1X2);
		assertEquals(2, ((java.awt.GridLayout)md.mDisplay.getLayout()).getColumns());
		cmd(STUDY2X2);
		assertEquals(4, md.mDisplay.getComponentCount());
		// In 2x2 the viewports hold studies 0 to 3, in order.
		ViewerCanvas second = (ViewerCanvas)md.mDisplay.getComponent(1);
		assertEquals(1, second.getStudyID());
		assertEquals(3, ((ViewerCanvas)md.mDisplay.getComponent(3)).getStudyID());

		// A press and release in the second viewport's image panel makes it active, gives it a
		// blue border and shows its study in the series information.
		mouse(second.getPanel(0), MouseEvent.MOUSE_PRESSED, 20, 20);
		mouse(second.getPanel(0), MouseEvent.MOUSE_RELEASED, 20, 20);
		assertSame(second, active());
		assertEquals(Color.blue, ((javax.swing.border.LineBorder)second.getBorder()).getLineColor());
		assertEquals("MR Head", info("Study description:"));
		assertEquals("1", info("X-Ray Number: "));
		cmd(STUDY1X1);
		assertEquals(1, md.mDisplay.getComponentCount());
	}

	@Test
	public void scoutFollowsTheImageAndAClickSwitchesTheScoutFolder() throws Exception {
		cmd(SPECIALDISPLAY);
		TopoCanvas tc = md.tc;
		// The scout canvas takes the first place in the display, ahead of the viewports.
		assertSame(tc, md.mDisplay.getComponent(0));
		assertEquals(((DicomImage)active().getImageStack().get(0)).getInstanceUID(), tc.ImageFile);
		run(() -> md.mDisplay.resizeComponents());	// a resize passes the scout by
		BufferedImage scout = shown(tc);
		// Mid grey near 150 at the scout's centre shows that the body is drawn.
		assertEquals(150, scout.getRGB(tc.getWidth() / 2, tc.getHeight() / 2) & 0xff, 10);
		cmd(NEXT_IMAGE);
		// The scout follows the image shown: after NEXT_IMAGE it names the second image's instance
		// UID.
		assertEquals(((DicomImage)active().getImageStack().get(1)).getInstanceUID(), tc.ImageFile);
		BufferedImage next = shown(tc);
		// A click on the scout switches to the other scout folder, so the point x below reads near
		// 0 before the click and near 150 after.
		mouse(tc, MouseEvent.MOUSE_CLICKED, 10, 10);
		BufferedImage other = shown(tc);
		int x = tc.getWidth() / 2 + Math.min(tc.getWidth(), tc.getHeight()) * 46 / 128;	// inside the wider body of scouts1 only
		assertEquals(0, next.getRGB(x, tc.getHeight() / 2) & 0xff, 10);
		assertEquals(150, other.getRGB(x, tc.getHeight() / 2) & 0xff, 10);

		run(() -> md.loadStudy(null, 1));	// no scout for MR
		BufferedImage none = shown(tc);
		// Every fourth row of the centre column is checked for the scout's grey.
		for (int y = 0; y < tc.getHeight(); y += 4)
			assertNotEquals(150, none.getRGB(tc.getWidth() / 2, y) & 0xff, 10);
		// SPECIALDISPLAY again leaves the special display, back to the single viewport.
		cmd(SPECIALDISPLAY);
		assertEquals(1, md.mDisplay.getComponentCount());
		assertSame(active(), md.mDisplay.getComponent(0));
	}

	@Test
	public void resizeAndDividerMovesRefitTheImages() throws Exception {
		DisplayConfig dc = active().getDisplayConfig();
		double scale = dc.getScale();
		Dimension size = md.getSize();
		run(() -> md.setSize(size.width - 300, size.height - 300));
		// within is used because the refit need not have happened when setSize returns.
		assertTrue(within(() -> dc.getScale() < scale));
		double small = dc.getScale();
		run(() -> md.setSize(size));
		assertTrue(within(() -> dc.getScale() > small));
		JSplitPane split = (JSplitPane)find(md.getContentPane(), JSplitPane.class, null);
		// The outer split pane's left part is itself a split pane; moving its divider to 400
		// leaves the images less room.
		split = (JSplitPane)split.getLeftComponent();
		JSplitPane top = split;
		run(() -> top.setDividerLocation(400));
		assertTrue(within(() -> dc.getScale() < scale));
		run(() -> top.setDividerLocation(125));
	}

	@Test
	public void imageLayouts() throws Exception {
		// Each pair is a layout command and the number of image panels it shows.
		int[][] layouts = {{SERIE1X1, 1}, {SERIE2X1, 2}, {SERIE1X2, 2}, {SERIE2X2, 4}, {SERIE3X3, 9}, {SERIE4X4, 16}};
		for (int[] l : layouts) {
			cmd(l[0]);
			assertEquals(l[1], active().getComponentCount());
		}
		cmd(SERIE1X1, LAST_IMAGE, PREV_IMAGE, PREV_IMAGE, SERIE2X2);	// from the third last image to 2x2: it stays in the grid, last
		assertEquals(4, active().getComponentCount());
		// With 16 images the third last is 13, so the 2x2 grid shows images 10 to 13, with it in
		// panel 3.
		assertEquals(13, panel(3).getImageIndex());
		run(() -> md.loadStudy(null, 2));	// one image only
		cmd(SERIE4X4);
		// A study of one image shows one panel, even in the 4x4 layout.
		assertEquals(1, active().getComponentCount());
	}

	@Test
	public void imageSelection() throws Exception {
		cmd(SERIE2X2);
		cmd(NEXT_IMAGE);
		assertEquals(1, panel(0).getImageIndex());
		cmd(PREV_IMAGE);
		assertEquals(0, panel(0).getImageIndex());
		cmd(FAST_FORWARD);
		// FAST_FORWARD moves by a page of four images in 2x2, so the panels show images 4 to 7.
		assertEquals(4, panel(0).getImageIndex());
		assertEquals(7, panel(3).getImageIndex());
		cmd(FAST_REWIND);
		assertEquals(0, panel(0).getImageIndex());
		cmd(LAST_IMAGE);
		// LAST_IMAGE fills the grid up to the last image, so the panels show images 12 to 15.
		assertEquals(15, panel(3).getImageIndex());
		cmd(FIRST_IMAGE);
		assertEquals(0, panel(0).getImageIndex());
		assertEquals(3, panel(3).getImageIndex());
	}

	/** what the screen shows of a component, once the event queue is idle */
	static BufferedImage onScreen(Component c) throws Exception {
		// Robot needs a real screen; waitForIdle lets queued paints finish before the capture.
		java.awt.Robot robot = new java.awt.Robot();
		robot.waitForIdle();
		return robot.createScreenCapture(new java.awt.Rectangle(c.getLocationOnScreen(), c.getSize()));
	}

	/** the bottom eighth of a panel's picture: the annotation with the image number and time */
	static int[] annotation(BufferedImage img) {
		// For a height of 400, rows 350 to 399 are read.
		int y = img.getHeight() * 7 / 8;
		return img.getRGB(0, y, img.getWidth(), img.getHeight() - y, null, 0, img.getWidth());
	}

	@Test
	public void stepInOneByOneShowsTheNextImageOnScreen() throws Exception {
		cmd(SERIE1X1);
		int[] first = annotation(onScreen(panel(0)));
		// The screen matches an offscreen paint, so it shows the current state.
		assertArrayEquals(annotation(shown(panel(0))), first);
		cmd(NEXT_IMAGE);
		int[] next = annotation(onScreen(panel(0)));
		assertArrayEquals(annotation(shown(panel(0))), next);
		// The annotation changes with the image, so an unrefreshed screen would fail here.
		assertFalse(java.util.Arrays.equals(first, next));
	}

	@Test
	public void panMagnifierAndZoomModes() throws Exception {
		DisplayConfig dc = active().getDisplayConfig();
		cmd(PAN);
		Point p = new Point(dc.getImagePosition());
		drag(panel(0), 100, 100, 130, 110);
		// Panning moves the image position by the drag distance: 30 right and 10 down.
		assertEquals(new Point(p.x + 30, p.y + 10), dc.getImagePosition());

		cmd(MAGNIFY);
		// The button texts begin with two spaces, since find compares whole texts.
		click(md.getContentPane(), "  3x");
		click(md.getContentPane(), "  large");
		assertEquals(3, dc.getMagnifyZoom());
		assertEquals(300, dc.getLoupeSize());
		BufferedImage before = shown(panel(0));
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, panel(0).getWidth() / 2, panel(0).getHeight() / 2);
		BufferedImage loupe = shown(panel(0));
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, panel(0).getWidth() / 2, panel(0).getHeight() / 2);
		// Once the press shows the loupe, a point 100 pixels to the right of the press looks
		// different.
		assertNotEquals(before.getRGB(panel(0).getWidth() / 2 + 100, panel(0).getHeight() / 2),
				loupe.getRGB(panel(0).getWidth() / 2 + 100, panel(0).getHeight() / 2));
		// 2x and small are set again, so 3x and large do not carry over to later tests on the
		// shared viewer.
		click(md.getContentPane(), "  2x");
		click(md.getContentPane(), "  small");

		cmd(SIZE);
		double scale = dc.getScale();
		drag(panel(0), 100, 100, 100, 150);
		// Dragging 50 pixels down adds 0.5 to the scale, 0.01 per pixel.
		assertEquals(scale + 0.5, dc.getScale(), 1e-9);

		cmd(FIT_IMAGE, ZOOM_RECT);
		scale = dc.getScale();
		drag(panel(0), 10, 10, 10 + panel(0).getWidth() / 2, 10 + panel(0).getHeight() / 2);
		// A rectangle half the panel wide and half as high doubles the fitted scale, and the mode
		// then returns to 0.
		assertEquals(2 * scale, dc.getScale(), 0.1);
		assertEquals(0, active().getMode());

		// The Pan item of the panel's popup menu sets mode 2.
		run(() -> ((JMenuItem)find(panel(0).popup, JMenuItem.class, "Pan")).doClick());
		assertEquals(2, active().getMode());
	}

	@Test
	public void zoomButtons() throws Exception {
		DisplayConfig dc = active().getDisplayConfig();
		double fit = dc.getScale();
		cmd(ZOOM_IN);
		// Each zoom step is 0.1; ZOOM_1 sets scale 1.0, and FIT_IMAGE brings back the fitted
		// scale.
		assertEquals(fit + 0.1, dc.getScale(), 1e-9);
		cmd(ZOOM_OUT, ZOOM_OUT);
		assertEquals(fit - 0.1, dc.getScale(), 1e-9);
		cmd(ZOOM_1);
		assertEquals(1.0, dc.getScale(), 1e-9);
		cmd(FIT_IMAGE);
		assertEquals(fit, dc.getScale(), 1e-9);
	}

	/** white pixels where the left side marker stands */
	static boolean leftMarker() throws Exception {
		BufferedImage img = shown(panel(0));
		// Scans x 3 to 19 over 16 rows around the middle height for a pixel brighter than 200.
		for (int x = 3; x < 20; x++)
			for (int y = img.getHeight() / 2 - 14; y < img.getHeight() / 2 + 2; y++)
				if ((img.getRGB(x, y) & 0xff) > 200) return true;
		return false;
	}

	@Test
	public void flipAndRotateTheSelectedImageOrAll() throws Exception {
		// The CT sample is 128 pixels square, so the mirror point of column 76 is 127 - 76 = 51.
		int lesion = grey(76, 84);
		assertTrue(lesion > grey(51, 84));
		cmd(FLIP_LR);	// mirror horizontal
		assertEquals(lesion, grey(51, 84), 2);
		assertTrue(grey(1, 51, 84) < lesion);	// the other images stay
		cmd(FLIP_LR, FLIP_UD);	// mirror vertical
		// After flipping back and flipping up-down, the lesion moves to row 127 - 84 = 43.
		assertEquals(lesion, grey(76, 43), 2);
		cmd(FLIP_UD);
		assertTrue(leftMarker());
		cmd(ROTATE_R);	// clockwise: (76, 84) to (43, 76)
		assertEquals(lesion, grey(43, 76), 2);
		assertFalse(leftMarker());	// the markers stand above and below
		// the magnifier and a measurement follow the turned image
		DisplayConfig dc = active().getDisplayConfig();
		// Screen point at the middle of pixel (43, 76) of the turned image.
		int x = dc.getImagePosition().x + (int)(43.5 * dc.getScale());
		int y = dc.getImagePosition().y + (int)(76.5 * dc.getScale());
		cmd(MAGNIFY);
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y);
		assertEquals(lesion, shown(panel(0)).getRGB(x, y) & 0xff, 2);
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, x, y);
		cmd(DRAW_LINE);
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y);
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, x, y);
		mouse(panel(0), MouseEvent.MOUSE_MOVED, x, y + 20);
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y + 20);
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, x, y + 20);
		Measurement.DistanceLine line = (Measurement.DistanceLine)active().getMeasurements().get(0);
		// The line is kept in the coordinates of the unturned image, so (43, 76) maps back to (76,
		// 84).
		assertEquals(76, line.getX1(), 1);
		assertEquals(84, line.getY1(), 1);
		cmd(CLEAR_LINE, WINDOW);
		cmd(ROTATE_L);
		assertEquals(lesion, grey(76, 84), 2);

		cmd(FLIP_ROTATE_ALL, FLIP_UD);	// all images
		// With FLIP_ROTATE_ALL on, the flip also acts on panel 1; the next line flips back and
		// sends FLIP_ROTATE_ALL again.
		assertEquals(lesion, grey(1, 76, 43), 2);
		cmd(FLIP_UD, FLIP_ROTATE_ALL);
	}

	@Test
	public void invertPresetsWindowAllAndReset() throws Exception {
		int tissue = grey(64, 48);
		cmd(INVERT_LUT);
		// Inverting maps grey g to 255 - g.
		assertEquals(255 - tissue, grey(64, 48), 3);
		cmd(INVERT_LUT);
		assertEquals(tissue, grey(64, 48));
		cmd(PRESET1);	// cerebrum 120/40
		assertEquals(120, active().getDisplayConfig().getWindowWidth());
		// Tissue at 40 HU is the preset's centre, so it shows mid grey 128, in panel 1 as well.
		assertEquals(128, grey(64, 48), 3);
		assertEquals(128, grey(1, 64, 48), 3);
		cmd(PRESET4);	// bone 2500/500
		// Width 2500 and centre 500 start the window at -750 HU, so 40 HU gives 256 * 790 / 2500 =
		// 81.
		assertEquals(81, grey(64, 48), 3);
		assertTrue(grey(64, 48) < tissue);
		cmd(RESET);
		assertEquals(tissue, grey(64, 48));

		cmd(WINDOW_ALL);	// window all: a drag on one image windows every image
		drag(panel(0), 100, 100, 100, 140);
		assertEquals(grey(64, 48), grey(1, 64, 48));
		assertNotEquals(tissue, grey(1, 64, 48));
		// RESET brings back the header window and the second WINDOW_ALL turns the mode off, so the
		// next drag leaves panel 1 at its first grey.
		cmd(RESET, WINDOW_ALL);
		drag(panel(0), 100, 100, 100, 140);
		assertEquals(tissue, grey(1, 64, 48));
	}

	@Test
	public void distanceMeasurementInMillimetres() throws Exception {
		DisplayConfig dc = active().getDisplayConfig();
		// Screen points of image pixels (20, 20) and (20, 60), in the same column.
		int x = dc.getImagePosition().x + (int)Math.ceil(20 * dc.getScale());
		int y0 = dc.getImagePosition().y + (int)Math.ceil(20 * dc.getScale());
		int y1 = dc.getImagePosition().y + (int)Math.ceil(60 * dc.getScale());
		cmd(DRAW_LINE);
		// The line tool takes a click at each end, with a move in between.
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y0);
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, x, y0);
		mouse(panel(0), MouseEvent.MOUSE_MOVED, x, y1);
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y1);
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, x, y1);
		Measurement m = active().getMeasurements();
		assertEquals(1, m.size());
		assertEquals("60.0", ((Measurement.DistanceLine)m.get(0)).getMeasureValue());	// 40 pixels of 1.5 mm
		// Index 0 ties the line to image 0; a line drawn at series level gets -1.
		assertEquals(0, ((Measurement.DistanceLine)m.get(0)).getIndex());

		// Sent with invokeLater because the chooser dialog would keep an invokeAndWait call from
		// returning while it is open; waitFor then finds it.
		javax.swing.SwingUtilities.invokeLater(() -> md.doCommand(COLOR));
		JColorChooser chooser = (JColorChooser)waitFor(JColorChooser.class);
		run(() -> chooser.setColor(Color.green));
		click(SwingUtilities.getWindowAncestor(chooser), "OK");
		// The sample label "ABC" takes the chosen colour once the dialog's OK has been handled.
		assertTrue(within(() -> Color.green.equals(find(md.getContentPane(), JLabel.class, "ABC").getForeground())));

		click(md.getContentPane(), "Series level");
		cmd(DRAW_LINE);
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y0);
		mouse(panel(0), MouseEvent.MOUSE_MOVED, x, y1);
		mouse(panel(0), MouseEvent.MOUSE_PRESSED, x, y1);
		mouse(panel(0), MouseEvent.MOUSE_RELEASED, x, y1);
		Measurement.DistanceLine line = (Measurement.DistanceLine)m.get(1);
		assertEquals(-1, line.getIndex());
		assertEquals(Color.green, line.getColor());
		click(md.getContentPane(), "Image level");
		// Image level and the colour red are set again on the shared viewer.
		run(() -> Measurement.setColor(Color.red));

		cmd(CLEAR_LINE);
		// CLEAR_LINE removes the lines of both levels.
		assertEquals(0, m.size());
	}

	@Test
	public void cinePlaysLoopsBackwardJojoAndStops() throws Exception {
		run(() -> md.ml.setSpeedSlider(10));
		assertEquals("10 frames/sec", ((JLabel)find(md.getContentPane(), JLabel.class, "10 frames/sec")).getText());
		cmd(PLAY_CW);
		// Playing switches the viewport to a single panel.
		assertEquals(1, active().getComponentCount());
		assertTrue(within(() -> panel(0).getImageIndex() == 15));
		assertTrue(within(() -> panel(0).getImageIndex() == 0));	// loops
		cmd(PLAY_ACW);
		assertTrue(within(() -> panel(0).getImageIndex() == 15));
		// Backward play passes from 15 to 14.
		assertTrue(within(() -> panel(0).getImageIndex() == 14));
		cmd(PLAY_JOJO);
		// Jojo turns at the last image, reaching 15 and then 14.
		assertTrue(within(() -> panel(0).getImageIndex() == 15));
		assertTrue(within(() -> panel(0).getImageIndex() == 14));
		cmd(STOP);
		assertFalse(md.ani.getStatus());
		int stopped = panel(0).getImageIndex();
		// 200 ms is two frames at 10 frames/sec, so a cine still running would have moved on.
		Thread.sleep(200);
		assertEquals(stopped, panel(0).getImageIndex());
		// Speed 1 again, so later tests do not inherit the faster cine.
		run(() -> md.ml.setSpeedSlider(1));
	}

	/** white pixels where the patient's name stands */
	static boolean patientName() throws Exception {
		BufferedImage img = shown(panel(0));
		// Scans the top-left corner, x 5 to 34 and y 3 to 15.
		for (int x = 5; x < 35; x++)
			for (int y = 3; y < 16; y++)
				if ((img.getRGB(x, y) & 0xff) > 200) return true;
		return false;
	}

	@Test
	public void annotationOnAndOff() throws Exception {
		assertTrue(patientName());
		cmd(ANNOTATION);
		assertFalse(patientName());
		cmd(ANNOTATION);
		assertTrue(patientName());
	}

	@Test
	public void headerInformationOfTheSelectedImage() throws Exception {
		// The press selects panel 1, which shows the second image, whose Image Number is 2.
		mouse(panel(1), MouseEvent.MOUSE_PRESSED, 20, 20);
		cmd(HEADER_INFO);
		// The columns are tag, VR, description and value, the four tokens of each header line.
		javax.swing.JTable table = (javax.swing.JTable)find(md.infoFrame, javax.swing.JTable.class, null);
		assertEquals("Description", table.getColumnName(2));
		String number = null;
		for (int r = 0; r < table.getRowCount(); r++)
			if (table.getValueAt(r, 0).equals("0020,0013")) number = table.getValueAt(r, 1) + " " + table.getValueAt(r, 2) + " " + table.getValueAt(r, 3);
		assertEquals("IS Image Number 2", number);
		assertTrue(md.infoFrame.isShowing());
		run(() -> md.infoFrame.dispose());
	}

	@Test
	public void helpWindowShowsTheHelpPage() throws Exception {
		click(md.getContentPane(), "show help");
		JHelp help = (JHelp)waitFor(JHelp.class);
		// The English pages open here; GermanTest checks the German ones.
		assertTrue(help.getModel().getCurrentURL().toString().endsWith("MDVhelp_en/intro.html"));
		run(() -> SwingUtilities.getWindowAncestor(help).dispose());
	}

	@Test
	public void aboutWindowShowsAboutAndLocation() throws Exception {
		cmd(ABOUT);
		assertTrue(md.abFrame.isShowing());
		JEditorPane about = (JEditorPane)find(md.abFrame.getContentPane(), JEditorPane.class, null);
		// The page can finish loading after the window shows, so its text is polled.
		assertTrue(within(() -> about.getPage() != null && about.getText().contains("Sample Imaging Co.")));
		run(() -> md.abFrame.setVisible(false));
	}

	/** here no printer is set up: the print dialogs say so */
	static void clickThroughNoPrinterMessage(Container in, String text) throws Exception {
		AbstractButton b = (AbstractButton)find(in, AbstractButton.class, text);
		// invokeLater, because the message dialog keeps the click from returning until it closes;
		// waitFor finds the message and its OK closes it.
		SwingUtilities.invokeLater(() -> b.doClick());
		javax.swing.JOptionPane message = (javax.swing.JOptionPane)waitFor(javax.swing.JOptionPane.class);
		click(message, "OK");
	}

	@Test
	public void printPreviewOfTheActiveViewport() throws Exception {
		cmd(PRINT);
		PrintPreview pp = active().printPreview;
		assertTrue(pp.isShowing());
		// The preview image is as wide as the active viewport.
		assertEquals(active().getWidth(), pp.pp.prev.getWidth(null));
		clickThroughNoPrinterMessage(pp, "Page Setup");
		assertTrue(pp.isShowing());
		clickThroughNoPrinterMessage(pp, "Print");
		// After Print and its message, the preview closes.
		assertTrue(within(() -> !pp.isShowing()));
		cmd(PRINT);
		assertTrue(pp.isShowing());
		// Cancel hides the preview at once.
		click(pp, "Cancel");
		assertFalse(pp.isShowing());
	}
}
