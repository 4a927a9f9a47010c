/*
 * Models one input built on a property path from an ObjectDef, with an input type (no input, one,
 * range or many), null and not-null options, code and three names. Each constructor fixes a
 * source, sets the path and ObjectDef, picks an input type and derives names from the path.
 * Outside loading, later changes to the path, input type or property definition rederive names and
 * defaults. Names cascade: setName sets the upper name, which replaces the display name unless it
 * was edited.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OACalcInfo;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAFlagEnum;
import com.cyvavan.util.OAString;

public class InputProperty extends OAObject {
    private static final long serialVersionUID = 1L;


    public static final String P_CalcName = "CalcName";
    
    public static final String P_Name = "Name";
    public static final String P_UpperName = "UpperName";
    public static final String P_InputType = "InputType";
    public static final String P_DisplayName = "DisplayName";


    public static final String P_ObjectDef = "ObjectDef";
    public static final String P_PropertyPath = "PropertyPath";
    public static final String P_Filter = "Filter";
    
    public static final String P_Seq = "Seq";
    public static final String P_NullOption = "NullOption";
    public static final String P_NotNullOption = "NotNullOption";
    public static final String P_Code = "Code";
    public static final String P_PropertyDef = "PropertyDef";

    protected String name;
    protected String upperName;
    protected String displayName;

    protected int inputType;
    protected ObjectDef objectDef;
    protected Filter filter;
    protected int seq;
    protected boolean bNullOption;
    protected boolean bNotNullOption;
    protected String code;
    protected PropertyPath propertyPath;

    
    /**
     * Set through setPropertyDef and exposed as the PropertyDef link; when present, its names
     * serve as fallbacks in getDisplayName and the calc getters.
     */
    protected Property property;
    
    
    /**
     * Input type codes 0 to 3; they also index hubInputType, whose labels are added in the same
     * order.
     */
    public static final int INPUTTYPE_NoInput = 0;
    public static final int INPUTTYPE_One = 1;
    public static final int INPUTTYPE_Range = 2;
    public static final int INPUTTYPE_Many = 3;

    public static final Hub<String> hubInputType = new Hub<String>(String.class);
    static {
        hubInputType.add("no input");
        hubInputType.add("one");
        hubInputType.add("range");
        hubInputType.add("many");
    }

    public static Hub<String> getInputTypes() {
        return hubInputType;
    }

    /**
     * Records which constructor built the object and is fixed for the object's life.
     */
    private final Source source;
    
    protected static OAObjectInfo oaObjectInfo;
    
    static {
        oaObjectInfo = new OAObjectInfo(new String[0]);

        oaObjectInfo.addLink(new OALinkInfo(P_ObjectDef, ObjectDef.class, OALinkInfo.ONE, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo(P_PropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, null));
        oaObjectInfo.addLink(new OALinkInfo(P_PropertyDef, Property.class, OALinkInfo.ONE, true, true, null));
        oaObjectInfo.addLink(new OALinkInfo(P_Filter, Filter.class, OALinkInfo.ONE, false, false, null));
        
        // CalcName depends on Name, the PropertyDef's name and PropertyPath.DefaultName, the same
        // sources getCalcName consults.
        oaObjectInfo.addCalcInfo(new OACalcInfo(P_CalcName, new String[] { P_Name, OAString.cpp(P_PropertyDef, "name"), "PropertyPath.DefaultName" } ));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }
    
    /**
     * Only a new object gets input type One; with no path yet, setInputType derives no names.
     */
    public InputProperty() {
        source = Source.Unknown;
        if (!isLoading()) {
            setInputType(InputProperty.INPUTTYPE_One);
        }    
    }

    private static enum Source {Unknown, LinkProperty, Property, PropertyPath, SearchProperty}    
    
    /**
     * The path is assigned to the field directly, bypassing setPropertyPath, so setDefaultValues
     * is not run. A many link (type 1) becomes a Many input and any other link type One, and the
     * names are then derived from the path.
     */
    public InputProperty(LinkProperty lp) {
        this.source = Source.LinkProperty;
        propertyPath = new PropertyPath(lp.getOwnerObjectDef(), lp.getName());
        
        setObjectDef(lp.getOwnerObjectDef());
        
        // link type 1 is a "many" link
        if (lp.getType() == 1) this.setInputType(INPUTTYPE_Many);    
        else this.setInputType(INPUTTYPE_One);
        this.setDefaultNames();
    }

    /**
     * A plain property starts with no input, so its names get no plural forcing until the type
     * changes.
     */
    public InputProperty(Property p) {
        this.source = Source.Property;
        propertyPath = new PropertyPath(p.getObjectDef(), p.getName());
        setObjectDef(p.getObjectDef());
        
        this.setInputType(INPUTTYPE_NoInput);
        this.setDefaultNames();
    }

    public InputProperty(PropertyPath pp) {
        this.source = Source.PropertyPath;
        propertyPath = pp;
        
        setObjectDef(pp.getFromObjectDef());
        
        this.setInputType(INPUTTYPE_NoInput);
        setDefaultNames();
    }

    
    /**
     * Order matters: setPropertyPath runs while the old path is null, so it derives names and may
     * set Range or the null options; the search property's input type, filter, options and code
     * are copied afterwards and override those defaults.
     */
    public InputProperty(SearchProperty sp) {
        this.source = Source.SearchProperty;
        ObjectDef od = sp.getObjectDef();
        setObjectDef(od);

        PropertyPath pp = sp.getPropertyPath();
        setPropertyPath(pp);

        int x = sp.getInputType();
        // A negative input type from the search property is treated as One.
        if (x < 0) {
            x = INPUTTYPE_One;
        }
        setInputType(x);
        
        setFilter(sp.getFilter());
        setNullOption(sp.getNullOption());
        setNotNullOption(sp.getNotNullOption());
        setCode(sp.getCode());
        
        // Run again so the names reflect the final input type.
        setDefaultNames();
    }

    
	public void setDefaultNames() {
	    PropertyPath pp = getPropertyPath();
	    if (pp == null) return;
	    
	    // The getter above has already loaded the field, so propertyPath is non-null here.
	    AbstractProperty ap = propertyPath.getEndProperty();
	    
        OAFlagEnum flagPlural = OAFlagEnum.Either;

        // A one link (type 0) with Many input forces plural True; a many link (type 1) with any
        // other input forces False; other link cases stay Either. A non-link end gets True for
        // Many, otherwise Either.
        boolean bConvertToMany = (getInputType() == INPUTTYPE_Many);
        
        if (ap instanceof LinkProperty) {
            LinkProperty lp = (LinkProperty) ap;
            // link type 0 is "one", 1 is "many"
            if (lp.getType() == 0) {
                if (bConvertToMany) flagPlural = OAFlagEnum.True;
            }
            else if (lp.getType() == 1 && !bConvertToMany) {
                flagPlural = OAFlagEnum.False;
            }
        }
        else {
            if (bConvertToMany) flagPlural = OAFlagEnum.True;
        }
        
        // Only the second flag differs between the name and upper-name calls; setName already
        // cascades, and the explicit setters that follow overwrite the cascaded upper and display
        // names with path-based ones.
        String name = this.propertyPath.getDefaultName(false, OAFlagEnum.False, flagPlural);
	    setName(name);

        name = this.propertyPath.getDefaultName(false, OAFlagEnum.True, flagPlural);
        setUpperName(name);
    
        PropertyPath propertyPath = this.propertyPath;
        OAFlagEnum oafe = flagPlural;
        String displayName = propertyPath.getDefaultDisplayName(flagPlural == OAFlagEnum.True, false);
        
        setDisplayName(displayName);
	}
    
    public String getName() {
        if (name == null && property != null) {
            
        }
        return name;
    }
    public void setName(String value) {
        String old = name;
        name = value;
        firePropertyChange("name", old, name);

        // Only a changed value recomputes the upper name as mfcu of the name; while loading, an
        // already loaded upper name is left alone.
        if (!OAString.equals(value, old)) {
            // update upperName
            if (isLoading() && upperName != null) return;
            setUpperName(OAString.mfcu(value));
        }
    }



    public String getUpperName() {
        if (upperName == null && property != null) {
            
        }
        return upperName;
    }
    public void setUpperName(String s) {
        String old = this.upperName;
        this.upperName = s;
        firePropertyChange("upperName", old, this.upperName);

        if (isLoading()) return;

        String sx = OAString.getDisplayName(old);
        
        if (OAString.isEmpty(sx) || sx.equals(displayName) || OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(s));
        }
    }

    
    public ObjectDef getObjectDef() {
        if (objectDef == null) {
            objectDef = (ObjectDef) super.getObject(P_ObjectDef);
        }
        return objectDef;
    }

    public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = this.objectDef;
        this.objectDef = newValue;
        firePropertyChange(P_ObjectDef, old, this.objectDef);
		// Outside loading, PropertyPath.updatePropertyPaths is given the new ObjectDef and this
		// object.
		if (!isLoading()) {
	        PropertyPath.updatePropertyPaths(objectDef, this);
		}
    }

    

    public int getSeq() {
        return seq;
    }

    public void setSeq(int newValue) {
        int old = seq;
        seq = newValue;
        firePropertyChange(P_Seq, old, seq);
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int newValue) {
        // Captured before the assignment, so a first assignment after a null state still rederives
        // names even when the number is unchanged.
        boolean bWasNull = isNull(P_InputType);
        int old = inputType;
        inputType = newValue;
        firePropertyChange(P_InputType, old, inputType);

        if (isLoading()) return;
        
        if (this.propertyPath == null) return;
        
        // Names are rederived only outside loading, with a path, and when the type really changed
        // or was null before; switching One to Many on a non-link path makes the name plural.
        if (!bWasNull && old == newValue) return;
        
        setDefaultNames();
    }

    
	public PropertyPath getPropertyPath() {
	    if (propertyPath == null) {
	        propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
	    }
	    return propertyPath;
	}

	public void setPropertyPath(PropertyPath newValue) {
	    PropertyPath old = this.propertyPath;
	    this.propertyPath = newValue;
		firePropertyChange(P_PropertyPath, old, this.propertyPath);
		
        // Only the first path assigned sets the ObjectDef from the path's start, derives names and
        // applies defaults; replacing or clearing an existing path keeps the current names.
        if (isLoading()) return;
        if (old != null) return;
		if (newValue == null) return;
		
		
		ObjectDef od = this.propertyPath.getFromObjectDef();
	    if (od != null) {
	        setObjectDef(od);
	    }
        setDefaultNames();
        setDefaultValues();
	}
    
    
    public String getDisplayName() {
        // A null display name falls back to the property definition's, then an empty one is
        // derived from the upper name and stored through the setter, so a read can fire a change
        // event.
        if (displayName == null && property != null) {
            displayName = property.getDisplayName();
        }
        if (OAString.isEmpty(displayName)) {
            // not set, so create a default
            setDisplayName(OAString.getDisplayName(this.upperName));
        }
        return displayName;
    }

    public void setDisplayName(String newValue) {
        String old = this.displayName;
        this.displayName = newValue;
        firePropertyChange(P_DisplayName, old, this.displayName);
    }

    public boolean getNullOption() {
        return bNullOption;
    }

    public void setNullOption(boolean bNullOption) {
        boolean old = this.bNullOption;
        this.bNullOption = bNullOption;
        firePropertyChange(P_NullOption, old, this.bNullOption);
    }

    public boolean getNotNullOption() {
        return bNotNullOption;
    }

    public void setNotNullOption(boolean bNotNullOption) {
        boolean old = this.bNotNullOption;
        this.bNotNullOption = bNotNullOption;
        firePropertyChange(P_NotNullOption, old, this.bNotNullOption);
    }

    public void setCode(String s) {
        String old = this.code;
        this.code = s;
        firePropertyChange(P_Code, old, this.code);
    }

    public String getCode() {
        return code;
    }

    
	public Filter getFilter() {
	    if (filter == null) {
	        filter = (Filter) getObject(P_Filter);
	    }
	    return filter;
	}
	public void setFilter(Filter filter) {
	    Filter old = this.filter;
	    this.filter = filter;
		firePropertyChange(P_Filter, old, this.filter);
	}
    
    
    public LinkProperty getLinkProperty() {
        if (propertyPath == null) return null;
        AbstractProperty ap = propertyPath.getEndProperty();
        if (ap instanceof LinkProperty) return (LinkProperty) ap;
        return null;
    }

    public void setPropertyDef(Property prop) {
        Property old = this.property;
        this.property = prop;
        firePropertyChange(P_PropertyDef, old, prop);

        // Outside loading, a non-null definition supplies the ObjectDef and all three names; the
        // explicit setters run after setName so the definition's own upper and display names
        // replace the cascaded ones.
        if (isLoading() || prop == null) return;
        
        ObjectDef od = property.getObjectDef();
	    if (od != null) {
	        setObjectDef(od);
	    }
        
        setName(prop.getName());
        setUpperName(prop.getUpperName());
        setDisplayName(prop.getDisplayName());

        setDefaultValues();
    }

    /**
     * Uses the property definition, or else the path's end property when that is a plain Property;
     * other ends get no defaults. A numeric type sets Range, which rederives names through
     * setInputType; otherwise a type OAType.isPrimitive accepts turns both null options on.
     */
    protected void setDefaultValues() {
        if (isLoading()) return;
        Property prop = property;
        if (prop == null) {
            if (propertyPath == null) return;
            AbstractProperty ap = propertyPath.getEndProperty();
            if (!(ap instanceof Property)) return;
            prop = (Property) ap;
        }
        if (OAType.isNumeric(prop.getType())) {
            setInputType(INPUTTYPE_Range);
        }
        else if (OAType.isPrimitive(prop)) {
            setNullOption(true);
            setNotNullOption(true);
        }
    }    
    
    public Property getPropertyDef() {
        if (property == null) {
            property = (Property) getObject(P_PropertyDef);
        }
        return property;
    }
    
    /**
     * Checks getProperty of the path, whereas getLinkProperty checks the end property.
     */
    public CalcProperty getCalcProperty() {
        if (propertyPath == null) return null;
        AbstractProperty ap = propertyPath.getProperty();
        if (ap instanceof CalcProperty) return (CalcProperty) ap;
        return null;
    }
    
    /**
     * The calc getters read the fields rather than the lazy getters, so a reference not yet
     * fetched counts as absent; each falls back from the stored value to the property definition
     * to the path default, and returns an empty string without a path.
     */
    public String getCalcName() {
        if (!OAString.isEmpty(name)) return name;
        if (property != null) return property.getName();
        if (propertyPath == null) return "";
        return propertyPath.getDefaultName();
    }
    public String getCalcUpperName() {
        if (!OAString.isEmpty(upperName)) return upperName;
        if (property != null) return property.getUpperName();
        if (propertyPath == null) return "";
        return propertyPath.getDefaultUpperName();
    }

    
    public String getCalcDisplayName() {
        if (!OAString.isEmpty(displayName)) return displayName;
        if (property != null) return property.getDisplayName();
        if (propertyPath == null) return "";
        return propertyPath.getDefaultDisplayName(false);
    }


    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    
}
