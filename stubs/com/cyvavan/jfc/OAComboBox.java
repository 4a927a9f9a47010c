/* Stand-in for the absent com.cyvavan framework: a combo box listing a hub's objects; choosing one sets the hub's AO (and through the hub's link, a property of another hub's AO, recorded for undo). Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.*;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.object.OAThreadLocalDelegate;
import java.awt.*;
import javax.swing.*;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

public class OAComboBox extends JComboBox {
    protected OAJfcController control;
    protected Hub hub;
    protected String tableHeading, imageProperty, iconColorProperty, undoDescription;
    protected int columns, popupColumns, minColumns, maxColumns, maxImageWidth, maxImageHeight;
    protected boolean bEnableUndo = true, bVisibleChecks;
    private final HubModel model = new HubModel();
    private TableCellEditor tableEditor;

    public OAComboBox() {
        this(null, "", 0);
    }
    public OAComboBox(Hub hub, String propertyPath) {
        this(hub, propertyPath, 0);
    }
    public OAComboBox(Hub hub, String propertyPath, int columns) {
        this.columns = columns;
        setModel(model);
        setRenderer(new Renderer());
        setMaximumRowCount(12);
        setHub(hub, propertyPath);
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (popupColumns > 0) SwingUtilities.invokeLater(() -> widenPopup());
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
    }

    /** Binds the combo to hub (its objects are the choices, its AO the selection). */
    public void setHub(Hub h, String propertyPath) {
        if (control != null) control.close();
        hub = h;
        control = new Controller(h, propertyPath == null ? "" : propertyPath);
        if (h != null && h.getLinkHub() != null) control.addEnabledCheck(h.getLinkHub());
        model.listen();
        model.changed();
    }
    public Hub getHub() { return hub; }
    public OAJfcController getController() { return control; }

    protected class Controller extends OAJfcController {
        Controller(Hub h, String pp) {
            super(h, null, pp, OAComboBox.this, HubChangeListener.Type.AlwaysTrue, true, false);
        }
        public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
            super.update(comp, obj, bIncludeToolTip);
            if (model != null && control == this) model.changed();
        }
        protected boolean isEnabled(boolean b) { return OAComboBox.this.isEnabled(b); }
        protected void updateVisible() { if (bVisibleChecks) super.updateVisible(); }
        public HubChangeListener getVisibleChangeListener() {
            bVisibleChecks = true;
            return super.getVisibleChangeListener();
        }
    }

    /** Hook: adjust the computed enabled state. */
    protected boolean isEnabled(boolean bIsCurrentlyEnabled) { return bIsCurrentlyEnabled; }

    // ---- settings
    public void setFormat(String fmt) { control.setFormat(fmt); repaint(); }
    /** Text of the empty choice; null leaves the empty choice out of the list. */
    public void setNullDescription(String s) { control.setNullDescription(s); model.changed(); }
    public void setLabel(JLabel lbl) { control.setLabel(lbl); }
    public void setTableHeading(String s) { tableHeading = s; }
    public String getTableHeading() { return tableHeading; }
    public void setImageProperty(String pp) { imageProperty = pp; repaint(); }
    public void setIconColorProperty(String pp) { iconColorProperty = pp; repaint(); }
    public void setMaxImageWidth(int x) { maxImageWidth = x; }
    public void setMaxImageHeight(int x) { maxImageHeight = x; }
    public void setEnableUndo(boolean b) { bEnableUndo = b; }
    public void setUndoDescription(String s) { undoDescription = s; }

    public void addEnabledCheck(Hub h) { control.addEnabledCheck(h); }
    public void addEnabledCheck(Hub h, String pp) { control.addEnabledCheck(h, pp); }
    public void addEnabledCheck(Hub h, String pp, Object value) { control.addEnabledCheck(h, pp, value); }
    public void addVisibleCheck(Hub h, String pp) { bVisibleChecks = true; control.addVisibleCheck(h, pp); }
    public void addVisibleCheck(Hub h, String pp, Object value) { bVisibleChecks = true; control.addVisibleCheck(h, pp, value); }

    // ---- sizes, in characters
    public void setColumns(int x) { columns = x; invalidate(); }
    public void setPopupColumns(int x) { popupColumns = x; }
    public void setMaximumColumns(int x) { maxColumns = x; invalidate(); }
    public void setMaxColumns(int x) { setMaximumColumns(x); }
    public void setMinimumColumns(int x) { minColumns = x; invalidate(); }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (isPreferredSizeSet() || columns <= 0) return d;
        d.width = OAJfcUtil.getCharWidth(this, columns) + 24;
        return d;
    }
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        if (minColumns > 0) d.width = OAJfcUtil.getCharWidth(this, minColumns) + 24;
        else if (columns > 0) d.width = Math.min(d.width, getPreferredSize().width);
        return d;
    }
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        if (maxColumns > 0) d.width = Math.max(getPreferredSize().width, OAJfcUtil.getCharWidth(this, maxColumns) + 24);
        return d;
    }

    private void widenPopup() {
        Object child = getAccessibleContext().getAccessibleChild(0);
        if (!(child instanceof JPopupMenu) || !((JPopupMenu) child).isShowing()) return;
        JPopupMenu pop = (JPopupMenu) child;
        int w = OAJfcUtil.getCharWidth(this, popupColumns) + 24;
        if (pop.getWidth() >= w) return;
        for (Component c : pop.getComponents()) {
            if (c instanceof JScrollPane) c.setPreferredSize(new Dimension(w, c.getHeight()));
        }
        pop.setPopupSize(w, pop.getHeight());
        pop.pack();
    }

    /** Uses a text field (usually bound to the same property) as the editor, so values not in the list can be typed. */
    public void setEditor(JTextField txt) {
        setEditable(true);
        setEditor(new javax.swing.plaf.basic.BasicComboBoxEditor() {
            { editor = txt; }
            public Component getEditorComponent() { return txt; }
            // a bound text field shows its own property (a choice reaches it through the hub's link or listeners)
            public void setItem(Object obj) {
                if (obj != null && !(txt instanceof OATextField)) {
                    String s = control.getValueAsString(obj);
                    if (!s.equals(txt.getText())) txt.setText(s);
                }
            }
            public Object getItem() { return txt.getText(); }
        });
    }

    /** Editor used when the combo is a table column: the combo itself, following the row as its hub's (link) AO. */
    public TableCellEditor getTableCellEditor() {
        if (tableEditor == null) {
            tableEditor = new DefaultCellEditor(this) {
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                    model.changed();
                    return editorComponent;
                }
                public Object getCellEditorValue() { return hub == null ? null : hub.getAO(); }
            };
        }
        return tableEditor;
    }

    // ---- rendering hooks
    /** Text for a choice (the null choice shows the null description). */
    public String getDisplayText(Object value) {
        if (control == null) return "";
        if (value == null) return control.getNullDescription() == null ? "" : control.getNullDescription();
        return control.getValueAsString(value);
    }
    public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return renderer;
    }
    public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    }
    public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
    }
    public String getToolTipText(Object object, int row, String defaultValue) {
        return defaultValue;
    }
    // used when the combo is a table column
    public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
    }
    public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
        return defaultValue;
    }

    protected class Renderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel lbl = (JLabel) super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
            String s = getDisplayText(value);
            lbl.setText(s == null || s.length() == 0 ? " " : s);
            lbl.setIcon(OAComboBox.getIcon(value, imageProperty, iconColorProperty, maxImageWidth, maxImageHeight));
            customizeRenderer(lbl, list, value, index, isSelected, cellHasFocus);
            int row = index >= 0 ? index : (hub == null ? -1 : hub.getPos());
            customizeRenderer(lbl, value, value == null ? null : control.getValue(value), isSelected, cellHasFocus, row, false, false);
            if (index >= 0) lbl.setToolTipText(OAComboBox.this.getToolTipText(value, row, control.getToolTipText(value, null)));
            return getRenderer(lbl, list, value, index, isSelected, cellHasFocus);
        }
    }

    /** An icon from obj's image property (an Icon, image bytes or a file name) or a swatch of its color property. */
    static Icon getIcon(Object obj, String imageProp, String colorProp, int maxW, int maxH) {
        if (obj == null || (imageProp == null && colorProp == null)) return null;
        Object v = imageProp == null ? null : OAObjectReflectDelegate.getProperty(obj, imageProp);
        Icon icon = null;
        try {
            if (v instanceof Icon) icon = (Icon) v;
            else if (v instanceof byte[] && ((byte[]) v).length > 0) icon = new ImageIcon((byte[]) v);
            else if (v instanceof String && new java.io.File((String) v).exists()) icon = new ImageIcon((String) v);
        } catch (Exception e) {
        }
        if (icon instanceof ImageIcon && ((maxW > 0 && icon.getIconWidth() > maxW) || (maxH > 0 && icon.getIconHeight() > maxH))) {
            double f = Math.min(maxW > 0 ? (double) maxW / icon.getIconWidth() : 1, maxH > 0 ? (double) maxH / icon.getIconHeight() : 1);
            icon = new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(Math.max(1, (int) (icon.getIconWidth() * f)), Math.max(1, (int) (icon.getIconHeight() * f)), Image.SCALE_SMOOTH));
        }
        Object c = colorProp == null ? null : OAObjectReflectDelegate.getProperty(obj, colorProp);
        if (icon == null && c instanceof Color) icon = new ColorIcon((Color) c);
        return icon;
    }
    static class ColorIcon implements Icon {
        final Color color;
        ColorIcon(Color c) { color = c; }
        public void paintIcon(Component comp, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x + 1, y + 1, 10, 10);
            g.setColor(Color.gray);
            g.drawRect(x + 1, y + 1, 10, 10);
        }
        public int getIconWidth() { return 13; }
        public int getIconHeight() { return 13; }
    }

    // ---- model: the hub's objects (after an empty choice when there is a null description); selection is the hub's AO
    protected class HubModel extends AbstractListModel implements ComboBoxModel {
        private Hub listening;
        private HubListener hl;
        private boolean bQueued;
        void listen() {
            if (listening == hub) return;
            if (listening != null) listening.removeHubListener(hl);
            listening = hub;
            if (hub == null) return;
            hl = new HubListener() {
                public void afterAdd(HubEvent e) { changed(); }
                public void afterInsert(HubEvent e) { changed(); }
                public void afterRemove(HubEvent e) { changed(); }
                public void afterRemoveAll(HubEvent e) { changed(); }
                public void afterMove(HubEvent e) { changed(); }
                public void afterSort(HubEvent e) { changed(); }
                public void onNewList(HubEvent e) { changed(); }
                public void afterPropertyChange(HubEvent e) { changed(); }
                public void afterChangeActiveObject(HubEvent e) { changed(); }
            };
            hub.addHubListener(hl);
        }
        void changed() {
            if (SwingUtilities.isEventDispatchThread()) {
                fireContentsChanged(this, -1, -1);
                repaint();
                return;
            }
            if (bQueued) return;
            bQueued = true;
            SwingUtilities.invokeLater(() -> {
                bQueued = false;
                changed();
            });
        }
        private int offset() { return control != null && control.getNullDescription() != null ? 1 : 0; }
        public int getSize() { return hub == null ? 0 : hub.getSize() + offset(); }
        public Object getElementAt(int i) { return hub == null ? null : hub.getAt(i - offset()); }
        public Object getSelectedItem() { return hub == null ? null : hub.getAO(); }
        public void setSelectedItem(Object obj) {
            if (hub == null) return;
            if (obj != null && !hub.contains(obj)) return;
            if (hub.getAO() != obj) {
                // the choice sets the link hub's AO property: recorded for undo as one step
                boolean bUndo = bEnableUndo && hub.getLinkHub() != null;
                if (bUndo) OAThreadLocalDelegate.startUndoable(undoDescription);
                try {
                    hub.setAO(obj);
                } finally {
                    if (bUndo) OAThreadLocalDelegate.endUndoable();
                }
            }
            fireContentsChanged(this, -1, -1);
        }
    }
}
