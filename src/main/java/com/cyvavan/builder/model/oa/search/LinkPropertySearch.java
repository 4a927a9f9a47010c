/*
 * Holds criteria for finding LinkProperty objects and turns them into either a parameterized
 * OASelect query or an in-memory filter. Each criterion is a bean property whose setter fires a
 * before-change and an after-change event. For the int and boolean criteria, getSelect and
 * isDataEntered go by the object's null mark for the property, not by the field value. That is why
 * reset assigns each default value and then marks the property null. getSelect adds one
 * placeholder clause per criterion in use and appends its parameter to an argument array in the
 * same order. Extra where text given to setExtraWhere goes last in the query and is also compiled
 * into an OAQueryFilter for matching objects already in memory.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OAEmptyObject;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OANotEmptyObject;
import com.cyvavan.util.OAStr;
import com.cyvavan.util.OAString;

/**
 * The annotation marks instances as not backed by a data source and local only. The query that
 * getSelect builds targets LinkProperty, not this class.
 */
@OAClass(useDataSource = false, localOnly = true)
public class LinkPropertySearch extends OAObject {
    private static final long serialVersionUID = 1L;
    /**
     * These are property names passed to the change events, to setNull in reset, and to isNull in
     * the query and data checks. Each string pairs with the getter and setter of the same name.
     */
    public static final String P_Name = "Name";
    public static final String P_Type = "Type";
    public static final String P_Owned = "Owned";
    public static final String P_Required = "Required";
    public static final String P_RequiredLink = "RequiredLink";
    public static final String P_Recursive = "Recursive";
    public static final String P_CreateMethod = "CreateMethod";
    public static final String P_CascadeSave = "CascadeSave";
    public static final String P_CreateNew = "CreateNew";
    public static final String P_CreateAdd = "CreateAdd";
    public static final String P_Transient = "Transient";
    public static final String P_Flag = "Flag";
    public static final String P_Error = "Error";
    public static final String P_Reference = "Reference";
    public static final String P_Calculated = "Calculated";
    public static final String P_ServerSideCalc = "ServerSideCalc";
    public static final String P_Merger = "Merger";
    public static final String P_Hierarchy = "Hierarchy";
    public static final String P_Search = "Search";
    public static final String P_GroupBy = "GroupBy";

    public static final String P_HasEqualPropertyPath = "HasEqualPropertyPath";
    public static final String P_HasMatchPropertyPath = "HasMatchPropertyPath";
    public static final String P_HasSelectFromPropertyPath = "HasSelectFromPropertyPath";

    public static final String P_Cached = "Cached";

    public static final String P_CustomCode = "CustomCode";
    public static final String P_CustomUICode = "CustomUICode";

    /**
     * Name is the only criterion tested by its value. A null or empty name adds no clause, while
     * any other string adds a LIKE clause.
     */
    protected String name;
    protected int type;
    /**
     * A single static list of six type labels, filled once when the class loads and shared by
     * every instance. The setters and getSelect never read it.
     */
    public static final Hub<String> hubType;
    static {
        hubType = new Hub<String>(String.class);
        hubType.addElement("One");
        hubType.addElement("Many");
        hubType.addElement("One2One");
        hubType.addElement("One2Many");
        hubType.addElement("Many2One");
        hubType.addElement("Many2Many");
    }
    protected boolean owned;
    protected boolean required;
    protected boolean requiredLink;
    protected boolean recursive;
    protected boolean createMethod;
    protected boolean cascadeSave;
    protected boolean createNew;
    protected boolean createAdd;
    /**
     * The b prefix is there because transient is a Java keyword; the property itself is still
     * named Transient.
     */
    protected boolean btransient;
    protected boolean flag;
    protected boolean error;
    protected boolean customeUICode;
    protected boolean reference;
    protected boolean calculated;
    protected boolean cached;
    protected boolean serverSideCalc;
    protected boolean merger;
    protected boolean hierarchy;
    protected boolean search;
    protected boolean groupBy;
    /**
     * These back the HasEqualPropertyPath, HasMatchPropertyPath and HasSelectFromPropertyPath
     * properties. getSelect turns each one into an empty or not-empty test on a path property.
     */
    protected boolean bHasEqualPropertyPath;
    protected boolean bHasMatchPropertyPath;
    protected boolean bHasSelectFromPropertyPath;
    protected boolean customCode;
    protected boolean customUICode;

