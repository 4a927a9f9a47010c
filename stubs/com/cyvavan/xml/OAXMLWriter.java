/* Stand-in for the absent com.cyvavan framework: writes object graphs of OAObjects and Hubs to an .obx XML file (full class names, ids and idrefs). Written from its callers in this project. */
package com.cyvavan.xml;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.*;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OADate;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OATime;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File format: root element OAXML (attributes version, datetime); each top level object is an
 * element named by its full class name (an id attribute when an idref points to it), each top
 * level Hub an element com.cyvavan.hub.Hub with attribute objectClass. Inside an object: one element per property
 * (text value, converted by OAConv), one per ONE link (idref attribute, or the object nested) and
 * one per MANY link (a list of object elements, or of elements with an idref). Each object is
 * written once in full: at its home, the first owned (owner or cascade-delete) MANY list that
 * reaches it from the root, otherwise where it is first met; elsewhere it is an idref. A ONE link
 * back to the object holding the list it is written in is left out (the list sets it on reading).
 */
public class OAXMLWriter {
    public static final String VERSION = "2.0";
    /** Values of shouldWriteProperty: skip, write, write only as idrefs to objects written elsewhere. */
    public static final int WRITE_NO = 0, WRITE_YES = 1, WRITE_REFERENCE = 2;
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ", DAY_FORMAT = "yyyy-MM-dd", TIME_FORMAT = "HH:mm:ss.SSS";

    private final String fileName;
    private final StringBuilder sb = new StringBuilder();
    private int indentAmount = 2;
    private final IdentityHashMap<Object, Integer> ids = new IdentityHashMap<>();
    private final Set<Object> written = Collections.newSetFromMap(new IdentityHashMap<>());
    private final HashSet<String> referenced = new HashSet<>();
    // object -> {holder (object or top level hub), link name}
    private final IdentityHashMap<Object, Object[]> homes = new IdentityHashMap<>();
    private boolean closed;

