/*
 * Builds the Swing user interface for editing Property objects held in a Hub. It covers tree nodes
 * with popup menus, labels, combo boxes, a list, tables, toolbars, a field-by-field edit panel, an
 * edit dialog, a two-card list/edit panel and a find-as-you-type field. A PropertyModel supplies
 * the hub, the table hub, the multi-select hub and the getAllow flags; each factory for an
 * optional command returns null when its flag is off, so callers test for null before adding. Get
 * methods build their component once and keep it in a field, while create methods build a new one
 * on every call. User actions lead to a few callbacks (onSearch, onAdd, onHubSearch,
 * onNewPropertyCreated) that open a search dialog or switch cards, and these call getCardPanel,
 * which builds the whole card panel on first use.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyModel;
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

/**
 * Subclasses adjust behaviour through the protected hooks rather than by rebuilding components:
 * customizeTableRenderer and getToolTipText for rendering, createTableColumns and
 * createReadOnlyTableColumns for table columns, setup for every text field, and
 * onDoubleClickTreeNode for tree double clicks. Cached components (title node, tree node, combo
 * boxes, list, edit dialog, card panel) are shared, so placing one of them in a second container
 * takes it out of the first, as Swing allows only one parent per component.
 */
public class PropertyJfc {
    private static Logger LOG = Logger.getLogger(PropertyJfc.class.getName());

    /*
    Constants for "display property" paths, used by the Jfc components created here.
    These values are null.
    */
    public static final String PP_Display = null;
    /**
     * Besides the tree nodes, PP_Icon is passed as the image property to createLabel,
     * createComboBox and createSearchTree, and PP_Display is the display path for the label, combo
     * boxes, list, tree combo box and toolbar label, so all of these get the same null values.
     */
    public static final String PP_Icon = null;
    public static final String PP_Image = null;
    public static final String PP_ForeColor = null;
    public static final String PP_BackColor = null;
    public static final String PP_Font = null;

    /**
     * Filled from the model on the first getHub call and reused after that; every component made
     * here binds to this one hub unless a caller passes another.
     */
    protected Hub<Property> hub;
    /**
     * Each constructor stores a model, and getHub reads this field directly instead of calling
     * getModel, so the field has to be non-null before the first getHub call.
     */
    protected PropertyModel model;

    // tree node used to find the tree that is being used
    protected OATreeNode lastTreeNode;

    /**
     * Cached by getTreeTitleNode; createTreeTitleNode itself always builds a fresh node.
     */
    protected OATreeTitleNode titleNode;
    /**
     * Cached by getTreeNode, which builds it with no leading path and the model's hub as root.
     */
    protected OATreeNode node;
    /**
     * Cached by getComboBox; createComboBox returns a new instance each time.
     */
    protected OAComboBox cbo;
    /**
     * Cached by getTableComboBox; its popup table takes its columns from the search JFC.
     */
    protected OATableComboBox cboTable;
    /**
     * Cached by getList; the list allows removing items but not deleting or inserting them.
     */
    protected OAList lst;
    /**
     * One shared edit dialog: built on the first getEditDialog call, then hidden and shown again
     * rather than rebuilt.
     */
    protected JDialog dlgEdit;

    // cardLayout
    public static final String CARD_List = "list";
    /**
     * Card names passed to CardLayout.show; getCardPanel registers the table panel under CARD_List
     * and the edit panel under CARD_Edit.
     */
    public static final String CARD_Edit = "edit";

    /**
     * Built once by getCardPanel; showCardPanel builds it on demand, so even a tree selection can
     * trigger building the whole list and edit UI.
     */
    protected JPanel cardPanel;
    /**
     * Created by getCardLayout with 5-pixel horizontal and vertical gaps and shared by
     * getCardPanel and showCardPanel.
     */
    protected CardLayout cardLayout;

    // report dialogs
    protected HashMap<Integer, JDialog> hmReportDialog;

    // searches
    protected PropertySearchJfc searchJfc;
    /**
     * searchJfc is the general search used by onSearch, onAdd and the table combo box columns;
     * hubSearchJfc has its search hub set to getHub(), so it only looks through the Properties
     * already in this hub.
     */
    protected PropertySearchJfc hubSearchJfc;

    /**
     * Replaced each time createEditPanel runs, so it holds the Required box of the latest edit
     * panel. createNewMenuItem reads it when the item is built, so an item built before any edit
     * panel gets a null focus component.
     */
    protected OACheckBox chkRequired; // used by "NEW" buttons to select this
    /**
     * Read as the focus component by the table popup New item, createTableNewMenuItem and the
     * toolbar New button; each reads the value current at the moment the component is built.
     */
    protected OACheckBox tablcChkRequired; // used by "NEW" buttons to select this

    // other JFCs/Controllers
    protected ObjectDefJfc jfcObjectDef;

    /**
     * Uses a model built without a hub argument; getHub then takes whatever hub that model
     * provides.
     */
    public PropertyJfc() {
        model = new PropertyModel();
    }

    /**
     * Wraps the given hub in a new model, so the model's flags and display names start from
     * PropertyModel's own setup for that hub.
     */
    public PropertyJfc(Hub<Property> hub) {
        model = new PropertyModel(hub);
    }

    /**
     * Keeps the caller's model as is; its hub and allow flags control everything built here.
     */
    public PropertyJfc(PropertyModel model) {
        this.model = model;
    }

    /**
     * Lazy: the first call copies the model's hub into the field, and later calls return that same
     * reference even if the model later reports a different hub.
     */
    public Hub<Property> getHub() {
        if (hub == null) {
            hub = model.getHub();
        }
        return hub;
    }

    /**
     * The fallback branch builds a model from getHub and enables hub search on it; since every
     * constructor stores a model, the stored one is what callers normally get.
     */
    public PropertyModel getModel() {
        if (model == null) {
            model = new PropertyModel(getHub());
            model.setAllowHubSearch(true);
        }
        return model;
    }

    /**
     * get standard icon for "Property"
     */
    public static Icon getIcon() {
        // Loaded from the jar resources on every call; the tree nodes, search tree and popup icons
        // all go through these two methods.
        return Resource.getJarIcon("property.gif");
    }

    /**
     * get standard icon for "Properties"
     */
    public static Icon getTitleIcon() {
        return Resource.getJarIcon("properties.gif");
    }

    /**
     * get Tree last used by calls to getTreeNode or getTreeTitleNode.
     */
    public OATree getTreeUsed() {
        // Returns null until a tree node or title node has been created and recorded, or when the
        // recorded node is not yet in a tree.
        if (lastTreeNode != null) {
            return lastTreeNode.getTree();
        }
        return null;
    }

    protected void setLastTreeNode(OATreeNode tn) {
        // Replaces the stored node only while none is stored or the stored one is not attached to
        // a tree yet, so the first node that actually lands in a tree stays the reference.
        // Example: a title node added to tree A is kept even after later createTreeNode calls for
        // tree B.
        if (lastTreeNode == null || lastTreeNode.getTree() == null) {
            lastTreeNode = tn;
        }
    }

    /**
     * title tree node for "Properties", that can be used with a tree.	   
     * @see #getModel()
     */
    public OATreeTitleNode getTreeTitleNode() {
        // Builds the title node only once; repeated calls return the same node, which can be in
        // just one tree.
        if (titleNode == null) {
            titleNode = createTreeTitleNode();
        }
        return titleNode;
    }

