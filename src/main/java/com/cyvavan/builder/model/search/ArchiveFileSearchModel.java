/*
 * Runs searches for ArchiveFile objects from one reusable ArchiveFileSearch criteria object and
 * loads the matches into a result hub. performSearch takes the select built by the criteria, gives
 * it the search-from hub and the finder, and selects into the result hub. setSearchFromHub adds a
 * listener that empties the results whenever the search-from hub receives a new list, and close
 * removes that listener. The result hub, the multi-select hub, the criteria object and its hub are
 * each created on first request.
 */
package com.cyvavan.builder.model.search;

import com.cyvavan.builder.model.oa.ArchiveFile;
import com.cyvavan.builder.model.oa.search.ArchiveFileSearch;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OAFinder;

import java.util.logging.Logger;

public class ArchiveFileSearchModel {
    private static Logger LOG = Logger.getLogger(ArchiveFileSearchModel.class.getName());
    // hubs
    protected Hub<ArchiveFile> hub;
    /**
     * Created on first request; performSearch does not use it.
     */
    protected Hub<ArchiveFile> hubMultiSelect;
    protected Hub<ArchiveFile> hubSearchFrom;
    protected Hub<ArchiveFileSearch> hubArchiveFileSearch;
    protected OAFinder<?, ArchiveFile> finder;
    
    // selected objects
    protected ArchiveFileSearch archiveFileSearch;
    
    public ArchiveFileSearchModel() {
    } 
    /**
     * The given hub receives search results; getHub creates one only when none was given.
     */
    public ArchiveFileSearchModel(Hub<ArchiveFile> hub) {
        this.hub = hub;
    }
    public Hub<ArchiveFile> getHub() {
        if (hub == null) {
        	hub = new Hub<ArchiveFile>(ArchiveFile.class);
        }
        return hub;
    }

    private HubListener hlSearchFromHub; // used to know when "search from" hub changes and then clear the Search Results
    public Hub<ArchiveFile> getSearchFromHub() {
		return hubSearchFrom;
	}
	public void setSearchFromHub(Hub<ArchiveFile> hubSearchFrom) {
		// The listener is taken off the old hub before the field is reassigned, which is why this
		// step comes first.
		if (hlSearchFromHub != null) {
			this.hubSearchFrom.removeListener(hlSearchFromHub);
			hlSearchFromHub = null;
		}
		this.hubSearchFrom = hubSearchFrom;

		// Passing null only detaches, leaving no search-from hub.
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


	public Hub<ArchiveFile> getMultiSelectHub() {
        if (this.hubMultiSelect == null) {
        	hubMultiSelect = new Hub<ArchiveFile>(ArchiveFile.class);
        }
        return this.hubMultiSelect;
    }
    public OAFinder<?, ArchiveFile> getFinder() {
        return this.finder;
    }
    public void setFinder(OAFinder<?, ArchiveFile> finder) {
        this.finder = finder;
    }

    public ArchiveFileSearch getArchiveFileSearch() {
    	// Created once and reused, so entered criteria persist between searches.
    	if (archiveFileSearch != null) return archiveFileSearch;
    	archiveFileSearch = new ArchiveFileSearch();
        return archiveFileSearch;
    }
    
    public Hub<ArchiveFileSearch> getArchiveFileSearchHub() {
    	if (hubArchiveFileSearch == null) {
    		hubArchiveFileSearch = new Hub<>(ArchiveFileSearch.class);
    		// The hub holds the single criteria object and is positioned on it, so anything bound
    		// to the hub's active object edits that object.
    		hubArchiveFileSearch.add(getArchiveFileSearch());
    		hubArchiveFileSearch.setPos(0);
    	}
    	return hubArchiveFileSearch;
    }
    
    public void beforeInput() {
    }
    
    public void performSearch() {
    	OASelect<ArchiveFile> sel = getArchiveFileSearch().getSelect();
    	// A null search-from hub or finder is passed on as is.
    	sel.setSearchHub(getSearchFromHub());
   	
        sel.setFinder(getFinder());
    	getHub().select(sel);
    }
    public void onSelect(ArchiveFile archiveFile, Hub<ArchiveFile> hubArchiveFile) {
        // called when an archiveFile is selected
    }
    public void onSelect(Hub<ArchiveFile> hub) {
        // called when a group of archiveFiles have been selected/loaded, after the ArchiveFiles have been updated.
    }

}
