/* Stand-in for the absent com.cyvavan framework: a split button that picks a color; the main part applies the current color, the drop-down offers a palette, "clear" and "more ..." (a color chooser). Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class OAColorSplitButton extends OASplitButton {
    private static final Color[] COLORS = {
        Color.WHITE, new Color(255, 255, 204), new Color(204, 255, 204), new Color(204, 255, 255), new Color(204, 204, 255), new Color(255, 204, 255),
        Color.LIGHT_GRAY, new Color(255, 255, 102), new Color(153, 255, 153), new Color(153, 204, 255), new Color(204, 153, 255), new Color(255, 153, 153),
        Color.GRAY, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
        Color.DARK_GRAY, Color.ORANGE, new Color(0, 128, 0), new Color(0, 128, 128), new Color(0, 0, 128), Color.RED,
        Color.BLACK, new Color(128, 64, 0), new Color(128, 128, 0), new Color(64, 0, 128), new Color(128, 0, 128), new Color(128, 0, 0),
    };
    private Color color;
    private String colorChooserTitle = "Select Color";
    private String moreButtonText = "more ...";
    private String clearButtonText = "clear";

    public OAColorSplitButton() {
        setIcon(new ColorIcon());
    }

    public void setColorChooserTitle(String s) { colorChooserTitle = s; }
    public void setMoreButtonText(String s) { moreButtonText = s; }
    public void setClearButtonText(String s) { clearButtonText = s; }

    public Color getCurrentColor() { return color; }

    public void setCurrentColor(Color c) {
        Color old = color;
        color = c;
        repaint();
        firePropertyChange("color", old, c);
    }

    /** Makes c the current color and fires the button's action, as a click on the main part does. */
    protected void onColorSelected(Color c) {
        setCurrentColor(c);
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    @Override
    protected void beforePopup(JPopupMenu popup) {
        if (popup.getComponentCount() > 0) return;
        JPanel pan = new JPanel(new GridLayout(0, 6, 2, 2));
        pan.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        for (Color c : COLORS) {
            JButton cmd = new JButton(new ColorIcon(c));
            cmd.setMargin(new java.awt.Insets(1, 1, 1, 1));
            cmd.setFocusable(false);
            cmd.addActionListener(e -> {
                popup.setVisible(false);
                onColorSelected(c);
            });
            pan.add(cmd);
        }
        popup.add(pan);
        JButton cmd = new JButton(clearButtonText);
        cmd.addActionListener(e -> {
            popup.setVisible(false);
            onColorSelected(null);
        });
        popup.add(cmd);
        cmd = new JButton(moreButtonText);
        cmd.addActionListener(e -> {
            popup.setVisible(false);
            Color c = JColorChooser.showDialog(this, colorChooserTitle, color);
            if (c != null) onColorSelected(c);
        });
        popup.add(cmd);
    }

    private class ColorIcon implements Icon {
        private final Color fixed;
        ColorIcon() { this(null); }
        ColorIcon(Color c) { fixed = c; }
        public int getIconWidth() { return 16; }
        public int getIconHeight() { return 16; }
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color col = fixed != null ? fixed : color;
            if (col != null) {
                g.setColor(col);
                g.fillRect(x + 1, y + 1, 14, 14);
            }
            g.setColor(Color.GRAY);
            g.drawRect(x, y, 15, 15);
            if (col == null) g.drawLine(x, y + 15, x + 15, y);
        }
    }
}
