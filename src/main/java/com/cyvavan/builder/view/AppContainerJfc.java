/*
 * Builds the Swing editor for a Model's application containers and their components: a tree, a
 * card-layout edit panel, a toolbar and a property-path picker dialog. Everything is driven by
 * three hubs: hubAppContainer follows the active Model, hubAppContainerRoot feeds the tree's top
 * level, and hubAppComponent follows the active container. Selecting a tree node rebinds the
 * remove, up and down buttons to the hub of the selected kind and flips the edit card. Each getter
 * builds its piece once and then returns the same instance. The tree only rebinds buttons after
 * getToolbar has run, and only switches cards after getEditPanel has run.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.hub.HubMerger;
import com.cyvavan.hub.HubRoot;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * Abstract only for onEdit, which the toolbar's popup button calls with the active component's
 * property path.
 */
public abstract class AppContainerJfc {

	private OATree tree;
	private Hub<Model> hubModel;
	private Hub<AppContainer> hubAppContainer;
	/**
	 * Filled by the HubRoot made in the constructor and used as the object list for the tree's
	 * top-level nodes.
	 */
	private Hub<AppContainer> hubAppContainerRoot;	
	private Hub<AppComponent> hubAppComponent;

	public AppContainerJfc(Hub<Model> hubModel) {
		this.hubModel = hubModel;
		// A detail hub of hubModel, so its contents follow whichever Model is active there.
		hubAppContainer = hubModel.getDetailHub("AppContainers").createSharedHub();
		
		hubAppContainerRoot = new Hub(AppContainer.class);
		new HubRoot(hubAppContainer, hubAppContainerRoot);

		// Detail of hubAppContainer, so it holds the components of whichever container is active.
		hubAppComponent = hubAppContainer.getDetailHub("AppComponents");
	}
	
	/**
	 * The node set is recursive: contNode is added as a child of itself, so containers nest to any
	 * depth, and each level also shows its components through the same compNode.
	 */
	public OATree getTree() {
		if (tree != null) {
			return tree;
		}		
		
		tree = new OATree();
		tree.setPreferredSize(10, 29);
		tree.setAllowDnD(true);
		tree.setConfirmMove(false);
		
		OATreeNode node = new OATreeNode("Label", hubAppContainerRoot, hubAppContainer) {
			@Override
			public void beforeObjectSelected(Object obj) {
				super.beforeObjectSelected(obj);
				// cmdUp and cmdDown are created in the same getToolbar call as cmdRemove, so
				// checking cmdRemove covers all three; the hub comparison skips rebinding when the
				// buttons already point at containers.
				if (cmdRemove!=null && (obj instanceof AppContainer)) {
					if (cmdRemove.getHub() != hubAppContainer) {
						cmdRemove.setHub(hubAppContainer);
						cmdUp.setHub(hubAppContainer);
						cmdDown.setHub(hubAppContainer);
					}
				}
				// Stays null until getEditPanel has run, so the tree can be used without the edit
				// panel.
				if (cardLayout != null) cardLayout.show(cardPanel, CARD_Cont);
			}
			@Override
			public String getToolTipText(Object object, String defaultValue) {
				defaultValue = super.getToolTipText(object, defaultValue);
				if (object instanceof AppContainer) {
					AppContainer ac = (AppContainer) object;
					Model m = ac.getModel();
					// Only the container the Model marks as main gets the extra tooltip text.
					if (m != null && m.getMainAppContainer() == ac) {
						defaultValue += " - (Main Container)";
					}
				}
				return defaultValue;
			}
			@Override
			public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,boolean hasFocus) {
				comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
				value = ((OATreeNodeData) value).getObject();
				if (!(value instanceof AppContainer)) return comp;
				AppContainer ac = (AppContainer) value;
				Model m = ac.getModel();
				if (m != null && m.getMainAppContainer() == ac) {
					if (comp instanceof JLabel) {
						JLabel lbl = (JLabel) comp;
						String s = lbl.getText();
						s = "<b>" + s + "</b> (<i>Main Container</i>)";
						s = "<html>" + s;
						lbl.setText(s);
					}
				}
				
				return comp;
			}			
		};
		tree.add(node);
		
