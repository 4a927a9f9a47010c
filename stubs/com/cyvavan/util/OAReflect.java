/* Stand-in for the absent com.cyvavan framework: reflection helpers (primitive wrappers, property getters). Written from its callers in this project. */
package com.cyvavan.util;

import java.lang.reflect.Method;
import java.util.Map;

public class OAReflect {
    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
        double.class, Double.class, float.class, Float.class, short.class, Short.class, byte.class, Byte.class, char.class, Character.class,
        void.class, Void.class);

    /** The wrapper class of a primitive class; other classes are returned as they are. */
    public static Class getClassWrapper(Class c) {
        if (c == null || !c.isPrimitive()) return c;
        return WRAPPERS.get(c);
    }

    /** true for Integer, Boolean, Character and the other wrappers of primitives. */
    public static boolean isPrimitiveClassWrapper(Class c) {
        return c != null && WRAPPERS.containsValue(c) && c != Void.class;
    }

    /** The public getX()/isX() method for a property name (case-insensitive), or null. */
    public static Method getGetMethod(Class c, String propertyName) {
        if (c == null || propertyName == null) return null;
        for (Method m : c.getMethods()) {
            if (m.getParameterCount() != 0 || m.getReturnType() == void.class) continue;
            String n = m.getName();
            if ((n.startsWith("get") && n.length() > 3 && n.substring(3).equalsIgnoreCase(propertyName))
                || (n.startsWith("is") && n.length() > 2 && n.substring(2).equalsIgnoreCase(propertyName))) return m;
        }
        return null;
    }

    /** Value of a one-step property through its getter; null when there is no getter. */
    public static Object getPropertyValue(Object obj, String propertyName) {
        if (obj == null) return null;
        Method m = getGetMethod(obj.getClass(), propertyName);
        if (m == null) return null;
        try {
            m.setAccessible(true);
            return m.invoke(obj);
        }
        catch (Exception e) {
            throw new RuntimeException("Cannot read property " + propertyName + " of " + obj.getClass().getName(), e);
        }
    }
}
