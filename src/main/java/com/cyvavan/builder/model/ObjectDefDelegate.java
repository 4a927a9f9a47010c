/*
 * Provides static helpers for ObjectDef model definitions, grouped around four jobs. The name
 * checks look for case-insensitive clashes among sibling members or model object defs. Other
 * helpers gather members along the parent chain, parent entries first, and look members up by name
 * over those gathered arrays. The owner and link-object helpers inspect link types and their
 * opposite links. The rest return code text or answer yes/no questions used by code and UI
 * generation, reading the definition without changing it, except createIdProperty, which adds a
 * property.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.generator.UIContainerGenerator;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;
import com.cyvavan.util.Tuple;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Helper methods for ObjectDef.
 * 
 */
public class ObjectDefDelegate {

    /**
     * default OA autoassign id property.
     */
    public static void createIdProperty(ObjectDef od) {
        // Builds an int property that is both unique id and auto-assigned, then appends it to the
        // def's own property hub; no check is made for an existing "id" property.
        Property pd = new Property();
        pd.setName("id");
        pd.setUniqueId(true);
        pd.setAutoAssign(true);
        pd.setType("int");
        od.getProperties().add(pd);
    }

    /**
     * Property names share one namespace with calc and link property names, so the check spans all
     * three hubs.
     */
    public static boolean isValidName(ObjectDef od, AbstractProperty prop, String newName) {
        return _isValidName(od, prop, newName);
    }

    /**
     * Filter names are checked only against other filters of the same def.
     */
    public static boolean isValidName(ObjectDef od, Filter filter, String newName) {
        return _isValidFilterName(od, filter, newName);
    }

    public static boolean isValidName(ObjectDef od, GroupByProperty groupBy, String newName) {
        return _isValidGroupByPropertyName(od, groupBy, newName);
    }

    public static boolean isValidName(ObjectDef od, SortByProperty sortBy, String newName) {
        return _isValidSortByPropertyName(od, sortBy, newName);
    }

    public static boolean isValidName(ObjectDef od, LinkProperty link, String newName) {
        return _isValidName(od, link, newName);
    }

    /**
     * Trigger names are checked only against the def's other triggers.
     */
    public static boolean isValidName(ObjectDef od, Trigger cb, String newName) {
        return _isValidTriggerName(od, cb, newName);
    }

