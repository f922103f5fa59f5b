/*
 * Shows a whitespace-separated header dump as a four-column table in a frame: the constructor
 * groups tokens four per row and puts the grid in a scrolling JTable.
 */
package unnamed;

import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
*	The DicomInfo is a JFrame that contains the key elements o a Dicom object.
*/
public class DicomInfo extends JFrame {

	public JTextArea ta;
	private JScrollPane sp;
	String tblHeader[][];
	int lines;

  public DicomInfo(String content) {
    StringTokenizer st=new StringTokenizer(content);
    // Integer division drops trailing tokens; ten tokens give two rows and the last two are
    // ignored.
    lines=st.countTokens()/4;
    tblHeader=new String[lines][4];
    for (int i=0;i<lines;i++) {
      for (int j=0;j<4;j++) {
        if (j==0) {
          tblHeader[i][j]=st.nextToken();
        } else if (j==1) {
          tblHeader[i][j]=st.nextToken();
        } else if (j==2) {
          // Description and value cells turn each '*' back into a space.
          tblHeader[i][j]=st.nextToken().replace('*',' ');
        } else if (j==3) {
          tblHeader[i][j]=st.nextToken().replace('*',' ');
        }
      }
    }
    String ColHeads[]={"Group/Element","Type","Description","Value"};
    JTable table=new JTable(tblHeader,ColHeads);
    getContentPane().add(new JScrollPane(table),"Center");
    setIconImage(new ImageIcon(MeDiViewer.class.getResource("images/sst.gif")).getImage());
  }


}
