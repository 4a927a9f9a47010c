/* Stand-in for the absent com.cyvavan framework: a test that accepts or rejects an object. Written from its callers in this project. */
package com.cyvavan.util;

import com.cyvavan.datasource.OASelect;

public interface OAFilter<T> {
    boolean isUsed(T obj);

    /** Lets a filter put its criteria into a select; false when it did not (the select then leaves it out). */
    default boolean updateSelect(OASelect<T> select) {
        return false;
    }
}