    public String getName() {
        return name;
    }

    /**
     * Every setter here follows one order: fire the before-change event with the current and
     * proposed values, assign the field, then fire the change event with the saved old value and
     * the stored new one.
     */
    public void setName(String newValue) {
        fireBeforePropertyChange(P_Name, this.name, newValue);
        String old = name;
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    public int getType() {
        return type;
    }

    public void setType(int newValue) {
        fireBeforePropertyChange(P_Type, this.type, newValue);
        int old = type;
        type = newValue;
        firePropertyChange(P_Type, old, this.type);

        if (isLoading())
            return;
    }

    public boolean getOwned() {
        return owned;
    }

    public void setOwned(boolean newValue) {
        fireBeforePropertyChange(P_Owned, this.owned, newValue);
        boolean old = owned;
        this.owned = newValue;
        firePropertyChange(P_Owned, old, this.owned);
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean newValue) {
        fireBeforePropertyChange(P_Required, this.required, newValue);
        boolean old = required;
        this.required = newValue;
        firePropertyChange(P_Required, old, this.required);
    }

    public boolean getHasEqualPropertyPath() {
        return bHasEqualPropertyPath;
    }

    public void setHasEqualPropertyPath(boolean newValue) {
        fireBeforePropertyChange(P_HasEqualPropertyPath, this.bHasEqualPropertyPath, newValue);
        boolean old = bHasEqualPropertyPath;
        this.bHasEqualPropertyPath = newValue;
        firePropertyChange(P_HasEqualPropertyPath, old, this.bHasEqualPropertyPath);
    }

    public boolean getHasMatchPropertyPath() {
        return bHasMatchPropertyPath;
    }

    public void setHasMatchPropertyPath(boolean newValue) {
        fireBeforePropertyChange(P_HasMatchPropertyPath, this.bHasMatchPropertyPath, newValue);
        boolean old = bHasMatchPropertyPath;
        this.bHasMatchPropertyPath = newValue;
        firePropertyChange(P_HasMatchPropertyPath, old, this.bHasMatchPropertyPath);
    }

    public boolean getHasSelectFromPropertyPath() {
        return bHasSelectFromPropertyPath;
    }

    public void setHasSelectFromPropertyPath(boolean newValue) {
        fireBeforePropertyChange(P_HasSelectFromPropertyPath, this.bHasSelectFromPropertyPath, newValue);
        boolean old = bHasSelectFromPropertyPath;
        this.bHasSelectFromPropertyPath = newValue;
        firePropertyChange(P_HasSelectFromPropertyPath, old, this.bHasSelectFromPropertyPath);
    }

    public boolean getRequiredLink() {
        return requiredLink;
    }

    public void setRequiredLink(boolean newValue) {
        fireBeforePropertyChange(P_RequiredLink, this.requiredLink, newValue);
        boolean old = requiredLink;
        this.requiredLink = newValue;
        firePropertyChange(P_RequiredLink, old, this.requiredLink);
    }

    public boolean getRecursive() {
        return recursive;
    }

    public void setRecursive(boolean newValue) {
        fireBeforePropertyChange(P_Recursive, this.recursive, newValue);
        boolean old = recursive;
        this.recursive = newValue;
        firePropertyChange(P_Recursive, old, this.recursive);
    }

    public boolean getCreateMethod() {
        return createMethod;
    }

    public void setCreateMethod(boolean newValue) {
        fireBeforePropertyChange(P_CreateMethod, this.createMethod, newValue);
        boolean old = createMethod;
        this.createMethod = newValue;
        firePropertyChange(P_CreateMethod, old, this.createMethod);
    }

    public boolean getCascadeSave() {
        return cascadeSave;
    }

    public void setCascadeSave(boolean newValue) {
        fireBeforePropertyChange(P_CascadeSave, this.cascadeSave, newValue);
        boolean old = cascadeSave;
        this.cascadeSave = newValue;
        firePropertyChange(P_CascadeSave, old, this.cascadeSave);
    }

    public boolean getCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean newValue) {
        fireBeforePropertyChange(P_CreateNew, this.createNew, newValue);
        boolean old = createNew;
        this.createNew = newValue;
        firePropertyChange(P_CreateNew, old, this.createNew);
    }

    public boolean getCreateAdd() {
        return createAdd;
    }

