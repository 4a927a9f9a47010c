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

/**
 * Panel for editing the active ObjectDef of the given hub across a set of tabs. The filter tabs
 * and their tools are built in this class.
 */
public abstract class ObjectPanel extends JPanel {

    private Hub<ObjectDef> hubObjectDef;
    private Hub<ObjectDef> hubObjectDefSuperClass;
    private Hub<Filter> hubFilter;
    private HubFilter hfObjectDef;
    private Hub<InputProperty> hubFilterInputProperty;
    private Hub<InputProperty> hubTableInputProperty;
    private JPanel panNav;
    private OAHTMLTextPane htmlTextPane;
    private OAHTMLTextPane htmlTextPaneReport;
    private OATextArea txtaRootQuery;
    private OATextArea txtaFilterQuery;

    final Hub<InputProperty> hubSearchInputProperty;
    final Hub<SearchTableProperty> hubSearchTableProperty;
    final Hub<EditTableProperty> hubEditTableProperty;
    final Hub<ObjectReport> hubObjectReport;
    final Hub<GroupByProperty> hubGroupByProperty;
    final Hub<SortByProperty> hubSortByProperty;

    private OATextField txtObjectName;

    /**
     * The hub must hold ObjectDef objects. Every detail hub below is taken from it, so each one
     * follows its active object. They are set up before the tabs are built because the panels bind
     * to them.
     */
    public ObjectPanel(Hub hub) {
        this.hubObjectDef = hub;

        hubObjectDefSuperClass = new Hub<ObjectDef>(ObjectDef.class);
        hubObjectDefSuperClass.sort(new String[] { "Name" });
        // The superclass hub is linked to the active ObjectDef's parent, so choosing an entry sets
        // that object's parent.
        hubObjectDefSuperClass.setLinkHub(hubObjectDef, "parentObjectDef");
        // candidate superclasses: every ObjectDef except the active one
        hfObjectDef = new HubFilter(hubObjectDef, hubObjectDefSuperClass) {
            @Override
            public boolean isUsed(Object object) {
                // This is a reference comparison, so only the exact active instance is left out.
                // When there is no active object, nothing is excluded.
                return getMasterHub().getAO() != object;
            }
        };
        hubObjectDef.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // The filter excludes whatever object is active in the master hub, so it has to be
                // refreshed on every change. Otherwise the new active ObjectDef would still be
                // offered as its own superclass, and the previous one would stay hidden.
                hubObjectDefSuperClass.setLinkHub(hubObjectDef, "ParentObjectDef");
                hfObjectDef.refresh();
            }
        });

        this.hubTableInputProperty = this.hubObjectDef.getDetailHub("TableConfigInputProperties");
        hubFilter = this.hubObjectDef.getDetailHub("Filters");

        // This is a detail of hubFilter, not of hubObjectDef, so it follows the active Filter
        // inside the active ObjectDef.
        hubFilterInputProperty = hubFilter.getDetailHub("InputProperties");
        this.hubSearchInputProperty = this.hubObjectDef.getDetailHub("SearchInputProperties");
        this.hubSearchTableProperty = this.hubObjectDef.getDetailHub("SearchTableProperties");

        this.hubEditTableProperty = this.hubObjectDef.getDetailHub("EditTableProperties");
        this.hubGroupByProperty = this.hubObjectDef.getDetailHub("GroupByProperties");
        this.hubSortByProperty = this.hubObjectDef.getDetailHub("SortByProperties");

        this.hubObjectReport = this.hubObjectDef.getDetailHub("ObjectReports");

        setLayout(new BorderLayout());

        // The tab pane is created last because its panels use the hubs set up above.
        add(getTabbedPane(), BorderLayout.CENTER);
    }

    private JTabbedPane tabPane;

    public JTabbedPane getTabbedPane() {
        if (tabPane != null) {
            return tabPane;
        }

        JTabbedPane tab = new JTabbedPane();
        new TabbedPaneController(hubObjectDef, tab);
        // The field is set before any tab content is built, so a nested call to getTabbedPane
        // during construction returns this same pane instead of creating a second one.
        this.tabPane = tab;
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        JPanel pan = getEditPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        // Only the General tab is wrapped in a scroll pane.
        tab.addTab("General", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));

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

    protected JPanel getFilterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // The filter detail tabs must be built before getFilterPanel1, because building them sets
        // txtFilterName, which the NEW button there takes as its focus component. Swapping these
        // two calls would pass null.
        JTabbedPane pan2 = this.getFilterTabbedPanel();
        // The filter list is on the left and the selected filter's details are on the right.
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, this.getFilterPanel1(), pan2);
        sp.setOneTouchExpandable(true);
        sp.setDividerSize(8);
        panel.add(sp, BorderLayout.CENTER);
        return panel;
    }

    protected JPanel getFilterPanel1() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        OATable table = new OATable(hubFilter);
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
        txtFilterName = txt;
        // Each row follows the same pattern: the label takes one cell, and a REMAINDER width ends
        // the row with the field. The constraints are then reset for the next label.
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

        // This empty label takes all spare weight in both directions, which pushes the rows above
        // to the top left.
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.BOTH;
        gc.weighty = 1.0f;
        gc.weightx = 1.0f;
        jlbl = new JLabel("");
        panel.add(jlbl, gc);

        return panel;
    }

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

    protected JPanel getFilterDependentPropertyPathPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        JPanel p = new JPanel(new BorderLayout(0, 0));

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        p.add(tb, BorderLayout.SOUTH);

        Hub<PropertyPath> hubPropertyPath = hubFilter.getDetailHub("DependentPropertyPaths");
        // This button passes the active dependent path to onEdit. It acts on whatever is active,
        // which may be null.
        final OAButton ocmd = new OAButton(hubPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        OAButton cmd = new OAButton(hubPropertyPath, OACommand.ADD_MANUAL) {
            private OAPropertyPathDialog dlgPropertyPath;

            @Override
            public boolean onActionPerformed() {
                // The dialog is created once on first click and reused afterwards. The config
                // shows properties, calculated properties, and one and many links recursively. It
                // hides methods and filters and rejects duplicate paths.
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
                    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(ObjectPanel.this), "", hubPropertyPath, ObjectPanel.this.hubObjectDef,
                            config);
                    dlgPropertyPath.getPropertyPathTree(); // create tree
                }
                dlgPropertyPath.setVisible(true);

                return true;
            }
        };
        // The paths are a detail of the active Filter, so adding is enabled only while a filter is
        // active.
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

        // Rows can be deleted from the list, but not inserted.
        OAList lst = new OAList(hubPropertyPath, "Description", 2, 32);
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        p.add(sp, BorderLayout.CENTER);
        panel.add(p);

        return panel;
    }

    protected JPanel getFilterCodePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // The Query and Filter tabs are on the bottom edge, and the controller ties them to
        // hubFilter.
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubFilter, tab);
        tab.setFocusable(true);
        panel.add(tab);

        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(new TitledBorder("Filter's Query Code"));
        // Panel p is tied to hubFilter with an AoNotNull check, so its state follows whether a
        // filter is active.
        new OAJfcController(hubFilter, null, null, p, HubChangeListener.Type.AoNotNull, false, true);

        OATextArea txta = new OACodeTextArea(hubFilter, "Query", 4, 20, hubObjectDef);
        p.add(new JScrollPane(txta), BorderLayout.CENTER);
        this.txtaFilterQuery = txta;

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        p.add(tb, BorderLayout.NORTH);

        OAButton cmd = new OAButton(hubFilter);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Filter filter = (Filter) hubFilter.getAO();
                if (filter == null) {
                    return;
                }
                String s = filter.getQuery();
                if (!OAString.isEmpty(s)) {
                    // Existing query text is only replaced on an OK answer. No, Cancel or closing
                    // the dialog leaves it unchanged. Empty text is replaced without asking.
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(panel),
                            "OK to replace existing code for query?") != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                // The generated query always ends with a newline.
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
        // This is a shared hub over the active Filter's dependent paths, used by the popup list
        // below. Picking an entry there fires the insert listener.
        final Hub<PropertyPath> hubDependentPropertyPath = hubFilter.getDetailHub("DependentPropertyPaths").createSharedHub();
        // selecting a dependent property inserts a condition for it into the query at the caret
        hubDependentPropertyPath.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                PropertyPath pp = (PropertyPath) hubDependentPropertyPath.getAO();
                if (pp == null) {
                    return;
                }
                // The condition is prefixed with AND unless the caret is at the very start. For
                // example, path "name" at caret 0 inserts "name = ? ", and at caret 12 it inserts
                // " AND name = ? ". Only the caret position is checked, not the text around it.
                String s = pp.getPropertyPath() + " = ? ";
                int pos = txtaFilterQuery.getCaretPosition();
                if (pos > 0) {
                    s = " AND " + s;
                }
                txtaFilterQuery.insert(s, pos);
                try {
                    // The caret moves past the inserted text so the next pick continues after it.
                    // If setting the caret fails, the exception is ignored and the insert is kept.
                    txtaFilterQuery.setCaretPosition(pos + s.length());
                } catch (Exception e2) {
                }
            }
        });
        JPanel px = new JPanel(new BorderLayout());
        OAList lst = new OAList(hubDependentPropertyPath, "PropertyPath", 6, 24);
        px.add(new JScrollPane(lst), BorderLayout.CENTER);
        // The path list opens as a popup from the Add button, to its left.
        new OAPopup(px, cmd, SwingConstants.LEFT);
        tb.add(cmd);

        // The query editor is wrapped so the extra where field sits above it in the same tab.
        JPanel panx = new JPanel(new BorderLayout());
        panx.add(p, BorderLayout.CENTER);

        JPanel panf = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
        panx.add(panf, BorderLayout.NORTH);

        JLabel jlbl = new JLabel("Extra select where clause:");
        panf.add(jlbl);

        OATextField txt = new OATextField(hubFilter, "QueryExtraWhere", 25);
        // The field shows 25 columns but allows up to 100.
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
                Filter filter = (Filter) hubFilter.getAO();
                if (filter == null) {
                    return;
                }
                String s = filter.getCode();
                if (!OAString.isEmpty(s)) {
                    // This is the same rule as for the query: non-empty code is only overwritten
                    // after OK.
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

}
