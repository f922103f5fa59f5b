/*
 * Maps item-state changes from the viewer's option controls onto settings. Magnify options 1–3 set
 * loupe zoom 2, 3 and 4, and options 4–6 set loupe size 100, 200 and 300. The two level options
 * switch Measurement's shared static level.
 */
package sub;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.MeDiViewer;

public class IL implements ItemListener {

    MeDiViewer md;

    public IL(MeDiViewer md) {
	this.md = md;
    }

    /**
     * Sources are matched by identity against each control, and the event's selected or deselected
     * state is not read.
     */
    public void itemStateChanged(ItemEvent e) {
	//test if its a option of the magnifyglass
	if ( e.getSource() == md.ml.getMagnifyOption1() )
	    md.setMagnifyZoom(2);
	if ( e.getSource() == md.ml.getMagnifyOption2() ) 
	    md.setMagnifyZoom(3);
	if ( e.getSource() == md.ml.getMagnifyOption3() )
	    md.setMagnifyZoom(4);
	if ( e.getSource() == md.ml.getMagnifyOption4() )
	    md.setLoupeSize(100);
	if ( e.getSource() == md.ml.getMagnifyOption5() )
	    md.setLoupeSize(200);
	if ( e.getSource() == md.ml.getMagnifyOption6() )
	    md.setLoupeSize(300);
	//measurement level options
	if ( e.getSource() == md.ml.getSeriesLevelOption() )
	    Measurement.setLevel(1);	
	if ( e.getSource() == md.ml.getImageLevelOption() )
	    Measurement.setLevel(0);
    }


} // IL
