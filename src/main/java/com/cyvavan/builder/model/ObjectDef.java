/*
 * Describes one object type for a code builder: its names, table and key names, its properties,
 * calculated properties, link properties and indexes, the UI entries and containers built from
 * them, display templates, and code snippets kept as text. Setters fire a property change and,
 * outside loading, derive related values; renaming cascades into the plural, lower, display and
 * short names and the table name, and a new table name cascades into the key, index, foreign key
 * and link table names through the owning Model. The property hubs are fetched lazily, and their
 * listeners keep the UI entries and indexes in step as properties are added or removed. The static
 * link metadata at the end describes every reference and collection for the object framework.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OAObjCallback;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OACalcInfo;
import com.cyvavan.object.OAEditException;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectCallback;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OADate;
import com.cyvavan.util.OAString;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Most setters keep the old value, assign the new one, then call firePropertyChange so listeners
 * see the change. Many also derive other values, and they do so only when isLoading() is false, so
 * values read back from storage are kept exactly as stored and are not recomputed.
 */
public class ObjectDef extends OAObject {
	static final long serialVersionUID = 1L;

	/**
	 * These names are passed to firePropertyChange, getHub and getObject and match link names in
	 * oaObjectInfo. Several setters fire under a literal of different case instead, such as
	 * "name", "hide" or "displayName".
	 */
	public static final String P_Created = "Created";
	public static final String P_Name = "Name";
	public static final String P_PluralName = "PluralName";
	public static final String P_LowerName = "LowerName";
	public static final String P_PluralLowerName = "PluralLowerName";
	public static final String P_ShortName = "ShortName";
	public static final String P_DisplayName = "DisplayName";
	public static final String P_PluralDisplayName = "PluralDisplayName";
	public static final String P_Description = "Description";
	public static final String P_Help = "Help";
	public static final String P_DataSourceName = "DataSourceName";
	public static final String P_PKeyDataSourceName = "PKeyDataSourceName";
	public static final String P_Hide = "Hide";
	public static final String P_HideLinks = "HideLinks";
	public static final String P_Lookup = "Lookup";
	public static final String P_ClientRoot = "ClientRoot";
	public static final String P_PreSelect = "PreSelect";
	public static final String P_CreateOne = "CreateOne";
	public static final String P_CreatePojo = "CreatePojo";
	public static final String P_PojoSingleton = "PojoSingleton";
	public static final String P_PojoSingletonCalcVisible = "PojoSingletonCalcVisible";
	public static final String P_UseDataSource = "UseDataSource";
	
	public static final String P_EnabledPropertyPath = "EnabledPropertyPath";
	public static final String P_EnabledCompareValue = "EnabledCompareValue";
	public static final String P_VisiblePropertyPath = "VisiblePropertyPath";
	public static final String P_VisibleCompareValue = "VisibleCompareValue";
	
	public static final String P_DefaultAsOwned = "DefaultAsOwned";
	public static final String P_ObjectReports = "ObjectReports";

	
	public static final String P_LocalOnly = "LocalOnly";
	public static final String P_AddToCache = "AddToCache";
	public static final String P_InitializeNewObjects = "InitializeNewObjects";

	public static final String P_ParentObjectDef = "ParentObjectDef";
	public static final String P_ChildrenObjectDefs = "ChildrenObjectDefs";
	public static final String P_Properties = "Properties";
	public static final String P_CalcProperties = "CalcProperties";
	public static final String P_LinkProperties = "LinkProperties";
	public static final String P_Processed = "processed";
	
	public static final String P_NoReverseCreateMethod = "NoReverseCreateMethod";
	
	public static final String P_SortPropertyPath = "SortPropertyPath";
	public static final String P_DisplayPropertyPath = "DisplayPropertyPath";
	public static final String P_WarningPropertyPath = "WarningPropertyPath";
	public static final String P_StatusBarPropertyPath = "StatusBarPropertyPath";
	public static final String P_Model = "Model";
	public static final String P_Methods = "Methods";
	
	public static final String P_OneLinkProperties = "OneLinkProperties";
	public static final String P_ManyLinkProperties = "ManyLinkProperties";
	public static final String P_TreePropertyPaths = "TreePropertyPaths";
	public static final String P_GridPropertyPaths = "GridPropertyPaths";
	
	public static final String P_Indexes = "Indexes";
	public static final String P_UIProperties = "UIProperties";
	public static final String P_Filters = "Filters";
	public static final String P_Triggers = "Triggers";
	
	public static final String P_JsonUsesCapital = "JsonUsesCapital";
	
	@Deprecated
	public static final String P_SearchProperties = "SearchProperties";
	public static final String P_SearchInputProperties = "SearchInputProperties";
	public static final String P_SearchTableProperties = "SearchTableProperties";
	public static final String P_EditTableProperties = "EditTableProperties";

	public static final String P_UIContainers = "UIContainers";
	public static final String P_DefaultUIContainer = "DefaultUIContainer";
	public static final String P_SplitPaneUIContainer = "SplitPaneUIContainer";
	public static final String P_WizardUIContainer = "WizardUIContainer";
	
	public static final String P_GroupByProperties = "GroupByProperties";
	public static final String P_SortByProperties = "SortByProperties";
		
	public static final String P_DSSearchFilterCode = "DSSearchFilterCode";
	public static final String P_CustomSearchFilterCode = "CustomSearchFilterCode";

	public static final String P_NameValueProperty = "NameValueProperty";
	public static final String P_TableConfigInputProperties = "TableConfigInputProperties";

	public static final String P_ContextEnabledPropertyPath = "ContextEnabledPropertyPath";
	public static final String P_ContextEnabledCompareValue = "ContextEnabledCompareValue";
	public static final String P_ContextVisiblePropertyPath = "ContextVisiblePropertyPath";
	public static final String P_ContextVisibleCompareValue = "ContextVisibleCompareValue";
	

	public static final String P_ObjectCallbackCode = "ObjectCallbackCode";
	public static final String P_CustomCode = "CustomCode";
	public static final String P_OAObjectCode = "OAObjectCode";
	public static final String P_ObjectControllerCode = "ObjectControllerCode";
	
	public static final String P_AutoCompleteTemplate = "AutoCompleteTemplate";
	public static final String P_AutoCompleteDisplayTemplate = "AutoCompleteDisplayTemplate";
	public static final String P_AutoCompleteLength = "AutoCompleteLength";
	public static final String P_AutoCompleteColLength = "AutoCompleteColLength";
	public static final String P_AutoCompleteMinLength = "AutoCompleteMinLength";
	public static final String P_AutoCompleteMaxLength = "AutoCompleteMaxLength";
	public static final String P_AutoCompleteToolTip = "AutoCompleteToolTip";

	public static final String P_DisplayTemplate = "DisplayTemplate";
	public static final String P_DisplayTemplateLength = "DisplayTemplateLength";
	public static final String P_DisplayTemplateColLength = "DisplayTemplateColLength";
	public static final String P_DisplayTemplateMinLength = "DisplayTemplateMinLength";
	public static final String P_DisplayTemplateMaxLength = "DisplayTemplateMaxLength";
	public static final String P_ToolTipTemplate = "ToolTipTemplate";

	public static final String P_CsvSampleData = "CsvSampleData";
	public static final String P_Template = "Template";

	public static final String P_CalcCustomCode = "CalcCustomCode";
	public static final String P_CalcPermissions = "CalcPermissions";	
	
	public static final String P_LookupUseTableCombo = "LookupUseTableCombo";
	public static final String P_LookupShowGotoButton = "LookupShowGotoButton";
	
	public static final String P_UICalendars = "UICalendars";
	public static final String P_FileStorage = "FileStorage";
	
	/**
	 * Both constants hold the same text; getObjectCallbackTypes looks its hub up by the PROPERTY_
	 * form.
	 */
	public static final String PROPERTY_ObjectCallbackTypes = "ObjectCallbackTypes";
	public static final String P_ObjectCallbackTypes = "ObjectCallbackTypes";

	public static final String P_SoftDeleteProperty = "SoftDeleteProperty";
	public static final String P_SoftDeleteReasonProperty = "SoftDeleteReasonProperty";
	
	public static final String P_VersionProperty = "VersionProperty";
	public static final String P_VersionLinkProperty = "VersionLinkProperty";
	public static final String P_TimeSeriesProperty = "TimeSeriesProperty";
	public static final String P_FreezeProperty = "FreezeProperty";
	
	public static final String P_CustomJfcCode = "CustomJfcCode";
	public static final String P_CustomPojoCode1 = "CustomPojoCode1";
	public static final String P_CustomPojoCode2 = "CustomPojoCode2";
	public static final String P_CustomPojoDelegateCode = "CustomPojoDelegateCode";
	 
	/**
	 * Backing fields for the boolean getters; each setter fires a change with the old and new
	 * value.
	 */
	protected boolean bLookupUseTableCombo;
	protected boolean bLookupShowGotoButton;
	protected OADate created;
	protected String name;
	protected String pluralName;
	protected String lowerName;
	protected String pluralLowerName;
	protected String shortName;
	protected String displayName;
	protected String pluralDisplayName;
	protected String description;
	protected String help;
	protected String dataSourceName;
	protected String pkeyDataSourceName;
	protected boolean bHide;
	protected boolean bHideLinks;
	protected boolean bFileStorage;
	protected boolean bLookup;
	protected boolean bPreSelect;
	protected boolean bCreateOne;
	protected boolean processed;
	
	protected boolean bDefaultAsOwned;
	protected boolean bClientRoot;
	protected boolean bCreatePojo;
	protected boolean bPojoSingleton;
	
	/**
	 * bHighlight backs getFlag and setFlag. total and rectBounds are plain values that fire
	 * "total" and "Bounds" when set.
	 */
	protected boolean bHighlight;
	protected int total;
	protected Rectangle rectBounds;

	/**
	 * These initial values match what the constructor sets again through the setters for a new
	 * object, so the derived rules in setLocalOnly and setAddToCache also run once on creation.
	 */
	private boolean bUseDataSource = true;
	private boolean bLocalOnly = false;
	private boolean bAddToCache = true;
	private boolean bInitializeNewObjects = true;
	
	protected boolean bJsonUsesCapital;	

	
	private Color color;

	private String importCode; // what to add to the top of class (outside the class def), typically to import other code for use within the Opxxxx.java class
	private String classAnnotationCode;
	/**
	 * Fired under the literal "Code"; it has no P_ constant.
	 */
	private String code;
	private String objectCallbackCode; // added to Opxxxx class
	private String customCode; // added to xxxx class
	private String objectControllerCode; // added to xxxxController class
	private String oaObjectCode; // added to Opxxxx class
	private String dsSearchFilterCode;
	private String customSearchFilterCode;
	
	/**
	 * Resolved lazily through getObject(P_Model) on first getModel call and cached here after
	 * that.
	 */
	protected Model model; // Model that this is a part of
	 
	/**
	 * Each hub stays null until its getter first runs; that first call fetches it and installs its
	 * listener once, so later calls reuse the same hub and listener.
	 */
	protected Hub<Property> hubProperty;
	protected Hub<CalcProperty> hubCalcProperty;
	protected Hub<LinkProperty> hubLinkProperty;
	/**
	 * Raw hubs filled by a HubFilter over the link properties, keeping type 0 in one and type 1 in
	 * the other.
	 */
	protected Hub hubOneLinkProperty;
	protected Hub hubManyLinkProperty;
	protected Hub<Index> hubIndex;

