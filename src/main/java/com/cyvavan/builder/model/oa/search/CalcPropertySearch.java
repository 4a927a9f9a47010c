/*
 * Holds search criteria for CalcProperty objects as a local-only object and applies them two ways.
 * getSelect turns Name, Type, IsForHub, Flag, Error and an extra where clause into a parameterized
 * query. isUsedForDataSourceFilter checks the same fields, plus CustomUICode, against one object
 * in memory. Boolean criteria count only while their property is not marked null, which reset
 * arranges after setting each to false. The cached custom filter combines isUsedForCustomFilter
 * with any extra-where filter, the cached data-source filter delegates to
 * isUsedForDataSourceFilter, and getSelect attaches both.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

@OAClass(useDataSource=false, localOnly=true)
public class CalcPropertySearch extends OAObject {
	private static final long serialVersionUID = 1L;

    public static final String P_Name = "Name";
    public static final String P_Type = "Type";
    public static final String P_IsForHub = "IsForHub";
    public static final String P_Flag = "Flag";
    public static final String P_Error = "Error";
    public static final String P_CustomUICode = "CustomUICode";

    protected String name;
    protected String type;
    /**
     * Boolean criteria like this one apply only while their property is not marked null;
     * isDataEntered, getSelect and the data-source filter all check isNull first.
     */
    protected boolean isForHub;
    protected boolean flag;
    protected boolean error;
    /**
     * Not put into the SQL query; only the in-memory data-source filter compares it with whether
     * the object's table code is non-empty.
     */
    protected boolean customUICode;



    public String getName() {
        return name;
    }
    public void setName(String newValue) {
        fireBeforePropertyChange(P_Name, this.name, newValue);
        String old = name;
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    public String getType() {
        return type;
    }
    public void setType(String newValue) {
        fireBeforePropertyChange(P_Type, this.type, newValue);
        String old = type;
        this.type = newValue;
        firePropertyChange(P_Type, old, this.type);
    }

    public boolean getIsForHub() {
        return isForHub;
    }
    public void setIsForHub(boolean newValue) {
        fireBeforePropertyChange(P_IsForHub, this.isForHub, newValue);
        boolean old = isForHub;
        this.isForHub = newValue;
        firePropertyChange(P_IsForHub, old, this.isForHub);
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

    public boolean getError() {
        return error;
    }
    public void setError(boolean newValue) {
        fireBeforePropertyChange(P_Error, this.error, newValue);
        boolean old = error;
        this.error = newValue;
        firePropertyChange(P_Error, old, this.error);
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
     * The extra-where clause and filter are left unchanged.
     */
    public void reset() {
        // use defaults
        // use setXxx() so that the values will be tracked
        setName(null);
        setType(null);
        setIsForHub(false); setNull(P_IsForHub);
        setFlag(false); setNull(P_Flag);
        setError(false); setNull(P_Error);
        setCustomUICode(false); setNull(P_CustomUICode);
    }

    /**
     * Counts CustomUICode too, although getSelect puts no clause in the query for it.
     */
    public boolean isDataEntered() {
        if (getName() != null) return true;
        if (getType() != null) return true;
        if (!isNull(P_IsForHub)) return true;
        if (!isNull(P_Flag)) return true;
        if (!isNull(P_Error)) return true;
        if (!isNull(P_CustomUICode)) return true;

        return false;
    }

    
    // used to query for additional properties, where annotations cant be used. Similar to where clause
    protected String extraWhere;
    protected Object[] extraWhereParams;
    protected OAFilter<CalcProperty> filterExtraWhere;
    public void setExtraWhere(String s, Object ... args) {
        this.extraWhere = s;
        this.extraWhereParams = args;
        // The query filter is built unless another filter is set. It is applied inside the custom
        // filter, not attached to the select directly.
        if (!OAString.isEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<CalcProperty> f = new OAQueryFilter<CalcProperty>(CalcProperty.class, s, args);
            setExtraWhereFilter(f);
        }
    }
    public void setExtraWhereFilter(OAFilter<CalcProperty> filter) {
        this.filterExtraWhere = filter;
    }
    public OAFilter<CalcProperty> getExtraWhereFilter() {
        return this.filterExtraWhere;
    }
    
    public OASelect<CalcProperty> getSelect() {
        String sql = "";
        // Empty sort order string, passed as is to OASelect.
        String sortOrder = "";
        Object[] args = new Object[0];

        if (!OAString.isEmpty(name)) {
            if (sql.length() > 0) sql += " AND ";
            // The value always ends in %, so the LIKE branch is taken and the value is
            // upper-cased; for example ab*c becomes ab%c%, then AB%C%, giving "Name LIKE ?" with
            // argument AB%C%.
            String value = name.replace("*", "%");
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Name LIKE ?";
            }
            else sql += "Name = ?";
            args = OAArray.add(Object.class, args, value);
        }
        if (!OAString.isEmpty(type)) {
            if (sql.length() > 0) sql += " AND ";
            // Type goes through the same conversion as Name: * becomes %, a trailing % is added
            // and the value is upper-cased, so calc gives "Type LIKE ?" with CALC%.
            String value = type.replace("*", "%");
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Type LIKE ?";
            }
            else sql += "Type = ?";
            args = OAArray.add(Object.class, args, value);
        }
        // Each boolean clause is added only when its property is not null; CustomUICode gets no
        // clause here.
        if (!isNull(P_IsForHub)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "IsForHub = ?";
            args = OAArray.add(Object.class, args, isForHub);
        }
        if (!isNull(P_Flag)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Flag = ?";
            args = OAArray.add(Object.class, args, flag);
        }
        if (!isNull(P_Error)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Error = ?";
            args = OAArray.add(Object.class, args, error);
        }
        if (!OAString.isEmpty(extraWhere)) {
            // Here the extra clause gets its own parentheses too, e.g. "(Name LIKE ?) AND (x =
            // ?)", and its params are appended after the other arguments.
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += "(" + extraWhere + ")";
            args = OAArray.add(Object.class, args, extraWhereParams);
        }

        // No row limit is set; the data-source filter and the custom filter, which carries any
        // extra-where filter, are attached.
        OASelect<CalcProperty> sel = new OASelect(CalcProperty.class, sql, args, sortOrder);
        sel.setDataSourceFilter(getDataSourceFilter());
        sel.setFilter(getCustomFilter());
        return sel;
    }


    private OAFilter<CalcProperty> filterDataSourceFilter;
    public OAFilter<CalcProperty> getDataSourceFilter() {
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<CalcProperty>() {
            @Override
            public boolean isUsed(CalcProperty calcProperty) {
                return CalcPropertySearch.this.isUsedForDataSourceFilter(calcProperty);
            }
        };
        return filterDataSourceFilter;
    }
    private OAFilter<CalcProperty> filterCustomFilter;
    public OAFilter<CalcProperty> getCustomFilter() {
        if (filterCustomFilter != null) return filterCustomFilter;
        filterCustomFilter = new OAFilter<CalcProperty>() {
            @Override
            public boolean isUsed(CalcProperty calcProperty) {
                boolean b = CalcPropertySearch.this.isUsedForCustomFilter(calcProperty);
                // The extra-where filter is checked only when isUsedForCustomFilter passes, and
                // the field is read on each test, so a filter set later takes effect without
                // rebuilding this one.
                if (b && CalcPropertySearch.this.filterExtraWhere != null) {
                    b = CalcPropertySearch.this.filterExtraWhere.isUsed(calcProperty);
                }
                return b;
            }
        };
        return filterCustomFilter;
    }


        // override to implement advanced filter
    public boolean isUsedForDataSourceFilter(CalcProperty calcProperty) {
        // Name and Type are tested only when non-null; a pattern with no * or % gets * appended,
        // so calc is tested as calc* and matches names that begin with calc.
        if (this.name != null) {
            String s = getName();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; // automatically match items that start with
            if (!OACompare.isLike(calcProperty.getName(), s)) return false;
        }
        if (this.type != null) {
            String s = getType();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; // automatically match items that start with
            if (!OACompare.isLike(calcProperty.getType(), s)) return false;
        }
        if (!isNull(P_IsForHub)) {
            // Boolean checks run only for properties not marked null, so criteria cleared by reset
            // accept any value.
            if (!OACompare.isEqual(calcProperty.getIsForHub(), this.isForHub)) return false;
        }
        if (!isNull(P_Flag)) {
            if (!OACompare.isEqual(calcProperty.getFlag(), this.flag)) return false;
        }
        if (!isNull(P_Error)) {
            if (!OACompare.isEqual(calcProperty.getError(), this.error)) return false;
        }
        if (!isNull(P_CustomUICode)) {
            // CustomUICode true keeps only objects with a non-empty table code; false keeps only
            // those whose table code is empty.
            if (!OACompare.isEqual(OAString.isNotEmpty(calcProperty.getTableCode()), this.customUICode)) return false;
        }

        return true;
    }

    // override to implement advanced filter
    public boolean isUsedForCustomFilter(CalcProperty calcProperty) {
        // Default accepts every object, so the custom filter then depends only on the extra-where
        // filter.
        return true;
    }

}
