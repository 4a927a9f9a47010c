/*
 * Builds Java source for property-path helper classes of one ObjectDef, handing each line to p.
 * The bIsPPx flag, fixed in the constructor, picks the output. One option is an XPPx class whose
 * instances carry a path string pp and return extended paths for links, properties, calc
 * properties, methods and filters. The other is an XPP class of static methods that start paths at
 * the root. Links of type 4 get no generated member in either output. generate must set objectDef
 * and packageStatement before either create method runs, since both read them.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.hub.Hub;

import java.io.Serializable;

/**
 * Used to create PropertyPath class for an ObjectDef.
 */
public class OAObjectPropertyPathGenerator implements Serializable {
    int indent;
    Model model;
    ObjectDef objectDef;
    String packageStatement;
    /**
     * True selects createPPxCode and false selects createPPCode, for every generate call on this
     * instance.
     */
    boolean bIsPPx;
    
    public OAObjectPropertyPathGenerator(Model model, boolean bIsPPx) {
        this.model = model;
        this.bIsPPx = bIsPPx;
    }
    
    public void generate(ObjectDef objectDef, final String packageStatement) throws Exception {
        this.objectDef = objectDef;
        this.packageStatement = packageStatement;
        if (bIsPPx) {
            createPPxCode();
        }
        else {            
            createPPCode();
        }
    }
    
    protected void p(String text, int indent) {
    }
    protected void p(String text) {
        p(text, indent);
    }
    
    protected void createPPxCode() throws Exception {
        String s = objectDef.getModel().getGeneratedByOABuilderText();
        if (s != null) {
            p("// "+ s + "");
        }
        p(packageStatement);
        p(" ");
        p("import java.io.Serializable;");
        p("import "+model.getPackageName()+".model.oa.*;");
        p(" ");
        p("public class "+objectDef.getName()+"PPx implements PPxInterface, Serializable {");
        indent = 1;

        p("private static final long serialVersionUID = 1L;");
        p("public final String pp;  // propertyPath");
        
        Hub h = objectDef.getLinkProperties();
        LinkProperty lp;
        for (int i=0; ; i++) {
            lp = (LinkProperty) h.elementAt(i);
            if (lp == null) break;
            if (lp.getLink().getType() == 4) {
            }
        }

        p(" ");
        // The one-argument constructor delegates with a null parent, so the path equals name.
        p("public "+objectDef.getName()+"PPx(String name) {");
        p("    this(null, name);");
        p("}");

        p("");
        p("public "+objectDef.getName()+"PPx(PPxInterface parent, String name) {");
        p("    String s = null;");
        p("    if (parent != null) {");
        p("        s = parent.toString();");
        p("    }");
        // The emitted constructor joins parent path and name with a dot unless the parent path is
        // empty or the name starts with ':'. Example: parent "customer" and name "orders" give
        // "customer.orders", name ":open(?)" gives "customer:open(?)", and an empty or null name
        // keeps the parent path.
        p("    if (s == null) s = \"\";");
        p("    if (name != null && name.length() > 0) {");
        p("        if (s.length() > 0 && name.charAt(0) != ':') s += \".\";");
        p("        s += name;");
        p("    }");
        p("    pp = s;");
        p("}");
        

        
        // Walks the link list by index until elementAt returns null. Each link not of type 4 gets
        // a method returning a child PPx built from this path and the link's P_ constant.
        for (int i=0;;i++) {
            lp = (LinkProperty) h.elementAt(i);
            if (lp == null) break;
            if (lp.getLink().getType() == 4) {
                continue;
            }
            p("");
            p("public "+lp.getObjectDef().getName()+"PPx "+lp.getName()+"() {");
            p("    "+lp.getObjectDef().getName()+"PPx ppx = new "+lp.getObjectDef().getName()+"PPx(this, "+objectDef.getName()+".P_"+lp.getUpperName()+");");
            p("    return ppx;");
            p("}");
        }

        
        // Property and calc-property methods return pp, a dot and the P_ constant; method entries
        // append the method name as a literal instead.
        for (Property prop : objectDef.getProperties()) {
            p("");
            p("public String "+prop.getName()+"() {");
            p("    return pp + \".\" + "+objectDef.getName()+".P_"+prop.getUpperName()+";");
            p("}");
        }
        
        for (CalcProperty calcProp : objectDef.getCalcProperties()) {
            p("");
            p("public String "+calcProp.getName()+"() {");
            p("    return pp + \".\" + "+objectDef.getName()+".P_"+calcProp.getUpperName()+";");
            p("}");
        }

        for (Method meth : objectDef.getMethods()) {
            p("");
            p("public String "+meth.getName()+"() {");
            p("    return pp + \"."+meth.getName()+"\";");
            p("}");
        }
        for (Filter filt : objectDef.getFilters()) {
            p("");
            p("public "+objectDef.getName()+"PPx "+filt.getName()+"Filter() {");
            // One "?" per filter input property, comma-separated: two inputs give "(?,?)" and none
            // gives "()". The leading ':' makes the constructor append the segment without a dot.
            String params = "";
            for (InputProperty ip : filt.getInputProperties()) {
                if (params.length() > 0) params += ",";
                params += "?";
            }
            p("    "+objectDef.getName()+"PPx ppx = new "+objectDef.getName()+"PPx(this, \":"+filt.getName()+"("+params+")\");");
            p("    return ppx;");
            p("}");
        }

        
        p("");
        p("@Override");
        p("public String toString() {");
        p("    return pp;");
        p("}");
        p("public String pp() {");
        p("    return pp;");
        p("}");

        
        // Takes indent from 1 back to 0 for the closing brace.
        --indent;
        p("}");
        p(" ");
    }
    