    public OAXMLWriter(String fileName) {
        this.fileName = fileName;
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<OAXML version=\"").append(VERSION).append("\" datetime=\"").append(escape(new OADateTime().toString(DATE_FORMAT), true)).append("\">\n");
    }

    public void setIndentAmount(int amt) { indentAmount = Math.max(0, amt); }

    /** The class name written for an object or a hub's object class. */
    public String getClassName(Class c) {
        return c.getName();
    }

    /**
     * WRITE_YES (1), WRITE_NO (0) or WRITE_REFERENCE (2) for a property or link. By default
     * calculated and transient links, calculated properties and properties without a setter are
     * not written.
     */
    public int shouldWriteProperty(Object obj, String propertyName, Object value) {
        if (!(obj instanceof OAObject) || propertyName == null) return WRITE_NO;
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(obj);
        OALinkInfo li = oi.getLinkInfo(propertyName);
        if (li != null) return (li.isCalculated() || li.isTransient()) ? WRITE_NO : WRITE_YES;
        if (oi.getCalcInfo(propertyName) != null) return WRITE_NO;
        return OAObjectReflectDelegate.getSetMethod(obj.getClass(), propertyName) == null ? WRITE_NO : WRITE_YES;
    }

    /** Writes an OAObject or a Hub (with its objects) as a top level element. */
    public void write(Object obj) throws IOException {
        if (closed) throw new IOException("OAXMLWriter is closed");
        if (obj instanceof Hub) {
            Hub h = (Hub) obj;
            findHomes(h);
            Class c = h.getObjectClass();
            if (c == null && h.getSize() > 0) c = h.getAt(0).getClass();
            indent(1).append("<").append(Hub.class.getName());
            if (c != null) sb.append(" objectClass=\"").append(escape(getClassName(c), true)).append("\"");
            sb.append(">\n");
            for (Object x : h) writeItem(x, h, null, 2);
            indent(1).append("</").append(Hub.class.getName()).append(">\n");
        } else if (obj instanceof OAObject) {
            findHomes(obj);
            if (written.contains(obj)) writeRef(obj, tag(obj.getClass()), 1);
            else writeObject((OAObject) obj, null, null, 1);
        }
    }

    /** Ends the document and writes the file (to a temporary file first, then moved in place). */
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        sb.append("</OAXML>\n");
        // only objects that an idref points to keep their id (text never holds a raw quote)
        Matcher m = Pattern.compile(" id=\"(\\d+)\"").matcher(sb);
        StringBuilder out = new StringBuilder(sb.length());
        while (m.find()) m.appendReplacement(out, referenced.contains(m.group(1)) ? "$0" : "");
        m.appendTail(out);
        Path p = Paths.get(fileName).toAbsolutePath();
        if (p.getParent() != null) Files.createDirectories(p.getParent());
        Path tmp = p.resolveSibling(p.getFileName() + ".tmp");
        try {
            Files.write(tmp, out.toString().getBytes(StandardCharsets.UTF_8));
            try {
                Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            Files.deleteIfExists(tmp);
        }
    }

    // ---- homes: breadth first through the owned MANY links that will be written in full
    private void findHomes(Object root) {
        ArrayDeque<Object> queue = new ArrayDeque<>();
        if (root instanceof Hub) {
            for (Object x : (Hub) root) {
                if (x instanceof OAObject && !written.contains(x) && !homes.containsKey(x)) {
                    homes.put(x, new Object[] {root, null});
                    queue.add(x);
                }
            }
        } else if (!written.contains(root) && !homes.containsKey(root)) {
            homes.put(root, new Object[] {null, null});
            queue.add(root);
        }
        while (!queue.isEmpty()) {
            OAObject obj = (OAObject) queue.poll();
            for (OALinkInfo li : OAObjectInfoDelegate.getOAObjectInfo(obj).getLinkInfos()) {
                if (!li.isMany() || !(li.isOwner() || li.getCascadeDelete())) continue;
                Hub h = getHub(obj, li.getName());
                if (h == null || h.getSize() == 0 || shouldWriteProperty(obj, li.getName(), h) != WRITE_YES) continue;
                for (Object x : h) {
                    if (x instanceof OAObject && !written.contains(x) && !homes.containsKey(x)) {
                        homes.put(x, new Object[] {obj, li.getName()});
                        queue.add(x);
                    }
                }
            }
        }
    }

    /** True when obj is to be written in full here (in holder's link). */
    private boolean isHome(Object obj, Object holder, String linkName) {
        if (written.contains(obj)) return false;
        Object[] home = homes.get(obj);
        if (home == null) return true;
        return home[0] == holder && (home[1] == null ? linkName == null : ((String) home[1]).equalsIgnoreCase(linkName));
    }

    private boolean willBeWritten(Object obj) {
        return written.contains(obj) || homes.containsKey(obj);
    }

    // ---- writing
    private void writeObject(OAObject obj, OAObject parent, String parentLink, int depth) {
        written.add(obj);
        Class c = obj.getClass();
        String tag = tag(c);
        indent(depth).append("<").append(tag);
        if (!tag.equals(getClassName(c))) sb.append(" class=\"").append(escape(getClassName(c), true)).append("\"");
        sb.append(" id=\"").append(id(obj)).append("\">\n");

        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(obj);
        ArrayList<OAPropertyInfo> props = new ArrayList<>(oi.getPropertyInfos());
        props.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (OAPropertyInfo pi : props) {
            String name = pi.getName();
            if (oi.getLinkInfo(name) != null || oi.getCalcInfo(name) != null || OAObjectReflectDelegate.getSetMethod(c, name) == null) continue;
            Object value;
            try {
                value = obj.getProperty(name);
            } catch (Exception e) {
                continue;
            }
            if (value == null || value instanceof OAObject || value instanceof Hub) continue;
            if (shouldWriteProperty(obj, name, value) == WRITE_NO) continue;
            Method m = OAObjectReflectDelegate.getGetMethod(c, name);
            boolean bDeclared = m == null || isSupported(m.getReturnType());
            if (!bDeclared && !isSupported(value.getClass())) continue;
            String s = toXmlValue(value);
            if (s == null) continue;
            indent(depth + 1).append("<").append(name);
            if (!bDeclared) sb.append(" class=\"").append(value.getClass().getName()).append("\"");
            if (needsBase64(s)) {
                sb.append(" encoding=\"base64\">").append(Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)));
            } else sb.append(">").append(escape(s, false));
            sb.append("</").append(name).append(">\n");
        }

        OALinkInfo parentLi = (parent == null || parentLink == null) ? null : OAObjectInfoDelegate.getOAObjectInfo(parent).getLinkInfo(parentLink);
        for (OALinkInfo li : oi.getLinkInfos()) {
            String name = li.getName();
            if (li.isOne()) {
                Object value;
                try {
                    value = obj.getProperty(name);
                } catch (Exception e) {
                    continue;
                }
                if (!(value instanceof OAObject)) continue;
                if (value == parent && parentLi != null && name.equalsIgnoreCase(parentLi.getReverseName())) continue;
                if (OAObjectInfoDelegate.isParentOwner(obj, name)) continue;
                int mode = shouldWriteProperty(obj, name, value);
                if (mode == WRITE_NO || (mode == WRITE_REFERENCE && !willBeWritten(value))) continue;
                if (mode == WRITE_YES && isHome(value, obj, name)) {
                    indent(depth + 1).append("<").append(name).append(">\n");
                    writeObject((OAObject) value, obj, name, depth + 2);
                    indent(depth + 1).append("</").append(name).append(">\n");
                } else {
                    indent(depth + 1).append("<").append(name).append(" idref=\"").append(ref(value)).append("\"/>\n");
                }
            } else {
                Hub h = getHub(obj, name);
                if (h == null || h.getSize() == 0) continue;
                int mode = shouldWriteProperty(obj, name, h);
                if (mode == WRITE_NO) continue;
                indent(depth + 1).append("<").append(name).append(">\n");
                for (Object x : h) {
                    if (mode == WRITE_REFERENCE) {
                        if (x instanceof OAObject && willBeWritten(x)) writeRef(x, tag(x.getClass()), depth + 2);
                    } else writeItem(x, obj, name, depth + 2);
                }
                indent(depth + 1).append("</").append(name).append(">\n");
            }
        }
        indent(depth).append("</").append(tag).append(">\n");
    }

    private void writeItem(Object x, Object holder, String linkName, int depth) {
        if (!(x instanceof OAObject)) return;
        if (isHome(x, holder, linkName)) writeObject((OAObject) x, holder instanceof OAObject ? (OAObject) holder : null, linkName, depth);
        else writeRef(x, tag(x.getClass()), depth);
    }

    private void writeRef(Object obj, String tag, int depth) {
        indent(depth).append("<").append(tag);
        if (!tag.equals(getClassName(obj.getClass()))) sb.append(" class=\"").append(escape(getClassName(obj.getClass()), true)).append("\"");
        sb.append(" idref=\"").append(ref(obj)).append("\"/>\n");
    }

    private int id(Object obj) {
        Integer id = ids.get(obj);
        if (id == null) {
            id = ids.size() + 1;
            ids.put(obj, id);
        }
        return id;
    }

    private String tag(Class c) {
        String s = getClassName(c);
        return isXmlName(s) ? s : "object";
    }

    private int ref(Object obj) {
        int id = id(obj);
        referenced.add(String.valueOf(id));
        return id;
    }

    private StringBuilder indent(int depth) {
        for (int i = depth * indentAmount; i > 0; i--) sb.append(' ');
        return sb;
    }

    static Hub getHub(OAObject obj, String name) {
        try {
            Object v = obj.getProperty(name);
            if (v instanceof Hub) return (Hub) v;
            return obj.getHub(name);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- values
    static boolean isSupported(Class c) {
        if (c == null) return false;
        if (c.isPrimitive()) return c != void.class;
        return c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class || c.isEnum()
            || OADateTime.class.isAssignableFrom(c) || c == Date.class || c == Color.class || c == Rectangle.class || c == Point.class
            || c == Dimension.class || c == byte[].class;
    }

    static String toXmlValue(Object v) {
        if (v instanceof Enum) return ((Enum) v).name();
        if (v instanceof OADate) return ((OADate) v).toString(DAY_FORMAT);
        if (v instanceof OATime) return ((OATime) v).toString(TIME_FORMAT);
        if (v instanceof OADateTime) return ((OADateTime) v).toString(DATE_FORMAT);
        if (v instanceof Date) return new OADateTime((Date) v).toString(DATE_FORMAT);
        if (v instanceof Rectangle) {
            Rectangle r = (Rectangle) v;
            return r.x + "," + r.y + "," + r.width + "," + r.height;
        }
        if (v instanceof Point) return ((Point) v).x + "," + ((Point) v).y;
        if (v instanceof Dimension) return ((Dimension) v).width + "," + ((Dimension) v).height;
        if (v instanceof byte[]) return Base64.getEncoder().encodeToString((byte[]) v);
        return OAConv.toString(v);
    }

    /** Characters XML 1.0 can not hold at all; such text is written base64 encoded. */
    static boolean needsBase64(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch < 0x20 && ch != '\t' && ch != '\n' && ch != '\r') return true;
            if (ch == 0xFFFE || ch == 0xFFFF) return true;
            if (Character.isHighSurrogate(ch)) {
                if (i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) i++;
                else return true;
            } else if (Character.isLowSurrogate(ch)) return true;
        }
        return false;
    }

    static String escape(String s, boolean attr) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                case '\n': b.append(attr ? "&#10;" : "\n"); break;
                case '\t': b.append(attr ? "&#9;" : "\t"); break;
                default: b.append(ch);
            }
        }
        return b.toString();
    }

    static boolean isXmlName(String s) {
        if (s == null || s.length() == 0 || s.regionMatches(true, 0, "xml", 0, 3)) return false;
        char c0 = s.charAt(0);
        if (!(Character.isLetter(c0) || c0 == '_')) return false;
        for (int i = 1; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!(Character.isLetterOrDigit(ch) || ch == '_' || ch == '.' || ch == '-')) return false;
        }
        return true;
    }
}
