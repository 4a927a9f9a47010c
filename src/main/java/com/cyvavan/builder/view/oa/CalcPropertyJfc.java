/*
 * Builds the Swing views for browsing and editing CalcProperty objects: tree nodes, labels, combo
 * boxes, a list, tables, toolbars, popup menus, a two-card list/edit panel and a modeless edit
 * dialog. Most widgets are bound to the one Hub returned by getHub(), so choosing an object in one
 * of them sets the hub's active object (AO) and the rest follow it. The exceptions are tables,
 * which read the model's table hub or a synced copy. The CalcPropertyModel's allow flags decide
 * whether each factory returns a component or null, so callers must check for null. Getters cache
 * a lazily built component, while create* methods build a new one on each call. The search
 * dialogs, the autocomplete field and a nested ObjectDefJfc feed their selections back into the
 * hub's AO.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.CalcPropertyModel;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Protected no-op methods such as customizeTableRenderer, getToolTipText, createTableColumns,
 * createReadOnlyTableColumns, setup and onDoubleClickTreeNode are hooks that subclasses override
 * to restyle or extend every widget built here at once.
 */
public class CalcPropertyJfc {
    private static Logger LOG = Logger.getLogger(CalcPropertyJfc.class.getName());
    /**
     * Property paths passed to the tree nodes, labels, combo boxes and lists for display text,
     * icon, image, colors and font. Each constant is used in several factories, so changing one
     * value changes all of those widgets together.
     */
    public static final String PP_Display = null;
    public static final String PP_Icon = null;
    
    public static final String PP_Image = null;
    public static final String PP_ForeColor = null;
    public static final String PP_BackColor = null;
    public static final String PP_Font = null;
    /**
     * Cached hub, filled on the first getHub() call from the model. A model swapped in later does
     * not change this reference.
     */
    protected Hub<CalcProperty> hub;
    /**
     * Set by every constructor. getModel() builds a replacement only when this is still null.
     */
    protected CalcPropertyModel model;
    /**
     * Tree node used by getTreeUsed() to reach the tree for selection after a search.
     * setLastTreeNode decides which node is kept.
     */
    protected OATreeNode lastTreeNode;
    /**
     * Caches for getTreeTitleNode, getTreeNode, getComboBox, getTableComboBox and getList. Each is
     * built once and then returned on every later call.
     */
    protected OATreeTitleNode titleNode;
    protected OATreeNode node;
    protected OAComboBox cbo;
    protected OATableComboBox cboTable;
    protected OAList lst;
    /**
     * The one edit dialog shared by every caller of getEditDialog. It is hidden rather than
     * disposed on close, so it can be reused.
     */
    protected JDialog dlgEdit;

    /**
     * Names of the two cards that getCardPanel registers with cardLayout. showCardPanel takes one
     * of these.
     */
    public static final String CARD_List = "list";
    public static final String CARD_Edit = "edit";

    /**
     * Built lazily by getCardPanel and getCardLayout. The first call creates them, and they are
     * reused from then on.
     */
    protected JPanel cardPanel;
    protected CardLayout cardLayout;

    protected HashMap<Integer, JDialog> hmReportDialog;

    /**
     * Lets the model supply its own default hub. The hub field stays null until getHub() asks the
     * model for it.
     */
    public CalcPropertyJfc() {
        this.model = new CalcPropertyModel();
    }

    /**
     * Wraps the caller's hub in a new model, so every widget built here edits that hub's objects.
     */
    public CalcPropertyJfc(Hub<CalcProperty> hubCalcProperty) {
        this.model = new CalcPropertyModel(hubCalcProperty);
    }

    /**
     * Shares the caller's model, so allow flags and hubs already set on it govern every widget
     * built here.
     */
    public CalcPropertyJfc(CalcPropertyModel modelCalcProperty) {
        this.model = modelCalcProperty;
    }

    /**
     * The first call copies the model's hub into the field, and later calls return that same
     * instance. This is what keeps all widgets on one hub.
     */
    public Hub<CalcProperty> getHub() {
        if (hub == null) this.hub = model.getHub();
        return hub;
    }

    /**
     * Only builds a model when none was set. A model built here also has hub search switched on,
     * which makes createHubSearchButton and createHubSearchMenuItem return components.
     */
    public CalcPropertyModel getModel() {
        if (model == null) {
            model = new CalcPropertyModel(getHub());
            model.setAllowHubSearch(true);
        }
        return model;
    }

    public static Icon getIcon() {
        return Resource.getJarIcon("calcProperty.gif");
    }

    public static Icon getTitleIcon() {
        return Resource.getJarIcon("calcProperties.gif");
    }

    /**
     * Returns null when no tree node has been created yet, or when the kept node has not been
     * added to a tree. onSearch skips tree selection in that case.
     */
    public OATree getTreeUsed() {
        if (lastTreeNode != null) return lastTreeNode.getTree();
        return null;
    }

    /**
     * Keeps the first node once it sits in a tree. A later node replaces the kept one only when
     * the kept node has no tree. For example, if the title node is created but never added, the
     * next node passed in takes its place.
     */
    protected void setLastTreeNode(OATreeNode tn) {
        if (lastTreeNode == null || lastTreeNode.getTree() == null) {
            lastTreeNode = tn;
        }
    }

    /**
     * Builds the title node on first use and returns the same node afterwards.
     */
    public OATreeTitleNode getTreeTitleNode() {
        if (titleNode == null) titleNode = createTreeTitleNode();
        return titleNode;
    }

