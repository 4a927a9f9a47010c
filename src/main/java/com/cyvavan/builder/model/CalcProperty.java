/*
 * Describes a calculated property on an object definition: a query string, flags for hub-level use
 * and a refresh option, and a list of property paths it depends on. Each setter fires a
 * property-change event with the old and new values, and only the query setter also fires a
 * before-change event first. Static metadata declares the dependent-path link and the link back to
 * the owning ObjectDef, whose reverse name calcProperties is the detail name AppModel uses.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectInfo;

public class CalcProperty extends AbstractDataProperty {
    static final long serialVersionUID = 1L;

    public static final String P_Query = "Query";
    public static final String P_IsForHub = "IsForHub";
    public static final String P_DependentPropertyPaths = "DependentPropertyPaths";
    public static final String P_IncludeRefreshOption = "IncludeRefreshOption";
    
    protected String query;
    protected Hub<PropertyPath> hubDependentPropertyPath;
    protected boolean bIsForHub;
    protected boolean includeRefreshOption;
    

    public Hub<PropertyPath> getDependentPropertyPaths() {
        if (hubDependentPropertyPath == null) {
            // Fetched lazily so the listener is attached only once; from then on, every path
            // removed from this hub has removeFromReferences called on it.
            hubDependentPropertyPath = getHub(P_DependentPropertyPaths);
            hubDependentPropertyPath.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    PropertyPath mi = (PropertyPath) e.getObject();
                    mi.removeFromReferences();
                }
            });
        }
        return hubDependentPropertyPath;
    }
    
    
    public String getQuery() {
        return query;
    }

    public void setQuery(String newValue) {
        String old = query;
        fireBeforePropertyChange(P_Query, old, newValue);
        this.query = newValue;
        firePropertyChange(P_Query, old, query);
    }

    public boolean getIsForHub() { 
    	return bIsForHub;
    }
    public void setIsForHub(boolean newValue) {
    	boolean old = bIsForHub;
    	bIsForHub = newValue;
    	firePropertyChange(P_IsForHub, old, bIsForHub);
    }
    
    public boolean getIncludeRefreshOption() {
        return includeRefreshOption;
    }
    public void setIncludeRefreshOption(boolean b) {
	    boolean old = this.includeRefreshOption;
	    this.includeRefreshOption = b;
        firePropertyChange(P_IncludeRefreshOption, old, includeRefreshOption);
    }


    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo;
    static {
        // The object info is given no id property names.
        oaObjectInfo = new OAObjectInfo(new String[0]);
        
        // Registered under the same name that getDependentPropertyPaths passes to getHub, so the
        // two must stay equal.
        oaObjectInfo.addLink(new OALinkInfo(P_DependentPropertyPaths, PropertyPath.class, 1, true, true, "", true));

        OALinkInfo li = new OALinkInfo("objectDef", ObjectDef.class, 0, false, false, "calcProperties");
        oaObjectInfo.addLink(li);
    }
}
