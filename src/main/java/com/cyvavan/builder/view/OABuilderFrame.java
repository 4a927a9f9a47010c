/*
 * Builds the main Swing window of the model builder: a menu bar, a main tool bar, a status strip
 * with a progress bar, and a docking desktop holding a workspace, a navigation tree and a
 * card-based editor area. The constructor creates the menus, both tool bars and the popup menus at
 * once. The docking desktop is assembled only once, on a later event-thread pass after addNotify,
 * because its split sizes come from the frame's size and insets and from the tool bar and status
 * strip built earlier. The editor area keeps a hub of seven editor names and a CardLayout in step:
 * changing the hub's active position shows a card, and, once enabled, editor panels are added the
 * first time their card is shown. Many other members are lazy getters that expose components, plus
 * two glass panes: one blocks input during long work, the other drops numbered markers in
 * documentation mode.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.panel.EditorPanel;
import com.cyvavan.builder.view.panel.ModelTree;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAColorSplitButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.OAMultiButtonSplitButton;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitButton;
import com.cyvavan.jfc.OATextFieldAutoCompleteList;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.editor.image.view.ImageComponents;
import com.vlsolutions.swing.docking.AutoHidePolicy;
import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingPreferences;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Component for OABuilder.
 *
 */
public class OABuilderFrame extends JFrame {
    // menu
    protected JMenuBar menuBar;
    // tool bar
    protected JToolBar toolBar;
    //desktop    
    protected JDesktopPane desktop;    
    /**
     * Cached result of getDesktopToolBar. The constructor builds it early, so splitButtons and the
     * mode buttons exist before the docking desktop is assembled.
     */
    private JToolBar toolBarWorkspace;

    protected JMenu menuFile;
    protected OAMenuItem miNewModel;
    protected JMenuItem miOpenModel;
    protected OAMenuItem miSaveModel;
    protected OAMenuItem miSaveAsModel;
    
    protected JMenuItem miSaveAllModels;
    protected OAMenuItem miSaveAsImage;
    protected OAMenuItem miSaveAsPdf;
    protected JMenuItem miCloseModel;
    protected JMenuItem miCloseAll;
    protected JMenuItem miPrintPreview;
    protected JMenuItem miPrint;
    protected JMenuItem miPageSetup;
    protected JMenuItem miExit;
    protected JMenu menuEdit;
    protected JMenuItem miUndo;
    protected JMenuItem miRedo;
    
    protected JMenuItem miPropertyEditor;
    protected OAMenuItem miNewObject;
    protected OAMenuItem miLinkMode;
    
    protected OAMenuItem miNewCalcLink;

    /**
     * Create a new link property that will use a PropertyPath and HubMerger.
     */
    protected OAMenuItem miNewMergeLink;

    protected OAMenuItem miNewHierLink;
    protected OAMenuItem miNewSearchLink;
    protected OAMenuItem miNewGroupByLink;
    protected JMenuItem miCut;
    protected JMenuItem miCopy;
    protected JMenuItem miPaste;
    protected JMenuItem miDelete;
    protected JMenu menuSearch;
    protected OAMenuItem miObjectSearch;
    protected OAMenuItem miPropertySearch;
    protected OAMenuItem miCalcPropertySearch;
    protected OAMenuItem miMethodSearch;
    protected OAMenuItem miTriggerSearch;
    protected OAMenuItem miFilterSearch;
    protected OAMenuItem miDependentProperties;
    
    protected OAMenuItem miLinkSearch;
    protected JMenu menuView;
    protected JMenuItem miPropertyEditor2;
    protected JMenuItem miReportDialog;
    protected JMenuItem miDBMetaData;
    protected JMenu menuLF;
    protected JMenuItem miResetDock;
    private JMenuItem miCollapseModels;
    protected JMenu menuTool;
    protected JMenuItem miParser;
    protected JMenuItem miImport;
    protected JMenuItem miSplit;
    protected JMenuItem miArchiveUnneededFiles;
    
    protected JMenu menuGenerator;
    protected JMenuItem miGenerateAll;
    protected JMenuItem miGenerateObjects;
    protected JMenuItem miGenerateModel;
    protected JMenuItem miGenerateData;
    protected JMenuItem miGenerateUnitTests;
    protected JMenuItem miGeneratePojoObjects;
    protected JMenuItem miGenerateSql;
    protected JMenuItem miGenerateSqlChanges;
    protected JMenuItem miGenerateDataSource;
    protected JMenuItem miGenerateSpringDAO;
    protected JMenuItem miGenerateDAOJdbc;
    protected JMenuItem miGenerateIbatis;
    protected JMenuItem miGenerateDAOIbatis;
    protected JMenuItem miGenerateJFC;
    protected JMenuItem miGenerateWeb;
    protected JMenuItem miCopyTemplates;    
    protected JMenuItem miCopyCustomTemplates;    
    protected JMenuItem miGenerateOpenAPI;
    
    protected JMenu menuHelp;
    protected JMenuItem miAbout;
    protected JMenuItem miHelp;
    protected JMenuItem miContextHelp;
    /**
     * Four recent-model entries that setupMenu creates with empty text and disabled;
     * getMruMenuItems exposes them so their text and enabled state can be set later.
     */
    protected JMenuItem[] miMrus;

    // tool bar buttons
    protected JToggleButton cmdLinkMode;
    protected JToggleButton cmdMoveMode;
    protected OAButton cmdNewModel;
    protected JButton cmdOpenModel;
    protected JButton cmdSaveModel;
    protected OAButton cmdNewObject;

    protected JButton cmdPrint;
    protected JButton cmdPrintPreview;
    protected JButton cmdSaveAsPdf;
    protected JButton cmdContextHelp;
    protected JButton cmdHelp;
    
    protected OAComboBox cboScale;
    protected OAComboBox cboModel;
    protected JButton cmdPropertyEditor;
    
    // status bar
    protected JLabel lblStatus;
    // misc
    protected JButton cmdCut;
    protected JButton cmdCopy;
    protected JButton cmdPaste;
    
    /**
     * Status-strip progress bar, horizontal with a range of 0 to 50, handed out by getProgressBar.
     */
    protected JProgressBar progressBar;
    private OAColorSplitButton cmdObjectColor;
    
    protected JPopupMenu menuLinkDef;  // used when a mouse click on a link
    protected JMenuItem miDeleteLink;
    protected JMenuItem miShowLinkPropertyDialog;
    
    // left side
    protected OATree treeModel; 
    
    // right side
    protected JPanel panPropertyEditor;    
    /**
     * Supplies the seven editor panels that showEditor adds to the card panel the first time each
     * is shown.
     */
    protected EditorPanel panEditor;
    
    // docking windows
    public Dockable dockEditors, dockWorkspace, dockNav;
    public MyDockingPanel dockModelEditor;
    public MyDockingPanel dockModelObject;
    public MyDockingPanel dockModelProperty;
    public MyDockingPanel dockModelCalcProperty;
    public MyDockingPanel dockModelLinkProperty;
    public MyDockingPanel dockModelMethod;
    public MyDockingPanel dockModelIndex;
    /**
     * Created once by getDocking; when it is non-null, later getDocking calls return it unchanged.
     */
    public DockingDesktop dockingDesktop;
    
    // PopUpMenu when object component is selected
    private JPopupMenu menuVComponent;
    private OAMenuItem miVComponentNewObject;
    private OAMenuItem miVComponentNewProperty;
    private OAMenuItem miVComponentNewCalcProperty;
    private OAMenuItem miVComponentNewMethod;
    private OAMenuItem miVComponentNewIndex;
    private OAMenuItem miVComponentNewLink;
    private OAMenuItem miVComponentNewCalcLink;
    /**
     * Create a new link property that will use a PropertyPath and HubMerger.
     */
    private OAMenuItem miVComponentNewMergeLink;    
    private OAMenuItem miVComponentNewHierLink;
    private OAMenuItem miVComponentNewSearchLink;
    private OAMenuItem miVComponentNewGroupByLink;
    private OAMenuItem miVComponentDeleteObject;
    private OAMenuItem miVComponentCut;
    private OAMenuItem miVComponentCopy;
    private OAMenuItem miVComponentPaste;
    private JMenuItem miVComponentSplit;
    private JMenuItem miVComponentProperty;

