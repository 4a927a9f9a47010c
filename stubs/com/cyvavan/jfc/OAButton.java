/* Stand-in for the absent com.cyvavan framework: a button that runs a command on a hub (new, delete, remove, up, down, …) with overridable before/on/after action hooks. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.control.ButtonController;
import java.awt.*;
import javax.swing.*;

public class OAButton extends JButton {
    public enum ButtonCommand {
        Other, Up, Down, Save, Cancel, First, Last, Next, Previous, Delete, Remove, New, Insert, Add, AddManual, NewManual,
        ClearAO, Cut, Copy, Paste, Search, HubSearch, Goto, Refresh, HubMethod, ObjectMethod
    }
    public enum ButtonEnabledMode {
        Always, ActiveObjectNotNull, HubIsValid, HubIsNotEmpty, SelectHubIsNotEmpty
    }
    public static final ButtonCommand UP = ButtonCommand.Up, DOWN = ButtonCommand.Down, SAVE = ButtonCommand.Save,
        DELETE = ButtonCommand.Delete, REMOVE = ButtonCommand.Remove, NEW = ButtonCommand.New, INSERT = ButtonCommand.Insert,
        ADD_MANUAL = ButtonCommand.AddManual, NEW_MANUAL = ButtonCommand.NewManual, CLEARAO = ButtonCommand.ClearAO, CUT = ButtonCommand.Cut,
        COPY = ButtonCommand.Copy, PASTE = ButtonCommand.Paste, SEARCH = ButtonCommand.Search, HUBSEARCH = ButtonCommand.HubSearch,
        GOTO = ButtonCommand.Goto, REFRESH = ButtonCommand.Refresh;

    protected ButtonController control;
    protected String toolTipTextTemplate;

    public OAButton(Hub hub) { this(hub, null, null, ButtonCommand.Other, null); }
    public OAButton(Hub hub, Icon icon) { this(hub, null, icon, ButtonCommand.Other, null); }
    public OAButton(Hub hub, String text) { this(hub, text, null, ButtonCommand.Other, null); }
    public OAButton(Hub hub, String text, Icon icon) { this(hub, text, icon, ButtonCommand.Other, null); }
    public OAButton(Hub hub, ButtonCommand cmd) { this(hub, null, null, cmd, null); }
    public OAButton(Hub hub, ButtonEnabledMode mode) { this(hub, null, null, ButtonCommand.Other, mode); }
    public OAButton(Hub hub, String text, ButtonCommand cmd) { this(hub, text, null, cmd, null); }
    public OAButton(Hub hub, String text, ButtonEnabledMode mode) { this(hub, text, null, ButtonCommand.Other, mode); }
    public OAButton(Hub hub, String text, Icon icon, ButtonCommand cmd) { this(hub, text, icon, cmd, null); }
    public OAButton(Hub hub, String text, ButtonEnabledMode mode, ButtonCommand cmd) { this(hub, text, null, cmd, mode); }
    /** Not bound to a hub. */
    public OAButton(Icon icon, boolean bSetup) {
        this(null, null, icon, ButtonCommand.Other, ButtonEnabledMode.Always);
        if (bSetup) setup();
    }

    public OAButton(Hub hub, String text, Icon icon, ButtonCommand cmd, ButtonEnabledMode mode) {
        if (cmd == null) cmd = ButtonCommand.Other;
        setText(text != null ? text : cmd == ButtonCommand.Other || icon != null ? null : getDefaultText(cmd));
        setIcon(icon != null ? icon : cmd == ButtonCommand.Other ? null : getDefaultIcon(cmd));
        if (cmd != ButtonCommand.Other && getToolTipText() == null) setToolTipText(getDefaultText(cmd));
        control = createController(hub, cmd, mode);
    }

    protected ButtonController createController(Hub hub, ButtonCommand cmd, ButtonEnabledMode mode) {
        return new ButtonController(hub, this, cmd, mode) {
            protected boolean beforeActionPerformed() { return OAButton.this.beforeActionPerformed(); }
            protected boolean onActionPerformed() throws Exception { return OAButton.this.onActionPerformed(); }
            protected void afterActionPerformed() { OAButton.this.afterActionPerformed(); }
            protected void performAction() { OAButton.this.performAction(); }
            protected Object getSearchObject() { return OAButton.this.getSearchObject(); }
        };
    }

    public ButtonController getController() { return control; }
    public Hub getHub() { return control.getHub(); }
    /** Binds the button to another hub (same command and settings). */
    public void setHub(Hub hub) {
        ButtonController old = control;
        for (java.awt.event.ActionListener l : getActionListeners()) {
            if (l.getClass().getName().startsWith(ButtonController.class.getName())) removeActionListener(l);
        }
        old.close();
        control = createController(hub, old.getCommand(), null);
        control.setConfirmMessage(old.getConfirmMessage());
        control.setMethodName(old.getMethodName());
    }

    // ---- hooks
    /** Called first; false cancels. */
    public boolean beforeActionPerformed() { return true; }
    /** Does the job; default: the command on the hub. */
    protected boolean onActionPerformed() throws Exception { return control.doCommand(); }
    /** Called after a successful onActionPerformed. */
    public void afterActionPerformed() {}
    /** Called by the default command after it did its job on the hub. */
    public void performAction() {}
    /** For SEARCH/HUBSEARCH: the object to make the AO. */
    public Object getSearchObject() { return null; }

    // ---- settings
    public void setConfirmMessage(String s) { control.setConfirmMessage(s); }
    public void setCompletedMessage(String s) { control.setCompletedMessage(s); }
    public void setProcessingText(String title, String msg) { control.setProcessingText(title, msg); }
    public void setUseSwingWorker(boolean b) { control.setUseSwingWorker(b); }
    public void setFocusComponent(Component c) { control.setFocusComponent(c); }
    public void setMultiSelectHub(Hub h) { control.setMultiSelectHub(h); }
    public void setSelectHub(Hub h) { control.setMultiSelectHub(h); }
    public void setMethodName(String s) { control.setMethodName(s); }
    public void setUpdateObject(String prop, Object value) { control.setUpdateObject(prop, value); }
    public void setConsoleProperty(String s) { control.setConsoleProperty(s); }
    public void setDisplayComponent(JComponent c) { control.setDisplayComponent(c); }
    public void setClearConsole(boolean b) { control.setClearConsole(b); }
    public void setToolTipTextTemplate(String s) { toolTipTextTemplate = s; }
    public void addEnabledCheck(Hub hub) { control.addEnabledCheck(hub); }
    public void addEnabledCheck(Hub hub, String pp, Object value) { control.addEnabledCheck(hub, pp, value); }

    /** Toolbar look: small margins, no focus border. */
    public void setup() { setup(this); }
    public static void setup(JComponent comp) {
        if (comp instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) comp;
            b.setFocusPainted(false);
            b.setMargin(new Insets(1, 2, 1, 2));
            // it takes no focus, so a bound text component keeps it: write what was typed there first (added last, this listener runs first)
            b.addActionListener(e -> OATextField.saveFocusedField());
        }
        comp.setRequestFocusEnabled(false);
    }

    public static String getDefaultText(ButtonCommand cmd) {
        switch (cmd) {
        case ClearAO: return "Clear";
        case AddManual: return "Add";
        case NewManual: return "New";
        case HubSearch: return "Search";
        default: return cmd.name();
        }
    }

    /** A small drawn icon for a command. */
    public static Icon getDefaultIcon(ButtonCommand cmd) {
        String s;
        switch (cmd) {
        case Up: s = "\u25B2"; break;
        case Down: s = "\u25BC"; break;
        case Next: s = "\u25B6"; break;
        case Previous: s = "\u25C0"; break;
        case New: case Insert: case Add: case AddManual: case NewManual: case Paste: s = "+"; break;
        case Delete: case ClearAO: s = "\u2715"; break;
        case Remove: case Cut: s = "\u2212"; break;
        case Search: case HubSearch: s = "?"; break;
        default: return null;
        }
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(c.isEnabled() ? Color.darkGray : Color.lightGray);
                g.setFont(c.getFont().deriveFont(Font.BOLD, 12f));
                FontMetrics fm = g.getFontMetrics();
                g.drawString(s, x + (16 - fm.stringWidth(s)) / 2, y + (16 + fm.getAscent() - fm.getDescent()) / 2);
            }
            public int getIconWidth() { return 16; }
            public int getIconHeight() { return 16; }
        };
    }
}
