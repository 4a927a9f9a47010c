/*
 * UI model around a hub of Filter objects that creates related hubs and sub-models on first
 * request. getHub is the base. The table hub shares it directly when it has no master hub, and
 * otherwise shares a HubCopy of it. The ObjectDef hub is a detail hub following the current
 * filter's ObjectDef, and getObjectDefModel wraps it with fixed permissions. Each getter caches
 * what it builds, so repeated calls return the same instance.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class FilterModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(FilterModel.class.getName());
 
    protected Hub<Filter> hub;  // Hub that this model is based on
    protected Hub<Filter> hubCopy;
    protected Hub<Filter> hubTable;
    protected Hub<Filter> hubMultiSelect;  // multi selected Hub
    
    protected Hub<ObjectDef> hubObjectDef;

    // Models used by this model
    protected ObjectDefModel modelObjectDef;
    
    
    protected ObjectDefSearchModel modelObjectDefSearch;

    public FilterModel() {
        setDisplayName("Filter");
        setPluralDisplayName("Filters");
    }
    
    /**
     * Uses the caller's hub as the base instead of creating one.
     */
    public FilterModel(Hub<Filter> hubFilter) {
        this();
        this.hub = hubFilter;
    }
    /**
     * Wraps a single filter and makes it the active object at position 0.
     */
    public FilterModel(Filter filter) {
        this();
        getHub().add(filter);
        getHub().setPos(0);
    }
    
    
    public Hub<Filter> getHub() {
        if (hub == null) {
            hub = new Hub<Filter>(Filter.class);
        }
        return hub;
    }
    public Hub<Filter> getTableHub() {
        if (hubTable == null) {
            hubTable = new Hub<Filter>(Filter.class);
            resetTableHub();
        }
        return hubTable;
    }
    /**
     * Does nothing until getTableHub has created the table hub. After that, the choice between the
     * base hub and the copy depends on whether the base hub has a master hub.
     */
    public void resetTableHub() {
        if (hubTable == null) return;
        Hub hub = getHub();
        if (hub.getMasterHub() == null) {
            hubTable.setSharedHub(getHub(), true);
        }
        else {
            hubTable.setSharedHub(getCopiedHub(), true);
        }
    }
    /**
     * The HubCopy links getHub to hubCopy; it is built once, together with the hub.
     */
    public Hub<Filter> getCopiedHub() {
        if (hubCopy == null) {
            hubCopy = new Hub<Filter>(Filter.class);
            new HubCopy<Filter>(getHub(), hubCopy, true);
        }
        return hubCopy;
    }
    
    public Hub<Filter> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub<Filter>(Filter.class);
        }
        return hubMultiSelect;
        
    }

    /**
     * The detail hub tracks the ObjectDef of whichever filter is active in getHub.
     */
    public Hub<ObjectDef> getObjectDefHub() {
        if (hubObjectDef != null) return hubObjectDef;
        hubObjectDef = getHub().getDetailHub(Filter.P_ObjectDef);
        return hubObjectDef;
    }
    /**
     * New, add, remove, search and goto-edit are allowed, but delete is not.
     */
    public ObjectDefModel getObjectDefModel() {
        
        if (modelObjectDef != null) {
            return modelObjectDef;
        }
        modelObjectDef = new ObjectDefModel(getObjectDefHub());
        modelObjectDef.setDisplayName("Object Def");
        modelObjectDef.setPluralDisplayName("Object Defs");
        modelObjectDef.setAllowNew(true);
        modelObjectDef.setAllowAdd(true);
        modelObjectDef.setAllowRemove(true);
        modelObjectDef.setAllowDelete(false);
        modelObjectDef.setAllowSearch(true);
        modelObjectDef.setAllowHubSearch(true);
        modelObjectDef.setAllowGotoEdit(true);
        modelObjectDef.setViewOnly(false);
        
        return modelObjectDef;
    }
    
    /**
     * The search model is created without links to this model's hubs.
     */
    public ObjectDefSearchModel getObjectDefSearchModel() {
        if (modelObjectDefSearch != null) {
            return modelObjectDefSearch;
        }
        modelObjectDefSearch = new ObjectDefSearchModel();
        return modelObjectDefSearch;
    }
}
