/*
 * Static helpers that turn a data-property model into Java source text or annotation text, built
 * by string concatenation and returned to the caller. Each generator reads the property's name,
 * upper name, model type and flags, and asks OAType for the matching Java or POJO type. It then
 * emits a fragment: accessors for OA objects and POJOs, calculated-property getters built from
 * dependent property paths, @OAProperty/@OAId/@OAColumn/@OACalculatedProperty annotations,
 * callback stubs, sample-data expressions, or counter helpers for unique values. No state is kept
 * between calls. Composite generators such as getOAObjectGeneratedCode append the smaller
 * fragments in a fixed order.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.generator.PojoLoader;
import com.cyvavan.hub.Hub;
import com.cyvavan.pojo.Pojo;
import com.cyvavan.pojo.PojoRegularProperty;
import com.cyvavan.util.OAStr;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

/**
 * Declares no fields, so each generator works only from the property it is given and from static
 * helpers such as OAType and OAString.
 */
public class PropertyDelegate {

    /**
     * Name-change hook that picks a type when none is set yet. For example, naming a fresh
     * property 'orderDate' sets its type to Date through guessType. It returns early for a null
     * property, while loading, or for a null new name, and it never replaces a type already
     * present.
     */
    public static void afterSetName(AbstractDataProperty prop, String oldValue, String newValue) {
        if (prop == null || prop.isLoading()) return;
        if (newValue == null) return;
        if (prop.getType() == null) {
            String s = guessType(newValue);
            prop.setType(s);
        }
    }

    /**
     * Maps a name to a model type with case-insensitive tests checked top to bottom, so the first
     * match wins. A null name comes back as null, and a name that matches nothing becomes String.
     */
    public static String guessType(String s) {
        if (s == null) return s;
        String lvalue = s.toLowerCase();
        // This runs before the plain 'date' test, so 'createDateTime' gives DateTime rather than
        // Date. A 'dt' prefix or suffix also counts, as in 'dtCreated'.
        if (lvalue.indexOf("datetime") >= 0 || lvalue.startsWith("dt") || lvalue.endsWith("dt")) {
            s = "DateTime";
        } else if (lvalue.indexOf("date") >= 0) {
            s = "Date";
        } else if (lvalue.startsWith("ts") || lvalue.endsWith("ts")) {
            s = "DateTime";
        } else if (lvalue.indexOf("amt") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("amount") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("count") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("cnt") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("number") >= 0) {
            s = "Number";
        } else if (lvalue.indexOf("num") >= 0) {
            s = "Number";
        } else if (lvalue.equals("id")) {
            s = "int";
        } else if (lvalue.indexOf("seq") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("qty") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("quantity") >= 0) {
            s = "int";
        } else if (lvalue.indexOf("cost") >= 0) {
            s = "Currency";
        } else if (lvalue.indexOf("time") >= 0) {
            s = "Time";
        } else if (lvalue.indexOf("price") >= 0) {
            s = "Currency";
        } else s = "String";
        return s;
    }

    /**
     * Emits a plain getter. For a property 'total' with upper name 'Total' and Java type int, the
     * output is 'public int getTotal() {', 'return total;' and '}' on three lines.
     */
    public static String getGeneratedCode_get(AbstractDataProperty prop) {
        String jtype = OAType.getJavaType(prop);
        String code = "";
        code += "public " + jtype + " get" + prop.getUpperName() + "() {\n";
        code += "    return " + prop.getName() + ";\n";
        code += "}\n";
        return code;
    }

    /**
     * The generated setter validates through the matching isValid method and throws
     * OAEditException when that refuses the value. It then delegates to internalSet, so both
     * methods must exist in the generated class; getOAObjectGeneratedCode emits all three
     * together.
     */
    public static String getGeneratedCode_set(AbstractDataProperty prop) {
        String jtype = OAType.getJavaType(prop);
        String code = "";
        code += "public void set" + prop.getUpperName() + "(" + jtype + " newValue) {\n";
        // P_ followed by the upper name refers to a property-name constant in the generated class.
        // This generator does not emit that constant.
        code += "    if (!isValid" + prop.getUpperName() + "(newValue, null)) throw new OAEditException(this, P_" + prop.getUpperName()
                + ", newValue);\n";
        code += "    internalSet" + prop.getUpperName() + "(newValue);\n";
        code += "}\n";
        return code;
    }

    /**
     * Emits the setter path that skips validation. It assigns the field and fires a property
     * change carrying the old and new values.
     */
    protected static String getGeneratedCode_internalSet(AbstractDataProperty prop) {
        String jtype = OAType.getJavaType(prop);
        String code = "";
        code += "protected void internalSet" + prop.getUpperName() + "(" + jtype + " newValue) {\n";
        // The old value is captured before the assignment so that the change event can report both
        // sides.
        code += "    " + jtype + " old = this." + prop.getName() + ";\n";
        code += "    this." + prop.getName() + " = newValue;\n";
        code += "    firePropertyChange(P_" + prop.getUpperName() + ", old, this." + prop.getName() + ");\n";
        code += "}\n";
        return code;
    }

    /**
     * The generated check accepts any value while the object is loading, and otherwise only asks
     * whether the object is editable. The value itself is not inspected.
     */
    public static String getGeneratedCode_isValid(AbstractDataProperty prop) {
        String jtype = OAType.getJavaType(prop);
        String code = "";
        code += "public boolean isValid" + prop.getUpperName() + "(" + jtype + " value, OAMessage msg) {\n";
        // Because of this short-circuit, values set during loading never reach the editable check.
        code += "    if (isLoading()) return true;\n";
        code += "    if (!isEditable(msg)) return false;\n";
        code += "    return true;\n";
        code += "}\n";
        return code;
    }

    /**
     * Emits isEnabledX(OAMessage), which depends only on the object's editable state and takes no
     * value of the property's type.
     */
    protected static String getGeneratedCode_isEnabled(AbstractDataProperty prop) {
        OAType.getJavaType(prop);
        String code = "";
        code += "public boolean isEnabled" + prop.getUpperName() + "(OAMessage msg) {\n";
        code += "    if (!isEditable(msg)) return false;\n";
        code += "    return true;\n";
        code += "}\n";
        return code;
    }

    /**
     * For a property with name/value entries, emits a static getter named get plus the plural of
     * the upper name, returning the static field hub plus the upper name.
     */
    public static String getGeneratedCode_nameValueHub(Property prop) {
        Hub h = prop.getNameValues();
        // An empty name/value hub is the only case that returns null, which tells callers such as
        // getOAObjectGeneratedCode to append nothing.
        if (h.getSize() == 0) return null;
        String code = "";
        code += "public static Hub get" + OAString.makePlural(prop.getUpperName()) + "() {\n";
        code += "    return hub" + prop.getUpperName() + ";\n";
        code += "}\n";
        return code;
    }

