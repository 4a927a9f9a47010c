package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldHtmlTextController;
import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATabbedPane;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;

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
import javax.swing.border.EmptyBorder;

/**
 * Base panel for editing one ObjectDef. Every field, text pane and button below binds to
 * hubObjectDef and works on its active object, so changing the hub's selection repoints all of
 * them at once.
 */
public abstract class ObjectPanel extends JPanel {

	private Hub<ObjectDef> hubObjectDef;
	
	
    protected JPanel getUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.setBorder(new EmptyBorder(2,2,2,2));
        // Tabs run down the left side and scroll instead of wrapping, which keeps the fourteen
        // tabs in one column.
        JTabbedPane tabbedPane = new OATabbedPane(JTabbedPane.LEFT);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(true);

        // "UI General" and "AutoComplete" are wrapped in scroll panes because their grid forms can
        // be taller than the visible area.
        tabbedPane.addTab("UI General", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(getUIPanel1()), null);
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
        // Ties the tab pane to hubObjectDef, as is done for each tab pane built in this class.
        new TabbedPaneController(hubObjectDef, tabbedPane);
        
        panel.add(tabbedPane);
        return panel;
    }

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
        // Property names are passed as strings. They must match ObjectDef's property names
        // exactly, and a misspelling is not caught by the compiler.
        txt = new OATextField(hubObjectDef, "DisplayTemplate", 20);
        // Shows 20 columns but allows up to 90 characters, matching the width given to
        // OAResizePanel below.
        txt.setMaxColumns(90);
        txt.setLabel(lbl);
        txt.setToolTipText("Display template for listing used by autocomplete, list, combo, and label");
        // Adds field-insertion support so property names of the object can be placed into the
        // template text.
        new InsertFieldTextController(txt, hubObjectDef);
        // REMAINDER ends the grid row after this component. The constraints are reset right after
        // so the next label starts a new row at natural size.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        pan.add(new OAResizePanel(txt, 90), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0;
        gc.weightx = 0;

        lbl = new JLabel("Lengths:");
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

        
        // fill is still NONE here, so the row of length fields keeps its preferred width instead
        // of stretching.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(panx, gc);


        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Empty filler that takes all leftover vertical space and pushes the rows above to the top
        // of the panel.
        gc.weighty = 1.0; gc.weightx = 1.0;
        pan.add(new JLabel(), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());
        // The form sits in NORTH at its preferred height, and the template tabs in CENTER get the
        // remaining space.
        panel.add(pan, BorderLayout.NORTH);
        
        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM); 
        new TabbedPaneController(hubObjectDef, tabbedPane);
        panel.add(tabbedPane, BorderLayout.CENTER);
        
        // Edits the "Template" property. The pane below edits "ToolTipTemplate" and is built the
        // same way.
        OAHTMLTextPane htmlTextPane = new OAHTMLTextPane(hubObjectDef, "Template");
        new InsertFieldHtmlTextController(htmlTextPane, hubObjectDef);
        // The toolbar is fixed in place because it is embedded in a tab, not free to float.
        htmlTextPane.getToolBar().setRollover(true);
        htmlTextPane.getToolBar().setFloatable(false);

        panx = new JPanel(new BorderLayout());
        // The toolbar is wrapped in OAScroller so its buttons stay reachable when the panel is
        // narrower than the toolbar.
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
    
    protected JPanel getCalendarPanel() {
        // Anonymous subclass that routes the calendar panel's edit requests for a PropertyPath to
        // this panel's onEdit, so they are handled in one place.
        CalendarPanel panCal = new CalendarPanel(hubObjectDef) {
            @Override
            public void onEdit(PropertyPath pp) {
                ObjectPanel.this.onEdit(pp);
            }
        };
        return panCal.getPanel();
    }
    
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

        // Starts a new row after the full-width lengths row.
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
        

        // Empty filler that takes all leftover space and keeps the form rows packed at the top.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0; gc.weightx = 1.0;
        pan.add(new JLabel(), gc);
        gc.gridwidth = 1;
        
        return pan;
    }

    protected JPanel getCodePanel() {
        // Code tabs sit along the bottom. Each tab edits one code property of the active ObjectDef
        // through an OACodeTextArea.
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
                ObjectDef objectDef = hubObjectDef.getAO();
                final String prev = objectDef.getObjectCallbackCode();
                // Ask for confirmation only when there is existing text. Null or empty code is
                // overwritten silently. Any answer except OK, including No, Cancel or closing the
                // dialog, leaves the property untouched and adds no undo entry.
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(ObjectPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) return;
                }
                // Read the changed flag before calling the setter. The set itself modifies the
                // object, so reading it afterwards would always give true, and undo would leave
                // the object marked as changed.
                boolean wasChanged = objectDef instanceof OAObject && ((OAObject)objectDef).getChanged();
                String s = ObjectDefDelegate.getObjectCallbackCode(objectDef);
                objectDef.setObjectCallbackCode(s);
                // Register the edit only after the new value is set. prev and wasChanged let undo
                // restore both the old text and the old changed flag.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "ObjectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default Callback code for this Object");
        tb.add(cmd);        
        
        // The property name string must match ObjectDef's "ObjectCallbackCode". It is also the
        // name the Generate Code button above records in its undo entry.
        OACodeTextArea ctxta = new OACodeTextArea(hubObjectDef, "ObjectCallbackCode", 3, 20, hubObjectDef);
        JScrollPane sp = new JScrollPane(ctxta);        
        JPanel pan = new JPanel(new BorderLayout(0,0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        // In the Callback tab, the object callback panel is on the left and the generated or
        // edited callback code is on the right.
        JPanel px = getObjectCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);
        // The one-touch arrows let either side of the split be collapsed to give the other the
        // full width.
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
                // Same ordering as the callback button: capture the flag before setOAObjectCode
                // changes the object.
                boolean wasChanged = objectDef instanceof OAObject && ((OAObject)objectDef).getChanged();
                // Unlike the other two generators, this call is not given the ObjectDef.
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
                ObjectDef objectDef = hubObjectDef.getAO();
                final String prev = objectDef.getObjectControllerCode();
                if (prev != null && prev.length() > 0) {
                    int x = JOptionPane.showConfirmDialog(ObjectPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) return;
                }
                // Same ordering as the callback button: capture the flag before
                // setObjectControllerCode changes the object.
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
        
        // The tab pane is wrapped in a JPanel so callers always receive a JPanel.
        JPanel panel = new JPanel(new BorderLayout(0,0));
        panel.add(tabbedPane);
        return panel;
    }
}
