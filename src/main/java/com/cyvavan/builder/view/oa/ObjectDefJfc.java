/*
 * Builds the Swing pieces used to browse and edit a list of ObjectDef objects: tree nodes, popup
 * menus, combo boxes, lists, tables, toolbars, a tabbed edit panel and a modeless edit dialog.
 * Nearly every component is bound to the one Hub returned by getHub, so setting the active object
 * (setAO) from a tree, list, search dialog or autocomplete field moves what the other bound
 * components show. A card panel switches between a list card and an edit card. Five child
 * controllers (filters, methods, properties, link properties, calc properties) are created lazily
 * and placed as tabs of the edit panel. Those child controllers send their own card requests back
 * into this class's card panel and tabbed pane. Methods named get* cache what they build, create*
 * build a new component on each call, and several protected methods are empty hooks for
 * subclasses.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefModel;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.CustomTable;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.image.ScaledImageIcon;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAColorComboBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.OAMultiButtonSplitButton;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class ObjectDefJfc {
    private static Logger LOG = Logger.getLogger(ObjectDefJfc.class.getName());
    /**
     * Property paths handed to labels, combo boxes, lists and tree nodes for display text, images,
     * colors and font; each is null here, so every component configured with them receives a null
     * path.
     */
    public final static String PP_Display = null;
    public final static String PP_Icon = null;
    public final static String PP_Image = null;
    public final static String PP_ForeColor = null;
    public final static String PP_BackColor = null;
    public final static String PP_Font = null;
    /**
     * Filled on the first getHub call from model.getHub() and reused afterwards, so every
     * component built by this class shares the same hub instance.
     */
    protected Hub<ObjectDef> hub; // ObjectDef hub
    protected ObjectDefModel model;
    /**
     * The tree node that getTreeUsed reads its tree from; setLastTreeNode only replaces it while
     * it is null or not yet attached to a tree.
     */
    protected OATreeNode lastTreeNode;
    protected OATreeTitleNode titleNode;
    protected OATreeNode node;
    protected OAComboBox cbo;
    protected OATableComboBox cboTable;
    protected OAList lst;
    protected JDialog dlgEdit;
    /**
     * Card names registered in cardPanel; CARD_List and CARD_Edit are added by getCardPanel, and
     * the child card names are added later by showCardPanel the first time each is requested.
     */
    public static final String CARD_List = "list";
    public static final String CARD_Edit = "edit";
    protected static final String CARD_Triggers = "Triggers";
    protected static final String CARD_Filters = "Filters";
    protected static final String CARD_Methods = "Methods";
    protected static final String CARD_Properties = "Properties";
    protected static final String CARD_LinkProperties = "LinkProperties";
    protected static final String CARD_CalcProperties = "CalcProperties";
    /**
     * Tab indices passed to setSelectedIndex on the shared tabbed pane by the child controllers'
     * showCardPanel overrides when they redirect to this class's edit card.
     */
    protected static final int TAB_Triggers = 1;
    protected static final int TAB_Filters = 2;
    protected static final int TAB_Methods = 3;
    protected static final int TAB_Properties = 4;
    protected static final int TAB_LinkProperties = 5;
    protected static final int TAB_CalcProperties = 6;
    /**
     * Built once by getCardPanel; showCardPanel reads this field directly before calling
     * getCardPanel, so getCardPanel must have run before a child card name is shown.
     */
    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    protected JTabbedPane tabbedPane;
    protected HashMap<Integer, JDialog> hmReportDialog;
    protected ObjectDefSearchJfc searchJfc; // Jfc to search for ObjectDef outside of this hub
    protected ObjectDefSearchJfc hubSearchJfc; // Jfc to search within this hub of ObjectDef
    /**
     * Assigned each time createEditPanel builds its Name field; createNewMenuItem reads it when
     * the menu item is made, so an item created before any edit panel exists gets a null focus
     * component.
     */
    protected com.cyvavan.jfc.OATextField txtName;
    protected com.cyvavan.jfc.OATextField tableTxtName;
    /**
     * Child controllers, each created on first use by its get*Jfc method and reused afterwards for
     * tree popups, edit tabs and child cards.
     */
    protected FilterJfc jfcFilters;
    protected MethodJfc jfcMethods;
    protected PropertyJfc jfcProperties;
    protected LinkPropertyJfc jfcLinkProperties;
    protected CalcPropertyJfc jfcCalcProperties;

    /**
     * Creates its own model; the hub is obtained from it lazily by getHub.
     */
    public ObjectDefJfc() {
        this.model = new ObjectDefModel();
    }
    
    /**
     * Wraps the given hub in a new model, so getHub later returns the hub that model reports.
     */
    public ObjectDefJfc(Hub<ObjectDef> hubObjectDef) {
        this.model = new ObjectDefModel(hubObjectDef);
    }
    
    public ObjectDefJfc(ObjectDefModel modelObjectDef) {
        this.model = modelObjectDef;
    }
    
    public Hub<ObjectDef> getHub() {
        if (hub == null) {
            hub = model.getHub();
        }
        return hub;
    }

    /**
     * Every constructor shown sets model, so this fallback runs only if model has been cleared; it
     * then builds a model around getHub() and turns on hub search, which createHubSearchMenuItem
     * and createHubSearchButton check.
     */
    public ObjectDefModel getModel() {
        if (this.model == null) {
            this.model = new ObjectDefModel(getHub());
            model.setAllowHubSearch(true);
        }
        return this.model;
    }

    /**
     * Icon for a single ObjectDef, loaded from the jar resources; used for tree nodes, the Info
     * tab and labels.
     */
    public static Icon getIcon() {
        return Resource.getJarIcon("objectDef.gif");
    }

    /**
     * Plural icon used on title nodes and in the toolbar title label.
     */
    public static Icon getTitleIcon() {
        return Resource.getJarIcon("objectDefs.gif");
    }

    /**
     * Returns null until a tree node built by this class has been recorded, or when the recorded
     * node has not been added to a tree; onSearch uses the result to select the found object in
     * the tree.
     */
    public OATree getTreeUsed() {
        if (lastTreeNode != null) {
            return lastTreeNode.getTree();
        }
        return null;
    }
    /**
     * Keeps the first node that ends up inside a tree: a later node replaces the recorded one only
     * while the recorded one has no tree, so building extra nodes does not move getTreeUsed away
     * from a tree already in use.
     */
    protected void setLastTreeNode(OATreeNode tn) {
        if (lastTreeNode == null || lastTreeNode.getTree() == null) {
            lastTreeNode = tn;
        }
    }
    /**
     * Built once and cached, so every caller shares the same title node, popup menu and count hub.
     */
    public OATreeTitleNode getTreeTitleNode() {
        if (titleNode == null) {
            titleNode = createTreeTitleNode();            
        }
        return titleNode;
    }

    /**
     * Title node labelled with the plural display name; selecting it shows the list card, and its
     * label is drawn bold italic. The hub is passed as its count hub and images are limited to 20
     * pixels high and 32 wide, the same limits used by the other nodes, lists and labels here.
     */
    public OATreeTitleNode createTreeTitleNode() {
        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            JLabel lbl;
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                onShowListPanel();
            }
            @Override
            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                
                // The first JLabel renderer seen is kept and restyled on every paint; Font.BOLD +
                // Font.ITALIC is 1 + 2 = 3, the combined bold-italic style passed to deriveFont.
                if (lbl == null && comp instanceof JLabel) lbl = (JLabel) comp;
                if (lbl != null) {
                    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD + Font.ITALIC));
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
     * Menu order is search, new, a separator only when at least one of those two exists, then
     * paste with its own separator, and the collapse item last, which is always present.
     */
    public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode tn) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) menu.add(miSearch);
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) menu.add(miNew);
        if (miSearch != null || miNew != null) menu.addSeparator();
        
        JMenuItem miPaste = createPasteMenuItem();
        if (miPaste != null) {
            menu.add(miPaste);
            menu.addSeparator();
        }

        menu.add(createCollapseOthersMenuItem(tn));
        return menu;
    }
    /**
     * used by the TreeNode
     */
    public OAMenuItem createAddMenuItem() {
        if (!getModel().getAllowAdd()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
            public boolean onActionPerformed() {
                ObjectDefJfc.this.onAdd();
                return true;
            }
        };
        mi.setText("Add a "+ getModel().getDisplayName());
        mi.setToolTipText("Add a "+ getModel().getDisplayName());
        return mi;
    }

    /**
     * used by the TreeTitleNode
     */
    public OAMenuItem createNewMenuItem() {
        return createNewMenuItem(getHub());
    }

    /**
     * used by the TreeTitleNode
     */
    public OAMenuItem createNewMenuItem(Hub<ObjectDef> hub) {
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.NEW) {
            public boolean onActionPerformed() {
                onNewObjectDefCreated();
                return true;
            }
        };
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new "+ getModel().getDisplayName());
        mi.setFocusComponent(txtName);
        return mi;
    }

    /**
     * The action expands only the selected node of the tree the given node belongs to; it does
     * nothing while that node is not in a tree.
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
     * Cached root node built with no leading property path, so it lists the objects of getHub()
     * directly.
     */
    public OATreeNode getTreeNode() {
        if (node != null) return node;
        node = createTreeNode(null, null, true);
        return node;
    }
    /**
     * With neither a root hub nor a leading path, the node is rooted on getHub(); otherwise the
     * path is passed through OAString.cpp. Selecting an object shows the edit card, double-click
     * calls the onDoubleClickTreeNode hook, and drag, drop and DnD are turned on. The node is
     * recorded with setLastTreeNode and returned whatever bIncludeChildren is.
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<ObjectDef> hubRoot, boolean bIncludeChildren, OATreeNode ... parentNodes) {
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) {
            hubRoot = getHub();
        }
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
        node.setAllowDnD(true);
        node.setAllowDrop(true);
        node.setAllowDrag(true);
        node.setFontProperty(PP_Font); 
        node.setSuffix(null);
        
        node.setMaxImageHeight(20);        
        node.setMaxImageWidth(32);
        setLastTreeNode(node);
        
        if (!bIncludeChildren) return node;

        OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);
        return node;
    }
    /**
     * return the first TreeNode in parentNodes that matches the PropertyPath.
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode ... parentNodes) {
        if (propertyPath == null) return null;
        for (OATreeNode tn : parentNodes) {
            if (tn.getHub() != null) continue;
            
            String pp = tn.getPropertyPath();
            if (pp != null) {
                if (pp.toLowerCase().startsWith(propertyPath.toLowerCase()+".")) {
                    return tn;
                }
            }
        }
        return null;
    }

    /**
     * Menu for an ObjectDef node: search and new at the top, then New and Add items from each
     * child controller, then remove and delete, then cut, copy and paste, and finally collapse.
     * Each block is separated only when it produced at least one item, except the separator before
     * remove, which is always added.
     */
    public JPopupMenu createTreeNodePopupMenu(final OATreeNode tn) {
        JPopupMenu menu = new JPopupMenu();
        
        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) menu.add(miSearch);
        
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) menu.add(createNewMenuItem());
        if (miSearch != null || miNew != null) menu.addSeparator();
        

        // Filter
        OAMenuItem mi = getFiltersJfc().createNewMenuItem();
        if (mi != null) menu.add(mi);

        mi = getFiltersJfc().createAddMenuItem();
        if (mi != null) menu.add(mi);
        
        // Method
        mi = getMethodsJfc().createNewMenuItem();
        if (mi != null) menu.add(mi);

        mi = getMethodsJfc().createAddMenuItem();
        if (mi != null) menu.add(mi);
        
        // Property
        mi = getPropertiesJfc().createNewMenuItem();
        if (mi != null) menu.add(mi);

        mi = getPropertiesJfc().createAddMenuItem();
        if (mi != null) menu.add(mi);
        
        // LinkProperty
        mi = getLinkPropertiesJfc().createNewMenuItem();
        if (mi != null) menu.add(mi);

        mi = getLinkPropertiesJfc().createAddMenuItem();
        if (mi != null) menu.add(mi);
        
        // CalcProperty
        mi = getCalcPropertiesJfc().createNewMenuItem();
        if (mi != null) menu.add(mi);

        mi = getCalcPropertiesJfc().createAddMenuItem();
        if (mi != null) menu.add(mi);
        
        menu.addSeparator();
        JMenuItem miRemove = createRemoveMenuItem();
        if (miRemove != null) menu.add(miRemove);
        
        JMenuItem miDelete = createDeleteMenuItem();
        if (miDelete != null) menu.add(miDelete);
        if (miRemove != null || miDelete != null) menu.addSeparator();
        
        JMenuItem miCut = createCutMenuItem();
        if (miCut != null) menu.add(miCut);
        
        JMenuItem miCopy = createCopyMenuItem();
        if (miCopy != null) menu.add(miCopy);
        
        JMenuItem miPaste = createPasteMenuItem();
        if (miPaste != null) menu.add(miPaste);        
        if (miCut != null || miCopy != null || miPaste != null) menu.addSeparator();

        JMenuItem miCollapse = createCollapseOthersMenuItem(tn);
        if (miCollapse != null) menu.add(miCollapse);
        
        return menu;
    }
    

    /**
     * Returns null when the model does not allow search; the item runs onSearch, which searches
     * outside this hub.
     */
    public JMenuItem createSearchMenuItem() {
        if (!getModel().getAllowSearch()) return null;
        JMenuItem mi = new JMenuItem(getModel().getDisplayName()+" search ...", Resource.getJarIcon("search.gif"));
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
     * Returns null unless hub search is allowed; the item runs onHubSearch, which searches only
     * the objects already in this hub.
     */
    public JMenuItem createHubSearchMenuItem() {
        if (!getModel().getAllowHubSearch()) return null;
        JMenuItem mi = new JMenuItem(getModel().getDisplayName()+" inner search ...", Resource.getJarIcon("search.gif"));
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
     * Cut, copy, paste, delete and remove each return null when the model forbids that command,
     * which every menu and toolbar builder here checks before adding.
     */
    public OAMenuItem createCutMenuItem() {
        if (!getModel().getAllowCut()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.CUT);
        return mi;
    }
    
    public OAMenuItem createCopyMenuItem() {
        if (!getModel().getAllowCopy()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.COPY);
        mi.setText("Copy "+ getModel().getDisplayName());
        mi.setToolTipText("Create a copy of "+ getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createPasteMenuItem() {
        if (!getModel().getAllowPaste()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.PASTE);
        mi.setText("Paste "+ getModel().getDisplayName());
        mi.setToolTipText("Paste " + getModel().getDisplayName());
        return mi;
    }
    
    /**
     * Delete asks for confirmation first and runs in a SwingWorker with a processing message,
     * keeping the event thread free while the delete is carried out.
     */
    public OAMenuItem createDeleteMenuItem() {
        if (!getModel().getAllowDelete()) return null;
        OAMenuItem miDelete = new OAMenuItem(getHub(), OAMenuItem.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic('D');
        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return miDelete;
    }
    public OAMenuItem createRemoveMenuItem() {
        if (!getModel().getAllowRemove()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic('R');
        return mi;
    }
    
    /**
     * Label bound to the active object; its table-rendering and tooltip callbacks forward to
     * customizeTableRenderer and getToolTipText so a subclass can change both in one place.
     */
    public OALabel createLabel() {
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                ObjectDefJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }
            @Override
            public String getTableToolTipText(final JTable table, int row, int col, String defaultValue) {
                return ObjectDefJfc.this.getToolTipText(row, col, defaultValue); 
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
     * Empty hook called by the label and combo box renderers; a subclass overrides it to change
     * how a row is drawn.
     */
    protected void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // overwritten by subclass - allows renderer to be customized
    }
    /**
     * Hook called by the label and combo box; the default returns the tooltip the component
     * computed.
     */
    protected String getToolTipText(int row, int col, String defaultValue) {
        // overwritten by subclass - allows tooltip to be customized
        return defaultValue;
    }
    
    //in toolbar, tab, etc
    public OAComboBox getComboBox() {
        if (cbo == null) cbo = createComboBox();
        return cbo;
    }
     
    /**
     * Drop-down list of the hub's objects, showing up to 15 rows in a popup 16 columns wide;
     * rendering and tooltips forward to the overridable hooks, and the null entry is shown as grey
     * italic "select".
     */
    public OAComboBox createComboBox() {
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                ObjectDefJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }
            public String getTableToolTipText(final JTable table, int row, int col, String defaultValue) {
                return ObjectDefJfc.this.getToolTipText(row, col, defaultValue);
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
    // in a table
    public OATableComboBox getTableComboBox() {
        if (cboTable == null) cboTable = createTableComboBox(); 
        return cboTable;
    }
    /**
     * The drop-down is a table over the same hub, with a counter column and the columns defined by
     * the search controller, no drag or sorting. Clearing the combo sets the hub's active object
     * to null.
     */
    public OATableComboBox createTableComboBox() {
        OATable table = new OATable(getHub()) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(false);
        table.addCounterColumn();
        getSearchJfc().createTableColumns(table);
        table.setPreferredSize(11, 3, true);
        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            public void onClear() {
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setColumns(10);
        return cboTable;
    }
    
    // in panel
    public OAList getList() {
        if (lst == null) {
            lst = createList();
        }
        return lst;
    }
    /**
     * List of 12 visible rows and 18 columns over the hub; the user may drag and remove entries
     * (after the confirm message) but not delete or insert them.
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

        lst.setConfirmMessage("Ok to remove "+ getModel().getDisplayName());
        lst.setIconColorProperty(null);

        lst.setBackgroundColorProperty(null); 
        lst.setDoubleClickButton(null);

        lst.setBorder(new EmptyBorder(3,3,1,1));
        return lst;
    }
    
    /**
     * Combo box whose drop-down is the tree from createSearchTree, bound to the same hub.
     */
    public OATreeComboBox createSearchTreeComboBox() {
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);        
        cbo.setColumns(10);
        return cbo;
    }   
    /**
     * Tree with a plural title node holding one child node over the hub; double-clicking an object
     * calls onDoubleClickTreeNode, and it uses the same color, image and font paths as
     * createTreeNode.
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
    
    // has a table(!tree), with toolbar north, south
    public JPanel createTablePanel() {
        return createTablePanel(true);
    }

    /**
     * Table over the model's table hub with the model's multi-select hub and the table popup menu.
     * With bIncludeToolbar, the north toolbar gives search or find and the south toolbar gives
     * goto and commands; each is wrapped in an OAScroller so it can scroll when narrower than its
     * buttons.
     */
    public JPanel createTablePanel(boolean bIncludeToolbar) {
        OATable table = createTable();
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());
        
        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));
        
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        
        if (bIncludeToolbar) {
            JToolBar toolBar;
            toolBar = createNorthTableFindToolBar();
            if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
    
            toolBar = createSouthTableToolBar();
            if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
        }
        return pan;
    }

    /**
     * Like createTablePanel but with the read-only table and only the south toolbar.
     */
    public JPanel createReadOnlyTablePanel() {
        OATable table = createReadOnlyTable();
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());

        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));
        
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);

        JToolBar toolBar = createSouthTableToolBar();
        if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
        return pan;
    }
    
    public JPanel createCombinedPanel() {
        return createCombinedPanel(false);
    }
    /**
     * Pairs a list (horizontal split) or a table (vertical split) with an edit panel whose child
     * tabs use table panels instead of combined panels. The minimum size of 5 by 5 lets the
     * divider squeeze the edit side almost shut.
     */
    public JPanel createCombinedPanel(final boolean bUseList) {
        final Dimension d = new Dimension(5,5);
        JTabbedPane tp;
        if (tabbedPane == null) tp = getTabbedPane();
        else {
            tp = createTabbedPane();
        }
        tp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        if (tabbedPane == null) tp = getTabbedPane();
        final JComponent comp = createEditPanel(tp, false);

        comp.setMinimumSize(d);

        // When added to the screen in table mode, if the edit side's preferred height exceeds the
        // split pane's height the resize weight drops to 0.25; for a 400-pixel pane and a
        // 500-pixel editor the table then gets a quarter of any extra space instead of 95 percent.
        JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()), comp) {
            @Override
            public void addNotify() {
                super.addNotify();
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();
                            
                if (!bUseList && d2.height > d.height) setResizeWeight(.25); 
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        
        
        // In list mode a weight of 0.0 gives all extra width to the edit panel on the right and
        // leaves the list at its preferred width.
        splitPane.setResizeWeight(bUseList ? 0.0d : .95d);  // resize extra space to Table component
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        pan.add(new OAScroller(createTableToolBar()), BorderLayout.NORTH);
        return pan;
    }

    /**
     * Goto edit, New, Remove, Delete, then Cut, Copy and Paste; Remove and Delete each add a
     * separator only when present, and every item the model forbids is left out.
     */
    public JPopupMenu createTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi = createGotoEditMenuItem();
        if (mi != null) pmenu.add(mi);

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
        if (mi != null) pmenu.add(mi);
        mi = createCopyMenuItem();
        if (mi != null) pmenu.add(mi);
        mi = createPasteMenuItem();
        if (mi != null) pmenu.add(mi);
        return pmenu;
    }

    /**
     * Returns null unless goto-edit is allowed; the action opens the shared edit dialog built by
     * getEditDialog.
     */
    public OAMenuItem createGotoEditMenuItem() {
        if (!getModel().getAllowGotoEdit()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), "Goto") {
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        mi.setMnemonic('G');
        return mi;
    }    
    
    /**
     * used by table popup menu
     */
    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setFocusComponent(tableTxtName);
        return mi;
    }    
    
    /**
     * Wraps the table in an OATableScrollPane, passing 1 as its second argument.
     */
    public OATableScrollPane createTableScrollPane(OATable table) {
        final OATableScrollPane spTable = new OATableScrollPane(table, 1) {
        };
        return spTable;
    }
    /**
     * Hook with the table passed as well; the default returns the computed tooltip.
     */
    protected String getToolTipText(OATable table, int row, int col, String defaultValue) {
        // to allow subclass to customize
        return defaultValue;
    }
    /**
     * The table reads the model's table hub, not getHub() directly; double-clicking a row opens
     * the shared edit dialog. Only the counter column exists unless a subclass fills
     * createTableColumns.
     */
    public OATable createTable() {
         OATable table = new CustomTable(getModel().getTableHub()) {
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
     * Empty hook; a subclass adds the columns of the editable table here.
     */
    protected void createTableColumns(OATable table) {
        // used by subclass to create columns
    }
    
    /**
     * The table reads a separate Hub of ObjectDef kept by a HubCopy from getHub(), with sorting on
     * and drag and drop off; columns come from createReadOnlyTableColumns.
     */
    public OATable createReadOnlyTable() {
        Hub<ObjectDef> h = new Hub<ObjectDef>(ObjectDef.class);
        new HubCopy<ObjectDef>(getHub(), h, true); 
        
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
        // can be overwritten by subclass
    }   

    public void addCalculatedProperties(JToolBar toolBar) {
    }
    
    
    // used by JToolbar
    public OAButton createGotoEditButton() {
        if (!getModel().getAllowGotoEdit()) return null;
        OAButton cmd = new OAButton(getHub(), "Details ...", Resource.getJarIcon("details.gif")) {
            @Override
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        cmd.setToolTipText("go to the selected "+ getModel().getDisplayName());
        OAButton.setup(cmd);
        return cmd;
    }

    /**
     * show a dialog, to select object to add.
     */
    public OAButton createAddButton() {
        if (!getModel().getAllowAdd()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL) {
            @Override
            public boolean onActionPerformed() {
                ObjectDefJfc.this.onAdd();
                return true;
            }
        };
        OAButton.setup(cmd);
        return cmd;
    }    

    /**
     * create new ObjectDef, have detail panel active.
     */
    public OAButton createNewButton() {
        if (!getModel().getAllowNew()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            public void performAction() {
                onNewObjectDefCreated();
            }
        };
        cmd.setup();
        return cmd;
    }
    
    /**
     * Remove and delete act on the model's multi-select hub, so several selected rows can be
     * handled at once; delete confirms first and runs in a SwingWorker.
     */
    public OAButton createRemoveButton() {
        if (!getModel().getAllowRemove()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.REMOVE);
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setup();
        cmd.setToolTipText("Remove "+ getModel().getDisplayName() + " from this list");
        return cmd;
    }

    public OAButton createDeleteButton() {
        if (!getModel().getAllowDelete()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.DELETE);
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setup();
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return cmd;
    }
    
    /**
     * The full preset: every part enabled. Because search takes precedence over find in
     * createToolBar, the find field appears here only when the search button is not created.
     */
    public JToolBar createToolBar() {
        // create general toolbar to use in Upper toolbar
        JToolBar toolBar = createToolBar(
                            true, // include go "<-" button
                            true, // include icon
                            true, // include label
                            true, // bGoto,
                            true, // bCommands,
                            true, // bSearch,
                            true, // bFind
                            true, // bCustom
                            true, // bHubCalc
                            true, // bReport
                            true  // bTable
        ); 
        return toolBar;
    }
    public JToolBar createTableToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            false, // include icon
                            false, // include label
                            true, // bGoto,
                            true, // bCommands,
                            false, // bSearch,
                            true, // bFind
                            false, // bCustom
                            false, // bHubCalc
                            true, // bReport
                            true  // bTable
        ); 
        return toolBar;
    }

    public JToolBar createNorthTableToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            true, // include icon
                            false, // include label
                            false, // bGoto,
                            false, // bCommands,
                            false, // bSearch,
                            true, // bFind
                            false, // bCustom
                            false, // bHubCalc
                            true, // bReport
                            true  // bTable
        ); 
        return toolBar;
    }

    /**
     * Both search and find are requested: if the model allows search the toolbar gets the search
     * button, otherwise the autocomplete find field takes its place.
     */
    public JToolBar createNorthTableFindToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            false, // include icon
                            false, // include label
                            false, // bGoto,
                            false, // bCommands,
                            true, // bSearch,
                            true, // bFind
                            false, // bCustom
                            false, // bHubCalc
                            true, // bReport
                            true  // bTable
        ); 
        return toolBar;
    }
    /**
     * Search only: when the model does not allow search, this toolbar ends up with the title label
     * alone, since find is off.
     */
    public JToolBar createNorthTableSearchToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            true, // include icon
                            false, // include label
                            false, // bGoto,
                            false, // bCommands,
                            true, // bSearch,
                            false, // bFind
                            false, // bCustom
                            false, // bHubCalc
                            true, // bReport
                            true  // bTable
        ); 
        return toolBar;
    }

    /**
     * Goto plus add, new, remove and delete commands, for the bottom of a table panel.
     */
    public JToolBar createSouthTableToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            false, // include icon
                            false, // include label
                            true, // bGoto,
                            true, // bCommands,
                            false, // bSearch,
                            false, // bFind 
                            true, // bCustom
                            true, // bHubCalc
                            false, // bReport
                            false  // bTable
        ); 
        return toolBar;
    }
    public JToolBar createSouthSearchTableToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            false, // include icon
                            false, // include label
                            true, // bGoto,
                            true, // bCommands,
                            false, // bSearch,
                            false, // bFind
                            true, // bCustom
                            true, // bHubCalc
                            false, // bReport
                            false  // bTable
        ); 
        return toolBar;
    }

    /**
     * Used above the edit card, with the go-to-list button, the title icon and the commands.
     */
    public JToolBar createEditPanelToolBar() {
        JToolBar toolBar = createToolBar(
                            true, // include go "<-" button
                            true, // include icon
                            false, // include label
                            false, // bGoto,
                            true, // bCommands,
                            false, // bSearch,
                            false, // bFind 
                            true, // bCustom
                            false, // bHubCalc
                            true, // bReport
                            false  // bTable
        ); 
        return toolBar;
    }

    /**
     * Used at the top of the edit dialog; the bound label shows the active object in place of the
     * title icon.
     */
    public JToolBar createDialogToolBar() {
        JToolBar toolBar = createToolBar(
                            false, // include go "<-" button
                            false, // include icon
                            true, // include label
                            false, // bGoto,
                            true, // bCommands,
                            false, // bSearch,
                            false, // bFind
                            true, // bCustom
                            false, // bHubCalc
                            true, // bReport
                            false  // bTable
        ); 
        return toolBar;
    }

    /**
     * toolbar that holds buttons.
     */
    public JToolBar createToolBar(
    		boolean bGoBack, 
    		boolean bIcon,
    		boolean bLabel,
    		boolean bGoto,
    		boolean bCommands,
    		boolean bSearch,
    		boolean bFind,
    		boolean bCustom,
    		boolean bHubCalc, 
    		boolean bReport,
    		boolean bTable
    	) {

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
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
            JLabel lbl = new JLabel(getModel().getPluralDisplayName(), icon, SwingConstants.LEFT);
            lbl.setFont( lbl.getFont().deriveFont(Font.ITALIC));
            toolBar.add(lbl);
            toolBar.add(Box.createHorizontalStrut(10));
        }
        if (bLabel) {
            OALabel lbl = new OALabel(getHub(), PP_Display);
            lbl.setFont( lbl.getFont().deriveFont(Font.ITALIC));
            lbl.setBorder(new EmptyBorder(0,0,0,0));
            toolBar.add(lbl);
        }
        if (bGoto) {
	        OAButton cmd = createGotoEditButton();
	        if (cmd != null) toolBar.add(cmd);
        }
        if (bCommands) {
	        OAButton cmd = createAddButton();
	        if (cmd != null) toolBar.add(cmd);
	        cmd = createNewButton();
	        if (cmd != null) {
	            // New buttons get tableTxtName as their focus component, read at the moment the
	            // toolbar is built.
	            cmd.setFocusComponent(tableTxtName);
	            toolBar.add(cmd);
	        }
	        cmd = createRemoveButton();
	        if (cmd != null) toolBar.add(cmd);
	        cmd = createDeleteButton();
	        if (cmd != null) toolBar.add(cmd);
        }

        // If the search button is not created, bSearch is cleared so the find field below is used
        // instead when bFind is set.
        if (bSearch) {
            JButton jcmd = createSearchButton();
            if (jcmd == null) bSearch = false;
            else toolBar.add(jcmd);
        }
        if (!bSearch && bFind) {
            // autocomplete text field
            JTextField txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
    
                JLabel lbl = new JLabel("Find: ");
                toolBar.add(lbl);
    
                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                toolBar.add(txt);
    
                new OAJfcController(getHub(), null, null, txt, HubChangeListener.Type.HubNotEmpty, false, false);
                
                // hubSearchButton
                JButton jcmd = createHubSearchButton();
                if (jcmd != null) toolBar.add(jcmd);
                toolBar.add(Box.createHorizontalStrut(6));
                            
            }
        }
        
        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }
    
    /**
     * Returns null here; the child controllers built below override it with a button that returns
     * to this class's edit card.
     */
    public JButton createGoBackButton() {
        // overwritten by subclass
        return null;
    }
    /**
     * Returns null unless going to the list is allowed; clicking shows the list card of this
     * class's card panel.
     */
    public JButton createGotoListButton() {
        if (!getModel().getAllowGotoList()) return null;
        JButton cmd = new JButton();
        cmd.setToolTipText("Go to listing");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showCardPanel(ObjectDefJfc.CARD_List);
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }
    /**
     * Returns null unless search is allowed; clicking runs onSearch to look for ObjectDefs outside
     * this hub.
     */
    public JButton createSearchButton() {
        if (!getModel().getAllowSearch()) return null;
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
     * Returns null unless hub search is allowed; clicking runs onHubSearch over the current hub
     * only.
     */
    public JButton createHubSearchButton() {
        if (!getModel().getAllowHubSearch()) return null;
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
     * Built once: the list card is a table panel with a search or plain north toolbar added over
     * it, and the edit card is the edit toolbar plus an edit panel using the shared tabbed pane,
     * which is where the TAB_ indices apply. The list card is shown first; child cards are added
     * later by showCardPanel.
     */
    public JPanel getCardPanel() {
        if (cardPanel != null) return cardPanel;
        cardPanel = new JPanel(getCardLayout());
        JPanel pan;

        // Table list/search
        pan = createTablePanel();
        JToolBar toolBar;
        if (getModel().getAllowSearch()) toolBar = createNorthTableSearchToolBar();
        else toolBar = createNorthTableToolBar();
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        cardPanel.add(pan, CARD_List);
        
        // edit panel
        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);
        pan.add(createEditPanel(getTabbedPane(), true), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);

        getCardLayout().show(cardPanel, CARD_List);
        return cardPanel;
    }

    /**
     * Shared CardLayout with 5-pixel gaps; created on first use because both getCardPanel and
     * showCardPanel need it.
     */
    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            cardLayout = new CardLayout(5,5);
        }
        return cardLayout;
    }
    
    /**
     * Passing null lets createEditPanel choose the tabbed pane: the shared one if it does not
     * exist yet, otherwise a new one, so the edit dialog does not take the tabs away from the card
     * panel.
     */
    public JPanel createEditPanel() {
        return createEditPanel(null, true);
    }
    /**
     * The fields go into an Info tab first, then the Filters, Methods, Properties, Link Properties
     * and Calc Properties tabs follow; panMain places the tabbed pane in its center. With
     * bUseCombinedDetail each child tab is a combined panel, otherwise a table panel.
     */
    public JPanel createEditPanel(JTabbedPane tabbedPane, boolean bUseCombinedDetail) {
        if (tabbedPane == null) {
            if (this.tabbedPane == null) {
                tabbedPane = getTabbedPane();
            }
            else tabbedPane = createTabbedPane();
        }

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5,5,3,3));
        
        GridBagConstraints gc = new GridBagConstraints();
        // Small gaps around each cell and top-left anchoring keep labels and fields packed against
        // the top-left corner.
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = GridBagConstraints.NORTHWEST;

        JPanel panMain = new JPanel(new BorderLayout());
        panMain.add(panel, BorderLayout.NORTH);
        
        panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5,5,3,3));
        
        JLabel lbl;

        
        lbl = new JLabel("Id:");
        OALabel olbl = createIdLabel();
        
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        // Each row is a label at gridwidth 1 followed by a field at REMAINDER, which ends the row;
        // gridwidth goes back to 1 before the next label so it starts a new row.
        gc.gridwidth = gc.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Name:");
        OATextField txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        // Records this Name field so new-object menu items created afterwards focus it.
        this.txtName = txt;
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Plural Name:");
        txt = createPluralNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Lower Name:");
        txt = createLowerNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Plural Lower Name:");
        txt = createPluralLowerNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Short Name:");
        txt = createShortNameTextField();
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
        lbl = new JLabel("Plural Display Name:");
        txt = createPluralDisplayNameTextField();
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
        lbl = new JLabel("Data Source Name:");
        txt = createDataSourceNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Pkey Data Source Name:");
        txt = createPkeyDataSourceNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Hide:");
        OACheckBox chk = createHideCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Hide Links:");
        chk = createHideLinksCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Lookup:");
        chk = createLookupCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Pre Select:");
        chk = createPreSelectCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Processed:");
        chk = createProcessedCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Default As Owned:");
        chk = createDefaultAsOwnedCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Client Root:");
        chk = createClientRootCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Highlight:");
        chk = createHighlightCheckBox();
        lbl.setLabelFor(chk);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Total:");
        txt = createTotalTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Rect Bounds:");
        olbl = createRectBoundsLabel();
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Color:");
        OAColorComboBox ccbo = createColorColorComboBox();
        lbl.setLabelFor(ccbo);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(ccbo, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Import Code:");
        txt = createImportCodeTextField();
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
        lbl = new JLabel("Ds Search Filter Code:");
        txt = createDsSearchFilterCodeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Custom Search Filter Code:");
        txt = createCustomSearchFilterCodeTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        gc.gridwidth = gc.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;
        // An empty filler cell with weight 1.0 in both directions takes all spare space, so the
        // rows above stay at their preferred sizes; the weights are reset to 0 so no later cell
        // inherits them.
        lbl = new JLabel("");
        gc.gridwidth = gc.REMAINDER;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panel.add(lbl, gc);
        gc.gridwidth = 1;
        gc.weighty = 0;
        gc.weightx = 0;
        // Added first, so the Info tab is index 0, which onNewObjectDefCreated selects.
        tabbedPane.addTab(getModel().getDisplayName() + " Info", getIcon(), new JScrollPane(panel), null);

        
        
        // Filters tab
        {
            panMain.add(tabbedPane, BorderLayout.CENTER);
                
            Icon icon = Resource.getJarIcon("filter.gif");
            // Scaled to 32 by 20 pixels, the same bounds used for images in the nodes and lists.
            icon = new ScaledImageIcon(icon, 32,20);
                           
            JPanel pan;
            // Combined panels pair each child's table with its own edit panel; table panels give
            // only the listing.
            if (bUseCombinedDetail) pan = getFiltersJfc().createCombinedPanel();
            else pan = getFiltersJfc().createTablePanel();

            tabbedPane.addTab("Filters", icon, pan, null);
        }
        // Methods tab
        {
            Icon icon = Resource.getJarIcon("method.gif");
            icon = new ScaledImageIcon(icon, 32,20);
                           
            JPanel pan;
            if (bUseCombinedDetail) pan = getMethodsJfc().createCombinedPanel();
            else pan = getMethodsJfc().createTablePanel();

            tabbedPane.addTab("Methods", icon, pan, null);
        }
        // Properties tab
        {
            Icon icon = Resource.getJarIcon("property.gif");
            icon = new ScaledImageIcon(icon, 32,20);
                           
            JPanel pan;
            if (bUseCombinedDetail) pan = getPropertiesJfc().createCombinedPanel();
            else pan = getPropertiesJfc().createTablePanel();

            tabbedPane.addTab("Properties", icon, pan, null);
        }
        // Link Properties tab
        {
            Icon icon = Resource.getJarIcon("linkProperty.gif");
            icon = new ScaledImageIcon(icon, 32,20);
                           
            JPanel pan;
            if (bUseCombinedDetail) pan = getLinkPropertiesJfc().createCombinedPanel();
            else pan = getLinkPropertiesJfc().createTablePanel();

            tabbedPane.addTab("Link Properties", icon, pan, null);
        }
        // Calc Properties tab
        {
            Icon icon = Resource.getJarIcon("calcProperty.gif");
            icon = new ScaledImageIcon(icon, 32,20);
                           
            JPanel pan;
            if (bUseCombinedDetail) pan = getCalcPropertiesJfc().createCombinedPanel();
            else pan = getCalcPropertiesJfc().createTablePanel();

            tabbedPane.addTab("Calc Properties", icon, pan, null);
        }
        
        panel = panMain;
        return panel;
    }

    /**
     * Created once and shared by getCardPanel and by the child controllers, which select tabs on
     * it.
     */
    public JTabbedPane getTabbedPane() {
        if (tabbedPane == null) tabbedPane = createTabbedPane();
        return tabbedPane;
    }
    /**
     * Wrapped tab rows keep all six tabs visible at once; createCombinedPanel switches its pane to
     * scrolling tabs.
     */
    public JTabbedPane createTabbedPane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabbedPane.setFocusable(true);
        return tabbedPane;
    }


    /**
     * One modeless dialog is built and reused; it has no owner window, and closing it only hides
     * it, so later calls return the same dialog with its state intact.
     */
    public JDialog getEditDialog(Component comp) {
        if (dlgEdit != null) return dlgEdit;
        Window win = null; // do not add to parent JFrame 
        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);

        dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());
        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);

        JPanel panEdit = createEditPanel();
        dlgEdit.add(panEdit, BorderLayout.CENTER);

        // allow ESC to escape the dialog
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        panEdit.getActionMap().put("esc", 
                new AbstractAction() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // close Dialog
                        getEditDialog(null).setVisible(false);
                    }
                }
        );
        // The dialog is packed to its preferred size and then capped at 90 percent of the screen:
        // on a 1920 by 1080 screen the cap is 1728 by 972, so a packed 1000 by 1200 dialog becomes
        // 1000 by 972.
        dlgEdit.pack();
        
        // limit dialog size to 90% of the screen
        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width = (int) (((double)dimMax.width) * .9);        
        dimMax.height = (int) (((double)dimMax.height) * .9);        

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
        OALabel lbl = new OALabel(getHub(), "name", 7);
        return lbl;        
    }    
    /**
     * Each text field factory binds one property of the active ObjectDef with a width in columns
     * and passes the field to setup so a subclass can adjust every text field in one place.
     */
    public com.cyvavan.jfc.OATextField createNameTextField() {
        OATextField txt = new OATextField(getHub(), "Name", 25);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createPluralNameTextField() {
        OATextField txt = new OATextField(getHub(), "PluralName", 25);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createLowerNameTextField() {
        OATextField txt = new OATextField(getHub(), "LowerName", 25);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createPluralLowerNameTextField() {
        OATextField txt = new OATextField(getHub(), "PluralLowerName", 25);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createShortNameTextField() {
        OATextField txt = new OATextField(getHub(), "ShortName", 9);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createDisplayNameTextField() {
        OATextField txt = new OATextField(getHub(), "DisplayName", 11);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createPluralDisplayNameTextField() {
        OATextField txt = new OATextField(getHub(), "PluralDisplayName", 17);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createDescriptionTextField() {
        OATextField txt = new OATextField(getHub(), "Description", 11);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createDataSourceNameTextField() {
        OATextField txt = new OATextField(getHub(), "DataSourceName", 14);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createPkeyDataSourceNameTextField() {
        // Bound to the "PKeyDataSourceName" property.
        OATextField txt = new OATextField(getHub(), "PKeyDataSourceName", 18);
        setup(txt);
        return txt;
    }        
    /**
     * Check boxes are bound the same way but are not passed to setup; each gets an empty tooltip.
     */
    public com.cyvavan.jfc.OACheckBox createHideCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Hide");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createHideLinksCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "HideLinks");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createLookupCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Lookup");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createPreSelectCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "PreSelect");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createProcessedCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "processed");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createDefaultAsOwnedCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "DefaultAsOwned");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createClientRootCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "ClientRoot");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OACheckBox createHighlightCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "Highlight");
        chk.setToolTipText("");
        return chk;
    }        
    public com.cyvavan.jfc.OATextField createTotalTextField() {
        OATextField txt = new OATextField(getHub(), "Total", 5);
        setup(txt);
        return txt;
    }        
    public OALabel createRectBoundsLabel() {
        OALabel lbl = new OALabel(getHub(), "RectBounds", 16);
        return lbl;        
    }    
    /**
     * Color drop-down 14 columns wide, not passed to setup.
     */
    public OAColorComboBox createColorColorComboBox() {
        // Bound to the "Color" property.
        OAColorComboBox ccbo = new OAColorComboBox(getHub(), "Color", 14);
        return ccbo;        
    }    
    public com.cyvavan.jfc.OATextField createImportCodeTextField() {
        OATextField txt = new OATextField(getHub(), "ImportCode", 10);
        setup(txt);
        return txt;
    }        
    public com.cyvavan.jfc.OATextField createCodeTextField() {
        OATextField txt = new OATextField(getHub(), "Code", 4);
        setup(txt);
        return txt;
    }        
    
    public com.cyvavan.jfc.OATextField createDsSearchFilterCodeTextField() {
        OATextField txt = new OATextField(getHub(), "DsSearchFilterCode", 18);
        setup(txt);
        return txt;
    }        

    public com.cyvavan.jfc.OATextField createCustomSearchFilterCodeTextField() {
        OATextField txt = new OATextField(getHub(), "CustomSearchFilterCode", 22);
        setup(txt);
        return txt;
    }        

    /**
     * Empty hook called for every text field built by the create*TextField methods.
     */
    protected void setup(JTextComponent txt) {
        // can be overwritten by subclass to customize text fields
    }
    
    /**
     * The maximum size is pinned to the preferred size so a toolbar does not stretch the field
     * across its spare width.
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
     * Connects the field to a drop-down list of matches: on each edit getSearchData scans the hub,
     * and choosing an entry makes that object active in the hub.
     */
    public void createAutoCompleteTextField(JTextField txtAutoComplete) {
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());
        JList jlist = new JList();
        AutoCompleteList autoCompleteList =  new AutoCompleteList(txtAutoComplete, jlist, true) {
            // Matches from the latest search, in the display order; getTextForSelectedValue,
            // onValueSelected and getToolTipText index into it by list position.
            ArrayList<TreeSearchItem> alList = new ArrayList<TreeSearchItem>();
             
            // One match: sortValue is the upper-cased text from the match onward, display the HTML
            // shown in the list, text the object's plain text, and pos where the match starts.
            class TreeSearchItem implements Comparable {
                ObjectDef obj;
                String sortValue, display, text;
                int pos;

                public TreeSearchItem(String sortValue, String display, ObjectDef obj) {
                    this.sortValue = sortValue;
                    this.display = display;
                    this.obj = obj;
                }
                @Override
                public int compareTo(Object o) {
                    // An item with a null sortValue, or compared with another type, sorts before
                    // the other item.
                    if (sortValue == null || !(o instanceof TreeSearchItem)) return -1;
                    return (this.sortValue.compareTo(((TreeSearchItem)o).sortValue));
                }                    
            }
            
            // Search generation counter: each getSearchData call increments it, and a scan that
            // sees a newer value stops and its results are discarded.
            private AtomicInteger aiCnt = new AtomicInteger();

            // Compares the upper-cased toString of each object with the upper-cased text. For
            // "Customer" and "TOM" the match is at 3, the sort value is "TOMER" and the display is
            // "<html>Cus<b ...>tom</b>er". Objects with empty text are skipped, and the scan stops
            // at 35 matches or when a newer search starts.
            private void _search(final Hub<ObjectDef> h, final String text, final int cnt) {
                for (ObjectDef obj : h) {
                    String s = obj.toString();
                    if (s == null || s.length() == 0) continue;
                    int pos = s.toUpperCase().indexOf(text);
                    if (cnt != aiCnt.get()) break;
                    if (pos < 0) continue;

                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);
                    tsi.display += "<b style='background:rgb(253,250,218)'>" + s.substring(pos, pos + text.length()) + "</b>";
                    tsi.display += s.substring(pos + text.length());
                    tsi.text = s;
                    
                    alList.add(tsi);
                    if (alList.size() == 35) break; // max
                }
            }
            
            // The list is cleared first so stale matches never show. Only the text before the
            // caret is used: for "abcdef" with the caret at 3 the search text is "ABC". A zero
            // offset or empty text gives null and no list.
            protected String[] getSearchData(final String text, final int offset) {
                final int cnt = aiCnt.incrementAndGet();
                alList.clear();
                if (offset == 0) return null;
                if (text == null || text.length() < 1) return null;
                
                String t = text;
                if (offset < text.length()) t = text.substring(0, offset);
                t = t.toUpperCase();
                
                _search(ObjectDefJfc.this.getHub(), t, cnt);
                
                // A newer search started while scanning, so these results are dropped and null is
                // returned.
                if (cnt != aiCnt.get()) return null;                    
                
                // Sorting on the text from the match onward groups objects by what follows the
                // typed text rather than by where the match falls.
                Collections.sort(alList);
                
                String[] ss = new String[alList.size()];
                for (int i=0; i<ss.length; i++) {
                    TreeSearchItem tsi = alList.get(i);
                    ss[i] = tsi.display;
                }
                return ss;
            }
            protected String getClosestMatch(String text) {
                return text;
            }
            // Maps a list position to the object's plain text, so the field gets that text instead
            // of the HTML display; out-of-range positions return the value unchanged.
            protected String getTextForSelectedValue(int pos, String value) {
                if (pos < 0 || pos >= alList.size()) return value;
                TreeSearchItem tsi = alList.get(pos);
                return tsi.obj.toString();
            }
            @Override
            protected void onValueSelected(int pos, String value) {
                if (pos < 0 || pos >= alList.size()) return;
                TreeSearchItem tsi = alList.get(pos);
                ObjectDefJfc.this.getHub().setAO(tsi.obj);
                super.onValueSelected(pos, tsi.text);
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
        new OAJfcController(getHub(), null, null, txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }    
    
    
    public FilterJfc getFiltersJfc() {
        if (jfcFilters == null) {
            jfcFilters = createFiltersJfc();
        }
        return jfcFilters;
    }    
    /**
     * child node: Filters
     */
    public FilterJfc createFiltersJfc() {
        jfcFilters = new FilterJfc(getModel().getFiltersModel()) {

            @Override
            public JPanel getCardPanel() {
                if (cardPanel != null) return cardPanel;
                cardPanel = new JPanel(getCardLayout());
                JPanel pan = new JPanel(new BorderLayout());
                pan.add(createEditPanelToolBar(), BorderLayout.NORTH);
                pan.add(createEditPanel(), BorderLayout.CENTER);
                cardPanel.add(pan, CARD_Edit);
                return cardPanel;
            }
            @Override
            public void showCardPanel(String name) {
                if (name.equals(ObjectDefJfc.CARD_List)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_Filters);
                }
                else if (name.equals(ObjectDefJfc.CARD_Edit)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_Filters);
                }
                else {
                    // First shows this class's Filters card, which adds the child card panel to
                    // cardPanel if it is missing, then lets the child switch its own card.
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Filters);
                    super.showCardPanel(name);
                }
            }
            @Override
            public JButton createGoBackButton() {
                JButton cmd = new JButton();
                cmd.setToolTipText("Go to "+ ObjectDefJfc.this.getModel().getDisplayName());
                cmd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                        // After returning to the edit card, resetAO is called on this class's hub.
                        ObjectDefJfc.this.getHub().resetAO();
                    }
                });
                OAButton.setup(cmd);
                return cmd;
            }
            
            @Override
            protected void onAdd() {
                // nothing
            }
        };
        return jfcFilters;
    }    

    public MethodJfc getMethodsJfc() {
        if (jfcMethods == null) {
            jfcMethods = createMethodsJfc();
        }
        return jfcMethods;
    }    
    /**
     * child node: Methods
     */
    public MethodJfc createMethodsJfc() {
        jfcMethods = new MethodJfc(getModel().getMethodsModel()) {

            @Override
            public JPanel getCardPanel() {
                if (cardPanel != null) return cardPanel;
                cardPanel = new JPanel(getCardLayout());
                JPanel pan = new JPanel(new BorderLayout());
                pan.add(createEditPanelToolBar(), BorderLayout.NORTH);
                pan.add(createEditPanel(), BorderLayout.CENTER);
                cardPanel.add(pan, CARD_Edit);
                return cardPanel;
            }
            @Override
            public void showCardPanel(String name) {
                if (name.equals(ObjectDefJfc.CARD_List)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_Methods);
                }
                else if (name.equals(ObjectDefJfc.CARD_Edit)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_Methods);
                }
                else {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Methods);
                    super.showCardPanel(name);
                }
            }
            @Override
            public JButton createGoBackButton() {
                JButton cmd = new JButton();
                cmd.setToolTipText("Go to "+ ObjectDefJfc.this.getModel().getDisplayName());
                cmd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                        ObjectDefJfc.this.getHub().resetAO();
                    }
                });
                OAButton.setup(cmd);
                return cmd;
            }
            
            // Copies the current methods into a temporary hub, runs the normal add, then puts back
            // any method no longer present; if the hub held A and B and afterwards holds only C,
            // it ends as C, A, B. The contains check stops objects already present from being
            // added twice.
            @Override
            protected void onAdd() {
                Hub<Method> hub = new Hub<Method>(Method.class);
                for (Method obj : getHub()) hub.add(obj);
                super.onAdd();
                for (Method obj : hub) {
                    if (getHub().contains(obj)) continue;
                    getHub().add(obj);
                }
            }
        };
        return jfcMethods;
    }    

    public PropertyJfc getPropertiesJfc() {
        if (jfcProperties == null) {
            jfcProperties = createPropertiesJfc();
        }
        return jfcProperties;
    }    
    /**
     * child node: Properties
     */
    public PropertyJfc createPropertiesJfc() {
        jfcProperties = new PropertyJfc(getModel().getPropertiesModel()) {

            @Override
            public JPanel getCardPanel() {
                if (cardPanel != null) return cardPanel;
                cardPanel = new JPanel(getCardLayout());
                JPanel pan = new JPanel(new BorderLayout());
                pan.add(createEditPanelToolBar(), BorderLayout.NORTH);
                pan.add(createEditPanel(), BorderLayout.CENTER);
                cardPanel.add(pan, CARD_Edit);
                return cardPanel;
            }
            @Override
            public void showCardPanel(String name) {
                if (name.equals(ObjectDefJfc.CARD_List)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_Properties);
                }
                else if (name.equals(ObjectDefJfc.CARD_Edit)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_Properties);
                }
                else {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Properties);
                    super.showCardPanel(name);
                }
            }
            @Override
            public JButton createGoBackButton() {
                JButton cmd = new JButton();
                cmd.setToolTipText("Go to "+ ObjectDefJfc.this.getModel().getDisplayName());
                cmd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                        ObjectDefJfc.this.getHub().resetAO();
                    }
                });
                OAButton.setup(cmd);
                return cmd;
            }
            
            // Same snapshot-and-restore as the methods add: properties present before super.onAdd
            // are added back if the add left them out.
            @Override
            protected void onAdd() {
                Hub<Property> hub = new Hub<Property>(Property.class);
                for (Property obj : getHub()) hub.add(obj);
                super.onAdd();
                for (Property obj : hub) {
                    if (getHub().contains(obj)) continue;
                    getHub().add(obj);
                }
            }
        };
        return jfcProperties;
    }    

    public LinkPropertyJfc getLinkPropertiesJfc() {
        if (jfcLinkProperties == null) {
            jfcLinkProperties = createLinkPropertiesJfc();
        }
        return jfcLinkProperties;
    }    
    /**
     * child node: LinkProperties
     */
    public LinkPropertyJfc createLinkPropertiesJfc() {
        jfcLinkProperties = new LinkPropertyJfc(getModel().getLinkPropertiesModel()) {

            @Override
            public JPanel getCardPanel() {
                if (cardPanel != null) return cardPanel;
                cardPanel = new JPanel(getCardLayout());
                JPanel pan = new JPanel(new BorderLayout());
                pan.add(createEditPanelToolBar(), BorderLayout.NORTH);
                pan.add(createEditPanel(), BorderLayout.CENTER);
                cardPanel.add(pan, CARD_Edit);
                return cardPanel;
            }
            @Override
            public void showCardPanel(String name) {
                if (name.equals(ObjectDefJfc.CARD_List)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_LinkProperties);
                }
                else if (name.equals(ObjectDefJfc.CARD_Edit)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_LinkProperties);
                }
                else {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_LinkProperties);
                    super.showCardPanel(name);
                }
            }
            @Override
            public JButton createGoBackButton() {
                JButton cmd = new JButton();
                cmd.setToolTipText("Go to "+ ObjectDefJfc.this.getModel().getDisplayName());
                cmd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                        ObjectDefJfc.this.getHub().resetAO();
                    }
                });
                OAButton.setup(cmd);
                return cmd;
            }
            
            @Override
            protected void onAdd() {
                Hub<LinkProperty> hub = new Hub<LinkProperty>(LinkProperty.class);
                for (LinkProperty obj : getHub()) hub.add(obj);
                super.onAdd();
                for (LinkProperty obj : hub) {
                    if (getHub().contains(obj)) continue;
                    getHub().add(obj);
                }
            }
        };
        return jfcLinkProperties;
    }    

    public CalcPropertyJfc getCalcPropertiesJfc() {
        if (jfcCalcProperties == null) {
            jfcCalcProperties = createCalcPropertiesJfc();
        }
        return jfcCalcProperties;
    }    
    /**
     * child node: CalcProperties
     */
    public CalcPropertyJfc createCalcPropertiesJfc() {
        jfcCalcProperties = new CalcPropertyJfc(getModel().getCalcPropertiesModel()) {

            @Override
            public JPanel getCardPanel() {
                if (cardPanel != null) return cardPanel;
                cardPanel = new JPanel(getCardLayout());
                JPanel pan = new JPanel(new BorderLayout());
                pan.add(createEditPanelToolBar(), BorderLayout.NORTH);
                pan.add(createEditPanel(), BorderLayout.CENTER);
                cardPanel.add(pan, CARD_Edit);
                return cardPanel;
            }
            @Override
            public void showCardPanel(String name) {
                if (name.equals(ObjectDefJfc.CARD_List)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_CalcProperties);
                }
                else if (name.equals(ObjectDefJfc.CARD_Edit)) {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                    ObjectDefJfc.this.getTabbedPane().setSelectedIndex(ObjectDefJfc.TAB_CalcProperties);
                }
                else {
                    ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_CalcProperties);
                    super.showCardPanel(name);
                }
            }
            @Override
            public JButton createGoBackButton() {
                JButton cmd = new JButton();
                cmd.setToolTipText("Go to "+ ObjectDefJfc.this.getModel().getDisplayName());
                cmd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ObjectDefJfc.this.showCardPanel(ObjectDefJfc.CARD_Edit);
                        ObjectDefJfc.this.getHub().resetAO();
                    }
                });
                OAButton.setup(cmd);
                return cmd;
            }
            
            @Override
            protected void onAdd() {
                Hub<CalcProperty> hub = new Hub<CalcProperty>(CalcProperty.class);
                for (CalcProperty obj : getHub()) hub.add(obj);
                super.onAdd();
                for (CalcProperty obj : hub) {
                    if (getHub().contains(obj)) continue;
                    getHub().add(obj);
                }
            }
        };
        return jfcCalcProperties;
    }    

    /**
     * A null name is ignored. For a child card name, compared ignoring case, the child's card
     * panel is added to cardPanel under the constant's spelling the first time, and the contains
     * check stops it being added twice; the CardLayout then shows the name as passed.
     */
    public void showCardPanel(String name) {
        if (name == null) return;
        
        if (name.equalsIgnoreCase(CARD_Filters)) {
            if (OAArray.contains(cardPanel.getComponents(), getFiltersJfc().getCardPanel()) == false) {
                cardPanel.add(getFiltersJfc().getCardPanel(), CARD_Filters);
            }
        }
        else if (name.equalsIgnoreCase(CARD_Methods)) {
            if (OAArray.contains(cardPanel.getComponents(), getMethodsJfc().getCardPanel()) == false) {
                cardPanel.add(getMethodsJfc().getCardPanel(), CARD_Methods);
            }
        }
        else if (name.equalsIgnoreCase(CARD_Properties)) {
            if (OAArray.contains(cardPanel.getComponents(), getPropertiesJfc().getCardPanel()) == false) {
                cardPanel.add(getPropertiesJfc().getCardPanel(), CARD_Properties);
            }
        }
        else if (name.equalsIgnoreCase(CARD_LinkProperties)) {
            if (OAArray.contains(cardPanel.getComponents(), getLinkPropertiesJfc().getCardPanel()) == false) {
                cardPanel.add(getLinkPropertiesJfc().getCardPanel(), CARD_LinkProperties);
            }
        }
        else if (name.equalsIgnoreCase(CARD_CalcProperties)) {
            if (OAArray.contains(cardPanel.getComponents(), getCalcPropertiesJfc().getCardPanel()) == false) {
                cardPanel.add(getCalcPropertiesJfc().getCardPanel(), CARD_CalcProperties);
            }
        }
        getCardLayout().show(getCardPanel(), name);
    }
    
    
    /**
     * Called when the tree title node is selected.
     */
    protected void onShowListPanel() {
        showCardPanel(CARD_List);
    }
    /**
     * Called when an ObjectDef tree node is selected, after a search and after a new object is
     * created.
     */
    protected void onShowEditPanel() {
        showCardPanel(CARD_Edit);
    }
    
    /**
     * Shows the edit card, selects the Info tab when the pane has any tabs, and resets the model's
     * table hub.
     */
    protected void onNewObjectDefCreated() {
        onShowEditPanel();
        if (getTabbedPane().getTabCount() > 0) {
            getTabbedPane().setSelectedIndex(0);
        }
        getModel().resetTableHub();
    }
    
    /**
     * Empty hook for double-clicks on tree nodes; a subclass overrides it.
     */
    protected void onDoubleClickTreeNode() {
        // nothing is default
    }
    /**
     * Created once and limited to this hub through setSearchHub, so its results are objects
     * already in the list.
     */
    protected ObjectDefSearchJfc getHubSearchJfc() {
        if (hubSearchJfc == null) {
            hubSearchJfc = new ObjectDefSearchJfc();
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }
    /**
     * Opens the search dialog over this hub and reads wasSelected right after setVisible returns;
     * only a confirmed, non-null choice becomes the active object.
     */
    protected void onHubSearch() {
        getHubSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getHubSearchJfc().wasSelected()) return;
        ObjectDef objectDef = getHubSearchJfc().getSelected();
        if (objectDef == null) return;
        getHub().setAO(objectDef);
    }

    /**
     * Search controller with no search hub set, used by onSearch, onAdd and the table combo box
     * columns.
     */
    protected ObjectDefSearchJfc getSearchJfc() {
        if (searchJfc == null) {
            searchJfc = new ObjectDefSearchJfc();
        }
        return searchJfc;
    }
    /**
     * A confirmed choice becomes the active object, is selected in the tree when a tree is known,
     * and the edit card is shown; cancelling or a null result changes nothing.
     */
    protected void onSearch() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) return;
        ObjectDef objectDef = getSearchJfc().getSelected();
        if (objectDef == null) return;
        getHub().setAO(objectDef);
        
        OATree tree = getTreeUsed();        
        if (tree != null) {
            tree.setSelectedNode(new Object[] {objectDef});
        }
        
        onShowEditPanel();
    }

    /**
     * called by add button, to select an existing ObjectDef object to add.
     */
    protected void onAdd() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) return;
        ObjectDef objectDef = getSearchJfc().getSelected();
        if (objectDef == null) return;
        if (!getHub().contains(objectDef)) getHub().add(objectDef);
        getHub().setAO(objectDef);
    }
    
    /**
     * Split button whose single entry is the "show all" button; the selected button's text is
     * shown and the user may change which button is the master.
     */
    public JButton createTableButton() {
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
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
     * Clicking resets the model's table hub, the same call onNewObjectDefCreated makes.
     */
    public JButton createUnFilterButton() {
        JButton cmd = new JButton("show all");
        cmd.setFont( cmd.getFont().deriveFont(Font.ITALIC));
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
