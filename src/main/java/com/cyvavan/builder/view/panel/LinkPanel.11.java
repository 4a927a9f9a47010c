package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.PropertyPath;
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
import javax.swing.SwingUtilities;

/**
 * Panel for a list of dependent property paths, with a toolbar to add and remove entries;
 * subclasses supply onEdit.
 */
public abstract class LinkPanel extends JPanel {
	Hub hubObjectDefFrom;
	
	private Hub hubCalcDependentPropertyPath;

    
    public JPanel getPropertiesPanel() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
    
        OAButton cmd = new OAButton(hubCalcDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new dependent property path to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
        	private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
        		// Built on the first click, when the panel is already inside a window that can
        		// parent the dialog; later clicks reuse it, so this config applies only once.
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
	        		// The dialog adds chosen paths to hubCalcDependentPropertyPath and should not
	        		// add the same path twice.
	        		config.setAllowDups(false);
	        		dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(LinkPanel.this), "", hubCalcDependentPropertyPath, hubObjectDefFrom, config);
        		}
        		dlgPropertyPath.setVisible(true);
			}
		});
        tb.add(cmd);
    
        cmd = new OAButton(hubCalcDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(ViewUtil.getPanelBorder());
        p.add(tb, BorderLayout.SOUTH);
        
        OAList lst = new OAList(hubCalcDependentPropertyPath, "Description", 2, 16) {
        	// shows paths that end in a calculated property with that property's name in italics
        	@Override
        	public java.awt.Component getRenderer(java.awt.Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        		final java.awt.Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
        		if (comp instanceof JLabel) {
        			if (getHub() != null) {
        				// Reads the row's PropertyPath from the hub by index rather than from the
        				// renderer's value.
        				PropertyPath pp = (PropertyPath) getHub().getAt(index);
        				if (pp != null) {
        					AbstractProperty ap = pp.getProperty();
        					if (ap instanceof CalcProperty) {
        						CalcProperty cp = (CalcProperty) ap;
        						String s = pp.getPropertyPath();
            					// Example: path "order.customer.total" gives the prefix
            					// "order.customer." followed by the calc property's name in
            					// italics. With no dot, or one only at position 0, just the italic
            					// name is shown.
            					int pos = s.lastIndexOf('.');
            					String newValue = "";
            					if (pos > 0) {
            						newValue = s.substring(0, pos) + ".";
            					}
            					((JLabel)comp).setText("<html>" + newValue + "<i>" + cp.getName() + "</i>");
        					}
        				}
        			}
        		}
        		return comp;
        	}
        };
        lst.setAllowDelete(true);
        // New entries come only through the Add dialog, not by inserting in the list.
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        p.add(sp);
        
        return p;
    }

	
    public abstract void onEdit(PropertyPath pp);
    
}
