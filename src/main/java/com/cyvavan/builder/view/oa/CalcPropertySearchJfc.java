/*
 * Builds a Swing search screen for CalcProperty objects: a form whose inputs are bound to the
 * model's search object and, optionally, a read-only table of results, either placed in a split
 * pane or shown alone in a modeless dialog. The form writes criteria into the search hub, and
 * onSearch runs performSearch on a SwingWorker while a blocking wait dialog is shown. Afterwards
 * it reports any error or an empty result, or moves to the first row. Selecting a row
 * (double-click, Enter or menu) sets bSelected, passes the hub's active object to the model and
 * hides the dialog, while cancelling clears the active object. The panels, table, buttons and
 * dialog are each built on first request and cached, and the model is created lazily when none is
 * supplied.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.search.CalcPropertySearchModel;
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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/*
OATable and searching used together to work with  CalcPropertys
 */
public class CalcPropertySearchJfc {

    /**
     * Used only to log a search failure in onSearch before the error message box is shown.
     */
    private static Logger LOG = Logger.getLogger(CalcPropertySearchJfc.class.getName());

    /**
     * Null unless passed to a constructor; getModel creates it on first use, so other code reads
     * it through getModel rather than this field.
     */
    private CalcPropertySearchModel model;
    
    private JPanel panMain;  // top level panel, holding the searchPanel and selectPanel
    
    private JPanel panSearch;  // search data inputs
    private JButton cmdSearch;
    private JButton cmdReset;
    
    private JPanel panSelect; // where search results are displayed in a table
    private JButton cmdSelect;
    private JButton cmdCancel;
    private JButton cmdNew;

    /**
     * Created once by getDialog; onSelect, onCancel and onSearch hide it only when it already
     * exists, so the panels also work when embedded elsewhere.
     */
    private JDialog dialog;
    /**
     * Cached by getCalcPropertyJfc and built over the same result hub as the table.
     */
    protected CalcPropertyJfc jfcCalcProperty;
 
    
    /**
     * Set only by the constructors; getMainPanel reads it to decide whether the results panel
     * exists, and onSearch reads it to decide whether to hide the dialog.
     */
    private boolean bShowResults;  // if true then table will be displayed with searched results
    /**
     * Set by onSelect, cleared by onCancel and each time the dialog window is activated; read by
     * wasSelected and by the dialog's close handler.
     */
    private boolean bSelected;
    /**
     * Set only by the Window constructor and used as the dialog's owner; when it is null the
     * dialog is created without an owner.
     */
    private Window winParent;
    private JPanel panTable;
    /**
     * Cached by getReadOnlyTable so the select panel and onSearch share one table.
     */
    protected OATable table;
    
    /**
     * Shows results by default; the model is created later by getModel.
     */
    public CalcPropertySearchJfc() {
        this(true);
    }
    /**
     * The parent is read only when getDialog first builds the dialog.
     */
    public CalcPropertySearchJfc(Window winParent) {
        this(true);
        this.winParent = winParent;
    }
    /**
     * Passing false builds only the search form, with no table or split pane.
     */
    public CalcPropertySearchJfc(boolean bShowResults) {
        this.bShowResults = bShowResults;
    }
    public CalcPropertySearchJfc(CalcPropertySearchModel model) {
        this(model, true);
    }
    
    /**
     * Uses the given model instead of creating one, so a caller can share a search model across
     * views.
     */
    public CalcPropertySearchJfc(CalcPropertySearchModel model, boolean bShowResults) {
        this.model = model;
        this.bShowResults = bShowResults;
    }
    
    public CalcPropertySearchModel getModel() {
        // Lazy creation means even the no-model constructors give every caller the same model
        // instance afterwards.
        if (model == null) model = new CalcPropertySearchModel();
        return model;
    }
    public Hub<CalcProperty> getHub() {
        // The result hub that backs the table, the buttons and the CalcPropertyJfc, and whose size
        // onSearch checks once the search finishes.
        return getModel().getHub();
    }
    
