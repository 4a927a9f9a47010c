/* Stand-in for the absent com.cyvavan framework: a JTable showing a hub's objects one row each; the selected row is the hub's AO; columns are bound components. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.*;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.util.OAConv;
import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.*;

public class OATable extends JTable {
    protected Hub hub;
    protected final ArrayList<OATableColumn> oaColumns = new ArrayList<>();
    protected final Model model = new Model();
    protected Hub selectHub, filterMasterHub;
    protected boolean bAllowDnD, bAllowSorting, bMultiSelectControlKey, bRemoveDragObject, bShowChanges;
    private int ignoreSelection;
    private int prefRows = -1, prefCols;
    private boolean prefScrollBar;
    private int sortColumn = -1;
    private boolean sortAsc;
    private JPanel filterPanel;
    private boolean filterQueued, bUpdateQueued;
    private final Renderer renderer = new Renderer();

    public OATable(Hub hub) {
        this(hub, true);
    }
    public OATable(Hub hub, boolean bAddEnterKeyHack) {
        this.hub = hub;
        setAutoCreateColumnsFromModel(false);
        setModel(model);
        setRowHeight(Math.max(getRowHeight(), getFontMetrics(getFont()).getHeight() + 4));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().addListSelectionListener(e -> {
            if (ignoreSelection == 0 && !e.getValueIsAdjusting()) onSelectionChange();
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && rowAtPoint(e.getPoint()) >= 0) onDoubleClick();
            }
        });
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (bAllowSorting && SwingUtilities.isLeftMouseButton(e)) sortBy(columnAtPoint(e.getPoint()));
            }
        });
        if (hub != null) {
            hub.addHubListener(new HubListener() {
                public void afterAdd(HubEvent e) { onListChange(); }
                public void afterInsert(HubEvent e) { onListChange(); }
                public void afterRemove(HubEvent e) { onListChange(); }
                public void afterRemoveAll(HubEvent e) { onListChange(); }
                public void afterMove(HubEvent e) { onListChange(); }
                public void afterSort(HubEvent e) { onListChange(); }
                public void onNewList(HubEvent e) { onListChange(); }
                public void afterPropertyChange(HubEvent e) { onRowChange(e.getObject()); }
                public void afterChangeActiveObject(HubEvent e) { runOnEdt(() -> syncSelection()); }
            });
        }
        syncSelection();
    }

    public Hub getHub() { return hub; }

    // ---- columns
    public OATableColumn addColumn(String heading, int width, JComponent comp) {
        return addColumn(new OATableColumn(heading, width, comp));
    }
    public OATableColumn addColumn(String heading, JComponent comp) {
        return addColumn(heading, -1, comp);
    }
    public OATableColumn addColumn(JComponent comp) {
        return addColumn(null, -1, comp);
    }
    /** A column showing the row number. */
    public OATableColumn addCounterColumn() {
        return addCounterColumn("#", 3);
    }
    public OATableColumn addCounterColumn(String heading, int width) {
        return addColumn(new OATableColumn(OATableColumn.TYPE_COUNTER, heading, width, null, null));
    }
    /** A check box column: checked when the row is in selHub; checking adds it, unchecking removes it. */
    public OATableColumn addSelectionColumn(Hub selHub, String heading, int width) {
        OATableColumn oc = addColumn(new OATableColumn(OATableColumn.TYPE_SELECT, heading, width, null, selHub));
        selHub.addHubListener(new HubListener() {
            public void afterAdd(HubEvent e) { repaint(); }
            public void afterInsert(HubEvent e) { repaint(); }
            public void afterRemove(HubEvent e) { repaint(); }
            public void afterRemoveAll(HubEvent e) { repaint(); }
            public void onNewList(HubEvent e) { repaint(); }
        });
        return oc;
    }

    public OATableColumn addColumn(OATableColumn oc) {
        oaColumns.add(oc);
        TableColumn tc = new TableColumn(oaColumns.size() - 1, getCharWidth(oc.getWidth()));
        tc.setHeaderValue(oc.getHeading());
        tc.setCellRenderer(renderer);
        oc.setTableColumn(tc);
        oc.setFilterListener(() -> onFilterChange());
        super.addColumn(tc);
        return oc;
    }
    /** Takes the column out of this table (OATableScrollPane moves fixed columns with it). */
    public OATableColumn removeOAColumn(int pos) {
        OATableColumn oc = oaColumns.remove(pos);
        removeColumn(oc.getTableColumn());
        for (int i = 0; i < oaColumns.size(); i++) oaColumns.get(i).getTableColumn().setModelIndex(i);
        ignoreSelection++;
        try {
            model.fireTableStructureChanged();
        } finally {
            ignoreSelection--;
        }
        syncSelection();
        return oc;
    }
    public OATableColumn[] getAllTableColumns() { return oaColumns.toArray(new OATableColumn[0]); }
    public OATableColumn getOATableColumn(int viewColumn) {
        if (viewColumn < 0 || viewColumn >= getColumnCount()) return null;
        int i = convertColumnIndexToModel(viewColumn);
        return i < 0 || i >= oaColumns.size() ? null : oaColumns.get(i);
    }

    protected int getCharWidth(int chars) {
        FontMetrics fm = getFontMetrics(getFont());
        return Math.max(1, chars) * fm.charWidth('m') * 8 / 10 + 8;
    }

    /** Widens columns so their headings fit. */
    public void resizeColumnsToFitHeading() {
        FontMetrics fm = getTableHeader().getFontMetrics(getTableHeader().getFont());
        for (OATableColumn oc : oaColumns) {
            TableColumn tc = oc.getTableColumn();
            int w = fm.stringWidth(oc.getHeading() == null ? "" : oc.getHeading()) + 14;
            if (tc.getPreferredWidth() < w) tc.setPreferredWidth(w);
        }
    }

    /** Preferred viewport: rows high, the columns' width wide (at least cols characters), plus room for a scroll bar. */
    public void setPreferredSize(int rows, int cols, boolean bIncludeScrollBar) {
        prefRows = rows;
        prefCols = cols;
        prefScrollBar = bIncludeScrollBar;
        revalidate();
    }
    /** Columns fill a wider viewport; a narrower one scrolls. */
    public boolean getScrollableTracksViewportWidth() {
        return getParent() instanceof JViewport && getPreferredSize().width < getParent().getWidth();
    }
    public Dimension getPreferredScrollableViewportSize() {
        if (prefRows < 0) return super.getPreferredScrollableViewportSize();
        int w = 0;
        for (int i = 0; i < getColumnCount(); i++) w += getColumnModel().getColumn(i).getPreferredWidth();
        w = Math.max(w, getCharWidth(prefCols));
        if (prefScrollBar) w += UIManager.getInt("ScrollBar.width") > 0 ? UIManager.getInt("ScrollBar.width") : 16;
        return new Dimension(w, Math.max(1, prefRows) * getRowHeight());
    }

    // ---- options
    public void setAllowDnD(boolean b) {
        bAllowDnD = b;
        if (!GraphicsEnvironment.isHeadless()) setDragEnabled(b);
        if (b) {
            setDropMode(DropMode.INSERT_ROWS);
            setTransferHandler(new RowMover());
        }
        else setTransferHandler(null);
    }
    public void setAllowSorting(boolean b) { bAllowSorting = b; }
    public void setMultiSelectControlKey(boolean b) { bMultiSelectControlKey = b; }
    public void setRemoveDragObject(boolean b) { bRemoveDragObject = b; }
    public void setShowChanges(boolean b) { bShowChanges = b; }

    /** Selected rows are kept in h (multi select). */
    public void setSelectHub(Hub h) {
        selectHub = h;
        setSelectionMode(h == null ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /** This table's hub holds the objects of master that pass the columns' filters. */
    public void setFilterMasterHub(Hub master) {
        filterMasterHub = master;
        if (master != null) {
            master.addHubListener(new HubListener() {
                public void afterAdd(HubEvent e) { onFilterChange(); }
                public void afterInsert(HubEvent e) { onFilterChange(); }
                public void afterRemove(HubEvent e) { onFilterChange(); }
                public void afterRemoveAll(HubEvent e) { onFilterChange(); }
                public void afterMove(HubEvent e) { onFilterChange(); }
                public void afterSort(HubEvent e) { onFilterChange(); }
                public void onNewList(HubEvent e) { onFilterChange(); }
            });
        }
        refilter();
    }
    public void setMasterFilterHub(Hub master) { setFilterMasterHub(master); }

    private void onFilterChange() {
        if (filterQueued) return;
        filterQueued = true;
        SwingUtilities.invokeLater(() -> {
            filterQueued = false;
            refilter();
        });
    }
    /** Refills the hub from the filter master hub. */
    public void refilter() {
        if (filterMasterHub == null || hub == null) return;
        ArrayList keep = new ArrayList();
        for (Object obj : filterMasterHub) {
            boolean b = true;
            for (OATableColumn oc : oaColumns) if (!oc.isUsedByFilter(obj)) b = false;
            if (b) keep.add(obj);
        }
        if (keep.equals(hub.toList())) return;
        Object ao = hub.getAO();
        for (Object obj : hub.toArray()) if (!keep.contains(obj)) hub.remove(obj);
        boolean bOrder = true;
        for (int i = 0; i < hub.getSize(); i++) if (hub.getAt(i) != keep.get(keep.indexOf(hub.getAt(i)))) bOrder = false;
        List cur = hub.toList();
        if (!cur.equals(keep.subList(0, Math.min(keep.size(), cur.size()))) || !bOrder) {
            hub.clear();
            for (Object obj : keep) hub.add(obj);
        }
        else for (int i = cur.size(); i < keep.size(); i++) hub.add(keep.get(i));
        if (ao != null && hub.contains(ao)) hub.setAO(ao);
    }

    // ---- hooks for subclasses
    public void onDoubleClick() {
    }
    public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
    }
    public void customizeRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
    }
    /** The component that paints a cell (after the column and customize hooks). */
    public Component getRenderer(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
        return comp;
    }
    public String getToolTipText(int row, int column, String defaultValue) {
        return defaultValue;
    }

    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
        if (row < 0 || col < 0) return super.getToolTipText(e);
        OATableColumn oc = getOATableColumn(col);
        Object obj = hub.getAt(row);
        String s = oc == null ? null : oc.getText(obj, row);
        if (s != null && s.length() == 0) s = null;
        if (oc != null) s = oc.getToolTipText(this, obj, row, col, s);
        return getToolTipText(row, col, s);
    }

    // ---- editing
    public TableCellEditor getCellEditor(int row, int column) {
        OATableColumn oc = getOATableColumn(column);
        if (oc == null) return super.getCellEditor(row, column);
        return oc.getEditor(hub.getAt(row), row);
    }
    /** A mouse click edits a cell of the AO's row (a first click only selects, a double click is onDoubleClick); check boxes toggle at once. */
    public boolean editCellAt(int row, int column, EventObject e) {
        Object obj = hub == null ? null : hub.getAt(row);
        if (e instanceof MouseEvent) {
            OATableColumn oc = getOATableColumn(column);
            boolean chk = oc != null && oc.isCheckBox();
            if (!chk && (((MouseEvent) e).getClickCount() > 1 || obj != hub.getAO() || !isRowSelected(row))) return false;
        }
        if (obj != null && hub.getAO() != obj) hub.setAO(obj);
        return super.editCellAt(row, column, e);
    }

    // ---- hub to table
    private void runOnEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }
    private void onListChange() {
        if (!SwingUtilities.isEventDispatchThread()) {
            if (bUpdateQueued) return;
            bUpdateQueued = true;
            SwingUtilities.invokeLater(() -> {
                bUpdateQueued = false;
                onListChange();
            });
            return;
        }
        if (isEditing()) getCellEditor().cancelCellEditing();
        ignoreSelection++;
        try {
            model.fireTableDataChanged();
        } finally {
            ignoreSelection--;
        }
        syncSelection();
    }
    private void onRowChange(Object obj) {
        runOnEdt(() -> {
            int pos = hub.indexOf(obj);
            if (pos >= 0 && pos < getRowCount()) model.fireTableRowsUpdated(pos, pos);
            else repaint();
        });
    }
    /** Selects the AO's row. */
    protected void syncSelection() {
        if (hub == null) return;
        int pos = hub.getPos();
        ignoreSelection++;
        try {
            if (pos < 0 || pos >= getRowCount()) {
                if (selectHub == null || selectHub.getSize() == 0) clearSelection();
            }
            else if (!isRowSelected(pos) || getSelectedRowCount() > 1 && selectHub == null) {
                setRowSelectionInterval(pos, pos);
            }
            else getSelectionModel().setLeadSelectionIndex(pos);
            if (pos >= 0 && pos < getRowCount()) {
                Rectangle r = getCellRect(pos, 0, true);
                if (!getVisibleRect().contains(r.x, r.y + r.height / 2)) scrollRectToVisible(new Rectangle(getVisibleRect().x, r.y, 1, r.height));
            }
        } finally {
            ignoreSelection--;
        }
    }
    private void onSelectionChange() {
        int r = getSelectionModel().getLeadSelectionIndex();
        if (r < 0 || !isRowSelected(r)) r = getSelectedRow();
        Object obj = hub.getAt(r);
        if (selectHub != null) {
            ArrayList sel = new ArrayList();
            for (int i : getSelectedRows()) if (hub.getAt(i) != null) sel.add(hub.getAt(i));
            for (Object x : selectHub.toArray()) if (!sel.contains(x)) selectHub.remove(x);
            for (Object x : sel) if (!selectHub.contains(x)) selectHub.add(x);
        }
        if (hub.getAO() != obj) hub.setAO(obj);
    }

    private void sortBy(int viewColumn) {
        OATableColumn oc = getOATableColumn(viewColumn);
        if (oc == null || oc.getType() != OATableColumn.TYPE_COMPONENT || hub == null) return;
        sortAsc = viewColumn == sortColumn ? !sortAsc : true;
        sortColumn = viewColumn;
        final boolean asc = sortAsc;
        Object ao = hub.getAO();
        hub.sort((a, b) -> {
            Object va = oc.getValue(a, 0), vb = oc.getValue(b, 0);
            int x;
            if (va instanceof Comparable && vb != null && va.getClass() == vb.getClass() && !(va instanceof String)) x = ((Comparable) va).compareTo(vb);
            else x = oc.getText(a, 0).compareToIgnoreCase(oc.getText(b, 0));
            return asc ? x : -x;
        });
        hub.setAO(ao);
    }

    // ---- filter row under the heading
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        boolean b = false;
        for (OATableColumn oc : oaColumns) if (oc.getFilterComponent() != null) b = true;
        JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (!b || sp == null || sp.getViewport().getView() != this) return;
        if (filterPanel == null) {
            filterPanel = new JPanel(null) {
                public Dimension getPreferredSize() {
                    int h = 0;
                    for (Component c : getComponents()) h = Math.max(h, c.getPreferredSize().height);
                    return new Dimension(OATable.this.getColumnModel().getTotalColumnWidth(), h);
                }
                // a filter field already here stays (taking it out would take its focus away while typing)
                public void doLayout() {
                    ArrayList<Component> al = new ArrayList<Component>();
                    int x = 0;
                    for (int i = 0; i < getColumnCount(); i++) {
                        int w = getColumnModel().getColumn(i).getWidth();
                        OATableColumn oc = getOATableColumn(i);
                        if (oc != null && oc.getFilterComponent() != null) {
                            if (oc.getFilterComponent().getParent() != this) add(oc.getFilterComponent());
                            oc.getFilterComponent().setBounds(x, 0, w, getHeight());
                            al.add(oc.getFilterComponent());
                        }
                        x += w;
                    }
                    for (Component c : getComponents()) {
                        if (!al.contains(c)) remove(c);
                    }
                }
            };
            getColumnModel().addColumnModelListener(new javax.swing.event.TableColumnModelListener() {
                public void columnAdded(TableColumnModelEvent e) { filterPanel.revalidate(); }
                public void columnRemoved(TableColumnModelEvent e) { filterPanel.revalidate(); }
                public void columnMoved(TableColumnModelEvent e) { filterPanel.revalidate(); }
                public void columnMarginChanged(javax.swing.event.ChangeEvent e) { filterPanel.revalidate(); filterPanel.repaint(); }
                public void columnSelectionChanged(javax.swing.event.ListSelectionEvent e) {}
            });
        }
        JPanel p = new JPanel(new BorderLayout());
        p.add(getTableHeader(), BorderLayout.NORTH);
        p.add(filterPanel, BorderLayout.SOUTH);
        sp.setColumnHeaderView(p);
    }

    // ---- model
    protected class Model extends AbstractTableModel {
        public int getRowCount() { return hub == null ? 0 : hub.getSize(); }
        public int getColumnCount() { return oaColumns.size(); }
        public String getColumnName(int c) { return oaColumns.get(c).getHeading(); }
        public Object getValueAt(int r, int c) { return oaColumns.get(c).getValue(hub.getAt(r), r); }
        public boolean isCellEditable(int r, int c) { return oaColumns.get(c).isEditable(hub.getAt(r), r); }
        public void setValueAt(Object v, int r, int c) { oaColumns.get(c).setValue(hub.getAt(r), v); }
    }

    // ---- renderer
    protected class Renderer extends DefaultTableCellRenderer {
        private final JCheckBox chk = new JCheckBox();
        Renderer() {
            chk.setHorizontalAlignment(SwingConstants.CENTER);
            chk.setBorderPainted(true);
            chk.setOpaque(true);
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            lbl.setIcon(null);
            lbl.setFont(table.getFont());
            lbl.setHorizontalAlignment(SwingConstants.LEFT);
            lbl.setToolTipText(null);
            Component comp = lbl;
            OATableColumn oc = getOATableColumn(column);
            Object obj = hub == null ? null : hub.getAt(row);
            if (oc != null) {
                lbl.setText(oc.getText(obj, row));
                if (oc.getType() == OATableColumn.TYPE_COUNTER) {
                    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
                    if (!isSelected) lbl.setForeground(Color.gray);
                }
                else if (value instanceof Number && !(oc.getComponent() instanceof JComboBox)) lbl.setHorizontalAlignment(SwingConstants.RIGHT);
                comp = oc.customizeRenderer(lbl, table, value, isSelected, hasFocus, row, column, obj);
                if (oc.isCheckBox() && comp == lbl) {
                    chk.setSelected(OAConv.toBoolean(value));
                    chk.setBackground(lbl.getBackground());
                    chk.setForeground(lbl.getForeground());
                    chk.setBorder(lbl.getBorder());
                    chk.setEnabled(oc.isEditable(obj, row) || oc.getType() == OATableColumn.TYPE_SELECT);
                    comp = chk;
                }
            }
            customizeRenderer(lbl, value, isSelected, hasFocus, row, column, false, false);
            customizeRenderer(lbl, table, value, isSelected, hasFocus, row, column, false, false);
            return getRenderer(comp, table, value, isSelected, hasFocus, row, column, false, false);
        }
    }

    // ---- drag rows to move them
    private class RowMover extends TransferHandler {
        private int dragRow = -1;
        public int getSourceActions(JComponent c) { return MOVE; }
        protected Transferable createTransferable(JComponent c) {
            dragRow = getSelectedRow();
            return new StringSelection(String.valueOf(dragRow));
        }
        public boolean canImport(TransferSupport ts) {
            return ts.isDrop() && dragRow >= 0 && ts.isDataFlavorSupported(DataFlavor.stringFlavor);
        }
        public boolean importData(TransferSupport ts) {
            if (!canImport(ts)) return false;
            int to = ((JTable.DropLocation) ts.getDropLocation()).getRow();
            int from = dragRow;
            if (to > from) to--;
            if (to < 0 || to == from || from >= hub.getSize()) return false;
            Object obj = hub.getAt(from);
            hub.move(from, Math.min(to, hub.getSize() - 1));
            hub.setAO(obj);
            return true;
        }
        protected void exportDone(JComponent c, Transferable t, int action) { dragRow = -1; }
    }
}
