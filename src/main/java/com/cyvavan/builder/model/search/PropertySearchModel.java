package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.oa.search.PropertySearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

/**
 * Search model for Property: builds a query from a single PropertySearch and puts the results into
 * the shared hub.
 */
public class PropertySearchModel {
    private static Logger LOG = Logger.getLogger(PropertySearchModel.class.getName());

    protected Hub<Property> hub; // optional shared hub
    protected Hub<Property> hubSearch; // search this hub

    protected Hub<PropertySearch> hubPropertySearch;
    protected PropertySearch searchProperty;

    private OAFinder<Model, Property> finder; // finder can be null

    public PropertySearchModel() {
    }

    public PropertySearchModel(Hub<Property> hub) {
        this.hub = hub;
    }

    public Hub<Property> getHub() {
        // Created lazily, so a search still has a hub to share into when no hub was passed to the
        // constructor.
        if (hub == null) hub = new Hub(Property.class);
        return hub;
    }

    public Hub<Property> getSearchHub() {
        return hubSearch;
    }

    public void setSearchHub(Hub<Property> hub) {
        this.hubSearch = hub;
    }

    public OAFinder<Model, Property> getFinder() {
        return finder;
    }

    public void setFinder(OAFinder<Model, Property> finder) {
        this.finder = finder;
    }

    public PropertySearch getPropertySearch() {
        // Always returns the same instance, so criteria entered through the search hub are the
        // ones performSearch reads.
        if (searchProperty != null) return searchProperty;
        searchProperty = new PropertySearch();
        return searchProperty;
    }

    public Hub<PropertySearch> getPropertySearchHub() {
        if (hubPropertySearch == null) {
            hubPropertySearch = new Hub<>(PropertySearch.class);
            hubPropertySearch.add(getPropertySearch());
            // The hub holds the one search object with it made active, so bound UI fields edit it
            // right away.
            hubPropertySearch.setPos(0);
        }
        return hubPropertySearch;
    }

    public void performSearch() {
        OASelect<Property> sel = getPropertySearch().getSelect();
        sel.setSearchHub(getSearchHub());
        sel.setFinder(getFinder());
        
        // A new hub for each search, so earlier results are never mixed into the new ones.
        Hub<Property> h = new Hub<Property>(Property.class); // this is where the data will go
        h.select(sel);
        // Callers holding getHub() see the new results through sharing, without replacing their
        // hub reference.
        getHub().setSharedHub(h);
    }

    
    /** called when object is selected. 
        Can be overwritten to perform an action for the selected object. 
     */
    public void onSelect(Property property) {
    }

    /** called when objects are selected.
        Can be overwritten to perform an action for the selected object. 
    */
    public void onSelect(Hub<Property> hubProperty) {
    }
    
}
