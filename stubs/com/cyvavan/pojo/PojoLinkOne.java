/* Stand-in for the absent com.cyvavan framework: the to-one side of a PojoLink and how the linked object is identified: fkeys, import matches or a unique value. Written from its callers in this project. */
package com.cyvavan.pojo;

import java.util.ArrayList;
import java.util.List;

public class PojoLinkOne {
    private PojoLink pojoLink;
    private PojoLinkUnique pojoLinkUnique;
    private final List<PojoLinkFkey> pojoLinkFkeys = new ArrayList<>();
    private final List<PojoImportMatch> pojoImportMatches = new ArrayList<>();

    public void setPojoLink(PojoLink pojoLink) { this.pojoLink = pojoLink; }
    public PojoLinkUnique getPojoLinkUnique() { return pojoLinkUnique; }
    public void setPojoLinkUnique(PojoLinkUnique pojoLinkUnique) { this.pojoLinkUnique = pojoLinkUnique; }
    public List<PojoLinkFkey> getPojoLinkFkeys() { return pojoLinkFkeys; }
    public List<PojoImportMatch> getPojoImportMatches() { return pojoImportMatches; }
}
