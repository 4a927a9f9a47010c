/*
 * Builds a Swing editor for whichever ObjectDef is active in a Hub, as one tabbed panel with
 * General, Triggers, Filters, Code, Permissions, User Interface, Data and Help tabs whose fields,
 * tables and code areas are bound to that hub or to detail hubs of it. The constructor derives
 * those detail hubs (filters, input properties, table, search, group-by, sort-by and report lists)
 * before any tab is built, because every panel builder reads them from fields. Four of the
 * property lists (edit-table, search-table, group-by, sort-by) are each mirrored into a plain
 * PropertyPath hub: a path-picker dialog adds paths there, a HubAutoMatch turns them into rows,
 * and a boolean guard stops that matching while the mirror is rebuilt. Nested sub-panels and the
 * many popup buttons all forward a chosen PropertyPath to the abstract onEdit, which subclasses
 * implement.
 */
package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.FilterDelegate;
import com.cyvavan.builder.model.GroupByProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.SearchTableProperty;
import com.cyvavan.builder.model.SortByProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAColorComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAPopup;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import com.cyvavan.builder.control.ui.InsertFieldHtmlTextController;
import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OATabbedPane;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import javax.swing.border.EmptyBorder;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.hub.HubRoot;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.table.OATableColumn;
import javax.swing.Box;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.view.UIContainerJfc;
import com.cyvavan.jfc.OARadioButton;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import com.cyvavan.builder.generator.model.SearchObjectGenerator;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.UIProperty;
import com.cyvavan.hub.DetailHub;
import com.cyvavan.hub.FilteredHub;
import java.awt.Font;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.hub.HubAddRemoveDelegate;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubListener;
import com.cyvavan.util.OAConv;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import com.cyvavan.builder.model.Property;
import com.cyvavan.jfc.text.OATextController;
import java.awt.Color;

/**
 * Abstract only because of onEdit, the single hook through which every popup button, trigger
 * panel, input-property panel, calendar panel and UI container view in this class reports a
 * property path the user wants to open.
 */
public abstract class ObjectPanel extends JPanel {

    /**
     * Hub given to the constructor; its active ObjectDef is the object every bound control reads
     * and writes, and it is the root of every detail hub below.
     */
    private Hub<ObjectDef> hubObjectDef;
    /**
     * Candidate parent classes for the active ObjectDef, sorted by Name and linked to its parent
     * property, so choosing an entry sets the parent.
     */
    private Hub<ObjectDef> hubObjectDefSuperClass;
    private Hub<Filter> hubFilter;
    /**
     * Fills hubObjectDefSuperClass from hubObjectDef while leaving out the active object, so an
     * ObjectDef cannot be offered as its own parent.
     */
    private HubFilter hfObjectDef;
    /**
     * Input properties of the active Filter, so it follows two levels of selection: the active
     * ObjectDef, then the active Filter within it.
     */
    private Hub<InputProperty> hubFilterInputProperty;
    private Hub<InputProperty> hubTableInputProperty;
    private JPanel panNav;
    private OAHTMLTextPane htmlTextPane;
    private OAHTMLTextPane htmlTextPaneReport;
    /**
     * Holds the Filter query code area built in getFilterCodePanel; the dependent-path listener
     * there inserts text into it at the caret.
     */
    private OATextArea txtaRootQuery;
    private OATextArea txtaFilterQuery;

    /**
     * Detail hubs assigned once in the constructor; each follows the active ObjectDef and is what
     * the table panels and their mirror hubs work on.
     */
    final Hub<InputProperty> hubSearchInputProperty;
    final Hub<SearchTableProperty> hubSearchTableProperty;
    final Hub<EditTableProperty> hubEditTableProperty;
    final Hub<ObjectReport> hubObjectReport;
    final Hub<GroupByProperty> hubGroupByProperty;
    final Hub<SortByProperty> hubSortByProperty;

    /**
     * Set by getEditPanel and returned by getObjectNameTextField; since the constructor builds the
     * General tab, it is set once construction ends.
     */
    private OATextField txtObjectName;

