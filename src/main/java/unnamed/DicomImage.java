package unnamed;

import java.awt.Image;
import java.util.StringTokenizer;

/**
*	Every image that is opened must be stored in an object of this class.
*/
public class DicomImage {
	private FileInfo fi;
	private int id;
	private ImageProcessor ip;
	private Object pixels;
	private int type;
	private int width;
	private int height;
	int windowWidth;
	int windowCenter;
	float[] iPos;
	private boolean isByte=false;
	private int FlipState;
	private int RotateState;


	/**
	*	The image to display along with some additional information can be passed on to the constructor.
	* @param fi Contains all information needed to properly display an image.
	* @param id The ID of this image.
	*/
 	public DicomImage(FileInfo fi, int id) {
		this.fi = fi;
		this.id = id;

		width = fi.width;
		height = fi.height;
		iPos=new float[6];
		FlipState=fi.FlipState;
		RotateState=fi.RotateState;

		// The default keeps the modality comparisons below from ever seeing null. getModality then
		// reports "NA", not "Unknown".
		if (fi.modality==null) fi.modality ="NA";

		// - Image orientation -
		if((fi.modality.equalsIgnoreCase("CT") || fi.modality.equalsIgnoreCase("MR")) && fi.pOrientation!=null){
			// Values are split on backslash or pipe. iPos holds six, so more than six tokens
			// overflow it. Fewer leave the rest at 0, which blanks the orientation markers.
			StringTokenizer st = new StringTokenizer(fi.pOrientation,"\\|");
			int i = 0;
			while(st.hasMoreTokens()){
				iPos[i]=Float.parseFloat(st.nextToken());
				i++;
			}
		}
		/*-- Derive window and center when none is set --*/
		if ((id==0)&&(fi.windowCenter==0)&&(fi.windowWidth==0)) {
			getImage();
			if (ip instanceof ColorProcessor || ip instanceof ByteProcessor) {
				fi.windowWidth=255;
				fi.slope = 0 ;
				fi.intercept =0 ;
				fi.windowCenter=0;
			} else {
				fi.windowWidth = (int)ip.getMax()*2;
				fi.windowCenter=fi.windowWidth/2;	// set Max value to the center of the window
			}

			windowCenter=fi.windowCenter;


		} else if ((id==0)&&(fi.ModalityLut)) {
			getImage();
		}
		// Modality defaults apply only if no width was stored or derived above.
		if (fi.windowWidth==0&&fi.modality.equalsIgnoreCase("CR")) {
			fi.windowWidth=MeDiViewer.WIDTH_CR;
			fi.windowCenter=MeDiViewer.LEVEL_CR;
		} else if (fi.windowWidth==0&&fi.modality.equalsIgnoreCase("CT")) {
			fi.windowWidth=MeDiViewer.WIDTH_CT;
			fi.windowCenter=MeDiViewer.LEVEL_CT;
		} else if (fi.windowWidth==0&&fi.modality.equalsIgnoreCase("MR")) {
			fi.windowWidth=MeDiViewer.WIDTH_MR;
			fi.windowCenter=MeDiViewer.LEVEL_MR;
		} else if (fi.windowWidth==0&&fi.modality.equalsIgnoreCase("US")) {
			fi.windowWidth=255;
			fi.windowCenter=0;
		} else if (fi.windowWidth==0&&fi.windowCenter==0) {
			windowWidth=0;
			windowCenter=0;
		}
		windowWidth=fi.windowWidth;
		windowCenter=fi.windowCenter;
		// This image number overrides any window with 255/0.
		if (fi.imageNr==99999) {
			fi.windowWidth=255;
		 	windowWidth=255;
			windowCenter=0;
		 	fi.windowCenter=0;
		}

	}