    public void setCreateAdd(boolean newValue) {
        fireBeforePropertyChange(P_CreateAdd, this.createAdd, newValue);
        boolean old = createAdd;
        this.createAdd = newValue;
        firePropertyChange(P_CreateAdd, old, this.createAdd);
    }

    public boolean getTransient() {
        return btransient;
    }

    public void setTransient(boolean newValue) {
        fireBeforePropertyChange(P_Transient, this.btransient, newValue);
        boolean old = btransient;
        this.btransient = newValue;
        firePropertyChange(P_Transient, old, this.btransient);
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean newValue) {
        fireBeforePropertyChange(P_Flag, this.flag, newValue);
        boolean old = flag;
        this.flag = newValue;
        firePropertyChange(P_Flag, old, this.flag);
    }

    public boolean getCalculated() {
        return calculated;
    }

    public void setCalculated(boolean newValue) {
        fireBeforePropertyChange(P_Calculated, this.calculated, newValue);
        boolean old = calculated;
        this.calculated = newValue;
        firePropertyChange(P_Calculated, old, this.calculated);
    }

    public boolean getReference() {
        return reference;
    }

    public void setReference(boolean newValue) {
        fireBeforePropertyChange(P_Reference, this.reference, newValue);
        boolean old = reference;
        this.reference = newValue;
        firePropertyChange(P_Reference, old, this.reference);
    }

    public boolean getMerger() {
        return merger;
    }

    public void setMerger(boolean newValue) {
        fireBeforePropertyChange(P_Merger, this.merger, newValue);
        boolean old = merger;
        this.merger = newValue;
        firePropertyChange(P_Merger, old, this.merger);
    }

    public boolean getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(boolean newValue) {
        fireBeforePropertyChange(P_Hierarchy, this.hierarchy, newValue);
        boolean old = hierarchy;
        this.hierarchy = newValue;
        firePropertyChange(P_Hierarchy, old, this.hierarchy);
    }

    public boolean getSearch() {
        return search;
    }

    public void setSearch(boolean newValue) {
        fireBeforePropertyChange(P_Search, this.search, newValue);
        boolean old = search;
        this.search = newValue;
        firePropertyChange(P_Search, old, this.search);
    }

    public boolean getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(boolean newValue) {
        fireBeforePropertyChange(P_GroupBy, this.groupBy, newValue);
        boolean old = groupBy;
        this.groupBy = newValue;
        firePropertyChange(P_GroupBy, old, this.groupBy);
    }

    public boolean getCached() {
        return cached;
    }

    public void setCached(boolean newValue) {
        fireBeforePropertyChange(P_Cached, this.cached, newValue);
        boolean old = cached;
        this.cached = newValue;
        firePropertyChange(P_Cached, old, this.cached);
    }

    public boolean getServerSideCalc() {
        return serverSideCalc;
    }

    public void setServerSideCalc(boolean newValue) {
        fireBeforePropertyChange(P_ServerSideCalc, this.serverSideCalc, newValue);
        boolean old = serverSideCalc;
        this.serverSideCalc = newValue;
        firePropertyChange(P_ServerSideCalc, old, this.serverSideCalc);
    }

    public boolean getError() {
        return error;
    }

    public void setError(boolean newValue) {
        fireBeforePropertyChange(P_Error, this.error, newValue);
        boolean old = error;
        this.error = newValue;
        firePropertyChange(P_Error, old, this.error);
    }

    public boolean getCustomCode() {
        return customCode;
    }

    public void setCustomCode(boolean newValue) {
        fireBeforePropertyChange(P_CustomCode, this.customCode, newValue);
        boolean old = customCode;
        this.customCode = newValue;
        firePropertyChange(P_CustomCode, old, this.customCode);
    }

    public boolean getCustomUICode() {
        return customUICode;
    }

    public void setCustomUICode(boolean newValue) {
        fireBeforePropertyChange(P_CustomUICode, this.customUICode, newValue);
        boolean old = customUICode;
        this.customUICode = newValue;
        firePropertyChange(P_CustomUICode, old, this.customUICode);
    }

