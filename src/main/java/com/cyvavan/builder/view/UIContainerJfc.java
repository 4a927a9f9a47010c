/*
 * Builds a Swing editor for the tree of UI containers that belongs to the active ObjectDef. It has
 * a tree view, a tabbed edit panel, and a toolbar for adding, removing, reordering and generating
 * containers. Three hubs carry the state. hub holds the active ObjectDef's UIContainers, hubRoot
 * is the top level handed to the tree and walked by isUsed, and hubDetail holds the children of
 * the active container. The toolbar mirrors hubDetail's property paths into a separate hub that a
 * path dialog edits, and a HubAutoMatch writes those edits back. Subclasses supply onEdit, which
 * the popup button calls with the active container's path.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.hub.HubRoot;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Abstract only because of onEdit. Every view piece is built lazily or per call from the hubs
 * wired in the constructor, so the constructor must run before any getter.
 */
public abstract class UIContainerJfc {
    /**
     * Created once by getTree. The Add dialog also uses it to find its parent window, so that
     * dialog builds the tree if it does not exist yet.
     */
    private OATree tree;
    private Hub<ObjectDef> hubObjectDef;
    /**
     * Top level of the container tree. isUsed recurses from here through getContainers to decide
     * whether a property is already placed anywhere.
     */
    private Hub<UIContainer> hubRoot;
    /**
     * Every field, checkbox, combo box and most toolbar buttons bind to this one hub, so they all
     * act on the same active container.
     */
    private final Hub<UIContainer> hub;
    /**
     * Children of hub's active container. It drives the Add button and the property path mirror
     * built in getToolbar.
     */
    private Hub<UIContainer> hubDetail;
    /**
     * Cached by getGeneralPanel, so repeated calls return the same panel instead of a second set
     * of bound fields.
     */
    private JPanel panEdit;
    /**
     * Shared by the general panel and the New button, which moves focus to this exact field after
     * creating a container.
     */
    private OATextField txtLabel;
    private JToolBar toolbar;
    /**
     * True while hubPropertyPath is being rebuilt from hubDetail. While it is set, the mirror
     * listener skips HubAutoMatch.update, so the rebuild is not written back into hubDetail.
     */
    private boolean bReseting; // ignore listener
    
    public UIContainerJfc(Hub<ObjectDef> hubObjectDef) {
        this.hubObjectDef = hubObjectDef;
        
        // A shared hub of the active ObjectDef's "UIContainers" detail. It therefore follows
        // whichever ObjectDef becomes active in hubObjectDef.
        hub = hubObjectDef.getDetailHub("UIContainers").createSharedHub();
        hubRoot = new Hub<>(UIContainer.class);
        // HubRoot connects hub to hubRoot. The tree node below receives hubRoot as its root list
        // and hub as the hub it works on.
        new HubRoot(hub, hubRoot);
        // Detail "Containers" of hub's active container, shared so listeners can be attached
        // without touching the detail hub itself.
        hubDetail = hub.getDetailHub("Containers").createSharedHub();
    }

    /**
     * Returns the single cached tree. Drag and drop is enabled, and confirmMove is turned off so
     * dragged containers are moved without a prompt.
     */
    public OATree getTree() {
        if (tree != null) return tree;
        
        
        tree = new OATree(40);
        
        tree.setPreferredSize(15, 40);
        tree.setAllowDnD(true);
        tree.setConfirmMove(false);
        
        // The node shows each container's HtmlDisplay. getIcon picks an icon from the kind of
        // property at the container's path, and falls back to the default icon when there is no
        // path or the kind is not recognized.
        OATreeNode node = new OATreeNode("HtmlDisplay", hubRoot, hub) {
            @Override
            protected Icon getIcon(Object obj) {
                if (!(obj instanceof UIContainer)) return super.getIcon(obj);
                UIContainer c = (UIContainer) obj;
                PropertyPath pp = c.getPropertyPath();
                if (pp == null) return super.getIcon(obj);
                AbstractProperty ap = pp.getProperty();
                // A link property with no Link gets no icon at all, not the default one. Link
                // types 1 to 4 all get calcLinkIcon.gif, and any other type gets linkIcon.gif. For
                // example, type 3 gives calcLinkIcon.gif and type 0 gives linkIcon.gif.
                if (ap instanceof LinkProperty) {
                    Link link = ((LinkProperty) ap).getLink();
                    if (link == null) return null;
                    if (link.getType() == 2) return Resource.getJarIcon("calcLinkIcon.gif");
                    if (link.getType() == 1) return Resource.getJarIcon("calcLinkIcon.gif");
                    if (link.getType() == 3) return Resource.getJarIcon("calcLinkIcon.gif");
                    if (link.getType() == 4) return Resource.getJarIcon("calcLinkIcon.gif");
                    return Resource.getJarIcon("linkIcon.gif");
                }
                if (ap instanceof Property) {
                    return Resource.getJarIcon("propertyIcon.gif");
                }
                if (ap instanceof CalcProperty) {
                    // Calculated properties marked for a hub get their own icon, and all other
                    // calculated properties share calcPropertyIcon.gif.
                    if (((CalcProperty)ap).getIsForHub()) {
                        return Resource.getJarIcon("calcHubIcon.gif");
                    }
                    return Resource.getJarIcon("calcPropertyIcon.gif");
                }
                if (ap instanceof Method) {
                    return Resource.getJarIcon("methodIcon.gif");
                }
                if (ap instanceof ObjectReport) {
                    return Resource.getJarIcon("reportIcon.gif");
                }
                return super.getIcon(obj);
            }
        };
        node.setToolTipTextProperty("HtmlLongDisplay");
        tree.add(node);
        // Adding the node under itself through "Containers" makes the tree recursive, so
        // containers nested to any depth appear without a node per level.
        node.add(node, "Containers");
        
        return tree;
    }
    
