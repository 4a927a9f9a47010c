/*
 * Builds and runs a modal search dialog for ArchiveSessions and reports what the user picked.
 * createMainPanel puts together the search panel and, when the model gives a search-from hub and
 * results are shown, a "Selection List" panel. With multi-select it also adds a list of objects
 * picked so far. Buttons, Enter keys and double clicks all lead to onSearch, onSelect or onCancel,
 * which share the model, its hubs and the selection flags. A caller shows getDialog(), which
 * blocks until it is hidden, and then reads wasSelected() and getSelected().
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.delegate.JfcDelegate;
import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.builder.model.oa.search.ArchiveSessionSearch;
import com.cyvavan.builder.model.search.ArchiveSessionSearchModel;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATableScrollPane;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OAWaitDialog;
import com.cyvavan.jfc.control.ButtonController;
import com.cyvavan.object.OAObjectModel;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * Search dialog for ArchiveSessions: search inputs with a results table, an optional "selection
 * list" from the model's search-from hub, and a multi-select list when more than one can be picked.
 */
public class ArchiveSessionSearchJfc {
    /**
     * Used only to log an exception thrown by the background search when nothing was found.
     */
    private static Logger LOG = Logger.getLogger(ArchiveSessionSearchJfc.class.getName());

    /**
     * Created on first use by getModel() when no model was passed in, so always go through
     * getModel() rather than this field.
     */
    private ArchiveSessionSearchModel model;
    /**
     * Built once by getDialog(); onSelect and onCancel hide it only if it has already been built.
     */
    private JDialog dialog;
    /**
     * Built on first use by getArchiveSessionJfc(); it supplies the table columns and the details
     * dialog.
     */
    protected ArchiveSessionJfc jfcArchiveSession;

    /**
     * When false there is no results table and no selection list, and a finished non-empty search
     * selects the whole result hub.
     */
    protected boolean bShowResults;
    /**
     * When true, rows are picked into the model's multi-select hub and confirmed together, instead
     * of one at a time.
     */
    protected boolean bMultiSelect;
    /**
     * Set only by the single-object onSelect and cleared by onCancel; the multi-select path leaves
     * it unchanged.
     */
    protected ArchiveSession archiveSessionSelected;
    /**
     * Set to false on each activation of the dialog window and to true by either onSelect, so
     * after the modal dialog returns it tells whether this showing ended in a selection.
     */
    protected boolean bSelected;

    public ArchiveSessionSearchJfc() {
        // Defaults to showing results with single selection and a lazily created model.
        this(null, true, false);
    }
    public ArchiveSessionSearchJfc(ArchiveSessionSearchModel model) {
        this(model, true, false);
    }
    public ArchiveSessionSearchJfc(ArchiveSessionSearchModel model, boolean bShowResults, boolean bMultiSelect) {
        this.model = model;
        this.bShowResults = bShowResults;
        this.bMultiSelect = bMultiSelect;
    }
    public ArchiveSessionSearchJfc(boolean bShowResults) {
        this(null, bShowResults, false);
    }

    public ArchiveSessionSearchModel getModel() {
        if (model == null) {
            // Built on first use, and the UI default of 100 rows is applied only here, so a model
            // passed to a constructor keeps its own limit.
            model = new ArchiveSessionSearchModel();
            model.getArchiveSessionSearch().setMaxResults(100); // default for UI searches
        }
        return model;
    }
    public Hub<ArchiveSession> getHub() {
        return getModel().getHub();
    }

