package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.jfc.table.OATableColumnCustomizer;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Editor panels for one Link. The "From" widgets are bound to the to-side hubs (hubToLinkProperty,
 * hubToLinkFKey), and the "To" widgets to the from-side hubs, so keep that crossing when adding
 * fields.
 */
public abstract class LinkPanel extends JPanel {
    Hub<Link> hubLink;

    Hub<ObjectDef> hubObjectDef;
    Hub<LinkProperty> hubFromLinkProperty;
    Hub<LinkProperty> hubToLinkProperty;

    Hub hubObjectDefFrom, hubObjectDefTo;
    Hub hubFromLinkFKey, hubToLinkFKey;

    JLabel lblLinkDataSourceName;

    OATextField txtLinkDataSourceName;

    /**
     * Builds the link table name row, then the "From Fkey" and "To Fkey" panels. One
     * GridBagConstraints is reused throughout, so every field changed for one add must be set back
     * before the next.
     */
    JPanel getDataSourcePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.anchor = gc.NORTHWEST;

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        lblLinkDataSourceName = new JLabel("Link Table Name: ");
        p.add(lblLinkDataSourceName);
        txtLinkDataSourceName = new OATextField(hubLink, "linkDataSourceName", 25);
        txtLinkDataSourceName.setLabel(lblLinkDataSourceName);
        p.add(txtLinkDataSourceName);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER and ends the row. It is set back to 1
        // right after, or every later cell would take a whole row.
        gc.gridwidth = 0;
        panel.add(p, gc);
        gc.gridwidth = 1;

