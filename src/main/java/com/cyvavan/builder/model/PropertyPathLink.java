/*
 * Model object for one link step of a property path, holding a cast class name and references to a
 * LinkProperty and a Filter, with each setter firing a property change under its P_ name. Both
 * references are read lazily: when the field is null, the getter asks getObject for the stored
 * value and caches it. The static OAObjectInfo registers linkProperty and filter as links, the
 * same names the getters pass to getObject.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

public class PropertyPathLink extends OAObject {
    static final long serialVersionUID = 1L;
    public static final String P_CastClassName = "castClassName";
    public static final String P_LinkProperty = "linkProperty";
    public static final String P_Filter = "filter";

    private String castClassName;
    private LinkProperty linkProperty;

    private Filter filter;
    
    public Filter getFilter() {
        if (filter == null) {
            filter = (Filter) getObject(P_Filter);
        }
        return filter;
    }
    public void setFilter(Filter newValue) {
        Filter old = this.filter;
        this.filter = newValue;
        firePropertyChange(P_Filter, old, this.filter);
    }    

    
    
    public LinkProperty getLinkProperty() {
        if (linkProperty == null) {
            // The stored value is kept only if it is a LinkProperty; anything else leaves the
            // field null, so the getter returns null and asks again on the next call.
            Object objx = getObject(P_LinkProperty);
            if (objx instanceof LinkProperty) {
                this.linkProperty = (LinkProperty) objx;
            }
        }
        return linkProperty;
    }
    public void setLinkProperty(LinkProperty newValue) {
        LinkProperty old = this.linkProperty;
        this.linkProperty = newValue;
        firePropertyChange(P_LinkProperty, old, this.linkProperty);
    }    
    
    
    
    
    
    public String getCastClassName() {
        return castClassName;
    }
    public void setCastClassName(String newValue) {
        String old = castClassName;
        castClassName = newValue;
        firePropertyChange(P_CastClassName, old, castClassName);
    }
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);
    static {
        oaObjectInfo.addLink(new OALinkInfo("linkProperty", LinkProperty.class, 0, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("filter", Filter.class, 0, false, false, ""));
    }
}
