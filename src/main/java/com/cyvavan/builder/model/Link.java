package com.cyvavan.builder.model;

import com.cyvavan.annotation.OACalculatedProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

/**
 * A relationship between two ObjectDefs, with one LinkProperty for each end. The from end's
 * ObjectDef is the from ObjectDef and it is held by the to ObjectDef; the to end is the reverse.
 */
public class Link extends OAObject {
    static final long serialVersionUID = 1L;

    /**
     * Names of the link types, indexed by type: 0 reference, 1 merger, 2 calculated, 3 hierarchy,
     * 4 search, 5 groupby. Only reference links are stored, with foreign keys or a link table.
     */
    public static final Hub<String> hubType;
    static {
        // The order must match the int type values used in this class: getRequiresLinkTable tests
        // 0, getCalculated 2 and getSearchOnly 4.
        hubType = new Hub<String>(String.class);
        hubType.addElement("Reference");
        hubType.addElement("Merger");
        hubType.addElement("Calculated");
        hubType.addElement("Hierarchy");
        hubType.addElement("Search");
        hubType.addElement("GroupBy");
    }

    public static final String P_Type = "Type";
    public static final String P_TypeAsString = "TypeAsString";
    public static final String P_Calculated = "Calculated";
    public static final String P_SearchOnly = "SearchOnly";
    public static final String P_LinkDataSourceName = "LinkDataSourceName";
    public static final String P_Recursive = "Recursive";
    public static final String P_Processed = "Processed";
    public static final String P_Flag = "Flag";
    public static final String P_Center = "Center";
    public static final String P_Width = "Width";
    public static final String P_Description = "Description";
    public static final String P_Help = "Help";
    public static final String P_DisplayName = "DisplayName";

    public static final String P_Model = "Model";
    public static final String P_FromLinkProperty = "FromLinkProperty";
    public static final String P_ToLinkProperty = "ToLinkProperty";
    public static final String P_LinkProperties = "LinkProperties";

    protected int type;
    protected String linkDataSourceName;
    protected boolean recursive;
    protected boolean processed;
    protected boolean flag;
    protected int center;
    protected int width;
    protected String description;
    protected String help;

    protected transient Model model;
    protected transient LinkProperty fromLinkProperty;
    protected transient LinkProperty toLinkProperty;
    protected transient Hub<LinkProperty> hubLinkProperties;

    public Link() {
    }

    /**
     * Creates both ends: the from end (ONE) points to odFrom and is held by odTo, the to end
     * (MANY) points to odTo and is held by odFrom. Each end joins its owner's list with this link,
     * and so its reverse end, already in place; the ends get their defaults once both are held.
     */
    public Link(ObjectDef odFrom, ObjectDef odTo) {
        LinkProperty lpFrom = new LinkProperty();
        lpFrom.setType(LinkProperty.TYPE_One);
        lpFrom.setObjectDef(odFrom);

        LinkProperty lpTo = new LinkProperty();
        lpTo.setType(LinkProperty.TYPE_Many);
        lpTo.setObjectDef(odTo);

        // Both ends are set on the link before either joins an owner, so the reverse end is
        // already in place while each end is listed.
        setFromLinkProperty(lpFrom);
        setToLinkProperty(lpTo);
        // The MANY end joins first; join explains why the order matters.
        join(lpTo, odFrom);
        join(lpFrom, odTo);
        // setLink runs only after both ends have owners, so each end makes its defaults with its
        // reverse end already held.
        lpFrom.setLink(this);
        lpTo.setLink(this);
    }

    /**
     * Sets lp's owner, which lists lp there, while lp reaches this link through its field only.
     * The field is cleared again: setOwnerObjectDef also sets the other end's ObjectDef (to the
     * one it has), which must make no defaults before both ends are held, and setLink must still
     * find a new link to give lp its defaults. The MANY end joins first: a filter over a self
     * link's list (the Object editor's Version Link) checks every end listed, and asks a ONE end,
     * not a MANY end, for its reverse end.
     */
    private void join(LinkProperty lp, ObjectDef odOwner) {
        // Set directly rather than through setLink, so no defaults are made while the owner is
        // set.
        lp.link = this;
        lp.setOwnerObjectDef(odOwner);
        lp.link = null;
    }

