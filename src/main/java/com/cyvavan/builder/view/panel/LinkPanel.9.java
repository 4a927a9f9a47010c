package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class LinkPanel extends JPanel {
    Hub<ObjectDef> hubObjectDef;

    JPanel createDependentPropertiesPanel(final Hub<PropertyPath> hubDependentPropertyPath, Hub<ObjectDef> hub) {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // The popup button works on the hub's active path and does nothing when no row is
                // selected.
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                LinkPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is built on the first click and then reused. Later clicks show the
                // same dialog, still bound to the hubs captured at that first click.
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setShowFilters(false);
                    config.setAllowDups(false);
                
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(LinkPanel.this), "", hubDependentPropertyPath, hub, config);
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        
        tb.add(cmd);
        cmd=new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(tb, BorderLayout.SOUTH);

        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                renderer = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (renderer instanceof JLabel && getHub() != null) {
                    // The renderer looks the path up by row index in the hub, not by the rendered
                    // value, so list rows must line up with hub positions.
                    PropertyPath pp = (PropertyPath) getHub().getAt(index);
                    if (pp != null) {
                        AbstractProperty ap = pp.getProperty();
                        if (ap instanceof CalcProperty) {
                            // calculated properties are shown with their name in italics
                            CalcProperty cp = (CalcProperty) ap;
                            String s = pp.getPropertyPath();
                            
                            // Only the prefix up to and including the last dot is kept, and the
                            // calc property's name replaces the last segment. For example,
                            // "order.customer.totalAmt" becomes "order.customer." followed by the
                            // italic name. If there is no dot, or the dot is first, the prefix
                            // stays empty.
                            int pos = s.lastIndexOf('.');
                            String newValue = "";
                            if (pos > 0) newValue = s.substring(0, pos) + ".";
                            
                            ((JLabel) renderer).setText("<html>" + newValue + "<i>" + cp.getName() + "</i>");
                        }
                    }
                }
                return renderer;
            }
        };
        // Rows can be deleted from the list, but new entries only come in through the "Add ..."
        // dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        return panel;
    }
}
