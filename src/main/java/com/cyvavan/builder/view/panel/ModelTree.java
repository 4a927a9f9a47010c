/*
 * Builds a Swing tree editor for models held in Hubs. Nodes are nested as model, then object
 * definition, then five child groups (properties, calc properties, link properties, methods,
 * indexes). Each node gets an icon, a drag-and-drop flag and one of seven popup menus. Custom
 * renderers style the property, calc property, link property and index rows. The popup menus are
 * built lazily, once each, and their items are exposed through getters; nothing here attaches
 * actions to them, so other code must fetch an item and wire its behavior.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.AppRenderer;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.tree.OATreeNodeData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * All state lives in the seven Hubs handed to the constructor and in the lazily built popup menus
 * and menu items. Every node built in setup reads from one of those Hubs.
 */
public class ModelTree extends OATree {
    /**
     * Each Hub is stored only so setup can bind one tree level to it. None of them is reassigned
     * after construction.
     */
    private Hub hubModel;
    private Hub hubObjectDef;
    private Hub hubProperty;
    private Hub hubCalcProperty;
    private Hub	hubIndex;
	private Hub	hubLinkProperty;
	private Hub hubMethod;
    
	/**
	 * The seven Hubs map one to one onto the tree levels built in setup, in the same order: model,
	 * object def, property, calc property, index, link property, method. They are kept in fields
	 * before setup runs because setup reads them.
	 */
	public ModelTree(
		Hub hubModel,
		Hub hubObjectDef,
	    Hub hubProperty,
	    Hub hubCalcProperty,
	    Hub hubIndex,
		Hub hubLinkProperty,
		Hub hubMethod
	){
		super(8, 32);
		this.hubModel = hubModel;
		this.hubObjectDef = hubObjectDef;
		this.hubProperty = hubProperty;
		this.hubCalcProperty = hubCalcProperty;
		this.hubIndex = hubIndex;
		this.hubLinkProperty = hubLinkProperty;
		this.hubMethod = hubMethod;
		// setup runs last so that every Hub field is already assigned. It also builds all seven
		// popup menus through their getters, so after construction every menu-item getter returns
		// a built item rather than null.
		setup();
	}
	
