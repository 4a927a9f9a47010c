/*
 * Builds a default UIContainer tree for an ObjectDef and stores it on that ObjectDef. loadArrays
 * first turns the UI-used properties, calcs, links and methods into code objects in separate
 * lists, and counts how many of them need their own tab. createDefault then makes three passes.
 * The first walks the UI properties and puts entries that need no tab into an info container. The
 * second adds hub calcs reached through type-1 links. The third adds the entries that need a tab,
 * directly under the root. All lists and tabCount are instance fields that are replaced on every
 * call.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.generator.code.MethodCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.model.UIProperty;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class UIContainerGenerator {
    /**
     * Set by createDefault before it calls loadArrays, which returns without building anything if
     * this is still null.
     */
    ObjectDef objectDef;

    /**
     * Filled by loadArrays; createDefault finds entries by comparing their property against each
     * UI property's property by reference.
     */
    ArrayList<PropertyCode> alPropertyJfcCode;
    ArrayList<PropertyCode> alCalcJfcCode;
    ArrayList<MethodCode> alMethodCode;
    ArrayList<LinkOneCode> alLinkOne;
    ArrayList<LinkOneOwnedCode> alLinkOneOwned;
    ArrayList<LinkManyCode> alLinkMany;

    /**
     * Counts items that each want their own tab; loadArrays resets it and then adds to it, so each
     * createDefault call counts only its own ObjectDef.
     */
    int tabCount = 0;
    
    /**
     * A null objectDef returns at once, leaving the ObjectDef's current default container
     * unchanged.
     */
    public void createDefault(ObjectDef objectDef) {
        if (objectDef == null) return;
        this.objectDef = objectDef;
        loadArrays();

        UIContainer ucRoot = new UIContainer();
        ucRoot.setName("MainTab");
        ucRoot.setLabel("Main Tab");
        // Example: one property whose code has needsTab gives tabCount 1, so the root gets type 5
        // and an "Info" child of type 0 takes the entries that need no tab; with tabCount 0 the
        // root takes them itself.
        ucRoot.setType(tabCount > 0 ? 5 : 0);
        
        // Target for every entry that needs no tab in the first two passes.
        UIContainer uc = ucRoot;
        if (tabCount > 0) {
            uc = new UIContainer();
            uc.setType(0);
            uc.setName("Info");
            uc.setLabel(objectDef.getDisplayName()+" Info");
            ucRoot.getContainers().add(uc);
        }

        // First pass, in the ObjectDef's UI property order: plain properties are searched first,
        // then calcs, then links in alLinkOne, and bFound stops the later searches after the first
        // match.
        for (UIProperty uiprop : objectDef.getUIProperties()) {
            if (!uiprop.getUse()) continue;
            AbstractProperty prop = uiprop.getPropertyPath().getProperty();
            boolean bFound = false;
            for (PropertyCode jc : alPropertyJfcCode) {
                // Reference comparison, so only the very object held in the code entry matches.
                if (jc.property != prop) continue;
                if (jc.needsTab) continue;
                UIContainer ucx = new UIContainer();
                ucx.setPropertyPath( new PropertyPath(objectDef, jc.property) );
                // fillPercent is copied only when it is exactly 100; the fill type becomes 3 for
                // fillBoth, else 1 when fillPercent is above 0. Example: fillPercent 50 with
                // fillBoth false sets only fill type 1.
                if (jc.fillPercent == 100) ucx.setFillPercent(jc.fillPercent);
                if (jc.fillBoth) ucx.setFillType(3);
                else if (jc.fillPercent > 0) ucx.setFillType(1);
                
                uc.getContainers().add(ucx);
                bFound = true;
                break;
            }
            if (!bFound) {
                for (PropertyCode jc : alCalcJfcCode) {
                    if (jc.property != prop) continue;
                    if (jc.needsTab) continue;
                    UIContainer ucx = new UIContainer();
                    ucx.setPropertyPath( new PropertyPath(objectDef, jc.property) );
                    if (jc.fillPercent == 100) ucx.setFillPercent(jc.fillPercent);
                    if (jc.fillBoth) ucx.setFillType(3);
                    else if (jc.fillPercent > 0) ucx.setFillType(1);
                    
                    uc.getContainers().add(ucx);
                    bFound = true;
                    break;
                }
                if (!bFound) {
                    // Entries from alLinkOne always get fill type 1 and no fillPercent.
                    for (LinkOneCode lg : alLinkOne) {
                        if (lg.linkProperty != prop) continue;
                        UIContainer ucx = new UIContainer();
                        ucx.setPropertyPath( new PropertyPath(objectDef, lg.linkProperty) );
                        ucx.setFillType(1);
                        uc.getContainers().add(ucx);
                        bFound = true;
                        break;
                    }
                }
            }
            
        }        

        // Second pass: for each type-1 link that has a create method or is used by the UI, every
        // hub calc of the linked ObjectDef is added by a path that OAString.cpp builds from the
        // link name and the calc name.
        for (LinkProperty link : objectDef.getLinkProperties()) {
            if (!(link.getType() == 1)) continue;
            if (!(link.getCreateMethod() || link.isUsedByUI())) continue;
            for (CalcProperty cp : link.getObjectDef().getCalcProperties()) {
                if (!cp.getIsForHub()) continue;
                JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(cp);
                // Checks getJfcCode() for null first, so a calc with no code is skipped.
                PropertyCode jc = jfcPropertyGenerator.getJfcCode();
                if (jc == null) continue;
                String s = jc.labelName;
                // Prefixes the link's display name, so a calc labelled "Total" under a link shown
                // as "Orders" becomes "Orders Total".
                jc.labelName = link.getDisplayName() + " " + s;
                
                String cpp = OAString.cpp(new String[] {link.getName(), jc.property.getName()});

                UIContainer ucx = new UIContainer();
                ucx.setPropertyPath( new PropertyPath(objectDef, cpp) );
                ucx.setLabel(jfcPropertyGenerator.getJfcCode().labelName);
                if (jc.fillPercent == 100) ucx.setFillPercent(jc.fillPercent);
                if (jc.fillBoth) ucx.setFillType(3);
                else if (jc.fillPercent > 0) ucx.setFillType(1);
                
                uc.getContainers().add(ucx);
            }
        }
        
        // Third pass, again in UI property order: entries that need a tab go directly under the
        // root instead of into uc.
        for (UIProperty uiprop : objectDef.getUIProperties()) {
            if (!uiprop.getUse()) continue;
            AbstractProperty prop = uiprop.getPropertyPath().getProperty();
            boolean bFound = false;
            
            for (PropertyCode jc : alPropertyJfcCode) {
                if (jc.property != prop) continue;
                if (!jc.needsTab) continue;
                UIContainer ucx = new UIContainer();
                // Each property or calc that needs a tab gets a type-15 wrapper labelled with its
                // display name, and the wrapper holds one child carrying the property path.
                ucx.setType(15);
                ucx.setLabel(jc.property.getDisplayName());
                // Fill settings go on the wrapper, and only in this property branch; the calc
                // branch below sets none.
                if (jc.fillPercent == 100) ucx.setFillPercent(jc.fillPercent);
                if (jc.fillBoth) ucx.setFillType(3);
                else if (jc.fillPercent > 0) ucx.setFillType(1);
                
                ucRoot.getContainers().add(ucx);

                UIContainer ucz = new UIContainer();
                ucz.setPropertyPath( new PropertyPath(objectDef, jc.property) );
                ucx.getContainers().add(ucz);

                bFound = true;
                break;
            }
            if (!bFound) {
                for (PropertyCode jc : alCalcJfcCode) {
                    if (jc.property != prop) continue;
                    if (!jc.needsTab) continue;

                    UIContainer ucx = new UIContainer();
                    ucx.setType(15);
                    ucx.setLabel(jc.property.getDisplayName());
                    ucRoot.getContainers().add(ucx);

                    UIContainer ucz = new UIContainer();
                    ucz.setPropertyPath( new PropertyPath(objectDef, jc.property) );
                    ucx.getContainers().add(ucz);
                   
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                // Owned links and many links are added under the root as bare path entries, with
                // no wrapper and no label.
                for (LinkOneOwnedCode lg : alLinkOneOwned) {
                    if (lg.linkProperty != prop) continue;
                    UIContainer ucx = new UIContainer();
                    ucx.setPropertyPath( new PropertyPath(objectDef, lg.linkProperty) );
                    bFound = true;
                    ucRoot.getContainers().add(ucx);
                    break;
                }
            }
            if (!bFound) {
                for (LinkManyCode lg : alLinkMany) {
                    if (lg.linkProperty != prop) continue;
                    UIContainer ucx = new UIContainer();
                    ucx.setPropertyPath( new PropertyPath(objectDef, lg.linkProperty) );
                    ucRoot.getContainers().add(ucx);
                    break;
                }
            }
        }        
        
        // Replaces any default container the ObjectDef already had.
        ucRoot.setObjectDef(objectDef);
        objectDef.setDefaultUIContainer(ucRoot);
    }
    
    
    /**
     * Rebuilds every list from the current objectDef and recounts tabCount from 0; it returns
     * early on a null objectDef and leaves the old lists in place.
     */
    protected void loadArrays() {
        if (objectDef == null) return;
        tabCount = 0;
        this.alPropertyJfcCode = new ArrayList<PropertyCode>();
        for (Property prop : objectDef.getProperties()) {
            if (!prop.isUsedByUI()) continue;

            JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();
            if (jc == null) continue;
            // Each code entry with needsTab adds one tab.
            if (jc.needsTab) tabCount++;
            alPropertyJfcCode.add(jc);
            
            // A String property with an image name or an icon name also gets an image panel entry
            // from a new generator; this extra entry never adds to tabCount.
            if (!prop.getType().equals("String") || (!prop.getImageName() && !prop.getIconName())) continue;
            jfcPropertyGenerator = new JfcPropertyGenerator(prop);
            jc = jfcPropertyGenerator.getImagePanelJfcCode();
            if (jc == null) continue;
            alPropertyJfcCode.add(jc);
        }

        this.alCalcJfcCode = new ArrayList<PropertyCode>();
        for (CalcProperty prop : objectDef.getCalcProperties()) {
            // Hub calcs are left out here; they reach the UI only through the link pass in
            // createDefault.
            if (prop.getIsForHub()) continue;
            if (!prop.isUsedByUI()) continue;

            JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();
            if (jc == null) continue;
            if (jc.needsTab) tabCount++;
            alCalcJfcCode.add(jc);
        }

        this.alLinkOne = new ArrayList<LinkOneCode>();
        for (LinkProperty link : objectDef.getLinkProperties()) {
            // The test at 236 keeps this list apart from alLinkOneOwned: type-0 links that are
            // both owned and auto-create-new go only to that list.
            if (link.getType() != 0) continue;
            if (!link.getCreateMethod()) continue;
            LinkPropertyDelegate.getReverseLinkProperty(link);
            if (link.getOwned() && link.getAutoCreateNew()) continue;
            if (!link.isUsedByUI()) continue;
            LinkOneCode lg = new LinkOneCode(link);
            alLinkOne.add(lg);
        }

        this.alLinkOneOwned = new ArrayList<LinkOneOwnedCode>();
        for (LinkProperty link : objectDef.getLinkProperties()) {
            if (link.getType() != 0) continue;
            // Here a create method or UI use is enough, and every link kept adds one tab.
            if (!link.getCreateMethod() && !link.isUsedByUI()) continue;
            LinkPropertyDelegate.getReverseLinkProperty(link);
            if (!link.getOwned() || !link.getAutoCreateNew()) continue;
            InputProperty ip = new InputProperty(link);
            LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
            tabCount++;
            alLinkOneOwned.add(lg);
        }

        this.alLinkMany = new ArrayList<LinkManyCode>();
        for (LinkProperty link : objectDef.getLinkProperties()) {
            // Every UI-used type-1 link adds one tab.
            if (link.getType() != 1) continue;
            if (!link.isUsedByUI()) continue;
            tabCount++;
            LinkManyCode lg = new LinkManyCode(link);
            alLinkMany.add(lg);
        }

        this.alMethodCode = new ArrayList<MethodCode>();
        // One MethodCode per method, with no filtering.
        for (Method method : objectDef.getMethods()) {
            MethodCode mc = new MethodCode(method);
            alMethodCode.add(mc);
        }
    }

    
}
