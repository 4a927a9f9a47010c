/*
 * Holds one trigger defined on an ObjectDef in the builder model: its name and the upper and
 * display names derived from it, code and description text, a sort sequence, three run flags, and
 * a hub of PropertyPath rows. Setting the name normalizes and validates it and then calls
 * setUpperName, which may in turn refresh displayName, so one edit can fire up to three property
 * changes. These cascades, and the PropertyPath refresh in setObjectDef, are skipped while
 * isLoading() is true, so values read from storage are kept as stored. Link metadata for ObjectDef
 * and PropertyPaths is registered once in the static oaObjectInfo.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class Trigger extends OAObject {
    private static final long serialVersionUID = 1L;
    public static final String P_Name = "Name";
    public static final String P_UpperName = "UpperName";
    public static final String P_DisplayName = "DisplayName";
    public static final String P_Description = "Description";
    public static final String P_ObjectDef = "ObjectDef";
    public static final String P_Seq = "Seq";
    public static final String P_Code = "Code";
    public static final String P_OnlyUseLoadedData = "OnlyUseLoadedData";
    public static final String P_RunOnServer = "RunOnServer";
    public static final String P_RunInBackgroundThread = "RunInBackgroundThread";
    public static final String P_PropertyPaths = "PropertyPaths";

    protected String name;
    protected String upperName;
    protected String displayName;
    protected String description;
    protected int seq;
    protected String code;
    protected boolean bOnlyUseLoadedData;
    protected boolean bRunOnServer;
    protected boolean bRunInBackgroundThread;

    /**
     * Transient caches filled on first use by their getters, so after deserialization they start
     * null and are fetched again through OAObject.
     */
    protected transient ObjectDef objectDef;
    protected transient Hub<PropertyPath> hubPropertyPaths;

    public ObjectDef getObjectDef() {
        if (objectDef == null) {
            objectDef = (ObjectDef) super.getObject("ObjectDef");
        }
        return objectDef;
    }

    public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = objectDef;
        objectDef = newValue;
        firePropertyChange("ObjectDef", old, this.objectDef);

        // Outside loading, PropertyPath.updatePropertyPaths is called with the new ObjectDef,
        // which may be null, and this trigger; during loading only the link is stored.
        if (!isLoading()) {
            PropertyPath.updatePropertyPaths(objectDef, this);
        }
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int newValue) {
        int old = seq;
        seq = newValue;
        firePropertyChange("Seq", old, this.seq);
    }

    public String getUpperName() {
        return upperName;
    }

    public void setUpperName(String newValue) {
        String old = upperName;
        this.upperName = newValue;
        firePropertyChange("upperName", old, newValue);

        // While loading, the stored displayName is left untouched.
        if (isLoading()) {
            return;
        }
        // displayName is replaced by the display form of the new upperName only while it still
        // looks like a default: the display form of the old upperName was empty or equals
        // displayName, or displayName itself is empty; a custom displayName is kept.
        String sx = OAString.getDisplayName(old);
        if (OAString.isEmpty(sx) || sx.equals(displayName)) {
            // old default
        } else {
            if (!OAString.isEmpty(this.displayName)) {
                return;
            }
        }
        setDisplayName(OAString.getDisplayName(this.upperName));
    }

    /**
     * Concatenates the ObjectDef name (left out when there is none), the upper name and the suffix
     * Trigger; for ObjectDef Order and upper name Ship the result is OrderShipTrigger.
     */
    public String getFullName() {
        String s = "";

        if (getObjectDef() != null) {
            s = objectDef.getName();
        }
        s += getUpperName();
        s += "Trigger";
        return s;
    }

    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        // Normalization and validation run only for a non-empty name outside loading; null, empty
        // and loaded names are stored as given. For example My Trigger becomes My_Trigger and then
        // my_Trigger.
        if (!isLoading() && newValue != null && newValue.length() > 0) {
            if (newValue != null) {
                newValue = newValue.replace(' ', '_');
            }
            char c = newValue.charAt(0);
            if (Character.isUpperCase(c)) {
                if (newValue.length() > 1) {
                    newValue = Character.toLowerCase(c) + newValue.substring(1);
                } else {
                    newValue = Character.toLowerCase(c) + "";
                }
            }
            // Both checks need an ObjectDef, so with none set any normalized name is accepted. A
            // name ObjectDefDelegate.isValidName rejects for this ObjectDef, or one that is not a
            // Java identifier such as 2nd, throws a RuntimeException before anything is stored.
            if (getObjectDef() != null) {
                if (!ObjectDefDelegate.isValidName(getObjectDef(), this, newValue)) {
                    throw new RuntimeException("invalid name, already used by another trigger for " + getObjectDef().getName());
                }
                int x = newValue.length();
                for (int i = 0; i < x; i++) {
                    c = newValue.charAt(i);
                    if (i == 0) {
                        if (Character.isJavaIdentifierStart(c)) {
                            continue;
                        }
                    } else {
                        if (Character.isJavaIdentifierPart(c)) {
                            continue;
                        }
                    }
                    throw new RuntimeException("invalid name");
                }
            }
        }
        String old = name;
        this.name = newValue;
        firePropertyChange("Name", old, this.name);

        // A null upperName is derived from the name even during loading; once set, it is rederived
        // only outside loading, so a stored upperName survives a load.
        if (this.upperName == null) {
            setUpperName(OAString.mfcu(this.name));
        } else {
            if (isLoading()) {
                return;
            }
            setUpperName(OAString.mfcu(this.name));
        }
    }

    public Model getModel() {
        ObjectDef od = this.getObjectDef();
        if (od == null) {
            return null;
        }
        return od.getModel();
    }

    /**
     * An empty displayName is filled from upperName on read, so this getter can fire a property
     * change.
     */
    public String getDisplayName() {
        if (OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
        return displayName;
    }

    public void setDisplayName(String s) {
        String old = displayName;
        this.displayName = s;
        firePropertyChange("displayName", old, this.displayName);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newValue) {
        String old = description;
        this.description = newValue;
        firePropertyChange("Description", old, this.description);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String newValue) {
        String old = code;
        this.code = newValue;
        firePropertyChange("Code", old, this.code);
    }

    public boolean getOnlyUseLoadedData() {
        return bOnlyUseLoadedData;
    }

    public void setOnlyUseLoadedData(boolean newValue) {
        boolean old = bOnlyUseLoadedData;
        this.bOnlyUseLoadedData = newValue;
        firePropertyChange("OnlyUseLoadedData", old, this.bOnlyUseLoadedData);
    }

    public boolean getRunOnServer() {
        return bRunOnServer;
    }

    public void setRunOnServer(boolean newValue) {
        boolean old = bRunOnServer;
        this.bRunOnServer = newValue;
        firePropertyChange("RunOnServer", old, this.bRunOnServer);
    }

    public boolean getRunInBackgroundThread() {
        return bRunInBackgroundThread;
    }

    public void setRunInBackgroundThread(boolean newValue) {
        boolean old = bRunInBackgroundThread;
        this.bRunInBackgroundThread = newValue;
        firePropertyChange("RunInBackgroundThread", old, this.bRunInBackgroundThread);
    }

    /**
     * The hub comes from OAObject.getHub on the first call; the listener attached then runs
     * removeFromReferences on each PropertyPath removed from it.
     */
    public Hub<PropertyPath> getPropertyPaths() {
        if (hubPropertyPaths == null) {
            hubPropertyPaths = getHub(Trigger.P_PropertyPaths);
            hubPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    PropertyPath pp = (PropertyPath) e.getObject();
                    if (pp != null) {
                        pp.removeFromReferences();
                    }
                }
            });
        }
        return hubPropertyPaths;
    }

    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[] {});
    static {
        // Registers the ObjectDef link, given Triggers as its last argument, and the PropertyPaths
        // link to PropertyPath objects; getOAObjectInfo returns this shared instance.
        oaObjectInfo.addLink(new OALinkInfo(Trigger.P_ObjectDef, ObjectDef.class, 0, false, false, "Triggers"));
        oaObjectInfo.addLink(new OALinkInfo(Trigger.P_PropertyPaths, PropertyPath.class, 1, true, true, null, true));

    }
}
