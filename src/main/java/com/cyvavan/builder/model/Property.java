/*
 * Holds the builder's definition of one data property of an ObjectDef and keeps the generated
 * database names in step with it. Most setters store a value and fire a property change with the
 * old and new value. Outside loading, several setters also cascade. A rename resets the default
 * column name, and a column rename refreshes index and foreign-key names. UniqueId, Unique and
 * Index keep the matching single-property Index in step. Linked PropertyPaths and NameValues are
 * fetched lazily on first get, and the static OAObjectInfo registers the links.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectInfo;

public class Property extends AbstractDataProperty {
	static final long serialVersionUID = 1L;
	public static final String P_UniqueId = "UniqueId";
	/**
	 * P_Key shares the "UniqueId" name, so key and unique-id changes are reported under one
	 * property name; getKey and setKey delegate to the UniqueId accessors.
	 */
	public static final String P_Key = "UniqueId";
	public static final String P_Index = "Index";
	public static final String P_FullTextIndex = "FullTextIndex";
	
	public static final String P_DataSourceName = "DataSourceName";
	public static final String P_Timestamp = "Timestamp";
	public static final String P_CaseSensitive = "CaseSensitive";
	public static final String P_NameValues = "NameValues";
	
	public static final String P_PickFromPropertyPath = "PickFromPropertyPath";
	public static final String P_Unicode = "Unicode";
	public static final String P_Console = "Console";
	public static final String P_ImportMatch = "ImportMatch";
	public static final String P_Submit = "Submit";
	public static final String P_Deprecated = "Deprecated";

	public static final String P_Upper = "Upper";
	public static final String P_Lower = "Lower";
	public static final String P_Titled = "Titled";
	public static final String P_JavaIdentifier = "JavaIdentifier";
	public static final String P_Encrypted = "Encrypted";
	public static final String P_UsesSHA = "UsesSHA";

	public static final String P_ConfirmationMessage = "confirmationMessage";
	public static final String P_DontTrackPrimitiveNull = "DontTrackPrimitiveNull";
	public static final String P_TimeZonePropertyPath = "TimeZonePropertyPath";
	
	public static final String P_SampleData = "SampleData";
	public static final String P_SensitiveData = "SensitiveData";

	public static final String P_AutoSequence = "AutoSequence";
	
	public static final String P_ObjectDotPropertyName = "ObjectDotPropertyName";
	
	public static final String P_NoPojo = "NoPojo";
	public static final String P_UseWrapper = "UseWrapper";
	
	public static final String P_DefaultValue = "DefaultValue";
	
	public static final String P_UseTimeZone = "UseTimeZone";

	public static final String P_AnnotationCode = "AnnotationCode"; 

	protected boolean bDeprecated;
	protected boolean bRequired;
	protected boolean bUniqueId;
	protected boolean bAutoAssign;
	protected boolean bCounterId;
	protected boolean bAutoSequence;
	protected String defaultValue;
	protected boolean bIndex;
	protected boolean bFullTextIndex;
	protected boolean bTimestamp;
	protected String mask;
	protected boolean bProcessed;
	protected boolean bReadOnly;
	protected String dataSourceName;
	protected boolean bCaseSensitive;
	protected boolean bValidation;
	protected boolean bUnicode;
	protected boolean bConsole;
	protected boolean bImportMatch;
	protected boolean bSubmit;
	protected String annotationCode;
	
	@Deprecated
	protected boolean bIgnoreTimeZone;
	protected boolean bUseTimeZone;
	
	protected boolean bUpper;
	protected boolean bLower;
	protected boolean bTitled;
	
	protected boolean bJavaIdentifier;
	protected boolean bEncrypted;
	protected boolean bUsesSHA;
	
	protected String confirmationMessage;
	
	protected boolean bDontTrackPrimitiveNull;
	
	protected String sampleData;
	
	protected PropertyPath pickFromPropertyPath;
	protected PropertyPath timeZonePropertyPath;
	
	protected boolean bSensitiveData;
	
	protected boolean bNoPojo;
	
	protected boolean bUseWrapper;
	
	// link to NameValue
	protected Hub<NameValue> hubNameValue;

	
	public Property() {
	}


	public String getMask() {
		return mask;
	}

	public void setMask(String newValue) {
		String old = mask;
		this.mask = newValue;
		firePropertyChange("mask", old, this.mask);
	}

	public boolean getReadOnly() {
		return bReadOnly;
	}

	public void setReadOnly(boolean newValue) {
		boolean old = bReadOnly;
		this.bReadOnly = newValue;
		firePropertyChange("readOnly", old, this.bReadOnly);
	}
	public boolean getCaseSensitive() {
		return bCaseSensitive;
	}

	public void setCaseSensitive(boolean newValue) {
		boolean old = bCaseSensitive;
		this.bCaseSensitive = newValue;
		firePropertyChange("caseSensitive", old, this.bCaseSensitive);
	}
	
	public PropertyPath getPickFromPropertyPath() {
		// Loaded from the stored link only while the field is still null, so a null result means
		// no path is linked.
		if (pickFromPropertyPath == null) {
			pickFromPropertyPath = (PropertyPath) getObject(P_PickFromPropertyPath); 
		}
		return pickFromPropertyPath;
	}

	public void setPickFromPropertyPath(PropertyPath newValue) {
		PropertyPath old = this.pickFromPropertyPath;
		this.pickFromPropertyPath = newValue;
		
        firePropertyChange(P_PickFromPropertyPath, old, newValue);
        
        // Outside loading the replaced path is detached from its references, so the old
        // PropertyPath no longer counts this property as a user; during loading nothing is
        // released.
        if (!isLoading()) {
        	if (old != null) old.removeFromReferences();
        }
	}
	public PropertyPath getTimeZonePropertyPath() {
		if (timeZonePropertyPath == null) {
			timeZonePropertyPath = (PropertyPath) getObject(P_TimeZonePropertyPath); 
		}
		return timeZonePropertyPath;
	}

	public void setTimeZonePropertyPath(PropertyPath newValue) {
		PropertyPath old = this.timeZonePropertyPath;
		this.timeZonePropertyPath = newValue;
		
        firePropertyChange(P_TimeZonePropertyPath, old, newValue);
        
        // Same rule as for the pick-from path: the replaced path is released only outside loading.
        if (!isLoading()) {
        	if (old != null) old.removeFromReferences();
        }
	}
	

	/**
	 * Reached through the owning ObjectDef; returns null for a property not yet attached to one.
	 */
	public Model getModel() {
		ObjectDef od = getObjectDef();
		if (od == null) return null;
		return od.getModel();
	}
	
	
	@Override
	public void setName(String value) {
		// Spaces become underscores before the name is stored, e.g. "first name" becomes
		// "first_name"; null is passed through unchanged.
		if (value != null) {
			value = value.replace(' ', '_');
		}
		String old = name;
		super.setName(value);
	}

	@Override
	public void setUpperName(String s) {
		Model md = null;
		String oldDataSourceName = null;
		
		// The default column name is captured before the rename, because the Model derives it from
		// the current property; after super.setUpperName it would already reflect the new name.
		if (!isLoading()) {
			md = this.getModel();
			if (md != null) {
				oldDataSourceName = md.getDefaultColumnName(this);
			}
		}
		
		super.setUpperName(s);

		// only reset the column name if it is still the default one
		if (isLoading() || md == null) return;

		// A model-wide lock stops all automatic column renaming.
		if (md.getLockDataSourceAutoUpdate()) return;
		
		// Worked case: if no column is set, or the column still equals the old default (case
		// ignored), it follows the rename to the new default; a hand-entered column name that
		// differs from the old default is kept.
		if (this.dataSourceName != null) {
			if (!dataSourceName.equalsIgnoreCase(oldDataSourceName)) return; 
		}
		
		this.setDataSourceName(md.getDefaultColumnName(this));
	}
	
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		String old = this.dataSourceName;
		if (dataSourceName != null && dataSourceName.indexOf("__") >= 0) {
			int xx = 4;
			xx++;
		}
		this.dataSourceName = dataSourceName;
		firePropertyChange("dataSourceName", old, dataSourceName);

		// Cascading renames run only outside loading, with a Model and ObjectDef present and the
		// model's auto-update lock off.
		if (isLoading()) return;
		Model md = getModel();
		if (md == null) return;
		if (md.getLockDataSourceAutoUpdate()) return;

		ObjectDef od = getObjectDef();
		if (od == null) return;
		
		// need to find all indexes/fkeys that use this property be default name,
		//   then update the name
		Hub indexes = od.getIndexes();
		// Hub.getAt returns null past the end, which ends each of these open loops; an index
		// containing this property is renamed once, and the inner break stops after the first
		// match.
		for (int indexPos=0; ;indexPos++) {
			Index index = (Index) indexes.getAt(indexPos);
			if (index == null) break;
			
			Hub indexProps = index.getIndexProperties();
			for (int indexPropPos=0; ;indexPropPos++) {
				IndexProperty ip = (IndexProperty) indexProps.getAt(indexPropPos);
				if (ip == null) break;
				if (ip.getProperty() != this) continue;
				
				index.setDataSourceName( md.getDefaultIndexName(index) );
				break;
			}
		}

		// update linkFkeys
		Hub linkProps = od.getLinkProperties();
		// Foreign keys live on the opposite side of each link: for every opposite LinkProperty
		// whose fkey points at this property, the fkey column, fkey name and index name are reset
		// to the model defaults.
		for (int linkPos=0; ;linkPos++) {
			LinkProperty lp = (LinkProperty) linkProps.elementAt(linkPos);
			if (lp == null) break;
			lp = lp.getOppositeLinkProperty();
			if (lp == null) continue;
			Hub fkeys = lp.getLinkFKeys();
			for (int fkeyPos=0; ;fkeyPos++) {
				LinkFKey fkey = (LinkFKey) fkeys.getAt(fkeyPos);
				if (fkey == null) break;
				if (fkey.getProperty() != this) continue;
				
				fkey.setDataSourceName( md.getDefaultColumnName(fkey) );
				lp.setFkeyDataSourceName( md.getDefaultFKeyName(lp) );
				lp.setIndexDataSourceName( md.getDefaultIndexName(lp) );
				break;
			}
		}
	}

	@Override
	public void setType(String s) {
		super.setType(s);
		// Timestamp is derived from the type: setType("Timestamp") sets it, and any other type,
		// including null, clears it.
		setTimestamp("Timestamp".equals(s));
	}
	
	public void setTimestamp(boolean b) {
		boolean old = bTimestamp;
		bTimestamp = b;
		firePropertyChange(P_Timestamp, old, bTimestamp);
	}
	public boolean getTimestamp() {
		return bTimestamp;
	}

	public boolean getRequired() {
		return bRequired;
	}

	public void setRequired(boolean newValue) {
		boolean old = bRequired;
		this.bRequired = newValue;
		firePropertyChange("required", old, this.bRequired);
	}

	public boolean getDeprecated() {
		return bDeprecated;
	}

	public void setDeprecated(boolean newValue) {
		boolean old = bDeprecated;
		bDeprecated = newValue;
		firePropertyChange(P_Deprecated, old, bDeprecated);
	}


	public boolean getProcessed() {
		return bProcessed;
	}

	public void setProcessed(boolean newValue) {
		boolean old = bProcessed;
		this.bProcessed = newValue;
		firePropertyChange("Processed", old, this.bProcessed);
	}

	@Override
	public void setUnique(boolean b) {
		// While not loading, a unique id cannot be made non-unique: with bUniqueId true,
		// setUnique(false) is turned into setUnique(true).
		if (!isLoading() && !b) {
			if (bUniqueId) b = true;
		}

		boolean old = bUnique;
		super.setUnique(b);

		if (isLoading()) return;

		// Only an index made of exactly this one property mirrors the unique flag; composite
		// indexes are left alone.
		ObjectDef od = getObjectDef();
		if (od != null) {
			for (Index index : od.getIndexes()) {
				Hub indexProps = index.getIndexProperties();
				if (indexProps.getSize() != 1) continue;
				IndexProperty ip = (IndexProperty) indexProps.getAt(0);
				if (ip.getProperty() == this) {
					index.setUnique(bUnique);
					break;
				}
			}
		}
	}
	
	public boolean getUniqueId() {
		return bUniqueId;
	}
	
	public void setUniqueId(boolean b) {
		// A property of an ObjectDef that has a parent ObjectDef never becomes the unique id; the
		// request is forced to false.
		if (b && objectDef != null) {
			if (objectDef.getParentObjectDef() != null) b = false;
		}
		boolean old = bUniqueId;
		bUniqueId = b;
		firePropertyChange(P_UniqueId, old, bUniqueId);
		if (isLoading()) return;
		// Cascades run only on an actual change, outside loading, with an ObjectDef and Model
		// present.
		if (old == b) return;
		if (objectDef == null) return;

		Model md = getModel();
		if (md == null) return;
		
		// The column name is reset to the model default, then every reverse link rebuilds its
		// foreign keys.
		setDataSourceName(md.getDefaultColumnName(this));
		if (objectDef != null) {
			Hub linkProps = objectDef.getLinkProperties();
			for (int linkPos=0; ;linkPos++) {
				LinkProperty lp = (LinkProperty) linkProps.elementAt(linkPos);
				if (lp == null) break;
				lp = LinkPropertyDelegate.getReverseLinkProperty(lp);
				if (lp == null) continue;
				lp.updateFKeys();
			}
		}
		
		// setUnique comes last because it reads bUniqueId: clearing the id first lets unique be
		// cleared too, while setting the id makes the property unique.
		setUnique(b);
	}

	public boolean isKey() {
		return getUniqueId();
	}	
	public boolean getKey() {
		return getUniqueId();
	}
	public void setKey(boolean b) {
		setUniqueId(b);
	}
	
	public boolean getAutoAssign() {
		return bAutoAssign;
	}

	public void setAutoAssign(boolean newValue) {
		boolean old = bAutoAssign;
		this.bAutoAssign = newValue;
		// Hide is set even during loading, while DontTrackPrimitiveNull below is forced only
		// outside loading; clearing auto-assign undoes neither.
		if (bAutoAssign) setHide(true);

		firePropertyChange("autoAssign", old, this.bAutoAssign);
		if (isLoading()) return;
		
		if (newValue) {
			setDontTrackPrimitiveNull(true);
		}
	}

	public boolean getCounterId() {
		return bCounterId;
	}
	public void setCounterId(boolean b) {
		boolean old = bCounterId;
		bCounterId = b;
		firePropertyChange("counterId", old, bCounterId);
		
		
		if (isLoading()) return;
		// Turning the counter id on also stops primitive-null tracking; turning it off leaves that
		// flag as it is.
		if (b) {
			setDontTrackPrimitiveNull(true);
		}
	}
	public boolean getAutoSequence() {
		return bAutoSequence;
	}

	public void setAutoSequence(boolean newValue) {
		boolean old = bAutoSequence;
		this.bAutoSequence = newValue;
		firePropertyChange(P_AutoSequence, old, bAutoSequence);
	}

	
	public boolean getUnicode() {
		return bUnicode;
	}
	public void setUnicode(boolean b) {
		boolean old = bUnicode;
		bUnicode = b;
		firePropertyChange(P_Unicode, old, bUnicode);
	}
	
	public boolean getConsole() {
		return bConsole;
	}
	public void setConsole(boolean b) {
		boolean old = bConsole;
		bConsole = b;
		firePropertyChange(P_Console, old, bConsole);

		if (isLoading()) return;
		// A console property is made hidden and transient when enabled outside loading; disabling
		// it leaves both flags as they are.
		if (b) {
			setHide(true);
			setTransient(true);
		}
	}


	public boolean getFullTextIndex() {
		return bFullTextIndex;
	}
	
	public void setFullTextIndex(boolean b) {
		boolean old = bFullTextIndex;
		bFullTextIndex = b;
		firePropertyChange(P_FullTextIndex, old, bFullTextIndex);
	}
	
	
	public boolean getIndex() {
		return bIndex;
	}
	
	public void setIndex(boolean b) {
		boolean old = bIndex;
		bIndex = b;
		firePropertyChange(P_Index, old, bIndex);

		// The rest keeps a single-property Index in step with the flag.
		if (isLoading()) return;

		Model md = getModel();
		if (md == null) return;
		ObjectDef od = getObjectDef();
		if (od == null) return;
		
		Hub indexes = od.getIndexes();
		boolean bFnd = false;
		// Only indexes holding exactly one property are checked, since the inner loop condition
		// skips the rest. Worked case: with bIndex false and index 2 being [this], index 2 is
		// removed; with bIndex true it is kept, and bFnd stops the outer loop.
		for (int indexPos=0; !bFnd ;indexPos++) {
			Index index = (Index) indexes.getAt(indexPos);
			if (index == null) break;
			Hub indexProps = index.getIndexProperties();
			for (int indexPropPos=0; indexProps.getSize() == 1 ;indexPropPos++) {
				IndexProperty ip = (IndexProperty) indexProps.getAt(indexPropPos);
				if (ip == null) break;
				if (ip.getProperty() != this) continue;
				if (!bIndex) indexes.remove(indexPos);
				bFnd = true;
				break;
			}
		}
		// When no matching index was found, a new index holding only this property is built,
		// copies the unique flag, is added to the ObjectDef, and is then named by the model.
		if (bIndex && !bFnd) {
			Index index = new Index();
			IndexProperty ip = new IndexProperty();
			ip.setProperty(this);
			index.getIndexProperties().add(ip);
			index.setUnique(getUnique());
			od.getIndexes().add(index);
			index.setDataSourceName( md.getDefaultIndexName(index) );
		}
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String startValue) {
		String old = this.defaultValue;
		this.defaultValue = startValue;
		firePropertyChange(P_DefaultValue, old, this.defaultValue);
	}
	

	public Hub<NameValue> getNameValues() {
		if (hubNameValue == null) {
			// Fetched once and cached in hubNameValue for later calls.
			hubNameValue = getHub(P_NameValues, "value", true); 
		}
		return hubNameValue;
	}	


	@Override
	public void setObjectDef(ObjectDef od) {
		super.setObjectDef(od);
		if (!isLoading()) return;		
	}
	
	public boolean getImportMatch() {
		return bImportMatch;
	}
	public void setImportMatch(boolean b) {
		boolean old = bImportMatch;
		bImportMatch = b;
		firePropertyChange(P_ImportMatch, old, bImportMatch);
	}

	public boolean getSubmit() {
		return bSubmit;
	}
	public void setSubmit(boolean b) {
		boolean old = bSubmit;
		bSubmit = b;
		firePropertyChange(P_Submit, old, bSubmit);
	}

	public boolean getUpper() {
		return bUpper;
	}
	public void setUpper(boolean bValue) {
		boolean old = bUpper;
		bUpper = bValue;
		firePropertyChange(P_Upper, old, bUpper);
	}

	public boolean getLower() {
		return bLower;
	}
	public void setLower(boolean bValue) {
		boolean old = bLower;
		bLower = bValue;
		firePropertyChange(P_Lower, old, bLower);
	}

	public boolean getTitled() {
		return bTitled;
	}
	public void setTitled(boolean bValue) {
		boolean old = bTitled;
		bTitled = bValue;
		firePropertyChange(P_Titled, old, bTitled);
	}

	public boolean getJavaIdentifier() {
		return bJavaIdentifier;
	}
	public void setJavaIdentifier(boolean bValue) {
		boolean old = bJavaIdentifier;
		bJavaIdentifier = bValue;
		firePropertyChange(P_JavaIdentifier, old, bJavaIdentifier);
	}

	public boolean getEncrypted() {
		return bEncrypted;
	}
	public void setEncrypted(boolean bValue) {
		boolean old = bEncrypted;
		bEncrypted = bValue;
		firePropertyChange(P_Encrypted, old, bEncrypted);
	}

	public boolean getUsesSHA() { 
		return bUsesSHA;
	}
	public void setUsesSHA(boolean bValue) { 
		boolean old = bUsesSHA;
		bUsesSHA = bValue;
		firePropertyChange(P_UsesSHA, old, bUsesSHA);
	}
	
	// alias for UsesSHA
	public boolean getSHAHash() { 
		return bUsesSHA;
	}
	/**
	 * Fires P_UsesSHA rather than a name of its own, so listeners see one property change
	 * whichever alias is used.
	 */
	public void setSHAHash(boolean bValue) { 
		boolean old = bUsesSHA;
		bUsesSHA = bValue;
		firePropertyChange(P_UsesSHA, old, bUsesSHA);
	}
	
	public boolean getDontTrackPrimitiveNull() {
		return bDontTrackPrimitiveNull;
	}
	public void setDontTrackPrimitiveNull(boolean b) {
		boolean old = bDontTrackPrimitiveNull;
		bDontTrackPrimitiveNull = b;
		firePropertyChange(P_DontTrackPrimitiveNull, old, bDontTrackPrimitiveNull);
	}

	public String getConfirmationMessage() {
		return confirmationMessage;
	}

	public void setConfirmationMessage(String newValue) {
		String old = confirmationMessage;
		confirmationMessage = newValue;
		firePropertyChange(P_ConfirmationMessage, old, newValue);
	}
	
	@Override
	public void setHtmlOutput(boolean b) {
		super.setHtmlOutput(b);
		// Turning HTML output on outside loading also marks the property processed; turning it off
		// leaves processed unchanged.
		if (b && !isLoading()) {
			setProcessed(b);
		}
	}
	
	public void setUseTimeZone(boolean b) {
		boolean old = bUseTimeZone;
		bUseTimeZone = b;
		firePropertyChange(P_UseTimeZone, old, bUseTimeZone);
	}
	public boolean getUseTimeZone() {
		return bUseTimeZone;
	}
	
	public boolean getIgnoreTimeZone() {
		return bIgnoreTimeZone;
	}
	public void setIgnoreTimeZone(boolean b) {
		boolean old = bIgnoreTimeZone;
		bIgnoreTimeZone = b;
		firePropertyChange("IgnoreTimeZone", old, bIgnoreTimeZone);
	}
	
	public String getSampleData() {
		return sampleData;
	}
	
	public void setSampleData(String s) {
		String old = sampleData;
		sampleData = s;
		firePropertyChange(P_SampleData, old, sampleData);
	}	

	public boolean getSensitiveData() {
		return bSensitiveData;
	}
	public void setSensitiveData(boolean b) {
		boolean old = bSensitiveData;
		bSensitiveData = b;
		firePropertyChange(P_SensitiveData, old, bSensitiveData);
	}

	public boolean getNoPojo() {
		return bNoPojo;
	}
	public void setNoPojo(boolean b) {
		boolean old = bNoPojo;
		bNoPojo = b;
		firePropertyChange(P_NoPojo, old, bNoPojo);
	}	

	public boolean getUseWrapper() {
		return bUseWrapper;
	}
	public void setUseWrapper(boolean b) {
		boolean old = bUseWrapper;
		bUseWrapper = b;
		firePropertyChange(P_UseWrapper, old, bUseWrapper);
	}	

	public String getObjectDotPropertyName() {
		// Needs an ObjectDef; e.g. ObjectDef "Customer" and property "name" give "Customer.name".
		return getObjectDef().getName() + "." + getName();
	}
	
	public String getAnnotationCode() {
		return annotationCode;
	}

	public void setAnnotationCode(String ac) {
		String old = annotationCode;
		this.annotationCode = ac;
		firePropertyChange(P_AnnotationCode, old, annotationCode);
	}
	
	
	public static OAObjectInfo getOAObjectInfo() {
		return oaObjectInfo;
	}
	/**
	 * The name array is empty; the links are registered in the static block below.
	 */
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
		new String[] {
			
		}
	);
	static {
		// link type: 1 = many, 0 = one
		oaObjectInfo.addLink(new OALinkInfo(P_NameValues, NameValue.class, 1, true, true, "Property", true));
		// NameValues is registered as a many link, while objectDef and the pick-from path are one
		// links.
		oaObjectInfo.addLink(new OALinkInfo("objectDef", ObjectDef.class, 0, false, false, "properties"));
		oaObjectInfo.addLink(new OALinkInfo(P_PickFromPropertyPath, PropertyPath.class, 0, false, false, null));
	}

}
