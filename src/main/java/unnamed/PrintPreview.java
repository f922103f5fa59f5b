/*
 * Shows an image in a preview window and prints it as a single page. The frame holds a
 * PreviewPanel in the center and Print, Page Setup and Cancel buttons below. The panel paints the
 * image at 75% size with a timestamp and, as the Printable, scales it to the page. The panel
 * stores printJob back on the frame and prints with the frame's pFormat, which Page Setup may
 * replace.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PrintPreview extends JFrame implements ActionListener 
{

	JPanel tb;
	PreviewPanel pp;

	PageFormat pFormat;
	PrinterJob printJob;

	public PrintPreview() {
		super();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setTitle("Print Preview");

		pp = new PreviewPanel(this);
		tb = new JPanel();

		pFormat = new PageFormat();

		JButton print = new JButton("Print");
		print.addActionListener(this);
		print.setActionCommand("print");

		JButton setup = new JButton("Page Setup");
		setup.addActionListener(this);
		setup.setActionCommand("setup");

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		cancel.setActionCommand("cancel");

		tb.add(print);
		tb.add(setup);
		tb.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pp, BorderLayout.CENTER);
		getContentPane().add(tb, BorderLayout.SOUTH);
	}
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Identity comparison matches here because the commands were set from identical string
		// literals, which Java interns.
		if (cmd == "print") {
			pp.print();
			requestFocus();
			dispose();
		} else if (cmd == "setup") {
			printJob = PrinterJob.getPrinterJob();
			// pageDialog returns the format it was given if the user cancels, so cancelling keeps
			// the previous format.
			pFormat = printJob.pageDialog(pFormat);
			requestFocus();
		} else {
			dispose();
		}

	}

	public void setPreviewImage(Image img) 
	{
		// Both dimensions come from the image width, scaled to 80%; e.g. a 500-pixel-wide image
		// gives a 400 by 400 frame.
		this.setSize((int) (img.getWidth(null) * 0.8), (int) (img.getWidth(null) * 0.8));
		validate();
		pp.setImage(img);
		repaint();
	}

	static class PreviewPanel extends JPanel implements Printable {

		Image prev;
		int hc;
		int vc;
		Date d;

		double scale;

		final PrintPreview outer;

		public PreviewPanel(PrintPreview preview) {
			super();
			outer = preview;
			this.setBackground(Color.black);
			d = new Date();
		}
		public void paintComponent(Graphics g) {
			if (prev != null) {
				// hc and vc center the 75%-scaled image; e.g. a 400-wide panel and a 200-wide
				// image give hc = 200 - 75 = 125.
				hc = getWidth() / 2 - (int) (prev.getWidth(null) * 0.75 / 2.0);
				vc = getHeight() / 2 - (int) (prev.getHeight(null) * 0.75 / 2.0);
				Graphics2D g2 = (Graphics2D) g;
				drawImage(g2, 0.75);
			}

		}

		public int print(Graphics g, PageFormat pf, int page)
			throws PrinterException {

			if (page > 0) {
				/* We have only one page, and 'page' is zero-based */
				return NO_SUCH_PAGE;
			}

			/* User (0,0) is typically outside the imageable area, so we must
			 * translate by the X and Y values in the PageFormat to avoid clipping
			 */
			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());

			// The scale is the page's shorter side over the matching image side: portrait pages
			// use widths, otherwise heights.
			if (pf.getWidth() < pf.getHeight()) {
				scale = pf.getWidth() / prev.getWidth(null);

			} else {
				scale = pf.getHeight() / prev.getHeight(null);
			}

			g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.scale(scale, scale);
			/* Now print the window and its visible contents */
			setDoubleBuffered(false);
			// paint runs paintComponent, so the printed page gets the same white fill, timestamp
			// and 75% image, all inside the page scale.
			this.paint(g2d);
			setDoubleBuffered(true);

			/* tell the caller that this page is part of the printed document */
			return PAGE_EXISTS;
		}
		public void print() {
			outer.printJob = PrinterJob.getPrinterJob();
			outer.printJob.setPrintable(this, outer.pFormat);

			// we need to do the testing here for user cancel
			if (outer.printJob.printDialog()) {
				try {
					outer.printJob.print();
				} catch (PrinterException pe) {
					JOptionPane.showMessageDialog(outer, "Error printing: " + pe, "MeDiViewer Error", JOptionPane.ERROR_MESSAGE);
				}
			}

		}

		private void drawImage(Graphics2D g2, double scale) {

			/* fill area white */
			g2.setColor(Color.white);
			g2.fillRect(0, 0, this.getWidth(), this.getHeight());

			g2.setColor(Color.black);
			// The timestamp is the panel's creation time, drawn just above and left of the image's
			// top-left corner.
			g2.drawString(
				"printed on: " + DateFormat.getInstance().format(d),
				hc - 5,
				vc - 20);

			g2.scale(scale, scale);

			g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

			// Coordinates are divided by scale because the graphics was scaled just above, so the
			// image lands at hc, vc in panel pixels.
			g2.drawImage(prev, (int) (hc / scale), (int) (vc / scale), null);
		}

		public void setImage(Image img) {
			prev = img;
		}
	}
}