	/**
	*	Creates an ImageProcessor
	*/
	private void createProcessor() {
		// fileType 0 gives an 8-bit processor, 1 and 2 a 16-bit one, and 6, 7 and 9 a color one.
		// Any other value leaves ip null.
		switch (fi.fileType) {
			case 0:
				ip=new ByteProcessor(width,height,(byte[])pixels,fi.cm,fi);
				isByte=true;
			break;
			case 1:
				ip=new ShortProcessor(width,height,(short[])pixels,fi.cm,fi);
			break;
			case 2:
				ip=new ShortProcessor(width,height,(short[])pixels,fi.cm,fi);
			break;
			case 6:
				ip=new ColorProcessor(width,height,(int[])pixels,fi);
			break;
			case 7:
				ip=new ColorProcessor(width,height,(int[])pixels,fi);
			break;
			case 9:
				ip=new ColorProcessor(width,height,(int[])pixels,fi);
			break;
		}

		if (ip instanceof ColorProcessor || ip instanceof ByteProcessor) {
			windowWidth = 255;
			windowCenter = 0;
			fi.windowWidth=255;
			fi.windowCenter=0;
		}
		/*
		*	If a window is saved in the LUT use this one.
		*/
		if (fi.ModalityLut) {
			// A modality LUT overrides the byte/color default: width becomes the maximum and
			// center half of it.
			windowWidth = (int)ip.getMax();
			windowCenter = (int)ip.getMax()/2;
		}

		// This runs after the byte/color and LUT rules, so it only derives a window when none was
		// set. For example, max 2000, min 0, slope 1 and intercept -1024 give width 2000 and
		// center 1024.
		if (windowWidth==0&&windowCenter==0) {
			windowWidth = (int)(ip.getMax()*fi.slope);
			windowCenter = (int)(ip.getMin()*fi.slope) - fi.intercept;
		}
		// Written back so the file info and this object report the same window.
		fi.windowWidth=windowWidth;
		fi.windowCenter=windowCenter;
	}

	/**
	*	The pixel data and the processor will be removed.
	*/
	public void dispose(){
		// getImage reads the pixels again after this.
		ip = null;
		pixels = null;
	}

	/**
	*	Inverts the colorMapping of this image
	*/
	public void doInvert(){
		// Color images are left unchanged.
		if(ip != null && (ip instanceof ByteProcessor || ip instanceof ShortProcessor)) ip.invertLut();
	}

	/**
	*	An objcet which includes all relevant information of the origin of the image.
	* @return FileInfo
	*/
	public FileInfo getFileInfo(){
		return fi;
	}

	public String getHeaderInformation() {
		return fi.HeaderDaten;
	}

	/**
	*	@return The id of this image.
	*/
	public int getID(){
		return id;
	}

	public String getInstitution() {
		if (fi.institution==null) return "Unknown";
		if (fi.institution.length()==0) return "Unknown";
		return fi.institution;
	}

	public int getFlipState() {
		return FlipState;
	}

	public double getImageAngle() {
		double angle=0;
		// RotateState counts 90-degree steps anticlockwise: 1 is 270, 2 is 180 and 3 is 90.
		// Turning clockwise therefore decrements, wrapping from 0 to 3.
		if (RotateState==3) angle=90.0;
		else if (RotateState==2) angle= 180.0;
		else if (RotateState==1) angle=270.0;
		return angle;
	}

	public void RotateClockwise() {
		if (RotateState==0) RotateState=3;
		else RotateState--;
	}

	/* mirror as DisplayConfig does: across the other axis when the image stands at 90 or 270 degrees */
	public void FlipHorizontal() {
		FlipState ^= (RotateState==1 || RotateState==3) ? 2 : 1;
	}

	public void FlipVertical() {
		FlipState ^= (RotateState==1 || RotateState==3) ? 1 : 2;
	}

	public void RotateAntiClockwise() {
		if (RotateState==3) RotateState=0;
		else RotateState++;
	}

	/**
	*	@return An image from the absolute pixel data.
	*/
	public Image getImage(){

		if(pixels == null) loadImage();
		InitProcessor();

		return ip.getImage();

	}

	public void InitProcessor() {
		if(ip == null && pixels != null) createProcessor();
	}

	public boolean is8Bit(){
		return isByte;
	}
	/**
	*	@return The height of the image.
	*/
	public int getImageHeight(){
		return height;
	}

	/**
	*	@return The width of the image.
	*/
	public int getImageWidth(){
		return width;
	}

	/**
	*	@return The image comment, if available.
	*/
	public String getImageComment(){
		if ( fi.ImageComment == null) return "";
		return fi.ImageComment;
	}

  /**
   * @return String
   */
  public String getImageDose() {
    return fi.ImageDose;
  }

	/**
   * @return String
   */
  public String getXRayExposure() {
    return fi.XRayExposure;
  }


	public int getIntercept(){
		return fi.intercept;
	}

	public double getMax(){
		return ip.getMax();
	}

	public double getMin(){
		return ip.getMin();
	}

	/**
	 * Only an exact 1 or -1 in the first orientation value yields a marker; any other value gives
	 * none.
	 */
	public String getLeftMarker() {
		if (iPos[0]==1) return "R";
		else if (iPos[0]==-1) return "L";
		else return "";
	}

