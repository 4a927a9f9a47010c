/*
 * Turns one reference (to-one) property of a model definition into Java source text for a
 * generated Swing layer: hub getters, model and search-model getters, a Jfc factory, component and
 * button factories, left-join panels and SQL search fragments. All work happens in the
 * constructor. setup() first derives names and related definitions. It then sets the permission
 * flags, searchType and componentType from the link's settings. Last, it calls the setup*
 * generators in a fixed order; later generators read fields written by earlier ones, such as
 * hubMethodName and jfcModelMethodName. Callers read the public String fields once construction
 * returns.
 */
package com.cyvavan.builder.generator.code;

import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAStr;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

/**
 * This takes a OBJECT property and sets up the component (using wizard info like ui wizard)
 *
 */
public class LinkOneCode {

    /**
     * Chooses the context the generated code lives in. Regular means the property belongs to an
     * ObjectDef; the other values change the class-name suffix, where the hub comes from, and the
     * default button flags applied near the end of setup().
     */
    public static enum UseType {
        Regular,    // from ObjectDef
        Search,     // for a Search
        Filter,     // for a Filter
        Method,     // for a Method Setup
        TableConfig, // for TableEditColumns
        ApiRequest,  // for API Request
        ApiResponse, // for API Response
    };

    // INPUT
    public InputProperty inputProperty;
    /**
     * May be null. Code that tests bRegular treats null like Regular. Code that compares directly
     * with UseType.Regular takes its non-Regular branch for null.
     */
    UseType useType;
    /**
     * Used only in the create-new branch of setup() that has a pick-from link. It selects the
     * chooser that setupJfcAddWithPickFromLink writes: a list or tree popup, an auto-complete, or
     * a search dialog. None keeps the later !bSearch step free to clear bAdd.
     */
    private static enum AddComponentType {
        None, List, Tree, AutoComplete, Search
    };
    private AddComponentType addComponentType = AddComponentType.None;
    
    /**
     * Records the source setup() picks for the pick-from chooser: Lookup or SearchAll. It is set
     * next to addComponentType.
     */
    private static enum HubType {
        None, Lookup, PropertyPath, SearchAll
    };
    private HubType hubType = HubType.None;
    
    /**
     * Stays null after the first decision stage when no branch assigns it. That happens for
     * non-Regular uses and for Regular links where createAdd is true. Only that null case runs the
     * second stage, which looks at select paths, tree paths and object counts.
     */
    SearchType searchType;
    /**
     * Drives which component builder setupComponent calls. It is also read by setupHub, setupJfc
     * and the Clear-button rule.
     */
    public ComponentType componentType;
    public LinkProperty linkProperty;
    
    /**
     * Reverse of linkProperty, pointing back to the owner. It may be null, and then
     * revLinkNameUpper stays null too.
     */
    private LinkProperty revLink;
    /**
     * Only set for Regular, non-calculated links. It names the property on the target object whose
     * values the user picks from when adding.
     */
    private LinkProperty pickFromLinkProperty;
    private LinkProperty revPickFromLinkProperty;
    /**
     * Target definition. It comes from the link when there is one, otherwise from the start of the
     * input property's path.
     */
    public ObjectDef toObjectDef;
    public String toName, toUpperName;
    /**
     * If constructed as null, setup() falls back to the definition the reverse link points to.
     */
    public ObjectDef fromObjectDef;
    /**
     * Class-name text placed into generated code. When neither a name nor a definition is given it
     * stays null, and string concatenation then writes "null".
     */
    public String fromObjectClassName;
    public String fromObjectClassLowerName;
    private ObjectDef pickFromObjectDef;

    public String linkName;
    public String linkNameUpper;
    public String linkDisplayName;
    private String revLinkNameUpper;
    private String pickFromLinkPropertyNameUpper; 
    
    /**
     * Empty for Regular and for TableConfig, ApiRequest and ApiResponse. It is "Search" for
     * Search, extraName+"Filter" for Filter and extraName+"Method" for Method. It is appended to
     * fromObjectClassName to form generated type names, e.g. "Order" with extra "Open" for Filter
     * becomes "OrderOpenFilter".
     */
    private String fromNameSuffix; // Search, Filter, Method, (normal:"")
    /**
     * "Base" when fromNameSuffix is empty, otherwise empty. Generated inner classes refer to their
     * outer class as e.g. OrderJfcBase.this for Regular or OrderSearchJfc.this for Search.
     */
    private String jfcNameSuffix; // "", base
        
    /**
     * Prefix for the Filter and Method suffixes. It is not used for other use types.
     */
    private String extraName;
    /**
     * True when the target definition has a recursive link property. This switches hub and model
     * code to the root-hub variants.
     */
    private boolean bToObjectDefIsRecursive;
    private boolean bPickFromObjectDefIsRecursive;

    // OUTPUT
    public String hubSignature;
    /**
     * Each output group below holds three texts: Signature is a field declaration, MethodName is
     * the call expression other generated code uses, and MethodCode is the full getter body.
     */
    public String hubMethodName;
    public String hubMethodCode;

    public String jfcModelSignature;
    public String jfcModelMethodName;
    public String jfcModelMethodCode;

    public String ljhubSignature;
    public String ljhubMethodName;
    public String ljhubMethodCode;

    public String modelName;
    public String modelSignature;
    public String modelMethodName;
    public String modelMethodCode;

    public String selectFromHubSignature;
    public String selectFromHubMethodName;
    public String selectFromHubMethodCode;

    public String selectFromModelName;
    public String selectFromModelSignature;
    public String selectFromModelMethodName;
    public String selectFromModelMethodCode;
    
    public String searchModelName;
    public String searchModelSignature;
    public String searchModelMethodName;
    public String searchModelMethodCode;
    /**
     * Alternate bodies for the same getter. Code2 also pushes the created search into
     * get<From>Search(); Code3 only creates it lazily. setupSearchModel fills all three together.
     */
    public String searchModelMethodCode2;
    public String searchModelMethodCode3;

    public String jfcSignature;
    public String jfcMethod;
    public String jfcMethodCode;

    public String ljjfcMethod;
    public String ljjfcMethodCode;
    
    // component version
    public String componentClassName;
    /**
     * The component fields below are written by exactly one of setupLabel, _setupCombo,
     * _setupTableCombo, setupCalendar, setupComboTree or setupAutoComplete, chosen by
     * componentType. No field is written for a componentType with no builder.
     */
    public String componentAbbrev;
    public String componentVarName;
    public String componentSignature;
    public String componentVarNameForTable;
    public String componentSignatureForTable;
    public String componentCreateMethod;    // method name
    public String componentCreateCode;
    public String createTableColumnFilterComponentMethod;
    public String componentButtonMethod;
    public String componentButtonCode;
    /**
     * Controller statements appended after "lbl.", "cbo.", "cmd." and similar. They come from
     * getControllerCode, which returns an empty list. The field is null for non-Regular uses, so
     * every reader checks it for null first.
     */
    private ArrayList<String> alControlCode;
    
    public String columnTitle;
    /**
     * Defaults to 10 and is replaced by the display property's grid length when one exists. width
     * keeps its default of 0 when there is no display property.
     */
    public int columnWidth;
    public int width;
    
    /**
     * Stays null unless the MultiCombo path in setupJfc meets a type-1 link in the select path.
     * Each such link appends edit-panel statements.
     */
    public String jfcInsertEditPanelCode;

    // Search
    public String searchGetSqlCode;
    /**
     * Same text as searchGetSqlCode but with a "prefix +" before the column path and no finder
     * lines. It is meant for a generated builder that qualifies columns.
     */
    public String searchGetSqlCode2;

    private static enum SearchType {
        None, All, Path, Lookup
    }
    
    public static enum ComponentType {
        Label, Combo, AutoComplete, Calendar, RecursiveComboTree, SearchComboTree, MultiCombo
    }
    /**
     * Starts as true. Nothing in this class changes it.
     */
    public boolean isOAJfcComponent = true;

    // uses
    private boolean bNew;
    /**
     * Each flag becomes a setAllowX(...) call in the generated model (setupModel) and decides
     * whether setupButtons writes the matching button. The defaults are set early in setup();
     * later steps override them.
     */
    private boolean bSave;
    private boolean bRemove;
    private boolean bClear;
    private boolean bDelete;
    private boolean bAdd;
    private boolean bSearch;
    private boolean bSuperUserSearch;
    private boolean bHubSearch;
    private boolean bGoto;
    private boolean bViewOnly;
    private boolean bCreateUI;
    private boolean bCalculated;
    private boolean bHierarchyProp;
    /**
     * Final because it is fixed in the constructor before setup() runs; most decisions branch on
     * it.
     */
    private final boolean bRegular;
    
