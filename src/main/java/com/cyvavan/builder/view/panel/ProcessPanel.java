/*
 * Builds a Swing editor for the process definitions of a model: a table of processes on the left
 * and a tabbed detail editor on the right, all bound to hubProcess so that the selected process
 * drives every tab. The constructor only wires hubs, including a filtered copy of the object
 * definitions that both property-path dialogs use as roots. getPanel builds the view once and
 * calls getTabbedPanel before getPanel1, because getEditPanel1 (reached through the tabs) sets
 * txtName, which the New button in getPanel1 needs as its focus target. The process Type decides
 * which schedule fields are shown and whether the listen tab is enabled. Subclasses supply onEdit
 * to edit a chosen property path.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ProcessDef;
import com.cyvavan.builder.model.ProcessDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.filter.OAEqualFilter;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class ProcessPanel {

    /**
     * Detail hub "Processes" of the model hub; its active object is what every editor, list and
     * button in this panel reads and writes.
     */
    private Hub<ProcessDef> hubProcess;
    private Hub<Model> hubModel;
    private Hub<ObjectDef> hubObjectDef;
    /**
     * Filled through the HubFilter in the constructor with only those entries of hubObjectDef that
     * pass the Lookup equals true filter; both Add dialogs receive this hub.
     */
    private Hub<ObjectDef> hubFilteredObjectDef;

    /**
     * Assigned in getEditPanel1 and read by the New button in getPanel1, so it is still null if
     * getPanel1 runs first.
     */
    private OATextField txtName;
    /**
     * Cached root built by getPanel; the Add buttons also use it to find their dialog's parent
     * window.
     */
    private JPanel panel;
    
    
    /**
     * Only hub wiring happens here; no Swing component exists until getPanel is called.
     */
    public ProcessPanel(Hub<Model> hubModel) {
        this.hubModel = hubModel;
        this.hubProcess = hubModel.getDetailHub("Processes");
        this.hubObjectDef = hubModel.getDetailHub("ObjectDefs");

        hubFilteredObjectDef = new Hub<>(ObjectDef.class);
        HubFilter filter = new HubFilter<ObjectDef>(hubObjectDef, hubFilteredObjectDef);
        filter.addFilter((OAFilter) new OAEqualFilter("Lookup", true));
        
    }
    /**
     * Builds once and caches; later calls return the same panel. The tabs are built first so
     * txtName is set before the left toolbar uses it.
     */
    protected JPanel getPanel() {
        if (panel != null) return panel;
        panel = new JPanel(new BorderLayout(0, 0));
        
        JTabbedPane tabs = getTabbedPanel();
        
        JPanel tablePanel = getPanel1();
        
        // Left side is the process table, right side the detail tabs for the selected row.
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, tabs);
        sp.setResizeWeight(0);  // extra space goes to right
        sp.setOneTouchExpandable(true);
        sp.setDividerSize(8);
        
        panel.add(sp, BorderLayout.CENTER);
        
        return panel;
    }

    
    
    
    
    /**
     * Left pane: the process table with a toolbar of New, Remove, Up and Down commands on
     * hubProcess below it.
     */
    protected JPanel getPanel1() {
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd;
        cmd = new OAButton(hubProcess, OACommand.NEW);
        cmd.setup();
        // Clearing the text after setup leaves the command with no caption text in the toolbar.
        cmd.setText(""); 
        // After New, focus moves to the Process Name field so the new process can be named at
        // once.
        cmd.setFocusComponent(txtName);
        tb.add(cmd); 

        cmd = new OAButton(hubProcess, OACommand.REMOVE );
        cmd.setup();
        cmd.setText("");
        tb.add(cmd); 

        cmd = new OAButton(hubProcess, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd); 
        
        cmd = new OAButton(hubProcess, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd); 
        
        
        panel.add(tb, BorderLayout.SOUTH);
        
        
        
        
        // The same text field classes bound to hubProcess serve as cell editors, so table edits
        // and edits in the General tab change the same properties.
        OATable table = new OATable(hubProcess);
        table.setAllowDnD(true);
        
        OATextField txt;

        txt = new OATextField(hubProcess, "Name", 14);
        table.addColumn("Name", 15, txt);

        txt = new OATextField(hubProcess, "Description", 21);
        table.addColumn("Description", 25, txt);

        
        
        table.setPreferredSize(4, 1, false);
        
        JScrollPane sp = new JScrollPane(table);
        panel.add(sp, BorderLayout.CENTER);        
        return panel;
        
    }
    
    
    /**
     * Tab positions matter: the listener below addresses index 1, the Listen Properties tab, so
     * reordering or inserting tabs before it changes which tab gets disabled.
     */
    protected JTabbedPane getTabbedPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();
        // Ties the tabbed pane to hubProcess so its state follows the active process.
        new TabbedPaneController(hubProcess, tabbedPane);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(true);

        tabbedPane.addTab("General", null, new JScrollPane(getEditPanel()), null);
        tabbedPane.addTab("Listen Properties", null, getListenPropertyPathPanel(), null);
        
        // Rechecks the listen tab both when another process is selected and when the selected
        // process changes its Type.
        hubProcess.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                update();
            }
            // Property names are matched case-insensitively; changes to other properties leave the
            // tab state alone.
            public void afterPropertyChange(HubEvent e) {
                if ("Type".equalsIgnoreCase(e.getPropertyName())) {
                    update();
                }
            }
            // the listen properties tab is disabled for cron (3) and every (4) processes
            void update() {
                ProcessDef pd = (ProcessDef) hubProcess.getAO();
                // With no process selected the tab keeps whatever state it last had.
                if (pd == null) return;
                int x = pd.getType();
                // For example Type 3 (cron) or 4 (every) gives b false and disables tab 1; Type 0
                // leaves it enabled.
                boolean b = true;
                if (x == 3) b = false;
                else if (x == 4) b = false;
                
                // Guards the index 1 access; by the time the listener can fire the General and
                // Listen tabs are already added.
                if (tabbedPane.getTabCount() > 1) {
                    tabbedPane.setEnabledAt(1, b); 
                    tabbedPane.getTabComponentAt(1).setEnabled(b);
                }
            }
        });
        
        // Added after the listener, so these take indexes 2 and 3 and are never disabled by it.
        tabbedPane.addTab("Update Properties", null, getUpdatePropertyPathPanel(), null);
        
        tabbedPane.addTab("Process Code", null, getCodePanel(), null);

        return tabbedPane;
    }

    
    
    
    
    /**
     * General tab: the name and schedule block at the top, a description label and area below, and
     * an empty filler last so the form stays anchored at the top-left.
     */
    protected JPanel getEditPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);
        
        gc.insets = new Insets(1, 2, 1, 12);
        gc.anchor = GridBagConstraints.NORTHWEST;

        panel.add(getEditPanel1(), gc);
        
        
        // Empty label with REMAINDER closes the first row so the description starts on a new row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);

        
        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        JLabel jlbl;
        // The description label sits alone on its row, above the text area.
        jlbl = new JLabel("Description:");
        panel.add(jlbl, gc);
        gc.gridwidth = 1;
        
        OATextArea txta = new OATextArea(hubProcess, "Description", 3, 24);
        txta.setLabel(jlbl);
        // Attaches the spell checker from Resource to the description area.
        new OATextController(txta, Resource.getSpellChecker(), true);
        // The area spans two columns, fills both directions and takes 0.6 of the extra vertical
        // space.
        gc.gridwidth = 2;
        gc.fill = gc.BOTH;
        gc.weighty = .6;
        panel.add(new JScrollPane(txta), gc);

        
        
        // Resets the constraints so the filler rows below do not inherit fill BOTH and weighty.
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0;

        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);


        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        
        // The final filler takes the remaining 0.4 of vertical space and all extra width, keeping
        // the fields from stretching.
        gc.weighty = .4;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(new JLabel(""), gc);
        
        return panel;
    }
    
    
    /**
     * Label and field rows built with one constraints object: each label uses gridwidth 1, each
     * field REMAINDER to end the row, and fill is switched between NONE and HORIZONTAL for each.
     */
    protected JPanel getEditPanel1() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);
        
        
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.NORTHWEST;

        JLabel jlbl;
        OATextField txt;

        jlbl = new JLabel("Process Name:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubProcess, "Name", 15);
        txt.setMaxColumns(45);
        txt.setLabel(jlbl);
        
        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // OAResizePanel wraps the field so it can widen with the column up to setMaxColumns.
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        // Kept for the New button's focus target; see getPanel for the required order.
        txtName = txt;

        gc.fill = GridBagConstraints.NONE;
        jlbl = new JLabel("Upper Name:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubProcess, "UpperName", 15);
        txt.setMaxColumns(45);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;

        gc.fill = gc.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        gc.fill = GridBagConstraints.NONE;
        jlbl = new JLabel("Display Name:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubProcess, "DisplayName", 15);
        txt.setMaxColumns(45);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;

        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        gc.fill = GridBagConstraints.NONE;
        jlbl = new JLabel("Type:");
        panel.add(jlbl, gc);
        
        // A shared view of the ProcessDef.hubType list, linked to the process by position, so the
        // value written to Type is the index of the chosen entry; the checks for 3 and 4 in this
        // class depend on that list's order.
        Hub<String> hub = ProcessDef.hubType.createSharedHub(false);
        hub.setLinkHubOnPos(hubProcess, "Type");
        OAComboBox cbo = new OAComboBox(hub, "", 15);
        cbo.setMaxColumns(40);
        cbo.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;

        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(cbo), gc);
        gc.gridwidth = 1;

        
        // Every: only visible for type 4
        gc.fill = GridBagConstraints.NONE;
        jlbl = new JLabel("Every:");
        // The label and its field each get their own Type equals 4 visibility rule, so both hide
        // and show together.
        OAJfcController jc = OAJfcControllerFactory.createAoNotNull(hubProcess, jlbl);
        jc.getVisibleChangeListener().add(hubProcess, "Type", 4);
        panel.add(jlbl, gc);
        
        // Every and Every Type are only shown for Type 4; any values they hold stay on the process
        // when the type changes.
        txt = new OATextField(hubProcess, "Every", 5);
        txt.addVisibleCheck(hubProcess, "Type", 4);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Every Type:");
        jc = OAJfcControllerFactory.createAoNotNull(hubProcess, jlbl);
        jc.getVisibleChangeListener().add(hubProcess, "Type", 4);
        panel.add(jlbl, gc);
        
        // Same position link as Type, storing the chosen index into EveryType.
        hub = ProcessDef.hubEveryType.createSharedHub(false);
        hub.setLinkHubOnPos(hubProcess, "EveryType");
        cbo = new OAComboBox(hub, "", 8);
        cbo.addVisibleCheck(hubProcess, "Type", 4);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(cbo, gc);
        gc.gridwidth = 1;

        
        
        
        // Cron: minute, hour, day-of-month, month, day-of-week; only visible for type 3
        jlbl = new JLabel("Cron:");
        jc = OAJfcControllerFactory.createAoNotNull(hubProcess, jlbl);
        jc.getVisibleChangeListener().add(hubProcess, "Type", 3);
        panel.add(jlbl, gc);
        
        // All five cron fields sit in one flow panel whose visibility rule hides them at once,
        // instead of one rule per field.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0)); 
        jc = OAJfcControllerFactory.createAoNotNull(hubProcess, p);
        jc.getVisibleChangeListener().add(hubProcess, "Type", 3);

        jlbl = new JLabel("minutes");
        p.add(jlbl);
        txt = new OATextField(hubProcess, "CronMinute", 4);
        txt.setLabel(jlbl);
        // Tooltips are the only guidance given here on the accepted syntax for each cron part.
        txt.setToolTipText("values 1-60, blank or '*' for all, 1-5 for range, '10,22,35' for many");
        p.add(txt);

        jlbl = new JLabel("hours");
        p.add(jlbl);
        txt = new OATextField(hubProcess, "CronHour", 4);
        txt.setLabel(jlbl);
        txt.setToolTipText("values 0-23, blank or '*' for all, 1-5 for range, '0,3,9' for many");
        p.add(txt);

        jlbl = new JLabel("days");
        p.add(jlbl);
        txt = new OATextField(hubProcess, "CronDayOfMonth", 4);
        txt.setLabel(jlbl);
        txt.setToolTipText("values 1-31, last, blank or '*' for all, 1-5 for range, '1,15,last' for many");
        p.add(txt);

        jlbl = new JLabel("months");
        p.add(jlbl);
        txt = new OATextField(hubProcess, "CronMonth", 4);
        txt.setLabel(jlbl);
        txt.setToolTipText("values 1-12, blank or '*' for all, 1-5 for range, '1,3,6' for many");
        p.add(txt);

        jlbl = new JLabel("weekdays");
        p.add(jlbl);
        txt = new OATextField(hubProcess, "CronDayOfWeek", 4);
        txt.setLabel(jlbl);
        txt.setToolTipText("values (0-6) (Sunday=0), blank or '*' for all, 1-5 for range, '1,3,5' for many");
        p.add(txt);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(p, gc);
        gc.gridwidth = 1;
        
        
        return panel;
    }
    
    
    /**
     * List of the selected process's ListenPropertyPaths, with edit, add, remove and reorder
     * commands below it; as a detail hub of hubProcess it changes with the selected process.
     */
    protected JPanel getListenPropertyPathPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        
        JPanel listPanel = new JPanel(new BorderLayout(0, 0));
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        listPanel.add(tb, BorderLayout.SOUTH);
        
        Hub<PropertyPath> hubPropertyPath = hubProcess.getDetailHub("ListenPropertyPaths");

        // The popup button passes the active property path to onEdit and does nothing when none is
        // selected.
        OAButton ocmd = new OAButton(hubPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                ProcessPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd); 

        // Adding goes through a property-path picker rather than a blank new entry.
        OAButton cmd = new OAButton(hubPropertyPath, OACommand.ADD_MANUAL) {

            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public boolean onActionPerformed() {
                // The dialog is created on first use and reused, so its tree and settings persist
                // across openings from this button.
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(true);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setLookupProperty(true);
                    // The picker browses from the filtered object definitions and adds its choices
                    // to hubPropertyPath; the tree is requested once before first display.
                    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(ProcessPanel.this.panel), "", hubPropertyPath, hubFilteredObjectDef, config);
                    dlgPropertyPath.getPropertyPathTree();
                }
                dlgPropertyPath.setVisible(true);
                return true;
            }
        };
        cmd.setText("Add ...");
        cmd.setToolTipText("Add listener property paths to list");
        cmd.setup();
        tb.add(cmd);
        
        cmd = new OAButton(hubPropertyPath, OACommand.REMOVE );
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

        // The list allows delete but not insert, so new entries only come through the Add dialog.
        OAList lst = new OAList(hubPropertyPath, "Description", 2, 32);
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        listPanel.add(sp, BorderLayout.CENTER);
        
        panel.add(listPanel);
        
        return panel;
    }
    
    
    /**
     * Same layout and commands as the listen panel but bound to UpdatePropertyPaths; a change to
     * one panel usually needs copying to the other.
     */
    protected JPanel getUpdatePropertyPathPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        
        JPanel listPanel = new JPanel(new BorderLayout(0, 0));
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        listPanel.add(tb, BorderLayout.SOUTH);
        
        Hub<PropertyPath> hubPropertyPath = hubProcess.getDetailHub("UpdatePropertyPaths");

        OAButton ocmd = new OAButton(hubPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                ProcessPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd); 

        OAButton cmd = new OAButton(hubPropertyPath, OACommand.ADD_MANUAL) {
            // Separate from the listen panel's dialog, so each tab keeps its own picker state.
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public boolean onActionPerformed() {
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(true);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setLookupProperty(true);
                    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(ProcessPanel.this.panel), "", hubPropertyPath, hubFilteredObjectDef, config);
                    dlgPropertyPath.getPropertyPathTree();
                }
                dlgPropertyPath.setVisible(true);
                return true;
            }
        };
        cmd.setText("Add ...");
        cmd.setToolTipText("Add update property paths to list");
        cmd.setup();
        tb.add(cmd);
        
        cmd = new OAButton(hubPropertyPath, OACommand.REMOVE );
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

        OAList lst = new OAList(hubPropertyPath, "Description", 2, 32);
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        listPanel.add(sp, BorderLayout.CENTER);
        
        panel.add(listPanel);
        
        return panel;
    }
    
    
    /**
     * Code tab: an editor for the process Code property with a Generate Code button beneath it.
     */
    protected JPanel getCodePanel() {
        JPanel panel = new JPanel(new BorderLayout(0,0));

        OATextArea txta = new OACodeTextArea(hubProcess, "Code", 4, 20);
        panel.add(new JScrollPane(txta), BorderLayout.CENTER);
        
        
        OAButton cmd = new OAButton(hubProcess);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProcessDef process = (ProcessDef) hubProcess.getAO();
                if (process == null) return;
                String s = process.getCode();
                // Confirmation is only asked when code already exists; an empty or blank property
                // is overwritten without asking.
                if (!OAString.isEmpty(s)) {
                    String msg = "OK to replace existing code?";
                    // YES_OPTION and OK_OPTION share the value 0, so Yes proceeds while No, Cancel
                    // or closing the dialog keeps the old code.
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(cmd), msg) != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                
                // Replaces the whole Code property with the text built by ProcessDelegate plus a
                // trailing newline.
                s = ProcessDelegate.getCode(process) + "\n";
                process.setCode(s);
            }
        
        });
        
        
        cmd.setText("Generate Code");
        cmd.setToolTipText("create default process code");
        cmd.setFocusable(true);
        OAButton.setup(cmd);
        
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        tb.add(cmd); 
        
        panel.add(tb, BorderLayout.SOUTH);
        
        
        return panel;
    }
    
    
    
    /**
     * Called by the edit buttons of both property-path tabs, always with a non-null active
     * PropertyPath.
     */
    public abstract void onEdit(PropertyPath pp);
    
    
}
