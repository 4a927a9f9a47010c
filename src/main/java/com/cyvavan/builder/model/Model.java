/*
 * Holds the root of a builder model as an OAObject: collections of object definitions, links, app
 * containers, processes, template codes, API methods, remote clients and callback types, plus
 * editor view flags and file and directory settings. Each collection is fetched lazily through
 * getHub on first use. Some getters attach listeners that keep links, link properties and the main
 * app container consistent when items are added or removed. A second group of methods derives
 * database table, column, index, primary and foreign key names from object and property names and
 * three DataSource flags, passing most of them through DBMetaDataDelegate. Changing one of those
 * flags outside loading walks the objectDefs and rewrites names already stored, unless
 * bLockDataSourceAutoUpdate is set.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OAMethod;
import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.datasource.jdbc.delegate.DBMetaDataDelegate;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectCallback;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.util.OAString;

import java.awt.Rectangle;

/**
 * A new instance gets default settings unless it is being loaded, and every instance gets a
 * ModelController built around it in the constructor. The static block at the end registers the
 * link metadata that getHub and getObject look up by name, so a new collection or reference needs
 * both a getter and a matching OALinkInfo entry.
 */
public class Model extends OAObject {
    static final long serialVersionUID = 1L;
    /**
     * The P_ constants are the property names handed to firePropertyChange, getHub and getObject.
     * Several setters fire under literal names such as "name", "packageName" or "scale" instead,
     * so a listener has to match the exact string the setter uses.
     */
    public static final String P_Name = "Name";
    public static final String P_LowerName = "LowerName";
    public static final String P_Abbrev = "Abbrev";
    public static final String P_LowerAbbrev = "LowerAbbrev";
    public static final String P_ObjectDefs = "ObjectDefs";
    public static final String P_ContextObjectDef = "ContextObjectDef";
    public static final String P_UserObjectDef = "UserObjectDef";

    
    public static final String P_AppContainers = "AppContainers";
    public static final String P_MainAppContainer = "MainAppContainer";  
    public static final String P_CalcMainAppContainer = "CalcMainAppContainer";  
    public static final String P_ApiMethods = "ApiMethods";

    public static final String P_RemoteClients = "RemoteClients";
    

    /**
     * Appended by setFileName when the given name holds no dot at all, so "shop" becomes
     * "shop.obx" while "shop.xml" is kept as given.
     */
    public static final String fileExtension = ".obx";
    /**
     * Start of every name built by getDefaultPKeyName, e.g. "PkOrder", or "pk_order" with split
     * names on.
     */
    protected static final String pkPrefix = "Pk";
    /**
     * Start of every name built by getDefaultFKeyName, e.g. "FkOrderItem".
     */
    protected static final String fkPrefix = "Fk";	    
    public static final String P_ContextEnabledPropertyPath = "ContextEnabledPropertyPath";
    public static final String P_ContextEnabledCompareValue = "ContextEnabledCompareValue";
    public static final String P_ContextVisiblePropertyPath = "ContextVisiblePropertyPath";
    public static final String P_ContextVisibleCompareValue = "ContextVisibleCompareValue";
    public static final String P_Description = "Description";
    public static final String P_Processes = "Processes";
    public static final String P_TemplateCodes = "TemplateCodes";
    public static final String P_AdminPropertyPath = "AdminPropertyPath";
    public static final String P_AdminCompareValue = "AdminCompareValue";
    public static final String P_ObjectCallbackTypes = "ObjectCallbackTypes";    
    public static final String P_UseDoubleInsteadOfBigDecimal = "UseDoubleInsteadOfBigDecimal";
    public static final String P_Console = "Console";
    
    public static final String METHOD_Verify = "Verify";
    /**
     * M_Verify is the display name given to verify() through its OAMethod annotation;
     * METHOD_Verify holds the same text.
     */
    public static final String M_Verify = "Verify";


    public static final String P_UseGeneratedByOABuilderText = "UseGeneratedByOABuilderText";
    public static final String P_DisableCodeGen = "DisableCodeGen";
    

    /**
     * The defaults are skipped while isLoading() is true, so a model being read in keeps the
     * values it is given instead of having them overwritten here.
     */
    public Model() {
        if (!isLoading()) {
            setPackageName("");
            setScale(1.0);
            setShowLookups(true);
            setMinimizeLookups(false);
            setShowHiddenObjects(true);
            setShowAllLinks(true);
            setHilite(true);
            setHilitePojo(false);
            setSizeType(SIZE_PREFERRED);
            // Stored with backslashes and no leading or trailing separator, the same form
            // setSourceDirectory produces from any input.
            setSourceDirectory("src\\main\\java");  
        }
        
        // Runs for every instance, including ones being loaded; the controller's reference is not
        // kept in a field here, so whatever it attaches to the model must happen in its own
        // constructor.
        new ModelController(this);
    }

    /**
     * Only setName turns a value into a Java identifier; this default is assigned directly.
     */
    protected String name = "Untitled";
    protected String lowerName;
    protected String abbrev, lowerAbbrev;
    protected String console;
    
    protected String displayName;
    protected String website;
    protected String packageName; 
    protected String springPackageName; 
    private String fileName;
    private String rootDirectory;
    private String sourceDirectory;
    
    /**
     * Stored and fired as a plain value; nothing in this class increments it.
     */
    private int idCounter;
    private int oabuilderVersion;
    protected String description;    
    private String templateDirectory;
    private String templateOutputDirectory;

    // dll properties {start}
    protected boolean bDataSourceUseSplitName;
    protected boolean bDataSourceExpandPkeyName; // true= prepend the table name to key column names
    protected boolean bDataSourceUpperName;
    /**
     * When true, the three onDataSource...Change methods return at once, so flipping a naming flag
     * leaves every stored table, column and index name as it was.
     */
    protected boolean bLockDataSourceAutoUpdate;
    // dll properties {end}    

    protected Rectangle rectBounds;
    protected double scale; // zoom factor
    /**
     * bShowLookups starts true at field level; the constructor sets the other view flags when not
     * loading, otherwise they keep the values being loaded.
     */
    protected boolean bShowLookups=true, bMinimizeLookups, bShowHiddenObjects, bShowAllLinks, bShowHiddenLinks;
    protected boolean bHilite, bHilitePojo;
    protected boolean bUseIdentifyPkey;
    protected boolean bLinkMode, bMoveMode;
    protected boolean bUseDoubleInsteadOfBigDecimal;
    protected boolean bDisableCodeGen;
    private boolean bShowObjectCalcs;    
    private boolean bShowObjectLinks;
    private boolean bShowObjectMethods;

    /**
     * Plain stored bounds; no setter checks that the minimum stays at or below the maximum.
     */
    private int minObjectCharWidth = 10;
    private int maxObjectCharWidth = 20;

    public static final String P_DefaultDirtyDatabase = "DefaultDirtyDatabase";
    /**
     * Stored and fired only; no other method in this class reads it.
     */
    private boolean bDefaultDirtyDatabase;

    
    /**
     * Meant to hold one of the SIZE_ constants below, though setSizeType accepts any int.
     */
    private int sizeType = SIZE_PREFERRED;
    public static final int SIZE_NONE = 0;
    public static final int SIZE_PREFERRED = 1;
    public static final int SIZE_MINIMUM = 2;

    /** objectDefs that belong to this model. */
    protected Hub hubObjectDef; 
    /**
     * Created by getLinks, which also attaches the listener that mirrors each link's two ends into
     * their owners' linkProperties.
     */
    protected Hub hubLink; 

    /**
     * Filled lazily by getChanges from the "Changes" link registered in the static block.
     */
    protected Hub hubChange;
    /**
     * Cached by getDBMetaData, which creates and links a new DBMetaData when none is found, so
     * after that call it is never null.
     */
    protected DBMetaData dbmd;

    /** Special user object. */
    protected ObjectDef userObjectDef;
    /** Special Context object. */
    protected ObjectDef contextObjectDef;

    /**
     * Transient, so Java serialization leaves it null; getAppContainers rebuilds it through getHub
     * on the next call.
     */
    protected transient Hub<AppContainer> hubAppContainers;
    
    protected transient Hub<ApiMethod> hubApiMethods;
    
    protected AppContainer mainAppContainer; // usually root of hubAppContainers 

    /**
     * Fetched lazily by getRemoteClients under P_RemoteClients.
     */
    protected Hub<RemoteClient> hubRemoteClient;
    
    protected Hub hubProcess;

    /**
     * Paired with contextEnabledCompareValue; the setter sets the compare value to true when a
     * path is assigned and false when it is cleared.
     */
    protected PropertyPath contextEnabledPropertyPath;
    protected boolean contextEnabledCompareValue;
    
