/* Stand-in for the absent com.cyvavan framework: describes one plain property of an OAObject class. Written from its callers in this project. */
package com.cyvavan.object;

public class OAPropertyInfo implements java.io.Serializable {
    private String name;
    private Class classType;
    private String displayName;
    private int displayLength, maxLength;
    private boolean id, unique, processed;

    public OAPropertyInfo() {}
    public OAPropertyInfo(String name, Class classType) {
        this.name = name;
        this.classType = classType;
    }
    public String getName() { return name; }
    public void setDisplayName(String s) { displayName = s; }
    public void setDisplayLength(int i) { displayLength = i; }
    public void setMaxLength(int i) { maxLength = i; }
    public void setId(boolean b) { id = b; }
    public void setUnique(boolean b) { unique = b; }
    public void setProcessed(boolean b) { processed = b; }
}
