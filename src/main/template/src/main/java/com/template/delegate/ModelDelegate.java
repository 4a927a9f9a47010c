package com.template.delegate;

import com.cyvavan.hub.Hub;

import com.template.model.oa.*;
import com.template.model.oa.cs.ClientRoot;
import com.template.model.oa.cs.ServerRoot;

/**
 * The application's shared hubs, taken from the server root (and the client root) once they are
 * loaded.
 */
public class ModelDelegate {
    /*$$Start: ModelDelegate1 $$*/
    /*$$End: ModelDelegate1 $$*/

    public static void initialize(ServerRoot rootServer, ClientRoot rootClient) {
        /*$$Start: ModelDelegate2 $$*/
        /*$$End: ModelDelegate2 $$*/
    }

    /*$$Start: ModelDelegate3 $$*/
    /*$$End: ModelDelegate3 $$*/

    private static void setSharedHub(Hub hub, Hub hubFrom) {
        // All shared hubs pass through this one call, so each gets the same false second argument
        // to setSharedHub.
        hub.setSharedHub(hubFrom, false);
    }
}
