/*
 * A Swing component that shows a stack of DICOM images in a grid of ImagePanel children, one image
 * per panel, with index holding the stack position shown by the first panel. setImageStack resets
 * state and calls init, which picks a grid size, builds panels through setRowCol and setPanels,
 * then seeds the shared DisplayConfig from the first panel's image. Navigation either rotates one
 * panel (forward, rewind) or reloads every panel from a new index (fast moves, jumps to either
 * end). When WindowAll is on, navigation also pushes the DisplayConfig window values into the
 * panels' images.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import sub.AL;
import sub.Measurement;

public class ViewerCanvas extends JComponent{
	/**
	 * Static, so one value is shared by every ViewerCanvas; the single-argument constructor sets
	 * it back to 1 each time.
	 */
	static int mode;
	/**
	 * index is the stack position of the image in the first panel; panel k shows image index+k.
	 */
	int ActivePanel, index, studyId, xRay, rows, columns;
	/**
	 * Scratch reference reused by many methods and set back to null after several of them.
	 */
	ImagePanel panel, activePanel;
	/**
	 * Raw Stack read by position through elementAt, with each element cast to DicomImage.
	 */
	Stack images;
	boolean isActive, onDisplay, Animation=false;
	protected MeDiViewer md;
	DisplayConfig displayConfig;
	double scale;
	Measurement measurement;
	boolean WindowAll=false,FlipRotateAll=false;
	PrintPreview printPreview;

	public ViewerCanvas(MeDiViewer mdv){
		super();
		md = mdv;
		setBackground(Color.black);
		setBorder(BorderFactory.createLineBorder(Color.white,3));
		setLayout(new GridLayout(1,1,2,2));
		setDoubleBuffered(true);
		measurement = new Measurement();
		index = 0;
		studyId=-1;
		displayConfig = new DisplayConfig();
		onDisplay=false;
		mode = 1;
	}

	/**
	 * Unlike the other constructor, this one leaves displayConfig, studyId and index at their Java
	 * defaults, keeps the static mode unchanged and uses a white background.
	 */
	public ViewerCanvas(MeDiViewer mdv, Stack images){
		super();
		this.setBorder(BorderFactory.createLineBorder(Color.white,3));
		this.setBackground(Color.white);
		measurement = new Measurement();
		this.images = images;
		md = mdv;
		setLayout(new GridLayout(1,1,2,2));
		this.setDoubleBuffered(true);
		onDisplay=false;
	}

	//to set only one panel
	public void calibratePanel(ImagePanel imagePanel){
		if(imagePanel == null){
			imagePanel = (ImagePanel)getComponent(0);
		}
		imagePanel.getDicomImage().setPVWC(displayConfig.getPVW(),
											   displayConfig.getPVC()
											  );
		imagePanel.repaint();
	}

	//sets all panels
	public void calibratePanels(){
		// Does nothing for a 1x1 grid and does not repaint.
		if(rows*columns>1){
			for(int i=0;i<this.getComponentCount();i++){
				panel = (ImagePanel)this.getComponent(i);
				panel.getDicomImage().setPVWC(displayConfig.getPVW(),
											   displayConfig.getPVC()
											  );
			}
		}
	}

	public void dispose(){
		onDisplay=false;
		studyId=-1;
		index=0;
		// Empties the Stack object itself, so any other holder of the same reference sees it
		// emptied too.
		images.clear();
		displayConfig.reset();
		System.gc();
	}

	public void clearMeasurements(){
		measurement.clear();
		repaint();
	}

	public void fitImages(){
		panel = (ImagePanel)this.getComponent(0);
		panel.fitImage();
		repaint();

	}

	/**
	 * Only steps while the last panel stays in range: with 10 images in a 2x2 grid, index stops at
	 * 6, showing 6 to 9.
	 */
	public void forward(){
		int maxImages=rows*columns;
		if(index<images.size()-(maxImages)){
			index++;
			if(this.getComponentCount()>1){
				// move the first panel to the end and give it the next image
				panel = (ImagePanel)this.getComponent(0);
				this.remove(0);
				// Example: index goes from 2 to 3, so the moved panel gets image 6 and the panels
				// now show 3 to 6.
				int imageIndex = (index+maxImages-1);
				panel.setDicomImage((DicomImage)images.elementAt(imageIndex), imageIndex);
				if(WindowAll)
					calibratePanel(panel);
				this.add(panel);
				this.validate();
			}
			else{
				panel = (ImagePanel)this.getComponent(0);
				panel.setDicomImage((DicomImage)images.elementAt(index),index);
				if(WindowAll)
					calibratePanel(panel);
			}
			panel=null;
			// Clears the active panel because the panels now show different images.
			setActivePanel(null);
		}
	}

	public void enableCineMode(){
		Animation=true;
		panel = (ImagePanel)getComponent(0);
		panel.setCine(true);
		panel=null;
		// Loads every image in the stack so cine playback does not load on demand.
		PreloadImages();

	}


	public void disableCineMode(){
		panel = (ImagePanel)getComponent(0);
		panel.setCine(false);
		panel=null;

		// Releases every image loaded for cine except the one at index.
		for(int i=0;i<images.size();i++){
			if(i!=index){
				((DicomImage)images.elementAt(i)).dispose();
			}
		}
		Animation=false;
		System.gc();
	}

	// at the end of the stack: modus 1 restarts from the beginning, modus 3 reverses direction
	public int forwardAnimation(int modus){
		// Acts only when index is already on the last image; for example, with 5 images it
		// triggers at index 4. Returns 2 after reversing, otherwise 0.
		if(index+1>=images.size()){
			if(modus==1){
				// One below the first image.
				index=-1;
				return 0;
			}
			if(modus==3){
				rewind();
				return 2;
			}
		}
		return 0;
	}

	// at the start of the stack: modus 2 restarts from the end, modus 3 reverses direction
	public int rewindAnimation(int modus){
		// Acts only when index is on the first image. Returns 1 after reversing in modus 3,
		// otherwise 0.
		if(index-1<0){
			if(modus==2){
				// One past the last image.
				index=images.size();
				return 0;
			}
			if(modus==3){
				forward();
				return 1;
			}
		}
		return 0;
	}


	/**
	 * Panel i gets image index+i, so index plus the panel count must not exceed the stack size.
	 */
	public void reloadPanels(){
		for(int i=0;i<this.getComponentCount();i++){
			panel = (ImagePanel)this.getComponent(i);
			panel.setDicomImage((DicomImage)images.elementAt(i+index), i+index);
			if(WindowAll)
				calibratePanels();
		}
		this.panel=null;
		setActivePanel(null);
		this.repaint();
	}

	/**
	 * Grids with fewer than 4 panels move one step; larger grids jump 4 or clamp to the last full
	 * page. With 20 images in 2x2 the last page starts at 16: index 10 goes to 14, then 14 goes to
	 * 16.
	 */
	public void fastForward(){
		if(getComponentCount()<4){
			forward();
		}
		else{
			if(index+4<images.size()-(rows*columns)-1 && index+4!=images.size()-(rows*columns)-1){
				index+=4;
				reloadPanels();
			}
			else{
				if(index!=images.size()-(rows*columns)){
					index=images.size()-(rows*columns);
					reloadPanels();
				}
			}
		}
	}

	/**
	 * Without an active panel this returns stack image 0, not the first panel's image.
	 */
	public DicomImage getActiveDicomImage(){
		if(activePanel!=null)
			return (DicomImage)images.elementAt(activePanel.getImageIndex());
		return (DicomImage)images.elementAt(0);
	}

	public ImagePanel getActivePanel(){
		if(activePanel!=null){
			return this.activePanel;
		}
		else{
			return (ImagePanel)this.getComponent(0);
		}
	}

	public DisplayConfig getDisplayConfig(){
		return this.displayConfig;
	}

	public int getImageCount(){
		if(images==null) return 0;
		return images.size();
	}

	public Stack getImageStack(){
		return this.images;
	}

	public int getMode(){
		return mode;
	}

	public ImagePanel getPanel(int index){
		return (ImagePanel)getComponent(index);
	}

	public int getStudyID(){
		return this.studyId;
	}
	public int getXRay(){
		return xRay;
	}

	/**
	 * Left jumps to 0 and right to the last full page start. Panels reload only if index changes,
	 * but the active panel is always cleared.
	 */
	public void gotoLeftRightEnd(boolean left){
		boolean doUpdate = false;

		if(left && index!=0){
			index=0;
			doUpdate = true;
		}
		if(!left && index!=images.size()-(rows*columns)){
			index=images.size()-(rows*columns);
			doUpdate = true;
		}

		if(doUpdate){
			for(int i=0;i<this.getComponentCount();i++){
				panel = (ImagePanel)this.getComponent(i);
				panel.setDicomImage((DicomImage)images.elementAt(index+i),index+i);
			}
			repaint();
		}

		setActivePanel(null);
		if(WindowAll)
			calibratePanels();
	}

	/**
	 * If no grid is set or the grid has more cells than images, it picks 2x2 for four or more
	 * images, 1x2 for exactly two, and 1x1 otherwise, so three images get 1x1.
	 */
	public void init(){
		if(rows*columns ==0 || images.size()<rows*columns){
			if(images.size()>=4)
				setRowCol(2,2);
			else
				if(images.size()==2)
					setRowCol(1,2);
				else
					setRowCol(1,1);
		}
		else{
			setPanels();
		}
		panel = (ImagePanel)getComponent(0);
		DicomImage dcmImg = panel.getDicomImage();
		// Takes window width and center from the first panel's image, then converts them with its
		// slope and intercept.
		displayConfig.setWidthAndCenter(dcmImg.getWindowWidth(), dcmImg.getWindowCenter());
		displayConfig.centerHU2PV(dcmImg.getSlope(), dcmImg.getIntercept());
		displayConfig.widthHU2PV(dcmImg.getSlope());
		dcmImg=null;
		if(WindowAll)
			calibratePanels();
	}

	public boolean isActive(){
		return isActive;
	}

	public boolean isOnDisplay(){
		return onDisplay;
	}


	/**
	 * Resets both the config and the first panel's image before reading the window back, so the
	 * values come from the image's reset state.
	 */
	public void resetDisplay(){
		displayConfig.reset();
		panel = (ImagePanel)this.getComponent(0);
		DicomImage dcmImg = panel.getDicomImage();
		dcmImg.reset();
		displayConfig.setWidthAndCenter(dcmImg.getWindowWidth(), dcmImg.getWindowCenter());
		displayConfig.centerHU2PV(dcmImg.getSlope(), dcmImg.getIntercept());
		displayConfig.widthHU2PV(dcmImg.getSlope());
		dcmImg=null; panel=null;
		setActivePanel(null);
		if(WindowAll)
			calibratePanels();
		fitImages();
	}

	/**
	 * Example: at index 3 a 2x2 grid shows 3 to 6; rewinding moves the last panel to the front
	 * with image 2.
	 */
	public void rewind(){
		if(index>0){
			index--;
			if(getComponentCount()>1){
				// move the last panel to the front and give it the previous image
				panel = (ImagePanel)this.getComponent(getComponentCount()-1);
				this.remove(getComponentCount()-1);
				panel.setDicomImage((DicomImage)images.elementAt(index),index);
				if(WindowAll)
					calibratePanel(panel);
				this.add(panel,0);
				this.validate();
			}
			else{
				panel = (ImagePanel)this.getComponent(0);
				panel.setDicomImage((DicomImage)images.elementAt(index),index);
				if(WindowAll)
					calibratePanel(panel);
			}
			panel=null;
			setActivePanel(null);
		}
	}

	public void fastRewind(){
		// Falls back to one step when the grid is small or fewer than 4 images lie before index.
		if(getComponentCount()<4 || index-4<0){
			rewind();
		}
		else{
			index-=4;
			reloadPanels();
		}
	}

	/**
	 * Deactivating a canvas while cine runs sends the stop command through the viewer.
	 */
	public void setActive(boolean stat){
		isActive=stat;
		if(isActive){
			this.setBorder(BorderFactory.createLineBorder(Color.blue,3));
			md.setActiveCanvas(this);
		}
		else{
			if(Animation)
				md.doCommand(AL.STOP);
			this.setBorder(BorderFactory.createLineBorder(Color.white,3));
		}
	}

	/**
	 * Only deactivates the previous panel; the new one is stored but not activated here.
	 */
	public void setActivePanel(ImagePanel newActivePanel){
		if(activePanel!=null){
			activePanel.setActive(false);
		}
		activePanel = newActivePanel;
	}


	public void setImageStack(Stack newImages, int studyId){
		images= newImages;
		this.studyId=studyId;
		// index must be 0 before init, because setPanels reads it to choose which images the new
		// panels show.
		index=0;
		setActivePanel(null);
		displayConfig.reset();
		measurement.clear();
		init();
	}

	public void setMode(int m){
		mode=m;
	}
	public void setOnDisplay(boolean stat){
		onDisplay = stat;
	}

	// set image panels.
	public void setPanels(){
		int pIndex=0,sIndex=0;
		if(this.getComponentCount()<rows*columns){
			if(images.size()>=index+rows*columns){
				for(int i=getComponentCount();i<rows*columns;i++){
					this.add(new ImagePanel(this,(DicomImage)images.elementAt(index+i), displayConfig,index+i));
				}
			}
			else{
				// not enough images after index: move index back and insert panels in front
				sIndex=index;
				// Moves index back by the number of missing panels. Example: 6 images, index 4,
				// one panel, grow to 2x2: index becomes 1 and images 1 to 3 go in front of image
				// 4.
				index+=(this.getComponentCount()-(rows*columns));
				if(index<0){
					// Example: 4 images, index 1, one panel, 2x2: index becomes -2, so images 2
					// and 3 are appended, index is set to 0, and image 0 is inserted in front.
					int addCount = Math.abs(index);
					for(int i=0;i<addCount;i++){
						this.add(new ImagePanel(this,(DicomImage)images.elementAt(index+rows*columns+i), displayConfig,index+rows*columns+i));
					}
					index=0;
				}
				for(int i=index;i<sIndex;i++){
					this.add(new ImagePanel(this,(DicomImage)images.elementAt(i), displayConfig,i),pIndex++);
				}
			}
		}
		else{
			for(int i=this.getComponentCount();i>rows*columns;i--){
				this.remove(i-1);
			}
		}
		this.validate();
	}

	public void setRowCol(int r, int c){
		// Ignores requests that keep the same size or need more cells than there are images.
		if((rows!=r || columns!=c) && images.size()>=r*c){
			rows=r;
			columns=c;
			setLayout( new GridLayout(rows,columns,2,2));
			if(!Animation){
				displayConfig.setCenter(true);
			}else{
				getActivePanel().setScale(2.0);
			}
			setPanels();
			if(Animation){
				displayConfig.centerImage(getActivePanel().getDicomImage().getImageWidth()	,
									  	  getActivePanel().getDicomImage().getImageHeight() ,
									  	  getActivePanel().getWidth(), getActivePanel().getHeight()
									  	 );
			}
			// Calibration runs only when both rows and columns exceed 1, so a 1x2 grid is skipped.
			if(this.getComponentCount()>0 && r>1 && c>1 && WindowAll){
				calibratePanels();
			}
		}
	}

	public void SwitchWindowAll(){this.WindowAll=!this.WindowAll;}

	public void SwitchFlipRotateAll(){this.FlipRotateAll=!this.FlipRotateAll;}

	public boolean getWindowAll(){return this.WindowAll;}

	public boolean isFlipRotateAll(){
		return this.FlipRotateAll;
	}


	public void setXRay(int xr){
		this.xRay =xr;
		// Sends the value to the viewer's ml object as text.
		md.ml.updateXRay(xr+"");
	}



	public String toString(){
		String info = new String();
		for(int i=0;i<this.getComponentCount();i++){
			info+="\n";
			info+= "width: "+((ImagePanel)this.getComponent(i)).getWidth();
			info+= " height: "+((ImagePanel)this.getComponent(i)).getHeight();
			info+= "\n";
		}
		return info;
	}

	private void PreloadImages(){
		for(int i=0;i<images.size();i++){
			((DicomImage)images.elementAt(i)).loadImage();
		}
	}

	public Measurement getMeasurements(){
		return measurement;
	}

	public void showPrintPreview(){

		 int width = getWidth();
         int height = getHeight();
         // Image size is the component's current size at the moment of the call.
         BufferedImage image = new BufferedImage(
                                       width, height,
                                       BufferedImage.TYPE_INT_RGB
                                       );
         Graphics2D g2 = image.createGraphics();
         g2.setColor(Color.black);
         g2.fillRect(0,0,width,height);
         g2.setRenderingHint(
                             	RenderingHints.KEY_ANTIALIASING,
                             	RenderingHints.VALUE_ANTIALIAS_ON
                              );
         requestFocus();
         paint(g2);
        // A single PrintPreview window is created once and reused on later calls.
        if(printPreview==null)
        	printPreview = new PrintPreview();
        printPreview.setPreviewImage(image);
        printPreview.setVisible(true);
        g2.dispose();

	}

}
