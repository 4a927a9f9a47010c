/*
 * Builds a Swing search screen for Trigger objects. It has a criteria panel with a Name field and
 * Search/Reset/Close buttons and, optionally, a results table bound to the model's result hub.
 * Each component is built on first request and cached in a field, so later calls return the same
 * instance. getMainPanel assembles the panels and getDialog wraps them in a modeless dialog.
 * Search runs performSearch on a SwingWorker while a wait dialog is shown, then reports an error
 * or an empty result, or moves focus to the table. Select hands the active Trigger to the model
 * and sets bSelected, Close clears it, and wasSelected and getSelected report the outcome to the
 * caller.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.model.search.TriggerSearchModel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OAWaitDialog;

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

import javax.swing.AbstractAction;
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

/**
 * Search screen for Trigger objects: criteria fields bound to the model's search hub, a results
 * table on getHub(), and Select/Close actions. wasSelected() tells the caller whether the dialog
 * ended with a selection.
 */
public class TriggerSearchJfc {
    /**
     * Supplies the criteria hub, the result hub and the search itself. Constructors that take no
     * model leave it null, and getModel creates one on first use.
     */
    private TriggerSearchModel model;
    private JPanel panMain;
    private JPanel panSearch;
    private JButton cmdSearch;
    private JButton cmdReset;
    private JPanel panSelect;
    private JButton cmdCancel;
    /**
     * Becomes the owner of the dialog built by getDialog. Only the Window constructor sets it;
     * with the other constructors the dialog has no owner.
     */
    private Window winParent;
    private JDialog dialog;
    protected TriggerJfc jfcTrigger;

    /**
     * When false, getMainPanel omits the results panel, and a search that finds rows hides the
     * dialog if one has been built.
     */
    private boolean bShowResults;
    /**
     * Set by onSelect and cleared by onCancel. It is also cleared each time the dialog becomes the
     * active window, so it reflects only what happened since the dialog last gained focus.
     */
    private boolean bSelected;
    
    public TriggerSearchJfc(final Window winParent) {
        this(true);
        // Assigned after the chained constructor, which leaves winParent null.
        this.winParent = winParent;
    }

    public TriggerSearchJfc() {
        this(true);
    }
    public TriggerSearchJfc(boolean bShowResults) {
        this.bShowResults = bShowResults;
    }

    public TriggerSearchJfc(TriggerSearchModel model) {
        this(model, true);
    }
    
    /**
     * A null model is allowed; getModel then creates one on first use.
     */
    public TriggerSearchJfc(TriggerSearchModel model, boolean bShowResults) {
        this.model = model;
        this.bShowResults = bShowResults;
    }

    
    public TriggerSearchModel getModel() {
        if (model == null) {
            model = new TriggerSearchModel();
        }
        return model;
    }
    
    public Hub<Trigger> getHub() {
        return getModel().getHub();
    }

    public JPanel getMainPanel() {
        if (panMain != null) {
            return panMain;
        }
        panMain = new JPanel(new BorderLayout());

        // Builds the criteria border from the outside in: a 5/5/2/5 empty margin, then a titled
        // frame with no text, then 3/3/2/2 inner padding.
        Border border = new EmptyBorder(5, 5, 2, 5);
        border = new CompoundBorder(border, new TitledBorder(""));
        border = new CompoundBorder(border, new EmptyBorder(3,3,2,2));

        getSearchPanel().setBorder(border);
        
        if (bShowResults) {
            border = new EmptyBorder(2, 5, 5, 5);
            border = new CompoundBorder(border, new TitledBorder(""));
            getSelectPanel().setBorder(border);
            
            // getSearchPanel returns the panel cached above, so the split pane holds the same
            // bordered panel, with the criteria on top and the results below.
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

        JLabel lbl;
        
        // Each label goes in the first column and its field, wrapped in a left-aligned flow panel,
        // spans the rest of the row.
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
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(panx, gc);

        gc.gridwidth = 1;

        // The empty label ends the grid with weight 1 in both directions, taking up the spare
        // space so the criteria rows stay in the top-left corner.
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);

        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The true argument makes the binding fire when Enter is released.
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it apply to any focused field inside the
        // criteria grid.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search");
        panel.getActionMap().put("search", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        
        
        // Only the criteria grid scrolls; the button row in SOUTH stays fixed below it.
        panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);

        panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(getSearchButton());
        panel.add(getResetButton());
        panel.add(getCancelButton());
        panSearch.add(panel, BorderLayout.SOUTH);

        return panSearch;
    }

    
    public OATextField createNameTextField() {
        // Bound to the Name property of the criteria hub rather than the result hub. Each call
        // creates a new field and passes it through setup.
        OATextField txt = new OATextField(getModel().getTriggerSearchHub(), "Name", 18);
        setup(txt);
        return txt;
    }
    
    /**
     * Subclass hook for each criteria text field, called before the field is placed; it does
     * nothing here.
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
            // OAButton.setup is applied first and focus painting is turned on afterwards.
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

        // The scroll pane comes from TriggerJfc, which is built on the same result hub, around the
        // cached read-only table.
        panSelect.add(getTriggerJfc().createTableScrollPane(getReadOnlyTable()), BorderLayout.CENTER);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        
        panel.add(getCancelButton());
        panSelect.add(panel, BorderLayout.SOUTH);

        String cmd = "select";
        // Enter, on release, anywhere inside the results panel runs onSelect, the same action as a
        // double click or the popup's Select item.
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
        
        // Bound directly to getHub(), so the active row is the Trigger that onSelect hands to the
        // model and getSelected returns.
        table = new OATable(getHub()) {
            // A double-clicked row is already the hub's active object when onSelect reads getAO.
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

    /**
     * Subclasses may override this to change the columns. The first column follows the property
     * path ObjectDef.Name, and every column is 15 wide.
     */
    protected void createTableColumns(OATable table) {
        table.addColumn("Object", 15, new OALabel(getHub(), "ObjectDef.Name", 15) );
        table.addColumn("Name", 15, new OALabel(getHub(), "Name", 15) );
        table.addColumn("Display Name", 15, new OALabel(getHub(), "DisplayName", 15) );
    }

