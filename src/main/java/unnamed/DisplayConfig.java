package unnamed;

import java.awt.Point;

/**
*	Stores all neccessary parameters to visualize an Image
*
*/
public class DisplayConfig {
	double angle;
	int FlipState;
	Point ImagePosition;
	double scale;
	boolean invert;
	/**
	 * These are static, so every instance shares them, and each new DisplayConfig resets them to
	 * on, 100 and 2.
	 */
	static boolean annotation;
	static int LoupeSize;
	static int MagnifyZoom;
	boolean center;
	double min;
	double max;
	int pvW;
	int pvC;
	double SCALE_MAX=8;
	double SCALE_MIN=0.1;
	boolean updateWindow;
	int ww;
	int wc;
	String birth;
	String StudyDate;

	public DisplayConfig() {
		angle =0.0;
		scale = 0.1;
		annotation=true;
		invert=false;
		center=true;
		ImagePosition=new Point(0,0);
		updateWindow=false;
    LoupeSize=100;
    MagnifyZoom=2;
		StudyDate="00.00.0000";
	}

	/**
	*	Adds the value val to the current scale value
	*	@param val Scalefactor
	*/
	public void addScale( double val) {
		setScale(scale+val);
	}

	/**
	*	Sets the HU units to the present pixel units of this image.
	*	@param slope The slope of the image.
	*	@param intercept The intercept of the image.
	*/
	public void centerHU2PV( double slope, int intercept){
		// Pixel value = (HU - intercept) / slope, and a zero slope counts as 1. For example, wc
		// 40, intercept -1024 and slope 1 give 1064.
		if(slope != 0)pvC = (int)((wc-intercept)/slope);
		else pvC = wc - intercept;
	}


	/**
	*	Fits the image in the porvided panel dimension.
	*	@param iw Image width
	*	@param ih Image height
	*	@param pw Panel width
	*	@param ph Panel height
	*/
	public void fitImage(int iw, int ih, int pw, int ph) {
		// Scale is the shorter panel side over the longer image side, so the image fits a square
		// of that size. A 512x512 image in an 800x600 panel gets 600/512, about 1.17.
		if (pw>ph)
			setScale((double)ph/Math.max(iw,ih));
		else
			setScale((double)pw/Math.max(iw,ih));
		this.centerImage(iw,ih,pw,ph);
	}

	/**
	*	Centers the image based on the given dimensions
	*	@param iw Image width
	*	@param ih Image height
	*	@param pw Panel width
	*	@param ph Panel height
	*/
	public void centerImage(int iw, int ih, int pw, int ph) {
		// Positions go negative when the scaled image is larger than the panel.
		int xpos= (int)(pw/2-(iw*scale)/2.0);
		int ypos= (int)(ph/2-(ih*scale)/2.0);
		ImagePosition.setLocation(xpos,ypos);
	}

	public void FlipHorizontal() {

		// FlipState bit 1 mirrors horizontally and bit 2 vertically. At 90 or 270 degrees the axes
		// swap, so the other bit toggles.
		if (angle==90.0 || angle==270.0) {
			if (FlipState==0) FlipState=2;
			else if (FlipState==1) FlipState=3;
			else if (FlipState==2) FlipState=0;
			else if (FlipState==3) FlipState=1;
		} else {
			if (FlipState==0) FlipState=1;
			else if (FlipState==3) FlipState=2;
			else if (FlipState==2) FlipState=3;
			else if (FlipState==1) FlipState=0;
		}
	}

	public void FlipVertical() {
		if (angle==90.0 || angle==270.0) {
			if (FlipState==0) FlipState=1;
			else if (FlipState==3) FlipState=2;
			else if (FlipState==2) FlipState=3;
			else if (FlipState==1) FlipState=0;
		} else {
			if (FlipState==0) FlipState=2;
			else if (FlipState==1) FlipState=3;
			else if (FlipState==2) FlipState=0;
			else if (FlipState==3) FlipState=1;
		}
	}
	/**
	*	The current angle of the image display has.
	*	@return The current angle in [0.0,360.0[	(Degree)
	*/
	public double getAngle(){
		return angle;
	}

