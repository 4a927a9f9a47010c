/*
 * Static helpers that generate Java source text for a Filter. createCode assembles an isUsed
 * method by taking code from PropertyPath.getJavaCode for each input and dependent path and
 * splicing a per-path check into it at a $$$ marker. createQuery returns a fixed template, and
 * getPropertyPath builds a call-style path string. No state is kept between calls.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class FilterDelegate {

    /**
     * The result depends on the filter only through its null check: three empty declarations for
     * params, query and orderBy.
     */
    public static String createQuery(Filter filter) {
        if (filter == null) {
            return null;
        }
        String s = "Object[] params = new Object[] {};\n";
        s += "String query = \"\";\n";
        s += "String orderBy = \"\";\n";
        return s;
    }
    
    /**
     * A null filter gives null. The filter must have an ObjectDef, because the overload
     * dereferences it immediately.
     */
    public static String createCode(Filter filter) {
        if (filter == null) {
            return null;
        }
        ObjectDef od = filter.getObjectDef();
        
        return createCode(od, filter.getInputProperties(), filter.getDependentPropertyPaths());
    }

    public static String createCode(ObjectDef od, Hub<InputProperty> hubInputProperties, Hub<PropertyPath> hubDependentProperties) {
 
        String odName = od.getName();
        String odLowerName = od.getLowerName();
        String code = "";
        
        code = "public boolean isUsed(" + odName + " " + odLowerName + ") {\n";
        code += "    boolean bResult = true;\n";

        // Seeded with the parameter name and passed to every getJavaCode call, so variables
        // declared for one path are known to later paths.
        ArrayList<String> alVariablesAlreadyCreated = new ArrayList<String>();
        alVariablesAlreadyCreated.add(odLowerName);

        // Input paths come first, then dependent paths. alInput is parallel to the first part
        // only. An input property without a path is skipped in both lists, which keeps them
        // aligned.
        ArrayList<PropertyPath> al = new ArrayList<PropertyPath>();
        ArrayList<InputProperty> alInput = new ArrayList<InputProperty>();
        for (InputProperty ip : hubInputProperties) {
            PropertyPath pp = ip.getPropertyPath();
            if (pp == null) continue;
            al.add(pp);
            alInput.add(ip);
        }
        if (hubDependentProperties != null) {
            for (PropertyPath pp : hubDependentProperties) {
                if (pp == null) continue;
                al.add(pp);
            }
        }
        // Example: two input paths and one dependent path give cnt 0 and 1 matched to inputs,
        // while cnt 2 leaves inputProperty null.
        int cnt = 0;

        for (PropertyPath pp : al) {
            String s = pp.getJavaCode("$$$", 1, alVariablesAlreadyCreated);
            // This runs before the check is spliced in. Path code then refers to the isUsed
            // parameter, while the "this." references added later still point at the generated
            // filter's own fields.
            s = OAString.convert(s, "this.", odLowerName + ".");

            InputProperty inputProperty = null;
            if (cnt < alInput.size()) inputProperty = alInput.get(cnt);
            cnt++;
            
            code += "    // " + pp.getPropertyPath() + "\n";
            // Each path resets bResult to false; only a check that runs to its end sets it back to
            // true.
            code += "    bResult = false;\n";
            
            code += s;

            
            // check indent
            int pos = code.indexOf("$$$");
            // Counts the spaces immediately before the current $$$ marker. Earlier markers were
            // already replaced, so indexOf finds this path's marker. Example: "        $$$" gives
            // 8 spaces. If no marker exists, pos starts at -2 and the indent stays empty.
            String indent = "";
            pos--;
            for ( ; pos > 0; pos--) {
                if (code.charAt(pos) != ' ') break;
                indent += " ";
            }
            
            // The path's end property is used unless the input property names its own PropertyDef.
            AbstractProperty ap = pp.getEndProperty();
            if (inputProperty != null && inputProperty.getPropertyDef() != null) {
                ap = inputProperty.getPropertyDef();
            }
                        
            String codex = "";
            
            if (ap instanceof AbstractDataProperty) {
                ObjectDef odx = ap.getObjectDef();
                if (odx == null) odx = od;
                
                String propName = ap.getName();
                String upperPropName = ap.getUpperName();
                String varName = odx.getLowerName();
                if (inputProperty != null || pp.getLinkCount() == 0) {
                    propName = ap.getName();
                    upperPropName = ap.getUpperName();
                }
                
                // input type 2 uses a range (value and value2)
                boolean bUsesRange = (inputProperty != null && inputProperty.getInputType() == 2);
                
                // For primitives, null tests go through isNull(P_...) because the values
                // themselves cannot be null.
                if (OAType.isPrimitive((AbstractDataProperty)ap)) {
                    // primitive
                    if (inputProperty != null && inputProperty.getNullOption()) {
                        // The generated UseNull and UseNotNull flags gate the null checks on the
                        // record's property.
                        codex += "if (" + propName + "UseNull) {\n";
                        codex += indent + "    if (!" + varName + ".isNull(" + odx.getName() + ".P_" + ap.getUpperName() + ")) return false;\n";
                        codex += indent + "}\n";
                    }
                    if (inputProperty != null && inputProperty.getNotNullOption()) {
                        codex += "if (" + propName + "UseNotNull) {\n";
                        codex += indent + "    if (" + varName + ".isNull(" + odx.getName() + ".P_" + ap.getUpperName() + ")) return false;\n";
                        codex += indent + "}\n";
                    }

                    if (bUsesRange) {
                        if (OAType.isPrimitive((AbstractDataProperty)ap)) {
                            codex += indent + "if (!isNull(P_" + ap.getUpperName() + ") || !isNull(P_" + ap.getUpperName() + "2)) {\n";
                        }
                        else {
                            codex += indent + "if (get" + ap.getUpperName() + "() == null) || get" + ap.getUpperName() + "2() == null) {\n";
                        }
                    }
                    else {
                        if (OAType.isPrimitive((AbstractDataProperty)ap)) {
                            codex += indent + "if (!isNull(P_" + ap.getUpperName() + ")) {\n";
                        }
                        else {
                            codex += indent + "if (get" + ap.getUpperName() + "()) {\n";
                        }
                    }
                    
                    String getter = varName + ".get" + ap.getUpperName() + "()";
                    // Input type 2 emits a range check against propName and propName2, and other
                    // nonzero types emit !=. Type 0, or no input property, emits ? where a value
                    // goes.
                    if (inputProperty != null && inputProperty.getInputType() != 0) {
                        if (inputProperty != null && inputProperty.getInputType() == 2) {
                            codex += indent + "if (" + getter + " < this." + propName + " || " + getter + " > this." + propName + "2) return false;\n";
                        }
                        else {
                            codex += indent + "if (" + getter + " != this." + propName + ") return false;\n";
                        }
                    }
                    else {
                        codex += "if (" + getter + " != ?) return false;\n";
                    }
                    codex += indent + "}\n";
                }
                else {
                    // The object branch compares with null checks, with compareTo for ranges and
                    // with equals otherwise.
                    if (inputProperty != null && inputProperty.getNullOption()) {
                        codex += "if (" + propName + "UseNull) {\n";
                        codex += indent + "    if (this." + ap.getName() + " != null) return false;\n";
                        codex += indent + "}\n";
                    }
                    if (inputProperty != null && inputProperty.getNotNullOption()) {
                        codex += "if (" + propName + "UseNotNull) {\n";
                        codex += indent + "    if (this." + ap.getName() + " == null) return false;\n";
                        codex += indent + "}\n";
                    }
                    if (bUsesRange) {
                        codex += indent + "if (this." + propName + " != null && this." + propName + "2 != null) {\n";
                    }
                    else {
                        codex += indent + "if (this." + propName + " != null) {\n";
                    }
                    String getter = varName + ".get" + ap.getUpperName() + "()";
                    codex += "if (" + getter + " == null) return false;\n";
                    if (inputProperty != null && inputProperty.getInputType() == 2) {
                        codex += indent + "if (" + getter + ".compareTo(this." + propName + ") < 0 || " + getter + ".compareTo(this." + propName + "2) > 0) return false;\n";
                    }
                    else {
                        codex += indent + "if (!" + getter + ".equals(this." + propName + ")) return false;\n";
                    }
                    codex += indent + "}\n";
                }
                // Reached only when no generated return false fired, which marks this path as
                // matched.
                codex += indent + "bResult = true;\n";
            }
            else if (ap instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) ap;

                String propName;
                // With links, the name combines the owner ObjectDef name with the singular link
                // name; without links, only the singular link name is used.
                if (pp.getLinkCount() > 0) {
                    propName = OAString.mfucl(lp.getOwnerObjectDef().getName()) + 
                       OAString.mfcu(OAString.makeSingular(ap.getName()));
                    OAString.mfcu(propName);
                }
                else {
                    propName = OAString.makeSingular(ap.getName());
                    OAString.mfcu(propName);
                }
                // The generated check compares references with ==; without a nonzero input type it
                // uses ? as the comparison value.
                if (inputProperty != null && inputProperty.getInputType() != 0) {
                    codex += "if (" + OAString.mfucl(lp.getObjectDef().getName()) + " == this." + propName + ") bResult = true;\n";
                }
                else {
                    codex += "if (" + OAString.mfucl(lp.getObjectDef().getName()) + " == ?) bResult = true;\n";
                }
            }
            
            // Replaces this path's marker with its check, so the next iteration finds only the new
            // marker.
            code = OAString.convert(code, "$$$", codex);
        }

        code += "    return bResult;\n";
        code += "}\n";
        code += "\n";
        
        return code;
    }

    
    /**
     * Example: name "open" with two input properties gives ":open(?,?)"; with none it gives
     * ":open()".
     */
    public static String getPropertyPath(Filter filter) {
        if (filter == null) return null;
        
        String s = ":" + filter.getName();
        s += "(";
        int x = filter.getInputProperties().getSize();
        for (int j=0; j<x; j++) {
            if (j > 0) s += ",";
            s += "?";
        }
        s += ")";
        return s;
    }

}
