/*
 * Describes a navigation path through the model. It has a starting ObjectDef, a chain of
 * PropertyPathLink steps (each wrapping a LinkProperty with an optional filter and cast), and an
 * end property that may be a data property, link, calc property, method or object report. setup
 * and _setup parse the dotted string into those parts, either lazily from getPropertyPathLinks or
 * eagerly from the setters when the object is not loading. Once a starting ObjectDef is known,
 * getPropertyPath rebuilds the string from the parsed parts. The parsed parts feed validation,
 * descriptions, default and display names, and many generators of Java source text: PP
 * expressions, property constants, getter chains, and nested null-check and loop code. Several
 * helpers follow a linked object's display, icon, color or font path recursively, each capped at a
 * small depth so cycles end.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAFlagEnum;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class PropertyPath extends OAObject {
    static final long serialVersionUID = 1L;
    public static final String P_Description = "Description";
    public static final String P_ExpandedDescription = "ExpandedDescription";
    public static final String P_DescriptionWithObject = "DescriptionWithObject";
    public static final String P_ExpandedDescriptionWithObject = "ExpandedDescriptionWithObject";
    public static final String P_PropertyPath = "PropertyPath";
    public static final String P_FromObjectDef = "FromObjectDef";
    public static final String P_ToObjectDef = "ToObjectDef";
    public static final String P_FromFilter = "FromFilter";
    public static final String P_EndProperty = "EndProperty";
    public static final String P_EndFilter = "EndFilter";
    public static final String P_PropertyPathLinks = "PropertyPathLinks";
    public static final String P_Lookup = "Lookup";
    public static final String P_ReversePropertyPath = "ReversePropertyPath";
    public static final String P_UseType = "UseType";

    /**
     * Transient caches of referenced objects. Each getter fills its cache on first use from the
     * reference stored in the OAObject under the matching P_ name, so these are meant to be read
     * through the getters.
     */
    protected transient ObjectDef fromObjectDef;

    protected transient Filter fromFilter;
    /**
     * Ordered steps of the path, excluding the last segment, which is held in endProperty instead.
     */
    protected transient Hub<PropertyPathLink> hubPropertyPathLink;

    /**
     * The final segment: a data property, link, calc property, method or object report. endFilter
     * is only set when the end is a link.
     */
    protected transient AbstractProperty endProperty;
    protected transient Filter endFilter;
    /**
     * The dotted path as last set, with segments written as (Cast)name:filter. It is the text
     * _setup parses, and getPropertyPath returns it unchanged only while no starting ObjectDef is
     * known.
     */
    protected String propertyPath;
    /**
     * In lookup mode the first segment may be the starting object's own name, or that name with
     * just a filter, and generated code begins from a model-level getter.
     */
    protected boolean bLookup;

    // true while the propertyPath string is being parsed into the links
    private transient boolean bSetup;

    /**
     * Selectors for _getOAStringCppToDisplayProperty that choose which path of a linked ObjectDef
     * to follow. The public ...To...Property wrappers pass these same numbers as literals.
     */
    private static final int FIND_DisplayProperty = 0;
    private static final int FIND_IconProperty = 1;
    private static final int FIND_ForegroundColorProperty = 2;
    private static final int FIND_BackgroundColorProperty = 3;
    private static final int FIND_FontProperty = 4;
    private static final int FIND_IconColorProperty = 5;

    /**
     * True when a filter sits at the start, at the end or on any link. Reading the links may first
     * parse them.
     */
    public boolean getHasFilter() {
        if (fromFilter != null)
            return true;
        if (endFilter != null)
            return true;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (ppl.getFilter() != null)
                return true;
        }
        return false;
    }

    public PropertyPath() {
    }

    /**
     * Parsing happens inside setPropertyPath, but this constructor gives no starting ObjectDef, so
     * _setup leaves links and end empty until setFromObjectDef supplies one and reparses.
     */
    public PropertyPath(String propertyPath) {
        setPropertyPath(propertyPath);
    }

    /**
     * Joins the link names with dots, so links department and manager give "department.manager".
     * Because _setup treats the last segment as the end property, the last link in the array
     * becomes the end property, not a path link. setPropertyPath already parses when not loading;
     * the explicit setup call parses even while loading.
     */
    public PropertyPath(ObjectDef obj, LinkProperty[] links) {
        setFromObjectDef(obj);

        // With no links only the starting ObjectDef is set and the path text stays unset.
        if (links == null)
            return;
        String pp = "";
        for (LinkProperty lp : links) {
            if (pp.length() > 0)
                pp += ".";
            pp += lp.getName();
        }
        setPropertyPath(pp);
        setup(pp);
    }

    /**
     * Builds the text from the links plus the property (department and name give
     * "department.name") and parses it. The given property becomes the end property only if
     * parsing found none, for example when its name does not resolve along the path.
     */
    public PropertyPath(ObjectDef obj, LinkProperty[] links, AbstractProperty prop) {
        setFromObjectDef(obj);

        String pp = "";
        if (links != null) {
            for (LinkProperty lp : links) {
                if (pp.length() > 0)
                    pp += ".";
                pp += lp.getName();
            }
        }
        if (prop != null) {
            if (pp.length() > 0)
                pp += ".";
            pp += prop.getName();
        }
        setPropertyPath(pp);
        setup(pp);
        if (endProperty == null)
            setEndProperty(prop);
    }

    /**
     * The text is just the property's name, so parsing looks it up directly on obj. As in the
     * constructor above, prop is used as the end only when the name did not resolve.
     */
    public PropertyPath(ObjectDef obj, AbstractProperty prop) {
        setFromObjectDef(obj);

        String pp = "";
        if (prop != null) {
            if (pp.length() > 0)
                pp += ".";
            if (!OAString.isEmpty(prop.getName()))
                pp += prop.getName();
        }
        setPropertyPath(pp);
        setup(pp);
        if (endProperty == null)
            setEndProperty(prop);
    }

    /**
     * Takes the starting ObjectDef from the property itself and parses only its name. The string
     * field is not set here, so getPropertyPath rebuilds the text from the parsed end property.
     */
    public PropertyPath(AbstractProperty prop) {
        String pp = "";
        if (prop != null) {
            setFromObjectDef(prop.getObjectDef());
            pp = prop.getName();
        }
        setup(pp);
        if (getEndProperty() == null) {
            setEndProperty(prop);
        }
    }

    /**
     * The start is set before the text so the parse inside setPropertyPath resolves segments
     * against it.
     */
    public PropertyPath(ObjectDef obj, String path) {
        setFromObjectDef(obj);
        setPropertyPath(path);
    }

    /**
     * Lookup is set before the other setters, since both can parse, and the parse reads bLookup to
     * decide whether the first segment is the object's own name.
     */
    public PropertyPath(ObjectDef obj, String path, boolean bLookup) {
        setLookup(bLookup);
        setFromObjectDef(obj);
        setPropertyPath(path);
    }

    public int getLinkCount() {
        return getLinkCount(false);
    }

    /**
     * Counts the path links; with the flag, an end property that is a link counts as well. For
     * "department.manager" with manager a link, this gives 1, or 2 with the flag.
     */
    public int getLinkCount(boolean bAlsoCheckEndProperty) {
        int x = getPropertyPathLinks().getSize();
        if (bAlsoCheckEndProperty && (getEndProperty() instanceof LinkProperty)) {
            x++;
        }
        return x;
    }

    /**
     * Only records the flag and fires the change. It does not reparse, so the links keep whatever
     * split was made under the old setting.
     */
    public void setLookup(boolean b) {
        boolean old = bLookup;
        bLookup = b;
        firePropertyChange(P_Lookup, old, b);
    }

    public boolean getLookup() {
        return bLookup;
    }

    /**
     * Looks only at the path links, not at an end link; getHasHubProperty also checks the end.
     * Steps without a link property are skipped.
     */
    public boolean hasManys() {
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();
            if (lp == null)
                continue;
            // link type 1 is a "many" link, 0 is a "one" link
            if (lp.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns true if the objectDef, ends, and links are the same
     */
    public boolean isSame(Object obj) {
        // Everything except the final text check is compared by identity. The end property, lookup
        // flag, from filter, link count, starting ObjectDef, and each link property and filter
        // must be the same instances. When both strings are set they must also match ignoring
        // case; with either string null, the identity checks alone decide.
        if (obj == this)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PropertyPath))
            return false;
        PropertyPath pp = (PropertyPath) obj;

        if (pp.getEndProperty() != this.getEndProperty())
            return false;

        // Compares the two lookup flags; negating both sides does not change the outcome.
        if (!bLookup != !pp.bLookup)
            return false;

        if (bLookup) {
            if (this.getFromObjectDef() != pp.getFromObjectDef())
                return false;
        }

        if (this.getFromFilter() != pp.getFromFilter())
            return false;

        int x1 = getPropertyPathLinks().getSize();
        int x2 = pp.getPropertyPathLinks().getSize();
        if (x1 != x2)
            return false;
        if (this.getFromObjectDef() != pp.getFromObjectDef())
            return false;

        for (int i = 0; i < x1; i++) {
            PropertyPathLink ppl = (PropertyPathLink) getPropertyPathLinks().getAt(i);
            PropertyPathLink ppl2 = (PropertyPathLink) pp.getPropertyPathLinks().getAt(i);
            if (ppl.getLinkProperty() != ppl2.getLinkProperty())
                return false;
            if (ppl.getFilter() != ppl2.getFilter())
                return false;
        }
        if (propertyPath != null && pp.propertyPath != null) {
            return propertyPath.equalsIgnoreCase(pp.propertyPath);
        }
        return true;
    }

    /**
     * Stores the text and fires the change first, then reparses into links and end property. While
     * loading it does not parse here and leaves it to the lazy parse in getPropertyPathLinks,
     * which only handles dotted paths.
     */
    public void setPropertyPath(String pp) {
        String old = this.propertyPath;
        this.propertyPath = pp;
        firePropertyChange(P_PropertyPath, old, pp);
        if (!isLoading()) {
            setup(pp);

            int xx = 4;
            xx++;
        }
    }

    /**
     * Once a starting ObjectDef is known, the text is rebuilt from the parsed parts rather than
     * returned as stored, so unmatched filter names and an unparsable tail do not appear. The
     * order is: the object's name in lookup mode, the from filter, each link as optional (Cast)
     * plus name plus filter, then the end property and end filter, joined by dots. Example: links
     * department and (Manager)manager with end name give "department.(Manager)manager.name".
     */
    public String getPropertyPath() {
        if (getFromObjectDef() == null)
            return propertyPath;

        String pp = "";
        if (bLookup) {
            pp = getFromObjectDef().getName();
            if (pp == null)
                pp = "";
        }
        if (getFromFilter() != null) {
            pp += FilterDelegate.getPropertyPath(getFromFilter());
        }

        // Null steps are skipped; a step's filter text follows its link name directly, without a
        // dot.
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (ppl == null)
                continue;
            if (pp.length() > 0)
                pp += ".";
            if (ppl.getCastClassName() != null) {
                pp += "(" + ppl.getCastClassName() + ")";
            }
            if (ppl.getLinkProperty() != null)
                pp += ppl.getLinkProperty().getName();
            if (ppl.getFilter() != null) {
                pp += FilterDelegate.getPropertyPath(ppl.getFilter());
            }
        }
        if (getEndProperty() != null) {
            if (pp.length() > 0)
                pp += ".";
            pp += endProperty.getName();

            if (getEndFilter() != null) {
                pp += FilterDelegate.getPropertyPath(endFilter);
            }
        }
        return pp;
    }

    /**
     * This will return PropertyPath, but expanded to use the display name if the end is a Link, and follow until there is a data property
     */
    public String getExpandedPropertyPath() {
        return _getExpandedPropertyPath(0);
    }

    /**
     * cnt runs from 0 to 5, so at most six display paths are appended; this ends loops between
     * objects whose display paths point at each other. Example: a path ending at link department,
     * whose target's display path is "name", expands to "department.name".
     */
    private String _getExpandedPropertyPath(int cnt) {
        if (getFromObjectDef() == null)
            return propertyPath;

        String pp = getPropertyPath();
        if (cnt <= 5 && getEndProperty() instanceof LinkProperty) {
            ObjectDef od = ((LinkProperty) endProperty).getObjectDef();
            if (od != null) {
                PropertyPath ppx = od.getDisplayPropertyPath();
                if (ppx != null) {
                    pp += "." + ppx._getExpandedPropertyPath(cnt + 1);
                }
            }
        }
        return pp;
    }

    /**
     * Falls back to the error markup of getDescription when the path does not validate.
     */
    public String getExpandedDescription() {
        if (!isValid()) {
            return getDescription();
        }
        return getExpandedPropertyPath();
    }

    /**
     * Prefixes the starting object in brackets, giving "[Employee].department.name", or just
     * "[Employee]" when the path text is empty.
     */
    public String getDescriptionWithObject() {
        String s;
        if (!isValid()) {
            s = getDescription();
        } else {
            s = getPropertyPath();
        }
        if (getFromObjectDef() != null) {
            if (OAString.isNotEmpty(s))
                s = "." + s;
            s = "[" + fromObjectDef.getName() + "]" + s;
        }
        return s;
    }

    /**
     * Same bracket prefix as getDescriptionWithObject, applied to the expanded path.
     */
    public String getExpandedDescriptionWithObject() {
        String s;
        if (!isValid()) {
            s = getDescription();
        } else {
            s = getExpandedPropertyPath();
        }
        if (getFromObjectDef() != null) {
            if (OAString.isNotEmpty(s))
                s = "." + s;
            s = "[" + fromObjectDef.getName() + "]" + s;
        }
        return s;
    }

    /**
     * For a valid path this is the plain path text. Otherwise it walks checks like those in
     * isValid and reports the first failure as HTML with a red underlined message, usually
     * followed by the link name, such as "<html><u style='color:red'>createMethod=false
     * </u>manager". When none of these checks fails, for example when only the model is missing,
     * the result is just "<html>". The missing-start message is returned without the html prefix.
     */
    public String getDescription() {
        if (isValid())
            return getPropertyPath();

        String pp = "";
        if (getFromObjectDef() == null) {
            pp += "<u style='color:red'>NoFrmObject</u>";
            return pp;
        }
        ObjectDef od = getFromObjectDef();
        boolean b = false;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();
            // A step with a null link property is reported as an invalid link.
            if (lp == null) {
                pp = "<u style='color:red'>Invalid Link </u>";
                b = true;
                break;
            }
            if (!lp.getCreateMethod()) {
                pp = "<u style='color:red'>createMethod=false </u>" + ppl.getLinkProperty().getName();
                b = true;
                break;
            }
            if ((od == null) || (!od.getLinkProperties().contains(lp))) {
                pp = "<u style='color:red'>Invalid Link </u>" + ppl.getLinkProperty().getName();
                b = true;
                break;
            }
            if ((ppl.getFilter() != null) && (!od.getFilters().contains(ppl.getFilter()))) {
                pp = "<u style='color:red'>Invalid Link filter </u>" + ppl.getLinkProperty().getName();
                b = true;
                break;
            }
            od = ppl.getLinkProperty().getOwnerObjectDef();
        }

        // End checks run only when no link failed. The end filter is looked up among the filters
        // of the end link's target object.
        if (!b && getEndProperty() != null) {
            if (endProperty.getObjectDef() == null) {
                pp = "<u style='color:red'>invalid property</u>";
                b = true;
            } else if (endProperty instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) endProperty;

                if (od == null || !od.getLinkProperties().contains(lp)) {
                    pp = "<u style='color:red'>Invalid Link </u>" + lp.getName();
                    b = true;
                }
                if (!b && getEndFilter() != null) {
                    if (!lp.getObjectDef().getFilters().contains(endFilter)) {
                        pp = "<u style='color:red'>Invalid Link filter </u>" + lp.getName();
                        b = true;
                    }
                }
            }
        }
        pp = "<html>" + pp;
        return pp;
    }

    /**
     * True when every path link and any end link are owned. A path with no links and a non-link
     * end counts as all owned.
     */
    public boolean getAllOwned() {
        boolean b = true;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();

            if (!lp.getOwned())
                b = false;
        }
        if (getEndProperty() instanceof LinkProperty) {
            if (!((LinkProperty) getEndProperty()).getOwned())
                b = false;
        }
        return b;
    }

    /**
     * Requires a starting ObjectDef, a link property on every step, and create methods on those
     * links and on an end link. Filters, and whether a link belongs to its ObjectDef, are not
     * checked here.
     */
    public boolean isAllMethodsAreCreated() {
        ObjectDef od = getFromObjectDef();
        if (od == null)
            return false;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();
            if (lp == null)
                return false;
            if (!lp.getCreateMethod())
                return false;
        }
        if (getEndProperty() instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) getEndProperty();
            if (!lp.getCreateMethod())
                return false;
        }
        return true;
    }

    /**
     * Walks from the starting ObjectDef. Each link must exist, have its create method and belong
     * to the current ObjectDef, and any filter on it must belong to the link's target, which then
     * becomes the current ObjectDef. An end link must belong to the ObjectDef reached, and its
     * filter to its target; any other end property only needs an ObjectDef. A missing start or
     * model fails at once, while a path with no links and no end is valid.
     */
    public boolean isValid() {
        ObjectDef od = getFromObjectDef();
        if (od == null)
            return false;
        if (od.getModel() == null)
            return false;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();
            if (lp == null)
                return false;
            if (!lp.getCreateMethod())
                return false;
            if (od == null || !od.getLinkProperties().contains(lp))
                return false;
            if (ppl.getFilter() != null) {
                if (!lp.getObjectDef().getFilters().contains(ppl.getFilter()))
                    return false;
            }
            od = ppl.getLinkProperty().getObjectDef();
        }
        if (getEndProperty() != null) {
            if (endProperty instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) endProperty;

                if (od == null || !od.getLinkProperties().contains(lp))
                    return false;

                if (getEndFilter() != null) {
                    if (!lp.getObjectDef().getFilters().contains(endFilter))
                        return false;
                }
            } else {
                if (endProperty.getObjectDef() == null)
                    return false;
            }
        }
        return true;
    }

    public ObjectDef getFromObjectDef() {
        if (fromObjectDef == null) {
            fromObjectDef = (ObjectDef) getObject(PropertyPath.P_FromObjectDef);
        }
        return fromObjectDef;
    }

    /**
     * The old value is read through the getter so that a stored reference counts as the old one.
     * The path is reparsed only when the ObjectDef actually changes and the object is not loading,
     * since every link lookup depends on where the path starts.
     */
    public void setFromObjectDef(ObjectDef od) {
        final ObjectDef old = getFromObjectDef();
        this.fromObjectDef = od;
        firePropertyChange(P_FromObjectDef, old, this.fromObjectDef);

        if (!isLoading()) {
            if (old != od) {
                setup(propertyPath);
            }
        }
    }

    public Filter getFromFilter() {
        if (fromFilter == null) {
            fromFilter = (Filter) getObject(PropertyPath.P_FromFilter);
        }
        return fromFilter;
    }

    public void setFromFilter(Filter filter) {
        Filter old = this.fromFilter;
        this.fromFilter = filter;
        firePropertyChange(P_FromFilter, old, this.fromFilter);
    }

    /**
     * Returns the hub of path steps, parsing the stored string on first use while it is still
     * empty. The parse runs only outside loading and outside a parse already in progress (bSetup),
     * so the clear and add calls _setup makes through this getter do not start another parse.
     */
    public Hub<PropertyPathLink> getPropertyPathLinks() {
        if (hubPropertyPathLink == null) {
            hubPropertyPathLink = (Hub<PropertyPathLink>) getHub(P_PropertyPathLinks);
        }

        // lazy setup of the links from the propertyPath string
        if (!isLoading() && hubPropertyPathLink.size() == 0 && !bSetup) { // if still empty after loading,
            // Only dotted strings are parsed here. In lookup mode more than two parts are needed:
            // with two, as in "Employee.name", a parse would skip the object's name and yield only
            // an end property, with no links.
            if (propertyPath != null && propertyPath.indexOf('.') >= 0) {
                if (!bLookup || OAString.dcount(propertyPath, ".") > 2) {
                    setup();
                }
            }
        }

        return hubPropertyPathLink;
    }

    /**
     * Only a stored value that is an AbstractProperty is cached; anything else leaves the result
     * null.
     */
    public AbstractProperty getEndProperty() {
        if (endProperty == null) {
            Object objx = getObject(PropertyPath.P_EndProperty);
            if (objx instanceof AbstractProperty) {
                endProperty = (AbstractProperty) objx;
            }
        }
        return endProperty;
    }

    protected void setEndProperty(AbstractProperty prop) {
        AbstractProperty old = this.endProperty;
        this.endProperty = prop;
        firePropertyChange(P_EndProperty, old, prop);
    }

    public Filter getEndFilter() {
        if (endFilter == null) {
            endFilter = (Filter) getObject(PropertyPath.P_EndFilter);
        }
        return endFilter;
    }

    protected void setEndFilter(Filter newValue) {
        final Filter old = endFilter;
        this.endFilter = newValue;
        firePropertyChange(P_EndFilter, old, endFilter);
    }

    /**
     * Use propertyPath to populate PropertyPathLinks.
     */
    public void setup() {
        // Parses the stored string, and does nothing if a parse is already running.
        if (bSetup)
            return;
        setup(propertyPath);
    }

    /**
     * bSetup marks a parse in progress so getPropertyPathLinks cannot start another one. It is
     * reset in finally, so a failed parse does not block later ones.
     */
    public void setup(String propertyPath) {
        if (this.bSetup)
            return;
        try {
            this.bSetup = true;
            _setup(propertyPath);
        } finally {
            this.bSetup = false;
        }
    }

    /**
     * Splits the path on dots and resolves each segment against the current ObjectDef, beginning
     * with the starting ObjectDef. Every segment but the last must be a link; it becomes a
     * PropertyPathLink, and the current ObjectDef moves to that link's target. The last segment
     * becomes the end property. Existing links, end property and end filter are cleared first, and
     * with a null path or no starting ObjectDef nothing else happens.
     */
    protected void _setup(String propertyPath) {
        getPropertyPathLinks().clear();
        // Loads any stored end property into the field so the change fired by setEndProperty(null)
        // reports it as the old value.
        getEndProperty();
        setEndProperty(null);
        setEndFilter(null);
        if (propertyPath == null)
            return;

        ObjectDef od = getFromObjectDef();
        if (od == null)
            return;

        int dcnt = OAString.dcount(propertyPath, ".");
        for (int i = 0; i < dcnt; i++) {
            // A segment reads (Cast)name:filter. Example: "(Manager)boss:active(X)" gives
            // filterName "active(X)" and propertyName "(Manager)boss"; a second ')' field then
            // exists, so classCastName becomes "Manager" and propertyName becomes "boss".
            String s = OAString.field(propertyPath, ".", i + 1).trim();
            String filterName = OAString.field(s, ":", 2); // filter name
            String propertyName = OAString.field(s, ":", 1).trim();
            String classCastName = null;
            s = OAString.field(propertyName, ")", 2);
            if (s != null) {
                classCastName = OAString.field(propertyName, ")", 1).trim();
                classCastName = OAString.field(classCastName, "(", 2);
                if (classCastName != null) {
                    classCastName = classCastName.trim();
                }
                propertyName = s.trim();
            }

            // Strips the parenthesized part, so "active(X)" matches the filter named "active".
            if (filterName != null) {
                filterName = filterName.trim();
                filterName = OAString.field(filterName, "(", 1); // ignore any (Namex) suffix
            }

            // for a lookup, ignore a first part that is the object's own name
            if (bLookup && i == 0) {
                if (propertyName.equalsIgnoreCase(od.getName())) {
                    propertyName = null;
                }
            }

            // verify filter name for FromObject
            if (filterName != null && i == 0 && bLookup && OAString.isEmpty(propertyName)) {
                // Covers a lookup whose first segment is the object's name with a filter, such as
                // "Employee:active". The filter becomes the from filter, and a name matching no
                // filter is ignored.
                for (Filter f : od.getFilters()) {
                    if (filterName.equalsIgnoreCase(f.getName())) {
                        setFromFilter(f);
                        break;
                    }
                }
            } else {
                if (bLookup && i == 0 && propertyName == null) {
                    // first part was the lookup object's name
                    continue;
                }

                // The last segment is tried in this order: data property, link, calc property,
                // method, object report. The first match becomes the end property, and a name
                // matching none leaves no end property. This segment is never added as a path
                // link, even when it is a link.
                if (i + 1 == dcnt) {
                    // if last part of propertyName, see if it is a:
                    // property
                    // link property
                    // calc property
                    // method
                    // objectReport
                    Property pd = ObjectDefDelegate.getProperty(od, propertyName);
                    if (pd != null) {
                        setEndProperty(pd);
                        break;
                    }

                    LinkProperty lpd = ObjectDefDelegate.getLinkProperty(od, propertyName);
                    if (lpd != null) {
                        setEndProperty(lpd);

                        // The end filter is matched by name, ignoring case, among the filters of
                        // the link's target; an unknown name is dropped.
                        if (filterName != null) {
                            for (Filter f : lpd.getObjectDef().getFilters()) {
                                if (filterName.equalsIgnoreCase(f.getName())) {
                                    setEndFilter(f);
                                    break;
                                }
                            }
                        }
                        break;
                    }

                    CalcProperty cpd = ObjectDefDelegate.getCalcProperty(od, propertyName);
                    if (cpd != null) {
                        setEndProperty(cpd);
                        break;
                    }

                    Method m = ObjectDefDelegate.getMethod(od, propertyName);
                    if (m != null) {
                        setEndProperty(m);
                        break;
                    }

                    ObjectReport rpt = ObjectDefDelegate.getObjectReport(od, propertyName);
                    if (rpt != null) {
                        setEndProperty(rpt);
                        break;
                    }
                    break;
                }

                // A middle segment must name a link on the current ObjectDef. Otherwise the
                // problem is printed to standard error and parsing stops, keeping the links found
                // so far and leaving no end property.
                LinkProperty link = ObjectDefDelegate.getLinkProperty(od, propertyName);
                if (link == null) {
                    ObjectDef odx = getFromObjectDef();
                    if (odx != null) {
                        System.err.println("PropertyPath \"" + "[object]" + odx.getName() + ".[path]" + propertyPath
                                + "\" can not be parsed using: [object]" + (od == null ? "null" : od.getName()) + ".[path]"
                                + propertyName);
                    } else {
                        System.err.println("PropertyPath " + propertyPath + "\" can not be parsed");
                    }
                    break;
                }

                // A link already in the path is not added again. Every step after its first
                // occurrence is removed, so the path falls back to that step and continues from
                // its target. Example: segments a, b, a (followed by an end) leave just link a.
                PropertyPathLink pplFound = null;
                for (PropertyPathLink ppl : this.hubPropertyPathLink) {
                    if (ppl.getLinkProperty() == link) {
                        pplFound = ppl;
                        break;
                    }
                }
                if (pplFound != null) {
                    int pos = this.hubPropertyPathLink.getPos(pplFound);
                    // remove children
                    pos++;
                    for (;;) {
                        if (pos <= 0)
                            break;
                        Object obj = this.hubPropertyPathLink.getAt(pos);
                        if (obj == null)
                            break;
                        this.hubPropertyPathLink.removeAt(pos);
                    }
                } else {
                    // For a new step, the filter name is matched ignoring case among the target's
                    // filters (unknown names are dropped), and the cast name is stored as parsed,
                    // possibly null.
                    PropertyPathLink ppl = new PropertyPathLink();
                    ppl.setLinkProperty(link);
                    if (filterName != null) {
                        for (Filter f : link.getObjectDef().getFilters()) {
                            if (filterName.equalsIgnoreCase(f.getName())) {

                                ppl.setFilter(f);
                                break;
                            }
                        }
                    }
                    ppl.setCastClassName(classCastName);
                    this.hubPropertyPathLink.add(ppl);
                }
                // Later segments resolve against this link's target.
                od = link.getObjectDef();
            }
        }
    }

    /**
     * ex: return "getEmployees().getDepartment().getName()"
     */
    public String getMethodCall() {
        // pathMethod stays null until the first piece, so no leading dot is written. Lookup puts
        // "ModelDelegate.get<Object>()" in front, and a cast step becomes "((Manager)getBoss())".
        // With no links and no end the result is "".
        if (getFromObjectDef() == null)
            return "";
        String pathMethod = null;

        if (bLookup) {
            String s = getFromObjectDef().getName();
            pathMethod = "ModelDelegate.get" + s + "()";
        }

        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (pathMethod == null) {
                pathMethod = "";
            } else {
                pathMethod += ".";
            }
            LinkProperty link = ppl.getLinkProperty();

            if (ppl.getCastClassName() != null) {
                pathMethod += "((" + ppl.getCastClassName() + ")" + "get" + link.getUpperName() + "())";
            } else {
                pathMethod += "get" + link.getUpperName() + "()";
            }

            // filters are not used here

        }
        if (getEndProperty() != null) {
            if (pathMethod == null) {
                pathMethod = "";
            } else {
                pathMethod += ".";
            }
            pathMethod += "get" + getEndProperty().getUpperName() + "()";
        }
        if (pathMethod == null)
            return "";
        return pathMethod;
    }

    /**
     * Builds one declaration statement that reads the end value from varName; only link and data
     * ends are handled, and any other end returns null. Example: links department and end name,
     * whose Java type is String, with varName "emp" give "String name = (String)
     * emp.getProperty(EmployeePP.department().name());". With no links it is "String name =
     * emp.getName();".
     */
    public String getGetPropertyCode(String varName) {
        AbstractProperty ap = getEndProperty();

        String type, code;
        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;

            // For a link end, the declared type is the target ObjectDef's name and the variable
            // takes the link's name.
            type = lp.getObjectDef().getName();
            code = type + " " + lp.getName();
        } else if (ap instanceof AbstractDataProperty) {
            type = ((AbstractDataProperty) ap).getType();
            type = OAType.getJavaType((AbstractDataProperty) ap);
            code = type;
            code += " " + ap.getName();
        } else {
            return null;
        }

        code += " = ";

        if (getLinkCount() == 0) {
            code += varName + ".get" + getEndProperty().getUpperName() + "()";
        } else {
            code += "(" + type + ") ";
            String s = getPPString();
            code += varName + ".getProperty(" + s + ")";
        }
        code += ";";
        return code;
    }

    /**
     * Name for the last object reached: an end link's name, else the last path link's name, else
     * the starting object's lower-case name.
     */
    public String getGetPropertyCodeVarName() {
        AbstractProperty ap = getEndProperty();
        if (ap instanceof LinkProperty) {
            return ((LinkProperty) ap).getName();
        }

        int x = getLinkCount();
        if (x == 0)
            return getFromObjectDef().getLowerName();
        LinkProperty lp = ((PropertyPathLink) getPropertyPathLinks().getAt(x - 1)).getLinkProperty();
        return lp.getName();
    }

    /**
     * Declares a variable for the last object reached by a link and assigns it from varName. That
     * object is the end link if there is one, otherwise the last path link; with neither, the
     * method returns null. A single link, whether it is the end or the only path step, gets a
     * direct getter call, while longer paths use a cast and getProperty with
     * getPPStringToLastLink. Example: link department then end name, with varName "emp", give
     * "Department department = emp.getDepartment();".
     */
    public String getGetPropertyCodeToLastLink(String varName) {
        AbstractProperty ap = getEndProperty();
        LinkProperty lp;

        if (ap instanceof LinkProperty) {
            lp = (LinkProperty) ap;
        } else {
            int x = getLinkCount();
            if (x == 0)
                return null;
            lp = ((PropertyPathLink) getPropertyPathLinks().getAt(x - 1)).getLinkProperty();
        }

        String type = lp.getObjectDef().getName();
        String code = type + " " + lp.getName();

        code += " = ";

        if ((ap instanceof LinkProperty) && getLinkCount(true) == 1) {
            code += varName + ".get" + getEndProperty().getUpperName() + "()";
        } else if (!(ap instanceof LinkProperty) && getLinkCount(true) == 1) {
            code += varName + ".get" + ((PropertyPathLink) getPropertyPathLinks().getAt(0)).getLinkProperty().getUpperName() + "()";
        } else {
            code += "(" + type + ") ";
            String s = getPPStringToLastLink();
            code += varName + ".getProperty(" + s + ")";
        }
        code += ";";
        return code;
    }

    /**
     * Chains a get<Name>Jfc() call for each path link and any end link, such as
     * "getDepartmentJfc().getManagerJfc()". A data end adds nothing, and an empty path gives "".
     */
    public String getGetJfcCode() {
        String code = "";
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();
            if (code.length() > 0)
                code += ".";

            code += "get" + lp.getUpperName() + "Jfc()";
        }

        if (getEndProperty() instanceof LinkProperty) {
            if (code.length() > 0)
                code += ".";

            code += "get" + ((LinkProperty) getEndProperty()).getUpperName() + "Jfc()";
        }

        return code;
    }

    /**
     * returns the propertyPath as code. example: return "EmployeePP.employees().department().name()"
     */
    public String getPPString() {
        return getPPString(0);
    }

    /**
     * Starts at "<From>PP" and appends ".<link>()" for each step, plus ".<filter>Filter()" when
     * the step is filtered. For each of the first skipAmount links the text restarts at
     * "<Target>PP", dropping what came before. Example: skipAmount 1 on employees.department.name
     * from Company gives "EmployeePP.department().name()". The end adds ".<name>()" for data
     * properties and methods, or ".<link>()" with its optional filter and then ".pp" for a link.
     */
    public String getPPString(int skipAmount) {
        ObjectDef od = getFromObjectDef();
        if (od == null) {
            return "";
        }
        String pathMethod = od.getName() + "PP";

        int skipCnt = 0;
        boolean bDone = false;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            pathMethod += ".";
            if (ppl.getLinkProperty() == null)
                continue;
            pathMethod += ppl.getLinkProperty().getName() + "()";
            if (ppl.getFilter() != null) {
                pathMethod += ".";
                pathMethod += ppl.getFilter().getName() + "Filter()";
            }
            od = ppl.getLinkProperty().getObjectDef();

            if (skipAmount > skipCnt) {
                skipCnt++;
                pathMethod = od.getName() + "PP";
            }
        }

        AbstractProperty ap = getEndProperty();
        if (ap instanceof AbstractDataProperty) {
            pathMethod += "." + getEndProperty().getName() + "()";
        } else if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;

            pathMethod += ".";
            pathMethod += lp.getName() + "()";
            if (getEndFilter() != null) {
                pathMethod += ".";
                pathMethod += getEndFilter().getName() + "Filter().pp";
            } else {
                pathMethod += ".pp";
            }
        } else if (ap instanceof Method) {
            pathMethod += "." + getEndProperty().getName() + "()";
        }

        if (pathMethod == null)
            return "";
        // When nothing was appended (no links, and an end that is a calc property, a report or
        // absent), ".pp()" is added, giving for example "EmployeePP.pp()".
        if (pathMethod.indexOf('.') < 0)
            pathMethod += ".pp()";

        return pathMethod;
    }

    /**
     * returns the links of the propertyPath as code. example: return "EmployeePP.employees().department().pp"
     */
    public String getPPStringBegin() {
        // Unlike getPPString, this ignores the end property and always ends in ".pp", so a path
        // with no links gives "EmployeePP.pp".
        ObjectDef od = getFromObjectDef();
        if (od == null) {
            return "";
        }
        String pathMethod = od.getName() + "PP";

        getPropertyPathLinks().size();
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            pathMethod += ".";
            pathMethod += ppl.getLinkProperty().getName() + "()";
            if (ppl.getFilter() != null) {
                pathMethod += ".";
                pathMethod += ppl.getFilter().getName() + "Filter()";
            }
            od = ppl.getLinkProperty().getObjectDef();
        }
        pathMethod += ".pp";

        return pathMethod;
    }

    /**
     * returns the links of the propertyPath as code, skipping the first link. example: "DepartmentPP.manager().pp"
     */
    public String getPPStringSkipFirst() {
        // Starts from the first link's target instead of the starting ObjectDef and leaves that
        // link out, so employees.department from Company gives "EmployeePP.department().pp".
        ObjectDef od = getFromObjectDef();
        if (od == null)
            return "";

        PropertyPathLink pplx = (PropertyPathLink) this.hubPropertyPathLink.getAt(0);
        String pathMethod = pplx.getLinkProperty().getObjectDef().getName() + "PP";

        getPropertyPathLinks().size();
        int i2 = 0;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (i2++ == 0)
                continue;

            pathMethod += ".";
            pathMethod += ppl.getLinkProperty().getName() + "()";
            if (ppl.getFilter() != null) {
                pathMethod += ".";
                pathMethod += ppl.getFilter().getName() + "Filter()";
            }
            od = ppl.getLinkProperty().getObjectDef();
        }
        pathMethod += ".pp";

        return pathMethod;
    }

    /**
     * returns the end of the propertyPath as code, from the last link. example: return "DepartmentPP.name()"
     */
    public String getPPStringLast() {
        // Names the end property relative to the last link's target, adding ".pp" when the end is
        // a link. Without an end property it returns "".
        ObjectDef od = getFromObjectDef();
        if (od == null)
            return "";

        PropertyPathLink ppl = (PropertyPathLink) this.hubPropertyPathLink.getAt(this.hubPropertyPathLink.getSize() - 1);
        ObjectDef odx = ppl.getLinkProperty().getObjectDef();

        AbstractProperty ap = getEndProperty();
        if (ap == null)
            return "";

        String pathMethod = odx.getName() + "PP";

        pathMethod += "." + ap.getName() + "()";
        if (ap instanceof LinkProperty) {
            pathMethod += ".pp";
        }
        return pathMethod;
    }

    /**
     * returns the propertyPath as code up to the last link. example: return "EmployeePP.employees().pp" or
     * "EmployeePP.employees().department().pp"
     */
    public String getPPStringToLastLink() {
        return getPPStringToLastLink(true);
    }

    /**
     * With the flag, a data end adds ".pp" after the links, and an end link is written with its
     * filter before ".pp". Any other end, such as a method, adds nothing, so no ".pp" is written.
     * Without the flag, ".pp" follows the last path link. Example: employees plus end link
     * department from Company give "CompanyPP.employees().department().pp", or
     * "CompanyPP.employees().pp" without the flag.
     */
    public String getPPStringToLastLink(boolean bUseLinkAtEndProperty) {
        ObjectDef od = getFromObjectDef();
        if (od == null)
            return "";

        String pathMethod = od.getName() + "PP";

        boolean bDone = false;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            pathMethod += ".";
            if (ppl.getLinkProperty() == null)
                continue;
            pathMethod += ppl.getLinkProperty().getName() + "()";
            if (ppl.getFilter() != null) {
                pathMethod += ".";
                pathMethod += ppl.getFilter().getName() + "Filter()";
            }
            od = ppl.getLinkProperty().getObjectDef();
        }

        if (bUseLinkAtEndProperty) {
            AbstractProperty ap = getEndProperty();
            if (ap instanceof AbstractDataProperty) {
                pathMethod += ".pp";
            } else if (ap instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) ap;

                pathMethod += ".";
                pathMethod += lp.getName() + "()";

                if (getEndFilter() != null) {
                    pathMethod += ".";
                    pathMethod += getEndFilter().getName() + "Filter().pp";
                } else {
                    pathMethod += ".pp";
                }
            }
        } else {
            if (pathMethod != null)
                pathMethod += ".pp";
        }
        if (pathMethod == null)
            return "";
        return pathMethod;
    }

    /**
     * Turns the comma list from getOAStringCpp into one Java string expression: spaces are
     * removed, each comma becomes +"."+, and a result containing + is wrapped in parentheses.
     * Example: "Employee.P_Department, Department.P_Name" becomes
     * "(Employee.P_Department+"."+Department.P_Name)".
     */
    public String getStringForAnnotation() {
        String s = getOAStringCpp();
        s = OAString.convert(s, " ", "");
        s = OAString.convert(s, ",", "+\".\"+");

        if (s.indexOf("+") > 0) {
            s = "(" + s + ")";
        }
        return s;
    }

    /**
     * works for links also, not just for property used. will NOT add Display on enum
     */
    public String getOAStringCpp() {
        // Lists one constant per step, qualified by the ObjectDef that owns it and separated by ",
        // ". Each link gives "<Owner>.P_<Link>", and a filtered link adds " +
        // <Target><Filter>Filter.PPCode". The end adds its own constant for data properties, links
        // (with any end filter) and methods, while calc properties and reports add nothing.
        // Example: department then name from Employee gives "Employee.P_Department,
        // Department.P_Name".
        ObjectDef od = getFromObjectDef();
        if (od == null)
            return "";

        String pathMethod = null;

        boolean bDone = false;
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (pathMethod == null) {
                pathMethod = "";
            } else {
                pathMethod += ", ";
            }
            pathMethod += (od == null ? "null" : od.getName());
            pathMethod += ".P_" + ppl.getLinkProperty().getUpperName();

            od = ppl.getLinkProperty().getObjectDef();

            if (ppl.getFilter() != null) {
                pathMethod += " + ";
                // The filter constant is qualified by the link's target, which is why od is
                // advanced before it is written.
                pathMethod += od.getName() + ppl.getFilter().getUpperName() + "Filter.PPCode";
            }
        }

        AbstractProperty ap = getEndProperty();
        if (od != null && ap instanceof AbstractDataProperty) {
            if (pathMethod == null) {
                pathMethod = "";
            } else {
                pathMethod += ", ";
            }
            pathMethod += (od == null ? "null" : od.getName());
            pathMethod += ".P_" + getEndProperty().getUpperName();
        } else if (od != null && ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            if (pathMethod == null) {
                pathMethod = "";
            } else {
                pathMethod += ", ";
            }

            pathMethod += (od == null ? "null" : od.getName());
            pathMethod += ".P_" + lp.getUpperName();

            if (getEndFilter() != null && lp.getObjectDef() != null) {
                pathMethod += " + ";
                pathMethod += lp.getObjectDef().getName() + getEndFilter().getUpperName() + "Filter.PPCode";
            }
        } else if (od != null && ap instanceof Method) {
            if (pathMethod == null) {
                pathMethod = "";
            } else {
                pathMethod += ", ";
            }

            pathMethod += (od == null ? "null" : od.getName());
            pathMethod += ".P_" + getEndProperty().getUpperName();
        }
        if (pathMethod == null)
            return "";
        return pathMethod;
    }

    public String getDisplayOAStringCpp() {
        return getDisplayOAStringCpp(0);
    }

    /**
     * Adds what getOAStringCpp leaves out. An end property with name values gets "Display"
     * appended to its constant, so Employee.status gives "Employee.P_StatusDisplay". An end link
     * continues with its target's display path, joined by ", ". A calledCount above 5 yields "",
     * ending cycles of display paths.
     */
    protected String getDisplayOAStringCpp(int calledCount) {
        if (getFromObjectDef() == null)
            return "";

        if (calledCount > 5) {
            return "";
        }
        String pathMethod = getOAStringCpp();

        // Reading the field directly works because getOAStringCpp has just called getEndProperty.
        if (endProperty instanceof Property) {
            if (((Property) (endProperty)).getNameValues().getSize() > 0) {
                // endProperty is an enum, and will need to use the Display
                pathMethod += "Display";
            }
        } else if (endProperty instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) endProperty;
            ObjectDef od = lp.getObjectDef();
            // continue with the display path of the linked object
            PropertyPath ppx = od.getDisplayPropertyPath();
            if (ppx != null) {
                pathMethod += ", " + ppx.getDisplayOAStringCpp(calledCount + 1);
            }
        }

        if (pathMethod == null)
            return "";
        return pathMethod;
    }

    /**
     * Wraps the expanded text in a new PropertyPath on the same starting ObjectDef, which parses
     * it.
     */
    public PropertyPath getDisplayPropertyPath() {
        String s = getDisplayPropertyPath(0);
        return new PropertyPath(getFromObjectDef(), s);
    }

    /**
     * The same expansion as getDisplayOAStringCpp, applied to path text: an end with name values
     * becomes something like "statusDisplay", and an end link continues with "." plus its target's
     * display path, as in "department.name". Beyond depth 5 the deepest call contributes an empty
     * string.
     */
    protected String getDisplayPropertyPath(int calledCount) {
        if (getFromObjectDef() == null)
            return "";

        if (calledCount > 5) {
            return "";
        }
        String pathMethod = getPropertyPath();

        if (endProperty instanceof Property) {
            if (((Property) (endProperty)).getNameValues().getSize() > 0) {
                // endProperty is an enum, and will need to use the Display
                pathMethod += "Display";
            }
        } else if (endProperty instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) endProperty;
            ObjectDef od = lp.getObjectDef();
            // continue with the display path of the linked object
            PropertyPath ppx = od.getDisplayPropertyPath();
            if (ppx != null) {
                pathMethod += "." + ppx.getDisplayPropertyPath(calledCount + 1);
            }
        }

        if (pathMethod == null)
            return "";
        return pathMethod;
    }

    /**
     * Each wrapper starts the walk with an empty accumulator and passes the FIND_ number of the
     * path to follow into linked objects: 0 display, 1 icon, 2 foreground, 3 background, 4 font, 5
     * icon color.
     */
    public String getOAStringCppToDisplayProperty() {
        return _getOAStringCppToDisplayProperty(this, "", 0);
    }

    public String getOAStringCppToIconProperty() {
        return _getOAStringCppToDisplayProperty(this, "", 1);
    }

    public String getOAStringCppToForegroundColorProperty() {
        return _getOAStringCppToDisplayProperty(this, "", 2);
    }

    public String getOAStringCppToBackgroundColorProperty() {
        return _getOAStringCppToDisplayProperty(this, "", 3);
    }

    public String getOAStringCppToIconColorProperty() {
        return _getOAStringCppToDisplayProperty(this, "", 5);
    }

    public String getOAStringCppToFontProperty() {
        return _getOAStringCppToDisplayProperty(this, "", 4);
    }

    /**
     * Appends this path's constants to the accumulated list. For an end link, it then switches to
     * the chosen path of the link's target and recurses with it; it stops when the end is not a
     * link or the target has no such path. Example for the display walk: Employee.department,
     * where Department's display path is name, gives "Employee.P_Department, Department.P_Name". A
     * null path returns the list so far, but a path with no starting ObjectDef returns "".
     */
    private static String _getOAStringCppToDisplayProperty(PropertyPath pp, String pathMethod, int FIND_type) {
        if (pp == null)
            return pathMethod;
        if (pp.getFromObjectDef() == null)
            return "";

        final String pathMethod2 = pp.getOAStringCpp();
        if (pathMethod == null)
            pathMethod = "";
        if (pathMethod.length() > 0)
            pathMethod += ", ";
        pathMethod += pathMethod2;

        // guard against a loop in the display paths
        if (pathMethod.length() > 500) {
            pathMethod += "...error, in a loop";
            return pathMethod;
        }

        // Only the display walk appends "Display" to an end with name values; the other walks keep
        // the plain constant.
        if (pp.getEndProperty() instanceof Property) {
            if (((Property) (pp.endProperty)).getNameValues().getSize() > 0) {
                if (FIND_type == 0) { // displayProperty
                    // endProperty is an enum, and will need to use the Display
                    pathMethod += "Display";
                }
            }
        } else if (pp.endProperty instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) pp.getEndProperty();
            ObjectDef od = lp.getObjectDef();
            if (od != null) {
                switch (FIND_type) {
                case FIND_IconProperty:
                    pp = od.getIconPropertyPath();
                    break;
                case FIND_ForegroundColorProperty:
                    pp = od.getForegroundColorPropertyPath();
                    break;
                case FIND_BackgroundColorProperty:
                    pp = od.getBackgroundColorPropertyPath();
                    break;
                case FIND_FontProperty:
                    pp = od.getFontPropertyPath();
                    break;
                case FIND_IconColorProperty:
                    pp = od.getIconColorPropertyPath();
                    break;
                default: // FIND_DisplayProperty
                    pp = od.getDisplayPropertyPath();
                    break;
                }
            }
            if (pp != null) {
                pathMethod = _getOAStringCppToDisplayProperty(pp, pathMethod, FIND_type);
            }
        }
        if (pathMethod == null)
            pathMethod = "";
        return pathMethod;
    }

    /**
     * return default name, ex: "department" or "employeeAwards"
     */
    public String getDefaultName() {
        return getDefaultName(false, OAFlagEnum.Either, OAFlagEnum.Either);
    }

    /**
     * Upper forces a capitalized first piece and Lower a lower-case one; plurals are left as
     * Either.
     */
    public String getDefaultUpperName() {
        return getDefaultName(false, OAFlagEnum.True, OAFlagEnum.Either);
    }

    public String getDefaultLowerName() {
        return getDefaultName(false, OAFlagEnum.False, OAFlagEnum.Either);
    }

    /**
     * Builds a camel-case name. In lookup mode, or with no end property, it starts from the
     * object's name, prefixed by the from filter's name. Then come the link names, the end filter
     * name and the end. The first piece is lower case unless flagUpperCase is True, and later
     * pieces are capitalized. Example: department then name gives "departmentName", or
     * "DepartmentName" with True.
     */
    public String getDefaultName(boolean bUseEndLinkObjectName, OAFlagEnum flagUpperCase, OAFlagEnum flagPlural) {
        if (flagUpperCase == null)
            flagUpperCase = OAFlagEnum.Either;
        if (flagPlural == null)
            flagPlural = OAFlagEnum.Either;

        ObjectDef od = getFromObjectDef();
        if (od == null)
            return "";

        String defaultName = "";
        getEndProperty();

        if (bLookup || endProperty == null) {
            // When an end property follows, the object name stays singular whatever plural flag
            // was given. Only a path with no end can take the plural form, such as "employees" for
            // a lookup on Employee with plural True.
            OAFlagEnum flagPlural2 = flagPlural;
            if (flagPlural != OAFlagEnum.Either) {
                if (endProperty != null) {
                    flagPlural2 = OAFlagEnum.Either;
                }
            }
            if (fromFilter != null) {
                if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                    defaultName = fromFilter.getUpperName() + ((flagPlural2 == OAFlagEnum.True) ? od.getPluralName() : od.getName());
                } else {
                    defaultName = fromFilter.getName() + ((flagPlural2 == OAFlagEnum.True) ? od.getPluralName() : od.getName());
                }
            } else {
                if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                    defaultName = (flagPlural2 == OAFlagEnum.True) ? od.getPluralName() : od.getName();
                } else {
                    defaultName = (flagPlural2 == OAFlagEnum.True) ? od.getPluralLowerName() : od.getLowerName();
                }
            }
        }

        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                defaultName += ppl.getLinkProperty().getUpperName();
            } else {
                defaultName += ppl.getLinkProperty().getName();
            }
        }

        if (endFilter != null) {
            if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                defaultName += endFilter.getUpperName();
            } else {
                defaultName += endFilter.getName();
            }
        }

        // An end link is named either after its target object or after the link itself. In the
        // second case, a many link (type 1) is made singular when plural is False, and a one link
        // (type 0) plural when plural is True. Other end properties are made singular or plural
        // whenever the flag is not Either.
        if (endProperty != null) {
            if (endProperty instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) endProperty;
                if (bUseEndLinkObjectName) {

                    if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                        String s = ((flagPlural == OAFlagEnum.True) ? lp.getObjectDef().getPluralName() : lp.getObjectDef().getName());
                        defaultName += s;
                    } else {
                        String s = ((flagPlural == OAFlagEnum.True) ? lp.getObjectDef().getPluralLowerName() : lp.getObjectDef().getLowerName());
                        defaultName += s;
                    }
                } else {
                    if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                        String s = lp.getUpperName();
                        if (flagPlural != OAFlagEnum.Either) {
                            if (flagPlural == OAFlagEnum.False && lp.getType() == 1) {
                                s = OAString.makeSingular(s);
                            } else if (flagPlural == OAFlagEnum.True && lp.getType() == 0) {
                                s = OAString.makePlural(s);
                            }
                        }
                        defaultName += s;
                    } else {
                        String s = lp.getName();
                        if (flagPlural != OAFlagEnum.Either) {
                            if (flagPlural == OAFlagEnum.False && lp.getType() == 1) {
                                s = OAString.makeSingular(s);
                            } else if (flagPlural == OAFlagEnum.True && lp.getType() == 0) {
                                s = OAString.makePlural(s);
                            }
                        }
                        defaultName += s;
                    }
                }
            } else {
                if (defaultName.length() > 0 || flagUpperCase == OAFlagEnum.True) {
                    String s = endProperty.getUpperName();
                    if (flagPlural == OAFlagEnum.False) {
                        s = OAString.makeSingular(s);
                    } else if (flagPlural == OAFlagEnum.True) {
                        s = OAString.makePlural(s);
                    }
                    defaultName += s;
                } else {
                    String s = endProperty.getName();
                    if (flagPlural == OAFlagEnum.False) {
                        s = OAString.makeSingular(s);
                    } else if (flagPlural == OAFlagEnum.True) {
                        s = OAString.makePlural(s);
                    }
                    defaultName += s;
                }
            }
        }
        return defaultName;
    }

    /**
     * used to create a display name based on propertyPath, ex: "Employee Awards" or "Department Name" this will find the display
     * properties for links, ex: "Employee Awards Department" for a propertyPath like "employees.awards.department.name"
     */
    public String getDefaultDisplayName() {
        // No plural preference, and an end link is expanded through its target's display path.
        return getDefaultDisplayName(0, OAFlagEnum.Either, true);
    }

    public String getDefaultDisplayName(boolean bExpandEndLink) {
        return getDefaultDisplayName(0, OAFlagEnum.Either, bExpandEndLink);
    }

    public String getDefaultDisplayName(boolean bUsePlural, boolean bExpandEndLink) {
        return getDefaultDisplayName(0, (bUsePlural ? OAFlagEnum.True : OAFlagEnum.False), bExpandEndLink);
    }

    /**
     * Builds a readable name by concatenating display names. At the top level only, it starts with
     * the object's name (with any from filter) when in lookup mode or with no end. Then come each
     * link's filter and link display names, the end filter, and the end. A cnt above 5 returns "",
     * which ends the recursion through display paths.
     */
    protected String getDefaultDisplayName(int cnt, OAFlagEnum flagPlural, boolean bExpandEndLink) {
        if (cnt > 5) {
            return "";
        }

        if (flagPlural == null)
            flagPlural = OAFlagEnum.Either;

        ObjectDef od = getFromObjectDef();
        if (od == null)
            return "";

        String displayName = "";
        getEndProperty();

        if (cnt == 0 && (bLookup || endProperty == null)) {
            OAFlagEnum flagPlural2 = flagPlural;
            if (flagPlural2 != OAFlagEnum.Either) {
                if (endProperty != null) {
                    flagPlural2 = OAFlagEnum.Either;
                }
            }
            if (fromFilter != null) {
                displayName = fromFilter.getUpperName() + ((flagPlural2 == OAFlagEnum.True) ? od.getPluralName() : od.getName());
            } else {
                displayName = (flagPlural2 == OAFlagEnum.True) ? od.getPluralName() : od.getName();
            }
        }

        // Reads the links through the getter, which builds them when needed.
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            Filter f = ppl.getFilter();
            if (f != null) {
                displayName = OAString.concat(displayName, f.getDisplayName());
            }

            displayName = OAString.concat(displayName, ppl.getLinkProperty().getDisplayName());
        }

        if (endFilter != null) {
            displayName = OAString.concat(displayName, endFilter.getDisplayName());
        }

        // An end link uses its target's plural display name for a one link asked to be plural, its
        // target's display name for a many link asked to be singular, and otherwise its own
        // display name.
        if (endProperty instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) endProperty;
            if (lp.getType() == 0 && flagPlural == OAFlagEnum.True) {
                String s = lp.getObjectDef().getPluralDisplayName();
                displayName = OAString.concat(displayName, s);
            } else if (lp.getType() == 1 && flagPlural == OAFlagEnum.False) {
                String s = lp.getObjectDef().getDisplayName();
                displayName = OAString.concat(displayName, s);
            } else {
                displayName = OAString.concat(displayName, endProperty.getDisplayName());
            }
        }

        // With expansion, the target's display path contributes its own display name one level
        // deeper, where the object name is not repeated. A non-link end adds its display name,
        // pluralized when plural is True. Example: an end link department whose target's display
        // path is "name" gives the link's display name followed by that of name.
        if (bExpandEndLink && (endProperty instanceof LinkProperty)) {
            ObjectDef odx = ((LinkProperty) endProperty).getObjectDef();
            if (odx != null) {
                PropertyPath ppx = odx.getDisplayPropertyPath();
                if (ppx != null) {
                    displayName = OAString.concat(displayName, ppx.getDefaultDisplayName(cnt + 1, flagPlural, bExpandEndLink));
                }
            }
        } else if (!(endProperty instanceof LinkProperty) && endProperty != null) {
            displayName = OAString.concat(displayName, ((flagPlural == OAFlagEnum.True) ? OAString.makePlural(endProperty.getDisplayName()) : endProperty.getDisplayName()));
        }
        return displayName;
    }

    /**
     * Space-joined display names of the path links only; "" without a starting ObjectDef.
     */
    public String getDisplayNameForLinks() {
        if (getFromObjectDef() == null)
            return "";

        String s = "";
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (s.length() > 0)
                s += " ";
            s += ppl.getLinkProperty().getDisplayName();
        }
        return s;
    }

    public String getDefaultColumnName() {
        return _getDefaultColumnName(0, false);
    }

    /**
     * Starts with the link display names, then adds the end. A data end adds its grid column name
     * unless bLinksOnly is set. An end link adds its display name and then the links-only name of
     * its target's display path. Example, with display names Department and Manager: end link
     * department whose target's display path is manager.name gives "Department Manager", and with
     * display path name just "Department". Beyond depth 5 the nested call returns null and adds
     * nothing.
     */
    protected String _getDefaultColumnName(int cnt, boolean bLinksOnly) {
        if (cnt > 5)
            return null;

        String s = getDisplayNameForLinks();
        AbstractProperty prop = getEndProperty();
        if (prop instanceof AbstractDataProperty) {
            if (bLinksOnly)
                return s;
            if (s.length() > 0)
                s += " ";
            s += ((AbstractDataProperty) prop).getGridColumnName();
        } else if (prop instanceof LinkProperty) {
            if (s.length() > 0)
                s += " ";
            s += ((LinkProperty) prop).getDisplayName();
            ObjectDef od = ((LinkProperty) prop).getObjectDef();
            if (od != null) {
                PropertyPath ppx = od.getDisplayPropertyPath();
                if (ppx != null) {
                    String sx = ppx._getDefaultColumnName(cnt + 1, true);
                    if (OAString.isNotEmpty(sx)) {
                        s += " " + sx;
                    }
                }
            }
        }
        return s;
    }

    /**
     * No compare code, one pre-indent level, no variable list, and "this" as the starting
     * variable.
     */
    public String getJavaCode() {
        return getJavaCode(null, 1, null);
    }

    public String getJavaCode(String compareCode, int preIndent, ArrayList<String> alVariablesAlreadyCreated) {
        return getJavaCode(compareCode, preIndent, alVariablesAlreadyCreated, "this");
    }

    /**
     * get the java code that follows this propertyPath from thisVarName, using a null check for each "one" link and a loop for
     * each "many" link.
     *
     * @param compareCode is typically a test for a value to use.
     */
    public String getJavaCode(String compareCode, int preIndent, ArrayList<String> alVariablesAlreadyCreated, String thisVarName) {
        if (getFromObjectDef() == null)
            return "";

        // A path that fails isValid yields an error line instead of code.
        if (!isValid())
            return "Error: " + getPropertyPath() + " is invalid";

        String code = "";
        boolean bDone = false;
        String lastVarName = thisVarName;
        // Each indent level is four spaces, and preIndent adds that many extra levels in front of
        // every line.
        int indent = 0;
        String strIndent = "";
        for (int j = 0; j < ((preIndent + indent) * 4); j++) {
            strIndent = strIndent + " ";
        }

        // Lookup paths begin the text with the model-level getter for all objects of this type; no
        // variable or newline is written for it.
        if (bLookup) {
            String s = getFromObjectDef().getPluralName();
            code = strIndent + "ModelDelegate.get" + s + "()";
        }

        // Walks the links by index, and elementAt gives null past the end. At that point an end
        // link is handled as one more step, with bDone ending the loop after it; a non-link end
        // stops the loop there.
        for (int i = 0; !bDone; i++) {
            final PropertyPathLink ppl = (PropertyPathLink) this.hubPropertyPathLink.elementAt(i);
            LinkProperty link;
            if (ppl != null) {
                link = ppl.getLinkProperty();
            } else {
                link = null;
            }

            strIndent = "";
            for (int j = 0; j < ((preIndent + indent) * 4); j++) {
                strIndent = strIndent + " ";
            }

            if (link == null) {
                AbstractProperty ap = getEndProperty();
                if (ap instanceof LinkProperty) {
                    link = (LinkProperty) ap;
                    bDone = true;
                } else {
                    break;
                }
            }

            // nextLink is the following path link, or the end link after the last one. It only
            // affects how the loop variable of a many step is named.
            final PropertyPathLink pplNext = (PropertyPathLink) this.hubPropertyPathLink.elementAt(i + 1);
            LinkProperty nextLink;
            if (pplNext != null) {
                nextLink = pplNext.getLinkProperty();
            } else {
                nextLink = null;
            }

            if (nextLink == null && !bDone) {
                AbstractProperty ap = getEndProperty();
                if (ap instanceof LinkProperty) {
                    nextLink = (LinkProperty) ap;
                }
            }

            // A one link (type 0) declares a variable named after the target's lower-case name,
            // assigns the getter result, and opens an if block that skips the rest when it is
            // null. Names already in alVariablesAlreadyCreated are assigned without being declared
            // again.
            if (link.getType() == 0) { // ONE
                ObjectDef odx = link.getObjectDef();
                if (odx != null) {
                    String sx = odx.getLowerName();
                    code += strIndent;
                    if (alVariablesAlreadyCreated != null) {
                        if (!alVariablesAlreadyCreated.contains(sx)) {
                            code += odx.getName() + " " + sx;
                            alVariablesAlreadyCreated.add(sx);
                        } else {
                            code += sx;
                        }
                    } else {
                        code += odx.getName() + " " + sx;
                    }
                    code += " = " + lastVarName + ".get" + link.getUpperName() + "();" + "\n";
                    code += strIndent + "if (" + sx + " != null) {\n";
                    lastVarName = sx;
                    indent++;
                }
            } else { // MANY
                ObjectDef odx = link.getObjectDef();
                if (odx == null)
                    continue;
                String sx = "hub" + link.getUpperName();
                if (alVariablesAlreadyCreated != null) {
                    if (!alVariablesAlreadyCreated.contains(sx)) {
                        code += strIndent + "Hub<" + odx.getName() + "> " + sx;
                        alVariablesAlreadyCreated.add(sx);
                    } else {
                        code += strIndent + sx;
                    }
                } else {
                    code += strIndent + "Hub<" + odx.getName() + "> " + sx;
                }
                code += " = " + lastVarName + ".get" + link.getUpperName() + "();\n";

                String sx2 = odx.getLowerName();
                // When more steps follow, the loop variable gets a name not yet used: the
                // lower-case name, else that name plus "x", else plus "z". The "z" name is not
                // recorded.
                if (nextLink != null) {
                    if (alVariablesAlreadyCreated != null) {
                        if (!alVariablesAlreadyCreated.contains(sx2)) {
                            alVariablesAlreadyCreated.add(sx2);
                        } else if (!alVariablesAlreadyCreated.contains(sx2 + "x")) {
                            sx2 += "x";
                            alVariablesAlreadyCreated.add(sx2);
                        } else {
                            sx2 += "z";
                        }
                    }
                }
                code += strIndent + "for (" + odx.getName() + " " + sx2 + " : " + sx + ") {\n";
                lastVarName = sx2;
                indent++;
            }

        }

        // A data end is assigned from the last variable. It is declared only when a list is given
        // that does not already hold its name; otherwise it is just assigned.
        AbstractProperty ap = getEndProperty();
        if (ap instanceof AbstractDataProperty) {
            strIndent = "";
            for (int j = 0; j < ((preIndent + indent) * 4); j++) {
                strIndent = strIndent + " ";
            }

            code += strIndent;
            String javaType = OAType.getJavaType((AbstractDataProperty) ap);
            String sx = getEndProperty().getName();
            if (alVariablesAlreadyCreated != null && !alVariablesAlreadyCreated.contains(sx)) {
                code += javaType + " " + sx + " = ";
                // Declared outside any block, it stays in scope for the paths that come after.
                if (indent == 0) alVariablesAlreadyCreated.add(sx);
            } else {
                code += sx + " = ";
            }
            code += lastVarName + ".get" + getEndProperty().getUpperName() + "();\n";
        }
        // compareCode goes inside the innermost block, at the deepest indent.
        if (compareCode != null) {
            strIndent = "";
            for (int j = 0; j < ((preIndent + indent) * 4); j++) {
                strIndent = strIndent + " ";
            }

            code += strIndent + compareCode;
        }

        // Closes one brace per opened if or for, innermost first, each at its own indent. Example,
        // with a list and no lookup, from this along department (one) and employees (many) to name
        // (a String): "Department department = this.getDepartment();", "if (department != null)
        // {", then indented "Hub<Employee> hubEmployees = department.getEmployees();", "for
        // (Employee employee : hubEmployees) {", "String name = employee.getName();", the compare
        // code and two closing braces.
        for (indent--; indent >= 0; indent--) {
            strIndent = "";
            for (int j = 0; j < ((preIndent + indent) * 4); j++) {
                strIndent = strIndent + " ";
            }
            code += strIndent + "}\n";
        }
        return code;

    }

    @Override
    public void delete() {
        super.delete();
    }

    public static void updatePropertyPaths(ObjectDef objectDef, Object fromObject) {
        // Serializing walks the object graph: the callback makes each PropertyPath reached rebuild
        // its links, and the bytes are dropped.
        try {
            // The stream discards everything written, so only the callbacks made while writeObject
            // walks the graph have any effect.
            java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(new NullOutputStream());
            oos.writeObject(new com.cyvavan.object.OAObjectSerializer(fromObject, false, new UpdatePropertyPathsCallback(fromObject, objectDef)));
            oos.close();
        }
        catch (java.io.IOException e) {
        }
    }

    /**
     * True only when the path ends in an unfiltered link, every path link is unfiltered, and every
     * link, end included, has a reverse link with its create method. A path ending in anything but
     * a link is never reversible.
     */
    public boolean isReversible() {
        if (!(getEndProperty() instanceof LinkProperty))
            return false;

        if (getEndFilter() != null)
            return false;

        LinkProperty lp = (LinkProperty) endProperty;
        LinkProperty liRev = lp.getReverseLinkProperty();
        if (liRev == null)
            return false;
        if (!liRev.getCreateMethod())
            return false;

        for (PropertyPathLink ppl : getPropertyPathLinks()) {

            if (ppl.getFilter() != null)
                return false;

            LinkProperty li = ppl.getLinkProperty();
            LinkProperty liRev1 = li.getReverseLinkProperty();
            if (liRev1 == null)
                return false;
            if (!liRev1.getCreateMethod())
                return false;
        }
        return true;
    }

    /**
     * Builds the reverse by prepending each link's reverse name, so the last link's reverse ends
     * up first. Filtered links are left out, and a link without a reverse is written as
     * "NoReverseLinkProperty". The end link's reverse comes first of all, and the new path starts
     * from the end property's ObjectDef. Example: department then end link location give the
     * reverse of location followed by the reverse of department, such as "departments.employees".
     */
    public PropertyPath getReversePropertyPath() {
        String pp = "";
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (ppl.getFilter() != null)
                continue; // cant reverse filter

            LinkProperty li = ppl.getLinkProperty();
            LinkProperty liRev = li.getReverseLinkProperty();
            if (pp.length() > 0)
                pp = "." + pp;
            if (liRev == null)
                pp = "NoReverseLinkProperty" + pp;
            else
                pp = liRev.getName() + pp;
        }

        if (endProperty instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) endProperty;
            LinkProperty liRev = lp.getReverseLinkProperty();
            if (pp.length() > 0)
                pp = "." + pp;
            pp = liRev.getName() + pp;
        }
        PropertyPath propPath = new PropertyPath(endProperty.getObjectDef(), pp);
        return propPath;
    }

    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    /**
     * Declares the references that getObject and getHub read by name, such as FromObjectDef and
     * PropertyPathLinks. Property and LinkProperties are further names in the same list, and
     * afterLoad reads Property.
     */
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[] { });

    static {
        oaObjectInfo.addLink(new OALinkInfo("FromObjectDef", ObjectDef.class, 0, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("FromFilter", Filter.class, 0, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("PropertyPathLinks", PropertyPathLink.class, 1, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("EndProperty", AbstractProperty.class, 0, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("EndFilter", Filter.class, 0, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("Property", AbstractProperty.class, 0, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("LinkProperties", LinkProperty.class, 1, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo("ToObjectDef", ObjectDef.class, 0, false, false, ""));
    }

    /**
     * Alias of setLookup; getLookupProperty likewise returns getLookup.
     */
    public void setLookupProperty(boolean b) {
        setLookup(b);
    }

    public boolean getLookupProperty() {
        return getLookup();
    }

    /**
     * Single property reference. getProperty falls back to the end property, and setProperty also
     * sets the end property, so the two stay in step.
     */
    @Deprecated
    protected AbstractProperty property;

    @Deprecated
    public AbstractProperty getProperty() {
        // Reads a value stored under "property" first. If that is not an AbstractProperty, the end
        // property is used and cached.
        if (property == null) {
            Object objx = getObject("property");
            if (objx instanceof AbstractProperty) {
                property = (AbstractProperty) objx;
            } else {
                int xx = 4;
                xx++;
            }
        }
        if (this.property == null) {
            this.property = getEndProperty();
        }

        return this.property;
    }

    @Deprecated
    protected void setProperty(AbstractProperty prop) {
        AbstractProperty old = property;
        property = prop;
        firePropertyChange("property", old, prop);
        setEndProperty(prop);
    }

    @Override
    public void afterLoad() {
        // When EndProperty has no stored value, a value stored under "Property" is copied into it
        // so the getters find it. addToReferences, empty here, then runs before the superclass's
        // afterLoad.
        Object obj = getProperty(P_EndProperty);
        if (obj == null) {
            obj = getProperty("Property");
            if (obj != null) {
                setProperty(P_EndProperty, obj);
            }
        }

        addToReferences();

        super.afterLoad();
    }

    public void addToReferences() {
    }

    public void removeFromReferences() {
    }

    /**
     * The ObjectDef the path arrives at: an end link's target, else the last path link's target,
     * else the starting ObjectDef when there are no links, since a data end does not change it.
     */
    public ObjectDef getToObjectDef() {
        if (endProperty instanceof LinkProperty) {
            ObjectDef od = ((LinkProperty) endProperty).getObjectDef();
            return od;
        }
        int x = getPropertyPathLinks().getSize();
        if (x == 0) {
            return getFromObjectDef();
        }
        PropertyPathLink ppl = (PropertyPathLink) this.hubPropertyPathLink.getAt(x - 1);
        LinkProperty lp = ppl.getLinkProperty();
        return lp.getObjectDef();
    }

    /**
     * Decides from counts alone. With an end link it is true when there is any path link or lookup
     * is on; otherwise it is true only with two or more path links. It reads the hub and end
     * fields directly, without the lazy getters, so an unread hub counts as no links. Example:
     * department.manager.name has 2 links and gives true; department.name gives false.
     */
    public boolean needsMerger() {
        if (hubPropertyPathLink == null) {
            if (endProperty instanceof LinkProperty) {
                return bLookup;
            }
            return false;
        }
        int x = this.hubPropertyPathLink.getSize();
        if (endProperty instanceof LinkProperty) {
            return (x > 0 || bLookup);
        }
        return x > 1;
    }

    public String getCalcTableCode() {
        return _getCalcTableCode(0);
    }

    /**
     * A data end gives its table code. An end link gives its own table code when set, and
     * otherwise the one found along its target's display path. Depth above 5, other end types and
     * no end all give null.
     */
    public String _getCalcTableCode(final int cnt) { // include displayProperties
        if (cnt > 5) {
            return null;
        }
        AbstractProperty ap = getEndProperty();
        if (ap == null)
            return null;

        if (ap instanceof AbstractDataProperty) {
            return ((AbstractDataProperty) ap).getTableCode();
        }

        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            String s = lp.getTableCode();
            if (OAString.isNotEmpty(s))
                return s;

            ObjectDef od = lp.getObjectDef();
            if (od == null)
                return null;
            PropertyPath pp = od.getDisplayPropertyPath();
            if (pp != null) {
                return pp._getCalcTableCode(cnt + 1);
            }
        }
        return null;
    }

    public String getCalcFormat() {
        return _getCalcFormat(0);
    }

    /**
     * Like _getCalcTableCode but for the format; only the target's display path is followed for a
     * link end.
     */
    public String _getCalcFormat(final int cnt) { // include displayProperties
        if (cnt > 5) {
            return null;
        }

        AbstractProperty ap = getEndProperty();
        if (ap == null)
            return null;

        if (ap instanceof AbstractDataProperty) {
            return ((AbstractDataProperty) ap).getFormat();
        }

        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            ObjectDef od = lp.getObjectDef();
            if (od == null)
                return null;
            PropertyPath pp = od.getDisplayPropertyPath();
            if (pp != null) {
                return pp._getCalcFormat(cnt + 1);
            }
        }
        return null;
    }

    /**
     * returns EndProperty if it is an OADataProperty. If not, then it recursively find it
     */
    public AbstractDataProperty getAbstractDataProperty() {
        return getEndAbstractDataProperty();
    }

    public AbstractDataProperty getEndAbstractDataProperty() {
        return _getEndAbstractDataProperty(0);
    }

    /**
     * Follows display paths from an end link until a data property is found. Returns null for
     * other ends, a missing target or display path, or after 11 levels.
     */
    protected AbstractDataProperty _getEndAbstractDataProperty(final int cnt) {
        if (cnt > 10) {
            return null; // infinite loop, link to itself
        }
        AbstractProperty ap = getEndProperty();
        if (ap instanceof AbstractDataProperty) {
            return (AbstractDataProperty) ap;
        }

        if (ap instanceof LinkProperty) {
            LinkProperty link = (LinkProperty) ap;
            ObjectDef odx = link.getObjectDef();
            if (odx == null)
                return null;

            PropertyPath pp = odx.getDisplayPropertyPath();
            if (pp == null)
                return null;
            return pp._getEndAbstractDataProperty(cnt + 1);
        }
        return null;
    }

    /**
     * this detects if propertyPaths contain a link.type = Hub, includes EndProperty.
     */
    public boolean getHasHubProperty() {
        // Reads the links through the getter, which builds them when needed.
        for (PropertyPathLink ppl : getPropertyPathLinks()) {
            if (ppl.getLinkProperty().getType() == 1)
                return true;
        }
        // Unlike hasManys, a many end link also counts here.
        if ((getEndProperty() instanceof LinkProperty) && ((LinkProperty) getEndProperty()).getType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the end link if there is one, else the last path link, or null when there are no
     * links.
     */
    public LinkProperty getLastLinkProperty() {
        AbstractProperty ap = getEndProperty();
        if (ap instanceof LinkProperty) {
            return (LinkProperty) ap;
        }
        PropertyPathLink ppl = (PropertyPathLink) getPropertyPathLinks().getLast();
        if (ppl == null)
            return null;
        return ppl.getLinkProperty();
    }

    /**
     * Counts links including an end link. None gives null, and exactly one that is the end gives
     * the end; otherwise it is the first path link.
     */
    public LinkProperty getFirstLinkProperty() {
        int x = getLinkCount(true);
        if (x == 0)
            return null;

        if (x == 1) {
            AbstractProperty ap = getEndProperty();
            if (ap instanceof LinkProperty) {
                return (LinkProperty) ap;
            }
        }

        PropertyPathLink ppl = (PropertyPathLink) getPropertyPathLinks().get(0);
        return ppl.getLinkProperty();
    }
}
