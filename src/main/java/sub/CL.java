/*
 * Forwards changes from the viewer's speed slider to the viewer's animation speed. Events from any
 * other source are ignored.
 */
package sub;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.MeDiViewer;

public class CL implements ChangeListener {
    
    MeDiViewer md;

    public CL(MeDiViewer md) {
	this.md = md;
    }

    public void stateChanged(ChangeEvent e) {
	if ( e.getSource() == md.ml.getSpeedSliderObject() ) {
	    md.setAnimationSpeed( md.ml.getSpeedSliderValue() );
	}
    }

} // CL
