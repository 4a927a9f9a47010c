/* Stand-in for the absent com.cyvavan framework: observable list of objects with an active object (AO), shared, detail and linked hubs. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.datasource.OASelect;
import com.cyvavan.object.*;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.*;

public class Hub<T> implements Iterable<T>, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    static final WeakHashMap<HubListener, HubListener.InsertLocation> listenerLocations = new WeakHashMap<>();

    HubData<T> data;
    T ao;
    private transient ArrayList<HubListener<T>> listeners;
    // shared AO: the hub that holds the AO for this one
    transient Hub<T> aoHub;
    private transient ArrayList<Hub<T>> aoSharers;
    // detail hub: follows masterHub's AO through detailProp
    transient Hub masterHub;
    transient String detailProp;
    private transient HashMap<String, Hub> detailHubs;
    // link hub: this hub's AO is the value of linkHub.AO's linkProp (or its position with linkOnPos)
    transient Hub linkHub;
    transient String linkProp;
    transient boolean linkOnPos;
    private transient boolean updatingLink;
    transient Hub sharedFrom;
    private String autoSeqProp, uniqueProp;
    private boolean nullOnRemove;
    private transient OASelect<T> select;

    public Hub() {
        this((Class<T>) null);
    }
    public Hub(Class<T> c) {
        data = new HubData<>(c);
        data.addHub(this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        data.addHub(this);
    }

    // ---- class and masters
    public Class<T> getObjectClass() {
        if (aoHub != null && data.objectClass == null) return aoHub.getObjectClass();
        return data.objectClass;
    }
    public OAObject getMasterObject() {
        if (data.master != null) return data.master;
        if (masterHub != null) {
            Object obj = masterHub.getAO();
            if (obj instanceof OAObject) return (OAObject) obj;
        }
        return null;
    }
    public Hub getMasterHub() { return masterHub; }
    public Hub getLinkHub() { return linkHub; }

    /** Whether the hub may be edited; subclasses narrow it. */
    public boolean getEnabled() { return true; }

    // ---- list
    public int getSize() { return data.list.size(); }
    public int size() { return data.list.size(); }
    public T getAt(int pos) { return (pos < 0 || pos >= data.list.size()) ? null : data.list.get(pos); }
    public T elementAt(int pos) { return getAt(pos); }
    public T get(int pos) { return getAt(pos); }
    public boolean contains(Object obj) { return obj != null && data.list.contains(obj); }
    public int indexOf(Object obj) { return obj == null ? -1 : data.list.indexOf(obj); }
    public int getPos(Object obj) { return indexOf(obj); }
    public Iterator<T> iterator() { return new ArrayList<>(data.list).iterator(); }
    public Object[] toArray() { return data.list.toArray(); }
    public ArrayList<T> toList() { return new ArrayList<>(data.list); }

    public boolean add(T obj) {
        if (!canAdd(obj)) return false;
        return data.add(obj, -1);
    }
    public void addElement(T obj) { add(obj); }
    public boolean insert(T obj, int pos) {
        if (!canAdd(obj)) return false;
        return data.add(obj, pos);
    }
    private boolean canAdd(T obj) {
        if (obj == null || contains(obj)) return false;
        if (uniqueProp != null && obj instanceof OAObject) {
            Object v = ((OAObject) obj).getProperty(uniqueProp);
            if (v != null && find(uniqueProp, v) != null) return false;
        }
        return true;
    }
    public boolean remove(Object obj) { return data.remove(obj); }
    public T removeAt(int pos) {
        T obj = getAt(pos);
        if (obj != null) remove(obj);
        return obj;
    }
    public void remove(int pos) { removeAt(pos); }
    /** Removes every object (each with its remove events and link updates). */
    public void clear() {
        fire(13, new HubEvent<>(this));
        for (Object obj : toArray()) data.remove(obj);
        setAO(null);
        fire(14, new HubEvent<>(this));
    }
    public void move(int from, int to) { data.move(from, to); resequence(); }

    public void removeAll(Collection<?> c) { for (Object obj : c) remove(obj); }
    /** Removes and deletes every object. */
    public void deleteAll() {
        for (Object obj : toArray()) {
            remove(obj);
            if (obj instanceof OAObject) ((OAObject) obj).delete();
        }
    }
    public T getLast() { return getAt(getSize() - 1); }
    /** The object when it is in this hub, else null. */
    public T getObject(Object obj) { return contains(obj) ? (T) obj : null; }
    public void copyInto(Object[] a) { data.list.toArray(a); }

    /** First object whose property (name or path) equals value (strings compared ignoring case). */
    public T find(String prop, Object value) {
        for (T obj : data.list) {
            Object v = (obj instanceof OAObject) ? ((OAObject) obj).getProperty(prop) : OAObjectReflectDelegate.getProperty(obj, prop);
            if (v == value || (v != null && v.equals(value))) return obj;
            if (v instanceof String && value instanceof String && ((String) v).equalsIgnoreCase((String) value)) return obj;
            if (v != null && value != null && !(v instanceof OAObject) && v.toString().equals(value.toString())) return obj;
        }
        return null;
    }

    // ---- sorting
    public void sort(String... props) {
        sort((a, b) -> {
            for (String p : props) {
                if (p == null) continue;
                String[] ss = p.trim().split("\\s+");
                int x = compare(OAObjectReflectDelegate.getProperty(a, ss[0]), OAObjectReflectDelegate.getProperty(b, ss[0]));
                if (ss.length > 1 && ss[1].equalsIgnoreCase("desc")) x = -x;
                if (x != 0) return x;
            }
            return 0;
        });
    }
    public void sort(Comparator<? super T> comp) {
        if (comp == null) return;
        data.list.sort(comp);
        for (Hub<T> h : data.getHubs()) h.fire(12, new HubEvent<>(h));
        resequence();
    }
    static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof String && b instanceof String) return ((String) a).compareToIgnoreCase((String) b);
        if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }

    /** Keeps the property numbered 0,1,2.. in list order. */
    public void setAutoSequence(String prop) {
        autoSeqProp = prop;
        if (prop != null && getSize() > 0) {
            sort(prop);
        }
    }
    public String getAutoSequence() { return autoSeqProp; }
    private void resequence() {
        if (autoSeqProp == null || OAThreadLocalDelegate.isLoading()) return;
        int i = 0;
        for (T obj : data.list) {
            if (obj instanceof OAObject) {
                Object v = ((OAObject) obj).getProperty(autoSeqProp);
                if (!(v instanceof Number) || ((Number) v).intValue() != i) ((OAObject) obj).setProperty(autoSeqProp, i);
            }
            i++;
        }
    }
    public void setUniqueProperty(String prop) { uniqueProp = prop; }
    public void setNullOnRemove(boolean b) { nullOnRemove = b; }

    void afterAddOrInsert(T obj) {
        resequence();
    }
    void afterRemoveFromData(T obj, int pos) {
        if (getAO() == obj) setAO(null);
        resequence();
    }

    // ---- select
    /** Clears the hub and adds every object the select finds. */
    public void select(OASelect<T> sel) {
        this.select = sel;
        clear();
        if (sel == null) return;
        List<T> al = sel.findAll();
        if (al != null) for (T obj : al) add(obj);
    }
    public void cancelSelect() { select = null; }

    // ---- active object
    public T getAO() { return aoHub != null ? aoHub.getAO() : ao; }
    public T getActiveObject() { return getAO(); }
    public int getPos() { return indexOf(getAO()); }
    public void setPos(int pos) { setAO(getAt(pos)); }
    public void setActiveObject(Object obj) { setAO(obj); }
    public void setAO(Object obj) { setAO(obj, false); }
    /** Sends the AO change again (listeners refresh from it). */
    public void resetAO() { setAO(getAO(), true); }
    /** Runs r with this hub each time the AO changes. */
    public void onChangeAO(java.util.function.Consumer<Hub<T>> r) {
        addHubListener(new HubListener<T>() {
            public void afterChangeActiveObject(HubEvent<T> e) { r.accept(Hub.this); }
        });
    }

    void setAO(Object obj, boolean force) {
        if (aoHub != null) {
            aoHub.setAO(obj, force);
            return;
        }
        if (obj != null && !contains(obj)) obj = null;
        if (obj == ao && !force) return;
        ao = (T) obj;
        fireAOChange();
    }
    private void fireAOChange() {
        fireAOChange(true);
    }
    private void fireAOChange(boolean updateLink) {
        for (Hub<T> h : getAOHubs()) {
            if (updateLink) h.updateLinkFromAO();
            h.fire(11, new HubEvent<>(h, getAO(), getPos()));
        }
    }
    private ArrayList<Hub<T>> getAOHubs() {
        ArrayList<Hub<T>> al = new ArrayList<>();
        al.add(this);
        if (aoSharers != null) for (Hub<T> h : aoSharers) al.addAll(h.getAOHubs());
        return al;
    }

    // ---- shared hubs
    /** A new hub over the same list, with its own AO. */
    public Hub<T> createSharedHub() {
        Hub<T> h = new Hub<>(getObjectClass());
        h.setSharedHub(this, false);
        return h;
    }
    public Hub<T> createShared() { return createSharedHub(); }
    public Hub<T> createSharedHub(boolean shareAO) {
        Hub<T> h = new Hub<>(getObjectClass());
        h.setSharedHub(this, shareAO);
        return h;
    }
    public void setSharedHub(Hub<T> h) { setSharedHub(h, false); }
    /** Makes this hub show h's list (following h when h's list is replaced); shareAO also shares h's AO. */
    public void setSharedHub(Hub<T> h, boolean shareAO) {
        if (aoHub != null && aoHub.aoSharers != null) aoHub.aoSharers.remove(this);
        aoHub = null;
        sharedFrom = h;
        if (h == null) {
            setData(new HubData<>(getObjectClass()));
            return;
        }
        if (shareAO) {
            aoHub = h;
            if (h.aoSharers == null) h.aoSharers = new ArrayList<>();
            h.aoSharers.add(this);
            ao = null;
        }
        setData(h.data);
        if (shareAO) fire(11, new HubEvent<>(this, getAO(), getPos()));
    }

    /** Switches the list this hub shows; hubs sharing it from this one follow. */
    void setData(HubData<T> d) {
        if (d == data) return;
        ArrayList<Hub<T>> sharers = getSharers();
        data.removeHub(this);
        data = d;
        data.addHub(this);
        if (aoHub == null && ao != null && !contains(ao)) ao = null;
        fire(10, new HubEvent<>(this));
        // a linked hub takes its AO from the link's property; the switch never writes it
        T prev = ao;
        if (aoHub == null) updateAOFromLink();
        if (aoHub == null && ao == null && prev == null) fireAOChange(false);
        for (Hub<T> h : sharers) h.setData(d);
    }
    private ArrayList<Hub<T>> getSharers() {
        ArrayList<Hub<T>> al = new ArrayList<>();
        for (Hub<T> h : data.getHubs()) if (h.sharedFrom == this) al.add(h);
        return al;
    }

    // ---- detail hubs
    /** The detail hub of the first link to class c. */
    public Hub getDetailHub(Class c) {
        for (OALinkInfo li : OAObjectInfoDelegate.getOAObjectInfo(getObjectClass()).getLinkInfos()) {
            if (li.getToClass() == c) return getDetailHub(li.getName());
        }
        return null;
    }
    /** A hub that follows this hub's AO through a link (or link path): its MANY hub, or its ONE reference. */
    public Hub getDetailHub(String prop) {
        if (detailHubs == null) detailHubs = new HashMap<>();
        String key = prop.toLowerCase();
        Hub h = detailHubs.get(key);
        if (h != null) return h;
        int p = prop.indexOf('.');
        if (p > 0) {
            h = getDetailHub(prop.substring(0, p)).getDetailHub(prop.substring(p + 1));
        } else {
            OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(getObjectClass()).getLinkInfo(prop);
            h = new Hub(li == null ? null : li.getToClass());
            HubDetailDelegate.setup(this, h, prop);
        }
        detailHubs.put(key, h);
        return h;
    }

    void refreshDetail() {
        OAObject master = null;
        Object obj = masterHub == null ? null : masterHub.getAO();
        if (obj instanceof OAObject) master = (OAObject) obj;
        OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(masterHub.getObjectClass()).getLinkInfo(detailProp);
        if (master != null && li == null) li = OAObjectInfoDelegate.getOAObjectInfo(master).getLinkInfo(detailProp);
        if (li != null && li.getType() == OALinkInfo.MANY) {
            if (master == null) setData(new HubData<>(getObjectClass()));
            else setData(getManyHub(master, detailProp).data);
        } else {
            Object ref = master == null ? null : master.getProperty(detailProp);
            if (data.list.size() == 1 && data.list.get(0) == ref && data.master == null) {
                setAO(ref);
                return;
            }
            HubData d = new HubData<>(getObjectClass());
            if (ref != null) {
                d.list.add(ref);
                if (ref instanceof OAObject) OAObjectDelegate.addHubData((OAObject) ref, d);
            }
            setData(d);
            setAO(ref);
        }
    }

    /** The master's MANY hub as its getter gives it (a class may keep its own Hub in a field), else the link's hub. */
    private static Hub getManyHub(OAObject master, String prop) {
        Object v = master.getProperty(prop);
        return v instanceof Hub ? (Hub) v : master.getHub(prop);
    }

    // ---- link hubs
    /** This hub's AO follows linkHub.AO's property prop, and choosing an AO here sets that property. */
    public void setLinkHub(Hub linkHub, String prop) {
        setupLinkHub(linkHub, prop, false);
    }
    public void setLinkHub(Object owner, Hub linkHub, String prop) {
        setupLinkHub(linkHub, prop, false);
    }
    /** Like setLinkHub, but the property holds the AO's position. */
    public void setLinkHubOnPos(Hub linkHub, String prop) {
        setupLinkHub(linkHub, prop, true);
    }
    private void setupLinkHub(Hub lh, String prop, boolean onPos) {
        this.linkHub = lh;
        this.linkProp = prop;
        this.linkOnPos = onPos;
        if (lh == null) return;
        lh.addHubListener(new HubListener() {
            public void afterChangeActiveObject(HubEvent e) { updateAOFromLink(); }
            public void onNewList(HubEvent e) { updateAOFromLink(); }
            public void afterPropertyChange(HubEvent e) {
                if (e.getObject() == Hub.this.linkHub.getAO() && linkProp.equalsIgnoreCase(e.getPropertyName())) updateAOFromLink();
            }
        });
        updateAOFromLink();
    }
    void updateAOFromLink() {
        if (linkHub == null || updatingLink) return;
        updatingLink = true;
        try {
            Object obj = linkHub.getAO();
            Object v = obj == null ? null : OAObjectReflectDelegate.getProperty(obj, linkProp);
            if (linkOnPos) setPos(v instanceof Number ? ((Number) v).intValue() : -1);
            else setAO(v);
        } finally {
            updatingLink = false;
        }
    }
    private void updateLinkFromAO() {
        if (linkHub == null || updatingLink) return;
        Object obj = linkHub.getAO();
        if (!(obj instanceof OAObject)) return;
        updatingLink = true;
        try {
            Object v = linkOnPos ? (Object) getPos() : getAO();
            Object old = ((OAObject) obj).getProperty(linkProp);
            if (old != v && (old == null || !old.equals(v))) {
                if (linkOnPos && getPos() < 0) return;
                ((OAObject) obj).setProperty(linkProp, v);
            }
        } finally {
            updatingLink = false;
        }
    }

    // ---- listeners and events
    public void addHubListener(HubListener<T> l) {
        if (l == null) return;
        if (listeners == null) listeners = new ArrayList<>();
        if (listeners.contains(l)) return;
        HubListener.InsertLocation loc = l.getLocation();
        if (loc == HubListener.InsertLocation.FIRST) listeners.add(0, l);
        else {
            int i = listeners.size();
            if (loc != HubListener.InsertLocation.LAST) {
                // new listeners go before the ones asking to be last
                while (i > 0 && listeners.get(i - 1).getLocation() == HubListener.InsertLocation.LAST) i--;
            }
            listeners.add(i, l);
        }
    }
    public void removeHubListener(HubListener<T> l) {
        if (listeners != null) listeners.remove(l);
    }
    public void removeListener(HubListener<T> l) { removeHubListener(l); }

    void fire(int type, HubEvent<T> e) {
        if (listeners == null) return;
        for (HubListener<T> l : new ArrayList<>(listeners)) {
            switch (type) {
            case 1: l.beforeAdd(e); break;
            case 2: l.afterAdd(e); break;
            case 3: l.beforeInsert(e); break;
            case 4: l.afterInsert(e); break;
            case 5: l.beforeRemove(e); break;
            case 6: l.afterRemove(e); break;
            case 7: l.beforePropertyChange(e); break;
            case 8: l.afterPropertyChange(e); break;
            case 9: l.afterMove(e); break;
            case 10: l.onNewList(e); break;
            case 11: l.afterChangeActiveObject(e); break;
            case 12: l.afterSort(e); break;
            case 13: l.beforeRemoveAll(e); break;
            case 14: l.afterRemoveAll(e); break;
            }
        }
    }

    /** Tells listeners that the list was reloaded. */
    public void refresh() {
        for (Hub<T> h : data.getHubs()) h.fire(10, new HubEvent<>(h));
    }

    @Override
    public String toString() {
        Class c = getObjectClass();
        return "Hub<" + (c == null ? "?" : c.getSimpleName()) + ">(" + getSize() + ")";
    }
}
