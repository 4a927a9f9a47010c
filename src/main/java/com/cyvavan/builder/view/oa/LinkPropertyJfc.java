/*
 * Builds the Swing views for LinkProperty objects around one shared Hub: tree nodes, combo boxes,
 * a list, tables, toolbars, popup menus, a field-by-field edit form, an edit dialog and an
 * autocomplete find field. Each component is bound to the hub from getHub, which is read once from
 * the LinkPropertyModel and cached, so picking an object in one view changes the hub's active
 * object for all of them. The model's allow flags decide which buttons and menu items are built,
 * and a disallowed action yields null, which every caller checks before adding. A card panel with
 * a list card and an edit card is built on first use; tree selection, toolbar buttons and the
 * search actions switch cards through showCardPanel. Search, hub search and add open
 * LinkPropertySearchJfc dialogs and then make the chosen object the hub's active object.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyModel;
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
import java.awt.Color;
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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/******************************************************************************************************************
This contains the most commonly used JFC components (panels, tables, etc) for a LinkProperty.
*******************************************************************************************************************/
public class LinkPropertyJfc {
    private static Logger LOG = Logger.getLogger(LinkPropertyJfc.class.getName());

    /**
     * Property paths handed to labels, combos, lists and tree nodes for display text, icon, image,
     * colors and font; each is null here, and the components receive that null for these roles.
     */
    public static final String PP_Display = null;
    public static final String PP_Icon = null;
    public static final String PP_Image = null;
    public static final String PP_ForeColor = null;
    public static final String PP_BackColor = null;
    public static final String PP_Font = null;

    /**
     * Cache of the model's hub, filled by the first getHub call; none of the constructors set it,
     * so it stays null until something asks for the hub.
     */
    protected Hub<LinkProperty> hub;
    /**
     * Set by every constructor; getModel only builds a replacement when this is still null.
     */
    protected LinkPropertyModel model;

    /**
     * used to determine what tree is being used, so that OATabs can select this node. This is important if there are
     * multiple trees shown
     */
    protected OATreeNode lastTreeNode;
    /**
     * Cached by getTreeTitleNode so repeated calls return the same title node rather than a new
     * one.
     */
    protected OATreeTitleNode titleNode;
    /**
     * Cached by getTreeNode; createTreeNode itself builds a fresh node on every call and does not
     * touch this field.
     */
    protected OATreeNode node;

    /**
     * Lazily built singletons for getComboBox, getTableComboBox, getList and getEditDialog; the
     * create... methods build new instances and leave these fields alone.
     */
    protected OAComboBox cbo;
    protected OATableComboBox cboTable;
    protected OAList lst;
    /**
     * Built once by getEditDialog and only hidden on close, so every later request returns the
     * same window with the same edit panel.
     */
    protected JDialog dlgEdit;

    /**
     * Keys under which getCardPanel registers its two cards; showCardPanel passes them to the
     * CardLayout, so a changed key must match in both places.
     */
    public final static String CARD_List = "list";
    public final static String CARD_Edit = "edit";

    /**
     * Built once by getCardPanel together with both cards; getCardLayout supplies its layout.
     */
    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    protected HashMap<Integer, JDialog> hmReportDialog;

    /**
     * searchJfc searches without a preset hub, while hubSearchJfc is pointed at getHub so its
     * search covers only the objects already in this list.
     */
    protected LinkPropertySearchJfc searchJfc;
    protected LinkPropertySearchJfc hubSearchJfc;
    /**
     * Holds the Type field of the most recently built edit panel; createNewMenuItem reads it at
     * construction time as the focus target, so it is null if no edit panel was built before that
     * menu item.
     */
    protected OATextField txtType;
    /**
     * Passed as the focus component by the table popup's new item and by the new button in
     * createToolBar.
     */
    protected OATextField tableTxtType;
    /**
     * Created on first getObjectDefJfc call with search and new-object behaviour overridden to
     * work against this LinkProperty's ObjectDef.
     */
    protected ObjectDefJfc jfcObjectDef;

    public LinkPropertyJfc() {
        // Uses LinkPropertyModel's no-argument constructor; the hub is read from that model on the
        // first getHub call.
        model = new LinkPropertyModel();
    }

    public LinkPropertyJfc(Hub<LinkProperty> hub) {
        // Wraps the given hub in a new model; the hub field is still filled later from
        // model.getHub(), not from this argument directly.
        model = new LinkPropertyModel(hub);
    }

    public LinkPropertyJfc(LinkPropertyModel model) {
        // getHub reads this field directly, so the model passed here must be non-null before the
        // first getHub call.
        this.model = model;
    }

    public Hub<LinkProperty> getHub() {
        // Only the first call reads the model; after that the cached hub is returned even if the
        // model later exposes a different hub.
        if (hub == null) {
            hub = model.getHub();
        }
        return hub;
    }

    public LinkPropertyModel getModel() {
        // When no model exists, one is built around getHub and hub search is enabled on it.
        if (model == null) {
            model = new LinkPropertyModel(getHub());
            model.setAllowHubSearch(true);
        }
        return model;
    }

    /**
     * Per-object icon from the jar resources, used on object tree nodes and as the item icon in
     * tree searches.
     */
    public static Icon getIcon() {
        return Resource.getJarIcon("linkProperty.gif");
    }

    /**
     * Plural icon used on title nodes and on the toolbar's title label.
     */
    public static Icon getTitleIcon() {
        return Resource.getJarIcon("linkProperties.gif");
    }

    /**
     * Used to keep track of last used node, so that OATab can know what active tabs. By default, this will return the first
     * oatreenode that was created, which would be a root tree.
     */
    public OATree getTreeUsed() {
        // Returns null until a node created here has been tracked and only reports a tree once
        // that node has been attached to one.
        if (lastTreeNode != null) {
            return lastTreeNode.getTree();
        }
        return null;
    }

    /**
     * gets called by createTreeNode and createTreeTitleNode to track the tree that is being used.
     */
    protected void setLastTreeNode(OATreeNode tn) {
        // Replaces the tracked node only while none is tracked or the tracked one is not in a tree
        // yet, so the first node actually placed in a tree wins. Example: createTreeTitleNode then
        // createTreeNode before either is added to a tree leaves the second node tracked; once a
        // tracked node is in a tree, later nodes are ignored.
        if (lastTreeNode == null || lastTreeNode.getTree() == null) {
            lastTreeNode = tn;
        }
    }

