/* Stand-in for the absent com.cyvavan framework: enables a button (or menu item) from its hub and runs its command on the hub (new, delete, remove, up, down, cut/copy/paste, search, a method, …). Written from its callers in this project. */
package com.cyvavan.jfc.control;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.OAButton.ButtonCommand;
import com.cyvavan.jfc.OAButton.ButtonEnabledMode;
import com.cyvavan.jfc.OAConsole;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.object.OAObject;
import java.awt.*;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import javax.swing.*;

public class ButtonController extends OAJfcController {
    private static Object clipboard;
    private static boolean clipboardCut;

    protected ButtonCommand command = ButtonCommand.Other;
    protected ButtonEnabledMode enabledMode;
    protected Hub multiSelectHub;
    protected String completedMessage, processingTitle, processingMessage, methodName, updateProperty, consoleProperty;
    protected Object updateValue;
    protected boolean bUseSwingWorker, bUpdateObject, bClearConsole;
    protected Component focusComponent;
    protected JComponent displayComponent;

    public ButtonController(Hub hub, AbstractButton button) {
        this(hub, button, ButtonCommand.Other, null);
    }
    public ButtonController(Hub hub, AbstractButton button, ButtonCommand command, ButtonEnabledMode mode) {
        super(hub, null, null, button, getType(command, mode), false, false);
        this.command = command == null ? ButtonCommand.Other : command;
        this.enabledMode = mode;
        button.addActionListener(e -> run());
        update();
    }

    static HubChangeListener.Type getType(ButtonCommand cmd, ButtonEnabledMode mode) {
        if (mode != null) {
            switch (mode) {
            case Always: return HubChangeListener.Type.AlwaysTrue;
            case HubIsValid: return HubChangeListener.Type.HubValid;
            case HubIsNotEmpty: return HubChangeListener.Type.HubNotEmpty;
            case SelectHubIsNotEmpty: return HubChangeListener.Type.AlwaysTrue;
            default: return HubChangeListener.Type.AoNotNull;
            }
        }
        if (cmd == null) return HubChangeListener.Type.AoNotNull;
        switch (cmd) {
        case New: case Insert: case Add: case AddManual: case NewManual: case Paste: case Search: case HubSearch: case Refresh: case HubMethod:
            return HubChangeListener.Type.HubValid;
        default:
            return HubChangeListener.Type.AoNotNull;
        }
    }

    public ButtonCommand getCommand() { return command; }

    public void setMultiSelectHub(Hub h) {
        multiSelectHub = h;
        if (h != null) getChangeListener().add(h);
    }
    public void setCompletedMessage(String s) { completedMessage = s; }
    public void setProcessingText(String title, String msg) { processingTitle = title; processingMessage = msg; }
    public void setUseSwingWorker(boolean b) { bUseSwingWorker = b; }
    public void setFocusComponent(Component c) { focusComponent = c; }
    public void setMethodName(String s) { methodName = s; update(); }
    public String getMethodName() { return methodName; }
    public void setUpdateObject(String prop, Object value) { updateProperty = prop; updateValue = value; bUpdateObject = true; }
    public void setConsoleProperty(String s) { consoleProperty = s; }
    public void setDisplayComponent(JComponent c) { displayComponent = c; }
    public void setClearConsole(boolean b) { bClearConsole = b; }

    @Override
    protected boolean isEnabled(boolean b) {
        if (!b || hub == null) return b;
        int pos = hub.getPos();
        if (command == ButtonCommand.Up) b = pos > 0;
        else if (command == ButtonCommand.Down) b = pos >= 0 && pos < hub.getSize() - 1;
        else if (command == ButtonCommand.Paste) b = clipboard != null && hub.getObjectClass() != null && hub.getObjectClass().isInstance(clipboard);
        if (b && enabledMode == ButtonEnabledMode.SelectHubIsNotEmpty) b = multiSelectHub != null && multiSelectHub.getSize() > 0;
        if (b && methodName != null && getAO() != null) b = com.cyvavan.object.OAObjectCallbackDelegate.getAllowEnabled(getAO(), methodName);
        return b;
    }

