/* Stand-in for the absent com.cyvavan framework: the work behind OAObject: keeping links in step both ways, calculated-property events, delete, guid and new flag. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAddRemoveDelegate;
import java.util.*;

public class OAObjectDelegate {

    public static int getGuid(OAObject obj) { return obj == null ? 0 : obj.guid; }
    public static void setNew(OAObject obj, boolean b) { if (obj != null) obj.bNew = b; }

    // ---- hubs holding an object (called by Hub)
    public static void addHubData(OAObject obj, Object data) {
        synchronized (obj) {
            if (obj.hubDatas == null) obj.hubDatas = Collections.newSetFromMap(new WeakHashMap<>());
            obj.hubDatas.add(data);
        }
    }
    public static void removeHubData(OAObject obj, Object data) {
        synchronized (obj) {
            if (obj.hubDatas != null) obj.hubDatas.remove(data);
        }
    }

    /** Takes obj out of every hub list holding it that belongs to no master object (a hub's own list); its masters' lists keep it. */
    public static void removeFromHubsWithoutMaster(OAObject obj) {
        if (obj == null || obj.hubDatas == null) return;
        for (Object data : new ArrayList<>(obj.hubDatas)) HubAddRemoveDelegate.removeFromDataWithoutMaster(data, obj);
    }

    static void fireBeforePropertyChange(OAObject obj, String name, Object old, Object newValue) {
        if (obj.hubDatas == null) return;
        for (Object data : new ArrayList<>(obj.hubDatas)) {
            com.cyvavan.hub.HubEventDelegate.fireBeforePropertyChange(data, obj, name, old, newValue);
        }
    }

    /** A ONE reference changed: move the object between the masters' hubs (or set the ONE reverse). */
    static void updateReverse(OAObject obj, OALinkInfo li, Object old, Object newValue) {
        String rev = li.getReverseName();
        if (rev == null) return;
        for (int i = 0; i < 2; i++) {
            Object o = (i == 0) ? old : newValue;
            if (!(o instanceof OAObject)) continue;
            OAObject other = (OAObject) o;
            OALinkInfo revLi = OAObjectInfoDelegate.getOAObjectInfo(other).getLinkInfo(rev);
            if (revLi == null) continue;
            if (revLi.getType() == OALinkInfo.MANY) {
                Hub h = other.getHub(rev);
                if (i == 0 && h.contains(obj)) h.remove(obj);
                else if (i == 1 && !h.contains(obj)) h.add(obj);
            } else {
                Object x = other.getObject(rev);
                if (i == 0 && x == obj) other.setProperty(rev, null);
                else if (i == 1 && x != obj) other.setProperty(rev, obj);
            }
        }
    }

    // ---- calculated properties
    private static class CalcDep {
        String calcName;
        String[] segs;
        Class[] classes; // class at each depth
    }
    private static final ArrayList<CalcDep> calcDeps = new ArrayList<>();

    static void registerCalcs(Class c, OAObjectInfo oi) {
        for (OACalcInfo ci : oi.getCalcInfos()) {
            for (String path : ci.getProperties()) {
                if (path == null || path.length() == 0) continue;
                CalcDep d = new CalcDep();
                d.calcName = ci.getName();
                d.segs = path.split("\\.");
                d.classes = new Class[d.segs.length];
                d.classes[0] = c;
                boolean ok = true;
                for (int i = 1; i < d.segs.length && ok; i++) {
                    OALinkInfo li = getInfoWithoutBuild(d.classes[i - 1], d.segs[i - 1], i == 1 ? oi : null);
                    if (li == null) ok = false;
                    else d.classes[i] = li.getToClass();
                }
                if (ok) synchronized (calcDeps) { calcDeps.add(d); }
            }
        }
    }
    private static OALinkInfo getInfoWithoutBuild(Class c, String name, OAObjectInfo oi) {
        if (oi != null) return oi.getLinkInfo(name);
        return OAObjectInfoDelegate.getOAObjectInfo(c).getLinkInfo(name);
    }

    /** Property (or link) "name" of obj changed: tell the calculated properties that depend on it. */
    public static void onChange(OAObject obj, String name) {
        onChange(obj, name, 0);
    }
    private static void onChange(OAObject obj, String name, int depth) {
        if (depth > 8 || obj == null || name == null) return;
        ArrayList<CalcDep> al;
        synchronized (calcDeps) { al = new ArrayList<>(calcDeps); }
        for (CalcDep d : al) {
            for (int i = 0; i < d.segs.length; i++) {
                if (!d.segs[i].equalsIgnoreCase(name) || !d.classes[i].isInstance(obj)) continue;
                HashSet<OAObject> roots = new HashSet<>();
                roots.add(obj);
                for (int j = i - 1; j >= 0 && !roots.isEmpty(); j--) {
                    OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(d.classes[j]).getLinkInfo(d.segs[j]);
                    String rev = li == null ? null : li.getReverseName();
                    HashSet<OAObject> prev = new HashSet<>();
                    if (rev != null) {
                        for (OAObject o : roots) {
                            OALinkInfo revLi = OAObjectInfoDelegate.getOAObjectInfo(o).getLinkInfo(rev);
                            if (revLi == null) continue;
                            if (revLi.getType() == OALinkInfo.ONE) {
                                Object x = o.getObject(rev);
                                if (x instanceof OAObject) prev.add((OAObject) x);
                            } else {
                                for (Object x : o.getHub(rev)) if (x instanceof OAObject) prev.add((OAObject) x);
                            }
                        }
                    }
                    roots = prev;
                }
                for (OAObject root : roots) {
                    if (!d.classes[0].isInstance(root)) continue;
                    root.fireEvent(d.calcName, null, null);
                    onChange(root, d.calcName, depth + 1);
                }
            }
        }
    }

    /** obj and every object reached through its cascade-save or owned links. */
    static ArrayList<OAObject> getCascade(OAObject obj) {
        ArrayList<OAObject> al = new ArrayList<>();
        Set<OAObject> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.add(obj);
        al.add(obj);
        for (int i = 0; i < al.size(); i++) {
            OAObject o = al.get(i);
            for (OALinkInfo li : OAObjectInfoDelegate.getOAObjectInfo(o).getLinkInfos()) {
                if (li.isCalculated() || li.isTransient()) continue;
                if (li.getType() == OALinkInfo.MANY) {
                    if (!(li.getCascadeSave() || li.isDeletedWithMaster())) continue;
                    if (!o.oaLinks.containsKey(li.getName().toLowerCase())) continue;
                    for (Object x : o.getHub(li.getName())) if (x instanceof OAObject && seen.add((OAObject) x)) al.add((OAObject) x);
                } else if (li.getCascadeSave()) {
                    Object x = o.getObject(li.getName());
                    if (x instanceof OAObject && seen.add((OAObject) x)) al.add((OAObject) x);
                }
            }
        }
        return al;
    }

    // ---- delete
    static void delete(OAObject obj) {
        if (obj == null || obj.deleted) return;
        obj.deleted = true;
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(obj);
        for (OALinkInfo li : oi.getLinkInfos()) {
            if (li.getType() == OALinkInfo.MANY) {
                if (!obj.oaLinks.containsKey(li.getName().toLowerCase())) continue;
                Hub h = obj.getHub(li.getName());
                String rev = li.getReverseName();
                for (Object child : h.toArray()) {
                    if (!(child instanceof OAObject)) continue;
                    OAObject c = (OAObject) child;
                    if (li.isDeletedWithMaster()) c.delete();
                    else if (rev != null && c.getObject(rev) == obj) c.setProperty(rev, null);
                    if (h.contains(c)) h.remove(c);
                }
            } else if (li.getReverseName() != null && obj.getObject(li.getName()) != null) {
                obj.setProperty(li.getName(), null);
            }
        }
        if (obj.hubDatas != null) {
            for (Object data : new ArrayList<>(obj.hubDatas)) HubAddRemoveDelegate.removeFromData(data, obj);
        }
        obj.changed = false;
    }
}
