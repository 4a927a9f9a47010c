/* Stand-in for the absent com.cyvavan framework: a marker value that matches any non-empty value in comparisons. Written from its callers in this project. */
package com.cyvavan.util;

public final class OANotEmptyObject {
    public static final OANotEmptyObject instance = new OANotEmptyObject();

    private OANotEmptyObject() {
    }
}
