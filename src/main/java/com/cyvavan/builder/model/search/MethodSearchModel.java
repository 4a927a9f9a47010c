/*
 * Runs searches for Method objects from one reusable MethodSearch criteria object. performSearch
 * takes the criteria's select, gives it the search hub and the finder, and loads it into a new hub
 * that the result hub then shares. The search hub is only stored, so changing it does not clear
 * results already shown.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.oa.search.MethodSearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

public class MethodSearchModel {
    private static Logger LOG = Logger.getLogger(MethodSearchModel.class.getName());
    // hubs
    protected Hub<Method> hub; // selected rows
    /**
     * Null until setSearchHub is called.
     */
    protected Hub<Method> hubSearch; // hub to search in
    protected Hub<MethodSearch> hubMethodSearch;

    // selected objects
    protected MethodSearch searchMethod;

    private OAFinder<Model, Method> finder;
    
    public MethodSearchModel() {
    } 
    public MethodSearchModel(Hub<Method> hub) {
        this.hub = hub;
    }
    public Hub<Method> getHub() {
        if (hub == null) {
        	hub = new Hub<Method>(Method.class);
        }
        return hub;
    }
    public Hub<Method> getSearchHub() {
		return hubSearch;
	}
    /** Hub to use to search from */
	public void setSearchHub(Hub<Method> hub) {
		this.hubSearch = hub;
	}

    public OAFinder<Model, Method> getFinder() {
        return this.finder;
    }
    public void setFinder(OAFinder<Model, Method> finder) {
        this.finder = finder;
    }
    
    public MethodSearch getMethodSearch() {
    	// Kept for the model's lifetime, so criteria carry over from one search to the next.
    	if (searchMethod != null) return searchMethod;
    	searchMethod = new MethodSearch();
        return searchMethod;
    }
    
    public Hub<MethodSearch> getMethodSearchHub() {
    	if (hubMethodSearch == null) {
    		hubMethodSearch = new Hub<>(MethodSearch.class);
    		hubMethodSearch.add(getMethodSearch());
    		// The hub wraps the single criteria object and is positioned on it as the active
    		// object.
    		hubMethodSearch.setPos(0);
    	}
    	return hubMethodSearch;
    }
    
    public void performSearch() {
    	OASelect<Method> sel = getMethodSearch().getSelect();
    	sel.setSearchHub(getSearchHub());
   	
        sel.setFinder(getFinder());

        // A new hub per search receives the rows, and setSharedHub points the result hub at it.
        Hub<Method> hubOrig = new Hub<>(Method.class);
    	hubOrig.select(sel);
    	getHub().setSharedHub(hubOrig);
    }
    public void onSelect(Method method) {
        // called when an method is selected
    }
    public void onSelect(Hub<Method> hub) {
        // called when a group of methods have been selected/loaded, after the Methods have been updated.
    }

}
