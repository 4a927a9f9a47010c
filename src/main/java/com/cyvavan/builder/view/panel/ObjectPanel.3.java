package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.hub.HubRoot;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public abstract class ObjectPanel extends JPanel {
    private Hub<ObjectDef> hubObjectDef;
    final Hub<ObjectReport> hubObjectReport; 
    private OATextField txtReportName;

    /**
     * Builds a table of callback types that can be turned on or off for the active objectDef.
     */
    protected JPanel getObjectCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        // all callback types defined in the model
        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubObjectDef.getDetailHub(OAString.cpp("Model", "ObjectCallbackTypes")); 
        
        // callback types selected for the objectDef
        Hub<ObjectCallbackType> hubTable = new Hub<>(ObjectCallbackType.class);
        // This detail hub follows the active objectDef, so the selection column shows the callback
        // types of whichever object is current.
        Hub<ObjectCallbackType> hubObjectCallbackType = hubObjectDef.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        // Rows are drawn from every callback type defined in the model, not only the ones the
        // objectDef already has.
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();
        table.setMultiSelectControlKey(true);
        // The selection column marks rows that belong to the objectDef's own callback types. The
        // rows themselves come from the model's full list set as the filter master.
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        tc.setFilterComponent(new OATextFieldFilter("Name"));
        table.setPreferredSize(3,3,true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Builds the editable list of reports for the active objectDef, with a toolbar to add, remove
     * and reorder reports and to create the default pair.
     */
    protected JPanel getReportPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        OATable table = new OATable(hubObjectReport);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
 
        OATextField txt = new OATextField(hubObjectReport, "Name", 4);
        table.addColumn("Name", 20, txt);
        // This is kept so the New button below can focus it.
        txtReportName = txt;
        
        //type
        Hub<String> hub = ObjectReport.hubType.createSharedHub(false); // shared hub of the static type list
        // The link is by position: the index of the chosen entry is stored in Type. Type 0 is the
        // first entry in hubType and type 1 the second.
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
        // After a new report is created, focus moves to its Name cell, which is why the name field
        // is kept in txtReportName.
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
                ObjectDef od = hubObjectDef.getAO();
                // Without an active objectDef there is nothing to add reports to.
                if (od == null) return;
                // Defaults are only added while the object has zero or one report; with two or
                // more reports the button does nothing. With one existing report, this adds two
                // more.
                if (od.getObjectReports().getSize() > 1) return;
                
                // For an object named "Customer", this creates report "Customer" with display name
                // "Customer detail" as type 0, then "CustomerList" with display name "Customer
                // listing" as type 1.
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
     * Builds the form of display, warning, status bar, container, icon, color and font settings,
     * plus the lookup and file-storage flags, one labelled row each.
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
        
        // Paths are limited to properties, calculated properties, hub calcs and single-valued
        // references, followed recursively. Many-valued references and methods are excluded, and
        // the link itself may be picked.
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
         
        OAButton ocmd = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // The path is read at click time, so it follows the object that is active when the
                // button is pressed. With no active object the button does nothing.
                ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                if (od == null) return;
                PropertyPath pp = od.getDisplayPropertyPath();
                onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        
        gc.anchor = GridBagConstraints.WEST;
        // REMAINDER ends the row after the combo and its popup button, and HORIZONTAL lets them
        // widen with the panel.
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
        
        // hubRoot is fed from a shared hub of the objectDef's UIContainers. The three container
        // combos below copy from it rather than from the detail hub directly.
        Hub<UIContainer> hubRoot = new Hub(UIContainer.class);
        Hub<UIContainer> hx = hubObjectDef.getDetailHub("UIContainers").createSharedHub();
        new HubRoot(hx, hubRoot);
        // clear references to a container when it is removed
        hubRoot.addHubListener(new HubListenerAdapter() {
            public @Override void afterRemove(HubEvent e) {
                ObjectDef od = hubObjectDef.getAO();
                if (od == null) return;
                // Only the default and wizard references are cleared here, and only when the
                // removed object is the one they point to. Other references to the removed
                // container are left as they are.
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
        // Each combo gets its own copy of hubRoot because each is linked to a different ObjectDef
        // property. Sharing one hub would tie Default, SplitPane and Wizard to the same selection.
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
                    
        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        // This config differs from the one above: a link itself cannot be chosen, and filters and
        // duplicates are off. The same instance is reused by the icon, foreground, background,
        // icon color and font combos, so changing it affects all five.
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
                // getHub() is hubObjectDef here, the hub this button was created with.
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
        OACheckBox chk = new OACheckBox(hubObjectDef, "LookupUseTableCombo");
        chk.setText("");
        chk.setLabel(jlbl);
        chk.setToolTipText("check to have lookup use table combo, else it will use combo");
        // The check box ends the row, and gridwidth goes back to 1 for the next label.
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
     * Builds the tab pane holding the General tab and the dependent-property panels for the object
     * and its context, placed in a BorderLayout panel.
     */
    JPanel createPermissionTabPanel() {
        // create tab panel
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        new TabbedPaneController(hubObjectDef, tab);
        
        tab.setFocusable(true);
        // The General tab is wrapped in a scroll pane so it stays reachable when the window is
        // small.
        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));

            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = ViewUtil.getGridBagConstraints();
            gc.insets = new Insets(3,3,3,3);
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.BOTH;
            gc.weighty = 1;
            // Both dependent-property panels get equal weight, so they split the width evenly and
            // fill the height.
            gc.weightx = 1;

            gc.gridwidth = 1;
            // Dependent paths for the object are edited against the objectDef itself.
            Hub<PropertyPath> hubDependentPropertyPath = hubObjectDef.getDetailHub("ViewDependentPropertyPaths");
            JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
            p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Object", TitledBorder.CENTER, TitledBorder.TOP));
            panel.add(p, gc);
                        
            hubDependentPropertyPath = hubObjectDef.getDetailHub("ContextDependentPropertyPaths");
            
            // The Context panel builds its paths from the model's ContextObjectDef, while the
            // Object panel builds them from the objectDef itself.
            Hub hubObjectDefx = hubObjectDef.getDetailHub(OAString.cpp("Model", "ContextObjectDef"));             
            p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDefx);
            p.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
            panel.add(p, gc);
            

            // These empty labels fill the rest of the row after the two panels.
            panel.add(new JLabel("   "), gc);
            panel.add(new JLabel("   "), gc);                    

        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));
        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.add(tab);
        return pan;
    }
 
}
