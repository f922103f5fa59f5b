package sub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Finds the thumbnail of a component under a point, laid out in rows as
 * SeriesCanvas.paintStamp lays them out, and redraws a thumbnail's frame.
 */
public class FindWhereInComp {

    static final int GAP = 10;

    Component comp;
    int stampW;
    int stampH;

    public FindWhereInComp(Component comp, int stampW, int stampH) {
	this.comp = comp;
	this.stampW = stampW;
	this.stampH = stampH;
    }

    // thumbnails per row, from the component's width
    private int perRow() {
	int numRow = comp.getSize().width / stampW;
	return numRow == 0 ? 400 : numRow;
    }

    // index of the thumbnail under (x, y), or -1 where there is none
    public int findWhere(int x, int y, int count) {
	if (x < 0 || y < 0 || x % (stampW + GAP) > stampW || y % (stampH + GAP) > stampH)
	    return -1;
	int col = x / (stampW + GAP);
	int index = y / (stampH + GAP) * perRow() + col;
	if (col >= perRow() || index >= count)
	    return -1;
	return index;
    }

    // draws the thumbnail's frame as an unselected one
    public void clearRect(int index) {
	Graphics g = comp.getGraphics();
	if (g == null) return;
	g.setColor(Color.lightGray);
	g.draw3DRect((index % perRow()) * (stampW + GAP), (index / perRow()) * (stampH + GAP), stampW, stampH, true);
	g.dispose();
    }
}
