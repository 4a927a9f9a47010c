/* Stand-in for the absent com.cyvavan framework: a foreign key field of a PojoLinkOne. Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoLinkFkey {
    private PojoLinkOne pojoLinkOne;
    private PojoProperty pojoProperty;

    public void setPojoLinkOne(PojoLinkOne pojoLinkOne) { this.pojoLinkOne = pojoLinkOne; }
    public PojoProperty getPojoProperty() { return pojoProperty; }
    public void setPojoProperty(PojoProperty pojoProperty) { this.pojoProperty = pojoProperty; }
}
