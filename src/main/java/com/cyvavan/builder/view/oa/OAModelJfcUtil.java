package com.cyvavan.builder.view.oa;

import com.cyvavan.object.OAObjectModel;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track of the views (Jfc classes) that are built on an object model, and of the view that
 * created a child view for one of its references. Everything is held weakly, so a view that is no
 * longer used elsewhere drops out.
 */
public class OAModelJfcUtil {

    /**
     * Both maps hold their keys weakly and their values through WeakReference, so an entry does
     * not keep a model or a view reachable.
     */
    private static final Map<OAObjectModel, WeakReference<OAModelJfcInterface>> hmModel = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<OAModelJfcInterface, WeakReference<OAModelJfcInterface>> hmParent = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Registers a view under its model. Several views can share one model (an edit dialog builds
     * its own view on the same model); the first one that is still alive stays registered.
     */
    public static void register(OAModelJfcInterface jfc) {
        if (jfc == null || jfc.getModel() == null) return;
        // synchronizedMap locks on the map itself, so holding that lock makes the lookup and the
        // put one step against other calls on the map.
        synchronized (hmModel) {
            if (getJfc(jfc.getModel()) == null) hmModel.put(jfc.getModel(), new WeakReference<>(jfc));
        }
    }

    /**
     * Records that jfcParent created jfc for one of its references. A null parent removes the link.
     */
    public static void setParent(OAModelJfcInterface jfc, OAModelJfcInterface jfcParent) {
        if (jfc == null) return;
        if (jfcParent == null) hmParent.remove(jfc);
        else hmParent.put(jfc, new WeakReference<>(jfcParent));
    }

    public static OAModelJfcInterface getJfc(OAObjectModel model) {
        if (model == null) return null;
        WeakReference<OAModelJfcInterface> ref = hmModel.get(model);
        // A view that has been collected reads as null, the same as no registration, and the next
        // register call for that model replaces it.
        return ref == null ? null : ref.get();
    }

}
