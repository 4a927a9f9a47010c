package com.template.remote;

/**
 * What the server offers its clients.
 */
public interface RemoteAppInterface {
    /*$$Start: RemoteAppInterface.remoteClient $$*/
    /*$$End: RemoteAppInterface.remoteClient $$*/
}