    public OATreeTitleNode getTreeTitleNode() {
        if (titleNode == null) {
            titleNode = createTreeTitleNode();
        }
        return titleNode;
    }

    public OATreeTitleNode createTreeTitleNode() {
        // Anonymous subclass: selecting the title row switches the card panel to the list, and its
        // renderer bolds and italicises the row label.
        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            JLabel lbl;

            @Override
            public void objectSelected(Object objSelected) {
                super.objectSelected(objSelected);
                // Runs after super so the node's own selection handling happens before the card
                // switch.
                onShowListPanel();
            }

            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                // The renderer component is captured the first time it is a JLabel and reused;
                // each paint derives a bold italic font from that label's current font.
                if (lbl == null) {
                    if (comp instanceof JLabel) {
                        lbl = (JLabel) comp;
                    }
                }
                if (lbl != null) {
                    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                }
                return comp;
            }
        };
        // Ties the title node's count to the same root hub that every other component in this
        // class uses.
        treeTitleNode.setCountHub(getHub());
        treeTitleNode.setIcon(this.getTitleIcon());
        treeTitleNode.setPopupMenu(this.createTreeTitleNodePopupMenu(treeTitleNode));
        // Images are limited to 20 high and 32 wide, the same limits used on the other components
        // built here.
        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);

        // Registers the node so getTreeUsed and onSearch can find the tree it ends up in.
        setLastTreeNode(treeTitleNode);

        return treeTitleNode;
    }

    public JPopupMenu createTreeTitleNodePopupMenu(OATreeNode tn) {
        // Menu order is search, new, separator, then paste with its own separator, then collapse
        // others; the collapse item is added unconditionally, so the menu is never empty.
        JPopupMenu menu = new JPopupMenu();
        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            menu.add(miNew);
        }
        // Adds the separator only when at least one of search or new was added, so the menu does
        // not begin with a separator.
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
        // Returns null when the model disallows add; callers skip a null item.
        if (!getModel().getAllowAdd()) {
            return null;
        }
        // ADD_MANUAL item whose action runs onAdd, which lets the user pick an existing
        // LinkProperty in the search dialog and adds it to the hub if missing; returning true
        // reports the action as handled.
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
        // Uses the root hub; the overload below lets a caller bind the item to another hub.
        return createNewMenuItem(getHub());
    }

    public OAMenuItem createNewMenuItem(Hub<LinkProperty> hub) {
        // The allow flag comes from the model even when the item is bound to a different hub.
        if (!getModel().getAllowNew()) {
            return null;
        }
        // NEW item whose action runs onNewLinkPropertyCreated, which switches to the edit card and
        // resets the model's table hub.
        OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.NEW) {
            public boolean onActionPerformed() {
                onNewLinkPropertyCreated();
                return true;
            }
        };
        mi.setMnemonic(KeyEvent.VK_N);
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new " + getModel().getDisplayName());
        // Reads txtType as it is now, so the item focuses the Type field of the last edit panel
        // built before this call.
        mi.setFocusComponent(txtType);
        return mi;
    }

    public JMenuItem createCollapseOthersMenuItem(final OATreeNode tn) {
        JMenuItem mi = new JMenuItem();
        mi.addActionListener(new ActionListener() {
            public @Override
            void actionPerformed(ActionEvent e) {
                // The tree is looked up at click time because the node may be placed into a tree
                // after its menu is built; nothing happens if the node is not in a tree.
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

    public OATreeNode getTreeNode() {
        // Built once with no leading path and no hub, so createTreeNode binds it to the root hub,
        // and with children included.
        if (node != null) {
            return node;
        }
        node = createTreeNode(null, null, true);
        return node;
    }

    /**
     * Create a new node that contains LinkProperties.
     *
     * @param leadingPropertyPath  if set, pp to LinkProperty from property in another class. If empty, then to the LinkProperty root hub
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<LinkProperty> hub, boolean bIncludeChildren,
            OATreeNode... parentNodes) {
        // With neither a hub nor a leading path the node falls back to the root hub; with a path
        // and no hub it receives a null hub and reaches its objects through the path.
        if (hub == null && OAString.isEmpty(leadingPropertyPath)) {
            hub = getHub();
        }
        // The leading path is passed through OAString.cpp, and the root hub is also handed to the
        // node alongside the given hub.
        OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath), hub, getHub()) {
            @Override
            public void objectSelected(Object objSelected) {
                super.objectSelected(objSelected);
                // Selecting an object row switches the card panel to the edit card, unlike the
                // title node, which shows the list.
                onShowEditPanel();
            }

            public void onDoubleClick(Object userObject, MouseEvent e) {
                // Double click goes to onDoubleClickTreeNode, which does nothing unless a subclass
                // overrides it.
                onDoubleClickTreeNode();
            }
        };
        node.setIcon(getIcon());
        node.setPopupMenu(createTreeNodePopupMenu(node));
        node.setForegroundColorProperty(PP_ForeColor);
        node.setBackgroundColorProperty(PP_BackColor);
        node.setImageProperty(PP_Icon);
        // Objects can be dragged from and dropped onto this node.
        node.setAllowDnD(true);
        node.setAllowDrop(true);
        node.setAllowDrag(true);
        node.setFontProperty(PP_Font);

        node.setSuffix(null);

        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);
        setLastTreeNode(node);

        // Without children the node is returned as is, skipping the chain built below.
        if (!bIncludeChildren) {
            return node;
        }

        // Appends this node to parentNodes through OAArray.add, producing the ancestor chain that
        // now ends with this node.
        OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);

        return node;
    }

    protected OATreeNode findNode(String leadingPropertyPath, OATreeNode... nodes) {
        // A null path never matches, so the method returns null immediately.
        if (leadingPropertyPath == null) {
            return null;
        }
        for (OATreeNode tn : nodes) {
            // Nodes that carry their own hub are skipped, as are nodes with no property path; only
            // path-based nodes are compared.
            if (tn.getHub() != null) {
                continue;
            }
            String pp = tn.getPropertyPath();
            if (pp == null) {
                continue;
            }
            // Case-insensitive prefix test on the path plus a dot. Example: "objectDef" matches a
            // node path "ObjectDef.LinkProperties", but not "ObjectDefs.Name" and not a bare
            // "ObjectDef"; the first match in argument order is returned.
            if (pp.toLowerCase().startsWith(leadingPropertyPath.toLowerCase() + ".")) {
                return tn;
            }
        }
        return null;
    }

    public JPopupMenu createTreeNodePopupMenu(OATreeNode tn) {
        // Items are grouped as search and new, remove and delete, cut, copy and paste, then
        // collapse others, each group followed by a separator only if it added something.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            // A second new item is built and added; miNew only decides whether one is added.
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

    public JMenuItem createSearchMenuItem() {
        // Returns null when the model disallows search; the item label uses the singular display
        // name.
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic(KeyEvent.VK_S);
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Runs onSearch, which opens the search dialog, makes the selection active,
                // selects it in the tracked tree and shows the edit card.
                onSearch();
            }
        });
        return mi;
    }

    public JMenuItem createHubSearchMenuItem() {
        // Hub search looks only inside the current hub's objects, unlike the full search above.
        if (!getModel().getAllowHubSearch()) {
            return null;
        }
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " inner search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic(KeyEvent.VK_I);
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHubSearch();
            }
        });
        return mi;
    }

    public OAMenuItem createCutMenuItem() {
        // Cut, copy and paste items act on the root hub's active object through OAMenuItem's
        // built-in commands; cut keeps the default text.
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

    public OAMenuItem createDeleteMenuItem() {
        // Returns null when delete is disallowed; the item asks for confirmation first and is
        // configured through setUseSwingWorker and setProcessingText for the delete run.
        if (!getModel().getAllowDelete()) {
            return null;
        }
        OAMenuItem miDelete = new OAMenuItem(getHub(), OAMenuItem.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic(KeyEvent.VK_D);
        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return miDelete;
    }

    public OAMenuItem createRemoveMenuItem() {
        // Remove takes the object out of this list, while delete removes it from the system, as
        // the confirm and tooltip texts state.
        if (!getModel().getAllowRemove()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic(KeyEvent.VK_R);
        return mi;
    }

    /**
     * LinkProperty OALabel component that can be used anywhere.
     */
    public OALabel createLabel() {
        // Shows the active object's display property in 10 columns; when used as a table renderer
        // it forwards styling and tooltips to this class's hooks so a subclass customises all
        // labels and combos in one place.
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col, boolean wasChanged, boolean bMouseOver) {
                // The OALabel callback also passes wasChanged and bMouseOver; the hook receives
                // only the first seven arguments.
                LinkPropertyJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, col);
            }

            @Override
            public String getTableToolTipText(JTable table, int row, int col, String value) {
                return LinkPropertyJfc.this.getToolTipText(row, col, value);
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
     * Called from the OALabel and OAComboBox when rendering a table cell. This can be overwritten to add additional logic (bold, italic, color, etc).
     */
    protected void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
    }

    /**
     * Default tooltip is the cell's own text.
     */
    protected String getToolTipText(int row, int col, String value) {
        return value;
    }

    public OAComboBox getComboBox() {
        // Lazily built and reused; createComboBox builds a new combo on each call.
        if (cbo == null) {
            cbo = createComboBox();
        }
        return cbo;
    }

    /**
     * LinkProperty OAComboBox that uses the LinkProperty root hub as the list for the combo.
     */
    public OAComboBox createComboBox() {
        // Combo over the root hub showing the display property in 10 columns; table rendering is
        // delegated to the same hooks as createLabel.
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col, boolean wasChanged, boolean bMouseOver) {
                LinkPropertyJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, col);
            }

            public String getTableToolTipText(JTable table, int row, int col, String value) {
                return LinkPropertyJfc.this.getToolTipText(row, col, value);
            }
        };
        // The popup is 16 columns wide and shows up to 15 rows before scrolling.
        cbo.setPopupColumns(16);
        cbo.setMaximumRowCount(15);
        cbo.setIconColorProperty(PP_BackColor);
        cbo.setImageProperty(PP_Icon);
        cbo.setFormat(null);
        // HTML text shown in place of a value when no object is selected.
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

    public OATableComboBox createTableComboBox() {
        // Table shown inside the table combo's popup; column 0 text is replaced with the 1-based
        // row number (row 0 shows "1"), grayed unless the cell has focus.
        OATable table = new OATable(getHub()) {
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean bMouseOver) {
                if (column == 0) {
                    lbl.setText((row + 1) + "");
                    if (!hasFocus) {
                        lbl.setForeground(Color.gray);
                    }
                }
            }
        };
        table.setAllowDnD(false);
        // Sorting and drag and drop are off so the row numbers follow the hub order.
        table.setAllowSorting(false);
        table.addCounterColumn();
        // Column layout is borrowed from the search view's table columns, creating the search view
        // on first use.
        getSearchJfc().createTableColumns(table);

        table.setPreferredSize(11, 3, true);

        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            // The clear button empties the selection by setting the hub's active object to null.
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
     * LinkProperty OAList that uses the LinkProperty root hub as the list.
     */
    public OAList createList() {
        // List over the root hub showing the display property.
        OAList lst = new OAList(getHub(), PP_Display, 12, 18);
        lst.setAllowDnD(true);
        // Rows may be removed from the list after the confirm message, but not deleted or inserted
        // from here.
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
     * LinkProperty OATreeComboBox that contains list of LinkProperties.
     */
    public OATreeComboBox createSearchTreeComboBox() {
        // Each call builds a new search tree for the popup, bound to the root hub and showing the
        // display property.
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(10);
        return cbo;
    }

    public OATree createSearchTree() {
        // The tree has one title node with one object node under it; double click on an object
        // goes to onDoubleClickTreeNode, and selection here does not switch cards.
        OATree tree = new OATree();
        tree.setPreferredSize(15, 18);

        OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
        tnode.setIcon(getTitleIcon());
        tree.add(tnode);

        OATreeNode node = new OATreeNode(PP_Display, getHub()) {
            public void onDoubleClick(Object userObject, MouseEvent e) {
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
        // Includes both toolbars by default.
        return createTablePanel(true);
    }

    /**
     * Create a LinkProperty JPanel for a table.
     */
    public JPanel createTablePanel(boolean bIncludeToolbar) {
        // The table comes from createTable, so it lists the model's table hub rather than the root
        // hub.
        OATable table = createTable();
        // Sharing the model's multi-select hub lets the remove and delete buttons act on every
        // selected row.
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());
        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));
        JPanel pan = new JPanel(new BorderLayout());

        pan.add(tableScrollPane, BorderLayout.CENTER);
        if (bIncludeToolbar) {
            JToolBar toolBar;
            // This preset asks for a search button; if search is disallowed, createToolBar falls
            // back to the find field instead.
            toolBar = createNorthTableFindToolBar();

            if (toolBar != null) {
                pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
            }
            // South toolbar carries the goto and add, new, remove, delete buttons.
            toolBar = createSouthTableToolBar();
            if (toolBar != null) {
                pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
            }
        }
        return pan;
    }

    public JPanel createReadOnlyTablePanel() {
        // Read-only variant: the table shows a copy hub kept from getHub, drag and drop is off,
        // and only the south toolbar is added.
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

    public JPanel createCombinedPanel() {
        return createCombinedPanel(false);
    }

    public JPanel createCombinedPanel(boolean bUseList) {
        // The edit form sits in a scroll pane whose 5 by 5 minimum size lets the divider squeeze
        // it almost shut.
        JComponent comp = new JScrollPane(createEditPanel(false));
        Dimension d = new Dimension(5, 5);
        comp.setMinimumSize(d);

        // A list gives a side-by-side split, a table a top-and-bottom split with the table built
        // from createTable.
        JSplitPane splitPane = new OASplitPane(
                bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                bUseList ? new JScrollPane(createList())
                        : createTableScrollPane(createTable()),
                comp) {
            @Override
            public void addNotify() {
                super.addNotify();
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();
                // Once the pane is shown, if the edit form wants more height than the split pane
                // has, the weight drops to 0.25 so extra space goes mostly to the form. Example:
                // pane 400 high, form preferring 600 gives 0.25.
                if (!bUseList && (d2.height > d.height)) {
                    setResizeWeight(.25);
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        // Weight 0 gives all extra space to the edit side of a list split; 0.95 gives 95% of extra
        // height to the table.
        splitPane.setResizeWeight(bUseList ? 0.0 : 0.95);
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        // Uses the table toolbar preset: goto, add, new, remove, delete and the find field.
        pan.add(new OAScroller(createTableToolBar()), BorderLayout.NORTH);
        return pan;
    }

    public JPopupMenu createTablePopupMenu() {
        // Menu order is goto, new, remove, delete, cut, copy, paste; remove and delete are each
        // followed by their own separator.
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi;

        mi = createGotoEditMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }
        mi = createTableNewMenuItem();
        if (mi != null) {
            // Sets the focus target again; createTableNewMenuItem already set it to the same
            // field.
            mi.setFocusComponent(tableTxtType);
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

    public OAMenuItem createGotoEditMenuItem() {
        // Returns null when goto is disallowed; the action opens the shared edit dialog for the
        // active object.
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
        // Plain NEW command with no action override, so unlike createNewMenuItem it neither
        // switches cards nor resets the table hub.
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic(KeyEvent.VK_N);
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setFocusComponent(tableTxtType);
        return mi;
    }

    public OATableScrollPane createTableScrollPane(OATable table) {
        // Scroll pane whose fixed table repeats the 1-based row number rendering and forwards
        // double clicks to the main table, so both open the same edit dialog.
        OATableScrollPane spTable = new OATableScrollPane(table, 3) {
            protected OATable createFixedTable(final OATable tableMain) {
                OATable tableFixed = new OATable(table.getHub()) {
                    public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row,
                            int column, boolean wasChanged, boolean bMouseOver) {
                        if (column == 0) {
                            lbl.setText((row + 1) + "");
                            if (!hasFocus) {
                                lbl.setForeground(Color.gray);
                            }
                        }
                    }

                    public @Override
                    void onDoubleClick() {
                        tableMain.onDoubleClick();
                    }
                };
                return tableFixed;
            }
        };
        return spTable;
    }

    /**
     * Table-aware tooltip hook; the default returns the cell text.
     */
    protected String getToolTipText(OATable table, int row, int col, String value) {
        return value;
    }

    /**
     * Create the JFC table the will be used by createTablePanel. Ex: createTableScrollPane(createTable())
     */
    public OATable createTable() {
        // Bound to the model's table hub; double click opens the shared edit dialog, and the
        // component passed does not affect where it opens.
        OATable table = new OATable(getModel().getTableHub()) {
            public @Override
            void onDoubleClick() {
                getEditDialog(this).setVisible(true);
            }
        };

        table.setAllowDnD(true);
        table.setAllowSorting(true);
        table.addCounterColumn();
        // Hook for adding columns; the default adds none, leaving only the counter column.
        createTableColumns(table);
        table.setPreferredSize(3, 3, true);

        return table;
    }

    protected void createTableColumns(OATable table) {
    }

    public OATable createReadOnlyTable() {
        // A separate hub kept filled from the root hub by HubCopy, so sorting this table does not
        // reorder the root hub.
        Hub<LinkProperty> h = new Hub<LinkProperty>(LinkProperty.class);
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

    protected void createReadOnlyTableColumns(OATable table) {
    }

    public OAButton createGotoEditButton() {
        // Returns null when goto is disallowed; the button opens the shared edit dialog.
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

    public OAButton createAddButton() {
        if (!getModel().getAllowAdd()) {
            return null;
        }
        // Button form of the add menu item: runs onAdd and reports the action as handled.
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
        // Overrides performAction to run onNewLinkPropertyCreated, giving the button the same card
        // switch and table hub reset as the new menu item.
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            public void performAction() {
                onNewLinkPropertyCreated();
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
        // Sharing the multi-select hub with the table lets remove act on all selected rows.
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
        // Works on the multi-selection, asks for confirmation and is configured through
        // setUseSwingWorker and setProcessingText for the delete run.
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setup();
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return cmd;
    }

    public JToolBar createToolBar() {
        // Argument order is goBack, icon, label, goto, commands, search, find, custom, hubCalc,
        // report, table; this preset turns every flag on.
        JToolBar toolBar = createToolBar(true, true, true, true, true, true, true, true, true, true, true);
        return toolBar;
    }

    public JToolBar createTableToolBar() {
        // Goto, add, new, remove, delete and the find field; the search flag is off, so the find
        // field is added whenever a find field can be built.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, true, false, false, true, true);
        return toolBar;
    }

    // default table toolbar
    public JToolBar createNorthTableToolBar() {
        // Title icon and label plus the find field.
        JToolBar toolBar = createToolBar(false, true, false, false, false, false, true, false, false, true, true);
        return toolBar;
    }

    public JToolBar createNorthTableFindToolBar() {
        // Search button, with the find field as fallback when search is disallowed.
        JToolBar toolBar = createToolBar(false, false, false, false, false, true, true, false, false, true, true);
        return toolBar;
    }

    public JToolBar createNorthTableSearchToolBar() {
        // Title icon and search button; the find flag is off, so there is no fallback when search
        // is disallowed.
        JToolBar toolBar = createToolBar(false, true, false, false, false, true, false, false, false, true, true);
        return toolBar;
    }

    public JToolBar createSouthTableToolBar() {
        // Goto and the add, new, remove, delete buttons only.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    public JToolBar createSouthSearchTableToolBar() {
        // Same flags as the south table toolbar.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    public JToolBar createEditPanelToolBar() {
        // Go-to-list button, title icon and the add, new, remove, delete buttons.
        JToolBar toolBar = createToolBar(true, true, false, false, true, false, false, true, false, true, false);
        return toolBar;
    }

    public JToolBar createDialogToolBar() {
        // Active-object label and the add, new, remove, delete buttons.
        JToolBar toolBar = createToolBar(false, false, true, false, true, false, false, true, false, true, false);
        return toolBar;
    }

    /**
     * Create a Toolbar for controlling a LinkProperty
     *
     * @param bGoBack        add goto list button
     * @param bIcon          add title icon and label
     * @param bLabel         add label for the active object
     * @param bGoto          add goto/edit button
     * @param bCommands      add add/new/remove/delete buttons
     * @param bSearch        add search button
     * @param bFind          add find text field, used when there is no search button
     */
    public JToolBar createToolBar(
            boolean bGoBack, boolean bIcon, boolean bLabel,
            boolean bGoto, boolean bCommands,
            boolean bSearch, boolean bFind,
            boolean bCustom,
            boolean bHubCalc, boolean bReport, boolean bTable) {

        // Fixed toolbar with rollover button borders; each section below is added only if its flag
        // is set and its component could be built.
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        // A 10 pixel gap leads every toolbar; the go-to-list button gets a 7 pixel gap after it
        // only when it was added.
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
            // Static title showing the plural display name with the title icon, in italics.
            JLabel lbl = new JLabel(getModel().getPluralDisplayName(), icon, SwingConstants.LEFT);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            toolBar.add(lbl);

            toolBar.add(Box.createHorizontalStrut(10));
        }

        // show label
        if (bLabel) {
            // Live label that follows the hub's active object.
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
        if (bCommands) {
            OAButton cmd = createAddButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }
            cmd = createNewButton();
            if (cmd != null) {
                // The new button focuses tableTxtType after creating an object.
                cmd.setFocusComponent(tableTxtType);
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

        if (bSearch) {
            JButton jcmd = createSearchButton();
            if (jcmd == null) {
                // Clearing bSearch when no search button could be built lets the find field below
                // take its place. Example: the north find preset with search disallowed gets the
                // find field instead.
                bSearch = false;
            } else {
                toolBar.add(jcmd);
            }
        }
        if (!bSearch && bFind) {
            JTextField txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
                toolBar.add(new JLabel("Find: "));

                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                toolBar.add(txt);

                // Binds the find field to the root hub with HubChangeListener.Type.HubNotEmpty, in
                // addition to the AlwaysTrue binding made while building the field.
                new OAJfcController(getHub(), null, null,
                        txt, HubChangeListener.Type.HubNotEmpty, false, false);

                // The hub search button, if allowed, sits right after the find field.
                JButton jcmd = createHubSearchButton();
                if (jcmd != null) {
                    toolBar.add(jcmd);
                }
                toolBar.add(Box.createHorizontalStrut(6));
            }
        }

        // Trailing glue keeps the toolbar's components packed to the left.
        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }

    public JButton createGoBackButton() {
        // Returns null; createToolBar builds its go-back button with createGotoListButton.
        return null;
    }

    public JButton createGotoListButton() {
        // Returns null when the model disallows going to the list; the button switches the card
        // panel to the list card.
        if (!getModel().getAllowGotoList()) {
            return null;
        }
        JButton cmd = new JButton();
        cmd.setToolTipText("Go to listing");
        cmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCardPanel(CARD_List);
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    public JButton createSearchButton() {
        // Returns null when search is disallowed; the button runs onSearch.
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JButton cmd = new JButton("Search ...");
        cmd.setToolTipText("advanced search.");
        cmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearch();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    public JButton createHubSearchButton() {
        // Returns null when hub search is disallowed; the button runs onHubSearch on the current
        // list only.
        if (!getModel().getAllowHubSearch()) {
            return null;
        }
        JButton cmd = new JButton();
        cmd.setIcon(Resource.getJarIcon("hubSearch.gif"));
        cmd.setToolTipText("advanced search for current list.");
        cmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHubSearch();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    public JPanel getCardPanel() {
        if (cardPanel != null) {
            return cardPanel;
        }

        // Built once: the list card is the full table panel, the edit card is the edit toolbar
        // over a scrolled edit form, and the list card is shown first.
        cardPanel = new JPanel(getCardLayout());

        JPanel pan;
        pan = createTablePanel();
        JToolBar toolBar;
        // With search allowed the north toolbar gets the search button; otherwise it gets the
        // title and find field.
        if (getModel().getAllowSearch()) {
            toolBar = createNorthTableSearchToolBar();
        } else {
            toolBar = createNorthTableToolBar();
        }
        // BorderLayout lays out only the last component added to NORTH, so this toolbar takes the
        // place of the find toolbar createTablePanel added.
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);

        cardPanel.add(pan, CARD_List);

        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);
        // Building this edit form also replaces txtType with this form's Type field.
        pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);

        getCardLayout().show(cardPanel, CARD_List);

        return cardPanel;
    }

    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            // The cards are laid out with a 5 pixel horizontal and vertical gap.
            cardLayout = new CardLayout(5, 5);
        }
        return cardLayout;
    }

    public JPanel createEditPanel() {
        // The no-argument form passes true.
        return createEditPanel(true);
    }

    public JPanel createEditPanel(boolean bUseCombinedDetail) {
        // One row per property: a label in the first cell, then the field added with gridwidth
        // REMAINDER so it ends the row, then gridwidth back to 1 for the next label.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 5, 3, 3));

        GridBagConstraints gc = new GridBagConstraints();
        // Rows anchor at the top left with small insets; no fill is set, so fields keep their
        // preferred widths except the ObjectDef row.
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = GridBagConstraints.NORTHWEST;
        JLabel lbl;
        OATextField txt;
        OALabel olbl;
        OACheckBox chk;

        lbl = new JLabel("Id:");
        olbl = createIdLabel();
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Type:");
        txt = createTypeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        // Remembers this form's Type field as the target that later new menu items focus.
        this.txtType = txt;
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("YPos:");
        txt = createYPosTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Required:");
        chk = createRequiredCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Create Method:");
        chk = createCreateMethodCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Cascade Save:");
        chk = createCascadeSaveCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Cascade Delete:");
        chk = createCascadeDeleteCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Allow Delete:");
        chk = createAllowDeleteCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Create New:");
        chk = createCreateNewCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Auto Create New:");
        chk = createAutoCreateNewCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Create Add:");
        chk = createCreateAddCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Owned:");
        chk = createOwnedCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Index Data Source Name:");
        txt = createIndexDataSourceNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Fkey Data Source Name:");
        txt = createFkeyDataSourceNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Recursive:");
        chk = createRecursiveCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Include Verify Method:");
        chk = createIncludeVerifyMethodCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Filtered Compare Value:");
        chk = createFilteredCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Updating:");
        chk = createUpdatingCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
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

        // A view-only ObjectDef model gets only the ObjectDef label; otherwise the label is paired
        // with the command split button, both in a resize panel stretched horizontally, with fill
        // reset to NONE afterwards.
        if (getModel().getObjectDefModel().getViewOnly()) {
            lbl = new JLabel("Object Def:");
            panel.add(lbl, gc);
            gc.gridwidth = gc.REMAINDER;
            gc.fill = gc.HORIZONTAL;
            panel.add(new OAResizePanel(getObjectDefJfc().createLabel(), 20), gc);
            gc.gridwidth = 1;
            gc.fill = gc.NONE;
        } else {
            lbl = new JLabel("Object Def:");
            olbl = createObjectDefLabel();
            lbl.setLabelFor(olbl);
            panel.add(lbl, gc);
            JButton cmd2 = createObjectDefCommand();
            gc.gridwidth = gc.REMAINDER;
            gc.fill = gc.HORIZONTAL;
            panel.add(new OAResizePanel(olbl, cmd2, 20), gc);
            gc.gridwidth = 1;
            gc.fill = gc.NONE;
        }

        // An empty last row with weight 1 in both directions absorbs spare space, keeping the form
        // rows packed in the top left corner.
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

    public JDialog getEditDialog(Component comp) {
        // Built once and reused; comp is not used to pick the owner window.
        if (dlgEdit != null) {
            return dlgEdit;
        }

        // The owner window is null, so the dialog has no owner and is not positioned relative to
        // any window.
        Window win = null;

        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);
        // Modeless and hidden rather than disposed on close, so reopening shows the same dialog
        // and edit form.
        dlgEdit.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());

        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);

        JPanel panEdit = createEditPanel();
        dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);

        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog from any field inside it.
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Calling getEditDialog with null returns the cached dialog, so this hides that
                // same window.
                getEditDialog(null).setVisible(false);
            }
        });

        // Packing first sets the size to the preferred size, which is then capped at 90% of the
        // screen. Example: on a 1920 by 1080 screen the cap is 1728 by 972, so a packed 800 by
        // 1200 dialog becomes 800 by 972.
        dlgEdit.pack();
        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width = (int) (dimMax.width * .90);
        dimMax.height = (int) (dimMax.height * .90);

        Dimension dim = dlgEdit.getSize();
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dlgEdit.setSize(dim);

        if (win != null) {
            dlgEdit.setLocationRelativeTo(win);
        }

        return dlgEdit;
    }

    public OALabel createIdLabel() {
        // The Id row is bound to the "name" property, shown in 7 columns.
        OALabel lbl = new OALabel(getHub(), "name", 7);
        return lbl;
    }

    public OATextField createTypeTextField() {
        // Each text field is bound to one property of the active object with a given column width
        // and then passed to the setup hook.
        OATextField txt = new OATextField(getHub(), "Type", 5);
        setup(txt);
        return txt;
    }

    public OATextField createYPosTextField() {
        OATextField txt = new OATextField(getHub(), "YPos", 5);
        setup(txt);
        return txt;
    }

    public OACheckBox createRequiredCheckBox() {
        // Each check box is bound to one boolean property of the active object and gets an empty
        // tooltip.
        OACheckBox chk = new OACheckBox(getHub(), "Required");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createCreateMethodCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CreateMethod");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createCascadeSaveCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CascadeSave");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createCascadeDeleteCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CascadeDelete");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createAllowDeleteCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "AllowDelete");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createCreateNewCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CreateNew");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createAutoCreateNewCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "AutoCreateNew");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createCreateAddCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CreateAdd");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createOwnedCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Owned");
        chk.setToolTipText("");
        return chk;
    }

    public OATextField createIndexDataSourceNameTextField() {
        OATextField txt = new OATextField(getHub(), "IndexDataSourceName", 19);
        setup(txt);
        return txt;
    }

    public OATextField createFkeyDataSourceNameTextField() {
        OATextField txt = new OATextField(getHub(), "FkeyDataSourceName", 18);
        setup(txt);
        return txt;
    }

    public OACheckBox createRecursiveCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Recursive");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createIncludeVerifyMethodCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "IncludeVerifyMethod");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createFilteredCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "FilteredCompareValue");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createUpdatingCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Updating");
        chk.setToolTipText("");
        return chk;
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
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createHideCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Hide");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createTransientCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Transient");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createErrorCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Error");
        chk.setToolTipText("");
        return chk;
    }

    public OATextField createTableCodeTextField() {
        OATextField txt = new OATextField(getHub(), "TableCode", 9);
        setup(txt);
        return txt;
    }

    public OACheckBox createEnabledCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "EnabledCompareValue");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createVisibleCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "VisibleCompareValue");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createContextEnabledCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ContextEnabledCompareValue");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createContextVisibleCompareValueCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ContextVisibleCompareValue");
        chk.setToolTipText("");
        return chk;
    }

    public OALabel createObjectDefLabel() {
        // Delegates to the ObjectDef view so the label renders the same way as elsewhere.
        return getObjectDefJfc().createLabel();
    }

    public JButton createObjectDefCommand() {
        // Split button collecting ObjectDef actions: goto edit, new, search and clear; the master
        // button cannot be changed by the user.
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(false);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);

        OAButton.setup((OASplitButton) mscmd);

        JButton cmd = getObjectDefJfc().createGotoEditButton();
        if (cmd != null) {
            mscmd.addButton(cmd);
        }

        cmd = getObjectDefJfc().createNewButton();
        if (cmd != null) {
            mscmd.addButton(cmd);
        }

        cmd = getObjectDefJfc().createSearchButton();
        if (cmd != null) {
            // The search button is bound to this LinkProperty hub with
            // HubChangeListener.Type.HubValid and relabelled before being added.
            new OAJfcController(getHub(), null, null,
                    (JButton) cmd, HubChangeListener.Type.HubValid, false, true);
            cmd.setText("Search ...");
            mscmd.addButton(cmd);
        }

        // Clear button on the LinkProperty hub, configured with setUpdateObject("ObjectDef", null)
        // and the clear icon.
        cmd = new OAButton(getHub());
        ((OAButton) cmd).setUpdateObject("ObjectDef", null);
        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));
        cmd.setText("Clear");
        OAButton.setup(cmd);
        mscmd.addButton(cmd);

        return (JButton) mscmd;
    }

    /**
     * Hook run for every text field built here; the default does nothing.
     */
    protected void setup(JTextComponent txt) {
    }

    public JTextField createAutoCompleteTextField() {
        JTextField txt = new JTextField() {
            // Reporting the preferred size as the maximum stops the toolbar's box layout from
            // stretching the field across the toolbar.
            public Dimension getMaximumSize() {
                return super.getPreferredSize();
            }
        };
        createAutoCompleteTextField(txt);
        return txt;
    }

    /**
     * This will setup a textField so that it can be used as a find textField for the LinkProperty hub.
     */
    public void createAutoCompleteTextField(final JTextField txtAutoComplete) {
        // Wires the field to an AutoCompleteList whose suggestions are matches from the root hub,
        // built from each object's toString.
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());

        JList jlist = new JList();
        AutoCompleteList autoCompleteList = new AutoCompleteList(txtAutoComplete, jlist,
                true) {
            // Current matches; the index of each suggestion string returned by getSearchData
            // equals its index here, which the selection callbacks rely on.
            ArrayList<TreeSearchItem> alList = new ArrayList<TreeSearchItem>();

            // sortValue is the upper-cased text from the match position onward, so matches sort by
            // what follows the typed text. Example: "Order Line" searched with "LI" sorts by
            // "LINE".
            class TreeSearchItem implements Comparable {
                LinkProperty obj;
                String sortValue;
                int pos;
                String display;
                String text;

                public TreeSearchItem(String text, String display, LinkProperty obj) {
                    this.sortValue = text;
                    this.display = display;
                    this.obj = obj;
                }

                @Override
                public int compareTo(Object o) {
                    // todo: use the pos=, desc name
                    if (this.sortValue != null && o instanceof TreeSearchItem) {
                        // Items with a null sortValue, or a non-item argument, compare as less
                        // (-1).
                        return sortValue.compareTo(((TreeSearchItem) o).sortValue);
                    }
                    return -1;
                }
            }

            // Generation counter: each getSearchData call increments it, and a scan or result from
            // an older generation is abandoned.
            private AtomicInteger aiCnt = new AtomicInteger();

            private void _search(Hub<LinkProperty> h, String pp, int cnt) {
                // Case-insensitive substring search on each object's toString, since pp arrives
                // upper-cased; objects with empty text are skipped.
                for (LinkProperty obj : h) {
                    String s = obj.toString();
                    if (s == null || s.length() == 0) {
                        continue;
                    }
                    int pos = s.toUpperCase().indexOf(pp);

                    // Checked after each indexOf so a newer keystroke stops this scan early.
                    if (cnt != aiCnt.get()) {
                        break;
                    }

                    if (pos < 0) {
                        continue;
                    }
                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);

                    // Highlights the matched slice while keeping the original case. Example: s
                    // "Order Line" with pp "LI" gives pos 6 and display "<html>Order " plus "Li"
                    // in bold, then "ne".
                    tsi.display += "<b style='background:rgb(253,250,218)'>"
                            + s.substring(pos, pos + pp.length()) + "</b>";
                    tsi.display += s.substring(pos + pp.length());
                    tsi.text = s;
                    alList.add(tsi);
                    // Stops once 35 matches are collected, before sorting, so later objects in the
                    // hub are not offered.
                    if (alList.size() == 35) {
                        break; // only show 35
                    }
                }
            }

            protected String[] getSearchData(String pp, int cursorPos) {
                // Starts a new generation and clears the previous matches before any early return.
                int cnt = aiCnt.incrementAndGet();

                alList.clear();
                // Nothing is suggested when the cursor is at the start or the text is empty.
                if (cursorPos == 0) {
                    return null;
                }

                if (pp == null || pp.length() < 1) {
                    return null;
                }

                // Only the text left of the cursor is matched. Example: "linkx" with the cursor at
                // 4 searches for "LINK".
                if (cursorPos < pp.length()) {
                    pp = pp.substring(0, cursorPos);
                }
                pp = pp.toUpperCase();
                _search(LinkPropertyJfc.this.getHub(), pp, cnt);

                // If another call started during the scan, these results are dropped.
                if (cnt != aiCnt.get()) {
                    return null;
                }
                // Matches are sorted by sortValue, then only their HTML display strings are handed
                // to the list.
                Collections.sort(alList);
                String[] ss = new String[alList.size()];
                for (int i = 0; i < ss.length; i++) {
                    TreeSearchItem tsi = alList.get(i);
                    ss[i] = tsi.display;
                }

                return ss;
            }

            // this is used for choosing first entry when enter is pressed
            protected String getClosestMatch(String ppEdited) {
                // Enter keeps the edited text unchanged.
                return ppEdited;
            }

            protected String getTextForSelectedValue(int pos, String retText) {
                // Out-of-range positions return the text the list proposed; otherwise the object's
                // plain toString replaces the HTML display string.
                if (pos < 0 || pos >= alList.size()) {
                    return retText;
                }
                TreeSearchItem tsi = alList.get(pos);
                return tsi.obj.toString();
            }

            protected void onValueSelected(int pos, String text) {
                // Makes the chosen object the hub's active object, then passes its plain text
                // rather than the HTML to the superclass.
                if (pos < 0 || pos >= alList.size()) {
                    return;
                }
                TreeSearchItem tsi = alList.get(pos);
                LinkPropertyJfc.this.getHub().setAO(tsi.obj);
                super.onValueSelected(pos, tsi.text);
            }

            protected String getToolTipText(int pos) {
                String s = null;
                // For a valid row the tooltip is the object's text passed through OAString.fmt,
                // wrapped as HTML.
                if (pos >= 0) {
                    TreeSearchItem tsi = alList.get(pos);
                    s = OAString.fmt(tsi.obj.toString());
                }
                return "<html>" + s;
            }
        };
        autoCompleteList.setShowOne(true);

        // binds txtAutoComplete to the hub, keeping it always enabled
        new OAJfcController(getHub(), null, null,
                txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }

    public ObjectDefJfc getObjectDefJfc() {
        // Built once, around the model's ObjectDef model, with two behaviours overridden.
        if (jfcObjectDef != null) {
            return jfcObjectDef;
        }
        jfcObjectDef = new ObjectDefJfc(getModel().getObjectDefModel()) {

            @Override
            protected void onNewObjectDefCreated() {
                // Creating a new ObjectDef opens an edit dialog, passing this LinkProperty view's
                // card panel as the component.
                JDialog dlg = getEditDialog(LinkPropertyJfc.this.getCardPanel());
                dlg.setVisible(true);
            }

            @Override
            protected void onSearch() {
                // Opens the ObjectDef search dialog and, if a value was chosen, assigns it to the
                // active LinkProperty; the hub must have an active object at that point.
                JDialog dlg = getSearchJfc().getDialog(getCardPanel());
                dlg.setVisible(true);
                if (!getSearchJfc().wasSelected()) {
                    return;
                }
                ObjectDef value = getSearchJfc().getSelected();

                LinkProperty obj = LinkPropertyJfc.this.getHub().getAO();
                obj.setObjectDef(value);
            }

        };
        return jfcObjectDef;
    }

    // called by the OATree for the ToolBar, and from control button
    public void showCardPanel(final String cardPanelName) {
        // A null card name is ignored; otherwise the card panel is built on first use, so the
        // first call creates both cards.
        if (cardPanelName == null) {
            return;
        }
        getCardLayout().show(getCardPanel(), cardPanelName);
    }

    protected void onShowListPanel() {
        // Hook used by the title node's selection; subclasses can override how the list is shown.
        showCardPanel(CARD_List);
    }

    protected void onShowEditPanel() {
        // Hook used by object node selection, searches and new objects.
        showCardPanel(CARD_Edit);
    }

    protected void onNewLinkPropertyCreated() {
        // After a new object is made the edit card is shown and the model's table hub reset.
        onShowEditPanel();
        getModel().resetTableHub();
    }

    protected void onDoubleClickTreeNode() {
    }

    protected LinkPropertySearchJfc getHubSearchJfc() {
        if (hubSearchJfc == null) {
            hubSearchJfc = new LinkPropertySearchJfc();
            // Scoping the search model to getHub makes this dialog search only objects already in
            // the list.
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }

    protected void onHubSearch() {
        // The result is read as soon as setVisible returns; nothing changes unless the dialog
        // reports a selection with a non-null object.
        getHubSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getHubSearchJfc().wasSelected()) {
            return;
        }

        LinkProperty linkProperty = getHubSearchJfc().getSelected();
        if (linkProperty == null) {
            return;
        }
        getHub().setAO(linkProperty);
    }

    protected LinkPropertySearchJfc getSearchJfc() {
        if (searchJfc == null) {
            searchJfc = new LinkPropertySearchJfc();
        }
        return searchJfc;
    }

    protected void onSearch() {
        // Same dialog flow as hub search, then the selection becomes active, is selected in the
        // tracked tree if one is known, and the edit card is shown.
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) {
            return;
        }

        LinkProperty linkProperty = getSearchJfc().getSelected();
        if (linkProperty == null) {
            return;
        }
        getHub().setAO(linkProperty);

        OATree tree = getTreeUsed();
        if (tree != null) {
            tree.setSelectedNode(new Object[] { linkProperty });
        }
        onShowEditPanel();
    }

    protected void onAdd() {
        // Uses the full search dialog to pick an existing object, adds it to the hub only if not
        // already present, so no duplicates are added, and makes it active.
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) {
            return;
        }

        LinkProperty linkProperty = getSearchJfc().getSelected();
        if (linkProperty == null) {
            return;
        }

        if (!getHub().contains(linkProperty)) {
            getHub().add(linkProperty);
        }
        getHub().setAO(linkProperty);
    }

    public JButton createTableButton() {
        // Split button whose master button can be changed; it starts with only the show-all
        // button.
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(true);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);

        OAButton.setup((OASplitButton) mscmd);

        JButton cmd = createUnFilterButton();
        mscmd.addButton(cmd);
        return (JButton) mscmd;
    }

    public JButton createUnFilterButton() {
        JButton cmd = new JButton("show all");
        cmd.setFont(cmd.getFont().deriveFont(Font.ITALIC));
        cmd.setToolTipText("show default list, without grouping or filtering");
        cmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Resets the model's table hub so tables built by createTable show the default
                // list again.
                getModel().resetTableHub();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }
}
