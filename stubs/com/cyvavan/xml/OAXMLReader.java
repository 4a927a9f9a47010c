/* Stand-in for the absent com.cyvavan framework: reads an .obx XML file written by OAXMLWriter back into OAObjects and Hubs, resolving ids and idrefs. Written from its callers in this project. */
package com.cyvavan.xml;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.*;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OADateTime;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Objects are created by class name (through resolveClassName) with the loading flag set, so no
 * change flags are set; then plain properties are set, then ONE links (the core keeps the MANY
 * side in step), then MANY lists are filled and put in file order. afterLoad is called on each
 * object, then endObject. Unknown classes are skipped with a warning.
 */
public class OAXMLReader {
    private static final Logger LOG = Logger.getLogger(OAXMLReader.class.getName());

    private HashMap<String, OAObject> hmId;
    private LinkedHashMap<Element, OAObject> hmObject;
    private HashMap<Element, Boolean> hmHasParent;

    /** Maps a class name found in the file to the class to create. */
    protected String resolveClassName(String className) {
        return className;
    }

    /** Called for each object read, after all objects are loaded and linked. */
    public void endObject(OAObject obj, boolean hasParent) {
    }

    public Object[] readFile(String fileName) throws Exception {
        return read(new File(fileName));
    }

    /** The top level objects and Hubs of the file, in file order. */
    public Object[] read(File file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setExpandEntityReferences(false);
        Document doc = f.newDocumentBuilder().parse(file);
        return load(doc);
    }

    private Object[] load(Document doc) {
        hmId = new HashMap<>();
        hmObject = new LinkedHashMap<>();
        hmHasParent = new HashMap<>();
        ArrayList<Object> results = new ArrayList<>();
        ArrayList<Object[]> topHubs = new ArrayList<>();
        OAThreadLocalDelegate.setLoading(true);
        try {
            for (Element e : children(doc.getDocumentElement())) {
                Class hc = findClass(e.hasAttribute("class") ? e.getAttribute("class") : e.getTagName());
                if (hc != null && Hub.class.isAssignableFrom(hc)) {
                    Class c = findClass(e.getAttribute("objectClass"));
                    Hub h = new Hub(c);
                    results.add(h);
                    topHubs.add(new Object[] {h, e});
                    for (Element x : children(e)) create(x, false);
                } else {
                    OAObject obj = create(e, false);
                    if (obj != null) results.add(obj);
                    else if (e.hasAttribute("idref")) results.add(hmId.get(e.getAttribute("idref")));
                }
            }
            for (Map.Entry<Element, OAObject> me : hmObject.entrySet()) setProperties(me.getKey(), me.getValue());
            for (Map.Entry<Element, OAObject> me : hmObject.entrySet()) setLinks(me.getKey(), me.getValue(), false);
            for (Map.Entry<Element, OAObject> me : hmObject.entrySet()) setLinks(me.getKey(), me.getValue(), true);
            for (Object[] hx : topHubs) fill((Hub) hx[0], (Element) hx[1]);
            for (OAObject obj : hmObject.values()) {
                try {
                    obj.afterLoad();
                } catch (Exception ex) {
                    LOG.warning("afterLoad failed for " + obj.getClass().getName() + ": " + ex);
                }
            }
        } finally {
            OAThreadLocalDelegate.setLoading(false);
        }
        for (Map.Entry<Element, OAObject> me : hmObject.entrySet()) endObject(me.getValue(), hmHasParent.get(me.getKey()));
        results.removeIf(Objects::isNull);
        return results.toArray();
    }

    // ---- pass 1: create every object element, register ids
    private OAObject create(Element e, boolean hasParent) {
        if (e.hasAttribute("idref")) return null;
        String cname = e.hasAttribute("class") ? e.getAttribute("class") : e.getTagName();
        Class c = findClass(cname);
        if (c == null || !OAObject.class.isAssignableFrom(c)) {
            LOG.warning("OAXMLReader: skipping object of unknown class " + cname);
            return null;
        }
        OAObject obj;
        try {
            Constructor con = c.getDeclaredConstructor();
            con.setAccessible(true);
            obj = (OAObject) con.newInstance();
        } catch (Exception ex) {
            LOG.warning("OAXMLReader: can not create " + c.getName() + ": " + ex);
            return null;
        }
        hmObject.put(e, obj);
        hmHasParent.put(e, hasParent);
        if (e.hasAttribute("id")) hmId.put(e.getAttribute("id"), obj);
        for (Element pe : children(e)) {
            for (Element x : children(pe)) create(x, true);
        }
        return obj;
    }

