/*
 * Builds the Java source of an <object><method>MethodModel class that wraps a method's input
 * object in a one-element Hub. generateCode sets the shared state (objectDef, packageName and the
 * two class names). It then sorts each input property whose path ends in a link, or in no property
 * but a from-object, into LinkOneCode or LinkManyCode helpers. Finally it calls createModel, which
 * hands every generated line to p at the current indent level. Each helper's precomputed snippets
 * are emitted in fixed sections, with all single-link entries printed before all many-link
 * entries.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

/**
 * Used to create a Model/Method wrapper object for a Method object.
 */
public class MethodModelGenerator {
    protected int indent;
    protected int indentAmount = 4;
    protected ObjectDef objectDef;
    protected String packageName;
    protected String methodClassName;
    protected String methodLowerClassName;

    /**
     * Filled by generateCode and read by createModel, so createModel only reflects the current
     * method after generateCode has run for it.
     */
    ArrayList<LinkOneCode> alLinkOne = new ArrayList<LinkOneCode>();
    ArrayList<LinkManyCode> alLinkMany = new ArrayList<LinkManyCode>();
    
    
    protected void p(String s) {
        p(s, indent);
    }
    protected void p(String s, final int indent) {
    }
    
    public void generateCode(final ObjectDef objectDef, final Method method, final String packageName) throws Exception {
        // A null objectDef returns before any field changes, leaving state from an earlier call in
        // place and emitting nothing; method itself is not null-checked.
        if (objectDef == null) return;
        this.objectDef = objectDef;
        this.packageName = packageName;
        
        // Cleared on every call so helpers collected for a previous method do not carry over into
        // this class.
        this.alLinkOne.clear();
        this.alLinkMany.clear();
        
        // For an ObjectDef named Order and a method whose upper name is Ship this yields
        // OrderShipMethod, so the generated class becomes OrderShipMethodModel.
        methodClassName = objectDef.getName() + method.getUpperName() + "Method";
        methodLowerClassName = objectDef.getLowerName() + method.getUpperName() + "Method";
        
        // need to check for Hubs for links
        for (InputProperty ip : method.getInputProperties()) {
            PropertyPath pp = ip.getPropertyPath();
            // Input properties without a path, or whose path does not validate, get no hub or
            // model code at all.
            if (pp == null || !pp.isValid()) continue;
            AbstractProperty ap = pp.getProperty();
            if (ap instanceof LinkProperty) {
                LinkProperty link = (LinkProperty) ap;
                // For a link-typed input, type 0 gets no helper, type 3 becomes a many-link
                // helper, and every other type becomes a single-link helper.
                if (ip.getInputType() == 0) {
                    continue;
                }

                if (ip.getInputType() != 3) { 
                    LinkOneCode lc = new LinkOneCode(ip, objectDef, LinkOneCode.UseType.Method, method.getUpperName());
                    alLinkOne.add(lc);
                }
                else {
                    LinkManyCode lc = new LinkManyCode(ip, objectDef, LinkManyCode.UseType.Method);
                    alLinkMany.add(lc);
                }   
            }
            else if (ap == null && pp.getFromObjectDef() != null) {
                if (ip.getInputType() == 1) {
                    LinkOneCode lc = new LinkOneCode(ip, objectDef, LinkOneCode.UseType.Method, method.getUpperName());
                    alLinkOne.add(lc);
                }
                else {
                    LinkManyCode lc = new LinkManyCode(ip, objectDef, LinkManyCode.UseType.Method);
                    alLinkMany.add(lc);
                }    
            }
        }
        
        
        
        createModel(); 
    }
    
