package unnamed;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import sub.AL;

/** The program's starts, and its exit. */
public class StartTest {

	/** exit code of a main class run as a program in the study folder */
	static int exitCode(Class main, String... args) throws Exception {
		// Four fixed arguments come first: the java launcher, "-cp", the class path and the main
		// class.
		String[] cmd = new String[4 + args.length];
		// Runs the same JRE and class path as the tests, so the child process runs the classes
		// under test from the same working directory.
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = main.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// The child's output goes to the test's output. If the child has not ended within 60
		// seconds, the assertion fails.
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		assertTrue("ended", p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	public void splashThenTheViewerOnTheStudy() throws Exception {
		assertEquals(400, new SplashScreen().icon.getIconWidth());	// images/cover.jpg
		SplashScreen.main(new String[0]);
		MeDiViewer md = null;
		// Finds the viewer frame that the splash screen opened. If there are several, the last one
		// wins.
		for (Frame f : Frame.getFrames())
			if (f instanceof MeDiViewer) md = (MeDiViewer)f;
		assertTrue(md.isShowing());
		assertEquals("MeDi-Viewer v1.4 - Copyright 2007 - Sample Imaging Co.", md.getTitle());
		assertEquals(0, md.getActiveCanvas().getStudyID());
		assertSame(md.getActiveCanvas(), md.mDisplay.getComponent(0));
		assertEquals("CT Head", ViewerTest.text(ViewerTest.find(md.getContentPane(), javax.swing.JLabel.class, "CT Head")));
		assertTrue((ViewerTest.shown(md.canvas).getRGB(40, 20) & 0xff) > 50);	// the CT thumbnail
		md.dispose();
	}

	@Test
	public void preInitAndVersionCheck() throws Exception {
		assertEquals(0, exitCode(PreInit.class));
		assertEquals(0, exitCode(VersionCheck.class));	// Java 17 is suitable
	}

	/** starts the viewer and sends it one command as its buttons do */
	public static void main(String[] args) {
		MeDiViewer md = new MeDiViewer("MeDi-Viewer v1.4");
		// args[0] becomes the action command, handled as a button press would be.
		new AL(md).actionPerformed(new ActionEvent(md, ActionEvent.ACTION_PERFORMED, args[0]));
	}

	@Test
	public void exitCommandEndsTheProgram() throws Exception {
		// Command 99 must end the child process with exit code 0.
		assertEquals(0, exitCode(StartTest.class, "99"));
	}
}
