/* Stand-in for the absent com.cyvavan framework: enables a tabbed pane's tabs while its hub has an active object. Written from its callers in this project. */
package com.cyvavan.jfc.control;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class TabbedPaneController extends OAJfcController {
    public TabbedPaneController(Hub hub, JTabbedPane tabbedPane) {
        super(hub, null, null, tabbedPane, HubChangeListener.Type.AoNotNull, false, false);
        // each tab gets a label as its tab component, as the panels enable it with
        // getTabComponentAt(i).setEnabled(b)
        addTabLabels(tabbedPane);
        tabbedPane.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                addTabLabels(tabbedPane);
            }
        });
    }

    private static void addTabLabels(JTabbedPane tabbedPane) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTabComponentAt(i) == null) {
                tabbedPane.setTabComponentAt(i, new JLabel(tabbedPane.getTitleAt(i), tabbedPane.getIconAt(i), JLabel.LEFT));
            }
        }
    }

    /** Enables every tab (and its content) together with the pane. */
    @Override
    protected void setEnabled(JComponent comp, boolean b) {
        if (!(comp instanceof JTabbedPane)) {
            super.setEnabled(comp, b);
            return;
        }
        JTabbedPane tab = (JTabbedPane) comp;
        if (tab.isEnabled() != b) tab.setEnabled(b);
        for (int i = 0; i < tab.getTabCount(); i++) {
            if (tab.isEnabledAt(i) != b) tab.setEnabledAt(i, b);
            if (tab.getTabComponentAt(i) != null) tab.getTabComponentAt(i).setEnabled(b);
            if (tab.getComponentAt(i) != null) setChildEnabled(tab.getComponentAt(i), b);
        }
    }
}
