/*
 * Opens a window with two HTML panes side by side, both loaded as resources next to the MeDiViewer
 * class. Location.html goes on the left, and About.html on the right with an always-visible
 * vertical scroll bar. A missing resource or an unreadable page is reported on standard error and
 * leaves that pane empty, so the window still opens.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class About extends JFrame
{
  private ImageIcon icon;

  public About() 
  {
    super();
	
    //Create the help panes.
    JPanel content = new JPanel();
    content.setLayout(new GridLayout(1, 2, 0, 0));
    content.add(createTextPane("Location.html", false));
    content.add(createTextPane("About.html", true));
    getContentPane().add(content);
	
	
	setIconImage(new ImageIcon(MeDiViewer.class.getResource("images/sst.gif")).getImage());
	setSize(530, 310);
	setBackground (Color.black);
	setTitle("About ...");
	// Closing disposes only this window, not the application.
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  }

    /** Returns a scroll pane showing the given HTML resource. */
  private JScrollPane createTextPane(String resource, boolean scrollable) 
  {
    JEditorPane textPane = new JEditorPane();
    textPane.setEditable(false);
    textPane.setBackground (Color.white);
	// The name resolves relative to MeDiViewer's package, so the HTML files must sit beside that
	// class.
	URL helpURL = MeDiViewer.class.getResource(resource);
	if (helpURL != null) {
		try {
		    textPane.setPage(helpURL);
		} catch (IOException e) {
                System.err.println(new StringBuffer("Attempted to read a bad URL: ").append(helpURL).toString() );
        
	}
	} else {
		System.err.println(new StringBuffer("Couldn't find file: ").append(resource).toString() );
	}
	JScrollPane editorScrollPane = new JScrollPane(textPane);
	if (scrollable) {
		editorScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
	}
        // Two 265-pixel panes in the 1-by-2 grid fill the 530-pixel frame width.
        editorScrollPane.setPreferredSize(new Dimension(265, 290));
        editorScrollPane.setMinimumSize(new Dimension(10, 10));
	return editorScrollPane;
    }

}// About
