/*
 * Holds search settings for ArchiveSession records as a local-only object, with no field criteria,
 * only a row limit and an optional extra where clause. getSelect turns the extra clause and its
 * arguments into an OASelect, attaches the extra-where, custom and data-source filters, and
 * applies the limit when it is positive. appendSelect adds an empty clause to another select. The
 * two filters are created once, cached, and delegate to overridable isUsed methods.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAAndFilter;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

import java.util.logging.Logger;

@OAClass(useDataSource=false, localOnly=true)
public class ArchiveSessionSearch extends OAObject {
	private static final long serialVersionUID = 1L;
	private static Logger LOG = Logger.getLogger(ArchiveSessionSearch.class.getName());

    public static final String P_MaxResults = "MaxResults";

    protected int maxResults;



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
     * There are no criteria to clear; maxResults and the extra-where clause and filter keep their
     * values.
     */
    public void reset() {
    }

    /**
     * Always false, even when maxResults or an extra clause has been set.
     */
    public boolean isDataEntered() {

        return false;
    }

    
    // used to query for additional properties, where annotations cant be used. Similar to where clause
    protected String extraWhere;
    protected Object[] extraWhereParams;
    protected OAFilter<ArchiveSession> filterExtraWhere;
    /**
     * The query filter is built, again on each call, unless a filter given through
     * setExtraWhereFilter is set; that one is kept.
     */
    public void setExtraWhere(String s, Object ... args) {
        this.extraWhere = s;
        this.extraWhereParams = args;
        // An empty clause keeps the current filter; an earlier OAQueryFilter is rebuilt from the
        // new clause, and a filter of another type is never replaced.
        if (OAString.isNotEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<ArchiveSession> f = new OAQueryFilter<ArchiveSession>(ArchiveSession.class, s, args);
            setExtraWhereFilter(f);
        }
    }
    public void setExtraWhereFilter(OAFilter<ArchiveSession> filter) {
        this.filterExtraWhere = filter;
    }
    public OAFilter<ArchiveSession> getExtraWhereFilter() {
        return this.filterExtraWhere;
    }
    
    public OASelect<ArchiveSession> getSelect() {
        String prefix = "";
        String sql = "";
        String sortOrder = null;  // use OA default sortorder
        Object[] args = new Object[0];


        // sql is still empty here, so the extra clause becomes the whole where clause without
        // parentheses and its params are the only arguments.
        if (OAString.isNotEmpty(this.extraWhere)) {
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += this.extraWhere;
            args = OAArray.add(Object.class, args, this.extraWhereParams);
        }

        OASelect<ArchiveSession> select = new OASelect<ArchiveSession>(ArchiveSession.class, sql, args, sortOrder);

        // Only the custom filter is set unless an extra-where filter exists and its updateSelect
        // returns true, in which case the two are ANDed.
        if (getExtraWhereFilter() == null || !getExtraWhereFilter().updateSelect(select)) {
            select.setFilter(getCustomFilter());
        }
        else {
            select.setFilter(new OAAndFilter(getCustomFilter(), getExtraWhereFilter()));
        }

        select.setDataSourceFilter(getDataSourceFilter());

        // Zero or a negative value leaves the select without a limit.
        if (getMaxResults() > 0) {
            select.setMax(getMaxResults());
        }

        return select;
    }


    /**
     * With no criteria, this adds an empty clause and an empty argument array to the given select;
     * fromName does not affect what is added.
     */
    public void appendSelect(String fromName, OASelect select) {
        String prefix = fromName + ".";
        String sql = "";
        Object[] args = new Object[0];

        select.add(sql, args);
    }


    private OAFilter<ArchiveSession> filterDataSourceFilter;
    public OAFilter<ArchiveSession> getDataSourceFilter() {
        // Created on the first call and cached; each test goes to isUsedForDataSourceFilter.
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<ArchiveSession>() {
            @Override
            public boolean isUsed(ArchiveSession searchArchiveSession) {
                return ArchiveSessionSearch.this.isUsedForDataSourceFilter(searchArchiveSession);
            }
        };
        return filterDataSourceFilter;
    }
    private OAFilter<ArchiveSession> filterCustomFilter;
    public OAFilter<ArchiveSession> getCustomFilter() {
        if (filterCustomFilter != null) return filterCustomFilter;
        filterCustomFilter = new OAFilter<ArchiveSession>() {
            @Override
            public boolean isUsed(ArchiveSession searchArchiveSession) {
                boolean b = ArchiveSessionSearch.this.isUsedForCustomFilter(searchArchiveSession);
                return b;
            }
        };
        return filterCustomFilter;
    }


    // override to implement custom filter
    public boolean isUsedForDataSourceFilter(ArchiveSession searchArchiveSession) {
        // Default accepts every ArchiveSession; overriding this narrows what the data-source
        // filter passes.
        return true;
    }
    // override to implement custom filter
    public boolean isUsedForCustomFilter(ArchiveSession searchArchiveSession) {
        return true;
    }

}
