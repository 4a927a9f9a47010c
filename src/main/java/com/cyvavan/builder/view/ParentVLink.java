package com.cyvavan.builder.view;

import com.cyvavan.builder.diagram.VLink;
import com.cyvavan.builder.model.ObjectDef;

import java.awt.event.ComponentEvent;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * link between an ObjectDef and its parent ObjectDef
 */
public class ParentVLink extends VLink {
    ObjectDef od;
    ObjectDef odParent;
    
    static ImageIcon iconSuperLeft;
    static ImageIcon iconSuperRight;
    static ImageIcon iconSuperLeftActive;
    static ImageIcon iconSuperRightActive;
    
    /**
     * 
     * @param od ObjectDef that has the parent
     * @param odParent parent ObjectDef
     * @param compFrom rectangle on the left side of the line
     * @param compFromY y coordinate where the line connects to the from rectangle
     * @param compTo rectangle on the right side of the line
     * @param compToY y coordinate where the line connects to the to rectangle
     * @see  ObjectDefVLink
     */
    public ParentVLink(ObjectDef od, ObjectDef odParent, ObjectDefVComponent compFrom, int compFromY, ObjectDefVComponent compTo, int compToY) {
        super(compFrom, compFromY, compTo, compToY);
        this.od = od;
        this.odParent = odParent;
        // The four icons are static and loaded once by the first instance, with iconSuperLeft as
        // the sentinel.
        if (iconSuperLeft == null) {
            URL url = getClass().getResource("image/superleft.gif");
            iconSuperLeft = new ImageIcon(url);
            url = getClass().getResource("image/superright.gif");
            iconSuperRight = new ImageIcon(url);

            url = getClass().getResource("image/superleftactive.gif");
            iconSuperLeftActive = new ImageIcon(url);
            url = getClass().getResource("image/superrightactive.gif");
            iconSuperRightActive = new ImageIcon(url);
        }
        
        setIconToLeft(iconSuperLeft);
        setIconToRight(iconSuperRight);
        enableEvents(ComponentEvent.COMPONENT_EVENT_MASK);
    }

    @Override
    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        switch (e.getID()) {
        case ComponentEvent.COMPONENT_RESIZED:
        case ComponentEvent.COMPONENT_MOVED:
            // Until the link sits in a layered pane there is no scale to divide by, so nothing is
            // saved.
            if (layeredPane == null) break;
    
            // save the link position and unscaled width in the ObjectDef
            od.setParentFromPos(compFromY);
            od.setParentToPos(this.compToY);

            // Divides by the pane scale so the saved width does not depend on zoom. Example: 300px
            // shown at scale 1.5 is saved as 200.
            od.setParentWidth((int) (getBounds().width / layeredPane.getScale()));
            break;
        }
    }
    
    @Override
    protected void setCenterInternal(int x) {
        super.setCenterInternal(x);
        if (od != null) {
            od.setParentCenter(x);
        }
    }
    
    public ObjectDef getObjectDef() {
        return od;
    }
    public ObjectDef getParentObjectDef() {
        return odParent;
    }

    /**
     * Swaps to the active icons before the superclass handles activation, so any repaint there
     * already uses them.
     */
    @Override
    public void setActive(boolean tf) {
        ImageIcon ii = null;
        if (!tf) {
            setIconToLeft(iconSuperLeft);
            setIconToRight(iconSuperRight);
        }
        else {
            setIconToLeft(iconSuperLeftActive);
            setIconToRight(iconSuperRightActive);
        }
        super.setActive(tf);
    }
}
