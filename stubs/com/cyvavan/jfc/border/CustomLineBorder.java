/* Stand-in for the absent com.cyvavan framework: a line border with its own thickness per side, in one color. Written from its callers in this project. */
package com.cyvavan.jfc.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.AbstractBorder;

public class CustomLineBorder extends AbstractBorder {
    private final int top, left, bottom, right;
    private final Color color;

    public CustomLineBorder(int top, int left, int bottom, int right, Color color) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.color = color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Color old = g.getColor();
        g.setColor(color != null ? color : c.getForeground());
        g.fillRect(x, y, w, top);
        g.fillRect(x, y + h - bottom, w, bottom);
        g.fillRect(x, y, left, h);
        g.fillRect(x + w - right, y, right, h);
        g.setColor(old);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(top, left, bottom, right);
        return insets;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(top, left, bottom, right);
    }
}
