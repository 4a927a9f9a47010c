/* Stand-in for the absent com.cyvavan framework: a popup holding a component, shown below the component (button) it is attached to when that is pressed. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.*;
import java.awt.event.*;
import javax.swing.*;

public class OAPopup extends JPopupMenu {
    protected Component component, invoker;
    protected int align;

    /** align LEFT opens the popup to the left (its right edge at the invoker's right edge). */
    public OAPopup(Component comp, Component invoker, int align) {
        this.component = comp;
        this.invoker = invoker;
        this.align = align;
        setLayout(new BorderLayout());
        add(comp, BorderLayout.CENTER);
        if (invoker instanceof AbstractButton) ((AbstractButton) invoker).addActionListener(e -> showPopup(invoker));
        else if (invoker != null) {
            invoker.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) { showPopup(invoker); }
            });
        }
    }

    /** Shows the popup below comp. */
    protected void showPopup(Component comp) {
        Dimension d = getPreferredSize();
        int x = align == SwingConstants.LEFT ? comp.getWidth() - d.width : 0;
        show(comp, x, comp.getHeight());
    }
}
