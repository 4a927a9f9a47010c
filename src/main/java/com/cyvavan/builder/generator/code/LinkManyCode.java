/*
 * Generates, as Java source strings, the members that an owner's generated model and Swing Jfc
 * class need for one to-many link. These are hub and model getters with allow flags, select-from
 * and pick-from hubs and models, search models, a Jfc factory, tree-node code and SQL search
 * statements. Every constructor ends in setup(), which resolves the target, owner and pick-from
 * types and derives the shared action flags. It then runs the setupXxx generators in a fixed order
 * that fills the public signature, name and code fields. Later generators read names and flags set
 * by earlier ones, and setup never calls the permission helpers at the end.
 */
package com.cyvavan.builder.generator.code;

import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.UICalendar;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.util.Iterator;

/**
 * Holds every generated fragment for one to-many link in public string fields. Nothing is
 * regenerated after construction, so changes to the model definitions or to the flags after the
 * constructor returns do not reach these strings.
 */
public class LinkManyCode {
	/**
	 * A null use type is treated like Regular when setup derives its flags. The setupXxx methods
	 * that compare directly against UseType.Regular treat null as non-regular.
	 */
	UseType useType;
	/**
	 * The single input that all names come from. When it is null, setup returns at once and every
	 * generated field stays null.
	 */
	public final InputProperty inputProperty;
	/**
	 * Null when the input has no link property. In that case toObjectDef comes from the input's
	 * property path, and the branches that test linkProperty for null fall back to names from the
	 * input.
	 */
	public LinkProperty linkProperty;
	/**
	 * The link going back from toObjectDef to the owner, found by LinkPropertyDelegate. It
	 * supplies fromObjectDef when none is passed in, the owner type for the tree-node code and the
	 * reverse equal path read by setupSearchModel.
	 */
	private LinkProperty revLink;
	/**
	 * The link on the target type whose value the user picks when adding. It is set only for
	 * regular links, and it switches on the pick-from hub, model, search model and pick-from add
	 * popup.
	 */
	private LinkProperty pickFromLinkProperty;
	/**
	 * Reverse of pickFromLinkProperty, or null when there is no pick-from link.
	 */
	private LinkProperty revPickFromLinkProperty;
	/**
	 * Type of the objects held on the many side, read from linkProperty or else from the start of
	 * the input's property path. setup needs one of the two, because the column-width step and
	 * every generator read its name.
	 */
	public ObjectDef toObjectDef;  

	/**
	 * Owner type whose generated model and Jfc receive this code. When null it is taken from
	 * revLink's object def.
	 */
	public ObjectDef fromObjectDef;
	/**
	 * Simple class name used in generated references such as Order.P_Items or OrderJfcBase.this.
	 * It defaults to fromObjectDef's name.
	 */
	public String fromObjectClassName;
	/**
	 * Variable name for the owner object in the generated performSearch code. It is set together
	 * with fromObjectClassName.
	 */
	public String fromObjectClassLowerName;
	/**
	 * Type at the end of pickFromLinkProperty. It stays null whenever there is no pick-from link.
	 */
	private ObjectDef pickFromObjectDef;
	/**
	 * Search, Filter or empty. It is appended to the owner class name so generated code can refer
	 * to OrderSearchModel.this or OrderFilterJfc.this.
	 */
	private String fromNameSuffix;
	/**
	 * Base when fromNameSuffix is empty, otherwise empty. With owner Order, a Regular link refers
	 * to OrderJfcBase.this and a Search link refers to OrderSearchJfc.this.
	 */
	private String jfcNameSuffix;
	
	/**
	 * Name, upper name and display name of the input. linkNameUpper is the stem of every generated
	 * member name; with upper name Items the members are getItems(), getItemsModel(), hubItems and
	 * so on.
	 */
	public String linkName;
	public String linkNameUpper;
	public String linkDisplayName;
	/**
	 * Upper name of revLink, or null when no reverse link is found.
	 */
	private String revLinkNameUpper;
	/**
	 * Upper name of the pick-from link, used in P_ constants and in the pick-from search model
	 * name. It is null without a pick-from link.
	 */
	private String pickFromLinkNameUpper;
	
	/**
	 * True when the link or the pick-from link is marked recursive. These flags choose tree
	 * components over lists and the tree-table model type.
	 */
	private boolean bToObjectDefIsRecursive;
	private boolean bPickFromObjectDefIsRecursive;
	
	/**
	 * Each generated member is described by three strings: a field declaration (signature), a call
	 * expression ending in () (method name), and the full method source (method code).
	 */
	public String hubSignature;
	public String hubMethodName;
	public String hubMethodCode;

	/**
	 * Filled by setupJfcModel. The generated getter delegates to getModel(), and setupJfc embeds
	 * this method name in the Jfc constructor call.
	 */
	public String jfcModelSignature;
	public String jfcModelMethodName;
	public String jfcModelMethodCode;

	/**
	 * Filled by setupModel for every input; the action flags become setAllowXxx calls here.
	 */
	public String modelName;
	public String modelSignature;
	public String modelMethodName;
	public String modelMethodCode;
	
	/**
	 * Shared by setupSearchModel and setupSearchModel2. The second fills them only in the exact
	 * case where the first returned early, so at most one of them writes here.
	 */
	public String searchModelName;
	public String searchModelSignature;
	public String searchModelMethodName;
	public String searchModelMethodCode; 
 
	/**
	 * Filled only for regular, non-calculated links of link type 0 that have a create method. The
	 * link also needs a select-hub path, a lookup or preselect target, or a root filter; otherwise
	 * these fields stay null.
	 */
	public String selectFromHubSignature;
	public String selectFromHubMethodName;
	public String selectFromHubMethodCode;

	/**
	 * Filled under the same conditions as the select-from hub, whose getter the generated model is
	 * built on.
	 */
	public String selectFromModelName;
	public String selectFromModelSignature;
	public String selectFromModelMethodName;
	public String selectFromModelMethodCode;

	/**
	 * Filled only for regular links of link type 0 that have a pick-from link.
	 */
	public String pickFromHubSignature;
	public String pickFromHubMethodName;
	public String pickFromHubMethodCode;

	/**
	 * Filled under the same conditions as the pick-from hub, whose getter the generated model is
	 * built on.
	 */
	public String pickFromModelName;
	public String pickFromModelSignature;
	public String pickFromModelMethodName;
	public String pickFromModelMethodCode;

	
	/**
	 * Filled under the same conditions as the pick-from hub. The model constructor and its filters
	 * are emitted only when the pick-from link has a select-hub path.
	 */
	public String pickFromSearchModelName;
	public String pickFromSearchModelSignature;
	public String pickFromSearchModelMethodName;
	public String pickFromSearchModelMethodCode;
	
	/**
	 * Java statements appended to a generated getSql body. They expect local variables sql and
	 * args, and also a finder variable when the input's path is reversible.
	 */
	public String searchGetSqlCode;
	 
	/**
	 * jfcSignature declares the cached Jfc field and jfcMethod is its getter call. jfcMethodCode
	 * holds the getter plus both create methods.
	 */
	public String jfcSignature;
	public String jfcMethodCode;
	public String jfcMethod;

	public String ljhubSignature;
	public String ljhubMethodName;
	public String ljhubMethodCode;

	/**
	 * Name of the owner's card for this link, CARD_ plus linkNameUpper, for example CARD_Items.
	 * The generated showCardPanel shows it for any name other than the list and edit cards.
	 */
	public String cardPanelName;
	public String treeNodeCode;
	/**
	 * Display length of the target's display property. It stays 0 when the target has no display
	 * property path or that path has no data property.
	 */
	public int width;
	/**
	 * Column header, taken from the input's display name.
	 */
	public String columnTitle;
	/**
	 * Grid column length of the target's display property, or 10 when none is found.
	 */
	public int columnWidth;
	
	/**
	 * Kind of picker the add popup shows. setup sets it on every path, and it is None for links
	 * whose objects come from a match.
	 */
	private AddComponentType addComponentType;
	/**
	 * Source of the candidate objects: the select-hub path, a lookup or preselect list, or a full
	 * search. setup chooses it together with addComponentType.
	 */
	private HubType hubType;
	
	/**
	 * Whether users may create new linked objects. Regular links copy createNew, and setupModel
	 * clears it for non-regular inputs.
	 */
	public boolean bNew;
	
	/**
	 * Wraps a link property in an InputProperty, then takes the owner from it and treats the link
	 * as regular.
	 */
	public LinkManyCode(LinkProperty lp) {   
		this(new InputProperty(lp));
	}
	/**
	 * Uses the input's own object def as the owner and treats the link as regular.
	 */
	public LinkManyCode(InputProperty inputProperty) {   
		this(inputProperty, inputProperty.getObjectDef(), null, null, UseType.Regular);  
	}
	/**
	 * Lets search, filter, method and API inputs name an owner other than the input's object def.
	 * The class names then come from that owner.
	 */
	public LinkManyCode(InputProperty inputProperty, ObjectDef fromObjectDef, UseType type) { 
		this(inputProperty, fromObjectDef, null, null, type);
	}
	/**
	 * Main constructor; all others reach it. setup runs last, so every public field is filled once
	 * construction ends.
	 */
	public LinkManyCode(InputProperty inputProperty, ObjectDef fromObjectDef, String fromObjectClassName, String fromObjectClassLowerName, UseType type) { 
		this.inputProperty = inputProperty;
		if (inputProperty != null) this.linkProperty = inputProperty.getLinkProperty();		
		this.fromObjectDef = fromObjectDef; 
		this.fromObjectClassName = fromObjectClassName;
		this.fromObjectClassLowerName = fromObjectClassLowerName; 
		this.useType = type;
		// Both names are replaced from fromObjectDef only when no class name was passed. A lower
		// name passed without a class name is therefore overwritten.
		if (fromObjectClassName == null && fromObjectDef != null) {
			this.fromObjectClassName = fromObjectDef.getName();
			this.fromObjectClassLowerName = fromObjectDef.getLowerName();
		}
		setup();
	}