    private Class findClass(String name) {
        name = resolveClassName(name);
        if (name == null || name.length() == 0) return null;
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
            } catch (Exception e2) {
                return null;
            }
        }
    }

    // ---- pass 2: plain properties
    private void setProperties(Element e, OAObject obj) {
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(obj);
        for (Element pe : children(e)) {
            String name = pe.getTagName();
            if (oi.getLinkInfo(name) != null || pe.hasAttribute("idref") || children(pe).size() > 0) continue;
            String text = pe.getTextContent();
            if ("base64".equals(pe.getAttribute("encoding"))) text = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
            try {
                Method m = OAObjectReflectDelegate.getSetMethod(obj.getClass(), name);
                Class c = m == null ? String.class : m.getParameterTypes()[0];
                if (pe.hasAttribute("class") && (c == Object.class || m == null)) {
                    Class cx = findClass(pe.getAttribute("class"));
                    if (cx != null) c = cx;
                }
                obj.setProperty(name, convert(text, c));
            } catch (Exception ex) {
                LOG.warning("OAXMLReader: can not set " + obj.getClass().getSimpleName() + "." + name + "=" + text + ": " + ex);
            }
        }
    }

    static Object convert(String text, Class c) {
        if (c == String.class || c == Object.class) return text;
        String s = text.trim();
        if (c == byte[].class) return Base64.getDecoder().decode(s);
        if (s.length() == 0) return OAConv.convert(c, null);
        if (c == Rectangle.class || c == Point.class || c == Dimension.class) {
            String[] ss = s.split(",");
            int[] xs = new int[ss.length];
            for (int i = 0; i < ss.length; i++) xs[i] = OAConv.toInt(ss[i].trim());
            if (c == Rectangle.class) return xs.length < 4 ? null : new Rectangle(xs[0], xs[1], xs[2], xs[3]);
            if (xs.length < 2) return null;
            return c == Point.class ? new Point(xs[0], xs[1]) : new Dimension(xs[0], xs[1]);
        }
        if (OADateTime.class.isAssignableFrom(c) || c == Date.class) {
            OADateTime dt = null;
            for (String fmt : new String[] {OAXMLWriter.DATE_FORMAT, OAXMLWriter.DAY_FORMAT, OAXMLWriter.TIME_FORMAT}) {
                if ((dt = OADateTime.valueOf(s, fmt)) != null) break;
            }
            if (dt == null) dt = OADateTime.valueOf(s);
            if (dt == null) return null;
            return c == Date.class ? new Date(dt.getTime()) : OAConv.convert(c, dt);
        }
        return OAConv.convert(c, s);
    }

    // ---- pass 3 (ONE links) and pass 4 (MANY lists)
    private void setLinks(Element e, OAObject obj, boolean bMany) {
        OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(obj);
        for (Element pe : children(e)) {
            String name = pe.getTagName();
            OALinkInfo li = oi.getLinkInfo(name);
            List<Element> items = children(pe);
            if (li == null && !pe.hasAttribute("idref") && items.isEmpty()) continue;
            boolean many;
            if (li != null) many = li.isMany();
            else {
                Method m = OAObjectReflectDelegate.getGetMethod(obj.getClass(), name);
                many = m != null && Hub.class.isAssignableFrom(m.getReturnType());
            }
            if (many != bMany) continue;
            try {
                if (!many) {
                    Object value = pe.hasAttribute("idref") ? lookup(pe) : (items.isEmpty() ? null : lookup(items.get(0)));
                    if (value != null) obj.setProperty(name, value);
                } else {
                    Hub h = OAXMLWriter.getHub(obj, name);
                    if (h != null) fill(h, pe);
                }
            } catch (Exception ex) {
                LOG.warning("OAXMLReader: can not set " + obj.getClass().getSimpleName() + "." + name + ": " + ex);
            }
        }
    }

    /** Adds the objects listed in element e to the hub, then puts them in file order. */
    private void fill(Hub h, Element e) {
        ArrayList<Object> al = new ArrayList<>();
        for (Element x : children(e)) {
            Object obj = lookup(x);
            if (obj != null) al.add(obj);
        }
        for (Object obj : al) {
            if (!h.contains(obj)) h.add(obj);
        }
        int pos = 0;
        for (Object obj : al) {
            int i = h.indexOf(obj);
            if (i < 0) continue;
            if (i != pos) h.move(i, pos);
            pos++;
        }
    }

    private Object lookup(Element e) {
        if (e.hasAttribute("idref")) {
            Object obj = hmId.get(e.getAttribute("idref"));
            if (obj == null) LOG.warning("OAXMLReader: idref " + e.getAttribute("idref") + " not found");
            return obj;
        }
        return hmObject.get(e);
    }

    private static List<Element> children(Element e) {
        ArrayList<Element> al = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) al.add((Element) n);
        }
        return al;
    }
}
