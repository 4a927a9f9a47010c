/*
 * Builds a Swing search screen for Property objects, with a form of criteria inputs and,
 * optionally, a results table below it, shown either as a panel or inside a modeless dialog. Every
 * criteria input is created on the model's property search hub, and the table, buttons and
 * selection actions all work on the model's result hub from getHub. A search runs
 * model.performSearch on a SwingWorker while a wait dialog is shown, then reports an error or an
 * empty result. Selecting (double-click, popup menu item or Enter in the results) sets bSelected,
 * hands the hub's active object to model.onSelect and hides the dialog. Close or Escape clears the
 * active object instead. The model is created lazily, and every component getter caches what it
 * builds, so repeated calls return the same widgets.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.search.PropertySearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * No constructor builds any component; panels, table and dialog are created on first request by
 * their getters, and the model on first use by getModel.
 */
public class PropertySearchJfc {
	private static Logger LOG = Logger.getLogger(PropertySearchJfc.class.getName());
	
	/**
	 * Null after the Window, boolean and no-arg constructors until getModel creates a default
	 * PropertySearchModel; the model-taking constructors supply it directly.
	 */
	private PropertySearchModel model;
	private JPanel panMain, panSearch;
	private JButton cmdSearch, cmdReset;
	private JPanel panSelect;
	private JButton cmdSelect, cmdCancel, cmdNew;
	/**
	 * Set only by the Window constructor and used as the dialog owner in getDialog; with the other
	 * constructors it stays null, so the dialog is created without an owner.
	 */
	private Window winParent;
	private JDialog dialog;
	protected PropertyJfc jfcProperty;
	/**
	 * Chooses between the split form/results layout in getMainPanel and, after a non-empty search,
	 * whether the dialog is hidden; the no-arg, Window and single-model constructors pass true.
	 */
	private boolean bShowResults; 
	/**
	 * Set true by onSelect and false by onCancel and on every activation of the dialog;
	 * windowClosing reads it to skip onCancel right after a selection, and wasSelected exposes it.
	 */
	private boolean bSelected;
	private JPanel panTable;
	protected OATable table;
	
	/**
	 * Shows the results table by default.
	 */
	public PropertySearchJfc() {
		this(true);
	}
	public PropertySearchJfc(Window winParent) {
		this(true);
		this.winParent = winParent;
	}
	public PropertySearchJfc(boolean bShowResults) {
		this.bShowResults = bShowResults;
	}

	public PropertySearchJfc(PropertySearchModel model) {
		this(model, true);
	}
	public PropertySearchJfc(PropertySearchModel model, boolean bShowResults) {
		this.model = model;
		this.bShowResults = bShowResults;
	}

	/**
	 * Lazily creates a default model the first time it is needed, so a constructor that passed no
	 * model still gets one on the first call here.
	 */
	public PropertySearchModel getModel() {
		if (model == null) {
			model = new PropertySearchModel();
		}
		return model;
	}

	/**
	 * The result hub that the table, Select, Reset, Close and the default-sizes button all operate
	 * on.
	 */
	public Hub<Property> getHub() {
		return getModel().getHub();
	}
	