	/**
	 * Any value other than Regular makes setup treat the link as non-regular. Search and Filter
	 * also set the name suffix, and Filter alone gives the hub getter its filter-hub form.
	 */
	public static enum UseType {
		Regular,
		Search,
		Filter,
		Method,
		ApiRequest,
		ApiResponse
	};
	/**
	 * Component placed in the add popup. List gives a table or list, Tree gives a search tree for
	 * recursive types, and Search builds no list or tree and relies on a search dialog.
	 */
	private static enum AddComponentType {
		None,
		List,
		Tree, 
		Search
	};
	/**
	 * Where candidate objects come from, chosen in setup alongside the add component type.
	 */
	private static enum HubType {
		None,
		Lookup,
		PropertyPath,
		SearchAll
	};
	
	
	/**
	 * Action flags shared by every generator. bSave starts true and is cleared only for calculated
	 * regular links; setup derives all the others.
	 */
	public boolean bSave=true, bAdd, bMove, bRemove, bDelete, bRefresh, bCut, bCopy, bPaste;
	/**
	 * bSearch turns on search models and search jfcs. bHubSearch lets the model search its own
	 * hub, and bGoto allows opening the edit view of a linked object.
	 */
	public boolean bSearch, bHubSearch, bGoto;
	/**
	 * A regular link with a nonzero link type that is not search-only. It turns off editing and
	 * every select-from generator.
	 */
	private boolean bCalculated;
	/**
	 * A regular link that users fill by searching: either link type 4, or a link without a create
	 * method that the UI still uses.
	 */
	private boolean bSearchOnly;
	/**
	 * Derives names, types, widths and the action flags from the input, then runs each code
	 * generator in a fixed order. The generators read these fields, and setupModel also changes
	 * some flags.
	 */
	private void setup() {
		// Without an input nothing can be named, so all outputs stay null.
		if (inputProperty == null) return;  
		// A null use type counts as regular for every flag below.
		boolean bRegular = (useType == null || useType == UseType.Regular);				
		fromNameSuffix = "";
		if (useType != null) {
			if (useType.equals(UseType.Search)) fromNameSuffix = "Search";    
			else if (useType.equals(UseType.Filter)) fromNameSuffix = "Filter";    
		}
		// Suffix pairs: Regular gives an empty suffix with Base, Search gives Search with an empty
		// jfc suffix, and Filter gives Filter with an empty jfc suffix.
		jfcNameSuffix = fromNameSuffix.length() == 0 ? "Base" : "";
		// Move is allowed only when the link has a sequence property.
		bMove = linkProperty != null && linkProperty.getSeqProperty() != null;
		// A nonzero link type on a regular link marks it calculated, unless the search-only test
		// below claims it.
		bCalculated = bRegular && linkProperty != null && linkProperty.getLink().getType() != 0;
		bSearchOnly = bRegular && linkProperty != null && linkProperty.getLink().getType() == 4;
		// A link with no create method that the UI still uses is filled by search rather than by a
		// getter.
		if (!bSearchOnly && linkProperty != null) {
			if (!linkProperty.getCreateMethod()) bSearchOnly = linkProperty.isUsedByUI();
		}
		// Search-only wins over calculated, so a regular link of type 4 is never calculated.
		bCalculated = bCalculated && !bSearchOnly;
		
		linkName = inputProperty.getName();
		linkNameUpper = inputProperty.getUpperName();
		linkDisplayName = inputProperty.getDisplayName();

		// revLinkNameUpper stays null when no reverse link is found.
		revLink = LinkPropertyDelegate.getReverseLinkProperty(linkProperty);
		if (revLink != null) revLinkNameUpper = revLink.getUpperName();

		// The target type is the link's object def, or else the start of the input's property
		// path. One of the two must exist, because the steps below read toObjectDef.
		if (linkProperty != null) {
			toObjectDef = linkProperty.getObjectDef();
		} else if (inputProperty.getPropertyPath() != null) {
			toObjectDef = inputProperty.getPropertyPath().getFromObjectDef();
		}
		// An owner passed in wins over the reverse link's object def.
		if (fromObjectDef == null && revLink != null) {
			fromObjectDef = revLink.getObjectDef();
		}
		
		if (inputProperty != null) {
			columnTitle = inputProperty.getDisplayName();
		}

		// Defaults to 10. Only a display property that has a data property overrides both widths.
		columnWidth = 10;
		PropertyPath pp = toObjectDef.getDisplayPropertyPath();
		if (pp != null) {
			AbstractDataProperty adp = pp.getAbstractDataProperty();
			if (adp != null) {
				width = adp.getDisplayLength();
				columnWidth = adp.getGridColumnLength();
			}
		}

		// Non-regular inputs never get a pick-from link, because bSearchOnly requires a regular
		// link.
		if (linkProperty != null) {
			pickFromLinkProperty = (!bRegular && !bSearchOnly) ? null : linkProperty.getPickFromLinkProperty();
		}
		if (pickFromLinkProperty != null) {
			pickFromLinkNameUpper = pickFromLinkProperty.getUpperName();
			pickFromObjectDef = pickFromLinkProperty.getObjectDef(); 
		}
		else pickFromLinkNameUpper = null;
		
		if (pickFromLinkProperty != null) {
			revPickFromLinkProperty = LinkPropertyDelegate.getReverseLinkProperty(pickFromLinkProperty);
		}
		else revPickFromLinkProperty = null;
		
		// card panel name
		cardPanelName = "CARD_"+linkNameUpper;	
		// Recursion comes only from the link flags, not from the types.
		bToObjectDefIsRecursive = (linkProperty != null && linkProperty.getRecursive());
		bPickFromObjectDefIsRecursive = (pickFromLinkProperty != null && pickFromLinkProperty.getRecursive());
		
		// Hub search needs search input properties on the target and is turned off for search-only
		// links.
		bHubSearch = !bSearchOnly && (linkProperty != null && linkProperty.getObjectDef().getSearchInputProperties().getSize() > 0);

		// Add, remove and delete are worked out only when a link exists and is either non-regular,
		// or has no match path and does not create its objects from a match. In every other case
		// the else branch switches them all off.
		if (linkProperty != null && (!bRegular || (linkProperty.getMatchPropertyPath() == null && !LinkPropertyDelegate.areLinkObjectsCreatedFromMatch(linkProperty)) )) {
			// With a pick-from link, the candidate source follows the pick-from link and its type:
			// its select-hub path first, then a lookup or preselect type, else a full search.
			// Recursion turns List into Tree.
			if (pickFromLinkProperty != null) {
				if (pickFromLinkProperty.getSelectHubPropertyPath() != null) {
					hubType = HubType.PropertyPath;
					if (bPickFromObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
					else addComponentType = AddComponentType.List;
				}
				else if (pickFromObjectDef.getLookup() || pickFromObjectDef.getPreSelect()) {
					hubType = HubType.Lookup;
					if (bPickFromObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
					else addComponentType = AddComponentType.List;
				}
				else {
					hubType = HubType.SearchAll;
					addComponentType = AddComponentType.Search;
				} 
			}
			else {
				if (linkProperty.getSelectHubPropertyPath() != null) {
					hubType = HubType.PropertyPath;
					if (bToObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
					else addComponentType = AddComponentType.List;
				}
				else if (toObjectDef.getLookup() || toObjectDef.getPreSelect()) {
					hubType = HubType.Lookup;
					if (bToObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
					else addComponentType = AddComponentType.List;
				}
				else {
					hubType = HubType.SearchAll;
					addComponentType = AddComponentType.Search;
				} 
			}
			
        // True when toObjectDef is a link object whose owner link picks from this very link. Such
        // links are deleted rather than removed.
        LinkProperty lpx = ObjectDefDelegate.getOwnerLinkForLinkObject(toObjectDef);
        boolean isThisPickFromLinkFromOwnerObject = lpx != null && lpx.getPickFromLinkProperty() == linkProperty;
        // Only regular links apply the pick-from link to the remove and delete rules.
        boolean bUsesPickFromLink = (bRegular && (pickFromLinkProperty != null)) ;
        
		bNew = bRegular && linkProperty.getCreateNew();
		// Non-regular inputs always allow add. Regular links need createAdd and must not be owned.
		if (!bRegular) bAdd = true;
		else {
			bAdd = (linkProperty.getCreateAdd() && !linkProperty.getOwned());
		}
		// Copy follows createNew; paste needs either add or new.
		bCopy = bRegular && linkProperty.getCreateNew();
		bPaste = bRegular && (bAdd || bNew);

		// Refresh is offered when the model's default is a dirty database and the target uses a
		// data source.
		bRefresh = toObjectDef.getModel().getDefaultDirtyDatabase() && toObjectDef.getUseDataSource();
		// For regular links, remove is off for owned links and for links tied to a pick-from link
		// in either direction.
		if (!bRegular) bRemove = true;
		else {
				bRemove = (!linkProperty.getOwned() && !bUsesPickFromLink && !isThisPickFromLinkFromOwnerObject); 
		}

		// For regular links, delete applies to owned links, pick-from links and any link that
		// cannot add; allowDelete false overrides all of these. For example, a link that is not
		// owned, has no pick-from and has createAdd false ends with bDelete true when allowDelete
		// is true.
		bDelete = false;
		if (bRegular) {
			bDelete = (bUsesPickFromLink || linkProperty.getOwned() || isThisPickFromLinkFromOwnerObject);
			if (!bDelete && !linkProperty.getCreateAdd()) bDelete = true;
			if (!linkProperty.getAllowDelete()) bDelete = false;
		}
		// Delete and remove exclude each other, and delete wins. For example, an owned link gets
		// bDelete true, so bRemove ends false.
		if (bDelete) bRemove = false;
		
		// Cut needs remove or delete to take the object out of the list.
		bCut = bRegular && (bRemove || bDelete); 
		// Search is on for non-regular and search-only links. It is also on when add is allowed,
		// the target has search inputs and the link has an equal or select-hub path. The next line
		// turns it on for any regular link that allows add.
		bSearch = (!bRegular || bSearchOnly) || (bAdd && toObjectDef.getSearchInputProperties().size() > 0 && (linkProperty.getEqualPropertyPath() != null || linkProperty.getSelectHubPropertyPath() != null));
		if (!bSearch) bSearch = (bRegular && bAdd);
		}
		else {
			// Links outside these conditions get no new, add, remove, delete, copy, cut, paste or
			// search.
			addComponentType = AddComponentType.None;
			hubType = HubType.None;
			bNew = bAdd = bRemove = bDelete = bPaste = bCopy = bCut = bSearch = false;
		}
		
		// Goto starts true for regular links; the overrides below adjust it.
		bGoto = bRegular;
		
		// Calculated links are read-only: no new, save, add, remove, delete or search, but goto
		// stays on.
		if (bRegular && bCalculated) {
			bNew = bSave = bAdd = bRemove = bDelete = bSearch = false; 
			bGoto = true;
			bPaste = bCut = false;
		}
		else if (bRegular && bSearchOnly) {
			bAdd = bRemove = false;
			bSearch = true; 
			bGoto = true;
			bPaste = bCut = false;
		}
		// Lookup or preselect targets hide goto unless the target shows the lookup goto button or
		// the link is owned.
		if (bGoto && linkProperty != null && (linkProperty.getObjectDef().getLookup() || linkProperty.getObjectDef().getPreSelect()) && !linkProperty.getObjectDef().getLookupShowGotoButton() && !linkProperty.getOwned()) {
			bGoto = false;
		}
		
		
		// Generator order matters. setupJfc embeds jfcModelMethodName from setupJfcModel.
		// setupModel runs after setupJfc, so its flag reset for non-regular inputs changes what
		// setupModel emits but not the jfc code.
		setupHub();
		
		setupJfcModel();
		setupJfc();
		
		setupModel();
		setupSelectFromHub();  
		setupSelectFromModel();  
		setupPickFromHub();  
		setupPickFromModel();
		
		// setupSearchModel and setupSearchModel2 write the same fields, under conditions that
		// exclude each other.
		setupSearchModel();  
		setupSearchModel2();  
		setupPickFromSearchModel();
		
		
		setupTreeNode();
		setupSqlSearch();
		
	}

	/**
	 * Builds statements for a generated getSql method: optional null and not-null tests, then an
	 * OR list over the selected objects, with each object bound as a ? argument.
	 */
	protected void setupSqlSearch() {
		searchGetSqlCode = "";
		String elseWord = "";
		
		// A null option adds a UseNull test. The list clause is then chained as else-if, so
		// choosing null skips the list.
		if (inputProperty != null && inputProperty.getNullOption()) {
			searchGetSqlCode += 
			  "if ("+linkName+"UseNull) {\n"
			+ "    if (sql.length() > 0) sql += \" AND \";\n"
			+ "    sql += OAString.cpp("+inputProperty.getPropertyPath().getOAStringCpp()+") + \" = null\";\n"
			+ "}\n";
			elseWord = "else ";
		}
		// The not-null block is a separate if, not chained to the null block; only the list clause
		// takes the else.
		if (inputProperty != null && inputProperty.getNotNullOption()) {
			searchGetSqlCode += 
		    "if ("+linkName+"UseNotNull) {\n"
			+ "    if (sql.length() > 0) sql += \" AND \";\n"
			+ "    sql += OAString.cpp("+inputProperty.getPropertyPath().getOAStringCpp()+") + \" != null\";\n"
			+ "}\n";
			elseWord = "else ";
		}
		
		// For example, with linkNameUpper Items and two selected objects, sql gains (cpp = ? ||
		// cpp = ?) and args gains both objects. The generated loop stops at the first null
		// returned by getAt.
		searchGetSqlCode += 
		  elseWord+"if (get"+linkNameUpper+"().getSize() > 0) {\n"
		+ "    if (sql.length() > 0) sql += \" AND (\";\n"
		+ "    else sql += \"(\";\n"
		+ "    for (int i=0; ;i++) {\n"
        + "        Object obj = get"+linkNameUpper+"().getAt(i);\n"
        + "        if (obj == null) break;\n"
        + "        if (i > 0) sql += \" || \";\n"
        + "        sql += OAString.cpp("+inputProperty.getPropertyPath().getOAStringCpp()+") + \" = ?\";\n"
        + "        args = OAArray.add(Object.class, args, obj);\n"
        + "    }\n"
        + "    sql += \")\";\n";
		
		// When the input's path can be reversed, a finder is assigned inside the same if block. It
		// starts from the selected objects and follows the reversed path.
		PropertyPath px = inputProperty.getPropertyPath();
			if (px.isReversible()) {
				px = px.getReversePropertyPath();
				String s;
				// A reversed path with links puts its cpp expression in a local variable named
				// cpp; a path without links uses its cpp string directly.
				if (px.getLinkCount() > 0) {
					searchGetSqlCode += 
					  "    String cpp = OAString.cpp("+px.getOAStringCpp()+");\n";
					s = "cpp";
				}
				else s = px.getOAStringCpp();
				
				
				searchGetSqlCode += 
                "    finder = new OAFinder<"+toObjectDef.getName()+", "+px.getToObjectDef().getName()+">"
                + "(get"+linkNameUpper+"(), "+s+");\n";
			}
		
		// Closes the block opened by the list clause, so the finder is assigned only when
		// something is selected.
		searchGetSqlCode += "}\n";
		
	}
	
	/**
	 * Emits a getter that returns the owner model's link model instead of creating one, so the Jfc
	 * uses the model built by the generated getter from setupModel.
	 */
	protected void setupJfcModel() {
		// MODEL
		jfcModelSignature = "protected " + toObjectDef.getName() + "Model model" + linkNameUpper + ";";
		jfcModelMethodName = "get" + linkNameUpper + "Model()";
		String hubName = "model" + linkNameUpper;
		jfcModelMethodCode = "public " + toObjectDef.getName() + "Model get" + linkNameUpper + "Model() {" + "\n";
		jfcModelMethodCode += "    return getModel().get" + linkNameUpper + "Model();\n";

		jfcModelMethodCode += "}\n";
	}
	/**
	 * Chooses one of five getter bodies. The tests run in order, so a Filter input always gets the
	 * filter-hub form whatever its link says, and couldBeLarge is checked only for links that
	 * reach the fourth test.
	 */
	protected void setupHub() {
		hubSignature = "protected Hub<" + toObjectDef.getName() + "> hub" + linkNameUpper + ";";
		hubMethodName = "get" + linkNameUpper + "()";
		String hubName = "hub" + linkNameUpper;
		// Filter inputs take the detail hub from the filter hub, using the owner class name
		// without a suffix.
		if (useType == UseType.Filter) {
			hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "() {" + "\n";
			hubMethodCode += "    if (" + hubName + " == null) {" + "\n";
			hubMethodCode += "        " + hubName + " = getFilterHub().getDetailHub(" + fromObjectClassName + ".P_" + linkNameUpper + ");\n";
			hubMethodCode += "    }" + "\n";
			hubMethodCode += "    return " + hubName + ";\n";
			hubMethodCode += "}\n";
		}
		else if (linkProperty != null && (linkProperty.getLink().getType() == 4) ) {
			if (linkProperty.getMergerPropertyPath().isAllMethodsAreCreated()) {
				hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "() {" + "\n";
				hubMethodCode += "    // used by get" + linkProperty.getUpperName() + "SearchModel() for searches\n";
				hubMethodCode += "    if (" + hubName + " != null) return " + hubName + ";" + "\n";
				hubMethodCode += "    " + hubName + " = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName() + ".class);\n";
				hubMethodCode += "    hub" + linkProperty.getUpperName() + ".setSelectWhereHub(getHub(), "+linkProperty.getMergerPropertyPath().getPPString()+");\n";
				hubMethodCode += "    return " + hubName + ";\n";
				hubMethodCode += "}\n";
			}
			else { 
				hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "() {" + "\n";
				hubMethodCode += "    // used by get" + linkProperty.getUpperName() + "SearchModel() for searches\n";
				hubMethodCode += "    if (" + hubName + " != null) return " + hubName + ";" + "\n";
				hubMethodCode += "    " + hubName + " = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName() + ".class);\n";
				hubMethodCode += "    return " + hubName + ";\n";
				hubMethodCode += "}\n";
			}
		}
		else if (linkProperty != null && !linkProperty.getCreateMethod() && linkProperty.isUsedByUI()) {
			hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "() {" + "\n";
			hubMethodCode += "    // createMethod=false, used by get" + linkProperty.getUpperName() + "SearchModel() for searches\n";
			hubMethodCode += "    if (" + hubName + " != null) return " + hubName + ";" + "\n";
			hubMethodCode += "    " + hubName + " = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName() + ".class);\n";

			hubMethodCode += "    hub" + linkProperty.getUpperName() + ".setSelectWhereHub(getHub(), "+fromObjectClassName+".P_"+linkProperty.getUpperName()+");\n";
            hubMethodCode += "    getHub().onChangeAO(hubEvent -> " + hubName + ".clear());\n";
			hubMethodCode += "    return " + hubName + ";\n";
			hubMethodCode += "}\n";
		}        
		else if (linkProperty != null && linkProperty.getCouldBeLarge()) {
			hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "() {" + "\n";
			hubMethodCode += "    if (" + hubName + " != null) return " + hubName + ";" + "\n";
			hubMethodCode += "    if (getForJfc()) {\n";
			hubMethodCode += "        " + hubName + " = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName() + ".class);\n";
			hubMethodCode += "        new HubJfcDetail(getHub(), " + hubName + ", " + fromObjectClassName + ".P_" + linkNameUpper + ");\n";
			hubMethodCode += "    }\n";
			hubMethodCode += "    else {\n";
			hubMethodCode += "        " + hubName + " = getHub().getDetailHub(" + fromObjectClassName+fromNameSuffix + ".P_" + linkNameUpper + ");\n";
			hubMethodCode += "    }\n";
			hubMethodCode += "    return " + hubName + ";\n";
			hubMethodCode += "}\n";
		}
		else {
			hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "() {" + "\n";
			hubMethodCode += "    if (" + hubName + " == null) {" + "\n";
			hubMethodCode += "        " + hubName + " = getHub().getDetailHub(" + fromObjectClassName +fromNameSuffix+ ".P_" + linkNameUpper + ");\n";
			hubMethodCode += "    }" + "\n";
			hubMethodCode += "    return " + hubName + ";\n";
			hubMethodCode += "}\n";
		}
	}

