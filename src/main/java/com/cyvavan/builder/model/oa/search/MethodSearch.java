/*
 * Holds the criteria a user enters to find Method objects and turns them into an OASelect that
 * queries the data source and also filters results in memory. Setters fire property change events,
 * so views bound to this object follow edits. reset clears every criterion, and isDataEntered
 * reports whether any is set. getSelect writes one SQL clause per criterion and attaches two
 * cached filters, and both filters read the current fields each time they run, so one search
 * object can be edited and reused between queries.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.Method;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

/**
 * Search form for Method. The two boolean criteria use the object's null marks, so a flag marked
 * null adds no condition instead of meaning false.
 */
@OAClass(useDataSource = false, localOnly = true)
public class MethodSearch extends OAObject {
    private static final long serialVersionUID = 1L;
    /**
     * Property names used with the change events and with setNull and isNull.
     */
    public static final String P_Name = "Name";
    public static final String P_NameUseNull = "NameUseNull";
    public static final String P_NameUseNotNull = "NameUseNotNull";

    public static final String P_IsCommand = "IsCommand";
    public static final String P_IsRemote = "IsRemote";


    protected String name;
    protected boolean nameUseNull;
    protected boolean nameUseNotNull;

    protected boolean isCommand;
    protected boolean isRemote;

    /**
     * Extra where text that getSelect joins to the generated clauses; extraWhereParams supply the
     * values for its placeholders.
     */
    protected String extraWhere;
    protected Object[] extraWhereParams;
    /**
     * In-memory form of the extra criteria, run by the filter from getCustomFilter. It is built
     * from extraWhere by setExtraWhere or installed directly.
     */
    protected OAFilter<Method> filterExtraWhere;

    /**
     * Both filters are created on first request and then kept, so every select built here shares
     * the same instances.
     */
    private OAFilter<Method> filterDataSourceFilter;
    private OAFilter<Method> filterCustomFilter;

    /**
     * Name of Method.
     */
    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        fireBeforePropertyChange(P_Name, this.name, newValue);
        String old = name;
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    /**
     * Search for methods without a name.
     */
    public boolean getNameUseNull() {
        return nameUseNull;
    }

    public void setNameUseNull(boolean newValue) {
        boolean old = this.nameUseNull;
        this.nameUseNull = newValue;
        firePropertyChange(P_NameUseNull, old, this.nameUseNull);
    }

    /**
     * Search for methods that have a name.
     */
    public boolean getNameUseNotNull() {
        return nameUseNotNull;
    }

    public void setNameUseNotNull(boolean newValue) {
        boolean old = this.nameUseNotNull;
        this.nameUseNotNull = newValue;
        firePropertyChange(P_NameUseNotNull, old, this.nameUseNotNull);
    }


    /**
     * Set to true if method is used as a command/button.
     */
    public boolean getIsCommand() {
        return isCommand;
    }

    public void setIsCommand(boolean newValue) {
        fireBeforePropertyChange(P_IsCommand, this.isCommand, newValue);
        boolean old = isCommand;
        this.isCommand = newValue;
        firePropertyChange(P_IsCommand, old, this.isCommand);
    }

    /**
     * Set to true if method is used as remote.
     */
    public boolean getIsRemote() {
        return isRemote;
    }

    public void setIsRemote(boolean newValue) {
        fireBeforePropertyChange(P_IsRemote, this.isRemote, newValue);
        boolean old = isRemote;
        this.isRemote = newValue;
        firePropertyChange(P_IsRemote, old, this.isRemote);
    }


    
    /**
     * Each flag is set to false and then marked null, so getSelect and isUsedForDataSourceFilter
     * treat IsCommand and IsRemote as no condition.
     */
    public void reset() {
        setName(null);
        setNameUseNull(false);
        setNameUseNotNull(false);

        setIsCommand(false);
        setNull(P_IsCommand);
        
        setIsRemote(false);
        setNull(P_IsRemote);

    }

    /**
     * For the two flags, the null mark decides whether a criterion is entered, not the boolean
     * value.
     */
    public boolean isDataEntered() {
        if (getName() != null) return true;
        if (getNameUseNull()) return true;
        if (getNameUseNotNull()) return true;
        if (getNameUseNull()) return true;
        if (getNameUseNotNull()) return true;

        if (!isNull(P_IsCommand)) return true;
        
        if (!isNull(P_IsRemote)) return true;
        

        return false;
    }
    
