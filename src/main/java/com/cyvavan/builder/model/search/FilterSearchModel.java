/*
 * Runs searches for Filter objects from one reusable FilterSearch criteria object. performSearch
 * takes the criteria's select, gives it the search hub and the finder, and loads it into a new hub
 * that the result hub then shares. The search hub is only stored, so replacing it or changing its
 * contents leaves current results untouched.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.oa.search.FilterSearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

public class FilterSearchModel {
    private static Logger LOG = Logger.getLogger(FilterSearchModel.class.getName());
    // hubs
    protected Hub<Filter> hub; // selected rows
    /**
     * Null until setSearchHub is called.
     */
    protected Hub<Filter> hubSearch; // hub to search in
    protected Hub<FilterSearch> hubFilterSearch;

    // selected objects
    protected FilterSearch searchFilter;

    private OAFinder<Model, Filter> finder;
    
    public FilterSearchModel() {
    } 
    public FilterSearchModel(Hub<Filter> hub) {
        this.hub = hub;
    }
    public Hub<Filter> getHub() {
        if (hub == null) {
        	hub = new Hub<Filter>(Filter.class);
        }
        return hub;
    }
    public Hub<Filter> getSearchHub() {
		return hubSearch;
	}
    /** Hub to use to search from */
	public void setSearchHub(Hub<Filter> hub) {
		this.hubSearch = hub;
	}

    public OAFinder<Model, Filter> getFinder() {
        return this.finder;
    }
    public void setFinder(OAFinder<Model, Filter> finder) {
        this.finder = finder;
    }
    
    public FilterSearch getFilterSearch() {
    	// Kept for the model's lifetime, so criteria survive between searches.
    	if (searchFilter != null) return searchFilter;
    	searchFilter = new FilterSearch();
        return searchFilter;
    }
    
    public Hub<FilterSearch> getFilterSearchHub() {
    	if (hubFilterSearch == null) {
    		hubFilterSearch = new Hub<>(FilterSearch.class);
    		hubFilterSearch.add(getFilterSearch());
    		// The hub wraps the single criteria object and sits on it as the active object.
    		hubFilterSearch.setPos(0);
    	}
    	return hubFilterSearch;
    }
    
    public void performSearch() {
    	OASelect<Filter> sel = getFilterSearch().getSelect();
    	sel.setSearchHub(getSearchHub());
   	
        sel.setFinder(getFinder());

        // A new hub per search holds the loaded rows, and the result hub is pointed at it with
        // setSharedHub.
        Hub<Filter> hubOrig = new Hub<>(Filter.class);
    	hubOrig.select(sel);
    	getHub().setSharedHub(hubOrig);
    }
    public void onSelect(Filter filter) {
        // called when an filter is selected
    }
    public void onSelect(Hub<Filter> hub) {
        // called when a group of filters have been selected/loaded, after the Filters have been updated.
    }

}
