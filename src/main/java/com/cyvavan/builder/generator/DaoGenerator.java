/*
 * Generates Spring DAO source files, one per object definition in a model that is marked as using
 * a data source; each DAO reads and writes that object's table through NamedParameterJdbcTemplate.
 * generateCode walks the model's object definitions, opens a PrintWriter for each one into the
 * shared field os, and calls createCode, which writes the class by calling the add* emitters in a
 * fixed order. The emitters share mutable state: objectDef is the definition being written, indent
 * is the nesting level that p turns into spaces, and bTSUsed, bDateUsed, bTimeUsed and hmTypesUsed
 * record which locals a generated row mapper has already declared. Generated code refers to names
 * that other emitters put into the same class, such as the COLUMN_, PROPERTY_, LINKONE_ and JOIN_
 * constants and the select, getColumnNames and createRowMapper methods. Every generated line is
 * also echoed to standard output.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Holds all generation state in instance fields that are overwritten for each object definition,
 * so one instance writes one DAO file at a time.
 */
public class DaoGenerator {
	/**
	 * Nesting level of the generated code, not a count of spaces. Emitters raise it before writing
	 * a body and lower it after. An unbalanced pair shifts every later line of the same file.
	 */
	protected int indent;
    protected int indentAmount = 4; 
    /**
     * Writer for the DAO file being generated. generateCode replaces it for each object definition
     * and closes it after createCode, so p must only be called while generateCode is running.
     */
    protected PrintWriter os = null;
        
    Model model;
    String dirName;
    JLabel lblStatus;
    /**
     * Definition whose DAO is being written; every add* emitter reads it instead of taking a
     * parameter.
     */
    ObjectDef objectDef;
    String packageName;
    /**
     * Computed once per run and written as the first code line of every generated file.
     */
    String packageStatement;
    Vector<String> vecFkeys;
        
    
    private String LB;
    private String RB;
    private JLabel lbl;
    private JProgressBar progressBar;
	/**
	 * Set once a row mapper body has declared its local ts, date or time variable, so later
	 * columns of the same type assign to it instead of declaring it again. addResultSetProperties
	 * clears them at the start of each mapper body.
	 */
	private boolean bTSUsed;
	private boolean bDateUsed;
	private boolean bTimeUsed;

    
    /**
     * Writes a line at a given nesting level and then restores the previous one. The argument is a
     * level, not a space count: with indentAmount 4, passing 2 gives 8 leading spaces.
     */
    protected void p(String line, int indentSpaces) {
        int hold = indent;
        indent = indentSpaces;
        p(line);
        indent = hold;
    }
    /**
     * Builds the prefix from indent times indentAmount spaces. For example, indent 3 gives 12
     * spaces. The same text goes to the file and to standard output.
     */
    protected void p(String line) {
        String s = "";
        int x = indent*indentAmount;
        for (int i=0; i<x; i++) s += " ";
        os.println(s+line);
        System.out.println(s+line);
    }
        
    

    /**
     * Entry point. It stores the model and UI widgets, creates the output directory, works out the
     * package, then writes one <Name>Dao.java per definition that uses a data source. The label
     * and progress bar may be null, and every use checks for that. An IOException from opening a
     * file ends the whole run.
     */
    public void generateCode(Model md, String dirName, JLabel lbl, JProgressBar progressBar) throws Exception {
        this.model = md;
        this.lblStatus = lbl;
        this.progressBar = progressBar;
        this.indent = 0;
        
        this.dirName = OAString.convertFileName(dirName, true);
        File f = new File(dirName);
        // mkdirs also creates any missing parent directories. When they already exist it returns
        // false without throwing, so the result is not checked.
        f.mkdirs();  // for multiple directories

        // The Spring package name takes priority; the plain model package is the fallback when it
        // is null or empty. Generated DAOs go in the ".dao" subpackage and import pojos from
        // ".model.pojo" (see createCode).
        this.packageName = model.getSpringPackageName();
        if (OAString.isEmpty(packageName)) this.packageName = model.getPackageName();
        this.packageStatement = "package " + packageName + ".dao;";
        
        Hub hubObjectDef = model.getObjectDefs();  
        if (progressBar != null) {
            progressBar.setMinimum(0);
            // The maximum is the total number of definitions, including those skipped below, so
            // the bar can stop short of full when some definitions have no data source.
            progressBar.setMaximum(hubObjectDef.getSize());
            progressBar.setValue(0);
        }
        // The loop has no upper bound. It stops at the first null that elementAt returns.
        for (int i=0; ; i++) {
            objectDef = (ObjectDef) hubObjectDef.elementAt(i);
            if (objectDef == null) break;

            // Definitions without a data source get no DAO file and leave the progress bar where
            // it was.
            if (!objectDef.getUseDataSource()) continue;
            
            if (lblStatus != null) lblStatus.setText("Generating "+objectDef.getName()+"Dao.java");
            if (progressBar != null) {
                progressBar.setValue(i);
            }
            String fname = objectDef.getName()+"Dao.java";
            String s = OAString.convertFileName(dirName + "/" + fname);
            f = new File(s);
            // FileOutputStream replaces any existing file of that name, so rerunning the generator
            // overwrites earlier output.
            os = new PrintWriter(new FileOutputStream(f));
            if (lblStatus != null) lblStatus.setText("Generating "+ fname);
            if (progressBar != null) {
                progressBar.setValue(i);
            }
            // createCode adds one more to the progress value, so for index i the bar shows i + 1
            // while that file is written.
            createCode();
            os.close();
        }
    }
    
    

        
    /**
     * Writes one complete DAO class: header, imports, name constants, join and exists constants,
     * name-array and map accessors, the injected template, then the query, insert, update, delete,
     * refresh, mapper and lock methods. Methods may come in any order in the class, but the static
     * constant emitters must keep their relative order.
     */
    protected void createCode() { 
    	String s2 = model.getGeneratedByOABuilderText();
    	// The builder text is written as a line comment above the package statement, and only when
    	// the model supplies one.
    	if (s2 != null) p("// "+s2+"");
    	
        if (progressBar != null) progressBar.setValue(progressBar.getValue()+1);
        
        p(packageStatement); 
        p(""); 
        
        p("import java.util.*;");
        p("import java.sql.*;");
        p("import javax.sql.DataSource;");
        p("import org.slf4j.*;");
        p("import org.springframework.transaction.annotation.Transactional;");
        p("import org.springframework.transaction.support.TransactionSynchronizationManager;");
        // Becomes true when any pojo property, or any foreign key of a qualifying one-link, maps
        // to a timestamp, date or time result-set type. It controls whether java.time is imported,
        // which the row mapper needs for LocalDateTime, ZonedDateTime, LocalDate and LocalTime.
        boolean bImport = false;
        for (Property property : objectDef.getProperties()) {
        	if (property.getNoPojo() || property.getTransient()) continue;
    		String rsType = OAType.getResultSetType(property);
    		if ("timestamp".equalsIgnoreCase(rsType)) {
    		    bImport = true;
    		}
    		else if ("date".equalsIgnoreCase(rsType)) {
    		    bImport = true;
    		}
    		else if ("time".equalsIgnoreCase(rsType)) {
    			bImport = true;
    		}
        }
        // Foreign-key columns are checked only when the plain properties found no temporal type;
        // one hit is enough.
        if (!bImport) {
            for (LinkProperty lp : objectDef.getLinkProperties()) {
            	if (!lp.getCreateMethod()) continue;
            	// Only link properties whose link type and own type are both 0 contribute
            	// foreign-key columns. The same filter appears in every emitter below that handles
            	// fkey columns; most of them also require the target to use a data source, but
            	// this check does not.
            	if (lp.getLink().getType() != 0) continue;
            	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
                for (LinkFKey fk : lp.getLinkFKeys()) {
                    Property property = fk.getProperty();
            		String rsType = OAType.getResultSetType(property);
            		if ("timestamp".equalsIgnoreCase(rsType)) {
            		    bImport = true;
            		}
            		else if ("date".equalsIgnoreCase(rsType)) {
            		    bImport = true;
            		}
            		else if ("time".equalsIgnoreCase(rsType)) {
            			bImport = true;
            		}
            	}
            }	
        }
        
		// java.sql.* was already imported above. Java accepts a repeated on-demand import, so the
		// second one only adds a redundant line.
		if (bImport) {
	        p("import java.sql.*;");
	        p("import java.time.*;");
		}
    	
    	
        p("import org.springframework.jdbc.core.RowMapper;");
        p("import org.springframework.beans.factory.annotation.Autowired;");
        p("import org.springframework.jdbc.core.namedparam.*;");
        p("import org.springframework.jdbc.support.*;");
        p("import org.springframework.stereotype.*;");
        p("import " + packageName + ".model.pojo.*;" );
        p("");


        // @Component lets Spring's component scan create the DAO as a bean, which init and the
        // @Autowired fields depend on.
        p("@Component");
        p("public class " + objectDef.getName() + "Dao {"); 
        ++indent;
        p("private static Logger LOG = LoggerFactory.getLogger("+objectDef.getName()+"Dao.class);");
        p("");

        // TableName holds the physical table name. Generated SQL either concatenates it or inlines
        // the data-source name directly.
        p("public static final String TableName = \"" + objectDef.getDataSourceName() + "\";");
        p("");
        
        // alColumn and alProperty are filled in parallel: both go through pojo properties and then
        // qualifying foreign keys with the same filters, so entry i of one names the same field as
        // entry i of the other. addColumnPropertyMap depends on this pairing.
        List<String> alColumn = new ArrayList<>();
        addColumnProperties(alColumn);
        addColumnLinkFKeys(alColumn);
        
        p("");
        List<String> alProperty = new ArrayList<>();
        addPropertyProperties(alProperty);
        addPropertyLinkFKeys(alProperty);
        // LINKONE_ and LINKMANY_ constants must be written before addLeftJoins and addExists,
        // because their initializers refer to them by simple name. Java rejects that kind of
        // reference to a static field declared further down the class.
        addLinkOne();
        addLinkMany();
        addLeftJoins();
        addExists();

        p("");  
        p("public static String[] getColumnNames() {"); 
        indent++;
        p("String[] columns = new String[] {"); 
        indent++;
        int x = alColumn.size();
        for (String s : alColumn) {
        	// Compares by identity with the last list element. Each entry is a separately built
        	// String, so only the last one matches and every other entry gets ", ". For example,
        	// [COLUMN_ID, COLUMN_NAME] is written as "COLUMN_ID, " and then "COLUMN_NAME". An
        	// empty list never reaches get(x - 1), because the loop body does not run.
        	if (s != alColumn.get(x-1)) s += ", ";
            p(s);
        }
        --indent;
        p("};"); 
        p("return columns;"); 
        --indent;
        p("}"); 
        
        p("");  
        p("public static String[] getPropertyNames() {"); 
        indent++;
        p("String[] properties = new String[] {"); 
        indent++;
        x = alProperty.size();
        for (String s : alProperty) {
        	if (s != alProperty.get(x-1)) s += ", ";
            p(s);
        }
        --indent;
        p("};");
        p("return properties;"); 
        --indent;
        p("}");
    
        p(""); 
        
        // Takes both name lists so that the generated map can pair each PROPERTY_ constant with
        // the COLUMN_ constant at the same index.
        addColumnPropertyMap(alColumn, alProperty); 
        
        p(""); 
        // The template is created from the DataSource that Spring passes to the @Autowired init
        // method. Every generated query below goes through it.
        p("private NamedParameterJdbcTemplate jdbcTemplate;"); 
        p("");
        p("@Autowired");
        p("public void init(DataSource dataSource) {");
        p("    this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);");
        p("}");
        p("");  

        p("public " + objectDef.getName()+"Dao() {"); 
        p("}"); 
        p(""); 
        // The generated count uses an empty parameter source, because the SQL has no placeholders.
        p("public int getCount() {"); 
        p("    MapSqlParameterSource params = new MapSqlParameterSource();"); 
        p("    int result = jdbcTemplate.queryForObject(\"SELECT COUNT(*) FROM \" + TableName, params, Integer.class);"); 
        p("    return result;"); 
        p("}"); 
        
        // These finders all delegate to the select method that addSelectMethod writes further
        // down. Methods can appear in any order in a Java class, so only the constant emitters
        // above are order-sensitive.
        addSelectAll();
        
        addSelectById();
        addSelectByEachMatching();
        addSelectByMultipleMatching();
        addSelectByIndexed();
        addSelectByCompoundIndexed();
        addSelectForLinks();

        addSelectMethod();
        
        // The single insert, batch insert, getOrCreateUnique variants and upsert all write rows.
        // getOrCreateUniqueCalc's generated code calls insert, lock and get...For... methods that
        // other emitters in this sequence provide.
        addInsertNew();
        addBatchInsert();
        addGetOrCreateUnique();
        addGetOrCreateUniqueCalc();
        addUpsert();
        addUpdateNew();
        addBatchUpdate();
        addDelete();
        addRefreshMethod();
        addColAndPropNames();
        // Both mapper emitters call addResultSetProperties, which resets the declared-variable
        // tracking, so each mapRow body declares its own locals.
        addCreateRowMapper();
        addCreateRefreshRowMapper();
        addLocking();

        
        
        --indent;
        p("}");  
    }

