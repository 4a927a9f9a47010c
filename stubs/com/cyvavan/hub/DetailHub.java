/* Stand-in for the absent com.cyvavan framework: a new hub following a master hub's AO through a link. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectInfoDelegate;

public class DetailHub<T> extends Hub<T> {
    public DetailHub(Hub hubMaster, String prop) {
        super(toClass(hubMaster, prop));
        HubDetailDelegate.setup(hubMaster, this, prop);
    }
    private static Class toClass(Hub hubMaster, String prop) {
        OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(hubMaster.getObjectClass()).getLinkInfo(prop);
        return li == null ? null : li.getToClass();
    }
}
