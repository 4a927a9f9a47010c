/*
 * Model entry tying an ObjectDef to a PropertyPath, with a column name, a sequence number and a
 * freeze flag, each setter firing a property change under its P_ name. The ObjectDef and
 * PropertyPath are read lazily through getObject and cached in their fields. Setting the ObjectDef
 * outside loading calls PropertyPath.updatePropertyPaths with the new owner and this object;
 * setting the PropertyPath only stores it and fires the change, with nothing derived from it.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

public class SearchTableProperty extends OAObject  {
    private static final long serialVersionUID = 1L;

    
    public static final String P_Seq = "Seq";
    public static final String P_ObjectDef = "ObjectDef";
    public static final String P_PropertyPath = "PropertyPath";
    
    protected ObjectDef objectDef;
    
    protected PropertyPath propertyPath;

    
    /**
     * Order position among entries; this class makes no check for duplicates or gaps.
     */
    protected int seq;
    
    
    public static final String P_ColumnName = "ColumnName";
    protected String columnName;
    
    public static final String P_Freeze = "Freeze";
    protected boolean freeze;
    
    
    
    public SearchTableProperty() {
    }

    public int getSeq() {
        return seq;
    }
    public void setSeq(int newValue) {
        int old = seq;
        seq = newValue;
        firePropertyChange(P_Seq, old, seq);
    }
    
    
    public boolean getFreeze() {
        return freeze;
    }
    public void setFreeze(boolean newValue) {
        boolean old = freeze;
        freeze = newValue;
        firePropertyChange(P_Freeze, old, freeze);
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
        // While loading the update is skipped, so paths read in with the object are left as they
        // are.
        if (isLoading()) return;
        PropertyPath.updatePropertyPaths(objectDef, this);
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
    }
    
    public String getColumnName() {
        return columnName;
    }
    public void setColumnName(String newValue) {
        String old = columnName;
        columnName = newValue;
        firePropertyChange(P_ColumnName, old, this.columnName);
    }
    
    
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    protected static OAObjectInfo oaObjectInfo;
    static {
        oaObjectInfo = new OAObjectInfo(new String[0]);
        // ObjectDef is linked with reverse name SearchTableProperties; PropertyPath has none, and
        // both link names match the P_ constants passed to getObject.
        oaObjectInfo.addLink(new OALinkInfo("ObjectDef", ObjectDef.class, 0, false, false, "SearchTableProperties"));
        oaObjectInfo.addLink(new OALinkInfo("PropertyPath", PropertyPath.class, 0, false, false, null));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }
    
}
