package com.template.control.server;

import java.util.logging.Logger;

import com.cyvavan.object.*;
import com.cyvavan.remote.*;

import com.template.delegate.RemoteDelegate;
import com.template.remote.*;

/**
 * The server: registers the remote clients and forgets them when they disconnect.
 */
public class ServerController {
    private static Logger LOG = Logger.getLogger(ServerController.class.getName());

    /*$$Start: ServerController.remoteClient1 $$*/
    /*$$End: ServerController.remoteClient1 $$*/

    protected void onClientDisconnect(int connectionId) {
        /*$$Start: ServerController.remoteClient2 $$*/
        /*$$End: ServerController.remoteClient2 $$*/
    }

    /**
     * Each call returns a new anonymous instance whose methods come from the remoteClient3 region.
     */
    protected RemoteAppInterface createRemoteApp() {
        return new RemoteAppInterface() {
            /*$$Start: ServerController.remoteClient3 $$*/
            /*$$End: ServerController.remoteClient3 $$*/
        };
    }

    /*$$Start: ServerController.remoteClient4 $$*/
    /*$$End: ServerController.remoteClient4 $$*/

    public ConnectionController getConnectionController() {
        // Not cached here: the instance is fetched from ConnectionController on every call.
        return ConnectionController.getInstance();
    }
}
