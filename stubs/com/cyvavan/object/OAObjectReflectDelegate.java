/* Stand-in for the absent com.cyvavan framework: reflection on OAObjects: reading and writing properties by name or path, and copying objects. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;
import java.lang.reflect.*;
import java.util.*;

public class OAObjectReflectDelegate {
    private static final Map<Class, Map<String, Method>> getters = new HashMap<>();
    private static final Map<Class, Map<String, Method>> setters = new HashMap<>();

    /** Getter by case-insensitive property name: getX() preferred, then isX(). */
    public static Method getGetMethod(Class c, String name) {
        return methods(c, true).get(name.toLowerCase());
    }
    public static Method getSetMethod(Class c, String name) {
        return methods(c, false).get(name.toLowerCase());
    }

    private static Map<String, Method> methods(Class c, boolean get) {
        Map<Class, Map<String, Method>> cache = get ? getters : setters;
        synchronized (cache) {
            Map<String, Method> m = cache.get(c);
            if (m != null) return m;
            m = new HashMap<>();
            for (Method x : c.getMethods()) {
                if (Modifier.isStatic(x.getModifiers())) continue;
                String n = x.getName();
                if (get && x.getParameterCount() == 0 && x.getReturnType() != void.class) {
                    if (n.startsWith("get") && n.length() > 3) m.put(n.substring(3).toLowerCase(), x);
                    else if (n.startsWith("is") && n.length() > 2) m.putIfAbsent(n.substring(2).toLowerCase(), x);
                } else if (!get && x.getParameterCount() == 1 && n.startsWith("set") && n.length() > 3) {
                    String k = n.substring(3).toLowerCase();
                    Method old = m.get(k);
                    // prefer the setter whose type matches the getter
                    Method g = getGetMethod(c, k);
                    if (old == null || (g != null && x.getParameterTypes()[0] == g.getReturnType())) m.put(k, x);
                }
            }
            cache.put(c, m);
            return m;
        }
    }

    /** A name or dotted path; a step through a hub uses the hub's active object. */
    public static Object getProperty(Object obj, String path) {
        if (obj == null || path == null) return null;
        Object cur = obj;
        for (String step : path.split("\\.")) {
            if (cur == null) return null;
            if (cur instanceof Hub) cur = ((Hub) cur).getAO();
            if (cur == null) return null;
            cur = getSingle(cur, step.trim());
        }
        return cur;
    }

    private static Object getSingle(Object obj, String name) {
        if (name.length() == 0) return obj;
        Method m = getGetMethod(obj.getClass(), name);
        if (m != null) {
            try {
                return m.invoke(obj);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                throw new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        if (obj instanceof OAObject) {
            OAObject oa = (OAObject) obj;
            OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(oa).getLinkInfo(name);
            if (li != null) return li.getType() == OALinkInfo.MANY ? oa.getHub(name) : oa.getObject(name);
            return oa.oaLinks.get(name.toLowerCase());
        }
        return null;
    }

    public static void setProperty(OAObject obj, String name, Object value) {
        if (obj == null || name == null) return;
        Method m = getSetMethod(obj.getClass(), name);
        if (m != null) {
            Class pt = m.getParameterTypes()[0];
            Object v = convert(value, pt);
            if (v == null && pt.isPrimitive()) {
                setPrimitiveDefault(obj, name);
                return;
            }
            try {
                m.invoke(obj, v);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                throw new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(obj).getLinkInfo(name);
        if (li != null && li.getType() == OALinkInfo.MANY) return;
        Object old = obj.oaLinks.get(name.toLowerCase());
        if (value == null) obj.oaLinks.remove(name.toLowerCase());
        else obj.oaLinks.put(name.toLowerCase(), value);
        obj.firePropertyChange(name, old, value);
    }

    static void setPrimitiveDefault(OAObject obj, String name) {
        Method m = getSetMethod(obj.getClass(), name);
        if (m == null) return;
        Class c = m.getParameterTypes()[0];
        Object v = null;
        if (c == boolean.class) v = false;
        else if (c == int.class) v = 0;
        else if (c == long.class) v = 0L;
        else if (c == double.class) v = 0d;
        else if (c == float.class) v = 0f;
        else if (c == short.class) v = (short) 0;
        else if (c == byte.class) v = (byte) 0;
        else if (c == char.class) v = (char) 0;
        try {
            m.invoke(obj, v);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Simple conversions for values set by name (strings from editors, boxed numbers). */
    static Object convert(Object v, Class c) {
        if (v == null) return null;
        if (c.isPrimitive()) c = wrapper(c);
        if (c.isInstance(v)) return v;
        String s = v.toString().trim();
        try {
            if (c == String.class) return v.toString();
            if (c == Boolean.class) return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
            if (v instanceof Number) {
                Number n = (Number) v;
                if (c == Integer.class) return n.intValue();
                if (c == Long.class) return n.longValue();
                if (c == Double.class) return n.doubleValue();
                if (c == Float.class) return n.floatValue();
                if (c == Short.class) return n.shortValue();
                if (c == Byte.class) return n.byteValue();
            }
            if (s.length() == 0 && Number.class.isAssignableFrom(c)) return null;
            if (c == Integer.class) return Integer.valueOf(s);
            if (c == Long.class) return Long.valueOf(s);
            if (c == Double.class) return Double.valueOf(s);
            if (c == Float.class) return Float.valueOf(s);
            if (c == Short.class) return Short.valueOf(s);
            if (c == Byte.class) return Byte.valueOf(s);
            if (c == Character.class) return s.length() == 0 ? null : s.charAt(0);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can not convert \"" + s + "\" to " + c.getSimpleName());
        }
        return v;
    }
    private static Class wrapper(Class c) {
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }

    // ---- copying
    public static OAObject createCopy(OAObject obj, String[] excludeProperties) {
        return _createCopy(obj, excludeProperties, null, new HashMap<>());
    }

    /** A new object of the same class, filled by copyInto; hmNew maps each source guid to its copy. */
    public static OAObject _createCopy(OAObject obj, String[] excludeProperties, OACopyCallback cb, HashMap<Integer, Object> hmNew) {
        if (obj == null) return null;
        Object x = hmNew.get(obj.guid);
        if (x instanceof OAObject) return (OAObject) x;
        OAObject objNew;
        try {
            Constructor con = obj.getClass().getDeclaredConstructor();
            con.setAccessible(true);
            objNew = (OAObject) con.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not create copy of " + obj.getClass().getName(), e);
        }
        _copyInto(obj, objNew, excludeProperties, cb, hmNew);
        if (cb != null) cb.afterCopy(obj, objNew);
        return objNew;
    }

    public static void copyInto(OAObject from, OAObject to, String[] excludeProperties, OACopyCallback cb, HashMap<Integer, Object> hmNew) {
        _copyInto(from, to, excludeProperties, cb, hmNew);
    }

    /**
     * Copies plain properties and ONE references (through cb.getPropertyValue, mapped to copies
     * already made), and copies the children of owned MANY links (cb.createCopy: null skips a
     * child, the child itself means "make a copy", another object is used as is).
     * The copy is made while loading: values are put as they are, without the setters' checks and
     * side effects, which would look at the copy's other ends before they exist. Owned children
     * are copied before the ONE references, so a reference to one of them (e.g. Link's From/To
     * end among its LinkProperties) is mapped to its copy.
     */
    public static void _copyInto(OAObject from, OAObject to, String[] excludeProperties, OACopyCallback cb, HashMap<Integer, Object> hmNew) {
        if (from == null || to == null) return;
        OAThreadLocalDelegate.setLoading(true);
        try {
            _copyIntoLoading(from, to, excludeProperties, cb, hmNew);
        } finally {
            OAThreadLocalDelegate.setLoading(false);
        }
    }
    private static void _copyIntoLoading(OAObject from, OAObject to, String[] excludeProperties, OACopyCallback cb, HashMap<Integer, Object> hmNew) {
        if (hmNew == null) hmNew = new HashMap<>();
        hmNew.putIfAbsent(from.guid, to);
        HashSet<String> excl = new HashSet<>();
        if (excludeProperties != null) for (String s : excludeProperties) if (s != null) excl.add(s.toLowerCase());
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(from);
        Map<String, Method> sets = methods(from.getClass(), false);
        for (Map.Entry<String, Method> e : new TreeMap<>(sets).entrySet()) {
            String name = e.getKey();
            if (excl.contains(name) || oi.getLinkInfo(name) != null) continue;
            Method g = getGetMethod(from.getClass(), name);
            if (g == null || g.getDeclaringClass() == OAObject.class) continue;
            Class pt = e.getValue().getParameterTypes()[0];
            if (Hub.class.isAssignableFrom(pt) || !pt.isAssignableFrom(wrapper(g.getReturnType())) && !wrapper(pt).isAssignableFrom(wrapper(g.getReturnType()))) continue;
            Object v = getProperty(from, name);
            if (cb != null) v = cb.getPropertyValue(from, name, v);
            if (v instanceof OAObject && hmNew.get(((OAObject) v).guid) != null) v = hmNew.get(((OAObject) v).guid);
            setProperty(to, name, v);
        }
        for (OALinkInfo li : oi.getLinkInfos()) {
            String name = li.getName();
            if (excl.contains(name.toLowerCase()) || li.isCalculated() || li.isTransient()) continue;
            if (li.getType() == OALinkInfo.ONE) continue; // after the children, below
            Hub hFrom = from.getHub(name);
            Hub hTo = to.getHub(name);
            OALinkInfo rev = li.getReverseLinkInfo();
            boolean owned = li.isDeletedWithMaster();
            if (!owned && rev != null && rev.getType() == OALinkInfo.ONE) continue; // would take them from their master
            for (Object child : hFrom.toArray()) {
                if (!(child instanceof OAObject)) continue;
                Object v = child;
                if (owned) {
                    if (cb != null) v = cb.createCopy(from, name, hFrom, (OAObject) child);
                    if (v == null) continue;
                    if (v == child) {
                        String[] ex = (li.getReverseName() == null) ? null : new String[] {li.getReverseName()};
                        v = _createCopy((OAObject) child, ex, cb, hmNew);
                    }
                } else {
                    if (cb != null) v = cb.getPropertyValue(from, name, v);
                    if (v instanceof OAObject && hmNew.get(((OAObject) v).guid) != null) v = hmNew.get(((OAObject) v).guid);
                }
                if (v != null && !hTo.contains(v)) hTo.add(v);
            }
        }
        for (OALinkInfo li : oi.getLinkInfos()) {
            String name = li.getName();
            if (li.getType() != OALinkInfo.ONE || excl.contains(name.toLowerCase()) || li.isCalculated() || li.isTransient()) continue;
            Object v = from.getObject(name);
            if (v == null && getGetMethod(from.getClass(), name) != null) v = getProperty(from, name);
            if (cb != null) v = cb.getPropertyValue(from, name, v);
            if (v instanceof OAObject && hmNew.get(((OAObject) v).guid) != null) v = hmNew.get(((OAObject) v).guid);
            setProperty(to, name, v);
        }
    }
}
