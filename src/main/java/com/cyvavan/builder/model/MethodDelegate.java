/*
 * Turns a Method's settings into Java source text, returned as arrays of lines or as single
 * strings. createCode emits an instance method with an optional data parameter, an optional remote
 * branch and a call into the ObjectDef's Delegate class, and adds a static variant that loops over
 * a hub when the method supports many objects at once. Static methods take a separate path that
 * emits a hub-taking stub. The other helpers build the @OAMethod and @OAObjCallback annotation
 * text and a commented sample callback method.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class MethodDelegate {

    
    /**
     * Expects the Method to have an ObjectDef. Its name is read for the delegate call whether or
     * not there are input properties. Returns null only for a null Method.
     */
    public static String[] createCode(Method m) {
        if (m == null) return null;
        if (m.isStatic()) return createIsStaticCode(m);
        
        String param = "";
        if (m.getInputProperties().size() > 0) {
            // Example: ObjectDef Company, upper name Approve, at least one input property gives
            // "final CompanyApproveMethod data". With no input properties the parameter stays
            // empty.
            param = "final " + m.getObjectDef().getName() + m.getUpperName() + "Method data";
        }

        String sig = m.getSignature();
        sig = null;
        
        // With no signature text, a default void method named after the Method is built. A
        // signature without '(' gets the parameter list appended.
        if (sig == null) {
            sig = "void " + m.getName() + "(" + param + ")";
        }
        else if (sig.indexOf('(') < 0) {
            sig += "(" + param + ")";
        }
        
        ArrayList<String> al = new ArrayList<>();

        
        // Example: "public void approve(final CompanyApproveMethod data) throws Exception {".
        al.add("public " + sig + " throws Exception {");
        // The null guard is emitted only when a data parameter exists.
        if (OAString.isNotEmpty(param) ) {
            al.add("    if (data == null) return;");
        }

        // In the generated code the remote call returns early, so the local custom code runs only
        // when isRemoteAvailable() is false.
        if (m.getIsRemote()) {
            al.add("    // use this to run on server");
            al.add("    if (isRemoteAvailable()) {");
            if (OAString.isNotEmpty(param)) {
                al.add("        remote(data);");            
            }
            else {
                al.add("        remote();");            
            }
            al.add("        return;");
            al.add("    }");
        }
        
        al.add("    // custom code");
        // Example: "    CompanyDelegate.approve(this);". The generated method passes itself to the
        // delegate.
        al.add("    " + m.getObjectDef().getName() + "Delegate." + m.getName() + "(this);");
        al.add("}");
        
        if (m.getSupportsMultipleAtOnce()) {
            // Rebuilds the default signature if it has no '(' so that pos always points at a real
            // parenthesis for the substring below.
            int pos = sig.indexOf("(");
            if (pos < 0) {
                // no parameter list in signature
                sig = "void " + m.getName() + "(" + param + ")";
                pos = sig.indexOf("(");
            }
            
            if (OAString.isNotEmpty(param)) {
                // Example: "final Hub<Company> hub,final CompanyApproveMethod data". The hub comes
                // first, with no space after the comma.
                param = "final Hub<" + m.getObjectDef().getName() + "> hub," + param;
            }
            else {
                param = "final Hub<" + m.getObjectDef().getName() + "> hub";
            }
            // The substring keeps the return type and name, so "void approve(...)" becomes "public
            // static void approve(final Hub<Company> hub)".
            al.add("public static " + sig.substring(0, pos) + "(" + param + ") {");
            al.add("    if (hub == null) return;");
            
            // The loop variable is named with the ObjectDef's lower name.
            al.add("    for (" + m.getObjectDef().getName() + " " + m.getObjectDef().getLowerName() + " : hub) {");
            // Each object in the hub gets the instance method call, passing data only when input
            // properties exist.
            al.add("        " + m.getObjectDef().getLowerName() +"."+ m.getName() + "(" + (m.getInputProperties().size() > 0 ? "data" : "") + ");");
            al.add("    }");

            
            al.add("}");
        }
        
        // Copies the collected lines into an array in the order they were added.
        String[] ss = new String[al.size()];
        al.toArray(ss);
        return ss;
    }

    
    /**
     * Example: "public static void approve(final Hub<Company> hub, CompanyApproveMethod data) {".
     * Unlike createCode, the data parameter here has no final modifier.
     */
    protected static String[] createIsStaticCode(Method m) {
        ObjectDef od = m.getObjectDef();

        String methodSig = "public static void "+ m.getName() + "(final Hub<" + od.getName() + "> hub";
        if (m.getInputProperties().size() > 0) {
            methodSig += ", " + m.getObjectDef().getName() + m.getUpperName() + "Method data";
        }
        methodSig += ")";
        
        ArrayList<String> al = new ArrayList<>();

        al.add(methodSig + " {");
        al.add("    if (hub == null) return;");
        if (m.getInputProperties().size() > 0) {
            al.add("    if (data == null) return;");
        }
        al.add("    // todo: custom code here");
        // The delegate call is emitted inside a comment, so the generated static method body only
        // has the guards.
        al.add("    // " + od.getName() + "Delegate." + m.getName() + "(hub);");
        
        al.add("}");

        String[] ss = new String[al.size()];
        al.toArray(ss);
        return ss;
    }
    
    
    
    
    
    
    public static String getAnnotationCode(Method prop) {
        ArrayList<String> al = new ArrayList<>();
        
        al.clear();
        String s = prop.getDisplayName();
        if (!OAString.isEmpty(s)) al.add("displayName = \""+s+"\"");
        
        s = prop.getDescription();
        
        int x = al.size();
        
        String code = "";
        code += "@OAMethod";
        // Entries are joined with ", " inside the parentheses, and the parentheses are left out
        // when there are no entries.
        if (x > 0) {
            code += "(";
            for (int i=0; i<x; i++) {
                if (i > 0) code += ", ";
                code += al.get(i);
            }
            code += ")";
        }
        code += OAString.NL;
        
        return code;
    }
    
    
    public static String getObjectCallbackCode(Method method) {
        ArrayList<String> al = new ArrayList<>();        

        al.clear();
        // Each of the four enabled and visible path pairs adds a property entry. A "...Value =
        // false" entry is added only when the compare value is false, and only if that path
        // exists.
        PropertyPath pp = method.getEnabledPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            // Each ", " in the path string from getOAStringCpp becomes +"."+, turning the list
            // into a string-concatenation expression.
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("enabledProperty = "+ s);
            if (!method.getEnabledCompareValue()) {
                al.add("enabledValue = false");
            }
        }
        pp = method.getVisiblePropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("visibleProperty = "+ s);
            if (!method.getVisibleCompareValue()) {
                al.add("visibleValue = false");
            }
        }

        pp = method.getContextEnabledPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("contextEnabledProperty = "+ s);
            if (!method.getContextEnabledCompareValue()) {
                al.add("contextEnabledValue = false");
            }
        }
        pp = method.getContextVisiblePropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("contextVisibleProperty = "+ s);
            if (!method.getContextVisibleCompareValue()) {
                al.add("contextVisibleValue = false");
            }
        }

        Hub h = method.getViewDependentPropertyPaths();
        if (h.getSize() > 0) {
            String code = "";
            // There is no end condition in the loop header. The loop stops when getAt returns null
            // past the last element, and the paths are joined with ", ".
            for (int i=0; ;i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                String s = pp.getOAStringCpp();
                s = OAString.convert(s, ", ", "+\".\"+");
                code = OAString.concat(code, s, ", ");
            }
            code = "viewDependentProperties = {"+code+"}";
            al.add(code);
        }

        h = method.getContextDependentPropertyPaths();
        if (h.getSize() > 0) {
            String code = "";
            for (int i=0; ;i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                String s = pp.getOAStringCpp();
                s = OAString.convert(s, ", ", "+\".\"+");
                code = OAString.concat(code, s, ", ");
            }
            code = "contextDependentProperties = {"+code+"}";
            al.add(code);
        }

        int x = al.size();
        String code = "";

        // The annotation is written when there are entries or when custom callback code exists,
        // even if it has no entries.
        if (x > 0 || OAString.isNotEmpty(method.getObjectCallbackCode()) ) {
            code += "@OAObjCallback";
            if (x > 0) {
                code += "(";
                // Wraps the argument list. When the text built so far exceeds max before an entry
                // is appended, a newline and four spaces are inserted and max moves to 80
                // characters past that point.
                int max = 80;
                for (int i=0; i<x; i++) {
                    if (i > 0) code += ", ";
                    if (code.length() > max) {
                        code += OAString.NL+"    ";
                        max = code.length() + 80;
                    }
                    code += al.get(i);
                }
                // Any annotation over 80 characters gets its closing parenthesis on a new line.
                if (code.length() > 80) code += OAString.NL;
                code += ")";
            }
            code += OAString.NL;
        }
        
        // Custom callback code replaces the generated empty stub. With neither entries nor custom
        // code the result is an empty string.
        if (OAString.isNotEmpty(method.getObjectCallbackCode())) {
            code += method.getObjectCallbackCode();
        }
        else if (x > 0) {
            code += "public void " + method.getName() + "Callback(OAObjectCallback cb) {"+"\n";
            code += "}"+"\n";
        }
        
        return code;
    }
    
    public static String createCallbackCode(Method m) {
        // A non-null result from ObjectCallbackTypeDelegate is used as is. Otherwise a sample is
        // built.
        String code = ObjectCallbackTypeDelegate.createCallbackCode(m);
        if (code != null) return code;
        code = "";
        
        code += "public void " + m.getName() + "Callback(final OAObjectCallback callback) {"+"\n";
        // The whole switch sits inside a block comment, so the generated method body compiles as
        // empty.
        code += "    /* SAMPLE code here: "+"\n";
        code += "    switch (callback.getType()) {"+"\n";
        code += "    case AllowEnabled:"+"\n";
        code += "        callback.setAllowed(true); "+"\n";
        code += "        callback.setResponse(\"\");"+"\n";
        code += "        break;"+"\n";
        code += "    case AllowVisible:"+"\n";
        code += "        callback.setAllowed(true); "+"\n";
        code += "        callback.setResponse(\"\");"+"\n";
        code += "        break;"+"\n";
        code += "    case VerifyCommand:"+"\n";
        code += "        callback.setAllowed(true);"+"\n"; 
        code += "        callback.setResponse(\"\");"+"\n";
        code += "        // callback.setThrowable(new RuntimeException(\"error\"));"+"\n";
        code += "        break;"+"\n";
        code += "    case SetConfirmForCommand:"+"\n";
        code += "        callback.setConfirmMessage(\"please confirm\"); "+"\n";
        code += "        callback.setConfirmTitle(\"confirm\"); "+"\n";
        code += "        break;"+"\n";
        code += "    case GetToolTip:"+"\n";
        code += "        callback.setToolTip(\"tooltip\");"+"\n";
        code += "        break;"+"\n";
        code += "    case UpdateLabel:"+"\n";
        code += "        JLabel lbl = callback.getLabel();"+"\n";
        code += "        lbl.setText(\"\");"+"\n";
        code += "        break;"+"\n";
        code += "    }"+"\n";
        code += "    */ "+"\n";
        code += "}"+"\n";
        return code;
    }


    
    /**
     * Driver that builds a Company ObjectDef with a remote method and runs createCode on it.
     */
    public static void main(String[] args) {
        ObjectDef od = new ObjectDef();
        od.setName("Company");
        
        Method m = new Method();
        m.setObjectDef(od);
        m.setSignature("private int test(String msg)");
        m.setIsRemote(true);
        
        String[] ss = createCode(m);
        ss = null;
    }
}
