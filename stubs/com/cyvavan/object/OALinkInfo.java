/* Stand-in for the absent com.cyvavan framework: describes one link (ONE reference or MANY hub) of an OAObject class and its reverse. Written from its callers in this project. */
package com.cyvavan.object;

public class OALinkInfo implements java.io.Serializable {
    public static final int ONE = 0;
    public static final int MANY = 1;

    private String name;
    private Class toClass;
    private int type;
    private boolean cascadeSave, cascadeDelete, owner, recursive, bTransient, calculated;
    private String reverseName;
    private String seqProperty;
    Class fromClass;

    public OALinkInfo(String name, Class toClass, int type) {
        this(name, toClass, type, false, false, null, false);
    }
    public OALinkInfo(String name, Class toClass, int type, boolean cascadeSave, boolean cascadeDelete, String reverseName) {
        this(name, toClass, type, cascadeSave, cascadeDelete, reverseName, false);
    }
    /** owner: a MANY link whose objects belong to the master (deleted with it). */
    public OALinkInfo(String name, Class toClass, int type, boolean cascadeSave, boolean cascadeDelete, String reverseName, boolean owner) {
        this.name = name;
        this.toClass = toClass;
        this.type = type;
        this.cascadeSave = cascadeSave;
        this.cascadeDelete = cascadeDelete;
        this.reverseName = (reverseName == null || reverseName.length() == 0) ? null : reverseName;
        this.owner = owner;
    }

    public String getName() { return name; }
    public Class getToClass() { return toClass; }
    public int getType() { return type; }
    public boolean isOne() { return type == ONE; }
    public boolean isMany() { return type == MANY; }
    public String getReverseName() { return reverseName; }
    public boolean getCascadeSave() { return cascadeSave; }
    public boolean getCascadeDelete() { return cascadeDelete; }
    public boolean isOwner() { return owner; }
    public boolean isRecursive() { return recursive; }
    public void setRecursive(boolean b) { recursive = b; }
    public boolean isTransient() { return bTransient; }
    public void setTransient(boolean b) { bTransient = b; }
    public boolean isCalculated() { return calculated; }
    public void setCalculated(boolean b) { calculated = b; }
    public String getSeqProperty() { return seqProperty; }
    public void setSeqProperty(String s) { seqProperty = s; }

    /** A MANY link's objects are deleted with the master when cascade-delete or owner is set. */
    public boolean isDeletedWithMaster() {
        return type == MANY && (cascadeDelete || owner);
    }

    /** The link info of the other side, found on the target class by the reverse name. */
    public OALinkInfo getReverseLinkInfo() {
        if (reverseName == null || toClass == null) return null;
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(toClass);
        return oi == null ? null : oi.getLinkInfo(reverseName);
    }

    @Override
    public String toString() {
        return name + (type == ONE ? " (one " : " (many ") + (toClass == null ? "?" : toClass.getSimpleName()) + ")";
    }
}
