/* Stand-in for the absent com.cyvavan framework: a combo box showing a property of a hub's active object, whose drop-down is an OATree. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.control.OAJfcController;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractListModel;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class OATreeComboBox extends JComboBox<Object> {
    private final OAJfcController controller;
    private OATree tree;
    private int columns, maxColumns;
    private boolean bAllowClear;
    private String text = "";
    private final JPanel panPopup = new JPanel(new BorderLayout());
    private final JScrollPane spTree = new JScrollPane();
    private JButton cmdClear;

    /** tree is the drop-down; its nodes set hub's active object; propertyPath of the active object is shown. */
    public OATreeComboBox(OATree tree, Hub hub, String propertyPath) {
        this(hub, propertyPath, HubChangeListener.Type.AlwaysTrue);
        setTree(tree);
    }

    /** Shows propertyPath of hub's active object; the drop-down tree is set with setTree. */
    public OATreeComboBox(Hub hub, String propertyPath, boolean bDirectlySetsAO) {
        this(hub, propertyPath, bDirectlySetsAO ? HubChangeListener.Type.AlwaysTrue : HubChangeListener.Type.AoNotNull);
    }

    private OATreeComboBox(Hub hub, String propertyPath, HubChangeListener.Type type) {
        setModel(new TextModel());
        panPopup.add(spTree, BorderLayout.CENTER);
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                installPopup();
                onShow();
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        controller = new OAJfcController(hub, null, propertyPath, this, type, false, true) {
            @Override
            public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
                super.update(comp, obj, bIncludeToolTip);
                setText(getValueAsString(obj));
                afterUpdate();
            }
            protected boolean isEnabled(boolean b) { return OATreeComboBox.this.isEnabled(b); }
        };
    }

    /** Hook: called after the combo shows the AO's value. */
    public void afterUpdate() {}
    /** Hook: the last word on enabled, given what the checks decided. */
    protected boolean isEnabled(boolean bIsCurrentlyEnabled) { return bIsCurrentlyEnabled; }

    public OAJfcController getController() {
        return controller;
    }

    public void setTree(OATree tree) {
        this.tree = tree;
        spTree.setViewportView(tree);
        if (tree == null) return;
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                javax.swing.tree.TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
                if (SwingUtilities.isLeftMouseButton(e) && tp != null && tp.equals(tree.getSelectionPath()) && isPopupVisible()) {
                    hidePopup();
                    controller.update();
                }
            }
        });
    }

    /** Called before the drop-down tree is shown. */
    public void onShow() {
    }

    /** Called by the clear button. */
    public void onClear() {
    }

    public void allowClearButton(boolean b) {
        bAllowClear = b;
        if (b && cmdClear == null) {
            cmdClear = new JButton("Clear");
            cmdClear.setFocusable(false);
            cmdClear.addActionListener(e -> {
                hidePopup();
                onClear();
                controller.update();
            });
            panPopup.add(cmdClear, BorderLayout.SOUTH);
        }
        if (cmdClear != null) cmdClear.setVisible(b);
    }

    public void setLabel(JLabel lbl) { controller.setLabel(lbl); }
    public void setLabel(JLabel lbl, boolean bOnlyEnabled) { controller.setLabel(lbl); }
    public void addEnabledCheck(Hub h, String pp, Object value) { controller.addEnabledCheck(h, pp, value); }
    public void addEnabledIfTrue(Hub h, String pp) { controller.addEnabledCheck(h, pp, true); }

    public void setMaximumColumns(int x) {
        maxColumns = x;
        revalidate();
    }

    public void setMaxColumns(int x) {
        setMaximumColumns(x);
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        if (maxColumns > 0) d.width = Math.max(getPreferredSize().width, maxColumns * getFontMetrics(getFont()).charWidth('m') + 24);
        return d;
    }

    public void setColumns(int x) {
        columns = x;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (columns > 0) {
            int w = columns * getFontMetrics(getFont()).charWidth('m') + 24;
            d.width = w;
        }
        return d;
    }

    /** Uses txt (owned by the caller) as the editor. */
    public void setEditor(JTextField txt) {
        setEditor(new ComboBoxEditor() {
            public Component getEditorComponent() { return txt; }
            public void setItem(Object obj) {
                // the field's text is set by its owner and by tree picks
            }
            public Object getItem() { return txt.getText(); }
            public void selectAll() { txt.selectAll(); }
            public void addActionListener(java.awt.event.ActionListener l) { txt.addActionListener(l); }
            public void removeActionListener(java.awt.event.ActionListener l) { txt.removeActionListener(l); }
        });
        setEditable(true);
    }

    protected void setText(String s) {
        text = s == null ? "" : s;
        ((TextModel) getModel()).changed();
        repaint();
    }

    /** Puts the tree in the combo's own drop-down (whatever the look and feel draws around it). */
    private void installPopup() {
        Object obj = getUI().getAccessibleChild(this, 0);
        if (!(obj instanceof JPopupMenu)) return;
        JPopupMenu pm = (JPopupMenu) obj;
        if (pm.getComponentCount() != 1 || pm.getComponent(0) != panPopup) {
            pm.removeAll();
            pm.setLayout(new BorderLayout());
            pm.add(panPopup, BorderLayout.CENTER);
        }
        Dimension d = spTree.getPreferredSize();
        d.width = Math.max(d.width, getWidth());
        d.height = Math.max(d.height, 120);
        if (cmdClear != null && bAllowClear) d.height += cmdClear.getPreferredSize().height;
        panPopup.setPreferredSize(d);
        pm.setPreferredSize(null);
    }

    private class TextModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {
        public int getSize() { return 1; }
        public Object getElementAt(int index) { return text; }
        public void setSelectedItem(Object item) {}
        public Object getSelectedItem() { return text; }
        void changed() { fireContentsChanged(this, -1, -1); }
    }
}
