/*
 * Generates the Java source of a search class (its constructor and outer-class references are
 * named after the object definition plus "Search") by extending the input-object generator with
 * search-only parts. It emits max-result and optional sort-by properties, extra-where support, a
 * getSelect method that builds a SQL where clause, arguments, sort order and filters into an
 * OASelect, and an appendSelect method that lets a search on a linked object add its conditions
 * under a dotted path prefix. createSearchCode builds, for each input property, the SQL snippet
 * and data-entered check that getSelect and appendSelect print. getIsUsedCode builds the in-memory
 * match tests used by the generated filter methods. All output goes through the inherited p method
 * and indent counter, so the order of calls here is the order of lines in the generated class.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.SortByProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAReflect;
import com.cyvavan.util.OAString;

import java.util.Vector;

/**
 * Each override emits text for one hook of the parent generator. Most sort-related output is
 * emitted only when the object definition has at least one sort-by property, so a definition with
 * none gets a search class whose only addition is MaxResults.
 */
public class SearchObjectGenerator extends InputObjectGenerator {
	private static final long serialVersionUID = 1L;

	public SearchObjectGenerator(Model model) {
		super(model);
	}

	/**
	 * Adds two package wildcards after the parent's imports, for the names used by the emitted
	 * search code.
	 */
	@Override
	protected void addImports(Vector v) {
		super.addImports(v);
		v.addElement("com.cyvavan.datasource.*");
		v.addElement("com.cyvavan.filter.*");
	}
	
	/**
	 * Returns null in place of the parent's interface list.
	 */
	@Override
	public String getImplements() {
		return null;
	}

	@Override
	protected void addMoreResets() {
		// The emitted lines reset the sort type to SORTBYTYPE_None and the direction to ascending,
		// then mark both as null. Nothing is emitted without sort-by properties, because the
		// setters and constants these lines call are only generated in that case.
		if (objectDef.getSortByProperties().size() == 0) return;
		p("        setSortByType(SORTBYTYPE_None);");
		p("        setNull(P_SortByType);");
		p("        setSortByDesc(false);");
		p("        setNull(P_SortByDesc);");
	}	
	
	@Override
	protected void addMoreStatics() {
		// P_MaxResults is emitted for every search class, matching the maxResults field and
		// accessors that addMoreProperties and addMoreMethods always produce.
		p("    public static final String P_MaxResults = \"MaxResults\";");
		if (objectDef.getSortByProperties().size() > 0) {
			p("    public static final String P_SortByType = \"SortByType\";");
			p("    public static final String P_SortByDesc = \"SortByDesc\";");
		}
	}
	
	@Override
	protected void addMoreProperties() {
		p("    protected int maxResults;");
		if (objectDef.getSortByProperties().size() == 0) return;
		p("    protected int sortByType;");
		p("    protected boolean sortByDesc;");
		p("");
		p("    public static final int SORTBYTYPE_None = 0;");
		// Constants are numbered from 1 in sort-by-property order, leaving 0 for None. The hub
		// below adds "None" first and then the display names in the same order, so each constant's
		// value is its hub index. Example: sort-by properties Name and Date give SORTBYTYPE_Name =
		// 1 and SORTBYTYPE_Date = 2, and hub entries None, then Name's display name, then Date's.
		int i = 0;
		for (SortByProperty sbp : objectDef.getSortByProperties()) {
			p("    public static final int SORTBYTYPE_" + sbp.getName() + " = " + (++i) + ";");
		}
		p("    public static final Hub<String> hubSortByType;");
		p("    static {");
		p("        hubSortByType = new Hub<String>(String.class);");
		p("        hubSortByType.add(\"None\");");
		for (SortByProperty sbp : objectDef.getSortByProperties()) {
			p("        hubSortByType.add(\"" + sbp.getDisplayName() + "\");");
		}
		p("    }");
		p("");
		// The emitted no-arg constructor calls reset(). Like the sort fields, it is only emitted
		// when sort-by properties exist.
		p("    public " + objectDef.getName() + "Search() {");
		p("        reset();");
		p("    }");
	}
	
	@Override
	protected void addMoreMethods() {
		p("");
		p("    public int getMaxResults() {");
		p("        return maxResults;");
		p("    }");
		// Each emitted setter fires a before-change event with the current and new value, stores
		// the new value, then fires the change event with the saved old value. The sort setters
		// below follow the same pattern.
		p("    public void setMaxResults(int newValue) {");
		p("        fireBeforePropertyChange(P_MaxResults, this.maxResults, newValue);");
		p("        int old = maxResults;");
		p("        this.maxResults = newValue;");
		p("        firePropertyChange(P_MaxResults, old, this.maxResults);");
		p("    }");
		
		if (objectDef.getSortByProperties().size() == 0) return;
		p("");
		p("    public int getSortByType() {");
		p("        return this.sortByType;");
		p("    }");
		p("    public void setSortByType(int newValue) {");
		p("        fireBeforePropertyChange(P_SortByType, this.sortByType, newValue);");
		p("        int old = this.sortByType;");
		p("        this.sortByType = newValue;");
		p("        firePropertyChange(P_SortByType, old, this.sortByType);");
		p("    }");
		p("");
		p("    public boolean getSortByDesc() {");
		p("        return this.sortByDesc;");
		p("    }");
		p("    public void setSortByDesc(boolean newValue) {");
		p("        fireBeforePropertyChange(P_SortByDesc, this.sortByDesc, newValue);");
		p("        boolean old = this.sortByDesc;");
		p("        this.sortByDesc = newValue;");
		p("        firePropertyChange(P_SortByDesc, old, this.sortByDesc);");
		p("    }");
	}
	
