/* Stand-in for the absent com.cyvavan framework: keeps a hub holding the top-level objects (no parent) of a hub of a recursive class. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.*;

public class HubRoot<T> {
    protected Hub<T> hub, hubRoot;
    private String parentProp;

    public HubRoot(Hub<T> hub, Hub<T> hubRoot) {
        this.hub = hub;
        this.hubRoot = hubRoot;
        Class c = hub.getObjectClass();
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(c);
        for (OALinkInfo li : oi.getLinkInfos()) {
            if (li.getType() != OALinkInfo.ONE || li.getToClass() == null || !li.getToClass().isAssignableFrom(c)) continue;
            OALinkInfo rev = li.getReverseLinkInfo();
            if (rev != null && rev.getType() == OALinkInfo.MANY) {
                parentProp = li.getName();
                if (rev.isRecursive()) break;
            }
        }
        // the roots of the list hub shares (its own when it shares none), kept while a tree has hub show a nested list
        Hub<T> hubAll = hub.sharedFrom != null ? hub.sharedFrom : hub;
        HubFilter<T> hf = new HubFilter<T>(hubAll, hubRoot) {
            @Override
            public boolean isUsed(T obj) {
                return parentProp == null || !(obj instanceof OAObject) || ((OAObject) obj).getProperty(parentProp) == null;
            }
        };
        if (parentProp != null) hf.addDependentProperty(parentProp);
    }
}
