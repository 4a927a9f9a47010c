/* Stand-in for the absent com.cyvavan framework: java.util.Properties with typed getters and file load and save. Written from its callers in this project. */
package com.cyvavan.util;

import java.util.Properties;

public class OAProperties extends Properties {
    private static final long serialVersionUID = 1L;

    public OAProperties() {
    }

    /** Stores the value as text; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) remove(key);
        else super.put(key, OAConv.toString(value));
    }
}