	/**
	 * Emits the link's model getter, which builds the model once on the link hub and writes the
	 * flags as setAllowXxx calls. For non-regular inputs it first resets bNew, bAdd, bRemove and
	 * bDelete, and those writes remain in the shared fields.
	 */
	protected void setupModel() {
		
		modelSignature = "protected " + toObjectDef.getName() + "Model model" + linkNameUpper + ";";
		modelMethodName = "get" + linkNameUpper + "Model()";
		modelMethodCode = "";
 		modelName = "model" + linkNameUpper;
		modelMethodCode += "public " + toObjectDef.getName() + "Model get" + linkNameUpper + "Model() {" + "\n";
		modelMethodCode += "    if (" + modelName + " != null) return " + modelName + ";" + "\n";
		modelMethodCode += "    " + modelName + " = new " + toObjectDef.getName() + "Model(get" + linkNameUpper + "());" + "\n";
		
		if (useType != UseType.Regular) {
			bNew = false;
			bAdd = true;
			bRemove = false;
			bDelete = false;
		}		
				
		// Without a link, the input's display name serves as both the singular and plural name.
		if (linkProperty == null) {
			modelMethodCode += "    " + modelName + ".setDisplayName(\"" + linkDisplayName + "\");\n";
			modelMethodCode += "    " + modelName + ".setPluralDisplayName(\"" + linkDisplayName + "\");\n";
		}
		else {
			// The singular name comes from the target type and the plural name from the link.
			modelMethodCode += "    " + modelName + ".setDisplayName(\"" + linkProperty.getObjectDef().getDisplayName() + "\");\n";
			modelMethodCode += "    " + modelName + ".setPluralDisplayName(\"" + linkProperty.getDisplayName() + "\");\n";
		}
		
		// For plain regular links, the generated code turns off UI creation at runtime when the
		// link hub shares a master hub with the original hub.
		if (useType == UseType.Regular) {
			if (linkProperty != null && linkProperty.getLink().getType() != 4 && !bSearchOnly) {  
				modelMethodCode += "    if (HubDetailDelegate.getIsFromSameMasterHub(getOriginalHub(), get"+linkNameUpper+"())) {\n"; 
				modelMethodCode += "        model"+linkNameUpper+".setCreateUI(false);\n";
				modelMethodCode += "    }\n"; 
				
				// A link from a type to itself that is not recursive, with getType 1 and a reverse
				// getType of 0, also checks for a valid recursion at runtime.
				if (linkProperty.getObjectDef() == fromObjectDef && !linkProperty.getRecursive() && linkProperty.getType() == 1 && revLink.getType() == 0) {  
					modelMethodCode += "    if (!HubDetailDelegate.getIsValidRecursive(get"+linkNameUpper+"())) {\n"; 
					modelMethodCode += "        model"+linkNameUpper+".setCreateUI(false);\n";
					modelMethodCode += "    }\n"; 
				}
			}
		}
		if (useType == UseType.Regular) {
			modelMethodCode += "    "+modelName + ".setForJfc(getForJfc());\n";
		}

		// Local copies, so the pick-from override below changes only the emitted setters and not
		// the shared flags.
		boolean bNew2 = bNew;
		boolean bAdd2 = bAdd;
		String s = "";
		String s2 = "";
		
		// For example, bNew true, bAdd false and a pick-from link without createNew give
		// setAllowNew(false) and setAllowAdd(true), each with a generated comment. If the
		// pick-from link has createNew, New stays true.
		if ((bNew && !bAdd) && (pickFromLinkProperty != null)) {   // pickFromLink with createNew, user needs to add (select existing) from PickFromObject
			if (!pickFromLinkProperty.getCreateNew()) {
				bNew2 = false;
				s = " // turned off and replaced by allowAdd=true, so user must first pick "+pickFromLinkProperty.getObjectDef().getName();
			}
			bAdd2 = true;
			s2 = " // Add is overwritten to create new "+linkProperty.getObjectDef().getName()+" by first selecting "+pickFromLinkProperty.getObjectDef().getName();
		}

		// Same link-type test as the type-4 hub getter in setupHub.
		boolean bLinkTypeIsSearch = linkProperty != null && linkProperty.getLink().getType() == 4;
		
		modelMethodCode += "    " + modelName + ".setAllowNew(" + bNew2 +");"+s+"\n";
		// Save is on when bSave is set or the link type is 4.
		modelMethodCode += "    " + modelName + ".setAllowSave(" + (bSave || bLinkTypeIsSearch)  + ");\n";
		modelMethodCode += "    " + modelName + ".setAllowAdd(" + bAdd2  + ");"+s2+"\n";
		modelMethodCode += "    " + modelName + ".setAllowMove(" + bMove  + ");\n";
		modelMethodCode += "    " + modelName + ".setAllowRemove(" + bRemove + ");\n";
		modelMethodCode += "    " + modelName + ".setAllowDelete(" + bDelete  + ");\n";
		modelMethodCode += "    " + modelName + ".setAllowRefresh(" + bRefresh + ");\n";
		// The model's search flag follows bSearchOnly. bSearch instead drives the search model and
		// the jfc search code.
		modelMethodCode += "    " + modelName + ".setAllowSearch("+bSearchOnly+");\n";

		modelMethodCode += "    " + modelName + ".setAllowHubSearch(" + bHubSearch + ");\n";
		
		modelMethodCode += "    " + modelName + ".setAllowDownload(true);\n";
		
		modelMethodCode += "    " + modelName + ".setAllowGotoEdit("+bGoto+");\n";
		
		if (useType == UseType.Regular) {
			modelMethodCode += "    " + modelName + ".setViewOnly(getViewOnly());\n";
		}
		if (linkProperty != null) {  
			// Table filtering and sorting are both off when the link has a sequence property, the
			// same condition that turns bMove on.
			modelMethodCode += "    " + modelName + ".setAllowTableFilter("+(linkProperty.getSeqProperty() == null)+");\n";
			modelMethodCode += "    " + modelName + ".setAllowTableSorting("+(linkProperty.getSeqProperty() == null)+");\n";
		}
		// The recursive flag is written only when the target type has a recursive link at all.
		if (ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null) {
			modelMethodCode += "    " + modelName + ".setAllowRecursive(" + bToObjectDefIsRecursive + ");\n";
		}

		// Multi-select follows the link's own setting, except for type-4 and search-only links,
		// which are always false.
		if (!bLinkTypeIsSearch && !bSearchOnly && linkProperty != null) {
			modelMethodCode += "    " + modelName + ".setAllowMultiSelect(" + linkProperty.getMultiSelect() + ");\n";
		}
		else {
			modelMethodCode += "    " + modelName + ".setAllowMultiSelect(false);\n";
		}
		// Copy, cut and paste are always off in the generated model, whatever bCopy, bCut and
		// bPaste hold.
		modelMethodCode += "    " + modelName + ".setAllowCopy(false);\n";
		modelMethodCode += "    " + modelName + ".setAllowCut(false);\n";
		modelMethodCode += "    " + modelName + ".setAllowPaste(false);\n";
		
		// The callback key is a quoted name such as "Items" for link type 4, and the owner's P_
		// constant such as Order.P_Items otherwise.
		if (linkProperty != null && linkProperty.getLink().getType() == 4) {
			s = "\""+linkNameUpper+"\"";
		}
		else {
			s = fromObjectClassName + ".P_" + linkNameUpper;
		}
		// Only regular links emit the callback that lets the owner class customize the model.
		if (useType == UseType.Regular) {
			modelMethodCode += "    // call " + fromObjectClassName+"."+linkName + "ModelCallback("+toObjectDef.getName()+"Model) to be able to customize this model\n";
			modelMethodCode += "    OAObjectCallbackDelegate.onObjectCallbackModel("+fromObjectClassName + ".class, " + s + ", model"+linkNameUpper+");\n\n";
		}

		modelMethodCode += "    return " + modelName + ";" + "\n";
		modelMethodCode += "}\n";
	}

	/**
	 * Emits a hub of all candidates for adding to the link. The guards and the final test match
	 * setupSelectFromModel, so this hub getter exists exactly when the model that uses it does.
	 */
	protected void setupSelectFromHub() {
		// update model to be from Hub with all objects

		if (useType != UseType.Regular) return;
		if (!linkProperty.getCreateMethod()) return;
		if (linkProperty.getLink().getType() != 0) return;
		if (bCalculated) return;
		
		// The root filter is the link's own filter, or else the end filter of its select-hub path.
		// It is kept only if marked addToRoot.
		Filter filterRoot = linkProperty.getFilter();
		if (filterRoot == null) filterRoot = (linkProperty.getSelectHubPropertyPath() == null) ? null : linkProperty.getSelectHubPropertyPath().getEndFilter();
		if (filterRoot != null && !filterRoot.getAddToRoot()) filterRoot = null;
		
		PropertyPath pp = linkProperty.getSelectHubPropertyPath();		
		// There is nothing to select from without a select-hub path, a lookup or preselect target,
		// or a root filter.
		if ( (pp == null) && !linkProperty.getObjectDef().getLookup() && !linkProperty.getObjectDef().getPreSelect() && (filterRoot == null)) return;

		selectFromHubSignature = "protected Hub<" + toObjectDef.getName() + "> hub" + linkNameUpper + "SelectFrom;";
		selectFromHubMethodName = "get" + linkNameUpper + "SelectFromHub()";
		String hubName = "hub" + linkNameUpper + "SelectFrom";
		selectFromHubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper + "SelectFromHub() {" + "\n";
		selectFromHubMethodCode += "    if (" + hubName + " != null) return " + hubName + ";" + "\n";

		// A select-hub path merges candidates reached from the owner hub. Otherwise a shared hub
		// of the root filter or of all objects is used; for example, filter Active with plural
		// Items gives ModelDelegate.getActiveItems().
		if (pp != null) {
			selectFromHubMethodCode += "    hub" + linkNameUpper + "SelectFrom = new Hub(" + toObjectDef.getName() + ".class);" + "\n";
			selectFromHubMethodCode += "    new HubMerger(getHub(), hub" + linkNameUpper + "SelectFrom, "+pp.getPPString()+");"+"\n";
		}
		else {
			if (filterRoot != null) {
				selectFromHubMethodCode += "    hub" + linkNameUpper + "SelectFrom = ModelDelegate.get" + filterRoot.getUpperName() + toObjectDef.getPluralName() + "().createSharedHub();" + "\n";
			}
			else {
				selectFromHubMethodCode += "    hub" + linkNameUpper + "SelectFrom = ModelDelegate.get" + toObjectDef.getPluralName() + "().createSharedHub();" + "\n";
			}
		}
		
		selectFromHubMethodCode += "    return " + hubName + ";" + "\n";		
		selectFromHubMethodCode += "}\n";
	}

	/**
	 * Emits a read-only, multi-select model over the select-from hub. Its guards repeat those of
	 * setupSelectFromHub.
	 */
	protected void setupSelectFromModel() {
		// update model to be from Hub with all objects

		if (useType != UseType.Regular) return;
		if (!linkProperty.getCreateMethod()) return;
		if (linkProperty.getLink().getType() != 0) return;
		if (bCalculated) return;

		Filter filterRoot = linkProperty.getFilter();
		if (filterRoot == null) filterRoot = (linkProperty.getSelectHubPropertyPath() == null) ? null : linkProperty.getSelectHubPropertyPath().getEndFilter();
		if (filterRoot != null && !filterRoot.getAddToRoot()) filterRoot = null;
		
		PropertyPath pp = linkProperty.getSelectHubPropertyPath();		  
		if ( (pp == null) && !linkProperty.getObjectDef().getLookup() && !linkProperty.getObjectDef().getPreSelect() && (filterRoot == null)) return;

		selectFromModelSignature = "protected " + toObjectDef.getName() + "Model model" + linkNameUpper + "SelectFrom;";
		selectFromModelMethodName = "get" + linkNameUpper + "SelectFromModel()";
		selectFromModelMethodCode = "";
		selectFromModelName = "model" + linkNameUpper + "SelectFrom";
		selectFromModelMethodCode += "public " + toObjectDef.getName() + "Model get" + linkNameUpper + "SelectFromModel() {" + "\n";
		selectFromModelMethodCode += "    if (" + selectFromModelName + " != null) return " + selectFromModelName + ";" + "\n";
		selectFromModelMethodCode += "    " + selectFromModelName + " = new " + toObjectDef.getName() + "Model(get" + linkNameUpper + "SelectFromHub());" + "\n";
		selectFromModelMethodCode += "    " + selectFromModelName + ".setDisplayName(\"" + toObjectDef.getDisplayName() + "\");\n";
		selectFromModelMethodCode += "    " + selectFromModelName + ".setPluralDisplayName(\"" + toObjectDef.getPluralDisplayName() + "\");\n";
		selectFromModelMethodCode += "    "+ selectFromModelName + ".setForJfc(getForJfc());\n";
		
		
		selectFromModelMethodCode += 
		   "    " + selectFromModelName + ".setAllowNew(false);\n" +
	       "    " + selectFromModelName + ".setAllowSave(true);\n" +
	       "    " + selectFromModelName + ".setAllowAdd(false);\n" +
	       "    " + selectFromModelName + ".setAllowMove(false);\n" +
	       "    " + selectFromModelName + ".setAllowRemove(false);\n" +
	       "    " + selectFromModelName + ".setAllowDelete(false);\n" +
	       "    " + selectFromModelName + ".setAllowRefresh("+bRefresh+");\n";
		
		// Search follows bSearch here, unlike the link model, which follows bSearchOnly.
		selectFromModelMethodCode += "    " + selectFromModelName + ".setAllowSearch("+bSearch+");\n";

		selectFromModelMethodCode +=
		   "    " + selectFromModelName + ".setAllowHubSearch(true);\n" +
	       "    " + selectFromModelName + ".setAllowGotoEdit(true);\n" +
	       "    " + selectFromModelName + ".setViewOnly(getViewOnly());\n" +
		   "    " + selectFromModelName + ".setAllowNew(false);\n" +
		   "    " + selectFromModelName + ".setAllowTableFilter(true);\n" +
	       "    " + selectFromModelName + ".setAllowTableSorting(true);\n" +
		   "    " + selectFromModelName + ".setAllowCut(false);\n" +
		   "    " + selectFromModelName + ".setAllowCopy(false);\n" +
		   "    " + selectFromModelName + ".setAllowPaste(false);\n";
		
		if (ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null) {
			selectFromModelMethodCode += "    " + selectFromModelName + ".setAllowRecursive(" + bToObjectDefIsRecursive + ");\n";
		}
		selectFromModelMethodCode += "    " + selectFromModelName + ".setAllowMultiSelect(true);\n";
		
		// Connects the link hub to this model's multi-select hub with HubMakeCopy.
		selectFromModelMethodCode += "    new HubMakeCopy(get" + linkProperty.getUpperName() + "(), model"+linkProperty.getUpperName()+"SelectFrom.getMultiSelectHub());\n";
		
		
		selectFromModelMethodCode += "    return " + selectFromModelName + ";" + "\n";		
		selectFromModelMethodCode += "}\n";
	}

