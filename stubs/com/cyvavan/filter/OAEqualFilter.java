/* Stand-in for the absent com.cyvavan framework: accepts objects whose property path value equals a given value. Written from its callers in this project. */
package com.cyvavan.filter;

import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;

public class OAEqualFilter implements OAFilter<Object> {
    private final String propertyPath;
    private final Object value;

    public OAEqualFilter(String propertyPath, Object value) {
        this.propertyPath = propertyPath;
        this.value = value;
    }

    @Override
    public boolean isUsed(Object obj) {
        if (obj == null) return false;
        for (Object v : OAQueryFilter.getValues(obj, propertyPath)) {
            if (OACompare.isEqual(v, value)) return true;
        }
        return false;
    }
}
