/*
 * Builds the Swing editor for the active Model of the application. It is a tabbed pane whose text
 * fields, check boxes, combos and tables are bound to the model hub, its DBMetaData detail hub and
 * the change hub, so edits land directly on the active Model. Two hub listeners keep a shared list
 * of database metadata templates and the active model's own DBMetaData in step, and a flag stops
 * the two listeners from feeding each other. Panels are built once, through lazy getters or the
 * tab builder. Every place that asks to edit a PropertyPath forwards to the abstract onEdit, which
 * a subclass supplies. The constructor creates the template hub, then calls setupHubs, then setup,
 * and both of those rely on that hub existing.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.AppContainerJfc;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAPasswordField;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATableScrollPane;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.ButtonController;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.util.OANotEmptyObject;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Abstract only because the response to editing a PropertyPath is left to subclasses. All tab
 * construction happens inside the constructor, through setupHubs and setup.
 */
public abstract class ModelPanel extends JPanel {
    private OATextField txtName, txtPackageName, txtHostName;
    private JTabbedPane tabPane;
    /**
     * TAB_GENERAL and TAB_SETTINGS both resolve to index 0, which is the Settings tab added first
     * in getTabbedPane. Changes is at index 1 and DataSource at index 2.
     */
    public static final int TAB_GENERAL = 0;
    public static final int TAB_SETTINGS = 0;
    public static final int TAB_CHANGES = 1;
    public static final int TAB_DATASOURCE = 2;
    /**
     * Upper bound checked by setTabbedPaneSelectedIndex, so only the first three tabs (0 to 2) can
     * be chosen through it. Later tabs such as Permissions or Help fall outside that range.
     */
    public static final int TAB_MAX = TAB_DATASOURCE;
    protected AppModel modelApp;
    /**
     * Shared hub over the application's DBMetaData hub, created in the constructor. The "SQL
     * Database Type" combo selects from it, and its active object is the template that gets copied
     * into the model.
     */
    protected Hub hubDBMetaData;
    
    /**
     * True only while the model-hub listener is itself moving the selection in hubDBMetaData. The
     * hubDBMetaData listener returns at once when it sees true, so matching the selection to the
     * model never copies the template back over the model's settings.
     */
    private boolean bDbmdChange;
    /**
     * Built lazily by getHTMLTextPane; getHelpPanel asks for it three times and always gets the
     * same instance.
     */
    private OAHTMLTextPane htmlTextPane;
    /**
     * Built lazily by getChangeTextArea and shown on the right side of the Changes tab.
     */
    private OATextArea txtaChange;
    /**
     * One chooser shared by all three directory buttons in getBasicPanel, built lazily in
     * getFileChooser.
     */
    private javax.swing.JFileChooser fileChooser;

    /**
     * Caches for getAppPanel and _getApiPanel, so each of these panels is built only once per
     * ModelPanel.
     */
    private JPanel panApp;
    private JPanel panApi;
    
    /**
     * The model's hub drives every bound control, so the panel always edits whichever Model is
     * currently active there.
     */
    public ModelPanel(AppModel modelApp) {
        this.modelApp = modelApp;
        // Must be assigned before setupHubs adds a listener to it and before setup builds the JDBC
        // combo on it.
        hubDBMetaData = modelApp.getDBMetaDataHub().createSharedHub();

        // Both calls are overridable and run inside the constructor, so an override in a subclass
        // runs before that subclass's own field initializers have run.
        setupHubs();
        setup();
    }
    
