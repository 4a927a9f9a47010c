/* Stand-in for the absent com.cyvavan framework: collects the fields (PojoProperty) of a Pojo and its key fields. Written from its callers in this project. */
package com.cyvavan.pojo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PojoDelegate {

    /** Every field of the pojo: regular properties, then for each one-link its fkeys, import matches and unique value (following references). */
    public static List<PojoProperty> getPojoProperties(Pojo pojo) {
        List<PojoProperty> al = new ArrayList<>();
        if (pojo == null) return al;
        for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
            add(al, prp.getPojoProperty());
        }
        for (PojoLink pl : pojo.getPojoLinks()) {
            addLinkOne(al, pl.getPojoLinkOne());
        }
        return al;
    }

    /** The key fields (keyPos > 0), in keyPos order. */
    public static List<PojoProperty> getPojoPropertyKeys(Pojo pojo) {
        List<PojoProperty> al = new ArrayList<>();
        for (PojoProperty pp : getPojoProperties(pojo)) {
            if (pp.getKeyPos() > 0) al.add(pp);
        }
        al.sort(Comparator.comparingInt(PojoProperty::getKeyPos));
        return al;
    }

    private static void addLinkOne(List<PojoProperty> al, PojoLinkOne plo) {
        if (plo == null) return;
        for (PojoLinkFkey plf : plo.getPojoLinkFkeys()) {
            add(al, plf.getPojoProperty());
        }
        for (PojoImportMatch pim : plo.getPojoImportMatches()) {
            add(al, pim.getPojoProperty());
            if (pim.getPojoLinkOneReference() != null) addLinkOne(al, pim.getPojoLinkOneReference().getPojoLinkOne());
        }
        PojoLinkUnique plu = plo.getPojoLinkUnique();
        if (plu != null) {
            add(al, plu.getPojoProperty());
            if (plu.getPojoLinkOneReference() != null) addLinkOne(al, plu.getPojoLinkOneReference().getPojoLinkOne());
        }
    }

    // fkeys that use a regular property share its PojoProperty, so it is listed once
    private static void add(List<PojoProperty> al, PojoProperty pp) {
        if (pp == null) return;
        for (PojoProperty p : al) {
            if (p == pp) return;
        }
        al.add(pp);
    }
}
