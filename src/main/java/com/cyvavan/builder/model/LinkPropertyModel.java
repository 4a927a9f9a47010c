/*
 * Builds and caches the hubs and sub-models behind a UI model for LinkProperty objects, creating
 * each one on first request. The main hub comes from the caller, holds a single given object, or
 * is created empty. The table hub shares either the main hub or a HubCopy-fed copy of it,
 * depending on whether the main hub has a master hub. The ObjectDef hub is taken as the main hub's
 * "ObjectDef" detail hub, and the ObjectDef model wraps it with a fixed set of permission flags.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class LinkPropertyModel extends OAObjectModel {
    static private Logger LOG = Logger.getLogger(LinkPropertyModel.class.getName());
    
    // Hubs
    protected Hub<LinkProperty> hub;
    /**
     * Filled by a HubCopy from the main hub the first time getCopiedHub is called.
     */
    protected Hub<LinkProperty> hubCopy;
    /**
     * Shares either the main hub or the copied hub; see resetTableHub.
     */
    protected Hub<LinkProperty> hubTable;
    protected Hub<LinkProperty> hubMultiSelect;
    protected Hub<ObjectDef> hubObjectDef;
    
    // Models
    protected ObjectDefModel modelObjectDef;
    protected ObjectDefSearchModel modelObjectDefSearch;
    
    /**
     * Every other constructor chains here, so the display names are always set.
     */
    public LinkPropertyModel() {
        setDisplayName("Link Property");
        setPluralDisplayName("LinkProperties");
    }

    public LinkPropertyModel(Hub<LinkProperty> hubLinkProperty) {
        this();
        this.hub = hubLinkProperty;
    }

    public LinkPropertyModel(LinkProperty linkProperty) {
        this();
        // getHub creates the empty hub because none was passed in, then the object is added and
        // the hub is positioned on it at index 0.
        getHub().add(linkProperty);
        getHub().setPos(0);
    }

    
    public Hub<LinkProperty> getHub() {
        if (hub == null) {
            hub = new Hub<LinkProperty>(LinkProperty.class);
        }
        return hub;
    }

    public Hub<LinkProperty> getTableHub() {
        if (hubTable == null) {
            hubTable = new Hub<LinkProperty>(LinkProperty.class);
            // Called after assignment because resetTableHub does nothing while hubTable is still
            // null.
            resetTableHub();
        }
        return hubTable;
    }
    /**
     * Call this again if the main hub gains or loses a master hub after the table hub exists. With
     * no master hub the table shares the main hub directly; otherwise it shares the copied hub.
     */
    public void resetTableHub() {
        if (hubTable == null) return;
        if (getHub().getMasterHub() == null) {
            hubTable.setSharedHub(getHub(), true);
        }
        else {
            hubTable.setSharedHub(getCopiedHub(), true);
        }
    }

    public Hub<LinkProperty> getCopiedHub() {
        if (hubCopy == null) {
            hubCopy = new Hub<LinkProperty>(LinkProperty.class);
            // Links the main hub to the new copy; the HubCopy instance is not stored anywhere.
            new HubCopy<LinkProperty>(getHub(), hubCopy, true);
        }
        return hubCopy;
    }



    public Hub<LinkProperty> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub<LinkProperty>(LinkProperty.class);
        }
        return hubMultiSelect;
    }

    public Hub<ObjectDef> getObjectDefHub() {
        if (hubObjectDef != null) return hubObjectDef;
        // Asks the main hub for its "ObjectDef" detail hub, so this must run after the main hub is
        // set up; the result is cached.
        hubObjectDef = getHub().getDetailHub("ObjectDef");
        return hubObjectDef;
    }
    public ObjectDefModel getObjectDefModel() {
        if (modelObjectDef != null) return modelObjectDef;
        // The model wraps the detail hub. New, add, remove, search and goto-edit are enabled, and
        // only delete is turned off.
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
    public ObjectDefSearchModel getObjectDefSearchModel() {
        if (modelObjectDefSearch != null) return modelObjectDefSearch;
        modelObjectDefSearch = new ObjectDefSearchModel();
        return modelObjectDefSearch;
    }
}
