/* Stand-in for the absent com.cyvavan framework: conversions between types (see OAConv). Written from its callers in this project. */
package com.cyvavan.util;

public class OAConverter {
    public static Object convert(Class clazz, Object value) {
        return OAConv.convert(clazz, value);
    }

    public static int toInt(Object value) {
        return OAConv.toInt(value);
    }

}
