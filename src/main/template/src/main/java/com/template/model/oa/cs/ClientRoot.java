package com.template.model.oa.cs;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.annotation.OAMany;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;

import com.template.model.oa.*;

/**
 * The root object of one client: the hubs that only this client uses.
 */
@OAClass(useDataSource = false, localOnly = true, addToCache = false)
public class ClientRoot extends OAObject {
    /**
     * Fixed, so Java serialization does not derive the version from the class shape, which changes
     * as the marked regions are filled.
     */
    private static final long serialVersionUID = 1L;

    /*$$Start: ClientRoot1 $$*/
    /*$$End: ClientRoot1 $$*/

    /*$$Start: ClientRoot2 $$*/
    /*$$End: ClientRoot2 $$*/

    public ClientRoot() {
    }

    /*$$Start: ClientRoot3 $$*/
    /*$$End: ClientRoot3 $$*/
}
