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
    public void setName(String s) { name = s; }
    public Class getClassType() { return classType; }
    public void setClassType(Class c) { classType = c; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String s) { displayName = s; }
    public int getDisplayLength() { return displayLength; }
    public void setDisplayLength(int i) { displayLength = i; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int i) { maxLength = i; }
    public boolean getId() { return id; }
    public void setId(boolean b) { id = b; }
    public boolean getUnique() { return unique; }
    public void setUnique(boolean b) { unique = b; }
    public boolean getProcessed() { return processed; }
    public void setProcessed(boolean b) { processed = b; }
}
