/*
 * Builds the Swing views for ArchiveSession objects held in the model's Hub: tree nodes, popup
 * menus, buttons, toolbars, tables, a combo box, a list, an edit panel with an Archive Files tab,
 * a card panel that switches between list and edit views, and a modeless edit dialog. Every
 * component is bound to getHub(), and most command factories first check an allow flag on the
 * model and return null when it is off, so callers add only non-null results. Tree, search and add
 * actions set the hub's active object and then route control through showCardPanel, which does
 * nothing until getCardPanel has built the card panel. Subclasses supply the hooks that run after
 * the scan and archive commands. A nested ArchiveFileJfc is created lazily, one level deeper, to
 * show the related files inside the edit panel and card panel.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.delegate.JfcDelegate;
import com.cyvavan.builder.model.ArchiveSessionModel;
import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.builder.model.search.ArchiveSessionSearchModel;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.hub.Hub;
import com.cyvavan.image.ScaledImageIcon;
import com.cyvavan.jfc.OAAutoCompleteTextField;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OAConsole;
import com.cyvavan.jfc.OADateTimeTextField;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATableComboBox;
import com.cyvavan.jfc.OATableScrollPane;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeComboBox;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.OATreeTitleNode;
import com.cyvavan.jfc.border.CustomLineBorder;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.jfcapp.ToolBarOptions;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public abstract class ArchiveSessionJfcBase implements OAModelJfcInterface {
    protected static Logger LOG = Logger.getLogger(ArchiveSessionJfc.class.getName());
    
    // propertyPaths  
    public static final String PP_Display = OAString.cpp(new String[] { "id" });
    /**
     * These paths are null and are handed as they are to the icon, image, color and font property
     * setters of the tree nodes, label, combo box and list built below.
     */
    public static final String PP_Icon    = null;
    public static final String PP_Image   = null;
    public static final String PP_ForeColor    = null;
    public static final String PP_BackColor   = null;
    public static final String PP_IconColor = null;
    public static final String PP_Font 		= null;

    // model
    protected ArchiveSessionModel model;  // self
    /**
     * First tree node that ends up attached to a tree; getTreeUsed reads its tree to reselect
     * nodes after a search.
     */
    protected OATreeNode lastTreeNode;
    protected OATreeTitleNode titleNode;

    /**
     * Each of these is built lazily by its get method (getTreeNode, getComboBox, getTableComboBox,
     * getList) and then reused; the create methods always return new instances.
     */
    protected OATreeNode node;
    protected OAComboBox cbo;
    protected OATableComboBox cboTable;
    protected OAList lst;

    /**
     * The edit dialog is held weakly, so once the dialog is no longer referenced elsewhere and is
     * collected, getEditDialog builds a new one.
     */
    private WeakReference<JDialog> wrEditDialog;

    // static cards panel
    public static final String CARD_List = "list";
    /**
     * Card names for the card panel: the list card is built by createListCardPanel and the edit
     * card by createEditCardPanel, each the first time it is shown.
     */
    public static final String CARD_Edit = "edit";
    
    // JFC created for a reference pp
    protected static final String CARD_ArchiveFiles = "ArchiveFiles";
    /**
     * Index of the Archive Files tab in the tabbed pane; it stays -1 until createEditPanel adds
     * that tab, and the tab change listener and the nested files view both skip their work while
     * it is negative.
     */
    protected int TAB_ArchiveFiles = -1;
    /**
     * cardPanel and cardLayout are set by getCardPanel; tabbedPane is the shared pane made by
     * getTabbedPane, while later edit panels receive fresh panes from createTabbedPane.
     */
    protected JPanel cardPanel;
    protected java.awt.CardLayout cardLayout;
    protected JTabbedPane tabbedPane;
    // JFCs that are used for searching, etc.
    protected ArchiveSessionSearchJfc jfcSearch;
    /**
     * Each of these is created on first use: jfcSearch by getSearchJfc for the search command and
     * the table combo box columns, jfcSearchHub by getSearchHubJfc for searching within this hub,
     * jfcAdd by getAddJfc for the add command, and jfcArchiveFiles by getArchiveFilesJfc.
     */
    protected ArchiveSessionSearchJfc jfcSearchHub;
    protected ArchiveSessionSearchJfc jfcAdd;
    protected ArchiveFileJfc jfcArchiveFiles;
    
    /**
     * Nesting depth of this view; createArchiveFilesJfc gives the child one more, and split panes
     * at a level above 1 start with the divider pushed to the bottom.
     */
    private int level;
    /**
     * Set to true once createCombinedPanel has run.
     */
    protected boolean bHasCombinedPanel;

	    
    /**
     * Uses a new model with its own hub; every constructor marks the model for Swing use and
     * registers this view with OAModelJfcUtil.
     */
    public ArchiveSessionJfcBase() {
        model = new ArchiveSessionModel();
        model.setForJfc(true);
        OAModelJfcUtil.register(this);
        
    }

    /**
     * Wraps the given hub in a new model, so all views built here bind to that hub.
     */
    public ArchiveSessionJfcBase(Hub<ArchiveSession> hubArchiveSession) {
    	model = new ArchiveSessionModel(hubArchiveSession);
    	model.setForJfc(true);
    	OAModelJfcUtil.register(this);
    }
    
    /**
     * A null model falls back to a new empty model instead of failing later in getHub.
     */
    public ArchiveSessionJfcBase(ArchiveSessionModel modelArchiveSession) {
        if (modelArchiveSession == null) {
            model = new ArchiveSessionModel();
        }
        else {
            model = modelArchiveSession;
        }
        model.setForJfc(true);
    	OAModelJfcUtil.register(this);
    }

    @Override
    public Hub<ArchiveSession> getHub() {
        return model.getHub();
    }

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

    /**
     * Model object used for this instance.
     */
    @Override
    public ArchiveSessionModel getModel() {
        return model;
    }

    
    /**
     * Both icons are loaded from the jar resources by file name: a single icon for nodes and tabs,
     * and a plural one for title nodes and toolbars.
     */
    public static Icon getIcon() {
        return Resource.getJarIcon("archiveSession.gif");
    }
    public static Icon getTitleIcon() {
        return Resource.getJarIcon("archiveSessions.gif");
    }

    
    /**
     * Returns null until a tree node has been created and recorded by setLastTreeNode.
     */
    public OATree getTreeUsed() {
    	if (lastTreeNode == null) return null;
    	return lastTreeNode.getTree();
    }

    /**
     * Replaces the recorded node only while none is recorded or the recorded one is not in a tree,
     * so the first node that is actually placed in a tree stays in use.
     */
    protected void setLastTreeNode(OATreeNode tn) {
    	if (lastTreeNode == null || lastTreeNode.getTree() == null) {
    		lastTreeNode = tn;
    	}
    }
    
    /////////////////////////////////////////

    /** title node used for tree displays. */
    public OATreeTitleNode getTreeTitleNode() {
        // Built once; later calls return the same title node, so it can belong to only one tree at
        // a time.
        if (titleNode == null) {
            titleNode = createTreeTitleNode();
        }
        return titleNode;
    }
    public OATreeTitleNode createTreeTitleNode() {
        // Selecting the title node shows the list card, while selecting an object node shows the
        // edit card.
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
                // Keeps the first JLabel the renderer hands back and sets an italic font on it on
                // every paint.
                if (lbl == null && comp instanceof JLabel) {
                    lbl = (JLabel) comp;
                }
                if (lbl != null) {
                    lbl.setFont( lbl.getFont().deriveFont(Font.ITALIC) );
                }
                return comp;
            }
        };
        treeTitleNode.setIcon(getTitleIcon());
        treeTitleNode.setPopupMenu(createTreeTitleNodePopupMenu(treeTitleNode));
        treeTitleNode.setMaxImageHeight(20);
        treeTitleNode.setMaxImageWidth(32);
    	// Recorded so that search actions can reselect the active object in this node's tree.
    	setLastTreeNode(treeTitleNode);
        return treeTitleNode;
    }

    /** popupMenu for selected root tree node. */
    public JPopupMenu createTreeTitleNodePopupMenu(OATreeNode tn) {
        // Menu order is search, new, insert, a separator, paste with its own separator, then
        // collapse-others, which is always present.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) {
            menu.add(miSearch);
        }
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) {
            menu.add(miNew);
        }
        JMenuItem miInsert = createInsertMenuItem();
        if (miInsert != null) menu.add(miInsert);
                
        // The separator depends only on search or new; an insert item alone is not followed by
        // one.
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
        // Returns null when adding is not allowed; otherwise the item runs onAdd, which picks an
        // existing ArchiveSession through the add search dialog and adds it to the hub.
        if (!getModel().getAllowAdd()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
            public boolean onActionPerformed() {
            	ArchiveSessionJfcBase.this.onAdd();
            	return true;
            }
        };
        mi.setText("Add a " + getModel().getDisplayName());
        mi.setToolTipText("Add a " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createNewMenuItem() {
    	// Uses this view's own hub; the overload lets callers bind the new item to another hub.
    	return createNewMenuItem(getHub());
    }
    public OAMenuItem createNewMenuItem(Hub<ArchiveSession> hub) {
        // After the new object is made, onNewArchiveSessionCreated switches to the edit card and
        // its first tab before the base class finishes its own post-action work.
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.NEW) {
            @Override
            public void afterActionPerformed() {
                onNewArchiveSessionCreated();
                super.afterActionPerformed();
            }
        };
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        mi.setToolTipText("Create a new " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createInsertMenuItem() {
        return createInsertMenuItem(getHub());
    }
    public OAMenuItem createInsertMenuItem(Hub<ArchiveSession> hub) {
        // Insert needs only the new permission here, whereas createInsertButton also requires the
        // move permission.
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.INSERT) {
            @Override
            public void afterActionPerformed() {
                onNewArchiveSessionCreated();
                super.afterActionPerformed();
            }
        };
        mi.setMnemonic('I');
        mi.setText("Insert a new " + getModel().getDisplayName());
        mi.setToolTipText("Insert a new " + getModel().getDisplayName());
        return mi;
    }
    
    /**
     * The tree is read from the node when the item is clicked, so the item works after the node
     * has been added to a tree and does nothing while it is in none.
     */
    public JMenuItem createCollapseOthersMenuItem(final OATreeNode tn) {
        JMenuItem mi = new JMenuItem();
        mi.addActionListener(new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent e) {
    	        OATree t = tn.getTree();
    	        if (t != null) t.expandOnlySelectedTreeNode();
    		}
        });
        mi.setMnemonic('C');
        mi.setText("Collapse others");
        mi.setToolTipText("Collapse other tree nodes");
        return mi;
    }

    
    /////////////////////////////////////////
    
    /** tree node used for single object trees. */
    public OATreeNode getTreeNode() {
        // Cached single node over the model hub with no leading path, children included.
        if (node != null) return node;
        node = createTreeNode(null, null, true);
        return node;
    }
    public OATreeNode createTreeNode(String leadingPropertyPath, Hub<ArchiveSession> hubRoot, boolean bIncludeChildren, OATreeNode... parentNodes) {
        // With no root hub and no leading path, the node lists the model hub itself; with a
        // leading path it is reached through the parent nodes.
        if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) hubRoot = getModel().getHub();
    	// Selecting an object shows the edit card, a double click may open the edit dialog, and
    	// the popup menu is built on first request and then stored on the node.
    	OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath, "id"), hubRoot, getHub()) {
        	@Override
			public void objectSelected(Object obj) {
				super.objectSelected(obj);
    			onShowEditPanel();
			}
    		
    		public void onDoubleClick(Object obj, MouseEvent e) {
    			onDoubleClickTreeNode();
    		}
    		@Override
    		public JPopupMenu getPopupMenu() {
    			JPopupMenu pm = super.getPopupMenu();
    			if (pm == null) {
    			    pm = createTreeNodePopupMenu(this);
    			    setPopupMenu(pm);
    			}
    			return pm;
    		}
        };
        node.setIcon(getIcon());
        node.setForegroundColorProperty(PP_ForeColor);
        node.setBackgroundColorProperty(PP_BackColor);
        node.setIconColorProperty(PP_IconColor);
        node.setImageProperty(PP_Icon);
        // Drag and drop is enabled on every node built here.
        node.setAllowDnD(true);
        node.setAllowDrop(true);
        node.setAllowDrag(true);
        node.setFontProperty(PP_Font);
        node.setSuffix(null);
        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);
    	setLastTreeNode(node);
        // With multi-select on, tree selection is mirrored into the model's multi-select hub.
        if (getModel().getAllowMultiSelect()) node.setSelectedHub(getModel().getMultiSelectHub()); 
        
        // Without children the node is returned right away; with children the passed parent nodes
        // are extended with this node.
        if (!bIncludeChildren) return node;

        OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);
        
        return node;
    }

    /**
     * Finds the first parent node that has no hub of its own and whose property path starts,
     * ignoring case, with the given path plus a dot.
     */
    protected OATreeNode findNode(String propertyPath, OATreeNode ... parentNodes) {
        if (propertyPath == null) return null;
    	for (OATreeNode tn : parentNodes) {
    		if (tn.getHub() != null) continue;
    		String pp = tn.getPropertyPath();
    		if (pp == null) continue;
    		// For example "archiveFiles" matches "ArchiveFiles.name" but not "archiveFilesX",
    		// because the dot must follow the whole path.
    		if (pp.toLowerCase().startsWith(propertyPath.toLowerCase()+".")) {
    			return tn;
    		}
    	}
    	return null;
    }
    
    /** popupMenu for single object/selected tree node. */
    public JPopupMenu createTreeNodePopupMenu(OATreeNode tn) {
        // Groups are search, new and insert, then remove and delete, then cut, copy and paste,
        // then collapse-others; each separator appears only if its group produced an item, with
        // insert not counted.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem miSearch = createSearchMenuItem();
        if (miSearch != null) menu.add(miSearch);
        
        JMenuItem miNew = createNewMenuItem();
        if (miNew != null) menu.add(miNew);
        
        JMenuItem miInsert = createInsertMenuItem();
        if (miInsert != null) menu.add(miInsert);
        
        if (miSearch != null || miNew != null) {
            menu.addSeparator();
        }
        
        JMenuItem miRemove = createRemoveMenuItem();
        if (miRemove != null) menu.add(miRemove);

        JMenuItem miDelete = createDeleteMenuItem();
        if (miDelete != null) menu.add(miDelete);

        if (miRemove != null || miDelete != null) {
            menu.addSeparator();
        }

        JMenuItem miCut = createCutMenuItem();
        if (miCut != null) menu.add(miCut);

        JMenuItem miCopy = createCopyMenuItem();
        if (miCopy != null) menu.add(miCopy);

        JMenuItem miPaste = createPasteMenuItem();
        if (miPaste != null) menu.add(miPaste);

        if (miCut != null || miCopy != null || miPaste != null) {
            menu.addSeparator();
        }
        
        JMenuItem miCollapse = createCollapseOthersMenuItem(tn);
        if (miCollapse != null) menu.add(miCollapse);
        
        return menu;
    }

    
    public OAMenuItem createSearchMenuItem() {
        // The item asks onSearch for an object through the search dialog and hands it to the
        // search command on this hub.
        if (!getModel().getAllowSearch()) return null;
        
        OAMenuItem mi = new OAMenuItem(getHub(), getModel().getDisplayName()+" search ...", Resource.getJarIcon("search.gif"), OAButton.SEARCH) {
        	public Object getSearchObject() {
        		ArchiveSession archiveSession = onSearch();
        		return archiveSession;
        	}
        	@Override
        	public void afterActionPerformed() {
        		super.afterActionPerformed();
        		OATree tree = getTreeUsed();
        		if (tree != null) tree.setSelectedNode(new Object[] {getHub().getAO()});
                onShowEditPanel();
        	}
        };
        mi.setMnemonic('S');
        return mi;
    }

    public JMenuItem createHubSearchMenuItem() {
        // Opens the hub search dialog through onHubSearch, which only picks among objects already
        // in this hub.
        if (!getModel().getAllowHubSearch()) return null;
        
	    JMenuItem mi = new JMenuItem(getModel().getDisplayName()+" table search ...", Resource.getJarIcon("hubsearch16.png"));
	    mi.setMnemonic('I');
	    mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onHubSearch();
            }
	    });
	    return mi;
	}
    
    public OAMenuItem createCutMenuItem() {
        // Returns null when cut is not allowed; with multi-select the item acts on the selected
        // objects in the multi-select hub.
        if (!getModel().getAllowCut()) return null;

        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.CUT);
        mi.setText( "Cut " + getModel().getDisplayName());

        if (getModel().getAllowMultiSelect()) mi.setMultiSelectHub(getModel().getMultiSelectHub());        
        return mi;
    }

    public OAMenuItem createCopyMenuItem() {
        // Returns null when copy is not allowed; like cut, it acts on the multi-select hub when
        // multi-select is on.
        if (!getModel().getAllowCopy()) return null;

        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.COPY);
        mi.setText("Copy " + getModel().getDisplayName());
        mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
        if (getModel().getAllowMultiSelect()) mi.setMultiSelectHub(getModel().getMultiSelectHub());        
        return mi;
    }

    public OAMenuItem createPasteMenuItem() {
        // Paste asks for confirmation before it runs.
        if (!getModel().getAllowPaste()) return null;
        
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.PASTE);

        mi.setText("Paste " + getModel().getDisplayName());
        mi.setToolTipText("Paste " + getModel().getDisplayName());
        mi.setConfirmMessage("Ok to paste?");

        return mi;
    }

    public OAMenuItem createSaveMenuItem() {
        // Returns null when saving is not allowed; the save acts on the hub's active object.
        if (!getModel().getAllowSave()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.SAVE);
        mi.setText("Save " + getModel().getDisplayName());
        mi.setMnemonic('S');
        mi.setToolTipText("Save " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createDeleteMenuItem() {
        // Delete asks for confirmation and runs in a SwingWorker with a processing message, so the
        // delete work runs off the event thread.
        if (!getModel().getAllowDelete()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.DELETE);
        mi.setText("Delete " + getModel().getDisplayName() + " ...");
        mi.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        mi.setMnemonic('D');
        mi.setUseSwingWorker(true);
        mi.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        return mi;
    }

    public OAMenuItem createRemoveMenuItem() {
        // Remove takes the object out of this hub's list; it has no confirmation message.
        if (!getModel().getAllowRemove()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
        mi.setText("Remove " + getModel().getDisplayName() + " ...");
        mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
        mi.setMnemonic('R');
        return mi;
    }

    
    /////////////////////////////////////////

    /** create a read-only label that displays the id. */
    public OALabel createLabel() {
        // Read-only label for the active object, 6 columns by default and allowed between 3 and 8.
        OALabel lbl = new OALabel(getHub(), OAString.cpp("id"), 6) {
            public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
                // The renderer and tooltip hooks receive the hub's object at the painted row, cast
                // to ArchiveSession.
                ArchiveSessionJfcBase.this.customizeRenderer(lbl, (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAt(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);
            }
            public String getToolTipText(Object object, int row, String defaultValue) {
                return ArchiveSessionJfcBase.this.getToolTipText((ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAt(row), row, defaultValue );
            }
        };
        lbl.setMaximumColumns(8);
        lbl.setMinimumColumns(3);
        lbl.setIconColorProperty(PP_IconColor);
        lbl.setImageProperty(PP_Icon);
        lbl.setFormat(null);
        lbl.setMaxImageHeight(20);
        lbl.setMaxImageWidth(32);
        lbl.setVerticalAlignment(SwingConstants.TOP);
        return lbl;
    }
    
    /** hook for overwriting the label that is used for the bound label, combo box and list */
    protected void customizeRenderer(JLabel lbl, ArchiveSession archiveSession, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
    }

    /**
     * Default tooltip hook returns the text it was given; subclasses override it to change
     * tooltips of the label and combo box.
     */
    protected String getToolTipText(ArchiveSession archiveSession, int row, String defaultValue) {
        return defaultValue;
    }
    
    /**
     * bound ComboBox that uses Hub and propertyPath for display.
     */
    public OAComboBox getComboBox() {
        // Built once and reused; createComboBox always makes a new box.
        if (cbo == null) {
            cbo = createComboBox();
        }
        return cbo;
    }

    public OAComboBox createComboBox() {
        // Like the label, the combo box passes the object at each painted row to the shared
        // renderer and tooltip hooks.
        OAComboBox cbo = new OAComboBox(getHub(), OAString.cpp("id"), 6) {
            public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
                ArchiveSessionJfcBase.this.customizeRenderer(lbl, (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAt(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);
            }
            public String getToolTipText(Object object, int row, String defaultValue) {
                return ArchiveSessionJfcBase.this.getToolTipText((ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAt(row), row, defaultValue);
            }
        };
        // The drop-down shows up to 15 rows and 7 columns, while the closed box stays between 3
        // and 8 columns wide.
        cbo.setPopupColumns(7);
        cbo.setMaximumRowCount(15);
        cbo.setMaximumColumns(8);
        cbo.setMinimumColumns(3);

        cbo.setIconColorProperty(PP_IconColor);
        cbo.setImageProperty(PP_Icon);
        cbo.setFormat(null);

        cbo.setNullDescription("<html><i style='color:gray'>select</i></html>]");

        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);
        return cbo;
    }
    
    /**
     * bound Table ComboBox that uses Hub and propertyPath for display.
     */
    public OATableComboBox getTableComboBox() {
        // Built once and reused; createTableComboBox always makes a new one.
        if (cboTable == null) {
            cboTable = createTableComboBox();
        }
        return cboTable;
    }

    public OATableComboBox createTableComboBox() {
        // The drop-down table gets its columns from the search view, so it shows the same columns
        // as the search results, with a counter column first and sorting and drag and drop off.
        OATable table = new OATable(getHub());
        table.setAllowDnD(false);
        table.setAllowSorting(false);
        table.addCounterColumn();
        getSearchJfc().createTableColumns(table);
        table.setPreferredSize(15, 2, true);
        table.resizeColumnsToFitHeading();
        OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
            // Clearing the box clears the hub's active object.
            public void onClear() {
                getHub().setAO(null);
            }
        };
        cboTable.allowClearButton(true);
        cboTable.setIconColorProperty(PP_IconColor);
        cboTable.setColumns(6);
        cboTable.setMaximumColumns(8);
        return cboTable;
    }


    /** bound List that uses Hub and propertyPath for display. */
    public OAList getList() {
        // Built once and reused; createList always makes a new list.
        if (lst == null) {
            lst = createList();
        }
        return lst;
    }
    public OAList createList() {
        // The list shows 12 rows and 6 columns; its renderer calls the base renderer first and
        // then the shared hook with the object at that index.
        OAList lst = new OAList(getHub(), OAString.cpp("id"), 12, 6) {
            @Override
            public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.customizeRenderer(label, list, value, index, isSelected, cellHasFocus);
                ArchiveSessionJfcBase.this.customizeRenderer(label, (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAt(index), isSelected, cellHasFocus, index, false, false);
            }
        };
        lst.setMinimumColumns(2);
        lst.setMaximumColumns(8);
        lst.setAllowDnD(true);
        // The list allows removing items and drag and drop, but not deleting or inserting.
        lst.setAllowRemove(true);
        lst.setAllowDelete(false);
        lst.setAllowInsert(false);
        lst.setImageProperty(PP_Image);
        lst.setMaxImageHeight(20);
        lst.setMaxImageWidth(32);
        lst.setIconColorProperty(PP_IconColor);
        lst.setBackgroundColorProperty(PP_BackColor);
        lst.setDoubleClickButton(null);

        // With multi-select on, list selection is kept in the model's multi-select hub.
        if (model.getAllowMultiSelect()) {
            lst.setSelectionHub(getModel().getMultiSelectHub());
        }
        lst.setBorder(new EmptyBorder(3, 3, 1, 1));
        return lst;
    }
    
    /**
     * A list showing one row, with a gray line border and a row of command buttons below it; each
     * button appears only if its permission returns a button.
     */
    public JPanel createGrowingList() {
        OAList lst = createList();
        lst.setVisibleRowCount(1);
        lst.setBorder(new LineBorder(Color.gray, 1));
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(lst);

        JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        OAButton cmd = createGotoEditButton();
        if (cmd != null) panx.add(cmd);

        cmd = createAddButton();
        if (cmd != null) panx.add(cmd);

        cmd = createNewButton();
        if (cmd != null) panx.add(cmd);
        
        cmd = createDeleteButton();
        if (cmd != null) panx.add(cmd);

        cmd = createRemoveButton();
        if (cmd != null) panx.add(cmd);

        cmd = createRefreshButton();
        if (cmd != null) panx.add(cmd);
        
        pan.add(panx, BorderLayout.SOUTH);
        return pan;
    }
    
    /** comboboxes for selecting other Objects. Uses an automated tree to display different Objects that can be used to select a specific Object. **/
    public OATreeComboBox createSearchTreeComboBox() {
        // A combo box whose drop-down is a tree built by createSearchTree over this hub, 16
        // columns wide.
        OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
        cbo.setColumns(16);
        return cbo;
    }
    public OATree createSearchTree() {
        // The tree holds a title node with one child node that lists every object in the hub,
        // using the display property path.
        OATree tree = new OATree();
        tree.setPreferredSize(10, 10);

        OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
        tnode.setIcon(ArchiveSessionJfc.getTitleIcon());
        tree.add(tnode);

        OATreeNode node = new OATreeNode(ArchiveSessionJfc.PP_Display, getHub()) {
            public void onDoubleClick(Object obj, MouseEvent e) {
                onDoubleClickTreeNode();
            }
        };

        // With multi-select on, tree selection is mirrored into the multi-select hub.
        if (getModel().getAllowMultiSelect()) node.setSelectedHub(getModel().getMultiSelectHub());
        
        node.setIcon(ArchiveSessionJfc.getIcon());
        node.setForegroundColorProperty(ArchiveSessionJfc.PP_ForeColor);
        node.setBackgroundColorProperty(ArchiveSessionJfc.PP_BackColor);
        node.setIconColorProperty(ArchiveSessionJfc.PP_IconColor);
        node.setImageProperty(ArchiveSessionJfc.PP_Icon);
        node.setFontProperty(ArchiveSessionJfc.PP_Font);
        node.setMaxImageHeight(20);
        node.setMaxImageWidth(32);
        tnode.add(node);
        
        return tree;
    }
    
    
    /////////////////////////////////////////
    
    public JPanel createTablePanel() {
    	// Includes both the top find toolbar and the bottom command toolbar.
    	return createTablePanel(true, true);
    }
    public JPanel createTablePanel(final boolean bIncludeNorthToolbar, final boolean bIncludeSouthToolbar) {
        // The table and its scroll pane come from createTable and createTableScrollPane, so
        // subclasses that override those change this panel too.
        OATable table = createTable();

        OATableScrollPane tableScrollPane = createTableScrollPane( table );
        tableScrollPane.setBorder(new TitledBorder("")); // keep room for titledBorder
        JPanel pan  = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);
        // Each toolbar is wrapped in an OAScroller and added only if createToolBar returned one.
        if (bIncludeNorthToolbar) {
            JToolBar toolBar = createToolBar(ToolBarOptions.createTableFindToolBar());
            if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.NORTH);
        }
        if (bIncludeSouthToolbar) {
            JToolBar toolBar = createToolBar(ToolBarOptions.createSouthTableToolBar());
            if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
        }
        return pan;
    }
    
    /**
     * Uses the read-only table and only the bottom command toolbar.
     */
    public JPanel createReadOnlyTablePanel() {
        OATable table = createReadOnlyTable();
        OATableScrollPane tableScrollPane = createTableScrollPane( table );
        tableScrollPane.setBorder(new TitledBorder("")); // keep room for titledBorder
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(tableScrollPane, BorderLayout.CENTER);

        JToolBar toolBar = createToolBar(ToolBarOptions.createSouthTableToolBar());
        if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);
        return pan;
    }

    public JPanel createCombinedPanel() {
    	return createCombinedPanel(false);
    }
    /**
     * Table or list on one side and the edit panel on the other, with the table toolbar on top;
     * the list version splits left-right and the table version top-bottom.
     */
    public JPanel createCombinedPanel(final boolean bUseList) {
    	bHasCombinedPanel = true;
        Dimension d = new Dimension(5,5);

        JTabbedPane tp;
        // The first edit panel uses the shared tabbed pane from getTabbedPane; once that exists,
        // each later combined panel gets its own fresh pane.
        if (tabbedPane == null) tp = getTabbedPane();
        else tp = createTabbedPane();
        tp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        if (tabbedPane == null) tp = getTabbedPane();
        JComponent comp = createEditPanel(tp, false);
        // The tiny minimum size lets the divider shrink the edit panel almost to nothing.
        comp.setMinimumSize(d);
        
        JSplitPane splitPane = new OASplitPane(
        		bUseList ? OASplitPane.HORIZONTAL_SPLIT : OASplitPane.VERTICAL_SPLIT, 
        		bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()), 
        		comp
        		) {
            @Override
            public void addNotify() {
                super.addNotify();
                Dimension d = getSize();                
                Dimension d2 = comp.getPreferredSize();
                if (!bUseList && d2.height > d.height) {
                    setResizeWeight(.25);                    
                }
                if (!bUseList && getLevel() > 1) {
                    setDividerLocation(9999);
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(12);
        // Resize weight is the share of extra space given to the left or top side: none for the
        // list, 95 percent for the table; addNotify may later lower the table's share to 25
        // percent.
        splitPane.setResizeWeight(bUseList ? 0.0 : 0.95);  

        JPanel pan;
        pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        // The toolbar is wrapped in OAScroller, so a wide toolbar can be scrolled.
        pan.add(new OAScroller(createToolBar(ToolBarOptions.createTableToolBar())), BorderLayout.NORTH);
        return pan;
    }
    
    public JPanel createSplitPanel(final int splitType, final ToolBarOptions tbOptions, JComponent compTop, final JComponent compBottom) {
    	// Lets the divider shrink the bottom component almost to nothing.
    	compBottom.setMinimumSize(new Dimension(5, 5));
        JSplitPane splitPane = new OASplitPane(
        		splitType, 
        		compTop,
        		compBottom
        		) {
            @Override
            public void addNotify() {
                super.addNotify();
                Dimension d = getSize();                
                Dimension d2 = compBottom.getPreferredSize();
                // Same rules as in the combined panel, applied only to vertical splits: a taller
                // bottom component lowers the resize weight to 25 percent, and at a level above 1
                // the divider goes to 9999 pixels.
                if ((splitType == JSplitPane.VERTICAL_SPLIT) && d2.height > d.height) {
                    setResizeWeight(.25);                    
                }
                if ((splitType == JSplitPane.VERTICAL_SPLIT) && getLevel() > 1) {
                    setDividerLocation(9999);
                }
            }
        };
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(12);

        JPanel pan;
        pan = new JPanel(new BorderLayout());
        pan.add(splitPane, BorderLayout.CENTER);
        // With no toolbar options, the panel holds the split pane alone.
        if (tbOptions != null) {
        	pan.add(new OAScroller(createToolBar(tbOptions)), BorderLayout.NORTH);
        }
        return pan;
    }
    
    /**
     * Menu order is details, new, insert, save, remove, delete, cut, copy and paste; remove and
     * delete are each followed by a separator.
     */
    public JPopupMenu createTablePopupMenu() {
        JPopupMenu pmenu = new JPopupMenu();
        OAMenuItem mi;

        mi = createGotoEditMenuItem();
        if (mi != null ) pmenu.add(mi);

        mi = createTableNewMenuItem();
        if (mi != null ) pmenu.add(mi);

        mi = createInsertMenuItem();
        if (mi != null ) pmenu.add(mi);

        mi = createSaveMenuItem();
        if (mi != null ) pmenu.add(mi);
        
        mi = createRemoveMenuItem();
        if (mi != null ) {
            pmenu.add(mi);
            pmenu.addSeparator();
        }
        mi = createDeleteMenuItem();
        if (mi != null ) {
            pmenu.add(mi);
            pmenu.addSeparator();
        }

        mi = createCutMenuItem();
        if (mi != null ) pmenu.add(mi);

        mi = createCopyMenuItem();
        if (mi != null ) pmenu.add(mi);

        mi = createPasteMenuItem();
        if (mi != null ) pmenu.add(mi);
        return pmenu;
    }

    public OAMenuItem createGotoEditMenuItem() {
        // Returns null when goto-edit is not allowed; otherwise the item shows the shared edit
        // dialog, placed relative to the window holding this item.
        if (!getModel().getAllowGotoEdit()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), "Details ...", Resource.getJarIcon("Image.Goto")) {
            public boolean onActionPerformed() {
                getEditDialog(this).setVisible(true);
                return true;
            }
        };
        mi.setMnemonic('G');
        return mi;
    }     

    
    /**
     * A new command without the onNewArchiveSessionCreated hook, so creating from the table does
     * not switch cards or tabs.
     */
    public OAMenuItem createTableNewMenuItem() {
        if (!getModel().getAllowNew()) return null;
        OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
        mi.setMnemonic('N');
        mi.setText("Create a new " + getModel().getDisplayName());
        return mi;
    }
    
    public OATableScrollPane createTableScrollPane(OATable table) {
        // Wraps the table in an OATableScrollPane, passing 1 as its second argument.
        OATableScrollPane spTable = new OATableScrollPane(table, 1);
        return spTable;
    }

    /** hook for overwriting the tooltips that will be displayed when table cells are selected. */
    protected String getToolTipText(OATable table, int row, int col, String defaultValue) {
        return defaultValue;
    }

    public OATable createTable() {
        Hub<ArchiveSession> hubTable;
        // With table filtering on, the table gets its own empty hub of ArchiveSession and is tied
        // to the model hub through setMasterFilterHub; otherwise it shows the model hub directly.
        if (getModel().getAllowTableFilter()) {
            hubTable = new Hub<ArchiveSession>(ArchiveSession.class);
        }
        else hubTable = getModel().getHub();

        OATable table = new OATable(hubTable) {
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
            }
            @Override
            public String getToolTipText(int row, int col, String defaultValue) {
                defaultValue = super.getToolTipText(row, col, defaultValue);
                return defaultValue;
            }
            @Override
            public void onDoubleClick() {
        		if (ArchiveSessionJfcBase.this.getModel().getAllowGotoEdit()) {
    	            getEditDialog(this).setVisible(true);
        		}
            }
        };

        // Identity check: true only when the filter hub was made above.
        if (hubTable != getModel().getHub()) {
            table.setMasterFilterHub(getModel().getHub());
        }
        table.setAllowDnD(false);
        table.setAllowSorting(getModel().getAllowTableSorting());
        // Counter column first, then the selection column when multi-select is on, then the
        // columns from createTableColumns.
        table.addCounterColumn();
        if (getModel().getAllowMultiSelect()) {
            table.addSelectionColumn(getModel().getMultiSelectHub(), "Select", 5);
        }

        createTableColumns(table);
        
        table.setPreferredSize(3, 2, true);
        table.setShowChanges(true);
        table.resizeColumnsToFitHeading();

        table.setComponentPopupMenu(createTablePopupMenu());
        
        return table;
    }
    
    public void createTableColumns(OATable table) {
        // The Created column uses an editable date-time field from createCreatedDateTimeTextField.
        table.addColumn("Created", 15, createCreatedDateTimeTextField()); 

    }

    public OATable createReadOnlyTable() {
        Hub<ArchiveSession> hubTable;
        // Same filter setup as createTable, but its columns use a read-only label.
        if (getModel().getAllowTableFilter()) {
            hubTable = new Hub<ArchiveSession>(ArchiveSession.class);
        }
        else hubTable = getModel().getHub();
        OATable table = new OATable(hubTable) {
            public void customizeRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
            }
            @Override
            public String getToolTipText(int row, int col, String defaultValue) {
                defaultValue = super.getToolTipText(row, col, defaultValue);
                return defaultValue;
            }
            @Override
            public void onDoubleClick() {
        		if (ArchiveSessionJfcBase.this.getModel().getAllowGotoEdit()) {
    	            getEditDialog(this).setVisible(true);
        		}
            }
        };
        table.setAllowDnD(false);
        table.setAllowSorting(getModel().getAllowTableSorting());

        // Here the filter is linked by checking the permission again, instead of comparing hubs.
        if (getModel().getAllowTableFilter()) {
            table.setMasterFilterHub(getModel().getHub());
        }
        table.addCounterColumn();

        if (getModel().getAllowMultiSelect()) {
            table.addSelectionColumn(getModel().getMultiSelectHub(), "Select", 6);
        }
        createReadOnlyTableColumns(table);
        table.resizeColumnsToFitHeading();
        table.setPreferredSize(3, 2, true);
        
        table.setComponentPopupMenu(createTablePopupMenu());
        return table;
    }
    /** hook that is called by createReadOnly, allows overwriting of what columns will be used. */
    protected void createReadOnlyTableColumns(OATable table) {
        OALabel lbl;
        // The read-only Created column shows the value in a 15-column label.
        lbl = new OALabel(getHub(), "created", 15);
        table.addColumn("Created", 15, lbl); 
    }

    /////////////////////////////////////////

    /**
     * create button for goto details.
     */
    public OAButton createGotoEditButton() {
        // Returns null when goto-edit is not allowed; after the goto command runs, the edit dialog
        // is shown before the base class finishes.
        if (!getModel().getAllowGotoEdit()) return null;
        OAButton cmd = new OAButton(getHub(), "Details ...", Resource.getJarIcon("Image.Goto"), OAButton.GOTO) {
            @Override
            public void afterActionPerformed() {
                getEditDialog(this).setVisible(true);
                super.afterActionPerformed();
            }
        };
        cmd.setToolTipText("go to the selected " + getModel().getDisplayName());
        OAButton.setup(cmd);
        return cmd;
    }
    
    public OAButton createAddButton() {
        // Returns null when adding is not allowed; the button runs onAdd, and it follows the
        // model's view-only setting.
        if (!getModel().getAllowAdd()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL) {
            @Override
            public boolean onActionPerformed() {
            	ArchiveSessionJfcBase.this.onAdd();
            	return true;
            }
        };
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setText("Add ...");
        OAButton.setup(cmd);
        return cmd;
    }

    public OAButton createNewButton() {
        // Returns null when new is not allowed; after creating, onNewArchiveSessionCreated moves
        // to the edit card and its first tab.
        if (!getModel().getAllowNew()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
            @Override
            public void afterActionPerformed() {
                onNewArchiveSessionCreated();
                super.afterActionPerformed();
            }
        };
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setText("New");
        cmd.setup();
        cmd.setToolTipText("Create new " + getModel().getDisplayName());
        return cmd;
    }

    public OAButton createInsertButton() {
        // Needs both the new and the move permissions, since inserting places the object at a
        // position in the list.
        if (!getModel().getAllowNew() || !getModel().getAllowMove()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.INSERT) {
            @Override
            public void afterActionPerformed() {
                onNewArchiveSessionCreated();
                super.afterActionPerformed();
            }
        };
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setText("Insert");
        cmd.setup();
        cmd.setToolTipText("Insert a new " + getModel().getDisplayName());
        return cmd;
    }

    /**
     * create button to save selected ArchiveSession to the the datasource.
     */
    public OAButton createSaveButton() {
        // With multi-select on, save acts on every object in the multi-select hub.
        if (!getModel().getAllowSave()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.SAVE);
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setText("Save");
        
        if (getModel().getAllowMultiSelect()) {
            cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        }
        
        cmd.setup();
        cmd.setToolTipText("Save " + getModel().getDisplayName());
        return cmd;
    }
    
    /** create button to remove current selected ArchiveSession from the list that it is in. */
    public OAButton createRemoveButton() {
    	// Removing takes objects out of this list only; with multi-select on it acts on the
    	// selected objects.
    	if (!getModel().getAllowRemove()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.REMOVE);
        cmd.getController().setViewOnly(getModel().getViewOnly());
        if (getModel().getAllowMultiSelect()) {
            cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        }
        cmd.setText("Remove");
        cmd.setup();
        cmd.setToolTipText("Remove " + getModel().getDisplayName() + " from this list");
        return cmd;
    }

    /** create button to delete current selected ArchiveSession from the system. */
    public OAButton createDeleteButton() {
    	// Delete asks for confirmation and runs in a SwingWorker with a processing message; with
    	// multi-select on it acts on the selected objects.
    	if (!getModel().getAllowDelete()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.DELETE);
        cmd.getController().setViewOnly(getModel().getViewOnly());
        if (getModel().getAllowMultiSelect()) {
            cmd.setMultiSelectHub(getModel().getMultiSelectHub());
        }
        cmd.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
        cmd.setText("Delete ...");
        cmd.setup();
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
        cmd.setToolTipText("Delete " + getModel().getDisplayName());
        return cmd;
    }

    /** create button to refresh all ArchiveSession from the datasource. */
    public OAButton createRefreshButton() {
        // Returns null when refresh is not allowed.
        if (!getModel().getAllowRefresh()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.REFRESH);
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setText("Refresh");
        cmd.setup();
        cmd.setToolTipText("Refresh " + getModel().getDisplayName() + " from DataSource");
        return cmd;
    }

    /**
     * create button to move the current ArchiveSession up in the list.
     */
    public OAButton createMoveUpButton() {
    	// Move up and move down both return null unless the move permission is on.
    	if (!getModel().getAllowMove()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.UP);
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setup();
        cmd.setToolTipText("Move current " + getModel().getDisplayName() + " up in the list");
        return cmd;
    }

    /**
     * create button to move the current ArchiveSession down in the list.
     */
    public OAButton createMoveDownButton() {
    	if (!getModel().getAllowMove()) return null;
        OAButton cmd = new OAButton(getHub(), OAButton.DOWN);
        cmd.getController().setViewOnly(getModel().getViewOnly());
        cmd.setup();
        cmd.setToolTipText("Move current " + getModel().getDisplayName() + " down in the list");
        return cmd;
    }


    /**
     * A fixed toolbar that starts with a 10-pixel gap and ends with horizontal glue, which keeps
     * the items packed to the left.
     */
    public JToolBar createToolBar(final ToolBarOptions tbo) {
    	final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.add(Box.createHorizontalStrut(10));
        updateToolBar(toolBar, tbo);
        toolBar.add(Box.createHorizontalGlue());
        return toolBar;
    }    
    /**
     * Adds groups in a fixed order: go-back, title icon, id label, goto, commands, search, find,
     * hub search, custom commands and download; each group appears only if its flag is set and its
     * factory returns a component.
     */
    public void updateToolBar(final JToolBar toolBar, final ToolBarOptions tbo) {
        if (tbo.bGoBack) {
            JButton jcmd = createGotoListButton();
            if (jcmd != null) {
                toolBar.add(jcmd);
                toolBar.add(Box.createHorizontalStrut(7));
            }
        }
        if (tbo.bIcon) {
            Icon icon = getTitleIcon();
            JLabel lbl = new JLabel(getModel().getPluralDisplayName(), icon, JLabel.LEFT);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            toolBar.add(lbl);
            toolBar.add(Box.createHorizontalStrut(10));
        }
        if (tbo.bLabel) {
            OALabel lbl = new OALabel(getHub(), OAString.cpp("id"));
            lbl.setToolTipTextPropertyPath(OAString.cpp("id"));
            lbl.setMaxCols(20);
            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
            lbl.setBorder(new CustomLineBorder(0, 0, 0, 1, Color.gray));
            toolBar.add(lbl);
            toolBar.add(Box.createHorizontalStrut(10));
        }
        // The gap after goto is added only when no command buttons follow, because the command
        // group ends with its own gap.
        if (tbo.bGoto) {
            OAButton cmd = createGotoEditButton();
            if (cmd != null) {
                toolBar.add(cmd);
                if (!tbo.bCommands) toolBar.add(Box.createHorizontalStrut(10));
            }
        }
        // Each command button is added only when its permission lets the factory return one.
        if (tbo.bCommands) {
            OAButton cmd;
            cmd = createMoveUpButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createMoveDownButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createSaveButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createAddButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createNewButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createInsertButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createRemoveButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createDeleteButton();
            if (cmd != null) toolBar.add(cmd);

            cmd = createRefreshButton();
            if (cmd != null) toolBar.add(cmd);

            toolBar.add(Box.createHorizontalStrut(10));
        }
        
        if (tbo.bSearch) {
            JButton jcmd = createSearchButton();
            // When no search button can be made, the flag in the passed options is cleared, which
            // lets the hub search button below take its place.
            if (jcmd == null) tbo.bSearch = false;
            else {
                toolBar.add(jcmd);
                toolBar.add(Box.createHorizontalStrut(10));
            }
        }

        
        if (tbo.bFind) {
            OAAutoCompleteTextField txt = createAutoCompleteTextField();
            if (txt != null) {
                toolBar.add(Box.createHorizontalStrut(6));
                JLabel lbl = new JLabel(Resource.getJarIcon("find16.png")); 
                lbl.setText("Find:");
                lbl.setToolTipText("Search using Id");
                // The Find label is made to react to whether the hub is empty, through
                // createOnlyHubNotEmpty.
                OAJfcControllerFactory.createOnlyHubNotEmpty(getHub(), lbl);
                toolBar.add(lbl);
                toolBar.add(Box.createHorizontalStrut(5));
                toolBar.add(new OAResizePanel(txt));
                toolBar.add(Box.createHorizontalStrut(10));
            }
        }

		// The hub search button appears only when no search button is on the toolbar.
		if (!tbo.bSearch && tbo.bHubSearch) {
    	    JButton jcmd = createHubSearchButton();
    	    if (jcmd != null) {
    	        toolBar.add(jcmd);
    	        toolBar.add(Box.createHorizontalStrut(10));
    	    }
		}

        // Custom commands sit between a separator and a 10-pixel gap, and come from
        // addCustomCommands.
        if (tbo.bCustom) {
            toolBar.addSeparator();
            toolBar.add(Box.createHorizontalStrut(6));
            addCustomCommands(toolBar);
            toolBar.add(Box.createHorizontalStrut(10));
        }

        // The download button is added only if downloading is allowed.
        if (tbo.bDownload) {
            JButton jcmd = createDownloadButton();
            if (jcmd != null) {
                toolBar.add(jcmd);
                toolBar.add(Box.createHorizontalStrut(10));
            }
        }
    }

    /**
     * this method is called by updateToolBar to allow other objects/programmers to add additional custom commands to the toolbar.
     */
    public void addCustomCommands(JToolBar toolBar) {
    	// Adds the scan, select all, deselect all and archive buttons, with separators between the
    	// groups.
    	if (toolBar == null) return;

		toolBar.add(createArchiveSessionScanMethodButton());
		toolBar.add(Box.createHorizontalStrut(4));
		toolBar.addSeparator();

		toolBar.add(createArchiveSessionSelectAllMethodButton());
		toolBar.add(Box.createHorizontalStrut(4));

		toolBar.add(createArchiveSessionDeselectAllMethodButton());
		toolBar.add(Box.createHorizontalStrut(4));

		toolBar.addSeparator();
		toolBar.add(Box.createHorizontalStrut(4));

		toolBar.add(createArchiveSessionArchiveMethodButton());
    }
    
    
    /**
     * to create a customizable go back button button.
     */
    public JButton createGoBackButton() {
        // Returns null here; the nested files view made in createArchiveFilesJfc overrides it with
        // a button back to this view.
        return null;
    }
    /**
     * create button for goto list. 
     */
    public JButton createGotoListButton() {
        // Returns null when goto-list is not allowed; otherwise clicking shows the list card.
        if (!getModel().getAllowGotoList()) return null;
        JButton cmd = new JButton();
        cmd.setIcon(Resource.getJarIcon(Resource.getValue("Image.GoBack")));
        cmd.setText("Listing");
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
     * create button to search for an ArchiveSession.
     */
    public OAButton createSearchButton() {
        // Normal search button, which is absent when search is not allowed.
        return createSearchButton(false);
    }
    public OAButton createSearchButton(boolean bForSuperUser) {
        boolean bAllow = getModel().getAllowSearch();
        // When search is not allowed, a button is still made for super-user use, and its
        // visibility is limited to super admins below.
        if (!bAllow && !bForSuperUser) return null;

        // The search dialog supplies the object; after the command the active object is selected
        // in the recorded tree and the edit card is shown.
        OAButton cmd = new OAButton(getHub(), getModel().getDisplayName()+" search ...", Resource.getJarIcon("search.gif"), OAButton.SEARCH) {
        	public Object getSearchObject() {
        		ArchiveSession archiveSession = onSearch();
        		return archiveSession;
        	}
        	@Override
        	public void afterActionPerformed() {
        		super.afterActionPerformed();
        		// might have selected existing, so need to select node
        		OATree tree = getTreeUsed();
        		if (tree != null) tree.setSelectedNode(new Object[] {getHub().getAO()});
        		onShowEditPanel();
        	}
        };
        if (!bAllow) {
            cmd.getController().getVisibleChangeListener().addOnlySuperAdmin(getHub());
        }
        return cmd;
    }

    /**
     * create button to open table search.
     */
    public JButton createHubSearchButton() {
        // Returns null when hub search is not allowed; after the hub search dialog closes, the
        // base class finishes its post-action work.
        if (!getModel().getAllowHubSearch()) return null;
        OAButton cmd = new OAButton(getHub(), "Search ...", Resource.getJarIcon("hubsearch16.png"), OAButton.HUBSEARCH) {
            @Override
            public void afterActionPerformed() {
                onHubSearch();
                super.afterActionPerformed();
            }
	    };
        cmd.setToolTipText("table search");
        return cmd;
    }

    /**
     * create button for downloading data to csv file.
     */
    public JButton createDownloadButton() {
        // Returns null when download is not allowed; the button is made to react to whether the
        // hub is empty, and clicking calls the onDownload hook.
        if (!getModel().getAllowDownload()) return null;
        JButton cmd = new JButton("Download ...");
        cmd.setIcon(Resource.getJarIcon(Resource.getValue("Image.Download")));
        cmd.setToolTipText("download data to csv file");
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDownload();
            }
        });
        OAJfcControllerFactory.createOnlyHubNotEmpty(getHub(), cmd);
        OAButton.setup(cmd);
        return cmd;
    }
    /** called by download button. */
    protected void onDownload() {
    }

    /////////////////////////////////////////

    /**
     * CardPanel has list and edit panels, which are created the first time they are shown.
     */
    public JPanel getCardPanel() {
        // Built once; later calls return the same panel.
        if (cardPanel != null) return cardPanel;
        // This card layout builds the list and edit cards the first time each is shown, then shows
        // them.
        cardLayout = new java.awt.CardLayout(5, 5) {
            JPanel panList;
            JPanel panEdit;
            @Override
            public void show(Container parent, String name) {
                if (CARD_List.equals(name)) {
                    if (panList == null) {
                        panList = createListCardPanel();
                        // Reads the cardPanel field, so the field must be set before the first
                        // show call.
                        cardPanel.add(panList, CARD_List);
                    }
                }
                else if (CARD_Edit.equals(name)) {
                    if (panEdit == null) {
                        panEdit = createEditCardPanel();
                        // Adding the real edit panel under the same name makes the layout map
                        // CARD_Edit to it instead of the loading label.
                        cardPanel.add(panEdit, CARD_Edit);
                    }
                }
                super.show(parent, name);
            }
        };
        // cardLayout was just assigned, so getCardLayout returns this lazy layout and not a plain
        // one.
        cardPanel = new JPanel(getCardLayout());
        // Placeholder shown under the edit name until the edit card is first shown.
        cardPanel.add(new JLabel("loading ...", Resource.getJarIcon("wait.png"), SwingConstants.CENTER), CARD_Edit);
        
        // Shows the list first, which builds the table panel right away.
        getCardLayout().show(cardPanel, CARD_List);
        return cardPanel;
    }
    
    
    /** this is created the 1st time that a List is used, to show a List of ArchiveSession*/
    public JPanel createListCardPanel() {
        // The list card is the table panel with both toolbars.
        JPanel pan = createTablePanel();
        return pan;
    }
    /**
     * this creates a Panel that is used to edit one (hub.getAO());
     */
    public JPanel createEditOnePanel() {
        // Uses the shared tabbed pane if none exists yet, otherwise a fresh one.
        return createEditOnePanel(null);
    }
    public JPanel createEditOnePanel(JTabbedPane tp) {
        JPanel pan = new JPanel(new BorderLayout());
        if (tp == null) {
            if (tabbedPane == null) tp = getTabbedPane();
            else tp = createTabbedPane();
        }
        pan.add(createEditPanel(tp, true), BorderLayout.CENTER);
        // The edit panel fills the center, with the single-object toolbar on top.
        pan.add(new OAScroller(createToolBar(ToolBarOptions.createOneToolBar())), BorderLayout.NORTH);
        return pan;
    }
    
    /** this is created the 1st time that a Edit button is selected from the list card panel. */
    public JPanel createEditCardPanel() {
        return createEditCardPanel(null);
    }
    /**
     * Same as createEditOnePanel but with the edit-panel toolbar options.
     */
    public JPanel createEditCardPanel(JTabbedPane tp) {
        JPanel pan = new JPanel(new BorderLayout());
        if (tp == null) {
            if (tabbedPane == null) tp = getTabbedPane();
            else tp = createTabbedPane();
        }
        pan.add(createEditPanel(tp, true), BorderLayout.CENTER);
        JToolBar tbar = createToolBar(ToolBarOptions.createEditPanelToolBar());
        pan.add(new OAScroller(tbar), BorderLayout.NORTH);
        return pan;
    }

    /**
     * Returns a plain CardLayout if called before getCardPanel; getCardPanel then replaces it with
     * its lazy layout.
     */
    public CardLayout getCardLayout() {
        if (cardLayout == null) {
            cardLayout = new CardLayout(5,5);
        }
        return cardLayout;
    }
    
    /**
     * panel with the edit fields and a tab for each detail.
     */
    public JPanel createEditPanel() {
        return createEditPanel(null, true);
    }

    /**
     * Builds a tab with the console and, when the model asks for it, an Archive Files tab whose
     * contents are built only when that tab is first selected.
     */
    public JPanel createEditPanel(JTabbedPane tabbedPane, boolean bUseCombinedDetail) {
        // A null pane means the shared pane if none exists yet, otherwise a fresh one.
        if (tabbedPane == null) {
            if (this.tabbedPane == null) tabbedPane = getTabbedPane();
            else tabbedPane = createTabbedPane();
        }
        
        // A single constraints object is reused for every cell, so each change carries over to
        // later cells until reset.
        final GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;

        JPanel panMain = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5, 5, 3, 3));

        JLabel lbl;
        
        // The label takes a full row, followed by the console in the next row.
        lbl = new JLabel("Console:");
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(lbl, gc);        

        // The console is bound to the console property; it is view-only when the model is.
        OAConsole con = createConsoleConsole();
        if (getModel().getViewOnly()) con.getController().setViewOnly(true);
        con.setLabel(lbl);

        // The console fills its cell and takes 75 percent of the extra space in both directions.
        gc.insets = new Insets(0, 10, 0, 0);
        gc.gridwidth = GridBagConstraints.REMAINDER; //end row
        gc.weightx = 0.75;
        gc.weighty = 0.75;
        gc.fill = GridBagConstraints.BOTH;

        JComponent comp = new OAResizePanel(new JScrollPane(con), 90, true);
        panel.add(comp, gc);
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0D;
        gc.weighty = 0.0D;
        gc.insets = new Insets(0, 0, 0, 0);
        
        // Empty labels fill out the last row; the final one takes the remaining 25 percent of
        // extra space so the console keeps its place at the top left.
        gc.gridwidth = 1;
        lbl = new JLabel("");
        panel.add(lbl, gc);        

        lbl = new JLabel("");
        panel.add(lbl, gc);        
        
        lbl = new JLabel("");
        gc.gridwidth = GridBagConstraints.REMAINDER; //end row
        gc.weightx = 0.25;
        gc.weighty = 0.25;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(lbl, gc);        
        
        gc.gridwidth = 1;
        gc.weighty = 0.0D;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;

        // The main tab holds the form in a scroll pane and is titled with the display name.
        tabbedPane.addTab(getModel().getDisplayName(), getIcon(), new JScrollPane(panel), null);
       
        panMain.add(tabbedPane, BorderLayout.CENTER);
    
        Icon icon;
        // The tab icon is scaled to 32 by 20.
        icon = Resource.getJarIcon("archiveFile.gif");
        icon = new ScaledImageIcon(icon, 32, 20);

        // the Archive Files tab panel is created the first time that the tab is selected
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                // The listener reads TAB_ArchiveFiles when the event fires, so it uses whichever
                // index the most recent edit panel stored.
                JTabbedPane tabbedPane = (JTabbedPane) evt.getSource();
                int x = tabbedPane.getSelectedIndex();
            	if (TAB_ArchiveFiles < 0) return;
                if (x == TAB_ArchiveFiles) {
                	JComponent comp = (JComponent) tabbedPane.getComponentAt(TAB_ArchiveFiles);
                	// Only the loading label is replaced, so the files panel is built once, as a
                	// combined panel or a table panel depending on bUseCombinedDetail.
                	if (comp instanceof JLabel) {
                        JPanel panThis;
                        if (bUseCombinedDetail) {
                        	panThis = getArchiveFilesJfc().createCombinedPanel();
                        }
                        else {
                            panThis = getArchiveFilesJfc().createTablePanel();
                        }
                        tabbedPane.setComponentAt(TAB_ArchiveFiles, panThis);
                	}
                }
            }
        });
        // == tab for Archive Files
        if (getModel().getArchiveFilesModel().getCreateUI()) {
            // The new tab's index is the tab count before it is added.
            TAB_ArchiveFiles = tabbedPane.getTabCount();
            if (TAB_ArchiveFiles == 0) {
                JPanel panThis;
                if (bUseCombinedDetail) {
                	panThis = getArchiveFilesJfc().createCombinedPanel();
                }
                else {
                    panThis = getArchiveFilesJfc().createTablePanel();
                }
                tabbedPane.setComponentAt(TAB_ArchiveFiles, panThis);
            }
            else {
            	// The placeholder is a JLabel, which is the type the change listener checks for
            	// when it swaps in the real panel.
            	tabbedPane.addTab("Archive Files", icon, new JLabel("loading ...", Resource.getJarIcon("wait.png"), SwingConstants.CENTER), "Archive Files");
            }
        }
        return panMain;
    }

  
    /**
     * Built once and shared; createTabbedPane always makes a new pane.
     */
    public JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = createTabbedPane();
        }
        return tabbedPane;
    }
    public JTabbedPane createTabbedPane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        // The new pane is tied to the hub through a TabbedPaneController and uses scrolling tab
        // rows.
        new TabbedPaneController(getHub(), tabbedPane); 
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(true);
        return tabbedPane;
    }

    
    /**
     * get Dialog for editing ArchiveSession, using the EditPanel.
     */
    public JDialog getEditDialog(Component comp) {
        // Returns the cached dialog while the weak reference still holds it.
        if (wrEditDialog != null) {
            JDialog dlgEdit = wrEditDialog.get();
            if (dlgEdit != null) return dlgEdit;
        }

        // Once the nested files view exists, the dialog is built by another ArchiveSessionJfc on
        // the same model whose scan and archive hooks do nothing, and that dialog is cached here.
        if (jfcArchiveFiles != null) {
            ArchiveSessionJfc jfc = new ArchiveSessionJfc(getModel()) {
            	@Override
            	protected void onScanMethodButtonClicked() {
            	}
            	@Override
            	protected void onArchiveMethodButtonClicked() {
            	}
            };
            JDialog dlgEdit = jfc.getEditDialog(comp);
            wrEditDialog = new WeakReference<JDialog>(dlgEdit);
            return dlgEdit;
        }
        
        // The dialog's owner is the window holding the component, or the main window when there is
        // none.
        Window win = JfcDelegate.getWindow(comp);
        if (win == null) win = OAJfcUtil.getMainWindow();
        
        // Modeless, so setVisible returns at once; it repaints after showing.
        JDialog dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS) {
            @Override
            public void setVisible(boolean b) {
                super.setVisible(b);
                if (b) super.repaint();
            }
        };
        wrEditDialog = new WeakReference<JDialog>(dlgEdit);
        
        // Closing hides the dialog instead of disposing it, so the cached dialog can be shown
        // again.
        dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dlgEdit.setLayout(new BorderLayout());

        JToolBar tb = createToolBar(ToolBarOptions.createDialogToolBar()); 
        if (tb != null) dlgEdit.add(new OAScroller(tb), BorderLayout.NORTH);
        
        // The edit panel comes from a separate ArchiveSessionJfc on the same model whose scan and
        // archive hooks forward to this view.
        ArchiveSessionJfc jfc = new ArchiveSessionJfc(getModel()) {
        	@Override
        	protected void onScanMethodButtonClicked() {
        		ArchiveSessionJfcBase.this.onScanMethodButtonClicked();
        	}
        	@Override
        	protected void onArchiveMethodButtonClicked() {
        		ArchiveSessionJfcBase.this.onArchiveMethodButtonClicked();
        	}
        };
        // Passing false makes the files tab use a table panel instead of a combined panel.
        JPanel panEdit = jfc.createEditPanel(null, false);
        dlgEdit.add(panEdit, BorderLayout.CENTER);

        // Escape anywhere in the dialog hides it, looking the dialog up through getEditDialog.
        panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        panEdit.getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getEditDialog(null).setVisible(false);
            }
        });

        // For example, if the packed size is 400 by 300 in a 1000 by 800 window, it grows to 500
        // by 375, stays within the window, then rises to 75 percent of the window, giving 750 by
        // 600.
        OAJfcUtil.pack(dlgEdit);
        Dimension dimMax;
        if (win != null) dimMax = win.getSize();
        else dimMax = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = dlgEdit.getSize();
        dim.width = (int) (dim.width * 1.25);
        dim.height = (int) (dim.height * 1.25);
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        dimMax.width = (int) (dimMax.width * .75);
        dimMax.height = (int) (dimMax.height * .75);
        dim.width = Math.max(dim.width, dimMax.width);
        dim.height = Math.max(dim.height, dimMax.height);
        dlgEdit.setSize(dim);
        if (win != null) dlgEdit.setLocationRelativeTo(win);

        return dlgEdit;
    }
    

    
    
    /**
     * Read-only id label, 6 columns by default and at most 8.
     */
    public OALabel createIdLabel() {
        OALabel lbl = new OALabel(getHub(), "id", 6);
        lbl.setMaximumColumns(8);
        return lbl;
    }    

    /**
     * Editable date-time field for the created property, used for the table's Created column.
     */
    public OADateTimeTextField createCreatedDateTimeTextField() {
        OADateTimeTextField dttxt = new OADateTimeTextField(getHub(), "created", 15);
        dttxt.setMinimumColumns(0);
        dttxt.setMaximumColumns(22);
        return dttxt;
    }

    /**
     * Console bound to the console property, 50 columns wide.
     */
    public OAConsole createConsoleConsole() {
        OAConsole con = new OAConsole(getHub(), "console", 50);
        return con;
    }   

        
    public OAButton createArchiveSessionSelectAllMethodButton() {
        // With multi-select on, the button runs as a hub method, otherwise as an object method.
        OAButton cmd = new OAButton(getHub(), "Select All", (getModel().getAllowMultiSelect() ? OAButton.ButtonCommand.HubMethod : OAButton.ButtonCommand.ObjectMethod) ) {
            @Override
            public boolean onActionPerformed() {
                // With selected objects, each one is processed and the loop stops at a null entry;
                // otherwise only the active object is processed, and a null active object is
                // skipped without failing the action.
                if (ArchiveSessionJfcBase.this.getModel().getAllowMultiSelect() && ArchiveSessionJfcBase.this.getModel().getMultiSelectHub().getSize() > 0) {
                    for (ArchiveSession archiveSession : ArchiveSessionJfcBase.this.getModel().getMultiSelectHub()) {
                        if (!performAction(archiveSession)) return false;
                    }
                }
                else {
                    ArchiveSession archiveSession = (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAO();
                    performAction(archiveSession);
                }
                return true;
            }
            // Returns false for a null object, which stops the multi-select loop.
            boolean performAction(ArchiveSession archiveSession) {
                if (archiveSession == null) return false;
                archiveSession.selectAll();
                return true;
            }
        };
        // Runs in a SwingWorker with a processing message, calling selectAll on each object.
        cmd.setIcon(Resource.getJarIcon("command16.png"));
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Select All", "Processing ...");
        cmd.setMethodName("selectAll");
        cmd.setup();
        return cmd;
    }

    public OAButton createArchiveSessionDeselectAllMethodButton() {
        // Same flow as select all, calling deselectAll on each object.
        OAButton cmd = new OAButton(getHub(), "Deselect All", (getModel().getAllowMultiSelect() ? OAButton.ButtonCommand.HubMethod : OAButton.ButtonCommand.ObjectMethod) ) {
            @Override
            public boolean onActionPerformed() {
                if (ArchiveSessionJfcBase.this.getModel().getAllowMultiSelect() && ArchiveSessionJfcBase.this.getModel().getMultiSelectHub().getSize() > 0) {
                    for (ArchiveSession archiveSession : ArchiveSessionJfcBase.this.getModel().getMultiSelectHub()) {
                        if (!performAction(archiveSession)) return false;
                    }
                }
                else {
                    ArchiveSession archiveSession = (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAO();
                    performAction(archiveSession);
                }
                return true;
            }
            boolean performAction(ArchiveSession archiveSession) {
                if (archiveSession == null) return false;
                archiveSession.deselectAll();
                return true;
            }
        };
        cmd.setIcon(Resource.getJarIcon("command16.png"));
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Deselect All", "Processing ...");
        cmd.setMethodName("deselectAll");
        cmd.setup();
        return cmd;
    }

    
    public OAButton createArchiveSessionScanMethodButton() {
        // Same flow as select all, calling scan on each object; the scan hook runs once after all
        // objects, and is skipped if the loop stops at a null entry.
        OAButton cmd = new OAButton(getHub(), "Scan", (getModel().getAllowMultiSelect() ? OAButton.ButtonCommand.HubMethod : OAButton.ButtonCommand.ObjectMethod) ) {
            @Override
            public boolean onActionPerformed() {
                if (ArchiveSessionJfcBase.this.getModel().getAllowMultiSelect() && ArchiveSessionJfcBase.this.getModel().getMultiSelectHub().getSize() > 0) {
                    for (ArchiveSession archiveSession : ArchiveSessionJfcBase.this.getModel().getMultiSelectHub()) {
                        if (!performAction(archiveSession)) return false;
                    }
                }
                else {
                    ArchiveSession archiveSession = (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAO();
                    performAction(archiveSession);
                }
                onScanMethodButtonClicked();
                return true;
            }
            boolean performAction(ArchiveSession archiveSession) {
                if (archiveSession == null) return false;
                archiveSession.scan();
                return true;
            }
        };
        cmd.setIcon(Resource.getJarIcon("command16.png"));
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Scan", "Processing ...");
        // Scan output goes to the console property, and the command shows the nested files table
        // panel, without toolbars, as its display component.
        cmd.setConsoleProperty("console");
        cmd.setMethodName("scan");
        cmd.setup();
        cmd.setDisplayComponent(getArchiveFilesJfc().createTablePanel(false, false));
        return cmd;
    }
    
    /**
     * Called after each scan command that finishes its objects.
     */
    protected abstract void onScanMethodButtonClicked();
                
    
    public OAButton createArchiveSessionArchiveMethodButton() {
        // Same flow as scan, calling archive on each object after a confirmation; the archive hook
        // runs once afterwards.
        OAButton cmd = new OAButton(getHub(), "Archive ...", (getModel().getAllowMultiSelect() ? OAButton.ButtonCommand.HubMethod : OAButton.ButtonCommand.ObjectMethod) ) {
            @Override
            public boolean onActionPerformed() {
                if (ArchiveSessionJfcBase.this.getModel().getAllowMultiSelect() && ArchiveSessionJfcBase.this.getModel().getMultiSelectHub().getSize() > 0) {
                    for (ArchiveSession archiveSession : ArchiveSessionJfcBase.this.getModel().getMultiSelectHub()) {
                        if (!performAction(archiveSession)) return false;
                    }
                }
                else {
                    ArchiveSession archiveSession = (ArchiveSession) ArchiveSessionJfcBase.this.getHub().getAO();
                    performAction(archiveSession);
                }
                onArchiveMethodButtonClicked();
                return true;
            }
            boolean performAction(ArchiveSession archiveSession) {
                if (archiveSession == null) return false;
                archiveSession.archive();
                return true;
            }
        };
        cmd.setIcon(Resource.getJarIcon("command16.png"));
        cmd.setConfirmMessage("Ok to select Archive files for the selected old Object names.");
        cmd.setUseSwingWorker(true);
        cmd.setProcessingText("Archive", "Processing ...");
        cmd.setConsoleProperty("console");
        cmd.setMethodName("archive");
        cmd.setup();
        return cmd;
    }
    
    /**
     * Called after each archive command that finishes its objects.
     */
    protected abstract void onArchiveMethodButtonClicked();
            
    /////////////////////////////////////////
    
    protected void setup(JTextComponent txt) {
        // Adds the spell checker and then appends the right-click hint to the tooltip.
        new OATextController(txt, Resource.getSpellChecker(), true);
        
        // For example, a tooltip "Name" becomes "<html>Name<br><small><i>Right click for more
        // options", and an empty one becomes "<html><small><i>Right click for more options".
        String s = txt.getToolTipText();
        if (!OAString.isEmpty(s)) {
            s = "<html>"+s+"<br>";
        }
        else s = "<html>";
        s += "<small><i>Right click for more options";
        txt.setToolTipText(s);
    }

    public OAAutoCompleteTextField createAutoCompleteTextField() {
        // Uses the display property path.
        return createAutoCompleteTextField(PP_Display);
    }

    /** 
     * creates an OAAutoCompleteTextField that uses this.model.hub and the given propertyPath.
     */
    public OAAutoCompleteTextField createAutoCompleteTextField(String propertyPath) {
        // Bound to this hub and the given path, 6 columns by default and at most 8.
        OAAutoCompleteTextField txt = new OAAutoCompleteTextField(getHub(), propertyPath, 6);
        txt.setMaximumColumns(8);
        txt.setToolTipText("Search using Id");
        return txt;
    }    

    


    /////////////////////////////////////////

    public ArchiveFileJfc getArchiveFilesJfc() {
        // Built once and reused.
        if (jfcArchiveFiles == null) {
        	jfcArchiveFiles = createArchiveFilesJfc();
        }
        return jfcArchiveFiles;
    }    
    public ArchiveFileJfc createArchiveFilesJfc()  {
        // Child view for the model's archive files, whose card panel holds only an edit card with
        // the edit-panel toolbar, built once.
        jfcArchiveFiles = new ArchiveFileJfc(getModel().getArchiveFilesModel()) {
            
            @Override
            public JPanel getCardPanel() {
                if (cardPanel != null) return cardPanel;
                cardPanel = new JPanel(getCardLayout());
                JPanel pan = new JPanel(new BorderLayout()); 
                pan.add(createToolBar(ToolBarOptions.createEditPanelToolBar()), BorderLayout.NORTH);
                pan.add(createEditPanel(), BorderLayout.CENTER);
                cardPanel.add(pan, ArchiveSessionJfcBase.CARD_Edit);
                return cardPanel;
            }
            @Override
            public void showCardPanel(String name) {
                if (name.equals(ArchiveSessionJfcBase.CARD_List)) {
                	ArchiveSessionJfcBase.this.showCardPanel(ArchiveSessionJfcBase.CARD_Edit);
                    if (ArchiveSessionJfcBase.this.TAB_ArchiveFiles >= 0) {
                    	ArchiveSessionJfcBase.this.getTabbedPane().setSelectedIndex(ArchiveSessionJfcBase.this.TAB_ArchiveFiles);
                    }
                }
                else if (name.equals(ArchiveSessionJfcBase.CARD_Edit)) {
                	ArchiveSessionJfcBase.this.showCardPanel(ArchiveSessionJfcBase.CARD_Edit);
                    if (ArchiveSessionJfcBase.this.TAB_ArchiveFiles >= 0) {
                    	ArchiveSessionJfcBase.this.getTabbedPane().setSelectedIndex(ArchiveSessionJfcBase.this.TAB_ArchiveFiles);
                    }
                }
                else {
                    ArchiveSessionJfcBase.this.showCardPanel(CARD_ArchiveFiles);
                    super.showCardPanel(name);
                }
            }
            @Override
            public JButton createGoBackButton() {
                JButton cmd = new JButton();
                cmd.setIcon(Resource.getJarIcon(Resource.getValue("Image.GoBack")));
                cmd.setToolTipText("Go to " + ArchiveSessionJfcBase.this.getModel().getDisplayName());
                cmd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ArchiveSessionJfcBase.this.showCardPanel(ArchiveSessionJfcBase.CARD_Edit);
                        ArchiveSessionJfcBase.this.getHub().resetAO();
                    }
                });
                OAButton.setup(cmd);
                return cmd;
            }
            
        };
        // The child sits one level deeper and is registered with this view as its parent.
        jfcArchiveFiles.setLevel(getLevel()+1);
        OAModelJfcUtil.setParent(jfcArchiveFiles, this);
        return jfcArchiveFiles;
    }

    /**
     * use this to manually show a cardPanel.
     */
    public void showCardPanel(String name) {
    	// Does nothing on a null name or before getCardPanel has built the panel.
    	if (name == null) return;
    	if (cardPanel == null) return;
    	// The files card is added to the card panel once, the first time it is asked for.
    	if (name.equalsIgnoreCase(CARD_ArchiveFiles)) {
        	if (!OAArray.contains(cardPanel.getComponents(), getArchiveFilesJfc().getCardPanel())) {
        		cardPanel.add(getArchiveFilesJfc().getCardPanel(), CARD_ArchiveFiles);
        	}
    	}
        // Shows the named card through the lazy card layout, which builds the list or edit card on
        // first use.
        getCardLayout().show(getCardPanel(), name);
    }
    
    

    /////////////////////////////////////////    
    
    /** method call to show the list panel. */
    protected void onShowListPanel() {
        // Called when the title node is selected.
        showCardPanel(CARD_List);
    }

    /** method call to show the edit/detail panel. */
    protected void onShowEditPanel() {
        // Called when a node is selected and after searches.
        showCardPanel(CARD_Edit);
    }

    /** called after a new ArchiveSession is created and added to the Hub. */
    protected void onNewArchiveSessionCreated() {
        // Shows the edit card and moves to the first tab, where the new object's fields are.
        onShowEditPanel();
        if (getTabbedPane().getTabCount() > 0) {
        	getTabbedPane().setSelectedIndex(0);
        }
    }
    
    protected void onDoubleClickTreeNode() {
		// Opens the edit dialog only when goto-edit is allowed.
		if (getModel().getAllowGotoEdit()) {
            getEditDialog(null).setVisible(true);
		}
    }


    
    protected void onHubSearch() {
    	// The result is read from wasSelected after the dialog's setVisible call returns.
    	getSearchHubJfc().getDialog().setVisible(true);
    	if (!getSearchHubJfc().wasSelected()) return;
    	
    	// With multi-select, the selection is replaced by the chosen objects that are also in this
    	// hub, and the first of them becomes active.
    	if (getModel().getAllowMultiSelect()) {
			// setup selected 
    		getModel().getMultiSelectHub().clear();
    		for (ArchiveSession obj : getSearchHubJfc().getModel().getMultiSelectHub()) {
    			if (getHub().contains(obj)) {
    				getModel().getMultiSelectHub().add(obj);
    			}
    		}
    		getHub().setAO(getModel().getMultiSelectHub().getAt(0));
    	}
    	else {
	    	ArchiveSession archiveSession = getSearchHubJfc().getSelected();
	    	if (archiveSession == null) return;

	    	// can only select if in list
	    	if (getHub().contains(archiveSession)) {
	    		getHub().setAO(archiveSession);		    		
	    	}
    	}
    }
    /**
     * Built once over this hub as its search source, with the search-from and search-tree panels
     * turned off.
     */
    public ArchiveSessionSearchJfc getSearchHubJfc() {
    	if (jfcSearchHub != null) return jfcSearchHub;
    	
    	ArchiveSessionSearchModel modelSearch = new ArchiveSessionSearchModel();
    	modelSearch.setSearchFromHub(getHub());
    	jfcSearchHub = new ArchiveSessionSearchJfc(modelSearch, true, getModel().getAllowMultiSelect()) {
    	    @Override
    	    public JPanel createSearchFromPanel() {
    	        return null;
    	    }
    	    @Override
    	    public JPanel createSearchTreePanel() {
                return null;
    	    }
    	};
    	return jfcSearchHub;
    }
    
    
    /**
     * Built once with the default search view.
     */
    protected ArchiveSessionSearchJfc getSearchJfc() {
    	if (jfcSearch == null) {
    		jfcSearch = new ArchiveSessionSearchJfc();
    	}
    	return jfcSearch;
    }
    
    /** called when model search is executed.
     */
    protected ArchiveSession onSearch() {
        // The search model's beforeInput runs before the dialog opens; the result is null unless
        // the user picked an object.
        getSearchJfc().getModel().beforeInput();
    	getSearchJfc().getDialog().setVisible(true);
    	
		ArchiveSession archiveSession = null;
		if (getSearchJfc().wasSelected()) {
			archiveSession = getSearchJfc().getSelected();
		}
    	return archiveSession;
    }
    
    /**
     * Separate search view for the add command, built once.
     */
    protected ArchiveSessionSearchJfc getAddJfc() {
    	if (jfcAdd == null) {
    		jfcAdd = new ArchiveSessionSearchJfc();
    	}
    	return jfcAdd;
    }
    
    /** called by add button that will use the search gui */
    protected void onAdd() {
    	// Does nothing unless an object was picked; otherwise it is added to the hub and made
    	// active.
    	getAddJfc().getDialog().setVisible(true);
    	if (!getAddJfc().wasSelected()) return;
    	ArchiveSession archiveSession = getAddJfc().getSelected();
    	if (archiveSession == null) return;
    	getHub().add(archiveSession);
    	getHub().setAO(archiveSession);
    }    
       
    
    /**
     * Test this UI component.
     */
    public static void main(String[] args) {
        // Test harness: the search view is replaced so that after each search the model's original
        // hub is linked to the search model's hub, and the scan and archive hooks do nothing.
        final ArchiveSessionJfc ui = new ArchiveSessionJfc() {
            @Override
            protected ArchiveSessionSearchJfc getSearchJfc() {
                if (jfcSearch == null) {
                    jfcSearch = new ArchiveSessionSearchJfc(false) {
                        @Override
                        protected void onSearch(JComponent comp) {
                            super.onSearch(comp);
                            afterSearchCustom();
                        }
                    };
                }
                return jfcSearch;
            }
            private void afterSearchCustom() {
                getModel().getOriginalHub().setSharedHub( getSearchJfc().getModel().getHub() );
            }
            @Override
        	protected void onScanMethodButtonClicked() {
        	}
        	@Override
        	protected void onArchiveMethodButtonClicked() {
        	}
        };
        // New and delete are turned on so their menu items exist, since the factories return null
        // otherwise.
        ui.getModel().setAllowNew(true);
        ui.getModel().setAllowDelete(true);
        
        JFrame frm = new JFrame();

        // Sets the main window, which getEditDialog uses as the owner when a component has no
        // window.
        JfcDelegate.setMainWindow(frm);
        frm.setTitle(ui.getModel().getDisplayName());
        frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu(ui.getModel().getPluralDisplayName());
        menu.add( ui.createNewMenuItem() );
        menu.add( ui.createSaveMenuItem() );
        menu.addSeparator();
        menu.add( ui.createDeleteMenuItem() );
        menuBar.add(menu);
        
        frm.setJMenuBar(menuBar);
        
        OATree tree  = new OATree(15, 17);
        tree.setAllowDnD(true);
        
        // The title node holds the single-object node, so selections drive the card panel.
        OATreeTitleNode tn = ui.getTreeTitleNode();
        tree.add(tn);
        tn.add( ui.getTreeNode() );

        String cmd = "esc";
        // Escape anywhere in the frame exits the program.
        tree.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
        tree.getActionMap().put(cmd, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        
        
        frm.setLayout(new BorderLayout());

        JPanel pan;

        pan = new JPanel(new BorderLayout());
        pan.add(ui.getCardPanel());
        
        // The frame's top toolbar uses the north table search options.
        JToolBar toolBar = ui.createToolBar(ToolBarOptions.createNorthTableSearchToolBar());
        if (toolBar != null) frm.add(new OAScroller(toolBar), BorderLayout.NORTH);
        
        toolBar = new JToolBar();
        toolBar.add(Box.createHorizontalStrut(25));
        JPanel panx = new JPanel(new BorderLayout());
        panx.add(toolBar, BorderLayout.NORTH);

        // The Main tab holds the card panel, and the Sample tab shows the label, combo box, table
        // combo box and list built by this view.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Main", pan);

        // Rows are a label and a component; the list row takes all extra space.
        pan = new JPanel(new GridBagLayout());
        pan.setBorder(new EmptyBorder(20, 20, 10, 10));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2,2,2,2);
        gc.anchor = GridBagConstraints.WEST;
        
        pan.add(new JLabel("Label: "), gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        
        pan.add( new OAResizePanel( ui.createLabel(), 75), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        pan.add(new JLabel("Combo: "), gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add( new OAResizePanel( ui.createComboBox(), 75), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        pan.add(new JLabel("Table Combo: "), gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add( new OAResizePanel( ui.createTableComboBox(), 75), gc);
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        pan.add(new JLabel("List: "), gc);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1;
        gc.weightx = 1;
        pan.add(new OAResizePanel(new JScrollPane(ui.createList()), 75, true), gc);
        
        pan.add(new JLabel(), gc);
        
        panx.add(new JScrollPane(pan), BorderLayout.CENTER);
        tabbedPane.add("Sample", panx); 
        
        
        // The tree sits on the left and the tabs on the right.
        JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabbedPane);
        sp.setOneTouchExpandable(true);
        sp.setDividerSize(6);
        frm.add(sp, BorderLayout.CENTER);
        
        
        // The packed frame is clipped to the screen size less 80 pixels in each direction and
        // placed at 40, 40.
        OAJfcUtil.pack(frm);
        Dimension d = frm.getSize();
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        d.width = Math.min(d.width, dimScreen.width - 80);
        d.height = Math.min(d.height, dimScreen.height - 80);
        frm.setSize(d);
        frm.setLocation(new Point(40, 40));
        frm.setVisible(true);
       
    }
    
}