    /**
     * Ordinary properties get their POJO accessors from the two helpers below. A Property with
     * name/value pairs instead gets accessors typed by its own upper name. For example, property
     * 'status' produces 'Status getStatus()' and 'setStatus(Status newStatus)'.
     */
    public static String getPojoGeneratedCode(AbstractDataProperty prop) {
        OAType.getJavaType(prop);
        String code = "";
        // Only a Property can carry name/value pairs, so every other data property takes the plain
        // path.
        if (!(prop instanceof Property) || ((Property) prop).getNameValues().size() <= 0) {
            code += getPojoGeneratedCode_get(prop);
            code += getPojoGeneratedCode_set(prop);
        } else {
            code += "public " + prop.getUpperName() + " get" + prop.getUpperName() + "() {\n";
            code += "    return " + prop.getName() + ";\n";
            code += "}\n";

            code += "public void set" + prop.getUpperName() + "(" + prop.getUpperName() + " new" + prop.getUpperName() + ") {\n";
            code += "    this." + prop.getName() + " = new" + prop.getUpperName() + ";\n";
            code += "}\n";
        }
        return code;
    }

    /**
     * Adds Jackson annotations before the getter. JSON properties get a raw-value passthrough plus
     * a custom deserializer. Otherwise, a Property with a format pattern gets a string-shaped
     * JsonFormat using that pattern. JSON wins when both apply.
     */
    public static String getPojoGeneratedCode_get(AbstractDataProperty prop) {

        String type = OAType.getPojoType(prop);

        String code = "";
        if (prop.getJson()) {
            code += "@JsonRawValue\n";
            code += "@JsonDeserialize(using = EmbeddedJsonStringDeserializer.class)\n";
        } else if (prop instanceof Property && OAString.isNotEmpty(((Property) prop).getFormat())) {
            code += "@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = \"" + ((Property) prop).getFormat() + "\")\n";
        }

        code += "public " + type + " get" + prop.getUpperName() + "() {\n";
        code += "    return " + prop.getName() + ";\n";
        code += "}\n";

        return code;
    }

    /**
     * Emits the POJO setter typed by getPojoType, which can differ from the Java type the OA
     * object generators use, as the overload below shows.
     */
    public static String getPojoGeneratedCode_set(AbstractDataProperty prop) {
        String type = OAType.getPojoType(prop);

        String code = "";
        code += "public void set" + prop.getUpperName() + "(" + type + " newValue) {\n";
        code += "    this." + prop.getName() + " = newValue;\n";
        code += "}\n";

        // A primitive float property gets an extra setter overload that takes the Java primitive
        // and converts it to BigDecimal, rounded to the property's decimal places.
        if (OAType.isFloat(prop.getType()) && OAType.isPrimitive(prop)) {
            code += "public void set" + prop.getUpperName() + "(" + OAType.getJavaType(prop) + " newValue) {\n";
            // Worked example: with 2 decimal places, a primitive 1.005 goes through new
            // BigDecimal(double) and then setScale(2, HALF_UP). The stored binary value is just
            // under 1.005, so the result is 1.00, not 1.01.
            code += "    this.set" + prop.getUpperName() + "(new BigDecimal(newValue).setScale(" + prop.getDecimalPlaces()
                    + ", RoundingMode.HALF_UP));\n";
            code += "}\n";
        }
        return code;
    }

    /**
     * The order of the appended fragments fixes the layout: getter, setter, internalSet, isValid,
     * isEnabled, then the optional static hub accessor. A final blank line separates this property
     * from the next.
     */
    public static String getOAObjectGeneratedCode(Property prop) {
        String code = "";
        code += getGeneratedCode_get(prop);
        code += getGeneratedCode_set(prop);
        code += getGeneratedCode_internalSet(prop);
        code += getGeneratedCode_isValid(prop);
        code += getGeneratedCode_isEnabled(prop);

        String s = getGeneratedCode_nameValueHub(prop);
        if (s != null) code += s;

        code += "\n";
        return code;
    }

    /**
     * Merges description and help. A blank part is dropped, two non-blank parts are joined by a
     * newline, and null is returned when nothing non-blank remains, so callers can skip the
     * Javadoc.
     */
    public static String getJavaDoc(AbstractDataProperty prop) {
        String s = prop.getDescription();
        String s2 = prop.getHelp();
        if (s == null || s.trim().length() <= 0) {
            s = s2;
        } else if (s2 != null && s2.trim().length() > 0) {
            s += OAString.NL;
            s += s2;
        }
        if (s == null || s.trim().length() == 0) return null;

        String code = "/**";
        code += OAString.NL;
        code += s;
        code = OAString.convert(code, OAString.NL, OAString.NL + "  ");
        code += OAString.NL;
        code += "*/";
        return code;
    }

    /**
     * Convenience form that uses the property's own names and allows calculated-property bodies. A
     * null property gives null.
     */
    public static String getSimpleOAObjectGeneratedCode(AbstractDataProperty prop) {
        if (prop == null) return null;
        return getSimpleOAObjectGeneratedCode(prop, prop.getName(), prop.getUpperName(), false);
    }

