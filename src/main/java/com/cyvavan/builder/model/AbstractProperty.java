/*
 * Defines the common model for a property definition that belongs to an ObjectDef: naming,
 * documentation text, generated or custom code, display flags, and PropertyPath links that drive
 * enabled and visible conditions. Each setter stores the value and then fires a property change.
 * Most derived updates are skipped while isLoading() is true, so stored values are not overwritten
 * as they are read back. Renaming cascades: setName validates and adjusts the name,
 * internalSetName recomputes upperName, and setUpperName may regenerate displayName. Linked
 * objects and hubs are fetched lazily through getObject and getHub, using the link metadata
 * registered in the static block at the end.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OACalculatedProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OACalcInfo;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OADate;
import com.cyvavan.util.OAString;

public abstract class AbstractProperty extends OAObject
{
    static final long serialVersionUID = 1L;

    
    /**
     * Property-name keys used with firePropertyChange, getObject, getHub and the link metadata.
     * Several setters fire their own literals instead (for example "name", "flag", "description"),
     * so a listener must match the exact string the setter fires.
     */
    public static final String P_Created = "Created";
    public static final String P_Name = "Name";
    public static final String P_UpperName = "UpperName";
    public static final String P_DisplayName = "DisplayName";
    public static final String P_Description = "Description";
    public static final String P_ToolTip = "ToolTip";
    public static final String P_Help = "Help";
    public static final String P_Code = "Code";
    public static final String P_PojoCode = "PojoCode";
    public static final String P_Flag = "Flag";
    public static final String P_Hide = "Hide";
    public static final String P_Transient = "Transient";
    public static final String P_ObjectDef = "ObjectDef";
    public static final String P_Error = "Error";
    public static final String P_Inactive = "Inactive";
    public static final String P_Html = "Html";
    public static final String P_HtmlTemplate = "HtmlTemplate";
    public static final String P_HtmlOutput = "HtmlOutput";
    public static final String P_Report = "Report";
    public static final String P_ObjectCallbackCode = "objectCallbackCode";
    
    public static final String P_EnabledPropertyPath = "EnabledPropertyPath";
    public static final String P_EnabledCompareValue = "EnabledCompareValue";

    public static final String P_VisiblePropertyPath = "VisiblePropertyPath";
    public static final String P_VisibleCompareValue = "VisibleCompareValue";

    public static final String P_ContextEnabledPropertyPath = "ContextEnabledPropertyPath";
    public static final String P_ContextEnabledCompareValue = "ContextEnabledCompareValue";

    public static final String P_ContextVisiblePropertyPath = "ContextVisiblePropertyPath";
    public static final String P_ContextVisibleCompareValue = "ContextVisibleCompareValue";
    public static final String P_PasswordPropertyPath = "PasswordPropertyPath";
    public static final String P_TableCode = "TableCode";
    public static final String P_ViewDependentPropertyPaths = "ViewDependentPropertyPaths";
    public static final String P_ContextDependentPropertyPaths = "ContextDependentPropertyPaths";
    public static final String P_ObjectCallbackTypes = "ObjectCallbackTypes";
    /**
     * Holds the same string as P_ObjectCallbackTypes.
     */
    public static final String PROPERTY_ObjectCallbackTypes = "ObjectCallbackTypes";
    
    public static final String P_UseUITab = "UseUITab";

    // note: these are calculated based on other properties
    public static final String P_CustomCode = "CustomCode";
    
    /**
     * Backing fields for the simple properties; the setters below assign them and then fire a
     * change event with the old and new values.
     */
    protected OADate created;
    protected String name;
    protected String upperName;
    protected String displayName;
    protected String description;
    protected String toolTip;
    protected String help;
    protected String code;
    protected String pojoCode;
    protected String objectCallbackCode;
    protected boolean bFlag;
    protected boolean bHide;
    protected boolean bTransient;
    protected boolean bError;
    protected boolean bInactive;
    protected String tableCode;
    
    protected boolean bHtml;
    protected boolean bHtmlTemplate;
    protected boolean bHtmlOutput;
    protected boolean bReport;
    protected boolean bUseUITab;
    
    /**
     * Each UI condition pairs a PropertyPath with a boolean compare value. Outside loading, the
     * path setter makes the compare value true when a path is set and false when the path is
     * cleared.
     */
    protected PropertyPath enabledPropertyPath;
    protected boolean enabledCompareValue;
    
    protected PropertyPath visiblePropertyPath;
    protected boolean visibleCompareValue;
    
    protected PropertyPath contextEnabledPropertyPath;
    protected boolean contextEnabledCompareValue;
    
    protected PropertyPath contextVisiblePropertyPath;
    protected boolean contextVisibleCompareValue;
    
    /**
     * Cached owner; getObjectDef fills it from the object's stored link when it is still null.
     */
    protected ObjectDef objectDef;
    /**
     * Created here, so getPropertyPaths keeps using this instance and only calls getHub if the
     * field has been set to null.
     */
    protected Hub<PropertyPath> hubPropertyPath = new Hub<PropertyPath>(PropertyPath.class);
    
    protected PropertyPath passwordPropertyPath;
    
    /**
     * Created on first use by their getters, which attach a remove listener at that moment.
     */
    protected Hub<PropertyPath> hubViewDependentPropertyPaths;
    protected Hub<PropertyPath> hubContextDependentPropertyPaths;

    private Hub<ObjectCallbackType> hubObjectCallbackTypes;
    
    public AbstractProperty() {
        // Only new objects get a creation stamp; objects being loaded keep the date read from
        // storage.
        if (!isLoading()) {
            setCreated(new OADate());
        }
    }
    
    public void setCode(String code) {
        String old = this.code;
        this.code = code;
        // P_Code is one of the two names listed on getCustomCode, so listeners of that calculated
        // value are tied to this event.
        firePropertyChange(P_Code, old, this.code);
    }
    public String getCode() {
        return code;
    }

    public void setPojoCode(String code) {
        String old = this.pojoCode;
        this.pojoCode = code;
        firePropertyChange(P_PojoCode, old, this.pojoCode);
    }
    public String getPojoCode() {
        return pojoCode;
    }

    public OADate getCreated() {
        return this.created;
    }
    public void setCreated(OADate newValue) {
        // The before-change event fires while the field still holds the old date; the normal
        // change event follows the assignment.
        fireBeforePropertyChange(P_Created, this.created, newValue);
        OADate old = created;
        this.created = newValue;
        firePropertyChange(P_Created, old, this.created);
    }
    
    public void setObjectCallbackCode(String objectCallbackCode) {
        String old = this.objectCallbackCode;
        this.objectCallbackCode = objectCallbackCode;
        // Fires the literal "objectCallbackCode", which is the same string used in
        // P_ObjectCallbackCode and in the annotation on getCustomCode.
        firePropertyChange("objectCallbackCode", old, this.objectCallbackCode);
    }
    
    public String getObjectCallbackCode() {
        return objectCallbackCode;
    }
    
    public String getName() {
        return name;
    }

    
    public boolean isValidName(String name) {
        // While loading, or before an ObjectDef is known, every name is accepted, because stored
        // data is taken as is.
        if (this.isLoading()) return true;
        if (getObjectDef() == null) return true;
        // ObjectDefDelegate checks the name against the owning ObjectDef first; the identifier
        // rules below apply only if it passes.
        if (!ObjectDefDelegate.isValidName(getObjectDef(), this, name)) return false;
        
        // Null and empty names skip the character checks and are accepted. Otherwise the name must
        // form a Java identifier: "_id" passes, "2fast" fails on its first character, and
        // "my-name" fails at the '-'.
        if (name != null && name.length() > 0) {
            int x = name.length();
            for (int i=0; i<x; i++) {
                char ch = name.charAt(i);
                if (i == 0) {
                    if (!Character.isJavaIdentifierStart(ch)) return false;
                }
                else {
                    if (!Character.isJavaIdentifierPart(ch)) return false;
                }
            }
        }
        return true;
    }    
    
    public void setName(String newValue) {
        // Validation runs on the value exactly as given, before the case change below, and an
        // invalid value throws before any field changes.
        if (!isValidName(newValue)) {
            throw new RuntimeException("Invalid value for name");
        }
        // For example, "CustomerId" is stored as "customerId"; loaded values are kept exactly as
        // stored.
        if (!isLoading()) newValue = OAString.mfcl(newValue);  // first char is lower-case
        internalSetName(newValue);
    }
    
    private void internalSetName(String newValue) {
        String old = name;
        name = newValue;
        // The name change always fires. The upper-name cascade below runs only when the value
        // actually differs, so setting the same name twice does not touch upperName or
        // displayName.
        firePropertyChange("name", old, name);
        if (!OAString.equals(newValue, old)) {
            // If upperName was loaded before name, it is kept rather than recomputed from the
            // name.
            if (isLoading() && upperName != null) return;  // can load upperName first, then name
            setUpperName(OAString.mfcu(newValue));
        }
    }

    public String getUpperName() {
        // When the upper name is missing and an ObjectDef is set, it is derived from name and the
        // ObjectDef's name with OAString.mfcu. The result is cached without firing a change.
        // Without an ObjectDef, the stored value is returned, possibly null.
        if (upperName == null && objectDef != null) {
            upperName = OAString.mfcu(name, objectDef.getName());
        }
        return upperName;
    }
    public void setUpperName(String newValue) {
        String old = upperName;
        upperName = newValue;
        firePropertyChange("upperName", old, upperName);
        // Loaded display names are never regenerated from the upper name.
        if (isLoading()) return;
        String s = OAString.getDisplayName(old);
        // displayName is replaced only when it is empty, or still equals the display form of the
        // old upper name, or that form is empty. A display name the user has edited therefore
        // survives a rename, while an untouched one follows it.
        if (OAString.isEmpty(s) || s.equals(displayName) || OAString.isEmpty(displayName)) {
            setDisplayName(OAString.getDisplayName(newValue));
        }
    }
    
    
    public String getDisplayName() {
        return this.displayName;
    }
    public void setDisplayName(String newValue) {
        String old = this.displayName;
        this.displayName = newValue;
        firePropertyChange("displayName", old, this.displayName);
    }


    public void setHtml(boolean newValue) {
        boolean old = bHtml;
        bHtml = newValue;
        firePropertyChange(P_Html, old, bHtml);
    }
    public boolean getHtml() {
        return bHtml;
    }


    public void setHtmlTemplate(boolean newValue) {
        boolean old = this.bHtmlTemplate;
        this.bHtmlTemplate = newValue;
        firePropertyChange(P_HtmlTemplate, old, bHtmlTemplate);
        
        // Turning the template on also turns Html on. Turning it off leaves Html unchanged, and
        // neither happens during loading.
        if (newValue && !isLoading()) {
            setHtml(true);
        }
    }
    public boolean getHtmlTemplate() {
        return this.bHtmlTemplate;
    }


    public void setHtmlOutput(boolean newValue) {
        boolean old = this.bHtmlOutput;
        this.bHtmlOutput = newValue;
        firePropertyChange(P_HtmlOutput, old, bHtmlOutput);
        
        // Same rule as setHtmlTemplate: output implies Html, but only on a live change.
        if (newValue && !isLoading()) {
            setHtml(true);
        }
    }
    public boolean getHtmlOutput() {
        return this.bHtmlOutput;
    }
    
    
    
    public boolean getFlag() {
        return this.bFlag;
    }
    public void setFlag(boolean newValue) {
        boolean old = this.bFlag;
        this.bFlag = newValue;
        firePropertyChange("flag", old, this.bFlag);
    }
    
    
    
    public void setHide(boolean newValue) {
        boolean old = this.bHide;
        this.bHide = newValue;
        firePropertyChange("hide", old, this.bHide);
    }
    public boolean getHide() {
        return this.bHide;
    }
    
    
    public void setTransient(boolean val) {
        boolean old = bTransient;
        bTransient = val;
        firePropertyChange("Transient", old, bTransient);
    }
    public boolean getTransient() {
        return bTransient;
    }


    public void setError(boolean newValue) {
        boolean old = bError;
        bError = newValue;
        firePropertyChange(P_Error, old, bError);
    }
    public boolean getError() {
        return bError;
    }
    
    
    public void setInactive(boolean newValue) {
        boolean old = bInactive;
        bInactive = newValue;
        firePropertyChange(P_Inactive, old, bInactive);
    }
    public boolean getInactive() {
        return bInactive;
    }


    public boolean getReport() {
        return bReport;
    }
    public void setReport(boolean newValue) {
        boolean old = this.bReport;
        this.bReport = newValue;
        firePropertyChange(P_Report, old, bReport);
    }
    
    
    
    
    public String getDescription() {
        return this.description;
    }
    public void setDescription(String newValue) {
        String old = this.description;
        this.description = newValue;
        firePropertyChange("description", old, this.description);
    }

    public String getToolTip() {
        return this.toolTip;
    }
    public void setToolTip(String newValue) {
        String old = this.toolTip;
        this.toolTip = newValue;
        firePropertyChange("toolTip", old, this.toolTip);
    }

    public String getHelp() {
        return this.help;
    }
    public void setHelp(String newValue) {
        String old = this.help;
        this.help = newValue;
        firePropertyChange("help", old, this.help);
    }
    
    
    public void setObjectDef(ObjectDef objectDef) {
        ObjectDef old = this.objectDef;
        this.objectDef = objectDef;
        firePropertyChange(P_ObjectDef, old, this.objectDef);
        // After the owner changes, PropertyPath.updatePropertyPaths is given the new ObjectDef and
        // this property. This is skipped while loading, when the paths are read as stored.
        if (!isLoading()) {
            PropertyPath.updatePropertyPaths(objectDef, this);
        }
    }
    public ObjectDef getObjectDef() {
        if (objectDef == null) {
            // Lazily resolves the link through the OAObject base and caches it, so later calls
            // return the field directly.
            objectDef = (ObjectDef) super.getObject(P_ObjectDef);
        }
        return objectDef;
    }
    
    
    /**
     * Joins the ObjectDef name and this name with a dot. For example, ObjectDef "Order" and name
     * "total" give "Order.total"; without an ObjectDef the result is just the name. A null name is
     * appended as the text "null" by Java string concatenation.
     */
    public String getFullName1() {
        String s = "";
        if (objectDef != null) {
            s = objectDef.getName()+".";
        }
        s += getName();
        return s;
    }

    
    public PropertyPath getEnabledPropertyPath() {
        // The linked path is resolved through getObject only while the field is null, then cached.
        if (enabledPropertyPath == null) {
            enabledPropertyPath = (PropertyPath) getObject(P_EnabledPropertyPath);
        }
        return this.enabledPropertyPath;
    }
    public void setEnabledPropertyPath(PropertyPath enabledPropertyPath) {
        PropertyPath old = this.enabledPropertyPath;
        this.enabledPropertyPath = enabledPropertyPath;
        firePropertyChange("EnabledPropertyPath", old, this.enabledPropertyPath);
        
        // Outside loading, setting a path makes the compare value true. Clearing the path makes it
        // false and then also writes null for the compare value through setProperty.
        if (!isLoading()) {
            setEnabledCompareValue(enabledPropertyPath != null);
            if (enabledPropertyPath == null) setProperty(P_EnabledCompareValue, null);
        }
    }
    public boolean getEnabledCompareValue() {
        return enabledCompareValue;
    }
    public void setEnabledCompareValue(boolean enabledCompareValue) {
        boolean old = this.enabledCompareValue;
        this.enabledCompareValue = enabledCompareValue;
        firePropertyChange(P_EnabledCompareValue, old, this.enabledCompareValue);
    }

    
    public PropertyPath getVisiblePropertyPath() {
        if (visiblePropertyPath == null) {
            visiblePropertyPath = (PropertyPath) getObject(P_VisiblePropertyPath);
        }
        return this.visiblePropertyPath;
    }
    /**
     * Follows the same pattern as setEnabledPropertyPath for the visible condition.
     */
    public void setVisiblePropertyPath(PropertyPath visiblePropertyPath) {
        PropertyPath old = this.visiblePropertyPath;
        this.visiblePropertyPath = visiblePropertyPath;
        firePropertyChange("VisiblePropertyPath", old, this.visiblePropertyPath);
        
        if (!isLoading()) {
            setVisibleCompareValue(visiblePropertyPath != null);
            if (visiblePropertyPath == null) setProperty(P_VisibleCompareValue, null);
        }
    }
    public boolean getVisibleCompareValue() {
        return visibleCompareValue;
    }
    public void setVisibleCompareValue(boolean visibleCompareValue) {
        boolean old = this.visibleCompareValue;
        this.visibleCompareValue = visibleCompareValue;
        firePropertyChange(P_VisibleCompareValue, old, this.visibleCompareValue);
    }

    
    public PropertyPath getContextEnabledPropertyPath() {
        if (contextEnabledPropertyPath == null) {
            contextEnabledPropertyPath = (PropertyPath) getObject(P_ContextEnabledPropertyPath);
        }
        return this.contextEnabledPropertyPath;
    }
    /**
     * Follows the same pattern as setEnabledPropertyPath for the context-enabled condition.
     */
    public void setContextEnabledPropertyPath(PropertyPath contextEnabledPropertyPath) {
        PropertyPath old = this.contextEnabledPropertyPath;
        this.contextEnabledPropertyPath = contextEnabledPropertyPath;
        firePropertyChange("ContextEnabledPropertyPath", old, this.contextEnabledPropertyPath);
        
        if (!isLoading()) {
            setContextEnabledCompareValue(contextEnabledPropertyPath != null);
            if (contextEnabledPropertyPath == null) setProperty(P_ContextEnabledCompareValue, null);
        }
    }
    public boolean getContextEnabledCompareValue() {
        return contextEnabledCompareValue;
    }
    public void setContextEnabledCompareValue(boolean contextEnabledCompareValue) {
        boolean old = this.contextEnabledCompareValue;
        this.contextEnabledCompareValue = contextEnabledCompareValue;
        firePropertyChange(P_ContextEnabledCompareValue, old, this.contextEnabledCompareValue);
    }

    
    public PropertyPath getContextVisiblePropertyPath() {
        if (contextVisiblePropertyPath == null) {
            contextVisiblePropertyPath = (PropertyPath) getObject(P_ContextVisiblePropertyPath);
        }
        return this.contextVisiblePropertyPath;
    }
    /**
     * Follows the same pattern as setEnabledPropertyPath for the context-visible condition.
     */
    public void setContextVisiblePropertyPath(PropertyPath contextVisiblePropertyPath) {
        PropertyPath old = this.contextVisiblePropertyPath;
        this.contextVisiblePropertyPath = contextVisiblePropertyPath;
        firePropertyChange(P_ContextVisiblePropertyPath, old, this.contextVisiblePropertyPath);
        
        if (!isLoading()) {
            setContextVisibleCompareValue(contextVisiblePropertyPath != null);
            if (contextVisiblePropertyPath == null) setProperty(P_ContextVisibleCompareValue, null);
        }
    }
    public boolean getContextVisibleCompareValue() {
        return contextVisibleCompareValue;
    }
    public void setContextVisibleCompareValue(boolean contextVisibleCompareValue) {
        boolean old = this.contextVisibleCompareValue;
        this.contextVisibleCompareValue = contextVisibleCompareValue;
        firePropertyChange(P_ContextVisibleCompareValue, old, this.contextVisibleCompareValue);
    }

    
    
    /**
     * Uses this property's own table code when it is non-empty. Otherwise it asks the ObjectDef's
     * display PropertyPath for its calculated code, and returns null if the ObjectDef or that path
     * is missing.
     */
    public String getCalcTableCode() {
        String s = getTableCode();
        if (OAString.isNotEmpty(s)) {
            return s;
        }
        
        ObjectDef od = getObjectDef();
        if (od == null) return null;
        
        PropertyPath pp = od.getDisplayPropertyPath();
        if (pp == null) return null;
        
        return pp.getCalcTableCode();
    }

    public String getTableCode() {
        return this.tableCode;
    }
    public void setTableCode(String newValue) {
        String old = this.tableCode;
        this.tableCode = newValue;
        firePropertyChange("tableCode", old, this.tableCode);
    }


    /**
     * The hub is emptied on every call before it is returned, so callers always receive it
     * cleared. Its link is registered as calculated in the static block.
     */
    public Hub<PropertyPath> getPropertyPaths() {
        if (hubPropertyPath == null) {
            hubPropertyPath = getHub("PropertyPaths");
        }
        hubPropertyPath.clear();
        return hubPropertyPath;
    }
    
    
    public PropertyPath getPasswordPropertyPath() {
        if (passwordPropertyPath == null) {
            passwordPropertyPath = (PropertyPath) getObject(P_PasswordPropertyPath);
        }
        return passwordPropertyPath;
    }
    public void setPasswordPropertyPath(PropertyPath pp) {
        PropertyPath old = this.passwordPropertyPath;
        this.passwordPropertyPath = pp;
        firePropertyChange(P_PasswordPropertyPath, old, pp);
    }
    
    
    /**
     * True when either the code or the object callback code is non-empty. The annotation names the
     * two properties this value depends on, and they match the names those setters fire.
     */
    @OACalculatedProperty(properties={"Code", "objectCallbackCode"})
    public boolean getCustomCode() {
        return (OAString.isNotEmpty(getCode()) || OAString.isNotEmpty(getObjectCallbackCode())
        );
    }
    
    public Hub<PropertyPath> getViewDependentPropertyPaths() {
        // The hub and its listener are created together on first access, so each hub instance gets
        // exactly one remove listener.
        if (hubViewDependentPropertyPaths == null) {
            hubViewDependentPropertyPaths = getHub(P_ViewDependentPropertyPaths);
            // Each PropertyPath removed from this hub has its removeFromReferences called after
            // the removal.
            hubViewDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    ((PropertyPath) e.getObject()).removeFromReferences();
                }
            });
        }
        return hubViewDependentPropertyPaths;
    }
    
    public Hub<PropertyPath> getContextDependentPropertyPaths() {
        // Same lazy creation and remove listener as the view-dependent hub, applied to
        // context-dependent paths.
        if (hubContextDependentPropertyPaths == null) {
            hubContextDependentPropertyPaths = getHub(P_ContextDependentPropertyPaths);
            hubContextDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    ((PropertyPath) e.getObject()).removeFromReferences();
                }
            });
        }
        return hubContextDependentPropertyPaths;
    }
    
    public Hub<ObjectCallbackType> getObjectCallbackTypes() {
        // Fetched once through getHub and then cached in the field.
        if (hubObjectCallbackTypes == null) {
            hubObjectCallbackTypes = getHub(P_ObjectCallbackTypes);
        }
        return hubObjectCallbackTypes;
    }
    
    /**
     * A LinkProperty is checked against its ownerObjectDef rather than objectDef. The later loops
     * read the same definition, so every check uses the owner when it differs.
     */
    public boolean isUsedByUI() {
        ObjectDef od = objectDef;
        if (this instanceof LinkProperty) {
            od = ((LinkProperty) this).ownerObjectDef;
        }
        if (od == null) return false;
        // Three sources are checked in order: used UI properties, edit-table properties, then UI
        // containers. The first match returns true, and matching compares each path's end property
        // to this object by identity.
        for (UIProperty uiprop : od.getUIProperties()) {
            // UI properties that are not in use, or that have no path, cannot reference this
            // property and are skipped.
            if (!uiprop.getUse()) continue;
            if (uiprop.getPropertyPath() == null) continue;
            AbstractProperty prop = uiprop.getPropertyPath().getEndProperty();
            
            if (prop == this) return true;
        }

        for (EditTableProperty etp : od.getEditTableProperties()) {
            if (etp == null) continue;
            PropertyPath pp = etp.getPropertyPath();
            if (pp != null) {
                if (pp != null && pp.getEndProperty() == this) return true;
            }
        }
        
        // Each container decides through its own isUsedByUI whether it refers to this property.
        for (UIContainer uic: od.getUIContainers()) {
            if (uic.isUsedByUI(this)) return true;
        }
        return false;
    }
    
    public void setUseUITab(boolean val) {
        boolean old = bUseUITab;
        bUseUITab = val;
        firePropertyChange(P_UseUITab, old, bUseUITab);
    }
    public boolean getUseUITab() {
        return bUseUITab;
    }
    
    
    
    /**
     * Returns the static link and calculation metadata for this class; ApiMethod declares its own
     * static method and field with the same names.
     */
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    /**
     * Declared before the static block, so the metadata object already exists when the block adds
     * links to it.
     */
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[] {});
    static {
        OALinkInfo li;
        
        // Registered as a many-link and marked calculated, matching the hub that getPropertyPaths
        // clears and returns.
        li = new OALinkInfo("PropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, "");
        li.setCalculated(true);
        oaObjectInfo.addLink(li);
        
        // Single-valued links that back the lazy getObject lookups in the four condition-path
        // getters.
        oaObjectInfo.addLink(new OALinkInfo(P_EnabledPropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_VisiblePropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_ContextEnabledPropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_ContextVisiblePropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, ""));
        
        // Lists the dependency names for the fullName1 calculated value.
        oaObjectInfo.addCalcInfo(new OACalcInfo("fullName1", new String[] {"name", "objetDef.name" }));

        oaObjectInfo.addLink(new OALinkInfo(P_PasswordPropertyPath, PropertyPath.class, OALinkInfo.ONE, false, false, ""));
        
        // Registers the hubs fetched by the lazy getters above under the same names; the
        // callback-type link passes false as its final argument, where the two path links pass
        // true.
        oaObjectInfo.addLink(new OALinkInfo(P_ViewDependentPropertyPaths, PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(P_ContextDependentPropertyPaths, PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(P_ObjectCallbackTypes, ObjectCallbackType.class, OALinkInfo.MANY, true, true, null, false));
    }
}
