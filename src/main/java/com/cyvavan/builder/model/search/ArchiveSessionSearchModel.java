/*
 * Runs searches for ArchiveSession objects from one reusable ArchiveSessionSearch criteria object
 * and loads the matches into a result hub. performSearch takes the criteria's select, gives it the
 * search-from hub and the finder, and selects into the result hub. While a search-from hub is set,
 * a listener on it clears the results each time it gets a new list. Calling setSearchFromHub with
 * another hub or with null, or calling close, removes that listener. Hubs and the criteria object
 * are created when first requested.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.builder.model.oa.search.ArchiveSessionSearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

public class ArchiveSessionSearchModel {
    private static Logger LOG = Logger.getLogger(ArchiveSessionSearchModel.class.getName());
    // hubs
    protected Hub<ArchiveSession> hub;
    /**
     * Created on first request; performSearch does not read it.
     */
    protected Hub<ArchiveSession> hubMultiSelect;
    protected Hub<ArchiveSession> hubSearchFrom;
    protected Hub<ArchiveSessionSearch> hubArchiveSessionSearch;
    protected OAFinder<?, ArchiveSession> finder;
    
    // selected objects
    protected ArchiveSessionSearch archiveSessionSearch;
    
    public ArchiveSessionSearchModel() {
    } 
    /**
     * The given hub receives results; without one, getHub makes its own on first call.
     */
    public ArchiveSessionSearchModel(Hub<ArchiveSession> hub) {
        this.hub = hub;
    }
    public Hub<ArchiveSession> getHub() {
        if (hub == null) {
        	hub = new Hub<ArchiveSession>(ArchiveSession.class);
        }
        return hub;
    }

    private HubListener hlSearchFromHub; // used to know when "search from" hub changes and then clear the Search Results
    public Hub<ArchiveSession> getSearchFromHub() {
		return hubSearchFrom;
	}
	public void setSearchFromHub(Hub<ArchiveSession> hubSearchFrom) {
		// Removal must use the previous hub, so it happens before the field takes the new value.
		if (hlSearchFromHub != null) {
			this.hubSearchFrom.removeListener(hlSearchFromHub);
			hlSearchFromHub = null;
		}
		this.hubSearchFrom = hubSearchFrom;

		// With null, the old listener is gone and no new one is added.
		if (hubSearchFrom != null) {
			hlSearchFromHub = new HubListenerAdapter() {
				@Override
				public void onNewList(HubEvent e) {
					getHub().clear();  // search from hub contents changed, so clear results
				}
			};
			hubSearchFrom.addHubListener(hlSearchFromHub);
		}
	}
	public void close() {
		setSearchFromHub(null);
	}


	public Hub<ArchiveSession> getMultiSelectHub() {
        if (this.hubMultiSelect == null) {
        	hubMultiSelect = new Hub<ArchiveSession>(ArchiveSession.class);
        }
        return this.hubMultiSelect;
    }
    public OAFinder<?, ArchiveSession> getFinder() {
        return this.finder;
    }
    public void setFinder(OAFinder<?, ArchiveSession> finder) {
        this.finder = finder;
    }

    public ArchiveSessionSearch getArchiveSessionSearch() {
    	// One criteria object per model, so values entered stay in place across searches.
    	if (archiveSessionSearch != null) return archiveSessionSearch;
    	archiveSessionSearch = new ArchiveSessionSearch();
        return archiveSessionSearch;
    }
    
    public Hub<ArchiveSessionSearch> getArchiveSessionSearchHub() {
    	if (hubArchiveSessionSearch == null) {
    		hubArchiveSessionSearch = new Hub<>(ArchiveSessionSearch.class);
    		// The hub contains just the criteria object and is positioned at it, making it the
    		// active object for anything bound to this hub.
    		hubArchiveSessionSearch.add(getArchiveSessionSearch());
    		hubArchiveSessionSearch.setPos(0);
    	}
    	return hubArchiveSessionSearch;
    }
    
    public void beforeInput() {
    }
    
    public void performSearch() {
    	OASelect<ArchiveSession> sel = getArchiveSessionSearch().getSelect();
    	// Either the search-from hub or the finder may be null; both are handed over unchanged.
    	sel.setSearchHub(getSearchFromHub());
   	
        sel.setFinder(getFinder());
    	getHub().select(sel);
    }
    public void onSelect(ArchiveSession archiveSession, Hub<ArchiveSession> hubArchiveSession) {
        // called when an archiveSession is selected
    }
    public void onSelect(Hub<ArchiveSession> hub) {
        // called when a group of archiveSessions have been selected/loaded, after the ArchiveSessions have been updated.
    }

}
