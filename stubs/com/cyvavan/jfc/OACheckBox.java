/* Stand-in for the absent com.cyvavan framework: a check box bound to a property of a hub's active object (on/off values), or to whether the AO is in another hub. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.jfc.control.OAJfcController;
import java.awt.Component;
import javax.swing.*;
import javax.swing.table.TableCellEditor;

public class OACheckBox extends JCheckBox {
    protected OAJfcController control;
    protected Object onValue = Boolean.TRUE, offValue = Boolean.FALSE;
    protected Hub hubSelect;
    protected String tableHeading;
    protected int cols;
    private boolean bUpdating;

    /** Not bound: a plain check box. */
    public OACheckBox(String text) {
        super(text);
        control = new CheckBoxController(null, null);
    }
    public OACheckBox(Hub hub, String propertyPath) {
        this(hub, propertyPath, 0);
    }
    public OACheckBox(Hub hub, String propertyPath, int cols) {
        this.cols = cols;
        control = new CheckBoxController(hub, propertyPath);
    }
    /** Checked while hub's AO is in hubSelect; checking adds it, unchecking removes it. */
    public OACheckBox(Hub hub, Hub hubSelect) {
        this.hubSelect = hubSelect;
        control = new CheckBoxController(hub, null);
        hubSelect.addHubListener(new HubListener() {
            public void afterAdd(HubEvent e) { control.update(); }
            public void afterInsert(HubEvent e) { control.update(); }
            public void afterRemove(HubEvent e) { control.update(); }
            public void afterRemoveAll(HubEvent e) { control.update(); }
            public void onNewList(HubEvent e) { control.update(); }
        });
    }

    class CheckBoxController extends OAJfcController {
        CheckBoxController(Hub hub, String pp) {
            super(hub, null, pp, OACheckBox.this, hub == null ? HubChangeListener.Type.AlwaysTrue : HubChangeListener.Type.AoNotNull, false, true);
            if (hub == null) return;
            addItemListener(e -> {
                if (bUpdating) return;
                Object obj = getAO();
                if (obj == null) return;
                boolean b = isSelected();
                if (hubSelect != null) {
                    if (b && !hubSelect.contains(obj)) hubSelect.add(obj);
                    else if (!b && hubSelect.contains(obj)) hubSelect.remove(obj);
                }
                else if (!setValue(obj, b ? onValue : offValue)) update();
            });
        }
        public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
            // on the Swing thread the first update runs inside this constructor, before the field is set
            if (control == null) control = this;
            super.update(comp, obj, bIncludeToolTip);
            if (getHub() == null) return;
            boolean b = isChecked(obj);
            if (b != isSelected()) {
                bUpdating = true;
                setSelected(b);
                bUpdating = false;
            }
        }
        protected boolean isEnabled(boolean b) { return OACheckBox.this.isEnabled(b); }
    }

    /** True when obj's value is the on value (or obj is in the select hub). */
    protected boolean isChecked(Object obj) {
        if (obj == null) return false;
        if (hubSelect != null) return hubSelect.contains(obj);
        Object v = control.getValue(obj);
        if (onValue instanceof Boolean && !(v instanceof Boolean)) return com.cyvavan.util.OAConv.toBoolean(v);
        return HubChangeListener.matches(v, onValue);
    }

    public OAJfcController getController() { return control; }
    public Hub getHub() { return control.getHub(); }
    /** Hook: adjust the computed enabled value. */
    protected boolean isEnabled(boolean bIsCurrentlyEnabled) { return bIsCurrentlyEnabled; }

    public void setLabel(JLabel lbl) { control.setLabel(lbl); }
    public void setLabel(JLabel lbl, boolean b) { control.setLabel(lbl); }
    public void setTableHeading(String s) { tableHeading = s; }
    public String getTableHeading() { return tableHeading; }

    public void addEnabledCheck(Hub hub, String pp) { control.addEnabledCheck(hub, pp); }
    public void addEnabledCheck(Hub hub, String pp, Object value) { control.addEnabledCheck(hub, pp, value); }
    public void addVisibleCheck(Hub hub, String pp, Object value) { control.addVisibleCheck(hub, pp, value); }

    // ---- used as a table column: a check box renderer, edited by a click
    public Component getTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object obj = getHub() == null ? null : getHub().getAt(row);
        lbl.setText(obj == null ? "" : isChecked(obj) ? "\u2714" : "\u2610");
        lbl.setHorizontalAlignment(JLabel.CENTER);
        customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, false, false);
        return lbl;
    }
    public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {}
    public String getTableToolTipText(JTable table, int row, int col, String defaultValue) { return defaultValue; }
    public TableCellEditor getTableCellEditor() { return control.createTableCellEditor(); }
}
