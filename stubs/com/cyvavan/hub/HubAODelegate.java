/* Stand-in for the absent com.cyvavan framework: setting a hub's active object. Written from its callers in this project. */
package com.cyvavan.hub;

public class HubAODelegate {
    public static void setActiveObject(Hub hub, Object obj) {
        if (hub != null) hub.setAO(obj);
    }
    /** Sets the AO and sends the change event even when it is already the AO. */
    public static void setActiveObjectForce(Hub hub, Object obj) {
        if (hub != null) hub.setAO(obj, true);
    }
}