    /**
     * The tree and editor panel are kept as given. The tree is later wrapped in the navigation
     * dock, and the editor panel feeds the lazily created editor cards. Menus and the main tool
     * bar must exist before setJMenuBar and the NORTH add below. The status strip must be stored
     * in panSouth before getDocking subtracts its height.
     */
    public OABuilderFrame(OATree tree, EditorPanel panEditor) {
        super("OABuilder");

        this.treeModel = tree;
        this.panEditor = panEditor;
        
        setupMenu();
        setupToolBar();

        Container cont = getContentPane();
        
        setJMenuBar(menuBar);
        
        cont.add(toolBar, BorderLayout.NORTH); 

        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;

        // Overrides setText so that null or empty text becomes a single space. A JLabel with no
        // text and no icon reports almost no preferred height, so this keeps the status strip from
        // collapsing when the status is cleared.
        lblStatus = new JLabel("  ") {
            public void setText(String s) {
                if (s == null || s.length() == 0) s = " ";
                super.setText(s);
            }
        };
        lblStatus.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0,7,0,4)));
        // Weight 1 with horizontal fill gives the status label all spare width. The progress bar
        // below gets weight 0 and stays at its preferred width.
        gc.weightx = 1;
        gc.weighty = 1;
        pan.add(lblStatus, gc);

        gc.weightx = 0;
        gc.weighty = 0;
        // Arguments are orientation 0 (horizontal), minimum 0 and maximum 50.
        progressBar = new JProgressBar(0, 0, 50);
        progressBar.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0,5, 0, 5)));
        
        gc.fill = GridBagConstraints.BOTH;
        pan.add(progressBar, gc);
        
        // Kept in a field because getDocking subtracts this strip's preferred height when it sizes
        // the editors dock.
        panSouth = pan;
        cont.add(pan, BorderLayout.SOUTH);
        
        // These three calls build the workspace tool bar and both popup menus now. As a result,
        // their getters and the fields behind them, such as splitButtons, cmdNewObject and the
        // miVComponent items, are set as soon as the frame exists.
        getDesktopToolBar();
        getVComponentPopupMenu();
        getLinkPopupMenu();
    }
    
    public EditorPanel getEditorPanel() {
        return panEditor;
    }
    
    /**
     * Sets the message first, then swaps in the blocking glass pane. The label is the same
     * instance that getMyGlassPane places inside that pane, so the text appears there.
     */
    public void showCustomGlassPane(String msg) {
        getGlassPaneLabel().setText(msg);
        showCustomGlassPane(true);    
    }
    public void hideCustomGlassPane() {
        showCustomGlassPane(false);
    }    
    /**
     * Holds the frame's own glass pane, captured on the first showCustomGlassPane call, so that
     * hiding restores it instead of leaving the busy pane installed.
     */
    private Component glassPaneDefault;
    public void showCustomGlassPane(boolean b) {
        if (glassPaneDefault == null) {
            glassPaneDefault = getGlassPane();
        }
        // When showing, the progress bar runs in indeterminate mode because no amount of progress
        // is known. Hiding restores the saved pane and stops the animation.
        if (b) {
            setGlassPane(getMyGlassPane());
            getGlassPaneProgressBar().setIndeterminate(true);
        }
        else {
            setGlassPane(glassPaneDefault);
            getGlassPaneProgressBar().setIndeterminate(false);
        }
        // Visibility is set on whichever pane is now installed: the busy pane becomes visible when
        // b is true, and the restored default pane is made invisible when b is false.
        getGlassPane().setVisible(b);
    }
    
    /**
     * Keeps the docking setup to a single run. addNotify is called again each time the frame
     * becomes displayable, for example after dispose followed by a new setVisible.
     */
    private boolean bAddNotify;

    public void addNotify() {
        // super.addNotify runs first so the frame gets its native peer. The flag check comes after
        // it, so only the first call goes on to the docking setup.
        super.addNotify();
        if (bAddNotify) return;
        bAddNotify = true;

        // Deferred to a later pass on the event thread, so the frame is already displayable and
        // getSize and getInsets return real values. getDocking divides by these sizes when it
        // picks the split proportions.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Dimension d = getSize();
                
                DockingDesktop dock = getDocking(d);
                // Added at CENTER, filling the space between the main tool bar in NORTH and the
                // status strip in SOUTH.
                getContentPane().add(dock, BorderLayout.CENTER);
            }
        });
    }

    public JDesktopPane getDesktopPane() {
        return desktop;
    }
    
    /**
     * Builds the docking layout once: the workspace is added first, navigation is split to its
     * left, and the editors dock is split below it. The window size is used only for the two split
     * proportions. Later calls return the cached desktop and ignore the argument.
     */
    public DockingDesktop getDocking(Dimension dimWindow) {
        if (dockingDesktop != null) return dockingDesktop;
        
        // Goes through the lazy getter because the desktop field may still be null at this point.
        JComponent desktop = OABuilderFrame.this.getDesktop();

        // Global docking settings: auto-hidden docks default to the left border and expand on
        // mouse rollover, with a rollover trigger delay of 225 and an expansion duration of 150.
        DockingPreferences.setShadowDesktopStyle();
        AutoHidePolicy.getPolicy().setDefaultHideBorder(DockingConstants.HIDE_LEFT);
        AutoHidePolicy.getPolicy().setExpandMode(AutoHidePolicy.ExpandMode.EXPAND_ON_ROLLOVER);
        AutoHidePolicy.getPolicy().setExpansionDuration(150);
        AutoHidePolicy.getPolicy().setRolloverTriggerDelay(225);

        // Places the tab strips of tabbed dock containers at the bottom. This is set in UIManager
        // before the desktop below is created.
        UIManager.put("TabbedDockableContainer.tabPlacement", new Integer(SwingConstants.BOTTOM));
        
        // Anonymous subclass that moves the editors and navigation docks out of the way while a
        // dockable is maximized. The two flags record whether each dock was already hidden before
        // maximize, so restore brings back only the docks this code auto-hid. Both flags start
        // false.
        dockingDesktop = new DockingDesktop() {
            boolean bWasEditorHidden;
            boolean bWasNavHidden;
            
            public void maximize(Dockable dockable) {
                
                DockableState.Location location = dockEditors.getDockKey().getLocation();
                
                bWasEditorHidden = (location == DockableState.Location.HIDDEN);
                // A dock already in the hidden state is not auto-hidden again. Its flag stays
                // true, so restore leaves that dock alone.
                if (!bWasEditorHidden) {
                    setAutoHide(dockEditors, true);
                }
                
                location = dockNav.getDockKey().getLocation();
                bWasNavHidden = (location == DockableState.Location.HIDDEN);
                if (!bWasNavHidden) {
                    setAutoHide(dockNav, true);
                }
                
                super.maximize(dockable);
            }
            
            public void restore(Dockable dockable) {
                // The dockable is restored first, then the side docks that were visible before
                // maximize are taken out of auto-hide. This order lets the maximized view shrink
                // back before the other docks reclaim space.
                super.restore(dockable);
                
                if (!bWasEditorHidden) {
                    setAutoHide(dockEditors, false);
                }
                if (!bWasNavHidden) {
                    setAutoHide(dockNav, false);
                }
            }
        };
        
        dockingDesktop.setDesktopName("Desktop");
       
        // Workspace dock
        final DockGroup grpWorkspace = new  DockGroup("grpWorkspace"); // prevent docks from separating/keeps them grouped together
        // The workspace dock shows the desktop pane in the center, with the workspace tool bar
        // above it inside an OAScroller.
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(desktop);
        pan.add(new OAScroller(getDesktopToolBar()), BorderLayout.NORTH);
        dockWorkspace = new MyDockingPanel("Workspace", pan);
        // The same DockKey variable is reused for each dock in turn. Each block of settings
        // applies to the dock created just before it.
        DockKey dk = dockWorkspace.getDockKey();
        dk.setIcon(Resource.getJarIcon("workspaceIcon.gif"));
        // Close is disabled on all three docks here, so the workspace, navigation and editors
        // cannot be closed through the docking UI.
        dk.setCloseEnabled(false); // no close button
        // Split resize weights are 1 for the workspace, 0 for navigation and 0.10 for the editors,
        // so most extra space on resize goes to the workspace.
        dk.setResizeWeight(1f);
        dk.setFloatEnabled(true);
        dk.setMaximizeEnabled(true);
        dk.setAutoHideEnabled(true);
        // When auto-hidden, the workspace collapses to the right border, navigation to the left
        // and the editors to the bottom.
        dk.setAutoHideBorder(DockingConstants.HIDE_RIGHT);
 
        dk.setDockGroup(grpWorkspace);
        dockingDesktop.addDockable(dockWorkspace);         
        
        final int minimumWidth = 120;
        
        // Nav dock
        final DockGroup grpNav = new  DockGroup("grpNav"); // prevent docks from separating/keeps them grouped together
        // The navigation dock holds the model tree passed to the constructor, inside a scroll
        // pane. The scroll pane's preferred width sets the split below.
        JScrollPane jspNavTree = new JScrollPane(treeModel);
        dockNav = new MyDockingPanel("Navigation", jspNavTree);
        dk = dockNav.getDockKey();
        dk.setIcon(Resource.getJarIcon("navIcon.gif"));
        dk.setTooltip("Model Navigation");
        dk.setFloatEnabled(true);
        dk.setCloseEnabled(false); // no close button
        dk.setMaximizeEnabled(false);
        dk.setAutoHideBorder(DockingConstants.HIDE_LEFT);
        dk.setResizeWeight(0f);
 
        dk.setDockGroup(grpNav);
        
        // Navigation width fraction is the tree scroll pane's preferred width over the frame's
        // inner width, capped at 0.6. For a 1000-pixel frame with 8-pixel side insets and a
        // 200-pixel tree, 200 / 984 gives about 0.20. A 700-pixel tree would give 0.71 and be cut
        // to 0.6.
        int wWindow = dimWindow.width;
        wWindow -= getInsets().left;
        wWindow -= getInsets().right;
        double dw = (double) jspNavTree.getPreferredSize().width/ wWindow;
        dw = Math.min(dw, 0.6);
        // The fraction is passed as the split proportion when the navigation dock is placed to the
        // left of the workspace.
        dockingDesktop.split(dockWorkspace, dockNav, DockingConstants.SPLIT_LEFT, dw);

        // Editors dock - that uses a CardPanel
        final DockGroup grpEditor = new  DockGroup("grpEditor");
        // The editors dock wraps the single shared panel from getMainEditorPanel. Its cards and
        // editor list exist only after createMainEditorPanel has run.
        dockEditors = new MyDockingPanel("Editors", getMainEditorPanel());
        dk = dockEditors.getDockKey();
        dk.setIcon(Resource.getJarIcon("editorIcon.gif"));
        dk.setTabName("Editors");
        dk.setTooltip("Editors for Model");
        dk.setFloatEnabled(true);
        dk.setCloseEnabled(false); // no close button
        dk.setAutoHideBorder(DockingConstants.HIDE_BOTTOM);
        dk.setResizeWeight(.10f);
        dk.setMaximizeEnabled(true); // maximize to fill desktop window

        
        // Height available to the docking area: the frame height minus the main tool bar's
        // preferred height, the top and bottom insets, and the status strip's preferred height.
        int h = dimWindow.height;
        h -= toolBar.getPreferredSize().height;
        h -= getInsets().top;
        h -= getInsets().bottom;
        h = (int) (h - panSouth.getPreferredSize().getHeight());
        
        // The editors split proportion is 300 pixels over that height, but never below 0.5. With
        // 711 pixels available, 300 / 711 is about 0.42 and is raised to 0.5. With 500 pixels it
        // is 0.6 and is kept.
        final int h2 = 300;
        dw = (double) h2/ h;
        dw = Math.max(dw, .5);
        dockingDesktop.split(dockWorkspace, dockEditors, DockingConstants.SPLIT_BOTTOM, dw);
        
        return dockingDesktop;
    }
    
    /**
     * Adapter that lets any component join the docking desktop. It carries a DockKey built from
     * the given id and hands the docking library the wrapped component through getComponent, not
     * this JComponent itself.
     */
    public class MyDockingPanel extends JComponent implements Dockable {
        DockKey dockKey;
        JComponent comp;
        public MyDockingPanel(String dockId, JComponent comp) {
            this.comp = comp;
            // The id becomes the DockKey's key; the three docks built in getDocking use Workspace,
            // Navigation and Editors.
            dockKey = new DockKey(dockId);
        }
        @Override
        public DockKey getDockKey() {
            return dockKey;
        }
        @Override
        public Component getComponent() {
            return comp;
        }    
    }

    
    // Editors, CardPanel 
    static final String[] EditorNames = new String[7];
    static {
        // The position of each name must match the Editor_ constants below and the icon array in
        // createMainEditorPanel. The hub position, the card name and the list icon are all looked
        // up by the same number.
        EditorNames[0] = "Model";
        EditorNames[1] = "Object";
        EditorNames[2] = "Properties";
        EditorNames[3] = "Calc Properties";
        EditorNames[4] = "Methods";
        EditorNames[5] = "Indexes";
        EditorNames[6] = "Links";
    }
    /**
     * Editor indexes shared by showEditor, hubEditor positions and the icon array. TotalEditors
     * equals the length of EditorNames.
     */
    public static final int Editor_Model = 0;
    public static final int Editor_Object = 1;
    public static final int Editor_Property = 2;
    public static final int Editor_CalcProperty = 3;
    public static final int Editor_Method = 4;
    public static final int Editor_Index = 5;
    public static final int Editor_Link = 6;
    
    public static final int TotalEditors = 7;
    /**
     * Records which editor panels have already been added to the card panel, indexed by the
     * Editor_ constants. It is static, so the flags are shared by every instance of this frame
     * loaded by the same class loader.
     */
    private static boolean[] bsEditorsCreated = new boolean[TotalEditors];
    
    /**
     * Created lazily with double-checked locking on lock. volatile makes the assigned panel
     * visible to threads that skip the synchronized block.
     */
    private volatile JPanel panelEditor;
    public JPanel getMainEditorPanel() {    
        if (panelEditor == null) {
            synchronized (lock) {
                if (panelEditor == null) {
                    panelEditor = new JPanel();        
                }
            }
        }
        return panelEditor;
    }
    
    /**
     * Off by default. While false, showEditor switches cards but never adds editor panels.
     */
    private boolean bEnableEditorPanels;
    public void setEnableEditorPanels(boolean b) {
        bEnableEditorPanels = b;
    }
    
    /**
     * Shows an editor card by index and keeps hubEditor's active position in step. Out-of-range
     * indexes fall back to the Model editor, so both -1 and 7 show Model. Nothing happens until
     * createMainEditorPanel has created cardLayout.
     */
    public void showEditor(int editorPos) {
        if (cardLayout == null) return;
        
        if (editorPos < 0 || editorPos >= EditorNames.length) {
            editorPos = 0;
        }
        // CardLayout.show with a name that has no card yet leaves the current card in place, which
        // is the case for an editor whose panel has not been added.
        cardLayout.show(cardPanel, EditorNames[editorPos]);
        
        // On the first request for an editor while panels are enabled, the flag is set at once, so
        // repeated calls before the queued task runs do not add the panel twice. The panel is
        // added on a later event-thread pass. The card is then shown and showEditor runs again;
        // that second call finds the flag set and only shows the card and syncs the hub.
        if (!bsEditorsCreated[editorPos] && bEnableEditorPanels) {
            bsEditorsCreated[editorPos] = true;
            // Copied into a local because editorPos may be reassigned above, and the lambda can
            // only capture effectively final variables.
            int pos = editorPos;
            SwingUtilities.invokeLater(() -> {
                if (pos == Editor_Model) {
                    // Each editor-panel getter supplies one panel, added under the card name with
                    // the matching index.
                    cardPanel.add(panEditor.getModelPanel(), EditorNames[Editor_Model]);
                }
                else if (pos == Editor_Object) {
                    cardPanel.add(panEditor.getObjectPanel(), EditorNames[Editor_Object]);
                }
                else if (pos == Editor_Property) {
                    cardPanel.add(panEditor.getPropertyPanel(), EditorNames[Editor_Property]);
                }
                else if (pos == Editor_CalcProperty) {
                    cardPanel.add(panEditor.getCalcPropertyPanel(), EditorNames[Editor_CalcProperty]);
                }
                else if (pos == Editor_Method) {
                    cardPanel.add(panEditor.getMethodPanel(), EditorNames[Editor_Method]);
                }
                else if (pos == Editor_Index) {
                    cardPanel.add(panEditor.getIndexPanel(), EditorNames[Editor_Index]);
                }
                else if (pos == Editor_Link) {
                    cardPanel.add(panEditor.getLinkPanel(), EditorNames[Editor_Link]);
                }
                // Shown again right after the add, because the show in the outer call ran before
                // this card existed.
                cardLayout.show(cardPanel, EditorNames[pos]);
                showEditor(pos);
            });
        }
        // The hub is set only when its position differs. This breaks a loop: the hub listener
        // installed by createMainEditorPanel calls showEditor, which would otherwise set the
        // position again.
        if (hubEditor.getPos() != editorPos) {
            hubEditor.setPos(editorPos);
        }
    }
    /**
     * Holds the editor names in order, and its active position is the selected editor.
     * createMainEditorPanel replaces this initial empty hub with a filled one.
     */
    private Hub<String> hubEditor = new Hub<>(String.class);
    private JPanel cardPanel;
    private CardLayout cardLayout;
    /**
     * Monitor for the lazy creation in getMainEditorPanel.
     */
    private final Object lock = new Object();
    /**
     * The size, align and spacing buttons that getDesktopToolBar collects in tool bar order,
     * exposed by getSplitButtons.
     */
    private JButton[] splitButtons;
    
    /**
     * Fills the shared editor panel with a CardLayout panel in the center and a list of editor
     * names on the west, both driven by hubEditor. It must run before showEditor can do anything,
     * since it creates cardLayout and cardPanel.
     */
    public JPanel createMainEditorPanel() {
        // Calling the getter first guarantees panelEditor is set, which the direct uses of the
        // field below depend on.
        getMainEditorPanel().setLayout(new BorderLayout());
        
        // Gaps of 5 pixels horizontally and vertically around each card.
        cardLayout = new CardLayout(5, 5);
        cardPanel = new JPanel(cardLayout);
        for (int i=0; i < TotalEditors; i++) {
            JLabel lbl = new JLabel("loading ...", Resource.getJarIcon("wait.png"), SwingConstants.CENTER);
            cardPanel.add(lbl, EditorNames[Editor_Model]);
        }
        panelEditor.add(cardPanel);

        // A new hub replaces the one from the field initializer, so any listener attached to the
        // old hub before this call is no longer connected.
        hubEditor = new Hub<String>(String.class);
        for (String name : EditorNames) {
            hubEditor.add(name);            
        }
        
        // Moving the hub's active object, for example by selecting in the list below, turns into a
        // card change through showEditor. The equality check in showEditor keeps the two from
        // calling each other without end.
        hubEditor.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                showEditor(e.getPos());
            }
        });
        
        // Starts on the Model editor. The listener is attached before this call, so the initial
        // selection follows the same path as later ones.
        hubEditor.setPos(Editor_Model);

        // Icons indexed by the Editor_ constants, so the renderer can pick one by list row.
        final Icon[] icons = new Icon[7];
        icons[Editor_Model] = Resource.getJarIcon("modelIcon.gif");
        icons[Editor_Object] = Resource.getJarIcon("objectIcon.gif");
        icons[Editor_Property] = Resource.getJarIcon("propertyIcon.gif");
        icons[Editor_CalcProperty] = Resource.getJarIcon("calcPropertyIcon.gif");
        icons[Editor_Method] = Resource.getJarIcon("methodIcon.gif");
        icons[Editor_Index] = Resource.getJarIcon("indexIcon.gif");
        icons[Editor_Link] = Resource.getJarIcon("linkIcon.gif");
        
        // List bound to hubEditor. The renderer override adds the matching icon when the default
        // renderer is a JLabel; rows outside 0 to 6 keep whatever icon the renderer had.
        OAList lst = new OAList(hubEditor, "", 7, 12) {
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (!(comp instanceof JLabel)) return comp;
                JLabel lbl = (JLabel) comp;
                if (index < 0 || index >= icons.length) return comp;
                lbl.setIcon(icons[index]);
                return comp;
            }
        };
        // A fixed 22-pixel row height, so the list does not measure each row through the renderer.
        lst.setFixedCellHeight(22);
        lst.setAllowSelectNone(false);
        JScrollPane jsp = new JScrollPane(lst);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        lst.setBorder(new EmptyBorder(8, 8, 2, 2));
        // The list scroll pane sits in the WEST region beside the card panel added earlier.
        panelEditor.add(jsp, BorderLayout.WEST);
        return panelEditor;
    }
    
    /**
     * Builds the whole menu bar once; the null check makes repeat calls do nothing. Items are
     * created and placed here with mnemonics, accelerators, icons and tooltips, but no actions are
     * attached; callers reach each item through its getter.
     */
    protected void setupMenu() {
        if (menuBar != null) return;
        
        menuBar = new JMenuBar();

        // File
        menuFile = new JMenu("File");
        // Keyboard mnemonics for the seven menus are F, E, S, V, T, G and H.
        menuFile.setMnemonic(KeyEvent.VK_F);
            
        miNewModel = new OAMenuItem("New Model", Resource.getJarIcon("New.gif"));
        miNewModel.setMnemonic(KeyEvent.VK_N);
        menuFile.add(miNewModel);
        miOpenModel = new JMenuItem("Open Model ...", Resource.getJarIcon("Open.gif"));
        miOpenModel.setMnemonic(KeyEvent.VK_O);
        menuFile.add(miOpenModel);
        miSaveModel = new OAMenuItem("Save Model", Resource.getJarIcon("Save.gif"));
        // Ctrl+S saves the model; the modifier uses the older KeyEvent.CTRL_MASK constant, as do
        // the other accelerators in this class.
        miSaveModel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        miSaveModel.setMnemonic(KeyEvent.VK_S);
        menuFile.add(miSaveModel);
        miSaveAsModel = new OAMenuItem("Save Model As ...");
        miSaveAsModel.setMnemonic(KeyEvent.VK_A);
        menuFile.add(miSaveAsModel);
        miSaveAsImage = new OAMenuItem("Save As Image ...", Resource.getJarIcon("saveAsImage.png"));
        miSaveAsImage.setMnemonic(KeyEvent.VK_I);
        menuFile.add(miSaveAsImage);
        miSaveAsPdf = new OAMenuItem("Save As Pdf ...", Resource.getJarIcon("pdf.gif"));
        menuFile.add(miSaveAsPdf);
        
        miSaveAllModels = new JMenuItem("Save All Models");
        menuFile.add(miSaveAllModels);
        miCloseModel = new JMenuItem("Close Model");
        miCloseModel.setMnemonic(KeyEvent.VK_C);
        menuFile.add(miCloseModel);
        miCloseAll = new JMenuItem("Close All Models");
        menuFile.add(miCloseAll);
        menuFile.addSeparator();
        miPrintPreview = new JMenuItem("Print Preview ...", Resource.getJarIcon("PrintPreview.gif"));
        miPrintPreview.setMnemonic(KeyEvent.VK_V);
        menuFile.add(miPrintPreview);
        miPrint = new JMenuItem("Print ...", Resource.getJarIcon("Print.gif"));
        miPrint.setMnemonic(KeyEvent.VK_P);
        menuFile.add(miPrint);
        miPageSetup = new JMenuItem("Page Setup ...", Resource.getJarIcon("pageSetup.gif"));
        miPageSetup.setMnemonic(KeyEvent.VK_G);
        menuFile.add(miPageSetup);
        
        menuFile.addSeparator();
        // Four recent-model slots, each starting with empty text and disabled. The mnemonic is the
        // key code of (int)'0' + i, so slot 2 gets the code for the digit 2.
        miMrus = new JMenuItem[4];
        for (int i=0; i<miMrus.length; i++) {
            JMenuItem mi = new JMenuItem("", Resource.getJarIcon("modelIcon.gif"));
            mi.setMnemonic((int)'0' + i);
            mi.setEnabled(false);
            menuFile.add(mi);
            miMrus[i] = mi;
        }
        
        menuFile.addSeparator();
        miExit = new JMenuItem("Exit", Resource.getJarIcon("Exit.gif"));
        miExit.setMnemonic(KeyEvent.VK_X);
        // Alt+F4 is the accelerator for Exit.
        miExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
        menuFile.add(miExit);
        menuBar.add(menuFile);

        // Edit
        menuEdit = new JMenu("Edit");
        menuEdit.setMnemonic(KeyEvent.VK_E);
        miUndo = new JMenuItem("Undo", Resource.getJarIcon("Undo.gif"));
        miUndo.setMnemonic(KeyEvent.VK_U);
        // Ctrl+Z and Ctrl+Y for undo and redo; ks is reused for later accelerators.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
        miUndo.setAccelerator(ks);
        menuEdit.add(miUndo);
        miRedo = new JMenuItem("Redo", Resource.getJarIcon("Redo.gif"));
        miRedo.setMnemonic(KeyEvent.VK_R);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK);
        miRedo.setAccelerator(ks);
        menuEdit.add(miRedo);

        menuEdit.addSeparator();

        miPropertyEditor = new JMenuItem("Properties ...", Resource.getJarIcon("Property.gif"));
        miPropertyEditor.setMnemonic(KeyEvent.VK_P);
        // F4 with no modifier. The View menu's second Properties item is given the same keystroke.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
        miPropertyEditor.setAccelerator(ks);
        menuEdit.add(miPropertyEditor);

        miNewObject = new OAMenuItem("Create new Object ...", Resource.getJarIcon("NewObject.gif"));
        miNewObject.setMnemonic(KeyEvent.VK_N);
        menuEdit.add(miNewObject);
        miLinkMode = new OAMenuItem("Create new Link ...", Resource.getJarIcon("LinkMode.gif"));
        miLinkMode.setToolTipText("create a new link between two Objects");
        miLinkMode.setMnemonic(KeyEvent.VK_L);
        // Undo is turned off for this item only, among the Edit menu's create items.
        miLinkMode.setEnableUndo(false);
        menuEdit.add(miLinkMode);
        
        miNewCalcLink = new OAMenuItem("Create new Calc Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miNewCalcLink.setToolTipText("create a new link that is calculated");
        menuEdit.add(miNewCalcLink);
        
        // The merge, hierarchy, search and group-by link items share the calc-link icon and differ
        // only in text and tooltip.
        miNewMergeLink = new OAMenuItem("Create new Merge Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miNewMergeLink.setToolTipText("create a new link that uses a PropertyPath and HubMerger");
        menuEdit.add(miNewMergeLink);

        miNewHierLink = new OAMenuItem("Create new Hierarchy Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miNewHierLink.setToolTipText("create a new link that uses a OAHierFinder to find first defined property in a hier propPath");
        menuEdit.add(miNewHierLink);
        
        miNewSearchLink = new OAMenuItem("Create new Search Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miNewSearchLink.setToolTipText("create a new link that uses a PropertyPath and HubFinder");
        menuEdit.add(miNewSearchLink);

        miNewGroupByLink = new OAMenuItem("Create new GroupBy Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miNewGroupByLink.setToolTipText("create a new link that uses a Hub GroupBy and PropertyPath");
        menuEdit.add(miNewGroupByLink);
        
        miDelete = new JMenuItem("Delete", Resource.getJarIcon("Delete.gif"));
        miDelete.setMnemonic(KeyEvent.VK_D);
        menuEdit.add(miDelete);

        menuEdit.addSeparator();

        miCut = new JMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        miCut.setMnemonic(KeyEvent.VK_C);
        // Ctrl+X, Ctrl+C and Ctrl+V for cut, copy and paste.
        miCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        menuEdit.add(miCut);
        miCopy = new JMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        miCopy.setMnemonic(KeyEvent.VK_O);
        miCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        menuEdit.add(miCopy);
        miPaste = new JMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        miPaste.setMnemonic(KeyEvent.VK_P);
        miPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));

        menuEdit.add(miPaste);

        menuBar.add(menuEdit);

        // Search
        menuSearch = new JMenu("Search");
        menuSearch.setMnemonic(KeyEvent.VK_S);

        // The first five search items reuse the icons of the matching editors in
        // createMainEditorPanel.
        miObjectSearch = new OAMenuItem("Objects ...", Resource.getJarIcon("objectIcon.gif"));
        menuSearch.add(miObjectSearch);

        miPropertySearch = new OAMenuItem("Properties ...", Resource.getJarIcon("propertyIcon.gif"));
        menuSearch.add(miPropertySearch);

        miCalcPropertySearch = new OAMenuItem("Calc Properties ...", Resource.getJarIcon("calcPropertyIcon.gif"));
        menuSearch.add(miCalcPropertySearch);

        miMethodSearch = new OAMenuItem("Methods ...", Resource.getJarIcon("methodIcon.gif"));
        menuSearch.add(miMethodSearch);

        miLinkSearch = new OAMenuItem("Links ...", Resource.getJarIcon("linkIcon.gif"));
        menuSearch.add(miLinkSearch);

        miTriggerSearch = new OAMenuItem("Triggers ...", Resource.getJarIcon("triggerIcon.png"));
        menuSearch.add(miTriggerSearch);

        miFilterSearch = new OAMenuItem("Filters ...", Resource.getJarIcon("filterIcon.gif"));
        menuSearch.add(miFilterSearch);

        miDependentProperties = new OAMenuItem("Dependent Properties ...");
        miDependentProperties.setToolTipText("list of all objects that have dependent properties defined, and a rating for each");
        menuSearch.add(miDependentProperties);
        
        menuBar.add(menuSearch);
            
        // View
        menuView = new JMenu("View");
        menuView.setMnemonic(KeyEvent.VK_V);

        // A second Properties item with its own field and getter, using the same icon and F4
        // accelerator as the Edit menu one.
        miPropertyEditor2 = new JMenuItem("Properties ...", Resource.getJarIcon("Property.gif"));
        miPropertyEditor2.setMnemonic(KeyEvent.VK_P);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
        miPropertyEditor2.setAccelerator(ks);
        menuView.add(miPropertyEditor2);

        miReportDialog = new JMenuItem("Reports ...");
        miReportDialog.setMnemonic(KeyEvent.VK_R);
        menuView.add(miReportDialog);

        miDBMetaData = new JMenuItem("JDBC DataSource Settings ...");
        miDBMetaData.setMnemonic(KeyEvent.VK_T);
        menuView.add(miDBMetaData);

        // Submenu left empty here and exposed through getMenuLF.
        menuLF = new JMenu("Look & Feel");
        menuView.add(menuLF);
        
        miResetDock = new JMenuItem("Reset docking panels");
        miResetDock.setIcon(Resource.getJarIcon("resetDock.gif"));
        miResetDock.setToolTipText("reset the docking panels to the default locations and sizes");
        menuView.add(miResetDock);

        miCollapseModels = new JMenuItem("Collapse tree nodes");
        miCollapseModels.setToolTipText("Collapse tree nodes to only show open Models");
        menuView.add(miCollapseModels);
        
        menuBar.add(menuView);
        
        // Tools
        menuTool = new JMenu("Tools");
        menuTool.setMnemonic(KeyEvent.VK_T);

        miParser = new JMenuItem("Parse source code ...");
        miParser.setToolTipText("Parse source code and update existing objects");
        menuTool.add(miParser);

        miImport = new JMenuItem("Import new Objects ...");
        miImport.setToolTipText("Import and parse new OAObject from source code (.java file)");
        menuTool.add(miImport);

        miSplit = new JMenuItem("Split Object ...");
        miSplit.setToolTipText("Move properties from one OAObject to another to create Many");
        menuTool.add(miSplit);
        miArchiveUnneededFiles = new JMenuItem("Archive unneeded files ...");
        miArchiveUnneededFiles.setToolTipText("Move unneeded code gen files that have had name changes to backup directory");
        menuTool.add(miArchiveUnneededFiles);
        
        menuBar.add(menuTool);
        
        // Generators
        menuGenerator = new JMenu("Generators");
        menuGenerator.setMnemonic(KeyEvent.VK_G);

        // Ctrl+G triggers Generate All; its tooltip lists the generators it covers.
        miGenerateAll = new JMenuItem("Generate All");
        miGenerateAll.setToolTipText("Generate Objects|Model|DataSource|JFC|Template files|Pojos");
        miGenerateAll.setMnemonic(KeyEvent.VK_G);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK);
        miGenerateAll.setAccelerator(ks);
        menuGenerator.add(miGenerateAll);

        miGenerateObjects = new JMenuItem("OAObject Classes ...");
        miGenerateObjects.setToolTipText("Generate OAObject *.java files for model");
        miGenerateObjects.setMnemonic(KeyEvent.VK_O);
        menuGenerator.add(miGenerateObjects);

        miGenerateModel = new JMenuItem("OAModel Classes ...");
        miGenerateModel.setToolTipText("Generate OAModel *.java files for model");
        miGenerateModel.setMnemonic(KeyEvent.VK_M);
        menuGenerator.add(miGenerateModel);

        miGeneratePojoObjects = new JMenuItem("POJO Classes ...");
        miGeneratePojoObjects.setToolTipText("Generate *.java files for model");
        menuGenerator.add(miGeneratePojoObjects);

        menuGenerator.addSeparator();

        miGenerateDataSource = new JMenuItem("OADataSource ORM ...");
        miGenerateDataSource.setToolTipText("Generate DataSource.java, Object to Relational Map for OAObjects");
        miGenerateDataSource.setMnemonic(KeyEvent.VK_D);
        menuGenerator.add(miGenerateDataSource);
        
        miGenerateSpringDAO = new JMenuItem("Spring DAO Classes ...");
        miGenerateSpringDAO.setToolTipText("Generate *.java for DAO and RowMapper classes");
        menuGenerator.add(miGenerateSpringDAO);
 
        miGenerateIbatis = new JMenuItem("Ibatis ORM ...");
        miGenerateIbatis.setToolTipText("Generate Ibatis Object to Relational Maps");
        miGenerateIbatis.setMnemonic(KeyEvent.VK_I);

        miGenerateDAOJdbc = new JMenuItem("DAO Jdbc ...");
        miGenerateDAOJdbc.setToolTipText("Generate DAOJdbc.java");
        miGenerateDAOJdbc.setMnemonic(KeyEvent.VK_A);

        miGenerateDAOIbatis = new JMenuItem("DAO Ibatis ...");
        miGenerateDAOIbatis.setToolTipText("Generate DAOIbatis.java");
        miGenerateDAOIbatis.setMnemonic(KeyEvent.VK_I);

        menuGenerator.addSeparator();

        miGenerateSql = new JMenuItem("SQL Script ...");
        miGenerateSql.setToolTipText("Generate script to create database structure");
        miGenerateSql.setMnemonic(KeyEvent.VK_S);
        menuGenerator.add(miGenerateSql);
        miGenerateSqlChanges = new JMenuItem("SQL Changes Script ...");
        miGenerateSqlChanges.setToolTipText("Generate script to update database structure with model changes");
        miGenerateSqlChanges.setMnemonic(KeyEvent.VK_Q);
        menuGenerator.add(miGenerateSqlChanges);

        menuGenerator.addSeparator();
        miGenerateOpenAPI = new JMenuItem("OpenAPI ...");
        miGenerateOpenAPI.setToolTipText("Generate OpenAPI.json file");
        menuGenerator.add(miGenerateOpenAPI);
        
        menuGenerator.addSeparator();
        miGenerateData = new JMenuItem("Data Generator ...");
        miGenerateData.setToolTipText("Generate DataGenerator.java file");
        menuGenerator.add(miGenerateData);

        miGenerateUnitTests = new JMenuItem("Unit Tests ...");
        miGenerateUnitTests.setToolTipText("Generate Unit Test *.java files");
        menuGenerator.add(miGenerateUnitTests);
                
        menuGenerator.addSeparator();

        miGenerateJFC = new JMenuItem("OAJFC/Swing Application ...");
        miGenerateJFC.setToolTipText("Generate OA Swing Application");
        miGenerateJFC.setMnemonic(KeyEvent.VK_S);
        menuGenerator.add(miGenerateJFC);
        miGenerateWeb = new JMenuItem("OAWeb/JSP/HTML5 Application ...");
        miGenerateWeb.setToolTipText("Generate OAWeb/JSP/HTML5 Application");
        menuGenerator.add(miGenerateWeb);
        miCopyTemplates = new JMenuItem("OATemplate files ...");
        miCopyTemplates.setToolTipText("Update project with files from OATemplate project");
        miCopyTemplates.setMnemonic(KeyEvent.VK_T);
        menuGenerator.add(miCopyTemplates);
        miCopyCustomTemplates = new JMenuItem("Custom Template files ...");
        miCopyCustomTemplates.setToolTipText("Update project with files from Custom Template project");
        menuGenerator.add(miCopyCustomTemplates);
        
        menuBar.add(menuGenerator);
            
        // Help
        menuHelp = new JMenu("Help");
        menuHelp.setMnemonic(KeyEvent.VK_H);
        miHelp = new JMenuItem("Help ...", Resource.getJarIcon("Help.gif"));
        miHelp.setMnemonic(KeyEvent.VK_H);
        miHelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        menuHelp.add(miHelp);
        
        miContextHelp = new JMenuItem("Context Help ...", Resource.getJarIcon("CSHelp.gif"));
        miContextHelp.setMnemonic(KeyEvent.VK_C);
        menuHelp.add(miContextHelp);

        menuHelp.addSeparator();

        miAbout = new JMenuItem("About ...");
        miAbout.setMnemonic(KeyEvent.VK_A);
        // Ctrl+Shift+A, built by OR-ing the two modifier masks.
        miAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        menuHelp.add(miAbout);

        menuBar.add(menuHelp);
    }
    
    
    /**
     * Builds the main tool bar once. Its icons come from class-relative resources under image/
     * beside this class, unlike the menus, which use Resource.getJarIcon.
     */
    protected void setupToolBar() {
        if (toolBar != null) return;
            
        // A floatable, rollover tool bar with no painted border.
        toolBar = new JToolBar();
        toolBar.setBorderPainted(false);
        toolBar.setFloatable(true);
        toolBar.setRollover(true);
            
        URL url;
        
        // getResource resolves the path relative to this class's package, so the image folder must
        // sit beside this class on the class path.
        url = OABuilderFrame.class.getResource("image/New.gif");
        cmdNewModel = new OAButton(new ImageIcon(url), false);
        cmdNewModel.setToolTipText("Create a new Object Model");
        cmdNewModel.setToolTipText("Create a new Model");
        toolBar.add(cmdNewModel);
        
        url = OABuilderFrame.class.getResource("image/Open.gif");
        cmdOpenModel = new JButton(new ImageIcon(url));
        cmdOpenModel.setToolTipText("Open an Object Model from file");
        toolBar.add(cmdOpenModel);
        
        url = OABuilderFrame.class.getResource("image/Save.gif");
        cmdSaveModel = new JButton(new ImageIcon(url));
        cmdSaveModel.setToolTipText("Save Object Model to file");
        toolBar.add(cmdSaveModel);
            
        toolBar.addSeparator();

        url = OABuilderFrame.class.getResource("image/Cut.gif");
        cmdCut = new JButton( new ImageIcon(url));
        cmdCut.setToolTipText("Cut to Clipboard");
        toolBar.add(cmdCut);

        url = OABuilderFrame.class.getResource("image/Copy.gif");
        cmdCopy = new JButton( new ImageIcon(url));
        cmdCopy.setToolTipText("Copy to Clipboard");
        toolBar.add(cmdCopy);

        url = OABuilderFrame.class.getResource("image/Paste.gif");
        cmdPaste = new JButton( new ImageIcon(url));
        cmdPaste.setToolTipText("Paste from Clipboard");
        toolBar.add(cmdPaste);
        
        
        // A 25-pixel strut separates the clipboard buttons from the model selector. The glue after
        // the combo pushes the help buttons to the right end.
        toolBar.add(Box.createHorizontalStrut(25));
        JLabel lbl = new JLabel("Model:");
        lbl.setToolTipText("List of Models that are currently open");
        toolBar.add(lbl);
        toolBar.add(Box.createHorizontalStrut(5));
        // Widths are given in columns: 12 normally, up to 21, with a popup 15 columns wide.
        cboModel = new OAComboBox();
        cboModel.setColumns(12);
        cboModel.setMaximumColumns(21);
        cboModel.setPopupColumns(15);
        cboModel.setEnableUndo(false);
        cboModel.setNullDescription(null);
        toolBar.add(cboModel);

        
        toolBar.add(Box.createHorizontalGlue());
        toolBar.addSeparator();
        
        url = OABuilderFrame.class.getResource("image/Help.gif");
        cmdHelp = new JButton(new ImageIcon(url));
        cmdHelp.setToolTipText("OABuilder Help");
        toolBar.add(cmdHelp);
            
        url = OABuilderFrame.class.getResource("image/CSHelp.gif");
        cmdContextHelp = new JButton(new ImageIcon(url));
        cmdContextHelp.setToolTipText("Context sensitive help");
        toolBar.add(cmdContextHelp);
    }
    
    /**
     * Null until getDesktopToolBar has run. The constructor calls it, so the array is filled once
     * the frame is built.
     */
    public JButton[] getSplitButtons() {
        return splitButtons;
    }

    /**
     * Created on first call and then reused. getDesktopToolBar places this same instance on the
     * workspace tool bar.
     */
    public OAColorSplitButton getObjectColorButton() {
        if (cmdObjectColor == null) {
            cmdObjectColor = new OAColorSplitButton();
            cmdObjectColor.setColorChooserTitle("Select Object Color");
            cmdObjectColor.setText("");
            cmdObjectColor.setToolTipText("Set the color for selected Objects");
            cmdObjectColor.setColorChooserTitle("");
            cmdObjectColor.setMoreButtonText("more ...");
            cmdObjectColor.setClearButtonText("clear");
            OAButton.setup(cmdObjectColor);
        
            
        }
        return cmdObjectColor;
    }
    /**
     * Builds the tool bar shown above the workspace once and caches it. Besides the mode, print,
     * display, scale, search, color and layout controls, it fills splitButtons with the ten size,
     * align and spacing buttons, so getSplitButtons depends on this having run.
     */
    protected JToolBar getDesktopToolBar() {
        if (toolBarWorkspace != null) return toolBarWorkspace;
        
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL) {};
        
        toolBarWorkspace = toolBar;
        
        // Not floatable, unlike the main tool bar.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        URL url;

        url = OABuilderFrame.class.getResource("image/NewObject.gif");
        cmdNewObject = new OAButton(new ImageIcon(url), false);
        cmdNewObject.setToolTipText("Create a new Object");
        toolBar.add(cmdNewObject);

        url = OABuilderFrame.class.getResource("image/LinkMode.gif");
        // Link and move modes are toggle buttons, so each keeps a selected state between clicks.
        cmdLinkMode = new JToggleButton(new ImageIcon(url));
        cmdLinkMode.setToolTipText("Link Objects together");
        toolBar.add(cmdLinkMode);

        url = OABuilderFrame.class.getResource("image/MoveMode.gif");
        cmdMoveMode = new JToggleButton(new ImageIcon(url));
        cmdMoveMode.setToolTipText("desktop mouse drag mode, rubberband or drag (toggle with double click)");
        toolBar.add(cmdMoveMode);

        cmdPropertyEditor = new JButton( Resource.getJarIcon("Property.gif"));
        cmdPropertyEditor.setToolTipText("Properties");
        
        
        toolBar.addSeparator();
        
        url = OABuilderFrame.class.getResource("image/PrintPreview.gif");
        cmdPrintPreview = new JButton(new ImageIcon(url));
        cmdPrintPreview.setToolTipText("Print Preview Object Model");
        toolBar.add(cmdPrintPreview);
        
        url = OABuilderFrame.class.getResource("image/Print.gif");
        cmdPrint = new JButton(new ImageIcon(url));
        cmdPrint.setToolTipText("Print Object Model");
        toolBar.add(cmdPrint);
        
        url = OABuilderFrame.class.getResource("image/pdf.gif");
        cmdSaveAsPdf = new JButton(new ImageIcon(url));
        cmdSaveAsPdf.setToolTipText("Save as Pdf file");
        toolBar.add(cmdSaveAsPdf);
        
        // added display options
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(5));
        JLabel lbl = new JLabel("Display: ");
        toolBar.add(lbl);
        // The display button comes from its lazy getter; its options popup is built separately by
        // getDisplayPopup.
        toolBar.add(getDisplayButton());
        
        
        toolBar.add(Box.createHorizontalStrut(5));
        lbl = new JLabel("Scale: ");
        lbl.setToolTipText("Zoom In/Out");
        toolBar.add(lbl);
        // Maximum size is pinned to the preferred size; otherwise the tool bar's box layout could
        // stretch the combo across spare width.
        cboScale = new OAComboBox() {
            @Override
            public Dimension getMaximumSize() {
                Dimension d = getPreferredSize();
                return d;
            }
        };
        cboScale.setToolTipText("Zoom In/Out");
        cboScale.setColumns(6);
        cboScale.setPopupColumns(8);
        cboScale.setUndoDescription("Change to model scale");
        toolBar.add(cboScale);

        toolBar.add(Box.createHorizontalStrut(10));
        
        // The search icon is loaded relative to OAButton's class, from its icons folder, not from
        // this package.
        url = OAButton.class.getResource("icons/find.png");
        lbl = new JLabel(new ImageIcon(url));
        lbl.setToolTipText("Search for Object by name");
        toolBar.add(lbl);
        toolBar.add(Box.createHorizontalStrut(3));
        
        toolBar.add(getAutoCompleteTextField());
        
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(9));
        toolBar.add(new JLabel("Color:"));
        toolBar.add(Box.createHorizontalStrut(5));
        // Borders are turned on after the add, so the color button is outlined like the split
        // buttons that follow.
        toolBar.add(getObjectColorButton());
        getObjectColorButton().setBorderPainted(true);

        toolBar.add(Box.createHorizontalStrut(12));

        // Collects every size, align and spacing button in the order added; the list is copied
        // into splitButtons at the end.
        ArrayList<JButton> al = new ArrayList<>(20);
        
        toolBar.add(new JLabel("Size:"));
        toolBar.add(Box.createHorizontalStrut(5));
        
        // Three split buttons follow, for size, align and spacing. Each allows its master button
        // to change and hides text in the selected button. Only the first button of each group is
        // added with the extra true argument. The cast makes the OASplitButton overload of
        // OAButton.setup the one called.
        OAMultiButtonSplitButton cmdSplit = new OAMultiButtonSplitButton();
        cmdSplit.setAllowChangeMasterButton(true);
        cmdSplit.setShowTextInSelectedButton(false);
        OAButton.setup((OASplitButton)cmdSplit);
        cmdSplit.setBorderPainted(true);
        toolBar.add(cmdSplit);

        JButton cmd = new JButton(Resource.getJarIcon("alignVert.gif"));
        cmd.setToolTipText("Resize selected objects to Largest Height");
        // Each of the ten buttons carries its own action command. The icon alone does not tell
        // them apart, because alignVert, alignHort, alignBottom and alignLeft are each used twice.
        cmd.setActionCommand("SizeLargestHeight");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd, true);

        cmd = new JButton(Resource.getJarIcon("alignHort.gif"));
        cmd.setToolTipText("Resize selected objects to Largest Width");
        cmd.setActionCommand("SizeLargestWidth");
        OAButton.setup(cmd);
        cmdSplit.addButton(cmd);
        al.add(cmd);
        
        
        cmd = new JButton(Resource.getJarIcon("alignBottom.gif"));
        cmd.setToolTipText("Resize selected objects to Smallest Height");
        cmd.setActionCommand("SizeSmallestHeight");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd);

        cmd = new JButton(Resource.getJarIcon("alignLeft.gif"));
        cmd.setToolTipText("Resize selected objects to Smallest Width");
        cmd.setActionCommand("SizeSmallestWidth");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd);
        
        
        toolBar.add(Box.createHorizontalStrut(12));


        toolBar.add(new JLabel("Align:"));
        toolBar.add(Box.createHorizontalStrut(5));
        cmdSplit = new OAMultiButtonSplitButton();
        cmdSplit.setAllowChangeMasterButton(true);
        cmdSplit.setShowTextInSelectedButton(false);
        OAButton.setup((OASplitButton)cmdSplit);
        cmdSplit.setBorderPainted(true);
        
        toolBar.add(cmdSplit);

        cmd = new JButton(Resource.getJarIcon("alignTop.gif"));
        cmd.setToolTipText("Align selected objects to the Top most selected object");
        cmd.setActionCommand("AlignTop");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd, true);

        cmd = new JButton(Resource.getJarIcon("alignLeft.gif"));
        cmd.setToolTipText("Align selected objects to the Left most selected object");
        cmd.setActionCommand("AlignLeft");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd);
        
        
        cmd = new JButton(Resource.getJarIcon("alignBottom.gif"));
        cmd.setToolTipText("Align selected objects to the Bottom most selected object");
        cmd.setActionCommand("AlignBottom");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd);

        cmd = new JButton(Resource.getJarIcon("alignRight.gif"));
        cmd.setToolTipText("Align selected objects to the Right most selected object");
        cmd.setActionCommand("AlignRight");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd);
        
        toolBar.add(Box.createHorizontalStrut(12));
        toolBar.add(new JLabel("Spacing:"));
        toolBar.add(Box.createHorizontalStrut(5));

        cmdSplit = new OAMultiButtonSplitButton();
        cmdSplit.setBorderPainted(true);
        cmdSplit.setAllowChangeMasterButton(true);
        cmdSplit.setShowTextInSelectedButton(false);
        OAButton.setup((OASplitButton)cmdSplit);
        toolBar.add(cmdSplit);

        cmd = new JButton(Resource.getJarIcon("alignVert.gif"));
        cmd.setToolTipText("Evenly space selected objects Vertically");
        cmd.setActionCommand("SpaceVert");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd, true);
        
        cmd = new JButton(Resource.getJarIcon("alignHort.gif"));
        cmd.setToolTipText("Evenly space selected objects Hortizontally");
        cmd.setActionCommand("SpaceHort");
        OAButton.setup(cmd);
        al.add(cmd);
        cmdSplit.addButton(cmd);
        
        toolBar.add(Box.createHorizontalGlue());
        
        // Sized from the list, so it holds ten entries: indexes 0 to 3 size, 4 to 7 align, and 8
        // and 9 spacing.
        splitButtons = new JButton[al.size()];
        al.toArray(this.splitButtons);
        
        return toolBar;
    }
    
    private JButton cmdDisplay;
    /**
     * Created on first call and cached. It shows a single space with a down-arrow icon loaded
     * relative to ImageComponents, and does not take or paint focus when clicked.
     */
    public JButton getDisplayButton() {
        if (cmdDisplay != null) return cmdDisplay;
        cmdDisplay = new JButton(" ");
        ImageIcon img = new ImageIcon( ImageComponents.class.getResource("image/down.gif"));
        cmdDisplay.setIcon(img);
        cmdDisplay.setRequestFocusEnabled(false);
        cmdDisplay.setFocusPainted(false);
        OAButton.setup(cmdDisplay);
        cmdDisplay.setToolTipText("display settings for objects and links");
        return cmdDisplay;
    }
    private  JPopupMenu popupDisplay;
    private JPanel panDisplay;
    /**
     * Built once. The display options panel sits inside a BorderLayout popup; both the popup and
     * the panel get a light gray outline, and the panel adds 2 pixels of padding inside its line.
     */
    public JPopupMenu getDisplayPopup() {
        if (popupDisplay != null) return popupDisplay;
        
        popupDisplay = new JPopupMenu();
        popupDisplay.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            
        popupDisplay.setLayout(new BorderLayout());
        JPanel pan = getDisplayPanel();
        
        Border border = new CompoundBorder(new LineBorder(Color.lightGray), new EmptyBorder(2,2,2,2));
        pan.setBorder(border);
        popupDisplay.add(pan);
        return popupDisplay;
    }
    /**
     * Stacks the eight display check boxes one per row. Setting gridwidth to REMAINDER ends each
     * row after one component, and NORTHWEST anchors each box to the top left of its cell.
     */
    public JPanel getDisplayPanel() {
        if (panDisplay != null) return panDisplay;
        
        JPanel panDisplay = new JPanel(new GridBagLayout());
        panDisplay = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1,2,1,2);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = gc.REMAINDER;
        
        panDisplay.add(getDisplayHiddenObjectsCheckBox(), gc);        
        panDisplay.add(getShowLookupObjectsCheckBox(), gc);
        panDisplay.add(getShowAllLinksCheckBox(), gc);
        panDisplay.add(getShowHiddenLinksCheckBox(), gc);
        
        panDisplay.add(getShowObjectCalcsCheckBox(), gc);
        panDisplay.add(getShowObjectMethodsCheckBox(), gc);
        panDisplay.add(getShowObjectLinksCheckBox(), gc);
        panDisplay.add(getShowPojoHighlightingCheckBox(), gc);
        return panDisplay;
    }
    
    private OACheckBox chkShowHiddenLinks;
    /**
     * This and the check box getters below create their box on first call and return the same
     * instance afterwards, so the display panel and every caller share one component.
     */
    public OACheckBox getShowHiddenLinksCheckBox() {
        if (chkShowHiddenLinks == null) {
            chkShowHiddenLinks = new OACheckBox("Show Hidden Links");
            chkShowHiddenLinks.setToolTipText("Display all Hidden links");
        }
        return chkShowHiddenLinks;
    }

    private OACheckBox chkShowPojo;
    public OACheckBox getShowPojoHighlightingCheckBox() {
        if (chkShowPojo == null) {
            chkShowPojo = new OACheckBox("Highlight POJOs");
            chkShowPojo.setToolTipText("Use highlighting to show Objects that are POJOs");
        }
        return chkShowPojo;
    }
    
    private OACheckBox chkShowAllLinks;
    public OACheckBox getShowAllLinksCheckBox() {
        if (chkShowAllLinks == null) {
            chkShowAllLinks = new OACheckBox("Show All Links");
            chkShowAllLinks.setToolTipText("Display all links, or only links of the selected object");
        }
        return chkShowAllLinks;
    }
    private OACheckBox chkShowLookupObjects;
    public OACheckBox getShowLookupObjectsCheckBox() {
        if (chkShowLookupObjects == null) {
            chkShowLookupObjects = new OACheckBox("Show All Lookup Objects");
            chkShowLookupObjects.setToolTipText("Display objects where \"Lookup\" is checked");
        }
        return chkShowLookupObjects;
    }
    
    private OACheckBox chkDisplayHiddenObjects;
    public OACheckBox getDisplayHiddenObjectsCheckBox() {
        if (chkDisplayHiddenObjects == null) {
            chkDisplayHiddenObjects = new OACheckBox("Show Hidden Objects");
            chkDisplayHiddenObjects.setToolTipText("Display objects where \"Hide\" is checked");
        }
        return chkDisplayHiddenObjects;
    }
    
    private OACheckBox chkShowObjectCalcs;
    public OACheckBox getShowObjectCalcsCheckBox() {
        if (chkShowObjectCalcs == null) {
            chkShowObjectCalcs = new OACheckBox("Show Object Calcs");
            chkShowObjectCalcs.setToolTipText("Display objects calculation properties");
        }
        return chkShowObjectCalcs;
    }

    private OACheckBox chkShowObjectMethods;
    public OACheckBox getShowObjectMethodsCheckBox() {
        if (chkShowObjectMethods == null) {
            chkShowObjectMethods = new OACheckBox("Show Object Methods");
            chkShowObjectMethods.setToolTipText("Display objects methods");
        }
        return chkShowObjectMethods;
    }
    
    private OACheckBox chkShowObjectLinks;
    public OACheckBox getShowObjectLinksCheckBox() {
        if (chkShowObjectLinks == null) {
            chkShowObjectLinks = new OACheckBox("Show Object Links");
            chkShowObjectLinks.setToolTipText("Display objects links");
        }
        return chkShowObjectLinks;
    }
    
    private OATextFieldAutoCompleteList txtac; 
    /**
     * Search field for the workspace tool bar, created once. Every data hook delegates to a
     * protected method of this frame, so overriding those methods changes the search without
     * touching the field.
     */
    public OATextFieldAutoCompleteList getAutoCompleteTextField() {
        if (txtac != null) return txtac;
        
        txtac = new OATextFieldAutoCompleteList() {
            protected String[] getSearchData(String text, int offset) {
                return OABuilderFrame.this.getSearchData(text, offset);
            }
            protected Object getPropertyValueForText(String code) {
                return OABuilderFrame.this.getPropertyValueForText(code);
            }
            
            protected String getClosestMatch(String value) {
                return OABuilderFrame.this.getClosestMatch(value);
            }
            // Maximum width is the preferred width plus 24 pixels, which caps how far the tool bar
            // can stretch the field.
            @Override
            public Dimension getMaximumSize() {
                Dimension d = getPreferredSize();
                d.width += 24;
                return d;
            }

            protected void onValueSelected(int pos, String value) {
                OABuilderFrame.this.onValueSelected(pos, value);
            }
            protected String getTextForSelectedValue(int pos, String value) {
                return OABuilderFrame.this.getTextForSelectedValue(pos, value);
            }
            @Override
            public void setText(String t) {
                super.setText(t);
            }
        };
        txtac.setColumns(11);
        txtac.setShowOne(true);
        txtac.setToolTipText("Search for Object by name, property, etc. [Ctrl]F");
        
        // Ctrl+F moves focus to the field and selects its text. WHEN_IN_FOCUSED_WINDOW makes the
        // binding work whatever component in the window has focus, and the true argument fires it
        // on key release.
        final String name="ctrlf";
        txtac.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, true), name);
        txtac.getActionMap().put(name, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                txtac.requestFocus();
                txtac.selectAll();
            }
        });        
        
        return txtac;
    }
    
    
    // getMethods ==========================================>

    public JMenu getFileMenu() {
        // These getters return fields filled by setupMenu, setupToolBar, getDesktopToolBar or the
        // constructor, all of which run while the frame is constructed.
        return menuFile;
    }
    public OAMenuItem getNewModelMenuItem() {
        return miNewModel;
    }
    public JMenuItem getOpenModelMenuItem() {
        return miOpenModel;
    }
    public OAMenuItem getSaveModelMenuItem() {
        return miSaveModel;
    }
    public OAMenuItem getSaveAsModelMenuItem() {
        return miSaveAsModel;
    }
    public OAMenuItem getSaveAsImageMenuItem() {
        return miSaveAsImage;
    }
    public OAMenuItem getSaveAsPdfMenuItem() {
        return miSaveAsPdf;
    }
    
    public JMenuItem getSaveAllModelsMenuItem() {
        return miSaveAllModels;
    }
    public JMenuItem getCloseModelMenuItem() {
        return miCloseModel;
    }
    public JMenuItem getCloseAllMenuItem() {
        return miCloseAll;
    }
    public JMenuItem getPrintPreviewMenuItem() {
        return miPrintPreview;
    }
    public JMenuItem getPrintMenuItem() {
        return miPrint;
    }
    public JMenuItem getPageSetupMenuItem() {
        return miPageSetup;
    }
    public JMenuItem[] getMruMenuItems() {
        return miMrus;
    }
    
    public JMenuItem getExitMenuItem() {
        return miExit;
    }
    public JMenu getEditMenu() {
        return menuEdit;
    }
    public JMenuItem getUndoMenuItem() {
        return miUndo;
    }
    public JMenuItem getRedoMenuItem() {
        return miRedo;
    }
    public JMenuItem getPropertyEditorMenuItem() {
        return miPropertyEditor;
    }
    public OAMenuItem getNewObjectMenuItem() {
        return miNewObject;
    }
    public OAMenuItem getLinkModeMenuItem() {
        return miLinkMode;
    }
    public JMenuItem getDeleteMenuItem() {
        return miDelete;
    }
    public JMenuItem getCutMenuItem() {
        return miCut;
    }
    public JMenuItem getCopyMenuItem() {
        return miCopy;
    }
    public JMenuItem getPasteMenuItem() {
        return miPaste;
    }
    public JMenu getSearchMenu() {
        return menuSearch;
    }
    public OAMenuItem getObjectSearchMenuItem() {
        return miObjectSearch;
    }
    public OAMenuItem getPropertySearchMenuItem() {
        return miPropertySearch;
    }
    public OAMenuItem getCalcPropertySearchMenuItem() {
        return miCalcPropertySearch;
    }
    public OAMenuItem getMethodSearchMenuItem() {
        return miMethodSearch;
    }
    public OAMenuItem getLinkSearchMenuItem() {
        return miLinkSearch;
    }
    public OAMenuItem getFilterSearchMenuItem() {
        return miFilterSearch;
    }
    public OAMenuItem getTriggerSearchMenuItem() {
        return miTriggerSearch;
    }
    public OAMenuItem getDependentPropertiesMenuItem() {
        return miDependentProperties;
    }
    
    public JMenu getViewMenu() {
        return menuView;
    }
    public JMenuItem getPropertyEditor2MenuItem() {
        return miPropertyEditor2;
    }
    public JMenuItem getReportDialogMenuItem() {
        return miReportDialog;
    }
    public JMenuItem getResetDockMenuItem() {
        return miResetDock;
    }
    public JMenuItem getCollapseModelsMenuItem() {
        return miCollapseModels;
    }
    public JMenuItem getDBMetaDataMenuItem() {
        return miDBMetaData;
    }
    public JMenu getMenuLF() {
        return menuLF;
    }
    
    public JMenu getToolMenu() {
        return menuTool;
    }
    public JMenuItem getParserMenuItem() {
        return miParser;
    }
    public JMenuItem getImportMenuItem() {
        return miImport;
    }
    public JMenuItem getSplitMenuItem() {
        return miSplit;
    }
    public JMenuItem getArchiveUnneededFilesMenuItem() {
        return miArchiveUnneededFiles;
    }


    public JMenu getGeneratorMenu() {
        return menuGenerator;
    }
    public JMenuItem getGenerateAllMenuItem() {
        return miGenerateAll;
    }
    public JMenuItem getGenerateObjectsMenuItem() {
        return miGenerateObjects;
    }
    public JMenuItem getGenerateUnitTestsMenuItem() {
        return miGenerateUnitTests;
    }
    public JMenuItem getDataGenerateMenuItem() {
        return miGenerateData;
    }
    public JMenuItem getGenerateModelMenuItem() {
        return miGenerateModel;
    }
    public JMenuItem getGeneratePojoObjectsMenuItem() {
        return miGeneratePojoObjects;
    }
    public JMenuItem getGenerateSqlMenuItem() {
        return miGenerateSql;
    }
    public JMenuItem getGenerateSqlChangesMenuItem() {
        return miGenerateSqlChanges;
    }
    public JMenuItem getGenerateDataSourceMenuItem() {
        return miGenerateDataSource;
    }
    public JMenuItem getGenerateSpringDAOMenuItem() {
        return miGenerateSpringDAO;
    }
    public JMenuItem getGenerateDAOJdbcMenuItem() {
        return miGenerateDAOJdbc;
    }
    public JMenuItem getGenerateDAOIbatisMenuItem() {
        return miGenerateDAOIbatis;
    }
    
    public JMenuItem getGenerateIbatisMenuItem() {
        return miGenerateIbatis;
    }
    public JMenuItem getGenerateJFCMenuItem() {
        return miGenerateJFC;
    }
    public JMenuItem getGenerateWebMenuItem() {
        return miGenerateWeb;
    }
    public JMenuItem getGenerateOpenAPIMenuItem() {
        return miGenerateOpenAPI;
    }
    public JMenuItem getCopyTemplatesMenuItem() {
        return miCopyTemplates;
    }
    public JMenuItem getCopyCustomTemplatesMenuItem() {
        return miCopyCustomTemplates;
    }
    
    public JMenuItem getHelpMenuItem() {
        return miHelp;
    }
    public JMenuItem getContextHelpMenuItem() {
        return miContextHelp;
    }
    public JMenuItem getAboutMenuItem() {
        return miAbout;
    }
    public OAButton getNewModelButton() {
        return cmdNewModel;
    }
    public JButton getOpenModelButton() {
        return cmdOpenModel;
    }
    public JButton getSaveModelButton() {
        return cmdSaveModel;
    }
    public OAButton getNewObjectButton() {
        return cmdNewObject;
    }

    public JButton getPrintButton() {
        return cmdPrint;
    }
    public JButton getPrintPreviewButton() {
        return cmdPrintPreview;
    }
    public JButton getSaveAsPdfButton() {
        return cmdSaveAsPdf;
    }
    public JToggleButton getLinkModeButton() {
        return cmdLinkMode;
    }
    public JToggleButton getMoveModeButton() {
        return cmdMoveMode;
    }
    public OAComboBox getScaleComboBox() {
        return cboScale;
    }
    public OAComboBox getModelComboBox() {
        return cboModel;
    }
    public JButton getPropertyEditorButton() {
        return cmdPropertyEditor;
    }
    
    /**
     * Creates the desktop pane on first call. getDesktopPane reads the field directly, so it
     * returns null until this getter has run, which getDocking does.
     */
    public JDesktopPane getDesktop() {
        if (desktop == null) {
            desktop = new JDesktopPane();
        }
        return desktop;
    }

    public JButton getCutButton() {
        return cmdCut;
    }
    public JButton getCopyButton() {
        return cmdCopy;
    }
    public JButton getPasteButton() {
        return cmdPaste;
    }
    
    public JLabel getStatusLabel() {
        return lblStatus;
    }
    public JProgressBar getProgressBar() {
        return progressBar;
    }
    public JButton getHelpButton() {
        return cmdHelp;
    }
    public JButton getContextHelpButton() {
        return cmdContextHelp;
    }
    
    /**
     * Builds the right-click menu for a selected object once. The constructor calls it, so every
     * miVComponent field is set before its getter is used.
     */
    public JPopupMenu getVComponentPopupMenu() {
        if (menuVComponent != null)  return menuVComponent;
        
        menuVComponent = new JPopupMenu();
        
        miVComponentNewObject = new OAMenuItem("Create new Object", Resource.getJarIcon("NewObject.gif"));
        menuVComponent.add(miVComponentNewObject);
        miVComponentNewProperty = new OAMenuItem("Create new Property", Resource.getJarIcon("propertyIcon.gif"));
        menuVComponent.add(miVComponentNewProperty);
        miVComponentNewCalcProperty = new OAMenuItem("Create new CalcProperty", Resource.getJarIcon("calcPropertyIcon.gif"));
        menuVComponent.add(miVComponentNewCalcProperty);

        miVComponentNewLink = new OAMenuItem("Create new Link ...", Resource.getJarIcon("linkIcon.gif"));
        miVComponentNewLink.setToolTipText("create a new link between the selected object and another object");
        menuVComponent.add(miVComponentNewLink);
        
        miVComponentNewMergeLink = new OAMenuItem("Create new Merge Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miVComponentNewMergeLink.setToolTipText("create a new link between the selected object and another object, \nthat uses a PropertyPath and HubMerger");
        menuVComponent.add(miVComponentNewMergeLink);
        
        miVComponentNewCalcLink = new OAMenuItem("Create new Calc Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miVComponentNewCalcLink.setToolTipText("create a new link between the selected object and another object, that is calculated");
        menuVComponent.add(miVComponentNewCalcLink);

        miVComponentNewHierLink = new OAMenuItem("Create new Hierarchy Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miVComponentNewHierLink.setToolTipText("create a new link between the selected object and another object, \nthat uses a OAHierFinder to find first defined property in a hier propPath");
        menuVComponent.add(miVComponentNewHierLink);
        
        miVComponentNewSearchLink = new OAMenuItem("Create new Search Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miVComponentNewSearchLink.setToolTipText("create a new link between the selected object and another object, \nthat uses a PropertyPath and HubFinder");
        menuVComponent.add(miVComponentNewSearchLink);

        miVComponentNewGroupByLink = new OAMenuItem("Create new GroupBy Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miVComponentNewGroupByLink.setToolTipText("create a new link that uses a Hub GroupBy and PropertyPath");
        menuVComponent.add(miVComponentNewGroupByLink);

        
        miVComponentNewMethod = new OAMenuItem("Create new Method", Resource.getJarIcon("methodIcon.gif"));
        menuVComponent.add(miVComponentNewMethod);
        miVComponentNewIndex = new OAMenuItem("Create new Index", Resource.getJarIcon("indexIcon.gif"));
        menuVComponent.add(miVComponentNewIndex);        
        menuVComponent.addSeparator();

        miVComponentSplit = new JMenuItem("Split Object ...");
        miVComponentSplit.setToolTipText("Move properties from one OAObject to another to create Many");
        menuVComponent.add(miVComponentSplit);
        menuVComponent.addSeparator();
        
        miVComponentCut = new OAMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        menuVComponent.add(miVComponentCut);
        miVComponentCopy = new OAMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        menuVComponent.add(miVComponentCopy);
        miVComponentPaste = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        menuVComponent.add(miVComponentPaste);
        menuVComponent.addSeparator();

        miVComponentProperty = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miVComponentProperty.setEnabled(true);
        menuVComponent.add(miVComponentProperty);
        menuVComponent.addSeparator();
        
        miVComponentDeleteObject = new OAMenuItem("Delete Object", Resource.getJarIcon("Delete.gif"));
        menuVComponent.add(miVComponentDeleteObject);
        
        return menuVComponent;
    }
    /**
     * These return the items built by getVComponentPopupMenu.
     */
    public OAMenuItem getVComponentNewObjectMenuItem() {
        return miVComponentNewObject;
    }
    public OAMenuItem getVComponentNewPropertyMenuItem() {
        return miVComponentNewProperty;
    }
    public OAMenuItem getVComponentNewCalcPropertyMenuItem() {
        return miVComponentNewCalcProperty;
    }
    public OAMenuItem getVComponentNewMethodMenuItem() {
        return miVComponentNewMethod;
    }
    public OAMenuItem getVComponentNewIndexMenuItem() {
        return miVComponentNewIndex;
    }
    public JMenuItem getVComponentSplitMenuItem() {
        return miVComponentSplit;
    }
    public JMenuItem getVComponentPropertyMenuItem() {
        return miVComponentProperty;
    }
    public OAMenuItem getVComponentNewLinkMenuItem() {
        return miVComponentNewLink;
    }
    public OAMenuItem getVComponentNewCalcLinkMenuItem() {
        return miVComponentNewCalcLink;
    }
    public OAMenuItem getVComponentNewMergeLinkMenuItem() {
        return miVComponentNewMergeLink;
    }
    public OAMenuItem getVComponentNewHierLinkMenuItem() {
        return miVComponentNewHierLink;
    }
    public OAMenuItem getVComponentNewSearchLinkMenuItem() {
        return miVComponentNewSearchLink;
    }
    public OAMenuItem getVComponentNewGroupByLinkMenuItem() {
        return miVComponentNewGroupByLink;
    }
    public OAMenuItem getVComponentDeleteObjectMenuItem() {
        return miVComponentDeleteObject;
    }
    public OAMenuItem getVComponentCutMenuItem() {
        return miVComponentCut;
    }
    public OAMenuItem getVComponentCopyMenuItem() {
        return miVComponentCopy;
    }
    public OAMenuItem getVComponentPasteMenuItem() {
        return miVComponentPaste;
    }

    /**
     * Getters for the Edit menu link items built by setupMenu.
     */
    public OAMenuItem getNewCalcLinkMenuItem() {
        return miNewCalcLink;
    }

    public OAMenuItem getNewMergeLinkMenuItem() {
        return miNewMergeLink;
    }
    
    public OAMenuItem getNewSearchLinkMenuItem() {
        return miNewSearchLink;
    }

    public OAMenuItem getNewGroupByLinkMenuItem() {
        return miNewGroupByLink;
    }

    public OAMenuItem getNewHierLinkMenuItem() {
        return miNewHierLink;
    }
    
    /**
     * Builds the link popup once: Properties, a separator, then Delete Link. Both items come from
     * their own lazy getters, so those getters return the same instances shown here.
     */
    public JPopupMenu getLinkPopupMenu() {
        if (menuLinkDef != null) return menuLinkDef;
            
        menuLinkDef = new JPopupMenu();
        menuLinkDef.add(getShowLinkPropertyDialogMenuItem());
        menuLinkDef.addSeparator();
        menuLinkDef.add(getDeleteLinkMenuItem());
        return menuLinkDef;
    }
    
    public JMenuItem getDeleteLinkMenuItem() {
        if (miDeleteLink == null) {
            // The Delete Link icon comes from this class's image folder, while the Properties item
            // uses Resource.getJarIcon.
            miDeleteLink = new JMenuItem("Delete Link", new ImageIcon(OABuilderFrame.class.getResource("image/Delete.gif")));
        }
        return miDeleteLink;
    }
    public JMenuItem getShowLinkPropertyDialogMenuItem() {
        if (miShowLinkPropertyDialog == null) {
            miShowLinkPropertyDialog = new JMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        }
        return miShowLinkPropertyDialog;
    }

    /**
     * Stand-alone launcher. It builds an empty AppModel, a tree over its seven hubs, and an editor
     * panel whose onEdit does nothing. It then opens the frame at 40 percent of the screen width
     * from the left, 25 pixels down, at half the screen width and height. On a 1920 by 1080 screen
     * that gives x 768, width 960 and height 540.
     */
    public static void main(final String[] args) {
        AppModel model = new AppModel();
        ModelTree mt = new ModelTree(model.getModelHub(),
                model.getObjectDefHub(),
                model.getPropertyHub(),
                model.getCalcPropertyHub(),
                model.getIndexHub(),
                model.getLinkPropertyHub(),
                model.getMethodHub());
        
        OABuilderFrame frm = new OABuilderFrame(mt, new EditorPanel(model) {
            @Override
            public void onEdit(PropertyPath pp) {
            }
        });

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        frm.setBounds((int)(dim.width*.4), 25, dim.width / 2, dim.height/2);
        frm.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frm.setVisible(true);
    }

    
    /**
     * Refreshes the look and feel of components that may sit outside the frame's component tree.
     * The popup menus are not children of the frame, and the workspace tool bar is reached only
     * once the docking desktop has been added. Each is checked for null, because it is built
     * lazily.
     */
    public void updateUI() {
        if (toolBarWorkspace != null) {
            SwingUtilities.updateComponentTreeUI(toolBarWorkspace);
        }
        if (menuLinkDef != null) {
            SwingUtilities.updateComponentTreeUI(menuLinkDef);
        }
        if (menuVComponent != null) {
            SwingUtilities.updateComponentTreeUI(menuVComponent);
        }
    }
    
    
    
    ///////////////////////////////////////////////////////////////////////////////////
    // search data for the auto complete text field
    
    protected String[] getSearchData(String text, int offset) {
        // Default search data is five strings: the text itself and the text followed by 1 to 4.
        // For "abc" that gives abc, abc1, abc2, abc3 and abc4.
        String[] ss = new String[5];
        for (int i=0; i<ss.length; i++) {
            ss[i] = text + (i == 0 ? "" : ""+i);
        }
        return ss;
    }

    /**
     * The default hooks pass values through unchanged: the text is its own property value, its own
     * closest match and its own display text, and selecting a value does nothing.
     */
    protected Object getPropertyValueForText(String code) {
        return code;
    }
    protected String getClosestMatch(String value) {
        return value;
    }
    protected void onValueSelected(int pos, String value) {
    }
    protected String getTextForSelectedValue(int pos, String value) {
        return value;
    }


    
    /////////////////       GlassPane ////////////////////////////////////////////////////////////////////////////
    private JLabel lblGlassPane;
    /**
     * Label shown in the busy glass pane, created with a run of spaces so it has some width before
     * any message is set.
     */
    public JLabel getGlassPaneLabel() {
        if (lblGlassPane == null) {
            lblGlassPane = new JLabel("                ");
        }
        return lblGlassPane;
    }
    private JProgressBar glassPaneProgressBar;
    public JProgressBar getGlassPaneProgressBar() {
        if (glassPaneProgressBar == null) {
            // Range 0 to 100, horizontal; showCustomGlassPane switches it between indeterminate
            // and normal mode.
            glassPaneProgressBar = new JProgressBar(0,0,100);
        }
        return glassPaneProgressBar;
    }
    /**
     * Busy overlay that consumes mouse and motion events everywhere except the top 30 pixels.
     * Events in that band are handed to the frame's own mouse processing.
     */
    class MyGlassPanel extends JPanel {
        public MyGlassPanel() {
            // Enabling these event masks makes processMouseEvent and processMouseMotionEvent run
            // even though no listeners are attached.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
        protected void processMouseEvent(MouseEvent e) {
            Point pt = e.getPoint();
            if (pt.y < 30) {
                // The event is re-targeted to the frame before the frame processes it, so its
                // source is the frame, but its point is not translated from the pane's
                // coordinates.
                e.setSource(OABuilderFrame.this);
                OABuilderFrame.this.processMouseEvent(e);
            }
            else e.consume();
        }
        protected void processMouseMotionEvent(MouseEvent e) {
            Point pt = e.getPoint();
            if (pt.y < 30) {
                e.setSource(OABuilderFrame.this);
                OABuilderFrame.this.processMouseMotionEvent(e);
            }
            else e.consume();
        }
    }
    
    private JPanel panGlass;
    private JPanel panSouth;
    /**
     * Built once: a transparent panel that centers a bordered box holding the message label above
     * the progress bar, with a wait cursor over the whole pane.
     */
    public JPanel getMyGlassPane() {
        if (panGlass == null) {
            panGlass = new MyGlassPanel();
            panGlass.setLayout(new GridBagLayout());
            panGlass.setOpaque(false);
            
            GridBagConstraints gc = new GridBagConstraints();
            gc.insets = new Insets(3,3,3,3);
            gc.gridwidth = GridBagConstraints.REMAINDER;

            JPanel p = new JPanel(new GridBagLayout());

            // Border built from the outside in: a 3-pixel gap, a 3-pixel line in the darkest
            // background color, then 3 pixels of padding around the label and bar.
            Border b = new EmptyBorder(3, 3, 3, 3);
            b = new CompoundBorder(b, new LineBorder(OAJfcUtil.colorBackgroundDarkest, 3));
            b = new CompoundBorder(b, new EmptyBorder(3, 3, 3, 3));
            
            p.setBorder(b);
            
            p.add(getGlassPaneLabel(), gc);
            p.add(getGlassPaneProgressBar(), gc);
            panGlass.add(p, gc);
            
            // The wait cursor shows over the frame while this pane is visible.
            panGlass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        return panGlass;
    }

    //////////////////////////
    private boolean bDocMode;
    /**
     * Documentation-mode flag. While it is false, DocGlassPanel ignores presses, and turning it
     * off clears all markers.
     */
    public boolean getDocMode() {
        return bDocMode;
    }
    public void setDocMode(boolean b) {
        bDocMode = b;
        // Turning the mode off creates the doc panel if needed just to clear it, so markers from
        // an earlier session are gone when the mode is turned back on.
        if (!b) getDocGlassPanel().clear();
    }

    private DocGlassPanel docGlassPanel;
    public DocGlassPanel getDocGlassPanel() {
        if (docGlassPanel == null) {
            docGlassPanel = new DocGlassPanel();
        }
        return docGlassPanel;
    }
    /**
     * Transparent overlay for documentation mode. Each mouse press below the top 30 pixels adds a
     * marker numbered in press order (1, 2, 3) at the press point, and paint draws all of them.
     * Like the busy overlay, it hands events in the top band to the frame.
     */
    public class DocGlassPanel extends JPanel {

        public DocGlassPanel() {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
            setOpaque(false);
        }
        
        public void clear() {
            alLocation.clear();
        }
        
        protected void processMouseEvent(MouseEvent e) {
            Point pt = e.getPoint();
            if (pt.y < 30) {
                e.setSource(OABuilderFrame.this);
                OABuilderFrame.this.processMouseEvent(e);
                return;
            }
            e.consume();
            
            // Events below the band are consumed whether or not doc mode is on. Only MOUSE_PRESSED
            // adds a marker, so the release and click from the same press add nothing more.
            if (!bDocMode) return;
            if (e.getID() != e.MOUSE_PRESSED) return;
            
            // The label is the marker count plus one, so the third press is labelled 3. The point
            // is the top-left corner of the marker circle, not its center.
            Location loc = new Location(pt, (alLocation.size()+1)+"");

            alLocation.add(loc);
            repaint();
        }

        /**
         * Paints children first, then every marker. Each marker is a 26-pixel circle filled with a
         * yellow-to-white cyclic gradient, outlined in 1-pixel black, with its number in bold
         * 12-point TimesRoman placed 8 right and 19 down from the corner.
         */
        public void paint(Graphics gr) {
            
            Graphics2D g = (Graphics2D) gr;

            super.paint(g);
            
            g.setColor(Color.black);
            
            // Antialiasing smooths the circle edges and the numbers.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Stroke stroke = new BasicStroke(1);
            g.setStroke(stroke);
    
            for (Location loc : alLocation) {
                // The gradient is anchored at each marker's corner and repeats every 13 pixels
                // along the diagonal, so every marker gets the same shading wherever it sits.
                Paint redtowhite = new GradientPaint(loc.pt.x, loc.pt.y, Color.YELLOW, loc.pt.x+13, loc.pt.y+13, Color.WHITE, true);
                g.setPaint(redtowhite);
    
                Ellipse2D e = new Ellipse2D.Double(loc.pt.x,loc.pt.y,26.0,26.0);
                g.fill(e);
                g.setPaint(Color.black);
                
                g.draw(e);

                Font font = new Font("TimesRoman", Font.BOLD, 12);
                g.setFont(font);
                g.drawString(loc.code, loc.pt.x+8, loc.pt.y+19);
            }
        }
        
        /**
         * Markers in the order they were created. clear empties the list, and its size gives the
         * next marker's number.
         */
        final ArrayList<Location> alLocation = new ArrayList<Location>();
        class Location {
            Point pt;
            String code;
            public Location(Point pt, String code) {
                this.pt = pt;
                this.code = code;
            }
        }
        
        
        /**
         * Same band rule for motion as for clicks: events in the top 30 pixels go to the frame,
         * and the rest are consumed.
         */
        protected void processMouseMotionEvent(MouseEvent e) {
            Point pt = e.getPoint();
            if (pt.y < 30) {
                e.setSource(OABuilderFrame.this);
                OABuilderFrame.this.processMouseMotionEvent(e);
            }
            else e.consume();
        }
    }
    
    
}
