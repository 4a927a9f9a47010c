/*
 * Builds a Swing form for finding LinkProperty objects. The criteria widgets are bound to the
 * search object's hub held by a LinkPropertySearchModel. A search runs the model's query on a
 * SwingWorker while a wait dialog is shown, and the hits land in the model's result hub, which a
 * read-only table lists. Select and Close both end by hiding the dialog, and wasSelected and
 * getSelected then report the outcome through the bSelected flag and the hub's active object.
 * Panels, buttons, the table and the dialog are each built lazily and cached, so later calls
 * return the same instances.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.oa.search.LinkPropertySearch;
import com.cyvavan.builder.model.search.LinkPropertySearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OAWaitDialog;
import com.cyvavan.jfc.control.ButtonController;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 *  JFC panel/dialog used to enter search criteria for finding Link Properties.
 */
public class LinkPropertySearchJfc {
	/**
	 * Used only to record a failed search in onSearch before the error message box is shown.
	 */
	private static Logger LOG = Logger.getLogger(LinkPropertySearchJfc.class.getName());

    /**
     * Set by the model constructors or created lazily by getModel. The other methods read it
     * through getModel, since it stays null until then when no model was passed in.
     */
    private LinkPropertySearchModel model;

    // gui
    private JPanel panMain;
    /**
     * Criteria panel with the button row under it; built once by getSearchPanel.
     */
    private JPanel panSearch;
    private JButton cmdSearch;
    private JButton cmdReset;

    /**
     * Results panel holding the table; getMainPanel builds it only when bShowResults is true.
     */
    private JPanel panSelect;
    /**
     * The Select button runs onSelect, the same action as a double-click, Enter in the results
     * panel and the popup menu item.
     */
    private JButton cmdSelect;
    /**
     * Labelled "Close". Both the search panel and the results panel add it, and it also answers
     * Escape through its own key binding.
     */
    private JButton cmdCancel;
    private JButton cmdNew;

    /**
     * Owner handed to the JDialog in getDialog. It stays null when a constructor without a window
     * was used, which gives an unowned dialog.
     */
    private Window winParent;
    /**
     * Created once by getDialog. onSelect, onCancel and onSearch hide it only when it exists, so
     * the main panel can also be placed in another container.
     */
    private JDialog dialog;
    /**
     * Supplies the scroll pane that wraps the results table; it is created lazily over the same
     * result hub.
     */
    protected LinkPropertyJfc jfcLinkProperty;
    /**
     * When false, only the criteria panel is built, and a search that finds rows hides the dialog
     * instead of listing them.
     */
    private boolean bShowResults;


    /**
     * Set true by onSelect and false by onCancel and by every activation of the dialog. A
     * selection from an earlier showing therefore does not linger. The window-closing handler also
     * reads it to skip onCancel right after a selection.
     */
    private boolean bSelected;
    private JPanel panTable;

    /**
     * Default form: results table shown, no owner window, model created on first use.
     */
    public LinkPropertySearchJfc() {
    	this(true);
    }
    /**
     * Passing false gives a criteria-only form. The model is still created lazily.
     */
    public LinkPropertySearchJfc(boolean bShowResults) {
    	this.bShowResults = bShowResults;
    }
    /**
     * Results are shown, and the given window becomes the owner of the dialog built later by
     * getDialog.
     */
    public LinkPropertySearchJfc(Window winParent) {
    	this(true);
    	this.winParent = winParent;
    }
    /**
     * Uses the given model and shows the results table.
     */
    public LinkPropertySearchJfc(LinkPropertySearchModel model) {
    	this(model, true);
    }
    /**
     * @param model search model
     * @param bShowResults if true, then show search results.
     */
    public LinkPropertySearchJfc(LinkPropertySearchModel model, boolean bShowResults) {
    	// A null model is accepted; getModel then creates a fresh one on first use.
    	this.model = model;
    	this.bShowResults = bShowResults;
    }
    
    /**
     * Lazily creates a default model, so every widget factory below works even when no model was
     * passed in. All widgets then bind to this one instance, so the criteria and the results stay
     * in step.
     */
    public LinkPropertySearchModel getModel() {
        if (model == null) {
            model = new LinkPropertySearchModel();
        }
        return model;
    }

    /**
     * Result hub of the model. The search fills it, the table lists it, and its active object is
     * what Select hands on.
     */
    public Hub<LinkProperty> getHub() {
        return getModel().getHub();
    }