        p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder("From Fkey"));

        // This panel is enabled only while hubToLinkProperty has an active object.
        OAJfcControllerFactory.createAoNotNull(hubToLinkProperty, p);

        JLabel jlbl = new JLabel("Index name:");
        p.add(jlbl, gc);
        OATextField txt = new OATextField(hubToLinkProperty, "IndexDataSourceName", 22);
        txt.setMaxColumns(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Constraint name:");
        p.add(jlbl, gc);
        txt = new OATextField(hubToLinkProperty, "FkeyDataSourceName", 22);
        txt.setMaxCols(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        OATable table = new OATable(hubToLinkFKey) {
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
            }
        };

        OALabel lbl = new OALabel(hubToLinkFKey, "property.name");
        table.addColumn("Property", 9, lbl);

        txt = new OATextField(hubToLinkFKey, "dataSourceName");
        table.addColumn("New FKey Name", 18, txt);

        // The choices come from the from-side object's properties, even though the rows belong to
        // hubToLinkFKey.
        String pp = "linkProperty.link.fromLinkProperty.ObjectDef.Properties";
        Hub<Property> hubProperty = hubToLinkFKey.getDetailHub(pp);
        Hub<Property> hubPropertyx = new Hub(Property.class);

        // Only properties whose type equals the type of the active fkey's own property are
        // offered. With no active fkey the list is empty.
        HubFilter<Property> hf = new HubFilter<Property>(hubProperty, hubPropertyx) {
            @Override
            public boolean isUsed(Property prop) {
                LinkFKey fk = (LinkFKey) hubToLinkFKey.getAO();
                if (fk == null)
                    return false;
                Property pkey = fk.getProperty();
                if (prop.getType().equals(pkey.getType()))
                    return true;
                return false;
            }
        };
        // Picking an entry stores it as the active fkey's toProperty. The null entry, shown as
        // "create a new fkey column", leaves toProperty empty.
        hubPropertyx.setLinkHub(hubToLinkFKey, "toProperty");
        OAComboBox cbo = new OAComboBox(hubPropertyx, "Name", 12);
        cbo.setPopupColumns(20);
        cbo.setMaximumRowCount(15);
        cbo.setMaximumColumns(35);
        cbo.setMinimumColumns(10);
        cbo.setNullDescription("create a new fkey column");

        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);

        table.addColumn("or Property", 20, cbo);

        table.setPreferredSize(3, 3, true);

        txt = new OATextField(hubToLinkFKey, "PojoName");
        // Whether the pojo name can be edited depends on the row's ToProperty value.
        txt.addEnabledCheck(hubToLinkFKey, "ToProperty", false);
        OATableColumn tc = table.addColumn("Pojo Name", 18, txt);
        tc.setCustomizer(new OATableColumnCustomizer(hubToLinkFKey) {
            @Override
            public void customizeRenderer(JLabel label, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
                // With no pojo name set, the cell shows the calculated name in italics so it reads
                // as a default. The else branch restores plain text, because the renderer label is
                // shared between cells and would otherwise stay italic.
                super.customizeRenderer(label, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
                LinkFKey fk = (LinkFKey) getLocalHub().getAt(row);
                if (fk != null && OAString.isEmpty(fk.getPojoName())) {
                    label.setFont(label.getFont().deriveFont(Font.ITALIC));
                    label.setText(fk.getCalcPojoName());
                } else {
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                }
            }
        });

        JScrollPane sp = new JScrollPane(table);
        sp.setBorder(new TitledBorder("FKey Names"));
        // The table is enabled only while a to-side link property is active, like the panel above.
        OAJfcControllerFactory.createAoNotNull(hubToLinkProperty, sp);

        // The fkey table takes all spare space. Fill and weights go back to NONE and 0 so the next
        // adds do not stretch.
        gc.fill = gc.BOTH;
        gc.weightx = gc.weighty = 1;
        gc.gridwidth = 0;
        p.add(sp, gc);
        gc.gridwidth = 1;
        gc.weightx = gc.weighty = 0;
        gc.fill = gc.NONE;

        panel.add(p, gc);

        p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder("To Fkey"));
        OAJfcControllerFactory.createAoNotNull(hubFromLinkProperty, p);

        jlbl = new JLabel("Index name:");
        p.add(jlbl, gc);
        txt = new OATextField(hubFromLinkProperty, "IndexDataSourceName", 22);
        txt.setMaxCols(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Constraint name:");
        p.add(jlbl, gc);
        txt = new OATextField(hubFromLinkProperty, "FkeyDataSourceName", 22);
        txt.setMaxCols(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        table = new OATable(hubFromLinkFKey);
        lbl = new OALabel(hubFromLinkFKey, "property.name");
        table.addColumn("Property", 9, lbl);

        txt = new OATextField(hubFromLinkFKey, "dataSourceName");
        table.addColumn("New FKey Name", 20, txt);

        // This mirrors the "From" block with the roles swapped: the choices come from the to-side
        // object's properties.
        pp = "linkProperty.link.toLinkProperty.ObjectDef.Properties";
        hubProperty = hubFromLinkFKey.getDetailHub(pp);
        hubPropertyx = new Hub(Property.class);

        // This filter follows the same type-match rule as the "From" side, but against the active
        // fkey in hubFromLinkFKey.
        hf = new HubFilter<Property>(hubProperty, hubPropertyx) {
            @Override
            public boolean isUsed(Property prop) {
                LinkFKey fk = (LinkFKey) hubFromLinkFKey.getAO();
                if (fk == null)
                    return false;
                Property pkey = fk.getProperty();
                if (prop.getType().equals(pkey.getType()))
                    return true;
                return false;
            }
        };
        hubPropertyx.setLinkHub(hubFromLinkFKey, "toProperty");
        cbo = new OAComboBox(hubPropertyx, "Name", 12);
        cbo.setPopupColumns(20);
        cbo.setMaximumRowCount(15);
        cbo.setMaximumColumns(35);
        cbo.setMinimumColumns(10);
        cbo.setNullDescription("create a new fkey column");
        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);

        table.addColumn("or Property", 20, cbo);
        table.setPreferredSize(3, 3, true);

        txt = new OATextField(hubFromLinkFKey, "PojoName");
        txt.addEnabledCheck(hubFromLinkFKey, "ToProperty", false);
        tc = table.addColumn("Pojo Name", 18, txt);
        tc.setCustomizer(new OATableColumnCustomizer(hubFromLinkFKey) {
            @Override
            public void customizeRenderer(JLabel label, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
                super.customizeRenderer(label, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
                LinkFKey fk = (LinkFKey) getLocalHub().getAt(row);
                if (fk != null && OAString.isEmpty(fk.getPojoName())) {
                    label.setFont(label.getFont().deriveFont(Font.ITALIC));
                    label.setText(fk.getCalcPojoName());
                } else {
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                }
            }
        });

        sp = new JScrollPane(table);
        sp.setBorder(new TitledBorder("FKey Names"));
        OAJfcControllerFactory.createAoNotNull(hubFromLinkProperty, sp);

        gc.fill = gc.BOTH;
        gc.weightx = gc.weighty = 1;
        gc.gridwidth = 0;
        p.add(sp, gc);
        gc.fill = gc.NONE;

        gc.weightx = gc.weighty = 0;
        gc.gridwidth = 1;

        // This changes the shared insets only for this add. The "From" panel was added earlier
        // with its own copy of the constraints, because GridBagLayout copies them on add.
        gc.insets.left = 32;
        panel.add(p, gc);

        return panel;
    }

    /**
     * Standalone test window with one Link from "Dept" to "Emp", made active so the panel has
     * something to bind to.
     */
    public static void main(String[] args) {
        Hub hubLink = new Hub(Link.class);

        JDialog dlg = new JDialog((JFrame) null, "test");

        ObjectDef od = new ObjectDef();
        od.setName("Dept");

        ObjectDef od2 = new ObjectDef();
        od2.setName("Emp");

        Link link = new Link(od, od2);
        hubLink.add(link);
        hubLink.setPos(0);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The close button does nothing by default. The listener below exits the JVM instead.
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.out.println("Looks Great!");
                System.exit(0);
            }
        });
        dlg.getContentPane().add(new LinkPanel(hubLink) {
            @Override
            public void onEdit(PropertyPath pp) {
            }
        });
        dlg.pack();
        dim = dlg.getSize();
        // Adds 85 pixels of width to the packed size and keeps the packed height.
        dlg.setSize(dim.width + 85, dim.height);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Panel for the LinkProperty.TableCode so that code can be written by hand or generated.
     */
    protected JPanel getFromUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // Edits the to-side link property's TableCode, with hubObjectDefFrom passed as the second
        // hub.
        OATextArea txta = new OACodeTextArea(hubToLinkProperty, "TableCode", 4, 20, hubObjectDefFrom);
        JScrollPane jsp = new JScrollPane(txta);
        panel.add(jsp, BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubToLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubToLinkProperty.getAO();
                if (lp == null)
                    return;
                // Code is generated only for link properties of type 1 and only when an object def
                // is set; otherwise the click does nothing.
                if (lp.getType() != 1)
                    return;
                ObjectDef od = lp.getObjectDef();
                if (od == null)
                    return;

                String s = lp.getTableCode();
                if (!OAString.isEmpty(s)) {
                    // Existing code is replaced only on OK. No, Cancel or closing the dialog keeps
                    // it.
                    int x = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                s = "";

                // Names come from the property's own object def. For example, if getName is "Emp",
                // getLowerName is "emp", the property name is "manager" and getUpperName is
                // "Manager", the body line reads "Emp manager = emp.getManager();".
                s += "public void customizeRenderer(JLabel lbl, " + od.getName() + " " + od.getLowerName()
                        + ", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                s += "    if (" + od.getLowerName() + " == null) return;\n";
                // lp.getObjectDef() is the same object as od here, so the variable type matches
                // the parameter type.
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    // use OAJfcUtil static methods ...  ex: useColorBorder, useDitto, alignLeft, useColorIcon, etc\n";
                s += "}\n";

                s += "public String getToolTipText(" + od.getName() + " " + od.getLowerName()
                        + ", int row, String defaultValue) {\n";
                s += "    if (" + od.getLowerName() + " == null) return defaultValue;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                // The generated tooltip is HTML: the text "Value is " followed by the property
                // value.
                s += "    return \"<html>Value is \"+" + lp.getName() + ";\n";
                s += "}\n";
                lp.setTableCode(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for OATable column");
        OAButton.setup(cmd);
        tb.add(cmd);
        panel.add(tb, BorderLayout.NORTH);

        return panel;
    }

    protected JPanel getToUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // The to-side counterpart of getFromUIPanel, bound to hubFromLinkProperty and
        // hubObjectDefTo.
        OATextArea txta = new OACodeTextArea(hubFromLinkProperty, "TableCode", 4, 20, hubObjectDefTo);
        JScrollPane jsp = new JScrollPane(txta);
        panel.add(jsp, BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubFromLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubFromLinkProperty.getAO();
                if (lp == null)
                    return;
                if (lp.getType() != 1)
                    return;
                ObjectDef od = lp.getObjectDef();
                if (od == null)
                    return;

                String s = lp.getTableCode();
                if (!OAString.isEmpty(s)) {
                    int x = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                s = "";

                // Unlike the "From" side, this template also begins with an empty initialize().
                s += "public void initialize() {\n";
                s += "}\n";

                s += "public void customizeRenderer(JLabel lbl, " + od.getName() + " " + od.getLowerName()
                        + ", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                s += "    if (" + od.getLowerName() + " == null) return;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    // use OAJfcUtil static methods ...  ex: useColorBorder, useDitto, alignLeft, useColorIcon, etc\n";
                s += "}\n";

                s += "public String getToolTipText(" + od.getName() + " " + od.getLowerName()
                        + ", int row, String defaultValue) {\n";
                s += "    if (" + od.getLowerName() + " == null) return defaultValue;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    return \"<html>Value is \"+" + lp.getName() + ";\n";
                s += "}\n";
                lp.setTableCode(s);

            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for OATable column");
        OAButton.setup(cmd);
        tb.add(cmd);
        panel.add(tb, BorderLayout.NORTH);

        return panel;
    }

    /**
     * Builds the "General" tab and a "Dependent Properties" tab. The second tab holds the FROM and
     * TO permission panels side by side, each with weight 1, so they share the width equally.
     */
    JPanel createPermissionTabPanel() {
        JTabbedPane tab = new JTabbedPane(SwingConstants.BOTTOM);
        new TabbedPaneController(hubLink, tab);
        tab.setFocusable(true);

        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        gc.anchor = gc.WEST;
        gc.fill = gc.BOTH;
        gc.weighty = gc.weightx = 1;
        gc.gridwidth = 1;

        // The FROM panel takes its dependent paths from the to-side link property and its object
        // def from the from-side link property.
        JPanel p = createPermissionPanel(hubToLinkProperty, hubFromLinkProperty);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "FROM", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // Retitles the FROM panel when the to-side active object changes. The title is the from
        // object's name plus "." plus the to-side property name, such as "Dept.emps". It falls
        // back to "From " when there is no link or either side is missing.
        new OAJfcController(hubToLinkProperty, null, null, p, HubChangeListener.Type.AoNotNull, false, false) {
            @Override
            public void update(JComponent comp, Object obj, boolean bIncudeToolTip) {
                Link link = (Link) hubLink.getAO();
                String s = "From ";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = lpF.getObjectDef().getName() + "." + lpT.getName();
                    }
                }
                comp.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), s, TitledBorder.CENTER, TitledBorder.TOP));
            };
        };

        p = createPermissionPanel(hubFromLinkProperty, hubToLinkProperty);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "TO", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // Same as above for TO: the to object's name plus the from-side property name, falling
        // back to "To ".
        new OAJfcController(hubFromLinkProperty, null, null, p, HubChangeListener.Type.AoNotNull, false, false) {
            @Override
            public void update(JComponent comp, Object obj, boolean bIncudeToolTip) {
                Link link = (Link) hubLink.getAO();
                String s = "To ";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = lpT.getObjectDef().getName() + "." + lpF.getName();
                    }
                }
                comp.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), s, TitledBorder.CENTER, TitledBorder.TOP));
            };
        };

        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(tab);
        return pan;
    }

    /**
     * Builds the "Object" and "Context" panels. The paths come from the first hub, and the object
     * def comes from the second hub's ObjectDef.
     */
    JPanel createPermissionPanel(Hub<LinkProperty> hubLinkProperty, Hub<LinkProperty> hubFromLinkProperty) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        gc.anchor = gc.WEST;
        gc.fill = gc.BOTH;
        gc.weighty = gc.weightx = 1;
        gc.gridwidth = 1;

        Hub<PropertyPath> hubDependentPropertyPath = hubLinkProperty.getDetailHub("ViewDependentPropertyPaths");
        Hub<ObjectDef> hubObjectDef = hubFromLinkProperty.getDetailHub("ObjectDef");

        JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Object", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        hubDependentPropertyPath = hubLinkProperty.getDetailHub("ContextDependentPropertyPaths");
        // The Context panel lists properties of the context object def, reached from that object
        // def through Model then ContextObjectDef.
        hubObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] { "Model", "ContextObjectDef" }));
        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        return panel;
    }

}
