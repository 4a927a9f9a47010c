/*
 * Groups archive file entries under one session with an id, a creation time and a console text. It
 * owns the archiveFiles hub, and saves and deletes cascade from the session to its files.
 * selectAll and deselectAll walk that hub and set each file's selected flag, so one event pair
 * fires per file. scan and archive are exposed as UI methods through @OAMethod.
 */
package com.cyvavan.builder.model.oa;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.annotation.OAColumn;
import com.cyvavan.annotation.OAId;
import com.cyvavan.annotation.OAMany;
import com.cyvavan.annotation.OAMethod;
import com.cyvavan.annotation.OAProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OADateTime;

import java.util.logging.Logger;

@OAClass(
    lowerName = "archiveSession",
    pluralName = "ArchiveSessions",
    shortName = "ars",
    displayName = "Archive Session",
    useDataSource = false,
    displayProperty = "id"
)
public class ArchiveSession extends OAObject {
    private static final long serialVersionUID = 1L;
    /**
     * Like ArchiveFile, useDataSource is false, so sessions are not bound to a data source.
     */
    private static Logger LOG = Logger.getLogger(ArchiveSession.class.getName());

    public static final String P_Id = "id";
    public static final String P_Created = "created";
    public static final String P_Console = "console";

    public static final String P_ArchiveFiles = "archiveFiles";

    public static final String M_SelectAll = "selectAll";
    public static final String M_DeselectAll = "deselectAll";
    public static final String M_Scan = "scan";
    public static final String M_Archive = "archive";

    protected volatile int id;
    protected volatile OADateTime created;
    protected volatile String console;

    // Many links
    protected transient Hub<ArchiveFile> hubArchiveFiles;

    public ArchiveSession() {
        // Outside loading the creation time defaults to now; loaded sessions keep their stored
        // value.
        if (!isLoading()) setObjectDefaults();
    }

    public void setObjectDefaults() {
        this.setCreated(new OADateTime());
    }

    public ArchiveSession(int id) {
        this();
        setId(id);
    }

    @OAProperty(
        isUnique = true,
        trackPrimitiveNull = false,
        displayLength = 6
    )
    @OAId
    @OAColumn(sqlType = java.sql.Types.INTEGER)
    public int getId() {
        return id;
    }
    public void setId(int newValue) {
        int old = id;
        fireBeforePropertyChange(P_Id, old, newValue);
        this.id = newValue;
        firePropertyChange(P_Id, old, this.id);
    }

    @OAProperty(defaultValue = "new OADateTime()", displayLength = 15, isProcessed = true)
    @OAColumn(sqlType = java.sql.Types.TIMESTAMP)
    public OADateTime getCreated() {
        return created;
    }
    public void setCreated(OADateTime newValue) {
        OADateTime old = created;
        fireBeforePropertyChange(P_Created, old, newValue);
        this.created = newValue;
        firePropertyChange(P_Created, old, this.created);
    }

    @OAProperty(maxLength = 250, displayLength = 50, uiColumnLength = 20)
    public String getConsole() {
        return console;
    }
    public void setConsole(String newValue) {
        String old = console;
        fireBeforePropertyChange(P_Console, old, newValue);
        this.console = newValue;
        firePropertyChange(P_Console, old, this.console);
    }

    /**
     * The session owns its files: saves and deletes cascade to them, and the reverse is
     * ArchiveFile's archiveSession link.
     */
    @OAMany(displayName = "Archive Files", toClass = ArchiveFile.class, owner = true, reverseName = ArchiveFile.P_ArchiveSession, isProcessed = false, cascadeSave = true, cascadeDelete = true)
    public Hub<ArchiveFile> getArchiveFiles() {
        if (hubArchiveFiles == null) {
            // The hub is fetched once from the superclass and cached in a transient field, so
            // after deserialization it is fetched again.
            hubArchiveFiles = getHub(P_ArchiveFiles);
        }
        return hubArchiveFiles;
    }

    @OAMethod(displayName = "Select All")
    public void selectAll() {
        // The setter runs even for files that are already selected; with an empty hub nothing
        // happens.
        for (ArchiveFile af : getArchiveFiles()) {
            af.setSelected(true);
        }
    }

    @OAMethod(displayName = "Deselect All")
    public void deselectAll() {
        // Mirrors selectAll, clearing the flag on every file in the hub.
        for (ArchiveFile af : getArchiveFiles()) {
            af.setSelected(false);
        }
    }

    @OAMethod(displayName = "Scan")
    public void scan() {
    }

    @OAMethod(displayName = "Archive")
    public void archive() {
    }
}