    /**
     * Read together with isNull by getGeneratedByOABuilderText, so a flag that was never set
     * behaves differently from one set to false.
     */
    protected boolean useGeneratedByOABuilderText;

    protected PropertyPath contextVisiblePropertyPath;
    protected boolean contextVisibleCompareValue;

    /**
     * Transient like the other lazily built hubs; getTemplateCodes re-creates it when null.
     */
    protected transient Hub<TemplateCode> hubTemplateCodes;

    /**
     * Same pairing as the context paths: setAdminPropertyPath keeps adminCompareValue true exactly
     * while a path is assigned, outside loading.
     */
    protected PropertyPath adminPropertyPath;
    protected boolean adminCompareValue;

    // callback types, filled with all OAObjectCallback.Type values when empty
    protected Hub<ObjectCallbackType> hubObjectCallbackTypes;

    
    public static final String P_ContextDependentPropertyPaths = "ContextDependentPropertyPaths";
    /**
     * getContextDependentPropertyPaths attaches a listener so a path removed from this hub also
     * drops its references.
     */
    protected Hub<PropertyPath> hubContextDependentPropertyPaths;
    
    public String getName() {
        return name;
    }

    /**
     * Outside loading, the value is made into a Java identifier and any spaces become underscores.
     * DisplayName and LowerName are then updated only if they still equal what the old name would
     * have produced, so values the user edited by hand survive a rename.
     */
    public void setName(String value) {
        if (!isLoading() && value != null) {
            value = OAString.makeJavaIndentifier(value);
            value = value.replace(' ', '_');
        }
        String old = this.name;
        this.name = value;
        // Fired before the derived fields are touched, so listeners on "name" see the new name
        // while DisplayName and LowerName still hold the old ones.
        firePropertyChange("name", old, this.name);
        // While loading, DisplayName and LowerName are left as stored in the file.
        if (isLoading()) return;

        String s = OAString.getDisplayName(old);
        // Compares against the display form of the old name: with old "Untitled" and an untouched
        // displayName equal to getDisplayName("Untitled"), a rename to "Shop" replaces it with
        // getDisplayName("Shop"); a custom displayName fails the check and stays.
        if (displayName == null || displayName.equals(s)) setDisplayName(OAString.getDisplayName(name));
        
        // Case is ignored, so a lowerName of "untitled" still counts as derived from the old name
        // "Untitled" and is replaced by OAString.mfucl of the new name.
        if (lowerName == null || lowerName.equalsIgnoreCase(old)) {
            s = OAString.mfucl(name);
            setLowerName(s);
        }
    }

    /**
     * Fills the field directly from OAString.mfucl(name) when it is null or empty, without firing
     * a change, so an empty value set by a caller is never returned.
     */
    public String getLowerName() {
        if (lowerName == null || lowerName.length() == 0) {
            lowerName = OAString.mfucl(name);
        }
        return lowerName;
    }
    public void setLowerName(String lowerName) {
        String old = this.lowerName;
        this.lowerName = lowerName;
        firePropertyChange(P_LowerName, old, lowerName);
    }
    
    public String getAbbrev() {
        return abbrev;
    }
    /**
     * Outside loading, a non-null abbreviation also resets LowerAbbrev to its lower-case form,
     * e.g. "SH" gives "sh"; setting null leaves LowerAbbrev unchanged.
     */
    public void setAbbrev(String value) {
        String old = this.abbrev;
        this.abbrev = value; 
        firePropertyChange(P_Abbrev, old, this.abbrev);
        if (!isLoading() && this.abbrev != null) {
            setLowerAbbrev(this.abbrev.toLowerCase());
        }
    }
    public String getLowerAbbrev() {
        return lowerAbbrev;
    }
    public void setLowerAbbrev(String value) {
        String old = this.lowerAbbrev;
        this.lowerAbbrev = value; 
        firePropertyChange(P_LowerAbbrev, old, this.lowerAbbrev);
    }

    
    
    /**
     * Outside loading, a null displayName is filled through setDisplayName, which fires a change
     * from within a getter; while loading it can still return null.
     */
    public String getDisplayName() {
        if (!isLoading() && displayName == null) {
            setDisplayName(OAString.getDisplayName(name));
        }
        return displayName;
    }
    public void setDisplayName(String value) {
        String old = this.displayName;
        this.displayName = value;
        firePropertyChange("DisplayName", old, this.displayName);
    }
    public void setWebsite(String value) {
        String old = this.website;
        this.website = value;
        firePropertyChange("website", old, this.website);
    }
    public String getWebsite() {
        return this.website;
    }

    public String getConsole() {
        return console;
    }
    /**
     * Besides firing the change, every call prints the value to standard output, printing "null"
     * for a null value.
     */
    public void setConsole(String value) {
        String old = console;
        console = value;
        firePropertyChange(P_Console, old, console);
    
        System.out.println(value);
    }

    
    /**
     * Lazily fetched from the "Changes" link, whose reverse name in the static block is "model".
     */
    public Hub<Change> getChanges() {
        if (hubChange == null) {
            hubChange = getHub("Changes");
        }
        return hubChange;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String value) {
        String old = this.packageName;
        this.packageName = value;
        firePropertyChange("packageName", old, this.packageName);
    }

    public String getSpringPackageName() {
        return this.springPackageName;
    }

    public void setSpringPackageName(String value) {
        String old = this.springPackageName;
        this.springPackageName = value;
        firePropertyChange("springPackageName", old, this.springPackageName);
    }
    
    
    public int getIdCounter() {
    	return idCounter;
    }
    public void setIdCounter(final int id) {
    	int old = idCounter;
    	this.idCounter = id;
    	firePropertyChange("idCounter", old, this.idCounter);
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        String old = this.description;
        this.description = value;
        firePropertyChange(P_Description, old, this.description);
    }

    /**
     * Looked up through getObject only while the field is null, so a null result is retried on
     * every call and a found value is cached from then on.
     */
    public ObjectDef getUserObjectDef() {
        if (userObjectDef == null) {
        	userObjectDef = (ObjectDef) getObject(P_UserObjectDef);
        }
        return userObjectDef;
    }
    public void setUserObjectDef(ObjectDef newValue) {
    	ObjectDef old = userObjectDef;
        userObjectDef = newValue;
        firePropertyChange(P_UserObjectDef, old, newValue);
    }

    /**
     * Same lazy lookup as getUserObjectDef, under P_ContextObjectDef.
     */
    public ObjectDef getContextObjectDef() {
        if (contextObjectDef == null) {
        	contextObjectDef = (ObjectDef) getObject(P_ContextObjectDef);
        }
        return contextObjectDef;
    }
    public void setContextObjectDef(ObjectDef newValue) {
    	ObjectDef old = contextObjectDef;
        contextObjectDef = newValue;
        firePropertyChange(P_ContextObjectDef, old, newValue);
    }
    
    public Hub<RemoteClient> getRemoteClients() {
    	if (hubRemoteClient == null) {
    		hubRemoteClient = getHub(P_RemoteClients);
    	}
        return hubRemoteClient;
    }
    
    /**
     * Built once: the hub is sorted by name, given Name as its unique property and given a
     * listener that removes a deleted objectDef's links. Later calls return the same hub with
     * these settings already in place.
     */
    public Hub<ObjectDef> getObjectDefs() {
        if (hubObjectDef == null) {
            hubObjectDef = getHub("objectDefs");
            hubObjectDef.sort(new String[] {"name"});

            hubObjectDef.setUniqueProperty("Name");
            
            // remove the links of a removed objectDef
            HubListener hl = new HubListenerAdapter() {
                // Removing each Link fires the afterRemove listener in getLinks, which takes the
                // link's two ends out of their owners' linkProperties, including this objectDef's
                // own list.
                public void beforeRemove(HubEvent e) {
                    ObjectDef od = (ObjectDef)e.getObject();
                    Hub h = od.getLinkProperties();
                    
                    // The link properties are copied to an array first because each removal
                    // shortens od's linkProperties through the links listener; walking the live
                    // hub by index would skip entries.
                    Object[] lps = h.toArray();
                    for (int i=0; i<lps.length; i++) {
                        Link link = ((LinkProperty) lps[i]).getLink();
                        getLinks().remove(link);
                    }
                }
            };
        	// Placed last among the hub's listeners, so other listeners on objectDefs see the
        	// removal before the links are taken away.
        	hl.setLocation(HubListener.InsertLocation.LAST);

        	hubObjectDef.addHubListener(hl);
        }
        return hubObjectDef;
    }

