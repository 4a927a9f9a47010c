/*
 * Builds the remote package source for a whole Model, handing each line to p. With bCreateImpl
 * false it emits RemoteModelInterface, annotated @OARemoteInterface and bound under the name
 * RemoteModel; with bCreateImpl true it emits RemoteModelImpl implementing that interface. Both
 * share the header and the merged import lines of every ObjectDef.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.util.OAString;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;

public class RemoteMethodGenerator {
    protected int indent;
    protected int indentAmount = 4;
    protected ObjectDef objectDef;

    protected void p(String s) {
        p(s, indent);
    }
    protected void p(String s, final int indent) {
    }
    

    public void generate(Model model, boolean bCreateImpl) throws Exception {
        String s = null;
        indent = 0;
        objectDef = objectDef;
        
        String packageName = model.getPackageName();
        
        s = model.getGeneratedByOABuilderText();
        if (s != null) {
            p("// "+ s + "");
            p("");
        }
        p("package " + packageName + ".remote;");
        p("");
        p("import "+packageName+".model.oa.*;");

        // Gathers each ObjectDef's import code line by line, keeping only the first occurrence of
        // each line in encounter order, so shared imports print once.
        ArrayList<String> al = new ArrayList<>();
        for (ObjectDef od : model.getObjectDefs()) {
            s = od.getImportCode();
            if (OAString.isEmpty(s)) continue;
            // readLine returns null at the end of the text, which ends the inner loop.
            BufferedReader br = new BufferedReader(new StringReader(s));
            for (;;) {
                String sx = br.readLine();
                if (sx == null) break;
                if (al.contains(sx)) continue;
                al.add(sx);
            }
        }

        for (String sx : al) {
            p(sx);
        }
        

        if (bCreateImpl) {
            p("");
            p("public class RemoteModelImpl implements RemoteModelInterface {");            
        }
        else {
            // Only the interface needs the annotation import; the impl sits in the same remote
            // package as the interface, so it names it without an import.
            p("import com.cyvavan.remote.multiplexer.annotation.OARemoteInterface;");
            p("");
            p("@OARemoteInterface");
            p("public interface RemoteModelInterface {");
            p("    public final static String BindName = \"RemoteModel\";");
        }
        
        p("");
        for (ObjectDef od : model.getObjectDefs()) {
            for (Method m : od.getMethods()) {
                if (!m.getIsRemote()) continue;
                
            }
        }
        
        // Closes whichever type was opened above.
        p("}");
        p("");
    }
    

}