    /**
     * Lazily created so that getGeneralPanel and the New button's focus target get the same
     * instance.
     */
    protected OATextField getLabelTextField() {
        if (txtLabel == null) {
            txtLabel = new OATextField(hub, "Label", 20); 
            txtLabel.setMaximumColumns(35);
        }
        return txtLabel;
    }

    protected OAComboBox createTypeComboBox() {
        // Each combo box gets its own shared copy of the static type list. The copy is linked to
        // the active container's Type property, so picking an entry writes Type.
        Hub<String> h = UIContainer.hubType.createSharedHub(false);
        h.setLinkHubOnPos(hub, "Type");
        OAComboBox cbo = new OAComboBox(h, "", 15);
        cbo.setMaxColumns(32);
        cbo.setPopupColumns(28);
        cbo.setMaximumRowCount(22);
        cbo.setNullDescription(null);
        
        // Visibility is tied to the active container's PropertyPath, in the same way as the
        // Container Name field.
        cbo.addVisibleCheck(hub, "PropertyPath", null);
        return cbo;
    }

    protected OAComboBox createFillTypeComboBox() {
        Hub<String> h = UIContainer.hubFillType.createSharedHub(false);
        h.setLinkHubOnPos(hub, "FillType");
        OAComboBox cbo = new OAComboBox(h, "", 10);
        cbo.setMaxColumns(30);
        cbo.setPopupColumns(22);
        cbo.setNullDescription(null);
        return cbo;
    }

    protected OAComboBox createPanelTypeComboBox() {
        Hub<String> h = UIContainer.hubPanelType.createSharedHub(false);
        h.setLinkHubOnPos(hub, "PanelType");
        OAComboBox cbo = new OAComboBox(h, "", 10);
        cbo.setMaxColumns(30);
        cbo.setPopupColumns(22);
        cbo.setNullDescription(null);
        // Uses the two-argument visible check on PropertyPath, unlike the Layout combo box, which
        // passes an extra null.
        cbo.addVisibleCheck(hub, "PropertyPath");
        return cbo;
    }
    

