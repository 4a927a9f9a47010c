/*
 * Holds one node of a user interface layout tree for a code builder: a container with layout type,
 * spacing, colors, fonts and flags, which is either a pure layout with child containers or is
 * bound to a PropertyPath. Each setter fires before/after property-change events through the
 * OAObject base. Most of them also adjust related properties unless the object is loading, so the
 * name, label, fill type and scroll-pane flag follow from one another. Parent, ObjectDef and
 * PropertyPath references are read lazily from the base object, and the child list is a shared
 * wrapper hub. Annotated callbacks and calculated properties decide which options an editor shows
 * and what text it displays.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OACalculatedProperty;
import com.cyvavan.annotation.OAMany;
import com.cyvavan.annotation.OAObjCallback;
import com.cyvavan.annotation.OAOne;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectCallback;
import com.cyvavan.util.OAString;

import java.awt.Color;

public class UIContainer extends OAObject {
    /**
     * Property names used for the change events fired by the setters and in the annotations below;
     * each must match its getter/setter pair.
     */
    public static final String P_Name = "Name";
    public static final String P_Label = "Label";      // used as a title when displaying
    public static final String P_Seq = "Seq";
    public static final String P_Containers = "Containers";
    public static final String P_ParentContainer = "ParentContainer";

    public static final String P_PadLeft = "PadLeft";
    public static final String P_PadRight = "PadRight";
    public static final String P_PadTop = "PadTop";
    public static final String P_PadBottom = "PadBottom";

    public static final String P_MarginLeft = "MarginLeft";
    public static final String P_MarginRight = "MarginRight";
    public static final String P_MarginTop = "MarginTop";
    public static final String P_MarginBottom = "MarginBottom";

    public static final String P_Weight = "Weight";

    public static final String P_BorderWidth = "BorderWidth";
    public static final String P_BorderColor = "BorderColor";
    public static final String P_BackgroundColor = "BackgroundColor";
    public static final String P_ForegroundColor = "ForegroundColor";

    public static final String P_FontItalics = "FontItalics";
    public static final String P_FontBold = "FontBold";
    public static final String P_FontUnderline = "FontUnderline";
    public static final String P_FontSize = "FontSize";
    public static final String P_LabelAbove = "LabelAbove";

    public static final String P_Type = "Type";

    
    public static final String P_FillType = "FillType";
    public static final String P_FillPercent = "FillPercent";

    public static final String P_Description = "Description";
    public static final String P_PropertyPath = "PropertyPath";

    public static final String P_ObjectDef = "ObjectDef";
    
    public static final String P_HtmlDisplay = "HtmlDisplay";
    public static final String P_HtmlLongDisplay = "HtmlLongDisplay";
    public static final String P_PanelType = "PanelType";
    
    public static final String P_UseParentTabs = "UseParentTabs";
    public static final String P_ViewOnly = "ViewOnly";
    public static final String P_GotoAllowEdit = "GotoAllowEdit";
    public static final String P_UseScrollPane = "UseScrollPane";

    /**
     * Kept as a Java identifier by setName, and cleared when a PropertyPath is bound.
     */
    protected String name;  // set by user, used to generate code
    protected String label;      // used as a title when displaying
    protected int type;   // TYPE_xxx
    protected int seq;
    protected boolean labelAbove;
    protected String description;
    
    private int fillType; // FILLTYPE_Xxx
    protected int fillPercent;

    protected int padLeft, padRight, padTop, padBottom;  // gaps
    protected int marginLeft, marginRight, marginTop, marginBottom;  // insets

    protected int weight;
    protected int borderWidth;
    protected Color borderColor;
    protected Color backgroundColor;
    protected Color foregroundColor;

    protected boolean fontItalics, fontBold, fontUnderline;
    protected int fontSize;
    
    protected boolean bUseParentTabs;  // if used in a tab card, combine it with the parent's tab panel
    protected boolean bViewOnly;
    protected boolean bGotoAllowEdit;
    
    private PropertyPath propertyPath;
    /**
     * Transient, so after deserialization getContainers builds the wrapper hub again on first use.
     */
    private transient Hub<UIContainer> hubContainers;
    protected UIContainer parentContainer;  // may be null
    protected ObjectDef objectDef;  // may be null
    private int panelType;
    protected boolean bUseScrollPane;
    
    
    
    
    
    /**
     * Each TYPE value is also the index of its display text in hubType, so the two lists must stay
     * in the same order.
     */
    public static final int TYPE_OneColumn = 0;
    public static final int TYPE_MultipleColumn = 1;
    public static final int TYPE_FlowLeft = 2;
    public static final int TYPE_FlowCenter = 3;
    public static final int TYPE_FlowRight = 4;

    public static final int TYPE_TabTop = 5;
    public static final int TYPE_TabBottom = 6;
    public static final int TYPE_TabLeft = 7;
    public static final int TYPE_TabRight = 8;

    public static final int TYPE_BorderLRC = 9;

    public static final int TYPE_BorderLC = 10;
    public static final int TYPE_BorderRC = 11;

    public static final int TYPE_BorderTBC = 12;
    public static final int TYPE_BorderTC = 13;
    public static final int TYPE_BorderBC = 14;
    public static final int TYPE_BorderC = 15;
    
    public static final int TYPE_PanelLC = 16;
    public static final int TYPE_PanelRC = 17;
    public static final int TYPE_PanelTC = 18;
    public static final int TYPE_PanelBC = 19;
    
    /**
     * Position i holds the label for TYPE value i; getHtmlDisplay and getHtmlLongDisplay look
     * labels up with getAt(type).
     */
    public static final Hub<String> hubType;
    static {
        Hub<String> h = new Hub<String>(String.class);    // one entry per TYPE_xxx
        h.addElement("One Column");
        h.addElement("Multiple Columns");

        h.addElement("Flow: left align");
        h.addElement("Flow: center align");
        h.addElement("Flow: right align");
        
        h.addElement("Tabs, on top");        
        h.addElement("Tabs, on bottom");        
        h.addElement("Tabs, on left");        
        h.addElement("Tabs, on right");
        
        h.addElement("Border: left, right, center");
        
        h.addElement("Border: left, center");
        h.addElement("Border: right, center");
        
        h.addElement("Border: top, bottom, center");
        h.addElement("Border: top, center");
        h.addElement("Border: bottom, center");
        h.addElement("Border: center");
        
        h.addElement("Split Panel: left, center");
        h.addElement("Split Panel: right, center");
        h.addElement("Split Panel: top, center");
        h.addElement("Split Panel: bottom, center");
        
        hubType = h;
    }
    
    
    public static final int FILLTYPE_None = 0;
    public static final int FILLTYPE_Hort = 1;
    public static final int FILLTYPE_Vert = 2;
    public static final int FILLTYPE_Both = 3;
    
    /**
     * Indexed by the FILLTYPE values, 0 to 3, in the same order as the constants above.
     */
    public static final Hub<String> hubFillType;
    static {
        Hub<String> h = new Hub<String>(String.class);
        h.add("None");
        h.add("Hortizontal");
        h.add("Vertical");
        h.add("Both");
        hubFillType = h;
    }

    
    public static final int PANELTYPTE_Default = 0;
    public static final int PANELTYPTE_CombinedPanel = 1;
    public static final int PANELTYPTE_TableOnly = 2;
    /**
     * Indexed by the PANELTYPTE values, 0 to 2, in the order they are declared.
     */
    public static final Hub<String> hubPanelType;
    static{
        Hub<String> h = new Hub<String>(String.class);
        h.add("Default");
        h.add("Combined Panel");
        h.add("Table Only");
        hubPanelType = h;
    }
    
    public UIContainer() {
        // Defaults are applied only to new objects; while the framework is loading stored data
        // they would overwrite loaded values and start the side effects in setFillType and
        // setType.
        if (!isLoading()) {
            setFillType(FILLTYPE_None);
            setType(TYPE_OneColumn);
        }
    }

    /**
     * Builds a name scoped by every ancestor and the owning ObjectDef: a container "Detail" whose
     * parent is "Main", owned by ObjectDef "Customer", yields "Customer_Main_Detail". The walk
     * stops after 20 ancestors, so a parent chain that loops still ends.
     */
    public String getMethodName() {
        String s = getName();
        UIContainer uic = getParentContainer();
        // A null ancestor name is concatenated as the text "null" by Java string joining.
        for (int i=0; i<20 && uic != null; i++, uic = uic.getParentContainer()) {
            s = uic.getName() + "_" + s;
        }
        ObjectDef od = getObjectDef();
        if (od != null) {
            s = od.getName() + "_" + s;
        }
        return s;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String newValue) {
        // Null passes through unchanged so callers such as setPropertyPath can clear the name.
        if (newValue != null) {
            newValue = OAString.makeJavaIndentifier(newValue);
        }
        String old = name;
        fireBeforePropertyChange(P_Name, old, newValue);
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }
    public String getLabel() {
        return label;
    }
    /**
     * Besides storing the label, this keeps the name derived from the label: the name is replaced
     * only if it is empty or still equals, ignoring case, what the old label would have produced.
     */
    public void setLabel(String newValue) {
        String old = label;
        fireBeforePropertyChange(P_Label, old, newValue);
        this.label = newValue;
        firePropertyChange(P_Label, old, this.label);

        // Stored data is loaded as is, without re-deriving the name.
        if (isLoading()) return;
        // Rebuilds the name the old label would have given. If the current name differs, the user
        // typed it, so it is kept and the method returns.
        if (!OAString.isEmpty(name)) {
            String s = old;
            s = OAString.convertToHungarian(old);
            s = OAString.makeJavaIndentifier(s);
            if (!name.equalsIgnoreCase(s)) return;
        }
        // An empty new label leaves the name alone. With a PropertyPath bound, getDefaultName
        // returns null, so the name is cleared instead of derived.
        if (OAString.isNotEmpty(newValue)) {
            setName(getDefaultName(newValue));
        }
    }
    
    /**
     * Returns null when the label is null or a PropertyPath is bound, since bound containers carry
     * no name. Otherwise the label goes through convertToHungarian, mfcu and makeJavaIndentifier.
     */
    public String getDefaultName(String label) {
        String newValue;
        if (label != null && getPropertyPath() == null) {
            newValue = OAString.mfcu(OAString.convertToHungarian(label));
            newValue = OAString.makeJavaIndentifier(newValue);
        }
        else newValue = null;
        return newValue;
    }
    
    @OAOne(reverseName=UIContainer.P_Containers)
    public UIContainer getParentContainer() {
        // Loaded on demand from the base object's stored reference; a null result is looked up
        // again on every call.
        if (parentContainer == null) {
            parentContainer = (UIContainer) super.getObject(P_ParentContainer);
        }
        return parentContainer;
    }
    public void setParentContainer(UIContainer newValue) {
        UIContainer old = this.parentContainer;
        fireBeforePropertyChange(P_ParentContainer, old, newValue);
        this.parentContainer = newValue;
        firePropertyChange(P_ParentContainer, old, this.parentContainer);
    }

    
    
    @OAMany(
        displayName="Containers", 
        seqProperty=UIContainer.P_Seq, 
        reverseName=UIContainer.P_ParentContainer, 
        recursive=true,
        cascadeSave=true,
        cascadeDelete=true
    )
    public Hub<UIContainer> getContainers() {
        // Built once. The framework's own hub is shared into a subclass, so both see the same
        // children, and the subclass is registered under P_Containers so later lookups return it.
        if (hubContainers == null) {
            Hub<UIContainer> hub = (Hub<UIContainer>) super.getHub(P_Containers);
            hubContainers = new Hub<UIContainer>(UIContainer.class) {
                @Override
                public boolean getEnabled() {
                    // While a PropertyPath is bound, the child list reports itself disabled, which
                    // keeps bound containers free of children; setPropertyPath refuses the
                    // opposite case.
                    if (UIContainer.this.getPropertyPath() != null) return false;
                    return super.getEnabled();
                }
            };
            hubContainers.setSharedHub(hub);
            setHub(P_Containers, hubContainers);
        }
        return hubContainers;
    }
    public int getSeq() {
        return seq;
    }
    public void setSeq(int newValue) {
        int old = seq;
        this.seq = newValue;
        firePropertyChange(P_Seq, old, this.seq);
    }    

    public int getType() {
        return type;
    }
    /**
     * For an unbound container, setting a type after creation also gives it a name from its label
     * if it has none yet. A null label leaves the name null.
     */
    public void setType(int newValue) {
        int old = this.type;
        fireBeforePropertyChange(P_Type, old, newValue);
        this.type = newValue;
        firePropertyChange(P_Type, old, this.type);

        if (isLoading()) return;
        if (getPropertyPath() != null) return;
        if (OAString.isEmpty(this.name)) {
            setName(label);
        }
    }
    
    public int getFillType() {
        return fillType;
    }
    /**
     * Choosing any fill other than none also sets a missing fill percent to 100, so a new fill
     * takes all space by default.
     */
    public void setFillType(int newValue) {
        int old = this.fillType;
        fireBeforePropertyChange(P_FillType, old, newValue);
        this.fillType = newValue;
        firePropertyChange(P_FillType, old, this.fillType);

        if (isLoading()) return;
        if (fillType != FILLTYPE_None) {
            // Only 0 counts as unset; a percent already chosen is kept.
            if (fillPercent == 0) setFillPercent(100);
            
            if (fillType != FILLTYPE_Vert || fillType != FILLTYPE_Both) {
                setUseScrollPane(true);
            }
        }
        
    }

    public int getFillPercent() {
        return fillPercent;
    }
    public void setFillPercent(int newValue) {
        // Only the upper bound is enforced: 150 becomes 100, while negative values are stored as
        // given.
        if (newValue > 100) newValue = 100;
        int old = fillPercent;
        this.fillPercent = newValue;
        firePropertyChange(P_FillPercent, old, this.fillPercent);
    }
    

    public int getPadLeft() {
        return padLeft;
    }
    public void setPadLeft(int newValue) {
        int old = padLeft;
        fireBeforePropertyChange(P_PadLeft, old, newValue);
        this.padLeft = newValue;
        firePropertyChange(P_PadLeft, old, this.padLeft);
    }
    
    public int getPadRight() {
        return padRight;
    }
    public void setPadRight(int newValue) {
        int old = padRight;
        fireBeforePropertyChange(P_PadRight, old, newValue);
        this.padRight = newValue;
        firePropertyChange(P_PadRight, old, this.padRight);
    }
    public int getPadBottom() {
        return padBottom;
    }
    public void setPadBottom(int newValue) {
        int old = padBottom;
        fireBeforePropertyChange(P_PadBottom, old, newValue);
        this.padBottom = newValue;
        firePropertyChange(P_PadBottom, old, this.padBottom);
    }
    public int getPadTop() {
        return padTop;
    }
    public void setPadTop(int newValue) {
        int old = padTop;
        fireBeforePropertyChange(P_PadTop, old, newValue);
        this.padTop = newValue;
        firePropertyChange(P_PadTop, old, this.padTop);
    }

    public int getMarginLeft() {
        return marginLeft;
    }
    public void setMarginLeft(int newValue) {
        int old = marginLeft;
        fireBeforePropertyChange(P_MarginLeft, old, newValue);
        this.marginLeft = newValue;
        firePropertyChange(P_MarginLeft, old, this.marginLeft);
    }
    
    public int getMarginRight() {
        return marginRight;
    }
    public void setMarginRight(int newValue) {
        int old = marginRight;
        fireBeforePropertyChange(P_MarginRight, old, newValue);
        this.marginRight = newValue;
        firePropertyChange(P_MarginRight, old, this.marginRight);
    }
    public int getMarginBottom() {
        return marginBottom;
    }
    public void setMarginBottom(int newValue) {
        int old = marginBottom;
        fireBeforePropertyChange(P_MarginBottom, old, newValue);
        this.marginBottom = newValue;
        firePropertyChange(P_MarginBottom, old, this.marginBottom);
    }
    public int getMarginTop() {
        return marginTop;
    }
    public void setMarginTop(int newValue) {
        int old = marginTop;
        fireBeforePropertyChange(P_MarginTop, old, newValue);
        this.marginTop = newValue;
        firePropertyChange(P_MarginTop, old, this.marginTop);
    }
    
    public int getWeight() {
        return weight;
    }
    public void setWeight(int newValue) {
        int old = weight;
        this.weight = newValue;
        firePropertyChange(P_Weight, old, this.weight);
    }
    
    
    
    public int getBorderWidth() {
        return borderWidth;
    }
    public void setBorderWidth(int newValue) {
        int old = borderWidth;
        fireBeforePropertyChange(P_BorderWidth, old, newValue);
        this.borderWidth = newValue;
        firePropertyChange(P_BorderWidth, old, this.borderWidth);
    }

    public Color getBorderColor() {
        return borderColor;
    }
    public void setBorderColor(Color newValue) {
        Color old = borderColor;
        fireBeforePropertyChange(P_BorderColor, old, newValue);
        this.borderColor = newValue;
        firePropertyChange(P_BorderColor, old, this.borderColor);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(Color newValue) {
        Color old = backgroundColor;
        fireBeforePropertyChange(P_BackgroundColor, old, newValue);
        this.backgroundColor = newValue;
        firePropertyChange(P_BackgroundColor, old, this.backgroundColor);
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }
    public void setForegroundColor(Color newValue) {
        Color old = foregroundColor;
        fireBeforePropertyChange(P_ForegroundColor, old, newValue);
        this.foregroundColor = newValue;
        firePropertyChange(P_ForegroundColor, old, this.foregroundColor);
    }

    
    public boolean getUseParentTabs() {
        return bUseParentTabs;
    }
    public void setUseParentTabs(boolean newValue) {
        boolean old = bUseParentTabs;
        fireBeforePropertyChange(P_UseParentTabs, old, newValue);
        this.bUseParentTabs = newValue;
        firePropertyChange(P_UseParentTabs, old, this.bUseParentTabs);
    }
    /**
     * Shows the use-parent-tabs option only when the parent is a tabbed layout and this
     * container's path ends at a LinkProperty whose type is 0; in every other case the callback is
     * denied.
     */
    @OAObjCallback
    public void useParentTabsCallback(OAObjectCallback callback) {
        switch (callback.getType()) {
        case AllowVisible:
            UIContainer uicx = getParentContainer();
            boolean b = false;
            // The order of checks matters: getPropertyPath is called only after the parent checks,
            // and the end property is read only when a path exists.
            if (uicx != null && uicx.isTabbedPane() && getPropertyPath() != null) {
                AbstractProperty ap = getPropertyPath().getEndProperty();
                if (ap instanceof LinkProperty) {
                    LinkProperty lp = (LinkProperty) ap;
                    if (lp.getType() == 0) b = true;
                }
            }
            if (!b) callback.setAllowed(false);
            break;
        }
    }

    public boolean getViewOnly() {
        return bViewOnly;
    }
    public void setViewOnly(boolean newValue) {
        boolean old = bViewOnly;
        fireBeforePropertyChange(P_ViewOnly, old, newValue);
        this.bViewOnly = newValue;
        firePropertyChange(P_ViewOnly, old, this.bViewOnly);
    }
    @OAObjCallback(visibleProperty = P_PropertyPath)
    public void viewOnlyCallback(OAObjectCallback callback) {
    }

    public boolean getGotoAllowEdit() {
        return bGotoAllowEdit;
    }
    public void setGotoAllowEdit(boolean newValue) {
        boolean old = bGotoAllowEdit;
        fireBeforePropertyChange(P_GotoAllowEdit, old, newValue);
        this.bGotoAllowEdit = newValue;
        firePropertyChange(P_GotoAllowEdit, old, this.bGotoAllowEdit);
    }
    /**
     * Only narrows visibility: an answer already denied stays denied, and an allowed one is
     * withdrawn unless the path ends at a LinkProperty.
     */
    @OAObjCallback(visibleProperty = P_PropertyPath)
    public void gotoAllowEditCallback(OAObjectCallback callback) {
        
        switch (callback.getType()) {
        case AllowVisible:
            if (callback.getAllowed()) {
                PropertyPath pp = getPropertyPath();
                if (pp == null || !(pp.getEndProperty() instanceof LinkProperty) ) {
                    callback.setAllowed(false);
                }
            }
            break;
        }
    }
    
    
    
    public boolean getFontItalics() {
        return fontItalics;
    }
    public void setFontItalics(boolean newValue) {
        boolean old = fontItalics;
        fireBeforePropertyChange(P_FontItalics, old, newValue);
        this.fontItalics = newValue;
        firePropertyChange(P_FontItalics, old, this.fontItalics);
    }

    public boolean getFontBold() {
        return fontBold;
    }
    public void setFontBold(boolean newValue) {
        boolean old = fontBold;
        fireBeforePropertyChange(P_FontBold, old, newValue);
        this.fontBold = newValue;
        firePropertyChange(P_FontBold, old, this.fontBold);
    }
    
    public boolean getFontUnderline() {
        return fontUnderline;
    }
    public void setFontUnderline(boolean newValue) {
        boolean old = fontUnderline;
        fireBeforePropertyChange(P_FontUnderline, old, newValue);
        this.fontUnderline = newValue;
        firePropertyChange(P_FontUnderline, old, this.fontUnderline);
    }

    public int getFontSize() {
        return fontSize;
    }
    public void setFontSize(int newValue) {
        int old = fontSize;
        this.fontSize = newValue;
        firePropertyChange(P_FontSize, old, this.fontSize);
    }
    

    
    
    
    
    @OAOne(reverseName="")
    public PropertyPath getPropertyPath() {
        if (propertyPath == null) {
            propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
        }
        return propertyPath;
    }
    /**
     * Does nothing while the container has children, so a container is either a layout with
     * children or bound to a path, never both. The change event fires without a before event.
     */
    public void setPropertyPath(final PropertyPath newValue) {
        if (getContainers().getSize() > 0) return;
        
        PropertyPath old = this.propertyPath;
        this.propertyPath = newValue;
        firePropertyChange(P_PropertyPath, old, this.propertyPath);

        // During loading only the field is set; reference cleanup and derived defaults are
        // skipped.
        if (isLoading()) return;
        if (old != null) {
            // The previous path object is told to drop its references before the new one takes
            // over.
            old.removeFromReferences();
        }
        // Clearing the path turns the container back into a layout, so it gets a name from its
        // label again if it has none.
        if (propertyPath == null) {
            if ( OAString.isEmpty(this.name)) {
                setName(label);
            }
            return;
        }

        if (propertyPath != null) {
            // A LinkProperty end of type 1, or one that creates new objects automatically, makes
            // the container fill both directions.
            if (propertyPath.getEndProperty() instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) propertyPath.getEndProperty();
                boolean b = (lp.getType() == 1);
                if (!b) b = lp.getAutoCreateNew();
                if (b) setFillType(FILLTYPE_Both);
            }
            
            // use all width for maxlen=unlimited
            if (propertyPath.getEndProperty() instanceof AbstractDataProperty) {
                AbstractDataProperty adp = (AbstractDataProperty) propertyPath.getEndProperty();
                if (OAType.isMaxUnlimited(adp)) setFillType(FILLTYPE_Both);
            }
        }
        
        // Bound containers carry no name. Clearing it first also makes the setLabel call below
        // store a null name: setLabel sees an empty name, and getDefaultName returns null because
        // the path is now set.
        setName(null);
        // A label the user already chose is kept; only an empty one is filled from the end
        // property's display name.
        if (!OAString.isEmpty(getLabel())) return;
        AbstractProperty ap = propertyPath.getEndProperty();
        if (ap != null) {
            setLabel(ap.getDisplayName());
        }
    }
    
    @OAOne(reverseName="UIContainers")
    public ObjectDef getObjectDef() {
        // Lazy lookup like getParentContainer; a null result is fetched again on the next call.
        if (objectDef == null) {
            objectDef = (ObjectDef) super.getObject(P_ObjectDef);
        }
        return objectDef;
    }
    public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = this.objectDef;
        fireBeforePropertyChange(P_ObjectDef, old, newValue);
        this.objectDef = newValue;
        firePropertyChange(P_ObjectDef, old, this.objectDef);
    }

    
    /**
     * Short editor text. A bound container with label "Orders" and a LinkProperty end of type 0
     * gives "<html><b>Orders</b>: " followed by the expanded path. An unbound container with label
     * "Main" and type 2 gives "<html>Main <i style='color: gray;'>(Flow: left align)</i>".
     */
    @OACalculatedProperty(displayName="Display", displayLength=18, properties= {P_Label, P_Type, P_PropertyPath})
    public String getHtmlDisplay() {
        String s = getLabel(); 
        if (s == null) s = "";

        // Reads the propertyPath field directly rather than calling getPropertyPath.
        if (propertyPath != null) {
            if (s.length() > 0) {
                s = "<b>"+s+"</b>";
            }

            AbstractProperty ap = propertyPath.getEndProperty();            
            if (ap instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) ap;
                s += ": ";
                // Type 0 links show the expanded path and other types the plain path; non-link
                // ends add nothing after the label.
                if (lp.getType() == 0) {
                    s += propertyPath.getExpandedPropertyPath();
                }
                else {
                    s += propertyPath.getPropertyPath();
                }
            }
        }
        else {
            int x = getType();
            // Negative types are skipped; other values are used directly as hubType indexes.
            if (x >= 0) {
                s += " <i style='color: gray;'>("+hubType.getAt(x)+")</i>";
            }
        }
        return "<html>"+s;
    }
    
    @OACalculatedProperty(displayName="Display", displayLength=18, properties= {P_Label, P_Type, P_PropertyPath})
    public String getHtmlLongDisplay() {
        String s = getLabel(); 
        // A null label adds no "Label:" line, so the result can begin directly with the property
        // or type line.
        if (s == null) s = "";
        else s = "<b>Label:</b> "+s;
        
        if (propertyPath != null) {
            if (s.length() > 0) {
                s += "<br>";
            }
            s += "<b>Property:<b> "+propertyPath.getPropertyPath(); 
        } else {
            int x = getType();
            if (x >= 0) {
                if (s.length() > 0) {
                    s += "<br>";
                }
                s += "<b>Type:<b> "+hubType.getAt(x);
            }
        }
        return "<html>"+s;        
    }
    

    public boolean getLabelAbove() {
        return labelAbove;
    }
    public void setLabelAbove(boolean newValue) {
        boolean old = labelAbove;
        this.labelAbove = newValue;
        firePropertyChange(P_LabelAbove, old, this.labelAbove);
    }

    /**
     * The label-above option applies only to bound containers, so it is hidden when there is no
     * PropertyPath.
     */
    @OAObjCallback
    public void labelAboveCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowVisible:
            PropertyPath pp = getPropertyPath();
            if (pp == null) {
                em.setAllowed(false);
            }
            break;
        }
    }
    
    
    public boolean getUseScrollPane() {
        return bUseScrollPane;
    }
    public void setUseScrollPane(boolean newValue) {
        boolean old = bUseScrollPane;
        fireBeforePropertyChange(P_UseScrollPane, old, newValue);
        this.bUseScrollPane = newValue;
        firePropertyChange(P_UseScrollPane, old, this.bUseScrollPane);
    }
    
    @OAObjCallback
    public void useScrollPaneCallback(OAObjectCallback callback) {
        // With no children the callback returns without changing the answer, so the tab check
        // below applies only to containers that have children.
        if (getContainers().size() == 0) return;
        
        switch (callback.getType()) {
        case AllowVisible:
            // Tab layouts hide the scroll-pane option for themselves.
            switch (type) {
            case UIContainer.TYPE_TabTop:
            case UIContainer.TYPE_TabBottom:
            case UIContainer.TYPE_TabLeft:
            case UIContainer.TYPE_TabRight:
                callback.setAllowed(false);
                break;
            }
            break;
        }
    }
    
    @OACalculatedProperty
    public boolean shouldUseScrollPane() {
        if (getContainers().size() == 0) return false;
        return (getUseScrollPane() && !getUsesTabbedPane());
    }
    
    
    @OACalculatedProperty
    public boolean getUsesTabbedPane() {
        PropertyPath pp = getPropertyPath();
        if (pp == null || !pp.isValid()) return false;
        switch (type) {
        case UIContainer.TYPE_TabTop:
        case UIContainer.TYPE_TabBottom:
        case UIContainer.TYPE_TabLeft:
        case UIContainer.TYPE_TabRight:
            return false;
        }
        
        AbstractProperty ap = pp.getEndProperty();
        if (ap == null) return false;
        if (ap instanceof ObjectReport) return false;
        
        if (ap instanceof LinkProperty) {
            LinkProperty link = (LinkProperty) ap;
            if (link.getType() == 1) return false;
            // A link defers to the target ObjectDef's default container, asking it the same
            // question recursively. When the target has no default container, ObjectDefDelegate
            // decides.
            UIContainer uic = link.getObjectDef().getDefaultUIContainer();
            if (uic != null) {
                return uic.getUsesTabbedPane();
            }
            
            if (ObjectDefDelegate.getWillUseTabbedPane(link.getObjectDef())) return true;
            return false;
        }
        else if (ap instanceof Property) {
            Property prop = (Property) ap;
            // For plain and calculated properties, the Swing code generator is run once for the
            // property and its needsTab result is used; building the generator on every call can
            // be costly.
            JfcPropertyGenerator jfcPropertyGenerator= new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();                
            if (jc.needsTab) return true;
        }
        else if (ap instanceof CalcProperty) {
            CalcProperty prop = (CalcProperty) ap;
            JfcPropertyGenerator jfcPropertyGenerator= new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();                
            if (jc.needsTab) return true;
        }
        return false;
    }
    
    @OACalculatedProperty
    public boolean isTabbedPane() {
        switch (type) {
        case UIContainer.TYPE_TabLeft: 
        case UIContainer.TYPE_TabRight: 
        case UIContainer.TYPE_TabBottom: 
        case UIContainer.TYPE_TabTop: 
            return true;
        }
        return false;
    }
    
    public String getDescription() {
        return description;
    }
    public void setDescription(String s) {
        String old = this.description;
        this.description = s;
        firePropertyChange(P_Description, old, this.description);
    }

    
    public int getPanelType() {
        return panelType;
    }
    public void setPanelType(int newValue) {
        int old = panelType;
        fireBeforePropertyChange(P_PanelType, old, newValue);
        this.panelType = newValue;
        firePropertyChange(P_PanelType, old, this.panelType);
    }
    /**
     * The panel type option is shown only for a path ending at a LinkProperty of type 1. The empty
     * branch leaves the answer unchanged, and every other case denies it.
     */
    @OAObjCallback
    public void panelTypeCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowVisible:
            PropertyPath pp = getPropertyPath();
            if (pp == null) {
                em.setAllowed(false);
                break;
            }
            AbstractProperty ap = pp.getEndProperty();
            if (ap instanceof LinkProperty && ((LinkProperty)ap).getType() == 1) {
            }
            else em.setAllowed(false);
            break;
        }
    }
    
    /**
     * Searches every UIContainer of this container's ObjectDef, and their descendants, for one
     * whose path ends at ap. It reads the ObjectDef through getObjectDef, with the lazy lookup.
     */
    public boolean isUsedByUI(AbstractProperty ap) {
        // A null property is never reported as used. A non-null one needs this container to have
        // an ObjectDef; otherwise the loop dereferences null and throws NullPointerException.
        if (ap == null) return false;
        for (UIContainer uic : getObjectDef().getUIContainers()) {
            if (isUsedByUI(uic, ap)) return true;
        }
        return false;
    }
    /**
     * Depth-first search that stops at the first match.
     */
    protected boolean isUsedByUI(UIContainer uic, AbstractProperty ap) {
        if (uic == null || ap == null) return false;

        // A container with no PropertyPath is a layout, so only its children are searched.
        PropertyPath pp = uic.getPropertyPath();
        // Compares by identity, so only the same AbstractProperty instance counts, not an equal
        // copy.
        if (pp != null && pp.getEndProperty() == ap) return true;

        for (UIContainer uicx : uic.getContainers()) {
            if (isUsedByUI(uicx, ap)) return true;
        }
        return false;
    }
    
}
