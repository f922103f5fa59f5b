/*
 * Draws one thumbnail per series in a wrapping grid and opens the clicked series. initIcons loads
 * each series' icon.jpg at construction, and paintComponent draws every stamp and then the blue
 * frame of the selection in lastSel. A mouse press asks FindWhereInComp for the clicked cell,
 * draws the frame, and open passes that index to loadStudy.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import sub.FindWhereInComp;

public class SeriesCanvas extends JComponent 
{

	protected MeDiViewer md;

	/**
	 * -1 means nothing is selected; otherwise it is an index into icons.
	 */
	private int lastSel = -1;
	
	int stampW = 80;
	int stampH = stampW;
	int hgap= 10;
	int vgap= 10; 
	
	FindWhereInComp fwic;

	final Font f = new Font("Arial", Font.BOLD, 10);

	FontMetrics fm;

	private Image icons[];

	public SeriesCanvas(MeDiViewer viewer) 
	{
		super();
		fm= this.getFontMetrics(f);
		this.md = viewer;
		this.setBackground(Color.black);

		this.setDoubleBuffered(true);
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);

		this.setPreferredSize(new Dimension(300, 500));

		lastSel = -1; // kein Objekt auswählen

		this.initIcons();
	}
	private void initIcons() 
	{
		// There is one icon per series. Each icon path is the working directory plus the
		// SERIEn_FOLDER property, with n starting at 1.
		icons = new Image[md.SeriesTotal];

		String path = (System.getProperty("user.dir")).replace('\\','/');

		MediaTracker mt = new MediaTracker(this);

		for (int i = 0; i < icons.length; i++) 
		{
			icons[i] = Toolkit.getDefaultToolkit().createImage(path + "/" + md.getProperty("SERIE"+(i+1)+"_FOLDER") + "/icon.jpg");
			mt.addImage(icons[i], i);
			try
			{
				// Each image is awaited in turn, so construction blocks until every icon has
				// loaded or failed.
				mt.waitForID(i);
			}
			catch (InterruptedException ie)
			{
				JOptionPane.showMessageDialog(null, ie.toString(),"MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
	}
	public void update(Graphics g) 
	{
		this.paintComponent(g);
	}
	public void paintComponent(Graphics g) 
	{
		for (int i = 0; i < icons.length; i++) 
		{
			this.paintStamp(g, i, icons[i]);
		}
		this.paintSelected(g);
	}
	public void paintSelected(Graphics g) 
	{
		int xRect;
		int yRect;
		int mod;
		
		// Cells per row is the width over stampW, though each cell advances stampW+hgap, and a
		// width under 80 falls back to 400 per row. Example: width 300 gives 3 per row, so
		// selection 4 is framed at x 90, y 90.
		mod= this.getSize().width / stampW; // Anzahl der Objekte pro Reihe
		if (mod==0)
			mod=400;
		
		xRect= (lastSel % mod ) * (stampW+hgap);
		yRect= lastSel/mod;
		yRect= yRect * (stampH+vgap); 
		
		g.setColor(Color.blue);
		g.draw3DRect(xRect, yRect, stampW, stampH, true);
	}
	public void paintStamp(Graphics g, int number, Image img) 
	{
		g.setFont(f);
		g.setColor(Color.white);
		
		int numRow, xPos, yPos;
		
		numRow= this.getSize().width/stampW; // mögliche Anzahl der Objekte pro Reihe
		if (numRow==0)
			numRow=400;
				
		xPos = (number % numRow ) * (stampW+hgap);
		yPos= number/numRow;
		yPos= yPos * (stampH+vgap);
		
		// Grows the component when a stamp's bottom passes the current height, leaving 10 pixels
		// below.
		if (yPos + stampH > getSize().height)
			this.setSize(getSize().width, yPos + stampH + 10);
		g.drawImage(img, xPos, yPos, stampW, stampH, this);
		g.setColor(Color.lightGray);
		g.draw3DRect(xPos, yPos, stampW, stampH, true);
	}
	public void open() 
	{
		if (lastSel == -1)
			return;

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		md.loadStudy(null,lastSel);
	}
	public void processMouseEvent(MouseEvent e) 
	{
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			// Created lazily on the first press, with the component and the stamp size.
			if (fwic == null) fwic= new FindWhereInComp(this,stampW, stampH);
			if ( lastSel != -1)
			{
				if (fwic == null) return;
				fwic.clearRect(lastSel);	
				lastSel= -1;
			}
			lastSel= fwic.findWhere(e.getX(), e.getY(), icons.length); // ermittelt Kasten, in dem auf Image geclickt wurde

			// Draws the frame at once through getGraphics instead of waiting for a repaint.
			Graphics g = this.getGraphics();
			this.paintSelected(g);
			g.dispose();			
			
			this.open();
		} else if (e.getID() == MouseEvent.MOUSE_EXITED)
		{
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else
			super.processMouseEvent(e);
	}
	/**
	 * Selects an index from outside, clearing any previous frame first, without opening it.
	 */
	public void markObject(int objIndex) 
	{
		if (lastSel != -1 && fwic != null)
				fwic.clearRect(lastSel);
		
		if (fwic == null) fwic= new FindWhereInComp(this,stampW, stampH);
		
		lastSel = objIndex;
		Graphics g = this.getGraphics();
		paintSelected(g);
		g.dispose();
	}
}
