/*
 * Records one file entry of an archive session: an id, a creation time, an object name, a selected
 * flag, and five boolean flags (object, model, image, jfc, html). Annotations carry the metadata:
 * id is the unique key, the column types and display sizes, and a required link to ArchiveSession
 * whose reverse is the session's archiveFiles hub. Each setter calls fireBeforePropertyChange with
 * the old and proposed values before assigning, then firePropertyChange after. Instances built
 * outside loading get the current time as their creation time.
 */
package com.cyvavan.builder.model.oa;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.annotation.OAColumn;
import com.cyvavan.annotation.OAId;
import com.cyvavan.annotation.OAOne;
import com.cyvavan.annotation.OAProperty;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OADateTime;

import java.util.logging.Logger;

/**
 * useDataSource is false and the object name is the property used for display.
 */
@OAClass(
    lowerName = "archiveFile",
    pluralName = "ArchiveFiles",
    shortName = "arf",
    displayName = "Archive File",
    useDataSource = false,
    displayProperty = "objectName"
)
public class ArchiveFile extends OAObject {
    private static final long serialVersionUID = 1L;
    private static Logger LOG = Logger.getLogger(ArchiveFile.class.getName());

    public static final String P_Id = "id";
    public static final String P_Created = "created";
    public static final String P_ObjectName = "objectName";
    public static final String P_Selected = "selected";
    public static final String P_Object = "object";
    public static final String P_Model = "model";
    public static final String P_Image = "image";
    public static final String P_Jfc = "jfc";
    public static final String P_Html = "html";

    public static final String P_ArchiveSession = "archiveSession";

    /**
     * volatile makes each single read or write visible across threads, but a setter's read-old,
     * assign and fire sequence is still not atomic.
     */
    protected volatile int id;
    protected volatile OADateTime created;
    protected volatile String objectName;
    protected volatile boolean selected;
    protected volatile boolean object;
    protected volatile boolean model;
    protected volatile boolean image;
    protected volatile boolean jfc;
    protected volatile boolean html;

    /**
     * transient, so the link is not serialized; after deserialization it is null and
     * getArchiveSession fetches it again.
     */
    protected transient volatile ArchiveSession archiveSession;

    public ArchiveFile() {
        // Defaults are skipped while loading, so a loaded creation time is not overwritten with
        // the current time.
        if (!isLoading()) setObjectDefaults();
    }

    /**
     * Public, so it can be called again later to reset created to now, which fires both change
     * events.
     */
    public void setObjectDefaults() {
        this.setCreated(new OADateTime());
    }

    /**
     * Chains to the no-arg constructor first, so the default creation time is set before the id.
     */
    public ArchiveFile(int id) {
        this();
        setId(id);
    }

    /**
     * trackPrimitiveNull is false, so the int id is not tracked as null.
     */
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
        // The before-change hook sees the old and proposed values while the field still holds the
        // old one.
        fireBeforePropertyChange(P_Id, old, newValue);
        this.id = newValue;
        firePropertyChange(P_Id, old, this.id);
    }

    /**
     * The declared default, new OADateTime(), matches what setObjectDefaults assigns in code.
     */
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

    @OAProperty(displayName = "Object Name", maxLength = 75, displayLength = 20)
    @OAColumn(maxLength = 75)
    public String getObjectName() {
        return objectName;
    }
    public void setObjectName(String newValue) {
        String old = objectName;
        fireBeforePropertyChange(P_ObjectName, old, newValue);
        this.objectName = newValue;
        firePropertyChange(P_ObjectName, old, this.objectName);
    }

    @OAProperty(displayLength = 5, uiColumnLength = 8)
    @OAColumn(sqlType = java.sql.Types.BOOLEAN)
    public boolean getSelected() {
        return selected;
    }
    /**
     * Delegates to getSelected, so both accessor styles read the same field; the other flags
     * follow the same pattern.
     */
    public boolean isSelected() {
        return getSelected();
    }
    public void setSelected(boolean newValue) {
        boolean old = selected;
        fireBeforePropertyChange(P_Selected, old, newValue);
        this.selected = newValue;
        firePropertyChange(P_Selected, old, this.selected);
    }

    /**
     * Unlike selected, this flag and the model, image, jfc and html flags are marked isProcessed.
     */
    @OAProperty(displayLength = 5, uiColumnLength = 6, isProcessed = true)
    @OAColumn(sqlType = java.sql.Types.BOOLEAN)
    public boolean getObject() {
        return object;
    }
    public boolean isObject() {
        return getObject();
    }
    public void setObject(boolean newValue) {
        boolean old = object;
        fireBeforePropertyChange(P_Object, old, newValue);
        this.object = newValue;
        firePropertyChange(P_Object, old, this.object);
    }

    @OAProperty(displayLength = 5, isProcessed = true)
    @OAColumn(sqlType = java.sql.Types.BOOLEAN)
    public boolean getModel() {
        return model;
    }
    public boolean isModel() {
        return getModel();
    }
    public void setModel(boolean newValue) {
        boolean old = model;
        fireBeforePropertyChange(P_Model, old, newValue);
        this.model = newValue;
        firePropertyChange(P_Model, old, this.model);
    }

    @OAProperty(displayLength = 5, isProcessed = true)
    @OAColumn(sqlType = java.sql.Types.BOOLEAN)
    public boolean getImage() {
        return image;
    }
    public boolean isImage() {
        return getImage();
    }
    public void setImage(boolean newValue) {
        boolean old = image;
        fireBeforePropertyChange(P_Image, old, newValue);
        this.image = newValue;
        firePropertyChange(P_Image, old, this.image);
    }

    @OAProperty(displayLength = 5, isProcessed = true)
    @OAColumn(sqlType = java.sql.Types.BOOLEAN)
    public boolean getJfc() {
        return jfc;
    }
    public boolean isJfc() {
        return getJfc();
    }
    public void setJfc(boolean newValue) {
        boolean old = jfc;
        fireBeforePropertyChange(P_Jfc, old, newValue);
        this.jfc = newValue;
        firePropertyChange(P_Jfc, old, this.jfc);
    }

    @OAProperty(displayLength = 5, isProcessed = true)
    @OAColumn(sqlType = java.sql.Types.BOOLEAN)
    public boolean getHtml() {
        return html;
    }
    public boolean isHtml() {
        return getHtml();
    }
    public void setHtml(boolean newValue) {
        boolean old = html;
        fireBeforePropertyChange(P_Html, old, newValue);
        this.html = newValue;
        firePropertyChange(P_Html, old, this.html);
    }

    /**
     * Required link to the owning session; the UI may neither create a new session nor pick an
     * existing one from here.
     */
    @OAOne(displayName = "Archive Session", reverseName = ArchiveSession.P_ArchiveFiles, required = true, isProcessed = true,allowCreateNew=false,allowAddExisting=false)
    public ArchiveSession getArchiveSession() {
        // Lazily fetched by name and cached; the fetch repeats only while the result is null.
        if (archiveSession == null) {
            archiveSession = (ArchiveSession) getObject(P_ArchiveSession);
        }
        return archiveSession;
    }
    public void setArchiveSession(ArchiveSession newValue) {
        ArchiveSession old = archiveSession;
        fireBeforePropertyChange(P_ArchiveSession, old, newValue);
        this.archiveSession = newValue;
        firePropertyChange(P_ArchiveSession, old, this.archiveSession);
    }

}
