package com.template.control.client;

/*$$Start: ClientFrameController.customize0 $$*/
/*$$End: ClientFrameController.customize0 $$*/

import com.template.view.client.ClientFrame;

/**
 * Puts the application's panels into the client frame.
 */
public class ClientFrameController {

    /**
     * The customize1 region runs before customize2; both get the same frame, final so code in the
     * regions can capture it in anonymous classes.
     */
    protected void customize(final ClientFrame frm) {
        /*$$Start: ClientFrameController.customize1 $$*/
        /*$$End: ClientFrameController.customize1 $$*/

        /*$$Start: ClientFrameController.customize2 $$*/
        /*$$End: ClientFrameController.customize2 $$*/
    }
}