    /**
     * create new instance of title node for "Properties", that can be used with a tree.	   
     */
    public OATreeTitleNode createTreeTitleNode() {
        // The anonymous subclass keeps one JLabel across renders and adds list-card switching on
        // selection; the node text is the model's plural display name.
        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            JLabel lbl;

            @Override
            public void objectSelected(Object selectedObject) {
                // Selecting the title switches the card panel to the list card, which builds the
                // card panel first if it does not exist yet.
                super.objectSelected(selectedObject);
                onShowListPanel();
            }

            @Override
            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                // The first renderer component that is a JLabel is kept and restyled on every
                // later render, because the superclass may reset its font between calls.
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                if (lbl == null && comp instanceof JLabel) {
                    lbl = (JLabel) comp;
                }
                if (lbl != null) {
                    // make bold, to stand out
                    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                }
                return comp;
            }
        };

        // The title counts the same hub that the item nodes list, so the count follows additions
        // and removals made through any component here.
        treeTitleNode.setCountHub(getHub());
        treeTitleNode.setIcon(getTitleIcon());
        // The popup menu is built once per node at creation time, so allow flags changed later do
        // not affect an existing menu.
        treeTitleNode.setPopupMenu(createTreeTitleNodePopupMenu(treeTitleNode));
        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);
        // Recorded so that onSearch can later find the tree and select the found Property in it.
        setLastTreeNode(treeTitleNode);

        return treeTitleNode;
    }

    /**
     * Popup menu for Tree TitleNode.
     */
    public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode tn) {
        // Menu order is search, new, a separator, paste with its own separator, then collapse;
        // each optional item is skipped when its factory returns null.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }

        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            menu.add(miNew);
        }
        // A separator is added only when at least one item sits above it, so the menu never begins
        // with a separator.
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
     * Menu item used to add a new "Property" to a hub.
     * Note: this requires callbacks to add the object to a specific hub.
     * @see PropertySearchJfc
     * @see #onAdd
     */
    public OAMenuItem createAddMenuItem() {
        // Callers must handle null: with adding disallowed there is no menu item at all, rather
        // than a disabled one.
        if (!getModel().getAllowAdd()) {
            return null;
        }
        // ADD_MANUAL leaves the adding to the override: onActionPerformed runs onAdd, which
        // searches and then adds the chosen Property to getHub(), and returns true.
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

    /**
     * Menu item used to create a new "Property".
     */
    public OAMenuItem createNewMenuItem() {
        // Uses the cached hub; pass another hub to the overload to create into a different list.
        return createNewMenuItem(getHub());
    }

    /**
     * Menu item used to create a new "Property", using a hub.
     */
    public OAMenuItem createNewMenuItem(Hub<Property> hub) {
        // The hub argument only decides where the item acts; whether it exists and its texts still
        // come from this class's model.
        if (!getModel().getAllowNew()) {
            return null;
        }
        // Clicking runs onNewPropertyCreated, which switches to the edit card and resets the
        // model's table hub.
        OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.NEW) {
            public boolean onActionPerformed() {
                onNewPropertyCreated();
                return true;
            }
        };
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new " + getModel().getDisplayName());
        // Reads chkRequired as it stands now; an edit panel built later does not update this
        // item's focus component.
        mi.setFocusComponent(this.chkRequired);
        return mi;
    }

    /**
     * Always returns an item; the tree is resolved from the node at click time, not when the menu
     * is built.
     */
    public JMenuItem createCollapseOthersMenuItem(final OATreeNode tn) {
        JMenuItem mi = new JMenuItem();
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The node may be added to a tree after the menu exists, so getTree is called
                // inside the listener, and a click on a node outside any tree does nothing.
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
     * Tree Node for "Property".
     * @see PropertyModel#getHub
     * @see #getTreeTitleNode
     */
    public OATreeNode getTreeNode() {
        // Returns the cached node after the first call; that node has no leading path and uses the
        // model's hub as its root.
        if (node != null) {
            return node;
        }
        node = createTreeNode(null, null, true);
        return node;
    }

    /**
     * Tree Node for "Property", using a hub.
     * @see #getTreeNode
     * @see PropertyModel#getHub
     * @param hubRoot first level hub for root, or use hub used by model.
     * @param bIncludeChildren if false then the node is returned right after it is set up
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<Property> hubRoot, boolean bIncludeChildren,
            OATreeNode... parentNodes) {
        // The fallback to getHub happens only when both the root hub and the leading path are
        // missing; with a leading path and no root hub, hubRoot stays null and the node is built
        // from the path.
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) {
            hubRoot = getHub();
        }

        // The leading path goes through OAString.cpp before use; getHub() is passed as the node's
        // hub alongside hubRoot, so selections map onto this class's hub.
        OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath), hubRoot, getHub()) {
            @Override
            public void objectSelected(Object selectedObject) {
                super.objectSelected(selectedObject);
                // Selecting a Property in the tree shows the edit card, building the card panel on
                // first use.
                onShowEditPanel();
            }

            // Double-click is passed to the onDoubleClickTreeNode hook, which is empty unless a
            // subclass overrides it.
            public void onDoubleClick(Object obj, MouseEvent e) {
                onDoubleClickTreeNode();
            }
        };

        // Images larger than 32 by 20 pixels are limited to that size by the two max settings, the
        // same limits used by the label, combo box and list.
        node.setIcon(getIcon());
        node.setPopupMenu(createTreeNodePopupMenu(node));
        node.setForegroundColorProperty(PP_ForeColor);
        node.setBackgroundColorProperty(PP_BackColor);
        node.setImageProperty(PP_Icon);
        node.setAllowDnD(true);
        node.setAllowDrop(true);
        node.setAllowDrag(true);
        node.setFontProperty(PP_Font);
        node.setSuffix(null); // text to append to display
        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);
        setLastTreeNode(node);
        // With bIncludeChildren false the node is returned right after setup; otherwise it is
        // appended to the local parentNodes array and the same node is returned.
        if (!bIncludeChildren) {
            return node;
        }

        parentNodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);

        return node;
    }

    /**
     * Finds the first node that has no hub and whose path starts with propertyPath plus a dot,
     * comparing case-insensitively. Example: "objectDef" matches a node with path
     * "ObjectDef.properties" but not "objectDefs.x", since the character after "objectdef" must be
     * a dot. A null path or an empty node list gives null.
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode... parentNodes) {
        if (propertyPath == null) {
            return null;
        }
        for (OATreeNode tn : parentNodes) {
            if (tn.getHub() == null) {
                String pp = tn.getPropertyPath();
                if (pp != null && pp.toLowerCase().startsWith(propertyPath.toLowerCase() + ".")) {
                    return tn;
                }
            }
        }
        return null;
    }

    /**
     * Popup Menu for Tree Node.
     */
    public JPopupMenu createTreeNodePopupMenu(final OATreeNode tn) {
        // Items come in groups (search/new, remove/delete, cut/copy/paste, collapse) with a
        // separator after each group that has at least one item.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }

        // The allow check here is the same one createNewMenuItem applies, so miNew is null exactly
        // when new items are not allowed.
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            menu.add(createNewMenuItem());
        }
        if (miSearch != null || miNew != null) {
            menu.addSeparator();
        }

        // Remove takes the Property out of this hub only, while delete removes it from the system
        // after a confirmation.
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

        // createCollapseOthersMenuItem always returns an item, so the collapse entry always ends
        // the menu.
        JMenuItem miCollapse = createCollapseOthersMenuItem(tn);
        if (miCollapse != null) {
            menu.add(miCollapse);
        }

        return menu;
    }

    /**
     * Menu Item that can be used to open the "Property" search dialog.
     */
    public JMenuItem createSearchMenuItem() {
        // Returns null when the model disallows search; otherwise a click calls onSearch, which
        // may switch to the edit card.
        if (!getModel().getAllowSearch()) {
            return null;
        }
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic('S');
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSearch();
            }
        });
        return mi;
    }

    /**
     * Menu Item that can be used to open the "Property" inner Search dialog, that will search only what is in the hub.
     */
    public JMenuItem createHubSearchMenuItem() {
        // Returns null when hub search is off; the PropertyModel fallback in getModel turns hub
        // search on.
        if (!getModel().getAllowHubSearch()) {
            return null;
        }
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " inner search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic('I');
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onHubSearch();
            }
        });
        return mi;
    }

    /**
     * Menu Item that can be used to Cut the selected "Property", so it can be moved to a different hub.
     */
    public OAMenuItem createCutMenuItem() {
        // Cut, copy and paste are left to OAMenuItem's command types bound to getHub(); only copy
        // and paste get custom texts here.
        if (!getModel().getAllowCut()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.CUT);
        return mi;
    }

    /**
     * Menu Item that will create a copy of the selected "Property".
     */
    public OAMenuItem createCopyMenuItem() {
        if (!getModel().getAllowCopy()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.COPY);
        mi.setText("Copy " + getModel().getDisplayName());
        mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
        return mi;
    }

    /**
     * Menu Item that will add a copy of the selected or cut "Property".
     */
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
     * Menu Item that can be used to delete the selected "Property".
     */
    public OAMenuItem createDeleteMenuItem() {
        if (!getModel().getAllowDelete()) {
            return null;
        }
        // Deletion asks for confirmation first and runs on a SwingWorker with a processing
        // message, so the event thread is not blocked while it runs.
        OAMenuItem miDelete = new OAMenuItem(getHub(), OAMenuItem.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic('D');
        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return miDelete;
    }

    /**
     * Menu Item that can be used to remove the selected "Property" from immediate hub.
     */
    public OAMenuItem createRemoveMenuItem() {
        if (!getModel().getAllowRemove()) {
            return null;
        }
        // Remove acts only on getHub(); the Property itself is kept.
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic('R');

        return mi;
    }

    /**
     * Label for "Property" that can be used to display the selected object, using the display property. 
     */
    public OALabel createLabel() {
        // Table rendering and tooltip requests are sent to this class's hooks, so one subclass
        // override affects the label, the combo box and any table that uses them.
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column, boolean wasChanged, boolean wasMouseOver) {
                PropertyJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }

            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return PropertyJfc.this.getToolTipText(row, col, defaultValue);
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
     * Empty by default; the overrides in createLabel and createComboBox drop wasChanged and
     * wasMouseOver before calling it.
     */
    protected void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
    }

    /**
     * Returns the default tooltip unchanged; subclasses can pick a text by row and column.
     */
    protected String getToolTipText(int row, int col, String defaultValue) {
        return defaultValue;
    }

    /**
     * ComboBox for "Property", which can be used to display the selected object, using the display property.
     * Can also be used to search/select an object.
     */
    public OAComboBox getComboBox() {
        // Same caching pattern as the other get methods: the first call builds the box, later
        // calls return it.
        if (cbo == null) {
            cbo = createComboBox();
        }
        return cbo;
    }

    /**
     * ComboBox for "Property", which can be used to display the selected object, using the display property.
     * Can also be used to search/select an object.
     */
    public OAComboBox createComboBox() {
        // The renderer and tooltip overrides send to the same hooks as createLabel.
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column, boolean wasChanged, boolean wasMouseOver) {
                PropertyJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }

            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return PropertyJfc.this.getToolTipText(row, col, defaultValue);
            }
        };
        cbo.setPopupColumns(16);
        // setMaximumRowCount is the standard JComboBox limit: at most 15 rows show before the
        // popup scrolls.
        cbo.setMaximumRowCount(15);
        cbo.setIconColorProperty(PP_BackColor);
        cbo.setImageProperty(PP_Icon);
        cbo.setFormat(null);
        cbo.setNullDescription("<html><i style='color:gray'>select</i></html>]");
        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);
        return cbo;
    }

    /**
     * ComboBox for "Property", which can be used to display the selected object, using the display property.
     * Can also be used to search/select an object, using an OATable.
     */
    public OATableComboBox getTableComboBox() {
        if (cboTable == null) {
            cboTable = createTableComboBox();
        }
        return cboTable;
    }

    /**
     * ComboBox for "Property", which can be used to display the selected object, using the display property.
     * Can also be used to search/select an object, using an OATable.
     */
    public OATableComboBox createTableComboBox() {
        // The popup table binds to getHub() directly, not the model's table hub, and turns off
        // drag-and-drop and sorting so row order matches the hub.
        OATable table = new OATable(getHub()) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(false);
        table.addCounterColumn();

        // get shared columns from searchjfc
        getSearchJfc().createTableColumns(table);

        // Sized here, after the columns exist, since the preferred size depends on them.
        table.setPreferredSize(11, 3, true);

        // The clear button calls onClear, which sets the hub's AO to null rather than changing the
        // list.
        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            public void onClear() {
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setColumns(10);
        return cboTable;
    }

    /**
     * List for "Property", that will show the selected object and change the hub position.
     * Can also be used to search/select an object.
     */
    public OAList getList() {
        if (lst == null) {
            lst = createList();
        }
        return lst;
    }

    /**
     * List for "Property", that will show the selected object and change the hub position.
     * Can also be used to search/select an object.
     */
    public OAList createList() {
        // The list supports removal with a confirmation message built from the model's display
        // name, but not delete or insert.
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

        // No double-click button is attached, so double-clicking a list row has no extra action
        // here.
        lst.setDoubleClickButton(null);

        lst.setBorder(new EmptyBorder(3, 3, 1, 1));
        return lst;
    }

    /**
     * ComboBox for "Property", which has a tree for selecting objects.
     */
    public OATreeComboBox createSearchTreeComboBox() {
        // The dropdown is a fresh search tree each time; the combo box and the tree both bind to
        // getHub().
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(10);
        return cbo;
    }

    /**
     * creates a tree that can be used to select the Properties.
     */
    public OATree createSearchTree() {
        // A standalone tree: one title node with one item node bound to the hub. It gets no popup
        // menu and is not recorded by setLastTreeNode, so getTreeUsed and onSearch never pick it.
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

    /**
     * Creates a simple Table, using createTable.  The default toolbar is included.
     */
    public JPanel createTablePanel() {
        // Includes both toolbars: find at the top, goto and command buttons at the bottom.
        return createTablePanel(true);
    }

    /**
     * Creates a simple Table, using createTable.
     */
    public JPanel createTablePanel(boolean bIncludeToolBar) {
        // The table uses the model's table hub; the multi-select hub is the same one the remove
        // and delete buttons read, so multi-row selections reach those buttons.
        OATable table = createTable();

        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());

        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);

        // Each toolbar sits in an OAScroller, and a null toolbar is left out instead of leaving an
        // empty slot.
        if (bIncludeToolBar) {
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
     * Creates a simple Table panel with only data used for viewing/reporting. 
     */
    public JPanel createReadOnlyTablePanel() {

        // Reads from a copy of the hub and has only the bottom toolbar, so it shows no find field
        // or search button.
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
     * Splitpanel with Table on top and Edit panel on bottom.
     */
    public JPanel createCombinedPanel() {
        return createCombinedPanel(false);
    }

    /**
     * Splitpanel with Table on top and Edit panel on bottom, or List on the left and Edit panel on the right.
     */
    public JPanel createCombinedPanel(boolean bUseList) {
        // The edit panel gets false for bUseCombinedDetail, unlike the card panel, which passes
        // true.
        final JComponent comp = new JScrollPane(createEditPanel(false));
        Dimension d = new Dimension(5, 5);
        // A tiny minimum size lets the split divider push the edit side almost shut.
        comp.setMinimumSize(d);

        // bUseList picks a side-by-side list plus editor, or a table stacked above the editor.
        JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()), comp) {
            @Override
            public void addNotify() {
                // Runs once the split pane is in a shown hierarchy, when its size is known. If the
                // edit panel's preferred height exceeds the split pane's height, the weight drops
                // to 0.25, so the editor gets 75 percent of any resize. Example: a 400-pixel split
                // and a 900-pixel editor move the weight from 0.95 to 0.25.
                super.addNotify();
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();
                if (!bUseList && d2.height > d.height) {
                    setResizeWeight(.25); // edit panel will grow/shrink
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        // setResizeWeight is the share of extra space given to the top or left side: 0.95 gives
        // the table 95 percent, while 0 in list mode gives all of it to the editor.
        splitPane.setResizeWeight(bUseList ? 0.0 : .95);

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);

        // The combined panel always carries the table toolbar at the top: goto, the command
        // buttons and the find field.
        pan.add(new OAScroller(createTableToolBar()), BorderLayout.NORTH);
        return pan;
    }

    /**
     * Create the popup menu for the table, this will be used with a table created with method createTable.
     */
    public JPopupMenu createTablePopupMenu() {
        // Unlike the tree popup, this menu starts with a goto-edit item and follows remove and
        // delete each with a separator, but adds none between the cut, copy and paste items.
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi;

        mi = createGotoEditMenuItem();
        if (mi != null) {
            pmenu.add(mi);
        }

        // The focus component is set again here with the same field createTableNewMenuItem already
        // used.
        mi = createTableNewMenuItem();
        if (mi != null) {
            mi.setFocusComponent(tablcChkRequired);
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
     * Menu Item that can be used by the Table Popup Menu to Goto an Edit panel/dialog for the selected "Property".
     */
    public OAMenuItem createGotoEditMenuItem() {
        // Returns null when goto-edit is off; otherwise the item opens the shared edit dialog.
        if (!getModel().getAllowGotoEdit()) {
            return null;
        }

        OAMenuItem mi = new OAMenuItem(getHub(), "Goto") {
            public boolean onActionPerformed() {
                // getEditDialog returns one cached dialog, so every goto item, goto button and
                // table double-click shows the same window.
                JDialog dlg = getEditDialog(this);
                dlg.setVisible(true);
                return true;
            }
        };
        mi.setMnemonic('G');
        return mi;
    }

    /**
     * Menu Item that can be used by the Table Popup Menu to create a new "Property".
     */
    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) {
            return null;
        }
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setFocusComponent(this.tablcChkRequired);
        return mi;
    }

    /**
     * Adds OATable to OATableScrollPane.
     */
    public OATableScrollPane createTableScrollPane(OATable table) {

        // Only wraps the table; subclasses can override to change the scroll pane.
        OATableScrollPane spTable = new OATableScrollPane(table, 1) {
        };
        return spTable;
    }

    /**
     * Overload that also gets the table; the renderer overrides in createLabel and createComboBox
     * call the three-argument form instead.
     */
    protected String getToolTipText(OATable table, int row, int col, String defaultValue) {
        return defaultValue;
    }

    /**
     * Create an OATable, using the hub [from the TableHub]
     */
    public OATable createTable() {
        // This table binds to the model's table hub rather than getHub(), so filtering or grouping
        // done by the model shows up only here.
        OATable table = new OATable(getModel().getTableHub()) {
            @Override
            public void onDoubleClick() {
                // A double-click opens the shared edit dialog the same way the goto menu item
                // does.
                JDialog dlg = getEditDialog(this);
                dlg.setVisible(true);
            }
        };
        table.setAllowDnD(true);
        table.setAllowSorting(true);
        table.addCounterColumn();

        // Columns come from the overridable hook, which adds nothing by default, so the base table
        // shows only the counter column.
        createTableColumns(table);

        table.setPreferredSize(3, 3, true);

        return table;
    }

    /** add columns to the table */
    protected void createTableColumns(OATable table) {
    }

    /**
     * Create an OATable using a copy of the hub, for read only use.
     */
    public OATable createReadOnlyTable() {
        // The table reads from a separate hub that HubCopy fills from getHub(); neither the copy
        // hub nor the HubCopy object is kept in a field.
        Hub<Property> h = new Hub(Property.class);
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

    /** add columns to the "read only" table */
    protected void createReadOnlyTableColumns(OATable table) {
    }

    /**
     * Button that can be used on Table/List panels, will open the Edit panel/dialog for the selected "Property".
     */
    public OAButton createGotoEditButton() {
        // The button also uses OAButton.setup, like the search and goto-list buttons, to share the
        // library's button styling.
        if (!getModel().getAllowGotoEdit()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), "Details ...", Resource.getJarIcon("details.gif")) {
            @Override
            public boolean onActionPerformed() {
                JDialog dlg = getEditDialog(this);
                dlg.setVisible(true);
                return true;
            }
        };
        cmd.setToolTipText("go to the selected " + getModel().getDisplayName());
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Button that opens a dialog to search for a "Property" and then adds it to the hub.
     */
    public OAButton createAddButton() {
        if (!getModel().getAllowAdd()) {
            return null;
        }
        // The ADD_MANUAL type leaves the work to the override, which runs onAdd: search, add if
        // missing, then position.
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
     * Button that can be used on Table/List panels, that will create a new "Property" and show the Edit panel.
     */
    public OAButton createNewButton() {
        if (!getModel().getAllowNew()) {
            return null;
        }
        // Overrides performAction instead of onActionPerformed, so the click runs
        // onNewPropertyCreated, which switches to the edit card and resets the table hub.
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            public void performAction() {
                onNewPropertyCreated();
            }
        };
        cmd.setup();

        return cmd;
    }

    /**
     * Button that can be used on Table/List panels, that will remove the selected "Property" from property hub [table/list].
     */
    public OAButton createRemoveButton() {
        if (!getModel().getAllowRemove()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), OAButton.REMOVE);
        // The multi-select hub is the one the tables use as select hub, so remove and delete can
        // act on several selected rows.
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());

        cmd.setup();
        cmd.setToolTipText("Remove " + getModel().getDisplayName() + " from this list");
        return cmd;
    }

    /**
     * Button that can be used on Table/List panels, that will delete the selected "Property".
     */
    public OAButton createDeleteButton() {
        if (!getModel().getAllowDelete()) {
            return null;
        }
        OAButton cmd = new OAButton(getHub(), OAButton.DELETE);
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setup();
        // Like the delete menu item, the work runs on a SwingWorker with a processing message
        // after the confirmation.
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());

        return cmd;
    }

    /**
     * Toolbar that includes all of the default Toolbar commands.
     */
    public JToolBar createToolBar() {
        // Every flag is true, but search and find exclude each other: with search allowed only the
        // search button appears; without it the find field does.
        JToolBar toolBar = createToolBar(true, true, true, true, true, true, true, true, true, true, true);
        return toolBar;
    }

    /**
     * Toolbar that includes table panel toolbar commands.
     */
    public JToolBar createTableToolBar() {
        // Gives goto, the command buttons and the find field; search is off, so find appears
        // whenever an autocomplete field can be built.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, true, false, false, true, true);
        return toolBar;
    }

    /**
     * Toolbar that includes items to go before table panels, this does not have add/remove buttons.
     */
    public JToolBar createNorthTableToolBar() {
        // Gives the title icon label and the find field, with no command buttons.
        JToolBar toolBar = createToolBar(false, true, false, false, false, false, true, false, false, true, true);
        return toolBar;
    }

    /**
     * Toolbar that includes items to go before table panels, this does not have add/remove buttons.
     */
    public JToolBar createNorthTableFindToolBar() {
        // Gives only the find field, with its hub search button when hub search is allowed.
        JToolBar toolBar = createToolBar(false, false, false, false, false, true, true, false, false, true, true);

        return toolBar;
    }

    /**
     * Toolbar that includes items to go before table panels, this does not have add/remove buttons.
     */
    public JToolBar createNorthTableSearchToolBar() {
        // Gives the icon label and the search button; when search is not allowed the find field is
        // added instead.
        JToolBar toolBar = createToolBar(false, true, false, false, false, true, false, false, false, true, true);

        return toolBar;
    }

    /**
     * Toolbar that includes items to go after table panels, this has goto and add/remove buttons.
     */
    public JToolBar createSouthTableToolBar() {
        // Gives the goto button and the command buttons, which createTablePanel puts below the
        // table.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    /**
     * Toolbar that includes items to go after table panels, this has goto and add/remove buttons.
     */
    public JToolBar createSouthSearchTableToolBar() {
        // Same flags as createSouthTableToolBar, so both return the same buttons.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    /**
     * Toolbar for the edit panel.
     */
    public JToolBar createEditPanelToolBar() {
        // Gives the back-to-list button, the icon label and the command buttons.
        JToolBar toolBar = createToolBar(true, true, false, false, true, false, false, true, false, true, false);
        return toolBar;
    }

    /**
     * Toolbar for Dialogs.
     */
    public JToolBar createDialogToolBar() {
        // Gives the selected Property's label and the command buttons, with no back button since
        // the dialog is not on the card panel.
        JToolBar toolBar = createToolBar(false, false, true, false, true, false, false, true, false, true, false);
        return toolBar;
    }

    /**
     * Toolbar for Property.
     * @param bGoBack button used on card panels that can be used to navigate back to "list" panel.
     * @param bIcon label for the icon and plural name of "Properties"
     * @param bLabel will show selected description for "Property" object.
     * @param bGoto button to open details dialog for the "Property" object.
     * @param bCommands will have Add/New/Remove/Delete buttons.
     * @param bSearch will have search button
     * @param bFind will have find textfield
     */
    public JToolBar createToolBar(boolean bGoBack, boolean bIcon, boolean bLabel, boolean bGoto, boolean bCommands, boolean bSearch,
            boolean bFind, boolean bCustom, boolean bHubCalc, boolean bReport, boolean bTable) {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        // A fixed 10-pixel gap starts every toolbar, and the glue added at the end keeps all items
        // packed to the left.
        toolBar.add(Box.createHorizontalStrut(10));

        JButton jcmd;
        // The back button comes from createGotoListButton; createGoBackButton, which returns null,
        // is not used here.
        if (bGoBack) {
            jcmd = createGotoListButton();
            if (jcmd != null) {
                toolBar.add(jcmd);
                toolBar.add(Box.createHorizontalStrut(7));
            }
        }

        if (bIcon) {
            Icon icon = getTitleIcon();
            JLabel lbl = new JLabel(getModel().getPluralDisplayName(), icon, SwingConstants.LEFT);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            toolBar.add(lbl);
            toolBar.add(Box.createHorizontalStrut(10));
        }

        // The label shows the current object of getHub() using the display property.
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

        // Order is add, new, remove, delete, each skipped when its allow flag is off.
        if (bCommands) {
            OAButton cmd;
            cmd = createAddButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }
            cmd = createNewButton();
            if (cmd != null) {
                // The new button gets the table Required box as its focus component, whichever
                // toolbar it is in.
                cmd.setFocusComponent(this.tablcChkRequired);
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

        // A missing search button clears bSearch, so the find field below takes its place.
        // Example: bSearch true with search disallowed and bFind true gives a toolbar with the
        // find field.
        if (bSearch) {
            jcmd = createSearchButton();
            if (jcmd == null) {
                bSearch = false;
            } else {
                toolBar.add(jcmd);
            }
        }
        // Search and find never both appear: find is built only when search was not asked for or
        // could not be made.
        if (!bSearch && bFind) {
            JTextField txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
                toolBar.add(new JLabel("Find: "));

                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                toolBar.add(txt);

                // An OAJfcController links the find field to the hub with the HubNotEmpty type; it
                // is created for its side effect and not stored.
                new OAJfcController(getHub(), null, null, txt, HubChangeListener.Type.HubNotEmpty, false, false);

                // The hub search button comes after the field and exists only when the model
                // allows hub search.
                jcmd = createHubSearchButton();
                if (jcmd != null) {
                    toolBar.add(jcmd);
                }

                toolBar.add(Box.createHorizontalStrut(6));
            }
        }

        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }

    /**
     * Returns null, can be overwritten.
     */
    public JButton createGoBackButton() {
        // A hook that returns null; the toolbar's back button comes from createGotoListButton
        // instead.
        return null;
    }

    /**
     * Button that can be used on Card Panels to navigate back to "list" card panel.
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
                // Switching to the list card builds the card panel first if this runs before
                // getCardPanel.
                showCardPanel(CARD_List);
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * Button used to open search dialog.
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
     * Button used to open search dialog to select a property that is in the hub.
     */
    public JButton createHubSearchButton() {
        // Uses a separate icon from the general search and opens a search limited to the current
        // hub.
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
     * Used as the viewport for the main CardLayout for table and edit cards. 
     */
    public JPanel getCardPanel() {
        // Builds both cards on the first call and returns the same panel afterwards.
        if (cardPanel != null) {
            return cardPanel;
        }

        cardPanel = new JPanel(getCardLayout()); // parent panel using card layout
        JPanel pan;

        // createTablePanel already puts the find toolbar at the top and the command toolbar at the
        // bottom.
        pan = createTablePanel();

        JToolBar toolBar;
        if (getModel().getAllowSearch()) {
            toolBar = createNorthTableSearchToolBar();
        } else {
            toolBar = createNorthTableToolBar();
        }
        // NORTH is filled again here; BorderLayout lays out only the last component added for a
        // constraint, so this toolbar is the one shown at the top of the list card.
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);

        cardPanel.add(pan, CARD_List);

        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);

        // The edit card wraps the panel in a scroll pane so its many rows stay reachable in a
        // short window.
        pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);

        // The panel starts on the list card; tree selection and the callbacks switch cards later.
        getCardLayout().show(cardPanel, CARD_List);

        return cardPanel;
    }

    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            // Created on demand so getCardPanel and showCardPanel share one layout instance.
            cardLayout = new CardLayout(5, 5);
        }
        return cardLayout;
    }

    /**
     * This creates a panel for creating an "Edit Property" panel/dialog.
     */
    public JPanel createEditPanel() {
        // The no-argument form passes true; only createCombinedPanel asks for false.
        return createEditPanel(true);
    }

    /**
     * This creates a panel for creating an "Edit Property" panel/dialog.
     * This panel will allow editing all of the details of a Property.
     */
    public JPanel createEditPanel(boolean bUseCombinedDetail) {
        // Every row follows one pattern: the label with gridwidth 1, the field with REMAINDER to
        // end the row, then gridwidth back to 1. Without that reset the next label would also end
        // its row and each label and field would take a full line.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 5, 3, 3));

        GridBagConstraints gc = new GridBagConstraints();
        // A small gap around each cell, with NORTHWEST anchoring so labels and fields stay at the
        // top left of their cells.
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = GridBagConstraints.NORTHWEST;
        JLabel lbl;

        lbl = new JLabel("Id:");
        OALabel olbl = createIdLabel();
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("Required:");
        OACheckBox chk = createRequiredCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        // chkRequired is overwritten by each new edit panel, so New items and buttons built after
        // this focus on this panel's Required box.
        chkRequired = chk;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Unique Id:");
        chk = createUniqueIdCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Auto Assign:");
        chk = createAutoAssignCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Counter Id:");
        chk = createCounterIdCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Auto Sequence:");
        chk = createAutoSequenceCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Default Value:");
        OATextField txt = createDefaultValueTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Index:");
        chk = createIndexCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Password:");
        chk = createPasswordCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Timestamp:");
        chk = createTimestampCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Mask:");
        txt = createMaskTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Processed:");
        chk = createProcessedCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Read Only:");
        chk = createReadOnlyCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Data Source Name:");
        txt = createDataSourceNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Case Sensitive:");
        chk = createCaseSensitiveCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Validation:");
        chk = createValidationCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("No Line Wrap:");
        chk = createNoLineWrapCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Unicode:");
        chk = createUnicodeCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Name:");
        txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Upper Name:");
        txt = createUpperNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Display Name:");
        txt = createDisplayNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Description:");
        txt = createDescriptionTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Tool Tip:");
        txt = createToolTipTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Help:");
        txt = createHelpTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Code:");
        txt = createCodeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Flag:");
        chk = createFlagCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Hide:");
        chk = createHideCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Transient:");
        chk = createTransientCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Error:");
        chk = createErrorCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Table Code:");
        txt = createTableCodeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Html:");
        chk = createHtmlCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Report:");
        chk = createReportCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Enabled Compare Value:");
        chk = createEnabledCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Visible Compare Value:");
        chk = createVisibleCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Context Enabled Compare Value:");
        chk = createContextEnabledCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Context Visible Compare Value:");
        chk = createContextVisibleCompareValueCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Type:");
        txt = createTypeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Max Length:");
        txt = createMaxLengthTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // HORIZONTAL fill lets the OAResizePanel wrapper take the row's width, and switching back
        // to NONE keeps the following fields at their preferred width.
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt, 10), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        lbl = new JLabel("Decimal Places:");
        txt = createDecimalPlacesTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        lbl = new JLabel("Grid Column Length:");
        txt = createGridColumnLengthTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Display Length:");
        txt = createDisplayLengthTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt, 80), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        lbl = new JLabel("Grid Column Name:");
        txt = createGridColumnNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Format:");
        txt = createFormatTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Url:");
        chk = createUrlCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Email:");
        chk = createEmailCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Phone:");
        chk = createPhoneCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Zip Code:");
        chk = createZipCodeCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Image Name:");
        chk = createImageNameCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Icon Name:");
        chk = createIconNameCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Xml:");
        chk = createXmlCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("File:");
        chk = createFileCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Directory:");
        chk = createDirectoryCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Pdf:");
        chk = createPdfCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        // In view-only mode the ObjectDef row is a plain label from the ObjectDef JFC; otherwise
        // the label comes with a split button for goto, new, search and clear.
        if (getModel().getObjectDefModel().getViewOnly()) {
            lbl = new JLabel("Object Def:");
            panel.add(lbl, gc);
            gc.gridwidth = GridBagConstraints.REMAINDER;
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
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(new OAResizePanel(olbl, cmd, 20), gc);
            gc.gridwidth = 1;
            gc.fill = GridBagConstraints.NONE;
        }
        lbl = new JLabel("Min Length:");
        txt = createMinLengthTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(txt, 10), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        // An empty filler label with both weights at 1 takes all spare space, which keeps the rows
        // packed at the top left; the weights are reset so later additions do not stretch.
        lbl = new JLabel("");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panel.add(lbl, gc);
        gc.gridwidth = 1;
        gc.weighty = 0.0;
        gc.weightx = 0.0;
        return panel;
    }

    /**
     * Dialog that uses createEditPanel
     */
    public JDialog getEditDialog(Component comp) {
        // The dialog is built once; later calls return it as is, whatever component is passed.
        if (dlgEdit != null) {
            return dlgEdit;
        }
        Window win = null;
        // With no owner window the dialog is modeless, so the main window stays usable while it is
        // open.
        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);
        // HIDE_ON_CLOSE keeps the dialog object, so the cached instance can be shown again later.
        dlgEdit.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());
        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);

        JPanel panEdit = createEditPanel();
        dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);

        // setup hotkey, so that ESC will close
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "esc");
        // ESC is bound on the edit panel for the whole focused window; the action calls
        // getEditDialog(null), which just returns the cached dialog, and hides it.
        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getEditDialog(null).setVisible(false);
            }
        });

        // The dialog is packed to its preferred size and then capped at 90 percent of the screen
        // in each direction. Example: a 1920 by 1080 screen caps it at 1728 by 972, so a packed
        // 800 by 1200 dialog becomes 800 by 972 and the scroll pane handles the rest.
        dlgEdit.pack();

        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width = (int) ((double) dimMax.width * .90); // 90%
        dimMax.height = (int) ((double) dimMax.height * .90);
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
        // Labelled "Id:" in the edit panel but bound to the property path "name".
        OALabel lbl = new OALabel(getHub(), "name", 7);

        return lbl;
    }

    public OACheckBox createRequiredCheckBox() {
        // Each checkbox factory binds the box to one boolean-style property path of the hub's
        // current Property and sets an empty tooltip; a subclass can override any single factory.
        OACheckBox chk = new OACheckBox(getHub(), "Required");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createUniqueIdCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "UniqueId");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createAutoAssignCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "AutoAssign");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createCounterIdCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CounterId");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createAutoSequenceCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "AutoSequence");
        chk.setToolTipText("");
        return chk;
    }

    public OATextField createDefaultValueTextField() {
        // Each text field factory binds to one property path with a column width and then calls
        // the setup hook, so all text fields can be styled in one place.
        OATextField txt = new OATextField(getHub(), "DefaultValue", 12);
        setup(txt);
        return txt;
    }

    public OACheckBox createIndexCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Index");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createPasswordCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Password");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createTimestampCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Timestamp");
        chk.setToolTipText("");
        return chk;
    }

    public OATextField createMaskTextField() {
        OATextField txt = new OATextField(getHub(), "Mask", 4);
        setup(txt);
        return txt;
    }

    public OACheckBox createProcessedCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Processed");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createReadOnlyCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ReadOnly");
        chk.setToolTipText("");
        return chk;
    }

    public OATextField createDataSourceNameTextField() {
        OATextField txt = new OATextField(getHub(), "DataSourceName", 14);
        setup(txt);
        return txt;
    }

    public OACheckBox createCaseSensitiveCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "CaseSensitive");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createValidationCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Validation");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createNoLineWrapCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "NoLineWrap");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createUnicodeCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Unicode");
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

    public OACheckBox createHtmlCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Html");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createReportCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Report");
        chk.setToolTipText("");
        return chk;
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

    public OATextField createTypeTextField() {
        OATextField txt = new OATextField(getHub(), "Type", 4);
        setup(txt);
        return txt;
    }

    public OATextField createMinLengthTextField() {
        OATextField txt = new OATextField(getHub(), "MinLength", 5);
        setup(txt);
        return txt;
    }

    public OATextField createMaxLengthTextField() {
        OATextField txt = new OATextField(getHub(), "MaxLength", 5);
        setup(txt);
        return txt;
    }

    public OATextField createDecimalPlacesTextField() {
        // The property path is given exactly as written, starting with a lowercase letter unlike
        // the other paths.
        OATextField txt = new OATextField(getHub(), "decimalPlaces", 5);
        setup(txt);
        return txt;
    }

    public OATextField createGridColumnLengthTextField() {
        OATextField txt = new OATextField(getHub(), "GridColumnLength", 5);
        setup(txt);
        return txt;
    }

    public OATextField createDisplayLengthTextField() {
        OATextField txt = new OATextField(getHub(), "DisplayLength", 5);
        setup(txt);
        return txt;
    }

    public OATextField createGridColumnNameTextField() {
        OATextField txt = new OATextField(getHub(), "GridColumnName", 5);
        setup(txt);
        return txt;
    }

    public OATextField createFormatTextField() {
        OATextField txt = new OATextField(getHub(), "Format", 6);
        setup(txt);
        return txt;
    }

    public OACheckBox createUrlCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Url");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createEmailCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Email");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createPhoneCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Phone");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createZipCodeCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ZipCode");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createImageNameCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ImageName");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createIconNameCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "IconName");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createXmlCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Xml");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createFileCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "File");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createDirectoryCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Directory");
        chk.setToolTipText("");
        return chk;
    }

    public OACheckBox createPdfCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Pdf");
        chk.setToolTipText("");
        return chk;
    }

    public OALabel createObjectDefLabel() {
        // The label comes from the cached ObjectDefJfc, so it shares that object's model settings.
        return getObjectDefJfc().createLabel();
    }

    /**
     * goto, new, search, clear
     */
    public JButton createObjectDefCommand() {
        // A split button with a fixed master: goto, new and search from the ObjectDef JFC, each
        // skipped when that JFC returns null, then a clear button.
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(false);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        // The cast picks the OASplitButton overload of OAButton.setup.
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
            // The search button gets a controller on the Property hub with the HubValid type, and
            // its text is replaced with "Search ...".
            new OAJfcController(getHub(), null, null, cmd, HubChangeListener.Type.HubValid, false, true);
            cmd.setText("Search ...");
            mscmd.addButton(cmd);
        }

        // clear
        cmd = new OAButton(getHub());
        ((OAButton) cmd).setUpdateObject("ObjectDef", null);
        // The clear button, set up just above to write null into the ObjectDef property of the
        // Property hub, gets the library's default CLEARAO icon and the text "Clear".
        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));
        cmd.setText("Clear");
        OAButton.setup(cmd);
        mscmd.addButton(cmd);

        return mscmd;
    }

    /** set theme, mask, listener, etc */
    protected void setup(JTextComponent txt) {
    }

    /**
     * Textfield that can be used as a search box.
     */
    public JTextField createAutoCompleteTextField() {
        // JToolBar lays out with a BoxLayout, which grows components up to their maximum size;
        // returning the preferred size keeps the field at its column width.
        JTextField txt = new JTextField() {
            @Override
            public Dimension getMaximumSize() {
                return super.getPreferredSize(); // so that panel layout does not make field large.
            }
        };
        createAutoCompleteTextField(txt);
        return txt;
    }

    /**
     * Turns any text field into a find box over getHub(): typed text is matched against each
     * Property's toString, and picking a result positions the hub on that object.
     */
    public void createAutoCompleteTextField(JTextField txtAutoComplete) {
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());

        JList jlist = new JList();
        // alList holds the results of the latest search, in the same order as the strings
        // getSearchData returned, so positions passed back by the list index straight into it.
        AutoCompleteList autoCompleteList = new AutoCompleteList(txtAutoComplete, jlist, true) {

            ArrayList<TreeSearchItem> alList = new ArrayList<TreeSearchItem>();

            // Items sort by sortValue, the uppercased text from the match position on. Example:
            // for "ID", "Customer Id" gives "ID" and "Identifier" gives "IDENTIFIER", so "Customer
            // Id" is listed first. A null sortValue or a non-item argument gives -1.
            class TreeSearchItem implements Comparable {
                Property obj;
                String sortValue;
                int pos;
                String display;
                String text;

                public TreeSearchItem(String sortValue, String display, Property obj) {
                    this.sortValue = sortValue;
                    this.display = display;
                    this.obj = obj;
                }

                @Override
                public int compareTo(Object o) {
                    if (sortValue == null || !(o instanceof TreeSearchItem)) {
                        return -1;
                    }
                    return sortValue.compareTo(((TreeSearchItem) o).sortValue);
                }
            }
            // A generation counter: every getSearchData call increments it, and a search whose
            // number no longer matches stops and returns nothing.
            private AtomicInteger aiCnt = new AtomicInteger();

            /**
             * search the hub for objects whose text contains the search text.
             */
            private void _search(Hub<Property> h, String text, int cnt) { // internal search
                // Scans the hub in order, skipping objects whose toString is null or empty, and
                // matches case-insensitively because the caller uppercases the search text.
                for (Property obj : h) {
                    String s = obj.toString();
                    if (s == null || s.length() == 0) {
                        continue;
                    }

                    int pos = s.toUpperCase().indexOf(text);
                    // The generation is checked after each object's match, so a newer keystroke
                    // stops this scan before further results are added.
                    if (cnt != aiCnt.get()) {
                        break;
                    }
                    if (pos < 0) {
                        continue;
                    }
                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;
                    // The display is HTML: the text before the match, the matched part in bold on
                    // a tinted background, then the rest, all in original case. Example: "Customer
                    // Id" with "ID" gives pos 9 and highlights "Id".
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);
                    tsi.display += "<b style='background:rgb(253,250,218)'>" + s.substring(pos, pos + text.length()) + "</b>";
                    tsi.display += s.substring(pos + text.length());
                    tsi.text = s;
                    alList.add(tsi);

                    // Stops at 35 matches, so results are the first 35 in hub order, sorted
                    // afterwards.
                    if (alList.size() == 35) {
                        break;
                    }
                }
            }

            protected String[] getSearchData(String text, int offset) {
                // Takes a new generation and clears the old results before any early return, so a
                // pick made after a cleared search finds no item.
                int cnt = aiCnt.incrementAndGet(); // this will be incremented if another search has started
                alList.clear();
                // An offset of zero or an empty text gives null.
                if (offset == 0) {
                    return null;
                }
                if (text == null || text.length() < 1) {
                    return null;
                }

                // Only the text before offset is searched. Example: "ABCD" with offset 2 searches
                // for "AB".
                if (offset < text.length()) {
                    text = text.substring(0, offset);
                }
                text = text.toUpperCase();

                _search(PropertyJfc.this.getHub(), text, cnt);

                // If another search started while this one ran, its results are thrown away.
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

            protected String getClosestMatch(String text) {
                return text;
            }

            // Returns the object's plain toString for a valid position instead of the HTML
            // display, and otherwise the given value.
            protected String getTextForSelectedValue(int pos, String value) {
                if (pos >= 0 && pos < alList.size()) {
                    TreeSearchItem tsi = alList.get(pos);
                    return tsi.obj.toString();
                }
                return value;
            }

            @Override
            protected void onValueSelected(int pos, String value) {
                // An out-of-range position is ignored; otherwise the hub is set to the picked
                // object and the superclass gets the plain text rather than the HTML.
                if (pos >= 0 && pos < alList.size()) {
                    TreeSearchItem tsi = alList.get(pos);
                    PropertyJfc.this.getHub().setAO(tsi.obj);
                    super.onValueSelected(pos, tsi.text);
                }
            }

            protected String getToolTipText(int pos) {
                String s = null;
                if (pos >= 0) {
                    TreeSearchItem tsi = alList.get(pos);
                    s = OAString.fmt(tsi.obj.toString());
                }
                return "<html>" + s;
            }
        };
        autoCompleteList.setShowOne(true);
        // A controller links the field to the hub with the AlwaysTrue type; like the find field's
        // controller, it is not stored.
        new OAJfcController(getHub(), null, null, txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }

    /**
     * Built once with the model's ObjectDef model. Inside this anonymous subclass, unqualified
     * getEditDialog and getSearchJfc calls are resolved on ObjectDefJfc first under Java's scoping
     * rules, which is why the selected value is typed ObjectDef.
     */
    public ObjectDefJfc getObjectDefJfc() {
        if (jfcObjectDef != null) {
            return jfcObjectDef;
        }
        jfcObjectDef = new ObjectDefJfc(getModel().getObjectDefModel()) {
            @Override
            protected void onNewObjectDefCreated() {
                // A new ObjectDef opens that JFC's edit dialog, with the Property card panel
                // passed as the component.
                JDialog dlg = getEditDialog(PropertyJfc.this.getCardPanel());
                dlg.setVisible(true);
            }

            @Override
            protected void onSearch() {
                JDialog dlg = getSearchJfc().getDialog(getCardPanel());
                dlg.setVisible(true);
                // Nothing changes unless the search dialog reports a selection.
                if (!getSearchJfc().wasSelected()) {
                    return;
                }

                ObjectDef value = getSearchJfc().getSelected();
                Property obj = PropertyJfc.this.getHub().getAO();
                // The chosen ObjectDef, which may be null, is written to whichever Property
                // getHub().getAO() returns at that moment.
                obj.setObjectDef(value);
            }
        };
        return jfcObjectDef;
    }

    // CardLayout specific methods
    public void showCardPanel(String cardName) {
        // A null card name is ignored; any other name goes to CardLayout.show, after the card
        // panel is built if needed.
        if (cardName == null) {
            return;
        }
        this.getCardLayout().show(this.getCardPanel(), cardName);
    }

    protected void onShowListPanel() {
        showCardPanel(CARD_List);
    }

    protected void onShowEditPanel() {
        showCardPanel(CARD_Edit);
    }

    /**
     * Called by the New menu item and New button overrides: shows the edit card first, then asks
     * the model to reset its table hub.
     */
    protected void onNewPropertyCreated() {
        onShowEditPanel();
        getModel().resetTableHub();
    }

    /**
     * Can be overwritten if this is used by a dialog/frame to cancel.
     */
    protected void onDoubleClickTreeNode() {
    }

    protected PropertySearchJfc getHubSearchJfc() {
        // The search hub is set once, when the JFC is created, to the hub cached by getHub.
        if (hubSearchJfc == null) {
            hubSearchJfc = new PropertySearchJfc();
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }

    /**
     * The dialog is built over the card panel, so the first hub search also builds the card panel.
     */
    protected void onHubSearch() {
        JDialog dlg = getHubSearchJfc().getDialog(this.getCardPanel());
        dlg.setVisible(true);

        // Checked right after setVisible returns; without a selection or with a null result the
        // hub is left as it was.
        if (!getHubSearchJfc().wasSelected()) {
            return;
        }
        Property property = getHubSearchJfc().getSelected();
        if (property == null) {
            return;
        }
        getHub().setAO(property);

    }

    protected PropertySearchJfc getSearchJfc() {
        if (searchJfc == null) {
            // Shared by onSearch, onAdd and the table combo box, which takes its popup columns
            // from it.
            searchJfc = new PropertySearchJfc();
        }
        return searchJfc;
    }

    /**
     * After a selection the Property is set on the hub, selected in the tree recorded by
     * setLastTreeNode if there is one, and the edit card is shown.
     */
    protected void onSearch() {
        JDialog dlg = getSearchJfc().getDialog(this.getCardPanel());
        dlg.setVisible(true);

        if (!getSearchJfc().wasSelected()) {
            return;
        }
        Property property = getSearchJfc().getSelected();
        if (property == null) {
            return;
        }

        // position in hub
        getHub().setAO(property);

        // position in tree
        OATree tree = getTreeUsed();
        if (tree != null) {
            // setSelectedNode takes the object path as an array; a one-element array selects the
            // Property wherever the tree shows it.
            Object[] objs = new Object[1];
            objs[0] = property;
            tree.setSelectedNode(objs);
        }
        onShowEditPanel();
    }

    // callback method from the add menu item and add button
    protected void onAdd() {
        // Opens the general search, not the hub search, so the user can pick a Property that is
        // not yet in this hub.
        JDialog dlg = getSearchJfc().getDialog(this.getCardPanel());
        dlg.setVisible(true);

        if (!getSearchJfc().wasSelected()) {
            return;
        }
        Property property = getSearchJfc().getSelected();
        if (property == null) {
            return;
        }
        // The Property is added only when missing, so picking one already in the hub does not
        // duplicate it; either way it ends up set as the hub's AO.
        if (!getHub().contains(property)) {
            getHub().add(property);
        }
        getHub().setAO(property);
    }

    /**
     * Split button used to change back to the unfiltered list.
     */
    public JButton createTableButton() {
        // Unlike the ObjectDef split button, the user may change the master button here; it starts
        // with only the show-all button.
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(true);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup((OASplitButton) mscmd);

        JButton cmd = createUnFilterButton();
        mscmd.addButton(cmd);

        return mscmd;
    }

    public JButton createUnFilterButton() {
        JButton cmd = new JButton("show all");
        cmd.setFont(cmd.getFont().deriveFont(Font.ITALIC));
        cmd.setToolTipText("show default list, without grouping or filtering");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Show-all asks the model to reset its table hub, which is what the tables built
                // by createTable display.
                getModel().resetTableHub();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }

}