    /**
     * Produces one of three shapes: a static aggregate over a hub for calc properties marked for
     * hub, an instance getter built from dependent paths for other calc properties, or a field
     * getter/setter pair for everything else. bGenOnlyPropertyCode forces the field shape even for
     * calc properties. When OAType finds no Java type, the method returns the literal text 'type
     * is not set' instead of code.
     */
    public static String getSimpleOAObjectGeneratedCode(AbstractDataProperty prop, String lowerName, String upperName,
            boolean bGenOnlyPropertyCode) {
        String oatype = prop.getType();
        String jtype = OAType.getJavaType(prop);
        if (jtype == null) return "type is not set";
        String code = "";

        String s = getJavaDoc(prop);
        // When a Javadoc exists, it prefixes whichever body follows.
        if (s != null) code = s + OAString.NL;

        ObjectDef objectDef = prop.getObjectDef();

        // The hub branch needs objectDef to name the element type and the loop variable. A hub
        // calc property without one falls through to the instance-getter branch.
        if (!bGenOnlyPropertyCode && prop instanceof CalcProperty && ((CalcProperty) prop).getIsForHub() && objectDef != null) {
            boolean bString = (jtype.indexOf("String") >= 0);
            CalcProperty cp = (CalcProperty) prop;

            String codex = "";
            // Walks the dependent paths by index until getAt returns null, which is how every hub
            // loop in this class finds its end.
            for (int i = 0;; i++) {
                PropertyPath pp = (PropertyPath) cp.getDependentPropertyPaths().getAt(i);
                if (pp == null) break;

                s = pp.getJavaCode(null, 2, null);
                // Path code is written against 'this.' and is rewritten to use the loop variable.
                // For example, 'this.amount' becomes 'order.amount' when the object's lower name
                // is 'order', so each hub element is read in turn.
                s = OAString.convert(s, "this.", objectDef.getLowerName() + ".");

                if (codex.length() > 0) codex += OAString.NL + "        ";
                // Each path's code is preceded by a line comment naming the path. Later paths
                // start on a new line indented eight spaces so they sit inside the generated for
                // loop.
                codex += "// " + pp.getPropertyPath() + OAString.NL;
                codex += s;
            }
            code += "public static " + jtype + " get" + upperName + "(Hub<" + objectDef.getName() + "> hub) {" + "\n";

            String s2;
            // The result variable starts as "" for String types and 0 for primitive numerics.
            // Other types get no initializer, which leaves the assignment to the path code.
            if (bString) {
                s2 = " = \"\"";
            } else if (OAType.isNumeric(oatype) && OAType.isPrimitive(prop)) {
                s2 = " = 0";
            } else s2 = "";

            code += "    " + jtype + " result" + s2 + ";\n";
            code += "    for (" + objectDef.getName() + " " + objectDef.getLowerName() + " : hub) {\n";
            code += "        " + codex + OAString.NL;
            code += "    }\n";
            code += "    return result;\n";
            code += "}\n";
            return code;
        } else if (!bGenOnlyPropertyCode && prop instanceof CalcProperty) {
            boolean bString = (jtype.indexOf("String") >= 0);
            CalcProperty cp = (CalcProperty) prop;

            String codex = "";
            for (int i = 0;; i++) {
                PropertyPath pp = (PropertyPath) cp.getDependentPropertyPaths().getAt(i);
                if (pp == null) break;

                String typex = null;
                // The local variable type comes from the path's end property: its Java type for a
                // Property or CalcProperty, an empty type for a LinkProperty, and String when the
                // end is missing or of another kind.
                AbstractProperty ap = pp.getEndProperty();
                if (ap != null && ap instanceof Property) {
                    typex = OAType.getJavaType((Property) ap);
                } else if (ap != null && ap instanceof CalcProperty) {
                    typex = OAType.getJavaType((CalcProperty) ap);
                } else if (ap != null && ap instanceof LinkProperty) {
                    typex = "";
                } else typex = "String";
                s = pp.getPropertyPath();
                // Multi-step paths such as 'customer.name' use level-1 code. For String results, a
                // null-initialised local named after the last segment is declared first, such as
                // 'String name = null;' when the end is a String Property. Single-step paths use
                // level-0 code, prefixed with the end type when one is known.
                if (s != null && s.indexOf('.') >= 0) {
                    if (codex.length() > 0) {
                        codex += OAString.NL;
                    }
                    if (bString) {
                        String s2 = OAString.field(s, '.', OAString.dcount(s, '.'));
                        codex += "    " + typex + " " + s2 + " = null;\n";
                    }
                    s = pp.getJavaCode(null, 1, null);
                    codex += s;
                } else {
                    if (codex.length() > 0) {
                        codex += OAString.NL + "    ";
                    }
                    s = pp.getJavaCode(null, 0, null);

                    if (OAStr.isNotEmpty(typex)) {
                        codex += typex + " ";
                    }
                    codex += s;
                }
            }

            // The generated getter declares a local named with the lower name, runs the collected
            // path code, and returns that local.
            code += "public " + jtype + " get" + upperName + "() {" + "\n";

            String s2;
            if (bString) {
                s2 = " = \"\"";
            } else if (OAType.isNumeric(oatype) && OAType.isPrimitive(prop)) {
                s2 = " = 0";
            } else s2 = "";

            code += "    " + jtype + " " + lowerName + s2 + ";\n";

            // Every newline in the collected code gains four spaces so that continuation lines
            // stay inside the method body.
            s = OAStr.convert(codex, "\n", "\n    ");
            code += "    " + s + "\n";
            code += "    return " + lowerName + ";\n";
            code += "}\n";

            // Boolean getters also get an isX alias that simply calls getX.
            if (jtype.equals("boolean")) {
                code += "public boolean is" + upperName + "() {" + "\n";
                code += "    return get" + upperName + "();\n";
                code += "}\n";
            }

            return code;
        }

        Property propx;
        if (prop instanceof Property) {
            propx = (Property) prop;
        } else propx = null;

        code += "public " + jtype + " get" + upperName + "() {" + "\n";

        // BLOB fields load lazily: on first access, while the field is still null, the generated
        // getter fetches it with getBlob.
        if ("BLOB".equalsIgnoreCase(prop.getType())) {
            code += "    if (" + lowerName + " == null) {" + "\n";
            code += "        " + lowerName + " = getBlob(P_" + upperName + ");\n";
            code += "    }\n";
        }
        code += "    return " + lowerName + ";\n";
        code += "}\n";

        if (jtype.equals("boolean")) {
            code += "public boolean is" + upperName + "() {" + "\n";
            code += "    return get" + upperName + "();\n";
            code += "}\n";
        }
        code += "public void set" + upperName + "(" + jtype + " newValue) {\n";
        code += "    " + jtype + " old = " + lowerName + ";\n";
        // fireBeforePropertyChange receives the incoming value before any rounding, because the
        // scale adjustment below runs after it.
        code += "    fireBeforePropertyChange(P_" + upperName + ", old, newValue);\n";

        // For float types mapped to BigDecimal with positive decimal places, only values with a
        // larger scale are rounded half-up. With 2 places, 1.235 becomes 1.24, while 1.2 keeps its
        // scale of 1.
        if (OAType.isFloat(prop.getType()) && jtype.equals("BigDecimal")) {
            if (prop.getDecimalPlaces() > 0) {
                code += "    if (newValue != null && newValue.scale() > " + prop.getDecimalPlaces() + ") {\n";
                code += "        newValue = newValue.setScale(" + prop.getDecimalPlaces() + ", BigDecimal.ROUND_HALF_UP);" + OAString.NL;
                code += "    }\n";
            }
        }

        code += "    this." + lowerName + " = newValue;\n";
        code += "    firePropertyChange(P_" + upperName + ", old, this." + lowerName + ");\n";
        code += "}\n";
        if (propx != null && propx.getHtmlTemplate()) {
        }
        return code;
    }

    // property callback methods
    public static String createCallbackCode(AbstractDataProperty prop) {
        // The output is whatever ObjectCallbackTypeDelegate builds for this property.
        String code = ObjectCallbackTypeDelegate.createCallbackCode(prop);
        return code;
    }