    /**
     * The search, selection list and selection tree panels that are not null; one is used as is,
     * more go into tabs. The multi-select list is split in below them.
     */
    public JPanel createMainPanel() {
        JPanel panMain = new JPanel(new BorderLayout());

        JPanel panSearchFrom = createSearchFromPanel();
        JPanel panSearchTree = createSearchTreePanel();
        JPanel panSearch = createSearchPanel();

        // Counts the panels that are not null; with none, an empty panel is returned without the
        // Escape binding or border.
        int cnt = 0;
        if (panSearchFrom != null) cnt++;
        if (panSearchTree != null) cnt++;
        if (panSearch != null) cnt++;
        if (cnt == 0) return panMain;

        JTabbedPane tabbedPane = null;
        // Tabs are used only when more than one panel exists; the Search tab is added first, so it
        // opens selected.
        if (cnt > 1) {
            tabbedPane = new JTabbedPane();
            tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            tabbedPane.setFocusable(true);
            if (panSearch != null) tabbedPane.addTab("Search", ArchiveSessionJfc.getIcon(), panSearch);
            if (panSearchFrom != null) tabbedPane.addTab("Selection List", ArchiveSessionJfc.getIcon(), panSearchFrom);
            if (panSearchTree != null) tabbedPane.addTab("Selection Tree", ArchiveSessionJfc.getIcon(), panSearchTree);
        }

        JPanel panMultiSelect = null;
        if (bShowResults && bMultiSelect) panMultiSelect = createMultiSelectPanel();

        // With a single panel, the chain picks whichever one is not null, and the search panel is
        // the last fallback.
        if (tabbedPane != null) panMain.add(tabbedPane, BorderLayout.CENTER);
        else {
            if (panSearchFrom != null) panMain.add(panSearchFrom, BorderLayout.CENTER);
            else if (panSearchTree != null) panMain.add(panSearchTree, BorderLayout.CENTER);
            else panMain.add(panSearch, BorderLayout.CENTER);
        }

        // The multi-select list is split in below the tabs, and panMain is replaced by a new
        // wrapper, so the Escape binding and border below go on the outermost panel.
        if (panMultiSelect != null) {
            JSplitPane sp = new OASplitPane(JSplitPane.VERTICAL_SPLIT, panMain, panMultiSelect);
            sp.setDividerSize(10);
            sp.setOneTouchExpandable(true);
            panMain = new JPanel(new BorderLayout());
            panMain.add(sp, BorderLayout.CENTER);
        }

        String cmdName = "Cancel";
        // WHEN_IN_FOCUSED_WINDOW lets Escape cancel wherever focus is in the dialog, not only
        // inside this panel.
        panMain.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmdName);
        panMain.getActionMap().put(cmdName, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        panMain.setBorder(new EmptyBorder(5, 5, 5, 5));
        return panMain;
    }

