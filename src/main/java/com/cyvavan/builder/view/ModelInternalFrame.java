/*
 * Internal frame that shows a Model's diagram in a scrollable DiagramLayeredPane. It adds, finds,
 * removes and activates the object and link views on that pane. updateAll copies the model's
 * display settings onto each object view and onto the pane. The constructor runs updateAll once,
 * and it can be called again after the model's settings change.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.diagram.VComponent;
import com.cyvavan.builder.diagram.VLink;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.Printable;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 *  A model represents an application.  Its contains objectDefs, links, etc.
 *  This frame allows a user to work with and maintain a model.
 */
public class ModelInternalFrame extends JInternalFrame {
	
	private Model md;
	private boolean bInit;
	private DiagramLayeredPane vlp;
	
	/**
	 * Create a new model frame for a  model.
	 */
	public ModelInternalFrame(Model md, DiagramLayeredPane vlp) {
		// The title passed to the superclass is the model's file name, but it is cleared right
		// after.
		super(md.getFileName(), true, true, true, true);
		this.md = md;
		this.vlp = vlp;
		setTitle("");
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		getContentPane().add(new JScrollPane(vlp));
		bInit = true;
		updateAll();
	}
	
	public void scrollRectToVisible(Rectangle aRect) {
		super.scrollRectToVisible(aRect);
	}
	
	public Model getModel() {
		return md;
	}
	public Printable getPrintable() {
		return vlp;
	}

	public DiagramLayeredPane getDiagramLayeredPane() {
		return vlp;
	}
		
	/**
	 * Object views use constraint value 10 and links value 5, so the two kinds sit at different
	 * depths in the pane.
	 */
	public void add(VComponent comp) {
		vlp.add(comp, new Integer(10));
	}
	public void add(VLink comp) {
		vlp.add(comp, new Integer(5));
	}
	public void setScale(double d) {
		vlp.setScale(d);
	}
	public double getScale() {
		return vlp.getScale();
	}	
  private int cnt;
	/**
	 * This returns the current scroll position when the pane is scrolled away from the origin.
	 * Otherwise it returns cascading points that move 20 pixels further each call, such as (0,0),
	 * then (20,20), then (40,40).
	 */
	public Point getBestLocation() {
		Point pt = null;
		if (vlp.getParent() instanceof JViewport) {
			pt = ((JViewport) vlp.getParent()).getViewPosition();
			if (pt.x == 0 && pt.y == 0) pt = null;
		}
		if (pt == null) {
			pt = new Point(cnt*20,cnt*20);
			cnt++;
		}
		return pt;
	}
	
	/**
	 * This and the two finders below scan the pane's children in order and match by identity. They
	 * return the first match, or null for a null argument or when nothing matches.
	 */
	public ObjectDefVLink getObjectDefVLink(Link ld) {
		if (ld == null) return null;
		Component[] comps = vlp.getComponents();
		for (int i=0; i<comps.length; i++) {
			if (comps[i] instanceof ObjectDefVLink) {
				if (((ObjectDefVLink) comps[i]).getLink() == ld) return (ObjectDefVLink) comps[i];
			}
		}
		return null;
	}

	public ParentVLink getParentVLink(ObjectDef od) {
		if (od == null) return null;
		Component[] comps = vlp.getComponents();
		for (int i=0; i<comps.length; i++) {
			if (comps[i] instanceof ParentVLink) {
				if (((ParentVLink) comps[i]).getObjectDef() == od) return (ParentVLink) comps[i];
			}
		}
		return null;
	}

	public ObjectDefVComponent getObjectDefVComponent(ObjectDef od) {
		if (od == null) return null;
		Component[] comps = vlp.getComponents();
		for (int i=0; i<comps.length; i++) {
			if (comps[i] instanceof ObjectDefVComponent) {
				if (((ObjectDefVComponent) comps[i]).getObjectDef() == od) return (ObjectDefVComponent) comps[i];
			}
		}
		return null;
	}
	
	
	
