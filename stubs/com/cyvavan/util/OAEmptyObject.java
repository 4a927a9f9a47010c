/* Stand-in for the absent com.cyvavan framework: a marker value that matches an empty value in comparisons. Written from its callers in this project. */
package com.cyvavan.util;

public final class OAEmptyObject {
    public static final OAEmptyObject instance = new OAEmptyObject();

    private OAEmptyObject() {
    }

    @Override
    public String toString() {
        return "";
    }
}