    /**
     * Create the main panel that holds the search panel and select table.
     */
    public JPanel getMainPanel() {
        // Cached, because getDialog calls this too and Swing components cannot sit in two
        // containers at once.
        if (panMain != null) return panMain;

        panMain = new JPanel(new BorderLayout());

        Border border;
        JSplitPane sp;

        // search panel
        border = new EmptyBorder(5,5,2,5);
        // Three layers: an outer 5-pixel gap, an untitled TitledBorder that draws the frame line,
        // and inner padding. The bottom gap is only 2, so the search and results frames sit close
        // together when split.
        border = new CompoundBorder(border, new TitledBorder(""));
        border = new CompoundBorder(border, new EmptyBorder(3, 3, 2, 2));  // inside
        getSearchPanel().setBorder(border);
        
        // With results, the two panels are stacked in a vertical split pane with the criteria on
        // top. Otherwise the criteria panel fills the main panel alone.
        if (bShowResults) {
            border = new EmptyBorder(2,5,5,5);
            border = new CompoundBorder(border, new TitledBorder(""));
            // The order matters here: the criteria panel was built first, and both panels add the
            // same Close button. A Swing component has only one parent, so when results are shown
            // the button ends up under the table.
            getSelectPanel().setBorder(border);

        	sp = new OASplitPane(JSplitPane.VERTICAL_SPLIT, getSearchPanel(), getSelectPanel());
        	// An 8-pixel divider with one-touch arrows, so either half can be collapsed with one
        	// click.
        	sp.setDividerSize(8);
        	sp.setOneTouchExpandable(true);
        	panMain.add(sp, BorderLayout.CENTER);
        }
        else {
        	panMain.add(getSearchPanel(), BorderLayout.CENTER);
        }
        return panMain;
    }
    
