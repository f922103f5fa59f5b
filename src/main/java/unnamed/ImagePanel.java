/*
 * Shows one image from a DicomImage in a Swing panel, with pan, zoom, rotation, flip,
 * window/level, a magnifier, zoom-to-region and line measurement. Mouse events go through
 * processMouseEvent and processMouseMotionEvent, which branch on the owner's mode number. They
 * update the shared DisplayConfig (scale, image position, window width and center) or this panel's
 * press, ROI and click fields, then request a repaint. Painting runs paintComponent, then
 * DrawImage, then paintImage; the image is drawn under a rotate/translate/scale transform and the
 * overlays in screen space. setDicomImage must have set iw and ih before any geometry is computed.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import sub.Measurement;

public class ImagePanel extends JPanel implements ActionListener
{
  /**
   * Loupe circle, rebuilt on each magnifier paint around the press point.
   */
  Shape ch;
  boolean center=true;
  boolean doUpdate=false;
  boolean isActive=false;
  boolean CineBuffer = false;
  boolean magnifier = false;
  /**
   * Measurements whose index equals this value, or is -1, are drawn on this panel.
   */
  int aIndex;
  /**
   * Pointer position in screen pixels while a line is being measured; on the second release it is
   * turned into image pixels in place.
   */
  int curX,curY;
  /**
   * Previous drag point, used to turn window-level, pan and zoom drags into per-event deltas; in
   * line measurement it holds the line's start.
   */
  int preX, preY;
  /**
   * iw and ih are the image's pixel size, copied in setDicomImage and used by every scale and
   * centering step.
   */
  int iw, ih, pvW, pvC;
  /**
   * Point of the last left press; in magnifier mode drags move it, so it is also the loupe centre.
   */
  int xpressed, ypressed;
  /**
   * Presses counted in line-measurement mode: at 1 a rubber-band line follows the pointer, and at
   * 2 the measurement is stored and the count reset.
   */
  int clicks;
  DisplayConfig dc;
  DicomImage di;
  JMenuItem menuItem;
  ViewerCanvas owner;
  JPopupMenu popup;
  /**
   * Reused hint map; only its interpolation entry is ever set.
   */
  HashMap RenderMap;
  /**
   * Zoom-to-region rectangle in screen pixels; null when no region is being dragged.
   */
  Rectangle ROI;
  DecimalFormat format;

  public ImagePanel(ViewerCanvas vc, DicomImage ndi, DisplayConfig dc, int index){
	  aIndex  = index;
	  RenderMap = new HashMap();
	  // setDicomImage runs before owner and dc are assigned; it reads only the new image and its
	  // size.
	  setDicomImage(ndi, aIndex);
	  owner = vc;
	  this.dc = dc;
	  clicks = 0;
	  // Enabling these masks makes Swing deliver mouse and motion events to the overridden process
	  // methods.
	  this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	  initPopupMenu();
	  this.setBackground(Color.black);
	  this.setDoubleBuffered(true);
	  format = new DecimalFormat("0.0");
  }

  public void actionPerformed(ActionEvent e)
  {
    JMenuItem source = (JMenuItem)(e.getSource());
    String mText = source.getText();
    // Each menu item sets the owner mode with the same number as in the mode list above
    // processMouseEvent.
    if (mText == "Window level") owner.setMode(1);
    else if (mText == "Pan")owner.setMode(2);
    else if (mText == "Magnifying glass")owner.setMode(3);
    else if (mText == "Zoom")owner.setMode(4);
  }

  /**
   * Keeps the image centre fixed while zooming by shifting the position by the change in half the
   * scaled size; e.g. iw 512 at scale 1.0 gives 256, after adding 0.5 it is 384, so x moves by
   * -128.
   */
  public void addScale(double value)
  {
	int xfak = (int)(iw*dc.getScale())/2;
	int yfak = (int)(ih*dc.getScale())/2;
  	dc.addScale(value);
  	xfak -= (int)(iw*dc.getScale())/2;
    yfak -= (int)(ih*dc.getScale())/2;
    dc.setImagePosition(dc.getImagePosition().x + xfak,dc.getImagePosition().y+yfak);
  	owner.repaint();
  }

  /**
   * Draws the text twice, first in black offset one pixel down-right and then in white on top,
   * giving a shadow readable on any grey.
   */
  private void draw2Attribute(Graphics g, String info, String sep, String info1, int xstart, int ystart)
  {
	  g.setColor(Color.black);
	  for (int i=1; i>=0; i--)
      {
        g.drawString(info + sep + info1, xstart+i, ystart+i);
        g.setColor(Color.white);
      }
  }

  /**
   * Null text is skipped; otherwise it gets the same shadowed drawing as draw2Attribute.
   */
  private void drawText(Graphics g, String Text, int xstart, int ystart)
  {
      if (Text != null)
      {
        g.setColor(Color.black);
        for (int i=1; i>=0; i--)
        {
          g.drawString(Text, xstart+i, ystart+i);
          g.setColor(Color.white);
        }
      }
  }

  public void fitImage(){
	  dc.fitImage(iw,ih,getWidth(),getHeight());
  }

  public void setCine(boolean state)
  {
    CineBuffer = state;
  }

  public DicomImage getDicomImage()
  {
    return di;
  }

  /**
   * Type 1 selects bilinear, 2 bicubic and any other value nearest neighbour; setRenderingHints
   * replaces the graphics' hints with the map's contents.
   */
  private Graphics2D getGraphics2D(Graphics g, int InterpolationType)
  {
      Graphics2D g2 = (Graphics2D) g;

      // very large images fall back to nearest neighbour
      if (iw > 1500 && ih > 1500) InterpolationType = 3;

      if (InterpolationType == 1)
        RenderMap.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      else if (InterpolationType == 2)
        RenderMap.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      else
        RenderMap.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      g2.setRenderingHints(RenderMap);
      return g2;
  }

  public int getHeight(){
	return getSize().height;
  }

  public int getImageIndex(){
	return aIndex;
  }

  /**
   * Calls paintComponent directly, without AWT's default clearing step.
   */
  public void update(Graphics g)
  {
	  paintComponent(g);
  }

  public int getWidth(){
    return getSize().width;
  }

  public void imagePixelUpdate()
  {
    di.update();
  }

  /**
   * All four items share this panel as listener; the PopupListener opens the menu at the pointer.
   */
  public void initPopupMenu(){
    popup =  new JPopupMenu();
    menuItem = new JMenuItem("Window level");
    menuItem.addActionListener(this);
    popup.add(menuItem);
    menuItem = new JMenuItem("Pan");
    menuItem.addActionListener(this);
    popup.add(menuItem);
    menuItem = new JMenuItem("Magnifying glass");
    menuItem.addActionListener(this);
    popup.add(menuItem);
    menuItem = new JMenuItem("Zoom");
    menuItem.addActionListener(this);
    popup.add(menuItem);
    MouseListener popupListener = new PopupListener(popup);
    addMouseListener(popupListener);
  }

  /**
   * Fills the four corners: patient details top left, image details from 75 pixels above the
   * bottom on the left, right-aligned study details top right, and image number and time bottom
   * right.
   */
  private void paintAnnotation(Graphics g)
  {
    String imgnr = "Image #"+di.getXRayNumber();
    g.setFont(new Font("Arial", Font.PLAIN, 14));
    FontMetrics fm = this.getFontMetrics(g.getFont());

    g.setColor(Color.black);

    int xstart,ystart;
    int xMark, yMark;
    int yspace = 15;

    xstart = ystart = 0;

    xstart = xstart + 5;
    ystart += 15;
    drawText(g, di.getPatName(),xstart,ystart);
    ystart += yspace;
    drawText(g, dc.getPatientBirthDate(),xstart,ystart);
    ystart += yspace;
    drawText(g, di.getPatSex(),xstart,ystart);

    // This block grows downward, so the optional "!compressed" line pushes the lines after it down
    // by one step.
    ystart = getHeight() - 75;

    if (di.isCompressed())
    {
        drawText(g, "!compressed",xstart,ystart);
        ystart += yspace;
    }

    draw2Attribute(g, ""+di.getImageWidth()," x ", ""+di.getImageHeight(),xstart,ystart);
    ystart += yspace;
    drawText(g, "W: "+dc.getWindowWidth()+" / L: "+dc.getWindowCenter(),xstart,ystart);
    ystart += yspace;
    drawText(g, "KVP: "+di.getKVP()+" / MAS: "+di.getMAS(),xstart,ystart);
    ystart += yspace;
    drawText(g, "DSI: "+di.getImageDose(),xstart,ystart);
    ystart += yspace;
    drawText(g,"XRay Exposure: "+di.getXRayExposure(),xstart,ystart);

    xstart = getWidth() - 5;
    ystart = 15;
    drawText(g, di.getInstitution(), xstart - fm.stringWidth(di.getInstitution()), ystart);
    ystart += yspace;
    drawText(g, dc.getStudyDate(), xstart - fm.stringWidth(dc.getStudyDate()), ystart);
    ystart += yspace;
    drawText(g, "Series # "+di.getSeriesNumber(), xstart - fm.stringWidth("Series # "+di.getSeriesNumber()), ystart);
    ystart += yspace;
    drawText(g, di.getModality(), xstart - fm.stringWidth(di.getModality()), ystart);
    ystart += yspace;
    drawText(g, dc.getScalePercent(), xstart - fm.stringWidth(dc.getScalePercent()), ystart);

    ystart = getHeight() - 75;
    drawText(g, imgnr, xstart - fm.stringWidth(imgnr), ystart);
    ystart += yspace;
    drawText(g, "Image Time: "+di.getImageTime(), xstart - fm.stringWidth("Image Time: "+di.getImageTime()), ystart);
    // Only CT and MR images also get slice thickness and left/right orientation markers.
    if (di.getModality().equalsIgnoreCase("CT") || di.getModality().equalsIgnoreCase("MR"))
    {
    	ystart += yspace;
    	drawText(g, "Slice Th: "+di.getSliceThickness(), xstart - fm.stringWidth("Slice Th: "+di.getSliceThickness()), ystart);
    	String lMark, rMark;
    	// the markers follow the orientation the image is drawn in
    	int fs = owner.isFlipRotateAll() ? dc.getFlipState() : di.getFlipState();
    	double angle = owner.isFlipRotateAll() ? dc.getAngle() : di.getImageAngle();
        // Markers are swapped when exactly one of two things holds: a horizontal mirror (flip
        // state 2 or 3) or a rotation of 180 or 270; e.g. flip 2 at angle 0 swaps, flip 2 at 180
        // does not.
        if(fs >= 2 && angle != 180 && angle != 270)
        {
           rMark = di.getLeftMarker();
           lMark = di.getRightMarker();
        }
        else
        if(fs < 2 && (angle == 180 || angle == 270))
        {
           rMark = di.getLeftMarker();
           lMark = di.getRightMarker();
        }
        else
        {
           lMark = di.getLeftMarker();
           rMark = di.getRightMarker();
        }

        // At 90 or 270 degrees the markers go top-centre and bottom-centre, otherwise left-middle
        // and right-middle.
        if (angle == 90 || angle == 270)
        {
           xstart = getWidth()/2;
           ystart = 15;
           xMark = xstart;
           yMark = getHeight() - 5;
        }
        else
        {
           xstart = 5;
           ystart = getHeight()/2;
           xMark = getWidth() - 5;
           yMark = ystart;
        }
    	    drawText(g,lMark,xstart,ystart);
        xstart = xMark;
        ystart = yMark;
        drawText(g,rMark, xstart - fm.stringWidth(rMark), ystart);
    }
    // Uses the x and y left by the branch above: below the image time, or below the right-hand
    // marker for CT and MR.
    ystart += yspace;
    drawText(g,di.getImageComment(), xstart - fm.stringWidth(di.getImageComment()), ystart);
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    DrawImage(g);
  }

  /**
   * Draws the image under the display transform first, then restores the screen transform for
   * overlays, so overlays keep their pixel positions whatever the zoom.
   */
  public void DrawImage(Graphics g)
  {
	  double angle = 0;
	  Graphics2D g2d;
	  AffineTransform at;
	  if (di != null)
      {
		// Fitting happens once per centre request; clearing the flag keeps later pans and zooms
		// from being overwritten.
		if (dc.isCenter()){
    		  fitImage();
    		  dc.setCenter(false);
    	}
		// Inverts only when the wanted display and the image's current state differ, then rebuilds
		// its pixels.
		if ((dc.invertedDisplay() && !di.isInverted()) || (!dc.invertedDisplay() && di.isInverted()))
        {
				di.doInvert();
				di.update();
		}
        g2d = getGraphics2D(g, 1);
        at = g2d.getTransform();
        g2d.setColor(Color.black);
        g2d.fillRect(0,0,getWidth(),getHeight());
        if (owner.isFlipRotateAll()) angle = dc.getAngle();
        else angle = di.getImageAngle();
        // Rotates around the centre of the scaled image on screen, then translates and scales so
        // paintImage and the measurement lines can use image pixel coordinates.
        g2d.rotate(Math.toRadians(angle),dc.getImagePosition().x+(iw*dc.getScale())/2,dc.getImagePosition().y+(ih*dc.getScale())/2);
        g2d.translate(dc.getImagePosition().x,dc.getImagePosition().y);
        g2d.scale(dc.getScale(),dc.getScale());
        paintImage(g2d);
        if (owner.getMeasurements().size()>0)
        {
          for (int i=0;i<owner.getMeasurements().size();i++)
          {
        	  Measurement.DistanceLine mdl = (Measurement.DistanceLine)owner.getMeasurements().elementAt(i);
        	  // An index of -1 marks a measurement shown on every panel.
        	  if (mdl.getIndex() == -1 || mdl.getIndex() == aIndex){
        		  g2d.setColor(mdl.getColor());
        		  g2d.drawLine(mdl.getX1(), mdl.getY1(), mdl.getX2(), mdl.getY2());
        		  g2d.setFont(new Font("Arial", Font.PLAIN, 14));
        		  g2d.drawString(""+mdl.getMeasureValue()+" "+di.getPixelUnit(),mdl.getX1()+10,mdl.getY1()+10);
        	  }
        	  mdl = null;
            }
        }
        g2d.setTransform(at);
        if (ROI != null) {
        	g2d.setColor(Color.lightGray);
        	// XOR drawing keeps the region box and rubber-band line visible over both dark and
        	// bright pixels.
        	g2d.setXORMode(Color.black);
        	g2d.drawRect(ROI.x, ROI.y, ROI.width, ROI.height);
        }
        if (clicks == 1) {
        	g2d.setColor(Color.lightGray);
            g2d.setXORMode(Color.black);
            g2d.drawLine(xpressed, ypressed, curX, curY);
        }
        if (dc.getAnnotation()) paintAnnotation(g);
        // The scale bar is drawn only for images whose pixel unit is mm.
        if (di.getPixelUnit().equalsIgnoreCase("mm")) paintScale(g);
        if (magnifier)
        {
          // transx keeps the image point under the press at the same screen spot at the higher
          // zoom; e.g. position 0, scale 1, zoom 2, press at 100 gives transx -100, and image
          // pixel 100 lands at -100+200=100.
          double ms = dc.getScale()*dc.getMagnifyZoom();
          int xpr = xpressed-dc.getImagePosition().x;
          int ypr = ypressed-dc.getImagePosition().y;
          int transx = dc.getImagePosition().x+(xpr-xpr*dc.getMagnifyZoom());
          int transy = dc.getImagePosition().y+(ypr-ypr*dc.getMagnifyZoom());
          ch = new Ellipse2D.Float(xpressed - dc.getLoupeSize()/2,ypressed - dc.getLoupeSize()/2,dc.getLoupeSize(),dc.getLoupeSize());
          g2d.setColor(Color.black);
          // Clipping to the circle limits the magnified redraw to the loupe; the black fill hides
          // the normal image behind it.
          g2d.clip(ch);
          g2d.fill(ch);
          g2d.translate(transx,transy);
          // Uses the same angle as the main view, about the magnified image's own centre.
          g2d.rotate(Math.toRadians(angle),(iw*ms)/2,(ih*ms)/2);
          g2d.scale(ms,ms);
          paintImage(g2d);
          g2d.setTransform(at);
          g2d.draw(ch);
          // The transform is restored before the outline, so the circle is stroked in screen
          // space, and the clip is dropped.
          g2d.setClip(null);
        }
      }
  }

  /**
   * Flip states swap destination corners: 1 mirrors vertically, 2 horizontally, 3 both; any other
   * value draws nothing.
   */
  public void paintImage(Graphics2D g2d)
  {
	  int fs=0;
	  if (owner.isFlipRotateAll()) fs = dc.getFlipState();
	  else fs = di.getFlipState();
	  if (fs == 0)
		  g2d.drawImage(di.getImage(), 0, 0, this);
      else
      if (fs == 1)
    	  g2d.drawImage(di.getImage(), 0, ih, iw, 0, 0, 0, iw, ih, this);
      else
      if (fs == 2)
    	  g2d.drawImage(di.getImage(), iw, 0, 0, ih, 0, 0, iw, ih, this);
      else
      if (fs == 3)
    	  g2d.drawImage(di.getImage(), iw, ih, 0, 0, 0, 0, iw, ih, this);
  }

  /**
   * Draws a ruler at x=25 from a quarter to three quarters of the panel height, labelled with its
   * length in image units; e.g. height 800 gives 400 screen pixels, and at scale 2 with pixel
   * width 0.5 the label reads 100.0mm.
   */
  public void paintScale(Graphics g)
  {
	int ScaleSize = 0;
	int ScaleTop = 0;
	int TickSize = 0;
	int ScaleHeight = 0;
	ScaleTop = (getHeight()/2)/2;
	ScaleHeight = ScaleTop*3;
	ScaleSize = ScaleHeight-ScaleTop;
    g.setColor(Color.white);
    g.drawLine(25, ScaleTop, 25, ScaleHeight);
    g.drawLine(25, ScaleTop, 75, ScaleTop);
    TickSize=ScaleSize/10;
    for (int i = 1; i < 10; i++)
      g.drawLine(25, ScaleTop+TickSize*i, 50+i%2*25, ScaleTop+TickSize*i);

    g.drawLine(25, ScaleHeight, 75, ScaleHeight);
    g.drawString(""+format.format(ScaleSize/dc.getScale()*di.getPixelWidth())+di.getPixelUnit(),25, ScaleTop-5);
  }

  // modes: 0 pointer, 1 window level, 2 pan, 3 magnifier, 4 zoom, 5 zoom to region, 10 line measurement
  public void processMouseEvent(MouseEvent e)
  {
	// Only a press whose modifiers are exactly the left button starts an interaction, and it also
	// makes this the owner's active panel.
	if (e.getID() == MouseEvent.MOUSE_PRESSED  && e.getModifiers()==InputEvent.BUTTON1_MASK)
    {
	  owner.setActivePanel(this);
	  if (!isActive) setActive(true);
	  curX = xpressed = e.getX();
	  curY = ypressed = e.getY();
      if (!owner.isActive()) owner.setActive(true);
	  owner.setXRay(di.getXRayNumber());
      if (owner.getMode() == 1){
    	  setCursor(new Cursor(Cursor.MOVE_CURSOR));
          preX = xpressed;
          preY = ypressed;
      }
      if (owner.getMode() == 2)setCursor(new Cursor(Cursor.HAND_CURSOR));
      if (owner.getMode() == 3 || owner.getMode() == 4 ||
    	  owner.getMode() == 5 || owner.getMode() == 10)
      {
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      }
      if (owner.getMode() == 3){
    	  magnifier = true;
    	  repaint();
      }
      if (owner.getMode() == 4 || owner.getMode() == 2 ){
        preX = xpressed;
        preY = ypressed;
      }
      if (owner.getMode() == 10 ){
        clicks++;
      }
    }
    // Line measurement spans two clicks, so its cursor is kept after release.
    if (e.getID() == MouseEvent.MOUSE_RELEASED && owner.getMode() != 10){
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      magnifier = false;
    }

    if (e.getID() == MouseEvent.MOUSE_RELEASED && owner.getMode() == 1){
      if (owner.getWindowAll()) owner.calibratePanels();
    }

    if (e.getID() == MouseEvent.MOUSE_RELEASED && owner.getMode() == 3)
    {
      magnifier = false;
      repaint();
    }

    if (e.getID() == MouseEvent.MOUSE_RELEASED &&
       (owner.getMode() == 4 || owner.getMode() == 2))
    {
      owner.repaint();
    }

    if (e.getID()==MouseEvent.MOUSE_RELEASED && owner.getMode() == 5 && ROI != null)
    {
      // The smaller of the two factors wins so the whole region fits; e.g. panel 600x600 at scale
      // 1 with a 200x100 region gives xf 3 and yf 6, so scale 3.
      double xf = getWidth()*dc.getScale() / ROI.width;
      double yf = getHeight()*dc.getScale() / ROI.height;
      // xdiff and ydiff are the region corner in image pixels; the new position puts that pixel at
      // the panel's top-left.
      int xdiff = (int)((ROI.x-dc.getImagePosition().x)/dc.getScale());
      int ydiff = (int)((ROI.y-dc.getImagePosition().y)/dc.getScale());

      if (xf <= yf) dc.setScale(xf);
      else if (yf < xf) dc.setScale(yf);

      dc.setImagePosition(-(int)(xdiff*dc.getScale()),-(int)(ydiff*dc.getScale()));
      ROI = null;
      owner.repaint();
      owner.setMode(0);
    }
    if (e.getID() == MouseEvent.MOUSE_RELEASED && owner.getMode() == 10 && clicks == 2)
    {
      clicks = 0;
      // Both ends go from screen pixels to image pixels by removing the offset and dividing by the
      // scale.
      preX -= dc.getImagePosition().x;
      preX = (int)(preX/dc.getScale());
      preY -= dc.getImagePosition().y;
      preY = (int)(preY/dc.getScale());
      curX -= dc.getImagePosition().x;
      curX = (int)(curX/dc.getScale());
      curY -= dc.getImagePosition().y;
      curY = (int)(curY/dc.getScale());
      int vmin = Math.min(iw, ih);
      int vmax = Math.max(iw, ih);
      // vdif is half the gap between the long and short sides; quarter turns about the centre of a
      // non-square image shift coordinates by this much.
      int vdif = (vmax-vmin)/2;
      double angle = owner.isFlipRotateAll() ? dc.getAngle() : di.getImageAngle();
      // Each branch undoes the view rotation so the stored line is in unrotated image pixels; e.g.
      // at 180 a point (x, y) becomes (iw-x, ih-y).
      if( angle == 90 ) {

        owner.getMeasurements().addLineMeasure(preY-vdif, iw-preX+vdif, curY-vdif, iw-curX+vdif, aIndex, di.getPixelWidth());
      }
      else if (angle == 180 ){
        owner.getMeasurements().addLineMeasure(iw-preX, ih-preY, iw-curX, ih-curY, aIndex, di.getPixelWidth());
      }
      else if (angle == 270 ){
        owner.getMeasurements().addLineMeasure(ih-preY-vdif, preX+vdif, ih-curY-vdif, curX+vdif, aIndex, di.getPixelWidth());
      }
      else{
        owner.getMeasurements().addLineMeasure(preX, preY, curX, curY, aIndex, di.getPixelWidth());
      }
      owner.setMode(0);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // At measurement level 0 only this panel repaints; otherwise the whole owner repaints.
      if (Measurement.getLevel() == 0) repaint();
      else owner.repaint();
    }
    super.processMouseEvent(e);
  }

  public void processMouseMotionEvent(MouseEvent e)
  {
	if (e.getID() == MouseEvent.MOUSE_DRAGGED && e.getModifiers()==InputEvent.BUTTON1_MASK)
    {
      if (owner.getMode() == 1 )
      {
        // Each pixel of drag changes the window by 8: moving right widens it, and moving down
        // lowers the centre; e.g. right 5 and down 2 give width +40 and centre -16.
        int xval = (e.getX()-preX)*8;
        int yval = (e.getY()-preY)*8;
        int w = dc.getWindowWidth();
        int c = dc.getWindowCenter();

        // The width is raised to at least 1 before the drag delta is added.
        if (w <= 1 ) w = 1;
        // A zero centre on an image that is not 8-bit is replaced by the image's own centre before
        // applying the drag.
        if (!di.is8Bit() && c == 0)
        {
          c = di.getWindowCenter();
        }

        preX = e.getX();
        preY = e.getY();
        dc.setWidthAndCenter(w+xval,c-yval);
        // The new width and centre are converted with the image's slope and intercept and pushed
        // into the image, which the repaint then shows.
        dc.widthHU2PV(di.getSlope());
        dc.centerHU2PV(di.getSlope(),di.getIntercept());
        di.setPVWC(dc.getPVW(),dc.getPVC());
        repaint();
      }
      else if (owner.getMode() == 2)
      {
        int xval = e.getX()-preX;
        int yval = e.getY()-preY;
        preX = e.getX();
        preY = e.getY();
        dc.setImagePosition(dc.getImagePosition().x+xval,dc.getImagePosition().y+yval);
        this.repaint();
      }
      else if (owner.getMode() == 3)
      {
    	xpressed = e.getX();
        ypressed = e.getY();
        repaint();
      }
      else if (owner.getMode() == 4)
      {
        // 100 pixels of vertical drag change the scale by 1.0; the centre stays fixed as in
        // addScale.
        double val = (e.getY()-preY)/100.0;
        preY = e.getY();
        int xfak = (int)(iw*dc.getScale())/2;
        int yfak = (int)(ih*dc.getScale())/2;
        dc.addScale(val);
        xfak -= (int)(iw*dc.getScale())/2;
        yfak -= (int)(ih*dc.getScale())/2;
        dc.setImagePosition(dc.getImagePosition().x+xfak,dc.getImagePosition().y+yfak);
        repaint();
      }
      else if (owner.getMode() == 5)
      {
        if (ROI == null) ROI = new Rectangle();
        int startx, endx, starty, endy;
        // Sorting the corners gives a non-negative width and height whichever way the drag goes.
        if (e.getX() > xpressed)
        {
          startx = xpressed;
          endx   = e.getX();
        }
        else
        {
          startx = e.getX();
          endx   = xpressed;
        }

        if (e.getY() > ypressed)
        {
          starty = ypressed;
          endy = e.getY();
        }
        else
        {
          starty = e.getY();
          endy   = ypressed;
        }
        ROI.setBounds(startx,starty,endx-startx,endy-starty);
        repaint();
      }
    }
    else if (owner.getMode() == 10 && e.getID() == MouseEvent.MOUSE_MOVED && clicks == 1)
    {
      curX = e.getX();
      curY = e.getY();
      preX = xpressed;
      preY = ypressed;
      repaint();
    }
    else
    super.processMouseMotionEvent(e);
  }

  /**
   * An active panel gets a 2-pixel blue border; an inactive one gets an empty border.
   */
  public void setActive(boolean stat)
  {
	  isActive = stat;
      if (isActive)
        setBorder(BorderFactory.createLineBorder ( Color.blue, 2 ));
      else
        setBorder(BorderFactory.createEmptyBorder());
	  this.repaint();
  }

  public void setDicomImage(DicomImage ndi, int index){
	 if (di != null)
     {
       // While cine buffering is on, the previous image is not disposed.
       if (!CineBuffer){
         di.dispose();
         di = null;
       }
     }
	  
	 aIndex = index;
	 di = ndi;
	 iw = di.getImageWidth();
	 ih = di.getImageHeight();
	 repaint();
  }

  /**
   * Sets an absolute scale, shifting the position by the same centre-keeping step as addScale.
   */
  public void setScale(double value){
	  int xfak = (int)(iw*dc.getScale())/2;
      int yfak = (int)(ih*dc.getScale())/2;
      dc.setScale(value);
      xfak -= (int)(iw*dc.getScale())/2;
      yfak -= (int)(ih*dc.getScale())/2;
      dc.setImagePosition(dc.getImagePosition().x+xfak,dc.getImagePosition().y+yfak);
  	  owner.repaint();
  }

  /**
   * Checks both press and release because which of them carries the popup trigger varies by
   * platform.
   */
  static class PopupListener extends MouseAdapter {
	    JPopupMenu popup;
	    
	    PopupListener(JPopupMenu popupMenu) {
	        popup = popupMenu;
	    }

	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	        	popup.show(e.getComponent(),e.getX(), e.getY());
	        }
	    }

	    public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }
	}
}
