/*
 * Builds a Swing editor for the ApiMethods of the active Model: a table of methods with a toolbar
 * on the left, and tabs on the right for general fields, input and output properties, code,
 * permissions and help. Every editor is bound to hubApiMethod, a detail hub of the model hub, so
 * all tabs show and edit whichever ApiMethod is active. The property-path editors and lists also
 * use ObjectDef hubs to know which properties can be chosen. Each request to edit a PropertyPath,
 * from any tab, is passed to the abstract onEdit, which the subclass implements. The constructor
 * builds the tabs before the toolbar, because the toolbar's New button needs the name field that
 * the General tab creates.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.ApiMethod;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Abstract because the subclass must supply onEdit; every popup and property-panel edit action in
 * this class calls it.
 */
public abstract class ApiMethodPanel extends JPanel {
    private Hub<Model> hubModel;
    /**
     * Follows the Model hub's active object, so its contents and active ApiMethod change when
     * another Model is selected.
     */
    private Hub<ApiMethod> hubApiMethod;
    /**
     * Shared copy of the model's ObjectDefs detail hub; it is passed to the code areas, the
     * tool-tip field and both property panels so they can look up object definitions.
     */
    private Hub<ObjectDef> hubObjectDef;
    /**
     * Detail hubs of hubApiMethod, so they always list the input and output properties of the
     * currently active ApiMethod.
     */
    private Hub<InputProperty> hubInputProperty;
    private Hub<InputProperty> hubOutputProperty;
    /**
     * Assigned in setupGeneralPanel and later given to the New button as its focus component, so
     * it must exist before getCommandToolBar runs.
     */
    private JTextField txtName;
    private OAHTMLTextPane htmlTextPane;
    private OATextArea txtaCode;
    private OATextArea txtaObjectCallbackCode;
    
    public ApiMethodPanel(Hub hubModel) {
        this.hubModel = hubModel;
        // Detail hub of the model hub, so the list and every bound editor in this panel follow the
        // active Model's ApiMethods.
        this.hubApiMethod = hubModel.getDetailHub("ApiMethods");
        
        this.hubObjectDef = hubModel.getDetailHub("ObjectDefs").createShared();
        this.hubInputProperty = hubApiMethod.getDetailHub("InputProperties");
        this.hubOutputProperty = hubApiMethod.getDetailHub("OutputProperties");
        
        // The tabs must be built first: setupGeneralPanel, called from here, sets txtName, which
        // getCommandToolBar reads for the New button's focus.
        JTabbedPane tab = getTabbedPane();
        
        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(getCommandToolBar(), BorderLayout.SOUTH);
        pan.add(getNavPanel(), BorderLayout.CENTER);
        
        setLayout(new BorderLayout());
        
        // Left side holds the method table and its toolbar, right side the detail tabs; the
        // divider can be collapsed with one click.
        JSplitPane sp = new OASplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, pan, tab);
        sp.setOneTouchExpandable(true);
        sp.setDividerSize(8);
        