	/**
	 * Built once and cached; later calls return the same panel whatever bShowResults is by then.
	 */
	public JPanel getMainPanel() {
		if (panMain != null) return panMain;
		panMain = new JPanel(new BorderLayout());

		// Outer 5-pixel margin, then a TitledBorder with an empty title that draws only the frame,
		// then inner padding inside the frame.
		Border border = new EmptyBorder(5, 5, 2, 5);
		border = new CompoundBorder(border, new TitledBorder(""));
		border = new CompoundBorder(border, new EmptyBorder(3, 3, 2, 2));
		getSearchPanel().setBorder(border);
		// Swing moves a component when it is added to a second parent, so this NORTH placement is
		// replaced below by either the split pane or the CENTER placement; only the border set
		// above carries over.
		panMain.add(getSearchPanel(), BorderLayout.NORTH);
	
		if (bShowResults) {
			border = new EmptyBorder(2, 5, 5, 5);
			border = new CompoundBorder(border, new TitledBorder(""));
			getSelectPanel().setBorder(border);
			// The form sits on top and the results panel below; one-touch expansion lets the user
			// collapse either side.
			JSplitPane sp = new OASplitPane(JSplitPane.VERTICAL_SPLIT, getSearchPanel(), getSelectPanel());
			sp.setDividerSize(8);
			sp.setOneTouchExpandable(true);
			panMain.add(sp, BorderLayout.CENTER);
		} else {
			panMain.add(getSearchPanel(), BorderLayout.CENTER);
		}
		return panMain;
	}

	
	// search inputs
	protected JPanel getSearchPanel() {
		if (panSearch != null) return panSearch;
		
		panSearch = new JPanel(new BorderLayout(0, 0));
	    JPanel panel = new JPanel(new GridBagLayout());
	    GridBagConstraints gc = new GridBagConstraints();
	    gc.insets = new Insets(1, 3, 1, 3);
	    gc.anchor = gc.WEST;
	    
	    JLabel lbl;
		JTextField txt;
		JComboBox cbo;
		JPanel panx;
		JPanel pan;
		
	    lbl = new JLabel("Name:"); 
		txt = createNameTextField();
	    lbl.setLabelFor(txt); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(txt);
	    // FlowLayout ignores the constraints argument, so the checkbox simply follows the text
	    // field in the row.
	    panx.add(createNameUseNullCheckBox(), gc);
	    // REMAINDER makes the value panel end the grid row; resetting gridwidth to 1 right after
	    // lets the next label start a new row in the first column, and each following row repeats
	    // this pair.
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
		gc.gridwidth = 1;
		
	    // enum
	    lbl = new JLabel("Type:"); 

	    // The combo lists the shared hub of OAType values, linked through setLinkHub to the "Type"
	    // property of the search hub, so the type criterion is edited by choosing a list entry
	    // rather than typing.
	    Hub h = OAType.getOATypes().createSharedHub();
	    h.setLinkHub(null, getModel().getPropertySearchHub(), "Type");
		cbo = new OAComboBox((Hub)h, "", 12);
	    ((OAComboBox) cbo).setPopupColumns(18);
	    ((OAComboBox) cbo).setMaximumRowCount(25);
	    lbl.setLabelFor(cbo); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(cbo);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    // Range rows pair a "From" field on the base property with a "To" field on the property
	    // suffixed with 2, e.g. MaxLength and MaxLength2.
	    lbl = new JLabel("Max Length:"); 
		txt = createMaxLengthTextField();
	    lbl.setLabelFor(txt); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(new JLabel("From: "));
	    panx.add(txt);
	    panx.add(new JLabel("To: "));
	    txt = createMaxLength2TextField();
	    panx.add(txt);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Decimal Places:"); 
		txt = createDecimalPlacesTextField();
	    lbl.setLabelFor(txt); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(new JLabel("From: "));
	    panx.add(txt);
	    panx.add(new JLabel("To: "));
	    txt = createDecimalPlaces2TextField();
	    panx.add(txt);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Grid Column Length:"); 
		txt = createGridColumnLengthTextField();
	    lbl.setLabelFor(txt); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(new JLabel("From: "));
	    panx.add(txt);
	    panx.add(new JLabel("To: "));
	    txt = createGridColumnLength2TextField();
	    panx.add(txt);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Display Length:"); 
		txt = createDisplayLengthTextField();
	    lbl.setLabelFor(txt); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(new JLabel("From: "));
	    panx.add(txt);
	    panx.add(new JLabel("To: "));
	    txt = createDisplayLength2TextField();
	    panx.add(txt);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    // Flag rows use the three-way radio panels, so each flag can be searched as true, false or
	    // left open.
	    lbl = new JLabel("Custom Code:"); 
	    pan = createCustomCodeRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Custom UI:"); 
	    pan = createCustomUICodeRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Format:"); 
		txt = createFormatTextField();
	    lbl.setLabelFor(txt); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(txt);
	    panx.add(createFormatUseNotNullCheckBox(), gc);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Required:"); 
	    pan = createRequiredRadioPanel(); 
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Auto Sequence:"); 
	    pan = createAutoSequenceRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Indexed:"); 
	    pan = createIndexedRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Password:"); 
	    pan = createPasswordRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Processed:"); 
	    pan = createProcessedRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Uses name/value:"); 
	    pan = createUsesNameValueRadioPanel(); 
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Unicode:"); 
	    pan = createUnicodeRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Transient:"); 
	    pan = createTransientRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;

	    lbl = new JLabel("Error:"); 
	    pan = createErrorRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Html:"); 
	    pan = createHtmlRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
	    
	    lbl = new JLabel("Report:"); 
	    pan = createReportRadioPanel();
	    lbl.setLabelFor(pan); 
	    panel.add(lbl, gc);
	    panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
	    panx.add(pan);
	    gc.gridwidth=gc.REMAINDER;
	    panel.add(panx, gc);
	    gc.gridwidth = 1;
		
		// A filler label with both weights set to 1 absorbs all spare space, which keeps the rows
		// packed to the top, left-aligned by the WEST anchor.
		gc.weighty = 1.0; 
		gc.weightx = 1.0;
	    gc.gridwidth = gc.REMAINDER;
	    panel.add(new JLabel(""), gc);
		
		// Enter is caught on key release anywhere inside the form; the results panel binds Enter
		// the same way to select, and the panel that holds the focus decides which action runs.
		InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search");
		panel.getActionMap().put("search", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onSearch();
			}
		});
		
		// The form is scrolled, since getDialog can cap the window height below the form's
		// preferred size.
		panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);
		
	    panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	    panel.add(getSearchButton());
	    panel.add(getResetButton());
	    // getCancelButton returns one cached button, and getSelectPanel adds it again; a Swing
	    // component has a single parent, so when results are shown the Close button ends up in the
	    // results panel, which is built after this one.
	    panel.add(getCancelButton());
		panSearch.add(panel, BorderLayout.SOUTH);
		return panSearch;
	}

	/**
	 * 15 columns wide; like every text field factory here, it passes the field to the setup hook
	 * before returning it.
	 */
	public OATextField createNameTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "Name", 15);
		setup(txt);
		return txt;
	}
	// checkbox to search for properties that have no name
	public OACheckBox createNameUseNullCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "NameUseNull");
		chk.setText("no value");
		chk.setToolTipText("select Name where value is empty (null)");
		chk.addEnabledCheck(getModel().getPropertySearchHub(), "Name", false);
		return chk;
	}

	public OATextField createTypeTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "Type", 4);
		setup(txt);
		return txt;
	}
	public OACheckBox createRequiredCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Required");
		chk.setToolTipText("");
		return chk;
	}
	/**
	 * Three radio buttons in one ButtonGroup, so at most one is on: true, false, or null labelled
	 * "either", which leaves the Required criterion open.
	 */
	public JPanel createRequiredRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Required", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Required", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Required", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	/**
	 * Same true/false/either pattern as createRequiredRadioPanel, for the Indexed criterion.
	 */
	public JPanel createIndexedRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Indexed", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Indexed", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Indexed", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	
	/**
	 * Same three-way pattern, for CustomCode.
	 */
	public JPanel createCustomCodeRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "CustomCode", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "CustomCode", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "CustomCode", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	/**
	 * Same three-way pattern, for CustomUICode.
	 */
	public JPanel createCustomUICodeRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "CustomUICode", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "CustomUICode", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "CustomUICode", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	/**
	 * Same three-way pattern, for AutoSequence.
	 */
	public JPanel createAutoSequenceRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "AutoSequence", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "AutoSequence", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "AutoSequence", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	/**
	 * Same three-way pattern, for Password.
	 */
	public JPanel createPasswordRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Password", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Password", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Password", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	/**
	 * Same three-way pattern, for Processed.
	 */
	public JPanel createProcessedRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Processed", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Processed", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Processed", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	/**
	 * Same three-way pattern, for UsesNameValue.
	 */
	public JPanel createUsesNameValueRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "UsesNameValue", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "UsesNameValue", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "UsesNameValue", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	
	/**
	 * Same three-way pattern, for Unicode.
	 */
	public JPanel createUnicodeRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Unicode", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Unicode", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Unicode", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}

	/**
	 * Same three-way pattern, for Transient.
	 */
	public JPanel createTransientRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Transient", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Transient", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Transient", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}

	/**
	 * Same three-way pattern, for Error.
	 */
	public JPanel createErrorRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Error", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Error", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Error", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}

	/**
	 * Same three-way pattern, for Html.
	 */
	public JPanel createHtmlRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Html", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Html", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Html", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}

	/**
	 * Same three-way pattern, for Report.
	 */
	public JPanel createReportRadioPanel() {
		ButtonGroup bgrp = new ButtonGroup();
	    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		OARadioButton rad = new OARadioButton(getModel().getPropertySearchHub(), "Report", true);
		bgrp.add(rad);
		rad.setText("true");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Report", false);
		bgrp.add(rad);
		rad.setText("false");
		pan.add(rad);

		rad = new OARadioButton(getModel().getPropertySearchHub(), "Report", null);
		bgrp.add(rad);
		rad.setText("either");
		pan.add(rad);
		return pan;
	}
	

	public OACheckBox createAutoSequenceCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "AutoSequence");
		chk.setToolTipText("");
		return chk;
	}

	public OACheckBox createPasswordCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Password");
		chk.setToolTipText("");
		return chk;
	}
	public OACheckBox createProcessedCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Processed");
		chk.setToolTipText("");
		return chk;
	}
	public OACheckBox createUnicodeCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Unicode");
		chk.setToolTipText("");
		return chk;
	}
	
	public OACheckBox createTransientCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Transient");
		chk.setToolTipText("");
		return chk;
	}
	public OACheckBox createErrorCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Error");
		chk.setToolTipText("");
		return chk;
	}
	public OACheckBox createHtmlCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Html");
		chk.setToolTipText("");
		return chk;
	}
	public OACheckBox createReportCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "Report");
		chk.setToolTipText("");
		return chk;
	}
	
	/**
	 * Lower end of the max length range, placed after the "From:" label in getSearchPanel.
	 */
	public OATextField createMaxLengthTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "MaxLength", 5);
		setup(txt);
		return txt;
	}
	/**
	 * Upper end of the same range, placed after "To:".
	 */
	public OATextField createMaxLength2TextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "MaxLength2", 5);
		setup(txt);
		return txt;
	}
	

	/**
	 * Lower end of the decimal places range.
	 */
	public OATextField createDecimalPlacesTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "DecimalPlaces", 5);
		setup(txt);
		return txt;
	}
	/**
	 * Upper end of the decimal places range.
	 */
	public OATextField createDecimalPlaces2TextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "DecimalPlaces2", 5);
		setup(txt);
		return txt;
	}

	/**
	 * Lower end of the grid column length range.
	 */
	public OATextField createGridColumnLengthTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "GridColumnLength", 5);
		setup(txt);
		return txt;
	}
	/**
	 * Upper end of the grid column length range.
	 */
	public OATextField createGridColumnLength2TextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "GridColumnLength2", 5);
		setup(txt);
		return txt;
	}
	
	/**
	 * Lower end of the display length range.
	 */
	public OATextField createDisplayLengthTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "DisplayLength", 5);
		setup(txt);
		return txt;
	}

	/**
	 * Upper end of the display length range.
	 */
	public OATextField createDisplayLength2TextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "DisplayLength2", 5);
		setup(txt);
		return txt;
	}

	public OATextField createFormatTextField() {
		OATextField txt = new OATextField(getModel().getPropertySearchHub(), "Format", 14);
		setup(txt);
		return txt;
	}
	/**
	 * Companion to the Format field: labelled "any value" and tied by an enabled check to the
	 * search hub's Format property, matching the tooltip's meaning of selecting properties whose
	 * Format is set.
	 */
	public OACheckBox createFormatUseNotNullCheckBox() {
		OACheckBox chk = new OACheckBox(getModel().getPropertySearchHub(), "FormatUseNotNull");
		chk.setText("any value");
		chk.setToolTipText("select Format where value is not null/empty");
		chk.addEnabledCheck(getModel().getPropertySearchHub(), "Format", false);
		return chk;
	}

	
	/**
	 * Empty hook called with every criteria text field as it is created; a subclass can override
	 * it to adjust all of those fields in one place.
	 */
	protected void setup(JTextComponent txt) {
	}

	
	/**
	 * Cached; clicking runs onSearch, the same action as pressing Enter inside the form.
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
	 * Cached; clicking runs onReset, which clears both the results and the criteria.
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
	 * Built once: the results table in a scroll pane made by the PropertyJfc, plus a button row
	 * with Close and the default-sizes button.
	 */
	protected JPanel getSelectPanel() {
		if (panSelect != null) return panSelect;
		
		panSelect = new JPanel(new BorderLayout(0, 0));
		panSelect.add(getPropertyJfc().createTableScrollPane(getReadOnlyTable()), BorderLayout.CENTER);
	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	    panel.add(getCancelButton());
	    panel.add(createReassignLengthsButton());
		panSelect.add(panel, BorderLayout.SOUTH);		

		String cmd = "select";
		// Enter release while focus is inside the results runs onSelect, just like a double-click
		// or the popup item.
		panSelect.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmd);
		panSelect.getActionMap().put(cmd, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onSelect();
			}
		});
		return panSelect;
	}

	/**
	 * Built once over the result hub; a double-click selects the active row, sorting is on, drag
	 * and drop is off, and a counter column numbers the rows before the data columns are added.
	 */
	public OATable getReadOnlyTable() {
		if (table != null) return table;
		table = new OATable(getHub()) {
			@Override
			public void onDoubleClick() {
				onSelect();
			}
		};
		table.setShowChanges(true);
		table.setAllowDnD(false);
		table.setAllowSorting(true);
		table.addCounterColumn();
		
		createTableColumns(table);
		table.setPreferredSize(8, 6, true);
		
		JPopupMenu pmenu = createReadOnlyTablePopupMenu();
		table.setComponentPopupMenu(pmenu);
		return table;
	}

	/**
	 * Column order here fixes the table layout; a subclass can override this to change the columns
	 * while keeping the rest of getReadOnlyTable.
	 */
	protected void createTableColumns(OATable table) {
		table.addColumn("Object", 18, new OALabel(getHub(), OAString.cpp(new String[] {"ObjectDef", "Name"}), 14));
		table.addColumn("Property", 14, new OALabel(getHub(), "Name", 14));
		table.addColumn("Type", 10, new OALabel(getHub(), "Type", 10));
		table.addColumn("Max Len", 7, new OATextField(getHub(), "MaxLength", 7));
		table.addColumn("Deci", 5, new OATextField(getHub(), "decimalPlaces", 5));
		table.addColumn("Disp Len", 8, new OATextField(getHub(), "DisplayLength", 10));
		table.addColumn("Max Disp", 8, new OATextField(getHub(), "MaxDisplayLength", 10));
		table.addColumn("Col Len", 7, new OATextField(getHub(), "GridColumnLength", 7));
		table.addColumn("Col Name", 10, new OATextField(getHub(), "GridColumnName", 10));
		table.addColumn("Index", 7, new OATextField(getHub(), "Index", 5));
	}
	
	/**
	 * The popup holds only the Select item, so a right-click offers the same action as a
	 * double-click.
	 */
	public JPopupMenu createReadOnlyTablePopupMenu() {
		JPopupMenu pmenu = new JPopupMenu();
		pmenu.add(createSelectMenuItem());
		return pmenu;
	}
	/**
	 * Alt+L triggers the item while the popup is open.
	 */
	public JMenuItem createSelectMenuItem() {
		JMenuItem mi = new JMenuItem("Select");
		mi.setMnemonic(KeyEvent.VK_L);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSelect();
			}
		});
		return mi;
	}	
	
	/**
	 * Cached Select button running onSelect, with a ButtonController attached on the result hub.
	 */
	public JButton getSelectButton() {
		if (cmdSelect == null) {
			cmdSelect = new JButton("Select");
			cmdSelect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onSelect();
				}
			});
			ButtonController bc = new ButtonController(getHub(), cmdSelect);
			OAButton.setup(cmdSelect);
			cmdSelect.setFocusPainted(true);
		}
		return cmdSelect;
	}
	/**
	 * Labelled "Close" and running onCancel; Escape is bound with WHEN_IN_FOCUSED_WINDOW, so it
	 * cancels from anywhere in the window holding the button, not only when the button has focus.
	 */
	public JButton getCancelButton() {
		if (cmdCancel == null) {
			cmdCancel = new JButton("Close");
			cmdCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
			String cmd = "cancel";
			cmdCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
			cmdCancel.getActionMap().put(cmd, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
			OAButton.setup(cmdCancel);
			cmdCancel.setFocusPainted(true);
		}
		return cmdCancel;
	}

	/**
	 * Always enabled; after the confirm message is accepted, onActionPerformed passes the model's
	 * entire result hub, the one getHub returns, to Property.setDefaultSizes and reports success
	 * by returning true.
	 */
	public OAButton createReassignLengthsButton() {
		final OAButton cmd = new OAButton(getHub(), "Set default sizes ...", OAButton.ButtonEnabledMode.Always) {
			@Override
			public boolean onActionPerformed() {
				Property.setDefaultSizes(PropertySearchJfc.this.getModel().getHub());
				return true;
			}
		};
		cmd.setToolTipText("reassign the input and column lengths for the selected properties");
		cmd.setConfirmMessage("Ok to reassign the input and column lengths?");
		cmd.setup();
		return cmd;
	}
	
	
	/**
	 * Built once and cached; the comp argument plays no part, and the owner is winParent.
	 * HIDE_ON_CLOSE keeps the instance alive, so later calls hand back the same dialog for showing
	 * again.
	 */
	public JDialog getDialog(Component comp) {
		if (dialog != null) return dialog;
		Window win = this.winParent;
		
		dialog = new JDialog(win, "Property Search", Dialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.setLayout(new BorderLayout());
		dialog.add(getMainPanel(), BorderLayout.CENTER);
		dialog.pack();

		// keep within the size of the screen
		Dimension d = dialog.getSize();
		Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
		// Each dimension is capped at 90% of the screen: a packed 800x1200 dialog on a 1920x1080
		// screen becomes 800 by min(1200, 972) = 800x972, and the scrolled form absorbs the lost
		// height.
		int w = (int) Math.min(d.width, dScr.width * .9d);
		int h = (int) Math.min(d.height, dScr.height * .9d);
		dialog.setSize(w, h);

		Component compx = dialog.getParent();
		// Centred over the parent only when there is one; otherwise the dialog keeps its default
		// location.
		if (compx != null) dialog.setLocationRelativeTo(compx);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing by the window frame counts as a cancel unless the closing follows a
				// selection, in which case the chosen active object is left in place.
				if (!bSelected) onCancel();
			}
			@Override
			public void windowActivated(WindowEvent e) {
				// Clearing the flag on each activation means a dialog reopened after an earlier
				// selection starts out unselected, so wasSelected reflects only the current
				// showing.
				bSelected = false;
			}
		});
		return dialog;
	}
	
	/**
	 * Cancels any select in progress on the result hub before clearing it, then resets the
	 * criteria object, so both the table and the form return to empty.
	 */
	protected void onReset() {
		getHub().cancelSelect();  // cancel select
		getHub().clear();
		getModel().getPropertySearch().reset();
	}
	
	/**
	 * The flag is set before anything else so windowClosing will not treat the dialog as
	 * cancelled; the hub's active object is handed to the model before the dialog is hidden.
	 */
	protected void onSelect() {
		bSelected = true;
		getHub().cancelSelect();  // cancel select
		getModel().onSelect((Property) getHub().getAO());
		if (dialog != null) dialog.setVisible(false);
	}
	/**
	 * Clears the active object that getSelected reads, cancels any select in progress, and hides
	 * the dialog if one was created.
	 */
	protected void onCancel() {
		bSelected = false;
		getHub().setAO(null);
		getHub().cancelSelect();  // cancel select
		if (dialog != null) dialog.setVisible(false);
	}

	/**
	 * Remembers the focus owner so focus can go back to the field the user searched from when an
	 * error or empty-result message is shown.
	 */
	protected void onSearch() {
		final Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// force oatable to update and repaint itself later
		getReadOnlyTable().requestFocusInWindow();
	
		
		OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
		dlgWait.setStatus("Selecting Properties ... please wait ...");
		dlgWait.setTitle("Property Search");
		// performSearch runs off the event thread; done runs back on it and hides the wait dialog.
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				performSearch();
				return null;
			}

			@Override
			protected void done() {
				// Spins until the wait dialog is actually showing or was cancelled, so a search
				// that ends before the dialog appears still closes it instead of leaving it open.
				while (!dlgWait.isVisible() && !dlgWait.wasCancelled()) {
					Thread.yield();
				}
				dlgWait.setVisible(false);
			}
		};
		// The worker starts before the wait dialog is shown, so the search is already running
		// while the dialog is up.
		sw.execute();
		
		dlgWait.setVisible(true);
	
		// After a cancelled wait nothing is reported, and the worker is not cancelled here, so it
		// runs on to the end in the background.
		if (!dlgWait.wasCancelled()) {
			try {
				// get rethrows a failure from performSearch wrapped in an ExecutionException,
				// which is why the message shows the cause when there is one.
				sw.get();
			} catch (Exception ex) {
				LOG.warning("Property search failed: " + ex);
				JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Error while searching: " + (ex.getCause() != null ? ex.getCause() : ex), "Property Search", JOptionPane.ERROR_MESSAGE);
				if (compFocus != null) compFocus.requestFocus();
				return;
			}
			// An empty result gives a warning and returns focus to the remembered component; the
			// dialog stays open so the criteria can be changed.
			if (getHub().getSize() == 0) {
				String msg;
				msg = "No Properties were found.";
				JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "Property Search", JOptionPane.WARNING_MESSAGE);
				if (compFocus != null) compFocus.requestFocus();
				
			} else {
				if (!bShowResults) {
					// Without the results panel there is nothing to show, so the search dialog is
					// hidden when one exists; a panel shown elsewhere is left in place.
					if (dialog != null) dialog.setVisible(false);
				}
				getReadOnlyTable().requestFocusInWindow();
			}
		}
	}

	/**
	 * Created once over the same result hub, so the table's scroll pane and the search share one
	 * list of properties.
	 */
	public PropertyJfc getPropertyJfc() {
		if (jfcProperty != null) return jfcProperty;
		jfcProperty = new PropertyJfc(getHub());
		return jfcProperty;
	}

	/**
	 * Runs on the SwingWorker thread, so an override must not touch Swing components directly; the
	 * results reach the table through the model's hub.
	 */
	protected void performSearch() {
		getModel().performSearch();
	}

	/**
	 * Delegates to the criteria object held by the model.
	 */
	protected boolean isDataEntered() {
		return getModel().getPropertySearch().isDataEntered();
	}

	/**
	 * True from onSelect until the next onCancel or activation of the dialog.
	 */
	public boolean wasSelected() {
		return bSelected;
	}
	
	/**
	 * Reads the result hub's active object, which onCancel clears.
	 */
	public Property getSelected() {
		return (Property) getHub().getAO();
	}
	
}
