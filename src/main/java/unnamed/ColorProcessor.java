/*
 * Holds a 24-bit RGB image and produces window/level views of it. createImage builds an animated
 * MemoryImageSource over the original pixels. pixelUpdate builds a 256-entry table from min and
 * max, maps each channel of every pixel through it into mpixels, and pushes mpixels to the same
 * source. createImage must run first, because it allocates both mpixels and the source.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

public class ColorProcessor extends ImageProcessor {

	protected int[] pixels;
	int[] mpixels;
    private int min = 0;
    private int max = 255;  
    private FileInfo fi;
    private int currentWidth;
    private int currentCenter;
    private int defaultWidth;
    private int defaultCenter;

    public ColorProcessor(int width, int height, int[] pixels, FileInfo fi) {
        // A null pixel array skips the size check.
        if (pixels!=null && width*height!=pixels.length)
            throw new IllegalArgumentException("(width*height) != pixels.length");
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        createColorModel();
        // The caller's FileInfo receives this color model, so fi must be non-null.
        fi.cm = this.cm;
    }

    public Image createImage() {
        if (source==null) {
            source = new MemoryImageSource(width, height, cm, pixels, 0, width);
            // Animated mode lets later newPixels calls repaint the same Image.
            source.setAnimated(true);
            source.setFullBufferUpdates(true);
            img = Toolkit.getDefaultToolkit().createImage(source);
            mpixels = new int[pixels.length]; //prepare mpixels for the rewindow/level imageproc
        } else if (newPixels) {
            source.newPixels(pixels, cm, 0, width);
            newPixels = false;
        } else
            source.newPixels();
        return img;
    }
 
    public double getMax() {
    	return this.max;
    }

    public double getMin() {
        return this.min;
    }

    public Image pixelUpdate() {
    	//windows/level
        int v,i;
        int[] lut = new int[256];
        
        for (i=0; i<256 ; ++i) { //create general lut
         	v = i - this.min; 
        	// Stretches min..max over 0..256, e.g. min 50 and max 150 map i=100 to 128, and i=150
        	// gives 256, clamped to 255 below.
        	v = (int)((256.0 * v )/( this.max - this.min ));
        	if( v < 0 ) { v = 0; }
        	if( v > 255 ) { v = 255; }
        	lut[i] = (v);
        }
        
        applyTable(lut); 
        source.newPixels(mpixels, cm, 0, width);
        return img;
    }



    /**
     * Only max is clamped to 255; min is stored as given.
     */
    public void setMinAndMax(double min, double max) {
        if (max>255.0) max = 255.0;
        this.min = (int)min;
        this.max = (int)max;
    }

    public void setMinAndMax(int min, int max) {
        if( max > 255 ) max = 255;
        this.min = min;
        this.max = max;
    }

        public void applyTable(int[] lut) {        
        int cc;
        int rc = 0;
        int gc = 0;
        int bc = 0;
        int i;
        for (int y=0; y<height; ++y) {
            i = y * width;
            for (int x=0; x<width; ++x) {
                cc = pixels[i];
                rc = lut[(cc&0xff0000)>>16];
                gc = lut[(cc&0x00ff00)>>8];
                bc = lut[cc&0x0000ff];
                // Alpha is forced to opaque, and each channel is remapped independently.
                mpixels[i]= (0xff<<24) + (rc<<16) + (gc<<8) + bc;                
                i++;
            }
        }
    }

    private void calculateMinAndMax() {        
        // Re-centers the range, and an odd width loses one, e.g. min 0 and max 255 give center 127
        // and become 0..254.
        int theWidth = this.max - this.min;
        int theCenter = (this.min + this.max)/2;
        if (theWidth < 1)
            theWidth = 1;
        this.min = theCenter - theWidth/2;
        this.max = theCenter + theWidth/2;
    }
    
    /**
     * cc is stored as the lower bound and cw as the upper bound before re-centering, e.g.
     * (200,100) stays 100..200.
     */
    public void setPVWC(int cw, int cc) {
    	this.min = cc;
    	this.max = cw;
    	calculateMinAndMax();
    }

    private void createColorModel() {        
        cm = new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff);
    } 

    public void hu2pv(){
        this.setMinAndMax(0,255);
    }






} // ColorProcessor
