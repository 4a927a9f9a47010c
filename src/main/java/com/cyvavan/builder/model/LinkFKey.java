package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

/**
 * One foreign key column of a LinkProperty: it holds the value of a key Property of the linked
 * ObjectDef. The value is kept in a new column named by dataSourceName, or, when toProperty is
 * set, in that existing property of the ObjectDef that holds the link.
 */
public class LinkFKey extends OAObject {
    static final long serialVersionUID = 1L;

    public static final String P_DataSourceName = "DataSourceName";
    public static final String P_PojoName = "PojoName";

    public static final String P_LinkProperty = "LinkProperty";
    public static final String P_Property = "Property";
    public static final String P_ToProperty = "ToProperty";

    protected String dataSourceName;
    protected String pojoName;

    protected transient LinkProperty linkProperty;
    protected transient Property property;
    protected transient Property toProperty;


    public String getDataSourceName() {
        return dataSourceName;
    }
    public void setDataSourceName(String newValue) {
        String old = dataSourceName;
        dataSourceName = newValue;
        firePropertyChange(P_DataSourceName, old, dataSourceName);
    }

    public String getPojoName() {
        return pojoName;
    }
    public void setPojoName(String newValue) {
        String old = pojoName;
        pojoName = newValue;
        firePropertyChange(P_PojoName, old, pojoName);
    }

    public LinkProperty getLinkProperty() {
        if (linkProperty == null) linkProperty = (LinkProperty) getObject(P_LinkProperty);
        return linkProperty;
    }
    public void setLinkProperty(LinkProperty newValue) {
        LinkProperty old = linkProperty;
        linkProperty = newValue;
        firePropertyChange(P_LinkProperty, old, linkProperty);
    }

    /**
     * The key property of the linked ObjectDef whose value this key holds.
     */
    public Property getProperty() {
        if (property == null) property = (Property) getObject(P_Property);
        return property;
    }
    public void setProperty(Property newValue) {
        Property old = property;
        property = newValue;
        firePropertyChange(P_Property, old, property);
    }

    /**
     * Optional existing property, of the ObjectDef that holds the link, that already stores the
     * key value, so no column of its own is needed.
     */
    public Property getToProperty() {
        if (toProperty == null) toProperty = (Property) getObject(P_ToProperty);
        return toProperty;
    }
    public void setToProperty(Property newValue) {
        Property old = toProperty;
        toProperty = newValue;
        firePropertyChange(P_ToProperty, old, toProperty);
    }

    /**
     * A link table always gets its own column; otherwise only a key without toProperty does.
     */
    public boolean getRequiresNewColumn() {
        LinkProperty lp = getLinkProperty();
        // A link table stores its keys in columns of its own, so a toProperty is not used for one.
        if (lp != null && lp.getLink() != null && lp.getLink().getRequiresLinkTable()) return true;
        return getToProperty() == null;
    }
    /**
     * A new column gets an index; an existing toProperty gets one unless it is already indexed or
     * is a key.
     */
    public boolean getRequiresNewIndex() {
        if (getRequiresNewColumn()) return true;
        Property p = getToProperty();
        // p is not null here: getRequiresNewColumn returned false, which happens only when a
        // toProperty is set.
        return !p.getIndex() && !p.isKey();
    }

    /**
     * The column that holds the key value: toProperty's column, else dataSourceName, else the
     * Model's default column name.
     */
    public String getCalcDataSourceName() {
        Property p = getToProperty();
        // toProperty's column is used only when no new column is needed. With a link table the key
        // gets its own name even when toProperty is set.
        if (p != null && !getRequiresNewColumn()) return p.getDataSourceName();
        if (OAString.isNotEmpty(dataSourceName)) return dataSourceName;
        LinkProperty lp = getLinkProperty();
        Model md = (lp == null) ? null : lp.getModel();
        // Without a Model, dataSourceName is returned as it is, null or empty.
        return (md == null) ? dataSourceName : md.getDefaultColumnName(this);
    }

    /**
     * The pojo/OAObject property name for the key value: toProperty's name, else pojoName, else
     * the link name followed by the key property's name, e.g. "dept" + "Id" = "deptId".
     */
    public String getCalcPojoName() {
        Property p = getToProperty();
        // Unlike getCalcDataSourceName, this does not check getRequiresNewColumn: any toProperty
        // gives its own name.
        if (p != null) return p.getName();
        if (OAString.isNotEmpty(pojoName)) return pojoName;
        LinkProperty lp = getLinkProperty();
        p = getProperty();
        // A missing link or link name counts as an empty prefix.
        String s = (lp == null || lp.getName() == null) ? "" : lp.getName();
        // The key name is capitalised only after a link name: with no link name "id" stays "id",
        // and after "dept" it becomes "deptId".
        if (p != null) s += (s.length() == 0) ? p.getName() : OAString.mfcu(p.getName());
        return s;
    }
    public String getCalcPojoUpperName() {
        // For example "deptId" becomes "DeptId".
        return OAString.mfcu(getCalcPojoName());
    }


    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);
    static {
        // Each key belongs to one LinkProperty, listed there under "LinkFKeys". The two Property
        // links are one-way.
        oaObjectInfo.addLink(new OALinkInfo(P_LinkProperty, LinkProperty.class, OALinkInfo.ONE, false, false, LinkProperty.P_LinkFkeys, true));
        oaObjectInfo.addLink(new OALinkInfo(P_Property, Property.class, OALinkInfo.ONE, false, false, null, true));
        oaObjectInfo.addLink(new OALinkInfo(P_ToProperty, Property.class, OALinkInfo.ONE, false, false, null, true));
    }
}
