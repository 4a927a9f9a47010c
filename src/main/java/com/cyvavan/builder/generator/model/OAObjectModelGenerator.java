/*
 * Generates the Java source text of a `<Name>Model` class, a subclass of OAObjectModel that wraps
 * hubs of one ObjectDef. generateCode stores the ObjectDef and base package, then sorts its link
 * properties into three lists of code helpers: plain one-to-one, owned auto-created one-to-one,
 * and one-to-many. It then calls createModel. createModel reads those lists plus the ObjectDef's
 * recursion, group-by and table-filter settings to choose which fields, constructors and accessors
 * to write. Every generated line goes through p with the current indent, which createModel raises
 * after the class header and lowers before the closing brace.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.GroupByProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

/**
 * Instances keep the state of the last generateCode call in objectDef, packageName and the three
 * helper lists. A later call overwrites what createModel reads, so one instance should handle one
 * ObjectDef at a time.
 */
public class OAObjectModelGenerator {
    /**
     * Nesting level of the generated code, counted in levels rather than spaces. It is 0 for the
     * package, imports and class braces, and raised by one for the class body.
     */
    protected int indent;
    protected int indentAmount = 4;

    
    /**
     * The definition being generated. It is set by generateCode and read by nearly every branch of
     * createModel.
     */
    protected ObjectDef objectDef;
    /**
     * Base package of the target project. The generated class is declared in `packageName +
     * ".model"`, and its project imports hang off the same base.
     */
    protected String packageName;
    
    // detail generators
    ArrayList<LinkOneCode> alLinkOne;
    /**
     * Owned one-to-one links that auto-create their object. No link in here also appears in
     * alLinkOne, because the two filters in generateCode are complements.
     */
    ArrayList<LinkOneOwnedCode> alLinkOneOwned;
    /**
     * One-to-many links selected by generateCode. Their helpers are the only ones that supply
     * pick-from code.
     */
    ArrayList<LinkManyCode> alLinkMany;

    /**
     * Writes a line at the current nesting level. Every call in createModel uses this form, so the
     * indent field is the only thing that controls the nesting of the output.
     */
    protected void p(String line) {
        p(line, indent);
    }
    protected void p(String line, int indentSpaces) {

    }
    
