/*
 * Runs searches for LinkProperty objects from one reusable LinkPropertySearch criteria object.
 * performSearch takes the criteria's select, gives it the search hub, and sets the finder only
 * when one exists. It then loads the select into a new hub that the result hub shares. The search
 * hub is a stored field with no listener, so results stay until the next search.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.oa.search.LinkPropertySearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

public class LinkPropertySearchModel {
    private static Logger LOG = Logger.getLogger(LinkPropertySearchModel.class.getName());
    // hubs
    protected Hub<LinkProperty> hub; // selected rows
    /**
     * Null until setSearchHub is called.
     */
    protected Hub<LinkProperty> hubSearch; // hub to search in
    protected Hub<LinkPropertySearch> hubLinkPropertySearch;

    // selected objects
    protected LinkPropertySearch searchLinkProperty;

    private OAFinder<Model, LinkProperty> finder;
    
    public LinkPropertySearchModel() {
    } 
    public LinkPropertySearchModel(Hub<LinkProperty> hub) {
        this.hub = hub;
    }
    public Hub<LinkProperty> getHub() {
        if (hub == null) {
        	hub = new Hub<LinkProperty>(LinkProperty.class);
        }
        return hub;
    }
    public Hub<LinkProperty> getSearchHub() {
		return hubSearch;
	}
    /** Hub to use to search from */
	public void setSearchHub(Hub<LinkProperty> hub) {
		this.hubSearch = hub;
	}

    public OAFinder<Model, LinkProperty> getFinder() {
        return this.finder;
    }
    public void setFinder(OAFinder<Model, LinkProperty> finder) {
        this.finder = finder;
    }
    
    public LinkPropertySearch getLinkPropertySearch() {
    	// Reused across searches, so entered values remain.
    	if (searchLinkProperty != null) return searchLinkProperty;
    	searchLinkProperty = new LinkPropertySearch();
        return searchLinkProperty;
    }
    
    public Hub<LinkPropertySearch> getLinkPropertySearchHub() {
    	if (hubLinkPropertySearch == null) {
    		hubLinkPropertySearch = new Hub<>(LinkPropertySearch.class);
    		hubLinkPropertySearch.add(getLinkPropertySearch());
    		// The hub holds only the criteria object and is positioned on it, so bound editors act
    		// on it.
    		hubLinkPropertySearch.setPos(0);
    	}
    	return hubLinkPropertySearch;
    }
    
    public void performSearch() {
    	OASelect<LinkProperty> sel = getLinkPropertySearch().getSelect();
    	sel.setSearchHub(getSearchHub());
    	
        OAFinder finder = getFinder();
        // When no finder is set, setFinder is not called at all.
        if (finder != null) sel.setFinder(finder);

        // Each search loads a fresh hub and the result hub shares it, rather than receiving the
        // rows itself.
        Hub<LinkProperty> hubOrig = new Hub<>(LinkProperty.class);
    	hubOrig.select(sel);
    	getHub().setSharedHub(hubOrig);
    }
    public void onSelect(LinkProperty linkProperty) {
        // called when an linkProperty is selected
    }
    public void onSelect(Hub<LinkProperty> hub) {
        // called when a group of linkPropertys have been selected/loaded, after the LinkPropertys have been updated.
    }

}
