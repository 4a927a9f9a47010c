/* Stand-in for the absent com.cyvavan framework: a split button holding several buttons; the main part acts as the "master" button, the drop-down lists them all. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class OAMultiButtonSplitButton extends OASplitButton {
    private final ArrayList<JButton> buttons = new ArrayList<>();
    private JButton master;
    private boolean bAllowChangeMasterButton = true;
    private boolean bShowTextInSelectedButton = true;
    private final PropertyChangeListener pcl = e -> {
        String s = e.getPropertyName();
        if ("enabled".equals(s) || "icon".equals(s) || "text".equals(s) || "ToolTipText".equals(s)) updateFromMaster();
    };

    public OAMultiButtonSplitButton() {
        addActionListener(e -> {
            if (master != null && master.isEnabled()) master.doClick();
        });
    }

    public void addButton(JButton cmd) {
        addButton(cmd, false);
    }

    /** bMaster: this button becomes the one the main part shows and clicks. */
    public void addButton(JButton cmd, boolean bMaster) {
        if (cmd == null) return;
        buttons.add(cmd);
        cmd.addPropertyChangeListener(pcl);
        if (bMaster || master == null) setMasterButton(cmd);
    }

    public void setMasterButton(JButton cmd) {
        master = cmd;
        updateFromMaster();
    }

    public void setAllowChangeMasterButton(boolean b) {
        bAllowChangeMasterButton = b;
    }

    public void setShowTextInSelectedButton(boolean b) {
        bShowTextInSelectedButton = b;
        updateFromMaster();
    }

    protected void updateFromMaster() {
        if (master == null) return;
        setIcon(master.getIcon());
        setText(bShowTextInSelectedButton ? master.getText() : null);
        setToolTipText(master.getToolTipText());
        boolean b = false;
        for (JButton cmd : buttons) b |= cmd.isEnabled();
        setEnabled(b);
    }

    @Override
    protected void beforePopup(JPopupMenu popup) {
        popup.removeAll();
        for (JButton cmd : buttons) {
            if (!cmd.isVisible()) continue;
            String text = cmd.getText();
            if (text == null || text.length() == 0) text = cmd.getToolTipText();
            Icon icon = cmd.getIcon();
            JMenuItem mi = new JMenuItem(text, icon);
            mi.setToolTipText(cmd.getToolTipText());
            mi.setEnabled(cmd.isEnabled());
            mi.addActionListener(e -> {
                if (bAllowChangeMasterButton) setMasterButton(cmd);
                cmd.doClick();
            });
            popup.add(mi);
        }
    }

    @Override
    protected boolean isInArrow(int x) {
        return super.isInArrow(x) || (master != null && !master.isEnabled());
    }
}
