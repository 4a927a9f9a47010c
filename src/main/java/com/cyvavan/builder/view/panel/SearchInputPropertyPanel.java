/*
 * Builds a Swing editor for the search input properties of the active ObjectDef: a table with a
 * toolbar on the left, and on the right a tabbed form plus a code generator. Three hubs derived
 * from the ObjectDef hub keep these views in step. A mirror hub of property paths is what the Add
 * dialog edits, and HubAutoMatch turns its changes into added or removed search input properties.
 * A position-linked hub holds the input type names, and a filtered copy of it offers only the
 * types that suit the active property. Two flags mark rebuilds in progress so listeners on these
 * hubs do not feed changes back into each other. setupHubs runs from the constructor, so every hub
 * exists before getPanel and the lazily built table, toolbar and tabs bind to them.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.generator.model.SearchObjectGenerator;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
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
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class SearchInputPropertyPanel {

	private Hub<ObjectDef> hubObjectDef;
	private Hub<PropertyPath> hubPropertyPath; // used to manage available propertyPaths for SearchInputProperties
	private Hub<InputProperty> hubSearchInputProperty;
	private Hub<String> hubFilteredInputType;
	private Hub<String> hubInputType;
	/**
	 * True while hubPropertyPath is being rebuilt from the search input properties, so its add and
	 * remove events do not reach HubAutoMatch and create or delete search input properties.
	 */
	private boolean bResetingSearchInputProperties;
	/**
	 * True while the filtered type hub is being reselected for a newly active property, so that
	 * selection is not written back into the property's InputType.
	 */
	private boolean bResetingSearchInputTypes;
	
	private JPanel panel;
	private JToolBar toolbar;
	private OATable table;
	private JTabbedPane tabbedPane;
	
	public SearchInputPropertyPanel(Hub<ObjectDef> hub) {
		hubObjectDef = hub;
		setupHubs();
	}
	protected void setupHubs() {
        // Every editor in this class binds to this detail hub of the ObjectDef hub rather than to
        // a single ObjectDef.
        hubSearchInputProperty = hubObjectDef.getDetailHub("SearchInputProperties");

        hubPropertyPath = new Hub(PropertyPath.class);
        final HubListener hl = new HubListenerAdapter() {
            @Override
            public void onNewList(HubEvent e) {
                // Rebuilding path by path would otherwise fire afterAdd on hubPropertyPath and run
                // ham.update mid-rebuild.
                bResetingSearchInputProperties = true;
                hubPropertyPath.clear();
                for (InputProperty sp : hubSearchInputProperty) {
                    hubPropertyPath.add(sp.getPropertyPath());
                }
                bResetingSearchInputProperties = false;
            }

            // When a search input property is removed, its path leaves the mirror too; that
            // removal then reaches ham.update, because the flag is false outside a rebuild.
            public void afterRemove(HubEvent e) {
                if (bResetingSearchInputProperties) {
                    return;
                }
                InputProperty sp = (InputProperty) e.getObject();
                PropertyPath pp = sp.getPropertyPath();
                hubPropertyPath.remove(pp);
            }
        };
        // Seeds the mirror with the current paths before the listener is registered, so both hubs
        // start with the same members in the same order.
        hl.onNewList(null);
        hubSearchInputProperty.addHubListener(hl);

        // Matches hubSearchInputProperty on its PropertyPath against hubPropertyPath, so adding a
        // path in the dialog yields a search input property for it.
        final HubAutoMatch ham = new HubAutoMatch(hubSearchInputProperty, "PropertyPath", hubPropertyPath, true);

        hubPropertyPath.addHubListener(new HubListenerAdapter() {
        	// Skipped during onNewList, because the mirror is then being filled from the search
        	// input properties, not the other way round.
        	void update() {
                if (!bResetingSearchInputProperties) ham.update();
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
            public void afterMove(HubEvent e) {
                // Reordering relies on both hubs sharing one order; moving a path from position 0
                // to 2 moves the search input property at 0 to 2 as well.
                int pos1 = e.getFromPos();
                int pos2 = e.getToPos();
                hubSearchInputProperty.move(pos1, pos2);
            }
            
        });
        
        
        // Position-linked: selecting the type name at index n stores the int n as the active
        // property's InputType, and the reverse.
        hubInputType = InputProperty.getInputTypes().createSharedHub();
        hubInputType.setLinkHubOnPos(hubSearchInputProperty, "InputType");

        hubFilteredInputType = new Hub(String.class);
        // The filtered copy is what the combo boxes show; isUsed decides per type name whether it
        // is offered for the active property.
        HubFilter hf = new HubFilter(hubInputType, hubFilteredInputType, false, true, new String[0]) {
            @Override
            public boolean isUsed(Object object) {
                // The type at position 2 is hidden when the path ends in a LinkProperty, or in a
                // data property whose type is "boolean".
                if (InputProperty.getInputTypes().getAt(2).equals(object)) {
                    InputProperty sp = hubSearchInputProperty.getAO();
                    if (sp != null) {
                        PropertyPath pp = sp.getPropertyPath();
                        if (pp != null) {
                            AbstractProperty prop = pp.getEndProperty();
                            if (prop instanceof LinkProperty) {
                                return false;
                            }
                            if (prop instanceof AbstractDataProperty && (((AbstractDataProperty) prop).getType()).equals("boolean")) {
                                return false;
                            }
                        }
                    }
                } else if (InputProperty.getInputTypes().getAt(3).equals(object)) {
                    // The type at position 3 is kept only when the path's property, not its end
                    // property, is a LinkProperty.
                    InputProperty sp = hubSearchInputProperty.getAO();
                    if (sp != null) {
                        PropertyPath pp = sp.getPropertyPath();
                        if (pp != null) {
                            AbstractProperty prop = pp.getProperty();
                            if (!(prop instanceof LinkProperty)) {
                                return false;
                            }
                        }
                    }
                }
                // Every other type, and every type when there is no active property or it has no
                // path, stays in the list.
                return true;
            }
        };
        hubSearchInputProperty.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                bResetingSearchInputTypes = true;
                // The filter is refreshed before the selection is set, so the stored type is
                // looked up in a list built for the new property.
                hf.refresh();
                InputProperty sp = hubSearchInputProperty.getAO();
                if (sp == null) {
                    hubFilteredInputType.setAO(null);
                    return;
                }
                // The stored int is turned back into its type name; InputType 3 selects the name
                // at position 3 of the full list.
                int x = sp.getInputType();
                String s = (String) InputProperty.getInputTypes().getAt(x);
                hubFilteredInputType.setAO(s);
                bResetingSearchInputTypes = false;
            }
        });

        hubFilteredInputType.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // Ignores the selection made by the listener above, so switching rows does not
                // rewrite InputType.
                if (bResetingSearchInputTypes) {
                    return;
                }
                InputProperty sp = hubSearchInputProperty.getAO();
                if (sp == null) {
                    return;
                }
                String s = (String) hubFilteredInputType.getAO();
                // A user pick is stored by its position in the full type list, not in the filtered
                // one, so hidden types do not shift the numbers.
                int x = InputProperty.getInputTypes().getPos(s);
                sp.setInputType(x);
            }
        });
        
	}
	/**
	 * Built once and cached: the table and toolbar sit on the left of a split pane, with the
	 * tabbed pane on the right.
	 */
	public JPanel getPanel() {
		if (panel != null) return panel;

	    panel = new JPanel(new BorderLayout(0, 0));
	    panel.setBorder(ViewUtil.getPanelBorder());

	    JPanel pan = new JPanel(new BorderLayout(0, 0));
	    pan.add(new JScrollPane(getTable()), BorderLayout.CENTER);
	    pan.add(getToolBar(), BorderLayout.SOUTH);

	    JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, getTabbedPane());
	    sp.setOneTouchExpandable(true);
	    sp.setDividerSize(6);
	    
	    panel.add(sp);
	    
	    return panel;
	}

	protected JTabbedPane getTabbedPane() {
		if (tabbedPane != null) return tabbedPane;
	    
		tabbedPane = new JTabbedPane();
	    // The controller ties the tabs to hubSearchInputProperty, the same hub the tab contents
	    // edit.
	    new TabbedPaneController(hubSearchInputProperty, tabbedPane);
	    
	    tabbedPane.add("General", new JScrollPane(getEditPanel()));
	    tabbedPane.add("Select Code", new JScrollPane(getSelectCodePanel()));
	    
	    return tabbedPane;
	}
	
	/**
	 * Not cached, unlike the other getters: each call builds a new form bound to the active search
	 * input property.
	 */
	protected JPanel getEditPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ViewUtil.getPanelBorder());
	    GridBagConstraints gc = new GridBagConstraints();
	    // A right inset of 12 separates each label column from its editor.
	    gc.insets = new Insets(0, 0, 0, 12);
	    gc.anchor = GridBagConstraints.NORTHWEST;

	    JLabel lbl;
	    OALabel olbl;
	    OATextField txt;
	    OACheckBox chk;

	    lbl = new JLabel("Property Path:");
	    panel.add(lbl, gc);

	    // The label shows the PropertyPath of the active property's PropertyPath, read through the
	    // dotted path OAString.cpp builds.
	    String cpp = OAString.cpp("PropertyPath", "PropertyPath");
	    olbl = new OALabel(hubSearchInputProperty, cpp, 15);
	    olbl.setMaxColumns(75);
	    olbl.setLabel(lbl);
	    // Each editor takes the rest of the row; gridwidth and fill are reset afterwards so the
	    // next label starts a new row in column one.
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.fill = gc.HORIZONTAL;
	    panel.add(new OAResizePanel(olbl, 85), gc);
	    gc.gridwidth = 1;
	    gc.fill = gc.NONE;

	    lbl = new JLabel("Name:");
	    panel.add(lbl, gc);
	    txt = new OATextField(hubSearchInputProperty, "Name", 20);
	    txt.setLabel(lbl);
	    txt.setMaximumColumns(40);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.fill = gc.HORIZONTAL;
	    panel.add(new OAResizePanel(txt, 85), gc);
	    gc.gridwidth = 1;
	    gc.fill = gc.NONE;

	    lbl = new JLabel("Upper Name:");
	    panel.add(lbl, gc);
	    txt = new OATextField(hubSearchInputProperty, "UpperName", 20);
	    txt.setMaximumColumns(40);
	    txt.setLabel(lbl);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.fill = gc.HORIZONTAL;
	    panel.add(new OAResizePanel(txt, 85), gc);
	    gc.gridwidth = 1;
	    gc.fill = gc.NONE;

	    lbl = new JLabel("Display Name:");
	    panel.add(lbl, gc);
	    txt = new OATextField(hubSearchInputProperty, "DisplayName", 20);
	    txt.setMaximumColumns(40);
	    txt.setLabel(lbl);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.fill = gc.HORIZONTAL;
	    panel.add(new OAResizePanel(txt, 85), gc);
	    gc.gridwidth = 1;
	    gc.fill = gc.NONE;

	    lbl = new JLabel("Input Type:");
	    panel.add(lbl, gc);
	    // Bound to the filtered type hub, so it lists only types allowed for the active property,
	    // and is enabled only while there is an active property.
	    OAComboBox cbo = new OAComboBox(hubFilteredInputType, "", 10);
	    cbo.getController().getEnabledChangeListener().addAoNotNull(hubSearchInputProperty);
	    cbo.setPopupColumns(14);
	    cbo.setNullDescription(null);
	    cbo.setLabel(lbl);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    cbo.setMaximumColumns(20);
	    cbo.setLabel(lbl);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.fill = gc.HORIZONTAL;
	    panel.add(new OAResizePanel(cbo, 85), gc);
	    gc.gridwidth = 1;
	    gc.fill = gc.NONE;

	    lbl = new JLabel("Null Option:");
	    panel.add(lbl, gc);
	    chk = new OACheckBox(hubSearchInputProperty, "NullOption");
	    chk.setLabel(lbl);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    panel.add(chk, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("NotNull Option:");
	    panel.add(lbl, gc);
	    chk = new OACheckBox(hubSearchInputProperty, "NotNullOption");
	    chk.setLabel(lbl);
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    panel.add(chk, gc);
	    gc.gridwidth = 1;

	    // An empty label with both weights at 1 absorbs spare space, keeping the rows packed at
	    // the top left.
	    lbl = new JLabel("");
	    gc.weightx = 1.0;
	    gc.weighty = 1;
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    panel.add(lbl, gc);
	    
	    return panel;
	}

	/**
	 * Not cached; the code area edits the active property's Code, and the button below regenerates
	 * it.
	 */
	protected JPanel getSelectCodePanel() {
	    JPanel panel = new JPanel(new BorderLayout(0, 0));
	    panel.setBorder(ViewUtil.getPanelBorder());

	    
	    OACodeTextArea txta = new OACodeTextArea(hubSearchInputProperty, "Code", 4, 20, hubObjectDef);
	    JScrollPane spCode = new JScrollPane(txta);
	    panel.add(spCode);

	    OAButton cmd = new OAButton(hubSearchInputProperty);
	    cmd.addActionListener(new java.awt.event.ActionListener() {
	        @Override
	        public void actionPerformed(ActionEvent e) {
	            // Generation needs an active search input property, an active ObjectDef and its
	            // Model; without any of them the click does nothing.
	            InputProperty ip = (InputProperty) hubSearchInputProperty.getAO();
	            if (ip == null) {
	                return;
	            }
	            ObjectDef od = hubObjectDef.getAO();
	            if (od == null) {
	                return;
	            }

	            Model model = od.getModel();
	            if (model == null) {
	                return;
	            }
	            String prev = ip.getCode();

	            // Asks before overwriting only when code already exists; any answer other than OK
	            // leaves the code untouched.
	            if (prev != null && prev.length() > 0) {
	                int x = JOptionPane.showConfirmDialog(null, "OK to replace existing code?");
	                if (x != JOptionPane.OK_OPTION) {
	                    return;
	                }
	            }
	            // Captured before setCode so that undoing the edit can also restore the object's
	            // earlier changed state.
	            boolean wasChanged = ip instanceof OAObject && ((OAObject) ip).getChanged();

	            AbstractProperty ap = ip.getPropertyPath().getProperty();

	            // Plain and calculated properties get their select code from the JFC property code
	            // in Search mode, completed by SearchObjectGenerator with the prefix "prefix".
	            if ((ap instanceof Property || ap instanceof CalcProperty)) {

	                JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(od, ip, JfcPropertyGenerator.UseType.Search);
	                PropertyCode pc = jfcPropertyGenerator.getJfcCode();

	                SearchObjectGenerator gen = new SearchObjectGenerator(model);

	                gen.createSearchCode(pc, od, "prefix");
	                String s = pc.searchGetSqlCode;

	                ip.setCode(s);
	            } else if (ap instanceof LinkProperty) {
	                LinkProperty link = (LinkProperty) ap;

	                // For links the stored input type picks the generator: 0 writes a placeholder
	                // comment, 3 uses LinkManyCode, and any other value uses LinkOneCode.
	                if (ip.getInputType() == 0) {
	                    ip.setCode("// no input");
	                } else if (ip.getInputType() != 3) {
	                    LinkOneCode lc = new LinkOneCode(ip);
	                    String s = lc.searchGetSqlCode;
	                    ip.setCode(s);
	                } else {
	                    LinkManyCode lc = new LinkManyCode(ip);
	                    String s = lc.searchGetSqlCode;
	                    ip.setCode(s);
	                }
	            }

	            // Registers one undoable edit from the previous code to whatever the property
	            // holds now; for other property kinds the code is left as it was.
	            OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange("replace code", ip, "code", prev, ip.getCode(), wasChanged));
	        }
	    });
	    cmd.setText("Generate Code");
	    // setup is called after the text and listener are set, as on the toolbar buttons.
	    cmd.setFocusable(true);
	    cmd.setup();

	    cmd.setToolTipText("Generate code for Select");
	    JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
	    toolbar.setFloatable(false);
	    toolbar.setRollover(true);
	    toolbar.add(cmd);
	    panel.add(toolbar, BorderLayout.SOUTH);
	    return panel;
	}
	
	/**
	 * Built once; drag and drop is enabled, and rows are the search input properties in hub order.
	 */
	protected OATable getTable() {
		if (table != null) return table;
	    table = new OATable(hubSearchInputProperty);
	    table.setAllowDnD(true);
	    table.setPreferredSize(4, 1, false);

	    table.addColumn("Search Property", 25, new OALabel(hubSearchInputProperty, OAString.cpp("PropertyPath", "Description")));

	    OAComboBox cbo = new OAComboBox(hubFilteredInputType, "", 10);
	    cbo.setPopupColumns(14);
	    cbo.setNullDescription(null);
	    OAComboBox cboLabel = cbo;

	    // The column shows the type name from the position-linked hub, that is, the name at the
	    // row's InputType index.
	    OALabel lbl = new OALabel(hubInputType, "", 10);

	    table.addColumn("Input Type", 11, lbl);

	    // The renderer looks the row up in the hub by row index; when no display name is set it
	    // shows the path's default display name in italics.
	    OATextField txt = new OATextField(hubSearchInputProperty, "DisplayName", 14) {
	        public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
	            InputProperty sp = hubSearchInputProperty.getAt(row);
	            if (sp == null) {
	                return;
	            }
	            // show the default display name in italics when none is set
	            if (OAString.isEmpty(sp.getDisplayName())) {
	                PropertyPath pp = sp.getPropertyPath();
	                if (pp != null) {
	                    lbl.setText(pp.getDefaultDisplayName(true));
	                }
	                lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
	            }
	        }
	    };
	    table.addColumn("Display Name", 15, txt);

	    // The filter choices are the Filters of the ObjectDef that the active path's property
	    // refers to, and the pick is stored as the property's Filter.
	    String cpp = OAString.cpp("PropertyPath", "property", "ObjectDef", "Filters");

	    final Hub<Filter> hubFilterX = hubSearchInputProperty.getDetailHub(cpp);
	    hubFilterX.setLinkHub(hubSearchInputProperty, "Filter");

	    // The combo stays disabled unless the active path's property is a LinkProperty, since
	    // filters apply to object paths.
	    cbo = new OAComboBox(hubFilterX, "Name", 16) {
	        @Override
	        protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
	            if (bIsCurrentlyEnabled) {
	                InputProperty sp = hubSearchInputProperty.getAO();
	                if (sp != null) {
	                    PropertyPath pp = sp.getPropertyPath();
	                    AbstractProperty prop = pp.getProperty();
	                    if (!(prop instanceof LinkProperty)) {
	                        bIsCurrentlyEnabled = false;
	                    }
	                }
	            }
	            return bIsCurrentlyEnabled;
	        }
	    };

	    cbo.setPopupColumns(24);
	    cbo.setToolTipText("select filter, if the property path is for an Object");
	    table.addColumn("Filter", 15, cbo);

	    OACheckBox chk = new OACheckBox(hubSearchInputProperty, "NullOption");
	    table.addColumn("Null", 4, chk);

	    chk = new OACheckBox(hubSearchInputProperty, "NotNullOption");
	    table.addColumn("Not Null", 7, chk);

	    return table;
	}

	public JToolBar getToolBar() {
		if (toolbar != null) return toolbar;
	    toolbar = new JToolBar(JToolBar.HORIZONTAL);
	    toolbar.setFloatable(false);
	    toolbar.setRollover(true);

	    // Passes the active property's path to the subclass through onEdit; nothing happens when
	    // no row is active.
	    OAButton ocmd = new OAButton(hubSearchInputProperty, Resource.getJarIcon("popup16.png")) {
	        @Override
	        public void afterActionPerformed() {
	            InputProperty ip = (InputProperty) getHub().getAO();
	            if (ip == null) {
	                return;
	            }
	            onEdit(ip.getPropertyPath());
	        }
	    };
	    OAButton.setup(ocmd);
	    toolbar.add(ocmd);

	    OAButton cmd = new OAButton(hubSearchInputProperty, OACommand.ADD_MANUAL);
	    cmd.setText("Add ...");
	    cmd.setToolTipText("Add new search properties to list");

	    cmd.setup();

	    cmd.addActionListener(new java.awt.event.ActionListener() {
	        // The dialog is created on the first click and reused after that; it edits
	        // hubPropertyPath, so additions and removals there become search input properties
	        // through HubAutoMatch.
	        private OAPropertyPathDialog dlgPropertyPath;

	        @Override
	        public void actionPerformed(ActionEvent e) {
	            if (dlgPropertyPath == null) {
	                // Plain, calculated, one and many link paths can be picked, links themselves
	                // are selectable, and methods are left out; the tree can recurse through
	                // links.
	                OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
	                config.setShowAll(false);
	                config.setShowProps(true);
	                config.setShowCalc(true);
	                config.setShowMethods(false);
	                config.setShowMany(true);
	                config.setShowOne(true);
	                config.setAllowSelectLink(true);
	                config.setRecursive(true);

	                dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor((JComponent) e.getSource()), "", hubPropertyPath, hubObjectDef, config);
	            }
	            dlgPropertyPath.setVisible(true);
	        }
	    });
	    toolbar.add(cmd);

	    // Remove, up and down act on hubSearchInputProperty and show only their icons.
	    cmd = new OAButton(hubSearchInputProperty, OACommand.REMOVE);
	    cmd.setup();
	    cmd.setText("");
	    toolbar.add(cmd);

	    cmd = new OAButton(hubSearchInputProperty, OACommand.UP);
	    cmd.setup();
	    cmd.setText("");
	    toolbar.add(cmd);

	    cmd = new OAButton(hubSearchInputProperty, OACommand.DOWN);
	    cmd.setup();
	    cmd.setText("");
	    toolbar.add(cmd);
	    
	    return toolbar;
	}	
	/**
	 * Called from the toolbar's popup button with the active search input property's path; the
	 * subclass decides how it is edited.
	 */
	public abstract void onEdit(PropertyPath pp);
}
