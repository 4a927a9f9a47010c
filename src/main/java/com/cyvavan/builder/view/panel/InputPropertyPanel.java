/*
 * Builds a Swing editor for a list of InputProperty objects: a table with a toolbar on the left,
 * and a card panel on the right that shows either path-based fields or a full property editor. The
 * constructor calls setupHubs, which builds a hub of the inputs' PropertyPaths and keeps it in
 * step with the input list through HubAutoMatch and listeners, using a boolean flag to silence
 * feedback while rebuilding. A filtered copy of the input-type names feeds every type combo box;
 * it is refreshed whenever the active input changes, and choosing a name writes its position back
 * to the active input. getPanel, getTable and getToolBar each build their component on first call
 * and return the cached one afterwards. Subclasses supply onEdit, which receives a path when the
 * user asks to edit one.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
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
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public abstract class InputPropertyPanel {
	private Hub<ObjectDef> hubObjectDef;
	private Hub<PropertyPath> hubPropertyPath;
	private Hub<InputProperty> hubInputProperty;
	private Hub<String> hubFilteredInputType;
	private Hub<String> hubInputType;
	/**
	 * True while hubPropertyPath is being rebuilt from the input list, so the input afterRemove
	 * listener and the path listener's update() skip their work instead of reconciling against a
	 * half-built list.
	 */
	private boolean bResetingSearchInputProperties;
	/**
	 * Set before the filtered type hub is re-pointed at the newly active input's type, so the
	 * write-back listener on that hub does not store the type onto the input again.
	 */
	private boolean bResetingSearchInputTypes;

	private JPanel panel;
	private JToolBar toolbar;
	private OATable table;
	/**
	 * Passed to the path dialog config as both showAll and lookupProperty.
	 */
	private boolean bUseAllObjects;
	/**
	 * When false, inputs created by the auto-match get both null options switched off, and the
	 * Null and NotNull checkboxes are left out of the table and the edit panel.
	 */
	private boolean bNullOptions;
	
	public InputPropertyPanel(Hub<ObjectDef> hubObjectDef, Hub<InputProperty> hubInput) {
		// Defaults to bAllObjects false and bNullOptions true.
		this(hubObjectDef, hubInput, false, true);
	}
	
	public InputPropertyPanel(Hub<ObjectDef> hubObjectDef, Hub<InputProperty> hubInputProperty, boolean bAllObjects, boolean bNullOptions) {
		// All four fields are assigned before setupHubs, because the listeners it installs read
		// them.
		this.hubObjectDef = hubObjectDef;
		this.hubInputProperty = hubInputProperty;
		this.bUseAllObjects = bAllObjects;
		this.bNullOptions = bNullOptions;
		setupHubs();
	}
	
	protected void setupHubs() {
		// Holds the path of each input that has one; inputs that have only a PropertyDef
		// contribute nothing here.
		hubPropertyPath = new Hub(PropertyPath.class);
		HubListener hl = new HubListenerAdapter() {
			@Override
			public void onNewList(HubEvent e) {
				// The clear below fires removes on hubPropertyPath; the flag keeps those removes
				// from triggering the auto-match update.
				bResetingSearchInputProperties = true;
				hubPropertyPath.clear();
				for (InputProperty ip : hubInputProperty) {
					PropertyPath pp = ip.getPropertyPath();
					if (pp != null) {
						hubPropertyPath.add(pp);
					}
				}
				bResetingSearchInputProperties = false;
			}
			// Removing an input also drops its path, unless the removal happens during a rebuild.
			public void afterRemove(HubEvent e) {
				if (bResetingSearchInputProperties) return;
				InputProperty ip = (InputProperty) e.getObject();
				PropertyPath pp = ip.getPropertyPath();
				if (pp != null) {
					hubPropertyPath.remove(pp);
				}
			}
		};
		// Fills the path hub from the inputs present at construction before the listener is
		// registered for later changes.
		hl.onNewList(null);
		hubInputProperty.addHubListener(hl);
		
		// Pairs the paths in hubPropertyPath with inputs through their PropertyPath property; the
		// okToRemove override keeps any input that owns a PropertyDef, even though it has no
		// matching path.
		final HubAutoMatch<InputProperty, PropertyPath> ham = new HubAutoMatch<InputProperty, PropertyPath>(hubInputProperty, "PropertyPath", hubPropertyPath, true) {
			@Override
			public boolean okToRemove(Object obj, Object propertyValue) {
				if (obj instanceof InputProperty) {
					InputProperty ip = (InputProperty) obj;
					if (ip.getPropertyDef() != null) return false;
				}
				return super.okToRemove(obj, propertyValue);
			}
			@Override
			protected InputProperty createNewObject(Object propertyPath) {
				PropertyPath pp = (PropertyPath) propertyPath;
				// The base class builds the input for a newly added path; only the null-option
				// defaults are adjusted afterwards.
				InputProperty ip = (InputProperty) super.createNewObject(pp);
				if (!bNullOptions) {
					ip.setNullOption(false);
					ip.setNotNullOption(false);
				}
				return ip;
			}
		};

		hubPropertyPath.addHubListener(new HubListenerAdapter<PropertyPath>() {
			// Reconciles inputs with paths only when no rebuild is in progress.
			void update() {
				if (!bResetingSearchInputProperties) ham.update();
			}
			void sync() {
				// Makes the first input whose path isSame as the active path the active input, so
				// selecting or adding a path in the dialog also selects its input.
				PropertyPath pp = (PropertyPath) hubPropertyPath.getAO();
				for (InputProperty ip : hubInputProperty) {
					PropertyPath ppx = ip.getPropertyPath();
					if (ppx != null && ppx.isSame(pp)) {
						hubInputProperty.setAO(ip);
						break;
					}
				}
			}
			@Override
			public void afterChangeActiveObject(HubEvent e) {
				sync();
			}
			@Override
			public void afterAdd(HubEvent<PropertyPath> e) {
				update();
				sync();
			}
			@Override
			public void afterInsert(HubEvent<PropertyPath> e) {
				update();
				sync();
			}
			@Override
			public void afterRemove(HubEvent<PropertyPath> e) {
				update();
			}
			@Override
			public void afterMove(HubEvent<PropertyPath> e) {
				// Dragging a path in the list repeats the same move on the input list, placing the
				// matching input next to the input of the path it was dropped beside.
				int pos1 = e.getFromPos();
				int pos2 = e.getToPos();
				PropertyPath pp = (PropertyPath) hubPropertyPath.getAt(pos2);
				// Example: paths [A,B,C], A dragged from 0 to 2 gives [B,C,A]; pp is getAt(2)=A
				// and ppTo is getAt(1)=C, so A's input moves to the position of C's input.
				// Dragging C from 2 to 0 gives [C,A,B], so ppTo is getAt(1)=A.
				PropertyPath ppTo = (PropertyPath) hubPropertyPath.getAt(pos1 < pos2 ? pos2 - 1 : pos2 + 1);
				int from = -1;
				int to = -1;
				for (InputProperty ip : hubInputProperty) {
					// Matches by identity (==), unlike sync, which uses isSame.
					if (pp != null && ip.getPropertyPath() == pp) from = hubInputProperty.getPos(ip);
					if (ppTo != null && ip.getPropertyPath() == ppTo) to = hubInputProperty.getPos(ip);
				}
				// If either path has no input, from or to stays -1 and nothing moves.
				if (from >= 0 && to >= 0) hubInputProperty.move(from, to);
			}
		});

		// The input type is stored as an int; setLinkHubOnPos ties that int to a position in this
		// shared list, so type n is the name at getAt(n).
		hubInputType = InputProperty.getInputTypes().createSharedHub();
		hubInputType.setLinkHubOnPos(hubInputProperty, "InputType");

		hubFilteredInputType = new Hub(String.class);
		
		// The filtered hub receives only the names for which isUsed returns true; hf.refresh()
		// re-runs the test for the current active input.
		final HubFilter<String> hf = new HubFilter<String>(hubInputType, hubFilteredInputType, false, true, new String[0]) {
			@Override
			public boolean isUsed(String object) {
				// the input type at position 2 is hidden for boolean, link and unresolved end properties
				if (((String) InputProperty.getInputTypes().getAt(2)).equals(object)) {
					// With no active input the name is kept, as are all other names in every case.
					InputProperty ip = (InputProperty) hubInputProperty.getAO();
					if (ip != null) {
						Property property = ip.getPropertyDef();
						if (property != null) {
							if ("boolean".equals(property.getType())) {
								return false;
							}
						}
						else {
							PropertyPath pp = ip.getPropertyPath();
							if (pp != null) {
								AbstractProperty prop = pp.getEndProperty();
								if (prop instanceof LinkProperty) {
									return false;
								}
								if (prop instanceof AbstractDataProperty && ((AbstractDataProperty) prop).getType().equals("boolean")) {
									return false;
								}
								if (prop == null) {
									return false;
								}
							}
						}
					}
				}
				return true;
			}
		};
		
		hubInputProperty.addHubListener(new HubListenerAdapter() {
			@Override
			public void afterChangeActiveObject(HubEvent e) {
				// The filter is refreshed first so that the active input's type name is present in
				// the filtered hub before it is selected there.
				bResetingSearchInputTypes = true;
				hf.refresh();
				InputProperty ip = (InputProperty) hubInputProperty.getAO();
				if (ip == null) {
					hubFilteredInputType.setAO(null);
					return;
				}				
				int x = ip.getInputType();
				// The index refers to the full type list, not the filtered one; for example, type
				// 1 selects InputProperty.getInputTypes().getAt(1).
				String s = (String) InputProperty.getInputTypes().getAt(x);
				hubFilteredInputType.setAO(s);
				bResetingSearchInputTypes = false;
			}
		});
		
		hubFilteredInputType.addHubListener(new HubListenerAdapter() {
			@Override
			public void afterChangeActiveObject(HubEvent e) {
				if (bResetingSearchInputTypes) return;
				InputProperty ip = (InputProperty) hubInputProperty.getAO();
				if (ip == null) return;
				String s = (String) hubFilteredInputType.getAO();
				// Converts the chosen name back to its position in the full list, which is the int
				// stored on the input.
				int x = InputProperty.getInputTypes().getPos(s);
				ip.setInputType(x);
			}
		});
		
		
	}
	
	
	
	
	/**
	 * The right side of the split pane switches between the path edit card and the PropertyPanel
	 * card.
	 */
	protected JPanel cardPanel;
	protected CardLayout cardLayout;
	private static final String CARD_PropertyPathEditor = "pp";
	private static final String CARD_PropertyEditor = "prop";

	
	public JPanel getPanel() {
		if (panel != null) return panel;
		
		panel = new JPanel(new BorderLayout(0,0));
		
		JPanel pan = new JPanel(new BorderLayout(0,0));
		pan.add(new JScrollPane(getTable()), BorderLayout.CENTER);
		pan.add(getToolBar(), BorderLayout.SOUTH);

		// A detail hub of the active input's PropertyDef, so the PropertyPanel edits the
		// definition owned by whichever input is active.
		Hub<Property> hubProp = hubInputProperty.getDetailHub("PropertyDef");
		PropertyPanel panProperty = new PropertyPanel(hubProp, ModelDelegate.getAppModel().getTypeHub().createSharedHub(), false) {
			@Override
			public void onEdit(PropertyPath pp) {
				InputPropertyPanel.this.onEdit(pp);
			}
			
		    @Override
		    protected void setupGeneralComponent2(JPanel panel, GridBagConstraints gc) {
		    	JLabel lbl = new JLabel("Input Type:");
		    	panel.add(lbl, gc);
		    	OAComboBox cbo = new OAComboBox(hubFilteredInputType, "", 10);
		    	cbo.setMaxColumns(25);
		    	cbo.setLabel(lbl);
		    	cbo.setPopupColumns(14);
		    	cbo.setNullDescription(null);
		    	cbo.addEnabledCheck(hubInputType);

		    	// REMAINDER ends the grid row; the constraints are reset afterwards so the next
		    	// label starts a new row in a single cell.
		    	gc.gridwidth = GridBagConstraints.REMAINDER;
		    	gc.fill = GridBagConstraints.HORIZONTAL;
		    	panel.add(new OAResizePanel(cbo), gc);
		    	gc.gridwidth = 1;
		    	gc.fill = GridBagConstraints.NONE;
		    	
		    }
		};
		
		cardLayout = new CardLayout(5,5);
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(new JScrollPane(getEditPanel()), CARD_PropertyPathEditor);
		cardPanel.add(panProperty, CARD_PropertyEditor);
		cardLayout.show(cardPanel, CARD_PropertyPathEditor);
		
		// Inputs with a PropertyDef show the property editor and all others show the path fields;
		// afterPropertyChange reruns the choice when PropertyDef is set later, as the New button
		// does after the input is created.
		hubInputProperty.addHubListener(new HubListenerAdapter() {
			@Override
			public void afterChangeActiveObject(HubEvent e) {
				InputProperty ip = (InputProperty) hubInputProperty.getAO();
				if (ip != null && ip.getPropertyDef() != null) cardLayout.show(cardPanel, CARD_PropertyEditor);
				else cardLayout.show(cardPanel, CARD_PropertyPathEditor);
			}
			@Override
			public void afterPropertyChange(HubEvent e) {
				String prop = e.getPropertyName();
				if (!"PropertyDef".equalsIgnoreCase(prop)) return;
				afterChangeActiveObject(null);
			}
		});
		
		final JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, cardPanel);
		sp.setOneTouchExpandable(true);
		sp.setDividerSize(6);
		panel.add(sp);
		
		return panel;
	}
	
	/**
	 * Builds a new panel on every call; nothing is cached here.
	 */
	protected JPanel getEditPanel() {
		return getEditPanel(true);
	}
	
	protected JPanel getEditPanel(boolean bAll) {
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ViewUtil.getPanelBorder());
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.insets = new Insets(1,2,1,2);
		gc.anchor = GridBagConstraints.NORTHWEST;
		
    JLabel lbl = new JLabel("Property Path:");
    panel.add(lbl, gc);

    // Chains PropertyPath twice with OAString.cpp, so the label shows the PropertyPath property of
    // the input's PropertyPath.
    String cpp = OAString.cpp("PropertyPath", "PropertyPath");
    OALabel olbl = new OALabel(hubInputProperty, cpp, 15);
    olbl.setMaxColumns(125);
    olbl.setLabel(lbl);
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new OAResizePanel(olbl, 95), gc);

    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    lbl = new JLabel("Name:");
    panel.add(lbl, gc);
    OATextField txt = new OATextField(hubInputProperty, "Name", 15);
    txt.setLabel(lbl);
    txt.setMaxColumns(125);
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new OAResizePanel(txt), gc);

    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    lbl = new JLabel("Upper Name:");
    panel.add(lbl, gc);
    txt = new OATextField(hubInputProperty, "UpperName", 15);
    txt.setLabel(lbl);
    txt.setMaxColumns(125);
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new OAResizePanel(txt), gc);

    
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    lbl = new JLabel("Display Name:");
    panel.add(lbl, gc);
    txt = new OATextField(hubInputProperty, "DisplayName", 15);
    txt.setMaxColumns(125);
    txt.setLabel(lbl);
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new OAResizePanel(txt), gc);
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    
    // With bAll false only the path, name and display name rows are built.
    if (bAll) {
	    lbl = new JLabel("Input Type:");
	    panel.add(lbl, gc);
	    OAComboBox cbo = new OAComboBox(hubFilteredInputType, "", 10);
	    cbo.setMaxColumns(25);
	    cbo.setLabel(lbl);
	    cbo.setPopupColumns(14);
	    cbo.setNullDescription(null);
	    cbo.addEnabledCheck(hubInputType);
    	
	    gc.gridwidth = GridBagConstraints.REMAINDER;
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    panel.add(new OAResizePanel(cbo), gc);
	    gc.gridwidth = 1;
	    gc.fill = GridBagConstraints.NONE;
	
	    
    	if (bNullOptions) {
		    lbl = new JLabel("Null Option:");
		    panel.add(lbl, gc);
		    OACheckBox chk = new OACheckBox(hubInputProperty, "NullOption");
		    chk.setLabel(lbl);
		    gc.gridwidth = GridBagConstraints.REMAINDER;
		    panel.add(chk, gc);
	
		    gc.gridwidth = 1;
		    lbl = new JLabel("NotNull Option:");
		    panel.add(lbl, gc);
		    chk = new OACheckBox(hubInputProperty, "NotNullOption");
		    chk.setLabel(lbl);
		    gc.gridwidth = GridBagConstraints.REMAINDER;
		    panel.add(chk, gc);
		    gc.gridwidth = 1;
    	}
    	
    }
    
    lbl = new JLabel("");
    // An empty last cell with both weights set to 1 soaks up spare space, keeping the rows packed
    // at the top left.
    gc.weightx = 1;
    gc.weighty = 1;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(lbl, gc);
		return panel;
	}
	
	protected OATable getTable() {
		if (table != null) return table;
		table = new OATable(hubInputProperty);
		// Drag-and-drop reorders rows of hubInputProperty itself.
		table.setAllowDnD(true);
		table.setPreferredSize(4, 1, false);
		
		table.addColumn("Property", 25, new OALabel(hubInputProperty, "CalcName"));

		OAComboBox cbo = new OAComboBox(hubFilteredInputType, "", 10);
		cbo.setPopupColumns(14);
		cbo.setNullDescription(null);
		final OAComboBox cboLabel = cbo;		
		// The Type column shows the name from hubInputType, which is linked by position to each
		// row's InputType, but edits through the filtered combo's editor, so editing offers only
		// the allowed types.
		OALabel lbl = new OALabel(hubInputType, "", 10) {
			public TableCellEditor getTableCellEditor() {
				return cboLabel.getTableCellEditor();
			}
		};
		
		table.addColumn("Type", 11, lbl);

		
		OATextField txt = new OATextField(hubInputProperty, "DisplayName", 14) {
			public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
				// When an input has no display name of its own, the calculated one is shown in
				// italics instead.
				InputProperty sp = (InputProperty) hubInputProperty.getAt(row);
				if (sp != null && OAString.isEmpty(sp.getDisplayName())) {
					String s = sp.getCalcDisplayName();
					lbl.setText(s);
					lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
				}
			};
		};
		table.addColumn("Display Name", 15, txt);
		
		String cpp = OAString.cpp("PropertyPath", "ToObjectDef", "Filters");
		// Filter choices are the Filters of the ToObjectDef reached by the input's PropertyPath;
		// setLinkHub stores the selected filter in the input's Filter property.
		Hub<Filter> hubFilterX = hubInputProperty.getDetailHub(cpp);
		hubFilterX.setLinkHub(hubInputProperty, "Filter");
		
		cbo = new OAComboBox(hubFilterX, "Name", 16);
		cbo.setPopupColumns(24);
		cbo.setToolTipText("select filter, if the property path is for an Object");
		
		table.addColumn("Filter", 15, cbo); 
		
		if (bNullOptions) {
			OACheckBox chk = new OACheckBox(hubInputProperty, "NullOption");
			table.addColumn("Null", 4, chk);
	
			chk = new OACheckBox(hubInputProperty, "NotNullOption");
			table.addColumn("Not Null", 7, chk);
		}
		
		
		return table;
	}

	
	public JToolBar getToolBar() {
		if (toolbar != null) return toolbar;
		
		toolbar = new JToolBar(JToolBar.HORIZONTAL);
		
		toolbar.setFloatable(false);
    toolbar.setRollover(true);
    
    OAButton ocmd = new OAButton(hubInputProperty, Resource.getJarIcon("popup16.png")) {
    	@Override
    	public void afterActionPerformed() {
    		// Inputs created with New have no path, so onEdit can receive null here.
    		InputProperty ip = (InputProperty) getHub().getAO();
    		if (ip == null) return;
    		PropertyPath pp = ip.getPropertyPath();
    		InputPropertyPanel.this.onEdit(pp);
    	}
    };
    OAButton.setup(ocmd);
    toolbar.add(ocmd);

    
    OAButton cmd = new OAButton(hubInputProperty, OACommand.ADD_MANUAL);
    cmd.setText("Add ...");
    cmd.setToolTipText("Add existing properties to input list");
    cmd.setup();
    cmd.addActionListener(new ActionListener() {
    	// Created on the first click and reused afterwards; it edits hubPropertyPath directly, so
    	// each path picked there reaches the input list through the auto-match listeners.
    	private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
				if (dlgPropertyPath == null) {
					OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
					config.setShowAll(bUseAllObjects);
					config.setLookupProperty(bUseAllObjects);
					config.setShowProps(true);
					config.setShowCalc(true);
					config.setShowMethods(false);
					
					config.setShowMany(true);
					config.setShowOne(true);
			    config.setAllowSelectLink(true);		    
					config.setRecursive(true);
					config.setShowFilters(false);
					config.setAllowDups(true);

					// The dialog's owner is the window that contains the clicked button.
					dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor((JComponent) e.getSource()), "", hubPropertyPath, hubObjectDef, config);
				}
		    dlgPropertyPath.setVisible(true);
			}
    });
    toolbar.add(cmd);

    
    cmd = new OAButton(hubInputProperty, OACommand.NEW) {
    	@Override
    	public boolean onActionPerformed() throws Exception {
    		// The superclass creates the new input and makes it active; it then gets input type 1,
    		// the active ObjectDef and a fresh Property, and that PropertyDef switches the card
    		// and keeps the auto-match from removing the input.
    		super.onActionPerformed();
    		InputProperty ip = (InputProperty) hubInputProperty.getAO();
    		ip.setInputType(1);
    		ip.setObjectDef( (ObjectDef) hubObjectDef.getAO());
    		Property prop = new Property();
    		ip.setPropertyDef(prop);
    		return true;
    	}
    };
    cmd.setText("New");
    cmd.setToolTipText("Create a new property and add to the input list");
    cmd.setup();
    toolbar.add(cmd);
    
    // Remove, Up and Down act on the active input; their text is cleared.
    cmd = new OAButton(hubInputProperty, OACommand.REMOVE);
    cmd.setup();
    cmd.setText("");
    toolbar.add(cmd);
    
    cmd = new OAButton(hubInputProperty, OACommand.UP);
    cmd.setup();
    cmd.setText("");
    toolbar.add(cmd);
    
    cmd = new OAButton(hubInputProperty, OACommand.DOWN);
    cmd.setup();
    cmd.setText("");
    toolbar.add(cmd);
		return toolbar;
	}
	
	/**
	 * Called by the popup button and by the PropertyPanel's onEdit with the path to edit.
	 */
	public abstract void onEdit(PropertyPath pp);
}
