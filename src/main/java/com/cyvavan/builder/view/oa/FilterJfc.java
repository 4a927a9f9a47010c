/*
 * Builds the Swing views for Filter objects, and every view is bound to one Hub taken from a
 * FilterModel. The views are tree nodes, combo boxes, a list, tables, toolbars, a two-card
 * list/edit panel, an edit dialog, search dialogs and an auto-complete field. They share that
 * Hub's active object: a search, an auto-complete pick, onAdd or a combo clear sets it through
 * setAO, and the bound edit fields, labels and buttons follow it. The get methods cache the
 * component they build in a field, while the create methods build a new one on each call. The
 * model's allow flags decide which commands are built at all. Empty protected hooks let a subclass
 * add table columns, renderers and setup without changing this code.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.FilterModel;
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

/**
 * Holds the model, the cached Hub and the cached components, and acts as a factory for views of
 * that Hub. Controls that are cached and controls that write into protected fields (txtName,
 * dlgEdit, cardPanel) can be placed in only one spot at a time.
 */
public class FilterJfc {
    private static Logger LOG = Logger.getLogger(FilterJfc.class.getName());
    /**
     * Property paths given to every display, icon, image, color and font setting below. Each one
     * is null, so every label, combo box, tree node and list built here receives null for those
     * settings.
     */
    public static final String PP_Display = null;
    public static final String PP_Icon = null;
    public static final String PP_Image = null;
    public static final String PP_ForeColor = null;
    public static final String PP_BackColor = null;
    public static final String PP_Font = null;

    /**
     * Set from model.getHub() by the first getHub call and returned unchanged after that. Every
     * control this class builds is bound to this one instance, so they all share its active
     * object.
     */
    protected Hub<Filter> hub;  // root Hub
    /**
     * Supplies the Hub, the singular and plural display names, the allow flags that decide which
     * commands exist, and the separate table and multi-select Hubs.
     */
    protected FilterModel model;

    /**
     * With no argument a fresh FilterModel is made. Each constructor sets only the model, and the
     * Hub is pulled from it on first use.
     */
    public FilterJfc() {
        model = new FilterModel();
    }
    
    public FilterJfc(Hub<Filter> hubFilter) {
        model = new FilterModel(hubFilter);
    }
    
    public FilterJfc(FilterModel modelFilter) {
        this.model = modelFilter;
    }

    /**
     * Lazy read of the model's Hub. Once cached, this field is what all later callers see.
     */
    public Hub<Filter> getHub() {
        if (hub == null) hub = model.getHub();
        return this.hub;
    }
    /**
     * The constructors set model, so this branch runs only if null was passed in. It then wraps
     * the Hub in a new model and turns hub search on, so the inner-search button and menu item can
     * appear.
     */
    public FilterModel getModel() {
        if (model == null) {
            model = new FilterModel(getHub());
            model.setAllowHubSearch(true);
        }
        return this.model;
    }

    /**
     * Icon for a single Filter, used on tree nodes. getTitleIcon gives the plural form used on
     * title nodes and toolbar captions.
     */
    public static Icon getIcon() {
        return Resource.getJarIcon("filter.gif");
    }

    public static Icon getTitleIcon() {
        return Resource.getJarIcon("filters.gif");
    }

    /**
     * The first tree node built by this class that is attached to a tree. onSearch uses its tree
     * to highlight a found Filter.
     */
    protected OATreeNode lastTreeNode;

    /**
     * returns the tree of the tree node that was created first, or null
     */
    public OATree getTreeUsed() {
        // Returns null both when no node was created yet and when the held node has no tree.
        if (lastTreeNode != null) return lastTreeNode.getTree();
        return null;
    }

    protected void setLastTreeNode(OATreeNode tn) {
        // A node is kept only while no held node is attached to a tree. For example, if a title
        // node is created but never added to a tree, the next tree node created replaces it; once
        // the held node reports a tree, later nodes are ignored.
        if (lastTreeNode == null || lastTreeNode.getTree() == null) {
            lastTreeNode = tn;
        }
    }