    /**
     * Depends on generateCode having set objectDef, packageName and the class names; a null
     * objectDef here fails at the getModel call. Indent is reset to 0 so output starts at the left
     * margin.
     */
    public void createModel() {
        String s = null;
        indent = 0;
        
        s = objectDef.getModel().getGeneratedByOABuilderText();
        if (s != null) {
            p("// "+ s + "");
        }

        p("package " + packageName + ".model.method;");
        p("");
        p("import java.util.logging.*;");
        p("");
        p("import com.cyvavan.object.*;");
        p("import com.cyvavan.annotation.*;");
        p("import com.cyvavan.hub.*;");
        p("import com.cyvavan.util.*;");
        p("import com.cyvavan.datasource.*;");
        p("");
        p("import "+packageName+".model.*;");
        p("import "+packageName+".model.oa.*;");
        p("import "+packageName+".model.oa.filter.*;");
        p("import "+packageName+".model.oa.method.*;");
        // The search package import is emitted only when at least one single-link helper exists.
        if (alLinkOne.size() > 0) {
            p("import "+packageName+".model.search.*;");
        }
        p("import "+packageName+".delegate.ModelDelegate;");
        p("import "+packageName+".resource.Resource;");

        p("");

        p("public class "+methodClassName+"Model {");
        ++indent;
        p("private static Logger LOG = Logger.getLogger("+methodClassName+"Model.class.getName());");
        p("");
        boolean bRecursive = ObjectDefDelegate.getRecursiveLinkProperty(objectDef) != null;
        
        p("// Hubs" );
        p("protected Hub<"+methodClassName+"> hub;");
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.hubSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.hubSignature);
        }
        p("");
        
        p("// ObjectModels" );
        // Model signatures are gated on hubSignature, not modelSignature, so a helper without a
        // hub signature contributes no model field either.
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.modelSignature);
        }
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubSignature)) continue;
            p(lg.modelSignature);
        }
        
        // The header appears whenever any link helper exists, even if none of them has a
        // search-model signature to print under it.
        if (alLinkOne.size() > 0 || alLinkMany.size() > 0) {
            p("");
            p("// MethodModels" );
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
        p("// object used for method data" );
        p("protected "+methodClassName+" "+methodLowerClassName+";");

        p("");
        p("public "+methodClassName+"Model() {");
        p("}");
        p("");

        p("// object used to input query data, to be used by methodHub" );

        // The emitted getter creates the method object lazily, so getMethod and getHub always work
        // with the same instance.
        p("public "+methodClassName+" get"+methodClassName+"() {");
        p("    if ("+methodLowerClassName+" == null) "+methodLowerClassName+" = new "+methodClassName+"();");
        p("    return "+methodLowerClassName+";");
        p("}");
        p("public "+methodClassName+" getMethod() {");
        p("    return get"+methodClassName+"();");
        p("}");
        p("");
        
        
        // The emitted hub is built once, holds only the method object and is positioned on index
        // 0.
        p("public Hub<"+methodClassName+"> getHub() {");
        p("    if (hub == null) {");
        p("        hub = new Hub<"+methodClassName+">("+methodClassName+".class);");
        p("        hub.add(get"+methodClassName+"());");
        p("        hub.setPos(0);");
        p("    }");
        p("    return hub;");
        p("}");
        
        for (LinkOneCode lg : alLinkOne) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            // Single-link hub methods pass through OAString.convert with methodClassName+"Hub" and
            // "Hub" before printing.
            s = lg.hubMethodCode;
            s = OAString.convert(s, methodClassName+"Hub", "Hub");
            p(s);
        }        
        
        for (LinkManyCode lg : alLinkMany) {
            if (OAString.isEmpty(lg.hubMethodCode)) continue;
            // Many-link hub methods get two OAString.convert passes: one given the ObjectDef name
            // plus "MethodHub" and "MethodHub", and one given the ObjectDef name plus
            // "MethodMethod.P_" and methodClassName plus ".P_".
            s = lg.hubMethodCode;
            s = OAString.convert(s, objectDef.getName()+"MethodHub", "MethodHub");
            s = OAString.convert(s, objectDef.getName()+"MethodMethod.P_", methodClassName+".P_");
            p(s);
        }        

        p("");        
        // Model methods are printed only for helpers that have hub method code, the same gate used
        // for the hub methods above.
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

        

        // Returns to indent 0 so the closing brace of the class lines up with its header.
        --indent;
        p("}");
        p("");
    }
    

}
