package com.cyvavan.builder.control;

import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;

import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayCreationExpr;
import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tools menu "Import new Objects" and "Parse source code": reads the Java source of object
 * classes, in the shape the OAObject generator writes them (@OAClass, @OAProperty with @OAId,
 * @OAOne and @OAMany getters, the P_ name constants, or an older static OAObjectInfo block with
 * OALinkInfo links), into a model. Import adds the classes that are not in the model yet, with
 * their properties and links; parse updates the Objects already there: missing properties are
 * added and the types and lengths of the others are updated.
 */
public class SourceImportController {

    /** What a source file says about one class. */
    static class ClassInfo {
        String name;
        final Map<String, String> constants = new LinkedHashMap<String, String>(); // P_X -> "x"
        final List<PropInfo> props = new ArrayList<PropInfo>();
        final List<LinkInfo> links = new ArrayList<LinkInfo>();
    }
    static class PropInfo {
        String name, type;
        int maxLength;
        boolean key;
    }
    static class LinkInfo {
        ClassInfo owner;
        String name, toClass, reverseName;
        boolean many, owned, used;
    }

    private final Model model;
    private final List<String> messages = new ArrayList<String>();
    private int countObjects, countProperties, countLinks;

    public SourceImportController(Model model) {
        this.model = model;
    }

    /** What the last import or parse did, one line for each change or problem. */
    public List<String> getMessages() {
        return messages;
    }

    public String getSummary() {
        return countObjects + " Object(s), " + countProperties + " propert" + (countProperties == 1 ? "y" : "ies") + ", " + countLinks + " link(s)";
    }

    /**
     * Import new Objects: each file's class becomes a new ObjectDef, unless the model has one of
     * that name already. Returns the ObjectDefs created.
     */
    public List<ObjectDef> importObjects(File[] files) {
        List<ClassInfo> infos = read(files);
        List<ObjectDef> al = new ArrayList<ObjectDef>();
        boolean b = !OAUndoManager.isInCompoundEdit();
        if (b) OAUndoManager.startCompoundEdit("import Objects", false);
        try {
            for (ClassInfo ci : infos) {
                if (model.getObjectDefs().find("name", ci.name) != null) {
                    messages.add(ci.name + " is already in the model, skipped");
                    continue;
                }
                ObjectDef od = new ObjectDef();
                od.setName(ci.name);
                model.getObjectDefs().add(od);
                if (od.getModel() == null) od.setModel(model);
                od.setDataSourceName(model.getDefaultTableName(od));
                OAUndoManager.add(OAUndoableEdit.createUndoableAdd("create Object " + od.getName(), model.getObjectDefs(), od));
                countObjects++;
                messages.add("new Object " + ci.name);
                updateProperties(od, ci);
                al.add(od);
            }
            addLinks(infos);
        }
        finally {
            if (b) OAUndoManager.endCompoundEdit();
        }
        return al;
    }

    /**
     * Parse source code: the model's ObjectDefs that have a class in dir (or below it) get the
     * properties and links that the source has and they lack, and the types and lengths the
     * source gives.
     */
    public void parseSourceCode(File dir) {
        ArrayList<File> al = new ArrayList<File>();
        listJavaFiles(dir, al);
        List<ClassInfo> infos = read(al.toArray(new File[al.size()]));
        boolean b = !OAUndoManager.isInCompoundEdit();
        if (b) OAUndoManager.startCompoundEdit("parse source code", false);
        try {
            for (ClassInfo ci : infos) {
                ObjectDef od = model.getObjectDefs().find("name", ci.name);
                if (od != null) updateProperties(od, ci);
            }
            addLinks(infos);
        }
        finally {
            if (b) OAUndoManager.endCompoundEdit();
        }
    }