    /**
     * JPanel that contains the search panel and the selelect panel (result of search)
     */
    public JPanel getMainPanel() {
        // Built once; the first call fixes the layout, so later calls return the same panel.
        if (panMain != null) return panMain; 
        
        panMain = new JPanel(new BorderLayout());

        // Nested borders give an outer 5/5/2/5 margin, an untitled line border, then 3/3/2/2 inner
        // padding around the form.
        Border border = new EmptyBorder(5, 5, 2, 5);
        border = new CompoundBorder(border, new TitledBorder(""));
        border = new CompoundBorder(border, new EmptyBorder(3, 3, 2, 2));
        getSearchPanel().setBorder(border);
        
        // With results shown, the form sits above the results in a vertical split whose one-touch
        // arrows let the user collapse either side.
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
     * Panel with the search inputs and the search/reset buttons.
     * By default, it is contained within the Main Panel.
     */
    protected JPanel getSearchPanel() {
        // Cached, so getMainPanel and subclasses can call this repeatedly without rebuilding the
        // bound components.
        if (panSearch != null) return panSearch;
        
        // ======  search inputs inside of a scroll pane  ======================
        panSearch = new JPanel(new BorderLayout(0, 0));
        // Each row places a label in the first column, then its input inside a left-aligned
        // FlowLayout panel with gridwidth REMAINDER to end the row; gridwidth must be reset to 1
        // before the next label.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1, 3, 1, 3);

        gc.anchor = GridBagConstraints.WEST;
        JLabel lbl = new JLabel("Name:");
        OATextField txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Type:");
        // A shared hub over the OAType list, linked to the search object's Type property, so
        // picking an entry in the combo writes that type into the search criteria.
        Hub h = OAType.getOATypes().createSharedHub();
        h.setLinkHub(null, getModel().getCalcPropertySearchHub(), "Type");
        OAComboBox cbo = new OAComboBox(h, "", 12);
        cbo.setPopupColumns(18);
        cbo.setMaximumRowCount(25);
        lbl.setLabelFor(cbo);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(cbo);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        
        
        gc.gridwidth = 1;
        lbl = new JLabel("Is For Hub:");
        // The boolean criteria use three-way radio panels rather than the check boxes, so a
        // criterion can also be left as "either".
        JPanel pan = createIsForHubRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Flag:");
        pan = createFlagRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Error:");
        pan = createErrorRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Custom UI:");
        pan = createCustomUICodeRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        
        
        
        gc.gridwidth = 1;
        
        // A trailing empty label takes all spare weight so the rows pack into the top-left corner
        // instead of spreading out.
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);

        // Enter, on key release, anywhere inside the form runs onSearch; this map applies only
        // while focus is within the form, so it does not clash with the Enter mapping on the
        // select panel.
        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search");
        panel.getActionMap().put("search", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        
        // Wrapping the form in a scroll pane lets it shrink when the split divider is dragged up.
        panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);

 
        // ====   search buttons ===================
        panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        // The same cached buttons are returned by getSearchButton and getResetButton, so callers
        // placing them elsewhere get these instances.
        panel.add(getSearchButton());
        panel.add(getResetButton());
        
        
        panSearch.add(panel, BorderLayout.SOUTH);
        
        return panSearch;
    }

    public OATextField createNameTextField() {
        // Bound to the search object's Name property, then passed through the setup hook so
        // subclasses can adjust it.
        OATextField txt = new OATextField(getModel().getCalcPropertySearchHub(), "Name", 15);
        setup(txt);
        return txt;
    }
    
    public OATextField createTypeTextField() {
        // Same pattern as the name field, bound to Type with a 4-column width.
        OATextField txt = new OATextField(getModel().getCalcPropertySearchHub(), "Type", 4);
        setup(txt);
        return txt;
    }
    
    public OACheckBox createIsForHubCheckBox() {
        // Check-box alternative to the radio panel; a check box offers only the two values, not
        // "either".
        OACheckBox chk = new OACheckBox(getModel().getCalcPropertySearchHub(), "IsForHub");
        chk.setToolTipText("");
        return chk;
    }
    
