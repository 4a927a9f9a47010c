/*
 * Models one end of a Link between two ObjectDefs: its cardinality (TYPE_One or TYPE_Many),
 * ownership, create and cascade flags, foreign-key rows, and references to PropertyPath and
 * Property objects. Setters store a value and fire a property change. Several flag setters also
 * cascade into related flags, both here and on the opposite end found through the Link. Each
 * @OAObjCallback method answers VerifyPropertyChange, AllowEnabled or AllowVisible requests,
 * mostly through paired _isValid* and _isEnabled* checks. The transient bUpdating flag lets
 * createDefaults, internalSetOwned and _internalSetCreateMethod rewrite many values without those
 * checks objecting, and updateFKeys derives LinkFKey rows from the ObjectDef's key properties.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OACalculatedProperty;
import com.cyvavan.annotation.OAObjCallback;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAEditException;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectCallback;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.object.OAObjectInfoDelegate;
import com.cyvavan.object.OAPropertyInfo;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

/**
 * Reference fields act as lazy caches. A null field means the value has not been read yet, and its
 * getter fills it through getObject or getHub using a name registered in oaObjectInfo. Setters
 * write the field directly and report the change with firePropertyChange.
 */
public class LinkProperty extends AbstractProperty {
    static final long serialVersionUID = 1;


    /**
     * Cardinality codes stored in type. typeCallback accepts no other value, and the int default
     * of 0 makes a fresh instance TYPE_One.
     */
    public static final int TYPE_One = 0;
    public static final int TYPE_Many = 1;


    /**
     * Property names passed to the change events and to getObject and getHub. The reference names
     * are the same constants used in the oaObjectInfo registration below, so the getter lookups
     * and the metadata share one string. The strings are used exactly as written, including their
     * mixed initial case.
     */
    public static final String P_Type          = "Type";
    public static final String P_CacheSize     = "cacheSize";
    public static final String P_YPos          = "YPos";
    public static final String P_Required      = "Required";
    public static final String P_RequiredLink  = "RequiredLink";
    public static final String P_CreateMethod  = "CreateMethod";
    public static final String P_CascadeSave   = "CascadeSave";
    public static final String P_CascadeDelete = "CascadeDelete";
    public static final String P_AllowDelete = "AllowDelete";
    public static final String P_CreateNew     = "CreateNew";
    public static final String P_AutoCreateNew = "AutoCreateNew";
    public static final String P_CreateAdd     = "CreateAdd";
    public static final String P_Owned         = "Owned";
    public static final String P_Recursive     = "Recursive";
    public static final String P_IncludeVerifyMethod = "IncludeVerifyMethod";
    public static final String P_ServerSideCalc = "ServerSideCalc";
    public static final String P_ConfirmationMessage = "confirmationMessage";

    public static final String P_Link = "Link";
    public static final String P_OwnerObjectDef = "OwnerObjectDef";
    public static final String P_LinkFkeys     = "LinkFKeys";
    public static final String P_PickFromLinkProperty   = "PickFromLinkProperty";
    public static final String P_PickFromLinkPropertyCanBeChanged = "PickFromLinkPropertyCanBeChanged";
    public static final String P_MatchPropertyPath = "MatchPropertyPath";
    public static final String P_MatchStopPropertyPath = "MatchStopPropertyPath";
    public static final String P_SelectHubPropertyPath = "SelectHubPropertyPath";
    public static final String P_DefaultPropertyPath = "DefaultPropertyPath";
    public static final String P_DefaultPropertyPathIsHierarchy = "DefaultPropertyPathIsHierarchy";
    public static final String P_DefaultPropertyPathCanBeChanged = "DefaultPropertyPathCanBeChanged";
    public static final String P_CounterIdProperty   = "CounterIdProperty";
    public static final String P_SeqProperty   = "SeqProperty";
    public static final String P_UniquePropertyPath = "UniquePropertyPath";
    public static final String P_SortPropertyPath = "SortPropertyPath";
    public static final String P_SortDescending = "SortDescending";
    public static final String P_IndexDataSourceName = "IndexDataSourceName";
    public static final String P_FkeyDataSourceName = "FkeyDataSourceName";
    
    public static final String P_EqualPropertyPath = "EqualPropertyPath";
    public static final String P_MergerPropertyPath = "mergerPropertyPath";
    public static final String P_HierPropertyPath = "hierPropertyPath";
    public static final String P_GroupByPropertyPath = "GroupByPropertyPath";
    public static final String P_GroupByMergerPropertyPath = "GroupByMergerPropertyPath";  
    
    public static final String P_CalcDependentPropertyPaths = "CalcDependentPropertyPaths";
    public static final String P_PropertyPaths = "PropertyPaths";
    
    public static final String P_ImportMatch = "ImportMatch";
    public static final String P_UsuallyOne = "UsuallyOne";
    public static final String P_CouldBeLarge = "CouldBeLarge";

    public static final String P_DefaultValue = "DefaultValue";
    
    public static final String P_OneAndOnlyOne = "OneAndOnlyOne";  
    public static final String P_MultiSelect = "MultiSelect";  
    
    public static final String PROPERTY_ObjectCallbackTypes = "ObjectCallbackTypes";
    /**
     * Alias of PROPERTY_ObjectCallbackTypes, so both constants name the same hub in
     * getObjectCallbackTypes and in oaObjectInfo.
     */
    public static final String P_ObjectCallbackTypes = PROPERTY_ObjectCallbackTypes;

    public static final String P_Filter = "Filter";


    /**
     * Holds TYPE_One or TYPE_Many. Many validators read this field directly instead of calling
     * getType.
     */
    protected int type;
    protected int cacheSize;
    protected int yPos;
    protected boolean required;

    /**
     * Generation flags. Cascades from ownership and create-method changes write them through the
     * private internalSet* methods, which skip validation, and createDefaults rewrites them.
     */
    protected boolean createMethod;
    protected boolean cascadeSave;
    protected boolean cascadeDelete;
    protected boolean allowDelete;
    protected boolean createNew;
    protected boolean autoCreateNew;
    protected boolean createAdd;
    protected boolean owned;
    protected boolean bServerSideCalc;

    /**
     * Database names for the index and the foreign key. setName, createDefaults and
     * _internalSetCreateMethod recompute them from the Model.
     */
    protected String indexDataSourceName;
    protected String fkeyDataSourceName; 
    
    private boolean recursive;
    protected boolean bIncludeVerifyMethod;

    /**
     * link is filled by getLink, and the other references by their own getters. Outside loading,
     * the setters for the select-hub, equal, merger, hier, group-by, group-by-merger, match,
     * unique, sort and default paths pass the replaced path to removeFromReferences.
     */
    protected Link link;
    protected Hub<LinkFKey> hubLinkFKey;
    protected ObjectDef ownerObjectDef;
    protected LinkProperty pickFromLinkProperty;
    protected boolean pickFromLinkPropertyCanBeChanged;
    protected PropertyPath selectHubPropertyPath;
    protected PropertyPath matchPropertyPath;
    protected PropertyPath matchStopPropertyPath;
    protected Property seqProperty;
    protected Property counterIdProperty;
    protected PropertyPath uniquePropertyPath;
    protected PropertyPath sortPropertyPath;
    protected boolean sortDescending;
    protected PropertyPath equalPropertyPath;
    protected PropertyPath mergerPropertyPath;
    protected PropertyPath hierPropertyPath;
    protected PropertyPath groupByPropertyPath, groupByMergerPropertyPath;
    protected PropertyPath defaultPropertyPath;
    protected boolean defaultPropertyPathIsHierarchy;
    protected boolean defaultPropertyPathCanBeChanged;
    
    /**
     * While true, every _isValid* check returns true at once, internalSetOwned and
     * internalSetSeqProperty skip their cascades, createDefaults returns immediately, and
     * internalSetCreateMethod skips its before-change event. _internalSetCreateMethod saves and
     * restores the old value, so it does not clear the flag early when it is called from
     * internalSetOwned or createDefaults.
     */
    private transient boolean bUpdating;  // set to true when properties are being set from within the class.

    protected boolean bImportMatch;
    protected boolean bUsuallyOne;
    protected boolean bMultiSelect;
    protected Hub<PropertyPath> hubCalcDependentPropertyPath;
    protected boolean bCouldBeLarge;

    protected String defaultValue;
    protected String confirmationMessage;
    protected boolean bOneAndOnlyOne;
    
    private Hub<ObjectCallbackType> hubObjectCallbackTypes;
    private Filter filter;
    

    
    /**
     * Leaves every field declared here at its Java default, so a new instance starts as TYPE_One
     * with its flags false and no references. createDefaults fills in real defaults once an
     * ObjectDef and a Link are attached.
     */
    public LinkProperty() {

        int xx = 4;
        xx++;
    }
    
    public int getType() {
        return type;
    }
    /**
     * The type is stored and the link is loaded before the many-to-many refresh, because
     * updateFKeys reads type. The change event fires after that refresh. Outside loading,
     * updateDefaults then rebuilds defaults and foreign keys on both ends.
     */
    public void setType(int newValue) {
        int old = type;
        fireBeforePropertyChange(P_Type, old, newValue);
        type = newValue;
        getLink();
        // A many-to-many link gets its foreign keys and its default data source name refreshed
        // here, for both ends, before the change event.
        if (!isLoading() && link != null && link.isMany2Many()) {
            updateFKeys();
            link.createDefaultDataSourceName();
            LinkProperty lp = link.getOppositeLinkProperty(this);
            lp.createDefaults();
            lp.updateFKeys();
        }
        
        firePropertyChange(P_Type, old, type);

        if (!isLoading()) {
            updateDefaults();
        }
    }

