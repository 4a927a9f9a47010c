/*
 * Builds a Swing editor for the active Property of a property hub. The editor is a tabbed form:
 * general fields, flag checkboxes, a name/value table, generated code, permissions, sample data
 * and help. In the full layout outside a dialog, a navigation table of the hub's properties sits
 * beside it. Almost every component is bound by property name to hubPropertyDef, so changing the
 * active property repaints each tab and edits write straight into that Property. Hub listeners
 * keep derived state in step: the flattened ObjectDef list, the format choices, and which controls
 * are shown or enabled for the current type. The class is abstract because editing a PropertyPath
 * is left to onEdit, which each popup button calls.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.DetailHub;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAddRemoveDelegate;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.hub.HubMerger;
import com.cyvavan.hub.HubMru;
import com.cyvavan.jfc.OAAutoCompleteTextField;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectDelegate;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Subclasses must implement onEdit. They may override getEditPanel, getNavTable,
 * getCommandToolBar, getObjectCallbackPanel, getHelpPanel, getUIPanel and getDataPanel to change
 * parts of the layout, and setupGeneralComponent2 to append rows to the General tab. All parts are
 * built once, in the constructor; afterwards they follow hubPropertyDef through their bindings
 * rather than being rebuilt.
 */
public abstract class PropertyPanel extends JPanel {
    /**
     * Optional model hub. When it is null the General tab has no Copy From row. When it is set,
     * its models feed a most-recently-used hub from which the candidate properties to copy are
     * gathered.
     */
    private Hub<Model> hubModel;
    /**
     * The same hub object as hubPropertyDef, kept in its untyped declared form.
     */
    private Hub hubOrigPropertyDef;
    /**
     * Hub of type names. The constructor links its active object to the active property's type, so
     * choosing a type in any combo bound to this hub sets Property.type.
     */
    private Hub hubJavaType;
    /**
     * Detail hub of the active property's nameValues; it follows the active property and feeds the
     * Name/Values table and its toolbar.
     */
    private Hub hubNameValue;
    /**
     * The hub being edited. Its active object is the Property that nearly every component in this
     * panel reads and writes.
     */
    private Hub<Property> hubPropertyDef;
    /**
     * Detail hub holding the active property's objectDef. Code areas and the time-zone path combo
     * are given it as their ObjectDef context.
     */
    private Hub hubObjectDef;
    /**
     * Flattened ObjectDef list rebuilt by updateObjectDefHub. It holds the ancestors of the
     * property's ObjectDef, then that ObjectDef and its whole subtree.
     */
    private Hub hubObjectDef2;
    private JPanel panNav;
    private JPanel panEdit;
    /**
     * True adds the navigation table and toolbar (unless the panel is for a dialog), the
     * Permissions tab, the DataSource Name field and the Select value from row.
     */
    private boolean bDeluxeVersion;
    /**
     * Focus targets for NEW buttons. setupTab assigns txtNameValue and setupGeneralPanel assigns
     * txtName; both must exist before their buttons are used.
     */
    private JTextField txtNameValue, txtName;
    /**
     * Created by its getter on first call and reused afterwards, like the three code areas below.
     */
    private OAHTMLTextPane htmlTextPane;
    private OATextArea txtaCode;
    private OATextArea txtaPojoCode;
    private OATextArea txtaCallbackCode;
    /**
     * Cached by getNavTable, so repeated calls return the same table instead of binding a second
     * set of columns.
     */
    private OATable tableNav;

