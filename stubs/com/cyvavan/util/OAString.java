/* Stand-in for the absent com.cyvavan framework: static string helpers (names, paths, fields, plurals, formats). Written from its callers in this project. */
package com.cyvavan.util;

import java.io.File;
import javax.lang.model.SourceVersion;

public class OAString {
    public static final String NL = "\n";

    public static boolean isEmpty(Object obj) {
        return isEmpty(obj, false);
    }

    public static boolean isEmpty(Object obj, boolean bTrim) {
        if (obj == null) return true;
        String s = obj.toString();
        return (bTrim ? s.trim() : s).length() == 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /** value, or the default when the value is empty. */
    public static String notEmpty(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    public static String notNull(String s) {
        return s == null ? "" : s;
    }

    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static String toString(Object obj, String defaultValue) {
        return isEmpty(obj) ? defaultValue : obj.toString();
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean isEqual(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean equals(String s1, String s2) {
        return isEqual(s1, s2);
    }

    /** Replaces every occurrence of search in text; a null replacement removes it. */
    public static String convert(String text, String search, String replace) {
        if (text == null || search == null || search.length() == 0) return text;
        return text.replace(search, replace == null ? "" : replace);
    }

    /** Joins with sep, leaving out an empty side. */
    public static String concat(String s1, String s2, String sep) {
        if (isEmpty(s1)) return s2 == null ? s1 : s2;
        if (isEmpty(s2)) return s1;
        return s1 + (sep == null ? "" : sep) + s2;
    }

    public static String concat(String s1, String s2) {
        return concat(s1, s2, " ");
    }

    public static String append(String s1, String s2, String sep) {
        return concat(s1, s2, sep);
    }

    /** Concatenates property path parts with ".", skipping empty parts. */
    public static String cpp(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts == null) return "";
        for (String p : parts) {
            if (p == null) continue;
            p = p.trim();
            while (p.startsWith(".")) p = p.substring(1);
            while (p.endsWith(".")) p = p.substring(0, p.length() - 1);
            if (p.length() == 0) continue;
            if (sb.length() > 0) sb.append('.');
            sb.append(p);
        }
        return sb.toString();
    }

    public static String createPropertyPath(String... parts) {
        return cpp(parts);
    }

    /** Number of fields in s separated by sep (an empty string has none). */
    public static int dcount(String s, String sep) {
        if (s == null || s.length() == 0) return 0;
        if (sep == null || sep.length() == 0) return 1;
        int cnt = 1;
        for (int pos = 0; (pos = s.indexOf(sep, pos)) >= 0; pos += sep.length()) cnt++;
        return cnt;
    }

    public static int dcount(String s, char sep) {
        return dcount(s, String.valueOf(sep));
    }

    /** The field at 1-based pos, or null when there is none. */
    public static String field(String s, String sep, int pos) {
        return field(s, sep, pos, 1);
    }

    public static String field(String s, char sep, int pos) {
        return field(s, String.valueOf(sep), pos, 1);
    }

    /** cnt fields starting at the 1-based pos, joined by sep again. */
    public static String field(String s, String sep, int pos, int cnt) {
        if (s == null || sep == null || sep.length() == 0 || pos < 1 || cnt < 1) return null;
        int start = 0;
        for (int i = 1; i < pos; i++) {
            int x = s.indexOf(sep, start);
            if (x < 0) return null;
            start = x + sep.length();
        }
        int end = start;
        for (int i = 0; i < cnt; i++) {
            int x = s.indexOf(sep, end);
            if (x < 0) return s.substring(start);
            end = (i == cnt - 1) ? x : x + sep.length();
        }
        return s.substring(start, end);
    }

    public static String mfcu(String s) {
        if (s == null || s.length() == 0) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Upper name of a member of a class: first char upper; the class name is not needed for that. */
    public static String mfcu(String s, String className) {
        return mfcu(s);
    }

    public static String makeFirstCharUpper(String s) {
        return mfcu(s);
    }

    public static String mfcl(String s) {
        if (s == null || s.length() == 0) return s;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** Lower-cases the leading run of capitals, keeping the start of the next word: "URLType" gives "urlType". */
    public static String mfucl(String s) {
        if (s == null || s.length() == 0) return s;
        int x = 0;
        while (x < s.length() && Character.isUpperCase(s.charAt(x))) x++;
        if (x == 0) return s;
        if (x > 1 && x < s.length() && Character.isLowerCase(s.charAt(x))) x--;
        return s.substring(0, x).toLowerCase() + s.substring(x);
    }

    /** Upper-cases the first char of each space separated word, the rest is kept. */
    public static String getTitle(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        boolean bStart = true;
        for (char ch : s.toCharArray()) {
            sb.append(bStart ? Character.toUpperCase(ch) : ch);
            bStart = Character.isWhitespace(ch);
        }
        return sb.toString();
    }

    public static String getTitle(String s, String className) {
        return getTitle(s);
    }

    public static String getTitleCase(String s) {
        return getTitle(s);
    }

    public static String toTitleCase(String s) {
        return getTitle(s);
    }

    public static String titleCase(String s) {
        return getTitle(s);
    }

    /** Camel case to words: "orderNo" gives "Order No"; underscores become spaces. */
    public static String getDisplayName(String s) {
        if (s == null) return null;
        s = s.replace('_', ' ').trim();
        StringBuilder sb = new StringBuilder();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if (i > 0 && sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                char prev = s.charAt(i - 1);
                boolean bNextLower = i + 1 < len && Character.isLowerCase(s.charAt(i + 1));
                if (Character.isUpperCase(ch) && (Character.isLowerCase(prev) || Character.isDigit(prev) || (Character.isUpperCase(prev) && bNextLower))) sb.append(' ');
                else if (Character.isDigit(ch) && Character.isLetter(prev)) sb.append(' ');
            }
            if (ch == ' ' && sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') continue;
            sb.append(ch);
        }
        return mfcu(sb.toString());
    }

    /** Words joined in camel case: "order items" gives "orderItems". */
    public static String convertToHungarian(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        boolean bUpper = false;
        for (char ch : s.trim().toCharArray()) {
            if (Character.isWhitespace(ch) || ch == '_' || ch == '-') {
                bUpper = sb.length() > 0;
                continue;
            }
            sb.append(bUpper ? Character.toUpperCase(ch) : ch);
            bUpper = false;
        }
        return sb.toString();
    }

    /** Drops or replaces what cannot stand in a Java identifier. */
    public static String makeJavaIndentifier(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char ch : s.trim().toCharArray()) {
            if (Character.isWhitespace(ch)) continue;
            sb.append(Character.isJavaIdentifierPart(ch) ? ch : '_');
        }
        if (sb.length() > 0 && !Character.isJavaIdentifierStart(sb.charAt(0))) sb.insert(0, '_');
        String result = sb.toString();
        if (SourceVersion.isKeyword(result)) result += "_";
        return result;
    }

    public static String makePlural(String s) {
        if (isEmpty(s)) return s;
        String lc = s.toLowerCase();
        if (lc.endsWith("y") && s.length() > 1 && "aeiou".indexOf(lc.charAt(lc.length() - 2)) < 0) {
            return s.substring(0, s.length() - 1) + (Character.isUpperCase(s.charAt(s.length() - 1)) ? "IES" : "ies");
        }
        boolean bUpper = s.length() > 1 && s.equals(s.toUpperCase()) && !s.equals(lc);
        if (lc.endsWith("s") || lc.endsWith("x") || lc.endsWith("z") || lc.endsWith("ch") || lc.endsWith("sh")) {
            return s + (bUpper ? "ES" : "es");
        }
        return s + (bUpper ? "S" : "s");
    }

    public static String getPlural(String s) {
        return makePlural(s);
    }

    public static String makeSingular(String s) {
        if (isEmpty(s)) return s;
        String lc = s.toLowerCase();
        int len = s.length();
        if (lc.endsWith("ies") && len > 3) return s.substring(0, len - 3) + (Character.isUpperCase(s.charAt(len - 1)) ? "Y" : "y");
        if (lc.endsWith("sses") || lc.endsWith("xes") || lc.endsWith("zes") || lc.endsWith("ches") || lc.endsWith("shes")) return s.substring(0, len - 2);
        if (lc.endsWith("s") && !lc.endsWith("ss") && !lc.endsWith("us") && !lc.endsWith("is") && len > 1) return s.substring(0, len - 1);
        return s;
    }

    /** "an" before a vowel sound, else "a". */
    public static String getAorAn(String s) {
        if (isEmpty(s)) return "a";
        return "aeiou".indexOf(Character.toLowerCase(s.trim().charAt(0))) >= 0 ? "an" : "a";
    }

    /** Abbreviation: the lower-cased initials of a multi word name, else its first three letters. */
    public static String getShortName(String s) {
        if (isEmpty(s)) return s;
        String[] words = getDisplayName(s).split(" ");
        if (words.length > 1) {
            StringBuilder sb = new StringBuilder();
            for (String w : words) if (w.length() > 0) sb.append(Character.toLowerCase(w.charAt(0)));
            return sb.toString();
        }
        return s.substring(0, Math.min(3, s.length())).toLowerCase();
    }

    /** User text to a LIKE pattern: "*" becomes "%", and a pattern without a wildcard matches as a prefix. */
    public static String convertToLikeSearch(String s) {
        if (s == null) return null;
        s = s.trim().replace('*', '%');
        if (s.indexOf('%') < 0) s += "%";
        return s;
    }

    /** Prefixes every line with the given number of spaces. */
    public static String indent(String s, int amount) {
        if (s == null) return null;
        String pad = " ".repeat(Math.max(0, amount));
        StringBuilder sb = new StringBuilder();
        String[] lines = s.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) sb.append('\n');
            if (lines[i].length() > 0) sb.append(pad);
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    /** Removes trailing whitespace, including line breaks. */
    public static String trimEndingWhitespace(String s) {
        if (s == null) return null;
        int x = s.length();
        while (x > 0 && Character.isWhitespace(s.charAt(x - 1))) x--;
        return s.substring(0, x);
    }

    /** Adds amount copies of ch, after the text when bRight, else before. */
    public static String pad(String s, int amount, boolean bRight, char ch) {
        if (s == null) s = "";
        if (amount <= 0) return s;
        String p = String.valueOf(ch).repeat(amount);
        return bRight ? s + p : p + s;
    }

    public static String format(Object value, String fmt) {
        return OAConv.toString(value, fmt);
    }

    public static String fmt(Object value, String fmt) {
        return OAConv.toString(value, fmt);
    }

    public static String fmt(Object value) {
        return OAConv.toString(value);
    }

    /** Uses the platform separator and drops doubled separators. */
    public static String convertFileName(String fileName) {
        return convertFileName(fileName, false);
    }

    /** As convertFileName; with bAddEndSep the result ends with a separator (callers append file names to it). */
    public static String convertFileName(String fileName, boolean bAddEndSep) {
        if (fileName == null) return null;
        char sep = File.separatorChar;
        String s = fileName.replace('/', sep).replace('\\', sep);
        String dbl = "" + sep + sep;
        boolean bUnc = sep == '\\' && s.startsWith(dbl);
        while (s.indexOf(dbl) >= 0) s = s.replace(dbl, "" + sep);
        if (bUnc) s = sep + s;
        if (bAddEndSep && (s.length() == 0 || s.charAt(s.length() - 1) != sep)) s += sep;
        return s;
    }

    public static String getFileName(String path) {
        if (path == null) return null;
        int x = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(x + 1);
    }

    /** The directory part of a path, "." for a bare file name. */
    public static String getDirectoryName(String path) {
        if (path == null) return null;
        int x = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return x < 0 ? "." : (x == 0 ? path.substring(0, 1) : path.substring(0, x));
    }

    /** Class name without its package. */
    public static String getClassName(Class c) {
        if (c == null) return null;
        String s = c.getName();
        return s.substring(s.lastIndexOf('.') + 1).replace('$', '.');
    }
}
