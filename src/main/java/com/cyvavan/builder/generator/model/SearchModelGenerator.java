/*
 * Generates the Java source of a search-model class for one object definition, handing each line
 * to p at the current indent. generateCode stores the definition and package name. It turns each
 * valid link-typed search input property into a LinkOneCode or LinkManyCode entry, then calls
 * createModel. createModel writes the package, imports, hub fields, constructors, accessors and a
 * performSearch method, splicing in the code strings those entries carry. The two entry lists and
 * indent are instance state shared by both calls, so generateCode must run before createModel.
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
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class SearchModelGenerator {
    /**
     * Current nesting level that p(String) passes along; createModel raises it after the class
     * header and lowers it before the closing brace.
     */
    protected int indent;
    protected int indentAmount = 4;
    
    protected ObjectDef objectDef;
    protected String packageName;

    /**
     * Entries built by generateCode from search input properties; in every section createModel
     * writes the one-link entries before the many-link entries.
     */
    ArrayList<LinkOneCode> alLinkOne = new ArrayList<LinkOneCode>();
    ArrayList<LinkManyCode> alLinkMany = new ArrayList<LinkManyCode>();
    
    /**
     * Shorthand that forwards the line together with the current indent level.
     */
    protected void p(String line) {
        p(line, indent);
    }

    protected void p(String line, int indentSpaces) {
    }

    public void generateCode(final ObjectDef objectDef, String packageName) throws Exception {
        // A null definition returns before any field is touched, so the fields and lists keep
        // whatever the previous call left.
        if (objectDef == null) return; 
        this.objectDef = objectDef;
        this.packageName = packageName;
        
        // The lists are cleared so that entries from an earlier definition handled by the same
        // instance do not leak into this class.
        alLinkOne.clear();
        alLinkMany.clear();
        
        for (InputProperty ip : objectDef.getSearchInputProperties() ) {
            final PropertyPath pp = ip.getPropertyPath();
            // Properties with no path or an invalid path are skipped, as are paths whose end
            // property is not a link.
            if (pp == null || !pp.isValid()) continue;
            final AbstractProperty ap = pp.getProperty(); 
            if (!(ap instanceof LinkProperty)) continue;
            final LinkProperty link = (LinkProperty) ap;

            // input type 0 is skipped, type 3 uses a many-link
            if (ip.getInputType() == 0) continue;
            
            // Example: an input type of 2 reaches this branch and yields a one-link entry with the
            // Search use type; only type 3 goes to the many-link branch.
            if (ip.getInputType() != 3) {
                LinkOneCode lc = new LinkOneCode(ip, objectDef, LinkOneCode.UseType.Search, "");
                alLinkOne.add(lc);
            }
            else {
                LinkManyCode lc = new LinkManyCode(ip, objectDef, LinkManyCode.UseType.Search);
                alLinkMany.add(lc);
            }
        }
        
        // createModel relies on objectDef, packageName and both lists set above.
        createModel();
        
    }

    public void createModel() {
        String s = null;
        // Indent restarts at zero so each generated class begins at the left margin, whatever an
        // earlier run left.
        indent = 0;

        // When the model supplies generated-by text, it becomes the first comment line of the
        // output, followed by a blank line.
        s = objectDef.getModel().getGeneratedByOABuilderText(); 
        if (s != null) {
            p("// " + s + "");  p("");
        }
        
        p("package "+packageName+".model.search;"); p("");
        p("import java.util.logging.*;"); p("");
        p("import com.cyvavan.object.*;"); 
        p("import com.cyvavan.hub.*;"); 
        p("import com.cyvavan.util.*;"); 
        p("import com.cyvavan.filter.*;"); 
        p("import com.cyvavan.datasource.*;"); 
        p("");
        p("import "+packageName+".model.*;"); 
        p("import "+packageName+".model.oa.*;"); 
        p("import "+packageName+".model.oa.propertypath.*;"); 
        p("import "+packageName+".model.oa.search.*;"); 
        p("import "+packageName+".model.oa.filter.*;"); 
        p("import "+packageName+".delegate.ModelDelegate;");
        p("import "+packageName+".resource.Resource;");
        // For an object named Order this writes the header of class OrderSearchModel. Indent rises
        // by one for the body and is lowered again before the final closing brace.
        p(""); p("public class "+objectDef.getName()+"SearchModel {"); indent++;
        p("private static Logger LOG = Logger.getLogger("+this.objectDef.getName()+"SearchModel.class.getName());"); p(""); 

        final boolean bRecursive = ObjectDefDelegate.getRecursiveLinkProperty(this.objectDef) != null;

        p("protected Hub<"+objectDef.getName()+"> hub;  // search results"); 
        p("protected Hub<"+objectDef.getName()+"> hubMultiSelect;"); 
        p("protected Hub<"+objectDef.getName()+"> hubSearchFrom;  // hub (optional) to search from"); 
        p("protected Hub<"+objectDef.getName()+"Search> hub"+objectDef.getName()+"Search;  // search data, size=1, AO");

        // b records whether any entry had a hub signature. It makes the references heading print
        // only once, and it later decides whether the ObjectModels and SearchModels headings
        // appear.
        boolean b = false;
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            if (!b) p("// references used in search");
            b = true;
            p(lg.hubSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            if (!b) p("// references used in search");
            b = true;
            p(lg.hubSignature);
        }
        p("");
        p("// finder used to find objects in a path"); 
        p("protected OAFinder<?, "+objectDef.getName()+"> finder;"); 

        if (b) {
            p(""); 
            p("// ObjectModels");
        }

        // Model signatures are written only for entries that also produced a hub signature, so
        // each model field pairs with a hub field.
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.modelSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.modelSignature);
        }

        if (b) {
            p(""); 
            p("// SearchModels");
        }
        
        // Search-model fields are filtered on their own signature, so an entry can add one here
        // even when it added no hub field.
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.searchModelSignature)) continue;
            p(lg.searchModelSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.searchModelSignature)) continue;
            p(lg.searchModelSignature);
        }
        
        p("");        
        p("// object used for search data"); 
        p("protected "+objectDef.getName()+"Search "+objectDef.getLowerName()+"Search;"); 

        p("");
        p("public "+objectDef.getName() + "SearchModel() {"); 
        p("}"); 
        p("");
        
        // The generated class has a no-argument constructor, which leaves the results hub to be
        // created lazily in getHub, and a constructor that takes a caller-supplied results hub.
        p("public "+objectDef.getName()+"SearchModel(Hub<" + objectDef.getName() +"> hub) {" ); 
        p("    this.hub = hub;");
        p("}"); 
        p("");
        
        p("// hub used for search results");
        p("public Hub<" + objectDef.getName()+"> getHub() {"); 
        p("    if (hub == null) {");
        p("        hub = new Hub<"+objectDef.getName()+">("+objectDef.getName()+".class);");
        p("    }");
        p("    return hub;");
        p("}"); 
        p("");

        p("// hub used to search within"); 
        p("private HubListener hlSearchFromHub;");
        p("public Hub<" + objectDef.getName()+"> getSearchFromHub() {"); 
        p("    return hubSearchFrom;");
        p("}"); 

        // The generated setter first detaches the listener from the previous source hub. It then
        // attaches a new listener that clears the results hub whenever the source hub gets a new
        // list, so old results are not kept against a changed source.
        p("public void setSearchFromHub(Hub<" + objectDef.getName()+"> hub) {"); 
        p("    if (this.hlSearchFromHub != null) {");
        p("        hubSearchFrom.removeListener(hlSearchFromHub);");
        p("        hlSearchFromHub = null;");
        p("    }"); p("");

        p("    hubSearchFrom = hub;");
        p("    if (hubSearchFrom != null) {");
        p("        hlSearchFromHub = new HubListenerAdapter() {");
        p("            @Override");
        p("            public void onNewList(HubEvent e) {");
        p("                "+objectDef.getName()+"SearchModel.this.getHub().clear();"); 
        p("            }");
        p("        };");
        p("        hubSearchFrom.addHubListener(hlSearchFromHub);");
        p("    }"); 
        
        p("}"); 
        
        // The generated close detaches the source-hub listener by setting the source to null.
        p("public void close() {");
        p("    setSearchFromHub(null);");
        p("}");
        p("");        
        
        p("public Hub<" + objectDef.getName()+"> getMultiSelectHub() {"); 
        p("    if (hubMultiSelect == null) {"); 
        p("        hubMultiSelect = new Hub<>("+objectDef.getName()+".class);");
        p("    }");
        p("    return hubMultiSelect;");
        p("}"); 
        p("");

        p("public OAFinder<?, " + objectDef.getName()+"> getFinder() {"); 
        p("    return finder;");
        p("}"); 

        p("public void setFinder(OAFinder<?, " + objectDef.getName()+"> finder) {"); 
        p("    this.finder = finder;");
        p("}"); 
        p("");

        
        p("// object used to input query data, to be used by searchHub");
        // The generated getter creates the search object once and returns that same instance
        // afterwards, so the search hub and performSearch share it.
        p("public "+objectDef.getName()+"Search get"+objectDef.getName()+"Search() {"); 
        p("    if ("+objectDef.getLowerName()+"Search != null) return "+objectDef.getLowerName()+"Search;");
        p("    "+objectDef.getLowerName()+"Search = new "+objectDef.getName()+"Search();");
        p("    return "+objectDef.getLowerName()+"Search;");
        p("}"); 
        p("");
        
        p("// hub for search object - used to bind with UI components for entering search data"); 
        // The generated search hub holds exactly the one search object and sets position 0, so
        // that object is active for UI binding.
        p("public Hub<"+objectDef.getName()+"Search> get"+objectDef.getName()+"SearchHub() {"); 
        p("    if (hub"+objectDef.getName()+"Search == null) {");
        p("        hub"+objectDef.getName()+"Search = new Hub<"+objectDef.getName()+"Search>("+objectDef.getName()+"Search.class);");
        
        p("        hub"+objectDef.getName()+"Search.add(get"+objectDef.getName()+"Search());");
        p("        hub"+objectDef.getName()+"Search.setPos(0);");

        p("    }");
        p("    return hub"+objectDef.getName()+"Search;");
        p("}"); 
        
        
        // Per-link code follows: hub methods first, then model methods for entries that have hub
        // methods, then search-model methods. One-link entries contribute searchModelMethodCode2,
        // while many-link entries contribute searchModelMethodCode.
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            p(lg.hubMethodCode);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            p(lg.hubMethodCode);
        }
        
        p("");
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            p(lg.modelMethodCode);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            p(lg.modelMethodCode);
        }
        
        p("");
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.searchModelMethodCode2)) continue;
            p(lg.searchModelMethodCode2);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.searchModelMethodCode)) continue;
            p(lg.searchModelMethodCode);
        }
                
        p("");        
        p("public void beforeInput() {");
        p("    // hook that is called before search input starts");
        p("}");
        p("");        
        
        p("// uses "+objectDef.getName()+"Search to build query, and populate Hub "); 
        // The generated performSearch builds a select from the search object and limits it to the
        // optional search-from hub and finder. It then runs the select into the results hub.
        p("public void performSearch() {");
        p("    OASelect<"+objectDef.getName()+"> sel = get"+objectDef.getName()+"Search().getSelect();");
        p("    sel.setSearchHub(getSearchFromHub());");
        p("    sel.setFinder(getFinder());");
        p("    getHub().select(sel);");
        p("}");

        p("");        
        p("// can to overwritten to know when a selection is made"); 
        p("public void onSelect("+objectDef.getName()+" "+objectDef.getLowerName()+", Hub<"+objectDef.getName()+"> hub) {");
        p("}");
        p("// can to overwritten to know when a multi-select is made"); 
        p("public void onSelect(Hub<"+objectDef.getName()+"> hub) {");
        p("}");
        
        // Returns indent to the class level and closes the generated class.
        indent--; p("}");  
        p("");
    }
}
