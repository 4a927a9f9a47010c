/*
 * Wraps a hub of Method objects with companion hubs and sub-models used to edit them. Each getter
 * builds its hub or model on the first call and caches it in a field, so later calls return the
 * same instance. The table hub is shared from the main hub, or from a copied hub when the main hub
 * has a master. The ObjectDef hub and model hang off the main hub as its "ObjectDef" detail.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class MethodModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(MethodModel.class.getName());
	protected Hub<Method> hub;
	protected Hub<Method> hubCopy;
	protected Hub<Method> hubTable;
	protected Hub<Method> hubMultiSelect;

	// Hubs
	protected Hub<ObjectDef> hubObjectDef;

	// Models
	protected ObjectDefModel modelObjectDef;
	protected ObjectDefSearchModel modelObjectDefSearch;

	public MethodModel() {
		setDisplayName("Method");
		setPluralDisplayName("Methods");
	}

	public MethodModel(Hub<Method> hubMethod) {
		this();
		hub = hubMethod;
	}
	/**
	 * Starts a new hub holding only this method and positions it at index 0, so that method is the
	 * current one.
	 */
	public MethodModel(Method method) {
		this();
		getHub().add(method);
		getHub().setPos(0);
	}

	public Hub<Method> getHub() {
		if (hub == null) hub = new Hub<Method>(Method.class);
		return hub;
	}
	/**
	 * The field is assigned before resetTableHub runs, because that method returns early while
	 * hubTable is null.
	 */
	public Hub<Method> getTableHub() {
		if (hubTable == null) {
		    hubTable = new Hub<Method>(Method.class);
	        resetTableHub();
		}
		return hubTable;
	}
    /**
     * Does nothing until getTableHub has created the table hub, so calling it earlier is harmless.
     */
    public void resetTableHub() {
        if (hubTable == null) return;
        // a detail hub shares a copy, so that the table is not tied to the master's active object
        if (getHub().getMasterHub() == null) hubTable.setSharedHub(getHub(), true);
        else hubTable.setSharedHub(getCopiedHub(), true);
    }   
	/**
	 * The HubCopy instance is not stored; it is built only once, when hubCopy is first created,
	 * and it copies from the main hub into hubCopy.
	 */
	public Hub<Method> getCopiedHub() {
	    if (hubCopy == null) {
	        hubCopy = new Hub<Method>(Method.class);
	        new HubCopy<Method>(getHub(), hubCopy, true);
	    }
	    return hubCopy;
	}
	public Hub<Method> getMultiSelectHub() {
	    if (hubMultiSelect == null) {
	        hubMultiSelect = new Hub<Method>(Method.class);
        }
        return hubMultiSelect;
	}
	
	public Hub<ObjectDef> getObjectDefHub() {
		if (hubObjectDef != null) return hubObjectDef;
		hubObjectDef = getHub().getDetailHub("ObjectDef");
		return hubObjectDef;
	}
	/**
	 * Built over the detail hub, with new, add and remove allowed but delete turned off.
	 */
	public ObjectDefModel getObjectDefModel() {
		if (modelObjectDef != null) return modelObjectDef;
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
