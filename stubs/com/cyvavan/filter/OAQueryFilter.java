/* Stand-in for the absent com.cyvavan framework: a filter parsed from a query text ("Name LIKE ? AND (Type = ? OR Link.Type != ?)"), with "?" bound to args in order. Written from its callers in this project. */
package com.cyvavan.filter;

import java.util.ArrayList;
import java.util.List;

import com.cyvavan.object.OAObject;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAEmptyObject;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OANotEmptyObject;
import com.cyvavan.util.OAReflect;

public class OAQueryFilter<T> implements OAFilter<T> {
    private static final Object NULL = new Object();
    private final Class<T> clazz;
    private final String query;
    private final Node root;
    private final List<String> tokens = new ArrayList<>();
    private final Object[] args;
    private int pos, argPos;

    /** Operators: = == != <> < > <= >= LIKE, NOT LIKE, IS [NOT] NULL; AND, OR, NOT and parentheses; values: ?, 'text', numbers, true, false, null. */
    public OAQueryFilter(Class<T> clazz, String query, Object[] args) {
        this.clazz = clazz;
        this.query = query;
        this.args = args == null ? new Object[0] : args;
        tokenize(query == null ? "" : query);
        root = tokens.isEmpty() ? null : parseOr();
        if (pos < tokens.size()) throw error("unexpected \"" + tokens.get(pos) + "\"");
    }

    @Override
    public boolean isUsed(T obj) {
        if (obj == null) return false;
        if (clazz != null && !clazz.isInstance(obj)) return false;
        return root == null || root.test(obj);
    }

