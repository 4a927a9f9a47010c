/*
 * Builds a Swing screen for finding Method objects: a criteria form bound to the model's
 * method-search hub and, optionally, a read-only results table bound to the model's result hub.
 * Panels, buttons, the table and the dialog are each created on first request and cached in
 * fields, so repeated getters return the same components. A search runs performSearch on a
 * SwingWorker while a wait dialog is shown, then reports a failure or an empty result, or moves
 * focus to the table. Selecting through a double-click, Enter, the popup item or the Select button
 * sets bSelected, hands the hub's active object to the model and hides the dialog; cancelling
 * clears the active object. Because bSelected is reset each time the dialog is activated,
 * wasSelected and getSelected describe the most recent showing.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.search.MethodSearchModel;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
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
 * GUI used for searching for Method for selection.
 */
public class MethodSearchJfc {
    /**
     * Used only to record a search that threw.
     */
    private static Logger LOG = Logger.getLogger(MethodSearchJfc.class.getName());

    /**
     * Stays null until getModel creates it, unless a constructor supplied one; every hub the
     * widgets bind to comes from this one model.
     */
    private MethodSearchModel model;

    private JPanel panMain;
    private JPanel panSearch;
    private JButton cmdSearch, cmdReset;
    private JPanel panSelect;
    private JButton cmdSelect, cmdCancel, cmdNew;

    /**
     * Built once by getDialog; onSelect, onCancel and onSearch hide it only when it already
     * exists.
     */
    private JDialog dialog;
    /**
     * Owner of the dialog; null unless the Window constructor was used.
     */
    private Window winParent;
    /**
     * Created by getMethodJfc over the result hub; it supplies the scroll pane that wraps the
     * table.
     */
    protected MethodJfc jfcMethod;

    /**
     * When false, the main panel holds only the form, and a search that finds anything hides the
     * dialog instead of showing a table.
     */
    private boolean bShowResults;
    /**
     * Set true only by onSelect; cleared by onCancel and whenever the dialog is activated; read by
     * wasSelected and by the window-closing handler.
     */
    private boolean bSelected;

    private JPanel panTable;
    protected OATable table;

    /**
     * Shows results and records the owner that getDialog will use.
     */
    public MethodSearchJfc(Window win) {
        this(true);
        this.winParent = win;
    }

    public MethodSearchJfc() {
        this(true);
    }

    /**
     * The model stays null here and is created by the first getModel call.
     */
    public MethodSearchJfc(boolean bShowResults) {
        this.bShowResults = bShowResults;
    }

    public MethodSearchJfc(MethodSearchModel model) {
        this(model, true);

    }

    public MethodSearchJfc(MethodSearchModel model, boolean bShowResult) {
        this.model = model;
        this.bShowResults = bShowResult;
    }

    /**
     * Creating the model on demand lets every widget getter work whichever constructor ran; the
     * first call fixes the instance all bindings share.
     */
    public MethodSearchModel getModel() {
        if (model == null) model = new MethodSearchModel();
        return model;
    }

    /**
     * The result hub: the table, Select button, selection and reset all act on it.
     */
    public Hub<Method> getHub() {
        return getModel().getHub();
    }

