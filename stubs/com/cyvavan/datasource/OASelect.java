/* Stand-in for the absent com.cyvavan framework: an in-memory select over a search hub or finder, with where/args, filters, sort order and max. Written from its callers in this project. */
package com.cyvavan.datasource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAFilter;

public class OASelect<T> {
    private final Class<T> clazz;
    private String where;
    private Object[] args;
    private final String sortOrder;
    private Hub<T> searchHub;
    private OAFinder<?, T> finder;
    private OAFilter<T> filter, dataSourceFilter;
    private int max;

    public OASelect(Class<T> clazz, String where, Object[] args, String sortOrder) {
        this.clazz = clazz;
        this.where = where;
        this.args = args == null ? new Object[0] : args;
        this.sortOrder = sortOrder;
    }

    public void setSearchHub(Hub<T> hub) { this.searchHub = hub; }
    public void setFinder(OAFinder<?, T> finder) { this.finder = finder; }
    public void setFilter(OAFilter<T> filter) { this.filter = filter; }
    public void setDataSourceFilter(OAFilter<T> filter) { this.dataSourceFilter = filter; }
    public void setMax(int max) { this.max = max; }

    /** ANDs more criteria (with their args) onto the where clause. */
    public void add(String moreWhere, Object[] moreArgs) {
        if (moreWhere != null && moreWhere.trim().length() > 0) {
            where = (where == null || where.trim().length() == 0) ? moreWhere : "(" + where + ") AND (" + moreWhere + ")";
        }
        if (moreArgs != null && moreArgs.length > 0) {
            Object[] all = new Object[args.length + moreArgs.length];
            System.arraycopy(args, 0, all, 0, args.length);
            System.arraycopy(moreArgs, 0, all, args.length, moreArgs.length);
            args = all;
        }
    }

    /** Runs the select: the candidates are the search hub's objects, else the finder's result. */
    public List<T> findAll() {
        List<T> candidates = new ArrayList<>();
        if (searchHub != null) {
            for (T obj : searchHub) if (obj != null) candidates.add(obj);
        }
        else if (finder != null) {
            List<T> found = finder.find();
            if (found != null) candidates.addAll(found);
        }
        OAQueryFilter<T> query = (where != null && where.trim().length() > 0) ? new OAQueryFilter<T>(clazz, where, args) : null;
        List<T> result = new ArrayList<>();
        for (T obj : candidates) {
            if (clazz != null && !clazz.isInstance(obj)) continue;
            if (query != null && !query.isUsed(obj)) continue;
            if (dataSourceFilter != null && !dataSourceFilter.isUsed(obj)) continue;
            if (filter != null && !filter.isUsed(obj)) continue;
            result.add(obj);
        }
        Comparator<T> comp = getComparator();
        if (comp != null) result.sort(comp);
        if (max > 0 && result.size() > max) return new ArrayList<>(result.subList(0, max));
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<T> getComparator() {
        if (sortOrder == null || sortOrder.trim().length() == 0) return null;
        Comparator<T> comp = null;
        for (String part : sortOrder.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].length() == 0) continue;
            final String prop = words[0];
            final boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
            Comparator<T> c = (a, b) -> {
                Object va = (a instanceof OAObject) ? ((OAObject) a).getProperty(prop) : null;
                Object vb = (b instanceof OAObject) ? ((OAObject) b).getProperty(prop) : null;
                int x;
                if (va == vb) x = 0;
                else if (va == null) x = -1;
                else if (vb == null) x = 1;
                else if (va instanceof String && vb instanceof String) x = ((String) va).compareToIgnoreCase((String) vb);
                else if (va instanceof Comparable && va.getClass().isInstance(vb)) x = ((Comparable) va).compareTo(vb);
                else x = va.toString().compareToIgnoreCase(vb.toString());
                return desc ? -x : x;
            };
            comp = (comp == null) ? c : comp.thenComparing(c);
        }
        return comp;
    }
}