    /**
     * Builds a callback method whose sample switch sits inside a block comment. The emitted method
     * therefore only returns early on a null callback until someone uncomments the switch.
     * Calculated properties leave out the enabled, submit, verify and confirm cases and keep the
     * visible, tooltip, label and format samples.
     */
    public static String createCallbackCode_OLD(AbstractDataProperty prop) {
        String code = "";
        code += "public void " + prop.getName() + "Callback(final OAObjectCallback callback) {\n";
        code += "    if (callback == null) return;\n";
        code += "    /* SAMPLE code here: \n";
        code += "    switch (callback.getType()) {\n";
        if (!(prop instanceof CalcProperty)) {
            code += "    case AllowEnabled:\n";
            code += "        callback.setAllowed(true); \n";
            code += "        callback.setResponse(\"\");\n";
            code += "        break;\n";
        }
        code += "    case AllowVisible:\n";
        code += "        callback.setAllowed(true); \n";
        code += "        callback.setResponse(\"\");\n";
        code += "        break;\n";
        if (!(prop instanceof CalcProperty)) {
            code += "    case AllowSubmit:\n";
            code += "        break;\n";
        }
        if (!(prop instanceof CalcProperty)) {
            String s = prop.getType();
            String s1;
            if ("boolean".equals(s)) s1 = "callback.getBooleanValue()";
            String s2;
            // The sample value read uses getIntValue for 'int', an OAConv call named from the
            // wrapper for other primitives, and a cast to the model type otherwise. For example,
            // Date gives '(Date) callback.getValue()'.
            if ("int".equals(s)) s2 = "callback.getIntValue()";
            else if (OAType.isPrimitive(prop)) {
                s2 = OAType.getWrapperName(prop);
                s2 = "OAConv.to" + s2 + "(callback.getValue())";
            } else s2 = "(" + s + ") callback.getValue()";

            code += "    case VerifyPropertyChange:\n";
            code += "        " + s + " value = " + s2 + ";\n";
            code += "        callback.setAllowed(true);\n";
            code += "        callback.setResponse(\"\");\n";
            code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
            code += "        break;\n";
        }
        if (!(prop instanceof CalcProperty)) {
            code += "    case SetConfirmForPropertyChange:\n";
            code += "        callback.setConfirmMessage(\"please confirm\"); \n";
            code += "        callback.setConfirmTitle(\"confirm\"); \n";
            code += "        break;\n";
        }

        code += "    case GetToolTip:\n";
        code += "        callback.setToolTip(\"tooltip\");\n";
        code += "        break;\n";

        code += "    case UpdateLabel:\n";
        code += "        JLabel lbl = callback.getLabel();\n";
        code += "        lbl.setText(\"\");\n";
        code += "        break;\n";

        code += "    case RenderLabel:\n";
        code += "        JLabel lbl = callback.getLabel();\n";
        code += "        // use OAJfcUtil static methods ...  lbl.setX(..) / lbl.useX(..)\n";
        code += "        break;\n";

        code += "    case GetFormat:\n";
        code += "        callback.setFormat(\"\");\n";
        code += "        break;\n";

        code += "    }\n";
        code += "    */\n";
        code += "}\n";
        return code;
    }

    public static String getCallbackCode(AbstractDataProperty prop) {
        String code = "";

        prop.getName();

        int x;

        ArrayList<String> al = new ArrayList<String>();
        PropertyPath pp;

        pp = prop.getEnabledPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            // The ', ' separators in the getOAStringCpp text are replaced by +"."+, so 'A, B'
            // becomes 'A+"."+B', a single concatenated string expression for the annotation value.
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("enabledProperty = " + s);
            // Only a false compare value adds an entry; a true value writes nothing.
            if (!prop.getEnabledCompareValue()) al.add("enabledValue = false");
        }

