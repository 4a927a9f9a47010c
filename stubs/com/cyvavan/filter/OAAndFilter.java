/* Stand-in for the absent com.cyvavan framework: accepts an object only when every one of its filters does (null filters are left out). Written from its callers in this project. */
package com.cyvavan.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyvavan.util.OAFilter;

public class OAAndFilter<T> implements OAFilter<T> {
    private final List<OAFilter<T>> filters = new ArrayList<>();

    @SafeVarargs
    public OAAndFilter(OAFilter<T>... filters) {
        if (filters != null) for (OAFilter<T> f : Arrays.asList(filters)) addFilter(f);
    }

    public void addFilter(OAFilter<T> filter) {
        if (filter != null) filters.add(filter);
    }

    @Override
    public boolean isUsed(T obj) {
        for (OAFilter<T> f : filters) {
            if (!f.isUsed(obj)) return false;
        }
        return true;
    }
}
