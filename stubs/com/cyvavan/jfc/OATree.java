/* Stand-in for the absent com.cyvavan framework: a JTree whose rows are built from OATreeNodes over hubs; follows the hubs' changes, sets the hubs' active objects on selection, shows node popups, tooltips, drag and drop. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAODelegate;
import com.cyvavan.hub.HubDelegate;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.jfc.dnd.OATransferable;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.object.OAThreadLocalDelegate;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class OATree extends JTree {
    private final OATreeTitleNode rootNode = new OATreeTitleNode("");
    private final OATreeNodeData rootData = new OATreeNodeData(rootNode, null, null);
    private final Model model = new Model();
    private int columns;
    private boolean bAllowDnD, bConfirmMove = true;
    private boolean bMousePressed, bIgnoreSelection, bSettingAO, bFollowing, bPainting;
    private final IdentityHashMap<Hub, Boolean> hmSelectHubs = new IdentityHashMap<>();
    // a hub showing a nested list: the list it shares otherwise
    private final IdentityHashMap<Hub, Hub> hmHomeHubs = new IdentityHashMap<>();

    public OATree() {
        this(0, 0);
    }

    public OATree(int columns) {
        this(0, columns);
    }

    public OATree(int visibleRowCount, int columns) {
        super((TreeModel) null);
        rootNode.tree = this;
        setModel(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        setRowHeight(0);
        if (visibleRowCount > 0) setVisibleRowCount(visibleRowCount);
        this.columns = columns;
        setupRenderer();
        ToolTipManager.sharedInstance().registerComponent(this);
        addTreeSelectionListener(e -> onSelectionChanged(e));
        setTransferHandler(new DnDHandler());
        setDropMode(DropMode.ON);
    }

    /** Installs the cell renderer that builds each row from its OATreeNode. */
    protected void setupRenderer() {
        setCellRenderer(new Renderer());
    }

    /** Adds a top level row type. */
    public void add(OATreeNode node) {
        rootNode.add(node);
        node.setTree(this);
        reload(rootData);
        expandPath(new TreePath(rootData));
    }

    // ---- sizes
    public void setColumns(int x) {
        columns = x;
        revalidate();
    }

    public int getColumns() {
        return columns;
    }

    public void setPreferredSize(int rows, int cols) {
        setVisibleRowCount(rows);
        setColumns(cols);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        if (columns > 0) d.width = columns * getFontMetrics(getFont()).charWidth('m');
        int rows = getVisibleRowCount();
        if (rows > 0 && getRowHeight() <= 0) d.height = rows * Math.max(18, getFontMetrics(getFont()).getHeight() + 4);
        return d;
    }

    @Override
    protected void paintComponent(Graphics g) {
        bPainting = true;
        try {
            super.paintComponent(g);
        }
        finally {
            bPainting = false;
        }
    }

    /** A painted row whose width is not the one the tree measured (its text or font changed with no event for its object) is measured again. */
    private void checkRowWidth(OATreeNodeData tnd, Component comp, int row) {
        int w = comp.getPreferredSize().width;
        int last = tnd.paintedWidth;
        tnd.paintedWidth = w;
        if (w == last) return;
        Rectangle r = getRowBounds(row);
        if (r != null && r.width != w) SwingUtilities.invokeLater(() -> nodeChanged(tnd));
    }

    // ---- settings
    public void setAllowDnD(boolean b) {
        bAllowDnD = b;
        if (!java.awt.GraphicsEnvironment.isHeadless()) setDragEnabled(b);
    }

    /** Ask before an object is moved to another hub by drag and drop. */
    public void setConfirmMove(boolean b) {
        bConfirmMove = b;
    }

    /** True while a mouse press is being handled (a selection made with the mouse). */
    public boolean isProcessingMousePressed() {
        return bMousePressed;
    }

    // ---- hooks
    /** Called after a row is selected and its hubs' active objects are set. */
    public void nodeSelected(TreeSelectionEvent e) {
    }

    /** false refuses the new selection (the old one is kept). */
    protected boolean isValidSelection(TreeSelectionEvent e) {
        return true;
    }

    // ---- expanding and selecting
    public void expandAll() {
        for (int i = 0; i < getRowCount() && i < 20000; i++) expandRow(i);
    }

    public void collapseAll() {
        for (int i = getRowCount() - 1; i >= 0; i--) collapseRow(i);
    }

    /** Collapses every row that is not on the path of the selected row. */
    public void expandOnlySelectedTreeNode() {
        TreePath sel = getSelectionPath();
        for (int i = getRowCount() - 1; i >= 0; i--) {
            TreePath p = getPathForRow(i);
            if (p == null || (sel != null && p.isDescendant(sel))) continue;
            collapseRow(i);
        }
        if (sel != null) {
            expandPath(sel);
            scrollPathToVisible(sel);
        }
    }

    /** Selects the row for the objects (a path of objects from the top; title rows and, before the first, other rows may be skipped). */
    public void setSelectedNode(Object[] objs) {
        if (objs == null || objs.length == 0) {
            clearSelection();
            return;
        }
        ArrayList<OATreeNodeData> al = new ArrayList<>();
        al.add(rootData);
        if (!find(rootData, objs, 0, al, 0) && !find(rootData, objs, 0, al, 3)) return;
        TreePath tp = new TreePath(al.toArray());
        if (tp.getParentPath() != null) expandPath(tp.getParentPath());
        setSelectionPath(tp);
        scrollPathToVisible(tp);
    }

    private boolean find(OATreeNodeData d, Object[] objs, int i, ArrayList<OATreeNodeData> al, int skips) {
        if (d.node == null) return false;
        for (OATreeNodeData c : new ArrayList<>(d.node.getChildren(d))) {
            boolean b = false;
            al.add(c);
            if (c.object != null && c.object == objs[i]) b = i == objs.length - 1 || find(c, objs, i + 1, al, 0);
            else if (c.object == null) b = find(c, objs, i, al, skips);
            else if (i == 0 && skips > 0) b = find(c, objs, i, al, skips - 1);
            if (b) return true;
            al.remove(al.size() - 1);
        }
        return false;
    }

    // ---- selection
    private void onSelectionChanged(TreeSelectionEvent e) {
        if (bIgnoreSelection) return;
        TreePath tp = e.getNewLeadSelectionPath();
        if (tp != null && !isValidSelection(e)) {
            bIgnoreSelection = true;
            try {
                TreePath old = e.getOldLeadSelectionPath();
                if (old != null) setSelectionPath(old);
                else clearSelection();
            }
            finally {
                bIgnoreSelection = false;
            }
            return;
        }
        if (tp != null && e.isAddedPath(tp)) {
            OATreeNodeData tnd = (OATreeNodeData) tp.getLastPathComponent();
            if (tnd.node != null) tnd.node.beforeObjectSelected(tnd.object);
            Hub hubRow = tnd.node == null || tnd.object == null ? null : tnd.node.hubSelect;
            boolean bWasAO = hubRow != null && hubRow.getAO() == tnd.object;
            bSettingAO = true;
            try {
                Object[] path = tp.getPath();
                ArrayList<Hub> alHubs = new ArrayList<>();
                for (int i = 0; i < path.length; i++) {
                    OATreeNodeData d = (OATreeNodeData) path[i];
                    Hub h = d.node == null || d.object == null ? null : d.node.hubSelect;
                    if (h == null) continue;
                    alHubs.add(h);
                    // a hub takes the object of the deepest row on the path that sets it (rows of a recursive node)
                    if (!isSetBelow(path, i, h)) setAO(h, d.object, d.listHub);
                }
                if (hubRow != null && !bFollowing) {
                    // a chosen row: the deeper levels' objects are no longer active, and the row's object is sent again when it already was
                    forEachNode(tnd.node, n -> {
                        Hub h = n.hubSelect;
                        if (h != null && !alHubs.contains(h) && h.getAO() != null) h.setAO(null);
                    });
                    if (bWasAO) HubAODelegate.setActiveObjectForce(hubRow, tnd.object);
                }
            }
            finally {
                bSettingAO = false;
            }
            if (tnd.node != null) tnd.node.objectSelected(tnd.object);
        }
        updateSelectedHubs();
        nodeSelected(e);
    }

    private static boolean isSetBelow(Object[] path, int pos, Hub h) {
        for (int i = pos + 1; i < path.length; i++) {
            OATreeNodeData d = (OATreeNodeData) path[i];
            if (d.node != null && d.object != null && d.node.hubSelect == h) return true;
        }
        return false;
    }

    /**
     * Makes obj h's active object. A hub that does not hold obj (a row of a nested list of a recursive node) shows the list obj
     * lives in, and the list it shares again for that list's objects or when that list is switched.
     */
    private void setAO(Hub h, Object obj, Hub hubList) {
        if (!h.contains(obj)) {
            Hub home = hmHomeHubs.get(h);
            if (home == null && hubList != null && hubList.contains(obj)) {
                home = HubDelegate.getSharedHub(h);
                if (home != null) {
                    hmHomeHubs.put(h, home);
                    final Hub hx = home;
                    home.addHubListener(new HubListener() {
                        public void onNewList(HubEvent e) {
                            if (HubDelegate.getSharedHub(h) != hx) h.setSharedHub(hx);
                        }
                    });
                }
            }
            if (home != null && home.contains(obj)) h.setSharedHub(home);
            else if (home != null && hubList != null && hubList.contains(obj)) h.setSharedHub(hubList);
        }
        if (h.getAO() != obj) h.setAO(obj);
    }

    /** Fills the nodes' selected hubs (multi select) with the selected objects. */
    private void updateSelectedHubs() {
        IdentityHashMap<Hub, ArrayList<Object>> hm = new IdentityHashMap<>();
        forEachNode(rootNode, n -> {
            if (n.getSelectedHub() != null) hm.put(n.getSelectedHub(), new ArrayList<>());
        });
        if (hm.isEmpty()) return;
        TreePath[] tps = getSelectionPaths();
        if (tps != null) {
            for (TreePath tp : tps) {
                OATreeNodeData d = (OATreeNodeData) tp.getLastPathComponent();
                if (d.node != null && d.object != null && d.node.getSelectedHub() != null) hm.get(d.node.getSelectedHub()).add(d.object);
            }
        }
        for (Hub h : hm.keySet()) {
            ArrayList<Object> al = hm.get(h);
            for (Object obj : h.toArray()) {
                if (!al.contains(obj)) h.remove(obj);
            }
            for (Object obj : al) {
                if (!h.contains(obj)) h.add(obj);
            }
        }
    }

    private void forEachNode(OATreeNode n, java.util.function.Consumer<OATreeNode> c) {
        forEachNode(n, c, new IdentityHashMap<>());
    }

    private void forEachNode(OATreeNode n, java.util.function.Consumer<OATreeNode> c, IdentityHashMap<OATreeNode, Boolean> visited) {
        if (visited.put(n, Boolean.TRUE) != null) return;
        c.accept(n);
        for (OATreeNode.Child ch : n.children) forEachNode(ch.node, c, visited);
    }

    /** Selects the row of a node's hub when that hub's active object is changed elsewhere. */
    void listenToSelectHub(OATreeNode node) {
        Hub h = node.hubSelect;
        if (h == null || hmSelectHubs.put(h, Boolean.TRUE) != null) return;
        h.addHubListener(new HubListener() {
            public void afterChangeActiveObject(HubEvent e) {
                Object ao = h.getAO();
                if (bSettingAO) return;
                if (ao == null) SwingUtilities.invokeLater(() -> clearRow(h));
                else SwingUtilities.invokeLater(() -> followAO(h, ao));
            }
        });
    }

    /** Clears the selection when h no longer has an active object and a row of h is on the selected path. */
    private void clearRow(Hub h) {
        TreePath tp = getSelectionPath();
        if (h.getAO() != null || tp == null) return;
        for (Object o : tp.getPath()) {
            OATreeNodeData d = (OATreeNodeData) o;
            if (d.node == null || d.object == null || d.node.hubSelect != h) continue;
            bFollowing = true;
            try {
                clearSelection();
            }
            finally {
                bFollowing = false;
            }
            return;
        }
    }

    /** Selects the row of h's active object wherever it is (without changing other hubs' active objects). */
    private void followAO(Hub h, Object ao) {
        if (h.getAO() != ao) return;
        TreePath tp = getSelectionPath();
        if (tp != null && ((OATreeNodeData) tp.getLastPathComponent()).object == ao) return;
        ArrayList<OATreeNodeData> al = new ArrayList<>();
        al.add(rootData);
        if (!findRow(rootData, h, ao, al)) return;
        tp = new TreePath(al.toArray());
        bFollowing = true;
        try {
            setSelectionPath(tp);
        }
        finally {
            bFollowing = false;
        }
        scrollPathToVisible(tp);
    }

    /** Finds the row of h's ao below d, in the loaded rows and the rows of active objects. */
    private boolean findRow(OATreeNodeData d, Hub h, Object ao, ArrayList<OATreeNodeData> al) {
        if (d.node == null) return false;
        if (d.children == null && d.object != null && (d.node.hubSelect == null || d.node.hubSelect.getAO() != d.object)) return false;
        for (OATreeNodeData c : new ArrayList<>(d.node.getChildren(d))) {
            al.add(c);
            if ((c.object == ao && c.node.hubSelect == h) || findRow(c, h, ao, al)) return true;
            al.remove(al.size() - 1);
        }
        return false;
    }

    // ---- mouse, popup, tooltip
    @Override
    protected void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_PRESSED) {
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                int row = getClosestRowForLocation(e.getX(), e.getY());
                if (row >= 0 && !isRowSelected(row) && getRowBounds(row).contains(e.getPoint())) {
                    bMousePressed = true;
                    try {
                        setSelectionRow(row);
                    }
                    finally {
                        bMousePressed = false;
                    }
                }
            }
            bMousePressed = true;
            try {
                super.processMouseEvent(e);
            }
            finally {
                bMousePressed = false;
            }
            if (e.isPopupTrigger()) showPopup(e);
            return;
        }
        super.processMouseEvent(e);
        if (id == MouseEvent.MOUSE_RELEASED && e.isPopupTrigger()) showPopup(e);
        else if (id == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            OATreeNodeData d = getDataAt(e);
            if (d != null && d.node != null) d.node.onDoubleClick(d.object, e);
        }
    }

    private OATreeNodeData getDataAt(MouseEvent e) {
        TreePath tp = getPathForLocation(e.getX(), e.getY());
        return tp == null ? null : (OATreeNodeData) tp.getLastPathComponent();
    }

    private void showPopup(MouseEvent e) {
        OATreeNodeData d = getDataAt(e);
        if (d == null || d.node == null) return;
        JPopupMenu pm = d.node.getPopupMenu();
        if (pm != null) pm.show(this, e.getX(), e.getY());
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        OATreeNodeData d = getDataAt(e);
        if (d == null || d.node == null) return super.getToolTipText(e);
        String s = d.node.getToolTipText(d.object, d.node.getText(d));
        return s == null || s.length() == 0 ? null : s;
    }

    // ---- model changes (called by the nodes' hub listeners)
    /** Reloads tnd's rows now (on the Swing thread) or later (from another thread). */
    void queueReload(OATreeNodeData tnd) {
        if (SwingUtilities.isEventDispatchThread()) {
            reload(tnd);
            return;
        }
        reloadLater(tnd);
    }

    /** Reloads tnd's rows later on the Swing thread (once for many calls). */
    void reloadLater(OATreeNodeData tnd) {
        if (tnd.bReloadPending) return;
        tnd.bReloadPending = true;
        SwingUtilities.invokeLater(() -> reload(tnd));
    }

    /** Reloads the rows of every loaded row of node. */
    void reloadNode(OATreeNode node) {
        ArrayList<OATreeNodeData> al = new ArrayList<>();
        collect(rootData, node, al);
        for (OATreeNodeData d : al) queueReload(d);
    }

    private void collect(OATreeNodeData d, OATreeNode node, ArrayList<OATreeNodeData> al) {
        if (d.children == null) return;
        if (d.node == node) al.add(d);
        for (OATreeNodeData c : d.children) collect(c, node, al);
    }

    /** A property of obj (listed under tnd) changed: relabel its rows and refresh their children. */
    void objectChanged(OATreeNodeData tnd, Object obj) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> objectChanged(tnd, obj));
            return;
        }
        if (tnd.children == null || !isAttached(tnd)) return;
        for (OATreeNodeData c : new ArrayList<>(tnd.children)) {
            if (c.object != obj) continue;
            nodeChanged(c);
            if (c.children != null) reload(c);
        }
    }

    void nodeChanged(OATreeNodeData d) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> nodeChanged(d));
            return;
        }
        OATreeNodeData p = d.parent;
        if (p == null || p.children == null || !isAttached(d)) return;
        int pos = p.children.indexOf(d);
        if (pos < 0) return;
        model.fire(3, new TreeModelEvent(model, getPath(p), new int[] { pos }, new Object[] { d }));
    }

    private boolean isAttached(OATreeNodeData d) {
        for (; d.parent != null; d = d.parent) {
            if (d.parent.children == null || !d.parent.children.contains(d)) return false;
        }
        return d == rootData;
    }

    private TreePath getPath(OATreeNodeData d) {
        ArrayList<Object> al = new ArrayList<>();
        for (; d != null; d = d.parent) al.add(0, d);
        return new TreePath(al.toArray());
    }

    /** Rebuilds tnd's child rows from the hubs and tells the tree what changed, keeping expanded and selected rows. */
    void reload(OATreeNodeData tnd) {
        tnd.bReloadPending = false;
        if (tnd.children == null || tnd.node == null) return;
        ArrayList<OATreeNodeData> old = tnd.children;
        ArrayList<OATreeNodeData> neu = tnd.node.loadChildren(tnd);
        if (neu.equals(old)) return;
        ArrayList<OATreeNodeData> removed = new ArrayList<>();
        for (OATreeNodeData d : old) {
            if (!neu.contains(d)) removed.add(d);
        }
        if (!isAttached(tnd)) {
            tnd.children = neu;
            for (OATreeNodeData d : removed) d.node.close(d);
            return;
        }
        TreePath path = getPath(tnd);
        boolean b = bIgnoreSelection;
        bIgnoreSelection = true;
        try {
            if (removed.isEmpty() && isSubsequence(old, neu)) {
                tnd.children = neu;
                int[] pos = new int[neu.size() - old.size()];
                Object[] objs = new Object[pos.length];
                for (int i = 0, j = 0; i < neu.size(); i++) {
                    if (old.contains(neu.get(i))) continue;
                    pos[j] = i;
                    objs[j++] = neu.get(i);
                }
                model.fire(1, new TreeModelEvent(model, path, pos, objs));
            }
            else if (neu.size() + removed.size() == old.size() && isSubsequence(neu, old)) {
                int[] pos = new int[removed.size()];
                for (int i = 0; i < pos.length; i++) pos[i] = old.indexOf(removed.get(i));
                tnd.children = neu;
                model.fire(2, new TreeModelEvent(model, path, pos, removed.toArray()));
            }
            else {
                ArrayList<TreePath> alExpanded = new ArrayList<>();
                Enumeration<TreePath> en = getExpandedDescendants(path);
                if (en != null) while (en.hasMoreElements()) alExpanded.add(en.nextElement());
                TreePath[] sels = getSelectionPaths();
                tnd.children = neu;
                model.fire(4, new TreeModelEvent(model, path));
                for (TreePath tp : alExpanded) {
                    if (isAttached((OATreeNodeData) tp.getLastPathComponent())) expandPath(tp);
                }
                if (sels != null) {
                    ArrayList<TreePath> al = new ArrayList<>();
                    for (TreePath tp : sels) {
                        if (isAttached((OATreeNodeData) tp.getLastPathComponent())) al.add(tp);
                    }
                    setSelectionPaths(al.toArray(new TreePath[0]));
                }
            }
        }
        finally {
            bIgnoreSelection = b;
        }
        for (OATreeNodeData d : removed) d.node.close(d);
    }

    private static boolean isSubsequence(ArrayList<OATreeNodeData> small, ArrayList<OATreeNodeData> big) {
        int j = 0;
        for (OATreeNodeData d : big) {
            if (j < small.size() && small.get(j) == d) j++;
        }
        return j == small.size();
    }

    private class Model implements TreeModel {
        private final ArrayList<TreeModelListener> listeners = new ArrayList<>();

        public Object getRoot() {
            return rootData;
        }

        public Object getChild(Object parent, int index) {
            return ((OATreeNodeData) parent).getChild(index);
        }

        public int getChildCount(Object parent) {
            return ((OATreeNodeData) parent).getChildCount();
        }

        public boolean isLeaf(Object node) {
            OATreeNodeData d = (OATreeNodeData) node;
            // the hidden root is never a leaf, so it stays expanded while its hubs are empty and shows rows added later
            if (d == rootData) return false;
            return d.node == null || d.node.children.isEmpty() || d.getChildCount() == 0;
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public int getIndexOfChild(Object parent, Object child) {
            if (parent == null || child == null) return -1;
            return ((OATreeNodeData) parent).getIndex((OATreeNodeData) child);
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }

        void fire(int type, TreeModelEvent e) {
            for (TreeModelListener l : new ArrayList<>(listeners)) {
                if (type == 1) l.treeNodesInserted(e);
                else if (type == 2) l.treeNodesRemoved(e);
                else if (type == 3) l.treeNodesChanged(e);
                else l.treeStructureChanged(e);
            }
        }
    }

    /** The default row look: the node's text, icon, font and colors, then the node's own customizing. */
    private class Renderer extends DefaultTreeCellRenderer {
        private Font fontTree, fontPlain;
        private final java.awt.Color colorBack = getBackgroundNonSelectionColor();

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            setBackgroundNonSelectionColor(colorBack);
            Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (!(value instanceof OATreeNodeData)) return comp;
            OATreeNodeData tnd = (OATreeNodeData) value;
            if (tnd.node == null) return comp;
            Font f = tree.getFont();
            if (f != fontTree) {
                fontTree = f;
                fontPlain = f == null ? new JLabel().getFont() : f.deriveFont(f.getStyle());
            }
            tnd.node.updateRenderer(this, tnd, selected, fontPlain);
            Component c = tnd.node.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus, tnd);
            if (bPainting && row >= 0 && getRowHeight() <= 0) checkRowWidth(tnd, c, row);
            return c;
        }
    }

    /** Drags a row's object (with the list it lives in); a drop puts it into a child list of the row dropped on, else to that row's place in its list. */
    private class DnDHandler extends TransferHandler {
        /** The row being dragged, whose text names the object when a move is confirmed. */
        private OATreeNodeData dragData;

        @Override
        public int getSourceActions(JComponent c) {
            return bAllowDnD ? COPY_OR_MOVE : NONE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            TreePath tp = getSelectionPath();
            if (!bAllowDnD || tp == null) return null;
            OATreeNodeData d = (OATreeNodeData) tp.getLastPathComponent();
            if (d.object == null || d.node == null || !d.node.getAllowDrag()) return null;
            dragData = d;
            return new OATransferable(getHomeList(d), d.object);
        }

        private Object[] getDrop(TransferSupport support) {
            if (!bAllowDnD || !support.isDataFlavorSupported(OATransferable.OAOBJECT_FLAVOR)) return null;
            if (!(support.getDropLocation() instanceof JTree.DropLocation)) return null;
            TreePath tp = ((JTree.DropLocation) support.getDropLocation()).getPath();
            if (tp == null) return null;
            Object obj;
            try {
                obj = support.getTransferable().getTransferData(OATransferable.OAOBJECT_FLAVOR);
            }
            catch (Exception e) {
                return null;
            }
            if (obj == null) return null;
            OATreeNodeData d = (OATreeNodeData) tp.getLastPathComponent();
            if (d.node == null) return null;
            // not on itself or a row below it
            for (Object o : tp.getPath()) {
                if (((OATreeNodeData) o).object == obj) return null;
            }
            // into a child list of the row (a container dropped on a container of a recursive node nests), else to the row's place in its list
            d.node.getChildren(d);
            for (java.util.Map.Entry<Object, Object[]> me : d.listHubs.entrySet()) {
                Hub h = (Hub) me.getValue()[1];
                if (((OATreeNode.Child) me.getKey()).node.getAllowDrop() && isFor(h, obj)) return new Object[] { obj, h, -1 };
            }
            Hub h = d.object == null ? null : getHomeList(d);
            if (h != null && d.node.getAllowDrop() && isFor(h, obj)) return new Object[] { obj, h, h.indexOf(d.object) };
            return null;
        }

        /** The list d's object lives in: a row of its node's root hub (the roots filtered from a list) lives in the list the node's hub shares. */
        private Hub getHomeList(OATreeNodeData d) {
            Hub hs = d.node.hubSelect;
            if (d.listHub == null || d.listHub != d.node.hub || hs == null || hs == d.listHub) return d.listHub;
            Hub home = hmHomeHubs.getOrDefault(hs, hs);
            return home.contains(d.object) ? home : d.listHub;
        }

        private boolean isFor(Hub h, Object obj) {
            Class c = h.getObjectClass();
            if (c == null && h.getSize() > 0) c = h.getAt(0).getClass();
            return c != null && c.isInstance(obj);
        }

        @Override
        public boolean canImport(TransferSupport support) {
            return getDrop(support) != null;
        }

        @Override
        public boolean importData(TransferSupport support) {
            Object[] drop = getDrop(support);
            if (drop == null) return false;
            Object obj = drop[0];
            Hub h = (Hub) drop[1];
            int pos = (Integer) drop[2];
            try {
                if (h.contains(obj)) {
                    int from = h.indexOf(obj);
                    if (pos >= 0 && pos != from) h.move(from, pos);
                    return true;
                }
                Hub hubFrom = null;
                try {
                    hubFrom = (Hub) support.getTransferable().getTransferData(OATransferable.HUB_FLAVOR);
                }
                catch (Exception e) {
                }
                if (bConfirmMove && hubFrom != null) {
                    String name = (dragData != null && dragData.object == obj) ? dragData.node.getText(dragData) : String.valueOf(obj);
                    int x = JOptionPane.showConfirmDialog(OATree.this, "Move " + name + "?", "Move", JOptionPane.OK_CANCEL_OPTION);
                    if (x != JOptionPane.OK_OPTION) return false;
                }
                // the move into another list is one undo step
                OAThreadLocalDelegate.startUndoable("move");
                try {
                    // added first: a list that refuses it (a name it already holds) leaves it where it was
                    if (!(pos >= 0 ? h.insert(obj, pos) : h.add(obj))) return false;
                    if (hubFrom != null && hubFrom != h) hubFrom.remove(obj);
                }
                finally {
                    OAThreadLocalDelegate.endUndoable();
                }
                return true;
            }
            catch (RuntimeException e) {
                return false;
            }
        }
    }
}
