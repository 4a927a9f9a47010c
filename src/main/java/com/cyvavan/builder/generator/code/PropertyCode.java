/*
 * Mutable holder for the generated source fragments and layout settings of one UI component.
 * Generators such as MethodCode fill it in, and other code reads the strings back when writing the
 * final class.
 */
package com.cyvavan.builder.generator.code;

import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.PropertyPath;

/**
 * Every field is public with the default null, false or 0, except isOAJfcComponent, so a generator
 * sets only the fields that apply. MethodCode sets the component type, name, signature and
 * getter/creator code.
 */
public class PropertyCode {
	public InputProperty inputProperty;
	public AbstractDataProperty property;
	public PropertyPath propertyPath;
	public String propName;
	public String upperPropName;
	public String path;
	/**
	 * Set true by MethodCode.getPropertyCode() for command methods.
	 */
	public boolean isCommand;
	public boolean needsTab;
	public String tabName;
	public String tabIconName;
	
	public String[] importNames;
	
	public String componentTypeAbbrev;
	public boolean isOAJfcComponent = true; 
	/**
	 * componentSignature declares a field named componentName. getComponentMethodCode assigns that
	 * field lazily by calling createComponentMethod.
	 */
	public String componentType, componentName, componentSignature;
	public String getComponentMethod;
	/**
	 * Holds a full method body as text, while getComponentMethod holds only the call expression,
	 * for example "getApproveButton()".
	 */
	public String getComponentMethodCode;
	public String createComponentMethod;
	public String createComponentMethodCode;
	
	public String tableComponentTypeAbbrev;
	public String tableComponentType, tableComponentName, tableComponentSignature;
	public String getTableComponentMethod;
	public String getTableComponentMethodCode;
	public String createTableComponentMethod;
	public String createTableComponentMethodCode;
	public String ifNotMasterHubCheck;
	public String createTableColumnFilterComponentMethod;
    public String createSearchAndAddButtonMethod;
    public String createSearchAndAddMenuItemMethod;
	public String createSearchAndAddCode;
	public String createOnSearchAndAddCode;
    public boolean needsScrollPane;
	
	
	public String labelName;
	public int width;
	public String columnName;
	public int columnWidth;
	public int fillPercent;
	public boolean fillBoth;
	public int expandPercentage;
    public String tooltip;
	
	
	public String hubSignature;
	public String getHubMethod, hubMethodCode;
	public String onShowEditCode;

	public String jfcSignature;
	public String jfcMethod, jfcMethodCode, jfcMethodCodeForSearchJfc;
    public String cardPanelName;
	
	public String searchJfcSignature;
	public String searchJfcMethodCode;
	
	public String onSearchMethodCode;
	public boolean includeNewMenuItem;
	public boolean includeAddMenuItem;
	
	public String treeNodeCode;
	public String searchTableLabel;
	
	
	public String searchReset;
	public String filterReset;
	public String searchGetSqlCode;
	
	public String isSearchDataEnteredCode;
	
	
	public JfcPropertyGenerator generator;
	
	
}