    public Hub<TemplateCode> getTemplateCodes() {
        if (hubTemplateCodes == null) {
        	hubTemplateCodes = getHub(P_TemplateCodes);
        }
        return hubTemplateCodes;
    }

    
    /**
     * Built once with a listener that keeps both ends of every link in their owning objectDefs'
     * linkProperties as links are added or removed.
     */
    public Hub<Link> getLinks() {
        if (hubLink == null) {
            hubLink = getHub("links");
            
            // keep the objectDefs' linkProperties in sync with the links
            HubListener hl = new HubListenerAdapter() {
                // Runs during loading too: whenever a link leaves the hub, both its from and to
                // link properties are removed from their owners, skipping an end whose owner is
                // null.
                public void afterRemove(HubEvent e) {
                    Link link = (Link) e.getObject();
                    LinkProperty lp = link.getFromLinkProperty();
                    ObjectDef od = lp.getOwnerObjectDef();
                    if (od != null) od.getLinkProperties().remove(lp);
                    lp = link.getToLinkProperty();
                    od = lp.getOwnerObjectDef();
                    if (od != null) od.getLinkProperties().remove(lp);
                }
                // Insert and add are routed through the same code so a link placed at any position
                // gets its ends registered.
                public void afterInsert(HubEvent e) {afterAdd(e);}
                public void afterAdd(HubEvent e) {
                    // Skipped while this model or the current thread is loading, so loaded
                    // objectDefs keep exactly the linkProperties they were read with.
                    if (isLoading()) return;
                    if (OAThreadLocalDelegate.isLoading()) return;                    
                    Link link = (Link) e.getObject();
                    LinkProperty lp = link.getFromLinkProperty();
                    ObjectDef od = lp.getOwnerObjectDef();
                    // The contains check keeps an end from being listed twice when it is already
                    // in its owner's list, as happens for a link re-added after being read in.
                    if (od != null && !od.getLinkProperties().contains(lp)) {
                        od.getLinkProperties().add(lp);
                    }
                    lp = link.getToLinkProperty();                    
                    od = lp.getOwnerObjectDef();
                    if (od != null && !od.getLinkProperties().contains(lp)) {
                        od.getLinkProperties().add(lp);
                    }
                }
            };
            // The listener is placed last: ModelController's listener records a removed link's
            // change with both owners before the ends leave their owners' lists.
            hl.setLocation(HubListener.InsertLocation.LAST);
            hubLink.addHubListener(hl);
        }
        return hubLink;
    }
    
    /**
     * Fetched lazily under P_Processes, registered in the static block with reverse name "Model".
     */
    public Hub<ProcessDef> getProcesses() {
        if (hubProcess == null) {
        	hubProcess = getHub(P_Processes);
        }
        return hubProcess;
    }
    
    public void setBounds(Rectangle r) {
        Rectangle old = this.rectBounds;
        this.rectBounds = r;
        firePropertyChange("Bounds", old, r);
    }

    public Rectangle getBounds() {
        return this.rectBounds;
    }
    /**
     * A scale of 0 means unset; it is replaced through setScale(1.0), which fires a change from
     * within the getter.
     */
    public double getScale() {
        if (scale == 0) {
            setScale(1.0);
        }
        return scale;
    }
    /**
     * Clamps only at the ends shown: 0 becomes 1 and anything above 3 becomes 3, so 5 gives 3 and
     * 0.5 stays 0.5; negative values pass through unchanged.
     */
    public void setScale(double d) {
        if (d == 0) {
            d = 1;
        }
        else if (d > 3) {
            d = 3;
        }
        double old = this.scale;
        this.scale = d;
        firePropertyChange("scale", old, this.scale);
    }
    
    public boolean getShowLookups() {
        return this.bShowLookups;
    }
    public void setShowLookups(boolean b) {
        boolean old = this.bShowLookups;
        this.bShowLookups = b;
        firePropertyChange("showLookups", old, this.bShowLookups);
    }


    public boolean getMinimizeLookups() {
        return this.bMinimizeLookups;
    }
    public void setMinimizeLookups(boolean b) {
        boolean old = this.bMinimizeLookups;
        this.bMinimizeLookups = b;
        firePropertyChange("minimizeLookups", old, this.bMinimizeLookups);
    }

    public boolean getShowHiddenObjects() {
        return this.bShowHiddenObjects;
    }
    public void setShowHiddenObjects(boolean b) {
        boolean old = this.bShowHiddenObjects;
        this.bShowHiddenObjects = b;
        firePropertyChange("showHiddenObjects", old, this.bShowHiddenObjects);
    }
    
    public boolean getShowAllLinks() {
        return this.bShowAllLinks;
    }
    /**
     * The changed flag is read before firing and reset afterwards when it was clear, so toggling
     * this view option does not mark the model as modified; a model already modified stays
     * modified.
     */
    public void setShowAllLinks(boolean b) {
        boolean old = this.bShowAllLinks;
        this.bShowAllLinks = b;
        boolean bChanged = getChanged();
        firePropertyChange("showAllLinks", old, this.bShowAllLinks);
        if (!bChanged) setChanged(false);
    }
    public boolean getShowHiddenLinks() {
        return this.bShowHiddenLinks;
    }
    public void setShowHiddenLinks(boolean b) {
        boolean old = this.bShowHiddenLinks;
        this.bShowHiddenLinks = b;
        firePropertyChange("showHiddenLinks", old, this.bShowHiddenLinks);
    }

    public boolean getHilite() {
        return this.bHilite;
    }
    /**
     * Same changed-flag guard as setShowAllLinks, so highlighting does not count as an edit.
     */
    public void setHilite(boolean b) {
        boolean old = this.bHilite;
        this.bHilite = b;
        boolean bChanged = getChanged();
        firePropertyChange("hilite", old, this.bHilite);
        if (!bChanged) setChanged(false);
    }

    public boolean getHilitePojo() {
        return this.bHilitePojo;
    }
    public void setHilitePojo(boolean b) {
        boolean old = this.bHilitePojo;
        this.bHilitePojo = b;
        boolean bChanged = getChanged();
        firePropertyChange("hilitePojo", old, this.bHilitePojo);
    }

    
    public boolean getShowObjectCalcs() {
        return this.bShowObjectCalcs;
    }
    /**
     * Same changed-flag guard as setShowAllLinks; the next four view and mode setters follow the
     * same pattern.
     */
    public void setShowObjectCalcs(boolean b) {
        boolean old = this.bShowObjectCalcs;
        this.bShowObjectCalcs = b;
        boolean bChanged = getChanged();
        firePropertyChange("ShowObjectCalcs", old, this.bShowObjectCalcs);
        if (!bChanged) setChanged(false);
    }
    public boolean getShowObjectMethods() {
        return this.bShowObjectMethods;
    }
    public void setShowObjectMethods(boolean b) {
        boolean old = this.bShowObjectMethods;
        this.bShowObjectMethods = b;
        boolean bChanged = getChanged();
        firePropertyChange("ShowObjectMethods", old, this.bShowObjectMethods);
        if (!bChanged) setChanged(false);
    }
    public boolean getShowObjectLinks() {
        return this.bShowObjectLinks;
    }
    public void setShowObjectLinks(boolean b) {
        boolean old = this.bShowObjectLinks;
        this.bShowObjectLinks = b;
        boolean bChanged = getChanged();
        firePropertyChange("ShowObjectLinks", old, this.bShowObjectLinks);
        if (!bChanged) setChanged(false);
    }
    public boolean getLinkMode() {
        return this.bLinkMode;
    }
    public void setLinkMode(boolean b) {
        boolean old = this.bLinkMode;
        this.bLinkMode = b;
        boolean bChanged = getChanged();
        firePropertyChange("LinkMode", old, this.bLinkMode);
        if (!bChanged) setChanged(false);
    }
    public boolean getMoveMode() {
        return this.bMoveMode;
    }
    public void setMoveMode(boolean b) {
        boolean old = this.bMoveMode;
        this.bMoveMode = b;
        boolean bChanged = getChanged();
        firePropertyChange("MoveMode", old, this.bMoveMode);
        if (!bChanged) setChanged(false);
    }
    public boolean getUseDoubleInsteadOfBigDecimal() {
        return this.bUseDoubleInsteadOfBigDecimal;
    }
    public void setUseDoubleInsteadOfBigDecimal(boolean b) {
        boolean old = this.bUseDoubleInsteadOfBigDecimal;
        this.bUseDoubleInsteadOfBigDecimal = b;
        firePropertyChange(P_UseDoubleInsteadOfBigDecimal, old, this.bUseDoubleInsteadOfBigDecimal);
    }
    public boolean getDisableCodeGen() {
    	 return this.bDisableCodeGen;
    }
    public void setDisableCodeGen(boolean b) {
        boolean old = this.bDisableCodeGen;
        this.bDisableCodeGen = b;
        firePropertyChange(P_DisableCodeGen, old, this.bDisableCodeGen);
    }

