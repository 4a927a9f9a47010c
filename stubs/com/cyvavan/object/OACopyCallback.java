/* Stand-in for the absent com.cyvavan framework: hooks that steer OAObjectReflectDelegate's copying of objects. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;

public class OACopyCallback {
    /** The value to put in the copy for a property or ONE reference; default keeps it. */
    protected Object getPropertyValue(OAObject oaObj, String path, Object currentValue) {
        return currentValue;
    }
    /** For a child of an owned MANY link: null skips it, the child itself makes a new copy, another object is used. */
    protected OAObject createCopy(OAObject oaObj, String path, Hub hub, OAObject currentValue) {
        return currentValue;
    }
    protected void afterCopy(OAObject oaObj, OAObject oaObjCopy) {
    }
}
