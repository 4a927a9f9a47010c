package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.SearchTableProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAddRemoveDelegate;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * Panel used to show all details for an ObjectDef.
 */
public abstract class ObjectPanel extends JPanel {

    // ObjectDef to show details for.
    private Hub<ObjectDef> hubObjectDef;
    // InputProperties for the table input properties panel.
    private Hub<InputProperty> hubTableInputProperty;
    // SearchTableProperty for objectDef
    final Hub<SearchTableProperty> hubSearchTableProperty;

    // EditTableProperty for objectDef
    final Hub<EditTableProperty> hubEditTableProperty;

    // true while hubPropertyPath is being rebuilt, so that the auto match is not updated
    private boolean bResetingSearchTableProperties;


    protected JPanel getSearchTablePropertiesPanel() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton ocmd = new OAButton(hubSearchTableProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // Does nothing when no search table property is active.
                SearchTableProperty stp = (SearchTableProperty) getHub().getAO();
                if (stp == null) return;
                ObjectPanel.this.onEdit(stp.getPropertyPath());
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);
        
        
        
        // add autoMatch to link to hubPropertyPath
        final Hub<PropertyPath> hubPropertyPath = new Hub<PropertyPath>(PropertyPath.class);
        HubListener hl = new HubListenerAdapter() {
            @Override
            public void onNewList(HubEvent e) {
                // Set while hubPropertyPath is rebuilt from hubSearchTableProperty, so the
                // listener below does not call ham.update() for every add this loop does.
                bResetingSearchTableProperties = true;
                hubPropertyPath.clear();
                for (SearchTableProperty sp : hubSearchTableProperty) {
                    hubPropertyPath.add(sp.getPropertyPath());
                }
                bResetingSearchTableProperties = false;
            }
            // A remove from the search table rebuilds the whole path list, so hubPropertyPath
            // never keeps a path whose row is gone.
            public void afterRemove(HubEvent e) {
                onNewList(e);
            }
        };
        // Fills hubPropertyPath once before the listener is added. The event is not used, so
        // passing null is fine here.
        hl.onNewList(null);
        hubSearchTableProperty.addHubListener(hl);
        
        // The dialog adds and removes paths in hubPropertyPath. The listener below runs the match
        // after each of those changes, but only for changes made outside the rebuild.
        final HubAutoMatch ham = new HubAutoMatch(hubSearchTableProperty, "PropertyPath", hubPropertyPath, true);
        hubPropertyPath.addHubListener(new HubListenerAdapter() {
            void update() {
                if (!bResetingSearchTableProperties) {
                    ham.update();
                }
            }
            public void afterAdd(HubEvent e) {
                update();
            }
            public void afterInsert(HubEvent e) {
                update();
            }
            public void afterRemove(HubEvent e) {
                update();
            }
        });

        
        
        OAButton cmd = new OAButton(hubSearchTableProperty, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new search properties to table column");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is built on first use and reused, so it keeps its tree config and its
                // tie to hubPropertyPath.
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(false);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "", hubPropertyPath, hubObjectDef, config);                
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        tb.add(cmd);
        
