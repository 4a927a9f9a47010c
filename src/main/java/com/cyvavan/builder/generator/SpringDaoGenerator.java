/*
 * Generates one Spring JDBC data-access class per data-source-backed object definition of a Model;
 * each class reads and writes that object's table through a NamedParameterJdbcTemplate.
 * generateCode walks the model's object definitions, sets the shared objectDef and opens a new
 * writer in os for each file, then calls createCode. createCode calls the add* methods in a fixed
 * order, and that order is the order of the methods in the output file. Each emitted finder,
 * insert and update goes through the emitted select, getColumnNames and getPropertyNames helpers,
 * and uses constants of a matching <Name>RowMapper class. All text goes through p, which indents
 * by the shared indent level, so any method that raises indent must lower it again before it
 * returns.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.IndexProperty;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.SortByProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * State is shared across the add* methods: objectDef is the object being generated, os is its open
 * file, and indent is the current nesting level of the emitted code.
 */
public class SpringDaoGenerator {

    /**
     * Nesting level of the emitted code; p multiplies it by indentAmount to get the count of
     * leading spaces.
     */
    protected int indent;
    protected int indentAmount = 4;
    /**
     * Writer for the file being generated; generateCode replaces and closes it once per object
     * definition, so p must only be called while a file is open.
     */
    protected PrintWriter os = null;
    Model model;
    String dirName;
    JLabel lblStatus;
    /**
     * Object definition for the Dao being written; every add* method reads it, so it must be set
     * before createCode runs.
     */
    ObjectDef objectDef;
    String packageName;
    String packageStatement;
    Vector<String> vecFkeys;
    
    
    private String LB;
    private String RB;

    private JLabel lbl;
    private JProgressBar progressBar;
    
    /**
     * The second argument is handled as an indent level, the same as indent, and is multiplied by
     * indentAmount; the previous level is restored afterwards, so nesting seen by later lines does
     * not change.
     */
    protected void p(String line, int indentSpaces) {
        int hold = this.indent;
        this.indent = indentSpaces;
        p(line);
        this.indent = hold;
    }
    /**
     * Builds the prefix from the current level, e.g. indent 2 with indentAmount 4 gives eight
     * spaces; each line goes to the file and is also echoed to standard output.
     */
    protected void p(String line) {
        String s = "";
        int x = this.indent * this.indentAmount;
        for (int i=0; i<x; i++) {
            s += " ";
        }
        os.println(s + line);
        System.out.println(s + line);
    }

    /**
     * Writes <Name>Dao.java into dirName for each object definition that uses a data source; the
     * label and progress bar are optional and are skipped when null.
     */
    public void generateCode(Model md, String dirName, JLabel lbl, JProgressBar progressBar) throws Exception {
        this.model = md;
        this.lblStatus = lbl;
        this.progressBar = progressBar;
        
        this.indent = 0;
        // The converted name is stored in the field, but the directory is created from the raw
        // parameter, and file paths are built from the raw parameter too.
        this.dirName = OAString.convertFileName(dirName, true);
        
        File f = new File(dirName);
        f.mkdirs();
        
        this.packageName = model.getPackageName();
        packageStatement = "package " + model.getPackageName() + ".dao;";
        
        // The progress maximum is the size of the whole hub, counting definitions that are later
        // skipped, so the bar is set from the loop index rather than from a count of files
        // written.
        Hub hubObjectDef = model.getObjectDefs();

        if (progressBar != null) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(hubObjectDef.getSize());
            progressBar.setValue(0);
        }
        