	/**
	 * Chooses the candidate source in this order: a merger along the pick-from select-hub path, a
	 * createOne shared hub, the lookup list, else an empty hub.
	 */
	protected void setupPickFromHub() {
		// create a Hub that is used by PickFromModel
		if (pickFromLinkProperty == null) return;
		if (useType != UseType.Regular) return;
		if (linkProperty.getLink().getType() != 0) return;

		pickFromHubSignature = "protected Hub<" + pickFromObjectDef.getName() + "> hub" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + ";";
		pickFromHubMethodName = "get" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "Hub()";
		String hubName = "hub" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName();
		pickFromHubMethodCode = "public Hub<" + pickFromObjectDef.getName() + "> get" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "Hub() {" + "\n";
		pickFromHubMethodCode += "    if (" + hubName + " != null) return " + hubName + ";" + "\n";

		PropertyPath ppSelectHub = pickFromLinkProperty.getSelectHubPropertyPath();
		if (ppSelectHub != null) {
			pickFromHubMethodCode += "    "+hubName+" = new Hub<"+pickFromObjectDef.getName()+">("+pickFromObjectDef.getName()+".class);\n";
			
			Hub<PropertyPathLink> h = ppSelectHub.getPropertyPathLinks();
			PropertyPathLink ppl = h.get(0);
			// When the select path's first link is revLink, it leads back to the owner that
			// getHub() already holds, so getPPString(1) is used instead of the full path.
			if (ppl != null && ppl.getLinkProperty().equals(revLink)) {
				pickFromHubMethodCode += "    new HubMerger(getHub(), "+hubName+", "+ppSelectHub.getPPString(1)+", false);\n";
			}
			else {
				pickFromHubMethodCode += "    new HubMerger(getHub(), "+hubName+", "+ppSelectHub.getPPString()+", false);\n";
			}
		}
		else if (pickFromObjectDef.getCreateOne()) {
			// For example, a pick-from type Customer with createOne gives
			// ModelDelegate.getCreateOneCustomerHub().createSharedHub().
			String s = "CreateOne" + pickFromObjectDef.getName() + "Hub";
			pickFromHubMethodCode += "    " + hubName + " = ModelDelegate.get" + s + "().createSharedHub();" + "\n";
		}
		else if (pickFromObjectDef.getLookup()) {
			String s = pickFromObjectDef.getPluralName();
			pickFromHubMethodCode += "    " + hubName + " = ModelDelegate.get" + s + "().createSharedHub();" + "\n";
		}
		else {
			pickFromHubMethodCode += "    " + hubName + " = new Hub<" + pickFromObjectDef.getName() + ">(" + pickFromObjectDef.getName() + ".class);\n";
		}
		pickFromHubMethodCode += "    return " + hubName + ";" + "\n";
		pickFromHubMethodCode += "}\n";
	}
	/**
	 * Emits a read-only model over the pick-from hub. A HubMerger ties its multi-select hub to the
	 * pick-from values of the link's objects. Its guards match setupPickFromHub.
	 */
	protected void setupPickFromModel() {
		if (pickFromLinkProperty == null) return;
		if (useType != UseType.Regular) return;
		if (linkProperty.getLink().getType() != 0) return;

		pickFromModelName = "model" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName();
		pickFromModelSignature = "protected " + pickFromObjectDef.getName() + "Model " + pickFromModelName + ";";
		pickFromModelMethodName = "get" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "Model()";
		pickFromModelMethodCode = "";
		pickFromModelMethodCode += "public " + pickFromObjectDef.getName() + "Model " + pickFromModelMethodName + " {" + "\n";
		pickFromModelMethodCode += "    if (" + pickFromModelName + " != null) return " + pickFromModelName + ";" + "\n";
		pickFromModelMethodCode += "    " + pickFromModelName + " = new " + pickFromObjectDef.getName() + "Model(get" + linkNameUpper	+ "PickFrom" + pickFromLinkProperty.getUpperName()+ "Hub());" + "\n";
		pickFromModelMethodCode += "    " + pickFromModelName + ".setDisplayName(\"" + toObjectDef.getDisplayName() + "\");\n";
		pickFromModelMethodCode += "    " + pickFromModelName + ".setPluralDisplayName(\"" + toObjectDef.getPluralDisplayName() + "\");\n";
		pickFromModelMethodCode += "    "+ pickFromModelName + ".setForJfc(getForJfc());\n";
		// Hub search is on only when the pick-from type has search input properties.
		boolean b = (pickFromObjectDef.getSearchInputProperties().getSize() > 0);
		
		pickFromModelMethodCode += 
		   "    " + pickFromModelName + ".setAllowNew(false);\n" +
	       "    " + pickFromModelName + ".setAllowSave(true);\n" +
	       "    " + pickFromModelName + ".setAllowAdd(false);\n" +
	       "    " + pickFromModelName + ".setAllowMove(false);\n" +
	       "    " + pickFromModelName + ".setAllowRemove(false);\n" +
	       "    " + pickFromModelName + ".setAllowDelete(false);\n" +
	       "    " + pickFromModelName + ".setAllowRefresh("+bRefresh+");\n" +
	       "    " + pickFromModelName + ".setAllowSearch(true);\n" +
		   "    " + pickFromModelName + ".setAllowHubSearch("+b+");\n" +
	       "    " + pickFromModelName + ".setAllowGotoEdit(true);\n" +
	       "    " + pickFromModelName + ".setViewOnly(getViewOnly());\n";
		
		pickFromModelMethodCode += "    " + pickFromModelName + ".setAllowNew(false);\n" +
					"    " + pickFromModelName + ".setAllowTableFilter(true);\n" +
					"    " + pickFromModelName + ".setAllowTableSorting(true);\n" +
		            "    " + pickFromModelName + ".setAllowCut(false);\n" +
				    "    " + pickFromModelName + ".setAllowCopy(false);\n" +
			        "    " + pickFromModelName + ".setAllowPaste(false);\n";
		
		if (ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null) {
			pickFromModelMethodCode += "    " + pickFromModelName + ".setAllowRecursive(" + bToObjectDefIsRecursive + ");\n";
		}
		
		PropertyPath pp = linkProperty.getUniquePropertyPath();		
		// Multi-select is allowed only when the link's unique path ends at the pick-from link.
		if (pp != null && pp.getEndProperty() == pickFromLinkProperty) {
			// can use multiSelectHub
			pickFromModelMethodCode += "    " + pickFromModelName + ".setAllowMultiSelect(true);\n";
		}
		// For example, an Items link of type Item picking Product gives new HubMerger<Item,
		// Product>(getItems(), modelItemsPickFromProduct.getMultiSelectHub(), Item.P_Product).
		pickFromModelMethodCode += "    new HubMerger<"+toObjectDef.getName()+", "+pickFromObjectDef.getName()+">(get" + linkProperty.getUpperName() + "(), "+pickFromModelName + ".getMultiSelectHub(), "+toObjectDef.getName()+".P_"+pickFromLinkProperty.getUpperName()+");\n";
		
		pickFromModelMethodCode += "    return " + pickFromModelName + ";" + "\n";
		pickFromModelMethodCode += "}\n";
	}
	
	/**
	 * Emits the link's search model getter. It runs whenever bSearch is set; otherwise it runs
	 * only if there is no pick-from equal path and the target has search inputs.
	 */
	protected void setupSearchModel() {
		if (!bSearch) {
			if (pickFromLinkProperty != null && pickFromLinkProperty.getEqualPropertyPath() != null) return;
			if (linkProperty != null && linkProperty.getObjectDef().getSearchInputProperties().getSize() == 0) return;
		}
		searchModelName = "model" + linkNameUpper + "Search";
		searchModelSignature = "protected " + toObjectDef.getName() + "SearchModel model" + linkNameUpper + "Search;";
		searchModelMethodName = "get" + linkNameUpper + "SearchModel()";
		searchModelMethodCode = "public " + toObjectDef.getName() + "SearchModel get" + linkNameUpper + "SearchModel() {" + "\n";
		searchModelMethodCode += "    if (" + searchModelName + " != null) return " + searchModelName + ";" + "\n";
		
		// Inputs that fill the link hub by search pass that hub to the constructor to receive
		// results. These are link-less inputs, type-4 links, and links without a create method
		// that the UI uses.
		if (linkProperty == null) {
			searchModelMethodCode += "    " + searchModelName + " = new " + toObjectDef.getName() + "SearchModel(get" + inputProperty.getUpperName() + "()); // use hub for the search results" + "\n";
		}
		else {
			if (linkProperty.getLink().getType() == 4) {
				// calculated 
				searchModelMethodCode += "    " + searchModelName + " = new " + toObjectDef.getName() + "SearchModel(get" + linkProperty.getUpperName() + "()); // use hub for the search results" + "\n";
			}
			else if (!linkProperty.getCreateMethod() && linkProperty.isUsedByUI()) {
				// createMethod=false
				searchModelMethodCode += "    " + searchModelName + " = new " + toObjectDef.getName() + "SearchModel(get" + linkProperty.getUpperName() + "()); // createMethod=false, directly uses hub" + "\n";
			}
			else {
				searchModelMethodCode += "    " + searchModelName + " = new " + toObjectDef.getName() + "SearchModel();" + "\n";	
			}
		}
		
		// The reverse equal path is read from revLink whenever a link exists.
		PropertyPath equalPropPath = linkProperty == null ? null : linkProperty.getEqualPropertyPath();
		PropertyPath revEqualPropPath = linkProperty == null ? null : revLink.getEqualPropertyPath();
        
        // if equalPP == null, see if mergerPP can be used
		if (bSearch && linkProperty != null && linkProperty.getLink().getType() == 4) {			
			if (linkProperty.getMergerPropertyPath() != null && equalPropPath == null && !linkProperty.getMergerPropertyPath().isAllMethodsAreCreated()) {
				String pp = "";				
				for (PropertyPathLink ppl : linkProperty.getMergerPropertyPath().getPropertyPathLinks()) {
					if (ppl.getLinkProperty().getType() != 0) break;
					pp = OAString.concat(pp, ppl.getLinkProperty().getName(), ".");
				}
				equalPropPath = new PropertyPath(fromObjectDef, pp);
				
				boolean bDone = false;
				pp = "";
				for (PropertyPathLink ppl : linkProperty.getMergerPropertyPath().getReversePropertyPath().getPropertyPathLinks()) {
					if (ppl.getLinkProperty().getType() != 0) {
						bDone = true;
						break;
					}
					pp = OAString.concat(pp, ppl.getLinkProperty().getName(), ".");
				}
				if (!bDone) {
					LinkProperty lpx = (LinkProperty) linkProperty.getMergerPropertyPath().getReversePropertyPath().getEndProperty();
					
					pp = OAString.concat(pp, lpx.getName(), ".");
				}				
				revEqualPropPath = new PropertyPath(toObjectDef, pp);				
			}
		}
		
		// Filters are chained with OAAndFilter, and cnt counts the parts. The parts are an
		// equal-path filter when both paths exist, an in-filter on the select-hub path, and the
		// select path's end filter class. setExtraWhereFilter is emitted only when cnt is above 0.
		if (linkProperty != null && (equalPropPath != null || linkProperty.getSelectHubPropertyPath() != null)) {
			PropertyPath pp = equalPropPath;
			PropertyPath ppRev = revEqualPropPath;

			String s = "";
			Filter filter = null;
			if (linkProperty != null && linkProperty.getSelectHubPropertyPath() != null) {
				filter = linkProperty.getSelectHubPropertyPath().getEndFilter();
				if (filter != null) {
	    			s = filter.getQueryExtraWhere();
	    			if (s == null) s = "";
	    			s = OAString.convert(s, "\"", "\\\"");			    
				}
			}
			
			int cnt = 0;
			if (equalPropPath != null && revEqualPropPath != null) {
				cnt++;
				searchModelMethodCode += "    OAFilter filter = new OAEqualPathFilter("+fromObjectClassName+"Model.this.getHub(), " + pp.getPPString() +", "+ppRev.getPPString()+");\n";
			}
			if (linkProperty.getSelectHubPropertyPath() != null) {
				if (cnt++ > 0) {
					searchModelMethodCode += "    filter = new OAAndFilter(filter, new OAInFilter(getHub(), "+linkProperty.getSelectHubPropertyPath().getPPString()+"));\n";
				}
				else searchModelMethodCode += "    OAFilter filter = new OAInFilter("+fromObjectClassName+"Model.this.getHub(), "+linkProperty.getSelectHubPropertyPath().getPPString()+");\n";
			}
			if (filter != null) {
				if (cnt++ > 0) {
					searchModelMethodCode += "    filter = new OAAndFilter(filter, new "+filter.getClassName()+"());\n";
				}
				else searchModelMethodCode += "    OAFilter filter = new "+filter.getClassName()+"();\n";
			}
			if (cnt > 0) {
				searchModelMethodCode += "    model"+linkProperty.getUpperName()+"Search.get"+toObjectDef.getName()+"Search().setExtraWhereFilter(filter);\n";
			}
		}
		
		// Search-only links whose merger path links and end link all have create methods get a
		// finder from the owner hub along that path.
		if (bSearchOnly && linkProperty != null) {
			boolean b = (linkProperty.getMergerPropertyPath() != null);
			if (b) {
				for (PropertyPathLink ppl : linkProperty.getMergerPropertyPath().getPropertyPathLinks()) {
					b = ppl.getLinkProperty().getCreateMethod();
					if (!b) break;
				}
			}
			if (b) {
				AbstractProperty ap = (AbstractProperty) linkProperty.getMergerPropertyPath().getEndProperty();
				if (ap instanceof LinkProperty) {
					b = ((LinkProperty)ap).getCreateMethod();
				}
			}
			if (b) {
			    searchModelMethodCode += "    String cpp = "+linkProperty.getMergerPropertyPath().getPPString()+";\n" +
                    	             "    OAFinder<"+fromObjectClassName+", "+toObjectDef.getName()+"> finder = new OAFinder<"+fromObjectClassName+", "+toObjectDef.getName()+">(getHub(), cpp, false);\n"+
                    	             "    "+searchModelName+".setFinder(finder);\n";
			}
		}
		
		
		searchModelMethodCode += "    return " + searchModelName + ";" + "\n";
		searchModelMethodCode += "}\n";
	}