	protected ObjectDef parentObjectDef;  // Parent ObjectDef that this is extended from
	protected Hub<ObjectDef> hubChildrenObjectDef; // ObjectDefs that are children and extend from this ObjectDef

	protected Hub<Method> hubMethod;
	
	protected Hub<PropertyPath> hubGridPropertyPath; 
	protected Hub<PropertyPath> hubTreePropertyPath; 
	protected Hub<UIProperty> hubUIProperties;

	protected PropertyPath sortPropertyPath;
	protected PropertyPath displayPropertyPath;
	protected PropertyPath warningPropertyPath;
	protected PropertyPath statusBarPropertyPath;
	
	protected int parentFromPos; // x pos (left) for arrow to parent ObjectDef
	protected int parentToPos; // x pos (left) for arrow to parent ObjectDef
	protected int parentCenter; // x pos (center) for arrow to parent ObjectDef
	protected int parentWidth;

	protected PropertyPath enabledPropertyPath;
	/**
	 * Set to true whenever a non-null enabled path is assigned outside loading, and to false when
	 * it is cleared.
	 */
	protected boolean enabledCompareValue; 

	protected PropertyPath visiblePropertyPath;
	protected boolean visibleCompareValue; 

	protected PropertyPath contextEnabledPropertyPath;
	protected boolean contextEnabledCompareValue; 

	protected PropertyPath contextVisiblePropertyPath;
	protected boolean contextVisibleCompareValue; 

	protected PropertyPath iconPropertyPath;
	protected PropertyPath foregroundColorPropertyPath;
	protected PropertyPath backgroundColorPropertyPath;
	protected PropertyPath iconColorPropertyPath;
	protected PropertyPath fontPropertyPath;

	/**
	 * Transient, so Java serialization skips them; each getter fetches the hub or object again
	 * through getHub or getObject when the field is null.
	 */
	private transient Hub<Filter> hubFilter;
	private transient Hub<Trigger> hubTrigger;
	@Deprecated
	private transient Hub<SearchProperty> hubSearchProperties;
	private transient Hub<InputProperty> hubSearchInputProperties;

	private transient Hub<SearchTableProperty> hubSearchTableProperties;
	private transient Hub<EditTableProperty> hubEditTableProperties;
	private transient Hub<ObjectReport> hubObjectReports;
	private transient Hub<UIContainer> hubUIContainers;
	private transient UIContainer defaultUIContainer;
	private transient UIContainer splitPaneUIContainer;
	private transient UIContainer wizardUIContainer;
	
	private transient Hub<GroupByProperty> hubGroupByProperties;
	private transient Hub<SortByProperty> hubSortByProperties;
	private transient Property nameValueProperty;
	private transient Hub<InputProperty> hubTableConfigInputProperties;
	private transient Hub<UICalendar> hubUICalendars;
	private transient Hub<ObjectCallbackType> hubObjectCallbackTypes;
	protected boolean bNoReverseCreateMethod;
	protected String autoCompleteTemplate;
	protected String autoCompleteDisplayTemplate;
	protected int autoCompleteLength;
	protected int autoCompleteColLength;
	protected int autoCompleteMinLength;
	protected int autoCompleteMaxLength;
	protected String autoCompleteToolTip;
	protected String displayTemplate;
	protected int displayTemplateLength;
	protected int displayTemplateColLength;
	protected int displayTemplateMinLength;
	protected int displayTemplateMaxLength;
	protected String template;
	protected String toolTipTemplate;
	protected String csvSampleData;

	private transient Property softDeleteProperty;
	private transient Property softDeleteReasonProperty;

	private transient Property versionProperty;
	private transient LinkProperty versionLinkProperty;
	private transient Property timeSeriesProperty;
	private transient Property freezeProperty;

	private String customJfcCode;
	private String customPojoCode1;
	private String customPojoCode2;
	private String customPojoDelegateCode;

	public ObjectDef() {
		// While loading from storage the stored values are applied after construction, so the
		// defaults below are set only for a newly created object.
		if (isLoading()) return;
		// Stamps the creation date through the setter, so before-change and change events fire for
		// the new value.
		setCreated(new OADate());
		setUseDataSource(true);
		setLocalOnly(false);
		setAddToCache(true);
		setInitializeNewObjects(true);
	}
	
	public void setCode(String s) {
		String old = code;
		code = s;
		firePropertyChange("Code", old, code);
	}
	public String getCode() {
		return code;
	}
	
	public void setObjectCallbackCode(String s) {
		String old = objectCallbackCode;
		objectCallbackCode = s;
		firePropertyChange(P_ObjectCallbackCode, old, objectCallbackCode);
	}
	public String getObjectCallbackCode() {
		return objectCallbackCode;
	}

	public void setCustomCode(String s) {
		String old = customCode;
		customCode = s;
		firePropertyChange(P_CustomCode, old, customCode);
	}
	public String getCustomCode() {
		return customCode;
	}

	
	public void setCustomJfcCode(String s) {
		String old = customJfcCode;
		customJfcCode = s;
		firePropertyChange(P_CustomJfcCode, old, customJfcCode);
	}
	public String getCustomJfcCode() {
		return customJfcCode;
	}
	
	public void setCustomPojoCode1(String s) {
		String old = customPojoCode1;
		customPojoCode1 = s;
		firePropertyChange(P_CustomPojoCode1, old, customPojoCode1);
	}
	public String getCustomPojoCode1() {
		return customPojoCode1;
	}
	public void setCustomPojoCode2(String s) {
		String old = customPojoCode2;
		customPojoCode2 = s;
		firePropertyChange(P_CustomPojoCode2, old, customPojoCode2);
	}
	public String getCustomPojoCode2() {
		return customPojoCode2;
	}
	
	public String getCustomPojoDelegateCode() {
		return customPojoDelegateCode;
	}

	public void setCustomPojoDelegateCode(String s) {
		String old = customPojoDelegateCode;
		customPojoDelegateCode = s;
		firePropertyChange(P_CustomPojoDelegateCode, old, customPojoDelegateCode);
	}

	public void setObjectControllerCode(String s) {
		String old = objectControllerCode;
		objectControllerCode = s;
		firePropertyChange(P_ObjectControllerCode, old, objectControllerCode);
	}
	public String getObjectControllerCode() {
		return objectControllerCode;
	}

	public void setOAObjectCode(String s) {
		String old = oaObjectCode;
		oaObjectCode = s;
		firePropertyChange(P_OAObjectCode, old, oaObjectCode);
	}
	public String getOAObjectCode() {
		return oaObjectCode;
	}
	
	public void setDSSearchFilterCode(String s) {
		String old = dsSearchFilterCode;
		dsSearchFilterCode = s;
		firePropertyChange(P_DSSearchFilterCode, old, dsSearchFilterCode);
	}
	public String getDSSearchFilterCode() {
		return dsSearchFilterCode;
	}

	public void setCustomSearchFilterCode(String s) {
		String old = customSearchFilterCode;
		customSearchFilterCode = s;
		firePropertyChange(P_CustomSearchFilterCode, old, customSearchFilterCode);
	}
	public String getCustomSearchFilterCode() {
		return customSearchFilterCode;
	}

	
	public void setImportCode(String s) {
		String old = importCode;
		importCode = s;
		firePropertyChange("ImportCode", old, importCode);
	}
	public String getImportCode() {
		return importCode;
	}
	public void setClassAnnotationCode(String s) {
		String old = classAnnotationCode;
		classAnnotationCode = s;
		firePropertyChange("ClassAnnotationCode", old, classAnnotationCode);
	}
	public String getClassAnnotationCode() {
		return classAnnotationCode;
	}

	/**
	 * Fires under P_Processed, which is the lowercase "processed".
	 */
	public void setProcessed(boolean b) {
		boolean old = processed;
		processed = b;
		firePropertyChange(P_Processed, old, b);
	}
	public boolean getProcessed() {
		return this.processed;
	}

	/**
	 * True when any of the custom code, object callback code or OAObject code is non-empty. The
	 * other snippets do not count; for example, if only objectControllerCode holds text, the
	 * result is false.
	 */
	public boolean getCalcCustomCode() {
		boolean b = OAString.isNotEmpty(getCustomCode());
		b = b || OAString.isNotEmpty(getObjectCallbackCode());
		b = b || OAString.isNotEmpty(getOAObjectCode());
		return b;
	}

	/**
	 * True when any of the four enabled or visible paths is set. Each getter resolves its path
	 * lazily, so this call can load those references.
	 */
	public boolean getCalcPermissions() {
		if (getEnabledPropertyPath() != null) return true;
		if (getVisiblePropertyPath() != null) return true;
		if (getContextEnabledPropertyPath() != null) return true;
		if (getContextVisiblePropertyPath() != null) return true;
		return false;
	}

	public void setNoReverseCreateMethod(boolean b) {
		boolean old = bNoReverseCreateMethod;
		bNoReverseCreateMethod = b;
		firePropertyChange(P_NoReverseCreateMethod, old, b);
	}
	public boolean getNoReverseCreateMethod() {
		return bNoReverseCreateMethod;
	}
	public void setColor(Color c) {
		// The old value is read through getColor before the field is replaced, so the change event
		// carries it.
		Color old = getColor();
		color = c;
		firePropertyChange("color", old, c);
	}
	public Color getColor() {
		return color;
	}
	public int getParentFromPos() {
		return parentFromPos;
	}

	public void setParentFromPos(int x) {
		int old = parentFromPos;
		parentFromPos = x;
		firePropertyChange("parentFromPos", old, parentFromPos);
	}

	public int getParentToPos() {
		return parentToPos;
	}

	public void setParentToPos(int x) {
		int old = parentToPos;
		parentToPos = x;
		firePropertyChange("parentToPos", old, parentToPos);
	}

	public int getParentCenter() {
		return parentCenter;
	}

	public void setParentCenter(int x) {
		int old = parentCenter;
		parentCenter = x;
		firePropertyChange("parentCenter", old, parentCenter);
	}

	public int getParentWidth() {
		return parentWidth;
	}

	public void setParentWidth(int x) {
		int old = parentWidth;
		parentWidth = x;
		firePropertyChange("parentWidth", old, parentWidth);
	}
	public void setBounds(Rectangle r) {
		Rectangle old = rectBounds;
		rectBounds = r;
		firePropertyChange("Bounds", old, r);
	}
	public Rectangle getBounds() {
		return rectBounds;
	}
	public boolean getPreSelect() {
		return bPreSelect;
	}
	public void setPreSelect(boolean b) {
		boolean old = bPreSelect;
		bPreSelect = b;
		firePropertyChange("PreSelect", old, this.bPreSelect);
	}
	/**
	 * The body is empty; the annotation ties this callback to CreateOne, enabling it only when
	 * CreateOne is false.
	 */
	@OAObjCallback(enabledProperty="CreateOne", enabledValue=false)	
	public void preSelectCallback(OAObjectCallback em) {
	}
	public boolean getCreateOne() {
		return bCreateOne;
	}
	/**
	 * Setting CreateOne true turns off Lookup, PreSelect and DefaultAsOwned; setting it false
	 * changes nothing else.
	 */
	public void setCreateOne(boolean b) {
		boolean old = bCreateOne;
		bCreateOne = b;
		firePropertyChange("CreateOne", old, bCreateOne);

		// Clearing CreateOne leaves the other flags alone, so they stay false until set again.
		if (!b) return;
		// The three flags are cleared only when startServerOnly returns true, and endServerOnly is
		// called only in that case, so the pair always matches. Lookup is cleared before
		// PreSelect; setLookup(false) does not touch PreSelect, so PreSelect ends false.
		if (startServerOnly()) {
			setLookup(false);
			setPreSelect(false);
			setDefaultAsOwned(false);
			endServerOnly();
		}
	}

