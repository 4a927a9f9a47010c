/* Stand-in for the absent com.cyvavan framework: holds a wide component (a toolbar) and adds left/right arrow buttons to scroll it when it does not fit. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

public class OAScroller extends JPanel {
    private final JComponent comp;
    private final JViewport viewport = new JViewport() {
        @Override
        public void doLayout() {
            int w = Math.max(comp.getPreferredSize().width, getWidth());
            setViewSize(new Dimension(w, getHeight()));
            Point p = getViewPosition();
            int x = Math.max(0, Math.min(p.x, w - getWidth()));
            if (x != p.x) setViewPosition(new Point(x, 0));
        }
    };
    private final JButton cmdLeft = new BasicArrowButton(SwingConstants.WEST);
    private final JButton cmdRight = new BasicArrowButton(SwingConstants.EAST);

    public OAScroller(JComponent comp) {
        super(new BorderLayout());
        this.comp = comp;
        viewport.setView(comp);
        add(viewport, BorderLayout.CENTER);
        add(cmdLeft, BorderLayout.WEST);
        add(cmdRight, BorderLayout.EAST);
        setupButton(cmdLeft, -1);
        setupButton(cmdRight, 1);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                update();
            }
        });
        update();
    }

    private void setupButton(JButton cmd, int dir) {
        cmd.setFocusable(false);
        cmd.setMargin(new Insets(0, 0, 0, 0));
        Timer timer = new Timer(40, e -> scroll(dir * 12));
        cmd.getModel().addChangeListener(e -> {
            if (cmd.getModel().isPressed()) {
                if (!timer.isRunning()) timer.start();
            }
            else timer.stop();
        });
        cmd.addActionListener(e -> scroll(dir * 24));
    }

    private void scroll(int dx) {
        Point p = viewport.getViewPosition();
        int max = Math.max(0, comp.getPreferredSize().width - viewport.getWidth());
        p.x = Math.max(0, Math.min(max, p.x + dx));
        viewport.setViewPosition(p);
        update();
    }

    /** Shows the arrows only when the component is wider than the room it has. */
    protected void update() {
        int w = comp.getPreferredSize().width;
        boolean b = getWidth() > 0 && w > getWidth();
        cmdLeft.setVisible(b);
        cmdRight.setVisible(b);
        if (!b) viewport.setViewPosition(new Point(0, 0));
        else {
            Point p = viewport.getViewPosition();
            cmdLeft.setEnabled(p.x > 0);
            cmdRight.setEnabled(p.x + viewport.getWidth() < w);
        }
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = comp.getPreferredSize();
        Insets ins = getInsets();
        return new Dimension(d.width + ins.left + ins.right, d.height + ins.top + ins.bottom);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension d = getPreferredSize();
        return new Dimension(40, d.height);
    }
}