    /**
     * Rejects any numeric value other than TYPE_One (0) or TYPE_Many (1), after conversion with
     * OAConv.toInt. For example, a value of 2 sets the response text and disallows the change.
     */
    @OAObjCallback
    public void typeCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            int newValue = OAConv.toInt(em.getValue());
            if (newValue != TYPE_Many && newValue != TYPE_One) {
                em.setResponse("From Type must be ONE or MANY");
                em.setAllowed(false);
            }
            break;
        }
    }

    public String getDefaultValue() {
        return defaultValue;
    }
    /**
     * Stores the text as given, with no before-change event and no validation callback.
     */
    public void setDefaultValue(String s) {
        String old = this.defaultValue;
        defaultValue = s;
        firePropertyChange(P_DefaultValue, old, this.defaultValue);
    }


    /**
     * Rebuilds this end before the opposite end. createDefaults runs before updateFKeys because
     * the one-to-one branch of updateFKeys reads getCreateMethod, which createDefaults may just
     * have changed. The opposite end is regenerated the same way after the link's default data
     * source name is refreshed.
     */
    protected void updateDefaults() {
        createDefaults();
        updateFKeys();
        getLink();
        if (this.link != null) {
            this.link.createDefaultDataSourceName();
            LinkProperty lp = this.link.getOppositeLinkProperty(this);
            lp.createDefaults();
            lp.updateFKeys();
        }
    }

    
    /**
     * Outside loading, defaults and foreign keys are regenerated only when the property moves from
     * a previous ObjectDef or has no name yet, so a named property attached to its first ObjectDef
     * keeps its settings. The old value is captured before super.setObjectDef replaces it.
     */
    @Override
    public void setObjectDef(ObjectDef od) {
        ObjectDef old = this.objectDef;
        super.setObjectDef(od);

        if (!isLoading() && od != null) {
            if (old != null || name == null) {
                createDefaults();
                updateFKeys();
            }
        }
    }
    
    /**
     * Spaces become underscores, so "line item" is stored as "line_item". Setting the same name
     * again returns before any event. The upper name comes from OAString.mfcu, with the ObjectDef
     * name when one is present, and while loading it is only filled when missing. Outside loading,
     * with a Model present, every foreign key column, the index name and the foreign key name are
     * reset to the Model's defaults.
     */
    @Override
    public void setName(String newValue) {
        if (newValue != null) newValue = newValue.replace(' ', '_');
        if (name == newValue || (newValue != null && newValue.equals(name))) return;
        String old = name;
        this.name = newValue;
        firePropertyChange("Name", old, newValue);
        if (isLoading() && upperName != null) return;

        if (objectDef != null) {
            setUpperName(OAString.mfcu(newValue, objectDef.getName()));
        }
        else setUpperName(OAString.mfcu(newValue));

        if (isLoading()) return;
        
        Model md = getModel();
        if (md == null) return;

        Hub h = getLinkFKeys();
        // Hub entries are read with getAt until it returns null, a loop pattern used throughout
        // this class.
        for (int i=0; ;i++) {
            LinkFKey fkey = (LinkFKey) h.getAt(i);
            if (fkey == null) break;
            fkey.setDataSourceName( md.getDefaultColumnName(fkey) );
        }
        this.setIndexDataSourceName(md.getDefaultIndexName(this));
        this.setFkeyDataSourceName(md.getDefaultFKeyName(this));
    }
    
    /**
     * A value equal to the current name when case is ignored passes without a lookup, so a change
     * of case alone is accepted. Otherwise the owner ObjectDef's checkValidName decides, and a
     * clash sets a response that names that ObjectDef.
     */
    @OAObjCallback
    public void nameCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            String newValue = OAConv.toString(em.getValue());
            if ( (name == newValue) || (newValue != null && newValue.equalsIgnoreCase(name)) ) return;
            
            if (getObjectDef() != null && !getOwnerObjectDef().checkValidName(this, newValue)) {
                em.setResponse("Name already used by another property in "+ getOwnerObjectDef().getName() );
                em.setAllowed(false);
            }
            break;
        }
    }


    public int getCacheSize() {
        return cacheSize;
    }
    public void setCacheSize(int cacheSize) {
        int old = this.cacheSize;
        this.cacheSize = cacheSize;
        firePropertyChange(P_CacheSize, old, cacheSize);
    }  

    
    public boolean getRequired() {
        return required;
    }
    public void setRequired(boolean newValue) {
        boolean old = required;
        this.required = newValue;
        firePropertyChange(P_Required, old, newValue);
    }

    /**
     * VerifyPropertyChange applies three rules in order: an owned end cannot drop required, and
     * setting required true needs a create method and a TYPE_One end. For example, a MANY end with
     * a create method that asks for true gets "Type is not ONE".
     */
    @OAObjCallback
    public void requiredCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            if (owned && !newValue) {
                em.setResponse("Owner is true, required must be true");
                em.setAllowed(false);
            }
            else if (!createMethod && newValue) {
                em.setResponse("No method is being created");
                em.setAllowed(false);
            }
            else if (type != TYPE_One && newValue) {
                em.setResponse("Type is not ONE");
                em.setAllowed(false);
            }
            break;
        // AllowEnabled disables the field for link types other than 0, for owned ends, for ends
        // whose reverse is owned, for ends without a create method, and for MANY ends.
        case AllowEnabled:
            Link link = getLink();
            LinkProperty rlp = getReverseLinkProperty();
            if (link != null && link.getType() != 0) {
                em.setResponse("not a reference link");
                em.setAllowed(false);
            }
            else if (owned) {
                em.setResponse("Owner is true, required must be true");
                em.setAllowed(false);
            }
            else if (rlp != null && rlp.getOwned()) {
                em.setResponse("reverse owner is true");
                em.setAllowed(false);
            }
            else if (!createMethod) {
                em.setResponse("No method is being created");
                em.setAllowed(false);
            }
            else if (type != TYPE_One) {
                em.setResponse("Type is not ONE");
                em.setAllowed(false);
            }
            break;
        }
    }

    public boolean getCreateMethod() {
        return createMethod;
    }
    /**
     * Outside loading, the change must pass isValidPropertyChange. On refusal,
     * getIsValidPropertyChangeObjectCallback is called with the same arguments and an
     * OAEditException is thrown before the field is touched.
     */
    public void setCreateMethod(boolean newValue) {
        if (!isLoading()) {
            if (!isValidPropertyChange(P_CreateMethod, createMethod, newValue) ) {
                getIsValidPropertyChangeObjectCallback(P_CreateMethod, createMethod, newValue);
                throw new OAEditException(this, P_CreateMethod, newValue);
            }
        }
        internalSetCreateMethod(newValue);
    }

    
    /**
     * Internal path used by cascades, with no validation. The before-change event is skipped while
     * bUpdating is set or while loading. The field is written before _internalSetCreateMethod
     * runs, because the defaults and foreign-key code it reaches read createMethod.
     */
    private void internalSetCreateMethod(boolean newValue) {
        boolean old = createMethod;
        if (!bUpdating && !isLoading()) fireBeforePropertyChange(P_CreateMethod, old, newValue);
        this.createMethod = newValue;

        if (!isLoading()) _internalSetCreateMethod(newValue);
        firePropertyChange(P_CreateMethod, old, newValue);
    }

    /**
     * Turning the method off clears the settings that depend on it and sets allowDelete to true.
     * bUpdating is held true meanwhile so the _isValid checks accept the intermediate states, and
     * it is put back to false only if it was false before. Whatever the new value, foreign keys
     * are then refreshed on both ends.
     */
    private void _internalSetCreateMethod(boolean newValue) {
        if (!newValue) {
            boolean bHold = bUpdating;
            bUpdating = true;
            
            internalSetCascadeSave(false);
            internalSetCascadeDelete(false);
            internalSetAllowDelete(true);
            setRequired(false);
            internalSetCreateAdd(false);
            internalSetCreateNew(false);
            internalSetAutoCreateNew(false);
            internalSetSelectHubPropertyPath(null);
            
            internalSetMatchPropertyPath(null);
            setMatchStopPropertyPath(null);
            setEqualPropertyPath(null);

            internalSetSeqProperty(null);
            internalSetCounterIdProperty(null);
            internalSetPickFromLinkProperty(null);
            internalSetSortPropertyPath(null);

            if (!bHold) bUpdating = false;
        }
        if (getLink() != null) {
            boolean bHold = bUpdating;
            bUpdating = true;

            updateFKeys();
            link.createDefaultDataSourceName();
            LinkProperty lpRev = link.getOppositeLinkProperty(this);
            if (lpRev != null) lpRev.updateFKeys();
            Model md = getModel();
            // Index and foreign key names for both ends are re-derived only at the outermost call
            // (bHold false), so a caller that is already updating, such as createDefaults, keeps
            // control of those names.
            if (!bHold && md != null && lpRev != null) {
                setIndexDataSourceName(md.getDefaultIndexName(this));
                setFkeyDataSourceName(md.getDefaultFKeyName(this));
                lpRev.setIndexDataSourceName(md.getDefaultIndexName(lpRev));
                lpRev.setFkeyDataSourceName(md.getDefaultFKeyName(lpRev));
            }           
            if (!bHold) bUpdating = false;
        }
        // Refreshes this end once more after the opposite end's update, so this end sees the
        // result when a one-to-one link has moved its keys.
        updateFKeys();
    }

    /**
     * Sends VerifyPropertyChange to _isValidCreateMethod and AllowEnabled to
     * _isEnabledCreateMethod. A false result disallows the request, and the helper has already set
     * the response text. Most callbacks below follow this same shape.
     */
    @OAObjCallback
    public void createMethodCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidCreateMethod(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCreateMethod(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Turning the method off is refused when the opposite end of a type 0 link also has no create
     * method. After that, a TYPE_One end may drop it freely, and otherwise the change passes only
     * when neither end is owned. Trace: a MANY end with an owned opposite end that asks for false
     * reaches the last check and gets "Owner is true", while a ONE end that asks for false returns
     * true at the type check.
     */
    protected boolean _isValidCreateMethod(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        LinkProperty lp = getOppositeLinkProperty();
        if (lp == null) return true;
        if (!lp.createMethod && lp.getLink().getType() == 0) {
            if (!newValue) {
                if (msg != null) msg.setResponse("Cant set to false, to link CreateMethod is false");
                return false;
            }
        }
        if (type == TYPE_One && !newValue) return true;
        if (!lp.owned && !owned) return true;
        if (msg != null) msg.setResponse("Owner is true");
        return false;
    }
    /**
     * Mirrors _isValidCreateMethod using the current value. The field is locked when the opposite
     * type 0 end has no method and this end has one. After that, a TYPE_One end is enabled, and a
     * MANY end only when neither end is owned.
     */
    protected boolean _isEnabledCreateMethod(OAObjectCallback msg) {
        LinkProperty lp = getOppositeLinkProperty();
        if (lp == null) return true;
        if (!lp.createMethod && lp.getLink().getType() == 0) {
            if (getCreateMethod()) {
                if (msg != null) msg.setResponse("Cant set to false, to link CreateMethod is false");
                return false;
            }
        }
        if (type == TYPE_One) return true;
        if (!lp.owned && !owned) return true;
        if (msg != null) msg.setResponse("Owner is true");
        return false;
    }

    
    public boolean getServerSideCalc() {
        return bServerSideCalc;
    }
    public void setServerSideCalc(boolean b) {
        boolean old = bServerSideCalc;
        this.bServerSideCalc = b;
        firePropertyChange(P_ServerSideCalc, old, b);
    }

    
    public boolean getCascadeSave() {
        return cascadeSave;
    }
    /**
     * Outside loading, this setter validates and throws OAEditException on refusal. Cascades use
     * internalSetCascadeSave, which skips that check.
     */
    public void setCascadeSave(boolean newValue) {
        if (!isLoading()) {
            if (!isValidPropertyChange(P_CascadeSave, cascadeSave, newValue) ) {
                throw new OAEditException(this, P_CascadeSave, newValue);
            }
        }
        internalSetCascadeSave(newValue);
    }
    private void internalSetCascadeSave(boolean newValue) {
        boolean old = cascadeSave;
        this.cascadeSave = newValue;
        firePropertyChange(P_CascadeSave, old, newValue);
    }
    
    @OAObjCallback
    public void cascadeSaveCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidCascadeSave(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCascadeSave(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * An owned end on either side forces cascade save to stay true, and an end without a create
     * method cannot turn it on. Example: owned true with newValue false returns false with "Owner
     * is true, cascade save must be true".
     */
    protected boolean _isValidCascadeSave(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (owned && !newValue) {
            if (msg != null) msg.setResponse("Owner is true, cascade save must be true");
            return false;
        }
        LinkProperty lp = getOppositeLinkProperty();
        if (lp.owned && !newValue) {
            if (msg != null) msg.setResponse("Owner is true, cascade save must be true");
            return false;
        }
        if (!createMethod && newValue) {
            if (msg != null) msg.setResponse("Cant cascade save, since From Create Method is false");
            return false;
        }
        return true;        
    }
    /**
     * Enabled only for a type 0 link or no link, when neither end is owned and this end has a
     * create method. Without an opposite end it is disabled with no response text.
     */
    protected boolean _isEnabledCascadeSave(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (owned) {
            if (msg != null) msg.setResponse("Owner is true, cascade save must be true");
            return false;
        }
        LinkProperty lp = getOppositeLinkProperty();
        if (lp == null) return false;
        if (lp.owned) {
            if (msg != null) msg.setResponse("Owner is true, cascade save must be true");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("Cant cascade save, since From Create Method is false");
            return false;
        }
        return true;        
    }
    
    
    public boolean getCascadeDelete() {
        return cascadeDelete;
    }
    /**
     * Stores the value without validation. The rules are checked through cascadeDeleteCallback
     * instead.
     */
    public void setCascadeDelete(boolean newValue) {
        internalSetCascadeDelete(newValue);
    }
    private void internalSetCascadeDelete(boolean newValue) {
        boolean old = cascadeDelete;
        this.cascadeDelete = newValue;
        firePropertyChange(P_CascadeDelete, old, newValue);
    }

    @OAObjCallback
    public void cascadeDeleteCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidCascadeDelete(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCascadeDelete(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Applies the rules of _isValidCascadeSave to cascade delete, except that a missing opposite
     * end is tolerated here.
     */
    protected boolean _isValidCascadeDelete(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (owned && !newValue) {
            if (msg != null) msg.setResponse("To Owner is true, cascade delete must be true");
            return false;
        }
        LinkProperty lp = getOppositeLinkProperty();
        if (lp != null && lp.owned && !newValue) {
            if (msg != null) msg.setResponse("Owner is true, cascade delete must be true");
            return false;
        }
        if (!createMethod && newValue) {
            if (msg != null) msg.setResponse("Cant cascade delete, since From Create Method is false");
            return false;
        }
        return true;        
    }
    /**
     * Applies the enablement rules of _isEnabledCascadeSave to cascade delete: a link type other
     * than 0, an owned end on either side, or no create method disables it.
     */
    protected boolean _isEnabledCascadeDelete(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (owned) {
            if (msg != null) msg.setResponse("To Owner is true, cascade delete must be true");
            return false;
        }
        LinkProperty lp = getOppositeLinkProperty();
        if (lp.owned) {
            if (msg != null) msg.setResponse("Owner is true, cascade delete must be true");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("Cant cascade delete, since From Create Method is false");
            return false;
        }
        return true;        
    }
    
    
    public boolean getAllowDelete() {
        return allowDelete;
    }
    /**
     * Stores the value without validation. createDefaults and _internalSetCreateMethod reset it to
     * true through internalSetAllowDelete.
     */
    public void setAllowDelete(boolean newValue) {
        internalSetAllowDelete(newValue);
    }
    private void internalSetAllowDelete(boolean newValue) {
        boolean old = allowDelete;
        this.allowDelete = newValue;
        
        firePropertyChange(P_AllowDelete, old, newValue);
    }

    @OAObjCallback
    public void allowDeleteCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidAllowDelete(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledAllowDelete(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * The only refusal is turning allow delete on while the opposite end has no create method.
     * bUpdating bypasses it.
     */
    public boolean _isValidAllowDelete(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (owned && !newValue) {
        }
        LinkProperty lp = getOppositeLinkProperty();
        if (lp != null && lp.owned && !newValue) {
        }
        if (!lp.getCreateMethod()) {
            if (newValue) {
                if (msg != null) msg.setResponse("Cant change allow delete, method is not created");
                return false;
            }
        }
        return true;        
    }
    /**
     * Disabled for link types other than 0 and when the opposite end has no create method.
     */
    public boolean _isEnabledAllowDelete(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (owned) {
            
        }
        LinkProperty lp = getOppositeLinkProperty();
        if (lp != null && lp.owned) {
            
        }
        if (!lp.getCreateMethod()) {
            if (msg != null) msg.setResponse("Cant change allow delete, to method is not created");
            return false;
        }
        return true;        
    }
    
    
    public boolean getCreateNew() {
        return createNew;
    }
    public void setCreateNew(boolean newValue) {
        internalSetCreateNew(newValue);
    }
    /**
     * Outside loading, turning create-new off also turns auto-create-new off, so auto-create does
     * not remain set after this call.
     */
    private void internalSetCreateNew(boolean newValue) {
        boolean old = createNew;
        this.createNew = newValue;
        firePropertyChange(P_CreateNew, old, newValue);
        if (!newValue && !isLoading()) {
            setAutoCreateNew(false);
        }
    }
    

    @OAObjCallback
    public void createNewCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidCreateNew(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCreateNew(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Reference (0) and search (4) links, or a missing link, follow two rules: an owned end cannot
     * drop create-new, and a MANY end whose opposite end is owned cannot turn it on. Any other
     * link type accepts only false. For example, link type 2 with true gets "only reference and
     * search links can be true".
     */
    protected boolean _isValidCreateNew(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        Link link = getLink();
        // link types 0 = reference, 4 = search
        if (link == null || link.getType() == 0 || link.getType() == 4) {
            if (owned && !newValue) {
                if (msg != null) msg.setResponse("Cant change, Owner is set to true");
                return false;
            }
            if (type != TYPE_One) {
                LinkProperty lpRev = getOppositeLinkProperty();
                if (lpRev != null && lpRev.getOwned()) {
                    if (newValue) {
                        if (msg != null) msg.setResponse("Cant change, to Owner is set to true");
                        return false;
                    }
                }
            }
            return true;
        }
        if (newValue) {
            if (msg != null) msg.setResponse("only reference and search links can be true");
            return false;
        }
        return true;        
    }
    /**
     * Search links are enabled only on their MANY end. The field is locked when this end is owned
     * and create-new is on, or when the opposite end is owned and create-new is off. Other link
     * types are disabled.
     */
    protected boolean _isEnabledCreateNew(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null || link.getType() == 0 || (link.getType() == 4 && getType() == TYPE_Many) ) { 
            if (owned && getCreateNew()) {
                if (msg != null) msg.setResponse("Cant change, Owner is set to true");
                return false;
            }
            if (!createMethod && !getCreateNew()) {
            }
            LinkProperty lpRev = getOppositeLinkProperty();
            if (lpRev != null && lpRev.getOwned()) {
                if (!getCreateNew()) {
                    if (msg != null) msg.setResponse("Cant change, Owned is set to true");
                    return false;
                }
            }
            return true;
        }
        if (msg != null) msg.setResponse("not a reference or search link");
        return false;        
    }
    
    public boolean getAutoCreateNew() {
        return autoCreateNew;
    }
    public void setAutoCreateNew(boolean newValue) {
        internalSetAutoCreateNew(newValue);
    }
    private void internalSetAutoCreateNew(boolean newValue) {
        boolean old = autoCreateNew;
        this.autoCreateNew = newValue;
        firePropertyChange(P_AutoCreateNew, old, newValue);
    }
    
    /**
     * The annotation ties enablement to getTypeIsOne, and the helpers below add their own rules.
     */
    @OAObjCallback(enabledProperty="TypeIsOne")
    public void autoCreateNewCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidAutoCreateNew(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledAutoCreateNew(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Turning auto-create on needs a TYPE_One end whose reverse end is not owned. Turning it off
     * is always allowed.
     */
    protected boolean _isValidAutoCreateNew(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (newValue && type != TYPE_One) {
            if (msg != null) msg.setResponse("Type must be one");
            return false;
        }
        LinkProperty lpRev = getReverseLinkProperty();
        if (lpRev != null && lpRev.getOwned()) {
            if (newValue) {
                if (msg != null) msg.setResponse("cant auto create the owner");
                return false;
            }
        }
        return true;        
    }
    /**
     * Enabled only for a type 0 link or no link, on a ONE end whose reverse is not owned.
     */
    protected boolean _isEnabledAutoCreateNew(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null || link.getType() == 0) {
            if (type == TYPE_One) {
                LinkProperty lpRev = getReverseLinkProperty();
                if (lpRev != null && lpRev.getOwned()) {
                    if (msg != null) msg.setResponse("cant auto create the owner");
                    return false;
                }
                return true;
            }
            if (msg != null) msg.setResponse("Type must be one");
            return false;
        }
        if (msg != null) msg.setResponse("not a reference link");
        return false;        
    }
    
    public boolean getCreateAdd() {
        return createAdd;
    }
    public void setCreateAdd(boolean newValue) {
        internalSetCreateAdd(newValue);
    }
    private void internalSetCreateAdd(boolean newValue) {
        boolean old = createAdd;
        this.createAdd = newValue;
        firePropertyChange(P_CreateAdd, old, newValue);
    }
    
    @OAObjCallback
    public void createAddCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidCreateAdd(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCreateAdd(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }

    
    /**
     * For a type 0 link or no link, adding existing objects is refused on an owned end or on one
     * without a create method. Other link types accept only false.
     */
    protected boolean _isValidCreateAdd(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        Link link = getLink();
        if (link == null || link.getType() == 0) {
            if (getOwned() && newValue) {
                if (msg != null) msg.setResponse("Can not add existing Objects, since Owned is true");
                return false;
            }
            if (!createMethod && newValue) {
                if (msg != null) msg.setResponse("Can not add existing Objects, since From Create Method is false");
                return false;
            }
            return true;
        }
        if (newValue) {
            if (msg != null) msg.setResponse("non reference links create add must be false");
            return false;
        }
        return true;        
    }
    /**
     * Enabled only for a type 0 link or no link, on an end that is not owned, whose reverse is not
     * owned, and that has a create method.
     */
    protected boolean _isEnabledCreateAdd(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null || link.getType() == 0) {
            if (owned) {
                if (msg != null) msg.setResponse("Owner is true");
                return false;
            }
            LinkProperty rlp = getReverseLinkProperty();
            if (rlp != null && rlp.getOwned()) {
                if (msg != null) msg.setResponse("reverse owner is true");
                return false;
            }
            if (getOwned()) {
                if (msg != null) msg.setResponse("Can not add existing Objects, since owned is true");
                return false;
            }
            if (!createMethod) {
                if (msg != null) msg.setResponse("Can not add existing Objects, since From Create Method is false");
                return false;
            }
            return true;
        }
        if (msg != null) msg.setResponse("not a reference link");
        return false;        
    }
    
    
    public boolean getOwned() {
        return owned;
    }
    public void setOwned(boolean newValue) {
        internalSetOwned(newValue);
    }
    public void setOwner(boolean newValue) {
    }
    /**
     * After the event, the cascades run only outside loading and bUpdating. Making this end owned
     * enables its create method, moves required to the opposite end, sets cascade save and delete
     * true here and false there, disables adding existing objects on both ends, turns create-new
     * on here and off there, and sets recursive when that is enabled. Clearing ownership clears
     * recursive through the public setter.
     */
    private void internalSetOwned(boolean newValue) {
        boolean old = owned;
        this.owned = newValue;
        firePropertyChange(P_Owned, old, newValue);
        if (bUpdating || isLoading()) return;
        
        LinkProperty lpRev = getOppositeLinkProperty();
        
        if (owned) {
            bUpdating = true;
            internalSetCreateMethod(true);
            lpRev.setRequired(true);
            setRequired(false);
            lpRev.internalSetCascadeSave(false);
            internalSetCascadeSave(true);
            lpRev.internalSetCascadeDelete(false);
            internalSetCascadeDelete(true);
            lpRev.internalSetCreateAdd(false);
            internalSetCreateAdd(false);
            lpRev.internalSetCreateNew(false);
            internalSetCreateNew(true);
            lpRev.internalSetAutoCreateNew(false);
            internalSetAutoCreateNew(false);

            
            if (isEnabled(P_Recursive)) {
                internalSetRecursive(true);
            }
            bUpdating = false;
        }
        else setRecursive(false);

        // Both ends then take their create-add and create-new defaults, which can replace the
        // values assigned above. An owned MANY end normally keeps create-new true, because
        // getDefaultCreateNew counts ownership as a reason for true.
        setCreateAdd(getDefaultCreateAdd());
        setCreateNew(getDefaultCreateNew());        
        lpRev.setCreateAdd(lpRev.getDefaultCreateAdd());
        lpRev.setCreateNew(lpRev.getDefaultCreateNew());
    }

    
    @OAObjCallback
    public void ownedCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidOwned(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledOwned(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Each refusal returns !newValue, so clearing ownership is not refused once past the bUpdating
     * check. Setting true is refused in four cases: the end lacks a create method; the end is
     * TYPE_One and its reverse is not TYPE_One; another link property of this ObjectDef, other
     * than this end's reverse, already has an owned reverse; or the opposite end is owned.
     */
    public boolean _isValidOwned(boolean newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (!getCreateMethod()) {
            if (msg != null) msg.setResponse("Cant set Owned to true, create method is false");
            return !newValue;
        }
        if (type != TYPE_Many) {
            if (newValue) {
                LinkProperty rlp = getReverseLinkProperty();
                if (rlp == null || rlp.getType() != TYPE_One) {
                    if (msg != null) msg.setResponse("Cant set Owned to true, type has to be MANY");
                    return !newValue;
                }
            }
        }
        for (LinkProperty lp : getObjectDef().getLinkProperties()) {
            getReverseLinkProperty();
            if (lp == getReverseLinkProperty()) continue;
            if (lp.getReverseLinkProperty().getOwned()) {
                if (msg != null) msg.setResponse("already owned by another link");
                return !newValue;
            }
        }
        LinkProperty lpRev = getOppositeLinkProperty();
        if (lpRev != null && lpRev.getOwned()) {
            if (newValue) {
                if (msg != null) msg.setResponse("To Owned is already set");
                return !newValue;
            }
        }
        return true;        
    }
    /**
     * Disabled for link types other than 0, for a missing create method, and for a ONE end whose
     * reverse is not ONE. The scan for other owners runs only while this end is not owned, so an
     * end that is already owned is not disabled by it. An owned opposite end also disables the
     * field.
     */
    public boolean _isEnabledOwned(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (!getCreateMethod()) {
            if (msg != null) msg.setResponse("Cant set Owned to true, create method is false");
            return false;
        }
        LinkProperty rlp = getReverseLinkProperty();
        if (type == TYPE_One && (rlp == null || rlp.getType() != TYPE_One)) {
            if (msg != null) msg.setResponse("Cant set Owned to true, type has to be MANY, or One2One");
            return false;
        }
        if (!getOwned()) {
            for (LinkProperty lp : getObjectDef().getLinkProperties()) {
                getReverseLinkProperty();
                if (lp == getReverseLinkProperty()) continue;
                if (lp.getReverseLinkProperty().getOwned()) {
                    if (msg != null) msg.setResponse("already owned by another link");
                    return false;
                }
            }
        }    
        LinkProperty lpRev = getOppositeLinkProperty();
        if (lpRev != null && lpRev.getOwned()) {
            if (msg != null) msg.setResponse("To Owned already set");
            return false;
        }    
        return true;        
    }
    
    
    /**
     * A null result is not cached, so later calls try getObject again.
     */
    public Link getLink() {
        if (link == null) link = (Link) getObject(P_Link);
        return link;
    }
    /**
     * Outside loading, a link attached to a new object triggers createDefaults, and foreign keys
     * are refreshed for any object.
     */
    public void setLink(Link link) {
        Link old = this.link;
        this.link = link;
        firePropertyChange(P_Link, old, link);
        if (isLoading()) return;

        if (getNew()) createDefaults();
        
        updateFKeys();
    }

    /**
     * Loaded once from the P_LinkFkeys hub and reused. updateFKeys and setName work on this same
     * hub instance.
     */
    public Hub<LinkFKey> getLinkFKeys() {
        if (hubLinkFKey == null) {
            hubLinkFKey = (Hub<LinkFKey>) getHub(P_LinkFkeys);
        }
        return hubLinkFKey;
    }

    public LinkProperty getPickFromLinkProperty() {
        if (pickFromLinkProperty == null) {
            pickFromLinkProperty = (LinkProperty) getObject(P_PickFromLinkProperty);
        }
        return pickFromLinkProperty;
    }
    public void setPickFromLinkProperty(LinkProperty newValue) {
        this.internalSetPickFromLinkProperty(newValue);
    }
    /**
     * Outside loading, the value is forced to null when there is no create method. The old value
     * is read through the getter, so a reference not yet loaded is fetched before it is reported
     * as the previous value.
     */
    private void internalSetPickFromLinkProperty(LinkProperty newValue) {
        if (!isLoading() && !createMethod) newValue = null;
        LinkProperty old = getPickFromLinkProperty();
        pickFromLinkProperty = newValue;
        firePropertyChange(P_PickFromLinkProperty, old, newValue);
    }

    @OAObjCallback
    public void pickFromLinkPropertyCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            LinkProperty newValue = (LinkProperty) em.getValue();
            boolean b = _isValidPickFromLinkProperty(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledPickFromLinkProperty(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * A non-null pick-from link needs a create method. Clearing is allowed.
     */
    public boolean _isValidPickFromLinkProperty(LinkProperty value, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (!createMethod && value != null) {
            if (msg != null) msg.setResponse("Link Property cant be set, since Create From Method is not true");
            return false;
        }
        return true;        
    } 
    /**
     * Without a create method, the field stays enabled while a value is still set, so it can be
     * cleared. It also requires create-new.
     */
    public boolean _isEnabledPickFromLinkProperty(OAObjectCallback msg) {
        if (!createMethod && pickFromLinkProperty == null) {
            if (msg != null) msg.setResponse("Link Property cant be set, since Create From Method is not true");
            return false;
        }
        if (!createNew) {
            if (msg != null) msg.setResponse("Link Property cant be set, since Create new is not true");
            return false;
        }
        return true;        
    } 


    public Filter getFilter(){
        if (filter == null) filter = (Filter) getObject(P_Filter);
        return filter;
    }
    public void setFilter(Filter newValue){
        internalSetFilter(newValue);
    }
    /**
     * Uses the same null-forcing rule as internalSetPickFromLinkProperty, here for the filter.
     */
    private void internalSetFilter(Filter newValue){
        if (!isLoading() && !createMethod) newValue = null;
        Filter old = getFilter();
        filter = newValue;
        firePropertyChange(P_Filter, old, newValue);
    }

    @OAObjCallback
    public void filterCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            Filter newValue = (Filter) em.getValue();
            boolean b = _isValidFilter(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledFilter(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * A non-null filter needs a create method. Clearing is allowed.
     */
    public boolean _isValidFilter(Filter value, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (!createMethod && value != null) {
            if (msg != null) msg.setResponse("Filter cant be set, since Create Method is not true");
            return false;
        }
        return true;        
    } 
    public boolean _isEnabledFilter(OAObjectCallback msg) {
        if (!createMethod) {
            if (msg != null) msg.setResponse("Filter cant be set, since Create Method is not true");
            return false;
        }
        return true;        
    }

    public PropertyPath getSelectHubPropertyPath() {
        if (selectHubPropertyPath == null) {
            selectHubPropertyPath = (PropertyPath) getObject(P_SelectHubPropertyPath);
        }
        return selectHubPropertyPath;
    }
    public void setSelectHubPropertyPath(PropertyPath newValue) {
        internalSetSelectHubPropertyPath(newValue);
    }
    /**
     * Outside loading, the replaced path is detached with removeFromReferences after the event.
     * During loading nothing is detached. The other path setters follow the same order.
     */
    private void internalSetSelectHubPropertyPath(PropertyPath newValue) {
        PropertyPath old = selectHubPropertyPath;
        this.selectHubPropertyPath = newValue;
        firePropertyChange(P_SelectHubPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }

    @OAObjCallback
    public void selectHubPropertyPathCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            PropertyPath newValue = (PropertyPath) em.getValue();
            boolean b = _isValidSelectHubPropertyPath(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledSelectHubPropertyPath(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }

    /**
     * Owned ends and ends without a create method accept only null.
     */
    public boolean _isValidSelectHubPropertyPath(PropertyPath newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (getOwned() && newValue != null) {
            if (msg != null) msg.setResponse("Link is owned, can only create new objects.");
            return false;
        }
        if (!createMethod && newValue != null) {
            if (msg != null) msg.setResponse("Create method is false");
            return false;
        }
        return true;        
    } 
    /**
     * Enabled only on an end that is not owned, whose reverse is not owned, that has a create
     * method, and that adds existing objects (createAdd).
     */
    public boolean _isEnabledSelectHubPropertyPath(OAObjectCallback msg) {
        if (getOwned()) {
            if (msg != null) msg.setResponse("Link is owned, can only create new objects.");
            return false;
        }
        LinkProperty rlp = getReverseLinkProperty();
        if (rlp != null && rlp.getOwned()) {
            if (msg != null) msg.setResponse("cant select owner object");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("Create method is false");
            return false;
        }
        if (!createAdd) {
            if (msg != null) msg.setResponse("Add method is false");
            return false;
        }
        return true;        
    } 

    public PropertyPath getEqualPropertyPath() {
        if (equalPropertyPath == null) {
            equalPropertyPath = (PropertyPath) getObject(P_EqualPropertyPath);
        }
        return equalPropertyPath;
    }
    /**
     * Public setter with no validation. _internalSetCreateMethod and createDefaults call it
     * directly to clear the path.
     */
    public void setEqualPropertyPath(PropertyPath newValue) {
        PropertyPath old = equalPropertyPath;
        this.equalPropertyPath = newValue;
        firePropertyChange(P_EqualPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }

    public PropertyPath getMergerPropertyPath() {
        if (mergerPropertyPath == null) {
            mergerPropertyPath = (PropertyPath) getObject(P_MergerPropertyPath);
        }
        return mergerPropertyPath;
    }
    public void setMergerPropertyPath(PropertyPath newValue) {
        PropertyPath old = mergerPropertyPath;
        this.mergerPropertyPath = newValue;
        firePropertyChange(P_MergerPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }
    
    public PropertyPath getHierPropertyPath() {
        if (hierPropertyPath == null) {
            hierPropertyPath = (PropertyPath) getObject(P_HierPropertyPath);
        }
        return hierPropertyPath;
    }
    public void setHierPropertyPath(PropertyPath newValue) {
        PropertyPath old = hierPropertyPath;
        this.hierPropertyPath = newValue;
        firePropertyChange(P_HierPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }

    public PropertyPath getGroupByPropertyPath() {
        if (groupByPropertyPath == null) {
            groupByPropertyPath = (PropertyPath) getObject(P_GroupByPropertyPath);
        }
        return groupByPropertyPath;
    }
    public void setGroupByPropertyPath(PropertyPath newValue) {
        PropertyPath old = groupByPropertyPath;
        this.groupByPropertyPath = newValue;
        firePropertyChange(P_GroupByPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }
    
    public PropertyPath getGroupByMergerPropertyPath() {
        if (groupByMergerPropertyPath == null) {
            groupByMergerPropertyPath = (PropertyPath) getObject(P_GroupByMergerPropertyPath);
        }
        return groupByMergerPropertyPath;
    }
    public void setGroupByMergerPropertyPath(PropertyPath newValue) {
        PropertyPath old = groupByMergerPropertyPath;
        this.groupByMergerPropertyPath = newValue;
        firePropertyChange(P_GroupByMergerPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }
    
    public PropertyPath getMatchPropertyPath() {
        if (matchPropertyPath == null) {
            matchPropertyPath = (PropertyPath) getObject(P_MatchPropertyPath);
        }
        return matchPropertyPath;
    }
    public void setMatchPropertyPath(PropertyPath newValue) {
        internalSetMatchPropertyPath(newValue);
    }
    /**
     * After storing and detaching as the other path setters do, a non-null path outside loading
     * marks matching TYPE_One link properties of this ObjectDef as required.
     */
    private void internalSetMatchPropertyPath(PropertyPath newValue) {
        PropertyPath old = matchPropertyPath;
        this.matchPropertyPath = newValue;
        firePropertyChange(P_MatchPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();

        if (isLoading() || newValue == null) return;
        // mark the matching reference link(s) of this object as required
        
        if (newValue.getLookupProperty()) {
            for (int i=0 ;; i++) {
                LinkProperty lpz = getObjectDef().getLinkProperties().getAt(i);
                if (lpz == null) break;
                if (lpz.getObjectDef().getName().equalsIgnoreCase(newValue.getPropertyPath())) {
                    if (lpz.getType() == TYPE_One) {
                        lpz.setRequired(true);
                    }                    
                }
            }
            return;
        }
        
        // Otherwise the target is the path's end property when that is a LinkProperty, or else the
        // link property of the path's last PropertyPathLink. A null last link or a null link
        // property ends the method.
        AbstractProperty ap = newValue.getEndProperty();
        LinkProperty lp;
        if (ap instanceof LinkProperty) {
            lp = (LinkProperty) ap;
        }
        else {
            Hub h = newValue.getPropertyPathLinks();
            PropertyPathLink ppl = (PropertyPathLink) h.getAt(h.getSize()-1);
            if (ppl == null) return;
            lp = ppl.getLinkProperty();
            if (lp == null) return;
        }
        // Only the first TYPE_One link property pointing at the target's ObjectDef becomes
        // required, and then the loop stops.
        for (int i=0 ;; i++) {
            LinkProperty lpz = getObjectDef().getLinkProperties().getAt(i);
            if (lpz == null) break;
            if (lpz.getObjectDef() == lp.getObjectDef()) {
                if (lpz.getType() == TYPE_One) {
                    lpz.setRequired(true);
                    break;
                }
            }
        }
    }
    
    @OAObjCallback
    public void matchPropertyPathCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            PropertyPath newValue = (PropertyPath) em.getValue();
            boolean b = _isValidMatchPropertyPath(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledMatchPropertyPath(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * A non-null match path needs a MANY end with a create method.
     */
    public boolean _isValidMatchPropertyPath(PropertyPath newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (type != TYPE_Many && newValue != null) {
            if (msg != null) msg.setResponse("Match Property cant be set, from type has to be MANY");
            return false;
        }
        if (!createMethod && newValue != null) {
            if (msg != null) msg.setResponse("Match Property cant be set, from create method is false");
            return false;
        }
        return true;        
    } 
    /**
     * Disabled for link types other than 0, for ONE ends, and without a create method.
     */
    public boolean _isEnabledMatchPropertyPath(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (type != TYPE_Many) {
            if (msg != null) msg.setResponse("Match Property cant be set, from type has to be MANY");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("Match Property cant be set, from create method is false");
            return false;
        }
        return true;        
    } 

    public PropertyPath getMatchStopPropertyPath() {
        if (matchStopPropertyPath == null) {
            matchStopPropertyPath = (PropertyPath) getObject(P_MatchStopPropertyPath);
        }
        return matchStopPropertyPath;
    }
    /**
     * Stores the path and fires the change, with no validation and no detach of the old path.
     */
    public void setMatchStopPropertyPath(PropertyPath newValue) {
        PropertyPath old = matchStopPropertyPath;
        this.matchStopPropertyPath = newValue;
        firePropertyChange(P_MatchStopPropertyPath, old, newValue);
    }

    /**
     * The body adds no rules. The annotation ties enablement to P_MatchPropertyPath.
     */
    @OAObjCallback(enabledProperty=P_MatchPropertyPath)
    public void matchStopPropertyPathCallback(OAObjectCallback em) {
    }

    public boolean _isEnabledEqualPropertyPath(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        return true;        
    } 
    
    /**
     * Accepts a numeric property that is neither the unique id nor auto-sequenced. The seq check
     * below differs by requiring auto-sequence.
     */
    public boolean _isValidCounterProperty(Property pd) {
        if (pd == null) return false;
        if (pd.getUniqueId()) return false;
        if (!OAType.isNumeric(pd.getType())) return false;
        if (pd.getAutoSequence()) return false;
        return true;
    }

    public Property getSeqProperty() {
        if (seqProperty == null) {
            seqProperty = (Property) getObject(P_SeqProperty);
        }
        return seqProperty;
    }
    public void setSeqProperty(Property newValue) {
        internalSetSeqProperty(newValue);
    }
    /**
     * Outside loading and bUpdating, a non-null seq property also becomes the sort path: a new
     * single-step PropertyPath from this ObjectDef, named after the property, with bUpdating
     * raised around the call. Clearing the seq property leaves the sort path in place.
     */
    private void internalSetSeqProperty(Property newValue) {
        Property old = seqProperty;
        this.seqProperty = newValue;
        firePropertyChange(P_SeqProperty, old, newValue);

        if (bUpdating || isLoading()) return;
        if (newValue != null) {
            bUpdating = true;
            PropertyPath pp = new PropertyPath(getObjectDef(), newValue.getName());
            internalSetSortPropertyPath(pp);
            bUpdating = false;
        }
    }

    @OAObjCallback
    public void seqPropertyCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            Property newValue = (Property) em.getValue();
            boolean b = _isValidSeqProperty(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledSeqProperty(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Needs a MANY end and a property that passes the single-argument check below: not the unique
     * id, numeric, and auto-sequenced.
     */
    public boolean _isValidSeqProperty(Property newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (type != TYPE_Many && newValue != null) {
            if (msg != null) msg.setResponse("From Type is not MANY");
            return false;
        }
        if (newValue != null && !_isValidSeqProperty(newValue)) {
            if (msg != null) msg.setResponse("Not a valid Seq Property");
            return false;
        }
        return true;        
    }
    public boolean _isValidSeqProperty(Property pd) {
        if (pd == null) return false;
        if (pd.getUniqueId()) return false;
        if (!OAType.isNumeric(pd.getType())) return false;
        if (!pd.getAutoSequence()) return false;
        return true;
    }
    /**
     * Disabled for link types other than 0, for ONE ends, and without a create method.
     */
    public boolean _isEnabledSeqProperty(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (type != TYPE_Many) {
            if (msg != null) msg.setResponse("From Type is not MANY");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("From Create Method is false");
            return false;
        }
        return true;        
    }

    public Property getCounterIdProperty() {
        if (counterIdProperty == null) {
            counterIdProperty = (Property) getObject(P_CounterIdProperty);
        }
        return counterIdProperty;
    }
    public void setCounterIdProperty(Property newValue) {
        internalSetCounterIdProperty(newValue);
    }
    /**
     * Stores the property and fires the change. _internalSetCreateMethod and createDefaults clear
     * it through here.
     */
    private void internalSetCounterIdProperty(Property newValue) {
        Property old = counterIdProperty;
        this.counterIdProperty = newValue;
        firePropertyChange(P_CounterIdProperty, old, newValue);
    }

    @OAObjCallback
    public void counterIdPropertyCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            Property newValue = (Property) em.getValue();
            boolean b = _isValidCounterIdProperty(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCounterIdProperty(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * A non-null counter id needs a create method and a MANY end.
     */
    public boolean _isValidCounterIdProperty(Property newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (!createMethod && newValue != null) {
            if (msg != null) msg.setResponse("From Create Method is false");
            return false;
        }
        if (type != TYPE_Many && newValue != null) {
            if (msg != null) msg.setResponse("Type is not MANY");
            return false;
        }
        return true;        
    }
    public boolean _isEnabledCounterIdProperty(OAObjectCallback msg) {
        if (!createMethod) {
            if (msg != null) msg.setResponse("From Create Method is false");
            return false;
        }
        if (type != TYPE_Many) {
            if (msg != null) msg.setResponse("From Type is not MANY");
            return false;
        }
        return true;        
    }

    public PropertyPath getUniquePropertyPath() {
        if (uniquePropertyPath == null) {
            uniquePropertyPath = (PropertyPath) getObject(P_UniquePropertyPath);
        }
        return uniquePropertyPath;
    }
    public void setUniquePropertyPath(PropertyPath newValue) {
        internalSetUniquePropertyPath(newValue);
    }
    /**
     * Cleared by createDefaults. Outside loading, the old path is detached after the event.
     */
    private void internalSetUniquePropertyPath(PropertyPath newValue) {
        PropertyPath old = uniquePropertyPath;
        this.uniquePropertyPath = newValue;
        firePropertyChange(P_UniquePropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }

    @OAObjCallback
    public void uniquePropertyPathCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            PropertyPath newValue = (PropertyPath) em.getValue();
            boolean b = _isValidUniquePropertyPath(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledUniquePropertyPath(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Besides a create method and a MANY end, the path must start at this ObjectDef and contain no
     * dot. So "code" passes, while "customer.code" is refused as not belonging to this object.
     */
    public boolean _isValidUniquePropertyPath(PropertyPath newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (!createMethod && newValue != null) {
            if (msg != null) msg.setResponse("Create Method is false");
            return false;
        }
        if (type != TYPE_Many && newValue != null) {
            if (msg != null) msg.setResponse("Type is not MANY");
            return false;
        }
        if (newValue != null) {
            String s = newValue.getPropertyPath();
            if (newValue.getFromObjectDef() != getObjectDef() || (s != null && s.indexOf('.') >= 0)) {
                if (msg != null) msg.setResponse("Property must be for this object");
                return false;
            }
        }
        return true;        
    }
    public boolean _isEnabledUniquePropertyPath(OAObjectCallback msg) {
        Link link = getLink();
        if (link != null && link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("From Create Method is false");
            return false;
        }
        if (type != TYPE_Many) {
            if (msg != null) msg.setResponse("From Type is not MANY");
            return false;
        }
        return true;        
    }
    
    public PropertyPath getSortPropertyPath() {
        if (sortPropertyPath == null) {
            sortPropertyPath = (PropertyPath) getObject(P_SortPropertyPath);
        }
        return sortPropertyPath;
    }
    public void setSortPropertyPath(PropertyPath newValue) {
        internalSetSortPropertyPath(newValue);
    }
    /**
     * Also reached from internalSetSeqProperty with a path built from the seq property.
     */
    private void internalSetSortPropertyPath(PropertyPath newValue) {
        PropertyPath old = sortPropertyPath;
        this.sortPropertyPath = newValue;
        firePropertyChange(P_SortPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }

    @OAObjCallback
    public void sortPropertyPathCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            PropertyPath newValue = (PropertyPath) em.getValue();
            boolean b = _isValidSortPropertyPath(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledSortPropertyPath(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Once a seq property exists, only null or the current sort path passes, because
     * internalSetSeqProperty sets the sort path from the seq property.
     */
    public boolean _isValidSortPropertyPath(PropertyPath newValue, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (type != TYPE_Many && newValue != null) {
            if (msg != null) msg.setResponse("Type is not MANY");
            return false;
        }
        if (seqProperty != null && newValue != null && newValue != sortPropertyPath) {
            if (msg != null) msg.setResponse("Sequence property is already set, sort property cant be changed");
            return false;
        }
        
        if (!createMethod && newValue != null) {
            if (msg != null) msg.setResponse("Create Method is false");
            return false;
        }
        return true;        
    }
    /**
     * Disabled for ONE ends, while a seq property is set, or without a create method.
     */
    public boolean _isEnabledSortPropertyPath(OAObjectCallback msg) {
        if (type != TYPE_Many) {
            if (msg != null) msg.setResponse("Type is not MANY");
            return false;
        }
        if (seqProperty != null) {
            if (msg != null) msg.setResponse("Sequence property is already set, sort property cant be changed");
            return false;
        }
        if (!createMethod) {
            if (msg != null) msg.setResponse("Create Method is false");
            return false;
        }
        return true;        
    }
    
    public int getYPos() {
        return yPos;
    }
    public void setYPos(int x) {
        int old = yPos;
        this.yPos = x;
        firePropertyChange("yPos", old, yPos);
    }
    /**
     * Outside loading, the other end of the link gets od as its ObjectDef. That end is the to-end,
     * or the from-end when this is the to-end, so this end's owner and the other end's ObjectDef
     * are set together.
     */
    public void setOwnerObjectDef(ObjectDef od) {
        ObjectDef old = ownerObjectDef;
        this.ownerObjectDef = od;
        firePropertyChange(P_OwnerObjectDef, old, od);
        if (isLoading()) return;

        Link link = getLink();
        if (link != null) {
            LinkProperty lp = link.getToLinkProperty();
            if (lp == this) lp = getLink().getFromLinkProperty();
            if (lp != null) lp.setObjectDef(od);
        }
    }
    /**
     * Loaded through super.getObject and cached once non-null.
     */
    public ObjectDef getOwnerObjectDef() {
        if (ownerObjectDef == null) {
            ownerObjectDef = (ObjectDef) super.getObject(P_OwnerObjectDef);
        }
        return ownerObjectDef;
    }

    /**
     * The flags select behaviour in updateFKeys(boolean, boolean). bForce skips both the MANY-end
     * clearing and the one-to-one arbitration, while bFlag skips only the arbitration and is
     * passed when one end asks the other to take the keys.
     */
    protected void updateFKeys() {
        updateFKeys(false, false);
    }
    protected void updateFKeys(boolean bForce) {
        updateFKeys(bForce, false);
    }
    /**
     * Only type 0 links have foreign keys. A MANY end without a link table keeps none. A missing
     * ObjectDef or link end leaves the hub as it is, and a missing Model empties it.
     */
    protected void updateFKeys(boolean bForce, boolean bFlag) {
        Link link = getLink();
        if (link == null) return;
        if (link.getType() != 0) return;
        
        if (!bForce && type == TYPE_Many && !link.getRequiresLinkTable()) {
            getLinkFKeys().clear();
            return;
        }
        
        ObjectDef od = getObjectDef();
        if (od == null) return;
        Model md = getModel();
        if (md == null) {
            getLinkFKeys().clear();
            return;            
        }
        
        LinkProperty lpFrom = link.getFromLinkProperty();
        LinkProperty lpTo = link.getToLinkProperty();
        if (lpFrom == null || lpTo == null) return;
        
        // When both ends are TYPE_One, a from-end without a method clears itself and, if the
        // to-end has no keys, calls lpTo.updateFKeys(false, true), which skips this block and
        // builds the keys there. A from-end with a method clears the to-end and continues below.
        // Called on the to-end without bFlag, the method keeps the to-end's keys only when it has
        // a method and the from-end has none.
        if (!bForce && !bFlag) {
            // if both sides are ONE, only one side keeps the fkeys

            boolean bOne = false;
            if (lpFrom == this) bOne = (type == TYPE_One);
            else bOne = (lpFrom.getType() == TYPE_One);
            if (bOne) {
                bOne = false;
                if (lpTo == this) bOne = type == TYPE_One;
                else bOne = (lpTo.getType() == TYPE_One);
                if (bOne) {
                    if (this == lpFrom) {
                        if (!lpFrom.getCreateMethod()) {
                            getLinkFKeys().clear();
                            if (lpTo.getLinkFKeys().getSize() == 0) {
                                lpTo.updateFKeys(false, true);
                            }
                            return;
                        }
                        if (lpTo.getLinkFKeys().getSize() > 0) {
                            lpTo.getLinkFKeys().clear();
                        }
                    }
                    else {
                        if (!lpTo.getCreateMethod() || lpFrom.getCreateMethod()) {
                            getLinkFKeys().clear();
                            if (lpFrom.getLinkFKeys().getSize() == 0) {
                                lpFrom.updateFKeys(false, true);
                            }
                            return;
                        }
                    }
                }
            }
        }
        
        // verify/create ObjFKeys
        Hub h = getLinkFKeys();
        // Existing rows are pruned: an entry is removed when its property is set but is not a
        // unique id belonging to an ObjectDef. i-- re-reads the slot that the removal shifted
        // down.
        for (int i=0;;i++) {
            LinkFKey fk = (LinkFKey) h.getAt(i);
            if (fk == null) break;
            Property p = fk.getProperty();
            if (p == null || (p.getUniqueId() && p.getObjectDef() != null)) continue;
            h.remove(i);
            i--;
        }
        // Then each key property of this ObjectDef with no matching row, matched by property
        // identity, gets a new LinkFKey bound to this link property and named by the Model's
        // default column name.
        h = od.getProperties();
        for (int i=0; ;i++) {
            Property p = (Property) h.getAt(i);
            if (p == null) break;
            if (!p.isKey()) continue;
            LinkFKey fk = null;
            for (int j=0; ;j++) {
                LinkFKey fkx = (LinkFKey) getLinkFKeys().getAt(j);
                if (fkx == null) break;
                if (p == fkx.getProperty()) {
                    fk = fkx;
                    break;
                }
            }
            if (fk == null) {
                fk = new LinkFKey();
                fk.setProperty(p);
                fk.setLinkProperty(this);
                fk.setDataSourceName(md.getDefaultColumnName(fk));
            }
        }
    }

    
    
    /** 
     * called when objects is created/added to ObjectDef or link .type has changed.
     */
    public void createDefaults() {
        // Does nothing while bUpdating or loading, or without an ObjectDef and a Link. It raises
        // bUpdating so internalSetOwned skips its cascade and the validators pass, names the
        // property, and then resets the flags and references. bUpdating is set back to false at
        // the end.
        if (bUpdating || isLoading()) return;
        ObjectDef od = getObjectDef();
        if (od == null) return;
        Link link = getLink();
        if (link == null) return;

        bUpdating = true;
        createDefaultName();
        getReverseLinkProperty();

        boolean b;
        // Owned starts true only for a MANY end whose ObjectDef is marked default-as-owned.
        if (getObjectDef().getDefaultAsOwned() && getType() == TYPE_Many) b = true;
        else b = false;
        internalSetOwned(b);
        link = getLink();
        setRequired(false);
        internalSetCascadeSave(false);
        internalSetCascadeDelete(false);
        internalSetAllowDelete(true);
    
        b = getDefaultCreateNew();
        internalSetCreateNew(b);
        b = getDefaultCreateAdd();
        internalSetCreateAdd(b);
        internalSetAutoCreateNew(false);

        internalSetSortPropertyPath(null);
        internalSetSelectHubPropertyPath(null);
        internalSetMatchPropertyPath(null);
        setEqualPropertyPath(null);
        internalSetSeqProperty(null);
        internalSetCounterIdProperty(null);
        internalSetUniquePropertyPath(null);
        internalSetPickFromLinkProperty(null);
        internalSetRecursive(false);
        internalSetImportMatch(false);

        
        // Index and foreign key names are taken from the Model when one is reachable.
        Model md = getModel();
        if (md != null) {
            this.setIndexDataSourceName(md.getDefaultIndexName(this));        
            this.setFkeyDataSourceName(md.getDefaultFKeyName(this));        
        }

        
        // CreateMethod is set near the end and only for reference links, after which CreateNew and
        // CreateAdd are recomputed. It is true unless the owner ObjectDef has
        // NoReverseCreateMethod, but a self-referencing link always gets it.
        if (link.getType() == 0) {
            // Example: an owner with NoReverseCreateMethod gives false at first, but a reverse end
            // on this same ObjectDef turns it true through the OR. The recompute matters because
            // getDefaultCreateNew and getDefaultCreateAdd return false while the create method is
            // false.
            b = !getOwnerObjectDef().getNoReverseCreateMethod();
            b |= (getReverseLinkProperty() != null && getObjectDef() == getReverseLinkProperty().getObjectDef());
            internalSetCreateMethod(b);
            internalSetCreateNew(getDefaultCreateNew());
            internalSetCreateAdd(getDefaultCreateAdd());
        }
        bUpdating = false;
    }


    /**
     * Returns false when there is no ObjectDef, no link, a link type other than 0, or no reverse
     * end, and at the end whenever this end has no create method. A MANY end starts true when its
     * ObjectDef is not a lookup, is self-referencing, or this end is owned. That turns false for a
     * many-to-many link with an owned reverse, for a non-recursive end used by a pick-from link,
     * or for an unowned non-recursive end of an ObjectDef that has owners and no pick-from link.
     */
    public boolean getDefaultCreateNew() {
        ObjectDef od = getObjectDef();
        if (od == null) return false;
        Link link = getLink();
        if (link == null) return false;
        if (link.getType() != 0) return false;
        LinkProperty rlp = getReverseLinkProperty();
        if (rlp == null) return false;
        
        boolean b = false;
        if (getType() == TYPE_Many) {
            b = !od.getLookup() || rlp.getObjectDef() == od || getOwned();
            
            if (b && link.isMany2Many() && rlp.getOwned()) b = false;
            if (!getRecursive()) {
                if (b && LinkPropertyDelegate.isUsedByPickFromLink(this)) b = false;

                if (b && !getOwned() && ObjectDefDelegate.getOwners(getObjectDef()).length != 0 && getPickFromLinkProperty() == null) b = false;
            }
        }
        else {
            if (rlp.getType() == TYPE_One) {
                b = true;
                if (rlp.getOwned()) b = false;
            }
            if (b && !getOwned() && ObjectDefDelegate.getOwners(getObjectDef()).length != 0) b = false;
            
            if (!b && od.getNoReverseCreateMethod()) {
                if (!rlp.getCreateMethod()) b = true;
            }
        }
        if (!getCreateMethod()) b = false;
        return b;
    }    
    /**
     * Uses the same guard clauses as getDefaultCreateNew. A MANY end adds existing objects unless
     * it is owned, unless the link is many-to-many with an owned reverse, or unless the reverse is
     * required and the ObjectDef's owner link picks from that reverse. A ONE end of a one-to-one
     * link adds when neither end is owned, and other ONE ends add. No create method means false.
     */
    public boolean getDefaultCreateAdd() {
        ObjectDef od = getObjectDef();
        if (od == null) return false;
        Link link = getLink();
        if (link == null) return false;
        if (link.getType() != 0) return false;
        LinkProperty rlp = getReverseLinkProperty();
        if (rlp == null) return false;
        
        boolean b = false;
        if (getType() == TYPE_Many) {
            b = !getOwned();
            if (b && link.isMany2Many() && rlp.getOwned()) b = false;

            if (b && rlp.getRequired()) {
                LinkProperty lpx = ObjectDefDelegate.getOwnerLinkForLinkObject(getObjectDef());
                if (lpx != null && lpx.getPickFromLinkProperty() == rlp) b = false;
            }
        }
        else {
            if (link.isOne2One()) {
                if (getOwned()) b = false;
                else b = !rlp.getOwned();
            }
            else b = true;
        }
        if (!getCreateMethod()) b = false;
        return b;
    }   
    
    public void createDefaultName() {
        createDefaultName(this.type);
    }
    /**
     * Tries the suffixes "", "2", "3" and so on until the owner ObjectDef accepts a name through
     * checkValidName; with no owner, the first name is taken. A MANY end builds on the plural
     * name: "root" when the ObjectDef has a recursive link and the reverse is on another
     * ObjectDef, "merge", "calc", "hier" or "search" for link types 1 to 4, otherwise the plural
     * lower name. A ONE end uses the singular name, with "parent" for a same-object link. Example:
     * a taken "orders" yields "orders2".
     */
    public void createDefaultName(int type) {
        if (getObjectDef() == null) return;
        String newName = "";
        String displayName=null;
        for (int i=1; ;i++) {
            if (i>1) newName = ""+i;
            else newName = "";

            getReverseLinkProperty();
            if (type == TYPE_Many) {
                if (ObjectDefDelegate.getRecursiveLinkProperty(getObjectDef()) != null && 
                        getReverseLinkProperty().getObjectDef() != getObjectDef()) {
                    newName = "root" + getObjectDef().getPluralName() + newName;
                    displayName = "Root " + getObjectDef().getPluralDisplayName();
                }
                else if (getLink().getType() == 1) {
                    newName = "merge" + getObjectDef().getPluralName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getPluralName());
                }
                else if (getLink().getType() == 2) {
                    newName = "calc" + getObjectDef().getPluralName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getPluralName());
                }
                else if (getLink().getType() == 3) {
                    newName = "hier" + getObjectDef().getPluralName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getPluralName());
                }
                else if (getLink().getType() == 4) {
                    newName = "search" + getObjectDef().getPluralName() + newName;
                    displayName = "Search "+ OAString.getDisplayName(getObjectDef().getPluralName());
                }
                else {
                    newName = getObjectDef().getPluralLowerName() + newName;
                    displayName = getObjectDef().getPluralDisplayName();
                }
            }
            else {
                if (getLink().isSameObject()) {
                    newName = "parent" + getObjectDef().getName() + newName;
                    displayName = "Parent " + getObjectDef().getDisplayName();
                }
                else if (getLink().getType() == 3) {
                    newName = "hier" + getObjectDef().getName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getName());
                }
                else if (getLink().getType() == 1) {
                    newName = "merge" + getObjectDef().getName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getName());
                }
                else if (getLink().getType() == 2) {
                    newName = "calc" + getObjectDef().getName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getName());
                }
                else if (getLink().getType() == 4) {
                    newName = "search" + getObjectDef().getName() + newName;
                    displayName = "Search "+ OAString.getDisplayName(getObjectDef().getName());
                }
                else {
                    newName = getObjectDef().getLowerName() + newName;
                    displayName = OAString.getDisplayName(getObjectDef().getName());
                }
            }
            ObjectDef od = getOwnerObjectDef();
            if (od == null || od.checkValidName(this, newName)) break;
        }
        // setName then replaces spaces and, outside loading, resets the foreign key, index and
        // column names.
        setName(newName);
        setDisplayName(displayName);
    }
    /**
     * Asks the Link for the other end and returns null when there is no link.
     * getReverseLinkProperty uses LinkPropertyDelegate instead.
     */
    public LinkProperty getOppositeLinkProperty() {
        getLink();
        if (this.link == null) return null;
        return this.link.getOppositeLinkProperty(this);
    }


    /**
     * Falls back to the link's Model when this property has no ObjectDef yet, and returns null
     * when neither is present.
     */
    public Model getModel() {
        ObjectDef od = getObjectDef();
        if (od == null) {
            getLink();
            if (this.link != null) return this.link.getModel();
            return null;
        }
        return od.getModel();  
    }

    

    
    public String getIndexDataSourceName() {
        return indexDataSourceName;
    }
    public void setIndexDataSourceName(String newValue) {
        String old = this.indexDataSourceName;
        this.indexDataSourceName = newValue;
        firePropertyChange(P_IndexDataSourceName, old, indexDataSourceName);
    }

    public String getFkeyDataSourceName() {
        if (fkeyDataSourceName == null) {
        }
        return fkeyDataSourceName;
    }
    public void setFkeyDataSourceName(String newValue) {
        String old = this.fkeyDataSourceName;
        this.fkeyDataSourceName = newValue;
        firePropertyChange(P_FkeyDataSourceName, old, fkeyDataSourceName);
    }


    /**
     * Prints the name of each OAPropertyInfo registered for AbstractDataProperty, one per line.
     */
    public static void main(String[] args) {
        
    OAObjectInfo oi = OAObjectInfoDelegate.getOAObjectInfo(AbstractDataProperty.class);
    ArrayList<OAPropertyInfo> al = oi.getPropertyInfos();
    for (OAPropertyInfo pi : al) {
        System.out.println("" + pi.getName() );
    }
    }
    
    @Override
    public void afterLoad() {
        super.afterLoad();
        getFkeyDataSourceName();
    }

    public LinkProperty getReverseLinkProperty() {
        return LinkPropertyDelegate.getReverseLinkProperty(this);
    }

    
    public boolean getRecursive() {
        return recursive;
    }
    public void setRecursive(boolean b) {
        internalSetRecursive(b);
    }
    /**
     * Clearing recursive on an end whose ObjectDef is also its owner ObjectDef also clears it on
     * the reverse of each other link property of that ObjectDef that has it set. A false value
     * that was already false returns early, which stops that mutual clearing from repeating.
     * Setting true has no side effect.
     */
    private void internalSetRecursive(boolean b) {
        boolean old = recursive;
        recursive = b;
        firePropertyChange(P_Recursive, old, recursive);        
        if (isLoading()) return;
        if (!b) {
            if (b == old) return;
            if (getObjectDef() != getOwnerObjectDef()) return;
            for (LinkProperty lp : getObjectDef().getLinkProperties()) {
                if (lp == this) continue;
                if (!lp.getReverseLinkProperty().getRecursive()) continue;
                lp.getReverseLinkProperty().setRecursive(false);
            }
            return;
        }
        
    }
    @OAObjCallback
    public void recursiveCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidRecursive(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledRecursive(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Setting true must pass the enablement rules. Clearing is allowed.
     */
    public boolean _isValidRecursive(boolean b, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (b) return _isEnabledRecursive(msg);
        return true;
    }
    /**
     * Needs a link, a create method, a MANY end and a ONE reverse. A self-referencing end is
     * enabled unless another MANY link property of this ObjectDef that points at the same
     * ObjectDef is already recursive. Otherwise it is enabled when ObjectDefDelegate finds a
     * recursive link property for this ObjectDef.
     */
    public boolean _isEnabledRecursive(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null) return false;
        if (!getCreateMethod()) return false;
        if (getType() != TYPE_Many) return false;
        if (getReverseLinkProperty().getType() != TYPE_One) return false;
        
        if (getObjectDef() == getReverseLinkProperty().getObjectDef()) {
            for (LinkProperty lp : getObjectDef().getLinkProperties()) {
                if (lp == this) continue;
                if (lp.getObjectDef() != getObjectDef()) continue;
                if (lp.getType() != TYPE_Many) continue;
                if (lp.getRecursive()) return false;
            }   
            return true;
        }
        if (!getOwned()) {
        }
        
        if (ObjectDefDelegate.getRecursiveLinkProperty(getObjectDef()) == null) return false;
        
        for (LinkProperty lp : getObjectDef().getLinkProperties()) {
            if (lp.getReverseLinkProperty() == this) continue;
            if (!lp.getReverseLinkProperty().getRecursive()) continue;
            
            if (lp.getObjectDef() != getObjectDef()) continue;
            
        }
        
        return true;        
    }
    
    /**
     * Title built by OAString.getTitle from this name and the ObjectDef name. It needs an
     * ObjectDef.
     */
    public String getTitleName() {
        return OAString.getTitle(getName(), getObjectDef().getName());
    }

    public boolean getIncludeVerifyMethod() {
        return bIncludeVerifyMethod;
    }
    public void setIncludeVerifyMethod(boolean b) {
        boolean old = bIncludeVerifyMethod;
        bIncludeVerifyMethod = b;
        firePropertyChange(P_IncludeVerifyMethod, old, bIncludeVerifyMethod);
    }

    public boolean getImportMatch() {
        return bImportMatch;
    }
    public void setImportMatch(boolean b) {
        internalSetImportMatch(b);
    }
    private void internalSetImportMatch(boolean b) {
        boolean old = bImportMatch;
        bImportMatch = b;
        firePropertyChange(P_ImportMatch, old, bImportMatch);        
    }

    @OAObjCallback
    public void importMatchCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidImportMatch(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledImportMatch(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Setting true must pass the enablement rules. Clearing is allowed.
     */
    public boolean _isValidImportMatch(boolean b, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (b) return _isEnabledImportMatch(msg);
        return true;
    }
    /**
     * Enabled only for the ONE end of a type 0 link whose reverse end does not already have import
     * match. It is disabled without a link, with no response text.
     */
    public boolean _isEnabledImportMatch(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null) return false;
        if (link.getType() != 0) {
            if (msg != null) msg.setResponse("not a reference link");
            return false;
        }
        if (getType() != TYPE_One) return false;
        LinkProperty lp = getReverseLinkProperty();
        if (lp.getImportMatch()) return false;
        return true;
    }


    public boolean getUsuallyOne() {
        return bUsuallyOne;
    }
    public void setUsuallyOne(boolean b) {
        internalSetUsuallyOne(b);
    }
    private void internalSetUsuallyOne(boolean b) {
        boolean old = bUsuallyOne;
        bUsuallyOne = b;
        firePropertyChange(P_UsuallyOne, old, bUsuallyOne);        
    }
    @OAObjCallback
    public void usuallyOneCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidUsuallyOne(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledUsuallyOne(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Setting true must pass the enablement rules below. Clearing is allowed.
     */
    public boolean _isValidUsuallyOne(boolean b, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (b) return _isEnabledUsuallyOne(msg);
        return true;
    }
    /**
     * Usually-one, multi-select and could-be-large share this rule: a link must exist and this end
     * must be MANY.
     */
    public boolean _isEnabledUsuallyOne(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null) return false;
        if (getType() != TYPE_Many) return false;
        return true;
    }

    public boolean getMultiSelect() {
        return bMultiSelect;
    }
    public void setMultiSelect(boolean b) {
        internalSetMultiSelect(b);
    }
    private void internalSetMultiSelect(boolean b) {
        boolean old = bMultiSelect;
        bMultiSelect = b;
        firePropertyChange(P_MultiSelect, old, bMultiSelect);        
    }
    @OAObjCallback
    public void multiSelectCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidMultiSelect(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledMultiSelect(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Same pattern as usually-one: true must pass _isEnabledMultiSelect.
     */
    public boolean _isValidMultiSelect(boolean b, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (b) return _isEnabledMultiSelect(msg);
        return true;
    }
    public boolean _isEnabledMultiSelect(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null) return false;
        if (getType() != TYPE_Many) return false;
        return true;
    }


    public boolean getCouldBeLarge() {
        return bCouldBeLarge;
    }
    public void setCouldBeLarge(boolean b) {
        internalSetCouldBeLarge(b);
    }
    private void internalSetCouldBeLarge(boolean b) {
        boolean old = bCouldBeLarge;
        bCouldBeLarge = b;
        firePropertyChange(P_CouldBeLarge, old, bCouldBeLarge);        
    }
    @OAObjCallback
    public void couldBeLargeCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case VerifyPropertyChange:
            boolean newValue = OAConv.toBoolean(em.getValue());
            boolean b = _isValidCouldBeLarge(newValue, em);
            if (!b) em.setAllowed(false); 
            break;
        case AllowEnabled:
            b = _isEnabledCouldBeLarge(em);
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    /**
     * Same pattern: true must pass _isEnabledCouldBeLarge, which needs a link and a MANY end.
     */
    public boolean _isValidCouldBeLarge(boolean b, OAObjectCallback msg) {
        if (bUpdating) return true;
        if (b) return _isEnabledCouldBeLarge(msg);
        return true;
    }
    public boolean _isEnabledCouldBeLarge(OAObjectCallback msg) {
        Link link = getLink();
        if (link == null) return false;
        if (getType() != TYPE_Many) return false;
        return true;
    }

    /**
     * Loaded once from the P_CalcDependentPropertyPaths hub and reused.
     */
    public Hub<PropertyPath> getCalcDependentPropertyPaths() {
        if (hubCalcDependentPropertyPath == null) {
            hubCalcDependentPropertyPath = (Hub<PropertyPath>) getHub(P_CalcDependentPropertyPaths);
        }
        return hubCalcDependentPropertyPath;
    }

    
    /**
     * True for a MANY end with a unique path and a select-hub path that ends in a MANY
     * LinkProperty, when the path's last links form a run of MANY links. j counts the MANY links
     * since the last ONE. Example: links MANY, ONE, MANY give j = 1, 0, 1 and return true, while
     * MANY, ONE give 0 and return false.
     */
    public boolean getUsesLeftJoinAndCombo() {
        int j;
        if (getType() != TYPE_Many) return false;
        if (getUniquePropertyPath() == null) return false;
        PropertyPath pp = getSelectHubPropertyPath();
        if (pp == null) return false;
        AbstractProperty endProp = pp.getEndProperty();
        if (!(endProp instanceof LinkProperty)) return false;
        if (((LinkProperty) endProp).getType() != TYPE_Many) return false;
        
        j=0;
        for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
            if (ppl.getLinkProperty().getType() == TYPE_Many) j++;
            else j = 0;
        }
        return (j > 0);
    }

    /**
     * A select-hub, equal, match or pick-from setting makes this false. An ObjectDef that is
     * neither lookup nor pre-select also needs a first tree property path with no MANY steps. The
     * result is then true when some link property of the owner ObjectDef has a reverse that picks
     * from this end, is MANY, and has a unique path.
     */
    public boolean getUsesLeftJoin() {
        final Hub<PropertyPath> hubTreePropertyPaths = objectDef.getTreePropertyPaths();
        
        if (getSelectHubPropertyPath() != null) return false;
        if (getEqualPropertyPath() != null) return false;
        if (getMatchPropertyPath() != null) return false;
        if (getPickFromLinkProperty() != null) return false;

        if (!objectDef.getLookup() && !objectDef.getPreSelect()) {
            if (hubTreePropertyPaths.getSize() == 0) return false;
            PropertyPath pp = hubTreePropertyPaths.getAt(0);
            if (pp.hasManys()) return false;
        }
        boolean b = false;
        for (LinkProperty lp : getOwnerObjectDef().getLinkProperties()) {
            LinkProperty rlp = lp.getReverseLinkProperty();
            if (rlp.getPickFromLinkProperty() == this && 
                rlp.getType() == TYPE_Many && 
                rlp.getUniquePropertyPath() != null ) 
            {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * True for a ONE end listed among the hierarchy links that ObjectDefDelegate finds for the
     * owner ObjectDef. A null or empty list gives false.
     */
    public boolean getIsUsedAsHierarchy() {
        if (getType() != TYPE_One) return false;
        ArrayList<LinkProperty> al = ObjectDefDelegate.getHierarchyLinks(getOwnerObjectDef());
        if (al == null || al.size() == 0) return false;
        boolean b = al.contains(this);
        return b;
    }
    public String getConfirmationMessage() {
        return confirmationMessage;
    }
    /**
     * Fires a before-change event first, as setType does.
     */
    public void setConfirmationMessage(String newValue) {
        String old = confirmationMessage;
        fireBeforePropertyChange(P_ConfirmationMessage, old, newValue);
        this.confirmationMessage = newValue;
        firePropertyChange(P_ConfirmationMessage, old, newValue);
    }

    // ==========================================================================
    // Object Info 
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    /**
     * Metadata for this class. The static block registers each reference under the same name that
     * the getters pass to getObject or getHub. Entries read through getHub (LinkFKeys,
     * CalcDependentPropertyPaths, PropertyPaths, ObjectCallbackTypes) carry 1 as the third
     * argument, and single references carry 0.
     */
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
    );    
    static {
        oaObjectInfo.addLink(new OALinkInfo(P_Link, Link.class, 0, false, true, "LinkProperties"));
        oaObjectInfo.addLink(new OALinkInfo("ObjectDef", ObjectDef.class, 0, false, false, ""));
        
        oaObjectInfo.addLink(new OALinkInfo(P_OwnerObjectDef, ObjectDef.class, 0, false, false, "LinkProperties"));
        oaObjectInfo.addLink(new OALinkInfo(P_LinkFkeys, LinkFKey.class, 1, false, false, "LinkProperty", true));
        oaObjectInfo.addLink(new OALinkInfo(P_PickFromLinkProperty, LinkProperty.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_MatchPropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_EqualPropertyPath, PropertyPath.class, 0, true, true, ""));

        oaObjectInfo.addLink(new OALinkInfo(P_MergerPropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_HierPropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_CalcDependentPropertyPaths, PropertyPath.class, 1, true, true, ""));

        oaObjectInfo.addLink(new OALinkInfo(P_PropertyPaths, PropertyPath.class, 1, true, true, ""));

        oaObjectInfo.addLink(new OALinkInfo(P_SelectHubPropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_CounterIdProperty, Property.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_SeqProperty, Property.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_UniquePropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_SortPropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_DefaultPropertyPath, PropertyPath.class, 0, true, true, ""));
        oaObjectInfo.addLink(new OALinkInfo(P_ObjectCallbackTypes, ObjectCallbackType.class, 1, true, true, null, false));
    }

    
    /**
     * Loaded through getObject and cached once non-null.
     */
    public PropertyPath getDefaultPropertyPath() {
        if (defaultPropertyPath == null) {
            defaultPropertyPath = (PropertyPath) getObject(P_DefaultPropertyPath);
        }
        return defaultPropertyPath;
    }
    /**
     * Outside loading, the replaced path is detached after the event, as the other path setters
     * do.
     */
    public void setDefaultPropertyPath(PropertyPath newValue) {
        PropertyPath old = defaultPropertyPath;
        defaultPropertyPath = newValue;
        firePropertyChange(P_DefaultPropertyPath, old, newValue);
        if (!isLoading() && old != null) old.removeFromReferences();
    }
    /**
     * Enabled only for a ONE end with a create method. There is no verify rule.
     */
    @OAObjCallback
    public void defaultPropertyPathCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowEnabled:
            boolean b = (getType() == TYPE_One && getCreateMethod() );
            if (!b) em.setAllowed(false); 
            break;
        }
    }
    public boolean getDefaultPropertyPathIsHierarchy() {
        return defaultPropertyPathIsHierarchy;
    }
    public void setDefaultPropertyPathIsHierarchy(boolean newValue) {
        boolean old = defaultPropertyPathIsHierarchy;
        defaultPropertyPathIsHierarchy = newValue;
        firePropertyChange(P_DefaultPropertyPathIsHierarchy, old, newValue);
    }
    /**
     * Enabled for a ONE end when each link of the default path leads to an ObjectDef that has a
     * link property named like this one. One missing name disables it; for example, a two-link
     * path whose second ObjectDef lacks this name gives false.
     */
    @OAObjCallback(enabledProperty=P_DefaultPropertyPath)
    public void defaultPropertyPathIsHierarchyCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowEnabled:
            boolean b = (getType() == TYPE_One);
            PropertyPath pp = getDefaultPropertyPath();
            if (pp != null) {
                for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
                    ObjectDef od = ppl.getLinkProperty().getObjectDef();
                    if (od.getLinkProperties().find("name", getName()) == null) {
                        b = false;
                    }
                }
            }
            if (!b) em.setAllowed(false); 
            break;
        }
    }

    public boolean getDefaultPropertyPathCanBeChanged() {
        return defaultPropertyPathCanBeChanged;
    }
    public void setDefaultPropertyPathCanBeChanged(boolean newValue) {
        boolean old = defaultPropertyPathCanBeChanged;
        defaultPropertyPathCanBeChanged = newValue;
        firePropertyChange(P_DefaultPropertyPathCanBeChanged, old, newValue);
    }
    /**
     * Enabled only on a ONE end, in addition to the annotation's dependency on the default path.
     */
    @OAObjCallback(enabledProperty=P_DefaultPropertyPath)
    public void defaultPropertyPathCanBeChangedCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowEnabled:
            boolean b = (getType() == TYPE_One );
            if (!b) em.setAllowed(b); 
            break;
        }
    }
    
    public boolean getPickFromLinkPropertyCanBeChanged() {
        return pickFromLinkPropertyCanBeChanged;
    }
    public void setPickFromLinkPropertyCanBeChanged(boolean newValue) {
        boolean old = pickFromLinkPropertyCanBeChanged;
        pickFromLinkPropertyCanBeChanged = newValue;
        firePropertyChange(P_PickFromLinkPropertyCanBeChanged, old, newValue);
    }
    /**
     * The body has no rules. The annotation makes enablement follow P_PickFromLinkProperty.
     */
    @OAObjCallback(enabledProperty=P_PickFromLinkProperty)
    public void pickFromLinkPropertyCanBeChangedCallback(OAObjectCallback em) {
        switch (em.getType()) {
        default:
            break;
        }
    }
    
    public boolean getSortDescending() {
        return sortDescending;
    }
    public void setSortDescending(boolean newValue) {
        boolean old = sortDescending;
        sortDescending = newValue;
        firePropertyChange(P_SortDescending, old, newValue);
    }
    /**
     * The annotation shows this according to the sort path, and the body enables it only on a MANY
     * end.
     */
    @OAObjCallback(visibleProperty=P_SortPropertyPath)
    public void sortDescendingCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowEnabled:
            boolean b = (getType() == TYPE_Many);
            if (!b) em.setAllowed(b); 
            break;
        }
    }
    public boolean getOneAndOnlyOne() {
        return bOneAndOnlyOne;
    }
    public void setOneAndOnlyOne(boolean newValue) {
        boolean old = bOneAndOnlyOne;
        bOneAndOnlyOne = newValue;
        firePropertyChange(P_OneAndOnlyOne, old, bOneAndOnlyOne);        
    }
    /**
     * The visibility result is set whether true or false: the field is shown only for a ONE end
     * whose reverse end is not owned.
     */
    @OAObjCallback
    public void oneAndOnlyOneCallback(OAObjectCallback em) {
        switch (em.getType()) {
        case AllowVisible:
            boolean b = (getType() == TYPE_One);
            if (b && getReverseLinkProperty().getOwned()) b = false;
            em.setAllowed(b);
            break;
        }
    }
    
    /**
     * Loaded once from the PROPERTY_ObjectCallbackTypes hub and reused.
     */
    @Override
    public Hub<ObjectCallbackType> getObjectCallbackTypes() {
        if (hubObjectCallbackTypes == null) {
            hubObjectCallbackTypes = (Hub<ObjectCallbackType>) getHub(PROPERTY_ObjectCallbackTypes);
        }
        return hubObjectCallbackTypes;
    }    
    
    /**
     * Calculated properties declared to depend on Type and Owned. autoCreateNewCallback uses
     * TypeIsOne as its enabledProperty, and isOne and isMany below give the same results without
     * the annotation.
     */
    @OACalculatedProperty(properties={P_Type, P_Owned})
    public boolean getTypeIsOne() {
        return getType() == TYPE_One;
    }
    @OACalculatedProperty(properties={P_Type, P_Owned})
    public boolean getTypeIsMany() {
        return getType() == TYPE_Many;
    }
    public boolean isOne() {
        return getType() == TYPE_One;
    }
    public boolean isMany() {
        return getType() == TYPE_Many;
    }
    
}
