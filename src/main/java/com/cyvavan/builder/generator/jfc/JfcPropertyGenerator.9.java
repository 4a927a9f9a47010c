package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Property;
import com.cyvavan.util.OAString;

/**
 * Fills the shared propertyCode with generated Java source text for one JFC component. All fields
 * must be set before a generator method is called, and each call overwrites the component fields
 * of propertyCode.
 */
public class JfcPropertyGenerator {
    InputProperty inputProperty;
    String objectName;
    String getHubName;
    Property property;
    
    PropertyCode propertyCode;
    AbstractDataProperty dataProperty;    
    boolean bIsRegular;

    /**
     * Builds the source for an OACheckBox bound to the property, plus a lazy getter and a table
     * getter.
     */
    public PropertyCode getCheckBoxJfcCode() {
        // The component type is set before the null check, so callers always get the type and
        // abbreviation even when no data property exists.
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OACheckBox";
        propertyCode.componentTypeAbbrev = "chk";
    
        // With no data property, only the property, type and abbreviation fields are filled in.
        if (dataProperty == null) return propertyCode;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        propertyCode.componentName = "chk" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OACheckBox " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableChk" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OACheckBox " + propertyCode.tableComponentName + ";";

        
        propertyCode.createComponentMethodCode = "public OACheckBox create"+propertyCode.upperPropName+"CheckBox() {\n";
    
        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        // Table code is used only for regular properties. Empty text counts as none, so a plain
        // constructor is emitted.
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+");\n";
        }
        else {
            // Custom table code goes into an anonymous subclass body, indented 8 spaces to sit
            // inside the generated method.
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+") {\n";  
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";  
        }
        
