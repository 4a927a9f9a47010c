/* Stand-in for the absent com.cyvavan framework: one row type of an OATree: the objects of a hub (or of a property path of the parent row's object), with label, icon, colors, popup menu, child row types, and hooks subclasses override. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListener;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.util.OAConv;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class OATreeNode {
    protected String propertyPath;
    /** Root hub: the objects shown when there is no parent object to take them from. */
    protected Hub hub;
    /** Hub whose active object is set when one of this node's rows is selected. */
    protected Hub hubSelect;
    protected OATree tree;
    final ArrayList<Child> children = new ArrayList<>();

    private Icon icon;
    private JPopupMenu popupMenu;
    private boolean bAllowDnD = true, bAllowDrag = true, bAllowDrop = true, bShowAll = true;
    private String foregroundColorProperty, backgroundColorProperty, iconColorProperty, imageProperty, fontProperty, toolTipTextProperty, suffix;
    private int maxImageWidth, maxImageHeight;
    private Font font;
    private String[] dependentProperties;
    private Hub selectedHub;

    /** A child row type, with the property (path) of the parent's object that lists its objects (null: from the child's own path). */
    static class Child {
        final OATreeNode node;
        final String listPath;
        Child(OATreeNode node, String listPath) {
            this.node = node;
            this.listPath = listPath;
        }
    }

    public OATreeNode(String propertyPath) {
        this(propertyPath, null, null);
    }

    public OATreeNode(String propertyPath, Hub hub) {
        this(propertyPath, hub, hub);
    }

    /** hubRoot lists the objects at the top level; hubSelect gets the selected object as its active object. */
    public OATreeNode(String propertyPath, Hub hubRoot, Hub hubSelect) {
        this.propertyPath = propertyPath == null ? "" : propertyPath;
        this.hub = hubRoot;
        this.hubSelect = hubSelect;
    }

    public String getPropertyPath() { return propertyPath; }
    public Hub getHub() { return hub; }

    public void add(OATreeNode node) {
        add(node, null);
    }

    /** Adds a child row type whose objects are the parent object's listPath (a hub or one object). */
    public void add(OATreeNode node, String listPath) {
        if (node == null) return;
        children.add(new Child(node, listPath));
        if (tree != null) {
            node.setTree(tree);
            tree.reloadNode(this);
        }
    }

    public OATree getTree() { return tree; }

    void setTree(OATree t) {
        setTree(t, new IdentityHashMap<>());
    }

    private void setTree(OATree t, IdentityHashMap<OATreeNode, Boolean> visited) {
        if (visited.put(this, Boolean.TRUE) != null) return;
        tree = t;
        if (t != null) t.listenToSelectHub(this);
        for (Child ch : children) ch.node.setTree(t, visited);
    }

    // ---- settings
    public void setIcon(Icon icon) { this.icon = icon; repaint(); }
    public void setPopupMenu(JPopupMenu pm) { popupMenu = pm; }
    public JPopupMenu getPopupMenu() { return popupMenu; }
    public void setAllowDnD(boolean b) { bAllowDnD = b; }
    public void setAllowDnd(boolean b) { setAllowDnD(b); }
    public void setAllowDrag(boolean b) { bAllowDrag = b; }
    public boolean getAllowDrag() { return bAllowDnD && bAllowDrag; }
    public void setAllowDrop(boolean b) { bAllowDrop = b; }
    public boolean getAllowDrop() { return bAllowDnD && bAllowDrop; }
    /** false: only the root hub's active object is listed. */
    public void setShowAll(boolean b) { bShowAll = b; }
    public void setForegroundColorProperty(String pp) { foregroundColorProperty = pp; }
    public void setBackgroundColorProperty(String pp) { backgroundColorProperty = pp; }
    public void setIconColorProperty(String pp) { iconColorProperty = pp; }
    public void setImageProperty(String pp) { imageProperty = pp; }
    public void setFontProperty(String pp) { fontProperty = pp; }
    public void setToolTipTextProperty(String pp) { toolTipTextProperty = pp; }
    /** Text added after each row's label. */
    public void setSuffix(String s) { suffix = s; }
    public void setMaxImageWidth(int w) { maxImageWidth = w; }
    public void setMaxImageHeight(int h) { maxImageHeight = h; }
    /** Font of this node's rows (null: the tree's). */
    public void setFont(Font f) { font = f; }
    /** Properties the rows depend on; any property change of a row's object repaints it. */
    public void setDependentProperties(String[] props) { dependentProperties = props; }
    /** A hub kept filled with this node's selected objects (multi select). */
    public void setSelectedHub(Hub h) { selectedHub = h; }
    public Hub getSelectedHub() { return selectedHub; }

    protected void repaint() {
        if (tree != null) tree.repaint();
    }

    // ---- hooks
    /** Called before the hubs' active objects are set for a selected row. */
    public void beforeObjectSelected(Object obj) {
    }

    /** Called after a row of this node is selected (its hubs' active objects are set). */
    public void objectSelected(Object obj) {
    }

    public void onDoubleClick(Object obj, MouseEvent e) {
    }

    /** Filter for the objects listed under parentTnd; null: all of hub. */
    public HubFilter getHubFilter(OATreeNodeData parentTnd, Hub hub) {
        return getHubFilter(hub);
    }

    public HubFilter getHubFilter(Hub hub) {
        return null;
    }

    /** Final label of a row: text is the value of the display property. */
    public String getText(Object object, String text) {
        return text;
    }

    public String getToolTipText(Object object, String defaultValue) {
        if (object != null && toolTipTextProperty != null) {
            String s = OAConv.toString(getValue(object, toolTipTextProperty));
            if (s != null) return s;
        }
        return defaultValue;
    }

    /** Customizes the renderer component (already holding text, icon, font and colors) of a row; value is the OATreeNodeData. */
    public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        return comp;
    }

    public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus, OATreeNodeData treeNodeData) {
        return getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
    }

    protected Icon getIcon(Object obj) {
        Icon ic = null;
        if (obj != null && imageProperty != null) {
            Object v = getValue(obj, imageProperty);
            if (v instanceof Icon) ic = (Icon) v;
            else if (v instanceof Image) ic = new ImageIcon((Image) v);
            else if (v instanceof byte[]) ic = new ImageIcon((byte[]) v);
        }
        if (ic == null && obj != null && iconColorProperty != null) {
            Object v = getValue(obj, iconColorProperty);
            if (v instanceof Color) ic = new ColorIcon((Color) v);
        }
        if (ic == null) ic = icon;
        return scale(ic);
    }

    private Icon scale(Icon ic) {
        if (!(ic instanceof ImageIcon)) return ic;
        int w = ic.getIconWidth(), h = ic.getIconHeight();
        if (w <= 0 || h <= 0) return ic;
        double f = 1.0;
        if (maxImageWidth > 0 && w > maxImageWidth) f = Math.min(f, maxImageWidth / (double) w);
        if (maxImageHeight > 0 && h > maxImageHeight) f = Math.min(f, maxImageHeight / (double) h);
        if (f >= 1.0) return ic;
        return new ImageIcon(((ImageIcon) ic).getImage().getScaledInstance((int) (w * f), (int) (h * f), Image.SCALE_SMOOTH));
    }

    // ---- rendering (used by OATree)
    /** Default label text of a row (before getText). */
    protected String getDefaultText(OATreeNodeData tnd) {
        Object obj = tnd.object;
        if (obj == null) return "";
        String pp = tnd.displayPath;
        if (pp == null || pp.length() == 0) return getDisplayText(obj);
        String s = OAConv.toString(getValue(obj, pp));
        return s == null ? "" : s;
    }

    /** The text of obj's display property (its class's displayProperty, else name/displayName/title/id), as a row shows it. */
    public static String getDisplayText(Object obj) {
        if (obj == null) return "";
        String pp = getDisplayProperty(obj.getClass());
        String s = OAConv.toString(pp == null ? obj : getValue(obj, pp));
        return s == null ? "" : s;
    }

    public String getText(OATreeNodeData tnd) {
        String s = getDefaultText(tnd);
        if (suffix != null) s += suffix;
        return getText(tnd.object, s);
    }

    private static final HashMap<Class, String> hmDisplay = new HashMap<>();

    private static String getDisplayProperty(Class c) {
        synchronized (hmDisplay) {
            if (hmDisplay.containsKey(c)) return hmDisplay.get(c);
            String s = null;
            OAClass oc = (OAClass) c.getAnnotation(OAClass.class);
            if (oc != null && oc.displayProperty().length() > 0) s = oc.displayProperty();
            else if (OAObject.class.isAssignableFrom(c)) {
                for (String name : new String[] { "name", "displayName", "title", "id" }) {
                    if (OAObjectReflectDelegate.getGetMethod(c, name) != null) {
                        s = name;
                        break;
                    }
                }
            }
            hmDisplay.put(c, s);
            return s;
        }
    }

    /** Sets up the renderer label for a row: font, icon, colors. */
    void updateRenderer(JLabel lbl, OATreeNodeData tnd, boolean selected, Font fontTree) {
        Object obj = tnd.object;
        Font f = font;
        if (obj != null && fontProperty != null) {
            Object v = getValue(obj, fontProperty);
            if (v instanceof Font) f = (Font) v;
        }
        lbl.setFont(f != null ? f : fontTree);
        lbl.setIcon(getIcon(obj));
        if (obj != null && !selected && foregroundColorProperty != null) {
            Object v = getValue(obj, foregroundColorProperty);
            if (v instanceof Color) lbl.setForeground((Color) v);
        }
        if (obj != null && !selected && backgroundColorProperty != null) {
            Object v = getValue(obj, backgroundColorProperty);
            if (v instanceof Color && lbl instanceof javax.swing.tree.DefaultTreeCellRenderer) {
                ((javax.swing.tree.DefaultTreeCellRenderer) lbl).setBackgroundNonSelectionColor((Color) v);
            }
        }
    }

    protected static Object getValue(Object obj, String pp) {
        try {
            return OAObjectReflectDelegate.getProperty(obj, pp);
        }
        catch (Exception e) {
            return null;
        }
    }

    // ---- children (used by OATreeNodeData and OATree)
    /** The child rows of tnd (a row of this node), loaded on first use. */
    public ArrayList<OATreeNodeData> getChildren(OATreeNodeData tnd) {
        if (tnd.children == null) {
            tnd.children = new ArrayList<>();
            tnd.children = loadChildren(tnd);
        }
        return tnd.children;
    }

    /** Builds the child rows of tnd, reusing its current rows for the same node and object. */
    ArrayList<OATreeNodeData> loadChildren(OATreeNodeData tnd) {
        HashMap<Object, OATreeNodeData> hmOld = new HashMap<>();
        if (tnd.children != null) {
            for (OATreeNodeData d : tnd.children) hmOld.put(key(d.node, d.object), d);
        }
        ArrayList<OATreeNodeData> al = new ArrayList<>();
        Object parentObj = tnd.getNearestObject();
        for (Child ch : children) {
            OATreeNode node = ch.node;
            if (node instanceof OATreeTitleNode) {
                OATreeNodeData d = hmOld.get(key(node, null));
                if (d == null) {
                    d = new OATreeNodeData(node, null, tnd);
                    ((OATreeTitleNode) node).listen(d);
                }
                al.add(d);
                continue;
            }
            Object[] src = findList(parentObj, ch);  // {hub or object, displayPath, useRootHub}
            if (src == null) continue;
            String displayPath = (String) src[1];
            if (src[0] instanceof Hub) {
                Hub h = getListHub(tnd, ch, (Hub) src[0]);
                Object[] objs;
                try {
                    objs = h.toArray();
                }
                catch (RuntimeException e) {
                    if (tree != null) tree.reloadLater(tnd);
                    objs = new Object[0];
                }
                if (src[2] == Boolean.TRUE && !node.bShowAll) {
                    Object ao = h.getAO();
                    objs = ao == null ? new Object[0] : new Object[] { ao };
                }
                for (Object obj : objs) {
                    if (obj == null) continue;
                    al.add(getData(hmOld, node, obj, tnd, displayPath, h));
                }
            }
            else if (src[0] != null) al.add(getData(hmOld, node, src[0], tnd, displayPath, null));
        }
        return al;
    }

    private static Object key(OATreeNode node, Object obj) {
        return new java.util.AbstractMap.SimpleImmutableEntry<>(System.identityHashCode(node), obj == null ? null : new IdKey(obj));
    }

    private record IdKey(Object obj) {
        public boolean equals(Object o) { return o instanceof IdKey k && k.obj == obj; }
        public int hashCode() { return System.identityHashCode(obj); }
    }

    private OATreeNodeData getData(HashMap<Object, OATreeNodeData> hmOld, OATreeNode node, Object obj, OATreeNodeData parent, String displayPath, Hub h) {
        OATreeNodeData d = hmOld.remove(key(node, obj));
        if (d == null || d.node != node) d = new OATreeNodeData(node, obj, parent);
        d.displayPath = displayPath;
        d.listHub = h;
        return d;
    }

    /** {list (Hub) or single object, display path, TRUE when the node's root hub is used}; null: nothing to list. */
    private Object[] findList(Object parentObj, Child ch) {
        OATreeNode node = ch.node;
        if (parentObj != null) {
            if (ch.listPath != null) return new Object[] { getValue(parentObj, ch.listPath), node.propertyPath, Boolean.FALSE };
            String[] ss = node.propertyPath.length() == 0 ? new String[0] : node.propertyPath.split("\\.");
            Object cur = parentObj;
            int lastObj = -1;
            for (int i = 0; i < ss.length; i++) {
                Object v = getValue(cur, ss[i]);
                if (v instanceof Hub) return new Object[] { v, join(ss, i + 1), Boolean.FALSE };
                if (!(v instanceof OAObject)) break;
                cur = v;
                lastObj = i;
            }
            if (lastObj >= 0) return new Object[] { cur, join(ss, lastObj + 1), Boolean.FALSE };
        }
        if (node.hub == null) return null;
        return new Object[] { node.hub, node.propertyPath, Boolean.TRUE };
    }

    private static String join(String[] ss, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < ss.length; i++) {
            if (sb.length() > 0) sb.append('.');
            sb.append(ss[i]);
        }
        return sb.toString();
    }

    /** The hub listed for child ch under tnd (filtered when the child node gives a HubFilter), listened to by the tree. */
    private Hub getListHub(OATreeNodeData tnd, Child ch, Hub hubSource) {
        Object[] cached = tnd.listHubs.get(ch);
        if (cached != null && cached[0] == hubSource) return (Hub) cached[1];
        if (cached != null) ((Runnable) cached[2]).run();
        Hub h = hubSource;
        HubFilter hf = ch.node.getHubFilter(tnd, hubSource);
        if (hf != null && hf.getHub() != null) {
            hf.refresh();
            h = hf.getHub();
        }
        final Hub hubList = h;
        final boolean bRoot = hubSource == ch.node.hub;
        HubListener hl = new HubListener() {
            public void afterAdd(HubEvent e) { reload(); }
            public void afterInsert(HubEvent e) { reload(); }
            public void afterRemove(HubEvent e) { reload(); }
            public void afterRemoveAll(HubEvent e) { reload(); }
            public void afterMove(HubEvent e) { reload(); }
            public void afterSort(HubEvent e) { reload(); }
            public void onNewList(HubEvent e) { reload(); }
            public void afterChangeActiveObject(HubEvent e) {
                if (bRoot && !ch.node.bShowAll) reload();
            }
            public void afterPropertyChange(HubEvent e) {
                if (tree != null) tree.objectChanged(tnd, e.getObject());
            }
            void reload() {
                if (tree != null) tree.queueReload(tnd);
            }
        };
        hubList.addHubListener(hl);
        Runnable closer = () -> hubList.removeHubListener(hl);
        tnd.listHubs.put(ch, new Object[] { hubSource, hubList, closer });
        return hubList;
    }

    /** Stops listening for tnd and the rows loaded under it. */
    void close(OATreeNodeData tnd) {
        for (Object[] cached : tnd.listHubs.values()) ((Runnable) cached[2]).run();
        tnd.listHubs.clear();
        if (tnd.closer != null) {
            tnd.closer.run();
            tnd.closer = null;
        }
        if (tnd.children != null) {
            for (OATreeNodeData d : tnd.children) {
                if (d.node != null) d.node.close(d);
            }
        }
    }

    private static class ColorIcon implements Icon {
        final Color color;
        ColorIcon(Color c) { color = c; }
        public int getIconWidth() { return 12; }
        public int getIconHeight() { return 12; }
        public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, 11, 11);
            g.setColor(Color.GRAY);
            g.drawRect(x, y, 11, 11);
        }
    }
}
