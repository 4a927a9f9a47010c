/* Stand-in for the absent com.cyvavan framework: the pojo (plain Java class) made from one model object: its regular properties and its links. Written from its callers in this project. */
package com.cyvavan.pojo;

import java.util.ArrayList;
import java.util.List;

public class Pojo {
    private String name;
    private final List<PojoRegularProperty> pojoRegularProperties = new ArrayList<>();
    private final List<PojoLink> pojoLinks = new ArrayList<>();

    public void setName(String name) { this.name = name; }
    public List<PojoRegularProperty> getPojoRegularProperties() { return pojoRegularProperties; }
    public List<PojoLink> getPojoLinks() { return pojoLinks; }

    @Override
    public String toString() { return name; }
}
