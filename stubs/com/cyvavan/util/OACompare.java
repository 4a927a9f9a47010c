/* Stand-in for the absent com.cyvavan framework: null-safe comparisons of values of mixed types, with LIKE patterns. Written from its callers in this project. */
package com.cyvavan.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class OACompare {

    /** Empty: null, an empty or blank text, an empty array, collection or map, and OAEmptyObject. */
    public static boolean isEmpty(Object obj) {
        if (obj == null || obj instanceof OAEmptyObject) return true;
        if (obj instanceof OANotEmptyObject) return false;
        if (obj instanceof CharSequence cs) return cs.toString().trim().length() == 0;
        if (obj.getClass().isArray()) return Array.getLength(obj) == 0;
        if (obj instanceof Collection<?> c) return c.isEmpty();
        if (obj instanceof Map<?, ?> m) return m.isEmpty();
        if (obj instanceof Iterable<?> it) return !it.iterator().hasNext();
        return false;
    }

    /** Equal values; numbers compare by value, booleans and texts convert the other side, the empty markers test emptiness. */
    public static boolean isEqual(Object value1, Object value2) {
        return compare(value1, value2) == 0;
    }

    /** Orders two values of possibly different types; null sorts first. */
    public static int compare(Object value1, Object value2) {
        if (value1 == value2) return 0;
        if (value2 instanceof OAEmptyObject || value2 instanceof OANotEmptyObject) return isEmpty(value1) == (value2 instanceof OAEmptyObject) ? 0 : 1;
        if (value1 instanceof OAEmptyObject || value1 instanceof OANotEmptyObject) return -compare(value2, value1);
        if (value1 == null) return -1;
        if (value2 == null) return 1;
        if (value1 instanceof Number n1 && value2 instanceof Number n2) return Double.compare(n1.doubleValue(), n2.doubleValue());
        if (value1 instanceof Boolean || value2 instanceof Boolean) return Boolean.compare(OAConv.toBoolean(value1), OAConv.toBoolean(value2));
        if (value1 instanceof Enum<?> e && value2 instanceof Number n) return Integer.compare(e.ordinal(), n.intValue());
        if (value2 instanceof Enum<?> e && value1 instanceof Number n) return Integer.compare(n.intValue(), e.ordinal());
        if (value1 instanceof Enum<?> e && value2 instanceof String s) return e.name().compareToIgnoreCase(s);
        if (value2 instanceof Enum<?> e && value1 instanceof String s) return s.compareToIgnoreCase(e.name());
        if (value1 instanceof Number && value2 instanceof String || value1 instanceof String && value2 instanceof Number) {
            return Double.compare(OAConv.toDouble(value1), OAConv.toDouble(value2));
        }
        if (value1 instanceof Character c && value2 instanceof String s) return String.valueOf(c).compareTo(s);
        if (value1 instanceof String s && value2 instanceof Character c) return s.compareTo(String.valueOf(c));
        if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) return ((Comparable) value1).compareTo(value2);
        if (value2 instanceof Comparable && value2.getClass().isInstance(value1)) return -((Comparable) value2).compareTo(value1);
        if (value1.equals(value2)) return 0;
        return value1.toString().compareTo(value2.toString());
    }

    /** value between from and to, both included; an empty bound is open. */
    public static boolean isEqualOrBetween(Object value, Object from, Object to) {
        if (from != null && compare(value, from) < 0) return false;
        if (to != null && compare(value, to) > 0) return false;
        return true;
    }

    /** Case-insensitive match where "*" and "%" stand for any text and "_" (with "%" patterns) or "?" for one char; an empty pattern matches all. */
    public static boolean isLike(Object value, Object pattern) {
        if (pattern == null) return true;
        String p = pattern.toString();
        if (p.length() == 0) return true;
        String v = value == null ? "" : OAConv.toString(value);
        return like(v.toLowerCase(), 0, p.toLowerCase(), 0, p.indexOf('%') >= 0);
    }

    private static boolean like(String v, int vi, String p, int pi, boolean bSql) {
        while (pi < p.length()) {
            char ch = p.charAt(pi);
            if (ch == '*' || ch == '%') {
                while (pi < p.length() && (p.charAt(pi) == '*' || p.charAt(pi) == '%')) pi++;
                if (pi == p.length()) return true;
                for (int i = vi; i <= v.length(); i++) if (like(v, i, p, pi, bSql)) return true;
                return false;
            }
            if (vi >= v.length()) return false;
            if (ch != v.charAt(vi) && !(ch == '?' || (bSql && ch == '_'))) return false;
            vi++;
            pi++;
        }
        return vi == v.length();
    }
}