    /**
     * A null or empty name is accepted here so that clearing a name is not blocked. thisObject is
     * skipped by identity, so renaming a member to a case variant of its own name passes. Example:
     * renaming a property from "Name" to "name" passes, but renaming another property to "ID"
     * fails when "id" already exists.
     */
    private static boolean _isValidName(ObjectDef od, Object thisObject, String newName) {
        if (newName == null || newName.length() == 0) {
            return true;
        }
        Hub hub;
        Property pd;
        hub = od.getProperties();
        // Iterates by index until elementAt returns null, which the loop takes as the end of the
        // hub.
        for (int i = 0;; i++) {
            pd = (Property) hub.elementAt(i);
            if (pd == null) {
                break;
            }
            if (pd == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(pd.getName())) {
                return false;
            }
        }
        hub = od.getCalcProperties();
        for (int i = 0;; i++) {
            CalcProperty calcProp = (CalcProperty) hub.elementAt(i);
            if (calcProp == null) {
                break;
            }
            if (calcProp == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(calcProp.getName())) {
                return false;
            }
        }
        hub = od.getLinkProperties();
        for (int i = 0;; i++) {
            LinkProperty linkProp = (LinkProperty) hub.elementAt(i);
            if (linkProp == null) {
                break;
            }
            if (linkProp == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(linkProp.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null def also counts as valid, so a filter not yet attached to a def can be named freely.
     */
    private static boolean _isValidFilterName(ObjectDef od, Object thisObject, String newName) {
        if (newName == null || od == null) {
            return true;
        }
        for (Filter filt : od.getFilters()) {
            if (filt == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(filt.getName())) {
                return false;
            }
        }
        return true;
    }

    private static boolean _isValidGroupByPropertyName(ObjectDef od, GroupByProperty thisObject, String newName) {
        if (newName == null || od == null) {
            return true;
        }
        for (GroupByProperty gbp : od.getGroupByProperties()) {
            if (gbp == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(gbp.getName())) {
                return false;
            }
        }
        return true;
    }

    private static boolean _isValidSortByPropertyName(ObjectDef od, SortByProperty thisObject, String newName) {
        if (newName == null || od == null) {
            return true;
        }
        for (SortByProperty sbp : od.getSortByProperties()) {
            if (sbp == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(sbp.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the filter, group-by and sort-by checks, there is no null guard on od here, so
     * callers must pass a def.
     */
    private static boolean _isValidTriggerName(ObjectDef od, Object thisObject, String newName) {
        if (newName == null) {
            return true;
        }
        for (Trigger cb : od.getTriggers()) {
            if (cb == thisObject) {
                continue;
            }
            if (newName.equalsIgnoreCase(cb.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates a new object def name: it must be unique across the model's object defs, ignoring
     * case, and must be a legal Java identifier. Null inputs and an empty name pass.
     */
    public static boolean isValidName(ObjectDef od, String value) {
        if (od == null || value == null) {
            return true;
        }
        // While the def is loading, names are taken as they come so stored data is not rejected
        // during load.
        if (od.isLoading()) {
            return true;
        }
        if (value != null && value.length() > 0) {
            // Without a model there is nothing to clash with, so only the identifier rules apply.
            if (od.getModel() != null) {
                Hub hub = od.getModel().getObjectDefs();
                for (int i = 0;; i++) {
                    ObjectDef otherOd = (ObjectDef) hub.elementAt(i);
                    if (otherOd == null) {
                        break;
                    }
                    if (otherOd == od) {
                        continue;
                    }
                    if (value.equalsIgnoreCase(otherOd.getName())) {
                        return false;
                    }
                }
            }
            if (value != null && value.length() > 0) {
                int x = value.length();
                // The first character must be able to start a Java identifier and the rest must be
                // able to continue one. Example: "2Order" fails at index 0, while "Order_1" passes
                // every character.
                for (int i = 0; i < x; i++) {
                    char c = value.charAt(i);
                    if (i == 0) {
                        if (!Character.isJavaIdentifierStart(c)) {
                            return false;
                        }
                    }
                    else {
                        if (!Character.isJavaIdentifierPart(c)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * returns array of all keys for this objectDef, includes parent objectDefs.
     */
    public static Property[] getAllKeyProperties(ObjectDef thisObjectDef) {
        // Recurses up the parent chain first, so ancestor keys come before this def's keys.
        // Example: a parent key "id" and an own key "code" give [id, code]. Only own properties
        // whose isKey is true are added.
        Property[] defs = null;
        ObjectDef od = thisObjectDef.getParentObjectDef();
        Vector vec = new Vector(10, 10);
        if (od != null) {
            defs = (Property[]) getAllKeyProperties(od); // get parents keys
            for (int i = 0; i < defs.length; i++) {
                vec.addElement(defs[i]);
            }
        }
        for (int i = 0;; i++) { // now add this Key properties
            Property pd = (Property) thisObjectDef.getProperties().elementAt(i);
            if (pd == null) {
                break;
            }
            if (pd.isKey()) {
                vec.addElement(pd);
            }
        }
        defs = new Property[vec.size()];
        vec.copyInto(defs);
        return defs;
    }

    /**
     * Use to return all of the Property (and UniqueIDProperty) defs for
     * this ObjectDef, including those that are inherited from parent object def.
     */
    public static Property[] getAllProperties(ObjectDef thisObjectDef) {
        // Collects every property, keys or not, with the parent's entries first. Own properties
        // are read by index up to getSize, without the null-stop used elsewhere.
        Vector vec = new Vector(10, 10);
        Property[] defs = null;
        ObjectDef od = thisObjectDef.getParentObjectDef();
        if (od != null) {
            defs = (Property[]) getAllProperties(od);
            for (int i = 0; i < defs.length; i++) {
                vec.addElement(defs[i]);
            }
        }
        int count = thisObjectDef.getProperties().getSize();
        for (int i = 0; i < count; i++) {
            vec.addElement(thisObjectDef.getProperties().elementAt(i));
        }

        defs = new Property[vec.size()];
        vec.copyInto(defs);
        return defs;
    }

    /**
     * use to return all of the CalcProperty defs for this ObjectDef (including those that are
     * inherited)
     * (for parent ObjectDef)
     */
    public static CalcProperty[] getAllCalcProperties(ObjectDef thisObjectDef) {
        // Same parent-first gathering as getAllProperties, applied to calc properties.
        CalcProperty[] defs = null;
        ObjectDef od = thisObjectDef.getParentObjectDef();
        Vector vec = new Vector(10, 10);
        if (od != null) {
            defs = (CalcProperty[]) getAllCalcProperties(od);
            for (int i = 0; i < defs.length; i++) {
                vec.addElement(defs[i]);
            }
        }
        int count = thisObjectDef.getCalcProperties().getSize();
        for (int i = 0; i < count; i++) {
            vec.addElement(thisObjectDef.getCalcProperties().elementAt(i));
        }
        defs = new CalcProperty[vec.size()];
        vec.copyInto(defs);
        return defs;
    }

    /**
     * returns all of the LinkProperty defs for this ObjectDef (including those that are inherited).
     * (for parent ObjectDef)
     */
    public static LinkProperty[] getAllLinkProperties(ObjectDef thisObjectDef) {
        // Parent-first gathering of link properties. The lookups and the owner and link-object
        // helpers below all work on this combined array.
        LinkProperty[] defs = null;
        ObjectDef od = thisObjectDef.getParentObjectDef();
        Vector vec = new Vector(10, 10);
        if (od != null) {
            defs = (LinkProperty[]) getAllLinkProperties(od);
            for (int i = 0; i < defs.length; i++) {
                vec.addElement(defs[i]);
            }
        }
        int count = thisObjectDef.getLinkProperties().getSize();
        for (int i = 0; i < count; i++) {
            vec.addElement(thisObjectDef.getLinkProperties().elementAt(i));
        }
        defs = new LinkProperty[vec.size()];
        vec.copyInto(defs);
        return defs;
    }

    /**
     * returns all of the LinkProperty defs for this ObjectDef (including those that are inherited)
     * that have the given link type.
     * (for parent ObjectDef)
     *
     * @param type link type to match
     */
    public static LinkProperty[] getAllLinkProperties(ObjectDef thisObjectDef, int type) {
        // Type filtering is applied at every level of the recursion, so inherited links are
        // filtered the same way. The own-link loop also stops early if elementAt returns null
        // before count is reached.
        LinkProperty[] defs = null;
        ObjectDef od = thisObjectDef.getParentObjectDef();
        Vector vec = new Vector(10, 10);
        if (od != null) {
            defs = (LinkProperty[]) getAllLinkProperties(od, type);
            for (int i = 0; i < defs.length; i++) {
                vec.addElement(defs[i]);
            }
        }
        int count = thisObjectDef.getLinkProperties().getSize();
        for (int i = 0; i < count; i++) {
            LinkProperty lp = (LinkProperty) thisObjectDef.getLinkProperties().elementAt(i);
            if (lp == null) {
                break;
            }
            if (lp.getType() == type) {
                vec.addElement(lp);
            }
        }
        defs = new LinkProperty[vec.size()];
        vec.copyInto(defs);
        return defs;
    }

    /**
     * LinkProperty that is for a recursive property, linking back to this same objectDef.
     *
     * @return null if not found
     */
    public static LinkProperty getRecursiveLinkProperty(ObjectDef thisObjectDef) {
        // Looks only at this def's own links, not inherited ones. A link qualifies when it points
        // back to this same def, has type 1 and reports getRecursive; the first such link in hub
        // order is returned.
        LinkProperty ol;
        if (thisObjectDef == null) {
            return null;
        }
        Hub hub = thisObjectDef.getLinkProperties();
        for (int j = 0;; j++) {
            ol = (LinkProperty) hub.elementAt(j);
            if (ol == null) {
                break;
            }
            if (ol.getObjectDef() != thisObjectDef) {
                continue;
            }

            if (ol.getType() != 1) {
                continue;
            }
            ol.getLink();
            if (ol.getRecursive()) {
                return ol;
            }
        }
        return null;
    }

    /**
     * returns all of the Method defs for this ObjectDef (including those that are inherited).
     */
    public static Method[] getAllMethods(ObjectDef thisObjectDef) {
        // Parent-first gathering of method defs, used by getMethod.
        Method[] defs = null;
        ObjectDef od = thisObjectDef.getParentObjectDef();
        Vector vec = new Vector(10, 10);
        if (od != null) {
            defs = (Method[]) getAllMethods(od);
            for (int i = 0; i < defs.length; i++) {
                vec.addElement(defs[i]);
            }
        }
        int count = thisObjectDef.getMethods().getSize();
        for (int i = 0; i < count; i++) {
            vec.addElement(thisObjectDef.getMethods().elementAt(i));
        }
        defs = new Method[vec.size()];
        vec.copyInto(defs);
        return defs;
    }

    /**
     * Returns the owners for this ObjectDef
     */
    public static ObjectDef[] getOwners(ObjectDef thisObjectDef) {
        // A def is counted as owned by the target of one of its links when that link's opposite
        // link is marked owned. Each such target is added once per qualifying link, so a def that
        // owns this one through two links appears twice. Inherited links are included.
        LinkProperty lp = null;
        LinkProperty[] lps = getAllLinkProperties(thisObjectDef);
        Vector vec = new Vector(5, 5);
        for (int i = 0; i < lps.length; i++) {
            lp = (LinkProperty) lps[i];
            LinkProperty lpRev = lp.getOppositeLinkProperty();
            if (lpRev.getOwned()) {
                vec.add(lp.getObjectDef());
            }
        }
        ObjectDef[] ods = new ObjectDef[vec.size()];
        vec.copyInto(ods);
        return ods;
    }

    /**
     * Returns the LinkProperty from this ObjectDef to its owner ObjectDef
     */
    public static LinkProperty getLinkPropertyToOwner(ObjectDef thisObjectDef, ObjectDef ownerObjectDef) {
        // Returns the first link, parent links first, whose opposite is owned and whose target is
        // the given owner. Passing null accepts any owner, which gives the first owning link
        // found.
        LinkProperty lp = null;
        LinkProperty[] lps = getAllLinkProperties(thisObjectDef);
        for (int i = 0; i < lps.length; i++) {
            lp = (LinkProperty) lps[i];
            LinkProperty lpRev = lp.getOppositeLinkProperty();
            if (lpRev.getOwned()) {
                if (ownerObjectDef == null || lp.getObjectDef() == ownerObjectDef) {
                    return lp;
                }
            }
        }
        return null;
    }

    /**
     * Find the reverse LinkProperty for a LinkObject. If found, then this objectdef is a
     * LinkObject.
     */
    public static LinkProperty getOwnerLinkForLinkObject(ObjectDef od) {
        // The pattern looked for is a type 0 link from od whose opposite link has type 1, where
        // that opposite's pick-from link also has type 0. The opposite link, on the other def's
        // side, is returned, not od's own link.
        if (od == null) {
            return null;
        }

        for (LinkProperty lp : getAllLinkProperties(od)) {
            if (lp.getType() != 0) {
                continue;
            }
            LinkProperty rlp = lp.getOppositeLinkProperty();
            if (rlp == null || rlp.getType() != 1) {
                continue;
            }
            LinkProperty requiredLink = rlp.getPickFromLinkProperty();
            if (requiredLink == null || requiredLink.getType() != 0) {
                continue;
            }
            return rlp;
        }
        return null;
    }

    /**
     * True exactly when getOwnerLinkForLinkObject finds the pattern for this def.
     */
    public static boolean isLinkObject(ObjectDef od) {
        return (getOwnerLinkForLinkObject(od) != null);
    }

    /**
     * Uses the same type 0 / type 1 / pick-from type 0 test as getOwnerLinkForLinkObject, but
     * returns od's own link paired with the pick-from link. It returns null when no link matches.
     */
    public static Tuple<LinkProperty, LinkProperty> NotUSED_getLinksForLinkObject(ObjectDef od) {
        Tuple<LinkProperty, LinkProperty> tuple = null;

        LinkProperty[] lps = getAllLinkProperties(od);
        for (int i = 0; i < lps.length; i++) {
            LinkProperty lp = lps[i];
            LinkProperty rlp = lp.getOppositeLinkProperty();
            // The opposite link is read without a null check, so every link here must have an
            // opposite link.
            if (lp.getType() != 0 || rlp.getType() != 1) {
                continue;
            }
            LinkProperty requiredLink = rlp.getPickFromLinkProperty();
            if (requiredLink == null || requiredLink.getType() != 0) {
                continue;
            }
            LinkProperty recursiveLink = requiredLink;

            tuple = new Tuple<LinkProperty, LinkProperty>(lp, recursiveLink);

            break;
        }
        return tuple;
    }

    /**
     * Adds one more condition to NotUSED_getLinksForLinkObject: the pick-from link's own opposite
     * must exist and have type 1. The first link that passes produces the pair.
     */
    public static Tuple<LinkProperty, LinkProperty> NotUSED_getLinksThatConnect(ObjectDef od) {
        Tuple<LinkProperty, LinkProperty> tuple = null;

        LinkProperty[] lps = getAllLinkProperties(od);
        boolean flag1 = false, flag2 = false;
        for (int i = 0; i < lps.length; i++) {
            LinkProperty lp = lps[i];
            LinkProperty rlp = lp.getOppositeLinkProperty();
            if (lp.getType() != 0 || rlp.getType() != 1) {
                continue;
            }
            LinkProperty requiredLink = rlp.getPickFromLinkProperty();
            if (requiredLink == null || requiredLink.getType() != 0) {
                continue;
            }

            LinkProperty revRequiredLink = requiredLink.getOppositeLinkProperty();
            if (revRequiredLink == null || revRequiredLink.getType() != 1) {
                continue;
            }
            LinkProperty recursiveLink = requiredLink;

            tuple = new Tuple<LinkProperty, LinkProperty>(lp, recursiveLink);

            break;
        }
        return tuple;
    }

    /**
     * Find if a LinkProperty to objectDef was automatically created, meaning that it has a
     * match property path.
     */
    public static boolean isAutoCreated(ObjectDef thisObjectDef, ObjectDef objectDef) {
        // Returns true as soon as any link, inherited ones included, that targets objectDef
        // carries a non-null match property path. Links to other defs are ignored.
        LinkProperty lp = null;
        LinkProperty[] lps = getAllLinkProperties(thisObjectDef);
        for (int i = 0; i < lps.length; i++) {
            lp = (LinkProperty) lps[i];
            if (lp.getObjectDef() == objectDef) {
                if (lp.getMatchPropertyPath() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Use to return a Property object, including inherited properties.
     *
     * @return null if not found
     */
    public static Property getProperty(ObjectDef thisObjectDef, String prop) {
        // Matches names ignoring case over the parent-first array, so when a parent and child
        // share a name the parent's property is returned.
        if (prop == null) {
            return null;
        }
        Property[] pds = getAllProperties(thisObjectDef);
        for (int i = 0; i < pds.length; i++) {
            if (prop.equalsIgnoreCase(pds[i].getName())) {
                return pds[i];
            }
        }
        return null;
    }

    /**
     * Use to return a CalcProperty object, including inherited calc properties.
     *
     * @return null if not found
     */
    public static CalcProperty getCalcProperty(ObjectDef thisObjectDef, String prop) {
        // Same lookup as getProperty, over calc properties.
        if (prop == null) {
            return null;
        }
        CalcProperty[] pds = getAllCalcProperties(thisObjectDef);
        for (int i = 0; i < pds.length; i++) {
            if (prop.equalsIgnoreCase(pds[i].getName())) {
                return pds[i];
            }
        }
        return null;
    }

    /**
     * Searches inherited methods too, ignoring case. Unlike getProperty, a null def also returns
     * null instead of failing.
     */
    public static Method getMethod(ObjectDef thisObjectDef, String prop) {
        if (prop == null || thisObjectDef == null) {
            return null;
        }
        Method[] methods = getAllMethods(thisObjectDef);
        for (int i = 0; i < methods.length; i++) {
            if (prop.equalsIgnoreCase(methods[i].getName())) {
                return methods[i];
            }
        }
        return null;
    }

    /**
     * Looks only in this def's own object reports; reports of parent defs are not searched.
     */
    public static ObjectReport getObjectReport(ObjectDef thisObjectDef, String prop) {
        if (prop == null || thisObjectDef == null) {
            return null;
        }
        for (ObjectReport rpt : thisObjectDef.getObjectReports()) {
            if (prop.equalsIgnoreCase(rpt.getName())) {
                return rpt;
            }
        }
        return null;
    }

    /**
     * Use to return a LinkProperty object.
     *
     * @return null if not found
     */
    public static LinkProperty getLinkProperty(ObjectDef thisObjectDef, String prop) {
        // Case-insensitive lookup over own and inherited links. The first match in parent-first
        // order wins.
        if (prop == null) {
            return null;
        }
        LinkProperty[] pds = getAllLinkProperties(thisObjectDef);
        for (int i = 0; i < pds.length; i++) {
            if (prop.equalsIgnoreCase(pds[i].getName())) {
                return pds[i];
            }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * returns the String to be used for the javadoc comments.
     */
    public static String getJavaDoc(ObjectDef od) {
        // s starts as null, so the first branch always takes the description as the comment body.
        // A blank or null description leads to the null return below.
        String s = null;
        String description = od.getDescription();

        if (s == null || s.trim().length() <= 0) {
            s = description;
        }
        else {
            if (description != null && description.trim().length() > 0) {
                s += OAString.NL + description;
            }
        }
        if (s == null || s.trim().length() == 0) {
            return null;
        }

        String code;
        code = "/**";
        code += OAString.NL + s;
        code = OAString.convert(code, OAString.NL, OAString.NL + "  ");
        code += OAString.NL + "*/";
        return code;
    }

    /**
     * Delegates the whole layout to UIContainerGenerator.createDefault; a null def is ignored.
     */
    public static void createDefaultUIContainer(ObjectDef objectDef) {
        if (objectDef == null) {
            return;
        }
        UIContainerGenerator gen = new UIContainerGenerator();
        gen.createDefault(objectDef);
    }

    /**
     * Reports whether the def's edit table covers everything that needs editing. Every visible,
     * non-unique-id property must be the property of some edit-table path. Each link with a create
     * method that is not excluded by the rules below must be the end property of one. The labeled
     * block lets the first gap stop both loops at once and return false.
     */
    public static boolean doesEditTableHaveAll(ObjectDef objectDef, ObjectDef ignoreObjectDef) {
        boolean bResult = true;
        BREAK:
        {
            for (Property p : objectDef.getProperties()) {
                if (p.getUniqueId()) {
                    continue;
                }
                if (p.getHide()) {
                    continue;
                }

                // Edit-table entries whose property path is null are skipped and cannot satisfy a
                // property.
                boolean bFound = false;
                for (EditTableProperty etp : objectDef.getEditTableProperties()) {
                    PropertyPath pp = etp.getPropertyPath();
                    if (pp == null) {
                        continue;
                    }

                    if (pp.getProperty() == p) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    bResult = false;
                    break BREAK;
                }
            }
            for (LinkProperty lp : objectDef.getLinkProperties()) {
                // Links whose Link has type 2 or 4 are not required in the edit table and are
                // skipped.
                if (lp.getLink().getType() == 2 || lp.getLink().getType() == 4) {
                    continue;
                }

                if (!lp.getCreateMethod()) {
                    continue;
                }

                // A type 1 link that is owned, or that allows add, new or auto-create-new, makes
                // the answer false at once, whether or not the edit table has it.
                if (lp.getType() == 1 && (lp.getOwned() || lp.getCreateAdd() || lp.getCreateNew() || lp.getAutoCreateNew())) {
                    bResult = false;
                    break BREAK;
                }

                // Links whose reverse is owned, or that point at ignoreObjectDef, need no column.
                // Callers use ignoreObjectDef to skip the def that the table is shown under.
                if (lp.getReverseLinkProperty().getOwned() || lp.getObjectDef() == ignoreObjectDef) {
                    continue;
                }

                boolean bFound = false;
                for (EditTableProperty etp : objectDef.getEditTableProperties()) {
                    PropertyPath pp = etp.getPropertyPath();
                    if (pp == null) {
                        continue;
                    }
                    if (pp.getEndProperty() == lp) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    bResult = false;
                    break BREAK;
                }
            }

        }
        return bResult;
    }

    /**
     * An explicit default UI container decides on its own. Otherwise the answer is true as soon as
     * any used UI property ends in one of this def's own type 1 links, or in a property whose
     * generated Swing code sets needsTab.
     */
    public static boolean getWillUseTabbedPane(ObjectDef od) {
        if (od == null) {
            return false;
        }
        if (od.getDefaultUIContainer() != null) {
            return od.getDefaultUIContainer().isTabbedPane();
        }

        for (UIProperty uiprop : od.getUIProperties()) {
            if (!uiprop.getUse()) {
                continue;
            }
            AbstractProperty ap = uiprop.getPropertyPath().getEndProperty();
            // The contains check limits this to the def's own links, so a type 1 link reached
            // through a longer path does not count.
            if (ap instanceof LinkProperty && od.getLinkProperties().contains((LinkProperty) ap)) {
                LinkProperty lp = (LinkProperty) ap;
                if (lp.getType() == 1) {
                    return true;
                }
            }
            else if (ap instanceof Property) {
                Property prop = (Property) ap;
                // A throwaway generator is built just to ask whether the property's regular-use
                // code needs a tab; only the needsTab flag of the result is read.
                JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
                PropertyCode jc = jfcPropertyGenerator.getJfcCode();
                if (jc.needsTab) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the reverse LinkProperties found along the hierarchy property path of a link to this objectDef.
     */
    public static ArrayList<LinkProperty> getHierarchyLinks(ObjectDef objectDef) {
        // Returns null when there is no def or no model, but an empty list when no hierarchy path
        // is found, so callers must handle both.
        if (objectDef == null) {
            return null;
        }
        Model model = objectDef.getModel();
        if (model == null) {
            return null;
        }

        ArrayList<LinkProperty> al = new ArrayList<>();
        PropertyPath hierPropertyPath = null;
        // Only links whose to-side targets this def and that carry a hierarchy property path are
        // used.
        for (Link link : model.getLinks()) {
            if (link.getToLinkProperty().getObjectDef() != objectDef) {
                continue;
            }

            hierPropertyPath = link.getToLinkProperty().getHierPropertyPath();
            if (hierPropertyPath == null) {
                continue;
            }

            // for each link in the path, find a link prop from its objectDef that links to objectDef,
            //    and add its reverse link
            for (PropertyPathLink ppl : hierPropertyPath.getPropertyPathLinks()) {
                LinkProperty lp = ppl.getLinkProperty();
                // Walking stops once the path reaches a link that already targets this def, so
                // only the steps before it add entries.
                if (lp.getObjectDef() == objectDef) {
                    break;
                }
                // From the def at each step, the first link to this def whose reverse link has
                // type 0 supplies that reverse link. A step with no such link adds nothing.
                for (LinkProperty lpx : lp.getObjectDef().getLinkProperties()) {
                    if (lpx.getObjectDef() == objectDef && lpx.getReverseLinkProperty().getType() == 0) {
                        al.add(lpx.getReverseLinkProperty());
                        break;
                    }
                }
            }
            // hierPropertyPath is never null at this point, so the outer loop ends after the first
            // link that had a path; later links are not used.
            if (hierPropertyPath != null) {
                break;
            }
        }
        return al;
    }

    public static String getObjectCallbackCode(ObjectDef od) {
        // Code building is left to ObjectCallbackTypeDelegate.createCallbackCode.
        String code = ObjectCallbackTypeDelegate.createCallbackCode(od);
        return code;
    }

    /**
     * Returns fixed override stubs that only call super. The text does not depend on any ObjectDef
     * and uses "\n" line ends.
     */
    public static String getOAObjectCode() {
        StringBuilder sb = new StringBuilder(1024);

        sb.append("@Override\n");
        sb.append("public void afterLoad() {  \n");
        sb.append("    super.afterLoad();\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public boolean canSave() {\n");
        sb.append("    return super.canSave();\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public void save() {\n");
        sb.append("    super.save();\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public void afterSave() {\n");
        sb.append("    super.afterSave();\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public boolean canDelete(OAEditMessage em) {\n");
        sb.append("    return super.canDelete(em);\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public void delete() {\n");
        sb.append("    super.delete();\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public void afterDelete() {\n");
        sb.append("    super.afterDelete();\n");
        sb.append("}\n");

        return sb.toString();
    }

    public static String getObjectControllerCode(ObjectDef od) {

        // Builds a cache-listener template in which MessageTypeRecord stands for the def's class.
        // Its afterAdd, afterRemove and afterPropertyChange handlers each enable message sending
        // and restore the previous flag in a finally block.
        StringBuilder sb = new StringBuilder(2048);

        sb.append("OAObjectCacheDelegate.addListener(MessageTypeColumn.class, new OAObjectCacheListener<OAObject>() {\n");
        sb.append("    @Override\n");
        sb.append("    public void afterAdd(Hub<OAObject> hub, OAObject obj) {\n");
        sb.append("        MessageTypeRecord rec = (MessageTypeRecord) hub.getMasterObject();\n");
        sb.append("        boolean b = OASync.sendMessages(true);\n");
        sb.append("        try {\n");
        sb.append("            // ..\n");
        sb.append("        }\n");
        sb.append("        finally {\n");
        sb.append("            OASync.sendMessages(b);\n");
        sb.append("        }\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("    @Override\n");
        sb.append("    public void afterRemove(Hub<OAObject> hub, OAObject obj) {\n");
        sb.append("        MessageTypeRecord rec = (MessageTypeRecord) hub.getMasterObject();\n");
        sb.append("        boolean b = OASync.sendMessages(true);\n");
        sb.append("        try {\n");
        sb.append("            // ..\n");
        sb.append("        }\n");
        sb.append("        finally {\n");
        sb.append("            OASync.sendMessages(b);\n");
        sb.append("        }\n");
        sb.append("    }\n");
        sb.append("\n");
        // The generated names array starts empty, so the afterPropertyChange filter returns early
        // for every property until names are added to the generated code.
        sb.append("    final String[] names = new String[] {  }; // ex: MessageTypeRecord.P_Id,  ...");
        sb.append("\n");
        sb.append("    @Override\n");
        sb.append("    public void afterPropertyChange(OAObject obj, String propertyName, Object oldValue, Object newValue) {\n");
        sb.append("        if (propertyName == null || obj == null) {\n");
        sb.append("            return;\n");
        sb.append("        }\n");
        sb.append("        if (!Arrays.stream(names).filter(e -> e.equalsIgnoreCase(propertyName)).findFirst().isPresent()) {\n");
        sb.append("\t           return;\n");
        sb.append("        }\n");

        sb.append("        MessageTypeRecord rec = (MessageTypeRecord) obj;\n");
        sb.append("        boolean b = OASync.sendMessages(true);\n");
        sb.append("        try {\n");
        sb.append("            // ..\n");
        sb.append("        }\n");
        sb.append("        finally {\n");
        sb.append("            OASync.sendMessages(b);\n");
        sb.append("        }\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("    @Override\n");
        sb.append("    public void afterAdd(OAObject obj) {\n");
        sb.append("    }\n");
        sb.append("    @Override\n");
        sb.append("    public void afterLoad(OAObject obj) {\n");
        sb.append("    }\n");
        sb.append("});\n");

        String s = sb.toString();
        // Only the exact texts "MessageTypeRecord rec" and "(MessageTypeRecord)" are replaced.
        // Example: a def named Order with lower name order turns "MessageTypeRecord rec" into
        // "Order order" and the cast into "(Order)".
        s = OAString.convert(s, "MessageTypeRecord rec", od.getName() + " " + od.getLowerName());
        s = OAString.convert(s, "(MessageTypeRecord)", "(" + od.getName() + ")");
        return s;
    }

    public static boolean getSupportForStoringFiles(ObjectDef od) {
        if (od == null) {
            return false;
        }

        // File storage needs all three kinds among the def's own properties: a String property
        // flagged as a file, a "DateTime" property and an integer property. For example, with only
        // a file name and a date, bSize stays false and the result is false.
        boolean bFileName = false;
        boolean bSize = false;
        boolean bDT = false;
        for (Property prop : od.getProperties()) {
            if (OAType.isString(prop.getType())) {
                if (prop.getFile()) {
                    bFileName = true;
                }
            }
            else if ("DateTime".equals(prop.getType())) {
                bDT = true;
            }
            else if (OAType.isInteger(prop.getType())) {
                bSize = true;
            }
        }
        return (bFileName && bSize && bDT);
    }

    public static Property getFileNameProperty(ObjectDef od) {
        // Returns null unless getSupportForStoringFiles passes; otherwise the first String
        // property flagged as a file in hub order.
        if (!getSupportForStoringFiles(od)) {
            return null;
        }
        for (Property prop : od.getProperties()) {
            if (OAType.isString(prop.getType()) && prop.getFile()) {
                return prop;
            }
        }
        return null;
    }

    public static Property getFileSizeProperty(ObjectDef od) {
        // Returns the first integer-typed property in hub order, once file support is confirmed.
        if (!getSupportForStoringFiles(od)) {
            return null;
        }
        for (Property prop : od.getProperties()) {
            if (OAType.isInteger(prop.getType())) {
                return prop;
            }
        }
        return null;
    }

    public static Property getFileDateTimeProperty(ObjectDef od) {
        // Returns the first property whose type is exactly "DateTime", once file support is
        // confirmed.
        if (!getSupportForStoringFiles(od)) {
            return null;
        }
        for (Property prop : od.getProperties()) {
            if ("DateTime".equals(prop.getType())) {
                return prop;
            }
        }
        return null;
    }

    public static boolean getTreePropertyPathsAreAllOwned(ObjectDef od) {
        if (od == null) {
            return false;
        }
        // b only becomes true after at least one path is seen, so a def with no tree paths returns
        // false rather than true.
        boolean b = false;
        for (PropertyPath pp : od.getTreePropertyPaths()) {
            if (!pp.getAllOwned()) {
                return false;
            }
            b = true;
        }
        return b;
    }

    // is filter used as the from filter of a group by link's property path
    public static boolean isFilterUsedByGroupByLink(Filter filter) {
        if (filter == null) {
            return false;
        }
        // A filter that belongs to no def, or whose def belongs to no model, can't be used by any
        // link.
        ObjectDef od = filter.getObjectDef();
        if (od == null) {
            return false;
        }
        Model model = od.getModel();
        if (model == null) {
            return false;
        }

        for (Link link : model.getLinks()) {
            // Only links of type 5 are considered. Their to-side group-by path must exist, contain
            // at least one link, and start from this exact filter, compared by identity.
            if (link.getType() != 5) {
                continue;
            }

            PropertyPath pp = link.getToLinkProperty().getGroupByPropertyPath();
            if (pp == null || pp.getLinkCount() == 0) {
                continue;
            }
            if (filter != pp.getFromFilter()) {
                continue;
            }
            return true;
        }
        return false;
    }

    public static String getCsvColumnHeading(ObjectDef od) {
        if (od == null) {
            return null;
        }
        // Own property names come first, then own type 0 link names, joined with ", " through
        // OAString.concat; inherited members and other link types are left out.
        String heading = "";
        for (Property prop : od.getProperties()) {
            String s = prop.getName();
            heading = OAString.concat(heading, s, ", ");
        }
        for (LinkProperty lp : od.getLinkProperties()) {
            if (lp.getType() != 0) {
                continue;
            }
            String s = lp.getName();
            heading = OAString.concat(heading, s, ", ");
        }
        return heading;
    }

    public static boolean hasImportMatch(ObjectDef od) {
        if (od == null) {
            return false;
        }
        // A key property that is marked for import matching does not count; any marked link
        // property does.
        for (Property prop : od.getProperties()) {
            if (prop.getImportMatch() && !prop.getKey()) {
                return true;
            }
        }
        for (LinkProperty lp : od.getLinkProperties()) {
            if (lp.getImportMatch()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPojoSingleton(ObjectDef od) {
        if (od == null) {
            return false;
        }
        // A def counts as a singleton when it is marked create-one, or is a POJO marked singleton;
        // failing that, the answer is found by walking up its owners.
        if (od.getCreateOne() || (od.getCreatePojo() && od.getPojoSingleton())) {
            return true;
        }
        return isPojoSingleton2(od);
    }

    private static boolean isPojoSingleton2(ObjectDef od) {
        if (od == null) {
            return false;
        }

        // Only the first owner returned by getOwners is followed, so a def with several owners is
        // judged by that one alone.
        ObjectDef[] ods = getOwners(od);
        if (ods == null || ods.length == 0) {
            return false;
        }
        ObjectDef odOwner = ods[0];
        LinkProperty lpx = getLinkPropertyToOwner(od, odOwner);
        if (lpx == null) {
            return false;
        }
        // When the owner is not a singleton itself, the owner's link back to od must be "to one"
        // (getTypeIsOne). Only then does the walk repeat on the owner, going up until a singleton
        // owner gives true or a failed check gives false.
        if (!odOwner.getCreateOne() && !(odOwner.getCreatePojo() && odOwner.getPojoSingleton())) {
            if (!lpx.getReverseLinkProperty().getTypeIsOne()) {
                return false;
            }
            return isPojoSingleton2(odOwner);
        }
        return true;
    }

}