	/**
	 * The node nesting follows the indentation. The model node is added to the tree, the
	 * object-def node goes under it, and five sibling nodes go under the object-def node. Popup
	 * menus come from the lazy getters, so calling setup a second time would reuse the same menu
	 * instances.
	 */
	protected void setup() {
        // Drag and drop is switched on for the tree as a whole, and each node below then sets its
        // own flag. Only the model and property nodes turn it on.
        setAllowDnD(true);
        // This is the one root-level node. It is the only node built with the three-argument form,
        // and it takes hubModel in both Hub positions.
        OATreeNode nodeModel = new OATreeNode("name", hubModel, hubModel);
        nodeModel.setPopupMenu(getModelNodePopupMenu());
        nodeModel.setIcon(Resource.getJarIcon("modelIcon.gif"));
        add(nodeModel);
            // This node is not added to the tree directly but under nodeModel, which makes object
            // definitions children of a model row.
            OATreeNode nodeObjectDef = new OATreeNode("objectDefs.name", hubObjectDef);
            nodeObjectDef.setAllowDnd(false);
            nodeObjectDef.setPopupMenu(getObjectNodePopupMenu());
            Icon icon = Resource.getJarIcon("objectIcon.gif");
            nodeObjectDef.setIcon(icon);
            nodeModel.add(nodeObjectDef);
                // properties
                OATreeNode node = new OATreeNode("properties.name", hubProperty) {
                	// One renderer instance is created per node object and reused for every
                	// property row it paints. Its labels and center component are therefore
                	// overwritten on each call, and the returned component is only valid until the
                	// next row is painted.
                	MyTreeRenderer propertyTreeRenderer;
                	{
                		propertyTreeRenderer = new MyTreeRenderer();
                	}
                    @Override
                	public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
						// Rows may arrive wrapped in OATreeNodeData, so the wrapper is unwrapped
						// first. Anything that is not a Property, for example a null value,
						// returns the incoming component untouched, without the composite layout.
						if (value instanceof OATreeNodeData) value = ((OATreeNodeData)value).getObject();
						if (!(value instanceof Property)) return comp;
						Property pd = (Property) value;
	
						// compCenter is assigned before any color or opacity is set on the
						// composite, so that MyTreeRenderer's setForeground, setBackground and
						// setOpaque also reach the row's text component.
						propertyTreeRenderer.compCenter = (JComponent) comp;
						propertyTreeRenderer.add(comp, BorderLayout.CENTER);
						// The icon is moved rather than copied. The west label takes the incoming
						// label's icon, and the incoming label's icon is then cleared, so the icon
						// appears once, to the left of the text. This cast assumes the incoming
						// component is a JLabel.
						propertyTreeRenderer.lbl1.setIcon(((JLabel) comp).getIcon());
						((JLabel) comp).setIcon(null);

						// The east label is passed to AppRenderer.render together with the
						// Property and the selection state. Whatever extra content that call
						// produces sits to the right of the name.
						AppRenderer.render(pd, ModelTree.this, propertyTreeRenderer.lbl2, value, 0, selected, true);
	
	                    // The composite is returned instead of comp. The tree therefore paints the
	                    // west icon label, the original text component in the center, and the east
	                    // label.
	                    return propertyTreeRenderer;
                	}
                };
                node.setAllowDnD(true);
                node.setIcon(Resource.getJarIcon("propertyIcon.gif"));
                nodeObjectDef.add(node);
                node.setPopupMenu(getPropertyNodePopupMenu());
                // calcProps
                node = new OATreeNode("calcproperties.name", hubCalcProperty) {
                	// The icons are fetched from the jar only on the first CalcProperty row and
                	// then cached in the node. The font is derived once, from the first label this
                	// node renders.
                	Icon icon1, icon2;
                    Font font;
                    @Override
                	public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	                    // Unlike the property node, this one first lets the superclass build the
	                    // default component and then restyles it as a JLabel.
	                    comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
	
	                    JLabel lbl = (JLabel) comp;
	                    // The italic font is derived from whatever font the first rendered label
	                    // had. Every later calc property row gets that same cached font, whatever
	                    // the value.
	                    if (font == null) font = lbl.getFont().deriveFont(Font.ITALIC);
	                    lbl.setFont(font);
	
	                    // The icon is chosen only for wrapped values whose object is a
	                    // CalcProperty. Any other value keeps the icon set by the superclass, but
	                    // it still gets the italic font set above.
	                    if (value instanceof OATreeNodeData) {
	                    	value = ((OATreeNodeData)value).getObject();
	                      if (value instanceof CalcProperty) {
	                    	  if (icon1 == null) {
	                    		  icon1 = Resource.getJarIcon("calcPropertyIcon.gif");
	                    		  icon2 = Resource.getJarIcon("calcHubIcon.gif");
	                    	  }
		                      // getIsForHub picks between the two cached icons. true shows the
		                      // calcHub icon, false shows the plain calcProperty icon.
		                      if (((CalcProperty) value).getIsForHub()) {
		                    	  lbl.setIcon(icon2);
		                      }
		                      else lbl.setIcon(icon1);
	                      }
	                    }
	                    return lbl;
                	}
                };
                // IsForHub is listed here because the icon choice above reads it.
                node.setDependentProperties(new String[] {"IsForHub"});
                node.setAllowDnD(false);
                node.setPopupMenu(getCalcPropertyNodePopupMenu());
                nodeObjectDef.add(node);

                // linkProps
                node = new OATreeNode("linkproperties.name", hubLinkProperty) {
					// As with the property node, one composite renderer is shared by all link
					// property rows of this node. The two fonts are filled in lazily on the first
					// row that reaches the font code.
					MyTreeRenderer linkTreeRenderer;
					Font font, fontItalic;
					
					{
						linkTreeRenderer = new MyTreeRenderer();
					}
					
					@Override
					public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
						// Non-LinkProperty values return the incoming component unchanged and skip
						// all the styling below.
						if (value instanceof OATreeNodeData) value = ((OATreeNodeData)value).getObject();
						if (!(value instanceof LinkProperty)) return comp;
						LinkProperty ld = (LinkProperty) value;

						// compCenter is set first so that color and opacity calls on the composite
						// also reach the center text component.
						linkTreeRenderer.compCenter = (JComponent) comp;
						linkTreeRenderer.add(comp, BorderLayout.CENTER);
						
						Link link = ld.getLink();
						// The west icon depends on the link type. Types 1, 2, 3 and 4 each get the
						// calc-link icon. A null link, type 0, or any other number gets the plain
						// link icon. For example, type 3 goes to the calc-link icon and type 7
						// goes to the plain one.
						if (link != null && link.getType() == 2) {
							linkTreeRenderer.lbl1.setIcon(AppRenderer.iconCalcLink);
						}
						else if (link != null && link.getType() == 1) {
							linkTreeRenderer.lbl1.setIcon(AppRenderer.iconCalcLink);
						}
						else if (link != null && link.getType() == 3) {
							linkTreeRenderer.lbl1.setIcon(AppRenderer.iconCalcLink);
						}
						else if (link != null && link.getType() == 4) {
							linkTreeRenderer.lbl1.setIcon(AppRenderer.iconCalcLink);
						}
						else {
							linkTreeRenderer.lbl1.setIcon(AppRenderer.iconLink);
						}
						((JLabel) comp).setIcon(null);
						
	                    JLabel lbl = (JLabel) comp;
	                    // font caches the label's original font and fontItalic caches an italic
	                    // copy of it. Both come from the first LinkProperty row, and later rows
	                    // only choose between them.
	                    if (font == null) {
	                    	font = lbl.getFont();
		                    fontItalic= font.deriveFont(Font.ITALIC);
	                    }
						// The italic test is separate from the icon test and differs from it: any
						// non-zero type is italic. Type 7 therefore shows the plain link icon in
						// italics, and a null link or type 0 gets the regular font.
						if (link != null && link.getType() != 0) {
		                    lbl.setFont(fontItalic);
						}
						else lbl.setFont(font);
						
						// This check runs after the font choice and can override it. When
						// getCreateMethod is false, the text turns gray and italic even for a
						// type-0 link. When it is true, the text is black and keeps the font
						// chosen above.
						if (!ld.getCreateMethod()) {
	                        lbl.setForeground(Color.GRAY);
		                    lbl.setFont(fontItalic);
						}
						else {
	                        lbl.setForeground(Color.BLACK);
						}
						
						// The colors and fonts above are set on the center label itself, not on
						// the composite. Only the east label is handed to AppRenderer.render for
						// the link's extra display.
						AppRenderer.render(ld, ModelTree.this, linkTreeRenderer.lbl2, value, 0, selected, true);
						return linkTreeRenderer;
					}
					// Selecting a link property row delegates to onLinkPropertySelected on the
					// enclosing tree. The object that was passed in is not forwarded.
					@Override
					public void objectSelected(Object obj) {
						ModelTree.this.onLinkPropertySelected();
					}
				};
				node.setAllowDnD(false);
				node.setIcon(AppRenderer.iconLink);
				node.setPopupMenu(getLinkNodePopupMenu());
				nodeObjectDef.add(node);

                // methods
                node = new OATreeNode("methods.name", hubMethod);
                // Method rows use the default OATreeNode rendering, with no custom renderer. They
                // get the method icon and their own popup menu.
                node.setAllowDnD(false);
                node.setIcon(AppRenderer.iconMethod);
                node.setPopupMenu(getMethodNodePopupMenu());
                nodeObjectDef.add(node);
                
                // indexes
                node = new OATreeNode("indexes.datasourcename", hubIndex) {
                    Font font;
                    @Override
                    public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                        // The index node keeps the superclass rendering, including its text and
                        // icon, and changes only the font. The italic font is derived once from
                        // the first rendered label and reused for every index row.
                        comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);

                        JLabel lbl = (JLabel) comp;
                        if (font == null) font = lbl.getFont().deriveFont(Font.ITALIC);
                        lbl.setFont(font);
                        return lbl;
                    }
                };
                node.setAllowDnD(false);
                node.setIcon(AppRenderer.iconIndex);
                node.setPopupMenu(getIndexNodePopupMenu());
                nodeObjectDef.add(node);
                
	}
    /**
     * This is a composite cell renderer. A west label shows the moved icon, compCenter shows the
     * original text component, and an east label is filled by AppRenderer. It is a non-static
     * inner class, one instance per custom node.
     */
    class MyTreeRenderer extends JComponent {
		JLabel lbl1 = new JLabel();
		JLabel lbl2 = new JLabel();
		JComponent compCenter;
		public MyTreeRenderer() {
			// The horizontal gap of 1 leaves one pixel between the icon label, the center
			// component and the east label. A null border keeps the composite from adding padding
			// around the row.
			this.setLayout(new BorderLayout(1, 0));
			add(lbl1, BorderLayout.WEST);
			add(lbl2, BorderLayout.EAST);
			setBorder(null);
		}
		/**
		 * Foreground, background and opacity are forwarded to both labels and to the current
		 * center component. One call on the composite then styles the whole row, rather than
		 * leaving the children with their own colors.
		 */
		public void setForeground(Color fg) {
			super.setForeground(fg);
			lbl1.setForeground(fg);
			lbl2.setForeground(fg);
			// compCenter stays null until the first row is rendered, so this guard covers calls
			// made before then.
			if (compCenter != null) {
				compCenter.setForeground(fg);
			}
		}
		public void setBackground(Color bg) {
			super.setBackground(bg);
			lbl1.setBackground(bg);
			lbl2.setBackground(bg);
			if (compCenter != null) {
				compCenter.setBackground(bg);
			}
		}
		public void setOpaque(boolean isOpaque) {
			super.setOpaque(isOpaque);
			lbl1.setOpaque(isOpaque);
			lbl2.setOpaque(isOpaque);
			if (compCenter != null) {
				compCenter.setOpaque(isOpaque);
			}
		}
		
	}
	
	/**
	 * The model-node menu and its items are all created together by getModelNodePopupMenu. Until
	 * that method has run, each of these fields is null.
	 */
	private JPopupMenu menuModelNode;
	private OAMenuItem miSaveModel;
	private OAMenuItem miSaveAsModel;
	private OAMenuItem miSaveAsImage;
	private OAMenuItem miCloseModel;
	private OAMenuItem miModelNodeNewObject;
	private OAMenuItem miModelNodePasteObject;
	private JMenuItem miCollapseModels;
	private JMenuItem miCollapseOtherModels;
	private JMenuItem miPropertyModel;
	/**
	 * These getters return the item field directly without building the menu. They are non-null
	 * because setup calls getModelNodePopupMenu during construction.
	 */
	public OAMenuItem getSaveModelMenuItem() {
		return miSaveModel;
	}
	public OAMenuItem getSaveAsModelMenuItem() {
		return miSaveAsModel;
	}
	public OAMenuItem getSaveAsImageMenuItem() {
		return miSaveAsImage;
	}
	public JMenuItem getPropertyModelMenuItem() {
		return miPropertyModel;
	}
	public OAMenuItem getCloseModelMenuItem() {
		return miCloseModel;
	}
	public OAMenuItem getModelNodeNewObjectMenuItem() {
		return miModelNodeNewObject;
	}
	public OAMenuItem getModelNodePasteMenuItem() {
		return miModelNodePasteObject;
	}
	public JMenuItem getModelNodeCollapseModelsMenuItem() {
		return miCollapseModels;
	}
	public JMenuItem getModelNodeCollapseOtherModelsMenuItem() {
		return miCollapseOtherModels;
	}
	/**
	 * The menu is created on the first call and cached. Later calls return the same instance, with
	 * the same item objects that the getters expose.
	 */
	public JPopupMenu getModelNodePopupMenu() {
		if (menuModelNode != null) return menuModelNode;
		
        menuModelNode = new JPopupMenu();

        miModelNodeNewObject = new OAMenuItem("Create new Object", Resource.getJarIcon("NewObject.gif"));
        miModelNodeNewObject.setMnemonic('N');
        menuModelNode.add(miModelNodeNewObject);

        menuModelNode.addSeparator();
        miSaveModel = new OAMenuItem("Save Model", Resource.getJarIcon("Save.gif"));
        // Ctrl+S is bound as an accelerator on Save Model, in addition to the S mnemonic.
        miSaveModel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        miSaveModel.setMnemonic('S');
        menuModelNode.add(miSaveModel);

        miSaveAsModel = new OAMenuItem("Save Model As ...");
        miSaveAsModel.setMnemonic('A');
        menuModelNode.add(miSaveAsModel);

        miSaveAsImage = new OAMenuItem("Save As Image...", Resource.getJarIcon("saveAsImage.png"));
        miSaveAsImage.setMnemonic('I');
        menuModelNode.add(miSaveAsImage);

        menuModelNode.addSeparator();
        miModelNodePasteObject = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        menuModelNode.add(miModelNodePasteObject);

        menuModelNode.addSeparator();
        miCollapseOtherModels = new JMenuItem("Collapse other Models");
        miCollapseOtherModels.setToolTipText("Collapse other Models, and expand this Model to show objects");
        menuModelNode.add(miCollapseOtherModels);
        miCollapseModels = new JMenuItem("Collapse all Models");
        menuModelNode.add(miCollapseModels);

        menuModelNode.addSeparator();
        miPropertyModel = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        // setEnabled(true) is called explicitly on the Properties item. The same pattern is
        // repeated for the Properties item of each node menu below.
        miPropertyModel.setEnabled(true);
        menuModelNode.add(miPropertyModel);

        menuModelNode.addSeparator();
        miCloseModel = new OAMenuItem("Close Model");
        miCloseModel.setMnemonic('C');
        menuModelNode.add(miCloseModel);
        return menuModelNode;
	}
	/**
	 * The object-node menu's items are filled in only by getObjectNodePopupMenu. Each getter below
	 * reads a field that stays null until that method has run.
	 */
	private JPopupMenu menuObjectNode;
	private OAMenuItem miObjectNodeNewObject;
	private OAMenuItem miObjectNodeNewProperty;
	private OAMenuItem miObjectNodeNewCalcProperty;
	private OAMenuItem miObjectNodeNewMethod;
	private OAMenuItem miObjectNodeNewIndex;
	private OAMenuItem miObjectNodeNewLink;
	private OAMenuItem miObjectNodeNewCalcLink;
	private OAMenuItem miObjectNodeNewMergeLink;
	private OAMenuItem miObjectNodeNewHierLink;
	private OAMenuItem miObjectNodeNewSearchLink;
	private OAMenuItem miObjectNodeNewGroupByLink;
	private JMenuItem miObjectNodeSplit;
	private JMenuItem miObjectNodeCollapseOthers;
	private OAMenuItem miObjectNodeCut;
	private OAMenuItem miObjectNodeCopy;
	private OAMenuItem miObjectNodePaste;
	private JMenuItem miPropertyObject;
	private OAMenuItem miObjectNodeDeleteObject;
	public OAMenuItem getObjectNodeNewObjectMenuItem() {
		return miObjectNodeNewObject;
	}
	public OAMenuItem getObjectNodeNewPropertyMenuItem() {
		return miObjectNodeNewProperty;
	}
	public OAMenuItem getObjectNodeNewCalcPropertyMenuItem() {
		return miObjectNodeNewCalcProperty;
	}
	public OAMenuItem getObjectNodeNewMethodMenuItem() {
		return miObjectNodeNewMethod;
	}
	public OAMenuItem getObjectNodeNewIndexMenuItem() {
		return miObjectNodeNewIndex;
	}
	public OAMenuItem getObjectNodeNewLinkMenuItem() {
		return miObjectNodeNewLink;
	}
	public OAMenuItem getObjectNodeNewCalcLinkMenuItem() {
		return miObjectNodeNewCalcLink;
	}
	public OAMenuItem getObjectNodeNewMergeLinkMenuItem() {
		return miObjectNodeNewMergeLink;
	}
	public OAMenuItem getObjectNodeNewHierLinkMenuItem() {
		return miObjectNodeNewHierLink;
	}
	public OAMenuItem getObjectNodeNewSearchLinkMenuItem() {
		return miObjectNodeNewSearchLink;
	}
	public OAMenuItem getObjectNodeNewGroupByLinkMenuItem() {
		return miObjectNodeNewGroupByLink;
	}
	public OAMenuItem getObjectNodeDeleteObjectMenuItem() {
		return miObjectNodeDeleteObject;
	}
	public JMenuItem getObjectNodeSplitMenuItem() {
		return miObjectNodeSplit;
	}
	public OAMenuItem getObjectNodeCutMenuItem() {
		return miObjectNodeCut;
	}
	public OAMenuItem getObjectNodeCopyMenuItem() {
		return miObjectNodeCopy;
	}
	public OAMenuItem getObjectNodePasteMenuItem() {
		return miObjectNodePaste;
	}
	public JMenuItem getObjectNodeCollapseOthersMenuItem() {
		return miObjectNodeCollapseOthers;
	}
	public JMenuItem getPropertyObjectMenuItem() {
		return miPropertyObject;
	}
	
	/**
	 * The menu is built once and cached. It is shared by every object-definition row, because
	 * setup passes this one instance to the single object-def node.
	 */
	public JPopupMenu getObjectNodePopupMenu() {
		if (menuObjectNode != null) return menuObjectNode;
		menuObjectNode = new JPopupMenu();
        miObjectNodeNewObject = new OAMenuItem("Create new Object", Resource.getJarIcon("NewObject.gif"));
        menuObjectNode.add(miObjectNodeNewObject);
        miObjectNodeNewProperty = new OAMenuItem("Create new Property", Resource.getJarIcon("propertyIcon.gif"));
        menuObjectNode.add(miObjectNodeNewProperty);
        miObjectNodeNewCalcProperty = new OAMenuItem("Create new CalcProperty", Resource.getJarIcon("calcPropertyIcon.gif"));
        menuObjectNode.add(miObjectNodeNewCalcProperty);

        // All five specialized link items (calc, merge, hierarchy, search, group by) reuse the
        // calcLink icon, and only the plain link item uses linkIcon. The tooltips are the only
        // text here that tells them apart.
        miObjectNodeNewLink = new OAMenuItem("Create new Link ...", Resource.getJarIcon("linkIcon.gif"));
        miObjectNodeNewLink.setToolTipText("create a new link between two Objects");
        menuObjectNode.add(miObjectNodeNewLink);
        miObjectNodeNewCalcLink = new OAMenuItem("Create new Calc Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miObjectNodeNewCalcLink.setToolTipText("create a new link that uses a link that is calculated");
        menuObjectNode.add(miObjectNodeNewCalcLink);
        miObjectNodeNewMergeLink = new OAMenuItem("Create new Merge Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miObjectNodeNewMergeLink.setToolTipText("create a new link that uses a PropertyPath and HubMerger");
        menuObjectNode.add(miObjectNodeNewMergeLink);
        miObjectNodeNewHierLink = new OAMenuItem("Create new Hierarchy Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miObjectNodeNewHierLink.setToolTipText("create a new link that uses a OAHierFinder to find first defined property in a hier propPath");
        menuObjectNode.add(miObjectNodeNewHierLink);
        miObjectNodeNewSearchLink = new OAMenuItem("Create new Search Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miObjectNodeNewSearchLink.setToolTipText("create a new link that uses a PropertyPath and HubFinder");
		menuObjectNode.add(miObjectNodeNewSearchLink);
        miObjectNodeNewGroupByLink = new OAMenuItem("Create new GroupBy Link ...", Resource.getJarIcon("calcLinkIcon.gif"));
        miObjectNodeNewGroupByLink.setToolTipText("create a new link that uses a Hub GroupBy and PropertyPath");
		menuObjectNode.add(miObjectNodeNewGroupByLink);
        
        miObjectNodeNewMethod = new OAMenuItem("Create new Method", Resource.getJarIcon("methodIcon.gif"));
        menuObjectNode.add(miObjectNodeNewMethod);
        miObjectNodeNewIndex = new OAMenuItem("Create new Index", Resource.getJarIcon("indexIcon.gif"));
        menuObjectNode.add(miObjectNodeNewIndex);

        menuObjectNode.addSeparator();
        miObjectNodeSplit = new JMenuItem("Split Object ...");
        miObjectNodeSplit.setToolTipText("Move properties from one OAObject to another to create Many");
        menuObjectNode.add(miObjectNodeSplit);
        
        menuObjectNode.addSeparator();
        miObjectNodeCollapseOthers = new JMenuItem("Collapse others");
        miObjectNodeCollapseOthers.setToolTipText("Collapse all other tree nodes, and keep this node expanded");
        menuObjectNode.add(miObjectNodeCollapseOthers);        
        
        menuObjectNode.addSeparator();
        miObjectNodeCut = new OAMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        menuObjectNode.add(miObjectNodeCut);
        miObjectNodeCopy = new OAMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        menuObjectNode.add(miObjectNodeCopy);
        miObjectNodePaste = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        menuObjectNode.add(miObjectNodePaste);

        menuObjectNode.addSeparator();
        miPropertyObject = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miPropertyObject.setEnabled(true);
        menuObjectNode.add(miPropertyObject);
        
        menuObjectNode.addSeparator();
        miObjectNodeDeleteObject = new OAMenuItem("Delete Object", Resource.getJarIcon("Delete.gif"));
        menuObjectNode.add(miObjectNodeDeleteObject);
       return menuObjectNode; 
	}
	
	/**
	 * The property-node menu follows the same lazy pattern. These item fields are assigned only
	 * inside getPropertyNodePopupMenu.
	 */
	private JPopupMenu menuPropertyNode;
	private OAMenuItem miPropertyNodeNew;
	private OAMenuItem miPropertyNodeCut;
	private OAMenuItem miPropertyNodeCopy;
	private OAMenuItem miPropertyNodePaste;
	private OAMenuItem miPropertyNodeDelete;
	private JMenuItem miPropertyProperty;
	public OAMenuItem getPropertyNodeNewMenuItem() {
		return miPropertyNodeNew;
	}
	public OAMenuItem getPropertyNodeCutMenuItem() {
		return miPropertyNodeCut;
	}
	
	public OAMenuItem getPropertyNodeCopyMenuItem() {
		return miPropertyNodeCopy;
	}
	public OAMenuItem getPropertyNodePasteMenuItem() {
		return miPropertyNodePaste;
	}
	public OAMenuItem getPropertyNodeDeleteMenuItem() {
		return miPropertyNodeDelete;
	}
	public JMenuItem getPropertyPropertyMenuItem() {
		return miPropertyProperty;
	}

	/**
	 * The menu is built on the first call and returned from cache afterwards. It holds create,
	 * cut, copy, paste, Properties and delete items, split into groups by separators.
	 */
	public JPopupMenu getPropertyNodePopupMenu() {
		if (menuPropertyNode != null) return menuPropertyNode;
		menuPropertyNode = new JPopupMenu();
        miPropertyNodeNew = new OAMenuItem("Create new Property", Resource.getJarIcon("propertyIcon.gif"));
        menuPropertyNode.add(miPropertyNodeNew);

        menuPropertyNode.addSeparator();
        miPropertyNodeCut = new OAMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        menuPropertyNode.add(miPropertyNodeCut);
        miPropertyNodeCopy = new OAMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        menuPropertyNode.add(miPropertyNodeCopy);
        miPropertyNodePaste = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        menuPropertyNode.add(miPropertyNodePaste);

        menuPropertyNode.addSeparator();
        miPropertyProperty = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miPropertyProperty.setEnabled(true);
        menuPropertyNode.add(miPropertyProperty);
        
        menuPropertyNode.addSeparator();
        miPropertyNodeDelete = new OAMenuItem("Delete Property", Resource.getJarIcon("Delete.gif"));
        menuPropertyNode.add(miPropertyNodeDelete);
        return menuPropertyNode;
	}

	
	/**
	 * The calc-property menu items are assigned only when getCalcPropertyNodePopupMenu first runs.
	 */
	private JPopupMenu menuCalcPropertyNode;
	private OAMenuItem miCalcPropertyNodeNew;
	private OAMenuItem miCalcPropertyNodeCut;
	private OAMenuItem miCalcPropertyNodeCopy;
	private OAMenuItem miCalcPropertyNodePaste;
	private OAMenuItem miCalcPropertyNodeDelete;
	private JMenuItem miPropertyCalcProperty;
	public OAMenuItem getCalcPropertyNodeNewMenuItem() {
		return miCalcPropertyNodeNew;
	}
	public OAMenuItem getCalcPropertyNodeCutMenuItem() {
		return miCalcPropertyNodeCut;
	}
	
	public OAMenuItem getCalcPropertyNodeCopyMenuItem() {
		return miCalcPropertyNodeCopy;
	}
	public OAMenuItem getCalcPropertyNodePasteMenuItem() {
		return miCalcPropertyNodePaste;
	}
	public OAMenuItem getCalcPropertyNodeDeleteMenuItem() {
		return miCalcPropertyNodeDelete;
	}
	public JMenuItem getPropertyCalcPropertyMenuItem() {
		return miPropertyCalcProperty;
	}

	
	/**
	 * The menu is built once, with the same create, clipboard, Properties and delete layout as the
	 * property menu but with calc-property labels and icon.
	 */
	public JPopupMenu getCalcPropertyNodePopupMenu() {
		if (menuCalcPropertyNode != null) return menuCalcPropertyNode;
		menuCalcPropertyNode = new JPopupMenu();
        miCalcPropertyNodeNew = new OAMenuItem("Create new CalcProperty", Resource.getJarIcon("calcPropertyIcon.gif"));
        menuCalcPropertyNode.add(miCalcPropertyNodeNew);

        menuCalcPropertyNode.addSeparator();
        miCalcPropertyNodeCut = new OAMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        menuCalcPropertyNode.add(miCalcPropertyNodeCut);
        miCalcPropertyNodeCopy = new OAMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        menuCalcPropertyNode.add(miCalcPropertyNodeCopy);
        miCalcPropertyNodePaste = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        menuCalcPropertyNode.add(miCalcPropertyNodePaste);

        menuCalcPropertyNode.addSeparator();
        miPropertyCalcProperty = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miPropertyCalcProperty.setEnabled(true);
        menuCalcPropertyNode.add(miPropertyCalcProperty);
        
        menuCalcPropertyNode.addSeparator();
        miCalcPropertyNodeDelete = new OAMenuItem("Delete CalcProperty", Resource.getJarIcon("Delete.gif"));
        menuCalcPropertyNode.add(miCalcPropertyNodeDelete);
        return menuCalcPropertyNode;
	}

	/**
	 * The method-node menu fields are assigned only by getMethodNodePopupMenu.
	 */
	private JPopupMenu menuMethodNode;
	private OAMenuItem miMethodNodeNew;
	private OAMenuItem miMethodNodeCut;
	private OAMenuItem miMethodNodeCopy;
	private OAMenuItem miMethodNodePaste;
	private OAMenuItem miMethodNodeDelete;
	private JMenuItem miPropertyMethod;
	public OAMenuItem getMethodNodeNewMenuItem() {
		return miMethodNodeNew;
	}
	public OAMenuItem getMethodNodeCutMenuItem() {
		return miMethodNodeCut;
	}
	
	public OAMenuItem getMethodNodeCopyMenuItem() {
		return miMethodNodeCopy;
	}
	public OAMenuItem getMethodNodePasteMenuItem() {
		return miMethodNodePaste;
	}
	public OAMenuItem getMethodNodeDeleteMenuItem() {
		return miMethodNodeDelete;
	}
	public JMenuItem getPropertyMethodMenuItem() {
		return miPropertyMethod;
	}

	
	/**
	 * The menu is built once and cached, with the same create, clipboard, Properties and delete
	 * layout as the other member menus.
	 */
	public JPopupMenu getMethodNodePopupMenu() {
		if (menuMethodNode != null) return menuMethodNode;
		menuMethodNode = new JPopupMenu();
        miMethodNodeNew = new OAMenuItem("Create new Method", Resource.getJarIcon("methodIcon.gif"));
        menuMethodNode.add(miMethodNodeNew);

        menuMethodNode.addSeparator();
        miMethodNodeCut = new OAMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        menuMethodNode.add(miMethodNodeCut);
        miMethodNodeCopy = new OAMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        menuMethodNode.add(miMethodNodeCopy);
        miMethodNodePaste = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        menuMethodNode.add(miMethodNodePaste);

        menuMethodNode.addSeparator();
        miPropertyMethod = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miPropertyMethod.setEnabled(true);
        menuMethodNode.add(miPropertyMethod);
        
        menuMethodNode.addSeparator();
        miMethodNodeDelete = new OAMenuItem("Delete Method", Resource.getJarIcon("Delete.gif"));
        menuMethodNode.add(miMethodNodeDelete);
        return menuMethodNode;
	}

	/**
	 * The index menu has no clipboard items, only create, Properties and delete.
	 */
	private JPopupMenu menuIndexNode;
	private OAMenuItem miIndexNodeNew;
	private OAMenuItem miIndexNodeDelete;
	private JMenuItem miPropertyIndex;
	public OAMenuItem getIndexNodeNewMenuItem() {
		return miIndexNodeNew;
	}
	public OAMenuItem getIndexNodeDeleteMenuItem() {
		return miIndexNodeDelete;
	}
	public JMenuItem getPropertyIndexMenuItem() {
		return miPropertyIndex;
	}

	
	/**
	 * The menu is built on the first call and returned from cache afterwards, with three items
	 * split by separators.
	 */
	public JPopupMenu getIndexNodePopupMenu() {
		if (menuIndexNode != null) return menuIndexNode;
		menuIndexNode = new JPopupMenu();
        miIndexNodeNew = new OAMenuItem("Create new Index", Resource.getJarIcon("indexIcon.gif"));
        menuIndexNode.add(miIndexNodeNew);

        menuIndexNode.addSeparator();
        miPropertyIndex = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miPropertyIndex.setEnabled(true);
        menuIndexNode.add(miPropertyIndex);

        menuIndexNode.addSeparator();
        miIndexNodeDelete = new OAMenuItem("Delete Index", Resource.getJarIcon("Delete.gif"));
        menuIndexNode.add(miIndexNodeDelete);
        return menuIndexNode;
	}

	
	/**
	 * Like the index menu, the link menu offers only create, Properties and delete.
	 */
	private JPopupMenu menuLinkNode;
	private OAMenuItem miLinkNodeNew;
	private OAMenuItem miLinkNodeDelete;
	private JMenuItem miPropertyLink;
	public OAMenuItem getLinkNodeNewMenuItem() {
		return miLinkNodeNew;
	}
	public OAMenuItem getLinkNodeDeleteMenuItem() {
		return miLinkNodeDelete;
	}
	public JMenuItem getPropertyLinkMenuItem() {
		return miPropertyLink;
	}
	/**
	 * The menu is built once, on the first call, and shared by the link property node created in
	 * setup.
	 */
	public JPopupMenu getLinkNodePopupMenu() {
		if (menuLinkNode != null) return menuLinkNode;
		menuLinkNode = new JPopupMenu();
        miLinkNodeNew = new OAMenuItem("Create new Link", Resource.getJarIcon("linkIcon.gif"));
        menuLinkNode.add(miLinkNodeNew);

        menuLinkNode.addSeparator();
        miPropertyLink = new OAMenuItem("Properties", Resource.getJarIcon("Property.gif"));
        miPropertyLink.setEnabled(true);
        menuLinkNode.add(miPropertyLink);

        menuLinkNode.addSeparator();
        miLinkNodeDelete = new OAMenuItem("Delete Link", Resource.getJarIcon("Delete.gif"));
        menuLinkNode.add(miLinkNodeDelete);
        return menuLinkNode;
	}
	/**
	 * This is an empty hook. The link property node calls it whenever a row of that node is
	 * selected, so a subclass can override it to react.
	 */
	protected void onLinkPropertySelected() { //override
	}
	
	
	/**
	 * Popup menus are outside the tree's component hierarchy while hidden, so a look-and-feel
	 * change to the tree alone would not restyle them. Each menu is updated explicitly here.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
        // Going through the getters rather than the fields means any menu not yet built is created
        // at this point, and the updateComponentTreeUI call never receives null.
        SwingUtilities.updateComponentTreeUI(getModelNodePopupMenu());
        SwingUtilities.updateComponentTreeUI(getObjectNodePopupMenu());
        SwingUtilities.updateComponentTreeUI(getPropertyNodePopupMenu());
        SwingUtilities.updateComponentTreeUI(getCalcPropertyNodePopupMenu());
        SwingUtilities.updateComponentTreeUI(getMethodNodePopupMenu());
        SwingUtilities.updateComponentTreeUI(getIndexNodePopupMenu());
        SwingUtilities.updateComponentTreeUI(getLinkNodePopupMenu());
	}
	
}