	public String getRightMarker() {
		if (iPos[0]==1) return "L";
		else if (iPos[0]==-1) return "R";
		else return "";
	}

	public String getUpperMarker() {
		if (iPos[4]>0) return "A";
		else if (iPos[4]<0) return "P";
		else return "";
	}

	public String getBottomMarker() {
		if (iPos[4]>0) return "P";
		else if (iPos[4]<0) return "A";
		else return "";
	}

	/**
	*	@return The series description/modality (i.e CT,MR,US,CR)
	*/
	public String getModality(){
		if (fi.modality==null) return "Unknown";
		if (fi.modality.length()==0) return "Unknown";
		return fi.modality;
	}

	public String getPatBirth() {
		return fi.patBirth;
	}

	/**
	*	@return The Patient ID or "Unknown".
	*/
	public String getPatID(){
		if (fi.patID==null) return "Unknown";
		if (fi.patID.length()==0) return "Unknown";
		return fi.patID;
	}

	public String getPatName(){
		return fi.patName;
	}

	public String getKVP() {
		if (fi.KVP.equals("0")) return "-";
		return fi.KVP+"";
	}

	public String getMAS() {
		// Signs become spaces before parsing, and both fields are rewritten in the file info.
		// Non-integer text leaves 0, shown as "-". For example, current 200 and time 500 give
		// 200*500/1000 = 100.
		int mVal=0;
		try {
			fi.ExposureTime = fi.ExposureTime.replace('+',' ');
			fi.ExposureTime = fi.ExposureTime.replace('-',' ');
			fi.ExposureTime = fi.ExposureTime.trim();
			fi.XRayTubeCurrent = fi.XRayTubeCurrent.replace('+',' ');
			fi.XRayTubeCurrent = fi.XRayTubeCurrent.replace('-',' ');
			fi.XRayTubeCurrent = fi.XRayTubeCurrent.trim();
			int ExpTime = Integer.parseInt(fi.ExposureTime);
			int TubCurrent = Integer.parseInt(fi.XRayTubeCurrent);
			mVal=(TubCurrent*ExpTime)/1000;
		} catch (NumberFormatException n) {}
		if (mVal==0) return "-";
		return mVal+"";
	}

	public int getBitDepth(){
		return fi.bitsStored;
	}

	public String getPatSex(){
		return fi.patSex;
	}

	public String getInstanceUID(){
		return fi.InstanceUID;
	}

	public String getImageTime () {
		return fi.ImageTime;
	}

	public String getSliceThickness() {
		return fi.SliceThickness;
	}

	public String getSeriesNumber() {
		return fi.SeriesNumber;
	}

	/**
	*	@return The pixel height of the image.
	*/
	public double getPixelHeight(){
		return fi.pixelHeight;
	}

	/**
	*	@return The array with the absolute pixel values.
	*/
	public Object getPixels(){
		return pixels;
	}

	/**
	*	@return The pixel width of the image.
	*/
	public double getPixelWidth(){
		return fi.pixelWidth;
	}

	public String getPixelUnit(){
		return fi.unit;
	}


	/**
	*	@return The rescale value belonging to a HU (Hounsfield Unit).
	*/
	public double getSlope(){
		return fi.slope;
	}

	/**
	*	@return The current Center value.
	*/
	public int getWindowCenter(){
		return windowCenter;
	}

	/**
	*	@return The current Window width value.
	*/
	public int getWindowWidth(){
		return windowWidth;
	}

	public int getXRayNumber() {
		return fi.imageNr;
	}

	public boolean isCompressed(){
		return fi.compression;
	}

	public boolean isInverted() {
		// Returns false until a processor exists.
		if(ip != null) return ip.invertedLut;
		return false;
	}

	public void loadImage(){
		pixels = OpenDicom.readPixels(fi);
	}

	public void reset(){
		ip.hu2pv();
		ip.pixelUpdate();
	}

	public void setMinAndMax( double min, double max){
		ip.setMinAndMax(min,max);
	}

	public void setPVWC(int ww, int wc){
		// Creates the processor on first use. getMax, getMin, reset, update and setMinAndMax need
		// one to exist already.
		if(ip == null) getImage();
		// 8-bit images take no negative center.
		if(isByte && wc <0) wc = 0;
		ip.setPVWC(ww,wc);
		ip.pixelUpdate();
	}

	public void setWindowCenter(int center){
		windowCenter=center;
	}

	public void setWindowWidth(int width){
		windowWidth=width;
	}

	public void update(){
		ip.pixelUpdate();
	}
}