    private static void listJavaFiles(File dir, List<File> al) {
        File[] files = (dir == null) ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) listJavaFiles(f, al);
            else if (f.getName().endsWith(".java")) al.add(f);
        }
    }

    private void updateProperties(ObjectDef od, ClassInfo ci) {
        for (PropInfo pi : ci.props) {
            Property prop = od.getProperties().find("name", pi.name);
            if (prop == null) {
                prop = new Property();
                od.getProperties().add(prop);
                prop.setName(pi.name);
                OAUndoManager.add(OAUndoableEdit.createUndoableAdd("create Property", od.getProperties(), prop));
                countProperties++;
                messages.add("new Property " + ci.name + "." + pi.name);
            }
            else if ((pi.type != null && !pi.type.equals(prop.getType())) || (pi.maxLength > 0 && pi.maxLength != prop.getMaxLength())) {
                messages.add("updated Property " + ci.name + "." + pi.name);
            }
            if (pi.type != null && !pi.type.equals(prop.getType())) prop.setType(pi.type);
            if (pi.maxLength > 0) prop.setMaxLength(pi.maxLength);
            if (pi.key && !prop.getUniqueId()) prop.setUniqueId(true);
        }
    }

    /**
     * Pairs each link end with its reverse (the end in the other class named by reverseName) and
     * makes one Link for the pair, as the program does: new Link(one, many), where the ONE end is
     * held by the many side. A pair whose owner already has a link of that name is left alone.
     */
    private void addLinks(List<ClassInfo> infos) {
        for (ClassInfo ci : infos) {
            for (LinkInfo li : ci.links) {
                if (li.used) continue;
                li.used = true;
                LinkInfo rev = findReverse(infos, li);
                if (rev != null) rev.used = true;
                // the end that is held by the "from" object is a MANY, unless both ends are ONE
                LinkInfo liMany = li.many || rev == null || !rev.many ? li : rev;
                LinkInfo liOne = (liMany == li) ? rev : li;
                String from = liMany.owner.name, to = liMany.toClass;
                String nameMany = liMany.name;
                String nameOne = (liOne != null) ? liOne.name : liMany.reverseName;

                ObjectDef odFrom = model.getObjectDefs().find("name", from);
                ObjectDef odTo = model.getObjectDefs().find("name", to);
                if (odFrom == null || odTo == null) {
                    messages.add("link " + from + "." + nameMany + ": no Object named " + (odFrom == null ? from : to));
                    continue;
                }
                if (odFrom.getLinkProperties().find("name", nameMany) != null) continue;
                if (nameOne != null && odTo.getLinkProperties().find("name", nameOne) != null) continue;

                Link link = new Link(odFrom, odTo);
                LinkProperty lpOne = link.getFromLinkProperty(); // held by odTo
                LinkProperty lpMany = link.getToLinkProperty();  // held by odFrom
                if (!liMany.many) lpMany.setType(LinkProperty.TYPE_One);
                if (liOne == null ? !liMany.many : liOne.many) lpOne.setType(LinkProperty.TYPE_Many);
                if (nameMany != null) lpMany.setName(nameMany);
                if (nameOne != null) lpOne.setName(nameOne);
                OAUndoableEdit ue = OAUndoableEdit.createUndoableAdd(null, model.getLinks(), link);
                ue.setAllowRedo(false);
                OAUndoManager.add(ue);
                model.getLinks().add(link);
                if (liMany.owned) lpMany.setOwned(true);
                else if (liOne != null && liOne.owned) lpOne.setOwned(true);
                countLinks++;
                messages.add("new Link " + from + "." + nameMany + " - " + to + "." + nameOne);
            }
        }
    }

    private static LinkInfo findReverse(List<ClassInfo> infos, LinkInfo li) {
        if (li.reverseName == null) return null;
        for (ClassInfo ci : infos) {
            if (!ci.name.equals(li.toClass)) continue;
            for (LinkInfo l : ci.links) {
                if (l != li && !l.used && li.reverseName.equals(l.name) && li.owner.name.equals(l.toClass)) return l;
            }
        }
        return null;
    }


    // ==================== reading the source

    private List<ClassInfo> read(File[] files) {
        StaticJavaParser.getParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17);
        List<ClassInfo> al = new ArrayList<ClassInfo>();
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                CompilationUnit cu = StaticJavaParser.parse(files[i]);
                for (ClassOrInterfaceDeclaration cd : cu.findAll(ClassOrInterfaceDeclaration.class)) {
                    if (cd.isInterface() || !cd.isTopLevelType()) continue;
                    ClassInfo ci = readClass(cd);
                    if (ci != null) al.add(ci);
                    else messages.add(files[i].getName() + ": " + cd.getNameAsString() + " is not an object class, skipped");
                }
            }
            catch (IOException | RuntimeException e) {
                // a parse error's own message ends with its stack trace: only its first problem is shown
                String msg = e.getMessage();
                if (e instanceof com.github.javaparser.ParseProblemException ppe && !ppe.getProblems().isEmpty()) msg = ppe.getProblems().get(0).getVerboseMessage();
                messages.add(files[i].getName() + ": could not be read, " + msg);
            }
        }
        // reverse names given as constants of another class: Customer.P_Invoices
        for (ClassInfo ci : al) {
            for (LinkInfo li : ci.links) {
                li.reverseName = resolveName(al, li.reverseName);
            }
        }
        return al;
    }

    /**
     * An object class extends OAObject or has @OAClass.
     */
    private ClassInfo readClass(ClassOrInterfaceDeclaration cd) {
        boolean bOA = cd.getAnnotationByName("OAClass").isPresent();
        for (ClassOrInterfaceType t : cd.getExtendedTypes()) {
            if (t.getNameAsString().equals("OAObject")) bOA = true;
        }
        if (!bOA) return null;
        ClassInfo ci = new ClassInfo();
        ci.name = cd.getNameAsString();

        for (FieldDeclaration fd : cd.getFields()) {
            if (!fd.isStatic()) continue;
            fd.getVariables().forEach(v -> {
                if (v.getNameAsString().startsWith("P_") && v.getInitializer().isPresent() && v.getInitializer().get().isStringLiteralExpr()) {
                    ci.constants.put(v.getNameAsString(), v.getInitializer().get().asStringLiteralExpr().asString());
                }
            });
        }

        boolean bAnnotated = false;
        for (MethodDeclaration m : cd.getMethods()) {
            if (m.getAnnotationByName("OAProperty").isPresent() || m.getAnnotationByName("OAOne").isPresent() || m.getAnnotationByName("OAMany").isPresent()) {
                bAnnotated = true;
            }
        }
        List<String> keys = new ArrayList<String>();
        readObjectInfoBlock(cd, ci, keys);

        for (MethodDeclaration m : cd.getMethods()) {
            if (m.isStatic() || m.getParameters().size() != 0) continue;
            String name = getPropertyName(ci, m.getNameAsString());
            if (name == null) continue;
            AnnotationExpr ann;
            if ((ann = m.getAnnotationByName("OAOne").orElse(null)) != null) {
                LinkInfo li = newLink(ci, name, false, ann);
                li.toClass = getClassName(m.getType());
            }
            else if ((ann = m.getAnnotationByName("OAMany").orElse(null)) != null) {
                LinkInfo li = newLink(ci, name, true, ann);
                Expression e = getValue(ann, "toClass");
                li.toClass = (e instanceof ClassExpr) ? getClassName(((ClassExpr) e).getType()) : getClassName(m.getType());
            }
            else if ((ann = m.getAnnotationByName("OAProperty").orElse(null)) != null) {
                if (isTrue(getValue(ann, "isFkeyOnly"))) continue;
                PropInfo pi = newProperty(ci, name, m, ann);
                pi.key = m.getAnnotationByName("OAId").isPresent() || keys.contains(name);
            }
            else if (!bAnnotated && !m.getAnnotationByName("OACalculatedProperty").isPresent() && hasSetter(cd, m)
                    && ci.constants.containsValue(name) && !isLinkName(ci, name)) {
                // a class without annotations: a getter with its setter and name constant
                PropInfo pi = newProperty(ci, name, m, null);
                if (pi.type == null) ci.props.remove(pi);
                else pi.key = keys.contains(name);
            }
        }
        return ci;
    }

    /**
     * static { oaObjectInfo = new OAObjectInfo(new String[] {"id"}); ... new OALinkInfo("invoices", Invoice.class, OALinkInfo.MANY, cascadeSave, cascadeDelete, "customer", owner) }
     */
    private void readObjectInfoBlock(ClassOrInterfaceDeclaration cd, ClassInfo ci, List<String> keys) {
        for (ObjectCreationExpr oc : cd.findAll(ObjectCreationExpr.class)) {
            String type = oc.getType().getNameAsString();
            List<Expression> args = oc.getArguments();
            if (type.equals("OAObjectInfo") && args.size() > 0 && args.get(0) instanceof ArrayCreationExpr) {
                ((ArrayCreationExpr) args.get(0)).getInitializer().ifPresent(init -> init.getValues().forEach(v -> {
                    if (v.isStringLiteralExpr()) keys.add(v.asStringLiteralExpr().asString());
                }));
            }
            else if (type.equals("OALinkInfo") && args.size() >= 3 && args.get(0).isStringLiteralExpr() && args.get(1) instanceof ClassExpr) {
                LinkInfo li = new LinkInfo();
                li.owner = ci;
                li.name = args.get(0).asStringLiteralExpr().asString();
                li.toClass = getClassName(((ClassExpr) args.get(1)).getType());
                li.many = args.get(2).toString().endsWith("MANY");
                if (args.size() > 5) li.reverseName = getString(args.get(5));
                if (args.size() > 6) li.owned = isTrue(args.get(6));
                ci.links.add(li);
            }
        }
    }

    private LinkInfo newLink(ClassInfo ci, String name, boolean bMany, AnnotationExpr ann) {
        LinkInfo li = new LinkInfo();
        li.owner = ci;
        li.name = name;
        li.many = bMany;
        li.reverseName = getString(getValue(ann, "reverseName"));
        li.owned = isTrue(getValue(ann, "owner"));
        ci.links.add(li);
        return li;
    }

    private PropInfo newProperty(ClassInfo ci, String name, MethodDeclaration m, AnnotationExpr ann) {
        PropInfo pi = new PropInfo();
        pi.name = name;
        pi.maxLength = getInt(getValue(ann, "maxLength"));
        if (pi.maxLength == 0) pi.maxLength = getInt(getValue(m.getAnnotationByName("OAColumn").orElse(null), "maxLength"));
        pi.type = getOAType(m.getType().asString(), isTrue(getValue(ann, "isCurrency")));
        ci.props.add(pi);
        return pi;
    }

    /**
     * The property type that the generator writes as javaType; the first listed type wins where
     * two give the same Java type (String, DateTime), except for BigDecimal.
     */
    static String getOAType(String javaType, boolean bCurrency) {
        if (javaType == null) return null;
        int x = javaType.lastIndexOf('.');
        if (x >= 0 && !javaType.endsWith("[]")) javaType = javaType.substring(x + 1);
        if (javaType.equals("BigDecimal")) return bCurrency ? OAType.TYPE_CURRENCY : OAType.TYPE_NUMBER;
        if (javaType.equals("OADateTime")) return OAType.TYPE_DATETIME;
        for (String t : OAType.getOATypes()) {
            if (javaType.equals(OAType.getJavaType(t))) return t;
        }
        return null;
    }

    /** getInvoices -> the value of P_Invoices, else "invoices". */
    private static String getPropertyName(ClassInfo ci, String methodName) {
        String s;
        if (methodName.startsWith("get") && methodName.length() > 3) s = methodName.substring(3);
        else if (methodName.startsWith("is") && methodName.length() > 2) s = methodName.substring(2);
        else return null;
        String v = ci.constants.get("P_" + s);
        return (v != null) ? v : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static boolean isLinkName(ClassInfo ci, String name) {
        for (LinkInfo li : ci.links) {
            if (li.name.equals(name)) return true;
        }
        return false;
    }

    private static boolean hasSetter(ClassOrInterfaceDeclaration cd, MethodDeclaration getter) {
        String s = getter.getNameAsString();
        s = "set" + s.substring(s.startsWith("is") ? 2 : 3);
        return !cd.getMethodsBySignature(s, getter.getType().asString()).isEmpty();
    }

    /** Hub<Invoice> -> Invoice, com.x.Customer -> Customer */
    private static String getClassName(Type type) {
        if (type instanceof ClassOrInterfaceType) {
            ClassOrInterfaceType t = (ClassOrInterfaceType) type;
            if (t.getNameAsString().equals("Hub") && t.getTypeArguments().isPresent() && t.getTypeArguments().get().size() == 1) {
                return getClassName(t.getTypeArguments().get().get(0));
            }
            return t.getNameAsString();
        }
        return type.asString();
    }

    private static Expression getValue(AnnotationExpr ann, String name) {
        if (!(ann instanceof NormalAnnotationExpr)) return null;
        for (MemberValuePair p : ((NormalAnnotationExpr) ann).getPairs()) {
            if (p.getNameAsString().equals(name)) return p.getValue();
        }
        return null;
    }

    private static boolean isTrue(Expression e) {
        return (e instanceof BooleanLiteralExpr) && ((BooleanLiteralExpr) e).getValue();
    }

    private static int getInt(Expression e) {
        return (e instanceof IntegerLiteralExpr) ? ((IntegerLiteralExpr) e).asNumber().intValue() : 0;
    }

    /** "customer", Invoice.P_Customer or P_Customer, kept as written until resolveName. */
    private static String getString(Expression e) {
        if (e instanceof StringLiteralExpr) return ((StringLiteralExpr) e).asString();
        if (e instanceof FieldAccessExpr || e instanceof NameExpr) return e.toString();
        return null;
    }

    /** Invoice.P_Customer -> the value of the constant in Invoice's source, else "customer". */
    private static String resolveName(List<ClassInfo> infos, String s) {
        if (s == null) return null;
        int x = s.lastIndexOf('.');
        String cls = (x < 0) ? null : s.substring(0, x);
        String constant = s.substring(x + 1);
        if (!constant.startsWith("P_")) return s;
        for (ClassInfo ci : infos) {
            if (cls != null && !ci.name.equals(cls)) continue;
            String v = ci.constants.get(constant);
            if (v != null) return v;
        }
        String n = constant.substring(2);
        return n.length() == 0 ? null : Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }
}
