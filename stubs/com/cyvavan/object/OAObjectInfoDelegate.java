/* Stand-in for the absent com.cyvavan framework: builds and caches each class's OAObjectInfo from its static oaObjectInfo blocks, its @OA annotations and its public getters, up the class chain. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.annotation.*;
import com.cyvavan.hub.Hub;
import java.lang.reflect.*;
import java.util.*;

public class OAObjectInfoDelegate {
    private static final Map<Class, OAObjectInfo> cache = new HashMap<>();
    private static final OAObjectInfo EMPTY = new OAObjectInfo();

    public static OAObjectInfo getOAObjectInfo(Object obj) {
        return obj == null ? EMPTY : getOAObjectInfo(obj.getClass());
    }

    public static OAObjectInfo getOAObjectInfo(Class c) {
        if (c == null || !OAObject.class.isAssignableFrom(c)) return EMPTY;
        synchronized (cache) {
            OAObjectInfo oi = cache.get(c);
            if (oi != null) return oi;
        }
        OAObjectInfo oi = build(c);
        if (oi == null) return buildAnyway(c); // a class still in its static init: not cached
        synchronized (cache) {
            OAObjectInfo oix = cache.putIfAbsent(c, oi);
            if (oix != null) return oix;
        }
        OAObjectDelegate.registerCalcs(c, oi);
        return oi;
    }

    /**
     * The owner an object below the root of a recursive list shares with its parent: for a ONE link
     * whose reverse owns the root list (AppContainer.Model, reverse Model.AppContainers), an object
     * of the recursive list (AppContainer.AppContainers) without a value of its own takes its
     * parent's. Null for any other link, or an object without a parent.
     */
    public static Object getParentOwner(OAObject obj, String linkName) {
        OAObjectInfo oi = getOAObjectInfo(obj);
        OALinkInfo li = oi.getLinkInfo(linkName);
        if (li == null || !li.isOne()) return null;
        OALinkInfo rev = li.getReverseLinkInfo();
        if (rev == null || !rev.isOwner()) return null;
        for (OALinkInfo lx : oi.getLinkInfos()) {
            if (!lx.isRecursive() || lx.getReverseName() == null) continue;
            Object parent = obj.getObject(lx.getReverseName());
            if (parent instanceof OAObject) return ((OAObject) parent).getObject(linkName);
        }
        return null;
    }

    /** True when obj's value of the ONE link is only the one it shares with its parent (getParentOwner). */
    public static boolean isParentOwner(OAObject obj, String linkName) {
        return !obj.oaLinks.containsKey(linkName.toLowerCase()) && getParentOwner(obj, linkName) != null;
    }

    private static OAObjectInfo buildAnyway(Class c) {
        bAllowPartial.set(true);
        try {
            return build(c);
        } finally {
            bAllowPartial.set(false);
        }
    }
    private static final ThreadLocal<Boolean> bAllowPartial = ThreadLocal.withInitial(() -> false);

    private static OAObjectInfo build(Class c) {
        ArrayList<Class> chain = new ArrayList<>();
        for (Class x = c; x != null && x != OAObject.class; x = x.getSuperclass()) chain.add(0, x);
        OAObjectInfo oi = new OAObjectInfo();
        oi.forClass = c;
        for (Class x : chain) {
            OAObjectInfo own = null;
            try {
                Field f = x.getDeclaredField("oaObjectInfo");
                if (Modifier.isStatic(f.getModifiers()) && OAObjectInfo.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    own = (OAObjectInfo) f.get(null);
                    if (own == null && !bAllowPartial.get()) return null;
                }
            } catch (Exception e) {
            }
            if (own != null) {
                for (OALinkInfo li : own.getLinkInfos()) {
                    if (li.fromClass == null) li.fromClass = x;
                    oi.addLink(li);
                }
                for (OACalcInfo ci : own.getCalcInfos()) oi.addCalcInfo(ci);
                for (String s : own.getRequiredProperties()) oi.addRequired(s);
                if (own.getIdProperties().length > 0) oi.setIdProperties(own.getIdProperties());
                oi.setLocalOnly(own.getLocalOnly());
                oi.setUseDataSource(own.getUseDataSource());
            }
            OAClass ac = (OAClass) x.getAnnotation(OAClass.class);
            if (ac != null) {
                oi.setLocalOnly(ac.localOnly());
                oi.setUseDataSource(ac.useDataSource());
            }
            for (Method m : x.getDeclaredMethods()) addFromAnnotations(oi, x, m);
        }
        // plain properties: every public getter that is not a link; a getter/setter pair of an
        // OAObject type that is not declared is a ONE link without a reverse
        for (Method m : c.getMethods()) {
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
            String name = propertyName(m);
            if (name == null || oi.getLinkInfo(name) != null || oi.getPropertyInfo(name) != null) continue;
            Class rt = m.getReturnType();
            if (m.getDeclaringClass() == OAObject.class) continue;
            if (OAObject.class.isAssignableFrom(rt)) {
                Method set = OAObjectReflectDelegate.getSetMethod(c, name);
                if (set == null || !set.getParameterTypes()[0].isAssignableFrom(rt)) continue;
                OALinkInfo li = new OALinkInfo(name, rt, OALinkInfo.ONE);
                li.fromClass = m.getDeclaringClass();
                oi.addLink(li);
                continue;
            }
            if (rt == void.class || Hub.class.isAssignableFrom(rt)) continue;
            OAPropertyInfo pi = new OAPropertyInfo(name, rt);
            OAProperty ap = m.getAnnotation(OAProperty.class);
            if (ap != null) {
                pi.setDisplayName(ap.displayName());
                pi.setDisplayLength(ap.displayLength());
                pi.setMaxLength(ap.maxLength());
                pi.setUnique(ap.isUnique());
                pi.setProcessed(ap.isProcessed());
            }
            pi.setId(m.getAnnotation(OAId.class) != null);
            oi.addPropertyInfo(pi);
        }
        return oi;
    }

    static String propertyName(Method m) {
        String s = m.getName();
        if (s.startsWith("get") && s.length() > 3) s = s.substring(3);
        else if (s.startsWith("is") && s.length() > 2) s = s.substring(2);
        else return null;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static void addFromAnnotations(OAObjectInfo oi, Class x, Method m) {
        OAOne one = m.getAnnotation(OAOne.class);
        OAMany many = m.getAnnotation(OAMany.class);
        OACalculatedProperty calc = m.getAnnotation(OACalculatedProperty.class);
        String name = propertyName(m);
        if (name == null) name = m.getName();
        if (one != null && oi.getLinkInfo(name) == null) {
            OALinkInfo li = new OALinkInfo(name, m.getReturnType(), OALinkInfo.ONE, one.cascadeSave(), one.cascadeDelete(), one.reverseName(), one.owner());
            li.fromClass = x;
            oi.addLink(li);
        }
        if (many != null && oi.getLinkInfo(name) == null) {
            Class tc = many.toClass();
            if (tc == Object.class) {
                Type t = m.getGenericReturnType();
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class) {
                    tc = (Class) ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            OALinkInfo li = new OALinkInfo(name, tc, OALinkInfo.MANY, many.cascadeSave(), many.cascadeDelete(), many.reverseName(), many.owner());
            li.setRecursive(many.recursive());
            li.setCalculated(many.isCalculated());
            if (many.seqProperty().length() > 0) li.setSeqProperty(many.seqProperty());
            li.fromClass = x;
            oi.addLink(li);
        }
        if (calc != null && oi.getCalcInfo(name) == null) {
            oi.addCalcInfo(new OACalcInfo(name, calc.properties()));
        }
    }
}
