/*
 * Runs searches for CalcProperty objects from one reusable CalcPropertySearch criteria object.
 * performSearch takes the criteria's select and gives it the search hub and the finder. It then
 * loads the select into a newly created hub and makes the result hub share that hub. The search
 * hub is a plain field with no listener, so a change to its contents does not clear earlier
 * results.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.oa.search.CalcPropertySearch;
import com.cyvavan.builder.model.oa.search.PropertySearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

public class CalcPropertySearchModel {
    private static Logger LOG = Logger.getLogger(CalcPropertySearchModel.class.getName());
    // hubs
    protected Hub<CalcProperty> hub; // selected rows
    /**
     * Set by the caller; stays null until one is given.
     */
    protected Hub<CalcProperty> hubSearch; // hub to search in
    protected Hub<CalcPropertySearch> hubCalcPropertySearch;
    protected Hub<PropertySearch> hubPropertySearch;

    // selected objects
    protected CalcPropertySearch searchCalcProperty;

    private OAFinder<Model, CalcProperty> finder;
    
    public CalcPropertySearchModel() {
    } 
    public CalcPropertySearchModel(Hub<CalcProperty> hub) {
        this.hub = hub;
    }
    public Hub<CalcProperty> getHub() {
        if (hub == null) {
        	hub = new Hub<CalcProperty>(CalcProperty.class);
        }
        return hub;
    }
    public Hub<CalcProperty> getSearchHub() {
		return hubSearch;
	}
    /** Hub to use to search from */
	public void setSearchHub(Hub<CalcProperty> hub) {
		this.hubSearch = hub;
	}

    public OAFinder<Model, CalcProperty> getFinder() {
        return this.finder;
    }
    public void setFinder(OAFinder<Model, CalcProperty> finder) {
        this.finder = finder;
    }
    
    public CalcPropertySearch getCalcPropertySearch() {
    	// Created once and reused, so entered values persist between searches.
    	if (searchCalcProperty != null) return searchCalcProperty;
    	searchCalcProperty = new CalcPropertySearch();
        return searchCalcProperty;
    }
    
    public Hub<CalcPropertySearch> getCalcPropertySearchHub() {
    	if (hubCalcPropertySearch == null) {
    		hubCalcPropertySearch = new Hub<>(CalcPropertySearch.class);
    		hubCalcPropertySearch.add(getCalcPropertySearch());
    		// Positioning on the single criteria object makes it the active object for anything
    		// bound to this hub.
    		hubCalcPropertySearch.setPos(0);
    	}
    	return hubCalcPropertySearch;
    }
    
    public void performSearch() {
    	OASelect<CalcProperty> sel = getCalcPropertySearch().getSelect();
    	sel.setSearchHub(getSearchHub());
   	
        sel.setFinder(getFinder());

        // Each search loads a fresh hub and shares the result hub with it, instead of selecting
        // into the result hub directly.
        Hub<CalcProperty> hubOrig = new Hub<>(CalcProperty.class);
    	hubOrig.select(sel);
    	getHub().setSharedHub(hubOrig);
    }
    public void onSelect(CalcProperty calcProperty) {
        // called when an calcProperty is selected
    }
    public void onSelect(Hub<CalcProperty> hub) {
        // called when a group of calcPropertys have been selected/loaded, after the CalcPropertys have been updated.
    }

}
