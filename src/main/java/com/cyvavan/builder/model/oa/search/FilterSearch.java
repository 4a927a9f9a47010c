/*
 * Holds optional search criteria for Filter objects and applies them two ways: getSelect turns
 * them into a parameterized query, and getDataSourceFilter tests objects in memory through
 * isUsedForDataSourceFilter. A text criterion counts only when it has a value, and a boolean only
 * when it is not marked null, so reset clears them all and every set criterion is joined with AND.
 * getSelect gives each select the one cached filter, and that filter reads the current fields on
 * each call.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

/**
 * Used to search for Filter objects.
 *
 */
@OAClass(
    useDataSource=false,
    localOnly=true
)
public class FilterSearch extends OAObject {
    private static final long serialVersionUID = 1L;
    public static final String P_Name = "Name";
    public static final String P_DisplayName = "DisplayName";
    public static final String P_AddToTableFilters = "AddToTableFilters";
    public static final String P_AddToRoot = "AddToRoot";

    protected String name;
    protected String displayName;
    protected boolean addToTableFilters;
    protected boolean addToRoot;

    /**
     * Created on first use by getDataSourceFilter and then reused, so criteria changed later still
     * take effect through it.
     */
    private OAFilter<Filter> filterDataSourceFilter;


    public String getName() {
        return name;
    }
    public void setName(String newValue) {
        fireBeforePropertyChange(P_Name, this.name, newValue);
        String old = name;
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String newValue) {
        fireBeforePropertyChange(P_DisplayName, this.displayName, newValue);
        String old = displayName;
        this.displayName = newValue;
        firePropertyChange(P_DisplayName, old, this.displayName);
    }

    public boolean getAddToTableFilters() {
        return addToTableFilters;
    }
    public void setAddToTableFilters(boolean newValue) {
        fireBeforePropertyChange(P_AddToTableFilters, this.addToTableFilters, newValue);
        boolean old = addToTableFilters;
        this.addToTableFilters = newValue;
        firePropertyChange(P_AddToTableFilters, old, this.addToTableFilters);
    }

    public boolean getAddToRoot() {
        return addToRoot;
    }
    public void setAddToRoot(boolean newValue) {
        fireBeforePropertyChange(P_AddToRoot, this.addToRoot, newValue);
        boolean old = addToRoot;
        this.addToRoot = newValue;
        firePropertyChange(P_AddToRoot, old, this.addToRoot);
    }

    /**
     * Clears the criteria; each boolean is set to false and then marked null, so it is not a
     * criterion until set again (the radio buttons' third choice).
     */
    public void reset() {
        setName(null);
        setDisplayName(null);
        setAddToTableFilters(false); setNull(P_AddToTableFilters);
        setAddToRoot(false); setNull(P_AddToRoot);
    }

    /**
     * A boolean counts as entered when it is not marked null, even if its value is false; the
     * strings count when they are not null.
     */
    public boolean isDataEntered() {
        if (getName() != null) return true;
        if (getDisplayName() != null) return true;
        if (!isNull(P_AddToTableFilters)) return true;
        if (!isNull(P_AddToRoot)) return true;
        return false;
    }



    public OASelect<Filter> getSelect() {
        String sql = "";
        String sortOrder = "";
        // Each criterion appends one "?" and one argument in the same order, so placeholders and
        // values stay aligned.
        Object[] args = new Object[0];
        // An empty name is skipped here, though the in-memory check, which tests only for null,
        // turns "" into "*".
        if (!OAString.isEmpty(name)) {
            if (sql.length() > 0) sql += " AND ";
            // Wildcards become SQL form and a trailing % is always added, so "ab*c" becomes
            // "ab%c%".
            String s = name.replace("*", "%");
            if (!s.endsWith("%")) s += "%";
            sql += "Name LIKE ?";
            args = OAArray.add(Object.class, args, s.toUpperCase());
        }
        if (!OAString.isEmpty(displayName)) {
            if (sql.length() > 0) sql += " AND ";
            String s = displayName.replace("*", "%");
            if (!s.endsWith("%")) s += "%";
            sql += "DisplayName LIKE ?";
            args = OAArray.add(Object.class, args, s.toUpperCase());
        }
        // The test is on the null mark, not the value, so false is a real criterion once it is
        // set.
        if (!isNull(P_AddToTableFilters)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "AddToTableFilters = ?";
            args = OAArray.add(Object.class, args, addToTableFilters);
        }
        if (!isNull(P_AddToRoot)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "AddToRoot = ?";
            args = OAArray.add(Object.class, args, addToRoot);
        }

        // With no criteria, sql stays "" and args stays empty.
        OASelect<Filter> sel = new OASelect<Filter>(Filter.class, sql, args, sortOrder);
        sel.setDataSourceFilter(getDataSourceFilter());
        return sel;
    }

    /**
     * In-memory counterpart of getSelect: a name or display name without wildcards is matched as
     * a prefix.
     */
    public boolean isUsedForDataSourceFilter(Filter filter) {
        if (name != null) {
            String s = getName();
            // Only a pattern without wildcards gets a trailing "*", so "ab" becomes "ab*" (a
            // prefix match), while "ab*c" stays "ab*c", although getSelect sends "ab%c%".
            if (s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';
            if (!OACompare.isLike(filter.getName(), s)) return false;
        }
        if (displayName != null) {
            String s = getDisplayName();
            if (s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';
            if (!OACompare.isLike(filter.getDisplayName(), s)) return false;
        }
        // Same null-mark rule as getSelect: an unset boolean never rejects a filter.
        if (!isNull(P_AddToTableFilters)) {
            if (!OACompare.isEqual(filter.getAddToTableFilters(), this.addToTableFilters)) return false;
        }
        if (!isNull(P_AddToRoot)) {
            if (!OACompare.isEqual(filter.getAddToRoot(), this.addToRoot)) return false;
        }
        return true;
    }
    public OAFilter<Filter> getDataSourceFilter() {
        // The anonymous filter captures this FilterSearch, so every select built from it shares
        // one filter instance.
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<Filter>() {
            @Override
            public boolean isUsed(Filter filter) {
                return isUsedForDataSourceFilter(filter);
            }
        };
        return filterDataSourceFilter;
    }

}
