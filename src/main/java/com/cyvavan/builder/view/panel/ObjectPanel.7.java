package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

public abstract class ObjectPanel extends JPanel {

    
    private Hub<ObjectDef> hubObjectDef;
    final Hub<EditTableProperty> hubEditTableProperty;
    
    
    
    
    protected JPanel getEditTableEditPanel2() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // The button is bound to hubObjectDef; the action does nothing unless both an object and a
        // table property are active.
        OAButton cmd = new OAButton(hubObjectDef);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                if (od == null) return;
                EditTableProperty etp = (EditTableProperty) hubEditTableProperty.getAO();
                if (etp == null) return;
                String code = etp.getTableCode();
                if (!OAString.isEmpty(code)) {
                    // Existing code is only replaced after the user answers Yes. No, Cancel or
                    // closing the dialog leaves it unchanged.
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((JComponent) e.getSource()), "OK to replace existing code?") != JOptionPane.YES_OPTION) return;
                }
                
                // odx is the object the column's path ends at, which can differ from od, the
                // object of the table rows.
                ObjectDef odx = etp.getPropertyPath().getToObjectDef();
                
                // Start with empty text; the code read above was only needed for the replace
                // prompt.
                code = "";

                code += "public void customizeRenderer(JLabel lbl, "+odx.getName()+" "+odx.getLowerName()+", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                // When the path leads to another object, the generated method also looks up the
                // row's own object with get<Name>(row) and returns early if it is null.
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
        
        OACodeTextArea txta = new OACodeTextArea(hubEditTableProperty, "TableCode", 4, 20);
        txta.setToolTipText("custom code for OATable.customizeRenderer");
        JScrollPane sp = new JScrollPane(txta);
        pan.add(sp, BorderLayout.CENTER);
        return pan;
    }

    
    
    private boolean bResetingEditTableProperties;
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
                // Raise the flag while rebuilding so the listener on hubPropertyPath does not call
                // ham.update() for each clear or add and change hubEditTableProperty while it is
                // being read.
                bResetingEditTableProperties = true;
                hubPropertyPath.clear();
                for (EditTableProperty sp : hubEditTableProperty) {
                    hubPropertyPath.add(sp.getPropertyPath());
                }
                bResetingEditTableProperties = false;
            }
            // A removal from hubEditTableProperty rebuilds hubPropertyPath, so the two lists keep
            // the same paths.
            public void afterRemove(HubEvent e) {
                onNewList(e);
            }
        };
        // Fill hubPropertyPath once from the current rows before the listener is registered,
        // because no new-list event has fired yet.
        hl.onNewList(null);
        hubEditTableProperty.addHubListener(hl);

        // hubPropertyPath is the list the path dialog edits. Changes to it outside a rebuild call
        // ham.update(), which brings hubEditTableProperty in line with it through the PropertyPath
        // property.
        final HubAutoMatch ham = new HubAutoMatch(hubEditTableProperty, "PropertyPath", hubPropertyPath, true);
        hubPropertyPath.addHubListener(new HubListenerAdapter() {
            void update() {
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
                // The dialog is built on the first click and reused afterwards, so its tree config
                // is set only once.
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

        OATable table = new OATable(hubEditTableProperty) {
            private JLabel jlbl;
            
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // The Cols column (index 2) is editable on every row; this return skips the Freeze
                // check below.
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
                    if (column == 4) {
                        // Row 0 has no previous row, so its Freeze checkbox is always shown.
                        if (row < 1) return comp;
                        EditTableProperty etp = (EditTableProperty)  hubEditTableProperty.getAt(row-1);
                        if (etp != null && etp.getFreeze()) {
                            return comp;
                        }
                        // When the row above is not frozen, a blank label is returned in place of
                        // the checkbox, so a cell that cannot be edited shows nothing. The label
                        // is created once and reused for every such cell.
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
                    if (column == 5) { // gen ui code
                        if (comp instanceof JLabel) {
                            // Clears the label's text when the row has no table code.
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
                // For the Cols column, the tooltip gives the data property's grid column length as
                // the default width. Otherwise the caller's default is returned.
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
                EditTableProperty sp = (EditTableProperty) hubEditTableProperty.getAt(row);
                // Reset to plain first, because the renderer label is shared between cells and may
                // still be italic from an earlier row.
                lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
                // A row with its own column name shows that name. A blank name shows the path's
                // default column name in italics to mark it as derived.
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
                
                // Any value above 0 is an explicit width and is shown as it is. Zero or less shows
                // the data property's grid column length in italics, or 0 when the path does not
                // end in a data property.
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
    
}