        // remove
        cmd = new OAButton(hubSearchTableProperty, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        // Move Up
        cmd = new OAButton(hubSearchTableProperty, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        // Move Down
        cmd = new OAButton(hubSearchTableProperty, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        panel.add(tb, BorderLayout.SOUTH);
        
        OATable table = new OATable(hubSearchTableProperty) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Column 2 is Freeze. A row may be frozen only when the row above is frozen, so
                // freezing always covers a run of rows from the top. Row 0 is always editable. For
                // example, with rows 0 and 1 frozen, row 2 can be edited but row 3 cannot until
                // row 2 is frozen.
                if (column == 2 && row > 0) {
                    SearchTableProperty etp = (SearchTableProperty) hubSearchTableProperty.getAt(row - 1);
                    if (etp == null) return null;
                    if (!etp.getFreeze()) return null;
                }
                return super.getCellEditor(row, column);
            }

            // custom for column 3 "Freeze"
            private JLabel jlbl;
            @Override
            public Component getRenderer(Component comp, JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int row, int col, boolean b1, boolean b2) {
                comp = super.getRenderer(comp, table, value, bIsSelected, bHasFocus, row, col, b1, b2);
                if (!(comp instanceof JCheckBox)) return comp;
                // Matches the rule in getCellEditor: if the row above is not frozen, the checkbox
                // is swapped for a blank label, so no value can be seen or clicked.
                if (col == 2 && row >= 1) {
                    SearchTableProperty etp = (SearchTableProperty) hubSearchTableProperty.getAt(row - 1);
                    boolean b = (etp != null && etp.getFreeze());
                    if (b) return comp;
                    // One label is shared by every cell this replaces, so its colours are set
                    // again on each call.
                    if (jlbl == null) {
                        jlbl = new JLabel("");
                        jlbl.setOpaque(true);
                    }
                    if (bIsSelected || bHasFocus) {
                        jlbl.setForeground(UIManager.getColor("Table.selectionForeground"));
                        jlbl.setBackground(UIManager.getColor("Table.selectionBackground"));
                    } else {
                        jlbl.setForeground(UIManager.getColor(table.getForeground()));
                        jlbl.setBackground(UIManager.getColor(table.getBackground()));
                    }
                    return jlbl;
                }
                return comp;
            }
        };
        table.setAllowDnD(true);
        table.setPreferredSize(4, 2, false);

        table.addColumn("Property for search table column", 35, new OALabel(hubSearchTableProperty, OAString.cpp(new String[] {"PropertyPath", "Description"})));
        
        OATextField txt = new OATextField(hubSearchTableProperty, "ColumnName", 14) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean bIsSelected, boolean b, int row, int col, boolean b1, boolean b2) {
                // Unlike the Freeze column, this looks at the row's own object. The font is reset
                // first because the renderer label is reused for every row.
                SearchTableProperty sp = (SearchTableProperty) hubSearchTableProperty.getAt(row);
                lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
                if (sp != null) {
                	// With no ColumnName set, the path's default column name is shown in italics,
                	// so it reads as a derived value, not a stored one.
                	if (OAString.isEmpty(sp.getColumnName())) {
	                    PropertyPath pp = sp.getPropertyPath();
	                    if (pp != null) {
	                        String s = pp.getDefaultColumnName();
	                        lbl.setText(s);
	                    }
                    lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
                	}
                }
            }
        };
        
        table.addColumn("Column Name", 15, txt);
        
        table.addColumn("Freeze", 8, new OACheckBox(hubSearchTableProperty, "Freeze") {
        });
    

        JScrollPane sp = new JScrollPane(table);
        panel.add(sp);
        
        return panel;
    }

    
    // SplitPane that holds table & label on West side, and edit panel on East
    protected JPanel getEditTablePropertiesPanel() {
    	JPanel panel = new JPanel(new BorderLayout(0, 0));
    	panel.setBorder(ViewUtil.getPanelBorder());

    	// Navigation is on the left and the edit tabs for the selected column are on the right.
    	JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, getEditTableNavPanel(), getEditTableEditPanel());
    	sp.setOneTouchExpandable(true);
    	sp.setDividerSize(8);
    	panel.add(sp, BorderLayout.CENTER);
    	return panel;
    }
    protected JPanel getTableIputPropertiesPanel() {
        InputPropertyPanel fip = new InputPropertyPanel(hubObjectDef, hubTableInputProperty) {
			@Override
			public void onEdit(PropertyPath pp) {
				// Edits from the input property panel go to this panel's onEdit.
				ObjectPanel.this.onEdit(pp);
			}
			@Override
			protected JPanel getEditPanel() {
				return super.getEditPanel(false);
			}
        };
        fip.getPanel().setBorder(ViewUtil.getPanelBorder());
        return fip.getPanel();
    }

    protected JPanel getEditTableEditPanel() {
    
        JPanel pan = getEditTableEditPanel1();  // table column
        pan.setBorder(ViewUtil.getPanelBorder());

        JTabbedPane tab  = new JTabbedPane();
        new TabbedPaneController(hubEditTableProperty, tab);
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tab.addTab("Column", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));

        pan = getEditTableEditPanel2(); // ui code
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("UI Code", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));
        
        pan = new JPanel();
        pan.setLayout(new BorderLayout());
    	pan.add(tab, BorderLayout.CENTER);
        return pan;
    }
    
    protected JPanel getEditTableEditPanel1() {
        
        // table column
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
    
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);

        gc.insets = new Insets(1,2,1,2);
        gc.anchor = GridBagConstraints.WEST;
    
        JLabel jlbl = new JLabel("Property Path:");
        panel.add(jlbl, gc);
        OALabel olbl = new OALabel(hubEditTableProperty, OAString.cpp(new String[] {"PropertyPath", "Description"}), 15);
        olbl.setMaximumColumns(70);
        olbl.setLabel(jlbl);
    
        // REMAINDER ends the grid row at this field. gridwidth and fill are then reset, so the
        // next label starts a new row at its natural size.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(olbl, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
    
        jlbl = new JLabel("Column Name:");
        panel.add(jlbl, gc);
        OATextField txt = new OATextField(hubEditTableProperty, "ColumnName", 15);
        txt.setMaxCols(35);
        txt.setLabel(jlbl);
    
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;


        jlbl = new JLabel("View Only:");
        panel.add(jlbl, gc);
        OACheckBox chk = new OACheckBox(hubEditTableProperty, "ViewOnly");
        chk.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Show Sum:");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubEditTableProperty, "ShowSum");
        chk.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        jlbl = new JLabel("Columns:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubEditTableProperty, "Columns", 3) {
        	@Override
        	public void setText(String text) {
        		// A stored 0 shows as blank.
        		if ("0".equals(text)) text = "";
        		super.setText(text);
        	}
        };
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        
        jlbl = new JLabel("Format:");
        panel.add(jlbl, gc);
        Hub<String> hubFormat = new Hub<String>(String.class);
        // Picking a string in hubFormat writes it to the active EditTableProperty's Format.
        hubFormat.setLinkHub(null, hubEditTableProperty, "Format");

        OAComboBox cbo = new OAComboBox(hubFormat, "", 15) {
        	// Format is enabled only when the path ends in a data property. A link property is
        	// first swapped for the end property of its ObjectDef's display property path.
        	protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
        		if (!bIsCurrentlyEnabled) return false;
        		
                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return false;

                PropertyPath pp = etp.getPropertyPath();
                if (pp == null) return false;
            	AbstractProperty ap = pp.getEndProperty();
        		
                // The same link-to-display-property step is done in the renderer and in the
                // listener below, so all three agree on which property supplies the type.
                if (ap instanceof LinkProperty) {
                	LinkProperty lp = (LinkProperty) ap;
                	PropertyPath ppx = ap.getObjectDef().getDisplayPropertyPath();
                	ap = ppx.getEndProperty();
                }
        		
        		if (ap instanceof AbstractDataProperty) return true;
        		return false;
        	}
        	
            public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean bIsSelected, boolean cellHasFocus) {
            	if (!(value instanceof String)) return;
            	// An index below 0 is the closed combo box's own display, so only the rows in the
            	// popup list get the sample text.
            	if (index < 0) return;
                
                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return;

                PropertyPath pp = etp.getPropertyPath();
                if (pp == null) return;
            	AbstractProperty ap = pp.getEndProperty();
        		
                if (ap instanceof LinkProperty) {
                	LinkProperty lp = (LinkProperty) ap;
                	PropertyPath ppx = ap.getObjectDef().getDisplayPropertyPath();
                	ap = ppx.getEndProperty();
                }
                if (!(ap instanceof AbstractDataProperty)) return;
                
                String type = ((AbstractDataProperty)ap).getType();
                Object objx = OAType.getSample(type);
            	if (objx == null) return;

                String sample = "";
                // If the format cannot be applied to the sample, the sample stays empty and the
                // row still shows the format.
                try {
                	sample = OAConv.toString(objx, (String) value);
                }
                catch (Exception e) {
                }
                String txt = "<html><b>" + value + "</b>&nbsp;&nbsp;&nbsp;&nbsp;ex: " + sample;
            	
                String s = ((AbstractDataProperty)ap).getFormat();
                // Marks the entry that equals the property's own format.
                if (OAString.isNotEmpty(s) && s.equals(value)) {
                	txt += "&nbsp;&nbsp; (<i>default)</i)";
                }
                label.setText(txt);
            }
        	
        };
        cbo.setPopupColumns(30);
        cbo.setMaxColumns(50);
        cbo.setLabel(jlbl);
        txt = new OATextField(hubEditTableProperty, "Format", 15);
        // The editor is a text field bound to Format, so a format that is not in the list can be
        // typed in directly.
        cbo.setEditor(txt);
        
        URL url = OAButton.class.getResource("icons/info.png");
        JLabel lblInfo = new JLabel(new ImageIcon(url)) {
        	@Override
        	public void setIcon(Icon icon) {
        		// Null icons are ignored, so the info icon is never cleared.
        		if (icon != null) super.setIcon(icon);
        	}
        };
        OAJfcControllerFactory.createAoNotNull(hubEditTableProperty, lblInfo);

        final OAComboBox cboFormat = cbo;
        hubEditTableProperty.addHubListener(new HubListenerAdapter() {
        	public void afterPropertyChange(HubEvent e) {
        		// A change to "type" can change the list of formats, so the list is rebuilt just
        		// as it is when the active object changes.
        		if ("type".equalsIgnoreCase(e.getPropertyName())) {
        			afterChangeActiveObject(e); // force
        		}
        	}
            @Override
        	public void afterChangeActiveObject(HubEvent e) {
                // The list and the tooltip are cleared before any early return, so a row with no
                // usable property never shows the last row's formats.
                cboFormat.setToolTipText("");
                HubAddRemoveDelegate.clear(hubFormat, false, false);

                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return;

                PropertyPath pp = etp.getPropertyPath();
                if (pp == null) return;
            	AbstractProperty ap = pp.getEndProperty();
        		
                if (ap instanceof LinkProperty) {
                	LinkProperty lp = (LinkProperty) ap;
                	PropertyPath ppx = ap.getObjectDef().getDisplayPropertyPath();
                	ap = ppx.getEndProperty();
                }
                if (!(ap instanceof AbstractDataProperty)) return;

                String type = ((AbstractDataProperty)ap).getType();
                ArrayList<String> al = OAType.getFormats(type);
                
                String s = ((AbstractDataProperty)ap).getFormat();
                if (OAString.isNotEmpty(s)) {
                	// The property's own format goes after the standard ones for its type. It is
                	// added even when it is already one of them.
                	al.add(s);
                }
                for (String sx : al) {
                    hubFormat.add(sx);
                }
                // The active item is set only after the list is filled, so the stored Format can
                // be selected.
                hubFormat.setAO(etp.getFormat());
                s = OAType.getFormatToolTip(type);
                
                lblInfo.setToolTipText(s);
            }
        });

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(cbo, lblInfo), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        jlbl = new JLabel("ToolTip:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubEditTableProperty, "ToolTip", 20);
        txt.setMaxCols(70);
        new InsertFieldTextController(txt, hubObjectDef);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        // This last filler cell takes all spare space, which keeps the rows above packed to the
        // top-left.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panel.add(new JLabel(""), gc);
    
        return panel;
        
    }

    
    
}