	// for pickFromObjectDef
	protected void setupSearchModel2() {
		// Runs only where setupSearchModel returned early: bSearch is off and the pick-from link
		// has an equal path.
		if (bSearch) return;
		if (pickFromLinkProperty == null || pickFromLinkProperty.getEqualPropertyPath() == null) return;
			
		searchModelName = "model" + linkNameUpper + "_" + pickFromLinkProperty.getUpperName() + "Search";
		searchModelSignature = "protected " + pickFromLinkProperty.getObjectDef().getName() + "SearchModel model" + linkNameUpper + "_" + pickFromLinkProperty.getUpperName() + "Search;";
		searchModelMethodName = "get" + linkNameUpper + "_" + pickFromLinkProperty.getUpperName() + "SearchModel()";
		searchModelMethodCode = "public " + pickFromLinkProperty.getObjectDef().getName() + "SearchModel get" + linkNameUpper + "_" + pickFromLinkProperty.getUpperName() + "SearchModel() {" + "\n";
		searchModelMethodCode += "    if (" + searchModelName + " != null) return " + searchModelName + ";" + "\n";
		// The generated subclass overrides performSearch to restrict results by the owner's active
		// object before calling super.
		searchModelMethodCode += "    " + searchModelName + " = new " + pickFromLinkProperty.getObjectDef().getName() + "SearchModel() {" + "\n";
		searchModelMethodCode += "        @Override"+"\n";
		searchModelMethodCode += "        public void performSearch() {"+"\n";
		searchModelMethodCode += "            "+fromObjectClassName + " "+fromObjectClassLowerName+" = " + fromObjectClassName + fromNameSuffix + "Model.this.getHub().getAO();"+"\n";
		
		PropertyPath pp = pickFromLinkProperty.getEqualPropertyPath();
		
		PropertyPath ppRev = pickFromLinkProperty.getReverseLinkProperty().getEqualPropertyPath();
		
		// When both equal paths exist, the owner's value is read through the reverse path relative
		// to the owner. The results are cleared instead of searched when that value is missing.
		if (pp != null && ppRev != null) {
			searchModelMethodCode += "            "+pp.getToObjectDef().getName()+" "+ pp.getToObjectDef().getLowerName()+" = null;"+"\n";
			searchModelMethodCode += "            if ("+fromObjectClassLowerName+" != null) {"+"\n";
			PropertyPath ppRev2 = new PropertyPath(fromObjectDef, OAString.field(ppRev.getPropertyPath(), ".", 2, 99) );
			searchModelMethodCode += "                "+ppRev.getToObjectDef().getLowerName()+" = ("+ppRev.getToObjectDef().getName()+") "+fromObjectClassLowerName+".getProperty("+ppRev2.getPPString()+");"+"\n";
			searchModelMethodCode += "            }"+"\n";
			String s = "";

			// If the link's select path has an end filter, a missing owner also clears the
			// results.
			if (linkProperty.getSelectHubPropertyPath() != null && linkProperty.getSelectHubPropertyPath().getEndFilter() != null) {
				s = fromObjectClassLowerName+" == null || ";
			}			
			searchModelMethodCode += "            if ("+s+ppRev.getToObjectDef().getLowerName()+" == null) {"+"\n";
			searchModelMethodCode += "                // dont allow search, cant apply required filter"+"\n";
			searchModelMethodCode += "                getHub().clear();"+"\n";
			searchModelMethodCode += "                return;"+"\n";
			searchModelMethodCode += "            }"+"\n";
		}
		
		String s = "";
		Filter filter = pickFromLinkProperty.getSelectHubPropertyPath() == null ? null : pickFromLinkProperty.getSelectHubPropertyPath().getEndFilter();

		// Quotes in the filter's extra where are escaped so the text fits in a string literal. A
		// non-empty clause is joined with AND; for example, status=1 becomes "status=1 AND " +
		// path + " = ?".
		if (filter != null) {
			s = filter.getQueryExtraWhere();
			if (s == null) s = "";
			s = OAString.convert(s, "\"", "\\\"");
		}		
		if (s.length() > 0) {
            s = "\""+s+" AND \" + ";
		}				
		
		// pp is non-null here because of the early return above.
		searchModelMethodCode += "            get"+pickFromLinkProperty.getObjectDef().getName()+"Search().setExtraWhere("+s+""+pp.getPPString()+" + \" = ?\", "+pp.getToObjectDef().getLowerName()+");"+"\n";
		
		int cnt = 0;
		
		// cnt counts the parts joined with OAAndFilter. The end filter does not add to cnt, so the
		// last test checks it separately.
		if (pickFromLinkProperty.getReverseLinkProperty().getEqualPropertyPath() != null) {
			cnt++;
			searchModelMethodCode += "            OAFilter filter = new OAEqualFilter("+pp.getPPString()+", "+pp.getToObjectDef().getLowerName()+");"+"\n";
		}
		if (linkProperty.getSelectHubPropertyPath() != null) {
			if (cnt++ > 0) {
				searchModelMethodCode += "            filter = new OAAndFilter(filter, new OAInFilter("+fromObjectClassName + "Model.this.getHub(), "+linkProperty.getSelectHubPropertyPath().getPPString()+"));\n";
			}
			else searchModelMethodCode += "            OAFilter filter = new OAInFilter("+fromObjectClassName + "Model.this.getHub(), "+linkProperty.getSelectHubPropertyPath().getPPString()+");\n";
		}
		if (filter != null) {
			if (cnt > 0) {
				searchModelMethodCode += "            filter = new OAAndFilter(filter, new "+filter.getClassName()+"());\n";
			}
			else searchModelMethodCode += "            OAFilter filter = new "+filter.getClassName()+"();\n";
		}		
		if (cnt > 0 || filter != null) searchModelMethodCode += "            get"+pickFromLinkProperty.getObjectDef().getName()+"Search().setExtraWhereFilter(filter);"+"\n";
		
		searchModelMethodCode += "            super.performSearch();"+"\n";
		searchModelMethodCode += "        }"+"\n";
		searchModelMethodCode += "    };"+"\n";
		
		searchModelMethodCode += "    return " + searchModelName + ";" + "\n";
		searchModelMethodCode += "}\n";
		
	}
	
	/**
	 * Emits the search model used by the pick-from search jfc. Its guards match setupPickFromHub,
	 * and the model and its filters are emitted only when the pick-from link has a select-hub
	 * path.
	 */
	protected void setupPickFromSearchModel() {
		if (pickFromLinkProperty == null) return;  
		if (useType != UseType.Regular) return;
		if (linkProperty.getLink().getType() != 0) return;

		pickFromSearchModelName = "model" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "Search";
		pickFromSearchModelSignature = "protected " + pickFromObjectDef.getName() + "SearchModel model" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "Search;";
		pickFromSearchModelMethodName = "get" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "SearchModel()";
		pickFromSearchModelMethodCode = "public " + pickFromObjectDef.getName() + "SearchModel get" + linkNameUpper + "PickFrom" + pickFromLinkProperty.getUpperName() + "SearchModel() {" + "\n";
		pickFromSearchModelMethodCode += "    if (" + pickFromSearchModelName + " != null) return " + pickFromSearchModelName + ";" + "\n";
		if (pickFromLinkProperty.getSelectHubPropertyPath() != null) {
			pickFromSearchModelMethodCode += "    " + pickFromSearchModelName + " = new " + pickFromObjectDef.getName() + "SearchModel();" + "\n";	

			PropertyPath pp = pickFromLinkProperty.getEqualPropertyPath();
			PropertyPath ppRev = pickFromLinkProperty.getReverseLinkProperty().getEqualPropertyPath();
			
			String s = "";
			Filter filter = pickFromLinkProperty.getSelectHubPropertyPath() == null ? null : pickFromLinkProperty.getSelectHubPropertyPath().getEndFilter();
			if (filter != null) {
				s = filter.getQueryExtraWhere();
				if (s == null) s = "";
				s = OAString.convert(s, "\"", "\\\"");
			}		
			// Quotes in the extra where are escaped before it is placed in a string literal.
			if (OAString.isNotEmpty(s)) {
				pickFromSearchModelMethodCode += "    model"+linkProperty.getUpperName()+"PickFrom" + pickFromLinkProperty.getUpperName() + "Search.get"+pickFromObjectDef.getName()+"Search().setExtraWhere(\""+s+"\");\n";
			}				

			
			int cnt = 0;
			// An equal-path filter needs both the pick-from equal path and its reverse.
			if (pickFromLinkProperty.getEqualPropertyPath() != null && pickFromLinkProperty.getReverseLinkProperty().getEqualPropertyPath() != null) {
				cnt++;
				pickFromSearchModelMethodCode += "    OAFilter filter = new OAEqualPathFilter("+fromObjectClassName + "Model.this.getHub(), "+ppRev.getPPString()+", "+pp.getPPString()+");//\n";
			}
			// The in-filter either starts the chain or is joined to the equal-path filter with
			// OAAndFilter.
			if (pickFromLinkProperty.getSelectHubPropertyPath() != null) {
				if (cnt++ > 0) {
					pickFromSearchModelMethodCode += "    filter = new OAAndFilter(filter, new OAInFilter("+fromObjectClassName + "Model.this.getHub(), "+pickFromLinkProperty.getSelectHubPropertyPath().getPPString()+"));\n";
				}
				else pickFromSearchModelMethodCode += "    OAFilter filter = new OAInFilter(get"+linkProperty.getUpperName()+"(), "+pickFromLinkProperty.getSelectHubPropertyPath().getPPString()+");\n";
			}
			if (filter != null) {
				if (cnt++ > 0) {
					pickFromSearchModelMethodCode += "    filter = new OAAndFilter(filter, new "+filter.getClassName()+"());\n";
				}
				else pickFromSearchModelMethodCode += "    OAFilter filter = new "+filter.getClassName()+"();\n";
			}
			
			
			if (cnt > 0) {
				pickFromSearchModelMethodCode += "    model"+linkProperty.getUpperName()+"PickFrom" + pickFromLinkProperty.getUpperName() + "Search.get"+pickFromObjectDef.getName()+"Search().setExtraWhereFilter(filter);\n";
			}
		}
		
		pickFromSearchModelMethodCode += "    return " + pickFromSearchModelName + ";" + "\n";
		pickFromSearchModelMethodCode += "}\n";
	}

