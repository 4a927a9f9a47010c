/*
 * Holds the UI settings for one property path of an object definition: display order, a title, and
 * whether the property is used at all, in a tree and in a report. The PropertyPath and ObjectDef
 * links are fetched lazily from the superclass by name and cached in fields. Outside loading,
 * replacing the path calls removeFromReferences on the old one, and setting the definition calls
 * PropertyPath.updatePropertyPaths with the new definition and this object. setUseTree quietly
 * turns a true request into false unless the path's property is a LinkProperty whose type is 1.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

public class UIProperty extends OAObject {
	private static final long serialVersionUID = 1L;
	// properties
	public static final String P_PropertyPath = "PropertyPath";
	public static final String P_Seq = "Seq";
	public static final String P_Use = "Use";
	public static final String P_UseTree = "UseTree";
	public static final String P_UseReport = "UseReport";
	public static final String P_ObjectDef = "ObjectDef";
	public static final String P_Title = "title";
	
	protected PropertyPath propertyPath;
	
	protected int seq;
	protected boolean use;
	protected boolean useTree;
	protected boolean useReport;
	protected ObjectDef objectDef;
	protected String title;
	
	/**
	 * Only instances created outside loading default useReport to true; loaded instances keep
	 * whatever loading assigns.
	 */
	public UIProperty() {
		if (!isLoading()) {
			setUseReport(true);
		}
	}
	
	public PropertyPath getPropertyPath() {
		// The fetch repeats on each call while the result stays null; once non-null the cached
		// value is returned without asking the superclass again.
		if (propertyPath == null) {
			propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
		}
		return propertyPath;
	}
	public void setPropertyPath(PropertyPath newValue) {
		PropertyPath old = propertyPath;
		this.propertyPath = newValue;
		firePropertyChange(P_PropertyPath, old, this.propertyPath);
		// The old path is cleaned up only after the change has been fired, only outside loading,
		// and only when there was a previous path.
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int newValue) {
		int old = seq;
		this.seq = newValue;
		firePropertyChange(P_Seq, old, this.seq);
	}
	public boolean getUse() {
		return use;
	}
	public void setUse(boolean newValue) {
		boolean old = use;
		this.use = newValue;
		firePropertyChange(P_Use, old, this.use);
	}
	public boolean getUseTree() {
		return useTree;
	}
	public void setUseTree(boolean newValue) {
		// Only a true request is checked; false always passes through, and during loading the
		// check is skipped so a stored true survives. Example: a path ending in a LinkProperty of
		// type 0, or having no path, stores false and fires the change as false.
		if (newValue) {
			// only allowed when the property path ends in a link property of type 1
			if (!isLoading()) {
				PropertyPath pp = getPropertyPath();
				if (pp != null && pp.getProperty() instanceof LinkProperty) {
					boolean b = ((LinkProperty) pp.getProperty()).getType() == 1;
					// otherwise set to false
					if (!b) newValue = false;
				}
				else newValue = false;
			}
		}
		boolean old = useTree;
		this.useTree = newValue;
		firePropertyChange(P_UseTree, old, this.useTree);
	}
	public boolean getUseReport() {
		return useReport;
	}
	public void setUseReport(boolean newValue) {
		boolean old = useReport;
		this.useReport = newValue;
		firePropertyChange(P_UseReport, old, this.useReport);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String newValue) {
		String old = title;
		this.title = newValue;
		firePropertyChange(P_Title, old, this.title);
	}
	
	public ObjectDef getObjectDef() {
		if (objectDef == null) {
			objectDef = (ObjectDef) super.getObject(P_ObjectDef);
		}
		return objectDef;
	}
	public void setObjectDef(ObjectDef newValue) {
		ObjectDef old = objectDef;
		this.objectDef = newValue;
		firePropertyChange(P_ObjectDef, old, this.objectDef);
		if (!isLoading()) {
			// The new definition, which may be null, is handed on together with this object.
			PropertyPath.updatePropertyPaths(this.objectDef, this);
		}
	}
    
	// oaObjectInfo
	public static OAObjectInfo getOAObjectInfo() {return oaObjectInfo;}
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
		new String[] {  }
	);
	static {
		
		// Registers the single ObjectDef link, whose reverse name on ObjectDef is "UIProperties".
		oaObjectInfo.addLink(
			new OALinkInfo(
				P_ObjectDef,
				ObjectDef.class,
				0,
				false,
				false,
				"UIProperties"
			)
		);
	}
    
	
}
