/* Stand-in for the absent com.cyvavan framework: a password field bound to a property of a hub's active object. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import java.awt.Dimension;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class OAPasswordField extends JPasswordField {
    protected OATextField.TextController control;
    protected int maxCols;

    public OAPasswordField(Hub hub, String propertyPath, int cols) {
        super(cols);
        control = new OATextField.TextController(hub, this, propertyPath);
    }

    public OATextField.TextController getController() { return control; }
    public void setLabel(JLabel lbl) { control.setLabel(lbl); }
    public void setMaximumColumns(int x) { maxCols = x; }
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        if (maxCols > 0) d.width = Math.max(getPreferredSize().width, OAJfcUtil.getCharWidth(this, maxCols));
        return d;
    }
}
