/* Stand-in for the absent com.cyvavan framework: a text field bound to a property of a hub's active object; writes on enter and focus lost. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.control.OAJfcController;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class OATextField extends JTextField {
    protected TextController control;
    protected String tableHeading;
    protected int minCols, maxCols;

    public OATextField(Hub hub, String propertyPath) {
        this(hub, propertyPath, 0);
    }
    public OATextField(Hub hub, String propertyPath, int cols) {
        super(cols);
        control = new TextController(hub, this, propertyPath) {
            public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
                // on the Swing thread the first update runs inside this constructor, before the field is set
                if (control == null) control = this;
                super.update(comp, obj, bIncludeToolTip);
                afterUpdate();
            }
            protected boolean isEnabled(boolean b) { return OATextField.this.isEnabled(b); }
            public void saveChanges() {
                if (getAllowWrite()) super.saveChanges();
            }
        };
    }

    public TextController getController() { return control; }

    /** Client property of a bound text component: the Runnable that writes what was typed in it. */
    public static final String SAVE_TYPED = "OATextField.saveTyped";

    /** Writes what was typed in the bound text component that has the focus (buttons don't take it; an open menu only borrows it). */
    public static void saveFocusedField() {
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (focus instanceof JComponent && ((JComponent) focus).getClientProperty(SAVE_TYPED) instanceof Runnable r) r.run();
    }
    public Hub getHub() { return control.getHub(); }

    /** False for fields that only find (their text is not written to the AO). */
    protected boolean getAllowWrite() { return true; }
    /** Hook: called after the field shows the AO's value. */
    public void afterUpdate() {}
    protected boolean isEnabled(boolean bIsCurrentlyEnabled) { return bIsCurrentlyEnabled; }

    public void setLabel(JLabel lbl) { control.setLabel(lbl); }
    public void setLabel(JLabel lbl, boolean bOnlyEnabled) { control.setLabel(lbl); }
    public JLabel getLabel() { return control.getLabel(); }
    public void setDisplayTemplate(String s) { control.setDisplayTemplate(s); }
    public void setTableHeading(String s) { tableHeading = s; }
    public String getTableHeading() { return tableHeading; }

    public void addEnabledCheck(Hub hub, HubChangeListener.Type type) { control.addEnabledCheck(hub, type); }
    public void addEnabledCheck(Hub hub, String pp, Object value) { control.addEnabledCheck(hub, pp, value); }
    public void addVisibleCheck(Hub hub, String pp, Object value) { control.addVisibleCheck(hub, pp, value); }

    // ---- sizes in columns
    public void setMaxCols(int x) { setMaximumColumns(x); }
    public void setMaxColumns(int x) { setMaximumColumns(x); }
    public void setMaximumColumns(int x) { maxCols = x; invalidate(); }
    public void setMinimumColumns(int x) { minCols = x; invalidate(); }

    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        if (maxCols > 0) d.width = Math.max(getPreferredSize().width, OAJfcUtil.getCharWidth(this, maxCols));
        return d;
    }
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        if (minCols > 0) d.width = OAJfcUtil.getCharWidth(this, minCols);
        return d;
    }

    // ---- used as a table column
    public Component getTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        control.updateTableLabel(lbl, row);
        lbl.setHorizontalAlignment(getHorizontalAlignment() == JTextField.RIGHT ? JLabel.RIGHT : JLabel.LEFT);
        customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, false, false);
        return lbl;
    }
    public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
        customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
    }
    public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {}
    public String getTableToolTipText(JTable table, int row, int col, String defaultValue) { return defaultValue; }
    public TableCellEditor getTableCellEditor() { return control.createTableCellEditor(); }

    /** Binds any text component: shows the formatted value, writes the text on enter (text fields) and focus lost. */
    public static class TextController extends OAJfcController {
        private String shown;
        private Object shownObject;
        private boolean bUpdating;

        public TextController(Hub hub, JTextComponent txt, String propertyPath) {
            super(hub, null, propertyPath, txt, HubChangeListener.Type.AoNotNull, false, true);
            txt.putClientProperty(SAVE_TYPED, (Runnable) this::saveChanges);
            txt.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    if (!e.isTemporary()) saveChanges();
                }
            });
            if (txt instanceof JTextField) ((JTextField) txt).addActionListener(e -> saveChanges());
        }

        public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
            super.update(comp, obj, bIncludeToolTip);
            String s = obj == null ? "" : getValueAsString(obj);
            if (s == null) s = "";
            JTextComponent txt = (JTextComponent) comp;
            // keep what the user is typing when only other properties of the same object changed
            if (obj == shownObject && txt.hasFocus() && shown != null && !shown.equals(txt.getText()) && shown.equals(s)) return;
            shownObject = obj;
            if (!s.equals(txt.getText())) {
                bUpdating = true;
                try {
                    txt.setText(s);
                    txt.setCaretPosition(0);
                } catch (Exception e) {
                } finally {
                    bUpdating = false;
                }
            }
            shown = txt.getText();
        }

        /** Writes the text to the AO when it differs from what was shown. */
        public void saveChanges() {
            if (bUpdating) return;
            JTextComponent txt = (JTextComponent) component;
            Object obj = getAO();
            if (obj == null || !txt.isEditable() || getDisplayTemplate() != null) return;
            String s = txt.getText();
            if (s.equals(shown)) return;
            if (setValue(obj, s)) shown = s;
        }
    }
}
