/* Stand-in for the absent com.cyvavan framework: one field of a Pojo (name, java type, property path, key position) and the part it belongs to. Written from its callers in this project. */
package com.cyvavan.pojo;

public class PojoProperty {
    private String name;
    private String upperName;
    private String propertyPath;
    private String javaType;
    private int keyPos;
    private PojoRegularProperty pojoRegularProperty;
    private PojoLinkFkey pojoLinkFkey;
    private PojoImportMatch pojoImportMatch;
    private PojoLinkUnique pojoLinkUnique;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUpperName() { return upperName; }
    public void setUpperName(String upperName) { this.upperName = upperName; }
    public String getPropertyPath() { return propertyPath; }
    public void setPropertyPath(String propertyPath) { this.propertyPath = propertyPath; }
    public String getJavaType() { return javaType; }
    public void setJavaType(String javaType) { this.javaType = javaType; }
    public int getKeyPos() { return keyPos; }
    public void setKeyPos(int keyPos) { this.keyPos = keyPos; }
    public void setPojoRegularProperty(PojoRegularProperty pojoRegularProperty) { this.pojoRegularProperty = pojoRegularProperty; }
    public void setPojoLinkFkey(PojoLinkFkey pojoLinkFkey) { this.pojoLinkFkey = pojoLinkFkey; }
    public void setPojoImportMatch(PojoImportMatch pojoImportMatch) { this.pojoImportMatch = pojoImportMatch; }
    public void setPojoLinkUnique(PojoLinkUnique pojoLinkUnique) { this.pojoLinkUnique = pojoLinkUnique; }

    @Override
    public String toString() { return name; }
}