    public boolean getUseIdentifyPkey() {
        return this.bUseIdentifyPkey;
    }
    public void setUseIdentifyPkey(boolean b) {
        boolean old = this.bUseIdentifyPkey;
        this.bUseIdentifyPkey = b;
        firePropertyChange("UseIdentifyPkey", old, this.bUseIdentifyPkey);
    }

    /**
     * Accepts any int without checking it against the SIZE_ constants.
     */
    public void setSizeType(int type) {
        int old = this.sizeType;
        this.sizeType = type;
        firePropertyChange("sizeType", old, this.sizeType);
    }
    public int getSizeType() {
        return sizeType;
    }
    public void setMinObjectCharWidth(int val) {
        int old = this.minObjectCharWidth;
        this.minObjectCharWidth = val;
        firePropertyChange("minObjectCharWidth", old, this.minObjectCharWidth);
    }
    public int getMinObjectCharWidth() {
        return minObjectCharWidth;
    }
    public void setMaxObjectCharWidth(int val) {
        int old = this.maxObjectCharWidth;
        this.maxObjectCharWidth = val;
        firePropertyChange("maxObjectCharWidth", old, this.maxObjectCharWidth);
    }
    public int getMaxObjectCharWidth() {
        return maxObjectCharWidth;
    }
    
    /**
     * When unset, derived once from the file name: separators become backslashes and everything
     * from the last one on is cut, so "C:/work/shop.obx" gives "C:\work". A name without a
     * separator is used whole, and the derived value is cached without firing a change, so a later
     * setFileName does not update it.
     */
    public String getRootDirectory() {
        if (rootDirectory == null) {
            rootDirectory = getFileName();
            if (rootDirectory != null) {
                String s = OAString.convert(rootDirectory, "/", "\\");
                int pos = s.lastIndexOf('\\');
                if (pos >= 0) {
                    rootDirectory = s.substring(0, pos);
                }
            }
        }
        return rootDirectory; 
    }
    /**
     * Null becomes "", forward slashes become backslashes and trailing backslashes are stripped,
     * so "a/b//" gives "a\b". Because "" is not null, a directory cleared this way is no longer
     * derived from the file name.
     */
    public void setRootDirectory(String s) {
        if (s == null) s = "";
        s = OAString.convert(s, "/", "\\");
        while (s.endsWith("\\")) {
            s = s.substring(0, s.length()-1);
        }
        String old = rootDirectory;
        rootDirectory = s;
        firePropertyChange("rootDirectory", old, rootDirectory);
    }
    
    /**
     * An empty or null value is replaced through setSourceDirectory with the default, firing a
     * change from within the getter.
     */
    public String getSourceDirectory() {
        if (OAString.isEmpty(sourceDirectory)) {
            setSourceDirectory("src\\main\\java");   
        }
        return sourceDirectory; 
    }
    /**
     * Unlike the root and template directories, leading backslashes are stripped too, keeping the
     * value relative: "/src/main/java/" becomes "src\main\java".
     */
    public void setSourceDirectory(String src) {
        if (src == null) src = "";
        src = OAString.convert(src, "/", "\\");
        while (src.startsWith("\\")) {
        	src = src.substring(1);
        }
        while (src.endsWith("\\")) {
        	src = src.substring(0, src.length()-1);
        }
        String old = this.sourceDirectory;
        this.sourceDirectory = src;
        firePropertyChange("sourceDirectory", old, sourceDirectory);
    }

    public String getTemplateDirectory() {
        return templateDirectory; 
    }
    /**
     * Normalized with no trailing separator and "\" as separator. A leading one stays: the
     * directory chooser gives absolute paths, and on Unix they start with one.
     */
    public void setTemplateDirectory(String dir) {
        if (dir == null) dir = "";
        dir = OAString.convert(dir, "/", "\\");
        while (dir.endsWith("\\")) {
            dir = dir.substring(0, dir.length()-1);
        }
        String old = this.templateDirectory;
        this.templateDirectory = dir;
        firePropertyChange("templateDirectory", old, templateDirectory);
    }

    public String getTemplateOutputDirectory() {
        return templateOutputDirectory; 
    }
    /**
     * Normalized like setTemplateDirectory: null becomes "", slashes become backslashes, trailing
     * separators go and a leading one stays.
     */
    public void setTemplateOutputDirectory(String dir) {
        if (dir == null) dir = "";
        dir = OAString.convert(dir, "/", "\\");
        while (dir.endsWith("\\")) {
            dir = dir.substring(0, dir.length()-1);
        }
        String old = this.templateOutputDirectory;
        this.templateOutputDirectory = dir;
        firePropertyChange("templateOutputDirectory", old, templateOutputDirectory);
    }
    

    public String getFileName() {
        return this.fileName;
    }
    /**
     * The extension is added only when no dot appears anywhere in the string, so a path such as
     * "v1.2/shop" gets none; null is stored as null.
     */
    public void setFileName(String s) {
        if (s != null && s.indexOf('.') < 0) {
            s += fileExtension;
        }
        String old = this.fileName;
        this.fileName = s;
        firePropertyChange("fileName", old, this.fileName);
    }

    // dll properties {start}
    public boolean getDataSourceUseSplitName() {
        return bDataSourceUseSplitName;
    }
    /**
     * The field is set before onDataSourceUseSplitNameChange runs, so the name helpers it calls
     * already see the new value.
     */
    public void setDataSourceUseSplitName(boolean bDataSourceUseSplitName) {
        boolean old = this.bDataSourceUseSplitName;
        this.bDataSourceUseSplitName = bDataSourceUseSplitName;
        firePropertyChange("DataSourceUseSplitName", old, this.bDataSourceUseSplitName);
        if (isLoading()) return;
        // Rewriting runs only on a real change outside loading; setting the same value again
        // leaves stored names alone.
        if (bDataSourceUseSplitName != old) {
            onDataSourceUseSplitNameChange(bDataSourceUseSplitName);
        }
    }

    public boolean getDataSourceExpandPkeyName() {
        return bDataSourceExpandPkeyName;
    }
    /**
     * As with the split flag, the field is assigned first so getDefaultColumnName reads the new
     * value inside onDataSourceExpandPkeyNameChange.
     */
    public void setDataSourceExpandPkeyName(boolean bDataSourceExpandPkeyName) {
        boolean old = this.bDataSourceExpandPkeyName;
        this.bDataSourceExpandPkeyName = bDataSourceExpandPkeyName;
        firePropertyChange("DataSourceExpandPkeyName", old, this.bDataSourceExpandPkeyName);
        if (isLoading()) return;
 
        if (bDataSourceExpandPkeyName != old) {
            onDataSourceExpandPkeyNameChange(bDataSourceExpandPkeyName);
        }
    }

    public boolean getDataSourceUpperName() {
        return bDataSourceUpperName;
    }
    /**
     * The field is assigned first; onDataSourceUpperNameChange then computes defaults with the new
     * upper-case setting.
     */
    public void setDataSourceUpperName(boolean bDataSourceUpperName) {
        boolean old = this.bDataSourceUpperName;
        this.bDataSourceUpperName = bDataSourceUpperName;
        firePropertyChange("DataSourceUpperName", old, this.bDataSourceUpperName);
        if (isLoading()) return;
 
        if (bDataSourceUpperName != old) {
            onDataSourceUpperNameChange(bDataSourceUpperName);
        }
    }
    public boolean getLockDataSourceAutoUpdate() {
        return bLockDataSourceAutoUpdate;
    }
    /**
     * Only stores the flag; it is checked at the start of each onDataSource...Change method.
     */
    public void setLockDataSourceAutoUpdate(boolean bLockDataSourceAutoUpdate) {
        boolean old = this.bLockDataSourceAutoUpdate;
        this.bLockDataSourceAutoUpdate = bLockDataSourceAutoUpdate;
        firePropertyChange("LockDataSourceAutoUpdate", old, this.bLockDataSourceAutoUpdate);
    }
    
