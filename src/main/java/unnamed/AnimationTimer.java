package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import sub.AL;

public class AnimationTimer
    implements ActionListener {

    Timer timer;
    MeDiViewer md;
    int cinemodus;

    public AnimationTimer( MeDiViewer md ) {
	this.md = md;
	this.cinemodus = 0; // 1 NR CW; 2 NR ACW; 3 JOjo
	// Mode 0 makes every tick a no-op, so the timer can run without stepping images. The delay
	// starts at 1000 ms.
	timer = new Timer( 1000, this );
    }

    public void actionPerformed(ActionEvent e) {
	if( cinemodus > 0 ) { 
	    // Mode 3 also only steps forward here.
	    if( cinemodus ==1 || cinemodus == 3) {
		md.doCommand( AL.FORWARD_ANI );
	    } else if ( cinemodus == 2) {
		md.doCommand( AL.REWIND_ANI );
	    }
	} 
    }

    // start animation with the current mode
    public synchronized void startAnimation() {
	if (!timer.isRunning() ) {
	    timer.start();
	}   	
    }

    // start a new animation in a new mode
    public synchronized void startAnimation( int modus ) {
	// The mode is set before starting, so the first tick uses it. If the timer is already running,
	// only the mode changes.
	setModus(modus);
	startAnimation();
    }

    // stop animation and reset the mode
    public synchronized void stopAnimation() {
	// The mode is reset first, so a tick that is already queued does nothing.
	cinemodus = 0;
	if(timer.isRunning() ) {
	    timer.stop();
	}
    }

    public int getModus() {
	return cinemodus;
    }

    public void setModus( int modi ) {
	cinemodus = modi;
    }

    public void setSpeed( int delay ) {
	// The argument is steps per second: 4 gives 250 ms and 3 gives 333 ms. A value of 0 throws
	// ArithmeticException.
	timer.setDelay( 1000/delay );
    }

    public boolean getStatus() {
	return timer.isRunning();
    }

} // AnimationTimer
