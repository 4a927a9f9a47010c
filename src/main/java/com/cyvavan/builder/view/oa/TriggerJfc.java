/*
 * Builds the Swing views used to browse and edit Trigger objects: tree nodes, popup menus, tables,
 * combo boxes, lists, toolbars, a list/edit card panel, an edit form and a modeless edit dialog.
 * Most widgets are bound to one shared Hub<Trigger> taken from the TriggerModel, so selecting an
 * object in any of them changes the hub's active object, and the other views follow it. The
 * model's allow flags decide whether many of the creator methods return a component or null, and
 * callers skip the nulls. Tree selection, the search dialogs and the New actions call
 * showCardPanel to switch between the list card and the edit card. Several parts are built lazily
 * on first request and cached in fields, so later calls return the same instance.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.model.TriggerModel;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.OAMultiButtonSplitButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATableComboBox;
import com.cyvavan.jfc.OATableScrollPane;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeComboBox;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.OATreeTitleNode;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.text.autocomplete.AutoCompleteList;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class TriggerJfc {
    /**
     * Class-level logger, shared by all instances.
     */
    private static Logger LOG = Logger.getLogger(TriggerJfc.class.getName());

    //==== PropertyPaths ====
    public static final String PP_Display = null;
    /**
     * Property paths passed to the labels, combo boxes, lists and tree nodes built below for their
     * display text, image, colors and font, so changing one value changes all of those widgets
     * together.
     */
    public static final String PP_Icon = null;
    public static final String PP_Image = null;
    public static final String PP_ForeColor = null;
    public static final String PP_BackColor = null;
    public static final String PP_Font = null;

    //==== Variables/Objects ================
    protected Hub<Trigger> hub;
    /**
     * Source of the hub, the allow flags, the display names and the table and multi-select hubs;
     * every constructor assigns it.
     */
    protected TriggerModel model;
    /**
     * First tree node created by this object that is attached to a tree; getTreeUsed reads its
     * tree when a search result has to be selected there.
     */
    protected OATreeNode lastTreeNode;
    protected OATreeTitleNode titleNode;
    protected OATreeNode node;
    protected OAComboBox cbo;
    protected OATableComboBox cboTable;
    protected OAList lst;
    /**
     * Edit dialog created once by getEditDialog and then reused, because closing it only hides it.
     */
    protected JDialog dlgEdit;


    /**
     * Uses a TriggerModel built with no arguments, so the hub comes from whatever that model
     * creates.
     */
    public TriggerJfc() {
        model = new TriggerModel();
    }

    public TriggerJfc(Hub<Trigger> hubTrigger) {
        model = new TriggerModel(hubTrigger);
    }

    public TriggerJfc(TriggerModel modelTrigger) {
        this.model = modelTrigger;
    }

    /**
     * Caches the model's hub on the first call, so later calls keep returning that same hub object
     * even if the model's hub is replaced afterwards.
     */
    public Hub<Trigger> getHub() {
        if (hub == null) {
            hub = model.getHub();
        }
        return hub;
    }

    /**
     * The lazy branch only runs when the model field is null, and in that case it also turns on
     * hub search for the new model.
     */
    public TriggerModel getModel() {
        if (model == null) {
            model = new TriggerModel(getHub());
            model.setAllowHubSearch(true);
        }
        return model;
    }

    public static Icon getIcon() {
        return Resource.getJarIcon("trigger.gif");
    }

    public static Icon getTitleIcon() {
        return Resource.getJarIcon("triggers.gif");
    }

    /**
     * Returns null until a tree node from this class has been created and attached to a tree;
     * onSearch relies on that null to skip tree selection.
     */
    public OATree getTreeUsed() {
        if (lastTreeNode != null) {
            return lastTreeNode.getTree();
        }
        return null;
    }

    /**
     * Keeps the first node whose tree is known. A new node replaces the stored one only while the
     * stored node has no tree yet, so a node that was never placed in a tree cannot block later
     * ones.
     */
    protected void setLastTreeNode(OATreeNode tn) {
        if (lastTreeNode == null || lastTreeNode.getTree() == null) {
            lastTreeNode = tn;
        }
    }

    /**
     * Lazily creates and caches the title node, so repeated calls share one node and its popup
     * menu.
     */
    public OATreeTitleNode getTreeTitleNode() {
        if (titleNode == null) {
            titleNode = createTreeTitleNode();
        }
        return titleNode;
    }

    /**
     * Creates a title node that shows the plural display name, counts the objects in the shared
     * hub, and shows the list card when it is selected.
     */
    public OATreeTitleNode createTreeTitleNode() {
        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            JLabel lbl;

            // Selecting the title node switches the card panel to the list card; ordinary tree
            // nodes switch it to the edit card instead.
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                onShowListPanel();
            }

            // Caches the first JLabel renderer it sees and makes its font bold italic each time
            // the node is painted, so the title stands out from the object nodes.
            @Override
            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                if (lbl == null && (comp instanceof JLabel)) {
                    lbl = (JLabel) comp;
                }

                if (lbl != null) {
                    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                }
                return comp;
            }
        };

        treeTitleNode.setCountHub(getHub());

        treeTitleNode.setIcon(getTitleIcon());
        treeTitleNode.setPopupMenu(createTreeTitleNodePopupMenu(treeTitleNode));
        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);
        setLastTreeNode(treeTitleNode);
        return treeTitleNode;
    }

    /**
     * Builds the title node menu in three groups: search and new, then paste, then
     * collapse-others. A separator follows a group only when that group added an item.
     */
    public JPopupMenu createTreeTitleNodePopupMenu(OATreeNode tn) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }

        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            menu.add(miNew);
        }

        if (miSearch != null || miNew != null) {
            menu.addSeparator();
        }

        JMenuItem miPaste = createPasteMenuItem();
        if (miPaste != null) {
            menu.add(miPaste);
            menu.addSeparator();
        }

        menu.add(createCollapseOthersMenuItem(tn));
        return menu;
    }

    public OAMenuItem createAddMenuItem() {
        if (!getModel().getAllowAdd()) {
            return null;
        }
        // ADD_MANUAL hands control to onAdd, which picks an existing Trigger from the search
        // dialog instead of creating a new one.
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
            public boolean onActionPerformed() {
                onAdd();
                return true;
            }
        };
        mi.setText("Add a " + getModel().getDisplayName());
        mi.setToolTipText("Add a " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createNewMenuItem() {
        return createNewMenuItem(getHub());
    }

    /**
     * Takes a hub argument so callers can bind New to a hub other than the shared one; the action
     * itself always routes to onNewTriggerCreated.
     */
    public OAMenuItem createNewMenuItem(Hub<Trigger> hub) {
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.NEW) {
            public boolean onActionPerformed() {
                onNewTriggerCreated();
                return true;
            }
        };
        mi.setMnemonic(KeyEvent.VK_N);
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new " + getModel().getDisplayName());
        // txtName is only assigned while createEditPanel runs, so the focus target is whatever the
        // field held when this item was created.
        mi.setFocusComponent(txtName);
        return mi;
    }

    /**
     * Unlike the other menu creators this one never returns null. The tree is looked up when the
     * item is clicked, so it works even if the node is attached after the menu is built.
     */
    public JMenuItem createCollapseOthersMenuItem(OATreeNode tn) {
        JMenuItem mi = new JMenuItem();
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OATree t = tn.getTree();
                if (t != null) {
                    t.expandOnlySelectedTreeNode();
                }
            }
        });
        mi.setMnemonic(KeyEvent.VK_C);
        mi.setText("Collapse others");
        mi.setToolTipText("Collapse other tree nodes");
        return mi;
    }

    /**
     * Lazily builds and caches a top-level node over the shared hub, including children.
     */
    public OATreeNode getTreeNode() {
        if (node != null) {
            return node;
        }
        node = createTreeNode(null, null, true);
        return node;
    }

    /**
     * The leadingPropertyPath and hubRoot arguments let the node hang under another node's
     * property; when both are absent the node is rooted directly on the shared hub.
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<Trigger> hubRoot, boolean bIncludeChildren, OATreeNode... parentNodes) {
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) {
            hubRoot = getHub();
        }
        // Selecting an object through this node shows the edit card, and double-clicking calls the
        // onDoubleClickTreeNode hook, which is empty here so subclasses can add behavior.
        OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath), hubRoot, getHub()) {
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                onShowEditPanel();
            }

            public void onDoubleClick(Object obj, MouseEvent e) {
                onDoubleClickTreeNode();
            }
        };

        node.setIcon(getIcon());
        node.setPopupMenu(createTreeNodePopupMenu(node));

        node.setForegroundColorProperty(PP_ForeColor);
        node.setBackgroundColorProperty(PP_BackColor);

        node.setImageProperty(PP_Icon);
        // Drag and drop is enabled in both directions so Triggers can be moved between nodes of
        // this tree.
        node.setAllowDnD(true);
        node.setAllowDrop(true);
        node.setAllowDrag(true);
        node.setFontProperty(PP_Font);

        node.setSuffix(null);
        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);
        setLastTreeNode(node);

        // With bIncludeChildren false the node is returned right away, before the parentNodes
        // array is extended.
        if (!bIncludeChildren) {
            return node;
        }

        OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);

        return node;
    }

    /**
     * Finds the first parent node, among those without their own hub, whose property path
     * continues the given path. Case is ignored and a dot must follow, so "objectDef" matches
     * "ObjectDef.Name" but not "ObjectDefs". Returns null for a null path or when nothing matches.
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode... parentNodes) {
        if (propertyPath == null) {
            return null;
        }
        for (OATreeNode tn : parentNodes) {
            // skip nodes that already have a hub
            if (tn.getHub() != null) {
                continue;
            }
            String pp = tn.getPropertyPath();
            if (pp == null) {
                continue;
            }
            // Appending the dot before comparing keeps a path that only shares a prefix from
            // matching.
            if (pp.toLowerCase().startsWith(propertyPath.toLowerCase() + ".")) {
                return tn;
            }
        }
        return null;
    }

    /**
     * Builds the object node menu as groups (search/new, remove/delete, cut/copy/paste, collapse),
     * adding a separator only after a group that produced at least one item.
     */
    public JPopupMenu createTreeNodePopupMenu(OATreeNode tn) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }

        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            menu.add(createNewMenuItem());
        }

        if (miSearch != null || miNew != null) {
            menu.addSeparator();
        }

        JMenuItem miRemove = createRemoveMenuItem();
        if (miRemove != null) {
            menu.add(miRemove);
        }
        JMenuItem miDelete = createDeleteMenuItem();
        if (miDelete != null) {
            menu.add(miDelete);
        }

        if (miRemove != null || miDelete != null) {
            menu.addSeparator();
        }

        JMenuItem miCut = createCutMenuItem();
        if (miCut != null) {
            menu.add(miCut);
        }

        JMenuItem miCopy = createCopyMenuItem();
        if (miCopy != null) {
            menu.add(miCopy);
        }

        JMenuItem miPaste = createPasteMenuItem();
        if (miPaste != null) {
            menu.add(miPaste);
        }

        if (miCut != null || miCopy != null || miPaste != null) {
            menu.addSeparator();
        }

        JMenuItem miCollapse = createCollapseOthersMenuItem(tn);
        if (miCollapse != null) {
            menu.add(miCollapse);
        }

        return menu;
    }

    /**
     * Returns null when the model disallows search; otherwise the item opens the full search
     * dialog through onSearch.
     */
    public JMenuItem createSearchMenuItem() {
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JMenuItem mi;
        mi = new JMenuItem(getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic(KeyEvent.VK_S);
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        return mi;
    }

    /**
     * Inner search works only within the current hub (see getHubSearchJfc), whereas the item above
     * searches more broadly.
     */
    public JMenuItem createHubSearchMenuItem() {
        if (!getModel().getAllowHubSearch()) {
            return null;
        }
        JMenuItem mi;
        mi = new JMenuItem(getModel().getDisplayName() + " inner search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic(KeyEvent.VK_I);
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onHubSearch();
            }
        });
        return mi;
    }

    /**
     * Cut, copy and paste items act on the shared hub, so they affect its active object.
     */
    public OAMenuItem createCutMenuItem() {
        if (!getModel().getAllowCut()) {
            return null;
        }
        OAMenuItem mi;
        mi = new OAMenuItem(getHub(), OAMenuItem.CUT);
        return mi;
    }

    public OAMenuItem createCopyMenuItem() {
        if (!getModel().getAllowCopy()) {
            return null;
        }
        OAMenuItem mi;
        mi = new OAMenuItem(getHub(), OAMenuItem.COPY);
        mi.setText("Copy " + getModel().getDisplayName());
        mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createPasteMenuItem() {
        if (!getModel().getAllowPaste()) {
            return null;
        }
        OAMenuItem mi;
        mi = new OAMenuItem(getHub(), OAMenuItem.PASTE);
        mi.setText("Paste " + getModel().getDisplayName());
        mi.setToolTipText("Paste " + getModel().getDisplayName());
        return mi;
    }

    /**
     * Confirms before deleting, and runs the delete in a SwingWorker so the UI shows the
     * processing text instead of freezing.
     */
    public OAMenuItem createDeleteMenuItem() {
        if (!getModel().getAllowDelete()) {
            return null;
        }
        OAMenuItem miDelete;
        miDelete = new OAMenuItem(getHub(), OAMenuItem.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic(KeyEvent.VK_D);

        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting Client");
        return miDelete;
    }

    /**
     * Remove takes the object out of this hub's list, while Delete above removes it from the
     * system.
     */
    public OAMenuItem createRemoveMenuItem() {
        if (!getModel().getAllowRemove()) {
            return null;
        }
        OAMenuItem mi;
        mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic(KeyEvent.VK_R);
        return mi;
    }

    /**
     * Forwards table rendering and tooltip requests to the overridable hooks below, so a subclass
     * changes label, combo box and table rendering in one place.
     */
    public OALabel createLabel() {
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel label, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isAdjusting, boolean wasMouseOver) {
                TriggerJfc.this.customizeTableRenderer(label, table, value, isSelected, hasFocus, row, column);
            }

            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultToolTipText) {
                return TriggerJfc.this.getToolTipText(row, col, defaultToolTipText);
            }
        };
        lbl.setIconColorProperty(PP_BackColor);
        lbl.setImageProperty(PP_Icon);
        lbl.setFormat(null);
        lbl.setMaxImageHeight(20);
        lbl.setMaxImageWidth(32);
        return lbl;
    }

    /**
     * Empty hook that subclasses override to restyle the rendered cell label.
     */
    protected void customizeTableRenderer(JLabel label, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    }

    /**
     * Default tooltip hook that returns the tooltip text it was given, unchanged.
     */
    protected String getToolTipText(int row, int col, String defaultToolTipText) {
        return defaultToolTipText;
    }

    /**
     * Lazily creates and caches one combo box per TriggerJfc.
     */
    public OAComboBox getComboBox() {
        if (cbo == null) {
            cbo = createComboBox();
        }
        return cbo;
    }

    /**
     * Combo box over the shared hub; choosing an entry makes it the hub's active object, and
     * rendering goes through the same hooks as createLabel.
     */
    public OAComboBox createComboBox() {
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            public void customizeTableRenderer(JLabel label, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isAdjusting, boolean wasMouseOver) {
                TriggerJfc.this.customizeTableRenderer(label, table, value, isSelected, hasFocus, row, column);
            }

            public String getTableToolTipText(JTable table, int row, int col, String defaultToolTipText) {
                return TriggerJfc.this.getToolTipText(row, col, defaultToolTipText);
            }
        };
        cbo.setPopupColumns(16);
        cbo.setMaximumRowCount(15);
        cbo.setIconColorProperty(PP_BackColor);
        cbo.setImageProperty(PP_Icon);
        cbo.setFormat(null);
        cbo.setNullDescription("<html><i style='color:gray'>select</i></html>]");
        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);
        return cbo;
    }

    public OATableComboBox getTableComboBox() {
        if (cboTable == null) {
            cboTable = createTableComboBox();
        }
        return cboTable;
    }

    /**
     * Builds a drop-down that shows an unsorted, drag-free table of Triggers instead of a plain
     * list.
     */
    public OATableComboBox createTableComboBox() {
        OATable table = new OATable(getHub()) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(false);
        table.addCounterColumn();
        // Reuses the search view's column setup so the drop-down table matches the search results
        // table.
        getSearchJfc().createTableColumns(table);
        table.setPreferredSize(11, 3, true);
        // The clear button sets the hub's active object to null, so the selection is cleared
        // instead of an entry being removed.
        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            @Override
            public void onClear() {
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setColumns(10);
        return cboTable;
    }

    public OAList getList() {
        if (lst == null) {
            lst = createList();
        }
        return lst;
    }

    /**
     * The list allows remove with a confirm message but not delete or insert, so it can shrink the
     * collection but not create or destroy Triggers.
     */
    public OAList createList() {
        OAList lst = new OAList(getHub(), PP_Display, 12, 18);
        lst.setAllowDnD(true);
        lst.setAllowRemove(true);
        lst.setAllowDelete(false);
        lst.setAllowInsert(false);
        lst.setImageProperty(null);
        lst.setMaxImageHeight(20);
        lst.setMaxImageWidth(32);

        lst.setConfirmMessage("Ok to remove " + getModel().getDisplayName());
        lst.setIconColorProperty(null);
        lst.setBackgroundColorProperty(null);
        lst.setDoubleClickButton(null);
        lst.setBorder(new EmptyBorder(3, 3, 1, 1));
        return lst;
    }

    public OATreeComboBox createSearchTreeComboBox() {
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(10);
        return cbo;
    }

    /**
     * Builds a standalone tree with a title node and one child node over the shared hub. Its node
     * has no popup menu and no selection hook, so picking an entry does not switch cards.
     */
    public OATree createSearchTree() {
        OATree tree = new OATree();
        tree.setPreferredSize(15, 18);

        OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
        tnode.setIcon(getTitleIcon());
        tree.add(tnode);

        OATreeNode node = new OATreeNode(PP_Display, getHub()) {
            public void onDoubleClick(Object obj, MouseEvent e) {
                onDoubleClickTreeNode();
            }
        };
        node.setIcon(getIcon());
        node.setForegroundColorProperty(PP_ForeColor);
        node.setBackgroundColorProperty(PP_BackColor);
        node.setImageProperty(PP_Icon);
        node.setFontProperty(PP_Font);
        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);
        tnode.add(node);

        return tree;
    }

    public JPanel createTablePanel() {
        return createTablePanel(true);
    }

    /**
     * The table is bound to the model's table hub, and the multi-select hub records rows picked
     * for the remove and delete buttons.
     */
    public JPanel createTablePanel(boolean bIncludeToolbar) {
        OATable table = createTable();
        // Links the table to the multi-select hub that createRemoveButton and createDeleteButton
        // also use.
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());

        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        JToolBar toolBar;
        if (bIncludeToolbar) {
            toolBar = createNorthTableFindToolBar();
            if (toolBar != null) {
                pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
            }

            toolBar = createSouthTableToolBar();
            if (toolBar != null) {
                pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
            }
        }
        return pan;
    }

    /**
     * Same layout as createTablePanel but over the copied read-only table, with only the south
     * toolbar.
     */
    public JPanel createReadOnlyTablePanel() {
        OATable table = createReadOnlyTable();
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());

        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        JToolBar toolBar;
        toolBar = createSouthTableToolBar();
        if (toolBar != null) {
            pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
        }
        return pan;
    }

    public JPanel createCombinedPanel() {
        return createCombinedPanel(false);
    }

    /**
     * The edit form sits in a scroll pane with a 5x5 minimum size so the split divider can shrink
     * it almost completely. A list gives a side-by-side split; a table gives a stacked split.
     */
    public JPanel createCombinedPanel(boolean bUseList) {
        JComponent comp = new JScrollPane(createEditPanel(false));
        Dimension d = new Dimension(5, 5);
        comp.setMinimumSize(d);

        JSplitPane splitPane = new OASplitPane(
                (bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT),
                (bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable())),
                comp
        ) {
            // After the pane is displayed, if the edit form is taller than the whole split pane,
            // the table's share drops from 0.95 to 0.25 so most new space goes to the form.
            @Override
            public void addNotify() {
                super.addNotify();
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();

                if (!bUseList && d2.height > d.height) {
                    setResizeWeight(.25d);
                }
            }
        };

        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        // Resize weight sets the share of extra space given to the top or left side: 0.0 gives it
        // all to the edit form beside the list, 0.95 gives most of it to the table.
        splitPane.setResizeWeight(bUseList ? 0.0 : 0.95d);

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);

        // The table toolbar sets only the goto, commands, find, report and table flags.
        JToolBar toolBar = createTableToolBar();
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        return pan;
    }

    /**
     * Remove and delete each add a separator after themselves, while cut, copy and paste are added
     * with no separators between them.
     */
    public JPopupMenu createTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi;

        mi = createGotoEditMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }

        // Focus goes to tableTxtName, which is distinct from the txtName field set by
        // createEditPanel.
        mi = createTableNewMenuItem();
        if (mi != null) {
            mi.setFocusComponent(tableTxtName);
            pmenu.add(mi);
        }

        mi = createRemoveMenuItem();
        if (mi != null) {
            pmenu.add(mi);
            pmenu.addSeparator();
        }

        mi = createDeleteMenuItem();
        if (mi != null) {
            pmenu.add(mi);
            pmenu.addSeparator();
        }

        mi = createCutMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }
        mi = createCopyMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }
        mi = createPasteMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }

        return pmenu;
    }

    /**
     * Goto opens the shared edit dialog for the hub's active object; the dialog is created on
     * first use.
     */
    public OAMenuItem createGotoEditMenuItem() {
        if (!getModel().getAllowGotoEdit()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), "Goto") {
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        mi.setMnemonic(KeyEvent.VK_G);
        return mi;
    }

    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAMenuItem mi;
        mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic(KeyEvent.VK_N);
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setFocusComponent(tableTxtName);
        return mi;
    }

    /**
     * Wraps the table in an OATableScrollPane; callers set its border.
     */
    public OATableScrollPane createTableScrollPane(OATable table) {
        OATableScrollPane spTable = new OATableScrollPane(table, 1) {
        };
        return spTable;
    }

    protected String getToolTipText(OATable table, int row, int col, String defaultToolTipText) {
        return defaultToolTipText;
    }

    /**
     * Double-clicking a row opens the shared edit dialog, and sorting and drag and drop are
     * enabled.
     */
    public OATable createTable() {
        OATable table = new OATable(getModel().getTableHub()) {
            @Override
            public void onDoubleClick() {
                getEditDialog(this).setVisible(true);
            }
        };
        table.setAllowDnD(true);
        table.setAllowSorting(true);
        table.addCounterColumn();
        createTableColumns(table);
        table.setPreferredSize(3, 3, true);
        return table;
    }

    /**
     * Empty hook: the editable table starts with only its counter column until a subclass adds
     * columns here.
     */
    protected void createTableColumns(OATable table) {
    }

    public OATable createReadOnlyTable() {
        // Builds a separate hub of the same class and links it to the shared hub with HubCopy, so
        // the read-only table does not take its rows from the shared hub.
        Hub<Trigger> h = new Hub(Trigger.class);
        new HubCopy(getHub(), h, true);

        // read-only table uses a separate hub that copies the main hub
        OATable table = new OATable(h) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.addCounterColumn();
        createReadOnlyTableColumns(table);
        table.setPreferredSize(3, 3, true);
        return table;
    }

    protected void createReadOnlyTableColumns(OATable table) {

    }

    /**
     * Button variant of the goto menu item; it also opens the shared edit dialog.
     */
    public OAButton createGotoEditButton() {
        if (!getModel().getAllowGotoEdit()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), "Details ...", Resource.getJarIcon("details.gif")) {
            @Override
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        cmd.setToolTipText("go to the selected " + getModel().getDisplayName());
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Add picks an existing Trigger through onAdd, which avoids adding the same object twice.
     */
    public OAButton createAddButton() {
        if (!getModel().getAllowAdd()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL) {
            @Override
            public boolean onActionPerformed() {
                onAdd();
                return true;
            }
        };
        OAButton.setup(cmd);
        return cmd;
    }

    public OAButton createNewButton() {
        if (!getModel().getAllowNew()) {
            return null;
        }
        // Overrides performAction to route New through onNewTriggerCreated, which shows the edit
        // card and resets the model's table hub.
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            public void performAction() {
                onNewTriggerCreated();
            }
        };
        cmd.setup();
        return cmd;
    }

    public OAButton createRemoveButton() {
        if (!getModel().getAllowRemove()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), OAButton.REMOVE);
        // With a multi-select hub, the button acts on every selected row and not only the active
        // object.
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setup();
        cmd.setToolTipText("Remove " + getModel().getDisplayName() + " from this list");
        return cmd;
    }

    /**
     * Delete asks for confirmation, acts on the multi-selection and runs in a SwingWorker with
     * processing text.
     */
    public OAButton createDeleteButton() {
        if (!getModel().getAllowDelete()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), OAButton.DELETE);
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setup();
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return cmd;
    }

    /**
     * The named toolbar variants below differ only in which flags they set. For example the north
     * find toolbar sets bFind but not bSearch, so it shows the find field, while the north search
     * toolbar sets bIcon and bSearch and so shows the search button.
     */
    public JToolBar createToolBar() {
        JToolBar toolBar = createToolBar(true, true, true, true, true, true, true, true, true, true, true);
        return toolBar;
    }

    public JToolBar createTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, true, false, false, true, true);
        return toolBar;
    }

    public JToolBar createNorthTableToolBar() {
        JToolBar toolBar = createToolBar(false, true, false, false, false, false, true, false, false, true, true);
        return toolBar;
    }

    public JToolBar createNorthTableFindToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, false, false, true, true, false, false, true, true);
        return toolBar;
    }

    public JToolBar createNorthTableSearchToolBar() {
        JToolBar toolBar = createToolBar(false, true, false, false, false, true, false, false, false, true, true);
        return toolBar;
    }

    public JToolBar createSouthTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    public JToolBar createSouthSearchTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    public JToolBar createEditPanelToolBar() {
        JToolBar toolBar = createToolBar(true, true, false, false, true, false, false, true, false, true, false);
        return toolBar;
    }

    public JToolBar createDialogToolBar() {
        JToolBar toolBar = createToolBar(false, false, true, false, true, false, false, true, false, true, false);
        return toolBar;
    }

    /**
     * Components are added in parameter order: go-back button, title icon, active-object label,
     * goto, add/new/remove/delete, search or find, then glue that pushes them left.
     */
    public JToolBar createToolBar(
            boolean bGoBack, boolean bIcon, boolean bLabel, boolean bGoto,
            boolean bCommands, boolean bSearch, boolean bFind, boolean bCustom,
            boolean bHubCalc, boolean bReport, boolean bTable) {

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        // A 10-pixel leading strut keeps the first item away from the toolbar edge.
        toolBar.add(Box.createHorizontalStrut(10));

        if (bGoBack) {
            JButton jcmd = createGotoListButton();
            if (jcmd != null) {
                toolBar.add(jcmd);
                toolBar.add(Box.createHorizontalStrut(7));
            }
        }
        if (bIcon) {
            Icon icon = getTitleIcon();
            JLabel lbl = new JLabel(getModel().getPluralDisplayName(), icon, JLabel.LEFT);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            toolBar.add(lbl);
            toolBar.add(Box.createHorizontalStrut(10));
        }

        if (bLabel) {
            OALabel lbl = new OALabel(getHub(), PP_Display);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            lbl.setBorder(new EmptyBorder(0, 0, 0, 0));
            toolBar.add(lbl);
        }

        if (bGoto) {
            OAButton cmd;
            cmd = createGotoEditButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }
        }

        if (bCommands) {
            OAButton cmd;

            cmd = createAddButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }

            cmd = createNewButton();
            if (cmd != null) {
                cmd.setFocusComponent(tableTxtName);
                toolBar.add(cmd);
            }

            cmd = createRemoveButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }

            cmd = createDeleteButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }
        } //end bCommands
        // If search was requested but the model disallows it, bSearch is cleared so the find field
        // can appear instead, provided bFind is also set.
        if (bSearch) {
            JButton jcmd = createSearchButton();
            if (jcmd == null) {
                bSearch = false;
            } else {
                toolBar.add(jcmd);
            }
        }
        // Search and find are exclusive: the find field appears only when no search button was
        // added.
        if (!bSearch && bFind) {
            JTextField txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
                JLabel lbl = new JLabel("Find: ");
                toolBar.add(lbl);
                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                toolBar.add(txt);
                // Registers a controller on the shared hub for the find field with the HubNotEmpty
                // condition.
                new OAJfcController(getHub(), null, null, txt, HubChangeListener.Type.HubNotEmpty, false, false);
                JButton jcmd = createHubSearchButton();
                if (jcmd != null) {
                    toolBar.add(jcmd);
                }
                toolBar.add(Box.createHorizontalStrut(6));
            }
        } //end find

        // The trailing glue takes up leftover width so the items stay packed at the start.
        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }

    public JButton createGoBackButton() {
        return null;
    }

    /**
     * Returns null when the model disallows go-to-list; otherwise the button switches the card
     * panel back to the list card.
     */
    public JButton createGotoListButton() {
        if (!getModel().getAllowGotoList()) {
            return null;
        }
        JButton cmd = new JButton();
        cmd.setToolTipText("Go to listing");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showCardPanel(CARD_List);
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Button form of the search menu item; both call onSearch.
     */
    public JButton createSearchButton() {
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JButton cmd = new JButton("Search ...");
        cmd.setIcon(Resource.getJarIcon("search.gif"));
        cmd.setToolTipText("advanced search.");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Icon-only button for the inner search limited to the current hub.
     */
    public JButton createHubSearchButton() {
        if (!getModel().getAllowHubSearch()) {
            return null;
        }
        JButton cmd = new JButton();
        cmd.setIcon(Resource.getJarIcon("hubSearch.gif"));
        cmd.setToolTipText("advanced search for current list.");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onHubSearch();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Card names used with the shared CardLayout; showCardPanel ignores null but passes other
     * strings straight to the layout.
     */
    public static final String CARD_List = "list";
    public static final String CARD_Edit = "edit";
    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    protected HashMap<Integer, JDialog> hmReportDialog;
    /**
     * Search helper used by onSearch, onAdd and the table combo box; hubSearchJfc below searches
     * only the shared hub.
     */
    protected TriggerSearchJfc searchJfc;
    protected TriggerSearchJfc hubSearchJfc;

    /**
     * Builds the two cards once and caches the panel. Later calls return the cached panel, so
     * showCardPanel can call this freely.
     */
    public JPanel getCardPanel() {
        if (cardPanel != null) {
            return cardPanel;
        }

        // The panel must use the same layout instance that showCardPanel later drives, which is
        // why getCardLayout is shared.
        cardPanel = new JPanel(getCardLayout());

        JPanel pan;
        JToolBar toolBar;
        pan = createTablePanel();

        // Picks the north toolbar by the search flag: the search variant shows a search button,
        // the other shows the find field.
        if (getModel().getAllowSearch()) {
            toolBar = createNorthTableSearchToolBar();
        } else {
            toolBar = createNorthTableToolBar();
        }
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        cardPanel.add(pan, CARD_List);

        // The edit card wraps the form in a scroll pane under its own toolbar.
        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);
        pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);

        // The list card is shown first.
        getCardLayout().show(cardPanel, CARD_List);
        return cardPanel;
    }

    /**
     * Lazily creates a CardLayout with 5-pixel horizontal and vertical gaps, shared by
     * getCardPanel and showCardPanel.
     */
    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            cardLayout = new CardLayout(5, 5);
        }
        return cardLayout;
    }

    // ========= start detail panel
    public JPanel createEditPanel() {
        return createEditPanel(true);
    }

    protected OATextField txtName;
    protected OATextField tableTxtName;

    /**
     * Lays out one row per property in a GridBagLayout: each caption uses gridwidth 1, its field
     * uses REMAINDER to end the row, and gridwidth is set back to 1 before the next caption.
     */
    public JPanel createEditPanel(boolean bUseCombinedDetail) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 5, 3, 3));
        GridBagConstraints gc = new GridBagConstraints();
        // The insets add 1 pixel above and below and 3 pixels left and right of each cell;
        // NORTHWEST anchoring keeps fields at the top-left of their cells.
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = gc.NORTHWEST;

        JLabel lbl;
        OATextField txt;
        OALabel olbl;
        JButton cmd;

        lbl = new JLabel("Id:");
        olbl = createIdLabel();
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Name:");
        txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        // Stores the Name field so New actions created after this point can move focus to it.
        txtName = txt;
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Upper Name:");
        txt = createUpperNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Display Name:");
        txt = createDisplayNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Description:");
        txt = createDescriptionTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Seq:");
        txt = createSeqTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Code:");
        txt = createCodeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        // In view-only mode the Object Def row shows only a label; otherwise it adds the split
        // button for goto, new, search and clear.
        if (getModel().getObjectDefModel().getViewOnly()) {
            lbl = new JLabel("Object Def:");
            panel.add(lbl, gc);
            gc.gridwidth = gc.REMAINDER;
            // Horizontal fill lets the resize panel stretch across the row; fill is set back to
            // NONE so later rows are unaffected.
            gc.fill = gc.HORIZONTAL;
            panel.add(new OAResizePanel(getObjectDefJfc().createLabel(), 20), gc);
            gc.gridwidth = 1;
            gc.fill = gc.NONE;

        } else {
            lbl = new JLabel("Object Def:");
            olbl = createObjectDefLabel();
            lbl.setLabelFor(olbl);
            panel.add(lbl, gc);
            cmd = createObjectDefCommand();
            gc.gridwidth = gc.REMAINDER;
            gc.fill = gc.HORIZONTAL;
            panel.add(new OAResizePanel(olbl, cmd, 20), gc);
            gc.gridwidth = 1;
            gc.fill = gc.NONE;
        }

        // An empty filler label with both weights at 1.0 takes all extra space, keeping the rows
        // packed at the top-left as the panel grows.
        lbl = new JLabel("");
        gc.gridwidth = gc.REMAINDER;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panel.add(lbl, gc);
        gc.gridwidth = 1;
        gc.weighty = 0.0;
        gc.weightx = 0.0;

        return panel;
    }

    /**
     * Creates the dialog on the first call and returns the same one afterwards.
     */
    public JDialog getEditDialog(Component comp) {
        if (dlgEdit != null) {
            return dlgEdit;
        }

        Window win = null;

        // The owner window is null here, so the dialog has no parent window and is not centered on
        // one.
        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);
        // HIDE_ON_CLOSE keeps the dialog alive so the cached instance can be shown again.
        dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());
        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);

        JPanel panEdit = createEditPanel();
        dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);
        // WHEN_IN_FOCUSED_WINDOW lets Escape work from any focused field in the dialog, not only
        // when the panel itself has focus.
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");

        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Calling getEditDialog again just returns the cached dialog.
                getEditDialog(null).setVisible(false);
            }
        });
        dlgEdit.pack();
        // Limits the packed size to 90% of the screen in each direction. For example, a 1920x1080
        // screen gives a 1728x972 limit, so an 800x1200 dialog becomes 800x972. The compound
        // multiply truncates to int.
        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width *= .9;
        dimMax.height *= .9;
        Dimension dim = dlgEdit.getSize();
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dlgEdit.setSize(dim);

        if (win != null) {
            dlgEdit.setLocationRelativeTo(win);
        }

        return dlgEdit;
    }

    /**
     * Binds a read-only label to the active object's "name" property.
     */
    public OALabel createIdLabel() {
        OALabel lbl = new OALabel(getHub(), "name", 7);
        return lbl;
    }

    /**
     * Each text field is bound to one property of the hub's active object and then passed to the
     * setup hook.
     */
    public OATextField createNameTextField() {
        OATextField txt = new OATextField(getHub(), "Name", 4);
        setup(txt);
        return txt;
    }

    public OATextField createUpperNameTextField() {
        OATextField txt = new OATextField(getHub(), "UpperName", 9);
        setup(txt);
        return txt;
    }

    public OATextField createDisplayNameTextField() {
        OATextField txt = new OATextField(getHub(), "DisplayName", 11);
        setup(txt);
        return txt;
    }

    public OATextField createDescriptionTextField() {
        OATextField txt = new OATextField(getHub(), "Description", 11);
        setup(txt);
        return txt;
    }

    public OATextField createSeqTextField() {
        OATextField txt = new OATextField(getHub(), "Seq", 5);
        setup(txt);
        return txt;
    }

    public OATextField createCodeTextField() {
        OATextField txt = new OATextField(getHub(), "Code", 4);
        setup(txt);
        return txt;
    }

    protected ObjectDefJfc jfcObjectDef;

    public OALabel createObjectDefLabel() {
        return getObjectDefJfc().createLabel();
    }

    /**
     * Builds a split button over the ObjectDef view's actions; creators that return null are
     * skipped, and the Clear button is always added.
     */
    public JButton createObjectDefCommand() {
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(false);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup(mscmd);

        JButton cmd;
        cmd = getObjectDefJfc().createGotoEditButton();
        if (cmd != null) {
            mscmd.addButton(cmd);
        }

        cmd = getObjectDefJfc().createNewButton();
        if (cmd != null) {
            mscmd.addButton(cmd);
        }

        cmd = getObjectDefJfc().createSearchButton();
        if (cmd != null) {
            // Registers a controller on the Trigger hub with the HubValid condition for the search
            // button.
            new OAJfcController(getHub(), null, null, cmd, HubChangeListener.Type.HubValid, false, true);
            cmd.setText("Search ...");
            mscmd.addButton(cmd);
        }

        // The Clear button updates the active Trigger's ObjectDef property to null.
        cmd = new OAButton(getHub());
        ((OAButton) cmd).setUpdateObject("ObjectDef", null);
        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));
        cmd.setText("Clear");
        OAButton.setup(cmd);
        mscmd.addButton(cmd);

        return mscmd;
    }

    /**
     * Empty hook called for each edit-form text field so subclasses can add listeners or
     * formatting.
     */
    protected void setup(JTextComponent txt) {
    }

    /**
     * Caps the maximum size at the preferred size so a toolbar layout does not stretch the field
     * across the spare width.
     */
    public JTextField createAutoCompleteTextField() {
        JTextField txt = new JTextField() {
            @Override
            public Dimension getMaximumSize() {
                return super.getPreferredSize();
            }
        };
        createAutoCompleteTextField(txt);
        return txt;
    }

    /**
     * Attaches a dropdown that lists Triggers whose toString contains the typed text, highlights
     * the matched part, and makes the chosen one the hub's active object.
     */
    public void createAutoCompleteTextField(JTextField txtAutoComplete) {
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());

        JList jlist = new JList();

        AutoCompleteList autoCompleteList = new AutoCompleteList(txtAutoComplete, jlist, true) {
            ArrayList<TreeSearchItem> alList = new ArrayList<>();

            // Pairs a matching Trigger with its HTML display and sort key; items are ordered by
            // the text from the match position onward.
            class TreeSearchItem implements Comparable {
                Trigger obj;
                String sortValue;
                int pos;
                String display;
                String text;

                public TreeSearchItem(String sortValue, String display, Trigger obj) {
                    this.sortValue = sortValue;
                    this.display = display;
                    this.obj = obj;
                }

                @Override
                public int compareTo(Object o) {
                    // A null key or a foreign object sorts first, so compareTo does not throw.
                    if (sortValue == null || !(o instanceof TreeSearchItem)) {
                        return -1;
                    }
                    return sortValue.compareTo(((TreeSearchItem) o).sortValue);
                }
            }

            // Generation counter: each new search increments it, and a running scan stops when the
            // value it started with is no longer current.
            private AtomicInteger aiCnt = new AtomicInteger();

            // Scans the hub in order and collects up to 35 matches, stopping early if a newer
            // search has started.
            private void _search(Hub<Trigger> h, String text, final int cnt) {
                String s;
                int pos;
                for (Trigger obj : h) {
                    s = obj.toString();
                    if (s == null || s.length() == 0) {
                        continue;
                    }
                    // Matching ignores case because both sides are uppercase; text was uppercased
                    // by the caller.
                    pos = s.toUpperCase().indexOf(text);

                    // A search started after this one has changed the counter, so these results
                    // are stale and the scan stops.
                    if (cnt != aiCnt.get()) {
                        break;
                    }

                    if (pos < 0) {
                        continue;
                    }

                    // Example: with text "A" and toString "Cab", pos is 1, the sort key is "AB",
                    // and the display is the HTML "C", then a highlighted "a", then "b", keeping
                    // the original case.
                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);
                    String ss = "<b style='background:rgb(253,250,218)'>" + s.substring(pos, pos + text.length()) + "</b>";
                    tsi.display += ss;
                    tsi.display += s.substring(pos + text.length());
                    tsi.text = s;
                    alList.add(tsi);
                    // Caps the suggestions at 35 so a large hub does not flood the dropdown.
                    if (alList.size() == 35) {
                        break;
                    }
                }
            }

            // Uses only the text before the caret. For example, text "trig" with offset 2 searches
            // for "TR". Returns null when the caret is at 0 or the text is null or empty.
            protected String[] getSearchData(String text, int offset) {
                // Takes a new generation number and clears the previous results before any early
                // return, so stale items cannot be selected.
                final int cnt = aiCnt.incrementAndGet();

                alList.clear();

                if (offset == 0) {
                    return null;
                }

                if (text == null) {
                    return null;
                }
                if (text.length() < 1) {
                    return null;
                }

                if (offset < text.length()) {
                    text = text.substring(0, offset);
                }
                text = text.toUpperCase();

                _search(TriggerJfc.this.getHub(), text, cnt);
                // If another search began during the scan, returns null instead of a partial list.
                if (cnt != aiCnt.get()) {
                    return null;
                }

                // Sorting reorders alList, so the indexes used by the selection callbacks refer to
                // the sorted order shown in the dropdown.
                Collections.sort(alList);
                String[] ss = new String[alList.size()];
                for (int i = 0; i < ss.length; i++) {
                    TreeSearchItem tsi = alList.get(i);
                    ss[i] = tsi.display;
                }

                return ss;
            }

            protected String getClosestMatch(String text) {
                return text;
            }

            // Puts the object's plain toString into the field instead of the HTML display string;
            // out-of-range positions keep the given value.
            protected String getTextForSelectedValue(int pos, String value) {
                if (pos < 0 || pos >= alList.size()) {
                    return value;
                }
                TreeSearchItem tsi = alList.get(pos);
                return tsi.obj.toString();
            }

            @Override
            protected void onValueSelected(int pos, String value) {
                if (pos < 0 || pos >= alList.size()) {
                    return;
                }
                TreeSearchItem tsi = alList.get(pos);
                TriggerJfc.this.getHub().setAO(tsi.obj);
                super.onValueSelected(pos, tsi.text);
            }

            // Tooltip uses the formatted toString of the item at pos.
            protected String getToolTipText(int pos) {
                String s = null;
                if (pos >= 0) {
                    TreeSearchItem tsi = alList.get(pos);
                    s = OAString.fmt(tsi.obj.toString());
                }
                return "<html>" + s;
            }
        };

        // Keeps the dropdown shown even when only one suggestion matches.
        autoCompleteList.setShowOne(true);
        // Registers a controller on the shared hub for the field with the AlwaysTrue condition.
        new OAJfcController(getHub(), null, null, txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }

    /**
     * Lazily builds the ObjectDef view over the model's ObjectDef model, overriding its new and
     * search actions.
     */
    public ObjectDefJfc getObjectDefJfc() {
        if (jfcObjectDef != null) {
            return jfcObjectDef;
        }
        jfcObjectDef = new ObjectDefJfc(getModel().getObjectDefModel()) {
            @Override
            protected void onNewObjectDefCreated() {
                // After a new ObjectDef is created, the edit dialog is opened using this class's
                // card panel.
                getEditDialog(TriggerJfc.this.getCardPanel()).setVisible(true);
            }

            @Override
            protected void onSearch() {
                // Opens the search dialog reached through getSearchJfc in this scope and, when an
                // ObjectDef was picked, stores it on the active Trigger.
                getSearchJfc().getDialog(getCardPanel()).setVisible(true);
                if (!getSearchJfc().wasSelected()) {
                    return;
                }
                ObjectDef objx = getSearchJfc().getSelected();
                Trigger trigger = (Trigger) TriggerJfc.this.getHub().getAO();
                trigger.setObjectDef(objx);
            }
        };
        return jfcObjectDef;
    }
    // ==================================================================
    // ========== actions, controls called from this class

    public void showCardPanel(String card) {
        // A null card name does nothing; any other name is passed to the CardLayout of the lazily
        // built card panel.
        if (card == null) {
            return;
        }
        getCardLayout().show(getCardPanel(), card);
    }

    protected void onShowListPanel() {
        showCardPanel(CARD_List);
    }

    protected void onShowEditPanel() {
        showCardPanel(CARD_Edit);
    }

    /**
     * Shows the edit card before resetting the model's table hub, which the unfilter button also
     * resets.
     */
    protected void onNewTriggerCreated() {
        onShowEditPanel();
        getModel().resetTableHub();
    }

    protected void onDoubleClickTreeNode() {
    }

    /**
     * Lazily creates a search view whose search hub is set to the shared hub.
     */
    protected TriggerSearchJfc getHubSearchJfc() {
        if (hubSearchJfc == null) {
            hubSearchJfc = new TriggerSearchJfc();
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }

    /**
     * Waits for the search dialog, then makes the picked Trigger the active object. Cancelling or
     * a null selection leaves the current selection unchanged.
     */
    protected void onHubSearch() {
        getHubSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getHubSearchJfc().wasSelected()) {
            return;
        }
        Trigger trigger = getHubSearchJfc().getSelected();
        if (trigger == null) {
            return;
        }
        getHub().setAO(trigger); // so that it will be update with autoComplete and trees
    }

    protected TriggerSearchJfc getSearchJfc() {
        if (searchJfc == null) {
            searchJfc = new TriggerSearchJfc();
        }
        return searchJfc;
    }

    /**
     * Like onHubSearch, but also selects the Trigger in the tree when one is known and then shows
     * the edit card.
     */
    protected void onSearch() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) {
            return;
        }
        Trigger trigger = getSearchJfc().getSelected();
        if (trigger == null) {
            return;
        }
        getHub().setAO(trigger); // so that it will be update with autoComplete and trees
        // getTreeUsed is null until a tree node has been created and attached to a tree, so the
        // tree step is skipped before that.
        OATree tree = getTreeUsed();
        if (tree != null) {
            tree.setSelectedNode(new Object[] { trigger });
        }
        onShowEditPanel();
    }

    /**
     * Adds the picked Trigger to the hub only if the hub does not already contain it, then makes
     * it the active object either way.
     */
    protected void onAdd() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) {
            return;
        }
        Trigger trigger = getSearchJfc().getSelected();
        if (trigger == null) {
            return;
        }
        if (!getHub().contains(trigger)) {
            getHub().add(trigger);
        }
        getHub().setAO(trigger);
    }

    /**
     * Wraps the unfilter button in a split button whose master button may be changed.
     */
    public JButton createTableButton() {
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(true);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup(mscmd);

        JButton cmd;
        cmd = createUnFilterButton();
        mscmd.addButton(cmd);

        return mscmd;
    }

    /**
     * Resets the model's table hub to return the table to its default listing.
     */
    public JButton createUnFilterButton() {
        JButton cmd = new JButton("show all");
        cmd.setFont(cmd.getFont().deriveFont(Font.ITALIC));
        cmd.setToolTipText("show default list, without grouping or filtering");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getModel().resetTableHub();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

}
