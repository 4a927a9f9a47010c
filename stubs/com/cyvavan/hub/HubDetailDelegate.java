/* Stand-in for the absent com.cyvavan framework: detail hubs (a hub following its master hub's AO through a link). Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OALinkInfo;

public class HubDetailDelegate {
    static void setup(final Hub master, final Hub detail, final String prop) {
        detail.masterHub = master;
        detail.detailProp = prop;
        master.addHubListener(new HubListener() {
            public void afterChangeActiveObject(HubEvent e) {
                HubData d = detail.data;
                detail.refreshDetail();
                // the master sent its AO again (forced): the detail sends its own again too
                if (detail.data == d) detail.resetAO();
            }
            public void onNewList(HubEvent e) { detail.refreshDetail(); }
            public void afterPropertyChange(HubEvent e) {
                if (e.getObject() == master.getAO() && prop.equalsIgnoreCase(e.getPropertyName())) detail.refreshDetail();
            }
        });
        detail.refreshDetail();
    }

    /** For a detail hub, the link from its objects back to the master (the reverse of the master's link). */
    public static OALinkInfo getLinkInfoFromDetailToMaster(Hub hub) {
        OALinkInfo li = HubDelegate.getLinkInfoFromMasterToDetail(hub);
        return li == null ? null : li.getReverseLinkInfo();
    }
    /** True when both hubs follow the same master hub (detail hubs of one hub). */
    public static boolean getIsFromSameMasterHub(Hub hub1, Hub hub2) {
        if (hub1 == null || hub2 == null) return false;
        Hub m1 = hub1.masterHub, m2 = hub2.masterHub;
        if (m1 == null || m2 == null) return false;
        return m1 == m2 || m1.data == m2.data;
    }
}
