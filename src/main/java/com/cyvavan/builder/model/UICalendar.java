/*
 * Describes a calendar view defined on an ObjectDef: PropertyPath links for begin and end date and
 * time, a PropertyPath and boolean pair for an active check, a slot type, name, display name,
 * description, sequence, optional LinkProperty and Filter, and a hub of dependent property paths.
 * Each reference getter pulls its value from OAObject.getObject on first read and caches it, while
 * each setter stores the value and fires a property change. Renaming keeps a default display name
 * in step and changing the ObjectDef refreshes property paths, both only outside loading. The type
 * is an int index into the shared hubType list.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class UICalendar extends OAObject {
    private static final long serialVersionUID = 1L;
    public static final String P_BeginDatePropertyPath = "BeginDatePropertyPath";
    public static final String P_BeginTimePropertyPath = "BeginTimePropertyPath";
    public static final String P_EndDatePropertyPath = "EndDatePropertyPath";
    public static final String P_EndTimePropertyPath = "EndTimePropertyPath";
    public static final String P_IsActivePropertyPath = "isActivePropertyPath";
    public static final String P_IsActiveValue = "isActiveValue";
    public static final String P_Seq = "Seq";
    public static final String P_ObjectDef = "ObjectDef";
    public static final String P_Name = "Name";
    public static final String P_DisplayName = "DisplayName";
    public static final String P_Description = "Description";
    public static final String P_DependentPropertyPaths = "DependentPropertyPaths";
    public static final String P_LinkProperty = "LinkProperty";
    public static final String P_Filter = "Filter";
    public static final String PROPERTY_Type = "Type";
    public static final String P_Type = "Type";

    /**
     * Filled on first access by their getters; a null value is looked up again through getObject
     * on every later read.
     */
    protected PropertyPath beginDatePropertyPath;
    protected PropertyPath beginTimePropertyPath;
    protected PropertyPath endDatePropertyPath;
    protected PropertyPath endTimePropertyPath;
    protected PropertyPath isActivePropertyPath;
    protected boolean isActiveValue;

    protected int seq;

    protected ObjectDef objectDef;
    protected String name;
    protected String displayName;
    protected String description;

    /**
     * Transient caches, so after deserialization they are null and fetched again by their getters.
     */
    protected transient Hub<PropertyPath> hubDependentPropertyPaths;
    protected transient LinkProperty linkProperty;
    protected transient Filter filter;

    /**
     * Volatile, so a value written by setType on one thread is seen by reads on others. Valid
     * values are the TYPE_ constants, which are positions in hubType: TYPE_15Min is 3, shown as 15
     * Minutes.
     */
    protected volatile int type;
    public static final int TYPE_Day = 0;
    public static final int TYPE_AnyMin = 1;
    public static final int TYPE_10Min = 2;
    public static final int TYPE_15Min = 3;
    public static final int TYPE_30Min = 4;
    public static final int TYPE_60Min = 5;

    /**
     * Shared by every instance; the add order must match the TYPE_ constants, since
     * getTypeAsString looks labels up by index.
     */
    public static final Hub<String> hubType = new Hub(String.class);
    static {
        hubType.addElement("Day");
        hubType.addElement("Any Minute");
        hubType.addElement("10 Minutes");
        hubType.addElement("15 Minutes");
        hubType.addElement("30 Minutes");
        hubType.addElement("60 Minutes");
    }

    public PropertyPath getBeginDatePropertyPath() {
        if (beginDatePropertyPath == null) {
            beginDatePropertyPath = (PropertyPath) super.getObject("BeginDatePropertyPath");
        }
        return beginDatePropertyPath;
    }

    public void setBeginDatePropertyPath(PropertyPath newValue) {
        PropertyPath old = beginDatePropertyPath;
        this.beginDatePropertyPath = newValue;
        firePropertyChange("BeginDatePropertyPath", old, this.beginDatePropertyPath);
    }

    public PropertyPath getBeginTimePropertyPath() {
        if (beginTimePropertyPath == null) {
            beginTimePropertyPath = (PropertyPath) super.getObject("BeginTimePropertyPath");
        }
        return beginTimePropertyPath;
    }

    public void setBeginTimePropertyPath(PropertyPath newValue) {
        PropertyPath old = beginTimePropertyPath;
        this.beginTimePropertyPath = newValue;
        firePropertyChange("BeginTimePropertyPath", old, this.beginTimePropertyPath);
    }

    public PropertyPath getEndDatePropertyPath() {
        if (endDatePropertyPath == null) {
            endDatePropertyPath = (PropertyPath) super.getObject("EndDatePropertyPath");
        }
        return endDatePropertyPath;
    }

    public void setEndDatePropertyPath(PropertyPath newValue) {
        PropertyPath old = endDatePropertyPath;
        this.endDatePropertyPath = newValue;
        firePropertyChange("EndDatePropertyPath", old, this.endDatePropertyPath);
    }

    public PropertyPath getEndTimePropertyPath() {
        if (endTimePropertyPath == null) {
            endTimePropertyPath = (PropertyPath) super.getObject("EndTimePropertyPath");
        }
        return endTimePropertyPath;
    }

    public void setEndTimePropertyPath(PropertyPath newValue) {
        PropertyPath old = endTimePropertyPath;
        this.endTimePropertyPath = newValue;
        firePropertyChange("EndTimePropertyPath", old, this.endTimePropertyPath);
    }

    public LinkProperty getLinkProperty() {
        if (linkProperty == null) {
            linkProperty = (LinkProperty) super.getObject("LinkProperty");
        }
        return linkProperty;
    }

    public void setLinkProperty(LinkProperty newValue) {
        LinkProperty old = linkProperty;
        this.linkProperty = newValue;
        firePropertyChange("LinkProperty", old, this.linkProperty);
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = (Filter) super.getObject("Filter");
        }
        return filter;
    }

    public void setFilter(Filter newValue) {
        Filter old = filter;
        this.filter = newValue;
        firePropertyChange("Filter", old, this.filter);
    }

    /**
     * Read and fired under the lower-case name isActivePropertyPath, the same string as
     * P_IsActivePropertyPath.
     */
    public PropertyPath getIsActivePropertyPath() {
        if (isActivePropertyPath == null) {
            isActivePropertyPath = (PropertyPath) super.getObject("isActivePropertyPath");
        }
        return isActivePropertyPath;
    }

    public void setIsActivePropertyPath(PropertyPath newValue) {
        PropertyPath old = isActivePropertyPath;
        this.isActivePropertyPath = newValue;
        firePropertyChange("isActivePropertyPath", old, this.isActivePropertyPath);
    }

    public boolean getIsActiveValue() {
        return isActiveValue;
    }

    public void setIsActiveValue(boolean newValue) {
        boolean old = isActiveValue;
        this.isActiveValue = newValue;
        firePropertyChange("isActiveValue", old, this.isActiveValue);
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int newValue) {
        int old = seq;
        this.seq = newValue;
        firePropertyChange("Seq", old, this.seq);
    }

    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        String old = name;
        this.name = newValue;
        firePropertyChange("Name", old, this.name);
        if (isLoading()) {
            return;
        }

        // Outside loading, displayName is set to the display form of the new name when the old
        // name was empty or when displayName still equals, ignoring case, the display form of the
        // old name; a display name edited by hand is kept.
        if (OAString.isEmpty(old)) {
        } else {
            if (!OAString.getDisplayName(old).equalsIgnoreCase(displayName)) {
                return;
            }
        }
        setDisplayName(OAString.getDisplayName(newValue));
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newValue) {
        String old = description;
        this.description = newValue;
        firePropertyChange("Description", old, this.description);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String newValue) {
        String old = displayName;
        this.displayName = newValue;
        firePropertyChange("DisplayName", old, this.displayName);
    }

    public ObjectDef getObjectDef() {
        if (objectDef == null) {
            objectDef = (ObjectDef) super.getObject("ObjectDef");
        }
        return objectDef;
    }

    public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = objectDef;
        this.objectDef = newValue;
        firePropertyChange("ObjectDef", old, this.objectDef);

        // During loading only the link is stored; otherwise PropertyPath.updatePropertyPaths is
        // called with the new ObjectDef, which may be null, and this calendar.
        if (!isLoading()) {
            PropertyPath.updatePropertyPaths(objectDef, this);
        }
    }

    /**
     * Built from OAObject.getHub on the first call; the listener attached then runs
     * removeFromReferences on each PropertyPath removed from this hub.
     */
    public Hub<PropertyPath> getDependentPropertyPaths() {
        if (hubDependentPropertyPaths == null) {
            hubDependentPropertyPaths = getHub(UICalendar.P_DependentPropertyPaths);
            hubDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    PropertyPath pp = (PropertyPath) e.getObject();
                    if (pp != null) {
                        pp.removeFromReferences();
                    }
                }
            });

        }
        return hubDependentPropertyPaths;
    }

    public int getType() {
        return type;
    }

    public void setType(int newValue) {
        int old = type;
        // The before-change event fires ahead of the assignment, while the field still holds the
        // old type.
        fireBeforePropertyChange(UICalendar.P_Type, old, newValue);
        this.type = newValue;
        firePropertyChange(UICalendar.P_Type, old, this.type);
    }

    /**
     * Returns an empty string when the Type property is null per isNull or when the stored index
     * has no entry in hubType, for example a type of 9; otherwise the label at that index, so
     * TYPE_Day gives Day.
     */
    public String getTypeAsString() {
        if (isNull(UICalendar.P_Type)) {
            return "";
        }
        String s = hubType.getAt(getType());
        if (s == null) {
            s = "";
        }
        return s;
    }

    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[] {});
    static {
        // Registers seven links: ObjectDef, given UICalendars as its last argument, the
        // DependentPropertyPaths hub, Filter, LinkProperty, and the four begin and end date and
        // time paths.
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_ObjectDef, ObjectDef.class, 0, false, false, "UICalendars"));
        oaObjectInfo.addLink(
                new OALinkInfo(UICalendar.P_DependentPropertyPaths, PropertyPath.class, 1, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_Filter, Filter.class, 0, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_LinkProperty, LinkProperty.class, 0, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_BeginDatePropertyPath, PropertyPath.class, 0, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_BeginTimePropertyPath, PropertyPath.class, 0, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_EndDatePropertyPath, PropertyPath.class, 0, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(UICalendar.P_EndTimePropertyPath, PropertyPath.class, 0, true, true, null, true));

    }

    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

}