	/**
	 * The ut argument is ignored: the parent always runs with UseType.Search. The extra-where
	 * members, getSelect, appendSelect and filter methods are then appended inside the generated
	 * class body.
	 */
	@Override
	protected void _generateClass(JfcPropertyGenerator.UseType ut) throws Exception {
		super._generateClass(JfcPropertyGenerator.UseType.Search);

		p("");
		p("    protected String extraWhere;");
		p("    protected Object[] extraWhereParams;");
		p("    protected OAFilter<" + objectDef.getName()+ "> filterExtraWhere;");
		p("");
		// The emitted setExtraWhere always stores the text and args. It replaces the filter with a
		// new OAQueryFilter only when the text is non-empty and either no filter is set or the
		// current one is itself an OAQueryFilter. A filter given through setExtraWhereFilter is
		// therefore kept, and an empty text leaves the previous filter in place.
		p("    public void setExtraWhere(String s, Object ... args) {");
		p("        this.extraWhere = s;");
		p("        this.extraWhereParams = args;");
		p("        if (OAString.isNotEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {");
		p("            OAFilter<"+objectDef.getName()+"> f = new OAQueryFilter<"+objectDef.getName()+">("+objectDef.getName()+".class, s, args);");
		p("            setExtraWhereFilter(f);");
		p("        }");
		p("    }");
		p("    public void setExtraWhereFilter(OAFilter<"+objectDef.getName()+"> filter) {");
		p("        this.filterExtraWhere = filter;");
		p("    }");
		p("    public OAFilter<"+objectDef.getName()+"> getExtraWhereFilter() {");
		p("        return this.filterExtraWhere;");
		p("    }");
		
		
		p("");
        // The generated method bodies from here are written one indent level deeper, until the
        // matching decrement at the end of this method.
        indent++;
		p("public OASelect<" + objectDef.getName() + "> getSelect() {");
		p("    final String prefix = \"\";");
		p("    String sql = \"\";");
		String s = "";
		PropertyPath pp = objectDef.getSortPropertyPath();
		if (pp != null) {
            if (pp.getLinkCount() == 0) s = pp.getOAStringCpp();
            else s = pp.getPPString();
		}
		else s = "\"\"";
		p("    String sortOrder = null;");
		p("    Object[] args = new Object[0];");

		// The emitted switch maps the current sort type to a sort expression. A path with no links
		// uses the property's string form; otherwise the path string is used. A sort-by property
		// with no path gets no case, so choosing it leaves sortOrder null, as None does. " DESC"
		// is appended only when a sort order was chosen and descending is set.
		if (objectDef.getSortByProperties().size() > 0) {
			p("");
			p("    switch (getSortByType()) {");
			p("        case SORTBYTYPE_None: break;");
			int i = 0;
			for (SortByProperty sbp : objectDef.getSortByProperties()) {
				pp = sbp.getPropertyPath();
				if (pp == null) continue;
                if (pp.getLinkCount() == 0) s = pp.getOAStringCpp();
                else s = pp.getPPString();
				p("        case SORTBYTYPE_"+sbp.getName()+": sortOrder = "+s+"; break;");
			}
			p("    }");
			p("    if (OAString.isNotEmpty(sortOrder) && getSortByDesc()) sortOrder += \" DESC\";");
			p("");
		}

		// The finder variable in getSelect and the later select.setFinder(finder) call are emitted
		// only when at least one one-link or many-link input has a reversible path. Both emissions
		// read this one flag, so they always appear together.
		boolean bUsesFinder = false;
		for (LinkOneCode lg : alLinkOne) {
			PropertyPath px = lg.inputProperty.getPropertyPath();
			if (px != null && px.isReversible()) {
				bUsesFinder = true; 
				break;
			}
		}
		for (LinkManyCode lg : alLinkMany) {
			if (bUsesFinder) break;
			PropertyPath px = lg.inputProperty.getPropertyPath();
			if (px == null || !px.isReversible()) continue;
			bUsesFinder = true; 
		}
		if (bUsesFinder) {
			p("    OAFinder finder = null;");
		}

		// For each plain input property, model-supplied code replaces the generated snippet;
		// otherwise createSearchCode fills searchGetSqlCode with an unprefixed path. Link inputs
		// print their searchGetSqlCode the same way. Each snippet adds its own " AND " when sql is
		// already non-empty, so all conditions are combined with AND in input order.
		for (PropertyCode jc : alPropertyJfcCode ) {
			s = jc.inputProperty.getCode();
			if (OAString.isEmpty(s)) {
				createSearchCode(jc, objectDef);
				p("    " + jc.searchGetSqlCode);
			}
			else {
				p("    " + s);
			}
		}
		for (LinkOneCode lg : alLinkOne) {
			s = lg.inputProperty.getCode();
			if (OAString.isEmpty(s)) {
				p("    " + lg.searchGetSqlCode);
			}
			else {
				p("    " + s);
			}
		}
		for (LinkManyCode lg : alLinkMany) {
			s = lg.inputProperty.getCode();
			if (OAString.isEmpty(s)) {
				p("    " + lg.searchGetSqlCode);
			}
			else {
				p("    " + s);
			}
		}
		p("");
		// Emitted: existing conditions are wrapped in parentheses before the extra where is ANDed
		// on, and its params follow the earlier args so the placeholders stay in order. Example:
		// sql "A = ?" with extraWhere "B > ?" becomes "(A = ?) AND (B > ?)" with args [a, b].
		p("    if (OAString.isNotEmpty(extraWhere)) {");
		p("        if (sql.length() > 0) sql = \"(\" + sql + \") AND \";");
		p("        sql += \"(\" + extraWhere + \")\";");
		p("        args = OAArray.add(Object.class, args, extraWhereParams);");
		p("    }");
		p("");
		p("    OASelect<" + objectDef.getName() + "> select = new OASelect<"+objectDef.getName()+">("+objectDef.getName()+".class, sql, args, sortOrder);");
		// Emitted: when the extra-where filter's updateSelect returns true, that filter is ANDed
		// with the custom filter. Otherwise, including when no extra-where filter is set, only the
		// custom filter is applied.
		p("    if (getExtraWhereFilter() != null && getExtraWhereFilter().updateSelect(select)) {");
		p("        select.setFilter(new OAAndFilter(this.getCustomFilter(), getExtraWhereFilter()));");
		p("    }");
		p("    else select.setFilter(this.getCustomFilter());");

		p("    select.setDataSourceFilter(this.getDataSourceFilter());");
		
		if (bUsesFinder) {
			p("    select.setFinder(finder);");
		}
		// Emitted: a MaxResults of 0 or below skips setMax.
		p("    if (getMaxResults() > 0) select.setMax(getMaxResults());");

		// For each one-link input whose nested search is switched on and present, the nested
		// search adds its own conditions to the same select, using the link's path string as its
		// prefix.
		for (LinkOneCode lg : alLinkOne) {
			p("    if (use"+lg.linkNameUpper+"Search && get"+lg.linkNameUpper+"Search() != null) {");
			s = lg.inputProperty.getPropertyPath().getPPString();
			p("        get"+lg.linkNameUpper+"Search().appendSelect(" +s+", select);");
			p("    }");
		}
		
		p("    return select;");
		p("}");

		p("");
		// The emitted appendSelect does the same per-property work as getSelect. Every column path
		// is prefixed with fromName plus a dot, and the result is added to the caller's select
		// instead of a new one. Nested link searches pass prefix plus their link path, so prefixes
		// chain: fromName "Customer" with a link path "Address" gives "Customer.Address." one
		// level down.
		p("public void appendSelect(final String fromName, final OASelect select) {");
		p("    final String prefix = fromName + \".\";");
		p("    String sql = \"\";");
		p("    Object[] args = new Object[0];");

		for (PropertyCode jc : alPropertyJfcCode ) {
			s = jc.inputProperty.getCode();
			if (OAString.isEmpty(s)) {
				// Passing the variable name "prefix" makes createSearchCode emit "prefix + path"
				// expressions, which the generated method resolves at run time.
				createSearchCode(jc, objectDef, "prefix");
				p("    " + jc.searchGetSqlCode);
			}
			else {
				p("    " + s);
			}
		}
		for (LinkOneCode lg : alLinkOne) {
			// One-link inputs print searchGetSqlCode2 here rather than searchGetSqlCode, and
			// model-supplied code is not consulted.
			p("    " + lg.searchGetSqlCode2);
			p("    if (use"+lg.linkNameUpper+"Search && get"+lg.linkNameUpper+"Search() != null) {");
			s = lg.inputProperty.getPropertyPath().getPPString();
			p("        get"+lg.linkNameUpper+"Search().appendSelect(prefix + " +s+", select);");
			p("    }");
		}
		
		p("    select.add(sql, args);");
		p("}");

		p("");
		
		// Each emitted accessor creates its anonymous filter on the first call and caches it in a
		// field, so later calls return the same instance. The filters delegate to
		// isUsedForDataSourceFilter and isUsedForCustomFilter through the outer search instance.
		StringBuilder sb = new StringBuilder(4096);
		sb.append("private OAFilter<"+objectDef.getName()+"> filterDataSourceFilter;\n");
		sb.append("public OAFilter<"+objectDef.getName()+"> getDataSourceFilter() {\n");
		sb.append("    if (filterDataSourceFilter != null) return filterDataSourceFilter;\n"); 
		sb.append("    filterDataSourceFilter = new OAFilter<"+objectDef.getName()+">() {\n");
		sb.append("        @Override\n");
		sb.append("        public boolean isUsed("+objectDef.getName()+" "+objectDef.getLowerName()+") {\n");
		sb.append("            return "+objectDef.getName()+"Search.this.isUsedForDataSourceFilter("+objectDef.getLowerName()+");\n");
		sb.append("        }\n");
		sb.append("    };\n");
		sb.append("    return filterDataSourceFilter;\n");
		sb.append("}\n\n");
		
		sb.append("private OAFilter<"+objectDef.getName()+"> filterCustomFilter;\n");
		sb.append("public OAFilter<"+objectDef.getName()+"> getCustomFilter() {\n");
		sb.append("    if (filterCustomFilter != null) return filterCustomFilter;\n"); 
		sb.append("    filterCustomFilter = new OAFilter<"+objectDef.getName()+">() {\n");
		sb.append("        @Override\n");
		sb.append("        public boolean isUsed("+objectDef.getName()+" "+objectDef.getLowerName()+") {\n");
		sb.append("            boolean b = "+objectDef.getName()+"Search.this.isUsedForCustomFilter("+objectDef.getLowerName()+");\n");
		sb.append("            return b;\n");
		sb.append("        }\n");
		sb.append("    };\n");
		sb.append("    return filterCustomFilter;\n");
		sb.append("}\n\n");
		
		p(sb.toString());
		
		// Model-supplied code for each filter method wins; otherwise a default body is generated.
		// Either way it is printed right after the accessors that call it.
		s = objectDef.getDSSearchFilterCode();
		if (OAString.isEmpty(s)) {
			s = getDSSearchFilterCode(objectDef);
			p(s);
		}
		else p(s);

		s = objectDef.getCustomSearchFilterCode();
		if (OAString.isEmpty(s)) {
			s = getCustomSearchFilterCode(objectDef);
			p(s);
		}
		else p(s);
		
		indent--;
	}
	
