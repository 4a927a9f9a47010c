/*
 * Describes a report attached to an ObjectDef, with a report type, a sequence number and a toolbar
 * flag. Each setter fires a property change with the old and new value. The static object info
 * declares one link, ObjectDef, whose reverse name is ObjectReports.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectInfo;

public class ObjectReport extends AbstractProperty {
	private static final long serialVersionUID = 1L;
	public static final String P_Type = "Type";
	public static final String P_Seq = "Seq";
	public static final String P_AddToToolbar = "AddToToolbar";

	protected int type;
	protected int seq;
	/**
	 * Defaults to true, so a new report is added to the toolbar unless the flag is cleared.
	 */
	protected boolean addToToolbar = true;

	public static final Hub<String> hubType;
	static {
		// Two labels in fixed order, at positions 0 and 1; type defaults to 0.
		hubType = new Hub<String>(String.class);
		hubType.addElement("Detail Report");
		hubType.addElement("List Report");
	}
	
	protected static OAObjectInfo oaObjectInfo;

	static {// static init
		oaObjectInfo = new OAObjectInfo(
			new String[] {}
		);
		oaObjectInfo.addLink( new OALinkInfo("ObjectDef", ObjectDef.class, OALinkInfo.ONE, false, false, "ObjectReports") );
	}
	public int getType() {
		return type;
	}
	public void setType(int newValue) {
		int old = type;
		this.type = newValue;
		firePropertyChange(P_Type, old, this.type);
	}

	public boolean getAddToToolbar() {
		return addToToolbar;
	}
	public void setAddToToolbar(boolean newValue) {
		boolean old = addToToolbar;
		this.addToToolbar = newValue;
		firePropertyChange(P_AddToToolbar, old, this.addToToolbar);
	}
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int newValue) {
		int old = seq;
		this.seq = newValue;
		firePropertyChange(P_Seq, old, this.seq);
	}

	public static OAObjectInfo getOAObjectInfo() {
		return oaObjectInfo;
	}
}