    /**
     * Create the panel that shows search criteria fields.
     */
    protected JPanel getSearchPanel() {
        // Built once; later calls, including the one from getMainPanel's split pane, return the
        // cached panel.
        if (panSearch != null) return panSearch;
        panSearch = new JPanel(new BorderLayout(0, 0));

        // Criteria grid. Each row is a label in one cell, then a left-aligned flow panel holding
        // the editor. The editor's gridwidth REMAINDER ends the row, and gridwidth is set back to
        // 1 so the next label starts a new row.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1, 3, 1, 3);
        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;

        JPanel panx;
        JLabel lbl;
        OATextField txt;
        // 1: Name
        lbl = new JLabel("Name:");
        // setup is called inside createNameTextField, so a subclass hook sees the field before it
        // is placed in the grid.
        txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        // Without resetting to 1 afterwards, every later label would take a whole row by itself.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;


        // 1.1  Type
        lbl = new JLabel("Type:");
        // The shared hub over the search type list is what the combo box below displays.
        Hub h = LinkPropertySearch.hubType.createSharedHub();
        h.setLinkHubOnPos(getModel().getLinkPropertySearchHub(), "Type");  // link to the search object's Type
        
        OAComboBox cbo = new OAComboBox(h, "", 12);
        cbo.setPopupColumns(18);
        // Up to 25 entries show in the drop-down before it scrolls.
        cbo.setMaximumRowCount(25);
        lbl.setLabelFor(cbo);

        // 2: Reference
        lbl = new JLabel("Reference:");
        // Each boolean criterion gets a three-way radio panel from its factory method. setLabelFor
        // ties the label to that panel for accessibility.
        JPanel pan = createReferenceRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 3: Calculated
        lbl = new JLabel("Calculated:");
        // Calculated row. Like the rows below, it repeats the same label, editor, REMAINDER and
        // reset steps.
        pan = createCalculatedRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 4: Merger
        lbl = new JLabel("Merger:");
        // Merger criterion, built from createMergerRadioPanel.
        pan = createMergerRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 4: Hierarchy
        lbl = new JLabel("Hierarchy:");
        pan = createHierarchyRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 4: Search
        lbl = new JLabel("Search:");
        pan = createSearchRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 4: GroupBy
        lbl = new JLabel("Group By:");
        pan = createGroupByRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        // 4: Owned
        lbl = new JLabel("Owned:");
        // Owned criterion. The table's Owned column shows "owned" only when the link's type is 0
        // and Owned is true.
        pan = createOwnedRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        // 5: Required
        lbl = new JLabel("Required:");
        // Required criterion. The table shows " req" only for link type 0 rows that also have
        // CreateMethod set.
        pan = createRequiredRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 4: RequiredLink
        lbl = new JLabel("Required Link:");
        // Required Link row, bound to the RequiredLink property.
        pan = createRequiredLinkRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        
        // 1.3: CustomCode
        lbl = new JLabel("Custom Code:");
        pan = createCustomCodeRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        
        // 2: CustomUICode
        lbl = new JLabel("Custom UI:");
        pan = createCustomUICodeRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // 6: Cached
        lbl = new JLabel("Cached:");
        pan = createCachedRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;


        // 6: Server side setting
        lbl = new JLabel("Server side:");
        // Server side row, bound to ServerSideCalc, which the table marks with " ss".
        pan = createServerSideCalcRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;


        // 6: Recursive
        lbl = new JLabel("Recursive:");
        pan = createRecursiveRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;



        // 6: CreateMethod setting
        lbl = new JLabel("Create Method:");
        // Create Method row. Rows with CreateMethod false are drawn gray in the Link Name column
        // and marked " No" in Created.
        pan = createCreateMethodRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        
        
        // 6: CascadeSave
        lbl = new JLabel("Cascade:");
        // Cascade row, bound to CascadeSave, which the table marks with "cascade".
        pan = createCascadeSaveRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        // 6: CreateNew setting
        lbl = new JLabel("Create New:");
        // Create New row. The table's New column also shows " ?" when CreateNew differs from its
        // default.
        pan = createCreateNewRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        // 6: CreateAdd setting
        lbl = new JLabel("Create Add:");
        // Create Add row, bound to CreateAdd.
        pan = createCreateAddRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        // 6: HasEqualPropertyPath
        lbl = new JLabel("Has Equal property path:");
        // The three property-path rows follow in the order Equal, Select From, Auto Match.
        pan = createHasEqualPropertyPathRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        // 6: HasSelectFromPropertyPath
        lbl = new JLabel("Has Select From property path:");
        pan = createHasSelectFromPropertyPathRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        // 6: HasMatchPropertyPath
        lbl = new JLabel("Has Auto Match property path:");
        pan = createHasMatchPropertyPathRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        
        // 6: transient
        lbl = new JLabel("Transient:");
        // Transient row, built by createTransientRadioPanel.
        pan = createTransientRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        // 6: flag
        lbl = new JLabel("Flag:");
        // Flag row; the table shows "flag" for flagged rows.
        pan = createFlagRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        // 6: error
        lbl = new JLabel("Error:");
        // Error row, the last criterion; the table marks matching rows with " error".
        pan = createErrorRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        
        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1;
        gc.weightx = 1;
        // An empty filler label with both weights at 1 and REMAINDER takes all the spare space.
        // This pins the criteria rows to the top-left instead of centring them in the scroll pane.
        panel.add(new JLabel(""), gc);


        // add <Enter> keyStroke
        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The true argument fires on key release. The results panel binds the same stroke to
        // select, so the action Enter runs depends on whether focus is in the criteria or in the
        // table.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        im.put(ks, "search");
        panel.getActionMap().put("search", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                LinkPropertySearchJfc.this.onSearch();
            }
        });
        
        // The scroll pane lets the long list of criteria scroll when getDialog clamps the dialog
        // below its packed height.
        panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);

        // Button row: Search, Reset, then the shared Close button.
        panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(getSearchButton());
        panel.add(getResetButton());
        panel.add(getCancelButton());
        panSearch.add(panel, BorderLayout.SOUTH);

        return panSearch;
    }

    /**
     * Text field bound to Name on the search object's hub. Like every text field made here, it
     * passes through setup before being returned.
     */
    public OATextField createNameTextField() {
        OATextField txt = new OATextField(getModel().getLinkPropertySearchHub(), "Name", 15);
        setup(txt);
        return txt;
    }

    /**
     * Built the same way for the Type property. getSearchPanel uses a combo box over the type list
     * for Type instead.
     */
    public OATextField createTypeTextField() {
        OATextField txt = new OATextField(getModel().getLinkPropertySearchHub(), "Type", 5);
        setup(txt);
        return txt;
    }

    
    /**
     * Three-way filter: three radio buttons on the same search property, with values true, false
     * and null, labelled true, false and either. The ButtonGroup allows at most one of them on. A
     * new panel is built on each call. The factories below repeat this pattern for other property
     * names.
     */
    public JPanel createOwnedRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Owned", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Owned", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Owned", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    
    /**
     * Three-way filter on Required, shown in the Required row.
     */
    public JPanel createRequiredRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Required", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Required", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Required", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    
    /**
     * Three-way filter on CustomCode, shown under the label Custom Code.
     */
    public JPanel createCustomCodeRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CustomCode", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CustomCode", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CustomCode", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on CustomUICode, shown under the label Custom UI.
     */
    public JPanel createCustomUICodeRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CustomUICode", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CustomUICode", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CustomUICode", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }

    /**
     * Three-way filter on RequiredLink, shown under Required Link.
     */
    public JPanel createRequiredLinkRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "RequiredLink", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "RequiredLink", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "RequiredLink", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on Recursive.
     */
    public JPanel createRecursiveRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Recursive", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Recursive", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Recursive", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }

    /**
     * Three-way filter on CreateMethod. The same property gates most of the table's status
     * columns.
     */
    public JPanel createCreateMethodRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateMethod", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateMethod", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateMethod", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }


    /**
     * Three-way filter on CascadeSave, labelled Cascade in the grid.
     */
    public JPanel createCascadeSaveRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CascadeSave", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CascadeSave", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CascadeSave", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }

    
    /**
     * Three-way filter on CreateNew, labelled Create New.
     */
    public JPanel createCreateNewRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateNew", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateNew", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateNew", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    /**
     * Three-way filter on CreateAdd, labelled Create Add.
     */
    public JPanel createCreateAddRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateAdd", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateAdd", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "CreateAdd", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    

    /**
     * Three-way filter on HasEqualPropertyPath.
     */
    public JPanel createHasEqualPropertyPathRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasEqualPropertyPath", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasEqualPropertyPath", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasEqualPropertyPath", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    /**
     * Three-way filter on HasMatchPropertyPath, which the grid labels Has Auto Match property
     * path.
     */
    public JPanel createHasMatchPropertyPathRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasMatchPropertyPath", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasMatchPropertyPath", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasMatchPropertyPath", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    
    /**
     * Three-way filter on HasSelectFromPropertyPath.
     */
    public JPanel createHasSelectFromPropertyPathRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasSelectFromPropertyPath", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasSelectFromPropertyPath", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "HasSelectFromPropertyPath", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on Transient.
     */
    public JPanel createTransientRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Transient", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Transient", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Transient", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    /**
     * Three-way filter on Reference, the second row after Name.
     */
    public JPanel createReferenceRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Reference", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Reference", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Reference", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on Calculated.
     */
    public JPanel createCalculatedRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Calculated", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Calculated", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Calculated", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on Merger.
     */
    public JPanel createMergerRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Merger", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Merger", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Merger", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }

    /**
     * Three-way filter on Hierarchy.
     */
    public JPanel createHierarchyRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Hierarchy", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Hierarchy", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Hierarchy", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    /**
     * Three-way filter on the Search property of the search object.
     */
    public JPanel createSearchRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Search", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Search", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Search", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }

    /**
     * Three-way filter on GroupBy, labelled Group By.
     */
    public JPanel createGroupByRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "GroupBy", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "GroupBy", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "GroupBy", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on Cached. The table's Cache size column shows the separate cacheSize
     * value.
     */
    public JPanel createCachedRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Cached", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Cached", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Cached", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    /**
     * Three-way filter on ServerSideCalc, labelled Server side.
     */
    public JPanel createServerSideCalcRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "ServerSideCalc", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "ServerSideCalc", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "ServerSideCalc", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    /**
     * Three-way filter on Flag.
     */
    public JPanel createFlagRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Flag", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Flag", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Flag", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Three-way filter on Error.
     */
    public JPanel createErrorRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Error", true);
        bgrp.add(rad); rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Error", false);
        bgrp.add(rad); rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getLinkPropertySearchHub(), "Error", null);
        bgrp.add(rad); rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    
    /**
     * called for each created text field, so that it can be set up
     */
    protected void setup(JTextComponent txt) {
    }

    /**
     * Built once. The Enter binding on the criteria grid calls the same onSearch. Focus painting
     * is switched on so a focused button shows it.
     */
    public JButton getSearchButton() {
        if (cmdSearch == null) {
            cmdSearch = new JButton("Search");
            cmdSearch.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSearch();
                }
            });
            OAButton.setup(cmdSearch);
            cmdSearch.setFocusPainted(true);
        }
        return cmdSearch;
    }

    /**
     * Built once. onReset clears both the results and the criteria.
     */
    public JButton getResetButton() {
        if (cmdReset == null) {
            cmdReset = new JButton("Reset");
            cmdReset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onReset();
                }
            });
            OAButton.setup(cmdReset);
            cmdReset.setFocusPainted(true);
        }
        return cmdReset;
    }
    
    
    /**
     * Create a panel for the Select table.  
     */
    protected JPanel getSelectPanel() {
        // Built once; getMainPanel adds it to the split pane only when bShowResults is true.
        if (panSelect != null) return panSelect;
        panSelect = new JPanel(new BorderLayout(0, 0));

        // The table is wrapped by LinkPropertyJfc.createTableScrollPane rather than a plain
        // JScrollPane.
        panSelect.add(getLinkPropertyJfc().createTableScrollPane(getReadOnlyTable()), BorderLayout.CENTER);
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        // Adding the shared Close button here moves it out of the criteria panel's button row.
        panel.add(getCancelButton());
        panSelect.add(panel, BorderLayout.SOUTH);

        // add key handler so that <Enter> will select linkProperty
        String cmd = "select";
        // Enter released while focus is in the table runs onSelect. After a search with hits,
        // onSearch moves focus into the table, so the next Enter selects the active row.
        panSelect.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmd);
        panSelect.getActionMap().put(cmd, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                LinkPropertySearchJfc.this.onSelect();
            }
        });

        return panSelect;
    }

    /**
     * Results table, built once by getReadOnlyTable over the result hub; subclasses can reach it
     * directly.
     */
    protected OATable table;

    /**
     * Creates a Readonly table.  
     */
    public OATable getReadOnlyTable() {
    	// Cached, so getSelectPanel and onSearch's focus requests refer to the same table.
    	if (table != null) return table;
    	// The anonymous subclass routes a double-click to onSelect, like Enter, the popup item and
    	// the Select button.
    	table = new OATable(getHub()) {
    		@Override
    		public void onDoubleClick() {
    			LinkPropertySearchJfc.this.onSelect();
    		}
    	};
    	// Drag and drop is off and column sorting is on. The counter column is added first, so it
    	// comes before the data columns.
    	table.setAllowDnD(false);
    	table.setAllowSorting(true);
    	table.addCounterColumn();
        // The data columns come from the overridable createTableColumns, so a subclass can replace
        // them.
        createTableColumns(table);
        table.setPreferredSize(16, 3, true);
        // The popup menu has a single Select item.
        table.setComponentPopupMenu(createReadOnlyTablePopupMenu());
    	return table;
    }
    
    /**
     * Adds the result columns. Each custom renderer fetches the row's LinkProperty with
     * getHub().getAt(row) and then rewrites the label text, so the shown text comes from that
     * object rather than from the raw bound value. When the object or its link is null, the text
     * already set stays. Two columns are titled Type: the first shows the direction, the second
     * the link's type name.
     */
    protected void createTableColumns(OATable table) {
    	
    	// Shows the owner object's name through a property path that OAString.cpp builds from
    	// OwnerObjectDef and Name. The tooltip shows the reverse link property's name when there
    	// is one, else the default tooltip.
    	table.addColumn("Object", 13, new OALabel(getHub(), OAString.cpp(new String[] {"OwnerObjectDef","Name"})) {
			@Override
			public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
				LinkProperty lp = (LinkProperty) getHub().getAt(row);
				if (lp != null) {
					LinkProperty rlp = lp.getReverseLinkProperty();
					if (rlp != null) {
						return rlp.getName();
					}
				}
				return super.getTableToolTipText(table, row, col, defaultValue);
			}
    	});
    	

    	table.addColumn("Link Name", 13, new OALabel(getHub(), "Name", 4) {
    		@Override
    		public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
    			LinkProperty lp = (LinkProperty) getHub().getAt(row);
    			if (lp == null) return;
		    	// The colour is changed only for a plain cell that is not selected, focused or
		    	// hovered, so the highlight colours stay as they are.
		    	if (!isSelected && !hasFocus && !wasMouseOver) {
		    		// Black is set explicitly so that grey from an earlier row cannot carry over,
		    		// since the label may be reused across cells.
		    		Color c = Color.black;
		    		if (!lp.getCreateMethod()) c = Color.GRAY;
		    		lbl.setForeground(c);
		    	}
    		}
    	});
    	

        table.addColumn("Type", 4, new OALabel(getHub(), "Type", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	
				// Direction text is built from the reverse type, then "2", then the own type,
				// where 0 gives O and 1 gives M. For example, reverse 1 and own 0 give "M2O". Any
				// other type adds nothing, so reverse 2 and own 1 give "2M". Without a reverse
				// link property the label keeps the text it already had.
				LinkProperty rlp = lp.getReverseLinkProperty();
				if (rlp != null) {
					String s = "";
					switch (rlp.getType()) {
		            case 0:
		            	s += "O";
						break;
		            case 1:
		            	s += "M";
						break;
					}
					s += "2";
					switch (lp.getType()) {
		            case 0:
		            	s += "O";
						break;
		            case 1:
		            	s += "M";
						break;
					}
					lbl.setText(s);
				}
            }
        });

    	
        // Blank for any link type other than 0. For type 0 it shows "owned" when Owned is true,
        // blank otherwise.
        table.addColumn("Owned", 4, new OALabel(getHub(), "Owned", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	Link link = lp.getLink();
            	if (link == null) return;
            	if (link.getType() != 0) lbl.setText("");
            	else {
            		if (!lp.getOwned()) lbl.setText("");
            		else lbl.setText("owned");
            	}
            }
        });
    	
        table.addColumn("Type", 7, new OALabel(getHub(), OAString.cpp(new String[] {"Link","Type"}), 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	Link link = lp.getLink();
            	if (link == null) return;
            	// Uses the link's type as an index into Link.hubType and lower-cases the entry.
            	// Type 0 or a missing entry gives a blank cell.
            	String s = (String) Link.hubType.getAt(link.getType());
            	if (s == null || link.getType() == 0) {
            		s = "";
            	}
            	else s = s.toLowerCase();
            	lbl.setText(s);
            }
        });
        

        table.addColumn("Created", 5, new OALabel(getHub(), "CreateMethod", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	// Shows " No" when CreateMethod is false and blank otherwise, so only the
            	// exceptions stand out.
            	if (!lp.getCreateMethod()) { // show all not created items
            		lbl.setText(" No");	
            	}
            	else {
            		lbl.setText("");
            	}
            
            }
        });
        
        
        table.addColumn("Required", 5, new OALabel(getHub(), "Required", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	Link link = lp.getLink();
            	if (link == null) return;
            	// Shows " req" only when the link type is 0, CreateMethod is true and Required is
            	// true; every other combination is blank.
            	if (link.getType() != 0) lbl.setText("");
            	else if (!lp.getCreateMethod()) lbl.setText("");
            	else {
            		if (!lp.getRequired()) lbl.setText("");
            		else lbl.setText(" req");
            	}
            }
        });

        
        table.addColumn("Server side", 5, new OALabel(getHub(), "ServerSideCalc", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	// Shows " ss" when ServerSideCalc is true, blank otherwise.
            	if (!lp.getServerSideCalc()) lbl.setText("");
            	else {
            		lbl.setText(" ss");
            	}
            }
        });

        // Plain bound column with no renderer customization.
        table.addColumn("Cache size", 5, new OALabel(getHub(), "cacheSize", 5));
        table.addColumn("New", 5, new OALabel(getHub(), "CreateNew", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	Link link = lp.getLink();
            	if (link == null) return;
            	// Blank unless CreateMethod is true and the link type is 0. Then it shows "new"
            	// when CreateNew is set, with " ?" appended when CreateNew differs from
            	// getDefaultCreateNew. For example, CreateNew false with default true gives " ?",
            	// and true with default true gives "new".
            	if (!lp.getCreateMethod()) lbl.setText("");
            	else if (link.getType() != 0) lbl.setText("");
            	else {
            		if (!lp.getCreateNew()) lbl.setText("");
            		else lbl.setText("new");
            		if (lp.getDefaultCreateNew() != lp.getCreateNew()) lbl.setText(lbl.getText() + " ?");
            	
            	}
            }
        });
        
        
        table.addColumn("Add", 5, new OALabel(getHub(), "CreateAdd", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	Link link = lp.getLink();
            	if (link == null) return;
            	// Same gating as New. For example, CreateAdd true with default false gives "add
            	// ?". CreateAdd false with default true gives " ?" only when a reverse link
            	// property with CreateMethod exists, and a blank cell otherwise.
            	if (!lp.getCreateMethod()) lbl.setText("");
            	else if (link.getType() != 0) lbl.setText("");
            	else {
            		if (!lp.getCreateAdd()) lbl.setText("");
            		else lbl.setText("add");
            		// A differing CreateAdd is flagged only when add is on or the reverse side exists
            		// and has a create method.
            		if (lp.getDefaultCreateAdd() != lp.getCreateAdd()) {
                		if (lp.getCreateAdd() || (lp.getReverseLinkProperty() != null && lp.getReverseLinkProperty().getCreateMethod())) {
                			lbl.setText(lbl.getText() + " ?");
                		}
            		}
            	}
            }
        });
        

        
        table.addColumn("Cascade", 5, new OALabel(getHub(), "CascadeSave", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	Link link = lp.getLink();
            	if (link == null) return;
            	// Same gating as New and Add; then "cascade" when CascadeSave is true, blank
            	// otherwise.
            	if (!lp.getCreateMethod()) lbl.setText("");
            	else if (link.getType() != 0) lbl.setText("");
            	else {
            		if (!lp.getCascadeSave()) lbl.setText("");
            		else lbl.setText("cascade");
            	}
            }
        });
        
        
        table.addColumn("Flag", 5, new OALabel(getHub(), "Flag", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);

            	// Shows "flag" when Flag is true, blank otherwise.
            	if (!lp.getFlag()) lbl.setText("");
            	else lbl.setText("flag");
            }
        });

        
        table.addColumn("Error", 6, new OALabel(getHub(), "Error", 5) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                super.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
            	LinkProperty lp = (LinkProperty) getHub().getAt(row);
            	if (lp == null) return;
            	// Shows " error" when Error is true, blank otherwise.
            	if (lp.getError()) lbl.setText(" error");
        		else lbl.setText("");
            }
        });

    }

    /**
     * A new menu is built on each call; getReadOnlyTable calls it once for the table.
     */
    public JPopupMenu createReadOnlyTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        
        pmenu.add(createSelectMenuItem());
        return pmenu;
    }
    public JMenuItem createSelectMenuItem() {
        JMenuItem mi = new JMenuItem("Select");
        // Mnemonic L picks Select while the popup is open.
        mi.setMnemonic('L');
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LinkPropertySearchJfc.this.onSelect();
            }
        });
        return mi;
    }

    public JButton getSelectButton() {
        if (cmdSelect == null) {
            cmdSelect = new JButton("Select");
            cmdSelect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSelect();
                }
            });
            // A ButtonController over the result hub is attached to the button. The button still
            // does its work through onSelect.
            new ButtonController(getHub(), cmdSelect);
            OAButton.setup(cmdSelect);
            cmdSelect.setFocusPainted(true);
        }
        return cmdSelect;
    }
    
    public JButton getCancelButton() {
        if (cmdCancel == null) {
            cmdCancel = new JButton("Close");
            cmdCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
            String cmd = "cancel";
            // Registered WHEN_IN_FOCUSED_WINDOW on key press, so Escape cancels from anywhere in
            // the window that holds the button, not only when the button has focus.
            cmdCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
            cmdCancel.getActionMap().put(cmd, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    LinkPropertySearchJfc.this.onCancel();
                }
            });
            OAButton.setup(cmdCancel);
            cmdCancel.setFocusPainted(true);
        }
        return cmdCancel;
    }
    
    public JDialog getDialog(Component comp) {
        // Built once. Later calls return the same dialog, whatever component is passed in.
        if (dialog != null) return dialog;
        Window win = winParent;

        // The dialog is modeless, so its owner window stays usable while it is open.
        dialog = new JDialog(win, "Link Property Search", Dialog.ModalityType.MODELESS);
        // HIDE_ON_CLOSE keeps the dialog and its widgets for reuse. The window listener below
        // still decides whether closing counts as a cancel.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        dialog.add(getMainPanel(), BorderLayout.CENTER);
        // pack sizes the dialog to its preferred size, then each side is clamped to 90% of the
        // screen. For example, a packed 500x1300 dialog on a 1920x1080 screen becomes 500x972, and
        // the criteria scroll pane absorbs the cut.
        dialog.pack();
        
        Dimension d = dialog.getSize();
        Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        int w = (int) Math.min(d.width, dScr.width*.9);
        int h = (int) Math.min(d.height, dScr.height*.9);
        dialog.setSize(w, h);
        
        Component compx = dialog.getParent();
        // Positioned relative to its parent only when it has one.
        if (compx != null) dialog.setLocationRelativeTo(compx);
        
        // Closing from the title bar runs onCancel unless a selection was just made. Activation
        // clears the flag, so each showing starts unselected.
        dialog.addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (!bSelected) onCancel();
            }
            public void windowActivated(WindowEvent e) {
            	bSelected = false;
            }
        });
        return dialog;
    }
    
    
    protected void onReset() {
        // Cancels any pending hub selection, empties the results, then resets the criteria on the
        // search object.
        getHub().cancelSelect();
        getHub().clear();
        getModel().getLinkPropertySearch().reset();
    }

    protected void onSelect() {
        // The flag is set first, so wasSelected is already true when a caller checks after the
        // dialog hides. The active object, which may be null, is handed to the model's onSelect
        // before hiding.
        bSelected = true;
        getHub().cancelSelect();
        getModel().onSelect( (LinkProperty)getHub().getAO());
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onCancel() {
        bSelected = false;
        // Clearing the active object means getSelected returns null after a cancel.
        getHub().setAO(null);
        getHub().cancelSelect();
        if (dialog != null) dialog.setVisible(false);
    }
    
    protected void onSearch() {
        // Remembers the focus owner, such as the Name field, so focus can go back to it after an
        // error or an empty result.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        getReadOnlyTable().requestFocusInWindow();

        // The wait dialog is owned by whichever window currently contains the main panel.
        OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
        dlgWait.setStatus("Selecting Link Properties ... please wait ...");
        dlgWait.setTitle("Link Property Search");

        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // Runs off the Swing event thread, so an override of performSearch must not touch
                // components.
                performSearch();
                return null;
            }
            protected void done() {
                while (!dlgWait.isVisible() && !dlgWait.wasCancelled()) Thread.yield();
                // Hiding is held back until the wait dialog reports visible or cancelled, so the
                // hide cannot arrive before the show.
                dlgWait.setVisible(false);
            };
        };
        // The worker starts before the wait dialog is shown. The checks below run after setVisible
        // returns, and none of them run when the wait was cancelled.
        sw.execute();
        dlgWait.setVisible(true);
        if (!dlgWait.wasCancelled()) {
            try {
                // get rethrows any exception from performSearch wrapped in an ExecutionException,
                // so the message shows its cause when there is one.
                sw.get();
            }
            catch (Exception ex) {
                LOG.warning("LinkProperty Search failed: " + ex);
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Error while searching: " + (ex.getCause() != null ? ex.getCause() : ex), "LinkProperty Search", JOptionPane.ERROR_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
                return;
            }
            // With no hits, a warning appears and focus returns to where it was, so the next Enter
            // searches again instead of selecting.
            if (getHub().getSize() == 0) {
                String msg = "No Link Properties were found.";
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "LinkProperty Search", JOptionPane.WARNING_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
            }
            else {
            	if (!bShowResults) {
        			// With results hidden, a successful search closes the dialog when one exists;
        			// a panel shown elsewhere is left in place.
        			if (dialog != null) dialog.setVisible(false);
            	}
                // With hits, focus moves to the table, so Enter selects the active row.
                getReadOnlyTable().requestFocusInWindow();
            }
        }
    }

    public LinkPropertyJfc getLinkPropertyJfc() {
        // Created lazily over the same result hub that the table shows.
        if (jfcLinkProperty != null) return jfcLinkProperty;
        jfcLinkProperty = new LinkPropertyJfc(getHub());
        return jfcLinkProperty;
    }
    
    protected void performSearch() {
    	// Overridable hook; onSearch calls it on the SwingWorker thread.
    	getModel().performSearch();
    }

    protected boolean isDataEntered()  {
        // Delegates to the search object, which reports whether any criterion has been filled in.
        return getModel().getLinkPropertySearch().isDataEntered();
    }

    public boolean wasSelected() {
        // Meant to be read after the dialog hides. It is true only after onSelect, until the next
        // cancel or activation.
        return bSelected;
    }
    
    public LinkProperty getSelected() {
    	// Active object of the result hub; null after onCancel or when nothing is active.
    	return (LinkProperty) getHub().getAO();
    }
}
