/*
 * Builds Swing components for viewing and editing ArchiveFile objects held in the Hub of an
 * ArchiveFileModel. Every tree node, label, combo, list, table, button and menu item binds to the
 * hub returned by getHub(), and the model's allow flags decide whether each create method returns
 * a component or null, so callers null-check the result. Selection, creation and goto actions lead
 * to onShowListPanel, onShowEditPanel or getEditDialog. The card switches only take effect once
 * getCardPanel has built the card panel, and the edit dialog is held through a weak reference.
 * Search, hub search and add each use their own lazily built ArchiveFileSearchJfc, and main
 * assembles a demo frame from these pieces.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.delegate.JfcDelegate;
import com.cyvavan.builder.model.ArchiveFileModel;
import com.cyvavan.builder.model.oa.ArchiveFile;
import com.cyvavan.builder.model.search.ArchiveFileSearchModel;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAAutoCompleteTextField;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OACheckBoxLabel;
import com.cyvavan.jfc.OAComboBox;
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
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeComboBox;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.OATreeTitleNode;
import com.cyvavan.jfc.border.CustomLineBorder;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.table.OATableColumn;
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
import javax.swing.text.JTextComponent;

/**
	Class for creating JFC gui for a OAObject: com.cyvavan.builder.model.oa.ArchiveFile
*/
public class ArchiveFileJfcBase implements OAModelJfcInterface {
	/**
	 * The logger is keyed by ArchiveFileJfc's class name, so records written from this base class
	 * appear under that name.
	 */
	protected static Logger LOG = Logger.getLogger(ArchiveFileJfc.class.getName());

	/**
	 * Property path built by OAString.cpp from "objectName"; it is the display text for the table
	 * combo, the tree combo, the search tree node and the default auto-complete field.
	 */
	public static final String PP_Display = OAString.cpp("objectName");
	/**
	 * The remaining PP_ constants are all null and are passed to the image, color and font setters
	 * of tree nodes, labels, combos and lists, so those setters receive null here.
	 */
	public static final String PP_Icon = null;
	public static final String PP_Image = null;
	public static final String PP_ForeColor = null;
	public static final String PP_BackColor = null;
	public static final String PP_IconColor = null;
	public static final String PP_Font = null;
	/**
	 * Owns the hub that every component built here binds to; getHub() reads it from this field on
	 * each call.
	 */
	protected ArchiveFileModel model;
	/**
	 * Tree node recorded by setLastTreeNode; getTreeUsed reads its tree so that search actions can
	 * select the found object in the tree.
	 */
	protected OATreeNode lastTreeNode;

	/**
	 * Cached components, created on first call by getTreeTitleNode, getTreeNode, getComboBox,
	 * getTableComboBox and getList; the create methods themselves return a new instance each time.
	 */
	protected OATreeTitleNode titleNode;
	protected OATreeNode node;
	protected OAComboBox cbo;
	protected OATableComboBox cboTable;
	protected OAList lst;
	/**
	 * Weak reference, so the edit dialog can be garbage collected once nothing else holds it;
	 * getEditDialog then builds a new one.
	 */
	private WeakReference<JDialog> wrEditDialog;

	/**
	 * Card names, used both as CardLayout constraints and by the lazy show override in
	 * getCardPanel to decide which panel to build.
	 */
	public static final String CARD_List = "list";
	public static final String CARD_Edit = "edit";
	protected JPanel cardPanel;
	protected CardLayout cardLayout;
	/**
	 * Three separate search helpers: jfcSearch serves onSearch and supplies the table combo's
	 * columns, jfcSearchHub serves onHubSearch, and jfcAdd serves onAdd, so each dialog keeps its
	 * own state.
	 */
	protected ArchiveFileSearchJfc jfcSearch; 

	protected ArchiveFileSearchJfc jfcSearchHub; 
	protected ArchiveFileSearchJfc jfcAdd; 

	// used for checkboxs that are in panels, to help with moving focus between panels
	protected OACheckBox chkSelected, tableChkSelected;


	/**
	 * Child view for the owning ArchiveSession, built once by getArchiveSessionJfc.
	 */
	protected ArchiveSessionJfc jfcArchiveSession;

	/**
		Create new ArchiveFileJfc
	 */
	public ArchiveFileJfcBase() {
		// Creates its own model; like the other constructors, it sets forJfc before
		// register(this), so registration sees a model already marked for JFC use.
		model = new ArchiveFileModel();
		model.setForJfc(true);
		OAModelJfcUtil.register(this);
	}

	public ArchiveFileJfcBase(Hub<ArchiveFile> hubArchiveFile) {
		model = new ArchiveFileModel(hubArchiveFile);
		model.setForJfc(true);
		OAModelJfcUtil.register(this);
	}

	public ArchiveFileJfcBase(ArchiveFileModel mod) {
		// A null model falls back to a new empty one, so model is never null after construction.
		if (mod == null) model = new ArchiveFileModel();
		else this.model = mod;
		model.setForJfc(true);
		OAModelJfcUtil.register(this);
	}

