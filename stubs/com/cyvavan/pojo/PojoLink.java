/* Stand-in for the absent com.cyvavan framework: a link of a Pojo, to one (PojoLinkOne) or to many (PojoLinkMany). Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoLink {
    private Pojo pojo;
    private String name;
    private PojoLinkOne pojoLinkOne;
    private PojoLinkMany pojoLinkMany;

    public void setPojo(Pojo pojo) { this.pojo = pojo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public PojoLinkOne getPojoLinkOne() { return pojoLinkOne; }
    public void setPojoLinkOne(PojoLinkOne pojoLinkOne) { this.pojoLinkOne = pojoLinkOne; }
    public PojoLinkMany getPojoLinkMany() { return pojoLinkMany; }
    public void setPojoLinkMany(PojoLinkMany pojoLinkMany) { this.pojoLinkMany = pojoLinkMany; }

    @Override
    public String toString() { return name; }
}