    // ---- running the command
    /** Hooks, overridden by OAButton/OAMenuItem to call their own. */
    protected boolean beforeActionPerformed() { return true; }
    protected boolean onActionPerformed() throws Exception { return doCommand(); }
    protected void afterActionPerformed() {}
    protected void performAction() {}
    protected Object getSearchObject() { return null; }

    /** Confirm, clear the console when asked, then onActionPerformed (in a worker thread when asked; with a console property a console window shows its lines), then afterActionPerformed. */
    public void run() {
        if (!component.isEnabled()) return;
        // a bound text component keeps the focus (buttons don't take it): write what was typed in it first
        com.cyvavan.jfc.OATextField.saveFocusedField();
        if (!beforeActionPerformed()) return;
        Window win = SwingUtilities.getWindowAncestor(component);
        if (confirmMessage != null && confirmMessage.length() > 0) {
            if (JOptionPane.showConfirmDialog(win, confirmMessage, "Confirm", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
        }
        Object ao = getAO();
        if (bClearConsole && consoleProperty != null && ao instanceof OAObject) ((OAObject) ao).setProperty(consoleProperty, null);
        // with a console property, a window shows the lines the run writes to it (it is the processing window too)
        String msgProcessing = processingMessage == null ? "Processing ..." : processingMessage;
        JLabel lblConsole = new JLabel(msgProcessing);
        JDialog dlgConsole = consoleProperty != null && hub != null ? createConsoleDialog(win, lblConsole) : null;
        if (!bUseSwingWorker) {
            boolean b;
            try {
                b = onActionPerformed();
            } catch (Exception e) {
                lblConsole.setText("Failed");
                showError(e);
                return;
            }
            lblConsole.setText("Done");
            if (b) done();
            return;
        }
        JDialog dlg = dlgConsole != null ? dlgConsole : new JOptionPane(displayComponent == null ? msgProcessing : new Object[] {msgProcessing, displayComponent}, JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.DEFAULT_OPTION, null, new Object[0]).createDialog(win, processingTitle == null ? "" : processingTitle);
        if (dlg != dlgConsole) {
            dlg.setModal(false);
            dlg.setVisible(true);
        }
        new SwingWorker<Boolean, Void>() {
            protected Boolean doInBackground() throws Exception {
                return onActionPerformed();
            }
            protected void done() {
                if (dlg != dlgConsole) dlg.dispose();
                try {
                    boolean b = get();
                    lblConsole.setText("Done");
                    if (b) ButtonController.this.done();
                } catch (Exception e) {
                    lblConsole.setText("Failed");
                    showError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }.execute();
    }

    /** A window with the console of the hub's AO consoleProperty (and the display component), shown until the user closes it. */
    private JDialog createConsoleDialog(Window win, JLabel lbl) {
        OAConsole con = new OAConsole(hub, consoleProperty, 70);
        con.setRows(18);
        JDialog dlg = new JDialog(win, processingTitle == null ? "Console" : processingTitle);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) { con.close(); }
        });
        JButton cmdClose = new JButton("Close");
        cmdClose.addActionListener(e -> dlg.dispose());
        JPanel pan = new JPanel(new BorderLayout(4, 4));
        pan.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        pan.add(lbl, BorderLayout.NORTH);
        // the display component (when set) above the console lines
        JComponent comp = new JScrollPane(con);
        if (displayComponent != null) {
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, displayComponent, comp);
            split.setResizeWeight(.5);
            comp = split;
        }
        pan.add(comp, BorderLayout.CENTER);
        JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        panButtons.add(cmdClose);
        pan.add(panButtons, BorderLayout.SOUTH);
        dlg.setContentPane(pan);
        dlg.pack();
        dlg.setLocationRelativeTo(win);
        dlg.setVisible(true);
        return dlg;
    }

