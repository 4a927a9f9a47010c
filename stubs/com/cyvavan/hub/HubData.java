/* Stand-in for the absent com.cyvavan framework: the list behind one or more shared Hubs, with the master object and link it belongs to. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.*;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class HubData<T> implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    final ArrayList<T> list = new ArrayList<>();
    Class<T> objectClass;
    OAObject master;
    OALinkInfo linkInfo;
    String sortProp;
    private transient ArrayList<WeakReference<Hub<T>>> hubs;

    HubData(Class<T> c) {
        objectClass = c;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (T obj : list) if (obj instanceof OAObject) OAObjectDelegate.addHubData((OAObject) obj, this);
    }

    synchronized void addHub(Hub<T> h) {
        if (hubs == null) hubs = new ArrayList<>();
        hubs.add(new WeakReference<>(h));
    }
    synchronized void removeHub(Hub<T> h) {
        if (hubs == null) return;
        hubs.removeIf(w -> w.get() == null || w.get() == h);
    }
    synchronized ArrayList<Hub<T>> getHubs() {
        ArrayList<Hub<T>> al = new ArrayList<>();
        if (hubs == null) return al;
        hubs.removeIf(w -> w.get() == null);
        for (WeakReference<Hub<T>> w : hubs) al.add(w.get());
        return al;
    }

    String getReverseName() {
        return linkInfo == null ? null : linkInfo.getReverseName();
    }

    /** Adds at pos (-1: at the end); sets the object's reverse reference to the master. */
    boolean add(T obj, int pos) {
        if (obj == null || list.contains(obj)) return false;
        if (pos < 0 && sortProp != null) {
            Object v = OAObjectReflectDelegate.getProperty(obj, sortProp);
            for (pos = 0; pos < list.size(); pos++) {
                if (Hub.compare(v, OAObjectReflectDelegate.getProperty(list.get(pos), sortProp)) < 0) break;
            }
        }
        boolean insert = pos >= 0 && pos < list.size();
        for (Hub<T> h : getHubs()) h.fire(insert ? 3 : 1, new HubEvent<>(h, obj, insert ? pos : list.size()));
        if (insert) list.add(pos, obj);
        else {
            pos = list.size();
            list.add(obj);
        }
        if (obj instanceof OAObject) {
            OAObject oa = (OAObject) obj;
            OAObjectDelegate.addHubData(oa, this);
            setReverse(oa, true);
        }
        if (master != null && !OAThreadLocalDelegate.isLoading() && !OAUndoManager.isUndoingOrRedoing() && OAThreadLocalDelegate.isCreatingCompoundUndoable()) {
            OAThreadLocalDelegate.addUndoable(OAUndoableEdit.createUndoableInsert(null, firstHub(), obj, pos));
        }
        for (Hub<T> h : getHubs()) {
            h.fire(insert ? 4 : 2, new HubEvent<>(h, obj, pos));
            h.afterAddOrInsert(obj);
        }
        if (master != null) OAObjectDelegate.onChange(master, linkInfo.getName());
        return true;
    }

    private Hub<T> firstHub() {
        ArrayList<Hub<T>> al = getHubs();
        if (al.size() > 0) return al.get(0);
        return master == null ? null : master.getHub(linkInfo.getName());
    }

    private void setReverse(OAObject oa, boolean add) {
        String rev = getReverseName();
        if (master == null || rev == null) return;
        OALinkInfo revLi = OAObjectInfoDelegate.getOAObjectInfo(oa).getLinkInfo(rev);
        if (revLi == null) return;
        if (revLi.getType() == OALinkInfo.ONE) {
            Object x = oa.getObject(rev);
            if (add && x != master) oa.setProperty(rev, master);
            else if (!add && x == master) oa.setProperty(rev, null);
        } else {
            Hub h = oa.getHub(rev);
            if (add && !h.contains(master)) h.add(master);
            else if (!add && h.contains(master)) h.remove(master);
        }
    }

    boolean remove(Object obj) {
        int pos = list.indexOf(obj);
        if (pos < 0) return false;
        T t = list.get(pos);
        for (Hub<T> h : getHubs()) h.fire(5, new HubEvent<>(h, t, pos));
        list.remove(pos);
        if (obj instanceof OAObject) {
            OAObject oa = (OAObject) obj;
            OAObjectDelegate.removeHubData(oa, this);
            setReverse(oa, false);
        }
        if (master != null && !OAThreadLocalDelegate.isLoading() && !OAUndoManager.isUndoingOrRedoing() && OAThreadLocalDelegate.isCreatingCompoundUndoable()) {
            OAThreadLocalDelegate.addUndoable(OAUndoableEdit.createUndoableRemove(null, firstHub(), t, pos));
        }
        // every hub of the list lets go of the removed object as its AO before any remove listener runs
        for (Hub<T> h : getHubs()) h.afterRemoveFromData(t, pos);
        for (Hub<T> h : getHubs()) h.fire(6, new HubEvent<>(h, t, pos));
        // the removed object has left the master's list: the master is changed (shown by its "changed" event)
        if (master != null && !OAThreadLocalDelegate.isLoading()) master.setChanged(true);
        if (master != null) OAObjectDelegate.onChange(master, linkInfo.getName());
        return true;
    }

    void move(int from, int to) {
        if (from < 0 || from >= list.size() || to < 0 || to >= list.size() || from == to) return;
        T obj = list.remove(from);
        list.add(to, obj);
        for (Hub<T> h : getHubs()) h.fire(9, new HubEvent<>(h, obj, from, to));
    }

    void resort() {
        if (sortProp == null) return;
        ArrayList<T> al = new ArrayList<>(list);
        al.sort((a, b) -> Hub.compare(OAObjectReflectDelegate.getProperty(a, sortProp), OAObjectReflectDelegate.getProperty(b, sortProp)));
        if (al.equals(list)) return;
        list.clear();
        list.addAll(al);
        for (Hub<T> h : getHubs()) h.fire(12, new HubEvent<>(h));
    }

}
