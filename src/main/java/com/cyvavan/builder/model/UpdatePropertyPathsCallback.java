/*
 * Serializer callback for PropertyPath.updatePropertyPaths that decides how far the walk goes. The
 * starting object keeps its properties except Model, parentObject and childrenObjectDefs. Other
 * ObjectDefs and Link objects are cut off. Each PropertyPath reached outputs nothing but has its
 * path read, and gets the given ObjectDef when it has none.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectSerializerCallback;

final class UpdatePropertyPathsCallback extends OAObjectSerializerCallback {
    UpdatePropertyPathsCallback(Object fromObject, ObjectDef objectDef) {
        this.fromObject = fromObject;
        this.objectDef = objectDef;
    }

    protected void beforeSerialize(OAObject obj) {
        if (obj instanceof ObjectDef) {
            ObjectDef od = (ObjectDef) obj;
            if (od != fromObject) {
                excludeAllProperties();
            } else {
                excludeProperties(new String[] { "Model", "parentObject", "childrenObjectDefs" });
            }
        }
        else if (obj instanceof Link) {
            excludeAllProperties();
        }
        else if (obj instanceof PropertyPath) {
            excludeAllProperties();
            PropertyPath pp = (PropertyPath) obj;
            // Called for its side effect: reading the path can build the links.
            pp.getPropertyPath();
            if (pp.getFromObjectDef() == null) {
                pp.setFromObjectDef(objectDef);
            }
        }
        else {
            includeAllProperties();
        }
    }

    private final Object fromObject;

    private final ObjectDef objectDef;
}