	/**
	 * Emits a cached Jfc getter, a no-argument create method that passes true, and the main
	 * factory. The factory builds an anonymous subclass of the target Jfc whose overrides depend
	 * on the flags, then sets its level one deeper and its parent to this Jfc.
	 */
	protected void setupJfc() {
		String jfcName = "jfc"+linkNameUpper;
		jfcSignature = "protected " + toObjectDef.getName() + "Jfc "+jfcName+";";
		jfcMethod = "get" + linkNameUpper + "Jfc()";
		jfcMethodCode = "public " + toObjectDef.getName() + "Jfc get" + linkNameUpper + "Jfc() {" + "\n";
		jfcMethodCode += "    if ("+jfcName+" == null) {" + "\n";
		jfcMethodCode += "        "+jfcName+" = create"+linkNameUpper + "Jfc();\n";
		jfcMethodCode += "    }" + "\n";
		jfcMethodCode += "    return " + jfcName + ";" + "\n";
		jfcMethodCode += "}\n";

		jfcMethodCode += "public " + toObjectDef.getName() + "Jfc create"+linkNameUpper+"Jfc() {\n";
		jfcMethodCode += "    return create"+linkNameUpper+"Jfc(true);\n";
		jfcMethodCode += "}\n";
		
		
		jfcMethodCode += "public " + toObjectDef.getName() + "Jfc create"+linkNameUpper+"Jfc(final boolean bIsEmbedded) {" + "\n";
		// jfcModelMethodName comes from setupJfcModel, for example getItemsModel().
		jfcMethodCode += "    " + jfcName + " = new " + toObjectDef.getName() + "Jfc(getModel()." + jfcModelMethodName + ") {" + "\n";

		// Search-only links get search and add jfcs on the link's search model. Without a merger
		// path, the path is just the link name from the owner.
		if (bSearchOnly) {
			PropertyPath pp = linkProperty.getMergerPropertyPath();
			if (pp == null) pp = new PropertyPath(fromObjectDef, linkProperty.getName());
			String ppx = pp.getPropertyPath();
			int x = OAString.dcount(ppx, ".");
			
			PropertyPath pprev = pp.getReversePropertyPath();
			// For a single-step path (dcount below 2) on a type-0 link with a create method, a
			// newly created target object gets its reverse property set to the owner's active
			// object when that property is still empty.
			if (x < 2 && linkProperty.getCreateMethod() && linkProperty.getLink().getType() == 0) { 
				jfcMethodCode += "        @Override\n";
				jfcMethodCode += "        protected void onNew" + toObjectDef.getName() + "Created() {\n";
				jfcMethodCode += "            super.onNew" + toObjectDef.getName() + "Created();\n";
				jfcMethodCode += "            " + toObjectDef.getName() + " "+ toObjectDef.getLowerName() + " = this.getHub().getAO();\n";
				jfcMethodCode += "            if (" + toObjectDef.getLowerName() + " != null && "+ toObjectDef.getLowerName() + ".get"+ pprev.getEndProperty().getUpperName() + "() == null) " + toObjectDef.getLowerName() + ".set"+ pprev.getEndProperty().getUpperName() + "("+fromObjectClassName+"JfcBase.this.getHub().getAO());\n";
				jfcMethodCode += "        }\n";
			}
			
			// The search and add jfcs share the link's search model; the add jfc passes true as
			// its first flag.
			jfcMethodCode += "        @Override\n";
			jfcMethodCode += "        protected " + toObjectDef.getName() + "SearchJfc getSearchJfc() {\n";
			jfcMethodCode += "            if (jfcSearch != null) return jfcSearch;\n";
			jfcMethodCode += "            "+toObjectDef.getName() + "SearchModel model = "+fromObjectClassName+"JfcBase.this.getModel().get" + linkProperty.getUpperName() + "SearchModel();" + "\n";
			jfcMethodCode += "            jfcSearch = new " + toObjectDef.getName() + "SearchJfc(model, false, false);\n";
			jfcMethodCode += "            return jfcSearch;\n";
			jfcMethodCode += "        }\n";
			jfcMethodCode += "        @Override\n";
			jfcMethodCode += "        protected " + toObjectDef.getName() + "SearchJfc getAddJfc() {\n";
			jfcMethodCode += "            if (jfcAdd != null) return jfcAdd;\n";
			jfcMethodCode += "            "+toObjectDef.getName() + "SearchModel model = "+fromObjectClassName+"JfcBase.this.getModel().get" + linkProperty.getUpperName() + "SearchModel();" + "\n";
			jfcMethodCode += "            jfcAdd = new " + toObjectDef.getName() + "SearchJfc(model, true, false);\n";
			jfcMethodCode += "            return jfcAdd;\n";
			jfcMethodCode += "        }\n";
		}
		else if (bSearch) {
            // The first flag is false for type-4 links and true otherwise.
            boolean b = (linkProperty.getLink().getType() == 4); 
            jfcMethodCode += "        @Override\n";
            jfcMethodCode += "        protected " + toObjectDef.getName() + "SearchJfc getSearchJfc() {\n";
            jfcMethodCode += "            if (jfcSearch != null) return jfcSearch;\n";
            jfcMethodCode += "            "+toObjectDef.getName() + "SearchModel model = "+fromObjectClassName+"JfcBase.this.getModel().get" + linkNameUpper + "SearchModel();" + "\n";
            
            // The second flag is true when the target is a lookup or the link has a select-hub
            // path. It is also true when the pick-from link's type is a lookup or that link has a
            // select-hub path.
            boolean b2 = toObjectDef.getLookup() || linkProperty.getSelectHubPropertyPath() != null;   // bAddingToMultiSelectHub
            if (!b2) {
                b2 = (linkProperty.getPickFromLinkProperty() != null) && (linkProperty.getPickFromLinkProperty().getObjectDef().getLookup() || linkProperty.getPickFromLinkProperty().getSelectHubPropertyPath() != null);
            }
            
            jfcMethodCode += "            jfcSearch = new " + toObjectDef.getName() + "SearchJfc(model, "+(b ? "false" : "true")+", " + b2 + ");\n";
            jfcMethodCode += "            return jfcSearch;\n";
            jfcMethodCode += "        }\n";
            
            // With an equal or select-hub path, an add dialog is wired. Its multi-select hub is
            // cleared and beforeInput runs later on the Swing event thread, the dialog is shown,
            // and afterward any selected objects are added to the link hub.
            if (linkProperty.getSelectHubPropertyPath() != null || linkProperty.getEqualPropertyPath() != null) {
                jfcMethodCode += "        @Override\n";
                jfcMethodCode += "        protected " + toObjectDef.getName() + "SearchJfc getAddJfc() {\n";
                jfcMethodCode += "            if (jfcAdd != null) return jfcAdd;\n";
                jfcMethodCode += "            "+toObjectDef.getName() + "SearchModel model = "+fromObjectClassName+"JfcBase.this.getModel().get" + linkNameUpper + "SearchModel();" + "\n";
                jfcMethodCode += "            jfcAdd = new " + toObjectDef.getName() + "SearchJfc(getSearchJfc().getModel(), true, true);\n";
                jfcMethodCode += "            return jfcAdd;\n";
                jfcMethodCode += "        }\n";

                jfcMethodCode += "        protected void onAdd() {\n";
                jfcMethodCode += "            SwingUtilities.invokeLater(new Runnable() {\n";
                jfcMethodCode += "                public void run() {\n";
                jfcMethodCode += "                    getAddJfc().getModel().getMultiSelectHub().clear();\n";
                jfcMethodCode += "                    getAddJfc().getModel().beforeInput();\n";
                jfcMethodCode += "                }\n";
                jfcMethodCode += "            });\n";
                jfcMethodCode += "            getAddJfc().getDialog().setVisible(true);\n";
                jfcMethodCode += "            // wont run until after dialog is closed\n";
                
                
                jfcMethodCode += "            if (getAddJfc().wasSelected()) {\n";
                jfcMethodCode += "                getHub().add(getAddJfc().getModel().getMultiSelectHub());\n";
                jfcMethodCode += "            }\n";
                jfcMethodCode += "        }\n";
            }
		}
		// Embedded Jfcs build a card panel with one edit card and a toolbar; non-embedded ones
		// keep the superclass panel.
		jfcMethodCode += "        @Override\n";
		jfcMethodCode += "        public JPanel getCardPanel() {\n";
		jfcMethodCode += "            if (cardPanel != null) return cardPanel;\n";
		jfcMethodCode += "            if (!bIsEmbedded) return super.getCardPanel();\n";
		
		jfcMethodCode += "            cardPanel = new JPanel(getCardLayout());\n"; 
		jfcMethodCode += "            JPanel pan = new JPanel(new BorderLayout());\n";
		jfcMethodCode += "            pan.add(createToolBar(ToolBarOptions.createEditPanelToolBar()), BorderLayout.NORTH);\n";
		jfcMethodCode += "            pan.add(createEditPanel(), BorderLayout.CENTER);\n";
		jfcMethodCode += "            cardPanel.add(pan, CARD_Edit);\n";
		jfcMethodCode += "            return cardPanel;\n";
		jfcMethodCode += "        }\n\n";

		// Non-embedded Jfcs forward to super and to the owner. Embedded ones show the owner's edit
		// card for the list and edit names, and select the link's tab when used by the UI and TAB_
		// is 0 or more. Other names show the link's own card, e.g. CARD_Items, then call super.
		jfcMethodCode += "        @Override\n";
		jfcMethodCode += "        public void showCardPanel(String name) {\n";
		jfcMethodCode += "            if (!bIsEmbedded) {\n";
		jfcMethodCode += "                super.showCardPanel(name);\n";
		jfcMethodCode += "                "+fromObjectClassName+"JfcBase.this.showCardPanel(name);\n";
		jfcMethodCode += "                return;\n";
		jfcMethodCode += "            }\n";
		jfcMethodCode += "            if (name.equals("+toObjectDef.getName()+"Jfc.CARD_List)) {\n";
		jfcMethodCode += "                "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.showCardPanel(CARD_Edit);\n";
		boolean b = (linkProperty != null && linkProperty.isUsedByUI());
		if (b) {
			jfcMethodCode += "                if ("+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.TAB_" + linkNameUpper + " >= 0) {\n";
			jfcMethodCode += "                    "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getTabbedPane().setSelectedIndex("+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.TAB_" + linkNameUpper + ");\n";
			jfcMethodCode += "                }\n";
		}
		jfcMethodCode += "            }\n";
		
		jfcMethodCode += "            else if (name.equals("+toObjectDef.getName()+"JfcBase.CARD_Edit)) {\n";
		jfcMethodCode += "                "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.showCardPanel(CARD_Edit);\n";
		if (b) {
			jfcMethodCode += "                if ("+fromObjectClassName+fromNameSuffix+"Jfc" + jfcNameSuffix+".this.TAB_" + linkNameUpper + " >= 0) {\n";
			jfcMethodCode += "                    "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getTabbedPane().setSelectedIndex("+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.TAB_" + linkNameUpper + ");\n";
			jfcMethodCode += "                }\n";
		}
		jfcMethodCode += "            }\n";
		
		jfcMethodCode += "            else {\n";
		jfcMethodCode += "                "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.showCardPanel("+cardPanelName+");\n";
		jfcMethodCode += "                super.showCardPanel(name);\n";
		jfcMethodCode += "            }\n";
		jfcMethodCode += "        }\n";
		
		// The go-back button returns to the owner's edit card and resets the owner's active
		// object, which the generated comment says sets the selected tree node.
		jfcMethodCode += "        public JButton createGoBackButton() {\n";
		jfcMethodCode += "            JButton cmd = new JButton();\n";
		jfcMethodCode += "            cmd.setIcon(Resource.getJarIcon(Resource.getValue(Resource.IMG_GoBack)));\n";
		jfcMethodCode += "            cmd.setToolTipText(\"Go to \" + "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getModel().getDisplayName());\n";
		jfcMethodCode += "            cmd.addActionListener(new ActionListener() {\n";
		jfcMethodCode += "                @Override\n";
		jfcMethodCode += "                public void actionPerformed(ActionEvent e) {\n";
		jfcMethodCode += "                    "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.showCardPanel("+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.CARD_Edit);\n";
		jfcMethodCode += "                    "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getHub().resetAO(); // this will set selected treeNode\n";
		jfcMethodCode += "                }\n";
		jfcMethodCode += "            });\n";
		jfcMethodCode += "            OAButton.setup(cmd);\n";
		jfcMethodCode += "            return cmd;\n";
		jfcMethodCode += "        }\n";
	
		// Pick-from links relabel the delete button as Remove, with a confirm message naming both
		// types, and run it without a SwingWorker.
		if (pickFromLinkProperty != null) {
			jfcMethodCode += "        @Override\n";
			jfcMethodCode += "        public OAButton createDeleteButton() {\n";
			jfcMethodCode += "            OAButton cmd = super.createDeleteButton();\n";
			jfcMethodCode += "            if (cmd == null) return null;\n";
			jfcMethodCode += "            cmd.setText(\"Remove ...\");\n";
			jfcMethodCode += "            cmd.setConfirmMessage(\"OK to remove this " + pickFromObjectDef.getDisplayName() + " from this " + fromObjectDef.getDisplayName() + "?\");\n";
			jfcMethodCode += "            cmd.setUseSwingWorker(false);\n";
			jfcMethodCode += "            cmd.setToolTipText(\"remove this " + pickFromObjectDef.getDisplayName() + " from this " + fromObjectDef.getDisplayName() + "?\");\n";
			jfcMethodCode += "            return cmd;\n";
			jfcMethodCode += "        }\n";
		}
		
		// Adds one toolbar entry per command method of the owner that is attached to a path ending
		// at this link. The override header is written before the first entry and closed after the
		// loop with a super call.
		b = false;
		if (fromObjectDef != null) {
			for (Method method : fromObjectDef.getMethods()) {
				MethodCode mc = new MethodCode(method);
				if (!method.getIsCommand()) continue;
		        if (method.getAttachToPropertyPath() == null) continue;
		        if (method.getAttachToPropertyPath().getEndProperty() != linkProperty) continue;
		        if (!b) {
					b = true;
					jfcMethodCode += "        @Override\n";
					jfcMethodCode += "        public void addCustomCommands(JToolBar toolBar) {\n";
				}
				String s = mc.getPropertyCode().createComponentMethod;
				jfcMethodCode += "            toolBar.add("+s+");\n";
			}
		}
		if (b) {
            jfcMethodCode += "            super.addCustomCommands(toolBar);\n";
            jfcMethodCode += "        }\n";
		}
		
		// Add button choice: no add but a pick-from link gives the pick-from flow. Add with a
		// select-hub path, a lookup or preselect target, or a link not usually one gives the plain
		// popup.
		if (!bAdd && (pickFromLinkProperty != null)) {
			setupJfcAddWithPickFromLink();
		}
		else if (bAdd && (!linkProperty.getUsuallyOne() || linkProperty.getSelectHubPropertyPath() != null || linkProperty.getObjectDef().getLookup() || linkProperty.getObjectDef().getPreSelect()) ) {
			b = setupJfcAddWithoutPickFromLink();
		}		

		if (bNew && !ObjectDefDelegate.doesEditTableHaveAll(toObjectDef, null)) {
		}
		jfcMethodCode += "    };\n";  // end of new jfc
		
		// Recursive links make the link model a tree table.
		if (bToObjectDefIsRecursive) {
			jfcMethodCode += "    getModel().get"+linkProperty.getUpperName()+"Model().setType("+linkProperty.getObjectDef().getName()+"Model.TYPE_TreeTable);\n";
		}
						
		jfcMethodCode += "    " + jfcName + ".setLevel(getLevel()+1);" + "\n";
		jfcMethodCode += "    OAModelJfcUtil.setParent(" + jfcName + ", this);" + "\n";
		jfcMethodCode += "    return " + jfcName + ";" + "\n";
		jfcMethodCode += "}\n";
	}

	
	/**
	 * Emits createAddButton as a popup over the select-from model with OK, Search and Cancel.
	 * Returns false with no output when the picker is Search and the target is neither a lookup
	 * nor reached by a select-hub path.
	 */
	private boolean setupJfcAddWithoutPickFromLink() {
		if (addComponentType == AddComponentType.Search && !toObjectDef.getLookup() && linkProperty.getSelectHubPropertyPath() == null) {
			return false;
		}		
		
		OAString.getAorAn(linkProperty.getDisplayName());
		
		jfcMethodCode += "        @Override\n";
		jfcMethodCode += "        public OAButton createAddButton() {\n";
		jfcMethodCode += "           if (!getModel().getAllowAdd()) return null;\n";
		// The generated code calls the select-from model getter. setupSelectFromModel emits it
		// only for regular, non-calculated type-0 links with a create method and a select path,
		// lookup or preselect target, or root filter.
		jfcMethodCode += "           final " + toObjectDef.getName() + "Model model" + toObjectDef.getName() + " = " + fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "SelectFromModel();\n";
		jfcMethodCode += "           " + toObjectDef.getName() + "JfcBase jfc"+toObjectDef.getName()+" = new "+ toObjectDef.getName() +"JfcBase(model" + toObjectDef.getName() + ") {\n";

		jfcMethodCode += "               @Override\n";
		// The inner search jfc clears its results when shown and adds whatever the user selects to
		// the link hub.
		jfcMethodCode += "               protected "+toObjectDef.getName()+"SearchJfc getSearchJfc() {\n" +
		                 "                   if (jfcSearch != null) return jfcSearch;\n" +
				         "                      jfcSearch = new "+toObjectDef.getName() + "SearchJfc("+ fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "SearchModel(), true, true) {\n" +	
		                 "            \t        @Override\n" +	
		                 "                       protected void onShowDialog() {\n" +
		                 "                           getHub().clear();\n" +
		                 "                       }\n\n" +	
		                 "                       @Override\n" +	
		                 "                       protected void onSelect(Hub<"+toObjectDef.getName() + "> hub) {\n" + 
				         "                           super.onSelect(hub);\n" +	
		                 "                           "+fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "().add(hub);\n" +
		                 "                       }\n" +
		                 "                   };\n" +
		                 "                   return jfcSearch;\n" +
		                 "               }\n"+ 
		                 "           };\n";
				        
		jfcMethodCode += "            final JPanel panPopup = new JPanel(new BorderLayout());\n";
		// A List picker gets a read-only multi-select table when the target has edit-table
		// properties, else a plain list. A Tree picker gets a search tree, and Search gets no
		// component.
		if (addComponentType == AddComponentType.List) {
			if (toObjectDef.getEditTableProperties().size() > 0) {
				jfcMethodCode += "            final OATable table = jfc"+toObjectDef.getName()+".createReadOnlyTable();\n";
				jfcMethodCode += "            table.setMultiSelectControlKey(true);\n" +
						         "            table.setSelectHub(model"+toObjectDef.getName()+".getMultiSelectHub());\n";
				jfcMethodCode += "            table.setPreferredColumns(5);\n";
				jfcMethodCode += "            panPopup.add(new JScrollPane(table), BorderLayout.CENTER);\n";
			}
			else {
				jfcMethodCode += "            OAList list = jfc"+toObjectDef.getName()+".createList();\n";
				jfcMethodCode += "            panPopup.add(new JScrollPane(list), BorderLayout.CENTER);\n";
			}
		}
		else if (addComponentType == AddComponentType.Tree) {
			jfcMethodCode += "            OATree tree = jfc"+toObjectDef.getName()+".createSearchTree();\n";
			jfcMethodCode += "            panPopup.add(new JScrollPane(tree), BorderLayout.CENTER);\n";
		}

		jfcMethodCode += "            final JPanel panCommand = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));\n";
		
		jfcMethodCode += "            panPopup.add(panCommand, BorderLayout.SOUTH);\n";
		jfcMethodCode += "            final OAButton cmdOk = new OAButton("+fromObjectDef.getName() + "JfcBase.this.getHub(), OAButton.OK) {\n";
		jfcMethodCode += "                @Override\n";
		jfcMethodCode += "                protected boolean onActionPerformed() {\n";
		
		// OK adds every object in the multi-select hub to the link hub.
		jfcMethodCode += "                    "+fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "().add(model"+toObjectDef.getName()+".getMultiSelectHub());\n";
		
		jfcMethodCode += "                    return true;\n";
		jfcMethodCode += "                }\n";
		jfcMethodCode += "            };\n";
		jfcMethodCode += "            cmdOk.setText(\"Ok\");\n";
		jfcMethodCode += "            panCommand.add(cmdOk);\n";


		jfcMethodCode += "            OAButton cmdSearch = jfc"+toObjectDef.getName()+".createSearchButton();\n";
		jfcMethodCode += "            if (cmdSearch != null) {\n";
		jfcMethodCode += "                cmdSearch.setText(\"Search ...\");\n" ;
		jfcMethodCode += "                panCommand.add(cmdSearch);\n";
		jfcMethodCode += "            }\n";

		jfcMethodCode += "            final OAButton cmdCancel = new OAButton("+fromObjectDef.getName() + "JfcBase.this.getHub(), OAButton.CANCEL);\n";
		jfcMethodCode += "            cmdCancel.setManual(true);\n";
		jfcMethodCode += "            cmdCancel.setText(\"Cancel\");\n";
		jfcMethodCode += "            panCommand.add(cmdCancel);\n";

		jfcMethodCode += "            OAButton cmdAdd = new OAButton(getHub(), OAButton.ADD_MANUAL);\n";
		jfcMethodCode += "            cmdAdd.setText(\"Add ...\");\n";
		jfcMethodCode += "            cmdAdd.setToolTipText(\"Add to list of "+linkProperty.getDisplayName()+"\");\n";

		jfcMethodCode += "            final OAPopup popup = new OAPopup(panPopup, cmdAdd) {\n";
		jfcMethodCode += "                protected void showPopup(Component comp) {\n";

		if (addComponentType == AddComponentType.List) {
			if (toObjectDef.getEditTableProperties().size() > 0) {
				// Rows are clamped to 5 through 14: 3 objects give 5, 9 give 9 and 20 give 14.
				jfcMethodCode += "                    table.setPreferredRows(Math.max(5, Math.min(14, model"+toObjectDef.getName()+".getHub().getSize())));\n";
			}
		}
		jfcMethodCode += "                    super.showPopup(comp);\n";
		jfcMethodCode += "                }\n";
		jfcMethodCode += "            };\n";

		// OK, Search and Cancel each close the popup.
		jfcMethodCode += "            popup.addCloseCommand(cmdOk);\n";
		jfcMethodCode += "            popup.addCloseCommand(cmdSearch);\n";
		jfcMethodCode += "            popup.addCloseCommand(cmdCancel);\n";
		jfcMethodCode += "            return cmdAdd;\n";
		jfcMethodCode += "        }\n";
		
		
		return true;
	}
	
	
	
	/**
	 * Emits the add flow for links whose objects are made by picking from another type. The Search
	 * picker uses a search dialog; otherwise a popup over the pick-from model creates link objects
	 * from the chosen values.
	 */
	private void setupJfcAddWithPickFromLink() {
		// PickFrom to create a link from this property.
		
		PropertyPath pp = linkProperty.getUniquePropertyPath();		
		// Duplicates are allowed unless the link's unique path ends at the pick-from link. For
		// example, a unique path ending at Product forbids adding the same product twice.
		boolean bAllowDups = (pp == null || pp.getEndProperty() != pickFromLinkProperty); 
		
		String toVarName = toObjectDef.getLowerName();
		String reqVarName = pickFromObjectDef.getLowerName();
		
		// Article for the tooltip, taken from the pick-from link's display name.
		String aOrAn = OAString.getAorAn(pickFromLinkProperty.getDisplayName());
		
		if (addComponentType == AddComponentType.Search) {
			jfcMethodCode += "        @Override\n";
			jfcMethodCode += "        public OAButton createAddButton() {\n";
			jfcMethodCode += "            OAButton cmd = super.createAddButton();\n";
			jfcMethodCode += "            if (cmd != null) cmd.setToolTipText(\"  "+linkProperty.getDisplayName()+"\");\n";
			jfcMethodCode += "            return cmd;\n";
			jfcMethodCode += "        }\n";

			
			jfcMethodCode += "        private "+pickFromObjectDef.getName() + "SearchJfc jfcSearch"+pickFromObjectDef.getName()+";\n";
			jfcMethodCode += "        private "+pickFromObjectDef.getName() + "SearchJfc get" + pickFromObjectDef.getName() + "SearchJfc() {" + "\n";
			jfcMethodCode += "            if (jfcSearch"+pickFromObjectDef.getName()+" != null) return jfcSearch"+pickFromObjectDef.getName()+";" + "\n";
			
			// An equal path means setupSearchModel2 emitted a getter named like
			// getItems_ProductSearchModel(), which the search jfc uses.
			if (pickFromLinkProperty.getEqualPropertyPath() != null) {
				jfcMethodCode += "            jfcSearch"+pickFromObjectDef.getName()+" = new " + pickFromObjectDef.getName() + "SearchJfc("+fromObjectClassName+"JfcBase.this.getModel().get" + linkProperty.getUpperName() +"_"+pickFromLinkProperty.getUpperName()+ "SearchModel());\n";
			}
			else {
				// LinkOneCode is built only to learn whether the pick-from link would have a
				// search model; without one, a plain search jfc is used.
				LinkOneCode lg = new LinkOneCode(pickFromLinkProperty);
				if (OAString.isNotEmpty(lg.searchModelMethodCode)) {
					jfcMethodCode += "            jfcSearch"+pickFromObjectDef.getName()+" = new " + pickFromObjectDef.getName() + "SearchJfc(getModel().get" + pickFromLinkProperty.getUpperName() + "SearchModel());\n";
				}
				else jfcMethodCode += "            jfcSearch"+pickFromObjectDef.getName()+" = new " + pickFromObjectDef.getName() + "SearchJfc();\n";
			}
			jfcMethodCode += "            return jfcSearch"+pickFromObjectDef.getName()+";" + "\n";
			jfcMethodCode += "        }\n";

			
			
			// A calendar on the pick-from type switches to a scheduler dialog that is built once
			// and reused. Only the first calendar is read, and missing date or time paths are
			// passed as null so the four arguments keep their order.
			if (pickFromLinkProperty.getObjectDef().getUICalendars().getSize() > 0) {
				String s = "";
				UICalendar cal = pickFromLinkProperty.getObjectDef().getUICalendars().getAt(0);
				pp = cal.getBeginDatePropertyPath();
				s = OAString.append(s, pp == null ? "null" : pp.getPPString(), ", ");
				pp = cal.getBeginTimePropertyPath();
				s = OAString.append(s, pp == null ? "null" : pp.getPPString(), ", ");
				pp = cal.getEndDatePropertyPath();
				s = OAString.append(s, pp == null ? "null" : pp.getPPString(), ", ");
				pp = cal.getEndTimePropertyPath();
				s = OAString.append(s, pp == null ? "null" : pp.getPPString(), ", ");
				
				String s2 = "";
				// For example, owner Order, link items and pick-from product give
				// OrderPP.items().product().pp.
				s2 = fromObjectClassName + "PP."+linkProperty.getName()+"()."+ pickFromLinkProperty.getName() + "().pp";
								
				jfcMethodCode += "        private JDialog dlgScheduler;\n";
				jfcMethodCode += "        @Override\n";
				jfcMethodCode += "        protected void onAdd() {\n";
				jfcMethodCode += "            if (dlgScheduler == null) {\n";
				jfcMethodCode += "                OASchedulerController<"+fromObjectClassName+", "+pickFromLinkProperty.getObjectDef().getName()+"> control = new OASchedulerController("+fromObjectClassName+"JfcBase.this.getHub(), "+fromObjectClassName+"JfcBase.this.getModel().get"+linkProperty.getUpperName()+"(), "+s2+", "+s+");\n";
				jfcMethodCode += "                dlgScheduler = get"+pickFromObjectDef.getName() + "SearchJfc().createSchedulerDialog(control);\n";
				jfcMethodCode += "            }\n";
				jfcMethodCode += "            dlgScheduler.setVisible(true);\n";
				jfcMethodCode += "        }\n";
			}
			else {
				// Without a calendar, the user picks one object in the search dialog; a new target
				// object is created with it, added and made active.
				jfcMethodCode += "        @Override\n";
				jfcMethodCode += "        protected void onAdd() {\n";
				jfcMethodCode += "            get"+pickFromObjectDef.getName() + "SearchJfc().getDialog().setVisible(true);\n";
				jfcMethodCode += "            if (!get"+pickFromObjectDef.getName() + "SearchJfc().wasSelected()) return;\n";
				jfcMethodCode += "            "+pickFromObjectDef.getName() + " "+reqVarName+" = get"+pickFromObjectDef.getName() + "SearchJfc().getSelected();\n";
				jfcMethodCode += "            if ("+reqVarName+" == null) return;\n";
				// When duplicates are not allowed, an object already linked to the same pick-from
				// value ends the add.
				if (!bAllowDups) {
		            jfcMethodCode += "            if (this.getHub().find("+toObjectDef.getName()+".P_"+pickFromLinkNameUpper+", "+reqVarName+", true) != null) return;\n";
				}
		        jfcMethodCode += "            "+toObjectDef.getName()+" "+toVarName+" = new "+toObjectDef.getName()+"();\n";
		        jfcMethodCode += "            "+toVarName +".set"+pickFromLinkNameUpper+"("+reqVarName+");\n";
		        jfcMethodCode += "            this.getHub().add("+toVarName+");\n";				
				jfcMethodCode += "            this.getHub().setAO("+toVarName+");\n";
				jfcMethodCode += "        }\n";
			}
			// The Search picker is complete here; the popup below serves List, Tree and None.
			return;
		}

		jfcMethodCode += "        @Override\n";
		jfcMethodCode += "        public OAButton createAddButton() {\n";
		jfcMethodCode += "            if (!getModel().getAllowAdd()) return null;\n";
		jfcMethodCode += "            final " + pickFromObjectDef.getName() + "Model model" + pickFromObjectDef.getName() + " = " + fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "PickFrom" + pickFromLinkProperty.getUpperName() + "Model();\n";
		jfcMethodCode += "            " + pickFromObjectDef.getName() + "JfcBase jfc" + pickFromObjectDef.getName() + " = new " + pickFromObjectDef.getName() + "JfcBase(model" + pickFromObjectDef.getName() + ") {\n";
		jfcMethodCode += "                @Override\n";
		jfcMethodCode += "                protected " + pickFromObjectDef.getName() + "SearchJfc getSearchJfc() {\n";
		jfcMethodCode += "                    if (jfcSearch != null) return jfcSearch;\n";
		// Uses the same name that setupPickFromSearchModel builds from the link and pick-from
		// upper names.
		jfcMethodCode += "                    jfcSearch = new " + pickFromObjectDef.getName() + "SearchJfc(" + fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "PickFrom"+pickFromLinkNameUpper+ "SearchModel(), true, true) {\n" +
						 "                        @Override\n"+ 
						 "                        protected void onShowDialog() {\n" +
		                 "                            getHub().clear();\n" +
		                 "                        }\n" +
		                 "                        @Override\n" +		
		                 "                        protected void onSelect(Hub<"+pickFromObjectDef.getName()+"> hub) {\n" + 
		                 "                            super.onSelect(hub);\n";
		// A selection in the search dialog becomes link objects through HubAutoAdd on the
		// pick-from link's P_ constant.
		jfcMethodCode += "                            HubAutoAdd<"+toObjectDef.getName()+", "+pickFromObjectDef.getName()+"> ham = new HubAutoAdd("+fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkProperty.getUpperName() + "(), "+toObjectDef.getName()+".P_"+pickFromLinkNameUpper +", hub, true);\n" +
						 "                            ham.update();\n" +
		                 "                        }\n";

		jfcMethodCode += "                    };\n";
		jfcMethodCode += "                    return jfcSearch;\n";
		jfcMethodCode += "                }\n";
		jfcMethodCode += "            };\n";
		jfcMethodCode += "            final JPanel panPopup = new JPanel(new BorderLayout());\n";
		if (addComponentType == AddComponentType.List) {
			if (toObjectDef.getEditTableProperties().size() > 0) {
				jfcMethodCode += "            final OATable table = jfc"+pickFromObjectDef.getName()+".createReadOnlyTable();\n";
				pp = linkProperty.getUniquePropertyPath();
				if (!bAllowDups) {  // can use multiSelectHub
					jfcMethodCode += "            table.setMultiSelectControlKey(true);\n" +
							"            table.setSelectHub(model"+pickFromObjectDef.getName()+".getMultiSelectHub());\n"; 
				}
				jfcMethodCode += "            table.setPreferredColumns(5);\n";
				jfcMethodCode += "            panPopup.add(new JScrollPane(table), BorderLayout.CENTER);\n";
			}
			else {
				jfcMethodCode += "            OAList list = jfc"+pickFromObjectDef.getName()+".createList();\n";
				jfcMethodCode += "            panPopup.add(new JScrollPane(list), BorderLayout.CENTER);\n";
			}
		}
		else if (addComponentType == AddComponentType.Tree) {
			jfcMethodCode += "            OATree tree = jfc"+pickFromObjectDef.getName()+".createSearchTree();\n";
			jfcMethodCode += "            panPopup.add(new JScrollPane(tree), BorderLayout.CENTER);\n";
		}

		jfcMethodCode += "            final JPanel panCommand = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));\n";
		
		jfcMethodCode += "            panPopup.add(panCommand, BorderLayout.SOUTH);\n";
		jfcMethodCode += "            final OAButton cmdOk = new OAButton("+fromObjectDef.getName() + "JfcBase.this.getHub(), OAButton.OK) {\n";
		jfcMethodCode += "                @Override\n";
		jfcMethodCode += "                protected boolean onActionPerformed() {\n";

		// When duplicates are allowed, OK creates one new object from the pick-from active object,
		// clears that active object and makes the new object active. Otherwise HubAutoAdd adds an
		// object for each picked value in the multi-select hub.
		if (bAllowDups) {
	        jfcMethodCode += "                    "+pickFromObjectDef.getName()+" "+pickFromObjectDef.getLowerName()+" = model"+pickFromObjectDef.getName()+".getHub().getAO();\n";
	        jfcMethodCode += "                    if ("+pickFromObjectDef.getLowerName()+" != null) {\n";
	        jfcMethodCode += "                        "+toObjectDef.getName()+" "+toObjectDef.getLowerName()+" = new "+toObjectDef.getName()+"();\n";
	        jfcMethodCode += "                        "+toObjectDef.getLowerName()+".set"+pickFromLinkNameUpper+"("+pickFromObjectDef.getLowerName()+");\n";
	        jfcMethodCode += "                        "+fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkNameUpper + "().add("+toObjectDef.getLowerName()+");\n";
	        jfcMethodCode += "                        model"+pickFromObjectDef.getName()+".getHub().setAO(null);\n";
	        jfcMethodCode += "                        "+fromObjectDef.getName() + "JfcBase.this.getModel().get" + linkNameUpper + "().setAO("+toObjectDef.getLowerName()+");\n";
	        jfcMethodCode += "                    }\n";
		}
		else {
			jfcMethodCode += "                    HubAutoAdd<"+toObjectDef.getName()+", "+pickFromObjectDef.getName()+"> hubAutoAdd = new HubAutoAdd("+fromObjectDef.getName()+"JfcBase.this.getModel().get"+linkProperty.getUpperName()+"(), "+toObjectDef.getName()+".P_"+pickFromLinkNameUpper+", model"+pickFromObjectDef.getName()+".getMultiSelectHub(), true);\n";
			jfcMethodCode += "                    hubAutoAdd.update();\n";
		}
		
		jfcMethodCode += "                    return true;\n";
		jfcMethodCode += "                }\n";
		jfcMethodCode += "            };\n";
		jfcMethodCode += "            cmdOk.setText(\"Ok\");\n";
		jfcMethodCode += "            panCommand.add(cmdOk);\n";


		jfcMethodCode += "            OAButton cmdSearch = jfc"+pickFromObjectDef.getName()+".createSearchButton();\n";
		jfcMethodCode += "            if (cmdSearch != null) {\n";
		jfcMethodCode += "                cmdSearch.setText(\"Search ...\");\n" ;
		jfcMethodCode += "                panCommand.add(cmdSearch);\n";
		jfcMethodCode += "            }\n";

		jfcMethodCode += "            final OAButton cmdCancel = new OAButton("+fromObjectDef.getName() + "JfcBase.this.getHub(), OAButton.CANCEL);\n";
		jfcMethodCode += "            cmdCancel.setManual(true);\n";
		jfcMethodCode += "            cmdCancel.setText(\"Cancel\");\n";
		jfcMethodCode += "            panCommand.add(cmdCancel);\n";

		jfcMethodCode += "            OAButton cmdAdd = new OAButton(getHub(), OAButton.ADD_MANUAL);\n";
		jfcMethodCode += "            cmdAdd.setText(\"Add ...\");\n";
		// For example, pick-from display name Product and link display name Items give the tooltip
		// Select a Product to add to Items list.
		jfcMethodCode += "            cmdAdd.setToolTipText(\"Select "+aOrAn+" "+pickFromLinkProperty.getObjectDef().getDisplayName() + " to add to "+linkProperty.getDisplayName()+" list.\");\n";

		jfcMethodCode += "            final OAPopup popup = new OAPopup(panPopup, cmdAdd) {\n";
		jfcMethodCode += "                protected void showPopup(Component comp) {\n";

		if (addComponentType == AddComponentType.List) {
			if (toObjectDef.getEditTableProperties().size() > 0) {
				// The same 5-to-14 clamp as the plain popup, applied to the pick-from hub size.
				jfcMethodCode += "                    table.setPreferredRows(Math.max(5, Math.min(14, model"+pickFromObjectDef.getName()+".getHub().getSize())));\n";
			}
		}
		jfcMethodCode += "                    super.showPopup(comp);\n";
		jfcMethodCode += "                }\n";
		jfcMethodCode += "            };\n";

		jfcMethodCode += "            popup.addCloseCommand(cmdOk);\n";
		jfcMethodCode += "            popup.addCloseCommand(cmdSearch);\n";
		jfcMethodCode += "            popup.addCloseCommand(cmdCancel);\n";
		jfcMethodCode += "            return cmdAdd;\n";
		jfcMethodCode += "        }\n";
		
		
	}	
	/**
	 * Emits code that finds or creates the tree node for this link and attaches it. For a link to
	 * the same class it goes directly under the parent node; otherwise it goes under the link
	 * Jfc's tree title node.
	 */
	void setupTreeNode() {
		treeNodeCode = "";
				
		// The same-class test compares the link's and reverse link's object defs, so a link needs
		// its reverse here.
		boolean bSameClass = (linkProperty != null && linkProperty.getObjectDef() == revLink.getObjectDef());
		boolean bSameClassButNotRecursive = bSameClass && !linkProperty.getRecursive();
		String s = "";
		// A same-class link that is not recursive adds its node only when the hub's master hub is
		// absent or holds a different class.
		if (bSameClassButNotRecursive) {
			treeNodeCode += "if (getHub().getMasterHub() == null || !getHub().getMasterHub().getObjectClass().equals("+toObjectDef.getName()+".class)) {\n";
			treeNodeCode += "    // same object class, not recursive.\n";
			s = "    ";
		}
		if (!bSameClass) {
			treeNodeCode += s+"ttn = get"+linkNameUpper+"Jfc().getTreeTitleNode();\n";
		}
		// Looks for an existing node under parentNodes by the owner's P_ constant before creating
		// one.
		if (revLink != null) {
			treeNodeCode += s+"node2 = findNode("+revLink.getObjectDef().getName()+".P_"+
				linkNameUpper+", parentNodes);\n";
			treeNodeCode += s+"if (node2 == null) {\n";
			treeNodeCode += s+"    node2 = get"+linkNameUpper+"Jfc().createTreeNode("+
				revLink.getObjectDef().getName()+".P_"+linkNameUpper+", null, true, nodes);\n";
		}
		
		// Owned links disable drag and drop on the node.
		if (linkProperty != null && linkProperty.getOwned()) {
			treeNodeCode += s+"    node2.setAllowDnd(false);\n";
		}
		treeNodeCode += s+"}\n";
		if (bSameClass) {
			treeNodeCode += s+"node.add(node2);\n";
		}
		else {
			treeNodeCode += s+"ttn.add(node2);\n";
			treeNodeCode += s+"node.add(ttn);\n";
		}
		if (bSameClassButNotRecursive) {
			treeNodeCode += "}\n";
		}
	}

	/**
	 * Collects visible and enabled checks from the link, then the target type, then the model's
	 * context settings, one statement per line prefixed with compName. A component named lbl gets
	 * only visible checks, and null is returned when there is nothing.
	 */
	protected String getPermissionCode(AbstractProperty prop, String compName, String indent) {
		String code = "";
		ObjectDef objectDef = linkProperty.getObjectDef();
		// A null indent defaults to four spaces.
		if (indent == null) {
			indent = "    ";
		}
		String s = getVisibleCode(linkProperty.getVisiblePropertyPath(), linkProperty.getVisibleCompareValue());
		if (s != null) {
			code += indent + compName + "." + s + "\n";
		}
		if (compName == null || !compName.equals("lbl")) {
			s = getEnabledCode(linkProperty.getEnabledPropertyPath(), linkProperty.getEnabledCompareValue());
			if (s != null) {
				code += indent + compName + "." + s + "\n";
			}
		}
		s = getContextVisibleCode(linkProperty.getContextVisiblePropertyPath(), linkProperty.getContextVisibleCompareValue());
		if (s != null) {
			code += indent + compName + "." + s + "\n";
		}
		if (compName == null || !compName.equals("lbl")) {
			s = getContextEnabledCode(linkProperty.getContextEnabledPropertyPath(), linkProperty.getContextEnabledCompareValue());
			if (s != null) {
				code += indent + compName + "." + s + "\n";
			}
		}
		s = getVisibleCode(objectDef.getVisiblePropertyPath(), objectDef.getVisibleCompareValue());
		if ((s != null)) {
			code += indent + compName + "." + s + "\n";
		}
		if (compName == null || !compName.equals("lbl")) {
			s = getEnabledCode(objectDef.getEnabledPropertyPath(), objectDef.getEnabledCompareValue());
			if (s != null) {
				code += indent + compName + "." + s + "\n";
			}
		}
		s = getContextVisibleCode(objectDef.getContextVisiblePropertyPath(), objectDef.getContextVisibleCompareValue());
		if (s != null) {
			code += indent + compName + "." + s + "\n";
		}
		if (compName == null || !compName.equals("lbl")) {
			s = getContextEnabledCode(objectDef.getContextEnabledPropertyPath(), objectDef.getContextEnabledCompareValue());
			if (s != null) {
				code += indent + compName + "." + s + "\n";
			}
		}
		// Model-level context visible check.
		s = getContextVisibleCode(objectDef.getModel().getContextVisiblePropertyPath(), objectDef.getModel().getContextVisibleCompareValue());
		if ((s != null)) {
			code += indent + compName + "." + s + "\n";
		}
		if (compName == null || !compName.equals("lbl")) {
			// The model-level context enabled check calls the four-argument form directly, using
			// the user-login hub.
			s = getPermissionCode(objectDef.getModel().getContextEnabledPropertyPath(),
					"" + objectDef.getModel().getContextEnabledCompareValue(), true, true);
			if (s != null) {
				code += indent + compName + "." + s + "\n";
			}
		}
		if (compName != null && !compName.equals("lbl")) {
		}
		if (code.length() == 0)
			return null;
		return code;
	}

	/**
	 * Label counterpart: each visible source found produces a VisibleController statement on lbl
	 * instead of an addVisibleCheck call. Returns null when nothing applies.
	 */
	protected String getLabelPermissionCode(AbstractProperty prop, String indent) {
		String code = "";
		ObjectDef objectDef = linkProperty.getObjectDef();
		if (indent == null) {
			indent = "    ";
		}
		// getVisibleCode only tests that a check exists; the emitted line comes from
		// getLabelVisibleCode.
		String s = getVisibleCode(linkProperty.getVisiblePropertyPath(), linkProperty.getVisibleCompareValue());
		if (s != null) {
			code += indent + getLabelVisibleCode(linkProperty.getVisiblePropertyPath(), linkProperty.getVisibleCompareValue()) + "\n";
		}
		s = getVisibleCode(linkProperty.getContextVisiblePropertyPath(), linkProperty.getContextVisibleCompareValue());
		if (s != null) {
			code += indent + getLabelVisibleCode(linkProperty.getContextVisiblePropertyPath(), linkProperty.getContextVisibleCompareValue()) + "\n";
		}
		s = getVisibleCode(objectDef.getVisiblePropertyPath(), objectDef.getVisibleCompareValue());
		if (s != null) {
			code += indent + getLabelVisibleCode(objectDef.getVisiblePropertyPath(), linkProperty.getVisibleCompareValue()) + "\n";
		}
		s = getVisibleCode(objectDef.getContextVisiblePropertyPath(), objectDef.getContextVisibleCompareValue());
		if (s != null) {
			code += indent + getLabelVisibleCode(objectDef.getContextVisiblePropertyPath(), linkProperty.getContextVisibleCompareValue()) + "\n";
		}
		s = getVisibleCode(objectDef.getModel().getContextVisiblePropertyPath(), objectDef.getModel().getContextVisibleCompareValue());
		if (s != null) {
			code += indent + getLabelVisibleCode(objectDef.getModel().getContextVisiblePropertyPath(), objectDef.getModel().getContextVisibleCompareValue()) + "\n";
		}
		if (code.length() == 0)
			return null;
		return code;
	}

	/**
	 * The four kinds map to two flags of the four-argument getPermissionCode: visible (false,
	 * false), enabled (true, false), context visible (false, true) and context enabled (true,
	 * true). The boolean forms pass "true" or "false".
	 */
	protected String getEnabledCode(PropertyPath pp, boolean bCompareValue) {
		return getEnabledCode(pp, "" + bCompareValue);
	}

	protected String getEnabledCode(PropertyPath pp, String compareValue) {
		return getPermissionCode(pp, compareValue, true, false);
	}

	protected String getVisibleCode(PropertyPath pp, boolean bCompareValue) {
		return getVisibleCode(pp, "" + bCompareValue);
	}

	protected String getVisibleCode(PropertyPath pp, String compareValue) {
		return getPermissionCode(pp, compareValue, false, false);
	}

	protected String getContextEnabledCode(PropertyPath pp, boolean bCompareValue) {
		return getContextEnabledCode(pp, "" + bCompareValue);
	}

	protected String getContextEnabledCode(PropertyPath pp, String compareValue) {
		return getPermissionCode(pp, compareValue, true, true);
	}

	protected String getContextVisibleCode(PropertyPath pp, boolean bCompareValue) {
		return getContextVisibleCode(pp, "" + bCompareValue);
	}

	protected String getContextVisibleCode(PropertyPath pp, String compareValue) {
		return getPermissionCode(pp, compareValue, false, true);
	}

	
	/**
	 * Returns null when there is no path and an error text for an invalid one; callers write
	 * either result into the code as is.
	 */
	protected String getPermissionCode(PropertyPath pp, String compareValue, boolean bEnabledCode, boolean bUserLoginHub) {
		if (pp == null)
			return null;
		if (!pp.isValid()) {
			return "Error: propertyPath is invalid, " + pp.getPropertyPath();
		}
		String s = pp.getOAStringCpp();
		// A cpp expression containing commas is wrapped, so A, B becomes OAString.cpp(A, B).
		if (s.indexOf(',') >= 0) {
			s = "OAString.cpp(" + s + ")";
		}
		String sHub;
		ObjectDef od = linkProperty.getOwnerObjectDef();
		ObjectDef odx = pp.getFromObjectDef();
		// Context checks read ModelDelegate.getLocalAppUserHub(). A path starting at the link's
		// target type or at the owner type reads getHub(), and any other start type reads its
		// ModelDelegate list, e.g. getUsers() for plural Users.
		if (bUserLoginHub) {
			sHub = "ModelDelegate.getLocalAppUserHub()";
		}
		else if (odx == linkProperty.getObjectDef()) {
			sHub = "getHub()";
		}
		else if (od != odx) {
			sHub = "ModelDelegate.get" + odx.getPluralName() + "()";
		}
		else {
			sHub = "getHub()";
		}
		if (bEnabledCode) {
			return "addEnabledCheck(" + sHub + ", " + s + ", " + compareValue + ");";
		}
		return "addVisibleCheck(" + sHub + ", " + s + ", " + compareValue + ");";
	}

	/**
	 * Same path handling without the user-login case or the target-type test. A path from the
	 * owner reads getHub(), any other reads its ModelDelegate list, and the statement always
	 * targets lbl.
	 */
	protected String getLabelVisibleCode(PropertyPath pp, boolean bCompareValue) {
		if (pp == null)
			return null;
		if (!pp.isValid()) {
			return "Error: propertyPath is invalid, " + pp.getPropertyPath();
		}

		String s = pp.getOAStringCpp();
		if (s.indexOf(',') >= 0) {
			s = "OAString.cpp(" + s + ")";
		}
		String sHub;
		ObjectDef od = linkProperty.getOwnerObjectDef();
		ObjectDef odx = pp.getFromObjectDef();

		if (od != odx) {
			sHub = "ModelDelegate.get" + odx.getPluralName() + "()";
		}
		else {
			sHub = "getHub()";
		}

		return "new VisibleController(lbl, " + sHub + ", " + s + ", " + bCompareValue + ");";
	}	
}
