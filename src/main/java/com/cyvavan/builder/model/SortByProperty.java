/*
 * Model entry for a named sort option of an ObjectDef, built on a PropertyPath. Names are
 * normalized and checked when set outside loading: spaces become underscores, the first letter is
 * lowercased, and with an ObjectDef present the name must pass ObjectDefDelegate.isValidName and
 * be a Java identifier. Each name change refreshes upperName, which in turn refreshes displayName
 * when the display name still follows the old upper name or is empty. Setting the ObjectDef, or a
 * new non-null PropertyPath, outside loading fills an empty name from the path's default name.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class SortByProperty extends OAObject  {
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

    public SortByProperty() {
    }

    public int getSeq() {
        return seq;
    }
    public void setSeq(int newValue) {
        int old = seq;
        seq = newValue;
        firePropertyChange(P_Seq, old, seq);
    }

    /**
     * Valid only when a path exists and it yields a reverse path; getPropertyPath is called first
     * so the propertyPath field is filled before it is read directly.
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

        if (isLoading()) return;
        PropertyPath.updatePropertyPaths(objectDef, this);
        setDefaultName();
    }

    public PropertyPath getPropertyPath() {
        if (propertyPath == null) {
            propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
        }
        return propertyPath;
    }

    public void setPropertyPath(PropertyPath newValue) {
        PropertyPath old = propertyPath;
        this.propertyPath = newValue;
        firePropertyChange(P_PropertyPath, old, this.propertyPath);
        if (isLoading() || newValue == null) return;
        // The replaced path is told to remove its references; this is skipped when the new value
        // is null, since the method has already returned.
        if (old != null) {
            old.removeFromReferences();
        }
        setDefaultName();
    }

    protected void setDefaultName() {
        // A name already set is never overwritten, so this only names entries that have none.
        if (!OAString.isEmpty(name)) return;
        if (getObjectDef() == null) return;
        if (propertyPath == null) return;
        String s = propertyPath.getDefaultName();
        String s2 = s;
        
        // try the default name, then with a numeric suffix, until one is not in use
        for (int i=0; i<10; i++) {
            if (i > 0) {
                s2 = s + i;
            }
            // Example: if "amount" is in use, "amount1" is tried, then on up to "amount9";
            // whichever candidate the loop stops on is passed to setName.
            if (getObjectDef() == null || ObjectDefDelegate.isValidName(getObjectDef(), this, s2)) break;
        }
        setName(s2);
    }
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);
    static {
        oaObjectInfo.addLink(new OALinkInfo("ObjectDef", ObjectDef.class, 0, false, false, "SortByProperties"));
        oaObjectInfo.addLink(new OALinkInfo("PropertyPath", PropertyPath.class, 0, false, false, null));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }

    public String getName() {
        return name;
    }
    public void setName(String newValue) {
        // Normalization and checks are skipped while loading and for null or empty values, which
        // are stored as given.
        if (!isLoading() && newValue != null && newValue.length() > 0) {
            if (newValue != null) {
                newValue = newValue.replace(' ', '_');
            }
            char c = newValue.charAt(0);
            if (Character.isUpperCase(c)) {
                // Example: "Total Due" becomes "Total_Due" and then "total_Due".
                if (newValue.length() > 1)  newValue = Character.toLowerCase(c) + newValue.substring(1);
                else newValue = Character.toLowerCase(c) + ""; 
            }
            
            // Uniqueness and identifier checks need the owning ObjectDef; without one any
            // non-empty name is accepted after normalizing. A failing check throws before the
            // field changes.
            if (getObjectDef() != null) {
                if (!ObjectDefDelegate.isValidName(getObjectDef(), this, newValue)) {
                    throw new RuntimeException("invalid name, already used by another SortByProperty");
                }

                int x = newValue.length();
                for (int i=0; i<x; i++) {
                    c = newValue.charAt(i);
                    if (i == 0) {
                        if (!Character.isJavaIdentifierStart(c)) throw new RuntimeException("invalid name");
                    }
                    else {
                        if (!Character.isJavaIdentifierPart(c)) throw new RuntimeException("invalid name");
                    }
                }
            }
            
            
        }
            
        String old = this.name;
        this.name = newValue;
        firePropertyChange("Name", old, name);
        // upperName is derived on the first set even while loading, and on every later set made
        // outside loading.
        if (upperName == null) setUpperName(OAString.mfcu(name));
        else if (!isLoading()) setUpperName(OAString.mfcu(name));
    }

    
    public String getUpperName() {
        return upperName;
    }
    public void setUpperName(String newValue) {
        String old = upperName;
        upperName = newValue;
        firePropertyChange("upperName", old, newValue);
        if (isLoading()) return;
        
        // Example: if old was "Total" and displayName equals getDisplayName("Total"), the display
        // name was derived and follows the new upper name; a display name changed by hand is kept.
        String sx = OAString.getDisplayName(old);
        if (OAString.isEmpty(sx) || sx.equals(displayName) || OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
    }

    public String getDisplayName() {
        // An empty display name is filled from upperName on read, which fires a property change
        // from within the getter.
        if (OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
        return displayName;
    }
    public void setDisplayName(String s) {
        String old = this.displayName;
        this.displayName = s;
        firePropertyChange("displayName", old, displayName);
    }

}
