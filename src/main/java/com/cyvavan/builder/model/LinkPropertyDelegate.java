/*
 * Generates Java source text and answers model questions for one link property of an object model,
 * working only through the LinkProperty, Link and ObjectDef objects passed in. The code generators
 * all build their result the same way: they concatenate strings and pick branches by the link
 * property's type and its Link's type. Type 0 is emitted as a single reference (a typed getter,
 * @OAOne). Any other type is emitted as a collection (a Hub getter, @OAMany). Most methods first
 * find the opposite side through getReverseLinkProperty. The class holds no state, so its methods
 * can be called in any order.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class LinkPropertyDelegate {
    /**
     * Returns the opposite end of lp's Link. If lp is the from side, the result is the to side. In
     * every other case, including an lp that is neither end, the from side is returned. A null lp,
     * or one without a Link, gives null.
     */
    public static LinkProperty getReverseLinkProperty(LinkProperty lp) {
        if (lp == null) return null;
        Link link = lp.getLink();
        if (link == null) return null;
        LinkProperty lp1 = link.getFromLinkProperty();
        LinkProperty lp2 = link.getToLinkProperty();
        if (lp == lp1) return lp2;
        return lp1;
    }
    
    public static String getJavaDoc(LinkProperty link) {
        String s = link.getDescription();
        String s2 = link.getHelp();
        // The help text is appended only when the description has content. If the description is
        // null or blank, the help text replaces it entirely, even when the help is blank too. The
        // blank case is caught by the check that follows.
        if (s != null && s.trim().length() > 0) {
            if (s2 != null && s2.trim().length() > 0) {
                s += OAString.NL;
                s += s2;
            }
        }
        else s = s2;
        if (s == null || s.trim().length() == 0) return null;

        String code = "/**";        
        code += OAString.NL;
        code += link.getDisplayName();
        code += OAString.NL;
        code += s;
        code = OAString.convert(code, OAString.NL, OAString.NL+"  ");
        code += OAString.NL;
        code += "*/";        
        return code;
    }

    /**
     * Returns the callback source produced by ObjectCallbackTypeDelegate when that delegate
     * returns one. Otherwise it builds a sample method whose switch body is wrapped in a block
     * comment, so the sample compiles as an empty method. An optional model callback and scheduler
     * callback may follow it.
     */
    public static String createCallbackCode(LinkProperty linkProperty) {
        String code = ObjectCallbackTypeDelegate.createCallbackCode(linkProperty);
        if (code != null) return code;
        
        code = "";
        code += "public void "+linkProperty.getName()+"Callback(OAObjectCallback cb) {"+"\n"; 
        code += "    /* SAMPLE code here: \n";        
        code += "    switch (cb.getType()) {\n";
        code += "    case AllowEnabled:\n";
        code += "        cb.setAllowed(true); \n";
        code += "        cb.setResponse(\"\");\n";
        code += "        break;\n";
        code += "    case AllowVisible:\n";
        code += "        cb.setAllowed(true); \n";
        code += "        cb.setResponse(\"\");\n";
        code += "        break;\n";
        // Only non-zero types get the add, remove and remove-all permission cases. A type-0 link
        // has no collection to add to or remove from.
        if (linkProperty.getType() != 0) {
            code += "    case AllowAdd:\n";
            code += "        cb.setAllowed(true); \n";
            code += "        break;\n";
            code += "    case AllowRemove:\n";
            code += "        cb.setAllowed(true); \n";
            code += "        break;\n";
            code += "    case AllowRemoveAll:\n";
            code += "        cb.setAllowed(true); \n";
            code += "        break;\n";
        }
        code += "    case AllowSubmit:\n";
        code += "        break;\n";
        
        // Type 0 gets a single VerifyPropertyChange case. Every other type gets one verify case
        // each for add, remove and remove-all, each casting cb.getValue() to the target object
        // def's name.
        if (linkProperty.getType() == 0) {
            code += "    case VerifyPropertyChange:\n";
            code += "        // "+linkProperty.getObjectDef().getName()+" "+linkProperty.getObjectDef().getName()+" = ("+linkProperty.getObjectDef().getName()+") cb.getValue();\n";
            code += "        cb.setAllowed(true);\n";
            code += "        cb.setResponse(\"\");\n";
            code += "        // cb.setThrowable(new RuntimeException(\"error\"));\n";
            code += "        break;\n";
        }
        else {
            code += "    case VerifyAdd:\n";
            code += "        // "+linkProperty.getObjectDef().getName()+" value = ("+linkProperty.getObjectDef().getName()+") cb.getValue();\n";
            code += "        cb.setAllowed(true);\n";
            code += "        cb.setResponse(\"\");\n";
            code += "        // cb.setThrowable(new RuntimeException(\"error\"));\n";
            code += "        break;\n";
            code += "    case VerifyRemove:\n";
            code += "        // "+linkProperty.getObjectDef().getName()+" value = ("+linkProperty.getObjectDef().getName()+") cb.getValue();\n";
            code += "        cb.setAllowed(true);\n";
            code += "        cb.setResponse(\"\");\n";
            code += "        // cb.setThrowable(new RuntimeException(\"error\"));\n";
            code += "        break;\n";
            code += "    case VerifyRemoveAll:\n";
            code += "        cb.setAllowed(true);\n";
            code += "        cb.setResponse(\"\");\n";
            code += "        // cb.setThrowable(new RuntimeException(\"error\"));\n";
            code += "        break;\n";
        }
        if (linkProperty.getType() == 0) {
            code += "    case SetConfirmForPropertyChange:\n";
            code += "        cb.setConfirmMessage(\"please confirm\"); \n";
            code += "        cb.setConfirmTitle(\"confirm\"); \n";
            code += "        break;\n";
        }
        else {
            code += "    case SetConfirmForAdd:\n";
            code += "        cb.setConfirmMessage(\"please confirm\"); \n";
            code += "        cb.setConfirmTitle(\"confirm\"); \n";
            code += "        break;\n";
            code += "    case SetConfirmForRemove:\n";
            code += "        cb.setConfirmMessage(\"please confirm\"); \n";
            code += "        cb.setConfirmTitle(\"confirm\"); \n";
            code += "        break;\n";
            code += "    case SetConfirmForRemoveAll:\n";
            code += "        cb.setConfirmMessage(\"please confirm\"); \n";
            code += "        cb.setConfirmTitle(\"confirm\"); \n";
            code += "        break;\n";
        }
        
        // Tooltip and label cases are written only for type-0 links. Collection links get no label
        // handling in the sample.
        if (linkProperty.getType() == 0) {
            code += "    case GetToolTip:\n";
            code += "        cb.setToolTip(\"tooltip\");\n";
            code += "        break;\n";
            code += "    case UpdateLabel:\n";
            code += "        JLabel lbl = cb.getLabel();\n";
            code += "         lbl.setText(\"\");\n";
            code += "        break;\n";
            code += "    case RenderLabel:\n";
            code += "        JLabel lbl = cb.getLabel();\n";
            code += "        // use OAJfcUtil static methods ...  lbl.setX(..) / lbl.useX(..)\n";
            code += "        break;\n";
        }
        
        code += "    }\n";
        code += "    */\n";
        code += "}\n";
        // Only type 1, not every non-zero type, also gets a static ModelCallback stub that takes
        // an OAObjectModel.
        if (linkProperty.getType() == 1) {
            code += "public static void "+linkProperty.getName()+"ModelCallback(OAObjectModel om) {\n";
            code += "    // custom model code\n";
            code += "}\n";
        }

        // Picks the link whose target decides whether a scheduler callback is written. A
        // configured pick-from link is used first. Otherwise this link itself is used, unless some
        // link on the reverse side's object def has a reverse that already names this link as its
        // pick-from. In that case lp becomes null and no scheduler code is produced.
        LinkProperty lp = linkProperty.getPickFromLinkProperty();
        if (lp == null) {
            lp = linkProperty;
            for (LinkProperty lpx : linkProperty.getReverseLinkProperty().getObjectDef().getLinkProperties()) {
                if (lpx.getReverseLinkProperty().getPickFromLinkProperty() == lp) {
                    lp = null;
                    break;
                }
            }
        }
        boolean bCalendar = false;
        
        if (lp != null && lp.getType() == 0) {
            if (lp.getObjectDef().getUICalendars().size() > 0) bCalendar = true;
            else {
                for (LinkProperty lpx : lp.getObjectDef().getLinkProperties()) {
                    if (lpx == null || lpx.getType() != 0) continue;
                    if (lpx.getObjectDef().getUICalendars().size() > 0) bCalendar = true;
                }
            }
        }
        
        // The scheduler stub is written only when lp is a type-0 link and its target object def
        // has at least one UI calendar. A null lp or a collection lp takes the empty branch.
        if (lp == null || lp.getType() != 0) ; // skip
        else if (lp.getObjectDef().getUICalendars().size() > 0) {
            code += "public void "+linkProperty.getName()+"Callback(OAScheduler<"+lp.getObjectDef().getName()+"> scheduler) {"+OAString.NL;
            code += "    /*\n";
            code += "    "+lp.getObjectDef().getName()+" "+lp.getObjectDef().getLowerName()+" = scheduler.getSearchObject();"+OAString.NL;
            code += "    OASchedulePlan schPlan = new OASchedulePlan(scheduler.getBegin(), scheduler.getEnd());\n";
            code += "    schPlan.getOpenSchedule();\n";
            code += "    schPlan.getOpenSoftSchedule();\n";
            code += "    schPlan.getPreferredSchedule();\n";
            code += "    schPlan.getPreferredSoftSchedule();\n";
            code += "    schPlan.getBlockedSchedule();\n";
            code += "    schPlan.getBlockedSoftSchedule();\n";
            code += "    schPlan.getScheduledSchedule();\n";
            code += "    scheduler.add(schPlan);\n";
            code += "    */\n";
            code += "}\n";
        }
        
        return code;        
    }
    
    /**
     * Produces the accessor code a generated object class uses for this link. The result is an
     * optional Javadoc followed by getters, setters and validators. Null is returned when the
     * property or its Link is missing. bSimpleVersion chooses between a bare setter and the full
     * set, internalSet, isValid and isEnabled group for type-0 links.
     */
    public static String getOAObjectGeneratedCode(LinkProperty linkProperty, boolean bSimpleVersion) {
        if (linkProperty == null) return null;
        Link link = linkProperty.getLink();
        if (link == null) return null;
        ObjectDef od = linkProperty.getObjectDef();
        
        String code = "";
        String s = getJavaDoc(linkProperty);
        if (s != null) code = s+OAString.NL;
        
        String name = linkProperty.getName();
        // A missing name is replaced by a visible marker, so the generated source still shows
        // which link was unnamed.
        if (name == null || name.length() == 0) {
            name = "LINK_NAME_MISSING";
        }
        
        if (linkProperty.getType() == 0) {
            String type = linkProperty.getObjectDef().getName();
            // Link type 4 yields only the Javadoc (possibly an empty string), with no accessor at
            // all.
            if (link.getType() == 4) {
                return code;
            }            

            // When createMethod is off, a private getter that returns null is still emitted so
            // that annotations have a method to sit on. Setters and fkey accessors are not
            // generated in that case.
            if (!linkProperty.getCreateMethod()) {
                code += "private " + type + " get"+linkProperty.getUpperName()+"() {"+"\n";
                code += "    // oamodel has createMethod set to false, this method exists only for annotations."+"\n";
                code += "    return null;\n";
                code += "}"+"\n";
                return code;
            }
            
            code += "public " + type + " get"+linkProperty.getUpperName()+"() {"+"\n";
            // Link type 3 resolves the value through an OAHierFinder instead of a stored field. s1
            // is the comma-separated cpp form of the hierarchy path, and dcount gives its field
            // count x. s2 is the last field and s3 the first x-1 fields. For "A.P_B, C.P_D,
            // E.P_F", x is 3, s2 is "E.P_F" and s3 is "A.P_B, C.P_D".
            if (link.getType() == 3) {
                s = linkProperty.getOwnerObjectDef().getName();
                PropertyPath pp = linkProperty.getHierPropertyPath();
                String s1 = pp.getOAStringCpp();
                int x = OAString.dcount(s1, ",");
                String s2 = OAString.field(s1, ",", x).trim();
                String s3 = OAString.field(s1, ",", 1, x-1).trim();
                // When the path ends in a property with this link's own name, the finder gets an
                // extra false argument. Paths ending elsewhere use the two-argument constructor.
                if (pp.getEndProperty().getName().equals(linkProperty.getName())) {
                    code += "    OAHierFinder<"+s+"> hf = new OAHierFinder<"+s+">("+s2+", OAString.cpp("+s3+"), false);"+OAString.NL;
                }
                else {
                    code += "    OAHierFinder<"+s+"> hf = new OAHierFinder<"+s+">("+s2+", OAString.cpp("+s3+"));"+OAString.NL;
                }
                code += "    return ("+linkProperty.getObjectDef().getName()+") hf.findFirst(this);\n";
            }
            else { 
                // Link type 2 gets only a placeholder comment for custom code. Other link types
                // load lazily: the field is read through getObject on first use and then returned
                // from the field.
                if (link.getType() == 2) {
                    code += "    // Custom code here to get "+linkProperty.getUpperName()+OAString.NL;
                }
                else {
                    code += "    if ("+name+" == null) {"+"\n";
                    code += "        "+name+" = ("+OAString.mfcu(type)+") getObject(P_"+linkProperty.getUpperName()+");"+OAString.NL;
                    code += "    }"+"\n";
                    code += "    return "+name+";\n";
                }
            }
            code += "}"+"\n";

            // The simple version writes a setter only for link type 0. It fires before-change and
            // change events around the field assignment, and adds an isValid stub when the
            // property asks for a verify method. Calculated link types get no setter.
            if (bSimpleVersion) {
                if (link.getType() == 0) {
                    code += "public void set"+linkProperty.getUpperName()+"("+type+" newValue) {"+"\n";
                    code += "    "+type+" old = this."+name+";"+"\n";
                    code += "    fireBeforePropertyChange(P_"+linkProperty.getUpperName() + ", old, newValue);"+"\n";
                    code += "    this."+name+" = newValue;"+"\n";
                    code += "    firePropertyChange(P_"+linkProperty.getUpperName() +", old, this."+name+");"+"\n";
                    code += "}"+"\n";
                    if (linkProperty.getIncludeVerifyMethod()) {
                        code += "public boolean isValid"+linkProperty.getUpperName()+"("+type+" newValue, OAEditMessage em) {"+OAString.NL;
                        code += "    return true;\n";
                        code += "}"+"\n";
                    }
                }
            }
            else {
                // The full version separates validation from assignment. set calls the generated
                // isValid with a null message and throws OAEditException when it fails, then
                // delegates to internalSet. internalSet assigns and fires the change without
                // validating. The generated isValid accepts any value while the object is loading.
                code += "public void set"+linkProperty.getUpperName()+"("+type+" newValue) {"+"\n";
                code += "    if (!isValid"+linkProperty.getUpperName()+"(newValue, null)) throw new OAEditException(this, P_"+linkProperty.getUpperName()+", newValue);\n";
                code += "    internalSet"+linkProperty.getUpperName()+"(newValue);\n";
                code += "}"+"\n";
                code += "protected void internalSet"+linkProperty.getUpperName()+"("+type+" newValue) {"+"\n";
                code += "    "+type+" old = this."+name+";"+"\n";
                code += "    this."+name+" = newValue;"+"\n";
                code += "    firePropertyChange(P_"+linkProperty.getUpperName() +", old, this."+name+");"+"\n";
                code += "}"+"\n";
                code += "public boolean isValid"+linkProperty.getUpperName()+"("+type+" value, OAMessage msg) {"+"\n";;
                code += "    if (isLoading()) return true;\n";
                code += "    if (!isEditable(msg)) return false;\n";
                code += "    return true;\n";
                code += "}"+"\n";
                code += "public boolean isEnabled"+linkProperty.getUpperName()+"(OAMessage msg) {"+"\n";;
                code += "    if (!isEditable(msg)) return false;\n";
                code += "    return true;\n";
                code += "}"+"\n";
            }
            
            // Adds accessors only for foreign-key columns that map to no target property. These
            // values are stored through getFkeyProperty and setFkeyProperty. Each generated setter
            // also nulls the cached reference field, so the next getter call reloads the object
            // through getObject instead of returning a stale one.
            for (LinkFKey fk : linkProperty.getLinkFKeys()) {
                if (fk.getToProperty() != null) continue;  // only add fkey-only ones
                Property pd = fk.getProperty();
                s = fk.getCalcPojoUpperName();
                code += "@OAProperty(isFkeyOnly = true)"+"\n";
                code += "@OAColumn(name = \""+fk.getCalcDataSourceName()+"\")"+"\n";
                code += "public "+OAType.getWrapperName(pd)+" get"+s+"() {"+"\n";
                code += "    return ("+OAType.getWrapperName(pd)+") getFkeyProperty(P_"+s+");\n";
                code += "}"+"\n";
                code += "public void set"+s+"("+OAType.getWrapperName(pd)+" newValue) {"+"\n";
                code += "    this."+linkProperty.getName()+" = null;\n";
                code += "    setFkeyProperty(P_"+s+", newValue);\n";
                code += "}"+"\n";
            }
            return code;
        }
        else {
            // For collection links, s holds the upper-case name used in the Hub getter and in the
            // P_ constant.
            s = linkProperty.getUpperName();
        }
        
        // This mirrors the single-reference case: with createMethod off, only a private Hub getter
        // returning null is emitted for annotations.
        if (!linkProperty.getCreateMethod()) {
            code += "private Hub<" + linkProperty.getObjectDef().getName() + "> get"+s+"() {"+"\n";
            code += "    // oamodel has createMethod set to false, this method exists only for annotations."+"\n";
            code += "    return null;\n";
            code += "}"+"\n";
            return code;
        }        

        PropertyPath pp = null;
        
        // Only link type 1 supplies a path here, the merger path. Link types 2, 3 and any others
        // leave pp null and use the plain Hub getter below.
        if (link.getType() == 3) pp = null;
        else if (link.getType() == 1) pp = linkProperty.getMergerPropertyPath();
        else if (link.getType() == 2) pp = null;
        
        // For a merger path the method is written as a template with placeholders CC, LL and PP.
        // These are replaced after the template is complete, so the placeholders can appear
        // anywhere in the accumulated text.
        if (pp != null) {
            ObjectDef linkDef = linkProperty.getObjectDef();
            // With a cache size set, the hub is fetched into a local variable on every call.
            // Without one, it is fetched once into the hubLL field and reused.
            if (linkProperty.getCacheSize() > 0) {
                code += "public Hub<CC> getLL() {"+"\n";
                
                if (linkProperty.getServerSideCalc()) {
                    code += "    boolean b = !isServer() || isHubLoaded(P_"+s+");\n";
                }
                code += "    Hub<CC> hubLL = (Hub<CC>) getHub(P_"+s+");\n";
            }
            else {
                code += "public Hub<CC> getLL() {"+"\n";
                code += "    if (hubLL != null) return hubLL;"+"\n";
                code += "    hubLL = (Hub<CC>) getHub(P_"+s+");"+"\n";
            }
            // For server-side calculated links, a client returns the hub as fetched and does not
            // run any following logic.
            if (linkProperty.getServerSideCalc()) {
                code += "    if (!isServer()) return hubLL; \n"+
                        "    // sendMessages();\n";
            }
            if (pp.getLinkCount() == 0 && pp.getPropertyPath().indexOf(":") < 0) {
                // find link property that is shared
                LinkProperty lpFound = null;
                LinkProperty lpFound2 = null;
                LinkProperty lpFound3 = null;
                for (LinkProperty lpx : linkProperty.getOwnerObjectDef().getLinkProperties()) {
                    if (lpx == linkProperty) continue;
                    if (lpx.getType() != 1) continue;
                    if (lpx.getObjectDef() != linkDef) continue;
                    if (lpx.getLink().getType() == 0) {
                        lpFound = lpx;
                        break;
                    }
                    else lpFound3 = lpx;
                }
                if (lpFound == null) lpFound = lpFound2;
                if (lpFound == null) lpFound = lpFound3;
            }
            
            code += "    return hubLL;"+"\n}"+"\n";
            // Each placeholder is replaced with the corresponding value: CC with the target object
            // def's name, LL with the link's upper name, and PP with the merger path in cpp form.
            // Replacement runs over the whole string, including any Javadoc above the method.
            code = OAString.convert(code, "CC", linkDef.getName());
            code = OAString.convert(code, "LL", linkProperty.getUpperName());
            code = OAString.convert(code, "PP", pp.getOAStringCpp());
        }
        else {
            code += "public Hub<" + linkProperty.getObjectDef().getName() + "> get"+s+"() {"+"\n";
            String hubName = "hub"+s;
            // With a cache size, the getter declares a local hub and opens a bare block, so the
            // hub is fetched on every call. Otherwise the block is guarded by a null check on a
            // field of the same name, so the hub is fetched only once.
            if (linkProperty.getCacheSize() > 0) {
                code += "    Hub<" + linkProperty.getObjectDef().getName() + "> " + hubName + ";"+"\n";
                code += "    {"+"\n";
            }
            else {
                code += "    if (" + hubName + " == null) {"+"\n";
            }

            Property seq = linkProperty.getSeqProperty();
            String sortBy = "";
            boolean bKeepSorted = false;
            if (seq != null) {
                sortBy = seq.getName();
                if (sortBy.indexOf('.') < 0) {
                    sortBy = linkProperty.getObjectDef().getName() + ".P_" + OAString.getTitle(sortBy);
                    sortBy = ", " + sortBy + ", true";
                }
                else sortBy = ", \"" + sortBy + "\", true";
            }
            else {
                PropertyPath sortProp = linkProperty.getSortPropertyPath();
                if (sortProp != null) {
                    sortBy = sortProp.getPropertyPath();
                    if (sortBy != null && sortBy.length() > 0) {
                        sortBy = sortProp.getOAStringCppToDisplayProperty();
                        if (sortBy.indexOf(',') < 0) sortBy = ", "+sortBy;
                        else sortBy = ", OAString.cpp(" + sortProp.getOAStringCppToDisplayProperty() + ")";
                        bKeepSorted = true;
                    }
                    else sortBy = "";
                }
            }
            
            sortBy = "";
            String matchHub = "";
            // A match path adds a hubMatch argument to getHub. The match hub is a global list
            // obtained from the model package's ModelDelegate, using the plural of the target
            // def's name.
            pp = linkProperty.getMatchPropertyPath();
            if (pp != null) {
                // For a lookup path, the code scans the target def's link properties until getAt
                // returns null. It takes the first type-0 link whose object def name equals the
                // path text, ignoring case. If the very first link is also the only one, that link
                // is used regardless of its name.
                if (pp.getLookupProperty()) {
                    for (int j=0; ;j++) {
                        LinkProperty lpz = (LinkProperty) linkProperty.getObjectDef().getLinkProperties().getAt(j);
                        if (lpz == null) break;
                        
                        if (lpz.getObjectDef().getName().equalsIgnoreCase(pp.getPropertyPath()) && lpz.getType() == 0) {
                            String packageName = "";
                            ObjectDef od2 = linkProperty.getObjectDef();
                            if (od2 != null) {
                                Model md = od2.getModel();
                                if (md != null) packageName = md.getPackageName();   
                            }
                            String sz = lpz.getObjectDef().getName();
                            code += "        Hub<" + sz + "> hubMatch = "+packageName+".delegate.ModelDelegate.get"+OAString.makePlural(sz)+"();"+"\n";
                            matchHub = ", hubMatch";
                            break;
                        }
                        if (j == 0 && linkProperty.getObjectDef().getLinkProperties().getAt(j+1) == null) {
                            // only one link, use it
                            String packageName = "";
                            ObjectDef od2 = linkProperty.getObjectDef();
                            if (od2 != null) {
                                Model md = od2.getModel();
                                if (md != null) packageName = md.getPackageName();   
                            }
                            String sz = lpz.getObjectDef().getName();
                            code += "        Hub<" + sz + "> hubMatch = "+packageName+".delegate.ModelDelegate.get"+OAString.makePlural(sz)+"();"+"\n";
                            matchHub = ", hubMatch";
                            break;
                        }
                    }
                }
                else {
                    Hub h = pp.getPropertyPathLinks();
                    AbstractProperty ap = pp.getProperty();
                    
                    LinkProperty lp;
                    if (ap instanceof LinkProperty) lp = (LinkProperty) ap; 
                    else lp = ((PropertyPathLink) h.getAt(h.getSize()-1)).getLinkProperty();

                    String sx = pp.getPropertyPath();
                    if (sx.indexOf('.') >= 0) {
                        sx = pp.getOAStringCpp();
                        int x = sx.indexOf('.');
                        sx = "com.cyvavan.util.OAString.cpp(" + sx.substring(x+1) + ")";
                    }
                    else sx = "\"" + sx + "\"";
                }
            }
            
            // getHub receives the property constant, optionally followed by the hubMatch argument
            // built above.
            code += "        " + hubName + " = (Hub<" + linkProperty.getObjectDef().getName() + ">) getHub(P_"+linkProperty.getUpperName()+sortBy+matchHub+");"+"\n";
            
            code += "    }"+"\n";

            // For link type 3, the hub fetched above is then shared with the one found by walking
            // the hierarchy path from this object. The finder arguments are split the same way as
            // in the single-reference getter.
            if (link.getType() == 3) {
                s = linkProperty.getOwnerObjectDef().getName();
                pp = linkProperty.getHierPropertyPath();
                if (pp != null) {
                    String s1 = pp.getOAStringCpp();
                    int x = OAString.dcount(s1, ",");
                    String s2 = OAString.field(s1, ",", x).trim();
                    String s3 = OAString.field(s1, ",", 1, x-1).trim();
                    code += "    OAHierFinder<"+s+"> hf = new OAHierFinder<"+s+">("+s2+", OAString.cpp("+s3+"));"+OAString.NL;
                    code += "    " + hubName+".setSharedHub((Hub) hf.findFirst(this));"+"\n";
                }
            }
            code += "    return " + hubName + ";"+"\n";
            code += "}"+"\n";
        }
        return code;
    }
    
    
    public static String getAnnotationCode(LinkProperty linkProperty) {
        String code = "";
        Link link = linkProperty.getLink();
        if (link.getType() == 4) {
            return null;
        }
        
        LinkProperty revLink = LinkPropertyDelegate.getReverseLinkProperty(linkProperty);
        
        String s = getJavaDoc(linkProperty);
        if (s != null) code = s+OAString.NL;  

        String name = linkProperty.getName();
        if (name == null || name.length() == 0) {
            name = "LINK_NAME_MISSING";
        }
        
        if (linkProperty.getType() == 0) {

            ArrayList<String> al = new ArrayList<>(); 
            
            // lowerName is written only when OAString.mfcl of the upper name does not reproduce
            // the stored name. When it does, the name can be derived and needs no setting.
            if (!OAString.mfcl(linkProperty.getUpperName()).equals(linkProperty.getName())) {
                al.add("lowerName = \"" + linkProperty.getName() + "\"");
            }

            // The display name is omitted when it equals the property name ignoring case, so the
            // name alone is enough in that case.
            String displayName = linkProperty.getDisplayName();
            if (!OAString.isEmpty(displayName)) {
                if (!displayName.equalsIgnoreCase(name)) {
                    al.add("displayName = \"" + displayName + "\"");
                }
            }
            
            s = linkProperty.getDescription();
            if (!OAString.isEmpty(s)) {
                // Escapes the text for a Java string literal. Backslashes are doubled first, so
                // the backslashes added for quotes and line breaks are not doubled again. For
                // example, a"b becomes a\"b and a line break becomes \n.
                s = s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
                al.add("description = \"" + s + "\"");
            }

            if (link.getType() != 0) {
                al.add("isCalculated = true");
            }


            // For link type 2, each non-empty dependent path is made relative to its starting
            // class and turned into a concatenation expression. A cpp value "Order.P_Customer,
            // Customer.P_Name" becomes P_Customer+"."+Customer.P_Name. The results are joined with
            // commas.
            if (link.getType() == 2) {
                Hub h = linkProperty.getCalcDependentPropertyPaths();
                if (h.getSize() > 0) {
                    String dps = "";
                    for (int i=0; ;i++) {
                        PropertyPath pp = (PropertyPath) h.getAt(i);
                        if (pp == null) break;
                        String s2 = pp.getPropertyPath();
                        if (!OAString.isEmpty(s2)) {
                            s = pp.getOAStringCpp();
                            s2 = pp.getFromObjectDef().getName() + ".";
                            if (s.startsWith(s2)) s = s.substring(s2.length());
                            s = OAString.convert(s, ", ", "+\".\"+");
                            if (dps.length() > 0) dps += ", ";
                            dps += s;
                        }
                    }
                    al.add("calcDependentProperties = {"+dps+"}");
                }
            }
            else if (link.getType() == 3) {
                s = "";
                PropertyPath pp = linkProperty.getHierPropertyPath();
                if (pp != null) {
                    Hub<PropertyPathLink> h = pp.getPropertyPathLinks(); 
                    if (pp.getEndProperty() instanceof LinkProperty) {
                        LinkProperty lpEnd = (LinkProperty) pp.getEndProperty();
                        String pre = "";
                        for (LinkProperty lpx : linkProperty.getOwnerObjectDef().getLinkProperties()) {
                            if (lpx.getName().equals(lpEnd.getName())) {
                                s = linkProperty.getOwnerObjectDef().getName() + ".P_"+lpEnd.getUpperName();
                                break;
                            }
                        }
                        for (int i=0; i<h.size(); i++) {
                            PropertyPathLink ppl = (PropertyPathLink) h.getAt(i);
                            LinkProperty lp = ppl.getLinkProperty();
                            ObjectDef od2 = lp.getObjectDef();
                            
                            if (pre.length() > 0) pre += "+\".\"+";
                            pre += lp.getOwnerObjectDef().getName();
                            pre += ".P_" + lp.getUpperName(); 
                            
                            boolean b = false;
                            for (LinkProperty lpx : od2.getLinkProperties()) {
                                if (lpx.getName().equals(lpEnd.getName())) {
                                    b = true;
                                    break;
                                }
                            }
                            
                            if (b) {
                                if (s.length() > 0) s += ", ";
                                s += pre;
                                s += "+\".\"+";
                                s += od2.getName() + ".P_"+lpEnd.getUpperName();
                            }
                        }
                    }
                }
                if (s.length() > 0) al.add("calcDependentProperties = {"+s+"}");
            }

            if (linkProperty.getOwned()) {
                al.add("owner = true");
            }
            if (linkProperty.getRecursive()) {
                al.add("recursive = true");
            }
            // reverseName is written unconditionally. This assumes revLink is present.
            if (true) {
                s = linkProperty.getObjectDef().getName() + ".P_" + revLink.getUpperName();
                al.add("reverseName = " + s);
            }
            if (linkProperty.getRequired()) {
                al.add("required = true");
            }
            if (linkProperty.getLink().getProcessed()) {
                al.add("isProcessed = true");
            }
            if (linkProperty.getCascadeSave()) {
                al.add("cascadeSave = true");
            }
            if (linkProperty.getCascadeDelete()) {
                al.add("cascadeDelete = true");
            }
            if (!linkProperty.getCreateNew()) {
                al.add("allowCreateNew = false");
            }
            if (linkProperty.getAutoCreateNew()) {
                al.add("autoCreateNew = true");
            }
            if (!linkProperty.getCreateAdd()) {
                al.add("allowAddExisting = false");
            }
            // The reverse side's allowDelete flag controls this side's mustBeEmptyForDelete
            // setting.
            if (!revLink.getAllowDelete()) {
                al.add("mustBeEmptyForDelete = true");
            }
            if (linkProperty.getOneAndOnlyOne()) {
                al.add("isOneAndOnlyOne = true");
            }
            if (linkProperty.getCouldBeLarge()) {
                al.add("couldBeLarge = true");
            }

            // A default path that starts outside the owner class becomes
            // defaultContextPropertyPath, and an empty cpp string is written as the string ".". A
            // path that starts at the owner becomes defaultPropertyPath with the owner prefix
            // stripped. Only in that second case are the hierarchy and can-be-changed flags
            // written.
            PropertyPath pp = linkProperty.getDefaultPropertyPath(); 
            if (pp != null) {
                if (pp.getFromObjectDef() != linkProperty.getOwnerObjectDef()) {
                    s = pp.getOAStringCpp();
                    if (s.length() == 0) s = "\".\"";
                    else s = OAString.convert(s, ", ", "+\".\"+");
                    al.add("defaultContextPropertyPath = "+s);
                }
                else {
                    s = pp.getOAStringCpp();
                    String s2 = pp.getFromObjectDef().getName() + ".";
                    if (s.startsWith(s2)) s = s.substring(s2.length());
                    s = OAString.convert(s, ", ", "+\".\"+");
                    al.add("defaultPropertyPath = "+s);
                    if (linkProperty.getDefaultPropertyPathIsHierarchy()) {
                        al.add("defaultPropertyPathIsHierarchy = true");
                    }
                    if (linkProperty.getDefaultPropertyPathCanBeChanged()) {
                        al.add("defaultPropertyPathCanBeChanged = true");
                    }
                }
            }
            
            if (linkProperty.getLinkFKeys().getSize() > 0) {
                s = "";
                for (LinkFKey fk : linkProperty.getLinkFKeys()) {
                    if (fk.getToProperty() == null) {
                        s = "";
                        break;
                    }
                    if (s.length() > 0) s += ", ";
                    s += "P_"+fk.getToProperty().getUpperName();
                }
                if (OAString.isNotEmpty(s)) {
                }
            }

            if (linkProperty.getImportMatch()) {
                al.add("importMatch = true");
            }
            // The equal path is taken from the reverse link. The reverse's class prefix is
            // stripped, and commas are turned into +"."+ joins, giving a concatenated path
            // constant.
            if (OAString.isNotEmpty(revLink.getEqualPropertyPath())) {
                s = revLink.getEqualPropertyPath().getOAStringCpp();
                s = OAString.convert(s, revLink.getObjectDef().getName() + ".", "");
                s = OAString.convert(s, ", ", " + \".\" + ");
                al.add("equalPropertyPath = "+s);
            }

            if (OAString.isNotEmpty(linkProperty.getSelectHubPropertyPath())) {
                s = linkProperty.getSelectHubPropertyPath().getOAStringCpp();
                s = OAString.convert(s, revLink.getObjectDef().getName() + ".", "");
                s = OAString.convert(s, ", ", " + \".\" + ");
                al.add("selectFromPropertyPath = "+s);
            }
            
            
            // fkeys
            s = "";
            // Only link type 0 writes fkeys. Each LinkFKey pairs this class's P_ constant for the
            // fkey with the target class's P_ constant for the referenced property.
            if (link.getType() == 0) {
                for (LinkFKey fk : linkProperty.getLinkFKeys()) {
                    if (s.length() > 0) s += ", ";
                    s += "@OAFkey(fromProperty = P_"+fk.getCalcPojoUpperName();
                    s += ", toProperty = "+linkProperty.getObjectDef().getName() + ".P_" + fk.getProperty().getUpperName() + ")";
                }
                if (s.length() > 0) {
                    al.add("fkeys = {" + s + "}");
                }
            }

            // Joins the collected settings, one per indented line, with ", " and a line break
            // between entries and none after the last. For settings [a, b], the result is
            // "@OAOne(", "    a,", "    b", ")". An empty list gives "@OAOne(" followed by ")".
            code += "@OAOne(\n";
            int x = al.size();
            for (int i=0; i<x; i++) {
                s = al.get(i);
                if (i+1 < x) s += ", \n";
                code += "    " + s;
            }
            code += OAString.NL + ")" + "\n";
            
            // The link table's column names come from the reverse link's fkeys. The annotation is
            // written only when at least one such fkey exists.
            if (link.getRequiresLinkTable() && link.getType() == 0) {
                Hub<LinkFKey> h = revLink.getLinkFKeys();
                if (h.getSize() > 0) {
                    s = "";
                    for (LinkFKey fk : h) {
                        if (s.length() > 0) s += ", ";
                        s += "\"" + fk.getCalcDataSourceName() + "\"";
                    }
                    code += "@OALinkTable(name = \"" + link.getLinkDataSourceName() + "\", indexName = \"" + revLink.getIndexDataSourceName() + "\", columns = {" + s + "})"+"\n";
                }
            } 
            else if (!linkProperty.getTransient() && linkProperty.getLink().getType() == 0) {
            }
            
            return code;
        }
        
        //OAMany
        
        ArrayList<String> al = new ArrayList<>(); 

        String displayName = linkProperty.getDisplayName();
        if (!OAString.isEmpty(displayName)) {
            if (!displayName.equalsIgnoreCase(name)) {
                al.add("displayName = \"" + displayName + "\"");
            }
        }
        
        // The collection annotation always names the element class explicitly through toClass.
        if (true) {
            al.add("toClass = " + linkProperty.getObjectDef().getName() + ".class");
        }

        s = linkProperty.getDescription();
        if (!OAString.isEmpty(s)) {
            s = s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
            al.add("description = \"" + s + "\"");
        }

        // When this link is not recursive but the target class has a recursive link, recursive =
        // false is stated explicitly. When the target class has no recursive link, the setting is
        // left out.
        if (linkProperty.getRecursive()) {
            al.add("recursive = true");
        }
        else {
            LinkProperty lpx = ObjectDefDelegate.getRecursiveLinkProperty(linkProperty.getObjectDef());
            if (lpx != null) {
                al.add("recursive = false");
            }
        }
        
        // bSkip marks calculated collections: link types 2, 3 and any type other than 0 and 1. For
        // these, cascade settings, mustBeEmptyForDelete and the link table are suppressed. Link
        // type 1 is marked calculated but still keeps those settings.
        boolean bSkip = false;
        if (link.getType() == 2) {
            al.add("isCalculated = true");
            bSkip = true;

            if (linkProperty.getServerSideCalc()) {
                al.add("isServerSideCalc = true");
            }
            
            Hub h = linkProperty.getCalcDependentPropertyPaths();
            if (h.getSize() > 0) {
                String dps = "";
                for (int i=0; ;i++) {
                    PropertyPath pp = (PropertyPath) h.getAt(i);
                    if (pp == null) break;
                    String s2 = pp.getPropertyPath();
                    if (!OAString.isEmpty(s2)) {
                        s = pp.getOAStringCpp();
                        s2 = pp.getFromObjectDef().getName() + ".";
                        if (s.startsWith(s2)) s = s.substring(s2.length());
                        s = OAString.convert(s, ", ", "+\".\"+");
                        if (dps.length() > 0) dps += ", ";
                        dps += s;
                    }
                }
                al.add("calcDependentProperties = {"+dps+"}");
            }
        }
        else if (link.getType() == 3) {
            al.add("isCalculated = true");
            bSkip = true;
            s = "";
            PropertyPath pp = linkProperty.getHierPropertyPath();
            if (pp != null) {
                Hub<PropertyPathLink> h = pp.getPropertyPathLinks(); 
                if (pp.getEndProperty() instanceof LinkProperty) {
                    LinkProperty lpEnd = (LinkProperty) pp.getEndProperty();
                    String pre = "";
                    for (LinkProperty lpx : linkProperty.getOwnerObjectDef().getLinkProperties()) {
                        if (lpx.getName().equals(lpEnd.getName())) {
                            s = linkProperty.getOwnerObjectDef().getName() + ".P_"+lpEnd.getUpperName();
                            break;
                        }
                    }
                    for (int i=0; i<h.size(); i++) {
                        PropertyPathLink ppl = (PropertyPathLink) h.getAt(i);
                        LinkProperty lp = ppl.getLinkProperty();
                        ObjectDef od2 = lp.getObjectDef();
                        
                        if (pre.length() > 0) pre += "+\".\"+";
                        pre += lp.getOwnerObjectDef().getName();
                        pre += ".P_" + lp.getUpperName(); 
                        
                        boolean b = false;
                        for (LinkProperty lpx : od2.getLinkProperties()) {
                            if (lpx.getName().equals(lpEnd.getName())) {
                                b = true;
                                break;
                            }
                        }
                        
                        if (b) {
                            if (s.length() > 0) s += ", ";
                            s += pre;
                            s += "+\".\"+";
                            s += od2.getName() + ".P_"+lpEnd.getUpperName();
                        }
                    }
                }
            }                
            if (s.length() > 0) al.add("calcDependentProperties = {"+s+"}");
        }
        else if (link.getType() == 1) {
            al.add("isCalculated = true");
            PropertyPath pp = linkProperty.getMergerPropertyPath();
            if (pp != null) {
                s = pp.getOAStringCpp();
                s = OAString.convert(s, " ", "");
                s = OAString.convert(s, ",", "+\".\"+");
                al.add("mergerPropertyPath = "+s);
            }
        }
        else if (link.getType() != 0) {
            al.add("isCalculated = true");
            // Link type 5 additionally marks the collection as calculated on the server.
            if (link.getType() == 5) {
                al.add("isServerSideCalc = true");
            }
            bSkip = true;
        }

        if (linkProperty.getOwned()) {
            al.add("owner = true");
        }
        
        if (linkProperty.getCacheSize() > 0) {
            al.add("cacheSize = " + linkProperty.getCacheSize());
        }
        
        if (true) {
            s = linkProperty.getObjectDef().getName() + ".P_" + revLink.getUpperName();
            al.add("reverseName = " + s);
        }
        if (linkProperty.getLink().getProcessed()) {
            al.add("isProcessed = true");
        }
        if (!bSkip) {
            if (linkProperty.getCascadeSave()) {
                al.add("cascadeSave = true");
            }
            if (linkProperty.getCascadeDelete()) {
                al.add("cascadeDelete = true");
            }

            if (!revLink.getAllowDelete()) {
                al.add("mustBeEmptyForDelete = true");
            }
        }

        if (!linkProperty.getCreateMethod()) {
            al.add("createMethod = false");
        }
        
        // seqProperty is built from getTitle of the sequence property's name. The sortProperty
        // written further down uses getUpperName of the same property.
        Property px = linkProperty.getSeqProperty();
        if (px != null) {
            s = linkProperty.getObjectDef().getName() + "." + "P_"+OAString.getTitle(px.getName());
            al.add("seqProperty = " + s);
        }
        
        PropertyPath pp = linkProperty.getMatchPropertyPath();
        if (pp != null) {
            
            // For a lookup match path, matchProperty names the first type-0 link whose class name
            // equals the path text. If none matches, no matchProperty is written.
            if (pp.getLookupProperty()) {
                for (int j=0; ;j++) {
                    LinkProperty lpz = (LinkProperty) linkProperty.getObjectDef().getLinkProperties().getAt(j);
                    if (lpz == null) break;
                    
                    if (lpz.getObjectDef().getName().equalsIgnoreCase(pp.getPropertyPath())) {
                        if (lpz.getType() == 0) {
                            al.add("matchProperty = " + linkProperty.getObjectDef().getName() + ".P_" + lpz.getUpperName());
                            break;
                        }
                        continue;
                    }
                }
            }
            else {
                AbstractProperty ap = pp.getEndProperty();
                LinkProperty lp;
                if (ap instanceof LinkProperty) lp = (LinkProperty) ap; 
                else {
                    Hub h = pp.getPropertyPathLinks();
                    lp = ((PropertyPathLink) h.getAt(h.getSize()-1)).getLinkProperty();
                }
    
                // The match path becomes a concatenation. It is wrapped in parentheses when a plus
                // sign appears after the first character, so the expression stays grouped inside
                // the annotation.
                s = pp.getOAStringCpp();
                s = OAString.convert(s, " ", "");
                s = OAString.convert(s, ",", "+\".\"+");
                if (s.indexOf("+") > 0) s = "(" + s + ")"; 
                
                al.add("matchHub = "+s);
    
                // Looks for the first type-0 link on the target class that points to the same
                // class as the path's end link. The loop stops either at that link or at the first
                // null from getAt. In the null case, lpMatch is null and the end link itself is
                // named.
                int j=0;
                for ( ; ;j++) {
                    LinkProperty lpz = (LinkProperty) linkProperty.getObjectDef().getLinkProperties().getAt(j);
                    if (lpz == null) break;
                    if (lpz.getObjectDef() != lp.getObjectDef()) continue;
                    if (lpz.getType() == 0) break;
                }
                // fall back to the end link when no matching one is found
                LinkProperty lpMatch = (LinkProperty) linkProperty.getObjectDef().getLinkProperties().getAt(j);
                if (lpMatch != null) lp = lpMatch;

                al.add("matchProperty = " + linkProperty.getObjectDef().getName() + ".P_" + lp.getUpperName());

            }

            pp = linkProperty.getMatchStopPropertyPath();
            if (pp != null) {
                al.add("matchStopProperty = " + pp.getStringForAnnotation());
            }
        }

        // autoCreateProperty is written only for owned collections whose target class defines a
        // name-value property.
        Property prop = linkProperty.getObjectDef().getNameValueProperty();
        if (prop != null) {
            if (linkProperty.getOwned()) {
                al.add("autoCreateProperty = " + linkProperty.getObjectDef().getName() + ".P_" + prop.getUpperName());
            }
        }

        pp = linkProperty.getUniquePropertyPath();
        if (pp != null) {
            AbstractProperty ap = pp.getEndProperty();
            if (ap != null) {
                s = linkProperty.getObjectDef().getName() + ".P_"+ap.getUpperName();
                al.add("uniqueProperty = " + s);
            }
        }
        
        if (OAString.isNotEmpty(revLink.getEqualPropertyPath())) {
            s = revLink.getEqualPropertyPath().getOAStringCpp();
            s = OAString.convert(s, revLink.getObjectDef().getName() + ".", "");
            s = OAString.convert(s, ", ", " + \".\" + ");
            al.add("equalPropertyPath = "+s);
        }

        if (OAString.isNotEmpty(linkProperty.getSelectHubPropertyPath())) {
            s = linkProperty.getSelectHubPropertyPath().getOAStringCpp();
            s = OAString.convert(s, revLink.getObjectDef().getName() + ".", "");
            s = OAString.convert(s, ", ", " + \".\" + ");
            al.add("selectFromPropertyPath = "+s);
        }
        
        // A sequence property takes precedence as the sort property. A sort path is used only when
        // there is no sequence property, and only then can sortAsc = false be written.
        Property seq = linkProperty.getSeqProperty();
        if (seq != null) {
            s = linkProperty.getObjectDef().getName() + ".P_" + seq.getUpperName(); 
            al.add("sortProperty = " + s);
        }
        else {
            pp = linkProperty.getSortPropertyPath();
            if (pp != null) {
                s = pp.getOAStringCpp();
                s = OAString.convert(s, " ", "");
                s = OAString.convert(s, ",", "+\".\"+");
                
                if (s.indexOf("+") > 0) s = "(" + s + ")"; 
                
                al.add("sortProperty = "+s);
                if (linkProperty.getSortDescending()) al.add("sortAsc = false");
            }
        }
        
        s = null;
        code += "@OAMany(\n";
        int x = al.size();
        for (int i=0; i<x; i++) {
            s = al.get(i);
            if (i+1 < x) s += ", \n";
            code += "    " + s;
        }
        code += OAString.NL + ")" + "\n";
        
        // Writes the link table annotation only for non-calculated, non-transient links that need
        // one. The columns come from the reverse link's fkeys, as in the single-reference case.
        if (!bSkip && !linkProperty.getTransient() && linkProperty.getLink().getRequiresLinkTable()) {
            Hub<LinkFKey> h = revLink.getLinkFKeys();
            if (h.getSize() > 0) {
                s = "";
                for (LinkFKey fk : h) {
                    if (s.length() > 0) s += ", ";
                    s += "\"" + fk.getCalcDataSourceName() + "\"";
                }
                code += "@OALinkTable(name = \"" + linkProperty.getLink().getLinkDataSourceName() + "\", indexName = \"" + revLink.getIndexDataSourceName() + "\", columns = {" + s + "})"+"\n";
            }        
        }
        return code;

        
    }    
    

    public static String getObjectCallbackCode(LinkProperty linkProperty) {
        String code = "";
        String name = linkProperty.getName();
        
        ArrayList<String> al = new ArrayList<>();
        String s;
        
        // Each path becomes a concatenated constant. Its companion "Value = false" is written
        // whenever the compare flag is false, even if the path's string turned out empty and no
        // property setting was added.
        PropertyPath pp = linkProperty.getEnabledPropertyPath();
        if (pp != null) {
            s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("enabledProperty = "+s);
            if (!linkProperty.getEnabledCompareValue()) {
                al.add("enabledValue = false");
            }        
        }
        
        pp = linkProperty.getVisiblePropertyPath();
        if (pp != null) {
            s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("visibleProperty = "+s);
            if (!linkProperty.getVisibleCompareValue()) {
                al.add("visibleValue = false");
            }        
        }

        pp = linkProperty.getContextEnabledPropertyPath();
        if (pp != null) {
            s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("contextEnabledProperty = "+s);
            if (!linkProperty.getContextEnabledCompareValue()) {
                al.add("contextEnabledValue = false");
            }        
        }

        pp = linkProperty.getContextVisiblePropertyPath();
        if (pp != null) {
            s = pp.getOAStringCpp();
            s = OAString.convert(s, ", ", "+\".\"+");
            if (!OAString.isEmpty(s)) al.add("contextVisibleProperty = "+s);
            if (!linkProperty.getContextVisibleCompareValue()) {
                al.add("contextVisibleValue = false");
            }        
        }

        // code is used here as a scratch accumulator. OAString.concat joins each dependent path
        // with ", " before the whole list is wrapped in braces.
        Hub h = linkProperty.getViewDependentPropertyPaths();
        if (h.getSize() > 0) {
            code = "";
            int xz = h.getSize();
            for (int i=0; ;i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                s = pp.getOAStringCpp();
                s = OAString.convert(s, ", ", "+\".\"+");
                code = OAString.concat(code, s, ", ");
            }
            code = "viewDependentProperties = {" + code + "}";
            al.add(code);
        }

        h = linkProperty.getContextDependentPropertyPaths();
        if (h.getSize() > 0) {
            code = "";
            int xz = h.getSize();
            for (int i=0; ;i++) {
                pp = (PropertyPath) h.getAt(i);
                if (pp == null) break;
                s = pp.getOAStringCpp();
                s = OAString.convert(s, ", ", "+\".\"+");
                code = OAString.concat(code, s, ", ");
            }
            code = "contextDependentProperties = {" + code + "}";
            al.add(code);
        }

        int x = al.size();
        // code is cleared here because it may still hold the last dependency list built above.
        code = "";
        if (x > 0 || OAString.isNotEmpty(linkProperty.getObjectCallbackCode())) {
            code = "@OAObjCallback";
            if (x > 0) {
                code += "(";
                // Wraps long annotation bodies. Before each item is appended, if the text already
                // exceeds max, a line break and four spaces are inserted and max moves 80
                // characters past the new length. With items of 30 characters, the break comes
                // before the fourth item, once the text has reached 111 characters. A line can
                // exceed 80 because the check runs before the item is appended.
                int max = 80;
                int cnt = 0;
                for (int i=0; i<x; i++) {
                    if (i > 0) code += ", ";
                    if (code.length() > max) {
                        code += OAString.NL+"    ";
                        max = code.length() + 80; 
                        ++cnt;
                    }
                    code += (i+1 < x) ? al.get(i) : (al.get(i));
                }
                // The closing parenthesis goes on its own line only when at least one wrap
                // happened.
                if (cnt > 0) code += OAString.NL;
                code += ")";
            }
            code += OAString.NL;
        }
        if (OAString.isNotEmpty(linkProperty.getObjectCallbackCode())) {
            // Custom code without the text OAObjectCallback gets a stub callback and a marker line
            // placed before it in the output. The custom code is still appended unchanged after
            // them.
            if (linkProperty.getObjectCallbackCode().indexOf("OAObjectCallback") < 0) {
                code += "public void "+linkProperty.getName()+"Callback(OAObjectCallback em) {"+"\n"; 
                code += "    if (eq == null) return;\n";        
                code += "    switch (eq.getType()) {\n";
                code += "    }\n";
                code += "}"+"\n";
                code += "qqqqqqq  custom callback (next method) code does not have correct method signature"+"\n";
            }
            code += linkProperty.getObjectCallbackCode();
        }
        else {
            // Without custom code, an empty callback stub is written only when the annotation has
            // at least one setting.
            if (x > 0) {
                code += "public void "+linkProperty.getName()+"Callback(OAObjectCallback cb) {"+"\n";
                code += "    if (cb == null) return;\n";
                code += "    switch (cb.getType()) {\n";
                code += "    }\n";
                code += "}"+"\n";
            }
        }
        code += OAString.NL;
        return code;
    }
    
    public static void createDefaultFKeys(LinkProperty lp, boolean bForce) {
        lp.updateFKeys(bForce);
    }
    /**
     * The model computes the default index name. Nothing is set when the link property has no
     * model.
     */
    public static void setDefaultIndexDataSourceName(LinkProperty lp, boolean bForce) {
        Model md = lp.getModel();
        if (md != null) lp.setIndexDataSourceName(md.getDefaultIndexName(lp, bForce));
    }
    public static void setDefaultFkeyDataSourceName(LinkProperty lp, boolean bForce) {
        Model md = lp.getModel();
        if (md != null) lp.setFkeyDataSourceName(md.getDefaultFKeyName(lp, bForce));
    }
 
    /**
     * A link is not editable when its reverse side owns it. A null link is never editable.
     */
    public static boolean isEditable(LinkProperty link) {
        if (link == null) return false;
        LinkProperty revLink = LinkPropertyDelegate.getReverseLinkProperty(link);
        
        // link owners don't use these components
        if (revLink.getOwned()) return false;
        return true;
    }
    /**
     * Chooses the UI component for the link. An owned reverse side gives a label, and a lookup
     * target gives a combo box. A null link returns null, and everything else gets a label.
     */
    public static String getJfcComponentType(LinkProperty link) {
        if (link == null) return null;
        LinkProperty revLink = LinkPropertyDelegate.getReverseLinkProperty(link);
        
        // link owners don't use these components
        if (revLink.getOwned()) return "OALabel";

        if (link.getObjectDef().getLookup()) {
            return "OAComboBox";
        }
        return "OALabel";
    }
    /**
     * The getter name is "get", the upper name, and the component type without its "OA" prefix. A
     * lookup link named Customer therefore gives "getCustomerComboBox".
     */
    public static String getJfcGetterName(LinkProperty link) {
        // create from component Type
        String s = getJfcComponentType(link);
        if (s == null) s = "";
        if (s.startsWith("OA")) s = s.substring(2);
        s = "get" + link.getUpperName() + s;
        return s;
    }
    
    /**
     * True when this type-1 link, whose reverse is type 0, has its elements supplied by a match
     * path. The code checks the reverse sides of the other links on the element class. A match
     * path counts when its lookup name, or the class its end link points to, equals this link's
     * source class.
     */
    public static boolean areLinkObjectsCreatedFromMatch(LinkProperty link) {
        if (link.getType() != 1) return false;    
        LinkProperty revLink = getReverseLinkProperty(link);
        if (revLink.getType() != 0) return false;
        
        ObjectDef findObjectDef = revLink.getObjectDef();
        for (LinkProperty lp : link.getObjectDef().getLinkProperties()) {
            if (lp == link) continue;
            
            LinkProperty revLp = getReverseLinkProperty(lp);
            PropertyPath pp = revLp.getMatchPropertyPath();
        
            if (pp == null) continue;
            // A link whose both ends use the same class is skipped, so a recursive link does not
            // count as its own match source.
            if (lp.getObjectDef() == revLp.getObjectDef()) {
                // recursive, need to ignore
                continue;
            }
            
            if (pp.getLookupProperty()) {
                if (findObjectDef.getName().equalsIgnoreCase(pp.getPropertyPath())) {
                    return true;
                }
                continue;
            }
            
            AbstractProperty ap = pp.getProperty();
            if (ap instanceof LinkProperty) {
                lp = (LinkProperty) ap;
            }
            else {
                Hub h = pp.getPropertyPathLinks();
                lp = ((PropertyPathLink) h.getAt(h.getSize()-1)).getLinkProperty();
            }
            
            if (lp.getObjectDef() == findObjectDef) return true;
        }        
        return false;
    }
    
    /**
     * True when this type-0 link, whose reverse is type 1, is the target of some sibling
     * collection's match path. Any other combination of types returns false before the loop.
     */
    public static boolean isRequiredForAutoMatch(LinkProperty link) {
        if (link.getType() != 0) return false;    
        LinkProperty revLink = getReverseLinkProperty(link);
        if (revLink.getType() != 1) return false;
        
        for (LinkProperty lp : revLink.getObjectDef().getLinkProperties()) {
            if (lp == link) continue;
            
            LinkProperty revLp = getReverseLinkProperty(lp);
            PropertyPath pp = revLp.getMatchPropertyPath();
        
            if (pp == null) continue;
            
            if (pp.getLookupProperty()) {
                if (link.getObjectDef().getName().equalsIgnoreCase(pp.getPropertyPath())) {
                    return true;
                }
                continue;
            }
            
            AbstractProperty ap = pp.getProperty();
            if (ap instanceof LinkProperty) {
                lp = (LinkProperty) ap;
            }
            else {
                Hub h = pp.getPropertyPathLinks();
                lp = ((PropertyPathLink) h.getAt(h.getSize()-1)).getLinkProperty();
            }

            // When this link has a select-hub path, a candidate counts only if both paths end in
            // the same property and agree from the tail backwards.
            PropertyPath ppLink = link.getSelectHubPropertyPath(); 
            if (ppLink != null) {
                if (pp.getEndProperty() != ppLink.getEndProperty()) continue;
                
                // verify that both paths link to the same property

                Hub<PropertyPathLink> hub1 = pp.getPropertyPathLinks();
                Hub<PropertyPathLink> hub2 = ppLink.getPropertyPathLinks();
                boolean b = true;
                // Compares the i-th-from-last links of both paths. Once getAt yields null for
                // either path, the result stays true only if the select path still has a link and
                // that link leads to the class where the match path starts. Example: match [L] and
                // select [M, L] agree at L, and then M must point to the match path's start class.
                for (int i=1; ;i++) {
                    PropertyPathLink ppl1 = (PropertyPathLink) hub1.getAt(hub1.getSize() - i);
                    PropertyPathLink ppl2 = (PropertyPathLink) hub2.getAt(hub2.getSize() - i);
                    if (ppl1 == null || ppl2 == null) {
                        if (ppl2 == null || ppl2.getLinkProperty().getObjectDef() != pp.getFromObjectDef()) b = false;
                        break;
                    }
                    if (ppl1.getLinkProperty() != ppl2.getLinkProperty()) {
                        b = false;
                        break;
                    }
                }
                if (b) return true;
                continue;
            }
            if (lp.getObjectDef() == link.getObjectDef()) return true;
        }        
        return false;
    }

    /**
     * Find a required link whose reverse link uses this link as its pickFrom.
     */
    public static LinkProperty getLinkThatRequiresLink(LinkProperty link) {
        // Returns the first required sibling link whose reverse names this link as its pick-from
        // link. It returns null when there is none, or when this link is not type 0.
        if (link.getType() != 0) return null;    
        for (LinkProperty lp : link.getOwnerObjectDef().getLinkProperties()) {
            if (lp == link) continue;
            if (!lp.getRequired()) continue;
            
            LinkProperty revLp = getReverseLinkProperty(lp);
            
            if (revLp == null || revLp.getPickFromLinkProperty() != link) continue;
            return lp;
        }
        return null;
    }

    public static boolean isUsedByPickFromLink(LinkProperty link) {
        return getLinkThatRequiresLink(link) != null;
    }

    /**
     * Returns the reverse sides, not the sibling links themselves, of the type-0 siblings whose
     * reverse picks from this link. The array is empty when nothing matches, and null is returned
     * for a null or non-type-0 link.
     */
    public static LinkProperty[] getLinksThatHavePickFromLink(LinkProperty link) {
        if (link == null) return null;
        if (link.getType() != 0) return null;
        
        ArrayList<LinkProperty> al = new ArrayList<LinkProperty>();
        
        for (LinkProperty lp : link.getOwnerObjectDef().getLinkProperties()) {
            if (lp == link) continue;
            if (lp.getType() != 0) continue;
            
            LinkProperty revLp = getReverseLinkProperty(lp);
            
            if (revLp == null || revLp.getPickFromLinkProperty() != link) continue;
            al.add(revLp);
        }
        
        return al.toArray(new LinkProperty[0]);
    }
    
    /**
     * True when both ends of the link use the same class but the Link itself is not flagged
     * recursive.
     */
    public static boolean isSameClassButNotRecursive(LinkProperty link) {
        if (link == null) return false;
        LinkProperty revLink = getReverseLinkProperty(link); 
        return link.getObjectDef() == revLink.getObjectDef() && !link.getLink().getRecursive();    
    }
    
    // jfc/swingbuilding/gui stuff
    public static String getHubSignature(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        String upper = link.getUpperName();

        String code = null;
        
        code = "protected Hub<"+od.getName()+"> hub"+upper+";";
        return code;
    }
    public static String getHubMethod(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        String upper = link.getUpperName();

        String code = "get"+upper+"Hub";
        return code;
    }
    
    /**
     * Generates a lazily created hub field getter. The hub is shared from the model's global list
     * and linked to the panel's main hub through the owning class's P_ constant. As a result, it
     * follows the reference of the active object.
     */
    public static String getHubMethodCode(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        code =  "public Hub<"+od.getName()+"> get"+upper+"Hub() {"+"\n";
        code += "    if (hub"+upper+" != null) return hub"+upper+";\n";
        code += "    hub"+upper + " = ModelDelegate.get"+OAString.makePlural(od.getName())+"().createSharedHub(false);"+"\n";
        code += "    hub"+upper+".setLinkHub(getHub(), "+revLink.getObjectDef().getName()+".P_"+upper+");"+"\n";
        code += "    return hub"+upper+";\n";
        code += "}"+"\n";
        return code;        
    }

    public static String getJfcSignatureCode(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        
        code = "protected "+od.getName()+"Jfc jfc"+upper+";";

        return code;        

    }

    public static String getJfcMethod(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = "get"+upper+"Jfc()";
        return code;        
    }
    
    /**
     * Generates a lazy getter that builds the component once, passing it the hub from the getter
     * named by getHubMethod.
     */
    public static String getJfcMethodCode(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        code = "public "+od.getName()+"Jfc get"+upper+"Jfc() {"+"\n";
        code += "    if (jfc"+upper+" != null) return jfc"+upper+";\n";
        code += "    jfc"+upper+" = new "+od.getName()+"Jfc("+getHubMethod(link)+"());"+"\n";
        code += "    return jfc"+upper+";\n";
        code += "}"+"\n";
        
        return code;        
    }
    public static String getJfcMethodCodeForSearchJfc(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        code = "public "+od.getName()+"Jfc get"+upper+"Jfc() {"+"\n";
        code += "    if (jfc"+upper+" != null) return jfc"+upper+";\n";
        code += "    jfc"+upper+" = new "+od.getName()+"Jfc("+getHubMethod(link)+"());"+"\n";
        code += "    return jfc"+upper+";\n";
        code += "}"+"\n";
        
        return code;        
    }
    

    public static String getCardPanelName(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = "";
        code = "CARD_"+upper;
        return code;        
    }
    
    
    public static String getSearchJfcSignature(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = "";
        code = "protected "+od.getName()+"SearchJfc jfcSearch"+upper+";";
                
        return code;        
    }
    /**
     * Returns null, so no search component is produced, when the target class is a lookup or the
     * reverse side owns the link.
     */
    public static String getSearchJfcMethodCode(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        if (!od.getLookup() && !revLink.getOwned()) {
            code = "protected "+od.getName()+"SearchJfc jfcSearch"+upper+";";
            code = "public "+od.getName()+"SearchJfc get"+upper+"SearchJfc() {"+"\n";
            code += "    if (jfcSearch"+upper+" != null) return jfcSearch"+upper+";\n";
            code += "    jfcSearch"+upper+" = new "+od.getName()+"SearchJfc();"+"\n";
            code += "    return jfcSearch"+upper+";\n";
            code += "}"+"\n";
        }
        return code;        
    }

    /**
     * Generates a handler that shows the search dialog. If nothing was selected, it returns
     * without changing anything. Otherwise it sets the chosen value on the hub's active object.
     */
    public static String getOnSearchMethodCode(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;

        code = "protected void on"+upper+"Search() {"+"\n";
        code += "    get"+upper+"SearchJfc().getDialog().setVisible(true);\n";
        code += "    if (!get"+upper+"SearchJfc().wasSelected()) return;"+"\n";
        code += "    "+od.getName()+" value = get"+upper+"SearchJfc().getSelected();"+"\n";
        code += "    "+revLink.getObjectDef().getName()+" obj = getHub().getAO();"+"\n";
        code += "    obj.set"+upper+"(value);"+"\n";
        code += "}"+"\n";
        return code;        
    }    

    /**
     * Menu items are included exactly when no reason for disabling them is found.
     */
    public static boolean getIncludeNewMenuItem(LinkProperty link) {
        return getDisabledNewCommandText(link) == null;
    }
    public static boolean getIncludeAddMenuItem(LinkProperty link) {
        return getDisabledAddCommandText(link) == null;
    }
    
    /**
     * Returns an empty string for recursive links. For a link whose ends use the same class
     * without being recursive, the tree code is wrapped in a guard. The guard skips it when the
     * master hub already holds that class, and the body is indented four spaces.
     */
    public static String getTreeNodeCode(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        code = "";

        if (!link.getRecursive()) {
            String s;
            s = "";
            if (isSameClassButNotRecursive(link)) {
                code += "Hub h = getHub().getMasterHub();\nif (h == null || !h.getObjectClass().equals("+od.getName()+".class)) {"+"\n    // same object class, not recursive\n";
                s = "    ";
            }
            code += s + "ttn = get"+upper+"Jfc().getTreeTitleNode();"+"\n";
            code += s + "node2 = get"+upper + "Jfc().createTreeNode("+revLink.getObjectDef().getName()+".P_"+upper+", null, true);"+"\n";
            code += s + "ttn.add(node2);"+"\n";
            code += s + "node.add(ttn);"+"\n";
            if (isSameClassButNotRecursive(link)) {
                code += "}"+"\n";
            }
        }
        return code;        
    }
    
    public static boolean getUseOnSearch(LinkProperty link) {
        return link.getType() == 0;
        
    }
    
    public static boolean getNeedsTab(LinkProperty link) {
        return link.getType() == 1;
    }
    protected static String getTabName(LinkProperty link) {
        return link.getDisplayName();
    }
    protected static String getTabIconName(LinkProperty link) {
        return link.getObjectDef().getName() + ".gif";
    }
    protected static String getImportNames(LinkProperty link) {
        return null;
    }
    
    
    protected static String getComponentTypeAbbrev(LinkProperty link) {
        ObjectDef od = link.getObjectDef();
        LinkProperty revLink = getReverseLinkProperty(link);
        String upper = link.getUpperName();

        String code = null;
        code = "olbl";

        return code;        
    }
    
    
    /**
     * Returns the first reason that applies, in a fixed order: auto-create, match path,
     * match-created elements, new not allowed, and finally a pick-from link on the reverse side.
     * Null means creating new objects stays enabled.
     */
    protected static String getDisabledNewCommandText(LinkProperty link) {
        if (link.getAutoCreateNew()) return "// a new object will automatically be created";

        if (link.getMatchPropertyPath() != null) {
            return "// "+link.getName()+" will be autoMatched using " + link.getMatchPropertyPath().getPropertyPath();
        }
        if (areLinkObjectsCreatedFromMatch(link)) {
            return "// objects are autoMatched";
        }
        if (link.getOwned()) {
        }
        if (!link.getCreateAdd()) {
        }
        if (!link.getCreateNew()) {
            return "// allow new is false";
        }
        LinkProperty revLink = getReverseLinkProperty(link);
        LinkProperty lpx = revLink.getPickFromLinkProperty();
        if (lpx != null) {
            return "// will use Add "+lpx.getName() + " instead of new";
        }
        return null;
    }
    
    
    /**
     * This follows the same order as the new-command check up to matching. An owned link, or one
     * whose add flag is off, returns a reason, and null means adding existing objects stays
     * enabled.
     */
    protected static String getDisabledAddCommandText(LinkProperty link) {
        if (link.getAutoCreateNew()) return "// a new object will automatically be created";

        if (link.getMatchPropertyPath() != null) {
            return "// "+link.getName()+" will be autoMatched using " + link.getMatchPropertyPath().getPropertyPath();
        }
        if (areLinkObjectsCreatedFromMatch(link)) {
            return "// objects are autoMatched";
        }
        if (link.getOwned()) {
            return "// "+link.getName()+" is owned, can only create new objects";
        }
        if (!link.getCreateAdd()) {
            return "// allow add is false";
        }
        return null;
    }
    
    /**
     * Generates plain accessor code without events. A type-0 getter can create the object on first
     * access when auto-create is set. The collection setter clears the existing list when given
     * null and otherwise copies the given list into a new CopyOnWriteArrayList.
     */
    public static String getPojoGeneratedCode(LinkProperty link) {
        String code = "";
        
        String name = link.getName();
        if (name == null || name.length() == 0) {
            name = "LINK_NAME_MISSING";
        }
        
        if (link.getType() == 0) {
            String type = link.getObjectDef().getName();
            code += "public " + type + " get"+link.getUpperName()+"() {"+"\n";
            if (link.getAutoCreateNew()) {
                code += "    if ("+name+" == null) "+name+" = new "+type+"();"+"\n";            
            }
            code += "    return "+name+";\n";
            code += "}\n";
            
            code += "public void set"+link.getUpperName()+"("+type+" newValue) {"+"\n";
            code += "    this."+name+" = newValue;"+"\n";
            code += "}\n";
        }
        else {
            String s = link.getUpperName();
            code += "public CopyOnWriteArrayList<" + link.getObjectDef().getName() + "> get"+s+"() {"+"\n";
            String hubName = "al"+s;
            code += "    return "+hubName+";\n";
            code += "}\n";

            code += "public void set"+s+"(List<" + link.getObjectDef().getName() + "> list) {"+"\n";
            code += "    if (list == null) this."+hubName+ ".clear();"+"\n";
            code += "    else this."+hubName + " = new CopyOnWriteArrayList<>(list);\n";
            code += "}\n";
        }
        return code;                
    }

    /**
     * Generates accessors only for foreign keys that map to no target property, typed with
     * OAType.getPojoType. Links that are not type 0 yield an empty string.
     */
    public static String getPojoKeyOnlyGeneratedCode(LinkProperty link) {
        String code = "";
        
        String name = link.getName();
        if (name == null || name.length() == 0) {
            name = "LINK_NAME_MISSING";
        }
        
        if (link.getType() == 0) {
            for (LinkFKey fk : link.getLinkFKeys()) {
                if (fk.getToProperty() != null) continue;  // only add fkey-only ones
                Property propertyDef = fk.getProperty();
                String javaType = OAType.getPojoType(propertyDef);
                
                code += "public " + javaType + " get"+fk.getCalcPojoUpperName()+"() {"+"\n";
                code += "    return "+fk.getCalcPojoName()+";\n";
                code += "}\n";
                
                code += "public void set"+fk.getCalcPojoUpperName()+"("+javaType+" newValue) {"+"\n";
                code += "    this."+fk.getCalcPojoName()+" = newValue;"+"\n";
                code += "}\n";
                
            }
        }
        return code;                
    }

    /**
     * For each target property flagged for import matching, generates an accessor pair named from
     * both the link and the property. A link named customer with upper name Customer and a
     * property Name gives getCustomerName and the field customerName.
     */
    public static String getPojoMatchPropertyGeneratedCode(LinkProperty linkProperty) {
        String code = "";
        if (linkProperty.getType() != 0) return code;

        for (Property propertyDef : linkProperty.getObjectDef().getProperties()) {
            if (!propertyDef.getImportMatch()) continue;
            String javaType = OAType.getPojoType(propertyDef);
            String s1 = linkProperty.getUpperName() + propertyDef.getUpperName();
            String s2 = linkProperty.getName() + propertyDef.getUpperName();

            code += "public " + javaType + " get"+s1+"() {"+"\n";
            code += "    return "+s2+";\n";
            code += "}\n";

            code += "public void set"+s1+"("+javaType+" newValue) {"+"\n";
            code += "    this."+s2+" = newValue;"+"\n";
            code += "}\n";
        }
        return code;
    }

}
