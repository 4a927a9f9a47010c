/*
 * Generates the Java source of a table-config model class, handing each line to p at the current
 * indent. generateCode stores the object definition and package name and derives the class name by
 * appending TableConfig. It turns each valid link-typed table-config input property into a
 * LinkOneCode or LinkManyCode entry with the Method use type, then calls createModel. createModel
 * writes the package, imports, hub and model fields, and a lazily created config object held in a
 * single-item hub. It also writes the entries' accessor code, remapping method-hub names to fit
 * this class.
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

public class TableConfigModelGenerator {
    protected int indent;
    protected int indentAmount = 4;
    
    protected ObjectDef objectDef;
    protected String packageName;
    /**
     * Set by generateCode; for an object named Order it is OrderTableConfig, and the generated
     * class is OrderTableConfigModel.
     */
    protected String className;
    
    ArrayList<LinkOneCode> alLinkOne = new ArrayList<LinkOneCode>();
    ArrayList<LinkManyCode> alLinkMany = new ArrayList<LinkManyCode>();
    
    protected void p(String line) {
        p(line, indent);
    }

    protected void p(String line, int indentSpaces) {
    }

    public void generateCode(final ObjectDef objectDef, String packageName) throws Exception {
        if (objectDef == null) return; 
        this.objectDef = objectDef;
        this.packageName = packageName;
        
        // Cleared so that a reused generator does not carry entries from the previous definition
        // into this class.
        alLinkOne.clear();
        alLinkMany.clear();
        
        className = objectDef.getName()+"TableConfig"; 
        
        for (InputProperty ip : objectDef.getTableConfigInputProperties() ) {
            final PropertyPath pp = ip.getPropertyPath();
            if (pp == null || !pp.isValid()) continue;
            final AbstractProperty ap = pp.getProperty(); 
            if (!(ap instanceof LinkProperty)) continue;
            final LinkProperty link = (LinkProperty) ap;

            // input type 0 is skipped, type 3 uses a many-link
            if (ip.getInputType() == 0) continue;
            
            // Type 3 becomes a many-link entry and any other nonzero type a one-link entry; both
            // are built with the Method use type.
            if (ip.getInputType() != 3) {
                LinkOneCode lc = new LinkOneCode(ip, objectDef, LinkOneCode.UseType.Method, null);
                alLinkOne.add(lc);
            }
            else {
                LinkManyCode lc = new LinkManyCode(ip, objectDef, LinkManyCode.UseType.Method);
                alLinkMany.add(lc);
            }
        }
        
        createModel();
        
    }

    public void createModel() {
        String s = null;
        // Indent restarts at zero so the class header lands at the left margin.
        indent = 0;

        String s2 = objectDef.getModel().getGeneratedByOABuilderText(); 
        if (s2 != null) {
            p("// " + s2 + "");  p("");
        }
        
        p("package "+packageName+".model.tableconfig;"); p("");
        p("import java.util.logging.*;"); p("");
        p("import com.cyvavan.object.*;"); 
        p("import com.cyvavan.annotation.*;"); 
        p("import com.cyvavan.hub.*;"); 
        p("import com.cyvavan.util.*;"); 
        p("import com.cyvavan.datasource.*;"); 
        p("");
        p("import "+packageName+".model.*;"); 
        p("import "+packageName+".model.oa.*;"); 
        p("import "+packageName+".model.oa.method.*;"); 
        p("import "+packageName+".model.oa.tableconfig.*;"); 
        // The search-model package import is added only when there is at least one one-link entry;
        // many-link entries alone do not add it.
        if (alLinkOne.size() > 0) {
            p("import "+packageName+".model.search.*;"); 
        }
        p("import "+packageName+".delegate.ModelDelegate;");
        p("import "+packageName+".resource.Resource;");
        p(""); p("public class "+className+"Model {"); indent++;
        p("private static Logger LOG = Logger.getLogger("+className+"Model.class.getName());"); p(""); 

        final boolean bRecursive = ObjectDefDelegate.getRecursiveLinkProperty(this.objectDef) != null;

        p("// Hubs"); 
        p("protected Hub<"+className+"> hub;"); 
        
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.hubSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.hubSignature);
        }
        p("");
        p("// ObjectModels");
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.modelSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.modelSignature);
        }

        // The MethodModels heading appears when either list has an entry, even if none of the
        // entries carries a search-model signature.
        if (alLinkOne.size() > 0 || alLinkMany.size() > 0) {
            p("");
            p("// MethodModels");
        }
        
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.searchModelSignature)) continue;
            p(lg.searchModelSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.searchModelSignature)) continue;
            p(lg.searchModelSignature);
        }
        
        p("");        
        p("// object used for tableConfig data"); 
        p("protected "+className+" tableConfig;"); 

        p("");
        p("public "+className + "Model() {"); 
        p("}"); 
        p("");
        
        p("// object used to input query data, to be used by methodHub");
        // The generated getter creates the config object on the first call and reuses it
        // afterwards, so getHub adds that same instance.
        p("public "+className+" getTableConfig() {"); 
        p("    if (tableConfig == null) tableConfig = new "+className+"();");
        p("    return tableConfig;");
        p("}"); 
        p("");

        // The generated hub holds exactly the one config object at position 0, which makes it the
        // active object.
        p("public Hub<"+className+"> getHub() {"); 
        p("    if (hub == null) {");
        p("        hub = new Hub<"+className+">("+className+".class);");
        p("        hub.add(getTableConfig());");
        p("        hub.setPos(0);");
        p("    }");
        p("    return hub;");
        p("}"); 

        // The two convert calls remap names written for a method object onto this class: for Order
        // they pair OrderMethodHub with MethodHub, and OrderMethod.P_ with OrderTableConfig.P_.
        // Only hub method code goes through this; model and search-model code is written as given.
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            s = lg.hubMethodCode;
            s = OAString.convert(s, objectDef.getName()+"MethodHub", "MethodHub");
            s = OAString.convert(s, objectDef.getName()+"Method.P_", className+".P_");
            p(s);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            s = lg.hubMethodCode;
            s = OAString.convert(s, objectDef.getName()+"MethodHub", "MethodHub");
            s = OAString.convert(s, objectDef.getName()+"Method.P_", className+".P_");
            p(s);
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
            if (OAString.isEmpty(lg.searchModelMethodCode)) continue;
            p(lg.searchModelMethodCode);
        }
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.searchModelMethodCode)) continue;
            p(lg.searchModelMethodCode);
        }
                
        
        // Returns indent to the class level and closes the generated class.
        indent--; p("}");  
        p("");
    }
}
