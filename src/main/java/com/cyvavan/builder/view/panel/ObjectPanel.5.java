package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.generator.model.SearchObjectGenerator;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.DetailHub;
import com.cyvavan.hub.FilteredHub;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;

public abstract class ObjectPanel extends JPanel {

	private Hub<ObjectDef> hubObjectDef;
	
	// UI property defs
	protected JPanel getUIPanel3() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.setBorder(ViewUtil.getPanelBorder());
		
	    // This detail hub follows the active ObjectDef, so the table always lists that object's UI
	    // properties.
	    Hub<UIProperty> hub = hubObjectDef.getDetailHub("UIProperties");

	    // The column order set below is 0 Property, 1 Include, 2 Tree node, 3 Report, 4 Title. The
	    // column numbers in these overrides depend on that order.
	    OATable table = new OATable(hub) {
	    	JLabel jlbl, jlbl2;
	        @Override
	        public TableCellEditor getCellEditor(int row, int column) {
	            TableCellEditor editor = super.getCellEditor(row, column);

	            // This assumes the row holds a UIProperty with a property path, because it is
	            // dereferenced without the checks the renderer makes.
	            UIProperty uip = (UIProperty) hub.getAt(row);
	        	AbstractProperty prop = uip.getPropertyPath().getProperty();

	        	if (column == 1 || column == 3) {
		        	if (prop instanceof CalcProperty) {
		        	}
		        	else if (prop instanceof LinkProperty) {
		        	    LinkProperty linkProp = (LinkProperty) prop;
		        	    if (linkProp.getType() == 1) {
		        	        if (linkProp.getCreateMethod()) {
		        	        }
		        	        else {
		        	        }
		        	    }
		        	}
	        	}
	        	else if (column == 2) {
	        		boolean b = false;
		        	if (prop instanceof LinkProperty) {
		        	    LinkProperty linkProp = (LinkProperty) prop;
		        	    if (linkProp.getType() == 1) {
		        	        if (linkProp.getCreateMethod()) b = true;
		        	        else b = true;
		        	    }
		        	}
		        	if (!b) editor = null;
	        	}
	        	
	            return editor;
	        }
	        @Override
	        public String getToolTipText(int row, int column, String defaultValue) {
	            defaultValue = super.getToolTipText(row, column, defaultValue);
	            UIProperty uip = (UIProperty) hub.getAt(row);
	            if (uip == null) return defaultValue;
	            if (uip.getPropertyPath() == null) return defaultValue;
	        	AbstractProperty prop = uip.getPropertyPath().getProperty();
	        	if (prop instanceof CalcProperty) {
	        	}
	        	else {
		        	if (prop instanceof LinkProperty) {
		        	    LinkProperty linkProp = (LinkProperty) prop;
		        	    if (linkProp.getType() != 1) {
		        	    }
		        	    else {
		        	        if (linkProp.getCreateMethod()) {
		        	        }
		        	        else {
		        	        }
		        	    }
		        	}
	        	}
	            return defaultValue;
	        }
	        
	        @Override
	        public Component getRenderer(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
	            comp = super.getRenderer(comp, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
	        	// Column 0 keeps the OALabel renderer, which sets the property icon.
	        	if (column < 1) return comp;
	            UIProperty uip = (UIProperty) hub.getAt(row);
	            if (uip == null) return comp;
	            PropertyPath pp = uip.getPropertyPath();
	            if (pp == null) return comp;
            	AbstractProperty prop = pp.getProperty();
	            
	            if (!(comp instanceof JCheckBox)) {
		            // Title shows the UIProperty's own title in plain font. When the title is
		            // empty it shows the property's display name in italic, so the fallback is
		            // distinct from a typed title.
		            if (column == 4) {
		            	// Reused for every Title cell, so its font is reset on each call rather
		            	// than carried over from the previous cell.
		            	if (jlbl2 == null) jlbl2 = new JLabel("");
		            	String title = uip.getTitle();
		            	if (!OAString.isEmpty(title)) {
		            		jlbl2.setFont(jlbl2.getFont().deriveFont(Font.PLAIN));
		            	}
		            	else {
		            		jlbl2.setFont(jlbl2.getFont().deriveFont(Font.ITALIC));
		            		title = prop.getDisplayName();
		            	}
		            	jlbl2.setText(title);
		            	comp = jlbl2;
		            }
		            return comp;
	            }

	            JCheckBox jchk = (JCheckBox) comp;
	            
	            if (uip == null) return jchk;
	        	// Include (1) and Report (3) always show their checkbox. Tree node (2) shows one
	        	// only for a link property of type 1, matching the editor rule above.
	        	boolean b = false;
	        	if (column == 1 || column == 3) b = true;
	            
	            if (prop instanceof LinkProperty) {
        	        LinkProperty linkProp = (LinkProperty) prop;
        	        if (linkProp.getType() == 1) {
        	            if (linkProp.getCreateMethod()) b = true;
        	            else b = true;
        	        }
	            }
	            // Where no checkbox applies, an opaque blank label takes its place. It gets the
	            // selection colours when the row is selected or focused, so the row highlight
	            // still spans the cell.
	            if (!b) {
	    			// One label is created lazily and reused for every such cell, as renderers
	    			// paint one cell at a time.
	    			if (jlbl == null) {
	    				jlbl = new JLabel("");
	    				jlbl.setOpaque(true);
	    			}
	    			if (isSelected || hasFocus) {
	    				jlbl.setForeground(UIManager.getColor("Table.selectionForeground"));
	    				jlbl.setBackground(UIManager.getColor("Table.selectionBackground"));
	    			}
	    			else {
	    				jlbl.setForeground(UIManager.getColor(table.getForeground()));
	    				jlbl.setBackground(UIManager.getColor(table.getBackground()));
	    			}
	    			return jlbl;
	            }
	            
	            jchk.setEnabled(b);
	            return jchk;
	        }
	    };
	    table.setAllowDnD(true);
	    // The label text is read along UIProperty, then PropertyPath, then property, then name.
	    OALabel lbl = new OALabel(hub, OAString.cpp(new String[] {"PropertyPath", "property", "name"})) {
	        @Override
	        public Component getTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        	super.getTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
	            UIProperty uip = (UIProperty) hub.getAt(row);
	            if (uip == null) return lbl;
	            PropertyPath pp = uip.getPropertyPath();
	            if (pp == null) return lbl;
	            AbstractProperty prop = pp.getProperty();
	            
	            if (prop instanceof CalcProperty) {
	            	if (((CalcProperty) prop).getIsForHub()) lbl.setIcon(Resource.getJarIcon("calcHubIcon.gif"));
	            	else lbl.setIcon(Resource.getJarIcon("calcPropertyIcon.gif"));
	            }
	            else if (prop instanceof LinkProperty) {
	        	    LinkProperty linkProp = (LinkProperty) prop;
	        	    // Link types 1, 2 and 3 share one icon, type 4 has its own, and any other type
	        	    // falls back to the plain link icon.
	        	    if (linkProp.getLink().getType() == 2) {
	        	    	lbl.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
	        	    }	        	    
	        	    else if (linkProp.getLink().getType() == 4) {
	        	    	lbl.setIcon(Resource.getJarIcon("searchLinkIcon.gif"));
	        	    }
	        	    else if (linkProp.getLink().getType() == 1) {
	        	    	lbl.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
	        	    }
	        	    else if (linkProp.getLink().getType() == 3) {
	        	    	lbl.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
	        	    }
	        	    else {
		            	lbl.setIcon(Resource.getJarIcon("linkIcon.gif"));
	        	    }
	        	    if (linkProp.getType() == 1) {
	        	        if (linkProp.getCreateMethod()) {
	        	        }
	        	        else {
	        	        }
	        	    }
	            }
	            else {
	            	lbl.setIcon(Resource.getJarIcon("propertyIcon.gif"));
	            }
	            return lbl;
	        }
	    };
	    table.addColumn("Property", 25, lbl);
	
