/*
 * Records one edit to a model definition: a type code says what kind of item changed and whether
 * it was added, removed, changed or moved. The changed item sits in object, and oldValue and
 * newValue carry context whose meaning depends on that type. The factory methods build a ready
 * Change by calling setType, setObject, setOldValue and setNewValue. Each of those setters fires a
 * property change and recomputes the display name, so the label always matches the current values.
 * _getDisplayName assembles the label in three passes: subject, then verb, then for change types a
 * "(property: old to new)" detail. The static OAObjectInfo links each Change to a Model.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class Change extends OAObject {
    static final long serialVersionUID = 1L;

    public static final String P_ChangeCodes = "ChangeCodes";

	/**
	 * Type codes are grouped by the kind of item changed; the numbering skips 6 to 8, and every
	 * code must be handled in all three switches of _getDisplayName or a console error is printed.
	 */
	public static final int TYPE_OBJECTADD 			= 0;
	public static final int TYPE_OBJECTREMOVE 		= 1;
    public static final int TYPE_OBJECTCHANGE 		= 2;
    
    public static final int TYPE_PROPERTYREMOVE 	= 3;
    public static final int TYPE_PROPERTYADD 		= 4;
    public static final int TYPE_PROPERTYCHANGE 	= 5;
    public static final int TYPE_PROPERTYMOVE       = 9;

    public static final int TYPE_INDEXREMOVE 			= 10;
    public static final int TYPE_INDEXADD 				= 11;
    public static final int TYPE_INDEXCHANGE 			= 12;
    public static final int TYPE_INDEXPROPERTYADD 		= 13;
    public static final int TYPE_INDEXPROPERTYREMOVE 	= 14;
    public static final int TYPE_INDEXPROPERTYCHANGE 	= 15;
    public static final int TYPE_INDEXPROPERTYMOVE      = 16;

    public static final int TYPE_LINKFKEYREMOVE = 17;
    public static final int TYPE_LINKFKEYADD 	= 18;
    public static final int TYPE_LINKFKEYCHANGE = 19;

    public static final int TYPE_LINKREMOVE = 20;
    public static final int TYPE_LINKADD 	= 21;
    public static final int TYPE_LINKCHANGE = 22;
    public static final int TYPE_LINKPROPERTYCHANGE = 23;
    
	// Reference to the changed object, e.g. ObjectDef, Property, Index, LinkFKey, Link
    protected Object object;  
    /**
     * Name of the changed attribute, shown in the detail suffix for the change types; for
     * TYPE_LINKPROPERTYCHANGE the value "type" (in any case) makes old and new values print as One
     * or Many.
     */
    protected String property;
    /**
     * Meaning depends on type: for property and index add/remove, oldValue is the owning
     * ObjectDef; for index-property and foreign-key changes, newValue is the parent Index or
     * LinkProperty; for moves, they are the from and to values.
     */
    protected Object oldValue, newValue;
	/**
	 * -1 means no type has been set yet; _getDisplayName then returns the stored displayName
	 * untouched.
	 */
	private int type=-1;
	protected String updateCode;
    /**
     * Last computed label, also used as the fallback text when object is not of the class a type
     * expects.
     */
    protected String displayName;
    protected String notes;
    
    /**
     * Filled lazily from the "model" link by getModel.
     */
    protected Model model;

    
    // factory methods
    public static Change createAddProperty(ObjectDef od, Property prop) {
        Change mc = new Change();
        mc.setType(TYPE_PROPERTYADD);
        mc.setObject(prop);
        mc.setOldValue(od);
        return mc;
    }
    /**
     * Called when a property is moved to a new objectdef
     */
    public static Change createMoveChange(Property prop, ObjectDef odFrom, ObjectDef odTo) {
        // Each setter below recomputes displayName, so once the last one runs the label reflects
        // all supplied values.
        Change mc = new Change();
        mc.setType(TYPE_PROPERTYMOVE);
        mc.setObject(prop);
        mc.setOldValue(odFrom);
        mc.setNewValue(odTo);
        return mc;
    }
    /**
     * Called when an index property is moved to a new position
     */
    public static Change createMoveChange(IndexProperty indexProp, int fromPos, int toPos) {
        Change mc = new Change();
        mc.setType(TYPE_INDEXPROPERTYMOVE);
        mc.setObject(indexProp);
        // Positions are stored boxed and printed as-is, e.g. moving from 2 to 0 gives "INDEX
        // PROPERTY name from 2 to 0".
        mc.setOldValue(fromPos);
        mc.setNewValue(toPos);
        return mc;
    }
    /**
     * The ObjectDef in oldValue and the LinkProperty in newValue are the fallbacks the FKEY label
     * uses when the key is not attached to its link property.
     */
    public static Change createAddFKey(ObjectDef od, LinkProperty lp, LinkFKey fk) {
        Change mc = new Change();
        mc.setType(TYPE_LINKFKEYADD);
        mc.setObject(fk);
        mc.setOldValue(od);
        mc.setNewValue(lp);
        return mc;
    }
    public static Change createRemoveFKey(ObjectDef od, LinkProperty lp, LinkFKey fk) {
        Change mc = new Change();
        mc.setType(TYPE_LINKFKEYREMOVE);
        mc.setObject(fk);
        mc.setNewValue(lp);
        mc.setOldValue(od);
        return mc;
    }

    public static Change createAddIndex(ObjectDef od, Index index) {
        Change mc = new Change();
        mc.setType(TYPE_INDEXADD);
        mc.setObject(index);
        mc.setOldValue(od);
        return mc;
    }
    public static Change createRemoveIndex(ObjectDef od, Index index) {
        Change mc = new Change();
        mc.setType(TYPE_INDEXREMOVE);
        mc.setObject(index);
        mc.setOldValue(od);
        return mc;
    }
    /**
     * Two fallbacks are kept: the Index in newValue for when the index property has no index, and
     * the ObjectDef in oldValue for when that index has no owner.
     */
    public static Change createAddIndexProperty(ObjectDef od, Index index, IndexProperty indProp) {
        Change mc = new Change();
        mc.setType(TYPE_INDEXPROPERTYADD);
        mc.setObject(indProp);
        mc.setNewValue(index);
        mc.setOldValue(od);
        return mc;
    }
    public static Change createRemoveIndexProperty(ObjectDef od, Index index, IndexProperty indProp) {
        Change mc = new Change();
        mc.setType(TYPE_INDEXPROPERTYREMOVE);
        mc.setObject(indProp);
        mc.setNewValue(index);
        mc.setOldValue(od);
        return mc;
    }

    
    public Change() {
        int xx = 4;
        xx++;
    }

    public Model getModel() {
        // Resolves the "model" link through OAObject only on first use and caches it in the field.
        if (model == null) model = (Model) getObject("model"); 
        return model;
    }
    public void setModel(Model model) {
        Model old = this.model;
        this.model = model;
        firePropertyChange("model", old, model);
    }
    
    public void setUpdateCode(String code) {
        String old = updateCode;
        updateCode = code;
        firePropertyChange("UpdateCode", old, updateCode);
    }
    public String getUpdateCode() {
        return updateCode;
    }
    
    public String getGeneratedUpdateCode() {
        String code = null;
        return code;
    }
    
    @Override
    public String toString() {
        return getDisplayName();
    }

    public String getDisplayName() {
        // The label is rebuilt on every call and overwrites the cached field, so an explicit
        // setDisplayName value lasts only while _getDisplayName falls back to it.
        displayName = _getDisplayName(); 
        return displayName; 
    }
    public void setDisplayName(String s) {
        String old = displayName;
        this.displayName = s;
        firePropertyChange("displayName", old, s);
    }
    public void refreshDisplayName() {
        // Skipped while the object is loading. Nulling the field first keeps the fallback branches
        // from returning the previous label. It also means the event fired by setDisplayName
        // carries null as its old value.
        if (!isLoading()) {
            displayName = null;
            setDisplayName(_getDisplayName());
        }
    }
    
    /**
     * First switch builds the subject, second appends Added, Removed or nothing for moves, third
     * appends the old-to-new detail for change types.
     */
    protected String _getDisplayName() {
        String name = "";
        switch (type) {
        case -1:
            // An unset type yields the stored name with no verb or detail.
            return displayName;
        case TYPE_OBJECTADD:
        case TYPE_OBJECTREMOVE:
        case TYPE_OBJECTCHANGE:
            name = "OBJECT";
            if (object instanceof ObjectDef) {
                name += " " + ((ObjectDef) object).getName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            
            break;
        case TYPE_PROPERTYREMOVE:
        case TYPE_PROPERTYADD:
        case TYPE_PROPERTYCHANGE:
            name = "PROPERTY";
            if (object instanceof Property) {
                name += " ";
                Property pd = (Property) object;
                ObjectDef od = pd.getObjectDef(); 
                // Example: property "name" whose owner is only known through oldValue "Customer"
                // gives "PROPERTY Customer.name " and then " Added", i.e. two spaces before the
                // verb; with no owner at all it reads "?.name".
                if (od == null && oldValue instanceof ObjectDef) od = (ObjectDef) oldValue;
                if (od != null) name += od.getName() + ".";
                else name += "?.";
                name += pd.getName() + " ";
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            
            break;
        case TYPE_PROPERTYMOVE:
            name = "PROPERTY";
            if (object instanceof Property) {
                name +=" " + ((Property) object).getName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            // The from and to parts are added even when object is not a Property, as long as the
            // values are ObjectDefs.
            if (oldValue instanceof ObjectDef) { 
                name += " from " + ((ObjectDef) oldValue).getName();
            }
            if (newValue instanceof ObjectDef) { 
                name += " to " + ((ObjectDef) newValue).getName();
            }
            break;
        case TYPE_INDEXREMOVE:
        case TYPE_INDEXADD:
        case TYPE_INDEXCHANGE:
            name = "INDEX";
            if (object instanceof Index) {
                Index id = (Index) object;
                ObjectDef od = id.getObjectDef();
                if (od == null && oldValue instanceof ObjectDef) od = (ObjectDef) oldValue;
                name += " ";
                if (od != null) name += od.getName() + ".";
                name += id.getDataSourceName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            break;
        case TYPE_INDEXPROPERTYADD:
        case TYPE_INDEXPROPERTYREMOVE:
        case TYPE_INDEXPROPERTYCHANGE:
            name = "INDEX PROPERTY";
            if (object instanceof IndexProperty) {
                IndexProperty ipd = (IndexProperty) object;
                Index id = ipd.getIndex();
                // Walks up index property, then index, then ObjectDef, using newValue and oldValue
                // where a parent link is null, e.g. "INDEX PROPERTY Customer.idx_name.name".
                if (id == null && newValue instanceof Index) id = (Index) newValue;
                if (id != null) {
                    ObjectDef od = id.getObjectDef();
                    if (od == null && oldValue instanceof ObjectDef) od = (ObjectDef) oldValue;
                    name += " ";
                    if (od != null) name += od.getName() + ".";
                    name += id.getDataSourceName() + ".";
                }
                if (ipd != null && ipd.getProperty() != null) {
                    name += ipd.getProperty().getName();
                }
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            break;
        case TYPE_INDEXPROPERTYMOVE:
            name = "INDEX PROPERTY";
            if (object instanceof IndexProperty) {
                Property p = ((IndexProperty)object).getProperty();
                if (p != null) name +=" " + p.getName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            // Concatenates the raw values, so null positions print as "null".
            name += " from " + oldValue;
            name += " to " + newValue;
            break;
        case TYPE_LINKFKEYREMOVE:
        case TYPE_LINKFKEYADD:
        case TYPE_LINKFKEYCHANGE:
            name = "FKEY";
            if (object instanceof LinkFKey) {
                LinkFKey fk = (LinkFKey) object;
                LinkProperty lp = fk.getLinkProperty();
                // Resolves the owner through the link property, falling back to newValue and then
                // to oldValue.
                if (lp == null && newValue instanceof LinkProperty) lp = (LinkProperty) newValue;
                name += " ";
                if (lp != null) {
                    ObjectDef od = lp.getOwnerObjectDef();
                    if (od == null && oldValue instanceof ObjectDef) od = (ObjectDef) oldValue;
                    if (od != null) name +=  od.getName() + "."; 
                }
                name += fk.getCalcDataSourceName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            break;
        case TYPE_LINKREMOVE:
        case TYPE_LINKADD:
        case TYPE_LINKCHANGE:
            name = "LINK";
            if (object instanceof Link) {
                name += " " + ((Link) object).getDisplayName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            break;
        case TYPE_LINKPROPERTYCHANGE:
            name = "LINKPROPERTY";
            if (object instanceof LinkProperty) {
                name += " ";
                ObjectDef objOwn = ((LinkProperty)object).getOwnerObjectDef();
                // A link property without an owner is labelled "Unknown_Owner".
                name += (objOwn==null? "Unknown_Owner":objOwn.getName())+".";
                name += ((LinkProperty)object).getName();
            }
            else if (OAString.isNotEmpty(displayName)) return displayName;
            break;
        default:
            System.out.println("OAModelChange._getDisplayName() Error: type not used in case (1)");
            break;
        }

        // Move types get no verb, since their from and to text already describes the change.
        switch (type) {
        case TYPE_OBJECTADD:
        case TYPE_PROPERTYADD:
        case TYPE_INDEXADD:
        case TYPE_INDEXPROPERTYADD:
        case TYPE_LINKFKEYADD:
        case TYPE_LINKADD:
            name += " Added";
            break;
        case TYPE_OBJECTREMOVE:
        case TYPE_PROPERTYREMOVE:
        case TYPE_INDEXREMOVE:
        case TYPE_INDEXPROPERTYREMOVE:
        case TYPE_LINKFKEYREMOVE:
        case TYPE_LINKREMOVE:
            name += " Removed";
            break;
        case TYPE_OBJECTCHANGE:
        case TYPE_PROPERTYCHANGE:
        case TYPE_INDEXCHANGE:
        case TYPE_INDEXPROPERTYCHANGE:
        case TYPE_LINKFKEYCHANGE:
        case TYPE_LINKCHANGE:
        case TYPE_LINKPROPERTYCHANGE:
            name += " Changed";
            break;
        case TYPE_PROPERTYMOVE:
        case TYPE_INDEXPROPERTYMOVE:
        	break;
        default:
            System.out.println("OAModelChange._getDisplayName() Error: type not used in case (2)");
            break;
        }
        switch (type) {
        case TYPE_OBJECTADD:
        case TYPE_OBJECTREMOVE:
        case TYPE_PROPERTYREMOVE:
        case TYPE_PROPERTYADD:
        case TYPE_PROPERTYMOVE:
        case TYPE_INDEXREMOVE:
        case TYPE_INDEXADD:
        case TYPE_INDEXPROPERTYADD:
        case TYPE_INDEXPROPERTYREMOVE:
        case TYPE_INDEXPROPERTYMOVE:
        case TYPE_LINKFKEYREMOVE:
        case TYPE_LINKFKEYADD:
        case TYPE_LINKREMOVE:
        case TYPE_LINKADD:
            break;
        case TYPE_OBJECTCHANGE:
        case TYPE_PROPERTYCHANGE:
        case TYPE_INDEXCHANGE:
        case TYPE_INDEXPROPERTYCHANGE:
        case TYPE_LINKFKEYCHANGE:
        case TYPE_LINKCHANGE:
        case TYPE_LINKPROPERTYCHANGE:
            // Values are named by ObjectDef, Property or PropertyPath where possible. Strings are
            // quoted and anything else uses string concatenation, so null becomes "null". With
            // property "type", old 0 and new 1, the suffix is " (type: One to Many)"; any value
            // other than the number 1 prints as One.
            String s1, s2;
            if (oldValue instanceof ObjectDef) s1 = ((ObjectDef) oldValue).getName();
            else if (oldValue instanceof Property) s1 = ((Property) oldValue).getName();
            else if (oldValue instanceof PropertyPath) s1 = ((PropertyPath) oldValue).getPropertyPath();
            else if (property!=null && type == TYPE_LINKPROPERTYCHANGE && property.equalsIgnoreCase("type")) {
                if (oldValue instanceof Number && ((Number) oldValue).intValue() == 1) s1 =  "Many"; 
                else s1 = "One"; 
            }
            else if (oldValue instanceof String) s1 = "\""+oldValue+"\"";
            else s1 = oldValue + "";

            if (newValue instanceof ObjectDef) s2 = ((ObjectDef) newValue).getName();
            else if (newValue instanceof Property) s2 = ((Property) newValue).getName();
            else if (newValue instanceof PropertyPath) s2 = ((PropertyPath) newValue).getPropertyPath();
            else if (property!=null && type == TYPE_LINKPROPERTYCHANGE && property.equalsIgnoreCase("type")) {
                if (newValue instanceof Number && ((Number) newValue).intValue() == 1) s2 =  "Many"; 
                else s2 = "One"; 
            }
            else if (newValue instanceof String) s2 = "\""+newValue+"\"";
            else s2 = newValue + "";

            // Example: property "name", old "a", new "b" appends " (name: \"a\" to \"b\")".
            name += " (" + property + ": " + s1 + " to " + s2 + ")";
            break;
        default:
            System.out.println("OAModelChange._getDisplayName() Error: type not used in case (3)");
            break;
        }
        
        return name;
    }
	
	public int getType() {
		return this.type;
	}
	public void setType(int newType) {
		int old = this.type;
		this.type = newType;
		// The change event is fired before the label is refreshed, so listeners of "type" see the
		// previous displayName.
		this.firePropertyChange("type", old, this.type);
	    this.refreshDisplayName();
	}

	public void setProperty(String newProperty) {
		String old = this.property;
		this.property = newProperty;
		this.firePropertyChange("property", old, newProperty);
        this.refreshDisplayName();
	}
	public String getProperty() {
		return this.property;
	}

	public Object getObject() {
		return this.object;
	}
	public void setObject(Object value) {
		Object old = this.object;
		this.object = value;
		this.firePropertyChange("object", old, value);
        this.refreshDisplayName();
	}

    public void setNotes(String notes) {
        String old = this.notes;
        this.notes = notes;
        this.firePropertyChange("notes", old, notes);
    }
    public String getNotes() {
        return this.notes;
    }
    
    public Object getOldValue() {
		return this.oldValue;
	}
	public void setOldValue(Object value) {
		Object old = this.oldValue;
		this.oldValue = value;
		this.firePropertyChange("oldValue", old, value);
        this.refreshDisplayName();
	}

	public Object getNewValue() {
		return this.newValue;
	}
	public void setNewValue(Object value) {
		Object old = this.newValue;
		this.newValue = value;
		this.firePropertyChange("newValue", old, value);
        this.refreshDisplayName();
	}

	
    /**
    * Returns the static OAObjectInfo that contains information about this object.
    */
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
	protected static OAObjectInfo oaObjectInfo;
	static {
        // Registers a single link, "model", to Model with the reverse name "changes".
        oaObjectInfo = new OAObjectInfo(new String[] {});
        oaObjectInfo.addLink(new OALinkInfo("model", Model.class, 0, false, false, "changes", true)); 
	}
}
