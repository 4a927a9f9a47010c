/*
 * Model entry for one search criterion of an ObjectDef: the PropertyPath searched on, an optional
 * Filter, an input type, a display name, a sequence number, a code, and null and not-null option
 * flags. Input types are the INPUTTYPE_ constants, whose values match the label positions in
 * hubInputType. The ObjectDef, PropertyPath and Filter are read lazily through getObject, and
 * setting the ObjectDef outside loading passes it with this object to
 * PropertyPath.updatePropertyPaths. Setting the first PropertyPath can switch the input type to
 * range for a data property whose type OAType accepts for ranges.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

public class SearchProperty extends OAObject  {
    private static final long serialVersionUID = 2L;
    
    public static final String P_InputType = "InputType";

    public static final String P_DisplayName = "DisplayName";

    public static final String P_ObjectDef = "ObjectDef";

    protected ObjectDef objectDef;

    public static final String P_PropertyPath = "PropertyPath";

    protected PropertyPath propertyPath;

    public static final String P_Filter = "Filter";

    protected Filter filter;

    public static final String P_Seq = "Seq";

    protected int seq;

    public static final String P_NullOption = "NullOption";

    /**
     * The null and not-null flags are independent; both may be true at once, and nothing here
     * makes them exclusive.
     */
    protected boolean bNullOption;

    public static final String P_NotNullOption = "NotNullOption";

    protected boolean bNotNullOption;

    public static final String P_Code = "Code";

    protected String code;
    public void setCode(String s) {
        String old = this.code;
        this.code = s;
        firePropertyChange(P_Code, old, code);
    }
    public String getCode() {
        return code;
    }

    /**
     * Values are indexes into hubInputType: 0 "one", 1 "range", 2 "many", 3 "no input"; a new
     * object starts at 0 because the int field defaults to zero.
     */
    public static final int INPUTTYPE_One = 0;
    public static final int INPUTTYPE_Range = 1;
    public static final int INPUTTYPE_Many = 2;
    public static final int INPUTTYPE_NoInput = 3;
    protected int inputType;

    /**
     * Shared static list for choosing an input type; its order must stay in step with the
     * INPUTTYPE_ constants.
     */
    public static final Hub<String> hubInputType = new Hub(String.class);
    static {
        hubInputType.add("one");
        hubInputType.add("range");
        hubInputType.add("many");
        hubInputType.add("no input");
    }

    public static Hub<String> getInputTypes() {
        return hubInputType;
    }

    public SearchProperty() {
        if (!isLoading()) {
        }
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
    }
    

    public int getSeq() {
        return seq;
    }
    public void setSeq(int newValue) {
        int old = seq;
        seq = newValue;
        firePropertyChange(P_Seq, old, seq);
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = (Filter) super.getObject(P_Filter);
        }
        return filter;
    }
    public void setFilter(Filter newValue) {
        Filter old = filter;
        this.filter = newValue;
        firePropertyChange(P_Filter, old, this.filter);
    }

    
    public int getInputType() {
        return inputType;
    }
    public void setInputType(int newValue) {
        int old = inputType;
        this.inputType = newValue;
        firePropertyChange("InputType", old, inputType);
    }

    /**
     * Once cached, the path is returned as is; setPropertyPath is the way to replace it.
     */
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
        // Loaded objects keep their stored input type.
        if (isLoading()) return;
        
        // only the first path set chooses a default input type
        if (old != null) return;
        // Example: a first path to a data property whose type OAType.isUsedForRanges accepts sets
        // inputType to INPUTTYPE_Range (1); a null path, a property that is not an
        // AbstractDataProperty, or a type not used for ranges leaves the current input type
        // unchanged.
        if (propertyPath == null) return;
        AbstractProperty ap = propertyPath.getProperty();
        if (!(ap instanceof AbstractDataProperty)) return;
        AbstractDataProperty adp = (AbstractDataProperty) ap;
        if (!OAType.isUsedForRanges(adp.getType())) return;
        setInputType(INPUTTYPE_Range);        
    }

    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String newValue) {
        String old = displayName;
        displayName = newValue;
        firePropertyChange(P_DisplayName, old, this.displayName);
    }
    protected String displayName;

    public boolean getNullOption() {
        return bNullOption;
    }
    public void setNullOption(boolean bNullOption) {
        boolean old = this.bNullOption;
        this.bNullOption = bNullOption;
        firePropertyChange("NullOption", old, this.bNullOption);
    }

    public boolean getNotNullOption() {
        return bNotNullOption;
    }
    public void setNotNullOption(boolean bNotNullOption) {
        boolean old = this.bNotNullOption;
        this.bNotNullOption = bNotNullOption;
        firePropertyChange("NotNullOption", old, this.bNotNullOption);
    }

    
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    /**
     * Registers ObjectDef with reverse name SearchProperties, and PropertyPath and Filter with no
     * reverse name; the getters pass these same link names to getObject through the P_ constants.
     */
    protected static OAObjectInfo oaObjectInfo;
    static {
        oaObjectInfo = new OAObjectInfo(new String[0]);
        oaObjectInfo.addLink(new OALinkInfo("ObjectDef", ObjectDef.class, 0, false, false, "SearchProperties"));
        oaObjectInfo.addLink(new OALinkInfo("PropertyPath", PropertyPath.class, 0, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo("Filter", Filter.class, 0, false, false, null));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }

}
