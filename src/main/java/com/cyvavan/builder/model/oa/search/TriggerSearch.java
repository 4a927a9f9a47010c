/*
 * Holds the criteria for finding Trigger objects: a name pattern and an optional extra where
 * clause. getSelect turns them into an OASelect with query text and parameters, then attaches two
 * filters that test each Trigger in memory. The data source filter checks the name pattern again,
 * and the custom filter applies the extra-where filter. Both filters are built once and cached,
 * but they read the fields each time they run, so later changes still reach them.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

/**
 * Used to search for Trigger objects.
 *
 */
@OAClass(
    useDataSource=false,
    localOnly=true
)
public class TriggerSearch extends OAObject {
    private static final long serialVersionUID = 1L;
    /**
     * Property name passed with the before and after change events fired by setName.
     */
    public static final String P_Name = "Name";

    protected String name;

    // extraWhere: used to add additional info to selects
    protected String extraWhere;
    /**
     * Bound after the name parameter, in the order the placeholders appear in the query.
     */
    protected Object[] extraWhereParams;
    /**
     * Tested in memory by the custom filter; set directly or built from the extra-where text by
     * setExtraWhere.
     */
    protected OAFilter<Trigger> filterExtraWhere;
    private OAFilter<Trigger> filterDataSourceFilter;
    private OAFilter<Trigger> filterCustomFilter;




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
     * Clears only the name; the extra-where text and filters stay as set.
     */
    public void reset() {
        setName(null);
    }

    /**
     * Only the name counts as entered data, so an extra-where clause alone reports false.
     */
    public boolean isDataEntered() {
        if (getName() != null) return true;
        return false;
    }



    // extraWhere: used to add additional info to selects
    public void setExtraWhere(String s, Object... args) {
        // Text and parameters are stored even when empty, but an empty string leaves the current
        // filter in place.
        this.extraWhere = s;
        this.extraWhereParams = args;
        // An explicit filter set beforehand wins; a query filter from an earlier call is built
        // again from the new text.
        if (!OAString.isEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<Trigger> f = new OAQueryFilter<Trigger>(Trigger.class, s, args);
            setExtraWhereFilter(f);
        }
    }
    public void setExtraWhereFilter(OAFilter<Trigger> filter) {
        this.filterExtraWhere = filter;
    }
    public OAFilter<Trigger> getExtraWhereFilter() {
        return this.filterExtraWhere;

    }


    public OASelect<Trigger> getSelect() {
        String sql = "";
        String sortOrder = "";
        Object[] args = new Object[0];
        if (!OAString.isEmpty(name)) {
            if (sql.length() > 0) sql += " AND ";
            String s = name.replace("*", "%");
            // A trailing wildcard makes the name a prefix pattern: "ab*c" becomes "ab%c%", then
            // "AB%C%" once uppercased.
            if (!s.endsWith("%")) s += "%";

            if (s.indexOf("%") >= 0) {
                s = s.toUpperCase();
                sql += "Name LIKE ?";
            }
            else {
                sql += "Name = ?";
            }
            // The name value comes before any extra-where parameters, matching placeholder order.
            args = (Object[]) OAArray.add(Object.class, args, s);
        }
        if (!OAString.isEmpty(extraWhere)) {
            // Parentheses keep an OR in the extra text from binding across the AND, as in "(Name
            // LIKE ?) AND (a = ? OR b = ?)".
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += "(" + extraWhere + ")";
            args = (Object[]) OAArray.add(Object.class, args, this.extraWhereParams);
        }

        OASelect<Trigger> sel = new OASelect<Trigger>(Trigger.class, sql, args, sortOrder);
        sel.setDataSourceFilter(getDataSourceFilter());
        sel.setFilter(getCustomFilter());
        return sel;
    }

    /**
     * A name with no wildcard gets '*' appended, so "abc" is tested as "abc*", in step with the
     * trailing % in getSelect; an empty name becomes "*", while getSelect adds no condition for
     * it.
     */
    public boolean isUsedForDataSourceFilter(Trigger trigger) {
        if (name != null) {
            String s = getName();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*';
            if (!OACompare.isLike(trigger.getName(), s)) return false;
        }
        return true;
    }
    public OAFilter<Trigger> getDataSourceFilter() {
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<Trigger>() {
            @Override
            public boolean isUsed(Trigger trigger) {
                return isUsedForDataSourceFilter(trigger);
            }
        };
        return filterDataSourceFilter;
    }

    public boolean isUsedForCustomFilter(Trigger trigger) {
        return true;
    }
    public OAFilter<Trigger> getCustomFilter() {
        if (filterCustomFilter != null) return filterCustomFilter;
        filterCustomFilter = new OAFilter<Trigger>() {
            @Override
            public boolean isUsed(Trigger trigger) {
                boolean b = isUsedForCustomFilter(trigger);
                // The extra-where filter is read when the filter runs and is consulted only when
                // the base check passes.
                if (b && filterExtraWhere != null) {
                    b = filterExtraWhere.isUsed(trigger);
                }
                return b;
            }
        };
        return filterCustomFilter;
    }

}
