/*
 * Runs a dialog that moves selected properties from the active ObjectDef of the given hub to
 * another ObjectDef that it links to. One HubFilter lists as targets the ObjectDefs reached from
 * the active one by a link property of type 1. Another lists the active ObjectDef's properties
 * that are neither unique-id nor auto-sequence. Changing the active ObjectDef refreshes the
 * targets and clears the chosen target and selected properties. OK validates and asks for
 * confirmation, then hands the selection to the abstract splitObject, which subclasses implement.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.view.SplitObjectDialog;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public abstract class SplitObjectController implements ActionListener {
	
	private JFrame frmParent;
	private Hub hubObjectDef;
	private Hub hubFilteredObjectDef;
	private Hub hubPropertyDef;
	private Hub hubFilteredPropertyDef;
	private Hub hubSelectedPropertyDef;
	private SplitObjectDialog dlgSplitObject;
	private HubFilter filterObjectDef;
	private HubFilter filterPropertyDef;
	
	public SplitObjectController(JFrame frm, Hub hub) {
		this.frmParent = frm;
		this.hubObjectDef = hub;
		
		hubFilteredObjectDef = new Hub(ObjectDef.class);
		filterObjectDef = new HubFilter(hub, hubFilteredObjectDef) {
		    @Override
			public boolean isUsed(Object obj) {
		    	if (obj == null) return false;
		        ObjectDef od = (ObjectDef) obj;
		        
		        // The active ObjectDef of the master hub decides membership; with none active, the
		        // target list is empty.
		        ObjectDef odActive = (ObjectDef) getMasterHub().getAO();
	            if (odActive == null) return false;
		        
		        // test that odActive has a link of type 1 to od
		        Hub h = odActive.getLinkProperties();
		        for (int i=0; ; i++) {
		            LinkProperty lpd = (LinkProperty) h.elementAt(i);
		            if (lpd == null) break;
		            // Only links whose type is 1 qualify a target.
		            if (lpd.getType() != 1) continue;
		            if (lpd.getObjectDef() != od) continue;
		            return true;
		        }

                return false;
		    }
		};
		hub.addHubListener(new HubListenerAdapter() {
		    @Override
		    public void afterChangeActiveObject(HubEvent e) {
		        filterObjectDef.refresh();
                // Clearing the target and the selection stops choices made for the previous
                // ObjectDef from being submitted for the new one.
                hubFilteredObjectDef.setAO(null);
                hubSelectedPropertyDef.clear();
		    }
		});
        
		// The detail hub follows the active ObjectDef, so the property list changes with it.
		hubPropertyDef = hub.getDetailHub("Properties");

        hubFilteredPropertyDef = new Hub(Property.class);
        filterPropertyDef = new HubFilter(hubPropertyDef, hubFilteredPropertyDef) {
            @Override
            public boolean isUsed(Object obj) {
                if (obj == null) return false;
                Property pd = (Property)obj;
                if (pd.getUniqueId()) return false;
                if (pd.getAutoSequence()) return false;
                return true;
            }
        };
        // The filter re-checks a property when either flag it tests changes.
        filterPropertyDef.addDependentProperty("UniqueId");
        filterPropertyDef.addDependentProperty("AutoSequence");

        hubSelectedPropertyDef = new Hub(Property.class);
        dlgSplitObject = new SplitObjectDialog(frmParent, hub, hubFilteredObjectDef, hubFilteredPropertyDef, hubSelectedPropertyDef);        
        JButton cmd = dlgSplitObject.getOkCommand();
        cmd.setMnemonic(KeyEvent.VK_O);
        cmd.addActionListener(this);
        // Enter (on key release) and Escape act as OK and Cancel anywhere in the focused window,
        // both routed through actionPerformed.
        cmd.registerKeyboardAction(this, "cmdOK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        cmd = dlgSplitObject.getCancelCommand();
        cmd.setMnemonic(KeyEvent.VK_C);
        cmd.addActionListener(this);
        cmd.registerKeyboardAction(this, "cmdQuit", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void splitObject() {
		// The filter is rerun so the list matches the current properties before the dialog opens.
		filterPropertyDef.refresh();
		dlgSplitObject.setVisible(true);
	}	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any other source, including Cancel, just hides the dialog; OK hides it only when onOk
		// returns true.
		if (e.getSource() == dlgSplitObject.getOkCommand()) {
			if (!onOk()) return;
		}
		dlgSplitObject.setVisible(false);
	}
	
	protected boolean onOk() {
        ObjectDef od = (ObjectDef) hubObjectDef.getAO();
        if (od == null) {
    		showErrorMessage("From Object not selected");
            return false;
        }
        ObjectDef od2 = (ObjectDef) hubFilteredObjectDef.getAO();
        if (od2 == null) {
    		showErrorMessage("To Object not selected");
            return false;
        }

	    String s = null;
        // Builds the confirmation text, e.g. "name from A to B" for one property or "3 properties
        // from A to B" for three.
        int x= hubSelectedPropertyDef.getSize();
		if (x == 0) {
    		showErrorMessage("No properties have been selected");
    		return false;
		}
		else if (x == 1) {
            Property pd = (Property) hubSelectedPropertyDef.elementAt(0);
            s = pd.getName();
        }
        else {
            s = x + " properties";
        }
         s += " from " + od.getName() + " to " + od2.getName();
		int i = JOptionPane.showOptionDialog(this.frmParent, "Ok to move " + s + "?", "Split Object",
		        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
		if (i == 2) return true; // cancel: close the dialog
		if (i == 1) return false; // no: keep the dialog open
		if (i == JOptionPane.CLOSED_OPTION) return false;
		
		
		// Reached only for Yes; the selection is copied into an array sized from the count taken
		// above.
		Property[] pds = new Property[x];
		hubSelectedPropertyDef.copyInto(pds);
		
		splitObject(od, od2, pds);
	    return true;
	}

	protected void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(frmParent,
			msg,
			"Split Object",
			JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Receives the source and target ObjectDefs and a non-empty property array; the dialog closes
	 * after it returns.
	 */
	protected abstract void splitObject(ObjectDef objDefFrom, ObjectDef objDefTo, Property[] pds);
}