    //========================================================================================================
    protected OATreeTitleNode titleNode;
    /**
     * returns a TreeTitleNode that can be used in a tree. Selecting it will show the list panel.
     */
    public OATreeTitleNode getTreeTitleNode() {
        // One title node is cached. Callers that need another must use createTreeTitleNode.
        if (titleNode != null) return titleNode;
        titleNode = createTreeTitleNode();
        return titleNode;
    }
    /**
     * This can be used to create a title node, which can be added to an OATree component.
     * It can be used only in one place, since many controls use the ActiveObject of the hub. 
     */
    public OATreeTitleNode createTreeTitleNode() {
        // Selecting this node flips the card panel to the list card. Its renderer draws the
        // caption in bold italic.
        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            // The first JLabel the renderer returns is remembered, and its font is changed on
            // every paint.
            JLabel lbl;
            @Override
            public void objectSelected(Object obj) {  // TreeTitleNode was selected
                super.objectSelected(obj);
                onShowListPanel();
            }
            @Override
            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // The renderer derives the font from the label's current font each time, so the
                // label keeps a bold italic form of it.
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                if (lbl == null && comp instanceof JLabel) lbl = (JLabel) comp;
                if (lbl != null) lbl.setFont( lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC) );
                return comp;
            }
        };
        // The node shows the count of the Hub's objects, is capped at 20 by 32 pixels for images,
        // and gets the popup from createTreeTitleNodePopupMenu.
        treeTitleNode.setCountHub(this.getHub());
        treeTitleNode.setIcon(getTitleIcon());
        treeTitleNode.setPopupMenu(createTreeTitleNodePopupMenu(treeTitleNode));

        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);
        
        // Recorded so that getTreeUsed can find the tree once the node is placed in one.
        setLastTreeNode(treeTitleNode);
        return treeTitleNode;
    }
    /**
     *  Creates a popupMenu that can be used by the TreeTitleNode.
     */
    public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode tn) {
        // Adds items only when the model allows them. A separator follows the search/new group
        // only if at least one of the two exists, and the paste item brings its own separator. The
        // collapse item is always last.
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
     * Returns null when adding is not allowed. The item uses OAButton.ADD_MANUAL, and its action
     * runs onAdd, which picks an existing Filter through the search dialog rather than creating
     * one.
     */
    public OAMenuItem createAddMenuItem() {
        if (!getModel().getAllowAdd()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
            public boolean onActionPerformed() {
                onAdd();
                return true;
            }
        };
        mi.setText("Add a "+getModel().getDisplayName()); 
        mi.setToolTipText("Add a "+getModel().getDisplayName()); 
        return mi;
    }

    public OAMenuItem createNewMenuItem() {
        return createNewMenuItem(getHub());
    }
    
    /**
     * Bound to the given Hub with the NEW command. The overridden action calls onNewFilterCreated,
     * which shows the edit card and resets the model's table Hub.
     */
    public OAMenuItem createNewMenuItem(Hub<Filter> hub) {
        if (!getModel().getAllowNew()) return null;
        final OAMenuItem mi = new OAMenuItem(hub, OAButton.NEW) {
            public boolean onActionPerformed() {
                onNewFilterCreated();
                return true;
            }
        };
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new "+getModel().getDisplayName()); 
        // Reads txtName at this moment. That field points at a name field only after
        // createEditPanel has run, and it points at the most recently built one.
        mi.setFocusComponent(txtName);
        return mi;
    }
    /**
     * Works on whatever tree holds the node when the item is clicked, not when the menu is built.
     */
    public JMenuItem createCollapseOthersMenuItem(final OATreeNode tn) {
        JMenuItem mi = new JMenuItem();
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OATree t = tn.getTree();
                // Nothing happens if the node is not in a tree.
                if (t != null) t.expandOnlySelectedTreeNode();
            }
        });
        mi.setMnemonic('C');
        mi.setText("Collapse others");
        mi.setToolTipText("Collapse other tree nodes");
        return mi;
    }

    //========================================================================================================
    
    protected OATreeNode node;
    /** 
     * returns a OATreeNode that can be used in an OATree component.
     */
    public OATreeNode getTreeNode() {
        // One node is cached, built with no property path, the default Hub and children included.
        if (node != null) return node;
        node = createTreeNode(null, null, true);
        return node;
    }

    /** 
     * This can be used to create OATreeNodes that can be added to an OATree component.
     * @param leadingPropertyPath propertyPath to use for this node
     * @param hubRoot Hub that contains the objects for this node; if null and leadingPropertyPath is empty, then the Hub for this FilterJfc is used.
     * @param bIncludeChildren if false then the node is returned right away, and the caller can add the children as needed.
     * @param parentNodes nodes that this node will be added to.
     * 
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<Filter> hubRoot, boolean bIncludeChildren, OATreeNode ... parentNodes) {
        // An empty path with no root Hub falls back to this class's Hub, so the node lists the
        // Filters of that Hub. When a path is given, hubRoot may stay null.
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) {
            hubRoot = getHub();
        }
        // The node is linked both to the root Hub and to this class's Hub. Selecting an object in
        // it flips to the edit card. A double click goes to the onDoubleClickTreeNode hook, which
        // does nothing here.
        OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath), hubRoot, getHub()) {
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                onShowEditPanel();
            }
            public void onDoubleClick(final Object userObject, java.awt.event.MouseEvent e) {
                onDoubleClickTreeNode();
            }
        };
        node.setIcon(getIcon());
        node.setPopupMenu(createTreeNodePopupMenu(node));

        // Every display property here is null, and drag, drop and DnD are all enabled, so objects
        // can be moved between tree nodes.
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
        
        // With bIncludeChildren false the caller receives the node as is and attaches children
        // itself.
        if (!bIncludeChildren) return node;
        
        OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);

        return node;
    }

    /** 
     * find OATreeNode in list of nodes based on a propertyPath 
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode ... parentNodes) {
        // Matches only nodes without their own Hub whose property path starts with the given path
        // followed by a dot, ignoring case. For example, the path objectDef matches
        // ObjectDef.Filters but not ObjectDefs.Name. A null path, or no match, returns null.
        if (propertyPath == null) return null;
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
     *  Creates a popupMenu that can be used by the OATreeNodes.
     */
    public JPopupMenu createTreeNodePopupMenu(final OATreeNode tn) {
        // Items come in groups (search/new, remove/delete, cut/copy/paste, collapse). Each group's
        // separator is added only when at least one item of that group was built.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) menu.add(miSearch);
             
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) menu.add(createNewMenuItem());
        
        if (miSearch != null || miNew != null) menu.addSeparator();
 
        JMenuItem miRemove = createRemoveMenuItem();
        if (miRemove != null) menu.add(miRemove);

        JMenuItem  miDelete = createDeleteMenuItem();
        if (miDelete != null) menu.add(miDelete);
        
        if (miRemove != null || miDelete != null) menu.addSeparator();
        
        JMenuItem  miCut = createCutMenuItem();
        if (miCut != null) menu.add(miCut);

        JMenuItem  miCopy = createCopyMenuItem();
        if (miCopy != null) menu.add(miCopy);

        JMenuItem  miPaste = createPasteMenuItem();
        if (miPaste != null) menu.add(miPaste);
        
        if (miCut != null || miCopy != null || miPaste != null) menu.addSeparator();
        
        JMenuItem miCollapse = createCollapseOthersMenuItem(tn);
        if (miCollapse != null) menu.add(miCollapse);
        
        return menu;
    }

    /**
     * Returns null unless search is allowed. The action runs onSearch, which opens the global
     * FilterSearchJfc dialog.
     */
    public JMenuItem createSearchMenuItem() {
        if (!getModel().getAllowSearch()) return null;
        final JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic('S');
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearch();
            }
        });
        return mi;
    }

    /**
     * The inner search is limited to the objects already in this Hub (see getHubSearchJfc). It is
     * shown only when the model allows hub search.
     */
    public JMenuItem createHubSearchMenuItem() {
        if (!getModel().getAllowHubSearch()) return null;
        final JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " inner search ...", Resource.getJarIcon("search.gif"));
        mi.setMnemonic('I');
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHubSearch();
            }
        });
        return mi;
    }

    
    /**
     * Cut, copy and paste get their behaviour from the OAButton command given with the Hub. Copy
     * and paste also get captions built from the display name.
     */
    public OAMenuItem createCutMenuItem() {
        if (!getModel().getAllowCut()) return null;
        final OAMenuItem mi = new OAMenuItem(getHub(), OAButton.CUT);
        return mi;
        
    }
    
    public OAMenuItem createCopyMenuItem() {
        if (!getModel().getAllowCopy()) return null;
        final OAMenuItem mi = new OAMenuItem(getHub(), OAButton.COPY);
        mi.setText("Copy " + getModel().getDisplayName());
        mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
        return mi;
    }
    public OAMenuItem createPasteMenuItem() {
        if (!getModel().getAllowPaste()) return null;
        final OAMenuItem mi = new OAMenuItem(getHub(), OAButton.PASTE);
        mi.setText("Paste " + getModel().getDisplayName());
        mi.setToolTipText("Paste "+getModel().getDisplayName()); 
        return mi;
    }
    
    /**
     * Asks for confirmation first, and runs the delete with a swing worker that shows a processing
     * message while it works.
     */
    public OAMenuItem createDeleteMenuItem() {
        if (!getModel().getAllowDelete()) return null;
        OAMenuItem miDelete = new OAMenuItem(getHub(), OAButton.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic('D');
        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting Client");
        return miDelete;
    }

    /**
     * Removal is confirmed through the trailing ellipsis and tooltip text. Unlike delete it takes
     * the object out of the list only.
     */
    public OAMenuItem createRemoveMenuItem() {
        if (!getModel().getAllowRemove()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic('R');
        return mi;
    }

    //========================================================================================================

    public OALabel createLabel() {
        // The label is bound to the Hub's active object. When it is used as a table renderer, its
        // renderer and tooltip calls are sent to this class's overridable hooks.
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                FilterJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }
            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return FilterJfc.this.getToolTipText(row, col, defaultValue);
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
     * Empty hook. Subclasses restyle table cells here.
     */
    protected void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {    
    }
    /**
     * Returns the default text unchanged. Subclasses override it for per-cell tooltips.
     */
    protected String getToolTipText(int row, int col, String defaultValue) {
        return defaultValue;
    }

    //========================================================================================================

    protected OAComboBox cbo; 
    /**
     * Shared ComboBox used to select Filter from the Hub managed by this FilterJfc.
     */
    public OAComboBox getComboBox() {
        // Cached combo box. Use createComboBox where a second one is needed.
        if (cbo == null) cbo = createComboBox();
        return cbo;
    }
    
    /** 
     * Create ComboBox used to select Filter from the Hub managed by this FilterJfc.
     *  Can be used in only one place at a time.
     */
    public OAComboBox createComboBox() {
        // The combo box selects the Hub's active object. Its table rendering and tooltips go
        // through the same hooks as createLabel.
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                FilterJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return FilterJfc.this.getToolTipText(row, col, defaultValue);
            }
        };
        // The popup is 16 columns wide and shows up to 15 rows. The null entry is shown as grey
        // italic text.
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

    //========================================================================================================

    protected OATableComboBox cboTable;
    /**
     * Shared ComboBox that uses a table as popup, used to select Filter from the Hub managed by this FilterJfc.
     */
    public OATableComboBox getTableComboBox() {
        if (cboTable == null) cboTable = createTableComboBox();
        return cboTable;
    }
    
    /**
     * Create ComboBox that uses a table as popup, used to select Filter from the Hub managed by this FilterJfc.
     *  Can be used in only one place at a time.
     */
    public OATableComboBox createTableComboBox() {
        // The popup table numbers its rows in the counter column and greys them unless focused.
        // Sorting and drag-and-drop are off, so the numbers follow Hub order.
        OATable table = new OATable(getHub()) {
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                // Maps the view index to the model index, so the numbering stays on the counter
                // column even after columns are reordered.
                column = convertColumnIndexToModel(column);
                if (column == 0) {
                    lbl.setText((row+1) + "");
                    if (!hasFocus) lbl.setForeground(Color.gray);
                }
            }
        };
        table.setAllowDnD(false);
        table.setAllowSorting(false);
        table.addCounterColumn();
        // The columns come from the FilterSearchJfc, so this popup shows the same columns as the
        // search dialog.
        getSearchJfc().createTableColumns(table);
        table.setPreferredSize(11, 3, true);
        // The clear button sets the active object to null instead of changing any property.
        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            public void onClear() {
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setColumns(10);
        return cboTable;
    }
    
    //========================================================================================================

    protected OAList lst;
    /**
     * Shared list that uses Hub for this FilterJfc.
     */
    public OAList getList() {
        // Cached list. Use createList for another one.
        if (lst == null) lst = createList();
        return lst;
    }

    /**
     * Create list that uses Hub for this FilterJfc.
     *  Can be used in only one place at a time.
     */
    public OAList createList() {
        // Shows 12 rows at 18 columns. Rows can be dragged and removed (with the confirm message)
        // but not deleted or inserted, and double click is switched off.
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
        lst.setBorder(new EmptyBorder(3, 3, 1, 1));        
        return lst;
    }

    //========================================================================================================
    /**
     * ComboBox that uses a Tree for popup and will set the active object in Hub for this FilterJfc.
     */
    public OATreeComboBox createSearchTreeComboBox() {
        // The popup tree comes from createSearchTree. Picking a node sets the Hub's active object.
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(10);
        return cbo;
    }
    /**
     * Tree that uses Hub for this FilterJfc.
     *  Can be used in only one place at a time.
     */
    public OATree createSearchTree() {
        // Builds a new tree each call. A title node holds one child node that lists this Hub by
        // the display path, and a double click on it reaches onDoubleClickTreeNode.
        OATree tree = new OATree();
        tree.setPreferredSize(15, 18);
        OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
        tnode.setIcon(getTitleIcon());
        tree.add(tnode);
        
        OATreeNode node = new OATreeNode(PP_Display, getHub()) {
            public void onDoubleClick(final Object userObject, java.awt.event.MouseEvent e) {
                FilterJfc.this.onDoubleClickTreeNode();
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

    //========================================================================================================

    /** Create a Panel with a Table and Toolbar */
    public JPanel createTablePanel() {
        return createTablePanel(true);
    }
    /** Create a Panel with a Table, and optionally the north and south Toolbars */
    public JPanel createTablePanel(boolean bIncludeToolbar) {
        // The table's selection goes into the model's multi-select Hub, which the remove and
        // delete buttons also use, so they act on every selected row.
        OATable table = createTable();
        table.setSelectHub(getModel().getMultiSelectHub());
        table.setComponentPopupMenu(createTablePopupMenu());

        OATableScrollPane tableScrollPane = createTableScrollPane(table);
        tableScrollPane.setBorder(new TitledBorder(""));
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        // North holds the find toolbar (search button or find field) and south holds goto and the
        // add/new/remove/delete commands. Each is wrapped in an OAScroller.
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

    /** Create a Panel with a read only Table and a south Toolbar */
    public JPanel createReadOnlyTablePanel() {
        // Uses the read-only table and adds only the south command toolbar.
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

    
    //========================================================================================================
 
    /** default Table+Detail Panel linked to this FilterJfc and the Hub. */
    public JPanel createCombinedPanel() {
        return createCombinedPanel(false);
    }
    public JPanel createCombinedPanel(boolean bUseList) {
        // The edit panel sits in a scroll pane with a 5 by 5 minimum size, so the divider can
        // shrink it almost to nothing.
        JComponent comp = new JScrollPane(createEditPanel(false));
        Dimension d = new Dimension(5,5);
        comp.setMinimumSize(d);
        // With bUseList, the list sits to the left of the editor. Otherwise the default table sits
        // above it.
        JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()), comp) {
            @Override
            public void addNotify() {
                // Runs once the split pane is shown. In the table layout, if the editor's
                // preferred height is greater than the pane's height, the weight drops from 0.95
                // to 0.25. For example, an editor needing 600 pixels in a 400-pixel pane gives the
                // editor 75% of later extra space instead of 5%.
                super.addNotify();
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();
                if (!bUseList && d2.height > d.height) {
                    setResizeWeight(0.25);
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        // JSplitPane gives this fraction of extra space to the left or top side. A list gets none
        // and keeps its width, while the table gets 95%.
        splitPane.setResizeWeight(bUseList ? 0.0 : .95);
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        // The north toolbar holds goto, the commands and the find field.
        pan.add(new OAScroller(createTableToolBar()), BorderLayout.NORTH);
        return pan;
    }

    //========================================================================================================

    /** Menu that is used by the default Table. */
    public JPopupMenu createTablePopupMenu() {
        // Add, remove and delete each bring a trailing separator. Cut, copy and paste follow with
        // no separator.
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi = createGotoEditMenuItem();
        if (mi != null) pmenu.add(mi);

        mi = createTableNewMenuItem();
        if (mi != null) {
            // The NEW item focuses tableTxtName, which may be null.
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
     * Returns null unless goto-edit is allowed. Clicking opens the shared edit dialog for the
     * active object.
     */
    public OAMenuItem createGotoEditMenuItem() {
        if (!getModel().getAllowGotoEdit()) return null;
        final OAMenuItem mi = new OAMenuItem(getHub(), "Goto") {
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        mi.setMnemonic('G');
        return mi;
    }
    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) return null;
        // Unlike createNewMenuItem, no action is overridden here, so onNewFilterCreated is not
        // called and the card panel is not flipped.
        final OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic('N');
        mi.setText("Create a new "+ getModel().getDisplayName());
        mi.setFocusComponent(tableTxtName);
        return mi;
    }
    
    public OATableScrollPane createTableScrollPane(final OATable table) {
        // One leading column is fixed, so the row counter stays in view while the other columns
        // scroll sideways.
        OATableScrollPane spTable = new OATableScrollPane(table, 1) {
            protected OATable createFixedTable(final OATable mainTable) {
                // The fixed table shares the main table's Hub and writes 1-based row numbers into
                // column 0, grey unless focused.
                OATable tableFixed = new OATable(table.getHub()) {
                    public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                        if (column == 0) {
                            lbl.setText((row+1) + "");
                            if (!hasFocus) lbl.setForeground(Color.gray);
                        }
                    }
                    @Override
                    public void onDoubleClick() {  // make sure all use same double click
                        // Forwards to the main table, so a double click on the number column opens
                        // the same edit dialog as a double click on a data row.
                        mainTable.onDoubleClick();
                    }
                };
                return tableFixed;
            }
        };
        return spTable;
    }
    
    /**
     * Hook for per-cell table tooltips. It returns the default text unchanged.
     */
    protected String getToolTipText(OATable table, int row, int col, String defaultValue) {
        return defaultValue;
    }
    
    //========================================================================================================

    /** Default Table for this FilterJfc.
     * Note: the Hub will be shared by other controls. */
    public OATable createTable() {
        // Bound to the model's table Hub instead of getHub. A double click opens the shared edit
        // dialog, and the renderer is left empty.
        final OATable table = new OATable(getModel().getTableHub()) {
            @Override
            public void onDoubleClick() {
                getEditDialog(this).setVisible(true);
            }
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
            }
            
        };
        table.setAllowDnD(true);
        table.setAllowSorting(true);
        table.addCounterColumn();
        // Columns come from the createTableColumns hook, which adds nothing here. Without a
        // subclass, only the counter column exists.
        createTableColumns(table);
        table.setPreferredSize(3, 3, true);
        return table;
    }
    protected void createTableColumns(final OATable table) {
    }
    //========================================================================================================

    /** Read Only Table for this FilterJfc.
     * Note: does not use this FilterJfc's Hub.*/
    public OATable createReadOnlyTable() {
        // A new Hub of Filter is linked to this class's Hub through HubCopy, and the table is
        // bound to that Hub. Sorting is on and drag-and-drop is off.
        Hub<Filter> h = new Hub<Filter>(Filter.class);
        new HubCopy(this.getHub(), h, true);
        OATable table = new OATable(h) {
        };
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.addCounterColumn();
        createReadOnlyTableColumns(table);
        table.setPreferredSize(3,3,true);
        return table;
    }
    protected void createReadOnlyTableColumns(final OATable table) {
    }
    //========================================================================================================
    
    /** This button opens the edit dialog for the active object */
    public OAButton createGotoEditButton() {
        if (!getModel().getAllowGotoEdit()) return null;
        // Returns null unless goto-edit is allowed. The action shows the shared edit dialog, with
        // the active object in its bound fields.
        final OAButton cmd = new OAButton(this.getHub(), "Details ...", Resource.getJarIcon("details.gif")) {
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
        if (!getModel().getAllowAdd()) return null;
        // onAdd opens the search dialog, adds the chosen Filter only if it is missing, and then
        // makes it active.
        final OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL) {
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
        if (!getModel().getAllowNew()) return null;
        // Overrides performAction rather than onActionPerformed to run onNewFilterCreated.
        final OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            public void performAction() {
                onNewFilterCreated();
            }
        };
        cmd.setup();
        return cmd;
    }
    public OAButton createRemoveButton() {
        if (!getModel().getAllowRemove()) return null;
        OAButton cmd = new OAButton(this.getHub(), OAButton.REMOVE);
        // Linked to the model's multi-select Hub, so it works on rows selected in tables built by
        // createTablePanel.
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        cmd.setup();
        cmd.setToolTipText("Remove " + getModel().getDisplayName() + " from this list");
        return cmd;
    }
    public OAButton createDeleteButton() {
        if (!getModel().getAllowDelete()) return null;
        OAButton cmd = new OAButton(this.getHub(), OAButton.DELETE);
        cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        // Needs confirmation, runs in a swing worker, and names the display name in its processing
        // text.
        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setup();
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return cmd;
    }

    //======================================= ToolBar ===========================================
    
    /** Create toolbar with default commands */
    public JToolBar createToolBar() {
        // Every flag is on. Because the search button is included, the find field appears only if
        // that button is not built.
        JToolBar toolBar = createToolBar(true, true, true, true, true, true, true, true, true, true, true);
        return toolBar;
    }
    /** Create toolbar with commands that work with the Table */
    public JToolBar createTableToolBar() {
        // Goto, add/new/remove/delete and the find field.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, true, false, false, true, true);
        return toolBar;
    }
    /** Create toolbar with commands that work with the default Table
     * @see #createNorthTableSearchToolBar()
     * */
    public JToolBar createNorthTableToolBar() {
        // Title icon and caption, plus the find field.
        JToolBar toolBar = createToolBar(false, true, false, false, false, false, true, false, false, true, true);
        return toolBar;
    }

    /** Create toolbar with commands that work with the default Table and find toolbar. 
     * @see #createNorthTableSearchToolBar()
     * */
    public JToolBar createNorthTableFindToolBar() {
        // Search button when allowed, otherwise the find field with inner search.
        JToolBar toolBar = createToolBar(false, false, false, false, false, true, true, false, false, true, true);
        return toolBar;
    }

    /** Create toolbar without goto-list, with the title icon and the search button. */
    public JToolBar createNorthTableSearchToolBar() {
        // Title icon and caption, plus the search button. There is no find field, because bFind is
        // false.
        JToolBar toolBar = createToolBar(false, true, false, false, false, true, false, false, false, true, true);
        return toolBar;
    }

    /** Create toolbar with commands that work with the Table */
    public JToolBar createSouthTableToolBar() {
        // Goto button plus the add/new/remove/delete commands.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }
    /** Create toolbar with commands that work with the Table */
    public JToolBar createSouthSearchTableToolBar() {
        // Same flags as createSouthTableToolBar.
        JToolBar toolBar = createToolBar(false, false, false, true, true, false, false, true, true, false, false);
        return toolBar;
    }

    /** Create toolbar for an Edit panel */
    public JToolBar createEditPanelToolBar() {
        // Go-to-list button, title icon and caption, and the commands. getCardPanel uses it on the
        // edit card so the user can return to the list.
        JToolBar toolBar = createToolBar(true, true, false, false, true, false, false, true, false, true, false);
        return toolBar;
    }
    /** Create toolbar for an Dialog */
    public JToolBar createDialogToolBar() {
        // A label bound to the active object's display, plus the commands. getEditDialog uses it.
        JToolBar toolBar = createToolBar(false, false, true, false, true, false, false, true, false, true, false);
        return toolBar;
    }
    
    /** Create a toolbar with command buttons, label, icon, etc. 
     * @param bGoBack goto list button
     * @param bIcon icon and title
     * @param bLabel label
     * @param bGoto goto button
     * @param bCommands (add,new,remove,delete)
     * @param bSearch search button 
     * @param bFind (autocomplete, inner-search), only used if there is no search button
     */
    public JToolBar createToolBar(boolean bGoBack, boolean bIcon, boolean bLabel, boolean bGoto, boolean bCommands, boolean bSearch, boolean bFind, boolean bCustom, boolean bHubCalc, boolean bReport, boolean bTable) {
        // Items are added in a fixed order: go back, title, label, goto, commands, search or find,
        // and then glue that pushes them all to the left. Each optional button is added only if
        // its factory returns a component.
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
            // Alignment 2 is SwingConstants.LEFT.
            JLabel lbl = new JLabel(getModel().getPluralDisplayName(), icon, 2);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));

            toolBar.add(lbl);
            toolBar.add(Box.createHorizontalStrut(10));
        }
        if (bLabel) {
            // Follows the active object, so the caption changes whenever another Filter is made
            // active.
            OALabel lbl = new OALabel(getHub(), PP_Display);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            lbl.setBorder(new EmptyBorder(0, 0, 0, 0));
            toolBar.add(lbl);
        }
        if (bGoto) {
            OAButton cmd = createGotoEditButton();
            if (cmd != null) toolBar.add(cmd);
        }
        if (bCommands) {
            OAButton cmd = createAddButton();
            if (cmd != null) {
                toolBar.add(cmd);
            }
            cmd = createNewButton();
            if (cmd != null) {
                // New focuses tableTxtName, as in the table popup.
                cmd.setFocusComponent(tableTxtName);
                toolBar.add(cmd);
            }
            cmd = createRemoveButton();
            if (cmd != null) toolBar.add(cmd);
            cmd = createDeleteButton();
            if (cmd != null) toolBar.add(cmd);
        }

        // When search is disallowed, bSearch is cleared so that the find field below can take its
        // place.
        if (bSearch) {
            JButton jcmd = createSearchButton();
            if (jcmd == null) {
                bSearch = false;
            }
            else toolBar.add(jcmd);
        }
        
        // The find field is the auto-complete box plus the optional inner-search button. It is
        // linked to the Hub through an OAJfcController with the HubNotEmpty type.
        if (!bSearch && bFind) {
            JTextField txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
                toolBar.add(new JLabel("Find: "));
                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                toolBar.add(txt);            
                new OAJfcController(getHub(), null, null, txt, HubChangeListener.Type.HubNotEmpty, false, false);
                
                JButton jcmd = createHubSearchButton();
                if (jcmd != null) toolBar.add(jcmd);
                
                toolBar.add(Box.createHorizontalStrut(6));
            }
        }
        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }
 
    /**
     * Returns null here. The go-back slot in createToolBar uses createGotoListButton instead.
     */
    public JButton createGoBackButton() {
        return null;
    }

    /**
     * Flips the card panel to the list card, building the card panel first if needed.
     */
    public JButton createGotoListButton() {
        if (!getModel().getAllowGotoList()) return null;
        final JButton cmd = new JButton();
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
     * Runs onSearch, which may set the active object, select it in the tree and show the edit
     * card.
     */
    public JButton createSearchButton() {
        if (!getModel().getAllowSearch()) return null;
        final JButton cmd = new JButton("Search ...");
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
     * Icon-only button that runs onHubSearch, which searches only within this Hub.
     */
    public JButton createHubSearchButton() {
        if (!getModel().getAllowHubSearch()) return null;
        final JButton cmd = new JButton();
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
    //========================================================================================================
    
    protected JPanel cardPanel;
    /**
     * Layout for cardPanel, made lazily with 5-pixel gaps so both cards share one instance.
     */
    protected CardLayout cardLayout;
    protected HashMap<Integer, JDialog> hmReportDialog;
    /**
     * Card names used by showCardPanel. Passing any other name shows nothing new.
     */
    public static final String CARD_List = "list";
    public static final String CARD_Edit = "edit";

    /** Used to flip between Table and EditPanel */
    public JPanel getCardPanel() {
        // Built once. The list card is the table panel, and the edit card is the edit-panel
        // toolbar above a scrolled edit panel. The list card is shown first.
        if (cardPanel != null) return cardPanel;
        cardPanel = new JPanel(getCardLayout());
        JPanel pan;
        JToolBar toolBar;
        
        pan = createTablePanel();
        // The caption toolbar carries the search button only when search is allowed.
        if (getModel().getAllowSearch()) toolBar = createNorthTableSearchToolBar();
        else toolBar = createNorthTableToolBar();
        // createTablePanel already put a toolbar in NORTH. Adding here fills that slot again, so
        // BorderLayout lays out this one in its place.
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        
        cardPanel.add(pan, CARD_List);

        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);
        pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);
        
        getCardLayout().show(cardPanel, CARD_List);
        return cardPanel;
    }
    public CardLayout getCardLayout() {
        if (cardLayout == null) cardLayout = new CardLayout(5, 5);
        return cardLayout;
    }

    //========================================================================================================
    protected OATextField txtName;
    /**
     * Focus target for the NEW commands tied to the table. It is read by the table popup and
     * toolbar.
     */
    protected OATextField tableTxtName;

    /**
     * Reusable panel used to create/edit a Filter object.
     */
    public JPanel createEditPanel() {
        // Same as the boolean form. The flag has no effect on the layout below.
        return createEditPanel(true);
    }
    /**
     * Reusable panel used to create/edit a Filter object.
     */
    public JPanel createEditPanel(boolean bUseCombinedDetail) {
        // Each row adds a label, then a field with REMAINDER gridwidth to end the row, then sets
        // gridwidth back to 1. If a reset is missed, the next label takes a whole row.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 5, 3, 3) );

        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1,3,1,3);
        gc.anchor = GridBagConstraints.NORTHWEST;

        JLabel lbl = new JLabel("Id:");
        OALabel olbl = createIdLabel();
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(olbl, gc);
        gc.gridwidth = 1;
        lbl = new JLabel("Name:");
        OATextField txt = createNameTextField();
        lbl.setLabelFor(txt);
        panel.add(lbl, gc);
        // Each call overwrites txtName, so the NEW commands focus the name field of the last panel
        // built.
        txtName = txt;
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
            
            
            
            lbl = new JLabel("Seq:");
            txt = createSeqTextField();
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
            
            
            
            lbl = new JLabel("Query:");
            txt = createQueryTextField();
            lbl.setLabelFor(txt);
            panel.add(lbl, gc);
            gc.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(txt, gc);
            gc.gridwidth = 1;
            
            
            
            lbl = new JLabel("Add To Table Filters:");
            OACheckBox chk = createAddToTableFiltersCheckBox();
            lbl.setLabelFor(chk);
            panel.add(lbl, gc);
            gc.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(chk, gc);
            gc.gridwidth = 1;
            
            
            // When the ObjectDef model is view-only, only a label is shown. Otherwise the label
            // gets the split button for goto, new, search and clear.
            if (getModel().getObjectDefModel().getViewOnly()) {
                lbl = new JLabel("Object Def:");
                panel.add(lbl, gc);
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gc.fill = GridBagConstraints.HORIZONTAL;
                panel.add(new OAResizePanel(getObjectDefJfc().createLabel(), 20), gc);
                gc.gridwidth = 1;
                gc.fill = GridBagConstraints.NONE;
            }
            else {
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

            
        // An empty label with both weights at 1 takes the spare space, keeping the rows packed at
        // the top left.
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
     * One shared dialog, created by the first getEditDialog call.
     */
    protected JDialog dlgEdit;
    /** JDialog used by default Table to show editPanel. */
    public JDialog getEditDialog(Component comp) {
        // Each caller receives the same dialog.
        if (dlgEdit != null) return dlgEdit;
        Window win = null; // dialog is created without an owner window
        // The owner window is null and the dialog is modeless, so the rest of the application
        // stays usable while it is open.
        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);

        // Closing only hides the dialog, so the cached instance and its bound fields can be shown
        // again.
        dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());
        
        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);

        JPanel panEdit = createEditPanel();
        dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);
        
        // Escape anywhere in the focused window hides the dialog through the same cached instance.
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getEditDialog(null).setVisible(false);
            }
        });
        
        
        // The packed size is capped at 90% of the screen on each side. For example, on a 1920 by
        // 1080 screen the cap is 1728 by 972, so a packed 800 by 1200 dialog becomes 800 by 972,
        // and the scroll pane handles the rest.
        dlgEdit.pack();
        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width *= .90;
        dimMax.height *= .90;
        Dimension dim = dlgEdit.getSize();
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dlgEdit.setSize(dim);
        if (win != null) dlgEdit.setLocationRelativeTo(win);
        return dlgEdit;
    }
    

    public OALabel createIdLabel() {
        OALabel lbl = new OALabel(getHub(), "name", 7);
        return lbl;
    }
    
    /**
     * Each text field binds one Filter property of the active object and passes through the setup
     * hook, so a subclass can adjust all of them in one place.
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
    
    public OATextField createQueryTextField() {
        OATextField txt = new OATextField(getHub(), "Query", 5);
        setup(txt);
        return txt;
    }
    
    /**
     * Bound to the AddToTableFilters property of the active object, with an empty tooltip.
     */
    public OACheckBox createAddToTableFiltersCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "AddToTableFilters");
        chk.setToolTipText("");
        return chk;
    }
    /**
     * The label comes from the lazily built ObjectDefJfc.
     */
    public OALabel createObjectDefLabel() {
        return getObjectDefJfc().createLabel();
    }
    public JButton createObjectDefCommand() {
        // The split button gathers the ObjectDef commands. The master button is fixed and the
        // button does not take focus.
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(false);
        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup(mscmd);

        JButton cmd = getObjectDefJfc().createGotoEditButton();
        if (cmd != null) mscmd.addButton(cmd);

        cmd = getObjectDefJfc().createNewButton();
        if (cmd != null) mscmd.addButton(cmd);

        cmd = getObjectDefJfc().createSearchButton();
        if (cmd != null) {
            // Search is linked to this class's Hub with the HubValid type through an
            // OAJfcController.
            new OAJfcController(getHub(), null, null, cmd, HubChangeListener.Type.HubValid, false, false);
            cmd.setText("Search ...");
            mscmd.addButton(cmd);
        }

        // The clear button works on this class's Hub with the update property ObjectDef and a null
        // value.
        cmd = new OAButton(getHub());
        ((OAButton)cmd).setUpdateObject("ObjectDef", null);
        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));
        cmd.setText("Clear");
        OAButton.setup(cmd);
        mscmd.addButton(cmd);

        return mscmd;
    }
    
    
    
    
    /**
     * Empty hook called for every text field on the edit panel.
     */
    protected void setup(JTextComponent txt) {
        // empty for extending
    }
    /**
     * The maximum size is held at the preferred size so that a JToolBar's BoxLayout does not
     * stretch the field across the bar.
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
     * textField that is attached to the hub, and used to find/select a Filter.
     */
    public void createAutoCompleteTextField(JTextField txtAutoComplete) {
        // Fits an existing field with auto-complete over this Hub. The caller keeps ownership of
        // the field.
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());

        JList jlist = new JList();
        AutoCompleteList autoCompleteList = new AutoCompleteList(txtAutoComplete, jlist, true) {
            // One search hit: the object, its text from the match onward in upper case (the sort
            // key), the match position, the HTML to show, and the plain text.
            class TreeSearchItem implements Comparable {
                Filter obj;
                String sortValue;
                int pos;
                String display;
                String text;

                public TreeSearchItem(String sortValue, String display, Filter obj) {
                    this.sortValue = sortValue;
                    this.display = display;
                    this.obj = obj;
                }

                /**
                 * Orders hits by the upper-cased text from the match onward. A null key, or an
                 * object of another type, sorts first.
                 */
                public int compareTo(Object o) {
                    if (sortValue == null || !(o instanceof TreeSearchItem)) {
                        return -1;
                    }
                    return sortValue.compareTo(((TreeSearchItem) o).sortValue);
                }
            }
            // Hits from the latest search. It is cleared and refilled by each getSearchData call,
            // and the list indexes in the selection and tooltip methods point into it.
            ArrayList<TreeSearchItem> alList = new ArrayList<TreeSearchItem>();

            // Search generation counter. Each getSearchData call increments it, so an older scan
            // can tell a newer one has started.
            private AtomicInteger aiCnt = new AtomicInteger();

            // adds matching objects to alList, stops when a newer search has started
            private void _search(Hub<Filter> h, String text, int cnt) {
                // Scans the Hub in order, skipping objects with empty text and stopping early if
                // the generation changed or 35 hits were collected.
                for (Filter obj : h) {
                    String s = obj.toString();
                    if (s == null || s.length() == 0) {
                        continue;
                    }

                    // Case-insensitive match, since the text was upper-cased by the caller.
                    int pos = s.toUpperCase().indexOf(text);
                    if (cnt != aiCnt.get()) {
                        break;
                    }
                    if (pos < 0) {
                        continue;
                    }

                    // The key starts at the match. For example, searching A in Xabc gives pos 1
                    // and key ABC, so hits sort by what follows the typed text.
                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;

                    // The matched part is bolded on a pale background. For example, Xabc with A
                    // gives <html>X, then a bold a, then bc.
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);
                    tsi.display += "<b style='background:rgb(253,250,218)'>" + s.substring(pos, pos + text.length()) + "</b>";
                    tsi.display += s.substring(pos + text.length());

                    tsi.text = s;
                    alList.add(tsi);
                    // Caps the list at 35 hits.
                    if (alList.size() == 35) {
                        break;
                    }
                }
            }

            protected String[] getSearchData(String text, int offset) {
                // Incrementing first marks any older search as stale, and clearing the list here
                // drops its hits.
                int cnt = aiCnt.incrementAndGet();
                alList.clear();
                // With the caret at 0 or no text, null is returned and no hits are kept.
                if (offset == 0) {
                    return null;
                }

                if (text == null || text.length() < 1) {
                    return null;
                }

                // Only the text before the caret counts. For example, text abc with offset 2
                // searches for AB.
                if (offset < text.length()) {
                    text = text.substring(0, offset);
                }
                text = text.toUpperCase();

                _search(FilterJfc.this.getHub(), text, cnt);
                // If a newer search began while scanning, null is returned and its hits are
                // dropped.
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

            // Returns the typed text unchanged.
            protected String getClosestMatch(String text) {
                return text;
            }

            // Swaps the HTML display for the object's plain text when the index is in range.
            // Otherwise the value passed in is returned.
            protected String getTextForSelectedValue(int pos, String value) {
                if (pos >= 0 && pos < alList.size()) {
                    TreeSearchItem tsi = alList.get(pos);
                    return tsi.obj.toString();
                }
                return value;
            }

            @Override
            protected void onValueSelected(int pos, String value) {
                // this will set the active object
                if (pos >= 0 && pos < alList.size()) {
                    // The picked hit becomes the Hub's active object, and the super call gets the
                    // plain text rather than the HTML.
                    TreeSearchItem tsi = alList.get(pos);
                    FilterJfc.this.getHub().setAO(tsi.obj);
                    super.onValueSelected(pos, tsi.text);
                }
            }

            // can be customized to uniquely identify an object
            protected String getToolTipText(int pos) {
                // Any non-negative index is looked up in alList.
                String s = null;
                if (pos >= 0) {
                    TreeSearchItem tsi = alList.get(pos);
                    s = OAString.fmt(tsi.obj.toString());
                }
                return "<html>" + s;
            }
        };
        // setShowOne is turned on, and the field is linked to the Hub with the AlwaysTrue type.
        autoCompleteList.setShowOne(true);
        new OAJfcController(getHub(), null, null, txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }

    //========================================================================================================
    protected ObjectDefJfc jfcObjectDef;
    /**
     * Built once from the model's ObjectDef model. Its new and search actions are overridden to
     * work against this Filter view.
     */
    public ObjectDefJfc getObjectDefJfc() {
        if (jfcObjectDef != null) return jfcObjectDef;
        jfcObjectDef = new ObjectDefJfc(getModel().getObjectDefModel()) {
            @Override
            protected void onNewObjectDefCreated() {
                // Calls getEditDialog with this class's card panel as the component.
                getEditDialog(FilterJfc.this.getCardPanel()).setVisible(true);
            }
            @Override
            protected void onSearch() {
                // getSelected is assigned to ObjectDef without a cast, so this search is the
                // ObjectDefJfc's own, not this class's Filter search.
                getSearchJfc().getDialog(getCardPanel()).setVisible(true);
                if (!getSearchJfc().wasSelected()) return;
                ObjectDef value = getSearchJfc().getSelected();
                Filter obj = (Filter) FilterJfc.this.getHub().getAO();
                // The chosen ObjectDef is written into the active Filter, so a Filter must be
                // active when this runs.
                obj.setObjectDef(value);
            }
        };
        return jfcObjectDef;
    }

    //========================================================================================================
    public void showCardPanel(String name) {
        // A null name is ignored. The first call builds the whole card panel.
        if (name == null) return;
        getCardLayout().show(getCardPanel(), name);
    }
    /**
     * Hook run when the tree title node is selected.
     */
    protected void onShowListPanel() {
        showCardPanel(FilterJfc.CARD_List);
    }
    /**
     * Hook run when a Filter tree node is selected, and after a search finds a Filter.
     */
    protected void onShowEditPanel() {
        showCardPanel(FilterJfc.CARD_Edit);
    }
    /**
     * Shows the edit card and then resets the model's table Hub.
     */
    protected void onNewFilterCreated() {
        onShowEditPanel();        
        getModel().resetTableHub();
    }
    /**
     * Empty hook for double clicks on tree nodes.
     */
    protected void onDoubleClickTreeNode() {
    }
    //========================================================================================================

    protected FilterSearchJfc hubSearchJfc;  // uses Hub search
    
    /**
     * Built once and limited to this Hub through setSearchHub, so it only finds Filters already in
     * the list.
     */
    protected FilterSearchJfc getHubSearchJfc() {
        if (hubSearchJfc == null) {
            hubSearchJfc = new FilterSearchJfc();
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }
    
    /**
     * The dialog is attached to the card panel. Nothing changes unless the user picks a Filter and
     * it is not null.
     */
    protected void onHubSearch() {
        getHubSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getHubSearchJfc().wasSelected()) return;
        
        Filter filter = getHubSearchJfc().getSelected();
        if (filter == null) return;
        
        getHub().setAO(filter);
    }
    
    //========================================================================================================
    protected FilterSearchJfc searchJfc;
    
    /**
     * Built once with no search Hub set, unlike the hub search.
     */
    protected FilterSearchJfc getSearchJfc() {
        if (searchJfc == null) {
            searchJfc = new FilterSearchJfc();
        }
        return searchJfc;
    }
    
    /**
     * After a pick, the Filter becomes active, is selected in the first tree this class reported,
     * and the edit card is shown.
     */
    protected void onSearch() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) return;
        Filter filter = getSearchJfc().getSelected();
        if (filter == null) return;
        getHub().setAO(filter);
        
        // if a tree is used, select the found object in it
        OATree tree = getTreeUsed();
        // Skipped when no tree node built here has been placed in a tree.
        if (tree != null) {
            tree.setSelectedNode(new Object[] {filter});
        }
        onShowEditPanel();
    }

    /**
     * Uses the same search dialog as onSearch but adds the pick to this Hub.
     */
    protected void onAdd() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) return;
        Filter filter = getSearchJfc().getSelected();
        if (filter == null) return;
        
        // The contains check keeps a Filter from being added twice. A Filter already present is
        // only made active.
        if (!getHub().contains(filter)) getHub().add(filter);
        
        getHub().setAO(filter);
    }
    
    //========================================================================================================
    
    public JButton createTableButton() {

        // The split button lets the user change the master button, but only the show-all button is
        // added.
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
     * Resets the model's table Hub when clicked.
     */
    public JButton createUnFilterButton() {
        JButton cmd = new JButton("show all");
        cmd.setFont(cmd.getFont().deriveFont(Font.ITALIC));
        cmd.setToolTipText("show default list, without grouping or filtering");
        cmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getModel().resetTableHub();
            }
        });
        OAButton.setup(cmd);
        return cmd;
    }
}