        // No upper bound is checked here; the loop stops at the first null element returned by
        // elementAt.
        for (int i=0;;i++) {
            objectDef = (ObjectDef) hubObjectDef.elementAt(i);
            if (objectDef == null) break;
            // Definitions that do not use a data source get no Dao file, but they still take up a
            // progress index.
            if (!objectDef.getUseDataSource()) continue;
            
            if (lblStatus != null) lblStatus.setText("Generating " + objectDef.getName() + "Dao.java");
            if (progressBar != null) progressBar.setValue(i);
            
            String fname = objectDef.getName() + "Dao.java";
            // The file name is converted as a whole path, e.g. dirName "out" and object Customer
            // give the converted form of "out/CustomerDao.java".
            String s = OAString.convertFileName(dirName + "/" + fname);
            f = new File(s);
            os = new PrintWriter(new FileOutputStream(f));
            
            if (lblStatus != null) lblStatus.setText("Generating " + fname);
            if (progressBar != null) progressBar.setValue(i);

            // createCode writes the whole class through os; the writer is closed right after so
            // that each file is flushed before the next definition replaces os.
            createCode();
            os.close();
        }
    }

    /**
     * Emits the full Dao source for the current objectDef. Finders come first, then the shared
     * select, insert and update methods, and the column and property name helpers come last; the
     * emitted code may refer to a helper before its declaration because Java allows that inside a
     * class.
     */
    protected void createCode() {
        String s = model.getGeneratedByOABuilderText();
        if (s != null) p("// " + s + " ");
        // Adds one more step on top of the value generateCode just set from the loop index.
        if (progressBar != null) progressBar.setValue(progressBar.getValue() + 1);
        
        p(packageStatement);
        p("");
        p("import java.util.*;");
        p("import java.sql.*;");
        p("import org.slf4j.*;");
        p("import javax.sql.DataSource;");
        p("import org.springframework.beans.factory.annotation.Autowired;");
        p("import org.springframework.jdbc.core.namedparam.*;");
        p("import org.springframework.jdbc.support.*;");
        p("import org.springframework.stereotype.*;");
        p("import " + packageName + ".dao.rowmapper.*;");
        p("import " + packageName + ".model.pojo.*;");
        p("");
        // The emitted class is a Spring component and gets its DataSource through the @Autowired
        // init method, so every emitted query needs Spring to have called init first, or
        // jdbcTemplate is still null.
        p("@Component");
        p("public class " + objectDef.getName() + "Dao {");
        // Raises the level to 1 for the class body; the matching decrement just before the closing
        // brace keeps the brace at column zero.
        indent++;
        
        p("private static Logger LOG = LoggerFactory.getLogger(" + objectDef.getName() + "Dao.class);");
        p("");
        p("private NamedParameterJdbcTemplate jdbcTemplate;");
        p("");
        p("@Autowired");
        p("public void init(DataSource dataSource) {");
        p("    this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);");
        p("}");
        p("");

        p("public " + objectDef.getName() + "Dao() {");
        p("}");

        p("");
        p("public int getCount() {");
        p("    MapSqlParameterSource params = new MapSqlParameterSource();");
        // The emitted count query takes its table name from the row mapper's TableName constant
        // and passes an empty parameter source, because the SQL has no named parameters.
        p("    int result = jdbcTemplate.queryForObject(\"SELECT COUNT(*) FROM \" + " + objectDef.getName() + "RowMapper.TableName, params, Integer.class);");
        p("    return result;");
        p("}");
        // Each add* call below emits zero or more methods; some emit nothing when the object has
        // no matching keys, indexes, import-match properties or links.
        addSelectAll();
        addSelectById();
        addSelectByEachMatching();
        addSelectByMultipleMatching();
        addSelectByIndexed();
        addSelectByCompoundIndexed();
        addSelectForLinks();
        
        // select, insert and update are always emitted, so every generated Dao has them even when
        // it has no finders.
        addSelectMethod();
        addInsert();
        addUpdate();
        addUpdate2();
        addColAndPropNames();
    
        // Returns to level 0 so the closing brace of the class is not indented.
        indent--;
        p("}");
    }

    /**
     * Wraps the recursive walk one level deeper, so its emitted lines line up with the method-body
     * lines that other methods prefix by hand with four spaces.
     */
    private boolean createSortBy() {
        indent++;
        boolean b = _createSortBy(objectDef, null, true);
        indent--;
        return b;
    }
    
    /**
     * Emits Java lines that declare a join string and a sortBy string for od's sort path,
     * following links recursively. Returns false only when od has no sort path, true otherwise.
     * bFirst is true only for the top call, so the first join line declares the variable and every
     * later one, including those from recursive calls, appends with a leading space.
     */
    private boolean _createSortBy(ObjectDef od, LinkProperty lastLinkProperty, boolean bFirst) {
        PropertyPath pp = od.getSortPropertyPath();
        if (pp == null) return false;
        
        List<String> al = new ArrayList<>();
        // Each link on the path adds a LEFT JOIN using the JOIN_ constant of the row mapper of the
        // object the link starts from, then moves od to the linked object, so the next link is
        // resolved from there.
        if (pp.getPropertyPathLinks() != null) {
            for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
                LinkProperty lp = ppl.getLinkProperty();
                lastLinkProperty = lp;
                
                String join = "LEFT JOIN \" + ";
                join += od.getName() + "RowMapper.JOIN_" + lp.getUpperName() + ";";
                al.add(join);
                od = lp.getObjectDef();
            }
        }

        int cnt = 0;
        // A path that ends on a link rather than a plain property needs one more join to reach the
        // linked object.
        AbstractProperty ap = pp.getEndProperty();
        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            lastLinkProperty = lp;
            String join = "LEFT JOIN \" + ";
            join += od.getName() + "RowMapper.JOIN_" + lp.getUpperName() + ";";
            al.add(join);
            od = lp.getObjectDef();
        }

        // e.g. two joins A and B give the emitted lines `String join = "LEFT JOIN " +
        // XRowMapper.JOIN_A;` and `join += " LEFT JOIN " + YRowMapper.JOIN_B;`.
        for (String s : al) {
            if (bFirst) {
                s = "String join = \"" + s;
                bFirst = false;
            }
            else {
                s = "join += \" " + s;
            }
            p(s);
        }
        // When the path ends on a link, the sort column comes from the linked object's own sort
        // path, found by recursion; no sortBy line is written at this level.
        ap = pp.getEndProperty();
        if (ap instanceof LinkProperty) {
            return _createSortBy(od, (LinkProperty) ap, false);
        }
        else if (ap instanceof Property) {
            String sortBy = "String sortBy = ";
            // When the path crossed a link, the column is prefixed with that link's name plus a
            // dot, e.g. a link named customer gives "customer." + CustomerRowMapper.COLUMN_<upper
            // name>, where the column constant is taken from the row mapper of the object that
            // owns the property.
            if (lastLinkProperty != null) {
                sortBy += "\"" + lastLinkProperty.getName() + ".\" + ";
            }
            // The row mapper named here belongs to the object that owns the end property, which
            // after a join is the linked object rather than objectDef.
            sortBy += ap.getObjectDef().getName() + "RowMapper.COLUMN_" + ((Property)ap).getUpperName();
            p(sortBy + ";");
        }
        
        return true;        
    }
    
    
    /**
     * Emits get<PluralName>() only for objects flagged pre-select or lookup; it returns all rows,
     * joined and ordered by the sort path when there is one.
     */
    void addSelectAll() {
        // Objects that are neither pre-select nor lookup get no select-all method.
        if (!objectDef.getPreSelect() && !objectDef.getLookup()) return;
        boolean bHasJoin = false;
        boolean bHasSortBy = false;

        p("");
        p("public List<" + objectDef.getName() + "> get" + objectDef.getPluralName() + "() {");
        
        // bHasJoin is set from the link count of each sort-by property's path, while the join and
        // sortBy lines come from objectDef's own sort path.
        for (SortByProperty sp : objectDef.getSortByProperties()) {
            PropertyPath pp = sp.getPropertyPath();
            if (pp.getLinkCount(true) > 0) bHasJoin = true;
            // createSortBy always uses objectDef's own sort path, not sp, so it is emitted once.
            if (!bHasSortBy) bHasSortBy = createSortBy();
        }
        // When there are no sort-by properties, or they produced no sort path, objectDef's own
        // sort path decides both the join flag and the sortBy line.
        if (!bHasSortBy) {
            PropertyPath pp = objectDef.getSortPropertyPath();
            if (pp != null && pp.getLinkCount(true) > 0) bHasJoin = true;
            bHasSortBy = createSortBy();
        }

        // The emitted call passes the local variables join and sortBy only when the flags say they
        // were declared, and passes literal null otherwise, e.g. no sort path gives select(null,
        // null, null, null, 0, 0).
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select("
            + (bHasJoin ? "join" : "null") +", null, null, " + (bHasSortBy ? "sortBy" : "null") + ", 0, 0);");
        p("    return " + objectDef.getPluralLowerName() + ";");
        p("}");
    }
    

    /**
     * Each link of objectDef is checked against its reverse: a type 0 link whose reverse is type 1
     * gets the two list finders, a type 1 link whose reverse is type 0 gets the single-object
     * finder, and any other pairing gets nothing.
     */
    void addSelectForLinks() {
        for (LinkProperty lp : objectDef.getLinkProperties()) {
            LinkProperty rlp = lp.getReverseLinkProperty();
            // The reverse link is read without a null check, so every link property here must have
            // a reverse link.
            if (lp.getType() == 0 && rlp.getType() == 1) {
                addSelectForLinkTypeMany(lp);
                addSelectForLinkTypeMany2(lp);
            }
            else if (lp.getType() == 1 && rlp.getType() == 0) {
                addSelectForLinkTypeOne(lp);
            }
        }
    }

    /**
     * Emits a method that takes an object of the link's owner type, reads its foreign-key values,
     * loads the matching objectDef row, stores it back on the argument through the reverse link's
     * setter, and returns it.
     */
    void addSelectForLinkTypeOne(LinkProperty lpMany) {
        LinkProperty lpOne = lpMany.getReverseLinkProperty();
        
        p("");
        p("public " + objectDef.getName() + " get" + lpOne.getUpperName() + "ForOneOfThe" + lpMany.getUpperName() + "(final " + lpMany.getObjectDef().getName() + " " + lpMany.getObjectDef().getLowerName() + ") {");
        p("    if (" + lpMany.getObjectDef().getLowerName() + " == null) return null;");
        p("    MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        String where = "";
        
        // For each foreign key the emitted code returns null as soon as the argument's key getter
        // gives null, binds the value under the PROPERTY_ name of objectDef's property, and adds
        // one equality term to the WHERE clause.
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            fk.getToProperty();
            p("    if (" + lpMany.getObjectDef().getLowerName() + ".get" + fk.getCalcPojoUpperName() + "() == null) return null;");
            p("    whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + fk.getProperty().getUpperName() + ", " + lpMany.getObjectDef().getLowerName() + ".get" + fk.getCalcPojoUpperName() + "());");
            // Terms are joined with " AND " in the emitted expression, e.g. two keys A and B give
            // COLUMN_A + " = :" + PROPERTY_A + " AND " + COLUMN_B + " = :" + PROPERTY_B.
            if (where.length() > 0) where += " + \" AND \" + ";
            where += objectDef.getName() + "RowMapper.COLUMN_" + fk.getProperty().getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + fk.getProperty().getUpperName();
        }
        
        // The WHERE text is an expression over row mapper constants, so it is built when the
        // generated Dao runs rather than here.
        p("    String whereClause = " + where + ";");
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select(null, whereClause, whereParams, null, 0, 0);");

        // No matching row gives null; when more rows match, the first one is used.
        p("    if (" + objectDef.getPluralLowerName() + " == null || " + objectDef.getPluralLowerName() + ".size() == 0) {");
        p("        return null;");
        p("    }");

        String suffix = "";
        // When the local variable would get the same name as the parameter, as in a link from an
        // object to its own type, "x" is appended to keep the two names apart.
        if (objectDef.getLowerName().equals(lpMany.getObjectDef().getLowerName())) suffix = "x";
        p("    " + objectDef.getName() + " " + objectDef.getLowerName() + suffix + " = " + objectDef.getPluralLowerName() + ".get(0);");
        p("    " + lpMany.getObjectDef().getLowerName() + ".set" + lpOne.getUpperName() + "(" + objectDef.getLowerName() + suffix + ");");

        p("    return " + objectDef.getLowerName() + suffix + ";");
        p("}");
    }
    
    /**
     * Emits get<Many>For<One>(owner), which loads every objectDef row whose foreign key matches
     * the owner's key, stores the list on the owner, and points each row back at the owner.
     */
    void addSelectForLinkTypeMany(LinkProperty lpOne) {
        LinkProperty lpMany = lpOne.getReverseLinkProperty();
        // No method is emitted unless the reverse link asks for one.
        if (!lpMany.getCreateMethod()) return;
        
        p("");
        // The parameter is named after the link itself, not after the owner type, so the suffix
        // check below compares against the link name.
        p("public List<" + objectDef.getName() + "> get" + lpMany.getUpperName() + "For" + lpOne.getUpperName() + "(final " + lpOne.getObjectDef().getName() + " " + lpOne.getName() + ") {");
        p("    if (" + lpOne.getName() + " == null) return null;");
        p("    MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        String where = "";
        
        // Each foreign key binds the owner's key getter value under objectDef's PROPERTY_ constant
        // for that key, and adds an equality term on the matching COLUMN_ constant.
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            fk.getToProperty();
            p("    whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + fk.getCalcPojoUpperName() + ", " + lpOne.getName() + ".get" + fk.getProperty().getUpperName() + "());");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += objectDef.getName() + "RowMapper.COLUMN_" + fk.getCalcPojoUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + fk.getCalcPojoUpperName();
        }
        
        // The owner is not checked for null key values here, so a null key is bound as is.
        p("    String whereClause = " + where + ";");
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select(null, whereClause, whereParams, null, 0, 0);");

        if (lpMany.getCreateMethod()) {
            // The emitted code stores the list on the owner before linking each child back, so
            // owner and children point at each other when the method returns.
            p("    " + lpOne.getName() + ".set" + lpMany.getUpperName() + "(" + objectDef.getPluralLowerName() + ");");
        }
        
        String suffix = "";
        // "x" is appended to the loop variable when it would clash with the parameter name.
        if (objectDef.getLowerName().equals(lpOne.getName())) suffix = "x";
        p("    for (" + objectDef.getName() + " " + objectDef.getLowerName() + suffix + " : " + objectDef.getPluralLowerName() + ") {");
        p("        " + objectDef.getLowerName() + suffix + ".set" + lpOne.getUpperName() + "(" + lpOne.getName() + ");");
        p("    }");
        p("    return " + objectDef.getPluralLowerName() + ";");
        p("}");
    }

    
    /**
     * Emits an overload of the list finder that takes raw key values instead of an owner object
     * and returns the rows without setting any links.
     */
    void addSelectForLinkTypeMany2(LinkProperty lpOne) {
        LinkProperty lpMany = lpOne.getReverseLinkProperty();
        if (!lpMany.getCreateMethod()) return;

        String name = "";
        String params = "";
        // Parameters come only from foreign keys whose property is a key, named owner lower name
        // plus property upper name, e.g. owner customer with key Id gives parameter customerId and
        // method suffix Id.
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            Property pd = fk.getProperty();
            // Foreign keys on non-key properties add no parameter, and do not change the method
            // name either.
            if (!pd.getKey()) continue;
            if (params.length() > 0) params += ", ";
            params += "final ";
            params += OAType.getJavaType(pd);
            params += " " + lpOne.getObjectDef().getLowerName() + pd.getUpperName();
            if (name.length() > 0) name += "And";
            name += pd.getUpperName();
        }
        
        p("");
        // With two key properties A and B the name ends in ForOneAAndB, and the parameters follow
        // the same order.
        p("public List<" + objectDef.getName() + "> get" + lpMany.getUpperName() + "For" + lpOne.getUpperName() + name + "(" + params + ") {");
        p("    MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        String where = "";
        
        // The WHERE terms refer to a parameter for every foreign key, using the same
        // owner-plus-property naming as the parameter list.
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            p("    whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + fk.getCalcPojoUpperName() + ", " + lpOne.getObjectDef().getLowerName() + fk.getProperty().getUpperName() + ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += objectDef.getName() + "RowMapper.COLUMN_" + fk.getCalcPojoUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + fk.getCalcPojoUpperName();
        }
        
        p("    String whereClause = " + where + ";");
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select(null, whereClause, whereParams, null, 0, 0);");

        p("    return " + objectDef.getPluralLowerName() + ";");
        p("}");
    }

    

    
    /**
     * Emits a single-property list finder for each indexed property that is not a key or an
     * import-match property, and for each one-property index on a property that is not already
     * covered.
     */
    void addSelectByIndexed() {
        List<Property> alProp = new ArrayList<>();
        
        // Import-match properties are skipped because addSelectByEachMatching already emits the
        // same finder for them, and emitting it twice would produce two methods with the same
        // signature.
        for (Property pd : objectDef.getProperties()) {
            if (!pd.getIndex() || pd.getKey() || pd.getImportMatch() || pd.getKey()) continue;
            boolean b = true;
            // b ends up holding the result for the last index that lists pd, so a property whose
            // last listing is in a compound index gets no finder here.
            for (Index indx : objectDef.getIndexes()) {
                for (IndexProperty ixp : indx.getIndexProperties()) {
                    if (ixp.getProperty() == pd) {
                        // e.g. a property listed only in a two-property index gives b false and is
                        // dropped; a compound index covers it in addSelectByCompoundIndexed.
                        b = (indx.getIndexProperties().size() == 1);
                    }
                }
            }
            if (!b) continue;
            alProp.add(pd);
        }

        // This second pass picks up one-property indexes on properties whose own index flag is
        // off, so they still get a finder.
        for (Index indx : objectDef.getIndexes()) {
            if (indx.getIndexProperties().size() != 1) continue;
            Property pd = indx.getIndexProperties().get(0).getProperty();
            // Flagged, key and import-match properties are left out here because the first pass or
            // other add* methods already decided them.
            if (pd.getIndex() || pd.getKey() || pd.getImportMatch()) continue;
            if (alProp.contains(pd)) continue;
            alProp.add(indx.getIndexProperties().get(0).getProperty());
        }
        
        // Each chosen property becomes one get<PluralName>For<Prop>(value, max) method through
        // addSelect.
        for (Property pd : alProp) addSelect(pd);
    }

    
    
    /**
     * Emits get<Name>For<A>And<B>...(...) for each index of two or more properties, returning the
     * first matching row or null.
     */
    void addSelectByCompoundIndexed() {
        for (Index indx : objectDef.getIndexes()) {
            // One-property indexes are handled by addSelectByIndexed instead.
            if (indx.getIndexProperties().size() < 2) continue;
            int pos = 0;
            boolean bNeeded = false;
            // Compares the key properties, in declaration order, with the index properties by
            // position; an index that lists exactly the keys in the same order is skipped, because
            // addSelectById already emits a method with the same name and parameters.
            for (Property pd: objectDef.getProperties()) {
                if (!pd.getKey()) continue;
                if (pos >= indx.getIndexProperties().size()) {
                    bNeeded = true;
                }
                else if (pd != indx.getIndexProperties().get(pos).getProperty()) {
                    bNeeded = true;
                }
                pos++;
            }
            // Example: keys [orgId, code] with index [orgId, code] end with pos 2, equal to the
            // size, so the index is skipped; index [orgId, code, name] ends with pos 2 against
            // size 3, so it is kept.
            if (!bNeeded && pos != indx.getIndexProperties().size()) bNeeded = true;
            if (!bNeeded) continue;
            
            pos = 0;
            bNeeded = false;
            // The same positional test is applied to the import-match properties, and an index
            // that lists exactly them in declaration order is skipped as well.
            for (Property pd: objectDef.getProperties()) {
                if (!pd.getImportMatch()) continue;
                if (pos >= indx.getIndexProperties().size()) {
                    bNeeded = true;
                }
                else if (pd != indx.getIndexProperties().get(pos).getProperty()) {
                    bNeeded = true;
                }
                pos++;
            }
            if (!bNeeded && pos != indx.getIndexProperties().size()) bNeeded = true;
            if (!bNeeded) continue;
            
            // Name and parameters follow the index's own property order, so the emitted signature
            // matches that order.
            String name = "";
            String params = "";

            for (IndexProperty ixp : indx.getIndexProperties()) {
                Property pd = ixp.getProperty();
                
                if (params.length() > 0) params += ", ";
                params += "final ";
                params += OAType.getJavaType(pd);
                params += " " + pd.getName();
                if (name.length() > 0) name += "And";
                name += pd.getUpperName();
            }
            
            p("");
            // The return type is a single object, the same as the id finder, so only the first row
            // is returned even when more rows match.
            p("public " + objectDef.getName() + " get" + objectDef.getName() + "For" + name + "(" + params + ") {");
            indent++;
            p("MapSqlParameterSource whereParams = new MapSqlParameterSource();");
            String where = "";
            
            for (IndexProperty ixp : indx.getIndexProperties()) {
                Property pd = ixp.getProperty();
                p("whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
                if (where.length() > 0) where += " + \" AND \" + ";
                where += objectDef.getName() + "RowMapper.COLUMN_" + pd.getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName();
            }
            
            p("String whereClause = " + where + ";");
            p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
                + " = select(null, whereClause, whereParams, null, 0, 0);");

            p("if (" + objectDef.getPluralLowerName() + " == null || " + objectDef.getPluralLowerName() + ".size() == 0) {");
            p("    return null;");
            p("}");
            p("return " + objectDef.getPluralLowerName() + ".get(0);");
            indent--;
            p("}");
        }
    }

    
    /**
     * Emits get<Name>For<Key1>And<Key2>...(keys) over all key properties in declaration order; it
     * returns the first matching row or null.
     */
    void addSelectById() {
        String name = "";
        String params = "";

        for (Property pd : objectDef.getProperties()) {
            if (!pd.getKey()) continue;
            if (params.length() > 0) params += ", ";
            params += "final ";
            params += OAType.getJavaType(pd);
            params += " " + pd.getName();
            if (name.length() > 0) name += "And";
            name += pd.getUpperName();
        }
        
        // An object without key properties gets no id finder.
        if (params.length() == 0) return; // no primary key(s)
        
        p("");
        p("public " + objectDef.getName() + " get" + objectDef.getName() + "For" + name + "(" + params + ") {");
        indent++;
        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        String where = "";
        
        for (Property pd : objectDef.getProperties()) {
            if (!pd.getKey()) continue;
            p("whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += objectDef.getName() + "RowMapper.COLUMN_" + pd.getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName();
        }
        
        p("String whereClause = " + where + ";");
        p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select(null, whereClause, whereParams, null, 0, 0);");

        p("if (" + objectDef.getPluralLowerName() + " == null || " + objectDef.getPluralLowerName() + ".size() == 0) {");
        p("    return null;");
        p("}");
        p("return " + objectDef.getPluralLowerName() + ".get(0);");
        indent--;
        p("}");
    }

    
    /**
     * Emits one single-property list finder per import-match property that is not a key.
     */
    void addSelectByEachMatching() {
        int cnt = 0;
        for (Property pd : objectDef.getProperties()) {
            if (pd.getImportMatch() && !pd.getKey()) cnt++;
        }
        // When no property qualifies, the loop below would emit nothing anyway, so returning early
        // does not change the output.
        if (cnt == 0) return;
        
        for (Property pd : objectDef.getProperties()) {
            if (pd.getImportMatch() && !pd.getKey()) {
                addSelect(pd);
            }
        }
    }

    
    /**
     * Emits get<PluralName>For<Prop>(value, max) for one property. The generated body binds the
     * value under PROPERTY_ and compares it on COLUMN_ in the WHERE clause.
     */
    void addSelect(Property pd) {
        String name = "";
        String params = "";

        params += "final ";
        params += OAType.getJavaType(pd);
        params += " " + pd.getName();
        name += pd.getUpperName();

        p("");
        // The extra max parameter limits the result size of the emitted method.
        p("public List<" + objectDef.getName() + "> get" + objectDef.getPluralName() + "For" + name + "(" + params + ", final int max) {");
        indent++;
        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        String where = "";
        
        {
            p("whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += objectDef.getName() + "RowMapper.COLUMN_" + pd.getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName();
        }
        
        p("String whereClause = " + where + ";");
        // max > 0 asks select for page 1 of max rows, e.g. max 25 gives LIMIT 25 OFFSET 0; max 0
        // or less passes page 0, so no LIMIT is added and every matching row is returned.
        p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select(null, whereClause, whereParams, null, (max > 0 ? 1 : 0), max);");
        
        p("return " + objectDef.getPluralLowerName() + ";");
        indent--;
        p("}");
    }

    
    /**
     * Emits one finder that matches all import-match properties together, with a max limit, but
     * only when at least two of them are not keys.
     */
    void addSelectByMultipleMatching() {
        int cnt = 0;
        for (Property pd : objectDef.getProperties()) {
            if (pd.getImportMatch() && !pd.getKey()) cnt++;
        }
        // With fewer than two non-key import-match properties, the single-property finders from
        // addSelectByEachMatching already cover the case.
        if (cnt < 2) return;
        
        
        String name = "";
        String params = "";

        // The count above leaves out keys, while this loop and the WHERE loop take in every
        // import-match property, keys included.
        for (Property pd : objectDef.getProperties()) {
            if (pd.getImportMatch()) {
                if (params.length() > 0) params += ", ";
                params += "final ";
                params += OAType.getJavaType(pd);
                params += " " + pd.getName();
                if (name.length() > 0) name += "And";
                name += pd.getUpperName();
            }
        }
        
        if (params.length() == 0) return;  // error
        
        p("");
        p("public List<" + objectDef.getName() + "> get" + objectDef.getPluralName() + "For" + name + "(" + params + ", final int max) {");
        indent++;
        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        String where = "";
        
        for (Property pd : objectDef.getProperties()) {
            if (!pd.getImportMatch()) continue;
            p("whereParams.addValue(" + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += objectDef.getName() + "RowMapper.COLUMN_" + pd.getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + pd.getUpperName();
        }
        
        p("String whereClause = " + where + ";");
        p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()
            + " = select(null, whereClause, whereParams, null, (max > 0 ? 1 : 0), max);");
        p("return " + objectDef.getPluralLowerName() + ";");
        indent--;
        p("}");
    }

    /**
     * Emits insert(obj). It builds INSERT ... (columns) VALUES (:properties) from the row mapper
     * lists and binds values from the object's bean properties through
     * BeanPropertySqlParameterSource.
     */
    void addInsert() {
        Property pdAuto = null;
        // Only the first key property that is auto-assigned and has a pojo field is treated as
        // database-generated; later ones are inserted like any other column.
        for (Property pd : objectDef.getProperties()) {
            if (!pd.getKey()) continue;
            if (!pd.getAutoAssign()) continue;
            if (pd.getNoPojo()) continue;
            pdAuto = pd;
            break;
        }
        
        p("");
        p("public void insert(final " + objectDef.getName() + " " + this.objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("    Map<String, String> map = new HashMap<>();");
        p("    map.put(\"tableName\", " + objectDef.getName() + "RowMapper.TableName);");
        p("");
        p("    String sql = \"INSERT INTO \" + " + objectDef.getName() + "RowMapper.TableName + \" (\";");
        p("");
        // The generated column is left out of both lists by its COLUMN_ and PROPERTY_ names, so
        // the database supplies the value; columns and values line up because the row mapper's
        // column and property arrays are read in the same order.
        if (pdAuto != null) {
            p("    sql += getColumnNames(null, " + objectDef.getName() + "RowMapper.COLUMN_" + pdAuto.getUpperName() + ");");
            p("    sql += \") VALUES (\";");
            // The ":" prefix is put before each property name, so the VALUES list holds named
            // parameters.
            p("    sql += getPropertyNames(\":\", " + objectDef.getName() + "RowMapper.PROPERTY_" + pdAuto.getUpperName() + ");");
            p("    sql += \")\";");
        }
        else {
            p("    sql += getColumnNames(null, null);");
            p("    sql += \") VALUES (\";");
            p("    sql += getPropertyNames(\":\", null);");
            p("    sql += \")\";");
        }

        // Without a generated key the insert runs without a KeyHolder, and the object is not
        // changed.
        if (pdAuto != null) {
            p("");
            p("    final KeyHolder keyHolder = new GeneratedKeyHolder();");
            p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource(" + objectDef.getLowerName() + "), keyHolder, new String[] { " + objectDef.getName() + "RowMapper.COLUMN_" + pdAuto.getUpperName() + " });");

            // The generated key is read as a long and cast to the key's Java type before it is set
            // on the object, e.g. a key typed int receives (int) id.
            p("    long id = keyHolder.getKey().longValue();");
            p("    " + objectDef.getLowerName() + ".set" + pdAuto.getUpperName() + "((" + OAType.getJavaType(pdAuto) + ") id);");
        }
        p("}");
    }

    /**
     * Emits update(obj), which sets every non-key column to the matching named bean property and
     * matches the row on all key columns joined with AND.
     */
    void addUpdate() {
        List<Property> alKeys = new ArrayList<>();
        // Keys without a pojo field are left out of both the skip list and the WHERE clause.
        for (Property pd : objectDef.getProperties()) {
            if (!pd.getKey()) continue;
            if (pd.getNoPojo()) continue;
            alKeys.add(pd);
        }
        
        p("");
        p("public void update(final " + objectDef.getName() + " " + this.objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("    String sql = \"UPDATE \" + " + objectDef.getName() + "RowMapper.TableName + \" SET \";");
        p("");
        p("    int cnt = 0;");
        // The emitted loop walks the column and property arrays by the same index, so the row
        // mapper must keep both arrays in the same order and of the same length.
        p("    for (int i = 0; i < " + objectDef.getName() + "RowMapper.getColumnNames().length; i++) {");
        p("        String prop = " + objectDef.getName() + "RowMapper.getPropertyNames()[i];");
        
        // One emitted skip test per key keeps key columns out of SET, e.g. columns c1,c2,c3 with
        // key property p1 give "UPDATE T SET c2 = :p2, c3 = :p3 WHERE c1 = :p1".
        for (Property prop : alKeys) {
            p("        if (prop.equals(" + objectDef.getName() + "RowMapper.PROPERTY_" + prop.getUpperName() + ")) continue;");
        }
        p("        if (cnt++ > 0) {");
        p("            sql += \", \";");
        p("        }");
        p("        String col = " + objectDef.getName() + "RowMapper.getColumnNames()[i];");
        p("        sql += col;");
        p("        sql += \" = :\" + prop;");
        p("    }");
        
        p("");
        // The WHERE terms are fixed at generation time from the key list, while the SET list is
        // built when the generated Dao runs from the row mapper arrays.
        p("    sql += \" WHERE \";");
        int cnt = 0;
        for (Property prop : alKeys) {
            if (cnt++ > 0) {
                p("    sql += \" AND \";");
            }
            p("    sql += " + objectDef.getName() + "RowMapper.COLUMN_" + prop.getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + prop.getUpperName() + ";");
        }
        
        p("");
        p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource(" + objectDef.getLowerName() + "));");
        p("}");
    }

    /**
     * Emits update(List) with the same SQL as update(obj); it runs as one batch, with one
     * parameter set per list element. Any change to the SQL in addUpdate must be made here too.
     */
    void addUpdate2() {
        List<Property> alKeys = new ArrayList<>();
        for (Property pd : objectDef.getProperties()) {
            if (!pd.getKey()) continue;
            if (pd.getNoPojo()) continue;
            alKeys.add(pd);
        }
        
        p("");
        p("public void update(final List<" + objectDef.getName() + "> " + this.objectDef.getLowerName() + "List) {");
        p("    if (" + objectDef.getLowerName() + "List == null) {");
        p("        return;");
        p("    }");
        p("    String sql = \"UPDATE \" + " + objectDef.getName() + "RowMapper.TableName + \" SET \";");
        p("");
        p("    int cnt = 0;");
        p("    for (int i = 0; i < " + objectDef.getName() + "RowMapper.getColumnNames().length; i++) {");
        p("        String prop = " + objectDef.getName() + "RowMapper.getPropertyNames()[i];");
        
        for (Property prop : alKeys) {
            p("        if (prop.equals(" + objectDef.getName() + "RowMapper.PROPERTY_" + prop.getUpperName() + ")) continue;");
        }
        p("        if (cnt++ > 0) {");
        p("            sql += \", \";");
        p("        }");
        p("        String col = " + objectDef.getName() + "RowMapper.getColumnNames()[i];");
        p("        sql += col;");
        p("        sql += \" = :\" + prop;");
        p("    }");
        
        p("");
        p("    sql += \" WHERE \";");
        int cnt = 0;
        for (Property prop : alKeys) {
            if (cnt++ > 0) {
                p("    sql += \" AND \";");
            }
            p("    sql += " + objectDef.getName() + "RowMapper.COLUMN_" + prop.getUpperName() + " + \" = :\" + " + objectDef.getName() + "RowMapper.PROPERTY_" + prop.getUpperName() + ";");
        }
        
        p("");
        // createBatch turns each list element into a bean-property parameter source, so every
        // element binds the same named parameters as the single update does.
        p("    this.jdbcTemplate.batchUpdate(sql, SqlParameterSourceUtils.createBatch(" + objectDef.getLowerName() + "List));");
        p("}");
    }

    
    
    /**
     * Emits the shared select that every finder calls: column list, optional joins, WHERE, ORDER
     * BY, and LIMIT/OFFSET paging.
     */
    void addSelectMethod() {
        p("");
        p("protected List<" + objectDef.getName() + "> select(final String joins, final String whereClause, final MapSqlParameterSource whereParams, final String orderBy, final int page, final int pageSize) {");
        // When joins are present, each column is qualified with the table name so names still
        // resolve after other tables are joined.
        p("    String sql = \"select \" + getColumnNames(joins != null ? " + objectDef.getName() + "RowMapper.TableName : null, null) + \" FROM \" + " + objectDef.getName() + "RowMapper.TableName;");
        p("");
        p("    LOG.debug(\"select where = {} \", whereClause);");
        p("");
        p("    if (joins != null) {");
        p("        sql += \" \" + joins;");
        p("    }");
        p("    if (whereClause != null) {");
        p("        sql += \" WHERE \";");
        p("        sql += \" \" + whereClause;");
        p("    }");
        p("");
        p("    if (orderBy != null) {");
        p("        sql += \" ORDER BY \" + orderBy;");
        p("    }");
        p("");
        p("    if (page > 0) {");
        // Pages start at 1: page 3 with pageSize 20 gives LIMIT 20 OFFSET 40, and page 0 or less
        // adds no LIMIT, which is what every finder except the max-limited ones passes.
        p("        sql += \" LIMIT \" + pageSize + \" OFFSET \" + ((page - 1) * pageSize);");
        p("    }");
        p("");
        p("    List<" + objectDef.getName() + "> al = jdbcTemplate.query(sql, whereParams, new " + objectDef.getName() + "RowMapper());");
        p("    return al;");
        p("}");
    }
    
    
    /**
     * Emits the two helpers that turn the row mapper's column and property arrays into
     * comma-separated lists, each able to leave out one entry by exact name.
     */
    void addColAndPropNames() {
        p("");
        // The prefix gets a dot added, so prefix T gives "T.c1, T.c2", and a null prefix gives
        // bare column names.
        p("protected String getColumnNames(String prefix, String excludeColumnName) {");
        p("    if (prefix == null) {");
        p("        prefix = \"\";");
        p("    } else {");
        // Only a non-null prefix gets the dot; null becomes empty so unqualified names are
        // produced.
        p("        prefix += \".\";");
        p("    }");
        p("");
        p("    String columnNames = \"\";");
        p("    for (String col : " + objectDef.getName() + "RowMapper.getColumnNames()) {");
        p("        if (col.equals(excludeColumnName)) {");
        p("            continue;");
        p("        }");
        p("        if (columnNames.length() > 0) {");
        p("            columnNames += \", \";");
        p("        }");
        p("        columnNames += prefix + col;");
        p("    }");
        p("    return columnNames;");
        p("}");
        p("");
        // Unlike getColumnNames, no dot is added here, so the ":" passed by insert gives ":p1,
        // :p2", the named parameters that BeanPropertySqlParameterSource fills.
        p("protected static String getPropertyNames(String prefix, String excludePropertyName) {");
        p("    if (prefix == null) {");
        p("        prefix = \"\";");
        p("    }");
        p("    String propertyNames = \"\";");
        // An excluded name of null matches no entry, so every property is listed.
        p("    for (String prop : " + objectDef.getName() + "RowMapper.getPropertyNames()) {");
        p("        if (prop.equals(excludePropertyName)) {");
        p("            continue;");
        p("        }");
        p("        if (propertyNames.length() > 0) {");
        p("            propertyNames += \", \";");
        p("        }");
        p("        propertyNames += prefix + prop;");
        p("    }");
        p("    return propertyNames;");
        p("}");
    }
    
}