    public OACheckBox createFlagCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getCalcPropertySearchHub(), "Flag");
        chk.setToolTipText("");
        return chk;
    }
    
    public OACheckBox createErrorCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getCalcPropertySearchHub(), "Error");
        chk.setToolTipText("");
        return chk;
    }

    public JPanel createIsForHubRadioPanel() {
        // Three radio buttons in one ButtonGroup, all bound to IsForHub with the values true,
        // false and null; null is the "either" choice, so this criterion is left open.
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "IsForHub", true); 
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "IsForHub", false); 
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "IsForHub", null); 
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);

        return pan;
    }    
    public JPanel createFlagRadioPanel() {
        // Same three-way true/false/null pattern as createIsForHubRadioPanel, bound to the Flag
        // property.
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "Flag", true); 
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "Flag", false); 
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "Flag", null); 
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);

        return pan;
    }    
    public JPanel createErrorRadioPanel() {
        // Same three-way pattern, bound to the Error property.
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "Error", true); 
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "Error", false); 
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "Error", null); 
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);

        return pan;
    }
    public JPanel createCustomUICodeRadioPanel() {
        // Same three-way pattern, bound to the CustomUICode property.
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "CustomUICode", true); 
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "CustomUICode", false); 
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);

        rad = new OARadioButton(getModel().getCalcPropertySearchHub(), "CustomUICode", null); 
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);

        return pan;
    }
    
    /**
     * This is called so that components can be setup using OAJFC method calls.
     */
    protected void setup(JTextComponent txt) {
        
    }
    
    public JButton getSearchButton() {
        // Created once; Enter inside the form reaches onSearch through the form's key binding as
        // well as through this button.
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
        // Reset clears both the result list and the search criteria through onReset.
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
    
    protected JPanel getSelectPanel() {
        // Results panel: the table's scroll pane from CalcPropertyJfc, plus a Close button and a
        // set-default-sizes button, each placed by the code below.
        if (panSelect != null) return panSelect;
        
        panSelect = new JPanel(new BorderLayout(0, 0));
        
        panSelect.add(getCalcPropertyJfc().createTableScrollPane(getReadOnlyTable()), BorderLayout.CENTER);

        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(getCancelButton());
        panel.add(createReassignLengthsButton());
        panSelect.add(panel, BorderLayout.SOUTH);
        
        String cmd = "select"; 
        // Enter, on key release, while focus is inside the results selects the active row; because
        // this is an ancestor-of-focus binding, Enter in the form still searches instead.
        panSelect.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmd);
        panSelect.getActionMap().put(cmd, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        
        return panSelect;
    }

    /** read-only Table that display the search() results. 
    */
    public OATable getReadOnlyTable() {
        // Cached; a double-click anywhere in the table calls onSelect for the row that is active.
        if (table != null) return table;
        table = new OATable(getHub()) {
            @Override
            public void onDoubleClick() {
                CalcPropertySearchJfc.this.onSelect();
            }
        };
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        // Adds a row-number column ahead of the data columns, then lets createTableColumns add the
        // rest.
        table.addCounterColumn();
        createTableColumns(table);
        table.setPreferredSize(8, 4, true);
        table.setComponentPopupMenu(createReadOnlyTablePopupMenu());
        return table;
    }
    /** creates the table columns; can be overridden by subclasses */
    protected void createTableColumns(OATable table) {  
        // The first column shows a value reached through the ObjectDef reference followed by Name,
        // so each property is listed beside its owning object.
        table.addColumn("Object", 18, new OALabel(getHub(), OAString.cpp("ObjectDef", "Name"), 14));
        
        table.addColumn("Calc Property", 22, new OALabel(getHub(), "Name", 4));
        table.addColumn("Type", 10, new OALabel(getHub(), "Type", 10));

        // These columns are bound to the length and decimal properties that the set-default-sizes
        // button reassigns, so results of that action appear here.
        table.addColumn("Max Len", 7, new OATextField(getHub(), "MaxLength", 7));
        table.addColumn("Deci", 5, new OATextField(getHub(), "decimalPlaces", 5));
        table.addColumn("Disp Len", 8, new OATextField(getHub(), "DisplayLength", 10));
        table.addColumn("Max Disp", 8, new OATextField(getHub(), "MaxDisplayLength", 10));
        table.addColumn("Col Len", 7, new OATextField(getHub(), "GridColumnLength", 7));
        table.addColumn("Col Name", 10, new OATextField(getHub(), "GridColumnName", 10));
    }
    
    
    public JPopupMenu createReadOnlyTablePopupMenu() {
        // Attached as the table's component popup, so a right-click offers Select for the active
        // row.
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(createSelectMenuItem());
        return pmenu;
    }

    public JMenuItem createSelectMenuItem() {
        JMenuItem mi = new JMenuItem("Select");
        // Alt+L triggers the item while the popup menu is open.
        mi.setMnemonic(KeyEvent.VK_L);
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        return mi;
    }
     
    
    public JButton getSelectButton() {
        // Created once and tied to the result hub through ButtonController; a click runs onSelect.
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

    public JButton getCancelButton() {
        if (cmdCancel == null) {
            // Labelled Close but wired to onCancel, which clears the active object before hiding
            // the dialog.
            cmdCancel = new JButton("Close");
            cmdCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });

            String cmd = "cancel";
            // Escape, on key press, anywhere in the focused window runs onCancel, even when focus
            // is in the search form; the binding takes effect only once this button is in a shown
            // window, which happens only when the results panel is built.
            cmdCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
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


    /** Create modeless Dialog for a CalcProperty Search. */
    public JDialog getDialog(Component comp) {
        // Cached, so the same dialog, with its inputs and results, is reused on every call.
        if (dialog != null) return dialog;
        
        Window win = winParent;
        
        // Modeless, so the owner window stays usable while searching; with no winParent the dialog
        // has no owner.
        dialog = new JDialog(win, "Calculated Property Search", JDialog.ModalityType.MODELESS);
        
        // Hiding rather than disposing keeps the dialog and its bound components for the next
        // call.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());

        dialog.add(getMainPanel(), BorderLayout.CENTER);

        dialog.pack();
        // The packed size is clamped to 90% of the screen in each direction; for example a
        // 1200x1100 pack on a 1920x1080 screen becomes min(1200, 1728)=1200 by min(1100, 972)=972.
        Dimension d = dialog.getSize();
        Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();

        // make sure that it fits on the screen
        int w = (int) Math.min(d.width, dScr.width * .9);
        int h = (int) Math.min(d.height, dScr.height * .9);
        
        dialog.setSize(w, h);
        // The parent is the owner window, so the dialog is centred on it when one exists.
        Component compx = dialog.getParent();
        if (compx != null) {
            dialog.setLocationRelativeTo(compx);
        }

        // Closing the window counts as a cancel only if no row was chosen; windowActivated clears the
        // flag each time the dialog is shown again.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (!bSelected) onCancel();
            }
            // Reactivation clears an earlier selection, so wasSelected describes only the current
            // showing of the dialog.
            public void windowActivated (WindowEvent e){
                bSelected = false;
            }
        });
           
        return dialog;
    }

    protected void onReset() {
        // The result list is emptied before the search object is reset, so the table and the
        // inputs both return to an empty state.
        getHub().cancelSelect();
        getHub().clear();
        getModel().getCalcPropertySearch().reset();
    }

    protected void onSelect() {
        // The flag is set first so that wasSelected reports true once the dialog is hidden below.
        bSelected = true;
        getHub().cancelSelect();
        // The active object, which is the highlighted row or null when none is active, is handed
        // to the model.
        getModel().onSelect( (CalcProperty) getHub().getAO() );
        if (dialog  != null) dialog.setVisible(false);
    }

    protected void onCancel() {
        // Clearing the active object means getSelected returns null after a cancel.
        bSelected = false;
        getHub().setAO(null);
        getHub().cancelSelect();
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onSearch() {
        // The focus owner is remembered so focus can return to it after an error or an empty
        // result.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        getReadOnlyTable().requestFocusInWindow();
        
        
        // The wait dialog is owned by whatever window currently holds the main panel.
        OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
        dlgWait.setStatus("Selecting Calc Properties ... please wait ...");
        dlgWait.setTitle("Calc Property Search");
        // done runs on the event thread after performSearch has returned or thrown.
        SwingWorker sw = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                performSearch();
                return null;
            }
            @Override
            protected void done() {
                // Waits until the wait dialog has actually been shown or cancelled, so it is not
                // hidden before the blocking setVisible(true) below has opened it, which would
                // leave it open with no one to close it.
                while (true) {
                    if (dlgWait.isVisible()) break;
                    if (dlgWait.wasCancelled()) break;
                    Thread.yield();
                }
                dlgWait.setVisible(false);
            }
        };
        sw.execute();
        dlgWait.setVisible(true); // blocks until the search worker is done
        
        
        // If the user cancelled the wait dialog, nothing further is reported here.
        if (!dlgWait.wasCancelled()) {
            try {
                // get rethrows a failure from performSearch wrapped in an ExecutionException,
                // which is why the message shows the cause when there is one.
                sw.get();
            }
            catch (Exception ex) {
                LOG.warning("CalcProperty Search failed: " + ex);
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Error while searching: " + (ex.getCause() != null ? ex.getCause() : ex), "CalcProperty Search", JOptionPane.ERROR_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
                return;
            }
            // An empty result keeps the search form usable and returns focus to the input the user
            // was typing in.
            if (getHub().getSize() == 0) {
                String msg = "No Calc Properties were found.";
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "CalcProperty Search", JOptionPane.WARNING_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
            }
            else {
                // With results hidden, a successful search closes the search window when one
                // exists; a panel shown elsewhere is left in place.
                if (!bShowResults && dialog != null) dialog.setVisible(false);
                // Making the first row active gives Enter, Select and double-click a row to act on
                // straight away.
                getHub().setPos(0);
                getReadOnlyTable().requestFocusInWindow();
            }
        }
    }

    public CalcPropertyJfc getCalcPropertyJfc() {
        // Created once over the same result hub, and used to build the table's scroll pane.
        if (jfcCalcProperty != null) return jfcCalcProperty;
        jfcCalcProperty = new CalcPropertyJfc(getHub());
        return jfcCalcProperty;
    }
    
    /**
     * same as getModel().performSearch(), but can be overridden for better control of the search inputs.
     * Called from a SwingWorker. 
     */
    protected void performSearch() {
        // Runs on the SwingWorker thread, so overrides must not touch Swing components directly.
        getModel().performSearch();
    }


    /**
     *  Called to test if any search properties have been entered.
     */
    protected boolean isDataEntered() {
        // Delegates to the search object, which reports whether any criterion has been entered.
        return getModel().getCalcPropertySearch().isDataEntered();
    }

    
    /** was a selection made */
    public boolean wasSelected() {
        // True after onSelect until onCancel runs or the dialog window is activated again.
        return bSelected;
    }
    
    public CalcProperty getSelected() {
        // Reads the hub's active object, so it returns null after a cancel or when no row is
        // active.
        return (CalcProperty) getHub().getAO();
    }
    

    /**
     * used after a search, to call AbstractDataProperty.setDefaultSizes on the found caclprops.
     */
    public OAButton createReassignLengthsButton() {
        // Always-enabled button whose action passes the whole result hub to
        // AbstractDataProperty.setDefaultSizes, after the confirmation message set below.
        OAButton cmd = new OAButton(getHub(), "Set default sizes ...", OAButton.ButtonEnabledMode.Always) {
            @Override
            public boolean onActionPerformed() {
                AbstractDataProperty.setDefaultSizes(CalcPropertySearchJfc.this.getModel().getHub());
                
                return true;
            }
        };
        cmd.setToolTipText("reassign the input and column lengths for the selected properties");
        cmd.setConfirmMessage("Ok to reassign the input and column lengths?");
        cmd.setup();
        return cmd;
    }

}
