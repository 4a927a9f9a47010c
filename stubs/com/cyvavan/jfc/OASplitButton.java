/* Stand-in for the absent com.cyvavan framework: a button with a drop-down arrow part on its right that opens a popup menu. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class OASplitButton extends JButton {
    protected static final int ARROW_WIDTH = 14;
    private JPopupMenu popupMenu;
    private boolean bArrowPress;

    public OASplitButton() {
        this(null, null);
    }

    public OASplitButton(String text, Icon icon) {
        super(text, icon);
    }

    public JPopupMenu getPopupMenu() {
        if (popupMenu == null) popupMenu = new JPopupMenu();
        return popupMenu;
    }

    /** Called before the popup is shown, so subclasses can fill it. */
    protected void beforePopup(JPopupMenu popup) {
    }

    public void showPopup() {
        JPopupMenu pm = getPopupMenu();
        beforePopup(pm);
        if (pm.getComponentCount() > 0) pm.show(this, 0, getHeight());
    }

    protected boolean isInArrow(int x) {
        return x >= getWidth() - ARROW_WIDTH;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_PRESSED) bArrowPress = isEnabled() && isInArrow(e.getX());
        if (bArrowPress && (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED)) {
            if (id == MouseEvent.MOUSE_PRESSED) showPopup();
            if (id == MouseEvent.MOUSE_CLICKED) bArrowPress = false;
            return;
        }
        super.processMouseEvent(e);
    }

    @Override
    public Insets getInsets() {
        Insets ins = super.getInsets();
        return new Insets(ins.top, ins.left, ins.bottom, ins.right + ARROW_WIDTH);
    }

    @Override
    public Insets getInsets(Insets insets) {
        Insets ins = getInsets();
        if (insets == null) return ins;
        insets.set(ins.top, ins.left, ins.bottom, ins.right);
        return insets;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        d.width = Math.max(d.width, ARROW_WIDTH + 8);
        return d;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = getWidth() - ARROW_WIDTH;
        int h = getHeight();
        g.setColor(isEnabled() ? Color.GRAY : Color.LIGHT_GRAY);
        g.drawLine(x, 4, x, h - 5);
        g.setColor(isEnabled() ? getForeground() : Color.GRAY);
        int cx = x + ARROW_WIDTH / 2, cy = h / 2 - 1;
        g.fillPolygon(new int[] { cx - 4, cx + 4, cx }, new int[] { cy, cy, cy + 4 }, 3);
    }
}
