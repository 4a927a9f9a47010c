/* Stand-in for the absent com.cyvavan framework: a menu item that runs a command on a hub (new, delete, cut, copy, paste, …) with overridable action hooks. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton.ButtonCommand;
import com.cyvavan.jfc.OAButton.ButtonEnabledMode;
import com.cyvavan.jfc.control.ButtonController;
import java.awt.Component;
import javax.swing.*;

public class OAMenuItem extends JMenuItem {
    public static final ButtonCommand SAVE = OAButton.SAVE, DELETE = OAButton.DELETE,
        REMOVE = OAButton.REMOVE, NEW = OAButton.NEW, INSERT = OAButton.INSERT, CUT = OAButton.CUT, COPY = OAButton.COPY,
        PASTE = OAButton.PASTE;

    protected ButtonController control;

    /** Not bound to a hub. */
    public OAMenuItem(String text) { this(null, text, null, ButtonCommand.Other); }
    public OAMenuItem(String text, Icon icon) { this(null, text, icon, ButtonCommand.Other); }
    public OAMenuItem(Hub hub, String text) { this(hub, text, null, ButtonCommand.Other); }
    public OAMenuItem(Hub hub, String text, Icon icon) { this(hub, text, icon, ButtonCommand.Other); }
    public OAMenuItem(Hub hub, ButtonCommand cmd) { this(hub, null, null, cmd); }

    public OAMenuItem(Hub hub, String text, Icon icon, ButtonCommand cmd) {
        super(text != null ? text : cmd == null || cmd == ButtonCommand.Other ? "" : OAButton.getDefaultText(cmd), icon);
        if (cmd == null) cmd = ButtonCommand.Other;
        control = new ButtonController(hub, this, cmd, hub == null ? ButtonEnabledMode.Always : null) {
            protected boolean beforeActionPerformed() { return OAMenuItem.this.beforeActionPerformed(); }
            protected boolean onActionPerformed() throws Exception { return OAMenuItem.this.onActionPerformed(); }
            protected void afterActionPerformed() { OAMenuItem.this.afterActionPerformed(); }
            protected void performAction() { OAMenuItem.this.performAction(); }
            protected Object getSearchObject() { return OAMenuItem.this.getSearchObject(); }
        };
    }

    public ButtonController getController() { return control; }
    public Hub getHub() { return control.getHub(); }

    // ---- hooks, as OAButton
    public boolean beforeActionPerformed() { return true; }
    protected boolean onActionPerformed() throws Exception { return control.doCommand(); }
    public void afterActionPerformed() {}
    public void performAction() {}
    public Object getSearchObject() { return null; }

    public void setConfirmMessage(String s) { control.setConfirmMessage(s); }
    public void setProcessingText(String title, String msg) { control.setProcessingText(title, msg); }
    public void setUseSwingWorker(boolean b) { control.setUseSwingWorker(b); }
    public void setFocusComponent(Component c) { control.setFocusComponent(c); }
    public void setMultiSelectHub(Hub h) { control.setMultiSelectHub(h); }
    /** Whether values the item's controller writes are recorded for undo. */
    public void setEnableUndo(boolean b) { control.setEnableUndo(b); }
}
