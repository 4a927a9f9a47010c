/* Stand-in for the absent com.cyvavan framework: helpers that build new arrays. Written from its callers in this project. */
package com.cyvavan.util;

import java.lang.reflect.Array;

public class OAArray {

    /** A new array of the given component class: the old elements followed by the value, or by each element when the value is an array. */
    public static Object[] add(Class c, Object[] array, Object valueOrArray) {
        Object[] more = (valueOrArray instanceof Object[] a) ? a : new Object[] { valueOrArray };
        int len = array == null ? 0 : array.length;
        Object[] result = (Object[]) Array.newInstance(c == null ? Object.class : c, len + more.length);
        if (len > 0) System.arraycopy(array, 0, result, 0, len);
        System.arraycopy(more, 0, result, len, more.length);
        return result;
    }

    /** A new array without the elements equal to value. */
    public static Object[] removeValue(Class c, Object[] array, Object value) {
        if (array == null) return null;
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (Object obj : array) if (!(obj == value || (obj != null && obj.equals(value)))) list.add(obj);
        return list.toArray((Object[]) Array.newInstance(c == null ? array.getClass().getComponentType() : c, list.size()));
    }

    public static int indexOf(Object[] array, Object value) {
        if (array == null) return -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value || (array[i] != null && array[i].equals(value))) return i;
        }
        return -1;
    }

    public static boolean contains(Object[] array, Object value) {
        return indexOf(array, value) >= 0;
    }
}
