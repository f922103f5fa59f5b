/*
 * Main window of an image viewer. It builds four ViewerCanvas viewports, a series selector, an
 * animation timer, the MainDisplay grid and the MainLayout controls, and it loads its settings
 * from properties.dat in the working directory. MainLayout actions arrive as AL codes in
 * doCommand, which switches the viewport layout, steps through or animates images, changes display
 * modes and window presets, and toggles a topogram panel. Most commands act on ActiveCanvas.
 * DISPLAY_MATRIX, SpecialDisplay and TimerModus record the layout, topogram and animation state
 * that later commands check. loadStudy reads each series' folder, image names and patient data
 * from the SERIEn_ property keys.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import sub.AL;
import sub.MainLayout;
import sub.Measurement;

/**Unsere MeDiViewer-Klasse.
 * @see       MainDisplay
 * @see       TopoCanvas
 * @see       DicomImage
 * @see       java.lang.Object
 */
public class MeDiViewer extends JFrame {

   /** Display-Container*/
   public MainDisplay mDisplay;

   /** Bedienoberfl&auml;che*/
   public MainLayout ml;

   /** Serienauswahl*/
   public SeriesCanvas canvas;

   /** Topogramm-Panel*/
   public TopoCanvas tc;
   /**
    * Window width and level for each modality group are read from the WIDTH_ and LEVEL_
    * properties, falling back to defaults such as 3000/1500 for CR. They are static, so all
    * instances share them.
    */
   public static int WIDTH_CR;
   public static int LEVEL_CR;
   public static int WIDTH_CT;
   public static int LEVEL_CT;
   public static int WIDTH_MR;
   public static int LEVEL_MR;
   /**
    * True while the topogram layout is shown. It blocks the study layout commands and makes each
    * image navigation step refresh the topogram.
    */
   public boolean SpecialDisplay;

   /** Total series*/
   int SeriesTotal,

   /** Aktuelle Anordnung der Viewports*/
   DISPLAY_MATRIX,

   /** Animationsmodus*/
   TimerModus,

   /** Topogramm-Ordner*/
   ScoutFolders;

   /** Daten des Properties-Files.*/
   Properties pt;

   /** Viewports f&uuml;r die geladenen Serien.*/
   Object[] ViewPorts;

   /** Das aktive Panel auf dem die Operationen Durchgef&uuml;hrt werden.*/
   ViewerCanvas ActiveCanvas;

   /*String for current user directory.*/
   String UserDir;
   /**
    * Created on the first ABOUT command and reused afterwards.
    */
   About abFrame;

   /** Frame for HeaderInformationen.*/
   DicomInfo infoFrame;

   /** Animation Timer */
   AnimationTimer ani;

   /**@param title benennt das Hauptfenster*/
   public MeDiViewer(String title) {
      super(title);
      // init must run first, because it builds the properties, viewports and MainLayout that
      // loadStudy reads. The first study is then put into the active canvas before the frame is
      // shown.
      init();
      loadStudy(null, 0);
      setVisible(true);
      requestFocus();
   }

 /**
  * Initialisiert das Hauptfenster und stellt alle Komponenten bereit. Ferner
  * wird das Properties-File geladen und das Fenstersymbol gesetzt.
  */
   public void init() {
   	// The window fills the screen width and the screen height less 30 pixels.
   	int screenH=Toolkit.getDefaultToolkit().getScreenSize().height;
   	int screenW=Toolkit.getDefaultToolkit().getScreenSize().width;
      // TimerModus 0 means no animation is running; startAnimation sets it to 1 to 3 and STOP sets
      // it back to 0.
      TimerModus = 0;
      Measurement.setColor(Color.red);
      setSize(screenW,screenH-30);
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());

      // lade Properties File
      pt = new Properties();
      UserDir = System.getProperty("user.dir").replace('\\','/');
      // Set before load, so LANGUAGE is only a default that properties.dat may override.
      pt.setProperty("LANGUAGE","english");