    /**
     * Returns the linked DBMetaData, creating and linking a new one through setDBMetaData when
     * none exists, so callers always get a non-null value.
     */
    public DBMetaData getDBMetaData() {
        if (dbmd == null) {
            dbmd = (DBMetaData) getObject("DBMetaData");
            if (dbmd == null) {
                dbmd = new DBMetaData();
                setDBMetaData(dbmd);
            }
        }
        return dbmd;
    }
    public void setDBMetaData(DBMetaData dbmd) {
        DBMetaData old = this.dbmd;
        this.dbmd = dbmd;
        firePropertyChange("DBMetaData", old, dbmd);
    }

    
    
    

    /**
     * Recomputes every stored database name from the defaults in three passes over the objectDefs.
     * Table names go first because primary keys, expanded key columns and link property names
     * embed the owning table name. Column names come before index names because index names are
     * built from column names. Each loop ends at the first null element, the end of the hub.
     */
    public void setDefaultDataSourceNames() {
        Hub h = getObjectDefs();
        int i = 0;
        for ( ; ;i++) {
            ObjectDef od = (ObjectDef) h.elementAt(i);
            if (od == null) break;
            // The primary key name is built from the table name just set, since getDefaultPKeyName
            // reads od.getDataSourceName().
            od.setDataSourceName(getDefaultTableName(od));
            od.setPkeyDataSourceName(getDefaultPKeyName(od));
        }

        for (int j = 0; ; j++) {
            ObjectDef colOd = (ObjectDef) h.elementAt(j);
            if (colOd == null) break;
            Hub props = colOd.getProperties();
            for (int n = 0; ; n++) {
                Property p = (Property) props.getAt(n);
                if (p == null) break;
                p.setDataSourceName(getDefaultColumnName(p));
            }

            Hub linkProps = colOd.getLinkProperties();
            for (int q = 0; ; q++) {
                LinkProperty lp = (LinkProperty) linkProps.getAt(q);
                if (lp == null) break;
                int type = lp.getType();
                // Only type 0 link properties get index and foreign key names here; the name
                // helpers can still return null for them when there is no link table and no create
                // method.
                if (type != 0) continue;

                lp.setIndexDataSourceName(getDefaultIndexName(lp));
                lp.setFkeyDataSourceName(getDefaultFKeyName(lp));
            }
        }
        // Runs after all columns are named, because getDefaultIndexName concatenates the column
        // names of each index's properties.
        for (int k = 0; ; k++) {
            ObjectDef idxOd = (ObjectDef) h.elementAt(k);
            if (idxOd == null) break;
            Hub indexes = idxOd.getIndexes();
            for (int m = 0; ; m++) {
                Index index = (Index) indexes.getAt(m);
                if (index == null) break;
                index.setDataSourceName(getDefaultIndexName(index));
            }
        }
    }


    /**
     * Recomputes only key properties, since getDefaultColumnName prefixes the table name only for
     * keys; bValue is not read, the new setting comes through getDataSourceExpandPkeyName.
     */
    protected void onDataSourceExpandPkeyNameChange(boolean bValue) {
        if (bLockDataSourceAutoUpdate) return;

        Hub h = getObjectDefs();
        for (int i = 0; ; i++) {
            ObjectDef od = (ObjectDef) h.elementAt(i);
            if (od == null) break;
            Hub props = od.getProperties();
            for (int j = 0; ; j++) {
                Property p = (Property) props.getAt(j);
                if (p == null) break;
                if (!p.isKey()) continue;
                p.setDataSourceName(getDefaultColumnName(p));
            }
        }
    }
    
    
    /**
     * Adjusts stored names in place rather than recomputing them all. With bValue true every name
     * is upper-cased. With false, a name equal to the new default ignoring case takes the
     * default's spelling: without split names, "ORDERITEM" becomes the default "OrderItem". A name
     * that differs but holds an underscore goes through getUpperName; any other name is reported
     * on standard output and left unchanged.
     */
    protected void onDataSourceUpperNameChange(boolean bValue) {
        if (bLockDataSourceAutoUpdate) return;
        
        Hub h = getObjectDefs();
        for (int i = 0; ; i++) {
            ObjectDef od = (ObjectDef) h.elementAt(i);
            if (od == null) break;
            
            String s = od.getDataSourceName();
            String sx = getDefaultTableName(od);
            if (bValue) {
                od.setDataSourceName(s.toUpperCase());
            } else if (sx.equalsIgnoreCase(s)) {
                od.setDataSourceName(sx);
            } else if (s.indexOf('_') >= 0) {
                od.setDataSourceName(getUpperName(s, bValue));
            }
            else {
                // Only reported; the table name keeps its upper-case form.
                System.out.println("could not update object table name: "+sx);
            }
                        
            Hub indexes = od.getIndexes();
            for (int m = 0; ; m++) {
                Index index = (Index) indexes.getAt(m);
                if (index == null) break;

                s = index.getDataSourceName();
                if (bValue) {
                    index.setDataSourceName(s.toUpperCase());
                }
                else {
                    sx = getDefaultIndexName(index);
                    if (sx.equalsIgnoreCase(s)) {
                        index.setDataSourceName(sx);
                    }
                    else if (s.indexOf('_') >= 0) {
                        index.setDataSourceName(getUpperName(s, bValue));
                    }
                    else {
                        System.out.println("could not update index name: "+sx);
                    }
                }
            }                
                        
            Hub props = od.getProperties();
            for (int j = 0; ; j++) {
                Property p = (Property) props.getAt(j);
                if (p == null) break;

                s = p.getDataSourceName();
                if (bValue) {
                    p.setDataSourceName(s.toUpperCase());
                }
                else {
                    sx = getDefaultColumnName(p);
                    if (sx.equalsIgnoreCase(s)) {
                        p.setDataSourceName(sx);
                    }
                    else if (s.indexOf('_') >= 0) {
                        p.setDataSourceName(getUpperName(s, bValue));
                    }
                    else {
                        System.out.println("could not update property name: "+sx);
                    }
                }
            }
            
            Hub linkProps = od.getLinkProperties();
            for (int q = 0; ; q++) {
                LinkProperty lp = (LinkProperty) linkProps.getAt(q);
                if (lp == null) break;
                int type = lp.getType();
                // Index and foreign key names of type 0 link properties are recomputed outright
                // from the defaults rather than adjusted.
                if (type == 0) {
                    lp.setIndexDataSourceName(getDefaultIndexName(lp));
                    lp.setFkeyDataSourceName(getDefaultFKeyName(lp));
                }
                Link link = lp.getLink();
                if (link.getRequiresLinkTable()) {
                    // Link table names are first reset to their defaults here, once per link
                    // property whose link needs a table.
                    link.setLinkDataSourceName(getDefaultLinkTableName(link));
                }
            }
        }


        // A second pass over every link passes its table name through getUpperName, after the
        // defaults set above.
        h = getLinks();
        for (int k = 0; ; k++) {
            Link link = (Link) h.elementAt(k);
            if (link == null) break;
            if (link.getRequiresLinkTable()) {
                link.setLinkDataSourceName( getUpperName(link.getLinkDataSourceName(), bValue) );
            }
        }
    }

    /**
     * Null stays null. With b true the whole name is upper-cased. Otherwise, a name with
     * underscores is split at them, each word goes through OAString.getTitle and the underscores
     * are restored, so "ORDER_ITEM" is handled as "ORDER ITEM"; a name without underscores goes
     * through getTitleCase.
     */
    private String getUpperName(String s, boolean b) {
        if (s == null) return null;
        if (b) {
            s = s.toUpperCase();
        }
        else if (s.indexOf('_') >= 0) {
            s = OAString.convert(s, "_", " ");
            s = OAString.getTitle(s);
            s = OAString.convert(s, " ", "_");
        }
        else s = OAString.getTitleCase(s);
        return s;
    }
    
    
    /**
     * Converts table, index, property and link table names between split form with underscores and
     * joined form. Link property index and foreign key names are not touched here.
     */
    protected void onDataSourceUseSplitNameChange(boolean bValue) {
        if (bLockDataSourceAutoUpdate) return;
        Hub h = getObjectDefs();
        for (int i = 0; ; i++) {
            ObjectDef od = (ObjectDef) h.elementAt(i);
            if (od == null) break;
            od.setDataSourceName(getSplitName(od.getDataSourceName(), bValue));

            Hub indexes = od.getIndexes();
            for (int m = 0; ; m++) {
                Index index = (Index) indexes.getAt(m);
                if (index == null) break;

                index.setDataSourceName(getSplitName(index.getDataSourceName(), bValue));
            }                
                        
            Hub props = od.getProperties();
            for (int j = 0; ; j++) {
                Property p = (Property) props.getAt(j);
                if (p == null) break;

                p.setDataSourceName(getSplitName(p.getDataSourceName(), bValue));
            }
        }

        h = getLinks();
        for (int k = 0; ; k++) {
            Link link = (Link) h.elementAt(k);
            if (link == null) break;
            if (link.getRequiresLinkTable()) {
                link.setLinkDataSourceName( getSplitName(link.getLinkDataSourceName(), bValue) );
            }
        }
    }

