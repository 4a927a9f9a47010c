/* Stand-in for the absent com.cyvavan framework: a read-only label that shows a boolean property of a hub's active object as a check mark. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAConv;
import java.awt.*;
import javax.swing.*;

public class OACheckBoxLabel extends OALabel {
    public OACheckBoxLabel(Hub hub, String propertyPath, int cols) {
        super(hub, propertyPath, cols);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
        lbl.setText(object == null ? "" : OAConv.toBoolean(value) ? "\u2714" : "");
        lbl.setHorizontalAlignment(CENTER);
    }
}
