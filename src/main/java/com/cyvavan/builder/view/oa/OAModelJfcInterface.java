/*
 * Contract for views exposing their hub and backing object model.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObjectModel;

public interface OAModelJfcInterface {

    Hub<?> getHub();

    OAObjectModel getModel();

}
