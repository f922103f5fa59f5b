/*
 * Paints the scout image named by setImageFile, scaled to fit and centered, and cycles through
 * scout directories on each click. DrawImage loads the image from disk on every paint via
 * getImage, sets scl and the position through fitImage and centerImage, and draws with bilinear
 * interpolation. Clicks advance CurrentDir and rebuild ScoutDir, which the next repaint uses.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
 Displays the scout image belonging to the current image file;
 a click switches to the next scout directory.
 */
public class TopoCanvas extends JPanel
{
	HashMap RenderMap = new HashMap();
	String ImageFile="";

	Image TopoImage = null,top;
	Font f = new Font("Arial", Font.PLAIN, 16);
	FontMetrics fm = getFontMetrics(f);

	int iDirs,CurrentDir,xpos,ypos;

	double scl;

	/**
	 * ScoutDir is /scouts/ for directory 0 and /scoutsN/ for N from 1 to iDirs-1.
	 */
	private String path,ScoutDir;

	public TopoCanvas(int ScoutDirCount)
	{
		this.setDoubleBuffered(true);
		this.setBackground(Color.black);
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);

		this.iDirs=ScoutDirCount;//Anzahl der ScoutViews bzw. Verzeichnisse

		CurrentDir=0;//Standarddirectory

		path = (System.getProperty("user.dir")).replace('\\','/');
		ScoutDir="/scouts/";
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		DrawImage(g);
	}

	public void DrawImage(Graphics g)
	{
		Graphics2D g2d=getGraphics2D(g,1);
		top=this.getImage();

		if(top==null)
		{
			String s="No image available";
			int x=(this.getWidth()/2)-(fm.stringWidth(s)/2);
			int y=this.getHeight()/2;
			g.setFont(f);
			g.setColor(Color.white);
			g.drawString(s,x,y);
		}
		else
		{
			fitImage();
			g2d.drawImage(top, xpos, ypos,(int)(top.getWidth(this)*scl),(int)(top.getHeight(this)*scl), this);
		}
	}

	public void fitImage()
	{
		// Scales the longer image side to the panel's shorter side; e.g. a 600x400 panel and a
		// 512x256 image give scl 400/512, about 0.78.
		if(this.getWidth()>this.getHeight()) //quer
		scl=(double)this.getHeight()/(Math.max(top.getWidth(this),top.getHeight(this)));
		else //hoch
		scl=(double)this.getWidth()/(Math.max(top.getWidth(this),top.getHeight(this)));
		
		centerImage();
	}

	public void centerImage()
	{
		// With scl 0.78125 the 512x256 image becomes 400x200 and sits at x 100, y 100 in the
		// 600x400 panel.
		xpos=(int)(this.getWidth()/2-((top.getWidth(this)*scl)/2));
		ypos=(int)(this.getHeight()/2-((top.getHeight(this)*scl)/2));
	}

	private Image getImage()
	{
		// An empty name means no image, which DrawImage reports as a centered message.
		if(ImageFile.length()==0) //Image null
		return null;

        MediaTracker mt  = new MediaTracker(this);

		// The path joins the working directory, the current scout directory, and the name plus
		// .jpg.
		String Fi=path+ScoutDir+ImageFile+".jpg";

		File f = new File(Fi);

		if(!f.exists())
		{
			return null;
		}
		f=null;

		TopoImage = Toolkit.getDefaultToolkit().createImage(Fi);
		mt.addImage(TopoImage,1);
		try
		{
            // Blocks the paint until the file is loaded, so fitImage can read the image's real
            // size.
            mt.waitForID(1);
		}catch(InterruptedException ie)
		{
            JOptionPane.showMessageDialog(null, ie.toString(),"MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
		}

		return TopoImage;
	}
	/**
	 * @param name
	 */
	public void setImageFile(String name)
	{
		ImageFile=name;
		repaint();
	}

	private Graphics2D getGraphics2D(Graphics g,int InterpolationType)
	{
		Graphics2D g2 = (Graphics2D) g;

		if(InterpolationType==1)//bilinear interpolation
		RenderMap.put(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		else if(InterpolationType==2)//bicubic interpolation
		RenderMap.put(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		else //nearest neighbor interpolation
		RenderMap.put(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

		g2.setRenderingHints(RenderMap);

		return g2;
	}

	public void processMouseEvent(MouseEvent e)
	{
		// Clicks are ignored when there is only one directory; otherwise the index wraps from
		// iDirs-1 back to 0.
		if(e.getID() == MouseEvent.MOUSE_CLICKED && iDirs>1)
		{
			if(CurrentDir<(iDirs-1))
			{
				CurrentDir++;
				ScoutDir="/scouts"+CurrentDir+"/";
			}
			else if(CurrentDir==(iDirs-1))
			{
				CurrentDir=0;
				ScoutDir="/scouts/";
			}
			//else hier hin kommen wir eh nicht
            this.repaint();
		}
	}
}
