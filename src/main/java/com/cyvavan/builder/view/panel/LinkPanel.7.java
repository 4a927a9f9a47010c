package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Abstract editor for one Link's two sides. The "From" tabs edit the to-side LinkProperty
 * (hubToLinkProperty, getToLinkProperty), and the "To" tabs edit the from-side one. All hub fields
 * must be set before any builder here runs, because each builder binds to the hub objects it finds
 * at that moment.
 */
public abstract class LinkPanel extends JPanel {
    Hub<Link> hubLink;
    Hub<LinkProperty> hubFromLinkProperty;
    Hub<LinkProperty> hubToLinkProperty;
    Hub hubObjectDefFrom;
    Hub hubObjectDefTo;
    JLabel lblEqualFrom;
    OAPropertyPathComboBox cboEqualFrom;
    JLabel lblEqualTo;
    OAPropertyPathComboBox cboEqualTo;

    /**
     * Adds two label/combo rows to the caller's GridBagLayout panel. Both combos share one config,
     * which lists only reference-one paths, recursively, with links selectable and no duplicates.
     * The combos edit EqualPropertyPath on the from-side and to-side LinkProperty.
     */
    protected void setupEqualPropertyPathCombos(JPanel pan, GridBagConstraints gc) {
        lblEqualFrom = new JLabel("");
        lblEqualFrom.setToolTipText("select a propertyPath that each object needs to match");
        pan.add(lblEqualFrom, gc);

        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setShowCalcMany(false);
        config.setShowCalcOne(false);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        cboEqualFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "EqualPropertyPath", hubObjectDefFrom, config);
        ((OAJfcController) cboEqualFrom.getController()).getEnabledChangeListener().clear();
        // Starts 15 columns wide and may grow to at most 75.
        cboEqualFrom.setColumns(15);
        cboEqualFrom.setMaxColumns(75);
        cboEqualFrom.setLabel(lblEqualFrom);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboEqualFrom), gc);
        // The caller keeps using gc, so reset it after the REMAINDER cell: the next label then
        // starts a new row at width 1 and does not stretch.
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lblEqualTo = new JLabel("");
        lblEqualTo.setToolTipText("select a propertyPath that each object needs to match");
        pan.add(lblEqualTo, gc);

        cboEqualTo = new OAPropertyPathComboBox(hubToLinkProperty, "EqualPropertyPath", hubObjectDefTo, config);
        ((OAJfcController) cboEqualTo.getController()).getEnabledChangeListener().clear();
        cboEqualTo.setColumns(15);
        cboEqualTo.setMaxColumns(75);
        cboEqualTo.setLabel(lblEqualTo);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboEqualTo), gc);
        // Same reset as above, so the caller's following rows lay out normally.
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

    }    

    /**
     * A blank spacer row, then an empty label with both weights at 1 that takes the leftover
     * space. That pushes everything above it to the top-left.
     */
    JPanel getGeneralPanel4() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridwidth = 1;
        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        pan.add(new JLabel("  "), gc);

        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        pan.add(new JLabel(""), gc);
        return pan;
    }

    JTabbedPane tabFromCode;

    /**
     * Built once and cached; later calls return the same pane. Each tab panel (and the text area
     * inside it) can therefore only be placed here.
     */
    JTabbedPane getFromCodeTabbedPane() {
        if (tabFromCode != null) {
            return tabFromCode;
        }
        tabFromCode = new JTabbedPane(SwingConstants.BOTTOM);
        tabFromCode.setFocusable(true);
        tabFromCode.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Ties the tabbed pane to hubLink. No reference is kept; the pane holds the only link to
        // it.
        new TabbedPaneController(hubLink, tabFromCode);

        tabFromCode.addTab("From Code", Resource.getJarIcon("linkIcon.gif"), getFromCodePanel());
        tabFromCode.addTab("From Callback", Resource.getJarIcon("linkIcon.gif"), getFromCallbackCodePanel());
        tabFromCode.addTab("From UI Code", Resource.getJarIcon("linkIcon.gif"), getFromUIPanel());

        return tabFromCode;
    }

    JTabbedPane tabToCode;

    JTabbedPane getToCodeTabbedPane() {
        if (tabToCode != null) {
            return tabToCode;
        }
        tabToCode = new JTabbedPane(SwingConstants.BOTTOM);
        tabToCode.setFocusable(true);
        tabToCode.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        new TabbedPaneController(hubLink, tabToCode);

        tabToCode.addTab("To Code", Resource.getJarIcon("linkIcon.gif"), getToCodePanel());
        tabToCode.addTab("To Callback", Resource.getJarIcon("linkIcon.gif"), getToCallbackCodePanel());
        tabToCode.addTab("To UI Code", Resource.getJarIcon("linkIcon.gif"), getToUIPanel());

        return tabToCode;
    }

    /**
     * The "From Code" tab. It generates and shows code for the to-side LinkProperty.
     */
    JPanel getFromCodePanel() {
        JPanel pan = new JPanel(new GridBagLayout());

        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubLink);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Link ld = (Link) hubLink.getAO();

                // Confirmation is asked only when code already exists; a null or empty value is
                // overwritten without asking.
                String prev = ld.getToLinkProperty().getCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    // Yes returns 0, the same value as OK_OPTION. No, Cancel and closing the
                    // dialog all abort.
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                String s = LinkPropertyDelegate.getOAObjectGeneratedCode(ld.getToLinkProperty(), true);
                ld.getToLinkProperty().setCode(s);

                // Recorded after the set, with both old and new text, so undo can restore the
                // prior code.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, ld, "toCode", prev, s));
            }
        });

        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code");
        // Clears the enabled-change conditions, so the button no longer follows them.
        cmd.getController().getEnabledChangeListener().clear();
        OAButton.setup(cmd);
        tb.add(cmd);

        tb.add(Box.createHorizontalStrut(14));

        pan = new JPanel(new BorderLayout(0, 0));

        JScrollPane sp = new JScrollPane(getToCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        return pan;
    }

    /**
     * Split pane with the callback-type picker on the left and the to-side callback code on the
     * right.
     */
    JSplitPane getFromCallbackCodePanel() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd = new OAButton(hubToLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubToLinkProperty.getAO();

                String prev = lp.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                // Read before setObjectCallbackCode, because that call changes the flag. The undo
                // edit needs the earlier state to restore it.
                boolean wasChanged = (lp instanceof OAObject) && ((OAObject) lp).getChanged();
                String s = LinkPropertyDelegate.createCallbackCode(lp);
                lp.setObjectCallbackCode(s);

                OAUndoManager.add(
                        OAUndoableEdit.createUndoablePropertyChange(null, lp, "objectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default callback code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(getToCallbackCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);

        JPanel px = getFromCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);

        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);

        return spx;
    }

    /**
     * Table of every callback type from the object def's model. The "select" column adds or
     * removes each type in this property's ObjectCallbackTypes.
     */
    protected JPanel getFromCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubToLinkProperty.getDetailHub(OAString.cpp(
                new String[] {"ObjectDef", "Model", "ObjectCallbackTypes"}));
        // A separate hub fills the table, so sorting and filtering do not reorder the model's own
        // list.
        Hub<ObjectCallbackType> hubTable = new Hub<ObjectCallbackType>(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubToLinkProperty.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();

        table.setMultiSelectControlKey(true);
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        tc.setFilterComponent(new OATextFieldFilter("Name"));

        table.setPreferredSize(3, 3, true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    /**
     * The "To Code" tab. It generates and shows code for the from-side LinkProperty.
     */
    JPanel getToCodePanel() {
        JPanel pan = new JPanel(new GridBagLayout());

        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        pan = new JPanel(new BorderLayout(0, 0));

        OAButton cmd = new OAButton(hubLink);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Link ld = (Link) hubLink.getAO();

                String prev = ld.getFromLinkProperty().getCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                String s = LinkPropertyDelegate.getOAObjectGeneratedCode(ld.getFromLinkProperty(), true);
                ld.getFromLinkProperty().setCode(s);

                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, ld, "fromCode", prev, s));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for To Object");
        OAButton.setup(cmd);
        tb.add(cmd);

        tb.add(Box.createHorizontalStrut(14));

        // Cleared after setup, so the conditions setup added are removed as well.
        cmd.getController().getEnabledChangeListener().clear();

        pan = new JPanel(new BorderLayout(0, 0));

        JScrollPane sp = new JScrollPane(getFromCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        return pan;
    }

    /**
     * Mirror of getFromCallbackCodePanel for the from-side LinkProperty.
     */
    JSplitPane getToCallbackCodePanel() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd = new OAButton(hubFromLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubFromLinkProperty.getAO();

                String prev = lp.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                // Captured before the set, for the same reason as in getFromCallbackCodePanel.
                boolean wasChanged = (lp instanceof OAObject) && ((OAObject) lp).getChanged();
                String s = LinkPropertyDelegate.createCallbackCode(lp);
                lp.setObjectCallbackCode(s);

                OAUndoManager.add(
                        OAUndoableEdit.createUndoablePropertyChange(null, lp, "objectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default callback code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(getFromCallbackCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);

        JPanel px = getToCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);

        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);
        return spx;
    }

    /**
     * Mirror of getFromCallbackPanel, bound to the from-side LinkProperty's callback types.
     */
    protected JPanel getToCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubFromLinkProperty.getDetailHub(OAString.cpp(
                new String[] {"ObjectDef", "Model", "ObjectCallbackTypes"}));
        Hub<ObjectCallbackType> hubTable = new Hub<ObjectCallbackType>(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubFromLinkProperty.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();

        table.setMultiSelectControlKey(true);
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        tc.setFilterComponent(new OATextFieldFilter("Name"));

        table.setPreferredSize(3, 3, true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    private OATextArea txtaFromCode;

    /**
     * Created once, bound to whatever hubFromLinkProperty holds at first call. Reassigning the hub
     * field later does not rebind it. It is given the to-side object def, paired the other way
     * from its own hub.
     */
    public OATextArea getFromCodeTextArea() {
        if (txtaFromCode == null) {
            txtaFromCode = new OACodeTextArea(hubFromLinkProperty, "Code", 3, 14, hubObjectDefTo);
            // Line wrap is off so code lines keep their breaks; the enclosing JScrollPane scrolls
            // sideways instead.
            txtaFromCode.setLineWrap(false);
        }
        return txtaFromCode;
    }

    private OATextArea txtaFromCallbackCode;

    public OATextArea getFromCallbackCodeTextArea() {
        if (txtaFromCallbackCode == null) {
            txtaFromCallbackCode = new OACodeTextArea(hubFromLinkProperty, "objectCallbackCode", 3, 14, hubObjectDefTo);
            txtaFromCallbackCode.setLineWrap(false);
        }
        return txtaFromCallbackCode;
    }

    private OATextArea txtaToCode;

    /**
     * Created once, bound to hubToLinkProperty at first call, with the from-side object def.
     */
    public OATextArea getToCodeTextArea() {
        if (txtaToCode == null) {
            txtaToCode = new OACodeTextArea(hubToLinkProperty, "Code", 3, 14, hubObjectDefFrom);
            txtaToCode.setLineWrap(false);
        }
        return txtaToCode;
    }

    private OATextArea txtaToCallbackCode;

    public OATextArea getToCallbackCodeTextArea() {
        if (txtaToCallbackCode == null) {
            txtaToCallbackCode = new OACodeTextArea(hubToLinkProperty, "objectCallbackCode", 3, 14, hubObjectDefFrom);
            txtaToCallbackCode.setLineWrap(false);
        }
        return txtaToCallbackCode;
    }

}
