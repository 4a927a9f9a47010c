/* Stand-in for the absent com.cyvavan framework: the to-many side of a PojoLink. Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoLinkMany {
    private PojoLink pojoLink;

    public void setPojoLink(PojoLink pojoLink) { this.pojoLink = pojoLink; }
}
