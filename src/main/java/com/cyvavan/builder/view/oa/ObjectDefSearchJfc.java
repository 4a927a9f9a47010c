/*
 * Builds a Swing search screen for object definitions, with a criteria form and an optional
 * results table, and can host it in a modeless dialog. Form widgets are bound to the model's
 * search-criteria hub, and the table and Select actions are bound to the model's result hub, so
 * both views share one lazily created model. A search runs in a SwingWorker while a wait dialog is
 * shown, then reports an error, an empty result or moves focus to the results. Select, Cancel and
 * closing the window all cancel the hub's pending selection and hide the dialog, and the bSelected
 * flag records which of them happened.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.search.ObjectDefSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OAWaitDialog;
import com.cyvavan.jfc.control.ButtonController;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Every panel, button, table and dialog is built on the first call to its getter and cached in a
 * field, so later calls return the same instance and any caller shares it.
 */
public class ObjectDefSearchJfc {
    private static Logger LOG = Logger.getLogger(ObjectDefSearchJfc.class.getName());

    /**
     * Null until getModel() first runs when a constructor without a model was used.
     */
    private ObjectDefSearchModel model;

    private JPanel panMain;
    private JPanel panSearch;
    private JButton cmdSearch;
    private JButton cmdReset;
    private JPanel panSelect;
    private JButton cmdSelect;
    private JButton cmdCancel;

    private JButton cmdNew;
    private JDialog dialog;
    
    /**
     * Created by getObjectDefJfc() over the result hub; subclasses may assign it before first use.
     */
    protected ObjectDefJfc jfcObjectDef;
    /**
     * When false, only the search panel is shown and the dialog hides itself after a search that
     * finds at least one row.
     */
    private boolean bShowResults;
    /**
     * Set true by onSelect and false by onCancel or on each window activation, so wasSelected()
     * reports only the most recent showing of the dialog.
     */
    private boolean bSelected;
    /**
     * Owner of the dialog built by getDialog; stays null unless the Window constructor is used.
     */
    private Window winParent;
    