    private void done() {
        afterActionPerformed();
        if (completedMessage != null) JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(component), completedMessage);
        if (focusComponent != null) focusComponent.requestFocusInWindow();
    }

    private void showError(Throwable e) {
        String msg = e.getMessage() == null ? e.toString() : e.getMessage();
        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(component), msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** The objects a command works on: the multi select hub's when it has some, else the AO. */
    protected ArrayList getObjects() {
        ArrayList al = new ArrayList();
        if (multiSelectHub != null && multiSelectHub.getSize() > 0) {
            for (Object obj : multiSelectHub) al.add(obj);
        }
        else if (getAO() != null) al.add(getAO());
        return al;
    }

    /** Does the command's job on the hub; false when there was nothing to do. */
    public boolean doCommand() throws Exception {
        Object ao = getAO();
        if (bUpdateObject) {
            if (!(ao instanceof OAObject)) return false;
            if (!setValue(ao, updateProperty, updateValue)) return false;
            performAction();
            return true;
        }
        if (methodName != null) {
            boolean b = false;
            for (Object obj : (command == ButtonCommand.HubMethod ? getObjects() : single(ao))) {
                Method m = findMethod(obj.getClass(), methodName);
                if (m == null) continue;
                m.invoke(obj);
                b = true;
            }
            if (b) performAction();
            return b;
        }
        if (hub == null) return false;
        int pos = hub.getPos();
        switch (command) {
        case Up:
            if (pos <= 0) return false;
            hub.move(pos, pos - 1);
            hub.setAO(ao);
            break;
        case Down:
            if (pos < 0 || pos >= hub.getSize() - 1) return false;
            hub.move(pos, pos + 1);
            hub.setAO(ao);
            break;
        case New: case Insert: case Add: {
            Object obj = hub.getObjectClass().getDeclaredConstructor().newInstance();
            if (command == ButtonCommand.Insert && pos >= 0) hub.insert(obj, pos);
            else hub.add(obj);
            hub.setAO(obj);
            break;
        }
        case Delete: case Remove: case Cut: {
            ArrayList al = getObjects();
            if (al.isEmpty()) return false;
            if (command == ButtonCommand.Delete && confirmMessage == null) {
                String s = "Delete " + al.size() + " objects?";
                if (al.size() == 1) {
                    // one object is named by its display property (as a tree row shows it), else by its class
                    String name = OATreeNode.getDisplayText(al.get(0));
                    s = "Delete " + (name.length() > 0 ? name : al.get(0).getClass().getSimpleName()) + "?";
                }
                if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(component), s, "Delete", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return false;
            }
            for (Object obj : al) {
                hub.remove(obj);
                if (command == ButtonCommand.Delete && obj instanceof OAObject) ((OAObject) obj).delete();
                if (multiSelectHub != null) multiSelectHub.remove(obj);
            }
            if (command == ButtonCommand.Cut) {
                clipboard = al.get(0);
                clipboardCut = true;
            }
            break;
        }
        case Copy:
            if (ao == null) return false;
            clipboard = ao;
            clipboardCut = false;
            break;
        case Paste: {
            if (clipboard == null || !hub.getObjectClass().isInstance(clipboard)) return false;
            Object obj = clipboardCut || !(clipboard instanceof OAObject) ? clipboard : ((OAObject) clipboard).createCopy();
            if (clipboardCut) clipboard = null;
            hub.add(obj);
            hub.setAO(obj);
            break;
        }
        case ClearAO:
            hub.setAO(null);
            break;
        case Save:
            for (Object obj : getObjects()) if (obj instanceof OAObject) ((OAObject) obj).save();
            break;
        case Refresh:
            hub.refresh();
            break;
        case Next: case Previous: case First: case Last: {
            int x = command == ButtonCommand.Next ? pos + 1 : command == ButtonCommand.Previous ? pos - 1 : command == ButtonCommand.First ? 0 : hub.getSize() - 1;
            if (x < 0 || x >= hub.getSize()) return false;
            hub.setPos(x);
            break;
        }
        case Search: case HubSearch: {
            Object obj = getSearchObject();
            if (obj == null) return false;
            if (!hub.contains(obj) && hub.getObjectClass().isInstance(obj)) hub.add(obj);
            hub.setAO(obj);
            break;
        }
        default:
            return true;
        }
        performAction();
        return true;
    }

    private static ArrayList single(Object obj) {
        ArrayList al = new ArrayList();
        if (obj != null) al.add(obj);
        return al;
    }

    private static Method findMethod(Class c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == 0) return m;
        }
        return null;
    }
}
