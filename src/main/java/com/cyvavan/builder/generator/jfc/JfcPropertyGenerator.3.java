package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.Property;
import com.cyvavan.util.OAString;

/**
 * Extract the code information for properties.
 * 
 */
public class JfcPropertyGenerator {

	PropertyCode propertyCode;
	InputProperty inputProperty;
	boolean bIsRegular, bIsForSearch;

	Property property;
	AbstractDataProperty dataProperty;
	String objectName;
	String getHubName;
	
	
    /**
     * Builds the combo box source for a property whose values come from a fixed name/value list.
     * The component type and abbreviation are set before the dataProperty check, so they stay set
     * even when nothing else is generated.
     */
    public void getNameValueComboBoxJfcCode() {
        propertyCode.componentType = "OAComboBox";
        propertyCode.componentTypeAbbrev = "cbo";
        if (dataProperty == null) return;

        // build the property info for the controls
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        propertyCode.componentName = "cbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAComboBox " + propertyCode.componentName + ";";
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "ComboBox()";
        propertyCode.tableComponentSignature = "protected OAComboBox " + propertyCode.tableComponentName + ";";
        
        // Widest text the combo must show. Types with unlimited max length use 9999. Otherwise,
        // when the declared max is below the display width, it grows to the longest display name
        // plus one, but never drops below the width. Example: width 10 and names "Pending" and
        // "Approved-Final" give 15.
        int max = dataProperty.getMaxLength();
        if (OAType.isMaxUnlimited(dataProperty.getType())) max = 9999;
        else if (max < propertyCode.width) {
        	max = propertyCode.width;
        	for (NameValue nv : property.getNameValues()) {
        		String s = nv.getDisplayName();
        		if (s == null) continue;
        		max = Math.max(s.length()+1, max);
        	}
        	
        }
        
        propertyCode.createComponentMethodCode = "public OAComboBox create" + propertyCode.upperPropName + "ComboBox() {\n";

        // When inputProperty has a property definition, a filter supplies the value hub if one
        // exists, otherwise the enum display names do. Without a definition, the end property of
        // the property path names the enum, and this branch dereferences inputProperty, so it must
        // not be null here.
        if (inputProperty != null && inputProperty.getPropertyDef() != null) {
            Filter f = inputProperty.getFilter();
            if (f != null) {
                propertyCode.createComponentMethodCode += "    Hub<String> hub = " + objectName +f.getUpperName() +"Filter.hub"+propertyCode.upperPropName+").createSharedHub(false);\n";
            }
            else {
                propertyCode.createComponentMethodCode += "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues("+objectName+".class, "+objectName+".P_"+propertyCode.property.getUpperName()+").createSharedHub();\n";                	
            }
        }
        else {
            AbstractProperty ap = inputProperty.getPropertyPath().getEndProperty();
            propertyCode.createComponentMethodCode += "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues("+objectName+".class, "+objectName+".P_"+ap.getUpperName()+").createSharedHub();\n";
        }
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";

        
        // String properties link by position to a companion property whose name ends in "Int".
        // Other types link on the property itself.
        if (dataProperty.getType().equals("String")) {
       	    propertyCode.createComponentMethodCode += "    hub.setLinkHubOnPos(" + getHubName + ", "+ objectName + ".P_" + propertyCode.upperPropName + "Int);\n";
        }
        else {
       	    propertyCode.createComponentMethodCode += "    hub.setLinkHubOnPos(" + getHubName + ", "+ objectName + ".P_" + propertyCode.upperPropName + ");\n";
        }
        
        String tableCode = dataProperty.getTableCode();
        tableCode = getComponentTableCode(tableCode);
        // Table code is only embedded for regular controls. An empty result counts as none, so the
        // plain constructor is generated.
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + dataProperty.getDisplayLength() + ");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + dataProperty.getDisplayLength() + ") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8) + "\n";
            propertyCode.createComponentMethodCode += "    };\n";
        }
        if (bIsRegular && property != null && property.getDontTrackPrimitiveNull()) {
            propertyCode.createComponentMethodCode += "    cbo.setNullDescription(null);  // dontTrackPrimitiveNull=true\n";
        }
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    cbo.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"", "\\\"") + "\");\n";
        }
        // Extra columns are only emitted when the value list needs more room than the display
        // width.
        if (max > propertyCode.width) {
            propertyCode.createComponentMethodCode += "    cbo.setMaximumColumns("+max+");\n";
        }
        
        // Popup width is the larger of the display and grid lengths. A longer max length widens it
        // by at most 25%. Example: display 10, grid 8 and max 40 give 12; max 11 gives 11.
        int x1 = dataProperty.getDisplayLength();
        int x2 = dataProperty.getGridColumnLength();
        int x = Math.max(x1, x2);
        

        x1 = dataProperty.getMaxLength();
        if (x1 > x) x = (int) Math.min(x1, (x*1.25));
        
        propertyCode.createComponentMethodCode += "    cbo.setPopupColumns("+x+");\n";

        boolean bDisabled = false;
        if (property != null && !bIsForSearch) {
            // Name/value objects are created automatically, so once their object definition is
            // processed the combo is disabled and the null option checks below are skipped.
            if (bIsRegular && property == property.getObjectDef().getNameValueProperty() && property.getObjectDef().getProcessed()) {
                bDisabled = true;
                propertyCode.createComponentMethodCode += "    cbo.setEnabled(false); // objects are autocreated for name/values, and object is processed\n";
            }
            else if (property.getProcessed()) {
            }
        }
        // Each null option adds an enabled check on a generated flag property, named from the
        // input property with the suffix UseNull or UseNotNull.
        if (!bDisabled && inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    cbo.addEnabledCheck("+getHubName+", "+objectName+".P_" + inputProperty.getUpperName() + "UseNull, false);\n";
        }
        if (!bDisabled && inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    cbo.addEnabledCheck("+getHubName+", "+objectName+".P_" + inputProperty.getUpperName() + "UseNotNull, false);\n";
        }
        if (dataProperty != null) {
            String s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                // A tooltip containing "<%=" is treated as a template; otherwise it is emitted as
                // fixed text. Double quotes are escaped first so the generated string literal
                // stays valid.
                if ((s.indexOf("<%=")) < 0) {
                    propertyCode.createComponentMethodCode += "    cbo.setToolTipText(\"" + s + "\");\n";
                } else {
                    propertyCode.createComponentMethodCode += "    cbo.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }
        propertyCode.createComponentMethodCode += "    return cbo;\n";
        propertyCode.createComponentMethodCode += "}\n";

        // Generated getter creates the component lazily on first call and caches it in the field.
        propertyCode.getComponentMethodCode = "public OAComboBox get" + propertyCode.upperPropName + "ComboBox() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "ComboBox();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n";
        propertyCode.getComponentMethodCode += "}\n";


        // Table getter keeps its own field but calls the same create method, so the form and the
        // table each get a separate instance.
        propertyCode.getTableComponentMethodCode = "public OAComboBox getTable" + propertyCode.upperPropName + "ComboBox() {\n";
        propertyCode.getTableComponentMethodCode += "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "ComboBox();\n";
        propertyCode.getTableComponentMethodCode += "    }\n";
        propertyCode.getTableComponentMethodCode += "    return " + propertyCode.tableComponentName + ";\n";

        propertyCode.getTableComponentMethodCode += "}\n";

        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ComboBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";

	}

	
	
}
