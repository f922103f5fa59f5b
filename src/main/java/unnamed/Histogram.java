/*
 * Frame that stores one pixel array and a bit count and shows an HDisplay panel in its center,
 * which repaints on a black background through DrawHisto.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Histogram extends JFrame{

	private HDisplay hd;
	private int sBit;
	private short[] sData;
	private int[] iData;
	/**
	 * Only one of the three arrays is set, chosen by which constructor ran; the others stay null.
	 */
	private byte[] bData;

	public Histogram(short[] data, int bit){
		sData=data;
		sBit=bit;
		init();
	}
	public Histogram(int[] data,int bit){
		iData=data;
		sBit=bit;
		init();
	}
	public Histogram(byte[] data, int bit){
		bData=data;
		sBit=bit;
		init();
	}

	private void init(){
		hd = new HDisplay();
		getContentPane().add(hd,BorderLayout.CENTER);
	}


	static class HDisplay extends JPanel{

		public HDisplay(){
			setBackground( Color.black);
			setForeground( Color.blue);
		}

		public void update(Graphics g){
			paintComponent( g);
		}

		public void paintComponent( Graphics g){
			super.paintComponent( g);
			DrawHisto( g);
		}
		private void DrawHisto( Graphics g) {
			
		}
	}
}