	public boolean getLookup() {
		return bLookup;
	}
	/**
	 * Turning Lookup on forces PreSelect on; turning it off leaves PreSelect as it was. Example:
	 * Lookup true sets PreSelect true, and a later Lookup false still leaves PreSelect true.
	 */
	public void setLookup(boolean b) {
		boolean old = bLookup;
		this.bLookup = b;
		firePropertyChange("Lookup", old, bLookup);
		if (bLookup) {
			setPreSelect(true);
		}
	}
	@OAObjCallback(enabledProperty="CreateOne", enabledValue=false)	
	public void lookupCallback(OAObjectCallback em) {
	}


	public boolean getLookupUseTableCombo() {
		return bLookupUseTableCombo;
	}
	public void setLookupUseTableCombo(boolean b) {
		boolean old = bLookupUseTableCombo;
		bLookupUseTableCombo = b;
		firePropertyChange(P_LookupUseTableCombo, old, bLookupUseTableCombo);
	}
	/**
	 * Shown only while Lookup is true; the empty method exists to carry the annotation.
	 */
	@OAObjCallback(visibleProperty="Lookup")	

	public void lookupUseTableComboCallback(OAObjectCallback em) {
	}
	
	public boolean getLookupShowGotoButton() {
		return bLookupShowGotoButton;
	}
	public void setLookupShowGotoButton(boolean b) {
		boolean old = bLookupShowGotoButton;
		bLookupShowGotoButton = b;
		firePropertyChange(P_LookupShowGotoButton, old, bLookupShowGotoButton);
	}
	@OAObjCallback(visibleProperty="Lookup")	
	public void lookupShowGotoButtonCallback(OAObjectCallback em) {
	}
	
	
	public boolean getClientRoot() {
		return bClientRoot;
	}
	public void setClientRoot(boolean b) {
		boolean old = bClientRoot;
		this.bClientRoot = b;
		firePropertyChange("ClientRoot", old, bClientRoot);
	}
	
	public boolean getHide() {
		return bHide;
	}
	public void setHide(boolean b) {
		boolean old = bHide;
		this.bHide = b;
		firePropertyChange("hide", old, bHide);
	}	
	public boolean getFileStorage() {
		return bFileStorage;
	}
	public void setFileStorage(boolean b) {
		boolean old = bFileStorage;
		this.bFileStorage = b;
		firePropertyChange(P_FileStorage, old, bFileStorage);
	}
	/**
	 * Visibility follows getSupportForStoringFiles, which ObjectDefDelegate computes for this
	 * object.
	 */
	@OAObjCallback(visibleProperty="SupportForStoringFiles")
	public void fileStorageCallback(OAObjectCallback em) {
	}
	
	/**
	 * Computed on each call, with no field of its own.
	 */
	public boolean getSupportForStoringFiles() {
		return ObjectDefDelegate.getSupportForStoringFiles(this);
	}
	
	
	public boolean getDefaultAsOwned() {
		return bDefaultAsOwned;
	}
	public void setDefaultAsOwned(boolean b) {
		boolean old = bDefaultAsOwned;
		this.bDefaultAsOwned = b;
		firePropertyChange(P_DefaultAsOwned, old, bDefaultAsOwned);
	}
	@OAObjCallback(enabledProperty="CreateOne", enabledValue=false)	
	public void defaultAsOwnedCallback(OAObjectCallback em) {
	}

	// used by treecell to change bolded color
	public boolean getFlag() {
		return bHighlight;
	}
	public void setFlag(boolean b) {
		boolean old = bHighlight;
		bHighlight = b;
		firePropertyChange("flag", old, bHighlight);
	}
	
	public boolean getHideLinks() {
		return bHideLinks;
	}
	public void setHideLinks(boolean b) {
		boolean old = bHideLinks;
		this.bHideLinks = b;
		firePropertyChange("hideLinks", old, bHideLinks);
	}

	public void setTotal(int x) {
		int old = total;
		total = x;
		firePropertyChange("total", old, this.total);
	}
	public int getTotal() {
		return total;
	}
	
