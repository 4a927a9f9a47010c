/*
 * Supplies the hubs and sub-models a UI needs around a Hub of Trigger objects, creating each on
 * first request and caching it. The main hub is passed in, created empty, or created holding one
 * trigger made active at position 0. The table hub shares the main hub directly, or a HubCopy-fed
 * copy of it when the main hub has a master hub. The ObjectDef hub and model are built on the main
 * hub's detail hub for the ObjectDef property.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class TriggerModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(TriggerModel.class.getName());

    protected Hub<Trigger> hub;
    protected Hub<Trigger> hubCopy;
    protected Hub<Trigger> hubTable;
    protected Hub<Trigger> hubMultiSelect;

    // Hubs
    protected Hub<ObjectDef> hubObjectDef;

    // Models
    protected ObjectDefModel modelObjectDef;
    protected ObjectDefSearchModel modelObjectDefSearch;

    public TriggerModel() {
        setDisplayName("Trigger");
        setPluralDisplayName("Triggers");
    }

    /**
     * A null argument is allowed; getHub then creates an empty hub on first use.
     */
    public TriggerModel(Hub<Trigger> hubTrigger) {
        this();
        this.hub = hubTrigger;
    }

    public TriggerModel(Trigger trigger) {
        this();
        getHub().add(trigger);
        getHub().setPos(0);
    }

    public Hub<Trigger> getHub() {
        if (this.hub == null) {
            this.hub = new Hub(Trigger.class);
        }
        return this.hub;
    }

    public Hub<Trigger> getTableHub() {
        if (hubTable == null) {
            hubTable = new Hub(Trigger.class);
            // Sharing is set up here once; resetTableHub returns without effect until this getter
            // has created the table hub.
            resetTableHub();
        }
        return hubTable;
    }

    // used to reset hubTable, if hub has a masterHub.
    public void resetTableHub() {
        if (hubTable == null) {
            return;
        }
        if (getHub().getMasterHub() == null) {
            hubTable.setSharedHub(getHub(), true);
        } else {
            hubTable.setSharedHub(getCopiedHub(), true);
        }
    }

    public Hub<Trigger> getCopiedHub() {
        if (hubCopy == null) {
            hubCopy = new Hub(Trigger.class);
            // The HubCopy that feeds this copy from getHub() is created once and not kept in a
            // field.
            new HubCopy(getHub(), hubCopy, true);
        }
        return hubCopy;
    }

    public Hub<Trigger> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub(Trigger.class);
        }
        return hubMultiSelect;
    }

    public Hub<ObjectDef> getObjectDefHub() {
        if (hubObjectDef != null) {
            return hubObjectDef;
        }
        hubObjectDef = getHub().getDetailHub(Trigger.P_ObjectDef);
        return hubObjectDef;
    }

    public ObjectDefModel getObjectDefModel() {
        if (modelObjectDef != null) {
            return modelObjectDef;
        }
        // The ObjectDef sub-model permits creating, adding, removing, searching and going to edit,
        // but not deleting, and is not view-only.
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
        if (modelObjectDefSearch != null) {
            return modelObjectDefSearch;
        }
        // Created with no hub argument, unlike the ObjectDef model.
        modelObjectDefSearch = new ObjectDefSearchModel();
        return modelObjectDefSearch;
    }
}
