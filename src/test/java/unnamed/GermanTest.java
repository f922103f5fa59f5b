/*
 * Switches the shared viewer to German, then checks the preset button names, the bone preset's
 * width and the help page.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.help.JHelp;
import javax.swing.SwingUtilities;

import org.junit.Test;

import sub.MainLayout;

/** LANGUAGE=german in properties.dat: German preset names and the German help. */
public class GermanTest {

	@Test
	public void germanPresetsAndHelp() throws Exception {
		// Stored in ViewerTest.md so that the ViewerTest helpers act on this viewer.
		MeDiViewer md = ViewerTest.md = new MeDiViewer("MeDi-Viewer v1.4");
		// The layout is rebuilt on the event thread after the property changes, so the new buttons
		// carry German names.
		ViewerTest.run(() -> {
			md.pt.setProperty("LANGUAGE", "german");
			md.getContentPane().removeAll();
			md.ml = new MainLayout(md);
			md.validate();
		});
		String[] names = {"Hirn", "Weichteile", "Lunge", "Knochen"};
		for (String name : names)
			assertNotNull(name, ViewerTest.find(md.getContentPane(), javax.swing.JButton.class, name));
		ViewerTest.click(md.getContentPane(), "Knochen");
		assertEquals(2500, md.getActiveCanvas().getDisplayConfig().getWindowWidth());

		ViewerTest.click(md.getContentPane(), "show help");
		JHelp help = (JHelp)ViewerTest.waitFor(JHelp.class);
		// The German help page opens, where ViewerTest expects the English one.
		assertTrue(help.getModel().getCurrentURL().toString().endsWith("MDVhelp_de/intro.html"));
		ViewerTest.run(() -> SwingUtilities.getWindowAncestor(help).dispose());
	}
}