    /**
     * With b true, the display form of the name has its spaces replaced by underscores. With b
     * false, a name holding underscores has them turned into spaces, goes through getTitle and is
     * joined with no separator; a name without underscores is returned unchanged.
     */
    private String getSplitName(String s, boolean b) {
        if (b) {
            s = OAString.getDisplayName(s).replace(' ', '_');
        }
        else if (s.indexOf('_') >= 0) {
            s = OAString.convert(s, "_", " ");
            s = OAString.getTitle(s);
            s = OAString.convert(s, " ", "");
        }
        return s;
    }
    
    
    /**
     * Case-insensitive linear search over the table names; returns null when no objectDef matches
     * or tname is null.
     */
    public ObjectDef getObjectDefForTableName(String tname) {
        if (tname == null) return null;
        Hub h = getObjectDefs();
        for (int i = 0; ; i++) {
            ObjectDef od = (ObjectDef) h.elementAt(i);
            if (od == null) return null;
            if (tname.equalsIgnoreCase(od.getDataSourceName())) {
                return od;
            }
        }
    }
    /**
     * Considers only links that need a link table, matching their table name without regard to
     * case.
     */
    public Link getLinkForTableName(String tname) {
        if (tname == null) return null;
        Hub h = getLinks();
        for (int i = 0; ; i++) {
            Link link = (Link) h.elementAt(i);
            if (link == null) return null;
            if (link.getRequiresLinkTable() && tname.equalsIgnoreCase(link.getLinkDataSourceName())) {
                return link;
            }
        }
    }
    /**
     * The labelled continue moves on to the next objectDef when its index list ends; null is
     * returned once the objectDefs run out.
     */
    public Index getIndexForIndexName(String iname) {
        if (iname == null) return null;
        Hub h = getObjectDefs();
        outer:
        for (int i = 0; ; i++) {
            ObjectDef od = (ObjectDef) h.elementAt(i);
            if (od == null) return null;
            Hub indexes = od.getIndexes();
            for (int m = 0; ; m++) {
                Index index = (Index) indexes.getAt(m);
                if (index == null) continue outer;
                if (iname.equalsIgnoreCase(index.getDataSourceName())) {
                    return index;
                }
            }
        }
    }
    /**
     * Searches only the given objectDef's properties, comparing column names without regard to
     * case.
     */
    public Property getPropertyForColumnName(ObjectDef od, String cname) {
        if (od == null || cname == null) return null;
        Hub h = od.getProperties();
        for (int i = 0; ; i++) {
            Property p = (Property) h.getAt(i);
            if (p == null) return null;
            if (cname.equalsIgnoreCase(p.getDataSourceName())) {
                return p;
            }
        }
    }



    /**
     * Joins the from and to table names, with an underscore when split names are on, upper-cases
     * when that flag is set, and lets DBMetaDataDelegate adjust the result. It then looks for a
     * name no other link uses, ignoring case and this link itself. Null is returned when the link
     * or either end or its objectDef is missing.
     */
    public String getDefaultLinkTableName(Link link) {
        if (link == null) return null;
        LinkProperty lp1 = link.getFromLinkProperty();
        LinkProperty lp2 = link.getToLinkProperty();
        if (lp1 == null || lp2 == null) return null;

        if (lp1.getObjectDef() == null) return null;
        if (lp2.getObjectDef() == null) return null;
        
        String s1 = lp1.getObjectDef().getDataSourceName();
        String s2 = lp2.getObjectDef().getDataSourceName();

        String s = s1;
        if (bDataSourceUseSplitName) s += "_";
        s += s2;
        if (bDataSourceUpperName) s = s.toUpperCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidTableName(dbmd, s);
        }

