/* Stand-in for the absent com.cyvavan framework: adding to and removing from hubs. Written from its callers in this project. */
package com.cyvavan.hub;

public class HubAddRemoveDelegate {
    /** Removes every object; the flags (delete objects, fire events) are kept for the callers' form. */
    public static void clear(Hub hub, boolean bDelete, boolean bSendEvents) {
        if (hub == null) return;
        for (Object obj : hub.toArray()) {
            hub.remove(obj);
            if (bDelete && obj instanceof com.cyvavan.object.OAObject) ((com.cyvavan.object.OAObject) obj).delete();
        }
    }
    /** Called by OAObject.delete for each hub list holding the object. */
    public static void removeFromData(Object data, Object obj) {
        if (data instanceof HubData) ((HubData) data).remove(obj);
    }
    /** As removeFromData, for a hub list that belongs to no master object only. */
    public static void removeFromDataWithoutMaster(Object data, Object obj) {
        if (data instanceof HubData && ((HubData) data).master == null) ((HubData) data).remove(obj);
    }
}
