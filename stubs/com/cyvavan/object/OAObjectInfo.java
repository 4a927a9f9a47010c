/* Stand-in for the absent com.cyvavan framework: the link, calculated-property and property metadata of one OAObject class. Written from its callers in this project. */
package com.cyvavan.object;

import java.util.*;

public class OAObjectInfo implements java.io.Serializable {
    private String[] idProperties;
    private final ArrayList<OALinkInfo> links = new ArrayList<>();
    private final ArrayList<OACalcInfo> calcs = new ArrayList<>();
    private final ArrayList<String> required = new ArrayList<>();
    private ArrayList<OAPropertyInfo> propertyInfos = new ArrayList<>();
    private boolean localOnly, useDataSource = true, initializeNewObjects = true, addToCache = true;
    Class forClass;

    public OAObjectInfo(String... idProperties) {
        this.idProperties = idProperties == null ? new String[0] : idProperties;
    }

    public String[] getIdProperties() { return idProperties; }
    public void setIdProperties(String[] ss) { idProperties = ss; }

    public void addLink(OALinkInfo li) {
        if (li == null) return;
        OALinkInfo old = getLinkInfo(li.getName());
        if (old != null) links.remove(old);
        links.add(li);
    }
    public ArrayList<OALinkInfo> getLinkInfos() { return links; }
    /** Case-insensitive: callers spell link names in either case. */
    public OALinkInfo getLinkInfo(String name) {
        if (name == null) return null;
        for (OALinkInfo li : links) {
            if (li.getName().equalsIgnoreCase(name)) return li;
        }
        return null;
    }

    public void addCalcInfo(OACalcInfo ci) {
        if (ci == null) return;
        OACalcInfo old = getCalcInfo(ci.getName());
        if (old != null) calcs.remove(old);
        calcs.add(ci);
    }
    public ArrayList<OACalcInfo> getCalcInfos() { return calcs; }
    public OACalcInfo getCalcInfo(String name) {
        for (OACalcInfo ci : calcs) {
            if (ci.getName().equalsIgnoreCase(name)) return ci;
        }
        return null;
    }

    public void addRequired(String prop) { if (prop != null && !required.contains(prop)) required.add(prop); }
    public ArrayList<String> getRequiredProperties() { return required; }

    public ArrayList<OAPropertyInfo> getPropertyInfos() { return propertyInfos; }
    public void addPropertyInfo(OAPropertyInfo pi) { propertyInfos.add(pi); }
    public OAPropertyInfo getPropertyInfo(String name) {
        for (OAPropertyInfo pi : propertyInfos) {
            if (pi.getName().equalsIgnoreCase(name)) return pi;
        }
        return null;
    }

    public boolean getLocalOnly() { return localOnly; }
    public void setLocalOnly(boolean b) { localOnly = b; }
    public boolean getUseDataSource() { return useDataSource; }
    public void setUseDataSource(boolean b) { useDataSource = b; }
    public void setInitializeNewObjects(boolean b) { initializeNewObjects = b; }
    public void setAddToCache(boolean b) { addToCache = b; }
}