  /**
   * Holds "Owner.linkName" when a link property exists, otherwise null.
   */
  private String debugName;
    
    
    /**
     * Wraps lp in a new InputProperty and uses the link's owner as the "from" side, as a Regular
     * use with no extra name.
     */
    public LinkOneCode(LinkProperty lp) {
        this(new InputProperty(lp), lp.getOwnerObjectDef(), UseType.Regular, null);
    }
    /**
     * Uses the input property's own ObjectDef as the "from" side.
     */
    public LinkOneCode(InputProperty inputProperty) {
        this(inputProperty, inputProperty.getObjectDef(), UseType.Regular, null);
    }
    public LinkOneCode(InputProperty inputProperty, ObjectDef fromObjectDef) {
        this(inputProperty, fromObjectDef, UseType.Regular, null);
    }
    /**
     * Passes null class names so the main constructor derives them from fromObjectDef.
     */
    public LinkOneCode(InputProperty inputProperty, ObjectDef fromObjectDef, UseType type, String extraName) {
        this(inputProperty, fromObjectDef, type, null, null, extraName);
    }
    /**
     * Main constructor. Class names given here override those of fromObjectDef. All output fields
     * are filled by the time it returns, so instances are single-use.
     */
    public LinkOneCode(
            InputProperty inputProperty,
            ObjectDef fromObjectDef, 
            UseType type,
            String fromObjectClassName,
            String fromObjectClassLowerName,
            String extraName
        ) {
        this.inputProperty = inputProperty;
        this.linkProperty = inputProperty.getLinkProperty();
        this.fromObjectDef = fromObjectDef;
        this.fromObjectClassName = fromObjectClassName;
        this.fromObjectClassLowerName = fromObjectClassLowerName;
        this.useType = type;
        this.extraName = extraName;
        // Computed before setup() because almost every later decision branches on it. A null use
        // type counts as Regular.
        this.bRegular = (useType == null || useType == UseType.Regular);
        
        if (fromObjectClassName == null && fromObjectDef != null) {
            this.fromObjectClassName = fromObjectDef.getName();
            this.fromObjectClassLowerName = fromObjectDef.getLowerName();
        }
        // Runs last because setup() reads every field assigned above.
        setup();
    }
    
    
    /**
     * Works in three stages: resolve names and related definitions; decide the flags, searchType
     * and componentType; then run the generators in dependency order. Regular uses dereference
     * linkProperty in many places, so they need a non-null link property.
     */
    private void setup() {
        // With no input property nothing is computed, and every output field stays null.
        if (inputProperty == null) return;
        
        if (linkProperty != null) {
            debugName = linkProperty.getOwnerObjectDef().getName() + "." + linkProperty.getName();
        }
        
        this.linkName = inputProperty.getName();
        this.linkNameUpper = inputProperty.getUpperName();
        this.linkDisplayName = inputProperty.getDisplayName();
        
        // Only Regular links can be hierarchy properties. The flag later adds addHierarchy(...)
        // lines in the MultiCombo edit-panel code.
        bHierarchyProp = bRegular && linkProperty != null && linkProperty.getIsUsedAsHierarchy();

        this.fromNameSuffix = "";
        if (!bRegular) {
            if (useType.equals(UseType.Search)) this.fromNameSuffix = "Search"; 
            else if (useType.equals(UseType.Filter)) this.fromNameSuffix = extraName+"Filter"; 
            else if (useType.equals(UseType.Method)) this.fromNameSuffix = extraName+"Method"; 
        }
        // Example: Regular gives suffix "" and so "Base"; Search gives "Search" and so "".
        this.jfcNameSuffix = (this.fromNameSuffix.length() == 0) ? "Base" : "";
        
        if (bRegular && linkProperty != null) {
            // Calculated means the link type is neither 0 nor 4. For example, type 2 gives true
            // and type 4 gives false. Non-Regular uses are never calculated.
            bCalculated = (linkProperty.getLink().getType() != 0);
            bCalculated = bCalculated && (linkProperty.getLink().getType() != 4);
        }
        revLink = LinkPropertyDelegate.getReverseLinkProperty(linkProperty);
        if (revLink != null) revLinkNameUpper = revLink.getUpperName();
        
        // With a link, the target is the link's own ObjectDef and its names. Without one, the
        // names are derived from the path's starting definition, e.g. a definition named "Dept"
        // gives toName "dept" and toUpperName "Dept".
        if (linkProperty != null) {
            toObjectDef = linkProperty.getObjectDef();
            toName = linkProperty.getName();
            toUpperName = linkProperty.getUpperName();
        }
        else if (inputProperty != null) {
            toObjectDef = inputProperty.getPropertyPath().getFromObjectDef();
            toName = toObjectDef.getLowerName();
            toUpperName = toObjectDef.getName();
        }
        
        // The reverse link points back to the owner, so its ObjectDef can stand in for a missing
        // "from" definition.
        if (fromObjectDef == null && revLink != null) {
            fromObjectDef = revLink.getObjectDef();
        }
        bToObjectDefIsRecursive = ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null;
        
        if (bRegular) {
            // Only Regular uses fill the controller list. For other uses it stays null, and the
            // component builders skip it.
            alControlCode = getControllerCode();
        }
        
        if (bRegular) {
            // Calculated links never get a pick-from link. This line dereferences linkProperty, so
            // a Regular use needs one.
            pickFromLinkProperty = (bCalculated) ? null : linkProperty.getPickFromLinkProperty();
            if (pickFromLinkProperty != null) {
                pickFromLinkPropertyNameUpper = pickFromLinkProperty.getUpperName();
                pickFromObjectDef = pickFromLinkProperty.getObjectDef();
            }
            else pickFromLinkPropertyNameUpper = null;

            if (pickFromLinkProperty != null) revPickFromLinkProperty = LinkPropertyDelegate.getReverseLinkProperty(pickFromLinkProperty);
            else revPickFromLinkProperty = null;

            
            // Recursion here is read from the pick-from link itself, not from its target
            // definition. It chooses a tree chooser over a list chooser.
            bPickFromObjectDefIsRecursive = (pickFromLinkProperty != null && pickFromLinkProperty.getRecursive());
        }
        
        
        // the following determines how the ui will be displayed:
        //     -- default controls/button usage
        //     -- property paths
        //     -- selecting and adding, etc

        bSave = true;
        // These are defaults. The Regular branches below and the non-Regular block near the end
        // override most of them.
        bDelete = false;
        bSearch = true;
        bGoto = true;
        bRemove = true;
        bClear = true;
        bCreateUI = true;

        // Effective root filter: the link's own filter, unless it is the same object as the select
        // path's end filter (then none); if the link has none, the end filter is used. It is kept
        // only when addToRoot is set. Example: link filter F and end filter F gives null; no link
        // filter and end filter G with addToRoot gives G.
        Filter filter;
        filter = null;
        if (linkProperty != null) {
            filter = linkProperty.getFilter();
            if (linkProperty.getSelectHubPropertyPath() != null) {
                Filter fx = linkProperty.getSelectHubPropertyPath().getEndFilter();
                if (fx == filter) filter = null;
                else if (filter == null) filter = fx;
            }
            if (filter != null && !filter.getAddToRoot()) filter = null;
        }

        // Without a link property, adding is allowed. Otherwise it needs a Regular use, createAdd,
        // and link type 0.
        if (linkProperty == null) bAdd = true;
        else bAdd = (bRegular && linkProperty.getCreateAdd() && linkProperty.getLink().getType() == 0);

        if (bRegular) {
            // Hub search is offered whenever the target has search input properties, whatever
            // happens later.
            bHubSearch = (toObjectDef.getSearchInputProperties().getSize() > 0);
            // Decision chain where the first match wins: calculated, then reverse link owned, then
            // required for auto-match, then no auto-create and no match path, then everything
            // else. All of these end with a label component.
            if (bCalculated) {
                searchType = SearchType.None;
                componentType = ComponentType.Label;

                bNew = false;
                bSave = false;
                bRemove = false;
                bClear = false;
                bDelete = false;
                bSearch = false;
                bAdd = false;
                bGoto = true;
                
                // Calculated links are read-only: only Goto stays on.
                bViewOnly = true;
            }
            else if (linkProperty.getReverseLinkProperty().getOwned()) {
                // Owned by the other side: bSave and bAdd keep their earlier values and the label
                // stays editable.
                searchType = SearchType.None;
                componentType = ComponentType.Label;

                bNew = false;
                bRemove = false;
                bClear = false;
                bDelete = false;
                bSearch = false;
                bGoto = true;
                
                bViewOnly = false;
            }
            else if (LinkPropertyDelegate.isRequiredForAutoMatch(linkProperty)) {
                // Links filled by auto-match are shown read-only, with only Goto.
                searchType = SearchType.None;
                componentType = ComponentType.Label;

                bNew = false;
                bRemove = false;
                bClear = false;
                bDelete = false;
                bSearch = false;
                bAdd = false;
                bGoto = true;
                
                bViewOnly = true;
            }
            else if (!linkProperty.getAutoCreateNew() && linkProperty.getMatchPropertyPath() == null) {
                
                // Create-new without create-add: New and Delete on. Add is off unless a pick-from
                // link is present, in which case New follows the pick-from link's own createNew
                // setting. When createAdd is true, none of these inner cases applies, searchType
                // stays null, and the second stage decides.
                if (linkProperty.getCreateNew() && !linkProperty.getCreateAdd()) {
                    searchType = SearchType.None;
                    componentType = ComponentType.Label;

                    bNew = true;
                    bRemove = false;
                    bClear = false;
                    bDelete = true;
                    bSearch = false;
                    bAdd = false;
                    bGoto = true;
                    if (pickFromLinkProperty != null) {
                        bNew = pickFromLinkProperty.getCreateNew();
                        bAdd = true;

                        // A select path on the pick-from link means its choices are already
                        // bounded, so a list or tree popup is used.
                        if (pickFromLinkProperty.getSelectHubPropertyPath() != null) {
                            if (bPickFromObjectDefIsRecursive) addComponentType = AddComponentType.Tree;                                
                            else addComponentType = AddComponentType.List;
                        }
                        else {
                            // Uses the link's root filter, not the pick-from link's. Traces:
                            // non-lookup, non-preselect, no filter gives SearchAll with a Search
                            // chooser; lookup with total 80 passes the outer test (80 >= 50) but
                            // fails the inner one, giving AutoComplete; lookup with total 20 fails
                            // the outer test, giving a list or tree.
                            if ( (!pickFromObjectDef.getLookup() && !pickFromObjectDef.getPreSelect() && filter == null)
                                    || pickFromObjectDef.getTotal() >= 50) {
                                if ( (!pickFromObjectDef.getLookup() && !pickFromObjectDef.getPreSelect() && filter == null)
                                        || pickFromObjectDef.getTotal() < 50) {
                                    hubType = HubType.SearchAll;
                                    addComponentType = AddComponentType.Search;
                                }
                                else {
                                    hubType = HubType.Lookup;
                                    addComponentType = AddComponentType.AutoComplete;
                                }
                            }
                            else {
                                hubType = HubType.Lookup;
                                if (bPickFromObjectDefIsRecursive) addComponentType = AddComponentType.Tree;                                
                                else addComponentType = AddComponentType.List;
                            }
                        }
                    }
                }
                else if (linkProperty != null && !linkProperty.getCreateNew() && !linkProperty.getCreateAdd()) {
                    // Neither create-new nor create-add: no editing buttons except Goto. View-only
                    // ends up equal to whether the target is a lookup.
                    searchType = SearchType.None;
                    componentType = ComponentType.Label;

                    bNew = false;
                    bRemove = false;
                    bClear = false;
                    bDelete = false;
                    bSearch = false;
                    bAdd = false;
                    bGoto = true;
                    bViewOnly = true;
                    bViewOnly = toObjectDef.getLookup();
                }
            }
            else {
                // Reached when the link auto-creates new objects or has a match path. The value is
                // filled in, so only Goto is offered, but the label is not view-only.
                searchType = SearchType.None;
                componentType = ComponentType.Label;

                bNew = false;
                bRemove = false;
                bClear = false;
                bDelete = false;
                bSearch = false;
                bAdd = false;
                bGoto = true;
                
                bViewOnly = false;
            }
            // A target with a name-value property that is already processed cannot be added,
            // created, removed or deleted through this link.
            if (toObjectDef.getNameValueProperty() != null && toObjectDef.getProcessed()) {
                bAdd = false;
                bNew = false;
                bRemove = false;
                bDelete = false;
            }
            
            // A required link shown through a left join is always view-only here.
            if (linkProperty != null && linkProperty.getRequired() && linkProperty.getUsesLeftJoin()) {
                 bViewOnly = true;
            }
            // For lookup targets, Goto stays only if the link is owned or the target explicitly
            // asks for the Goto button.
            if (bGoto && toObjectDef.getLookup()) {
                bGoto = linkProperty.getOwned() || toObjectDef.getLookupShowGotoButton();
            }
        }
        
        
        
        if (bRegular) {
            // Another link requires this one. Unless this link can create new objects, all editing
            // is stripped. It becomes view-only when that link's pick-from cannot be changed, or
            // when auto-match fills this link.
            LinkProperty lpx = LinkPropertyDelegate.getLinkThatRequiresLink(linkProperty);
            if (lpx != null) {
                if (!linkProperty.getCreateNew()) {
                    bAdd = false;
                    bDelete = false;
                    bClear = false;
                    bRemove = false;
                    bSearch = false;
                    bViewOnly = false;
                    if ( !lpx.getReverseLinkProperty().getPickFromLinkPropertyCanBeChanged()) {
                        bViewOnly = true;
                    }
                    else if (linkProperty.getMatchPropertyPath() != null) { // uses autoMatch
                        bViewOnly = true;
                    }
                }
            }
        }

        
        PropertyPath ppSelectHub;
        // Second stage, reached only while searchType is still null (see the field note). Its
        // tests run in order: select path, owned tree paths, large filtered lookup, then a size
        // and lookup split. It also recomputes bNew.
        if (searchType == null) {
            ppSelectHub = (this.linkProperty == null) ? null : linkProperty.getSelectHubPropertyPath(); 
            // A Search use ignores the link's select path and searches the target directly.
            if (useType == UseType.Search) {
                ppSelectHub = null;
            }
            if (ppSelectHub != null && ppSelectHub.getFromObjectDef() != null) {
                // A select path that starts from a known definition gives choices bounded by that
                // path, so a combo is enough.
                searchType = SearchType.Path;
                if (bViewOnly) componentType = ComponentType.Label; 
                else componentType = ComponentType.Combo;
            }
            else if ( toObjectDef.getTreePropertyPaths().getSize() > 0
                    && ObjectDefDelegate.getTreePropertyPathsAreAllOwned(toObjectDef) ) {
                // Tree paths whose links are all owned give a tree combo. Search is enabled only
                // if the target defines search inputs.
                if (bViewOnly) componentType = ComponentType.Label;
                else componentType = ComponentType.SearchComboTree;
                if (toObjectDef.getSearchInputProperties().getSize() > 0) {
                    searchType = SearchType.All;
                }
                else {
                    searchType = SearchType.None;
                }
            }
            else if (ppSelectHub != null && ppSelectHub.getEndFilter() != null && ppSelectHub.getEndFilter().getAddToRoot() && (toObjectDef.getTotal() >= 50)) {
                // A large target (50 or more) behind an add-to-root end filter uses type-ahead
                // lookup rather than a full combo.
                searchType = SearchType.Lookup;
                if (bViewOnly) componentType = ComponentType.Label;
                else componentType = ComponentType.AutoComplete;
                bSearch = true;
            }                
            else if ( (!toObjectDef.getLookup() && !toObjectDef.getPreSelect() && filter == null) || (toObjectDef.getTotal() >= 50) ) {
                // Trace with the outer test: a non-lookup, non-preselect target with no filter and
                // 10 objects passes both tests and becomes a full search with a label, unless the
                // select path has an add-to-root end filter and 0 <= total < 50, which gives a
                // combo. A lookup with 200 objects passes the outer test only and becomes
                // AutoComplete.
                if ( (!toObjectDef.getLookup() && !toObjectDef.getPreSelect() && filter == null) || (toObjectDef.getTotal() < 50) ) {
                    if (ppSelectHub != null && ppSelectHub.getEndFilter() != null && ppSelectHub.getEndFilter().getAddToRoot() && (toObjectDef.getTotal() >= 0 && toObjectDef.getTotal() < 50)) {
                        searchType = SearchType.Lookup;
                        if (bViewOnly) componentType = ComponentType.Label;
                        else if (toObjectDef.getTreePropertyPaths().getSize() > 0 && ObjectDefDelegate.getTreePropertyPathsAreAllOwned(toObjectDef)) componentType = ComponentType.SearchComboTree;
                        else if (bToObjectDefIsRecursive) componentType = ComponentType.RecursiveComboTree;
                        else componentType = ComponentType.Combo;
                        bSearch = false;
                    }
                    else  {
                        searchType = SearchType.All;
                        componentType = ComponentType.Label;
                    }
                }
                else {
                    searchType = SearchType.Lookup;
                    if (bViewOnly) componentType = ComponentType.Label;
                    else componentType = ComponentType.AutoComplete;
                    bSearch = true;
                }
            }
            else {
                // Small lookups or preselect lists: some kind of combo, with no search button.
                // Unlike the branch above, any tree path here picks the tree combo.
                searchType = SearchType.Lookup;
                if (bViewOnly) componentType = ComponentType.Label;
                else if (toObjectDef.getTreePropertyPaths().getSize() > 0) componentType = ComponentType.SearchComboTree;
                else if (bToObjectDefIsRecursive) componentType = ComponentType.RecursiveComboTree;
                else componentType = ComponentType.Combo;
                bSearch = false;
            }
            // An equal property path fixes the value, so the component is forced to a label
            // whatever was chosen above.
            if (linkProperty != null && linkProperty.getEqualPropertyPath() != null) {
                componentType = ComponentType.Label;
            }
            // Overrides every earlier bNew value for links decided in this stage.
            bNew = (linkProperty != null && linkProperty.getCreateNew());
            // Remove and Clear come back unless a pick-from link uses this link, or the target has
            // a processed name-value property.
            if (bRegular && !LinkPropertyDelegate.isUsedByPickFromLink(linkProperty)) {
                if (toObjectDef.getNameValueProperty() == null || !toObjectDef.getProcessed()) {
                    bRemove = true;
                    bClear = true;
                }
            }
        }
        // Combo-like components clear their own value, so a separate Clear button is suppressed
        // for them.
        if (bRegular && bClear) {
            if (componentType == ComponentType.SearchComboTree || componentType == ComponentType.Combo || componentType == ComponentType.MultiCombo) {
                bClear = false;
            }
        }
        if (bSearch) {
            // Calculated links never search. Enabling search also enables Remove and Clear, with
            // the same name-value exception as above.
            bSearch = !bCalculated;
            if (bSearch) {
                if (toObjectDef.getNameValueProperty() == null || !toObjectDef.getProcessed()) {
                    bRemove = true;
                    bClear = true;
                }
            }
        }        
        if (bGoto) {
            if (toObjectDef.getLookup() && !toObjectDef.getNoReverseCreateMethod()) {
                if (toObjectDef.getTotal() < 50) {
                }
            }            
        }
        
        if (!bRegular) {
            // All non-Regular uses get search and clear only. A Method use keeps Goto only for
            // owned links, or targets that show the lookup Goto button.
            bSearch = true;
            bNew = false;
            bAdd = false;
            bRemove = false;            
            bClear = true;
            bDelete = false;
            bGoto = true;
            
            if (useType == UseType.Method && linkProperty != null && toObjectDef != null) {
                bGoto = linkProperty.getOwned() || toObjectDef.getLookupShowGotoButton();
            }
        }
        else {  
            // For Regular links, Search and Add never appear together; Search wins.
            if (bSearch && bAdd) {
                bAdd = false;
            }
        }
        if (bRemove && componentType == ComponentType.Combo && toObjectDef.getEditTableProperties().getSize() == 0) {
        }
        // Without search there is nothing to remove, and nothing to add unless a pick-from link
        // supplies the choices.
        if (!bSearch) {
            bRemove = false;
            if (addComponentType == AddComponentType.None) bAdd = false;
        }
        else if (bRegular) { 
            if (linkProperty.getSelectHubPropertyPath() != null) {
            }
        }
        
        // Super-user search mirrors bSearch. For Regular, non-calculated links with search off, it
        // is still turned on when the target has search inputs. This flag alone is enough to
        // generate a search model and a search button.
        this.bSuperUserSearch = bSearch;
        if (!bSearch && bRegular) {
            if (!bCalculated) {
                if (linkProperty != null && linkProperty.getObjectDef().getSearchInputProperties().size() > 0) this.bSuperUserSearch = true; 
            }
        }
        
        
        // The order matters. setupHub sets hubMethodName, which setupModel and setupButtons use.
        // setupJfcModel sets jfcModelMethodName, which setupJfc uses. setupModel recomputes
        // bViewOnly only for its own output.
        setupHub();
        setupSelectFromHub();
        setupJfcModel();
        setupLeftJoinHub();
        setupJfc();
        setupLeftJoinJfc();
        setupModel();
        setupSelectFromModel();
        setupSearchModel();
        setupComponent();
        setupSqlSearch();
        setupSqlSearch2();
    }
    
    /**
     * Builds statements for a generated SQL builder that appends to local variables sql and args.
     * Null and not-null options come first. elseWord makes the value test an "else if" after the
     * last option block. Each clause adds " AND " only when sql already has text.
     */
    protected void setupSqlSearch() {
        this.searchGetSqlCode = "";
        String elseWord = "";

        if (inputProperty != null && inputProperty.getNullOption()) {
            searchGetSqlCode += "if (" + this.linkName+"UseNull) {\n"+
            "    if (sql.length() > 0) sql += \" AND \";\n" +
            "    sql += " + this.inputProperty.getPropertyPath().getPPString() + " + \" = null\";\n"+
            "}\n";
            elseWord = "else ";
        }
        if (inputProperty != null && inputProperty.getNotNullOption()) {
            searchGetSqlCode += "if (" + this.linkName+"UseNotNull) {\n"+
            "    if (sql.length() > 0) sql += \" AND \";\n" +
            "    sql += " + this.inputProperty.getPropertyPath().getPPString() + " + \" != null\";\n"+
            "}\n";
            elseWord = "else ";
        }
        
        // The value clause compares the property path with a bound "?" parameter and adds the
        // current value to args through OAArray.add.
        searchGetSqlCode += elseWord+"if (!use"+this.linkNameUpper+"Search && get"+this.linkNameUpper+"() != null) {\n" +
        "    if (sql.length() > 0) sql += \" AND \";\n" +
        "    sql += " + this.inputProperty.getPropertyPath().getPPString() + " + \" = ?\";\n" +
        "    args = OAArray.add(Object.class, args, get"+this.linkNameUpper+"());\n";
        
        // When the path can be reversed, the generated block also builds an OAFinder from the
        // chosen value back toward the searched class. A reversed path that crosses links is
        // stored in a local pp variable; otherwise the cpp constant text is used directly.
        PropertyPath px = this.inputProperty.getPropertyPath();
        if (px.isReversible()) {
            px = px.getReversePropertyPath();
            String s;
            if (px.getLinkCount() > 0) {
                this.searchGetSqlCode += "    String pp = " + px.getPPString() +";\n"; 
                s = "pp";
            }
            else s = px.getOAStringCpp(); //ex: Emp.P_DepartmentEmps or Emp.P_Division.P_Name
            this.searchGetSqlCode += "    finder = new OAFinder<"+this.toObjectDef.getName()+", "+px.getToObjectDef().getName()+">(get"+this.linkNameUpper+"(), "+s+");\n";
        }
        
        // Closes the value block opened at the "if (!use..." line, after any finder lines.
        searchGetSqlCode += "}\n";
    
    }
    /**
     * Same chain as setupSqlSearch, but every column path is prefixed by a generated prefix
     * variable and no finder is built. The value block is closed in the same string.
     */
    protected void setupSqlSearch2() {
        this.searchGetSqlCode2 = "";
        String elseWord = "";

        if (inputProperty != null && inputProperty.getNullOption()) {
            searchGetSqlCode2 += "if (" + this.linkName+"UseNull) {\n"+
            "    if (sql.length() > 0) sql += \" AND \";\n" +
            "    sql += prefix + " + this.inputProperty.getPropertyPath().getPPString() + " + \" = null\";\n"+
            "}\n";
            elseWord = "else ";
        }
        if (inputProperty != null && inputProperty.getNotNullOption()) {
            searchGetSqlCode2 += "if (" + this.linkName+"UseNotNull) {\n"+
            "    if (sql.length() > 0) sql += \" AND \";\n" +
            "    sql += prefix + " + this.inputProperty.getPropertyPath().getPPString() + " + \" != null\";\n"+
            "}\n";
            elseWord = "else ";
        }

        searchGetSqlCode2 += elseWord+"if (!use"+this.linkNameUpper+"Search && get"+this.linkNameUpper+"() != null) {\n" +
        "    if (sql.length() > 0) sql += \" AND \";\n" +
        "    sql += prefix + " + this.inputProperty.getPropertyPath().getPPString() + " + \" = ?\";\n" +
        "    args = OAArray.add(Object.class, args, get"+this.linkNameUpper+"());\n" + 
        "}\n";
    
    }
    

    
    /**
     * The getter name gets a "SelectFrom" infix for Regular, non-calculated links that have a
     * select path, a root filter, or a lookup or preselect target. For example, a lookup link
     * "Customer" yields getCustomerSelectFromModel(). The body always delegates to
     * getModel().get<Link>Model(). setupJfc passes this name to the generated Jfc constructor.
     */
    protected void setupJfcModel() {
        this.jfcModelSignature = "protected " + toObjectDef.getName() + "Model model" + linkNameUpper+";";

        Filter filter;
        filter = null;
        if (linkProperty != null) {
            filter = linkProperty.getFilter();
            if (linkProperty.getSelectHubPropertyPath() != null) {
                Filter fx = linkProperty.getSelectHubPropertyPath().getEndFilter();
                if (filter == fx) filter = null;
                else if (filter == null) filter = fx;
            }
        }
        if (filter != null && !filter.getAddToRoot()) filter = null;
        
        String s = "";
        // Regular use dereferences linkProperty here, so a Regular instance needs one.
        if (bRegular && (linkProperty.getSelectHubPropertyPath() != null || filter != null || linkProperty.getObjectDef().getLookup() || linkProperty.getObjectDef().getPreSelect() ) ) {
            if (!bCalculated) s = "SelectFrom";
        }
        
        this.jfcModelMethodName = "get"+this.linkNameUpper+s+"Model()";
        
        String hubName = "model"+linkNameUpper;
        this.jfcModelMethodCode = "public "+toObjectDef.getName()+"Model get"+this.linkNameUpper+s+"Model() {\n";
        this.jfcModelMethodCode += "    return getModel().get"+this.linkNameUpper+"Model();\n";
        this.jfcModelMethodCode += "}\n";
    }
    
