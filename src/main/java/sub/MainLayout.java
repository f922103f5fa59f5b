/*
 * Builds and owns the viewer's whole Swing window: a horizontal split with the image area on the
 * left and a control column on the right. The image area is itself a vertical split, with a series
 * overview and patient information strip above md.mDisplay. Every button, toggle button and
 * checkbox sends an integer AL constant, as its action command string, to the shared al object.
 * Radio buttons report to il and the speed slider to cl, and all three are created from the same
 * md. After construction md can read and change the widgets through the public setters and
 * getters, and this class listens to both split-pane dividers to refit the image or pin the
 * control column's width.
 */
package sub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import unnamed.MeDiViewer;

/**
 * The Swing GUI handler class
 */
public class MainLayout implements PropertyChangeListener
{

	/**
	 * Created from md at the start of setLayout and shared by every control; al must be assigned
	 * before any create helper runs, because each helper attaches the field.
	 */
	AL al;
	IL il;
	CL cl;
	/**
	 * Supplies the LANGUAGE property, the canvas, the display component and the content pane the
	 * layout is built into, and receives the command issued from propertyChange.
	 */
	MeDiViewer md = null;

	private JPanel subPanel1,
	mainPanel,
	TopPanel,
	InfoPanel,
	ControlPanel,
	PrintPanel;

	private JSlider cSpeed,cPosition;
	private JLabel lSpeed,lPosition,lInfo,PATName,Hnr,desc,xray,ImgCount;
	private JRadioButton rb2x,rb3x,rb4x,rbSmall,rbMedium,rbLarge,rbNone,rbBilinear,rbBicubic,rbMLImage,rbMLSerie;
	private JPanel panel3,panel4,panel5,panel6;

	/**
	 * Filled once during setup; only its width is read, for the first placement of the horizontal
	 * divider.
	 */
	private Dimension ScreenSize;
	private JSplitPane splitPaneChild,splitPaneParent;
	private JScrollPane scrollSeries;
	private TitledBorder ipBorder;
	/**
	 * A case-insensitive match with "german" selects German preset labels and the German help set;
	 * any other value selects the English ones.
	 */
	private String language;
	/**
	 * Sample "ABC" label in the measurement tab that previews the colour and font chosen for
	 * measurements.
	 */
	private JLabel preMeasure;
	/**
	 * Built from the help set in setLayout and handed to the help button; if loading fails, the
	 * process exits before that button is created.
	 */
	private HelpBroker hb;
	private JCheckBox WindowAll,FlipRotateAll;


	/**
	 * @param md
     */
	public MainLayout(MeDiViewer md)
	{
		// Stored before setLayout runs because propertyChange reads this field, and the divider
		// placements at the end of setLayout already pass through propertyChange.
		this.md = md;
		setLayout(md);
	}//const

