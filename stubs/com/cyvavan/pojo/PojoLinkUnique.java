/* Stand-in for the absent com.cyvavan framework: the unique value that identifies a PojoLinkOne's object: a property, or a reference through another one-link. Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoLinkUnique {
    private PojoLinkOne pojoLinkOne;
    private PojoProperty pojoProperty;
    private PojoLinkOneReference pojoLinkOneReference;

    public void setPojoLinkOne(PojoLinkOne pojoLinkOne) { this.pojoLinkOne = pojoLinkOne; }
    public PojoProperty getPojoProperty() { return pojoProperty; }
    public void setPojoProperty(PojoProperty pojoProperty) { this.pojoProperty = pojoProperty; }
    public PojoLinkOneReference getPojoLinkOneReference() { return pojoLinkOneReference; }
    public void setPojoLinkOneReference(PojoLinkOneReference pojoLinkOneReference) { this.pojoLinkOneReference = pojoLinkOneReference; }
}
