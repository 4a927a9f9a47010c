/*
 * Models a GUI frame with an int id that owns a hub of VDialog objects. getVDialogs fetches the
 * hub from the superclass under "VDialogs" once and caches it. The metadata links that hub to
 * VDialog with reverse name "VFrame", matching VDialog's own link, and marks Id as required.
 */
package com.cyvavan.builder.model.gui;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

public class VFrame extends OAObject {
	private static final long serialVersionUID = 1L;

	// properties
	public static final String P_Id = "Id";
	public static final String P_VDialogs = "VDialogs";
	
	protected int id;
	
	// Hubs
	protected transient Hub hubVDialogs;
	public VFrame() {
	}
	
	public VFrame(int id) {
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

	public Hub getVDialogs() {
		if (hubVDialogs == null) {
			hubVDialogs = getHub(P_VDialogs);
		}
		return hubVDialogs;
	}
	
	
	// oaObjectInfo
	public static OAObjectInfo getOAObjectInfo() {return oaObjectInfo;}
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
		new String[] { "id" }
	);
	static {
		
		oaObjectInfo.addLink(
			new OALinkInfo(
				P_VDialogs,
				VDialog.class,
				1,
				false,
				false,
				"VFrame"
			)
		);
		oaObjectInfo.addRequired(
			P_Id
		);
	}
	
	
	
	
}
