/* Stand-in for the absent com.cyvavan framework: static helpers on a Hub's class and master object. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;

public class HubDelegate {
    public static void setObjectClass(Hub hub, Class c) {
        if (hub != null && c != null) hub.data.objectClass = c;
    }
    /** Makes hub the MANY side of master's link li: adds and removes keep the reverse reference in step. */
    public static void setMasterObject(Hub hub, OAObject master, OALinkInfo li) {
        hub.data.master = master;
        hub.data.linkInfo = li;
        if (li != null && hub.data.objectClass == null) hub.data.objectClass = li.getToClass();
    }
    /** Keeps the hub's list in order by prop: adds go to their place, a change of prop re-sorts. */
    public static void setSortProperty(Hub hub, String prop) {
        if (hub == null) return;
        hub.data.sortProp = prop;
        if (prop != null) hub.data.resort();
    }
    /** The hub whose list hub shows (setSharedHub), or null. */
    public static Hub getSharedHub(Hub hub) {
        return hub == null ? null : hub.sharedFrom;
    }
    public static OAObject getMasterObject(Hub hub) {
        return hub == null ? null : hub.getMasterObject();
    }
    /** The link (from the master) whose objects this hub holds, or null. */
    public static OALinkInfo getLinkInfoFromMasterToDetail(Hub hub) {
        if (hub == null) return null;
        if (hub.data.linkInfo != null) return hub.data.linkInfo;
        if (hub.masterHub != null) return com.cyvavan.object.OAObjectInfoDelegate.getOAObjectInfo(hub.masterHub.getObjectClass()).getLinkInfo(hub.detailProp);
        return null;
    }
}
