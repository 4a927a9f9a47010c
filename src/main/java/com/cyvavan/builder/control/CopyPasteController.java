/*
 * Pastes copies of a selection of ObjectDefs into a target model, shifted so the selection's
 * top-left corner lands on the mouse point. onPaste first creates one empty copy per selected
 * ObjectDef, recording original-to-copy pairs in hmObjectDef and source GUIDs in a replacement
 * map. Only after that does it copy properties, so references between selected objects can be
 * redirected to their copies. During copying, the copy library calls back into getPropertyValue
 * and createCopy. These use the isValid checks to keep a referenced model object only when every
 * ObjectDef it reaches is null or part of the paste, and clear it otherwise; links are copied
 * after all objects, and property paths are set up again last.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.GroupByProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.SearchTableProperty;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.model.UIProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OACopyCallback;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectDelegate;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OAReflect;
import com.cyvavan.util.OAString;
import com.cyvavan.xml.OAXMLReader1;
import com.cyvavan.xml.OAXMLWriter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class CopyPasteController extends OACopyCallback {

    private Point ptMouse;
    private Model model;
    /**
     * Unlike model and ptMouse, which each onPaste call overwrites, this map is never cleared, so
     * pairs from earlier pastes on the same instance still count as valid.
     */
    private HashMap<ObjectDef, ObjectDef> hmObjectDef = new HashMap<ObjectDef, ObjectDef>();
    
    /**
     * Returns without changes when any argument is null. The model and mouse point are stored
     * before the empty-selection check, so an empty hub still replaces them. Every pass reads the
     * hub by index until getAt returns null.
     */
    public void onPaste(final Model model, final Hub<ObjectDef> hubObjectDef, final Point ptMouse) {
        if (model == null || hubObjectDef == null || ptMouse == null) return;
        this.model = model;
        this.ptMouse = ptMouse;
        if (hubObjectDef.getSize() == 0) return;
        
        Point pt = null;
        // Finds the smallest bounds x and y across the selection (0,0 when none has bounds). A
        // bound at 0 is a real minimum: the copies must not land left of or above the mouse point,
        // where the diagram would shift every box, the originals too.
        for (int i=0; ;i++) {
            ObjectDef od = hubObjectDef.getAt(i);
            if (od == null) break;
            Rectangle rect = od.getBounds();
            if (rect != null) {
                if (pt == null) pt = rect.getLocation();
                if (rect.x < pt.x) pt.x = rect.x;
                if (rect.y < pt.y) pt.y = rect.y;
            }
        }
        if (pt == null) pt = new Point();

        // Example: corners at (40,60) and (10,100) give pt (10,60). With the mouse at (200,300)
        // the offset is (190,240), so the box at (40,60) moves to (230,300) and the boxes keep
        // their relative spacing.
        int xAdj = 0;
        int yAdj = 0;
        if (ptMouse != null) {
            xAdj = (int) (ptMouse.x - pt.x);
            yAdj = (int) (ptMouse.y - pt.y);
        }
        
        // Keyed by the GUID of each source object and passed to every copy call so the copy
        // library can substitute copies for originals; the final loop scans whatever this map
        // holds after copying for PropertyPath values.
        final HashMap<Integer, Object> hmNewReplacement = new HashMap<Integer, Object>();
        for (int i=0; ;i++) {
            ObjectDef odNew;
            ObjectDef od = hubObjectDef.getAt(i);
            if (od == null) break;
            try {
                // Each copy is built with the thread-local loading flag on; the finally block
                // turns it off even if construction throws, so the thread is not left in loading
                // mode.
                OAThreadLocalDelegate.setLoading(true);
                odNew = new ObjectDef();
            }
            finally {
                OAThreadLocalDelegate.setLoading(false);
            }
            // All copies exist before any property is copied, so a reference from one selected
            // object to another can be resolved to its copy by getValid.
            hmObjectDef.put(od, odNew);
            hmNewReplacement.put( OAObjectDelegate.getGuid(od), odNew);            
        }
        
        for (int i=0; ;i++) {
            ObjectDef odOld = hubObjectDef.getAt(i);
            if (odOld == null) break;
            ObjectDef odNew = hmObjectDef.get(odOld);
            
            // Model, parent, children and link properties are excluded so the copy is not tied
            // into the source model's structure; links are handled in the third pass. Each
            // referenced value passes through getPropertyValue on this callback.
            OAObjectReflectDelegate.copyInto(odOld, odNew, new String[] {"Model", "ParentObjectDef", "ChildrenObjectDefs", "LinkProperties"}, this, hmNewReplacement);
            Rectangle rect = odOld.getBounds();
            // Cloned so shifting the copy does not move the original; a copy with no bounds starts
            // at (0,0) before the offset is added.
            if (rect != null) rect = (Rectangle) rect.clone();
            else rect = new Rectangle();
            rect.x += xAdj;
            rect.y += yAdj;
            odNew.setBounds(rect);
            
            
            
            // check for dups
            for (int j=0; j<50; j++) {
                String s = odNew.getName();
                if (j != 0) {
                    if (j == 1) {
                        s += "_copy";
                    }
                    else s += "_copy" + j;
                }
                
                ObjectDef odx = model.getObjectDefs().find("name", s);
                if (odx == null) {
                    odNew.setName(s);
                    break;
                }
            }
            
            
            // Set after the duplicate-name search and before the target model is asked for the
            // copy's default table name.
            odNew.setModel(model);
            
            String s = model.getDefaultTableName(odNew);
            odNew.setDataSourceName(s);
            
            // Hook with an empty body here, called once per copy after it is named, attached and
            // given a data source name.
            onNewObjectAdded(odNew);
        }
        
        // Links are copied only after every ObjectDef copy exists, so both ends of a link can be
        // mapped to copies.
        for (int i=0; ;i++) {
            ObjectDef odOld = hubObjectDef.getAt(i);
            if (odOld == null) break;
            ObjectDef odNew = hmObjectDef.get(odOld);
            
            for (LinkProperty lp : odOld.getLinkProperties()) {
                Link link = lp.getLink();
                // A link is skipped when either end reaches an ObjectDef outside the selection, so
                // no copied link points back into the source model.
                if (!isValid(link)) continue;
                
                LinkPropertyDelegate.getReverseLinkProperty(lp);
                
                hmNewReplacement.get(OAObjectDelegate.getGuid(lp));
                
                // The copy leaves out the source model and is then attached to the target model;
                // its references pass through getPropertyValue like those of the object copies.
                Link linkNew = (Link) OAObjectReflectDelegate._createCopy(link, new String[] {"Model"}, this, hmNewReplacement);
                linkNew.setModel(model);
                onNewLinkAdded(linkNew);
            }
        }
        
        // Property paths are set up again only once all objects and links exist. A lookup path
        // first keeps only its dot-separated fields numbered 2 to 99; any other path is set up
        // from its stored value.
        for (Map.Entry<Integer, Object> entry : hmNewReplacement.entrySet()) {
            Object obj = entry.getValue();
            
            if (obj instanceof PropertyPath) {
                PropertyPath pp = (PropertyPath) obj;
                if (pp.getLookup()) {
                    String s = pp.getPropertyPath();
                    s = OAString.field(s, ".", 2, 99);
                    pp.setPropertyPath(s);
                    pp.setup(s);
                }
                else pp.setup();
            }
        }
    }
    
    /**
     * Maps either an original or its copy to the copy, and anything else, null included, to null,
     * which clears references to ObjectDefs outside the paste. Each call scans the whole map.
     */
    protected ObjectDef getValid(final ObjectDef od) {
        if (od == null) return null;
        for (Map.Entry<ObjectDef, ObjectDef> e : hmObjectDef.entrySet()) {
            final ObjectDef odOld = e.getKey();
            final ObjectDef odNew = e.getValue();
            
            if (od == odOld || od == odNew) return odNew;
        }
        return null;
    }

    /**
     * Null counts as valid so optional references never block a copy; otherwise only originals and
     * copies recorded in hmObjectDef pass.
     */
    protected boolean isValid(final ObjectDef od) {
        if (od == null) return true;
        for (Map.Entry<ObjectDef, ObjectDef> e : hmObjectDef.entrySet()) {
            final ObjectDef odOld = e.getKey();
            final ObjectDef odNew = e.getValue();
            
            if (od == odOld || od == odNew) return true;
        }
        return false;
    }
    
    /**
     * Every check below follows one rule: null passes, and a value passes only if each ObjectDef
     * and nested object it references passes too.
     */
    protected boolean isValid(final Filter filter) {
        if (filter == null) return true;
        
        if (!isValid(filter.getObjectDef())) return false;
        if (!isValidPropertyPaths(filter.getDependentPropertyPaths())) return false;
        if (!isValidInputProperties(filter.getInputProperties())) return false;
        
        return true;
    }
    
    protected boolean isValid(final Method method) {
        if (method == null) return true;
        
        // The cast selects the AbstractProperty overload; without it Java would pick this Method
        // overload again and recurse endlessly.
        if (!isValid((AbstractProperty) method)) return false;
        if (!isValidInputProperties(method.getInputProperties())) return false;
        
        return true;
    }
    
    
    protected boolean isValid(final PropertyPath path) {
        boolean b = _isValid(path, 0);
        return b;
    }
    
    /**
     * cnt counts nesting through end properties and enabled or visible paths. Past 10 levels the
     * check returns true, which bounds recursion when paths and properties refer to each other in
     * a cycle.
     */
    protected boolean _isValid(final PropertyPath path, int cnt) {
        if (cnt > 10) return true;
        if (path == null) return true;

        if (!isValid(path.getFromObjectDef())) return false;
        if (!isValidPropertyPathLinks(path.getPropertyPathLinks())) return false;
        if (!isValid(path.getFromFilter())) return false;
        if (!isValid(path.getEndFilter())) return false;
        if (!_isValid(path.getEndProperty(), cnt+1)) return false;
        
        return true;
    }

    
    protected boolean isValid(final AbstractProperty p) {
        return _isValid(p, 0);
    }
    protected boolean _isValid(final AbstractProperty p, int cnt) {
        if (cnt > 10) return true;
        if (p == null) return true;
        
        if (!isValid(p.getObjectDef())) return false;
        if (!_isValid(p.getEnabledPropertyPath(), cnt+1)) return false;
        if (!_isValid(p.getVisiblePropertyPath(), cnt+1)) return false;
        
        return true;        
    }
    protected boolean isValid(final LinkProperty lp) {
        if (lp == null) return true;

        if (!isValid((AbstractProperty) lp)) return false;
        
        if (!isValid(lp.getObjectDef())) return false;
        if (!isValid(lp.getOwnerObjectDef())) return false;
        if (!isValid(lp.getPickFromLinkProperty())) return false;
        if (!isValid(lp.getSelectHubPropertyPath())) return false;

        if (!isValid(lp.getSeqProperty())) return false;
        if (!isValid(lp.getCounterIdProperty())) return false;
        if (!isValid(lp.getUniquePropertyPath())) return false;
        if (!isValid(lp.getMergerPropertyPath())) return false;

        return true;
    }
    protected boolean isValid(final Property p) {
        if (p == null) return true;

        if (!isValid((AbstractProperty) p)) return false;
        
        return true;
    }
    protected boolean isValid(final CalcProperty cp) {
        if (cp == null) return true;

        if (!isValid((AbstractProperty) cp)) return false;

        if (!isValidPropertyPaths(cp.getDependentPropertyPaths())) return false;

        return true;
    }
    /**
     * A link missing either link property fails, so it is never copied.
     */
    protected boolean isValid(final Link link) {
        if (link == null) return true;
        
        LinkProperty lp = link.getToLinkProperty();
        if (lp == null) return false;
        if (!isValid(lp)) return false;

        lp = link.getFromLinkProperty();
        if (lp == null) return false;
        if (!isValid(lp)) return false;
        
        return true;
    }
    
    protected boolean isValidPropertyPaths(final Hub<PropertyPath> hub) {
        if (hub == null) return true;
        for (PropertyPath pp : hub) {
            if (!isValid(pp)) return false;
        }
        return true;
    }
    protected boolean isValidInputProperties(final Hub<InputProperty> hub) {
        if (hub == null) return true;
        for (InputProperty pp : hub) {
            if (!isValid(pp)) return false;
        }
        return true;
    }
    protected boolean isValidLinkProperties(final Hub<LinkProperty> hub) {
        if (hub == null) return true;
        for (LinkProperty lp : hub) {
            if (!isValid(lp)) return false;
        }
        return true;
    }
    protected boolean isValidPropertyPathLinks(final Hub<PropertyPathLink> hub) {
        if (hub == null) return true;
        for (PropertyPathLink ppl : hub) {
            if (!isValid(ppl)) return false;
        }
        return true;
    }
    
    protected boolean isValid(final PropertyPathLink ppl) {
        if (ppl == null) return true;
        if (!isValid(ppl.getLinkProperty())) return false;
        if (!isValid(ppl.getFilter())) return false;
        
        return true;
    }
    
    
    protected boolean isValid(final UIContainer uic) {
        if (uic == null) return true;
        
        if (!isValid(uic.getObjectDef())) return false;
        if (!isValid(uic.getPropertyPath())) return false;
        
        return true;
    }

    protected boolean isValid(final UIProperty uip) {
        if (uip == null) return true;
        
        if (!isValid(uip.getObjectDef())) return false;
        if (!isValid(uip.getPropertyPath())) return false;
        
        return true;
    }

    
    
    protected boolean isValid(final InputProperty ip) {
        if (ip == null) return true;
        if (!isValid(ip.getObjectDef())) return false;
        if (!isValid(ip.getPropertyPath())) return false;
        if (!isValid(ip.getPropertyDef())) return false;
        if (!isValid(ip.getFilter())) return false;
        
        return true;
    }

    protected boolean isValid(final SearchTableProperty sp) {
        if (sp == null) return true;
        if (!isValid(sp.getObjectDef())) return false;
        if (!isValid(sp.getPropertyPath())) return false;
        
        return true;
    }

    protected boolean isValid(final EditTableProperty ep) {
        if (ep == null) return true;
        if (!isValid(ep.getObjectDef())) return false;
        if (!isValid(ep.getPropertyPath())) return false;
        
        return true;
    }

    protected boolean isValid(final ObjectReport rpt) {
        if (rpt == null) return true;

        if (!isValid(rpt.getObjectDef())) return false;

        return true;
    }

    protected boolean isValid(final GroupByProperty gp) {
        if (gp == null) return true;

        if (!isValid(gp.getObjectDef())) return false;
        if (!isValid(gp.getPropertyPath())) return false;
        
        return true;
    }

    
    @Override
    protected OAObject createCopy(OAObject oaObj, String path, Hub hub, OAObject currentValue) {
        Object result = getPropertyValue(oaObj, path, currentValue);
        return (OAObject) result;
    }
    @Override
    protected Object getPropertyValue(OAObject oaObj, String path, Object currentValue) {
        
        // Strings, wrapper types and OADateTime values are returned unchanged.
        if (currentValue == null) return currentValue;
        if (currentValue instanceof String) return currentValue;
        if (currentValue.getClass().isPrimitive()) return currentValue;
        if (OAReflect.isPrimitiveClassWrapper(currentValue.getClass())) return currentValue;
        if (currentValue instanceof OADateTime) return currentValue;
        
        // Any model reference is redirected to the target model.
        if (currentValue instanceof Model) {
            return model;
        }
        
        if (currentValue instanceof ObjectDef) {
            ObjectDef od = (ObjectDef) currentValue;
            od = getValid(od);
            return od;
        }
        
        // For the model types below, the first matching instanceof branch decides. A valid value
        // is kept as the same instance, an invalid one becomes null, and unlisted types go to the
        // base class.
        if (currentValue instanceof Link) {
            if (!isValid((Link) currentValue)) return null;
            return currentValue;
        }
        
        if (currentValue instanceof Filter) {
            if (!isValid((Filter) currentValue)) return null;
            return currentValue;
        }

        if (currentValue instanceof PropertyPath) {
            if (!isValid((PropertyPath) currentValue)) return null;
            return currentValue;
        }
        
        if (currentValue instanceof Property) {
            if (!isValid((Property) currentValue)) return null;
            return currentValue;
        }
        
        if (currentValue instanceof CalcProperty) {
            if (!isValid((CalcProperty) currentValue)) return null;
            return currentValue;
        }
        
        if (currentValue instanceof LinkProperty) {
            if (!isValid((LinkProperty) currentValue)) return null;
            return currentValue;
        }
        if (currentValue instanceof Method) {
            if (!isValid((Method) currentValue)) return null;
            return currentValue;
        }
        if (currentValue instanceof UIProperty) {
            if (!isValid((UIProperty) currentValue)) return null;
            return currentValue;
        }
        if (currentValue instanceof UIContainer) {
            if (!isValid((UIContainer) currentValue)) return null;
            return currentValue;
        }
        
        return super.getPropertyValue(oaObj, path, currentValue);
    }
    /**
     * Package-private hooks with empty bodies, called after each pasted link and object.
     */
    void onNewLinkAdded(Link link) {
    }
    void onNewObjectAdded(ObjectDef od) {
    }
    
    
    
    /**
     * Manual run: reads a model file, pastes two of its ObjectDefs into a new empty model at
     * (0,0), and writes the result to an XML file in the working directory.
     */
    public void test() throws Exception {
        final OAXMLReader1 xr = new OAXMLReader1();
        final Model m1 = (Model) xr.read("models\\testmodel.obx");

        Model m2 = new Model();

        final Hub<ObjectDef> hub = new Hub<ObjectDef>(ObjectDef.class);

        ObjectDef od1 = m1.getObjectDefs().getAt(17);
        ObjectDef od2 = m1.getObjectDefs().getAt(18);

        od1 = m1.getObjectDefs().getAt(48);
        od2 = m1.getObjectDefs().getAt(72);
        
        hub.add(od1);
        hub.add(od2);

        m2.setOABuilderVersion(1401050);
        
        for (ObjectDef def : m1.getObjectDefs()) {
        }
        
        final Point pt = new Point(0, 0);
        onPaste(m2, hub, pt);
        for (LinkProperty lp : od2.getLinkProperties()) {
            if (!"Locations".equalsIgnoreCase(lp.getName())) {
                continue;
            }
    
            LinkProperty lpx = (LinkProperty) m2.getObjectDefs().getAt(0).getLinkProperties().getAt(0);
            int x = 4;
            x++;
        }
        od1 = m2.getObjectDefs().getAt(0);
        od2 = m2.getObjectDefs().getAt(1);
        
        OAXMLWriter xw = new OAXMLWriter("xxx.obx");
        xw.setIndentAmount(1);
        xw.write(m2);
        xw.close();
        
        int xx=4;
        xx++;
    }

    public static void main(String[] args) throws Exception {
        final CopyPasteController test = new CopyPasteController();
        test.test();
    }

}
