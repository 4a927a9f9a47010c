/* Stand-in for the absent com.cyvavan framework: a panel whose main component takes a share (percent) of the width the panel gets, never less than its preferred width, with optional components after it. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OAResizePanel extends JPanel {
    /** When true, panels paint a debug outline. */
    public static boolean DEBUG;

    private final JComponent comp;
    private final JComponent[] comps;
    private final int percent;
    private final boolean bBoth;

    public OAResizePanel(JComponent comp) {
        this(comp, null, 100, false);
    }

    public OAResizePanel(JComponent comp, int percent) {
        this(comp, null, percent, false);
    }

    /** bBoth: the component also takes the panel's full height. */
    public OAResizePanel(JComponent comp, int percent, boolean bBoth) {
        this(comp, null, percent, bBoth);
    }

    public OAResizePanel(JComponent comp, JComponent comp2) {
        this(comp, new JComponent[] { comp2 }, 100, false);
    }

    public OAResizePanel(JComponent comp, JComponent comp2, int percent) {
        this(comp, new JComponent[] { comp2 }, percent, false);
    }

    public OAResizePanel(JComponent comp, JComponent[] comps) {
        this(comp, comps, 100, false);
    }

    /** An optional icon label first, then the components; the first component is the one resized. */
    public OAResizePanel(Icon icon, JComponent[] comps) {
        this(icon == null ? first(comps) : new JLabel(icon), icon == null ? rest(comps) : comps, 100, false);
    }

    private static JComponent first(JComponent[] comps) {
        return comps == null || comps.length == 0 ? new JLabel() : comps[0];
    }

    private static JComponent[] rest(JComponent[] comps) {
        if (comps == null || comps.length < 2) return null;
        JComponent[] cs = new JComponent[comps.length - 1];
        System.arraycopy(comps, 1, cs, 0, cs.length);
        return cs;
    }

    private OAResizePanel(JComponent comp, JComponent[] comps, int percent, boolean bBoth) {
        this.comp = comp;
        this.comps = comps == null ? new JComponent[0] : comps;
        this.percent = Math.max(0, Math.min(100, percent));
        this.bBoth = bBoth;
        setOpaque(false);
        setLayout(new ResizeLayout());
        add(comp);
        for (JComponent c : this.comps) {
            if (c != null) add(c);
        }
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        if (DEBUG) {
            g.setColor(java.awt.Color.RED);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    private class ResizeLayout implements LayoutManager {
        public void addLayoutComponent(String name, Component comp) {}
        public void removeLayoutComponent(Component comp) {}

        private Dimension size(boolean bPref) {
            int w = 0, h = 0;
            for (Component c : getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = bPref ? c.getPreferredSize() : c.getMinimumSize();
                w += d.width;
                h = Math.max(h, d.height);
            }
            Insets ins = getInsets();
            return new Dimension(w + ins.left + ins.right, h + ins.top + ins.bottom);
        }

        public Dimension preferredLayoutSize(Container parent) {
            return size(true);
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension d = size(false);
            Dimension dp = size(true);
            return new Dimension(Math.min(d.width, dp.width), bBoth ? d.height : dp.height);
        }

        public void layoutContainer(Container parent) {
            Insets ins = getInsets();
            int width = getWidth() - ins.left - ins.right;
            int height = getHeight() - ins.top - ins.bottom;
            int wOthers = 0;
            for (JComponent c : comps) {
                if (c != null && c.isVisible()) wOthers += c.getPreferredSize().width;
            }
            Dimension d = comp.getPreferredSize();
            int w = Math.max(d.width, (width * percent) / 100 - wOthers);
            w = Math.max(0, Math.min(w, width - wOthers));
            int h = bBoth ? height : Math.min(d.height, height);
            int x = ins.left;
            comp.setBounds(x, ins.top + (height - h) / 2, w, h);
            x += w;
            for (JComponent c : comps) {
                if (c == null || !c.isVisible()) continue;
                Dimension dc = c.getPreferredSize();
                int hc = Math.min(dc.height, height);
                c.setBounds(x, ins.top + (height - hc) / 2, dc.width, hc);
                x += dc.width;
            }
        }
    }
}