    /**
     * The hub is taken raw and stored as a Hub of ObjectDef, so the caller must pass a hub of
     * ObjectDef objects. Every detail hub is created before getTabbedPane runs, since the tab
     * builders read these fields and would otherwise receive null.
     */
    public ObjectPanel(Hub hub) {
        this.hubObjectDef = hub;

        // Sorting by Name keeps the superclass choices alphabetical; the link makes the active
        // entry of this hub mirror and set the active ObjectDef's parentObjectDef.
        hubObjectDefSuperClass = new Hub<ObjectDef>(ObjectDef.class);
        hubObjectDefSuperClass.sort(new String[] { "Name" });
        hubObjectDefSuperClass.setLinkHub(hubObjectDef, "parentObjectDef");
        // candidate superclasses: every ObjectDef except the active one
        hfObjectDef = new HubFilter(hubObjectDef, hubObjectDefSuperClass) {
            @Override
            public boolean isUsed(Object object) {
                // Compares by identity with the master's active object; when nothing is active
                // getAO() is null and every ObjectDef passes.
                return getMasterHub().getAO() != object;
            }
        };
        // isUsed depends on which ObjectDef is active, so after a change the link is applied again
        // and the filter refreshed: the object that was active becomes a candidate again and the
        // new one drops out.
        hubObjectDef.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                hubObjectDefSuperClass.setLinkHub(hubObjectDef, "ParentObjectDef");
                hfObjectDef.refresh();
            }
        });

        this.hubTableInputProperty = this.hubObjectDef.getDetailHub("TableConfigInputProperties");
        hubFilter = this.hubObjectDef.getDetailHub("Filters");

        // Built from hubFilter rather than hubObjectDef, so it tracks the active Filter of the
        // active ObjectDef.
        hubFilterInputProperty = hubFilter.getDetailHub("InputProperties");
        this.hubSearchInputProperty = this.hubObjectDef.getDetailHub("SearchInputProperties");
        this.hubSearchTableProperty = this.hubObjectDef.getDetailHub("SearchTableProperties");

        this.hubEditTableProperty = this.hubObjectDef.getDetailHub("EditTableProperties");
        this.hubGroupByProperty = this.hubObjectDef.getDetailHub("GroupByProperties");
        this.hubSortByProperty = this.hubObjectDef.getDetailHub("SortByProperties");

        this.hubObjectReport = this.hubObjectDef.getDetailHub("ObjectReports");

        setLayout(new BorderLayout());

        // All tabs are built eagerly here, so every sub-panel and its listeners exist from
        // construction on.
        add(getTabbedPane(), BorderLayout.CENTER);
    }

    private JTabbedPane tabPane;

    /**
     * Lazily builds and caches the main tab pane; later calls return the same instance, which the
     * constructor has already placed in the CENTER of this panel.
     */
    public JTabbedPane getTabbedPane() {
        if (tabPane != null) {
            return tabPane;
        }

        JTabbedPane tab = new JTabbedPane();
        // Each tab pane in this class gets a TabbedPaneController on the hub whose active object
        // its tabs edit; here that is the ObjectDef hub.
        new TabbedPaneController(hubObjectDef, tab);
        this.tabPane = tab;
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        JPanel pan = getEditPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        // The General form is tall, so it is wrapped in a scroll pane instead of being clipped.
        tab.addTab("General", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));

        // Anonymous subclasses like this one forward onEdit to the enclosing panel, which is how
        // nested panels reach the subclass's single onEdit.
        TriggerPanel cbp = new TriggerPanel(hubObjectDef) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        pan = cbp.getPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Triggers", Resource.getJarIcon("triggerIcon.png"), pan);

        pan = getFilterPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Filters", Resource.getJarIcon("filterIcon.gif"), pan, "define Hub Filters");

        tab.addTab("Code", Resource.getJarIcon("objectIcon.gif"), getCodePanel());

        pan = createPermissionTabPanel();
        tab.addTab("Permissions", Resource.getJarIcon("objectIcon.gif"), pan);

        tab.addTab("User Interface", Resource.getJarIcon("objectIcon.gif"), getUIPanel());

        tab.addTab("Data", Resource.getJarIcon("objectIcon.gif"), getDataPanel());

        pan = getHelpPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Help", Resource.getJarIcon("objectIcon.gif"), pan);

        return tab;
    }

    public static final int TAB_Settings = 0;
    public static final int TAB_Help = 1;
    public static final int TAB_ImportCode = 2;

    private ObjectDef prevObjectDef;
    private OATextField txtFilterName;
    private OATextField txtReportName;
    private JPanel panel4;
    private JDialog dlgUIContainer;
    private boolean bResetingSearchTableProperties;
    private boolean bResetingSearchTableInputTypes;
    private boolean bResetingEditTableProperties;
    private boolean bResetingEditTableInputTypes;

    /**
     * Filters tab: the list of the active ObjectDef's filters on the left and a tab pane editing
     * the active Filter on the right.
     */
    protected JPanel getFilterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The tabbed side is built first on purpose: getFilterEditPanel sets txtFilterName, which
        // the New button in getFilterPanel1 uses as its focus target, and building the list first
        // would hand that button a null field.
        JTabbedPane pan2 = this.getFilterTabbedPanel();
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, this.getFilterPanel1(), pan2);
        sp.setOneTouchExpandable(true);
        sp.setDividerSize(8);
        panel.add(sp, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Table of the active ObjectDef's filters with in-cell editors for Name, Display Name and
     * Description, plus a New, Remove, Up and Down toolbar at the bottom.
     */
    protected JPanel getFilterPanel1() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        OATable table = new OATable(hubFilter);
        // Drag and drop lets rows be reordered by dragging as well as with the Up and Down
        // buttons.
        table.setAllowDnD(true);
        table.setPreferredSize(4, 1, false);
        OATextField txt = new OATextField(hubFilter, "Name", 15);
        table.addColumn("Name", 15, txt);
        txt = new OATextField(hubFilter, "DisplayName", 14);
        table.addColumn("Display Name", 15, txt);
        txt = new OATextField(hubFilter, "Description", 21);
        table.addColumn("Description", 25, txt);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        // After New creates a filter, focus moves to the filter name field; the text is cleared on
        // each button after setup so only its icon shows.
        OAButton cmd = new OAButton(hubFilter, OACommand.NEW);
        cmd.setup();
        cmd.setText("");
        cmd.setFocusComponent(txtFilterName);
        tb.add(cmd);
        cmd = new OAButton(hubFilter, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        cmd = new OAButton(hubFilter, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubFilter, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        panel.add(tb, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Four tabs that edit the active Filter, with the controller tied to hubFilter rather than the
     * ObjectDef hub.
     */
    protected JTabbedPane getFilterTabbedPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(true);
        tabbedPane.addTab("General", Resource.getJarIcon("filterIcon.gif"), new JScrollPane(getFilterEditPanel()), null);
        tabbedPane.addTab("Dependent Properties", Resource.getJarIcon("filterIcon.gif"), getFilterDependentPropertyPathPanel(), null);
        tabbedPane.addTab("Input Properties", Resource.getJarIcon("filterIcon.gif"), getFilterInputPropertyPanel(), null);
        tabbedPane.addTab("Code", Resource.getJarIcon("filterIcon.gif"), getFilterCodePanel(), null);
        new TabbedPaneController(hubFilter, tabbedPane);
        return tabbedPane;
    }

    /**
     * Form rows follow one GridBag pattern used throughout this class: a label with gridwidth 1,
     * then the field with gridwidth REMAINDER to end the row, then gridwidth and fill are reset
     * before the next label.
     */
    protected JPanel getFilterEditPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = gc.WEST;

        JLabel jlbl = new JLabel("Filter Name:");
        panel.add(jlbl, gc);

        OATextField txt = new OATextField(hubFilter, "Name", 15);
        txt.setMaxColumns(25);
        txt.setLabel(jlbl);
        // Kept in a field so the New button of the filter list can move focus here after creating
        // a filter.
        txtFilterName = txt;
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        JLabel jlbl2;

        jlbl2 = new JLabel("Upper Name:");
        panel.add(jlbl2, gc);
        txt = new OATextField(hubFilter, "UpperName", 15);
        txt.setMaxColumns(25);
        txt.setLabel(jlbl2);

        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        jlbl = new JLabel("Display Name:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubFilter, "DisplayName", 15);
        txt.setMaxColumns(25);
        txt.setLabel(jlbl);
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        jlbl = new JLabel("Description:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubFilter, "Description", 30);
        txt.setMaximumColumns(90);
        txt.setLabel(jlbl);
        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = gc.REMAINDER;

        gc.fill = gc.HORIZONTAL;
        panel.add(new OAResizePanel(txt, 90), gc);
        gc.fill = gc.NONE;
        gc.gridwidth = 1;

        gc.fill = gc.NONE;
        // Options row: a left-aligned flow of check boxes bound to flags of the active Filter.
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));

        OACheckBox chk = new OACheckBox(hubFilter, "AddToTableFilters");
        chk.setText("For Tables");
        chk.setToolTipText("Include this filter in the list used for Table filters");
        pan.add(chk);

        // created but not shown
        chk = new OACheckBox(hubFilter, "UseRenderer");
        chk.setText("For Renderer");
        chk.setToolTipText("Include this filter in the list used for renderers");

        chk = new OACheckBox(hubFilter, "RefreshDaily");
        chk.setText("Refresh Daily");
        chk.setToolTipText("If this filter will need to be refreshed daily");
        pan.add(chk);

        chk = new OACheckBox(hubFilter, "AddToRoot");
        chk.setText("Add to Root");
        chk.setToolTipText("If this filter should be added to Root and ModelDelegate");
        pan.add(chk);

        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.NONE;
        panel.add(pan, gc);

        // Empty label taking all leftover width and height, which pushes the form rows to the
        // top-left corner.
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.BOTH;
        gc.weighty = 1.0f;
        gc.weightx = 1.0f;
        jlbl = new JLabel("");
        panel.add(jlbl, gc);

        return panel;
    }

    /**
     * Reuses InputPropertyPanel for the active Filter's input properties, with the ObjectDef hub
     * as the root for picking paths.
     */
    protected JPanel getFilterInputPropertyPanel() {
        InputPropertyPanel fip = new InputPropertyPanel(hubObjectDef, hubFilterInputProperty, true, false) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        fip.getPanel().setBorder(ViewUtil.getPanelBorder());
        return fip.getPanel();
    }

    /**
     * Lists the active Filter's dependent property paths with a toolbar for opening, adding,
     * removing and reordering them.
     */
    protected JPanel getFilterDependentPropertyPathPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        JPanel p = new JPanel(new BorderLayout(0, 0));

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        p.add(tb, BorderLayout.SOUTH);

        Hub<PropertyPath> hubPropertyPath = hubFilter.getDetailHub("DependentPropertyPaths");
        // Opens the active dependent path through onEdit; when none is active, null is passed on.
        final OAButton ocmd = new OAButton(hubPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        // The path dialog is created on first click and kept in the button, so later clicks reopen
        // the same dialog; it roots paths at the active ObjectDef and adds picks to
        // hubPropertyPath.
        OAButton cmd = new OAButton(hubPropertyPath, OACommand.ADD_MANUAL) {
            private OAPropertyPathDialog dlgPropertyPath;

            @Override
            public boolean onActionPerformed() {
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    // Offers regular and calculated properties along single and many links,
                    // recursively, with links selectable, no methods or filters and no duplicate
                    // picks.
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
                    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(ObjectPanel.this), "", hubPropertyPath, ObjectPanel.this.hubObjectDef,
                            config);
                    dlgPropertyPath.getPropertyPathTree(); // create tree
                }
                dlgPropertyPath.setVisible(true);

                return true;
            }
        };
        // Adding is only enabled while a Filter is active, since the paths belong to that filter.
        cmd.getController().addEnabledCheck(hubFilter, HubChangeListener.Type.AoNotNull);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add dependent properties to list");
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(hubPropertyPath, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubPropertyPath, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubPropertyPath, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        // Delete works from the list itself, but insert is off, so new entries only come from the
        // Add dialog.
        OAList lst = new OAList(hubPropertyPath, "Description", 2, 32);
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        p.add(sp, BorderLayout.CENTER);
        panel.add(p);

        return panel;
    }

    /**
     * Two bottom tabs for the active Filter: Query, holding the query code, its generator, an
     * extra where-clause field and a picker of dependent paths, and Filter, holding the isUsed
     * code and its generator.
     */
    protected JPanel getFilterCodePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubFilter, tab);
        tab.setFocusable(true);
        panel.add(tab);

        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(new TitledBorder("Filter's Query Code"));
        // Ties the enabled state of the query panel to a Filter being active.
        new OAJfcController(hubFilter, null, null, p, HubChangeListener.Type.AoNotNull, false, true);

        OATextArea txta = new OACodeTextArea(hubFilter, "Query", 4, 20, hubObjectDef);
        p.add(new JScrollPane(txta), BorderLayout.CENTER);
        // Stored in a field because the dependent-path listener below inserts into this text area.
        this.txtaFilterQuery = txta;

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        p.add(tb, BorderLayout.NORTH);

        OAButton cmd = new OAButton(hubFilter);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Does nothing without an active Filter. Non-empty existing code is replaced only
                // when the confirm dialog returns OK, so No, Cancel or closing the dialog keeps
                // it; the generated query always gets a trailing newline.
                Filter filter = (Filter) hubFilter.getAO();
                if (filter == null) {
                    return;
                }
                String s = filter.getQuery();
                if (!OAString.isEmpty(s)) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(panel),
                            "OK to replace existing code for query?") != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                s = FilterDelegate.createQuery(filter) + "\n";
                filter.setQuery(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create code used for the filter's query");
        OAButton.setup(cmd);
        tb.add(cmd);

        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        p.add(tb, BorderLayout.SOUTH);

        cmd = new OAButton(hubFilter, OACommand.ADD_MANUAL);
        cmd.getController().addEnabledCheck(hubFilter, HubChangeListener.Type.AoNotNull);
        cmd.setText("Add ...");
        cmd.setToolTipText("Select a property to add, from the dependent property list");
        cmd.setFocusPainted(false);
        OAButton.setup(cmd);
        // Shared hub over the active Filter's dependent paths, driven by the popup list below;
        // changes of its active object trigger the insertion.
        final Hub<PropertyPath> hubDependentPropertyPath = hubFilter.getDetailHub("DependentPropertyPaths").createSharedHub();
        // selecting a dependent property inserts a condition for it into the query at the caret
        hubDependentPropertyPath.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                PropertyPath pp = (PropertyPath) hubDependentPropertyPath.getAO();
                if (pp == null) {
                    return;
                }
                // For path customer.name with the caret at 0 this inserts "customer.name = ? " (18
                // characters) and moves the caret to 18; with the caret at 20 it prepends " AND ",
                // inserts 23 characters and moves the caret to 43. A failure moving the caret is
                // ignored, leaving it where insert put it.
                String s = pp.getPropertyPath() + " = ? ";
                int pos = txtaFilterQuery.getCaretPosition();
                if (pos > 0) {
                    s = " AND " + s;
                }
                txtaFilterQuery.insert(s, pos);
                try {
                    txtaFilterQuery.setCaretPosition(pos + s.length());
                } catch (Exception e2) {
                }
            }
        });
        JPanel px = new JPanel(new BorderLayout());
        OAList lst = new OAList(hubDependentPropertyPath, "PropertyPath", 6, 24);
        px.add(new JScrollPane(lst), BorderLayout.CENTER);
        // Shows the dependent-path list as a popup from the Add button, aligned to its left side.
        new OAPopup(px, cmd, SwingConstants.LEFT);
        tb.add(cmd);

        JPanel panx = new JPanel(new BorderLayout());
        panx.add(p, BorderLayout.CENTER);

        JPanel panf = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
        panx.add(panf, BorderLayout.NORTH);

        JLabel jlbl = new JLabel("Extra select where clause:");
        panf.add(jlbl);

        // Extra where-clause text sits above the query code, in the NORTH of the Query tab.
        OATextField txt = new OATextField(hubFilter, "QueryExtraWhere", 25);
        txt.setMaxCols(100);
        txt.setLabel(jlbl);
        panf.add(new OAResizePanel(txt, 90));

        tab.addTab("Query", Resource.getJarIcon("filterIcon.gif"), panx);

        p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(ViewUtil.getPanelBorder());

        txta = new OACodeTextArea(hubFilter, "Code", 4, 20, hubObjectDef);
        p.add(new JScrollPane(txta), BorderLayout.CENTER);

        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        p.add(tb, BorderLayout.NORTH);

        cmd = new OAButton(hubFilter);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same flow as the query generator: no-op without a Filter, confirm before
                // replacing non-empty code, then store FilterDelegate's generated isUsed code plus
                // a newline.
                Filter filter = (Filter) hubFilter.getAO();
                if (filter == null) {
                    return;
                }
                String s = filter.getCode();
                if (!OAString.isEmpty(s)) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(panel),
                            "OK to replace existing code?") != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                s = FilterDelegate.createCode(filter) + "\n";
                filter.setCode(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default isUsed() code for filter");
        OAButton.setup(cmd);
        tb.add(cmd);

        tab.addTab("Filter", Resource.getJarIcon("filterIcon.gif"), p);

        return panel;
    }

    private OACodeTextArea txtaImportCode;
    private OACodeTextArea txtaClassAnnotationCode;
    private OAColorComboBox cboColor;
    private OACheckBox chkFlag;
    private boolean bResetingGroupByProperties;
    private boolean bResetingSortByProperties;


    /**
     * User Interface tab: fourteen vertical tabs on the left, each built eagerly, all tied to the
     * ObjectDef hub by one controller.
     */
    protected JPanel getUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.setBorder(new EmptyBorder(2,2,2,2));
        JTabbedPane tabbedPane = new OATabbedPane(JTabbedPane.LEFT);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(true);

        tabbedPane.addTab("UI General", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(getUIPanel1()), null);
        // getUIPanel4 caches its result, so this tab holds the same panel that
        // getUIContainerDialog later uses to find its parent window.
        tabbedPane.addTab("UI Containers", Resource.getJarIcon("objectIcon.gif"), getUIPanel4(), "layout UI components");
        tabbedPane.addTab("Edit Panel", Resource.getJarIcon("objectIcon.gif"), getUIPanel3(), null);
        tabbedPane.addTab("Table Columns", Resource.getJarIcon("objectIcon.gif"), getEditTablePropertiesPanel(), null);
        tabbedPane.addTab("Table Config", Resource.getJarIcon("objectIcon.gif"), getTableIputPropertiesPanel(), null);
        tabbedPane.addTab("Search Panel", Resource.getJarIcon("objectIcon.gif"), getSearchInputPropertiesPanel(), null);
        tabbedPane.addTab("Search Filters", Resource.getJarIcon("objectIcon.gif"), getSearchFilterPanel(), "Code used for searches");
        tabbedPane.addTab("Templates", Resource.getJarIcon("objectIcon.gif"), getTemplatePanel(), "Template");
        tabbedPane.addTab("AutoComplete", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(getAutoCompletePanel()), "AutoComplete");
        tabbedPane.addTab("Calendar", Resource.getJarIcon("objectIcon.gif"), getCalendarPanel(), null);
        
        tabbedPane.addTab("Sort By", Resource.getJarIcon("objectIcon.gif"), getSortByPropertiesPanel(), null);
        tabbedPane.addTab("Group By", Resource.getJarIcon("objectIcon.gif"), getGroupByPropertiesPanel(), null);
        tabbedPane.addTab("Root Tree", Resource.getJarIcon("objectIcon.gif"), getUIPanel2(), "property paths from root objects to this object");
        tabbedPane.addTab("Reports", Resource.getJarIcon("objectIcon.gif"), getReportPanel(), null);
        new TabbedPaneController(hubObjectDef, tabbedPane);
        
        panel.add(tabbedPane);
        return panel;
    }

    /**
     * Templates tab: display template text and its length fields on top, with HTML editors for the
     * object template and the tooltip template in bottom tabs.
     */
    protected JPanel getTemplatePanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1, 0, 1, 5);
        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;
        JLabel lbl;
        OATextField txt;

        lbl = new JLabel("Display Template:");
        pan.add(lbl, gc);
        txt = new OATextField(hubObjectDef, "DisplayTemplate", 20);
        txt.setMaxColumns(90);
        txt.setLabel(lbl);
        txt.setToolTipText("Display template for listing used by autocomplete, list, combo, and label");
        // Adds insert-field support to the template field, using the active ObjectDef for the
        // fields offered.
        new InsertFieldTextController(txt, hubObjectDef);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        pan.add(new OAResizePanel(txt, 90), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0;
        gc.weightx = 0;

        lbl = new JLabel("Lengths:");
        // The Lengths label is enabled only while an ObjectDef is active.
        OAJfcControllerFactory.createAoNotNull(hubObjectDef, lbl);
        pan.add(lbl, gc);
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        lbl = new JLabel("  Display:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "DisplayTemplateLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);
        
        lbl = new JLabel("  Min:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "DisplayTemplateMinLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Max:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "DisplayTemplateMaxLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Columns:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "DisplayTemplateColLength", 3);
        txt.setToolTipText("width of column when used in a table");
        txt.setLabel(lbl);
        panx.add(txt);

        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(panx, gc);


        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weighty = 1.0; gc.weightx = 1.0;
        pan.add(new JLabel(), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        

        // The form goes in NORTH so it keeps its preferred height, and the template tabs in CENTER
        // take the remaining space.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(pan, BorderLayout.NORTH);
        
        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM); 
        new TabbedPaneController(hubObjectDef, tabbedPane);
        panel.add(tabbedPane, BorderLayout.CENTER);
        
        // Local variable, not the htmlTextPane field that backs the Help tab; each template
        // property gets its own editor and insert-field controller.
        OAHTMLTextPane htmlTextPane = new OAHTMLTextPane(hubObjectDef, "Template");
        new InsertFieldHtmlTextController(htmlTextPane, hubObjectDef);
        htmlTextPane.getToolBar().setRollover(true);
        htmlTextPane.getToolBar().setFloatable(false);

        panx = new JPanel(new BorderLayout());
        panx.add(new OAScroller(htmlTextPane.getToolBar()), BorderLayout.NORTH);
        panx.add(new JScrollPane(htmlTextPane), BorderLayout.CENTER);
        tabbedPane.addTab("Object Template", Resource.getJarIcon("objectIcon.gif"), panx, null);

        htmlTextPane = new OAHTMLTextPane(hubObjectDef, "ToolTipTemplate");
        new InsertFieldHtmlTextController(htmlTextPane, hubObjectDef);
        htmlTextPane.getToolBar().setRollover(true);
        htmlTextPane.getToolBar().setFloatable(false);
        panx = new JPanel(new BorderLayout());
        panx.add(new OAScroller(htmlTextPane.getToolBar()), BorderLayout.NORTH);
        panx.add(new JScrollPane(htmlTextPane), BorderLayout.CENTER);
        tabbedPane.addTab("ToolTip Template", Resource.getJarIcon("objectIcon.gif"), panx, null);
        
        return panel;
    }
    
    /**
     * Calendar settings come from CalendarPanel, with its onEdit forwarded here.
     */
    protected JPanel getCalendarPanel() {
        CalendarPanel panCal = new CalendarPanel(hubObjectDef) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        return panCal.getPanel();
    }
    
    /**
     * AutoComplete tab: match template, four length fields, a separate display template and a
     * tooltip, all bound to the active ObjectDef.
     */
    protected JPanel getAutoCompletePanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1,0,1,5);
        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;

        
        JLabel lbl;
        OATextField txt;
        
        
        lbl = new JLabel("Match Template:");
        pan.add(lbl, gc);
        txt = new OATextField(hubObjectDef, "AutoCompleteTemplate", 20);
        txt.setMaxColumns(90);
        new InsertFieldTextController(txt, hubObjectDef);
        txt.setLabel(lbl);
        txt.setToolTipText("Search template used for matching auto complete lookups");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        pan.add(new OAResizePanel(txt, 90), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0;
        gc.weightx = 0;

        lbl = new JLabel("Lengths:");
        pan.add(lbl, gc);
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        lbl = new JLabel("  Display:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "AutoCompleteLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);
        
        lbl = new JLabel("  Min:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "AutoCompleteMinLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Max:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "AutoCompleteMaxLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Columns:");
        panx.add(lbl);
        txt = new OATextField(hubObjectDef, "AutoCompleteColLength", 3);
        txt.setToolTipText("width of column when used in a table");
        txt.setLabel(lbl);
        panx.add(txt);

        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(panx, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Display Template:");
        pan.add(lbl, gc);
        txt = new OATextField(hubObjectDef, "AutoCompleteDisplayTemplate", 20);
        txt.setMaxColumns(90);
        new InsertFieldTextController(txt, hubObjectDef);
        txt.setLabel(lbl);
        txt.setToolTipText("AutoComplete display template if different then the object's display template");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        pan.add(new OAResizePanel(txt, 90), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0;
        gc.weightx = 0;
        
        lbl = new JLabel("Help/ToolTip:");
        pan.add(lbl, gc);
        txt = new OATextField(hubObjectDef, "AutoCompleteToolTip", 20);
        txt.setToolTipText("tooltip explaining what values are used for searching");
        txt.setMaxColumns(90);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        pan.add(new OAResizePanel(txt, 90), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0;
        gc.weightx = 0;
        

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0; gc.weightx = 1.0;
        pan.add(new JLabel(), gc);
        gc.gridwidth = 1;
        
        return pan;
    }

    /**
     * Code tab: ten bottom tabs of code areas bound to properties of the active ObjectDef; three
     * carry generate buttons that record their change with the undo manager.
     */
    protected JPanel getCodePanel() {
        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM); 
        new TabbedPaneController(hubObjectDef, tabbedPane);
       
        JToolBar tb;
        OAButton cmd;
        
        // object cache callback code
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        cmd = new OAButton(hubObjectDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Keeps the previous text and whether the object was already marked changed before
                // overwriting, then registers an undoable property change with both, so undo
                // restores the old code and the changed flag. wasChanged is false for an ObjectDef
                // that is not an OAObject.
                ObjectDef objectDef = hubObjectDef.getAO();
                final String prev = objectDef.getObjectCallbackCode();
                // Both null and empty count as no existing code, so no confirmation is asked for
                // them.
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(ObjectPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) return;
                }
                boolean wasChanged = objectDef instanceof OAObject && ((OAObject)objectDef).getChanged();
                String s = ObjectDefDelegate.getObjectCallbackCode(objectDef);
                objectDef.setObjectCallbackCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "ObjectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default Callback code for this Object");
        tb.add(cmd);        
        
        OACodeTextArea ctxta = new OACodeTextArea(hubObjectDef, "ObjectCallbackCode", 3, 20, hubObjectDef);
        JScrollPane sp = new JScrollPane(ctxta);        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        // Left side picks the callback types for this object, right side holds the callback code.
        JPanel px = getObjectCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);
        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);

        
        tabbedPane.addTab("Callback", Resource.getJarIcon("objectIcon.gif"), spx, null);

        
        // object generated code
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        cmd = new OAButton(hubObjectDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ObjectDef objectDef = hubObjectDef.getAO();
                final String prev = objectDef.getOAObjectCode();
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(ObjectPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) return;
                }
                boolean wasChanged = objectDef instanceof OAObject && ((OAObject)objectDef).getChanged();
                // Called with no argument, so the generated text does not depend on which
                // ObjectDef is active.
                String s = ObjectDefDelegate.getOAObjectCode();
                objectDef.setOAObjectCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "OAObjectCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create OAObject overwritten methods code for this Object");
        tb.add(cmd);
                
        ctxta = new OACodeTextArea(hubObjectDef, "OAObjectCode", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);
        tabbedPane.addTab("OAObject", Resource.getJarIcon("objectIcon.gif"), pan, null);
        
        
        // import code
        ctxta = getImportCodeTextArea();
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Import", Resource.getJarIcon("objectIcon.gif"), pan, "Java import code to add to this *.java OAObject code");
        
        
        // annotation code
        ctxta = getClassAnnotationCodeTextArea();
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Class Annotations", Resource.getJarIcon("objectIcon.gif"), pan, "Java Class Annotations code to add to this *.java OAObject code");

        
        // objectController code
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        cmd = new OAButton(hubObjectDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same generate pattern as the callback tab: confirm before replacing non-empty
                // code, then set the new code and record an undoable change with the prior value
                // and changed flag.
                ObjectDef objectDef = hubObjectDef.getAO();
                final String prev = objectDef.getObjectControllerCode();
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(ObjectPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) return;
                }
                boolean wasChanged = objectDef instanceof OAObject && ((OAObject)objectDef).getChanged();
                String s = ObjectDefDelegate.getObjectControllerCode(objectDef);
                objectDef.setObjectControllerCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "ObjectControllerCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create ObjectController cache listener");
        tb.add(cmd);
        
        ctxta = new OACodeTextArea(hubObjectDef, "ObjectControllerCode", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.NORTH);
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("ObjectController", Resource.getJarIcon("objectIcon.gif"), pan, "Custom code to add to ObjectController.java $$startCustom code");
        
        
        // custom code
        ctxta = new OACodeTextArea(hubObjectDef, "CustomCode", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Custom", Resource.getJarIcon("objectIcon.gif"), pan, "Custom code to add to this *.java OAObject code");
        
        
        // custom jfc code
        ctxta = new OACodeTextArea(hubObjectDef, "CustomJfcCode", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Custom Jfc", Resource.getJarIcon("objectIcon.gif"), pan, "Custom JFC code to include in objects *Jfc.java");
        
        
        // pojo custom code1
        ctxta = new OACodeTextArea(hubObjectDef, "CustomPojoCode1", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Pojo Properties", Resource.getJarIcon("objectIcon.gif"), pan, "Custom POJO property code to include in pojo model objects *.java");
        
        
        // pojo custom code2
        ctxta = new OACodeTextArea(hubObjectDef, "CustomPojoCode2", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Pojo Methods", Resource.getJarIcon("objectIcon.gif"), pan, "Custom POJO method code to include in pojo model objects *.java");
        
        
        // pojo delegate code
        ctxta = new OACodeTextArea(hubObjectDef, "CustomPojoDelegateCode", 3, 20, hubObjectDef);
        sp = new JScrollPane(ctxta);        
        pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        tabbedPane.addTab("Pojo Delegate", Resource.getJarIcon("objectIcon.gif"), pan, "Custom POJO Delegate code to include in pojo delegate *Delegate.java");
        
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.add(tabbedPane);
        return panel;
    }

    /**
     * Table of every callback type defined in the active ObjectDef's model, with a selection
     * column that marks which of them belong to the ObjectDef itself.
     */
    protected JPanel getObjectCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        // all callback types defined in the model
        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubObjectDef.getDetailHub(OAString.cpp("Model", "ObjectCallbackTypes")); 
        
        // callback types selected for the objectDef
        Hub<ObjectCallbackType> hubTable = new Hub<>(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubObjectDef.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();
        table.setMultiSelectControlKey(true);
        // Check box column bound to the ObjectDef's own callback types, so checking a row adds
        // that type to the object and unchecking removes it.
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        // Typing in the Name column's filter narrows the rows by callback type name.
        tc.setFilterComponent(new OATextFieldFilter("Name"));
        table.setPreferredSize(3,3,true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Reports tab: table of the active ObjectDef's reports with name, type, toolbar flag and
     * display name, plus editing buttons and a Defaults button.
     */
    protected JPanel getReportPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        OATable table = new OATable(hubObjectReport);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
 
        OATextField txt = new OATextField(hubObjectReport, "Name", 4);
        table.addColumn("Name", 20, txt);
        txtReportName = txt;
        
        //type
        Hub<String> hub = ObjectReport.hubType.createSharedHub(false); // shared hub of the static type list
        // Linked on position, so a report's Type holds the index of the chosen name rather than
        // the name; choosing the second entry stores 1.
        hub.setLinkHubOnPos(hubObjectReport, "Type");
        OAComboBox cbo = new OAComboBox(hub, "", 8);
        cbo.setNullDescription(null);
        cbo.setPopupColumns(22);
        table.addColumn("Type", 15, cbo);
                
        OACheckBox chk = new OACheckBox(hubObjectReport, "AddToToolbar");
        chk.setToolTipText("check if this report is added to the table toolbar list of reports ");
        table.addColumn("Add to toolbar", 13, chk);
        
        txt = new OATextField(hubObjectReport, "DisplayName", 14);
        table.addColumn("Display Name", 34, txt);
                
        table.setPreferredSize(3,2,true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubObjectReport, OACommand.NEW);
        // After New adds a report, focus moves to the Name cell editor.
        cmd.setFocusComponent(txtReportName);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        tb.add(cmd);

        cmd = new OAButton(hubObjectReport, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubObjectReport, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        cmd = new OAButton(hubObjectReport, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);        

        tb.add(Box.createHorizontalStrut(10));
        
        cmd = new OAButton(hubObjectDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Creates the two default reports only when the active ObjectDef has at most one
                // report: for Order it adds Order with display name Order detail as type 0, and
                // OrderList with Order listing as type 1. With two or more reports it does
                // nothing.
                ObjectDef od = hubObjectDef.getAO();
                if (od == null) return;
                if (od.getObjectReports().getSize() > 1) return;
                
                ObjectReport or = new ObjectReport();
                or.setName(od.getName());
                or.setDisplayName(od.getName() + " detail");
                or.setType(0);
                od.getObjectReports().add(or);
                
                or = new ObjectReport();
                or.setName(od.getName() + "List");
                or.setDisplayName(od.getName() + " listing");
                or.setType(1);
                od.getObjectReports().add(or);
            }
        });
        cmd.setText("Defaults");
        cmd.setToolTipText("create default reports");
        OAButton.setup(cmd);
        tb.add(cmd);        

        panel.add(tb, BorderLayout.SOUTH);

        return panel;
    }
    

    /**
     * UI General tab: property-path combos for display, warning, status bar, icon, colors and
     * font, three UI container choosers and three lookup and storage flags.
     */
    protected JPanel getUIPanel1() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1,1,1,1);

        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;
        JLabel jlbl = new JLabel("Display Property:");
        panel.add(jlbl, gc);
        
        // Display path picks single-valued paths only (no many links), recursively, with links
        // selectable and hub calculations shown.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowHubCalc(true);
        
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubObjectDef, "displayPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setLabel(jlbl);
        ptcbo.setMaximumColumns(50);
         
        // Each popup button opens the corresponding path of the active ObjectDef; without an
        // active one it does nothing, while an unset path reaches onEdit as null.
        OAButton ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                if (od == null) return;
                PropertyPath pp = od.getDisplayPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);

        ///////////////////////////
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        jlbl = new JLabel("Warning Property:");
        panel.add(jlbl, gc);
                    
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowHubCalc(true);
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "warningPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setLabel(jlbl);
        ptcbo.setMaximumColumns(50);
        
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                if (od == null) return;
                PropertyPath pp = od.getWarningPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);

        ///////////////////////////
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        jlbl = new JLabel("Status Bar Property:");
        panel.add(jlbl, gc);
          
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowHubCalc(true);
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "statusBarPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setLabel(jlbl);
        ptcbo.setMaximumColumns(50);
        
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                if (od == null) return;
                PropertyPath pp = od.getStatusBarPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        
        // hubRoot is filled by a HubRoot over a shared view of the active ObjectDef's UI
        // containers and is the source list for the three container combos below.
        Hub<UIContainer> hubRoot = new Hub(UIContainer.class);
        Hub<UIContainer> hx = hubObjectDef.getDetailHub("UIContainers").createSharedHub();
        new HubRoot(hx, hubRoot);
        // clear references to a container when it is removed
        hubRoot.addHubListener(new HubListenerAdapter() {
            public @Override void afterRemove(HubEvent e) {
                ObjectDef od = hubObjectDef.getAO();
                if (od == null) return;
                // Compares by identity and clears the default or wizard container reference when
                // the removed container was that one, so the ObjectDef is not left pointing at a
                // removed container.
                if (e.getObject() == od.getDefaultUIContainer()) {
                    od.setDefaultUIContainer(null);
                }
                if (e.getObject() == od.getWizardUIContainer()) {
                    od.setWizardUIContainer(null);
                }
            }
        });
        
        ///////////////////////////
        Hub<UIContainer> h = new Hub<UIContainer>(UIContainer.class);
        new HubCopy(hubRoot, h, false);
        h.setLinkHub(hubObjectDef, "DefaultUIContainer");
        jlbl = new JLabel("Default UI Container:");
        panel.add(jlbl, gc);
        
        OAComboBox cbo = new OAComboBox(h, "Label", 15);
        cbo.setMaxColumns(35);
        cbo.setLabel(jlbl);
        cbo.setPopupColumns(24);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cbo), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        ///////////////////////////
        h = new Hub<UIContainer>(UIContainer.class);
        new HubCopy(hubRoot, h, false);
        h.setLinkHub(hubObjectDef, "SplitPaneUIContainer");
        jlbl = new JLabel("SplitPane Container:");
        panel.add(jlbl, gc);
        
        cbo = new OAComboBox(h, "Label", 15);
        cbo.setMaxColumns(35);
        cbo.setLabel(jlbl);
        cbo.setPopupColumns(24);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cbo), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        ///////////////////////////
        h = new Hub<UIContainer>(UIContainer.class);
        new HubCopy(hubRoot, h, false);
        h.setLinkHub(hubObjectDef, "WizardUIContainer");
        jlbl = new JLabel("Wizard UI Container:");
        panel.add(jlbl, gc);
        
        cbo = new OAComboBox(h, "Label", 15);
        cbo.setMaxColumns(35);
        cbo.setLabel(jlbl);
        cbo.setPopupColumns(24);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cbo), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
                    
        ///////////////////////////
        jlbl = new JLabel("Icon Property:");
        panel.add(jlbl, gc);
                    
        // Icon, color and font paths only allow end properties, not links; this same config
        // instance is passed to the icon, foreground, background, icon color and font combos.
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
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
        
            
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "iconPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(35);
        ptcbo.setLabel(jlbl);

        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getIconPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        ///////////////////////////
        jlbl = new JLabel("Foreground Color Property:");
        panel.add(jlbl, gc);
                
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "foregroundColorPropertyPath", hubObjectDef, config);
        
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(35);
        ptcbo.setLabel(jlbl);

        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getForegroundColorPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        ///////////////////////////
        jlbl = new JLabel("Background Color Property:");
        panel.add(jlbl, gc);
                
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "backgroundColorPropertyPath", hubObjectDef, config);
        
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(35);
        ptcbo.setLabel(jlbl);

        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getBackgroundColorPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        ///////////////////////////
        jlbl = new JLabel("Icon Color Property:");
        panel.add(jlbl, gc);
                
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "iconColorPropertyPath", hubObjectDef, config);
        
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(35);
        ptcbo.setLabel(jlbl);

        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getIconColorPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        ///////////////////////////
        jlbl = new JLabel("Font Property:");
        panel.add(jlbl, gc);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "fontPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(35);
        ptcbo.setLabel(jlbl);
                
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getFontPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
 
        jlbl = new JLabel("Lookup uses table combo:");
        panel.add(jlbl, gc);
        // Three check boxes for lookup display and file storage, each placed alone at the end of
        // its row.
        OACheckBox chk = new OACheckBox(hubObjectDef, "LookupUseTableCombo");
        chk.setText("");
        chk.setLabel(jlbl);
        chk.setToolTipText("check to have lookup use table combo, else it will use combo");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        jlbl = new JLabel("Lookup uses goto button:");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubObjectDef, "LookupShowGotoButton");
        chk.setText("");
        chk.setLabel(jlbl);
        chk.setToolTipText("check to have lookup include goto button");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
                
        jlbl = new JLabel("Used for File Storage:");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubObjectDef, "FileStorage");
        chk.setText("");
        chk.setLabel(jlbl);
        chk.setToolTipText("Check if this object is used for storing files. Requires property=file, and properties for size and datetime");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        

        //////////////////
        panel.add(new JLabel(""), gc);
        gc.weightx = .5;
        panel.add(new JLabel(""), gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        panel.add(new JLabel(""), gc);
        //////////////////

        return panel;
    }

    /**
     * Permissions tab: a General tab with visibility and enabled rules, and a Dependent Properties
     * tab with two path lists side by side.
     */
    JPanel createPermissionTabPanel() {
        // create tab panel
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubObjectDef, tab);
        
        tab.setFocusable(true);
        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));

            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = ViewUtil.getGridBagConstraints();
            gc.insets = new Insets(3,3,3,3);
            gc.anchor = GridBagConstraints.WEST;
            // All four cells in this row have weight 1 and fill BOTH, so extra width is split
            // evenly between the two lists and the two spacer labels.
            gc.fill = GridBagConstraints.BOTH;
            gc.weighty = 1;
            gc.weightx = 1;

            gc.gridwidth = 1;
            // Object list: dependent paths rooted at the active ObjectDef itself.
            Hub<PropertyPath> hubDependentPropertyPath = hubObjectDef.getDetailHub("ViewDependentPropertyPaths");
            JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
            p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Object", TitledBorder.CENTER, TitledBorder.TOP));
            panel.add(p, gc);
                        
            hubDependentPropertyPath = hubObjectDef.getDetailHub("ContextDependentPropertyPaths");
            
            // Context list: paths are picked starting from the model's context ObjectDef instead
            // of this object.
            Hub hubObjectDefx = hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));             
            p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDefx);
            p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
            panel.add(p, gc);
            

            panel.add(new JLabel("   "), gc);
            panel.add(new JLabel("   "), gc);                    

        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));
        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.add(tab);
        return pan;
    }


    /**
     * The hubObjectDef parameter shadows the field, so the Add dialog roots its paths at the hub
     * the caller passes, which is the context ObjectDef for the Context list.
     */
    JPanel createDependentPropertiesPanel(final Hub<PropertyPath> hubDependentPropertyPath, final Hub<ObjectDef> hubObjectDef) {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
            public @Override void afterActionPerformed() {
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
        // Each list panel keeps its own lazily created dialog in this listener, so the Object and
        // Context lists never share a dialog or root.
        cmd.addActionListener(new ActionListener() {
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
                    
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "", hubDependentPropertyPath, hubObjectDef, config);
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        tb.add(cmd);

        cmd = new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(tb, BorderLayout.SOUTH);
        
        OAList lst = new OAList(hubDependentPropertyPath, "Description", JLabel.LEFT, 16) { 
            // calculated properties are shown with their name in italics
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (!(comp instanceof JLabel)) return comp;
                
                // Returns the default rendering when there is no hub, no path at this index, or
                // the path does not end in a calculated property.
                if (getHub() == null) return comp;
                PropertyPath pp = (PropertyPath) getHub().getAt(index);
                if (pp == null) return comp;

                AbstractProperty ap = pp.getProperty();
                if (!(ap instanceof CalcProperty)) return comp;
                CalcProperty cp = (CalcProperty) ap;
                String s = pp.getPropertyPath();
                // For path customer.total ending in a calc property named Total, po is 8, the
                // prefix is "customer." and the text becomes customer. followed by Total in
                // italics; a path with no dot gets an empty prefix.
                int po = s.lastIndexOf('.');
                String newValue = "";
                if (po > 0) {
                    newValue = s.substring(0, po) + ".";
                }
                ((JLabel)comp).setText("<html>" + newValue + "<i>" + cp.getName() + "</i>");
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
     * Four rules, each a property-path combo with a popup button and a true/false radio pair:
     * visible and enabled rooted at this object, context visible and context enabled rooted at the
     * model's context ObjectDef.
     */
    protected JPanel createGeneralPermissionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        
        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1,1,1,1);
        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;
        
        // Path from the active ObjectDef through its Model to the context ObjectDef, used as the
        // root for the two context rules.
        Hub<ObjectDef> hubContextObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] {"Model", "ContextObjectDef"}));
        
        JLabel jlbl;
        OAButton ocmd;

        JLabel lbl;
        OAPropertyPathTreeConfig config;
        OAPropertyPathComboBox ptcbo;
        OARadioButton rad;
        
        lbl = new JLabel("Visiblity Property:");
        panel.add(lbl, gc);
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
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
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "VisiblePropertyPath", hubObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            public @Override void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getVisiblePropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        // The radio pair shares one boolean property, each button standing for one value; both are
        // tied by addEnabledCheck to VisiblePropertyPath of the active ObjectDef.
        rad = new OARadioButton(hubObjectDef, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Visiblity will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubObjectDef, "VisiblePropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(hubObjectDef, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visibility will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubObjectDef, "VisiblePropertyPath", true);
        box.add(rad);
        

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        jlbl = new JLabel("Enabled Property:");
        // The label is enabled only while an ObjectDef is active.
        OAJfcControllerFactory.createAoNotNull(hubObjectDef, jlbl);
        panel.add(jlbl, gc);
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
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
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "EnabledPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(jlbl);
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            public @Override void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getEnabledPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        rad = new OARadioButton(hubObjectDef, "EnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubObjectDef, "EnabledPropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(hubObjectDef, "EnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubObjectDef, "EnabledPropertyPath", true);
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        jlbl = new JLabel("Context Visibility Property:");
        OAJfcControllerFactory.createAoNotNull(hubObjectDef, jlbl);
        panel.add(jlbl, gc);
        config = new OAPropertyPathTreeConfig();
        // Context rules show all items (showAll true), unlike the object rules above.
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
        // The value is stored on the active ObjectDef, but the path is picked from the context
        // ObjectDef's properties.
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "ContextVisiblePropertyPath", hubContextObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(jlbl);
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            public @Override void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getContextVisiblePropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        rad = new OARadioButton(hubObjectDef, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubObjectDef, "ContextVisiblePropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(hubObjectDef, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubObjectDef, "ContextVisiblePropertyPath", true);
        box.add(rad);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        
        
        jlbl = new JLabel("Context Enabled Property:");
        OAJfcControllerFactory.createAoNotNull(hubObjectDef, jlbl);
        panel.add(jlbl, gc);
        config = new OAPropertyPathTreeConfig();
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
        ptcbo = new OAPropertyPathComboBox(hubObjectDef, "ContextEnabledPropertyPath", hubContextObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(jlbl);
        ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            public @Override void afterActionPerformed() {
                ObjectDef od = (ObjectDef) getHub().getAO();
                if (od == null) return;
                PropertyPath pp = od.getContextEnabledPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        rad = new OARadioButton(hubObjectDef, "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubObjectDef, "ContextEnabledPropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(hubObjectDef, "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubObjectDef, "ContextEnabledPropertyPath", true);
        box.add(rad);
        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        
        
        panel.add(new JLabel(""), gc);
        gc.weightx = .5;
        panel.add(new JLabel(""), gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        panel.add(new JLabel(""), gc);

        return panel;
    }
    /**
     * Built once and cached in panel4, so repeated calls, including the one in
     * getUIContainerDialog, return the panel that sits in the UI Containers tab.
     */
    protected JPanel getUIPanel4() {
        if (panel4 != null) return panel4;
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        
        // Supplies the container tree, its edit panel and toolbar, all bound to the ObjectDef hub.
        final UIContainerJfc ui = new UIContainerJfc(hubObjectDef) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(ui.getTree()), ui.getEditPanel());
        panel.add(sp, BorderLayout.CENTER);
        panel.add(ui.getToolbar(), BorderLayout.SOUTH);

        // The Popup button goes on the container view's own toolbar and opens the detached
        // container dialog.
        OAButton cmd = new OAButton(hubObjectDef, "Popup ...");
        cmd.setToolTipText("Show UI Container in new window");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                getUIContainerDialog().setVisible(true);
            }
        });
        ui.getToolbar().add(cmd);
        panel4 = panel;
        return panel;
    }
    
    /**
     * Lazily builds a modeless dialog with a second, independent UIContainerJfc on the same
     * ObjectDef hub, so the dialog and the tab edit the same data. Closing only hides it, so the
     * same dialog is reused on each open.
     */
    public JDialog getUIContainerDialog() {
        if (dlgUIContainer != null) return dlgUIContainer;

        // getUIPanel4 returns the cached tab panel; before that panel is shown in a window its
        // ancestor is null and the sizing below falls back to the screen.
        Window parent = SwingUtilities.getWindowAncestor(getUIPanel4());
        
        dlgUIContainer = new JDialog(parent, "UI Container", Dialog.ModalityType.MODELESS);
        dlgUIContainer.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dlgUIContainer.setLayout(new BorderLayout());

        final UIContainerJfc ui = new UIContainerJfc(hubObjectDef) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(ui.getTree()), ui.getEditPanel());
        dlgUIContainer.add(sp, BorderLayout.CENTER);
        dlgUIContainer.add(ui.getToolbar(), BorderLayout.NORTH);
        
        // Escape pressed anywhere in the focused dialog hides it, the same as closing.
        ui.getToolbar().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        ui.getToolbar().getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dlgUIContainer.setVisible(false);
            }
        });

        // Packs first, then grows the height by 45% and caps both sides. A pack of 600x400 becomes
        // 600x580; with a 1000x500 parent it ends 600x500. Without a parent the cap is 90% of the
        // screen, 1728x972 on 1920x1080, since compound assignment truncates the double result
        // back to int.
        dlgUIContainer.pack();
        
        Dimension dimMax;
        if (parent != null) dimMax = parent.getSize();
        else {
            dimMax = Toolkit.getDefaultToolkit().getScreenSize();
            dimMax.width *= .90;
            dimMax.height *= .90;
        }
        Dimension dim = dlgUIContainer.getSize();
        dim.height *= 1.45;
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dlgUIContainer.setSize(dim);
        // Centered over the parent only when there is one; otherwise the dialog keeps its default
        // location.
        if (parent != null) dlgUIContainer.setLocationRelativeTo(parent);
        
        return dlgUIContainer;
    }

	// UI property defs
	protected JPanel getUIPanel3() {
		// Edit Panel tab: one row per UI property of the active ObjectDef, with columns Property
		// (0), Include (1), Tree node (2), Report (3) and Title (4); rows can be reordered but not
		// added or removed here.
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.setBorder(ViewUtil.getPanelBorder());
		
	    Hub<UIProperty> hub = hubObjectDef.getDetailHub("UIProperties");

	    OATable table = new OATable(hub) {
	    	JLabel jlbl, jlbl2;
	        @Override
	        public TableCellEditor getCellEditor(int row, int column) {
	            TableCellEditor editor = super.getCellEditor(row, column);

	            UIProperty uip = (UIProperty) hub.getAt(row);
	        	AbstractProperty prop = uip.getPropertyPath().getProperty();

	        	if (column == 1 || column == 3) {
		        	if (prop instanceof CalcProperty) {
		        	}
		        	else if (prop instanceof LinkProperty) {
		        	    LinkProperty linkProp = (LinkProperty) prop;
		        	    if (linkProp.getType() == 1) {
		        	        if (linkProp.getCreateMethod()) {
		        	        }
		        	        else {
		        	        }
		        	    }
		        	}
	        	}
	        	else if (column == 2) {
	        		// The Tree node column keeps its editor only for link properties whose own
	        		// type is 1; for any other property the editor is null, so that cell cannot be
	        		// edited.
	        		boolean b = false;
		        	if (prop instanceof LinkProperty) {
		        	    LinkProperty linkProp = (LinkProperty) prop;
		        	    if (linkProp.getType() == 1) {
		        	        if (linkProp.getCreateMethod()) b = true;
		        	        else b = true;
		        	    }
		        	}
		        	if (!b) editor = null;
	        	}
	        	
	            return editor;
	        }
	        @Override
	        public String getToolTipText(int row, int column, String defaultValue) {
	            defaultValue = super.getToolTipText(row, column, defaultValue);
	            UIProperty uip = (UIProperty) hub.getAt(row);
	            if (uip == null) return defaultValue;
	            if (uip.getPropertyPath() == null) return defaultValue;
	        	AbstractProperty prop = uip.getPropertyPath().getProperty();
	        	if (prop instanceof CalcProperty) {
	        	}
	        	else {
		        	if (prop instanceof LinkProperty) {
		        	    LinkProperty linkProp = (LinkProperty) prop;
		        	    if (linkProp.getType() != 1) {
		        	    }
		        	    else {
		        	        if (linkProp.getCreateMethod()) {
		        	        }
		        	        else {
		        	        }
		        	    }
		        	}
	        	}
	            return defaultValue;
	        }
	        
	        @Override
	        public Component getRenderer(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
	            comp = super.getRenderer(comp, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
	        	// The Property column (0) keeps default rendering, as do rows with no UIProperty
	        	// or path.
	        	if (column < 1) return comp;
	            UIProperty uip = (UIProperty) hub.getAt(row);
	            if (uip == null) return comp;
	            PropertyPath pp = uip.getPropertyPath();
	            if (pp == null) return comp;
            	AbstractProperty prop = pp.getProperty();
	            
	            if (!(comp instanceof JCheckBox)) {
		            // Title column: a set title shows in plain font, an empty one shows the
		            // property's display name in italics. One label instance is reused for every
		            // such cell, as usual for Swing renderers.
		            if (column == 4) {
		            	if (jlbl2 == null) jlbl2 = new JLabel("");
		            	String title = uip.getTitle();
		            	if (!OAString.isEmpty(title)) {
		            		jlbl2.setFont(jlbl2.getFont().deriveFont(Font.PLAIN));
		            	}
		            	else {
		            		jlbl2.setFont(jlbl2.getFont().deriveFont(Font.ITALIC));
		            		title = prop.getDisplayName();
		            	}
		            	jlbl2.setText(title);
		            	comp = jlbl2;
		            }
		            return comp;
	            }

	            JCheckBox jchk = (JCheckBox) comp;
	            
	            if (uip == null) return jchk;
	        	boolean b = false;
	        	// Include and Report check boxes always show; the Tree node box shows only for
	        	// link properties of type 1. Other cells get a blank opaque label painted with the
	        	// table's selection colors when selected or focused, hiding the box.
	        	if (column == 1 || column == 3) b = true;
	            
	            if (prop instanceof LinkProperty) {
        	        LinkProperty linkProp = (LinkProperty) prop;
        	        if (linkProp.getType() == 1) {
        	            if (linkProp.getCreateMethod()) b = true;
        	            else b = true;
        	        }
	            }
	            if (!b) {
	    			if (jlbl == null) {
	    				jlbl = new JLabel("");
	    				jlbl.setOpaque(true);
	    			}
	    			if (isSelected || hasFocus) {
	    				jlbl.setForeground(UIManager.getColor("Table.selectionForeground"));
	    				jlbl.setBackground(UIManager.getColor("Table.selectionBackground"));
	    			}
	    			else {
	    				jlbl.setForeground(UIManager.getColor(table.getForeground()));
	    				jlbl.setBackground(UIManager.getColor(table.getBackground()));
	    			}
	    			return jlbl;
	            }
	            
	            jchk.setEnabled(b);
	            return jchk;
	        }
	    };
	    table.setAllowDnD(true);
	    // Reads the name through the path PropertyPath, property, name and sets an icon by kind:
	    // calc hub or calc property icons, the search link icon for link type 4, a calc link icon
	    // for link types 1, 2 and 3, the plain link icon for other links and the property icon
	    // otherwise.
	    OALabel lbl = new OALabel(hub, OAString.cpp(new String[] {"PropertyPath", "property", "name"})) {
	        @Override
	        public Component getTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        	super.getTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
	            UIProperty uip = (UIProperty) hub.getAt(row);
	            if (uip == null) return lbl;
	            PropertyPath pp = uip.getPropertyPath();
	            if (pp == null) return lbl;
	            AbstractProperty prop = pp.getProperty();
	            
	            if (prop instanceof CalcProperty) {
	            	if (((CalcProperty) prop).getIsForHub()) lbl.setIcon(Resource.getJarIcon("calcHubIcon.gif"));
	            	else lbl.setIcon(Resource.getJarIcon("calcPropertyIcon.gif"));
	            }
	            else if (prop instanceof LinkProperty) {
	        	    LinkProperty linkProp = (LinkProperty) prop;
	        	    // Icons use the type of the link returned by getLink(), not the link
	        	    // property's own type that the editor and renderer checks above use.
	        	    if (linkProp.getLink().getType() == 2) {
	        	    	lbl.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
	        	    }	        	    
	        	    else if (linkProp.getLink().getType() == 4) {
	        	    	lbl.setIcon(Resource.getJarIcon("searchLinkIcon.gif"));
	        	    }
	        	    else if (linkProp.getLink().getType() == 1) {
	        	    	lbl.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
	        	    }
	        	    else if (linkProp.getLink().getType() == 3) {
	        	    	lbl.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
	        	    }
	        	    else {
		            	lbl.setIcon(Resource.getJarIcon("linkIcon.gif"));
	        	    }
	        	    if (linkProp.getType() == 1) {
	        	        if (linkProp.getCreateMethod()) {
	        	        }
	        	        else {
	        	        }
	        	    }
	            }
	            else {
	            	lbl.setIcon(Resource.getJarIcon("propertyIcon.gif"));
	            }
	            return lbl;
	        }
	    };
	    table.addColumn("Property", 25, lbl);
	
	    OACheckBox chk = new OACheckBox(hub, "Use");
	    table.addColumn("Include", 8, chk);
	
	    chk = new OACheckBox(hub, "UseTree");
	    chk.setToolTipText("create tree node");
	    table.addColumn("Tree node", 8, chk);
	    
	    chk = new OACheckBox(hub, "UseReport");
	    chk.setToolTipText("include this on a report?");
	    table.addColumn("Report", 8, chk);

	    OATextField txt = new OATextField(hub, "title", 14);
	    table.addColumn("Title", 22, txt);
	    
	    table.setPreferredSize(8, 3, true);
	    panel.add(new JScrollPane(table), BorderLayout.CENTER);
	
	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    
	    // Opens the active UI property's path through onEdit; does nothing when no row is active.
	    OAButton ocmd = new OAButton(hub, Resource.getJarIcon("popup16.png")) { 
	    	@Override
	    	public void afterActionPerformed() {
	    	    UIProperty uip = (UIProperty) getHub().getAO();
	    	    if (uip == null) return;
	    	    onEdit(uip.getPropertyPath());
	    	}
	    };
	    OAButton.setup(ocmd);
	    tb.add(ocmd);

	    OAButton cmd = new OAButton(hub, OACommand.UP);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	
	    cmd = new OAButton(hub, OACommand.DOWN);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	
	    panel.add(tb, BorderLayout.SOUTH);
	    
	    return panel;
	}
	
	/**
	 * Root Tree tab: property paths that lead from lookup or pre-select root objects to this
	 * object, with a toolbar to open, add, remove and reorder them.
	 */
	protected JPanel getUIPanel2() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.setBorder(ViewUtil.getPanelBorder());

		JPanel p = new JPanel(new BorderLayout(0,0));
		p.setBorder(new TitledBorder("Root tree property paths"));
		
		OAJfcControllerFactory.createAoNotNull(hubObjectDef, p);
	
		// Keeps only ObjectDefs marked lookup or pre-select; these are the starting points offered
		// by the Add dialog.
		FilteredHub hubObjectDefLookup= new FilteredHub(hubObjectDef) {
			@Override
			protected boolean isUsed(Object obj) {
				ObjectDef od = (ObjectDef) obj;
				return(od.getLookup() || od.getPreSelect());
			}
		};
		// Registers Lookup as a property the filter depends on.
		hubObjectDefLookup.addProperty("Lookup");
		
	    Hub hubTreePropertyPath = new DetailHub(hubObjectDef, "TreePropertyPaths");
	    
	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    p.add(tb, BorderLayout.SOUTH);

	    
	    // Passes the active tree path to onEdit, which receives null when none is active.
	    OAButton ocmd = new OAButton(hubTreePropertyPath, Resource.getJarIcon("popup16.png")) { 
	    	@Override
	    	public void afterActionPerformed() {
	    	    PropertyPath pp = (PropertyPath) getHub().getAO();
	    	    onEdit(pp);
	    	}
	    };
	    OAButton.setup(ocmd);
	    tb.add(ocmd);
	    
	    
	    OAButton cmd = new OAButton(hubTreePropertyPath, OACommand.ADD_MANUAL) {
	    	private OAPropertyPathDialog dlgPropertyPath; 
    	    @Override
    	    public boolean onActionPerformed() {
    	    	if (dlgPropertyPath == null) {
    	    		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
	    	        // Shows links only (no regular or calc properties), single and many,
	    	        // recursively; the ObjectDef hub is passed as the object to find and lookup
	    	        // mode is on, while the dialog roots at the filtered lookup and pre-select
	    	        // hub.
	    	        config.setShowAll(true);
	    	        config.setShowProps(false);
	    	        config.setShowCalc(false);
	    	        config.setShowMethods(false);
	    	        config.setShowMany(true);
	    	        config.setShowOne(true);
	    	        config.setAllowSelectLink(true);
	    	        config.setRecursive(true);
	    	        config.setShowFilters(false);
	    	        config.setAllowDups(false);
	    	        config.setFindObjectDefHub(hubObjectDef);
	    	        config.setLookupProperty(true);
	    	        
    	    	    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(ObjectPanel.this), "", hubTreePropertyPath, hubObjectDefLookup, config);
    	    	    dlgPropertyPath.getPropertyPathTree();

    	    	}
    	    	dlgPropertyPath.setVisible(true);
    	    	return true;
    	    }
	    };
	    cmd.setText("Add ...");
	    cmd.setToolTipText("Add new properties to list");
	    cmd.setup();
	    tb.add(cmd);
	    
	    cmd = new OAButton(hubTreePropertyPath, OACommand.REMOVE);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);

	    cmd = new OAButton(hubTreePropertyPath, OACommand.UP);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	    cmd = new OAButton(hubTreePropertyPath, OACommand.DOWN);
	    cmd.setup();
	    cmd.setText("");
	    tb.add(cmd);
	    
	    OAList lst = new OAList(hubTreePropertyPath, "Description", 2, 32);
	    lst.setAllowDelete(true);
	    lst.setAllowInsert(false);
	    
	    JScrollPane sp = new JScrollPane(lst);
	    p.add(sp, BorderLayout.CENTER);
	    panel.add(p);

	    return panel;
	}
	
	/**
	 * Search Panel tab comes from SearchInputPropertyPanel, with onEdit forwarded.
	 */
	protected JPanel getSearchInputPropertiesPanel() {
		SearchInputPropertyPanel ssp = new SearchInputPropertyPanel(hubObjectDef) {
			@Override
			public void onEdit(PropertyPath pp) {
				ObjectPanel.this.onEdit(pp);
			}
		};
		return ssp.getPanel();
	}
	
	protected JPanel getSearchFilterPanel() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
		panel.setBorder(ViewUtil.getPanelBorder());
		JTabbedPane tabpane = getSearchFilterPane();

		panel.add(tabpane, BorderLayout.CENTER);
		return panel;
	}
	/**
	 * Two bottom tabs for the DataSource and Custom search filter code of the active ObjectDef.
	 */
	protected JTabbedPane getSearchFilterPane() {
		JTabbedPane tab = new JTabbedPane();
		new TabbedPaneController(hubObjectDef, tab);
		tab.setFocusable(true);
		tab.setTabPlacement(JTabbedPane.BOTTOM);
		tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		JPanel pan;

		pan = getDataSourceSearchFilterPanel();
		tab.addTab("DataSource Filter", Resource.getJarIcon("objectIcon.gif"), pan);

		pan = getCustomSearchFilterPanel();
		tab.addTab("Custom Filter", Resource.getJarIcon("objectIcon.gif"), pan);

		return tab;		
	}
	
	protected JPanel getDataSourceSearchFilterPanel() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
	    OACodeTextArea txta = new OACodeTextArea(hubObjectDef, "DSSearchFilterCode", 4, 20, hubObjectDef);
	    panel.add(new JScrollPane(txta), BorderLayout.CENTER);

	    // Declared final so the listener can use the button itself as the parent for the confirm
	    // dialog.
	    final OAButton cmd = new OAButton(hubObjectDef);
	    cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// No-op without an active ObjectDef; non-empty code is replaced only on OK, then a
				// SearchObjectGenerator built for the object's model produces the new code.
				ObjectDef od = (ObjectDef) hubObjectDef.getAO();
				if (od == null) return;
				String s = od.getDSSearchFilterCode();
				if (!OAString.isEmpty(s)) {
				    int x = JOptionPane.showConfirmDialog(
				            SwingUtilities.getWindowAncestor(cmd), 
				            "OK to replace existing code?"
				        );
				    if (x != JOptionPane.OK_OPTION) return;
				}
				SearchObjectGenerator gen = new SearchObjectGenerator(od.getModel());
				s = gen.getDSSearchFilterCode(od);
				od.setDSSearchFilterCode(s);
			}
		});
	    
	    cmd.setText("Generate Code");
	    cmd.setFocusable(true);
	    cmd.setToolTipText("create default code for DataSource Search Filter");
	    OAButton.setup(cmd);

	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    tb.add(cmd);
	    panel.add(tb, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel getCustomSearchFilterPanel() {
		JPanel panel = new JPanel(new BorderLayout(0,0));
	    OACodeTextArea txta = new OACodeTextArea(hubObjectDef, "CustomSearchFilterCode", 4, 20, hubObjectDef);
	    panel.add(new JScrollPane(txta), BorderLayout.CENTER);
	    
	    final OAButton cmd = new OAButton(hubObjectDef);
	    cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same confirm and generate flow as the DataSource tab, for the custom search
				// filter code.
				ObjectDef od = (ObjectDef) hubObjectDef.getAO();
				if (od == null) return;
				String s = od.getCustomSearchFilterCode();
				if (!OAString.isEmpty(s)) {
				    int x = JOptionPane.showConfirmDialog(
				            SwingUtilities.getWindowAncestor(cmd), 
				            "OK to replace existing code?"
				        );
				    if (x != JOptionPane.OK_OPTION) return;
				}
				SearchObjectGenerator gen = new SearchObjectGenerator(od.getModel());
				s = gen.getCustomSearchFilterCode(od);
				od.setCustomSearchFilterCode(s);
			}
		});
	    
	    cmd.setText("Generate Code");
	    cmd.setFocusable(true);
	    cmd.setToolTipText("create default code for Custom Search Filter");
	    OAButton.setup(cmd);

	    JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
	    tb.setFloatable(false);
	    tb.setRollover(true);
	    tb.add(cmd);
	    panel.add(tb, BorderLayout.NORTH);

		return panel;
	}

    /**
     * Panel used to show all details for an ObjectDef.
     */

    protected JPanel getSearchTablePropertiesPanel() {
        // Editor for the search table columns of the active ObjectDef: a toolbar to open, add,
        // remove and reorder columns, and a table with path, column name and freeze flag.
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton ocmd = new OAButton(hubSearchTableProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                SearchTableProperty stp = (SearchTableProperty) getHub().getAO();
                if (stp == null) return;
                ObjectPanel.this.onEdit(stp.getPropertyPath());
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);
        
        
        
        // add autoMatch to link to hubPropertyPath
        final Hub<PropertyPath> hubPropertyPath = new Hub<PropertyPath>(PropertyPath.class);
        HubListener hl = new HubListenerAdapter() {
            @Override
            public void onNewList(HubEvent e) {
                // Rebuilds the mirror from the current rows with the guard flag set; a removal
                // also rebuilds, so the removed row's path leaves the mirror.
                bResetingSearchTableProperties = true;
                hubPropertyPath.clear();
                for (SearchTableProperty sp : hubSearchTableProperty) {
                    hubPropertyPath.add(sp.getPropertyPath());
                }
                bResetingSearchTableProperties = false;
            }
            public void afterRemove(HubEvent e) {
                onNewList(e);
            }
        };
        // Primes the mirror with the existing rows before the listener is attached.
        hl.onNewList(null);
        hubSearchTableProperty.addHubListener(hl);
        
        // Keeps the rows matched to the mirror's paths, so a path added through the dialog becomes
        // a new column row.
        final HubAutoMatch ham = new HubAutoMatch(hubSearchTableProperty, "PropertyPath", hubPropertyPath, true);
        hubPropertyPath.addHubListener(new HubListenerAdapter() {
            void update() {
                // Matching is skipped while the mirror is being rebuilt, so a rebuild that clears
                // and re-adds every path does not run matching against a half-built list.
                if (!bResetingSearchTableProperties) {
                    ham.update();
                }
            }
            public void afterAdd(HubEvent e) {
                update();
            }
            public void afterInsert(HubEvent e) {
                update();
            }
            public void afterRemove(HubEvent e) {
                update();
            }
        });

        
        
        OAButton cmd = new OAButton(hubSearchTableProperty, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new search properties to table column");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(false);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    // Picks single-valued paths only, recursively, with links selectable, and adds
                    // them to the mirror hub; rows then appear through the auto-match.
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "", hubPropertyPath, hubObjectDef, config);                
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        tb.add(cmd);
        
        // remove
        cmd = new OAButton(hubSearchTableProperty, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        // Move Up
        cmd = new OAButton(hubSearchTableProperty, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        // Move Down
        cmd = new OAButton(hubSearchTableProperty, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        panel.add(tb, BorderLayout.SOUTH);
        
        OATable table = new OATable(hubSearchTableProperty) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Freeze (column 2) on row 0 is always editable; on later rows only when the row
                // above is frozen, so frozen columns form a leading run. With rows A frozen, B and
                // C unfrozen, B can be frozen but C cannot until B is.
                if (column == 2 && row > 0) {
                    SearchTableProperty etp = (SearchTableProperty) hubSearchTableProperty.getAt(row - 1);
                    if (etp == null) return null;
                    if (!etp.getFreeze()) return null;
                }
                return super.getCellEditor(row, column);
            }

            // custom for column 3 "Freeze"
            private JLabel jlbl;
            @Override
            public Component getRenderer(Component comp, JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int row, int col, boolean b1, boolean b2) {
                comp = super.getRenderer(comp, table, value, bIsSelected, bHasFocus, row, col, b1, b2);
                if (!(comp instanceof JCheckBox)) return comp;
                // Where freezing is not allowed, the check box is replaced by a blank opaque label
                // in the table's normal or selection colors, so no box shows.
                if (col == 2 && row >= 1) {
                    SearchTableProperty etp = (SearchTableProperty) hubSearchTableProperty.getAt(row - 1);
                    boolean b = (etp != null && etp.getFreeze());
                    if (b) return comp;
                    if (jlbl == null) {
                        jlbl = new JLabel("");
                        jlbl.setOpaque(true);
                    }
                    if (bIsSelected || bHasFocus) {
                        jlbl.setForeground(UIManager.getColor("Table.selectionForeground"));
                        jlbl.setBackground(UIManager.getColor("Table.selectionBackground"));
                    } else {
                        jlbl.setForeground(UIManager.getColor(table.getForeground()));
                        jlbl.setBackground(UIManager.getColor(table.getBackground()));
                    }
                    return jlbl;
                }
                return comp;
            }
        };
        table.setAllowDnD(true);
        table.setPreferredSize(4, 2, false);

        table.addColumn("Property for search table column", 35, new OALabel(hubSearchTableProperty, OAString.cpp(new String[] {"PropertyPath", "Description"})));
        
        OATextField txt = new OATextField(hubSearchTableProperty, "ColumnName", 14) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean bIsSelected, boolean b, int row, int col, boolean b1, boolean b2) {
                // When Column Name is empty, the cell shows the path's default column name in
                // italics; a set name shows in plain font.
                SearchTableProperty sp = (SearchTableProperty) hubSearchTableProperty.getAt(row);
                lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
                if (sp != null) {
                	if (OAString.isEmpty(sp.getColumnName())) {
	                    PropertyPath pp = sp.getPropertyPath();
	                    if (pp != null) {
	                        String s = pp.getDefaultColumnName();
	                        lbl.setText(s);
	                    }
                    lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
                	}
                }
            }
        };
        
        table.addColumn("Column Name", 15, txt);
        
        table.addColumn("Freeze", 8, new OACheckBox(hubSearchTableProperty, "Freeze") {
        });
    

        JScrollPane sp = new JScrollPane(table);
        panel.add(sp);
        
        return panel;
    }

    
    // SplitPane that holds table & label on West side, and edit panel on East
    protected JPanel getEditTablePropertiesPanel() {
    	// Nav table on the west, edit tabs for the active column on the east, both working on the
    	// edit-table property hub.
    	JPanel panel = new JPanel(new BorderLayout(0, 0));
    	panel.setBorder(ViewUtil.getPanelBorder());

    	JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, getEditTableNavPanel(), getEditTableEditPanel());
    	sp.setOneTouchExpandable(true);
    	sp.setDividerSize(8);
    	panel.add(sp, BorderLayout.CENTER);
    	return panel;
    }
    /**
     * Table Config tab reuses InputPropertyPanel for the table input properties and overrides
     * getEditPanel to build its edit panel with false passed to super.
     */
    protected JPanel getTableIputPropertiesPanel() {
        InputPropertyPanel fip = new InputPropertyPanel(hubObjectDef, hubTableInputProperty) {
			@Override
			public void onEdit(PropertyPath pp) {
				ObjectPanel.this.onEdit(pp);
			}
			@Override
			protected JPanel getEditPanel() {
				return super.getEditPanel(false);
			}
        };
        fip.getPanel().setBorder(ViewUtil.getPanelBorder());
        return fip.getPanel();
    }

    /**
     * Two tabs for the active table column: Column settings and UI Code; the controller follows
     * the active EditTableProperty.
     */
    protected JPanel getEditTableEditPanel() {
    
        JPanel pan = getEditTableEditPanel1();  // table column
        pan.setBorder(ViewUtil.getPanelBorder());

        JTabbedPane tab  = new JTabbedPane();
        new TabbedPaneController(hubEditTableProperty, tab);
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tab.addTab("Column", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));

        pan = getEditTableEditPanel2(); // ui code
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("UI Code", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));
        
        pan = new JPanel();
        pan.setLayout(new BorderLayout());
    	pan.add(tab, BorderLayout.CENTER);
        return pan;
    }
    
    /**
     * Column settings form for the active EditTableProperty: path, column name, view only, sum,
     * width, format with sample values, and tooltip.
     */
    protected JPanel getEditTableEditPanel1() {
        
        // table column
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
    
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);

        gc.insets = new Insets(1,2,1,2);
        gc.anchor = GridBagConstraints.WEST;
    
        JLabel jlbl = new JLabel("Property Path:");
        panel.add(jlbl, gc);
        OALabel olbl = new OALabel(hubEditTableProperty, OAString.cpp(new String[] {"PropertyPath", "Description"}), 15);
        olbl.setMaximumColumns(70);
        olbl.setLabel(jlbl);
    
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(olbl, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
    
        jlbl = new JLabel("Column Name:");
        panel.add(jlbl, gc);
        OATextField txt = new OATextField(hubEditTableProperty, "ColumnName", 15);
        txt.setMaxCols(35);
        txt.setLabel(jlbl);
    
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;


        jlbl = new JLabel("View Only:");
        panel.add(jlbl, gc);
        OACheckBox chk = new OACheckBox(hubEditTableProperty, "ViewOnly");
        chk.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Show Sum:");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubEditTableProperty, "ShowSum");
        chk.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        
        jlbl = new JLabel("Columns:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubEditTableProperty, "Columns", 3) {
        	@Override
        	public void setText(String text) {
        		// A stored width of 0 shows as an empty field; other values show as is, so 12
        		// shows "12".
        		if ("0".equals(text)) text = "";
        		super.setText(text);
        	}
        };
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        
        jlbl = new JLabel("Format:");
        panel.add(jlbl, gc);
        // String hub whose list is filled by the listener below and whose active value is linked
        // to the active column's Format.
        Hub<String> hubFormat = new Hub<String>(String.class);
        hubFormat.setLinkHub(null, hubEditTableProperty, "Format");

        OAComboBox cbo = new OAComboBox(hubFormat, "", 15) {
        	protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
        		// The format combo is enabled only when it would otherwise be, a column is active
        		// and its path ends in a data property; a link end is replaced by the display
        		// property of its getObjectDef, since a link has no format of its own.
        		if (!bIsCurrentlyEnabled) return false;
        		
                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return false;

                PropertyPath pp = etp.getPropertyPath();
                if (pp == null) return false;
            	AbstractProperty ap = pp.getEndProperty();
        		
                if (ap instanceof LinkProperty) {
                	LinkProperty lp = (LinkProperty) ap;
                	PropertyPath ppx = ap.getObjectDef().getDisplayPropertyPath();
                	ap = ppx.getEndProperty();
                }
        		
        		if (ap instanceof AbstractDataProperty) return true;
        		return false;
        	}
        	
            public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean bIsSelected, boolean cellHasFocus) {
            	// Only list items (index at least 0) get decorated; the closed combo's own cell is
            	// left as is.
            	if (!(value instanceof String)) return;
            	if (index < 0) return;
                
                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return;

                PropertyPath pp = etp.getPropertyPath();
                if (pp == null) return;
            	AbstractProperty ap = pp.getEndProperty();
        		
                if (ap instanceof LinkProperty) {
                	LinkProperty lp = (LinkProperty) ap;
                	PropertyPath ppx = ap.getObjectDef().getDisplayPropertyPath();
                	ap = ppx.getEndProperty();
                }
                if (!(ap instanceof AbstractDataProperty)) return;
                
                // Shows the format in bold with a sample value of the property's type converted
                // through that format; a failed conversion leaves the sample empty, and the
                // property's own default format is marked as default.
                String type = ((AbstractDataProperty)ap).getType();
                Object objx = OAType.getSample(type);
            	if (objx == null) return;

                String sample = "";
                try {
                	sample = OAConv.toString(objx, (String) value);
                }
                catch (Exception e) {
                }
                String txt = "<html><b>" + value + "</b>&nbsp;&nbsp;&nbsp;&nbsp;ex: " + sample;
            	
                String s = ((AbstractDataProperty)ap).getFormat();
                if (OAString.isNotEmpty(s) && s.equals(value)) {
                	txt += "&nbsp;&nbsp; (<i>default)</i)";
                }
                label.setText(txt);
            }
        	
        };
        cbo.setPopupColumns(30);
        cbo.setMaxColumns(50);
        cbo.setLabel(jlbl);
        txt = new OATextField(hubEditTableProperty, "Format", 15);
        cbo.setEditor(txt);
        
        // Info icon loaded from OAButton's own resources; its tooltip later lists the formats of
        // the column's type.
        URL url = OAButton.class.getResource("icons/info.png");
        JLabel lblInfo = new JLabel(new ImageIcon(url)) {
        	@Override
        	public void setIcon(Icon icon) {
        		// A null icon is ignored, so the info icon set here stays on the label.
        		if (icon != null) super.setIcon(icon);
        	}
        };
        OAJfcControllerFactory.createAoNotNull(hubEditTableProperty, lblInfo);

        final OAComboBox cboFormat = cbo;
        // Refills the format list when the active column changes or a column's type property
        // changes.
        hubEditTableProperty.addHubListener(new HubListenerAdapter() {
        	public void afterPropertyChange(HubEvent e) {
        		if ("type".equalsIgnoreCase(e.getPropertyName())) {
        			afterChangeActiveObject(e); // force
        		}
        	}
            @Override
        	public void afterChangeActiveObject(HubEvent e) {
                // Clears the tooltip and format list first, so a column that is not a data
                // property ends up with an empty list.
                cboFormat.setToolTipText("");
                HubAddRemoveDelegate.clear(hubFormat, false, false);

                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return;

                PropertyPath pp = etp.getPropertyPath();
                if (pp == null) return;
            	AbstractProperty ap = pp.getEndProperty();
        		
                if (ap instanceof LinkProperty) {
                	LinkProperty lp = (LinkProperty) ap;
                	PropertyPath ppx = ap.getObjectDef().getDisplayPropertyPath();
                	ap = ppx.getEndProperty();
                }
                if (!(ap instanceof AbstractDataProperty)) return;

                String type = ((AbstractDataProperty)ap).getType();
                // The type's standard formats come first, then the property's own format is
                // appended when set; the active format is then set to the column's stored Format.
                ArrayList<String> al = OAType.getFormats(type);
                
                String s = ((AbstractDataProperty)ap).getFormat();
                if (OAString.isNotEmpty(s)) {
                	al.add(s);
                }
                for (String sx : al) {
                    hubFormat.add(sx);
                }
                hubFormat.setAO(etp.getFormat());
                s = OAType.getFormatToolTip(type);
                
                lblInfo.setToolTipText(s);
            }
        });

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(cbo, lblInfo), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        jlbl = new JLabel("ToolTip:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubEditTableProperty, "ToolTip", 20);
        txt.setMaxCols(70);
        // Insert-field support for the tooltip uses the active ObjectDef's fields.
        new InsertFieldTextController(txt, hubObjectDef);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panel.add(new JLabel(""), gc);
    
        return panel;
        
    }

    /**
     * UI Code tab: a code area for the active column's custom table code and a button that writes
     * a default customizeRenderer and getToolTipText pair.
     */
    protected JPanel getEditTableEditPanel2() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubObjectDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needs both an active ObjectDef and an active column; non-empty code is replaced
                // only when the confirm dialog returns YES.
                ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                if (od == null) return;
                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return;
                String code = etp.getTableCode();
                if (!OAString.isEmpty(code)) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((JComponent) e.getSource()), "OK to replace existing code?") != JOptionPane.YES_OPTION) return;
                }
                
                ObjectDef odx = etp.getPropertyPath().getToObjectDef();
                
                code = "";

                // For ObjectDef Order and a path ending on Customer, the methods take a Customer
                // customer argument and first fetch Order order = getOrder(row) with a null check;
                // when the path ends on the same object that fetch is left out.
                code += "public void customizeRenderer(JLabel lbl, "+odx.getName()+" "+odx.getLowerName()+", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                if (od != odx) {
                    code += "    "+od.getName()+" "+od.getLowerName()+" = get"+od.getName()+"(row);\n";
                    code += "    if ("+od.getLowerName()+" == null) return;\n";
                }            
                code += "    if ("+odx.getLowerName()+" == null) return;\n";
                code += "    // use OAJfcUtil static methods ...  \n";
                code += "    //   setBorderError(lbl), use[Red/Yellow]ColorBorder(lbl, [color]), setJustifyLeft/Right/Center(lbl), useDitto(lbl)\n";
                code += "    //   useGrayText(lbl), useColorText(lbl, color), useItalics/Plain/Bold(lbl), useColorIcon(lbl, color, [color2])\n";
                code += "    //   blink(lbl), blink(lbl, 3, 20), \n";
                code += "}\n";

                code += "public String getToolTipText("+odx.getName()+" "+odx.getLowerName()+", int row, String defaultValue) {\n";
                if (od != odx) {
                    code += "    "+od.getName()+" "+od.getLowerName()+" = get"+od.getName()+"(row);\n";
                    code += "    if ("+od.getLowerName()+" == null) return defaultValue;\n";
                }            
                code += "    if ("+odx.getLowerName()+" == null) return defaultValue;\n";

                // The tooltip returns the property name for a data property, the display
                // property's getter expression for a link (display property name gives
                // name.getName()), and defaultValue otherwise.
                AbstractProperty ap = etp.getPropertyPath().getEndProperty();
                if (ap instanceof AbstractDataProperty) {
                    code += "    return \"<html>Value is \"+"+ap.getName()+";\n";
                }
                else if  (ap instanceof LinkProperty) {
                    LinkProperty lp = (LinkProperty) ap;
                    PropertyPath pp = lp.getObjectDef().getDisplayPropertyPath();
                    ap = pp.getEndProperty();
                    
                    String sx = ap.getName()+".get"+ap.getUpperName()+"()";
                    code += "    return \"<html>Value is \"+"+sx+";\n";
                }
                else {
                    code += "    return defaultValue;\n";
                }
                code += "}\n";

                
                etp.setTableCode(code);
            }
        });

        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for Custom Search Filter");
        OAButton.setup(cmd);
        cmd.setToolTipText("create table code for this column");
        tb.add(cmd);        

        tb.addSeparator();        
        tb.add(Box.createHorizontalStrut(14));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.SOUTH);
        
        // Bound to the column hub, unlike the ObjectDef code areas, which also receive the
        // ObjectDef hub.
        OACodeTextArea txta = new OACodeTextArea(hubEditTableProperty, "TableCode", 4, 20);
        txta.setToolTipText("custom code for OATable.customizeRenderer");
        JScrollPane sp = new JScrollPane(txta);
        pan.add(sp, BorderLayout.CENTER);
        return pan;
    }
    /**
     * Table Columns list: same mirror pattern as the search table, a PropertyPath hub the Add
     * dialog fills plus an auto-match that turns added paths into column rows.
     */
    protected JPanel getEditTableNavPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        final Hub<PropertyPath> hubPropertyPath = new Hub(PropertyPath.class);
        OAButton cmd = new OAButton(hubEditTableProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                EditTableProperty etp = hubEditTableProperty.getAO();
                if (etp == null) return;
                ObjectPanel.this.onEdit(etp.getPropertyPath());
            }
        };
        OAButton.setup(cmd);
        tb.add(cmd);        

        HubListener hl;
        hl = new HubListenerAdapter() {                
            @Override
            public void onNewList(HubEvent e) {
                // Rebuild with the guard set, so the auto-match is not run while the mirror is
                // cleared and refilled; removals rebuild too.
                bResetingEditTableProperties = true;
                hubPropertyPath.clear();
                for (EditTableProperty sp : hubEditTableProperty) {
                    hubPropertyPath.add(sp.getPropertyPath());
                }
                bResetingEditTableProperties = false;
            }
            public void afterRemove(HubEvent e) {
                onNewList(e);
            }
        };
        hl.onNewList(null);
        hubEditTableProperty.addHubListener(hl);

        final HubAutoMatch ham = new HubAutoMatch(hubEditTableProperty, "PropertyPath", hubPropertyPath, true);
        hubPropertyPath.addHubListener(new HubListenerAdapter() {
            void update() {
                // Matching runs only outside a rebuild.
                if (!bResetingEditTableProperties) ham.update();
            }
            public void afterAdd(HubEvent e) {
                update();
            }
            public void afterInsert(HubEvent e) {
                update();
            }
            public void afterRemove(HubEvent e) {
                update();
            }
        });
        
        cmd = new OAButton(hubEditTableProperty, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new edit properties to table column");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {
                    // Unlike the search table dialog, this one also offers many links and hub
                    // calculations.
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setShowHubCalc(true);
                    
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "", hubPropertyPath, ObjectPanel.this.hubObjectDef, config);
                }
                dlgPropertyPath.setVisible(true);
            }
        });                
        tb.add(cmd);
        
        cmd = new OAButton(hubEditTableProperty, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        cmd = new OAButton(hubEditTableProperty, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        cmd = new OAButton(hubEditTableProperty, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        
        panel.add(tb, BorderLayout.SOUTH);

        // Columns are Property Path (0), Column Name (1), Cols (2), View Only (3), Freeze (4), Sum
        // (5) and Custom UI (6).
        OATable table = new OATable(hubEditTableProperty) {
            private JLabel jlbl;
            
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Cols is always editable for any row.
                if (column == 2 && row >= 0) return super.getCellEditor(row, column);
                
                // freeze is only editable when the previous row is frozen
                if (column == 4 && row > 0) {
                    EditTableProperty etp = (EditTableProperty)  hubEditTableProperty.getAt(row-1);
                    if (etp != null && etp.getFreeze()) {
                    }
                    else { 
                        return null;
                    }
                }
                return super.getCellEditor(row, column);
            }
            @Override
            public Component getRenderer(Component comp, JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                comp = super.getRenderer(comp, table, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
                if (comp instanceof JCheckBox) {
                    // Freeze box on row 0 or under a frozen row shows normally; otherwise it
                    // becomes a blank opaque label in the table's normal or selection colors.
                    if (column == 4) {
                        if (row < 1) return comp;
                        EditTableProperty etp = (EditTableProperty)  hubEditTableProperty.getAt(row-1);
                        if (etp != null && etp.getFreeze()) {
                            return comp;
                        }
                        if (jlbl == null) {
                            jlbl = new JLabel("");
                            jlbl.setOpaque(true);
                        }
                        
                        if (!isSelected && !hasFocus) {
                            jlbl.setForeground(UIManager.getColor(table.getForeground()));
                            jlbl.setBackground(UIManager.getColor(table.getBackground()));
                        }
                        else {
                            jlbl.setForeground(UIManager.getColor("Table.selectionForeground"));
                            jlbl.setBackground(UIManager.getColor("Table.selectionBackground"));
                        }
                        jlbl.setText("");
                        return jlbl;
                    }
                }
                else {
                    // Custom UI shows blank text when the column has no table code.
                    if (column == 6) { // gen ui code
                        if (comp instanceof JLabel) {
                            EditTableProperty etp = (EditTableProperty)  hubEditTableProperty.getAt(row);
                            if (etp != null && etp.getHasTableCode() == false) {
                                ((JLabel) comp).setText("");
                            }
                        }
                        
                    }
                }
                return comp;
            }
            
            @Override
            public String getToolTipText(int row, int col, String def) {
                // Cols tooltip shows the end data property's default grid width, for example
                // "Default is: 20".
                if (col == 2) {
                    EditTableProperty etp = (EditTableProperty)  hubEditTableProperty.getAt(row);
                    if (etp != null) {
                        PropertyPath pp = etp.getPropertyPath();
                        if (pp != null) {
                            AbstractProperty ap = pp.getEndProperty();
                            if (ap instanceof AbstractDataProperty) {
                                int cols = ((AbstractDataProperty) ap).getGridColumnLength();
                                def = "Default is: "+cols;        
                            }
                        }
                    }
                }
                return def;
            }
        };
        table.setAllowDnD(true);
        table.setPreferredSize(5, 3, true);
        table.addColumn("Property Path", 25,
                new OALabel(hubEditTableProperty, OAString.cpp(new String[] { "PropertyPath", "Description" }))
        );

        OATextField txt = new OATextField(hubEditTableProperty, "ColumnName", 14) {
            public void customizeTableRenderer(JLabel lbl, JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row,
                    int column, boolean wasChanged, boolean wasMouseOver) {
                // An empty Column Name renders as the path's default column name in italics; a set
                // name stays plain.
                EditTableProperty sp = (EditTableProperty) hubEditTableProperty.getAt(row);
                lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
                if (sp == null || !OAString.isEmpty(sp.getColumnName())) return;
                PropertyPath pp = sp.getPropertyPath();
                if (pp != null) {
                    String s = pp.getDefaultColumnName();
                    lbl.setText(s);
                }
                
                lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            }
        };
        table.addColumn("Column Name", 15, txt);
        txt = new OATextField(hubEditTableProperty, "Columns", 4) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                EditTableProperty sp = (EditTableProperty) hubEditTableProperty.getAt(row);
                lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
                if (sp == null) return;
                
                // A width above 0 renders as stored; otherwise it shows the data property's grid
                // width in italics, so 0 with grid width 20 shows an italic 20, and stays 0 when
                // the path has no data property.
                int cols = sp.getColumns();
                if (cols > 0) return;

                PropertyPath pp = sp.getPropertyPath();
                AbstractDataProperty adp = pp.getAbstractDataProperty();
                if (adp != null) {
                    cols = adp.getGridColumnLength();
                }
                lbl.setText(cols + "");
                lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            }
        };
        table.addColumn("Cols", 4, txt);
        table.addColumn("View Only", 9, 
                new OACheckBox(hubEditTableProperty, "ViewOnly")
        );
        table.addColumn("Freeze", 8,
                new OACheckBox(hubEditTableProperty, "Freeze")
        );

        table.addColumn("Sum", 8, 
                new OACheckBox(hubEditTableProperty, "ShowSum")
        );
        table.addColumn("Custom UI", 8, 
                new OALabel(hubEditTableProperty, "HasTableCode")
        );
        
        JScrollPane sp = new JScrollPane(table);
        panel.add(sp);
        return panel;
    }

    // Builds the edit panel for an object definition: name fields, sort and soft-delete/version/time-series
    // property choosers, and the groups of option check boxes.
    protected JPanel getEditPanel() {
        // General form: name fields with plural forms, abbreviation, estimated count, database
        // names, then choosers for sort path, autocreate, soft delete, version, time series and
        // freeze properties.
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(""));
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;

        JLabel label = new JLabel("Name:");
        panel.add(label, gc);
        OATextField tf = new OATextField(hubObjectDef, "name", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        // Stored so getObjectNameTextField can hand this field to callers.
        txtObjectName = tf;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel(" plural: ");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "pluralName", 15);
        tf.setLabel(label);
        tf.setMaximumColumns(50);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf), gc);


        gc.gridwidth = 1;
        label = new JLabel("Lower Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "lowerName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel(" plural: ");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "pluralLowerName", 15);
        tf.setLabel(label);
        tf.setMaximumColumns(50);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);


        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel("Display Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "displayName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel(" plural:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "pluralDisplayName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);
        

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel("Abbreviation:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "shortName", 3);
        tf.setMaximumColumns(8);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(tf, gc);

        gc.gridwidth = 1;
        label = new JLabel("Estimated Count:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "total", 4);
        tf.setMaximumColumns(8);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(tf, gc);

        gc.gridwidth = 1;
        label = new JLabel("DB Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "dataSourceName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf), gc);

        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel("Pkey Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "PKeyDataSourceName", 15);
        tf.setLabel(label);
        tf.setMaximumColumns(50);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);


        
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        // Sort path picks single-valued paths, recursively, with links selectable and hub
        // calculations shown.
        OAPropertyPathTreeConfig treeConfig = new OAPropertyPathTreeConfig();
        treeConfig.setShowAll(false);
        treeConfig.setShowProps(true);
        treeConfig.setShowCalc(true);
        treeConfig.setShowMethods(false);
        treeConfig.setShowMany(false);
        treeConfig.setShowOne(true);
        treeConfig.setAllowSelectLink(true);
        treeConfig.setRecursive(true);
        treeConfig.setShowHubCalc(true);
        
        label = new JLabel("Sort Property:");
        panel.add(label, gc);
        final OAPropertyPathComboBox cbx = new OAPropertyPathComboBox(hubObjectDef, "sortPropertyPath", hubObjectDef, treeConfig);
        cbx.setColumns(15);
        cbx.setMaximumColumns(50);
        cbx.setLabel(label);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;

        // Opens the active ObjectDef's sort path through onEdit; does nothing when no ObjectDef is
        // active.
        OAButton butPopupSort = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                ObjectDef ot = hubObjectDef.getAO();
                if (ot == null) return;
                ObjectPanel.this.onEdit(ot.getSortPropertyPath());
            }
        };
        OAButton.setup(butPopupSort);
        
        panel.add(new OAResizePanel(cbx, butPopupSort), gc);

        
        // AutoCreate using Prop

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        label = new JLabel("AutoCreate using:");
        panel.add(label, gc);
        // Each chooser builds its own filtered copy of the active ObjectDef's properties and links
        // it to one ObjectDef property, because one linked hub holds only one active value.
        Hub<Property> hp = hubObjectDef.getDetailHub("Properties");
        Hub<Property> hFiltered = new Hub<Property>(Property.class);
        HubFilter f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Offers properties that have at least one name/value; the dependent property
                // makes adding or removing name values re-evaluate a property.
                if (p.getNameValues().getSize() > 0) return true;
                return false;
            }
        };
        f.addDependentProperty("nameValues");
        hFiltered.setLinkHub(hubObjectDef, "NameValueProperty");

        OAComboBox cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select a property with name/value that is used to autocreate objects");

        OAButton bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // Wraps the chosen Property in a new PropertyPath before handing it to onEdit.
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);


        
        
        // Soft delete
        gc.gridwidth = 1;
        label = new JLabel("Soft Delete Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Soft delete offers date properties only; a type change re-evaluates the filter.
                if (OAType.isDate(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "SoftDeleteProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select property used to mark/flag as soft deleted");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        // reason Property
        gc.gridwidth = 1;
        label = new JLabel(" Reason Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Reason offers string properties and is tied by an enabled check to
                // SoftDeleteProperty of the active ObjectDef.
                if (OAType.isString(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "SoftDeleteReasonProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select property used to store the reason for a soft delete");
        cb.addEnabledCheck(hubObjectDef, "SoftDeleteProperty", true);

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        
        // Version
        gc.gridwidth = 1;
        label = new JLabel("Version Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Version offers datetime properties only.
                if (OAType.isDateTime(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "VersionProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select timestamp property used to keep version for each record");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        // VersionLinkProperty
        gc.gridwidth = 1;
        label = new JLabel("Version Link:");
        panel.add(label, gc);
        Hub<LinkProperty> hubLP = hubObjectDef.getDetailHub("LinkProperties");
        final Hub<LinkProperty> hub = new Hub<LinkProperty>(LinkProperty.class);
        // Version link candidates come from the active ObjectDef's link properties, filtered by
        // the rule below.
        f = new HubFilter<LinkProperty>(hubLP, hub) {
            @Override
            public boolean isUsed(LinkProperty lp) {
                // only a non-recursive "one" link back to this object, whose reverse is a "many" link
                if (lp.getType() == 0 && lp.getObjectDef() == hubObjectDef.getAO()) {
                    if (lp.getRecursive()) {
                        return false;
                    }
                    if (lp.getReverseLinkProperty().getType() != 1) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
        hub.setLinkHub(hubObjectDef, "VersionLinkProperty");

        cb = new OAComboBox(hub, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select O2M Link from this Object to itself, and children are the past versions");
        // Version link is tied by an enabled check to VersionProperty.
        cb.addEnabledCheck(hubObjectDef, "VersionProperty", true);

        bpPropertyPath = new OAButton(hub, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty lp = (LinkProperty) getHub().getAO();
                PropertyPath pp = new PropertyPath(lp);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        
        
        // timeseries
        gc.gridwidth = 1;
        label = new JLabel("Time Series Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Time series offers datetime properties only.
                if (OAType.isDateTime(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "TimeSeriesProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select timestamp property used for time series");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        

        // FreezeProperty
        gc.gridwidth = 1;
        label = new JLabel("Freeze Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        // Freeze chooser uses an unfiltered shared view of all properties, linked to
        // FreezeProperty.
        hFiltered = hp.createShared();
        hFiltered.setLinkHub(hubObjectDef, "FreezeProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select property used to freeze the object from being changed");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        
        
        // filler at bottom to push things up
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        gc.weightx = 0.0;

        
        // checkbox panel
        gc.gridwidth = 1;
        // Lower part of the General form: three titled rows of option check boxes, then the
        // description editor.
        JPanel panelBot = new JPanel(new GridBagLayout());

        Box boxModel = new Box(BoxLayout.X_AXIS);
        boxModel.setBorder(new TitledBorder(""));

        OACheckBox cbClass = new OACheckBox(hubObjectDef, "UseDataSource");
        // UseDataSource's enabled state is tied to LocalOnly with the value false; AddToCache
        // below is tied to LocalOnly with no value given.
        cbClass.addEnabledCheck(hubObjectDef, "LocalOnly", false);
        cbClass.setText("Use DataSource");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "InitializeNewObjects");
        cbClass.setText("Initialize");
        cbClass.setToolTipText("Initialize new objects to default values?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "LocalOnly");
        cbClass.setText("Local Only");
        cbClass.setToolTipText("true if object should not be shared with server and other clients");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "AddToCache");
        cbClass.setText("Add to Cache");
        cbClass.setToolTipText("add objects to cache, if local only, required if using OASync or database");
        cbClass.addEnabledCheck(hubObjectDef, "LocalOnly");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalGlue());

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelBot.add(boxModel, gc);

        // box2
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        boxModel = new Box(BoxLayout.X_AXIS);
        boxModel.setBorder(new TitledBorder(""));

        cbClass = new OACheckBox(hubObjectDef, "lookup");
        cbClass.setText("Lookup");
        cbClass.setToolTipText("is this a lookup object, mostly used in dropdown selects?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "preSelect");
        cbClass.setToolTipText("PreSelect objects on Application startup");
        cbClass.setText("Pre-Select");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "DefaultAsOwned");
        cbClass.setToolTipText("if check, then this object will default to be an owned object for new links");
        cbClass.setText("Owned");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "processed");
        cbClass.setText("Processed");
        cbClass.setToolTipText("Is this created by a process?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "CreateOne");
        cbClass.setToolTipText("automatically create only one");
        cbClass.setText("Create only one");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "NoReverseCreateMethod");
        cbClass.setText("Multi-purpose");
        cbClass.setToolTipText("true if links to this objects should have createMethod=false as the default?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalGlue());

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelBot.add(boxModel, gc);

        // box3
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        boxModel = new Box(BoxLayout.X_AXIS);
        boxModel.setBorder(new TitledBorder(""));

        cbClass = new OACheckBox(hubObjectDef, "CreatePojo");
        cbClass.setToolTipText("Create POJO for this model object");
        cbClass.setText("Create POJO");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "PojoSingleton");
        cbClass.setToolTipText("Is this POJO going to be used as a singleton on foreign App?");
        cbClass.setText("POJO Singleton");
        // POJO Singleton is tied by a visible check to PojoSingletonCalcVisible of the active
        // ObjectDef.
        cbClass.addVisibleCheck(hubObjectDef, "PojoSingletonCalcVisible", true);
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "JsonUsesCapital");
        cbClass.setToolTipText("JSON uses capital/titled case");
        cbClass.setText("JSON titled");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "hide");
        cbClass.setToolTipText("Hide object when hide option is on");
        cbClass.setText("Hide");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "hideLinks");
        cbClass.setToolTipText("hide links to other objects");
        cbClass.setText("Hide Links");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(15));

        // Flag box followed by the color combo; the combo is shown only while the active
        // ObjectDef's flag is set.
        boxModel.add(getFlagCheckBox());
        boxModel.add(getColorComboBox());

        boxModel.add(Box.createHorizontalGlue());

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelBot.add(boxModel, gc);

        // description

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        // Raises the top inset to 12 just for the Description label; adding a component stores a
        // copy of the constraints, so restoring the old value afterwards leaves the label's gap
        // intact.
        int top = gc.insets.top;
        gc.insets.top = 12;
        label = new JLabel("Description:");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panelBot.add(label, gc);

        gc.insets.top = top;
        OATextArea txt = new OATextArea(hubObjectDef, "Description", 8, 30);
        txt.setLabel(label);
        txt.setLineWrap(true);
        txt.setWrapStyleWord(true);

        // Adds spell checking to the description text area.
        OATextController txtController = new OATextController(txt, Resource.getSpellChecker(), true);

        // Appends a hint to any existing tooltip: "Edit" becomes html Edit, a break, then the
        // small italic hint; with no tooltip only the html hint is used.
        String txtTip = (String) txt.getToolTipText();
        if (!OAString.isEmpty(txtTip)) {
            txtTip = "<html>" + txtTip + "<br>";
        } else txtTip = "<html>";
        txtTip += "<small><i>Right click for more options";
        txt.setToolTipText(txtTip);

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panelBot.add(new OAResizePanel(new JScrollPane(txt), 90), gc);

        // filler at bottom to push things up
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panelBot.add(new JLabel(""), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        gc.weightx = 0.0;

        
        
        // Stacks the name form above the option rows, anchored top-left, with a filler label
        // taking the remaining space.
        final JPanel pp = new JPanel(new GridBagLayout());
        gc.anchor = GridBagConstraints.NORTHWEST;
        pp.add(panel, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pp.add(panelBot, gc);

        // filler at bottom to push things up
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        pp.add(new JLabel(""), gc);

        
        return pp;
        
    }

    // Panel-building and editor-setup code for an object definition: help text, import and
    // annotation code areas, a color selector, a flag checkbox, group-by and sort-by property
    // tables, and a CSV data tab.

    protected JPanel getHelpPanel() {
		// The help pane comes from a lazy getter, so its three calls here all reach the same
		// editor and toolbar.
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
		getHTMLTextPane().getToolBar().setRollover(true);
		getHTMLTextPane().getToolBar().setFloatable(false);
		pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
		return pan;
	}
    
	/**
	 * Created on first call; the three insert-field controls are disabled for the help text and
	 * spell checking is added.
	 */
	public OAHTMLTextPane getHTMLTextPane() {
		if (htmlTextPane == null) {
			htmlTextPane = new OAHTMLTextPane(hubObjectDef, "Help");
			htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
			htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
			htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
			new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
		}
		return htmlTextPane;
	}

	protected JPanel getImportCodePanel() {
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(getImportCodeTextArea()), BorderLayout.CENTER);
		return pan;
	}

	/**
	 * Created on first call with line wrapping off, so every caller gets this same text area.
	 */
	public OACodeTextArea getImportCodeTextArea() {
		if (txtaImportCode == null) {
			txtaImportCode = new OACodeTextArea(hubObjectDef, "importCode", 3, 20, hubObjectDef);
			txtaImportCode.setLineWrap(false);
			txtaImportCode.setToolTipText("Java import code to add to this *.java OAObject code");
		}
		return txtaImportCode;
	}

	public OACodeTextArea getClassAnnotationCodeTextArea() {
		if (txtaClassAnnotationCode == null) {
			txtaClassAnnotationCode = new OACodeTextArea(hubObjectDef, "classAnnotationCode", 3, 20, hubObjectDef);
			txtaClassAnnotationCode.setLineWrap(false);
			txtaClassAnnotationCode.setToolTipText("Java Class Annotation code to add to this *.java OAObject code");
		}
		return txtaClassAnnotationCode;
	}

    /**
     * Created on first call. getMaximumSize returns the preferred size so the Box row does not
     * stretch the combo; its visibility follows the active ObjectDef's flag, updated on active
     * changes and flag property changes.
     */
    public OAColorComboBox getColorComboBox() {
		if (cboColor == null) {
			cboColor = new OAColorComboBox(hubObjectDef, "color", 2) {
				@Override
				public Dimension getMaximumSize() {
					return super.getPreferredSize();
				}
			};
			cboColor.setText("Color");
			hubObjectDef.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterChangeActiveObject(HubEvent e) {
					ObjectDef od = hubObjectDef.getAO();
					// Hidden when no ObjectDef is active or its flag is false.
					boolean b = od != null && od.getFlag();
					cboColor.setVisible(b);
				}
				public void afterPropertyChange(HubEvent e) {
					if ("flag".equalsIgnoreCase(e.getPropertyName())) {
						afterChangeActiveObject(e);
					}
				}
			});
		}
		return cboColor;
	}

	/**
	 * Created on first call; bound to the flag property that controls the color combo's
	 * visibility.
	 */
	public OACheckBox getFlagCheckBox() {
		if (chkFlag == null) {
			chkFlag = new OACheckBox(hubObjectDef, "flag");
			chkFlag.setToolTipText("Color code OAObject");
			chkFlag.setText("Flag");
		}
		return chkFlag;
	}

    public OATextField getObjectNameTextField() {
		return txtObjectName;
	}

    /**
     * Every popup button in this class calls this with a path; several pass the active or stored
     * path without a null check, so implementations may receive null.
     */
    public abstract void onEdit(PropertyPath pp);


	/**
	 * Group By tab: same mirror and auto-match pattern as the table columns, with a table of name,
	 * upper name, display name and path.
	 */
	protected JPanel getGroupByPropertiesPanel() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);

		OAButton ocmd = new OAButton(hubGroupByProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	GroupByProperty gp = (GroupByProperty) getHub().getAO();
            	if (gp == null) return;
            	onEdit(gp.getPropertyPath());
            }
		};
		OAButton.setup(ocmd);
		tb.add(ocmd);
		
		Hub<PropertyPath> hubPropertyPath = new Hub<>(PropertyPath.class);
		HubListener hl = new HubListenerAdapter() {
			@Override
			public void onNewList(HubEvent e) {
				// Rebuild with the guard set, so the auto-match is skipped while the mirror is
				// cleared and refilled.
				bResetingGroupByProperties = true;
				hubPropertyPath.clear();
				for (GroupByProperty sp : hubGroupByProperty) {
					hubPropertyPath.add(sp.getPropertyPath());	
				}
				bResetingGroupByProperties = false;
			}
			public void afterRemove(HubEvent e) {
				onNewList(e);
			}
		};
		hl.onNewList(null);
		hubGroupByProperty.addHubListener(hl);
		
		final HubAutoMatch ham = new HubAutoMatch(hubGroupByProperty, "PropertyPath", hubPropertyPath, true);
		hubPropertyPath.addHubListener(new HubListenerAdapter() {
			void update() {
				if (!bResetingGroupByProperties) {
					ham.update();
				}
			}
			public void afterAdd(HubEvent e) {
				update();
			}
			public void afterInsert(HubEvent e) {
				update();
			}
			public void afterRemove(HubEvent e) {
				update();
			}
		});

		OAButton cmd = new OAButton(hubGroupByProperty, OACommand.ADD_MANUAL);
		cmd.setText("Add ...");
		cmd.setToolTipText("Add new GroupBy properties");
		cmd.setup();
		
		cmd.addActionListener(new ActionListener() {
			private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
				if (dlgPropertyPath == null) {
					OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
					// Group-by picks links only (no regular or calc properties), single and many,
					// recursively.
					config.setShowAll(false);
					config.setShowProps(false);
					config.setShowCalc(false);
					config.setShowMethods(false);
					config.setShowMany(true);
					config.setShowOne(true);
					config.setAllowSelectLink(true);
					config.setRecursive(true);

					dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "",
							hubPropertyPath, 
							hubObjectDef, 
							config
					);
				}
				dlgPropertyPath.setVisible(true);
			}
		});
		tb.add(cmd);
	
		cmd = new OAButton(hubGroupByProperty, OACommand.REMOVE);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBorder(ViewUtil.getPanelBorder());

		cmd = new OAButton(hubGroupByProperty, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		cmd = new OAButton(hubGroupByProperty, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		
		panel.add(tb, BorderLayout.SOUTH);
		
		
		OATable table = new OATable(hubGroupByProperty) {
			 
		};
		table.setAllowDnD(true);

		table.setPreferredSize(4, 2, false);
		OATextField txt = new OATextField(hubGroupByProperty, "Name", 14);
		table.addColumn("Name", txt);

		txt = new OATextField(hubGroupByProperty, "UpperName", 14);
		table.addColumn("Upper Name", txt);

		txt = new OATextField(hubGroupByProperty, "DisplayName", 14) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column, final boolean wasChanged,
					final boolean wasMouseOver) {
				// An empty display name shows the path's default display name, from
				// getDefaultDisplayName(false), in italics.
				GroupByProperty sp = hubGroupByProperty.getAt(row);
				label.setFont(label.getFont().deriveFont(Font.PLAIN));
				if (sp != null && OAString.isEmpty(sp.getDisplayName())) {
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) {
						String s = pp.getDefaultDisplayName(false);
						label.setText(s);
					}
					label.setFont(label.getFont().deriveFont(Font.ITALIC));
				}
			}
		};
		table.addColumn("Display Name", 16, txt);

		
		table.addColumn("Property Path", 35, new OALabel(hubGroupByProperty, OAString.cpp(new String[] {"PropertyPath", "Description"})) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				// An invalid row is flagged with red text when selected and a yellow background
				// otherwise.
				GroupByProperty gbp = (GroupByProperty) getHub().getAt(row);
				if (gbp != null) {
					if (!gbp.getIsValid()) {
						if (isSelected) {
							label.setForeground(Color.red);
						}
						else {
							label.setOpaque(true);
							label.setBackground(Color.yellow);
						}
					}
				}
			}
			
			public String getToolTipText(int row, int column, String defaultValue) {
				// For an invalid row the tooltip names the reverse property path that is not
				// valid.
				GroupByProperty gbp = (GroupByProperty) getHub().getAt(row);
				if (gbp != null && !gbp.getIsValid()) {
					String s = gbp.getPropertyPath().getReversePropertyPath().getPropertyPath();
					return "<html>reverse property path \""+s+"\"is not valid.<br>Methods might not be created.";
				}
				return defaultValue;
			}
		});

		JScrollPane sp = new JScrollPane(table);
		panel.add(sp);
				
		return panel;
	}

	
	/**
	 * Sort By tab: same mirror pattern as Group By, but the dialog offers regular and calc
	 * properties on single-valued paths without link selection.
	 */
	protected JPanel getSortByPropertiesPanel() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);

		OAButton ocmd = new OAButton(hubSortByProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	SortByProperty sp = (SortByProperty) getHub().getAO();
            	if (sp == null) return;
            	onEdit(sp.getPropertyPath());
            }
		};
		OAButton.setup(ocmd);
		tb.add(ocmd);
		
		Hub<PropertyPath> hubPropertyPath = new Hub<>(PropertyPath.class);
		HubListener hl = new HubListenerAdapter() {
			@Override
			public void onNewList(HubEvent e) {
				// Rebuild with the guard set, so matching waits until the mirror is complete.
				bResetingSortByProperties = true;
				hubPropertyPath.clear();
				for (SortByProperty sp : hubSortByProperty) {
					hubPropertyPath.add(sp.getPropertyPath());	
				}
				bResetingSortByProperties = false;
			}
			public void afterRemove(HubEvent e) {
				onNewList(e);
			}
		};
		hl.onNewList(null);
		hubSortByProperty.addHubListener(hl);
		
		final HubAutoMatch ham = new HubAutoMatch(hubSortByProperty, "PropertyPath", hubPropertyPath, true);
		hubPropertyPath.addHubListener(new HubListenerAdapter() {
			void update() {
				if (!bResetingSortByProperties) {
					ham.update();
				}
			}
			public void afterAdd(HubEvent e) {
				update();
			}
			public void afterInsert(HubEvent e) {
				update();
			}
			public void afterRemove(HubEvent e) {
				update();
			}
		});

		OAButton cmd = new OAButton(hubSortByProperty, OACommand.ADD_MANUAL);
		cmd.setText("Add ...");
		cmd.setToolTipText("Add new SortBy properties");
		cmd.setup();
		
		cmd.addActionListener(new ActionListener() {
			private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
				if (dlgPropertyPath == null) {
					OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
					config.setShowAll(false);
					config.setShowProps(true);
					config.setShowCalc(true);
					config.setShowMethods(false);
					config.setShowMany(false);
					config.setShowOne(true);
					config.setAllowSelectLink(false);
					config.setRecursive(true);
					
					dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "",
							hubPropertyPath, 
							hubObjectDef, 
							config
					);
				}
				dlgPropertyPath.setVisible(true);
			}
		});
		tb.add(cmd);
	
		cmd = new OAButton(hubSortByProperty, OACommand.REMOVE);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBorder(ViewUtil.getPanelBorder());

		cmd = new OAButton(hubSortByProperty, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		cmd = new OAButton(hubSortByProperty, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		
		panel.add(tb, BorderLayout.SOUTH);
		
		
		OATable table = new OATable(hubSortByProperty) {
			 
		};
		table.setAllowDnD(true);

		table.setPreferredSize(4, 2, false);
		OATextField txt = new OATextField(hubSortByProperty, "Name", 14);
		table.addColumn("Name", txt);

		txt = new OATextField(hubSortByProperty, "UpperName", 14);
		table.addColumn("Upper Name", txt);

		txt = new OATextField(hubSortByProperty, "DisplayName", 14) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column, final boolean wasChanged,
					final boolean wasMouseOver) {
				// An empty display name shows getDefaultDisplayName(true) in italics, the flag
				// group-by passes as false.
				SortByProperty sp = hubSortByProperty.getAt(row);
				label.setFont(label.getFont().deriveFont(Font.PLAIN));
				if (sp != null && OAString.isEmpty(sp.getDisplayName())) {
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) {
						String s = pp.getDefaultDisplayName(true);
						label.setText(s);
					}
					label.setFont(label.getFont().deriveFont(Font.ITALIC));
				}
			}
		};
		table.addColumn("Display Name", 16, txt);

		table.addColumn("Property Path", 35, new OALabel(hubSortByProperty, OAString.cpp(new String[] {"PropertyPath", "Description"})) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				// Invalid rows get red text when selected and a yellow background otherwise, as in
				// the Group By table.
				SortByProperty gbp = (SortByProperty) getHub().getAt(row);
				if (gbp != null) {
					if (!gbp.getIsValid()) {
						if (isSelected) {
							label.setForeground(Color.red);
						}
						else {
							label.setOpaque(true);
							label.setBackground(Color.yellow);
						}
					}
				}
			}
			
			public String getToolTipText(int row, int column, String defaultValue) {
				SortByProperty gbp = (SortByProperty) getHub().getAt(row);
				if (gbp != null && !gbp.getIsValid()) {
					String s = gbp.getPropertyPath().getReversePropertyPath().getPropertyPath();
					return "<html>reverse property path \""+s+"\"is not valid.<br>Methods might not be created.";
				}
				return defaultValue;
			}
		});

		JScrollPane sp = new JScrollPane(table);
		panel.add(sp);
				
		return panel;
	}

	/**
	 * Data tab: a CSV sample data area for the active ObjectDef and a button that writes a heading
	 * row built from its property names.
	 */
	protected JPanel getDataPanel() {
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

		new TabbedPaneController(hubObjectDef, tabbedPane);

		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);
		OAButton cmd;
		
		cmd = new OAButton(hubObjectDef);
		cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            // Puts the heading line in front of any existing sample data instead of replacing
	            // it: heading id,name over 1,Bob gives two lines; a null sample becomes the
	            // heading plus a newline. The change goes to the undo manager with the prior text
	            // and changed flag.
	            ObjectDef objectDef = hubObjectDef.getAO();
				String heading = ObjectDefDelegate.getCsvColumnHeading(objectDef);
				String prev = objectDef.getCsvSampleData();
	            boolean wasChanged = (objectDef instanceof OAObject) && ((OAObject) objectDef).getChanged();
	            String s = heading + "\n" + OAString.notNull(prev);
	            objectDef.setCsvSampleData(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "CsvSampleData", prev, s, wasChanged));
			}
		});
		cmd.setText("Generate Column Headings");
		cmd.setFocusable(true);
		cmd.setup();
		cmd.setToolTipText("create column heading using property names");
		tb.add(cmd);
	
		OACodeTextArea ctxta = new OACodeTextArea(hubObjectDef, "CsvSampleData", 3, 20, hubObjectDef);
		JScrollPane sp = new JScrollPane(ctxta);

		JPanel pan = new JPanel(new BorderLayout(0, 0));
		pan.setBorder(ViewUtil.getPanelBorder());

		pan.add(sp, BorderLayout.CENTER);
		pan.add(tb, BorderLayout.NORTH);
		tabbedPane.addTab("CSV Sample Data", Resource.getJarIcon("objectIcon.gif"), pan, null);
		
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(tabbedPane);
		return panel;
	}
}