    /**
     * Full version with a model hub: the Copy From row and every deluxe part appear, laid out as a
     * split pane.
     */
    public PropertyPanel(Hub<Model> hubModel, Hub hubOrigPropertyDef, Hub hubJavaType) {
        this(hubModel, hubOrigPropertyDef, hubJavaType, true, false);
    }
    /**
     * No model hub, so the Copy From row is left out; the panel is not treated as a dialog.
     */
    public PropertyPanel(Hub hubOrigPropertyDef, Hub hubJavaType, boolean bDeluxeVersion) {
        this(null, hubOrigPropertyDef, hubJavaType, bDeluxeVersion, false);
    }
    /**
     * With bForDialog true, only the edit panel is shown even in the deluxe version; the
     * navigation table and its toolbar are not built.
     */
    public PropertyPanel(Hub hubOrigPropertyDef, Hub hubJavaType, boolean bDeluxeVersion, boolean bForDialog) {
        this(null, hubOrigPropertyDef, hubJavaType, bDeluxeVersion, bForDialog);
    }
    /**
     * Wires the hubs and their listeners first, then builds the components, because the builder
     * methods read hubPropertyDef, hubObjectDef, hubNameValue and hubJavaType from fields that
     * must already be set.
     */
    public PropertyPanel(Hub<Model> hubModel, Hub hubOrigPropertyDef, Hub hubJavaType, boolean bDeluxeVersion, boolean bForDialog) {
        this.hubModel = hubModel;
        setLayout(new BorderLayout());

        this.hubOrigPropertyDef = hubOrigPropertyDef;
        this.hubJavaType = hubJavaType;
        this.bDeluxeVersion = bDeluxeVersion;

        // The cast assumes the hub holds Property objects. The detail hubs below are derived from
        // it, so they follow its active object.
        this.hubPropertyDef = (Hub<Property>) hubOrigPropertyDef;
        hubObjectDef = this.hubPropertyDef.getDetailHub("objectDef");

        // After this link, the active object of hubJavaType mirrors the active property's type.
        // Selecting an entry in a type combo therefore writes Property.type, and a type change
        // elsewhere updates the combos.
        hubJavaType.setLinkHub(this.hubPropertyDef, "type");

        hubNameValue = this.hubPropertyDef.getDetailHub("nameValues");

        // note: used to render the ObjectDef in hierarchy order, with detail relationship on PropertyDef.objectDef
        hubObjectDef2 = new Hub(ObjectDef.class);
        // When the user picks an ObjectDef in the flattened list, the active property is moved to
        // it. The identity check skips the setter when updateObjectDefHub itself selects the
        // property's current ObjectDef, so a rebuild never writes back into the property.
        hubObjectDef2.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                Property pd = PropertyPanel.this.hubPropertyDef.getAO();
                if (pd == null)
                    return;
                ObjectDef od = (ObjectDef) hubObjectDef2.getAO();
                if (od != null && od != pd.getObjectDef()) {
                    pd.setObjectDef(od);
                    return;
                }
            }
        });
        // Each change of active property rebuilds the flattened list; the direct call after this
        // builds it once for the property already active at construction.
        hubPropertyDef.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                updateObjectDefHub();
            }
        });
        updateObjectDefHub();

        // Built before getCommandToolBar, which needs txtName from setupGeneralPanel as the NEW
        // button's focus target. getEditPanel is overridable and runs during construction, before
        // a subclass's own field initializers have run.
        JPanel panEdit = getEditPanel();
        // In the deluxe version outside a dialog, the navigation table with its toolbar goes on
        // the left of a split pane and the edit panel on the right. Otherwise the edit panel alone
        // fills the centre of the BorderLayout.
        if (bDeluxeVersion && !bForDialog) {
            ViewUtil.getPanelBorder();
            JPanel pan = new JPanel(new BorderLayout(0, 0));

            JToolBar tb = getCommandToolBar();
            pan.add(tb, BorderLayout.SOUTH);

            pan.add(new JScrollPane(getNavTable()), BorderLayout.CENTER);

            JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, panEdit);
            sp.setOneTouchExpandable(true);
            sp.setDividerSize(8);

            add(sp);
        } else add(panEdit);
    }

    /**
     * Rebuilds hubObjectDef2 from the active property's ObjectDef. With no active property it
     * returns before clearing, so the previous list stays. Trace for the chain Root > A > B, where
     * B is the property's ObjectDef and C is a child of B: the loop adds A then Root (nearest
     * ancestor first), loadObjectDefHub adds B and C, giving A, Root, B, C, and B becomes active.
     */
    private void updateObjectDefHub() {
        Property pd = (Property) hubPropertyDef.getAO();
        if (pd == null)
            return;
        hubObjectDef2.clear();
        ObjectDef od = pd.getObjectDef();
        // A property with no ObjectDef leaves the list empty after the clear above.
        if (od == null)
            return;
        // Walks up the parent chain. The starting ObjectDef is not added here, because
        // loadObjectDefHub adds it together with its children.
        for (;;) {
            if (od.getParentObjectDef() == null)
                break;
            od = od.getParentObjectDef();
            hubObjectDef2.add(od);
        }
        loadObjectDefHub(hubObjectDef2, pd.getObjectDef());
        // Selecting the property's own ObjectDef fires the hubObjectDef2 listener, which returns
        // without writing because od is already the property's ObjectDef.
        hubObjectDef2.setAO(pd.getObjectDef());
    }

    /**
     * Adds od and then, depth first in pre-order, every child under it. The loop has no bound of
     * its own; it stops at the first null from elementAt, so it relies on elementAt returning null
     * once i passes the last child. A null od adds nothing.
     */
    private void loadObjectDefHub(Hub hub, ObjectDef od) {
        if (od == null)
            return;
        hub.add(od);
        Hub h = od.getChildrenObjectDefs();
        for (int i = 0;; i++) {
            ObjectDef od2 = (ObjectDef) h.elementAt(i);
            if (od2 == null)
                break;
            loadObjectDefHub(hub, od2);
        }
    }

    /**
     * Overridable. The default wraps the tabbed form from setupTab in a BorderLayout panel so that
     * it fills the space it is given.
     */
    protected JPanel getEditPanel() {
        JPanel panMain = new JPanel(new BorderLayout());
        panMain.add(setupTab());
        return panMain;
    }

    /**
     * Builds the top-level tabs in this order: General, Flags, Name/Values, Code, Permissions
     * (deluxe only), Data, Help. Each tab is created once here; its content follows
     * hubPropertyDef's active object through the bindings.
     */
    JTabbedPane setupTab() {
        JTabbedPane tab = new JTabbedPane();
        new TabbedPaneController(hubPropertyDef, tab);
        tab.setFocusable(true);
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // General and Flags go inside scroll panes, so their GridBag forms can scroll when they
        // are larger than the tab.
        JPanel pan = setupGeneralPanel();
        if (bDeluxeVersion) {
            pan.setBorder(ViewUtil.getPanelBorder());
        }
        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(pan));

        pan = setupFlagsTab();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("Flags", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(pan));

        // Name/Values editor over hubNameValue. The name and displayName columns are editable text
        // fields; value is a read-only label column.
        OATable table = new OATable(hubNameValue);
        table.setPreferredSize(3, 1, false);
        OATextField txt = new OATextField(hubNameValue, "name", 16);
        txt.setTableHeading("Name");
        table.addColumn(txt);
        // Kept so that the NEW button below can move focus to the name cell of the row it creates.
        txtNameValue = txt;
        OALabel olbl = new OALabel(hubNameValue, "value", 5);
        olbl.setTableHeading("Value");
        table.addColumn(olbl);
        txt = new OATextField(hubNameValue, "displayName", 22);
        txt.setTableHeading("Display Name");
        table.addColumn(txt);

        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(ViewUtil.getPanelBorder());
        JScrollPane sp = new JScrollPane(table);
        p.add(sp);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        // NEW, REMOVE, UP and DOWN act on hubNameValue, so they add, delete and reorder entries in
        // the active property's nameValues, not the properties themselves.
        OAButton cmd = new OAButton(hubNameValue, OACommand.NEW);
        cmd.setText("");
        cmd.setup();
        cmd.setFocusComponent(txtNameValue);
        tb.add(cmd);
        cmd = new OAButton(hubNameValue, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubNameValue, OACommand.UP);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        cmd = new OAButton(hubNameValue, OACommand.DOWN);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        p.add(tb, BorderLayout.SOUTH);
        tab.addTab("Name/Values", Resource.getJarIcon("propertyIcon.gif"), p);

        // The Code tab holds its own bottom-tabbed pane of code subtabs, built by setupCodeTab.
        tab.addTab("Code", Resource.getJarIcon("propertyIcon.gif"), setupCodeTab());

        // Permissions exists only in the deluxe version; the Data and Help tabs always follow it.
        if (bDeluxeVersion) {
            pan = createPermissionTabPanel();
            tab.addTab("Permissions", Resource.getJarIcon("propertyIcon.gif"), pan);
        }
        tab.addTab("Data", Resource.getJarIcon("propertyIcon.gif"), getDataPanel());

        pan = new JPanel(new BorderLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(new JScrollPane(getHelpPanel()));
        tab.addTab("Help", Resource.getJarIcon("propertyIcon.gif"), pan);

        return tab;
    }

    /**
     * Builds the Code tab as a bottom-tabbed pane with Get/Set, Method Annotations, POJO, Callback
     * and User Interface subtabs. The three generator buttons share one flow: confirm before
     * replacing non-empty text, read the changed flag, set the generated text, and register an
     * undoable property change that carries the old value, the new value and that flag.
     */
    JPanel setupCodeTab() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubPropertyDef, tab);
        tab.setFocusable(true);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // code
        OAButton cmd = new OAButton(hubPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Property p = (Property) hubPropertyDef.getAO();
                String prev = p.getCode();
                // Non-empty code needs confirmation. showConfirmDialog offers Yes, No and Cancel,
                // and YES_OPTION equals OK_OPTION (both 0), so only Yes proceeds; No, Cancel or
                // closing the dialog leaves the code as it was.
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(PropertyPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION)
                        return;
                }

                // Read before setCode, so that the undo edit records the flag as it was before
                // this change and undo can put it back.
                boolean wasChanged = (p instanceof OAObject) ? ((OAObject) p).getChanged() : false;
                String s = PropertyDelegate.getSimpleOAObjectGeneratedCode(p);
                p.setCode(s);
                // Old and new values go into the undo manager under the "code" property name, so
                // an undo restores prev in one step.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, p, "code", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default Getter/Setter code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        JScrollPane sp = new JScrollPane(getCodeTextArea());
        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);
        tab.addTab("Get/Set", Resource.getJarIcon("propertyIcon.gif"), pan);

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        // Annotation text is bound directly to AnnotationCode, with no generator button.
        OATextArea txta = new OACodeTextArea(hubPropertyDef, "AnnotationCode", 4, 20);
        panel.add(new JScrollPane(txta), BorderLayout.CENTER);
        tab.addTab("Method Annotations", Resource.getJarIcon("propertyIcon.gif"), panel);

        // POJO
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        // POJO generator: the same flow as Get/Set, but it reads and writes pojoCode, uses the
        // POJO code generator, and names the undo edit "pojocode".
        cmd = new OAButton(hubPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Property p = (Property) hubPropertyDef.getAO();
                String prev = p.getPojoCode();
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(PropertyPanel.this, "OK to replace existing POJO code?");
                    if (x != JOptionPane.OK_OPTION)
                        return;
                }

                boolean wasChanged = (p instanceof OAObject) ? ((OAObject) p).getChanged() : false;
                String s = PropertyDelegate.getPojoGeneratedCode(p);
                p.setPojoCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, p, "pojocode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate POJO");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default POJO Getter/Setter code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        sp = new JScrollPane(getPojoCodeTextArea());
        pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);
        tab.addTab("POJO", Resource.getJarIcon("propertyIcon.gif"), pan);

        // callback
        tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        // Callback generator: confirms, builds the callback code from the property, then records
        // an undoable change of objectCallbackCode.
        cmd = new OAButton(hubPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Property p = (Property) hubPropertyDef.getAO();
                String prev = p.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(PropertyPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION)
                        return;
                }

                // Here the code is generated before the changed flag is read. The flag still
                // predates setObjectCallbackCode, which is all the undo edit needs.
                String s = PropertyDelegate.createCallbackCode(p);

                boolean wasChanged = (p instanceof OAObject) ? ((OAObject) p).getChanged() : false;
                p.setObjectCallbackCode(s);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, p, "objectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default Callback code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        sp = new JScrollPane(getCallbackCodeTextArea());
        pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        // The Callback subtab splits the callback-type selector on the left from the callback code
        // and its generator on the right.
        JPanel px = getObjectCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);
        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);

        tab.addTab("Callback", Resource.getJarIcon("propertyIcon.gif"), spx);

        // user interface
        tab.addTab("User Interface", Resource.getJarIcon("propertyIcon.gif"), getUIPanel());

        pan = new JPanel(new BorderLayout(0, 0));
        pan.add(tab);

        return pan;
    }

    /**
     * Table of every callback type in the model of the property's ObjectDef, with a checkbox
     * column whose checked rows are the types this property uses.
     */
    protected JPanel getObjectCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        // Chained detail hub along ObjectDef, Model, ObjectCallbackTypes; it follows the active
        // property, so switching property can switch the whole list when the model differs.
        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubPropertyDef
                .getDetailHub(OAString.cpp(new String[] { "ObjectDef",
                        "Model",
                        "ObjectCallbackTypes" }));
        // The table shows this hub, which starts empty; hubAllObjectCallbackType is set below as
        // the table's filter master hub.
        Hub<ObjectCallbackType> hubTable = new Hub(ObjectCallbackType.class);

        // The active property's own chosen callback types, separate from the full list the table
        // shows.
        Hub<ObjectCallbackType> hubObjectCallbackType = hubPropertyDef.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();
        table.setMultiSelectControlKey(true);
        // Selection column bound to hubObjectCallbackType: ticking a row ties that callback type
        // to the active property, unticking removes it.
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);

        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        // Gives the Callback Type column a text filter on Name, so the user can narrow a long list
        // by typing.
        tc.setFilterComponent(new OATextFieldFilter("Name"));

        table.setPreferredSize(3, 3, true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Help tab body: the HTML pane in a scroll pane, with its formatting toolbar above it inside
     * an OAScroller so that a wide toolbar can scroll.
     */
    protected JPanel getHelpPanel() {
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
        getHTMLTextPane().getToolBar().setRollover(true);
        getHTMLTextPane().getToolBar().setFloatable(false);
        pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);

        return pan;
    }

    /**
     * Lazily creates the HTML editor bound to Property.help and reuses it afterwards. Insert-field
     * is disabled in the menu, the toolbar button and the popup item. The text controller adds
     * spell checking from Resource's spell checker.
     */
    public OAHTMLTextPane getHTMLTextPane() {
        if (htmlTextPane == null) {
            htmlTextPane = new OAHTMLTextPane(hubPropertyDef, "help");
            htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
            htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
            htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
            new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
        }
        return htmlTextPane;
    }

    /**
     * Lazily creates the Get/Set code area bound to Property.code and passes it hubObjectDef as
     * well. Line wrap is off, so long code lines stay on one line and the area scrolls sideways.
     */
    public OATextArea getCodeTextArea() {
        if (txtaCode == null) {
            txtaCode = new OACodeTextArea(hubPropertyDef, "code", 3, 14, hubObjectDef);
            txtaCode.setLineWrap(false);
        }
        return txtaCode;
    }

    /**
     * Same pattern as getCodeTextArea, bound to the Pojocode property.
     */
    public OATextArea getPojoCodeTextArea() {
        if (txtaPojoCode == null) {
            txtaPojoCode = new OACodeTextArea(hubPropertyDef, "Pojocode", 3, 14, hubObjectDef);
            txtaPojoCode.setLineWrap(false);
        }
        return txtaPojoCode;
    }

    /**
     * Same pattern, bound to objectCallbackCode; used on the right side of the Callback subtab.
     */
    public OATextArea getCallbackCodeTextArea() {
        if (txtaCallbackCode == null) {
            txtaCallbackCode = new OACodeTextArea(hubPropertyDef, "objectCallbackCode", 3, 14, hubObjectDef);
            txtaCallbackCode.setLineWrap(false);
        }
        return txtaCallbackCode;
    }

    /**
     * Lays out one checkbox per boolean flag of the active property in a GridBag grid of six per
     * row. Each block increments cnt and, when cnt is a multiple of perLine, sets gridwidth to
     * REMAINDER so that box ends its row, then resets it to 1. With 47 boxes, rows end after the
     * 6th, 12th and so on up to the 42nd; the last box forces REMAINDER itself and closes a final
     * row of five.
     */
    JPanel setupFlagsTab() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        gc.anchor = GridBagConstraints.WEST;

        // Changing perLine regrids every box. A new block must keep the cnt++ and modulo test to
        // stay in the pattern, otherwise rows after it shift.
        int perLine = 6;
        int cnt = 0;

        // Key flag, with no type restriction. Auto, Unique and Sensitive Data below depend on its
        // value.
        OACheckBox chk = new OACheckBox(hubPropertyDef, "uniqueId");
        chk.setText("Key");
        chk.setToolTipText("is this property a unique identifier for object?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Overriding isEnabled only narrows the framework's result. It can turn an enabled box off
        // but never enables one the base rules disabled. Here Auto stays usable only when the
        // active type passes OAType.isInteger; with no active property it is disabled.
        chk = new OACheckBox(hubPropertyDef, "autoAssign") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isInteger(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        // Re-runs the enabled check whenever the active property's type changes. Without it the
        // box would keep the state it had before the type edit until something else refreshed it.
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setToolTipText("auto assign using next sequence number?");
        chk.setText("Auto");
        // Adds the active property's UniqueId flag as a further enabled condition for Auto, next
        // to the integer-type rule above.
        chk.addEnabledCheck(hubPropertyDef, "UniqueId");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Seq uses the same integer-type rule as Auto, but has no UniqueId condition.
        chk = new OACheckBox(hubPropertyDef, "autoSequence") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isInteger(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setToolTipText("auto sequence by position within Hub?");
        chk.setText("Seq");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Unique");
        chk.setText("Unique");
        chk.setToolTipText("is this property unique for object?");
        // This enabled check compares UniqueId with Boolean.FALSE, so Unique is usable only while
        // the property is not marked as the key.
        chk.addEnabledCheck(hubPropertyDef, "UniqueId", Boolean.FALSE);

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "SensitiveData");
        chk.setText("Sensitive Data");
        chk.setToolTipText("is the data for this property sensitive?");
        // Same Boolean.FALSE check on UniqueId as Unique above.
        chk.addEnabledCheck(hubPropertyDef, "UniqueId", Boolean.FALSE);

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "index");
        chk.setText("Indexed");
        chk.setToolTipText("should this property be indexed?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "FullTextIndex");
        chk.setText("Full-text");
        chk.setToolTipText("is this index a full-text index?");
        // Full-text adds an OAFilter to the enabled listener instead of overriding isEnabled. It
        // passes only for string types according to OAType.isString, and returns false when there
        // is no active property.
        chk.getController().getEnabledChangeListener().add(hubPropertyDef, new OAFilter() {
            @Override
            public boolean isUsed(Object obj) {
                Property p = (Property) hubPropertyDef.getAO();
                if (p == null)
                    return false;
                String t = p.getType();
                return OAType.isString(t);
            }
        });
        // Type changes re-evaluate the filter above; without this the box would not follow a type
        // edit.
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "required");
        chk.setText("Required");
        chk.setToolTipText("is property required?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Submit");
        chk.setText("Submit");
        chk.setToolTipText("is this the submit property?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "ImportMatch");
        chk.setText("Import Match");
        chk.setToolTipText("is this used to find a matching property when importing?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // An exact match on "String" rather than OAType.isString, so only that one type name
        // enables Case sensitive.
        chk = new OACheckBox(hubPropertyDef, "caseSensitive") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Case sensitive");
        chk.setToolTipText("is this data accessed in a case-sensitive way?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "hide");
        chk.setText("Hide");
        chk.setToolTipText("should this property be hidden?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Unicode uses OAType.isString, so any type that OAType counts as a string enables it, not
        // just "String".
        chk = new OACheckBox(hubPropertyDef, "unicode") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Unicode");
        chk.setToolTipText("does the property require Unicode?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Console follows the same OAType.isString rule as Unicode.
        chk = new OACheckBox(hubPropertyDef, "Console") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Console");
        chk.setToolTipText("should changes show in a console component?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "readOnly");
        chk.setText("ReadOnly");
        chk.setToolTipText("is this property read-only?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Image accepts either "String" or "BLOB" exactly; Icon below uses the same pair.
        chk = new OACheckBox(hubPropertyDef, "imageName") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !("String".equals(pd.getType()) || "BLOB".equals(pd.getType()))) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Image");
        chk.setToolTipText("is this property for an image?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "iconName") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !("String".equals(pd.getType()) || "BLOB".equals(pd.getType()))) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Icon");
        chk.setToolTipText("is this property for an icon?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // URL, Email and Phone, like File and Directory further down, need the exact type name
        // "String".
        chk = new OACheckBox(hubPropertyDef, "url") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("URL");
        chk.setToolTipText("is this property for a URL?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "email") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Email");
        chk.setToolTipText("is this property for an email address?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "phone") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Phone");
        chk.setToolTipText("is this property for a phone number?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // XML, JSON and No line wrap use the broader OAType.isString test.
        chk = new OACheckBox(hubPropertyDef, "xml") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("XML");
        chk.setToolTipText("is this property XML data?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "json") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("JSON");
        chk.setToolTipText("is this property JSON data?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Pdf is enabled only for the exact type "BLOB".
        chk = new OACheckBox(hubPropertyDef, "pdf") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"BLOB".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Pdf");
        chk.setToolTipText("is this property Pdf file?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "NoLineWrap") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("No line wrap");
        chk.setToolTipText("If text, this will disable line wrap in textarea?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "file") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("File");
        chk.setToolTipText("is this property for a file name?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "directory") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Directory");
        chk.setToolTipText("is this property for a directory name?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Processed, Transient and Timestamp have no type rule and stay enabled whenever the
        // framework allows.
        chk = new OACheckBox(hubPropertyDef, "processed");
        chk.setText("Processed");
        chk.setToolTipText("is this property set when object is processed?");
        chk.setToolTipText("property value set by a process");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "transient");
        chk.setText("Transient");
        chk.setToolTipText("is this property transient (non-database)?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Timestamp");
        chk.setText("Timestamp");
        chk.setToolTipText("is this property used as a timestamp?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Html, Html Template and Html Output use the OAType.isString test.
        chk = new OACheckBox(hubPropertyDef, "Html") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Html");
        chk.setToolTipText("does this property use Html text?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "HtmlTemplate") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Html Template");
        chk.setToolTipText("does this property for an Html Template (mail merge)?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "HtmlOutput") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isString(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Html Output");
        chk.setToolTipText("does this property from an a mail merge using an Html Template?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Report needs the exact type name "String (Long)"; Use UI Tab below uses the same rule.
        chk = new OACheckBox(hubPropertyDef, "Report") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String (Long)".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Report");
        chk.setToolTipText("Is this for a Report?");

        cnt++;
        if ((cnt % perLine) == 0) {
            gc.gridwidth = GridBagConstraints.REMAINDER;
        }
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "UseUITab") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String (Long)".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Use UI Tab");
        chk.setToolTipText("Use a UI Tab for this.");

        cnt++;
        if ((cnt % perLine) == 0) {
            gc.gridwidth = GridBagConstraints.REMAINDER;
        }
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Error and Inactive have no type rule.
        chk = new OACheckBox(hubPropertyDef, "Error");
        chk.setText("Error");
        chk.setToolTipText("does this property have any errors/problems?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Inactive");
        chk.setText("Inactive");
        chk.setToolTipText("is this used to make an object inactive ?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Uppercase, Lowercase, Titled, Java Identifier, Encrypted and SHA converted all need the
        // exact type name "String".
        chk = new OACheckBox(hubPropertyDef, "Upper") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Uppercase");
        chk.setToolTipText("convert input to uppercase?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Lower") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Lowercase");
        chk.setToolTipText("convert input to lowercase?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Titled") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Titled");
        chk.setToolTipText("convert input to titled case?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "JavaIdentifier") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Java Identifier");
        chk.setToolTipText("convert input to a Java Identifier?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Encrypted") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Encrypted");
        chk.setToolTipText("convert input to Encrypted?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "UsesSHA") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !"String".equals(pd.getType())) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("SHA converted");
        chk.setToolTipText("convert input to SHA encrypted?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Highlight, Deprecated and No POJO carry no type rule.
        chk = new OACheckBox(hubPropertyDef, "flag");
        chk.setText("Highlight");
        chk.setToolTipText("should this property be highlighted?");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "Deprecated");
        chk.setText("Deprecated");
        chk.setToolTipText("Mark this property as deprecated");

        cnt++;
        if ((cnt % perLine) == 0)
            gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        chk = new OACheckBox(hubPropertyDef, "NoPojo");
        chk.setText("No POJO");
        chk.setToolTipText("Dont add to POJO");

        cnt++;
        if ((cnt % perLine) == 0) {
            gc.gridwidth = GridBagConstraints.REMAINDER;
        }
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        // OAType.isPrimitive is given the whole Property rather than its type string; the box is
        // usable only for properties it reports as primitive.
        chk = new OACheckBox(hubPropertyDef, "UseWrapper") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isPrimitive(pd)) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.setText("Use Wrapper");
        chk.setToolTipText("use wrapper for pojo type instead of primitive");

        cnt++;
        if ((cnt % perLine) == 0) {
            gc.gridwidth = GridBagConstraints.REMAINDER;
        }
        panel.add(chk, gc);
        gc.gridwidth = 1;
        
        // Same isPrimitive rule as Use Wrapper, re-checked when the type changes.
        chk = new OACheckBox(hubPropertyDef, "DontTrackPrimitiveNull") {
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                if (bIsCurrentlyEnabled) {
                    Property pd = (Property) hubPropertyDef.getAO();
                    if (pd == null || !OAType.isPrimitive(pd)) {
                        bIsCurrentlyEnabled = false;
                    }
                }
                return bIsCurrentlyEnabled;
            }
        };
        chk.getController().getEnabledChangeListener().addPropertyChange(hubPropertyDef, "type");
        chk.setText("Dont Track Primitive Null");
        chk.setToolTipText("Default (unchecked) is to track nulls for primitive properties");

        // This box always ends the row whatever cnt is, so the filler below starts on a row of its
        // own.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // Empty label with weight 1 on both axes that takes all spare space, keeping the checkbox
        // grid packed at the top left.
        JLabel lbl = new JLabel("");
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(lbl, gc);

        return panel;
    }

    /**
     * Builds the General tab as a two-column GridBag form, with a label in one cell and its field
     * in a REMAINDER cell. Rows: Name, Copy From (model hub only), Upper Name, Type with the
     * Decimals and time-zone extras, Description, Lengths, Default Value, DataSource Name
     * (deluxe), Display Label, UI Column Title, Tool Tip, Format. Then come Select value from
     * (deluxe) and the setupGeneralComponent2 hook.
     */
    JPanel setupGeneralPanel() {
        JPanel pan = new JPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        pan.setLayout(gb);
        gc.insets = new Insets(1, 2, 1, 2);

        JLabel lbl = new JLabel("Name:");
        pan.add(lbl, gc);
        OATextField txt = new OATextField(hubPropertyDef, "name", 15);
        txt.setMaxColumns(30);
        txt.setLabel(lbl);
        // Stored for the NEW button of getCommandToolBar, which the constructor builds after this
        // panel exists.
        txtName = txt;

        // The pattern for each row: REMAINDER and HORIZONTAL for the field cell, then fill and
        // gridwidth are reset, so the next label starts a new row at width 1.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;

        gc.gridwidth = 1;

        if (hubModel != null) {
            lbl = new JLabel("Copy From:");
            pan.add(lbl, gc);

            // hubModelMru is kept by a HubMru over hubModel. The merger then gathers the
            // Properties of every ObjectDef of the models in it into hubPropertyAll, the source
            // list for Copy From.
            Hub<Model> hubModelMru = new Hub<>(Model.class);
            new HubMru(hubModel, hubModelMru);

            Hub<Property> hubPropertyAll = new Hub<>(Property.class);
            HubMerger<Model, Property> hm = new HubMerger(hubModelMru, hubPropertyAll, "ObjectDefs.Properties");
            // Merging runs on a background thread, so hubPropertyAll may still be filling while
            // the user types.
            hm.setUseBackgroundThread(true);
            hm.setRefreshOnActiveObjectChange(true);

            OAAutoCompleteTextField atxt = new OAAutoCompleteTextField(hubPropertyAll, "Name", 20);
            // At most 150 matches, in hub order rather than sorted.
            atxt.setMaxResults(150);
            atxt.setSortResults(false);
            atxt.setMaximumColumns(32);

            // Search text is matched against the ObjectDef name and property name joined by a dot,
            // so typing "Customer.bal" can find a balance property of Customer. Each shown match
            // gives the model's lowerAbbrev, the dotted name, the type and the max length.
            atxt.setSearchTemplate("<%=objectDef.name%>.<%=name%>");

            atxt.setDisplayTemplate("(<%=objectDef.Model.lowerAbbrev%>) <%=objectDotPropertyName%> (<%=type%> <%=MaxLength%>)");
            atxt.setLabel(lbl);

            // Disabled while there is no active property to copy into.
            atxt.addEnabledCheck(hubPropertyDef, HubChangeListener.Type.AoNotNull);

            // Each change of active property clears the typed text, so a search made for one
            // property does not linger on the next.
            hubPropertyDef.onChangeAO( (hubX) -> {
               atxt.setText("");
            });

            // Picking a property here copies it into the active property. The copy is driven by
            // hubPropertyAll's active object, so it runs once per selection.
            hubPropertyAll.addHubListener(new HubListenerAdapter<Property>() {
                @Override
                public void afterChangeActiveObject(HubEvent<Property> e) {
                    // A null source also arrives when the invokeLater below resets the selection,
                    // so this return ends that second pass without copying.
                    final Property propFrom = e.getObject();
                    if (propFrom == null) return;

                    final Property prop = hubPropertyDef.getAO();
                    if (prop == null) return;
                    // Copying a property onto itself is skipped; there is also nothing to do
                    // without an active target.
                    if (prop == propFrom) return;

                    // Groups every setter below into one undoable edit labelled with the source's
                    // upper name. endUndoable sits in finally, so the group closes even if a
                    // setter throws.
                    OAThreadLocalDelegate.startUndoable("copy from " + propFrom.getUpperName());
                    try {
                        prop.setType(propFrom.getType());
                        String name = propFrom.getName();
                        // Only an unnamed target gets a generated name. It tries the source name,
                        // then name2 up to name9, stopping at the first one not found among the
                        // ObjectDef's properties. Example: for source "amount" with "amount" and
                        // "amount2" taken, the result is "amount3"; if all nine are taken the loop
                        // ends on "amount9". A named target receives the source name unchanged.
                        if (OAString.isEmpty(prop.getName())) {
                            // find a name that is not already used by the objectDef
                            for (int i=1; i<10; i++) {
                                name = propFrom.getName();
                                if (i > 1) name += i+"";
                                if (hubPropertyDef.getAO().getObjectDef().getProperties().find("Name", name) == null) break;
                            }
                        }
                        prop.setName(name);

                        // Copies the rest of the source's values. Name and type are excluded
                        // because they were set above and the name may differ from the source's.
                        OAObjectReflectDelegate._copyInto(propFrom, prop, new String[] {"name", "type"}, null, new HashMap<>());
                    }
                    finally {
                        OAThreadLocalDelegate.endUndoable();
                    }
                    // Clears the source selection after this event finishes, on the event thread,
                    // so the same property can be picked again for the next copy.
                    SwingUtilities.invokeLater( () -> {
                        hubPropertyAll.setAO(null);
                    });
                }
            });

            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.fill = GridBagConstraints.HORIZONTAL;
            pan.add(new OAResizePanel(atxt), gc);
            gc.fill = GridBagConstraints.NONE;
        
            gc.gridwidth = 1;
        }
        
        lbl = new JLabel("Upper Name:");
        pan.add(lbl, gc);
        txt = new OATextField(hubPropertyDef, "upperName", 15);
        txt.setMaxColumns(30);
        txt.setLabel(lbl);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;

        gc.gridwidth = 1;

        lbl = new JLabel("Type:");
        pan.add(lbl, gc);
        // The type combo edits Property.type through hubJavaType's link set in the constructor;
        // the empty property string shows the entry itself.
        OAComboBox cbo = new OAComboBox(hubJavaType, "", 12);
        cbo.setMaxColumns(20);
        cbo.setLabel(lbl);
        cbo.setPopupColumns(15);
        cbo.setMaximumRowCount(22);

        Box boxOuter = new Box(BoxLayout.X_AXIS);
        boxOuter.add(Box.createHorizontalStrut(7));

        Box box = new Box(BoxLayout.X_AXIS);
        lbl = new JLabel("Decimals: ");
        box.add(lbl);
        txt = new OATextField(hubPropertyDef, "decimalPlaces", 2);
        txt.setLabel(lbl);

        // Decimals is visible only for types that pass OAType.isFloat, and hidden with no active
        // property. The intersection cast makes the lambda Serializable as well as an OAFilter.
        txt.getController().getVisibleChangeListener().add(hubPropertyDef, (OAFilter & Serializable) (obj) -> {
          Property prop = (Property) hubPropertyDef.getAO();
          if (prop == null) return false;
          String type = prop.getType();
          boolean b = OAType.isFloat(type);
          return b;
        });

        box.add(txt);
        boxOuter.add(box);


        // timezone
        box = new Box(BoxLayout.X_AXIS);

        OACheckBox chk = new OACheckBox(hubPropertyDef, "UseTimeZone");
        // Include timezone is visible only for the type "DateTime", in any letter case. The second
        // add below re-runs the check whenever the type changes.
        chk.getController().getVisibleChangeListener().add(hubPropertyDef, new OAFilter() {
            @Override
            public boolean isUsed(Object obj) {
                Property prop = (Property) hubPropertyDef.getAO();
                if (prop == null) return false;
                String type = prop.getType();
                return "DateTime".equalsIgnoreCase(type);
            }
        });

        chk.getController().getVisibleChangeListener().add(hubPropertyDef, "type");
        box.add(chk);
        chk.setText("Include timezone");
        boxOuter.add(Box.createHorizontalStrut(7));
        boxOuter.add(box);

        // timezone property path
        box = new Box(BoxLayout.X_AXIS);
        // Path tree for the time zone: properties and calculated properties reached through
        // one-to-one links, searched recursively. Methods and to-many links are hidden, and a link
        // cannot end the path.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(false);
        config.setRecursive(true);
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubPropertyDef, "TimeZonePropertyPath", hubObjectDef, config) {
            @Override
            protected boolean isValidSelection(Object[] objs) {
                if (objs == null || objs.length == 0) return false;
                Object objx = ((OATreeNodeData) objs[objs.length - 1]).object;
                if (!(objx instanceof AbstractDataProperty)) {
                    return false;
                }
                AbstractDataProperty pd = (AbstractDataProperty) objx;
                String type = pd.getType();
                return (type != null && type.equalsIgnoreCase("TimeZone"));
            }

            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                if (value instanceof AbstractDataProperty && comp instanceof JLabel) {
                    AbstractDataProperty pd = (AbstractDataProperty) value;
                    String type = pd.getType();

                    if (type != null && type.equalsIgnoreCase("TimeZone")) {
                        comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                        ((JLabel) comp).setEnabled(true);
                    } else {
                        ((JLabel) comp).setEnabled(false);
                    }
                }
                super.updateTreeCellRendererComponent(comp, value);
            }
        };
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(50);
        box.add(new JLabel("TimeZone: "));
        String s = "property path for timezone to use";
        ptcbo.setToolTipText(s);

        box.add(new OAResizePanel(ptcbo));
        
        // A copy is needed because an anonymous class may capture only effectively final locals,
        // and box is assigned more than once in this method.
        Box boxx = box;
        // Shows the time-zone path box only while the active type is "DateTime" in any case,
        // re-run on each type change of the active property.
        new HubChangeListener(hubPropertyDef, "type") {
            protected void onChange() {
                Property prop = (Property) hubPropertyDef.getAO();
                boolean b = prop != null;
                if (b) {
                    String type = prop.getType();
                    b = "DateTime".equalsIgnoreCase(type);
                }
                boxx.setVisible(b);
            }
        };
        
        
        boxOuter.add(Box.createHorizontalStrut(7));
        boxOuter.add(box);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The type combo sits on the left, with Decimals, the timezone checkbox and the path box
        // to its right, all in one resizable row.
        pan.add(new OAResizePanel(cbo, boxOuter), gc);

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        lbl = new JLabel("Description:");
        pan.add(lbl, gc);
        txt = new OATextField(hubPropertyDef, "description", 30);
        txt.setMaxColumns(80);
        txt.setLabel(lbl);
        gc.fill = GridBagConstraints.HORIZONTAL;

        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;

        gc.gridwidth = 1;

        lbl = new JLabel("Lengths:");
        // Ties the Lengths label to whether there is an active property.
        OAJfcControllerFactory.createAoNotNull(hubPropertyDef, lbl);

        pan.add(lbl, gc);

        // Five small fields share one left-aligned flow row: max, min, display, max display and
        // grid column lengths.
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        lbl = new JLabel("  Max:");
        panx.add(lbl);
        txt = new OATextField(hubPropertyDef, "maxLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Min:");
        panx.add(lbl);
        txt = new OATextField(hubPropertyDef, "minLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Display:");
        panx.add(lbl);
        txt = new OATextField(hubPropertyDef, "displayLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  MaxDisplay:");
        panx.add(lbl);
        txt = new OATextField(hubPropertyDef, "maxDisplayLength", 3);
        txt.setLabel(lbl);
        panx.add(txt);

        lbl = new JLabel("  Grid:");
        panx.add(lbl);
        txt = new OATextField(hubPropertyDef, "gridColumnLength", 3);
        txt.setLabel(lbl);
        txt.setToolTipText("Width of column when used in a grid/table");
        panx.add(txt);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(panx, gc);

        gc.gridwidth = 1;

        lbl = new JLabel("Default Value:");
        pan.add(lbl, gc);
        txt = new OATextField(hubPropertyDef, "defaultValue", 20);
        txt.setMaxColumns(80);
        txt.setLabel(lbl);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        // DataSource Name is offered only in the deluxe version.
        if (bDeluxeVersion) {
            lbl = new JLabel("DataSource Name:");
            pan.add(lbl, gc);
            txt = new OATextField(hubPropertyDef, "DataSourceName", 15);
            txt.setMaxColumns(30);
            txt.setLabel(lbl);

            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.fill = GridBagConstraints.HORIZONTAL;
            pan.add(new OAResizePanel(txt), gc);
            gc.fill = GridBagConstraints.NONE;

            gc.gridwidth = 1;
        }

        lbl = new JLabel("Display Label:");
        pan.add(lbl, gc);
        txt = new OATextField(hubPropertyDef, "displayName", 15);
        txt.setMaxColumns(30);
        txt.setLabel(lbl);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;

        gc.gridwidth = 1;

        lbl = new JLabel("UI Column Title:");
        pan.add(lbl, gc);
        txt = new OATextField(hubPropertyDef, "gridColumnName", 15);
        txt.setMaxColumns(30);
        txt.setLabel(lbl);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;

        gc.gridwidth = 1;

        lbl = new JLabel("Tool Tip:");
        pan.add(lbl, gc);
        txt = new OATextField(hubPropertyDef, "toolTip", 30);
        txt.setMaxColumns(80);
        // Tool tip text can take inserted fields drawn from the property's ObjectDef.
        new InsertFieldTextController(txt, hubPropertyDef.getDetailHub("objectDef"));
        txt.setLabel(lbl);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;

        gc.gridwidth = 1;

        // Format
        lbl = new JLabel("Format:");
        pan.add(lbl, gc);

        // String hub linked to Property.Format. Its active string is the property's format, so
        // choosing an entry sets the format.
        final Hub<String> hubFormat = new Hub<String>(String.class);
        hubFormat.setLinkHub(null, hubPropertyDef, "Format");
        cbo = new OAComboBox(hubFormat, "", 15) {
            // Draws each popup entry as the format in bold followed by a sample value formatted
            // with it. Index below zero is the closed combo's own display and is left as it is. A
            // type with no sample from OAType.getSample shows the plain entry. A format that
            // throws leaves the sample blank. The entry equal to the current format gets a
            // "default" note.
            public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

                if (!(value instanceof String))
                    return;
                if (index < 0)
                    return;

                Property prop = (Property) hubPropertyDef.getAO();
                if (prop == null)
                    return;
                String type = prop.getType();
                Object objx = OAType.getSample(type);
                if (objx == null)
                    return;

                String sample = "";
                try {
                    sample = OAConv.toString(objx, (String) value);
                } catch (Exception e) {
                }

                String txt = "<html><b>" + value + "</b>&nbsp;&nbsp;&nbsp;&nbsp;ex: " + sample;
                String s = prop.getFormat();
                if (OAString.isNotEmpty(s) && s.equals(value)) {
                    txt += "&nbsp;&nbsp; (<i>default)</i)";
                }
                label.setText(txt);

            }
        };

        cbo.setLabel(lbl);
        cbo.setPopupColumns(30);
        cbo.setMaxColumns(50);

        txt = new OATextField(hubPropertyDef, "Format", 15);
        // The editor is a text field bound to Format itself, so a format that is not in the list
        // can still be typed.
        cbo.setEditor(txt);

        URL url = OAButton.class.getResource("icons/info.png");
        // setIcon ignores null, so the info image stays in place whatever later call sets a null
        // icon.
        JLabel lblInfo = new JLabel(new ImageIcon(url)) {
            @Override
            public void setIcon(Icon icon) {
                if (icon != null) {
                    super.setIcon(icon);
                }
            }
        };
        OAJfcControllerFactory.createAoNotNull(hubPropertyDef, lblInfo);

        final OAComboBox cboFormat = cbo;

        // Keeps hubFormat in step with the active property: rebuilt on every change of active
        // property and on every type change.
        hubPropertyDef.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterPropertyChange(HubEvent e) {
                // A type change rebuilds the list the same way as switching property, because the
                // offered formats depend on the type.
                if ("type".equalsIgnoreCase(e.getPropertyName())) {
                    afterChangeActiveObject(e);
                }
            }

            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // Cleared first, so formats for the previous type never mix with those for the new
                // one; with no active property the list stays empty.
                HubAddRemoveDelegate.clear(hubFormat, false, false);
                cboFormat.setToolTipText("");
                Property prop = (Property) hubPropertyDef.getAO();
                if (prop == null)
                    return;
                String type = prop.getType();

                // The standard formats for the type, plus the property's own format when it is
                // non-empty, so a custom format stays selectable.
                ArrayList<String> al = OAType.getFormats(type);
                String s = prop.getFormat();
                if (OAString.isNotEmpty(s)) {
                    al.add(s);
                }

                for (String sx : al) {
                    hubFormat.add(sx);
                }

                // Makes the property's current format the selected entry of the combo.
                hubFormat.setAO(s);

                // The info label's tooltip explains formats for this type; the combo's own tooltip
                // was cleared above.
                s = OAType.getFormatToolTip(type);
                lblInfo.setToolTipText(s);
            }
        });

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(cbo, lblInfo), gc);

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        // The non-deluxe form ends here, with hook rows and then a weighted filler that keeps the
        // form at the top.
        if (!bDeluxeVersion) {
            setupGeneralComponent2(pan, gc);

            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            pan.add(new JLabel(""), gc);
            return pan;
        }

        // This local hubObjectDef is the "ObjectDef" detail hub of hubPropertyDef, distinct from
        // the field of the same name.
        Hub<ObjectDef> hubObjectDef = (this.hubPropertyDef).getDetailHub("ObjectDef");
        String cpp = OAString.cpp(new String[] { "ObjectDef", "Model", "ObjectDefs" });
        new DetailHub(this.hubPropertyDef, cpp);

        // pickFromPath
        lbl = new JLabel("Select value from:");
        pan.add(lbl, gc);

        // Pick-from tree: data and calculated properties through both one and many links,
        // recursive, no methods, and a link cannot end the path.
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(false);
        config.setRecursive(true);

        // Roots offered for Select value from: the property's own ObjectDef plus every ObjectDef
        // of its model marked lookup or preselect. The list is rebuilt when the property's
        // ObjectDef changes.
        Hub<ObjectDef> hubObjectDefx = new Hub(ObjectDef.class);
        hubObjectDef.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                hubObjectDefx.clear();
                ObjectDef od = hubObjectDef.getAO();
                if (od == null)
                    return;
                hubObjectDefx.add(od);
                for (ObjectDef odx : od.getModel().getObjectDefs()) {
                    if (odx.getLookup() || odx.getPreSelect()) {
                        hubObjectDefx.add(odx);
                    }
                }
            }
        });

        ptcbo = new OAPropertyPathComboBox(hubPropertyDef, "PickFromPropertyPath", hubObjectDefx, config) {
            @Override
            protected boolean isValidSelection(Object[] objs) {
                if (objs == null || objs.length == 0) return false;
                Object objx = ((OATreeNodeData) objs[objs.length - 1]).object;
                if (!(objx instanceof AbstractDataProperty)) {
                    return false;
                }
                AbstractDataProperty pd = (AbstractDataProperty) objx;
                String type = pd.getType();
                Property pdCurrent = hubPropertyDef.getAO();
                String typeCurrent = pdCurrent.getType();

                if (OAType.isNumeric(typeCurrent)) {
                    return OAType.isNumeric(type);
                }
                return (type != null && type.equals(typeCurrent));
            }

            @Override
            public void propertyPathCreated(PropertyPath pp) {
                // Paths are checked against hubObjectDef, the property's own ObjectDef. A path
                // starting at any other root offered here, a lookup or preselect ObjectDef, is
                // flagged.
                ObjectDef od = pp.getFromObjectDef();
                if (!hubObjectDef.contains(od)) {
                    pp.setLookupProperty(true); // need to add lookup, to prevent the "get" from happening on the detail
                }
            }

            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                if (value instanceof AbstractDataProperty && comp instanceof JLabel) {
                    AbstractDataProperty pd = (AbstractDataProperty) value;
                    String type = pd.getType();
                    Property pdCurrent = hubPropertyDef.getAO();
                    String typeCurrent = pdCurrent.getType();

                    if (OAType.isNumeric(typeCurrent) && OAType.isNumeric(type)) {
                        comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                    } else if (type != null && type.equals(typeCurrent)) {
                        comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                    }
                }
                super.updateTreeCellRendererComponent(comp, value);
            }
        };
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(50);
        ptcbo.setLabel(lbl);

        // Passes the current PickFromPropertyPath to onEdit. It is null when no path has been
        // chosen, so onEdit must accept null.
        OAButton ocmd = new OAButton(hubPropertyDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property pd = (Property) getHub().getAO();
                if (pd == null)
                    return;
                PropertyPath pp = pd.getPickFromPropertyPath();
                PropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, ocmd), gc);
        gc.gridwidth = 1;

        gc.fill = GridBagConstraints.NONE;

        // Deluxe forms call the hook after the pick-from row, so subclass rows sit just above the
        // filler.
        setupGeneralComponent2(pan, gc);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        pan.add(new JLabel(""), gc);

        return pan;
    }

    /**
     * Empty hook for subclasses to append rows to the General tab. It receives the panel and its
     * constraints with gridwidth 1 and fill NONE, and runs before the final filler, so the rows it
     * adds appear above the empty space.
     */
    protected void setupGeneralComponent2(JPanel pan, GridBagConstraints gc) {
    }

    /**
     * Builds the Permissions tab: a General subtab of visible and enabled rules, and a Dependent
     * Properties subtab with two path lists.
     */
    JPanel createPermissionTabPanel() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubPropertyDef, tab);
        tab.setFocusable(true);

        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        gc.anchor = GridBagConstraints.WEST;
        // BOTH fill with weight 1 on both axes and gridwidth 1 puts the panels in one row, each
        // growing with the tab; two blank labels follow in the same row.
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;

        gc.gridwidth = 1;

        // The Property list holds view-dependent paths rooted at the property's ObjectDef.
        Hub<PropertyPath> hubDependentPropertyPath = hubPropertyDef.getDetailHub("ViewDependentPropertyPaths");
        Hub<ObjectDef> hubObjectDef = hubPropertyDef.getDetailHub("ObjectDef");

        JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Property", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // The Context list holds context-dependent paths, rooted at the model's ContextObjectDef
        // through a chained detail hub.
        hubDependentPropertyPath = hubPropertyDef.getDetailHub("ContextDependentPropertyPaths");
        hubObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] { "Model", "ContextObjectDef" }));


        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        panel.add(new JLabel("   "), gc);
        panel.add(new JLabel("   "), gc);

        
        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));


        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(tab);
        return pan;
    }

    /**
     * A list of the given paths with a toolbar to edit, add and remove entries. New paths come
     * only through the Add dialog, which builds them from hubObjectDef as the root.
     */
    JPanel createDependentPropertiesPanel(Hub<PropertyPath> hubDependentPropertyPath, Hub<ObjectDef> hubObjectDef) {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // Edit button: passes the selected path to onEdit, and does nothing when no row is
        // selected.
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                PropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            // Held by this listener, so the dialog is created on the first click and reused
            // afterwards; each Add button has its own.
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
                    // Unlike the combos elsewhere, a link may end a path here, duplicates are not
                    // allowed, and filters are hidden.
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setShowFilters(false);
                    config.setAllowDups(false);
                    
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(PropertyPanel.this),
                        "", hubDependentPropertyPath, hubObjectDef, config);
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        tb.add(cmd);

        cmd = new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(tb, BorderLayout.SOUTH);
        
        // Each row shows the path's Description. For a path ending in a calculated property, the
        // label becomes the part up to the last dot followed by the calc property's name in
        // italics. Example: path "customer.totalOwed" with a calc named totalOwed shows
        // "customer." then totalOwed in italics; a path with no dot shows only the italic name.
        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && this.getHub() != null) {
                    // The row's PropertyPath is read from the hub by index rather than from value.
                    PropertyPath pp = (PropertyPath) this.getHub().getAt(index);
                    if (pp != null) {
                        AbstractProperty ap = pp.getProperty();
                        if (ap instanceof CalcProperty) {
                            CalcProperty cp = (CalcProperty) ap;
                            String s = pp.getPropertyPath();
                            int pos = s.lastIndexOf('.');
                            String newValue = "";
                            if (pos > 0) {
                                newValue = s.substring(0, pos) + ".";
                            }
                            ((JLabel)comp).setText("<html>"+newValue+"<i>" + cp.getName() + "</i>");
                        }
                    }
                }
                return comp;
            }
        };
        // Rows may be deleted from the list but not inserted; additions go through the Add dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        return panel;
    }
    
    /**
     * General permissions form: a confirmation message, then four path rules (Visible, Enabled,
     * Context Visible, Context Enabled), each a path combo, an edit button and a true/false
     * compare choice.
     */
    JPanel createGeneralPermissionPanel() {
        JPanel pan = new JPanel();
        pan.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        pan.setLayout(gb);

        JLabel lbl = new JLabel("Confirmation:");
        lbl.setToolTipText("User confirmation message to display to the user\nbefore change will be made.");

        pan.add(lbl, gc);
        // Confirmation text can take inserted fields from the property's ObjectDef.
        OATextField txt = new OATextField(hubPropertyDef, "confirmationMessage", 20);
        txt.setMaximumColumns(100);
        new InsertFieldTextController(txt, hubPropertyDef.getDetailHub("objectDef"));
        txt.setLabel(lbl);

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt, 90), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        Hub<ObjectDef> hubObjectDef = (this.hubPropertyDef).getDetailHub("ObjectDef");
        // Root for the two context rules: the ContextObjectDef of the Model of the property's
        // ObjectDef, reached as a chained detail hub.
        Hub<ObjectDef> hubUserObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] { "Model", "ContextObjectDef" }));

        lbl = new JLabel("Visible Property:");

        pan.add(lbl, gc);

        // Visible-path tree: data and calculated properties through one-to-one links, recursive,
        // and a link may end the path.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);

        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubPropertyDef, "VisiblePropertyPath",
                hubObjectDef, config);

        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);

        // Passes the current VisiblePropertyPath to onEdit; it is null when none is set.
        OAButton ocmd = new OAButton(hubPropertyDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property pd = (Property) getHub().getAO();
                if (pd == null)
                    return;
                PropertyPath pp = pd.getVisiblePropertyPath();
                PropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        // Two radio buttons bound to VisibleCompareValue with the values true and false choose
        // which result of the path counts. Both are enabled only while VisiblePropertyPath is set.
        OARadioButton rad = new OARadioButton(hubPropertyDef, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubPropertyDef, "VisiblePropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubPropertyDef, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubPropertyDef, "VisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;


        // enabled path
        lbl = new JLabel("Enabled Property:");
        pan.add(lbl, gc);

        // The Enabled rule is built the same way as Visible, over EnabledPropertyPath and
        // EnabledCompareValue, rooted at the property's ObjectDef.
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);

        ptcbo = new OAPropertyPathComboBox(hubPropertyDef, "EnabledPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);

        ocmd = new OAButton(hubPropertyDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property pd = (Property) getHub().getAO();
                if (pd == null)
                    return;
                PropertyPath pp = pd.getEnabledPropertyPath();
                PropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(hubPropertyDef, "EnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubPropertyDef, "EnabledPropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubPropertyDef, "EnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubPropertyDef, "EnabledPropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Context Visible Property:");
        pan.add(lbl, gc);

        // The Context Visible rule uses the ContextObjectDef root instead of the property's
        // ObjectDef.
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);

        ptcbo = new OAPropertyPathComboBox(hubPropertyDef, "ContextVisiblePropertyPath", hubUserObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);

        ocmd = new OAButton(hubPropertyDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property pd = (Property) getHub().getAO();
                if (pd == null)
                    return;
                PropertyPath pp = pd.getContextVisiblePropertyPath();
                PropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(hubPropertyDef, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubPropertyDef, "ContextVisiblePropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubPropertyDef, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubPropertyDef, "ContextVisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Context Enabled Property:");
        pan.add(lbl, gc);

        // The Context Enabled rule also uses the ContextObjectDef root, with
        // ContextEnabledCompareValue as its true/false choice.
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);

        ptcbo = new OAPropertyPathComboBox(hubPropertyDef, "ContextEnabledPropertyPath", hubUserObjectDef, config);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        ptcbo.setLabel(lbl);

        ocmd = new OAButton(hubPropertyDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property pd = (Property) getHub().getAO();
                if (pd == null)
                    return;
                PropertyPath pp = pd.getContextEnabledPropertyPath();
                PropertyPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(hubPropertyDef, "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubPropertyDef, "ContextEnabledPropertyPath");
        box.add(rad);

        rad = new OARadioButton(hubPropertyDef, "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubPropertyDef, "ContextEnabledPropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        // Weighted filler that keeps the rows packed at the top of the tab.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        pan.add(new JLabel(""), gc);

        return pan;
    }

    /**
     * Navigation table of every property in hubPropertyDef; selecting a row changes the active
     * property and so the whole edit panel. It is built once and cached in tableNav.
     */
    protected OATable getNavTable() {
        if (tableNav != null)
            return tableNav;
        OATable table = new OATable(hubPropertyDef);
        OATextField txt = new OATextField(hubPropertyDef, "name", 18);
        txt.setTableHeading("Name");
        table.addColumn(txt);

        // The Type column edits the type through hubJavaType, the same link the General tab's
        // combo uses.
        OAComboBox cbo = new OAComboBox(hubJavaType, "", 10);
        cbo.setPopupColumns(15);
        cbo.setMaximumRowCount(25);
        cbo.setTableHeading("Type");
        cbo.setToolTipText("data type");
        table.addColumn(cbo);

        txt = new OATextField(hubPropertyDef, "maxLength", 5);
        txt.setTableHeading("MaxLen");
        txt.setToolTipText("maximum length");
        table.addColumn(txt);

        txt = new OATextField(hubPropertyDef, "displayLength", 5);
        txt.setTableHeading("DispLen");
        txt.setToolTipText("display length");
        table.addColumn(txt);

        txt = new OATextField(hubPropertyDef, "gridColumnLength", 5);
        txt.setTableHeading("ColLen");
        txt.setToolTipText("grid column length");
        table.addColumn(txt);

        OACheckBox chk = new OACheckBox(hubPropertyDef, "uniqueId", 4);
        chk.setTableHeading("Uniq");
        chk.setToolTipText("is this unique");
        table.addColumn(chk);

        chk = new OACheckBox(hubPropertyDef, "autoAssign", 4);
        chk.setTableHeading("Auto");
        chk.setToolTipText("is this auto assign");
        table.addColumn(chk);

        chk = new OACheckBox(hubPropertyDef, "autoSequence", 4);
        chk.setTableHeading("Seq");
        chk.setToolTipText("is this auto sequence");
        table.addColumn(chk);

        chk = new OACheckBox(hubPropertyDef, "ImportMatch", 4);
        chk.setTableHeading("Match");
        chk.setToolTipText("is this an Import match");
        table.addColumn(chk);

        chk = new OACheckBox(hubPropertyDef, "index", 4);
        chk.setTableHeading("Indx");
        chk.setToolTipText("is this an Index property");
        table.addColumn(chk);

        chk = new OACheckBox(hubPropertyDef, "required", 4);
        chk.setTableHeading("Req");
        chk.setToolTipText("is this required");
        table.addColumn(chk);

        chk = new OACheckBox(hubPropertyDef, "hide", 4);
        chk.setTableHeading("Hide");
        table.addColumn(chk);

        txt = new OATextField(hubPropertyDef, "minLength", 4);
        txt.setTableHeading("Min");
        txt.setToolTipText("minimum length");
        table.addColumn(txt);

        txt = new OATextField(hubPropertyDef, "defaultValue", 8);
        txt.setTableHeading("Default");
        txt.setToolTipText("default value");
        table.addColumn(txt);

        txt = new OATextField(hubPropertyDef, "displayName", 12);
        txt.setTableHeading("Display");
        txt.setToolTipText("display name");
        table.addColumn(txt);

        txt = new OATextField(hubPropertyDef, "gridColumnName", 12);
        txt.setTableHeading("Column");
        txt.setToolTipText("column display name");
        table.addColumn(txt);

        txt = new OATextField(hubPropertyDef, "toolTip", 12);
        // Tool tip cells take inserted fields from the property's ObjectDef, as the General tab
        // field does.
        new InsertFieldTextController(txt, hubPropertyDef.getDetailHub("objectDef"));
        txt.setTableHeading("ToolTip");
        table.addColumn(txt);

        table.setPreferredSize(5, 1, false);
        tableNav = table;

        return table;
    }

    /**
     * Toolbar under the navigation table to add, remove and reorder properties in hubPropertyDef.
     */
    protected JToolBar getCommandToolBar() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // NEW_MANUAL leaves creation to the listener below; focus then goes to the General tab's
        // Name field, which must already exist.
        OAButton cmd = new OAButton(hubPropertyDef, OACommand.NEW_MANUAL);
        cmd.setFocusComponent(txtName);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new Property is created here, added to the hub and made active, so every tab
                // switches to it.
                Property pd = new Property();
                OAObjectDelegate.setNew(pd, false);
                hubPropertyDef.addElement(pd);
                hubPropertyDef.setActiveObject(pd);

                // Registered as an undoable add on hubPropertyDef, so an undo takes the property
                // back out of the hub.
                OAUndoManager.add(OAUndoableEdit.createUndoableAdd("Add new Property", hubPropertyDef, pd));
            }
        });
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        // REMOVE, UP and DOWN act on the active property within hubPropertyDef.
        cmd = new OAButton(hubPropertyDef, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubPropertyDef, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        cmd = new OAButton(hubPropertyDef, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        return tb;
    }

    /**
     * User Interface subtab: TableCode text with a button that writes template code for an OATable
     * column.
     */
    protected JPanel getUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        OATextArea txta = new OACodeTextArea(hubPropertyDef, "TableCode", 4, 20, hubObjectDef);
        panel.add(new JScrollPane(txta), BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd = new OAButton(hubPropertyDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needs both an active property and its ObjectDef, because the generated code uses
                // the ObjectDef's names.
                Property prop = (Property) hubPropertyDef.getAO();
                if (prop == null)
                    return;
                ObjectDef od = prop.getObjectDef();
                if (od == null)
                    return;
                String s = prop.getTableCode();
                // Existing table code is replaced only after the user answers Yes.
                if (!OAString.isEmpty(s)) {
                    int x = JOptionPane.showConfirmDialog(PropertyPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION)
                        return;
                }
                // Builds two methods from the names. Example: ObjectDef Customer with lower name
                // customer, and property balance with upper name Balance and Java type double.
                // customizeRenderer takes (JLabel lbl, Customer customer, ...), returns on a null
                // customer and declares double balance = customer.getBalance(). getToolTipText
                // does the same and returns "<html>Value is " plus balance.
                s = "";
                s += "public void customizeRenderer(JLabel lbl, " + od.getName() + " " + od.getLowerName()
                        + ", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                s += "    if (" + od.getLowerName() + " == null) return;\n";
                String s1 = OAType.getJavaType(prop);
                s += "    " + s1 + " " + prop.getName() + " = " + od.getLowerName() + ".get"
                        + prop.getUpperName() + "();\n";
                s += "    // use OAJfcUtil static methods ...  ex: useColorBorder, useDitto, alignLeft, useColorIcon, etc\n}\n";
                s += "public String getToolTipText(" + od.getName() + " " + od.getLowerName()
                        + ", int row, String defaultValue) {\n";
                s += "    if (" + od.getLowerName() + " == null) return defaultValue;\n";
                s1 = OAType.getJavaType(prop);
                s += "    " + s1 + " " + prop.getName() + " = " + od.getLowerName() + ".get"
                        + prop.getUpperName() + "();\n";
                s += "    return \"<html>Value is \"+" + prop.getName() + ";\n}\n";

                // Written straight into TableCode; this generator records no undo edit of its own.
                prop.setTableCode(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default User Interface code for OATable column");
        OAButton.setup(cmd);
        tb.add(cmd);

        panel.add(tb, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Data tab: a bottom-tabbed pane with one Sample Data subtab bound to SampleData.
     */
    protected JPanel getDataPanel() {
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubPropertyDef, tabbedPane);

        OACodeTextArea ctxta = new OACodeTextArea(hubPropertyDef, "SampleData", 3, 20, hubObjectDef);
        JScrollPane sp = new JScrollPane(ctxta);

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);

        tabbedPane.addTab("Sample Data", Resource.getJarIcon("propertyIcon.gif"), pan, null);

        // main panel
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabbedPane);

        return panel;
    }

    
    /**
     * Called by every popup edit button with the path to edit. From the property-level buttons the
     * path is null when none is set; the dependent-path lists pass only a selected path.
     */
    public abstract void onEdit(PropertyPath pp);
    
}
