/*
 * Rebuilds a hub of DependentProperty entries describing which property paths the model's calc
 * properties, link properties, triggers and filters depend on. The type codes are 0 to 3
 * respectively. Each entry carries a rating, which is a weighted count of the links its paths
 * traverse. The rating expands recursively into the merger and calc-dependent paths of links, and
 * into the dependent paths of calc end properties. Link prefixes already rated for the same entry
 * are not counted again, and recursion stops past depth 20.
 */
package com.cyvavan.builder.delegate;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.model.oa.search.DependentProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.util.ArrayList;

public class DependentPropertyDelegate {
    
    /**
     * Fills the hub with the dependent property paths used by calc properties, links, triggers and filters of the model,
     * each with a rating.
     */
    public static void updateDependentProperties(final Model model, final Hub<DependentProperty> hub) {
        if (model == null || hub == null) return;
        
        // Cleared first, so each call replaces the previous result.
        hub.clear();
        // The finder walks objectDefs.calcProperties from the model and calls onFound for each one
        // reached. Each yields at most one entry, named "ObjectDefName.calcName".
        OAFinder<Model, CalcProperty> calcFinder = new OAFinder<>("objectDefs.calcProperties") {
            @Override
            protected void onFound(CalcProperty cp) {
                DependentProperty dpp = createDependentProperty(cp.getObjectDef().getName() + "." + cp.getName(), cp.getDependentPropertyPaths(), 0);
                if (dpp != null) {
                    hub.add(dpp); 
                }
            }
        };
        calcFinder.find(model);

        
        OAFinder<Model, LinkProperty> linkFinder = new OAFinder<>("links.linkProperties") {
            @Override
            protected void onFound(LinkProperty lp) {
                DependentProperty dpp;
                
                // merger
                dpp = createDependentProperty(lp.getOwnerObjectDef().getName()+"."+lp.getName(), lp.getMergerPropertyPath(), 1);
                if (dpp != null) {
                    hub.add(dpp); 
                }

                // calcProperty
                dpp = createDependentProperty(lp.getOwnerObjectDef().getName()+"."+lp.getName(), lp.getCalcDependentPropertyPaths(), 1);
                if (dpp != null) {
                    hub.add(dpp); 
                }
            }
        };
        linkFinder.find(model);

        OAFinder<Model, Trigger> triggerFinder = new OAFinder<>("objectDefs.triggers") {
            @Override
            protected void onFound(Trigger t) {
                DependentProperty dpp = createDependentProperty(t.getObjectDef().getName()+"."+t.getName(), t.getPropertyPaths(), 2);
                if (dpp != null) {
                    hub.add(dpp); 
                }
            }
        };
        triggerFinder.find(model);

        OAFinder<Model, Filter> filterFinder = new OAFinder<>("objectDefs.filters") {
            @Override
            protected void onFound(Filter f) {
                DependentProperty dpp = createDependentProperty(f.getObjectDef().getName()+"."+f.getName(), f.getDependentPropertyPaths(), 3);
                if (dpp != null) {
                    hub.add(dpp); 
                }
            }
        };
        filterFinder.find(model);
    }

    
    /**
     * Each top-level entry starts with a fresh list, so duplicate detection never spans entries.
     * Even a link's merger entry and its calc entry are rated independently.
     */
    private static DependentProperty createDependentProperty(String name, Hub<PropertyPath> hub, int type) {
        ArrayList<PropertyPath> al = new ArrayList<>();  // used to find dup property paths
        return createDependentProperty(0, name, hub, type, al);
    }
    private static DependentProperty createDependentProperty(String name, PropertyPath pp, int type) {
        ArrayList<PropertyPath> al = new ArrayList<>();  // used to find dup property paths
        return createDependentProperty(0, name, pp, type, al);
    }

    /**
     * Keeps the DependentProperty of the first non-null path, so the display shows that path, and
     * adds the later paths' ratings to it. Example: paths rated 4 and 10 give one entry rated 14.
     * An empty hub gives null.
     */
    private static DependentProperty createDependentProperty(int cnt, String name, Hub<PropertyPath> hub, int type, ArrayList<PropertyPath> al) {
        DependentProperty dp = null;
        for (PropertyPath pp : hub) {
            if (pp == null) continue;
            DependentProperty dpx = createDependentProperty(cnt+1, name, pp, type, al);
            if (dp == null) dp = dpx;
            else dp.setRating(dp.getRating() + dpx.getRating());
        }
        return dp;
    }
    
