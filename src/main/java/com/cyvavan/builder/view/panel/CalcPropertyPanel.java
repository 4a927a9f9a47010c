/*
 * Builds a Swing editor for calculated-property definitions, with most editors bound through Hubs
 * to the active object of hubCalcPropertyDef. The constructor either shows only the tabbed edit
 * panel (dialog mode) or puts a navigation table and command toolbar to the left of it in a split
 * pane. setupTab assembles the top-level tabs from the setup and create methods, and setupCodeTab
 * nests further tabs inside the Code tab. The Generate buttons write default text into the active
 * calc property and ask for confirmation before replacing non-empty text; the query, get code and
 * callback buttons also record an undo entry. Text panes and the navigation table are created
 * lazily and cached in fields, and subclasses decide through onEdit what editing a PropertyPath
 * means.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAddRemoveDelegate;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Subclasses must implement onEdit, which the popup buttons on the dependent-path toolbars and the
 * visible-property rows call with the chosen PropertyPath.
 */
public abstract class CalcPropertyPanel extends JPanel {
    /**
     * Root object definitions handed to the code text areas and to the Add dialog of the Dependent
     * Properties tab; createPermissionTabPanel and createGeneralPermissionPanel declare locals of
     * the same name that hold the calc property's own ObjectDef detail hub instead.
     */
    private Hub hubObjectDef;
    /**
     * Hub whose active CalcProperty the tabs, the navigation table and the generate buttons read
     * and write.
     */
    private Hub hubCalcPropertyDef;
    /**
     * List of type names; the constructor links it to the Type property, so choosing an entry in
     * either type combo sets the active calc property's type.
     */
    private Hub hubJavaType;
    /**
     * Detail hub of the active calc property's DependentPropertyPaths, so its contents follow
     * whichever calc property is active.
     */
    private Hub hubDependentPropertyPath;
    
    private JPanel panNav;
    private JPanel panEdit;

    private JTextField txtNameValue;
    /**
     * Assigned while setupGeneralPanel builds the Name field and later read by getCommandPanel as
     * the focus target of the NEW button.
     */
    private JTextField txtName;
    
    /**
     * The fields below start null and are filled on the first call to their getter, which then
     * returns the same instance on every later call.
     */
    private OAHTMLTextPane htmlTextPane;
    
    private OATextArea txtaCode;
    private OATextArea txtaObjectCallbackCode;
    private OATextArea txtaQuery;

