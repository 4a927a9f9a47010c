/* Stand-in for the absent com.cyvavan framework: a short form of the OAString helpers. Written from its callers in this project. */
package com.cyvavan.util;

public class OAStr {
    public static boolean isEmpty(Object obj) {
        return OAString.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return OAString.isNotEmpty(obj);
    }

    public static String append(String s1, String s2, String sep) {
        return OAString.append(s1, s2, sep);
    }

    public static String convert(String text, String search, String replace) {
        return OAString.convert(text, search, replace);
    }

    public static String cpp(String... parts) {
        return OAString.cpp(parts);
    }

    /** Position of search in text, -1 when either is null or it is not found. */
    public static int indexOf(String text, String search) {
        return (text == null || search == null) ? -1 : text.indexOf(search);
    }
}