	public void remove(ObjectDefVComponent vcomp) {
		vlp.remove(vcomp);
	}
	public void remove(ObjectDefVLink vl) {
		vlp.remove(vl);
	}
	public void remove(ParentVLink vl) {
		vlp.remove(vl);
	}
	
	public void setActive(ObjectDefVComponent vcomp) {
		vlp.setActive(vcomp);
	}
	public void setActive(ObjectDefVLink vl) {
		vlp.setActive(vl);
	}
	public void setActive(ParentVLink vl) {
		vlp.setActive(vl);
	}
	
	/**
	 * The per-object pass runs first, then pane-wide flags are synced only where they differ from
	 * the model.
	 */
	public void updateAll() {
		Model modelDef = md;
		boolean bShowLookups = modelDef.getShowLookups();
		boolean bMinimizeLookups = modelDef.getMinimizeLookups();
		int sizeType = modelDef.getSizeType();

		Component comps[] = vlp.getComponents();
		boolean bHilitePojo = modelDef.getHilitePojo();
		for (int i=0; comps != null && i<comps.length; i++) {
			if (comps[i] instanceof ObjectDefVComponent) {
				ObjectDefVComponent vcomp = (ObjectDefVComponent) comps[i];
				ObjectDef od = vcomp.objectDef;
				// An object is hidden when it is marked hidden, or when it is a lookup and lookups
				// are not shown.
				vcomp.setHide(od.getHide() || (od.getLookup() && !bShowLookups));
				vcomp.setHideLinks(od.getHideLinks());
				
				int st = sizeType;
				// minimized size type for lookups
				if (bMinimizeLookups && od.getLookup()) st = 2;
				vcomp.setSizeType(st);

				vcomp.setOutline( bHilitePojo && od.getCreatePojo() );
			}
		}		

		// b stays true only when none of the four pane flags below needed changing. In that case
		// the pane is refreshed explicitly, so the per-object changes above still get applied.
		boolean b = true;
		boolean bShowAllLinks = modelDef.getShowAllLinks();
		if (vlp.getShowAllLinks() != bShowAllLinks) {
		    b = false;
		    vlp.setShowAllLinks(bShowAllLinks);
		}
		
		boolean bShowHiddenLinks = modelDef.getShowHiddenLinks();
		if (vlp.getShowHiddenLinks() != bShowHiddenLinks) {
            b = false;
            vlp.setShowHiddenLinks(bShowHiddenLinks);
        }
		
		boolean bShowHidden = modelDef.getShowHiddenObjects();
		if (vlp.getShowAllHidden() != bShowHidden) {
			vlp.setShowAllHidden(bShowHidden);
			b = false;
		}		
		
		boolean bHilite = modelDef.getHilite();
		if (bHilite != vlp.getHiliteActive()) {
		    b = false;
			vlp.setHiliteActive(bHilite);
		}
		
		if (b) vlp.refresh();
		
		b = false;
		boolean bx = modelDef.getShowObjectCalcs();
		// These settings are written only when they differ, and no explicit refresh follows them.
		if (bx != vlp.getShowObjectCalcs()) vlp.setShowObjectCalcs(bx);

		bx = modelDef.getShowObjectMethods();
		if (bx != vlp.getShowObjectMethods()) vlp.setShowObjectMethods(bx);

		bx = modelDef.getShowObjectLinks();
		if (bx != vlp.getShowObjectLinks()) vlp.setShowObjectLinks(bx);

		int x = modelDef.getMinObjectCharWidth();
		if (x != vlp.getMinObjectCharWidth()) vlp.setMinObjectCharWidth(x);

		x = modelDef.getMaxObjectCharWidth();
		if (x != vlp.getMaxObjectCharWidth()) vlp.setMaxObjectCharWidth(x);
		
	}
}