    /**
     * Generates a lazily cached hub getter; the first line returns the field when it is already
     * set. One branch picks the source: a shared root hub, a copy of all objects, a detail hub, or
     * a path walk. Then an optional filter copy and an optional link hub are added, and any extra
     * getters are appended after the method.
     */
    protected void setupHub() {
        this.hubSignature = "protected Hub<" + toObjectDef.getName() + "> hub" + linkNameUpper+";";

        this.hubMethodName = "get" + linkNameUpper+"Hub()";
        String extraMethods = null;
        String hubName = "hub"+linkNameUpper;
        this.hubMethodCode = "public Hub<" + toObjectDef.getName() + "> get" + linkNameUpper+"Hub() {\n"+
                "    if (" + hubName + " != null) return " + hubName + ";\n";
        
        Filter filterToUse = null;
        if (this.linkProperty != null) {
            filterToUse = this.linkProperty.getFilter();
            if (this.linkProperty.getSelectHubPropertyPath() != null) {
                Filter fx = this.linkProperty.getSelectHubPropertyPath().getEndFilter();
                if (fx == filterToUse) filterToUse = null;
                else if (filterToUse == null) filterToUse = fx;
            }
        }
        if (filterToUse != null && this.useType == UseType.Regular) filterToUse = null; // wont eat mem until ui is opened/used
        
        boolean bShouldLink = false;

        // Recursive lookup targets get an extra root-hub field and getter sharing ModelDelegate's
        // collection. Both are placed in front of the main getter, whose hub shares that root and
        // is linked to the from object.
        if (bToObjectDefIsRecursive && toObjectDef.getLookup()) {
            hubMethodCode = "protected Hub<"+toObjectDef.getName()+">hubRoot" + linkNameUpper+";\n"+
                "public Hub<"+toObjectDef.getName()+"> getRoot" +linkNameUpper+"Hub() {\n"+
                "    if (hubRoot"+linkNameUpper+" != null) return hubRoot"+linkNameUpper+";\n"+
                "    hubRoot"+linkNameUpper+" = ModelDelegate.get"+toObjectDef.getPluralName()+"().createSharedHub();\n"+
                "    return hubRoot"+linkNameUpper+";\n"+
                "}\n" + hubMethodCode;
            hubMethodCode += "    " + hubName + " = new Hub<>(" + toObjectDef.getName()+".class);\n";
            hubMethodCode += "    " + hubName + ".setSharedHub(getRoot"+linkNameUpper+"Hub());\n";
            bShouldLink = true;
        }
        else if (useType != UseType.Regular && searchType == SearchType.Lookup) {
            // Non-Regular lookup: the hub is a HubCopy of all target objects. With a root filter
            // it uses the filtered collection from ModelDelegate; with any other filter, a
            // generated filter object feeds a temporary hub that is then copied.
            if (filterToUse == null) {
                hubMethodCode += "    " + hubName + " = new Hub<>(" + toObjectDef.getName()+".class);\n";
                hubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub = ModelDelegate.get"+toObjectDef.getPluralName()+"();\n";
                hubMethodCode += "    HubCopy<" + toObjectDef.getName() + "> hc = new HubCopy<>(hub, " + hubName + ", false);\n";
            }
            else {
                if (filterToUse.getAddToRoot()) {
                    hubMethodCode += "    " + hubName + " = new Hub<>(" + toObjectDef.getName()+".class);\n";
                    hubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub = ModelDelegate.get"+filterToUse.getUpperName()+toObjectDef.getPluralName()+"();\n";
                    hubMethodCode += "    HubCopy<" + toObjectDef.getName() + "> hc = new HubCopy<>(hub, " + hubName + ", false);\n";
                }
                else {                
                    hubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub = new Hub<>(" + toObjectDef.getName()+".class);\n";
                    hubMethodCode += "    "+toObjectDef.getName() + filterToUse.getUpperName()+"Filter filter = new " + toObjectDef.getName()+filterToUse.getUpperName()+"Filter(ModelDelegate.get"+toObjectDef.getPluralName()+"(), hub);\n";

                    hubMethodCode += "    " + hubName + " = new Hub<>(" + toObjectDef.getName()+".class);\n";
                    hubMethodCode += "    HubCopy<" + toObjectDef.getName() + "> hc = new HubCopy<>(hub, " + hubName + ", false);\n";
                }
            }
            // The filter is consumed here so the generic filter block after the branch does not
            // wrap the hub a second time.
            filterToUse = null;
            bShouldLink = true;
        }
        else {
            // Search, Filter and Method uses take the detail hub of their own master hub for this
            // property, named with the suffixed class, e.g. OrderSearch.P_Customer.
            if (useType == UseType.Search) {
                hubMethodCode += "    " + hubName + " = get"+this.fromObjectClassName+"SearchHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
            }
            else if (useType == UseType.Filter) {
                hubMethodCode += "    " + hubName + " = getFilterHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
            }
            else if (useType == UseType.Method) {
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+this.fromObjectClassName+fromNameSuffix+".P_" + this.linkNameUpper+");\n";
            }
            else if (useType == UseType.Regular && (searchType == SearchType.Path && (this.linkProperty.getObjectDef().getLookup() || this.linkProperty.getObjectDef().getPreSelect() || linkProperty.getSelectHubPropertyPath() != null)) ) {
                // Regular select-path links still follow the from object directly through a detail
                // hub. The separate choice list comes from setupSelectFromHub.
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+this.fromObjectClassName+fromNameSuffix+".P_" + this.linkNameUpper+");\n";
            }
            else if (searchType == SearchType.Path) {
                // The path walk below links the result to the from hub afterwards (bShouldLink).
                bShouldLink = true;
                
                // Walks the select path one link at a time. Each piece is added to pathMethod as
                // an "Def.P_Link" argument for OAString.cpp. At every type-1 link it emits a
                // detail-hub hop from the previous hub (lastHub) and starts a new piece.
                if (componentType == ComponentType.MultiCombo && fromObjectDef != null) {
                    ObjectDef od = fromObjectDef;
                    String pathMethod = null;
                    String lastHub = "getHub()";
                    
                    
                    
                    boolean bDone = false;
                    PropertyPath pp = (linkProperty == null) ? null : linkProperty.getSelectHubPropertyPath();
                    int cnt = 0;
                    // uses detailHub on part of ppPP.
                    //    if linkType is many or recursive then its done, since it is a single cpp path
                    // ex: Emp.P_DepartmentEmps.P_Manager.P_Assistant
                    // then breaks to get hubManager and hubAsst:,  getHub+
                    //    hubManager = getHub().getDetailHub("P_Manager");
                    //    hubAsst = hubManager.getDetailHub("P_Assistant");

                    for (int i=0; pp != null && !bDone; i++) {
                        // When getAt(i) yields no link, the path's final property becomes the last
                        // hop and the loop ends after it. A final property that is not a link
                        // stops the walk with no hop.
                        PropertyPathLink ppl = (PropertyPathLink) pp.getPropertyPathLinks().getAt(i);
                        LinkProperty lp = (ppl == null) ? null : ppl.getLinkProperty();
                        if (lp == null) {
                            AbstractProperty ap = pp.getProperty();
                            if (!(ap instanceof LinkProperty)) break; // a propertyPath is not supported
                            lp = (LinkProperty) ap;
                            bDone = true;
                        }
                        // Pieces are joined with ", ", e.g. "Emp.P_Department,
                        // Department.P_Manager", and become the arguments of OAString.cpp(...).
                        if (pathMethod == null) pathMethod = "";
                        else pathMethod += ", ";
                        pathMethod += (od == null ? "null" : od.getName()) + ".P_" + lp.getUpperName();
                        od = lp.getObjectDef();
                        
                        if (lp.getType() == 1) {
                            String s1 = "hub"+toUpperName + "_" + lp.getUpperName(); 

                            // On the last hop the detail hub is assigned straight to the getter's
                            // own field.
                            if (bDone) s1 = hubName; // last one is the actual hubName var
                            else {
                                // Intermediate hubs get a private field declared before the
                                // getter. The extra public getter calls the main getter first, so
                                // the intermediate field is filled before it is returned.
                                String s = "private Hub<" + lp.getObjectDef().getName() + "> " + s1;
                                this.hubMethodCode = s + ";\n" + this.hubMethodCode;
                                if (extraMethods == null) extraMethods = "";
                                extraMethods +=
                                    "public Hub<" + lp.getObjectDef().getName() + "> get" + toUpperName + "_" + lp.getUpperName() + "Hub() {\n"+
                                    "    get" + toUpperName + "Hub();\n" +
                                    "    return hub" + toUpperName + "_" + lp.getUpperName() + ";\n"+
                                    "}\n";
                            }
                            
                            // For an intermediate hop it tries to build a second route from the
                            // from object back up to this level through reverse links. If it can,
                            // the two detail hubs are merged with HubCombined; otherwise one
                            // detail hub is used.
                            if (!bDone) {
                                // create hub detail master from last "down" link, to top "Company.P_Divisions.P_Departments"
                                    
                                String ppRev = fromObjectClassName+".P_"+toUpperName;
                                // j counts down from the number of path links to i+1. The first
                                // pass, j equal to the size, uses the path's end property instead
                                // of a link entry.
                                for (int j=pp.getPropertyPathLinks().size(); j>i; j--) {
                                    LinkProperty lpx;
                                    if (j == pp.getPropertyPathLinks().size()) {
                                        lpx = (LinkProperty) pp.getEndProperty();
                                    }
                                    else {
                                        PropertyPathLink pplx = (PropertyPathLink) pp.getPropertyPathLinks().getAt(j);
                                        lpx = pplx.getLinkProperty();
                                    }
                                    LinkProperty lpxRev = lpx.getReverseLinkProperty();
                                    // One reverse link without a create method is enough to drop
                                    // the combined route and use a single detail hub.
                                    if (!lpxRev.getCreateMethod()) {
                                        ppRev = null;
                                        break;
                                    }
                                    String s = lpx.getObjectDef().getName() + ".P_" + lpxRev.getUpperName();
                                    ppRev = OAString.append(ppRev, s, ", ");
                                }
                                if (ppRev != null) {
                                    this.hubMethodCode += "    Hub<" + lp.getObjectDef().getName() + "> " + s1 + "1 = " + lastHub + ".getDetailHub(OAString.cpp(" + pathMethod + "));\n";
                                    this.hubMethodCode += "    Hub<" + lp.getObjectDef().getName() + "> " + s1 + "2 = getHub().getDetailHub(OAString.cpp(" + ppRev + "));\n";
                                    this.hubMethodCode += "    " + s1 + " = new Hub<" + lp.getObjectDef().getName() + ">(" + lp.getObjectDef().getName() + ".class);\n";
                                    this.hubMethodCode += "    HubCombined<" + lp.getObjectDef().getName() + "> hubCombined" + s1 + " = new HubCombined("+s1+", " + s1+ "1, " + s1+ "2);\n";
                                } 
                                else this.hubMethodCode += "    "+s1 + " = " + lastHub + ".getDetailHub(OAString.cpp(" + pathMethod + "));\n";
                            }
                            else this.hubMethodCode += "    "+s1 + " = " + lastHub + ".getDetailHub(OAString.cpp(" + pathMethod + "));\n";
                            
                            // The next hop starts from this hub, with an empty path text.
                            lastHub = s1;
                            pathMethod = null;
                        }
                    }
                    // Any path pieces left after the last type-1 hop are resolved from the last
                    // hub into the field itself.
                    if (pathMethod != null) {
                        this.hubMethodCode += "    "+hubName + " = " + lastHub + ".getDetailHub(OAString.cpp(" + pathMethod + "));\n";
                    }
                }
            }
            else if (this.linkProperty != null && linkProperty.getReverseLinkProperty().getOwned()) {
                // When the other side owns this link, and for link types 2, 3 and 1 below, the hub
                // is the from hub's detail hub. The generated comment text records which case
                // applied.
                hubMethodCode += "    // this is the owner, use detailHub\n";
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
            }
            else if (linkProperty != null && linkProperty.getLink().getType() == 2) {
                hubMethodCode += "    // this is a calculated\n";
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
            }
            else if (linkProperty != null && linkProperty.getLink().getType() == 3) {
                hubMethodCode += "    // this is a heirarchy link\n";
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
            }
            else if (linkProperty != null && linkProperty.getLink().getType() == 1) {
                hubMethodCode += "    // this is a merger link\n";
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
            }
            else if (linkProperty == null || linkProperty.getLink().getType() != 4) {
                // Plain case: a detail hub already follows the from object's active object, so
                // neither the filter copy nor setLinkHub is added.
                hubMethodCode += "    " + hubName + " = getHub().getDetailHub("+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";

                filterToUse = null; 
                bShouldLink = false;
            }
        }
        
        
        // Only non-Regular uses reach this with a filter. A generated filter object reads from the
        // hub built so far into a temporary hub. The field is then replaced by a new hub that
        // HubCopy fills from that temporary hub.
        if (filterToUse != null) {
            hubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub = new Hub<>(" + toObjectDef.getName()+".class);\n";
            hubMethodCode += "    "+toObjectDef.getName() + filterToUse.getUpperName()+"Filter filter = new " + 
                toObjectDef.getName()+filterToUse.getUpperName()+"Filter(" + hubName + ", hub);\n";

            hubMethodCode += "    " + hubName + " = new Hub<>(" + toObjectDef.getName()+".class);\n";
            hubMethodCode += "    HubCopy<" + toObjectDef.getName() + "> hc = new HubCopy<>(hub, " + hubName + ", false);\n";
        }

        // The link hub ties this hub's active object to the from object's property. Regular uses
        // link to getHub(); other uses link to get<From><Suffix>Hub().
        if (bShouldLink) {
            if (this.useType == UseType.Regular) {
                hubMethodCode += "    " + hubName + ".setLinkHub(getHub(), "+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+"); \n";
            }
            else {
                hubMethodCode += "    " + hubName + ".setLinkHub(get"+fromObjectClassName+fromNameSuffix+"Hub(), "+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+"); \n";
            }
        }
        hubMethodCode += "    return " + hubName + ";\n";
        hubMethodCode += "}\n";        

        // Extra getters for the intermediate path hubs are appended after the main getter, so they
        // are emitted together.
        if (extraMethods != null) hubMethodCode += extraMethods;
    }

    /**
     * Builds the choice list for a Regular link of type 0. Nothing is generated when there is no
     * select path, the target is neither a lookup nor preselect, and there is no add-to-root
     * filter. The generated hub combines the choices with the link's current value.
     */
    protected void setupSelectFromHub() {
        if (this.useType != UseType.Regular) return;
        
        if (linkProperty.getLink().getType() != 0) return;
        
        Filter filter = this.linkProperty.getFilter();
        if (linkProperty.getSelectHubPropertyPath() != null) {
            Filter fx = linkProperty.getSelectHubPropertyPath().getEndFilter();
            if (filter == fx) filter = null;
            else if (filter == null) filter = fx;
        }
        // Splits the effective filter. An add-to-root filter stays in filter and selects a
        // ModelDelegate collection. Any other filter moves to filterToUse and is applied locally.
        // At most one of the two ends up non-null; e.g. a filter F without addToRoot gives filter
        // null and filterToUse F.
        Filter filterToUse = filter;
        if (filter != null && !filter.getAddToRoot()) filter = null;
        
        if (filter != null) filterToUse = null;
        
        PropertyPath ppSelectHub = this.linkProperty.getSelectHubPropertyPath();
        if (ppSelectHub == null) {
            if (!linkProperty.getObjectDef().getLookup() && !linkProperty.getObjectDef().getPreSelect() && filter == null) return;
        }
        
        this.selectFromHubSignature = "protected Hub<" + toObjectDef.getName() + "> hub" + linkNameUpper+"SelectFrom;";

        this.selectFromHubMethodName = "get" + linkNameUpper+"SelectFromHub()";
        
        String hubName = "hub"+linkNameUpper+"SelectFrom";
        this.selectFromHubMethodCode = "public Hub<" + toObjectDef.getName() + "> get"+linkNameUpper+"SelectFromHub() {\n"+
            "    if (" + hubName + " != null) return " + hubName + ";\n";
        
        this.selectFromHubMethodCode += "    " + hubName + " = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName()+".class);\n";
        