		// Displays each component through its AppComponents.HtmlDisplay path, one level below its
		// container.
		OATreeNode compNode = new OATreeNode(OAString.cpp("AppComponents", "HtmlDisplay"), hubAppComponent) {
			@Override
			public void beforeObjectSelected(Object obj) {
				super.beforeObjectSelected(obj);
				if (cmdRemove!=null && (obj instanceof AppComponent)) {
					if (cmdRemove.getHub() != hubAppComponent) {
						cmdRemove.setHub(hubAppComponent);
						cmdUp.setHub(hubAppComponent);
						cmdDown.setHub(hubAppComponent);
					}
				}
				if (cardLayout != null) cardLayout.show(cardPanel, CARD_Comp);
			}

			@Override
			protected Icon getIcon(Object obj) {
				if (!(obj instanceof AppComponent)) return super.getIcon(obj);
				AppComponent c =  (AppComponent) obj;
				final PropertyPath pp = c.getPropertyPath();
				if (pp != null) {
					AbstractProperty ap = pp.getEndProperty();
					if (c.getType() == 7) {
						return Resource.getJarIcon("calendar.png");
					}
					if (ap instanceof LinkProperty) {
						if (pp.getFromFilter() == null && pp.getEndFilter() == null) {
							Link link = ((LinkProperty) ap).getLink();
							if (link.getType() != 0) {
								return Resource.getJarIcon("calcLinkIcon.gif");
							}
							return Resource.getJarIcon("linkIcon.gif");
						}
						return Resource.getJarIcon("filterIcon.gif");
					}
					if (pp.getFromFilter() != null ) {
						return Resource.getJarIcon("filterIcon.gif");
					}
					return Resource.getJarIcon("objectIcon.gif");
				}
				return super.getIcon(obj);
			}

			@Override
			public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,boolean hasFocus) {
				comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
				value = ((OATreeNodeData) value).getObject();
				if (!(value instanceof AppComponent)) return comp;
				AppComponent c = (AppComponent) value;
				PropertyPath pp = c.getPropertyPath();
				if (pp == null) return comp;
				ObjectDef od = pp.getFromObjectDef();
				if (od == null) return comp;

				String suffix = null;
				int x = c.getType();
				if (x > 0) {
					suffix = (String) AppComponent.hubType.getAt(x);
				}
				
				if (suffix != null && (comp instanceof JLabel)) {
					JLabel lbl = (JLabel) comp;
					String s = lbl.getText();
					s = "<html>" + s + " <small>(" + suffix + ")</small>";
					lbl.setText(s);
				}
				return comp;
			}
			
		};
		node.add(compNode);
		
		// used to add container to a container
		OATreeNode contNode = new OATreeNode(OAString.cpp("AppContainers", "Label"), hubAppContainer) {
			@Override
			public void beforeObjectSelected(Object obj) {
				super.beforeObjectSelected(obj);
				if (cmdRemove!=null && (obj instanceof AppContainer)) {
					if (cmdRemove.getHub() != hubAppContainer) {
						cmdRemove.setHub(hubAppContainer);
						cmdUp.setHub(hubAppContainer);
						cmdDown.setHub(hubAppContainer);
					}
				}				
				if (cardLayout != null) cardLayout.show(cardPanel, CARD_Cont);
			}
		};
		node.add(contNode);
		// The same node objects are reused at every level, so a change to compNode or contNode
		// affects all depths.
		contNode.add(compNode);  // cont.Components
		contNode.add(contNode);  // cont.AppContainers
		
		return tree;
	}
	

	
	/**
	 * Card names shared by getEditPanel and every cardLayout.show call; both must use the same
	 * strings.
	 */
	private final String CARD_Cont = "cont";
	private final String CARD_Comp = "comp";

	private JPanel cardPanel;
	private CardLayout cardLayout;
	/**
	 * Adds both cards once and starts on the container card; later switches come from tree
	 * selection.
	 */
	public JPanel getEditPanel() {
		if (cardPanel != null) return cardPanel;
		cardLayout = new CardLayout(5,5);
		cardPanel = new JPanel(cardLayout);
		
		cardPanel.add(getContEditPanel(), CARD_Cont);
		cardPanel.add(getCompEditPanel(), CARD_Comp);
		
		cardLayout.show(cardPanel, CARD_Cont);

		return cardPanel;
	}
	
	private JPanel panContEdit;
	private OATextField txtContLabel;
	/**
	 * Created lazily because either the container edit panel or the toolbar's new button may ask
	 * for it first; both get the same field.
	 */
	protected OATextField getContLabelTextField() {
		if (txtContLabel == null) {
			txtContLabel = new OATextField(hubAppContainer, "Label", 15);
		}
		return txtContLabel;
	}
	
	/**
	 * One GridBagConstraints is reused for every row, so each row sets REMAINDER and HORIZONTAL to
	 * end the row and then resets them; a setting left unreset carries into every later row.
	 */
	public JPanel getContEditPanel() {
		if (panContEdit != null) return panContEdit;
		
		panContEdit = new JPanel(new GridBagLayout());
		panContEdit.setBorder(ViewUtil.getPanelBorder());
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(1,3,1,3);
		gc.anchor = gc.WEST;

		JLabel lbl = new JLabel("Label:");
		OATextField txt = getContLabelTextField();
		txt.setLabel(lbl);
		txt.setMaxColumns(35);
		
		panContEdit.add(lbl, gc);
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		panContEdit.add(new OAResizePanel(txt), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;


		lbl = new JLabel("Java Name:");
		txt = new OATextField(hubAppContainer, "Name", 15);
		txt.setMaxColumns(35);

		txt.setLabel(lbl);
		panContEdit.add(lbl, gc);
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		panContEdit.add(new OAResizePanel(txt), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;

		
		lbl = new JLabel("Description:");
		txt = new OATextField(hubAppContainer, "Description", 30);
		txt.setMaxColumns(151);
		txt.setLabel(lbl);
		
		panContEdit.add(lbl, gc);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		// This right inset is never reset, so it also applies to every later row of this panel.
		gc.insets.right = 8;
		panContEdit.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		gc.weightx = 0.0;

		// The Model's UserObjectDef list is the set of start points offered by the
		// visible-property picker.
		Hub<ObjectDef> hubObjectDefLookup = hubModel.getDetailHub("UserObjectDef").createSharedHub();
		
		lbl = new JLabel("Visible Property:");
		panContEdit.add(lbl, gc);
		
		// Shows plain and calculated properties and single-valued links, and hides methods and
		// many-links, so the chosen path resolves to one value.
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
		config.setShowAll(true);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(true);
		config.setRecursive(true);

		OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubAppContainer, "VisiblePropertyPath", hubObjectDefLookup, config);
		ptcbo.setColumns(15);
		ptcbo.setMaximumColumns(55);
		ptcbo.setLabel(lbl);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(7));
		
		// The two radios write true or false to VisibleCompareValue and are enabled only while
		// VisiblePropertyPath is set.
		OARadioButton rad = new OARadioButton(hubAppContainer, "VisibleCompareValue", true);
		rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
		rad.setText("true");
		rad.addEnabledCheck(hubAppContainer, "VisiblePropertyPath");
		box.add(rad);
		
		rad = new OARadioButton(hubAppContainer, "VisibleCompareValue", false);
		rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
		rad.setText("false");
		rad.addEnabledCheck(hubAppContainer, "VisiblePropertyPath");
		box.add(rad);
		
		gc.anchor = gc.WEST;
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		OAResizePanel panResize = new OAResizePanel(ptcbo, box, 80);
		panContEdit.add(panResize, gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		// The controller over the combo-and-radio panel gets two visibility checks, the active
		// container's Name and the filter below, and links its label to the same state.
		OAJfcController jc = OAJfcControllerFactory.createAoNotNull(hubAppContainer, panResize);
		jc.setLabel(lbl);
		jc.getVisibleChangeListener().add(hubAppContainer, "Name", true);
		
		
		// add visible check, must be part of a tree (must have a parent tree)
		jc.getVisibleChangeListener().add(hubAppContainer, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				boolean b = false;
				AppContainer ac = hubAppContainer.getAO();
				if (ac != null) {
					ac = ac.getParentAppContainer();
					b = (ac != null);
					if (b) {
						b = hubAppContainerRoot.contains(ac);	
					}
				}
				return b;
			}
		});

		// Top gap and indent for the checkbox row; they are not reset, so the filler row below
		// inherits them.
		gc.insets.top = 20;
		gc.insets.left = 34;

		// make dummy hub to keep track of master app container
		final Hub<AppContainer> hubDummy = new Hub(AppContainer.class);
		final Hub<AppContainer> hubLinked = hubAppContainerRoot.createSharedHub();
		hubLinked.setLinkHub(hubModel, "MainAppContainer");
		
		hubLinked.addHubListener(new HubListenerAdapter() {
			@Override
			public void afterChangeActiveObject(HubEvent e) {
				// When the main container becomes B while hubDummy holds [A], adding gives [A, B],
				// then getAt(0) is A, not B, so A is removed, leaving [B]. A null main leaves
				// hubDummy unchanged.
				AppContainer ac = (AppContainer) e.getObject();
				if (ac != null) {
					hubDummy.add(ac);
					if (hubDummy.getAt(0) != ac) hubDummy.removeAt(0);
				}
			}
		});
		// The reverse direction: checking the box adds to hubDummy and makes that container the
		// main one, and unchecking clears it. The active-object comparisons stop the two listeners
		// from re-triggering each other, and the repaint refreshes the bold main-container
		// rendering.
		hubDummy.addHubListener(new HubListenerAdapter() {
			public void afterAdd(HubEvent e) {
				if (hubLinked.getAO() != e.getObject()) {
					hubLinked.setAO(e.getObject());
					if (tree != null) tree.repaint();
				}
			}
			public void afterRemove(HubEvent e) {
				if (hubLinked.getAO() == e.getObject()) {
					hubLinked.setAO(null);
					if (tree != null) tree.repaint();
				}
			}
		});
		OACheckBox chk = new OACheckBox(hubAppContainer, hubDummy);
		chk.setText("Main Container to use for UI Generation");
		chk.setToolTipText("check if this is the Main Application used by UI Code Generator");
		// The checkbox is shown only when ParentAppContainer is null, i.e. for top-level
		// containers.
		chk.addVisibleCheck(hubAppContainer, "ParentAppContainer", null);
		
		panContEdit.add(chk, gc);
		gc.gridwidth = gc.REMAINDER;
		panContEdit.add(chk, gc);
		gc.gridwidth = 1;

		// An empty label with both weights at 1 soaks up extra space, keeping the rows packed at
		// the top left.
		lbl = new JLabel("");
		gc.gridwidth = gc.REMAINDER;
		gc.weighty = 1.0;
		gc.weightx = 1.0;
		panContEdit.add(lbl, gc);
		gc.gridwidth = 1;
		gc.weighty = 0.0;
		gc.weightx = 0.0;

		return panContEdit;
	}
	
	private JToolBar toolbar;
	private boolean bReseting;
	
	/**
	 * Remove, up and down start bound to hubAppContainer and are rebound by tree selection; they
	 * must exist before tree selection can rebind them.
	 */
	public JToolBar getToolbar() {
		if (toolbar != null) return toolbar;

		toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.setRollover(true);
		
		OAButton ocmd = new OAButton(hubAppComponent, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				// Does nothing when no component is active; otherwise passes its property path,
				// which may be null, to onEdit.
				AppComponent ac = (AppComponent) getHub().getAO();
				if (ac == null) return;
				PropertyPath pp = ac.getPropertyPath();
				onEdit(pp);
			}
		};
		OAButton.setup(ocmd);
		toolbar.add(ocmd);
		
		
		OAButton cmd = new OAButton(hubAppContainer, OACommand.NEW) {
			@Override
			public boolean onActionPerformed() throws Exception {
				super.onActionPerformed();
				if (cardPanel != null) {
					// After the new container is created, the container edit panel is put back
					// under the card panel when that panel exists.
					if (getHub().getObjectClass().equals(AppContainer.class)) {
						cardPanel.add(getContEditPanel(), CARD_Cont);
					}
					else {
						cardPanel.add(getContEditPanel(), CARD_Comp);
					}
				}
				
				return true;
			}
		};
		cmd.setToolTipText("Create a new empty UI Application");
		cmd.setup();
		cmd.setText("");
		// After a new container is created, focus moves to the shared container label field.
		cmd.setFocusComponent(getContLabelTextField());
		toolbar.add(cmd);

		
		toolbar.add(createAddButton());
		
		
		cmdRemove = new OAButton(hubAppContainer, OACommand.DELETE);
		cmdRemove.setToolTipText("remove selected item");
		cmdRemove.setup();
		cmdRemove.setText("");
		toolbar.add(cmdRemove);
		
		JPanel panel = new JPanel(new BorderLayout(0, 0));		
		panel.setBorder(ViewUtil.getPanelBorder());
		
		cmdUp = new OAButton(hubAppContainer, OACommand.UP);
		cmdUp.setup();
		cmdUp.setText("");
		toolbar.add(cmdUp);

		cmdDown = new OAButton(hubAppContainer, OACommand.DOWN);
		cmdDown.setup();
		cmdDown.setText("");
		toolbar.add(cmdDown);

		toolbar.addSeparator();
		toolbar.add(Box.createHorizontalStrut(15));
		toolbar.add(createDefaultGeneratorButton());
		
		return toolbar;
	}
	/**
	 * Opens the property-path dialog after the manual-add command; the chosen path reaches the
	 * components through the HubAutoMatch set up in getPropertyPathDialog.
	 */
	public OAButton createAddButton() {
		OAButton cmd = new OAButton(hubAppComponent, OACommand.ADD_MANUAL);
		cmd.setText("Add ...");
		cmd.setToolTipText("Add new Object as a component in the selected container");
		cmd.setup();
		cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getPropertyPathDialog().setVisible(true);
			}
		});
		return cmd;
	}
	
	
	private OAButton cmdRemove;
	private OAButton cmdUp;
	private OAButton cmdDown;
	
	private JPanel panCompEdit;
	
	/**
	 * Called only from the popup button; the argument is null when the active component has no
	 * property path.
	 */
	public abstract void onEdit(PropertyPath pp);
	
	private OATextField txtCompLabel;
	
	protected OATextField getCompLabelTextField() {
		if (txtCompLabel == null) {
			txtCompLabel = new OATextField(hubAppComponent, "Label", 15);
			txtCompLabel.setMaxColumns(45);
		}
		return txtCompLabel;
	}
	/**
	 * Same reused-constraints pattern as the container panel, starting with a read-only view of
	 * the component's property path.
	 */
	public JPanel getCompEditPanel() {
		if (panCompEdit != null) return panCompEdit;
		
		panCompEdit = new JPanel(new GridBagLayout());
		panCompEdit.setBorder(ViewUtil.getPanelBorder());
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(1,3,1,3);
		gc.anchor = gc.NORTHWEST;

		
		JLabel lbl = new JLabel("Property Path:");
		panCompEdit.add(lbl, gc);
		
		OALabel olbl = new OALabel(hubAppComponent, OAString.cpp("PropertyPath", "PropertyPath"), 15);
		olbl.setMaxColumns(80);
		olbl.setLabel(lbl);
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		panCompEdit.add(new OAResizePanel(olbl, 80), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;

		// Linked by position: the active component's type number is the index of its entry, so
		// type 3 selects hubType entry 3 and picking entry 3 sets type 3.
		Hub hubTypeMain = AppComponent.hubType.createSharedHub();
		hubTypeMain.setLinkHubOnPos(hubAppComponent, "type");
		
		Hub hubType = new Hub(String.class);
		// Keeps only entries valid for the active component through getIsValidType, dropping
		// position 0, non-strings and everything when no component is active. The dependent
		// property reruns the filter when the type changes.
		HubFilter hf = new HubFilter(hubTypeMain, hubType, true, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				boolean b;
				if (!(obj instanceof String)) return false;
				int pos = AppComponent.hubType.getPos((String) obj);
				if (pos == 0) return false;
				
				AppComponent ac = (AppComponent) hubAppComponent.getAO();
				if (ac == null) return false;
				
				b = ac.getIsValidType(pos);
				return b;
			}
		});
		hf.addDependentProperty(hubAppComponent, "type");
		

		lbl = new JLabel("Type:");
		panCompEdit.add(lbl, gc);
		// An empty property name makes the combo show the type strings themselves.
		OAComboBox cbo = new OAComboBox(hubType, "", 15);
		cbo.setNullDescription(null);
		cbo.setLabel(lbl);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		panCompEdit.add(new OAResizePanel(cbo, 80), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		gc.weightx = 0.0;
		

		lbl = new JLabel("Label:");
		OATextField txt = getCompLabelTextField();
		txt.setLabel(lbl);
		
		panCompEdit.add(lbl, gc);
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		panCompEdit.add(new OAResizePanel(txt, 80), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;


		lbl = new JLabel("Java Name:");
		txt = new OATextField(hubAppComponent, "Name", 15);
		txt.setMaxColumns(45);
		
		txt.setLabel(lbl);
		
		panCompEdit.add(lbl, gc);
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		panCompEdit.add(new OAResizePanel(txt, 80), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;

		
		lbl = new JLabel("Description:");
		txt = new OATextField(hubAppComponent, "Description", 30);
		txt.setMaxColumns(145);
		txt.setLabel(lbl);
		panCompEdit.add(lbl, gc);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		gc.insets.right = 8;
		panCompEdit.add(new OAResizePanel(txt, 80), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		gc.weightx = 0.0;
		
		OACheckBox chk;
		
		chk = new OACheckBox(hubAppComponent, "AddTreeNodes");
		chk.setText("Add tree nodes");
		chk.setToolTipText("<html>if false, then only title node is used<br>otherwise tree nodes will be added.");
		// Enabled only while the component reports isAddTreeNodesOptionEnabled as true; the
		// split-panel checkbox below follows the same pattern with its own flag.
		chk.addEnabledCheck(hubAppComponent, "isAddTreeNodesOptionEnabled", true);

		gc.insets.top = 20;
		gc.insets.left = 34;
		gc.gridwidth = gc.REMAINDER;
		panCompEdit.add(chk, gc);
		gc.gridwidth = 1;
		// Only the top gap is reset; the 34 left indent carries into the next checkbox and the
		// filler.
		gc.insets.top = 3;
		
		chk = new OACheckBox(hubAppComponent, "UseSplitPanel");
		chk.setText("Use split panel");
		chk.setToolTipText("<html>check if this uses a split pane with list on top and editor on bottom,<br> false for just the list");
		chk.addEnabledCheck(hubAppComponent, "isSplitPaneOptionEnabled", true);
		gc.gridwidth = gc.REMAINDER;
		panCompEdit.add(chk, gc);
		gc.gridwidth = 1;
		
		lbl = new JLabel("");
		gc.gridwidth = gc.REMAINDER;
		gc.weighty = 1.0;
		gc.weightx = 1.0;
		panCompEdit.add(lbl, gc);
		gc.gridwidth = 1;
		gc.weighty = 0.0;
		gc.weightx = 0.0;
		
		return panCompEdit;
	}
	
	private OAPropertyPathDialog dlgPropertyPath;
	/**
	 * Built once, with links, both one and many, and filters shown but plain properties hidden,
	 * and with duplicate paths allowed, so a path can end on an object list.
	 */
	protected OAPropertyPathDialog getPropertyPathDialog() {
		if (dlgPropertyPath != null) return dlgPropertyPath;
		
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
		config.setShowAll(true);
		config.setShowProps(false);
		config.setShowCalc(false);
		config.setShowMethods(false);
		config.setShowMany(true);
		config.setShowOne(true);
		config.setAllowSelectLink(true);
		config.setRecursive(true);
		config.setLookupProperty(true);
		config.setShowFilters(true);
		config.setAllowDups(true);
		
		Hub<PropertyPath> hubPropertyPath = new Hub(PropertyPath.class);
		
		// merges the property paths of all components
		HubMerger hm0 = new HubMerger(hubAppContainer, hubPropertyPath, OAString.cpp("AppComponents", "PropertyPath"), false);

		// hubAppComponent needs to be linked to hubPropertyPath
		HubAutoMatch hmx = new HubAutoMatch(hubAppComponent, "PropertyPath", hubPropertyPath);
		
		Hub<ObjectDef> hubObjectDef = new Hub(ObjectDef.class);
		HubFilter hf = new HubFilter<ObjectDef>(hubModel.getDetailHub("ObjectDefs"), hubObjectDef) {
			@Override
			public boolean isUsed(ObjectDef od) {
				if (od.getLookup() || od.getPreSelect()) {
					return true;
				}
				for (Filter f : od.getFilters()) {
					if (!OAString.isEmpty(f.getQuery())) {
						return true;
					}
				}
				return true;
			}
		};

		// These dependent properties rerun isUsed when an ObjectDef's Lookup, PreSelect or any
		// filter's Query changes.
		hf.addDependentProperty(OAString.cpp("Filters", "Query"));
		hf.addDependentProperty("Lookup");
		hf.addDependentProperty("PreSelect");

		Hub hubPropertyPathNull = new Hub(PropertyPath.class);

		// getTree builds the tree if needed; the owner window is null when the tree is not yet
		// inside a window.
		dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(getTree()), "",
				hubPropertyPath, hubObjectDef, config) {
			@Override
			protected boolean showLinkObjects(ObjectDef od) {
				boolean b = true;
				if (!od.getLookup() && !od.getPreSelect() && !od.getCreateOne()) {
					b = false;
					for (Filter f : od.getFilters()) {
						if (!OAString.isEmpty(f.getQuery())) {
							b = true;
							break;
						}
					}
				}
				return b;
			}

			@Override
			public void updateTreeCellRendererComponent(Component comp, Object value) {
				if (!(comp instanceof JLabel)) return;
				JLabel lbl = (JLabel) comp;
				if (value instanceof ObjectDef) {
					ObjectDef od = (ObjectDef) value;
					if (!od.getLookup() && !od.getPreSelect()) {
						boolean b = false;
						for (Filter f : od.getFilters()) {
							if (!OAString.isEmpty(f.getQuery())) {
								b = true;
								break;
							}
						}
					}
				}
			}

			@Override
			protected boolean isValidSelection(TreeSelectionEvent e, boolean bDefault) {
				// A selection already rejected by default, or a missing event or lead path,
				// returns the default unchanged.
				if (e == null || !bDefault) {
					return bDefault;
				}

				TreePath tp = e.getNewLeadSelectionPath();
				if (tp == null) return bDefault;

				Object[] objs = tp.getPath();
				// The last element of the path is the node just selected.
				OATreeNodeData tnd = (OATreeNodeData) objs[objs.length - 1];
				Object obj = tnd.getObject();

				if (!(obj instanceof LinkProperty) && !(obj instanceof Filter)) {
					if (obj instanceof ObjectDef) {
						ObjectDef od = (ObjectDef) obj;
						if (od.getLookup() || od.getPreSelect()) {
							return bDefault;
						} 
					}
					return bDefault;
				}
				// check the first ObjectDef in the path for a filter added to root
				tnd = (OATreeNodeData) objs[1];
				obj = tnd.getObject();

				if (obj instanceof ObjectDef) {
					ObjectDef od = (ObjectDef) obj;
					if (!od.getLookup() && !od.getPreSelect()) {
						for (Filter f : od.getFilters()) {
							if (f.getAddToRoot()) {
								bDefault = true;
								break;
							}
						}
					}
				}

				return bDefault;
			}
		};
		
		return dlgPropertyPath;
	}

	/**
	 * Builds a default container for the active Model through ModelDelegate and makes it active;
	 * returns false with no Model, and re-adds the container edit panel when the card panel
	 * exists.
	 */
	public OAButton createDefaultGeneratorButton() {
		OAButton cmd = new OAButton(hubModel, "Generate") {
			@Override
			public boolean onActionPerformed() throws Exception {
				super.onActionPerformed();
				
				Model model = hubModel.getAO();
				if (model == null) return false;

				AppContainer acNew = ModelDelegate.createDefaultAppContainer(model);
				hubAppContainer.setAO(acNew);
				if (cardPanel != null) {
					cardPanel.add(getContEditPanel(), CARD_Cont);
				}				
				return true;
			}
		};
		cmd.setToolTipText("Generate a populated UI Application for this Model");
		cmd.setup();
		return cmd;
	}
}
