/* Stand-in for the absent com.cyvavan framework: a named one-link followed to reach an import-match or unique value. Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoLinkOneReference {
    private String name;
    private PojoImportMatch pojoImportMatch;
    private PojoLinkUnique pojoLinkUnique;
    private PojoLinkOne pojoLinkOne;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setPojoImportMatch(PojoImportMatch pojoImportMatch) { this.pojoImportMatch = pojoImportMatch; }
    public void setPojoLinkUnique(PojoLinkUnique pojoLinkUnique) { this.pojoLinkUnique = pojoLinkUnique; }
    public PojoLinkOne getPojoLinkOne() { return pojoLinkOne; }
    public void setPojoLinkOne(PojoLinkOne pojoLinkOne) { this.pojoLinkOne = pojoLinkOne; }

    @Override
    public String toString() { return name; }
}