    public int getType() {
        return type;
    }
    /**
     * Outside loading, both ends re-apply their defaults (names, flags, keys), since they depend
     * on the link type.
     */
    public void setType(int newValue) {
        int old = type;
        type = newValue;
        firePropertyChange(P_Type, old, type);
        // Loading restores the saved ends as they are, and an unchanged type has nothing to redo.
        if (isLoading() || old == newValue) return;
        LinkProperty lp = getFromLinkProperty();
        // Called on the from end only, and only once both ends exist.
        if (lp != null && getToLinkProperty() != null) lp.updateDefaults();
    }

    @OACalculatedProperty(properties = {P_Type})
    public String getTypeAsString() {
        // The type must be 0..5 to have a name in hubType.
        return hubType.getAt(getType());
    }
    @OACalculatedProperty(properties = {P_Type})
    public boolean getCalculated() {
        return getType() == 2;
    }
    @OACalculatedProperty(properties = {P_Type})
    public boolean getSearchOnly() {
        return getType() == 4;
    }

    public String getLinkDataSourceName() {
        return linkDataSourceName;
    }
    public void setLinkDataSourceName(String newValue) {
        String old = linkDataSourceName;
        linkDataSourceName = newValue;
        firePropertyChange(P_LinkDataSourceName, old, linkDataSourceName);
    }

    public boolean getRecursive() {
        return recursive;
    }
    public void setRecursive(boolean newValue) {
        boolean old = recursive;
        recursive = newValue;
        firePropertyChange(P_Recursive, old, recursive);
    }

    public boolean getProcessed() {
        return processed;
    }
    public void setProcessed(boolean newValue) {
        boolean old = processed;
        processed = newValue;
        firePropertyChange(P_Processed, old, processed);
    }

    public boolean getFlag() {
        return flag;
    }
    public void setFlag(boolean newValue) {
        boolean old = flag;
        flag = newValue;
        firePropertyChange(P_Flag, old, flag);
    }

    /**
     * Position of the diagram line's middle segment, as a percentage (1..100) of the distance
     * between the two ObjectDef boxes.
     */
    public int getCenter() {
        return center;
    }
    public void setCenter(int newValue) {
        int old = center;
        center = newValue;
        firePropertyChange(P_Center, old, center);
    }

    public int getWidth() {
        return width;
    }
    public void setWidth(int newValue) {
        int old = width;
        width = newValue;
        firePropertyChange(P_Width, old, width);
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String newValue) {
        String old = description;
        description = newValue;
        firePropertyChange(P_Description, old, description);
    }

    public String getHelp() {
        return help;
    }
    public void setHelp(String newValue) {
        String old = help;
        help = newValue;
        firePropertyChange(P_Help, old, help);
    }

    /**
     * Both ends as they are held, e.g. "Customer.contacts / Contact.customer".
     */
    @OACalculatedProperty(properties = {"FromLinkProperty.Name", "ToLinkProperty.Name"})
    public String getDisplayName() {
        // The to end comes first because the from ObjectDef holds it, e.g. "Customer.contacts".
        return getEndName(getToLinkProperty()) + " / " + getEndName(getFromLinkProperty());
    }
    private String getEndName(LinkProperty lp) {
        // An end not yet set gives an empty part, so the name can be shown while a link is being
        // built.
        if (lp == null) return "";
        ObjectDef od = lp.getOwnerObjectDef();
        return (od == null ? "" : od.getName() + ".") + lp.getName();
    }

    public Model getModel() {
        // Read lazily from the object's reference and cached in the transient field; the other
        // getters do the same.
        if (model == null) model = (Model) getObject(P_Model);
        return model;
    }
    public void setModel(Model newValue) {
        Model old = model;
        model = newValue;
        firePropertyChange(P_Model, old, model);
    }

    public LinkProperty getFromLinkProperty() {
        if (fromLinkProperty == null) fromLinkProperty = (LinkProperty) getObject(P_FromLinkProperty);
        return fromLinkProperty;
    }
    public void setFromLinkProperty(LinkProperty newValue) {
        LinkProperty old = fromLinkProperty;
        fromLinkProperty = newValue;
        firePropertyChange(P_FromLinkProperty, old, fromLinkProperty);
    }

    public LinkProperty getToLinkProperty() {
        if (toLinkProperty == null) toLinkProperty = (LinkProperty) getObject(P_ToLinkProperty);
        return toLinkProperty;
    }
    public void setToLinkProperty(LinkProperty newValue) {
        LinkProperty old = toLinkProperty;
        toLinkProperty = newValue;
        firePropertyChange(P_ToLinkProperty, old, toLinkProperty);
    }