        // make sure it is unique
        for (int cnt=0; cnt<9; cnt++) {
            String sx = s;
            // Tries the base name first, then suffixes 2 to 9: if "Order_Item" is taken,
            // "Order_Item2" is tried next. When all nine are taken the loop ends and the base name
            // is returned unchanged.
            if (cnt > 0) sx += (cnt+1);
            boolean b = false;
            for ( Link otherLink : getLinks() ) {
                if (link == otherLink) continue;
                if (sx.equalsIgnoreCase(otherLink.getLinkDataSourceName())) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                s = sx;
                break;
            }
        }
        return s;
    }
    
    /**
     * Uses the index's own objectDef; the two-argument form lets a caller name an index for an
     * objectDef it is not yet attached to.
     */
    public String getDefaultIndexName(Index index) {
        return getDefaultIndexName(index, index.getObjectDef());
    }

    /**
     * Starts from the table name and appends each index property's column name, after an
     * underscore when split names are on, title-cased otherwise: table "Order" with columns "date"
     * and "status" gives "OrderDateStatus". An index with no properties yields only the table
     * name.
     */
    public String getDefaultIndexName(Index index, ObjectDef od) {
        if (index == null) return null;
        
        if (od == null) return null;
        
        String s = od.getDataSourceName();

        if (bDataSourceUseSplitName) {
        }
        
        Hub h = index.getIndexProperties();
        for (int i = 0; ; i++) {
            IndexProperty ip = (IndexProperty) h.getAt(i);
            if (ip == null) break;

            Property p = ip.getProperty();
            if (bDataSourceUseSplitName) {
                s += "_";
                s += p.getDataSourceName();
            }
            else s += OAString.getTitleCase(p.getDataSourceName());
        }

        if (bDataSourceUpperName) s = s.toUpperCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidIndexName(dbmd, s);
        }
        
        return s;
    }
    
    /**
     * Name that will be unique to this property's ObjectDef
     */
    public String getDefaultUniqueIndexName(Property pd) {
        if (pd == null) return null;
    
        ObjectDef od = pd.getObjectDef();
        if (od == null) return null;
        
        String s = od.getDataSourceName();

        // With split names on, table "order" and column "date" give "order_date"; otherwise the
        // column is title-cased and joined, e.g. "OrderDate".
        if (bDataSourceUseSplitName) {
            s += "_";
            s += pd.getDataSourceName();
        }
        else s += OAString.getTitleCase(pd.getDataSourceName());

        if (bDataSourceUpperName) s = s.toUpperCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidIndexName(dbmd, s);
        }
        
        return s;
    }
    
    
    public String getDefaultTableName(ObjectDef od) {
        if (od == null) return null;
        return getDefaultTableName(od.getName());
    }    
    /**
     * Title-cases the name and, with split names on, turns its display form into
     * underscore-separated words. The upper flag wins over the lower-casing that split names
     * otherwise apply, so a display form "Order Item" gives "ORDER_ITEM" with both flags on and
     * "order_item" with split names alone.
     */
    public String getDefaultTableName(String name) {
        String s = OAString.getTitleCase(name);
        if (getDataSourceUseSplitName()) {
            s = OAString.getDisplayName(s).replace(' ', '_');
        }
        
        
        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidTableName(dbmd, s);
        }
        
        return s;
    }    
    
    /**
     * With the expand flag on, a key property's column starts with its table name, so key "id" on
     * table "Order" becomes "Order" followed by its title-cased upper name; non-key columns get no
     * prefix. Split, case and DBMetaDataDelegate adjustments follow.
     */
    public String getDefaultColumnName(Property prop) {
        if (prop == null) return null;
        String s = "";
        if (getDataSourceExpandPkeyName() && prop.isKey()) {
            ObjectDef od = prop.getObjectDef();
            if (od != null) s = od.getDataSourceName();
        }
        s += OAString.titleCase(prop.getUpperName());

        if (getDataSourceUseSplitName()) {
            s = getSplitName(s, true);
        }
        
        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidColumnName(dbmd, s);
        }

        return s;
    }    

    /**
     * Builds the foreign key column in three parts: a prefix, an optional underscore, then the
     * referenced property's part. The prefix is the link property's objectDef table name when the
     * link needs a table, empty when the property name already starts with the link property name,
     * and the link property name otherwise. With no flags set, link property "customer" and a
     * property whose column is "id" give "CustomerId".
     */
    public String getDefaultColumnName(LinkFKey fkey) {
        if (fkey == null) return null;
        LinkProperty lp = fkey.getLinkProperty();
        if (lp == null) return null;

        Property prop = fkey.getProperty();
        if (prop == null) return null;

        Link link = lp.getLink();
        if (link == null) return null;
        
        String s = "";
        if (link.getRequiresLinkTable()) {
            s = OAString.getTitleCase(lp.getObjectDef().getDataSourceName());
        }
        else if (prop.getName().toLowerCase().startsWith(lp.getName().toLowerCase())) {
            // property name already starts with the link property name
        }
        else {
            if (getDataSourceUseSplitName()) {
                s = OAString.getTitleCase(OAString.convert(lp.getDisplayName(), " ", "_"));
            }
            else s = OAString.getTitleCase(lp.getName());
        }
        
        // The underscore is added only after a non-empty prefix, so a column without prefix never
        // starts with one.
        if (s.length() > 0) {
            if (getDataSourceUseSplitName()) s += "_";
        }
        
        // With the expand flag on, the property part comes from the property name rather than its
        // stored column name.
        if (getDataSourceExpandPkeyName()) {
            if (getDataSourceUseSplitName()) 
                s += OAString.convert(OAString.getDisplayName(prop.getName()), " ", "_");
            else 
                s += OAString.getTitleCase(prop.getName());
        }
        else {
            if (getDataSourceUseSplitName()) s += OAString.convert(OAString.getDisplayName(prop.getName()), " ", "_");
            else s += OAString.getTitleCase(prop.getDataSourceName());
        }
        
        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidColumnName(dbmd, s);
        }
        
        return s;
    }    
    

    public String getDefaultIndexName(LinkProperty lp) {
        return getDefaultIndexName(lp, false);
    }
    /**
     * Unless forced, names are given only where a key belongs: a type other than 0 needs a link
     * table, and a type 0 end without link table needs its create method set. When both ends are
     * type 0 with create methods, the to end returns null. The name is the owner's table plus the
     * singular form of the link property name.
     */
    public String getDefaultIndexName(LinkProperty lp, boolean bForce) {
        if (lp == null) return null;
        int type = lp.getType();
        Link link = lp.getLink();
        if (link == null) return null;
            
        if (!bForce) {
            if (type != 0) {
                LinkProperty lp2 = link.getOppositeLinkProperty(lp);
                if (!link.getRequiresLinkTable()) return null;
            }
            else {
                if (!link.getRequiresLinkTable()) {
                    if (!lp.getCreateMethod()) return null;
                    LinkProperty lp2 = link.getOppositeLinkProperty(lp);                
                    if (lp2 != null && lp2.getCreateMethod()) {                     
                        // both sides are type 0 with createMethod: only the from side gets a name
                        if (lp2 != null && lp2.getType() == 0 && lp == link.getToLinkProperty()) {
                            return null;
                        }
                    }
                }
            }
        }
        
        ObjectDef od = lp.getOwnerObjectDef();
        if (od == null) return null;
        String s = od.getDataSourceName();
        if (getDataSourceUseSplitName()) s += "_";
        
        if (getDataSourceUseSplitName()) {
            s += OAString.makeSingular(OAString.convert(OAString.getDisplayName(lp.getName()), " ", "_"));
        }
        else s += OAString.makeSingular(OAString.getTitleCase(lp.getName()));
        
        // Upper-casing wins over the lower-casing split names apply, as in the other name helpers.
        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidIndexName(dbmd, s);
        }
        
        return s;
    }
    
    /**
     * Built from the objectDef's current table name: "Order" gives "PkOrder", "order" with split
     * names gives "pk_order", upper-case gives "PK_ORDER". Unlike the other helpers it is not
     * passed through DBMetaDataDelegate.
     */
    public String getDefaultPKeyName(ObjectDef od) {
        if (od == null) return null;
        String s = pkPrefix;
        if (getDataSourceUseSplitName()) s += "_";
        s += od.getDataSourceName();
        
        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        return s;
    }
    /**
     * Same rule from a raw table name, for callers without an objectDef.
     */
    public String getDefaultPKeyName(String datasourceName) {
        String s = pkPrefix;
        if (getDataSourceUseSplitName()) s += "_";
        s += datasourceName;
        
        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        return s;
    }
    
    public String getDefaultFKeyName(LinkProperty lp) {
        return getDefaultFKeyName(lp, false);
    }
    /**
     * Uses the same rules as getDefaultIndexName for deciding which ends get a name, then builds
     * "Fk", the owner's table name and the singular link property name, e.g. "FkOrderItem", or
     * "fk_order_item" with split names. The result goes through DBMetaDataDelegate's index-name
     * check.
     */
    public String getDefaultFKeyName(LinkProperty lp, boolean bForce) {
        if (lp == null) return null;
        int type = lp.getType();
        Link link = lp.getLink();
        if (link == null) return null;
        
        if (!bForce) {
            if (type != 0) {
                link.getOppositeLinkProperty(lp);                
                if (!link.getRequiresLinkTable()) return null;
            }
            else {
                if (!link.getRequiresLinkTable()) {
                    if (!lp.getCreateMethod()) return null;
                    LinkProperty lp2 = link.getOppositeLinkProperty(lp);
                    if (lp2 != null && lp2.getCreateMethod()) {
                        // both sides are type 0 with createMethod: only the from side gets a name
                        if (lp2 != null && lp2.getType() == 0 && lp == link.getToLinkProperty()) {
                            return null;
                        }
                    }
                }
            }
        }
        
        ObjectDef od = lp.getOwnerObjectDef();
        if (od == null) return null;
        String s = fkPrefix;
        if (getDataSourceUseSplitName()) s += "_";
        s += od.getDataSourceName();
        if (getDataSourceUseSplitName()) {
            s += "_";
            s += OAString.makeSingular(OAString.convert(OAString.getDisplayName(lp.getName()), " ", "_"));
        }
        else s += OAString.getTitleCase(OAString.makeSingular(lp.getName()));

        if (getDataSourceUpperName()) s = s.toUpperCase();
        else if (getDataSourceUseSplitName()) s = s.toLowerCase();
        DBMetaData dbmd = getDBMetaData();
        if (dbmd != null) {
            s = DBMetaDataDelegate.getValidIndexName(dbmd, s);
        }

        return s;
    }
    
    public int getOABuilderVersion() {
        return oabuilderVersion;
    }
    public void setOABuilderVersion(int newValue) {
        int old = this.oabuilderVersion;
        this.oabuilderVersion = newValue;
        firePropertyChange("oabuilderVersion", old, this.oabuilderVersion);
    }

    
    
    /**
     * Built once with the "Seq" property passed to getHub, Name as unique property, and a listener
     * that clears the main container when it is removed.
     */
    public Hub<AppContainer> getAppContainers() {
        if (hubAppContainers == null) {
            hubAppContainers = super.getHub(P_AppContainers, "Seq", true);
            hubAppContainers.setUniqueProperty("Name");
            
            // clear the main appContainer when it is removed
            HubListener<AppContainer> hl = new HubListenerAdapter<AppContainer>() {
                public void beforeRemove(HubEvent<AppContainer> e) {
                    AppContainer ac = (AppContainer) e.getObject();
                    // Compared by identity, so only removing the exact main container clears it.
                    if (getMainAppContainer() == ac) {
                        setMainAppContainer(null);
                    }
                }
            };
        	hl.setLocation(HubListener.InsertLocation.LAST);

        	hubAppContainers.addHubListener(hl);
        }
        return hubAppContainers;
    }

    /**
     * Falls back to the first container in the hub when no main one is set; null when the hub is
     * empty.
     */
    public AppContainer getCalcMainAppContainer() {
        AppContainer ac = getMainAppContainer();
        if (ac == null) {
            ac = getAppContainers().getAt(0);
        }
        return ac;
    }
    
    public AppContainer getMainAppContainer() {
        if (mainAppContainer == null) {
            mainAppContainer = (AppContainer) getObject(P_MainAppContainer);
        }
        return mainAppContainer;
    }
    /**
     * A container that has a parent is never stored: the call recurses upward, so passing a
     * grandchild sets its top-level ancestor. Null clears the main container.
     */
    public void setMainAppContainer(AppContainer newValue) {
        if (newValue != null && newValue.getParentAppContainer() != null) {
            setMainAppContainer(newValue.getParentAppContainer());
            return;
        }
        
        AppContainer old = mainAppContainer;
        this.mainAppContainer = newValue;
        firePropertyChange(P_MainAppContainer, old, newValue);
    }

    public void createDefaultAppContainer() {
        ModelDelegate.createDefaultAppContainer(this);
    }

    public PropertyPath getContextEnabledPropertyPath() {
        if (contextEnabledPropertyPath == null) {
            contextEnabledPropertyPath = (PropertyPath) getObject(P_ContextEnabledPropertyPath);
        }
        return contextEnabledPropertyPath;
    }
    /**
     * Outside loading, the compare value follows whether a path is now assigned, and the path
     * being replaced is told to remove its references.
     */
    public void setContextEnabledPropertyPath(PropertyPath contextEnabledPropertyPath) {
        PropertyPath old = this.contextEnabledPropertyPath;
        this.contextEnabledPropertyPath = contextEnabledPropertyPath;
        firePropertyChange(P_ContextEnabledPropertyPath, old, contextEnabledPropertyPath);
        if (!isLoading()) setContextEnabledCompareValue(contextEnabledPropertyPath != null);
        if (!isLoading() && old != null) {
            old.removeFromReferences();
        }
    }
    public boolean getContextEnabledCompareValue() {
        return contextEnabledCompareValue;
    }
    public void setContextEnabledCompareValue(boolean b) {
        boolean old = this.contextEnabledCompareValue;
        this.contextEnabledCompareValue = b;
        firePropertyChange(P_ContextEnabledCompareValue, old, this.contextEnabledCompareValue);
    }

    public PropertyPath getContextVisiblePropertyPath() {
        if (contextVisiblePropertyPath == null) {
            contextVisiblePropertyPath = (PropertyPath) getObject(P_ContextVisiblePropertyPath);
        }
        return contextVisiblePropertyPath;
    }
    /**
     * Same rules as setContextEnabledPropertyPath, applied to the visible path and its compare
     * value.
     */
    public void setContextVisiblePropertyPath(PropertyPath contextVisiblePropertyPath) {
        PropertyPath old = this.contextVisiblePropertyPath;
        this.contextVisiblePropertyPath = contextVisiblePropertyPath;
        firePropertyChange(P_ContextVisiblePropertyPath, old, contextVisiblePropertyPath);
        if (!isLoading()) setContextVisibleCompareValue(contextVisiblePropertyPath != null);
        if (!isLoading() && old != null) {
            old.removeFromReferences();
        }
    }
    public boolean getContextVisibleCompareValue() {
        return contextVisibleCompareValue;
    }
    public void setContextVisibleCompareValue(boolean b) {
        boolean old = this.contextVisibleCompareValue;
        this.contextVisibleCompareValue = b;
        firePropertyChange(P_ContextVisibleCompareValue, old, this.contextVisibleCompareValue);
    }

    
    public PropertyPath getAdminPropertyPath() {
        if (adminPropertyPath == null) {
            adminPropertyPath = (PropertyPath) getObject(P_AdminPropertyPath);
        }
        return adminPropertyPath;
    }
    /**
     * Same rules as the context paths: compare value true while a path is set, outside loading,
     * and the replaced path drops its references.
     */
    public void setAdminPropertyPath(PropertyPath adminPropertyPath) {
        PropertyPath old = this.adminPropertyPath;
        this.adminPropertyPath = adminPropertyPath;
        firePropertyChange(P_AdminPropertyPath, old, adminPropertyPath);
        if (!isLoading()) setAdminCompareValue(adminPropertyPath != null);
        if (!isLoading() && old != null) {
            old.removeFromReferences();
        }
    }
    public boolean getAdminCompareValue() {
        return adminCompareValue;
    }
    public void setAdminCompareValue(boolean b) {
        boolean old = this.adminCompareValue;
        this.adminCompareValue = b;
        firePropertyChange(P_AdminCompareValue, old, this.adminCompareValue);
    }
    
    @OAMethod(displayName=M_Verify)
    public void verify() {
        ModelDelegate.verifyModel(this);
    }
    

    
    /**
     * Built once with a listener that makes every path removed from the hub drop its references.
     */
    public Hub<PropertyPath> getContextDependentPropertyPaths() {
        if (hubContextDependentPropertyPaths == null) {
            hubContextDependentPropertyPaths = getHub(P_ContextDependentPropertyPaths);
            hubContextDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    PropertyPath pp = (PropertyPath) e.getObject();
                    pp.removeFromReferences();
                }
            });
        }
        return hubContextDependentPropertyPaths;
    }
    
    
    /**
     * Built once with Name as its unique property.
     */
    public Hub<ApiMethod> getApiMethods() {
        if (hubApiMethods == null) {
        	hubApiMethods = super.getHub(P_ApiMethods);
        	hubApiMethods.setUniqueProperty("Name");
        }
        return hubApiMethods;
    }
    

    /**
     * The emptiness check runs on every call, not only the first: outside loading, an empty hub
     * gets one ObjectCallbackType per OAObjectCallback.Type constant, named by the constant's
     * name(), so a user who removes them all sees them again on the next call.
     */
    public Hub<ObjectCallbackType> getObjectCallbackTypes() {
        if (hubObjectCallbackTypes == null) {
        	hubObjectCallbackTypes = super.getHub(P_ObjectCallbackTypes);
        }
        if (!isLoading() && hubObjectCallbackTypes.size() == 0) {
            for (OAObjectCallback.Type type : OAObjectCallback.Type.values()) {
                ObjectCallbackType eq = new ObjectCallbackType();
                eq.setName(type.name());
                hubObjectCallbackTypes.add(eq);
            }
        }
        return hubObjectCallbackTypes;
    }
    

    public boolean getDefaultDirtyDatabase() {
        return bDefaultDirtyDatabase;
    }
    public void setDefaultDirtyDatabase(boolean b) {
        boolean old = this.bDefaultDirtyDatabase;
        this.bDefaultDirtyDatabase = b;
        firePropertyChange(P_DefaultDirtyDatabase, old, bDefaultDirtyDatabase);
    }

    
    public boolean getUseGeneratedByOABuilderText() {
        return useGeneratedByOABuilderText;
    }
    public void setUseGeneratedByOABuilderText(boolean b) {
        boolean old = this.useGeneratedByOABuilderText;
        this.useGeneratedByOABuilderText = b;
        firePropertyChange(P_UseGeneratedByOABuilderText, old, useGeneratedByOABuilderText);
    }
    /**
     * Returns null only when the flag is false and isNull reports it as set; a model where the
     * flag was never assigned still gets the resource text.
     */
    public String getGeneratedByOABuilderText() {
        if (!getUseGeneratedByOABuilderText() && !isNull(P_UseGeneratedByOABuilderText)) return null;
        
        return Resource.getGeneratedByOABuilderText();
    }

    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo;
    static {
        // Collection links use 1 as the type argument and single references 0, matching which
        // getters go through getHub and which through getObject.
        oaObjectInfo = new OAObjectInfo(new String[] {});
        oaObjectInfo.addLink(new OALinkInfo("objectDefs", ObjectDef.class, 1, true, true, "model", true));
        oaObjectInfo.addLink(new OALinkInfo("links", Link.class, 1, true, true, "model", true));           
        oaObjectInfo.addLink(new OALinkInfo("Changes", Change.class, 1, true, true, "model"));           
        oaObjectInfo.addLink(new OALinkInfo("DBMetaData", DBMetaData.class, 0, true, true, ""));


        oaObjectInfo.addLink(new OALinkInfo("userObjectDef", ObjectDef.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo("contextObjectDef", ObjectDef.class, 0, true, true, ""));
        
        OALinkInfo li;
        li = new OALinkInfo(Model.P_AppContainers, AppContainer.class, 1, true, true, "Model", true);
        // Marked recursive because app containers nest through their parent, which
        // setMainAppContainer climbs.
        li.setRecursive(true);
        oaObjectInfo.addLink(li);

        // The main container link is registered with both flags false and no reverse name, unlike
        // the owned collections above.
        li = new OALinkInfo(Model.P_MainAppContainer, AppContainer.class, 0, false, false, null);
        oaObjectInfo.addLink(li);
        
        oaObjectInfo.addLink(new OALinkInfo(Model.P_RemoteClients, RemoteClient.class, 1, true, true, "Model", true));

        
        oaObjectInfo.addLink(new OALinkInfo(Model.P_Processes, ProcessDef.class, 1, true, true, "Model", true));

        oaObjectInfo.addLink(new OALinkInfo(Model.P_TemplateCodes, TemplateCode.class, 1, true, true, "Model", true));

        oaObjectInfo.addLink(new OALinkInfo(Model.P_ContextDependentPropertyPaths, PropertyPath.class, 1, true, true, null, true));

        li = new OALinkInfo(Model.P_ApiMethods, ApiMethod.class, 1, true, true, "Model", true);
        oaObjectInfo.addLink(li);
        
        oaObjectInfo.addLink(new OALinkInfo(Model.P_ObjectCallbackTypes, ObjectCallbackType.class, 1, true, true, null, true));
    }
}