	    OACheckBox chk = new OACheckBox(hub, "Use");
	    table.addColumn("Include", 8, chk);
	
	    chk = new OACheckBox(hub, "UseTree");
	    chk.setToolTipText("create tree node");
	    table.addColumn("Tree node", 8, chk);
	    
	    chk = new OACheckBox(hub, "UseReport");
	    chk.setToolTipText("include this on a report?");
	    table.addColumn("Report", 8, chk);

	    OATextField txt = new OATextField(hub, "title", 14);
	    table.addColumn("Title", 22, txt);
	    
	    table.setPreferredSize(8, 3, true);
	    panel.add(new JScrollPane(table), BorderLayout.CENTER);
	
	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    
	    // Opens the editor for the selected row's property path. Nothing happens when no row is
	    // selected.
	    OAButton ocmd = new OAButton(hub, Resource.getJarIcon("popup16.png")) { 
	    	@Override
	    	public void afterActionPerformed() {
	    	    UIProperty uip = (UIProperty) getHub().getAO();
	    	    if (uip == null) return;
	    	    onEdit(uip.getPropertyPath());
	    	}
	    };
	    OAButton.setup(ocmd);
	    tb.add(ocmd);

	    OAButton cmd = new OAButton(hub, OACommand.UP);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	
	    cmd = new OAButton(hub, OACommand.DOWN);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	
	    panel.add(tb, BorderLayout.SOUTH);
	    
