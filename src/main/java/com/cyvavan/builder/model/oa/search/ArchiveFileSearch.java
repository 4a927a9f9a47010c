/*
 * Holds search criteria for ArchiveFile records as a local-only object and turns them into
 * queries. Its setters fire property-change events. getSelect reads the criteria back and builds a
 * where clause with ? placeholders and a matching argument array. It then attaches the
 * extra-where, custom and data-source filters and an optional row limit. appendSelect adds the
 * same Selected and Name criteria, prefixed with a from name, to a select built elsewhere, and the
 * two filters are built once, cached, and delegate to overridable isUsed methods.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.oa.ArchiveFile;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAAndFilter;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

import java.util.logging.Logger;

@OAClass(useDataSource=false, localOnly=true)
public class ArchiveFileSearch extends OAObject {
	private static final long serialVersionUID = 1L;
	private static Logger LOG = Logger.getLogger(ArchiveFileSearch.class.getName());

    public static final String P_Selected = "Selected";
    public static final String P_SelectedUseNull = "SelectedUseNull";
    public static final String P_SelectedUseNotNull = "SelectedUseNotNull";
    public static final String P_Name = "Name";
    public static final String P_MaxResults = "MaxResults";

    /**
     * Selected is a criterion only while its property is not marked null; reset marks it null
     * after setting false, so the boolean's default does not restrict the search.
     */
    protected boolean selected;
    /**
     * When true, getSelect and appendSelect match rows whose selected value is null; the else-if
     * makes this win over selectedUseNotNull when both are true.
     */
    protected boolean selectedUseNull;
    protected boolean selectedUseNotNull;
    protected String name;
    /**
     * Row limit for getSelect; zero or a negative value leaves the select without a limit.
     */
    protected int maxResults;



    public boolean getSelected() {
        return selected;
    }
    public boolean isSelected() {
        return getSelected();
    }
    public void setSelected(boolean newValue) {
        boolean old = selected;
        fireBeforePropertyChange(P_Selected, old, newValue);
        this.selected = newValue;
        firePropertyChange(P_Selected, old, this.selected);
    }

    public boolean getSelectedUseNull() {
        return selectedUseNull;
    }
    public void setSelectedUseNull(boolean newValue) {
        boolean old = this.selectedUseNull;
        this.selectedUseNull = newValue;
        firePropertyChange(P_SelectedUseNull, old, this.selectedUseNull);
    }

    public boolean getSelectedUseNotNull() {
        return selectedUseNotNull;
    }
    public void setSelectedUseNotNull(boolean newValue) {
        boolean old = this.selectedUseNotNull;
        this.selectedUseNotNull = newValue;
        firePropertyChange(P_SelectedUseNotNull, old, this.selectedUseNotNull);
    }

    public String getName() {
        return name;
    }
    public void setName(String newValue) {
        String old = name;
        fireBeforePropertyChange(P_Name, old, newValue);
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    public int getMaxResults() {
        return maxResults;
    }
    public void setMaxResults(int newValue) {
        fireBeforePropertyChange(P_MaxResults, this.maxResults, newValue);
        int old = maxResults;
        this.maxResults = newValue;
        firePropertyChange(P_MaxResults, old, this.maxResults);
    }

    /**
     * reset leaves maxResults, the extra-where clause and the extra-where filter as they are.
     */
    public void reset() {
        // use defaults
        // use setXxx() so that the values will be tracked
        setSelected(false); setNull(P_Selected);
        setSelectedUseNull(false);
        setSelectedUseNotNull(false);
        setName(null);
    }

    /**
     * Reports whether any criterion is set; maxResults and the extra-where clause are not counted.
     */
    public boolean isDataEntered() {
        if (!isNull(P_Selected)) return true;
        if (getSelectedUseNull()) return true;
        if (getSelectedUseNotNull()) return true;
        if (getName() != null) return true;

        return false;
    }

    
    // used to query for additional properties, where annotations cant be used. Similar to where clause
    protected String extraWhere;
    /**
     * Arguments for the ? placeholders in extraWhere; getSelect appends them after the arguments
     * of the other criteria, so those placeholders must come last in the final clause.
     */
    protected Object[] extraWhereParams;
    protected OAFilter<ArchiveFile> filterExtraWhere;
    /**
     * A query filter is built from the clause unless another extra-where filter is set. A filter
     * given earlier through setExtraWhereFilter is kept, even if the clause later changes.
     */
    public void setExtraWhere(String s, Object ... args) {
        this.extraWhere = s;
        this.extraWhereParams = args;
        // An empty clause leaves any earlier filter in place; an earlier OAQueryFilter is rebuilt
        // from the new clause, while a filter of another type is never replaced here.
        if (OAString.isNotEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<ArchiveFile> f = new OAQueryFilter<ArchiveFile>(ArchiveFile.class, s, args);
            setExtraWhereFilter(f);
        }
    }
    public void setExtraWhereFilter(OAFilter<ArchiveFile> filter) {
        this.filterExtraWhere = filter;
    }
    public OAFilter<ArchiveFile> getExtraWhereFilter() {
        return this.filterExtraWhere;
    }
    
    public OASelect<ArchiveFile> getSelect() {
        String prefix = "";
        String sql = "";
        String sortOrder = null;  // use OA default sortorder
        Object[] args = new Object[0];

        // Placeholders and args are appended in step, so the n-th ? matches the n-th argument; for
        // example Selected set to true plus a Name whose converted value has no % gives "selected
        // = ? AND objectName = ?" with args true and that value.
        if (selectedUseNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "selected = null";
        }
        else if (selectedUseNotNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "selected != null";
        }
        if (!isNull(P_Selected)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "selected = ?";
            args = OAArray.add(Object.class, args, selected);
        }

        // The LIKE form is chosen only when the converted value holds a % wildcard, otherwise an
        // exact match is used; the converted value is the argument either way.
        if (OAString.isNotEmpty(this.name)) {
            if (sql.length() > 0) sql += " AND ";
            String value = OAString.convertToLikeSearch(this.name);
            if (value.indexOf("%") >= 0) {
                sql += "objectName LIKE ?";
            }
            else sql += "objectName = ?";
            args = OAArray.add(Object.class, args, value);
        }
        if (OAString.isNotEmpty(this.extraWhere)) {
            // The earlier criteria are wrapped in parentheses and the extra clause is appended as
            // written, e.g. "(selected = ?) AND x = ?".
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += this.extraWhere;
            args = OAArray.add(Object.class, args, this.extraWhereParams);
        }

        OASelect<ArchiveFile> select = new OASelect<ArchiveFile>(ArchiveFile.class, sql, args, sortOrder);
        
        // When an extra-where filter exists and its updateSelect returns true, the select's filter
        // is the custom filter ANDed with it; with no filter or a false result only the custom
        // filter is set.
        if (getExtraWhereFilter() == null || !getExtraWhereFilter().updateSelect(select)) {
            select.setFilter(getCustomFilter());
        }
        else {
            select.setFilter(new OAAndFilter(getCustomFilter(), getExtraWhereFilter()));
        }
        
        // The data-source filter is set on every select, whatever criteria were entered.
        select.setDataSourceFilter(getDataSourceFilter());

        if (getMaxResults() > 0) {
            select.setMax(getMaxResults());
        }

        return select;
    }


    /**
     * Adds the Selected and Name criteria to an existing select, each column prefixed with
     * fromName and a dot, e.g. "f.selected = ?" for fromName f; extraWhere, the filters and
     * maxResults are not applied, and select.add is called even when the clause is empty.
     */
    public void appendSelect(String fromName, OASelect select) {
        String prefix = fromName + ".";
        String sql = "";
        Object[] args = new Object[0];
        
        if (selectedUseNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += prefix + "selected = null";
        }
        else if (selectedUseNotNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += prefix + "selected != null";
        }
        if (!isNull(P_Selected)) {
            if (sql.length() > 0) sql += " AND ";
            sql += prefix + "selected = ?";
            args = OAArray.add(Object.class, args, selected);
        }
        
        if (OAString.isNotEmpty(this.name)) {
            if (sql.length() > 0) sql += " AND ";
            String value = OAString.convertToLikeSearch(this.name);
            if (value.indexOf("%") >= 0) {
                sql += prefix + "objectName LIKE ?";
            }
            else sql += prefix + "objectName = ?";
            args = OAArray.add(Object.class, args, value);
        }

        select.add(sql, args);
    }


    private OAFilter<ArchiveFile> filterDataSourceFilter;
    public OAFilter<ArchiveFile> getDataSourceFilter() {
        // Built on the first call and cached, so the same filter object comes back each time; each
        // test it makes goes to isUsedForDataSourceFilter.
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<ArchiveFile>() {
            @Override
            public boolean isUsed(ArchiveFile searchArchiveFile) {
                return ArchiveFileSearch.this.isUsedForDataSourceFilter(searchArchiveFile);
            }
        };
        return filterDataSourceFilter;
    }
    private OAFilter<ArchiveFile> filterCustomFilter;
    public OAFilter<ArchiveFile> getCustomFilter() {
        // Cached like the data-source filter; each test calls isUsedForCustomFilter.
        if (filterCustomFilter != null) return filterCustomFilter;
        filterCustomFilter = new OAFilter<ArchiveFile>() {
            @Override
            public boolean isUsed(ArchiveFile searchArchiveFile) {
                boolean b = ArchiveFileSearch.this.isUsedForCustomFilter(searchArchiveFile);
                return b;
            }
        };
        return filterCustomFilter;
    }


    // override to implement custom filter
    public boolean isUsedForDataSourceFilter(ArchiveFile searchArchiveFile) {
        // Returning true accepts every ArchiveFile, so by default neither filter removes anything.
        return true;
    }
    // override to implement custom filter
    public boolean isUsedForCustomFilter(ArchiveFile searchArchiveFile) {
        return true;
    }

}