    /**
     * Defaults to showing the results table.
     */
    public ObjectDefSearchJfc() {
        this(true);
    }
    /**
     * Delegates first so that results stay visible, then stores the owner; the model is still
     * created lazily.
     */
    public ObjectDefSearchJfc(Window winParent) {
        this(true);
        this.winParent = winParent;
    }
    /**
     * Leaves the model null, so getModel() creates a default one on demand.
     */
    public ObjectDefSearchJfc(boolean bShowResults) {
        this.bShowResults = bShowResults;
    }
    public ObjectDefSearchJfc(ObjectDefSearchModel model) {
        this(model, true);
    }
    /**
     * A null model here is also replaced lazily by getModel().
     */
    public ObjectDefSearchJfc(ObjectDefSearchModel model, boolean bShowResults) {
        this.model = model;
        this.bShowResults = bShowResults;
    }
    /**
     * Lazy creation means every widget built afterwards binds to this same model instance, so the
     * model cannot be swapped later without rebuilding the views.
     */
    public ObjectDefSearchModel getModel() {
        if (model == null) {
            model = new ObjectDefSearchModel();
        }
        return model;
    }
    /**
     * The result hub, which is shared by the table, the Select button, the ObjectDefJfc view and
     * getSelected().
     */
    public Hub<ObjectDef> getHub() {
        return getModel().getHub();
    }
    
    
    /**
     * The search panel is always built before the select panel, and that order decides where the
     * shared Close button ends up.
     */
    public JPanel getMainPanel() {
        if (panMain != null) return panMain;
        panMain = new JPanel(new BorderLayout());
        
        // Outer empty margin, then a titled frame with an empty title, then inner padding;
        // CompoundBorder nests its second border inside its first.
        Border border = new EmptyBorder(5, 5, 2, 5);
        border = new CompoundBorder(border, new TitledBorder(""));
        border = new CompoundBorder(border, new EmptyBorder(3, 3, 2, 2));
        getSearchPanel().setBorder(border);
        // With results shown, the two panels are stacked in a vertical split pane so the user can
        // resize or collapse either one.
        if (bShowResults) {
            border = new EmptyBorder(2, 5, 5, 5);
            border = new CompoundBorder(border, new TitledBorder(""));
            getSelectPanel().setBorder(border);
            JSplitPane sp = new OASplitPane(JSplitPane.VERTICAL_SPLIT, getSearchPanel(), getSelectPanel());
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
     * Lays out one grid row per criterion: a label in column one and a left-flowing wrapper panel
     * that takes the rest of the row.
     */
    protected JPanel getSearchPanel() {
        if (panSearch != null) return panSearch;
        panSearch = new JPanel(new BorderLayout(0,0));
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        // The constraints object is reused for every row, so each field changed for a row must be
        // set back afterwards.
        gc.insets = new Insets(1,3,1,3);
        gc.anchor = gc.WEST;
        
        JLabel lbl;  
        OATextField txt;
        
        lbl = new JLabel("Name:");
        txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        
        panx.add(createNameUseNullCheckBox(), gc);
        // REMAINDER closes the grid row after the wrapper panel; the next line sets gridwidth back
        // to 1 so the following label starts a new row.
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Plural Name:");
        txt = createPluralNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Short Name:");
        txt = createShortNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Display Name:");
        txt = createDisplayNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Data Source Name:");
        txt = createDataSourceNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Hide:");
        JPanel pan = createHideRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Lookup:");
        pan = createLookupRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Pre Select:");
        pan = createPreSelectRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Processed:");
        pan = createProcessedRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Custom Code:");
        pan = createCustomCodeRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Permissions:");
        pan = createPermissionsRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Default As Owned:");
        pan = createDefaultAsOwnedRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Import Match:");
        lbl.setToolTipText("property that has Import Match");
        pan = createImportMatchRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = gc.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        // A final empty label with all the extra weight soaks up spare space, which keeps the rows
        // packed at the top-left when the panel is larger than needed.
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);

        // Because the map applies while any descendant has focus, pressing Enter in any criteria
        // field starts a search; the true flag makes the binding fire on key release rather than
        // on press.
        InputMap im = panel.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search"); 
        panel.getActionMap().put("search", new AbstractAction() {  
            @Override
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        
        // The grid is wrapped in a scroll pane so all the rows stay reachable when the split pane
        // makes this panel short.
        panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);

        // Reuses the variable for the button row at the bottom of the search panel.
        panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));

        panel.add(getSearchButton());
        panel.add(getResetButton());
        panel.add(getCancelButton());
        
        panSearch.add(panel, BorderLayout.SOUTH);
        return panSearch;
    }

    /**
     * Each text field is bound to one property of the search-criteria object in the search hub,
     * and its third argument sets the width in columns; setup() lets a subclass adjust it.
     */
    public OATextField createNameTextField() {
        OATextField txt = new OATextField(getModel().getObjectDefSearchHub(), "Name", 25);
        setup(txt);
        return txt;
    }

