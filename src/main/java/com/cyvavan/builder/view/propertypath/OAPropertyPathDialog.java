/*
 * A modal dialog for building property paths: the user browses a tree of ObjectDef objects and,
 * when a PropertyPath hub is given, the chosen paths are gathered in a side list. The constructor
 * checks the hub types, and setup then builds the tree through getTree and the optional list panel
 * through getList. The tree's anonymous subclass sends its callbacks for path creation, cell
 * rendering and selection checks back to overridable methods of the dialog. Chosen paths go
 * through onSelected into hubPropertyPath and an undo entry. A hub listener and setVisible keep
 * the tree's selection matched to the hub's active path.
 */
package com.cyvavan.builder.view.propertypath;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;

/**
 * Used to select properties from ObjectDef tree and property paths thru link
 * and property names.
 */
public class OAPropertyPathDialog extends JDialog {


	private Hub hubObjectDef;
	private Hub hubPropertyPath;
	private OAPropertyPathTreeConfig config;
	private OAPropertyPathTree tree;
	
	public OAPropertyPathDialog(Window parent, String title, Hub hubPropertyPath, Hub hubObjectDef, OAPropertyPathTreeConfig config) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		if (OAString.isEmpty(title)) title = "Select Property Path";
		this.setTitle(title);
		this.hubPropertyPath = hubPropertyPath;
		this.hubObjectDef = hubObjectDef;
		this.config = config;
		
		// hubObjectDef is required and its object class must equal ObjectDef exactly, so a
		// subclass fails this check. hubPropertyPath may be null, which removes the list panel and
		// turns onSelected and createUndoable into no-ops.
		if (!hubObjectDef.getObjectClass().equals(ObjectDef.class)) {
			throw new IllegalArgumentException("hubObjectDef must be for ObjectDef objects");
		}
		if (hubPropertyPath!=null && !hubPropertyPath.getObjectClass().equals(PropertyPath.class)) {
			throw new IllegalArgumentException("hubPropertyPath must be for OAPropertyPath objects");
		}

		// Runs only after all three fields are set, because getTree and getList read them; pack
		// then sizes the dialog from the built components.
		setup();
		pack();
		
