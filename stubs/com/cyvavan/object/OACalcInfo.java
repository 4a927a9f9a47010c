/* Stand-in for the absent com.cyvavan framework: a calculated property and the property paths whose changes recompute it. Written from its callers in this project. */
package com.cyvavan.object;

public class OACalcInfo implements java.io.Serializable {
    private String name;
    private String[] properties;

    public OACalcInfo(String name, String[] properties) {
        this.name = name;
        this.properties = properties == null ? new String[0] : properties;
    }
    public String getName() { return name; }
    public String[] getProperties() { return properties; }
}