	    return panel;
	}
	
	protected JPanel getUIPanel2() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.setBorder(ViewUtil.getPanelBorder());

		JPanel p = new JPanel(new BorderLayout(0,0));
		p.setBorder(new TitledBorder("Root tree property paths"));
		
		// Ties this section to there being an active ObjectDef.
		OAJfcControllerFactory.createAoNotNull(hubObjectDef, p);
	
		// Offers the dialog only ObjectDefs marked Lookup or PreSelect as targets.
		FilteredHub hubObjectDefLookup= new FilteredHub(hubObjectDef) {
			@Override
			protected boolean isUsed(Object obj) {
				ObjectDef od = (ObjectDef) obj;
				return(od.getLookup() || od.getPreSelect());
			}
		};
		// Listed properties make the filter re-check an object when that property changes.
		hubObjectDefLookup.addProperty("Lookup");
		
	    Hub hubTreePropertyPath = new DetailHub(hubObjectDef, "TreePropertyPaths");
	    
	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    p.add(tb, BorderLayout.SOUTH);

	    
	    OAButton ocmd = new OAButton(hubTreePropertyPath, Resource.getJarIcon("popup16.png")) { 
	    	@Override
	    	public void afterActionPerformed() {
	    	    // The active path may be null when nothing is selected, and it is passed on as is.
	    	    PropertyPath pp = (PropertyPath) getHub().getAO();
	    	    onEdit(pp);
	    	}
	    };
	    OAButton.setup(ocmd);
	    tb.add(ocmd);
	    
	    
	    OAButton cmd = new OAButton(hubTreePropertyPath, OACommand.ADD_MANUAL) {
	    	private OAPropertyPathDialog dlgPropertyPath; 
    	    @Override
    	    public boolean onActionPerformed() {
    	    	// The dialog is built on first use and then reused, so its config and tree are
    	    	// made only once.
    	    	if (dlgPropertyPath == null) {
    	    		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
	    	        // Links only, with no plain properties, calcs, methods or filters. Both one
	    	        // and many links are shown, recursively, and duplicate paths are not allowed.
	    	        config.setShowAll(true);
	    	        config.setShowProps(false);
	    	        config.setShowCalc(false);
	    	        config.setShowMethods(false);
	    	        config.setShowMany(true);
	    	        config.setShowOne(true);
	    	        config.setAllowSelectLink(true);
	    	        config.setRecursive(true);
	    	        config.setShowFilters(false);
	    	        config.setAllowDups(false);
	    	        config.setFindObjectDefHub(hubObjectDef);
	    	        config.setLookupProperty(true);
	    	        
    	    	    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(ObjectPanel.this), "", hubTreePropertyPath, hubObjectDefLookup, config);
    	    	    dlgPropertyPath.getPropertyPathTree();

    	    	}
    	    	dlgPropertyPath.setVisible(true);
    	    	return true;
    	    }
	    };
	    cmd.setText("Add ...");
	    cmd.setToolTipText("Add new properties to list");
	    cmd.setup();
	    tb.add(cmd);
	    
	    cmd = new OAButton(hubTreePropertyPath, OACommand.REMOVE);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);

	    cmd = new OAButton(hubTreePropertyPath, OACommand.UP);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	    cmd = new OAButton(hubTreePropertyPath, OACommand.DOWN);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	    
	    OAList lst = new OAList(hubTreePropertyPath, "Description", 2, 32);
	    lst.setAllowDelete(true);
	    // New paths come only through the Add dialog, while rows can still be deleted from the
	    // list.
	    lst.setAllowInsert(false);
	    
	    JScrollPane sp = new JScrollPane(lst);
	    p.add(sp, BorderLayout.CENTER);
	    panel.add(p);

	    return panel;
	}
	
	protected JPanel getSearchInputPropertiesPanel() {
		// Edits from the search input section are routed to this panel's onEdit.
		SearchInputPropertyPanel ssp = new SearchInputPropertyPanel(hubObjectDef) {
			@Override
			public void onEdit(PropertyPath pp) {
				ObjectPanel.this.onEdit(pp);
			}
		};
		return ssp.getPanel();
	}
	
	protected JPanel getSearchFilterPanel() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.setBorder(ViewUtil.getPanelBorder());
		JTabbedPane tabpane = getSearchFilterPane();

		panel.add(tabpane, BorderLayout.CENTER);
		return panel;
	}
	protected JTabbedPane getSearchFilterPane() {
		JTabbedPane tab = new JTabbedPane();
		// The tabs follow the active ObjectDef of the hub.
		new TabbedPaneController(hubObjectDef, tab);
		tab.setFocusable(true);
		tab.setTabPlacement(JTabbedPane.BOTTOM);
		tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		JPanel pan;

		pan = getDataSourceSearchFilterPanel();
		tab.addTab("DataSource Filter", Resource.getJarIcon("objectIcon.gif"), pan);

		pan = getCustomSearchFilterPanel();
		tab.addTab("Custom Filter", Resource.getJarIcon("objectIcon.gif"), pan);

		return tab;		
	}
	
	protected JPanel getDataSourceSearchFilterPanel() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
	    OACodeTextArea txta = new OACodeTextArea(hubObjectDef, "DSSearchFilterCode", 4, 20, hubObjectDef);
	    panel.add(new JScrollPane(txta), BorderLayout.CENTER);

	    // Declared final because the listener uses it as the parent of the confirm dialog.
	    final OAButton cmd = new OAButton(hubObjectDef);
	    cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ObjectDef od = (ObjectDef) hubObjectDef.getAO();
				if (od == null) return;
				String s = od.getDSSearchFilterCode();
				// Confirmation is asked only when code already exists. Any answer but OK,
				// including closing the dialog, keeps the existing code.
				if (!OAString.isEmpty(s)) {
				    int x = JOptionPane.showConfirmDialog(
				            SwingUtilities.getWindowAncestor(cmd), 
				            "OK to replace existing code?"
				        );
				    if (x != JOptionPane.OK_OPTION) return;
				}
				// The generator works from the ObjectDef's own model. Its output replaces the
				// field whole.
				SearchObjectGenerator gen = new SearchObjectGenerator(od.getModel());
				s = gen.getDSSearchFilterCode(od);
				od.setDSSearchFilterCode(s);
			}
		});
	    
	    cmd.setText("Generate Code");
	    cmd.setFocusable(true);
	    cmd.setToolTipText("create default code for DataSource Search Filter");
	    OAButton.setup(cmd);

	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    tb.add(cmd);
	    panel.add(tb, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel getCustomSearchFilterPanel() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
	    OACodeTextArea txta = new OACodeTextArea(hubObjectDef, "CustomSearchFilterCode", 4, 20, hubObjectDef);
	    panel.add(new JScrollPane(txta), BorderLayout.CENTER);
	    
	    final OAButton cmd = new OAButton(hubObjectDef);
	    cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ObjectDef od = (ObjectDef) hubObjectDef.getAO();
				if (od == null) return;
				String s = od.getCustomSearchFilterCode();
				// Same rule as the DataSource filter: existing code is replaced only after an OK.
				if (!OAString.isEmpty(s)) {
				    int x = JOptionPane.showConfirmDialog(
				            SwingUtilities.getWindowAncestor(cmd), 
				            "OK to replace existing code?"
				        );
				    if (x != JOptionPane.OK_OPTION) return;
				}
				SearchObjectGenerator gen = new SearchObjectGenerator(od.getModel());
				s = gen.getCustomSearchFilterCode(od);
				od.setCustomSearchFilterCode(s);
			}
		});
	    
	    cmd.setText("Generate Code");
	    cmd.setFocusable(true);
	    cmd.setToolTipText("create default code for Custom Search Filter");
	    OAButton.setup(cmd);

	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    tb.add(cmd);
	    panel.add(tb, BorderLayout.NORTH);

		return panel;
	}	
}