    /**
     * Cache for getNavTable, so repeated calls reuse the same table and columns.
     */
    private OATable tableNav;
    
    
	/**
	 * bForDialog true gives only the tabbed edit panel; false adds the navigation table and its
	 * NEW/REMOVE/UP/DOWN toolbar beside it.
	 */
	public CalcPropertyPanel(Hub hubObjectDef, Hub hubCalcPropertyDef, Hub hubJavaType, boolean bForDialog) {
		this.hubObjectDef = hubObjectDef;
		this.hubCalcPropertyDef = hubCalcPropertyDef;
		
		this.hubJavaType = hubJavaType;
		// Linking here, before any combo is built, means both type combos write through
		// hubJavaType into the active calc property.
		hubJavaType.setLinkHub(this.hubCalcPropertyDef, "Type");
		
		// Taken once as a detail hub so the Dependent Properties list follows changes of the
		// active calc property without rebuilding.
		this.hubDependentPropertyPath = hubCalcPropertyDef.getDetailHub("DependentPropertyPaths");
		
        setLayout(new BorderLayout());
        
        // Must run before getCommandPanel, because building the General tab is what sets txtName;
        // calling getCommandPanel first would hand the NEW button a null focus component.
        JPanel panEdit = getEditPanel();
        ViewUtil.getPanelBorder();
        // Dialog mode stops here, so neither getCommandPanel nor getNavTable is called and
        // tableNav stays null.
        if (bForDialog) {
            add(panEdit);
            return;
        }
        
        // Left side of the split: the scrolling navigation table with the command toolbar beneath
        // it.
        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(getCommandPanel(), BorderLayout.SOUTH);
        JScrollPane sp = new JScrollPane(getNavTable());
        pan.add(sp, BorderLayout.CENTER);

        // Navigation on the left, editor on the right; one-touch expansion lets either side be
        // collapsed.
        JSplitPane splitPane = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, panEdit);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(8);
        add(splitPane);
	}
	
	
	/**
	 * Wraps the tab pane from setupTab in a BorderLayout panel so it fills the available space.
	 */
	protected JPanel getEditPanel() {
        JPanel panMain = new JPanel(new BorderLayout());
        
    	panMain.add(setupTab());
    	
    	return panMain;
	}
	
	/**
	 * Tabs are added in this order: General, Flags, Dependent Properties, Code, Query,
	 * Permissions, Help; the controller ties the tab pane to hubCalcPropertyDef.
	 */
	JTabbedPane setupTab() {
        JTabbedPane tab = new JTabbedPane();
        new TabbedPaneController(hubCalcPropertyDef, tab);
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        JPanel pan;

        pan = setupGeneralPanel();
		pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("General", Resource.getJarIcon("calcPropertyIcon.gif"), new JScrollPane(pan));
        
        pan = setupFlagsTab();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Flags", Resource.getJarIcon("calcPropertyIcon.gif"), new JScrollPane(pan));

        
        // The Dependent Properties toolbar and list below repeat the layout of
        // createDependentPropertiesPanel, but use the field hubDependentPropertyPath
        // (DependentPropertyPaths) with the constructor's hubObjectDef as root.
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        // Icon-only button that hands the selected path to onEdit; nothing happens when no path is
        // selected.
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")){
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                CalcPropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);
        
        // ADD_MANUAL leaves the adding to the listener below, which lets the user pick paths in a
        // dialog instead of inserting an empty row.
        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            // The dialog is built on the first click and kept in this field, so later clicks
            // reopen the same dialog with its tree already loaded.
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {
                    // Tree shows properties and calc properties reached through both one and many
                    // links, recursively, with no methods or filters, and no duplicate selections.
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

                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(CalcPropertyPanel.this), "", hubDependentPropertyPath, hubObjectDef, config);
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        tb.add(cmd);
        
        // Text is cleared after construction so REMOVE appears as an icon only; setup is called
        // after the text change.
        cmd = new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        
        
        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(ViewUtil.getPanelBorder());
        p.add(tb, BorderLayout.SOUTH);
        
        // Shows each path's Description; for a path ending in a calc property the renderer
        // replaces that text with the prefix plain and the calc name italic, e.g. path
        // "Orders.Total" with calc Total gives "<html>Orders.<i>Total</i>", and a path with no dot
        // gives just "<i>Total</i>".
        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && getHub() != null) {
                    // The PropertyPath is read from the hub by row index, and the value argument
                    // is not used.
                    PropertyPath pp = (PropertyPath) getHub().getAt(index);
                    if (pp != null) {
                        AbstractProperty ap = pp.getProperty();
                        if (ap instanceof CalcProperty) {
                            CalcProperty cp = (CalcProperty) ap;
                            String s = pp.getPropertyPath();
                            int pos = s.lastIndexOf('.');
                            String newValue = "";
                            // pos > 0 skips the prefix both when there is no dot (-1) and when the
                            // only dot is the first character.
                            if (pos > 0) {
                                newValue = s.substring(0, pos) + ".";
                            }
                            ((JLabel)comp).setText("<html>"+newValue + "<i>"+cp.getName() + "</i>");
                        }
                    }
                }
                return comp;
            }
        };
        // Rows can be deleted from the list, but new paths come only through the Add dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        p.add(sp);
        

        tab.addTab("Dependent Properties", Resource.getJarIcon("calcPropertyIcon.gif"), p);

        
//qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq Code qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq        
        
        tab.addTab("Code", Resource.getJarIcon("calcPropertyIcon.gif"), setupCodeTab());
        
        
//qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq query qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq        
        p = new JPanel(new BorderLayout(0,0));
        p.setBorder(ViewUtil.getPanelBorder());
        p.add(new JScrollPane(getQueryTextArea()));
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // Generate Query builds one "path = ?" term per dependent path joined by " && ", e.g.
        // paths "Customer.Id" and "Status" give "Customer.Id = ? && Status = ?"; with no paths the
        // query becomes "".
        cmd = new OAButton(hubCalcPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CalcProperty calc = (CalcProperty) hubCalcPropertyDef.getAO();
                String prevQuery = calc.getQuery();
                // Asks for confirmation only when a query already exists; any answer but OK leaves
                // the query untouched.
                if (prevQuery != null && prevQuery.length() > 0) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((JComponent)e.getSource()), "OK to replace existing query?") != JOptionPane.OK_OPTION) return;
                }
                String query = "";
                // No upper bound is given; the loop ends at the first index where getAt returns
                // null, which is the end of the list.
                for (int i=0; ;i++) {
                    PropertyPath pp = (PropertyPath) calc.getDependentPropertyPaths().getAt(i);
                    if (pp == null) break;
                    if (i > 0) query += " && ";
                    query += pp.getPropertyPath()+" = ?";
                }
                // The changed flag is read before setQuery so the undo entry can restore it; a
                // calc that is not an OAObject counts as unchanged.
                boolean wasChanged = (calc instanceof OAObject) ? ((OAObject)calc).getChanged() : false;
                calc.setQuery(query);
                // The undo entry carries the old and new query, so undo puts back the text that
                // was there before generation.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, calc, "Query", prevQuery, query, wasChanged));                
            }
        });
        cmd.setText("Generate Query");
        cmd.setup();
        cmd.setToolTipText("create default query for this calc property");
        tb.add(cmd);

        
        p.add(tb, BorderLayout.NORTH);
        tab.addTab("Query", Resource.getJarIcon("calcPropertyIcon.gif"), p);
//qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq query qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq        
        
        
        
        
        pan = createPermissionTabPanel();
        // Permissions holds nested General and Dependent Properties tabs built by
        // createPermissionTabPanel.
        tab.addTab("Permissions", Resource.getJarIcon("calcPropertyIcon.gif"), pan);

        pan = new JPanel(new BorderLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        // Help edits the help property as HTML, with the pane's own toolbar above it.
        pan.add(new JScrollPane(getHelpPanel()));
        tab.addTab("Help", Resource.getJarIcon("calcPropertyIcon.gif"), pan);


        return tab;
	}
	
    /**
     * Nested tabs along the bottom: "Get/" for the getter code, Callback with its type table and
     * code, and User Interface for table-column code.
     */
    JPanel setupCodeTab() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubCalcPropertyDef, tab);
        tab.setFocusable(true);
        
        JPanel pan;
        JScrollPane sp;
        JToolBar tb;
        JPanel p;
        
        p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(ViewUtil.getPanelBorder());
        p.add(new JScrollPane(getCodeTextArea()));
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        // Generate Code for the getter uses PropertyDelegate.getSimpleOAObjectGeneratedCode and
        // follows the same confirm, capture-flag, set and undo order as Generate Query.
        OAButton cmd = new OAButton(hubCalcPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This p is the active calc property and hides the panel variable p of the
                // enclosing method inside the listener.
                CalcProperty p = (CalcProperty) hubCalcPropertyDef.getAO();
                String prev = p.getCode();
                if (prev != null && prev.length() > 0) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((JComponent)e.getSource()), "OK to replace existing code?") != JOptionPane.OK_OPTION) return;
                }
                boolean wasChanged = (p instanceof OAObject) ? ((OAObject)p).getChanged() : false;

                String s = PropertyDelegate.getSimpleOAObjectGeneratedCode(p);
                p.setCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, p, "code", prev, s, wasChanged));                
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default code for this calc property");
        tb.add(cmd);

        
        p.add(tb, BorderLayout.NORTH);
        tab.addTab("Get/", Resource.getJarIcon("calcPropertyIcon.gif"), p);

        
        
//qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq Callback qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq        
        
        cmd = new OAButton(hubCalcPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CalcProperty p = (CalcProperty) hubCalcPropertyDef.getAO();
                String prev = p.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((JComponent)e.getSource()), "OK to replace existing code?") != JOptionPane.OK_OPTION) return;
                }
                boolean wasChanged = (p instanceof OAObject) ? ((OAObject)p).getChanged() : false;

                String s = PropertyDelegate.createCallbackCode(p);
                p.setObjectCallbackCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, p, "ObjectCallbackCode", prev, s, wasChanged));                
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default Callback code for this calc property");
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        tb.add(cmd);
        tb.addSeparator();
        // The strut leaves a fixed 14-pixel gap after the separator at the right end of the
        // toolbar.
        tb.add(Box.createHorizontalStrut(14));
        
        pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.NORTH);
        
        sp = new JScrollPane(getObjectCallbackCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);

        // Callback tab: the table of callback types on the left, the callback code and its toolbar
        // on the right.
        JPanel px = getCodeCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);
        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);
        tab.addTab("Callback", Resource.getJarIcon("calcPropertyIcon.gif"), spx);
//qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq Callback qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq        

        tab.addTab("User Interface", Resource.getJarIcon("calcPropertyIcon.gif"), getUIPanel());
        
        pan = new JPanel(new BorderLayout(0,0));
        pan.add(tab);
        return pan;
    }


    /**
     * The table shows the model's callback types, reached from the calc property through the
     * segments ObjectDef, Model, ObjectCallbackTypes, through a separate hubTable filtered from
     * that master hub; the selection column adds or removes types in the calc property's own
     * ObjectCallbackTypes.
     */
    protected JPanel getCodeCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubCalcPropertyDef.getDetailHub(OAString.cpp(new String[] {"ObjectDef", "Model", "ObjectCallbackTypes"}));
        Hub<ObjectCallbackType> hubTable = new Hub(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubCalcPropertyDef.getDetailHub("ObjectCallbackTypes");
        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);        
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        // A row counter column comes first, then a six-wide selection column bound to
        // hubObjectCallbackType.
        table.addCounterColumn();
        table.setMultiSelectControlKey(true);
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        
        // The label renders the Name column, and the text filter on Name lets the user narrow the
        // list of callback types.
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        tc.setFilterComponent(new OATextFieldFilter("Name"));
        table.setPreferredSize(3,3,true);
        
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /**
     * The HTML pane's toolbar goes inside an OAScroller at the top, so it stays reachable when the
     * panel is narrower than the toolbar.
     */
    protected JPanel getHelpPanel() {
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
        getHTMLTextPane().getToolBar().setRollover(true);
        getHTMLTextPane().getToolBar().setFloatable(false);
        pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
        return pan;
    }
    /**
     * Bound to the help property; the insert-field actions are disabled in the menu, the toolbar
     * button and the popup, and an OATextController with the resource spell checker is attached on
     * creation.
     */
    public OAHTMLTextPane getHTMLTextPane() {
        if (htmlTextPane == null) {
            htmlTextPane = new OAHTMLTextPane(hubCalcPropertyDef, "help");
            htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
            htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
            htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
            new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
        }
        return htmlTextPane;
    }
    
    /**
     * The three code areas below are built alike: an OACodeTextArea over hubCalcPropertyDef with
     * hubObjectDef, 3 rows by 14 columns, line wrap off; only the bound property differs.
     */
    public OATextArea getCodeTextArea() {
        if (txtaCode == null) {
            txtaCode = new OACodeTextArea(hubCalcPropertyDef, "code", 3, 14, hubObjectDef);
            txtaCode.setLineWrap(false);
        }
        return txtaCode;
    }
    public OATextArea getObjectCallbackCodeTextArea() {
        if (txtaObjectCallbackCode == null) {
            txtaObjectCallbackCode = new OACodeTextArea(hubCalcPropertyDef, "objectCallbackCode", 3, 14, hubObjectDef);
            txtaObjectCallbackCode.setLineWrap(false);
        }
        return txtaObjectCallbackCode;
    }
    public OATextArea getQueryTextArea() {
        if (txtaQuery == null) {
            txtaQuery = new OACodeTextArea(hubCalcPropertyDef, "Query", 3, 14, hubObjectDef);
            txtaQuery.setLineWrap(false);
        }
        return txtaQuery;
    }
    
	/**
	 * Rows of label plus editor in a GridBagLayout that reuses one GridBagConstraints; each editor
	 * is added with gridwidth REMAINDER to end its row, and the following reset to 1 and NONE
	 * keeps the next label from starting a stretched row of its own.
	 */
	JPanel setupGeneralPanel() {
	    JPanel pan = new JPanel();
        pan.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        pan.setLayout(gb);

        gc.anchor = GridBagConstraints.WEST;

        JLabel lbl = new JLabel("Name:");
        pan.add(lbl, gc);

        OATextField txt = new OATextField(hubCalcPropertyDef, "name", 20);
        txt.setMaxCols(75);
        txt.setLabel(lbl);
        // Kept so the NEW button in getCommandPanel can move focus to the name field.
        txtName = txt;
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Upper Name:");
        pan.add(lbl, gc);
        
        txt = new OATextField(hubCalcPropertyDef, "upperName", 20);
        txt.setMaxCols(75);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        
        
        lbl = new JLabel("Type:");
        pan.add(lbl, gc);
        
        // panx 1: with [type]  decPlaces
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        // Uses hubJavaType, which the constructor linked to Type, so this combo changes the active
        // calc property's type.
        OAComboBox cbo = new OAComboBox(hubJavaType, "", 12);
        cbo.setLabel(lbl);
        cbo.setPopupColumns(18);
        cbo.setMaximumRowCount(25);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        panx.add(cbo);
        gc.fill = GridBagConstraints.NONE;
        
        lbl = new JLabel("   Decimals: ");
        panx.add(lbl, gc);
        
        txt = new OATextField(hubCalcPropertyDef, "decimalPlaces", 2);
        txt.setLabel(lbl);
        
        // only visible for float types
        txt.getController().getVisibleChangeListener().add(hubCalcPropertyDef, new OAFilter() {
            @Override
            public boolean isUsed(Object obj) {
                CalcProperty prop = (CalcProperty) hubCalcPropertyDef.getAO();
                if (prop == null) return false;
                String type = prop.getType();
                return OAType.isFloat(type);
            }
        });
        panx.add(txt);
        
        
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(panx, gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        lbl = new JLabel("Description:");
        pan.add(lbl, gc);
        
        txt = new OATextField(hubCalcPropertyDef, "description", 30);
        txt.setMaxColumns(150);
        txt.setLabel(lbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.HORIZONTAL;
        
        
        // panx 2:  Lengths:  max   min  display  maxDisplay  gridlen
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Lengths:");
        // The Lengths label is tied through OAJfcControllerFactory.createAoNotNull to whether
        // hubCalcPropertyDef has an active object.
        OAJfcControllerFactory.createAoNotNull(hubCalcPropertyDef, lbl);
        pan.add(lbl, gc);
        
        // Max, Min, Display, MaxDisplay and Grid lengths share one flowing row after the Lengths
        // label.
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT,2,0));
        lbl = new JLabel("  Max:");
        panx.add(lbl);
        txt = new OATextField(hubCalcPropertyDef, "maxLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Min:");
        panx.add(lbl);
        txt = new OATextField(hubCalcPropertyDef, "minLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);
        
        lbl = new JLabel("  Display:");
        panx.add(lbl);
        txt = new OATextField(hubCalcPropertyDef, "displayLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);
        
        lbl = new JLabel("  MaxDisplay:");
        panx.add(lbl);
        txt = new OATextField(hubCalcPropertyDef, "MaxDisplayLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);
        
        lbl = new JLabel("  Grid:");
        panx.add(lbl);
        txt = new OATextField(hubCalcPropertyDef, "gridColumnLength", 3);
        txt.setMaxCols(5);
        txt.setLabel(lbl);
        txt.setToolTipText("Width of column when used in a grid/table");
        panx.add(txt);
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(panx, gc);
        
        gc.gridwidth = 1;
        lbl = new JLabel("Display Label:");
        pan.add(lbl, gc);

        txt = new OATextField(hubCalcPropertyDef, "displayName", 14);
        txt.setMaxCols(75);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Column Title:");
        pan.add(lbl, gc);

        txt = new OATextField(hubCalcPropertyDef, "gridColumnName", 14);
        txt.setMaxCols(75);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        
        lbl = new JLabel("Tool Tip:") {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
            }
        };
        pan.add(lbl, gc);

        txt = new OATextField(hubCalcPropertyDef, "toolTip", 20);
        txt.setMaxColumns(150);        
        new InsertFieldTextController(txt, hubCalcPropertyDef.getDetailHub("objectDef"));
        txt.setLabel(lbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Format:");
        lbl.setToolTipText("Boolean: true;false;null");
        pan.add(lbl, gc);
        // A standalone hub of format strings linked to Format, so picking an entry writes the
        // active calc property's format; the hub listener below fills it.
        Hub<String> hubFormat = new Hub<String>(String.class);
        hubFormat.setLinkHub(null, hubCalcPropertyDef, "Format");
        // Each list entry shows the format in bold and a sample of the active type formatted with
        // it, and marks the entry that equals the current format as default.
        cbo = new OAComboBox(hubFormat, "", 15) {
            public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (!(value instanceof String)) return;
                // A negative index means the combo's own display rather than a popup row, which
                // keeps the default rendering.
                if (index < 0) return;

                CalcProperty prop = (CalcProperty) hubCalcPropertyDef.getAO();
                if (prop == null) return;
                String type = prop.getType();

                // Types for which OAType.getSample returns null get no sample text.
                Object objx = OAType.getSample(type);
                if (objx == null) return;
                
                String sample = "";
                try {
                    sample = OAConv.toString(objx, (String) value);
                }
                catch (Exception e) {}
                
                String txt = "<html><b>"+value+"</b>&nbsp;&nbsp;&nbsp;&nbsp;ex: " + sample;

                String s = prop.getFormat();
                if (OAString.isNotEmpty(s) && s.equals(value)) {
                    txt += "&nbsp;&nbsp; (<i>default)</i)";
                }
                
                label.setText(txt);
            }
        };
        cbo.setLabel(lbl);
        cbo.setPopupColumns(30);
        cbo.setMaxColumns(50);
        // The editor is a text field bound to Format, so a format not offered in the list can
        // still be typed in.
        txt = new OATextField(hubCalcPropertyDef, "Format", 14);
        cbo.setEditor(txt);
        
        URL url = OAButton.class.getResource("icons/info.png");
        JLabel lblInfo = new JLabel(new ImageIcon(url)) {
            @Override
            public void setIcon(Icon icon) {
                // Null icons are ignored, so the info image set in the constructor remains even if
                // a null icon is passed to setIcon.
                if (icon != null) super.setIcon(icon);
            }
        };
        OAJfcControllerFactory.createAoNotNull(hubCalcPropertyDef, lblInfo);

        final OAComboBox cboFormat = cbo;
        // Refills the format list whenever the active calc property changes, and also when its
        // type changes, since a type change is routed to the same method.
        hubCalcPropertyDef.addHubListener(new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                if ("type".equalsIgnoreCase(e.getPropertyName())) {
                    afterChangeActiveObject(e);
                }
            }
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // Clearing first drops the previous type's formats before the new ones are added.
                HubAddRemoveDelegate.clear(hubFormat, false, false);
                cboFormat.setToolTipText("");
                
                CalcProperty prop = (CalcProperty) hubCalcPropertyDef.getAO();
                if (prop == null) return;
                
                String type = prop.getType();
                // Offers the standard formats of the type plus the current format if it is
                // non-empty, so a custom format also appears as an entry.
                ArrayList<String> al = OAType.getFormats(type);

                String s = prop.getFormat();
                if (OAString.isNotEmpty(s)) al.add(s);
                
                for (String sx : al) {
                    hubFormat.add(sx);
                }
                // Selects the current format in the list, and the info icon's tooltip is set to
                // the format help of the new type.
                hubFormat.setAO(s);
                s = OAType.getFormatToolTip(type);
                lblInfo.setToolTipText(s);
            }
        });
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(cbo, lblInfo), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        //////////////////////////
        
        hubCalcPropertyDef.getDetailHub("ObjectDef");
        
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 8,0));
        p.setBorder(new EmptyBorder(5, 12, 0, 0));
        
        // Hub Only and Flag checkboxes share one flowing row, indented by the empty border.
        OACheckBox chk = new OACheckBox(hubCalcPropertyDef, "IsForHub");
        chk.setText("Hub Only");
        String tt = "<html>Is this calc property for the Hub<br>and not just for a single object?";
        chk.setToolTipText(tt);
        p.add(chk);

        chk = new OACheckBox(hubCalcPropertyDef, "flag");
        chk.setText("Flag");
        tt = "<html>Flag this calc property, and display using another color";
        chk.setToolTipText(tt);
        p.add(chk);
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(p, gc);
        gc.gridwidth = 1;

        gc.gridwidth = GridBagConstraints.REMAINDER;
        // A filler label with full weight in both directions takes the spare space so the rows
        // above stay at the top-left.
        gc.weightx = 1;
        gc.weighty = 1;
        pan.add(new JLabel(""), gc);

        
	    return pan;
	}

	/**
	 * Permissions has two bottom tabs: General, with the visible-property settings, and Dependent
	 * Properties, with two path lists.
	 */
	JPanel createPermissionTabPanel() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubCalcPropertyDef, tab);
        tab.setFocusable(true);

        JPanel panel;
        
        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));
        
        
        //////////////////////////////////////////////
        // Dependent Properties
        panel = new JPanel(new GridBagLayout());


        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3,3,3,3);
        gc.anchor = GridBagConstraints.WEST;
        // The dependent-path panels and two blank labels are added with gridwidth 1 and equal
        // weights, so they sit in one row and share its width.
        gc.fill = GridBagConstraints.BOTH;
        
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridwidth = 1;

        
        // First list: ViewDependentPropertyPaths, rooted at the calc property's own ObjectDef.
        Hub<ObjectDef> hubObjectDef = hubCalcPropertyDef.getDetailHub("ObjectDef");
        Hub<PropertyPath> hubDependentPropertyPath = hubCalcPropertyDef.getDetailHub("ViewDependentPropertyPaths");
        JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Calc Property", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // Second list: ContextDependentPropertyPaths, rooted at the ContextObjectDef of the
        // ObjectDef's Model.
        hubObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] {"Model", "ContextObjectDef"}));
        hubDependentPropertyPath = hubCalcPropertyDef.getDetailHub("ContextDependentPropertyPaths");
        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);        
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);
        
        panel.add(new JLabel("  "), gc);
        panel.add(new JLabel("  "), gc);
        
        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));
        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.add(tab);
        return pan;
	}
    
    /**
     * Builds a list of paths in hubDependentPropertyPath with popup, Add and Remove buttons; paths
     * picked in the Add dialog are rooted at hubObjectDef.
     */
    JPanel createDependentPropertiesPanel(final Hub<PropertyPath> hubDependentPropertyPath, final Hub<ObjectDef> hubObjectDef) {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")){
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                CalcPropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);
        
        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            // Each panel keeps its own dialog, created on the first click and reused after that.
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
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

                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(CalcPropertyPanel.this), "", hubDependentPropertyPath, hubObjectDef, config);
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
        
        // For a path ending in a calc property the renderer shows the prefix plain and the calc
        // name italic, as in the Dependent Properties tab.
        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && getHub() != null) {
                    PropertyPath pp = (PropertyPath) getHub().getAt(index);
                    if (pp != null) {
                        AbstractProperty ap = pp.getProperty();
                        if (ap instanceof CalcProperty) {
                            CalcProperty cp = (CalcProperty) ap;
                            String s = pp.getPropertyPath();
                            int pos = s.lastIndexOf('.');
                            String newValue = "";
                            if (pos > 0) {
                                newValue = s.substring(0, pos) + ".";
                            }
                            ((JLabel)comp).setText("<html>"+newValue + "<i>"+cp.getName() + "</i>");
                        }
                    }
                }
                return comp;
            }
        };
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        
        return panel;
    }
	
    /**
     * Two rows pick a visibility path, one from the calc property's ObjectDef and one from the
     * Model's ContextObjectDef, each with a popup edit button and true/false radios for the value
     * to compare against.
     */
    JPanel createGeneralPermissionPanel() {
        JPanel pan = new JPanel();
        pan.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();

        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        pan.setLayout(gb);

        gc.anchor = GridBagConstraints.WEST;
        
        Hub<ObjectDef> hubObjectDef = hubCalcPropertyDef.getDetailHub("ObjectDef");
        Hub<ObjectDef> hubContextObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] {"Model", "ContextObjectDef"}));
        
        // VisiblePropertyPath, VisibleCompareValue, ContextVisiblePropertyPath, ContextVisibleCompareValue 

        JLabel lbl;
        lbl = new JLabel("Visible Property:");
        pan.add(lbl, gc);
        
        // The first tree shows only single-value links (setShowMany false) and includes calc
        // properties.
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

        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubCalcPropertyDef, "VisiblePropertyPath", hubObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);

        // Passes the calc property's VisiblePropertyPath to onEdit; with no path set, onEdit
        // receives null.
        OAButton ocmd = new OAButton(hubCalcPropertyDef, Resource.getJarIcon("popup16.png")){
            public void afterActionPerformed() {
                CalcProperty cp = (CalcProperty) getHub().getAO();
                if (cp == null) return;
                PropertyPath pp = cp.getVisiblePropertyPath();
                CalcPropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        OARadioButton rad;
        // The two radios write true or false to VisibleCompareValue and are enabled only when
        // VisiblePropertyPath has a value.
        rad = new OARadioButton(hubCalcPropertyDef, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubCalcPropertyDef, "VisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubCalcPropertyDef, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubCalcPropertyDef, "VisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Context Visible Property:");
        pan.add(lbl, gc);
        // The context config sets no filters or duplicate option, leaving those at the
        // OAPropertyPathTreeConfig defaults.
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);

        ptcbo = new OAPropertyPathComboBox(hubCalcPropertyDef, "ContextVisiblePropertyPath", hubContextObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);

        ocmd = new OAButton(hubCalcPropertyDef, Resource.getJarIcon("popup16.png")){
            public void afterActionPerformed() {
                CalcProperty cp = (CalcProperty) getHub().getAO();
                if (cp == null) return;
                // Same as the first row, with ContextVisiblePropertyPath passed to onEdit, which
                // may receive null.
                PropertyPath pp = cp.getContextVisiblePropertyPath();
                CalcPropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(hubCalcPropertyDef, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubCalcPropertyDef, "ContextVisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubCalcPropertyDef, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubCalcPropertyDef, "ContextVisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        
        
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new JLabel(""), gc);
        
        return pan;
    }

    
	
	
	/**
	 * Built once and cached; each column edits the active calc property through its own bound
	 * component.
	 */
	protected OATable getNavTable() {
        if (tableNav != null) return tableNav;
        OATable table = new OATable(hubCalcPropertyDef);

        OATextField txt;
        
        txt = new OATextField(hubCalcPropertyDef, "name", 18);
        txt.setTableHeading("Name");
        table.addColumn(txt);

        // The Type column uses hubJavaType, so a change in the table writes through the same Type
        // link as the General tab.
        OAComboBox cbo = new OAComboBox(hubJavaType, "", 10);
        cbo.setTableHeading("Type");
        table.addColumn(cbo);
        
        txt = new OATextField(hubCalcPropertyDef, "maxLength", 5);
        txt.setTableHeading("MaxLen");
        table.addColumn(txt);
        
		txt = new OATextField(hubCalcPropertyDef, "displayLength", 5);
		txt.setTableHeading("DispLen");
        table.addColumn(txt);
        
		txt = new OATextField(hubCalcPropertyDef, "gridColumnLength", 5);
		txt.setTableHeading("ColLen");
        table.addColumn(txt);
        
        OACheckBox chk = new OACheckBox(hubCalcPropertyDef, "hide", 4);
        chk.setTableHeading("Hide");
        table.addColumn(chk);
        
        txt = new OATextField(hubCalcPropertyDef, "minLength", 4);
        txt.setTableHeading("Min");
        table.addColumn(txt);
     
        txt = new OATextField(hubCalcPropertyDef, "displayName", 12);
        txt.setTableHeading("Display");
        table.addColumn(txt);
        
        txt = new OATextField(hubCalcPropertyDef, "gridColumnName", 12);
        txt.setTableHeading("Column");
        table.addColumn(txt);
        
        txt = new OATextField(hubCalcPropertyDef, "toolTip", 12);
        // The ToolTip column gets the same InsertFieldTextController over the ObjectDef detail hub
        // as the General tab's tooltip field.
        new InsertFieldTextController(txt, hubCalcPropertyDef.getDetailHub("objectDef"));
        txt.setTableHeading("ToolTip");
        table.addColumn(txt);
        
		table.setPreferredSize(5, 1, false);
		this.tableNav = table;
		return table;
	}
	/**
	 * NEW, REMOVE, UP and DOWN act on hubCalcPropertyDef and show icons only; NEW moves focus to
	 * txtName, which must already exist.
	 */
	protected JToolBar getCommandPanel() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);

		OAButton cmd;
		cmd = new OAButton(hubCalcPropertyDef, OACommand.NEW);
        cmd.setFocusComponent(txtName);
		cmd.setText("");
	    cmd.setup();
		tb.add(cmd);

		cmd = new OAButton(hubCalcPropertyDef, OACommand.REMOVE);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);

		cmd = new OAButton(hubCalcPropertyDef, OACommand.UP);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);

		cmd = new OAButton(hubCalcPropertyDef, OACommand.DOWN);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);

		return tb;
	}
	
	
	/**
	 * Edits TableCode, and its Generate button writes two renderer methods typed to the calc
	 * property's ObjectDef.
	 */
	protected JPanel getUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        OATextArea txta;

        txta = new OACodeTextArea(hubCalcPropertyDef, "TableCode", 4, 20, hubObjectDef);
        panel.add(new JScrollPane(txta), BorderLayout.CENTER);
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        OAButton cmd = new OAButton(hubCalcPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CalcProperty prop = (CalcProperty) hubCalcPropertyDef.getAO();
                // Generation stops quietly when there is no active calc property or it has no
                // ObjectDef.
                if (prop == null) return;
                ObjectDef od = prop.getObjectDef();
                if (od == null) return;
                
                String s = prop.getTableCode();
                if (!OAString.isEmpty(s)) {
                    if (JOptionPane.showConfirmDialog(CalcPropertyPanel.this, "OK to replace existing code?") != JOptionPane.OK_OPTION) return;
                }
                
                // For an ObjectDef named Order with lower name order and a calc with name total
                // and upper name Total, the generated code declares "order.getTotal()" using the
                // Java type from OAType.getJavaType and returns early on a null object.
                s = "";
                s += "public void customizeRenderer(JLabel lbl, " + od.getName() + " " + od.getLowerName() +", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                s += "    if (" + od.getLowerName() + " == null) return;\n";
                String s1 = OAType.getJavaType(prop);
                s += "    " + s1 + " " + prop.getName() + " = " + od.getLowerName() + ".get" + prop.getUpperName() + "();\n";
                s += "    // use OAJfcUtil static methods ...  ex: useColorBorder, useDitto, alignLeft, useColorIcon, etc\n";
                s += "}\n";
                s += "public String getToolTipText(" + od.getName() + " " + od.getLowerName() + ", int row, String defaultValue) {\n";                
                s += "    if (" + od.getLowerName() + " == null) return defaultValue;\n";
                s1 = OAType.getJavaType(prop);
                s += "    " + s1 + " " + prop.getName() + " = " + od.getLowerName() + ".get" + prop.getUpperName() + "();\n";
                s += "    return \"<html>Value is \"+" + prop.getName() + ";\n";
                s += "}\n";
                
                prop.setTableCode(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for OATable column");
        OAButton.setup(cmd);
        tb.add(cmd);

        panel.add(tb, BorderLayout.NORTH);
        return panel;
    }

    
    /**
     * Flag checkboxes in a grid five to a row, followed by a Highlight checkbox on its own row and
     * a filler label.
     */
    JPanel setupFlagsTab() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        
        Hub hubPropertyDef = hubCalcPropertyDef; 

        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(5,5,5,5); 
        gc.anchor = GridBagConstraints.WEST;

        OACheckBox chk;
        
        // line 1
        int perLine = 5;
        int cnt = 0;
        
        chk = new OACheckBox(hubPropertyDef, "hide");
        chk.setText("Hide");
        chk.setToolTipText("should this property be hidden?");
        cnt++;
        // The reset to 1 after each add keeps REMAINDER from carrying over to the next checkbox.
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "unique");
        chk.setText("Unique");
        chk.setToolTipText("is this unique for all?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "imageName");
        chk.setText("Image");
        chk.setToolTipText("is this property for an image name?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "iconName");
        chk.setText("Icon");
        chk.setToolTipText("is this property for an icon name?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "url");
        chk.setText("URL");
        chk.setToolTipText("is this property for a URL?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "email");
        chk.setText("Email");
        chk.setToolTipText("is this property for an email address?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "phone");
        chk.setText("Phone");
        chk.setToolTipText("is this property for a phone number?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "xml");
        chk.setText("XML");
        chk.setToolTipText("is this property XML data?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        chk = new OACheckBox(hubPropertyDef, "json");
        chk.setText("JSON");
        chk.setToolTipText("is this property JSON data?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        chk = new OACheckBox(hubPropertyDef, "pdf");
        chk.setText("Pdf");
        chk.setToolTipText("is this property Pdf file?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        // Enabled only when the controller would enable it and the active calc property's type is
        // a string type; with no active object it is disabled.
        chk = new OACheckBox(hubPropertyDef, "NoLineWrap") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    CalcProperty pd = (CalcProperty) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) bIsCurrentlyEnabled = false;
                }
                return bIsCurrentlyEnabled;
            }
        };
        // Re-checks the enabled state whenever the type property changes, so switching a calc to
        // or from a string type updates the checkbox.
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("No line wrap");
        chk.setToolTipText("If text, this will disable line wrap in textarea?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "file");
        chk.setText("File");
        chk.setToolTipText("is this property for a file name?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;


        chk = new OACheckBox(hubPropertyDef, "directory");
        chk.setText("Directory");
        chk.setToolTipText("is this property for a directory name?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        chk = new OACheckBox(hubPropertyDef, "Html");
        chk.setText("Html");
        chk.setToolTipText("does this property use Html text?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        chk = new OACheckBox(hubPropertyDef, "Report");
        chk.setText("Report");
        chk.setToolTipText("Is this for a Report?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        chk = new OACheckBox(hubPropertyDef, "Error");
        chk.setText("Error");
        chk.setToolTipText("does this property have any errors/problems?");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        
        chk = new OACheckBox(hubPropertyDef, "IncludeRefreshOption");
        chk.setText("Include Refresh Option");
        chk.setToolTipText("if calc is not auto refreshed, then this will allow a refresh option");
        cnt++;
        if (cnt % perLine == 0) gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        //////////////////////////// last line
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        ////////////
        chk = new OACheckBox(hubPropertyDef, "flag");
        chk.setText("Highlight");
        chk.setToolTipText("should this property be highlighted?");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        
        ////////////  other
        JLabel lbl = new JLabel("");
        
        // The filler takes the spare space so the checkbox grid stays at the top-left.
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(lbl, gc);
        
        return panel;
    }

	
	/**
	 * Called by the popup buttons with the path to edit; the dependent-path buttons pass a
	 * non-null path, the visible-property buttons may pass null.
	 */
	public abstract void onEdit(PropertyPath pp);
}
