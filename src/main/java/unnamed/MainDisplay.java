/*
 * Arranges the viewer's ViewerCanvas viewports in a grid. MeDiViewer hands over its viewport
 * array, sets rows and columns with setRowCol, then calls updateContent so that the child count
 * becomes 1, 2 or 4. The special layout instead puts a TopoCanvas at index 0 beside viewport 0,
 * and the spl flag makes the resize and repaint loops skip it.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JComponent;

/**Diese Klasse enthält MeDiViewer-Objekte (Mögl.: Panel, Canvas und Komponenten), 
 * w&auml;hlt aus diesen Elementen einzelne Objekte aus und ordnet diese auf 
 * dem Bildschirm an.
 * @see MeDiViewer
 * @see ViewerCanvas
 */
  public class MainDisplay extends JComponent {
	int status=0;
    MeDiViewer md;
    Object [] vPorts;
    boolean spl;
 public MainDisplay(MeDiViewer md,Object [] ViewPorts){    
  setLayout (new GridLayout(1,1,1,1));     
  vPorts=ViewPorts;
  this.md=md;
  } 
 public void setRowCol(int row, int col){setLayout (new GridLayout(row,col,1,1));}
 public void setLoadedObjects(Object [] obj){vPorts=obj;}
 public void setSpecialLayout(TopoCanvas top){spl=true;removeAll();setRowCol(1,2); 
 add(top,0);add((ViewerCanvas)vPorts[0],1);validate();}
 public void resetDisplay(){removeAll();setRowCol(1,1); 
 add((ViewerCanvas)vPorts[0],0);validate();spl=false;}
 public void resizeComponents(){for(int i=0;i<getComponentCount();i++){
 		// Jumps past the TopoCanvas, which cannot be cast to ViewerCanvas; only canvases marked on
 		// display are refitted.
 		if(spl&&i==0)i=1;
 		ViewerCanvas vc=(ViewerCanvas)getComponent(i);
 		if(vc.isOnDisplay())vc.fitImages();
 		}
 	}
 public void repaintComponents(){
 	for(int i=0;i<getComponentCount();i++){
 		// in the special layout component 0 is the topogram
 		if(spl&&i==0)i=1;
 		ViewerCanvas vc=(ViewerCanvas)getComponent(i);
 		if(vc.isOnDisplay())vc.repaint();
 		}
 	}
 	
/**
 * Surplus children are disposed and removed at index choice, and each removal shifts the next one
 * down. Growing adds viewports from the current count up: going from 1 to 4 adds viewports 1, 2
 * and 3, each with its config reset and its study loaded if it is empty.
 */
public void updateContent(int choice){	
   int comp=getComponentCount();
   switch(choice){
   	case 1:
    if(comp>choice)for(int i=choice;i<comp;i++){((ViewerCanvas)getComponent(choice)).dispose();
    									 				  remove(choice);}								
    status=0;
    break;
   case 2:
   	if(comp<choice){ 
   	add ((ViewerCanvas)vPorts[1],1);
   	((ViewerCanvas)vPorts[1]).getDisplayConfig().reset();
   	((ViewerCanvas)vPorts[1]).setOnDisplay(true);
   	if(((ViewerCanvas)vPorts[1]).getImageCount()==0)md.loadStudy(((ViewerCanvas)vPorts[1]),choice-1);
   	} else if(comp>choice)for(int i=choice;i<comp;i++){((ViewerCanvas)getComponent(choice)).dispose();
    									 				  remove(choice);}
  
    status=1;
    break;
   case 4:
   	if(comp<choice)
   	switch(comp){
   	case 1:for(int i=1;i<4;i++){
   		ViewerCanvas vc=(ViewerCanvas)vPorts[i];vc.getDisplayConfig().reset();vc.setOnDisplay(true);
   		if(vc.getImageCount()==0)md.loadStudy(vc,i);add (vc,i);}
   		break;
   	case 2:for(int i=2;i<4;i++){
   		ViewerCanvas vc=(ViewerCanvas)vPorts[i];vc.getDisplayConfig().reset();vc.setOnDisplay(true);
   		if(vc.getImageCount()==0)md.loadStudy(vc,i);add (vc,i);}
   		break;
   	}
   	status=3;
   	break;
   	}
 	validate();
 	}
 
}