    /**
     * Creates a bold-italic title node labelled with the plural display name. Its count comes from
     * this hub, and selecting it switches the card panel to the list card.
     */
    public OATreeTitleNode createTreeTitleNode() {

        OATreeTitleNode treeTitleNode = new OATreeTitleNode(getModel().getPluralDisplayName()) {
            // The first JLabel returned by the renderer is kept here and restyled on every paint.
            // Renderer components that are not JLabels are left as they are.
            JLabel lbl;
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                // The selection is passed to the superclass first, and only then does the view
                // switch to the list card.
                onShowListPanel();
            }
            @Override
            public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                    int row, boolean hasFocus) {
                comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
                if (lbl == null && comp instanceof JLabel) {
                    lbl = (JLabel) comp;
                }
                if (lbl != null) {
                    // Bold and italic are derived from the label's current font on each paint, so
                    // the title stays styled even if the renderer resets the font.
                    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                }
                return comp;
            }
        };
        // The count shown beside the title comes from this hub, not from the model's table hub.
        treeTitleNode.setCountHub(getHub());
        treeTitleNode.setIcon(getTitleIcon());
        treeTitleNode.setPopupMenu(createTreeTitleNodePopupMenu(treeTitleNode));
        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);

        // Registers the title node as a candidate for getTreeUsed().
        setLastTreeNode(treeTitleNode);
        return treeTitleNode;
    }

    /**
     * Groups the items as search/new, then paste, then collapse-others. A separator is added only
     * after a group that produced at least one item, so the menu never shows empty separator runs.
     */
    public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode tn) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) menu.add(miSearch);
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) menu.add(miNew);
        // The check means the separator is skipped when neither search nor new is allowed, which
        // would otherwise leave a separator at the top of the menu.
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
     * Returns null when adds are not allowed. The action goes to onAdd, which picks an existing
     * object through the search dialog rather than creating one.
     */
    public OAMenuItem createAddMenuItem() {
        if (!getModel().getAllowAdd()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
            public boolean onActionPerformed() {
                onAdd();
                return true;
            }
        };
        // Menu text and tooltip are built from the model's singular display name.
        mi.setText("Add a " + getModel().getDisplayName());
        mi.setToolTipText("Add a " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createNewMenuItem() {
        return createNewMenuItem(getHub());
    }

    /**
     * Returns null when new objects are not allowed. After the library's NEW action runs,
     * onNewCalcPropertyCreated shows the edit card and resets the model's table hub.
     */
    public OAMenuItem createNewMenuItem(Hub<CalcProperty> hub) {
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(hub, OAButton.NEW) {
            public boolean onActionPerformed() {
                onNewCalcPropertyCreated();
                return true;
            }
        };
        mi.setMnemonic(KeyEvent.VK_N);
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new " + getModel().getDisplayName());
        // txtQuery is assigned by createEditPanel. It points at a query field only if an edit
        // panel was built before this item, and it points at the latest one built.
        mi.setFocusComponent(txtQuery);

        return mi;
    }

    /**
     * The tree is looked up on each click rather than when the item is built, because the node may
     * be added to a tree after its menu is created. A node with no tree does nothing.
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
        mi.setMnemonic(KeyEvent.VK_C);
        mi.setText("Collapse others");
        mi.setToolTipText("Collapse other tree nodes");
        return mi;
    }

    
    /**
     * Builds the main node once, with no property path and with children. Its root therefore falls
     * back to this hub.
     */
    public OATreeNode getTreeNode() {
        if (node != null) return node;
        node = createTreeNode(null, null, true);
        return node;
    }
    /**
     * When no root hub and no property path are given, the node lists this hub's own objects.
     * Otherwise it follows the given path or root hub. Selecting an object shows the edit card,
     * and double-clicking calls the onDoubleClickTreeNode hook. Drag and drop are turned on in
     * both directions.
     */
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<CalcProperty> hubRoot, boolean bIncludeChildren, OATreeNode ... parentNodes) {
        
        // Example: createTreeNode(null, null, true) ends up with hubRoot = getHub().
        // createTreeNode("objectDef", null, true) keeps hubRoot null and relies on the path
        // instead.
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) hubRoot = getHub();
        final OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath), hubRoot, getHub()) {
            @Override
            public void objectSelected(Object obj) {
                super.objectSelected(obj);
                // The superclass handles the selection first, and only then does the view move to
                // the edit card.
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

        // Registers the node with setLastTreeNode before the bIncludeChildren check, so a
        // childless node can still become the tree used by onSearch.
        setLastTreeNode(node);
        if (!bIncludeChildren) return node;

        parentNodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);

        return node;
    }

    /**
     * Returns the first given node that has no hub and whose property path, ignoring case, starts
     * with propertyPath plus a dot. For example, "objectDef" matches "ObjectDef.calcProperties"
     * but not "ObjectDefs". A null propertyPath, or no match, gives null.
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode ... parentNodes) {
        if (propertyPath == null) return null;
        for (OATreeNode tn : parentNodes) {
            if (tn.getHub() != null) continue;
            String pp = tn.getPropertyPath();
            if (pp == null) continue;
            pp = pp.toLowerCase();
            if (pp.startsWith(propertyPath.toLowerCase() + ".")) return tn;
        }
        return null;
    }

    /**
     * Lays out four groups: search/new, remove/delete, cut/copy/paste, then collapse-others. Each
     * group is followed by a separator only if it added at least one item. Every factory may
     * return null, depending on the model's allow flags.
     */
    public JPopupMenu createTreeNodePopupMenu(OATreeNode tn) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) menu.add(miSearch);
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) menu.add(createNewMenuItem());
        if (miSearch != null || miNew != null) menu.addSeparator();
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
     * Returns null when search is not allowed. Choosing the item runs onSearch, which makes the
     * chosen object active, selects it in the tree and shows the edit card.
     */
    public JMenuItem createSearchMenuItem() {
        if (!getModel().getAllowSearch()) return null;
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"));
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
     * Searches only inside this hub, through getHubSearchJfc. This is unlike createSearchMenuItem,
     * which uses the general search.
     */
    public JMenuItem createHubSearchMenuItem() {
        if (!getModel().getAllowHubSearch()) return null;
        JMenuItem mi = new JMenuItem(getModel().getDisplayName() + " inner search ...", Resource.getJarIcon("search.gif"));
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
     * Cut, copy and paste are the library's built-in hub actions. Each returns null when the
     * model's matching flag is off.
     */
    public OAMenuItem createCutMenuItem() {
        if (!getModel().getAllowCut()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.CUT);
        return mi;
    }

    public OAMenuItem createCopyMenuItem() {
        if (!getModel().getAllowCopy()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.COPY);
        mi.setText("Copy " + getModel().getDisplayName());
        mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createPasteMenuItem() {
        if (!getModel().getAllowPaste()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.PASTE);

        mi.setText("Paste " + getModel().getDisplayName());
        mi.setToolTipText("Paste " + getModel().getDisplayName());
        return mi;
    }

    /**
     * Deletes the object from the system (per its confirmation text), not just from this list. It
     * asks first and runs the work in a SwingWorker, showing the processing text while it runs.
     */
    public OAMenuItem createDeleteMenuItem() {
        if (!getModel().getAllowDelete()) return null;
        OAMenuItem miDelete = new OAMenuItem(getHub(), OAButton.DELETE);
        miDelete.setText("Delete " + getModel().getDisplayName() + " ...");
        miDelete.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        miDelete.setMnemonic(KeyEvent.VK_D);
        miDelete.setUseSwingWorker(true);
        miDelete.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return miDelete;
    }

    /**
     * Removes the active object from this hub only, as its tooltip says. There is no confirmation
     * prompt or background worker here, unlike delete.
     */
    public OAMenuItem createRemoveMenuItem() {
        if (!getModel().getAllowRemove()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic(KeyEvent.VK_R);
        return mi;
    }

    /**
     * The label shows the active object's display property. Its table renderer and tooltip forward
     * to this class's hooks, so one override in a subclass restyles every label built here.
     */
    public OALabel createLabel() {
        OALabel lbl = new OALabel(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
                // Only the first seven arguments are forwarded. wasChanged and wasMouseOver are
                // dropped, so the hook cannot see them.
                CalcPropertyJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }
            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return CalcPropertyJfc.this.getToolTipText(row, col, defaultValue);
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
     * Hook shared by createLabel and createComboBox. The default leaves the label unchanged.
     */
    protected void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    }

    /**
     * Hook used for table tooltips. The default returns the library's text as it is.
     */
    protected String getToolTipText(int row, int col, String defaultValue) {
        return defaultValue;
    }

    /**
     * Builds the combo box once and returns it on later calls.
     */
    public OAComboBox getComboBox() {
        if (cbo == null) cbo = createComboBox();
        return cbo;
    }

    /**
     * The combo box selects the hub's active object. Its popup is 16 columns wide and shows up to
     * 15 rows before it scrolls, and the null description is shown while nothing is selected.
     */
    public OAComboBox createComboBox() {
        OAComboBox cbo = new OAComboBox(getHub(), PP_Display, 10) {
            @Override
            public void customizeTableRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
                CalcPropertyJfc.this.customizeTableRenderer(lbl, table, value, isSelected, hasFocus, row, column);
            }
            @Override
            public String getTableToolTipText(JTable table, int row, int col, String defaultValue) {
                return CalcPropertyJfc.this.getToolTipText(row, col, defaultValue);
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
     * Builds a combo box whose dropdown is a table: a counter column followed by columns supplied
     * by the search Jfc. Sorting and drag and drop are turned off, and the clear button empties
     * the hub's active object.
     */
    public OATableComboBox createTableComboBox() {
        OATable table = new OATable(getHub()) {
            @Override
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                // Column 0 is the counter column, showing 1-based row numbers, so row 0 reads "1".
                // It turns gray whenever the cell has no focus.
                if (column == 0) {
                    lbl.setText((row + 1) + "");
                    if (!hasFocus) {
                        lbl.setForeground(Color.gray);
                    }
                }
            }
        };

        table.setAllowDnD(false);
        table.setAllowSorting(false);
        table.addCounterColumn();
        // Column definitions come from the search Jfc, so the dropdown matches the search dialog's
        // columns.
        getSearchJfc().createTableColumns(table);
        table.setPreferredSize(11, 3, true);
        
        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            @Override
            public void onClear() {
                // Clearing sets the active object to null instead of removing anything from the
                // hub.
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setColumns(10); // width of textfield
        return cboTable;
    }

    
    /**
     * Builds the list once and returns it on later calls.
     */
    public OAList getList() {
        if (lst == null) lst = createList();
        return lst;
    }

    /**
     * The list is bound to this hub. It allows drag and drop and remove-from-list with a
     * confirmation prompt, but not delete or insert.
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
     * Wraps createSearchTree in a combo box, so picking a node sets this hub's active object.
     */
    public OATreeComboBox createSearchTreeComboBox() {
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(10);
        return cbo;
    }
    /**
     * Builds a standalone tree: a title node with one child node that lists this hub's objects.
     * Double-clicking a row goes to the onDoubleClickTreeNode hook.
     */
    public OATree createSearchTree() {
        OATree tree = new OATree();
        tree.setPreferredSize(15, 18);

        OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
        tnode.setIcon(getTitleIcon());
        tree.add(tnode);

        OATreeNode node;
        node = new OATreeNode(PP_Display, getHub()) {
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
     * The table reads the model's table hub. Its selection is mirrored into the multi-select hub,
     * which the remove and delete buttons also use. With bIncludeToolbar, the find toolbar goes
     * north and the command toolbar south, each in a scroller so narrow panels can still reach
     * every button.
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
     * Same layout as createTablePanel, but the table reads a synced copy of the hub and has no
     * drag and drop. Only the south command toolbar is added.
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
     * Puts the edit panel next to a list (horizontal split) or below a table (vertical split). A
     * resize weight of 0 gives extra width to the edit side. A weight of 0.95 gives extra height
     * to the table, unless addNotify finds that the edit panel is taller than the split.
     */
    public JPanel createCombinedPanel(final boolean bUseList) {
        final JComponent comp = new JScrollPane(createEditPanel(false));
        // A 5x5 minimum lets the divider shrink the edit side almost completely.
        Dimension d = new Dimension(5, 5);
        comp.setMinimumSize(d);

        JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                                                bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()),
                                                comp) {
            @Override
            public void addNotify() {
                super.addNotify();
                // Runs once the pane is attached. Example: the split is 400 high and the edit
                // panel wants 600, so the weight drops to 0.25 and more of any later resize goes
                // to the edit side. A list layout keeps its weight.
                Dimension d = getSize();
                Dimension d2 = comp.getPreferredSize();
                if (!bUseList && d2.height > d.height) {
                    setResizeWeight(.25d);
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        splitPane.setResizeWeight(bUseList ? 0.0D : 0.95d);

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        pan.add(new OAScroller(createTableToolBar()), BorderLayout.NORTH);
        return pan;
    }

    /**
     * Offers goto-details, new, remove, delete, then cut, copy and paste, skipping any the model
     * disallows. A separator is added only after remove and after delete.
     */
    public JPopupMenu createTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();

        OAMenuItem mi;
        mi = createGotoEditMenuItem();
        if (mi != null) pmenu.add(mi);
        mi = createTableNewMenuItem();
        if (mi != null) {
            mi.setFocusComponent(tableTxtQuery);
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
     * Opens the shared edit dialog for the active object. Returns null when the model disallows
     * goto-edit.
     */
    public OAMenuItem createGotoEditMenuItem() {
        if (!getModel().getAllowGotoEdit()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), "Goto") {
            @Override
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        mi.setMnemonic(KeyEvent.VK_G);
        return mi;
    }

    /**
     * Unlike createNewMenuItem, this runs only the library's NEW action. It does not switch cards
     * or reset the table hub.
     */
    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.NEW);
        mi.setMnemonic(KeyEvent.VK_N);

        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setFocusComponent(tableTxtQuery);
        return mi;
    }

    /**
     * Freezes one leading column. The fixed table is built from the main table's hub, so its rows
     * line up with the main table.
     */
    public OATableScrollPane createTableScrollPane(OATable table) {

        OATableScrollPane spTable = new OATableScrollPane(table, 1) {
            @Override
            protected OATable createFixedTable(final OATable mainTable) {
                OATable tableFixed = new OATable(table.getHub()) {
                    @Override
                    public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
                        // Column 0 of the fixed table shows 1-based row numbers (row 2 shows "3"),
                        // in gray unless the cell has focus.
                        if (column == 0) {
                            lbl.setText((row + 1) + "");
                            if (!hasFocus) {
                                lbl.setForeground(Color.gray);
                            }
                        }
                    }

                    @Override
                    public void onDoubleClick() {
                        // Passing the double click on means a double click on a row number opens
                        // the edit dialog just as a click on the main table does.
                        mainTable.onDoubleClick(); // send double click to the main table
                    }
                };
                return tableFixed;
            }
        };
        return spTable;
    }
    
    /**
     * Table-aware version of the tooltip hook. The default returns the library's text as it is.
     */
    protected String getToolTipText(OATable table, int row, int col, String defaultValue) {
        return defaultValue;
    }
    

    /**
     * Reads the model's table hub, which can differ from getHub(). Columns come from the
     * createTableColumns hook, after the counter column. A double click opens the shared edit
     * dialog.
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
    protected void createTableColumns(OATable table) {
    }

    /**
     * Builds a separate hub of CalcProperty and keeps it in step with getHub() through HubCopy.
     * The read-only table is therefore driven by that copy, not by the main hub.
     */
    public OATable createReadOnlyTable() {
        Hub<CalcProperty> h = new Hub(CalcProperty.class);
        // create a copy, and link to actual hub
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
     * Hook for the read-only table's columns. It adds nothing by default, leaving only the counter
     * column.
     */
    protected void createReadOnlyTableColumns(OATable table) {
    }

    /**
     * Opens the shared edit dialog for the active object. Returns null when goto-edit is not
     * allowed.
     */
    public OAButton createGotoEditButton() {
        if (!getModel().getAllowGotoEdit()) return null;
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
     * Adds an existing object through onAdd, the search dialog flow. Returns null when adds are
     * not allowed.
     */
    public OAButton createAddButton() {
        if (!getModel().getAllowAdd()) return null;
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
     * Creates a new object with the library's NEW action, then runs onNewCalcPropertyCreated to
     * show the edit card and reset the table hub.
     */
    public OAButton createNewButton() {
        if (!getModel().getAllowNew()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            @Override
            public boolean onActionPerformed() {
                onNewCalcPropertyCreated();
                return true;
            }
        };
        cmd.setup();
        return cmd;
    }

    public OAButton createRemoveButton() {
        if (!getModel().getAllowRemove()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.REMOVE);
        // Linking the multi-select hub lets this button act on the rows selected in a table, not
        // only on the active object.
        cmd.setSelectHub(getModel().getMultiSelectHub());
        cmd.setup();
        cmd.setToolTipText("Remove " + getModel().getDisplayName() + " from this list");
        return cmd;
    }

    /**
     * Deletes from the system after a confirmation, acting on the multi-selection. The work runs
     * in a SwingWorker, with the processing text shown meanwhile.
     */
    public OAButton createDeleteButton() {
        if (!getModel().getAllowDelete()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.DELETE);
        cmd.setSelectHub(getModel().getMultiSelectHub());

        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setup();
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return cmd;
    }

    /**
     * The variants below differ only in the eleven flags passed to createToolBar, in its parameter
     * order: goBack, icon, label, goto, commands, search, find, custom, hubCalc, report, table.
     * For example, createTableToolBar turns on goto, commands and find.
     */
    public JToolBar createToolBar() {
        JToolBar toolBar = createToolBar(true, true, true, true, true, true, true, true, true, true, true);
        return toolBar;
    }
    
    public JToolBar createTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, true, true,
                                        false, true, false, false, true, true);
        return toolBar;
    }

    public JToolBar createNorthTableToolBar() {
        JToolBar toolBar = createToolBar(false, true, false, false, false,
                                        false, true, false, false, true, true);
        return toolBar;
    }


    public JToolBar createNorthTableFindToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, false, false,
                                        true, true, false, false, true, true);
        return toolBar;
    }


    public JToolBar createNorthTableSearchToolBar() {
        JToolBar toolBar = createToolBar(false, true, false, false, false,
                                        true, false, false, false, true, true);
        return toolBar;
    }
    public JToolBar createSouthTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, true, true,
                                        false, false, true, true, false, false);
        return toolBar;
    }

    public JToolBar createSouthSearchTableToolBar() {
        JToolBar toolBar = createToolBar(false, false, false, true, true,
                                        false, false, true, true, false, false);
        return toolBar;
    }

    /**
     * Used at the top of the edit card. It holds the back-to-list button, the title icon and the
     * command buttons.
     */
    public JToolBar createEditPanelToolBar() {
        JToolBar toolBar = createToolBar(true, true, false, false, true,
                                        false, false, true, false, true, false);
        return toolBar;
    }

    /**
     * Used at the top of the edit dialog. It shows the active object's label instead of the title
     * icon, plus the command buttons.
     */
    public JToolBar createDialogToolBar() {
        JToolBar toolBar = createToolBar(false, false, true, false, true,
                                    false, false, true, false, true, false);
        return toolBar;
    }

    /**
     * Adds items left to right in a fixed order: leading strut, go-to-list, plural title,
     * active-object label, details button, command buttons, then either the search button or the
     * Find field, and finally glue.
     */
    public JToolBar createToolBar(boolean bGoBack, boolean bIcon, boolean bLabel, boolean bGoto, boolean bCommands,
                                    boolean bSearch, boolean bFind, boolean bCustom, boolean bHubCalc, boolean bReport, boolean bTable

    ) {

        JToolBar toolBar = new JToolBar();
        // A non-floatable toolbar cannot be dragged out of its panel.
        toolBar.setFloatable(false); // make so that it can not be pulled out

        toolBar.setRollover(true);
        toolBar.add(Box.createHorizontalStrut(10));
        
        // createGotoListButton may return null, and then its trailing strut is skipped as well.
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
                // tableTxtQuery is passed as the focus target, so focus goes wherever that field
                // points when New runs.
                cmd.setFocusComponent(tableTxtQuery);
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

        // When search is asked for but not allowed, bSearch is cleared so the Find field below can
        // appear instead. Example: createNorthTableSearchToolBar passes search=true and
        // find=false, so with search disallowed it shows neither.
        if (bSearch) {
            JButton jcmd = createSearchButton();
            if (jcmd == null) {
                bSearch = false;
            }
            else {
                toolBar.add(jcmd);
            }
        }

        // The Find field appears only when no search button was added. The search button and the
        // Find field are never shown together.
        if (!bSearch && bFind) {
            // non modal "Find" text field for selecting an object
            JTextField txt = createAutoCompleteTextField();
            if (txt != null) {
            
                toolBar.add(Box.createHorizontalStrut(6));
                toolBar.add(new JLabel("Find: "));
                txt.setColumns(10);
                txt.setToolTipText("find value in listing");
                
                toolBar.add(txt);

                // Links the Find field to this hub through the library's HubNotEmpty listener
                // type.
                OAJfcController jfcController = new OAJfcController(getHub(), null, null, txt, HubChangeListener.Type.HubNotEmpty, false, false);
                
                // The hub-search button sits right after the Find field and only exists when hub
                // search is allowed.
                JButton jcmd = createHubSearchButton();
                if (jcmd != null) {
                    toolBar.add(jcmd);
                }
                toolBar.add(Box.createHorizontalStrut(6));
            }
        }
        
        // The glue takes the leftover width, keeping all items packed to the left.
        toolBar.add(Box.createHorizontalGlue());

        return toolBar;
    }

    public JButton createGoBackButton() {
        return null;
    }
    /**
     * Switches the card panel to the list card. It is null when the model disallows goto-list.
     */
    public JButton createGotoListButton() {
        if (!getModel().getAllowGotoList()) return null;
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
     * Opens the general search through onSearch. Returns null when search is not allowed, which
     * createToolBar uses to decide between this button and the Find field.
     */
    public JButton createSearchButton() {
        if (!getModel().getAllowSearch()) return null;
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
     * An icon-only button that searches within the current hub's objects. Returns null when hub
     * search is not allowed.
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
     * Builds both cards once. The list card is the table panel plus a north toolbar that depends
     * on whether search is allowed, and the edit card is the edit toolbar over a scrolling edit
     * panel. The list card is shown first.
     */
    public JPanel getCardPanel() {
        if (cardPanel != null) return cardPanel;
        
        cardPanel = new JPanel(getCardLayout());
        
        JPanel pan = createTablePanel();
        JToolBar toolBar;
        if (getModel().getAllowSearch()) {
            toolBar = createNorthTableSearchToolBar();
        }
        else toolBar = createNorthTableToolBar();
        // BorderLayout lays out only the last component added to NORTH. This toolbar therefore
        // takes the place of the find toolbar that createTablePanel put there.
        pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        
        cardPanel.add(pan, CARD_List);

        pan = new JPanel(new BorderLayout());
        pan.add(new OAScroller(createEditPanelToolBar()), BorderLayout.NORTH);
        pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
        cardPanel.add(pan, CARD_Edit);

        getCardLayout().show(cardPanel, CARD_List);

        return cardPanel;  
    }
    /**
     * A 5-pixel horizontal and vertical gap is kept around whichever card is showing.
     */
    public CardLayout getCardLayout() {
        if (cardLayout == null) cardLayout = new CardLayout(5, 5);
        return cardLayout;
    }

    public JPanel createEditPanel() {
        return createEditPanel(true);
    }
    /**
     * Lays out one row per property with GridBagLayout: a label, then the editor spanning the rest
     * of the row. Numeric fields are wrapped in OAResizePanel, and the ObjectDef row depends on
     * the model's view-only flag. A final weighted filler keeps every row pinned to the top left.
     */
    public JPanel createEditPanel(boolean bUseCombinedDetail) {
        JPanel panel = new JPanel(new GridBagLayout());
        
        panel.setBorder(new EmptyBorder(5, 5, 3, 3));

        GridBagConstraints gc = new GridBagConstraints();
        
        // The insets and the NORTHWEST anchor apply to every cell added afterwards, because the
        // same constraints object is reused for all rows.
        gc.insets = new Insets(1, 3, 1, 3);
        gc.anchor = GridBagConstraints.NORTHWEST;
        JLabel lbl;
        OATextField txt;
        OALabel olbl;
        OACheckBox chk;
        JButton cmd;
        lbl = new JLabel("Id:");
        olbl = createIdLabel();
        lbl.setLabelFor(olbl);
        panel.add(lbl, gc);
        // REMAINDER makes the field the last cell of its row. Resetting gridwidth to 1 lets the
        // next label start a new row at column 0, and forgetting the reset would put each
        // following label on a row of its own.
        gc.gridwidth = gc.REMAINDER;panel.add(olbl, gc);gc.gridwidth = 1;

lbl = new JLabel("Query:");
txt = createQueryTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
// Saves this panel's query field as the focus target for new-object items. Each new edit panel
// overwrites it.
txtQuery = txt;
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Is For Hub:");
chk = createIsForHubCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;

lbl = new JLabel("Name:");
txt = createNameTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Upper Name:");
txt = createUpperNameTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Display Name:");
txt = createDisplayNameTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Description:");
txt = createDescriptionTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Tool Tip:");
txt = createToolTipTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Help:");
txt = createHelpTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Code:");
txt = createCodeTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Flag:");
chk = createFlagCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Hide:");
chk = createHideCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Transient:");
chk = createTransientCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Error:");
chk = createErrorCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Table Code:");
txt = createTableCodeTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Html:");
chk = createHtmlCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Report:");
chk = createReportCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Enabled Compare Value:");
chk = createEnabledCompareValueCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Visible Compare Value:");
chk = createVisibleCompareValueCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Context Enabled Compare Value:");
chk = createContextEnabledCompareValueCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Context Visible Compare Value:");
chk = createContextVisibleCompareValueCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Type:");
txt = createTypeTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Max Length:");
txt = createMaxLengthTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;
// Horizontal fill lets the resize panel grow with the column. It is reset to NONE right after, so
// later rows are not stretched.
gc.fill = gc.HORIZONTAL;
panel.add(new OAResizePanel(txt, 10), gc);
gc.fill = gc.NONE;
gc.gridwidth = 1;

lbl = new JLabel("Min Length:");
txt = createMinLengthTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;
gc.fill = gc.HORIZONTAL;
panel.add(new OAResizePanel(txt, 10), gc);
gc.fill = gc.NONE;
gc.gridwidth = 1;

lbl = new JLabel("Decimal Places:");
txt = createDecimalPlacesTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;
gc.fill = gc.HORIZONTAL;
panel.add(new OAResizePanel(txt, 80), gc);
gc.fill = gc.NONE;
gc.gridwidth = 1;

lbl = new JLabel("Grid Column Length:");
txt = createGridColumnLengthTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Display Length:");
txt = createDisplayLengthTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;
gc.fill = gc.HORIZONTAL;
panel.add(new OAResizePanel(txt, 80), gc);
gc.fill = gc.NONE;
gc.gridwidth = 1;

lbl = new JLabel("Grid Column Name:");
txt = createGridColumnNameTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Format:");
txt = createFormatTextField();
lbl.setLabelFor(txt);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(txt, gc);gc.gridwidth = 1;

lbl = new JLabel("Url:");
chk = createUrlCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Email:");
chk = createEmailCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Phone:");
chk = createPhoneCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Zip Code:");
chk = createZipCodeCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Image Name:");
chk = createImageNameCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Icon Name:");
chk = createIconNameCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Xml:");
chk = createXmlCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("File:");
chk = createFileCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Directory:");
chk = createDirectoryCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
lbl = new JLabel("Pdf:");
chk = createPdfCheckBox();
lbl.setLabelFor(chk);
panel.add(lbl, gc);
gc.gridwidth = gc.REMAINDER;panel.add(chk, gc);gc.gridwidth = 1;
// When the ObjectDef model is view-only, the row shows only the ObjectDef label. Otherwise the
// label is paired with a split button for goto, new, search and clear.
if (getModel().getObjectDefModel().getViewOnly()) {
    lbl = new JLabel("Object Def:");
    panel.add(lbl, gc);
    gc.gridwidth = gc.REMAINDER;
    gc.fill = gc.HORIZONTAL;
    panel.add(new OAResizePanel(getObjectDefJfc().createLabel(), 20), gc);
    gc.gridwidth = 1;
    gc.fill = gc.NONE;
}
else {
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

        // The empty label takes all spare width and height (weights 1.0) and pushes the rows to
        // the top left. The weights go back to 0 so any later cell does not take space.
        lbl = new JLabel("");
        gc.gridwidth = gc.REMAINDER;
        gc.weighty=1.0;
        gc.weightx = 1.0;
        panel.add(lbl, gc);
        gc.gridwidth = 1;
        gc.weighty = 0.0d;
        gc.weightx = 0.0d;

        return panel;
    }

    /**
     * Builds the dialog once, and every later call returns the same instance. It is modeless and
     * hides on close, with the dialog toolbar on top and a scrolling edit panel in the center.
     */
    public JDialog getEditDialog(Component comp) {
        if (dlgEdit != null) {
            return dlgEdit;
        }

        Window win = null;

        // win is null here, so the dialog is created without an owner window and the
        // setLocationRelativeTo step below does not run.
        dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS);
        dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());

        dlgEdit.add(new OAScroller(createDialogToolBar()), BorderLayout.NORTH);

        JPanel panEdit = createEditPanel();
        dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);
        
        // Input map 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape hides the dialog wherever
        // focus sits inside it.
        panEdit.getInputMap(2).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passing null is fine here because the dialog already exists and the cached
                // instance is returned.
                getEditDialog(null).setVisible(false);
            }
        });
        
        // pack() sizes the dialog to its contents before the screen cap is applied.
        dlgEdit.pack();
    
        // make sure it is not larger than 90% of the current screen size
        Dimension dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        // Scaling an int by 0.9 truncates. A 1920x1080 screen gives a 1728x972 limit, so a packed
        // 800x1200 dialog becomes 800x972 and the scroll pane handles the rest.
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

    public OALabel createIdLabel() {
        OALabel lbl = new OALabel(getHub(), "name", 7);
        return lbl;
    }
    /**
     * Each text-field factory binds one property of the active object, with the given column
     * width, then passes the field to the setup hook so a subclass can adjust every text field in
     * one place.
     */
    public OATextField createQueryTextField() {
        OATextField txt = new OATextField(getHub(), "Query", 5);
        setup(txt);
        return txt;
    }
    /**
     * Each check-box factory binds one boolean property of the active object and sets an empty
     * tooltip. Unlike the text fields, check boxes do not go through setup.
     */
    public OACheckBox createIsForHubCheckBox() {
        OACheckBox chk = new OACheckBox(getHub(), "IsForHub");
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
    public OATextField createMaxLengthTextField() {
        OATextField txt = new OATextField(getHub(), "MaxLength", 5);
        setup(txt);
        return txt;
    }
    public OATextField createMinLengthTextField() {
        OATextField txt = new OATextField(getHub(), "MinLength", 5);
        setup(txt);
        return txt;
    }
    public OATextField createDecimalPlacesTextField() {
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
    /**
     * Takes the label from the nested ObjectDefJfc, so it shows the ObjectDef that the nested
     * Jfc's hub points at.
     */
    public OALabel createObjectDefLabel() {
        return getObjectDefJfc().createLabel();
    }

    /**
     * Gathers ObjectDef actions into one split button with a fixed master button: details, new,
     * search, and a clear button. The factories that can return null are skipped.
     */
    public JButton createObjectDefCommand() {
        OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();
        mscmd.setShowTextInSelectedButton(true);
        mscmd.setAllowChangeMasterButton(false);

        mscmd.setRequestFocusEnabled(false);
        mscmd.setFocusPainted(false);
        OAButton.setup((OASplitButton) mscmd);

        JButton cmd = getObjectDefJfc().createGotoEditButton();
        if (cmd != null) mscmd.addButton(cmd);

        cmd = getObjectDefJfc().createNewButton();
        if (cmd != null) mscmd.addButton(cmd);

        cmd = getObjectDefJfc().createSearchButton();
        if (cmd != null) {
            ((OAButton) cmd).addEnabledCheck(getHub());
            cmd.setText("Search ...");
            mscmd.addButton(cmd);
        }

        cmd = new OAButton(getHub());
        ((OAButton) cmd).setUpdateObject("ObjectDef", null);
        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));
        cmd.setText("Clear");
        OAButton.setup(cmd);
        mscmd.addButton(cmd);
        return mscmd;
    }

    /**
     * Hook called by every text-field factory. The default changes nothing.
     */
    protected void setup(JTextComponent txt) {
        // hook for subclasses to customize the text components
    }

    /**
     * Returning the preferred size as the maximum stops a BoxLayout toolbar from stretching the
     * field across the spare width.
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
     * Turns the field into a live search over this hub. Each keystroke matches the typed prefix
     * against every object's toString, ignoring case, keeps at most 35 hits, sorts them by the
     * text from the match onward and highlights the matched part. Choosing a hit makes that object
     * the hub's active object.
     */
    public void createAutoCompleteTextField(final JTextField txtAutoComplete) {
        txtAutoComplete.setColumns(10);
        txtAutoComplete.setToolTipText("Search for " + getModel().getDisplayName());

        JList jlist = new JList();
        AutoCompleteList autoCompleteList = new AutoCompleteList(txtAutoComplete, jlist, true) {
            // Holds the hits from the latest search. Popup row indexes map directly to positions
            // in this list.
            ArrayList<TreeSearchItem> alList = new ArrayList<>();

            // One hit: the object, the uppercase sort key, the match position, the HTML shown in
            // the popup and the plain toString text.
            class TreeSearchItem implements Comparable {
                CalcProperty obj;
                String sortValue;
                int pos;
                String display;
                String text;
                
                public TreeSearchItem(String sortValue, String display, CalcProperty obj) {
                    this.sortValue = sortValue;
                    this.display = display;
                    this.obj = obj;
                }
                /**
                 * Orders hits by sort key. It returns -1 when the key is null or the other object
                 * is a different type.
                 */
                @Override
                public int compareTo(Object o) {
                    if (sortValue != null && o instanceof TreeSearchItem) {
                        return (this.sortValue.compareTo(((TreeSearchItem)o).sortValue));
                    }
                    return -1;
                }
            }
            // Search generation counter. Every getSearchData call increments it, and a search that
            // sees a newer value stops, so results from an older keystroke are thrown away.
            private AtomicInteger aiCnt = new AtomicInteger();
            
            private void _search(Hub<CalcProperty> h, String text, int cnt) {
                for (CalcProperty obj : h) {
                    String s = obj.toString();
                    // Objects with a null or empty toString can never match and are skipped.
                    if (s == null || s.length() == 0) continue;
                    
                    // The caller has already uppercased text, so both sides are compared in
                    // uppercase.
                    int pos = s.toUpperCase().indexOf(text);
                    // A newer keystroke has started a new search, so this loop stops early and its
                    // partial results are dropped by the caller.
                    if (cnt != aiCnt.get()) return;
                    if (pos < 0) continue; 

                    // Example: toString "Total Price" with text "PRI" gives pos 6, sort key
                    // "PRICE" and display "<html>Total <b …>Pri</b>ce". The original case of the
                    // object's text is kept in the display.
                    TreeSearchItem tsi = new TreeSearchItem(s.substring(pos).toUpperCase(), null, obj);
                    tsi.pos = pos;
                    tsi.display = "<html>";
                    tsi.display += s.substring(0, pos);
                    tsi.display += ("<b style='background:rgb(253,250,218)'>" + s.substring(pos, pos+text.length()) + "</b>");
                    tsi.display += s.substring(pos+text.length());
                    tsi.text = s;
                    alList.add(tsi);
                    
                    // Stops collecting once 35 hits are found, so large hubs stay quick to search.
                    if (alList.size() == 35) break;
                }
            }
            
            @Override
            protected String[] getSearchData(String text, int offset) {
                int cnt = aiCnt.incrementAndGet();
                alList.clear();
                // An offset of 0 means the caret is at the start, so there is nothing to match and
                // no list is shown.
                if (offset == 0) return null;
                if (text == null || text.length() < 1) return null;
                
                // Only the text before the caret is matched. For "price" with the caret at 3, the
                // search uses "pri".
                if (offset < text.length()) {
                    text = text.substring(0, offset);
                }
                
                text = text.toUpperCase();
                _search(CalcPropertyJfc.this.getHub(), text, cnt);
                // Returns null instead of stale hits if another keystroke has started meanwhile.
                if (cnt != aiCnt.get()) return null;

                Collections.sort(alList);
                
                String[] ss = new String[alList.size()];
                for (int i=0 ; i < ss.length ; i++) {
                    TreeSearchItem tsi = alList.get(i);
                    ss[i] = tsi.display;
                }
                return ss;
            }

            @Override
            protected String getClosestMatch(String text) {
                return text;
            }

            @Override
            protected String getTextForSelectedValue(int pos, String value) {
                if (pos >= 0 && pos < alList.size()) {
                    TreeSearchItem tsi = alList.get(pos);
                    return tsi.obj.toString();
                }
                return value;
            }
            @Override
            protected void onValueSelected(int pos, String value) {
                if (pos >= 0 && pos < alList.size()) {
                    TreeSearchItem tsi = alList.get(pos);
                    CalcPropertyJfc.this.getHub().setAO(tsi.obj);
                    super.onValueSelected(pos, tsi.text);
                }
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
        autoCompleteList.setShowOne(true);
        
        // Links the autocomplete field to this hub using the library's AlwaysTrue listener type.
        OAJfcController jfcController = new OAJfcController(getHub(), null, null, txtAutoComplete, HubChangeListener.Type.AlwaysTrue, false, false);
    }

    /**
     * Built lazily by getObjectDefJfc and reused for every ObjectDef widget in the edit panel.
     */
    protected ObjectDefJfc jfcObjectDef;
    
    /**
     * Wraps the model's ObjectDef model once. Creating a new ObjectDef shows getEditDialog with
     * this class's card panel. Search opens getSearchDialog and, when a value is chosen, assigns
     * it to the active CalcProperty's ObjectDef.
     */
    public ObjectDefJfc getObjectDefJfc() {
        if (jfcObjectDef != null) return jfcObjectDef;
        jfcObjectDef = new ObjectDefJfc(getModel().getObjectDefModel()) {
            @Override
            protected void onNewObjectDefCreated() {
                getEditDialog(CalcPropertyJfc.this.getCardPanel()).setVisible(true);
            }

            @Override
            protected void onSearch() {
                getSearchJfc().getDialog(getCardPanel()).setVisible(true);
                // Stops when the dialog closed without a selection, so the active object's
                // ObjectDef is left unchanged.
                if (!getSearchJfc().wasSelected()) return;
                ObjectDef value = getSearchJfc().getSelected();
                CalcProperty obj = CalcPropertyJfc.this.getHub().getAO();
                obj.setObjectDef(value);
            }
        };
        return jfcObjectDef;
    }
    
    /**
     * Ignores a null name. Calling it builds the card panel if it does not exist yet.
     */
    public void showCardPanel(String name) {
        if (name == null) return;
        getCardLayout().show(getCardPanel(), name);
    }

    protected void onShowListPanel() {
        showCardPanel(CARD_List);
    }

    protected void onShowEditPanel() {
        showCardPanel(CARD_Edit);
    }

    /**
     * Shows the edit card first, then resets the model's table hub so the table list is rebuilt.
     */
    protected void onNewCalcPropertyCreated() {
        onShowEditPanel();
        getModel().resetTableHub();
    }

    /**
     * Hook for double clicks on tree nodes. The default does nothing.
     */
    protected void onDoubleClickTreeNode() {
    }

    /**
     * Two separate searches: searchJfc searches generally, and hubSearchJfc is restricted to this
     * hub's objects.
     */
    protected CalcPropertySearchJfc searchJfc;
    protected CalcPropertySearchJfc hubSearchJfc;
    /**
     * Focus targets used by New actions.
     */
    protected OATextField txtQuery;
    protected OATextField tableTxtQuery;

    /**
     * Built once, with its search hub set to this hub, so results come only from objects already
     * in the list.
     */
    protected CalcPropertySearchJfc getHubSearchJfc() {
        if (hubSearchJfc == null) {
            hubSearchJfc = new CalcPropertySearchJfc();
            hubSearchJfc.getModel().setSearchHub(getHub());
        }
        return hubSearchJfc;
    }
    
    /**
     * Reads wasSelected right after setVisible(true), so this flow depends on the dialog blocking
     * until the user closes it. A cancel or a null selection leaves the active object as it was.
     */
    protected void onHubSearch() {
        getHubSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getHubSearchJfc().wasSelected()) return;

        CalcProperty calcProperty = getHubSearchJfc().getSelected();
        if (calcProperty == null) return;

        Hub<CalcProperty> h = getHub();
        h.setAO(calcProperty);
    }
    
    protected CalcPropertySearchJfc getSearchJfc() {
        if (searchJfc == null) {
            this.searchJfc = new CalcPropertySearchJfc();
        }
        return searchJfc;
    }

    /**
     * After a selection, the object becomes active, is selected in the tree if there is one, and
     * the edit card is shown.
     */
    protected void onSearch() {
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) return;
        CalcProperty calcProperty = getSearchJfc().getSelected();
        if (calcProperty == null) return;

        getHub().setAO(calcProperty);

        OATree tree = getTreeUsed();
        if (tree != null) {
            // The tree is only available once a tree node has been created and attached (see
            // getTreeUsed); otherwise this step is skipped.
            tree.setSelectedNode(new Object[] {calcProperty});
        }
        
        onShowEditPanel();
    }

    /**
     * Picks an object through the search dialog and adds it to this hub only if it is not already
     * there, so repeated adds never duplicate it. It then becomes the active object.
     */
    protected void onAdd() {
        
        getSearchJfc().getDialog(getCardPanel()).setVisible(true);
        if (!getSearchJfc().wasSelected()) return;
        CalcProperty calcProperty = getSearchJfc().getSelected();
        if (calcProperty == null) return;

        if (!getHub().contains(calcProperty)) {
            getHub().add(calcProperty);
        }
        getHub().setAO(calcProperty);
    }

    /**
     * A split button whose master can be changed. It currently holds only the show-all button.
     */
    public JButton createTableButton() {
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

    /**
     * Resets the model's table hub, which undoes any grouping or filtering shown in the tables.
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
