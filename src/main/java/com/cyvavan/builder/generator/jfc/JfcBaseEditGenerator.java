/*
 * Turns an ObjectDef into the Java source of a Swing class named <Name>JfcBase, handing each line
 * with its indent level to p(line, indent). generateCode sorts the object's properties, calculated
 * properties, link properties and command methods into lists of code fragments, then calls
 * createJfc. createJfc mixes fixed template text with those fragments to produce tree nodes,
 * menus, tables, toolbars, a card panel, an edit panel (tabbed or plain), an edit dialog and a
 * test main. objectDef, packageName and the lists are shared instance state, so createJfc and
 * getControllerCode rely on generateCode having run first with a non-null ObjectDef.
 * generateUIContainer routes another generator's output through the same p calls, and
 * getControllerCode builds enabled and visible check statements from the object's property paths.
 */
package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.generator.code.MethodCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;

import java.util.ArrayList;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import java.util.HashSet;
import java.util.Stack;
import com.cyvavan.util.OAString;

/**
 * Holds the state of one generation at a time: each generateCode call with a non-null ObjectDef
 * replaces objectDef, packageName and all six fragment lists. The emitted text therefore reflects
 * only the latest ObjectDef.
 */
public class JfcBaseEditGenerator {

	/**
	 * Nesting level of emitted lines, counted in levels rather than spaces. createJfc sets it to 0
	 * at the start and again before the closing brace, and raises it by one inside the class body
	 * and inside method bodies whose lines come from fragments.
	 */
	protected int indent;
	protected int indentAmount = 4;
	protected ObjectDef objectDef;
	protected String packageName;

	/**
	 * Emits one line at the current indent level. Every template line in createJfc goes through
	 * this method. The anonymous generator in generateUIContainer forwards its unbuffered lines to
	 * the two-argument form, adding this generator's indent.
	 */
	protected void p(String line) {
		p(line, indent);
	}

	protected void p(String line, int indent) {
	}

	/**
	 * Fragment lists filled by generateCode and read by createJfc. The two PropertyCode lists hold
	 * component code for regular and calculated properties, the three link lists hold link code
	 * split by kind, and alMethodCode holds command method code. generateCode replaces each with a
	 * new list on every non-null call.
	 */
	ArrayList<PropertyCode> alPropertyJfcCode;
	ArrayList<PropertyCode> alCalcJfcCode;
	ArrayList<MethodCode> alMethodCode;
	ArrayList<LinkOneCode> alLinkOne;
	ArrayList<LinkOneOwnedCode> alLinkOneOwned;
	ArrayList<LinkManyCode> alLinkMany;

	/**
	 * Collects fragments for objectDef and then emits the class. packageName later loses a
	 * trailing ".oa" to form the package of the generated class. A null objectDef returns before
	 * any field is touched, so fields from an earlier call stay as they were.
	 */
	public void generateCode(ObjectDef objectDef, String packageName) throws Exception {
		if (objectDef == null) {
			return;
		}
		this.objectDef = objectDef;
		this.packageName = packageName;

		// Property's
		alPropertyJfcCode = new ArrayList<PropertyCode>();
		for (Property prop : objectDef.getProperties()) {
			// Links each property back to this ObjectDef before its generator is built from it.
			prop.setObjectDef(objectDef);
			JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
			PropertyCode jc = jfcPropertyGenerator.getJfcCode();
			// A property whose generator returns null gets nothing at all: no edit row, no table
			// column, no tab and no image panel.
			if (jc != null) {
				alPropertyJfcCode.add(jc);
				// String properties flagged as holding an image name or an icon name get a second
				// fragment from a fresh generator. The image panel fragment is appended directly
				// after the regular one, so both appear in the edit panel in that order.
				if (prop.getType().equals("String") && (prop.getImageName() || prop.getIconName())) {
					jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
					jc = jfcPropertyGenerator.getImagePanelJfcCode();
					if (jc != null) {
						alPropertyJfcCode.add(jc);
					}
				}
			}
		}

		// CalcProperty's
		alCalcJfcCode = new ArrayList<PropertyCode>();
		// Calculated properties go to their own list. createJfc appends them after the regular
		// properties in the edit panel and in the component methods, but reads only the regular
		// list for table columns, tabs, imports and the bTabs decision.
		for (CalcProperty prop : objectDef.getCalcProperties()) {
			JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
			PropertyCode jc = jfcPropertyGenerator.getJfcCode();
			if (jc != null) {
				alCalcJfcCode.add(jc);
			}
		}

		// Link One's
		alLinkOne = new ArrayList<LinkOneCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			// This loop and the owned-link loop below both take only type 0 links with
			// createMethod set. They differ only at the owned-and-autoCreateNew test, so each such
			// link lands in exactly one of the two lists.
			if (link.getType() != 0) {
				continue;
			}
			if (!link.getCreateMethod()) {
				continue;
			}
			LinkPropertyDelegate.getReverseLinkProperty(link);
			if (link.getOwned() && link.getAutoCreateNew()) {
				continue;
			}

			LinkOneCode lg = new LinkOneCode(link);
			alLinkOne.add(lg);
		}

		// Link One Owned's
		alLinkOneOwned = new ArrayList<LinkOneOwnedCode>();
		// Second pass over the same links. It keeps only type 0 links with createMethod that are
		// both owned and autoCreateNew, and wraps each in an InputProperty before building its
		// fragment.
		for (LinkProperty link : objectDef.getLinkProperties()) {
			if (link.getType() != 0) {
				continue;
			}
			if (!link.getCreateMethod()) {
				continue;
			}
			LinkPropertyDelegate.getReverseLinkProperty(link);
			if (link.getOwned() && link.getAutoCreateNew()) {
				InputProperty ip = new InputProperty(link);
				LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
				alLinkOneOwned.add(lg);
			}
		}

