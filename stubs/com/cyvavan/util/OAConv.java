/* Stand-in for the absent com.cyvavan framework: conversions between strings, numbers, booleans, enums and dates, with formats. Written from its callers in this project. */
package com.cyvavan.util;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class OAConv {

    public static String toString(Object obj) {
        if (obj == null) return null;
        if (obj instanceof Color c) return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
        return obj.toString();
    }

    /**
     * Formats a value. Dates use date patterns, booleans "true;false;null" texts, numbers decimal
     * patterns, and strings (or numbers) the text format: [width][L|R|C][decimals][,][.][(mask)].
     */
    public static String toString(Object value, String fmt) {
        if (fmt == null || fmt.length() == 0) return toString(value);
        if (value instanceof OADateTime dt) return dt.toString(fmt);
        if (value instanceof java.util.Date d) return new OADateTime(d).toString(fmt);
        if (value instanceof Boolean || (value == null && fmt.indexOf(';') >= 0)) {
            String[] ss = fmt.split(";", -1);
            int i = value == null ? 2 : ((Boolean) value ? 0 : 1);
            if (i < ss.length) return ss[i];
            return value == null ? "" : value.toString();
        }
        char c0 = fmt.charAt(0);
        boolean bTextFormat = Character.isDigit(c0) || c0 == 'L' || c0 == 'R' || c0 == 'C' || c0 == '(';
        if (value instanceof Number n && !bTextFormat) {
            return new DecimalFormat(fmt.replace("\\u00A4", "\u00A4")).format(n);
        }
        return formatText(value, fmt);
    }

    private static String formatText(Object value, String fmt) {
        int pos = 0, len = fmt.length();
        int width = 0;
        while (pos < len && Character.isDigit(fmt.charAt(pos))) width = width * 10 + (fmt.charAt(pos++) - '0');
        while (pos < len && fmt.charAt(pos) == ' ') pos++;
        char just = 'L';
        if (pos < len && "LRClrc".indexOf(fmt.charAt(pos)) >= 0) just = Character.toUpperCase(fmt.charAt(pos++));
        char fill = ' ';
        if (pos < len && fmt.charAt(pos) == '0' && value instanceof Number) {
            fill = '0';
            pos++;
        }
        int decimals = -1;
        while (pos < len && Character.isDigit(fmt.charAt(pos))) decimals = Math.max(decimals, 0) * 10 + (fmt.charAt(pos++) - '0');
        boolean bGroup = false, bDots = false;
        String mask = null;
        for (; pos < len; pos++) {
            char ch = fmt.charAt(pos);
            if (ch == ',') bGroup = true;
            else if (ch == '.') bDots = true;
            else if (ch == '(') {
                int x = fmt.lastIndexOf(')');
                mask = fmt.substring(pos + 1, x > pos ? x : len);
                break;
            }
        }
        String s;
        if (value instanceof Number n && (decimals >= 0 || bGroup)) {
            String pattern = (bGroup ? "#,##0" : "0") + (decimals > 0 ? "." + "0".repeat(decimals) : "");
            s = new DecimalFormat(pattern).format(n);
        }
        else s = value == null ? "" : toString(value);
        if (mask != null) {
            StringBuilder sb = new StringBuilder();
            int x = 0;
            for (char ch : mask.toCharArray()) {
                if (ch == '#') {
                    if (x < s.length()) sb.append(s.charAt(x++));
                }
                else sb.append(ch);
            }
            if (x < s.length()) sb.append(s.substring(x));
            s = sb.toString();
        }
        if (width > 0) {
            if (s.length() > width) {
                if (bDots && width > 3) s = s.substring(0, width - 3) + "...";
                else s = just == 'R' ? s.substring(s.length() - width) : s.substring(0, width);
            }
            else if (s.length() < width && (just != 'L' || !bDots)) {
                int diff = width - s.length();
                String f = String.valueOf(fill);
                if (just == 'R') s = f.repeat(diff) + s;
                else if (just == 'C') s = " ".repeat(diff / 2) + s + " ".repeat(diff - diff / 2);
                else s = s + " ".repeat(diff);
            }
        }
        return s;
    }

    public static int toInt(Object obj) {
        if (obj == null) return 0;
        if (obj instanceof Number n) return n.intValue();
        if (obj instanceof Boolean b) return b ? 1 : 0;
        if (obj instanceof Enum<?> e) return e.ordinal();
        if (obj instanceof Character c) return Character.isDigit(c) ? c - '0' : c;
        return (int) toDouble(obj);
    }

    public static long toLong(Object obj) {
        if (obj instanceof Number n) return n.longValue();
        if (obj instanceof OADateTime dt) return dt.getTime();
        if (obj instanceof java.util.Date d) return d.getTime();
        if (obj == null || obj instanceof Boolean || obj instanceof Enum) return toInt(obj);
        return (long) toDouble(obj);
    }

    /** Parses the number in a text, ignoring grouping and currency signs; 0 when there is none. */
    public static double toDouble(Object obj) {
        if (obj == null) return 0;
        if (obj instanceof Number n) return n.doubleValue();
        if (obj instanceof Boolean || obj instanceof Enum || obj instanceof Character) return toInt(obj);
        String s = obj.toString().trim();
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '.' && sb.indexOf(".") >= 0) break;
            if (Character.isDigit(ch) || ch == '.' || (ch == '-' && sb.length() == 0)) sb.append(ch);
            else if (ch == ',' || ch == '$' || ch == ' ' || ch == '+' || ch == '\u00A4') continue;
            else break;
        }
        try {
            return sb.length() == 0 ? 0 : Double.parseDouble(sb.toString());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    /** true for Boolean.TRUE, non zero numbers and the texts true/yes/y/t/on/1. */
    public static boolean toBoolean(Object obj) {
        if (obj == null) return false;
        if (obj instanceof Boolean b) return b;
        if (obj instanceof Number n) return n.doubleValue() != 0;
        String s = obj.toString().trim().toLowerCase();
        return s.equals("true") || s.equals("yes") || s.equals("y") || s.equals("t") || s.equals("on") || s.equals("1");
    }

    /** Converts a value to the given class: primitives and wrappers, String, enums (by name or ordinal), dates, Color. */
    public static Object convert(Class clazz, Object value) {
        if (clazz == null) return value;
        Class c = OAReflect.getClassWrapper(clazz);
        if (value == null || (value instanceof String s && s.length() == 0 && c != String.class)) {
            if (!clazz.isPrimitive()) return null;
            value = (c == Boolean.class) ? Boolean.FALSE : 0;
        }
        if (c.isInstance(value)) return value;
        if (c == String.class) return toString(value);
        if (c == Integer.class) return toInt(value);
        if (c == Long.class) return toLong(value);
        if (c == Double.class) return toDouble(value);
        if (c == Float.class) return (float) toDouble(value);
        if (c == Short.class) return (short) toInt(value);
        if (c == Byte.class) return (byte) toInt(value);
        if (c == Boolean.class) return toBoolean(value);
        if (c == Character.class) {
            String s = value.toString();
            return s.length() == 0 ? (char) 0 : s.charAt(0);
        }
        if (c == BigDecimal.class) return new BigDecimal(value.toString().trim());
        if (c.isEnum()) {
            Object[] consts = c.getEnumConstants();
            if (value instanceof Number n) {
                int x = n.intValue();
                return x >= 0 && x < consts.length ? consts[x] : null;
            }
            String s = value.toString().trim();
            for (Object e : consts) if (((Enum) e).name().equalsIgnoreCase(s)) return e;
            return null;
        }
        if (OADateTime.class.isAssignableFrom(c)) {
            long ms;
            if (value instanceof OADateTime dt) ms = dt.getTime();
            else if (value instanceof java.util.Date d) ms = d.getTime();
            else if (value instanceof Number n) ms = n.longValue();
            else {
                OADateTime dt = OADateTime.valueOf(value.toString());
                if (dt == null) return null;
                ms = dt.getTime();
            }
            if (c == OADate.class) return new OADate(ms);
            if (c == OATime.class) return new OATime(ms);
            return new OADateTime(ms);
        }
        if (c == Color.class) {
            String[] ss = value.toString().replace("#", "").split(",");
            if (ss.length >= 3) return new Color(toInt(ss[0].trim()), toInt(ss[1].trim()), toInt(ss[2].trim()));
            if (ss[0].trim().length() > 0) return new Color(Integer.parseInt(ss[0].trim(), 16));
            return null;
        }
        return value;
    }
}