      try {
         URL url = new URL(new StringBuffer("file:///").append(UserDir).append("/properties.dat")
                                                       .toString());
         // The URL content is cast to an InputStream. Any URL or I/O error shows a dialog and
         // exits, so the viewer does not continue without its properties.
         InputStream is = (InputStream) url.getContent();
         DataInputStream dis = new DataInputStream(is);

         pt.load(dis);
         is.close();
         dis.close();
      } catch (MalformedURLException e) {
         JOptionPane.showMessageDialog(null, e.toString(), "MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
         System.exit(0);
      } catch (IOException e) {
         JOptionPane.showMessageDialog(null, e.toString(), "MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
         System.exit(0);
      }
      // The window presets are written after loading, so they always replace any values
      // properties.dat holds for these keys; setPreset reads them back.
      pt.setProperty("BONE_WINDOW", "2500");
      pt.setProperty("BONE_CENTER", "500");
      pt.setProperty("ABDOMEN_WINDOW", "350");
      pt.setProperty("ABDOMEN_CENTER", "50");
      pt.setProperty("CEREBRUM_WINDOW", "120");
      pt.setProperty("CEREBRUM_CENTER", "40");
      pt.setProperty("LUNG_WINDOW", "1500");
      pt.setProperty("LUNG_CENTER", "-500");
      // Each parse falls back to its default only when the key is absent; a non-numeric value
      // throws NumberFormatException.
      WIDTH_CR=Integer.parseInt(pt.getProperty("WIDTH_CR","3000"));
      LEVEL_CR=Integer.parseInt(pt.getProperty("LEVEL_CR","1500"));
      WIDTH_CT=Integer.parseInt(pt.getProperty("WIDTH_CT","300"));
      LEVEL_CT=Integer.parseInt(pt.getProperty("LEVEL_CT","150"));
      WIDTH_MR=Integer.parseInt(pt.getProperty("WIDTH_MR","150"));
      LEVEL_MR=Integer.parseInt(pt.getProperty("LEVEL_MR","75"));
      ScoutFolders=Integer.parseInt(pt.getProperty("SCOUT_FOLDERS","0"));
      // SERIES_TOTAL has no default, so if it is missing parseInt receives null and throws; the
      // properties file must define it. The layout commands compare it against 2 and 4.
      SeriesTotal = Integer.parseInt(pt.getProperty("SERIES_TOTAL"));
      // Four viewports match the largest, 2x2 study layout. MainDisplay receives the same array
      // and indexes it directly.
      ViewPorts = new Object[4];

      for (int i = 0; i < ViewPorts.length; i++){ ViewPorts[i] = new ViewerCanvas(this);}
      canvas = new SeriesCanvas(this);
      ani = new AnimationTimer(this);
      mDisplay = new MainDisplay(this,ViewPorts);
      // DISPLAY_MATRIX codes the study layout as doCommand sets it: 1 single, 2 two rows, 3 two
      // columns, 4 two by two.
      DISPLAY_MATRIX = 1;
      // MainLayout must exist before setActiveCanvas, which writes patient data into it through
      // updateInformation.
      ml = new MainLayout(this);
      setIconImage(new ImageIcon(MeDiViewer.class.getResource("images/sst.gif")).getImage());
      setActiveCanvas((ViewerCanvas)ViewPorts[0]);
      // Viewport 0 is the only child at start, matching the 1x1 grid set by the MainDisplay
      // constructor.
      mDisplay.add(ActiveCanvas,0);
      addComponentListener(new CompoListener(this));
   }

   /**Die doCommand Routine f&uuml;hrt alle Benutzeraktionen des MainLayout aus.
    * @param action Anweisungscode */
   public void doCommand(int action) {
      if (action == AL.EXIT) {
         System.exit(0);
      } else if (action == AL.STUDY1X1) {
         // Returning to one viewport disposes the others through updateContent(1) and refits
         // viewport 0. The command is ignored in the topogram layout or when the display is
         // already 1x1.
         if ((DISPLAY_MATRIX != 1) &&!SpecialDisplay) {
            mDisplay.setRowCol(1, 1);
            mDisplay.updateContent(1);
            setActiveCanvas((ViewerCanvas)ViewPorts[0]);
            ActiveCanvas.fitImages();
            DISPLAY_MATRIX = 1;
         }
      } else if (action == AL.STUDY2X1) {
         // Two-viewport layouts need at least two series. Switching between 2x1 and 1x2 only
         // changes the grid, since updateContent(2) finds two children and leaves them as they
         // are; coming from 2x2 it disposes viewports 2 and 3.
         if ((SeriesTotal >= 2) && (DISPLAY_MATRIX != 2) &&!SpecialDisplay) {
            mDisplay.setRowCol(2, 1);
            mDisplay.updateContent(2);
            setActiveCanvas((ViewerCanvas)ViewPorts[0]);
            mDisplay.resizeComponents();
            DISPLAY_MATRIX = 2;
         }
      } else if (action == AL.STUDY1X2) {
         if ((SeriesTotal >= 2) && (DISPLAY_MATRIX != 3) &&!SpecialDisplay) {
            mDisplay.setRowCol(1, 2);
            mDisplay.updateContent(2);
            setActiveCanvas((ViewerCanvas)ViewPorts[0]);
            mDisplay.resizeComponents();
            DISPLAY_MATRIX = 3;
         }
      } else if (action == AL.STUDY2X2) {
         // Coming from 1x1, updateContent(4) adds viewports 1 to 3; coming from two viewports it
         // adds 2 and 3. Each added viewport loads its own study if it is empty.
         if ((SeriesTotal >= 4) && (DISPLAY_MATRIX != 4) &&!SpecialDisplay) {
            mDisplay.setRowCol(2, 2);
            mDisplay.updateContent(4);
            setActiveCanvas((ViewerCanvas)ViewPorts[0]);
            mDisplay.resizeComponents();
            DISPLAY_MATRIX = 4;
         }
      } else if (action == AL.SERIE1X1) {
         // The SERIE commands tile images inside the active canvas, not viewports in the main
         // display.
         getActiveCanvas().setRowCol(1, 1);
      } else if (action == AL.SERIE2X1) {
         getActiveCanvas().setRowCol(2, 1);
      } else if (action == AL.SERIE1X2) {
         getActiveCanvas().setRowCol(1, 2);
      } else if (action == AL.SERIE2X2) {
         getActiveCanvas().setRowCol(2, 2);
      } else if (action == AL.SERIE3X3) {
         getActiveCanvas().setRowCol(3, 3);
      } else if (action == AL.SERIE4X4) {
         getActiveCanvas().setRowCol(4, 4);
      } else if (action == AL.SPECIALDISPLAY) {
         // The assignment toggles SpecialDisplay, and the if tests its new value. Turning it on
         // puts a new TopoCanvas to the left of viewport 0, removes any other viewports and syncs
         // the topogram to the first panel's image. Turning it off restores viewport 0 alone and
         // drops the TopoCanvas. Both paths set DISPLAY_MATRIX back to 1.
         if(SpecialDisplay=!SpecialDisplay){
         	tc=new TopoCanvas(ScoutFolders);
         	mDisplay.setSpecialLayout(tc);
         	setActiveCanvas((ViewerCanvas)ViewPorts[0]);
         	LoadTopogramm();
         	ActiveCanvas.fitImages();
         	ActiveCanvas.setRowCol(1,1);
            DISPLAY_MATRIX = 1;
            }else{
            mDisplay.resetDisplay();
         	setActiveCanvas((ViewerCanvas)ViewPorts[0]);
         	ActiveCanvas.fitImages();
     		DISPLAY_MATRIX = 1;
         	tc=null;
         }

         // *********************************************************************
         // Films
      // *********************************************************************
      } else if (action == AL.FIRST_IMAGE) {
         // In the topogram layout, each navigation step re-syncs the topogram with the first panel
         // shown after the move.
         getActiveCanvas().gotoLeftRightEnd(true);
         if(SpecialDisplay)LoadTopogramm();
      } else if (action == AL.FAST_REWIND) {
         getActiveCanvas().fastRewind();
         if(SpecialDisplay)LoadTopogramm();
      } else if (action == AL.PREV_IMAGE) {
         getActiveCanvas().rewind();
         if(SpecialDisplay)LoadTopogramm();
      } else if (action == AL.NEXT_IMAGE) {
         getActiveCanvas().forward();
         if(SpecialDisplay)LoadTopogramm();
      } else if (action == AL.FAST_FORWARD) {
         getActiveCanvas().fastForward();
         if(SpecialDisplay)LoadTopogramm();
      } else if (action == AL.LAST_IMAGE) {
         getActiveCanvas().gotoLeftRightEnd(false);
         if(SpecialDisplay)LoadTopogramm();
      } else if (action == AL.REWIND_ANI) {
         // A zero result makes the command step one image backwards; any other value becomes the
         // animation timer's mode.
         int stat = getActiveCanvas().rewindAnimation(TimerModus);

         if (stat == 0) {
            getActiveCanvas().rewind();
         } else {
            ani.setModus(stat);
         }
      } else if (action == AL.FORWARD_ANI) {
         int stat = getActiveCanvas().forwardAnimation(TimerModus);

         if (stat == 0) {
            getActiveCanvas().forward();
         } else {
            ani.setModus(stat);
         }

         // *********************************************************************
         // DisplayOps
      // *********************************************************************
      } else if (action == AL.WINDOW) {
         getActiveCanvas().setMode(1);
      } else if (action == AL.PAN) {
         getActiveCanvas().setMode(2);
      } else if (action == AL.MAGNIFY) {
         getActiveCanvas().setMode(3);
      } else if (action == AL.SIZE) {
         getActiveCanvas().setMode(4);
      } else if (action == AL.ZOOM_RECT) {
         getActiveCanvas().setMode(5);
      } else if (action == AL.DRAW_LINE) {
         getActiveCanvas().setMode(10);
      } else if (action == AL.CLEAR_LINE) {
         getActiveCanvas().clearMeasurements();    
      } else if (action == AL.ZOOM_IN) {
         // The zoom commands change only the active panel's scale, in steps of 0.1, while ZOOM_1
         // sets it back to 1.0.
         getActiveCanvas().getActivePanel().addScale(0.1);
      } else if (action == AL.ZOOM_OUT) {
         getActiveCanvas().getActivePanel().addScale( -0.1);
      } else if (action == AL.ZOOM_1) {
         getActiveCanvas().getActivePanel().setScale(1.0);
      } else if (action == AL.FIT_IMAGE) {
         // Fitting is skipped while an animation runs.
         if (!ani.getStatus()) {
            getActiveCanvas().fitImages();
         }
      } else if (action == AL.INVERT_LUT) {
         getActiveCanvas().getDisplayConfig().InvertImage();
         getActiveCanvas().repaint();
      } else if (action == AL.FLIP_UD) {
         // With flip/rotate-all on, the change goes to the canvas's shared DisplayConfig;
         // otherwise only the active panel's image is flipped. The repaint afterwards makes the
         // change visible.
         if (getActiveCanvas().isFlipRotateAll()) {
            getActiveCanvas().getDisplayConfig().FlipHorizontal();
         } else {
            getActiveCanvas().getActivePanel().getDicomImage().FlipHorizontal();
         }
         getActiveCanvas().repaint();
      } else if (action == AL.FLIP_LR) {
         if (getActiveCanvas().isFlipRotateAll()) {
            getActiveCanvas().getDisplayConfig().FlipVertical();
         } else {
            getActiveCanvas().getActivePanel().getDicomImage().FlipVertical();
         }
         getActiveCanvas().repaint();
      } else if (action == AL.ROTATE_R) {
         if (getActiveCanvas().isFlipRotateAll()) {
            // With rotate-all on, +90 or -90 degrees go to the config; a single image uses its own
            // rotation methods.
            getActiveCanvas().getDisplayConfig().setAngle(90.0);
         } else {
            getActiveCanvas().getActivePanel().getDicomImage().RotateClockwise();
         }
         getActiveCanvas().repaint();
      } else if (action == AL.ROTATE_L) {
         if (getActiveCanvas().isFlipRotateAll()) {
            getActiveCanvas().getDisplayConfig().setAngle( -90.0);
         } else {
            getActiveCanvas().getActivePanel().getDicomImage().RotateAntiClockwise();
         }
         getActiveCanvas().repaint();
      } else if (action == AL.PRESET1) {
         // Each preset names the property keys that hold its window width and center, as written
         // in init.
         setPreset(1, "CEREBRUM_WINDOW", "CEREBRUM_CENTER");
      } else if (action == AL.PRESET2) {
         setPreset(2, "ABDOMEN_WINDOW", "ABDOMEN_CENTER");
      } else if (action == AL.PRESET3) {
         setPreset(3, "LUNG_WINDOW", "LUNG_CENTER");
      } else if (action == AL.PRESET4) {
         setPreset(4, "BONE_WINDOW", "BONE_CENTER");
      } else if (action == AL.PLAY_CW) {
         startAnimation(1);
      } else if (action == AL.PLAY_ACW) {
         startAnimation(2);
      } else if (action == AL.PLAY_JOJO) {
         startAnimation(3);
      } else if (action == AL.STOP) {
         // Stop order: the canvas leaves cine mode, TimerModus returns to 0 so that loadStudy and
         // startAnimation see no animation, and then the timer stops.
         getActiveCanvas().disableCineMode();
         TimerModus = 0;
         ani.stopAnimation();
      } else if (action == AL.ANNOTATION) {
         getActiveCanvas().getDisplayConfig().setAnnotation();
         // Annotation is toggled in the active canvas's config, but every displayed viewport is
         // repainted.
         mDisplay.repaintComponents();
      } else if (action == AL.RESET) {
         getActiveCanvas().resetDisplay();
      } else if (action == AL.COLOR) {
         Color c = JColorChooser.showDialog(this, "Measurement color", Color.red);

         ml.setMeasureButtonColor(c);
         Measurement.setColor(c);
      } else if (action == AL.HEADER_INFO) {
         // Only one header window exists at a time. The old one is disposed before a new one is
         // built from the active image's header.
         if (infoFrame != null){infoFrame.dispose();infoFrame=null;}
         infoFrame = new DicomInfo(ActiveCanvas.getActiveDicomImage().getHeaderInformation());
         infoFrame.setTitle("Header Information from selected image.");
         infoFrame.setSize(600, 400);
         infoFrame.setVisible(true);
      } else if (action == AL.WINDOW_ALL) {
         getActiveCanvas().SwitchWindowAll();
      } else if (action == AL.FLIP_ROTATE_ALL) {
         getActiveCanvas().SwitchFlipRotateAll();
      } else if (action == AL.ABOUT) {
         if (abFrame == null) abFrame = new About();
         abFrame.setVisible(true);
      } else if (action == AL.PRINT) {
         getActiveCanvas().showPrintPreview();
          }
   }

   /** Retourniert den Property-Wert f&uuml;r einen gewissen Schl&uuml;ssel.
    *  @param key Schl&uuml;ssel*/
   public String getProperty(String key) {
      // Missing keys give an empty string, so callers can test length() instead of null.
      if (pt.getProperty(key) == null) {
         return "";
      } else {
         return pt.getProperty(key);
      }
   }

   /** Retourniert den Property-Wert f&uuml;r einen gewissen Schl&uuml;ssel.
    *  @param key Schl&uuml;ssel
    *  @param def Vorgabewert*/
   public String getProperty(String key, String def) {
      // def is returned only when the key is absent; an empty value is returned as it is.
      if (pt.getProperty(key) == null) {
         return def;
      } else {
         return pt.getProperty(key);
      }
   }
/**
 * Tells the TopoCanvas which image is shown, using the instance UID of the active canvas's first
 * panel. tc is set only in the topogram layout, and the callers check SpecialDisplay first.
 */
private void LoadTopogramm(){
 tc.setImageFile(ActiveCanvas.getPanel(0).getDicomImage().getInstanceUID());
 }

   /** Startet eine Animation durch den AnimationTimer oder &auml;ndert den
    *  Modus einer bereits laufenden Animation.
    * @param mod Animationsmodus*/
   private void startAnimation(int mod) {
      // A new animation starts only when there are more than two images, for example three. The
      // canvas then switches to cine mode and a 1x1 tiling. If an animation is already running,
      // only its mode changes, and TimerModus is updated in the same expression.
      if (!ani.getStatus()) {
         if (getActiveCanvas().getImageCount() > 2) {
            getActiveCanvas().enableCineMode();
            getActiveCanvas().setRowCol(1, 1);
            TimerModus = mod;
            ani.startAnimation(TimerModus);
         }
      } else {
         ani.setModus(TimerModus = mod);
      }
   }

   /** Setten eines Presets. Die Presets sind in den Properties gespeichert.
    *  @param pw Property Fensterbreite
    *  @param pc Property Fenster Center*/
   private void setPreset(int pre, String pw, String pc) {
      // The preset values are parsed from the properties written in init. They are stored as width
      // and center, then converted by centerHU2PV and widthHU2PV using the slope and intercept of
      // the first panel's image.
      int w = Integer.parseInt(pt.getProperty(pw));
      int c = Integer.parseInt(pt.getProperty(pc));

      ActiveCanvas.getDisplayConfig().setWidthAndCenter(w, c);

      double slope = ActiveCanvas.getPanel(0).getDicomImage().getSlope();
      int intercept = ActiveCanvas.getPanel(0).getDicomImage().getIntercept();

      ActiveCanvas.getDisplayConfig().centerHU2PV(slope, intercept);
      ActiveCanvas.getDisplayConfig().widthHU2PV(slope);
      // The active panel is cleared before calibration. With several child panels, all of them are
      // calibrated; a single one goes through calibratePanel(null).
      ActiveCanvas.setActivePanel(null);

      if (ActiveCanvas.getComponentCount() > 1) {
         ActiveCanvas.calibratePanels();
      } else {
         ActiveCanvas.calibratePanel(null);
      }
   }

   /**Laden eines Studies und der korrespondierenden Bilder.
    *@param can Ladeobjekt f&uuml;r Studien.
    *@param index Studienindex
    */
   public void loadStudy(ViewerCanvas can, int index) {
      int ImgTotal = 0;
      // A null canvas means the active one; the constructor relies on this.
      if (can == null)can = getActiveCanvas();
      // Replacing the active canvas's images stops a running animation first.
      if (can == ActiveCanvas && TimerModus != 0)doCommand(AL.STOP);

      // Files are read only when the canvas does not already hold this study; otherwise only the
      // image count is read for the info bar.
      if (index != can.getStudyID()) {
         Stack is = can.getImageStack();

         if (can.getComponentCount() > 0)can.removeAll();

         // The canvas's existing Stack is cleared and refilled rather than replaced; a new Stack
         // is made only if the canvas has none.
         if (is != null){ is.clear();} else {is = new Stack();}

         // Keys are one-based: index 0 reads SERIE1_FOLDER, SERIE1_IMAGES and SERIE1_IMAGE1 up to
         // SERIE1_IMAGEn. Both dates default to 00.00.0000, while _IMAGES has no default and must
         // be present.
         String sInd = new StringBuffer("SERIE").append(index + 1).toString();
         String ImageDir = pt.getProperty(new StringBuffer(sInd).append("_FOLDER").toString());
         String birth = pt.getProperty(new StringBuffer(sInd).append("_PATIENT_BIRTHDATE").toString(), "00.00.0000");
         String sd = pt.getProperty(new StringBuffer(sInd).append("_STUDYDATE").toString(), "00.00.0000");
         ImgTotal = Integer.parseInt(pt.getProperty(new StringBuffer(sInd).append("_IMAGES").toString()));

         // Each file is read from the series folder under the working directory into the stack,
         // together with its zero-based position i.
         for (int i = 0; i < ImgTotal; i++){ OpenDicom.fromFile(is, new StringBuffer(UserDir).append("/")
                        				.append(ImageDir)
                        				.toString(), 
                        pt.getProperty(new StringBuffer(sInd).append("_IMAGE").append(i + 1)
                        								.toString()), i);
                  }
         
         can.setImageStack(is, index);

         // Window settings come from the first panel's image. Width and center are stored in the
         // config and converted with the image's slope and intercept, and the converted PVW and
         // PVC values are written back to that image.
         DicomImage di = can.getPanel(0).getDicomImage();
         int ww = di.getWindowWidth();
         int wc = di.getWindowCenter();
         DisplayConfig dc = can.getDisplayConfig();

         dc.setWidthAndCenter(ww, wc);
         dc.setPatientBirthDate(birth);
         dc.centerHU2PV(di.getSlope(), di.getIntercept());
         dc.widthHU2PV(di.getSlope());
         di.setPVWC(dc.getPVW(), dc.getPVC());
         dc.setStudyDate(sd);
         // In the topogram layout, the topogram follows the newly loaded first image.
         if(SpecialDisplay)tc.setImageFile(di.getInstanceUID());
         is = null;
      } else {
         ImgTotal = Integer.parseInt(pt.getProperty(new StringBuffer("SERIE").append(index + 1).append("_IMAGES")
                                 .toString()));
      }

      // Only the active canvas updates the info bar; a viewport loaded in the background by
      // MainDisplay leaves the bar unchanged.
      if (can == ActiveCanvas) {
         String desc = getProperty(new StringBuffer("SERIE").append(index + 1).append("_DESCRIPTION")
                                 .toString());
         String patname = getProperty(new StringBuffer("SERIE").append(index + 1).append("_PATIENT_NAME")
                                 .toString());
         String patid = getProperty(new StringBuffer("SERIE").append(index + 1).append("_PATIENT_ID")
                                 .toString());
         // An empty description or patient name is replaced with a placeholder before it is shown.
         if (desc.length() == 0){desc = "Unknown";}
         if (patname.length() == 0){patname = "Unkown";}
         ml.updateInformation(patname, patid, desc, "", new StringBuffer("").append(ImgTotal)
                                 .toString());
      }
   }
   static class CompoListener extends ComponentAdapter {
   	 MeDiViewer md;

     /**
      * Every resize of the frame refits the images of the displayed viewports.
      */
     public void componentResized(ComponentEvent e) {
        md.mDisplay.resizeComponents();
     }

	public CompoListener(MeDiViewer md) {
		super();
		this.md=md;
	}
  }
   /** Setzen der Lupengr&ouml;sse f&uuml;r ein ViewerCanvas-Objekt.*/
   public void setLoupeSize(int s) {
      getActiveCanvas().getDisplayConfig().setLoupeSize(s);
   }

   /** Setzen des Zooms f&uuml;r die Vergr&ouml;sserungslinse an einem ViewerCanvas-Objekt.*/
   public void setMagnifyZoom(int z) {
      getActiveCanvas().getDisplayConfig().setMagnifyZoom(z);
   }

   /** Setzt die Animationsgeschwindigkeit.*/
   public void setAnimationSpeed(int speed) {
      // The label shows the slider's current value with a frames/sec suffix, while the timer
      // receives the speed argument.
      ml.setSpeedSliderText(new StringBuffer(String.valueOf(ml.getSpeedSliderValue())).append(" frames/sec")
                              .toString());
      ani.setSpeed(speed);
   }

   public int getTimerStatus() {
      // 0 when no animation runs; otherwise the mode from 1 to 3 set by the PLAY commands.
      return TimerModus;
   }

   public ViewerCanvas getActiveCanvas() {
      // Falls back to viewport 0 when no canvas has been chosen yet.
      if (ActiveCanvas != null){ return ActiveCanvas;} else {return (ViewerCanvas) ViewPorts[0];}
   }

   public void setActiveCanvas(ViewerCanvas can) {
      // The previous canvas is deactivated and loses its active panel only when a different canvas
      // is chosen; reselecting the same canvas keeps its panel.
      if ((ActiveCanvas != null) &&!(can == ActiveCanvas)) {
         ActiveCanvas.setActive(false);
         ActiveCanvas.setActivePanel(null);
      }

      ActiveCanvas = can;
      ActiveCanvas.setOnDisplay(true);

      // The info bar is refilled from the properties of the canvas's study, one-based: study ID 2
      // reads SERIE3_DESCRIPTION and so on. A missing birth date becomes an empty string.
      String desc = getProperty(new StringBuffer("SERIE").append( ActiveCanvas.getStudyID()+1)
                              .append("_DESCRIPTION").toString());
      String patname = getProperty(new StringBuffer("SERIE").append( ActiveCanvas.getStudyID()+1)
                              .append("_PATIENT_NAME").toString());
      String patid = getProperty(new StringBuffer("SERIE").append( ActiveCanvas.getStudyID()+1)
                              .append("_PATIENT_ID").toString());
      String birth = getProperty(new StringBuffer("SERIE").append( ActiveCanvas.getStudyID()+1)
                              .append("_PATIENT_BIRTHDATE").toString());
      if (desc.length() == 0){desc = "Unknown";}
      if (patname.length() == 0){patname = "Unkown";}
      getActiveCanvas().getDisplayConfig().setPatientBirthDate(birth);
      ml.updateInformation(patname, patid, desc, "", new StringBuffer("").append(ActiveCanvas.getImageCount())
                              .toString());
   }
}