	/**
	 * When shortName is empty but name is set, the short name is derived from name and stored
	 * directly into the field, without a change event.
	 */
	public String getShortName() {
		if (OAString.isEmpty(shortName) && OAString.isNotEmpty(name)) {
			this.shortName = OAString.getShortName(name);	
		}
		return shortName;
	}
	public void setShortName(String shortName) {
		String old = this.shortName;
		this.shortName = shortName;
		firePropertyChange("shortName", old, this.shortName);
	}	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		// Outside loading, a non-empty name gets its first letter upper-cased and is then passed
		// through makeJavaIndentifier. Example: "customer" becomes "Customer" before that step.
		if (!isLoading() && name != null && name.length() > 0) {
			char c = name.charAt(0);
			if (Character.isLowerCase(c)) {
				if (name.length() > 1) name = Character.toUpperCase(c) + name.substring(1);
				else name = Character.toUpperCase(c)+"";
			}
			name = OAString.makeJavaIndentifier(name);
		}
		// The model's default table name is captured under the old name, before the field changes,
		// so the code can tell later whether dataSourceName was still following that default.
		Model md = null;
		String oldTableName = null;
		if (!isLoading()) {
			md = getModel();
			if (md != null) oldTableName = md.getDefaultTableName(this);
		}
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, this.name);
		// A load only stores the name; every derived value below is skipped.
		if (isLoading()) return;
		// A rename that differs only in case, or repeats the same name, stops here and keeps all
		// derived names. Example: "Customer" to "CUSTOMER" fires the change but derives nothing.
		// When the old name was null, the cascade runs.
		if (old != null && old.equalsIgnoreCase(name)) return;

		// Each real rename overwrites the plural, lower, plural lower, display and short names
		// from the new name, so hand edits to them are replaced. setLowerName also sets the plural
		// lower name, which is set again on the next line.
		setPluralName(OAString.getPlural(this.name));
		setLowerName(OAString.mfucl(name));
		setPluralLowerName(OAString.getPlural(this.lowerName));
		setDisplayName(OAString.getDisplayName(name));
		setShortName(OAString.getShortName(name));
		// The table name moves with the rename only if the model is not locked and the current
		// dataSourceName is null or equal, ignoring case, to the default table name under the old
		// name. A custom table name is kept.
		if (md != null && !md.getLockDataSourceAutoUpdate()) {
			
			if (oldTableName == null || oldTableName.equalsIgnoreCase(dataSourceName)) {
				String s = md.getDefaultTableName(this);
				setDataSourceName(s);
			}
		}
		
		// The loop reads getAt(i) until it returns null, the end-of-hub signal used throughout
		// this class. For each link, the link property on the opposite side rebuilds its default
		// name; links with no opposite are skipped.
		Hub h = getLinkProperties();
		for (int i=0; ;i++) {
			LinkProperty lp = (LinkProperty) h.getAt(i);
			if (lp == null) break;
			lp = lp.getOppositeLinkProperty();
			if (lp == null) continue;
			lp.createDefaultName();			
		}
	}

	public String getPluralName() {
		// A null or empty plural is derived from name and cached into the field without an event.
		if (pluralName==null || pluralName.length()==0) {
			pluralName = OAString.getPlural(name);
		}
		return pluralName;
	}
	public void setPluralName(String pluralName) {
		String old = this.pluralName;
		this.pluralName = pluralName;
		firePropertyChange("pluralName", old, this.pluralName);
	}

	public String getPluralLowerName() {
		// A null or empty plural lower name is derived from getLowerName, which may derive the
		// lower name first, and is cached without an event.
		if (pluralLowerName==null ||pluralLowerName.length()==0) {
			pluralLowerName = OAString.getPlural(this.getLowerName());
		}
		return pluralLowerName;
	}
	public void setPluralLowerName(String pluralLowerName) {
		String old = this.pluralLowerName;
		this.pluralLowerName = pluralLowerName;
		firePropertyChange(P_PluralLowerName, old, this.pluralLowerName);
	}	

	public String getDescription() {
		return description;
	}
	public void setDescription(String s) {
		String old = description;
		description = s;
		firePropertyChange("description", old, description);
	}

	public String getHelp() {
		return help;
	}
	public void setHelp(String s) {
		String old = help;
		help = s;
		firePropertyChange("Help", old, help);
	}
	
	public OADate getCreated() {
		return created;
	}
	public void setCreated(OADate newValue) {
		// The before-change event fires with the old and new value before anything is assigned,
		// then the usual change event follows.
		fireBeforePropertyChange(P_Created, this.created, newValue);
		OADate old = created;
		this.created = newValue;
		firePropertyChange("Created", old, this.created);
	}

	public String getDisplayTemplate() {
		return displayTemplate;
	}
	public void setDisplayTemplate(String s) {
		String old = displayTemplate;
		displayTemplate = s;
		firePropertyChange(P_DisplayTemplate, old, displayTemplate);
	}
	public int getDisplayTemplateLength() {
		return displayTemplateLength;
	}
	public void setDisplayTemplateLength(int x) {
		int old = displayTemplateLength;
		displayTemplateLength = x;
		firePropertyChange(P_DisplayTemplateLength, old, displayTemplateLength);
		// Outside loading, the column length is set to 75% of the new length, truncated, and the
		// max length to 150% if max is still 0. Example: 20 gives col 15 and max 30; 5 gives col 3
		// (from 3.75) and max 7 (from 7.5). A max that is already set is kept.
		if (!isLoading()) {		
			setDisplayTemplateColLength((int) (x * .75)); 
			if (displayTemplateMaxLength == 0) setDisplayTemplateMaxLength((int) (x * 1.5)); 
		}
	}
	public int getDisplayTemplateColLength() {
		return displayTemplateColLength;
	}
	public void setDisplayTemplateColLength(int x) {
		int old = displayTemplateColLength;
		displayTemplateColLength = x;
		firePropertyChange(P_DisplayTemplateColLength, old, displayTemplateColLength);
	}
	public int getDisplayTemplateMinLength() {
		return displayTemplateMinLength;
	}
	public void setDisplayTemplateMinLength(int x) {
		int old = displayTemplateMinLength;
		displayTemplateMinLength = x;
		firePropertyChange(P_DisplayTemplateMinLength, old, displayTemplateMinLength);
	}
	public int getDisplayTemplateMaxLength() {
		return displayTemplateMaxLength;
	}
	public void setDisplayTemplateMaxLength(int x) {
		int old = displayTemplateMaxLength;
		displayTemplateMaxLength = x;
		firePropertyChange(P_DisplayTemplateMaxLength, old, displayTemplateMaxLength);
	}
	

	public String getAutoCompleteTemplate() {
		return autoCompleteTemplate;
	}
	public void setAutoCompleteTemplate(String s) {
		String old = autoCompleteTemplate;
		autoCompleteTemplate = s;
		firePropertyChange(P_AutoCompleteTemplate, old, autoCompleteTemplate);
	}

	public int getAutoCompleteLength() {
		return autoCompleteLength;
	}
	public void setAutoCompleteLength(int x) {
		int old = autoCompleteLength;
		autoCompleteLength = x;
		firePropertyChange(P_AutoCompleteLength, old, autoCompleteLength);
		// Outside loading, the column length becomes 75% of the new length, truncated; 10 gives 7.
		// The max length is never derived here.
		if (!isLoading()) {		
			setAutoCompleteColLength((int) (x * .75)); 
		}
	}
	public int getAutoCompleteColLength() {
		return autoCompleteColLength;
	}
	public void setAutoCompleteColLength(int x) {
		int old = autoCompleteColLength;
		autoCompleteColLength = x;
		firePropertyChange(P_AutoCompleteColLength, old, autoCompleteColLength);
	}
	public int getAutoCompleteMinLength() {
		return autoCompleteMinLength;
	}
	public void setAutoCompleteMinLength(int x) {
		int old = autoCompleteMinLength;
		autoCompleteMinLength = x;
		firePropertyChange(P_AutoCompleteMinLength, old, autoCompleteMinLength);
	}
	public int getAutoCompleteMaxLength() {
		return autoCompleteMaxLength;
	}
	public void setAutoCompleteMaxLength(int x) {
		int old = autoCompleteMaxLength;
		autoCompleteMaxLength = x;
		firePropertyChange(P_AutoCompleteMaxLength, old, autoCompleteMaxLength);
	}
	
	public String getAutoCompleteDisplayTemplate() {
		return autoCompleteDisplayTemplate;
	}
	public void setAutoCompleteDisplayTemplate(String s) {
		String old = autoCompleteDisplayTemplate;
		autoCompleteDisplayTemplate = s;
		firePropertyChange(P_AutoCompleteDisplayTemplate, old, autoCompleteDisplayTemplate);
	}
	

	public String getAutoCompleteToolTip() {
		return autoCompleteToolTip;
	}
	public void setAutoCompleteToolTip(String s) {
		String old = autoCompleteToolTip;
		autoCompleteToolTip = s;
		firePropertyChange(P_AutoCompleteToolTip, old, autoCompleteToolTip);
	}
	

	
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String s) {
		String old = template;
		template = s;
		firePropertyChange(P_Template, old, template);
	}


	public String getToolTipTemplate() {
		return toolTipTemplate;
	}
	public void setToolTipTemplate(String s) {
		String old = toolTipTemplate;
		toolTipTemplate = s;
		firePropertyChange(P_ToolTipTemplate, old, toolTipTemplate);
	}


	
	public String getCsvSampleData() {
		return csvSampleData;
	}

	public void setCsvSampleData(String s) {
		String old = csvSampleData;
		csvSampleData = s;
		firePropertyChange(P_CsvSampleData, old, csvSampleData);
	}

	
	public String getDataSourceName() {
		// A null table name falls back to the current name and is cached without an event. After
		// that the field is set, so it changes only through setDataSourceName, which setName calls
		// when the name was following the default.
		if (dataSourceName == null) this.dataSourceName = getName();
		return dataSourceName;
	}
	/**
	 * Outside loading, a real change recomputes every physical name that the model derives from
	 * the table name: the primary key name, each index name, the column names of key properties,
	 * and the foreign key, index or link table names of each link.
	 */
	public void setDataSourceName(String dataSourceName) {
		String old = this.dataSourceName;
		this.dataSourceName = dataSourceName;
		firePropertyChange("dataSourceName", old, dataSourceName);
		if (isLoading()) return;
		// Setting the same reference again, or a value that differs only in case, stops the
		// cascade after the event.
		if (old == dataSourceName) return;
		if (old != null && old.equalsIgnoreCase(dataSourceName)) return;
		Model md = getModel();
		if (md == null) return;
		// A locked model, or no model at all, keeps the old derived names unchanged.
		if (md.getLockDataSourceAutoUpdate()) return;
		
		String s = md.getDefaultPKeyName(this);
		setPkeyDataSourceName(s);
		
		// Every index is renamed with the model's default for it, including indexes named by hand.
		Hub h = getIndexes();
		for (int i=0; ;i++) {
			Index index = (Index) h.getAt(i);
			if (index == null) break;
			index.setDataSourceName(md.getDefaultIndexName(index));
		}

		// Only key properties get a new column name; other columns keep theirs.
		h = getProperties();
		for (int i=0; ;i++) {
			Property p = (Property) h.getAt(i);
			if (p == null) break;
			if (p.isKey()) {
				p.setDataSourceName(md.getDefaultColumnName(p));
			}
		}

		h = getLinkProperties();
		for (int i=0; ;i++) {
			LinkProperty lp = (LinkProperty) h.getAt(i);
			if (lp == null) break;
			Link link = lp.getLink();
			// A link property that has no Link is skipped.
			if (link == null) continue;
			
			// A type 0 link that needs no link table gets new foreign key and index names on the
			// link property. Any link that needs a link table gets a new link table name instead;
			// a link of another type with no link table changes nothing.
			if (lp.getType() == 0 && !link.getRequiresLinkTable()) {
				lp.setFkeyDataSourceName(md.getDefaultFKeyName(lp));
				lp.setIndexDataSourceName(md.getDefaultIndexName(lp));
			}
			else if (link.getRequiresLinkTable()) {
				link.setLinkDataSourceName(md.getDefaultLinkTableName(link));
			}
		}
		
	}

	public String getPkeyDataSourceName() {
		// Derived lazily from the model. If there is no model it stays null, so the next call
		// tries again.
		if (pkeyDataSourceName == null) {
			Model md = getModel();
			if (md != null) {
				pkeyDataSourceName = md.getDefaultPKeyName(this);
			}
		}
		return pkeyDataSourceName;
	}
	public void setPkeyDataSourceName(String name) {
		String old = this.pkeyDataSourceName;
		this.pkeyDataSourceName = name;
		firePropertyChange(P_PKeyDataSourceName, old, this.pkeyDataSourceName);
	}
	
	public String getLowerName() {
		// A null or empty lower name is derived from name with mfucl and cached without an event.
		if (lowerName == null || lowerName.length() == 0) {
			lowerName = OAString.mfucl(name);
		}
		return lowerName;
	}
	public void setLowerName(String lowerName) {
		String old = this.lowerName;
		this.lowerName = lowerName;
		firePropertyChange("lowerName", old, this.lowerName);
		// Outside loading, the plural lower name always follows a new lower name.
		if (!isLoading()) setPluralLowerName(OAString.getPlural(this.lowerName));
	}


	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		String old = this.displayName;
		this.displayName = displayName;
		firePropertyChange("displayName", old, this.displayName);
		// The plural of the old display name is compared with pluralName, the object's plural
		// name. When they differ, or the old display name was null, pluralDisplayName is
		// recomputed from the new display name; when they match, it is left unchanged.
		if (!isLoading()) {
			old = OAString.getPlural(old);
			if (old == null || !old.equals(this.pluralName)) {
				setPluralDisplayName(OAString.getPlural(displayName));
			}
		}
	}
	
	public String getPluralDisplayName() {
		// A null or empty value is derived from displayName and cached without an event.
		if (pluralDisplayName==null || pluralDisplayName.length()==0) {
			pluralDisplayName = OAString.getPlural(displayName);
		}
		return pluralDisplayName;
	}
	public void setPluralDisplayName(String pluralDisplayName) {
		String old = this.pluralDisplayName;
		this.pluralDisplayName = pluralDisplayName;
		firePropertyChange("pluralDisplayName", old, this.pluralDisplayName);
	}


	public boolean getUseDataSource() {
		return bUseDataSource;
	}

	public void setUseDataSource(boolean b) {
		boolean old = bUseDataSource;
		this.bUseDataSource = b;
		firePropertyChange(P_UseDataSource, old, bUseDataSource);
	}
	
	
	public boolean getLocalOnly() {
		return bLocalOnly;
	}
	public void setLocalOnly(boolean b) {
		boolean old = bLocalOnly;
		bLocalOnly = b;
		firePropertyChange(P_LocalOnly, old, bLocalOnly);
		// Turning LocalOnly off forces AddToCache back to true: through the setter, with an event,
		// outside loading, and by direct field write during a load. Turning it on switches
		// UseDataSource off, and turning it off again does not restore UseDataSource.
		if (!b) {
			if (!isLoading()) setAddToCache(true);
			else bAddToCache = true;
		}
		else setUseDataSource(false);
	}

	public boolean getAddToCache() {
		return bAddToCache;
	}
	public void setAddToCache(boolean b) {
		// Only a local-only object can opt out of the cache; otherwise any value becomes true.
		// Example: LocalOnly false and setAddToCache(false) stores true and fires the event with
		// old and new both true.
		if (!bLocalOnly) b = true;
		boolean old = bAddToCache;
		bAddToCache = b;
		firePropertyChange(P_AddToCache, old, bAddToCache);
	}

	public boolean getInitializeNewObjects() {
		return bInitializeNewObjects;
	}
	public void setInitializeNewObjects(boolean b) {
		boolean old = bInitializeNewObjects;
		bInitializeNewObjects = b;
		firePropertyChange(P_InitializeNewObjects, old, bInitializeNewObjects);
	}
	
	public boolean getJsonUsesCapital() {
		return bJsonUsesCapital;
	}
	public void setJsonUsesCapital(boolean b) {
		boolean old = bJsonUsesCapital;
		this.bJsonUsesCapital = b;
		firePropertyChange(P_JsonUsesCapital, old, bJsonUsesCapital);
	}
	
	
	public Hub<Property> getProperties() {
		if (hubProperty == null) {
			// The first call fetches the hub, makes Name unique within it, installs the listener,
			// then makes sure each property already present has a UIProperty. addUIProperty skips
			// any property that already has one.
			hubProperty = (Hub<Property>) getHub(P_Properties);
			hubProperty.setUniqueProperty("Name");
			hubProperty.addHubListener(new HubListenerAdapter() {
				public void afterPropertyChange(HubEvent e) {
					if (isLoading()) return;
					Property prop = (Property) e.getObject();
					if (prop == null) return;
					String s = e.getPropertyName();
					if (s == null) return;
					// Changing Hide on a property sets Use to the opposite of Hide on the first
					// UIProperty whose path ends at that property, then stops searching.
					if (s.equalsIgnoreCase("Hide")) {
						for (UIProperty uiprop : getUIProperties()) {
							PropertyPath pp = uiprop.getPropertyPath();
							if (pp != null) {
								if (pp.getEndProperty() == prop) {
									uiprop.setUse(!prop.getHide());
									break;
								}
							}
						}
					}
				}
				@Override
				public void afterAdd(HubEvent e) {
					// Outside loading, every newly added property gets a UIProperty, so the UI
					// list follows the property list.
					if (!isLoading()) {
						Property prop = (Property) e.getObject();
						if (getProcessed()) {
						}
						addUIProperty(prop);
					}
				}
				@Override
				public void afterInsert(HubEvent e) {
					if (!isLoading()) {
						addUIProperty((AbstractProperty) e.getObject());
					}
				}
				// Runs even while loading, because it has no isLoading check. It first removes the
				// UI, search and edit-table entries and containers that point at the removed
				// property.
				@Override
				public void afterRemove(HubEvent e) {
					Property prop = (Property) e.getObject();
					if (prop == null) return;
					
					removeUIProperty(prop);
					// Removing a property marked as unique id makes the reverse link property of
					// each link update its foreign keys.
					if (prop.getUniqueId()) {
						Hub h = getLinkProperties();
						for (int i=0; ;i++) {
							LinkProperty lp = (LinkProperty) h.getAt(i);
							if (lp == null) break;
							lp = LinkPropertyDelegate.getReverseLinkProperty(lp);
							lp.updateFKeys();
						}
					}
					
					// Each IndexProperty that points at the removed property is dropped; j steps
					// back after each removal so the element that shifts into slot j is not
					// skipped. Example: [A, B, A] with A removed ends as [B]. When compound undo
					// is active, the undo entry is recorded with the position before the removal.
					Hub h = getIndexes();
					for (int i=0; ;i++) {
						Index ind = (Index) h.getAt(i);
						if (ind == null) break;
						Hub h2 = ind.getIndexProperties();
						for (int j=0; ; j++) {
							IndexProperty ip = (IndexProperty) h2.getAt(j);
							if (ip == null) break; 
							if (ip.getProperty() == prop) {
								if (OAUndoManager.isInCompoundEdit()) {
									OAUndoManager.add(OAUndoableEdit.createUndoableRemove("", h2, ip, j));
								}
								h2.remove(j);
								j--;
							}
						}

						// An index left with no properties is removed as well, with i stepped back
						// in the same way and its own undo entry.
						if (h2.getSize() == 0) {
							if (OAUndoManager.isInCompoundEdit()) {
								OAUndoManager.add(OAUndoableEdit.createUndoableRemove("", h, ind, i));
							}
							h.remove(i);
							i--;
						}
					}
				}
			});
			
			for (Property prop : hubProperty) {
				addUIProperty(prop);
			}
		}
		return hubProperty;
	}
	

	public Hub<CalcProperty> getCalcProperties() {
		if (hubCalcProperty == null) {
			// Calculated properties share the Name uniqueness rule within this hub, and their
			// UIProperties are added and removed the same way as for plain properties;
			// checkValidName checks names across all three hubs.
			hubCalcProperty = (Hub<CalcProperty>) getHub(P_CalcProperties);
			hubCalcProperty.setUniqueProperty("Name");
			hubCalcProperty.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterAdd(HubEvent e) {
					if (!isLoading()) {
						addUIProperty((AbstractProperty) e.getObject());
					}
				}
				@Override
				public void afterInsert(HubEvent e) {
					if (!isLoading()) {
						CalcProperty prop = (CalcProperty) e.getObject();
						addUIProperty(prop);
					}
				}
				@Override
				public void afterRemove(HubEvent e) {
					// Unlike plain properties, removing a calculated property touches no indexes
					// or keys.
					CalcProperty prop = (CalcProperty) e.getObject();
					if (prop == null) return;
					removeUIProperty(prop);
				}
			});
			for (CalcProperty cprop : hubCalcProperty) {
				addUIProperty(cprop);
			}
		}
		return hubCalcProperty;
	}
	public Hub<LinkProperty> getLinkProperties() {
		if (hubLinkProperty == null) {
			// Fetched with P_Name as an extra argument, and Name is made unique within the hub.
			hubLinkProperty = (Hub<LinkProperty>) getHub(P_LinkProperties, P_Name);
			hubLinkProperty.setUniqueProperty("Name");
			hubLinkProperty.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterAdd(HubEvent e) {
					if (!isLoading()) {
						addUIProperty((AbstractProperty) e.getObject());
					}
				}
				@Override
				public void afterInsert(HubEvent e) {
					if (!isLoading()) {
						addUIProperty((AbstractProperty) e.getObject());
					}
				}
				@Override
				public void afterRemove(HubEvent e) {
					LinkProperty prop = (LinkProperty) e.getObject();
					if (prop == null) return;
					removeUIProperty(prop);
				}

				/** defaults the Use flag based on what is true for LP type & CreateMethod */
				@Override
				public void afterPropertyChange(HubEvent e) {
					if (isLoading()) return;					
					LinkProperty prop = (LinkProperty) e.getObject();
					if (prop == null) return;
					
					String s = e.getPropertyName();
					if (s == null) return;

					// Only a change to Type or CreateMethod resets the flags on the first
					// UIProperty whose path ends at this link. Use follows CreateMethod, UseTree
					// needs a many link (type 1) that is owned and has a create method, and
					// UseReport needs a create method on a link whose Link is type 0. Example:
					// type 1, owned, CreateMethod true gives Use and UseTree true.
					if (s.equalsIgnoreCase("Type") || s.equalsIgnoreCase("CreateMethod")) {
						for (UIProperty uiprop : getUIProperties()) {
							PropertyPath pp = uiprop.getPropertyPath();
							if (pp == null) continue;
							if (pp.getEndProperty() != prop) continue;

							LinkProperty lp = prop;
							boolean b = lp.getCreateMethod();
							uiprop.setUse(b); // show/display

							b = lp.getType() == 1;
							b = b && lp.getOwned() && lp.getCreateMethod();
							uiprop.setUseTree(b);
							
							b = lp.getCreateMethod() && lp.getLink().getType() == 0;
							uiprop.setUseReport(b);
							break;
						}
					}
				}
			});
			for (LinkProperty prop : hubLinkProperty) {
				addUIProperty(prop);
			}
			
		}
		return hubLinkProperty;
	}
	/**
	 * A standalone hub is created on the first call and a HubFilter over getLinkProperties fills
	 * it with the type 0 links; the dependent "Type" property makes a link move in or out when its
	 * type changes. Later calls return the same hub without adding another filter.
	 */
	public Hub<LinkProperty> getOneLinkProperties() {
		if (hubOneLinkProperty == null) {
			hubOneLinkProperty = new Hub<LinkProperty>(LinkProperty.class);
			
			HubFilter<LinkProperty> hf = new HubFilter<LinkProperty>(getLinkProperties(), hubOneLinkProperty) {
				@Override
				public boolean isUsed(LinkProperty obj) {
					if (obj instanceof LinkProperty) {
						LinkProperty lpd = (LinkProperty) obj;
						return (lpd.getType() == 0);
					}
					return false;
				}
			};
			hf.addDependentProperty("Type");
		}
		return hubOneLinkProperty;
	}	
	/**
	 * Same as the one-link hub but keeps type 1; a link of any other type is in neither hub.
	 */
	public Hub<LinkProperty> getManyLinkProperties() {
		if (hubManyLinkProperty == null) {
			hubManyLinkProperty = new Hub<LinkProperty>(LinkProperty.class);
			HubFilter<LinkProperty> hf = new HubFilter<LinkProperty>(getLinkProperties(), hubManyLinkProperty) {
				@Override
				public boolean isUsed(LinkProperty obj) {
					if (obj instanceof LinkProperty) {
						LinkProperty lpd = (LinkProperty) obj;
						return (lpd.getType() == 1);
					}
					return false;
				}
			};
			hf.addDependentProperty("Type");
		}
		return hubManyLinkProperty;
	}	
	public Hub<Index> getIndexes() {
		if (hubIndex == null) {
			hubIndex = getHub(ObjectDef.P_Indexes);
		}
		return hubIndex;
	}
	
	public Hub<Method> getMethods() {
		if (hubMethod == null) {
			hubMethod = getHub(P_Methods);
		}
		return hubMethod;
	}	
	
	public Hub<PropertyPath> getTreePropertyPaths() {
		if (hubTreePropertyPath == null) {
			hubTreePropertyPath = getHub(P_TreePropertyPaths);
			// Removing a path from this list calls removeFromReferences on it; a null event object
			// is skipped.
			hubTreePropertyPath.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					PropertyPath pp = (PropertyPath) e.getObject();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubTreePropertyPath;
	}	
	
	public Hub getGridPropertyPaths() {
		if (hubGridPropertyPath == null) {
			hubGridPropertyPath = getHub(P_GridPropertyPaths);
			hubGridPropertyPath.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					PropertyPath pp = (PropertyPath) e.getObject();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubGridPropertyPath;
	}	
	public PropertyPath getDisplayPropertyPath() {
		if (displayPropertyPath == null) {
			// Single references such as this one are resolved once through getObject and cached in
			// the field.
			displayPropertyPath = (PropertyPath) getObject(P_DisplayPropertyPath);
		}
		return displayPropertyPath;
	}
	public void setDisplayPropertyPath(PropertyPath displayPropertyPath) {
		PropertyPath old = this.displayPropertyPath;
		this.displayPropertyPath = displayPropertyPath;
		firePropertyChange("DisplayPropertyPath", old, displayPropertyPath);
		// After the event, and outside loading, the path that was replaced is detached with
		// removeFromReferences; the same pattern is used by the other single-path setters below.
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}
	public PropertyPath getWarningPropertyPath() {
		if (warningPropertyPath == null) {
			warningPropertyPath = (PropertyPath) getObject(P_WarningPropertyPath);
		}
		return warningPropertyPath;
	}
	public void setWarningPropertyPath(PropertyPath warningPropertyPath) {
		PropertyPath old = this.warningPropertyPath;
		this.warningPropertyPath = warningPropertyPath;
		firePropertyChange("WarningPropertyPath", old, warningPropertyPath);
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}

	
	public PropertyPath getStatusBarPropertyPath() {
		if (statusBarPropertyPath == null) {
			statusBarPropertyPath = (PropertyPath) getObject(P_StatusBarPropertyPath);
		}
		return statusBarPropertyPath;
	}
	public void setStatusBarPropertyPath(PropertyPath statusBarPropertyPath) {
		PropertyPath old = this.statusBarPropertyPath;
		this.statusBarPropertyPath = statusBarPropertyPath;
		firePropertyChange("StatusBarPropertyPath", old, statusBarPropertyPath);
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}

	public Property getNameValueProperty() {
		if (nameValueProperty == null) {
			nameValueProperty  = (Property) getObject(P_NameValueProperty);
		}
		return nameValueProperty;
	}
	/**
	 * A plain reference to a Property; unlike the path setters, the old value is not detached.
	 */
	public void setNameValueProperty(Property nameValueProperty) {
		Property old = this.nameValueProperty;
		this.nameValueProperty = nameValueProperty;
		firePropertyChange(P_NameValueProperty, old, nameValueProperty);
	}
	
	
	public PropertyPath getSortPropertyPath() {
		if (sortPropertyPath == null) {
			sortPropertyPath = (PropertyPath) getObject(P_SortPropertyPath);
		}
		return sortPropertyPath;
	}

	/** this will create expanded path for specific path, if it has a linkPath with sortPropertyPath
	 * ex: user.address.object.id, where address has a sortPropertyPath set        
	 */
	public PropertyPath getExpandedSortPropertyPath() {
		PropertyPath pp = getSortPropertyPath();
		if (pp == null) return null;
		// Returns the stored path when nothing expands or the expanded text equals it, ignoring
		// case; otherwise it builds a new PropertyPath from this object. Example: a sort path
		// "customer" that ends at a link to an object whose sort path is "name" gives
		// "customer.name".
		String newPPs = _getExpandedSortPropertyPath(pp);
		if (newPPs == null) return pp;
		if (pp.getPropertyPath().equalsIgnoreCase(newPPs)) return pp;
		return new PropertyPath(this, newPPs);
	}
	
	/**
	 * Walks through each link whose target has its own sort path. If the target has none, the
	 * path ends at the link; a cycle of sort paths keeps recursing and never returns.
	 */
	private String _getExpandedSortPropertyPath(PropertyPath pp) {	
		if (pp == null) return null;
		String pps = pp.getPropertyPath();
		// Only a path that ends at a link property can grow; the rest of the path is taken from
		// the sort path of that link's object.
		AbstractProperty ap = pp.getEndProperty();
		if (ap instanceof LinkProperty) {
			PropertyPath ppx = ((LinkProperty)ap).getObjectDef().getSortPropertyPath();
			String s = ((LinkProperty)ap).getObjectDef()._getExpandedSortPropertyPath(ppx);
			if (s != null) pps += "." + s;
		}
		return pps;
	}
	
	public void setSortPropertyPath(PropertyPath sortPropertyPath) {
		PropertyPath old = this.sortPropertyPath;
		this.sortPropertyPath = sortPropertyPath;
		firePropertyChange("SortPropertyPath", old, sortPropertyPath);
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}
	
	public PropertyPath getEnabledPropertyPath() {
		if (enabledPropertyPath == null) {
			enabledPropertyPath = (PropertyPath) getObject(P_EnabledPropertyPath);
		}
		return enabledPropertyPath;
	}
	public void setEnabledPropertyPath(PropertyPath enabledPropertyPath) {
		PropertyPath old = this.enabledPropertyPath;
		this.enabledPropertyPath = enabledPropertyPath;
		firePropertyChange(P_EnabledPropertyPath, old, enabledPropertyPath);

		// Outside loading, the compare value becomes true when a path is set and false when it is
		// cleared; the old path is then detached.
		if (!isLoading()) setEnabledCompareValue((enabledPropertyPath != null));
		
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}

	public boolean getEnabledCompareValue() {
		return enabledCompareValue;
	}
	public void setEnabledCompareValue(boolean b) {
		boolean old = enabledCompareValue;
		enabledCompareValue = b;
		firePropertyChange(P_EnabledCompareValue, old, enabledCompareValue);
	}

	public PropertyPath getVisiblePropertyPath() {
		if (visiblePropertyPath == null) {
			visiblePropertyPath = (PropertyPath) getObject(P_VisiblePropertyPath);
		}
		return visiblePropertyPath;
	}
	public void setVisiblePropertyPath(PropertyPath visiblePropertyPath) {
		PropertyPath old = this.visiblePropertyPath;
		this.visiblePropertyPath = visiblePropertyPath;
		firePropertyChange(P_VisiblePropertyPath, old, visiblePropertyPath);

		// Same rule as the enabled path: setting a path turns the compare value on, clearing it
		// turns it off.
		if (!isLoading()) setVisibleCompareValue((visiblePropertyPath != null));
		
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}
	public boolean getVisibleCompareValue() {
		return visibleCompareValue;
	}
	public void setVisibleCompareValue(boolean b) {
		boolean old = visibleCompareValue;
		visibleCompareValue = b;
		firePropertyChange(P_VisibleCompareValue, old, visibleCompareValue);
	}

	
	public PropertyPath getContextEnabledPropertyPath() {
		if (contextEnabledPropertyPath == null) {
			contextEnabledPropertyPath = (PropertyPath) getObject(P_ContextEnabledPropertyPath);
		}
		return contextEnabledPropertyPath;
	}
	public void setContextEnabledPropertyPath(PropertyPath contextEnabledPropertyPath) {
		PropertyPath old = this.contextEnabledPropertyPath;
		this.contextEnabledPropertyPath = contextEnabledPropertyPath;
		firePropertyChange(P_ContextEnabledPropertyPath, old, contextEnabledPropertyPath);

		// Same rule for the context enabled path.
		if (!isLoading()) setContextEnabledCompareValue((contextEnabledPropertyPath != null));
		
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}

	public boolean getContextEnabledCompareValue() {
		return contextEnabledCompareValue;
	}
	public void setContextEnabledCompareValue(boolean b) {
		boolean old = contextEnabledCompareValue;
		contextEnabledCompareValue = b;
		firePropertyChange(P_ContextEnabledCompareValue, old, contextEnabledCompareValue);
	}

	public PropertyPath getContextVisiblePropertyPath() {
		if (contextVisiblePropertyPath == null) {
			contextVisiblePropertyPath = (PropertyPath) getObject(P_ContextVisiblePropertyPath);
		}
		return contextVisiblePropertyPath;
	}
	public void setContextVisiblePropertyPath(PropertyPath contextVisiblePropertyPath) {
		PropertyPath old = this.contextVisiblePropertyPath;
		this.contextVisiblePropertyPath = contextVisiblePropertyPath;
		firePropertyChange(P_ContextVisiblePropertyPath, old, contextVisiblePropertyPath);

		// Same rule for the context visible path.
		if (!isLoading()) setContextVisibleCompareValue((contextVisiblePropertyPath != null));
		
		if (!isLoading() && old != null) {
			old.removeFromReferences();
		}
	}
	public boolean getContextVisibleCompareValue() {
		return contextVisibleCompareValue;
	}
	public void setContextVisibleCompareValue(boolean b) {
		boolean old = contextVisibleCompareValue;
		contextVisibleCompareValue = b;
		firePropertyChange(P_ContextVisibleCompareValue, old, contextVisibleCompareValue);
	}

	
	
	public Model getModel() {
		if (model == null) {
			model = (Model) getObject(P_Model);
		}
		return model;
	}
	public void setModel(Model model) {
		Model old = this.model;
		this.model = model;
		firePropertyChange(P_Model, old, model);
		
		// Only a real model assigned outside loading to an object with no properties gets
		// defaults; clearing the model or reassigning it to an object that already has properties
		// stops here.
		if (model == null || isLoading()) return;
		
		if (getProperties().size() > 0) return;
		// else create default properties for new objects
		Property prop = new Property();
		getProperties().add(prop);
		prop.setType("int");
		prop.setName("id");
		prop.setKey(true);
		prop.setAutoAssign(true);
		
		prop = new Property();
		getProperties().add(prop);
		prop.setName("created");
		prop.setType("DateTime");
		prop.setDefaultValue("new OADateTime()");
		prop.setProcessed(true);
		
		
		// The display path is set to the new id property, then the paths and UI properties are
		// brought in line with the defaults just created.
		setDisplayPropertyPath(new PropertyPath(this, "id"));

		PropertyPath.updatePropertyPaths(this, this);
		cleanUpUIProperties();
	}	

	public ObjectDef getParentObjectDef() {
		if (parentObjectDef == null) {
			parentObjectDef = (ObjectDef) getObject("parentObjectDef");
		}
		return parentObjectDef;
	}
	public void setParentObjectDef(ObjectDef newValue) {
		// Outside loading, assigning this object as its own parent throws OAEditException;
		// everything else goes through to internalSetParentObjectDef.
		if (!ObjectDef.this.isValidParentObjectDef(newValue, null)) {
			throw new OAEditException(this, P_ParentObjectDef, newValue);
		}
		internalSetParentObjectDef(newValue);
	}
	/**
	 * Setting a parent removes every key property from this object. Clearing a parent, when no key
	 * property is left, copies each key property of the old parent back in at the top. Both
	 * directions record undo entries only inside a compound edit.
	 */
	public void internalSetParentObjectDef(ObjectDef od) {
		ObjectDef old = this.parentObjectDef;
		this.parentObjectDef = od;
		firePropertyChange("ParentObjectDef", old, this.parentObjectDef);
		if (isLoading()) return;
		if (od != null) {
			Hub hub = getProperties();
			int i = 0;
			for ( ;; i++) {
				Property property = (Property) hub.elementAt(i);
				if (property == null) break;
				if (property.isKey()) { 
					if (OAUndoManager.isInCompoundEdit()) {
						OAUndoManager.add(OAUndoableEdit.createUndoableRemove(null, hub, property, i));
					}
					hub.remove(property);
					// The index steps back after each removal so the property that shifts into
					// slot i is still checked.
					--i;
				}
			}
		}
		else if (old != null) {
			boolean bFound = false;
			Hub hub = getProperties();
			// The search stops at the first key property found.
			for (int i=0; !bFound; i++) {
				Property property = (Property) hub.elementAt(i);
				if (property == null) break;
				if (property.isKey()) bFound = true;
			}
			if (!bFound) {
				hub = old.getProperties();
				for (int i=0;;i++) {
					Property property = (Property) hub.elementAt(i);
					if (property == null) break;
					if (property.isKey()) {
						Property prop = (Property) property.createCopy();
						// Each copy is inserted at position 0, so several keys come back in
						// reverse order. Example: parent keys [a, b] end up as [b, a]. The undo
						// entry is recorded after the insert.
						getProperties().insert(prop, 0);
						if (OAUndoManager.isInCompoundEdit()) {
							OAUndoManager.add(OAUndoableEdit.createUndoableInsert(null, getProperties(), prop, 0));
						}
					}
				}
			}
		}
	}
	public boolean isValidParentObjectDef(ObjectDef newValue, OAObjectCallback msg) {
		// Loading always passes; otherwise only this object itself is rejected, and the reason
		// goes into msg when one is given.
		if (isLoading()) return true;
		if (newValue == this) {
			if (msg != null) msg.setResponse("Parent can not be itself");
			return false;
		}
		return true;
	}
	public Hub getChildrenObjectDefs() {
		if (hubChildrenObjectDef == null) {
			hubChildrenObjectDef = getHub(P_ChildrenObjectDefs);
		}
		return hubChildrenObjectDef;
	}

	public PropertyPath getIconPropertyPath() {
		if (iconPropertyPath == null) {
			iconPropertyPath = (PropertyPath) getObject("iconPropertyPath");
		}
		return iconPropertyPath;
	}

	
	public void setIconPropertyPath(PropertyPath pp) {
		PropertyPath old = iconPropertyPath;
		iconPropertyPath = pp;
		firePropertyChange("iconPropertyPath", old, pp);
		if (!isLoading() && old != null) old.removeFromReferences();
	}
	public PropertyPath getForegroundColorPropertyPath() {
		if (foregroundColorPropertyPath == null) {
			foregroundColorPropertyPath = (PropertyPath) getObject("foregroundColorPropertyPath");
		}
		return foregroundColorPropertyPath;
	}
	public void setForegroundColorPropertyPath(PropertyPath pp) {
		PropertyPath old = foregroundColorPropertyPath;
		foregroundColorPropertyPath = pp;
		firePropertyChange("foregroundColorPropertyPath", old, pp);
		if (!isLoading() && old != null) old.removeFromReferences();
	}
	public PropertyPath getBackgroundColorPropertyPath() {
		if (backgroundColorPropertyPath == null) {
			backgroundColorPropertyPath = (PropertyPath) getObject("backgroundColorPropertyPath");
		}
		return backgroundColorPropertyPath;
	}
	public void setBackgroundColorPropertyPath(PropertyPath pp) {
		PropertyPath old = backgroundColorPropertyPath;
		backgroundColorPropertyPath = pp;
		firePropertyChange("backgroundColorPropertyPath", old, pp);
		if (!isLoading() && old != null) old.removeFromReferences();
	}
	public PropertyPath getIconColorPropertyPath() {
		if (iconColorPropertyPath == null) {
			iconColorPropertyPath = (PropertyPath) getObject("iconColorPropertyPath");
		}
		return iconColorPropertyPath;
	}
	public void setIconColorPropertyPath(PropertyPath pp) {
		PropertyPath old = iconColorPropertyPath;
		iconColorPropertyPath = pp;
		firePropertyChange("iconColorPropertyPath", old, pp);
		if (!isLoading() && old != null) old.removeFromReferences();
	}
	
	public PropertyPath getFontPropertyPath() {
		if (fontPropertyPath == null) {
			fontPropertyPath = (PropertyPath) getObject("fontPropertyPath");
		}
		return fontPropertyPath;
	}
	public void setFontPropertyPath(PropertyPath pp) {
		PropertyPath old = fontPropertyPath;
		fontPropertyPath = pp;
		firePropertyChange("fontPropertyPath", old, pp);
		if (!isLoading() && old != null) old.removeFromReferences();
	}

	public Hub<UIProperty> getUIProperties() {
		if (hubUIProperties == null) {
			hubUIProperties = (Hub<UIProperty>) super.getHub(P_UIProperties);
			hubUIProperties.setAutoSequence("Seq");
			hubUIProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					UIProperty uiprop = (UIProperty) e.getObject();
					PropertyPath pp = uiprop.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubUIProperties;
	}
	
	public boolean checkValidName(Object object, String newName) {
		// An empty or null name is accepted. Otherwise the name is rejected if it matches,
		// ignoring case, any other plain, calculated or link property of this object; the object
		// being renamed is skipped. Example: with a property "Amount", a calculated property named
		// "amount" returns false.
		if (newName == null || newName.length() == 0) return true;
		// check to be sure that name is unique
		Hub h = getProperties();
		for (int i=0; ;i++) {
			Property pd2 = (Property) h.elementAt(i);
			if (pd2 == null) break;
			if (pd2 == object) continue;
			if (newName.equalsIgnoreCase(pd2.getName())) return false;
		}

		h = getCalcProperties();
		for (int i=0; ;i++) {
			CalcProperty pd2 = (CalcProperty) h.elementAt(i);
			if (pd2 == null) break;
			if (pd2 == object) continue;
			if (newName.equalsIgnoreCase(pd2.getName())) return false;
		}

		h = getLinkProperties();
		for (int i=0; ;i++) {
			LinkProperty pd2 = (LinkProperty) h.elementAt(i);
			if (pd2 == null) break;
			if (pd2 == object) continue;
			if (newName.equalsIgnoreCase(pd2.getName())) return false;
		}
		return true;
	}
	
	public Hub<Filter> getFilters() {
		if (hubFilter == null) {
			// Filters, triggers, reports and calendars are kept ordered through the auto sequence
			// on Seq.
			hubFilter = super.getHub(P_Filters);
			hubFilter.setAutoSequence("Seq");
		}
		return hubFilter;
	}
	public Hub<Trigger> getTriggers() {
		if (hubTrigger == null) {
			hubTrigger = super.getHub(P_Triggers);
			hubTrigger.setAutoSequence("Seq");
		}
		return hubTrigger;
	}
	public Hub<ObjectReport> getObjectReports() {
		if (hubObjectReports == null) {
			hubObjectReports = super.getHub(P_ObjectReports);
			hubObjectReports.setAutoSequence("Seq");
		}
		return hubObjectReports;
	}
	@Deprecated
	public Hub<SearchProperty> getSearchProperties() {
		if (hubSearchProperties == null) {
			hubSearchProperties = super.getHub(P_SearchProperties);
			hubSearchProperties.setAutoSequence("Seq");
		}
		return hubSearchProperties;
	}
	public Hub<InputProperty> getSearchInputProperties() {
		if (hubSearchInputProperties == null) {
			hubSearchInputProperties = super.getHub(P_SearchInputProperties);
			hubSearchInputProperties.setAutoSequence("Seq");
			// Removing an entry detaches its property path; the same listener is used on the
			// search table, edit table, table config, group by and sort by hubs below.
			hubSearchInputProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					InputProperty sp = (InputProperty) e.getObject();
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubSearchInputProperties;
	}
	public Hub<SearchTableProperty> getSearchTableProperties() {
		if (hubSearchTableProperties == null) {
			hubSearchTableProperties = super.getHub(P_SearchTableProperties);
			hubSearchTableProperties.setAutoSequence("Seq");
			hubSearchTableProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					SearchTableProperty sp = (SearchTableProperty) e.getObject();
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubSearchTableProperties;
	}
	public Hub<EditTableProperty> getEditTableProperties() {
		if (hubEditTableProperties == null) {
			hubEditTableProperties = super.getHub(P_EditTableProperties);
			hubEditTableProperties.setAutoSequence("Seq");
			hubEditTableProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					EditTableProperty sp = (EditTableProperty) e.getObject();
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubEditTableProperties;
	}
	public Hub<InputProperty> getTableConfigInputProperties() {
		if (hubTableConfigInputProperties == null) {
			hubTableConfigInputProperties = super.getHub(P_TableConfigInputProperties);
			hubTableConfigInputProperties.setAutoSequence("Seq");
			hubTableConfigInputProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					InputProperty sp = (InputProperty) e.getObject();
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubTableConfigInputProperties;
	}
	public Hub<GroupByProperty> getGroupByProperties() {
		if (hubGroupByProperties == null) {
			hubGroupByProperties = super.getHub(P_GroupByProperties);
			hubGroupByProperties.setAutoSequence("Seq");
			hubGroupByProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					GroupByProperty sp = (GroupByProperty) e.getObject();
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubGroupByProperties;
	}
	public Hub<SortByProperty> getSortByProperties() {
		if (hubSortByProperties == null) {
			hubSortByProperties = super.getHub(P_SortByProperties);
			hubSortByProperties.setAutoSequence("Seq");
			hubSortByProperties.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					SortByProperty sb = (SortByProperty) e.getObject();
					PropertyPath pp = sb.getPropertyPath();
					if (pp != null) pp.removeFromReferences();
				}
			});
		}
		return hubSortByProperties;
	}

	public Hub<UICalendar> getUICalendars() {
		if (hubUICalendars == null) {
			hubUICalendars = super.getHub(P_UICalendars);
			hubUICalendars.setAutoSequence("Seq");
		}
		return hubUICalendars;
	}

	@Override
	public void afterLoad() {
		// After a load, the primary key name is derived from the model if storage had none.
		super.afterLoad();
		getPkeyDataSourceName(); // set value if it is null
	}
	
	// used to convert old models that didnt have uiproperties
	public void cleanUpUIProperties() {
		// Entries are collected in lists and removed with removeAll afterwards, so the UI hub is
		// not changed while it is being iterated. UIProperties whose path is missing, invalid or
		// has no end property are dropped, and the survivors are pointed back at this object.
		List<UIProperty> alUip = new ArrayList<>();
		for (UIProperty uiprop : getUIProperties()) {
			uiprop.getObjectDef();
			uiprop.setObjectDef(this);
			PropertyPath pp = uiprop.getPropertyPath();
			if (pp == null || !pp.isValid()) alUip.add(uiprop);
			else if (pp.getEndProperty() == null) {
				alUip.add(uiprop);
			} else {
				if (pp.getFromObjectDef() != this) {
					pp.setFromObjectDef(this);
				}
			}
		}
		getUIProperties().removeAll(alUip);

		// Edit table entries with a missing or invalid path are dropped the same way.
		List<EditTableProperty> alEtp = new ArrayList<>();
		for (EditTableProperty tp : getEditTableProperties()) {
			PropertyPath pp = tp.getPropertyPath();
			if (pp == null || !pp.isValid()) alEtp.add(tp);
		}
		getEditTableProperties().removeAll(alEtp);

		// Each plain, link and calculated property then gets a UIProperty if it has none, in that
		// order, so old models gain the entries they lacked.
		for (Property prop : getProperties()) {
			addUIProperty(prop);
		}		
		for (LinkProperty prop : getLinkProperties()) {
			addUIProperty(prop);
		}		
		for (CalcProperty prop : getCalcProperties()) {
			addUIProperty(prop);
		}		
	}
	
	/**
	 * From the UI, search input and edit table hubs, the first entry whose path property is prop
	 * is removed, and the break ends that loop right after. The container tree is then walked as
	 * well.
	 */
	protected void removeUIProperty(AbstractProperty prop) {
		for (UIProperty uiprop : getUIProperties()) {
			PropertyPath pp = uiprop.getPropertyPath();
			if (pp != null) {
				if (pp.getProperty() == prop) {
					getUIProperties().remove(uiprop);
					break;
				}
			}
		}

		for (InputProperty sp : getSearchInputProperties()) {
			PropertyPath pp = sp.getPropertyPath();
			if (pp != null) {
				if (pp.getProperty() == prop) {
					getSearchInputProperties().remove(sp);
					break;
				}
			}
		}

		for (EditTableProperty sp : getEditTableProperties()) {
			PropertyPath pp = sp.getPropertyPath();
			if (pp != null) {
				if (pp.getProperty() == prop) {
					getEditTableProperties().remove(sp);
					break;
				}
			}
		}
		for (EditTableProperty sp : getEditTableProperties()) {
			PropertyPath pp = sp.getPropertyPath();
			if (pp != null) {
				if (pp.getProperty() == prop) {
					getEditTableProperties().remove(sp);
					break;
				}
			}
		}
		remove(getUIContainers(), prop);
	}
	

	/**
	 * Walks the container tree. A match is removed from the container hub, and its child
	 * containers are not walked.
	 */
	protected void remove(Hub<UIContainer> hub, AbstractProperty prop) {
		for (UIContainer uic : hub) {
			PropertyPath pp = uic.getPropertyPath();
			if (pp != null && pp.getProperty() == prop) {
				hub.remove(uic);
				continue;
			}
			remove(uic.getContainers(), prop);
		}
	}

	
	protected void addUIProperty(AbstractProperty prop) {
		// Skipped while the thread is loading, because stored UIProperties come in with the load
		// itself.
		if (OAThreadLocalDelegate.isLoading()) return; 
		
		// No duplicates: if any UIProperty path already ends at prop, nothing is added. The new
		// entry is built with Use true and appended; the hub assigns its Seq.
		for (UIProperty uiprop : getUIProperties()) {
			PropertyPath pp = uiprop.getPropertyPath();
			if (pp != null) {
				if (pp.getEndProperty() == prop) return;
			}
		}
		UIProperty uiprop = new UIProperty();
		uiprop.setPropertyPath(new PropertyPath(this, prop));
		
		boolean b = true;
		if (prop instanceof LinkProperty) {
		}
		uiprop.setUse(b);
		b = false;
		getUIProperties().add(uiprop);
	}

	public boolean getUseReport() {
		// True when any report with a set Type is marked to go on the toolbar; reports with a null
		// Type are ignored.
		for (ObjectReport rpt : getObjectReports()) {
			if (rpt.isNull("Type")) continue;
			if (rpt.getAddToToolbar()) return true;
		}
		return false;
	}

	public Hub<UIContainer> getUIContainers() {
		if (hubUIContainers == null) {
			// Fetched with "Seq" and true as extra arguments; the link is declared recursive in
			// oaObjectInfo, since containers hold containers.
			hubUIContainers = super.getHub(P_UIContainers, "Seq", true);
		}
		return hubUIContainers;
	}
	
	public UIContainer getDefaultUIContainer() {
		if (defaultUIContainer == null) {
			defaultUIContainer = (UIContainer) super.getObject(P_DefaultUIContainer);
		}
		return defaultUIContainer;
	}
	public void setDefaultUIContainer(UIContainer uic) {
		UIContainer old = defaultUIContainer;
		defaultUIContainer = uic;
		firePropertyChange(P_DefaultUIContainer, old, uic);
	}

	public UIContainer getSplitPaneUIContainer() {
		if (splitPaneUIContainer == null) {
			splitPaneUIContainer = (UIContainer) super.getObject(P_SplitPaneUIContainer);
		}
		return splitPaneUIContainer;
	}
	public void setSplitPaneUIContainer(UIContainer uic) {
		UIContainer old = splitPaneUIContainer;
		splitPaneUIContainer = uic;
		firePropertyChange(P_SplitPaneUIContainer, old, uic);
	}
	
	public UIContainer getWizardUIContainer() {
		if (wizardUIContainer == null) {
			wizardUIContainer = (UIContainer) super.getObject(P_WizardUIContainer);
		}
		return wizardUIContainer;
	}
	public void setWizardUIContainer(UIContainer uic) {
		UIContainer old = wizardUIContainer;
		wizardUIContainer = uic;
		firePropertyChange(P_WizardUIContainer, old, uic);
	}
	
	public void createDefaultUIContainer() {
		ObjectDefDelegate.createDefaultUIContainer(this);
	}

	
	public static final String P_ViewDependentPropertyPaths = "ViewDependentPropertyPaths";
	protected Hub<PropertyPath> hubViewDependentPropertyPaths;

	public Hub<PropertyPath> getViewDependentPropertyPaths() {
		if (hubViewDependentPropertyPaths == null) {
			hubViewDependentPropertyPaths = getHub(P_ViewDependentPropertyPaths);
			// Every removed path is detached; the listener does not check for null.
			hubViewDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterRemove(HubEvent e) {
					PropertyPath pp = (PropertyPath) e.getObject();
					pp.removeFromReferences();
				}
			});
		}
		return hubViewDependentPropertyPaths;
	}

	public static final String P_ContextDependentPropertyPaths = "ContextDependentPropertyPaths";
	protected Hub<PropertyPath> hubContextDependentPropertyPaths;
	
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
	
	public Hub<ObjectCallbackType> getObjectCallbackTypes() {
		if (hubObjectCallbackTypes == null) {
			hubObjectCallbackTypes = getHub(PROPERTY_ObjectCallbackTypes);
		}
		return hubObjectCallbackTypes;
	}

	
	
	public Property getSoftDeleteProperty() {
		if (softDeleteProperty == null) {
			softDeleteProperty = (Property) getObject(P_SoftDeleteProperty);
		}
		return softDeleteProperty;
	}
	public void setSoftDeleteProperty(Property property) {
		Property old = softDeleteProperty;
		softDeleteProperty = property;
		firePropertyChange(P_SoftDeleteProperty, old, softDeleteProperty);
	}

	public Property getSoftDeleteReasonProperty() {
		if (softDeleteReasonProperty == null) {
			softDeleteReasonProperty = (Property) getObject(P_SoftDeleteReasonProperty);
		}
		return softDeleteReasonProperty;
	}
	public void setSoftDeleteReasonProperty(Property property) {
		Property old = softDeleteReasonProperty;
		softDeleteReasonProperty = property;
		firePropertyChange(P_SoftDeleteReasonProperty, old, softDeleteReasonProperty);
	}

	
	

	public Property getVersionProperty() {
		if (versionProperty == null) {
			versionProperty = (Property) getObject(P_VersionProperty);
		}
		return versionProperty;
	}
	public void setVersionProperty(Property property) {
		Property old = versionProperty;
		versionProperty = property;
		firePropertyChange(P_VersionProperty, old, versionProperty);
	}

	
	public LinkProperty getVersionLinkProperty() {
		if (versionLinkProperty == null) {
			versionLinkProperty = (LinkProperty) getObject(P_VersionLinkProperty);
		}
		return versionLinkProperty;
	}
	public void setVersionLinkProperty(LinkProperty linkProperty) {
		LinkProperty old = versionLinkProperty;
		versionLinkProperty = linkProperty;
		firePropertyChange(P_VersionLinkProperty, old, versionLinkProperty);
	}


	public Property getTimeSeriesProperty() {
		if (timeSeriesProperty == null) {
			timeSeriesProperty = (Property) getObject(P_TimeSeriesProperty);
		}
		return timeSeriesProperty;
	}
	public void setTimeSeriesProperty(Property property) {
		Property old = timeSeriesProperty;
		timeSeriesProperty = property;
		firePropertyChange(P_TimeSeriesProperty, old, timeSeriesProperty);
	}

	
	
	public Property getFreezeProperty() {
		if (freezeProperty == null) {
			freezeProperty = (Property) getObject(P_FreezeProperty);
		}
		return freezeProperty;
	}
	public void setFreezeProperty(Property property) {
		Property old = freezeProperty;
		freezeProperty = property;
		firePropertyChange(P_FreezeProperty, old, freezeProperty);
	}
	
	
	
	//== oaObjectInfo
	
	
	public static OAObjectInfo getOAObjectInfo() {
		return oaObjectInfo;
	}
	
	
	/**
	 * Created with an empty string array; the static block then registers each link with its name,
	 * target class, ONE or MANY, and the reverse name on the other side. For example,
	 * parentObjectDef and ChildrenObjectDefs each name the other.
	 */
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(
		new String[] {
		}
	);
	static {
		oaObjectInfo.addLink(new OALinkInfo("model", Model.class, OALinkInfo.ONE, false, false, "objectDefs"));
		oaObjectInfo.addLink(new OALinkInfo("parentObjectDef", ObjectDef.class, OALinkInfo.ONE, false, false, "ChildrenObjectDefs"));
		oaObjectInfo.addLink(new OALinkInfo("properties", Property.class, OALinkInfo.MANY, true, true, "objectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("ChildrenObjectDefs", ObjectDef.class, OALinkInfo.MANY, true, false, "parentObjectDef"));
		oaObjectInfo.addLink(new OALinkInfo("methods", Method.class, OALinkInfo.MANY, true, true, "objectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("LinkProperties", LinkProperty.class, OALinkInfo.MANY, true, true, "OwnerObjectDef"));
		oaObjectInfo.addLink(new OALinkInfo("CalcProperties", CalcProperty.class, OALinkInfo.MANY, true, true, "objectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("SortPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("DisplayPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("iconPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("foregroundColorPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("backgroundColorPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("fontPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		
		oaObjectInfo.addLink(new OALinkInfo("TreePropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, "", true));
		oaObjectInfo.addLink(new OALinkInfo("GridPropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, "", true));
		oaObjectInfo.addLink(new OALinkInfo("Indexes", Index.class, OALinkInfo.MANY, false, false, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("OneLinkProperties", LinkProperty.class, OALinkInfo.MANY, false, false, ""));
		oaObjectInfo.addLink(new OALinkInfo("ManyLinkProperties", LinkProperty.class, OALinkInfo.MANY, false, false, ""));
		oaObjectInfo.addLink(new OALinkInfo("UIProperties", UIProperty.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("Filters", Filter.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("SearchProperties", SearchProperty.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("SearchInputProperties", InputProperty.class, OALinkInfo.MANY, true, true, "", true));
		oaObjectInfo.addLink(new OALinkInfo("SearchTableProperties", SearchTableProperty.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("EditTableProperties", EditTableProperty.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("GroupByProperties", GroupByProperty.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("SortByProperties", SortByProperty.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		oaObjectInfo.addLink(new OALinkInfo("Triggers", Trigger.class, OALinkInfo.MANY, true, true, "ObjectDef", true));
		// Marked recursive because containers nest; remove() walks the same nesting.
		OALinkInfo li = new OALinkInfo("UIContainers", UIContainer.class, OALinkInfo.MANY, true, true, "ObjectDef", true); 
		li.setRecursive(true);
		oaObjectInfo.addLink(li);
		
		li = new OALinkInfo("DefaultUIContainer", UIContainer.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		li = new OALinkInfo("SplitPaneUIContainer", UIContainer.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		li = new OALinkInfo("WizardUIContainer", UIContainer.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		li = new OALinkInfo("NameValueProperty", Property.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		oaObjectInfo.addLink(new OALinkInfo("EnabledPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("VisiblePropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("ContextEnabledPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("ContextVisiblePropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, ""));
		oaObjectInfo.addLink(new OALinkInfo("ObjectReports", ObjectReport.class, OALinkInfo.MANY, true, true, "ObjectDef"));
		oaObjectInfo.addLink(new OALinkInfo("ViewDependentPropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
		oaObjectInfo.addLink(new OALinkInfo("ContextDependentPropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
		oaObjectInfo.addLink(new OALinkInfo("TableConfigInputProperties", InputProperty.class, OALinkInfo.MANY, true, true, null, true));
		oaObjectInfo.addLink(new OALinkInfo("UICalendars", UICalendar.class, OALinkInfo.MANY, true, true, "ObjectDef"));
		oaObjectInfo.addLink(new OALinkInfo("ObjectCallbackTypes", ObjectCallbackType.class, OALinkInfo.MANY, true, true, null, false));
		
		li = new OALinkInfo("SoftDeleteProperty", Property.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		li = new OALinkInfo("SoftDeleteReasonProperty", Property.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		
		li = new OALinkInfo("VersionProperty", Property.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		oaObjectInfo.addLink(new OALinkInfo("VersionLinkProperty", LinkProperty.class, OALinkInfo.ONE, false, false, null));
		li = new OALinkInfo("TimeSeriesProperty", Property.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		li = new OALinkInfo("FreezeProperty", Property.class, OALinkInfo.ONE, false, false, null);
		oaObjectInfo.addLink(li);
		
		
		// Each calculated value lists the properties and paths it depends on; usedByRoot lists
		// lookup, filters.addToRoot, createOne and the app component types that getUsedByRoot
		// reads.
		oaObjectInfo.addCalcInfo(new OACalcInfo("PojoSingletonCalcVisible", new String[]{"CreatePojo"}));

		oaObjectInfo.addCalcInfo(new OACalcInfo("usedByRoot", new String[]{"lookup","filters.addToRoot","createOne","model.AppContainers.AppComponents.type"}));
	}

	public boolean getUsedByRoot() {
		// The cheap checks come first: Lookup, PreSelect, CreateOne, then any filter added to
		// root. Only if none hold is the main app container tree of the model searched.
		if (getLookup() || getPreSelect()) return true;
		
		if (getCreateOne()) return true;
		
		for (Filter f : getFilters()) {
			if (f.getAddToRoot()) return true;
		}
		
		AppContainer ac = getModel().getMainAppContainer();
		return _getUsedByRoot(ac);
	}
	/**
	 * Searches the container tree depth first for a type 1 component whose property path starts at this object.
	 */
	private boolean _getUsedByRoot(AppContainer ac) {
		if (ac == null) return false;
		// Components whose type is not 1 or that have no path are skipped.
		for (AppComponent comp : ac.getAppComponents()) {
			if (comp.getType() != 1) continue;
			PropertyPath pp = comp.getPropertyPath();
			if (pp == null) continue;
			
			if (pp != null) {
				if (pp.getFromObjectDef() == this) return true;
			}
		}
		for (AppContainer acx : ac.getAppContainers()) {
			if (_getUsedByRoot(acx)) return true;
		}	
		
		return false;
	}
	
	public boolean getCreatePojo() {
		return bCreatePojo;
	}
	public void setCreatePojo(boolean b) {
		boolean old = bCreatePojo;
		bCreatePojo = b;
		firePropertyChange(P_CreatePojo, old, bCreatePojo);
		// Turning CreatePojo off also turns PojoSingleton off; turning it on leaves PojoSingleton
		// as it was.
		if (!b) setPojoSingleton(false);
	}
	public boolean getPojoSingleton() {
		return bPojoSingleton;
	}
	public void setPojoSingleton(boolean b) {
		boolean old = bPojoSingleton;
		bPojoSingleton = b;
		firePropertyChange(P_PojoSingleton, old, bPojoSingleton);
	}
	
	public boolean getPojoSingletonCalcVisible() {
		// False when neither flag is set, true when PojoSingleton is set. With only CreatePojo
		// set, it is true only when the first owner found by ObjectDefDelegate does not create a
		// pojo itself. Example: no owners gives false; a first owner without CreatePojo gives
		// true.
		if (!getCreatePojo() && !getPojoSingleton()) return false;
		if (getPojoSingleton()) return true;
		
		ObjectDef[] ods = ObjectDefDelegate.getOwners(this); 
		if (ods == null || ods.length == 0) return false; 
		if (!ods[0].getCreatePojo()) return true;
		return false;
	}
	

}