    /**
     * Pick from the model's search-from hub. Null when there is none or results are not shown.
     */
    public JPanel createSearchFromPanel() {
        final Hub<ArchiveSession> hub = getModel().getSearchFromHub();
        // A selection list only makes sense when the user can pick from a table, so it is left out
        // when results are hidden.
        if (hub == null || !bShowResults) return null;

        final JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(new EmptyBorder(5, 5, 5, 5));
        OATable table = createReadOnlyTable(hub);
        pan.add(new OATableScrollPane(table, 1), BorderLayout.CENTER);

        // In multi-select mode, rows are picked with the table's selection column, so no Select
        // button or Enter binding is added here.
        if (bMultiSelect) table.setMultiSelectControlKey(true);
        else {
            JPanel panx = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panx.add(createSelectOneButton(hub));
            panx.add(createCancelButton());
            pan.add(panx, BorderLayout.SOUTH);

            String cmdName = "select";
            // Enter fires on key release (the true flag) and selects the hub's active object,
            // doing nothing when none is active.
            pan.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmdName);
            pan.getActionMap().put(cmdName, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    ArchiveSession archiveSession = hub.getAO();
                    if (archiveSession != null) onSelect(archiveSession, hub);
                }
            });
        }
        return pan;
    }

    /**
     * The objects picked so far, when more than one can be selected.
     */
    public JPanel createMultiSelectPanel() {
        // Holds the objects picked so far; the selection columns of the other tables feed it and
        // onSelect(hub) passes it to the model.
        final Hub<ArchiveSession> hub = getModel().getMultiSelectHub();
        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabel lbl = new JLabel("Archive Sessions to add");
        lbl.setFont(lbl.getFont().deriveFont(14.0f));
        lbl.setBorder(new EmptyBorder(5, 10, 5, 5));
        pan.add(lbl, BorderLayout.NORTH);

        OATable table = createReadOnlyTable(hub);
        pan.add(new OATableScrollPane(table, 1), BorderLayout.CENTER);

        JPanel panx = new JPanel(new GridLayout(1, 0, 5, 0));
        panx.add(createGotoEditButton(hub));
        panx.add(createSelectManyButton());
        panx.add(createCancelButton());
        panx.add(createRemoveButton(hub));
        panx.add(createRemoveAllButton(hub));
        JPanel panz = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panz.add(panx);
        pan.add(panz, BorderLayout.SOUTH);

        String cmdName = "Ok";
        // Enter confirms the whole list; the model's multi-select hub is read again when the key
        // fires, not captured here.
        pan.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmdName);
        pan.getActionMap().put(cmdName, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSelect(getModel().getMultiSelectHub());
            }
        });
        cmdName = "Remove";
        pan.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), cmdName);
        pan.getActionMap().put(cmdName, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Delete removes the row at the hub's current position from the picked list, not
                // from the search results.
                hub.remove(hub.getPos());
            }
        });
        return pan;
    }

    public JPanel createSearchTreePanel() {
        // no tree properties defined in model, for ArchiveSession
        return null;
    }

    /**
     * ArchiveSession has no search inputs besides Max Results. The panel is kept with a
     * search-from hub too, since the hub search turns the selection list off and searches in it.
     */
    protected JPanel createSearchPanel() {
        // The input panel is wrapped in a scroll pane so the results table below it can take most
        // of the height.
        final JPanel panTop = new JPanel(new BorderLayout(0, 0));
        panTop.add(new JScrollPane(createSearchInputPanel()), BorderLayout.CENTER);
        panTop.setBorder(new EmptyBorder(5, 5, 5, 5));

        String cmdName = "search";
        // Enter anywhere under this panel runs the search, with panTop given focus during it; the
        // input panel binds its own Enter to run the search too.
        panTop.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), cmdName);
        panTop.getActionMap().put(cmdName, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSearch(panTop);
            }
        });

        JPanel panx = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panx.add(createSearchButton());
        panx.add(createResetButton());
        panTop.add(panx, BorderLayout.SOUTH);

        // Without shown results there is no table, so the input panel with its buttons is the
        // whole search panel.
        if (!bShowResults) return panTop;
        // Inputs go above and results below in a split pane, and the divider can be dragged or
        // collapsed with one touch.
        JSplitPane sp = new OASplitPane(JSplitPane.VERTICAL_SPLIT, panTop, createSearchResultsPanel());
        sp.setDividerSize(10);
        sp.setOneTouchExpandable(true);

        JPanel pan = new JPanel(new BorderLayout());
        pan.setBorder(new EmptyBorder(5, 5, 5, 5));
        pan.add(sp);
        return pan;
    }

    protected JPanel createSearchInputPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;

        JLabel lbl = new JLabel("Max Results:");
        OATextField txt = createMaxResultsTextField();
        txt.setLabel(lbl);
        panel.add(lbl, gc);
        // REMAINDER ends the row after the field; gridwidth is set back to 1 so the next label
        // starts a new row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        // filler
        gc.weightx = gc.weighty = 1f;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // An empty label with weight 1 in both directions takes the spare space, which keeps the
        // inputs at the top left.
        panel.add(new JLabel(""), gc);

        InputMap im = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Enter is bound on key release, as on the other panels, and onSearch gets this panel so
        // focus comes back here afterwards.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "search");
        panel.getActionMap().put("search", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSearch(panel);
            }
        });

        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        return panel;
    }

    protected JPanel createSearchResultsPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabel lbl = new JLabel("Search Results");
        lbl.setFont(lbl.getFont().deriveFont(14.0f));
        lbl.setBorder(new EmptyBorder(5, 10, 5, 5));
        panel.add(lbl, BorderLayout.NORTH);

        // Shows the model's result hub, the one performSearch fills and onReset clears.
        final Hub<ArchiveSession> hub = getHub();
        OATable table = createReadOnlyTable(hub);
        panel.add(new OATableScrollPane(table, 1), BorderLayout.CENTER);

        // In multi-select mode, rows are picked through the selection column and confirmed from
        // the multi-select panel, so this button row is left out.
        if (!bMultiSelect) {
            JPanel pan = new JPanel(new GridLayout(1, 0, 5, 0));
            // getModel().getHub() is the same hub that getHub() returns and that is held as hub
            // above.
            pan.add(createGotoEditButton(getModel().getHub()));
            pan.add(createSelectOneButton(hub));
            pan.add(createCancelButton());
            JPanel panx = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
            panx.add(pan);

            String cmdName = "select";
            // Bound on the table itself in the WHEN_FOCUSED map and on key press, so Enter selects
            // the active row instead of being passed to the panel bindings, which fire on release.
            table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), cmdName);
            table.getActionMap().put(cmdName, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    ArchiveSession archiveSession = hub.getAO();
                    if (archiveSession != null) onSelect(archiveSession, hub);
                }
            });
            panel.add(panx, BorderLayout.SOUTH);
        }
        return panel;
    }

    public OATextField createMaxResultsTextField() {
        // Edits MaxResults directly on the search object in the model's search hub, 5 columns
        // wide; the value is read again after a search to detect a capped result.
        OATextField txt = new OATextField(getModel().getArchiveSessionSearchHub(), ArchiveSessionSearch.P_MaxResults, 5);
        txt.setToolTipText("set the maximum rows to return");
        return txt;
    }

    public JButton createSearchButton() {
        final JButton cmdSearch = new JButton("Run Search");
        cmdSearch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The button is passed as compFrom, so it gets focus during the search and again
                // once results are shown.
                onSearch(cmdSearch);
            }
        });
        OAButton.setup(cmdSearch);
        cmdSearch.setFocusPainted(true);
        return cmdSearch;
    }

    public JButton createResetButton() {
        JButton cmdReset = new JButton("Reset");
        cmdReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the results and the search inputs (see onReset).
                onReset();
            }
        });
        OAButton.setup(cmdReset);
        cmdReset.setFocusPainted(true);
        return cmdReset;
    }

    /**
     * The table shows its own hub, filtered from the given one, so the same factory serves the
     * results, selection list and multi-select tables.
     */
    public OATable createReadOnlyTable(final Hub<ArchiveSession> hubArchiveSession) {
        // Each table gets its own new hub, which setFilterMasterHub ties to the hub passed in.
        Hub<ArchiveSession> hubx = new Hub<ArchiveSession>(ArchiveSession.class);
        OATable table = new OATable(hubx) {
            @Override
            public void onDoubleClick() {
                // A double click in the multi-select list does nothing.
                if (ArchiveSessionSearchJfc.this.getModel().getMultiSelectHub() != hubArchiveSession) {
                    ArchiveSession archiveSession = hubArchiveSession.getAO();
                    if (archiveSession != null) onSelect(archiveSession, hubArchiveSession);
                }
            }
        };
        table.setFilterMasterHub(hubArchiveSession);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.addCounterColumn();
        // In multi-select mode every table except the picked list gets a "Select" column bound to
        // the multi-select hub.
        if (bMultiSelect && getModel().getMultiSelectHub() != hubArchiveSession) {
            table.addSelectionColumn(getModel().getMultiSelectHub(), "Select", 5);
        }
        createTableColumns(table);
        table.setPreferredSize(8, 3, true);
        return table;
    }

    protected void createTableColumns(OATable table) {
        // Columns come from the view-only ArchiveSessionJfc, so every table here shows the same
        // columns.
        getArchiveSessionJfc().createReadOnlyTableColumns(table);
    }

    public JButton createSelectOneButton(final Hub<ArchiveSession> hub) {
        JButton cmd = new JButton("Select");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ArchiveSession archiveSession = hub.getAO();
                // Nothing happens when the hub has no active object.
                if (archiveSession != null) onSelect(archiveSession, hub);
            }
        });
        // A ButtonController is tied to the hub and the button.
        new ButtonController(hub, cmd);
        cmd.setToolTipText("Add selected ArchiveSession");
        OAButton.setup(cmd);
        cmd.setFocusPainted(true);
        return cmd;
    }

    public JButton createSelectManyButton() {
        JButton cmd = new JButton("Ok");
        cmd.setToolTipText("Add selected ArchiveSessions");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hands the whole multi-select hub to the model and closes the dialog.
                onSelect(getModel().getMultiSelectHub());
            }
        });
        OAButton.setup(cmd);
        cmd.setFocusPainted(true);
        return cmd;
    }

    public OAButton createRemoveButton(Hub<ArchiveSession> hub) {
        // The REMOVE command acts on the hub passed in, which is the multi-select list in
        // createMultiSelectPanel.
        OAButton cmd = new OAButton(hub, OAButton.REMOVE);
        cmd.setText("Remove");
        cmd.setup();
        cmd.setToolTipText("Remove selected ArchiveSession");
        return cmd;
    }

    public JButton createRemoveAllButton(final Hub<ArchiveSession> hub) {
        JButton cmd = new JButton("Remove All");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Empties the picked list; the search results hub is not touched.
                hub.clear();
            }
        });
        OAButton.setup(cmd);
        cmd.setToolTipText("Remove all ArchiveSessions from the select list");
        return cmd;
    }

    public JButton createCancelButton() {
        JButton cmd = new JButton("Cancel");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides the dialog through onCancel, which clears the selection.
                onCancel();
            }
        });
        OAButton.setup(cmd);
        cmd.setFocusPainted(true);
        return cmd;
    }

    /**
     * Created on an empty hub and view-only; the goto button shares a hub into it before showing
     * its edit dialog.
     */
    public ArchiveSessionJfc getArchiveSessionJfc() {
        if (jfcArchiveSession == null) {
            // The view gets its own empty hub, and each add, remove, save, delete and clear
            // permission is switched off, so the details dialog only displays.
            jfcArchiveSession = new ArchiveSessionJfc(new Hub<ArchiveSession>(ArchiveSession.class));
            OAObjectModel om = jfcArchiveSession.getModel();
            om.setAllowAdd(false);
            om.setAllowNew(false);
            om.setAllowRemove(false);
            om.setAllowSave(false);
            om.setAllowDelete(false);
            om.setAllowClear(false);
            om.setViewOnly(true);
        }
        return jfcArchiveSession;
    }

    public OAButton createGotoEditButton(final Hub<ArchiveSession> hub) {
        OAButton cmd = new OAButton(hub, "Details ...", Resource.getJarIcon("Image.Goto"), OAButton.GOTO) {
            @Override
            public void afterActionPerformed() {
                // Shares the clicked table's hub into the view's hub before the edit dialog opens,
                // so the dialog shows the active row.
                getArchiveSessionJfc().getHub().setSharedHub(hub, true);
                getArchiveSessionJfc().getEditDialog(this).setVisible(true);
                super.afterActionPerformed();
            }
        };
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Modal, owned by the main window; built once. It is shown at 125% of its packed size, but at
     * most 75% of the screen.
     */
    public JDialog getDialog() {
        // Built once; later calls return the same dialog with its panels and listeners.
        if (dialog != null) return dialog;
        Window win = JfcDelegate.getMainWindow();
        // APPLICATION_MODAL: setVisible(true) blocks the caller until onSelect, onCancel or the
        // close box hides it.
        dialog = new JDialog(win, "Archive Session Search", Dialog.ModalityType.APPLICATION_MODAL);
        // HIDE_ON_CLOSE keeps the dialog for reuse, and windowClosing below still runs first.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        dialog.add(createMainPanel(), BorderLayout.CENTER);
        OAJfcUtil.pack(dialog);

        Dimension d = dialog.getSize();
        Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        // 125% of the packed size, capped at 75% of the screen. Example: packed 400x300 on a
        // 1920x1080 screen gives min(500, 1440) by min(375, 810), which is 500x375; packed
        // 1400x900 gives 1440x810.
        int w = (int) Math.min((d.width * 1.25), (dScr.width * .75));
        int h = (int) Math.min((d.height * 1.25), (dScr.height * .75));
        dialog.setSize(w, h);

        Component compx = dialog.getParent();
        if (compx != null) dialog.setLocationRelativeTo(compx);

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // Each activation starts with no selection, so a later close with no pick is
                // treated as a cancel.
                ArchiveSessionSearchJfc.this.bSelected = false;
                onShowDialog();
            }
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar after a selection skips onCancel, so the selection is
                // kept.
                if (!ArchiveSessionSearchJfc.this.bSelected) ArchiveSessionSearchJfc.this.onCancel();
                onHideDialog();
            }
        });
        return dialog;
    }

    protected void onShowDialog() {
    }

    protected void onHideDialog() {
    }

    protected void onReset() {
        // Stops any loading of the current results before the hub is emptied.
        getHub().cancelSelect();
        getHub().clear();
        getModel().getArchiveSessionSearch().reset();
    }

    protected void onSelect(ArchiveSession archiveSession, Hub<ArchiveSession> hubFrom) {
        // Records the pick before hiding, so a caller blocked on the modal dialog can read it at
        // once.
        archiveSessionSelected = archiveSession;
        bSelected = true;
        // Stops the result hub from loading more rows before the model takes the selection.
        getHub().cancelSelect();
        getModel().onSelect(archiveSession, hubFrom);
        if (dialog != null) dialog.setVisible(false);
    }
    protected void onSelect(Hub<ArchiveSession> hub) {
        bSelected = true;
        getHub().cancelSelect();
        getModel().onSelect(hub);
        if (dialog != null) dialog.setVisible(false);
    }

    protected void onCancel() {
        // Clears both flags so wasSelected() and getSelected() report nothing.
        bSelected = false;
        archiveSessionSelected = null;
        getHub().cancelSelect();
        if (dialog != null) dialog.setVisible(false);
    }

    /**
     * Runs the search on a worker thread behind a modal wait dialog, then reports an empty or
     * capped result. Without shown results, the found hub counts as selected.
     */
    protected void onSearch(final JComponent compFrom) {
        // Saves the focus owner from before the search, so focus can be handed back after the
        // "nothing found" message.
        Component compFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (compFrom != null) compFrom.requestFocusInWindow();
        // The wait dialog is owned by the window that holds compFrom.
        final OAWaitDialog dlgWait = new OAWaitDialog(JfcDelegate.getWindow(compFrom));
        dlgWait.setStatus("Selecting ArchiveSessions ... please wait ...");
        dlgWait.setTitle("ArchiveSession Search");

        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                performSearch();
                // loads the results, 50 at a time, until done or cancelled
                for (int i = 0;; i += 50) {
                    if (dlgWait.wasCancelled()) {
                        getHub().cancelSelect();
                        break;
                    }
                    if (getHub().getAt(i) == null) break;
                }
                return null;
            }
            @Override
            protected void done() {
                // waits up to about 50 ms for the wait dialog to show, so it is not hidden before
                // it appears
                try {
                    // Checks up to 10 times with 5 ms sleeps; any exception during the wait is
                    // ignored and the dialog is hidden anyway.
                    for (int i = 0; i < 10; i++) {
                        if (dlgWait.isVisible() || dlgWait.wasCancelled()) break;
                        Thread.sleep(5);
                    }
                }
                catch (Exception e) {
                }
                dlgWait.setVisible(false);
            }
        };
        sw.execute();
        dlgWait.setVisible(true); // modal: returns when the search is done or cancelled

        // A cancelled search shows no message and leaves whatever was loaded in the hub.
        if (dlgWait.wasCancelled()) {
        }
        else if (getHub().getSize() == 0) {
            String msg = "No ArchiveSessions were found.";
            try {
                // get() rethrows any exception from the background search, so an empty result
                // caused by an error shows the error text, formatted with OAString.fmt, instead of
                // "none found".
                sw.get();
            }
            catch (Exception e) {
                LOG.log(Level.WARNING, "Search error", e);
                msg = "Search error: " + OAString.fmt(e.getMessage(), "45L");
            }
            JOptionPane.showMessageDialog(JfcDelegate.getWindow(compFrom), msg, "ArchiveSession Search", JOptionPane.WARNING_MESSAGE);
            if (compFocus != null) compFocus.requestFocus();
        }
        else {
            int max = getModel().getArchiveSessionSearch().getMaxResults();
            // A result count exactly equal to a positive max means the search may have been cut
            // short. Example: with the default 100 and 100 rows found, the user is told only the
            // first 100 were returned.
            if (max > 0 && getHub().getSize() == max) {
                String msg = "Selected the first (max=" + max + ") Archive Sessions.";
                JOptionPane.showMessageDialog(JfcDelegate.getWindow(compFrom), msg, "ArchiveSession Search", JOptionPane.INFORMATION_MESSAGE);
            }
            // Without a results table, the whole result hub becomes the selection and the dialog
            // closes.
            if (!bShowResults) {
                onSelect(getHub());
                getDialog().setVisible(false);
            }
            else {
                // A single result in single-select mode becomes the active row, so Select and
                // Enter act on it at once.
                if (!bMultiSelect && getHub().getSize() == 1) getHub().setPos(0);
                if (compFrom != null) compFrom.requestFocusInWindow();
            }
        }
    }

    protected void performSearch() {
        // Runs on the SwingWorker thread inside onSearch.
        getModel().performSearch();
    }

    public boolean wasSelected() {
        // Read after the modal dialog returns; activation resets it, so it reflects only the last
        // showing.
        return bSelected;
    }
    public ArchiveSession getSelected() {
        // Null after a cancel or a multi-select confirm; only a single-object selection sets it.
        return archiveSessionSelected;
    }
}
