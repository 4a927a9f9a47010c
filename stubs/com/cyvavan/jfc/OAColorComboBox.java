/* Stand-in for the absent com.cyvavan framework: a combo box of colors; the chosen Color is written to a property of a hub's AO. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.*;
import com.cyvavan.jfc.control.OAJfcController;
import java.awt.*;
import javax.swing.*;

public class OAColorComboBox extends JComboBox {
    private static final Color[] COLORS = {
        Color.white, Color.lightGray, Color.gray, Color.darkGray, Color.black, Color.red, Color.pink, Color.orange,
        Color.yellow, Color.green, Color.magenta, Color.cyan, Color.blue, new Color(160, 200, 255), new Color(200, 255, 200), new Color(255, 240, 200)
    };
    protected OAJfcController control;
    protected String text;
    protected int columns;
    private final DefaultComboBoxModel model = new DefaultComboBoxModel();
    private boolean bUpdating;

    public OAColorComboBox() {
        this(null, null, 0);
    }
    public OAColorComboBox(Hub hub, String propertyPath, int columns) {
        this.columns = columns;
        model.addElement(null);
        for (Color c : COLORS) model.addElement(c);
        setModel(model);
        setMaximumRowCount(COLORS.length + 1);
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
                lbl.setIcon(value instanceof Color ? new OAComboBox.ColorIcon((Color) value) : null);
                lbl.setText(index < 0 && text != null ? text : value == null ? "none" : "");
                return lbl;
            }
        });
        if (hub != null) {
            control = new OAJfcController(hub, null, propertyPath, this, HubChangeListener.Type.AoNotNull, false, true) {
                public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
                    super.update(comp, obj, bIncludeToolTip);
                    Object v = obj == null ? null : getValue(obj);
                    showColor(v instanceof Color ? (Color) v : null);
                }
                protected void updateVisible() {}
            };
        }
        addActionListener(e -> {
            if (bUpdating || control == null) return;
            Object ao = control.getAO();
            if (ao != null) control.setValue(ao, getColor());
        });
    }

    private void showColor(Color c) {
        if (model == null) return;
        bUpdating = true;
        try {
            if (c != null && model.getIndexOf(c) < 0) model.addElement(c);
            setSelectedItem(c);
        } finally {
            bUpdating = false;
        }
    }

    public OAJfcController getController() { return control; }
    public Color getColor() {
        Object obj = getSelectedItem();
        return obj instanceof Color ? (Color) obj : null;
    }
    /** Text shown beside the color in the closed combo. */
    public void setText(String s) { text = s; repaint(); }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (!isPreferredSizeSet() && columns > 0) d.width = Math.max(d.width, OAJfcUtil.getCharWidth(this, columns) + 40);
        return d;
    }
}
