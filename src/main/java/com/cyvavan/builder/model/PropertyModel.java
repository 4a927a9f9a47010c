/*
 * Groups the hubs a UI needs around a set of Property objects: a main hub, a table hub, a copied
 * hub, a multi-select hub, and the ObjectDef detail hub with its model and search model. Each hub
 * and model is created on first request and then cached, so the getters can be called in any
 * order. Only the table hub depends on state, namely whether the main hub has a master hub.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class PropertyModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(PropertyModel.class.getName());

    protected Hub<Property> hub;
    protected Hub<Property> hubCopy;
    protected Hub<Property> hubTable;
    protected Hub<Property> hubMultiSelect;
    protected Hub<ObjectDef> hubObjectDef;
    protected ObjectDefModel modelObjectDef;

    protected ObjectDefSearchModel modelObjectDefSearch;

    
    public PropertyModel() {
        setDisplayName("Property");
        setPluralDisplayName("Properties");
    }
    public PropertyModel(Hub<Property> hub) {
        this();
        this.hub = hub;
    }
    
    /**
     * Wraps a single Property: it is added to a new hub and made active at position 0, so detail
     * hubs follow it.
     */
    public PropertyModel(Property prop) {
        this();
        getHub().add(prop);
        getHub().setPos(0);
    }
    
    public Hub<Property> getHub() {
        if (hub == null) {
            hub = new Hub<Property>(Property.class);
        }
        return hub;
    }
    public Hub<Property> getTableHub() {
        if (hubTable == null) {
            hubTable = new Hub<Property>(Property.class);
            resetTableHub();
        }
        return hubTable;
    }

    /**
     * Does nothing until getTableHub has created the table hub. A top-level hub is shared
     * directly, while a hub with a master hub is shared through the copied hub.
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

    public Hub<Property> getCopiedHub() {
        if (hubCopy == null) {
            hubCopy = new Hub<Property>(Property.class);
            // HubCopy links the main hub as the source and hubCopy as the target.
            new HubCopy(getHub(), hubCopy, true);
        }
        return hubCopy;
    }

    public Hub<Property> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub<Property>(Property.class);
        }
        return hubMultiSelect;
    }

    public Hub<ObjectDef> getObjectDefHub() {
        if (hubObjectDef != null) return hubObjectDef;
        // Detail hub for the ObjectDef link of the main hub's active Property, cached after the
        // first call.
        hubObjectDef = getHub().getDetailHub("ObjectDef");
        return hubObjectDef;
    }
    public ObjectDefModel getObjectDefModel() {
        if (modelObjectDef != null) return modelObjectDef;
        // The ObjectDef model allows new, add, remove, search and goto-edit, but not delete.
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