        pp = prop.getVisiblePropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("visibleProperty = " + s);
            if (!prop.getVisibleCompareValue()) al.add("visibleValue = false");
        }

        pp = prop.getContextEnabledPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("contextEnabledProperty = " + s);
            if (!prop.getContextEnabledCompareValue()) al.add("contextEnabledValue = false");
        }

        pp = prop.getContextVisiblePropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("contextVisibleProperty = " + s);
            if (!prop.getContextVisibleCompareValue()) al.add("contextVisibleValue = false");
        }

        Hub h = prop.getViewDependentPropertyPaths();
        // Dependent paths are joined by OAString.concat with ', ' and wrapped in braces, forming
        // an array initializer such as viewDependentProperties = {A, B}.
        if (h.getSize() > 0) {
            code = "";
            x = h.getSize();
            for (int i = 0;; i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                String s = pp.getOAStringCpp();
                s = OAString.convert(s, ", ", "+\".\"+");
                code = OAString.concat(code, s, ", ");
            }
            code = "viewDependentProperties = {" + code + "}";
            al.add(code);
        }

        h = prop.getContextDependentPropertyPaths();
        if (h.getSize() > 0) {
            code = "";
            x = h.getSize();
            for (int i = 0;; i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                String s = pp.getOAStringCpp();
                s = OAString.convert(s, ", ", "+\".\"+");
                code = OAString.concat(code, s, ", ");
            }
            code = "contextDependentProperties = {" + code + "}";
            al.add(code);
        }

        x = al.size();
        code = "";

        // The annotation appears when there are attributes or custom code. With custom code but no
        // attributes, it is a bare @OAObjCallback.
        if (x > 0 || OAString.isNotEmpty(prop.getObjectCallbackCode())) {
            code = "@OAObjCallback";
            if (x > 0) {
                code += "(";
                int max = 80;
                int cnt = 0;

                for (int i = 0; i < x; i++) {
                    if (i > 0) code += ", ";
                    // Wraps long attribute lists. Once the text passes the current limit, a
                    // newline and four spaces are inserted, and the limit moves to 80 characters
                    // past the new length. For example, if the text is 85 characters long before
                    // the fourth entry, that entry starts a new line. Any wrap also puts the
                    // closing parenthesis on its own line.
                    if (code.length() > max) {
                        code += OAString.NL + "    ";
                        max = code.length() + 80;
                        cnt++;
                    }
                    code += al.get(i);
                }
                if (cnt > 0) code += OAString.NL;
                code += ")";
            }
            code += OAString.NL;
        }

        // Custom callback code replaces the generated empty method instead of being added to it.
        if (OAString.isNotEmpty(prop.getObjectCallbackCode())) {
            code += prop.getObjectCallbackCode();
        } else if (x > 0) {
            code += "public void " + prop.getName() + "Callback(OAObjectCallback callback) {\n";
            code += "    if (callback == null) return;\n";
            code += "    switch (callback.getType()) {\n";
            code += "    }\n";
            code += "}\n";
        }
        code += OAString.NL;
        return code;
    }

    public static String getAnnotationCode(AbstractDataProperty propx) {
        return getAnnotationCode(propx, false);
    }

    public static String getAnnotationCode(AbstractDataProperty propx, boolean bUsedByInputGenerator) {
        String code = "";
        String s;
        String propName = propx.getName();

        if (propx instanceof Property) {
            Property prop = (Property) propx;

            ArrayList<String> al = new ArrayList<String>();

            // @Property(displayName="Student Id")
            String displayName = prop.getDisplayName();
            // The display name is written only when it differs from the property name, ignoring
            // case. For example, 'studentId' with display name 'StudentId' adds nothing.
            if (!OAString.isEmpty(displayName) && !displayName.equalsIgnoreCase(propName)) {
                al.add("displayName = \"" + displayName + "\"");
            }

            s = prop.getDescription();
            // Double quotes are removed rather than escaped, so the text can sit inside the
            // generated string literal.
            s = OAString.convert(s, "\"", "");
            if (!OAString.isEmpty(s)) {
                al.add("description = \"" + s + "\"");
            }
            s = prop.getDefaultValue();
            s = OAString.convert(s, "\"", "");
            if (!OAString.isEmpty(s)) {
                al.add("defaultValue = \"" + s + "\"");
            }

            // @Property(decimalPlaces=2)
            if (OAType.getRequiresDecimal(prop.getType())) {
                // Types that require decimals always record their places, even when the count is
                // 0.
                int x = prop.getDecimalPlaces();
                al.add("decimalPlaces = " + x);
            }

            // maxLength prefers the type's fixed length and falls back to the property's own
            // maximum. It is written only for types that require a length. For example, a String
            // with no fixed length and max 25 gives maxLength = 25.
            int x = OAType.getFixedLength(prop.getType());
            if (x == 0) {
                x = prop.getMaxLength();
            }
            if (x > 0 && OAType.getRequiresLength(prop.getType())) {
                al.add("maxLength = " + x);
            }

            // minLength is capped at the length computed above and is written only for
            // fixed-length types that require a length. A type without a fixed length never gets
            // minLength here.
            x = Math.min(x, prop.getMinLength());
            if (x > 0 && OAType.getFixedLength(prop.getType()) != 0 && OAType.getRequiresLength(prop.getType())) {
                al.add("minLength = " + x);
            }

            if (prop.getSensitiveData() && !bUsedByInputGenerator) {
                al.add("sensitiveData = true");
            }
            if (prop.getType().equals("Currency")) {
                al.add("isCurrency = true");
            }
            if (prop.getType().equals("BLOB")) {
                al.add("isBlob = true");
            }
            if ((prop.getUniqueId() || prop.getUnique()) && !bUsedByInputGenerator) {
                al.add("isUnique = true");
            }

            if (prop.getSubmit() && !bUsedByInputGenerator) {
                al.add("isSubmit = true");
            }

            if (prop.getUnicode()) {
                al.add("isUnicode = true");
            }

            if (prop.getDontTrackPrimitiveNull() && !bUsedByInputGenerator) {
                al.add("trackPrimitiveNull = false");
            }

            x = prop.getDisplayLength();
            if (x > 0) {
                al.add("displayLength = " + x);
            }

            // The grid column length is written only when it differs from the display length. For
            // example, display 20 and grid 20 give just displayLength = 20.
            int x2 = prop.getGridColumnLength();
            if (x2 > 0 && x2 != x) {
                al.add("uiColumnLength = " + x2);
            }

            s = prop.getFormat();
            if (!OAString.isEmpty(s)) {
                al.add("format = \"" + s + "\"");
            }
            s = prop.getGridColumnName();
            if (!OAString.isEmpty(s)) {
                // uiColumnName is skipped when it repeats either the property name or the display
                // name, compared ignoring case.
                if (!s.equalsIgnoreCase(propName) && !s.equalsIgnoreCase(displayName)) {
                    al.add("uiColumnName = \"" + s + "\"");
                }
            }
            if (prop.getCustomCode() && !bUsedByInputGenerator) {
                al.add("hasCustomCode = true");
            }

            if (prop.getEncrypted()) {
                al.add("isEncrypted = true");
            }
            if (prop.getUsesSHA()) {
                al.add("isSHAHash = true");
            }
            if (prop.getReadOnly() && !bUsedByInputGenerator) {
                al.add("isReadOnly = true");
            }
            if (prop.getProcessed() && !bUsedByInputGenerator) {
                al.add("isProcessed = true");
            }

            if (prop.getEmail()) {
                al.add("isEmail = true");
            }
            if (prop.getUrl()) {
                al.add("isUrl = true");
            }
            if (prop.getImageName()) {
                al.add("isImageName = true");
            }
            if (prop.getIconName()) {
                al.add("isIconName = true");
            }
            if (prop.getXml()) {
                al.add("isXml = true");
            }
            if (prop.getFile()) {
                al.add("isFileName = true");
            }
            if (prop.getAutoSequence()) {
                al.add("isAutoSeq = true");
            }
            if (prop.getTimestamp()) {
                al.add("isTimestamp = true");
            }

            if (prop.getCaseSensitive()) {
                al.add("isCaseSensitive = true");
            }
            if (prop.getPhone()) {
                al.add("isPhone = true");
            }
            if (prop.getZipCode()) {
                al.add("isZipCode = true");
            }

            if (prop.getNameValues().getSize() > 0) {
                al.add("isNameValue = true");
            }

            if (prop.getHtml()) {
                al.add("isHtml = true");
            }
            if (prop.getJson()) {
                al.add("isJson = true");
            }
            if (prop.getNoPojo() && !bUsedByInputGenerator) {
                al.add("noPojo = true");
            }

            // Loads the owning object into a POJO model and counts its key properties. Only with
            // more than one key does this property, matched by name ignoring case, get its
            // pojoKeyPos.
            if (prop.getObjectDef() != null) {
                PojoLoader pl = new PojoLoader();
                Pojo pojo = pl.loadIntoPojo(prop.getObjectDef());

                int cnt = 0;
                for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
                    if (prp.getPojoProperty().getKeyPos() > 0) cnt++;
                }
                // can use this if more than one key property
                if (cnt > 1) {
                    for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
                        if (!prop.getName().equalsIgnoreCase(prp.getPojoProperty().getName())) continue;
                        if (prp.getPojoProperty().getKeyPos() > 0) {
                            al.add("pojoKeyPos = " + prp.getPojoProperty().getKeyPos());
                        }
                        break;
                    }
                }
            }

            // DateTime properties record when the time zone is ignored and, when set, the path
            // that supplies the zone, using the same +"."+ conversion as the callback paths.
            if ("DateTime".equalsIgnoreCase(prop.getType())) {
                if (!prop.getUseTimeZone()) {
                    al.add("ignoreTimeZone = true");
                }
                PropertyPath pp = prop.getTimeZonePropertyPath();
                if (pp != null) {
                    s = pp.getOAStringCpp();
                    s = OAString.convert(s, ", ", "+\".\"+");
                    if (!OAString.isEmpty(s)) {
                        al.add("timeZonePropertyPath = " + s);
                    }
                }
            }

            if (prop.getImportMatch() && !bUsedByInputGenerator) {
                al.add("importMatch = true");
            }

            // @OAProperty(displayName="ID")
            code = "@OAProperty(";

            // @OAProperty is written even with no entries, as '@OAProperty()'. Every entry except
            // the last gets a trailing ', '.
            x = al.size();
            for (int i = 0; i < x; i++) {
                s = al.get(i);
                if ((i + 1) < x) {
                    s += ", ";
                }
                code += s;
            }
            code += ")\n";

            // Key properties add @OAId, noting autoAssign false and guid. pos counts the key
            // properties listed before this one in the object's property hub, so the first key has
            // pos 0 and omits the entry, while the second writes pos = 1.
            if (prop.isKey() && !bUsedByInputGenerator) {
                al.clear();

                if (!prop.getAutoAssign()) {
                    al.add("autoAssign = false");
                }

                if (prop.getType().equals("GUID")) {
                    al.add("guid = true");
                }
                int pos = 0;
                ObjectDef od = prop.getObjectDef();
                if (od != null) {
                    Hub<Property> h = od.getProperties();
                    for (Property p : h) {
                        if (p == prop) break;
                        if (p.isKey()) pos++;
                    }
                }
                if (pos > 0) {
                    al.add("pos = " + pos);
                }

                code += "@OAId";

                x = al.size();
                if (x > 0) {
                    code += "(";

                    for (int i = 0; i < x; i++) {
                        s = al.get(i);
                        if ((i + 1) < x) {
                            s += ", ";
                        }
                        code += s;
                    }
                    code += ")";
                }
                code += "\n";
            }

            // Non-transient properties get @OAColumn with the data-source name. VARCHAR-mapped
            // types add maxLength, except 'String (Long)'. Other SQL types add sqlType, naming the
            // java.sql.Types constant that getJavaSqlType returns.
            if (!prop.getTransient() && !bUsedByInputGenerator) {
                al.clear();
                s = prop.getDataSourceName();

                al.add("name = \"" + s + "\"");

                s = OAType.getJavaSqlType(prop.getType());
                if (s != null && s.equalsIgnoreCase("VARCHAR")) {
                    if (!prop.getType().equals("String (Long)")) {
                        int x2b;
                        x2b = OAType.getFixedLength(prop.getType());
                        if (x2b == 0) {
                            x2b = prop.getMaxLength();
                        }
                        al.add("maxLength = " + x2b);
                    }
                } else {
                    al.add("sqlType = java.sql.Types." + s);
                }
                if (prop.getFullTextIndex()) {
                    al.add("isFullTextIndex = true");
                }

                // An indexed VARCHAR column that is not flagged lower, upper or case-sensitive
                // gets a companion column name: the data-source name plus 'Lower', so 'email'
                // gives 'emailLower'.
                if (prop.getIndex()) {
                    if (!prop.getLower() && !prop.getUpper() && !prop.getCaseSensitive()
                            && "VARCHAR".equalsIgnoreCase(OAType.getJavaSqlType(prop.getType()))) {
                        al.add("lowerName = \"" + prop.getDataSourceName() + "Lower\"");
                    }
                }

                code += "@OAColumn(";

                x = al.size();
                for (int i = 0; i < x; i++) {
                    s = al.get(i);
                    if ((i + 1) < x) {
                        s += ", ";
                    }
                    code += s;
                }
                code += ")\n";
            }

            // Free-form annotation text from the model is appended last, with a trailing newline
            // added if it lacks one.
            s = prop.getAnnotationCode();
            if (OAStr.isNotEmpty(s)) {
                if (!s.endsWith("\n")) s += "\n";
                code += s;
            }
            return code;
        } else if (propx instanceof CalcProperty) {
            CalcProperty prop = (CalcProperty) propx;
            ArrayList<String> al = new ArrayList<String>();

            if (!OAString.mfcl(prop.getUpperName()).equals(prop.getName())) {
                al.add("lowerName = \"" + prop.getName() + "\"");
            }

            String displayName = prop.getDisplayName();
            if (!OAString.isEmpty(displayName) && !displayName.equalsIgnoreCase(propName)) {
                al.add("displayName = \"" + displayName + "\"");
            }

            s = prop.getDescription();
            if (!OAString.isEmpty(s)) {
                al.add("description = \"" + s + "\"");
            }

            int x = prop.getDecimalPlaces();
            if (x > 0) {
                al.add("decimalPlaces = " + x);
            }

            if (prop.getType().equals("Currency")) {
                al.add("isCurrency = true");
            }

            x = prop.getDisplayLength();
            if (x > 0) {
                al.add("displayLength = " + x);
            }

            int x2 = prop.getGridColumnLength();
            if (x2 > 0 && x2 != x) {
                al.add("columnLength = " + x2);
            }

            s = prop.getFormat();
            if (!OAString.isEmpty(s)) {
                al.add("outputFormat = \"" + s + "\"");
            }
            s = prop.getGridColumnName();
            if (!OAString.isEmpty(s)) {
                if (!s.equalsIgnoreCase(propName) && !s.equalsIgnoreCase(displayName)) {
                    al.add("columnName = \"" + s + "\"");
                }
            }

            if (prop.getEmail()) {
                al.add("isEmail = true");
            }
            if (prop.getUrl()) {
                al.add("isUrl = true");
            }
            if (prop.getImageName()) {
                al.add("isImageName = true");
            }
            if (prop.getIconName()) {
                al.add("isIconName = true");
            }
            if (prop.getXml()) {
                al.add("isXml = true");
            }
            if (prop.getFile()) {
                al.add("isFileName = true");
            }
            if (prop.getPhone()) {
                al.add("isPhone = true");
            }
            if (prop.getZipCode()) {
                al.add("isZipCode = true");
            }
            if (prop.getHtml()) {
                al.add("isHtml = true");
            }

            code = "@OACalculatedProperty(";
            x = al.size();
            for (int i = 0; i < x; i++) {
                if (i > 0) code += ", ";
                s = al.get(i);
                code += s;
            }

            // Dependent paths go into properties = {...}. Paths with an empty path string are
            // skipped, and a leading 'ObjectName.' matching the path's starting object is cut. For
            // example, text starting 'Order.' from start object Order loses that prefix.
            Hub h = prop.getDependentPropertyPaths();
            if (h.getSize() > 0) {
                if (al.size() > 0) code += ", ";
                code += "properties = {";

                s = "";
                x = h.getSize();
                for (int i = 0;; i++) {
                    PropertyPath pp = (PropertyPath) h.getAt(i);
                    if (pp == null) break;

                    String s2 = pp.getPropertyPath();
                    if (OAString.isEmpty(s2)) {
                        continue;
                    }

                    s = pp.getOAStringCpp();
                    s2 = pp.getFromObjectDef().getName() + ".";
                    if (s.startsWith(s2)) {
                        s = s.substring(s2.length());
                    }

                    s = OAString.convert(s, ", ", "+\".\"+");
                    code += s;
                    if (i + 1 < x) {
                        code += ", ";
                    }
                }
                code += "}";
            }

            code += ")\n";
            return code;
        } else return null;
    }

    /**
     * Returns an empty string for Property and CalcProperty inputs and null for any other kind.
     */
    public static String getJaxbAnnotationCode(AbstractDataProperty propx) {
        String code = "";
        String s;
        propx.getName();

        if (propx instanceof Property) {
            Property prop = (Property) propx;
            if (prop.getTransient()) {
                return code;
            }

            s = "";
            if (prop.getRequired()) {
                s = ", required=true";
            } else if (!OAType.isPrimitive(prop)) {
                s = ", nillable=true";
            }

            if (prop.getEncrypted() || prop.getSHAHash()) {
                return code;
            }
            if (OAType.isFloat(prop.getType())) {
                s = prop.getFormat();
                if (OAString.isNotEmpty(s) && s.endsWith("%")) {
                    return code;
                }
                int x = prop.getDecimalPlaces();

                // Places below 7 are bucketed upward to 2, 4 or 6: 0 becomes 2 and 3 becomes 4.
                // Seven or more is left unchanged.
                if (x < 7) {
                    if (x < 3) x = 2;
                    else if (x < 5) x = 4;
                    else x = 6;
                }
            } else if ("BLOB".equalsIgnoreCase(prop.getType())) {
            }
            return code;
        } else if (propx instanceof CalcProperty) {
            CalcProperty prop = (CalcProperty) propx;
            s = "";
            if (!OAType.isPrimitive(prop)) {
                s = ", nillable=true";
            }

            if (OAType.isFloat(prop.getType())) {
                s = prop.getFormat();
                if (OAString.isNotEmpty(s) && s.endsWith("%")) {
                    return code;
                }
                if ("BLOB".equalsIgnoreCase(prop.getType())) {
                    return code;
                }
                int x = prop.getDecimalPlaces();
                if (x < 7) {
                    if (x < 3) x = 2;
                    else if (x < 5) x = 4;
                    else x = 6;
                }
            }
            return code;
        } else return null;
    }

    /**
     * Returns Java code that creates a random sample value for the property.
     */
    public static String getSampleDataCode(AbstractDataProperty prop) {
        String code = "";
        String oatype = prop.getType();
        OAType.getJavaType(prop);
        boolean bConvertToString = false;

        // Short String properties are treated as possibly numeric. Unless marked as a phone, their
        // type is re-guessed from the name, and the expression is later turned into a String. For
        // example, a non-primitive 'zipNum' with max length 5 guesses Number and takes the
        // random-digits branch.
        if (oatype.equals("String") && prop.getMaxLength() < 10) { // could be number
            if (!prop.getPhone()) {
                oatype = PropertyDelegate.guessType(prop.getName());
            }
            bConvertToString = true;
        }

        String javaType = OAType.getJavaType(prop);
        // Primitive properties branch on javaType, not on the guessed model type. Name/value
        // properties get an index below the hub size. Otherwise the sample is a random boolean, a
        // float in [0, 100), an integer from 0 to 899, or a printable char from 32 to 126.
        if (OAType.isPrimitive(prop)) {
            if (prop instanceof Property) {
                Hub h = ((Property) prop).getNameValues();
                if (h.getSize() > 0) {
                    code += "(int) (Math.random() * " + h.getSize() + ")";
                }
            }
            if (code.length() <= 0) {
                if (OAType.isBoolean(javaType)) {
                    code += "Math.random() < .5 ? true : false";
                } else if (OAType.isFloat(javaType)) {
                    code += "(" + javaType + ") (Math.random() * 100)";
                } else if (OAType.isInteger(javaType)) {
                    code += "(" + javaType + ") (Math.random() * 900)";
                } else if (OAType.isChar(javaType)) {
                    code += "(" + javaType + ") (32 + (Math.random() * 95))";
                }
            }
        } else if (oatype.equals("Date")) {
            // The generated code shifts a new OADate by 0 to 999 days, and the cast restores
            // OADate from addDays.
            code += "(OADate)(new OADate()).addDays((int) (Math.random() * 1000))";
        } else if (oatype.equals("DateTime")) {
            code += "(new OADateTime()).addDays((int) (Math.random() * 1000))";
        } else if (oatype.equals("Timestamp")) {
            code += "(new OADateTime()).addDays((int) (Math.random() * 1000))";
        } else if (oatype.equals("Time")) {
            code += "new OATime()";
        } else if (oatype.equals("String")) {
            if (prop.getPhone()) {
                code += "OAString.getRandomString(10, 10, true, false, false)";
            } else {
                // Strings get dummy text sized by display, min and max length, or 10-character
                // random text for phones. These branches clear the wrapping flag.
                code += "OAString.getDummyText(" + prop.getDisplayLength() + ", " + prop.getMinLength() + ", " + prop.getMaxLength() + ")";
            }
            bConvertToString = false;
        } else if (oatype.equals("String (Long)")) {
            code += "OAString.getDummyText(" + prop.getDisplayLength() + ", " + prop.getMinLength() + ", 500)";
            bConvertToString = false;
        } else if (oatype.equals("BLOB")) {
            code += "new byte[0]";
        } else if (oatype.equals("Number") && bConvertToString) {
            code += "OAString.getRandomString(" + prop.getDisplayLength() + ", " + prop.getMinLength() + ", " + prop.getMaxLength()
                    + ", true, false, false)";

            bConvertToString = false;
        } else if (oatype.equals("Currency") || oatype.equals("Number")) {
            // Currency and Number produce a BigDecimal from 0 up to 1000, because the random value
            // is scaled by 100000 and then divided by 100; 0.5 gives 500.
            code += "new BigDecimal((Math.random() * 100000)/100)";
        } else if (oatype.equals("Color")) {
            // The color components are drawn while generating, so the emitted code holds fixed
            // values from 0 to 254 instead of choosing new ones when it runs.
            int r = (int) (Math.random() * 255);
            int g = (int) (Math.random() * 255);
            int b = (int) (Math.random() * 255);
            code += "new Color(" + r + ", " + g + ", " + b + ")";
        } else {
            code += "null";
            bConvertToString = false;
        }
        // Wrapping as '(expr)+""' turns a sample into a String for short String properties whose
        // guessed type produced a non-string expression. For example, a short String named
        // 'shipDate' gets the OADate expression followed by +"".
        if (bConvertToString) {
            code = "(" + code + ")+\"\""; // need to convert to string
        }

        return code;
    }

    /**
     * Emits a counter declaration named with a type prefix, the object name and the upper name. It
     * starts at false, 0, char 0, a new date or time, or "0". getUniquePropertyName and
     * getUniquePropertyIncrement use the same prefixes, so all three refer to one variable.
     * Returns null without a property or owning object, and an empty string for other types.
     */
    public static String getUniqueProperty(AbstractDataProperty prop) {
        if (prop == null) return null;
        String oatype = prop.getType();

        String code = "";
        ObjectDef od = prop.getObjectDef();
        if (od == null) return null;

        if (OAType.isPrimitive(prop)) {
            if (code.length() <= 0) {
                if (OAType.isBoolean(oatype)) {
                    // For example, object Order with property upper name 'Active' gives 'boolean
                    // bOrderActive = false;'.
                    code += "boolean b" + od.getName() + prop.getUpperName() + " = false;";
                } else if (OAType.isFloat(oatype)) {
                    code += "float f" + od.getName() + prop.getUpperName() + " = 0;";
                } else if (OAType.isInteger(oatype)) {
                    code += "int i" + od.getName() + prop.getUpperName() + " = 0;";
                } else if (OAType.isChar(oatype)) {
                    code += "char c" + od.getName() + prop.getUpperName() + " = (char) 0;";
                }
            }
        } else if (oatype.equals("Date")) {
            code += "OADate d" + od.getName() + prop.getUpperName() + " = new OADate();";
        } else if (oatype.equals("DateTime")) {
            code += "OADateTime dt" + od.getName() + prop.getUpperName() + " = new OADateTime();";
        } else if (oatype.equals("Timestamp")) {
            code += "OADateTime dt" + od.getName() + prop.getUpperName() + " = new OADateTime();";
        } else if (oatype.equals("Time")) {
            code += "OATime t" + od.getName() + prop.getUpperName() + " = new OATime();";
        } else if (oatype.equals("String")) {
            // String counters start at "0" so that the increment's integer parse has a number to
            // begin with.
            code += "String str" + od.getName() + prop.getUpperName() + " = \"0\";";
        } else if (oatype.equals("String (Long)")) {
            code += "String str" + od.getName() + prop.getUpperName() + " = \"0\";";
        }
        return code;
    }

    /**
     * Returns only the variable name shared with the declaration and increment helpers. For
     * example, a String property with upper name 'Code' on object Customer gives
     * 'strCustomerCode'.
     */
    public static String getUniquePropertyName(AbstractDataProperty prop) {
        if (prop == null) return null;
        String oatype = prop.getType();

        String code = "";
        ObjectDef od = prop.getObjectDef();
        if (od == null) return null;

        if (OAType.isPrimitive(prop)) {
            if (code.length() <= 0) {
                if (OAType.isBoolean(oatype)) {
                    code += "b" + od.getName() + prop.getUpperName();
                } else if (OAType.isFloat(oatype)) {
                    code += "f" + od.getName() + prop.getUpperName();
                } else if (OAType.isInteger(oatype)) {
                    code += "i" + od.getName() + prop.getUpperName();
                } else if (OAType.isChar(oatype)) {
                    code += "c" + od.getName() + prop.getUpperName();
                }
            }
        } else if (oatype.equals("Date")) {
            code += "d" + od.getName() + prop.getUpperName();
        } else if (oatype.equals("DateTime")) {
            code += "dt" + od.getName() + prop.getUpperName();
        } else if (oatype.equals("Timestamp")) {
            code += "dt" + od.getName() + prop.getUpperName();
        } else if (oatype.equals("Time")) {
            code += "t" + od.getName() + prop.getUpperName();
        } else if (oatype.equals("String")) {
            code += "str" + od.getName() + prop.getUpperName();
        } else if (oatype.equals("String (Long)")) {
            code += "str" + od.getName() + prop.getUpperName();
        }
        return code;
    }

    /**
     * Emits the statement that moves the counter to its next value. Numbers add 1, chars step to
     * the next code, dates and date-times add a day, and times add a second. Strings are parsed
     * with OAConv.toInt and incremented, so "0" becomes "1". Booleans are reset to false rather
     * than toggled.
     */
    public static String getUniquePropertyIncrement(AbstractDataProperty prop) {
        if (prop == null) return null;
        String oatype = prop.getType();

        String code = "";
        ObjectDef od = prop.getObjectDef();
        if (od == null) return null;

        if (OAType.isPrimitive(prop)) {
            if (code.length() <= 0) {
                if (OAType.isBoolean(oatype)) {
                    code += "b" + od.getName() + prop.getUpperName() + " = false;";
                } else if (OAType.isFloat(oatype)) {
                    code += "f" + od.getName() + prop.getUpperName() + " += 1;";
                } else if (OAType.isInteger(oatype)) {
                    code += "i" + od.getName() + prop.getUpperName() + " += 1;";
                } else if (OAType.isChar(oatype)) {
                    // Adding 1 to a char yields an int in Java, so the generated code casts the
                    // sum back to char.
                    code += "c" + od.getName() + prop.getUpperName() + " = (char) (c" + od.getName() + prop.getUpperName() + "+1);";
                }
            }
        } else if (oatype.equals("Date")) {
            code += "d" + od.getName() + prop.getUpperName() + " = (OADate) d" + od.getName() + prop.getUpperName() + ".addDays(1);";
        } else if (oatype.equals("DateTime")) {
            code += "dt" + od.getName() + prop.getUpperName() + " = dt" + od.getName() + prop.getUpperName() + ".addDays(1);";
        } else if (oatype.equals("Timestamp")) {
            code += "dt" + od.getName() + prop.getUpperName() + " = dt" + od.getName() + prop.getUpperName() + ".addDays(1);";
        } else if (oatype.equals("Time")) {
            code += "t" + od.getName() + prop.getUpperName() + " = (OATime) t" + od.getName() + prop.getUpperName()
                    + ".addSeconds(1);";
        } else if (oatype.equals("String")) {
            // Both String kinds are parsed as integers, incremented, and concatenated back onto ""
            // so the counter stays a String.
            code += "str" + od.getName() + prop.getUpperName() + " = \"\" + (OAConv.toInt(str" + od.getName()
                    + prop.getUpperName() + ")+1);";
        } else if (oatype.equals("String (Long)")) {
            code += "str" + od.getName() + prop.getUpperName() + " = \"\" + (OAConv.toInt(str" + od.getName()
                    + prop.getUpperName() + ")+1);";
        }
        return code;
    }

}
