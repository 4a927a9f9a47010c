/* Stand-in for the absent com.cyvavan framework: a JList of a hub's objects; the selected item is the hub's AO (all selected items can be kept in a selection hub). Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.*;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.object.OAObjectReflectDelegate;
import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.event.*;
import java.util.ArrayList;
import javax.swing.*;

public class OAList extends JList {
    protected OAJfcController control;
    protected Hub hub, selectionHub;
    protected int columns, minColumns, maxColumns, maxImageWidth, maxImageHeight;
    protected String imageProperty, iconColorProperty, backgroundColorProperty, confirmMessage;
    protected boolean bAllowDnD, bAllowRemove, bAllowDelete, bAllowInsert, bAllowSelectNone = true;
    protected AbstractButton doubleClickButton;
    private int ignoreSelection;
    private boolean bQueued;
    private final Model model = new Model();

    public OAList(Hub hub, String propertyPath, int visibleRows, int columns) {
        this.hub = hub;
        this.columns = columns;
        setModel(model);
        setVisibleRowCount(Math.max(1, visibleRows));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        control = new OAJfcController(hub, null, propertyPath, this, HubChangeListener.Type.AlwaysTrue, true, false) {
            public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
                if (model != null) changed();
            }
            protected void updateVisible() {}
        };
        setCellRenderer(new Renderer());
        addListSelectionListener(e -> {
            if (ignoreSelection == 0 && !e.getValueIsAdjusting()) onSelectionChange();
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && doubleClickButton != null && locationToIndex(e.getPoint()) >= 0) doubleClickButton.doClick();
            }
        });
        if (hub != null) {
            hub.addHubListener(new HubListener() {
                public void afterAdd(HubEvent e) { changed(); }
                public void afterInsert(HubEvent e) { changed(); }
                public void afterRemove(HubEvent e) { changed(); }
                public void afterRemoveAll(HubEvent e) { changed(); }
                public void afterMove(HubEvent e) { changed(); }
                public void afterSort(HubEvent e) { changed(); }
                public void onNewList(HubEvent e) { changed(); }
                public void afterPropertyChange(HubEvent e) { changed(); }
                public void afterChangeActiveObject(HubEvent e) { changed(); }
            });
        }
        changed();
    }

    public Hub getHub() { return hub; }
    public OAJfcController getController() { return control; }

    /** Selected objects are kept in h (multi select). */
    public void setSelectionHub(Hub h) {
        selectionHub = h;
        setSelectionMode(h == null ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    public void setAllowSelectNone(boolean b) { bAllowSelectNone = b; }
    public void setAllowDnD(boolean b) {
        bAllowDnD = b;
        if (!GraphicsEnvironment.isHeadless()) setDragEnabled(b);
        if (b) {
            setDropMode(DropMode.INSERT);
            setTransferHandler(new Mover());
        }
    }
    public void setAllowRemove(boolean b) { bAllowRemove = b; }
    public void setAllowDelete(boolean b) { bAllowDelete = b; }
    public void setAllowInsert(boolean b) { bAllowInsert = b; }
    public void setConfirmMessage(String s) { confirmMessage = s; }
    public void setImageProperty(String pp) { imageProperty = pp; repaint(); }
    public void setIconColorProperty(String pp) { iconColorProperty = pp; repaint(); }
    public void setBackgroundColorProperty(String pp) { backgroundColorProperty = pp; repaint(); }
    public void setMaxImageWidth(int x) { maxImageWidth = x; }
    public void setMaxImageHeight(int x) { maxImageHeight = x; }
    /** A double click presses this button. */
    public void setDoubleClickButton(AbstractButton b) { doubleClickButton = b; }
    public void setMinimumColumns(int x) { minColumns = x; revalidate(); }
    public void setMaximumColumns(int x) { maxColumns = x; revalidate(); }

    public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        if (columns > 0) d.width = OAJfcUtil.getCharWidth(this, columns);
        return d;
    }
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        if (minColumns > 0) d.width = OAJfcUtil.getCharWidth(this, minColumns);
        return d;
    }
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        if (maxColumns > 0) d.width = Math.max(getPreferredSize().width, OAJfcUtil.getCharWidth(this, maxColumns));
        return d;
    }

    // ---- hooks
    public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return renderer;
    }
    public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    }
    public String getToolTipText(Object object, String defaultValue) {
        return defaultValue;
    }
    public String getToolTipText(MouseEvent e) {
        int i = locationToIndex(e.getPoint());
        if (i < 0 || !getCellBounds(i, i).contains(e.getPoint())) return super.getToolTipText(e);
        Object obj = hub.getAt(i);
        return getToolTipText(obj, control.getToolTipText(obj, getToolTipText()));
    }

    // ---- hub <-> list
    private void changed() {
        if (!SwingUtilities.isEventDispatchThread()) {
            if (bQueued) return;
            bQueued = true;
            SwingUtilities.invokeLater(() -> {
                bQueued = false;
                changed();
            });
            return;
        }
        ignoreSelection++;
        try {
            model.fire();
            int pos = hub == null ? -1 : hub.getPos();
            if (pos < 0) {
                if (selectionHub == null || selectionHub.getSize() == 0) clearSelection();
            }
            else if (!isSelectedIndex(pos) || (selectionHub == null && getSelectedIndices().length > 1)) setSelectedIndex(pos);
            if (pos >= 0) ensureIndexIsVisible(pos);
        } finally {
            ignoreSelection--;
        }
        repaint();
    }
    private void onSelectionChange() {
        int i = getLeadSelectionIndex();
        if (i < 0 || !isSelectedIndex(i)) i = getSelectedIndex();
        Object obj = hub.getAt(i);
        if (obj == null && !bAllowSelectNone && hub.getAO() != null) {
            changed();
            return;
        }
        if (selectionHub != null) {
            ArrayList sel = new ArrayList();
            for (int x : getSelectedIndices()) if (hub.getAt(x) != null) sel.add(hub.getAt(x));
            for (Object x : selectionHub.toArray()) if (!sel.contains(x)) selectionHub.remove(x);
            for (Object x : sel) if (!selectionHub.contains(x)) selectionHub.add(x);
        }
        if (hub.getAO() != obj) hub.setAO(obj);
    }

    protected class Model extends AbstractListModel {
        public int getSize() { return hub == null ? 0 : hub.getSize(); }
        public Object getElementAt(int i) { return hub.getAt(i); }
        void fire() { fireContentsChanged(this, 0, Math.max(0, getSize() - 1)); }
    }

    protected class Renderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel lbl = (JLabel) super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
            String s = value == null ? "" : control.getValueAsString(value);
            lbl.setText(s == null || s.length() == 0 ? " " : s);
            lbl.setIcon(OAComboBox.getIcon(value, imageProperty, iconColorProperty, maxImageWidth, maxImageHeight));
            Object bg = value == null || backgroundColorProperty == null ? null : OAObjectReflectDelegate.getProperty(value, backgroundColorProperty);
            if (bg instanceof Color && !isSelected) lbl.setBackground((Color) bg);
            customizeRenderer(lbl, list, value, index, isSelected, cellHasFocus);
            return getRenderer(lbl, list, value, index, isSelected, cellHasFocus);
        }
    }

    // ---- drag items to move them
    private class Mover extends TransferHandler {
        private int dragIndex = -1;
        public int getSourceActions(JComponent c) { return MOVE; }
        protected Transferable createTransferable(JComponent c) {
            dragIndex = getSelectedIndex();
            return new StringSelection(String.valueOf(dragIndex));
        }
        public boolean canImport(TransferSupport ts) {
            return ts.isDrop() && dragIndex >= 0 && ts.isDataFlavorSupported(DataFlavor.stringFlavor);
        }
        public boolean importData(TransferSupport ts) {
            if (!canImport(ts)) return false;
            int to = ((JList.DropLocation) ts.getDropLocation()).getIndex();
            int from = dragIndex;
            if (to > from) to--;
            if (to < 0 || to == from || from >= hub.getSize()) return false;
            Object obj = hub.getAt(from);
            hub.move(from, Math.min(to, hub.getSize() - 1));
            hub.setAO(obj);
            return true;
        }
        protected void exportDone(JComponent c, Transferable t, int action) { dragIndex = -1; }
    }
}
