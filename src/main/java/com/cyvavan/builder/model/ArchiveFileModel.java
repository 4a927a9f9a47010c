/*
 * Wraps a hub of ArchiveFile objects with display settings and builds a detail model for each
 * file's archive session. The file hub is either handed in, created empty on demand, or seeded
 * with one file that is made active at position 0. The session hub is derived from it as a detail,
 * and the session model built on that hub is configured once and cached. Copies go through HubCopy
 * into a fresh hub, which a new model then wraps.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.oa.ArchiveFile;
import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.hub.HubDelegate;
import com.cyvavan.hub.HubDetailDelegate;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectCallbackDelegate;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class ArchiveFileModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(ArchiveFileModel.class.getName());

    // Hubs
    protected Hub<ArchiveFile> hub;
    protected Hub<ArchiveFile> hubMultiSelect;

    // ArchiveSession
    protected Hub<ArchiveSession> hubArchiveSession;
    protected ArchiveSessionModel modelArchiveSession;
    
    public ArchiveFileModel() {
        setDisplayName("Archive File");
        setPluralDisplayName("Archive Files");
    }

    public ArchiveFileModel(Hub<ArchiveFile> hubArchiveFile) {
        this();
        // A null hub is left as is and replaced by an empty one on the first getHub call.
        if (hubArchiveFile != null) HubDelegate.setObjectClass(hubArchiveFile, ArchiveFile.class);
        this.hub = hubArchiveFile;
    }
    public ArchiveFileModel(ArchiveFile archiveFile) {
        this();
        getHub().add(archiveFile);
        // Position 0 makes the single added file the active object that getArchiveFile returns.
        getHub().setPos(0);
    }

    public Hub<ArchiveFile> getOriginalHub() {
        return getHub();
    }
    
    
    
    
    public Hub<ArchiveSession> getArchiveSessionHub() {
        if (hubArchiveSession != null) return hubArchiveSession;
        // Detail of the file hub, built from getHub and cached; the first call also creates the
        // file hub if none was given.
        hubArchiveSession = getHub().getDetailHub("archiveSession");
        return hubArchiveSession;
    }

    public ArchiveFile getArchiveFile() {
        return getHub().getAO();
    }

    public Hub<ArchiveFile> getHub() {
        if (hub == null) {
            hub = new Hub<ArchiveFile>(ArchiveFile.class);
        }
        return hub;
    }
    public Hub<ArchiveFile> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub<ArchiveFile>(ArchiveFile.class);
        }
        return hubMultiSelect;
    }

    public ArchiveSessionModel getArchiveSessionModel() {
        if (modelArchiveSession != null) return modelArchiveSession;
        modelArchiveSession = new ArchiveSessionModel(getArchiveSessionHub());
        modelArchiveSession.setDisplayName("Archive Session");
        modelArchiveSession.setPluralDisplayName("Archive Sessions");
        modelArchiveSession.setForJfc(getForJfc());
        // Sessions can be saved and opened for editing from here, but not created, added, removed,
        // cleared, deleted or searched.
        modelArchiveSession.setAllowNew(false);
        modelArchiveSession.setAllowSave(true);
        modelArchiveSession.setAllowAdd(false);
        modelArchiveSession.setAllowRemove(false);
        modelArchiveSession.setAllowClear(false);
        modelArchiveSession.setAllowDelete(false);
        modelArchiveSession.setAllowSearch(false);
        modelArchiveSession.setAllowHubSearch(false);
        modelArchiveSession.setAllowGotoEdit(true);

        // If the file hub is itself a detail reached from its master through the archiveSession
        // link, the session UI is not built here; with any other link, or none, it is.
        OALinkInfo li = HubDetailDelegate.getLinkInfoFromDetailToMaster(getOriginalHub());
        modelArchiveSession.setCreateUI(li == null || !"archiveSession".equals(li.getName()));
        
        // View-only mode is inherited, and the callback runs after every setting, so whatever it
        // receives already carries them.
        modelArchiveSession.setViewOnly(this.getViewOnly());
        OAObjectCallbackDelegate.onObjectCallbackModel(ArchiveFile.class, "archiveSession", modelArchiveSession); 
        return modelArchiveSession;
    }

    public HubCopy<ArchiveFile> createHubCopy() {
        Hub<ArchiveFile> hubArchiveFilex = new Hub<ArchiveFile>(ArchiveFile.class);
        HubCopy<ArchiveFile> hc = new HubCopy<ArchiveFile>(getHub(), hubArchiveFilex, true);
        return hc;
    }

    /**
     * Only the constructor's display names come with the copy; permissions and view-only state set
     * on this model are not carried over.
     */
    public ArchiveFileModel createCopy() {
        ArchiveFileModel mod = new ArchiveFileModel(createHubCopy().getHub());
        return mod;
    }
}
