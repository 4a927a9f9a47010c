/* Stand-in for the absent com.cyvavan framework: a regular (non-link) property of a Pojo. Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoRegularProperty {
    private Pojo pojo;
    private PojoProperty pojoProperty;

    public void setPojo(Pojo pojo) { this.pojo = pojo; }
    public PojoProperty getPojoProperty() { return pojoProperty; }
    public void setPojoProperty(PojoProperty pojoProperty) { this.pojoProperty = pojoProperty; }
}
