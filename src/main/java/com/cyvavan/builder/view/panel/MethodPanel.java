/*
 * Builds the Swing editor for the methods of an object definition: a table of methods with New,
 * Remove, Up and Down buttons on the left, and General, Input Properties, Code, Permissions and
 * Help tabs on the right. Nearly every widget is bound by property name to hubMethodDef, a detail
 * hub derived from hubObjectDef, and the buttons act on that hub's active method. Property path
 * combos draw their trees from the object definition or from the model's context object
 * definition, each with its own tree config. Every popup edit button hands a PropertyPath to the
 * abstract onEdit, which subclasses supply. The constructor builds the tabs before the toolbar
 * because the New button focuses txtName, and only setupGeneralPanel assigns it.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.MethodDelegate;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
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
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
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

public abstract class MethodPanel extends javax.swing.JPanel {
    /**
     * Hub of object definitions supplied by the caller. The method and input property hubs are
     * derived from it, and it is the tree root for most property path combos and for both code
     * text areas.
     */
    private Hub<ObjectDef> hubObjectDef; 
    /**
     * Detail hub of Method objects under hubObjectDef. Almost every widget here is bound to it,
     * and the generator and popup buttons read its active object.
     */
    private Hub<Method> hubMethodDef;
    /**
     * Detail hub of the active method's InputProperties, handed to the InputPropertyPanel on the
     * Input Properties tab.
     */
    private Hub<InputProperty> hubInputProperty; 
    /**
     * Assigned by setupGeneralPanel and read by getCommandToolBar as the New button's focus
     * component, so it stays null until the General page has been built.
     */
    private JTextField txtName;
    /**
     * This field and the two code area fields below are created lazily by their getters, so
     * repeated calls return the same instance.
     */
    private OAHTMLTextPane htmlTextPane;
    private OATextArea txtaCode;
    private OATextArea txtaObjectCallbackCode;
    
    /*
     * Create a method detail panel that will reference a hub of objectDef.methods.
     */
    public MethodPanel(Hub hubObjectDef) {
        this.hubObjectDef = hubObjectDef;
        // The method hub is derived from the object definition hub by class, and the input
        // property hub from the method hub by property name. Both must exist before getTabbedPane
        // runs, since every tab binds to them.
        hubMethodDef = this.hubObjectDef.getDetailHub(Method.class);
        hubInputProperty = this.hubMethodDef.getDetailHub("InputProperties");
    
        // Built before getCommandToolBar on purpose. setupGeneralPanel, reached from here, assigns
        // txtName, which the New button then takes as its focus component; swapping the two calls
        // would hand it null.
        JTabbedPane tab = getTabbedPane();

        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.add(getCommandToolBar(), BorderLayout.SOUTH);
        pan.add(getNavPanel(), BorderLayout.CENTER);
        
        setLayout(new BorderLayout());
        // Left side holds the method table with its toolbar beneath it, right side holds the
        // detail tabs. The divider is 8 pixels wide, and one-touch arrows collapse either side.
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, tab);
        sp.setOneTouchExpandable(true);
        sp.setDividerSize((int) (8));
        add(sp);
    }

    JTabbedPane getTabbedPane() {
        JTabbedPane tab = new JTabbedPane();
		// The controller is given hubMethodDef and this tab set; the Code and Permissions tab sets
		// are paired with the same hub in the same way.
		new TabbedPaneController(hubMethodDef, tab);  
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        JPanel pan = setupGeneralPanel();
	    pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("General", Resource.getJarIcon("methodIcon.gif"), new JScrollPane(pan));
        
        // The anonymous subclass forwards the input property panel's edit requests to this panel's
        // abstract onEdit, so one subclass implementation serves both. The two boolean flags are
        // passed as they stand.
        InputPropertyPanel mip = new InputPropertyPanel(hubObjectDef, hubInputProperty, true, false) {
        	@Override
        	public void onEdit(PropertyPath pp) {
        		MethodPanel.this.onEdit(pp);
        	}
        };
        // The input property panel supplies its own JPanel, which is added without a scroll pane,
        // unlike the General page.
        pan = mip.getPanel();
	    pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Input Properties", Resource.getJarIcon("methodIcon.gif"), pan, null);
        
        tab.addTab("Code", Resource.getJarIcon("methodIcon.gif"),   getCodeTabbedPane());
        
        pan = createPermissionTabPanel();
        tab.addTab("Permissions", Resource.getJarIcon("methodIcon.gif"), pan);
        
        // The help panel already scrolls its text pane; here it is wrapped once more in a scroll
        // pane inside a bordered BorderLayout panel.
        pan = new JPanel(new BorderLayout());
	    pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(new JScrollPane(getHelpPanel()));
        tab.addTab("Help", Resource.getJarIcon("methodIcon.gif"), pan);

        return tab;
    }
    

    /**
     * Builds the callback type table shown left of the callback code editor. The table's own hub
     * starts empty; its filter master is every callback type of the method's object definition's
     * model, reached by a detail path, and its selection column is bound to the method's
     * ObjectCallbackTypes detail hub, which holds the ticked rows.
     */
    protected JPanel getCodeCallbackPanel() {
        JPanel pan = new JPanel(new BorderLayout());
	    pan.setBorder(ViewUtil.getPanelBorder());

        // all objectCallbackTypes from method.objectDef.model.objectCallbackTypes
        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubMethodDef.getDetailHub(OAString.cpp("ObjectDef", "Model", "ObjectCallbackTypes"));
        Hub<ObjectCallbackType> hubTable = new Hub(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubMethodDef.getDetailHub("ObjectCallbackTypes");
        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);		
        table.setAllowSorting(true);  
        table.setMultiSelectControlKey(true);	
        table.addCounterColumn();
        table.setMultiSelectControlKey(true);	
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        // The label bound to Name in hubObjectCallbackType becomes the column's renderer. The text
        // filter placed on the column header also works on Name.
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        tc.setFilterComponent(new OATextFieldFilter("Name"));
        table.setPreferredSize(3,3, true);
        
        pan.add(new JScrollPane(table), BorderLayout.CENTER);
        
    	return pan;
    }

    /**
     * Builds the bottom-tabbed Code page. The Method tab holds the code area and a Generate Code
     * button; the Callback tab splits the callback type table from the callback code area. Both
     * generator buttons take the same steps: confirm when text already exists, read the changed
     * flag, generate, set, and push one undoable property change that holds the old and new text.
     */
    JPanel getCodeTabbedPane() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
		new TabbedPaneController(hubMethodDef, tab);  
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        JPanel p = new JPanel(new BorderLayout(0,0));
        p.setBorder(ViewUtil.getPanelBorder());
        
		p.add(new JScrollPane(getCodeTextArea()));

		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        // Overrides onActionPerformed so the return value reports a declined replace as false and
        // a completed one as true.
        OAButton cmd = new OAButton(hubMethodDef, "Generate Code") {
            @Override
            public boolean onActionPerformed() {
                Method m = (Method) MethodPanel.this.hubMethodDef.getAO();
                String prev = m.getCode();
                // Null and empty code both skip the dialog. Only existing text triggers a
                // confirmation, and any answer other than OK returns before anything changes.
                if (prev != null && prev.length() > 0) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), "OK to replace existing code?") != JOptionPane.OK_OPTION) return false;
                }
                // Read before setCode so the undo record carries the flag as it stood before this
                // edit. A Method that is not an OAObject counts as unchanged.
                boolean wasChanged = (m instanceof OAObject && ((OAObject)m).getChanged());
                
                // Generation is delegated to the method itself. The result replaces the whole
                // code, and the earlier text survives only in the undo record.
                String s = m.createCode();
                m.setCode(s);
                // The property name is lower-case code, matching the binding of the code text
                // area. The null first argument is passed as it stands.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, m, "code", prev, s, wasChanged));
                return true;
            }
        };
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default code for this method");
        tb.add(cmd);
        p.add(tb, BorderLayout.NORTH);		
		
		tab.addTab("Method", Resource.getJarIcon("methodIcon.gif"), p);
        
        // The second generator uses a plain ActionListener instead of an override, so it has no
        // return value and a declined replace simply returns early.
        cmd = new OAButton(hubMethodDef);
        cmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                Method m = (Method) hubMethodDef.getAO();
                String prev = m.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    // The dialog's owner window is found from the event's source button, because
                    // this listener is not itself a component.
                    JComponent comp = (JComponent) e.getSource();
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(comp), "OK to replace existing code?") != JOptionPane.OK_OPTION) return;
                }
                boolean wasChanged = (m instanceof OAObject && ((OAObject)m).getChanged());
                
                // Callback code comes from the static MethodDelegate helper given the method, not
                // from the method itself as on the Method tab.
                String s = MethodDelegate.createCallbackCode(m);
                m.setObjectCallbackCode(s);
                // The recorded property name is ObjectCallbackCode, while the text area binds
                // objectCallbackCode; both are passed as written.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, m, "ObjectCallbackCode", prev, s, wasChanged));
            }});
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default Callback code for this method");

		tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        tb.add(cmd);

        // A separator and a 14-pixel strut follow the single button at the end of the toolbar.
        tb.addSeparator();		
        tb.add(Box.createHorizontalStrut(14));
        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
		pan.add(tb, BorderLayout.NORTH);		
		pan.add(new JScrollPane(getObjectCallbackCodeTextArea()), BorderLayout.CENTER);

        JPanel px = getCodeCallbackPanel();
		// Callback type table on the left, callback code editor on the right, with the same
		// 8-pixel one-touch divider as the outer split.
		JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);
        spx.setOneTouchExpandable(true);
        spx.setDividerSize((int) (8));

        tab.addTab("Callback", Resource.getJarIcon("methodIcon.gif"), spx);
        
		// The tab set is wrapped in a BorderLayout panel because this method returns a JPanel.
		pan = new JPanel(new BorderLayout(0,0));
		pan.add(tab);
		return pan;
    }
    
    /**
     * The text pane and its toolbar come from three calls to getHTMLTextPane. The lazy getter
     * returns one instance, so the toolbar added above the text drives the pane that is actually
     * shown.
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
     * Created once and bound to the active method's help property. Its insert-field menu item,
     * toolbar button and popup item are disabled, and a text controller with the shared spell
     * checker is attached.
     */
    public OAHTMLTextPane getHTMLTextPane() {
        if (htmlTextPane == null) {
            htmlTextPane = new OAHTMLTextPane(hubMethodDef, "help"); 
            htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
            htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
            htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
            new OATextController(htmlTextPane, com.cyvavan.builder.resource.Resource.getSpellChecker(), true);

        }
        return htmlTextPane;
    }    
    /**
     * Created once and bound to the active method's code property, with hubObjectDef passed as
     * well. Line wrap is off so code lines keep their own layout.
     */
    public OATextArea getCodeTextArea() {
        if (txtaCode == null) {
            txtaCode = new OACodeTextArea(hubMethodDef, "code", 3, 20, hubObjectDef);
            txtaCode.setLineWrap(false);
        }
        return txtaCode;
    }    
    /**
     * Same construction as getCodeTextArea, bound to objectCallbackCode instead.
     */
    public OATextArea getObjectCallbackCodeTextArea() {
        if (txtaObjectCallbackCode == null) {
            txtaObjectCallbackCode = new OACodeTextArea(hubMethodDef, "objectCallbackCode", 3, 20, hubObjectDef);
            txtaObjectCallbackCode.setLineWrap(false);
        }
        return txtaObjectCallbackCode;
    }    


	/**
	 * Builds the General page on a GridBagLayout. Each row adds a label at gridwidth 1, then its
	 * field inside an OAResizePanel with REMAINDER and horizontal fill to close the row, then
	 * resets both so the next label starts a new row. Options under the Command checkbox use
	 * indentInsets to push their labels right, and carry enabled checks on IsCommand; the
	 * processing rows also check showProcessing.
	 */
	JPanel setupGeneralPanel() {
        JPanel pan = new JPanel();
	    pan.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        pan.setLayout(gb);

        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(1, 2, 1, 2);

        // row 1
        JLabel lbl = new JLabel("Name:");
        pan.add(lbl, gc);
  
        OATextField txt = new OATextField(hubMethodDef, "name", 15);
        txt.setMaximumColumns(50);
        txt.setLabel(lbl);
        // Kept so the New button on the method toolbar can move focus here after a method is
        // created.
        txtName = txt;
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = gc.HORIZONTAL;

        pan.add(new OAResizePanel(txt), gc);
        // Reset after every field; otherwise the next label would inherit REMAINDER and fill the
        // whole row alone.
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        // row 2
        lbl = new JLabel("Upper Name:");
        pan.add(lbl, gc);
  
        txt = new OATextField(hubMethodDef, "upperName", 15);
        txt.setMaximumColumns(50);
        txt.setLabel(lbl);
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = gc.HORIZONTAL;

        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = gc.NONE;


        // row 3
        lbl = new JLabel("Display Name:");
        pan.add(lbl, gc);
  
        txt = new OATextField(hubMethodDef, "displayname", 15);
        txt.setMaximumColumns(75);
        txt.setLabel(lbl);
        txt.setToolTipText("Name to use for command button and menuitem");
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = gc.NONE;

		
        
        // row 4 
        lbl = new JLabel("Description:");
        pan.add(lbl, gc);
  
        txt = new OATextField(hubMethodDef, "description", 30);
        txt.setMaxColumns(150);
        txt.setLabel(lbl);

        gc.fill = gc.HORIZONTAL;
        // Only the Description row raises weightx to 1, and it drops back to 0 right after. This
        // sends extra horizontal space to the field side of the grid rather than to the labels.
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        
        pan.add(new OAResizePanel(txt), gc);
        
        gc.fill = gc.NONE;
        gc.gridwidth = 1;
        gc.weightx = 0;

        
        // row 5
        lbl = new JLabel("Tool Tip:");
        pan.add(lbl, gc);
  
        txt = new OATextField(hubMethodDef, "ToolTip", 30);
        txt.setMaxColumns(150);
        // Attaches an insert-field helper tied to hubObjectDef to the tooltip text. The
        // confirmation and completed message fields receive the same helper.
        new InsertFieldTextController(txt, hubObjectDef);
        txt.setLabel(lbl);

        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        
        pan.add(new OAResizePanel(txt), gc);

        gc.gridwidth = 1;
        
        // row 6
        OACheckBox chk = new OACheckBox(hubMethodDef, "IsCommand");
        chk.setText("Command button");
        chk.setToolTipText("should a UI button be created for this method?");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // The Command checkbox takes a whole row. The indented rows beneath it are its options.
        pan.add(chk, gc);
        
        gc.gridwidth = 1;
        // Saved so each indented label can swap in indentInsets, which has a 16-pixel left inset,
        // and then restore the normal insets for its field.
        Insets origInsets = gc.insets;
        
        Insets indentInsets = new Insets(0, 16, 0, 6);
        lbl = new JLabel("Attach to:");
        gc.insets = indentInsets;
        pan.add(lbl, gc);
        gc.insets = origInsets;

        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config = new OAPropertyPathTreeConfig();
        
        // Attach-to tree: properties and calculated values plus links to one and to many, with
        // links selectable. It is not recursive, and it hides methods, filters, duplicates and hub
        // calcs.
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(false);
        config.setShowFilters(false);

        config.setAllowDups(false);
        config.setShowHubCalc(false);
        
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubMethodDef, "AttachToPropertyPath", hubObjectDef, config);

        ptcbo.setLabel(lbl, true);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        // The combo is enabled on IsCommand, and its popup edit button carries the same check.
        ptcbo.addEnabledIfTrue(hubMethodDef, "IsCommand");
        
        // After its action the button reads the active method's attach-to path and passes it to
        // onEdit. It returns early only when no method is active, so onEdit receives null whenever
        // no path has been set.
        OAButton ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getAttachToPropertyPath();
        		onEdit(pp);
        	}
        };
        ocmd.addEnabledCheck(hubMethodDef, "IsCommand", true);

        
        OAButton.setup(ocmd);
        
        ptcbo.setMaximumColumns(50);
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        // The combo and its popup button share one resize panel that fills the rest of the row.
        pan.add(new OAResizePanel(ptcbo, ocmd), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        lbl = new JLabel("Password Property:");
        gc.insets = indentInsets;
        pan.add(lbl, gc);
        gc.insets = origInsets;
        
        config = new OAPropertyPathTreeConfig();
        config = new OAPropertyPathTreeConfig();
        
        // Unlike Attach to, this tree is recursive, hides many-links, refuses link selection so
        // only a property can be chosen, and includes hub calcs.
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(false);
        config.setRecursive(true);
        config.setShowFilters(false);

        config.setAllowDups(false);
        config.setShowHubCalc(true);
        
        // Password paths are rooted at the model's context object definition, reached from
        // hubObjectDef through a Model then ContextObjectDef detail path, not at the object
        // definition itself.
        Hub<ObjectDef> hubContextObjectDef = hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));
        
        ptcbo = new OAPropertyPathComboBox(hubMethodDef, "PasswordPropertyPath", hubContextObjectDef, config);
        
        ptcbo.setLabel(lbl, true);
        ptcbo.addEnabledCheck(hubMethodDef, "IsCommand", true);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getPasswordPropertyPath();
        		onEdit(pp);
        	}
        };
        ocmd.addEnabledCheck(hubMethodDef, "IsCommand", true);
        
        OAButton.setup(ocmd);
        
        ptcbo.setMaximumColumns(50);
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, ocmd), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        
        
        // row 7
        gc.insets = indentInsets;
        lbl = new JLabel("Confirmation Message:");
        pan.add(lbl, gc);
        gc.insets = origInsets;

        txt = new OATextField(hubMethodDef, "confirmationMessage", 20);
        txt.setLabel(lbl, true);
        txt.setMaxColumns(150);
        new InsertFieldTextController(txt, hubObjectDef);
        txt.addEnabledCheck(hubMethodDef, "IsCommand", true);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        
        
        gc.fill = gc.NONE;
        gc.gridwidth = 1;

        // Inner panel so the two processing checkboxes sit side by side within a single row of the
        // outer grid.
        JPanel panx = new JPanel(new GridBagLayout());
        
        
        // row 8 Show processing
        chk = new OACheckBox(hubMethodDef, "showProcessing");
        chk.setText("Show processing");
        chk.addEnabledCheck(hubMethodDef, "IsCommand", true);
        chk.setToolTipText("should a UI processing dialog be displayed while the command is running?");
        panx.add(chk, gc);

        chk = new OACheckBox(hubMethodDef, "AllowCancel");
        chk.setText("Allow cancel");
        chk.addEnabledCheck(hubMethodDef, "IsCommand", true);
        chk.setToolTipText("should the processing dialog allow cancel?");
        panx.add(chk, gc);
        
        gc.gridwidth = gc.REMAINDER;
        pan.add(panx, gc);
        gc.gridwidth = 1;        
        
        
        
        lbl = new JLabel("Console Property:");
        gc.insets = indentInsets;
        pan.add(lbl, gc);
        gc.insets = origInsets;
        
        config = new OAPropertyPathTreeConfig() ;
        
        // Console tree: plain properties and links to one, recursive, with links selectable.
        // Calculated values, methods and many-links are hidden.
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowHubCalc(true);
        
        // The renderer and the selection check share isValid, so the nodes drawn bold are exactly
        // the ones that may be chosen: a Property whose console flag is true.
        ptcbo = new OAPropertyPathComboBox(
                hubMethodDef, 
                "consolePropertyPath", 
                hubObjectDef,
                config
        ) {
            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                super.updateTreeCellRendererComponent(comp, value);
                // Non-Property nodes such as links keep the default rendering and stay navigable.
                if (!(value instanceof com.cyvavan.builder.model.Property)) return;
                com.cyvavan.builder.model.Property prop = (com.cyvavan.builder.model.Property) value;
                if (!isValid(prop)) return;

                // style the text with bold
                Font font = comp.getFont();
                if (font != null) comp.setFont(font.deriveFont(Font.BOLD));
            }
            @Override
            protected boolean isValidSelection(Object[] objs) {
            	// The last element of objs is taken as the chosen node, as in a path of root, link
            	// node, property node. A null or empty array, a node that is not OATreeNodeData,
            	// or data whose object is not a Property is refused.
            	if (objs == null || objs.length == 0) return false;
            	Object obj = objs[objs.length - 1];
            	if (obj instanceof OATreeNodeData) {
                	OATreeNodeData tnd = (OATreeNodeData) obj;
                	obj = tnd.object;
                	if (obj instanceof Property) {
		                return isValid((Property) obj);
                	}
                }
            	return false;
            }
            protected boolean isValid(Property prop) {
                if (prop == null) return false;
                return prop.getConsole();
            }
        };

        ptcbo.setLabel(lbl, true);
        ptcbo.addEnabledCheck(hubMethodDef, "IsCommand", true);
        // The console property needs both IsCommand and showProcessing, so two enabled checks are
        // added to the combo and two to its button.
        ptcbo.addEnabledCheck(hubMethodDef, "showProcessing", true);
        ptcbo.setColumns(15);
        ptcbo.setMaximumColumns(55);
        
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        
        ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getConsolePropertyPath();
        		onEdit(pp);
        	}
        };
        OAButton.setup(ocmd);
        ocmd.addEnabledCheck(hubMethodDef, "IsCommand", true);
        ocmd.addEnabledCheck(hubMethodDef, "showProcessing", true);
        
        pan.add(new OAResizePanel(ptcbo, ocmd), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        
        
        lbl = new JLabel("Display Property:");
        gc.insets = indentInsets;
        pan.add(lbl, gc);
        gc.insets = origInsets;
        
        config = new OAPropertyPathTreeConfig() ;
        
        config.setShowAll(false);
        // Properties and calculated values are hidden, so the tree lists links only, to one and to
        // many, without recursion.
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(false);
        config.setShowHubCalc(true);
        
        ptcbo = new OAPropertyPathComboBox(
                hubMethodDef, 
                "displayPropertyPath", 
                hubObjectDef,
                config
        ) {
            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                super.updateTreeCellRendererComponent(comp, value);
                // Only LinkProperty nodes can turn bold; any other value keeps the default
                // rendering.
                if (!(value instanceof com.cyvavan.builder.model.LinkProperty)) return;
                com.cyvavan.builder.model.LinkProperty lp = (com.cyvavan.builder.model.LinkProperty) value;
                if (!isValid(lp)) return;
                // style the text with bold
                Font font = comp.getFont();
                if (font != null) comp.setFont(font.deriveFont(Font.BOLD));
            }
            @Override
            protected boolean isValidSelection(Object[] objs) {
            	if (objs == null || objs.length == 0) return false;
            	
            	// As in the console combo, the last element of the selected path decides. Here it
            	// must wrap a LinkProperty.
            	Object obj = objs[objs.length - 1];
            	if (obj instanceof OATreeNodeData) {
                	OATreeNodeData tnd = (OATreeNodeData) obj;
                	obj = tnd.object;
                	if (obj instanceof LinkProperty) {
		                return isValid((LinkProperty) obj);
                	}
                }
            	return false;
            }
            protected boolean isValid(LinkProperty lp) {
                if (lp == null) return false;
                // Only a link whose type equals 1 is accepted. Other links render normally and are
                // refused when selected.
                return lp.getType() == 1;
            }
        };

        ptcbo.setLabel(lbl, true);
        ptcbo.addEnabledCheck(hubMethodDef, "IsCommand", true);
        ptcbo.addEnabledCheck(hubMethodDef, "showProcessing", true);
        ptcbo.setColumns(15);
        ptcbo.setMaximumColumns(55);
        
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        
        ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getDisplayPropertyPath();
        		onEdit(pp);
        	}
        };
        ocmd.addEnabledCheck(hubMethodDef, "IsCommand", true);
        ocmd.addEnabledCheck(hubMethodDef, "showProcessing", true);
        OAButton.setup(ocmd);
        
        pan.add(new OAResizePanel(ptcbo, ocmd), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        

        lbl = new JLabel("Completed Message:");
        gc.insets = indentInsets;
        pan.add(lbl, gc);
        gc.insets = origInsets;
        
        // Completed message field: enabled checks on both IsCommand and showProcessing, plus the
        // insert-field helper.
        txt = new OATextField(hubMethodDef, "completedMessage", 30);
        txt.setLabel(lbl, true);
        txt.addEnabledCheck(hubMethodDef, "IsCommand", true);
        txt.addEnabledCheck(hubMethodDef, "showProcessing", true);
        txt.setMaxColumns(150);
        new InsertFieldTextController(txt, hubObjectDef);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = gc.NONE;
        gc.gridwidth = 1;
        
        
        
        // A fresh inner panel for the run-mode checkboxes; the processing panel was already added
        // to the grid above.
        panx = new JPanel(new GridBagLayout());
        
        // row 9
        chk = new OACheckBox(hubMethodDef, "IsRemote");
        chk.setText("Run on server");
        chk.setToolTipText("should this be executed on the server?");
        // Run on server and Select multiple each carry an enabled check on IsStatic being false.
        // Static carries checks on both of them being false, so the two sides gate each other.
        chk.addEnabledCheck(hubMethodDef, "IsStatic", false);
        panx.add(chk, gc);

        chk = new OACheckBox(hubMethodDef, "supportsMultipleAtOnce");
        chk.setText("Select multiple");
        chk.setToolTipText("can this be used for more then one object at a time?");
        chk.addEnabledCheck(hubMethodDef, "IsStatic", false);
        panx.add(chk, gc);

        chk = new OACheckBox(hubMethodDef, "IsStatic");
        chk.setText("Static");
        chk.setToolTipText("command does not require there to be an active object");
        chk.addEnabledCheck(hubMethodDef, "IsRemote", false);
        chk.addEnabledCheck(hubMethodDef, "supportsMultipleAtOnce", false);
        panx.add(chk, gc);
        
        gc.gridwidth = gc.REMAINDER;
        pan.add(panx, gc);
        
        gc.gridwidth = 1;
        
        
        // filler that takes up the remaining space
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // The filler label has both weights at 1 and BOTH fill, so it takes the leftover space and
        // keeps the rows packed at the top.
        gc.weightx = 1;
        gc.weighty = 1;
        lbl = new JLabel("");
        gc.fill = gc.BOTH;
        pan.add(lbl, gc);
        
        return pan;
    }

    /**
     * Builds the Permissions page as bottom tabs. General holds the visible and enabled property
     * paths. Dependent Properties places two list panels in one row: view dependents picked from
     * the method's own object definition, and context dependents picked from the model's context
     * object definition.
     */
    JPanel createPermissionTabPanel() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
		new TabbedPaneController(hubMethodDef, tab);  
        tab.setFocusable(true);

 
        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3,3,3,3);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridwidth = 1;
        
        Hub<PropertyPath> hubDependentPropertyPath;
        // This local hubObjectDef shadows the field. It is first the active method's ObjectDef
        // detail hub, then reassigned to that hub's Model.ContextObjectDef detail, so the panel's
        // field is not used in this method.
        Hub<ObjectDef> hubObjectDef;
        JPanel p;
        
        hubDependentPropertyPath = hubMethodDef.getDetailHub("ViewDependentPropertyPaths");
        // Taken from the method's ObjectDef detail hub rather than the panel's hubObjectDef, so
        // the tree follows whichever definition the active method belongs to.
        hubObjectDef = hubMethodDef.getDetailHub("ObjectDef");
        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Method", 2, 2));
        panel.add(p, gc);

        hubDependentPropertyPath = hubMethodDef.getDetailHub("ContextDependentPropertyPaths");
        // Derived from the local hub assigned just above, not from the field.
        hubObjectDef = hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));
        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Context", 2, 2));
        panel.add(p, gc);
        
        // padding
        panel.add(new JLabel("   "), gc);
        panel.add(new JLabel("   "), gc);
        
        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));
        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.add(tab);
		return pan;
    }
    
    /**
     * Builds one dependent-property list with edit, Add and Remove buttons below it, all bound to
     * hubDependentPropertyPath. hubObjectDef is only the root of the picker tree used for
     * additions.
     */
    JPanel createDependentPropertiesPanel(Hub<PropertyPath> hubDependentPropertyPath, Hub<ObjectDef> hubObjectDef) {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // edit
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		// Edits the list's active path. Unlike the method-level popup buttons, a null path
        		// returns without calling onEdit.
        		PropertyPath pp = (PropertyPath) getHub().getAO();
        		if (pp == null) return;
        		onEdit(pp);
        	}
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);
        
        
        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        // The Add dialog is created on the first click and kept in the listener field, so later
        // clicks reuse it with the same hubs and config.
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {            
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    
                    // Recursive tree of properties, calculated values and links to one and to
                    // many, with links selectable. Methods, filters and duplicates are hidden.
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
                    
                    // Owned by this panel's window and given an empty title. The dialog receives
                    // the target list hub and the tree root hub passed into this method.
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(MethodPanel.this), "", hubDependentPropertyPath, hubObjectDef, config);
                }

                dlgPropertyPath.setVisible(true);
            }
        });
        tb.add(cmd);

        // Remove acts on hubDependentPropertyPath, and its text is cleared to leave the icon.
        cmd = new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        

        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(tb, BorderLayout.SOUTH);
        
        // Each row shows its path's Description. A row whose path ends in a calculated property is
        // redrawn as HTML with the calc name in italics.
        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
        	@Override
        	public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        		Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
        		if (comp instanceof JLabel && getHub() != null) {
            		// The row's path is read from the list hub by index rather than from the value
            		// argument.
            		PropertyPath pp = (PropertyPath) getHub().getAt(index);
            		if (pp != null) {
            			AbstractProperty ap = pp.getProperty();
            			if (ap instanceof CalcProperty) {
                			CalcProperty cp = (CalcProperty) ap;
                			String s = pp.getPropertyPath();
                			// Keeps everything up to and including the last dot and replaces the
                			// tail with the calc name. Path order.total with calc name total gives
                			// <html>order.<i>total</i>. With no dot, pos is -1, and with a leading
                			// dot pos is 0; both leave only the italic name.
                			int pos = s.lastIndexOf('.');
                			String newValue = "";
                			if (pos > 0) {
                				newValue = s.substring(0,pos)+".";
                			}
                			newValue += "<i>"+cp.getName()+"</i>";
                			((JLabel)comp).setText("<html>"+newValue);
            			}
            		}
        		}
        		return comp;
        	}
        };
        // Rows may be deleted here but not inserted; additions go through the Add dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        
        return panel;
    }
    
    /**
     * Builds the General permission tab with four rows: Visible, Enabled, Context Visible and
     * Context Enabled property paths. Each row has a path combo, a popup button that passes the
     * current path to onEdit (null when unset), and a true/false radio pair for the matching
     * compare value, enabled by a check on that path.
     */
    JPanel createGeneralPermissionPanel() {
        JPanel pan = new JPanel();
	    pan.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        
        pan.setLayout(gb);

        // These local hubs shadow the field. The first two rows pick paths from the active
        // method's ObjectDef; the two context rows pick from that definition's
        // Model.ContextObjectDef.
        Hub<ObjectDef> hubObjectDef = hubMethodDef.getDetailHub("ObjectDef");
        Hub<ObjectDef> hubContextObjectDef = hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));
        
        JLabel lbl = new JLabel("Visible Property:");
        pan.add(lbl, gc);
        
        
        // property
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        
        // Recursive tree of properties, calculated values and links to one, with links selectable.
        // Many-links, methods, filters and duplicates are hidden. The other three rows repeat this
        // config apart from the filter and duplicate settings.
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
        
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(
                    hubMethodDef, 
                    "VisiblePropertyPath", 
                    hubObjectDef, 
                    config
        );

        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ptcbo.setLabel(lbl);
        OAButton ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getVisiblePropertyPath();
        		onEdit(pp);
        	}
        };
        OAButton.setup(ocmd);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        // Radio pair bound to VisibleCompareValue: this button stands for true, the next for
        // false. Both carry an enabled check on VisiblePropertyPath.
        OARadioButton rad = new OARadioButton(hubMethodDef, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubMethodDef, "VisiblePropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubMethodDef, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubMethodDef, "VisiblePropertyPath");
        box.add(rad);


        gc.anchor = GridBagConstraints.WEST;
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;        
        // The combo and the box of button and radios share one resize panel that closes the row.
        pan.add(new OAResizePanel(ptcbo, box), gc);
  
        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        // ------------------------------------------
        lbl = new JLabel("Enabled Property:");
        pan.add(lbl, gc);
        
        
        // property
        config = new OAPropertyPathTreeConfig();
        
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        ptcbo = new OAPropertyPathComboBox(
            hubMethodDef, 
            "EnabledPropertyPath", 
            hubObjectDef, 
            config
        );

        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ptcbo.setLabel(lbl);
        ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getEnabledPropertyPath();
        		onEdit(pp);
        	}
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        // Same true/false radio pair, bound to EnabledCompareValue and gated on
        // EnabledPropertyPath.
        rad = new OARadioButton(hubMethodDef, "EnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubMethodDef, "EnabledPropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubMethodDef, "EnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubMethodDef, "EnabledPropertyPath");
        box.add(rad);

        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;        
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        lbl = new JLabel("Context Visible Property:");
        pan.add(lbl, gc);
        
        
        // Property
        config = new OAPropertyPathTreeConfig();
        
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        // The context rows use hubContextObjectDef as their tree root.
        ptcbo = new OAPropertyPathComboBox(
            hubMethodDef, 
            "ContextVisiblePropertyPath", 
            hubContextObjectDef, 
            config
        );

        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(55);
        ptcbo.setLabel(lbl);

        ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getContextVisiblePropertyPath();
        		onEdit(pp);
        	}
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        // Radio pair for ContextVisibleCompareValue, gated on ContextVisiblePropertyPath.
        rad = new OARadioButton(hubMethodDef, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubMethodDef, "ContextVisiblePropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubMethodDef, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubMethodDef, "ContextVisiblePropertyPath");
        box.add(rad);

        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;        
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        
        
             
        lbl = new JLabel("Context Enabled Property:");
        pan.add(lbl, gc);
        
        
        // property
        config = new OAPropertyPathTreeConfig();
        
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        ptcbo = new OAPropertyPathComboBox(
            hubMethodDef, 
            "ContextEnabledPropertyPath", 
            hubContextObjectDef, 
            config
        );

        ptcbo.setColumns(15);
        ptcbo.setMaximumColumns(55);
        ptcbo.setLabel(lbl);
        ocmd = new OAButton(hubMethodDef, Resource.getJarIcon("popup16.png")) {
        	@Override
        	public void afterActionPerformed() {
        		Method md = (Method) getHub().getAO();
        		if (md == null) return;
        		PropertyPath pp = md.getContextEnabledPropertyPath();
        		onEdit(pp);
        	}
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        // Radio pair for ContextEnabledCompareValue, gated on ContextEnabledPropertyPath.
        rad = new OARadioButton(hubMethodDef, "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubMethodDef, "ContextEnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(hubMethodDef, "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubMethodDef, "ContextEnabledPropertyPath");

        box.add(rad);
        

        gc.anchor = GridBagConstraints.WEST;
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;        
        pan.add(new OAResizePanel(ptcbo, box), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        
        
        
        
        // filler that takes up the remaining space
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // The filler takes the leftover space through its weights alone; fill is still NONE from
        // the reset above, unlike the filler in setupGeneralPanel.
        gc.weightx = 1;
        gc.weighty = 1;
        lbl = new JLabel("");
        pan.add(lbl, gc);
        
        return pan;
    }    
    /**
     * Method table on the left, bound to hubMethodDef, with name and description columns built
     * from text fields. The preferred size arguments are passed as they stand.
     */
    protected JPanel getNavPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));

        OATable table = new OATable(hubMethodDef);
        OATextField txt = new OATextField(hubMethodDef, "name", 17);
        txt.setTableHeading("Name");
        table.addColumn(txt);

        txt = new OATextField(hubMethodDef, "description", 22);
        txt.setTableHeading("Description");
        table.addColumn(txt);

        table.setPreferredSize(6, 1, false);

        panel.add(new JScrollPane(table));
        return panel;
    }

    /**
     * New, Remove, Up and Down buttons for hubMethodDef, each with its text cleared to leave the
     * icon. Must run after setupGeneralPanel, because New is handed txtName as its focus component
     * before setup is called.
     */
    protected JToolBar getCommandToolBar() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubMethodDef, OACommand.NEW);
        cmd.setText("");
        cmd.setFocusComponent(txtName);
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubMethodDef, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubMethodDef, OACommand.UP);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubMethodDef, OACommand.DOWN);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        tb.add(Box.createHorizontalStrut(2));

        return tb;
    }

    /*
     * users of this MethodPanel will need to implement this if they want it to be used.
     */
    public abstract void onEdit(PropertyPath pp);
}
