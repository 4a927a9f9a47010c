/* Stand-in for the absent com.cyvavan framework: a read-only text area that adds a line each time a property of the hub's active object changes; a null value clears it. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.util.OAConv;
import javax.swing.*;

public class OAConsole extends JTextArea {
    protected OAJfcController control;
    protected int maxLines = 500;
    protected Hub hub;
    protected HubListener hubListener;

    public OAConsole(Hub hub, String propertyPath, int cols) {
        super(8, cols);
        setEditable(false);
        control = new OAJfcController(hub, null, propertyPath, this, HubChangeListener.Type.AlwaysTrue, false, false) {
            protected void updateEnabled() {}
        };
        this.hub = hub;
        hubListener = new HubListener() {
            public void afterChangeActiveObject(HubEvent e) { SwingUtilities.invokeLater(() -> setText("")); }
            public void afterPropertyChange(HubEvent e) {
                if (e.getObject() != hub.getAO() || !propertyPath.equalsIgnoreCase(e.getPropertyName())) return;
                String s = OAConv.toString(e.getNewValue(), null);
                if (s == null) SwingUtilities.invokeLater(() -> setText(""));
                else if (s.length() > 0) SwingUtilities.invokeLater(() -> addLine(s));
            }
        };
        hub.addHubListener(hubListener);
    }

    /** Stops listening to the hub. */
    public void close() {
        hub.removeHubListener(hubListener);
        control.close();
    }

    public OAJfcController getController() { return control; }
    public void setLabel(JLabel lbl) { control.setLabel(lbl); }

    protected void addLine(String s) {
        append(s + "\n");
        while (getLineCount() > maxLines) {
            try {
                replaceRange("", 0, getLineEndOffset(0));
            } catch (Exception e) {
                break;
            }
        }
        setCaretPosition(getDocument().getLength());
    }
}
