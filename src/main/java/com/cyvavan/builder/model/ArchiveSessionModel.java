/*
 * Mirrors the archive-file model from the session side: it wraps a hub of ArchiveSession objects
 * and builds, on demand, a cached model for each session's archive files plus a separate search
 * model. The files hub is a detail of the session hub, so the session hub must exist first; it is
 * created empty when none was supplied. The files model gets a fixed set of permissions and takes
 * its view-only state from this model before going through the object callback. Copies are made
 * with HubCopy into a new hub.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.model.oa.ArchiveFile;
import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.builder.model.search.ArchiveFileSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.hub.HubDelegate;
import com.cyvavan.hub.HubDetailDelegate;
import com.cyvavan.object.OAObjectCallbackDelegate;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class ArchiveSessionModel extends OAObjectModel {
    private static Logger LOG = Logger.getLogger(ArchiveSessionModel.class.getName());

    // Hubs
    protected Hub<ArchiveSession> hub;
    protected Hub<ArchiveSession> hubMultiSelect;

    // ArchiveFiles
    protected Hub<ArchiveFile> hubArchiveFiles;
    protected ArchiveFileModel modelArchiveFiles;
    protected ArchiveFileSearchModel modelArchiveFilesSearch;
    
    public ArchiveSessionModel() {
        setDisplayName("Archive Session");
        setPluralDisplayName("Archive Sessions");
    }

    public ArchiveSessionModel(Hub<ArchiveSession> hubArchiveSession) {
        this();
        // A null hub is left as is and replaced by an empty one on the first getHub call.
        if (hubArchiveSession != null) HubDelegate.setObjectClass(hubArchiveSession, ArchiveSession.class);
        this.hub = hubArchiveSession;
    }
    public ArchiveSessionModel(ArchiveSession archiveSession) {
        this();
        getHub().add(archiveSession);
        // Position 0 makes the single added session the active object that getArchiveSession
        // returns.
        getHub().setPos(0);
    }

    public Hub<ArchiveSession> getOriginalHub() {
        return getHub();
    }
    
    
    public Hub<ArchiveFile> getArchiveFiles() {
        if (hubArchiveFiles == null) {
            // Created from getHub on the first call and cached from then on.
            hubArchiveFiles = getHub().getDetailHub("archiveFiles");
        }
        return hubArchiveFiles;
    }
    
    
    public ArchiveSession getArchiveSession() {
        return getHub().getAO();
    }

    public Hub<ArchiveSession> getHub() {
        if (hub == null) {
            hub = new Hub<ArchiveSession>(ArchiveSession.class);
        }
        return hub;
    }
    public Hub<ArchiveSession> getMultiSelectHub() {
        if (hubMultiSelect == null) {
            hubMultiSelect = new Hub<ArchiveSession>(ArchiveSession.class);
        }
        return hubMultiSelect;
    }

    public ArchiveFileModel getArchiveFilesModel() {
        if (modelArchiveFiles != null) return modelArchiveFiles;
        modelArchiveFiles = new ArchiveFileModel(getArchiveFiles());
        modelArchiveFiles.setDisplayName("Archive File");
        modelArchiveFiles.setPluralDisplayName("Archive Files");

        // When the files hub and the session hub come from the same master hub, the files model is
        // told not to build its own UI.
        if (HubDetailDelegate.getIsFromSameMasterHub(getOriginalHub(), getArchiveFiles())) {
            modelArchiveFiles.setCreateUI(false);
        }

        modelArchiveFiles.setForJfc(getForJfc());
        // Files may be saved, deleted and searched within the loaded hub, but not created, added,
        // moved, removed, refreshed or searched through a separate search.
        modelArchiveFiles.setAllowNew(false);
        modelArchiveFiles.setAllowSave(true);
        modelArchiveFiles.setAllowAdd(false);
        modelArchiveFiles.setAllowMove(false);
        modelArchiveFiles.setAllowRemove(false);
        modelArchiveFiles.setAllowDelete(true);
        modelArchiveFiles.setAllowRefresh(false);

        modelArchiveFiles.setAllowSearch(false);
        modelArchiveFiles.setAllowHubSearch(true);

        modelArchiveFiles.setAllowGotoEdit(true);
        modelArchiveFiles.setViewOnly(this.getViewOnly());

        modelArchiveFiles.setAllowNew(false);
        // Table filtering and sorting stay on, while multi-select and clipboard copy, cut and
        // paste are off.
        modelArchiveFiles.setAllowTableFilter(true);
        modelArchiveFiles.setAllowTableSorting(true);
        modelArchiveFiles.setAllowMultiSelect(false);
        
        modelArchiveFiles.setAllowCopy(false);
        modelArchiveFiles.setAllowCut(false);
        modelArchiveFiles.setAllowPaste(false);

        
        // Runs last, so the callback sees the finished configuration under the archiveFiles link
        // of ArchiveSession.
        OAObjectCallbackDelegate.onObjectCallbackModel(ArchiveSession.class, "archiveFiles", modelArchiveFiles); 
        return modelArchiveFiles;
    }
    public ArchiveFileSearchModel getArchiveFilesSearchModel() {
        if (modelArchiveFilesSearch != null) return modelArchiveFilesSearch;
        // Created bare and cached; nothing here ties it to the session or files hub.
        modelArchiveFilesSearch = new ArchiveFileSearchModel();
        return modelArchiveFilesSearch;
    }


    public HubCopy<ArchiveSession> createHubCopy() {
        Hub<ArchiveSession> hubArchiveSessionx = new Hub<ArchiveSession>(ArchiveSession.class);
        HubCopy<ArchiveSession> hc = new HubCopy<ArchiveSession>(getHub(), hubArchiveSessionx, true);
        return hc;
    }

    public ArchiveSessionModel createCopy() {
        // Only the constructor's display names come with the copy; permissions and view-only state
        // set on this model are not carried over.
        ArchiveSessionModel mod = new ArchiveSessionModel(createHubCopy().getHub());
        return mod;
    }
}
