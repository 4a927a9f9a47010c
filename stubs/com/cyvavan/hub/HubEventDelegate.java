/* Stand-in for the absent com.cyvavan framework: sends Hub events (property changes of held objects, new list). Written from its callers in this project. */
package com.cyvavan.hub;

public class HubEventDelegate {
    /** Called by OAObject for each hub list holding the changed object. */
    public static void fireAfterPropertyChange(Object data, Object obj, String prop, Object old, Object newValue) {
        if (!(data instanceof HubData)) return;
        HubData d = (HubData) data;
        if (d.sortProp != null && d.sortProp.equalsIgnoreCase(prop)) d.resort();
        for (Object h : d.getHubs()) {
            Hub hub = (Hub) h;
            hub.fire(8, new HubEvent(hub, obj, prop, old, newValue));
        }
    }
    public static void fireBeforePropertyChange(Object data, Object obj, String prop, Object old, Object newValue) {
        if (!(data instanceof HubData)) return;
        for (Object h : ((HubData) data).getHubs()) {
            Hub hub = (Hub) h;
            hub.fire(7, new HubEvent(hub, obj, prop, old, newValue));
        }
    }
    public static void fireOnNewListEvent(Hub hub, boolean all) {
        if (hub == null) return;
        if (all) hub.refresh();
        else hub.fire(10, new HubEvent(hub));
    }
}