	/**
	 * Erzeugt sämtliche Bedienelemente
	 */
	private void setLayout(MeDiViewer md)
    {
    	// Must come first: createButton, createToggleButton and createTextButton attach the al
    	// field, and the radio buttons and speed slider attach il and cl.
    	al = new AL(md);
    	il = new IL(md);
    	cl = new CL(md);
		JTabbedPane tabPane;
		JPanel tab1Panel,tab1SubPan1,tab1SubPan2,tab2Panel;
		JPanel tab2SubPan1,tab2SubPan2,tab3Panel,tab3SubPan1,tab3SubPan2,tab4Panel,tab4SubPan1,tab4SubPan2,tab5Panel,tab5SubPan1,tab5SubPan2,tab5SubPan3;
		JPanel tab6Panel,tab6SubPan1,tab6SubPan2,tab6SubPan3;

		// Read once and reused for the preset labels and for choosing the help set further down.
		language = md.getProperty("LANGUAGE");
		mainPanel = new JPanel();
    	mainPanel.setLayout(new GridLayout(2,2,2,2));
		mainPanel.setDoubleBuffered(true);
		hb = null;

		PrintPanel = new JPanel();

		TopPanel = new JPanel();
		TopPanel.setLayout(new GridLayout(1,2,0,0));
		TopPanel.setBackground(Color.black);

    	// Each group makes its members mutually exclusive; bgMode starts with nothing selected, so
    	// no mouse mode is chosen until the user clicks one.
    	ButtonGroup bgMode = new ButtonGroup();
    	ButtonGroup bgMain = new ButtonGroup();
    	ButtonGroup bgSeries = new ButtonGroup();
    	ButtonGroup bgMagnify = new ButtonGroup();
    	ButtonGroup bgMagnifySize = new ButtonGroup();
    	ButtonGroup bgMeasureLevel = new ButtonGroup();
		setScreenSize();

		// Three margin widths: 12-pixel sides for the orientation, cine and colour buttons, 5 for
		// the layout and zoom rows, 2 for the densest rows.
		Insets inButton0 = new Insets(2,12,2,12);
		Insets inButton1 = new Insets(2,5,2,5);
		Insets inButton2 = new Insets(2,2,2,2);

		// FlowLayout keeps no per-container state, so one instance can serve several panels.
		FlowLayout flc = new FlowLayout(FlowLayout.CENTER,0,0);
		FlowLayout fll = new FlowLayout(FlowLayout.LEFT,0,0);
		// gbl serves only panel3; gbc is reused for every child because
		// GridBagLayout.setConstraints stores its own copy of the constraints.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		ControlPanel = new JPanel();
		panel3 = new JPanel();
		panel3.setLayout(gbl);
		panel4 = new JPanel();
		panel4.setLayout(flc);
		panel4.setBorder(BorderFactory.createTitledBorder("Main Layout"));
		panel5 = new JPanel();
		panel5.setLayout(flc);
		panel5.setBorder(BorderFactory.createTitledBorder("Image Layout"));
		panel6 = new JPanel();
		panel6.setLayout(flc);
		panel6.setBorder(BorderFactory.createTitledBorder("Image Selection"));
		JPanel panel7 = new JPanel();
		panel7.setLayout(flc);
		panel7.setBorder(BorderFactory.createTitledBorder("Mode"));
		JPanel panel8 = new JPanel();
		panel8.setLayout(flc);
		panel8.setBorder(BorderFactory.createTitledBorder("Reset"));
		tab1Panel = new JPanel();
		// Each tab panel is a fixed three-row grid, so its titled sub-panels stack at equal
		// heights and any unused row stays empty.
		tab1Panel.setLayout(new GridLayout(3,1,0,0));
		tab1SubPan1 = new JPanel();
		tab1SubPan1.setLayout(flc);
		tab1SubPan1.setBorder(BorderFactory.createTitledBorder("Size"));
		tab1SubPan2 = new JPanel();
		tab1SubPan2.setLayout(new GridLayout(2,3,0,0));
		tab1SubPan2.setBorder(BorderFactory.createTitledBorder("Magnify options"));
		tab2Panel = new JPanel();
		tab2Panel.setLayout(new GridLayout(3,1,0,0));
		tab2SubPan1 = new JPanel();
		tab2SubPan1.setLayout(flc);
		tab2SubPan1.setBorder(BorderFactory.createTitledBorder("Orientation"));
		tab2SubPan2 = new JPanel();
		tab2SubPan2.setLayout(fll);
		tab3Panel = new JPanel();
		tab3Panel.setLayout(new GridLayout(3,1,0,0));
		tab3SubPan1 = new JPanel();
		tab3SubPan1.setLayout(fll);
		tab3SubPan1.setBorder(BorderFactory.createTitledBorder("Window settings"));
		tab3SubPan2 = new JPanel();
		tab3SubPan2.setLayout(new GridLayout(3,2,0,0));
		tab3SubPan2.setBorder(BorderFactory.createTitledBorder("Window Presets CT"));
		tab4Panel = new JPanel();
		tab4Panel.setLayout(new GridLayout(3,1,0,0));
		tab4SubPan1 = new JPanel();
		tab4SubPan1.setLayout(fll);
		tab4SubPan1.setBorder(BorderFactory.createTitledBorder("DICOM Information"));
		tab4SubPan2 = new JPanel();
		tab4SubPan2.setBorder(BorderFactory.createTitledBorder("Help"));
		tab5Panel = new JPanel();
		tab5Panel.setLayout(new GridLayout(3,1,0,0));
		tab5SubPan1 = new JPanel();
		tab5SubPan1.setLayout(fll);
		tab5SubPan1.setBorder(BorderFactory.createTitledBorder("Cine controller"));
		tab5SubPan2 = new JPanel();
		tab5SubPan2.setLayout(new GridLayout(2,1,0,0));
		tab5SubPan2.setBorder(BorderFactory.createTitledBorder("Speed"));
		tab5SubPan3 = new JPanel();
		tab5SubPan3.setLayout(new GridLayout(2,1,0,0));
		tab5SubPan3.setBorder(BorderFactory.createTitledBorder("Position"));
		tab6Panel = new JPanel();
		tab6Panel.setLayout(new GridLayout(3,1,0,0));
		tab6SubPan1 = new JPanel();
		tab6SubPan1.setLayout(new GridLayout(1,2,0,0));
		tab6SubPan1.setBorder(BorderFactory.createTitledBorder("Measurement level"));
		tab6SubPan2 = new JPanel();
		tab6SubPan2.setLayout(new GridLayout(1,3,0,0));
		tab6SubPan2.setBorder(BorderFactory.createTitledBorder("Measurement colour"));
		tab6SubPan3 = new JPanel();
		tab6SubPan3.setLayout(new GridLayout(1,5,0,0));
		tab6SubPan3.setBorder(BorderFactory.createTitledBorder("Measurement"));
		JPanel panel9 = new JPanel();
		panel9.setLayout(fll);
		panel9.setBorder(BorderFactory.createTitledBorder("Info"));
		JPanel panel10 = new JPanel();
		panel10.setBorder(BorderFactory.createTitledBorder("Exit"));

		PrintPanel.setLayout(new GridLayout(3,1,0,0));
		JPanel PrintSub = new JPanel();
		PrintSub.setLayout(fll);
		PrintSub.setBorder(BorderFactory.createTitledBorder("Printing"));
		PrintPanel.add(PrintSub);

		// Tabs show icons only. The setToolTipTextAt indexes follow insertion order, so tab6Panel
		// sits at index 3, tab5Panel at 4 and tab4Panel at 5; adding or moving an addTab call
		// means renumbering the tooltip calls after it.
		tabPane = new JTabbedPane();
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/tabzoom.gif")),tab1Panel);
		tabPane.setToolTipTextAt(0,"Image Size operations ...");
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/tabflip.gif")),tab2Panel);
		tabPane.setToolTipTextAt(1,"Orientation operations ...");
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/tabwl.gif")),tab3Panel);
		tabPane.setToolTipTextAt(2,"Window settings ...");
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/tabmeasure.gif")),tab6Panel);
		tabPane.setToolTipTextAt(3,"Measure operations ...");
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/tabcam.gif")),tab5Panel);
		tabPane.setToolTipTextAt(4,"Cine operations ...");
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/tabtext.gif")),tab4Panel);
		tabPane.setToolTipTextAt(5,"Advanced display operations ...");
		tabPane.addTab("",new ImageIcon(MeDiViewer.class.getResource("images/printer.gif")),PrintPanel);
		tabPane.setToolTipTextAt(6,"Print operations ...");

		// panel3 is a 12-column grid. Rows 1–3 and 5 span all 12 columns, row 4 splits 9/3 between
		// Mode and Reset, and row 6 splits 6/3/3 between Info, Help and Exit. Only gridx, gridy
		// and gridwidth change between children; the settings made here carry over. All weights
		// are zero, so extra space goes to no cell.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 12;
		gbl.setConstraints(panel4,gbc);
		panel3.add(panel4);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 12;
		gbl.setConstraints(panel5,gbc);
		panel3.add(panel5);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 12;
		gbl.setConstraints(panel6,gbc);
		panel3.add(panel6);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 9;
		gbl.setConstraints(panel7,gbc);
		panel3.add(panel7);
		gbc.gridx = 9;
		gbc.gridy = 4;
		gbc.gridwidth = 3;
		gbl.setConstraints(panel8,gbc);
		panel3.add(panel8);
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 12;
		gbl.setConstraints(tabPane,gbc);
		panel3.add(tabPane);
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 6;
		gbl.setConstraints(panel9,gbc);
		panel3.add(panel9);
		gbc.gridx = 6;
		gbc.gridy = 6;
		gbc.gridwidth = 3;
		// The Help sub-panel is placed in panel3's bottom row, not inside tab4Panel, even though
		// it is named with the tab 4 variables.
		gbl.setConstraints(tab4SubPan2,gbc);
		panel3.add(tab4SubPan2);
		gbc.gridx = 9;
		gbc.gridy = 6;
		gbc.gridwidth = 3;
		gbl.setConstraints(panel10,gbc);
		panel3.add(panel10);
		ControlPanel.add(panel3);
		
		JToggleButton ctmr,anno;

		// panel 4
		createToggleButton("images/1x1.gif",true,inButton1,panel4,AL.STUDY1X1,"Change to 1x1 Study Layout",bgMain);
		// The 1x1 button above is the only one created selected in bgMain. One call per group at
		// most should pass true, because ButtonGroup.add deselects a selected button that joins a
		// group already holding a selection.
		createToggleButton("images/2x1.gif",false,inButton1,panel4,AL.STUDY2X1,"Change to 2x1 Study Layout",bgMain);
		createToggleButton("images/1x2.gif",false,inButton1,panel4,AL.STUDY1X2,"Change to 1x2 Study Layout",bgMain);
		createToggleButton("images/2x2.gif",false,inButton1,panel4,AL.STUDY2X2,"Change to 2x2 Study Layout",bgMain);
		// Built by hand instead of through createToggleButton because it joins no group, so it
		// toggles on and off independently of the layout buttons.
		ctmr = new JToggleButton((new ImageIcon(MeDiViewer.class.getResource("images/ctmr.gif"))));
		ctmr.addActionListener(al);
		ctmr.setToolTipText("CT / MR Special Display");
		ctmr.setMargin(inButton1);
		ctmr.setSelected(false);
		ctmr.setActionCommand(AL.SPECIALDISPLAY + "");
		panel4.add(ctmr);
		
		// panel 5
		createToggleButton("images/1x1.gif",false,inButton2,panel5,AL.SERIE1X1,"Change to 1x1 Series Layout",bgSeries);
		// No series layout button starts selected, so bgSeries shows no choice until one is
		// clicked.
		createToggleButton("images/2x1.gif",false,inButton2,panel5,AL.SERIE2X1,"Change to 2x1 Series Layout",bgSeries);
		createToggleButton("images/1x2.gif",false,inButton2,panel5,AL.SERIE1X2,"Change to 1x2 Series Layout",bgSeries);
		createToggleButton("images/2x2.gif",false,inButton2,panel5,AL.SERIE2X2,"Change to 2x2 Series Layout",bgSeries);
		createToggleButton("images/3x3.gif",false,inButton2,panel5,AL.SERIE3X3,"Change to 3x3 Series Layout",bgSeries);
		createToggleButton("images/4x4.gif",false,inButton2,panel5,AL.SERIE4X4,"Change to 4x4 Series Layout",bgSeries);

		// panel 6 / ImageSelection
		createButton("images/first.gif",true,inButton2,panel6,AL.FIRST_IMAGE,"goto series start");
		// Every createButton call in this method passes true for aktiv, so all plain buttons start
		// enabled.
		createButton("images/frwd.gif",true,inButton2,panel6,AL.FAST_REWIND,"step (fast) rewind in series");
		createButton("images/rwd.gif",true,inButton2,panel6,AL.PREV_IMAGE,"step rewind in series");
		createButton("images/fwd.gif",true,inButton2,panel6,AL.NEXT_IMAGE,"step forward in series");
		createButton("images/ffwd.gif",true,inButton2,panel6,AL.FAST_FORWARD,"step (fast) forward in series");
		createButton("images/last.gif",true,inButton2,panel6,AL.LAST_IMAGE,"goto series end");

		// panel 7/ Mode 
		createToggleButton("images/wl.gif",false,inButton2,panel7,AL.WINDOW,"mouse manipulate window / level",bgMode);
		createToggleButton("images/pan.gif",false,inButton2,panel7,AL.PAN,"mouse pan",bgMode);
		createToggleButton("images/mag.gif",false,inButton2,panel7,AL.MAGNIFY,"magnifying glass",bgMode);
		createToggleButton("images/scale.gif",false,inButton2,panel7,AL.SIZE,"mouse move to zoom image",bgMode);

		// panel 8/ Reset 
		createButton("images/reset.gif",true,inButton2,panel8,AL.RESET,"show orig. image");
		
		// Tab 1
		createButton("images/zoomout.gif",true,inButton1,tab1SubPan1,AL.ZOOM_OUT,"zoom out");
		createButton("images/zoomin.gif",true,inButton1,tab1SubPan1,AL.ZOOM_IN,"zoom in");
		createButton("images/zoom100.gif",true,inButton1,tab1SubPan1,AL.ZOOM_1,"displays image 1:1");
		createButton("images/zoomfit.gif",true,inButton1,tab1SubPan1,AL.FIT_IMAGE,"fit image on display area");
		createButton("images/zoomrec.gif",true,inButton1,tab1SubPan1,AL.ZOOM_RECT,"drag in a viewport to create a ROI");

		// Radio buttons report item events, which fire on both selection and deselection, so
		// switching inside a group delivers two events to il. rb2x and rbSmall are the initial
		// choices of their groups.
		rb2x = new JRadioButton("  2x");
		bgMagnify.add(rb2x);
		rb2x.setSelected(true);
		rb2x.setFocusPainted(false);
		rb2x.addItemListener(il);
		rb3x = new JRadioButton("  3x");
		bgMagnify.add(rb3x);
		rb3x.setFocusPainted(false);
		rb3x.addItemListener(il);
		rb4x = new JRadioButton("  4x");
		bgMagnify.add(rb4x);
		rb4x.setFocusPainted(false);
		rb4x.addItemListener(il);
		// tab1SubPan2 is a 2x3 grid filled row by row: the three factor buttons form the top row
		// and the three size buttons the bottom row.
		tab1SubPan2.add(rb2x);
		tab1SubPan2.add(rb3x);
		tab1SubPan2.add(rb4x);
		rbSmall = new JRadioButton("  small");
		bgMagnifySize.add(rbSmall);
		rbSmall.setSelected(true);
		rbSmall.setFocusPainted(false);
		rbSmall.addItemListener(il);
		rbMedium = new JRadioButton("  medium");
		bgMagnifySize.add(rbMedium);
		rbMedium.setFocusPainted(false);
		rbMedium.addItemListener(il);
		rbLarge = new JRadioButton("  large");
		bgMagnifySize.add(rbLarge);
		rbLarge.setFocusPainted(false);
		rbLarge.addItemListener(il);
		tab1SubPan2.add(rbSmall);
		tab1SubPan2.add(rbMedium);
		tab1SubPan2.add(rbLarge);
		tab1Panel.add(tab1SubPan1);
		tab1Panel.add(tab1SubPan2);

		// Tab 2
		createButton("images/flipLR.gif",true,inButton0,tab2SubPan1,AL.FLIP_LR,"mirror horizontal");
		createButton("images/flipUD.gif",true,inButton0,tab2SubPan1,AL.FLIP_UD,"mirror vertical");
		createButton("images/flipACW.gif",true,inButton0,tab2SubPan1,AL.ROTATE_L,"rotate anti-clockwise");
		createButton("images/flipCW.gif",true,inButton0,tab2SubPan1,AL.ROTATE_R,"rotate clockwise");

		// Sends its command through al like the buttons do; nothing in this class reads its
		// selected state.
		FlipRotateAll = new JCheckBox("Flip/Rotate All",false);
		FlipRotateAll.addActionListener(al);
		FlipRotateAll.setActionCommand(AL.FLIP_ROTATE_ALL + "");
		tab2SubPan2.add(FlipRotateAll);
		tab2Panel.add(tab2SubPan1);
		tab2Panel.add(tab2SubPan2);

		// Tab 3
		createButton("images/invert.gif",true,inButton2,tab3SubPan1,AL.INVERT_LUT,"invert images");

		// preset buttons
		String p1,p2,p3,p4;
		// Tooltip prefix; each preset tooltip is this prefix plus the shown label, for example
		// "W/L Preset Lung".
		String pr1="W/L Preset ";
		// Only the labels depend on the language; the commands PRESET1 to PRESET4 are the same in
		// both branches, so "Hirn" and "Cerebrum" send the same command.
		if(language.equalsIgnoreCase("german"))
		{
			p1="Hirn";
			p2="Weichteile";	
			p3="Lunge";	
			p4="Knochen";
		}
		else
		{
			p1="Cerebrum";
			p2="Abdomen";	
			p3="Lung";	
			p4="Bone";
		}
		createTextButton(p1, inButton1, tab3SubPan2, AL.PRESET1, pr1 + p1);
		createTextButton(p2, inButton1, tab3SubPan2, AL.PRESET2, pr1 + p2);
		createTextButton(p3, inButton1, tab3SubPan2, AL.PRESET3, pr1 + p3);
		createTextButton(p4, inButton1, tab3SubPan2, AL.PRESET4, pr1 + p4);

		WindowAll = new JCheckBox("Window all",false);
		WindowAll.addActionListener(al);
		WindowAll.setActionCommand(AL.WINDOW_ALL + "");
		// tab3SubPan2 is a 3x2 grid: the four presets fill the first two rows and the checkbox
		// takes the fifth cell.
		tab3SubPan2.add(WindowAll);
		tab3Panel.add(tab3SubPan1);
		tab3Panel.add(tab3SubPan2);

		// Tab 6
		rbMLImage = new JRadioButton("Image level");
		bgMeasureLevel.add(rbMLImage);
		rbMLImage.setFocusPainted(false);
		rbMLImage.setSelected(true);
		rbMLImage.addItemListener(il);
		rbMLSerie = new JRadioButton("Series level");
		bgMeasureLevel.add(rbMLSerie);
		rbMLSerie.setFocusPainted(false);
		rbMLSerie.addItemListener(il);
		tab6SubPan1.add(rbMLImage);
		tab6SubPan1.add(rbMLSerie);

		createButton("images/colour.gif",true,inButton0,tab6SubPan2,AL.COLOR,"Choose measure font colour");
		// The preview starts as red Arial 12; setMeasureButtonColor and setMeasureButtonFont
		// change it later.
		preMeasure = new JLabel("ABC",JLabel.CENTER);
		preMeasure.setBackground(Color.black);
		preMeasure.setForeground(Color.red);
		preMeasure.setFont(new Font("Arial",Font.PLAIN,12));
		tab6SubPan2.add(preMeasure);

		createButton("images/mline.gif",true,inButton2,tab6SubPan3,AL.DRAW_LINE,"distance measurement");
		createTextButton("clear",inButton2,tab6SubPan3,AL.CLEAR_LINE,"clears all measurement operations");
		tab6Panel.add(tab6SubPan1);
		tab6Panel.add(tab6SubPan2);
		tab6Panel.add(tab6SubPan3);

		// Tab 4
		anno = new JToggleButton(new ImageIcon(MeDiViewer.class.getResource("images/annontation.gif")));
		anno.addActionListener(al);
		anno.setToolTipText("Annotation show/hide");
		anno.setMargin(inButton1);
		anno.setSelected(true);
		anno.setActionCommand(AL.ANNOTATION + "");
		tab4SubPan1.add(anno);

		// Tab 4 SubPan2 / Help Button
		try
		{
			URL url;
			// Resource path is resolved relative to MeDiViewer's package. It uses the same
			// language test as the preset labels.
			if(language.equalsIgnoreCase("german"))
				url = MeDiViewer.class.getResource("MDVHelp/MDVhelp_de/MDVhelp_de.hs");
			else
				url = MeDiViewer.class.getResource("MDVHelp/MDVhelp_en/MDVhelp_en.hs");

			// Any exception while loading the help set is shown as its text in a dialog, and then
			// the process ends with status 0, so the window is never built without a help broker.
			HelpSet hs = new HelpSet(null, url );
			hb = hs.createHelpBroker();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null,e.toString(),
							"MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		createButton("images/dcminfo.gif",true,inButton1,tab4SubPan1,AL.HEADER_INFO,"DICOM Information Frame");
		JButton jbHelp = new JButton(new ImageIcon(MeDiViewer.class.getResource("images/help.gif")));
		jbHelp.setMargin(inButton2);
		jbHelp.setToolTipText("show help");
		// JavaHelp's CSH.DisplayHelpFromSource opens hb's help viewer for the component that fired
		// the action.
		jbHelp.addActionListener(new CSH.DisplayHelpFromSource(hb));
		tab4SubPan2.add(jbHelp);
		tab4Panel.add(tab4SubPan1);

		// Tab 5
		createButton("images/cinecw.gif",true,inButton0,tab5SubPan1,AL.PLAY_CW,"play clockwise cine");
		createButton("images/cineacw.gif",true,inButton0,tab5SubPan1,AL.PLAY_ACW,"play counter clockwise cine");
		createButton("images/cinejojo.gif",true,inButton0,tab5SubPan1,AL.PLAY_JOJO,"play jojo cine");
		createButton("images/cinestop.gif",true,inButton0,tab5SubPan1,AL.STOP,"stop");

		// Tab 7/print Tabpane
		createButton("images/printing.gif",true,inButton1,PrintSub,AL.PRINT,"prints selected viewport");

		// Range 1 to 100, starting at 1. The label is built from the initial value, so it reads "1
		// frames/sec" until setSpeedSliderText replaces it.
		cSpeed = new JSlider(JSlider.HORIZONTAL,1,100,1);
		cSpeed.setMajorTickSpacing(10);
		cSpeed.setMinorTickSpacing(25);
		cSpeed.setPaintTicks(true);
		cSpeed.addChangeListener(cl);
		tab5SubPan2.add(cSpeed);
		lSpeed = new JLabel(cSpeed.getValue() + " frames/sec",JLabel.CENTER);
		tab5SubPan2.add(lSpeed);
		// Starts with range 0 to 1; configurePositionSlider sets the real maximum.
		cPosition = new JSlider(JSlider.HORIZONTAL,0,1,0);
		lPosition = new JLabel("",JLabel.CENTER);

		tab5Panel.add(tab5SubPan1);
		tab5Panel.add(tab5SubPan2);

		// Logo button sends ABOUT through al and is drawn without a border or focus ring.
		JButton iLogo = new JButton(new ImageIcon(MeDiViewer.class.getResource("images/sst.gif")));
		iLogo.setActionCommand(AL.ABOUT + "");
		iLogo.addActionListener(al);
		iLogo.setFocusPainted(false);
		iLogo.setBorderPainted(false);
		iLogo.setMargin(inButton2);
		lInfo = new JLabel("SST Info");
		lInfo.setVerticalTextPosition(SwingConstants.TOP);
		panel9.add(iLogo);
		panel9.add(lInfo);
		createButton("images/exit.gif",true,inButton2,panel10,AL.EXIT,"Exit Application");

		// The series canvas always shows a vertical scrollbar and shows a horizontal one only when
		// it is wider than the view. The viewport is also painted black, because the scroll pane's
		// own background does not colour the area around the canvas.
		scrollSeries = new JScrollPane(md.canvas,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollSeries.setBackground(Color.black);
		scrollSeries.getViewport().setBackground(Color.black);
		TitledBorder tb = new TitledBorder("Series Overview");
		tb.setTitleColor(Color.white);
		scrollSeries.setBorder(tb);
		TopPanel.add(scrollSeries);

		ipBorder = new TitledBorder("Series Information");
		ipBorder.setTitleColor(Color.white);
		InfoPanel = new JPanel();
		// A 5x2 grid filled row by row, so each caption is followed by its value label. The value
		// labels stay empty until updateInformation fills them.
		InfoPanel.setLayout(new GridLayout(5,2,0,0));
		InfoPanel.setBackground(Color.black);
		InfoPanel.setBorder(ipBorder);
		PATName = new JLabel();
		PATName.setForeground(Color.white);
		Hnr = new JLabel();
		Hnr.setForeground(Color.white);
		xray = new JLabel();
		xray.setForeground(Color.white);
		desc = new JLabel();
		desc.setForeground(Color.white);
		ImgCount = new JLabel();
		ImgCount.setForeground(Color.white);

		InfoPanel.add(CreateNewLabel("Patient Name: ", Color.white));
		InfoPanel.add(PATName);
		InfoPanel.add(CreateNewLabel("Patient ID: ", Color.white));
		InfoPanel.add(Hnr);
		InfoPanel.add(CreateNewLabel("Study description:", Color.white));
		InfoPanel.add(desc);
		InfoPanel.add(CreateNewLabel("X-Ray Number: ", Color.white));
		InfoPanel.add(xray);
		InfoPanel.add(CreateNewLabel("Images total: ", Color.white));
		InfoPanel.add(ImgCount);
		TopPanel.add(InfoPanel);

		// TopPanel sits above md.mDisplay in a vertical split, and that split sits left of the
		// control column in a horizontal split.
		splitPaneChild = new JSplitPane(JSplitPane.VERTICAL_SPLIT,TopPanel,md.mDisplay);
		splitPaneParent = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,splitPaneChild,ControlPanel);
		// The listener is registered before the initial setDividerLocation calls, so those calls
		// already reach propertyChange.
		splitPaneParent.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,this);
		// Leaves 270 pixels for the control column; on a screen 1920 pixels wide the divider lands
		// at 1650.
		splitPaneParent.setDividerLocation(ScreenSize.getSize().width -270);
		splitPaneParent.setContinuousLayout(true);
		splitPaneParent.setBackground(Color.black);

		splitPaneChild.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,this);
		splitPaneChild.setOneTouchExpandable(true);
		splitPaneChild.setContinuousLayout(true);
		splitPaneChild.setDoubleBuffered(true);
		// TopPanel starts 125 pixels tall; the one-touch arrows let the user collapse or restore
		// it.
		splitPaneChild.setDividerLocation(125);
		md.getContentPane().add(splitPaneParent,"Center");

    }//setLayout

	/**
	 * creates JLabels
	 */
	private JLabel CreateNewLabel(String Title,Color ForegroundColor)
	{
		// Caption labels are created fresh on each call and not stored, unlike the value labels
		// that updateInformation writes.
		JLabel tempLabel = new JLabel(Title);
		tempLabel.setForeground(ForegroundColor);
		return tempLabel;
	}

	/**
	 * @param buttonname name for button camera|film|zoom...
	 * @param margin margin size
	 * @param pan panel where button should be placed
	 * @param command sets actioncommand
	 * @param ToolTip tooltip text
     */
	private void createTextButton(String buttonname,Insets margin,JPanel pan,int command,String ToolTip)
	{
			// Text buttons use 10-point Arial. The int command is sent as its decimal string, so a
			// command of 42 reaches al as "42".
			Font f = new Font("Arial",Font.PLAIN,10);
			JButton button = new JButton(buttonname);
			button.setFont(f);
			button.setMargin(margin);
			button.addActionListener(al);
			button.setActionCommand(command + "");
			button.setToolTipText(ToolTip);
			pan.add(button);
	}//createTextButton
	
	/**
	 * @param imagename name for button camera|film|zoom...
	 * @param aktiv sets button active or not
	 * @param margin margin size
	 * @param pan panel where button should be placed
	 * @param command sets actioncommand
	 * @param ToolTip tooltip text
     */
	private void createButton(String imagename,boolean aktiv,Insets margin,JPanel pan,int command,String ToolTip)
	{
			// The image path is resolved relative to MeDiViewer's class, the same way as the tab
			// icons.
			JButton button = new JButton(new ImageIcon(MeDiViewer.class.getResource(imagename)));
			button.setMargin(margin);
			button.addActionListener(al);
			button.setActionCommand(command + "");
			button.setToolTipText(ToolTip);
			// A false aktiv would create a disabled button.
			button.setEnabled(aktiv);
			pan.add(button);
	}//createButton

	/**
	 * @param imagename name for button camera|film|zoom...
	 * @param sel sets button selected
	 * @param margin margin size
	 * @param pan panel where button should be placed
	 * @param command sets actioncommand
	 * @param ToolTip tooltip text
	 * @param bg button group to be added to(click on all button will work)
     */
	private void createToggleButton(String imagename,boolean sel,Insets margin,JPanel pan,int command,String ToolTip,ButtonGroup bg)
	{
			// sel is applied before the button joins bg. If bg already holds a selected button,
			// ButtonGroup.add clears this one's selection, so only the first true in a group takes
			// effect.
			JToggleButton tbutton = new JToggleButton(new ImageIcon(MeDiViewer.class.getResource(imagename)));
			tbutton.setSelected(sel);
			tbutton.setMargin(margin);
			tbutton.addActionListener(al);
			tbutton.setActionCommand(command + "");
			tbutton.setToolTipText(ToolTip);
			bg.add(tbutton);
			pan.add(tbutton);
	}

	/**
	 * Changes only the preview label; validate lets its layout follow the new colour or font.
	 */
	public void setMeasureButtonColor(Color c)
	{
		preMeasure.setForeground(c);
		preMeasure.validate();
	}
	public void setMeasureButtonFont(Font f)
	{
		preMeasure.setFont(f);
		preMeasure.validate();
	}

	/**
	 * Updates information according to a series opened by the user - place patient ID, X-ray number, study description and 
	 * number of images into corresponding fields 
	 */
    public void updateInformation(String name,String hnr,String desc,String xray,String icount)
   	{
   		// Each argument is optional: a null value leaves that label's previous text in place, so a
   		// caller can update just some of the fields.
   		if(name != null)
   		{
   			// DICOM person names separate their components with '^'; replacing it with a space
   			// turns "LAST^FIRST" into "LAST FIRST". The ID and description get the same treatment,
   			// while xray and icount are shown as given.
   			name = name.replace('^',' ');
   			PATName.setText(name);
   		}
   		if(hnr != null)
   		{
   			hnr = hnr.replace('^',' ');
   			Hnr.setText(hnr);
   		}

   		if(desc != null)
   		{
   			desc = desc.replace('^',' ');
   			this.desc.setText(desc);
   		}
   		if(xray != null)
   			this.xray.setText(xray);
   		if(icount != null)
   			ImgCount.setText(icount);
   	}

   	/**
   	 * Unlike updateInformation, the value is set without a null check or '^' replacement.
   	 */
   	public void updateXRay(String xray)
	{
		this.xray.setText(xray);
	}
	/**
	 * The slider's model clamps the value to 1–100, and an actual change notifies cl.
	 */
	public void setSpeedSlider(int value)
	{
		cSpeed.setValue(value);
	}
	public int getSpeedSliderValue()
	{
		return cSpeed.getValue();
	}
	public void setSpeedSliderText(String text)
	{
		lSpeed.setText(text);
	}
	public JSlider getSpeedSliderObject()
	{
		return cSpeed;
	}
	/**
	 * The value is reset after the maximum is set, so the slider starts at 0 of the new range; max
	 * is also printed to standard output.
	 */
	public void configurePositionSlider(int max)
	{
		System.out.println(max);
		cPosition.setMaximum(max);
		cPosition.setValue(0);
	}
	public void setPositionSlider(int value)
	{
		cPosition.setValue(value);
	}
	public int getPositionSliderValue()
	{
		return cPosition.getValue();
	}
	public JSlider getPositionSliderObject()
	{
		return cPosition;
	}
	public void setPositionSliderText(String text)
	{
		lPosition.setText(text);
	}

	/**
	 * Options 1 to 3 are the 2x, 3x and 4x factor buttons; options 4 to 6 are the small, medium
	 * and large buttons of the separate size group.
	 */
	public JRadioButton getMagnifyOption1()
	{
		return rb2x;
	}
	public JRadioButton getMagnifyOption2()
	{
		return rb3x;
	}
	public JRadioButton getMagnifyOption3()
	{
		return rb4x;
	}
	public JRadioButton getMagnifyOption4()
	{
		return rbSmall;
	}
	public JRadioButton getMagnifyOption5()
	{
		return rbMedium;
	}
	public JRadioButton getMagnifyOption6()
	{
		return rbLarge;
	}
	/**
	 * Both belong to bgMeasureLevel: one starts selected, and clicking cannot clear the group, so
	 * one of the two stays selected.
	 */
	public JRadioButton getImageLevelOption()
	{
		return rbMLImage;
	}
	public JRadioButton getSeriesLevelOption()
	{
		return rbMLSerie;
	}

	private void setScreenSize()
	{
		// Copies the default toolkit's screen size into a new Dimension.
		ScreenSize = new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width,Toolkit.getDefaultToolkit().getScreenSize().height);
	}

	/**
	 * Handles divider moves on both split panes. Every move of the horizontal divider is undone by
	 * setting it back to md's width minus 270, so for an md 1920 pixels wide it returns to 1650
	 * and the control column keeps its width. Setting the same location again does not recurse,
	 * because property change events with equal old and new values are not fired.
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{
		// Moves of the vertical divider issue the fit command only while md is visible, so
		// placements made during setup before the window is shown send nothing.
		if(evt.getSource() == splitPaneChild && evt.getPropertyName() == JSplitPane.DIVIDER_LOCATION_PROPERTY && md.isVisible()) 
			md.doCommand(AL.FIT_IMAGE);// fit image on display area if divider location changed
		else if(evt.getSource() == splitPaneParent && evt.getPropertyName() == JSplitPane.DIVIDER_LOCATION_PROPERTY) 
			splitPaneParent.setDividerLocation(md.getSize().width - 270);
	}

}// class MainLayout