    /**
     * Writes createRefreshRowMapper, whose mapRow fills the object passed in instead of creating
     * one. The generated refresh method uses it to reload an existing pojo in place.
     */
    protected void addCreateRefreshRowMapper() {
        p(""); 
        p("protected RowMapper<"+objectDef.getName()+"> createRefreshRowMapper(final "+objectDef.getName()+" "+objectDef.getLowerName()+") {");
        ++indent;
        p("RowMapper<"+objectDef.getName()+"> rowMapper = new RowMapper() {"); 
        ++indent;
        p("@Override");
        p("public "+objectDef.getName()+" mapRow(ResultSet rs, int rowNum) throws SQLException {"); 
        ++indent;
        // Plain properties are mapped before foreign keys. addResultSetLinkFKeys does not reset
        // the tracking, so foreign-key columns reuse locals that the property columns already
        // declared.
        addResultSetProperties();
        addResultSetLinkFKeys();
        p("return " + objectDef.getLowerName() + ";");
        --indent;
        p("}");  
        --indent;
        p("};"); 
        p("return rowMapper;"); 
        --indent;
        p("}");  
		
	}
	/**
	 * Writes createRowMapper, which builds a fresh pojo for each row. select, lock and the
	 * getOrCreateUnique methods all read rows through it.
	 */
	protected void addCreateRowMapper() {
        p(""); 
        p("public RowMapper<"+objectDef.getName()+"> createRowMapper() {"); 
        ++indent;
        p("RowMapper<"+objectDef.getName()+"> rowMapper = new RowMapper() {"); 
        ++indent;

        p("@Override");
        p("public "+objectDef.getName()+" mapRow(ResultSet rs, int rowNum) throws SQLException {"); 
        ++indent;
        
        p(objectDef.getName() + " " + objectDef.getLowerName() + " = new " + objectDef.getName() + "();");
        addResultSetProperties();
        addResultSetLinkFKeys();
        p("return " + objectDef.getLowerName() + ";");

        --indent;
        p("}");  
        --indent;
        p("};"); 
        
        p("return rowMapper;"); 
        --indent;
        p("}");  
		
	}
    /**
     * Writes one LINKONE_<LINK> constant per qualifying one-link, holding the link name. The
     * generated join and sort-by code uses it as the table alias. The heading comment appears only
     * before the first constant and not at all when none qualify.
     */
    protected void addLinkOne() {
    	boolean bTitle = true;
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue;
        	// A link to an object without its own table has no DAO or columns to join against, so
        	// it gets no constant.
        	if (!lp.getObjectDef().getUseDataSource()) continue;

        	if (bTitle) {
	        	p("");
	        	p("// References with LinkType=One");
	        	bTitle = false;
        	}
    		String s = "public static final String LINKONE_" + lp.getUpperName();
            s += " = \"" + lp.getName() + "\";";
            p(s);
        }
    }
    /**
     * Same as addLinkOne but for many-links (own type 1). addExists uses these constants as the
     * subquery alias.
     */
    protected void addLinkMany() {
    	boolean bTitle = true;
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 1) continue;
        	if (!lp.getObjectDef().getUseDataSource()) continue;

        	if (bTitle) {
	        	p("");
	        	p("// References with LinkType=Many");
	        	bTitle = false;
        	}
    		String s = "public static final String LINKMANY_" + lp.getUpperName();
            s += " = \"" + lp.getName() + "\";";
            p(s);
        }
    }
    
    /**
     * Runs _createJoins one level deeper, because the generated getter body in addSelectAll is
     * written with a manual four-space prefix rather than a raised indent.
     */
    private AbstractProperty createJoins(PropertyPath pp) {
    	++indent;
    	AbstractProperty ap = _createJoins(pp, objectDef, null, true);
    	--indent;
    	return ap;
	}
	/**
	 * Writes Java statements that build a join string along a property path. Each link adds one
	 * LEFT JOIN, referring to the JOIN_ constant of the DAO that owns that link, and od moves to
	 * the link's target at each step. For a path customer.region starting at this object, it
	 * writes String join = "LEFT JOIN " + JOIN_CUSTOMER; and then join += " LEFT JOIN " +
	 * CustomerDao.JOIN_REGION;. It returns the path's end property so that callers can keep
	 * following it.
	 */
	private AbstractProperty _createJoins(PropertyPath pp, ObjectDef od, LinkProperty lastLinkProperty, boolean bFirst) {
    	// A null path writes nothing and returns null. Callers loop only while the result is a
    	// LinkProperty, so null ends their walk.
    	if (pp == null) return null;
    	List<String> al = new ArrayList<>();
    	if (pp.getPropertyPathLinks() != null) {
        	for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
        		LinkProperty lp = ppl.getLinkProperty();
        		lastLinkProperty = lp;
        		String join = "LEFT JOIN \" + ";
        		if (od == objectDef) {
	        		join += "JOIN_" + lp.getUpperName() + ";";
           		} else {
	        		join += od.getName() + "Dao.JOIN_" + lp.getUpperName() + ";";
           		}
        		al.add(join);
        		od = lp.getObjectDef();
        	}
    	}
    	int cnt = 0;
    	AbstractProperty ap = pp.getEndProperty();
    	// When the path ends on a link rather than a column, that link is joined too. Its target's
    	// own sort path can then be followed by the caller.
    	if (ap instanceof LinkProperty) {
    		LinkProperty lp = (LinkProperty) ap;
    		lastLinkProperty = lp;
    		String join = "LEFT JOIN \" + ";
    		if (od == objectDef) {
        		join += "JOIN_" + lp.getUpperName() + ";";
       		} else {
        		join += od.getName() + "Dao.JOIN_" + lp.getUpperName() + ";";
       		}
    		al.add(join);
    		od = lp.getObjectDef();
    	}

    	for (String s : al) {
    		// bFirst decides whether this call declares the join variable or appends to one
    		// declared earlier. The leading space in the appended text keeps successive joins
    		// apart.
    		if (bFirst) {
    			s = "String join = \"" + s;
    			bFirst = false;
    		} else s = "join += \" " + s;
    	    p(s);
    	}
    	return ap;
	}

	/**
	 * Writes the join declarations needed to sort by the definition's sort-by properties, or, when
	 * it has none, by its own sort path. The first path that crosses a link declares join; later
	 * paths append. It returns whether join was declared, which tells addSelectAll whether to pass
	 * join or null to select.
	 */
	protected boolean createSortByJoins() {
        boolean bHasJoins = false;
     	for (SortByProperty sp : objectDef.getSortByProperties()) {
    		PropertyPath pp = sp.getPropertyPath();
    		if (pp.getLinkCount(true) > 0) {
    			AbstractProperty ap = bHasJoins ? _createJoins(pp, objectDef, null, false) : createJoins(pp);
    			bHasJoins = true;
    			int i = 0;
    			// When a sort path ends on a reference, sorting follows the referenced object's
    			// own sort path, for up to five further hops. The cap also stops the walk if sort
    			// paths refer to each other in a cycle.
    			while (i < 5 && ap instanceof LinkProperty) {
            		ObjectDef od = ap.getObjectDef();
    				ap = _createJoins(od.getSortPropertyPath(), od, (LinkProperty) ap, false);
    				++i;
    			}
    		}
    	}
     	// The fallback applies only when no sort-by properties are defined, so the two sources are
     	// never combined.
     	if (objectDef.getSortByProperties().size() == 0) {
    		PropertyPath pp = objectDef.getSortPropertyPath(); 
    		if (pp != null && pp.getLinkCount(true) > 0) {
    			bHasJoins = true;
    			AbstractProperty ap = createJoins(pp);
    			int i = 0;
    			while (i < 5 && ap instanceof LinkProperty) {
            		ObjectDef od = ap.getObjectDef();
    				ap = _createJoins(od.getSortPropertyPath(), od, (LinkProperty) ap, false);
    				++i;
    			}
    		}
    	}
     	return bHasJoins;
	}
	
	/**
	 * Only pre-selected or lookup definitions get a load-all method. It selects every row with
	 * page 0 (no LIMIT), sorted as computed here, and adds the joins when the sort reaches into
	 * referenced tables.
	 */
	protected void addSelectAll() {
		if (!objectDef.getPreSelect() && !objectDef.getLookup()) return;
        p(""); 
        p("public List<"+objectDef.getName() + "> get" + objectDef.getPluralName()+ "() {");
       	boolean bHasJoin = createSortByJoins();
		String sortBy = null;
    	for (SortByProperty sp : objectDef.getSortByProperties()) {
    		PropertyPath pp = sp.getPropertyPath();
    		if (sortBy == null) {
    			sortBy = "String sortBy = ";
    		} else sortBy += ", ";
    		
    		// A path without links sorts by one of this table's COLUMN_ constants. A path through
    		// links sorts by alias.column. For example, customer.name becomes String sortBy =
    		// OrderDao.LINKONE_CUSTOMER + "." + CustomerDao.COLUMN_NAME, which matches the alias
    		// that the JOIN_ constant gives the joined table.
    		LinkProperty lp = pp.getLastLinkProperty();
    		if (lp == null) {
    			sortBy += "COLUMN_" + pp.getEndProperty().getUpperName();
    		} else {
    			sortBy += lp.getOwnerObjectDef().getName() + "Dao.LINKONE_" + lp.getUpperName();
    			sortBy += " + \".\" + ";
                sortBy += lp.getObjectDef().getName()+ "Dao.COLUMN_" + pp.getEndProperty().getUpperName();
    		}
    	}
   		if (sortBy == null) {
    		// Uses the expanded sort path of the definition itself when no sort-by property
    		// produced an expression.
    		PropertyPath pp = objectDef.getExpandedSortPropertyPath(); 
    		if (pp != null) {
	    		if (sortBy == null) {
	    			sortBy = "String sortBy = ";
	    		} else sortBy += ", ";
	    		
	    		LinkProperty lp = pp.getLastLinkProperty();
	    		if (lp == null) {
	    			sortBy += "COLUMN_" + pp.getEndProperty().getUpperName();
	    		} else {
	    			sortBy += lp.getOwnerObjectDef().getName() + "Dao.LINKONE_" + lp.getUpperName();
	    			sortBy += " + \".\" + ";
	                sortBy += lp.getObjectDef().getName()+ "Dao.COLUMN_" + pp.getEndProperty().getUpperName();
	    		}
    		}
    	}
    	
    	if (sortBy != null) p("    " + sortBy + ";");
    	
        // A null join or sortBy is written as the literal null, so select adds no join text or
        // ORDER BY.
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName()+" = select("+(bHasJoin ? "join" : "null")+", null, null, "+(sortBy!=null? "sortBy" : "null")+", 0, 0);");
        p("    return " +  objectDef.getPluralLowerName()+";");
        p("}");
    }

    /**
     * Picks finders by link direction. When this object holds a one-link whose reverse is many, it
     * writes two list finders: one taking the parent object and one taking its key values. When it
     * holds a many-link whose reverse is one, it writes a finder for the single owner of a child.
     * It expects every link to have a reverse link.
     */
    void addSelectForLinks() {
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	LinkProperty rlp = lp.getReverseLinkProperty();
        	if (!lp.getObjectDef().getUseDataSource()) continue;
        	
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
     * Writes get<One>ForOneOfThe<Many>(child). The generated method reads the child's foreign-key
     * getters, returns null if the child or any key value is null, selects this table by those
     * values, and stores the first match (or null) on the child through its setter before
     * returning it.
     */
    void addSelectForLinkTypeOne(LinkProperty lpMany) {
        LinkProperty lpOne = lpMany.getReverseLinkProperty(); 
        
        p("");  
        p("public " + objectDef.getName() + " get" + lpOne.getUpperName()+"ForOneOfThe"+lpMany.getUpperName()+"(final " + lpMany.getObjectDef().getName() + " " + lpMany.getObjectDef().getLowerName() + ") {");
        p("    if (" + lpMany.getObjectDef().getLowerName() + " == null) return null;");
        p("    MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 
 
        String where = "";
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            fk.getToProperty();
            p("    if (" + lpMany.getObjectDef().getLowerName() + ".get" + fk.getCalcPojoUpperName()+"() == null) return null;");
            p("    whereParams.addValue(PROPERTY_" + fk.getProperty().getUpperName() + ", " + lpMany.getObjectDef().getLowerName() + ".get"+fk.getCalcPojoUpperName()+"());");
            if (where.length() > 0) {
                where += " + \" AND \" + ";
            }
            where += "COLUMN_" + fk.getProperty().getUpperName() + " + \" = :\" + PROPERTY_" + fk.getProperty().getUpperName();
        }
        
        p("    String whereClause = " + where + ";");
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, null, 0, 0);");

        String suffix = "";
        // For a self-referencing link the local variable and the parameter would share a name. For
        // example, with Employee linked to Employee, the local becomes employeex.
        if (objectDef.getLowerName().equals(lpMany.getObjectDef().getLowerName())) {
            suffix = "x";
        }
        p("    "+objectDef.getName() + " " + objectDef.getLowerName() + suffix + " = null;");
        p("    if (" +  objectDef.getPluralLowerName() + " != null && " + objectDef.getPluralLowerName() + ".size() > 0) {");
        p("        " + objectDef.getLowerName() + suffix + " = " + objectDef.getPluralLowerName() + ".get(0);");
        p("    }");

        p("    " + lpMany.getObjectDef().getLowerName() + ".set" + lpOne.getUpperName() + "(" + objectDef.getLowerName() + suffix + ");");
        p("    return " + objectDef.getLowerName() + suffix + ";");
        p("}");  
    }
    
    
    /**
     * Writes get<Many>For<One>(parent). The generated method binds the parent's key getters,
     * selects the matching rows of this table in the many-link's sort order, and stores the list
     * on the parent and the parent on each row, so both sides of the in-memory link agree. It
     * writes nothing when the reverse many-link is not marked for method creation or has a
     * non-zero link type.
     */
    void addSelectForLinkTypeMany(LinkProperty lpOne) {
        LinkProperty lpMany = lpOne.getReverseLinkProperty(); 
        if (!lpMany.getCreateMethod()) return;
        if (lpMany.getLink().getType() != 0) return;
             
        p(""); 
        p("public List<" + objectDef.getName() + "> get" + lpMany.getUpperName()+"For"+lpOne.getUpperName()+"(final " + lpOne.getObjectDef().getName() + " " + lpOne.getName() + ") {");
        p("    if (" + lpOne.getName() + " == null) return null;");
        p("    MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 
 
        String where = "";
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            fk.getToProperty();
            p("    whereParams.addValue(PROPERTY_" + fk.getCalcPojoUpperName() + ", " + lpOne.getName() + ".get" + fk.getProperty().getUpperName()+"());");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += "COLUMN_" + fk.getCalcPojoUpperName()+ " + \" = :\" + PROPERTY_" + fk.getCalcPojoUpperName();
        }

        p("    String whereClause = " + where + ";");
            	
    	// An ORDER BY is written only when the many-link's sort path ends on a plain column of
    	// this table. Otherwise the generated orderBy is null, and select leaves the order to the
    	// database.
    	PropertyPath pp = lpMany.getSortPropertyPath();	
    	if (pp != null && pp.getEndProperty() instanceof Property) {
			p("    String orderBy = COLUMN_" + ((Property) pp.getEndProperty()).getUpperName() + ";");
			if (lpMany.getSortDescending()) {
				p("    orderBy += \" DESC\";");
			}
    	}
    	else {
    		p("    String orderBy = null;");
    	}
        
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, orderBy, 0, 0);");
        p("    " + lpOne.getName() + ".set" + lpMany.getUpperName() + "(" + objectDef.getPluralLowerName() + ");");
        String suffix = "";
        // Renames the loop variable when it would clash with the parameter, for the same reason as
        // in addSelectForLinkTypeOne.
        if (objectDef.getLowerName().equals(lpOne.getName())) {
            suffix = "x";
        }        

        p("    for (" +  objectDef.getName() + " " + objectDef.getLowerName() + suffix+ " : " + objectDef.getPluralLowerName() + ") {");
        p("        " + objectDef.getLowerName() + suffix + ".set" + lpOne.getUpperName() + "(" + lpOne.getName() + ");");
        p("    }");
        p("    return " +  objectDef.getPluralLowerName() + ";");
        p("}");
    }

    /**
     * Writes get<Many>For<One><Keys>(key values...), a variant that needs no parent object and
     * sets no links. The parameters are the foreign-key properties marked as keys, named parent
     * lower name plus property; for example, a key Id on a link to customer gives customerId, and
     * the method name ends in ForCustomerId.
     */
    void addSelectForLinkTypeMany2(LinkProperty lpOne) {
        LinkProperty lpMany = lpOne.getReverseLinkProperty(); 
        if (!lpMany.getCreateMethod()) return;
        if (lpOne.getLink().getType() != 0) return;
             
        
        String name = "";
        String params = "";
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            Property pd = fk.getProperty();
            if (!pd.getKey()) continue;
            
            if (params.length() > 0) params += ", ";
            params += "final ";
            params += OAType.getJavaType(pd);
            params += " " + lpOne.getObjectDef().getLowerName() + pd.getUpperName();
            if (name.length() > 0) name += "And";
            name += pd.getUpperName();            
        }
        p(""); 
        p("public List<" + objectDef.getName() + "> get" + lpMany.getUpperName()+"For"+lpOne.getUpperName() + name +"(" + params + ") {");
        p("    MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 

        String where = "";
        for (LinkFKey fk : lpOne.getLinkFKeys()) {
            p("    whereParams.addValue(PROPERTY_" + fk.getCalcPojoUpperName() + ", " + lpOne.getObjectDef().getLowerName() + fk.getProperty().getUpperName()+ ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += "COLUMN_" + fk.getCalcPojoUpperName()+ " + \" = :\" + PROPERTY_" + fk.getCalcPojoUpperName();
        }
 
     	PropertyPath pp = lpMany.getSortPropertyPath();	
    	if (pp != null && pp.getEndProperty() instanceof Property) {
			p("    String orderBy = COLUMN_" + ((Property) pp.getEndProperty()).getUpperName() + ";");
			if (lpMany.getSortDescending()) {
				p("    orderBy += \" DESC\";");
			}
    	}
    	else {
    		p("    String orderBy = null;");
    	}
        
    	p("    String whereClause = " + where + ";");
        p("    List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, orderBy, 0, 0);");

        p("    return " +  objectDef.getPluralLowerName() + ";");
        p("}");
    }
    
    
    /**
     * Collects properties that get a single-column finder through addSelect. These are properties
     * flagged as indexed that are not keys or import-match properties and whose Index entries are
     * single-column, plus properties that are the only member of some Index but are not flagged.
     * Import-match properties are left out because addSelectByEachMatching already writes their
     * finders.
     */
    void addSelectByIndexed() {
        List<Property> alProp = new ArrayList<>();
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getIndex()) continue;
            if (pd.getKey()) continue;
            if (pd.getImportMatch()) continue;
            if (pd.getKey()) continue;            

            // b ends up as the result for the last Index that contains the property, and stays
            // true when none does. For example, with Index(a) followed by Index(a, b), property a
            // is dropped; with the reverse order, it is kept.
            boolean b = true;
            for (Index indx : objectDef.getIndexes()) {
                for (IndexProperty ixp : indx.getIndexProperties()) {
                    if (ixp.getProperty() != pd) continue;
                    b = (indx.getIndexProperties().size() == 1);
                }
            }
            if (!b) continue;
            alProp.add(pd);
        }

        for (Index indx : objectDef.getIndexes()) {
            if (indx.getIndexProperties().size() != 1) continue;
            Property pd = indx.getIndexProperties().get(0).getProperty();
            // Properties flagged as indexed were already handled by the first loop, whether it
            // kept them or not.
            if (pd.getIndex()) continue;
            if (pd.getKey()) continue;
            if (pd.getImportMatch()) continue;

            // Prevents a second finder with the same name when two single-column indexes name the
            // same property.
            if (alProp.contains(pd)) continue;
            alProp.add(indx.getIndexProperties().get(0).getProperty());
        }
        for (Property pd : alProp) {
            addSelect(pd);
        }
    }
    
    
    /**
     * Writes a single-result finder get<Name>For<A>And<B>... for each Index with two or more
     * columns. An index is skipped when its columns, in order, are exactly the key properties
     * (addSelectById covers that lookup) or exactly the import-match properties. For example, with
     * key [id] and Index(id, code), position 0 matches but the count check finds 1 key against 2
     * columns, so the finder is written.
     */
    void addSelectByCompoundIndexed() {
        for (Index indx : objectDef.getIndexes()) {
            if (indx.getIndexProperties().size() < 2) continue;

            int pos = 0;
            boolean bNeeded = false;
            for (Property pd : objectDef.getProperties()) {
            	if (pd.getNoPojo() || pd.getTransient()) continue;
                if (!pd.getKey()) continue;
                if (pos >= indx.getIndexProperties().size()) {
                    bNeeded = true;
                }
                else if (pd != indx.getIndexProperties().get(pos).getProperty()) {
                    bNeeded = true;
                }
                pos++;                    
            }
            // Catches an index with more columns than there are keys, which the position
            // comparison alone would miss.
            if (!bNeeded) {
                if (pos != indx.getIndexProperties().size()) {
                    bNeeded = true;
                }
            }
            if (!bNeeded) continue;
            
            // Same order-and-length comparison, this time against the import-match properties.
            pos = 0;
            bNeeded = false;
            for (Property pd : objectDef.getProperties()) {
            	if (pd.getNoPojo() || pd.getTransient()) continue;
                if (!pd.getImportMatch()) continue;
                if (pos >= indx.getIndexProperties().size()) {
                    bNeeded = true;
                }
                else if (pd != indx.getIndexProperties().get(pos).getProperty()) {
                    bNeeded = true;
                }
                pos++;                    
            }
            if (!bNeeded) {
                if (pos != indx.getIndexProperties().size()) {
                    bNeeded = true;
                }
            }
            if (!bNeeded) continue;
            
            
            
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
            p("public " + objectDef.getName() + " get" + objectDef.getName()+"For"+name+"(" + params + ") {");
            ++indent;
            p("MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 

            String where = "";
            for (IndexProperty ixp : indx.getIndexProperties()) {
                Property pd = ixp.getProperty();
                p("whereParams.addValue(PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
                if (where.length() > 0) where += " + \" AND \" + ";
                where += "COLUMN_" + pd.getUpperName() + " + \" = :\" + PROPERTY_" + pd.getUpperName();
            }

        	p("String whereClause = " + where + ";");
            p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, null, 0, 0);");

            // The generated finder returns null when no row matches and the first row when several
            // do; it does not check that the result is unique.
            p("if ("+objectDef.getPluralLowerName()+" == null || "+objectDef.getPluralLowerName()+".size() == 0) {");
            p("    return null;");
            p("}");
            p("return " + objectDef.getPluralLowerName() + ".get(0);");
    
            --indent;
            p("}");  
        }
    }

    
    /**
     * Writes the primary-key finder get<Name>For<Key1>And<Key2>(...), with the key properties as
     * parameters in model order. For example, a single key id gives getOrderForId. It writes
     * nothing when there are no key properties.
     */
    void addSelectById() {

        String name = "";
        String params = "";
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getKey()) continue;
            if (params.length() > 0) params += ", ";
            params += "final ";
            params += OAType.getJavaType(pd);
            params += " " + pd.getName();
            if (name.length() > 0) name += "And";
            name += pd.getUpperName();
        }
        if (params.length() == 0) return;
        
        p(""); 
        p("public " + objectDef.getName() + " get" + objectDef.getName()+"For"+name+"(" + params + ") {");
        ++indent;
        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 

        String where = "";
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getKey()) continue;
            // Each value is bound under the name that PROPERTY_ holds, which is the property name,
            // so it matches the ":" placeholder that the where expression builds from the same
            // constant.
            p("whereParams.addValue(PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += "COLUMN_" + pd.getUpperName() + " + \" = :\" + PROPERTY_" + pd.getUpperName();
        }

        p("String whereClause = " + where + ";");

        p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, null, 0, 0);");

        p("if ("+objectDef.getPluralLowerName()+" == null || "+objectDef.getPluralLowerName()+".size() == 0) {");
        p("    return null;");
        p("}");
        p("return " + objectDef.getPluralLowerName() + ".get(0);");

        --indent;
        p("}");  
    }

    /**
     * Writes one single-property finder per non-key import-match property. The first loop only
     * provides an early exit when there are none.
     */
    void addSelectByEachMatching() {
    	int cnt = 0;
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (pd.getImportMatch() && !pd.getKey()) {
            	cnt++;
            }
        }
        if (cnt == 0) return;
        
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (pd.getImportMatch() && !pd.getKey()) {
               addSelect(pd);
            }
        }
    }
    
    /**
     * Writes one finder that filters on one column, using the property's Java type and name for
     * the parameter. The where clause becomes COLUMN_X + " = :" + PROPERTY_X, bound under the
     * property name.
     */
    void addSelect(Property pd) {
        String name = "";
        String params = "";
        params += "final ";
        params += OAType.getJavaType(pd);
        params += " " + pd.getName();
        name += pd.getUpperName();
        // A unique property returns a single object. Otherwise a list capped by max is returned; 0
        // means no limit. A positive max is passed as pageSize with page 1.
        boolean bUnique = pd.getUnique();
        
        p(""); 
        if (bUnique) {
            p("public " + objectDef.getName() + " get" + objectDef.getName()+"For"+name+"(" + params + ") {");
        }
        else {
            p("public List<" + objectDef.getName() + "> get" + objectDef.getPluralName()+"For"+name+"(" + params + ", final int max) {");
        }
        ++indent;

        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 
        
        String where = "";
        p("whereParams.addValue(PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
        if (where.length() > 0) where += " + \" AND \" + ";
        where += "COLUMN_" + pd.getUpperName() + " + \" = :\" + PROPERTY_" + pd.getUpperName();
        p("String whereClause = " + where + ";");
        
        // Given the max argument, select builds the paging. For example, max 50 gives page 1 and
        // pageSize 50, so the SQL gets LIMIT 50 OFFSET 0. With max 0, page is 0 and no LIMIT is
        // added.
        p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, null, "+(bUnique?"0, 0":"(max > 0 ? 1 : 0), max")+");");
        if (bUnique) {
            p("if ("+objectDef.getPluralLowerName()+" == null || "+objectDef.getPluralLowerName()+".size() == 0) {");
            p("    return null;");
            p("}");
            p("return " + objectDef.getPluralLowerName() + ".get(0);");
        }
        else {
            p("return " + objectDef.getPluralLowerName() + ";");
        }
        --indent;
        p("}");  
    }
    
    /**
     * Writes a finder that matches all import-match properties at once, and only when at least two
     * of them are not keys. The parameter and where lists do include import-match key properties.
     */
    void addSelectByMultipleMatching() {
    	
    	int cnt = 0;
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (pd.getImportMatch() && !pd.getKey()) {
            	cnt++;
            }
        }
        if (cnt < 2) return;
        
        
        String name = "";
        String params = "";
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getImportMatch()) continue;
            if (params.length() > 0) params += ", ";
            params += "final ";
            params += OAType.getJavaType(pd);
            params += " " + pd.getName();
            if (name.length() > 0) name += "And";
            name += pd.getUpperName();
        }
        if (params.length() == 0) return;
        
        boolean bIsUnique = false;
        // The finder returns one object when some unique Index is made only of import-match
        // properties; the loop stops at the first such index. A unique index with no properties
        // also counts as unique, because nothing clears the flag.
        for (Index indx : objectDef.getIndexes()) {
            if (!indx.getUnique()) continue;
            bIsUnique = true;
            for (IndexProperty ixp : indx.getIndexProperties()) {
                if (!ixp.getProperty().getImportMatch()) bIsUnique = false;
            }
            if (bIsUnique) break;
        }
        
        p(""); 
        
        if (bIsUnique) {
        	p("public " + objectDef.getName() + " get" + objectDef.getName()+"For"+name+"(" + params + ") {");
        }
        else {
        	p("public List<" + objectDef.getName() + "> get" + objectDef.getPluralName()+"For"+name+"(" + params + ", final int max) {");
        }

        ++indent;
        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 
        
        String where = "";
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getImportMatch()) continue;
            p("whereParams.addValue(PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
            if (where.length() > 0) where += " + \" AND \" + ";
            where += "COLUMN_" + pd.getUpperName() + " + \" = :\" + PROPERTY_" + pd.getUpperName();
        }
        p("String whereClause = " + where + ";");

        if (bIsUnique) {
        	p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, null, 0, 0);");
        	p("if (" + objectDef.getPluralLowerName() + " == null || " + objectDef.getPluralLowerName() + ".size() == 0) {");
        	p("    return null;");
        	p("}");
        	p("return " + objectDef.getPluralLowerName() + ".get(0);");
        }
        else {
        	p("List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + " = select(null, whereClause, whereParams, null, (max > 0 ? 1 : 0), max);");
        	p("return " + objectDef.getPluralLowerName() + ";");
        }
        --indent;
        p("}");  
    }

    /**
     * Writes refresh(obj), which reloads the row by its key columns into the same pojo through
     * createRefreshRowMapper. BeanPropertySqlParameterSource fills each :name placeholder from the
     * pojo getter of that name. Spring's queryForObject throws when the query returns no row or
     * more than one.
     */
    void addRefreshMethod() {
        p("");  
        p("public void refresh(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("");

        p("    String sql = \"select \" + getColumnNames(null, null) + \" FROM \" + TableName;");
        String sql = "    sql += \" WHERE ";
        int cnt = 0;
        for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            // AND goes only between key columns. For keys a and b the SQL ends with WHERE a_col =
            // :a AND b_col = :b.
            if (cnt++ > 0) sql += " AND ";
            sql += property.getDataSourceName();
            sql += " = :" + property.getName();
        }
        p(sql + "\";");
        p("");
        p("    this.jdbcTemplate.queryForObject(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"), createRefreshRowMapper("+objectDef.getLowerName()+"));");
        p("}");
    }
    
    /**
     * Writes an insert whose column and value lists are built at run time from getColumnNames and
     * getPropertyNames, leaving out the first auto-assigned key. The getPropertyNames prefix ":"
     * turns each name into a placeholder.
     */
    void addInsert() {
    	Property pdAuto = null;
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (pd.getKey() && pd.getAutoAssign()) {
            	pdAuto = pd;
            	break;
            }
        }
        p("");  
        p("public void insert(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("");

    	p("    String sql = \"INSERT INTO \" + TableName + \" (\";");
    	p("");

        if (pdAuto != null) {
            p("    sql += getColumnNames(null, COLUMN_" + pdAuto.getUpperName() + ");");
            p("    sql += \") VALUES (\";");
            p("    sql += getPropertyNames(\":\", PROPERTY_" + pdAuto.getUpperName() + ");");
            p("    sql += \")\";");
        }
        else {
            p("    sql += getColumnNames(null, null);");
            p("    sql += \") VALUES (\";");
            p("    sql += getPropertyNames(\":\", null);");
            p("    sql += \")\";");
        }
        p("");

        if (pdAuto != null) {
            p("    final KeyHolder keyHolder = new GeneratedKeyHolder();");
        }
        if (pdAuto != null) {
            p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"), keyHolder, new String[] { COLUMN_"+pdAuto.getUpperName()+" });");
        }
        else {
        	p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"));");
        }
        if (pdAuto != null) {
        	// GeneratedKeyHolder returns the new key as a Number; it is narrowed to the key's Java
        	// type before the setter call, for example (int) id for an int key.
        	p("    long id = keyHolder.getKey().longValue();");
        	p("    "+objectDef.getLowerName()+".set"+pdAuto.getUpperName()+"(("+OAType.getJavaType(pdAuto)+") id);");
        }
        p("}");  
	}
	
	
    
    /**
     * Writes insert(obj) with the SQL text fixed at generation time. The column list holds every
     * pojo property except the auto-assigned key, then the foreign-key columns of qualifying
     * one-links. The VALUES list holds matching :name placeholders that
     * BeanPropertySqlParameterSource resolves through the pojo's getters.
     */
    void addInsertNew() {
    	Property pdAuto = null;
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getKey() || !pd.getAutoAssign()) continue;
            pdAuto = pd;
            break;
        }
        
        p("");  
        p("public void insert(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("");

        String sql = "    String sql = \"INSERT INTO "+objectDef.getDataSourceName()+" (";
    
    	int cnt = 0;
        for (Property property : objectDef.getProperties()) {
        	// pdAuto is null when no key is auto-assigned, and then no property is skipped.
        	if (property == pdAuto) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  "" + property.getDataSourceName();
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	// A foreign key with a toProperty has no column of its own (addColumnLinkFKeys
            	// writes only a comment for it), so it is left out of both lists.
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  "" + fk.getDataSourceName();
            }
        }
        
        
        
        sql += ") VALUES (";
    
        // The value loops use the same filters as the column loops, so the nth placeholder lines
        // up with the nth column.
        cnt = 0;
        for (Property property : objectDef.getProperties()) {
        	if (property == pdAuto) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  ":";
            sql +=  "" + property.getName();
            
            // Properties marked as JSON get the PostgreSQL cast ::jsonb so the bound text is
            // stored as jsonb.
            if (property.getJson()) sql += "::jsonb";
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                // Foreign keys are bound through their calculated pojo names, the same names that
                // the PROPERTY_ constants from addPropertyLinkFKeys hold.
                sql +=  ":" + fk.getCalcPojoName();
            }
        }

        sql +=  ")";
        sql += "\";";
        p(sql);
        p("");
        
        // Passing the key column name asks the JDBC driver to return that column. The generated
        // insert then writes the new id back to the pojo, so callers can use it straight after
        // insert returns.
        if (pdAuto != null) {
            p("    final KeyHolder keyHolder = new GeneratedKeyHolder();");
        }
        if (pdAuto != null) {
                p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"), keyHolder, new String[] { COLUMN_"+pdAuto.getUpperName()+" });");
        	p("    long id = keyHolder.getKey().longValue();");
        	p("    "+objectDef.getLowerName()+".set"+pdAuto.getUpperName()+"(("+OAType.getJavaType(pdAuto)+") id);");
        }
        else {
        	p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"));");
        }
        p("}");  
	}
	
    /**
     * Writes insert(List) with the same SQL as the single insert.
     * SqlParameterSourceUtils.createBatch turns each pojo into a bean parameter source for one
     * batchUpdate call. No generated keys are read back, so auto-assigned ids stay unset on the
     * pojos.
     */
    void addBatchInsert() {
    	Property pdAuto = null;
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (!pd.getKey() || !pd.getAutoAssign()) continue;
            pdAuto = pd;
            break;
        }
        
        p("");  
        p("public void insert(final List<" + objectDef.getName() + "> "+objectDef.getPluralLowerName()+") {");
        p("    if (" + objectDef.getPluralLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("");

        String sql = "    String sql = \"INSERT INTO "+objectDef.getDataSourceName()+" (";
    
    	int cnt = 0;
        for (Property property : objectDef.getProperties()) {
        	if (property == pdAuto) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  "" + property.getDataSourceName();
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  "" + fk.getDataSourceName();
            }
        }
        
        
        
        sql += ") VALUES (";
    
        cnt = 0;
        for (Property property : objectDef.getProperties()) {
        	if (property == pdAuto) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  ":";
            sql +=  "" + property.getName();
            
            if (property.getJson()) sql += "::jsonb";
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  ":" + fk.getCalcPojoName();
            }
        }

        sql +=  ")";
        sql += "\";";
        p(sql);        

        p("    this.jdbcTemplate.batchUpdate(sql, SqlParameterSourceUtils.createBatch("+objectDef.getPluralLowerName()+"));");
        p("}");  
	}
	
	
	/**
	 * For the first calculated property marked unique, writes a family of methods.
	 * getOrCreateUnique checks getUnique and otherwise calls getOrCreateUniqueWithLock. That
	 * method locks the parent row, checks again, and creates the object and its link rows.
	 * getUnique searches the in-memory graph first (getUniqueFromModel) and then loads it from the
	 * database (getUniqueFromDB).
	 */
	void addGetOrCreateUniqueCalc() {
        CalcProperty calcPropertyUnique = null;
        for (CalcProperty cp : objectDef.getCalcProperties()) {
        	if (!cp.getUnique()) continue;
        	calcPropertyUnique = cp;
        	break;
        }
        if (calcPropertyUnique == null) return;
	
        // Each dependent path must end on a link, have at most one link, and end on a one-link. If
        // any path fails, explanation lines are written into the generated class in place of the
        // methods.
        boolean bError = false;
        
        for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
        	if (pp.getLinkCount(false) > 1) bError = true;
        	if (!(pp.getEndProperty() instanceof LinkProperty)) bError = true;
        	if (pp.getLinkCount(false) > 1) {
                if (pp.getFirstLinkProperty().getObjectDef() != objectDef) bError = true;
        	}
        	if (pp.getLastLinkProperty().getType() != 0) bError = true;
        }        	
        if (bError) {
        	p("");
        	p("getOrCreateUnique method from Calculated property that is Unique");
        	p("ERROR: could not be created");
        	p("   currently supports using only the following:");
        	p("   1: single One link");
        	p("   or 2: pp with first link as Many link to same object, and another link to One link");
        	return;
        }
        
        // Method parameters come from the dependent paths: a path whose first link is many takes a
        // List of the last link's target, other paths take a single target object, and each is
        // named after the path's default lower name.
        String mparams = "";
    	for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		LinkProperty lpx = pp.getLastLinkProperty();
    		if (lpx == null) continue;
    		
	    	if (mparams.length() > 0) mparams += ", ";
	    	if (pp.getFirstLinkProperty().getType() == 1) {
	    		mparams += "List<" + lpx.getObjectDef().getName() + ">";
	    		mparams += " " + pp.getDefaultLowerName();
	    	}
    		else {
    	    	mparams += lpx.getObjectDef().getName();
    	    	mparams += " " + pp.getDefaultLowerName();
    		}
    	}
    	
        p("");
        p("public "+objectDef.getName()+" getOrCreateUnique(" + mparams + ") {");
        indent++;
    	
        String params = "";
    	for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		LinkProperty lpx = pp.getLastLinkProperty();
    		if (lpx == null) continue;
    		
	    	if (params.length() > 0) params += ", ";
	    	if (lpx.getType() == 1) params += pp.getDefaultLowerName();
	    	else params += pp.getDefaultLowerName();
    	}
        p(objectDef.getName() + " " + objectDef.getLowerName() + " = getUnique("+params+");");
	    p("if ("+objectDef.getLowerName()+" != null) return "+objectDef.getLowerName()+";");
	    p("");
	    // The call goes through the injected daoInner bean instead of this. Spring applies
	    // @Transactional only to calls that pass through its proxy, and a call on this would
	    // bypass it.
	    p(objectDef.getLowerName() + " = daoInner"+objectDef.getName()+".getOrCreateUniqueWithLock("+params+");");
	    p("return "+objectDef.getLowerName()+";");
    	--indent;
        p("}");
        
        p("");
        p("@Autowired");
        p("private "+objectDef.getName() + "Dao daoInner"+objectDef.getName()+";");

        p("");
        // Only the first one-link target gets a DAO field; getOrCreateUniqueWithLock locks that
        // parent row through it.
        for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		LinkProperty lp = pp.getLastLinkProperty();
    		if (lp == null) continue;
    		if (lp.getType() != 0) continue;
            p("@Autowired");
            p("private "+lp.getObjectDef().getName() + "Dao dao"+lp.getObjectDef().getName()+";");
            break;
        }
        
        p("");
        p("@Transactional");
        p("public "+objectDef.getName()+" getOrCreateUniqueWithLock(" + mparams + ") {");
        indent++;
        // The generated method only logs a warning outside a transaction. Without one, the row
        // lock taken next ends as soon as its statement does.
        p("if (!TransactionSynchronizationManager.isActualTransactionActive()) {");
        p("    LOG.warn(\""+objectDef.getName()+"Dao getOrCreateUniqueWithLock is not in a transaction\");");
        p("}");
        p("");
    	for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		LinkProperty lp = pp.getLastLinkProperty();
    		if (lp == null) continue;
    		if (lp.getType() != 0) continue;
            // Locking the parent row before the second getUnique check makes concurrent callers
            // for the same parent wait here. Once the first caller commits, the next one finds the
            // created object instead of inserting a duplicate.
            p("dao"+lp.getObjectDef().getName()+".lock("+pp.getDefaultLowerName()+");");
            break;
    	}
        p("");

        p(objectDef.getName() + " " + objectDef.getLowerName() + " = getUnique("+params+");");
        p("if ("+objectDef.getLowerName()+" != null) return "+objectDef.getLowerName()+";");
        
        p("");
        p(objectDef.getLowerName() + " = new "+objectDef.getName()+"();");
    	for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		LinkProperty lp = pp.getFirstLinkProperty();
    		if (lp == null) continue;
    		if (lp.getType() != 0) continue;
            // Setting the link and adding to the parent's list keeps both sides of the in-memory
            // graph consistent, which getUniqueFromModel relies on for later lookups.
            p(objectDef.getLowerName()+".set"+lp.getUpperName()+"("+lp.getName()+");");
            p(lp.getName()+".get"+lp.getReverseLinkProperty().getUpperName()+"().add("+objectDef.getLowerName()+");");
    	}
    	
        // The new object is inserted before its link rows. When its key is auto-assigned, insert
        // writes the key back, and the link rows created below point at that object.
        p("insert("+objectDef.getLowerName()+");");
        
    	for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		LinkProperty lp = pp.getFirstLinkProperty();
    		if (lp == null) continue;
    		if (lp.getType() != 1) continue;
            // For each path that starts with a many-link, the generated code creates one link row
            // per element of the passed list. Each row points back to the new object and to its
            // element, is added to the object's list, and is inserted.
            p("if ("+pp.getDefaultName()+" != null) {");
            indent++;
            p("for ("+pp.getLastLinkProperty().getObjectDef().getName()+" "+pp.getLastLinkProperty().getObjectDef().getLowerName()+"x : "+pp.getDefaultName()+") {");
            indent++;
            p(objectDef.getName()+" "+objectDef.getLowerName()+"x = new "+objectDef.getName()+"();");
            p(objectDef.getLowerName()+"x.set"+lp.getReverseLinkProperty().getUpperName()+"("+objectDef.getLowerName()+");");
            p(objectDef.getLowerName()+"x.set"+pp.getLastLinkProperty().getUpperName()+"("+pp.getLastLinkProperty().getObjectDef().getLowerName()+"x);");
            p(objectDef.getLowerName()+".get"+lp.getUpperName()+"().add("+objectDef.getLowerName()+"x);");
            
            p("insert("+objectDef.getLowerName()+"x);");
            
            --indent;
            p("}");
            --indent;
            p("}");
    	}
    	
        p("return "+objectDef.getLowerName()+";");
	    --indent;
        p("}");

        p("");
        p("public "+objectDef.getName()+" getUnique(" + mparams + ") {");
        indent++;
        p(objectDef.getName() + " " + objectDef.getLowerName() + " = getUniqueFromModel("+params+");");
        p("if ("+objectDef.getLowerName()+" == null) {");
        p("    "+objectDef.getLowerName()+" = getUniqueFromDB("+params+");");
        p("}");
        p("return "+objectDef.getLowerName()+";");
	    --indent;
        p("}");
    	
        p("");
        // The generated getUniqueFromModel searches the parent's already loaded children. A
        // candidate matches when, for every other dependent path, its link rows have the same
        // count as the given list and each row's target id appears in that list. For example,
        // given targets with ids [3, 5], a candidate whose rows point to 5 and 3 matches, and one
        // pointing only to 3 fails the size check.
        p("public "+objectDef.getName()+" getUniqueFromModel(" + mparams + ") {");
        indent++;
        for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
        	if (pp.getLinkCount() > 0) continue;
    		LinkProperty lp = pp.getLastLinkProperty();
    		
    		if (lp == null || lp.getType() != 0) continue;
    		if (lp.getReverseLinkProperty().getType() != 1) {
    			continue;
    		}
            // A missing parent means nothing can match, so the generated method returns null
            // before scanning.
            p("if ("+lp.getName()+" == null) return null;");
        }
        for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
        	if (pp.getLinkCount() > 0) continue;
    		LinkProperty lp = pp.getLastLinkProperty();
    		if (lp == null || lp.getType() != 0) continue;
    		if (lp.getReverseLinkProperty().getType() != 1) {
    			continue;
    		}
    		p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+" : "+lp.getName()+".get"+lp.getReverseLinkProperty().getUpperName()+"()) {");
    		indent++;
    		p("boolean bFoundAll = true;");
    		p("int x;");
    		for (PropertyPath ppx : calcPropertyUnique.getDependentPropertyPaths()) {
    			if (ppx == pp) continue;
                int x = ppx.getLinkCount(true);
                LinkProperty lpx;
                // For a path with more than one link, the candidate's own collection is reached
                // through the first link; otherwise through the last.
                if (x > 1) lpx = ppx.getPropertyPathLinks().get(0).getLinkProperty();
                else lpx = ppx.getLastLinkProperty();
    			if (lpx == null) continue;
                p("x = ("+ppx.getDefaultName()+" == null) ? 0 : "+ppx.getDefaultName()+".size();");
                // In the generated code, continue moves on to the next candidate of the outer
                // loop, because the size check is not inside any inner loop.
                p("if (x != "+objectDef.getLowerName()+".get"+lpx.getUpperName()+"().size()) continue;");
                p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+"x : "+objectDef.getLowerName()+".get"+lpx.getUpperName()+"()) {");
                p("    boolean bFound = false;");
                p("    for ("+ppx.getLastLinkProperty().getObjectDef().getName()+" "+ppx.getLastLinkProperty().getObjectDef().getLowerName()+"x : "+ppx.getDefaultName()+") {");
                p("        if ("+objectDef.getLowerName()+"x.get"+ppx.getLastLinkProperty().getUpperName()+"Id() == "+ppx.getLastLinkProperty().getObjectDef().getLowerName()+"x.getId()) {");
                p("            bFound = true;");
                p("            break;");
                p("        }");
                p("    }");
                p("    if (!bFound) {");
                p("        bFoundAll = false;");
                p("        break;");
                p("    }");
                p("}");
    		}
	    	p("if (bFoundAll) {");
	        p("    return "+objectDef.getLowerName()+";");
	        p("}");
    		indent--;
    		p("}");
	        p("return null;");
    	}
        indent--;
        p("}");
    	

        p("");
        // The generated getUniqueFromDB does no matching of its own. It loads the parent's
        // children and each child's many-link rows through the generated finders, which also store
        // them on the objects, and then runs getUniqueFromModel over the filled graph.
        p("public "+objectDef.getName()+" getUniqueFromDB(" + mparams + ") {");
        indent++;
        for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
        	if (pp.getLinkCount() > 0) continue;
    		LinkProperty lpx = pp.getLastLinkProperty();
    		if (lpx == null || (lpx.getType() != 0 || lpx.getReverseLinkProperty().getType() != 1)) {
    			continue;
    		}
    		// The return value is discarded; the finder matters for its side effect of setting the
    		// list on the parent.
    		p("get"+objectDef.getPluralName()+"For"+lpx.getUpperName()+"("+lpx.getName()+");");
    	}

        for (PropertyPath pp : calcPropertyUnique.getDependentPropertyPaths()) {
    		if (pp.getLinkCount() > 0) continue;
    		LinkProperty lp = pp.getLastLinkProperty();
    		
    		if (lp == null || lp.getType() != 0) continue;
    		if (lp.getReverseLinkProperty().getType() != 1) {
    			continue;
    		}
    		boolean b = false;
    		for (PropertyPath ppx : calcPropertyUnique.getDependentPropertyPaths()) {
        		LinkProperty lpx = ppx.getFirstLinkProperty();
        		if (lpx.getType() != 1) continue;
        		if (!b) {
        			p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+"x : "+lp.getName()+".get"+lp.getReverseLinkProperty().getUpperName()+"()) {");
        			b = true;
        		}
                p("    get"+lpx.getUpperName()+"For"+lpx.getReverseLinkProperty().getUpperName()+"("+objectDef.getLowerName()+"x);");
    		}
    		if (b) p("}");
    	}
    	
        p("return getUniqueFromModel("+params+");");
        indent--;
        p("}");
	}
	
    /**
     * Generates one getOrCreateUnique per unique index. When there is more than one, an extra
     * method combining all their properties is generated; no finder is generated for that set, so
     * it leaves the lookup to its insert's select. The list is cleared between indexes so
     * columns do not accumulate.
     */
    void addGetOrCreateUnique() {
        // Holds the distinct properties of the current unique index; contains keeps a property
        // listed once even if an index names it twice.
        List<Property> alIndexedProperty = new ArrayList<>();
        
        int cnt = 0;
        for (Index ind : objectDef.getIndexes()) {
        	if (ind.getUnique()) {
        		cnt++;
        		for (IndexProperty idxp : ind.getIndexProperties()) {
          			if (!alIndexedProperty.contains(idxp.getProperty())) {
        				alIndexedProperty.add(idxp.getProperty());
        			}
        		}
        		
            	// With bFind true, the generated method calls get<Name>For<Props>(...), so another
            	// emitter must write a finder of exactly that name, for example addSelectById or
            	// addSelectByCompoundIndexed.
            	addGetOrCreateUnique(alIndexedProperty, true);
        		alIndexedProperty.clear();
        	}
        }
        if (cnt > 1) {
            for (Index ind : objectDef.getIndexes()) {
            	if (ind.getUnique()) {
            		for (IndexProperty idxp : ind.getIndexProperties()) {
            			if (!alIndexedProperty.contains(idxp.getProperty())) {
            				alIndexedProperty.add(idxp.getProperty());
            			}
            		}
            	}
            }
        	addGetOrCreateUnique(alIndexedProperty, false);
        }
    }
    /**
     * Writes one getOrCreateUnique<Props>(...) that returns an existing row or inserts it, in a
     * single SQL statement. An empty property list writes nothing.
     */
    void addGetOrCreateUnique(List<Property> alIndexedProperty, boolean bFind) {
        if (alIndexedProperty.size() == 0) return;
        
        p("");  
        String params = "";
        String name = "";
        for (Property property : alIndexedProperty) {
            // Auto-assigned key or unique properties are left out of the method's parameters and
            // name, because the database supplies their values.
            if (property.getKey() || property.getUnique()) {
            	if (property.getAutoAssign()) {
            		continue;
            	}
            }
            
            if (params.length() > 0) {
                params += ", ";
                name += "And";
            }
            name += property.getUpperName();
            params += "final ";
            params += OAType.getJavaType(property);
            params += " ";
            params += property.getName();
        }
        
        p("public " + objectDef.getName() + " getOrCreateUnique" + name + "(" + params + ") {");
        indent++;

        params = "";
        String forName = "";
        for (Property property : alIndexedProperty) {
            if (params.length() > 0) {
                params += ", ";
                forName += "And";
            }
            params += property.getName();
            forName += property.getUpperName();
        }

        p(objectDef.getName() + " " + objectDef.getLowerName() + " = " + (bFind ? "get"+objectDef.getName()+"For"+forName+"(" + params + ")" : "null") + ";");
        p("if (" + objectDef.getLowerName() + " != null) {");
        p("    return " + objectDef.getLowerName() + ";");
        p("}");
        
        p("");
        p("final String cols = getColumnNames(null, null);");
        // The statement has the shape WITH e AS (INSERT ... ON CONFLICT DO NOTHING RETURNING cols)
        // SELECT * FROM e UNION SELECT cols FROM table WHERE a = :a AND b = :b. In PostgreSQL the
        // outer SELECT does not see rows inserted by the CTE in the same statement, so a new row
        // comes back through e and an existing one through the second SELECT. UNION also removes
        // duplicates.
        p("String sql = \"WITH e AS(\";");
        p("sql += \"INSERT INTO "+objectDef.getDataSourceName()+" (\";");
        
        String sql = "";
        for (Property property : alIndexedProperty) {
        	if (sql.length() > 0) sql += ", ";
        	sql += property.getDataSourceName();
        }
        p("sql += \""+sql+"\";");
        
        p("sql += \") VALUES (\";");

        sql = "";
        for (Property property : alIndexedProperty) {
        	if (sql.length() > 0) sql += ", ";
        	sql += ":"+property.getName();
        }
        p("sql += \""+sql+")\";");
 
        p("sql += \" ON CONFLICT DO NOTHING\";");
        p("sql += \" RETURNING \" + cols;");
        p("sql += \")\";");
        p("sql += \" SELECT * FROM e UNION SELECT \" + cols + \" FROM "+objectDef.getDataSourceName()+" WHERE \";");
        sql = "";
        for (Property property : alIndexedProperty) {
        	if (sql.length() > 0) sql += " AND ";
        	sql += property.getDataSourceName();
        	sql += " = :"+property.getName();
        }
        p("sql += \""+sql+"\";");
        
        p("");
        p("MapSqlParameterSource whereParams = new MapSqlParameterSource();");
        for (Property property : alIndexedProperty) {
            // Values are bound under the PROPERTY_ constant values, which are the property names,
            // matching the :name placeholders written into the SQL above.
            p("whereParams.addValue(PROPERTY_" + property.getUpperName() + ", " + property.getName()+");");
        }
        p("");
        sql = "";
        for (Property property : alIndexedProperty) {
        	if (sql.length() > 0) sql += " AND ";
        	sql += property.getDataSourceName();
        	sql += " = :"+property.getName();
        }
        
        // Spring's queryForObject requires exactly one row and throws otherwise, so the generated
        // method never returns null here.
        p(objectDef.getLowerName()+" = this.jdbcTemplate.queryForObject(sql, whereParams, createRowMapper());");
        p("return "+objectDef.getLowerName()+";");
        indent--;
        p("}");
	}
	
    /**
     * Writes upsert(obj) only when some key is not auto-assigned. Callers then supply the key, so
     * an insert that conflicts can fall back to an update of the row with that key.
     */
    void addUpsert() {
    	boolean bIsNeeded = false;
        for (Property property : objectDef.getProperties()) {
        	if (!property.getKey()) continue;
            if (!property.getAutoAssign()) {
            	bIsNeeded = true;
            	break;
            }
        }
        if (!bIsNeeded) return;

        
        p("");  
        p("public void upsert(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        indent++;
        p("if (" + objectDef.getLowerName() + " == null) {");
        p("    return;");
        p("}");
        p("");
        
        p("String sql = \"INSERT INTO "+objectDef.getDataSourceName()+" (\";");
        
        String sql = "";
    	int cnt = 0;
        for (Property property : objectDef.getProperties()) {
        	// Every auto-assigned property, key or not, is left out of the column list because the
        	// database fills it.
        	if (property.getAutoAssign()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  property.getDataSourceName();
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  fk.getDataSourceName();
            }
        }
        p("sql += \""+sql+"\";");
        
        sql = ") VALUES (";
        p("sql += \""+sql+"\";");
    
        sql = "";
        cnt = 0;
        for (Property property : objectDef.getProperties()) {
        	if (property.getAutoAssign()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  ":";
            sql +=  property.getName();
            if (property.getJson()) sql += "::jsonb";
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  ":" + fk.getCalcPojoName();
            }
        }
        sql +=  ")";
        p("sql += \""+sql+"\";");
        
        p("sql += \" ON CONFLICT [qqqqqqqqq] DO UPDATE SET \";");
        
        sql = "";
       	cnt = 0;
        // The SET list assigns every pojo property and qualifying foreign-key column from the
        // bean's values, in the same order as the insert.
        for (Property property : objectDef.getProperties()) {
            if (property.getKey()) {
            }
            if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  property.getDataSourceName()+" = :"+property.getName();
        	if (property.getJson()) sql += "::jsonb";
       }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql += fk.getDataSourceName()+" = :"+fk.getCalcPojoName();
            }
        }
        p("sql += \""+sql+"\";");

        sql = "";
       	cnt = 0;
        // The WHERE clause uses only the non-auto-assigned key properties.
        for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
            if (property.getAutoAssign()) continue;
            if (cnt++ > 0) sql += " AND ";
            sql += property.getDataSourceName()+" = :"+property.getName();
        }
        p("sql += \" WHERE "+sql+"\";");
        
        p("");
        p("this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"));");
        
        indent--;
        p("}");  
	}
	
    /**
     * Writes an update(obj) that builds its SET list at run time, walking getColumnNames and
     * getPropertyNames in parallel by index. Each key property is skipped with a case-insensitive
     * name check that is written out for that key.
     */
    void addUpdate_OLD_() {
        
    	List<Property> alKeys = new ArrayList<>();
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (pd.getKey()) alKeys.add(pd);
        }
        
        p("");  
        p("public void update(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("    String sql = \"UPDATE \" + TableName + \" SET \";");
        p("");
        p("    int cnt = 0;");
        p("    for (int i = 0; i < getColumnNames().length; i++) {");
        p("        String prop = getPropertyNames()[i];");
        for (Property prop : alKeys) {
            p("        if (prop.equalsIgnoreCase(PROPERTY_"+prop.getUpperName()+")) continue;");            
        }
        p("        if (cnt++ > 0) {");
        p("            sql += \", \";");
        p("        }");
        p("        String col = getColumnNames()[i];");
        p("        sql += col;");
        p("        sql += \" = :\" + prop;");
        p("    }");
        p("");
        p("    sql += \" WHERE \";");
        int cnt = 0;
        for (Property prop : alKeys) {
            if (cnt++ > 0) {
                p("    sql += AND ");
            }
            p("    sql += COLUMN_" + prop.getUpperName() + " + \" = :\" + PROPERTY_"+ prop.getUpperName() + ";");
        }
        p("");
        p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"));");
        p("}");  
	}
	
    /**
     * Writes update(obj) with fixed SQL: SET assigns every non-key pojo property and qualifying
     * foreign key, and WHERE matches all key columns. Values come from the pojo getters through
     * BeanPropertySqlParameterSource.
     */
    void addUpdateNew() {
        
        p("");  
        p("public void update(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
        p("    if (" + objectDef.getLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("");  
	
        String sql = "    String sql = \"UPDATE "+objectDef.getDataSourceName()+" SET ";
        int cnt = 0;
        for (Property property : objectDef.getProperties()) {
            if (property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  property.getDataSourceName();
            sql += " = ";
            sql +=  ":";
            sql +=  property.getName();
            // JSON properties get the same ::jsonb cast as in the inserts, so updates store the
            // same column type.
            if (property.getJson()) sql += "::jsonb";
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property pd = fk.getProperty();
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  fk.getDataSourceName();
                sql += " = ";
                sql +=  ":";
                sql +=  fk.getCalcPojoName();
            }
        }

        sql += " WHERE ";
        cnt = 0;
        for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += " AND ";
            sql +=  property.getDataSourceName();
            sql += " = :"+property.getName();
        }
        p(sql + "\";");
        p("");
        p("    this.jdbcTemplate.update(sql, new BeanPropertySqlParameterSource("+objectDef.getLowerName()+"));");
        p("}");  
	}
	
    
    /**
     * Writes a batch update(List) that builds the same run-time SET list as the single-object
     * version. It logs any exception from batchUpdate and returns false, and returns true
     * otherwise.
     */
    void addUpdate2() {
        
    	List<Property> alKeys = new ArrayList<>();
        for (Property pd : objectDef.getProperties()) {
        	if (pd.getNoPojo() || pd.getTransient()) continue;
            if (pd.getKey()) alKeys.add(pd);
        }
        
        p("");  
        p("public boolean update(final List<" + objectDef.getName() + "> " + objectDef.getLowerName() + "List) {");
        p("    if (" + objectDef.getLowerName() + "List == null) {");
        p("        return false;");
        p("    }");
        p("    String sql = \"UPDATE \" + TableName + \" SET \";");
        p("");
        p("    int cnt = 0;");
        p("    for (int i = 0; i < getColumnNames().length; i++) {");
        p("        String prop = getPropertyNames()[i];");
        for (Property prop : alKeys) {
            p("        if (prop.equalsIgnoreCase(PROPERTY_"+prop.getUpperName()+")) continue;");            
        }
        p("        if (cnt++ > 0) {");
        p("            sql += \", \";");
        p("        }");
        p("        String col = getColumnNames()[i];");
        p("        sql += col;");
        p("        sql += \" = :\" + prop;");
        p("    }");
        p("");
        p("    sql += \" WHERE \";");
        int cnt = 0;
        for (Property prop : alKeys) {
            if (cnt++ > 0) {
                p("    sql += AND ");
            }
            p("    sql += COLUMN_" + prop.getUpperName() + " + \" = :\" + PROPERTY_"+ prop.getUpperName() + ";");
        }
        p("");
        p("    try {");
        p("        this.jdbcTemplate.batchUpdate(sql, SqlParameterSourceUtils.createBatch("+objectDef.getLowerName()+"List));");
        p("    }");
        
        p("    catch (Exception ex) {");
        p("        LOG.error(\"error updating " + objectDef.getName() + " in \" + TableName + \", exception=\" + ex.getMessage(), ex);");
        p("        return false;");
        p("    }");

        p("    return true;");
        p("}");  
	}
	/**
	 * Writes update(List) with the same fixed SQL as the single update, sent as one batchUpdate
	 * over bean parameter sources. Exceptions from the database reach the caller.
	 */
	void addBatchUpdate() {
        p("");  
        p("public void update(final List<" + objectDef.getName() + "> " + objectDef.getPluralLowerName() + ") {");
        p("    if (" + objectDef.getPluralLowerName() + " == null) {");
        p("        return;");
        p("    }");
        p("");  
	
        String sql = "    String sql = \"UPDATE "+objectDef.getDataSourceName()+" SET ";
        int cnt = 0;
        for (Property property : objectDef.getProperties()) {
            if (property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += ", ";
            sql +=  property.getDataSourceName();
            sql += " = ";
            sql +=  ":";
            sql +=  property.getName();
            if (property.getJson()) sql += "::jsonb";
        }
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
            for (LinkFKey fk : lp.getLinkFKeys()) {
            	if (fk.getToProperty() != null) continue;
                if (cnt++ > 0) sql += ", ";
                sql +=  fk.getDataSourceName();
                sql += " = ";
                sql +=  ":"+ fk.getCalcPojoName();
            }
        }

        sql += " WHERE ";
        cnt = 0;
        for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
            if (cnt++ > 0) sql += " AND ";
            sql +=  property.getDataSourceName();
            sql += " = :"+property.getName();
        }
        p(sql + "\";");
        p("    this.jdbcTemplate.batchUpdate(sql, SqlParameterSourceUtils.createBatch("+objectDef.getPluralLowerName()+"));");
        p("}");  
	}

    
    
    /**
     * Writes delete(keys...), which takes the key values directly rather than a pojo. Each value
     * is bound under the raw property name that the :name placeholder uses.
     */
    void addDelete() {
        
        p(""); 
        String s = ""; 
        for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
        	if (s.length() > 0) s += ", ";
        	s += "final " + OAType.getJavaType(property) + " " + property.getName();
        }    
        p("public void delete(" + s + ") {"); 

   		s = "";
        for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
   			if (s.length() > 0) s += " AND ";
    		s += property.getDataSourceName() + " = :" + property.getName();
    	}
        p("    String sql = \"DELETE FROM "+objectDef.getDataSourceName()+" WHERE " + s + "\";");
        p("    MapSqlParameterSource params = new MapSqlParameterSource();"); 
        
   		for (Property property : objectDef.getProperties()) {
            if (!property.getKey()) continue;
        	if (property.getNoPojo() || property.getTransient()) continue;
        	p("    params.addValue(\"" + property.getName() + "\", " + property.getName() +");");
    	}
    	p("    this.jdbcTemplate.update(sql, params);"); 
        p("}"); 
	}

    /**
     * Writes select, the query that every generated finder goes through. When joins are given, the
     * column list is qualified with TableName so that names shared with joined tables do not
     * clash. Paging: page 3 with pageSize 20 adds LIMIT 20 OFFSET 40, and page 0 returns all rows.
     */
    void addSelectMethod() {
        p("");  
        p("protected List<" + objectDef.getName() + "> select(final String joins, final String whereClause, final MapSqlParameterSource whereParams, final String orderBy, final int page, final int pageSize) {");
        p("    String sql = \"select \" + getColumnNames(joins != null ? TableName : null, null) + \" FROM \" + TableName;");        
        p("");
        p("    LOG.debug(\"select where = {} \", whereClause);");
        p("");
        p("    if (joins != null) {");
        p("        sql += \" \" + joins;");
        p("    }");
        p("    if (whereClause != null) {");
        p("        sql += \" WHERE \";");
        p("        sql += whereClause;");
        p("    }");
        
        p("");
        p("    if (orderBy != null) {");
        p("        sql += \" ORDER BY \" + orderBy;");
        p("    }");

        p("");
        p("    if (page > 0) {");  
        p("        sql += \" LIMIT \" + pageSize + \" OFFSET \" + ((page - 1) * pageSize);");  
        p("    }");

        p("");       

        // Every row is mapped with createRowMapper, so only this table's columns are read even
        // when joins are added.
        p("    List<" + objectDef.getName() + "> al = jdbcTemplate.query(sql, whereParams, createRowMapper());");
        p("    return al;");
        p("}");  
    }


    /**
     * Writes getColumnNames(prefix, exclude), which joins the COLUMN_ constants with ", ". A
     * non-null prefix gets a dot, so "orders" gives "orders.id, orders.code".
     * String.equalsIgnoreCase returns false for null, so a null exclude removes nothing.
     */
    void addColAndPropNames() {
        p("");  
        p("protected String getColumnNames(String prefix, String excludeColumnName) {"); 
        p("    if (prefix == null) {");
        p("        prefix = \"\";");  
        p("    } else {");
        p("        prefix += \".\";");  
        p("    }");
        p("");
        p("    String columnNames = \"\";"); 
        p("    for (String col : getColumnNames()) {"); 
        p("        if (col.equalsIgnoreCase(excludeColumnName)) {"); 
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

        // getPropertyNames uses its prefix as given, without a dot, so ":" produces a placeholder
        // list such as ":id, :code".
        p("protected static String getPropertyNames(String prefix, String excludePropertyName) {"); 
        p("    if (prefix == null) {"); 
        p("        prefix = \"\";");  
        p("    }"); 
        p("    String propertyNames = \"\";"); 
        p("    for (String prop : getPropertyNames()) {"); 
        p("        if (prop.equalsIgnoreCase(excludePropertyName)) {"); 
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
	
    /**
     * Writes a lazily built, cached map from property name to column name, with one put per index
     * of the two parallel lists. The lists must have the same length, since the loop reads
     * alProperty up to the size of alColumn.
     */
    void addColumnPropertyMap(List<String> alColumn, List<String> alProperty) {
        p("private static Map<String, String> propertyToColumnMap;");
        p("public static Map<String, String> getPropertyToColumnMap() {");
        indent++;
        p("if (propertyToColumnMap != null) {");
        p("    return propertyToColumnMap;");
        p("}");
        p("Map<String, String> map = new HashMap<>();");  
        int x = alColumn.size();
        for (int i=0; i < x; i++) {
            p("map.put("+alProperty.get(i) +", "+alColumn.get(i)+");");            
        }
        p("propertyToColumnMap = map;");  
        p("return propertyToColumnMap;");  
        indent--;
        p("}"); 
	}
	
    /**
     * Writes COLUMN_<PROP> = "<column>" for each pojo property and records each constant's name
     * for the column array and map. An auto-assigned key is marked with a trailing comment in the
     * generated file.
     */
    void addColumnProperties(List<String> alColumn) {
        for (Property property : objectDef.getProperties()) {
        	if (property.getNoPojo() || property.getTransient()) continue;
    		String s = String.format("public static final String COLUMN_%s = \"%s\";", property.getUpperName(), property.getDataSourceName());
    		if (property.getKey() && property.getAutoAssign()) s += " // auto-assigned by DB";
    		p(s);
    		alColumn.add("COLUMN_" + property.getUpperName());
        }
	}

    
    /**
     * Writes EXISTS_<LINK>, a counting subquery on the child table aliased by LINKMANY_<LINK>. It
     * joins back to this table on each foreign key of the reverse one-link, so it works as a
     * correlated subquery inside a query on this table.
     */
    void addExists() {

    	boolean bTitle = true;
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 1) continue;
        	if (!lp.getObjectDef().getUseDataSource()) continue;
        	if (bTitle) {
	        	p("");
	        	p("// exists clauses (LinkType=Many)");
	        	bTitle = false;
        	}
    		String ec = "public static final String EXISTS_" + lp.getUpperName();
    		ec += " = \"SELECT count(*) from \" + " + lp.getObjectDef().getName() + "Dao.TableName";
        	
    		ec += " + \" AS \" + LINKMANY_" + lp.getUpperName();
        	
            ec += " + \" WHERE \" + "; 
            int cnt = 0;
            for (LinkFKey fk : lp.getReverseLinkProperty().getLinkFKeys()) {
                if (cnt++ > 0) {
                    ec += " + \" AND \" + "; 
                }
                // Each equality pairs a column of this table, qualified by TableName, with the
                // child's column under the alias. Several keys are joined with AND.
                ec += "TableName + \".\" + COLUMN_" + fk.getProperty().getUpperName();
                ec += " + \" = \" + "; 
                ec += "LINKMANY_" + lp.getUpperName() + " + \".\" + " + lp.getObjectDef().getName() + "Dao.COLUMN_" + fk.getCalcPojoUpperName();
            }
            p(ec + ";");
        }
	}
    
    /**
     * Writes JOIN_<LINK> = "<target table> as <alias> on (<cols>) = (<alias cols>)". Comparing row
     * values puts a multi-column foreign key into a single equality. The constant has no JOIN
     * keyword; _createJoins puts "LEFT JOIN" in front of it.
     */
    void addLeftJoins() {
    	boolean bTitle = true;
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;
        	if (bTitle) {
	        	p("");
	        	p("// left joins (LinkType=One)");
	        	bTitle = false;
        	}
        	
    		String lj = "public static final String JOIN_" + lp.getUpperName();
        	lj += " = ";
        	lj += lp.getObjectDef().getName() + "Dao.TableName";
        	lj += " + \" as \" + LINKONE_" + lp.getUpperName();
        	
            lj += " + \" on (\" + "; 
        	String s = "";
            for (LinkFKey fk : lp.getLinkFKeys()) {
                if (s.length() > 0) {
                    s += " + \" , \" + ";
                }
                // The left tuple lists this table's foreign-key columns, separated by " , ".
                s += "TableName + \".\" + COLUMN_" + fk.getCalcPojoUpperName();
            }
            lj += s;
            lj += " + \") = ("; 
            s = "";
            for (LinkFKey fk : lp.getLinkFKeys()) {
                if (s.length() > 0) {
                    s += " + \" , ";
                }
                // The right tuple lists the target's key columns in the same order under the
                // LINKONE_ alias. For two keys the generated code is " + LINKONE_C + "." +
                // CDao.COLUMN_X + " , " + LINKONE_C + "." + CDao.COLUMN_Y.
                s += "\" + LINKONE_" + lp.getUpperName() + " + \"";
                s += ".\" + " + lp.getObjectDef().getName() + "Dao.COLUMN_" + fk.getProperty().getUpperName();
            }
            lj += s;
            lj += " + \")\";"; 
            p(lj);
        }
	}
    
    /**
     * Writes a COLUMN_ constant for each foreign-key column of a qualifying one-link, named from
     * the calculated pojo name, and adds it to the column list. A key with a toProperty gets only
     * a comment, because its value lives in that other property's column.
     */
    void addColumnLinkFKeys(List<String> alColumn) {
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;

            p("// fkey to "+lp.getName());
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property property = fk.getProperty();
            	if (fk.getToProperty() != null) {
                    p("// uses "+fk.getToProperty().getName());
                    continue;
            	}
        		String rsType = OAType.getResultSetType(property);
        		String s = String.format("public static final String COLUMN_%s = \"%s\";", fk.getCalcPojoUpperName(), fk.getDataSourceName());
        		p(s);
        		alColumn.add("COLUMN_" + fk.getCalcPojoUpperName());
            }
        }
	}
    /**
     * The PROPERTY_ constants hold the pojo property names. Generated code uses them both as map
     * keys and as named-parameter names, so they must match the pojo getter names that
     * BeanPropertySqlParameterSource resolves.
     */
    void addPropertyProperties(List<String> alProperty) {
        for (Property property : objectDef.getProperties()) {
        	if (property.getNoPojo() || property.getTransient()) continue;
    		String s = String.format("public static final String PROPERTY_%s = \"%s\";", property.getUpperName(), property.getName());
    		p(s);
    		alProperty.add("PROPERTY_" + property.getUpperName());
        }
	}
    /**
     * Foreign-key PROPERTY_ constants hold the calculated pojo name. These are the names the
     * insert and update placeholders use, so bean and map binding agree.
     */
    void addPropertyLinkFKeys(List<String> alProperty) {
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys
        	if (!lp.getObjectDef().getUseDataSource()) continue;

            p("// fkey to "+lp.getName());
            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property property = fk.getProperty();
            	if (fk.getToProperty() != null) {
                    p("// uses "+fk.getToProperty().getName());
                    continue;
            	}
        		String s = String.format("public static final String PROPERTY_%s = \"%s\";", fk.getCalcPojoUpperName(), fk.getCalcPojoName());
        		p(s);
        		alProperty.add("PROPERTY_" + fk.getCalcPojoUpperName());
            }
        }
	}
    
    
    /**
     * Kinds of local variable (byte[], String, Int or a result-set type name) already declared in
     * the mapRow body being written. Later columns of the same kind assign to the existing local
     * instead of declaring it again.
     */
    private Set<String> hmTypesUsed = new HashSet<>();
    
    /**
     * Resets the declaration tracking before mapping the properties, because each mapper method
     * has its own body and must declare its own locals.
     */
    protected void addResultSetProperties() {
		bTimeUsed = false;
		bDateUsed = false;
		bTSUsed = false;
    	
        hmTypesUsed.clear();
        for (Property property : objectDef.getProperties()) {
        	if (property.getNoPojo() || property.getTransient()) continue;
        	addProperty(property);
        }
	}
    
    protected void addResultSetLinkFKeys() {   
        for (LinkProperty lp : objectDef.getLinkProperties()) {
        	if (!lp.getCreateMethod()) continue;
        	if (lp.getLink().getType() != 0) continue;
        	if (!lp.getObjectDef().getUseDataSource()) continue;
        	// Foreign-key columns are mapped with wrapper handling, so for primitive types an SQL
        	// NULL leaves the setter uncalled instead of storing 0.
        	if (lp.getType() != 0) continue; // grab the TYPE_ONE fkeys

            for (LinkFKey fk : lp.getLinkFKeys()) {
                Property property = fk.getProperty();
                addProperty(property, fk.getCalcPojoUpperName(), true);
            }
        }	    	
	}
    
    /**
     * Plain properties use their own wrapper flag; foreign keys always pass true (see
     * addResultSetLinkFKeys).
     */
    protected void addProperty(Property property) {
        addProperty(property, property.getUpperName(), property.getUseWrapper());
    }
    /**
     * Writes the mapRow lines for one column, based on its result-set type: blobs through a shared
     * byte[] local, timestamp, date and time through their java.sql types converted to java.time,
     * enumerated values by name or ordinal, primitives with a wasNull check, and anything else
     * through a direct rs.get<Type> call into the setter.
     */
    protected void addProperty(Property property, String upperName, boolean bUseWrapper) {

		String rsType = OAType.getResultSetType(property);
		if ("blob".equalsIgnoreCase(rsType)) {
			String s;
			// The first blob column declares bs; later ones assign to it, which avoids a duplicate
			// local variable in the generated method.
			if (!hmTypesUsed.contains("byte[]")) {
				hmTypesUsed.add("byte[]");
				s = String.format("byte[] bs = rs.getBytes(COLUMN_%s);", upperName);
				p(s);
			}
			else {
				s = String.format("bs = rs.getBytes(COLUMN_%s);", upperName);
				p(s);
			}
			s = String.format("%s.set%s(bs);", objectDef.getLowerName(), upperName);
			p(s);
		}	
		else if ("timestamp".equalsIgnoreCase(rsType)) {
			String s = (bTSUsed) ? "" : "Timestamp ";
			bTSUsed = true;
			// The result-set type text is used as given for the getter name, so it must already
			// have the casing of a ResultSet method suffix.
			s = String.format("%sts = rs.get%s(%s);", s, rsType, "COLUMN_" + upperName);
			p(s);
			p("if (ts != null) {");
						
			// LocalDateTime or ZonedDateTime
			if ("DateTime".equalsIgnoreCase(property.getType())) {
				// Without time zone use the value becomes a LocalDateTime. With it, the instant is
				// placed in the JVM's default zone as a ZonedDateTime. For any other property type
				// the generated if block stays empty.
				if (!property.getUseTimeZone()) {
					s = String.format("    %s.set%s(ts.toLocalDateTime());", objectDef.getLowerName(), upperName);
					p(s);
				}
				else {
					s = String.format("    %s.set%s(ZonedDateTime.ofInstant(ts.toInstant(), ZoneId.systemDefault()));", objectDef.getLowerName(), upperName);
					p(s);
				}
			}
			p("}");
		}	
		else if ("date".equalsIgnoreCase(rsType)) { // java.sql.Date to LocalDate in pojo
			// The qualified name is needed because the generated file imports both java.util.* and
			// java.sql.*, which makes the simple name Date ambiguous.
			String s = (bDateUsed) ? "" : "java.sql.Date ";
			bDateUsed = true;
			s = String.format("%sdate = rs.get%s(%s);", s, rsType, "COLUMN_" + upperName);
			p(s);
			p("if (date != null) {");
			s = String.format("    %s.set%s(date.toLocalDate());", objectDef.getLowerName(), upperName);
			p(s);
			p("}");
		}	
		else if ("time".equalsIgnoreCase(rsType)) {
			String s = (bTimeUsed) ? "" : "Time ";
			bTimeUsed = true;
			s = String.format("%stime = rs.get%s(%s);", s, rsType, "COLUMN_" + upperName);
			p(s);
			p("if (time != null) {");
			s = String.format("    %s.set%s(time.toLocalTime());", objectDef.getLowerName(), upperName);
			p(s);
			p("}");
		}	
		
		else if (property.getNameValues().size() > 0) {
			// Enum.valueOf throws IllegalArgumentException when the stored text names no constant,
			// so the column must hold exact constant names.
			if (OAType.isString(property.getType())) { //  String to enum
				String s;
				if (!hmTypesUsed.contains("String")) {
					hmTypesUsed.add("String");
					s = String.format("String stringValue = rs.getString(COLUMN_%s);", upperName);
					p(s);
				}
				else {
					s = String.format("stringValue = rs.getString(COLUMN_%s);", upperName);
					p(s);
				}
				p("if (stringValue != null) {");
				s = String.format("    %s.set%s(%s.%s.valueOf(stringValue));", objectDef.getLowerName(), upperName, objectDef.getName(), property.getUpperName());
				p(s);
				p("}");
			}
			else {  // int to enum
				String s;
				if (!hmTypesUsed.contains("Int")) {
					hmTypesUsed.add("Int");
					s = String.format("int intValue = rs.getInt(COLUMN_%s);", upperName);
					p(s);
				}
				else {
					s = String.format("intValue = rs.getInt(COLUMN_%s);", upperName);
					p(s);
				}
				// getInt returns 0 for SQL NULL, so wasNull is checked before the ordinal lookup.
				// For example, a stored 2 maps to values()[2], the third constant.
				p("if (!rs.wasNull()) {");
				s = String.format("    %s.set%s(%s.%s.values()[intValue]);", objectDef.getLowerName(), upperName, objectDef.getName(), property.getUpperName());
				p(s);
				p("}");
			}
		}
		else if (OAType.isPrimitive(property) && bUseWrapper) {
			if (!hmTypesUsed.contains(rsType)) {
				hmTypesUsed.add(rsType);
				String s = String.format("%s %sValue = rs.get%s(COLUMN_%s);", rsType.toLowerCase(), rsType.toLowerCase(), rsType, upperName);
				p(s);
			    s = String.format("if (!rs.wasNull()) %s.set%s(%sValue);", objectDef.getLowerName(), upperName, rsType.toLowerCase());
				p(s);
			}
			else {
				String s = String.format("%sValue = rs.get%s(COLUMN_%s);", rsType.toLowerCase(), rsType, upperName);
				p(s);
			    s = String.format("if (!rs.wasNull()) %s.set%s(%sValue);", objectDef.getLowerName(), upperName, rsType.toLowerCase());
				p(s);
			}
		}
		else {
			// JDBC getters return the primitive default for SQL NULL, so a primitive property
			// without wrapper handling gets 0 or false for a null column.
			String s = String.format("%s.set%s(rs.get%s(%s));", objectDef.getLowerName(), upperName, rsType, "COLUMN_" + upperName);
			p(s);
		}
	}

    /**
     * Writes two lock overloads. lock(obj) passes the object's key getters to lock(keys...), which
     * does nothing for a null object. lock(keys...) runs SELECT ... FOR UPDATE on the key columns,
     * which holds the row lock until the surrounding transaction ends. queryForObject throws if
     * the row does not exist.
     */
    void addLocking() {
		p("");
		p("public void lock(final " + objectDef.getName() + " " + objectDef.getLowerName() + ") {");
		indent++;
		String params = "";
		for (Property pd : objectDef.getProperties()) {
			if (pd.getKey()) {
				// This replaces params with the result of OAString.append.
				params = OAString.append(params, objectDef.getLowerName()+ ".get" + pd.getUpperName() + "()", ", ");
			}
		}
		p("if ("+objectDef.getLowerName()+" != null) lock(" + params + ");");
		indent--;
		p("}");

		p("");
		params = "";
		for (Property pd : objectDef.getProperties()) {
			if (pd.getKey()) {
				// The Java type is looked up from the property's type name here, while the other
				// emitters pass the Property itself.
				params = OAString.append(params, "final " + OAType.getJavaType(pd.getType()) + " " + pd.getName(), ", ");
			}
		}
		p("public void lock(" + params + ") {");
		indent++;

		String name = "";		

		p("if (!TransactionSynchronizationManager.isActualTransactionActive()) {");
		p("    LOG.warn(\""+objectDef.getName()+"Dao lock is not in a transaction\");");
		p("}");

		String where = "";
		for (Property pd : objectDef.getProperties()) {
			if (pd.getNoPojo() || pd.getTransient()) continue;
			if (pd.getKey()) {
				String s = "";
				s += "\" + COLUMN_" + pd.getUpperName();
				// Named parameters here use the values of the PROPERTY_ constants, as do the
				// whereParams below.
				s += " + \" = :\" + PROPERTY_" + pd.getUpperName() + " + \"";
				where = OAString.append(where, s, " AND ");
			}
		}

		// The WHERE text is built from pieces that close and reopen the generated string literal.
		// With one key id it becomes "... WHERE " + COLUMN_ID + " = :" + PROPERTY_ID + " FOR
		// UPDATE".
		p("String sql = \"select \"+ getColumnNames(null, null) + \" FROM \" + TableName + \" WHERE "+where+" FOR UPDATE\";");
		p("MapSqlParameterSource whereParams = new MapSqlParameterSource();"); 

		for (Property pd : objectDef.getProperties()) {
			if (pd.getNoPojo() || pd.getTransient()) continue;
			if (pd.getKey()) {
				p("whereParams.addValue(PROPERTY_" + pd.getUpperName() + ", " + pd.getName() + ");");
			}
		}
		// The mapped row is assigned to a local that the generated method never uses; the query is
		// run for the lock it takes.
		p(objectDef.getName()+" "+objectDef.getLowerName()+" = jdbcTemplate.queryForObject(sql, whereParams, createRowMapper());");
		
		indent--;
		p("}");
	}
}