		if (parent != null) {
			setLocationRelativeTo(parent);
		}		
	}
	
	/**
	 * Tree for exploring the object properties and links.
	 */
	public OAPropertyPathTree getPropertyPathTree() {
		return this.tree;
	}

	protected void setup() {
		getContentPane().setLayout(new BorderLayout());

		// The tree must be built first, because the null branch below reads the tree field that
		// getTree assigns.
		JScrollPane spTree = getTree();

		JPanel panList = getList();
		
		// With no list panel, the tree is widened to make up for the lost space: 28 columns become
		// (int)(28*1.5) = 42.
		if (panList == null) {
			tree.setColumns((int)(tree.getColumns()*1.5));
			getContentPane().add(spTree, BorderLayout.CENTER);
		}
		else {
			JSplitPane split = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, spTree, panList);
			split.setDividerSize(8);
			getContentPane().add(split, BorderLayout.CENTER);
		}
	}

	protected boolean showLinkObjects(ObjectDef od) {
		return true;
	}
	
	protected JScrollPane getTree() {
		tree = new OAPropertyPathTree(hubObjectDef, config){
			@Override
			protected boolean showLinkObjects(ObjectDef od) {
				return OAPropertyPathDialog.this.showLinkObjects(od);
			}
			@Override
			public void propertyPathCreated(PropertyPath pp) {
				if (pp == null) return;
				// When duplicates are not allowed, an existing path that isSame as the new one is
				// made active instead of being added again. Its hub listener then selects it in
				// the tree, and onSelected is skipped.
				if (!config.bAllowDups && hubPropertyPath != null) {
					pp.getPropertyPath();
					PropertyPath pp2;
					// The loop has no bound and ends only when elementAt returns null, which it
					// treats as the end of the hub.
					for (int i=0; ;i++) {
						pp2 = (PropertyPath) hubPropertyPath.elementAt(i);
						if (pp2 == null) break;
						if (pp.isSame(pp2)) {
							hubPropertyPath.setAO(pp2);
							return;
						}
					}
				}
				
				OAPropertyPathDialog.this.onSelected(pp);
				repaint();
			}
			
			@Override
			public void updateTreeCellRendererComponent(Component comp, Object value) {
				super.updateTreeCellRendererComponent(comp, value);
				OAPropertyPathDialog.this.updateTreeCellRendererComponent(comp, value);
			}

			@Override
			protected boolean isValidSelection(TreeSelectionEvent e) {
				boolean b = super.isValidSelection(e);
				b = OAPropertyPathDialog.this.isValidSelection(e, b);
				return b;
			}
			
		};
		
		tree.setColumns(28);
		tree.setAllowDnD(false);
		tree.setVisibleRowCount(22);
		
		JScrollPane spTree = new JScrollPane(tree);
		spTree.setBorder(new CompoundBorder(new EmptyBorder(5, 3, 1, 0), new TitledBorder("Properties")));
		
		// Escape, acting on key release in any focused part of the window, hides the dialog
		// without disposing it.
		tree.registerKeyboardAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					OAPropertyPathDialog.this.setVisible(false);
				}
			}, "", 
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);

		return spTree;
	}
	
	/**
	 * Adds the path, makes it active, and records an undoable add; subclasses can override this to
	 * handle selections differently.
	 */
	protected void onSelected(PropertyPath pp) {
		if (hubPropertyPath != null) {
			hubPropertyPath.add(pp);
			hubPropertyPath.setAO(pp);
			createUndoable(pp);
		}
	}
	
	protected void createUndoable(PropertyPath pp) {
		if (hubPropertyPath != null) {
			OAUndoManager.add(OAUndoableEdit.createUndoableAdd("Add property path: "+pp.getPropertyPath(), hubPropertyPath, pp));
		}
	}

	protected JPanel getList() {
		if (hubPropertyPath == null) return null;
		
		JPanel pan = new JPanel(new BorderLayout());
		pan.setBorder(new CompoundBorder(new EmptyBorder(5, 1, 1, 3), new TitledBorder("Current Selection")));
		
		OAList lst = new OAList(hubPropertyPath, "Description", 12, 35) {
			@Override
			public String getToolTipText(Object object, String defalutValue) {
				if (object instanceof PropertyPath) {
					PropertyPath pp = (PropertyPath) object;

					// Builds an HTML tooltip in which each comma becomes a line break. For
					// example, with s "Emp.Dept" and s2 "Emp.Dept, Name", the display part is
					// s2.substring(10) = "Name", which gives "Emp.Dept, [Name]". A lookup path is
					// prefixed with "[FromName:XFilter()],".
					String s = pp.getOAStringCpp();
					if (s == null) return "";
					
					if (config.getShowProps()) {
						String s2 = pp.getOAStringCppToDisplayProperty();
						if (!s.equals(s2) && s.length() < s2.length()) {
							s2 = s2.substring(s.length()+2);
							s = s + ", ["+s2+"]";
						}
					}
					if (pp.getLookup()) {
						String s2 = "["+pp.getFromObjectDef().getName();
						if (pp.getFromFilter() != null) {
							s2 += ":"+pp.getFromFilter().getName()+"Filter()";
						}
						s2 += "],";
						s = s2+s;
					}

					s = OAString.convert(s, ",", "<br>");
					return "<html>"+s;
				}
				return super.getToolTipText(object, defalutValue);
			}
		};
		lst.setBorder(new EmptyBorder(3, 8, 5, 5));
		// Setting a non-null tooltip text registers the list with Swing's tooltip manager, so the
		// overridden getToolTipText is actually called.
		lst.setToolTipText("");
		pan.add(new JScrollPane(lst));

		// Keeps the tree's selection following the hub's active path, including when that path
		// changes through the list or the duplicate check.
		hubPropertyPath.addHubListener(new HubListenerAdapter() {
			@Override
			public void afterChangeActiveObject(HubEvent e) {
				PropertyPath pp = (PropertyPath) hubPropertyPath.getAO();
				if (pp != null) tree.selectPropertyPath(pp.getPropertyPath());
			}
		});
		
		JPanel p = new JPanel(new FlowLayout());
		OAButton cmd = new OAButton(hubPropertyPath, OACommand.UP);
		cmd.setText("");
		cmd.setup();
		p.add(cmd);

		cmd = new OAButton(hubPropertyPath, OACommand.DOWN);
		cmd.setText("");
		cmd.setup();
		p.add(cmd);
		
		cmd = new OAButton(hubPropertyPath, OACommand.REMOVE);
		cmd.setText("");
		cmd.setup();
		p.add(cmd);
		
		JButton jcmd = new JButton("Close");
		OACommand.setupButton(jcmd);
		jcmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		p.add(jcmd);
		
		pan.add(p, BorderLayout.SOUTH);
		
		return pan;
	}
	
	/**
	 * Can be used by subclass when the tree cells can change based on a Hub.
	 */
	public void updateTreeCellRendererComponent(Component comp, Object value) {
	}

	/**
	 * Can be used by subclass to refine the valid selections.
	 * Ex: ctrl-key might be required to be pressed.
	 */
	protected boolean isValidSelection(TreeSelectionEvent e, boolean bDefault) {
		return bDefault;
	}
	
	/**
	 * Resets the tree on every call, whether showing or hiding: it clears the selection, collapses
	 * all rows and expands row 0 again. It then reselects the hub's active path, so each time the
	 * dialog opens it starts from a known state.
	 */
	@Override
	public void setVisible(boolean b) {
		if (tree != null) {
			tree.clearSelection();
			tree.collapseAll();
			tree.expandRow(0);
			
			if (hubPropertyPath != null) {
				PropertyPath pp = (PropertyPath) hubPropertyPath.getAO();
				if (pp != null) {
					tree.selectPropertyPath(pp.getPropertyPath());
				}
			}
		}
		super.setVisible(b);
	}
	
	/**
	 * Runs the dialog on its own with empty hubs and every display option on, including
	 * duplicates.
	 */
	public static void main(String[] args) {
		Hub hubPropertyPath = new Hub(PropertyPath.class);
		Hub hubObjectDef = new Hub(ObjectDef.class);
		
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
		
		config.setShowAll(true);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(true);
		config.setShowOne(true);
		config.setShowMany(true);
		config.setAllowSelectLink(true);
		
		config.setRecursive(true);
		config.setShowFilters(true);
		
		config.setAllowDups(true);
		
		
		OAPropertyPathDialog dlg = new OAPropertyPathDialog(null, "test select", hubPropertyPath, hubObjectDef, config);
		dlg.setVisible(true);
	}
	
}
