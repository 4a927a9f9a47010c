/*
 * Describes a dialog in a GUI model by its id, title, close-operation code, screen location and
 * owning VFrame. Each setter stores the value and fires a change with the old and new values.
 * getVFrame fetches the link lazily from the superclass and caches it. The static metadata passes
 * "id" to OAObjectInfo, links VFrame with reverse name "VDialogs" to match VFrame's hub, and marks
 * Id as required.
 */
package com.cyvavan.builder.model.gui;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

import java.awt.Point;

public class VDialog extends OAObject {
	private static final long serialVersionUID = 1L;

	// properties
	public static final String P_Id = "Id";
	public static final String P_Title = "Title";
	public static final String P_DefaultCloseOperation = "DefaultCloseOperation";
	public static final String P_Location = "Location";
	
	// links to other objects
	public static final String P_VFrame = "VFrame";
	
	
	protected int id;
	
	protected String title;
	protected int defaultCloseOperation;
	
    /**
     * These codes line up with the positions in hubDefaultCloseOperation: code 1 is element 1,
     * "Hide On Close ".
     */
    public static final int DEFAULTCLOSEOPERATION_DO_NOTHING_ON_CLOSE = 0;
    public static final int DEFAULTCLOSEOPERATION_HIDE_ON_CLOSE = 1;
    public static final int DEFAULTCLOSEOPERATION_DISPOSE_ON_CLOSE = 2;

    // Hub for DefaultCloseOperation
    public static final Hub hubDefaultCloseOperation;
    static {
        // Elements are added in code order, so an element's index equals its close-operation
        // constant.
        hubDefaultCloseOperation = new Hub(String.class);
        hubDefaultCloseOperation.addElement("Do Nothing On Close");
        hubDefaultCloseOperation.addElement("Hide On Close ");
        hubDefaultCloseOperation.addElement("Dispose On Close ");
    }
	
	
    protected Point location;
	
	// links to other objects
	protected transient VFrame vFrame;
	
	public VDialog() {
	}
	
	/**
	 * The id goes through setId, so a change event is fired for it.
	 */
	public VDialog(int id) {
		this();
		setId(id);
	}


	public int getId() {
		return id;
	}
	public void setId(int newValue) {
		int old = id;
		this.id = newValue;
		firePropertyChange(P_Id, old, this.id);
	}
	

	public String getTitle() {
		return title;
	}
	public void setTitle(String newValue) {
		String old = title;
		this.title = newValue;
		firePropertyChange(P_Title, old, this.title);
	}

	public int getDefaultCloseOperation() {
		return defaultCloseOperation;
	}
	/**
	 * There is no range check, so any int is stored, including values outside 0 to 2.
	 */
	public void setDefaultCloseOperation(int defaultCloseOperation) {
		int old = this.defaultCloseOperation;
		this.defaultCloseOperation = defaultCloseOperation;
		firePropertyChange(P_DefaultCloseOperation, old, this.defaultCloseOperation);
	}
	
	public Point getLocation() {
		return location;
	}
	/**
	 * The given Point object itself is stored, so changing its fields later moves the location
	 * without firing a change.
	 */
	public void setLocation(Point newValue) {
		Point old = location;
		this.location = newValue;
		firePropertyChange(P_Location, old, this.location);
	}
	
	
	public VFrame getVFrame() {
		if (vFrame == null) {
			vFrame = (VFrame) getObject(P_VFrame);
		}
		return vFrame;
	}
	/**
	 * Protected, so only this package and subclasses can set the owning frame directly.
	 */
	protected void setVFrame(VFrame newValue) {
		VFrame old = vFrame;
		this.vFrame = newValue;
		firePropertyChange(P_VFrame, old, this.vFrame);
	}
	
	
	// oaObjectInfo
	public static OAObjectInfo getOAObjectInfo() {return oaObjectInfo;}
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
		new String[] { "id" }
	);
	static {
		
		// The one-side link back to the owning VFrame, whose hub on VFrame is named "VDialogs".
		oaObjectInfo.addLink(
			new OALinkInfo(
				P_VFrame,
				VFrame.class,
				0,
				false,
				false,
				"VDialogs"
			)
		);
		oaObjectInfo.addRequired(
			P_Id
		);
	}
	
	
	
	
}
