/* Stand-in for the absent com.cyvavan framework: makes plain OAJfcControllers that enable a component while a hub passes a check. Written from its callers in this project. */
package com.cyvavan.jfc.control;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import javax.swing.JComponent;

public class OAJfcControllerFactory {
    /** Enabled while the hub has an AO. */
    public static OAJfcController createAoNotNull(Hub hub, JComponent comp) {
        return new OAJfcController(hub, null, null, comp, HubChangeListener.Type.AoNotNull, false, false);
    }
    /** Enabled while the hub has objects. */
    public static OAJfcController createHubNotEmpty(Hub hub, JComponent comp) {
        return new OAJfcController(hub, null, null, comp, HubChangeListener.Type.HubNotEmpty, false, false);
    }
    /** Enabled while the hub has objects (AO or not). */
    public static OAJfcController createOnlyHubNotEmpty(Hub hub, JComponent comp) {
        return createHubNotEmpty(hub, comp);
    }
}
