package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.util.OAString;

/**
 * Emits Java source text for Swing-style components bound to one property; each method fills
 * fields of propertyCode rather than returning fresh code, so callers must read propertyCode after
 * the call.
 */
public class JfcPropertyGenerator {
    PropertyCode propertyCode;
    InputProperty inputProperty;
    ObjectDef objectDef;
    String nameSuffix;
    boolean bIsRegular;
    CalcProperty calcProperty;
    AbstractDataProperty dataProperty;
    String objectName;
    String getHubName;
    
    /**
     * Builds source for an OAConsole component plus its create and lazy get methods; the component
     * type fields are set before the null check so they are filled even when dataProperty is null.
     */
    public void getConsoleJfcCode() {
        propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OAConsole";
        propertyCode.componentTypeAbbrev = "con";
        propertyCode.needsScrollPane = true;
        
        // With no data property, only property, componentType, abbreviation and scroll-pane flag
        // are set; all generated method code is left as it was.
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;

        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        propertyCode.fillPercent = 75;
        propertyCode.fillBoth = true;
        propertyCode.expandPercentage = 90;


        propertyCode.componentName = "con" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAConsole " + propertyCode.componentName + ";";
        // The generated create method is left open here and closed only after the optional tooltip
        // line, so statements appended in between land inside its body.
        propertyCode.createComponentMethodCode = "public OAConsole create" + propertyCode.upperPropName +
                 "Console() {\n" +
                 "    OAConsole con = new OAConsole(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " +
                        dataProperty.getDisplayLength() + ");\n";

        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Console()";

        
        if (dataProperty != null) {
            String tt = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tt)) {
                // Double quotes are escaped so the tooltip stays one Java string literal in the
                // generated source; backslashes and newlines are not escaped.
                tt = OAString.convert(tt, "\"", "\\\"");
                
                // A tooltip containing "<%=" is treated as a template and emitted via
                // setToolTipTextTemplate; any other text goes to setToolTipText.
                if (tt.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    con.setToolTipText(\"" + tt + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    con.setToolTipTextTemplate(\"" + tt + "\");\n";
                }
            }
        }
        propertyCode.createComponentMethodCode += "    return con;\n}\n";

        // A second method, createXxxLabel, is appended to the same createComponentMethodCode
        // string, so the console output holds two methods.
        propertyCode.createComponentMethodCode += 
            "public OALabel create" + propertyCode.upperPropName + "Label() {\n" + 
            "    OALabel lbl = new OALabel(" + getHubName + ", " + 
                    objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Console()";
        // The generated getter creates the component once and caches it in the field named by
        // componentName.
        propertyCode.getComponentMethodCode = "public OAConsole get" + propertyCode.upperPropName + "Console() {\n" + 
                "    if (" + propertyCode.componentName + " == null) {\n" +
                "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "Console();\n" +
                "    }\n" + 
                "    return " + propertyCode.componentName + ";\n" + 
                "}\n";
    }


    /**
     * Builds source for an OAFormattedTextField, its lazy getter, a separate cached table-cell
     * instance and a column filter.
     */
    public void getFormattedTextFieldJfcCode() {
        propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OAFormattedTextField";
        propertyCode.componentTypeAbbrev = "ftxt";
        
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;

        propertyCode.width = dataProperty.getDisplayLength();
        
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        propertyCode.componentName = "ftxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAFormattedTextField " + propertyCode.componentName + ";";
        propertyCode.tableComponentName = "tableFtxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OAFormattedTextField " + propertyCode.tableComponentName + ";";
        
        // The mask becomes a Java expression in the generated call: a quoted format literal, a
        // Resource lookup for phone or zip code, or an empty literal when none applies.
        String mask = dataProperty.getFormat();
        
        if (OAString.isEmpty(mask)) {
            if (dataProperty.getPhone()) {
                mask = "Resource.getValue(Resource.APP_PhoneFormat)";
            }
            else if (dataProperty.getZipCode()) {
                mask = "Resource.getValue(Resource.APP_ZipCodeFormat)";
            }
            else mask = "\"\"";
        }
        else {
            // The format text is wrapped in quotes without escaping, so a format holding a double
            // quote breaks the generated source.
            mask = "\"" + mask + "\"";
        }

        // Legal characters limit input to digits for numeric, phone and zip properties, with "."
        // added only for float types; an empty string is passed for all others.
        String legal = "";
        if (OAType.isNumeric(dataProperty.getType()) || dataProperty.getPhone() || dataProperty.getZipCode() ) { 
            legal = "1234567890";
            if (OAType.isFloat(dataProperty.getType())) legal += ".";
        }
                
        String tableCode = getComponentTableCode(dataProperty.getTableCode());        
        // Table code is used only for regular properties and non-empty text; otherwise the plain
        // constructor is emitted instead of an anonymous subclass.
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;

        propertyCode.createComponentMethodCode = "public OAFormattedTextField create" + propertyCode.upperPropName + "FormattedTextField() {\n" +
                 "    //  mask, legal chars, right-justified, allow spaces\n";
        
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += 
                "    OAFormattedTextField ftxt = new OAFormattedTextField(" + getHubName + ", " + 
                objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ", " + 
                mask + ", \"" + legal + "\", true, true);\n";
        }
        else {
            // With table code, the field is generated as an anonymous subclass whose body is the
            // table code indented by 8 spaces.
            propertyCode.createComponentMethodCode += 
                "    OAFormattedTextField ftxt = new OAFormattedTextField(" + getHubName + ", " + 
                objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ", " + 
                mask + ", \"" + legal + "\", true, true) {\n" +
                OAString.indent(tableCode, 8) + "\n" +
                "    };\n";
            
        }
        
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "FormattedTextField()";