    /**
     * A null ObjectDef returns at once and leaves fields from any earlier run in place. Otherwise
     * the helper lists are rebuilt from scratch before createModel runs, because createModel
     * iterates them without null checks.
     */
    public void generateCode(ObjectDef od, final String packageName) throws Exception {
        if (od == null) return;
        this.objectDef = od;
        this.packageName = packageName;
        
        
        // A link goes here when its type is 0, createMethod is set, and it is not both owned and
        // auto-created. For example, an owned link with autoCreateNew false lands here, while an
        // owned link with autoCreateNew true goes to alLinkOneOwned instead.
        alLinkOne = new ArrayList<>();
        for (LinkProperty link : od.getLinkProperties()) {
            // 0 = link to one
            if (link.getType() != 0) continue;
            if (!link.getCreateMethod()) continue;
            // The nested test excludes only the owned-and-auto-created combination. An owned link
            // that is not auto-created still falls through to the add below.
            if (link.getOwned()) {
                if (link.getAutoCreateNew()) continue;
            }
            LinkOneCode lg = new LinkOneCode(link);
            alLinkOne.add(lg);
        }
        // This is the exact complement of the previous filter within type-0 links that have
        // createMethod set. As a result, each such link gets exactly one one-to-one helper.
        alLinkOneOwned = new ArrayList<>();
        for (LinkProperty link : od.getLinkProperties()) {
            if (link.getType() != 0) continue;
            if (!link.getCreateMethod()) continue;
            if (!link.getOwned()) continue;
            if (!link.getAutoCreateNew()) continue;
            // The owned link is wrapped in an InputProperty because LinkOneOwnedCode is built from
            // an InputProperty rather than from the LinkProperty itself.
            InputProperty ip = new InputProperty(link);
            LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
            alLinkOneOwned.add(lg);
        }
        
        // Unlike the one-to-one filters, a many link with createMethod false is still taken if the
        // UI uses it. Links whose type is neither 0 nor 1 end up in none of the three lists.
        alLinkMany = new ArrayList<>();
        for (LinkProperty link : od.getLinkProperties()) {
            // 1 = link to many
            if (link.getType() != 1) continue;
            if (link.getCreateMethod() || link.isUsedByUI()) {
                LinkManyCode lg = new LinkManyCode(link);
                alLinkMany.add(lg);
            }
        }          
        
        // Runs only after all three lists exist, since createModel's section loops read them
        // directly.
        createModel();
    }
    
    
    /**
     * Writes the whole class in a fixed order: banner and imports, an overview comment, TYPE
     * constants, hub fields, model fields, constructors, type switching, hub accessors, model
     * getters, filter models, copy methods and the table-config getter. The three helper lists
     * must already be built. If this is called before generateCode, the for-each loops over the
     * null lists throw a NullPointerException.
     */
    public void createModel() {
        String objectName, objectPluralName;
        String s;

        // bRecursive, bGroupBy and bHasFilters steer almost every later branch. b is a scratch
        // flag, reused mostly to print a section heading or blank line only once.
        boolean bRecursive = false, b;
        boolean bGroupBy = false;
        boolean bHasFilters = false;
        
        // A null recursive link property means the object does not reference its own type, so none
        // of the root/flattened/tree-table machinery is generated.
        LinkProperty lp = ObjectDefDelegate.getRecursiveLinkProperty(objectDef);
        bRecursive = (lp != null);

        bGroupBy = (objectDef.getGroupByProperties().size() > 0);

        // Only filters flagged addToTableFilters count; unflagged filters are skipped everywhere
        // below. The loop does not stop at the first match, but the result is the same.
        for (Filter filter : objectDef.getFilters()) {
            if (filter.getAddToTableFilters()) bHasFilters = true;
        }
        
        // The optional banner is written as a line comment at the top of the generated file; a
        // null banner writes nothing.
        s = objectDef.getModel().getGeneratedByOABuilderText();
        if (s != null) p("// " + s + "");
        p("package " + packageName + ".model;");
        p("");
        p("import java.util.logging.*;");
        p("import com.cyvavan.object.*;");
        p("import com.cyvavan.annotation.*;");
        p("import com.cyvavan.hub.*;");
        p("import com.cyvavan.util.*;");
        p("import com.cyvavan.filter.*;");
        p("import com.cyvavan.datasource.*;");
        // VInteger is used only by the type-switching code, which is emitted under the same
        // recursive-or-group-by condition. The import therefore appears exactly when it is needed.
        if (bRecursive || bGroupBy) {
            p("import com.cyvavan.model.oa.VInteger;");
        }
        p("");
        p("import " + packageName + ".model.oa.*;");
        p("import " + packageName + ".model.oa.propertypath.*;");
        p("import " + packageName + ".model.oa.search.*;");
        p("import " + packageName + ".model.oa.filter.*;");
        // The table-config import uses the same test as the modelTableConfig field and
        // getTableConfigModel, so all three appear together.
        if (objectDef.getTableConfigInputProperties().size() > 0) {
            p("import " + packageName + ".model.tableconfig.*;");
        }
        
        p("import " + packageName + ".model.search.*;");
        p("import " + packageName + ".model.filter.*;");
        
        p("import " + packageName + ".delegate.ModelDelegate;");
        p("import " + packageName + ".resource.Resource;");

        p("");
        // After the class header, indent is raised so every member is nested one level. The
        // matching decrement comes just before the closing brace at the end of this method.
        p("public class " + objectDef.getName() + "Model extends OAObjectModel {");
        indent++;
        p("private static Logger LOG = Logger.getLogger(" + objectDef.getName() + "Model.class.getName());");

        // Writes a block comment inside the generated class that describes the hub layering: the
        // original hub, then recursive or group-by views, then the unfiltered hub, the filtered
        // hubs and finally the main hub. It is skipped for a plain object that has none of these.
        if (bRecursive || bGroupBy || bHasFilters) {
            p("");
            p("/* overview" );
            p("  originalHub   - save the original hub");
            if (bRecursive) {
                p("  rootHub       - for recursive, root");
                p("  recursiveHub  - will be shared with root or child hub");
                p("  flattenedHub  - will merge all recursive child hubs into one");
                p("  treeTableHub  - will have root objects and all expanded child hub objects");
            }
            if (bGroupBy) {
                for (GroupByProperty gbp : objectDef.getGroupByProperties()) {
                    p("  groupBy" + gbp.getUpperName() + "Hub - detail hub of selected " + gbp.getObjectDef().getName());
                }
            }
            if (bHasFilters) {
                p("  <- unfilteredHub - points one of the above hubs");
                for (Filter filter : objectDef.getFilters()) {
                    if (filter.getAddToTableFilters()) {
                        p("  " + filter.getName() + "FilteredHub;");
                    }
                }
                p("  <- hub - points to unfiltered or filtered hub");
            }
            else if (bGroupBy) {
                p("  <- hub - points to groupBy or original hub");
            }
            p("*/");
        }

        p("");
        // The TYPE constants become the case labels of the generated updateType, so they must stay
        // distinct. TYPE_Original is 0 and the recursive views take 1 to 4. Group-by types follow
        // in list order: for a recursive object with group-bys A and B they are 5 and 6; for a
        // non-recursive one they are 1 and 2.
        if (bRecursive || bGroupBy) {
            p("// types of ways to view the original hub");
            p("public static final int TYPE_Original = 0;");
            int cnt = 1;
            if (bRecursive) {
                p("public static final int TYPE_TreeTable = 1;");
                p("public static final int TYPE_Root = 2;");
                p("public static final int TYPE_Flattened = 3;");
                p("public static final int TYPE_Recursive = 4;");
                cnt = 5;
            }
            for (GroupByProperty gbp : objectDef.getGroupByProperties()) {
                // The post-increment hands the current cnt to the string and then advances it, so
                // each group-by gets the next free number.
                p("public static final int TYPE_GroupBy" + gbp.getUpperName() + " = " + cnt++ + ";");
            }
            p("");
        }

        p("// Hubs");
        // hubOriginal exists only when some view is layered over it. For a plain object,
        // getOriginalHub simply returns getHub instead.
        if (bRecursive || bHasFilters || bGroupBy) {
            p("protected Hub<" + objectDef.getName() + "> hubOriginal;");
        }
        if (bRecursive) {
            p("// hubs needed since " + objectDef.getName() + " is recursive");
            p("protected Hub<" + objectDef.getName() + "> hubRecursive; // used by tree, points to root or child hub");
            p("protected Hub<" + objectDef.getName() + "> hubTreeTable; // hub of root and the expanded node objects");
            p("protected Hub<" + objectDef.getName() + "> hubFlattenedTreeTable; // works with tree");
            p("protected Hub<" + objectDef.getName() + "> hubRoot;      // recursive root");
            p("protected Hub<" + objectDef.getName() + "> hubFlattened; // recursive flattened");
            p("");
        }
        // For each group-by, three fields are written: a hub of the grouping objects, a hub of
        // this object's rows for the selected group, and the HubGroupBy that links them. A
        // group-by is skipped when its path, its end property, or that property's ObjectDef is
        // missing.
        for (GroupByProperty gp : objectDef.getGroupByProperties()) {
            PropertyPath pp = gp.getPropertyPath();
            if (pp == null) continue;
            AbstractProperty prop = pp.getEndProperty();
            if (prop == null) continue;
            objectName = objectDef.getName();
            objectPluralName = objectDef.getPluralName();
            ObjectDef od2 = prop.getObjectDef();
            if (od2 == null) continue;
            String groupByObjectName = od2.getName();
            String gpUpperName = gp.getUpperName();
            p("// groupBy " + groupByObjectName);
            p("protected Hub<" + groupByObjectName + "> hubGroupedBy" + gpUpperName + ";");
            p("protected Hub<" + objectName + "> hub" + objectPluralName + "GroupedBy" + gpUpperName + ";");
            p("protected HubGroupBy<" + objectName + ", " + groupByObjectName + "> hgb" + gpUpperName + ";");
            p("");
        }
        // With table filters, hubUnfiltered sits between the views and the filtered hubs, and one
        // filtered hub is declared per flagged filter. The string s only feeds the generated
        // comment that lists which views hubUnfiltered may share.
        if (bHasFilters) {
            s = "";
            if (bRecursive) {
                s = "hubOriginal, hubRoot, hubRecursive, hubFlattened, hubTreeTable";
            } else s = "hubOriginal";
            if (bGroupBy) {
                for (GroupByProperty gp : objectDef.getGroupByProperties()) {
                    if (s.length() > 0) s += ", ";
                    s += "hub" + objectDef.getPluralName() + "GroupedBy" + gp.getUpperName();
                }
            }
            p("");
            p("// base hub that points to one of: " + s);
            p("protected Hub<" + objectDef.getName() + "> hubUnfiltered;");
            for (Filter filter : objectDef.getFilters()) {
                if (!filter.getAddToTableFilters()) continue;
                p("protected Hub<" + objectDef.getName() + "> hub" + filter.getUpperName() + "FilteredHub;");
            }
        }
        
        // Builds the comment text naming what the main hub can share. A flagged filter Active
        // gives "hubUnfiltered, hubActiveFilteredHub". With no filters, a recursive object that
        // also has group-bys gives the five recursive hubs plus "groupedBy hub". A plain object
        // leaves s empty, so no comment is written.
        s = "";
        if (bHasFilters) {
            s = "hubUnfiltered";
            for (Filter filter : objectDef.getFilters()) {
                if (!filter.getAddToTableFilters()) continue;
                s += ", ";
                s += "hub" + filter.getUpperName() + "FilteredHub";
            }
        }
        else {
            if (bRecursive) {
                if (s.length() > 0) s += ", ";
                s += "hubOriginal, hubRoot, hubRecursive, hubFlattened, hubTreeTable";
            }
            else if (bGroupBy) s += "hubOriginal";
            if (bGroupBy) {
                if (s.length() > 0) s += ", ";
                s += "groupedBy hub";
            }
        }
        if (s.length() > 0) p("// main hub that points to " + s);

        // The main hub and the multi-select hub are declared for every generated model, whatever
        // the flags.
        p("protected Hub<" + objectDef.getName() + "> hub;");        
        p("// selected " + objectDef.getPluralLowerName());
        p("protected Hub<" + objectDef.getName() + "> hubMultiSelect;");
        
        // The wizard field is declared when the ObjectDef has a wizard UI container; the same test
        // gates getWizardHub and getWizardHubNewObject further down.
        if (objectDef.getWizardUIContainer() != null) {
            p("// wizard HubNewObject");
            p("protected HubNewObject hubNewObjectWizard;");
        }

        // The heading is printed only if at least one helper exists. Each helper's prepared
        // hubSignature text is written verbatim, empty ones are skipped, and the owned, one, many
        // order repeats in every later helper section.
        if (alLinkOneOwned.size() > 0 || alLinkOne.size() > 0 || alLinkMany.size() > 0) {
            p("// detail hubs");
        }
        
        for (LinkOneOwnedCode lg : alLinkOneOwned) {
            if (!OAString.isEmpty(lg.hubSignature)) {
                p(lg.hubSignature);
            }
        }
        for (LinkOneCode lg : alLinkOne) {
            if (!OAString.isEmpty(lg.hubSignature)) {
                p(lg.hubSignature);
            }
        }
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.hubSignature)) {
                p(lg.hubSignature);
            }
        }
        
        // b makes the blank line and heading appear once for the reference hubs. It is shared by
        // the one-link and many-link loops, so when one-links print the "AddHubs" heading, the
        // many-link selectFrom signatures follow under it with no heading of their own.
        b = false;
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.selectFromHubSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// AddHubs used for references");
            }
            p(lg.selectFromHubSignature);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.selectFromHubSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// selectFrom");
            }
            p(lg.selectFromHubSignature);
        }
        
        // b is reset here so the pick-from heading is independent of the select-from section. Only
        // one-to-many helpers supply pick-from code.
        b = false;
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.pickFromHubSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// pickFrom");
            }
            p(lg.pickFromHubSignature);
        }
        
        p("");
        
        // Group-by properties also trigger this heading, because their model fields are written in
        // this section.
        if (alLinkOneOwned.size() > 0 || alLinkOne.size() > 0 || alLinkMany.size() > 0 || objectDef.getGroupByProperties().size() > 0) {
            p("// ObjectModels");
        }
        
        for (LinkOneOwnedCode lg : alLinkOneOwned) {
            if (!OAString.isEmpty(lg.modelSignature)) {
                p(lg.modelSignature);
            }
        }
        for (LinkOneCode lg : alLinkOne) {
            if (!OAString.isEmpty(lg.modelSignature)) {
                p(lg.modelSignature);
            }
        }
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.modelSignature)) {
                p(lg.modelSignature);
            }
        }
        

        if (objectDef.getTableConfigInputProperties().size() > 0) {
            p("protected " + objectDef.getName() + "TableConfigModel modelTableConfig;");
        }
        
        // Each group-by gets two model fields: one over the grouping objects and one for this
        // object's rows grouped by them. The names match the getters generated later.
        for (GroupByProperty gp : objectDef.getGroupByProperties()) {
            PropertyPath pp = gp.getPropertyPath();
            if (pp == null) continue;
            AbstractProperty prop = pp.getProperty();
            objectName = objectDef.getName();
            objectPluralName = objectDef.getPluralName();
            String groupByObjectName = prop.getObjectDef().getName();
            String gpUpperName = gp.getUpperName();
            p("protected " + groupByObjectName + "Model modelGroupedBy" + gpUpperName + ";");
            p("protected " + objectName + "Model model" + objectPluralName + "GroupedBy" + gpUpperName + ";");
        }
        
        b = false;
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.selectFromModelSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// selectFrom");
            }
            p(lg.selectFromModelSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.selectFromModelSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// selectFrom");
            }
            p(lg.selectFromModelSignature);
        }
        
        b = false;
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.pickFromModelSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// pickFrom");
            }
            p(lg.pickFromModelSignature);
            // The pick-from search model signature is written together with the pick-from model
            // signature, without its own emptiness check.
            p(lg.pickFromSearchModelSignature);
        }
        // One "SearchModels" heading covers both the one-link and many-link search signatures,
        // because b is not reset between the two loops.
        b = false;
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.searchModelSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// SearchModels used for references");
            }
            p(lg.searchModelSignature);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.searchModelSignature)) continue;
            if (!b) {
                b = true;
                p("");
                p("// SearchModels used for references");
            }
            p(lg.searchModelSignature);
        }
        
        // Each flagged filter gets a model field named after its class name; the field is filled
        // lazily by the getter generated near the end.
        if (bHasFilters) {
            p("");
            p("// FilterModels");
        }
        for (Filter filter : objectDef.getFilters()) {
            if (!filter.getAddToTableFilters()) continue;
            p("protected " + filter.getClassName() + "Model model" + filter.getClassName() + ";");
        }
        
        p("");
        // The no-argument constructor sets the display names. For recursive objects it also
        // enables recursion, which updateType checks before allowing a recursive view.
        p("public " + objectDef.getName() + "Model() {");
        p("    setDisplayName(\"" + objectDef.getDisplayName() + "\");");
        p("    setPluralDisplayName(\"" + objectDef.getPluralDisplayName() + "\");");
        if (bRecursive) {
            p("    setAllowRecursive(true);");
        }
        p("}");


        p("");
        // When the given hub is not null, its object class is set before use. For a plain object
        // it becomes the main hub directly. Otherwise it becomes hubOriginal, from which every
        // view derives. setType is emitted only when TYPE constants exist, so a filters-only model
        // has no type switch.
        p("public " + objectDef.getName() + "Model(Hub<" + objectDef.getName() + "> hub" + objectDef.getName() + ") {");
        p("    this();");
        p("    if (hub" + objectDef.getName() + " != null) HubDelegate.setObjectClass(hub" + objectDef.getName() + ", " + objectDef.getName() + ".class);");
        if (!bHasFilters && !bGroupBy && !bRecursive) {
            p("    this.hub = hub" + objectDef.getName() + ";");
        }
        else {
            p("    this.hubOriginal = hub" + objectDef.getName() + ";");
            if (bGroupBy || bRecursive) p("    setType(TYPE_Original);");
        }
        p("}");
        // The single-object constructor adds the object and moves to position 0, making it the
        // active object. With filters but no recursion or group-by, getHub is shared down to
        // getOriginalHub, so the add still reaches the original list.
        p("public " + objectDef.getName() + "Model(" + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        p("    this();");
        if (!bGroupBy && !bRecursive) {
            p("    getHub().add(" + objectDef.getLowerName() + ");");
            p("    getHub().setPos(0);");
        }
        else {
            p("    getOriginalHub().add(" + objectDef.getLowerName() + ");");
            p("    getOriginalHub().setPos(0);");
            p("    setType(TYPE_Original);");
        }
        p("}");
        p("");
        // The recursive two-hub constructor treats the first hub as the root list (hubOriginal)
        // and the second as the current child list. It starts in TYPE_Recursive so the model shows
        // the child hub.
        if (bRecursive) {
            p("public " + objectDef.getName() + "Model(Hub<" + objectDef.getName() + "> hubRoot" + objectDef.getName() + ", Hub<" + objectDef.getName() + "> hub" + objectDef.getName() + ") {");
            p("    this();");
            p("    hubOriginal = hubRoot" + objectDef.getName() + ";");
            p("    hubRecursive = hub" + objectDef.getName() + ";");
            p("    setType(TYPE_Recursive);");
            p("}");

            p("");
        }

        // The generated setType calls updateType before storing the value in a VInteger. The
        // VInteger sits alone at position 0 of a one-element hub, which lets addTypeListener
        // callers react to changes. Both the VInteger and its hub are created lazily on first use.
        if (bRecursive || bGroupBy) {

            p("// the type of hub that is active");
            p("public void setType(int type) {");
            p("    updateType(type);");
            p("    getVType().setValue(type);");
            p("}");
            p("public int getType() {");
            p("    return getVType().getValue();");
            p("}");

            p("// listen to type change");
            p("public void addTypeListener(HubListener hl) {");
            p("    if (hl != null) getTypeHub().addHubListener(hl);");
            p("}");

            p("// used to listen to type change");
            p("private Hub<VInteger> hubType;");
            p("private VInteger type;");
            p("private VInteger getVType() {");
            p("    if (type == null) {");
            p("        type = new VInteger();");
            p("    }");
            p("    return type;");
            p("}");
            p("private Hub<VInteger> getTypeHub() {");
            p("    if (hubType == null) {");
            p("        hubType = new Hub<VInteger>(VInteger.class);");
            p("        hubType.add(getVType());");
            p("        hubType.setPos(0);");
            p("    }");
            p("    return hubType;");
            p("}");
            p("private void updateType(int newValue) {");
            // In the generated code, a recursive type becomes TYPE_Original when recursion is not
            // allowed. Group-by types are kept, and the no-arg constructor only calls
            // setAllowRecursive(true) for recursive objects.
            if (bRecursive) p("    if (!getAllowRecursive() && newValue >= TYPE_TreeTable && newValue <= TYPE_Recursive) newValue = TYPE_Original;");

            // Each case re-shares either the unfiltered hub (when there are filters) or the main
            // hub onto the chosen view. This keeps the filtered hubs downstream of whatever view
            // is active. TYPE_TreeTable shares the flattened tree-table hub, not hubTreeTable. A
            // value with no case leaves the sharing unchanged.
            p("    switch (newValue) {");
            if (bRecursive || bGroupBy) {
                p("    case TYPE_Original:");
                if (bHasFilters) {
                    p("        getUnfilteredHub().setSharedHub(getOriginalHub(), true);");
                }
                else p("        getHub().setSharedHub(getOriginalHub(), true);");
                p("        break;");
            }
            if (bRecursive) {
                p("    case TYPE_TreeTable:");
                if (bHasFilters) {
                    p("        getUnfilteredHub().setSharedHub(getFlattenedTreeTableHub(), true);");
                }
                else p("        getHub().setSharedHub(getFlattenedTreeTableHub(), true);");
                p("        break;");

                p("    case TYPE_Root:");
                if (bHasFilters) {
                    p("        getUnfilteredHub().setSharedHub(getRootHub(), true);");
                }
                else p("        getHub().setSharedHub(getRootHub(), true);");
                p("        break;");
                p("    case TYPE_Flattened:");
                if (bHasFilters) {
                    p("        getUnfilteredHub().setSharedHub(getFlattenedHub(), true);");
                }
                else p("        getHub().setSharedHub(getFlattenedHub(), true);");
                p("        break;");
                p("    case TYPE_Recursive:");
                if (bHasFilters) {
                    p("        getUnfilteredHub().setSharedHub(getRecursiveHub(), true);");
                }
                else p("        getHub().setSharedHub(getRecursiveHub(), true);");
                p("        break;");
            }
            for (GroupByProperty gp : objectDef.getGroupByProperties()) {
                p("    case TYPE_GroupBy" + gp.getUpperName() + ":");
                if (bHasFilters) {
                    p("        getUnfilteredHub().setSharedHub(get" + objectDef.getPluralName() + "GroupedBy" + gp.getUpperName() + "Hub(), true);");
                }
                else p("        getHub().setSharedHub(get" + objectDef.getPluralName() + "GroupedBy" + gp.getUpperName() + "Hub(), true);");
                p("        break;");
            }
            p("    }");
            p("}");
            p("");
        }
        
        // These generated methods switch the main hub between the unfiltered hub and one filtered
        // hub. The view choice made by setType stays underneath, on the unfiltered hub.
        if (bHasFilters) {
            p("public void useUnfilteredHub() {");
            p("    getHub().setSharedHub(getUnfilteredHub(), true);");
            p("}");
            for (Filter filter : objectDef.getFilters()) {
                if (!filter.getAddToTableFilters()) continue;
                p("public void use" + filter.getUpperName() + "FilteredHub() {");
                p("    getHub().setSharedHub(get" + filter.getUpperName() + "FilteredHub(), true);");
                p("}");
            }
            p("");
        }
        
        
        // For a plain object the original hub and the main hub are the same object. Otherwise the
        // original hub is created lazily as its own hub and every view builds on it.
        if (!bGroupBy && !bRecursive && !bHasFilters) {
            p("public Hub<" + objectDef.getName() + "> getOriginalHub() {");
            p("    return getHub();");
            p("}");
            p("");
        }
        else {
            p("public Hub<" + objectDef.getName() + "> getOriginalHub() {");
            p("    if (hubOriginal == null) {");
            p("        hubOriginal = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("    }");
            p("    return hubOriginal;");
            p("}");
            p("");
        }

        // Each recursive view is created lazily from getOriginalHub: HubRoot feeds the root hub,
        // the recursive hub starts shared with the original, and HubFlattened feeds the flattened
        // hub.
        if (bRecursive) {
            p("// the root hub of a recursive hub");
            p("public Hub<" + objectDef.getName() + "> getRootHub() {");
            p("    if (hubRoot == null) {");
            p("        hubRoot = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("        new HubRoot(getOriginalHub(), hubRoot);");
            p("    }");
            p("    return hubRoot;");
            p("}");

            p("");
            p("// This will point/share to the root or child hub that is active.");
            p("public Hub<" + objectDef.getName() + "> getRecursiveHub() {");
            p("    if (hubRecursive == null) {");
            p("        hubRecursive = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("        hubRecursive.setSharedHub(getOriginalHub());");
            p("    }");
            p("    return hubRecursive;");
            p("}");

            p("");
            p("// flattened hub for a recursive hub");
            p("public Hub<" + objectDef.getName() + "> getFlattenedHub() {");
            p("    if (hubFlattened == null) {");
            p("        hubFlattened = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("        HubFlattened hf = new HubFlattened(getOriginalHub(), hubFlattened);");
            p("    }");
            p("    return hubFlattened;");
            p("}");

            LinkProperty lpRecursiveMany = ObjectDefDelegate.getRecursiveLinkProperty(objectDef);
            lpRecursiveMany.getReverseLinkProperty();
            
            
            p("");
            p("// hub of expanded nodes in treeTable");
            // The tree-table hub is created empty and linked to nothing here; the generated code
            // leaves filling it with expanded nodes to its callers.
            p("public Hub<" + objectDef.getName() + "> getTreeTableHub() {");
            p("    if (hubTreeTable == null) {");
            p("        hubTreeTable = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("    }");
            p("    return hubTreeTable;");
            p("}");
            
            // This is a second, separate HubFlattened over the original hub. It backs
            // TYPE_TreeTable, so tree-table browsing does not disturb hubFlattened.
            p("public Hub<" + objectDef.getName() + "> getFlattenedTreeTableHub() {");
            p("    if (hubFlattenedTreeTable == null) {");
            p("        hubFlattenedTreeTable = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("        new HubFlattened(getOriginalHub(), hubFlattenedTreeTable);");
            p("    }");
            p("    return hubFlattenedTreeTable;");
            p("}");
            p("");
        }

        // Method bodies from the helpers are written in the same owned, one, many order as their
        // field signatures above.
        for (LinkOneOwnedCode lg : alLinkOneOwned) {
            if (!OAString.isEmpty(lg.hubMethodCode)) {
                p(lg.hubMethodCode);
            }
        }
        for (LinkOneCode lg : alLinkOne) {
            if (!OAString.isEmpty(lg.hubMethodCode)) {
                p(lg.hubMethodCode);
            }
        }
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.hubMethodCode)) {
                p(lg.hubMethodCode);
            }
        }
        
        for (LinkOneCode lg : alLinkOne) {
            if (!OAString.isEmpty(lg.selectFromHubMethodCode)) {
                p(lg.selectFromHubMethodCode);
            }
        }
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.selectFromHubMethodCode)) {
                p(lg.selectFromHubMethodCode);
            }
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.pickFromHubMethodCode)) {
                p(lg.pickFromHubMethodCode);
            }
        }
        
        
        // For each group-by, both getters go through the lazily built HubGroupBy: the grouping hub
        // is its master hub and the row hub is its detail hub. Whichever getter runs first creates
        // the HubGroupBy over getOriginalHub.
        for (GroupByProperty gp : objectDef.getGroupByProperties()) {
            PropertyPath pp = gp.getPropertyPath();
            if (pp == null) continue;
            AbstractProperty prop = pp.getProperty();
            objectName = objectDef.getName();
            objectPluralName = objectDef.getPluralName();
            String groupByObjectName = prop.getObjectDef().getName();
            String gpUpperName = gp.getUpperName();
            p("public Hub<" + groupByObjectName + "> getGroupedBy" + gpUpperName + "Hub() {");
            p("    if (hubGroupedBy" + gpUpperName + " == null) {");
            p("        hubGroupedBy" + gpUpperName + " = getGroupedBy" + gpUpperName + "().getMasterHub();");
            p("    }");
            p("    return hubGroupedBy" + gpUpperName + ";");
            p("}");
            p("public Hub<" + objectName + "> get" + objectPluralName + "GroupedBy" + gpUpperName + "Hub() {");
            p("    if (hub" + objectPluralName + "GroupedBy" + gpUpperName + " == null) {");
            p("        hub" + objectPluralName + "GroupedBy" + gpUpperName + " = getGroupedBy" + gpUpperName + "().getDetailHub();");
            p("    }");
            p("    return hub" + objectPluralName + "GroupedBy" + gpUpperName + ";");
            p("}");
            
            p("protected HubGroupBy<" + objectName + ", " + groupByObjectName + "> getGroupedBy" + gpUpperName + "() {");
            p("    if (hgb" + gpUpperName + " == null) {");
            // The property path string is spliced into the output as raw text, with no quotes
            // added. getPPString must therefore produce a valid Java expression.
            p("        String pp = " + pp.getPPString() + ";");
            p("        hgb" + gpUpperName + " = new HubGroupBy<" + objectName + ", " + groupByObjectName + ">(getOriginalHub(), pp);");
            p("    }");
            p("    return hgb" + gpUpperName + ";");
            p("}");
            p("");
        }
        
        // The generated unfiltered hub starts shared with the original hub, and updateType later
        // re-shares it onto another view. Filtered hubs are created empty; each is handed, with
        // the unfiltered hub, to its filter model further down.
        if (bHasFilters) {
            s = "";
            if (bRecursive) {
                s += "hubOriginal, hubFlattened, hubRecursive, hubTreeTable";
            }
            else if (bGroupBy) s += "hubOriginal";
            if (bGroupBy) {
                if (s.length() > 0) s += ", ";
                s += "hubGroupedBy";
            }
            if (s.length() > 0) p("// points to " + s);
            
            p("public Hub<" + objectDef.getName() + "> getUnfilteredHub() {");
            p("    if (hubUnfiltered == null) {");
            p("        hubUnfiltered = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
            p("        hubUnfiltered.setSharedHub(getOriginalHub(), true);");
            p("    }");
            p("    return hubUnfiltered;");
            p("}");
            for (Filter filter : objectDef.getFilters()) {
                if (!filter.getAddToTableFilters()) continue;
                p("public Hub<" + objectDef.getName() + "> get" + filter.getUpperName() + "FilteredHub() {");
                p("    if (hub" + filter.getUpperName() + "FilteredHub == null) {");
                p("        hub" + filter.getUpperName() + "FilteredHub = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
                p("    }");
                p("    return hub" + filter.getUpperName() + "FilteredHub;");
                p("}");
            }
            p("");
        }
        
        // The generated getter for a single object returns the active object of the main hub,
        // whichever view or filter that hub currently shares.
        p("public " + objectDef.getName() + " get" + objectDef.getName() + "() {");
        p("    return getHub().getAO();");
        p("}");
        p("");
        
        s = "";
        if (bHasFilters) {
            s += "filtered or unfiltered hub";
        }
        else if (bRecursive) {
            s += "one: hubOriginal, hubFlattened, hubRecursive, hubTreeTable";
        }
        if (s.length() > 0) p("// points to " + s);
        // The generated getHub shares the unfiltered hub when there are filters, otherwise the
        // original hub for recursive or group-by objects. A plain object gets a standalone hub,
        // which getOriginalHub also returns.
        p("public Hub<" + objectDef.getName() + "> getHub() {");
        p("    if (hub == null) {");
        p("        hub = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
        if (bHasFilters) {
            p("        hub.setSharedHub(getUnfilteredHub(), true);");
        }
        else if (bRecursive || bGroupBy) {
            p("        hub.setSharedHub(getOriginalHub(), true);");
        }
        p("    }");
        p("    return hub;");
        p("}");
        p("");
        

        // The multi-select hub is created empty and is not shared with any other hub in the
        // generated code.
        p("public Hub<" + objectDef.getName() + "> getMultiSelectHub() {");
        p("    if (hubMultiSelect == null) {");
        p("        hubMultiSelect = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
        p("    }");
        p("    return hubMultiSelect;");
        p("}");

        // The wizard hub is the new-object hub of a HubNewObject built lazily over getHub.
        if (objectDef.getWizardUIContainer() != null) {
            p("public Hub<" + objectDef.getName() + "> getWizardHub() {");
            p("    return getWizardHubNewObject().getNewObjectHub();");
            p("}");
    
            p("public HubNewObject<" + objectDef.getName() + "> getWizardHubNewObject() {");
            p("    if (hubNewObjectWizard == null) {");
            p("        hubNewObjectWizard = new HubNewObject(getHub());");
            p("    }");
            p("    return hubNewObjectWizard;");
            p("}");
        }
        
        
        // b puts a blank line only before the first non-empty model method, then each helper's
        // modelMethodCode is written in owned, one, many order.
        b = false;
        for (LinkOneOwnedCode lg : alLinkOneOwned) {
            if (!OAString.isEmpty(lg.modelMethodCode)) {
                if (!b) p("");
                p(lg.modelMethodCode);
                b = true;
            }
        }
        for (LinkOneCode lg : alLinkOne) {
            if (!OAString.isEmpty(lg.modelMethodCode)) {
                if (!b) p("");
                p(lg.modelMethodCode);
                b = true;
            }
        }
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.modelMethodCode)) {
                if (!b) p("");
                p(lg.modelMethodCode);
                b = true;
            }
        }
        
        
        // Each group-by gets two model getters. Both create their model lazily over the matching
        // grouped hub, with new, save, add, remove, delete and search turned off and goto-edit on.
        // Hub search is allowed only if this ObjectDef has search input properties.
        b = false;
        for (GroupByProperty gp : objectDef.getGroupByProperties()) {
            if (!b) p("");
            b = true;
            PropertyPath pp = gp.getPropertyPath();
            if (pp == null) continue;
            AbstractProperty prop = pp.getProperty();
            objectName = objectDef.getName();
            objectPluralName = objectDef.getPluralName();
            String groupByObjectName = prop.getObjectDef().getName();
            String gpUpperName = gp.getUpperName();
            String gpDisplayName = gp.getDisplayName();
            p("public " + groupByObjectName + "Model getGroupedBy" + gpUpperName + "Model() {");
            p("    if (modelGroupedBy" + gpUpperName + " != null) return modelGroupedBy" + gpUpperName + ";");
            p("    modelGroupedBy" + gpUpperName + " = new " + groupByObjectName + "Model(getGroupedBy" + gpUpperName + "Hub());");
            p("    modelGroupedBy" + gpUpperName + ".setDisplayName(\"" + gpDisplayName + "\");");
            p("    modelGroupedBy" + gpUpperName + ".setPluralDisplayName(\"" + gpDisplayName + "\");");
            p("    modelGroupedBy" + gpUpperName + ".setAllowNew(false);");
            p("    modelGroupedBy" + gpUpperName + ".setAllowSave(false);");
            p("    modelGroupedBy" + gpUpperName + ".setAllowAdd(false);");
            p("    modelGroupedBy" + gpUpperName + ".setAllowRemove(false);");
            p("    modelGroupedBy" + gpUpperName + ".setAllowDelete(false);");
            p("    modelGroupedBy" + gpUpperName + ".setAllowSearch(false);");
            // b is reused to hold the hub-search setting, computed once here and written into the
            // generated code as the literal true or false.
            b = objectDef.getSearchInputProperties().getSize() > 0;
            p("    modelGroupedBy" + gpUpperName + ".setAllowHubSearch(" + b + ");");
            p("    modelGroupedBy" + gpUpperName + ".setAllowGotoEdit(true);");
            p("    modelGroupedBy" + gpUpperName + ".setForJfc(getForJfc());");
            p("    return modelGroupedBy" + gpUpperName + ";");
            p("}");
            p("public " + objectName + "Model get" + objectPluralName + "GroupedBy" + gpUpperName + "Model() {");
            p("    if (model" + objectPluralName + "GroupedBy" + gpUpperName + " != null) return model" + objectPluralName + "GroupedBy" + gpUpperName + ";");
            s = "model" + objectPluralName + "GroupedBy" + gpUpperName;
            p("    " + s + " = new " + objectName + "Model(get" + objectPluralName + "GroupedBy" + gpUpperName + "Hub());");
            p("    " + s + ".setDisplayName(\"" + objectDef.getDisplayName() + "\");");
            p("    " + s + ".setPluralDisplayName(\"" + objectDef.getPluralDisplayName() + "\");");
            p("    " + s + ".setAllowSave(false);");
            p("    " + s + ".setAllowNew(false);");
            p("    " + s + ".setAllowAdd(false);");
            p("    " + s + ".setAllowRemove(false);");
            p("    " + s + ".setAllowDelete(false);");
            p("    " + s + ".setAllowSearch(false);");
            b = objectDef.getSearchInputProperties().getSize() > 0;
            p("    " + s + ".setAllowHubSearch(" + b + ");");
            p("    " + s + ".setAllowGotoEdit(true);");
            p("    " + s + ".setForJfc(getForJfc());");
            p("    return " + s + ";");
            p("}");
            p("");
        }

        // b is reset once for the select-from section. It is not reset again before the pick-from
        // and search-model loops, so one blank line separates all three from the group-by getters.
        b = false;
        for (LinkOneCode lg : alLinkOne) {
            if (!OAString.isEmpty(lg.selectFromModelMethodCode)) {
                if (!b) p("");
                p(lg.selectFromModelMethodCode);
                b = true;
            }
        }
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.selectFromModelMethodCode)) {
                if (!b) p("");
                p(lg.selectFromModelMethodCode);
                b = true;
            }
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (!OAString.isEmpty(lg.pickFromModelMethodCode)) {
                if (!b) p("");
                p(lg.pickFromModelMethodCode);
                b = true;
                p(lg.pickFromSearchModelMethodCode);
            }
        }
        for (LinkOneCode lg : alLinkOne) {  // searchModelMethodCode
            if (!OAString.isEmpty(lg.searchModelMethodCode)) {
                if (!b) p("");
                p(lg.searchModelMethodCode);
                b = true;
            }
        }
        for (LinkManyCode lg : alLinkMany) { // searchModelMethodCode
            if (!OAString.isEmpty(lg.searchModelMethodCode)) {
                if (!b) p("");
                p(lg.searchModelMethodCode);
                b = true;
            }
        }
        
        // Each filter model is created lazily from the unfiltered hub and its filtered hub.
        // HubShareAO is attached at the same time so that both hubs share one active object.
        b = false;
        for (Filter filter : objectDef.getFilters()) {
            if (!filter.getAddToTableFilters()) continue;
            if (!b) p("");
            b = true;
            p("public " + filter.getClassName() + "Model get" + filter.getMethodName() + "Model() {");
            p("    if (model" + filter.getClassName() + " == null) {");
            p("        model" + filter.getClassName() + " = new " + filter.getClassName() + "Model(getUnfilteredHub(), get" + filter.getUpperName() + "FilteredHub());");
            p("        new HubShareAO(getUnfilteredHub(), get" + filter.getUpperName() + "FilteredHub());");
            p("    }");
            p("    return model" + filter.getClassName() + ";");
            p("}");
        }

        p("");
        // createHubCopy builds a new hub that HubCopy fills from getHub, passing true as its third
        // argument. createCopy wraps that copy's hub in a new model through the hub constructor,
        // so the copy follows the same plain-or-layered setup.
        p("public HubCopy<" + objectDef.getName() + "> createHubCopy() {");
        p("    Hub<" + objectDef.getName() + "> hub" + objectDef.getName() + "x = new Hub<>(" + objectDef.getName() + ".class);");
        p("    HubCopy<" + objectDef.getName() + "> hc = new HubCopy<>(getHub(), hub" + objectDef.getName() + "x, true);");
        p("    return hc;");
        p("}");
        p("public " + objectDef.getName() + "Model createCopy() {");
        p("    " + objectDef.getName() + "Model mod = new " + objectDef.getName() + "Model(createHubCopy().getHub());");
        p("    return mod;");
        p("}");
        
        // The table-config model is created lazily with its no-argument constructor, under the
        // same condition as its field and import.
        if (objectDef.getTableConfigInputProperties().size() > 0) {
            p("");
            p("public " + objectDef.getName() + "TableConfigModel getTableConfigModel() {");
            p("    if (modelTableConfig == null) {");
            p("        modelTableConfig = new " + objectDef.getName() + "TableConfigModel();");
            p("    }");
            p("    return modelTableConfig;");
            p("}");
        }
        // indent is lowered back to 0 so the generated closing brace lines up with the class
        // header.
        indent--;
        p("}");
        p("");
    }

}