    /**
     * The query filter is built unless a filter was set with setExtraWhereFilter, so a later call
     * replaces the where text, the params and the filter built from them.
     */
    public void setExtraWhere(String s, Object ... args) {
        this.extraWhere = s;
        extraWhereParams = args;
        
        // A filter set through setExtraWhereFilter that is not an OAQueryFilter is kept; otherwise
        // a new OAQueryFilter replaces the old one. An empty s changes only the text that
        // getSelect uses and leaves the current filter in place.
        if (!OAString.isEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<Method> f = new OAQueryFilter<Method>(Method.class, s, args);
            setExtraWhereFilter(f);
        }  
        
    }
    public void setExtraWhereFilter(OAFilter<Method> filter) {
        filterExtraWhere = filter;
    }
    public OAFilter<Method> getExtraWhereFilter() {
        return filterExtraWhere;
    }
    /**
     * Clauses and their values are appended in the same order, so the Nth ? matches the Nth arg.
     * Example: name "ab" with IsCommand set to true gives "Name LIKE ? AND IsCommand = ?" with
     * args "AB%" and true.
     */
    public OASelect<Method> getSelect() {
        String sql = "";
        String sortOrder = "";
        Object[] args = new Object[0];

        // nameUseNull wins over nameUseNotNull, which wins over name, so at most one name clause
        // is written.
        if (nameUseNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Name = null";

        } else if (nameUseNotNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Name != null";
        } else if (!OAString.isEmpty(name)) {
            if (sql.length() > 0) sql += " AND ";

            // Asterisks become SQL wildcards, and a trailing % gives a begins-with match: "ab*c"
            // becomes "AB%C%" after uppercasing.
            String value = name.replace("*", "%");

            if (!value.endsWith("%")) value += "%";

            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Name LIKE ?";
            } else {
                sql += "Name = ?";
            }
            args = OAArray.add(Object.class, args, value);
        }

        if (!isNull(P_IsCommand)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "IsCommand = ?";
            args = OAArray.add(Object.class, args, isCommand);
        }

        if (!isNull(P_IsRemote)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "IsRemote = ?";
            args = OAArray.add(Object.class, args, isRemote);
        }


        
        if (!OAString.isEmpty(extraWhere)) {
            // The generated clauses are parenthesized, so an OR inside the extra text cannot
            // loosen them. The extra params go last to match the placeholder order.
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += "(" + extraWhere + ")";
            args = OAArray.add(Object.class, args, extraWhereParams);
        }   
        
        OASelect<Method> sel = new OASelect<Method>(Method.class, sql, args, sortOrder);
        sel.setDataSourceFilter(getDataSourceFilter());
        sel.setFilter(getCustomFilter());
        return sel;
    }


    /**
     * Builds the filter once. Because it calls isUsedForDataSourceFilter at match time, it always
     * uses the current field values.
     */
    public OAFilter<Method> getDataSourceFilter() {
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<Method>() {
            @Override
            public boolean isUsed(Method method) {
                return isUsedForDataSourceFilter(method);
            }
        };
        return filterDataSourceFilter;
    }

    public OAFilter<Method> getCustomFilter() {
        if (filterCustomFilter != null) return filterCustomFilter;
        filterCustomFilter = new OAFilter<Method>() {
            @Override
            public boolean isUsed(Method method) {
                boolean b = isUsedForCustomFilter(method);
                // filterExtraWhere is read on each call, so a filter set after this one was
                // created still applies.
                if (b && filterExtraWhere != null) b = filterExtraWhere.isUsed(method);
                return b;
            }
        };
        return filterCustomFilter;
    }

    /**
     * Repeats the getSelect criteria in memory with the same precedence and returns false at the
     * first criterion the method fails.
     */
    public boolean isUsedForDataSourceFilter(Method method) {
        if (nameUseNull) {
            if (!OACompare.isEmpty(method.getName())) return false;
        } else if (nameUseNotNull) {
            if (OACompare.isEmpty(method.getName())) return false;
        } else if (name != null) {
            String s = getName();
            // A pattern with neither * nor % gets a trailing *, so "ab" becomes "ab*" before
            // OACompare.isLike compares it.
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';
            if (!OACompare.isLike(method.getName(), s)) return false;
        }

        if (!isNull(P_IsCommand)) {
            if (!OACompare.isEqual(method.getIsCommand(), isCommand)) return false;
        }

        if (!isNull(P_IsRemote)) {
            if (!OACompare.isEqual(method.getIsRemote(), isRemote)) return false;
        }
        return true;
    }

    /**
     * Hook that adds no condition here. A false result drops the method before the extra-where
     * filter runs.
     */
    public boolean isUsedForCustomFilter(Method method) {
        return true;
    }


    
}
