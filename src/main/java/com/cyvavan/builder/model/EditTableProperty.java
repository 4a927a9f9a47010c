/*
 * Describes one column of an edit table: its sequence, owning ObjectDef, the PropertyPath that
 * supplies its value, a header name, and display flags such as freeze, sum and view-only. The Calc
 * getters return an explicitly set tooltip, format or table code first, and otherwise derive it
 * from the property path and its end property. Setting the ObjectDef hands this column to
 * PropertyPath.updatePropertyPaths. Setting a path that goes through at least one link switches
 * the column to view-only; both reactions are skipped while the object is loading. Static
 * OAObjectInfo declares the ObjectDef and PropertyPath links.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class EditTableProperty extends OAObject {
    private static final long serialVersionUID = 1L;

    public static final String P_Seq = "Seq";
    public static final String P_ObjectDef = "ObjectDef";
    public static final String P_PropertyPath = "PropertyPath";
    public static final String P_ColumnName = "ColumnName";
    public static final String P_Freeze = "Freeze";
    public static final String P_ShowSum = "ShowSum";
    public static final String P_ViewOnly = "ViewOnly";
    
    public static final String P_TableCode = "TableCode";
    public static final String P_HasTableCode = "HasTableCode";
    
    public static final String P_Format = "Format";
    public static final String P_ToolTip = "ToolTip";
    public static final String P_Columns = "Columns";

    protected int seq;
    protected ObjectDef objectDef;
    protected PropertyPath propertyPath;
    protected String columnName;
    protected boolean freeze;
    protected boolean viewOnly;
    
    protected String tableCode;
    
    protected String format;
    protected String toolTip;
    protected int columns;
    protected boolean showSum;

    public EditTableProperty() {
    }

    public int getSeq() {
        return seq;
    }
    public void setSeq(int newValue) {
        int old = seq;
        this.seq = newValue;
        firePropertyChange(P_Seq, old, this.seq);
    }

    public int getColumns() {
        return columns;
    }
    public void setColumns(int newValue) {
        int old = columns;
        this.columns = newValue;
        firePropertyChange(P_Columns, old, this.columns);
    }
    
    public String getToolTip() {
        return toolTip;
    }
    public void setToolTip(String s) {
        String old = this.toolTip;
        this.toolTip = s;
        firePropertyChange("toolTip", old, toolTip);
    }
    /**
     * Order of sources: explicit tooltip, the end property's tooltip, then a name built from
     * display names. For a link end property that is its display name. For a data property it is
     * its display name only when it differs from the column header, and if the path has links the
     * last link's display name is prefixed, e.g. "Customer Full Name".
     */
    public String getCalcToolTip() {
        String s = getToolTip();
        if (OAString.isNotEmpty(s)) return s;
        PropertyPath pp = getPropertyPath();
        // With no path there is nothing to derive from, so null is returned.
        if (pp == null) return null;
        AbstractProperty ap = pp.getEndProperty();
        s = ap.getToolTip();
        if (OAString.isNotEmpty(s)) return s;
        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            s = lp.getDisplayName();
        }
        else if (ap instanceof AbstractDataProperty) {
            if (!OAString.isEqual(getColumnName(), ap.getDisplayName())) {
                s = ap.getDisplayName();
            }
            int linkCount = pp.getLinkCount();
            if (linkCount > 0 && OAString.isNotEmpty(s)) {
                // Only the final link, the one nearest the end property, contributes the prefix.
                s = ((PropertyPathLink) pp.getPropertyPathLinks().getAt(linkCount - 1)).getLinkProperty().getDisplayName() + " " + s;
            }
        }
        return s;
    }

    public String getCalcToolTipForCodeGen() {
        String s = getCalcToolTip();
        // Escapes double quotes with a backslash so the text fits inside a Java string literal,
        // e.g. Say "Hi" becomes Say \"Hi\".
        if (OAString.isNotEmpty(s)) s = OAString.convert(s, "\"", "\\\"");
        return s;
    }
    
    /**
     * Same source order as getCalcToolTip: an explicit or end-property tooltip always needs one. A
     * link end property does not need one when the header equals its display name.
     */
    public boolean getNeedsToolTip() {
        String s = getToolTip();
        if (OAString.isNotEmpty(s)) return true;
        PropertyPath pp = getPropertyPath();
        if (pp == null) return false;
        AbstractProperty ap = pp.getEndProperty();
        s = ap.getToolTip();
        if (OAString.isNotEmpty(s)) return true;
        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            s = lp.getDisplayName();
            if (OAString.isEqual(getColumnName(), ap.getDisplayName())) return false;
        }
        else if (ap instanceof AbstractDataProperty) {
            int linkCount = pp.getLinkCount();
            if (linkCount > 0 && OAString.isNotEmpty(s)) return true;
            // For a data end property, an empty header is replaced by the grid column name before
            // comparing, and matching the display name means no tooltip is needed.
            s = getColumnName();
            if (OAString.isEmpty(s)) {
                s = ((AbstractDataProperty) ap).getGridColumnName();
            }
            if (OAString.isEqual(s, ap.getDisplayName())) return false;
        }
        return true;
    }
    
    public boolean getFreeze() {
        return freeze;
    }
    public void setFreeze(boolean newValue) {
        boolean old = freeze;
        this.freeze = newValue;
        firePropertyChange(P_Freeze, old, this.freeze);
    }

    public boolean getShowSum() {
        return showSum;
    }
    public void setShowSum(boolean newValue) {
        boolean old = showSum;
        this.showSum = newValue;
        firePropertyChange(P_ShowSum, old, this.showSum);
    }

    public boolean getViewOnly() {
        return viewOnly;
    }
    public void setViewOnly(boolean newValue) {
        boolean old = viewOnly;
        this.viewOnly = newValue;
        firePropertyChange(P_ViewOnly, old, this.viewOnly);
    }
    
    public ObjectDef getObjectDef() {
        if (objectDef == null) {
            // Resolves the link through OAObject on first use and caches it.
            objectDef = (ObjectDef) super.getObject(P_ObjectDef);
        }
        return objectDef;
    }
    public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = this.objectDef;
        this.objectDef = newValue;
        firePropertyChange(P_ObjectDef, old, this.objectDef);
        // Not done during loading, so populating stored columns does not rewrite their paths.
        if (!isLoading()) {
            PropertyPath.updatePropertyPaths(objectDef, this);
        }
    }

    public PropertyPath getPropertyPath() {
        if (propertyPath == null) {
            propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
        }
        return propertyPath;
    }
    
    
    public void setPropertyPath(PropertyPath newValue) {
        PropertyPath old = propertyPath;
        propertyPath = newValue;
        firePropertyChange(P_PropertyPath, old, propertyPath);
        if (isLoading()) return;
        // Only ever sets view-only to true; choosing a path without links later leaves the flag as
        // it was.
        if (propertyPath != null && propertyPath.getPropertyPathLinks().getSize() > 0) {
            setViewOnly(true);
        }
    }

    public String getColumnName() {
        return columnName;
    }
    public void setColumnName(String newValue) {
        String old = columnName;
        columnName = newValue;
        firePropertyChange(P_ColumnName, old, this.columnName);
    }
    /**
     * Explicit code wins; otherwise the path's own calculated code is used, or null without a
     * path.
     */
    public String getCalcTableCode() {
        String s = getTableCode();
        if (OAString.isNotEmpty(s)) return s;
        PropertyPath pp = getPropertyPath();
        if (pp == null) return null;
        return pp.getCalcTableCode();
    }
    public String getTableCode() {
        return tableCode;
    }
    public void setTableCode(String newValue) {
        String old = tableCode;
        tableCode = newValue;
        firePropertyChange(P_TableCode, old, this.tableCode);
    }
    public boolean getHasTableCode() {
        // Trimming means a code of only spaces counts as none, e.g. "  " gives false.
        boolean b = OAString.isNotEmpty(OAString.trim(tableCode));
        return b;
    }
    
    public String getFormat() {
        return format;
    }
    public void setFormat(String s) {
        String old = this.format;
        this.format = s;
        firePropertyChange("format", old, format);
    }

    /**
     * Explicit format wins; otherwise the path's calculated format is used, or null without a
     * path.
     */
    public String getCalcFormat() {
        String s = getFormat();
        if (OAString.isNotEmpty(s)) return s;
        PropertyPath pp = getPropertyPath();
        if (pp == null) return null;
        return pp.getCalcFormat();
    }

    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    protected static OAObjectInfo oaObjectInfo;
    static {
        // ObjectDef is linked with the reverse name "EditTableProperties", and PropertyPath with
        // no reverse name. The flags mark the class as not local-only, not backed by a data
        // source, cached, and initialized when new.
        oaObjectInfo = new OAObjectInfo(new String[]{});
        oaObjectInfo.addLink(new OALinkInfo("ObjectDef", ObjectDef.class, 0, false, false, "EditTableProperties"));
        oaObjectInfo.addLink(new OALinkInfo("PropertyPath", PropertyPath.class, 0, false, false, null));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false); 
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }
}
