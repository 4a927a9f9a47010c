package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;

public class JfcPropertyGenerator {
	PropertyCode propertyCode;
	InputProperty inputProperty;
	
	boolean bIsRegular;
	boolean bIsForSearch;
	Property property;
	AbstractDataProperty dataProperty;
	String objectName;

	String getHubName;
	

    public void getNameValueRadioButtonJfcCode() {
        propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";
        propertyCode.isOAJfcComponent = true;
        propertyCode.tableComponentType = "OAComboBox";
        propertyCode.tableComponentTypeAbbrev = "cbo";

        // Without a data property only the component type fields are set; every name, signature
        // and method body stays as it was.
        if (this.dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = this.dataProperty.getDisplayLength();
        propertyCode.columnWidth = this.dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        propertyCode.componentName = "panRadio" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;

        propertyCode.componentSignature = "protected JPanel " + propertyCode.componentName + ";";
        propertyCode.tableComponentSignature = "protected OAComboBox " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "RadioPanel()";
        propertyCode.createComponentMethodCode = "public OAPanel " + propertyCode.createComponentMethod + " {\n";

        // The end property of the input's property path, when it is a Property, supplies the hub
        // and P_ constant names, so the panel can follow a path to another object's property.
        Property propx = this.property;
        PropertyPath ppx = inputProperty.getPropertyPath();
        if (ppx != null) {
        	AbstractProperty ap = ppx.getEndProperty();
        	if (ap instanceof Property) {
        		propx = (Property) ap;
        	}
        }

        Filter filter = inputProperty.getFilter();
        // With a filter the generated code reads the object's own hub field; without one it builds
        // a shared hub of display names from the enum delegate.
        if (filter != null) {
        	propertyCode.createComponentMethodCode += "    Hub<String> hub = "+objectName+".hub"+propx.getUpperName()+";\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues(" + objectName + ".class, " + objectName + ".P_" + propx.getUpperName() + ").createSharedHub();\n";
        }

        propertyCode.createComponentMethodCode += "    ButtonGroup bgrp = new ButtonGroup();\n";
        
        // Search forms bind the panel to the search hub of the end property's object; other forms
        // use getHub().
        if (bIsForSearch) {
        	propertyCode.createComponentMethodCode += "    OAPanel pan = new OAPanel(getModel().get"+propx.getObjectDef().getName()+"SearchHub(), new FlowLayout(FlowLayout.LEFT, 5, 0));\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OAPanel pan = new OAPanel(getHub(), new FlowLayout(FlowLayout.LEFT, 5, 0));\n";
        }

        // String typed name/value properties are linked by their "Int" position property
        String s = "";
        if (this.dataProperty.getType().equals("String")) {
            s = "Int";
        }
        

        propertyCode.createComponentMethodCode += "    OARadioButton rad;\n"
        		+ "    for (int i=0; ;i++) {\n        String s = hub.getAt(i);\n        if (s == null) break;\n"
        		+ "        rad = new OARadioButton("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+s+", i);\n        bgrp.add(rad);\n        rad.setText(s);\n";
        
        
        
        // When primitive null is not tracked, the first position (i == 0) is the value that stands
        // in for null, and no separate null button is emitted below.
        if (bIsRegular && property != null && property.getDontTrackPrimitiveNull()) {
        	propertyCode.createComponentMethodCode += "        if (i == 0) rad.setNullValue(i);\n";		
        }
        
        boolean bDisabled = false;
        if (property != null) {
	        // Disabled only for a regular form whose property is its object's name/value property
	        // and whose object is processed; the same rule is applied to the table combo below.
	        if (bIsRegular && property == property.getObjectDef().getNameValueProperty() && property.getObjectDef().getProcessed()) {
	        	bDisabled = true;
	        	propertyCode.createComponentMethodCode += "        rad.setEnabled(false); // objects are autocreated for name/values, and object is processed\n";
	        }
	        else if (property.getProcessed()) {
	        }
        }
        
        // This emitted line sits after the generated loop body, not inside it, so it applies to
        // the radio button left in rad by the last pass. Double quotes in the message are escaped
        // so the generated string literal stays valid.
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
        	propertyCode.createComponentMethodCode += "    rad.setConfirmMessage(\""+OAString.convert(property.getConfirmationMessage(), "\"", "\\\"")+"\");\n";
        }        
        propertyCode.createComponentMethodCode += "        pan.add(rad);\n    }\n";

        // The extra null button, bound with value null, is added unless a regular property does
        // not track primitive null. On the search form it reads "either" when there are fewer than
        // three name values, so with two values it stands for both; otherwise it reads "any". This
        // branch dereferences property whenever bIsRegular is false.
        if (!bIsRegular || property == null || !property.getDontTrackPrimitiveNull()) {
	        propertyCode.createComponentMethodCode += "    rad = new OARadioButton("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+", null);\n    pan.add(rad);\n";
	        if (bIsRegular) {
	        	if (!property.getDontTrackPrimitiveNull()) {
	        		propertyCode.createComponentMethodCode += "    rad.setText(\"set to null\");\n";	
	        	}
	        }
	        else {
	        	if (property.getNameValues().getSize() < 3) {
	        		if (!property.getDontTrackPrimitiveNull()) {
		        		propertyCode.createComponentMethodCode += "    rad.setText(\"either\");\n";	
	        		}
	        	}
	        	else {
	        		propertyCode.createComponentMethodCode += "    rad.setText(\"any\");\n";
	        	}
	        }
	        propertyCode.createComponentMethodCode += "    bgrp.add(rad);\n";
        }
        
        propertyCode.createComponentMethodCode += "    return pan;\n}\n";
        
        
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "RadioPanel()";
        // Generated getter creates the panel lazily on first call and returns the cached field
        // afterwards.
        propertyCode.getComponentMethodCode = "public JPanel " + propertyCode.getComponentMethod + " {\n"
                + "    if (" + propertyCode.componentName + " == null) {\n"
                + "        " + propertyCode.componentName + " = " + propertyCode.createComponentMethod + ";\n"
                + "    }\n"
                + "    return "+propertyCode.componentName+";\n"
                + "}\n";

        // *** TABLE ***
        filter = inputProperty.getFilter();
        if (filter != null) {
        	propertyCode.createTableComponentMethodCode = "public OAComboBox create" + propertyCode.upperPropName + "ComboBox() {\n"
        			+ "    Hub<String> hub = "+objectName+".hub"+propertyCode.upperPropName+".createSharedHub(false);\n";
        }
        else {
            propertyCode.createTableComponentMethodCode = "public OAComboBox create"+propertyCode.upperPropName+"ComboBox() {\n"
            		+ "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues(" + objectName + ".class, " + objectName + ".P_" + propertyCode.property.getUpperName() + ").createSharedHub();\n";
        }

        
        // The combo is linked by position, so String properties link to their "Int" position
        // property, the same as the radio buttons.
        if (this.dataProperty.getType().equals("String")) {
            propertyCode.createTableComponentMethodCode += "    hub.setLinkHubOnPos("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+"Int"+");\n";
        }
        else {
            propertyCode.createTableComponentMethodCode += "    hub.setLinkHubOnPos("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+");\n";
        }
        
        
	    String tableCode = getComponentTableCode(this.dataProperty.getTableCode());
	    // Custom table code is used only on regular forms and only when it is not empty.
	    if (!bIsRegular || OAString.isEmpty(tableCode)) {
	    	tableCode = null;
	    }
	
	    if (tableCode == null) {
	        propertyCode.createTableComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + this.dataProperty.getGridColumnLength() + ");\n";
	    }
	    else {
	        propertyCode.createTableComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + this.dataProperty.getGridColumnLength() + ") {\n" + OAString.indent(tableCode, 8) + "\n    };\n";
	    }

        if (bIsRegular && property != null && property.getDontTrackPrimitiveNull()) {
        	propertyCode.createTableComponentMethodCode += "    cbo.setNullDescription(null);  // dontTrackPrimitiveNull=true\n";		
        }
        
        
	    int x1 = this.dataProperty.getDisplayLength();
	    int x2 = this.dataProperty.getGridColumnLength();
	    int x = Math.max(x1, x2);
	    x1 = this.dataProperty.getMaxLength();
	    // Popup width is the larger of display and grid length, widened toward max length by at
	    // most a quarter. Example: display 10, grid 8, max 40 gives min(40, 12.5) cast to 12; max
	    // 9 leaves it at 10.
	    if (x1 > x) x = (int) Math.min(x1, x * 1.25);
	    propertyCode.createTableComponentMethodCode += "    cbo.setPopupColumns("+x+");\n";

        
        bDisabled = false;
        if (property != null) {
	        if (bIsRegular && property == property.getObjectDef().getNameValueProperty() && property.getObjectDef().getProcessed()) {
	        	bDisabled = true;
	        	propertyCode.createTableComponentMethodCode += "    cbo.setEnabled(false); // objects are autocreated for name/values\n";
	        }
	        else if (property.getProcessed()) {
	        }
        }
        
        
        propertyCode.createTableComponentMethodCode += "    return cbo;\n}\n";
        
        
        propertyCode.getTableComponentMethodCode = "public OAComboBox getTable" + propertyCode.upperPropName + "ComboBox() {\n"
                + "    if (" + propertyCode.tableComponentName + " == null) {\n"
                + "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "ComboBox();\n"
                + "    }\n"
                + "    return "+propertyCode.tableComponentName+";\n"
                + "}\n";
        
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ComboBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";
    }
    
    
    
}