    /** The values reached from obj by a dotted property path; a step through a hub or list fans out to all of its objects. */
    public static List<Object> getValues(Object obj, String propertyPath) {
        List<Object> list = new ArrayList<>();
        list.add(obj);
        if (propertyPath == null || propertyPath.trim().length() == 0) return list;
        for (String step : propertyPath.trim().split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object cur : list) {
                if (cur == null) continue;
                Object v = (cur instanceof OAObject oa) ? oa.getProperty(step) : OAReflect.getPropertyValue(cur, step);
                if (v instanceof Iterable<?> it && !(v instanceof CharSequence)) {
                    for (Object x : it) next.add(x);
                }
                else if (v instanceof Object[] a) {
                    for (Object x : a) next.add(x);
                }
                else next.add(v);
            }
            list = next;
        }
        return list;
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException("OAQueryFilter: " + msg + " in query \"" + query + "\"");
    }

    private void tokenize(String s) {
        int i = 0, len = s.length();
        while (i < len) {
            char ch = s.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
            }
            else if (ch == '\'' || ch == '"') {
                StringBuilder sb = new StringBuilder().append(ch);
                i++;
                while (i < len) {
                    char c = s.charAt(i++);
                    if (c == ch) {
                        if (i < len && s.charAt(i) == ch) {
                            sb.append(c);
                            i++;
                            continue;
                        }
                        break;
                    }
                    sb.append(c);
                }
                tokens.add(sb.toString());
            }
            else if ("()?,".indexOf(ch) >= 0) {
                tokens.add(String.valueOf(ch));
                i++;
            }
            else if ("=!<>".indexOf(ch) >= 0) {
                int j = i + 1;
                if (j < len && "=>".indexOf(s.charAt(j)) >= 0) j++;
                tokens.add(s.substring(i, j));
                i = j;
            }
            else if (ch == '&' || ch == '|') {
                int j = i + 1;
                if (j < len && s.charAt(j) == ch) j++;
                tokens.add(ch == '&' ? "AND" : "OR");
                i = j;
            }
            else {
                int j = i;
                while (j < len && !Character.isWhitespace(s.charAt(j)) && "()?,=!<>'\"&|".indexOf(s.charAt(j)) < 0) j++;
                tokens.add(s.substring(i, j));
                i = j;
            }
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean accept(String word) {
        if (word.equalsIgnoreCase(peek())) {
            pos++;
            return true;
        }
        return false;
    }

    private String next() {
        if (pos >= tokens.size()) throw error("unexpected end");
        return tokens.get(pos++);
    }

    private Node parseOr() {
        Node left = parseAnd();
        while (accept("OR")) {
            Node a = left, b = parseAnd();
            left = obj -> a.test(obj) || b.test(obj);
        }
        return left;
    }

    private Node parseAnd() {
        Node left = parseNot();
        while (accept("AND")) {
            Node a = left, b = parseNot();
            left = obj -> a.test(obj) && b.test(obj);
        }
        return left;
    }

    private Node parseNot() {
        if (accept("NOT") || accept("!")) {
            Node n = parseNot();
            return obj -> !n.test(obj);
        }
        if (accept("(")) {
            Node n = parseOr();
            if (!accept(")")) throw error("missing \")\"");
            return n;
        }
        return parseCompare();
    }

    private Node parseCompare() {
        String path = next();
        String op;
        boolean bNot = false;
        if (accept("IS")) {
            bNot = accept("NOT");
            if (!accept("NULL")) throw error("expected NULL");
            return compareNode(path, bNot ? "!=" : "=", NULL);
        }
        if (accept("NOT")) {
            if (!accept("LIKE")) throw error("expected LIKE");
            op = "NOT LIKE";
        }
        else {
            op = next().toUpperCase();
            if (op.equals("==")) op = "=";
            if (op.equals("<>")) op = "!=";
            if (!List.of("=", "!=", "<", ">", "<=", ">=", "LIKE").contains(op)) throw error("unknown operator \"" + op + "\"");
        }
        return compareNode(path, op, parseValue());
    }

    private Object parseValue() {
        String t = next();
        if (t.equals("?")) {
            if (argPos >= args.length) throw error("more \"?\" than args");
            Object v = args[argPos++];
            return v == null ? NULL : v;
        }
        char c0 = t.charAt(0);
        if (c0 == '\'' || c0 == '"') return t.substring(1);
        if (t.equalsIgnoreCase("null")) return NULL;
        if (t.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (t.equalsIgnoreCase("false")) return Boolean.FALSE;
        try {
            return (t.indexOf('.') >= 0) ? (Object) Double.valueOf(t) : (Object) Long.valueOf(t);
        }
        catch (NumberFormatException e) {
            return t;
        }
    }

    private Node compareNode(String path, String op, Object arg) {
        return obj -> {
            List<Object> values = getValues(obj, path);
            if (values.isEmpty()) values.add(null);
            for (Object v : values) if (compare(v, op, arg)) return true;
            return false;
        };
    }

    private static boolean compare(Object value, String op, Object arg) {
        boolean bEmptyTest = arg == NULL || arg instanceof OAEmptyObject || (arg instanceof String s && s.length() == 0);
        if (bEmptyTest || arg instanceof OANotEmptyObject) {
            boolean b = OACompare.isEmpty(value) == bEmptyTest;
            if (op.equals("=")) return b;
            if (op.equals("!=")) return !b;
            return false;
        }
        switch (op) {
            case "LIKE": return OACompare.isLike(value, arg);
            case "NOT LIKE": return !OACompare.isLike(value, arg);
            case "=": return equal(value, arg);
            case "!=": return !equal(value, arg);
        }
        if (value == null) return false;
        int x = OACompare.compare(value, arg);
        switch (op) {
            case "<": return x < 0;
            case ">": return x > 0;
            case "<=": return x <= 0;
            default: return x >= 0;
        }
    }

    private static boolean equal(Object value, Object arg) {
        if (value instanceof String s1 && arg instanceof String s2) return s1.equalsIgnoreCase(s2);
        return OACompare.isEqual(value, arg);
    }

    private interface Node {
        boolean test(Object obj);
    }
}
