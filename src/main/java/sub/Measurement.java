/*
 * Keeps a stack of distance lines measured on images. Color and level are static and shared by
 * every instance, and a line takes their current values when it is added. At level 1 each new line
 * gets index -1 rather than the caller's image index. The pixel-width overload also stores the
 * scaled length as text.
 */
package sub;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Stack;

public class Measurement extends Stack {

    static Color c = Color.red;
    static int level = 0; // 0 = image ; 1 = series

    public void addLineMeasure(int xs, int ys, int xe, int ye, int index) {
	if (level == 1) index = -1;
	this.add(new DistanceLine(xs,ys,xe,ye, c, index));	
    }

    /**
     * pw scales the pixel distance into the formatted value, e.g. (0,0)-(3,4) has length 5.0, and
     * with pw 0.5 it reads "2.5".
     */
    public void addLineMeasure(int xs, int ys, int xe, int ye, int index, double pw) {
	if (level == 1) index = -1;
	this.add(new DistanceLine(xs,ys,xe,ye, c, index, pw));	
    }

    public static void setColor(Color col) {
	c = col;
    }
    
    public static void setLevel(int lvl) {
	level = lvl;
    }

    public static int getLevel() {
	return level;
    }
	
    public class DistanceLine {
	int xstart;
	int ystart;
	int xend;
	int yend;
	Color c;
	int location;
	DecimalFormat format;
	String MeasureValue;
	
	/**
	 * With this constructor the measure value stays null.
	 */
	public DistanceLine( int x1, int y1, int x2, int y2, Color c, int index) {
	    xstart = x1;
	    ystart = y1;
	    xend = x2;
	    yend = y2;
	    this.c = c;
	    location = index;
	}
	
	public DistanceLine( int x1, int y1, int x2, int y2, Color c, int index, double pw) {
	    xstart = x1;
	    ystart = y1;
	    xend = x2;
	    yend = y2;
	    this.c = c;
	    location = index;
	    // The pattern gives exactly one decimal place.
	    format = new DecimalFormat("0.0");
	    MeasureValue = format.format( getDistance()*pw);
	}
	
	public Color getColor() {
	    return c;
	}

	public int getIndex() {
	    return location;
	}

	public int getX1() {
	    return xstart;
	}

	public int getX2() {
	    return xend;
	}

	public int getY1() {
	    return ystart;
	}

	public int getY2() {
	    return yend;
	}
	
	public String getMeasureValue() {
	    return MeasureValue;
	}

	/**
	 * Euclidean length in pixel units, computed from the stored endpoints each time.
	 */
	public double getDistance() {
	    return Point2D.distance( this.xstart, this.ystart, this.xend, this.yend );	    
	}
    }

}
