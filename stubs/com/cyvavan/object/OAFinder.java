/* Stand-in for the absent com.cyvavan framework: finds the objects reached by a property path (through ONE links and MANY hubs) from a root object or hub, with filters and isUsed/onFound hooks. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;
import java.util.*;
import java.util.function.Predicate;

public class OAFinder<F, T> {
    private F root;
    private Hub<F> rootHub;
    private String propertyPath;
    private final ArrayList<Predicate<Object>> filters = new ArrayList<>();
    private boolean bStop, bStack;
    // names and objects walked to reach the object given to onFound (with setEnabledStack)
    private final ArrayList<String> stackNames = new ArrayList<>();
    private final ArrayList<Object> stackObjects = new ArrayList<>();

    public OAFinder() {
        this((String) null);
    }
    public OAFinder(String propertyPath) {
        this.propertyPath = propertyPath;
    }
    public OAFinder(F root, String propertyPath) {
        this.root = root;
        this.propertyPath = propertyPath;
    }
    /** bOnlyActiveObject: start from the hub's AO instead of all its objects. */
    public OAFinder(Hub<F> hub, String propertyPath, boolean bOnlyActiveObject) {
        this.propertyPath = propertyPath;
        if (bOnlyActiveObject) root = hub.getAO();
        else rootHub = hub;
    }

    public void addEqualFilter(String prop, Object value) {
        filters.add(obj -> {
            Object v = OAObjectReflectDelegate.getProperty(obj, prop);
            if (v == value || (v != null && v.equals(value))) return true;
            return v instanceof String && value instanceof String && ((String) v).equalsIgnoreCase((String) value);
        });
    }
    /** Case-insensitive match; '*' or '%' in value match any text. */
    public void addLikeFilter(String prop, Object value) {
        String s = value == null ? "" : value.toString().toLowerCase();
        String rx = java.util.regex.Pattern.quote(s).replace("*", "\\E.*\\Q").replace("%", "\\E.*\\Q");
        filters.add(obj -> {
            Object v = OAObjectReflectDelegate.getProperty(obj, prop);
            return v != null && v.toString().toLowerCase().matches(rx);
        });
    }

    public void setEnabledStack(boolean b) { bStack = b; }
    public String[] getStackPropertyNames() { return stackNames.toArray(new String[0]); }
    public Object[] getStackObjects() { return stackObjects.toArray(); }

    protected boolean isUsed(T obj) {
        return true;
    }
    protected void onFound(T obj) {
    }

    public ArrayList<T> find() {
        if (rootHub != null) return find(rootHub);
        return find(root);
    }
    public ArrayList<T> find(F root) {
        return search(Collections.singletonList(root), false);
    }
    public ArrayList<T> find(Hub<F> hub) {
        ArrayList<Object> al = new ArrayList<>();
        if (hub != null) for (F obj : hub) al.add(obj);
        return search(al, false);
    }
    public T findFirst() {
        ArrayList<T> al = rootHub != null ? find1(rootHub) : search(Collections.singletonList(root), true);
        return al.isEmpty() ? null : al.get(0);
    }
    public T findFirst(F root) {
        ArrayList<T> al = search(Collections.singletonList(root), true);
        return al.isEmpty() ? null : al.get(0);
    }
    private ArrayList<T> find1(Hub<F> hub) {
        ArrayList<Object> al = new ArrayList<>();
        for (F obj : hub) al.add(obj);
        return search(al, true);
    }

    private ArrayList<T> search(List<?> roots, boolean bFirst) {
        bStop = false;
        ArrayList<T> result = new ArrayList<>();
        String[] segs = (propertyPath == null || propertyPath.trim().length() == 0) ? new String[0] : propertyPath.split("\\.");
        for (Object r : roots) {
            if (r == null) continue;
            walk(r, segs, 0, result, bFirst, new HashSet<>());
            if (bStop || (bFirst && !result.isEmpty())) break;
        }
        return result;
    }

    private void walk(Object obj, String[] segs, int pos, ArrayList<T> result, boolean bFirst, HashSet<Object> seen) {
        if (obj == null || bStop || (bFirst && !result.isEmpty())) return;
        if (pos == segs.length) {
            if (!seen.add(obj)) return;
            for (Predicate<Object> p : filters) if (!p.test(obj)) return;
            T t = (T) obj;
            if (!isUsed(t)) return;
            result.add(t);
            onFound(t);
            return;
        }
        Object v = OAObjectReflectDelegate.getProperty(obj, segs[pos]);
        if (bStack) {
            stackNames.add(segs[pos]);
            stackObjects.add(obj);
        }
        if (v instanceof Hub) {
            for (Object x : (Hub) v) walk(x, segs, pos + 1, result, bFirst, seen);
        } else if (v instanceof Collection) {
            for (Object x : new ArrayList<>((Collection) v)) walk(x, segs, pos + 1, result, bFirst, seen);
        } else walk(v, segs, pos + 1, result, bFirst, seen);
        if (bStack) {
            stackNames.remove(stackNames.size() - 1);
            stackObjects.remove(stackObjects.size() - 1);
        }
    }
}