	/**
	 * Unprefixed form, used by getSelect.
	 */
	public void createSearchCode(PropertyCode jc, ObjectDef od) {
		createSearchCode(jc, od, "");
	}
	
	/**
	 * Builds two snippets on jc. searchGetSqlCode appends to the generated sql and args;
	 * isSearchDataEnteredCode returns true when anything was entered for this input. The null and
	 * not-null flag tests come first and the value test is chained to them with else, so at most
	 * one of them applies per property. Branches run in order: date or time, then range, then
	 * primitive, then all other types, and each returns early.
	 */
	public void createSearchCode(PropertyCode jc, ObjectDef od, String prefix) {
		// input type 2 is a range (from/to) input
		boolean bUseRange = jc.inputProperty.getInputType() == 2;

		String oatype = jc.property.getType();
		String sqlType = "";
		String elseWord = "";
		
		String pp;
		
		// pp is Java expression text, not a value. A linked path uses the path string, a direct
		// property uses the class constant, and a prefix is joined on with "+". Example: object
		// Order, property Date and prefix "prefix" give "prefix + Order.P_Date".
		if (jc.propertyPath != null && jc.propertyPath.getLinkCount() > 0) {
			pp = jc.propertyPath.getPPString();
		}
		else {
			pp = od.getName() + ".P_" + jc.property.getUpperName();
		}
		if (OAString.isNotEmpty(prefix)) {
			pp = prefix + " + " + pp;
		}
		
		// Cleared on each call so that repeated generation does not pile up output.
		jc.searchGetSqlCode = "";

		
		// The null flag emits "= null"; for a string end property it also matches an empty value.
		if (jc.inputProperty.getNullOption()) {
			jc.searchGetSqlCode += "if ("+jc.propName+"UseNull) {\n" + 
								"    if (sql.length() > 0) sql += \" AND \";\n";

			AbstractProperty ap = jc.propertyPath.getEndProperty();
			if (ap instanceof Property && OAType.isString(((Property)ap).getType())) {
				jc.searchGetSqlCode += "    sql += \"(\" + "+pp+" + \" = null OR \" + "+pp+" + \" == '')\";\n";
			}
			else {
				jc.searchGetSqlCode += "    sql += " +pp+" + \" = null\";\n";
			}
			jc.searchGetSqlCode += "}\n";
			elseWord = "else ";
		}
		if (jc.inputProperty.getNotNullOption()) {
			jc.searchGetSqlCode += elseWord + "if ("+jc.propName+"UseNotNull) {\n" + 
							"    if (sql.length() > 0) sql += \" AND \";\n" +  
							"    sql += " +pp+" + \" != null\";\n" +
						"}\n";
			elseWord = "else ";
		}
		
		// Date and time inputs test the field for null directly, not through a null marker.
		if (OAType.isDateOrTime(oatype)) {
			jc.searchGetSqlCode += elseWord + "if ("+jc.propName+" != null) {\n" +  
								   "    if (sql.length() > 0) sql += \" AND \";\n";

			// In range mode both bounds are used only when the upper value is set and differs from
			// the lower; otherwise it is an equality test. Example: lower L and upper U give ">= ?
			// AND <= ?" with args L and U, while U equal to L gives "= ?" with L alone.
			if (bUseRange) {
				jc.searchGetSqlCode += "    if ("+jc.propName+"2 != null && !"+jc.propName+".equals("+jc.propName+"2)) {\n" + 
									   "        sql += "+pp+" + \" >= ?\";\n" + 
									   "        args = OAArray.add(Object.class, args, this."+jc.propName+");\n" + 
									   "        sql += \" AND \" + "+pp+" + \" <= ?\";\n" + 
									   "        args = OAArray.add(Object.class, args, this."+jc.propName+"2);\n" + 
									   "    }\n" + 
									   "    else {\n" + 
									   "        sql += "+pp+" + \" = ?\";\n" + 
									   "        args = OAArray.add(Object.class, args, this."+jc.propName+");\n" + 
									   "    }\n";
			}
			else {
				jc.searchGetSqlCode += "    sql += "+pp+" + \" = ?\";\n" + 
									   "    args = OAArray.add(Object.class, args, this."+jc.propName+");\n";
			}

			jc.searchGetSqlCode += "}\n";
			jc.isSearchDataEnteredCode = "if (get"+jc.upperPropName+"() != null) return true;\n";
			if (jc.inputProperty.getNullOption()) {
				jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNull()) return true;\n";
			}
			if (jc.inputProperty.getNotNullOption()) {
				jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNotNull()) return true;\n";
			}
			