    /**
     * Each call returns a new menu holding one Select item.
     */
    public JPopupMenu createReadOnlyTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(createSelectMenuItem());
        return pmenu;
    }

    public JMenuItem createSelectMenuItem() {
        final JMenuItem mi = new JMenuItem("Select");
        mi.setMnemonic('L');
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        return mi;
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
            // WHEN_IN_FOCUSED_WINDOW lets Escape run onCancel from anywhere in the button's
            // window. The false argument makes it fire on key press rather than release.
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
     * Only the first call builds the dialog; later calls return it unchanged.
     */
    public JDialog getDialog(Component comp) {
        if (dialog != null) {
            return dialog;
        }

        Window win = winParent;
        
        dialog = new JDialog(win, "Trigger Search", Dialog.ModalityType.MODELESS);
        // HIDE_ON_CLOSE keeps the dialog and its cached panels, so showing it again keeps the last
        // criteria and results.
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        dialog.add(getMainPanel(), BorderLayout.CENTER);
        dialog.pack();
        Dimension d = dialog.getSize();
        final Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        // Caps the packed size at 90% of the screen. For example, a packed size of 1200x900 on a
        // 1280x1024 screen gives w = min(1200, 1152) = 1152 and h = min(900, 921) = 900.
        int w = (int) Math.min(d.width, (dScr.width * .9));
        int h = (int) Math.min(d.height, (dScr.height * .9));
        dialog.setSize(w, h);

        // A dialog's parent is its owner; with no winParent it is null and the default location is
        // kept.
        final Component compx = dialog.getParent(); // owner
        if (compx != null) {
            dialog.setLocationRelativeTo(compx);
        }

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                bSelected = false;
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar without selecting behaves like Close and clears the
                // active Trigger. If a selection was made, the active Trigger is left in place.
                if (!bSelected) onCancel();
            }
        });

        return dialog;
    }

    // custom methods

    protected void onReset() {
        // Cancels the result hub's select, empties the hub, then resets the criteria held by the
        // model's TriggerSearch.
        getHub().cancelSelect();
        getHub().clear();
        getModel().getTriggerSearch().reset();
    }
    
    protected void onSelect() {
        // Set before the dialog is hidden, so wasSelected already reports true when the caller
        // regains control.
        bSelected = true;
        getHub().cancelSelect();
        // Passes the active Trigger to the model, which may be null if no row is active.
        getModel().onSelect(getHub().getAO());
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onCancel() {
        bSelected = false;
        // Clearing the active object makes getSelected return null after a Close.
        getHub().setAO(null);
        getHub().cancelSelect();
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onSearch() {
        // Keeps the current focus owner so it can be restored when the search fails or finds
        // nothing. Focus is moved to the table before the search starts.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        getReadOnlyTable().requestFocusInWindow();
        
        OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
        dlgWait.setStatus("Selecting Triggers ... please wait ...");
        dlgWait.setTitle("Trigger Search");

        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            // Runs on a worker thread, so performSearch must not touch Swing components.
            @Override
            protected Void doInBackground() throws Exception {
                performSearch();
                return null;
            }
            @Override
            protected void done() {
                // done() runs on the event thread. It waits until the wait dialog reports visible,
                // or cancelled, before hiding it.
                while (!dlgWait.isVisible() && !dlgWait.wasCancelled()) {
                    Thread.yield();
                }
                dlgWait.setVisible(false);
            }
        };
        sw.execute();
        dlgWait.setVisible(true);

        // If the wait was cancelled, the outcome is not checked and no message is shown.
        if (!dlgWait.wasCancelled()) {
            try {
                // get rethrows a failure of performSearch wrapped in an ExecutionException; the
                // message below shows its cause when there is one.
                sw.get();
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Error while searching: " + (ex.getCause() != null ? ex.getCause() : ex), "Trigger Search", JOptionPane.ERROR_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
                return;
            }
            // Zero results produce a warning, and focus goes back to the component recorded at the
            // start.
            if (getHub().getSize() == 0) {
                String msg = "No Triggers were found.";
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "Trigger Search", JOptionPane.WARNING_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
            }
            else {
                if (!bShowResults) {
                    // Hides the dialog when one exists; a panel shown elsewhere is left in place.
                    if (dialog != null) dialog.setVisible(false);
                }
                getReadOnlyTable().requestFocusInWindow();
            }
        }
    }
    

    public TriggerJfc getTriggerJfc() {
        // Built once on the result hub, and used by getSelectPanel for the table's scroll pane.
        if (jfcTrigger != null) return jfcTrigger;
        jfcTrigger = new TriggerJfc(getHub());
        return jfcTrigger;
    }
    
    /**
     * Called from doInBackground; subclasses can override it to search differently.
     */
    protected void performSearch() {
        getModel().performSearch();
    }


    /**
     * True only if onSelect ran after the dialog was last activated and no onCancel followed.
     */
    public boolean wasSelected() {
        return bSelected;
    }
    
    /**
     * The result hub's active object, which is what the table shows as the current row.
     */
    public Trigger getSelected() {
        return getHub().getAO();
    }
    
}
