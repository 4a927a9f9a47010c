package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.UIContainerJfc;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Builds the sub-panels for editing the ObjectDef objects in hubObjectDef. Each popup button and
 * UI container passes the chosen PropertyPath on to onEdit.
 */
public abstract class ObjectPanel extends JPanel {
    private Hub<ObjectDef> hubObjectDef;
    private JPanel panel4;
    private JDialog dlgUIContainer;
    /**
     * Builds a list of the dependent property paths, with a toolbar below it for editing, adding
     * and removing them.
     */
    JPanel createDependentPropertiesPanel(final Hub<PropertyPath> hubDependentPropertyPath, final Hub<ObjectDef> hubObjectDef) {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        
        // Edits the active path. It does nothing when the hub has no active object.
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
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is built on the first click and reused after that. Its config and
                // owner window are fixed at that point.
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
                
                if (getHub() == null) return comp;
                // The row is looked up in the hub by index, so a missing row leaves the default
                // rendering.
                PropertyPath pp = (PropertyPath) getHub().getAt(index);
                if (pp == null) return comp;

                AbstractProperty ap = pp.getProperty();
                if (!(ap instanceof CalcProperty)) return comp;
                CalcProperty cp = (CalcProperty) ap;
                String s = pp.getPropertyPath();
                // Only the last segment is replaced, by the calc property's name. For
                // "Customer.Orders.Total" the label reads "Customer.Orders.<i>Total</i>". With no
                // dot, or a dot only at position 0, just the italic name is shown.
                int po = s.lastIndexOf('.');
                String newValue = "";
                if (po > 0) {
                    newValue = s.substring(0, po) + ".";
                }
                ((JLabel)comp).setText("<html>" + newValue + "<i>" + cp.getName() + "</i>");
                return comp;
            }
        };
        // Rows can be deleted from the list, but new paths come only from the Add dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        
        JScrollPane sp = new JScrollPane(lst);        
        panel.add(sp);
        
        return panel;
    }

    /**
     * Builds four rows (visible, enabled, context visible and context enabled). Each row has a
     * label, a property path combo, a popup edit button, and true/false radios for the compare
     * value.
     */
    protected JPanel createGeneralPermissionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        
        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1,1,1,1);
        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;
        
        // The two context rows pick their paths starting from this detail hub, reached through
        // Model then ContextObjectDef, and not from hubObjectDef itself.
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
        // Only single-valued paths are offered, and a link cannot be selected as the end of the
        // path.
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(false);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        config.setShowHubCalc(true);
        // Binds the chosen path to VisiblePropertyPath on the active ObjectDef.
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
        // The true/false pair writes VisibleCompareValue and has an enabled check on
        // VisiblePropertyPath.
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
        

        // The combo and buttons fill the rest of the row and stretch horizontally. Resetting
        // gridwidth and fill afterwards makes the next label start a new row at its natural width.
        // Without the reset it would take a whole row by itself.
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        
        jlbl = new JLabel("Enabled Property:");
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
        // Unlike the first two rows, the context rows use showAll(true).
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

        
        
        
        // Empty filler labels form a last row. The weights on them take up the extra space, so the
        // real rows stay packed at the top-left.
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
     * Built once and cached in panel4, so every call returns the same panel.
     */
    protected JPanel getUIPanel4() {
        if (panel4 != null) return panel4;
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        
        // Forwards edits from the embedded container to this panel's onEdit.
        final UIContainerJfc ui = new UIContainerJfc(hubObjectDef) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(ui.getTree()), ui.getEditPanel());
        panel.add(sp, BorderLayout.CENTER);
        panel.add(ui.getToolbar(), BorderLayout.SOUTH);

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
        // The popup button is added only to the embedded toolbar, not to the dialog's toolbar.
        ui.getToolbar().add(cmd);
        panel4 = panel;
        return panel;
    }
    
    /**
     * Built once, modeless, and hidden rather than disposed on close, so later calls reuse it. It
     * holds its own UIContainerJfc over the same hubObjectDef as the embedded panel.
     */
    public JDialog getUIContainerDialog() {
        if (dlgUIContainer != null) return dlgUIContainer;

        // Builds panel4 if needed. If that panel is not yet in a window, parent is null: the
        // dialog has no owner and is sized against the screen.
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
        
        // WHEN_IN_FOCUSED_WINDOW lets Escape hide the dialog wherever focus is within it, not only
        // on the toolbar.
        ui.getToolbar().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        ui.getToolbar().getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dlgUIContainer.setVisible(false);
            }
        });

        // Packs first so the sizing below starts from the preferred size.
        dlgUIContainer.pack();
        
        Dimension dimMax;
        if (parent != null) dimMax = parent.getSize();
        else {
            // With no parent, the cap is 90% of the screen. For example, 1920x1080 gives 1728x972,
            // since the int fields truncate.
            dimMax = Toolkit.getDefaultToolkit().getScreenSize();
            dimMax.width *= .90;
            dimMax.height *= .90;
        }
        Dimension dim = dlgUIContainer.getSize();
        // Height grows by 45% and width stays as packed, then both are capped. For example, a
        // packed 600x400 becomes 600x580, unless that exceeds the cap.
        dim.height *= 1.45;
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dlgUIContainer.setSize(dim);
        // The dialog is centered only when there is a parent; otherwise it keeps its default
        // location.
        if (parent != null) dlgUIContainer.setLocationRelativeTo(parent);
        
        return dlgUIContainer;
    }

}
