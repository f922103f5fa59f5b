/*
 * Shows a centered cover image while the main viewer window is constructed, then hides itself.
 * main builds the splash and calls showSplash, which blocks in the MeDiViewer constructor. Any
 * exception from that constructor is shown in a dialog and ends the program.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashScreen extends JWindow
{
    ImageIcon icon;

    public static void main(String[] args)
    {
        SplashScreen intro = new SplashScreen();
        intro.showSplash();
    }

    public SplashScreen()
    {
		MediaTracker mt  = new MediaTracker(this);
		Toolkit d_Kit = Toolkit.getDefaultToolkit();
		Image i = d_Kit.createImage(MeDiViewer.class.getResource("images/cover.jpg"));
		mt.addImage(i,0);
		// The load is awaited, so pack sizes the window to the finished image.
		try{mt.waitForID(0);}catch(InterruptedException ie){i=null;}
        icon = new ImageIcon(i);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(icon, SwingConstants.CENTER),BorderLayout.CENTER);
        setBackground(Color.black);

        pack();
    }

    public void showSplash()
    {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers by subtracting half the icon size from half the screen; e.g. a 1920-wide screen
        // and a 600-wide icon give x 660.
        setLocation(dim.width / 2 - icon.getIconWidth() / 2,dim.height / 2 - icon.getIconHeight() / 2);
        setSize(icon.getIconWidth(), icon.getIconHeight());
        setVisible(true);
        try
        {
			new MeDiViewer("MeDi-Viewer v1.4 - Copyright 2007 - Sample Imaging Co.");
			
        }catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, e.toString(),"MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        setVisible(false);
        dispose();
    }
}