    /**
     * Returns the search to its empty state. Name is set to null; each other criterion gets its
     * default value first and its null mark second, so the mark is the last change applied.
     * Afterwards getSelect adds no criterion clauses, though extraWhere is left as it was.
     */
    public void reset() {
        setName(null);
        // The int type is set to 0 and then marked null, so a type of 0 is not taken for an
        // entered criterion.
        setType(0);
        setNull(P_Type);
        setOwned(false);
        setNull(P_Owned);
        setRequired(false);
        setNull(P_Required);
        setHasEqualPropertyPath(false);
        setNull(P_HasEqualPropertyPath);
        setHasMatchPropertyPath(false);
        setNull(P_HasMatchPropertyPath);
        setHasSelectFromPropertyPath(false);
        setNull(P_HasSelectFromPropertyPath);
        setRequiredLink(false);
        setNull(P_RequiredLink);
        setRecursive(false);
        setNull(P_Recursive);
        setCreateMethod(false);
        setNull(P_CreateMethod);
        setCascadeSave(false);
        setNull(P_CascadeSave);
        setCreateNew(false);
        setNull(P_CreateNew);
        setCreateAdd(false);
        setNull(P_CreateAdd);
        setTransient(false);
        setNull(P_Transient);
        setFlag(false);
        setNull(P_Flag);
        setError(false);
        setNull(P_Error);
        setCalculated(false);
        setNull(P_Calculated);
        setCached(false);
        setNull(P_Cached);
        setServerSideCalc(false);
        setNull(P_ServerSideCalc);
        setMerger(false);
        setNull(P_Merger);
        setHierarchy(false);
        setNull(P_Hierarchy);
        setSearch(false);
        setNull(P_Search);
        setCustomCode(false);
        setNull(P_CustomCode);
        setCustomUICode(false);
        setNull(P_CustomUICode);
        setReference(false);
        setNull(P_Reference);
        setGroupBy(false);
        setNull(P_GroupBy);
    }

    /**
     * Returns true as soon as any checked criterion is found. Name counts whenever it is non-null,
     * even when it is empty; the other criteria count when isNull reports them set. Only the
     * criteria listed here are checked, so a search with only Reference, GroupBy or
     * HasSelectFromPropertyPath set returns false. extraWhere is not considered.
     */
    public boolean isDataEntered() {
        if (getName() != null)
            return true;
        if (!isNull(P_Type))
            return true;
        if (!isNull(P_Owned))
            return true;
        if (!isNull(P_Required))
            return true;
        if (!isNull(P_RequiredLink))
            return true;
        if (!isNull(P_Recursive))
            return true;
        if (!isNull(P_CreateMethod))
            return true;
        if (!isNull(P_CascadeSave))
            return true;
        if (!isNull(P_CreateNew))
            return true;
        if (!isNull(P_CreateAdd))
            return true;
        if (!isNull(P_Transient))
            return true;
        if (!isNull(P_Flag))
            return true;
        if (!isNull(P_Error))
            return true;
        if (!isNull(P_Calculated))
            return true;
        if (!isNull(P_ServerSideCalc))
            return true;
        if (!isNull(P_Cached))
            return true;
        if (!isNull(P_Merger))
            return true;
        if (!isNull(P_Hierarchy))
            return true;
        if (!isNull(P_Search))
            return true;
        if (!isNull(P_HasEqualPropertyPath))
            return true;
        if (!isNull(P_HasMatchPropertyPath))
            return true;
        if (!isNull(P_CustomCode))
            return true;
        if (!isNull(P_CustomUICode))
            return true;
        return false;
    }

    /**
     * Free-form where text and its parameters, appended last by getSelect. The filter is the
     * in-memory counterpart, usually built from the same text.
     */
    protected String extraWhere;
    protected Object[] extraWhereParams;
    protected OAFilter<LinkProperty> filterExtraWhere;

    /**
     * Stores the raw clause and its parameters for getSelect, and also builds an in-memory filter
     * from the same text, unless a filter was set with setExtraWhereFilter; a later call with a
     * new clause builds it again.
     */
    public void setExtraWhere(String s, Object... args) {
        this.extraWhere = s;
        this.extraWhereParams = args;
        // A null or empty clause leaves any earlier filter in place, so clearing the text does not
        // clear the filter. A filter supplied by the caller that is not an OAQueryFilter is kept
        // even when the text changes.
        if (!OAString.isEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<LinkProperty> f = new OAQueryFilter<LinkProperty>(LinkProperty.class, s, args);
            setExtraWhereFilter(f);
        }
    }

    /**
     * Setting a filter that is not an OAQueryFilter stops later setExtraWhere calls from replacing
     * it. Setting null lets them build one again.
     */
    public void setExtraWhereFilter(OAFilter<LinkProperty> filter) {
        this.filterExtraWhere = filter;
    }

