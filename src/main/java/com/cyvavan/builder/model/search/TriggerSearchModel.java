package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.model.oa.search.TriggerSearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

/**
 * Search model for Trigger: builds a query from a single TriggerSearch and puts the results into
 * the shared hub.
 */
public class TriggerSearchModel {
    private static Logger LOG = Logger.getLogger(TriggerSearchModel.class.getName());

    protected Hub<Trigger> hub; // optional shared hub
    protected Hub<Trigger> hubSearch; // search this hub

    protected Hub<TriggerSearch> hubTriggerSearch;
    protected TriggerSearch searchTrigger;

    private OAFinder<Model, Trigger> finder; // finder can be null

    public TriggerSearchModel() {
    }

    public TriggerSearchModel(Hub<Trigger> hub) {
        this.hub = hub;
    }

    public Hub<Trigger> getHub() {
        // Created lazily, so a search still has a hub to share into when no hub was passed to the
        // constructor.
        if (hub == null) hub = new Hub(Trigger.class);
        return hub;
    }

    public Hub<Trigger> getSearchHub() {
        return hubSearch;
    }

    public void setSearchHub(Hub<Trigger> hub) {
        this.hubSearch = hub;
    }

    public OAFinder<Model, Trigger> getFinder() {
        return finder;
    }

    public void setFinder(OAFinder<Model, Trigger> finder) {
        this.finder = finder;
    }

    public TriggerSearch getTriggerSearch() {
        // Always returns the same instance, so criteria entered through the search hub are the
        // ones performSearch reads.
        if (searchTrigger != null) return searchTrigger;
        searchTrigger = new TriggerSearch();
        return searchTrigger;
    }

    public Hub<TriggerSearch> getTriggerSearchHub() {
        if (hubTriggerSearch == null) {
            hubTriggerSearch = new Hub<>(TriggerSearch.class);
            hubTriggerSearch.add(getTriggerSearch());
            // The hub holds the one search object with it made active, so bound UI fields edit it
            // right away.
            hubTriggerSearch.setPos(0);
        }
        return hubTriggerSearch;
    }

    public void performSearch() {
        OASelect<Trigger> sel = getTriggerSearch().getSelect();
        sel.setSearchHub(getSearchHub());
        sel.setFinder(getFinder());
        
        // A new hub for each search, so earlier results are never mixed into the new ones.
        Hub<Trigger> h = new Hub<Trigger>(Trigger.class); // this is where the data will go
        h.select(sel);
        // Callers holding getHub() see the new results through sharing, without replacing their
        // hub reference.
        getHub().setSharedHub(h);
    }

    
    /** called when object is selected. 
        Can be overwritten to perform an action for the selected object. 
     */
    public void onSelect(Trigger trigger) {
    }

    /** called when objects are selected.
        Can be overwritten to perform an action for the selected object. 
    */
    public void onSelect(Hub<Trigger> hubTrigger) {
    }
    
}
