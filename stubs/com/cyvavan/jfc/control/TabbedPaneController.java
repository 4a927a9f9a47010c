/* Stand-in for the absent com.cyvavan framework: enables a tabbed pane's tabs while its hub has an active object. Written from its callers in this project. */
package com.cyvavan.jfc.control;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import java.awt.Component;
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
        // a title set later (setTitleAt) is shown by the tab's label
        tabbedPane.addPropertyChangeListener("indexForTitle", e -> {
            int i = (Integer) e.getNewValue();
            if (i >= 0 && i < tabbedPane.getTabCount() && tabbedPane.getTabComponentAt(i) instanceof TabLabel) {
                ((TabLabel) tabbedPane.getTabComponentAt(i)).setText(tabbedPane.getTitleAt(i));
            }
        });
    }

    private static void addTabLabels(JTabbedPane tabbedPane) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTabComponentAt(i) == null) {
                tabbedPane.setTabComponentAt(i, new TabLabel(tabbedPane, tabbedPane.getTitleAt(i), tabbedPane.getIconAt(i)));
            }
        }
    }

    /** A tab's label; it shows as disabled while its tab is (setEnabledAt). */
    private static class TabLabel extends JLabel {
        private final JTabbedPane tabbedPane;
        TabLabel(JTabbedPane tabbedPane, String title, javax.swing.Icon icon) {
            super(title, icon, JLabel.LEFT);
            this.tabbedPane = tabbedPane;
        }
        @Override
        public boolean isEnabled() {
            int i = tabbedPane.indexOfTabComponent(this);
            return super.isEnabled() && (i < 0 || tabbedPane.isEnabledAt(i));
        }
    }

    /** Marks (on its content) a tab this controller disabled, so it enables again only those (a tab the panel disabled stays so). */
    private static final Object TAB_DISABLED = new Object();

    /** Enables the tabs (and their content) together with the pane. */
    @Override
    protected void setEnabled(JComponent comp, boolean b) {
        if (!(comp instanceof JTabbedPane)) {
            super.setEnabled(comp, b);
            return;
        }
        JTabbedPane tab = (JTabbedPane) comp;
        if (tab.isEnabled() != b) tab.setEnabled(b);
        for (int i = 0; i < tab.getTabCount(); i++) {
            Component tc = tab.getTabComponentAt(i);
            Component content = tab.getComponentAt(i);
            if (!b && tab.isEnabledAt(i)) {
                tab.setEnabledAt(i, false);
                if (tc != null) tc.setEnabled(false);
                if (content instanceof JComponent) ((JComponent) content).putClientProperty(TAB_DISABLED, Boolean.TRUE);
            }
            else if (b && (!(content instanceof JComponent) || ((JComponent) content).getClientProperty(TAB_DISABLED) != null)) {
                if (!tab.isEnabledAt(i)) tab.setEnabledAt(i, true);
                if (tc != null) tc.setEnabled(true);
                if (content instanceof JComponent) ((JComponent) content).putClientProperty(TAB_DISABLED, null);
            }
            if (content != null) setChildEnabled(content, b);
        }
    }
}