        boolean bIsRecursive = false;
        // With a select path, a HubMerger collects every object reached by that path from the from
        // hub into hub1. A local filter then feeds hub2, and hub1 is re-pointed to it.
        if (ppSelectHub != null) {
            this.selectFromHubMethodCode += "    Hub<" + toObjectDef.getName() + ">" + hubName + "1 = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName()+".class);\n";
            this.selectFromHubMethodCode += "    new HubMerger(getHub(), hub"+linkNameUpper+"SelectFrom1, "+ppSelectHub.getPPString()+", false);\n";
            if (filterToUse != null) {
                this.selectFromHubMethodCode += "    Hub<" + toObjectDef.getName() + "> "+hubName+"2 = new Hub<>(" + toObjectDef.getName()+".class);\n";
                this.selectFromHubMethodCode += "    "+toObjectDef.getName() + filterToUse.getUpperName()+"Filter filter = new " + toObjectDef.getName()+filterToUse.getUpperName()+"Filter("+hubName+"1, "+hubName+"2);\n";
                this.selectFromHubMethodCode += "    "+hubName+"1 = "+hubName+"2;\n";
            }
        }
        else if (filter != null) {
            // An add-to-root filter uses the pre-filtered shared collection, named
            // <Filter><Plural> in ModelDelegate.
            String s = filter.getUpperName() + toObjectDef.getPluralName();
            this.selectFromHubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub"+linkNameUpper+"SelectFrom1 = ModelDelegate.get"+s+"().createSharedHub();\n";
        }
        else {
            // Recursive targets share the root hub created by setupHub and skip the HubCombined
            // step below.
            if (ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null) {
                bIsRecursive = true;
            	this.selectFromHubMethodCode += "    " + hubName + ".setSharedHub(getRoot"+linkNameUpper+"Hub());\n";
            }
            else {
                String s;
                // Targets marked create-one are read from their CreateOne<Name>Hub getter instead
                // of the plural collection.
                if (toObjectDef.getCreateOne()) s = "CreateOne" + toObjectDef.getName() + "Hub";
                else s = toObjectDef.getPluralName();

                if (filterToUse != null) {
                    this.selectFromHubMethodCode += "    Hub<" + toObjectDef.getName() + ">  "+hubName+"2 = ModelDelegate.get"+s+"().createSharedHub();\n";
                    this.selectFromHubMethodCode += "    Hub<" + toObjectDef.getName() + "> "+hubName+"1 = new Hub<>(" + toObjectDef.getName()+".class);\n";
                    this.selectFromHubMethodCode += "    "+toObjectDef.getName() + filterToUse.getUpperName()+"Filter filter = new " + toObjectDef.getName()+filterToUse.getUpperName()+"Filter("+hubName+"2, "+hubName+"1);\n";
                    this.selectFromHubMethodCode += "    "+hubName+" = new Hub<>(" + toObjectDef.getName()+".class);\n";
                }
                else {
                    this.selectFromHubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub"+linkNameUpper+"SelectFrom1 = ModelDelegate.get"+s+"().createSharedHub();\n";
                }
            }
        }
        // HubCombined joins the choices in hub1 with the link's own hub from get<Link>Hub() into
        // the returned hub.
        if (!bIsRecursive) this.selectFromHubMethodCode += "    HubCombined<" + toObjectDef.getName() + "> hubCombined = new HubCombined(" + hubName + ", " + hubName + "1, get" + linkNameUpper+"Hub());\n";
         
        // The link hub keeps the select-from hub's active object in step with the from object's
        // property.
        if (this.useType == UseType.Regular) {
            this.selectFromHubMethodCode += "    " + hubName + ".setLinkHub(getHub(), "+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+"); \n";
        }
        else {
            this.selectFromHubMethodCode += "    " + hubName + ".setLinkHub(get"+fromObjectClassName+fromNameSuffix+"Hub(), "+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+"); \n";
        }
        this.selectFromHubMethodCode += "    return " + hubName + ";\n";
        this.selectFromHubMethodCode += "}\n";        
    }

    /**
     * Same gate as setupSelectFromHub. The model around the choice list allows save, hub search,
     * goto, filtering and sorting. It blocks new, add, move, remove, delete and clipboard actions.
     * Search follows bSearch and multi-select follows the link.
     */
    protected void setupSelectFromModel() {
        if (this.useType != UseType.Regular) return;
        
        if (linkProperty.getLink().getType() != 0) return;
        
        Filter filterRoot = this.linkProperty.getFilter();
        if (linkProperty.getSelectHubPropertyPath() != null) {
            Filter fx = linkProperty.getSelectHubPropertyPath().getEndFilter();
            if (filterRoot == fx) filterRoot = null;
            else if (filterRoot == null) filterRoot = fx;
        }
        if (filterRoot != null && !filterRoot.getAddToRoot()) filterRoot = null;

        PropertyPath pp = this.linkProperty.getSelectHubPropertyPath();
        if (pp == null) {
            if (!linkProperty.getObjectDef().getLookup() && !linkProperty.getObjectDef().getPreSelect() && filterRoot == null) return;
        }
        this.selectFromModelName = "model" + linkNameUpper+"SelectFrom";
        this.selectFromModelSignature = "protected " + toObjectDef.getName() + "Model model" + linkNameUpper+"SelectFrom;";
        this.selectFromModelMethodName = "get"+linkNameUpper+"SelectFromModel()";
        this.selectFromModelMethodCode = "";
        this.selectFromModelMethodCode += "public "+toObjectDef.getName()+"Model get"+this.linkNameUpper+"SelectFromModel() {\n";
        this.selectFromModelMethodCode += "    if ("+selectFromModelName+" != null) return "+selectFromModelName+";\n";

        // Recursive targets pass the root hub as well, so the model can show the full tree.
        if (ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null) {
            this.selectFromModelMethodCode += "    "+selectFromModelName+" = new "+toObjectDef.getName()+"Model(getRoot"+linkNameUpper+"Hub(), get"+linkNameUpper+"SelectFromHub());\n";
        } 
        else {
            this.selectFromModelMethodCode += "    "+selectFromModelName+" = new "+toObjectDef.getName()+"Model(get"+linkNameUpper+"SelectFromHub());\n";
        }
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setDisplayName(\""+toObjectDef.getDisplayName()+"\");\n"; 
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setPluralDisplayName(\""+toObjectDef.getPluralDisplayName()+"\");\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setForJfc(getForJfc());\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowNew(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowSave(true);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowAdd(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowMove(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowRemove(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowDelete(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowSearch("+bSearch+");\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowHubSearch(true);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowGotoEdit(true);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setViewOnly(getViewOnly());\n";
        
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowNew(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowTableFilter(true);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowTableSorting(true);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowCut(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowCopy(false);\n";
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowPaste(false);\n";
        if (ObjectDefDelegate.getRecursiveLinkProperty(toObjectDef) != null) {
            this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowRecursive("+this.bToObjectDefIsRecursive+");\n";
        }

        // The link's multi-select setting is written as a literal true or false.
        this.selectFromModelMethodCode += "    "+selectFromModelName+".setAllowMultiSelect("+this.linkProperty.getMultiSelect()+");\n";
        
        this.selectFromModelMethodCode += "    return "+selectFromModelName+";\n";
        this.selectFromModelMethodCode += "}\n";
    }

    /**
     * Only for links that use a left join. Builds a panel whose table rows are OALeftJoin pairs: A
     * is a target object and B the matching from object, if any. It adds a toolbar and a popup
     * menu whose New action creates a from object for a row that has none.
     */
    protected void setupLeftJoinJfc() {
        if (linkProperty == null || !linkProperty.getUsesLeftJoin()) return;
        this.ljjfcMethod = "createLeftJoin"+linkNameUpper+"Panel()";

        this.ljjfcMethodCode = "public JPanel createLeftJoin"+linkNameUpper+"Panel() {\n";
        this.ljjfcMethodCode += "    OATable table = new OATable(getLeftJoin"+linkNameUpper+"()) {\n";
        this.ljjfcMethodCode += "        @Override\n";
        this.ljjfcMethodCode += "        public void customizeRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {\n";
        
        
        // x counts the leading columns drawn gray for rows without B. It is 1, plus the number of
        // links plus 1 when the first tree path has a from definition; e.g. a tree path with 2
        // links gives 4.
        int x = 1;
        Hub<PropertyPath> hubTreePropertyPaths = toObjectDef.getTreePropertyPaths();        
        
        
        if (hubTreePropertyPaths.getSize() > 0) {
            PropertyPath pp = hubTreePropertyPaths.getAt(0);
            if (pp.getFromObjectDef() != null) {
                Hub<PropertyPathLink> hubPpl = pp.getPropertyPathLinks();
                x += hubPpl.getSize()+1;
            }
        }

        // Generated renderer: rows that already have B are bold. Rows without B are italic on
        // light gray unless selected.
        this.ljjfcMethodCode += "            OALeftJoin lj = (OALeftJoin) getHub().getAt(row);\n";
        this.ljjfcMethodCode += "            if (lj == null) return;\n";
        this.ljjfcMethodCode += "            if (lj.getB() != null) {\n";
        this.ljjfcMethodCode += "                lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));\n";
        this.ljjfcMethodCode += "                return;\n";
        this.ljjfcMethodCode += "            }\n";
        this.ljjfcMethodCode += "            // if (row == mouseOverRow && column == mouseOverColumn) return;\n";
        this.ljjfcMethodCode += "            if (!isSelected) lbl.setBackground(new Color(230, 230, 230));\n";
        this.ljjfcMethodCode += "            lbl.setFont(lbl.getFont().deriveFont(Font.ITALIC));\n";
        this.ljjfcMethodCode += "            if (column < "+x+") {\n";
        this.ljjfcMethodCode += "                lbl.setForeground(Color.gray);\n";
        this.ljjfcMethodCode += "            }\n";
        this.ljjfcMethodCode += "            else {\n";
        this.ljjfcMethodCode += "                if (!isSelected) lbl.setForeground(Color.gray);\n";
        this.ljjfcMethodCode += "                //lbl.setText(\"empty\");\n";
        this.ljjfcMethodCode += "                //lbl.setHorizontalAlignment(SwingConstants.CENTER);\n";
        this.ljjfcMethodCode += "            }\n";
        this.ljjfcMethodCode += "        };\n";
        this.ljjfcMethodCode += "        \n";
        this.ljjfcMethodCode += "        @Override\n";
        this.ljjfcMethodCode += "        public String getToolTipText(int row, int col, String defaultValue) {\n";
        this.ljjfcMethodCode += "            String tt = super.getToolTipText(row, col, defaultValue);\n";
        this.ljjfcMethodCode += "            OALeftJoin lj = (OALeftJoin) getHub().getAt(row);\n";
        this.ljjfcMethodCode += "            if (lj != null && lj.getB() == null) {\n";
        this.ljjfcMethodCode += "               tt = \"select new to create.\";\n";
        this.ljjfcMethodCode += "            }\n";
        this.ljjfcMethodCode += "            return tt;\n";
        this.ljjfcMethodCode += "        }\n";
        this.ljjfcMethodCode += "    };\n";
        this.ljjfcMethodCode += "    table.setAllowDnD(false);\n";
        this.ljjfcMethodCode += "    table.setAllowSorting(false);\n";
        this.ljjfcMethodCode += "    table.addCounterColumn();\n";
        this.ljjfcMethodCode += "    OATableColumn tc;\n";
        
        
        String columns = "";


        // Columns for the A side follow the first tree path. i=0 is the path's end property's
        // target, i=1..n are its links from last to first, and i=n+1 is the path's start
        // definition. Each level with a display path adds a column at the front, so the outermost
        // level ends up first.
        if (hubTreePropertyPaths.getSize() > 0) {
            PropertyPath pp = hubTreePropertyPaths.getAt(0);
            Hub<PropertyPathLink> hubPpl = pp.getPropertyPathLinks();
            
            String prefix = "";
            for (int i=0; i<hubPpl.getSize()+2; i++) {
                LinkProperty lp;
                ObjectDef odx;
                String colName;

                if (i == 0) {
                    lp = (LinkProperty) pp.getEndProperty();
                    odx = lp.getObjectDef();
                    colName = linkDisplayName;
                }
                else if (i > hubPpl.getSize()) {
                    lp = null;
                    odx = pp.getFromObjectDef();
                    if (odx == null) continue;
                    colName = linkDisplayName;
                }
                else {
                    // getAt(size - i) walks the links backwards: i=1 is the last link and i=n the
                    // first.
                    lp = ((PropertyPathLink) hubPpl.getAt(hubPpl.getSize()-i)).getLinkProperty();
                    odx = lp.getObjectDef();
                    colName = linkDisplayName;
                }
                PropertyPath ppx = odx.getDisplayPropertyPath();
                if (ppx != null && ppx.getFromObjectDef() != null) {
                    AbstractDataProperty adp = ppx.getAbstractDataProperty();
                    
                    columns = "    table.addColumn(\""+colName +" "+adp.getGridColumnName()+"\", "+adp.getGridColumnLength()+", OAString.cpp("+toObjectDef.getName()+".class, OALeftJoin.P_A, "+prefix+odx.getName()+".P_"+adp.getUpperName()+"));\n" + columns;
                }
                // The start definition has no link above it, so the walk stops after its column.
                if (lp == null) break;
                
                LinkProperty lpRev = lp.getReverseLinkProperty();
                // The reverse link name of each level is added to prefix, so the next level's
                // column path goes from A up through every level passed.
                PropertyPath ppz = new PropertyPath(odx, lpRev.getName());
           
                prefix += ppz.getOAStringCpp() + ", ";
            }
        }
        else {
            // Without tree paths there is a single A column, from the target's display property.
            PropertyPath ppx = toObjectDef.getDisplayPropertyPath();
            if (ppx != null && ppx.getFromObjectDef() != null) {
                AbstractDataProperty adp = ppx.getAbstractDataProperty();
                String colName = linkDisplayName;
                columns = "    table.addColumn(\""+colName +" "+adp.getGridColumnName()+"\", "+adp.getGridColumnLength()+", OAString.cpp("+toObjectDef.getName()+".class, OALeftJoin.P_A, "+ppx.getFromObjectDef().getName()+".P_"+adp.getUpperName()+"));\n" + columns;
            }            
        }
        this.ljjfcMethodCode += columns;
      
        
        // B-side columns come from the from definition's edit-table properties. Columns for this
        // link itself, or paths that start with it, are skipped because the A columns already show
        // them. Frozen columns are counted for the scroll pane.
        Hub<EditTableProperty> hubEditTableProperty = fromObjectDef.getEditTableProperties();
        int cntFreeze = 0;
        for (EditTableProperty uiprop : hubEditTableProperty) {
            AbstractProperty prop = uiprop.getPropertyPath().getProperty();

            String colName = "";
            if (prop instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) prop;
                if (lp == linkProperty) continue; 
                PropertyPathLink ppl = (PropertyPathLink) uiprop.getPropertyPath().getPropertyPathLinks().getAt(0);
                if (ppl != null && ppl.getLinkProperty() == linkProperty) continue;
                colName = linkDisplayName;
            }
            AbstractDataProperty adp = uiprop.getPropertyPath().getAbstractDataProperty();
            if (OAStr.isNotEmpty(colName)) colName += " ";
            colName += adp.getGridColumnName();
            if (uiprop.getFreeze()) cntFreeze++;
            
            String cpp = uiprop.getPropertyPath().getOAStringCppToDisplayProperty();
            
            int cols = uiprop.getColumns();
            // A width of 0 falls back to the data property's grid column length.
            if (cols == 0) cols = adp.getGridColumnLength();
           
            String s = uiprop.getColumnName();
            // An explicit column name replaces the generated one, link prefix included.
            if (OAStr.isNotEmpty(s)) colName = s;

            s = "tc = table.addColumn(\"" + colName+"\", "+cols+", OAString.cpp("+fromObjectClassName+fromNameSuffix+".class, OALeftJoin.P_B, " + cpp+"));";
            
            String indent;
         
            // Columns for other link properties are wrapped in a test of that link's model
            // getCreateUI(). The matching closing brace is written after the customizer.
            if (prop instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) prop;
                ljjfcMethodCode += "    if (getModel().get"+lp.getUpperName()+"Model().getCreateUI()) {\n";
                ljjfcMethodCode += "        "+s+"\n";
                indent = "    ";
            }
            else {
                ljjfcMethodCode += "    "+s+"\n";
                indent = "";
            }

            
            s = uiprop.getToolTip();
            if (OAStr.isNotEmpty(s)) {
                // A tooltip that contains "<" but not "<html>" gets "<html>" in front so Swing
                // renders it as HTML; e.g. "a <b>b</b>" becomes "<html>a <b>b</b>".
                if (s.toLowerCase().indexOf("<html>") < 0 && s.toLowerCase().indexOf("<") >= 0) {
                    s = "<html>" + s;
                }
                ljjfcMethodCode += "    tc.setToolTipText(\"" + s + "\");\n";
            }            
            
            // With custom table code, a customizer is generated. It has getters from a row to B
            // and, when the path ends elsewhere, to the path's target. Its overrides call the
            // custom customizeRenderer or getToolTipText only if the custom code contains those
            // names; the custom code itself is then indented into the class.
            String tableCode = (uiprop==null) ? null : uiprop.getCalcTableCode();
            if (!OAString.isEmpty(tableCode)) {
                ljjfcMethodCode += indent + "    tc.setCustomizer(new OATableColumnCustomizer(this.getHub()) {\n";
                
                ljjfcMethodCode += "        " + fromObjectDef.getName()+" get"+fromObjectDef.getName() + "(int row) {\n";
                ljjfcMethodCode += indent + "            OALeftJoin<"+toObjectDef.getName() + ", "+fromObjectDef.getName()+"> lj = (OALeftJoin<"+toObjectDef.getName() + ", "+fromObjectDef.getName()+">) getLocalRow(row);\n";
                ljjfcMethodCode += indent + "            if (lj == null) return null;\n";
                ljjfcMethodCode += indent + "            return lj.getB();\n";
                ljjfcMethodCode += indent + "        }\n";
            
                PropertyPath pp = uiprop.getPropertyPath();
                ObjectDef odx = pp.getToObjectDef();
                // Paths ending on another definition get a getter that follows the path up to its
                // last link from B.
                if (odx != fromObjectDef) {
                    ljjfcMethodCode += indent + "        " + odx.getName()+" get"+odx.getName() + "(int row) {\n";
                    ljjfcMethodCode += indent + "            " + fromObjectDef.getName()+" "+fromObjectDef.getLowerName()+" = get"+fromObjectDef.getName()+"(row);\n";
                    ljjfcMethodCode += indent + "            if ("+fromObjectDef.getLowerName()+" == null) return null;\n";
                    ljjfcMethodCode += indent + "            return ("+odx.getName()+") "+fromObjectDef.getLowerName()+".getProperty(" + pp.getPPStringToLastLink() + ");\n";
                    ljjfcMethodCode += indent + "        }\n";
                }
                
                ljjfcMethodCode += indent + "        @Override\n";
                ljjfcMethodCode += indent + "        public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {\n";
                
                if (tableCode.indexOf("customizeRenderer(") >= 0) {
                    ljjfcMethodCode += indent + "            customizeRenderer(lbl, get"+odx.getName() + "(row), isSelected, hasFocus, row, wasChanged, wasMouseOver);\n";
                } 

                ljjfcMethodCode += indent + "        }\n";
                
                ljjfcMethodCode += indent + "        @Override\n";
                ljjfcMethodCode += indent + "        public String getToolTipText(Object object, int row, String defaultValue) {\n";
                if (tableCode.indexOf("getToolTipText(") >= 0) {
                    ljjfcMethodCode += indent + "            defaultValue = getToolTipText(get"+odx.getName() + "(row), row, defaultValue);\n";
                }   
                ljjfcMethodCode += indent + "            return defaultValue;\n";
                ljjfcMethodCode += indent + "        }\n";
                
                ljjfcMethodCode += OAString.indent(tableCode, 8+indent.length());
                ljjfcMethodCode += "\n";
                ljjfcMethodCode += indent + "    });\n";
            }
            
            
            if (prop instanceof LinkProperty) {
                 ljjfcMethodCode += "    }\n";
            }
        }
        
        this.ljjfcMethodCode += "    table.setPreferredSize(8,2, false);\n";
        this.ljjfcMethodCode += "    table.setComponentPopupMenu(createLeftJoin"+linkNameUpper+"TablePopupMenu());\n";
        this.ljjfcMethodCode += "    table.resizeColumnsToFitHeading();\n";
        // The counter column is always frozen, hence the frozen count plus one.
        this.ljjfcMethodCode += "    OATableScrollPane spTable = new OATableScrollPane(table, "+(cntFreeze+1)+");\n";
        this.ljjfcMethodCode += "    // spTable.setMinimumSize(new Dimension(0,0));\n";
        this.ljjfcMethodCode += "    JPanel pan = createEditPanel();\n";
        this.ljjfcMethodCode += "    pan.setMinimumSize(new Dimension(0,0));\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    JSplitPane splitPane = new OASplitPane(JSplitPane.VERTICAL_SPLIT,\n";
        this.ljjfcMethodCode += "            spTable, \n";
        
        // A from definition that uses a tabbed pane puts the edit panel in directly; otherwise it
        // is wrapped in a JScrollPane.
        if (ObjectDefDelegate.getWillUseTabbedPane(fromObjectDef)) this.ljjfcMethodCode +=  "            pan\n";
        else this.ljjfcMethodCode +=  "            new JScrollPane(pan)\n";
        
        this.ljjfcMethodCode += "    );\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    splitPane.setOneTouchExpandable(true);\n";
        this.ljjfcMethodCode += "    splitPane.setDividerSize(6);\n";
        this.ljjfcMethodCode += "    splitPane.setResizeWeight(0.5);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    pan = new JPanel(new BorderLayout());\n";
        this.ljjfcMethodCode += "    pan.add(splitPane, BorderLayout.CENTER);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    pan.add(createLeftJoin"+linkNameUpper+"TableToolBar(), BorderLayout.NORTH);\n";
        this.ljjfcMethodCode += "    return pan;\n";
        this.ljjfcMethodCode += "}\n";                                
        this.ljjfcMethodCode += "public JToolBar createLeftJoin"+linkNameUpper+"TableToolBar() {\n";
        this.ljjfcMethodCode += "    JToolBar toolBar = new JToolBar();\n";
        this.ljjfcMethodCode += "    toolBar.setFloatable(false);\n";
        this.ljjfcMethodCode += "    toolBar.setRollover(true);\n";
        this.ljjfcMethodCode += "    toolBar.add(Box.createHorizontalStrut(10));\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    OAButton cmd;\n";
        this.ljjfcMethodCode += "    JButton but;\n";
        this.ljjfcMethodCode += "    cmd = createGotoEditButton();\n";
        this.ljjfcMethodCode += "    if (cmd != null) toolBar.add(cmd);\n";
        this.ljjfcMethodCode += "    \n";
        // The generated New button is enabled only when the selected join row has no B. It creates
        // a from object, sets its link to the row's A, adds it to the outer hub, makes it active
        // and calls the outer onNew...Created hook.
        this.ljjfcMethodCode += "    cmd = new OAButton(getLeftJoin"+linkNameUpper+"(), OAButton.NEW_MANUAL) {\n";
        this.ljjfcMethodCode += "        @Override\n";
        this.ljjfcMethodCode += "        public boolean onActionPerformed() throws Exception {\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+" "+fromObjectClassLowerName+" = new "+fromObjectClassName+fromNameSuffix+"();\n";
        this.ljjfcMethodCode += "            "+fromObjectClassLowerName+".set"+toUpperName+"(getLeftJoin"+linkNameUpper+"().getAO().getA());\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getHub().add("+fromObjectClassLowerName+");\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getHub().setAO("+fromObjectClassLowerName+");\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.onNew"+fromObjectClassName+fromNameSuffix+"Created();\n";
        this.ljjfcMethodCode += "            return true;\n";
        this.ljjfcMethodCode += "        }\n";
        this.ljjfcMethodCode += "        @Override\n";
        this.ljjfcMethodCode += "        protected boolean isEnabled(boolean bIsCurrentlyEnabled) {\n";
        this.ljjfcMethodCode += "            if (!bIsCurrentlyEnabled) return false;\n";
        this.ljjfcMethodCode += "            OALeftJoin lj = getLeftJoin"+linkNameUpper+"().getAO();\n";
        this.ljjfcMethodCode += "            if (lj == null) return false;\n";
        this.ljjfcMethodCode += "            return (lj.getB() == null);\n";
        this.ljjfcMethodCode += "        }\n";
        this.ljjfcMethodCode += "    };\n";
        // Controller statements, if any, are applied to the New button before setup().
        if (alControlCode != null) {
            for (String code : alControlCode) {
                this.ljjfcMethodCode += "    cmd."+code + "\n";
            }
        } 
        
        this.ljjfcMethodCode += "    cmd.setToolTipText(\"create a new \" + getModel().getDisplayName());\n";
        this.ljjfcMethodCode += "    cmd.setText(\"New\");\n";
        this.ljjfcMethodCode += "    cmd.setup();\n";
        
        fromObjectDef.getContextEnabledPropertyPath();
        
        this.ljjfcMethodCode += "    toolBar.add(cmd);\n";
        this.ljjfcMethodCode += "    \n";
        
        
        this.ljjfcMethodCode += "    cmd = createDeleteButton();\n";
        this.ljjfcMethodCode += "    if (cmd != null) toolBar.add(cmd);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    JButton jcmd = createSearchButton();\n";
        this.ljjfcMethodCode += "    if (jcmd != null) toolBar.add(jcmd);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    JTextField txt = createAutoCompleteTextField();\n";
        this.ljjfcMethodCode += "    if (txt != null) {\n";
        this.ljjfcMethodCode += "        toolBar.add(Box.createHorizontalStrut(6));\n";
        this.ljjfcMethodCode += "        JLabel lbl = new JLabel(\"Find: \");\n";
        this.ljjfcMethodCode += "        toolBar.add(lbl);\n";
        this.ljjfcMethodCode += "        txt.setColumns(14);\n";
        this.ljjfcMethodCode += "        txt.setToolTipText(\"find value in listing\");\n";
        this.ljjfcMethodCode += "        toolBar.add(txt);\n";
        this.ljjfcMethodCode += "        OAJfcControllerFactory.createHubNotEmpty(getHub(), txt);\n";
        this.ljjfcMethodCode += "        toolBar.add(Box.createHorizontalStrut(6));\n";
        this.ljjfcMethodCode += "    }\n";

        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    jcmd = createHubSearchButton();\n";
        this.ljjfcMethodCode += "    if (jcmd != null) toolBar.add(jcmd);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    toolBar.add(Box.createHorizontalGlue());\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    return toolBar;\n";
        this.ljjfcMethodCode += "}\n";
        this.ljjfcMethodCode += "\n";
        
        // The popup menu repeats the toolbar's New action as a menu item, with the same enable
        // rule and creation steps.
        this.ljjfcMethodCode += "public JPopupMenu createLeftJoin"+linkNameUpper+"TablePopupMenu() {\n";
        this.ljjfcMethodCode += "    JPopupMenu pmenu = new JPopupMenu();\n";
        this.ljjfcMethodCode += "    OAMenuItem mi = createGotoEditMenuItem();\n";
        this.ljjfcMethodCode += "    if (mi != null) pmenu.add(mi);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    mi = new OAMenuItem(getLeftJoin"+linkNameUpper+"(), OAButton.NEW_MANUAL) {\n";
        this.ljjfcMethodCode += "        @Override\n";
        this.ljjfcMethodCode += "        public boolean onActionPerformed() throws Exception {\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+" "+fromObjectClassLowerName+" = new "+fromObjectClassName+fromNameSuffix+"();\n";
        this.ljjfcMethodCode += "            "+fromObjectClassLowerName+".set"+toUpperName+"(getLeftJoin"+linkNameUpper+"().getAO().getA());\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getHub().add("+fromObjectClassLowerName+");\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getHub().setAO("+fromObjectClassLowerName+");\n";
        this.ljjfcMethodCode += "            "+fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.onNew"+fromObjectClassName+fromNameSuffix+"Created();\n";
        this.ljjfcMethodCode += "            return true;\n";
        this.ljjfcMethodCode += "        }\n";
        this.ljjfcMethodCode += "        @Override\n";
        this.ljjfcMethodCode += "        protected boolean isEnabled(boolean bIsCurrentlyEnabled) {\n";
        this.ljjfcMethodCode += "            if (!bIsCurrentlyEnabled) return false;\n";
        this.ljjfcMethodCode += "            \n";
        this.ljjfcMethodCode += "            OALeftJoin lj = getLeftJoin"+linkNameUpper+"().getAO();\n";
        this.ljjfcMethodCode += "            if (lj == null) return false;\n";
        this.ljjfcMethodCode += "            return (lj.getB() == null);\n";
        this.ljjfcMethodCode += "        }\n";
        this.ljjfcMethodCode += "    };\n";
        this.ljjfcMethodCode += "    pmenu.add(mi);\n";
        this.ljjfcMethodCode += "    \n";
        this.ljjfcMethodCode += "    mi = createDeleteMenuItem();\n";
        this.ljjfcMethodCode += "    if (mi != null) {\n";
        this.ljjfcMethodCode += "        pmenu.add(mi);\n";
        this.ljjfcMethodCode += "    }\n";
        this.ljjfcMethodCode += "    return pmenu;\n";
        this.ljjfcMethodCode += "}\n";
    }
    
    /**
     * Only for links that use a left join. It collects all target objects, through a HubMerger
     * from the root along the first tree path or as a shared hub of the whole collection. It then
     * left-joins them with the from hub on this property and caches the combined hub.
     */
    protected void setupLeftJoinHub() {
        if (linkProperty == null || !linkProperty.getUsesLeftJoin()) return;

        final Hub<PropertyPath> hubTreePropertyPaths = toObjectDef.getTreePropertyPaths();        

        this.ljhubSignature = "protected Hub<OALeftJoin<" + toObjectDef.getName() + ", "+fromObjectClassName+fromNameSuffix+">> hubLeftJoin" + linkNameUpper+";";
        this.ljhubMethodCode = "public Hub<OALeftJoin<" + toObjectDef.getName() + ", "+fromObjectClassName+fromNameSuffix+">> getLeftJoin" + linkNameUpper+"() {\n";
        this.ljhubMethodCode += "    if (hubLeftJoin" + linkNameUpper+" != null) return hubLeftJoin" + linkNameUpper+";\n";
        // When the first tree path has no start definition, no target hub variable is declared.
        // The HubLeftJoin line below refers to it by name.
        if (hubTreePropertyPaths.getSize() > 0) {
            PropertyPath pp = hubTreePropertyPaths.getAt(0);
            if (pp != null && pp.getFromObjectDef() != null) {
                this.ljhubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub"+toObjectDef.getName()+" = new Hub<" + toObjectDef.getName() + ">(" + toObjectDef.getName()+".class);\n";
                this.ljhubMethodCode += "    HubMerger hm = new HubMerger(ModelDelegate.get"+pp.getFromObjectDef().getPluralName()+"(), hub"+toObjectDef.getName()+", "+pp.getPPString()+", true);\n";
            }
        }
        else {
            this.ljhubMethodCode += "    Hub<" + toObjectDef.getName() + "> hub"+toObjectDef.getName()+" = ModelDelegate.get"+toObjectDef.getPluralName()+"().createSharedHub();\n";
        }
        this.ljhubMethodCode += "    \n"; 
        
        this.ljhubMethodCode += "    HubLeftJoin<" + toObjectDef.getName() + ", "+fromObjectClassName+fromNameSuffix+"> ljHub = new HubLeftJoin<" + toObjectDef.getName() + ", "+fromObjectClassName+fromNameSuffix+">(hub"+toObjectDef.getName()+", getHub(), "+fromObjectClassName+fromNameSuffix+".P_" + linkNameUpper+");\n";
        this.ljhubMethodCode += "    hubLeftJoin" + linkNameUpper+" = ljHub.getCombinedHub();\n";
        this.ljhubMethodCode += "    \n";
        
        // sort using the tree property path of the left join object
        if (hubTreePropertyPaths.getSize() > 0) {
            // Levels are visited from the path's end up to its start. Each level with a sort path
            // prepends its key, so the final sort(...) lists the outermost level first; e.g.
            // levels Dept then Division give sort(Division key, Dept key).
            PropertyPath pp = hubTreePropertyPaths.getAt(0);
            Hub<PropertyPathLink> hubPpl = pp.getPropertyPathLinks();
            
            String prefix = "";
            
            String sorting = "";
            
            ObjectDef od = toObjectDef;
            for (int i=0; i<hubPpl.getSize()+2; i++) {
                LinkProperty lp;
                ObjectDef odx;
                
                if (i == 0) {
                    lp = (LinkProperty) pp.getProperty();
                    odx = lp.getObjectDef();
                }
                else if (i > hubPpl.getSize()) {
                    lp = null;
                    odx = pp.getFromObjectDef();
                }
                else {
                    PropertyPathLink ppl = (PropertyPathLink) hubPpl.getAt(hubPpl.getSize()-i);
                    lp = ppl.getLinkProperty();
                    odx = lp.getObjectDef();
                }
                // A level without a definition adds no key and does not extend prefix.
                if (odx == null) continue;

                
                PropertyPath ppx = odx.getSortPropertyPath();
                if (ppx != null && ppx.getFromObjectDef() != null) {
                    if (sorting.length() > 0) sorting = ",\n"+sorting;
                    sorting = "            OAString.cpp("+toObjectDef.getName()+".class, OALeftJoin.P_A, "+prefix+ppx.getOAStringCpp()+")" + sorting;
                }
                if (lp == null) break;
                
                
                LinkProperty lpRev = lp.getReverseLinkProperty();
                PropertyPath ppz = new PropertyPath(odx, lpRev.getName());
           
                prefix += ppz.getOAStringCpp() + ", ";
                od = lp.getObjectDef();
            }
            
            if (sorting.length() > 0) {
                this.ljhubMethodCode += "    hubLeftJoin"+this.linkNameUpper+".sort(\n"+sorting+"\n    );\n";
            }
        }
        
        this.ljhubMethodCode += "    return hubLeftJoin" + linkNameUpper+";\n";
        this.ljhubMethodCode += "}\n";        
    }
    
    /**
     * Generates the lazily created model getter. It is built on hubMethodName from setupHub, sets
     * display names, writes one setAllow call per permission flag, chooses view-only, and calls
     * the object callback hook for Regular uses.
     */
    protected void setupModel() {
        this.modelName = "model" + this.linkNameUpper;
        this.modelSignature = "protected " + toObjectDef.getName() + "Model model" + this.linkNameUpper+";";

        this.modelMethodName = "get"+linkNameUpper+"Model()";

        this.modelMethodCode = "public "+toObjectDef.getName()+"Model get"+this.linkNameUpper+"Model() {\n";
        this.modelMethodCode += "    if ("+this.modelName+" != null) return "+this.modelName+";\n";

        if (bToObjectDefIsRecursive && toObjectDef.getLookup()) {
            // Recursive lookups get both the root hub and the link hub, matching the root getter
            // setupHub wrote.
            this.modelMethodCode += "    "+this.modelName+" = new "+toObjectDef.getName()+"Model(getRoot"+linkNameUpper+"Hub(), "+hubMethodName+");\n";
        }
        else {
            this.modelMethodCode += "    "+this.modelName+" = new "+toObjectDef.getName()+"Model("+hubMethodName+");\n";
        }
        
        if (linkProperty != null) {
            this.modelMethodCode += "    "+this.modelName+".setDisplayName(\""+this.linkProperty.getDisplayName()+"\");\n";
            this.modelMethodCode += "    "+this.modelName+".setPluralDisplayName(\""+toObjectDef.getPluralDisplayName()+"\");\n";
        }
        
        if (this.useType == UseType.Regular) {
            this.modelMethodCode += "    "+this.modelName+".setForJfc(getForJfc());\n";
        }
        this.modelMethodCode += "    "+this.modelName+".setAllowNew("+bNew+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowSave("+bSave+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowAdd("+bAdd+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowRemove("+bRemove+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowClear("+bClear+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowDelete("+bDelete+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowSearch("+bSearch+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowHubSearch("+this.bHubSearch+");\n";
        this.modelMethodCode += "    "+this.modelName+".setAllowGotoEdit("+bGoto+");\n";
        
        // For an owned reverse link with a create method, the generated code hides this UI when
        // the hub was reached as a detail through this same property. It checks whether the
        // detail-to-master link info has the name P_<Link>.
        if (bRegular && revLink != null && revLink.getCreateMethod() && revLink.getOwned()) {
            this.modelMethodCode += "    OALinkInfo li = HubDetailDelegate.getLinkInfoFromDetailToMaster(getOriginalHub());\n";
            this.modelMethodCode += "    "+this.modelName+".setCreateUI(li == null || !"+fromObjectClassName+".P_"+this.linkNameUpper+".equalsIgnoreCase(li.getName()) );\n";
        }
        
        // Recomputed here, replacing the value from setup(). It only chooses between the fixed
        // setViewOnly(true) and getViewOnly() below. When the earlier terms hold, it dereferences
        // revLink, so a reverse link must exist then.
        bViewOnly = (linkProperty != null && !linkProperty.getAutoCreateNew() && !linkProperty.getOwned() && !revLink.getOwned() && !linkProperty.getCreateNew() && !linkProperty.getLink().getProcessed());
        // Links used by a pick-from link stay editable so they can be picked.
        if (bViewOnly && LinkPropertyDelegate.isUsedByPickFromLink(linkProperty)) bViewOnly = false;
        
        
        if (bViewOnly) {
            this.modelMethodCode += "    "+this.modelName+".setViewOnly(true);\n";            
        }
        else if (bRegular) {
            this.modelMethodCode += "    "+this.modelName+".setViewOnly(getViewOnly());\n";
        }
        if (this.useType == UseType.Regular) {
            this.modelMethodCode += "    // call "+fromObjectClassName+"."+this.linkName+"ModelCallback("+toObjectDef.getName()+"Model) to be able to customize this model\n";
            // Lets the from class customize the model through its <link>ModelCallback, as the
            // generated comment line says.
            this.modelMethodCode += "    OAObjectCallbackDelegate.onObjectCallbackModel("+fromObjectClassName+".class, "+fromObjectClassName+".P_" + this.linkNameUpper+", model" + this.linkNameUpper+");\n\n";
        }
        this.modelMethodCode += "    return " + this.modelName + ";\n";
        this.modelMethodCode += "}\n";
    }

    protected void setupSearchModel() {
        // No search model is generated unless search or super-user search is on.
        if (!bSearch && !this.bSuperUserSearch) return;
        this.searchModelName = "model" + this.linkNameUpper + "Search";
        this.searchModelSignature = "protected " + toObjectDef.getName() + "SearchModel model" + this.linkNameUpper+"Search;";

        this.searchModelMethodName = "get"+linkNameUpper+"SearchModel()";
        this.searchModelMethodCode2 = "public "+toObjectDef.getName()+"SearchModel get"+this.linkNameUpper+"SearchModel() {\n";
        this.searchModelMethodCode2 += "    if ("+this.searchModelName+" == null) {\n";
        this.searchModelMethodCode2 += "        "+this.searchModelName+" = new "+toObjectDef.getName()+"SearchModel();\n";
        this.searchModelMethodCode2 += "        get"+this.fromObjectClassName+"Search().set"+this.linkNameUpper+"Search("+this.searchModelName+".get"+toObjectDef.getName()+"Search());\n";
        this.searchModelMethodCode2 += "    }\n";
        this.searchModelMethodCode2 += "    return "+this.searchModelName+";\n";
        this.searchModelMethodCode2 += "}\n";

        this.searchModelMethodCode3 = "public "+toObjectDef.getName()+"SearchModel get"+this.linkNameUpper+"SearchModel() {\n";
        this.searchModelMethodCode3 += "    if ("+this.searchModelName+" == null) {\n";
        this.searchModelMethodCode3 += "        "+this.searchModelName+" = new "+toObjectDef.getName()+"SearchModel();\n";
        this.searchModelMethodCode3 += "    }\n";
        this.searchModelMethodCode3 += "    return "+this.searchModelName+";\n";
        this.searchModelMethodCode3 += "}\n";

        
        this.searchModelMethodCode = "public "+toObjectDef.getName()+"SearchModel get"+this.linkNameUpper+"SearchModel() {\n";
        this.searchModelMethodCode += "    if ("+this.searchModelName+" != null) return "+this.searchModelName+";\n";

        // A constrained search is used when the link has a filter, an equal path or a select path.
        // It builds an OAFilter chain, and cnt decides whether each piece declares the variable or
        // wraps it in OAAndFilter. Example: equal paths plus a select path give cnt 2, i.e. an
        // OAEqualPathFilter declared, then an OAInFilter added with AND.
        if (linkProperty != null && (linkProperty.getFilter() != null || linkProperty.getEqualPropertyPath() != null || linkProperty.getSelectHubPropertyPath() != null)) {
            this.searchModelMethodCode += "    "+this.searchModelName+" = new "+toObjectDef.getName()+"SearchModel();\n";
            
            PropertyPath pp = linkProperty.getEqualPropertyPath();
            // The reverse link is dereferenced here, so constrained links need one.
            PropertyPath ppRev = revLink.getEqualPropertyPath();

            String s = "";
            Filter filter = linkProperty.getFilter(); 
            if (linkProperty.getSelectHubPropertyPath() != null) {
                Filter fx = linkProperty.getSelectHubPropertyPath().getEndFilter();
                if (filter == fx) filter = null;
                else if (filter == null) filter = fx;
            }
            // The filter's extra where text is escaped for a Java string literal: a quote becomes
            // backslash-quote, e.g. a"b becomes a\"b.
            if (filter != null) {
                 s = filter.getQueryExtraWhere();
                 if (s == null) s = "";
                 s = OAString.convert(s, "\"", "\\\"");
            }

            if (linkProperty.getEqualPropertyPath() != null && revLink.getEqualPropertyPath() != null) {
                if (s.length() > 0) {
                    s = "\""+s+" AND \" + ";
                }
            }
            else {
                // Without a pair of equal paths, the filter's where text is set directly as the
                // search's extra where.
                if (OAString.isNotEmpty(s)) {
                    this.searchModelMethodCode += "    model"+this.linkNameUpper+"Search.get"+toObjectDef.getName()+"Search().setExtraWhere(\""+s+"\");\n";
                }
            }
            
            
            int cnt = 0;
            if (linkProperty.getEqualPropertyPath() != null && revLink.getEqualPropertyPath() != null) {
                cnt++;
                
                this.searchModelMethodCode += "    OAFilter filter = new OAEqualPathFilter("+fromObjectClassName+"Model.this.getHub(), "+ppRev.getPPString()+", "+pp.getPPString()+");\n";
            }
            
            if (linkProperty.getSelectHubPropertyPath() != null) {
                cnt++;
                if (cnt > 1) {
                    // pp finishes with: company.departmentTypes
                    this.searchModelMethodCode += "    filter = new OAAndFilter(filter, new OAInFilter("+fromObjectClassName+"Model.this.getHub(), "+linkProperty.getSelectHubPropertyPath().getPPString()+"));\n";
                }
                else {
                    this.searchModelMethodCode += "    OAFilter filter = new OAInFilter("+fromObjectClassName+"Model.this.getHub(), "+linkProperty.getSelectHubPropertyPath().getPPString()+");\n";
                }
            }
            if (filter != null) {
                cnt++;
                if (cnt > 1) {
                    // A filter's class is built with a no-argument constructor and AND-ed into
                    // whatever filter came before it.
                    this.searchModelMethodCode += "    filter = new OAAndFilter(filter, new "+filter.getClassName()+"());\n";
                }
                else {
                    this.searchModelMethodCode += "    OAFilter filter = new "+filter.getClassName()+"();\n";
                }
            }
            
            if (cnt > 0) {
                this.searchModelMethodCode += "    model"+this.linkNameUpper+"Search.get"+toObjectDef.getName()+"Search().setExtraWhereFilter(filter);\n";
            }
        }
        else {
            // Unconstrained: Regular, Search and Filter uses call adoptWhereHub with getHub() so
            // the search follows the from hub. Method uses get a plain search model.
            this.searchModelMethodCode += "    "+this.searchModelName+" = new "+toObjectDef.getName()+"SearchModel();\n";

            if (useType != UseType.Method) {
                this.searchModelMethodCode += "    HubSelectDelegate.adoptWhereHub("+this.searchModelName+".getHub(), "+fromObjectClassName+".P_"+toUpperName+", getHub());\n";
            }
        }
        this.searchModelMethodCode += "    return "+this.searchModelName+";\n";
        this.searchModelMethodCode += "}\n";
    }
    

    /**
     * Generates a lazily created anonymous subclass of the target's Jfc, built on the model getter
     * named by jfcModelMethodName. Overrides are added per flag inside the braces. After the
     * closing brace comes MultiCombo setup, the level, and parent or registration wiring.
     */
    protected void setupJfc() {
        this.jfcSignature = "protected " + toObjectDef.getName() + "Jfc jfc" + linkNameUpper+";";

        this.jfcMethod = "get" + linkNameUpper+"Jfc()";
        String jfcName = "jfc"+linkNameUpper;
        this.jfcMethodCode = "public "+toObjectDef.getName()+"Jfc get"+this.linkNameUpper+"Jfc() {\n";
        this.jfcMethodCode += "    if (" + jfcName + " != null) return jfc" + linkNameUpper+";\n";
        this.jfcMethodCode += "    " + jfcName + " = new "+toObjectDef.getName()+"Jfc(getModel()."+jfcModelMethodName+") {\n";
        
        // The search Jfc override sets a result cap of 1000 on the search model each time it first
        // builds jfcSearch.
        if (bSearch || this.bSuperUserSearch) {
            this.jfcMethodCode += "        @Override\n";
            this.jfcMethodCode += "        protected "+toObjectDef.getName()+"SearchJfc getSearchJfc() {\n";
            this.jfcMethodCode += "            if (jfcSearch != null) return jfcSearch;\n";
            this.jfcMethodCode += "            "+this.fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getModel().get"+this.linkNameUpper+"SearchModel().get"+toObjectDef.getName()+"Search().setMaxResults(1000);\n";
            this.jfcMethodCode += "            jfcSearch = new "+toObjectDef.getName()+"SearchJfc("+this.fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getModel().get"+this.linkNameUpper+"SearchModel());\n";
            this.jfcMethodCode += "            return jfcSearch;\n";
            this.jfcMethodCode += "        }\n";
        }
        // New objects open the outer edit dialog. The outer class is always named <From>JfcBase
        // here.
        if (bNew) {
            this.jfcMethodCode += "        @Override\n";
            this.jfcMethodCode += "        protected void onNew"+toObjectDef.getName()+"Created() {\n";
            this.jfcMethodCode += "            getEditDialog("+this.fromObjectClassName+"JfcBase.this.getCardPanel()).setVisible(true);\n";
            this.jfcMethodCode += "        }\n";
        }
        // A full-search link returns the selection from the search dialog. Non-Regular uses also
        // write it into the outer search, filter or method object before returning it.
        if (searchType == SearchType.All) {
            this.jfcMethodCode += "        @Override\n";
            this.jfcMethodCode += "        protected "+toObjectDef.getName()+" onSearch() {\n";
            this.jfcMethodCode += "            getSearchJfc().getDialog().setVisible(true);\n";
            this.jfcMethodCode += "            if (!getSearchJfc().wasSelected()) return null;\n";
            this.jfcMethodCode += "            \n";
            this.jfcMethodCode += "            "+toObjectDef.getName()+" "+toObjectDef.getLowerName()+" = getSearchJfc().getSelected();\n";

            if (useType == UseType.Regular) {
                this.jfcMethodCode += "            return "+toObjectDef.getLowerName()+";\n";
                this.jfcMethodCode += "        }\n";
            }
            else {
                if (useType == UseType.Search) this.jfcMethodCode += "            "+this.fromObjectClassName+fromNameSuffix+" obj = "+this.fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getModel().get" + this.fromObjectClassName + fromNameSuffix+"();\n";
                else if (useType == UseType.Filter)  this.jfcMethodCode += "            "+this.fromObjectClassName+fromNameSuffix+" obj = "+this.fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getModel().getFilter();\n";
                else if (useType == UseType.Method)  this.jfcMethodCode += "            "+this.fromObjectClassName+fromNameSuffix+" obj = "+this.fromObjectClassName+fromNameSuffix+"Jfc"+jfcNameSuffix+".this.getModel().getMethod();\n";
                
                this.jfcMethodCode += "            if (obj != null) obj.set"+this.linkNameUpper+"("+toObjectDef.getLowerName()+");\n";
                this.jfcMethodCode += "            return "+toObjectDef.getLowerName()+";\n";
                this.jfcMethodCode += "        }\n";
            }
        }
        // A recursive tree combo is overridden only when the select path has a start definition.
        // Its width defaults to 10 and takes the display property's length when present.
        if (componentType == ComponentType.RecursiveComboTree) {
            PropertyPath pp = this.linkProperty.getSelectHubPropertyPath();
            if (pp != null && pp.getFromObjectDef() != null) {
                int width = 10;
                AbstractDataProperty adp = toObjectDef.getDisplayPropertyPath().getAbstractDataProperty();
                if (adp != null) {
                    width = adp.getDisplayLength();
                }
                this.jfcMethodCode += "        @Override\n";
                this.jfcMethodCode += "        public OATreeComboBox createSearchTreeComboBox() {\n"; 
                this.jfcMethodCode += "            OATreeComboBox cbo = new OATreeComboBox(createRecursiveTree(), getHub(), PP_Display);\n";
                this.jfcMethodCode += "            cbo.setColumns("+width+");\n";
                if (alControlCode != null) {
                    for (String code : alControlCode) {
                        this.jfcMethodCode += "            cbo."+code + "\n";
                    }
                } 
                this.jfcMethodCode += "            return cbo;\n";

                this.jfcMethodCode += "        }\n";
            }
        }

        // Add with a pick-from link appends its own overrides into the same anonymous class body.
        if (bAdd && pickFromLinkProperty != null) {
            setupJfcAddWithPickFromLink();
        }

        // Targets with calendars get a scheduler built from the outer model's active object.
        // Search uses refer to <From>SearchJfc.this, all others to <From>JfcBase.this.
        if (toObjectDef.getUICalendars().getSize() > 0) {
        	if (this.useType == UseType.Search) {

        		this.jfcMethodCode += "        @Override\n";
        		this.jfcMethodCode += "        public OAScheduler onGetScheduler(OADate date) {\n";
        		this.jfcMethodCode += "            "+fromObjectClassName+" "+fromObjectClassLowerName+" = "+fromObjectClassName+"SearchJfc.this.getModel().getHub().getAO();\n";
        		this.jfcMethodCode += "            OAScheduler sch = OAObjectSchedulerDelegate.getScheduler("+fromObjectClassLowerName+", "+fromObjectClassName+".P_" + toUpperName+", null, date);\n";
        		this.jfcMethodCode += "            return sch;\n";
        		this.jfcMethodCode += "        }\n";

        	}
        	else {
        		this.jfcMethodCode += "        @Override\n";
        		this.jfcMethodCode += "        public OAScheduler onGetScheduler(OADate date) {\n";
        		this.jfcMethodCode += "            "+fromObjectClassName+" "+fromObjectClassLowerName+" = "+fromObjectClassName+"JfcBase.this.getModel().getHub().getAO();\n";
        		this.jfcMethodCode += "            OAScheduler sch = OAObjectSchedulerDelegate.getScheduler("+fromObjectClassLowerName+", "+fromObjectClassName+".P_" + toUpperName+", null, date);\n";
        		this.jfcMethodCode += "            return sch;\n";
        		this.jfcMethodCode += "        }\n";
        	}
        }        
        
        // Closes the anonymous class. Everything after this is a statement in the getter body.
        this.jfcMethodCode += "    };\n";

        
        // For each type-1 link in the select path, it prepends a Jfc field, creates it from the
        // matching getModel().get<To>_<Link>Hub() getter, and adds edit-panel statements. Targets
        // with edit-table properties get a table combo with a Goto and hub-search split button;
        // others get a plain combo and Goto button.
        if (componentType == ComponentType.MultiCombo) {
            // uses OAMultiButtonSplitButton
            ObjectDef od = this.fromObjectDef;
            PropertyPath pp = linkProperty.getSelectHubPropertyPath();
            
            for (int i=0; ; i++) {
                // elementAt(i) is expected to give null past the end; that null stops the loop.
                PropertyPathLink ppl = (PropertyPathLink) pp.getPropertyPathLinks().elementAt(i);
                if (ppl == null) break;
                LinkProperty lp = ppl.getLinkProperty();
                if (lp == null) break;

                od = lp.getObjectDef();
                if (lp.getType() == 1) {
                    String s1 = "jfc"+toUpperName + "_" + lp.getObjectDef().getName(); 
                    String s2 = "getModel().get"+toUpperName+"_" + lp.getUpperName()+"Hub()";
                    String s = "private " + lp.getObjectDef().getName() + "Jfc "+s1;
                    this.jfcMethodCode = s + ";\n" + this.jfcMethodCode;
                    
                    this.jfcMethodCode += "    "+s1+" = new "+lp.getObjectDef().getName()+"Jfc("+s2+");\n";
                    
                    if (this.jfcInsertEditPanelCode == null) this.jfcInsertEditPanelCode = "";
                    
                    this.jfcInsertEditPanelCode += "        get"+toObjectDef.getName()+"Jfc();\n";
                    this.jfcInsertEditPanelCode += "lbl = new JLabel(\""+ lp.getObjectDef().getDisplayName()+":\");\n";
                    if (bHierarchyProp) this.jfcInsertEditPanelCode += "addHierarchy("+revLink.getObjectDef().getName()+".P_"+toUpperName+", lbl);\n";
                    this.jfcInsertEditPanelCode += "panel.add(lbl, gc);\n";
                    if (bHierarchyProp) {
                        this.jfcInsertEditPanelCode += "pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));\n";
                        this.jfcInsertEditPanelCode += "addHierarchy("+revLink.getObjectDef().getName()+".P_"+toUpperName+", pan);\n";
                    }

                    if (lp.getObjectDef().getEditTableProperties().getSize() > 0) {
                        this.jfcInsertEditPanelCode += "comp = "+s1+".createTableComboBox();\n";
                        for (String s3 : this.getControllerCode("cboTablex")) {
                        }
                        
                        this.jfcInsertEditPanelCode += "OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();\n";
                        this.jfcInsertEditPanelCode += "mscmd.setShowTextInSelectedButton(true);\n";
                        this.jfcInsertEditPanelCode += "mscmd.setAllowChangeMasterButton(false);\n";
                        this.jfcInsertEditPanelCode += "mscmd.setRequestFocusEnabled(false);\n";
                        this.jfcInsertEditPanelCode += "mscmd.setFocusPainted(false);\n";
                        this.jfcInsertEditPanelCode += "OAButton.setup(mscmd);\n";
                        
                        this.jfcInsertEditPanelCode += "cmd = "+s1+".createGotoEditButton();\n";
                        this.jfcInsertEditPanelCode += "mscmd.addButton(cmd);\n";
                         
                        this.jfcInsertEditPanelCode += s1+".getModel().setAllowHubSearch(true);\n";
                        this.jfcInsertEditPanelCode += "cmd = "+s1+".createHubSearchButton();\n";
                        this.jfcInsertEditPanelCode += "mscmd.addButton(cmd);\n";
                        
                        this.jfcInsertEditPanelCode += "gc.gridwidth = gc.REMAINDER;\n";
                         
                        if (bHierarchyProp) {
                            this.jfcInsertEditPanelCode += "panel.add(pan, gc);\n";
                            this.jfcInsertEditPanelCode += "pan.add(mscmd);\n";
                            this.jfcInsertEditPanelCode += "panel.add(pan, gc);\n";
                        }
                        else {
                            this.jfcInsertEditPanelCode += "comp = new OAResizePanel(comp, mscmd);\n";
                            this.jfcInsertEditPanelCode += "panel.add(comp, gc);\n";
                        }
                        this.jfcInsertEditPanelCode += "gc.gridwidth = 1;\n";
                        this.jfcInsertEditPanelCode += "gc.fill = gc.NONE;\n";
                    }
                    else {
                        this.jfcInsertEditPanelCode += "cbo = "+s1+".createComboBox();\n";
                        this.jfcInsertEditPanelCode += "pan.add(cbo);\n";
                        this.jfcInsertEditPanelCode += "pan.add("+s1+".createGotoEditButton());\n";
                        this.jfcInsertEditPanelCode += "gc.gridwidth = gc.REMAINDER;\n";
                        this.jfcInsertEditPanelCode += "panel.add(pan, gc);\n";
                        this.jfcInsertEditPanelCode += "gc.gridwidth = 1;\n";
                        this.jfcInsertEditPanelCode += "gc.fill = gc.NONE;\n";
                    }
                }                
            }
        }
        
        // Nested Jfcs sit one level deeper than their creator. Regular ones get this as their
        // parent; other uses are only registered.
        this.jfcMethodCode += "    " + jfcName + ".setLevel(getLevel()+1);\n";
        if (this.useType == UseType.Regular) {
            this.jfcMethodCode += "    OAModelJfcUtil.setParent(" + jfcName + ", this);\n";
        }
        else {
            this.jfcMethodCode += "    OAModelJfcUtil.registerOther(" + jfcName + ");\n";
        }
        this.jfcMethodCode += "    return jfc" + this.linkNameUpper+";\n";
        this.jfcMethodCode += "}\n";   
    }

    /**
     * Builds a JLabel statement for the given text, followed by any controller lines for Regular
     * or null use types.
     */
    public String getLabelForComponent(String text) {
        String txt = "lbl = new JLabel(\""+text+"\");";
        
        if (this.useType == null || this.useType == UseType.Regular) {
            ArrayList<String> al = getControllerCode("lbl");
            for (String s : al) {
                txt += "\n" + s;
            }
        }
        return txt;
    }
    
    
    
    /**
     * Dispatches on componentType to one component builder. It always builds the buttons, then
     * sets the table column title and widths from the target's display property.
     */
    protected void setupComponent() {
        if (componentType == ComponentType.Label) {
            setupLabel();
        }
        else if (componentType == ComponentType.Calendar) {
            setupCalendar();
        }
        else if (componentType == ComponentType.Combo) {
            setupCombo();
        }
        else if (componentType == ComponentType.RecursiveComboTree) {
            setupComboTree();
        }
        else if (componentType == ComponentType.SearchComboTree) {
            setupComboTree();
        }
        else if (componentType == ComponentType.MultiCombo) {
            setupMultiCombo();
        }
        else if (componentType == ComponentType.AutoComplete) { 
            setupAutoComplete();
        }

        setupButtons();
        
        
        columnTitle = linkDisplayName;
        
        columnWidth = 10;
        PropertyPath pp = toObjectDef.getDisplayPropertyPath();
        if (pp != null) {
            AbstractDataProperty adp = pp.getAbstractDataProperty();
            if (adp != null) {
                width = adp.getDisplayLength(); 
                columnWidth = adp.getGridColumnLength();
            }
        }
    }
    
    /**
     * Builds a label component. The table filter is a text filter over "<From>.P_<Link>, <display
     * path>", e.g. "Emp.P_Department, Department.P_Name". A missing display path leaves an empty
     * second argument.
     */
    protected void setupLabel() {
        this.componentAbbrev = "olbl";
        this.componentClassName = "OALabel";
        this.componentVarName = "lbl"+linkNameUpper;
        this.componentSignature = "protected OALabel " + this.componentVarName + ";";
        
        this.componentVarNameForTable = "lbl"+linkNameUpper+"Table";
        this.componentSignatureForTable = "protected OALabel " + this.componentVarName + "Table;";
        
        this.componentCreateMethod = "create"+this.linkNameUpper+"Label()";
        this.componentCreateCode= "public OALabel create"+this.linkNameUpper+"Label() {\n"+
                "    OALabel lbl = get"+this.linkNameUpper+"Jfc().createLabel();\n";
        if (alControlCode != null) {
            for (String code : alControlCode) {
                this.componentCreateCode += "    lbl."+code + "\n";
            }
        } 
        this.componentCreateCode += "    return lbl;\n";
        this.componentCreateCode += "}\n";
        
        PropertyPath pp = toObjectDef.getDisplayPropertyPath();
        String s = (pp == null) ? "" : pp.getOAStringCppToDisplayProperty();
        s = this.fromObjectClassName+".P_"+linkNameUpper+", " + s;

        this.createTableColumnFilterComponentMethod = "new OATextFieldFilter(OAString.cpp("+s+"))";
    }
    
    protected void setupCombo() {
        // A table combo is used when the target is not a lookup, or is a lookup that asks for one,
        // and it also has edit-table properties. Otherwise a plain combo is used.
        if ((!toObjectDef.getLookup() || toObjectDef.getLookupUseTableCombo()) && (toObjectDef.getEditTableProperties().getSize() > 0)) {
            _setupTableCombo();
        }
        else {
            _setupCombo();
        }

        
        PropertyPath pp = toObjectDef.getDisplayPropertyPath();
        String s = (pp == null) ? "" : pp.getOAStringCppToDisplayProperty();
        s = this.fromObjectClassName+".P_"+linkNameUpper+", " + s;

        this.createTableColumnFilterComponentMethod = "new OATextFieldFilter(OAString.cpp("+s+"))";
    }

    protected void _setupTableCombo() {
        this.componentAbbrev = "cboTable";
        this.componentClassName = "OATableComboBox";
        this.componentVarName = "cboTable"+linkNameUpper;
        this.componentSignature = "protected OATableComboBox " + this.componentVarName + ";";

        this.componentVarNameForTable = "cboTable"+linkNameUpper+"Table";
        this.componentSignatureForTable = "protected OATableComboBox " + this.componentVarName + "Table;";
        
        this.componentCreateMethod = "create"+this.linkNameUpper+"TableComboBox()";
        this.componentCreateCode= "public OATableComboBox create"+this.linkNameUpper+"TableComboBox() {\n"+
                "    OATableComboBox cboTable = get"+this.linkNameUpper+"Jfc().createTableComboBox();\n";

        // Fetches controller lines directly instead of using alControlCode, and only for Regular
        // uses.
        if (this.useType == UseType.Regular) {
            ArrayList<String> al = getControllerCode();
            for (String s : al) {
                this.componentCreateCode += "    cboTable." + s + "\n";
            }
        }
        
        this.componentCreateCode += "    return cboTable;\n";
        this.componentCreateCode += "}\n";
    }
    protected void _setupCombo() {
        this.componentAbbrev = "cbo";
        this.componentClassName = "OAComboBox";
        this.componentVarName = "cbo"+linkNameUpper;
        this.componentSignature = "protected OAComboBox " + this.componentVarName + ";";
        this.componentVarNameForTable = "cbo"+linkNameUpper+"Table";
        this.componentSignatureForTable = "protected OAComboBox " + this.componentVarName + "Table;";
        
        this.componentCreateMethod = "create"+this.linkNameUpper+"ComboBox()";
        this.componentCreateCode= "public OAComboBox create"+this.linkNameUpper+"ComboBox() {\n"+
                "    OAComboBox cbo = get"+this.linkNameUpper+"Jfc().createComboBox();\n";
        // A confirmation message is written as a Java literal with its quotes escaped.
        if (OAString.isNotEmpty(linkProperty.getConfirmationMessage())) {
            this.componentCreateCode += "    cbo.setConfirmMessage(\""+OAString.convert(this.linkProperty.getConfirmationMessage(), "\"", "\\\"")+"\");\n";
        }
        if (alControlCode != null) {
            for (String code : alControlCode) {
                this.componentCreateCode += "    cbo."+code + "\n";
            }
        }
        
        this.componentCreateCode += "    return cbo;\n";
        this.componentCreateCode += "}\n";
    }
    
    protected void setupCalendar() {
        this.componentAbbrev = "ccbo";
        this.componentClassName = "OACalendarComboBox";
        this.componentVarName = "ccbo"+linkNameUpper;
        this.componentSignature = "protected OACalendarComboBox " + this.componentVarName + ";";
        
        this.componentVarNameForTable = "ccbo"+linkNameUpper+"Table";
        this.componentSignatureForTable = "protected OACalendarComboBox " + this.componentVarName + "Table;";
        
        this.componentCreateMethod = "create"+this.linkNameUpper+"CalendarComboBox()";
        this.componentCreateCode= "public OACalendarComboBox create"+this.linkNameUpper+"CalendarComboBox() {\n"+
                "    OACalendarComboBox ccbo = get"+this.linkNameUpper+"Jfc().createCalendarComboBox();\n";
        if (alControlCode != null) {
            for (String code : alControlCode) {
                this.componentCreateCode += "    ccbo."+code + "\n";
            }
        }
        
        this.componentCreateCode += "    return ccbo;\n";
        this.componentCreateCode += "}\n";
    }
    /**
     * Multi-combo reuses the combo builder. Its extra parts come from setupJfc.
     */
    protected void setupMultiCombo() {
        setupCombo();
    }
    /**
     * Both tree-combo kinds use the target Jfc's createSearchTreeComboBox.
     */
    protected void setupComboTree() {
        this.componentAbbrev = "tcbo";
        this.componentClassName = "OATreeComboBox";
        this.componentVarName = "tcbo"+linkNameUpper;
        this.componentSignature = "protected OATreeComboBox " + this.componentVarName + ";";
        this.componentVarNameForTable = "tcbo"+linkNameUpper+"Table";
        this.componentSignatureForTable = "protected OATreeComboBox " + this.componentVarName + "Table;";
        this.componentCreateMethod = "create"+this.linkNameUpper+"TreeComboBox()";
        this.componentCreateCode= "public OATreeComboBox create"+this.linkNameUpper+"TreeComboBox() {\n";
        this.componentCreateCode += "    OATreeComboBox tcbo = get"+this.linkNameUpper+"Jfc().createSearchTreeComboBox();\n";
        if (alControlCode != null) {
            for (String code : alControlCode) {
                this.componentCreateCode += "    tcbo."+code + "\n";
            }
        } 
        
        this.componentCreateCode += "    return tcbo;\n";
        this.componentCreateCode += "}";
    }
    
    /**
     * Builds the create<Link>Command() factory as two parallel texts. Code1 adds each button to a
     * split button mscmd; Code2 creates the buttons one by one. cnt counts the kinds enabled: 0
     * returns null, 1 uses Code2 and returns cmd, 2 or more wraps Code1 in a split button; e.g.
     * Goto plus Search gives a split button.
     */
    protected void setupButtons() {
        this.componentButtonMethod = "create"+linkNameUpper+"Command()";
        
        String componentButtonCode1 = "";
        String componentButtonCode2 = "";
        this.componentButtonCode = "public JButton create"+linkNameUpper+"Command() {\n    JButton cmd = null;\n";
        int cnt = 0;
        
        // Search uses get their own search button here. The later search block excludes them, so
        // the button appears only once.
        if (this.useType == UseType.Search && bSearch) { // extra button to search
            cnt++;
            componentButtonCode1 += "    cmd = get"+linkNameUpper+"Jfc().createSearchButton();\n"+
                "    if (cmd != null) {\n"+
                "        cmd.setText(\"Search ...\");\n"+
                "        mscmd.addButton(cmd);\n"+
                "    }\n";
            componentButtonCode2 += "    cmd = get"+linkNameUpper+"Jfc().createSearchButton();\n"+
                "    if (cmd != null) cmd.setText(\"Search ...\");\n";
        }
        // Goto edit. Regular uses copy the model's view-only state onto the button's controller.
        if (bGoto) {
            cnt++;
            componentButtonCode1 += "    cmd = get"+linkNameUpper+"Jfc().createGotoEditButton();\n"+
                "    if (cmd != null) {\n";
            if (this.useType == UseType.Regular) {
            	componentButtonCode1 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
        	componentButtonCode1 += 
        		"        mscmd.addButton(cmd);\n" +
                "    }\n";
            
            
            componentButtonCode2 += "    cmd = get"+linkNameUpper+"Jfc().createGotoEditButton();\n";
            if (this.useType == UseType.Regular) {
            	// Code2 receives this line, guarded since the button may be null.
            	componentButtonCode2 += "    if (cmd != null) ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
        }
        // Add is relabeled "Select ..." with its tooltip cleared.
        if (bAdd) {
            cnt++;
            componentButtonCode1 +=
                "    cmd = get"+linkNameUpper+"Jfc().createAddButton();\n"+
                "    if (cmd != null) {\n";
            if (this.useType == UseType.Regular) {
            	componentButtonCode1 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
            componentButtonCode1 += 
                "        cmd.setText(\"Select ...\");\n"+
                "        cmd.setToolTipText(null);\n"+
                "        mscmd.addButton(cmd);\n"+
                "    }\n";
            
            componentButtonCode2 += "    cmd = get"+linkNameUpper+"Jfc().createAddButton();\n"+
                "    if (cmd != null) {\n";
            if (this.useType == UseType.Regular) {
            	componentButtonCode2 += "    ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
            componentButtonCode2 +=
                "        cmd.setText(\"Select ...\");\n"+
                "        cmd.setToolTipText(null);\n"+
                "    }\n"; 
        }
        if (bNew) {
            cnt++;
            componentButtonCode1 += "    cmd = get"+linkNameUpper+"Jfc().createNewButton();\n"+
                "    if (cmd != null) {\n";
            if (this.useType == UseType.Regular) {
                componentButtonCode1 += "    ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
        	componentButtonCode1 += 
                "        mscmd.addButton(cmd);\n" +
                "    }\n";
            
            componentButtonCode2 += "    cmd = get"+linkNameUpper+"Jfc().createNewButton();\n";
            if (this.useType == UseType.Regular) {
                componentButtonCode2 += "    ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
        }
        // Search for non-Search uses. In the split-button text, the super-user flag is passed to
        // createSearchButton.
        if (this.useType != UseType.Search && (bSearch || this.bSuperUserSearch)) {
            cnt++;
            componentButtonCode1 += "    cmd = get"+linkNameUpper+"Jfc().createSearchButton("+bSuperUserSearch+");\n"+
                "    if (cmd != null) {\n";
            if (this.useType == UseType.Regular) {
            	componentButtonCode1 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
                // If any foreign key of the link maps to a target property, the search button is
                // enabled only while the object is new. One match is enough.
                for (LinkFKey fk : linkProperty.getLinkFKeys()) {
                    if (fk.getToProperty() != null) {
                        componentButtonCode1 += "        ((OAButton)cmd).addEnabledOnlyIfNew();\n";
                        break;
                    } 
                }
            }
        	componentButtonCode1 += 
        		"        cmd.setText(\"Search ...\");\n"+
                "        mscmd.addButton(cmd);\n" +
                "    }\n";

            componentButtonCode2 += "    cmd = get"+linkNameUpper+"Jfc().createSearchButton();\n"+
                "    if (cmd != null) {\n";
            if (this.useType == UseType.Regular) {
            	componentButtonCode2 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
                for (LinkFKey fk : linkProperty.getLinkFKeys()) {
                    if (fk.getToProperty() != null) {
                        componentButtonCode2 += "        ((OAButton)cmd).addEnabledOnlyIfNew();\n";
                        break;
                    } 
                }
            }
            componentButtonCode2 +=
                "        cmd.setText(\"Search ...\");\n"+
                "    }\n";
        }
        // Clear is wrapped in a runtime flag b. The generated code sets b false when the hub's
        // master class owns a link that has a pick-from link on this property, so Clear is hidden
        // in that context.
        if (bClear) {
            String s = "    boolean b = true;\n"+
                       "    Hub h;\n";
            
            final LinkProperty[] lps = LinkPropertyDelegate.getLinksThatHavePickFromLink(linkProperty);
            if (lps != null && lps.length > 0) {
                s += "    h = getHub().getMasterHub();\n";
                for (LinkProperty lpx : lps) {
                    s += "    if (h != null && h.getObjectClass().equals("+lpx.getOwnerObjectDef().getName()+".class)) {\n";
                    s += "        b = false;\n";
                    s += "    }\n";
                }
            }
                

            cnt++;
            s += "    if (b) {\n";
            componentButtonCode1 += s;
            componentButtonCode2 += s;

            

            // Regular uses clear the link hub's active object with a CLEARAO button.
            if (this.useType == UseType.Regular) {
                componentButtonCode1 += 
                    "        cmd = new OAButton(getModel().get"+this.toUpperName+"Hub(), OAButton.CLEARAO);\n"+
                    "        cmd.setText(\"Clear\");\n"+
                    "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n" +
                    "        mscmd.addButton(cmd);\n" +
                    "    }\n";

                componentButtonCode2 += 
                    "        cmd = new OAButton(getModel().get"+this.toUpperName+"Hub(), OAButton.CLEARAO);\n"+
                    "        cmd.setText(\"Clear\");\n"+
                    "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n" +
                    "    }\n";
            }
            else {
                // Other uses make a generic button that sets the suffixed property to null. It is
                // enabled only while the link hub has an active object and carries the CLEARAO
                // icon.
                if (this.useType == UseType.Search) {
                    componentButtonCode1 += "        cmd = new OAButton(getModel().get"+this.fromObjectClassName+fromNameSuffix+"Hub());\n";
                    componentButtonCode2 += "        cmd = new OAButton(getModel().get"+this.fromObjectClassName+fromNameSuffix+"Hub());\n";
                }
                else {
                    componentButtonCode1 += "        cmd = new OAButton(getHub());\n";
                    if (this.useType == UseType.Regular) {
                        componentButtonCode1 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
                    }
                    componentButtonCode2 += "        cmd = new OAButton(getHub());\n";
                    if (this.useType == UseType.Regular) {
                        componentButtonCode2 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
                    }
                }
                s = fromObjectClassName+fromNameSuffix+".P_" + this.linkNameUpper;
                
                
                
                componentButtonCode1 += 
                	"        ((OAButton) cmd).setUpdateObject("+s+", null);\n";
                componentButtonCode1 += 
                	"        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));\n"+
            		"        ((OAButton) cmd).getController().getEnabledChangeListener().addAoNotNull(model."+this.hubMethodName+");\n"+
            		"        cmd.setText(\"Clear\");\n"+
            		"        OAButton.setup(cmd);\n" +
            		"        mscmd.addButton(cmd);\n" +
            		"    }\n";

                componentButtonCode2 += 
            		"        ((OAButton) cmd).setUpdateObject("+s+", null);\n";
                componentButtonCode2 += 
            		"        cmd.setIcon(OAButton.getDefaultIcon(OAButton.CLEARAO));\n"+
            		"        ((OAButton) cmd).getController().getEnabledChangeListener().addAoNotNull(model."+this.hubMethodName+");\n"+
                    "        cmd.setText(\"Clear\");\n"+
                    "        OAButton.setup(cmd);\n"+
                    "    }\n";
            }
        }
        // Delete keeps the same view-only wiring as the other Regular buttons.
        if (bDelete) {
            cnt++;
            componentButtonCode1 += "    cmd = get"+linkNameUpper+"Jfc().createDeleteButton();\n"+
                "    if (cmd != null) {\n";
	        if (this.useType == UseType.Regular) {
	        	componentButtonCode1 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
	        }
    		componentButtonCode1 += 
        		"        cmd.setText(\"Delete\");\n"+
        		"        mscmd.addButton(cmd);\n" +
                "        OAButton.setup(cmd);\n" +
                "    }\n";
            
            componentButtonCode2 += "    cmd = get"+linkNameUpper+"Jfc().createDeleteButton();\n"+
                "    if (cmd != null) {\n" ;
            if (this.useType == UseType.Regular) {
            	componentButtonCode2 += "        ((OAButton)cmd).getController().setViewOnly(getModel().getViewOnly());\n";
            }
        	componentButtonCode2 +=
                        "        cmd.setText(\"Delete\");\n"+
                        "        OAButton.setup(cmd);\n"+
                        "    }\n";
        }
        // With a single kind, Code2 leaves that button in cmd, so returning cmd returns it.
        if (cnt == 0) {
            this.componentButtonCode += "    return null;\n";
        }
        else if (cnt == 1) {
            this.componentButtonCode += componentButtonCode2;
            this.componentButtonCode += "    return cmd;\n";
        }
        else {
        	this.componentButtonCode += 
        		"    OAMultiButtonSplitButton mscmd = new OAMultiButtonSplitButton();\n"+
        		"    mscmd.setShowTextInSelectedButton(true);\n"+
        		"    mscmd.setAllowChangeMasterButton(false);\n"+
        		"    mscmd.setRequestFocusEnabled(false);\n"+
        		"    mscmd.setFocusPainted(false);\n" +
        		"    OAButton.setup(mscmd);\n";
        
            this.componentButtonCode += componentButtonCode1;
            this.componentButtonCode += "    return mscmd;\n";
        }
        this.componentButtonCode += "}\n";
    }

    /**
     * Generates overrides that let the user add a new target object by choosing a value of the
     * pick-from property. Duplicates are allowed unless the link's unique path ends at that
     * pick-from link.
     */
    private void setupJfcAddWithPickFromLink() {
        boolean bAllowDups = true; 
        PropertyPath pp = linkProperty.getUniquePropertyPath();
        if (pp != null) {
            if (pp.getEndProperty() == pickFromLinkProperty) bAllowDups = false;
        }
        
        final String aOrAn = OAString.getAorAn(pickFromLinkProperty.getDisplayName());
        
        // Search chooser: Add opens the pick-from search dialog. If allowed, it creates a target
        // object holding the choice, adds it to the hub and makes it active. When duplicates are
        // not allowed, it first checks the hub for a match.
        if (this.addComponentType == AddComponentType.Search) {
            String toVarName = toObjectDef.getLowerName();
            String reqVarName = pickFromObjectDef.getLowerName();
            
            this.jfcMethodCode += "        @Override\n";
            this.jfcMethodCode += "        public OAButton createAddButton() {\n";
            this.jfcMethodCode += "            OAButton cmd = super.createAddButton();\n";
            // The tooltip uses "a" or "an" as OAString.getAorAn picks for the pick-from display
            // name.
            this.jfcMethodCode += "            if (cmd != null) cmd.setToolTipText(\"Select "+aOrAn+" "+pickFromLinkProperty.getDisplayName()+" to add to "+linkProperty.getDisplayName()+"\");\n";
            
            if (this.useType == null || this.useType == UseType.Regular) {
                ArrayList<String> al = getControllerCode("cmd");
                for (String s : al) {
                    this.jfcMethodCode += "                " + s + "\n";
                }
            }
            
            
            this.jfcMethodCode += "            return cmd;\n";
            this.jfcMethodCode += "        }\n";
            
            this.jfcMethodCode += "        private "+this.pickFromLinkPropertyNameUpper+"SearchJfc jfcSearch;\n";
            this.jfcMethodCode += "        private "+this.pickFromLinkPropertyNameUpper+"SearchJfc getSearchJfc() {\n";
            this.jfcMethodCode += "            if (jfcSearch == null) jfcSearch = new "+this.pickFromLinkPropertyNameUpper+"SearchJfc(getModel().get"+pickFromLinkPropertyNameUpper+"SearchModel());\n";
            this.jfcMethodCode += "            return jfcSearch;\n";
            this.jfcMethodCode += "        }\n";
            
            this.jfcMethodCode += "        @Override\n";
            this.jfcMethodCode += "        protected void onAdd() {\n";
            this.jfcMethodCode += "            getSearchJfc().getDialog().setVisible(true);\n";
            this.jfcMethodCode += "            if (!getSearchJfc().wasSelected()) return;\n";

            this.jfcMethodCode += "            "+pickFromObjectDef.getName() + " "+reqVarName+" = getSearchJfc().getSelected();\n";
            this.jfcMethodCode += "            if ("+reqVarName+" == null) return;\n";

            if (!bAllowDups) {
                this.jfcMethodCode += "            if (this.getHub().find("+toObjectDef.getName()+".P_"+pickFromLinkPropertyNameUpper+", "+reqVarName+", true) != null) return;\n";
            }            
            
            this.jfcMethodCode += "            "+toObjectDef.getName()+" "+toVarName+" = new "+toObjectDef.getName()+"();\n";
            this.jfcMethodCode += "            "+toVarName+".set"+this.pickFromLinkPropertyNameUpper+"("+reqVarName+");\n";
            this.jfcMethodCode += "            this.getHub().add("+toVarName+");\n"; // standard add
            this.jfcMethodCode += "            this.getHub().setAO("+toVarName+");\n";
            this.jfcMethodCode += "        }\n";            
            return;
        }
        
        // create getSearchHub()
        // create jfc.getJfc() which has hubSearch
        // add button
        
        this.jfcMethodCode += "        private Hub<"+pickFromObjectDef.getName()+"> hubSearch;\n";

        // The choice hub shares the pick-from model's hub. It is linked to getHub() on the
        // pick-from property with the auto-create flag and bAllowDups, as the inline comment
        // labels them.
        this.jfcMethodCode += "        private Hub<"+pickFromObjectDef.getName()+"> getSearchHub() {\n";
        this.jfcMethodCode += "            if (hubSearch == null) {\n";
        this.jfcMethodCode += "                hubSearch = getModel().get"+pickFromLinkPropertyNameUpper+"Model().getHub().createSharedHub(); \n";
        this.jfcMethodCode += "                hubSearch.setLinkHub(getHub(), "+toObjectDef.getName()+".P_"+pickFromLinkPropertyNameUpper+", true, "+bAllowDups+"); // autocreate, allowDuplicates\n";
        this.jfcMethodCode += "            }\n";
        this.jfcMethodCode += "            return hubSearch;\n";
        this.jfcMethodCode += "        }\n";
        
        this.jfcMethodCode += "        private "+pickFromObjectDef.getName()+"Jfc jfc;\n";
        this.jfcMethodCode += "        private "+pickFromObjectDef.getName()+"Jfc getJfc() {\n";
        this.jfcMethodCode += "            if (jfc == null) jfc = new "+pickFromObjectDef.getName()+"Jfc(getSearchHub());\n";
        this.jfcMethodCode += "            return jfc;\n";
        this.jfcMethodCode += "        }\n";
        this.jfcMethodCode += "        private OAPopup popup;\n";

        
        this.jfcMethodCode += "        @Override\n";
        this.jfcMethodCode += "        public OAButton createAddButton() {\n";
        // Unlike the search case, this Add button is built by hand and returns null when the model
        // disallows Add.
        this.jfcMethodCode += "            if (!getModel().getAllowAdd()) return null;\n";
        this.jfcMethodCode += "            OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL);\n";
        this.jfcMethodCode += "            cmd.setToolTipText(\"Select  "+this.linkProperty.getDisplayName()+".\");\n";
        this.jfcMethodCode += "            cmd.setText(\"Select ...\");\n";
        this.jfcMethodCode += "            OAButton.setup(cmd);\n";
        if (this.useType == null || this.useType == UseType.Regular) {
            ArrayList<String> al = getControllerCode("cmd");
            for (String s : al) {
                this.jfcMethodCode += "            " + s + "\n";
            }
        }
        
        boolean b = false;
        // List and tree choosers show in a popup anchored to the button. The popup clears the
        // choice hub's active object as it opens. AutoComplete and None get no popup, so the
        // listener below only hides a popup when one exists.
        if (this.addComponentType == AddComponentType.List) {
            b = true;
            this.jfcMethodCode += "            OAList list = getJfc().createList();\n";
            this.jfcMethodCode += "            popup = new OAPopup(new JScrollPane(list), cmd);\n";
        }
        else if (this.addComponentType == AddComponentType.Tree) {
            b = true;
            this.jfcMethodCode += "            OATree tree = getJfc().createSearchTree();\n";
            this.jfcMethodCode += "            popup = new OAPopup(new JScrollPane(tree), cmd);\n";
        }
        if (b) {
            this.jfcMethodCode += "            popup.addPopupMenuListener(new PopupMenuListener() {\n";
            this.jfcMethodCode += "                @Override\n";
            this.jfcMethodCode += "                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {\n";
            this.jfcMethodCode += "                    getSearchHub().setAO(null);\n";
            this.jfcMethodCode += "                }\n";
            this.jfcMethodCode += "                @Override\n";
            this.jfcMethodCode += "                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {\n";
            this.jfcMethodCode += "                }\n";
            this.jfcMethodCode += "                @Override\n";
            this.jfcMethodCode += "                public void popupMenuCanceled(PopupMenuEvent e) {\n";
            this.jfcMethodCode += "                }\n";
            this.jfcMethodCode += "            });\n";
        }
        // A choice becoming active closes the popup.
        this.jfcMethodCode += "            getSearchHub().addHubListener(new HubListenerAdapter() {\n";
        this.jfcMethodCode += "                @Override\n";
        this.jfcMethodCode += "                public void afterChangeActiveObject(HubEvent e) {\n";
        this.jfcMethodCode += "                    if (e.getObject() != null && popup != null) popup.setVisible(false);\n";
        this.jfcMethodCode += "                }\n";
        this.jfcMethodCode += "            });\n";

        this.jfcMethodCode += "            return cmd;\n";
        this.jfcMethodCode += "        };\n";
    }

    
    /**
     * Builds an auto-complete text field. The display path is dereferenced here, so the target
     * must have one.
     */
    protected void setupAutoComplete() {
        this.componentAbbrev = "actxt";
        this.componentClassName = "OAAutoCompleteTextField";
        this.componentVarName = "oatxt"+linkNameUpper;
        this.componentSignature = "protected OAAutoCompleteTextField " + this.componentVarName + ";";
        
        this.componentVarNameForTable = "txt"+linkNameUpper+"Table";
        this.componentSignatureForTable = "protected OAAutoCompleteTextField " + this.componentVarName + "Table;";
        
        this.componentCreateMethod = "create"+this.linkNameUpper+"AutoCompleteTextField()";
        this.componentCreateCode= "public OAAutoCompleteTextField create"+this.linkNameUpper+"AutoCompleteTextField() {\n";

        this.componentCreateCode +=  "    OAAutoCompleteTextField txt = get"+this.linkNameUpper+"Jfc().createAutoCompleteTextField();\n";   
        if (alControlCode != null) {
            for (String code : alControlCode) {
                this.componentCreateCode += "    txt."+code + "\n";
            }
        } 
        this.componentCreateCode +=  "    return txt;\n";        
        this.componentCreateCode += "}\n";
        
        PropertyPath pp = toObjectDef.getDisplayPropertyPath();
        String s = pp.getOAStringCppToDisplayProperty();
        s = this.fromObjectClassName+".P_"+linkNameUpper+", " + s;

        this.createTableColumnFilterComponentMethod = "new OATextFieldFilter(OAString.cpp("+s+"))";
    }
    /**
     * Same as getControllerCode(null).
     */
    protected ArrayList<String> getControllerCode() {
        return getControllerCode(null);
    }    
    
    /**
     * Returns a new empty list for any compName. Every caller loops over the result, so an empty
     * list adds no statements.
     */
    public ArrayList<String> getControllerCode(String compName) {
        final ArrayList<String> al = new ArrayList<>();
        return al;
    }
    
    /**
     * Enabled-check variant of _getControllerCode.
     */
    private String _getEnabledControllerCode(final PropertyPath pp, String compareValue, final boolean bUserLoginHub, String compName) {
        return _getControllerCode(pp, compareValue, true, bUserLoginHub, compName);
    }
    /**
     * Visible-check variant of _getControllerCode.
     */
    private String _getVisibleControllerCode(final PropertyPath pp, String compareValue, final boolean bUserLoginHub, String compName) {
        return _getControllerCode(pp, compareValue, false, bUserLoginHub, compName);
    }
    /**
     * Returns null for non-Regular uses or a null path, and an "Error:" text for an invalid path.
     * Otherwise it returns one addEnabledCheck or addVisibleCheck statement against getHub() or
     * the app-user hub. A non-empty compName becomes a receiver prefix, e.g. "cmd" gives
     * "cmd.addEnabledCheck(getHub(), <path>, <value>);".
     */
    private String _getControllerCode(final PropertyPath pp, String compareValue, final boolean bEnabledCode, final boolean bUserLoginHub, String compName) {
        if (!bRegular) return null;
        if (pp == null) return null;
        if (!pp.isValid()) return "Error: propertyPath is invalid, "+pp.getPropertyPath();
        
        if (compName == null) compName = "";
        else if (compName.length() > 0) compName += ".";
        String s = pp.getPPString();
    	pp.getFromObjectDef();

        String sHub;
        if (bUserLoginHub) {
            sHub = "ModelDelegate.getLocalAppUserHub()";
        }
        else {
            sHub = "getHub()";
        }
    	if (bEnabledCode) {
        	String ss = compName + "addEnabledCheck("+sHub+", "+s+", "+compareValue+");";
        	return ss;
    	}
    	String ss = compName + "addVisibleCheck("+sHub+", "+s+", "+compareValue+");";
    	return ss;
    }
}
