/*
 * Model object for a named filter on an ObjectDef. It holds naming, query text, flags and two
 * linked hubs: the input properties that feed the filter and the property paths it depends on.
 * Setting Name normalizes it and, when an ObjectDef is set, validates it; it then derives
 * UpperName, which can in turn refresh DisplayName. Every setter fires a property change through
 * OAObject, and most naming side effects are skipped while isLoading() is true, so loaded values
 * stay as stored. The static block registers the links and cache settings the framework uses for
 * this class.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class Filter extends OAObject {
    private static final long serialVersionUID = 1L;

    /** Property Name */
    public static final String P_Name = "Name";
    
	/** Property UpperName, set from Name */
	public static final String P_UpperName = "UpperName";
    
    /** Property DisplayName, defaults from UpperName */
	public static final String P_DisplayName = "DisplayName";
    
    /** Property Description */
    public static final String P_Description = "Description";
    
    /** Reference Property ObjectDef */
    public static final String P_ObjectDef = "ObjectDef";

    /** Property Seq */
    public static final String P_Seq = "Seq";

    /** Property Code */
    public static final String P_Code = "Code";

    /** Property AddToTableFilters */
    public static final String P_AddToTableFilters = "AddToTableFilters";
    
    /** Property RefreshDaily */
    public static final String P_RefreshDaily = "RefreshDaily";
    
    /** Property AddToRoot */
    public static final String P_AddToRoot = "AddToRoot";


	/** Property UseRenderer */
	public static final String P_UseRenderer = "UseRenderer";

    
    /** Link InputProperties */
    public static final String P_InputProperties = "InputProperties";
    public static final String P_DependentPropertyPaths = "DependentPropertyPaths";

	/** Property Query */
	public static final String P_Query = "Query";
	

	/** Property QueryExtraWhere */
	public static final String P_QueryExtraWhere = "QueryExtraWhere";
	

    protected String name;
    protected String upperName;
    protected String displayName;
    protected String description;
    protected int seq;
    protected String code;
    protected String query;
    protected String queryExtraWhere;
    /**
     * Transient, so it is null after deserialization until getObjectDef resolves it again.
     */
    protected transient ObjectDef objectDef;
    protected boolean bAddToTableFilters; // boolean that can be used for TableFilter
    protected boolean refreshDaily;
    protected boolean addToRoot;
	protected boolean bUseRenderer;
    

    // Links to other objects.
    private transient Hub<InputProperty> hubInputProperties;
    /**
     * Created lazily by getDependentPropertyPaths, which also attaches the removal listener.
     */
    protected Hub<PropertyPath> hubDependentPropertyPaths;

    
    /**
     * AddToTableFilters defaults to true only for newly created objects, so a stored false is not
     * overwritten while loading.
     */
    public Filter() {
        if (!isLoading()) {
            setAddToTableFilters(true);
        }
    }
    
    /**
     * The transient field is filled on demand from the framework's stored ObjectDef link, and the
     * result is cached for later calls.
     */
    public ObjectDef getObjectDef() {
        if (objectDef == null) {
            objectDef = (ObjectDef) super.getObject(P_ObjectDef);
        }
        return objectDef;
    }
    public void setObjectDef(ObjectDef newValue) {
        ObjectDef old = objectDef;
        objectDef = newValue;
        firePropertyChange(P_ObjectDef, old, objectDef);
        // After a real change, outside loading, PropertyPath.updatePropertyPaths is called with
        // the new ObjectDef and this filter.
        if (!isLoading()) {
            PropertyPath.updatePropertyPaths(objectDef, this);
        }
    }

    
    public int getSeq() {
        return seq;
    }
    public void setSeq(int newValue) {
        int old = this.seq;
        this.seq = newValue;
        firePropertyChange(P_Seq, old, this.seq);
    }

    public String getUpperName() {
        return upperName;
    }
    /**
     * DisplayName follows UpperName only while it is still the default. That means the name
     * derived from the old UpperName is empty or equals the current displayName, or displayName
     * itself is empty. A hand-edited display name therefore survives a rename.
     */
    public void setUpperName(String newValue) {
        String old = upperName;
        upperName = newValue;
        firePropertyChange("upperName", old, newValue);
        if (isLoading()) return;
        String sx = OAString.getDisplayName(old);
        if (OAString.isEmpty(sx) || sx.equals(displayName) || OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
    }

    /**
     * Example: ObjectDef "Order" with UpperName "Open" gives "OrderOpenFilter"; with no ObjectDef
     * the result is "OpenFilter".
     */
    public String getClassName() {
        ObjectDef od = getObjectDef();
        if (od != null) {
            return od.getName() + getUpperName() + "Filter";
        }
        return getUpperName() + "Filter";
    }
    /**
     * The fallback uses getName(), which setName normally stores with a lower-case first
     * character.
     */
    public String getClassLowerName() {
        ObjectDef od = getObjectDef();
        if (od != null) {
            return od.getLowerName() + getUpperName() + "Filter";
        }
        return getName() + "Filter";
    }

    /**
     * Example: UpperName "Open" followed by the ObjectDef's plural name; with no ObjectDef only
     * UpperName is returned.
     */
    public String getHubName() {
        ObjectDef od = getObjectDef();
        if (od != null) {
            return getUpperName() + od.getPluralName();
        }
        return getUpperName();
    }

    public String getMethodName() {
        return getClassName();
    }
    
    
    public String getName() {
        return name;
    }
    /**
     * Normalizes and validates only for non-empty names outside loading; null, empty or loaded
     * values are stored unchanged.
     */
    public void setName(String newValue) {
        if (!isLoading() && newValue != null && newValue.length() > 0) {
            if (newValue != null) {
                // Example: "Open Orders" becomes "Open_Orders", and the next step makes it
                // "open_Orders".
                newValue = newValue.replace(' ', '_');
            }
        	char c = newValue.charAt(0);
        	if (Character.isUpperCase(c)) {
    	    	if (newValue.length() > 1) newValue = Character.toLowerCase(c) + newValue.substring(1);
    	    	else newValue = Character.toLowerCase(c) + ""; 
        	}
            // The uniqueness and identifier checks run only when an ObjectDef is set; without one,
            // any normalized string is accepted.
            if (getObjectDef() != null) {
                if (!ObjectDefDelegate.isValidName(getObjectDef(), this, newValue)) {
                    throw new RuntimeException("invalid name, already used by another filter or object");
                }
                
                // Every character must be legal in a Java identifier, with the first also a legal
                // start character. The name is concatenated into class names by getClassLowerName.
                int x = newValue.length();
                for (int i=0; i < x; i++) {
                    c = newValue.charAt(i);
                    if (i == 0) {
                        if (!Character.isJavaIdentifierStart(c)) {
                            throw new RuntimeException("invalid name");
                        }
                    }
                    else if (!Character.isJavaIdentifierPart(c)) {
                        throw new RuntimeException("invalid name");
                    }
                }
            }
        }
        String old = name;
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
        
        // UpperName is derived from the name through OAString.mfcu on every non-loading change.
        // During loading it is derived only if it is still unset.
        if (upperName == null) setUpperName(OAString.mfcu(name));
        else {
            if (!isLoading()) setUpperName(OAString.mfcu(name));
        }
        
    }

    /**
     * Returns null when no ObjectDef is linked.
     */
    public Model getModel() {
        ObjectDef od = getObjectDef();
        if (od == null) return null;
        return od.getModel();
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String newValue) {
        String old = description;
        this.description = newValue;
        firePropertyChange(P_Description, old, this.description);
    }
    
    public String getCode() {
        return code;
    }
    public void setCode(String newValue) {
        String old = code;
        this.code = newValue;
        firePropertyChange(P_Code, old, this.code);
    }
    
    public String getQuery() {
        return query;
    }
    public void setQuery(String newValue) {
        String old = query;
        this.query = newValue;
        firePropertyChange(P_Query, old, this.query);
    }

    public String getQueryExtraWhere() {
        return queryExtraWhere;
    }
    public void setQueryExtraWhere(String newValue) {
        String old = queryExtraWhere;
        this.queryExtraWhere = newValue;
        firePropertyChange(P_QueryExtraWhere, old, this.queryExtraWhere);
    }
    
    
    
    /**
     * Fills an empty display name from upperName on read, so this getter can fire a property
     * change through setDisplayName.
     */
    public String getDisplayName() {
        if (OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(upperName));
        }
        return displayName;
    }
    public void setDisplayName(String newValue) {
        String old = displayName;
        this.displayName = newValue;
        firePropertyChange("displayName", old, displayName);
    }
    
    /**
     * Fetches the hub once and attaches a single listener. Each added InputProperty that has no
     * ObjectDef of its own inherits this filter's ObjectDef. Because the field is transient, a
     * fresh hub and listener are set up after deserialization.
     */
    public Hub<InputProperty> getInputProperties() {
        if (hubInputProperties == null) {
            hubInputProperties = super.getHub(P_InputProperties);
            hubInputProperties.addHubListener(new HubListenerAdapter<InputProperty>() {
                @Override
                public void afterAdd(HubEvent<InputProperty> e) {
                    InputProperty ip = e.getObject();
                    if (ip == null) return;
                    if (ip.getObjectDef() != null) return;
                    ip.setObjectDef(Filter.this.getObjectDef());
                }
            });
        }
        return hubInputProperties;
    }

    /**
     * Removing a PropertyPath from this hub calls removeFromReferences on it.
     */
    public Hub<PropertyPath> getDependentPropertyPaths() {
        if (hubDependentPropertyPaths == null) {
            hubDependentPropertyPaths = getHub(P_DependentPropertyPaths);
            hubDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    PropertyPath pp = (PropertyPath) e.getObject();
                    if (pp != null) pp.removeFromReferences();
                }
            });
        }
        return hubDependentPropertyPaths;
    }
    
    
    
    
    public boolean getAddToTableFilters() {
        return bAddToTableFilters;
    }
    /**
     * The before-change event fires while the field still holds the old value; this pattern is
     * repeated in the other boolean setters.
     */
    public void setAddToTableFilters(boolean newValue) {
        fireBeforePropertyChange(P_AddToTableFilters, this.bAddToTableFilters, newValue);
        boolean old = bAddToTableFilters;
        this.bAddToTableFilters = newValue;
        firePropertyChange(P_AddToTableFilters, old, this.bAddToTableFilters);
    }

    
    public boolean getUseRenderer() {
        return bUseRenderer;
    }
    public void setUseRenderer(boolean newValue) {
        fireBeforePropertyChange(P_UseRenderer, this.bUseRenderer, newValue);
        boolean old = bUseRenderer;
        this.bUseRenderer = newValue;
        firePropertyChange(P_UseRenderer, old, this.bUseRenderer);
    }
    
    
    public boolean getRefreshDaily() {
        return refreshDaily;
    }
    public void setRefreshDaily(boolean newValue) {
        fireBeforePropertyChange(P_RefreshDaily, this.refreshDaily, newValue);
        boolean old = refreshDaily;
        this.refreshDaily = newValue;
        firePropertyChange(P_RefreshDaily, old, this.refreshDaily);
    }


    public boolean getAddToRoot() {
        return addToRoot;
    }
    public void setAddToRoot(boolean newValue) {
        fireBeforePropertyChange(P_AddToRoot, this.addToRoot, newValue);
        boolean old = addToRoot;
        this.addToRoot = newValue;
        firePropertyChange(P_AddToRoot, old, this.addToRoot);
    }
        
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    /**
     * Created with an empty property-name array; the links are added in the static block.
     */
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
        new String[] {
        }
    );

    static {
		// The ObjectDef reference has its reverse side named Filters. The two hubs share the same
		// flags except the last argument, which is false for InputProperties and true for
		// DependentPropertyPaths.
		oaObjectInfo.addLink(new OALinkInfo("ObjectDef", ObjectDef.class, 0, false, false, "Filters"));
        oaObjectInfo.addLink(new OALinkInfo("InputProperties", InputProperty.class, 1, true, true, null, false));
        oaObjectInfo.addLink(new OALinkInfo("DependentPropertyPaths", PropertyPath.class, 1, true, true, null, true));
        
        // Objects are not local-only, use no data source, are added to the cache, and new
        // instances are initialized.
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }
}
