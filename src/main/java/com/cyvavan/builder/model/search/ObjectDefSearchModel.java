/*
 * Runs searches for ObjectDef objects from one reusable ObjectDefSearch criteria object.
 * performSearch gives the criteria's select the search hub, with no finder, and loads it into a
 * new hub that the result hub then shares. The search hub is only stored, so changing it leaves
 * earlier results in place.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.oa.search.ObjectDefSearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;

import java.util.logging.Logger;

public class ObjectDefSearchModel {
    private static Logger LOG = Logger.getLogger(ObjectDefSearchModel.class.getName());
    // hubs
    protected Hub<ObjectDef> hub;
    /**
     * Null until setSearchHub is called; passed to each select as it stands.
     */
    protected Hub<ObjectDef> hubSearch;
    
    protected Hub<ObjectDefSearch> hubObjectDefSearch;
    
    // selected objects
    protected ObjectDefSearch searchObjectDef;
    
    public ObjectDefSearchModel() {
    } 
    public ObjectDefSearchModel(Hub<ObjectDef> hub) {
        this.hub = hub;
    }
    public Hub<ObjectDef> getHub() {
        if (hub == null) {
        	hub = new Hub<ObjectDef>(ObjectDef.class);
        }
        return hub;
    }
    public Hub<ObjectDef> getSearchHub() {
		return hubSearch;
	}
    /** Hub to use to search from */
	public void setSearchHub(Hub<ObjectDef> hub) {
		this.hubSearch = hub;
	}
    public ObjectDefSearch getObjectDefSearch() {
    	// Created once, so entered criteria persist between searches.
    	if (searchObjectDef != null) return searchObjectDef;
    	searchObjectDef = new ObjectDefSearch();
        return searchObjectDef;
    }
    
    public Hub<ObjectDefSearch> getObjectDefSearchHub() {
    	if (hubObjectDefSearch == null) {
    		hubObjectDefSearch = new Hub<>(ObjectDefSearch.class);
    		hubObjectDefSearch.add(getObjectDefSearch());
    		// The hub holds just the criteria object and is positioned on it, making it the active
    		// object for bound editors.
    		hubObjectDefSearch.setPos(0);
    	}
    	return hubObjectDefSearch;
    }
    
    public void performSearch() {
    	OASelect<ObjectDef> sel = getObjectDefSearch().getSelect();
    	sel.setSearchHub(getSearchHub());
   	
        // A fresh hub per search holds the rows, and the result hub shares it instead of being
        // loaded directly.
        Hub<ObjectDef> hubOrig = new Hub<>(ObjectDef.class);
    	hubOrig.select(sel);
    	getHub().setSharedHub(hubOrig);
    }
    public void onSelect(ObjectDef objectDef) {
        // called when an objectDef is selected
    }
    public void onSelect(Hub<ObjectDef> hub) {
        // called when a group of objectDefs have been selected/loaded, after the ObjectDefs have been updated.
    }

}