    private static DependentProperty createDependentProperty(int cnt, String name, PropertyPath pp, int type, ArrayList<PropertyPath> al) {
        if (pp == null) return null;
        DependentProperty dp = new DependentProperty();
        dp.setName(name);
        dp.setType(type);
        dp.setDisplay(pp.getPropertyPath());

        int rating = getRating(cnt, pp, al);
        dp.setRating(rating);
        return dp;
    }
    
    /**
     * The depth cap of 20 stops runaway recursion through merger or calc paths that lead back to
     * each other.
     */
    private static int getRating(int cnt, Hub<PropertyPath> hub, ArrayList<PropertyPath> al) {
        if (hub == null) return 0;
        if (cnt > 20) return 0;
        int rating = 0;
        for (PropertyPath pp : hub) {
            rating += getRating(cnt+1, pp, al);
        }
        return rating;
    }
    

    
    private static int getRating(final int cnt, final PropertyPath pp, final ArrayList<PropertyPath> al) {
        if (pp == null) return 0;
        if (cnt > 20) return 0;

        int rating = 0;
        
        int manyCnt = 0;
        int pos = 0;
        // pos is the 1-based count of links walked so far, used as the prefix length to compare.
        for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
            ++pos;
            // links already counted by a previous property path are not rated again
            boolean bFound = false;
            // A link counts as already seen when the first pos links of pp match some path rated
            // earlier in the same entry. Where that earlier path has no link at an index, the
            // comparison still matches if the link equals the earlier path's end property.
            for (PropertyPath ppx : al) {
                boolean b = true;
                for (int i=0; b && i<pos; i++) {
                    PropertyPathLink ppl1 = (PropertyPathLink) pp.getPropertyPathLinks().getAt(i);
                    if (ppl1 == null) b = false;
                    else {
                        PropertyPathLink ppl2 = (PropertyPathLink) ppx.getPropertyPathLinks().getAt(i);
                        if (ppl2 != null) {
                            if (ppl1.getLinkProperty() != ppl2.getLinkProperty()) b = false;
                        }
                        else {
                            if (ppl1.getLinkProperty() == ppx.getEndProperty()) {
                            }
                            else b = false;
                        }
                    }
                }
                if (b) bFound = true;
            }
            
            LinkProperty lp = ppl.getLinkProperty();
            if (!bFound) {
                // An unseen to-many link adds 7^(manyCnt+1), so consecutive to-many links weigh 7,
                // 49, 343 and so on. A one link adds 3 and resets the chain. Example: a path of
                // many, many and one links ending on a plain property rates 7+49+3+1 = 60, before
                // any expansions.
                if (lp.getType() == 1) {  // many
                    rating += Math.pow(7.0, manyCnt + 1);
                    manyCnt++;
                }
                else {
                    rating += 3;
                    manyCnt = 0;
                }
            }
            else {
                // Seen links add nothing but still advance or reset manyCnt, so a later unseen
                // to-many link is weighted by its true position in the chain.
                if (lp.getType() == 1) {  // many
                    manyCnt++;
                }
                else {
                    manyCnt = 0;
                }
            }
            
            // Each link's merger and calc-dependent paths are rated with the same list, whether or
            // not the link itself was counted.
            rating += getRating(cnt+1, lp.getMergerPropertyPath(), al);
            rating += getRating(cnt+1, lp.getCalcDependentPropertyPaths(), al);
        }
        // Added only after its own links are checked, so a path never matches itself. Later paths
        // of the entry then skip the prefixes it shares.
        al.add(pp);
        
        // An end link is weighted like a walked link using the current chain, without the seen
        // check, and is expanded. A calc end expands its dependent paths. Any other end property
        // adds 1.
        AbstractProperty ap = pp.getEndProperty();
        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            if (((LinkProperty) ap).getType() == 1) {  // many
                rating += Math.pow(7.0, manyCnt + 1);
            }
            else {
                rating += 3;
            }
            rating += getRating(cnt+1, lp.getMergerPropertyPath(), al);
            rating += getRating(cnt+1, lp.getCalcDependentPropertyPaths(), al);
        }
        else if (ap instanceof CalcProperty) {
            rating += getRating(cnt+1, ((CalcProperty)ap).getDependentPropertyPaths(), al);
        }
        else {
            rating++;
        }
        return rating;
    }
}
