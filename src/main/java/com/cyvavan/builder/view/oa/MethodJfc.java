/*
 * Builds the Swing views for Method objects: tree nodes, labels, combo boxes, lists, tables,
 * toolbars, a two-card panel (list and edit) and a modeless edit dialog. Every view binds to one
 * Hub<Method>, which is taken from the MethodModel and cached. The model's allow flags decide
 * whether each command factory returns a component or null, and every caller here skips a null
 * result. Selecting a tree title node shows the list card and selecting a Method node shows the
 * edit card. The search, add and hub-search flows all end by making the chosen Method the hub's
 * active object. Most containers are built lazily on first request and cached in fields, so later
 * calls reuse the same instance.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.MethodModel;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.OAMultiButtonSplitButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitButton;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * One instance should serve one view group: the cached card panel, edit dialog, tree nodes and
 * search views are all tied to the same hub and model, so a second group of views needs a second
 * MethodJfc.
 */
public class MethodJfc {
    private static Logger LOG = Logger.getLogger(MethodJfc.class.getName());

    // Property Paths
    public static final String PP_Display = null;
    /**
     * Like PP_Display above, these paths are passed to every tree node, label, combo box and list
     * built here, so changing one constant changes the image, color or font source for all of them
     * at once.
     */
    public static final String PP_Icon = null;
    public static final String PP_Image = null;
    public static final String PP_ForeColor = null;
    public static final String PP_BackColor = null;
    public static final String PP_Font = null; // font display

    // Properties / Jfc
    protected Hub<Method> hub;
    /**
     * The model is the source of the hub and of every allow flag. getHub copies the model's hub
     * into the hub field on first use and never refreshes it, so swapping the model's hub later
     * does not reach views already built.
     */
    protected MethodModel model;

    /**
     * Records the first tree node that this class creates and that is in a tree. getTreeUsed reads
     * it so that onSearch can select the found Method in that tree.
     */
    protected OATreeNode lastTreeNode;
    /**
     * Cached singletons, each filled by its matching getter on first call; the matching create
     * methods build a fresh, uncached component every time.
     */
    protected OATreeTitleNode titleNode;
    protected OATreeNode node;
    protected OAComboBox cbo;
    protected OATableComboBox cboTable;
    protected OAList lst;

    /**
     * One dialog is shared by every "Goto", "Details" and double-click path; it hides on close and
     * is reused, so it is built at most once.
     */
    protected JDialog dlgEdit;

    /**
     * Card names used both when the cards are added in getCardPanel and when showCardPanel
     * switches between them; the two uses must stay equal.
     */
    public static final String CARD_List = "list";
    public static final String CARD_Edit = "edit";

    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    protected HashMap<Integer, JDialog> hmReportDialog;
    /**
     * searchJfc searches without limits and serves onSearch, onAdd and the table combo columns;
     * hubSearchJfc is limited to the current hub's contents and serves onHubSearch.
     */
    protected MethodSearchJfc searchJfc;
    protected MethodSearchJfc hubSearchJfc;

    /**
     * Signature fields set as a side effect of building an edit panel and used as the focus target
     * of New commands. A New item or button built before any edit panel gets a null focus
     * component, because it reads the field when it is created.
     */
    protected OATextField txtSignature;
    protected OATextField tableTxtSignature;
    /**
     * Helper for the ObjectDef reference of the active Method, created lazily with overrides in
     * getObjectDefJfc.
     */
    protected ObjectDefJfc jfcObjectDef;

    /**
     * Builds its own default model; the hub comes from that model.
     */
    public MethodJfc() {
        model = new MethodModel();
    }

    /**
     * Wraps the given hub in a new model, so all views built here bind to that hub.
     */
    public MethodJfc(Hub<Method> hubMethod) {
        model = new MethodModel(hubMethod);
    }

    /**
     * Uses the caller's model as is, including its allow flags and its hub.
     */
    public MethodJfc(MethodModel modelMethod) {
        model = modelMethod;
    }

    /**
     * Lazy cache of the model's hub; every factory below calls this rather than model.getHub(), so
     * they all share one instance.
     */
    public Hub<Method> getHub() {
        if (hub == null) {
            hub = model.getHub();
        }
        return hub;
    }

    /**
     * Fallback used only when model is null: it wraps the current hub in a new model with add,
     * search and hub search turned off, so the matching menu items and buttons come back null.
     */
    public MethodModel getModel() {
        if (model == null) {
            model = new MethodModel(getHub()); // same shared Hub
            model.setAllowAdd(false);
            model.setAllowSearch(false);
            model.setAllowHubSearch(false);
        }
        return model;
    }

    /**
     * Icon for a single Method node; getTitleIcon gives the plural icon used on title nodes and
     * toolbar banners.
     */
    public static Icon getIcon() {
        return Resource.getJarIcon("method.gif");
    }

    public static Icon getTitleIcon() {
        return Resource.getJarIcon("methods.gif");
    }

    /**
     * Returns the tree that holds the recorded node, or null if no node was created or it was
     * never placed in a tree.
     */
    public OATree getTreeUsed() {
        if (lastTreeNode != null) {
            return lastTreeNode.getTree();
        }
        return null;
    }

    /**
     * Keeps the first node unless that node has no tree yet. For example, after a title node is
     * added to tree A, a later Method node cannot replace it; a node that was created but never
     * added to a tree can be replaced.
     */
    protected void setLastTreeNode(OATreeNode tn) {
        if (lastTreeNode == null || lastTreeNode.getTree() == null) { // first one has precedence
            lastTreeNode = tn;
        }
    }

    /**
     * Lazy cache around createTreeTitleNode; direct calls to createTreeTitleNode build extra title
     * nodes that are not cached.
     */
    public OATreeTitleNode getTreeTitleNode() {
        if (titleNode == null) {
            titleNode = createTreeTitleNode();
        }
        return titleNode;
    }

