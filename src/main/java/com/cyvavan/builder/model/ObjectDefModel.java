/*
 * Wraps a hub of ObjectDef objects with lazily built helper hubs and child models. Every accessor
 * creates its hub or model on the first call and caches it in a field, so later calls return the
 * same instance. The filter, method, property, link property and calc property hubs are detail
 * hubs taken from getHub() by link name. Each child model wraps one of those hubs and gets a fixed
 * set of allow flags. The table hub is shared either with the main hub or with a copy of it,
 * depending on whether the main hub has a master hub.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCopy;
import com.cyvavan.object.OAObjectModel;

import java.util.logging.Logger;

public class ObjectDefModel extends OAObjectModel {
	private static Logger LOG = Logger.getLogger(ObjectDefModel.class.getName());
	
	protected Hub<ObjectDef> hub;
	/**
	 * Created only through getCopiedHub, which ties it to the main hub with a HubCopy;
	 * resetTableHub uses it when the main hub has a master.
	 */
	protected Hub<ObjectDef> hubCopy;
	
	protected Hub<ObjectDef> hubTable;
	/**
	 * This class never fills or shares this hub, so it starts empty.
	 */
	protected Hub<ObjectDef> hubMultiSelect;
	protected Hub<Filter> hubFilters;
	protected Hub<Method> hubMethods;
	protected Hub<Property> hubProperties;
	protected Hub<LinkProperty> hubLinkProperties;
	protected Hub<CalcProperty> hubCalcProperties;

	protected FilterModel modelFilters;
	protected MethodModel modelMethods;
	protected PropertyModel modelProperties;
	protected LinkPropertyModel modelLinkProperties;
	protected CalcPropertyModel modelCalcProperties;

	
	public ObjectDefModel() {
		setDisplayName("Object Def");
		setPluralDisplayName("ObjectDefs");
	}

	public ObjectDefModel(Hub<ObjectDef> hubObjectDef) {
		this();
		// The caller's hub is used as given, so getHub() will not create a new one.
		hub = hubObjectDef;
	}
	public ObjectDefModel(ObjectDef objectDef) {
		this();
		// getHub() creates an empty hub here; the single object is then added and made active at
		// position 0.
		getHub().add(objectDef);
		getHub().setPos(0);
	}
	
	
	public Hub<ObjectDef> getHub() {
		if (hub == null) {
			hub = new Hub<ObjectDef>(ObjectDef.class);
		}
		return hub;
	}
	
	public Hub<ObjectDef> getTableHub() {
		if (hubTable == null) {
			hubTable = new Hub<ObjectDef>(ObjectDef.class);
			// Called after hubTable is assigned, because resetTableHub returns early while the
			// field is null.
			resetTableHub();
		}
		return hubTable;
	}
	public void resetTableHub() {
		if (hubTable == null) return;
		// With no master hub, the table shares the main hub directly; otherwise it shares the
		// copied hub, which getCopiedHub creates on demand.
		if (getHub().getMasterHub() == null) hubTable.setSharedHub(getHub(), true);
		else hubTable.setSharedHub(getCopiedHub(), true);
	}
	public Hub<ObjectDef> getCopiedHub() {
		if (hubCopy == null) {
			hubCopy = new Hub<ObjectDef>(ObjectDef.class);
			new HubCopy(getHub(), hubCopy, true);
		}
		return hubCopy;
	}
	
	public Hub<ObjectDef> getMultiSelectHub() {
		if (hubMultiSelect == null) {
			hubMultiSelect = new Hub<ObjectDef>(ObjectDef.class);
		}
		return hubMultiSelect;
	}
	public Hub<Filter> getFilters() {
		if (hubFilters == null) {
			// The link name must match a link on ObjectDef; Methods, Properties, LinkProperties
			// and CalcProperties below follow the same pattern.
			hubFilters = getHub().getDetailHub("Filters");
		}
		return hubFilters;
	}
	public Hub<Method> getMethods() {
		if (hubMethods == null) {
			hubMethods = getHub().getDetailHub("Methods");
		}
		return hubMethods;
	}
	public Hub<Property> getProperties() {
		if (hubProperties == null) {
			hubProperties = getHub().getDetailHub("Properties");
		}
		return hubProperties;
	}
	public Hub<LinkProperty> getLinkProperties() {
		if (hubLinkProperties == null) {
			hubLinkProperties = getHub().getDetailHub("LinkProperties");
		}
		return hubLinkProperties;
	}
	public Hub<CalcProperty> getCalcProperties() {
		if (hubCalcProperties == null) {
			hubCalcProperties = getHub().getDetailHub("CalcProperties");
		}
		return hubCalcProperties;
	}
	
	
	public FilterModel getFiltersModel() {
		// Built once; later calls return the cached model without applying the flags below again,
		// so changes callers make to it persist.
		if (modelFilters != null) return modelFilters;
		modelFilters = new FilterModel(getFilters());
		modelFilters.setDisplayName("Filters");
		modelFilters.setPluralDisplayName("Filters");
		modelFilters.setAllowNew(true);
		modelFilters.setAllowAdd(true);
		modelFilters.setAllowRemove(true);
		// New, add and remove are allowed but delete and search are not. Hub search is on here, as
		// it is for the property, link property and calc property models, but off for methods.
		modelFilters.setAllowDelete(false);
		modelFilters.setAllowSearch(false);
		modelFilters.setAllowHubSearch(true);
		modelFilters.setAllowGotoEdit(true);
		
		return modelFilters;
	}
	public MethodModel getMethodsModel() {
		if (modelMethods != null) return modelMethods;
		modelMethods = new MethodModel(getMethods());
		modelMethods.setDisplayName("Methods");
		modelMethods.setPluralDisplayName("Methods");
		modelMethods.setAllowNew(true);
		modelMethods.setAllowAdd(true);
		modelMethods.setAllowRemove(true);
		modelMethods.setAllowDelete(false);
		modelMethods.setAllowSearch(false);
		modelMethods.setAllowHubSearch(false);
		modelMethods.setAllowGotoEdit(true);
		return modelMethods;
	}
	public PropertyModel getPropertiesModel() {
		if (modelProperties != null) return modelProperties;
		modelProperties = new PropertyModel(getProperties());
		modelProperties.setDisplayName("Properties");
		modelProperties.setPluralDisplayName("Properties");
		modelProperties.setAllowNew(true);
		modelProperties.setAllowAdd(true);
		modelProperties.setAllowRemove(true);
		modelProperties.setAllowDelete(false);
		modelProperties.setAllowSearch(false);
		modelProperties.setAllowHubSearch(true);
		modelProperties.setAllowGotoEdit(true);
		return modelProperties;
	}
	public LinkPropertyModel getLinkPropertiesModel() {
		if (modelLinkProperties != null) return modelLinkProperties;
		modelLinkProperties = new LinkPropertyModel(getLinkProperties());
		modelLinkProperties.setDisplayName("Link Properties");
		modelLinkProperties.setPluralDisplayName("Link Properties");
		modelLinkProperties.setAllowNew(true);
		modelLinkProperties.setAllowAdd(true);
		modelLinkProperties.setAllowRemove(true);
		modelLinkProperties.setAllowDelete(false);
		modelLinkProperties.setAllowSearch(false);
		modelLinkProperties.setAllowHubSearch(true);
		modelLinkProperties.setAllowGotoEdit(true);
		return modelLinkProperties;
	}
	public CalcPropertyModel getCalcPropertiesModel() {
		if (modelCalcProperties != null) return modelCalcProperties;
		modelCalcProperties = new CalcPropertyModel(getCalcProperties());
		modelCalcProperties.setDisplayName("Calc Properties");
		modelCalcProperties.setPluralDisplayName("Calc Properties");
		modelCalcProperties.setAllowNew(true);
		modelCalcProperties.setAllowAdd(true);
		modelCalcProperties.setAllowRemove(true);
		modelCalcProperties.setAllowDelete(false);
		modelCalcProperties.setAllowSearch(false);
		modelCalcProperties.setAllowHubSearch(true);
		modelCalcProperties.setAllowGotoEdit(true);
		return modelCalcProperties;
	}
	
}