        // Null and not-null options each add an enabled check that disables the field while the
        // matching UseNull or UseNotNull flag is set; inputProperty must be non-null here.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    ftxt.addEnabledCheck(" + getHubName + ", " + 
                   objectName + ".P_" + inputProperty.getUpperName() + "UseNull, false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    ftxt.addEnabledCheck(" + getHubName + ", " + 
                   objectName + ".P_" + inputProperty.getUpperName() + "UseNotNull, false);\n";
        }

        if (dataProperty != null) {
            String tt = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tt)) {
                tt = OAString.convert(tt, "\"", "\\\"");
                
                if (tt.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    ftxt.setToolTipText(\"" + tt + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    ftxt.setToolTipTextTemplate(\"" + tt + "\");\n";
                }
            }
        }
        
        propertyCode.createComponentMethodCode += "    return ftxt;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "FormattedTextField()";
        propertyCode.getComponentMethodCode = "public OAFormattedTextField get" + 
             propertyCode.upperPropName + "FormattedTextField() {\n" + 
            "    if (" + propertyCode.componentName + " == null) {\n" +
            "        " + propertyCode.componentName + " = create" + 
                propertyCode.upperPropName + "FormattedTextField();\n" +
            "    }\n" + 
            "    return " + propertyCode.componentName + ";\n" + 
            "}\n";

        ///// Table component

        propertyCode.getTableComponentMethodCode = "public OAFormattedTextField getTable" + 
                propertyCode.upperPropName + "FormattedTextField() {\n" + 
                "    if (" + propertyCode.tableComponentName + " == null) {\n" +
                "        "+propertyCode.tableComponentName + " = create" + 
                   propertyCode.upperPropName + "FormattedTextField();\n" +
                "    }\n" + 
                "    return " + propertyCode.tableComponentName + ";\n" + 
                "}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "FormattedTextField()";

        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "FormattedTextField()";
        
        String s2;
        // A property path with at least one link filters on the path string; otherwise the filter
        // uses the object's own P_ constant.
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s2 = propertyCode.propertyPath.getPPString();            
        }
        else s2 = objectName + ".P_" + propertyCode.upperPropName;
        
        propertyCode.createTableColumnFilterComponentMethod =
            "new OATextFieldFilter(" + s2 + ")";
    }

    /**
     * Same as the flag variant with name values off.
     */
    public PropertyCode getLabelJfcCode() {
        return getLabelJfcCode(false);
    }
    /**
     * Builds source for a read-only OALabel, either bound directly to the property or, with name
     * values, to a shared hub of display names positioned by the property value.
     */
    public PropertyCode getLabelJfcCode(boolean bHasNameValues) {
        propertyCode.componentType = "OALabel";
        propertyCode.componentTypeAbbrev = "olbl";
        propertyCode.property = this.dataProperty;
        
        if (dataProperty == null) return propertyCode;

        propertyCode.labelName = propertyCode.labelName;

        propertyCode.width = dataProperty.getDisplayLength();
        
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        // The field prefix is "lbl" while componentTypeAbbrev is "olbl"; both are kept as is
        // because generated names may depend on either.
        propertyCode.componentName = "lbl" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OALabel " + propertyCode.componentName + ";";
        propertyCode.tableComponentName = "tableLbl" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OALabel " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethodCode = "public OALabel create" + propertyCode.upperPropName + "Label() {\n";
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Label()";

        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());        
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        if (bHasNameValues) {
            Filter filter = inputProperty.getFilter();
            if (filter != null) {
                // The emitted line has a closing parenthesis with no matching opening one in this
                // string.
                propertyCode.createComponentMethodCode += 
                    "    Hub<String> hub = " + objectDef.getName() + filter.getUpperName() + ".hub" + propertyCode.upperPropName + ").createSharedHub(false);\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues(" + objectName + ".class, " + 
                       objectName + ".P_" + propertyCode.property.getUpperName() + nameSuffix + ").createSharedHub();\n";
            }
            // For String properties the hub position is linked to the companion property with the
            // "Int" suffix; other types link by the property itself.
            if (dataProperty.getType().equals("String")) {
                propertyCode.createComponentMethodCode += 
                    "    hub.setLinkHubOnPos(" + getHubName + ", " + 
                        objectName + ".P_" + propertyCode.upperPropName + "Int" + ");\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    hub.setLinkHubOnPos(" + getHubName + ", " + 
                        objectName + ".P_" + propertyCode.upperPropName + ");\n";
            }
            if (tableCode == null) {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OALabel(hub, \"\", " + dataProperty.getDisplayLength() + ");\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OALabel(hub, \"\", " + dataProperty.getDisplayLength() + ") {\n" +
                    OAString.indent(tableCode, 8) + "\n" +
                    "    };\n";
            }

            if (OAString.isNotEmpty(dataProperty.getFormat())) {
                propertyCode.createComponentMethodCode += "    lbl.setFormat(\"" + dataProperty.getFormat() + "\");\n";
            }
            
        }
        else {
            // Color and boolean types choose OAColorLabel or OACheckBoxLabel; any other type uses
            // plain OALabel.
            String prefix = "";
            if (dataProperty != null) {
                if (dataProperty.getType().equals("Color")) prefix = "Color";
                else if (dataProperty.getType().equals("boolean")) prefix = "CheckBox";
            }
            else if (calcProperty != null) {
                if (calcProperty.getType().equals("Color")) prefix = "Color";
                else if (calcProperty.getType().equals("boolean")) prefix = "CheckBox";
            }
            
            if (tableCode == null) {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OA"+prefix+"Label(" + getHubName + ", " + 
                    objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OA"+prefix+"Label(" + getHubName + ", " + 
                    objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n" +
                    OAString.indent(tableCode, 8) + "\n" + 
                    "    };\n";
            }
        }
        // Worked case: with width 20 and maxLength 10 the type's max display length is used; an
        // unlimited type sets 9999 regardless of width.
        int maxLen = dataProperty.getMaxLength();
        
        if (OAType.isMaxUnlimited(dataProperty.getType())) {
            maxLen = 9999;
        }
        else if (maxLen < propertyCode.width) {
            maxLen = OAType.getMaxDisplayLength(dataProperty.getType());
        }
        int maxDisplay = dataProperty.getMaxDisplayLength();
        // A max display length of 0 means unset and falls back to the computed maxLen.
        if (maxDisplay == 0) maxDisplay = maxLen;
        
        // When the label may show more columns than its width, the layout expand percentage is
        // raised to 95.
        if (maxDisplay > propertyCode.width) {
            propertyCode.expandPercentage = 95;
        }
        
        propertyCode.createComponentMethodCode += "    lbl.setMaximumColumns(" + maxDisplay + ");\n";
        
        // Color labels also show an icon drawn from the same property's color value.
        if (dataProperty.getType().equals("Color")) {
            propertyCode.createComponentMethodCode += "    lbl.setIconColorProperty(" + 
                objectName + ".P_" + propertyCode.upperPropName + ");\n";
        }

        
        if (dataProperty != null) {
            String tt = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tt)) {
                tt = OAString.convert(tt, "\"", "\\\"");
                
                if (tt.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    lbl.setToolTipText(\"" + tt + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    lbl.setToolTipTextTemplate(\"" + tt + "\");\n";
                }
            }
        }
        
        
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.getComponentMethodCode = "public OALabel get" +
             propertyCode.upperPropName + "Label() {\n" + 
            "    if (" + propertyCode.componentName + " == null) {\n" +
            "        " + propertyCode.componentName + " = create" + 
                propertyCode.upperPropName + "Label();\n" +
            "    }\n" + 
            "    return " + propertyCode.componentName + ";\n" + 
            "}\n";

        ////////// Table component
        propertyCode.getTableComponentMethodCode = "public OALabel getTable" + 
                propertyCode.upperPropName + "Label() {\n" + 
                "    if (" + propertyCode.tableComponentName + " == null) {\n" +
                "        "+propertyCode.tableComponentName + " = create" + 
                   propertyCode.upperPropName + "Label();\n" +
                "    }\n" + 
                "    return " + propertyCode.tableComponentName + ";\n" + 
                "}\n";

        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";
        
        String s2;
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s2 = propertyCode.propertyPath.getPPString();            
        }
        else s2 = objectName + ".P_" + propertyCode.upperPropName;
        
        propertyCode.createTableColumnFilterComponentMethod =
            "new OATextFieldFilter(" + s2 + ")";
        
        return propertyCode;
    }
}