    /**
     * The search panel always gets an empty, titled, empty compound border; in results mode it
     * shares a vertical one-touch split pane with the select panel.
     */
    public JPanel getMainPanel() {
        if (panMain != null) return panMain;
        panMain = new JPanel(new BorderLayout());
        Border border = new EmptyBorder(5, 5, 2, 5);
        border = new CompoundBorder(border, new TitledBorder(""));
        border = new CompoundBorder(border, new EmptyBorder(3, 3, 2, 2));
        getSearchPanel().setBorder(border);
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
     * Each form row is a label cell followed by a cell with gridwidth 0, which ends the row;
     * gridwidth goes back to 1 so the next label starts a new row.
     */
    protected JPanel getSearchPanel() {
        if (panSearch != null) return panSearch;
        panSearch = new JPanel(new BorderLayout(0, 0));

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
        gc.gridwidth = 0;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Is Command:");
        JPanel pan = createIsCommandRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = 0;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Is Remote:");
        pan = createIsRemoteRadioPanel();
        lbl.setLabelFor(pan);
        panel.add(lbl, gc);
        panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        panx.add(pan);
        gc.gridwidth = 0;
        panel.add(panx, gc);
        gc.gridwidth = 1;

        // A weighted empty label takes the spare space, keeping the rows packed toward the top
        // left.
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);

        // Enter is bound on key release (third argument true), anywhere inside the form.
        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search");
        panel.getActionMap().put("search", new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                onSearch();
            }
        });

        // The scroll pane lets the form scroll when its area is smaller than the form.
        panSearch.add(new JScrollPane(panel), BorderLayout.CENTER);

        // button panel
        panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(getSearchButton());
        panel.add(getResetButton());
        panel.add(getCancelButton());

        panSearch.add(panel, BorderLayout.SOUTH);
        return panSearch;
    }

    /**
     * Bound to the search object's Name; enabled checks against NameUseNull and NameUseNotNull
     * with value false tie it to the two check boxes, and the setup hook runs last.
     */
    public OATextField createNameTextField() {
        OATextField txt = new OATextField(getModel().getMethodSearchHub(), "Name", 15);
        txt.addEnabledCheck(getModel().getMethodSearchHub(), "NameUseNull", false);
        txt.addEnabledCheck(getModel().getMethodSearchHub(), "NameUseNotNull", false);
        setup(txt);
        return txt;
    }

    /**
     * This box and the not-null box each add checks on the other and on Name, coupling all three
     * Name controls.
     */
    public OACheckBox createNameUseNullCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getMethodSearchHub(), "NameUseNull");
        chk.setText("no value");
        chk.setToolTipText("select Name where value is empty (null)");
        chk.addEnabledCheck(getModel().getMethodSearchHub(), "NameUseNotNull", false);
        chk.addEnabledCheck(getModel().getMethodSearchHub(), "Name", false);
        return chk;
    }

    public OACheckBox createNameUseNotNullCheckBox() {
        OACheckBox chk = new OACheckBox(getModel().getMethodSearchHub(), "NameUseNotNull");
        chk.setText("any value");
        chk.setToolTipText("select Name where value is not null/empty");
        chk.addEnabledCheck(getModel().getMethodSearchHub(), "NameUseNull", false);
        chk.addEnabledCheck(getModel().getMethodSearchHub(), "Name", false);
        return chk;
    }
    
    /**
     * Three buttons in one group map to true, false and null ("either") for IsCommand; each call
     * builds a new group and panel.
     */
    public JPanel createIsCommandRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad = new OARadioButton(getModel().getMethodSearchHub(), "IsCommand", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getMethodSearchHub(), "IsCommand", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getMethodSearchHub(), "IsCommand", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        return pan;
    }
    /**
     * Same three-way true, false or null choice, bound to IsRemote.
     */
    public JPanel createIsRemoteRadioPanel() {
        ButtonGroup bgrp = new ButtonGroup();
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        
        OARadioButton rad = new OARadioButton(getModel().getMethodSearchHub(), "IsRemote", true);
        bgrp.add(rad);
        rad.setText("true");
        pan.add(rad);

        rad = new OARadioButton(getModel().getMethodSearchHub(), "IsRemote", false);
        bgrp.add(rad);
        rad.setText("false");
        pan.add(rad);
        
        rad = new OARadioButton(getModel().getMethodSearchHub(), "IsRemote", null);
        bgrp.add(rad);
        rad.setText("either");
        pan.add(rad);
        return pan;
    }


    // hook for sub-classes to add functionality
    protected void setup(JTextComponent txt) {
    }

    /**
     * Created once; OAButton.setup is applied before focus painting is turned on.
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
     * Enter released anywhere inside this panel calls onSelect, like double-click, the popup item
     * and the Select button.
     */
    protected JPanel getSelectPanel() {
        if (panSelect != null) return panSelect;
        panSelect = new JPanel(new BorderLayout(0, 0));
        panSelect.add(getMethodJfc().createTableScrollPane(getReadOnlyTable()), BorderLayout.CENTER);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.add(getCancelButton());
        panSelect.add(panel, BorderLayout.SOUTH);
        String cmd = "select";
        panSelect.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmd);
        panSelect.getActionMap().put(cmd, new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                onSelect();
            }
        });

        return panSelect;
    }

    /**
     * Cached; bound to the result hub, so search results appear here, and a double-click selects
     * the active row.
     */
    public OATable getReadOnlyTable() {
        if (table != null) return table;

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

    /**
     * Overridable column set; the first column shows a property path that OAString.cpp builds from
     * ObjectDef and Name.
     */
    protected void createTableColumns(OATable table) {
        table.addColumn("Object", 16, new OALabel(getHub(), OAString.cpp(new String[] {"ObjectDef", "Name"})));
        table.addColumn("Method", 19, new OALabel(getHub(), "Name", 4));
        table.addColumn("Command", 9, new OALabel(getHub(), "IsCommand", 5));
        table.addColumn("Remote", 7, new OALabel(getHub(), "IsRemote", 5));
    }

    public JPopupMenu createReadOnlyTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(createSelectMenuItem());
        return pmenu;
    }

    public JMenuItem createSelectMenuItem() {
        JMenuItem mi = new JMenuItem("Select");
        // L is the mnemonic, matching the letter in "Select".
        mi.setMnemonic(KeyEvent.VK_L);
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSelect();
            }
        });
        return mi;
    }

    /**
     * A ButtonController ties the button to the result hub.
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
     * Escape is bound on key press anywhere in the focused window through WHEN_IN_FOCUSED_WINDOW,
     * so it cancels without the button having focus.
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
            cmdCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
            cmdCancel.getActionMap().put(cmd, new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    onCancel();
                }
            });

            OAButton.setup(cmdCancel);
            cmdCancel.setFocusPainted(true);
        }
        return cmdCancel;
    }

    /**
     * The owner is winParent, not compParent. After pack, each side is capped at 90% of the
     * screen, e.g. a packed height of 1100 on a 1080-pixel screen becomes (int) 972.0 = 972.
     */
    public JDialog getDialog(Component compParent) {
        if (dialog != null) return dialog;

        Window win = winParent;
        dialog = new JDialog(win, "Method Search", Dialog.ModalityType.MODELESS);

        dialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        dialog.add(getMainPanel(), BorderLayout.CENTER);
        dialog.pack();

        Dimension d = dialog.getSize();
        Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        int w = (int) Math.min(d.width, dScr.width * .90);
        int h = (int) Math.min(d.height, dScr.height * .90);
        dialog.setSize(w, h);

        // Centred on the owner only when there is one.
        Component compx = dialog.getParent();
        if (compx != null) {
            dialog.setLocationRelativeTo(compx);
        }
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window without a selection counts as a cancel, clearing the active
                // object.
                if (bSelected == false) onCancel();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                // Each showing starts unselected, so wasSelected() reflects only the current
                // showing.
                bSelected = false;
            }
        });

        return dialog;
    }

    /**
     * Empties the results and resets the search criteria.
     */
    protected void onReset() {
        getHub().cancelSelect();
        getHub().clear();
        getModel().getMethodSearch().reset();
    }

    /**
     * The flag is set first; the active object passed to the model stays in the hub, so
     * getSelected still returns it afterwards.
     */
    protected void onSelect() {
        bSelected = true;
        getHub().cancelSelect();
        getModel().onSelect((Method) getHub().getAO());
        if (dialog != null) dialog.setVisible(false);
    }

    /**
     * Clearing the active object makes getSelected return null after a cancel.
     */
    protected void onCancel() {
        bSelected = false;
        getHub().setAO(null);
        getHub().cancelSelect();
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onSearch() {
        // Remembered so focus can return here if the search fails or finds nothing.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        getReadOnlyTable().requestFocusInWindow();

        // The wait dialog is owned by the window that holds the main panel.
        final OAWaitDialog dlgWait = new OAWaitDialog(SwingUtilities.getWindowAncestor(getMainPanel()));
        dlgWait.setStatus("Selecting Methods ... please wait ...");
        dlgWait.setTitle("Method Search");
        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                performSearch();
                return null;
            }

            // done runs on the event thread and waits until the wait dialog is visible or
            // cancelled, so a very fast search cannot hide it before it appears.
            protected void done() {
                while (!dlgWait.isVisible() && !dlgWait.wasCancelled()) {
                    Thread.yield();
                }
                dlgWait.setVisible(false);
            };
        };
        sw.execute();
        dlgWait.setVisible(true);

        // After a cancel the outcome is not examined; this code does not stop the worker.
        if (!dlgWait.wasCancelled()) {
            try {
                // get rethrows a performSearch failure wrapped in an ExecutionException, so the
                // cause is shown instead of the wrapper.
                sw.get();
            }
            catch (Exception ex) {
                LOG.log(Level.WARNING, "Method search failed", ex);
                Throwable cause = (ex.getCause() != null) ? ex.getCause() : ex;
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), "Search failed: " + cause,
                        "Method Search", JOptionPane.ERROR_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
                return;
            }
            // An empty hub means nothing matched; focus returns to where the user was.
            if (getHub().getSize() == 0) {
                String msg = "No Methods were found.";
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getMainPanel()), msg, "Method Search",
                        JOptionPane.WARNING_MESSAGE);
                if (compFocus != null) compFocus.requestFocus();
            }
            else {
                // In form-only mode a successful search closes the dialog and leaves the results
                // in the hub.
                if (!bShowResults && dialog != null) dialog.setVisible(false);
                getReadOnlyTable().requestFocusInWindow();
            }
        }
    }

    /**
     * Cached and bound to the same result hub as the table.
     */
    public MethodJfc getMethodJfc() {
        if (jfcMethod != null) return jfcMethod;
        jfcMethod = new MethodJfc(getHub());
        return jfcMethod;
    }

    /**
     * Overridable; called from the worker's background thread, not the event thread.
     */
    protected void performSearch() {
        getModel().performSearch();
    }

    /**
     * Defers to the search object's own check.
     */
    protected boolean isDataEntered() {
        return getModel().getMethodSearch().isDataEntered();
    }

    /**
     * True only if onSelect ran since the dialog was last activated.
     */
    public boolean wasSelected() {
        return bSelected;
    }

    /**
     * The hub's active object: the chosen Method after a select, null after a cancel.
     */
    public Method getSelected() {
        return (Method) getHub().getAO();
    }
}
