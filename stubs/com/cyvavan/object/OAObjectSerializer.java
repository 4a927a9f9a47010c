/* Stand-in for the absent com.cyvavan framework: a Serializable wrapper that writes an object graph (properties, references and hubs reached from a root) through java.io, a callback choosing each object's properties. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;
import java.io.*;
import java.util.*;

public class OAObjectSerializer implements Serializable {
    private static final long serialVersionUID = 1L;
    private transient Object root;
    private transient OAObjectSerializerCallback callback;

    public OAObjectSerializer(Object root, boolean bCompress, boolean bIncludeLinks) {
        this.root = root;
    }
    public OAObjectSerializer(Object root, boolean bCompress, OAObjectSerializerCallback callback) {
        this.root = root;
        this.callback = callback;
    }

    // a record: class name, then name/value pairs; references are Ref(id), hubs are Ref[]
    private static class Ref implements Serializable {
        final int id;
        Ref(int id) { this.id = id; }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ArrayList<Object[]> records = new ArrayList<>();
        IdentityHashMap<Object, Integer> ids = new IdentityHashMap<>();
        ArrayList<OAObject> queue = new ArrayList<>();
        if (root instanceof OAObject) {
            ids.put(root, 0);
            queue.add((OAObject) root);
        }
        for (int i = 0; i < queue.size(); i++) {
            OAObject obj = queue.get(i);
            OAObjectSerializerCallback cb = callback;
            if (cb != null) {
                cb.reset();
                cb.beforeSerialize(obj);
            }
            ArrayList<Object> rec = new ArrayList<>();
            rec.add(obj.getClass().getName());
            OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(obj);
            for (OAPropertyInfo pi : oi.getPropertyInfos()) {
                String name = pi.getName();
                if ((cb != null && !cb.shouldWrite(name)) || OAObjectReflectDelegate.getSetMethod(obj.getClass(), name) == null) continue;
                Object v = obj.getProperty(name);
                if (v == null || v instanceof Serializable && !(v instanceof OAObject)) {
                    rec.add(name);
                    rec.add(v);
                }
            }
            for (OALinkInfo li : oi.getLinkInfos()) {
                String name = li.getName();
                if (li.isTransient() || li.isCalculated() || (cb != null && !cb.shouldWrite(name))) continue;
                if (li.getType() == OALinkInfo.ONE) {
                    Object v = obj.getProperty(name);
                    rec.add(name);
                    rec.add(v instanceof OAObject ? ref(v, ids, queue) : null);
                } else {
                    ArrayList<Ref> al = new ArrayList<>();
                    for (Object x : obj.getHub(name)) if (x instanceof OAObject) al.add(ref(x, ids, queue));
                    rec.add(name);
                    rec.add(al.toArray(new Ref[0]));
                }
            }
            records.add(rec.toArray());
        }
        out.writeObject(records);
    }
    private static Ref ref(Object obj, IdentityHashMap<Object, Integer> ids, ArrayList<OAObject> queue) {
        Integer id = ids.get(obj);
        if (id == null) {
            id = ids.size();
            ids.put(obj, id);
            queue.add((OAObject) obj);
        }
        return new Ref(id);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ArrayList<Object[]> records = (ArrayList<Object[]>) in.readObject();
        OAObject[] objs = new OAObject[records.size()];
        OAThreadLocalDelegate.setLoading(true);
        try {
            for (int i = 0; i < objs.length; i++) {
                try {
                    java.lang.reflect.Constructor c = Class.forName((String) records.get(i)[0]).getDeclaredConstructor();
                    c.setAccessible(true);
                    objs[i] = (OAObject) c.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new InvalidObjectException("can not create " + records.get(i)[0] + ": " + e);
                }
            }
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < objs.length; i++) {
                    Object[] rec = records.get(i);
                    for (int j = 1; j + 1 < rec.length; j += 2) {
                        String name = (String) rec[j];
                        Object v = rec[j + 1];
                        if (pass == 0 && !(v instanceof Ref[])) {
                            objs[i].setProperty(name, v instanceof Ref ? objs[((Ref) v).id] : v);
                        } else if (pass == 1 && v instanceof Ref[]) {
                            Hub h = objs[i].getHub(name);
                            for (Ref r : (Ref[]) v) if (!h.contains(objs[r.id])) h.add(objs[r.id]);
                        }
                    }
                }
            }
            for (OAObject obj : objs) {
                obj.setChanged(false);
                OAObjectDelegate.setNew(obj, false);
            }
        } finally {
            OAThreadLocalDelegate.setLoading(false);
        }
        root = objs.length > 0 ? objs[0] : null;
    }
}
