/* Stand-in for the absent com.cyvavan framework: thrown by a setter that rejects a new value. Written from its callers in this project. */
package com.cyvavan.object;

public class OAEditException extends RuntimeException {
    private final Object object;
    private final String propertyName;
    private final Object value;

    public OAEditException(Object object, String propertyName, Object value) {
        super("invalid value for " + propertyName + ": " + value);
        this.object = object;
        this.propertyName = propertyName;
        this.value = value;
    }
}