    /**
     * Builds a new tabbed pane on every call. The General tab wraps the cached general panel in a
     * scroll pane, and TabbedPaneController ties the tabs to hub.
     */
    public JTabbedPane getEditPanel() {
        JTabbedPane tab = new JTabbedPane();
        
        new TabbedPaneController(hub, tab);

        JPanel pan = getGeneralPanel();
        pan.setBorder(ViewUtil.getPanelBorder());
        tab.addTab("General", Resource.getJarIcon("objectIcon.gif"), new JScrollPane(pan));

        tab.addTab("Description", Resource.getJarIcon("objectIcon.gif"), getDescriptionPanel());

        return tab;
    }
    /**
     * GridBag rows follow one pattern. A label goes in with gridwidth 1, then its editor goes in
     * with REMAINDER, which ends the row. Fill is set back to NONE after each stretched editor so
     * that later checkboxes keep their natural size.
     */
    public JPanel getGeneralPanel() {
        if (panEdit != null) return panEdit;
        panEdit = new JPanel(new GridBagLayout());
        panEdit.setBorder(new EmptyBorder(5, 5, 3, 3));

        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = gc.WEST;
 
        JLabel lbl = new JLabel("Label:");
        OATextField txt = getLabelTextField();
        txt.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(new OAResizePanel(txt), gc);
        
        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        lbl = new JLabel("Label above:");
        OACheckBox chk = new OACheckBox(hub, "LabelAbove");
        chk.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(chk, gc);
        
        gc.gridwidth = 1;
        
        lbl = new JLabel("Property Path:");
        panEdit.add(lbl, gc);

        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(true);
        config.setShowReports(true);
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowHubCalc(true);

        // The path combo box is disabled while the active container has children. For example, a
        // container holding 2 children gives getSize() 2 > 0, so the answer is false and the path
        // cannot be changed. Otherwise the base class decides.
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hub, "PropertyPath", hubObjectDef, config) {
            @Override
            protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
                UIContainer uc = (UIContainer) UIContainerJfc.this.hub.getAO();
                if (uc != null && uc.getContainers().getSize() > 0) return false;
                return super.isEnabled(bIsCurrentlyEnabled);
            }
        };
        // Visibility of the combo box also follows whether the active container's PropertyPath is
        // non-null.
        ptcbo.getController().getVisibleChangeListener().addPropertyNotNull(hub, "PropertyPath");
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(35);
        ptcbo.setLabel(lbl);
        
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        panEdit.add(new OAResizePanel(ptcbo), gc);
        gc.fill = gc.NONE;

        gc.gridwidth = 1;
        
        lbl = new JLabel("View Only:");
        chk = new OACheckBox(hub, "ViewOnly");
        chk.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(chk, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Editable Goto:");
        chk = new OACheckBox(hub, "GotoAllowEdit");
        chk.setToolTipText("allow goto to be editable (instead of viewonly)");
        chk.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(chk, gc);

        gc.gridwidth = 1;
        lbl = new JLabel("Layout:");
        OAComboBox cbo = createTypeComboBox();
        cbo.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        gc.fill = gc.HORIZONTAL;
        panEdit.add(new OAResizePanel(cbo), gc);

        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        lbl = new JLabel("Container Name:");
        txt = new OATextField(hub, "Name", 15);
        txt.setMaxColumns(35);
        txt.addVisibleCheck(hub, "PropertyPath", null);
        txt.setLabel(lbl, true);
        panEdit.add(lbl, gc);
        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(new OAResizePanel(txt), gc);

        gc.gridwidth = 1;
        gc.fill = gc.NONE;

        lbl = new JLabel("Use Parent Tabs:");
        chk = new OACheckBox(hub, "UseParentTabs");
        chk.setToolTipText("if true, then the tabs in this will be added to it's parent tabs");
        chk.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(chk, gc);
        
        gc.gridwidth = 1;
        lbl = new JLabel("Use ScrollPane:");
        chk = new OACheckBox(hub, "UseScrollPane");
        chk.setLabel(lbl);
        chk.setToolTipText("Should this container use a scroll pane?");
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(chk, gc);
        
        
        gc.gridwidth = 1;
        lbl = new JLabel("Fill:");
        cbo = createFillTypeComboBox();
        cbo.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(new OAResizePanel(cbo), gc);

        gc.gridwidth = 1;
        gc.fill = gc.NONE;
        
        lbl = new JLabel("Fill Percent:");
        txt = new OATextField(hub, "FillPercent", 3);
        txt.setMaxColumns(3);
        txt.setLabel(lbl, true);
        panEdit.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(txt, gc);
        
        
        gc.gridwidth = 1;
        lbl = new JLabel("Panel Type:");
        panEdit.add(lbl, gc);
        // The label is added a second time after the combo box is created. In Swing, re-adding a
        // component moves it, so the label ends up only once in the layout.
        cbo = createPanelTypeComboBox();
        cbo.setLabel(lbl);
        panEdit.add(lbl, gc);
        gc.fill = gc.HORIZONTAL;
        gc.gridwidth = gc.REMAINDER;
        panEdit.add(new OAResizePanel(cbo), gc);


        // An empty label with weightx and weighty of 1.0 takes up all spare space, which pushes
        // the rows to the top left. The weights are set back to 0 afterwards so they do not leak
        // into later adds.
        gc.fill = gc.NONE;
        gc.gridwidth = 1;
        lbl = new JLabel("");
        gc.gridwidth = gc.REMAINDER;
        gc.weighty = 1.0D;
        gc.weightx = 1.0D;
        panEdit.add(lbl, gc);

        gc.gridwidth = 1;
        gc.weighty = 0.0D;
        gc.weightx = 0.0D;

        return panEdit;
    }

    /**
     * Built once and cached. Its parts share state through hubPropertyPath, the HubAutoMatch and
     * the bReseting flag, so building it twice would create a second, separate mirror.
     */
    public JToolBar getToolbar() {
        if (toolbar != null) return toolbar;
        
        toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        OAButton cmd;
        // Popup button. It does nothing when no container is active; otherwise it passes that
        // container's path, which may be null, to onEdit.
        cmd = new OAButton(hub, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                UIContainer cont = (UIContainer) UIContainerJfc.this.hub.getAO();
                if (cont == null) return;
                onEdit(cont.getPropertyPath());
            }
        };
        OAButton.setup(cmd);
        toolbar.add(cmd);
        
        
        // Creates a new container in hub and then moves focus to the Label field from
        // getLabelTextField.
        cmd = new OAButton(hub, OAButton.NEW);
        cmd.setup();
        cmd.setText("");
        cmd.setFocusComponent(getLabelTextField());
        toolbar.add(cmd);
        
        // Mirror of the property paths of hubDetail's children. The Add dialog edits this list
        // instead of editing hubDetail directly.
        final Hub<PropertyPath> hubPropertyPath = new Hub<>(PropertyPath.class);

        // On a new list, the mirror is rebuilt from hubDetail and children without a path are
        // skipped. For example, 3 children with one null path give 2 entries. The finally block
        // clears bReseting even if the rebuild throws.
        HubListener hl = new HubListenerAdapter() {
            @Override
            public void onNewList(HubEvent e) {
                try {
                    bReseting = true;
                    hubPropertyPath.clear();
                    for (UIContainer uic : hubDetail) {
                        PropertyPath pp = uic.getPropertyPath();
                        if (pp != null) hubPropertyPath.add(pp);
                    }
                }
                finally {
                    bReseting = false;
                }
            }
        };
        // Seeds the mirror once before the listener is attached, so it matches the current
        // children. The event argument is not read, which is why null is passed.
        hl.onNewList(null);
        hubDetail.addHubListener(hl);
        
        
        // Matches hubDetail's PropertyPath values against hubPropertyPath. okToRemove answers
        // false whenever the matched property value is null, so containers without a path are not
        // offered for removal.
        final HubAutoMatch ham = new HubAutoMatch(hubDetail, "PropertyPath", hubPropertyPath, true) {
            @Override
            public boolean okToRemove(Object obj, Object propertyValue) {
                return propertyValue != null;
            }
        };

        // created PropertyPaths are also added/removed from hubDetail 
        hubPropertyPath.addHubListener(new HubListenerAdapter() {
            // Skipped during a rebuild. Otherwise it would push the partially filled mirror back
            // into hubDetail.
            void update() {
                if (!bReseting) ham.update();
            }
            @Override
            public void afterAdd(HubEvent e) {
                update();
            }
            @Override
            public void afterInsert(HubEvent e) {
                update();
            }
            @Override
            public void afterRemove(HubEvent e) {
                update();
            }
            // Reordering the mirror does not call update, so moving paths in the dialog does not
            // reorder or change hubDetail.
            @Override
            public void afterMove(HubEvent e) {
            }
        });
          
        
        // ADD_MANUAL adds nothing by itself. The action listener opens the path dialog, and any
        // paths chosen there reach hubDetail through the mirror listener.
        cmd = new OAButton(hubDetail, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add property");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            // Built on first click and reused afterwards, so the dialog's configuration and state
            // last across clicks.
            private OAPropertyPathDialog dlgPropertyPath;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(true);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setShowHubCalc(true);
                    config.setShowReports(true);

                    // The owner window is taken from the tree's window ancestor, and the dialog
                    // edits hubPropertyPath using the ObjectDefs in hubObjectDef.
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(getTree()), "", hubPropertyPath, hubObjectDef, config) {
                        @Override
                        public void updateTreeCellRendererComponent(Component comp, Object value) {
                            if (!(comp instanceof JLabel)) return;
                            JLabel lbl = (JLabel) comp;
                            
                            final ObjectDef od = (ObjectDef) hubObjectDef.getAO();
                            final UIContainer uic = (UIContainer) hubDetail.getAO();
                            final UIContainer uicRoot = (UIContainer) hubRoot.getAO();
                            boolean b = false;
                            
                            if (value instanceof LinkProperty) {
                                LinkProperty lp = (LinkProperty) value;
                                for (LinkProperty lpx : od.getLinkProperties()) {
                                    if (lp == lpx) {
                                        b = true;
                                        break;
                                    }
                                }
                            }
                            else if (value instanceof Property) {
                                Property p = (Property) value;
                                for (Property px : od.getProperties()) {
                                    if (p == px) {
                                        b = true;
                                        break;
                                    }
                                }
                            }
                            else if (value instanceof CalcProperty) {
                                CalcProperty cp = (CalcProperty) value;
                                for (CalcProperty cpx : od.getCalcProperties()) {
                                    if (cp == cpx) {
                                        b = true;
                                        break;
                                    }
                                }
                            }
                            
                            // Opaque is reset on every call because a JLabel paints its background
                            // only when opaque. This way only the cells that take the branch below
                            // show the yellow background.
                            lbl.setOpaque(false);
                            if (b) {
                                if (!isUsed(hubRoot, value)) {
                                    lbl.setFont(comp.getFont().deriveFont(Font.BOLD));
                                    lbl.setOpaque(true);
                                    lbl.setBackground(Color.yellow);
                                }
                            }
                        }
                    };
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        toolbar.add(cmd);
        

        // Remove, Up and Down act on hub, which means on the selected container and its position
        // among its siblings.
        cmd = new OAButton(hub, OACommand.REMOVE);
        cmd.setup();
        cmd.setText("");
        toolbar.add(cmd);
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());

        cmd = new OAButton(hub, OACommand.UP);
        cmd.setup();
        cmd.setText("");
        toolbar.add(cmd);
        
        cmd = new OAButton(hub, OACommand.DOWN);
        cmd.setup();
        cmd.setText("");
        toolbar.add(cmd);

        toolbar.addSeparator();
        toolbar.add(Box.createHorizontalStrut(8));

        toolbar.add(createDefaultGeneratorButton());

        toolbar.addSeparator();
        toolbar.add(Box.createHorizontalStrut(8));

        toolbar.add(Box.createHorizontalStrut(8));
    
        return toolbar;
    }

    /**
     * True if the object is the property of any container reachable from the given hub's
     * containers, searching depth first.
     */
    protected boolean isUsed(Hub<UIContainer> hub, Object objFind) {
        for (UIContainer uicx : hub) {
            if (isUsed(uicx, objFind)) return true;
        }
        return false;
    }
    /**
     * Compares pp.getProperty() by identity and then recurses into the children. A null container
     * counts as not used. For example, a property placed only on a grandchild is still found
     * through two levels of recursion.
     */
    protected boolean isUsed(UIContainer uic, Object objFind) {
        if (uic == null) return false;
        PropertyPath pp = uic.getPropertyPath();
        if (pp != null && pp.getProperty() == objFind) return true;

        for (UIContainer uicx : uic.getContainers()) {
            if (isUsed(uicx, objFind)) return true;
        }
        return false;
    }
    
    /**
     * The button is bound to hubObjectDef and runs the method named by setMethodName on the active
     * ObjectDef. When that returns, the whole tree is expanded so the generated containers are
     * visible.
     */
    public OAButton createDefaultGeneratorButton() {
        // call ObjectDef.createDefaultUIContainer()
        OAButton cmd = new OAButton(hubObjectDef, "Generate") {
            @Override
            public boolean onActionPerformed() throws Exception {
                super.onActionPerformed();
                getTree().expandAll();
                return true;
            }
        };
        cmd.setMethodName("createDefaultUIContainer");
        cmd.setToolTipText("Generate/create a default UIContianer for this Object");
        cmd.setup();
        
        return cmd;
    }

    /**
     * Starts with one PropertyPath for each property, calculated property and link property of the
     * active ObjectDef. It then strikes out those already used by the active container's children.
     */
    public void getRemaining() {
        Hub<PropertyPath> hubRemaining = new Hub<PropertyPath>(PropertyPath.class);
        
        ObjectDef od = (ObjectDef) hubObjectDef.getActiveObject();
        for (Property p : od.getProperties()) {
            PropertyPath pp = new PropertyPath(od, p);
            hubRemaining.add(pp);
        }
        for (CalcProperty cp : od.getCalcProperties()) {
            PropertyPath pp = new PropertyPath(od, cp);
            hubRemaining.add(pp);
        }
        for (LinkProperty lp : od.getLinkProperties()) {
            PropertyPath pp = new PropertyPath(od, lp);
            hubRemaining.add(pp);
        }
        
        UIContainer uic = (UIContainer) hub.getAO();
        updateRemaining(hubRemaining, uic);
    }

    /**
     * A child with no path is treated as a grouping container and searched recursively. A child
     * with a path removes at most one remaining entry, the first with the same end property, and
     * that child's own children are not searched. The break also stops the loop right after the
     * remove.
     */
    private void updateRemaining(Hub<PropertyPath> hubRemaining, UIContainer uic) {
        for (UIContainer uic2 : uic.getContainers()) {
            PropertyPath pp = uic2.getPropertyPath();
            if (pp == null) {
                updateRemaining(hubRemaining, uic2);
                continue;
            }
            AbstractProperty ap = pp.getEndProperty();
            if (ap == null) continue;
            
            for (PropertyPath pp2 : hubRemaining) {
                if (pp2.getEndProperty() == ap) {
                    hubRemaining.remove(pp2);
                    break;
                }
            }
        }
    }
    
    
    
    
    /**
     * Sample property names used only by createObjectDef for the demo.
     */
    static String[] names = new String[] { "firstName", "lastName", "address", "city", "state", "zip" };    

    /**
     * Builds an ObjectDef with the given name and one plain Property for each of the six names in
     * names.
     */
    public static ObjectDef createObjectDef(String name) {
        ObjectDef od = new ObjectDef();
        od.setName(name);
        for (int i=0; i<names.length; i++) {
            Property prop = new Property();
            prop.setName(names[i]);
            od.getProperties().add(prop);
        }
        return od;
    }

    
    /**
     * Standalone demo. It links two sample ObjectDefs, makes the first one active, and shows the
     * tree, edit panel and toolbar in a frame.
     */
    public static void main(String[] args) {
        JFrame frm = new JFrame();
        frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
        ObjectDef od = createObjectDef("Customer");
        ObjectDef od2 = createObjectDef("Contact");
        
        Link link = new Link(od, od2);
        link.getFromLinkProperty().setName("customer");
        link.getToLinkProperty().setName("contacts");
        
        
        Hub<ObjectDef> hubOd = new Hub<>(ObjectDef.class);
        hubOd.add(od);
        // Making Customer active gives hub a UIContainers detail list to show.
        hubOd.setPos(0);
        
        // onEdit is left empty because the demo has no property editor.
        UIContainerJfc ui = new UIContainerJfc(hubOd) {
            @Override
            public void onEdit(PropertyPath pp) {
            }
        };
        
        String cmd = "esc";
        // Escape is bound with WHEN_IN_FOCUSED_WINDOW, so it exits from any focused component in
        // the frame and not only from the tree.
        ui.getTree().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
        ui.getTree().getActionMap().put(cmd, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        
        
        frm.setLayout(new BorderLayout());
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(ui.getTree()), ui.getEditPanel());
        frm.add(sp, BorderLayout.CENTER);
        
        frm.add(ui.getToolbar(), BorderLayout.SOUTH);

        frm.pack();
        
        // The frame is grown to 1.5 times its packed size and capped at 70% of the screen width
        // and 85% of its height. For example, 800x600 becomes 1200x900, and on a 1920x1080 screen
        // the caps are 1344 and 918, so it stays 1200x900.
        Dimension d = frm.getSize();
        d.width *= 1.5;
        d.height *= 1.5;
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        d.width = Math.min(d.width, (int)(dimScreen.width * .70));
        d.height = Math.min(d.height, (int)(dimScreen.height * .85));
        frm.setSize(d);
        frm.setLocation(new Point(80,40));
        
        frm.setVisible(true);
        
        int xx = 4;
        xx++;
    }

    /**
     * Called by the popup toolbar button with the active container's PropertyPath, which can be
     * null.
     */
    public abstract void onEdit(PropertyPath pp);

    
    
    /**
     * The pane and its toolbar come from the single cached HTML pane. The toolbar sits in an
     * OAScroller above the scrolled text.
     */
    protected JPanel getDescriptionPanel() {
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
        getHTMLTextPane().getToolBar().setRollover(true);
        getHTMLTextPane().getToolBar().setFloatable(false);
        
        pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
        
        return pan;
    }

    /**
     * Lazily created and bound to the active container's Description, so every description panel
     * shares this one editor.
     */
    private OAHTMLTextPane htmlTextPane;
    public OAHTMLTextPane getHTMLTextPane() {
        if (htmlTextPane == null) {
            htmlTextPane = new OAHTMLTextPane(hub, "Description");
        }
        return htmlTextPane;
    }
}