        if (dataProperty != null) {
            String toolTip = dataProperty.getToolTip();
            propertyCode.createComponentMethodCode += "    // chk.setText(\""+propertyCode.labelName+"\")\n";
            if (OAString.isNotEmpty(toolTip)) {
                // Quotes are escaped so the tool tip stays a valid Java string literal. For
                // example, Say "hi" becomes Say \"hi\".
                toolTip = OAString.convert(toolTip, "\"", "\\\"");
                // Text containing "<%=" is treated as a template and emitted through
                // setToolTipTextTemplate instead of setToolTipText.
                if (toolTip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    chk.setToolTipText(\""+toolTip+"\");\n"; 
                } 
                else {
                    propertyCode.createComponentMethodCode += "    chk.setToolTipTextTemplate(\""+toolTip+"\");\n"; 
                }
            }
        }
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "CheckBox()";
        
        // The generated checkbox is enabled only while the matching ...UseNull flag property is
        // false.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    chk.addEnabledCheck("+getHubName+", "+objectName+".P_"+inputProperty.getUpperName()+"UseNull, false);\n";
        }
        // The same rule applies to the ...UseNotNull flag property.
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    chk.addEnabledCheck("+getHubName+", "+objectName+".P_"+inputProperty.getUpperName()+"UseNotNull, false);\n";
        }
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            // The confirmation message is escaped in the same way as the tool tip, for the same
            // reason.
            propertyCode.createComponentMethodCode += "    chk.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"", "\\\"")+ "\");\n";
        }
        if (property != null && OAString.isNotEmpty(property.getFormat())) {
            // The format is inserted without escaping, so a quote in it ends up directly in the
            // generated literal.
            propertyCode.createComponentMethodCode += "    chk.setFormat(\""+property.getFormat()+"\");\n";
        }
        
        // This closes the generated create method. Every line appended above must come before this
        // one.
        propertyCode.createComponentMethodCode += "    return chk;\n}\n";        
        

        propertyCode.getComponentMethod = "get"+propertyCode.upperPropName + "CheckBox()";
        // The generated getter creates the component on first call and caches it in the component
        // field.
        propertyCode.getComponentMethodCode = "public OACheckBox get" + propertyCode.upperPropName + "CheckBox() {\n" +
            "    if (" + propertyCode.componentName + " == null) {\n        " +
            propertyCode.componentName + " = create" + propertyCode.upperPropName + "CheckBox();\n    }\n"   +
            "    return " + propertyCode.componentName + ";\n}\n";

        // The table getter calls the same create method, but caches the result in a separate
        // field. The form component and the table component are therefore distinct instances built
        // the same way.
        propertyCode.getTableComponentMethodCode = "public OACheckBox getTable" + propertyCode.upperPropName + "CheckBox() {\n" +
            "    if (" + propertyCode.tableComponentName + " == null) {\n        " +
            propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "CheckBox();\n    }\n"   +
            "    return " + propertyCode.tableComponentName + ";\n}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "CheckBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "CheckBox()";
        
        return propertyCode;
    }
    
    /**
     * Builds the source for an OAPanel holding radio buttons bound to the property. The method
     * returns nothing, so all results are left in propertyCode.
     */
    public void getRadioButtonJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";
        // Marks the component as an OA JFC component. This is set before the null check, so it
        // applies even when there is no data property.
        propertyCode.isOAJfcComponent = true;

        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        propertyCode.componentName = "panRadio" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAPanel " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OACheckBox " + propertyCode.tableComponentName + ";";

        propertyCode.createComponentMethodCode = "public OACheckBox create"+propertyCode.upperPropName+"CheckBox() {\n";
    
        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+") {\n";  
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";  
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "RadioPanel()";
        propertyCode.createComponentMethodCode
            = "public OAPanel create" + propertyCode.upperPropName + "RadioPanel() {\n" +
            "    ButtonGroup bgrp = new ButtonGroup();\n" +
            "    OAPanel pan = new OAPanel("+getHubName+", new FlowLayout(FlowLayout.LEFT, 5, 0));\n"+
            "    OARadioButton rad = new OARadioButton("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", true);\n" +
            "    bgrp.add(rad);\n" +
            "    rad.setText(\"true\");\n" +
            "    pan.add(rad);\n" +
            "";
        propertyCode.createComponentMethodCode
            += "    rad = new OARadioButton("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", false);\n" +
            "    bgrp.add(rad);\n" +
            "    rad.setText(\"false\");\n" +
            "    pan.add(rad);\n" +
            "";
        // A third button for the null value is added only for non-regular properties whose null
        // state is tracked.
        if (!bIsRegular && property != null && !property.getDontTrackPrimitiveNull()) {
            propertyCode.createComponentMethodCode
                += "    rad = new OARadioButton("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", null);\n" +
                "    bgrp.add(rad);\n" +
                "    rad.setText(\"eitherXX\");\n" +
                "    pan.add(rad);\n" +
                "";
        }
        // This closes the generated panel method after all the buttons have been added.
        propertyCode.createComponentMethodCode
            += "    return pan;\n}\n";
        
        propertyCode.getComponentMethod = "get"+propertyCode.upperPropName + "RadioPanel()";
        propertyCode.getComponentMethodCode = "public OAPanel get" + propertyCode.upperPropName + "RadioPanel() {\n" +
            "    if (" + propertyCode.componentName + " == null) {\n        " +
            propertyCode.componentName + " = create" + propertyCode.upperPropName + "RadioPanel();\n    }\n"   +
            "    return " + propertyCode.componentName + ";\n}\n";

        
        // In a table, this property is still edited with an OACheckBox rather than with the radio
        // panel.
        propertyCode.getTableComponentMethodCode = "public OACheckBox getTable" + propertyCode.upperPropName + "CheckBox() {\n" +
            "    if (" + propertyCode.tableComponentName + " == null) {\n        " +
            propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "CheckBox();\n    }\n"   +
            "    return " + propertyCode.tableComponentName + ";\n}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "CheckBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "CheckBox()";
    }    

    /**
     * Builds the source for an OAPasswordField bound to the property, sized by its display length.
     */
    public PropertyCode getPasswordFieldJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPasswordField";
        propertyCode.componentTypeAbbrev = "ptxt";
        
        if (dataProperty == null) return propertyCode;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        propertyCode.componentName = "ptxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAPasswordField " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tablePtxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OAPasswordField " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethodCode = "public OAPasswordField create"+propertyCode.upperPropName+"PasswordField() {\n";
        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        if (tableCode == null) {
            // The display length is passed as the field's column count.
            propertyCode.createComponentMethodCode += "    OAPasswordField ptxt = new OAPasswordField("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", "+dataProperty.getDisplayLength()+");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OAPasswordField ptxt = new OAPasswordField("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", "+dataProperty.getDisplayLength()+") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";  
        }

        int x = dataProperty.getMinLength();
        // The minimum column count is emitted only when it is positive and narrower than the
        // display length. For example, a minimum length of 4 with a display length of 10 emits
        // setMinimumColumns(4).
        if (x > 0 && x < dataProperty.getDisplayLength()) {
            propertyCode.createComponentMethodCode += "    ptxt.setMinimumColumns("+x+");\n";                
        }
        x = dataProperty.getMaxDisplayLength();
        // The maximum column count is emitted only when it is wider than the display length. For
        // example, a maximum display length of 40 with a display length of 20 emits
        // setMaximumColumns(40).
        if (x > dataProperty.getDisplayLength()) {
            propertyCode.createComponentMethodCode += "    ptxt.setMaximumColumns("+x+");\n";                
        }
        
        if (dataProperty != null) {
            String toolTip = dataProperty.getToolTip();
            if (OAString.isNotEmpty(toolTip)) {
                toolTip = OAString.convert(toolTip, "\"", "\\\"");
                if (toolTip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    ptxt.setToolTipText(\""+toolTip+"\");\n"; 
                } 
                else {
                    propertyCode.createComponentMethodCode += "    ptxt.setToolTipTextTemplate(\""+toolTip+"\");\n"; 
                }
            }
        }
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    ptxt.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"", "\\\"")+ "\");\n";
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "PasswordField()";
        
        // conversion code for the generated field; no conversion is set for hashed or encrypted values
        String s = "";
        if (dataProperty instanceof Property) {
            Property p = (Property) dataProperty;
            if (p.getUsesSHA() || p.getEncrypted()) {
            }
        }
        // A conversion call is generated only when s is non-empty.
        if (s.length() > 0) {
            propertyCode.createComponentMethodCode += "    ptxt.setConversion('"+s+"');\n";
        }

        
        propertyCode.createComponentMethodCode += "    return ptxt;\n}\n";
    
        propertyCode.getComponentMethod = "get"+propertyCode.upperPropName + "PasswordField()";
        propertyCode.getComponentMethodCode = "public OAPasswordField get" + propertyCode.upperPropName + "PasswordField() {\n" +
            "    if (" + propertyCode.componentName + " == null) {\n        " +
            propertyCode.componentName + " = create" + propertyCode.upperPropName + "PasswordField();\n    }\n"   +
            "    return " + propertyCode.componentName + ";\n}\n";
        
        // The table getter follows the same lazy pattern as the form getter, but uses its own
        // field.
        propertyCode.getTableComponentMethodCode = "public OAPasswordField getTable" + propertyCode.upperPropName + "PasswordField() {\n" +
            "    if (" + propertyCode.tableComponentName + " == null) {\n        " +
            propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "PasswordField();\n    }\n"   +
            "    return " + propertyCode.tableComponentName + ";\n}\n";
    
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "PasswordField()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "PasswordField()";
        
        return propertyCode;
    }    
}
