package com.template.model.oa.cs;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.annotation.OAMany;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;

import com.template.model.oa.*;
import com.template.model.oa.filter.*;

/**
 * The root object of the server: the hubs of the lookups, preselects, create-one objects and
 * root filters, that every client shares.
 */
@OAClass(useDataSource = false, localOnly = true, addToCache = false)
public class ServerRoot extends OAObject {
    /**
     * A fixed serialVersionUID means Java does not compute one from the class, so adding fields in
     * the marked regions leaves the stream version of ServerRoot unchanged.
     */
    private static final long serialVersionUID = 1L;

    /*$$Start: ServerRoot1 $$*/
    /*$$End: ServerRoot1 $$*/

    /*$$Start: ServerRoot2 $$*/
    /*$$End: ServerRoot2 $$*/

    public ServerRoot() {
    }

    /*$$Start: ServerRoot3 $$*/
    /*$$End: ServerRoot3 $$*/
}
