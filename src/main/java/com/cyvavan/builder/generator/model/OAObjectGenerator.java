/*
 * Generates the Java source of one model class from an ObjectDef and writes it line by line
 * through p at the current indentation level. generate stores the ObjectDef and the package
 * statement in fields, then calls createCode. createCode writes, in a fixed order, the header and
 * the imports from getAllImports, then the class annotations, constants, fields, constructors,
 * callbacks, accessors, link, trigger and custom methods, and a JDBC load method. Every create
 * method reads the shared objectDef field and moves the shared indent counter, and each nested
 * block restores indent before returning. Most member code comes from code strings stored on the
 * model or from the delegate classes; this class supplies the layout, the separators and the
 * fallback text.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.IndexProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.MethodDelegate;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.model.TriggerDelegate;
import com.cyvavan.datasource.jdbc.delegate.DDLDelegate;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAStr;
import com.cyvavan.util.OAString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class OAObjectGenerator implements Serializable {
    /**
     * Model the generator was built for; it supplies the base package name for generated imports
     * and the database metadata that decides how booleans are read in the load method.
     */
    Model model;
    /**
     * Current nesting level that p(String) passes on to p(String, int); createCode sets it to 1
     * inside the class body, and create methods raise and lower it around nested blocks such as
     * annotations and enums.
     */
    int indent;
    /**
     * Object being generated; set by generate and read by every create method, so those methods
     * depend on generate having run first.
     */
    ObjectDef objectDef;
    /**
     * Package line written as given, right after the optional generated-by comment.
     */
    String packageStatement;

    public OAObjectGenerator(Model model) {
        this.model = model;
    }

    /**
     * Entry point; both arguments are kept in fields rather than passed along, so one instance
     * generates one class at a time and keeps the last object's values afterwards.
     */
    public void generate(ObjectDef objectDef, String packageStatement) throws Exception {
        this.objectDef = objectDef;
        this.packageStatement = packageStatement;
        createCode();
    }

    /**
     * Each generated line passes through this two-argument form with its indent level; because it
     * is protected, a subclass can override it to collect or write the lines.
     */
    protected void p(String s, int pos) {
    }

    protected void p(String line) {
        p(line, this.indent);
    }

    /**
     * Adds packages to vec based on plain substring matches in hand-written code, so a class name
     * that appears only in a comment or string also triggers the import; null or empty code adds
     * nothing, and this method adds each package at most once.
     */
    protected void findImports(String cc, Vector<String> vec) {
        if (OAString.isEmpty(cc)) {
            return;
        }
        if (cc.indexOf("OAString") >= 0) {
            String s = "com.cyvavan.util.*";
            if (vec.indexOf(s) < 0) {
                vec.add(s);
            }
        } else if (cc.indexOf("OADate") >= 0) {
            String s = "com.cyvavan.util.*";
            if (vec.indexOf(s) < 0) {
                vec.add(s);
            }
        }
        if (cc.indexOf("OAConv") >= 0) {
            String s = "com.cyvavan.converter.*";
            if (vec.indexOf(s) < 0) {
                vec.add(s);
            }
        }
        // The trailing space means JLabel must be followed by a space, as in a declaration such as
        // JLabel label; a bare JLabel.class does not match.
        if (cc.indexOf("JLabel ") >= 0) {
            String s = "javax.swing.JLabel";
            if (vec.indexOf(s) < 0) {
                vec.add(s);
            }
        }
    }

    /**
     * Builds the ordered import list: fixed java packages first, then imports found in custom
     * link, property and calc code, then fixed framework packages, per-type imports from OAType,
     * and packages under the model's base package. It ends with a de-duplication that keeps the
     * original order. Entries are package or class names without the import keyword.
     */
    public String[] getAllImports(ObjectDef objectDef) {
        Hub hubProperties = objectDef.getProperties();
        Vector<String> vec = new Vector<String>(10, 10);
        vec.addElement("java.util.*");
        vec.addElement("java.util.logging.*");
        vec.addElement("java.sql.*");

        boolean bXmlAdapter = false;

        for (Property prop : objectDef.getProperties()) {
            if (OAType.isFloat(prop.getType())) {
                if (prop.getDecimalPlaces() < 7) {
                    bXmlAdapter = true;
                }
            }
            if (prop.getEncrypted() || prop.getUsesSHA()) {
                bXmlAdapter = true;
            }
            if ("BLOB".equalsIgnoreCase(prop.getType())) {
                bXmlAdapter = true;
            }
        }

        for (CalcProperty prop : objectDef.getCalcProperties()) {
            if (OAType.isFloat(prop.getType())) {
                if (prop.getDecimalPlaces() < 7) {
                    bXmlAdapter = true;
                }
            }
            if ("BLOB".equalsIgnoreCase(prop.getType())) {
                bXmlAdapter = true;
            }

        }

        // Custom code is scanned for framework class names, so imports needed only by hand-written
        // code are still emitted.
        for (LinkProperty lp : objectDef.getLinkProperties()) {
            findImports(lp.getCode(), vec);
            findImports(lp.getObjectCallbackCode(), vec);
        }
        for (Property prop : objectDef.getProperties()) {
            findImports(prop.getCode(), vec);
            findImports(prop.getObjectCallbackCode(), vec);
        }
        for (CalcProperty prop : objectDef.getCalcProperties()) {
            findImports(prop.getCode(), vec);
            findImports(prop.getObjectCallbackCode(), vec);
        }

        // Framework packages are added unconditionally; any already added by findImports are
        // merged by the de-duplication at the end.
        vec.addElement("com.cyvavan.object.*");
        vec.addElement("com.cyvavan.hub.*");
        vec.addElement("com.cyvavan.scheduler.*");
        vec.addElement("com.cyvavan.util.*");
        vec.addElement("com.cyvavan.annotation.*");

        // Only the first server-side-calculated link matters: one match adds the sync import and
        // the loop stops.
        for (LinkProperty lp : objectDef.getLinkProperties()) {
            if (lp.getServerSideCalc()) {
                String s = "com.cyvavan.sync.OASync";
                if (s != null) {
                    if (vec.indexOf(s) < 0) {
                        vec.add(s);
                    }
                }
                break;
            }
        }


        // Walks the hub by index until elementAt returns null, which marks the end of the list;
        // each property can contribute a type import and a converter import.
        int i = 0;
        for (;; i++) {
            Property property = (Property) hubProperties.elementAt(i);
            if (property == null ) break;
            String s = OAType.getImportForType(property);
            if (s != null) {
                if (vec.indexOf(s) < 0) {
                    vec.add(s);
                }
            }
            s = OAType.getConverterImportForType(property.getType());
            if (s != null) {
                if (vec.indexOf(s) < 0) {
                    vec.add(s);
                }
            }
        }

        // Calc properties contribute type imports only, not converter imports.
        i = 0;
        hubProperties = objectDef.getCalcProperties();
        for (;; i++) {
            CalcProperty property = (CalcProperty) hubProperties.elementAt(i);
            if (property == null ) break;

            String s = OAType.getImportForType(property);
            if (s != null) {
                if (vec.indexOf(s) < 0) {
                    vec.add(s);
                }
            }
        }


        // The method package is imported once if any method has input properties.
        for (Method md : objectDef.getMethods()) {
            if (md.getInputProperties().size() > 0) {
                vec.addElement(model.getPackageName() + ".model.oa.method.*");
                break;
            }
        }

        // Delegate, filter and property-path packages under the model's base package are always
        // imported.
        vec.addElement(model.getPackageName() + ".delegate.oa.*");

        vec.addElement(model.getPackageName() + ".model.oa.filter.*");
        vec.addElement(model.getPackageName() + ".model.oa.propertypath.*");

        for (LinkProperty lpx : objectDef.getLinkProperties()) {
        }

        // b records whether this class has its own filters, or any link whose select-hub path or
        // match path ends in a filter; a filter on either path of one link is enough to stop the
        // search.
        boolean b = (objectDef.getFilters().getSize() > 0);
        if (!b) {
            for (LinkProperty linkProp : objectDef.getLinkProperties()) {
                if (linkProp.getSelectHubPropertyPath() != null) {
                    if (linkProp.getSelectHubPropertyPath().getEndFilter() != null) {
                        b = true;
                        break;
                    }
                }
                if (linkProp.getMatchPropertyPath() != null) {
                    if (linkProp.getMatchPropertyPath().getEndFilter() != null) {
                        b = true;
                        break;
                    }
                }
            }
        }
        if (b) {
            String s = objectDef.getModel().getPackageName() + ".model.oa.filter.*";
            if (vec.indexOf(s) < 0) {
                vec.add(s);
            }
        }

        // Only the first link whose callback code mentions OAScheduler adds the model's scheduler
        // package.
        for (LinkProperty linkProp : objectDef.getLinkProperties()) {
            String s = linkProp.getObjectCallbackCode();
            if (OAString.isEmpty(s)) {
                continue;
            }
            if (s.indexOf("OAScheduler") >= 0) {
                s = objectDef.getModel().getPackageName() + ".model.oa.scheduler.*";
                if (vec.indexOf(s) < 0) {
                    vec.add(s);
                }
                break;
            }
        }

        // Duplicates are removed while keeping first-seen order. Several of the adds above, such
        // as com.cyvavan.util.* and the filter package, can repeat.
        ArrayList<String> al = new ArrayList<>();
        for (String s : vec) {
            if (!al.contains(s)) {
                al.add(s);
            }
        }
        String[] ss = new String[al.size()];
        al.toArray(ss);
        return ss;
    }

    /**
     * Writes the complete class in a fixed order. The annotations are written directly before the
     * class header so they apply to it. indent is set to 1 after the header and dropped back
     * before the closing brace.
     */
    protected void createCode() throws Exception {
        String s = objectDef.getModel().getGeneratedByOABuilderText();
        if (s != null) {
            p("// " + s + "");
        }

        p(packageStatement);
        p(" ");

        String[] ss = getAllImports(objectDef);

        String importCode = objectDef.getImportCode();

        // An import is skipped when its text already occurs anywhere in the user's import code, by
        // substring match. For example, if importCode contains import java.util.*; then
        // java.util.* is not repeated. The user's import code is then written as one block after
        // the generated imports.
        for (int i = 0; ss != null && i < ss.length; i++) {
            if (importCode == null || importCode.indexOf(ss[i]) < 0) {
                p("import " + ss[i] + ";");
            }
        }
        if (importCode != null) {
            p(importCode);
        }
        p(" ");

        s = ObjectDefDelegate.getJavaDoc(objectDef);
        if (s != null) {
            p(s);
        }

        // The generated class extends the parent ObjectDef's class when one is set, and OAObject
        // otherwise.
        if (objectDef.getParentObjectDef() != null) {
            s = objectDef.getParentObjectDef().getName();
        } else {
            s = "OAObject";
        }

        createClassAnnotations();
        p("public class " + objectDef.getName() + " extends " + s + " {");
        indent = 1;
        // The serial version and the class logger are the first members, written at indent 1.
        p("private static final long serialVersionUID = 1L;");
        p("private static Logger LOG = Logger.getLogger(" + objectDef.getName() + ".class.getName());");
        p("");

        // Constants come first, then fields and the constructors, then callbacks, accessors and
        // the remaining methods.
        createStaticProperties();
        createStaticLinkProperties();
        createStaticMethods();

        createProperties();
        createLinkProperties();

        createConstructor();

        createObjectCallback();

        createPropertyMethods();

        createCalcPropertyMethods();

        createLinkMethods();

        createTriggerMethods();

        createMethods();

        createCustomCode();
        createOAObjectCode();

        createDAOLoadMethod();

        // Drops back from the class-body level set above, so the closing brace is written at the
        // outer level.
        indent--;

        p("}");
        p(" ");
    }

    /**
     * Capitalizes only the first character and returns an empty string for null or empty input;
     * name becomes Name, and URL stays URL.
     */
    String getUpper(String s) {
        if (s == null || s.length() == 0) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Lowercases only the first character; Name becomes name, and null or empty input gives an
     * empty string.
     */
    String getLower(String s) {
        if (s == null || s.length() == 0) return "";
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Collects the annotation attributes as name = value strings in al and writes them only once
     * all are known, so each comma can depend on whether more entries or the tree-path block
     * follow. Attributes left at their defaults are omitted, such as false flags and empty names.
     */
    void createClassAnnotations() {
        p("@OAClass(");
        indent++;

        ArrayList<String> al = new ArrayList<String>();

        String s = objectDef.getLowerName();
        if (!OAString.isEmpty(s)) al.add("lowerName = \"" + s + "\"");

        s = objectDef.getPluralName();
        if (!OAString.isEmpty(s)) al.add("pluralName = \"" + s + "\"");

        s = objectDef.getShortName();
        if (!OAString.isEmpty(s)) al.add("shortName = \"" + s + "\"");

        s = objectDef.getDisplayName();
        if (!OAString.isEmpty(s)) al.add("displayName = \"" + s + "\"");

        s = objectDef.getDescription();
        if (!OAString.isEmpty(s)) {
            // The description is flattened to one line and made fit for a Java string literal:
            // line breaks and form feeds become spaces, double quotes become single quotes, and
            // each backslash is doubled. So Price "net" becomes Price 'net', and a\b becomes a\\b.
            s = s.replace('\r', ' ');
            s = s.replace('\n', ' ');
            s = s.replace('\f', ' ');
            s = s.replace('"', '\'');
            s = OAString.convert(s, "\\", "\\\\");
            al.add("description = \"" + s + "\"");
        }

        if (objectDef.getLookup()) al.add("isLookup = true");
        if (objectDef.getPreSelect()) al.add("isPreSelect = true");
        if (!objectDef.getUseDataSource()) al.add("useDataSource = false");
        if (objectDef.getLocalOnly()) al.add("localOnly = true");
        if (!objectDef.getInitializeNewObjects()) al.add("initialize = false");
        if (!objectDef.getAddToCache()) al.add("addToCache = false");
        if (objectDef.getProcessed()) al.add("isProcessed = true");
        // Property-valued attributes refer to the generated P_ constants rather than string
        // literals; an object Order whose soft-delete property has upper name Deleted gets
        // softDeleteProperty = Order.P_Deleted.
        if (objectDef.getSoftDeleteProperty() != null) {
            al.add("softDeleteProperty = " + objectDef.getName() + ".P_" + objectDef.getSoftDeleteProperty().getUpperName());
        }
        if (objectDef.getSoftDeleteReasonProperty() != null) {
            al.add("softDeleteReasonProperty = " + objectDef.getName() + ".P_" + objectDef.getSoftDeleteReasonProperty().getUpperName());
        }
        if (objectDef.getVersionProperty() != null) {
            al.add("versionProperty = " + objectDef.getName() + ".P_" + objectDef.getVersionProperty().getUpperName());
            // A version link is written only together with a version property.
            if (objectDef.getVersionLinkProperty() != null) {
                al.add("versionLinkProperty = " + objectDef.getName() + ".P_" + objectDef.getVersionLinkProperty().getUpperName());
            }
        }

        if (objectDef.getTimeSeriesProperty() != null) {
            al.add("timeSeriesProperty = " + objectDef.getName() + ".P_" + objectDef.getTimeSeriesProperty().getUpperName());
        }
        PropertyPath pp = objectDef.getDisplayPropertyPath();
        if (pp != null) {
            s = pp.getPropertyPath();
            if (!OAString.isEmpty(s)) al.add("displayProperty = \"" + s + "\"");
        }
        pp = objectDef.getSortPropertyPath();
        if (pp != null) {
            s = pp.getPropertyPath();
            if (!OAString.isEmpty(s)) al.add("sortProperty = \"" + s + "\"");
        }
        Property prop = objectDef.getFreezeProperty();
        if (prop != null) {
            al.add("freezeProperty = \"" + prop.getName() + "\"");
        }

        int i;
        Hub h = objectDef.getGridPropertyPaths();

        s = "";
        // View properties are joined as quoted strings separated by comma and space, and empty
        // paths are skipped; nothing is written when every path is empty.
        for (i = 0;; i++) {
            pp = (PropertyPath) h.getAt(i);
            if (pp == null) break;
            String s2 = pp.getPropertyPath();
            if (!OAString.isEmpty(s2)) {
                if (s.length() > 0) s += ", ";
                s += "\"" + s2 + "\"";
            }
        }
        if (s.length() > 0) {
            al.add("viewProperties = { " + s + " }");
        }

        if (objectDef.getTotal() > 0) al.add("estimatedTotal = " + objectDef.getTotal());

        // s stays null until the first filter, so filterClasses is written only when filters
        // exist. Each filter becomes a class name built from the object name and the filter's
        // upper name: Order plus Open gives OrderOpenFilter.class.
        s = null;
        for (Filter f : objectDef.getFilters()) {
            if (s == null) {
                s = "";
            } else {
                s += ", ";
            }
            s += objectDef.getName() + f.getUpperName() + "Filter.class";
        }
        if (s != null) {
            al.add("filterClasses = {" + s + "}");
        }
        if (objectDef.getCreateOne()) {
            al.add("singleton = true");
        }
        // pojoSingleton follows createOne on its own, or the POJO flags when a POJO is created and
        // marked singleton.
        if (objectDef.getCreateOne() || (objectDef.getCreatePojo() && objectDef.getPojoSingleton())) {
            al.add("pojoSingleton = true");
        }

        if (!objectDef.getCreatePojo()) {
            al.add("noPojo = true");
        }

        if (objectDef.getJsonUsesCapital()) {
            al.add("jsonUsesCapital = true");
        }

        // The last collected attribute gets a trailing comma only when rootTreePropertyPaths will
        // follow; h holds the tree-path hub at this point.
        int x = al.size();
        h = objectDef.getTreePropertyPaths();
        for (i = 0; i < x; i++) {
            s = al.get(i);
            if (i + 1 < x || h.getSize() > 0) {
                s += ",";
            }
            p(s);
        }

        // Each tree path becomes a concatenation expression. The comma-space separators from
        // getOAStringCpp are replaced by +"."+ and the result is prefixed with the start object's
        // name in brackets. If getOAStringCpp gives A, B for a path from Order, the line becomes
        // "[Order]."+A+"."+B, and an empty result gives just "[Order]".
        x = h.getSize();
        if (x > 0) {
            p("rootTreePropertyPaths = {");
            for (i = 0;; i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                String s2 = pp.getPropertyPath();
                if (!OAString.isEmpty(s2)) {
                    s = pp.getOAStringCpp();
                    s = OAString.convert(s, ", ", "+\".\"+");
                    if (OAString.isEmpty(s)) {
                        s = "\"[" + pp.getFromObjectDef().getName() + "]\"" + s;
                    } else {
                        s = "\"[" + pp.getFromObjectDef().getName() + "].\"+" + s;
                    }
                    if (i + 1 < x) {
                        s += ", ";
                    }
                    p("    " + s);
                }
            }
            p("}");
        }
        // Indentation is restored before the closing parenthesis. The table annotation and any
        // user class-annotation code follow directly, so they all stack above the class header.
        indent--;
        p(")");

        createTableAnnotations();

        s = objectDef.getClassAnnotationCode();
        if (OAStr.isNotEmpty(s)) {
            p(s);
        }
    }

    void createObjectCallback() {

        ArrayList<String> al = new ArrayList<String>();
        PropertyPath pp;
        Hub h;

        // Each enabled, visible, context-enabled and context-visible path becomes a property
        // expression, with the comma-space separators from getOAStringCpp replaced by +"."+; the
        // matching value attribute is added only when the compare value is false.
        pp = objectDef.getEnabledPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) {
                al.add("enabledProperty = " + s);
            }
            if (!objectDef.getEnabledCompareValue()) {
                al.add("enabledValue = false");
            }
        }
        pp = objectDef.getVisiblePropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) {
                al.add("visibleProperty = " + s);
            }
            if (!objectDef.getVisibleCompareValue()) {
                al.add("visibleValue = false");
            }
        }

        pp = objectDef.getContextEnabledPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) {
                al.add("contextEnabledProperty = " + s);
            }
            if (!objectDef.getContextEnabledCompareValue()) {
                al.add("contextEnabledValue = false");
            }
        }
        pp = objectDef.getContextVisiblePropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) {
                al.add("contextVisibleProperty = " + s);
            }
            if (!objectDef.getContextVisibleCompareValue()) {
                al.add("contextVisibleValue = false");
            }
        }

        // Dependent paths are converted the same way and joined by OAString.concat with
        // comma-space separators inside braces.
        h = objectDef.getViewDependentPropertyPaths();
        if (h.getSize() > 0) {
            String code = "";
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

        h = objectDef.getContextDependentPropertyPaths();
        if (h.getSize() > 0) {
            String code = "";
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

        // Each supported callback type is written as an OAObjectCallback.Type constant named after
        // the ObjectCallbackType.
        h = objectDef.getObjectCallbackTypes();
        if (h.getSize() > 0) {
            String code = "";
            for (int i = 0;; i++) {
                ObjectCallbackType eqt = (ObjectCallbackType) h.getAt(i);
                if (eqt == null) break;
                String s = "OAObjectCallback.Type." + eqt.getName();
                code = OAString.concat(code, s, ", ");
            }
            code = "supportedTypes = {" + code + "}";
            al.add(code);
        }

        int x = al.size();

        String code = "";
        // The annotation is written when there are attributes or custom callback code; with code
        // but no attributes, it is a bare @OAObjCallback.
        if (x > 0 || OAString.isNotEmpty(objectDef.getObjectCallbackCode())) {
            code = "@OAObjCallback";
            if (x > 0) {
                code += "(";

                // Attributes wrap at about 80 characters. Before an attribute is appended, if the
                // text exceeds max, a line break and four spaces are inserted and max moves to 80
                // past the new length. After @OAObjCallback( and two 40-character attributes, the
                // length is 97. The third attribute therefore starts a new line, and max rises to
                // roughly 184.
                int max = 80;
                for (int i = 0; i < x; i++) {
                    if (i > 0) {
                        code += ", ";
                    }
                    if (code.length() > max) {
                        code += OAString.NL + "    ";
                        max = code.length() + 80;
                    }
                    code += al.get(i);
                }

                // When the whole text ran past 80 characters, the closing parenthesis goes on its
                // own line.
                if (code.length() > 80) {
                    code += OAString.NL;
                }

                code += ")";
            }
            code += OAString.NL;
        }

        // Custom callback code replaces the generated method entirely. Otherwise, when attributes
        // exist, an empty callback method is generated: it returns early on a null argument and
        // switches on the callback type.
        if (OAString.isNotEmpty(objectDef.getObjectCallbackCode())) {
            code += objectDef.getObjectCallbackCode();
        } else if (x > 0) {
            code += "public void callback(final OAObjectCallback callback) {\n";
            code += "    if (callback == null) return;\n";
            code += "    switch (callback.getType()) {\n";
            code += "    }\n";
            code += "}\n";
        }

        if (OAString.isNotEmpty(code)) {
            p(code);
        }
    }

    void createJaxbAnnotations() {
    }

    void createTableAnnotations() {
        if (!objectDef.getUseDataSource()) {
            return;
        }
        ArrayList<String> al = new ArrayList<String>();

        String s = null;

        Hub hubLink = objectDef.getLinkProperties();
        int i, j;

        int linkIndexeCount = 0;
        for (i = 0;; i++) {
            LinkProperty link = (LinkProperty) hubLink.elementAt(i);
            if (link == null) break;
            // A link qualifies when its own type and its Link's type are both 0, it creates
            // methods, its target object uses a data source, it has a reverse link property and it
            // has at least one foreign key; the second loop checks the same conditions.
            if (
                    link.getType() == 0 &&
                    link.getLink().getType() == 0 &&
                    link.getCreateMethod() &&
                    link.getObjectDef().getUseDataSource()) {
                LinkProperty linkRev = LinkPropertyDelegate.getReverseLinkProperty(link);
                if (linkRev != null && link.getLinkFKeys().getSize() != 0) {
                    linkIndexeCount++;
                }
            }
        }

        Hub hubIndex = objectDef.getIndexes();
        boolean bHasIndexes = (linkIndexeCount > 0 || hubIndex.getSize() > 0);

        p("@OATable(");
        indent++;

        s = objectDef.getDataSourceName();
        // The table name is written only when the data source name differs from the class name
        // ignoring case, with a comma when the indexes block follows; getDataSourceName must not
        // return null here, since equalsIgnoreCase is called on it.
        if (!s.equalsIgnoreCase(objectDef.getName())) {
            if (bHasIndexes) {
                p("name = \"" + s + "\",");
            } else {
                p("name = \"" + s + "\"");
            }
        }

        if (bHasIndexes) {
            p("indexes = {");
            indent++;
        }
        for (i = 0;; i++) {
            Index id = (Index) hubIndex.elementAt(i);
            if (id == null) break;

            // Each declared index becomes one @OAIndex listing its columns; an IndexProperty
            // without a property adds no column.
            String line = "@OAIndex(name = \"" + id.getDataSourceName() + "\"";
            if (id.getUnique()) {
                line += ", unique = true";
            }
            line += ", columns = {";

            Hub h = id.getIndexProperties();
            String columns = "";
            for (j = 0;; j++) {
                IndexProperty ipd = (IndexProperty) h.elementAt(j);
                if (ipd == null) break;
                Property pd = ipd.getProperty();
                if (pd != null) {
                    if (j > 0) {
                        columns += ", ";
                    }
                    columns += "@OAIndexColumn(name = \"" + pd.getDataSourceName() + "\"";
                    if (ipd.getDesc()) {
                        columns += ", descend = true";
                    }
                    // Indexed VARCHAR columns also name a lowercase companion column formed by
                    // appending Lower, so column email gets lowerName emailLower.
                    if (pd.getIndex() && "VARCHAR".equalsIgnoreCase(OAType.getJavaSqlType(pd))) {
                        columns += ", lowerName = \"" + pd.getDataSourceName() + "Lower\"";
                    }
                    columns += ")";
                }
            }
            line += columns + "})";

            // A declared index gets a comma when more declared indexes or any link indexes follow.
            if (linkIndexeCount > 0 || i + 1 < hubIndex.getSize()) {
                line += ",";
            }
            p(line);
        }

        for (i = 0;; i++) {
            LinkProperty link = (LinkProperty) hubLink.elementAt(i);
            if (link == null) break;
            if (
                    link.getType() == 0 &&
                    link.getLink().getType() == 0 &&
                    link.getCreateMethod() &&
                    link.getObjectDef().getUseDataSource()) {
                if (LinkPropertyDelegate.getReverseLinkProperty(link) == null) {
                    continue;
                }

                Hub h = link.getLinkFKeys();
                if (h.getSize() == 0) {
                    continue;
                }

                String columns = "";
                for (j = 0;; j++) {
                    LinkFKey fk = (LinkFKey) h.elementAt(j);
                    if (fk == null) break;
                    if (j > 0) {
                        columns += ", ";
                    }
                    columns += "@OAIndexColumn(name = \"" + fk.getCalcDataSourceName() + "\")";
                }
                // Foreign-key columns use each key's calculated data source name, and the index is
                // marked fkey = true under the link's index data source name.
                String name = link.getIndexDataSourceName();

                String line = "@OAIndex(name = \"" + name + "\", fkey = true, columns = { ";
                line += columns + " })";

                // linkIndexeCount counts down as link indexes are written, so the last one, at
                // zero, gets no trailing comma.
                if (--linkIndexeCount > 0) {
                    line += ", ";
                }
                p(line);
            }
        }

        if (bHasIndexes) {
            indent--;
            p("}");
        }
        indent--;
        p(")");
    }

    /**
     * Writes a P_ name constant for each property and calc property. A property with name values
     * gets three more constants for its companion accessors: Int for String-typed properties or
     * String for other types, plus Enum and Display. A String property status with upper name
     * Status yields P_StatusInt, P_StatusEnum and P_StatusDisplay.
     */
    void createStaticProperties() {
        Hub hubProperties = objectDef.getProperties();
        int i = 0;
        for (;; i++) {
            Property propertyDef = (Property) hubProperties.elementAt(i);
            if (propertyDef == null) break;
            p("public static final String P_" + propertyDef.getUpperName() + " = \"" + propertyDef.getName() + "\";");
            if (propertyDef.getNameValues().getSize() > 0) {
                if ("String".equals(propertyDef.getType())) {
                    p("public static final String P_" + propertyDef.getUpperName() + "Int = \"" + propertyDef.getName() + "Int\";");
                } else {
                    p("public static final String P_" + propertyDef.getUpperName() + "String = \"" + propertyDef.getName() + "String\";");
                }
                p("public static final String P_" + propertyDef.getUpperName() + "Enum = \"" + propertyDef.getName() + "Enum\";");
                p("public static final String P_" + propertyDef.getUpperName() + "Display = \"" + propertyDef.getName() + "Display\";");
            }
        }
        Hub hub = objectDef.getCalcProperties();
        for (int i1 = 0;; i1++) {
            CalcProperty propertyDef = (CalcProperty) hub.elementAt(i1);
            if (propertyDef == null) break;
            // A blank line separates the calc constants and is written only before the first one.
            if (i1 == 0) {
                p(" ");
            }
            p("public static final String P_" + propertyDef.getUpperName() + " = \"" + propertyDef.getName() + "\";");
        }
        if (hubProperties.getSize() > 0 || hub.getSize() > 0) {
            p(" ");
        }
    }

    /**
     * Writes one field per property in hub order, followed by a blank line when any were written.
     */
    void createProperties() {
        Hub hubProperties = objectDef.getProperties();
        int i, x;
        for (x = hubProperties.getSize(), i = 0; i < x; i++) {
            Property propertyDef = (Property) hubProperties.elementAt(i);
            createProperty(propertyDef);
        }
        if (x > 0) {
            p(" ");
        }
    }

    /**
     * Emits the property's field. For properties with name values, it also emits a nested enum
     * carrying a display text per value, plus int constants holding each value.
     */
    void createProperty(Property propertyDef) {
        String javaType = OAType.getJavaType(propertyDef);
        // BLOB fields are also declared transient, so Java serialization leaves them out.
        if ("BLOB".equalsIgnoreCase(propertyDef.getType())) {
            p("protected volatile transient " + javaType + " " + propertyDef.getName() + ";");
        } else {
            p("protected volatile " + javaType + " " + propertyDef.getName() + ";");
        }

        Hub h = propertyDef.getNameValues();
        int i;
        NameValue nv;
        // The enum header opens when the first name value has a name. i is advanced on every pass,
        // so after the loop it equals the number of name values.
        for (i = 0;;) {
            nv = (NameValue) h.elementAt(i);
            if (nv == null) break;
            if (nv.getName() != null) {
                if (i == 0) {
                    p("");
                    p("public static enum " + propertyDef.getUpperName() + " {");
                    indent++;
                }

                // Each constant ends with a comma, except the last one in the hub, which ends with
                // a semicolon so the enum's field and constructor can follow.
                String s = h.getAt(i + 1) == null ? ";" : ",";
                p(nv.getName() + "(\"" + nv.getDisplayName() + "\")" + s);
            }
            i++;
        }

        // The enum body is added whenever the hub had entries: a display field, its constructor
        // and its getter. indent then returns to the field level.
        if (i > 0) {
            p("");
            p("private String display;");
            p("" + propertyDef.getUpperName() + "(String display) {");
            p("    this.display = display;");
            p("}");
            p("");
            p("public String getDisplay() {");
            p("    return display;");
            p("}");
            indent--;
            p("}");
        }

        // Each named value also becomes an int constant named from the property name in capitals,
        // an underscore and the value name; property status with value ACTIVE = 1 gives
        // STATUS_ACTIVE = 1.
        for (i = 0;;) {
            nv = (NameValue) h.elementAt(i);
            if (nv == null) break;
            if (nv.getName() != null) {
                String s = (nv.getValue() + "");
                p("public static final int " + propertyDef.getName().toUpperCase() + "_" + nv.getName() + " = " + s + ";");
            }
            i++;
        }

        // A blank line follows the property only when it has name values.
        if (h.size() > 0) {
            p("");
        }
    }

    /**
     * Writes an M_ constant holding each method's name; method recalc with upper name Recalc gives
     * M_Recalc = "recalc".
     */
    void createStaticMethods() {
        Hub hubMethods = objectDef.getMethods();
        int i = 0;
        for (;; i++) {
            Method md = (Method) hubMethods.elementAt(i);
            if (md == null) break;
            String s = md.getName();
            p("public static final String M_" + md.getUpperName() + " = \"" + md.getName() + "\";");
        }
    }

    /**
     * For each method, writes its annotation, its stored code with trailing whitespace trimmed,
     * any callback code and a blank line; if no code is stored, a placeholder sentence is written
     * instead.
     */
    void createMethods() {
        Hub hubMethods = objectDef.getMethods();
        for (int i = 0;; i++) {
            Method md = (Method) hubMethods.elementAt(i);
            if (md == null) {
                break;
            }

            String code = MethodDelegate.getAnnotationCode(md);
            if (OAString.isNotEmpty(code)) {
                p(code);
            }

            code = md.getCode();
            if (OAString.isEmpty(code)) {
                code = "Code is missing, needs to be put into OABuilder";
            }
            code = OAString.trimEndingWhitespace(code);
            p(code);

            code = MethodDelegate.getObjectCallbackCode(md);
            code = OAString.trimEndingWhitespace(code);
            if (OAString.isNotEmpty(code)) {
                p(code);
            }

            p("");
        }
    }

    /**
     * The object's custom code is written as stored after trailing whitespace is trimmed, and only
     * when something remains.
     */
    void createCustomCode() {
        String code = objectDef.getCustomCode();
        code = OAString.trimEndingWhitespace(code);
        if (!OAString.isEmpty(code)) {
            p(code);
            p("");
        }
    }

    /**
     * Same handling as createCustomCode, for the object's OAObject code block, which createCode
     * writes right after it.
     */
    void createOAObjectCode() {
        String code = objectDef.getOAObjectCode();
        code = OAString.trimEndingWhitespace(code);
        if (!OAString.isEmpty(code)) {
            p(code);
            p("");
        }
    }

    /**
     * Writes a P_ constant per link property, except links whose Link type is 4. For Link type 0,
     * each foreign key without a target property also gets a P_ constant named after its
     * calculated POJO name and tagged with an fkey comment.
     */
    void createStaticLinkProperties() {
        Hub hubLinkProperties = objectDef.getLinkProperties();
        int x = hubLinkProperties.getSize();
        for (int i = 0;; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            if (link == null) break;

            if (link.getLink().getType() == 4) {
                continue;
            }

            String s = link.getName();
            p("public static final String P_" + link.getUpperName() + " = \"" + link.getName() + "\";");

            if (link.getLink().getType() != 0) {
                continue;
            }
            Hub<LinkFKey> h = link.getLinkFKeys();
            for (LinkFKey fk : h) {
                if (fk.getToProperty() != null) {
                    continue;
                }
                p("public static final String P_" + fk.getCalcPojoUpperName() + " = \"" + fk.getCalcPojoName() + "\"; // fkey");
            }
        }
        if (x > 0) {
            p(" ");
        }
    }

    /**
     * Declares backing fields for links that create methods. Link type 1 gets a transient Hub
     * field named hub plus the upper name. Otherwise, a Link of type 0 gets a volatile transient
     * reference field. The heading comment is printed once, before the first field.
     */
    void createLinkProperties() {
        String s;
        Hub hubLinkProperties = objectDef.getLinkProperties();
        int x = hubLinkProperties.getSize();
        boolean b = false;
        for (int i = 0; i < x; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            if (!link.getCreateMethod()) {
                continue;
            }
            if (link.getType() == 1) {
                // With a cache size above zero, the hub field is written commented out.
                if (link.getCacheSize() > 0) {
                    s = "// ";
                } else {
                    s = "";
                }
                if (!b) {
                    p("// Links to other objects.");
                    b = true;
                }
                p(s + "protected transient Hub<" + link.getObjectDef().getName() + "> hub" + link.getUpperName() + ";");
                if (link.getRecursive() && link.getObjectDef() != objectDef) {
                }
            } else if (link.getLink().getType() == 0) {
                if (!b) {
                    p("// Links to other objects.");
                    b = true;
                }
                p("protected volatile transient " + link.getObjectDef().getName() + " " + link.getName() + ";");
            }
        }
        // The trailing blank line depends on the link count, not on whether any field was written.
        if (x > 0) {
            p(" ");
        }
    }

    /**
     * Writes the no-argument constructor, which applies defaults only when the object is not
     * loading. Then writes setObjectDefaults if any defaults exist, followed by a constructor
     * taking every unique-id property. Default statements are collected in al first, so
     * setObjectDefaults is omitted when it would be empty.
     */
    void createConstructor() {
        Vector vec = new Vector();
        String s, t;

        Hub hubProperties = objectDef.getProperties();
        int x = hubProperties.getSize();

        p("public " + objectDef.getName() + "() {");
        p("    if (!isLoading()) setObjectDefaults();");
        p("}");

        ArrayList<String> al = new ArrayList<String>();
        for (int i = 0;; i++) {
            Property property = (Property) hubProperties.elementAt(i);
            if (property == null) break;

            if (property.getDefaultValue() != null && property.getDefaultValue().length() != 0) {
                t = property.getUpperName();
                s = property.getDefaultValue();
                // String-typed defaults are quoted unless they already contain a double quote or
                // contain both parentheses, so a call expression stays code; a trailing semicolon
                // is dropped because one is appended. For upper name Name, abc gives
                // setName("abc"); and getX(); gives setName(getX());.
                if (OAType.getJavaType(property).indexOf("String") >= 0) {
                    if ((s.indexOf("\"") < 0) && (s.indexOf('(') < 0 || s.indexOf(')') < 0)) {
                        s = "\"" + s + "\"";
                    }
                }
                if (s.endsWith(";")) {
                    s = s.substring(0, s.length() - 1);
                }
                t = "set" + t + "(" + s + ");";
                al.add(t);
            }
        }

        Hub hubLinkProperties = objectDef.getLinkProperties();
        x = hubLinkProperties.getSize();
        for (int i = 0; i < x; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            // Only links of type 0 take part, and a link is skipped when the link on the other
            // side is owned.
            if (link.getType() != 0) {
                continue;
            }

            // getOppositeLinkProperty must return a link here, because its result is used without
            // a null check.
            LinkProperty linkRev = link.getLink().getOppositeLinkProperty(link);
            if (linkRev.getOwned()) {
                continue;
            }

            // A link default is used unchanged as the setter argument. Without one, an auto-create
            // link with no equal property path gets a getter call, so the linked object is created
            // when defaults are applied.
            s = link.getDefaultValue();
            if (OAString.isNotEmpty(s)) {
                String test = "set" + link.getUpperName() + "(" + s + ");";
                al.add(test);
            } else if (link.getAutoCreateNew()) {
                if (link.getEqualPropertyPath() == null) {
                    s = "get" + link.getUpperName() + "(); // have it autoCreated";
                    al.add(s);
                }
            }
        }

        if (al.size() > 0) {
            p("@Override");
            p("public void setObjectDefaults() {");
            indent++;
            for (String code : al) {
                p(code);
            }
            indent--;
            p("}");
        }

        t = "";
        x = hubProperties.getSize();
        // Unique-id properties, in hub order, form both the parameter list and the setter calls of
        // the key constructor; one int property id with upper name Id gives a constructor taking
        // int id that calls this() and then setId(id).
        for (int i = 0; i < x; i++) {
            Property propertyDef = (Property) hubProperties.elementAt(i);
            if (!propertyDef.getUniqueId()) {
                continue;
            }
            if (t.length() > 0) {
                t += ", ";
            }

            s = OAType.getJavaType(propertyDef);

            t += s + " " + propertyDef.getName();
            String test = propertyDef.getUpperName();
            test = "set" + test + "(" + propertyDef.getName() + ");";
            vec.addElement(test);
        }
        p(" ");

        x = vec.size();
        if (x > 0) {
            p("public " + objectDef.getName() + "(" + t + ") {");
            // this() runs first in the generated constructor, so defaults are applied before the
            // key values are set.
            p("    this();");
            indent++;
            for (int i = 0; i < x; i++) {
                p((String) vec.elementAt(i));
            }
            indent--;
            p("}");
        }

    }

    /**
     * For each property, writes its annotation and accessor code, using the delegate's generated
     * code when the property has none. Callback code follows. For properties with name values,
     * conversion accessors between the stored value and the nested enum follow as well.
     */
    void createPropertyMethods() {
        int i;
        Property property;
        String s;

        int cntKey = 0;

        Hub hubProperties = objectDef.getProperties();
        int x = hubProperties.getSize();
        for (i = 0; i < x; i++) {
            property = (Property) hubProperties.elementAt(i);
            if (property.isKey()) {
                cntKey++;
            }
        }

        for (i = 0; i < x; i++) {
            property = (Property) hubProperties.elementAt(i);

            s = PropertyDelegate.getAnnotationCode(property);
            p("");
            p(s);

            s = property.getCode();
            if (s == null || s.length() == 0) {
                s = PropertyDelegate.getSimpleOAObjectGeneratedCode(property);
            } else {
                // Custom code that fires property changes but never calls a before-change fire
                // gets an Error line prepended, so the problem is visible in the generated source.
                if (s.indexOf("fireProperty") >= 0) {
                    if (s.indexOf("fireBeforeProperty") < 0) {
                        s = "Error: missing fireBeforePropertyChange\n" + s;
                    }
                }
            }
            p(s);

            // callback
            s = PropertyDelegate.getCallbackCode(property);
            s = OAString.trimEndingWhitespace(s);
            if (OAString.isNotEmpty(s)) {
                p(" ");
                p(s);
            }

            // String-typed name-value properties store the enum constant's name and get an Int
            // view based on the ordinal; other types store the ordinal and get a String view based
            // on the name.
            if (property.getNameValues().getSize() > 0) {
                if ("String".equals(property.getType())) {
                    p("@OAProperty(enumPropertyName = P_" + property.getUpperName() + ")");
                    p("public int get" + property.getUpperName() + "Int() {");
                    p("    " + property.getUpperName() + " " + property.getName() + " = get" + property.getUpperName() + "Enum();");
                    p("    if (" + property.getName() + " == null) return -1;");
                    p("    return " + property.getName() + ".ordinal();");
                    p("}");
                    p("public void set" + property.getUpperName() + "Int(int val) {");
                    // Out-of-range ints clear the value: with three constants, setXInt(3) and
                    // setXInt(-1) set null, while setXInt(1) stores the second constant's name.
                    p("    if (val < 0 || val >= " + property.getUpperName() + ".values().length) set" + property.getUpperName() + "((String) null);");
                    p("    else set" + property.getUpperName() + "(" + property.getUpperName() + ".values()[val].name());");
                    p("}");
                } else {
                    p("");
                    p("@OAProperty(enumPropertyName = P_" + property.getUpperName() + ")");
                    p("public String get" + property.getUpperName() + "String() {");
                    p("    " + property.getUpperName() + " " + property.getName() + " = get" + property.getUpperName() + "Enum();");
                    p("    if (" + property.getName() + " == null) return null;");
                    p("    return " + property.getName() + ".name();");
                    p("}");

                    // The String setter parses the name with valueOf. An unknown or empty name
                    // leaves x at -1. That either clears the value through setNull or, when
                    // primitive nulls are not tracked, stores 0.
                    p("public void set" + property.getUpperName() + "String(String val) {");
                    p("    int x = -1;");
                    p("    if (OAString.isNotEmpty(val)) {");
                    p("        try {");
                    p("            " + property.getUpperName() + " " + property.getName() + " = " + property.getUpperName() + ".valueOf(val);");
                    p("            if (" + property.getName() + " != null) x = " + property.getName() + ".ordinal();");
                    p("        } catch (IllegalArgumentException e) {");
                    p("        }");
                    p("    }");
                    if (property.getDontTrackPrimitiveNull()) {
                        p("    if (x < 0) x = 0;");
                        p("    set" + property.getUpperName() + "(x);");
                    } else {
                        p("    if (x < 0) setNull(P_" + property.getUpperName() + ");");
                        p("    else set" + property.getUpperName() + "(x);");
                    }
                    p("}");
                }

                // The String-backed Enum getter matches constant names ignoring case, so a stored
                // active finds ACTIVE; an empty or unmatched value gives null.
                if ("String".equals(property.getType())) {
                    p("@OAProperty(enumPropertyName = P_" + property.getUpperName() + ")");
                    p("public " + property.getUpperName() + " get" + property.getUpperName() + "Enum() {");
                    p("    String val = get" + property.getUpperName() + "();");
                    p("    if (OAString.isEmpty(val)) return null;");
                    p("    for (" + property.getUpperName() + " " + property.getName() + " : " + property.getUpperName() + ".values()) {");
                    p("        if (" + property.getName() + ".name().equalsIgnoreCase(val)) return " + property.getName() + ";");
                    p("    }");
                    p("    return null;");
                    p("}");
                    p("public void set" + property.getUpperName() + "Enum(" + property.getUpperName() + " val) {");
                    p("    String sval = (val == null ? null : val.name());");
                    p("    set" + property.getUpperName() + "(sval);");
                    p("}");
                } else {
                    // The ordinal-backed Enum getter returns null for a tracked null and for an
                    // ordinal outside the enum; the setter writes a null enum as setNull, or as 0
                    // when primitive nulls are not tracked.
                    p("@OAProperty(enumPropertyName = P_" + property.getUpperName() + ")");
                    p("public " + property.getUpperName() + " get" + property.getUpperName() + "Enum() {");
                    if (!property.getDontTrackPrimitiveNull()) {
                        p("    if (isNull(P_" + property.getUpperName() + ")) return null;");
                    }
                    p("    final int val = get" + property.getUpperName() + "();");
                    p("    if (val < 0 || val >= " + property.getUpperName() + ".values().length) return null;");
                    p("    return " + property.getUpperName() + ".values()[val];");
                    p("}");
                    p("public void set" + property.getUpperName() + "Enum(" + property.getUpperName() + " val) {");
                    p("    if (val == null) {");
                    if (property.getDontTrackPrimitiveNull()) {
                        p("        set" + property.getUpperName() + "(0);");
                    } else {
                        p("        setNull(P_" + property.getUpperName() + ");");
                    }
                    p("    }");
                    p("    else {");
                    p("        set" + property.getUpperName() + "(val.ordinal());");
                    p("    }");
                    p("}");
                }
                // The Display getter is declared as a calculated property depending on the base
                // property constant and returns the enum's display text, or null.
                p("@OACalculatedProperty(enumPropertyName = P_" + property.getUpperName() +
                        ", displayName = \"" + property.getDisplayName() +
                        "\", displayLength = " + property.getDisplayLength() +
                        ", columnLength = " + property.getGridColumnLength() +
                        ", properties = {P_" + property.getUpperName() + "} )");
                p("public String get" + property.getUpperName() + "Display() {");
                p("    " + property.getUpperName() + " " + property.getName() + " = get" + property.getUpperName() + "Enum();");
                p("    if (" + property.getName() + " == null) return null;");
                p("    return " + property.getName() + ".getDisplay();");
                p("}");
            }
            if (property.isKey() && cntKey == 1) {
            }
        }
    }

    /**
     * Writes the annotation, the code and the callback for each calc property. A calc property
     * without code gets an error text line, since nothing generates code for it.
     */
    void createCalcPropertyMethods() {
        Hub hubCalcProperties = objectDef.getCalcProperties();
        int x = hubCalcProperties.getSize();
        for (int i = 0; i < x; i++) {
            CalcProperty property = (CalcProperty) hubCalcProperties.elementAt(i);
            String s = PropertyDelegate.getAnnotationCode(property);
            s = OAString.trimEndingWhitespace(s);

            if (OAString.isNotEmpty(s)) {
                p(s);
            }

            s = property.getCode();
            s = OAString.trimEndingWhitespace(s);
            if (s == null || s.length() == 0) {
                s = "Error: no code for Calc Property";
            }

            p(s);

            // callback
            s = PropertyDelegate.getCallbackCode(property);
            if (OAString.isNotEmpty(s)) {
                s = OAString.trimEndingWhitespace(s);
                if (OAString.isNotEmpty(s)) {
                    p(s);
                }
            }
        }
    }

    /**
     * Writes each link's annotation, then its stored code or the delegate's generated code, then
     * its callback code, skipping links whose Link type is 4; the missing before-change check
     * applies only when the Link type and the link type are both 0.
     */
    void createLinkMethods() {
        Hub hubLinkProperties = objectDef.getLinkProperties();
        int x = hubLinkProperties.getSize();
        for (int i = 0; i < x; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            Link linkx = link.getLink();
            if (linkx.getType() == 4) {
                continue;
            }

            p("");
            String s = LinkPropertyDelegate.getAnnotationCode(link);
            if (s != null) {
                p(s);
            }

            s = link.getCode();
            s = OAString.trimEndingWhitespace(s);
            if (s == null || s.length() == 0) {
                s = LinkPropertyDelegate.getOAObjectGeneratedCode(link, true);
            } else {
                if (linkx.getType() == 0 && s.indexOf("fireProperty") >= 0) {
                    if (link.getType() == 0) {
                        if (s.indexOf("fireBeforeProperty") < 0) {
                            s = "Error: missing fireBeforePropertyChange\n" + s;
                        }
                    }
                }
            }
            if (OAString.isNotEmpty(s)) {
                p(s);
            }

            // callback
            s = LinkPropertyDelegate.getObjectCallbackCode(link);
            s = OAString.trimEndingWhitespace(s);
            if (OAString.isNotEmpty(s)) {
                p(s);
            }
        }
    }

    /**
     * For each trigger, writes an optional javadoc from its description, the delegate's annotation
     * and the stored code, falling back to the delegate's generated code when the stored code is
     * blank.
     */
    void createTriggerMethods() {
        for (Trigger cb : objectDef.getTriggers()) {
            String s = cb.getDescription();
            if (!OAString.isEmpty(s)) {
                p("/** " + cb.getDescription() + " */");
            }
            s = TriggerDelegate.getAnnotation(cb);
            p(s);
            s = cb.getCode();
            s = OAString.trimEndingWhitespace(s);
            if (s == null || s.trim().length() == 0) {
                s = TriggerDelegate.getCode(cb);
            }
            p(s);
            p(" ");
        }
    }

    /**
     * Writes a static accessor for each link except those with Link type 4, returning the PP
     * member named from the link's upper name, with a return type named after the target object
     * plus PP; each p call already ends in a newline.
     */
    void createPropertyPathMethods() {
        Hub hubLinkProperties = objectDef.getLinkProperties();
        int x = hubLinkProperties.getSize();
        if (x == 0) {
            return;
        }
        p("// used for building PropertyPaths");
        for (int i = 0;; i++) {
            LinkProperty lp = (LinkProperty) hubLinkProperties.elementAt(i);
            if (lp == null) {
                break;
            }
            if (lp.getLink().getType() == 4) {
                continue;
            }
            p("public static " + lp.getObjectDef().getName() + "PP " + lp.getName() + "() {\n");
            p("    return PP" + lp.getUpperName() + ";\n");
            p("}\n");
        }
        if (x > 0) {
            p(" ");
        }
    }

    /**
     * Writes a static OAObjectInfo holder and a static block that creates it from the unique-id
     * property names, adds link and calc information, and marks unique-id properties and required
     * links as required; example comments appear where there are no links, no calcs or no unique
     * ids.
     */
    protected void createObjectInfo() {
        int i, x;

        p(" ");
        p("//========================= Object Info ============================");
        p("public static OAObjectInfo getOAObjectInfo() {");
        p("    return oaObjectInfo;");
        p("}");
        p("protected static OAObjectInfo oaObjectInfo;");
        p("static {");
        indent++;

        Hub hubProperties = objectDef.getProperties();
        x = hubProperties.getSize();
        String searchProps = "";
        for (i = 0; i < x; i++) {
            Property property = (Property) hubProperties.elementAt(i);
            if (property.getUniqueId()) {
                if (searchProps.length() > 0) {
                    searchProps += ", ";
                }
                searchProps += "\"" + property.getName() + "\"";
            }
        }
        searchProps = "new String[] {" + searchProps + "}";
        p("oaObjectInfo = new OAObjectInfo(" + searchProps + ");");
        p(" ");
        createLinkInfo();

        Hub hubCalcProperties = objectDef.getCalcProperties();
        x = hubCalcProperties.getSize();
        p(" ");
        p("// OACalcInfo(calcPropertyName, String[] { propertyPath1, propertyPathN })");
        if (x == 0) {
            p("// ex: oaObjectInfo.addCalc(new OACalcInfo(\"calc\", new String[] {\"name\",\"manager.fullName\"} ));");
        }
        for (i = 0; i < x; i++) {
            CalcProperty propertyDef = (CalcProperty) hubCalcProperties.elementAt(i);

            String properties = "";
            // Each calc property's dependent paths become a quoted, comma-separated array; paths
            // name and manager.fullName give {"name","manager.fullName"}.
            Hub h = propertyDef.getDependentPropertyPaths();
            int j = 0;
            for (;; j++) {
                PropertyPath pp = (PropertyPath) h.elementAt(j);
                if (pp == null) {
                    break;
                }
                if (j > 0) {
                    properties += ",";
                }
                properties += "\"" + pp.getPropertyPath() + "\"";
            }

            p("oaObjectInfo.addCalc(new OACalcInfo(P_" + propertyDef.getUpperName() + ", new String[] {" + properties + "} ));");
        }

        x = hubProperties.getSize();
        searchProps = "";
        for (i = 0; i < x; i++) {
            Property property = (Property) hubProperties.elementAt(i);
            if (property.getUniqueId()) {
                if (searchProps.length() > 0) {
                    searchProps += ", ";
                }
                searchProps += "\"" + property.getName() + "\"";
            }
        }
        searchProps = "new String[] {" + searchProps + "}";

        p(" ");
        boolean b = false;
        for (i = 0; i < x; i++) {
            Property property = (Property) hubProperties.elementAt(i);
            if (property.getUniqueId()) {
                p("oaObjectInfo.addRequired(P_" + property.getUpperName() + ");");
                b = true;
            }
        }

        Hub hubLinkProperties = objectDef.getLinkProperties();
        for (i = 0;; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            if (link == null) {
                break;
            }
            if (link.getRequired()) {
                p("oaObjectInfo.addRequired(P_" + link.getUpperName() + ");");
            }
        }
        // The commented example appears only when no unique-id property was marked required, even
        // if required links were.
        if (!b) {
            p("// oaObjectInfo.addRequired(\"propertyName\");");
        }

        indent--;
        p("}");
    }

    /**
     * Writes one addLink call per link of type 0 or 1, mapped to ONE and MANY, and skips other
     * types. The reverse property is the opposite link's P_ constant on the target class when that
     * link creates methods, and null otherwise. A MANY link employees to Employee, with reverse
     * department and cascading save only, gives OALinkInfo(P_Employees, Employee.class,
     * OALinkInfo.MANY, true, false, Employee.P_Department).
     */
    protected void createLinkInfo() {
        Hub hubLinkProperties = objectDef.getLinkProperties();
        int x = hubLinkProperties.getSize();
        Vector vecSearchHub = new Vector();
        int cnt = 0;
        p("// OALinkInfo(property, toClass, ONE/MANY, cascadeSave, cascadeDelete, reverseProperty, thisOwner)");
        if (x == 0) {
            p("// ex: oaObjectInfo.addLink(new OALinkInfo(\"employees\", Employee.class, OALinkInfo.MANY/ONE, true, true, \"department\", false);");
        }
        for (int i = 0; i < x; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            String type;
            switch (link.getType()) {
            case 0:
                type = "ONE";
                break;
            case 1:
                type = "MANY";
                break;
            default:
                continue;
            }
            String revName = link.getObjectDef().getName();
            LinkProperty linkRev = link.getLink().getOppositeLinkProperty(link);
            if (linkRev.getCreateMethod()) {
                revName += ".P_" + linkRev.getUpperName();
            } else {
                revName = "null";
            }
            // Owned links append a final true argument; other links omit it.
            p("oaObjectInfo.addLink(new OALinkInfo(P_" + link.getUpperName() +
                    ", " + link.getObjectDef().getName() + ".class, OALinkInfo." + type +
                    ", " + (link.getCascadeSave()) +
                    ", " + (link.getCascadeDelete()) +
                    ", " + revName +
                    (link.getOwned() ? ", true" : "") +
                    "));");
        }
        for (int i = 0; i < cnt; i++) {
        }
    }

    /**
     * Writes load, which fills the fields from a JDBC ResultSet by column position. Unique-id
     * values arrive as parameters. The column order it assumes is: the unique-id columns first,
     * then the other non-transient properties in hub order, then the foreign-key columns of
     * qualifying links. rsPos tracks that position during generation, so these loops must stay in
     * the result set's column order.
     */
    protected void createDAOLoadMethod() {
        if (!objectDef.getUseDataSource()) {
            return;
        }

        Property property, property1;
        String prop2;
        String s, s2;
        int i, i1, i2, ix;

        Hub hubProperties = objectDef.getProperties();
        String params = "";
        for (i = 0;; i++) {
            property = (Property) hubProperties.elementAt(i);
            if (property == null) {
                break;
            }
            if (property.getTransient() || !property.getUniqueId()) {
                continue;
            }

            s = property.getName();
            s2 = OAType.getJavaType(property);
            if (params.length() > 0) {
                params += ", ";
            }
            params += s2 + " " + s;
        }
        // With no unique-id properties, the method takes only the result set.
        if (params.length() == 0) {
            p("public void load(ResultSet rs) throws SQLException {");
        } else {
            p("public void load(ResultSet rs, " + params + ") throws SQLException {");
        }
        indent++;

        int rsPos = 1;
        for (i = 0;; i++) {
            property = (Property) hubProperties.elementAt(i);
            if (property == null) {
                break;
            }
            if (property.getTransient()) {
                continue;
            }
            // Each unique-id property is assigned from its parameter and still advances rsPos, so
            // its column is counted but not read; with one id, the first other property is read
            // from column 2.
            if (property.getUniqueId()) {
                s = property.getName();
                p("this." + s + " = " + s + ";");
                rsPos++;
            }
        }

        boolean bBlob = false, bDate = false, bTime = false, bDateTime = false;
        for (i = 0;; i++) {
            property = (Property) hubProperties.elementAt(i);
            if (property == null) {
                break;
            }
            if (property.getTransient()) {
                continue;
            }
            if (property.getUniqueId()) {
                continue;
            }

            String type = property.getType();
            s = property.getName();

            String columnType = OAType.getResultSetType(property);
            String javaType = OAType.getJavaType(property);

            // BLOB properties neither read a column nor advance rsPos, so the result set must not
            // contain their columns at this point.
            if ("BLOB".equalsIgnoreCase(type)) {
                // BLOB columns are not loaded here
            } else if ("boolean".equalsIgnoreCase(columnType)) {
                // Boolean storage follows the database's boolean type: a smallint column is true
                // when it equals 1, a char column when it holds "1"; otherwise the column's own
                // getter is used.
                if ("smallint".equalsIgnoreCase(DDLDelegate.getBooleanType(model.getDBMetaData()))) {
                    p("this." + s + " = (rs.getShort(" + (rsPos++) + ") == 1);");
                } else if ("char".equalsIgnoreCase(DDLDelegate.getBooleanType(model.getDBMetaData()))) {
                    p("this." + s + " = \"1\".equals(rs.getString(" + (rsPos++) + "));");
                } else {
                    p("this." + s + " = rs.get" + columnType + "(" + (rsPos++) + ");");
                }
                // A primitive field cannot hold null, so wasNull is recorded through
                // OAObjectInfoDelegate unless the property opts out of tracking primitive nulls.
                if (!property.getDontTrackPrimitiveNull()) {
                    p("OAObjectInfoDelegate.setPrimitiveNull(this, P_" + property.getUpperName() + ", rs.wasNull());");
                }
            } else if (OAType.isPrimitive(property)) {
                p("this." + s + " = rs.get" + columnType + "(" + (rsPos++) + ");");
                if (!property.getDontTrackPrimitiveNull()) {
                    p("OAObjectInfoDelegate.setPrimitiveNull(this, P_" + property.getUpperName() + ", rs.wasNull());");
                }
            } else {
                if ("String".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = rs.get" + columnType + "(" + (rsPos++) + ");");
                } else if ("BigDecimal".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = rs.get" + columnType + "(" + (rsPos++) + ");");
                } else if ("OADate".equalsIgnoreCase(javaType)) {
                    // The date, time and timestamp locals are each declared at most once per
                    // method, tracked by the b flags, and reused for later columns of that kind,
                    // including foreign keys.
                    if (!bDate) {
                        p("java.sql.Date date;");
                        bDate = true;
                    }
                    p("date = rs.getDate(" + (rsPos++) + ");");
                    p("if (date != null) this." + s + " = new OADate(date);");
                } else if ("OATime".equalsIgnoreCase(javaType)) {
                    if (!bTime) {
                        p("java.sql.Time time;");
                        bTime = true;
                    }
                    p("time = rs.getTime(" + ((rsPos++)) + ");");
                    p("if (time != null) this." + s + " = new OATime(time);");
                } else if ("OADateTime".equalsIgnoreCase(javaType)) {
                    if (!bDateTime) {
                        p("java.sql.Timestamp timestamp;");
                        bDateTime = true;
                    }
                    p("timestamp = rs.getTimestamp(" + (rsPos++) + ");");
                    p("if (timestamp != null) this." + s + " = new OADateTime(timestamp);");
                } else if ("Color".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = (Color) OAConverter.convert(Color.class, rs.get" + columnType + "(" + (rsPos++) + "));");
                } else if ("Font".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = (Font) OAConverter.convert(Font.class, rs.get" + columnType + "(" + (rsPos++) + "));");
                } else if ("Point".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = (Point) OAConverter.convert(Point.class, rs.get" + columnType + "(" + (rsPos++) + "));");
                } else if ("Dimension".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = (Dimension) OAConverter.convert(Dimension.class, rs.get" + columnType + "(" + (rsPos++) + "));");
                } else if ("Rectangle".equalsIgnoreCase(javaType)) {
                    p("this." + s + " = (Rectangle) OAConverter.convert(Rectangle.class, rs.get" + columnType + "(" + (rsPos++) + "));");
                } else {
                    p("this." + s + " = rs.get" + columnType + "(" + (rsPos++) + ");");
                }
            }
        }

        Hub hubLinkProperties = objectDef.getLinkProperties();
        for (i = 0;; i++) {
            LinkProperty link = (LinkProperty) hubLinkProperties.elementAt(i);
            if (link == null) {
                break;
            }
            // Foreign-key columns are read only for links that meet all of these conditions: the
            // Link type and the link's own type are both 0, the target uses a data source, there
            // is no separate link data source name, and there is at least one key.
            if (link.getLink().getType() != 0) {
                continue;
            }
            if (link.getType() != 0) {
                continue;
            }
            if (!link.getObjectDef().getUseDataSource()) {
                continue;
            }

            String dsName = link.getLink().getLinkDataSourceName();
            if (dsName != null && dsName.length() > 0) {
                continue;
            }

            Hub h2 = link.getLinkFKeys();
            if (h2.getSize() == 0) {
                continue;
            }

            if (h2.getSize() == 1) {
                LinkFKey fk = (LinkFKey) h2.getAt(0);
                property = fk.getProperty(); // the property that has the FKey info
                s = link.getName();
                String type = property.getType();
                String prop = link.getName() + "Fkey";
                // A key that needs no new column is taken from an already loaded field through its
                // target property and uses no result-set column.
                if (!fk.getRequiresNewColumn()) {
                    p("setProperty(P_" + link.getUpperName() + ", new OAObjectKey(this." + fk.getToProperty().getName() + "));");
                } else if (OAType.isNumeric(type) || OAType.isPrimitive(property) || OAType.isFloat(type)) {
                    p(OAType.getJavaType(property) + " " + prop + " = rs.get" + OAType.getResultSetType(property) + "(" + (rsPos++) + ");");
                    p("setFkeyProperty(P_" + link.getUpperName() + ", rs.wasNull() ? null : " + prop + ");");
                } else if (type.equals("String")) {
                    p(OAType.getJavaType(property) + " " + prop + " = rs.get" + OAType.getResultSetType(property) + "(" + (rsPos++) + ");");
                    p("if (OAString.isNotEmpty(" + prop + ")) {");
                    p("    setFkeyProperty(P_" + link.getUpperName() + ", " + prop + ");");
                    p("}");
                } else if (type.equals("GUID")) {
                    p(OAType.getJavaType(property) + " " + prop + " = rs.get" + OAType.getResultSetType(property) + "(" + (rsPos++) + ");");
                    p("if (" + prop + " != null && " + prop + ".length() > 0) {");
                    p("    setFkeyProperty(P_" + link.getUpperName() + ", " + prop + ");");
                    p("}");
                } else if (type.equals("Date")) {
                    if (!bDate) {
                        p("java.sql.Date date;");
                        bDate = true;
                    }
                    p("date = rs.getDate(" + (rsPos++) + ");");
                    p("if (date != null) {");
                    p("    setFkeyProperty(P_" + link.getUpperName() + ", new OADate(date));");
                    p("}");
                } else {
                    p("OAObjectGenerator Error: fkey for link " + link.getName() + " not created by ObjectGenerator for type=" + type);
                }
            } else { // 2 or more fkeys
                // Composite keys are assembled in key order from loaded fields and newly read
                // locals, and combined into one OAObjectKey. Each local is named from the link
                // name, Fkey and the property's upper name, so link order with column-backed keys
                // A and B gives orderFkeyA and orderFkeyB.
                String propertyNames = "";
                for (int ii = 0;; ii++) {
                    LinkFKey fk = (LinkFKey) h2.getAt(ii);
                    if (fk == null) {
                        break;
                    }
                    if (propertyNames.length() > 0) {
                        propertyNames += ", ";
                    }

                    if (!fk.getRequiresNewColumn()) {
                        propertyNames += "this." + fk.getToProperty().getName();
                    } else {
                        property1 = fk.getProperty(); // the property that has the FKey info

                        prop2 = link.getName() + "Fkey" + property1.getUpperName();
                        propertyNames += prop2;
                        OAType.getJavaType(property1);

                        if ("Date".equals(property1.getType())) {
                            if (!bDate) {
                                p("java.sql.Date date;");
                                bDate = true;
                            }
                            p("date = rs.getDate(" + (rsPos++) + ");");
                            p(OAType.getJavaType(property1) + " " + prop2 + " = (date == null) ? null : new OADate(date);");
                        } else {
                            p(OAType.getJavaType(property1) + " " + prop2 + " = rs.get" + OAType.getResultSetType(property1) + "(" +
                                    (rsPos++) + ");");
                        }
                    }
                }
                p("setProperty(P_" + link.getUpperName() + ", new OAObjectKey(" + propertyNames + "));");
            }
        }

        // The generated load ends by clearing the changed and new flags, so a freshly loaded
        // object reads as unchanged and existing.
        p("");
        p("this.changedFlag = false;");
        p("this.newFlag = false;");
        indent--;
        p("}");
    }
}