    public OAFilter<LinkProperty> getExtraWhereFilter() {
        return this.filterExtraWhere;
    }

    /**
     * Builds the where text and its argument array side by side. Each placeholder's parameter is
     * appended in the same branch that appends its clause, so the positions always line up. The
     * name condition comes first, then the grouped link-type tests, then the AND-joined flag
     * tests, and finally extraWhere. The sort order stays empty.
     */
    public OASelect<LinkProperty> getSelect() {
        String sql = "";
        String sortOrder = "";
        Object[] args = new Object[0];
        if (!OAString.isEmpty(name)) {
            if (sql.length() > 0) {
                sql += " AND ";
            }
            // Star wildcards become percent signs, and a trailing percent is added when one is
            // missing. So the value always holds a percent sign, goes through the uppercase LIKE
            // branch, and matches as a prefix. For example, "ab*c" becomes "AB%C%".
            String value = name.replace("*", "%");
            if (!value.endsWith("%")) {
                value += "%";
            }
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Name LIKE ?";
            }
            else sql += "Name = ?";
            args = OAArray.add(Object.class, args, value);
        }

        if (!isNull(LinkPropertySearch.P_Type)) {
        }
        // sqlHold keeps the name condition while sql is reused to collect the link-type tests on
        // their own, so those tests can be grouped before they are joined.
        String sqlHold = sql;

        // link type conditions are OR'ed together, then AND'ed with the name condition
        sql = "";
        // Each link-type criterion that is set adds an equals test when true and a not-equals test
        // when false, each against its own constant. For example, Reference true and Search false
        // give "Link.Type = ? OR Link.Type != ?" with arguments 0 and 4.
        if (!isNull(P_Reference)) {
            String s;
            if (getReference()) s = "Link.Type = ?";
            else s = "Link.Type != ?";
            sql = OAStr.append(sql, s, " OR ");
            args = OAArray.add(Object.class, args, 0);
        }
        if (!isNull(P_Calculated)) {
            String s;
            if (getCalculated()) s = "Link.Type = ?";
            else s = "Link.Type != ?";
            sql = OAStr.append(sql, s, " OR ");
            args = OAArray.add(Object.class, args, 2);
        }
        if (!isNull(P_Merger)) {
            String s;
            if (getMerger()) s = "Link.Type = ?";
            else s = "Link.Type != ?";
            sql = OAStr.append(sql, s, " OR ");
            args = OAArray.add(Object.class, args, 1);
        }
        if (!isNull(P_Hierarchy)) {
            String s;
            if (getHierarchy()) s = "Link.Type = ?";
            else s = "Link.Type != ?";
            sql = OAStr.append(sql, s, " OR ");
            args = OAArray.add(Object.class, args, 3);
        }
        if (!isNull(P_Search)) {
            String s;
            if (getSearch()) s = "Link.Type = ?";
            else s = "Link.Type != ?";
            sql = OAStr.append(sql, s, " OR ");
            args = OAArray.add(Object.class, args, 4);
        }
        if (!isNull(P_GroupBy)) {
            String s;
            if (getGroupBy()) s = "Link.Type = ?";
            else s = "Link.Type != ?";
            sql = OAStr.append(sql, s, " OR ");
            args = OAArray.add(Object.class, args, 5);
        }

        // With no type test, sql becomes the name condition again. Otherwise the tests are wrapped
        // in parentheses only if there is more than one, then ANDed after the name. For example,
        // name "ab" with the two tests above gives "Name LIKE ? AND (Link.Type = ? OR Link.Type !=
        // ?)" with arguments "AB%", 0, 4.
        if (OAStr.isEmpty(sql)) sql = sqlHold;
        else {
            if (sql.indexOf(" OR ") >= 0) sql = "(" + sql + ")";
            sql = OAStr.append(sqlHold, sql, " AND ");
        }

