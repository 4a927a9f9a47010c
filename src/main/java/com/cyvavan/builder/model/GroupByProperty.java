/*
 * Models one group-by entry of an ObjectDef: a property path with a name, an upper name and a
 * display name, and each setter fires a change event. Setting the ObjectDef or the path outside
 * loading derives a default name from the path's property and keeps it unique through
 * ObjectDefDelegate.isValidName. setName normalizes and checks the name, then cascades to the
 * upper name, which in turn refreshes the display name unless that was edited.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class GroupByProperty extends OAObject {
	private static final long serialVersionUID = 1L;
	
	public static final String P_Name = "Name";
	public static final String P_UpperName = "UpperName";
	public static final String P_DisplayName = "DisplayName";

	public static final String P_Description = "Description";
	public static final String P_Seq = "Seq";
	public static final String P_ObjectDef = "ObjectDef";
	public static final String P_PropertyPath = "PropertyPath";

	protected String name;
	protected String upperName;
	protected String displayName;
	protected String description;
	protected int seq;
	protected ObjectDef objectDef;
	protected PropertyPath propertyPath;

	
	public int getSeq() {
	    return seq;
	}
	public void setSeq(int newValue) {
	    int old = seq;
	    seq = newValue;
		firePropertyChange(P_Seq, old, seq);
	}
	
	/**
	 * Valid only when a path is set and it yields a reverse path; the getter call loads the field
	 * that is read on the next line.
	 */
	public boolean getIsValid() {
	    if (getPropertyPath() == null) return false;
        PropertyPath pp = propertyPath.getReversePropertyPath();
        if (pp == null) return false;
        return true;
	}
	
	public ObjectDef getObjectDef() {
	    if (objectDef == null) {
	        objectDef = (ObjectDef) super.getObject(P_ObjectDef);
	    }
	    return objectDef;
	}

	public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = this.objectDef;
	    this.objectDef = newValue;
		firePropertyChange(P_ObjectDef, old, this.objectDef);
		// While loading, the linked paths are not updated and no default name is assigned, so
		// stored values are kept as read.
		if (!isLoading()) {
	        PropertyPath.updatePropertyPaths(objectDef, this);
		    setDefaultName();
		}
	}

	
	public PropertyPath getPropertyPath() {
	    if (propertyPath == null) {
	        propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
	    }
	    return propertyPath;
	}

	public void setPropertyPath(PropertyPath newValue) {
	    PropertyPath old = this.propertyPath;
	    this.propertyPath = newValue;
		firePropertyChange(P_PropertyPath, old, this.propertyPath);
		// Loading or a null path stops here, so the old path is released from its references, and
		// the name defaulted, only when a real path replaces it.
		if (isLoading() || newValue == null) return;
		if (!isLoading() && old != null) {
            old.removeFromReferences();
		}
		
	    setDefaultName();
	}

    /**
     * Runs only when no name is set and both the ObjectDef and the path exist, so a typed name is
     * never overwritten.
     */
    protected void setDefaultName() {
        if (!OAString.isEmpty(name)) return;
        if (getObjectDef() == null) return;
        
        if (propertyPath == null) return;

        String s2, s = s2 = propertyPath.getProperty().getName();
        
        // Tries the property name, then that name with 1 to 9 appended: amount, amount1 … amount9.
        // If all ten are taken, amount9 still goes to setName, whose own uniqueness check then
        // throws.
        for (int i=0; i<10; i++) {
            if (i > 0) {
                s2 = s + i;
            }
            if (getObjectDef() == null) break;
            if (ObjectDefDelegate.isValidName(getObjectDef(), this, s2)) break;
        }
        setName(s2);
    }

    

    public static OAObjectInfo getOAObjectInfo() {
    	return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);

    static {
		// The ObjectDef link names GroupByProperties as its reverse side; the PropertyPath link
		// gives none.
		oaObjectInfo.addLink(new OALinkInfo(P_ObjectDef, ObjectDef.class, OALinkInfo.ONE, false, false, "GroupByProperties"));
		oaObjectInfo.addLink(new OALinkInfo(P_PropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, null));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }
	
	public String getName() {
		return name;
	}

	/**
	 * Outside loading, a non-empty name is normalized: spaces become underscores and the first
	 * letter is lowered, so My Total becomes my_Total. It must then be unused in the ObjectDef and
	 * a legal Java identifier, or a RuntimeException is thrown before anything is stored.
	 */
	public void setName(String newValue) {
        if (!isLoading() && newValue != null && newValue.length() > 0) {
            if (newValue != null) newValue = newValue.replace(' ', '_');

            char c = newValue.charAt(0);
            if (Character.isUpperCase(c)) {
                if (newValue.length() > 1) {
                    newValue = Character.toLowerCase(c) + newValue.substring(1);
                }
                else newValue = Character.toLowerCase(c) + "";
            }
            if (getObjectDef() != null && !ObjectDefDelegate.isValidName(getObjectDef(), this, newValue)) {
                throw new RuntimeException("invalid name, already used by another GroupByProperty");
            }
            if (getObjectDef() != null) {
                // Check to see if name can be used for a method (property getter)
                int x = newValue.length();
                for (int i=0; i<x; i++) {
                    c = newValue.charAt(i);
                    if (i == 0) {
                        if (!Character.isJavaIdentifierStart(c)) {
                            throw new RuntimeException("invalid name");
                        }
                    }
                    else if (!Character.isJavaIdentifierPart(c)) {
                        throw new RuntimeException("invalid name");
                    }
                }
            }
        }
		String old = name;
		name = newValue;
		firePropertyChange("Name", old, name);
		// The upper name follows the name on first assignment even while loading; later it is
		// recomputed only outside loading, so a loaded upper name is kept.
		if (upperName == null) {
		    setUpperName(OAString.mfcu(name));
		}
		else if (!isLoading()) {
		    setUpperName(OAString.mfcu(name));
		}
	}

	public String getUpperName() {
        return upperName;
    }
    public void setUpperName(String newValue) {
        String old = this.upperName;
        
        this.upperName = newValue;
        firePropertyChange("upperName", old, newValue);
        
        if (isLoading()) return;

        String sx = OAString.getDisplayName(old);
        
        // The display name is replaced only when it is empty or still equals the display form of
        // the old upper name, so a hand-edited one survives.
        if (OAString.isEmpty(sx) || sx.equals(displayName) || OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
    }
    
	public String getDisplayName() {
        if (OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
        return displayName;
    }
    public void setDisplayName(String s) {
        String old = this.displayName;
        this.displayName = s;
        firePropertyChange("displayName", old, this.displayName);
    }

}
