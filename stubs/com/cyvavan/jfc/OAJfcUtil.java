/* Stand-in for the absent com.cyvavan framework: small Swing helpers (windows, char widths, packing, colors). Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.*;
import javax.swing.*;

public class OAJfcUtil {
    public static Color colorBackgroundDarkest = new Color(40, 90, 160);

    /** The window that holds comp (or comp itself when it is a window). */
    public static Window getWindow(Component comp) {
        if (comp == null) return null;
        if (comp instanceof Window) return (Window) comp;
        return SwingUtilities.getWindowAncestor(comp);
    }

    /** The application's main window: the first showing frame. */
    public static Window getMainWindow() {
        Frame first = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing()) return f;
            if (first == null && f.isDisplayable()) first = f;
        }
        return first;
    }

    /** Width in pixels of cols average characters in comp's font (plus its insets). */
    public static int getCharWidth(Component comp, int cols) {
        if (comp == null) comp = new JLabel();
        FontMetrics fm = comp.getFontMetrics(comp.getFont() != null ? comp.getFont() : UIManager.getFont("Label.font"));
        int w = fm.charWidth('m') * 3 / 4 * cols;
        if (comp instanceof JComponent) {
            Insets ins = ((JComponent) comp).getInsets();
            w += ins.left + ins.right;
        }
        return w;
    }

    public static GridBagConstraints getGridBagConstraints() {
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;
        return gc;
    }

    /** Packs the window, keeps it inside the screen and centers it on its owner. */
    public static void pack(Window win) {
        if (win == null) return;
        win.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension d = win.getSize();
        d.width = Math.min(d.width, screen.width);
        d.height = Math.min(d.height, screen.height);
        win.setSize(d);
        if (!win.isShowing()) win.setLocationRelativeTo(win.getOwner());
    }

}
