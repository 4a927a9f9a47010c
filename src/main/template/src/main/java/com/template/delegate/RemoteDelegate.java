package com.template.delegate;

import com.template.remote.*;

/**
 * The remote clients registered with the server.
 */
public class RemoteDelegate {
    /*$$Start: RemoteDelegate.remoteClient1 $$*/
    /*$$End: RemoteDelegate.remoteClient1 $$*/

    /*$$Start: RemoteDelegate.remoteClient2 $$*/
    /*$$End: RemoteDelegate.remoteClient2 $$*/
}