	public Hub<ArchiveFile> getHub() {
		return this.model.getHub();
	}
	/**
	 * Nesting depth of this view; getArchiveSessionJfc gives its child level + 1, and vertical
	 * split panes at a level above 1 push their divider to the bottom when shown.
	 */
	private int level;
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}



	public ArchiveFileModel getModel() {
		return this.model;
	}

	public static Icon getIcon() {
		return Resource.getJarIcon("archiveFile.gif");
	}
	public static Icon getTitleIcon() {
		return Resource.getJarIcon("archiveFiles.gif");
	}

	/**
	 	Used for models that use a treeNode, so that the DnD dragSource can work for subclass and more.
	 */
	public OATree getTreeUsed() {
		// Returns null until a node has been recorded and attached to a tree.
		if (lastTreeNode != null) {
			return (OATree) lastTreeNode.getTree();
		}
		return null;
	}
	
	protected void setLastTreeNode(OATreeNode tn) {
		// Keeps the first recorded node while it belongs to a tree, but replaces it while it has
		// no tree yet; for example, a title node never added to a tree is replaced by the next
		// tree node created.
		if (lastTreeNode == null || lastTreeNode.getTree() == null) lastTreeNode = tn;
	}

	/**
	 * The TreeTitleNode for JTreeClass
	 */
	public OATreeTitleNode getTreeTitleNode() {
		// Created once and cached, so every caller shares the same title node and its popup.
		if (titleNode == null) titleNode = createTreeTitleNode();
		return titleNode;
	}

	/**
	 * Used to create the TitleNode for the tree, the tree that is part of the searchModel.
	 */
	public OATreeTitleNode createTreeTitleNode() {

		// Title node labelled with the plural display name; selecting it switches the card panel
		// to the list card.
		OATreeTitleNode tn = new OATreeTitleNode(getModel().getPluralDisplayName()) {
			JLabel lbl;
			@Override
			public void objectSelected(Object objx) {
				super.objectSelected(objx);
				onShowListPanel();
			}
			
			@Override
			public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value,
					boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				// Keeps the first JLabel the renderer returns and sets an italic font on it on
				// every render before handing back comp.
				comp = super.getTreeCellRendererComponent(comp, tree, value, sel, expanded, leaf, row, hasFocus);
				if (lbl == null && comp instanceof JLabel) {
					lbl = (JLabel) comp;
				}
				if (lbl != null) {
					lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
				}
				return comp;
			}
		};
		tn.setIcon(getTitleIcon());
		// The popup is built for this node so its collapse item acts on the tree the node ends up
		// in.
		tn.setPopupMenu(createTreeTitleNodePopupMenu(tn));
		tn.setMaxImageHeight(20);
		tn.setMaxImageWidth(32);
		// Records the title node so getTreeUsed can reach its tree.
		setLastTreeNode(tn);
		return tn;
	}

	/**
	 * Used to create the popupMenu for right-click in the tree or tree menu, the tree that is part of the searchModel for
	 * ArchiveFile.
	 */
	public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode treeNode) {
		final JPopupMenu menu = new JPopupMenu();

		// Items come in a fixed order: search, new, insert, then paste, then collapse; the first
		// separator appears only when search or new exists, so insert alone adds none.
		JMenuItem miSearch = createSearchMenuItem();
		if (miSearch != null) menu.add(miSearch);
		JMenuItem miNew = createNewMenuItem();
		if (miNew != null) menu.add(miNew);
		JMenuItem mi = createInsertMenuItem();
		if (mi != null) menu.add(mi);

		if (miSearch != null || miNew != null) menu.addSeparator();
		mi = createPasteMenuItem();
		if (mi != null) {
			menu.add(mi);
			menu.addSeparator();
		}

		// Collapse is always added, since createCollapseOthersMenuItem never returns null.
		mi = createCollapseOthersMenuItem(treeNode);
		menu.add(mi);

		return menu;
	}

	public OAMenuItem createAddMenuItem() {
		// Add picks an existing object through onAdd; returning true marks the action as handled.
		if (!getModel().getAllowAdd()) return null;
		OAMenuItem mi;
		mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {
			public boolean onActionPerformed() {
				onAdd();
				return true; // handled
			}
		};
		mi.setText("Add a " + getModel().getDisplayName() );
		mi.setToolTipText("Add a " + getModel().getDisplayName());
		return mi;
	}

	

	public OAMenuItem createNewMenuItem() {
		return createNewMenuItem(getHub());
	}
	public OAMenuItem createNewMenuItem(Hub<ArchiveFile> hub) {
		if (!getModel().getAllowNew()) return null;
		// NEW command on the given hub; afterActionPerformed runs onNewArchiveFileCreated, which
		// shows the edit card, before the library's own after-action step.
		OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.NEW) {
			@Override
			public void afterActionPerformed() {
				onNewArchiveFileCreated();
				super.afterActionPerformed();
			}
		};
		mi.setMnemonic('N');
		mi.setText("Create a new " + getModel().getDisplayName());
		mi.setToolTipText("Create a new " + getModel().getDisplayName());
		// Takes chkSelected as it is at this moment; that field is only assigned in
		// createEditPanel, so before an edit panel exists it is null.
		mi.setFocusComponent(chkSelected);
		return mi;
	}
	public OAMenuItem createInsertMenuItem() {
		return createInsertMenuItem(getHub());
	}
	public OAMenuItem createInsertMenuItem(Hub<ArchiveFile> hub) {
		if (!getModel().getAllowNew()) return null;
		// Same as the new item but with the INSERT command and mnemonic I.
		OAMenuItem mi = new OAMenuItem(hub, OAMenuItem.INSERT) {
			@Override
			public void afterActionPerformed() {
				onNewArchiveFileCreated();
				super.afterActionPerformed();
			}
		};
		mi.setMnemonic('I');
		mi.setText("Insert a new " + getModel().getDisplayName());
		mi.setToolTipText("Insert a new " + getModel().getDisplayName());
		mi.setFocusComponent(chkSelected);
		return mi;
	}

	public JMenuItem createCollapseOthersMenuItem(final OATreeNode treeNode) {
		JMenuItem mi = new JMenuItem();
		mi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The tree is looked up at click time, not when the item is built, because the
				// node may be added to a tree later; with no tree, the click does nothing.
				OATree t = (OATree) treeNode.getTree();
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
	 * Get the treeNode for this model. This is part of the main JTree.
	 */
	public OATreeNode getTreeNode() {
		// Built on first call with no leading path and no root hub, which makes createTreeNode
		// root it on the model hub.
		if (node != null) return node;
		node = createTreeNode(null, null, true);
		return node;
	}

	public OATreeNode createTreeNode(
			String leadingPropertyPath,
			Hub<ArchiveFile> hubRoot, boolean bIncludeChildren, OATreeNode... parentNodes
	) {
		// With neither a root hub nor a leading path, the node is rooted on the model hub; the
		// node's property path is OAString.cpp of the leading path and "id".
		if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) hubRoot = getModel().getHub();
		OATreeNode oaTreeNode = new OATreeNode(
				OAString.cpp(leadingPropertyPath, "id"), 
				hubRoot, 
				getHub()) {
			// Selecting an object in this node switches the card panel to the edit card.
			@Override
			public void objectSelected(Object objx) {
				super.objectSelected(objx);
				onShowEditPanel();
			}

			public void onDoubleClick(Object objx, MouseEvent e) {
				onDoubleClickTreeNode();
			}

			// The popup is built on first request and stored on the node, so later requests reuse
			// it.
			@Override
			public JPopupMenu getPopupMenu() {
				JPopupMenu pmenu = super.getPopupMenu();
				if (pmenu == null) {
					pmenu = createTreeNodePopupMenu(this);
					this.setPopupMenu(pmenu);
				}
				return pmenu;
			}
		};
		oaTreeNode.setIcon(getIcon());
		oaTreeNode.setForegroundColorProperty(PP_ForeColor);
		oaTreeNode.setBackgroundColorProperty(PP_BackColor);
		oaTreeNode.setIconColorProperty(PP_IconColor);
		oaTreeNode.setImageProperty(PP_Icon);
		oaTreeNode.setAllowDnD(true);
		oaTreeNode.setAllowDrop(true);
		oaTreeNode.setAllowDrag(true);
		oaTreeNode.setFontProperty(PP_Font);
		oaTreeNode.setSuffix(null);
		oaTreeNode.setMaxImageHeight(20);
		oaTreeNode.setMaxImageWidth(32);
		setLastTreeNode(oaTreeNode);

		// When multi-select is allowed, tree selection is bound to the model's multi-select hub.
		if (getModel().getAllowMultiSelect()) {
			oaTreeNode.setSelectedHub(getModel().getMultiSelectHub());
		}

		if (!bIncludeChildren) return oaTreeNode;
		parentNodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, oaTreeNode);
		return oaTreeNode;
	}
	/**
	 * This is used for handling the find() for ArchiveFile root treeNodes.
	 */
	protected OATreeNode findNode(String findPath, OATreeNode... parentNodes) {
		// Returns the first node that has no hub of its own and whose property path starts with
		// findPath plus a dot, ignoring case; for findPath "archiveSession", a path
		// "ArchiveSession.files" matches and "archiveSessionX.files" does not. Null findPath
		// returns null.
		if (findPath == null) return null;
		for (OATreeNode tn : parentNodes) {
			if (tn.getHub() != null) continue; // root
			String pp = tn.getPropertyPath();
			if (pp == null) continue;
			if (pp != null && pp.toLowerCase().startsWith(findPath.toLowerCase()+".")) return tn;
		}
		return null;
	}

	/**
	 * Used to create the popupMenu for right-click in the tree or tree menu, the tree that is part of the searchModel for ArchiveFile.
	 */
	public JPopupMenu createTreeNodePopupMenu(final OATreeNode treeNode) {
		// Items form groups (search/new/insert, remove/delete, cut/copy/paste, collapse), and a
		// separator follows a group only when that group produced an item.
		final JPopupMenu menu = new JPopupMenu();
		JMenuItem mi;
		
		JMenuItem miSearch = createSearchMenuItem();
		if (miSearch != null) menu.add(miSearch);

		JMenuItem miNew = createNewMenuItem();
		if (miNew != null) menu.add(miNew);
		mi = createInsertMenuItem();
		if (mi != null) menu.add(mi);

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

		mi = createCollapseOthersMenuItem(treeNode);
		if (mi != null) menu.add(mi);

		return menu;
	}

	public OAMenuItem createSearchMenuItem() {
		// Returns null unless search is allowed.
		if (!getModel().getAllowSearch()) return null;

		OAMenuItem mi = new OAMenuItem(getHub(), getModel().getDisplayName() + " search ...",
				Resource.getJarIcon("search.gif"),
				OAButton.SEARCH) {
			// Hands the library the ArchiveFile chosen in onSearch, or null when the dialog closed
			// without a selection.
			public Object getSearchObject() {
				ArchiveFile archiveFile = onSearch();
				return archiveFile;
			}

			@Override
			public void afterActionPerformed() {
				// After the search, selects the hub's active object in the tree, if one is known,
				// and shows the edit card.
				super.afterActionPerformed();
				OATree tree = getTreeUsed();
				if (tree != null) {
					tree.setSelectedNode(new Object[] {getHub().getAO() });
				}
				onShowEditPanel();
			}
		};
		mi.setMnemonic('S');
		return mi;
	}

	public JMenuItem createHubSearchMenuItem() {
		// Plain JMenuItem not bound to the hub; it only calls onHubSearch.
		if (!getModel().getAllowHubSearch()) return null;

		JMenuItem mi;
		mi = new JMenuItem(getModel().getDisplayName() + " table search ...", Resource.getJarIcon("hubsearch16.png"));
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
		// When multi-select is allowed, cut (and copy below) act on the multi-select hub.
		if (!getModel().getAllowCut()) return null;
		OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.CUT);
		mi.setText("Cut " + getModel().getDisplayName());
		if (getModel().getAllowMultiSelect()) {
			mi.setMultiSelectHub(getModel().getMultiSelectHub());
		}			
		return mi;
	}
	public OAMenuItem createCopyMenuItem() {
		if (!getModel().getAllowCopy()) return null;
		OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.COPY);
		mi.setText("Copy " + getModel().getDisplayName());
		mi.setToolTipText("Create a copy of " + getModel().getDisplayName());
		if (getModel().getAllowMultiSelect()) {
			mi.setMultiSelectHub(getModel().getMultiSelectHub());
		}			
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
		if (!getModel().getAllowSave()) return null;
		OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.SAVE);
		mi.setText("Save " + getModel().getDisplayName());
		mi.setMnemonic('S');
		mi.setToolTipText("Save " + getModel().getDisplayName());
		return mi;
	}
	public OAMenuItem createDeleteMenuItem() {
		if (!getModel().getAllowDelete()) return null;
		// Delete asks for confirmation and runs in a SwingWorker with a processing message.
		OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.DELETE);
		mi.setText("Delete " + getModel().getDisplayName() + " ...");
		mi.setConfirmMessage("OK to Delete this " + getModel().getDisplayName() + " from system?");
		mi.setMnemonic('D');
		mi.setUseSwingWorker(true);
		mi.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName());
		return mi;
	}
	public OAMenuItem createRemoveMenuItem() {
		if (!getModel().getAllowRemove()) return null;
		OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);
		mi.setText("Remove " + getModel().getDisplayName() + " ...");
		mi.setToolTipText("remove " + getModel().getDisplayName() + " from the list");
		mi.setMnemonic('R');
		return mi;
	}

	public OALabel createLabel() {
		// Label bound to the cpp("id") path; its renderer and tooltip hooks forward to this
		// class's overridable methods with the object at the given row of the hub.
		OALabel lbl = new OALabel(getHub(), OAString.cpp("id"), 6) {
			public void customizeRenderer(final JLabel label, Object value, Object cellValue,
					boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
				ArchiveFileJfcBase.this.customizeRenderer(label, (ArchiveFile) ArchiveFileJfcBase.this.getHub().getAt(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);
			}
			public String getToolTipText(Object value, int row, String defaultToolTip) {
				return ArchiveFileJfcBase.this.getToolTipText((ArchiveFile) ArchiveFileJfcBase.this.getHub().getAt(row), row, defaultToolTip);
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
	/**
	 * Empty hook; the label, combo and list all call it, so overriding it styles all three at
	 * once.
	 */
	protected void customizeRenderer(JLabel label, ArchiveFile archiveFile, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {
	}
	
	/**
	 * Returns the default tooltip unchanged unless overridden.
	 */
	protected String getToolTipText(ArchiveFile archiveFile, int row, String defaultToolTip) {
		return defaultToolTip;
	}

	
	public OAComboBox getComboBox() {
		// Cached on first call; createComboBox returns a new combo every time.
		if (cbo == null) cbo = createComboBox();
		return cbo;
	}

	/**
	 * Create a combo for selecting an ArchiveFile in the hub.
	 */
	public OAComboBox createComboBox() {
		// Combo bound to the hub, forwarding its renderer and tooltip to the same hooks as
		// createLabel.
		OAComboBox cbo = new OAComboBox(getHub(), OAString.cpp("id"), 6) {
			public void customizeRenderer(final JLabel label, Object value, Object cellValue, boolean isSelected, boolean hasFocus,
					int row, boolean wasChanged, boolean wasMouseOver) {
				ArchiveFileJfcBase.this.customizeRenderer(label, (ArchiveFile) ArchiveFileJfcBase.this.getHub().getAt(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);
			}
			public String getToolTipText(Object value, int row, String defaultToolTip) {
				return ArchiveFileJfcBase.this.getToolTipText((ArchiveFile) ArchiveFileJfcBase.this.getHub().getAt(row), row, defaultToolTip);
			}
		};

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

	public OATableComboBox getTableComboBox() {
		if (cboTable == null) cboTable = createTableComboBox();
		return cboTable;
	}

	public OATableComboBox createTableComboBox() {
		// Table used as the combo's popup, with DnD and sorting off and a counter column in front.
		OATable table = new OATable(getHub());
		table.setAllowDnD(false);
		table.setAllowSorting(false);
		table.addCounterColumn();

		// Columns come from the search view, so building this combo creates getSearchJfc's
		// instance.
		getSearchJfc().createTableColumns(table);

		table.setPreferredSize(15, 3, true);
		table.resizeColumnsToFitHeading();

		OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {
			// Clearing the combo sets the hub's active object to null.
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

	public OAList getList() {
		if (lst == null) lst = createList();
		return lst;
	}

	public OAList createList() {
		// List bound to the hub; its renderer calls super first, then the shared hook, always
		// passing false for wasChanged and wasMouseOver.
		OAList lst = new OAList(getHub(), OAString.cpp("id"), 12, 6) {
			@Override
			public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.customizeRenderer(label, list, value, index, isSelected, cellHasFocus);
				ArchiveFileJfcBase.this.customizeRenderer(label, (ArchiveFile) ArchiveFileJfcBase.this.getHub().getAt(index), isSelected, cellHasFocus, index, false, false);
			}
		};

		lst.setMinimumColumns(2);
		lst.setMaximumColumns(8);
		lst.setAllowDnD(true);
		lst.setAllowRemove(true);
		lst.setAllowDelete(false);
		lst.setAllowInsert(false);
		lst.setImageProperty(null);
		lst.setMaxImageHeight(20);
		lst.setMaxImageWidth(32);
		lst.setIconColorProperty(PP_IconColor);
		lst.setBackgroundColorProperty(null);
		lst.setDoubleClickButton(null);
		// When multi-select is allowed, list selection is bound to the multi-select hub.
		if (model.getAllowMultiSelect()) lst.setSelectionHub(getModel().getMultiSelectHub());

	    lst.setBorder(new EmptyBorder(3, 3, 1, 1));
		return lst;
	}

	/**
	 * JList that shows one visible row, with command buttons below it.
	 */
	public JPanel createGrowingList() {
		// Builds a new list each call rather than the cached getList one, limited to one visible
		// row.
		OAList lst = createList();
		lst.setVisibleRowCount(1);
		lst.setBorder(new LineBorder(Color.gray, 1));

		JPanel pan = new JPanel(new BorderLayout());
		pan.add(lst);
		JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

		// Each button is added only when its allow flag lets the create method return it.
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

	/**
	 * Combo box that uses a search tree for its popup.
	 */
	public OATreeComboBox createSearchTreeComboBox() {
		// Combo whose popup is the tree from createSearchTree, showing PP_Display.
		OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);
		cbo.setColumns(13);
		return cbo;
	}

	public OATree createSearchTree() {
		// Tree with a title node and one child node over the hub; unlike getTreeNode, the child
		// does not switch cards on selection, and double click goes to onDoubleClickTreeNode.
		OATree tree = new OATree();
		tree.setPreferredSize(10, 10);

		OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());
		tnode.setIcon(ArchiveFileJfc.getTitleIcon());
		tree.add(tnode);

		OATreeNode tn = new OATreeNode(ArchiveFileJfc.PP_Display, getHub()) {
			public void onDoubleClick(Object objx, MouseEvent e) {
				onDoubleClickTreeNode();
			}
		};

		if (getModel().getAllowMultiSelect()) {
			tn.setSelectedHub(getModel().getMultiSelectHub());
		}
		tn.setIcon(ArchiveFileJfc.getIcon());
		tn.setForegroundColorProperty(ArchiveFileJfc.PP_ForeColor);
		tn.setBackgroundColorProperty(ArchiveFileJfc.PP_BackColor);
		tn.setIconColorProperty(ArchiveFileJfc.PP_IconColor);
		tn.setImageProperty(ArchiveFileJfc.PP_Icon);
		tn.setFontProperty(ArchiveFileJfc.PP_Font);
		tn.setMaxImageHeight(20);
		tn.setMaxImageWidth(32);
		tnode.add(tn);

		return tree;
	}

	public JPanel createTablePanel() {
		return createTablePanel(true, true);
	}

	/**
	 * Panel that contains a table of ArchiveFiles and toolbars
	 */
	public JPanel createTablePanel(boolean bIncludeNorthToolbar, boolean bIncludeSouthToolbar) {
		// A new table each call, in a scroll pane with an empty titled border.
		OATable table = createTable();
		OATableScrollPane tableScrollPane = createTableScrollPane(table);
		tableScrollPane.setBorder(new TitledBorder(""));

		JPanel pan = new JPanel(new BorderLayout());
		pan.add(tableScrollPane, BorderLayout.CENTER);

		// The north toolbar holds the table find options and the south toolbar the table commands;
		// each flag controls one of them.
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
	 * Panel that contains a readonly table of ArchiveFiles and toolbar. Otherwise same as createTablePanel()
	 */
	public JPanel createReadOnlyTablePanel() {
		// Same layout as createTablePanel but with the read-only table and only the south toolbar.
		OATable table = createReadOnlyTable();
		OATableScrollPane tableScrollPane = createTableScrollPane(table);
		tableScrollPane.setBorder(new TitledBorder(""));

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
	 * This will create a JPanel that contains a JTable (or JList) and a Detail panel using JSplitPane
	 */
	public JPanel createCombinedPanel(boolean bUseList) {
		// Records that a combined panel was built on this instance.
		bHasCombinedPanel = true;
		// The edit panel's minimum size of 5 by 5 lets the splitter shrink it almost to nothing.
		final JComponent comp = new JScrollPane(createEditPanel(false));
		Dimension d = new Dimension(5,5);
		comp.setMinimumSize(d);
		
		// With a list the split is horizontal with the list on the left; otherwise vertical with
		// the table on top.
		final JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, 
			bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()),
			comp) {
			@Override
			public void addNotify() {
				super.addNotify();
				Dimension d = getSize();
				Dimension d2 = comp.getPreferredSize();
				if (!bUseList && d2.height > d.height) {
					setResizeWeight(.25);
				}
				// Below the top level, a divider location of 9999 pushes the divider as far down
				// as the edit panel's minimum size allows.
				if (!bUseList && getLevel() > 1) {
					setDividerLocation(9999);
				}
			}
		};
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize((12));
		// A list keeps weight 0, so extra width goes to the edit panel; a table takes 95 percent
		// of extra height.
		splitPane.setResizeWeight( bUseList ? 0.0d : 0.95d );
		
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(splitPane, BorderLayout.CENTER);
		// createToolBar never returns null, so the scroller always gets a toolbar.
		pan.add(new OAScroller(createToolBar(ToolBarOptions.createTableToolBar())), BorderLayout.NORTH);
		return pan;
	}

	/**
	 * This will create a JPanel that contains two components, with a splitter between.
	 */
	public JPanel createSplitPanel(int splitType, ToolBarOptions tbOptions, final JComponent compTop, final JComponent compBottom) {

		// General form of createCombinedPanel for any two components; the weight and divider
		// adjustments apply only to vertical splits.
		compBottom.setMinimumSize(new Dimension(5,5));
		
		final JSplitPane splitPane = new OASplitPane(splitType, compTop, compBottom) {
			@Override
			public void addNotify() {
				super.addNotify();
				Dimension d = getSize();
				Dimension d2 = compBottom.getPreferredSize();
				if (splitType == JSplitPane.VERTICAL_SPLIT && d2.height > d.height) {
					setResizeWeight(.25);
				}
				if (splitType == JSplitPane.VERTICAL_SPLIT && getLevel() > 1) {
					setDividerLocation(9999);
				}
			}
		};
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize((12));
		
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(splitPane, BorderLayout.CENTER);
		// The toolbar is added only when options are given.
		if (tbOptions != null) pan.add(new OAScroller(createToolBar(tbOptions)), BorderLayout.NORTH);
		return pan;
	}
	
	public JPopupMenu createTablePopupMenu() {
		JPopupMenu pmenu = new JPopupMenu();
		OAMenuItem mi;

		// Table popup order: details, new, insert, save, remove, delete, then cut, copy and paste;
		// remove and delete are each followed by a separator.
		mi = createGotoEditMenuItem();
		if (mi != null) pmenu.add(mi);
		mi = createTableNewMenuItem();
		if (mi != null) {
			// New and insert focus the table's selected checkbox; the insert item first received
			// chkSelected in createInsertMenuItem and is switched here.
			mi.setFocusComponent(tableChkSelected);
			pmenu.add(mi);
		}
		mi = createInsertMenuItem();
		if (mi != null) {
			mi.setFocusComponent(tableChkSelected);
			pmenu.add(mi);
		}
		mi = createSaveMenuItem();
		if (mi != null) pmenu.add(mi);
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

	public OAMenuItem createGotoEditMenuItem() {
		// Opens the edit dialog owned by the window containing this item; returning true marks the
		// action as handled.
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
	public OAMenuItem createTableNewMenuItem() {
		if (!getModel().getAllowNew()) return null;
		OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);
		mi.setMnemonic('N');
		mi.setText("Create a new " + getModel().getDisplayName());
		mi.setFocusComponent(tableChkSelected);
		return mi;
	}
	
	public OATableScrollPane createTableScrollPane(OATable table) {
		OATableScrollPane spTable = new OATableScrollPane(table, 1);
		return spTable;
	}
	
	protected String getToolTipText(OATable table, int row, int col, final String defaultToolTip) {
		return defaultToolTip;
	}

	public OATable createTable() {
		final Hub<ArchiveFile> hubTable;
		// With table filtering, the table gets its own empty hub and setMasterFilterHub below
		// links it to the model hub; otherwise it shows the model hub directly.
		if (getModel().getAllowTableFilter()) {
			hubTable = new Hub(ArchiveFile.class); 
		}
		else hubTable = getModel().getHub();
		
		OATable table = new OATable(hubTable) {
			public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
			}
			@Override
			public String getToolTipText(int row, int column, final String defaultToolTip) {
				String s = super.getToolTipText(row, column, defaultToolTip);
				return s;
			}
			@Override
			public void onDoubleClick() {
				if (ArchiveFileJfcBase.this.getModel().getAllowGotoEdit()) {
					getEditDialog(this).setVisible(true);
				}
			}
		};
		// An identity check: only a table with its own hub is linked to the model hub.
		if (hubTable != getModel().getHub()) {
			table.setMasterFilterHub(getModel().getHub());
		}
		
		table.setAllowDnD(false);
		table.setAllowSorting(getModel().getAllowTableSorting());
		table.addCounterColumn();

		if (getModel().getAllowMultiSelect()) {
			// A selection column bound to the multi-select hub comes before the data columns.
			table.addSelectionColumn(getModel().getMultiSelectHub(), "Select", 5);
		}

		createTableColumns(table);

		// The popup is set after createTableColumns so that tableChkSelected already holds this
		// table's checkbox when the new and insert items take it as focus component.
		table.setPreferredSize(3, 2, true);
		table.setShowChanges(true);  // highlights changed values and rows
		table.resizeColumnsToFitHeading();
		table.setComponentPopupMenu(createTablePopupMenu());
		return table;
	}

	public void createTableColumns(OATable table) {
		OATableColumn col;
		OACheckBox chk;

		// Replaced each time columns are built, so toolbars and popups built afterwards focus the
		// latest table's checkbox.
		tableChkSelected = createSelectedCheckBox();
		col = table.addColumn("Selected", 8, tableChkSelected); 

		col = table.addColumn("Object Name", 20, createObjectNameTextField());
		// With table filtering, the Object Name column gets a text filter on objectName.
		if (getModel().getAllowTableFilter()) {
			col.setFilterComponent(new OATextFieldFilter("objectName"));
		}

		// The five boolean columns bind checkboxes to object, model, image, jfc and html.
		chk = new OACheckBox(getHub(), "object");
		col = table.addColumn("Object", 5, chk);

		chk = new OACheckBox(getHub(), "model");
		col = table.addColumn("Model", 5, chk);

		chk = new OACheckBox(getHub(), "image");
		col = table.addColumn("Images", 5, chk);

		chk = new OACheckBox(getHub(), "jfc");
		col = table.addColumn("JFC", 5, chk);

		chk = new OACheckBox(getHub(), "html");
		col = table.addColumn("Html", 5, chk);
	}

	public OATable createReadOnlyTable() {

		// Same hub choice as createTable, but here the filter link is decided by the allow flag
		// rather than by comparing hubs.
		final Hub<ArchiveFile> hubTable;
		if (getModel().getAllowTableFilter()) {
			hubTable = new Hub(ArchiveFile.class); 
		}
		else hubTable = getModel().getHub();

		OATable table = new OATable(hubTable) {
			public void customizeRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
			}
			@Override
			public String getToolTipText(int row, int column, final String defaultToolTip) {
				String s = super.getToolTipText(row, column, defaultToolTip);
				return s;
			}
			@Override
			public void onDoubleClick() {
				if (ArchiveFileJfcBase.this.getModel().getAllowGotoEdit()) {
					getEditDialog(this).setVisible(true);
				}
			}
		};
		table.setAllowDnD(false);
		table.setAllowSorting(getModel().getAllowTableSorting());
		if (getModel().getAllowTableFilter()) {
			table.setMasterFilterHub(getModel().getHub());
		}
		// Unlike createTable there is no setShowChanges, and the columns are resized before the
		// preferred size is set.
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

	protected void createReadOnlyTableColumns(OATable table) {
		OATableColumn col;
		OALabel lbl;

		// Read-only columns use OACheckBoxLabel and OALabel instead of editable checkboxes and
		// text fields.
		col = table.addColumn("Selected", 8, new OACheckBoxLabel(getHub(), "selected", 5));

		lbl = new OALabel(getHub(), "objectName", 20);
		col = table.addColumn("Object Name", 20, lbl);
		if (getModel().getAllowTableFilter()) {
			col.setFilterComponent(new OATextFieldFilter("objectName"));
		}
		col = table.addColumn("Object", 6, new OACheckBoxLabel(getHub(), "object", 6));
		col = table.addColumn("Model", 6, new OACheckBoxLabel(getHub(), "model", 6));
		col = table.addColumn("Images", 6, new OACheckBoxLabel(getHub(), "image", 5));
		col = table.addColumn("JFC", 6, new OACheckBoxLabel(getHub(), "jfc", 5));
		col = table.addColumn("Html", 6, new OACheckBoxLabel(getHub(), "html", 5));
	}

	public OAButton createGotoEditButton() {
		if (!getModel().getAllowGotoEdit()) return null;
		// After the goto action, opens the edit dialog owned by the window containing the button.
		OAButton cmd = new OAButton(getHub(), "Details ...", Resource.getJarIcon("Image.Goto"), OAButton.GOTO) {
			@Override
			public void afterActionPerformed() {
				getEditDialog(this).setVisible(true);
				super.afterActionPerformed();
			}
		};
		cmd.setToolTipText("go to the selected " + getModel().getDisplayName() );
		OAButton.setup(cmd);
		return cmd;
	}

	public OAButton createAddButton() {
		if (!getModel().getAllowAdd() ) return null;
		// The add button calls onAdd to pick an existing object, and returning true marks the
		// action as handled.
		OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL) {
			@Override
			public boolean onActionPerformed() {
				onAdd();
				return true; // handled
			}
		};
		// Buttons follow the model's view-only flag through their controller.
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setText("Add ...");
		OAButton.setup(cmd);
		return cmd;
	}
	
	/**
	 * Set true by createCombinedPanel.
	 */
	protected boolean bHasCombinedPanel;

	public OAButton createNewButton() {
		if (!getModel().getAllowNew()) return null;
		// After a new object is created, the edit card is shown before the library's own
		// after-action step.
		OAButton cmd = new OAButton(getHub(), OAButton.NEW) {
			@Override
			public void afterActionPerformed() {
				onNewArchiveFileCreated(); 
				super.afterActionPerformed();
			}
		};
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setText("New");
		cmd.setup();
		cmd.setToolTipText("Create new " + getModel().getDisplayName() );
		return cmd;
	}
	public OAButton createInsertButton() {
		// Insert needs both new and move to be allowed.
		if (!getModel().getAllowNew() || !getModel().getAllowMove()) return null;
		OAButton cmd = new OAButton(getHub(), OAButton.INSERT) {
			@Override
			public void afterActionPerformed() {
				onNewArchiveFileCreated();
				super.afterActionPerformed();
			}
		};
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setText("Insert");
		cmd.setup();
		cmd.setToolTipText("Insert a new " + getModel().getDisplayName() );
		return cmd;
	}
	public OAButton createSaveButton() {
		if (!getModel().getAllowSave()) return null;
		OAButton cmd = new OAButton(getHub(), OAButton.SAVE);
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setText("Save");
		// With multi-select, save acts on the multi-select hub.
		if (getModel().getAllowMultiSelect()) {
			cmd.setMultiSelectHub(getModel().getMultiSelectHub());
		}			
		cmd.setup();
		cmd.setToolTipText("Save " + getModel().getDisplayName() );
		return cmd;
	}
	public OAButton createRemoveButton() {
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
	public OAButton createDeleteButton() {
		// Delete asks for confirmation, acts on the multi-select hub when allowed and runs in a
		// SwingWorker with a processing message.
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
		cmd.setProcessingText("Processing ...", "Please wait while deleting " + getModel().getDisplayName() );
		cmd.setToolTipText("Delete " + getModel().getDisplayName() );
		return cmd;
	}
	public OAButton createRefreshButton() {
		if (!getModel().getAllowRefresh()) return null;
		OAButton cmd = new OAButton(getHub(), OAButton.REFRESH);
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setText("Refresh");
		cmd.setup();
		cmd.setToolTipText("Refresh " + getModel().getDisplayName() + " from DataSource");
		return cmd;
	}
	public OAButton createMoveUpButton() {
		// Move up and move down both require allowMove.
		if (!getModel().getAllowMove()) return null;
		OAButton cmd = new OAButton(getHub(), OAButton.UP);
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setup();
		cmd.setToolTipText("Move current "+getModel().getDisplayName()+" up in the list");
		return cmd;
	}
	public OAButton createMoveDownButton() {
		if (!getModel().getAllowMove()) return null;
		OAButton cmd = new OAButton(getHub(), OAButton.DOWN);
		cmd.getController().setViewOnly(getModel().getViewOnly());
		cmd.setup();
		cmd.setToolTipText("Move current "+getModel().getDisplayName()+" down in the list");
		return cmd;
	}

	/**
	 * Create a JToolBar with some common commands.
	 * @see ToolBarOptions
	 */
	public JToolBar createToolBar(final ToolBarOptions toolBarOptions) {
		// Not floatable; a 10 pixel leading strut and trailing glue frame the contents. It never
		// returns null.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.add(Box.createHorizontalStrut(10));

		updateToolBar(toolBar, toolBarOptions);
		
		toolBar.add(Box.createHorizontalGlue());
		return toolBar;
	}

	/**
	 * Called by createToolBar to add components to the tool bar.
	 */
	public void updateToolBar(JToolBar toolBar, final ToolBarOptions tbo) {
		
		// Sections are added in a fixed order: go back, title icon, id label, goto, commands,
		// search, find, hub search, custom, download.
		if (tbo.bGoBack) {
			JButton jcmd = createGotoListButton();
			if (jcmd != null) {
				toolBar.add(jcmd);
				toolBar.add(Box.createHorizontalStrut(7));
			}
		}

		if (tbo.bIcon) {
			// Title icon with the plural name in italics.
			Icon icon = getTitleIcon();
			JLabel lbl = new JLabel( getModel().getPluralDisplayName(), icon, SwingConstants.LEFT);
			lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
			toolBar.add(lbl); 
			toolBar.add(Box.createHorizontalStrut(10));
		}

		if (tbo.bLabel) {
			// Italic label of the active object's id, with a gray right border as divider.
			OALabel lbl = new OALabel(getHub(), OAString.cpp("id"));
			lbl.setToolTipTextPropertyPath(OAString.cpp("id"));
			lbl.setMaxCols(20);
			lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));
			lbl.setBorder(new CustomLineBorder(0, 0, 0, 1, Color.GRAY));
			toolBar.add(lbl);
			toolBar.add(Box.createHorizontalStrut(10));
		}

		if (tbo.bGoto) {
			OAButton cmd = createGotoEditButton();
			if (cmd != null) {
				toolBar.add(cmd);
				// The strut after goto is skipped when commands follow, since the command group
				// ends with its own strut.
				if (!tbo.bCommands) toolBar.add(Box.createHorizontalStrut(10));
			}
		}

		if (tbo.bCommands) {
			OAButton cmd = createMoveUpButton();
			if (cmd != null) toolBar.add(cmd);
			cmd = createMoveDownButton();
			if (cmd != null) toolBar.add(cmd);

			cmd = createSaveButton();
			if (cmd != null) toolBar.add(cmd);

			cmd = createAddButton();
			if (cmd != null) toolBar.add(cmd);
			
			cmd = createNewButton();
			if (cmd != null) {
				// New and insert focus the table's selected checkbox when pressed.
				cmd.setFocusComponent(tableChkSelected);
				toolBar.add(cmd);
			}
			cmd = createInsertButton();
			if (cmd != null) {
				cmd.setFocusComponent(tableChkSelected);
				toolBar.add(cmd);
			}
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
			// When no search button can be made, bSearch is cleared on the caller's options
			// object, which lets the hub search button appear in its place; for example, with
			// search not allowed and bHubSearch set, the toolbar gets the hub search button.
			if (jcmd == null) tbo.bSearch = false;
			else {
				toolBar.add(jcmd);
				toolBar.add(Box.createHorizontalStrut(10));
			}
		}

		if (tbo.bFind) {
			// The find section appears only with an auto-complete field; its label is registered
			// with createOnlyHubNotEmpty on the hub.
			OAAutoCompleteTextField txt = createAutoCompleteTextField();
			if (txt != null) {
				toolBar.add(Box.createHorizontalStrut(6));
				JLabel lbl = new JLabel(Resource.getJarIcon("find16.png"));
				lbl.setText("Find:");
				lbl.setToolTipText("Search using Object Name");
				OAJfcControllerFactory.createOnlyHubNotEmpty(getHub(), lbl);
				toolBar.add(lbl);
				toolBar.add(Box.createHorizontalStrut(5));
				toolBar.add(new OAResizePanel(txt));
				toolBar.add(Box.createHorizontalStrut(10));
			}
		}

		if (!tbo.bSearch && tbo.bHubSearch) {
			JButton jcmd = createHubSearchButton();
			if (jcmd != null) {
				toolBar.add(jcmd);
				toolBar.add(Box.createHorizontalStrut(10));
			}
		}
		
		if (tbo.bCustom) {
			addCustomCommands(toolBar);
		}

		if (tbo.bDownload) {
			JButton jcmd = createDownloadButton();
			if (jcmd != null) {
				toolBar.add(jcmd);
				toolBar.add(Box.createHorizontalStrut(10));
			}
		}
	}

	/**
	 * Empty hook for extra toolbar commands, called when bCustom is set.
	 */
	public void addCustomCommands(JToolBar toolBar) {
		if (toolBar == null) return;
		
	}

	public JButton createGoBackButton() {
		// override to use 
		return null;
	}
	
	/**
	 * Returns null unless going to the list is allowed; the button shows the list card.
	 */
	public JButton createGotoListButton() {
		if (!getModel().getAllowGotoList()) return null;
		
		JButton cmd = new JButton();

		cmd.setIcon( Resource.getJarIcon(Resource.getValue("Image.GoBack")) );
		cmd.setText("Listing");
		cmd.setToolTipText("Go to listing");
		cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showCardPanel(ArchiveFileJfcBase.CARD_List);
			}
		});
		OAButton.setup(cmd);
		return cmd;
	}

	public OAButton createSearchButton() {
		return createSearchButton(false);
	}
	/** 
	 * JFC Button that can be used to search for an object that is not referenced by the current object or another hub/collection.
	 */
	public OAButton createSearchButton(boolean bForSuperUser) {
		// With search not allowed, the button is built only for the super-user case.
		final boolean bAllow = getModel().getAllowSearch();
		if (!bAllow && !bForSuperUser) return null;
		
		OAButton cmd = new OAButton(getHub(), getModel().getDisplayName() + " search ...", Resource.getJarIcon("search.gif"), OAButton.SEARCH) {
			// Hands the library the object chosen in onSearch, or null.
			public Object getSearchObject() {
				ArchiveFile archiveFile = onSearch();
				return archiveFile;
			}

			@Override
			public void afterActionPerformed() {
				super.afterActionPerformed();

				// need to make sure that the selected node is shown (and loaded)
				OATree tree = (OATree) getTreeUsed();
				if (tree != null) {
					tree.setSelectedNode(new Object[] {getHub().getAO() });
				}
				onShowEditPanel();
			}
		};
		
		// When search is not allowed, visibility is restricted through addOnlySuperAdmin on the
		// hub.
		if (!bAllow) {
			cmd.getController().getVisibleChangeListener().addOnlySuperAdmin(getHub());
		}
		return cmd;
	}

	public JButton createHubSearchButton() {
		if (!getModel().getAllowHubSearch()) return null;

		// After the action, runs onHubSearch before the library's own after-action step.
		OAButton cmd  = new OAButton(getHub(), "Search ...", Resource.getJarIcon("hubsearch16.png"), OAButton.HUBSEARCH) {
			@Override
			public void afterActionPerformed() {
				onHubSearch();
				super.afterActionPerformed();
			}
		};
		cmd.setToolTipText("table search");
		return cmd;
	}

	public JButton createDownloadButton() {
		// Returns null unless download is allowed; the button calls the onDownload hook and is
		// registered with createOnlyHubNotEmpty on the hub.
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

	/**
	 * Called when download data is selected.
	 */
	protected void onDownload() {
	}
	
	public JPanel getCardPanel() {
		// Built once; cardLayout is assigned the lazy layout before getCardLayout is called, so
		// the panel uses it rather than a plain CardLayout.
		if (cardPanel != null) return cardPanel;

		cardLayout = new CardLayout(5, 5) {
			JPanel panList;
			JPanel panEdit;
			@Override
			public void show(Container parent, String name) {
				if (CARD_List.equals(name)) {
					if (panList == null) {
						panList = createListCardPanel();
						cardPanel.add(panList, CARD_List);
					}
				}
				else if (CARD_Edit.equals(name)) {
					if (panEdit == null) {
						panEdit = createEditCardPanel();
						cardPanel.add(panEdit, CARD_Edit);
					}
				}
				super.show(parent, name);
			}
		};
		// cardPanel must be assigned before the first show, because the override adds the new
		// panels to this field.
		cardPanel = new JPanel(getCardLayout());
		// A loading label holds the edit card until the first show of CARD_Edit adds the real edit
		// panel under the same name.
		cardPanel.add(new JLabel("loading ...", Resource.getJarIcon("wait.png"), SwingConstants.CENTER), CARD_Edit);
		// Showing the list card here builds the list panel straight away.
		getCardLayout().show(cardPanel, CARD_List);
		return cardPanel;
	}

	/**
	 * Used to create the listing panel for CardLayout
	 */
	public JPanel createListCardPanel() {
		// The list card is the table panel with both toolbars.
		JPanel pan = createTablePanel();
		return pan;
	}

	/**
	 * Used to create a panel with the Edit panel and a toolbar for a single ArchiveFile.
	 */
	public JPanel createEditOnePanel() {
		return createEditOnePanel(null);
	}
	public JPanel createEditOnePanel(JTabbedPane tp) {
		// Edit panel in a scroll pane with the single-object toolbar.
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
		pan.add(new OAScroller(createToolBar(ToolBarOptions.createOneToolBar())), BorderLayout.NORTH);
		return pan;
	}
	
	/**
	 * Used to create the edit card panel for CardLayout, with the Edit panel and a toolbar.
	 */
	public JPanel createEditCardPanel() {
		return createEditCardPanel(null);
	}
	public JPanel createEditCardPanel(JTabbedPane tp) {
		// Edit panel in a scroll pane with the edit-panel toolbar; the card panel uses this for
		// its edit card.
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(createEditPanel(true)), BorderLayout.CENTER);
		pan.add(new OAScroller(createToolBar(ToolBarOptions.createEditPanelToolBar())), BorderLayout.NORTH);
		return pan;
	}

	/**
	 * This is used to get/show the various card panels in the CardLayout.
	 */
	public CardLayout getCardLayout() {
		// Returns a plain CardLayout, without lazy panels, if called before getCardPanel;
		// getCardPanel then replaces it.
		if (cardLayout == null) {
			cardLayout = new CardLayout(5, 5);
		}
		return cardLayout;
	}

	public JPanel createEditPanel() {
		return createEditPanel(true);
	}

	/**
	 * Used to create the main detail JPanel, that will be used for basic CRUD operations for ArchiveFile.
	 */
	public JPanel createEditPanel(boolean bUseCombinedDetail) {

		// Each row is a label in one cell and a field with REMAINDER width and horizontal fill;
		// the constraints are reset afterwards so the next label starts a new row.
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.anchor = GridBagConstraints.WEST;

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(5, 5, 3, 3));
		
		JLabel lbl;
		JComponent comp;
	
		lbl = new JLabel("Selected:");
		gc.anchor = GridBagConstraints.WEST;
		panel.add(lbl, gc);
	
		gc.anchor = GridBagConstraints.NORTHWEST;
		OACheckBox chk = createSelectedCheckBox();
		// View-only mode is passed to each field's controller.
		if (getModel().getViewOnly()) {
			chk.getController().setViewOnly(true);
		}
		chk.setLabel(lbl);
		// From here on, menu items and buttons created by this instance focus this panel's
		// checkbox.
		chkSelected = chk;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		comp = new OAResizePanel(chk, 95);
		panel.add(comp, gc);
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
	
		lbl = new JLabel("Object Name:");
		gc.anchor = GridBagConstraints.WEST;
		panel.add(lbl, gc);
	
		gc.anchor = GridBagConstraints.NORTHWEST;
		OATextField txt = createObjectNameTextField();
		if (getModel().getViewOnly()) {
			txt.getController().setViewOnly(true);
		}
		txt.setLabel(lbl);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		comp = new OAResizePanel(txt, 95);
		panel.add(comp, gc);
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;

		// The empty label is added twice; the second add moves it into a cell with REMAINDER width
		// and weights of 1, so it takes all spare space and keeps the rows at the top left.
		lbl = new JLabel("");
		panel.add(lbl, gc);

		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weighty = 1.0f;
		gc.weightx = 1.0f;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(lbl, gc);
		gc.gridwidth = 1;
		gc.weighty = 0.0f;
		gc.weightx = 0.0f;
		gc.fill = GridBagConstraints.NONE;
		
		return panel;
	}

	/**
	 * Used to get/create the Dialog that displays the Edit Panel.
	 */
	public JDialog getEditDialog(Component comp) {
		// Returns the cached dialog while the weak reference still holds it.
		if (wrEditDialog != null) {
			JDialog dlgEdit = wrEditDialog.get();
			if (dlgEdit != null) return dlgEdit;
		}
	
		// The owner is the window containing comp, falling back to the main window.
		Window win = JfcDelegate.getWindow(comp); 
		if (win == null) win = OAJfcUtil.getMainWindow();

		// Modeless, so the owner stays usable; showing the dialog also repaints it.
		final JDialog dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS) {
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				if (visible) super.repaint();
			}
		};
		wrEditDialog = new WeakReference<JDialog>(dlgEdit);
		// Closing only hides the dialog, so it can be shown again while the weak reference holds
		// it.
		dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dlgEdit.setLayout(new BorderLayout());
		
		JToolBar tb = createToolBar(ToolBarOptions.createDialogToolBar());
		if (tb != null) {
			dlgEdit.add(new OAScroller(tb), BorderLayout.NORTH);
		}
		// The edit panel comes from a separate ArchiveFileJfc built on the same model, so it binds
		// to the same hub; that object, not this one, gets the new chkSelected.
		ArchiveFileJfc jfc = new ArchiveFileJfc(getModel());
		JPanel panEdit = jfc.createEditPanel();
		dlgEdit.add(new JScrollPane(panEdit), BorderLayout.CENTER);
		
		// Escape anywhere in the dialog hides it; getEditDialog(null) returns this dialog while
		// the weak reference holds it.
		panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
		panEdit.getActionMap().put("esc", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getEditDialog(null).setVisible(false);
			}
		});

		// Sized after packing: 1.25 times the packed size, capped at the owner size (or the
		// screen), then raised to at least 75 percent of it. For example, packed 400x300 with an
		// owner of 1200x800 gives 500x375, stays 500x375 after the cap, and ends as 900x600.
		OAJfcUtil.pack(dlgEdit);

		// still need to make adjustements, if the window is too big first time
		Dimension dimMax;
		// Component.getSize returns a new Dimension, so scaling dimMax below leaves the window
		// unchanged.
		if (win != null) dimMax = win.getSize();
		else {
			dimMax = Toolkit.getDefaultToolkit().getScreenSize();
		}
	
		Dimension dim = dlgEdit.getSize();
		dim.width = (int) (dim.width * 1.25);
		dim.height = (int) (dim.height * 1.25);
	
		dim.width = Math.min(dim.width, dimMax.width);
		dim.height = Math.min(dim.height, dimMax.height);
	
		// must be at least 75% of owner
		dimMax.width = (int) (dimMax.width * .75);
		dimMax.height = (int) (dimMax.height * .75);
	
		dim.width = Math.max(dim.width, dimMax.width);
		dim.height = Math.max(dim.height, dimMax.height);
	
		dlgEdit.setSize(dim);
	
		// Centred on the owner when there is one.
		if (win != null) dlgEdit.setLocationRelativeTo(win);
		return dlgEdit;
	}

	public OALabel createIdLabel() {
		// Each field factory returns a new component bound to one property of the hub's active
		// object.
		OALabel lbl = new OALabel(getHub(), "id", 6);
		lbl.setMaximumColumns(8);
		return lbl;
	}

	public OADateTimeTextField createCreatedDateTimeTextField() {
		OADateTimeTextField dttxt = new OADateTimeTextField(getHub(), "created", 15);
		dttxt.setMinimumColumns(0);
		dttxt.setMaximumColumns(22);
		return dttxt;
	}

	public OATextField createObjectNameTextField() {
		OATextField txt = new OATextField(getHub(), "objectName", 20);
		txt.setMinimumColumns(0);
		txt.setMaximumColumns(75);
		return txt;
	}

	public OACheckBox createSelectedCheckBox() {
		OACheckBox chk = new OACheckBox(getHub(), "selected");
		return chk;
	}

	/** ArchiveSession that contains this ArchiveFile */
	public OALabel createArchiveSessionLabel() {
		// Label and goto button for the owning ArchiveSession come from the shared child view.
		OALabel lbl = getArchiveSessionJfc().createLabel();
		return lbl;
	}

	public JButton createArchiveSessionCommand() {
		JButton cmd = null;
		cmd = getArchiveSessionJfc().createGotoEditButton();
		return cmd;
	}


	protected void setup(final JTextComponent txt) { // JTextArea or other JTextComponent
		// Attaches an OATextController with the spell checker, then adds a right-click hint to the
		// tooltip; "Name" becomes "<html>Name<br><small><i>Right click for more options", and an
		// empty tooltip gives "<html><small><i>Right click for more options".
		new OATextController(txt, Resource.getSpellChecker(), true);
		
		String s = txt.getToolTipText();
		if (!OAString.isEmpty(s)) s = "<html>" + s + "<br>";
		else s = "<html>";
		s += "<small><i>Right click for more options";
		txt.setToolTipText(s);
	}

	public OAAutoCompleteTextField createAutoCompleteTextField() {
		return createAutoCompleteTextField(PP_Display);
	}
	
	/**
	 * AutoCompleteTextField shows a popup of possible choices as text is typed.
	 * This uses the propertyPath to find values that match.
	 */
	public OAAutoCompleteTextField createAutoCompleteTextField(String propertyPath) {
		// Field bound to the hub that suggests values of propertyPath as the user types.
		OAAutoCompleteTextField txt  = new OAAutoCompleteTextField(getHub(), propertyPath, 6);
		txt.setMaximumColumns(8);
		txt.setToolTipText("Search using Id");
		return txt;
	}

	public ArchiveSessionJfc getArchiveSessionJfc() {
		// Built once on the model's ArchiveSession model, one level deeper, and registered with
		// this view as its parent.
		if (jfcArchiveSession != null) return jfcArchiveSession;
		jfcArchiveSession = new ArchiveSessionJfc(getModel().getArchiveSessionModel()) {
		};
		jfcArchiveSession.setLevel(getLevel()+1);
		OAModelJfcUtil.setParent(jfcArchiveSession, this);
		return jfcArchiveSession;
	}

	/**
	 * Show the panel in the CardLayout.
	 * @see #CARD_List
	 * @see #CARD_Edit
	 */
	public void showCardPanel(String card) {
		// Does nothing for a null card or before getCardPanel has built the card panel, so
		// selection events that happen earlier do not switch cards.
		if (card == null) return;
		if (cardPanel == null) return;
		getCardLayout().show(getCardPanel(), card);
	}

	protected void onShowListPanel() {
		showCardPanel(CARD_List);
	}
	
	protected void onShowEditPanel() {
		showCardPanel(CARD_Edit);
	}

	/**
	 * Called after a new ArchiveFile has been created.
	 */
	protected void onNewArchiveFileCreated() {
		// Default reaction to a new or inserted object is to show the edit card.
		onShowEditPanel();
	}
	/**
	 * Called when double clicking on a node in the JTRee for ArchiveFile.
	 */
	protected void onDoubleClickTreeNode() {
		// Passes null as the component, so the dialog owner comes from JfcDelegate.getWindow(null)
		// or the main window.
		if (getModel().getAllowGotoEdit()) {
			getEditDialog(null).setVisible(true);
		}
	}

	/**
	 * Forwarding of search methods to the ArchiveFileSearchJfc.searchModel, that will be created and displayed in a gui to
	 * handle the searching.
	 */
	public ArchiveFileSearchJfc getSearchHubJfc() {
		// Built once, with a search model that searches the objects already in this hub; the
		// search-from and search-tree panels are suppressed by returning null.
		if (jfcSearchHub != null) return jfcSearchHub;
		ArchiveFileSearchModel modelSearch = new ArchiveFileSearchModel();
		modelSearch.setSearchFromHub(getHub());
		jfcSearchHub = new ArchiveFileSearchJfc(modelSearch, true, getModel().getAllowMultiSelect()) {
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
	 * This will search on the loaded ArchiveFile objects.
	 */
	protected void onHubSearch() {
		// Reads wasSelected straight after showing the dialog and stops when nothing was selected.
		getSearchHubJfc().getDialog().setVisible(true);
		if (!getSearchHubJfc().wasSelected()) return;

		// With multi-select, the multi-select hub is rebuilt from the search selections that are
		// in this hub, and the first one becomes the active object.
		if (getModel().getAllowMultiSelect()) {
			getModel().getMultiSelectHub().clear();
			for (ArchiveFile archiveFile : getSearchHubJfc().getModel().getMultiSelectHub()) {
				if (getHub().contains(archiveFile)) {
					getModel().getMultiSelectHub().add(archiveFile);
				}
			}
			getHub().setAO(getModel().getMultiSelectHub().getAt(0));
		}
		else {
			// Without multi-select, a selected object becomes active only if this hub contains it;
			// others are ignored.
			ArchiveFile archiveFile = getSearchHubJfc().getSelected();
			if (archiveFile != null) {
				if (getHub().contains(archiveFile)) {
					getHub().setAO(archiveFile);
				}
			}
		}
	}

	/**
	 * Forwarding of search methods to the ArchiveFileSearchJfc.searchModel, that will be created and displayed in a gui to
	 * handle the searching.
	 */
	protected ArchiveFileSearchJfc getSearchJfc() {
		// Built on first use; main overrides this to react after each search.
		if (jfcSearch == null) jfcSearch = new ArchiveFileSearchJfc();
		return jfcSearch;
	}
	/**
	 * This will show (and create) a search gui to search for ArchiveFiles. Adjustments to the search values, can then be made.
	 * If an ArchiveFile is selected, it will be returned.
	 */
	protected ArchiveFile onSearch() {
		// Shows the search dialog and returns the selected object, or null when the user made no
		// selection.
		getSearchJfc().getModel().beforeInput(); // reset
		getSearchJfc().getDialog().setVisible(true);
		ArchiveFile archiveFile = null;
		if (getSearchJfc().wasSelected()) {
			archiveFile = getSearchJfc().getSelected();
		}
		return archiveFile;
	}

	/**
	 * Add existing ArchiveFiles, launch search selection dialog.
	 */
	protected ArchiveFileSearchJfc getAddJfc() {
		// Separate from getSearchJfc, so adding does not disturb the search dialog's values.
		if (jfcAdd == null) jfcAdd = new ArchiveFileSearchJfc();
		return jfcAdd;
	}

	/**
	 	Called to add an existing ArchiveFile, which will then be added to the localHub.
	 */
	protected void onAdd() {
		// Adds the selected object to the hub and makes it active; no selection or a null
		// selection leaves the hub unchanged.
		getAddJfc().getDialog().setVisible(true);
		if (!getAddJfc().wasSelected()) return;

		ArchiveFile archiveFile = getAddJfc().getSelected();
		if (archiveFile == null) return;
		getHub().add(archiveFile);
		getHub().setAO(archiveFile);
	}

	
	/**
	 * Demo entry point: builds a frame with a tree, the card panel and sample components, all
	 * bound to one view with new and delete enabled.
	 */
	public static void main(String[] args) {

		final ArchiveFileJfc ui = new ArchiveFileJfc() {
			@Override
			protected ArchiveFileSearchJfc getSearchJfc() {
				if (jfcSearch == null) {
					// The search view is replaced so that each search also runs afterSearchCustom.
					jfcSearch = new ArchiveFileSearchJfc(false) {
						@Override
						protected void onSearch(JComponent compMsg) {
							super.onSearch(compMsg);
							afterSearchCustom();
						}
					};
				}
				return jfcSearch;
			}

			private void afterSearchCustom() {
				// After each search, setSharedHub is called on the model's original hub with the
				// search model's hub.
				getModel().getOriginalHub().setSharedHub(getSearchJfc().getModel().getHub());
			}
		};
		ui.getModel().setAllowNew(true);
		ui.getModel().setAllowDelete(true);
	
		JFrame frm = new JFrame();
		JfcDelegate.setMainWindow(frm);
		frm.setTitle(ui.getModel().getDisplayName());
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu(ui.getModel().getPluralDisplayName());
	
		menu.add(ui.createNewMenuItem());
		menu.add(ui.createSaveMenuItem());
		menu.addSeparator();
		menu.add(ui.createDeleteMenuItem());
		menuBar.add(menu);
		frm.setJMenuBar(menuBar);
	
		OATree tree = new OATree(15, 17);
		tree.setAllowDnD(true);
		// The title node shows the list card when selected and the tree node shows the edit card,
		// both in the card panel added below.
		OATreeNode tn = ui.getTreeTitleNode();
		tree.add(tn);
		tn.add(ui.getTreeNode());

		String cmd = "esc";
		// Escape anywhere in the frame exits the program.
		tree.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
		tree.getActionMap().put(cmd, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
	
		frm.setLayout(new BorderLayout());
	
		JPanel pan = new JPanel(new BorderLayout());
		// The card panel is created here; until then showCardPanel does nothing.
		pan.add(ui.getCardPanel());
	
		// The frame's north toolbar uses the table search options.
		JToolBar toolBar = ui.createToolBar(ToolBarOptions.createNorthTableSearchToolBar());
		if (toolBar != null) frm.add(new OAScroller(toolBar), BorderLayout.NORTH);
	
		toolBar = new JToolBar();
		toolBar.add(Box.createHorizontalStrut(25));
		JPanel panx = new JPanel(new BorderLayout());
		panx.add(toolBar, BorderLayout.NORTH);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add("Main", pan);
	
		pan = new JPanel(new GridBagLayout());
		pan.setBorder(new EmptyBorder(20, 20, 10, 10));

		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.anchor = GridBagConstraints.WEST;
		pan.add(new JLabel("Label: "), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// The sample tab stacks a label, combo, table combo and list, each label in one cell and
		// the component filling the rest of its row.
		pan.add(new OAResizePanel(ui.createLabel(), 75), gc);

		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		pan.add(new JLabel("Combo: "), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		pan.add(new OAResizePanel(ui.createComboBox(), 75), gc);

		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		pan.add(new JLabel("Table Combo: "), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		pan.add(new OAResizePanel(ui.createTableComboBox(), 75), gc);

		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		pan.add(new JLabel("List: "), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weighty = 1.0f;
		gc.weightx = 1.0f;
		pan.add(new OAResizePanel(new JScrollPane(ui.createList()), 75, true), gc);
		// An empty label with the same weights fills the spare space below the list.
		pan.add(new JLabel(), gc);
		
		panx.add(new JScrollPane(pan), BorderLayout.CENTER);
		tabbedPane.add("Sample", panx);
		
		// Tree on the left, tabs on the right, with a one-touch-expandable divider.
		JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabbedPane);
		sp.setOneTouchExpandable(true);
		sp.setDividerSize((6));
	
		frm.add(sp, BorderLayout.CENTER);
	
		OAJfcUtil.pack(frm);

		// adjust size
		Dimension d = frm.getSize();
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a packed frame of 2000x900 on a 1920x1080 screen becomes 1840x900.
		d.width = Math.min(d.width, dimScreen.width - 80); // make a little smaller to look nice
		d.height = Math.min(d.height, dimScreen.height - 80);
		frm.setSize(d);
	
		// Placed 40 pixels from the screen's top left corner, matching the 80 pixel margin above.
		frm.setLocation(new Point(40, 40));
		frm.setVisible(true);
	}
}