    /**
     * Registers two listeners that sync in opposite directions: the template selection is pushed
     * into the model, and the model's driver is used to pick the template.
     */
    protected void setupHubs() {
        // change selected from hubDBMetaData.
        hubDBMetaData.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent hubEvent) {
                // Skips selections made by the model-hub listener below, which sets the flag
                // around its own setAO call.
                if (bDbmdChange) return;
                DBMetaData dbmd = (DBMetaData) hubEvent.getHub().getAO();
                if (dbmd == null) return;
                // Without an active model there is nothing to copy into, so the template choice is
                // only recorded in hubDBMetaData.
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md != null) {
                    DBMetaData dbmdModel = md.getDBMetaData();
                    // User and password are saved before the copy and written back after it.
                    // Picking a template therefore replaces the driver and connection settings but
                    // keeps the credentials already typed for this model.
                    String user = dbmdModel.getUser();
                    String pw = dbmdModel.getPassword();
                    
                    // Writes the selected template's settings into the model's own DBMetaData
                    // object, which is the object the JDBC fields in getJDBCPanel edit.
                    dbmd.copyInto(dbmdModel);
                    dbmdModel.setUser(user);
                    dbmdModel.setPassword(pw);
                }
            }
        });

        // change selected from model.DBMetaData
        modelApp.getModelHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent hubEvent) {
                // When the active model changes, selects the template whose JDBC driver equals the
                // model's driver, or clears the selection when none matches.
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md != null) {
                    String s = md.getDBMetaData().getDriverJDBC();
                    // Walks hubDBMetaData by index with no upper bound. The loop leaves when the
                    // driver string is null or when elementAt returns null, which marks the end of
                    // the scan. Example: with driver "x" matching the element at index 2, indexes
                    // 0 and 1 are checked and index 2 is selected.
                    for (int i = 0;;i++) {
                        if (s == null) break;
                        DBMetaData dbmd = (DBMetaData) hubDBMetaData.elementAt(i);
                        if (dbmd == null) break;
                        if (s.equals(dbmd.getDriverJDBC())) {
                            // model has same DBMetaData settings (driver jdbc)
                            bDbmdChange = true;
                            // With the flag set, the first listener ignores this selection.
                            // Without it, the template would be copied over the model's DBMetaData
                            // just because the model had been selected.
                            hubDBMetaData.setAO(dbmd);  // change selected DBMetaData
                            bDbmdChange = false;
                            return;
                        }
                    }
                }
                // Reached when no model is active, the model has no driver, or no template
                // matches. If this fires an active-object change, the first listener finds a null
                // active object and returns, leaving the model untouched.
                hubDBMetaData.setPos(-1);
            }
        });
    }

    /**
     * Puts the whole tabbed pane in the center; every piece of content comes from getTabbedPane.
     */
    protected void setup() {
        setLayout(new BorderLayout());
        add(getTabbedPane(), BorderLayout.CENTER);
    }

    
    /**
     * Builds the tabs once and returns the same pane on later calls, so the tab index methods can
     * call it freely. The tab order fixes the TAB_ constants: Settings 0, Changes 1, DataSource 2,
     * then Permissions, Processes, Remote Clients, API, App UI and Help.
     */
    public JTabbedPane getTabbedPane() {
        if (tabPane != null) return tabPane;
        tabPane = new JTabbedPane(JTabbedPane.TOP);

        // Ties the outer tab pane to the model hub through a TabbedPaneController.
        new TabbedPaneController(modelApp.getModelHub(), tabPane);
        tabPane.setFocusable(true);
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        

// settings panel
        JPanel pan = new JPanel(new BorderLayout());
        // The Settings tab puts the settings panel in a scroll pane, with the model toolbar
        // holding the Verify button along the bottom.
        pan.setBorder(ViewUtil.getPanelBorder());

        JPanel panel = getSettingsPanel();
        pan.add(new JScrollPane(panel), BorderLayout.CENTER);
        
        JComponent tb = getModelToolBar();
        pan.add(tb, BorderLayout.SOUTH);

        tabPane.addTab("Settings", Resource.getJarIcon("modelIcon.gif"), pan);

// changes panel        
        panel = getModelChangePanel();
        // The Changes panel has its own split and toolbar; only the border is added here before it
        // goes into a scroll pane.
        panel.setBorder(ViewUtil.getPanelBorder());
        tabPane.addTab("Changes", Resource.getJarIcon("modelIcon.gif"), new JScrollPane(panel));

// DataSource panel         
        panel = getDataSourcePanel();
        panel.setBorder(ViewUtil.getPanelBorder());
        tabPane.addTab("DataSource", Resource.getJarIcon("modelIcon.gif"), new JScrollPane(panel));
        
        
        // Permissions carries its own inner tab pane, so it is added without an outer scroll pane.
        JPanel pan2 = createPermissionTabPanel();
        pan2.setBorder(ViewUtil.getPanelBorder());
        tabPane.addTab("Permissions", Resource.getJarIcon("modelIcon.gif"), pan2, "Model permissions");

        // processes        
        ProcessPanel panp = new ProcessPanel(modelApp.getModelHub()) {
            // Forwards property path edits from the process panel to this panel's onEdit.
            @Override
            public void onEdit(PropertyPath pp) {
                ModelPanel.this.onEdit(pp);
            }
        };
        panp.getPanel().setBorder(ViewUtil.getPanelBorder());
        tabPane.addTab("Processes", Resource.getJarIcon("modelIcon.gif"), panp.getPanel(), "Define processes.");
        
        
        // client apps
        RemoteClientPanel panx = new RemoteClientPanel(modelApp.getModelHub().getDetailHub("RemoteClients"));
        // The remote client panel is built on the model's RemoteClients detail hub, so it follows
        // the active model.
        panx.setBorder(ViewUtil.getPanelBorder());        
        tabPane.addTab("Remote Clients", Resource.getJarIcon("modelIcon.gif"), panx, "Define remote client applications that can connect.");
        
        
        // API
        JPanel panz = getApiPanel();
        // getApiPanel never returns null; if building fails, an empty panel takes this tab
        // instead.
        panz.setBorder(ViewUtil.getPanelBorder());
        tabPane.addTab("API", Resource.getJarIcon("apiIcon.gif"), panz, "API for webservices, REST, remote methods");
        
        
        
        // app panel
        tabPane.addTab("App UI", Resource.getJarIcon("modelIcon.gif"), getAppPanel(), "Application User Interface" );
        
        
        // general panel with htmlEditor
        tabPane.addTab("Help", Resource.getJarIcon("modelIcon.gif"), getHelpPanel() );
        
        return tabPane;
    }
    
    
    /**
     * Wraps the HTML editor in a scroll pane and places its toolbar, set to rollover and not
     * floatable, at the top inside an OAScroller.
     */
    protected JPanel getHelpPanel() {
        JPanel pan = new JPanel(new BorderLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
        
        getHTMLTextPane().getToolBar().setRollover(true);
        getHTMLTextPane().getToolBar().setFloatable(false);
        pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
        
        return pan;
    }

    public OAHTMLTextPane getHTMLTextPane() {
        if (htmlTextPane == null) {
            // Edits the Description property of the active model.
            htmlTextPane = new OAHTMLTextPane(modelApp.getModelHub(), "Description");
            // The insert-field action is disabled in all three of its places: the menu item, the
            // toolbar button and the popup menu entry.
            htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
            htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
            htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
            
            // Attaches the shared spell checker from Resource to the pane.
            new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
        }
        return htmlTextPane;
    }    

    /**
     * Lays out the Settings tab. The basic fields span the full width, and the Size and Display
     * groups sit side by side below them.
     */
    public JPanel getSettingsPanel() {
        JPanel panelMain = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        JPanel pan = getBasicPanel();
        pan.setBorder(new TitledBorder(""));
        // REMAINDER makes the basic panel the only cell in its row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelMain.add(pan, gc);

        // Size takes one cell and Display ends the same row, so the two groups sit next to each
        // other.
        gc.gridwidth = 1;
        pan = getSizingPanel();
        pan.setBorder(new TitledBorder("Size"));
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), pan);
        gc.fill = GridBagConstraints.BOTH;
        panelMain.add(pan, gc);
        
        pan = getDisplayPanel();
        pan.setBorder(new TitledBorder("Display"));
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), pan); 
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panelMain.add(pan, gc);
        
        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1;
        gc.weightx = 1;
        // Filler label with both weights set to 1 takes the spare space, so the real panels stay
        // packed at the top left instead of being centred.
        panelMain.add(new JLabel(""), gc);
        
        return panelMain;
    }

    /**
     * Builds the form for names, packages, directories, user class and code generation flags, each
     * bound to a property of the active model. Every row follows one pattern: a label in a
     * one-cell slot, then the field with fill HORIZONTAL and REMAINDER, then fill and gridwidth
     * reset for the next label.
     */
    public JPanel getBasicPanel() {
        JPanel pan = new JPanel( new GridBagLayout());
        // The layout passed to the JPanel constructor is replaced by gb. Several labels are added
        // with gb.setConstraints followed by a plain add, and that only takes effect when gb is
        // the layout actually in use.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        pan.setLayout(gb);
        // One gc can be reused across rows because GridBagLayout stores a copy of the constraints
        // on each add. Later changes to gc do not move components that were already added.
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;

        int txtColumns = 20;
        JLabel jlbl;
        
        jlbl = new JLabel("Name:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);
        // Kept in a field for getNameTextField; maximum 45 columns.
        txtName = new OATextField(modelApp.getModelHub(), "name", txtColumns);
        txtName.setMaximumColumns(45);
        txtName.setLabel(jlbl);
        txtName.setToolTipText("Name of this project, currently <%=name%>");
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txtName, 80), gc);
        // Resets to one unfilled cell so the next label does not stretch or end the row.
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        jlbl = new JLabel("Lower Name:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);
        OATextField txt = new OATextField(modelApp.getModelHub(), "lowerName", txtColumns);
        txt.setMaximumColumns(45);
        txt.setLabel(jlbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;       
        
        
        jlbl = new JLabel("Display Name:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);
        txt = new OATextField(modelApp.getModelHub(), "displayName", txtColumns);
        txt.setMaximumColumns(75);
        txt.setLabel(jlbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;        
        
        
        jlbl = new JLabel("Abbrev Name:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);

        // The two abbreviation fields share one row through a FlowLayout panel. The FlowLayout of
        // panx, not gb, places the Lower label and its field.
        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        txt = new OATextField(modelApp.getModelHub(), "Abbrev", 5);
        txt.setMaximumColumns(15);
        txt.setLabel(jlbl);
        panx.add(txt);
        jlbl = new JLabel("Lower:");
        gb.setConstraints(jlbl, gc);
        panx.add(jlbl);
        txt = new OATextField(modelApp.getModelHub(), "LowerAbbrev", 5);
        txt.setMaximumColumns(15);
        txt.setLabel(jlbl);
        panx.add(txt);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(panx, gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        

        
        
        jlbl = new JLabel("Website address:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);
        txt = new OATextField(modelApp.getModelHub(), "website", txtColumns);
        txt.setMaximumColumns(75);
        txt.setLabel(jlbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        
        
        
        jlbl = new JLabel("Package:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);
        // Kept in a field for getPackageNameTextField.
        txtPackageName = new OATextField(modelApp.getModelHub(), "packageName", txtColumns);
        txtPackageName.setLabel(jlbl);
        txtPackageName.setMaximumColumns(80);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txtPackageName, 80), gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        jlbl = new JLabel("Spring Package:");
        gb.setConstraints(jlbl, gc);
        pan.add(jlbl);
        txt = new OATextField(modelApp.getModelHub(), "springPackageName", txtColumns);
        txt.setLabel(jlbl);
        txt.setMaximumColumns(80);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt, 80), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        
        
        
        jlbl = new JLabel("Code Gen Root Dir:");
        jlbl.setToolTipText("directory for code generated files, and OATemplate files");
        // From here on, labels are added with pan.add and gc directly instead of through
        // gb.setConstraints; both routes give the same constraints.
        pan.add(jlbl, gc);
        txt = new OATextField(modelApp.getModelHub(), "rootDirectory", txtColumns);
        txt.setMaximumColumns(70);
        txt.setLabel(jlbl);
        txt.setToolTipText("root directory where files will be created by code generators");
        
        // Each of the three "Choose ..." buttons gets a ButtonController on the model hub, and
        // each listener returns early when no model is active.
        JButton cmd = new JButton("Choose ...");
        new ButtonController(modelApp.getModelHub(), cmd);
        OAButton.setup(cmd);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md == null) return;

                // The chooser starts from the stored root directory. A null or empty value means
                // ".", and a converted path that does not exist also falls back to ".".
                String s = md.getRootDirectory();
                if (s == null || s.length() == 0) s = ".";
                s = OAString.convertFileName(s);
                File file = new File(s);
                if (!file.exists()) file = new File(".");
                getFileChooser().setCurrentDirectory(file);

                // A save dialog over the DIRECTORIES_ONLY chooser lets a folder be picked or
                // typed. Cancelling or closing returns something other than APPROVE_OPTION and
                // leaves the model unchanged.
                int i = getFileChooser().showSaveDialog(SwingUtilities.getWindowAncestor(pan));
                if (i != JFileChooser.APPROVE_OPTION) return;
                file = getFileChooser().getSelectedFile();
                if (file == null) return;
                // A typed name that is not an existing directory makes isDirectory return false
                // and is ignored, so only real folders are stored.
                if (!file.isDirectory()) return;

                // The path is stored exactly as the chooser returns it; it is not passed back
                // through OAString.convertFileName.
                md.setRootDirectory(file.getPath());
            }
        });
                
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // The text field and its button share one cell through OAResizePanel.
        pan.add(new OAResizePanel(txt, cmd, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        
        
        // The leading spaces indent the Java Dir label under Code Gen Root Dir.
        jlbl = new JLabel("    Java Dir:");
        pan.add(jlbl, gc);
        txt = new OATextField(modelApp.getModelHub(), "sourceDirectory", 12);
        txt.setMaximumColumns(32);
        txt.setLabel(jlbl);
       
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt, 80), gc);
        
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        
        
        jlbl = new JLabel("Custom Template Dir:");
        jlbl.setToolTipText("optional directory where custom template files are stored");
        pan.add(jlbl, gc);
        txt = new OATextField(modelApp.getModelHub(), "templateDirectory", txtColumns);
        txt.setMaximumColumns(105);
        txt.setLabel(jlbl);
        txt.setToolTipText("optional directory where custom template files are stored");
        cmd = new JButton("Choose ...");
        new ButtonController(modelApp.getModelHub(), cmd);
        OAButton.setup(cmd);
        // Same flow as the root directory button, but it reads and writes templateDirectory.
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md == null) return;

                String s = md.getTemplateDirectory();
                if (s == null || s.length() == 0) s = ".";
                s = OAString.convertFileName(s);
                File file = new File(s);
                if (!file.exists()) file = new File(".");
                getFileChooser().setCurrentDirectory(file);

                int i = getFileChooser().showSaveDialog(SwingUtilities.getWindowAncestor(pan));
                if (i != JFileChooser.APPROVE_OPTION) return;
                file = getFileChooser().getSelectedFile();
                if (file == null) return;
                if (!file.isDirectory()) return;

                md.setTemplateDirectory(file.getPath());
            }
        });
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt, cmd, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        
        jlbl = new JLabel("   Output Dir:");
        jlbl.setToolTipText("output directory where custom template files are copied to");
        pan.add(jlbl, gc);
        txt = new OATextField(modelApp.getModelHub(), "templateOutputDirectory", txtColumns);
        txt.setLabel(jlbl);
        txt.setMaximumColumns(100);
        txt.setToolTipText("output directory where custom template files are copied to");
        // Enablement is tied to templateDirectory through OANotEmptyObject, linking the output
        // directory field to the template directory property.
        txt.addEnabledCheck(modelApp.getModelHub(), "templateDirectory", OANotEmptyObject.instance);
        cmd = new JButton("Choose ...");
        new ButtonController(modelApp.getModelHub(), cmd);
        OAButton.setup(cmd);
        // Same choose-and-validate flow as the buttons above; the chosen folder is stored in
        // templateOutputDirectory.
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md == null) return;

                String s = md.getTemplateDirectory();
                if (s == null || s.length() == 0) s = ".";
                s = OAString.convertFileName(s);
                File file = new File(s);
                if (!file.exists()) file = new File(".");
                getFileChooser().setCurrentDirectory(file);

                int i = getFileChooser().showSaveDialog(SwingUtilities.getWindowAncestor(pan));
                if (i != JFileChooser.APPROVE_OPTION) return;
                file = getFileChooser().getSelectedFile();
                if (file == null) return;
                if (!file.isDirectory()) return;

                md.setTemplateOutputDirectory(file.getPath());
            }
        });
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt, cmd, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        
        
        
        jlbl = new JLabel("User Class:");
        pan.add(jlbl, gc);
        
        // hAll is the full ObjectDef list of the active model. h is filled by the HubFilter below
        // with only the defs that qualify as a user class.
        Hub<ObjectDef> hAll = modelApp.getModelHub().getDetailHub("ObjectDefs");
        Hub<ObjectDef> h = new Hub(ObjectDef.class);

        // The property names a user class must carry; they are matched without regard to case.
        String[] userProperties = new String[] {"LoginId", "Password", "Admin", "FirstName", "LastName", "InactiveDate", "editProcessed"};
        String[] userTypes = new String[] {"String", "String", "boolean", "String", "String", "Date", "boolean"};
        int[] userSize = new int[] {24, 18, 5, 30, 55, 8, 12, 8};

        HubFilter<ObjectDef> hf = new HubFilter<ObjectDef>(hAll, h) {
            @Override
            public boolean isUsed(ObjectDef od) {
                // The def currently set as the model's user class always passes, so the combo can
                // still show it even when it lacks some of these properties.
                if (od == od.getModel().getUserObjectDef()) return true;
                // cnt counts matching properties, not distinct names: each property adds at most
                // one, on its first matching name. A def passes when cnt reaches 7, the length of
                // userProperties. Example: a def with all seven names plus unrelated properties
                // passes, while one with only LoginId and Password gives cnt 2 and is left out.
                int cnt = 0;
                for (Property p : od.getProperties()) {
                    String name = p.getName();
                    if (name == null) continue;
                    for (int i=0; i<userProperties.length; i++) {
                        String s = userProperties[i];
                        if (name.equalsIgnoreCase(s)) {
                            cnt++;
                            break;
                        }
                    }
                }
                if (cnt < userProperties.length) return false;
                return true;
            }
        };
        hf.addDependentProperty(OAString.cpp(new String[] {"Properties", "Name"}));  // dependent on Property being added/changed/removed from an ObjectDef
        
        // Links h to the model hub through its UserObjectDef property, which the combo below
        // displays and edits.
        h.setLinkHub(modelApp.getModelHub(), "UserObjectDef");

        // Builds the tooltip list by joining names with ", " and appending "<br>" after every
        // fifth name. With the seven names the text becomes "LoginId, Password, Admin, FirstName,
        // LastName<br>, InactiveDate, editProcessed".
        int i = 0;
        String props = null;
        for (String s : userProperties) {
            if (props == null) props = s;
            else props += ", "+s;
            i++;
            if ((i % 5) == 0) props += "<br>";
        }
        // Covers an empty name array, where the loop never assigns props.
        if (props == null) props = "";
        
        // Shows ObjectDef names from the filtered hub h, so only qualifying defs can be picked.
        OAComboBox cbo = new OAComboBox(h, "Name", 15);
        cbo.setLabel(jlbl);
        cbo.setMaximumColumns(45);
        cbo.setToolTipText("<html>Must have properties: "+props);

        cbo.setPopupColumns(24);
        cbo.setMaximumRowCount(15);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(cbo, 80), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        // Three model flags follow, each placed on its own full row through REMAINDER.
        OACheckBox chk = new OACheckBox(modelApp.getModelHub(), "UseGeneratedByOABuilderText");
        chk.setText("Generated by OABuilder");
        chk.setToolTipText("Use Generated By OABuilder text for code generated files");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        gc.gridwidth = 1;
        
        
        chk = new OACheckBox(modelApp.getModelHub(), "DisableCodeGen");
        chk.setText("Disable the Code Generators");
        chk.setToolTipText("Disable the Code Generators so that code is not overwritten");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        gc.gridwidth = 1;
        
        chk = new OACheckBox(modelApp.getModelHub(), "UseDoubleInsteadOfBigDecimal");
        chk.setText("Use double instead Of BigDecimal");
        chk.setToolTipText("Use double instead of BigDecimal for code generation types");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        gc.gridwidth = 1;
        

        
        // Filler that absorbs the spare space so the form stays at the top left.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1;
        gc.weightx = 1;
        pan.add(new JLabel(""), gc);
        
        return pan;
    }
    
    /**
     * Builds a combo over a shared view of the model's ObjectDefs, linked to the model's
     * ContextObjectDef, with enablement tied to UserObjectDef. The second setToolTipText replaces
     * the empty tooltip set before it.
     */
    protected OAComboBox createContextComboBox() {
        Hub<ObjectDef> h = modelApp.getModelHub().getDetailHub("ObjectDefs").createSharedHub();
        h.setLinkHub(modelApp.getModelHub(), "ContextObjectDef");
        OAComboBox cbo = new OAComboBox(h, "Name", 15);
        cbo.addEnabledCheck(modelApp.getModelHub(), "UserObjectDef", true);
        cbo.setMaximumColumns(35);
        cbo.setToolTipText("");
        cbo.setPopupColumns(22);
        cbo.setMaximumRowCount(15);
        cbo.setToolTipText("object that can be used for OAContext");        
        return cbo;
    }
    
    
    
    /**
     * Returns the field assigned in getBasicPanel, so it is null until that method has run.
     */
    public OATextField getNameTextField() {
        return txtName;
    }

    /**
     * Returns the package text field
     */
    public OATextField getPackageNameTextField() {
        return txtPackageName;
    }

    public OATextField getHostNameTextField() {
        return txtHostName;
    }
    
    /**
     * Builds the Size options: three radio buttons for sizeType, plus check boxes and a scale
     * combo, all bound to the active model.
     */
    public JPanel getSizingPanel() {

        JPanel pan = new JPanel( new GridBagLayout());
        
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        
        
        // The ButtonGroup keeps the three choices exclusive. The stored values are 1 for name and
        // properties, 2 for name only and 0 for resizing.
        ButtonGroup grp = new ButtonGroup();
        OARadioButton rad = new OARadioButton(modelApp.getModelHub(), "sizeType", 1);
        rad.setText("Name and Properties");
        grp.add(rad);
        // This first button is added without gc, so it takes default constraints in the first cell
        // of the row.
        pan.add(rad);
        rad = new OARadioButton(modelApp.getModelHub(), "sizeType", 2);
        rad.setText("Name Only");
        grp.add(rad);
        pan.add(rad, gc);
        rad = new OARadioButton(modelApp.getModelHub(), "sizeType", 0);
        rad.setText("Allow for Resizing");
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;        
        
        
        OACheckBox chk = new OACheckBox(modelApp.getModelHub(), "minimizeLookups");
        chk.setText("Name Only for Lookup Objects");
        chk.setToolTipText("Show Object Name only on objects that are Lookups");        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        gc.gridwidth = 1;        
        
        
        // model scale
        JPanel p = new JPanel(new FlowLayout());
        JLabel jlbl = new JLabel("Model Scale:");
        p.add(jlbl, gc);
        // Selects from the application's scale hub, with enablement tied to the model hub; the
        // undo description labels this change in undo.
        OAComboBox cbo = new OAComboBox(modelApp.getScaleHub(), "", 4);
        cbo.addEnabledCheck(modelApp.getModelHub());
        cbo.setLabel(jlbl);
        cbo.setNullDescription(null);
        cbo.setUndoDescription("change to model scale");
        p.add(cbo);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(p, gc);
        gc.gridwidth = 1;        

        

        
        // Highlight flag, bound to the model's hilite property, on its own row.
        chk = new OACheckBox(modelApp.getModelHub(), "hilite");
        chk.setText("Use highlighting");
        chk.setToolTipText("Use highlighting to show selected objects");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        gc.gridwidth = 1;
        
        return pan;
    }


    /**
     * Builds the Display options: one check box per row, each bound to a show or highlight flag of
     * the active model.
     */
    public JPanel getDisplayPanel() {
        final GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.NORTHWEST;

        JPanel pan = new JPanel(new GridBagLayout());
        pan =  new JPanel( new GridBagLayout());
        
        
        // REMAINDER is set once and never reset, so every check box below gets its own row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        ButtonGroup grp = new ButtonGroup();
        
        OACheckBox chk = new OACheckBox(modelApp.getModelHub(), "showHiddenObjects");
        chk.setText("Show Hidden Objects");
        chk.setToolTipText("Display objects where \"Hide\" is checked");        
        pan.add(chk, gc);

        chk = new OACheckBox(modelApp.getModelHub(), "showLookups");
        chk.setText("Show All Lookup Objects");
        chk.setToolTipText("Display objects where \"Lookup\" is checked");        
        pan.add(chk, gc);
        
        chk = new OACheckBox(modelApp.getModelHub(), "showAllLinks");
        chk.setText("Show All Links");
        chk.setToolTipText("Display all links, or only links of the selected object");        
        pan.add(chk, gc);

        chk = new OACheckBox(modelApp.getModelHub(), "showHiddenLinks");
        chk.setText("Show Hidden Links");
        chk.setToolTipText("Display all Hidden links");        
        pan.add(chk, gc);
        
        chk = new OACheckBox(modelApp.getModelHub(), "showObjectCalcs");
        chk.setText("Show Object Calcs");
        chk.setToolTipText("Display all calculated properties of the selected object");        
        pan.add(chk, gc);

        chk = new OACheckBox(modelApp.getModelHub(), "showObjectMethods");
        chk.setText("Show Object Methods");
        chk.setToolTipText("Display all method of the selected object");        
        pan.add(chk, gc);
        
        chk = new OACheckBox(modelApp.getModelHub(), "showObjectLinks");
        chk.setText("Show Object links");
        chk.setToolTipText("Display all calculated properties of the selected object");        
        pan.add(chk, gc);
        
        // pojo hilite checkbox
        chk = new OACheckBox(modelApp.getModelHub(), "hilitePojo");
        // Separate from hilite on the Size panel, this flag is bound to hilitePojo.
        chk.setText("Highlight POJOs");
        chk.setToolTipText("Use highlighting to show Objects that are POJOs");        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        
        
        return pan;
    }

    
    /**
     * Ignores indexes below 0 or above TAB_MAX instead of throwing; getTabbedPane builds the pane
     * first if it does not exist yet.
     */
    public void setTabbedPaneSelectedIndex(int x) {
        if (x < 0 || x > TAB_MAX) return;
        getTabbedPane().setSelectedIndex(x);
    }

    
    /**
     * Returns -1 when no tab is selected, as JTabbedPane does.
     */
    public int getTabbedPaneSelectedIndex() {
        return getTabbedPane().getSelectedIndex();
    }

    /**
     * Places the JDBC panel and the naming rules panel side by side, with a filler row below them.
     */
    protected JPanel getDataSourcePanel() {
        JPanel panelMain = new JPanel(new GridBagLayout());
        GridBagConstraints gc = OAJfcUtil.getGridBagConstraints();

        JPanel pan = getJDBCPanel(); 
        pan.setBorder(new TitledBorder("JDBC Information"));
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), pan);
        panelMain.add(pan, gc);
    
        
        // database naming
        pan = getDatabaseNamingPanel();
        pan.setBorder(new TitledBorder("Database Naming Rules"));
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), pan);
        // The naming panel gets a 32-pixel left inset to separate it from the JDBC panel, and
        // REMAINDER ends the row.
        gc.insets.left = 32;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panelMain.add(pan, gc);
        
        
        // The filler takes the spare space so both panels stay at the top.
        gc.weighty = 1.0;
        gc.weightx = 1;
        panelMain.add(new JLabel(""), gc);

        return panelMain;
    }
        
        
        

    /**
     * Builds a table of ObjectDefs with name, display name, display property path and lookup
     * columns.
     */
    protected JPanel getObjectDefPanel() {
        JPanel p = new JPanel(new BorderLayout());
        Hub<ObjectDef> hub = modelApp.getObjectDefHub().createSharedHub(false);
        
        // Double click is overridden with an empty body, so it runs no action here.
        OATable tbl = new OATable(hub) {
            @Override
            public void onDoubleClick() {
                
            }

        };
        // Drag and drop and sorting are turned off, so rows stay in hub order.
        tbl.setAllowDnD(false);
        tbl.setRemoveDragObject(false);         
        tbl.setAllowSorting(false);
        tbl.addCounterColumn();
        tbl.addColumn("Name", 24, new OALabel(hub, "Name"));
        tbl.addColumn("Display Name", 24, new OALabel(hub, "DisplayName"));
        
        // Lets the display property path be picked from plain and calc properties, following
        // one-to-one links recursively but not many links, methods or filters, with links
        // themselves selectable.
        OAPropertyPathTreeConfig pptc = new OAPropertyPathTreeConfig();
        pptc.setShowAll(false);
        pptc.setShowProps(true);
        pptc.setShowCalc(true);
        pptc.setShowMethods(false);
        pptc.setShowMany(false);
        pptc.setShowOne(true);
        pptc.setAllowSelectLink(true);
        pptc.setRecursive(true);
        pptc.setShowFilters(false);
        pptc.setAllowDups(false);

        // The path combo edits each row's displayPropertyPath, using the same hub as both source
        // and root.
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hub, "displayPropertyPath", hub, pptc);
        ptcbo.setColumns(24);
        tbl.addColumn("Display Prop", 24, ptcbo);

        OACheckBox chk = new OACheckBox(hub, "lookup");
        tbl.addColumn("Lookup", 6, chk);
        
        tbl.setPreferredSize(4,3, true);

        OATableScrollPane spTable = new OATableScrollPane(tbl, 2);
        p.add(spTable);
        return p;
    }
    
    

    /**
     * Builds the JDBC fields: a template combo on hubDBMetaData, then URL, user, password and pool
     * sizes bound to the model's own DBMetaData detail hub.
     */
    protected JPanel getJDBCPanel() {
        JPanel pan = new JPanel( new GridBagLayout());
        GridBagLayout gb = new GridBagLayout();
        final GridBagConstraints gc = new GridBagConstraints();
        pan.setLayout(gb);
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;
        
        JLabel lbl = new JLabel("SQL Database Type:");
        pan.add(lbl, gc);
        // Picking an entry here fires the hubDBMetaData listener in setupHubs, which copies the
        // template into the model's DBMetaData while keeping user and password.
        OAComboBox cbo = new OAComboBox(hubDBMetaData, "name", 15);
        cbo.setMaxColumns(50);
        cbo.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(cbo), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        // h follows the active model's DBMetaData, so every field below edits the model's own copy
        // rather than the template.
        Hub h = modelApp.getModelHub().getDetailHub("DBMetaData");
        lbl = new JLabel("JDBC URL:");
        gc.anchor = GridBagConstraints.WEST;
        pan.add(lbl, gc);
        OATextField txt = new OATextField(h, "urlJDBC", 25);
        txt.setMaximumColumns(80);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        
        
        lbl = new JLabel("User:");
        gc.anchor = GridBagConstraints.WEST;
        pan.add(lbl, gc);
        txt = new OATextField(h, "user", 15);
        txt.setMaxColumns(25);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        lbl = new JLabel("Password:");
        gc.anchor = GridBagConstraints.WEST;
        pan.add(lbl, gc);
        // Password field bound to the same DBMetaData as the user field.
        OAPasswordField ptxt = new OAPasswordField(h, "Password", 15);
        ptxt.setMaximumColumns(40);
        ptxt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptxt), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        
        
        
        lbl = new JLabel("Min Connections:");
        gc.anchor = GridBagConstraints.WEST;
        pan.add(lbl, gc);
        txt = new OATextField(h, "minConnections", 2);
        txt.setMaxColumns(5);
        txt.setLabel(lbl);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;

        lbl = new JLabel("Max Connections:");
        gc.anchor = GridBagConstraints.WEST;
        pan.add(lbl, gc);
        txt = new OATextField(h, "MaxConnections", 2);
        txt.setMaxColumns(5);
        txt.setLabel(lbl);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        lbl = new JLabel("Default Dirty:");
        gc.anchor = GridBagConstraints.WEST;
        pan.add(lbl, gc);

        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));        
        javax.swing.ButtonGroup grp = new javax.swing.ButtonGroup();
        OARadioButton rad;
        // Two radio buttons in one group store true or false in the model's DefaultDirtyDatabase
        // property.
        rad = new OARadioButton(modelApp.getModelHub(), "DefaultDirtyDatabase", true);
        rad.setText("true");
        grp.add(rad);
        panx.add(rad);
        rad = new OARadioButton(modelApp.getModelHub(), "DefaultDirtyDatabase", false);
        rad.setText("false");
        grp.add(rad);
        panx.add(rad);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(panx, gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        
        // Filler cell that takes the extra space so the form stays at the top left.
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1;
        gc.weightx = 1;
        pan.add(new JLabel(""), gc);
        
        return pan;
    }
    
    
    
    
    /**
     * Builds the naming rule flags bound to the active model, plus a button that renames all
     * database objects.
     */
    protected JPanel getDatabaseNamingPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;
        
        // This REMAINDER is never reset in the method, so each check box and the button get their
        // own row.
        OACheckBox chk = new OACheckBox(modelApp.getModelHub(), "UseIdentifyPkey");
        chk.setText("Use datasource assigned Pkey values");
        chk.setToolTipText("Have the datasource assign Pkey values when Inserting.");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);

        
        chk = new OACheckBox(modelApp.getModelHub(), "DataSourceUseSplitName");
        chk.setText("Convert CamelCase to SnakeCase (\"_\")");
        chk.setToolTipText("Split Table and Column names to use \"_\" between names.");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(chk, gc);
        
        
        chk = new OACheckBox(modelApp.getModelHub(), "DataSourceExpandPkeyName");
        chk.setText("Expand Column name for PKeys to include Table name");
        chk.setToolTipText("Ex: convert property \"id\" to be \"EmployeeId\".");
        pan.add(chk, gc);
        
        
        chk = new OACheckBox(modelApp.getModelHub(), "DataSourceUpperName");
        chk.setText("Use uppercase names for Tables and Columns");
        pan.add(chk, gc);
        

            chk = new OACheckBox(modelApp.getModelHub(), "LockDataSourceAutoUpdate");
            chk.setText("Lock automatic changes to names");
            chk.setToolTipText("If true, then datasource names will not be changed when model names are changed.");
            pan.add(chk, gc);
        
        JButton cmd = new JButton("Rename/Update Names ...");
        cmd.setToolTipText("rename/update all Table/Column/Index/Fkey Names");
        OACommand.setup(cmd);
        new ButtonController(modelApp.getModelHub(), cmd);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // With no active model the button does nothing.
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md == null) return;
                
                // The default confirm dialog offers Yes, No and Cancel. Yes returns 0, which
                // equals OK_OPTION, so only Yes runs the rename.
                int x = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ModelPanel.this), "OK to rename all Database object names");
                if (x == JOptionPane.OK_OPTION) {
                    md.setDefaultDataSourceNames();
                }    
            }
        });
        pan.add(cmd, gc);
        


        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1;
        gc.weightx = 1;
        pan.add(new JLabel(""), gc);
        
        return pan;
    }    
    

    /**
     * Builds the Changes tab: the list of changes on the left, the SQL/DDL code of the selected
     * change on the right, and the change toolbar below.
     */
    public JPanel getModelChangePanel() {
        JPanel pan = new JPanel(new BorderLayout());
        
        
        Hub hub = modelApp.getChangeHub();
        // Rows come from the application's change hub; the table resizes only its last column.
        OATable tab = new OATable(hub);
        tab.setAutoResizeMode(OATable.AUTO_RESIZE_LAST_COLUMN);

        tab.addCounterColumn();

        OALabel lbl = new OALabel(hub, "", 38);         
        lbl.setTableHeading("Changes that affect DataSource");
        tab.addColumn(lbl);
        
        
        tab.setPreferredSize(4,2, false);
        OATableScrollPane spTable = new OATableScrollPane(tab, 1) {};
        
        // The code area sits in its own titled scroll pane.
        JScrollPane sp = new JScrollPane(getChangeTextArea());
        sp.setBorder(new TitledBorder("Database Changes"));
        
        // The code pane is set up against the change hub, the same hub whose active change the
        // text area edits.
        OAJfcControllerFactory.createAoNotNull(modelApp.getChangeHub(), sp);
        
        // A horizontal, one-touch expandable split lets either side be collapsed.
        JSplitPane split = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, spTable, sp);
        split.setOneTouchExpandable(true);
        split.setAutoscrolls(true);
        
        pan.add(split);
        pan.add(getModelChangeToolBar(), BorderLayout.SOUTH);

        return pan;
    }
    

    /**
     * Lazily creates the code area bound to the active change's updateCode. Line wrap is off, so
     * long SQL lines keep their shape.
     */
    public OATextArea getChangeTextArea() {
        if (txtaChange == null) {
            txtaChange = new OACodeTextArea(modelApp.getChangeHub(), "updateCode", 4,14);
            txtaChange.setLineWrap(false);            
            
        }
        return txtaChange;
    }    
    

    /**
     * Toolbar with one button that runs the Model's Verify method.
     */
    protected JComponent getModelToolBar() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd;
        
        // Enabled only while the model hub has an active model.
        cmd = new OAButton(modelApp.getModelHub(), OAButton.ButtonEnabledMode.ActiveObjectNotNull );
        cmd.setText("Verify Model");
        // Runs the action in a SwingWorker, keeping the event thread free during the scan.
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Verify Model", "Scannig Model for possible issues ...");
        cmd.setToolTipTextTemplate("this will scan the <%=name%> Model looking for possible issues.");
        // The Console property of the model receives the output, and it is cleared before each
        // run.
        cmd.setConsoleProperty("Console");
        cmd.setClearConsole(true);
        cmd.setMethodName("Verify");
        cmd.setCompletedMessage("Verify Model completed");
        cmd.setup();
        tb.add(cmd);        
        
        return tb;
    }
    
    /**
     * Builds the toolbar for the change list: remove one, remove all, move up, move down and
     * regenerate.
     */
    protected JComponent getModelChangeToolBar() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd;
        
        // Remove, Up and Down act on the change hub, and their text is cleared after setup.
        cmd = new OAButton(modelApp.getChangeHub(), OAButton.REMOVE);
        cmd.setToolTipText("remove selected Change");
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        // Remove All is bound to the model hub rather than the change hub, and it clears the whole
        // change hub only after Yes in the confirm dialog.
        cmd = new OAButton(modelApp.getModelHub(), "Remove All");
        cmd.setToolTipText("remove all Changes");
        cmd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Yes equals OK_OPTION; No, Cancel or closing the dialog leave the list as it is.
                if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ModelPanel.this), "Ok to remove all changes from list?\nThis will not be able to be Undone") == JOptionPane.OK_OPTION) {
                    modelApp.getChangeHub().clear();
                }
            }
        });
        cmd.setup();
        tb.add(cmd);

        cmd = new OAButton(modelApp.getChangeHub(), OAButton.UP);
        cmd.setToolTipText("move Change Up");
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);
        
        cmd = new OAButton(modelApp.getChangeHub(), OAButton.DOWN);
        cmd.setToolTipText("move Change Down");
        cmd.setup();
        cmd.setText("");
        tb.add(cmd);

        // Regenerates the SQL/DDL code of the selected change, keeping the old code whenever
        // regeneration yields nothing.
        cmd = new OAButton(modelApp.getChangeHub(), "Regen") {
            @Override
            protected boolean onActionPerformed() throws Exception {
                // Without a selected change there is nothing to regenerate, so it returns false.
                Change change = (Change) modelApp.getChangeHub().getAO();
                if (change == null) return false;
                // make sure that it is ok to regen code
                String origCode = change.getUpdateCode();
                // Asks first only when there is code to lose; a null or empty code regenerates
                // without a prompt.
                if (OAString.isNotEmpty(origCode)) {
                    if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ModelPanel.this), "Ok to regenerate sql/ddl code?") != JOptionPane.OK_OPTION) {
                        return false;
                    }
                }
                // A null code becomes "" and any other code becomes null, so the stored value
                // always differs from origCode before the base action runs.
                if (origCode == null) change.setUpdateCode("");                
                else change.setUpdateCode(null);  // set to null, so that new code will be generated
                // The base action's result is returned when new code appears.
                boolean b = super.onActionPerformed();     
                String newCode = change.getUpdateCode();
                // An empty result restores origCode and reports the failure. Example: origCode
                // "CREATE TABLE ..." is set to null; if the code is still null after the base
                // action, the original text is put back and a message is shown.
                if (OAString.isEmpty(newCode)) {
                    change.setUpdateCode(origCode);                    
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ModelPanel.this), "Could not regenerate sql/ddl code (leaving original)");
                    return false;
                }                
                return b;
            }  
        };
        cmd.setToolTipText("regenerate sql/ddl code");
        cmd.setup();
        tb.add(cmd);
        
        return tb;
    }
    
    
 
    
    /**
     * Built once with "." as the start folder. Its title and settings are shared by all three
     * directory buttons.
     */
    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser(".");
            fileChooser.setDialogTitle("Project's Root Directory");
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            fileChooser.setFileHidingEnabled(false);
            // DIRECTORIES_ONLY, with no all-file filter, limits the choice to folders.
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setAcceptAllFileFilterUsed(false);
        }
        return fileChooser;
    }
    
    
    
    /**
     * Built once and cached in panApp.
     */
    protected JPanel getAppPanel() {
        if (panApp != null) return panApp;
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        
        // JFC - tree and panel
        AppContainerJfc ac = new AppContainerJfc(modelApp.getModelHub()) {
            // Forwards property path edits from the App UI tree to this panel's onEdit.
            @Override
            public void onEdit(PropertyPath pp) {
                ModelPanel.this.onEdit(pp);
            }
        };
        // The app container's tree sits on the left and its edit panel on the right, each in its
        // own scroll pane.
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(ac.getTree()), new JScrollPane(ac.getEditPanel()));
        panel.add(sp, BorderLayout.CENTER);

        panel.add(ac.getToolbar(), BorderLayout.SOUTH);
        panApp = panel;
        return panApp;
    }
    

    /**
     * Never returns null: any exception from _getApiPanel is printed and an empty panel is
     * returned. Nothing is cached in that case, so a later call tries the build again.
     */
    protected JPanel getApiPanel() {
        try {
            return _getApiPanel();
        }
        catch (Exception e) {
            e.printStackTrace();
            int xx = 4;
            xx++;
        }
        return new JPanel();        
    }
    protected JPanel _getApiPanel() {
        // After the first successful call, this returns the cached panel.
        if (panApi != null) return panApi;
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        // panApi first holds the bordered wrapper and is then replaced by the ApiMethodPanel, so
        // callers receive the inner panel.
        panApi = panel;

        // Forwards property path edits from the API method panel to this panel's onEdit.
        ApiMethodPanel panApiMethod = new ApiMethodPanel(modelApp.getModelHub()) {
            @Override
            public void onEdit(PropertyPath pp) {
                ModelPanel.this.onEdit(pp);
            }
        };
        panel.add(panApiMethod, BorderLayout.CENTER);
        panApi = panApiMethod;        
        return panApi;
    }
    
    /**
     * Called by the process, App UI and API panels and by popup buttons on the Permissions tab.
     * The Visible, Enabled and Admin popup buttons pass whatever path the model holds, which may
     * be null, so implementations must accept null.
     */
    public abstract void onEdit(PropertyPath pp);
    
    

    /**
     * Builds the Permissions tab with inner tabs at the bottom. General holds the context
     * visibility, enabled and admin paths, and Dependent Properties holds the context dependent
     * property paths.
     */
    JPanel createPermissionTabPanel() {
        JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
        Hub<Model> hubModel = modelApp.getModelHub();
        // The inner tabs also get a TabbedPaneController on the model hub.
        new TabbedPaneController(hubModel, tab);
        tab.setFocusable(true);
        
        
        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()) );
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3,3,3,3);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.gridwidth = 1;

        // Both hubs are detail hubs of the model, so they follow the active model. One holds the
        // dependent paths list; the other is the context ObjectDef that roots new paths.
        Hub<PropertyPath> hubDependentPropertyPath = hubModel.getDetailHub("ContextDependentPropertyPaths");
        Hub<ObjectDef> hubObjectDef = hubModel.getDetailHub("ContextObjectDef");
        JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);        
        
        
        
        // Three spacer labels share the row with the context panel. All four cells have weightx 1,
        // so extra width is split evenly and the context panel gets about a quarter of it.
        panel.add(new JLabel("   "), gc);
        panel.add(new JLabel("   "), gc);
        panel.add(new JLabel("   "), gc);
    
        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));
        
        
        
        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(tab);
        
        return pan;
    }
    
    
    
    /**
     * Builds a list of dependent property paths with a toolbar to edit, add and remove entries;
     * hubObjectDef supplies the root object for the add dialog.
     */
    JPanel createDependentPropertiesPanel(Hub<PropertyPath> hubDependentPropertyPath, Hub<ObjectDef> hubObjectDef) {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        
        // Popup button that sends the selected path to onEdit after its action; with no selection
        // it does nothing.
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                ModelPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        OAButton cmd;
        // Manual add: the listener below opens a dialog instead of inserting an empty row.
        cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        
        cmd.addActionListener(new ActionListener() {
            // The dialog is created on the first click and kept in this listener's field, so later
            // clicks reopen the same dialog.
            private OAPropertyPathDialog dlgPropertyPath;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {
                    
                    OAPropertyPathTreeConfig pptc = new OAPropertyPathTreeConfig();
                    pptc.setShowAll(false);
                    pptc.setShowProps(true);
                    pptc.setShowCalc(true);
                    pptc.setShowMethods(false);
                    // Unlike the display path and permission path configs, this one shows many
                    // links as well, so paths through collections can be added.
                    pptc.setShowMany(true);
                    pptc.setShowOne(true);
                    pptc.setAllowSelectLink(true);
        
                    pptc.setRecursive(true);
                    pptc.setShowFilters(false);
                    pptc.setAllowDups(false);
                    // The dialog works directly on hubDependentPropertyPath, with hubObjectDef as
                    // root and an empty title.
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ModelPanel.this), "", hubDependentPropertyPath, hubObjectDef, pptc);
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

        
        
        final OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(
                    Component renderer, 
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) 
            {
                // Starts from the normal rendering and only relabels rows whose property is a
                // CalcProperty.
                Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && this.getHub() != null) {
                    // The row is looked up in the hub by index rather than taken from value.
                    PropertyPath pp = (PropertyPath) this.getHub().getAt(index);
                    if (pp != null) {
                        AbstractProperty ap = pp.getProperty();
                        if (ap instanceof CalcProperty) {
                            CalcProperty cp = (CalcProperty) ap;
                            // Keeps everything up to and including the last dot and italicises the
                            // calc property's name. Example: "Employee.Dept.totalPay" with a calc
                            // named "totalPay" renders "Employee.Dept." followed by italic
                            // "totalPay". A path with no dot, or with a dot only at position 0,
                            // shows just the italic name.
                            String s = pp.getPropertyPath();
                            int pos = s.lastIndexOf('.');
                            String newValue = "";
                            if (pos > 0) newValue = s.substring(0, pos) + ".";
                            ((JLabel) comp).setText("<html>"+ newValue + "<i>" +cp.getName()+"</i>");
                        }
                    }
                }
                return comp;
            }
        };
        // Rows can be deleted from the list directly but not inserted; adding goes through the
        // dialog.
        lst.setAllowDelete(true);        
        lst.setAllowInsert(false);
        
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        
        return panel;
    }

    /**
     * Builds three rows, for context visibility, context enabled and admin. Each row has a label,
     * a property path combo rooted at the model's ContextObjectDef, a popup button that edits that
     * path, and true/false radio buttons for the compare value.
     */
    protected JPanel createGeneralPermissionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        GridBagConstraints gc = new GridBagConstraints();
        Insets ins = new Insets(1, 1, 1, 1);
        gc.insets = ins;
        gc.anchor = GridBagConstraints.WEST;

        
        
        // Detail hub of the model's ContextObjectDef; it is the root for all three path combos.
        Hub<ObjectDef> hubUserObjectDef = modelApp.getModelHub().getDetailHub("ContextObjectDef");        

        
        JLabel jlbl;
        
        jlbl = new JLabel("Context Visibility Property:");        
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), jlbl);
        panel.add(jlbl, gc);

        // Config for the visibility combo, repeated for the other two: plain and calc properties
        // and hub calcs, one-to-one links only, recursive, with links themselves not selectable.
        OAPropertyPathTreeConfig pptc = new OAPropertyPathTreeConfig();
        pptc.setShowAll(true);
        pptc.setShowProps(true);
        pptc.setShowCalc(true);
        pptc.setShowMethods(false);
        pptc.setShowMany(false);
        pptc.setShowOne(true);
        pptc.setAllowSelectLink(false);
        pptc.setRecursive(true);
        pptc.setShowFilters(false);
        pptc.setAllowDups(false);

        pptc.setShowHubCalc(true);

        // Stores the chosen path in the active model's ContextVisiblePropertyPath; maximum 55
        // columns.
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(modelApp.getModelHub(), "ContextVisiblePropertyPath", hubUserObjectDef, pptc);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(55);
        ptcbo.setLabel(jlbl);
        
        // After its action, sends the model's current visibility path to onEdit, even when that
        // path is null.
        OAButton ocmd = new OAButton(modelApp.getModelHub(), Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Model model = (Model) getHub().getAO();
                if (model == null) return;
                
                PropertyPath ppx = model.getContextVisiblePropertyPath();
                ModelPanel.this.onEdit(ppx);
            }
        };
        OAButton.setup(ocmd);
        
        

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        // The compare value decides whether visible means a true, not null or non-zero value
        // (true) or the opposite (false), as the tooltips state. Both buttons have their
        // enablement tied to ContextVisiblePropertyPath.
        OARadioButton rad = new OARadioButton(modelApp.getModelHub(), "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(modelApp.getModelHub(), "ContextVisiblePropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(modelApp.getModelHub(), "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(modelApp.getModelHub(), "ContextVisiblePropertyPath", true);
        box.add(rad);

        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The combo and the box holding the popup button and radios share one full-width cell.
        panel.add(new OAResizePanel(ptcbo, box), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        


        // -----------------------------------
        
        
        
        jlbl = new JLabel("Context Enabled Property:"); 
        // Same row pattern as above, for ContextEnabledPropertyPath and
        // ContextEnabledCompareValue.
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), jlbl);
        panel.add(jlbl, gc);

        
        pptc = new OAPropertyPathTreeConfig();
        pptc.setShowAll(true);
        pptc.setShowProps(true);
        pptc.setShowCalc(true);
        pptc.setShowMethods(false);
        pptc.setShowMany(false);
        pptc.setShowOne(true);
        pptc.setAllowSelectLink(false);
        pptc.setRecursive(true);
        pptc.setShowFilters(false);
        pptc.setAllowDups(false);

        pptc.setShowHubCalc(true);

        // Stores the chosen path in ContextEnabledPropertyPath; this combo and the admin one allow
        // 35 columns, against 55 for visibility.
        ptcbo = new OAPropertyPathComboBox(modelApp.getModelHub(), "ContextEnabledPropertyPath", hubUserObjectDef, pptc);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        
        ptcbo.setLabel(jlbl);
        
        // Sends the model's current enabled path to onEdit, which may be null.
        ocmd = new OAButton(modelApp.getModelHub(), Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Model model = (Model) getHub().getAO();
                if (model == null) return;
                
                PropertyPath ppx = model.getContextEnabledPropertyPath();
                ModelPanel.this.onEdit(ppx);                
            }
        };
        OAButton.setup(ocmd);
        
        
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        
        // Radio buttons store the enabled compare value, with enablement tied to
        // ContextEnabledPropertyPath.
        rad = new OARadioButton(modelApp.getModelHub(), "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(modelApp.getModelHub(), "ContextEnabledPropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(modelApp.getModelHub(), "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(modelApp.getModelHub(), "ContextEnabledPropertyPath", true);
        box.add(rad);

        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        

        
        // ----------------------------------------------------------------
        jlbl = new JLabel("Admin Property:"); 
        // Third row, for AdminPropertyPath and AdminCompareValue, built the same way.
        OAJfcControllerFactory.createAoNotNull(modelApp.getModelHub(), jlbl);
        panel.add(jlbl, gc);

        
        pptc = new OAPropertyPathTreeConfig();
        pptc.setShowAll(true);
        pptc.setShowProps(true);
        pptc.setShowCalc(true);
        pptc.setShowMethods(false);
        pptc.setShowMany(false);
        pptc.setShowOne(true);
        pptc.setAllowSelectLink(false);
        pptc.setRecursive(true);
        pptc.setShowFilters(false);
        pptc.setAllowDups(false);

        pptc.setShowHubCalc(true);

        // Stores the chosen path in the active model's AdminPropertyPath.
        ptcbo = new OAPropertyPathComboBox(modelApp.getModelHub(), "AdminPropertyPath", hubUserObjectDef, pptc);
        ptcbo.setColumns(14);
        ptcbo.setMaximumColumns(35);
        
        ptcbo.setLabel(jlbl);
        
        ocmd = new OAButton(modelApp.getModelHub(), Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Model model = (Model) getHub().getAO();
                if (model == null) return;
                
                PropertyPath ppx = model.getAdminPropertyPath();
                ModelPanel.this.onEdit(ppx);                
            }
        };
        OAButton.setup(ocmd);
        
        
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        
        
        // Radio buttons store AdminCompareValue, with enablement tied to AdminPropertyPath.
        rad = new OARadioButton(modelApp.getModelHub(), "AdminCompareValue", true);
        rad.setToolTipText("Check if visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(modelApp.getModelHub(), "AdminPropertyPath", true);
        box.add(rad);
        rad = new OARadioButton(modelApp.getModelHub(), "AdminCompareValue", false);
        rad.setToolTipText("Check if visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(modelApp.getModelHub(), "AdminPropertyPath", true);
        box.add(rad);

        
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(ptcbo, box), gc);
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.NONE;
        
        
        // ----------------------------------------------------------------
        
        panel.add(new JLabel(""), gc);
        // The first filler was added with the default weightx of 0; this second one takes half
        // weight.
        gc.weightx = .5;
        panel.add(new JLabel(""), gc);

        
        
        // final col
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // The final full-row filler with both weights set to 1 takes the remaining space, keeping
        // the three rows at the top left.
        gc.weightx = 1;
        gc.weighty = 1;
        panel.add(new JLabel(""), gc);
        
        return panel;
    }
    

}