    protected void createPPCode() throws Exception {
        String s = objectDef.getModel().getGeneratedByOABuilderText();
        if (s != null) {
            p("// "+ s + "");
        }
        p(packageStatement);
        p(" ");
        p("import "+model.getPackageName()+".model.oa.*;");
        p(" ");
        p("public class "+objectDef.getName()+"PP {");
        indent = 1;

        Hub h = objectDef.getLinkProperties();
        LinkProperty lp;
        
        // Each link not of type 4 gets a private static field that caches its PPx.
        for (int i=0;;i++) {
            lp = (LinkProperty) h.elementAt(i);
            if (lp == null) break;
            if (lp.getLink().getType() == 4) {
                continue;
            }
            p("private static "+lp.getObjectDef().getName()+"PPx "+lp.getName()+";");
        }
        
        p(" ");
        for (int i=0;;i++) {
            lp = (LinkProperty) h.elementAt(i);
            if (lp == null) break;
            if (lp.getLink().getType() == 4) {
                continue;
            }
            p("");
            // The emitted accessor creates the PPx on the first call, rooted at the link's P_
            // constant, and returns the cached one afterwards.
            p("public static "+lp.getObjectDef().getName()+"PPx "+lp.getName()+"() {");
            p("    if ("+lp.getName()+" == null) "+lp.getName()+" = new "+lp.getObjectDef().getName()+"PPx("+objectDef.getName()+".P_"+lp.getUpperName()+");");
            p("    return "+lp.getName()+";");
            p("}");
        }
        
        for (Property prop : objectDef.getProperties()) {
            p("");
            p("public static String "+prop.getName()+"() {");
            // Properties and calc properties return their P_ constant with no prefix, because PP
            // paths start at the root object.
            p("    String s = "+objectDef.getName()+".P_"+prop.getUpperName()+";");
            p("    return s;");
            p("}");
        }
        
        for (CalcProperty calcProp : objectDef.getCalcProperties()) {
            p("");
            p("public static String "+calcProp.getName()+"() {");
            p("    String s = "+objectDef.getName()+".P_"+calcProp.getUpperName()+";");
            p("    return s;");
            p("}");
        }

        for (Method meth : objectDef.getMethods()) {
            p("");
            p("public static String "+meth.getName()+"() {");
            p("    String s = \""+meth.getName()+"\";");
            p("    return s;");
            p("}");
        }
        
        p("");
        // pp() returns an empty string as the root path.
        p("public static String pp() {");
        p("    return \"\"; // this");
        p("}");

        
        --indent;
        p("}");
        p(" ");
    }
    
}