	public boolean getAnnotation(){
		return annotation;
	}

	public int getFlipState() {
		return FlipState;
	}

	public Point getImagePosition() {
		return ImagePosition;
	}

  public int getLoupeSize() {
    return LoupeSize;
  }

  public int getMagnifyZoom() {
    return MagnifyZoom;
  }

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	public int getPVC(){
		return pvC;
	}

	public int getPVW(){
		return pvW;
	}

	public double getScale(){
		return scale;
	}

	/**
	*	@return The current scale of the image in percent.
	*/
	public String getScalePercent(){
		// Truncates, so 1.175 shows as "117%".
		return new StringBuffer(String.valueOf((int)(scale*100))).append("%").toString();
	}

  /**
   * @return String
   */
  public String getStudyDate() {
    return StudyDate;
  }

	public int getWindowCenter(){
		return wc;
	}

	public int getWindowWidth() {
		return ww;
	}

	public boolean invertedDisplay() {
		return invert;
	}

	public void InvertImage() {
		if(invert)
			invert = false;
		else
			invert=true;
	}


	/**
	*	@return Is the image display centered?
	*/
	public boolean isCenter(){
		return center;
	}

	public boolean isNewWindowValue() {
		return updateWindow;
	}

	/**
	*	Resets the display parameters.
	*/
	public void reset(){
		// Scale, position, study date and the shared settings survive a reset.
		angle =0;
		FlipState=0;
		invert = false;
		center = true;
		pvW = 0;
		pvC = 0;
		max = 0;
		min = 0;
		wc = 0;
		ww = 0;
	}

	/**
	*	Adds the value deg to the angle.
	*	@param deg Image angle in Degree
	*/
	public void setAngle(double deg) {
		// The angle is relative and wraps only once, so it stays in [0,360) only for steps under
		// 360. For example, 270 plus 180 gives 90.
		angle+=deg;
		if(angle >= 360) angle -= 360;
		if(angle < 0.0) angle=(360+angle);
	}

	public void setAnnotation() {
		if(annotation)
			annotation = false;
		else
			annotation=true;
	}

	/**
	*	Sets the Display to center or marks the display as uncentered.
	*	@param stat true if the display is centered
	*/
	public void setCenter(boolean stat){
		center = stat;
	}

	public void setImagePosition(int x, int y) {
		ImagePosition.setLocation(x,y);
	}

	public void setLoupeSize(int ls) {
		LoupeSize=ls;
	}

  public void setMagnifyZoom(int mz) {
    MagnifyZoom=mz;
  }

	/**
	*	Stores the min and max value of an image.
	*
	*/
	public void setMinAndMax( double min, double max){
		this.min = min;
		this.max = max;
		// Marks new values; nothing here clears the flag.
		updateWindow = true;
	}

	public void setPVWC(int w, int c) {
		pvW = w;
		pvC = c;
	}

	/**
	*	Stores the current study date.
	*	@param sd Study date
	*/
	public void setStudyDate(String sd) {
		this.StudyDate=sd;
	}

	/**
	*	Sets the scale to val, clamped to the range SCALE_MIN to SCALE_MAX.
	*	@param val The scale
	*/
	public void setScale(double val){
		if(val > SCALE_MAX) scale = SCALE_MAX;
		else if(val < SCALE_MIN) scale = SCALE_MIN;
		else scale = val;
	}

	public void setWidthAndCenter( int w, int c) {
		ww = w;
		if(ww < 1) ww =1;
		wc = c;
	}


	public void widthHU2PV( double slope){
		// A width is a difference, so the intercept cancels and only the slope applies.
		if(slope != 0) pvW =(int)(ww/slope);
		else pvW = ww;
	}
  public void setPatientBirthDate(String date) {
    this.birth=date;
  }
  public String getPatientBirthDate() {
    return this.birth;
  }

}