			return;
		}

		if (bUseRange) {
			// Primitive fields cannot hold null, so the emitted code checks the property's null
			// marker with isNull(P_...) and compares the bounds with !=. Object values use null
			// checks and equals instead.
			if (OAType.isPrimitive(jc.property)) {
				jc.searchGetSqlCode += elseWord + "if (!isNull(P_"+jc.upperPropName+")) {\n" +  
						"    if (sql.length() > 0) sql += \" AND \";\n" +
						"    if (!isNull(P_"+jc.upperPropName+"2) && "+jc.propName+" != "+jc.propName+"2) {\n" + 
						"        sql += "+pp+" + \" >= ?\";\n" + 
						"        args = OAArray.add(Object.class, args, get"+jc.upperPropName+"());\n" + 
						"        sql += \" AND \" + "+pp+" + \" <= ?\";\n" + 
						"        args = OAArray.add(Object.class, args, get"+jc.upperPropName+"2());\n" + 
						"    }\n" + 
						"    else {\n" + 
						"        sql += "+pp+" + \" = ?\";\n" + 
						"        args = OAArray.add(Object.class, args, get"+jc.upperPropName+"());\n" + 
						"    }\n" + 
						"}\n";
				jc.isSearchDataEnteredCode = "if (!isNull(P_"+jc.upperPropName+")) return true;\n";
				if (jc.inputProperty.getNullOption()) {
					// These checks are appended after the value check, before the lines
					// below append the flag checks.
					jc.isSearchDataEnteredCode += "if (!isNull("+od.getName()+"Search.P_"+jc.upperPropName+"UseNull)) return true;\n";
				}
				if (jc.inputProperty.getNotNullOption()) {
					jc.isSearchDataEnteredCode += "if (!isNull("+od.getName()+"Search.P_"+jc.upperPropName+"UseNotNull)) return true;\n";
				}
			}
			else {
				jc.searchGetSqlCode += elseWord + "if (get"+jc.upperPropName+"() != null) {\n" +  
						"    if (sql.length() > 0) sql += \" AND \";\n" +
						"    if (get"+jc.upperPropName+"2() != null && !get"+jc.upperPropName+"().equals(get"+jc.upperPropName+"2())) {\n" + 
						"        sql += "+pp+" + \" >= ?\";\n" + 
						"        args = OAArray.add(Object.class, args, get"+jc.upperPropName+"());\n" + 
						"        sql += \" AND \" + "+pp+" + \" <= ?\";\n" + 
						"        args = OAArray.add(Object.class, args, get"+jc.upperPropName+"2());\n" + 
						"    }\n" + 
						"    else {\n" + 
						"        sql += "+pp+" + \" = ?\";\n" + 
						"        args = OAArray.add(Object.class, args, get"+jc.upperPropName+"());\n" + 
						"    }\n" + 
						"}\n";
				if (jc.inputProperty.getNullOption()) {
					jc.isSearchDataEnteredCode = "if (get"+jc.upperPropName+"() != null) return true;\n";
				}
				if (jc.inputProperty.getNotNullOption()) {
					jc.isSearchDataEnteredCode = "if (get"+jc.upperPropName+"() != null) return true;\n";
				}
			}
			// The flag getters are appended after the branch's value checks, so a set flag also
			// counts as entered data.
			if (jc.inputProperty.getNullOption()) {
				jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNull()) return true;\n";
			}
			if (jc.inputProperty.getNotNullOption()) {
				jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNotNull()) return true;\n";
			}
			
			return;
		}

		
		// A non-range primitive emits a single equality test, guarded by its null marker.
		if (OAType.isPrimitive(jc.property)) {
			jc.searchGetSqlCode += elseWord + "if (!isNull(P_"+jc.upperPropName+")) {\n" +  
									"    if (sql.length() > 0) sql += \" AND \";\n" + 
									"    sql += "+pp+" + \" = ?\";\n" +   
									"    args = OAArray.add(Object.class, args, this."+jc.propName+");\n" + 
									"}";
			jc.isSearchDataEnteredCode = "if (!isNull(P_"+jc.upperPropName+")) return true;\n";
			if (jc.inputProperty.getNullOption()) {
				jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNull()) return true;\n";
			}
			if (jc.inputProperty.getNotNullOption()) {
				jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNotNull()) return true;\n";
			}
			
			return;
		}		

		//*************************************  not primitive ************************************************		
		jc.searchGetSqlCode += elseWord + "if (OAString.isNotEmpty(this."+jc.propName+")) {\n" + 
								"    if (sql.length() > 0) sql += \" AND \";\n";
		
		
		AbstractProperty ap = jc.propertyPath.getEndProperty();
		// When the end property has a name-value list, the entered value is matched exactly;
		// otherwise the wildcard handling below applies.
		if (ap != null && ap instanceof Property && ((Property)ap).getNameValues().size() > 0) {
			jc.searchGetSqlCode += "    sql += "+pp+" + \" = ?\";\n";
	    	jc.searchGetSqlCode += "    args = OAArray.add(Object.class, args, this."+jc.propName+");\n}";
		}		
		else {
			// For a unique-id property only "*" is turned into "%"; other strings go through
			// OAString.convertToLikeSearch. The emitted code then uses LIKE when the result
			// contains "%", else "=". Example: "AB*" on a unique id becomes "AB%" and a LIKE test.
			if (jc.property instanceof Property && ((Property)jc.property).getUniqueId()) {
				jc.searchGetSqlCode += "    String val = this."+jc.propName+".replace(\"*\", \"%\");\n";
			}
			else jc.searchGetSqlCode += "    String val = OAString.convertToLikeSearch("+jc.propName+");\n";
			jc.searchGetSqlCode += "    if (val.indexOf(\"%\") >= 0) {\n" + 
								"        sql += "+pp+" + \" LIKE ?\";\n" + 
								"    }\n" + 
								"    else {\n" + 
								"        sql += "+pp+" + \" = ?\";\n" + 
								"    }\n" + 
								"    args = OAArray.add(Object.class, args, val);\n" + 
								"}";
		}
		
		jc.isSearchDataEnteredCode = "if (get"+jc.upperPropName+"() != null) return true;\n";						
		if (jc.inputProperty.getNullOption()) {
			jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNull()) return true;";
		}
		if (jc.inputProperty.getNotNullOption()) {
			jc.isSearchDataEnteredCode += "if (get"+jc.upperPropName+"UseNotNull()) return true;";
		}
	}	

	/**
	 * The default data-source filter body accepts every object.
	 */
	public String getDSSearchFilterCode(ObjectDef objectDef) {
		StringBuilder sb = new StringBuilder(4096);
		
		sb.append("public boolean isUsedForDataSourceFilter("+objectDef.getName()+" search"+objectDef.getName()+") {\n"); 
		sb.append("    return true;\n");
		sb.append("}\n");
		return sb.toString();
	}
	
	/**
	 * Emits isUsedForCustomFilter with one check for each qualifying input from
	 * getIsUsedCode(objectDef, true). Each check returns false on a mismatch, and the object
	 * passes when none of them fails.
	 */
	public String getCustomSearchFilterCode(ObjectDef objectDef) {
		StringBuilder sb = new StringBuilder(4096);

		sb.append("public boolean isUsedForCustomFilter("+objectDef.getName()+" search"+objectDef.getName()+") {\n"); 
		
		sb.append(getIsUsedCode(objectDef, true));

		sb.append("    return true;\n");
		sb.append("}\n");
		
		return sb.toString();
	}
	
	
	
	/**
	 * Joins the per-input tests into one method body. It also replaces the inherited
	 * hubInputProperty with the definition's search inputs. The one-link nested-search checks are
	 * added only when bCustomOnly is false.
	 */
	protected String getIsUsedCode(ObjectDef objectDef, boolean bCustomOnly) {
		StringBuilder sb = new StringBuilder(4096);

		// used for both ds and IsUsed filters
		hubInputProperty = objectDef.getSearchInputProperties();
		for (InputProperty ip: hubInputProperty) {
			// Inputs of type 0 and inputs with no path get no test.
			if (ip.getInputType() == 0) continue;
			PropertyPath pp = ip.getPropertyPath();
			if (pp == null) continue;
			// With bCustomOnly true, only inputs whose path ends in a CalcProperty are kept; with
			// false, those are exactly the ones skipped.
			if ((bCustomOnly ? !(pp.getEndProperty() instanceof CalcProperty) : (pp.getEndProperty() instanceof CalcProperty))) {
			    continue;
			}			

			sb.append( getIsUsedCode(ip, objectDef));
		}
		
		if (!bCustomOnly) {
	        for (LinkOneCode lg : alLinkOne) {
	            sb.append("    if (use"+lg.linkNameUpper+"Search && get"+lg.linkNameUpper+"Search() != null) {\n");

	            PropertyPath pp = lg.inputProperty.getPropertyPath();
	            // link type 1 is a "many" link
	            boolean b = false;
	            // Any type 1 link on the path switches from a single getProperty lookup to an
	            // OAFinder. The finder's isUsed accepts a reached object only when the nested
	            // search's data-source filter accepts it, and the check fails when findFirst
	            // returns null.
	            for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
	            	LinkProperty lp = ppl.getLinkProperty();
	            	if (lp.getType() == 1) {
	            		b = true;
	            		break;
	            	}
	            }
	            
	            String s = pp.getPPString();        
	            // A path with no type 1 link is read with one getProperty call. A null result, or
	            // a rejection by the nested search's data-source filter, fails the match.
	            if (!b) {
	                sb.append("        "+pp.getToObjectDef().getName()+" "+pp.getToObjectDef().getLowerName()+" = ("+pp.getToObjectDef().getName()+") search"+objectDef.getName()+".getProperty("+s+");\n");
	                sb.append("        if (" + pp.getToObjectDef().getLowerName() +" == null) return false;\n");
	                sb.append("        if (!get"+lg.linkNameUpper+"Search().isUsedForDataSourceFilter("+pp.getToObjectDef().getLowerName()+")) return false;\n");
	            }
	            else {
	                
	                sb.append("        OAFinder<"+objectDef.getName()+", "+pp.getToObjectDef().getName()+"> finder = new OAFinder<"+objectDef.getName()+", "+pp.getToObjectDef().getName()+">("+s+") {\n" + 
	                            "            @Override\n" + 
	                            "            protected boolean isUsed("+pp.getToObjectDef().getName()+" "+pp.getToObjectDef().getLowerName()+") {\n" + 
	                            "                return get"+lg.linkNameUpper+"Search().isUsedForDataSourceFilter("+pp.getToObjectDef().getLowerName()+");\n" + 
	                            "            }\n" + 
	                            "        };\n" + 
	                            "        if (finder.findFirst(search"+objectDef.getName()+") == null) return false;\n");
	            }
	            
	            sb.append("    }\n");
	        }
		}		
		return sb.toString();
	}
	
	
	// returns just the code for one InputProperty
	protected String getIsUsedCode(InputProperty inputProperty, ObjectDef od) {
		// Builds a block for the generated filter method that returns false when the searched
		// object does not match this input. Control falls through when the object matches or
		// nothing was entered. The type flags come from the path's end property: a type 1 link
		// marks a collection, and a Property or CalcProperty sets the string and primitive flags.
		String name = inputProperty.getName();
		String upperName = inputProperty.getUpperName();
		PropertyPath propertyPath = inputProperty.getPropertyPath();

		boolean bIsPrimitive = false;
		boolean bIsString = false;
		boolean bForHub = false;
		
		AbstractProperty ap = propertyPath.getEndProperty();
		if (ap instanceof LinkProperty) {
			bForHub = ((LinkProperty)ap).getType() == 1;
		}
		else if (ap instanceof Property) {
	        Property p = (Property) ap;		    
	        bIsString = OAType.isString(p.getType());
	        bIsPrimitive = OAType.isPrimitive(p);
		}
        else if (ap instanceof CalcProperty) {
            CalcProperty p = (CalcProperty) ap;             
            bIsString = OAType.isString(p.getType());
            bIsPrimitive = OAType.isPrimitive(p);
        }
		
		
		String propName = propertyPath.getEndProperty().getName();
		String toUpperName = propertyPath.getEndProperty().getUpperName();

		boolean bUseRange = inputProperty.getInputType() == 2;

		boolean bHasPath = false;
		String pp = propertyPath.getPPString();
        if (propertyPath.getLinkCount() > 0) bHasPath = true;

        // There are three layouts. A linked path that has manys uses an OAFinder, any other linked
        // path reads the value with getProperty, and an unlinked path calls the object's getter
        // directly.
        final boolean bHasManys = bHasPath && inputProperty.getPropertyPath().hasManys();
        
		String elseWord = "";
		String searchIsUsedCode = "";
		
		if (bHasManys) {
            ObjectDef odTo = propertyPath.getToObjectDef();
            ap = propertyPath.getEndProperty();
            
            String toType;
            if (ap instanceof AbstractDataProperty) {
                toType = ((AbstractDataProperty)ap).getType();
                Class c = OAType.getJavaClass((AbstractDataProperty) ap);
                c = OAReflect.getClassWrapper(c);
                toType = OAString.getClassName(c);
            }
            else {
                toType = odTo.getName();
            }
            
	        	    
            // The finder block runs only when a value, or a null or not-null flag, is set.
            // Primitives test their null marker instead of comparing to null.
            String s = "    if (this."+name+" != null";
            if (bIsPrimitive) {
            	s = "    if (!isNull(P_"+upperName+")";
            }
            if (inputProperty.getNullOption()) {
            	s += " || " + name + "UseNull";
            }
            if (inputProperty.getNotNullOption()) {
            	s += " || " + name + "UseNotNull";
            }
            s += ") {\n";
            
            String ppBegin = propertyPath.getPPStringBegin();
            Hub<PropertyPathLink> h = propertyPath.getPropertyPathLinks();
            // The last link of the path supplies the second type argument of the emitted OAFinder;
            // when getAt returns null, od is used instead.
            PropertyPathLink ppl = h.getAt(h.getSize() - 1);
            
            ObjectDef odTo1 = ppl == null ? od : ppl.getLinkProperty().getObjectDef();
            ObjectDef odTo2 = ppl == null ? od : ppl.getLinkProperty().getOwnerObjectDef();
            String ppLast = propertyPath.getPPStringLast();
            
            searchIsUsedCode += s +
                "        OAFinder<"+od.getName()+", "+odTo1.getName()+"> finder = new OAFinder<"+od.getName()+", "+odTo1.getName()+">("+ppBegin+");\n";
        
            // The null and not-null flags add empty or not-empty filters on the last path segment.
            // The value filter is chained to them with else, so it applies only when neither flag
            // is set.
            if (inputProperty.getNullOption()) {
                searchIsUsedCode +=
                                "        if ("+name+"UseNull) finder.addEmptyFilter("+ppLast+");\n";
                elseWord = "else ";
            }
            if (inputProperty.getNotNullOption()) {
                searchIsUsedCode += "        "+elseWord+"if ("+name+"UseNotNull) finder.addNotEmptyFilter("+ppLast+");\n";
                elseWord = "else ";
            }
            
            
            if (bUseRange) {
                searchIsUsedCode +=
						"        "+elseWord+"finder.addBetweenOrEqualFilter("+ppLast+", get"+upperName+"(), get"+upperName+"2());\n";
            }
            else if (bIsPrimitive) {
	            searchIsUsedCode +=
							"        "+elseWord+"if (!isNull(P_"+upperName+")) {\n" +
							"            finder.addEqualFilter("+ppLast+", get"+upperName+"());\n" +
						"        }\n";
	        
            }
            else {
	            // A string with neither "*" nor "%" gets a trailing "*" before the like filter;
	            // "Sm" becomes "Sm*".
	            if (bIsString) {
	                searchIsUsedCode +=
						"        "+elseWord+" if ("+name+" != null) {\n" +
						"            String s = get"+upperName+"();\n" +
						"            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';\n" +
						"            finder.addLikeFilter("+ppLast+", s);\n" +
		                "        }\n";            
	            }
	            else {
	                searchIsUsedCode +=
						"        "+elseWord+" if ("+name+" != null) {\n" +
		                "            finder.addEqualFilter("+ppLast+", get"+upperName+"());\n" +
		                "        }\n";           
	            }
            }
            
            // The object fails when the finder reaches no matching object.
            searchIsUsedCode += "        if (finder.findFirst(search"+od.getName()+") == null) return false;\n" +
            			    "    }\n";
		}		
		else if (bHasPath) {
        	
            // The same kinds of checks as the no-path case, but each value is read through
            // getProperty with the path string.
            if (inputProperty.getNullOption()) {
	            searchIsUsedCode += "    if ("+name+"UseNull) {\n" +
	                                "        if (OACompare.isNotEmpty(search"+od.getName()+".getProperty("+pp+"))) return false;\n" +
	                                "    }\n";
	            elseWord = "else ";
            }
	        if (inputProperty.getNotNullOption()) {
	            searchIsUsedCode += "    "+elseWord+"if ("+name+"UseNotNull) {\n" +
	                                "        if (OACompare.isEmpty(search"+od.getName()+".getProperty("+pp+"))) return false;\n" +
	                                "    }\n";
	            elseWord = "else ";
	        }
	        
	        
	        // Primitives detect a missing upper bound with isNull(P_...2); objects detect it with
	        // a null check.
	        if (bUseRange) {
                if (bIsPrimitive) {
		            // With only a lower bound, the value must equal it, as in the generated SQL.
		            searchIsUsedCode += "    "+elseWord+"if (!isNull(P_"+upperName+")) {\n" +
		            		            "        if (isNull(P_"+upperName+"2) && !OACompare.isEqual(search"+od.getName()+".getProperty("+pp+"), "+name+")) return false;\n" +
		            		            "        if (!isNull(P_"+upperName+"2) && !OACompare.isEqualOrBetween(search"+od.getName()+".getProperty("+pp+"), "+name+", "+name+"2)) return false;\n" +
		            			        "    }\n";
                }
                else {
		            // With only a lower bound, the value must equal it; with both bounds, it must
		            // be equal to one of them or lie between them.
		            searchIsUsedCode += "    "+elseWord+"if ("+name+" != null) {\n" +
		            		            "        if ("+name+"2 == null && !OACompare.isEqual(search"+od.getName()+".getProperty("+pp+"), "+name+")) return false;\n" +
		            		            "        if ("+name+"2 != null && !OACompare.isEqualOrBetween(search"+od.getName()+".getProperty("+pp+"), "+name+", "+name+"2)) return false;\n" +
		        				        "    }\n";
                }
        	}
        	else {
                if (bIsPrimitive) {
		            searchIsUsedCode += "    "+elseWord+"if (!isNull(P_"+upperName+")) {\n";
                }
		        else {
                    // For an input tied to a link property, the direct equality test is skipped
                    // while the matching nested search is in use.
                    if (!bHasManys && (inputProperty.getLinkProperty() != null)) {
    		            searchIsUsedCode += "    "+elseWord+"if (!use"+upperName+"Search && "+name+" != null) {\n";
                    }
                    else {
    		            searchIsUsedCode += "    "+elseWord+"if ("+name+" != null) {\n";
                    }
		        }
                // The same trailing-"*" rule as in the finder branch, checked with
                // OACompare.isLike.
                if (bIsString) {
	                searchIsUsedCode += "        String s = get"+upperName+"();\n" +
	                					"        if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';\n"+
	                					"        if (!OACompare.isLike(search"+od.getName()+".getProperty("+pp+"), s)) return false;\n"+
							          "    }\n";
		        }
		        else if (bForHub) {	
		            // For a collection end property, the entered value must be contained in the
		            // object's collection.
		            searchIsUsedCode += "        if (!OACompare.isIn("+name+", search"+od.getName()+".getProperty("+pp+"))) return false;\n" +
						          "    }\n";
	            }
		        else {
                    searchIsUsedCode += "        if (!OACompare.isEqual(search"+od.getName()+".getProperty("+pp+"), "+name+")) return false;\n" +
                          "    }\n";
		        }
		    }
		}        
		else {
            // With no path, each test calls the searched object's own getter for the end property.
            if (inputProperty.getNullOption()) {
	            searchIsUsedCode += "    if ("+name+"UseNull) {\n" +
							        "        if (OACompare.isNotEmpty(search"+od.getName()+".get"+toUpperName+"())) return false;\n" +
							        "    }\n";
	            elseWord = "else ";
            }
	        if (inputProperty.getNotNullOption()) {
	            searchIsUsedCode += "    "+elseWord+"if ("+name+"UseNotNull) {\n" +
							        "        if (OACompare.isEmpty(search"+od.getName()+".get"+toUpperName+"())) return false;\n" +
							        "    }\n";

	            elseWord = "else ";
	        }
	        
	        
	        if (bUseRange) {
                if (bIsPrimitive) {
		            searchIsUsedCode += "    "+elseWord+"if (!isNull(P_"+upperName+")) {\n" +
										"        if (isNull(P_"+upperName+"2) && !OACompare.isEqual(search"+od.getName()+".get"+toUpperName+"(), "+name+")) return false;\n" +
										"        if (!isNull(P_"+upperName+"2) && !OACompare.isEqualOrBetween(search"+od.getName()+".get"+toUpperName+"(), "+name+", "+name+"2)) return false;\n" +
										"    }\n";
                }
                else {
		            searchIsUsedCode += "    "+elseWord+"if ("+name+" != null) {\n" +
										"        if ("+name+"2 == null && !OACompare.isEqual(search"+od.getName()+".get"+toUpperName+"(), "+name+")) return false;\n" +
										"        if ("+name+"2 != null && !OACompare.isEqualOrBetween(search"+od.getName()+".get"+toUpperName+"(), "+name+", "+name+"2)) return false;\n" +
										"    }\n";
                }
        	}
        	else {
                if (bIsPrimitive) {
		            searchIsUsedCode += "    "+elseWord+"if (!isNull(P_"+upperName+")) {\n" +
										"        if (!OACompare.isEqual(search"+od.getName()+".get"+toUpperName+"(), "+name+")) return false;\n" +
										"    }\n";
                }
		        else if (bIsString) {
		            searchIsUsedCode += "    "+elseWord+"if ("+name+" != null) {\n" +
		            					"        String s = get"+upperName+"();\n" +
		            					"        if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';\n" +
		            					"        if (!OACompare.isLike(search"+od.getName()+".get"+toUpperName+"(), s)) return false;\n" +
							          "    }\n";
		        }
		        else if (bForHub) {
		            searchIsUsedCode += "    "+elseWord+"if ("+name+" != null) {\n" +
		            			        "        if (!OACompare.isIn("+name+", search"+od.getName()+".get"+toUpperName+"())) return false;\n" +
							          "    }\n";
		        }
				else {
		            searchIsUsedCode += "    "+elseWord+"if ("+name+" != null) {\n" +
									    "        if (!OACompare.isEqual(search"+od.getName()+".get"+toUpperName+"(), "+name+")) return false;\n" +
							          "    }\n";
		        }
        	}
        	
        }
		
        return searchIsUsedCode;
	}
}
