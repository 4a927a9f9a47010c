/* Stand-in for the absent com.cyvavan framework: a combo box showing a hub's AO whose drop-down is an OATable of the hub's objects. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class OATableComboBox extends OAComboBox {
    protected OATable table;
    protected JPopupMenu popup;
    protected JButton cmdClear;

    public OATableComboBox(OATable table, Hub hub, String propertyPath) {
        super(hub, propertyPath, 0);
        this.table = table;
        popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.add(new JScrollPane(table), BorderLayout.CENTER);
        cmdClear = new JButton("Clear");
        cmdClear.setVisible(false);
        cmdClear.addActionListener(e -> {
            popup.setVisible(false);
            onClear();
        });
        popup.add(cmdClear, BorderLayout.SOUTH);
        table.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (table.rowAtPoint(e.getPoint()) >= 0) popup.setVisible(false);
            }
        });
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "oaClosePopup");
        table.getActionMap().put("oaClosePopup", new AbstractAction() {
            public void actionPerformed(ActionEvent e) { popup.setVisible(false); }
        });
        // the combo's own list popup is swapped for the table
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                SwingUtilities.invokeLater(() -> {
                    hidePopup();
                    showTablePopup();
                });
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
    }

    protected void showTablePopup() {
        if (!isShowing()) return;
        Dimension d = popup.getPreferredSize();
        popup.setPopupSize(Math.max(d.width, getWidth()), d.height);
        popup.show(this, 0, getHeight());
        table.requestFocusInWindow();
    }

    /** Shows a Clear button in the drop-down that calls onClear. */
    public void allowClearButton(boolean b) { cmdClear.setVisible(b); }

    /** Called by the Clear button; default: no AO. */
    public void onClear() {
        if (getHub() != null) getHub().setAO(null);
    }
}