		// Link Many's
		alLinkMany = new ArrayList<LinkManyCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			// Type 1 links are kept when either createMethod or isUsedByUI is true. Each kept link
			// later adds a card name, a TAB_ index, a lazily built tab, optional tree node code
			// and its Jfc accessor code to the output.
			if (link.getType() != 1) {
				continue;
			}
			if (!link.getCreateMethod() && !link.isUsedByUI()) {
				continue;
			}
			LinkManyCode lg = new LinkManyCode(link);
			alLinkMany.add(lg);
		}

		// Command Methods
		alMethodCode = new ArrayList<MethodCode>();
		// Only methods marked as commands are kept. Each one supplies a field signature, its
		// component methods, and a toolbar button unless it is attached to a property path.
		for (Method method : objectDef.getMethods()) {
			MethodCode mc = new MethodCode(method);
			if (!method.getIsCommand()) {
				continue;
			}
			alMethodCode.add(mc);
		}

		// Emission runs last, once all six lists are filled, because createJfc reads every one of
		// them.
		createJfc();
	}

	/**
	 * Writes <Name>JfcBase from the fragments collected by generateCode: the fixed tree, menu, table,
	 * toolbar and card code, with property, link and command method code placed into it.
	 */
	protected void createJfc() {
		// name is used as given for type names, and lower is used for icon file names and local
		// variable names in the generated code.
		final String name = objectDef.getName();
		final String lower = objectDef.getLowerName();
		final String base = name + "JfcBase";
		String pkg = packageName;
		// Example: packageName "a.b.oa" becomes "a.b", so the class goes in "a.b.view.oa" and
		// imports "a.b.model.*". A name without the ".oa" suffix is used unchanged.
		if (pkg.endsWith(".oa")) pkg = pkg.substring(0, pkg.length() - 3);
		// bTabs selects the tabbed layout. It is true when there is at least one many-link or
		// owned link, or any regular property fragment marked needsTab. Example: only plain
		// properties and one-links gives false and a single scrolled grid; one many-link gives
		// true and adds a lazily built tab for it.
		boolean bTabs = alLinkMany.size() > 0 || alLinkOneOwned.size() > 0;
		for (PropertyCode jc : alPropertyJfcCode) {
			if (jc.needsTab) bTabs = true;
		}

		PropertyPath ppDisplay = objectDef.getDisplayPropertyPath();
		// Column width for the display components. It is 10 unless the display property path
		// resolves to a data property with a positive display length. Example: a display length of
		// 25 gives label, combo, list and find field maximum columns of 27, combo popup columns of
		// 26 and search tree combo columns of 50.
		int width = 10;
		AbstractDataProperty adp = (ppDisplay == null) ? null : ppDisplay.getAbstractDataProperty();
		if (adp != null && adp.getDisplayLength() > 0) width = adp.getDisplayLength();
		// Text for the Find label and auto-complete tooltips. It comes from the display property
		// when one resolves, otherwise from the object itself.
		String displayName = (adp == null) ? objectDef.getDisplayName() : adp.getDisplayName();

		indent = 0;
		p("// Generated by OABuilder");
		p("package " + pkg + ".view.oa;");
		p("");
		p("import java.awt.*;");
		p("import java.awt.event.*;");
		p("import java.lang.ref.WeakReference;");
		p("import java.util.logging.*;");
		p("");
		p("import javax.swing.*;");
		p("import javax.swing.border.*;");
		p("import javax.swing.event.*;");
		p("import javax.swing.text.*;");
		// Extra imports requested by regular property fragments are printed once each. The set
		// drops repeats across fragments, so two properties needing the same class produce one
		// import line. Fragments with no import names are skipped.
		HashSet<String> hs = new HashSet<String>();
		for (PropertyCode jc : alPropertyJfcCode) {
			if (jc.importNames == null) continue;
			for (String s : jc.importNames) {
				if (hs.add(s)) p("import " + s + ";");
			}
		}
		p("");
		p("import com.cyvavan.object.*;");
		p("import com.cyvavan.hub.*;");
		p("import com.cyvavan.image.*;");
		p("import com.cyvavan.jfc.*;");
		p("import com.cyvavan.jfc.border.*;");
		p("import com.cyvavan.jfc.control.*;");
		p("import com.cyvavan.jfc.table.*;");
		p("import com.cyvavan.jfc.text.*;");
		p("import com.cyvavan.jfcapp.*;");
		p("import com.cyvavan.util.*;");
		// The scheduler import is added only when the object defines at least one UI calendar.
		if (objectDef.getUICalendars().getSize() > 0) p("import com.cyvavan.scheduler.*;");
		p("");
		p("import " + pkg + ".delegate.*;");
		p("import " + pkg + ".delegate.oa.*;");
		p("import " + pkg + ".model.*;");
		p("import " + pkg + ".model.oa.*;");
		p("import " + pkg + ".model.oa.propertypath.*;");
		p("import " + pkg + ".model.oa.search.*;");
		p("import " + pkg + ".model.search.*;");
		p("import " + pkg + ".resource.Resource;");
		p("import " + pkg + ".view.*;");
		p("");
		p("/**");
		p("    Class for creating JFC gui for a OAObject: " + pkg + ".model.oa." + name);
		p("*/");
		p("public class " + base + " implements OAModelJfcInterface {");
		// Template lines from here on sit one level inside the generated class until indent is
		// reset to 0 before its closing brace.
		indent++;
		p("protected static Logger LOG = Logger.getLogger(" + name + "Jfc.class.getName());");
		p("");
		p("// propertyPaths");
		// Each constant comes from cpp. A missing, invalid or empty path becomes the literal null,
		// so generated code receives null for an unset PP_Icon, PP_ForeColor and so on. Only
		// PP_Display uses the display form of the path. PP_Image is always an alias of PP_Icon.
		p("public static final String PP_Display = " + cpp(ppDisplay, true) + ";");
		p("public static final String PP_Icon = " + cpp(objectDef.getIconPropertyPath(), false) + ";");
		p("public static final String PP_Image = PP_Icon;");
		p("public static final String PP_ForeColor = " + cpp(objectDef.getForegroundColorPropertyPath(), false) + ";");
		p("public static final String PP_BackColor = " + cpp(objectDef.getBackgroundColorPropertyPath(), false) + ";");
		p("public static final String PP_IconColor = " + cpp(objectDef.getIconColorPropertyPath(), false) + ";");
		p("public static final String PP_Font = " + cpp(objectDef.getFontPropertyPath(), false) + ";");
		p("");
		p("protected " + name + "Model model;");
		p("protected OATreeNode lastTreeNode;");
		p("protected OATreeTitleNode titleNode;");
		p("protected OATreeNode node;");
		p("protected OAComboBox cbo;");
		p("protected OATableComboBox cboTable;");
		p("protected OAList lst;");
		// The generated edit dialog is held weakly, so getEditDialog builds a new one if the old
		// one has been collected.
		p("private WeakReference<JDialog> wrEditDialog;");
		p("");
		p("public static final String CARD_List = \"list\";");
		p("public static final String CARD_Edit = \"edit\";");
		// Each owned link and each many-link gets a card name constant equal to its upper-case
		// link name and a TAB_ index starting at -1. createEditPanel sets the index when it adds
		// the tab. Until then -1 never equals a selected index, so the tab listener ignores it.
		for (LinkOneOwnedCode lg : alLinkOneOwned) {
			p("protected static final String " + lg.cardPanelName + " = \"" + lg.linkNameUpper + "\";");
			p("protected int TAB_" + lg.linkNameUpper + " = -1;");
		}
		for (LinkManyCode lg : alLinkMany) {
			p("protected static final String " + lg.cardPanelName + " = \"" + lg.linkNameUpper + "\";");
			p("protected int TAB_" + lg.linkNameUpper + " = -1;");
		}
		p("protected JPanel cardPanel;");
		p("protected CardLayout cardLayout;");
		p("protected JTabbedPane tabbedPane;");
		p("protected " + name + "SearchJfc jfcSearch;");
		p("protected " + name + "SearchJfc jfcSearchHub;");
		p("protected " + name + "SearchJfc jfcAdd;");
		// Field declarations come straight from the fragments, in the order one-links, owned
		// links, many-links, then command method components.
		for (LinkOneCode lg : alLinkOne) p(lg.jfcSignature);
		for (LinkOneOwnedCode lg : alLinkOneOwned) p(lg.jfcSignature);
		for (LinkManyCode lg : alLinkMany) p(lg.jfcSignature);
		for (MethodCode mc : alMethodCode) p(mc.getPropertyCode().componentSignature);
		p("private int level;");
		p("protected boolean bHasCombinedPanel;");
		p("");
		// All three generated constructors mark the model for Swing use and register the instance.
		// The model-taking form falls back to a new model when passed null.
		p("public " + base + "() {");
		p("    model = new " + name + "Model();");
		p("    model.setForJfc(true);");
		p("    OAModelJfcUtil.register(this);");
		p("}");
		p("public " + base + "(Hub<" + name + "> hub" + name + ") {");
		p("    model = new " + name + "Model(hub" + name + ");");
		p("    model.setForJfc(true);");
		p("    OAModelJfcUtil.register(this);");
		p("}");
		p("public " + base + "(" + name + "Model model" + name + ") {");
		p("    if (model" + name + " == null) model = new " + name + "Model();");
		p("    else model = model" + name + ";");
		p("    model.setForJfc(true);");
		p("    OAModelJfcUtil.register(this);");
		p("}");
		p("");
		p("public Hub<" + name + "> getHub() {");
		p("    return model.getHub();");
		p("}");
		p("public " + name + "Model getModel() {");
		p("    return model;");
		p("}");
		p("public int getLevel() {");
		p("    return level;");
		p("}");
		p("public void setLevel(int level) {");
		p("    this.level = level;");
		p("}");
		p("");
		p("public static Icon getIcon() {");
		p("    return Resource.getJarIcon(\"" + lower + ".gif\");");
		p("}");
		p("public static Icon getTitleIcon() {");
		p("    return Resource.getJarIcon(\"" + objectDef.getPluralLowerName() + ".gif\");");
		p("}");
		p("");
		p("/** tree used by the last tree node, for DnD and search selection. */");
		// getTreeUsed returns null until a tree node or title node has been placed in a tree.
		p("public OATree getTreeUsed() {");
		p("    if (lastTreeNode == null) return null;");
		p("    return (OATree) lastTreeNode.getTree();");
		p("}");
		p("protected void setLastTreeNode(OATreeNode tn) {");
		// The remembered node is replaced only when none is set or the old one has no tree.
		// getTreeUsed therefore follows the first node actually placed in a tree.
		p("    if (lastTreeNode == null || lastTreeNode.getTree() == null) lastTreeNode = tn;");
		p("}");
		p("");
		p("public OATreeTitleNode getTreeTitleNode() {");
		// The title node is cached: the first call builds it and later calls return the same
		// instance, while createTreeTitleNode builds a new one each time.
		p("    if (titleNode == null) titleNode = createTreeTitleNode();");
		p("    return titleNode;");
		p("}");
		p("public OATreeTitleNode createTreeTitleNode() {");
		// The generated title node renders its label in italics and switches to the list card when
		// selected.
		p("    OATreeTitleNode tn = new OATreeTitleNode(getModel().getPluralDisplayName()) {");
		p("        JLabel lbl;");
		p("        @Override");
		p("        public void objectSelected(Object obj) {");
		p("            super.objectSelected(obj);");
		p("            onShowListPanel();");
		p("        }");
		p("        @Override");
		p("        public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {");
		p("            comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);");
		p("            if (lbl == null && comp instanceof JLabel) lbl = (JLabel) comp;");
		p("            if (lbl != null) lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));");
		p("            return comp;");
		p("        }");
		p("    };");
		p("    tn.setIcon(getTitleIcon());");
		p("    tn.setPopupMenu(createTreeTitleNodePopupMenu(tn));");
		p("    tn.setMaxImageHeight(20);");
		p("    tn.setMaxImageWidth(32);");
		p("    setLastTreeNode(tn);");
		p("    return tn;");
		p("}");
		p("");
		p("public JPopupMenu createTreeTitleNodePopupMenu(final OATreeNode treeNode) {");
		p("    JPopupMenu menu = new JPopupMenu();");
		p("    JMenuItem miSearch = createSearchMenuItem();");
		p("    if (miSearch != null) menu.add(miSearch);");
		p("    JMenuItem miNew = createNewMenuItem();");
		p("    if (miNew != null) menu.add(miNew);");
		p("    JMenuItem mi = createInsertMenuItem();");
		p("    if (mi != null) menu.add(mi);");
		// A separator follows the first group only when search or new is present; an insert item
		// alone gets none.
		p("    if (miSearch != null || miNew != null) menu.addSeparator();");
		p("    mi = createPasteMenuItem();");
		p("    if (mi != null) {");
		p("        menu.add(mi);");
		p("        menu.addSeparator();");
		p("    }");
		p("    menu.add(createCollapseOthersMenuItem(treeNode));");
		p("    return menu;");
		p("}");
		p("");
		p("public OAMenuItem createAddMenuItem() {");
		p("    if (!getModel().getAllowAdd()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAButton.ADD_MANUAL) {");
		p("        public boolean onActionPerformed() {");
		p("            onAdd();");
		p("            return true;");
		p("        }");
		p("    };");
		p("    mi.setText(\"Add a \" + getModel().getDisplayName());");
		p("    mi.setToolTipText(\"Add a \" + getModel().getDisplayName());");
		p("    return mi;");
		p("}");
		// Each row is method suffix, OAMenuItem command, mnemonic and text prefix. Example:
		// {"New", "NEW", "N", "Create a new "} yields createNewMenuItem() and
		// createNewMenuItem(Hub) using OAMenuItem.NEW, mnemonic 'N' and text "Create a new " plus
		// the display name. Both variants call onNew<Name>Created after the action.
		String[][] newItems = {{"New", "NEW", "N", "Create a new "}, {"Insert", "INSERT", "I", "Insert a new "}};
		for (String[] ss : newItems) {
			p("public OAMenuItem create" + ss[0] + "MenuItem() {");
			p("    return create" + ss[0] + "MenuItem(getHub());");
			p("}");
			p("public OAMenuItem create" + ss[0] + "MenuItem(Hub<" + name + "> hub) {");
			p("    if (!getModel().getAllowNew()) return null;");
			p("    OAMenuItem mi = new OAMenuItem(hub, OAMenuItem." + ss[1] + ") {");
			p("        @Override");
			p("        public void afterActionPerformed() {");
			p("            onNew" + name + "Created();");
			p("            super.afterActionPerformed();");
			p("        }");
			p("    };");
			p("    mi.setMnemonic('" + ss[2] + "');");
			p("    mi.setText(\"" + ss[3] + "\" + getModel().getDisplayName());");
			p("    mi.setToolTipText(\"" + ss[3] + "\" + getModel().getDisplayName());");
			p("    return mi;");
			p("}");
		}
		p("public JMenuItem createCollapseOthersMenuItem(final OATreeNode treeNode) {");
		p("    JMenuItem mi = new JMenuItem();");
		p("    mi.addActionListener(new ActionListener() {");
		p("        @Override");
		p("        public void actionPerformed(ActionEvent e) {");
		p("            OATree t = (OATree) treeNode.getTree();");
		p("            if (t != null) t.expandOnlySelectedTreeNode();");
		p("        }");
		p("    });");
		p("    mi.setMnemonic('C');");
		p("    mi.setText(\"Collapse others\");");
		p("    mi.setToolTipText(\"Collapse other tree nodes\");");
		p("    return mi;");
		p("}");
		p("");
		p("public OATreeNode getTreeNode() {");
		// getTreeNode caches one node built with children and no parents. createTreeNode builds a
		// new node on every call.
		p("    if (node != null) return node;");
		p("    node = createTreeNode(null, null, true);");
		p("    return node;");
		p("}");
		p("public OATreeNode createTreeNode(String leadingPropertyPath, Hub<" + name + "> hubRoot, boolean bIncludeChildren, OATreeNode... parentNodes) {");
		// The model hub becomes the root only when neither a root hub nor a leading path is given.
		// With a leading path the node's path is that path joined to PP_Display.
		p("    if (hubRoot == null && OAString.isEmpty(leadingPropertyPath)) hubRoot = getModel().getHub();");
		p("    OATreeNode node = new OATreeNode(OAString.cpp(leadingPropertyPath, PP_Display), hubRoot, getHub()) {");
		p("        @Override");
		p("        public void objectSelected(Object obj) {");
		p("            super.objectSelected(obj);");
		p("            onShowEditPanel();");
		p("        }");
		p("        public void onDoubleClick(Object obj, MouseEvent e) {");
		p("            onDoubleClickTreeNode();");
		p("        }");
		p("        @Override");
		// The popup menu is built the first time it is asked for and then stored on the node.
		p("        public JPopupMenu getPopupMenu() {");
		p("            JPopupMenu pm = super.getPopupMenu();");
		p("            if (pm == null) {");
		p("                pm = createTreeNodePopupMenu(this);");
		p("                setPopupMenu(pm);");
		p("            }");
		p("            return pm;");
		p("        }");
		p("    };");
		p("    node.setIcon(getIcon());");
		p("    node.setForegroundColorProperty(PP_ForeColor);");
		p("    node.setBackgroundColorProperty(PP_BackColor);");
		p("    node.setIconColorProperty(PP_IconColor);");
		p("    node.setImageProperty(PP_Icon);");
		p("    node.setAllowDnD(true);");
		p("    node.setAllowDrop(true);");
		p("    node.setAllowDrag(true);");
		p("    node.setFontProperty(PP_Font);");
		p("    node.setSuffix(null);");
		p("    node.setMaxImageHeight(20);");
		p("    node.setMaxImageWidth(32);");
		p("    setLastTreeNode(node);");
		// With multi-select allowed, tree selections also go into the model's multi-select hub.
		p("    if (getModel().getAllowMultiSelect()) node.setSelectedHub(getModel().getMultiSelectHub());");
		p("");
		// Without children the node is returned here, before any child fragments run.
		p("    if (!bIncludeChildren) return node;");
		// The array of parent nodes plus this node is built just before the child-node fragments
		// are emitted.
		p("    OATreeNode[] nodes = (OATreeNode[]) OAArray.add(OATreeNode.class, parentNodes, node);");
		// Tracks whether the shared locals ttn and node2 have been declared. They are printed
		// once, just before the first non-empty tree fragment, and not at all when no link has
		// tree code.
		boolean bTreeVars = false;
		// Fragments are printed without the four literal spaces that prefix the surrounding
		// template lines. Raising indent aligns them with the method body, and the decrease
		// afterwards restores the level for the closing lines.
		indent++;
		for (LinkOneOwnedCode lg : alLinkOneOwned) {
			if (OAString.isEmpty(lg.treeNodeCode)) continue;
			if (!bTreeVars) p("OATreeTitleNode ttn;");
			if (!bTreeVars) p("OATreeNode node2;");
			bTreeVars = true;
			p(lg.treeNodeCode);
		}
		for (LinkManyCode lg : alLinkMany) {
			if (OAString.isEmpty(lg.treeNodeCode)) continue;
			if (!bTreeVars) p("OATreeTitleNode ttn;");
			if (!bTreeVars) p("OATreeNode node2;");
			bTreeVars = true;
			p(lg.treeNodeCode);
		}
		indent--;
		p("    return node;");
		p("}");
		p("");
		p("/** find a child node of parentNodes that uses the propertyPath. */");
		// Generated findNode skips nodes with their own hub and matches on a case-insensitive path
		// prefix ending in a dot. Example: "orders" matches a node path "Orders.Items.Name" but
		// not "OrdersX.Name".
		p("protected OATreeNode findNode(String propertyPath, OATreeNode... parentNodes) {");
		p("    if (propertyPath == null) return null;");
		p("    for (OATreeNode tn : parentNodes) {");
		p("        if (tn.getHub() != null) continue;");
		p("        String pp = tn.getPropertyPath();");
		p("        if (pp == null) continue;");
		p("        if (pp.toLowerCase().startsWith(propertyPath.toLowerCase() + \".\")) return tn;");
		p("    }");
		p("    return null;");
		p("}");
		p("");
		// The generated tree node popup groups items as search/new/insert, remove/delete and
		// cut/copy/paste. Each group gets a separator only when it produced an item, and "Collapse
		// others" always comes last.
		p("public JPopupMenu createTreeNodePopupMenu(final OATreeNode treeNode) {");
		p("    JPopupMenu menu = new JPopupMenu();");
		p("    JMenuItem miSearch = createSearchMenuItem();");
		p("    if (miSearch != null) menu.add(miSearch);");
		p("    JMenuItem miNew = createNewMenuItem();");
		p("    if (miNew != null) menu.add(miNew);");
		p("    JMenuItem mi = createInsertMenuItem();");
		p("    if (mi != null) menu.add(mi);");
		p("    if (miSearch != null || miNew != null) menu.addSeparator();");
		p("");
		p("    JMenuItem miRemove = createRemoveMenuItem();");
		p("    if (miRemove != null) menu.add(miRemove);");
		p("    JMenuItem miDelete = createDeleteMenuItem();");
		p("    if (miDelete != null) menu.add(miDelete);");
		p("    if (miRemove != null || miDelete != null) menu.addSeparator();");
		p("");
		p("    JMenuItem miCut = createCutMenuItem();");
		p("    if (miCut != null) menu.add(miCut);");
		p("    JMenuItem miCopy = createCopyMenuItem();");
		p("    if (miCopy != null) menu.add(miCopy);");
		p("    JMenuItem miPaste = createPasteMenuItem();");
		p("    if (miPaste != null) menu.add(miPaste);");
		p("    if (miCut != null || miCopy != null || miPaste != null) menu.addSeparator();");
		p("");
		p("    menu.add(createCollapseOthersMenuItem(treeNode));");
		p("    return menu;");
		p("}");
		p("");
		p("public OAMenuItem createSearchMenuItem() {");
		p("    if (!getModel().getAllowSearch()) return null;");
		// After a search the found object becomes the hub's active object. The tree selects it
		// when a tree is in use, and the edit card is shown.
		p("    OAMenuItem mi = new OAMenuItem(getHub(), getModel().getDisplayName() + \" search ...\", Resource.getJarIcon(\"search.gif\"), OAButton.SEARCH) {");
		p("        public Object getSearchObject() {");
		p("            return onSearch();");
		p("        }");
		p("        @Override");
		p("        public void afterActionPerformed() {");
		p("            super.afterActionPerformed();");
		p("            OATree tree = getTreeUsed();");
		p("            if (tree != null) tree.setSelectedNode(new Object[] {getHub().getAO()});");
		p("            onShowEditPanel();");
		p("        }");
		p("    };");
		p("    mi.setMnemonic('S');");
		p("    return mi;");
		p("}");
		p("public JMenuItem createHubSearchMenuItem() {");
		p("    if (!getModel().getAllowHubSearch()) return null;");
		p("    JMenuItem mi = new JMenuItem(getModel().getDisplayName() + \" table search ...\", Resource.getJarIcon(\"hubsearch16.png\"));");
		p("    mi.setMnemonic('I');");
		p("    mi.addActionListener(new ActionListener() {");
		p("        @Override");
		p("        public void actionPerformed(ActionEvent e) {");
		p("            onHubSearch();");
		p("        }");
		p("    });");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createCutMenuItem() {");
		p("    if (!getModel().getAllowCut()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.CUT);");
		p("    mi.setText(\"Cut \" + getModel().getDisplayName());");
		// Cut, copy, delete and remove are enabled only by their model flags. Cut and copy also
		// act on the multi-select hub when multi-select is allowed.
		p("    if (getModel().getAllowMultiSelect()) mi.setMultiSelectHub(getModel().getMultiSelectHub());");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createCopyMenuItem() {");
		p("    if (!getModel().getAllowCopy()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.COPY);");
		p("    mi.setText(\"Copy \" + getModel().getDisplayName());");
		p("    mi.setToolTipText(\"Create a copy of \" + getModel().getDisplayName());");
		p("    if (getModel().getAllowMultiSelect()) mi.setMultiSelectHub(getModel().getMultiSelectHub());");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createPasteMenuItem() {");
		p("    if (!getModel().getAllowPaste()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.PASTE);");
		p("    mi.setText(\"Paste \" + getModel().getDisplayName());");
		p("    mi.setToolTipText(\"Paste \" + getModel().getDisplayName());");
		p("    mi.setConfirmMessage(\"Ok to paste?\");");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createSaveMenuItem() {");
		p("    if (!getModel().getAllowSave()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.SAVE);");
		p("    mi.setText(\"Save \" + getModel().getDisplayName());");
		p("    mi.setMnemonic('S');");
		p("    mi.setToolTipText(\"Save \" + getModel().getDisplayName());");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createDeleteMenuItem() {");
		p("    if (!getModel().getAllowDelete()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.DELETE);");
		p("    mi.setText(\"Delete \" + getModel().getDisplayName() + \" ...\");");
		p("    mi.setConfirmMessage(\"OK to Delete this \" + getModel().getDisplayName() + \" from system?\");");
		p("    mi.setMnemonic('D');");
		// Delete asks for confirmation and runs in a SwingWorker with a processing message.
		p("    mi.setUseSwingWorker(true);");
		p("    mi.setProcessingText(\"Processing ...\", \"Please wait while deleting \" + getModel().getDisplayName());");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createRemoveMenuItem() {");
		p("    if (!getModel().getAllowRemove()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.REMOVE);");
		p("    mi.setText(\"Remove \" + getModel().getDisplayName() + \" ...\");");
		p("    mi.setToolTipText(\"remove \" + getModel().getDisplayName() + \" from the list\");");
		p("    mi.setMnemonic('R');");
		p("    return mi;");
		p("}");
		p("");
		p("/** read-only label that displays PP_Display. */");
		p("public OALabel createLabel() {");
		// The label's render and tooltip calls are redirected to the base class hooks, which
		// receive the hub object at the rendered row.
		p("    OALabel lbl = new OALabel(getHub(), PP_Display, " + width + ") {");
		p("        public void customizeRenderer(JLabel label, Object value, Object cellValue, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {");
		p("            " + base + ".this.customizeRenderer(label, (" + name + ") " + base + ".this.getHub().getAt(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);");
		p("        }");
		p("        public String getToolTipText(Object value, int row, String defaultToolTip) {");
		p("            return " + base + ".this.getToolTipText((" + name + ") " + base + ".this.getHub().getAt(row), row, defaultToolTip);");
		p("        }");
		p("    };");
		p("    lbl.setMaximumColumns(" + (width + 2) + ");");
		p("    lbl.setMinimumColumns(3);");
		p("    lbl.setIconColorProperty(PP_IconColor);");
		p("    lbl.setImageProperty(PP_Icon);");
		p("    lbl.setFormat(null);");
		p("    lbl.setMaxImageHeight(20);");
		p("    lbl.setMaxImageWidth(32);");
		p("    lbl.setVerticalAlignment(SwingConstants.TOP);");
		p("    return lbl;");
		p("}");
		p("/** hook for the label, combo box and list renderers. */");
		// Empty render hook shared by the label, combo box and list. Subclasses override it to
		// change how one object is shown.
		p("protected void customizeRenderer(JLabel label, " + name + " " + lower + ", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {");
		p("}");
		p("protected String getToolTipText(" + name + " " + lower + ", int row, String defaultToolTip) {");
		p("    return defaultToolTip;");
		p("}");
		p("");
		p("public OAComboBox getComboBox() {");
		// Each get... method caches one instance, while the matching create... method builds a new
		// component on every call.
		p("    if (cbo == null) cbo = createComboBox();");
		p("    return cbo;");
		p("}");
		p("public OAComboBox createComboBox() {");
		p("    OAComboBox cbo = new OAComboBox(getHub(), PP_Display, " + width + ") {");
		p("        public void customizeRenderer(JLabel label, Object value, Object cellValue, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {");
		p("            " + base + ".this.customizeRenderer(label, (" + name + ") " + base + ".this.getHub().getAt(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);");
		p("        }");
		p("        public String getToolTipText(Object value, int row, String defaultToolTip) {");
		p("            return " + base + ".this.getToolTipText((" + name + ") " + base + ".this.getHub().getAt(row), row, defaultToolTip);");
		p("        }");
		p("    };");
		p("    cbo.setPopupColumns(" + (width + 1) + ");");
		p("    cbo.setMaximumRowCount(15);");
		p("    cbo.setMaximumColumns(" + (width + 2) + ");");
		p("    cbo.setMinimumColumns(3);");
		p("    cbo.setIconColorProperty(PP_IconColor);");
		p("    cbo.setImageProperty(PP_Icon);");
		p("    cbo.setFormat(null);");
		p("    cbo.setNullDescription(\"<html><i style='color:gray'>select</i></html>\");");
		p("    cbo.setMaxImageHeight(20);");
		p("    cbo.setMaxImageWidth(32);");
		p("    return cbo;");
		p("}");
		p("public OATableComboBox getTableComboBox() {");
		p("    if (cboTable == null) cboTable = createTableComboBox();");
		p("    return cboTable;");
		p("}");
		p("public OATableComboBox createTableComboBox() {");
		// The popup table reuses the search Jfc's column setup. Clearing the combo sets the hub's
		// active object to null.
		p("    OATable table = new OATable(getHub());");
		p("    table.setAllowDnD(false);");
		p("    table.setAllowSorting(false);");
		p("    table.addCounterColumn();");
		p("    getSearchJfc().createTableColumns(table);");
		p("    table.setPreferredSize(15, 3, true);");
		p("    table.resizeColumnsToFitHeading();");
		p("    OATableComboBox cboTable = new OATableComboBox(table, getHub(), PP_Display) {");
		p("        public void onClear() {");
		p("            getHub().setAO(null);");
		p("        }");
		p("    };");
		p("    cboTable.allowClearButton(true);");
		p("    cboTable.setIconColorProperty(PP_IconColor);");
		p("    cboTable.setColumns(" + width + ");");
		p("    cboTable.setMaximumColumns(" + (width + 2) + ");");
		p("    return cboTable;");
		p("}");
		p("public OAList getList() {");
		p("    if (lst == null) lst = createList();");
		p("    return lst;");
		p("}");
		p("public OAList createList() {");
		p("    OAList lst = new OAList(getHub(), PP_Display, 12, " + width + ") {");
		p("        @Override");
		p("        public void customizeRenderer(JLabel label, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {");
		p("            super.customizeRenderer(label, list, value, index, isSelected, cellHasFocus);");
		p("            " + base + ".this.customizeRenderer(label, (" + name + ") " + base + ".this.getHub().getAt(index), isSelected, cellHasFocus, index, false, false);");
		p("        }");
		p("    };");
		p("    lst.setMinimumColumns(2);");
		p("    lst.setMaximumColumns(" + (width + 2) + ");");
		p("    lst.setAllowDnD(true);");
		p("    lst.setAllowRemove(true);");
		p("    lst.setAllowDelete(false);");
		p("    lst.setAllowInsert(false);");
		p("    lst.setImageProperty(PP_Image);");
		p("    lst.setMaxImageHeight(20);");
		p("    lst.setMaxImageWidth(32);");
		p("    lst.setIconColorProperty(PP_IconColor);");
		p("    lst.setBackgroundColorProperty(PP_BackColor);");
		p("    lst.setDoubleClickButton(null);");
		// With multi-select allowed, the list writes its selection into the model's multi-select
		// hub.
		p("    if (getModel().getAllowMultiSelect()) lst.setSelectionHub(getModel().getMultiSelectHub());");
		p("    lst.setBorder(new EmptyBorder(3, 3, 1, 1));");
		p("    return lst;");
		p("}");
		p("/** list that shows one visible row, with command buttons below it. */");
		p("public JPanel createGrowingList() {");
		// Builds a new list shown one row high with a command row beneath it. The goto button
		// comes first, then Add, New, Delete, Remove and Refresh, and any that return null are
		// left out.
		p("    OAList lst = createList();");
		p("    lst.setVisibleRowCount(1);");
		p("    lst.setBorder(new LineBorder(Color.gray, 1));");
		p("    JPanel pan = new JPanel(new BorderLayout());");
		p("    pan.add(lst);");
		p("    JPanel panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));");
		p("    OAButton cmd = createGotoEditButton();");
		p("    if (cmd != null) panx.add(cmd);");
		for (String s : new String[] {"Add", "New", "Delete", "Remove", "Refresh"}) {
			p("    cmd = create" + s + "Button();");
			p("    if (cmd != null) panx.add(cmd);");
		}
		p("    pan.add(panx, BorderLayout.SOUTH);");
		p("    return pan;");
		p("}");
		p("public OATreeComboBox createSearchTreeComboBox() {");
		p("    OATreeComboBox cbo = new OATreeComboBox(createSearchTree(), getHub(), PP_Display);");
		// The tree combo is twice as wide as the other display components.
		p("    cbo.setColumns(" + (width * 2) + ");");
		p("    return cbo;");
		p("}");
		p("public OATree createSearchTree() {");
		p("    OATree tree = new OATree();");
		p("    tree.setPreferredSize(10, 10);");
		p("    OATreeTitleNode tnode = new OATreeTitleNode(getModel().getPluralDisplayName());");
		p("    tnode.setIcon(getTitleIcon());");
		p("    tree.add(tnode);");
		p("    OATreeNode tn = new OATreeNode(PP_Display, getHub()) {");
		p("        public void onDoubleClick(Object obj, MouseEvent e) {");
		p("            onDoubleClickTreeNode();");
		p("        }");
		p("    };");
		p("    if (getModel().getAllowMultiSelect()) tn.setSelectedHub(getModel().getMultiSelectHub());");
		p("    tn.setIcon(getIcon());");
		p("    tn.setForegroundColorProperty(PP_ForeColor);");
		p("    tn.setBackgroundColorProperty(PP_BackColor);");
		p("    tn.setIconColorProperty(PP_IconColor);");
		p("    tn.setImageProperty(PP_Icon);");
		p("    tn.setFontProperty(PP_Font);");
		p("    tn.setMaxImageHeight(20);");
		p("    tn.setMaxImageWidth(32);");
		p("    tnode.add(tn);");
		p("    return tree;");
		p("}");
		p("");
		p("public JPanel createTablePanel() {");
		p("    return createTablePanel(true, true);");
		p("}");
		p("/** panel with a table of " + objectDef.getPluralName() + " and toolbars. */");
		// The find toolbar goes north and the command toolbar south, each only when requested and
		// non-null.
		p("public JPanel createTablePanel(boolean bIncludeNorthToolbar, boolean bIncludeSouthToolbar) {");
		p("    OATableScrollPane tableScrollPane = createTableScrollPane(createTable());");
		p("    tableScrollPane.setBorder(new TitledBorder(\"\"));");
		p("    JPanel pan = new JPanel(new BorderLayout());");
		p("    pan.add(tableScrollPane, BorderLayout.CENTER);");
		p("    if (bIncludeNorthToolbar) {");
		p("        JToolBar toolBar = createToolBar(ToolBarOptions.createTableFindToolBar());");
		p("        if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.NORTH);");
		p("    }");
		p("    if (bIncludeSouthToolbar) {");
		p("        JToolBar toolBar = createToolBar(ToolBarOptions.createSouthTableToolBar());");
		p("        if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);");
		p("    }");
		p("    return pan;");
		p("}");
		p("public JPanel createReadOnlyTablePanel() {");
		p("    OATableScrollPane tableScrollPane = createTableScrollPane(createReadOnlyTable());");
		p("    tableScrollPane.setBorder(new TitledBorder(\"\"));");
		p("    JPanel pan = new JPanel(new BorderLayout());");
		p("    pan.add(tableScrollPane, BorderLayout.CENTER);");
		p("    JToolBar toolBar = createToolBar(ToolBarOptions.createSouthTableToolBar());");
		p("    if (toolBar != null) pan.add(new OAScroller(toolBar), BorderLayout.SOUTH);");
		p("    return pan;");
		p("}");
		p("public JPanel createCombinedPanel() {");
		p("    return createCombinedPanel(false);");
		p("}");
		p("/** table (or list) and the edit panel, using a JSplitPane. */");
		p("public JPanel createCombinedPanel(final boolean bUseList) {");
		// Records that a combined panel exists, so the object knows its edit panel is shown inside
		// a split pane.
		p("    bHasCombinedPanel = true;");
		p("    final JComponent comp = new JScrollPane(createEditPanel(false));");
		p("    comp.setMinimumSize(new Dimension(5, 5));");
		// Table mode splits vertically with the table on top, and list mode splits horizontally
		// with the list on the left; the edit panel is the second component either way.
		p("    JSplitPane splitPane = new OASplitPane(bUseList ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,");
		p("            bUseList ? new JScrollPane(createList()) : createTableScrollPane(createTable()), comp) {");
		p("        @Override");
		p("        public void addNotify() {");
		p("            super.addNotify();");
		// Once added to a window, table mode lowers the resize weight to .25 when the edit panel
		// wants more height than the pane has. Nested levels (getLevel() > 1) also set a divider
		// location of 9999.
		p("            if (!bUseList && comp.getPreferredSize().height > getSize().height) setResizeWeight(.25);");
		p("            if (!bUseList && getLevel() > 1) setDividerLocation(9999);");
		p("        }");
		p("    };");
		p("    splitPane.setOneTouchExpandable(true);");
		p("    splitPane.setDividerSize(12);");
		// Initial weights give extra space almost all to the table (0.95) in table mode and all to
		// the edit panel in list mode (0.0). addNotify may later override the table-mode value.
		p("    splitPane.setResizeWeight(bUseList ? 0.0d : 0.95d);");
		p("    JPanel pan = new JPanel(new BorderLayout());");
		p("    pan.add(splitPane, BorderLayout.CENTER);");
		p("    pan.add(new OAScroller(createToolBar(ToolBarOptions.createTableToolBar())), BorderLayout.NORTH);");
		p("    return pan;");
		p("}");
		p("/** two components with a splitter between. */");
		p("public JPanel createSplitPanel(final int splitType, ToolBarOptions tbOptions, JComponent compTop, final JComponent compBottom) {");
		p("    compBottom.setMinimumSize(new Dimension(5, 5));");
		p("    JSplitPane splitPane = new OASplitPane(splitType, compTop, compBottom) {");
		p("        @Override");
		p("        public void addNotify() {");
		p("            super.addNotify();");
		// Same sizing rules as the combined panel, applied only for vertical splits.
		p("            if (splitType == JSplitPane.VERTICAL_SPLIT && compBottom.getPreferredSize().height > getSize().height) setResizeWeight(.25);");
		p("            if (splitType == JSplitPane.VERTICAL_SPLIT && getLevel() > 1) setDividerLocation(9999);");
		p("        }");
		p("    };");
		p("    splitPane.setOneTouchExpandable(true);");
		p("    splitPane.setDividerSize(12);");
		p("    JPanel pan = new JPanel(new BorderLayout());");
		p("    pan.add(splitPane, BorderLayout.CENTER);");
		p("    if (tbOptions != null) pan.add(new OAScroller(createToolBar(tbOptions)), BorderLayout.NORTH);");
		p("    return pan;");
		p("}");
		p("");
		p("public JPopupMenu createTablePopupMenu() {");
		p("    JPopupMenu pmenu = new JPopupMenu();");
		p("    OAMenuItem mi = createGotoEditMenuItem();");
		p("    if (mi != null) pmenu.add(mi);");
		// TableNew, Insert and Save items are added without separators; Remove and Delete each add
		// a separator after themselves when present.
		for (String s : new String[] {"TableNew", "Insert", "Save"}) {
			p("    mi = create" + s + "MenuItem();");
			p("    if (mi != null) pmenu.add(mi);");
		}
		for (String s : new String[] {"Remove", "Delete"}) {
			p("    mi = create" + s + "MenuItem();");
			p("    if (mi != null) {");
			p("        pmenu.add(mi);");
			p("        pmenu.addSeparator();");
			p("    }");
		}
		for (String s : new String[] {"Cut", "Copy", "Paste"}) {
			p("    mi = create" + s + "MenuItem();");
			p("    if (mi != null) pmenu.add(mi);");
		}
		p("    return pmenu;");
		p("}");
		p("public OAMenuItem createGotoEditMenuItem() {");
		p("    if (!getModel().getAllowGotoEdit()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), \"Details ...\", Resource.getJarIcon(\"Image.Goto\")) {");
		p("        public boolean onActionPerformed() {");
		p("            getEditDialog(this).setVisible(true);");
		p("            return true;");
		p("        }");
		p("    };");
		p("    mi.setMnemonic('G');");
		p("    return mi;");
		p("}");
		p("public OAMenuItem createTableNewMenuItem() {");
		p("    if (!getModel().getAllowNew()) return null;");
		p("    OAMenuItem mi = new OAMenuItem(getHub(), OAMenuItem.NEW);");
		p("    mi.setMnemonic('N');");
		p("    mi.setText(\"Create a new \" + getModel().getDisplayName());");
		p("    return mi;");
		p("}");
		p("public OATableScrollPane createTableScrollPane(OATable table) {");
		p("    return new OATableScrollPane(table, 1);");
		p("}");
		p("protected String getToolTipText(OATable table, int row, int col, String defaultToolTip) {");
		p("    return defaultToolTip;");
		p("}");
		// Two passes build two table factories: pass 0 the editable table and its public column
		// method, pass 1 the read-only table and its protected column method.
		for (int i = 0; i < 2; i++) {
			boolean bRO = (i == 1);
			p("");
			p("public OATable create" + (bRO ? "ReadOnly" : "") + "Table() {");
			p("    final Hub<" + name + "> hubTable;");
			// When table filtering is allowed the table gets its own empty hub, filtered against
			// the model hub through setMasterFilterHub; otherwise it shows the model hub directly.
			p("    if (getModel().getAllowTableFilter()) hubTable = new Hub<" + name + ">(" + name + ".class);");
			p("    else hubTable = getModel().getHub();");
			p("    OATable table = new OATable(hubTable) {");
			p("        @Override");
			p("        public String getToolTipText(int row, int col, String defaultToolTip) {");
			p("            defaultToolTip = super.getToolTipText(row, col, defaultToolTip);");
			p("            return " + base + ".this.getToolTipText(this, row, col, defaultToolTip);");
			p("        }");
			p("        @Override");
			p("        public void onDoubleClick() {");
			p("            if (" + base + ".this.getModel().getAllowGotoEdit()) getEditDialog(this).setVisible(true);");
			p("        }");
			p("    };");
			p("    if (hubTable != getModel().getHub()) table.setMasterFilterHub(getModel().getHub());");
			p("    table.setAllowDnD(false);");
			p("    table.setAllowSorting(getModel().getAllowTableSorting());");
			p("    table.addCounterColumn();");
			p("    if (getModel().getAllowMultiSelect()) table.addSelectionColumn(getModel().getMultiSelectHub(), \"Select\", 5);");
			p("    create" + (bRO ? "ReadOnly" : "") + "TableColumns(table);");
			p("    table.setPreferredSize(3, 2, true);");
			// Only the editable table highlights changes.
			if (!bRO) p("    table.setShowChanges(true);");
			p("    table.resizeColumnsToFitHeading();");
			p("    table.setComponentPopupMenu(createTablePopupMenu());");
			p("    return table;");
			p("}");
			p("/** hook that adds the " + (bRO ? "read-only " : "") + "table columns. */");
			p((bRO ? "protected" : "public") + " void create" + (bRO ? "ReadOnly" : "") + "TableColumns(OATable table) {");
			p("    OATableColumn col;");
			for (PropertyCode jc : alPropertyJfcCode) {
				// A property gets a column only when it has a table component method, is not shown
				// in a tab, does not fill both directions, and has a backing property.
				if (OAString.isEmpty(jc.createTableComponentMethod) || jc.needsTab || jc.fillBoth || jc.property == null) continue;
				String comp = jc.createTableComponentMethod;
				if (bRO) {
					String type = jc.property.getType();
					// Read-only columns use labels instead of editors, picked by a
					// case-insensitive type match. Example: type "Boolean" gives OACheckBoxLabel,
					// "color" gives OAColorLabel, and "String" gives OALabel over <Name>.P_<UPPER>
					// with the property's display length.
					String lbl = "boolean".equalsIgnoreCase(type) ? "OACheckBoxLabel" : ("Color".equalsIgnoreCase(type) ? "OAColorLabel" : "OALabel");
					comp = "new " + lbl + "(getHub(), " + name + ".P_" + jc.property.getUpperName() + ", " + jc.property.getDisplayLength() + ")";
				}
				// Example: columnName "Name", width 12 and method createNameTable() give col =
				// table.addColumn("Name", 12, createNameTable()).
				p("    col = table.addColumn(\"" + jc.columnName + "\", " + jc.columnWidth + ", " + comp + ");");
				// The filter component is attached at run time only when the model allows table
				// filtering.
				if (!OAString.isEmpty(jc.createTableColumnFilterComponentMethod)) {
					p("    if (getModel().getAllowTableFilter()) col.setFilterComponent(" + jc.createTableColumnFilterComponentMethod + ");");
				}
			}
			p("}");
		}
		p("");
		p("public OAButton createGotoEditButton() {");
		p("    if (!getModel().getAllowGotoEdit()) return null;");
		// The goto button opens the edit dialog after its action.
		p("    OAButton cmd = new OAButton(getHub(), \"Details ...\", Resource.getJarIcon(\"Image.Goto\"), OAButton.GOTO) {");
		p("        @Override");
		p("        public void afterActionPerformed() {");
		p("            getEditDialog(this).setVisible(true);");
		p("            super.afterActionPerformed();");
		p("        }");
		p("    };");
		p("    cmd.setToolTipText(\"go to the selected \" + getModel().getDisplayName());");
		p("    OAButton.setup(cmd);");
		p("    return cmd;");
		p("}");
		p("public OAButton createAddButton() {");
		p("    if (!getModel().getAllowAdd()) return null;");
		// The add button picks an existing object through onAdd instead of creating one, and
		// respects the model's view-only flag.
		p("    OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL) {");
		p("        @Override");
		p("        public boolean onActionPerformed() {");
		p("            onAdd();");
		p("            return true;");
		p("        }");
		p("    };");
		p("    cmd.getController().setViewOnly(getModel().getViewOnly());");
		p("    cmd.setText(\"Add ...\");");
		p("    OAButton.setup(cmd);");
		p("    return cmd;");
		p("}");
		// name, OAButton command, allow check, text, multiSelect, tooltip
		String[][] buttons = {
			{"New", "NEW", "getModel().getAllowNew()", "New", "", "\"Create new \" + getModel().getDisplayName()"},
			{"Insert", "INSERT", "getModel().getAllowNew() || !getModel().getAllowMove()", "Insert", "", "\"Insert a new \" + getModel().getDisplayName()"},
			{"Save", "SAVE", "getModel().getAllowSave()", "Save", "m", "\"Save \" + getModel().getDisplayName()"},
			{"Remove", "REMOVE", "getModel().getAllowRemove()", "Remove", "m", "\"Remove \" + getModel().getDisplayName() + \" from this list\""},
			{"Delete", "DELETE", "getModel().getAllowDelete()", "Delete ...", "m", "\"Delete \" + getModel().getDisplayName()"},
			{"Refresh", "REFRESH", "getModel().getAllowRefresh()", "Refresh", "", "\"Refresh \" + getModel().getDisplayName() + \" from DataSource\""},
			{"MoveUp", "UP", "getModel().getAllowMove()", null, "", "\"Move current \" + getModel().getDisplayName() + \" up in the list\""},
			{"MoveDown", "DOWN", "getModel().getAllowMove()", null, "", "\"Move current \" + getModel().getDisplayName() + \" down in the list\""},
		};
		// Each row of buttons yields one create<Name>Button method. ss[2] becomes the run-time
		// guard, ss[3] the text, ss[5] the tooltip expression, and a non-empty ss[4] adds
		// multi-select support. Example: the Delete row guards on getAllowDelete(), supports
		// multi-select, and gets text "Delete ...".
		for (String[] ss : buttons) {
			p("public OAButton create" + ss[0] + "Button() {");
			p("    if (!" + ss[2] + ") return null;");
			// New and Insert are subclassed so the generated code calls onNew<Name>Created after
			// the object is made.
			if (ss[0].equals("New") || ss[0].equals("Insert")) {
				p("    OAButton cmd = new OAButton(getHub(), OAButton." + ss[1] + ") {");
				p("        @Override");
				p("        public void afterActionPerformed() {");
				p("            onNew" + name + "Created();");
				p("            super.afterActionPerformed();");
				p("        }");
				p("    };");
			}
			else p("    OAButton cmd = new OAButton(getHub(), OAButton." + ss[1] + ");");
			p("    cmd.getController().setViewOnly(getModel().getViewOnly());");
			// Only rows marked "m" (Save, Remove, Delete) act on the multi-select hub.
			if (ss[4].length() > 0) p("    if (getModel().getAllowMultiSelect()) cmd.setMultiSelectHub(getModel().getMultiSelectHub());");
			if (ss[0].equals("Delete")) {
				p("    cmd.setConfirmMessage(\"OK to Delete this \" + getModel().getDisplayName() + \" from system?\");");
				p("    cmd.setUseSwingWorker(true);");
				p("    cmd.setProcessingText(\"Processing ...\", \"Please wait while deleting \" + getModel().getDisplayName());");
			}
			// MoveUp and MoveDown have no text entry, so setText is skipped and they keep whatever
			// text OAButton gives them.
			if (ss[3] != null) p("    cmd.setText(\"" + ss[3] + "\");");
			p("    cmd.setup();");
			p("    cmd.setToolTipText(" + ss[5] + ");");
			p("    return cmd;");
			p("}");
		}
		p("");
		p("/** JToolBar with the commands selected by toolBarOptions. */");
		p("public JToolBar createToolBar(final ToolBarOptions toolBarOptions) {");
		// Generated toolbars are fixed in place with rollover buttons. A leading strut and a
		// trailing glue surround the content that updateToolBar adds.
		p("    JToolBar toolBar = new JToolBar();");
		p("    toolBar.setFloatable(false);");
		p("    toolBar.setRollover(true);");
		p("    toolBar.add(Box.createHorizontalStrut(10));");
		p("    updateToolBar(toolBar, toolBarOptions);");
		p("    toolBar.add(Box.createHorizontalGlue());");
		p("    return toolBar;");
		p("}");
		p("public void updateToolBar(final JToolBar toolBar, final ToolBarOptions tbo) {");
		// When no custom go-back button is supplied, the list button is tried, and at most one of
		// them is added.
		p("    if (tbo.bGoBack) {");
		p("        JButton jcmd = createGoBackButton();");
		p("        if (jcmd == null) jcmd = createGotoListButton();");
		p("        if (jcmd != null) {");
		p("            toolBar.add(jcmd);");
		p("            toolBar.add(Box.createHorizontalStrut(7));");
		p("        }");
		p("    }");
		p("    if (tbo.bIcon) {");
		p("        JLabel lbl = new JLabel(getModel().getPluralDisplayName(), getTitleIcon(), SwingConstants.LEFT);");
		p("        lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));");
		p("        toolBar.add(lbl);");
		p("        toolBar.add(Box.createHorizontalStrut(10));");
		p("    }");
		p("    if (tbo.bLabel) {");
		p("        OALabel lbl = new OALabel(getHub(), PP_Display);");
		p("        lbl.setToolTipTextPropertyPath(PP_Display);");
		p("        lbl.setMaxCols(20);");
		p("        lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));");
		p("        lbl.setBorder(new CustomLineBorder(0, 0, 0, 1, Color.gray));");
		p("        toolBar.add(lbl);");
		p("        toolBar.add(Box.createHorizontalStrut(10));");
		p("    }");
		p("    if (tbo.bGoto) {");
		p("        OAButton cmd = createGotoEditButton();");
		p("        if (cmd != null) {");
		p("            toolBar.add(cmd);");
		// A spacer follows goto only when no command buttons come right after it.
		p("            if (!tbo.bCommands) toolBar.add(Box.createHorizontalStrut(10));");
		p("        }");
		p("    }");
		p("    if (tbo.bCommands) {");
		p("        OAButton cmd;");
		// Command buttons are added in this fixed order, and any whose create method returns null
		// are left out.
		for (String s : new String[] {"MoveUp", "MoveDown", "Save", "Add", "New", "Insert", "Remove", "Delete", "Refresh"}) {
			p("        cmd = create" + s + "Button();");
			p("        if (cmd != null) toolBar.add(cmd);");
		}
		p("        toolBar.add(Box.createHorizontalStrut(10));");
		p("    }");
		p("    if (tbo.bSearch) {");
		p("        JButton jcmd = createSearchButton();");
		// A missing search button clears bSearch on the passed options, which lets the hub search
		// button below appear in its place. The caller's options object is changed as a result.
		p("        if (jcmd == null) tbo.bSearch = false;");
		p("        else {");
		p("            toolBar.add(jcmd);");
		p("            toolBar.add(Box.createHorizontalStrut(10));");
		p("        }");
		p("    }");
		p("    if (tbo.bFind) {");
		p("        OAAutoCompleteTextField txt = createAutoCompleteTextField();");
		p("        if (txt != null) {");
		p("            toolBar.add(Box.createHorizontalStrut(6));");
		p("            JLabel lbl = new JLabel(Resource.getJarIcon(\"find16.png\"));");
		p("            lbl.setText(\"Find:\");");
		p("            lbl.setToolTipText(\"Search using " + displayName + "\");");
		p("            OAJfcControllerFactory.createOnlyHubNotEmpty(getHub(), lbl);");
		p("            toolBar.add(lbl);");
		p("            toolBar.add(Box.createHorizontalStrut(5));");
		p("            toolBar.add(new OAResizePanel(txt));");
		p("            toolBar.add(Box.createHorizontalStrut(10));");
		p("        }");
		p("    }");
		// Hub search is offered only when no search button was added.
		p("    if (!tbo.bSearch && tbo.bHubSearch) {");
		p("        JButton jcmd = createHubSearchButton();");
		p("        if (jcmd != null) {");
		p("            toolBar.add(jcmd);");
		p("            toolBar.add(Box.createHorizontalStrut(10));");
		p("        }");
		p("    }");
		p("    if (tbo.bCustom) addCustomCommands(toolBar);");
		p("    if (tbo.bDownload) {");
		p("        JButton jcmd = createDownloadButton();");
		p("        if (jcmd != null) {");
		p("            toolBar.add(jcmd);");
		p("            toolBar.add(Box.createHorizontalStrut(10));");
		p("        }");
		p("    }");
		p("}");
		p("/** called by updateToolBar, to add the command method buttons and custom commands. */");
		// Command methods attached to a property path are not added here. Each other one gets its
		// button followed by a 4 pixel strut.
		p("public void addCustomCommands(JToolBar toolBar) {");
		p("    if (toolBar == null) return;");
		for (MethodCode mc : alMethodCode) {
			if (mc.getMethod().getAttachToPropertyPath() != null) continue;
			p("    toolBar.add(" + mc.getPropertyCode().createComponentMethod + ");");
			p("    toolBar.add(Box.createHorizontalStrut(4));");
		}
		p("}");
		p("/** to create a customizable go back button. */");
		// Returns null, so updateToolBar falls back to the list button unless a subclass supplies
		// one.
		p("public JButton createGoBackButton() {");
		p("    return null;");
		p("}");
		p("public JButton createGotoListButton() {");
		// The list button switches the card panel back to the list card.
		p("    if (!getModel().getAllowGotoList()) return null;");
		p("    JButton cmd = new JButton();");
		p("    cmd.setIcon(Resource.getJarIcon(Resource.getValue(\"Image.GoBack\")));");
		p("    cmd.setText(\"Listing\");");
		p("    cmd.setToolTipText(\"Go to listing\");");
		p("    cmd.addActionListener(new ActionListener() {");
		p("        @Override");
		p("        public void actionPerformed(ActionEvent e) {");
		p("            showCardPanel(CARD_List);");
		p("        }");
		p("    });");
		p("    OAButton.setup(cmd);");
		p("    return cmd;");
		p("}");
		p("public OAButton createSearchButton() {");
		p("    return createSearchButton(false);");
		p("}");
		p("/** button to search for a " + objectDef.getDisplayName() + " that is not in the hub. */");
		// With search disallowed, only a request for a super user builds the button, and its
		// visibility is then tied to a super admin check.
		p("public OAButton createSearchButton(boolean bForSuperUser) {");
		p("    boolean bAllow = getModel().getAllowSearch();");
		p("    if (!bAllow && !bForSuperUser) return null;");
		p("    OAButton cmd = new OAButton(getHub(), getModel().getDisplayName() + \" search ...\", Resource.getJarIcon(\"search.gif\"), OAButton.SEARCH) {");
		p("        public Object getSearchObject() {");
		p("            return onSearch();");
		p("        }");
		p("        @Override");
		p("        public void afterActionPerformed() {");
		p("            super.afterActionPerformed();");
		p("            OATree tree = getTreeUsed();");
		p("            if (tree != null) tree.setSelectedNode(new Object[] {getHub().getAO()});");
		p("            onShowEditPanel();");
		p("        }");
		p("    };");
		p("    if (!bAllow) cmd.getController().getVisibleChangeListener().addOnlySuperAdmin(getHub());");
		p("    return cmd;");
		p("}");
		p("public JButton createHubSearchButton() {");
		p("    if (!getModel().getAllowHubSearch()) return null;");
		// The hub search button runs onHubSearch after its action, searching only objects already
		// in the hub.
		p("    OAButton cmd = new OAButton(getHub(), \"Search ...\", Resource.getJarIcon(\"hubsearch16.png\"), OAButton.HUBSEARCH) {");
		p("        @Override");
		p("        public void afterActionPerformed() {");
		p("            onHubSearch();");
		p("            super.afterActionPerformed();");
		p("        }");
		p("    };");
		p("    cmd.setToolTipText(\"table search\");");
		p("    return cmd;");
		p("}");
		p("public JButton createDownloadButton() {");
		p("    if (!getModel().getAllowDownload()) return null;");
		p("    JButton cmd = new JButton(\"Download ...\");");
		p("    cmd.setIcon(Resource.getJarIcon(Resource.getValue(\"Image.Download\")));");
		p("    cmd.setToolTipText(\"download data to csv file\");");
		p("    cmd.addActionListener(new ActionListener() {");
		p("        @Override");
		p("        public void actionPerformed(ActionEvent e) {");
		p("            onDownload();");
		p("        }");
		p("    });");
		// The download button calls onDownload, which does nothing until a subclass overrides it.
		p("    OAJfcControllerFactory.createOnlyHubNotEmpty(getHub(), cmd);");
		p("    OAButton.setup(cmd);");
		p("    return cmd;");
		p("}");
		p("/** called by the download button. */");
		p("protected void onDownload() {");
		p("}");
		p("");
		p("/** CardPanel with list and edit cards, created the first time that they are shown. */");
		p("public JPanel getCardPanel() {");
		p("    if (cardPanel != null) return cardPanel;");
		// The layout builds the list and edit cards inside show, the first time each is shown, so
		// no card's panel is created before it is needed.
		p("    cardLayout = new CardLayout(5, 5) {");
		p("        JPanel panList, panEdit;");
		p("        @Override");
		p("        public void show(Container parent, String name) {");
		p("            if (CARD_List.equals(name) && panList == null) {");
		p("                panList = createListCardPanel();");
		p("                cardPanel.add(panList, CARD_List);");
		p("            }");
		p("            else if (CARD_Edit.equals(name) && panEdit == null) {");
		p("                panEdit = createEditCardPanel();");
		p("                cardPanel.add(panEdit, CARD_Edit);");
		p("            }");
		p("            super.show(parent, name);");
		p("        }");
		p("    };");
		// getCardLayout returns the layout assigned just above, so the panel uses the lazy
		// version. A "loading" label is registered under CARD_Edit, and showing CARD_List builds
		// the list card immediately.
		p("    cardPanel = new JPanel(getCardLayout());");
		p("    cardPanel.add(new JLabel(\"loading ...\", Resource.getJarIcon(\"wait.png\"), SwingConstants.CENTER), CARD_Edit);");
		p("    getCardLayout().show(cardPanel, CARD_List);");
		p("    return cardPanel;");
		p("}");
		p("public JPanel createListCardPanel() {");
		p("    return createTablePanel();");
		p("}");
		String[][] cards = {{"EditOne", "createOneToolBar"}, {"EditCard", "createEditPanelToolBar"}};
		// Each pair is method prefix and toolbar factory. Example: {"EditOne", "createOneToolBar"}
		// yields createEditOnePanel() and createEditOnePanel(JTabbedPane) with that toolbar on the
		// north side.
		for (String[] ss : cards) {
			p("public JPanel create" + ss[0] + "Panel() {");
			p("    return create" + ss[0] + "Panel(null);");
			p("}");
			p("public JPanel create" + ss[0] + "Panel(JTabbedPane tp) {");
			p("    JPanel pan = new JPanel(new BorderLayout());");
			// With tabs the edit panel is not wrapped in a scroll pane, because createEditPanel
			// already scrolls the main tab and adds its own tab content.
			if (bTabs) p("    pan.add(createEditPanel(tp, true), BorderLayout.CENTER);");
			else p("    pan.add(new JScrollPane(createEditPanel(tp, true)), BorderLayout.CENTER);");
			p("    pan.add(new OAScroller(createToolBar(ToolBarOptions." + ss[1] + "())), BorderLayout.NORTH);");
			p("    return pan;");
			p("}");
		}
		p("public CardLayout getCardLayout() {");
		// Falls back to a plain CardLayout when the card panel has not been built yet.
		p("    if (cardLayout == null) cardLayout = new CardLayout(5, 5);");
		p("    return cardLayout;");
		p("}");
		p("");
		p("public JPanel createEditPanel() {");
		p("    return createEditPanel(null, true);");
		p("}");
		p("public JPanel createEditPanel(boolean bUseCombinedDetail) {");
		p("    return createEditPanel(null, bUseCombinedDetail);");
		p("}");
		p("/** detail panel used for editing a " + objectDef.getDisplayName() + (bTabs ? ", with a tab for each detail" : "") + ". */");
		// Builds the property grid. With tabs the grid becomes the first tab and details follow,
		// otherwise the grid itself is returned.
		p("public JPanel createEditPanel(JTabbedPane tabbedPane, final boolean bUseCombinedDetail) {");
		indent++;
		if (bTabs) {
			// With no pane passed in, the first edit panel uses the cached shared tabbed pane.
			// Later ones get a new pane each, so two edit panels never add tabs to the same pane.
			p("if (tabbedPane == null) {");
			p("    if (this.tabbedPane == null) tabbedPane = getTabbedPane();");
			p("    else tabbedPane = createTabbedPane();");
			p("}");
		}
		p("final GridBagConstraints gc = new GridBagConstraints();");
		p("gc.insets = new Insets(2, 2, 2, 2);");
		p("gc.anchor = GridBagConstraints.WEST;");
		p("JPanel panel = new JPanel(new GridBagLayout());");
		p("panel.setBorder(new EmptyBorder(5, 5, 3, 3));");
		p("JLabel lbl;");
		p("JComponent comp;");
		p("JPanel panx;");
		p("JButton cmd;");
		// Regular and calculated property fragments are combined once here; the same list later
		// supplies the component methods.
		ArrayList<PropertyCode> al = new ArrayList<PropertyCode>(alPropertyJfcCode);
		al.addAll(alCalcJfcCode);
		for (PropertyCode jc : al) {
			if (jc.needsTab || OAString.isEmpty(jc.createComponentMethod)) continue;
			// The variable is the fragment's component name when set, otherwise abbreviation plus
			// property name. Example: "txt" and "Name" give txtName.
			String var = OAString.isEmpty(jc.componentName) ? jc.componentTypeAbbrev + jc.upperPropName : jc.componentName;
			p("");
			p("lbl = new JLabel(\"" + jc.labelName + ":\");");
			// Components filling both directions put their label on its own row anchored
			// north-west; others share the row with their label.
			p("gc.anchor = " + (jc.fillBoth ? "GridBagConstraints.NORTHWEST" : "GridBagConstraints.WEST") + ";");
			if (jc.fillBoth) p("gc.gridwidth = GridBagConstraints.REMAINDER;");
			p("panel.add(lbl, gc);");
			p("gc.anchor = GridBagConstraints.NORTHWEST;");
			p(jc.componentType + " " + var + " = " + jc.createComponentMethod + ";");
			if (jc.isOAJfcComponent) {
				// View-only is applied to OA components except those whose abbreviation starts
				// with "pan"; every OA component is linked to its label.
				if (!jc.componentTypeAbbrev.startsWith("pan")) p("if (getModel().getViewOnly()) " + var + ".getController().setViewOnly(true);");
				p(var + ".setLabel(lbl);");
			}
			String comp = jc.needsScrollPane ? "new JScrollPane(" + var + ")" : var;
			// The resize percentage defaults to 95 when the fragment gives none.
			int pct = jc.expandPercentage > 0 ? jc.expandPercentage : 95;
			p("gc.gridwidth = GridBagConstraints.REMAINDER;");
			if (jc.fillBoth) {
				// Weight is the fill percentage divided by 100, with 0 treated as 100. Example: 40
				// gives 0.4, and 0 gives 1.0.
				double w = (jc.fillPercent > 0 ? jc.fillPercent : 100) / 100.0d;
				p("gc.insets = new Insets(0, 10, 0, 0);");
				p("gc.weightx = gc.weighty = " + w + ";");
				p("gc.fill = GridBagConstraints.BOTH;");
				p("comp = new OAResizePanel(" + comp + ", " + pct + ", true);");
				p("panel.add(comp, gc);");
				// Insets and weights are reset right after the row, so later rows keep the default
				// 2 pixel insets and zero weight.
				p("gc.insets = new Insets(2, 2, 2, 2);");
				p("gc.weightx = gc.weighty = 0.0;");
			}
			else {
				p("gc.fill = GridBagConstraints.HORIZONTAL;");
				p("comp = new OAResizePanel(" + comp + ", " + pct + ");");
				p("panel.add(comp, gc);");
			}
			// fill and gridwidth are reset after every row so the next label starts a new row.
			p("gc.fill = GridBagConstraints.NONE;");
			p("gc.gridwidth = 1;");
		}
		for (LinkOneCode lg : alLinkOne) {
			p("");
			// A fragment with its own edit panel code replaces the standard label, component and
			// button row.
			if (lg.jfcInsertEditPanelCode != null) {
				p(lg.jfcInsertEditPanelCode);
				continue;
			}
			if (OAString.isEmpty(lg.componentCreateMethod)) continue;
			p("lbl = new JLabel(\"" + lg.linkDisplayName + ":\");");
			p("gc.anchor = GridBagConstraints.WEST;");
			p("panel.add(lbl, gc);");
			p(lg.componentClassName + " " + lg.componentVarName + " = " + lg.componentCreateMethod + ";");
			if (lg.isOAJfcComponent) p(lg.componentVarName + ".setLabel(lbl);");
			p("panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));");
			p("panx.add(" + lg.componentVarName + ");");
			// The optional button sits beside the link component on the same row.
			if (!OAString.isEmpty(lg.componentButtonMethod)) {
				p("cmd = " + lg.componentButtonMethod + ";");
				p("if (cmd != null) panx.add(cmd);");
			}
			p("gc.gridwidth = GridBagConstraints.REMAINDER;");
			p("panel.add(panx, gc);");
			p("gc.gridwidth = 1;");
		}
		p("");
		p("// filler");
		// A final empty label takes all remaining weight, which pushes the rows to the top-left of
		// the panel.
		p("gc.gridwidth = GridBagConstraints.REMAINDER;");
		p("gc.weightx = gc.weighty = 1.0;");
		p("gc.fill = GridBagConstraints.BOTH;");
		p("panel.add(new JLabel(\"\"), gc);");
		if (!bTabs) p("return panel;");
		else {
			p("");
			// The property grid is the first tab, scrolled, titled with the display name and using
			// the object icon.
			p("tabbedPane.addTab(getModel().getDisplayName(), getIcon(), new JScrollPane(panel), null);");
			for (PropertyCode jc : alPropertyJfcCode) {
				if (!jc.needsTab || OAString.isEmpty(jc.createComponentMethod)) continue;
				// Tab text falls back to the label name, and the icon falls back to the object
				// icon.
				String s = OAString.isEmpty(jc.tabName) ? jc.labelName : jc.tabName;
				String icon = OAString.isEmpty(jc.tabIconName) ? "getIcon()" : "Resource.getJarIcon(\"" + jc.tabIconName + "\")";
				p("tabbedPane.addTab(\"" + s + "\", " + icon + ", " + (jc.needsScrollPane ? "new JScrollPane(" + jc.createComponentMethod + ")" : jc.createComponentMethod) + ", null);");
			}
			p("JPanel panMain = new JPanel(new BorderLayout());");
			p("panMain.add(tabbedPane, BorderLayout.CENTER);");
			p("Icon icon;");
			ArrayList<String[]> alTab = new ArrayList<String[]>();  // linkNameUpper, display, toLower, modelMethod, panel code
			for (LinkOneOwnedCode lg : alLinkOneOwned) {
				alTab.add(new String[] {lg.linkNameUpper, lg.linkProperty.getDisplayName(), lg.toObjectDef.getLowerName(), lg.modelMethodName, lg.jfcMethod + ".createEditPanel()"});
			}
			for (LinkManyCode lg : alLinkMany) {
				alTab.add(new String[] {lg.linkNameUpper, lg.linkDisplayName, lg.toObjectDef.getLowerName(), lg.jfcModelMethodName,
					"(bUseCombinedDetail ? " + lg.jfcMethod + ".createCombinedPanel() : " + lg.jfcMethod + ".createTablePanel())"});
			}
			// Each detail tab starts as a "loading" label, and its TAB_ index is its position at
			// the moment it is added.
			for (String[] ss : alTab) {
				p("");
				p("// tab for " + ss[1] + ", created the first time that it is selected");
				// A tab is added only when the model's link entry allows UI creation. Otherwise
				// its TAB_ index stays -1.
				p("if (getModel()." + ss[3] + ".getCreateUI()) {");
				p("    TAB_" + ss[0] + " = tabbedPane.getTabCount();");
				p("    icon = new ScaledImageIcon(Resource.getJarIcon(\"" + ss[2] + ".gif\"), 32, 20);");
				p("    tabbedPane.addTab(\"" + ss[1] + "\", icon, new JLabel(\"loading ...\", Resource.getJarIcon(\"wait.png\"), SwingConstants.CENTER), \"" + ss[1] + "\");");
				p("}");
			}
			if (alTab.size() > 0) {
				// The listener runs only when some detail tab exists.
				p("tabbedPane.addChangeListener(new ChangeListener() {");
				p("    @Override");
				p("    public void stateChanged(ChangeEvent evt) {");
				p("        JTabbedPane tp = (JTabbedPane) evt.getSource();");
				p("        int x = tp.getSelectedIndex();");
				// Only a tab still holding its placeholder label is built. After replacement its
				// component is a panel, so each detail panel is created at most once per pane.
				// Example: with the main tab and one property tab, the first detail gets TAB_
				// index 2 and is built when tab 2 is first selected.
				p("        if (x < 0 || !(tp.getComponentAt(x) instanceof JLabel)) return;");
				p("        JPanel pan = null;");
				for (String[] ss : alTab) {
					// Many-link tabs build a combined table-and-edit panel when bUseCombinedDetail
					// is true, otherwise a table panel; owned links always build an edit panel.
					p("        if (x == TAB_" + ss[0] + ") pan = " + ss[4] + ";");
				}
				p("        if (pan != null) tp.setComponentAt(x, pan);");
				p("    }");
				p("});");
			}
			p("return panMain;");
		}
		indent--;
		p("}");
		p("");
		p("public JTabbedPane getTabbedPane() {");
		// The first call creates and caches the pane that the first edit panel uses.
		p("    if (tabbedPane == null) tabbedPane = createTabbedPane();");
		p("    return tabbedPane;");
		p("}");
		p("public JTabbedPane createTabbedPane() {");
		p("    JTabbedPane tabbedPane = new JTabbedPane();");
		// The controller ties the pane to the object hub.
		p("    new TabbedPaneController(getHub(), tabbedPane);");
		p("    tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);");
		p("    tabbedPane.setFocusable(true);");
		p("    return tabbedPane;");
		p("}");
		p("");
		p("/** dialog for editing " + objectDef.getDisplayName() + ", using the edit panel. */");
		p("public JDialog getEditDialog(Component comp) {");
		// The dialog is reused while the weak reference still holds it.
		p("    if (wrEditDialog != null) {");
		p("        JDialog dlgEdit = wrEditDialog.get();");
		p("        if (dlgEdit != null) return dlgEdit;");
		p("    }");
		// The owner is the window of comp, or the main window when comp is null or has none.
		p("    Window win = JfcDelegate.getWindow(comp);");
		p("    if (win == null) win = OAJfcUtil.getMainWindow();");
		p("    JDialog dlgEdit = new JDialog(win, getModel().getDisplayName(), Dialog.ModalityType.MODELESS) {");
		p("        @Override");
		p("        public void setVisible(boolean b) {");
		p("            super.setVisible(b);");
		p("            if (b) super.repaint();");
		p("        }");
		p("    };");
		p("    wrEditDialog = new WeakReference<JDialog>(dlgEdit);");
		p("    dlgEdit.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);");
		p("    dlgEdit.setLayout(new BorderLayout());");
		p("    JToolBar tb = createToolBar(ToolBarOptions.createDialogToolBar());");
		p("    if (tb != null) dlgEdit.add(new OAScroller(tb), BorderLayout.NORTH);");
		// The dialog's edit panel comes from a new <Name>Jfc sharing this model, so it edits the
		// same hub, and it is built with bUseCombinedDetail false.
		p("    " + name + "Jfc jfc = new " + name + "Jfc(getModel());");
		p("    JPanel panEdit = jfc.createEditPanel(null, false);");
		p("    dlgEdit.add(" + (bTabs ? "panEdit" : "new JScrollPane(panEdit)") + ", BorderLayout.CENTER);");
		// Escape anywhere in the dialog hides it through getEditDialog, which returns this same
		// dialog while it is cached.
		p("    panEdit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), \"esc\");");
		p("    panEdit.getActionMap().put(\"esc\", new AbstractAction() {");
		p("        @Override");
		p("        public void actionPerformed(ActionEvent e) {");
		p("            getEditDialog(null).setVisible(false);");
		p("        }");
		p("    });");
		p("    OAJfcUtil.pack(dlgEdit);");
		p("    Dimension dimMax = (win != null) ? win.getSize() : Toolkit.getDefaultToolkit().getScreenSize();");
		p("    Dimension dim = dlgEdit.getSize();");
		// The packed size is grown by a quarter, capped by the owner or screen size, and raised to
		// at least three quarters of it. Example: packed 400x300 in a 1200x800 window gives
		// min(500,1200)=500 then max(500,900)=900 wide, and min(375,800)=375 then max(375,600)=600
		// high, so 900x600.
		p("    dim.width = Math.min((int) (dim.width * 1.25), dimMax.width);");
		p("    dim.height = Math.min((int) (dim.height * 1.25), dimMax.height);");
		p("    dim.width = Math.max(dim.width, (int) (dimMax.width * .75));");
		p("    dim.height = Math.max(dim.height, (int) (dimMax.height * .75));");
		p("    dlgEdit.setSize(dim);");
		p("    if (win != null) dlgEdit.setLocationRelativeTo(win);");
		p("    return dlgEdit;");
		p("}");

		// components for properties, links and command methods
		for (PropertyCode jc : al) {
			if (OAString.isEmpty(jc.createComponentMethodCode)) continue;
			p("");
			p(jc.createComponentMethodCode);
			// The table variant is printed only when it differs from the edit variant, so
			// identical code is not emitted twice.
			if (!OAString.isEmpty(jc.createTableComponentMethodCode) && !jc.createTableComponentMethodCode.equals(jc.createComponentMethodCode)) {
				p(jc.createTableComponentMethodCode);
			}
		}
		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.componentCreateCode)) {
				p("");
				p(lg.componentCreateCode);
			}
			if (!OAString.isEmpty(lg.componentButtonCode)) p(lg.componentButtonCode);
		}
		// Each command method contributes its getter method and its create method.
		for (MethodCode mc : alMethodCode) {
			PropertyCode pc = mc.getPropertyCode();
			p("");
			p(pc.getComponentMethodCode);
			p(pc.createComponentMethodCode);
		}
		p("");
		p("/** adds spell checking and a right click hint to a text component. */");
		p("protected void setup(JTextComponent txt) {");
		// The generated setup attaches the spell checker and appends "Right click for more
		// options" to any existing tooltip, producing HTML text.
		p("    new OATextController(txt, Resource.getSpellChecker(), true);");
		p("    String s = txt.getToolTipText();");
		p("    if (!OAString.isEmpty(s)) s = \"<html>\" + s + \"<br>\";");
		p("    else s = \"<html>\";");
		p("    s += \"<small><i>Right click for more options\";");
		p("    txt.setToolTipText(s);");
		p("}");
		p("public OAAutoCompleteTextField createAutoCompleteTextField() {");
		p("    return createAutoCompleteTextField(PP_Display);");
		p("}");
		p("/** popup of matching values, using the propertyPath, as text is typed. */");
		p("public OAAutoCompleteTextField createAutoCompleteTextField(String propertyPath) {");
		// The find field uses the same width rules as the other display components.
		p("    OAAutoCompleteTextField txt = new OAAutoCompleteTextField(getHub(), propertyPath, " + width + ");");
		p("    txt.setMaximumColumns(" + (width + 2) + ");");
		p("    txt.setToolTipText(\"Search using " + displayName + "\");");
		p("    return txt;");
		p("}");

		// Jfcs for links
		for (LinkOneCode lg : alLinkOne) {
			p("");
			p(lg.jfcMethodCode);
		}
		for (LinkOneOwnedCode lg : alLinkOneOwned) {
			p("");
			p(lg.jfcMethodCode);
		}
		for (LinkManyCode lg : alLinkMany) {
			p("");
			p(lg.jfcMethodCode);
		}

		p("");
		p("/** show a panel in the CardLayout, CARD_List, CARD_Edit or the card of a detail. */");
		p("public void showCardPanel(String name) {");
		// Does nothing until getCardPanel has built the card panel, or when name is null.
		p("    if (name == null || cardPanel == null) return;");
		ArrayList<String> alCards = new ArrayList<String>();
		for (LinkOneOwnedCode lg : alLinkOneOwned) alCards.add(lg.linkNameUpper);
		for (LinkManyCode lg : alLinkMany) alCards.add(lg.linkNameUpper);
		for (String s : alCards) {
			// A detail card is added the first time its name is requested, with a case-insensitive
			// match. The contains check keeps it from being added twice.
			p("    if (name.equalsIgnoreCase(CARD_" + s + ") && !OAArray.contains(cardPanel.getComponents(), get" + s + "Jfc().getCardPanel())) {");
			p("        cardPanel.add(get" + s + "Jfc().getCardPanel(), CARD_" + s + ");");
			p("    }");
		}
		p("    getCardLayout().show(getCardPanel(), name);");
		p("}");
		p("protected void onShowListPanel() {");
		p("    showCardPanel(CARD_List);");
		p("}");
		p("protected void onShowEditPanel() {");
		p("    showCardPanel(CARD_Edit);");
		p("}");
		p("/** called after a new " + name + " is created and added to the hub. */");
		// Shows the edit card after a new object is created; with tabs, the first tab is also
		// selected.
		p("protected void onNew" + name + "Created() {");
		p("    onShowEditPanel();");
		if (bTabs) p("    if (getTabbedPane().getTabCount() > 0) getTabbedPane().setSelectedIndex(0);");
		p("}");
		p("protected void onDoubleClickTreeNode() {");
		// Double-clicking a tree node opens the edit dialog only when the model allows goto edit.
		p("    if (getModel().getAllowGotoEdit()) getEditDialog(null).setVisible(true);");
		p("}");
		p("");
		p("/** search on the loaded " + objectDef.getPluralName() + ". */");
		p("public " + name + "SearchJfc getSearchHubJfc() {");
		// Built once and cached. It searches only the objects already in this hub, so its
		// search-from and search-tree panels are removed.
		p("    if (jfcSearchHub != null) return jfcSearchHub;");
		p("    " + name + "SearchModel modelSearch = new " + name + "SearchModel();");
		p("    modelSearch.setSearchFromHub(getHub());");
		p("    jfcSearchHub = new " + name + "SearchJfc(modelSearch, true, getModel().getAllowMultiSelect()) {");
		p("        @Override");
		p("        public JPanel createSearchFromPanel() {");
		p("            return null;");
		p("        }");
		p("        @Override");
		p("        public JPanel createSearchTreePanel() {");
		p("            return null;");
		p("        }");
		p("    };");
		p("    return jfcSearchHub;");
		p("}");
		p("protected void onHubSearch() {");
		p("    getSearchHubJfc().getDialog().setVisible(true);");
		p("    if (!getSearchHubJfc().wasSelected()) return;");
		// With multi-select, only picked objects that are also in this hub are copied into the
		// multi-select hub, replacing its contents, and the first of them becomes the active
		// object.
		p("    if (getModel().getAllowMultiSelect()) {");
		p("        getModel().getMultiSelectHub().clear();");
		p("        for (" + name + " obj : getSearchHubJfc().getModel().getMultiSelectHub()) {");
		p("            if (getHub().contains(obj)) getModel().getMultiSelectHub().add(obj);");
		p("        }");
		p("        getHub().setAO(getModel().getMultiSelectHub().getAt(0));");
		p("    }");
		p("    else {");
		p("        " + name + " " + lower + " = getSearchHubJfc().getSelected();");
		// A single pick is applied only when it is non-null and already in the hub.
		p("        if (" + lower + " != null && getHub().contains(" + lower + ")) getHub().setAO(" + lower + ");");
		p("    }");
		p("}");
		p("protected " + name + "SearchJfc getSearchJfc() {");
		p("    if (jfcSearch == null) jfcSearch = new " + name + "SearchJfc();");
		p("    return jfcSearch;");
		p("}");
		p("/** shows the search gui, and returns the selected " + name + ", or null. */");
		p("protected " + name + " onSearch() {");
		// The search model is prepared before the dialog opens. A cancelled dialog returns null.
		p("    getSearchJfc().getModel().beforeInput();");
		p("    getSearchJfc().getDialog().setVisible(true);");
		p("    if (!getSearchJfc().wasSelected()) return null;");
		p("    return getSearchJfc().getSelected();");
		p("}");
		p("protected " + name + "SearchJfc getAddJfc() {");
		p("    if (jfcAdd == null) jfcAdd = new " + name + "SearchJfc();");
		p("    return jfcAdd;");
		p("}");
		p("/** called by the add button, to add an existing " + name + " using the search gui. */");
		p("protected void onAdd() {");
		p("    getAddJfc().getDialog().setVisible(true);");
		// A cancelled dialog or a null pick leaves the hub unchanged; otherwise the pick is added
		// and becomes the active object.
		p("    if (!getAddJfc().wasSelected()) return;");
		p("    " + name + " " + lower + " = getAddJfc().getSelected();");
		p("    if (" + lower + " == null) return;");
		p("    getHub().add(" + lower + ");");
		p("    getHub().setAO(" + lower + ");");
		p("}");
		p("");
		p("/** test this UI component. */");
		p("public static void main(String[] args) {");
		// The test window overrides search so the model's original hub shares the search result
		// hub after each search.
		p("    final " + name + "Jfc ui = new " + name + "Jfc() {");
		p("        @Override");
		p("        protected " + name + "SearchJfc getSearchJfc() {");
		p("            if (jfcSearch == null) {");
		p("                jfcSearch = new " + name + "SearchJfc(false) {");
		p("                    @Override");
		p("                    protected void onSearch(JComponent compMsg) {");
		p("                        super.onSearch(compMsg);");
		p("                        afterSearchCustom();");
		p("                    }");
		p("                };");
		p("            }");
		p("            return jfcSearch;");
		p("        }");
		p("        private void afterSearchCustom() {");
		p("            getModel().getOriginalHub().setSharedHub(getSearchJfc().getModel().getHub());");
		p("        }");
		p("    };");
		// New and delete are enabled for the test regardless of the model's defaults.
		p("    ui.getModel().setAllowNew(true);");
		p("    ui.getModel().setAllowDelete(true);");
		p("");
		p("    JFrame frm = new JFrame();");
		p("    JfcDelegate.setMainWindow(frm);");
		p("    frm.setTitle(ui.getModel().getDisplayName());");
		p("    frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);");
		p("    JMenuBar menuBar = new JMenuBar();");
		p("    JMenu menu = new JMenu(ui.getModel().getPluralDisplayName());");
		p("    menu.add(ui.createNewMenuItem());");
		p("    menu.add(ui.createSaveMenuItem());");
		p("    menu.addSeparator();");
		p("    menu.add(ui.createDeleteMenuItem());");
		p("    menuBar.add(menu);");
		p("    frm.setJMenuBar(menuBar);");
		p("");
		p("    OATree tree = new OATree(15, 17);");
		p("    tree.setAllowDnD(true);");
		p("    OATreeTitleNode tn = ui.getTreeTitleNode();");
		p("    tree.add(tn);");
		p("    tn.add(ui.getTreeNode());");
		p("    tree.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), \"esc\");");
		p("    tree.getActionMap().put(\"esc\", new AbstractAction() {");
		p("        @Override");
		p("        public void actionPerformed(ActionEvent e) {");
		p("            System.exit(0);");
		p("        }");
		p("    });");
		p("");
		p("    frm.setLayout(new BorderLayout());");
		p("    JPanel pan = new JPanel(new BorderLayout());");
		p("    pan.add(ui.getCardPanel());");
		p("    JToolBar toolBar = ui.createToolBar(ToolBarOptions.createNorthTableSearchToolBar());");
		p("    if (toolBar != null) frm.add(new OAScroller(toolBar), BorderLayout.NORTH);");
		p("    JTabbedPane tabbedPane = new JTabbedPane();");
		p("    tabbedPane.add(\"Main\", pan);");
		p("");
		p("    pan = new JPanel(new GridBagLayout());");
		p("    pan.setBorder(new EmptyBorder(20, 20, 10, 10));");
		p("    GridBagConstraints gc = new GridBagConstraints();");
		p("    gc.insets = new Insets(2, 2, 2, 2);");
		p("    gc.anchor = GridBagConstraints.WEST;");
		// Each row is a caption and the factory call placed on the sample tab at 75 percent
		// resize.
		String[][] samples = {{"Label", "ui.createLabel()"}, {"Combo", "ui.createComboBox()"}, {"Table Combo", "ui.createTableComboBox()"}};
		for (String[] ss : samples) {
			p("    gc.gridwidth = 1;");
			p("    gc.fill = GridBagConstraints.NONE;");
			p("    pan.add(new JLabel(\"" + ss[0] + ": \"), gc);");
			p("    gc.gridwidth = GridBagConstraints.REMAINDER;");
			p("    gc.fill = GridBagConstraints.HORIZONTAL;");
			p("    pan.add(new OAResizePanel(" + ss[1] + ", 75), gc);");
		}
		p("    gc.gridwidth = 1;");
		p("    gc.fill = GridBagConstraints.NONE;");
		p("    pan.add(new JLabel(\"List: \"), gc);");
		p("    gc.gridwidth = GridBagConstraints.REMAINDER;");
		p("    gc.fill = GridBagConstraints.BOTH;");
		p("    gc.weightx = gc.weighty = 1.0;");
		p("    pan.add(new OAResizePanel(new JScrollPane(ui.createList()), 75, true), gc);");
		p("    tabbedPane.add(\"Sample\", new JScrollPane(pan));");
		p("");
		p("    JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabbedPane);");
		p("    sp.setOneTouchExpandable(true);");
		p("    sp.setDividerSize(6);");
		p("    frm.add(sp, BorderLayout.CENTER);");
		p("    OAJfcUtil.pack(frm);");
		p("    Dimension d = frm.getSize();");
		p("    Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();");
		// The packed frame is kept 80 pixels smaller than the screen in each direction. Example:
		// on a 1920x1080 screen it is capped at 1840x1000.
		p("    d.width = Math.min(d.width, dimScreen.width - 80);");
		p("    d.height = Math.min(d.height, dimScreen.height - 80);");
		p("    frm.setSize(d);");
		p("    frm.setLocation(new Point(40, 40));");
		p("    frm.setVisible(true);");
		p("}");
		indent = 0;
		p("}");
		p("");
	}

	/** the OAString.cpp(..) code for a propertyPath, or "null". */
	private static String cpp(PropertyPath pp, boolean bDisplay) {
		// A null path, an invalid path or empty path text all give the literal null, so the
		// generated constant is null rather than a broken call.
		if (pp == null || !pp.isValid()) return "null";
		String s = bDisplay ? pp.getDisplayOAStringCpp() : pp.getOAStringCpp();
		return OAString.isEmpty(s) ? "null" : "OAString.cpp(" + s + ")";
	}

	/**
	 * Base for generators that emit Swing edit code for an ObjectDef; objectDef must be set before
	 * getControllerCode is called.
	 */
    // generates the uic, sending its output through this generator (indented), with pushed output buffered until popped
    public boolean generateUIContainer(final UIContainer uic) {
        // Returns false for a null container and true once generation has run.
        if (uic == null) return false;
        
        // The anonymous generator either buffers lines or passes them to this generator.
        // pushOutput starts a buffer, popOutput flushes it, and a stack keeps enclosing buffers.
        JfcUIContainerGenerator gen = new JfcUIContainerGenerator() {
            Stack<ArrayList<String>> stack = new Stack<>();
            ArrayList<String> alCurrent;
            
            @Override
            protected void p(String line) {
                p(line, indent);
            }
            @Override
            protected void p(String line, int indent) {
                // Buffered lines store their indent as four spaces per level. Example: indent 2
                // stores "        " plus the line.
                if (alCurrent != null) {
                    String s = "";
                    for (int i=0; i<indent;i++) {
                        s += "    ";
                    }
                    alCurrent.add(s + line);
                }
                else {
                    // Unbuffered lines are sent on with this generator's indent added. Example:
                    // inner level 1 inside outer level 2 is written at level 3.
                    JfcBaseEditGenerator.this.p(line, indent + JfcBaseEditGenerator.this.indent);
                }
            }

            @Override
            protected void popOutput() {
                if (alCurrent != null) {
                    ArrayList<String> al = alCurrent;
                    // The buffer is detached before flushing, so the p(s, 0) calls go to this
                    // generator instead of back into the buffer. The stored spaces plus this
                    // generator's indent give the final position.
                    alCurrent = null;
                    for (String s : al) {
                        p(s, 0);
                    }
                } 
                // After a flush the enclosing buffer, if any, becomes current again.
                if (stack.size() == 0) alCurrent = null;
                else alCurrent = stack.pop();
            }

            @Override
            protected void pushOutput() {
                // Example: push A, push B, pop. B's lines go straight to the output ahead of A's,
                // and A stays buffered until the next pop.
                if (alCurrent != null) stack.push(alCurrent);
                alCurrent = new ArrayList<String>();
            }
            
            
        };
        gen.generate(uic);
        return true;
    }

    protected ArrayList<String> getControllerCode(final String compName) {
        // Default form that includes both enabled and visible checks.
        return getControllerCode(compName, true, true);
    }
    /**
     * Builds up to six statements: enabled checks for the object path, its context path and the
     * model's context path, then the visible checks in the same order. Paths that are null add
     * nothing, so the list may be empty.
     */
    protected ArrayList<String> getControllerCode(final String compName, boolean bIncludeVisible, boolean bIncludeEnabled) {

        ArrayList<String> al = new ArrayList<String>();
        String s = null;

        if (bIncludeEnabled) {
            // propertyPath enabled,
            s = _getEnabledControllerCode(objectDef.getEnabledPropertyPath(), ""+objectDef.getEnabledCompareValue(), false, compName);
            if (s != null) al.add(s);
            // context
            s = _getEnabledControllerCode(objectDef.getContextEnabledPropertyPath(), ""+objectDef.getContextEnabledCompareValue(), true, compName);
            if (s != null) al.add(s);
            // project context
            s = _getEnabledControllerCode(objectDef.getModel().getContextEnabledPropertyPath(), ""+objectDef.getModel().getContextEnabledCompareValue(), true, compName);
            if (s != null) al.add(s);
        }            
        
        if (bIncludeVisible) {
            // visible
            s = _getVisibleControllerCode(objectDef.getVisiblePropertyPath(), ""+objectDef.getVisibleCompareValue(), false, compName);
            if (s != null) al.add(s);
            // context
            s = _getVisibleControllerCode(objectDef.getContextVisiblePropertyPath(), ""+objectDef.getContextVisibleCompareValue(), true, compName);
            if (s != null) al.add(s);
            // project context
            s = _getVisibleControllerCode(objectDef.getModel().getContextVisiblePropertyPath(), ""+objectDef.getModel().getContextVisibleCompareValue(), true, compName);
            if (s != null) al.add(s);
        }        
        return al;
    }
    
    /**
     * Thin wrappers that select the enabled or the visible statement form.
     */
    private String _getEnabledControllerCode(PropertyPath pp, String compareValue, boolean bUserLoginHub, final String compName) {
        return _getControllerCode(pp, compareValue, true, bUserLoginHub, compName);
    }
    private String _getVisibleControllerCode(PropertyPath pp, String compareValue, boolean bUserLoginHub, final String compName) {
        return _getControllerCode(pp, compareValue, false, bUserLoginHub, compName);
    }
    
    private String _getControllerCode(PropertyPath pp, String compareValue, boolean bEnabledCode, boolean bUserLoginHub, final String compName) {
        if (pp == null) return null;
        // An invalid path yields error text instead of a statement, and getControllerCode adds it
        // to the list like any other entry.
        if (!pp.isValid()) {
            return "Error: propertyPath is invalid, " + pp.getPropertyPath();
        }

        String s = pp.getPPString();
        pp.getFromObjectDef();
        String sHub;
        // Context checks start from ModelDelegate.getLocalAppUserHub(), while object-level checks
        // start from getHub().
        if (bUserLoginHub) {
            sHub = "ModelDelegate.getLocalAppUserHub()";
        }
        else sHub = "getHub()";
        if (bEnabledCode) {
            // Example: compName "txtName", hub getHub(), path text <pp> and compare value "true"
            // give txtName.addEnabledCheck(getHub(), <pp>, true);.
            return compName +".addEnabledCheck("+sHub+", "+s+", "+compareValue+");";
        }
        return compName + ".addVisibleCheck("+sHub+", "+s+", "+compareValue+");";
    }
}
