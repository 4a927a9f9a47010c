/*
 * Wraps a hub of CalcProperty objects and adds views onto it: a table hub, a copy of the hub, a
 * multi-select hub, and a detail hub for each property's ObjectDef, with a model and a search
 * model built on that detail hub. Every view is created on first request and then cached. The
 * table hub shares the main hub directly when that hub has no master, and otherwise shares the
 * copy.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class CalcPropertyModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(CalcPropertyModel.class.getName());

    protected Hub<CalcProperty> hub;
    protected Hub<CalcProperty> hubCopy;
    protected Hub<CalcProperty> hubTable;
    protected Hub<CalcProperty> hubMultiSelect;
    
    protected Hub<ObjectDef> hubObjectDef;
    protected ObjectDefModel modelObjectDef;
    protected ObjectDefSearchModel modelObjectDefSearch;
    
    public CalcPropertyModel() {
        setDisplayName("Calc Property");
        setPluralDisplayName("CalcProperties");
    }

    public CalcPropertyModel(Hub<CalcProperty> hubCalcProperty) {
        this();
        // Stores the hub as given; unlike the archive models it does not set the object class, and
        // a null hub falls back to an empty one in getHub.
        this.hub = hubCalcProperty;
    }
    public CalcPropertyModel(CalcProperty calcProperty) {
        this();
        getHub().add(calcProperty);
        getHub().setPos(0);
    }

    public Hub<CalcProperty> getHub() {
        if (hub == null) {
            hub = new Hub<CalcProperty>(CalcProperty.class);
        }
        return hub;
    }

    public Hub<CalcProperty> getTableHub() {
        if (hubTable == null) {
            hubTable = new Hub<CalcProperty>(CalcProperty.class);
            // Called right after creation so the table is attached before it is first returned.
            resetTableHub();
        }
        return hubTable;
    }
    // a detail hub is shown through a copy of it
    public void resetTableHub() {
        // Does nothing until getTableHub has created the table hub; each run checks again whether
        // the main hub has a master before choosing what to share.
        if (hubTable == null) return;
        if (getHub().getMasterHub() == null) {
            hubTable.setSharedHub(getHub(), true);
        }
        else {
            hubTable.setSharedHub(getCopiedHub(), true);
        }
     }
    public Hub<CalcProperty> getCopiedHub() {
        if (hubCopy == null) {
            hubCopy = new Hub<CalcProperty>(CalcProperty.class);
            // The copy is made once, from the hub as it stands at the first call, so the table
            // view of a detail hub always goes through this same copied hub.
            new HubCopy(getHub(), hubCopy, true);
        }
        return hubCopy;
    }
    
    public Hub<CalcProperty> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub<CalcProperty>(CalcProperty.class);
        }
        return hubMultiSelect;
    }
    
    
    public Hub<ObjectDef> getObjectDefHub() {
        if (hubObjectDef != null) return hubObjectDef;
        // Detail of the calc-property hub under the name ObjectDef, created once.
        hubObjectDef = getHub().getDetailHub("ObjectDef");
        return hubObjectDef;
    }
    public ObjectDefModel getObjectDefModel() {
        if (modelObjectDef != null) return modelObjectDef;
        modelObjectDef = new ObjectDefModel(getObjectDefHub());
        modelObjectDef.setDisplayName("Object Def");
        modelObjectDef.setPluralDisplayName("Object Defs");
        // Unlike the archive models, this model allows new, add, remove and search, forbids
        // delete, is set not view-only, and gets no callback or JFC setting.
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
        // Created bare and cached, with no link to the ObjectDef hub.
        modelObjectDefSearch = new ObjectDefSearchModel();
        return modelObjectDefSearch;
    }
    
    
}