    /**
     * Title node labelled with the plural display name and counting the shared hub. Selecting it
     * shows the list card, and its label is drawn bold italic.
     */
    public OATreeTitleNode createTreeTitleNode() {
        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            // The first JLabel the renderer returns is cached here and restyled on every later
            // render.
            JLabel lbl;

            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                // Called after the base selection handling, so the list card appears once the
                // selection has been applied.
                onShowListPanel();
            }

            @Override
            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                // Only the first JLabel is captured; if the renderer returns another component
                // type, lbl stays null and the font is left alone.
                if (lbl == null && comp instanceof JLabel) {
                    lbl = (JLabel) comp;
                }
                if (lbl != null) {
                    // The font is derived from the label's current font each time it is rendered,
                    // so the base family and size are kept and only the style changes.
                    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                }
                return comp;
            }
        };
        // The title shows a count taken from the shared Method hub, not from any nested hub.
        treeTitleNode.setCountHub(getHub());
        treeTitleNode.setIcon(getTitleIcon());
        // The popup is built once here, so any allow flag changed later does not alter this node's
        // menu.
        treeTitleNode.setPopupMenu(createTreeTitleNodePopupMenu(treeTitleNode));
        // Images on the title are scaled to fit within 20 pixels high and 32 wide; the same limits
        // are used on every node, label, combo box and list in this class.
        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);

        // Makes this title node a candidate for getTreeUsed.
        setLastTreeNode(treeTitleNode);

        return treeTitleNode;
    }

    /**
     * Menu layout is search and new, a separator if either exists, then paste and its own
     * separator, and always collapse-others last. For example, with only paste allowed the menu is
     * paste, separator, collapse.
     */
    public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode tn) {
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

    /**
     * Add means choosing an existing Method through the search dialog (onAdd), not creating one;
     * it returns null when the model disallows add.
     */
    public OAMenuItem createAddMenuItem() {
        if (!getModel().getAllowAdd()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
            @Override
            public boolean onActionPerformed() {
                onAdd();
                return true;
            }
        };
        // Text and tooltip are the same phrase built from the model's display name.
        mi.setText("Add a " + getModel().getDisplayName());
        mi.setToolTipText("Add a " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createNewMenuItem() {
        return createNewMenuItem(getHub());
    }

    /**
     * The hub argument lets callers point New at a hub other than the shared one; the action still
     * runs onNewMethodCreated, which shows the edit card.
     */
    public OAMenuItem createNewMenuItem(final Hub<Method> hubNew) {
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(hubNew, OAMenuItem.NEW) {
            @Override
            public boolean onActionPerformed() {
                onNewMethodCreated();
                return true;
            }
        };
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new " + getModel().getDisplayName());
        // Reads txtSignature now, so the edit panel must be built first for focus to move into the
        // Signature field after New.
        mi.setFocusComponent(txtSignature);
        return mi;
    }

    /**
     * Never null, unlike the other item factories. The tree is looked up when the item is clicked,
     * so a node added to a tree after the menu was built still works, and a node with no tree does
     * nothing.
     */
    public JMenuItem createCollapseOthersMenuItem(final OATreeNode tn) {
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
        mi.setMnemonic('C');
        mi.setText("Collapse others");
        mi.setToolTipText("Collapse other tree nodes");
        return mi;
    }

    /**
     * Lazy cache of a top-level Method node with no leading path that uses the shared hub as its
     * root.
     */
    public OATreeNode getTreeNode() {
        if (node != null) {
            return node;
        }

        node = createTreeNode(null, null, true);
        return node;
    }

    /**
     * Create a tree node for Method objects.
     *
     * @param leadingPropertyPath
     *            property path that leads to the Method objects.
     * @param hubRoot
     *            root hub for the node; defaults to the Method hub when this and leadingPropertyPath are empty.
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<Method> hubRoot, boolean bIncludeChildren, OATreeNode... parentNodes) {
        // With neither a root hub nor a leading path, the node falls back to the shared Method
        // hub; a leading path with a null root keeps the root null.
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) {
            hubRoot = getHub();
        }
        // Selecting a Method here shows the edit card, while a double click goes to the
        // onDoubleClickTreeNode hook, which does nothing unless a subclass overrides it.
        OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath), hubRoot, getHub()) {
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                onShowEditPanel();
            }

            @Override
            public void onDoubleClick(Object obj, MouseEvent e) {
                onDoubleClickTreeNode();
            }
        };

        node.setIcon(getIcon());
        // Each node gets its own popup, built from the allow flags as they are right now.
        node.setPopupMenu(createTreeNodePopupMenu(node));
        node.setForegroundColorProperty(PP_ForeColor);
        node.setBackgroundColorProperty(PP_BackColor);
        node.setImageProperty(PP_Icon);
        // Drag and drop is turned on in both directions for Method nodes.
        node.setAllowDnD(true);
        node.setAllowDrop(true);
        node.setAllowDrag(true);

        node.setFontProperty(PP_Font);
        // A null suffix means nothing is appended after the node text.
        node.setSuffix(null); // example: " (123)"

        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);

        // The node becomes a getTreeUsed candidate before the early return, so it is recorded
        // whether or not children are requested.
        setLastTreeNode(node);
        // When bIncludeChildren is false the node is returned straight after its setup; both paths
        // return the same configured node.
        if (!bIncludeChildren) {
            return node;
        }

        OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);
        return node;
    }

    /**
     * Returns the first parent node that has no hub of its own and whose property path begins with
     * propertyPath plus a dot, ignoring case. For example, "objectDef" matches a parent path
     * "ObjectDef.Methods" but not "ObjectDefs.Methods". A null propertyPath or an empty parent
     * list gives null.
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode... parentNodes) {
        if (propertyPath == null) {
            return null;
        }
        for (OATreeNode tn : parentNodes) {
            // Parents bound to their own hub are skipped, so only path-based parents can match.
            if (tn.getHub() != null) {
                continue;
            }
            String pp = tn.getPropertyPath();
            if (pp == null) {
                continue;
            }
            if (pp.toLowerCase().startsWith(propertyPath.toLowerCase() + ".")) {
                return tn;
            }
        }
        return null;
    }

    /**
     * Menu groups are search/new, remove/delete, cut/copy/paste, then collapse, and a separator
     * follows a group only if that group added at least one item.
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
     * The global search opens the unrestricted search dialog through onSearch; it returns null
     * when the model disallows search.
     */
    public JMenuItem createSearchMenuItem() {
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic('S');
        mi.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onSearch();
                }
            }
        );
        return mi;
    }

    /**
     * The inner search covers only the current hub's contents through onHubSearch; it returns null
     * when the model disallows hub search.
     */
    public JMenuItem createHubSearchMenuItem() {
        if (!getModel().getAllowHubSearch()) {
            return null;
        }
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " inner search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic('I');
        mi.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onHubSearch();
                }
            }
        );
        return mi;
    }

    /**
     * Cut, copy and paste act on the shared hub; each one returns null when the model flag for it
     * is off.
     */
    public OAMenuItem createCutMenuItem() {
        if (!getModel().getAllowCut()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.CUT);
        return mi;
    }

    public OAMenuItem createCopyMenuItem() {
        if (!getModel().getAllowCopy()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.COPY);
        mi.setText("Copy " + getModel().getDisplayName());
        mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createPasteMenuItem() {
        if (!getModel().getAllowPaste()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.PASTE);
        mi.setText("Paste " + getModel().getDisplayName());
        mi.setToolTipText("Paste " + getModel().getDisplayName());
        return mi;
    }

    /**
     * Delete removes the Method from the system, not just from the list. It asks for confirmation
     * first and runs in a SwingWorker with a wait message while it works.
     */
    public OAMenuItem createDeleteMenuItem() {
        if (!getModel().getAllowDelete()) {
            return null;
        }
        OAMenuItem miDelete = new OAMenuItem(getHub(), OAMenuItem.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic('D');
        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return miDelete;
    }

    /**
     * Remove takes the Method out of the hub's list, unlike delete, and returns null when the
     * model disallows remove.
     */
    public OAMenuItem createRemoveMenuItem() {
        if (!getModel().getAllowRemove()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic('R');
        return mi;
    }

    /**
     * When the label is used as a table renderer, its render and tooltip hooks call this class's
     * protected methods, so a subclass can restyle every table cell by overriding
     * customizeTableRenderer and getToolTipText.
     */
    public OALabel createLabel() {
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column, boolean wasChanged, boolean wasMouseOver) {
                MethodJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }

            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return MethodJfc.this.getToolTipText(row, col, defaultValue);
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
     * Called when rendering a label or combo box in a table. This method can be overwritten to change appearance.
     */
    protected void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
    }

    /**
     * Default tooltip hook used by labels and combo boxes in tables; it returns the value the
     * component would show anyway.
     */
    protected String getToolTipText(int row, int col, String defaultValue) {
        return defaultValue;
    }

    /**
     * Lazy cache around createComboBox.
     */
    public OAComboBox getComboBox() {
        if (cbo == null) {
            cbo = createComboBox();
        }
        return cbo;
    }

    /**
     * A combo box of hub Methods that sends table rendering and tooltips to the same hooks as
     * createLabel.
     */
    public OAComboBox createComboBox() {
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column, boolean wasChanged, boolean wasMouseOver) {
                MethodJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }

            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return MethodJfc.this.getToolTipText(row, col, defaultValue);
            }

        };
        // The popup is 16 columns wide and shows up to 15 rows before it scrolls.
        cbo.setPopupColumns(16);
        cbo.setMaximumRowCount(15);
        cbo.setIconColorProperty(PP_BackColor);
        cbo.setImageProperty(PP_Icon);
        cbo.setFormat(null);
        // Text shown when no Method is chosen.
        cbo.setNullDescription("<html><i style='color:gray'>select</i></html>]");
        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);

        return cbo;
    }

    /**
     * Lazy cache around createTableComboBox.
     */
    public OATableComboBox getTableComboBox() {
        if (cboTable == null) {
            cboTable = createTableComboBox();
        }
        return cboTable;
    }

    /**
     * Drop-down table of Methods; DnD and sorting are off so that the popup only serves for
     * picking.
     */
    public OATableComboBox createTableComboBox() {
        OATable table = new OATable(getHub()) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(false);

        table.addCounterColumn();

        // Columns come from the search view, so the drop-down shows the same columns as the search
        // results; this also creates searchJfc if it did not exist yet.
        getSearchJfc().createTableColumns(table);
        // The preferred size arguments are used as given and are not derived from the content.
        table.setPreferredSize(11, 3, true);

        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            @Override
            public void onClear() {
                // The clear button clears the shared hub's active object, so every view bound to
                // that hub shows no Method.
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setColumns(10);
        return cboTable;
    }

    /**
     * Lazy cache around createList.
     */
    public OAList getList() {
        if (lst == null) {
            lst = createList();
        }
        return lst;
    }

    /**
     * List of Methods, 12 columns wide; it can remove items with a confirmation message, while
     * delete and insert are turned off.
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

    /**
     * Used to create a TreeComboBox that can have a single node with a Hub.
     */
    public OATreeComboBox createSearchTreeComboBox() {
        // Wraps createSearchTree so the Method can be picked from a tree that drops down from a
        // combo field.
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(10);
        return cbo;
    }

    /**
     * Builds a standalone tree: a plural title node with one child node listing the shared hub.
     * Neither node is recorded for getTreeUsed, and neither has a popup menu.
     */
    public OATree createSearchTree() {
        OATree tree = new OATree();
        tree.setPreferredSize(15, 18);

        OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
        tnode.setIcon(getTitleIcon());
        tree.add(tnode);

        OATreeNode node = new OATreeNode(PP_Display, getHub()) {
            @Override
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

    /**
     * Create a JPanel that has a JTable and toolbar.
     */
    public JPanel createTablePanel() {
        // Includes both the north find toolbar and the south command toolbar.
        return createTablePanel(true);
    }

    public JPanel createTablePanel(boolean bIncludeToolbar) {
        OATable table = createTable();
        // The table and the remove and delete buttons share the model's multi-select hub, so the
        // buttons act on every selected row.
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());
        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        // Toolbars are added only when asked for; the north one holds the find field or search
        // button, and the south one holds the goto and command buttons.
        if (bIncludeToolbar) {
            JToolBar toolBar = createNorthTableFindToolBar();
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
     * Create a JPanel that has a JTable and toolbar.
     */
    public JPanel createReadOnlyTablePanel() {
        // Same layout as createTablePanel, but the table shows a copy hub and only the south
        // command toolbar is added.
        OATable table = createReadOnlyTable();
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());
        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        JToolBar toolBar = createSouthTableToolBar();
        if (toolBar != null) {
            pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
        }
        return pan;
    }

    /**
     * Create a split pane that has a list panel and an updatable detail panel.
     */
    public JPanel createCombinedPanel() {
        // The default is the table-over-editor layout.
        return createCombinedPanel(false);
    }

    /**
     * With bUseList a list sits to the left of the editor in a horizontal split; otherwise a table
     * sits above the editor in a vertical split.
     */
    public JPanel createCombinedPanel(final boolean bUseList) {
        JComponent comp = new JScrollPane(createEditPanel(false));
        // A 5x5 minimum lets the divider squeeze the editor almost shut.
        Dimension d = new Dimension(5, 5);
        comp.setMinimumSize(d);

        JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()), comp) {
            @Override
            public void addNotify() {
                super.addNotify();
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();
                // Once the pane is shown, if the editor wants more height than the whole split
                // pane has, the weight drops from 0.95 to 0.25, so the editor gets three quarters
                // of later extra space.
                if (!bUseList && d2.height > d.height) {
                    setResizeWeight(.25);
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        // The resize weight is the share of extra space given to the first component: with the
        // table, 100 extra pixels go 95 to the table and 5 to the editor; with the list, all extra
        // space goes to the editor.
        splitPane.setResizeWeight((bUseList) ? 0.0 : 0.95);

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        // The combined panel uses the table toolbar (goto, commands, find) above the split,
        // whichever layout is chosen.
        pan.add(new OAScroller(createTableToolBar()), BorderLayout.NORTH);

        return pan;
    }

    /**
     * Builds the right-click menu for table panels; remove and delete each add a separator after
     * themselves, while cut, copy and paste share none.
     */
    public JPopupMenu createTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi;

        mi = createGotoEditMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }
        mi = createTableNewMenuItem();
        if (mi != null) {
            // createTableNewMenuItem already sets this focus target, so setting it again here
            // changes nothing.
            mi.setFocusComponent(tableTxtSignature);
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
     * Opens the shared edit dialog, which shows the hub's active object; it returns null when the
     * model disallows goto-edit.
     */
    public OAMenuItem createGotoEditMenuItem() {
        if (!getModel().getAllowGotoEdit()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), "Goto") {
            @Override
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        mi.setMnemonic('G');
        return mi;
    }

    /**
     * Unlike createNewMenuItem, this item keeps the default New action and does not call
     * onNewMethodCreated, so the card panel is not switched.
     */
    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setFocusComponent(tableTxtSignature);
        return mi;
    }

    public OATableScrollPane createTableScrollPane(OATable table) {
        OATableScrollPane spTable = new OATableScrollPane(table, 1) {
        };
        return spTable;
    }

    protected String getToolTipText(OATable table, int row, int col, String defaultValue) {
        return defaultValue;
    }

    /**
     * The table is bound to the model's table hub, which may be filtered or regrouped, while a
     * double click opens the dialog bound to the shared hub.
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
        // Besides the row counter column, columns come only from the createTableColumns hook,
        // which adds none unless a subclass overrides it.
        table.addCounterColumn();

        createTableColumns(table);

        table.setPreferredSize(3, 3, true);

        return table;
    }

    /**
     * Column hook for createTable; with no override the table shows only its counter column.
     */
    protected void createTableColumns(OATable table) {
    }

    /**
     * The table reads from a new hub that HubCopy links to the shared hub, so its own hub object
     * is separate from the one the edit views use.
     */
    public OATable createReadOnlyTable() {
        Hub<Method> h = new Hub<>(Method.class);
        new HubCopy(getHub(), h, true);

        OATable table = new OATable(h) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.addCounterColumn();
        createReadOnlyTableColumns(table);
        table.setPreferredSize(3, 3, true);
        return table;
    }

    /**
     * Column hook for the read-only table, empty unless a subclass overrides it.
     */
    protected void createReadOnlyTableColumns(OATable table) {
    }

    /**
     * Toolbar form of the Goto menu item; it opens the shared edit dialog.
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
     * Toolbar form of createAddMenuItem and runs the same onAdd search-and-pick flow.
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

    /**
     * Toolbar New that overrides performAction and calls onNewMethodCreated, which shows the edit
     * card and resets the table hub.
     */
    public OAButton createNewButton() {
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            @Override
            public void performAction() {
                onNewMethodCreated();
            }
        };
        cmd.setup();

        return cmd;
    }

    /**
     * Remove and delete both act on the multi-select hub rows; delete also confirms first and runs
     * in a SwingWorker.
     */
    public OAButton createRemoveButton() {
        if (!getModel().getAllowRemove()) {
            return null;
        }
        OAButton cmd;
        cmd = new OAButton(getHub(), OAButton.REMOVE);
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setup();
        cmd.setToolTipText("Remove " + getModel().getDisplayName() + " from this list");

        return cmd;
    }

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

    // big panels
    public JToolBar createToolBar() {
        // Each preset passes the eleven flags in createToolBar's parameter order. The full toolbar
        // turns on everything, including the go-back button, title icon and active-object label.
        JToolBar toolBar = createToolBar(true, true, true, // left buttons, icon, label
                true, true, true, true, true, true, true, true // middle buttons
        );
        return toolBar;
    }

    /**
     * Goto, commands, find, and the report and table flags (the last two are not read by
     * createToolBar); search is off, so find shows up whenever an autocomplete field can be built.
     */
    public JToolBar createTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, // left buttons, icon, label
                true, true, false, true, false, false, true, true // middle buttons
        );
        return toolBar;
    }

    public JToolBar createNorthTableToolBar() {
        JToolBar toolBar = createToolBar(false, true, false, // left buttons, icon, label
                false, false, false, true, false, false, true, true // middle buttons
        );
        return toolBar;
    }

    /**
     * With search off and find on, this preset always tries for the autocomplete find field and
     * its inner-search button.
     */
    public JToolBar createNorthTableFindToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, // left buttons, icon, label
                false, false, true, true, false, false, true, true // middle buttons
        );
        return toolBar;
    }

    /**
     * Search is on and find is off, so the toolbar holds the title icon and a search button, and
     * adds nothing more if search is disallowed.
     */
    public JToolBar createNorthTableSearchToolBar() {
        JToolBar toolBar = createToolBar(false, true, false, // left buttons, icon, label
                false, false, true, false, false, false, true, true // middle buttons
        );
        return toolBar;
    }

    /**
     * Goto and command buttons for the bottom of table panels; createSouthSearchTableToolBar
     * passes the same flags.
     */
    public JToolBar createSouthTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, // left buttons, icon, label
                true, true, false, false, true, true, false, false // middle buttons
        );
        return toolBar;
    }

    public JToolBar createSouthSearchTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, // left buttons, icon, label
                true, true, false, false, true, true, false, false // middle buttons
        );
        return toolBar;
    }

    /**
     * The go-back button and title icon lead, followed by the add/new/remove/delete commands for
     * the record being edited.
     */
    public JToolBar createEditPanelToolBar() {
        JToolBar toolBar = createToolBar(true, true, false, // left buttons, icon, label
                false, true, false, false, true, false, true, false // middle buttons
        );
        return toolBar;
    }

    /**
     * The dialog banner shows the active Method's label instead of the go-back button, followed by
     * the command buttons.
     */
    public JToolBar createDialogToolBar() {
        JToolBar toolBar = createToolBar(false, false, true, // left buttons, icon, label
                false, true, false, false, true, false, true, false // middle buttons
        );
        return toolBar;
    }

    /**
     * Factory method used to create a toolBar. This is used for creating the card and the dialog banners.
     */
    public JToolBar createToolBar(boolean bGoBack, boolean bIcon, boolean bLabel, boolean bGoto, boolean bCommands, boolean bSearch,
            boolean bFind, boolean bCustom, boolean bHubCalc, boolean bReport, boolean bTable) {
        // Flags are read in toolbar order: go back, icon, label, goto, commands, then search or
        // find; bCustom, bHubCalc, bReport and bTable are accepted but not read here.
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        // A 10-pixel lead gap; each group adds its own trailing gap only when it adds a component.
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

        // This label follows the hub's active object, so the banner shows which Method is being
        // edited.
        if (bLabel) {
            OALabel lbl = new OALabel(getHub(), PP_Display);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            lbl.setBorder(new EmptyBorder(0, 0, 0, 0));
            toolBar.add(lbl);
        }

        if (bGoto) {
            OAButton cmd = createGotoEditButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }
        }

        // Each command button is added only if its allow flag is on, so the group can end up
        // empty.
        if (bCommands) {
            OAButton cmd = createAddButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }

            cmd = createNewButton();
            if (cmd != null) {
                // New moves focus to the table form's Signature field, which may still be null.
                cmd.setFocusComponent(tableTxtSignature);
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
        }

        JTextField txt;

        // Without a search button, bSearch turns false so that find can fill in. For example, with
        // allowSearch off and bSearch and bFind both true, the find field is shown.
        if (bSearch) {
            JButton jcmd = createSearchButton();
            if (jcmd == null) {
                bSearch = false;
            } else {
                toolBar.add(jcmd);
            }
        }
        if (!bSearch && bFind) {
            txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
                toolBar.add(new JLabel("Find: "));
                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                toolBar.add(txt);
                // Built only for its side effect: it links the find field to the shared hub under
                // the HubNotEmpty condition, and nothing keeps a reference to it.
                new OAJfcController(getHub(), null, null, txt, HubChangeListener.Type.HubNotEmpty, false, false);

                // The inner-search button is added only next to the find field, so it never
                // appears without it.
                JButton jcmd = createHubSearchButton();
                if (jcmd != null) {
                    toolBar.add(jcmd);
                }
                toolBar.add(Box.createHorizontalStrut(6));
            }
        }

        // Glue pushes any components added later to the right end.
        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }

    /**
     * Hook returning null; createToolBar's go-back slot uses createGotoListButton instead.
     */
    public JButton createGoBackButton() {
        return null;
    }

    /**
     * Switches the card panel to the list card, building the card panel if it does not exist yet.
     * It returns null when the model disallows goto-list.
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
     * Text-button form of the search menu item that opens onSearch.
     */
    public JButton createSearchButton() {
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JButton cmd = new JButton("Search ...");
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
     * Icon-only button for searching inside the current hub.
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
     * Returns a card panel, that has the table panel and the edit panel.
     */
    public JPanel getCardPanel() {
        // Built once. The list card is the full table panel, and the edit card is the edit-panel
        // toolbar over a scrolling edit panel.
        if (cardPanel != null) {
            return cardPanel;
        }
        cardPanel = new JPanel(getCardLayout());
        JPanel pan;
        JToolBar toolBar;

        pan = createTablePanel();
        if (getModel().getAllowSearch()) {
            toolBar = createNorthTableSearchToolBar();
        } else {
            toolBar = createNorthTableToolBar();
        }

        // createTablePanel(true) already put a find toolbar at NORTH. BorderLayout lays out only
        // the last component added to a position, so this search or plain toolbar takes the slot.
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        cardPanel.add(pan, CARD_List);

        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);
        pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);

        // The list card is shown first, so a new card panel starts on the listing.
        getCardLayout().show(cardPanel, CARD_List);
        return cardPanel;
    }

    /**
     * Lazily created with 5-pixel gaps and shared by getCardPanel and showCardPanel.
     */
    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            cardLayout = new CardLayout(5, 5);
        }
        return cardLayout;
    }

    /**
     * Create a JPanel for editing the details for a single object, uses the hub.activeObject.
     */
    public JPanel createEditPanel() {
        // Edit panel bound to the shared hub's active object; every field edits whatever Method is
        // active.
        return createEditPanel(true);
    }

    /**
     * Each row places a caption and then its field with REMAINDER, which ends the grid row.
     * gridwidth is reset to 1 after each row so the next caption starts a new row in the first
     * column.
     */
    public JPanel createEditPanel(boolean bUseCombinedDetail) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 5, 3, 3));

        GridBagConstraints gc = new GridBagConstraints();
        // Small insets and NORTHWEST anchoring keep captions and fields packed to the top left.
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = GridBagConstraints.NORTHWEST;

        JLabel lbl;
        OALabel olbl;
        OATextField txt;
        OACheckBox chk;

        lbl = new JLabel("Id:");
        olbl = createIdLabel();
        // setLabelFor ties each caption to its field for mnemonics and accessibility.
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Signature:");
        txt = createSignatureTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        // Each call overwrites the field, so New commands created afterwards focus the Signature
        // field of the most recently built panel.
        txtSignature = txt; // save field needed for New menu item focus.
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Is Command:");
        chk = createIsCommandCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Show Processing:");
        chk = createShowProcessingCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Supports Multiple At Once:");
        chk = createSupportsMultipleAtOnceCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Is Remote:");
        chk = createIsRemoteCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Confirmation Message:");
        txt = createConfirmationMessageTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Completed Message:");
        txt = createCompletedMessageTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Name:");
        txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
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

        lbl = new JLabel("Tool Tip:");
        txt = createToolTipTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Help:");
        txt = createHelpTextField();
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

        lbl = new JLabel("Flag:");
        chk = createFlagCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Hide:");
        chk = createHideCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Transient:");
        chk = createTransientCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Error:");
        chk = createErrorCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Table Code:");
        txt = createTableCodeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Html:");
        chk = createHtmlCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Report:");
        chk = createReportCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Enabled Compare Value:");
        chk = createEnabledCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Visible Compare Value:");
        chk = createVisibleCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Context Enabled Compare Value:");
        chk = createContextEnabledCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Context Visible Compare Value:");
        chk = createContextVisibleCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // When the ObjectDef model is view-only, only a read label is shown; otherwise the label
        // comes with the split button of goto, new, search and clear commands.
        if (getModel().getObjectDefModel().getViewOnly()) {
            lbl = new JLabel("Object Def:");
            panel.add(lbl, gc);
            gc.gridwidth = gc.REMAINDER;
            // Horizontal fill is applied only to the ObjectDef row and reset right after, so the
            // other rows keep their preferred widths.
            gc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(new OAResizePanel(getObjectDefJfc().createLabel(), 20), gc);
            gc.gridwidth = 1;
            gc.fill = GridBagConstraints.NONE;
        } else {
            lbl = new JLabel("Object Def:");
            olbl = createObjectDefLabel();
            lbl.setLabelFor(olbl);
            panel.add(lbl, gc);

            JButton cmd = createObjectDefCommand();
            gc.gridwidth = gc.REMAINDER;
            gc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(new OAResizePanel(olbl, cmd, 20), gc);
            gc.gridwidth = 1;
            gc.fill = GridBagConstraints.NONE;
        }

        // An empty last row with weight 1.0 in both directions takes all spare space, which keeps
        // the real rows at the top left when the panel grows.
        lbl = new JLabel(""); // used for filler
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1.0f;
        gc.weightx = 1.0f;
        panel.add(lbl, gc);
        gc.gridwidth = 1;
        gc.weighty = 0.0f;
        gc.weightx = 0.0f;

        return panel;
    }

    /**
     * Returns the cached dialog if there is one. The Component argument is not used, and the
     * dialog has no owner window.
     */
    public JDialog getEditDialog(Component comp) {
        if (dlgEdit != null) {
            return dlgEdit;
        }
        Window win = null;
        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);
        // Hide rather than dispose, so the same dialog and its bound fields are reused on the next
        // open.
        dlgEdit.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());

        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);
        JPanel panEdit = createEditPanel();
        dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);

        // Escape in any focused part of the window hides the dialog through the cached instance.
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getEditDialog(null).setVisible(false);
            }
        });

        // pack sets the natural size, which is then clamped to 90% of the screen in each
        // direction. For example, on a 1920x1080 screen the limit is 1728x972, so an 800x1200
        // dialog becomes 800x972.
        dlgEdit.pack();

        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width *= .90;
        dimMax.height *= .90;
        Dimension dim = dlgEdit.getSize();
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dlgEdit.setSize(dim);

        // win is always null at this point, so the dialog keeps its default location.
        if (win != null) {
            dlgEdit.setLocationRelativeTo(win);
        }
        return dlgEdit;
    }

    public OALabel createIdLabel() {
        OALabel lbl = new OALabel(getHub(), "name", 7);
        return lbl;
    }

    /**
     * Text field factories bind one Method property each with a fixed column width, and pass the
     * field to the setup hook so a subclass can adjust every edit field in one place.
     */
    public OATextField createSignatureTextField() {
        OATextField txt = new OATextField(getHub(), "Signature", 9);
        setup(txt);
        return txt;
    }

    public OACheckBox createIsCommandCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "IsCommand");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createShowProcessingCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "showProcessing");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createSupportsMultipleAtOnceCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "supportsMultipleAtOnce");
        // This is the only checkbox factory that gives a non-empty tooltip.
        chk.setToolTipText("can this be used for more then one object at a time?");
        return chk;
    }

    public OACheckBox createIsRemoteCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "IsRemote");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OATextField createConfirmationMessageTextField() {
        OATextField txt = new OATextField(getHub(), "confirmationMessage", 19);
        setup(txt);
        return txt;
    }

    public OATextField createCompletedMessageTextField() {
        OATextField txt = new OATextField(getHub(), "completedMessage", 16);
        setup(txt);
        return txt;
    }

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

    public OATextField createToolTipTextField() {
        OATextField txt = new OATextField(getHub(), "ToolTip", 7);
        setup(txt);
        return txt;
    }

    public OATextField createHelpTextField() {
        OATextField txt = new OATextField(getHub(), "Help", 4);
        setup(txt);
        return txt;
    }

    public OATextField createCodeTextField() {
        OATextField txt = new OATextField(getHub(), "Code", 4);
        setup(txt);
        return txt;
    }

    public OACheckBox createFlagCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Flag");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createHideCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Hide");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createTransientCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Transient");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createErrorCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Error");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OATextField createTableCodeTextField() {
        OATextField txt = new OATextField(getHub(), "TableCode", 9);
        setup(txt);
        return txt;
    }

    public OACheckBox createHtmlCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Html");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createReportCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Report");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createEnabledCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "EnabledCompareValue");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createVisibleCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "VisibleCompareValue");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createContextEnabledCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ContextEnabledCompareValue");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    public OACheckBox createContextVisibleCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ContextVisibleCompareValue");
        chk.setToolTipText(""); // set tooltip for editing in CellEditor
        return chk;
    }

    /**
     * Uses the ObjectDef helper's label, which is built from the Method model's ObjectDef model.
     */
    public OALabel createObjectDefLabel() {
        return getObjectDefJfc().createLabel();
    }

    /**
     * Split button of ObjectDef commands for the active Method; its master button is fixed, and
     * only the goto, new and search buttons that the helper returns are added.
     */
    public JButton createObjectDefCommand() {
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true); // need to have OAButtons with icon and text (menuItem is hidden)
        mscmd.setAllowChangeMasterButton(false);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup((OASplitButton) mscmd);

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
            // The search button is tied to the Method hub under the HubValid condition, and its
            // text is set so it shows in the split button.
            new OAJfcController(getHub(), null, null, cmd, HubChangeListener.Type.HubValid, false, true);
            cmd.setText("Search ...");
            mscmd.addButton(cmd);
        }

        // The Clear button sets the active Method's ObjectDef property to null through the
        // update-object setting, and uses the framework's clear icon.
        cmd = new OAButton(getHub());
        ((OAButton) cmd).setUpdateObject("ObjectDef", null);
        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));
        cmd.setText("Clear");
        OAButton.setup(cmd);

        mscmd.addButton(cmd);

        return mscmd;
    }

    /**
     * Hook run on each edit text field; it does nothing unless a subclass overrides it.
     */
    protected void setup(JTextComponent txt) {
    }

    /**
     * The maximum size is capped at the preferred size so a BoxLayout container such as a JToolBar
     * does not stretch the field across the bar.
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
     * Turns the given field into a Method finder: typing lists matching Methods in a popup, and
     * picking one makes it the hub's active object.
     */
    public void createAutoCompleteTextField(JTextField txtAutoComplete) {
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());

        JList jlist = new JList();
        AutoCompleteList autoCompleteList = new AutoCompleteList(txtAutoComplete, jlist, true) {
            // Results of the latest search, in the same order as the strings returned by
            // getSearchData, so a popup position can be used directly as an index to find the
            // Method.
            ArrayList<TreeSearchItem> alList = new ArrayList<TreeSearchItem>();

            // Sort key is the uppercase part of the Method's text from the match onward. For
            // example, typing "get" against "doGetName" gives pos 2 and key "GETNAME", so results
            // sort by what follows the match.
            @SuppressWarnings("unchecked")
            class TreeSearchItem implements Comparable {
                /**
                 * The matched Method, which selection and tooltips read back.
                 */
                Method obj;

                public TreeSearchItem(String sortValue, String display, Method obj) {
                    this.sortValue = sortValue;
                    this.display = display;
                    this.obj = obj;
                }

                String sortValue;
                int pos;
                String display;
                String text;

                public int compareTo(Object o) {
                    // A null key or a foreign object sorts first.
                    if (sortValue == null || !(o instanceof TreeSearchItem)) {
                        return -1;
                    }
                    return (sortValue.compareTo(((TreeSearchItem) o).sortValue));
                }
            }

            // Generation counter: each getSearchData call takes a new number, and work belonging
            // to an older number stops and is thrown away.
            private AtomicInteger aiCnt = new AtomicInteger();

            // Scans the hub in order and keeps Methods whose toString contains text, ignoring case
            // because both sides are uppercase. Empty strings are skipped, and the scan stops
            // early at 35 matches or when a newer search has started.
            private void _search(Hub<Method> h, String text, int cnt) {
                for (Method obj : h) {
                    String s = obj.toString();
                    if (s == null || s.length() == 0) {
                        continue;
                    }
                    int pos = s.toUpperCase().indexOf(text);
                    // Checked on every non-empty item, so a search that has been replaced stops
                    // soon even without a match.
                    if (cnt != aiCnt.get()) {
                        break;
                    }

                    if (pos < 0) {
                        continue;
                    }

                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;

                    // The display is HTML with only the matched span wrapped in a highlighted bold
                    // tag; the text before and after keeps its original case.
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);
                    tsi.display += "<b style='background:rgb(253,250,218)'>" + s.substring(pos, pos + text.length()) + "</b>";
                    tsi.display += s.substring(pos + text.length());
                    tsi.text = s;
                    alList.add(tsi);

                    // The limit of 35 is taken before sorting, so these are the first 35 matches
                    // in hub order, sorted afterwards.
                    if (alList.size() == 35) {
                        break;
                    }
                }
            }

            @Override
            protected String[] getSearchData(String text, int offset) {
                // The counter is bumped and the old results cleared before any early return, so a
                // query with no results still cancels an older search.
                int cnt = aiCnt.incrementAndGet();
                alList.clear();
                // With the caret at offset 0, no list is shown until at least one character is
                // typed.
                if (offset == 0) {
                    return null; // wait until user enters a char
                }
                if (text == null || text.length() < 1) {
                    return null;
                }

                // Only text before the caret is matched. For example, "getName" with offset 3
                // searches "get", which becomes "GET".
                if (offset < text.length()) {
                    text = text.substring(0, offset);
                }

                text = text.toUpperCase();
                _search(getHub(), text, cnt);
                // If another search began during the scan, the stale results are dropped by
                // returning null.
                if (cnt != aiCnt.get()) {
                    return null;
                }

                Collections.sort(alList);
                String[] ss = new String[alList.size()];
                for (int i = 0; i < ss.length; i++) {
                    TreeSearchItem tsi = alList.get(i);
                    ss[i] = tsi.display;
                }
                return ss;
            }

            @Override
            protected String getClosestMatch(String text) {
                // Returns the typed text unchanged, so no completion is filled into the field.
                return text;
            }

            @Override
            protected String getTextForSelectedValue(int pos, String value) {
                // Out-of-range positions fall back to the popup's own string.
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
                // Selecting a result makes that Method the hub's active object before the base
                // class handles the selection, using the plain text rather than the HTML display.
                getHub().setAO(tsi.obj);

                super.onValueSelected(pos, tsi.text);
            }

            @Override
            protected String getToolTipText(int pos) {
                String s = null;
                if (pos >= 0) {
                    TreeSearchItem tsi = alList.get(pos);
                    s = OAString.fmt(tsi.obj.toString());
                }
                return "<html>" + s;
            }

        };

        // setShowOne(true) is passed to the list, so it is also asked to show a popup when there
        // is a single match.
        autoCompleteList.setShowOne(true);
        // Built only for its side effect: it links the field to the hub under the AlwaysTrue
        // condition.
        new OAJfcController(getHub(), null, null, txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }

    /**
     * Lazily built from the ObjectDef model. Inside this anonymous subclass, unqualified calls
     * resolve first to ObjectDefJfc's own members, while MethodJfc.this reaches the Method side
     * explicitly.
     */
    public ObjectDefJfc getObjectDefJfc() {
        if (jfcObjectDef != null) {
            return jfcObjectDef;
        }
        jfcObjectDef = new ObjectDefJfc(getModel().getObjectDefModel()) {
            @Override
            protected void onNewObjectDefCreated() {
                getEditDialog(MethodJfc.this.getCardPanel()).setVisible(true);
            }

            @Override
            protected void onSearch() { // assigns the selected ObjectDef to the active Method
                // wasSelected is read right after setVisible returns, and the chosen ObjectDef is
                // written onto the active Method only when a selection was made.
                getSearchJfc().getDialog(getCardPanel()).setVisible(true);
                if (!getSearchJfc().wasSelected()) {
                    return;
                }
                ObjectDef value = getSearchJfc().getSelected();
                Method obj = MethodJfc.this.getHub().getAO();
                obj.setObjectDef(value);
            }
        };
        return jfcObjectDef;
    }

    /**
     * A null name is ignored. Any call builds the card panel if it does not exist yet, so
     * switching cards creates it.
     */
    public void showCardPanel(String name) {
        if (name == null) {
            return;
        }
        getCardLayout().show(getCardPanel(), name);
    }

    protected void onShowListPanel() {
        showCardPanel(MethodJfc.CARD_List);
    }

    protected void onShowEditPanel() {
        showCardPanel(MethodJfc.CARD_Edit);
    }

    /**
     * After New, the edit card is shown and the model's table hub is reset, so the table shows its
     * default listing.
     */
    protected void onNewMethodCreated() {
        onShowEditPanel();
        getModel().resetTableHub();
    }

    /**
     * Double-click hook for tree nodes; it does nothing unless a subclass overrides it.
     */
    protected void onDoubleClickTreeNode() {
    }

    /**
     * Built once and limited to the shared hub's contents through setSearchHub, unlike searchJfc,
     * which has no such limit.
     */
    protected MethodSearchJfc getHubSearchJfc() {
        if (hubSearchJfc == null) {
            hubSearchJfc = new MethodSearchJfc();
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }

    /**
     * Runs the inner search and, when a Method is chosen, only makes it active; it does not select
     * a tree node or switch cards.
     */
    protected void onHubSearch() {
        getHubSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getHubSearchJfc().wasSelected()) {
            return;
        }

        Method method = getHubSearchJfc().getSelected();
        if (method == null) {
            return;
        }
        getHub().setAO(method);
    }

    /**
     * Lazy, unrestricted search view shared by onSearch, onAdd and the table combo columns.
     */
    protected MethodSearchJfc getSearchJfc() {
        if (searchJfc == null) {
            searchJfc = new MethodSearchJfc();
        }
        return searchJfc;
    }

    /**
     * After a pick, the Method becomes active, is selected in the recorded tree if there is one,
     * and the edit card is shown. A cancelled search or a null selection changes nothing.
     */
    protected void onSearch() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) {
            return;
        }

        Method method = getSearchJfc().getSelected();
        if (method == null) {
            return;
        }

        getHub().setAO(method);

        OATree tree = getTreeUsed();
        if (tree != null) {
            tree.setSelectedNode(new Object[] { method });
        }

        onShowEditPanel();
    }

    /**
     * The picked Method is appended only if the hub does not already hold it, so choosing one
     * twice gives no duplicate; either way it becomes the active object.
     */
    protected void onAdd() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) {
            return;
        }

        Method method = getSearchJfc().getSelected();
        if (method == null) {
            return;
        }

        if (!getHub().contains(method)) {
            getHub().add(method);
        }
        getHub().setAO(method);
    }

    /**
     * Split button whose master button can be changed; it holds only the show-all button.
     */
    public JButton createTableButton() {
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true); // need to have OAButtons with icon and text (menuItem is hidden)
        mscmd.setAllowChangeMasterButton(true);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup((OASplitButton) mscmd);

        JButton cmd;
        cmd = createUnFilterButton();
        mscmd.addButton(cmd);

        return mscmd;
    }

    /**
     * show all resets the model's table hub to its default list, dropping any grouping or filter
     * the table had.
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
