/* Stand-in for the absent com.cyvavan framework: keeps a hub holding one object per object of a master hub, matched through a property (creating and removing objects as needed). Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OAObject;
import java.util.ArrayList;

public class HubAutoMatch<T, F> {
    protected Hub<T> hub;
    protected String property;
    protected Hub<F> hubMaster;
    private boolean bUpdating;

    public HubAutoMatch(Hub<T> hub, String property, Hub<F> hubMaster) {
        this(hub, property, hubMaster, false);
    }
    /** bManualOnly: only update() brings the hubs in step; else every change of hubMaster does. */
    public HubAutoMatch(Hub<T> hub, String property, Hub<F> hubMaster, boolean bManualOnly) {
        this.hub = hub;
        this.property = property;
        this.hubMaster = hubMaster;
        if (!bManualOnly) {
            hubMaster.addHubListener(new HubListener<F>() {
                public void afterAdd(HubEvent<F> e) { update(); }
                public void afterInsert(HubEvent<F> e) { update(); }
                public void afterRemove(HubEvent<F> e) { update(); }
                public void onNewList(HubEvent<F> e) { update(); }
            });
            update();
        }
    }

    /** Adds an object for each master object without one, and removes objects whose value is not in the master hub. */
    public void update() {
        if (bUpdating) return;
        bUpdating = true;
        try {
            for (Object obj : hub.toArray()) {
                Object v = ((OAObject) obj).getProperty(property);
                if (v == null || !hubMaster.contains(v)) {
                    if (okToRemove(obj, v)) hub.remove(obj);
                }
            }
            for (F value : hubMaster) {
                if (matches(value)) continue;
                T obj = createNewObject(value);
                if (obj != null && !hub.contains(obj)) hub.add(obj);
            }
        } finally {
            bUpdating = false;
        }
    }
    private boolean matches(F value) {
        for (T obj : hub) if (((OAObject) obj).getProperty(property) == value) return true;
        return false;
    }

    public boolean okToRemove(Object obj, Object propertyValue) {
        return true;
    }

    /** A new object of the hub's class with the property set to the master object. */
    protected T createNewObject(Object propertyValue) {
        try {
            Class<T> c = hub.getObjectClass();
            T obj = c.getDeclaredConstructor().newInstance();
            ((OAObject) obj).setProperty(property, propertyValue);
            return obj;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
