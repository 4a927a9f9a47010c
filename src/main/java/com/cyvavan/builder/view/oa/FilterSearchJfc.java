/*
 * Builds a search form for filters, plus an optional result table, that can be placed in any
 * container or shown in a modeless dialog. The Name, Display Name and two three-way radio fields
 * are bound to the search model's criteria hub. Search runs the model's search on a SwingWorker
 * while a wait dialog is shown. Results land in the model's result hub, which the table displays.
 * Select and Close set the bSelected flag and the result hub's active object before hiding the
 * dialog, so callers read wasSelected and getSelected afterwards. The model and every panel,
 * button, table and dialog are created lazily on first request and cached.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.search.FilterSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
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

public class FilterSearchJfc {
    private static Logger LOG = Logger.getLogger(FilterSearchJfc.class.getName());

    /**
     * Left null by the constructors that take no model; getModel then creates a default one on
     * first use, so all access goes through getModel.
     */
    private FilterSearchModel model;
    private JPanel panMain;
    private JPanel panSearch;
    private JButton cmdSearch;
    private JButton cmdReset;
    private JPanel panSelect;
    private JButton cmdSelect;
    private JButton cmdCancel;
    private JButton cmdNew;
    private Window winParent;
    private JDialog dialog;
    protected FilterJfc jfcFilter;

    /**
     * When false, the main panel holds only the search form, and a search that finds filters hides
     * the dialog instead of showing them here.
     */
    private boolean bShowResults;
    /**
     * True only after onSelect; it is reset by onCancel and every time the dialog is activated, so
     * it describes the most recent showing only.
     */
    private boolean bSelected;
    private JPanel panTable;
    
    /**
     * Only this constructor sets the parent window; with any other constructor the dialog is
     * created with a null owner.
     */
    public FilterSearchJfc(final Window winParent) {
        this(true);
        this.winParent = winParent;
    }

    public FilterSearchJfc() {
        this(true);
    }
    public FilterSearchJfc(boolean bShowResults) {
        this.bShowResults = bShowResults;
    }

    public FilterSearchJfc(FilterSearchModel model) {
        this(model, true);
    }
    
    public FilterSearchJfc(FilterSearchModel model, boolean bShowResults) {
        this.model = model;
        this.bShowResults = bShowResults;
    }

    
    public FilterSearchModel getModel() {
        if (model == null) {
            model = new FilterSearchModel();
        }
        return model;
    }
    
    public Hub<Filter> getHub() {
        return getModel().getHub();
    }

    public JPanel getMainPanel() {
        if (panMain != null) {
            return panMain;
        }
        panMain = new JPanel(new BorderLayout());

        Border border = new EmptyBorder(5, 5, 2, 5);
        border = new CompoundBorder(border, new TitledBorder(""));
        border = new CompoundBorder(border, new EmptyBorder(3,3,2,2));

        // Search form border: a 5-pixel outer margin (2 at the bottom), an untitled titled border,
        // then 3/3/2/2 pixels of inner padding.
        getSearchPanel().setBorder(border);
        
        if (bShowResults) {
            border = new EmptyBorder(2, 5, 5, 5);
            border = new CompoundBorder(border, new TitledBorder(""));
            getSelectPanel().setBorder(border);
            
            // With results shown, the search form sits above the results in a split pane that can
            // be collapsed with one click.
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

    protected JPanel getSearchPanel() {
        if (panSearch != null) {
            return panSearch;
        }
        panSearch = new JPanel(new BorderLayout(0, 0));

        JPanel pan;
        JLabel lbl;
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = GridBagConstraints.WEST;

        lbl = new JLabel("Name:");
        OATextField txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        // REMAINDER ends the grid row after the field, and gridwidth is put back to 1 so the next
        // label starts a new row in the first column.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Display Name:");
        txt = createDisplayNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(txt);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Add To Table:");
        pan = createAddToTableFiltersRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(pan, gc);
        gc.gridwidth = 1;
        
        lbl = new JLabel("Add To Root:");
        pan = createAddToRootRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(pan, gc);
        gc.gridwidth = 1;
        
        // A trailing empty label takes all spare weight, which keeps the form's rows packed at the
        // top-left when the panel grows.
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);

        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Bound to Enter's release, and active while any field inside the form has focus, so
        // pressing Enter in a text field starts a search.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search");
        panel.getActionMap().put("search", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        
        
        panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);

        panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(getSearchButton());
        panel.add(getResetButton());
        panel.add(getCancelButton());
        panSearch.add(panel, BorderLayout.SOUTH);

        return panSearch;
    }

    
    public OATextField createNameTextField() {
        // Both text fields write into the criteria hub of the search model, not into the result
        // hub that the table shows.
        OATextField txt = new OATextField(getModel().getFilterSearchHub(), "Name", 18);
        setup(txt);
        return txt;
    }
    
    public OATextField createDisplayNameTextField() {
        OATextField txt = new OATextField(getModel().getFilterSearchHub(), "DisplayName", 18);
        setup(txt);
        return txt;
    }
    
    public JPanel createAddToTableFiltersRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // The three buttons share one property and one group: selecting one writes true, false or
        // null, and null is labelled "either".
        OARadioButton rad = new OARadioButton(getModel().getFilterSearchHub(), "AddToTableFilters", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        rad = new OARadioButton(getModel().getFilterSearchHub(), "AddToTableFilters", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        rad = new OARadioButton(getModel().getFilterSearchHub(), "AddToTableFilters", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        return pan;
    }
    
    public JPanel createAddToRootRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OARadioButton rad = new OARadioButton(getModel().getFilterSearchHub(), "AddToRoot", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);
        rad = new OARadioButton(getModel().getFilterSearchHub(), "AddToRoot", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        rad = new OARadioButton(getModel().getFilterSearchHub(), "AddToRoot", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        return pan;
    }

    /**
     * Called once for each text field built here; the body is empty, so subclasses can override it
     * to adjust the fields.
     */
    protected void setup(JTextComponent txt) {
    }
    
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

    protected JPanel getSelectPanel() {
        if (panSelect != null) {
            return panSelect;
        }
        panSelect = new JPanel(new BorderLayout(0, 0));

        // The scroll pane around the results table comes from the filter helper built on the
        // result hub.
        panSelect.add(getFilterJfc().createTableScrollPane(getReadOnlyTable()), BorderLayout.CENTER);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        
        panel.add(getCancelButton());
        panSelect.add(panel, BorderLayout.SOUTH);

        String cmd = "select";
        // Enter released while focus is inside the results panel selects the active row, just as a
        // double click or the Select menu item does.
        panSelect.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmd);
        panSelect.getActionMap().put(cmd, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        
        
        return panSelect;
    }

    protected OATable table;
    public OATable getReadOnlyTable() {
        if (table != null) {
            return table;
        }
        
        // The table is bound to the result hub that performSearch fills, and a double click on a
        // row selects it.
        table = new OATable(getHub()) {
            @Override
            public void onDoubleClick() {
                onSelect();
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

    protected void createTableColumns(OATable table) {
        // The Object column follows the ObjectDef reference of each filter and shows its Name.
        table.addColumn("Object", 15, new OALabel(getHub(), "ObjectDef.Name", 15) );
        table.addColumn("Name", 15, new OALabel(getHub(), "Name", 15) );
        table.addColumn("Display Name", 15, new OALabel(getHub(), "DisplayName", 15) );
        table.addColumn("Table Filters", 13, new OALabel(getHub(), "AddToTableFilters", 13) );
        table.addColumn("Add to Root", 11, new OALabel(getHub(), "AddToRoot", 8) );
    }

    public JPopupMenu createReadOnlyTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(createSelectMenuItem());
        return pmenu;
    }

    public JMenuItem createSelectMenuItem() {
        final JMenuItem mi = new JMenuItem("Select");
        // Gives the Select menu item the keyboard mnemonic L.
        mi.setMnemonic('L');
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        return mi;
    }

    public JButton getSelectButton() {
        if (cmdSelect == null) {
            cmdSelect = new JButton("Select");
            cmdSelect.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onSelect();
                }
            });
            // The ButtonController ties the Select button to the result hub.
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
                @Override
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
            String cmd = "cancel";
            // Escape anywhere in the window triggers onCancel, which clears the active filter and
            // hides the dialog.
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

    public JDialog getDialog(Component comp) {
        if (dialog != null) {
            return dialog;
        }

        Window win = winParent;
        
        // Modeless and HIDE_ON_CLOSE, so the same dialog instance and its search state are reused
        // each time it is shown.
        dialog = new JDialog(win, "Filter Search", Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        dialog.add(getMainPanel(), BorderLayout.CENTER);
        dialog.pack();
        Dimension d = dialog.getSize();
        final Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        // The packed size is capped at 90% of the screen; for example, 800 wide on a 1024-pixel
        // screen stays 800, but 1000 becomes 921.
        int w = (int) Math.min(d.width, (dScr.width * .9));
        int h = (int) Math.min(d.height, (dScr.height * .9));
        dialog.setSize(w, h);

        final Component compx = dialog.getParent(); // owner
        if (compx != null) {
            dialog.setLocationRelativeTo(compx);
        }

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // Each activation starts with no selection, so a stale true from an earlier
                // showing cannot survive a later close.
                bSelected = false;
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar without a selection clears the active filter through
                // onCancel; hiding done by onSelect does not reach this path.
                if (!bSelected) onCancel();
            }
        });

        return dialog;
    }

    // custom methods

    protected void onReset() {
        // Clears the result rows and the search criteria; the criteria reset goes through the
        // model's filter search object.
        getHub().cancelSelect();
        getHub().clear();
        getModel().getFilterSearch().reset();
    }
    
    protected void onSelect() {
        // The flag is set before the dialog is hidden, so a caller waiting on the dialog sees
        // wasSelected as true.
        bSelected = true;
        getHub().cancelSelect();
        // The model receives the result hub's active filter, which can be null when no row is
        // active.
        getModel().onSelect((Filter) getHub().getAO());
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onCancel() {
        bSelected = false;
        // Clearing the active object makes getSelected return null after a cancel.
        getHub().setAO(null);
        getHub().cancelSelect();
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onSearch() {
        // The focus owner is kept so focus can return to the field the user was typing in when the
        // search fails or finds nothing.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        getReadOnlyTable().requestFocusInWindow();
        
        // The wait dialog belongs to whatever window holds the main panel, so this works whether
        // the panel sits in this class's dialog or elsewhere.
        OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
        dlgWait.setStatus("Selecting Filters ... please wait ...");
        dlgWait.setTitle("Filter Search");

        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                performSearch();
                return null;
            }
            @Override
            protected void done() {
                // Before hiding the wait dialog, done waits until it is visible or cancelled, so a
                // very fast search cannot hide it before it has appeared.
                while (!dlgWait.isVisible() && !dlgWait.wasCancelled()) {
                    Thread.yield();
                }
                dlgWait.setVisible(false);
            }
        };
        sw.execute();
        // The code after this call treats the search as finished (or the wait as cancelled) once
        // setVisible returns; it is reached after done hides the wait dialog.
        dlgWait.setVisible(true);

        // After a cancel, the results are neither checked nor reported, and focus stays on the
        // table.
        if (!dlgWait.wasCancelled()) {
            try {
                // get rethrows a failure from performSearch wrapped in an exception, which is why
                // the message shows the cause when there is one.
                sw.get();
            }
            catch (Exception ex) {
                LOG.warning("Filter Search failed: " + ex);
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Error while searching: " + (ex.getCause() != null ? ex.getCause() : ex), "Filter Search", JOptionPane.ERROR_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
                return;
            }
            // An empty result hub means nothing matched, so the user gets a warning and focus goes
            // back to the form.
            if (getHub().getSize() == 0) {
                String msg = "No Filters were found.";
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "Filter Search", JOptionPane.WARNING_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
            }
            else {
                if (!bShowResults) {
                    // Hides the dialog when one exists; a panel shown elsewhere is left in place.
                    if (dialog != null) dialog.setVisible(false);
                }
                // With results present, focus goes to the table so Enter or a double click can
                // select a row straight away.
                getReadOnlyTable().requestFocusInWindow();
            }
        }
    }
    

    public FilterJfc getFilterJfc() {
        // Created on first use around the result hub and cached; getSelectPanel uses it to wrap
        // the table.
        if (jfcFilter != null) return jfcFilter;
        jfcFilter = new FilterJfc(getHub());
        return jfcFilter;
    }
    
    protected void performSearch() {
        // Runs on the SwingWorker's background thread, so overrides must not touch Swing
        // components directly.
        getModel().performSearch();
    }


    protected boolean isDataEntered() {
        return getModel().getFilterSearch().isDataEntered();
    }
    
    public boolean wasSelected() {
        // Callers read this once the dialog has been hidden to tell a selection apart from a close
        // or cancel.
        return bSelected;
    }
    
    public Filter getSelected() {
        // Returns the result hub's active filter, which is null after onCancel or when no row is
        // active.
        return (Filter) getHub().getAO();
    }
    
}