    /**
     * Offers a way to search for objects whose Name is empty, which the text field alone cannot
     * express.
     */
    public OACheckBox createNameUseNullCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getObjectDefSearchHub(), "NameUseNull");
        chk.setText("no value");
        chk.setToolTipText("select Name where value is empty (null)");
        // The box's enabled state is tied to the Name property of the same criteria hub.
        chk.addEnabledCheck(getModel().getObjectDefSearchHub(), "Name", false);
        return chk;
    }
    
    public OATextField createPluralNameTextField() {
        OATextField txt = new OATextField(getModel().getObjectDefSearchHub(), "PluralName", 25);
        setup(txt);
        return txt;
    }
    public OATextField createShortNameTextField() {
        OATextField txt = new OATextField(getModel().getObjectDefSearchHub(), "ShortName", 9);
        setup(txt);
        return txt;
    }
    public OATextField createDisplayNameTextField() {
        OATextField txt = new OATextField(getModel().getObjectDefSearchHub(), "DisplayName", 11);
        setup(txt);
        return txt;
    }    
    public OATextField createDataSourceNameTextField() {
        OATextField txt = new OATextField(getModel().getObjectDefSearchHub(), "DataSourceName", 14);
        setup(txt);
        return txt;
    }
    

    /**
     * Unlike the radio panels below, a check box offers only two states and no "either" choice.
     */
    public OACheckBox createHideCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getObjectDefSearchHub(), "Hide");
        chk.setToolTipText("");
        return chk;
    }
    public OACheckBox createLookupCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getObjectDefSearchHub(), "Lookup");
        chk.setToolTipText("");
        return chk;
    }
    public OACheckBox createPreSelectCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getObjectDefSearchHub(), "PreSelect");
        chk.setToolTipText("");
        return chk;
    }
    public OACheckBox createProcessedCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getObjectDefSearchHub(), "Processed");
        chk.setToolTipText("");
        return chk;
    }
    public OACheckBox createDefaultAsOwnedCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getObjectDefSearchHub(), "DefaultAsOwned");
        chk.setToolTipText("");
        return chk;
    }
    
    // hook for subclasses to customize the search text fields
    protected void setup(JTextComponent txt) {
    }

    /**
     * Search and Enter in the form share the same onSearch path.
     */
    public JButton getSearchButton() {
        if (cmdSearch == null) {
            cmdSearch = new JButton("Search");
            cmdSearch.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onSearch();
                }
            });
            OAButton.setup(cmdSearch);
            cmdSearch.setFocusPainted(true);
        }
        return cmdSearch;
    }
    public JButton getResetButton() {
        if (cmdReset == null) {
            cmdReset = new JButton("Reset");
            cmdReset.addActionListener(new ActionListener() {
                @Override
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
     * Holds the results table and its buttons; Enter while focus is inside the table selects the
     * active row.
     */
    protected JPanel getSelectPanel() {
        if (panSelect != null) return panSelect;
        panSelect = new JPanel(new BorderLayout(0,0));

        JScrollPane sp = getObjectDefJfc().createTableScrollPane(getReadOnlyTable());
        panSelect.add(sp, BorderLayout.CENTER);
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        
        // getCancelButton returns one shared instance, and a Swing component has only one parent,
        // so adding it here moves it out of the search panel's button row when both panels exist.
        panel.add(getCancelButton());
        
        panSelect.add(panel, BorderLayout.SOUTH);
        
        String cmd = "select";        
        // Fires on key release, the same as the search panel's Enter binding.
        panSelect.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmd);
        panSelect.getActionMap().put(cmd, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        return panSelect;
    }
    
    
    protected OATable table;
    
    private JPanel panTable;
    
    /**
     * Built on first call even when results are hidden, because onSearch always asks it to take
     * focus.
     */
    public OATable getReadOnlyTable() {
        if (table != null) return table;
        // Double-clicking a row goes through the same onSelect path as the button, the menu item
        // and Enter.
        table = new OATable(getHub()) {
            @Override
            public void onDoubleClick() {
                ObjectDefSearchJfc.this.onSelect();
            }
        };
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.addCounterColumn();
        createTableColumns(table);
        table.setPreferredSize(8, 3, true);
        table.setComponentPopupMenu(createReadOnlyTablePopupMenu());
        return table;
    }
    /**
     * A protected hook, so a subclass can replace the column set; each column binds a renderer to
     * one property of the result hub.
     */
    protected void createTableColumns(OATable table) {
        table.addColumn("Name", 22, new OALabel(getHub(), "Name", 25));
        table.addColumn("Lookup", 7, new OALabel(getHub(), "Lookup", 5));
        table.addColumn("Processed", 9, new OALabel(getHub(), "processed", 5));
        table.addColumn("Custom Code", 9, new OALabel(getHub(), "CalcCustomCode", 5));
        table.addColumn("Permissions", 9, new OALabel(getHub(), "CalcPermissions", 5));
        table.addColumn("POJO", 9, new OACheckBox(getHub(), "CreatePojo"));
        // Runs after all columns are added so that every heading is taken into account.
        table.resizeColumnsToFitHeading();
    }

    public JPopupMenu createReadOnlyTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(createSelectMenuItem());
        return pmenu;
    }
    /**
     * A new item is created on each call, and each one calls onSelect.
     */
    public JMenuItem createSelectMenuItem() {
        JMenuItem mi = new JMenuItem("Select");
        mi.setMnemonic('L');
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        return mi;
    }
    
    
    /**
     * Built lazily and shared; the ButtonController links the button to the result hub.
     */
    public JButton getSelectButton() {
        if (cmdSelect == null) {
            cmdSelect = new JButton("Select");
            cmdSelect.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onSelect();
                }
            });
            new ButtonController(getHub(), cmdSelect);
            OAButton.setup(cmdSelect);
            cmdSelect.setFocusPainted(true);
        }
        return cmdSelect;
    }
    

    /**
     * Labelled Close; Escape is bound with WHEN_IN_FOCUSED_WINDOW so it closes from any component
     * in the same window, and it fires on key press.
     */
    public JButton getCancelButton() {
        if (cmdCancel == null) {
            cmdCancel = new JButton("Close");
            cmdCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
            String cmd = "cancel";
            cmdCancel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false), cmd); 
            cmdCancel.getActionMap().put(cmd, new AbstractAction() {
                @Override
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
     * Three radio buttons in one ButtonGroup, so exactly one can be on: true and false set the
     * criterion's Hide property to that value, and "either" sets it to null.
     */
    public JPanel createHideRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad;
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Hide", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Hide", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        // The null value stands for "either" in this tri-state choice.
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Hide", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }
    public JPanel createLookupRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Lookup", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Lookup", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Lookup", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }

    public JPanel createPreSelectRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "PreSelect", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "PreSelect", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "PreSelect", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }

    public JPanel createProcessedRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Processed", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Processed", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Processed", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }

    public JPanel createCustomCodeRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "CustomCode", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "CustomCode", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "CustomCode", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }

    public JPanel createPermissionsRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Permissions", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Permissions", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "Permissions", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }

    public JPanel createDefaultAsOwnedRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "DefaultAsOwned", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "DefaultAsOwned", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "DefaultAsOwned", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }
    /**
     * Same true, false or null pattern as the other radio panels, applied to the ImportMatch
     * criterion.
     */
    public JPanel createImportMatchRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad;
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "ImportMatch", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "ImportMatch", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getObjectDefSearchHub(), "ImportMatch", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        
        return pan;
    }
    
    
    
    
    /**
     * The comp argument is not used; the owner comes from winParent, and the dialog is built once
     * and then reused.
     */
    public JDialog getDialog(Component comp) {
        if (dialog != null) return dialog;
        Window win = winParent;
        // Modeless, so the rest of the application stays usable while the search window is open.
        dialog = new JDialog(win, "Object Search", Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        
        dialog.add(getMainPanel(), BorderLayout.CENTER);

        // pack() first sizes the dialog to its content, and the lines below then cap that size at
        // 90% of the screen in each direction.
        dialog.pack();

        Dimension d = dialog.getSize();
        Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a packed size of 800x1200 on a 1920x1080 screen gives w = min(800, 1728) =
        // 800 and h = min(1200, 972) = 972.
        int w = (int) Math.min(d.width, dScr.width * .9);
        int h = (int) Math.min(d.height, dScr.height * .9);
        dialog.setSize(w, h);
        
        
        Component compx = dialog.getParent();
        // Only centered on the owner when one exists; with a null owner the default location is
        // kept.
        if (compx != null) dialog.setLocationRelativeTo(compx);
        
        // HIDE_ON_CLOSE keeps the dialog and its widgets alive, so closing it only hides it and
        // the next show reuses everything.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The window's close button counts as a cancel unless a selection has just been
                // made.
                if (!bSelected) onCancel();
            }
            @Override
            public void windowActivated(WindowEvent e) {
                // Resets the flag each time the dialog becomes active, so a selection from an
                // earlier showing is not reported again.
                bSelected = false;
            }
        });
        return dialog;
    }

    /**
     * Drops any pending selection, empties the result list, and then resets the criteria object so
     * the bound form fields show its reset values.
     */
    protected void onReset() {
        getHub().cancelSelect();
        getHub().clear();
        getModel().getObjectDefSearch().reset();
    }
    
    
    /**
     * The flag is set before the dialog is hidden so that wasSelected() is already true by the
     * time the caller's dialog code returns.
     */
    protected void onSelect() {
        bSelected = true;
        getHub().cancelSelect();
        // Hands the model the hub's active object, which is null when no row is active.
        getModel().onSelect((ObjectDef) getHub().getAO());
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }

    /**
     * Mirrors onSelect, but it records no selection and passes nothing to the model.
     */
    protected void onCancel() { 
        bSelected = false;
        getHub().cancelSelect();
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }
    
    /**
     * Runs on the event thread, but the query itself runs in a worker thread so the wait dialog
     * can paint and offer a cancel.
     */
    protected void onSearch() {
        // The focus owner is remembered so it can be given focus again after an error or an empty
        // result.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); 
        
        // Moves focus away from the form, for example out of a text field, before the search
        // begins.
        getReadOnlyTable().requestFocusInWindow();
        
        // Owned by the window that holds the main panel, so it appears over the search screen.
        final OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
        dlgWait.setStatus("Selecting Object Defs ... please wait ...");
        dlgWait.setTitle("Object Def Search");
        
        // doInBackground runs the search off the event thread; done() runs back on the event
        // thread.
        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                performSearch();
                return null;
            }
            @Override
            protected void done() {
                // wait until the wait dialog has been shown (or cancelled) before hiding it
                while (!dlgWait.isVisible() && !dlgWait.wasCancelled()) Thread.yield();
                dlgWait.setVisible(false);
            }
        };
        // The worker is started before the wait dialog is shown; done() spins until the dialog is
        // visible or cancelled, so it cannot hide the dialog before it appears.
        sw.execute();
        dlgWait.setVisible(true);
        try {
            // Only waits for the worker when the user did not cancel; get() rethrows a failure
            // from performSearch wrapped in an ExecutionException, which is why the message
            // prefers the cause.
            if (!dlgWait.wasCancelled()) sw.get();
        }
        catch (Exception ex) {
            // On error the user sees the cause, focus goes back, and the result-count checks below
            // are skipped.
            LOG.warning("Object Search failed: " + ex);
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Error while searching: " + (ex.getCause() != null ? ex.getCause() : ex), "Object Search", JOptionPane.ERROR_MESSAGE);
            if (compFocus != null) compFocus.requestFocus();
            return;
        }
        // A cancelled search leaves the results and focus as they are, with no message.
        if (dlgWait.wasCancelled()) {
        }
        else if (getHub().getSize() == 0) {
            String msg = "No Objects were found.";
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "Object Search", JOptionPane.WARNING_MESSAGE);
            if (compFocus != null) compFocus.requestFocus();
        }
        else {
            // In search-only mode a successful search closes the dialog, leaving the results for
            // the caller through the hub.
            if (!bShowResults && dialog != null) dialog.setVisible(false);
            getReadOnlyTable().requestFocusInWindow();
        }
    }

    /**
     * Shares the result hub, so the scroll pane it builds shows the same rows as the search
     * results.
     */
    public ObjectDefJfc getObjectDefJfc() {
        if (jfcObjectDef != null) return jfcObjectDef;
        jfcObjectDef = new ObjectDefJfc(getHub());
        return jfcObjectDef;
    }
    

    /**
     * Runs on the worker thread; an override must not touch Swing components directly.
     */
    protected void performSearch() {
        getModel().performSearch();
    }
    
    /**
     * Delegates to the criteria object to tell whether any search value has been entered.
     */
    protected boolean isDataEntered() {
        return getModel().getObjectDefSearch().isDataEntered();
    }
    /**
     * True only after onSelect and until the next onCancel or window activation.
     */
    public boolean wasSelected() {
        return bSelected;
    }
    
    /**
     * Reads the result hub's active object at call time, so it changes if the user moves to
     * another row later.
     */
    public ObjectDef getSelected() {
        return (ObjectDef) getHub().getAO();
    }
}