        add(sp);
    }
    
    JTabbedPane getTabbedPane() {
        JTabbedPane tab = new JTabbedPane();
        // Links the tab pane to hubApiMethod.
        TabbedPaneController tabController = new TabbedPaneController(hubApiMethod, tab);
        tab.setFocusable(true);
        
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        
        JPanel pan = setupGeneralPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("General", Resource.getJarIcon("apiIcon.gif"), new JScrollPane(pan));

        // Input and output tabs use the same InputPropertyPanel class with different property
        // hubs; both forward edit requests to this panel's onEdit.
        InputPropertyPanel mip = new InputPropertyPanel(hubObjectDef, hubInputProperty, true, false) {
            @Override
            public void onEdit(PropertyPath pp) {
                ApiMethodPanel.this.onEdit(pp);
            }
        };
        pan = mip.getPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Input Properties", Resource.getJarIcon("apiIcon.gif"), pan, null);
        
        mip = new InputPropertyPanel(hubObjectDef, hubOutputProperty, true, false) {
            @Override
            public void onEdit(PropertyPath pp) {
                ApiMethodPanel.this.onEdit(pp);
            }
        };
        pan = mip.getPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Output Properties", Resource.getJarIcon("apiIcon.gif"), pan, null);
        
        
        tab.addTab("Code", Resource.getJarIcon("apiIcon.gif"), getCodeTabbedPane());

        pan = createPermissionTabPanel();
        tab.addTab("Permissions", Resource.getJarIcon("apiIcon.gif"), pan);
        
        pan = new JPanel(new BorderLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(new JScrollPane(getHelpPanel()));
        tab.addTab("Help", Resource.getJarIcon("apiIcon.gif"), pan);
        
        return tab;
    }
    
    JPanel getCodeTabbedPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        
        panel.add(new JScrollPane(getCodeTextArea()));

        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // Button bound to hubApiMethod that fills the code property of the active ApiMethod with
        // the text from createCode and records the change so it can be undone.
        OAButton cmd = new OAButton(hubApiMethod, "Generate Code") {
            @Override
            public boolean onActionPerformed() {
                ApiMethod m = (ApiMethod) hubApiMethod.getAO();
                String prev = m.getCode();
                
                // Asks only when code already exists; any answer other than Yes, including No,
                // Cancel or closing the dialog, leaves the code unchanged and returns false.
                if (prev != null && prev.length() > 0) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
                            "OK to replace existing code?") != JOptionPane.YES_OPTION) return false;
                }
                
                String s = m.createCode();
                // The changed flag is read before setCode, because setting the code marks the
                // object as changed; the undo edit needs the earlier flag to restore it.
                boolean wasChanged = m instanceof OAObject && ((OAObject) m).getChanged();
                m.setCode(s);
                
                // Records old and new text, so undo puts back the previous code, which is null or
                // empty when there was none.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, m, "code", prev, s, wasChanged));
                return true; 
            }
        };
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default code for this method");
        tb.add(cmd);
        
        panel.add(tb, BorderLayout.NORTH);
        return panel;
    }
    
    /**
     * Calls getHTMLTextPane three times; the lazy getter returns the same instance each time, so
     * the toolbar shown belongs to the pane in the centre.
     */
    protected JPanel getHelpPanel() {
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
        getHTMLTextPane().getToolBar().setRollover(true);
        getHTMLTextPane().getToolBar().setFloatable(false);
        pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
        return pan;
    }
    public OAHTMLTextPane getHTMLTextPane() {
        // Created only on first use and then reused, so the help editor and its toolbar are built
        // once per panel.
        if (htmlTextPane == null) {
            htmlTextPane = new OAHTMLTextPane(hubApiMethod, "Help");
            // Insert-field actions are turned off in the menu, toolbar and popup, so the help text
            // can't receive field placeholders.
            htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
            htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
            htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
            
            // Attaches the spell checker from Resource to the help pane.
            OATextController tc = new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
        }
        return htmlTextPane;
    }
    public OATextArea getCodeTextArea() {
        // Created once; bound to the active ApiMethod's code property with 3 rows and 20 columns
        // and given the object definitions; line wrap is off so code lines stay intact.
        if (txtaCode == null) {
            txtaCode = new OACodeTextArea(hubApiMethod, "code", 3, 20, hubObjectDef);
            txtaCode.setLineWrap(false);
        }
        return txtaCode;
    }
    public OATextArea getObjectCallbackCodeTextArea() {
        // Same settings as the code area, but bound to the ObjectCallbackCode property.
        if (txtaObjectCallbackCode == null) {
            txtaObjectCallbackCode = new OACodeTextArea(hubApiMethod, "ObjectCallbackCode", 3, 20, hubObjectDef);
            txtaObjectCallbackCode.setLineWrap(false);
        }
        return txtaObjectCallbackCode;
    }

    /**
     * Builds the General tab as label-and-field rows: each label takes one cell, then its field
     * takes the rest of the row through REMAINDER, and the constraints are reset before the next
     * label.
     */
    JPanel setupGeneralPanel() {
        JPanel pan = new JPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        pan.setLayout(gb);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(1,2,1,2);
        
        JLabel lbl = new JLabel("Name:");
        pan.add(lbl, gc);
        // Field shows 15 columns and can grow up to 50; setLabel ties the label to the field.
        OATextField txt = new OATextField(hubApiMethod, "name", 15);
        txt.setMaximumColumns(50);
        txt.setLabel(lbl);
        // Kept so the New button in getCommandToolBar can move focus here after it creates a
        // method.
        this.txtName = txt;
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Display Name:");
        pan.add(lbl, gc);

        
        txt = new OATextField(hubApiMethod, "displayname", 15);
        txt.setMaximumColumns(75);
        txt.setLabel(lbl);
        txt.setToolTipText("Name to use for command button and menuitem");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Description:");
        pan.add(lbl, gc);
        txt = new OATextField(hubApiMethod, "description", 30);
        txt.setMaxColumns(150);
        txt.setLabel(lbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1 lets the field column take the extra width; it is reset to 0 right after so
        // labels keep their natural size.
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gc.weightx = 0;

        lbl = new JLabel("Tool Tip:");
        pan.add(lbl, gc);
        txt = new OATextField(hubApiMethod, "ToolTip", 30);
        txt.setMaxColumns(150);
        // Lets object fields be inserted into the tool tip text, using hubObjectDef to find the
        // available properties.
        InsertFieldTextController itc = new InsertFieldTextController(txt, hubObjectDef);
        txt.setLabel(lbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        
        gc.gridwidth = 1;
        
        // Final empty label spans the row and takes all spare height and width (weighty 1, fill
        // BOTH), which pushes the real rows to the top-left.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        lbl = new JLabel("");
        gc.fill = gc.BOTH;
        pan.add(lbl, gc);        
        return pan;
    }

    /**
     * Permission area is a tab pane with tabs on the right: General holds the visible and enabled
     * property pickers, Dependent Properties holds two lists of property paths.
     */
    JPanel createPermissionTabPanel() {

    	JTabbedPane tab = new JTabbedPane(SwingConstants.RIGHT);
        TabbedPaneController tabController = new TabbedPaneController(hubApiMethod, tab);
        tab.setFocusable(true);
        
        tab.addTab("General", Resource.getJarIcon("apiIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));


        // Cells use gridwidth 1 with equal weights, so the Method and Context lists sit in one row
        // and share the width, followed by two blank labels.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3,3,3,3);
        gc.anchor = GridBagConstraints.WEST;

        gc.fill = gc.BOTH;
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridwidth = 1;

        Hub<PropertyPath> hubDependentPropertyPath = hubApiMethod.getDetailHub("ViewDependentPropertyPaths");
        // This local hides the field: the Method list picks paths starting from the active
        // ApiMethod's own ObjectDef, not from the model's list of ObjectDefs.
        Hub<ObjectDef> hubObjectDef = hubApiMethod.getDetailHub("ObjectDef");
        JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Method", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        hubDependentPropertyPath = hubApiMethod.getDetailHub("ContextDependentPropertyPaths");
        // Derived from the local hub above, so the Context list starts from the ObjectDef reached
        // by the path built by OAString.cpp from Model and ContextObjectDef, starting at the
        // method's ObjectDef.
        hubObjectDef = hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));
        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        panel.add(new JLabel("   "), gc);
        panel.add(new JLabel("   "), gc);

        tab.addTab("Dependent Properties", Resource.getJarIcon("apiIcon.gif"), new JScrollPane(panel));
        
        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(tab);
        return pan;
    }

    /**
     * Builds one list of dependent property paths with a toolbar for edit, add and remove; the
     * path dialog lets the user choose properties of the given ObjectDef hub.
     */
    JPanel createDependentPropertiesPanel(Hub<PropertyPath> hubDependentPropertyPath, Hub<ObjectDef> hubObjectDef) {
    	JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // Popup button passes the selected PropertyPath to onEdit; with no selection it does
        // nothing.
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	PropertyPath ph = (PropertyPath) getHub().getAO();
            	if (ph == null) return;
            	ApiMethodPanel.this.onEdit(ph);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        // ADD_MANUAL binds the button to the hub, and the listener below opens the path chooser
        // that adds the entries.
        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            // One dialog per Add button, created on the first click and reused later, so its
            // configuration is set only once.
            private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    // Shows properties, calc properties, and both single and list references,
                    // hides methods and filters, and blocks duplicate paths.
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

                    dlgPropertyPath = new OAPropertyPathDialog(
                        SwingUtilities.getWindowAncestor(ApiMethodPanel.this), "", hubDependentPropertyPath, hubObjectDef, config);
                }
                dlgPropertyPath.setVisible(true);				
			}
        });
        tb.add(cmd);

        cmd = new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(tb, BorderLayout.SOUTH);
        // Lists the paths by their Description, with 2 rows and 16 columns.
        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(Component c, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            	c = super.getRenderer(c, list, value, index, isSelected, cellHasFocus);
            	if (c instanceof JLabel && getHub() != null) {
                	// Reads the row's object from the hub by index rather than from value, then
                	// changes the label only for CalcProperty rows.
                	PropertyPath ph = (PropertyPath) getHub().getAt(index);
                	if (ph != null) {
                    	AbstractProperty ap = ph.getProperty();
                    	if (ap instanceof CalcProperty) {
                    		CalcProperty decProp = (CalcProperty) ap;
                        	String s = ph.getPropertyPath();
                        	// Keeps the path up to and including its last dot and shows the calc
                        	// property's name in italics: for "order.lines.total" it shows
                        	// "order.lines." followed by the name. With no dot, or a dot only at
                        	// position 0, just the name is shown.
                        	int pos = s.lastIndexOf('.');
                        	String newValue = "";
                        	if (pos > 0) newValue = s.substring(0, pos) + ".";
                    		((JLabel) c).setText("<html>" + newValue + "<i>"+decProp.getName()+"</i>");
                    	}
                	}
            	}
                return c;
            }
        };
        // Rows can be deleted from the list itself, but not inserted; new entries come only from
        // the Add dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        return panel;
    	
    }
    
    /**
     * Builds four matching rows (Visible, Enabled, Context Visible, Context Enabled). Each row has
     * a property-path combo box, a popup button that passes that path to onEdit, and a true/false
     * radio pair that sets the value to compare against.
     */
    JPanel createGeneralPermissionPanel() {
        JPanel pan = new JPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.anchor = gc.WEST;
        
        pan.setLayout(gb);
        
        // Visible and Enabled paths start from the method's ObjectDef; the two Context paths start
        // from the ObjectDef found by the path built with OAString.cpp from Model and
        // ContextObjectDef.
        Hub<ObjectDef> hubObjectDef = hubApiMethod.getDetailHub("ObjectDef");
        Hub<ObjectDef> hubContextObjectDef =  hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));

        JLabel lbl = new JLabel("Visible Property:");
        pan.add(lbl, gc);
        
        // Unlike the dependent-properties dialog, setShowMany is false here. Only this first
        // config also sets showFilters and allowDups to false; the other three leave them at their
        // defaults.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubApiMethod, "VisiblePropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ptcbo.setLabel(lbl);
        
        OAButton ocmd = new OAButton(hubApiMethod, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	// Reads the path from the active ApiMethod through the Method type and passes it
            	// to onEdit; with no active object it does nothing.
            	Method md = (Method) getHub().getAO();
            	if (md == null) return;
            	PropertyPath ph = md.getVisiblePropertyPath();
            	ApiMethodPanel.this.onEdit(ph);
            }
        };
        OAButton.setup(ocmd);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        
        // Both radio buttons bind VisibleCompareValue, one to true and one to false. The enabled
        // check ties them to VisiblePropertyPath, so they depend on a path being chosen.
        OARadioButton rad = new OARadioButton(hubApiMethod, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubApiMethod, "VisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubApiMethod, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubApiMethod, "VisiblePropertyPath");
        box.add(rad);

        gc.anchor = gc.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Combo box and button box share one resize panel that fills the rest of the row.
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        lbl = new JLabel("Enabled Property:");
        pan.add(lbl, gc);
        

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        // Same layout as the visible row, but bound to EnabledPropertyPath and
        // EnabledCompareValue.
        ptcbo = new OAPropertyPathComboBox(hubApiMethod, "EnabledPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ptcbo.setLabel(lbl);
        

        ocmd = new OAButton(hubApiMethod, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	Method md = (Method) getHub().getAO();
            	if (md == null) return;
            	PropertyPath ph = md.getEnabledPropertyPath();
            	ApiMethodPanel.this.onEdit(ph);
            }
        };
        OAButton.setup(ocmd);
        

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        
        rad = new OARadioButton(hubApiMethod, "EnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubApiMethod, "EnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubApiMethod, "EnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubApiMethod, "EnabledPropertyPath");
        box.add(rad);

        gc.anchor = gc.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        lbl = new JLabel("Context Visible Property:");
        pan.add(lbl, gc);
        
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        // Context rows use hubContextObjectDef, so their paths start from the context ObjectDef
        // and not from the method's own ObjectDef.
        ptcbo = new OAPropertyPathComboBox(hubApiMethod, "ContextVisiblePropertyPath", hubContextObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ptcbo.setLabel(lbl);
        
        ocmd = new OAButton(hubApiMethod, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	Method md = (Method) getHub().getAO();
            	if (md == null) return;
            	PropertyPath ph = md.getContextVisiblePropertyPath();
            	ApiMethodPanel.this.onEdit(ph);
            }
        };
        OAButton.setup(ocmd);
        
        
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        
        rad = new OARadioButton(hubApiMethod, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubApiMethod, "ContextVisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubApiMethod, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubApiMethod, "ContextVisiblePropertyPath");
        box.add(rad);

        gc.anchor = gc.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        lbl = new JLabel("Context Enabled Property:");
        pan.add(lbl, gc);
        
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
                
        // This row sets its width limit with setMaximumColumns; the other three rows use
        // setMaxColumns.
        ptcbo = new OAPropertyPathComboBox(hubApiMethod, "ContextEnabledPropertyPath", hubContextObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaximumColumns(55);
        ptcbo.setLabel(lbl);
        
        ocmd = new OAButton(hubApiMethod, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	Method md = (Method) getHub().getAO();
            	if (md == null) return;
            	PropertyPath ph = md.getContextEnabledPropertyPath();
            	ApiMethodPanel.this.onEdit(ph);
            }
        };
        OAButton.setup(ocmd);
        

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        
        rad = new OARadioButton(hubApiMethod, "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubApiMethod, "ContextEnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubApiMethod, "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubApiMethod, "ContextEnabledPropertyPath");
        box.add(rad);

        gc.anchor = gc.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        

        // Empty filler with weightx and weighty 1 takes the spare space, so the four rows stay at
        // the top.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        lbl = new JLabel("");
        pan.add(lbl, gc);        
        
        return pan;
    }
    
    /**
     * Left-hand list of ApiMethods: one table row per method in hubApiMethod, with editable name
     * and description columns bound to the same properties as the General tab.
     */
    protected JPanel getNavPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));

        OATable table = new OATable(hubApiMethod);
        OATextField txt;
        txt = new OATextField(hubApiMethod, "name", 17);        
        txt.setTableHeading("Name");
        table.addColumn(txt);

        txt = new OATextField(hubApiMethod, "description", 22);
        txt.setTableHeading("Description");
        table.addColumn(txt);
        
        table.setPreferredSize(6, 1, false);
        panel.add(new JScrollPane(table));
        return panel;
    }
    
    /**
     * Toolbar of icon-only commands for hubApiMethod: new, remove, and move up and down in the
     * list order.
     */
    protected JToolBar getCommandToolBar() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubApiMethod, OACommand.NEW);
        cmd.setText("");
        // After New, focus goes to the General tab's name field; txtName must already exist, which
        // the constructor ensures by building the tabs first.
        cmd.setFocusComponent(txtName);
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubApiMethod, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubApiMethod, OACommand.UP);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubApiMethod, OACommand.DOWN);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        
        tb.add(Box.createHorizontalStrut(2));
        
        return tb;
    }
    
    /**
     * Called with a PropertyPath to edit from the input and output property panels, the
     * dependent-property lists and the four permission popups; the subclass decides how the path
     * is edited.
     */
    public abstract void onEdit(PropertyPath pp);


}