        // From here on each criterion is ANDed. Plain boolean criteria such as Owned pass their
        // own field value, so either true or false can be matched.
        if (!isNull(LinkPropertySearch.P_Owned)) {
            String s = "Owned == ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, owned);
        }
        if (!isNull(LinkPropertySearch.P_Required)) {
            String s = "Required = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, required);
        }
        if (!isNull(LinkPropertySearch.P_RequiredLink)) {
            String s = "RequiredLink = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, requiredLink);
        }
        // CustomCode does not compare against a boolean. True keeps rows whose CustomCode differs
        // from the empty string, and false keeps rows equal to it.
        if (!isNull(P_CustomCode)) {
            String s;
            if (getCustomCode()) s = "CustomCode != ?";
            else s = "CustomCode == ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, "");
        }
        // The CustomUICode criterion tests the TableCode property, not a property named
        // CustomUICode, using the same empty-string comparison as CustomCode.
        if (!isNull(P_CustomUICode)) {
            String s;
            if (getCustomUICode()) s = "TableCode != ?";
            else s = "TableCode == ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, "");
        }

        // Cached set to true tests cacheSize above zero; set to false it tests cacheSize at or
        // below zero.
        if (!isNull(LinkPropertySearch.P_Cached)) {
            String s;
            if (getCached()) s = "cacheSize > ?";
            else s = "cacheSize <= ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, 0);
        }
        if (!isNull(LinkPropertySearch.P_ServerSideCalc)) {
            String s = "ServerSideCalc = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, serverSideCalc);
        }

        if (!isNull(LinkPropertySearch.P_Recursive)) {
            String s = "Recursive = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, recursive);
        }
        if (!isNull(LinkPropertySearch.P_CreateMethod)) {
            String s = "CreateMethod = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, createMethod);
        }
        if (!isNull(LinkPropertySearch.P_CascadeSave)) {
            String s = "CascadeSave = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, cascadeSave);
        }
        if (!isNull(LinkPropertySearch.P_CreateNew)) {
            String s = "CreateNew = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, createNew);
        }
        // The parameter is always true and only the operator changes. So false matches any
        // CreateAdd value other than true, rather than testing for false.
        if (!isNull(LinkPropertySearch.P_CreateAdd)) {
            String s;
            if (getCreateAdd()) s = "CreateAdd = ?";
            else s = "CreateAdd != ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, true);
        }
        // The operator stays == in all three path tests; the result depends on passing the
        // library's not-empty or empty marker instance as the parameter instead of a literal
        // value.
        if (!isNull(LinkPropertySearch.P_HasEqualPropertyPath)) {
            String s = "EqualPropertyPath == ?";
            sql = OAStr.append(sql, s, " AND ");
            if (getHasEqualPropertyPath()) args = OAArray.add(Object.class, args, OANotEmptyObject.instance);
            else args = OAArray.add(Object.class, args, OAEmptyObject.instance);
        }
        if (!isNull(LinkPropertySearch.P_HasMatchPropertyPath)) {
            String s = "MatchPropertyPath == ?";
            sql = OAStr.append(sql, s, " AND ");
            if (getHasMatchPropertyPath()) args = OAArray.add(Object.class, args, OANotEmptyObject.instance);
            else args = OAArray.add(Object.class, args, OAEmptyObject.instance);
        }
        if (!isNull(LinkPropertySearch.P_HasSelectFromPropertyPath)) {
            String s = "SelectHubPropertyPath == ?";
            sql = OAStr.append(sql, s, " AND ");
            if (getHasSelectFromPropertyPath()) args = OAArray.add(Object.class, args, OANotEmptyObject.instance);
            else args = OAArray.add(Object.class, args, OAEmptyObject.instance);
        }

        // Transient, Flag and Error pass their field values, so each matches only rows with
        // exactly that boolean.
        if (!isNull(LinkPropertySearch.P_Transient)) {
            String s = "Transient = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, btransient);
        }
        if (!isNull(LinkPropertySearch.P_Flag)) {
            String s = "Flag = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, flag);
        }
        if (!isNull(LinkPropertySearch.P_Error)) {
            String s = "Error = ?";
            sql = OAStr.append(sql, s, " AND ");
            args = OAArray.add(Object.class, args, error);
        }

        // The criteria built so far are put in parentheses before extraWhere is ANDed on, so any
        // OR inside either part cannot bind across them. Its parameters are added after all the
        // others, matching the clause's place at the end of the text.
        if (!OAString.isEmpty(extraWhere)) {
            if (sql.length() > 0) {
                sql = "(" + sql + ") AND ";
            }
            sql += "(" + extraWhere + ")";
            args = OAArray.add(Object.class, args, extraWhereParams);
        }

        // A new select is built from the current criteria on each call, using the empty sort
        // order.
        OASelect<LinkProperty> sel = new OASelect<LinkProperty>(LinkProperty.class, sql, args, sortOrder);
        return sel;
    }
}
