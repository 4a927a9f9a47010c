/*
 * Builds the Swing editor for the triggers of the active ObjectDef: a table of triggers on the
 * left and tabs on the right for general settings, dependent property paths and trigger code.
 * Every control is bound to hubTrigger, the "Triggers" detail hub of hubObjectDef, so changing the
 * active ObjectDef or trigger refreshes all tabs together. getPanel builds the whole view once and
 * caches it. Subclasses supply onEdit, which receives a dependent property path chosen for
 * editing.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.model.TriggerDelegate;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.text.OATextController;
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

public abstract class TriggerPanel {

    /**
     * Detail hub that follows hubObjectDef, so its active object is the selected trigger of the
     * current ObjectDef.
     */
    private Hub<Trigger> hubTrigger; // Trigger for a ObjectDef
    private Hub<ObjectDef> hubObjectDef;
    private OATextField txtName;
    private JPanel panel;

    public TriggerPanel(Hub<ObjectDef> hubObjectDef) {
        this.hubObjectDef = hubObjectDef;
        hubTrigger = hubObjectDef.getDetailHub("Triggers");
    }

    public abstract void onEdit(PropertyPath pp);

    /**
     * Builds the split view on the first call and returns the same panel afterwards. The tabs are
     * built before the list panel because getEditPanel assigns the txtName field that the New
     * button in getPanel1 uses as its focus target.
     */
    protected JPanel getPanel() {
        if (panel != null) {
            return panel;
        }
        panel = new JPanel(new BorderLayout(0, 0));

        JTabbedPane tp = getTabbedPanel();
        JPanel p = getPanel1();
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, p, tp);
        // A resize weight of 0 gives any extra width to the right-hand tabs, so the list keeps its
        // preferred width.
        sp.setResizeWeight(0);
        sp.setOneTouchExpandable(true);
        sp.setDividerSize(8);
        panel.add(sp, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Builds the trigger list: a table whose columns edit the trigger properties in place, with
     * New, Remove, Up and Down buttons below it that act on hubTrigger.
     */
    protected JPanel getPanel1() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubTrigger, OACommand.NEW);
        cmd.setup();
        // The caption is cleared after setup, so any text that setup assigns is removed.
        cmd.setText("");
        // Refers to the field, which holds the name field from the General tab only if
        // getEditPanel has already run.
        cmd.setFocusComponent(txtName);
        tb.add(cmd);

        cmd = new OAButton(hubTrigger, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubTrigger, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        cmd = new OAButton(hubTrigger, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        panel.add(tb, BorderLayout.SOUTH);

        OATable table = new OATable(hubTrigger);
        table.setAllowDnD(true);

        // This local editor belongs to the table column and is separate from the txtName field.
        OATextField txtName = new OATextField(hubTrigger, "Name", 14);
        table.addColumn("Name", 15, txtName);

        OATextField txt = new OATextField(hubTrigger, "DisplayName", 14);
        table.addColumn("Display Name", 15, txt);

        OACheckBox chk = new OACheckBox(hubTrigger, "OnlyUseLoadedData", 12);
        table.addColumn("Only loaded", 12, chk);

        chk = new OACheckBox(hubTrigger, "RunOnServer", 12);
        table.addColumn("Run on server", 12, chk);

        chk = new OACheckBox(hubTrigger, "RunInBackgroundThread", 12);
        table.addColumn("Use bg Thread", 12, chk);

        txt = new OATextField(hubTrigger, "Description", 21);
        table.addColumn("Description", 25, txt);

        table.setPreferredSize(4, 1, false);
        JScrollPane sp = new JScrollPane(table);
        panel.add(sp, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Adds three tabs that all show the same icon. A TabbedPaneController links the tab pane to
     * hubTrigger.
     */
    protected JTabbedPane getTabbedPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();

        new TabbedPaneController(hubTrigger, tabbedPane);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(true);

        // Building the edit panel here is what sets txtName, so this must happen before getPanel1.
        tabbedPane.addTab("General", Resource.getJarIcon("triggerIcon.png"), new JScrollPane(getEditPanel()), null);
        tabbedPane.addTab("Dependent Properties", Resource.getJarIcon("triggerIcon.png"), getDependentPropertyPathPanel(), null);
        tabbedPane.addTab("Trigger Code", Resource.getJarIcon("triggerIcon.png"), getCodePanel(), null);

        return tabbedPane;
    }

    /**
     * Lays out label and field rows on a GridBagLayout. Each field ends its row with REMAINDER,
     * and gridwidth and fill are then reset so the next label starts in the first column without
     * stretching.
     */
    protected JPanel getEditPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);

        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;

        JLabel jlbl;
        OATextField txt;

        // row
        jlbl = new JLabel("Trigger Name:");
        panel.add(jlbl, gc);

        txt = new OATextField(hubTrigger, "Name", 15);
        txt.setMaxColumns(25);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        gc.fill = GridBagConstraints.NONE;
        // Kept in a field so the New button in the list toolbar can move focus to the name field.
        txtName = txt;

        // row
        jlbl = new JLabel("Upper Name:");
        panel.add(jlbl, gc);

        txt = new OATextField(hubTrigger, "UpperName", 15);
        txt.setMaxColumns(25);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        gc.fill = GridBagConstraints.NONE;

        // row
        jlbl = new JLabel("Display Name:");
        panel.add(jlbl, gc);

        txt = new OATextField(hubTrigger, "DisplayName", 15);
        txt.setMaxColumns(25);
        txt.setLabel(jlbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        // row
        jlbl = new JLabel("Description:");
        panel.add(jlbl, gc);

        // Unlike the other fields, the description can hold up to 150 columns.
        txt = new OATextField(hubTrigger, "Description", 30);
        new OATextController(txt, null, true);
        txt.setMaximumColumns(150);
        txt.setLabel(jlbl);

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        // row
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));

        OACheckBox chk = new OACheckBox(hubTrigger, "OnlyUseLoadedData");
        chk.setText("Loaded data only");
        chk.setToolTipText("only loaded data will be used");
        pan.add(chk);

        chk = new OACheckBox(hubTrigger, "RunOnServer");
        chk.setText("Run on server");
        chk.setToolTipText("the trigger is ran on the server only");
        pan.add(chk);

        chk = new OACheckBox(hubTrigger, "RunInBackgroundThread");
        chk.setText("Use background thread");
        chk.setToolTipText("run the trigger in background thread");
        pan.add(chk);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(pan, gc);
        gc.gridwidth = 1;

        // row
        gc.gridwidth = GridBagConstraints.REMAINDER;

        // An empty label with weight 1 in both directions takes up the spare space, which keeps
        // the rows packed at the top left.
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panel.add(new JLabel(""), gc);

        return panel;
    }

    /**
     * Edits the dependent property paths of the active trigger. The list and buttons are bound to
     * its "PropertyPaths" detail hub, so they follow the trigger selection.
     */
    protected JPanel getDependentPropertyPathPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        JPanel p = new JPanel(new BorderLayout(0, 0));

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        p.add(tb, BorderLayout.SOUTH);
        Hub<PropertyPath> hubPropertyPath = hubTrigger.getDetailHub("PropertyPaths");
        OAButton ocmd;

        ocmd = new OAButton(hubPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // Uses the active path of the detail hub; nothing happens when no path is
                // selected.
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) {
                    return;
                }
                TriggerPanel.this.onEdit(pp);

            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        OAButton cmd;
        cmd = new OAButton(hubPropertyPath, OACommand.ADD_MANUAL) {
            // Created on the first click and reused afterwards, so the dialog and its tree are
            // built only once per button.
            private OAPropertyPathDialog dlgPropertyPath;

            @Override
            public boolean onActionPerformed() {
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    // Shows plain and calculated properties and links to one or many objects, but
                    // no methods, and lets the user walk links recursively.
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);

                    config.setShowMany(true);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);

                    // The owner window comes from the outer panel field, which getPanel assigns
                    // before it builds the tabs.
                    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(TriggerPanel.this.panel), "", hubPropertyPath, TriggerPanel.this.hubObjectDef, config);
                    dlgPropertyPath.getPropertyPathTree();
                }
                dlgPropertyPath.setVisible(true);
                return true;
            }
        };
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

        // ==================== Dependent Property Paths ====================

        OAList lst = new OAList(hubPropertyPath, "Description", 2, 32);
        lst.setAllowDelete(true);
        // Paths can be deleted directly in the list, but new ones come only through the Add
        // dialog.
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        p.add(sp, BorderLayout.CENTER);

        panel.add(p);
        return panel;
    }

    /**
     * Shows the trigger's Code property in a code editor that also gets hubObjectDef. A Generate
     * Code button replaces that code with the default from TriggerDelegate.
     */
    protected JPanel getCodePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        OACodeTextArea txta = new OACodeTextArea(hubTrigger, "Code", 4, 20, hubObjectDef);
        panel.add(new JScrollPane(txta), BorderLayout.CENTER);

        final OAButton cmd = new OAButton(hubTrigger);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Trigger trigger = hubTrigger.getAO();
                // With no active trigger there is nothing to generate into.
                if (trigger == null) {
                    return;
                }
                String s = trigger.getCode();
                if (!OAString.isEmpty(s)) {
                    // Existing non-empty code is replaced only if the user answers Yes; No, Cancel
                    // or closing the dialog leaves it unchanged.
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(cmd), "OK to replace existing code?") != JOptionPane.YES_OPTION)
                        return;
                }

                // A trailing newline is appended to the generated text before it is stored.
                s = TriggerDelegate.getCode(trigger) + "\n";
                trigger.setCode(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setToolTipText("create default trigger code");
        cmd.setFocusable(true);
        OAButton.setup(cmd);
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        tb.add(cmd);
        panel.add(tb, BorderLayout.SOUTH);
        return panel;
    }

}
