/*
 * Generates the source of a "<Name>SchedulerModel" class for one ObjectDef, one line at a time
 * through p, tracking an indent level. generateCode stores the object definition and package name,
 * rebuilds the link-code lists from the end properties of each UI calendar's dependent property
 * paths, and then calls createModel. createModel reads those lists to emit the class's fields,
 * constructors, lazily created hubs and per-link methods. The lists, objectDef, packageName and
 * indent are instance state shared by both methods, so createModel depends on generateCode having
 * filled them for the same ObjectDef.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UICalendar;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class SchedulerModelGenerator {
    /**
     * Nesting level that the one-argument p forwards; createModel sets it to 0 at the start and
     * raises it by one for the generated class body.
     */
    protected int indent;
    protected int indentAmount = 4;

    protected ObjectDef objectDef;
    protected String packageName;

    /**
     * Link helpers collected by generateCode. createModel emits their snippets in list order, with
     * link-one entries always before link-many entries in every section.
     */
    ArrayList<LinkOneCode> alLinkOne = new ArrayList<>();
    ArrayList<LinkManyCode> alLinkMany = new ArrayList<>();

    /**
     * Emits a line at the current indent level.
     */
    protected void p(String eline) {
        p(eline, indent);
    }

    protected void p(String eline, int ind) {
    }

    /**
     * Returns at once for a null ObjectDef and leaves the state of any earlier call untouched.
     * packageName becomes the prefix of the generated package and imports, so "com.acme" yields
     * "com.acme.model.scheduler".
     */
    public void generateCode(ObjectDef od, String packageName) throws Exception {
        if (od == null) {
            return;
        }
        this.objectDef = od;
        this.packageName = packageName;

        // Cleared so that a generator reused for another ObjectDef does not carry links over from
        // the previous call.
        alLinkOne.clear();
        alLinkMany.clear();

        for (UICalendar uical : objectDef.getUICalendars()) {
            for (PropertyPath pp : uical.getDependentPropertyPaths()) {
                // Only paths that end in a LinkProperty contribute a link helper; any other end
                // property is skipped.
                AbstractProperty ap = pp.getEndProperty();
                if (ap instanceof LinkProperty) {
                    LinkProperty lp = (LinkProperty) ap;
                    InputProperty ip = new InputProperty(lp);
                    // Link types 0 and 1 both become a search-use LinkOneCode whose input type is
                    // set to 1, and any other type adds nothing. For example, three calendar paths
                    // ending in type-1 links give three alLinkOne entries.
                    if (lp.getType() == 0) {
                        ip.setInputType(1);
                        LinkOneCode linkOneCode = new LinkOneCode(ip, od, LinkOneCode.UseType.Search, "");
                        alLinkOne.add(linkOneCode);
                    } else if (lp.getType() == 1) {
                        ip.setInputType(1);
                        LinkOneCode linkOneCode = new LinkOneCode(ip, od, LinkOneCode.UseType.Search, "");
                        alLinkOne.add(linkOneCode);
                    }
                }

            }
        }

        createModel();
    }

    public void createModel() {
        String code = null;
        // Reset so the generated file starts at column zero, whatever an earlier run left behind.
        indent = 0;

        // Optional generated-by text becomes a leading comment line followed by a blank line; when
        // it is null, no header is written.
        code = objectDef.getModel().getGeneratedByOABuilderText();
        if (code != null) {
            p("// " + code + "");
            p("");
        }
        p("package " + packageName + ".model.scheduler;");
        p("");

        p("import java.util.logging.*;");
        p("");

        p("import com.cyvavan.object.*;");
        p("import com.cyvavan.hub.*;");
        p("import com.cyvavan.util.*;");
        p("import com.cyvavan.filter.*;");
        p("import com.cyvavan.datasource.*;");
        p("");

        p("import " + packageName + ".model.*;");
        p("import " + packageName + ".model.oa.*;");
        p("import " + packageName + ".model.oa.propertypath.*;");
        p("import " + packageName + ".model.oa.search.*;");
        p("import " + packageName + ".model.search.*;");
        p("import " + packageName + ".model.oa.scheduler.*;");
        p("import " + packageName + ".model.oa.filter.*;");
        p("import " + packageName + ".delegate.ModelDelegate;");
        p("import " + packageName + ".resource.Resource;");
        p("");
        p("public class " + objectDef.getName() + "SchedulerModel {");
        // Members of the generated class are nested one level deeper; the decrement before the
        // closing brace restores the level.
        indent++;

        p("private static Logger LOG = Logger.getLogger(" + objectDef.getName() + "SchedulerModel.class.getName());");

        p("");

        boolean bUsesRecursiveProperty = ObjectDefDelegate.getRecursiveLinkProperty(objectDef) != null;

        p("protected Hub<" + objectDef.getName() + "> hub;  // results");

        p("protected Hub<" + objectDef.getName() + "> hubMultiSelect;");
        p("protected Hub<" + objectDef.getName() + "Scheduler> hub" + objectDef.getName() + "Scheduler;  // scheduler data, size=1, AO");
        // Set once any link supplies a hub signature. The "references used in search" heading is
        // therefore written only before the first such signature, and the later ObjectModels and
        // SearchModels headings appear only when at least one exists.
        boolean bHasSearchReferences = false;
        for (LinkOneCode ao : alLinkOne) {
            if (!OAString.isEmpty(ao.hubSignature)) {
                if (!bHasSearchReferences) {
                    p("// references used in search");
                }
                bHasSearchReferences = true;
                p(ao.hubSignature);
            }
        }
        for (LinkManyCode ao : alLinkMany) {
            if (!OAString.isEmpty(ao.hubSignature)) {
                if (!bHasSearchReferences) {
                    p("// references used in search");
                }
                bHasSearchReferences = true;
                p(ao.hubSignature);
            }
        }

        p("");
        p("// finder used to find objects in a path");
        p("protected OAFinder<?, " + objectDef.getName() + "> finder;");

        if (bHasSearchReferences) {
            p("");
            p("// ObjectModels");
        }
        // Model signatures are gated on hubSignature, not on modelSignature, so a link without a
        // hub signature adds no model field even if it has a model signature.
        for (LinkOneCode ao : alLinkOne) {
            if (!OAString.isEmpty(ao.hubSignature)) {
                p(ao.modelSignature);
            }
        }
        for (LinkManyCode ao : alLinkMany) {
            if (!OAString.isEmpty(ao.hubSignature)) {
                p(ao.modelSignature);
            }
        }

        if (bHasSearchReferences) {
            p("");
            p("// SearchModels");
        }
        // Search model signatures are checked against their own field, so they can be written even
        // when bHasSearchReferences is false and no heading comes before them.
        for (LinkOneCode ao : alLinkOne) {
            if (!OAString.isEmpty(ao.searchModelSignature)) {
                p(ao.searchModelSignature);
            }
        }
        for (LinkManyCode ao : alLinkMany) {
            if (!OAString.isEmpty(ao.searchModelSignature)) {
                p(ao.searchModelSignature);
            }
        }

        p("");
        p("// object used for scheduler data");
        p("protected " + objectDef.getName() + "Scheduler scheduler" + objectDef.getName() + ";");

        p("");
        p("public " + objectDef.getName() + "SchedulerModel() {");

        p("}");
        p("");
        // The generated one-argument constructor lets a caller supply the result hub instead of
        // having getHub create it.
        p("public " + objectDef.getName() + "SchedulerModel(Hub<" + objectDef.getName() + "> hub) {");
        p("    this.hub = hub;");
        p("}");

        p("");
        p("// hub used for scheduler results");
        // The generated getter creates the result hub on its first call and returns that same hub
        // afterwards.
        p("public Hub<" + objectDef.getName() + "> getHub() {");
        p("    if (hub == null) {");
        p("        hub = new Hub<" + objectDef.getName() + ">(" + objectDef.getName() + ".class);");
        p("    }");
        p("    return hub;");
        p("}");

        p("");

        p("// object used to input query data");
        p("public " + objectDef.getName() + "Scheduler get" + objectDef.getName() + "Scheduler() {");
        p("    if (scheduler" + objectDef.getName() + " != null) return scheduler" + objectDef.getName() + ";");
        p("    scheduler" + objectDef.getName() + " = new " + objectDef.getName() + "Scheduler();");
        p("    return scheduler" + objectDef.getName() + ";");
        p("}");

        p("");
        p("// hub for scheduler object - used to bind with UI components for entering scheduler data");
        // The generated hub holds exactly one object, the lazily created scheduler, and setPos(0)
        // makes it the active object that UI components bind to.
        p("public Hub<" + objectDef.getName() + "Scheduler> get" + objectDef.getName() + "SchedulerHub() {");
        p("    if (hub" + objectDef.getName() + "Scheduler == null) {");
        p("        hub" + objectDef.getName() + "Scheduler = new Hub<" + objectDef.getName() + "Scheduler>(" + objectDef.getName()
                + "Scheduler.class);");
        p("        hub" + objectDef.getName() + "Scheduler.add(get" + objectDef.getName() + "Scheduler());");
        p("        hub" + objectDef.getName() + "Scheduler.setPos(0);");
        p("    }");
        p("    return hub" + objectDef.getName() + "Scheduler;");
        p("}");

        // Each link's hub method code is passed through OAString.convert with "Search" and
        // "Scheduler", so search-oriented text in the snippet is turned into scheduler text.
        for (LinkOneCode ao : alLinkOne) {
            code = ao.hubMethodCode;
            if (!OAString.isEmpty(code)) {
                code = OAString.convert(code, "Search", "Scheduler");
                p(code);
            }
        }
        for (LinkManyCode ao : alLinkMany) {
            code = ao.hubMethodCode;
            if (!OAString.isEmpty(code)) {
                code = OAString.convert(code, "Search", "Scheduler");
                p(code);
            }
        }

        p("");
        for (LinkOneCode ao : alLinkOne) {
            code = ao.modelMethodCode;
            if (!OAString.isEmpty(code)) {
                // Model method code has "(getViewOnly())" converted to "(true)" before it is
                // written.
                code = OAString.convert(code, "(getViewOnly())", "(true)");
                p(code);
            }
        }
        for (LinkManyCode ao : alLinkMany) {
            code = ao.modelMethodCode;
            if (!OAString.isEmpty(code)) {
                code = OAString.convert(code, "(getViewOnly())", "(true)");
                p(code);
            }
        }

        p("");
        // Only link-one entries supply this third search model method snippet, and entries whose
        // snippet is empty are skipped.
        for (LinkOneCode ao : alLinkOne) {
            if (!OAString.isEmpty(ao.searchModelMethodCode3)) {
                code = ao.searchModelMethodCode3;
                p(code);
            }
        }

        // Returns to indent zero so the class's closing brace lines up with its declaration.
        indent--;
        p("}");
        p("");
    }

}
