/* Stand-in for the absent com.cyvavan framework: decides, object by object, which properties OAObjectSerializer writes. Written from its callers in this project. */
package com.cyvavan.object;

import java.util.*;

public class OAObjectSerializerCallback {
    private boolean bAll = true;
    private final HashSet<String> excluded = new HashSet<>(), included = new HashSet<>();

    /** Called before each object is written; subclasses choose its properties with the methods below. */
    protected void beforeSerialize(OAObject obj) {
    }

    protected void excludeAllProperties() {
        bAll = false;
        included.clear();
        excluded.clear();
    }
    protected void includeAllProperties() {
        bAll = true;
        included.clear();
        excluded.clear();
    }
    protected void excludeProperties(String... props) {
        if (props != null) for (String s : props) if (s != null) {
            excluded.add(s.toLowerCase());
            included.remove(s.toLowerCase());
        }
    }

    void reset() {
        includeAllProperties();
    }
    boolean shouldWrite(String prop) {
        String s = prop.toLowerCase();
        if (excluded.contains(s)) return false;
        return bAll || included.contains(s);
    }
}