    /**
     * Both ends of the link; kept by each LinkProperty's Link reference.
     */
    public Hub<LinkProperty> getLinkProperties() {
        if (hubLinkProperties == null) hubLinkProperties = (Hub<LinkProperty>) getHub(P_LinkProperties);
        return hubLinkProperties;
    }

    /**
     * The other end of this link, or null when lp is not one of its ends.
     */
    public LinkProperty getOppositeLinkProperty(LinkProperty lp) {
        if (lp == null) return null;
        // Compared by identity, so an equal but different LinkProperty is not taken as an end.
        if (lp == getFromLinkProperty()) return getToLinkProperty();
        if (lp == getToLinkProperty()) return getFromLinkProperty();
        return null;
    }

    private boolean isTypes(int fromType, int toType) {
        LinkProperty lpFrom = getFromLinkProperty();
        LinkProperty lpTo = getToLinkProperty();
        if (lpFrom == null || lpTo == null) return false;
        return lpFrom.getType() == fromType && lpTo.getType() == toType;
    }
    public boolean isMany2Many() {
        return isTypes(LinkProperty.TYPE_Many, LinkProperty.TYPE_Many);
    }
    public boolean isOne2One() {
        return isTypes(LinkProperty.TYPE_One, LinkProperty.TYPE_One);
    }
    /**
     * From end MANY and to end ONE (the default new link is the opposite, One2Many).
     */
    public boolean isMany2One() {
        return isTypes(LinkProperty.TYPE_Many, LinkProperty.TYPE_One);
    }
    /**
     * True when both ends point to the same ObjectDef (a self link).
     */
    public boolean isSameObject() {
        LinkProperty lpFrom = getFromLinkProperty();
        LinkProperty lpTo = getToLinkProperty();
        // A from end without an ObjectDef is not a self link, even when the to end has none
        // either.
        if (lpFrom == null || lpTo == null || lpFrom.getObjectDef() == null) return false;
        return lpFrom.getObjectDef() == lpTo.getObjectDef();
    }

    /**
     * Only reference links are stored. A many-to-many needs a link table, and so does a
     * one-to-many whose ONE end has no method, since there is then no column to hold its key.
     */
    public boolean getRequiresLinkTable() {
        if (getType() != 0) return false;
        LinkProperty lpFrom = getFromLinkProperty();
        LinkProperty lpTo = getToLinkProperty();
        if (lpFrom == null || lpTo == null) return false;
        if (isMany2Many()) return true;
        // A one-to-one keeps its key in a column and never needs a link table.
        if (isOne2One()) return false;
        // The ONE end decides, whether it is the from end or the to end: without a method it has
        // no column for the key.
        LinkProperty lpOne = (lpFrom.getType() == LinkProperty.TYPE_One) ? lpFrom : lpTo;
        return !lpOne.getCreateMethod();
    }

    /**
     * Clears the link table name when none is needed, and gives one from the Model's naming rule
     * when it is needed and not set yet.
     */
    public void createDefaultDataSourceName() {
        if (!getRequiresLinkTable()) {
            // Cleared only when set, so an already null name fires no change.
            if (linkDataSourceName != null) setLinkDataSourceName(null);
            return;
        }
        // A name already given is kept, even if the Model's naming rule would now give another.
        if (OAString.isNotEmpty(linkDataSourceName)) return;
        Model md = getModel();
        // Falls back to the from end's Model when the link has none of its own.
        if (md == null && getFromLinkProperty() != null) md = getFromLinkProperty().getModel();
        if (md != null) setLinkDataSourceName(md.getDefaultLinkTableName(this));
    }


    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);
    static {
        // A Link belongs to its Model, listed there under "links". Its two ends point back to it
        // through LinkProperty.Link, which keeps the LinkProperties hub.
        oaObjectInfo.addLink(new OALinkInfo(P_Model, Model.class, OALinkInfo.ONE, false, false, "links"));
        oaObjectInfo.addLink(new OALinkInfo(P_FromLinkProperty, LinkProperty.class, OALinkInfo.ONE, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo(P_ToLinkProperty, LinkProperty.class, OALinkInfo.ONE, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo(P_LinkProperties, LinkProperty.class, OALinkInfo.MANY, true, true, LinkProperty.P_Link, true));
    }
}
