/*
 * Generates one Java source file per object definition marked for POJO creation, named after the
 * definition with a "Delegate.java" suffix, holding static in-memory storage for that type. The
 * generated class gets a lock-guarded list of all instances, a ConcurrentHashMap per qualifying
 * link and an optional atomic counter for an auto-assigned key, plus create, add and link accessor
 * methods. generateCode walks the definitions and updates optional Swing status widgets.
 * createCode opens the output file into the shared writer os and tracks nesting in indent, and
 * every line goes out through p. createLinkProperties and createLinkMethods both filter with
 * useLink, so each map field has matching accessors.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class PojoDelegateGenerator implements Serializable {
    
    /**
     * Nesting depth of the generated code; p multiplies it by indentAmount to get the leading
     * spaces.
     */
    protected int indent;
    protected int indentAmount = 4;
    /**
     * Replaced by createCode for each definition, so p may only be called while createCode has a
     * file open.
     */
    protected PrintWriter os = null;
    Model model;
    ObjectDef objectDef;
    String dirName;
    JLabel lblStatus;
    JProgressBar progressBar;
    
    /**
     * Overrides the depth for a single call and restores it, so surrounding code keeps its own
     * depth.
     */
    protected void p(String line, int indent) {
        int hold = this.indent;
        this.indent = indent;
        p(line);
        this.indent = hold;
    }
    /**
     * Splits possibly multi-line text and prefixes every line with indent*indentAmount spaces,
     * e.g. depth 2 gives 8 spaces; each line is also echoed to standard output.
     */
    protected void p(String line) {
        String indentText = "";
        int x = indent*indentAmount;
        for (int i=0; i<x; i++) indentText += " ";
        if (line == null) line = "";
        
        BufferedReader br = new BufferedReader(new StringReader(line));
        int i=0;
        for ( ; ; i++) {
            try {
                String lineText = br.readLine();
                if (lineText == null) break;
                os.println(indentText + lineText);
                System.out.println(indentText + lineText);
            }
            catch (Exception ex) {
            }
        }
        // An empty string yields no lines from readLine, so i stays 0 and one bare empty line is
        // written; null was turned into "" above and behaves the same.
        if (i == 0) os.println("");    
    }

    public void generateCode(Model model, String dirName, JLabel lbl, JProgressBar progressBar) throws Exception {
        this.model = model;
        // createCode joins this converted name directly to the file name, with no separator added
        // in between.
        this.dirName = OAString.convertFileName(dirName, true);
        this.lblStatus = lbl;
        this.progressBar = progressBar;
        File dir = new File(dirName);
        dir.mkdirs();

        Hub<ObjectDef> hubObjectDef = model.getObjectDefs();
        // The range is the total number of definitions, including ones skipped below, so with 5
        // definitions the bar moves through 0..4.
        if (progressBar != null) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(hubObjectDef.getSize());
            progressBar.setValue(0);
        }
        
        // No size bound here; the loop ends at the first null returned by elementAt.
        for (int i=0; ; i++) {
            this.objectDef = hubObjectDef.elementAt(i);
            if (objectDef == null) break;
            // Skipped definitions still advance i, so progress reflects position in the hub, not
            // the number of files written.
            if (!objectDef.getCreatePojo()) continue;
            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName()+".java");
            }
            if (progressBar != null) {
                progressBar.setValue(i);
            }
            createCode();
        }
    }

    
    
    protected void createCode() throws Exception {
        // For a definition named Customer this writes dirName + "CustomerDelegate.java",
        // overwriting any existing file.
        File file = new File(dirName + objectDef.getName() + "Delegate.java");
        os = new PrintWriter(new FileOutputStream(file));

        String text = model.getGeneratedByOABuilderText();
        if (text != null) {
            p("// " + text + "");
        }
        // with no spring package the delegates go into the model's package, as DaoGenerator's DAOs do
        p("package " + (OAString.isEmpty(model.getSpringPackageName()) ? model.getPackageName() : model.getSpringPackageName()) + ".delegate.pojo;");
        p(" ");
        p("import java.util.*;");
        p("import java.util.concurrent.*;");

        // Holds the auto-assigned key property; if several qualify, the last one in property order
        // is used.
        Property propAutoAssign = null;        
        for (Property prop : objectDef.getProperties()) {
            if (prop.getNoPojo()) continue;
            // The counter and its import are only generated when ObjectDefDelegate.hasImportMatch
            // reports no match for this definition.
            if (prop.getKey() && prop.getAutoAssign()) {
                if (!ObjectDefDelegate.hasImportMatch(objectDef)) {
                    p("import java.util.concurrent.atomic.*;");
                    propAutoAssign = prop;
                }
            }
        }
        p("import java.util.concurrent.locks.Lock;");
        p("import java.util.concurrent.locks.ReentrantLock;");

        // The generated class refers to the POJO types by simple name, so their package is
        // imported with a wildcard.
        p("import "+model.getPackageName()+".model.pojo.*;");
        
        // import lines from the custom code go before the class declaration
        text = objectDef.getCustomPojoDelegateCode();
        // First pass over the custom code: only lines whose trimmed text starts with "import " are
        // written, since Java requires imports before the class declaration.
        if (OAString.isNotEmpty(text)) {
            boolean importWritten = false;
            BufferedReader br = new BufferedReader(new StringReader(text));
            for (;;) {
                try {
                    String line = br.readLine();
                    if (line == null) break;
                    if (line.trim().indexOf("import ") != 0) continue;
                    if (!importWritten) {
                        p("// custom code from OABuilder");
                        importWritten = true;
                    }
                    p(line);
                }
                catch (Exception e) {
                }
            }             
        }
        
        
        p(" ");
        p("public class " + objectDef.getName() + "Delegate {");
        // Absolute depth for the class body, not an increment, so any earlier imbalance is reset
        // here.
        indent = 1;        

        p("// all " + objectDef.getPluralName());
        // For Customer this emits a static alCustomer list that add appends to.
        p("private static final List<"+objectDef.getName()+"> al"+objectDef.getName()+" = new ArrayList<>();");
        p("");
        p("private static final Lock lock = new ReentrantLock();");
        p("");
        // Link map fields are written before any method so the accessors generated later can refer
        // to them.
        createLinkProperties();
        
        if (propAutoAssign != null) {
            p("// autoincrement for "+ propAutoAssign.getName());
            // The counter class is "Atomic" plus the key's wrapper name, e.g. wrapper Long gives
            // AtomicLong with aiNextId for a key named Id.
            text = OAType.getWrapperName(propAutoAssign);
            p("private static final Atomic" + text + " aiNext"+propAutoAssign.getUpperName()+" = new Atomic"+text+"();");
            p("");
        }


        // The generated factory builds the instance, assigns the next key value if there is a
        // counter, and registers it through add, so created objects always land in the list.
        p("public static "+objectDef.getName()+" create"+objectDef.getName()+"() {");
        indent++;
        p(objectDef.getName()+" "+objectDef.getLowerName()+" = new "+objectDef.getName()+"();");
        if (propAutoAssign != null) {
            p(objectDef.getLowerName()+".set"+propAutoAssign.getUpperName()+ "(aiNext"+propAutoAssign.getUpperName()+".getAndIncrement());");
        }
        p("add("+objectDef.getLowerName()+");");
        p("return "+objectDef.getLowerName()+";");
        indent--;
        p("}");
        if (propAutoAssign != null) {
            text = OAType.getJavaType(propAutoAssign);
            // Lets generated code overwrite the counter so later create calls continue from the
            // given value.
            p("public void setNext"+propAutoAssign.getUpperName()+"("+text+" id) {");
            p("    aiNext"+propAutoAssign.getUpperName()+".set(id);");
            p("}");
        }
        // The generated add ignores null and appends under the shared lock.
        p("public static void add("+objectDef.getName()+" "+objectDef.getLowerName()+") {");
        indent++;
        p("if ("+ objectDef.getLowerName()+" != null) {");
            indent++;
            p("lock.lock();");
            p("al"+objectDef.getName()+".add("+objectDef.getLowerName()+");");
            p("lock.unlock();");
            indent--;
        p("}");
        indent--;
        p("}");

        // Link accessors follow add and precede the custom code.
        createLinkMethods();
        
        // the rest of the custom code (without imports) goes inside the class
        text = objectDef.getCustomPojoDelegateCode();
        if (OAString.isNotEmpty(text)) {
            boolean codeWritten = false;
            BufferedReader br = new BufferedReader(new StringReader(text));
            for (;;) {
                try {
                    String line = br.readLine();
                    if (line == null) break;
                    if (line.trim().indexOf("import ") == 0) continue;
                    if (!codeWritten) {
                        p("// custom code from OABuilder");
                        codeWritten = true;
                    }
                    p(line);
                }
                catch (Exception e) {
                }
            }             
        }
        
        
        // Returns depth from 1 to 0 for the closing brace of the class.
        indent--;
        p("}");
        p(" ");
        // Closing flushes the generated file; the next definition opens a new writer.
        os.close();
    }

    
    /**
     * Upper-cases only the first character, e.g. "name" becomes "Name"; null or empty gives "".
     */
    String getUpper(String s) {
        if (s == null || s.length() == 0) return "";
        s = Character.toUpperCase(s.charAt(0)) + s.substring(1);
        return s;
    }    
    /**
     * Lower-case counterpart of getUpper, e.g. "Name" becomes "name".
     */
    String getLower(String s) {
        if (s == null || s.length() == 0) return "";
        s = Character.toLowerCase(s.charAt(0)) + s.substring(1);
        return s;
    }

    /**
     * Emits one static ConcurrentHashMap field per usable link, keyed by the owning object; type 1
     * maps to a List of targets, any other type to a single target.
     */
    void createLinkProperties() {
        Hub<LinkProperty> hubLinkPropertyDef = objectDef.getLinkProperties();
        int x = hubLinkPropertyDef.getSize();
        // needBlank is never set false, so a blank line precedes every accepted link.
        boolean needBlank = true;
        for (int i=0; i<x; i++) {
            LinkProperty lp = hubLinkPropertyDef.elementAt(i);
            if (!useLink(lp)) continue;
            
            if (needBlank) p("");
            needBlank = true;
            if (lp.getType() == 1) {
                p("// many " + lp.getUpperName());
                p("private static final Map<"+objectDef.getName()+", List<"+lp.getObjectDef().getName()+">> map"+lp.getUpperName()+" = new ConcurrentHashMap<>();");
            }
            else {
                p("// one " + lp.getUpperName());
                p("private static final Map<"+objectDef.getName()+", "+lp.getObjectDef().getName()+"> map"+lp.getUpperName()+" = new ConcurrentHashMap<>();");
            }
        }
    }

    /**
     * Rejects links without createMethod, owned links, and links whose target type gets no POJO.
     */
    boolean useLink(LinkProperty lp) {
        if (lp == null) return false;

        if (!lp.getCreateMethod()) return false;
        if (lp.getOwned()) return false;
        if (!lp.getObjectDef().getCreatePojo()) return false;
        LinkProperty rlp;
        // For type 0 links the reverse link is checked too: an owned reverse is rejected, as is an
        // autoCreateNew link whose reverse is also type 0.
        if (lp.getType() == 0) {
            rlp = lp.getReverseLinkProperty();
            if (rlp.getOwned()) return false;
            if (lp.getAutoCreateNew() && rlp.getType() == 0) return false;
        }
        
        return true;
    }
    
    void createLinkMethods() {
        Hub<LinkProperty> hubLinkPropertyDef = objectDef.getLinkProperties();
        int x = hubLinkPropertyDef.getSize();
        boolean needBlank = true;
        for (int i=0; i<x; i++) {
            LinkProperty lp = hubLinkPropertyDef.elementAt(i);
            if (!useLink(lp)) continue;
            
            if (needBlank) p("");
            needBlank = true;
            // The generated getter creates the list on first request and stores it under the lock,
            // so later calls return the same list, which callers then change directly.
            if (lp.getType() == 1) {
                p("// many " + lp.getUpperName());
                p("public static List<"+lp.getObjectDef().getName()+"> get"+lp.getUpperName()+"("+objectDef.getName()+" "+objectDef.getLowerName()+") {");
                indent++;
                p("if (" + objectDef.getLowerName() +" == null) return null;");
                p("lock.lock();");
                p("List<" + lp.getObjectDef().getName() + "> al = map"+lp.getUpperName()+".get("+objectDef.getLowerName()+");");
                p("if (al == null) {");
                    indent++;
                    p("al = new ArrayList<>();");
                    p("map"+lp.getUpperName()+".put("+objectDef.getLowerName()+", al);");
                    indent--;
                p("}");
                p("lock.unlock();");
                p("return al;");
                indent--;
                p("}");
                p("");
            }
            else {
                // Single links get a getter and a setter backed by the map declared in
                // createLinkProperties.
                p("// one " + lp.getUpperName());
                p("public static "+lp.getObjectDef().getName()+" get"+lp.getUpperName()+"("+objectDef.getName()+" "+objectDef.getLowerName()+") {");
                indent++;
                p("if (" + objectDef.getLowerName() +" == null) return null;");
                p("return map"+lp.getUpperName()+".get("+objectDef.getLowerName()+");");
                indent--;
                p("}");
                p("");
                p("public static void set"+lp.getUpperName()+"("+objectDef.getName()+" "+objectDef.getLowerName()+", "+lp.getObjectDef().getName()+" "+lp.getObjectDef().getLowerName()+") {");
                indent++;
                p("if (" + objectDef.getLowerName() +" == null) return;");

                // A null target removes the entry instead of storing it, since ConcurrentHashMap
                // does not accept null values.
                p("if (" + lp.getObjectDef().getLowerName() +" == null) map"+lp.getUpperName()+".remove("+objectDef.getLowerName()+");");
                p("else map"+lp.getUpperName()+".put("+objectDef.getLowerName()+", "+lp.getObjectDef().getLowerName()+");");
                
                indent--;
                p("}");
                
            }
        }    
    }

    
    
}
