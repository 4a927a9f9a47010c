/* Stand-in for the absent com.cyvavan framework: a label showing a property (path) of a hub's active object (or of one object), formatted. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.control.OAJfcController;
import java.awt.*;
import javax.swing.*;
import javax.swing.table.TableCellEditor;

public class OALabel extends JLabel {
    protected OAJfcController control;
    protected String tableHeading, imageProperty, iconColorProperty;
    protected int minCols, maxCols, cols, maxImageWidth, maxImageHeight;
    protected boolean bAllowSetTextBlink = true;

    public OALabel(Hub hub, String propertyPath) {
        this(hub, propertyPath, 0);
    }
    public OALabel(Hub hub, String propertyPath, int cols) {
        this.cols = cols;
        control = new LabelController(hub, null, propertyPath);
    }
    /** Shows a property of one object. */
    public OALabel(Object object, String propertyPath) {
        control = new LabelController(null, object, propertyPath);
    }

    class LabelController extends OAJfcController {
        LabelController(Hub hub, Object object, String pp) {
            super(hub, object, pp, OALabel.this, hub == null ? HubChangeListener.Type.AlwaysTrue : HubChangeListener.Type.AoNotNull, false, true);
        }
        public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
            super.update(comp, obj, bIncludeToolTip);
            String s = obj == null ? "" : getValueAsString(obj);
            if (!java.util.Objects.equals(s, getText())) setText(s);
            updateIcon(OALabel.this, obj);
            Hub h = getHub();
            customizeRenderer(OALabel.this, obj, getValue(obj), false, false, h == null ? -1 : h.getPos(), false, false);
            if (bIncludeToolTip) {
                String tt = OALabel.this.getToolTipText(obj, h == null ? -1 : h.getPos(), OALabel.this.getToolTipText());
                if (!java.util.Objects.equals(tt, OALabel.this.getToolTipText())) OALabel.this.setToolTipText(tt);
            }
        }
        protected boolean isEnabled(boolean b) { return OALabel.this.isEnabled(b); }
    }

    public OAJfcController getController() { return control; }
    // null-safe: JLabel's constructor calls setText (which subclasses override) before control is set
    public Hub getHub() { return control == null ? null : control.getHub(); }
    protected boolean isEnabled(boolean bIsCurrentlyEnabled) { return bIsCurrentlyEnabled; }

    public void setLabel(JLabel lbl) { control.setLabel(lbl); }
    public JLabel getLabel() { return control == null ? null : control.getLabel(); }
    public void setFormat(String fmt) { control.setFormat(fmt); }
    public void setToolTipTextPropertyPath(String pp) { control.setToolTipTextPropertyPath(pp); }
    public void setTableHeading(String s) { tableHeading = s; }
    public String getTableHeading() { return tableHeading; }
    public void setAllowSetTextBlink(boolean b) { bAllowSetTextBlink = b; }
    public void setImageProperty(String pp) { imageProperty = pp; control.update(); }
    public void setIconColorProperty(String pp) { iconColorProperty = pp; control.update(); }
    public void setMaxImageWidth(int x) { maxImageWidth = x; }
    public void setMaxImageHeight(int x) { maxImageHeight = x; }

    public void addVisibleCheck(Hub hub, String pp) { control.addVisibleCheck(hub, pp); }

    public void setMaxCols(int x) { setMaximumColumns(x); }
    public void setMaxColumns(int x) { setMaximumColumns(x); }
    public void setMaximumColumns(int x) { maxCols = x; invalidate(); }
    public void setMinimumColumns(int x) { minCols = x; invalidate(); }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (isPreferredSizeSet()) return d;
        if (cols > 0) d.width = Math.max(d.width, OAJfcUtil.getCharWidth(this, cols));
        if (maxCols > 0) d.width = Math.min(d.width, OAJfcUtil.getCharWidth(this, Math.max(cols, maxCols)));
        if (minCols > 0) d.width = Math.max(d.width, OAJfcUtil.getCharWidth(this, minCols));
        return d;
    }

    /** Icon from the image property (an Icon) or a color swatch from the icon color property. */
    protected void updateIcon(JLabel lbl, Object obj) {
        if (imageProperty == null && iconColorProperty == null) return;
        Icon icon = null;
        Object v = obj == null || imageProperty == null ? null : com.cyvavan.object.OAObjectReflectDelegate.getProperty(obj, imageProperty);
        if (v instanceof Icon) icon = (Icon) v;
        Object c = obj == null || iconColorProperty == null ? null : com.cyvavan.object.OAObjectReflectDelegate.getProperty(obj, iconColorProperty);
        if (icon == null && c instanceof Color) {
            Color color = (Color) c;
            icon = new Icon() {
                public void paintIcon(Component comp, Graphics g, int x, int y) {
                    g.setColor(color);
                    g.fillRect(x + 1, y + 1, 10, 10);
                }
                public int getIconWidth() { return 12; }
                public int getIconHeight() { return 12; }
            };
        }
        lbl.setIcon(icon);
    }

    /** Hook to change the label showing obj (this label, or a table cell label). */
    public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {}
    public String getToolTipText(Object object, int row, String defaultValue) { return defaultValue; }

    // ---- used as a table column
    public Component getTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        control.updateTableLabel(lbl, row);
        lbl.setHorizontalAlignment(getHorizontalAlignment());
        Object obj = getHub() == null ? null : getHub().getAt(row);
        updateIcon(lbl, obj);
        customizeRenderer(lbl, obj, obj == null ? null : control.getValue(obj), isSelected, hasFocus, row, false, false);
        customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, false, false);
        return lbl;
    }
    public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
        customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
    }
    public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {}
    public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
        return getToolTipText(getHub() == null ? null : getHub().getAt(row), row, defaultValue);
    }
    /** Labels are not edited in tables. */
    public TableCellEditor getTableCellEditor() { return null; }
}
