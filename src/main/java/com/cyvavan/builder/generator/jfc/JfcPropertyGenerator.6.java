package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.Property;
import com.cyvavan.util.OAString;

/**
 * Builds the generated code for the JFC components (HTML text pane, calculated text fields
 * and labels) that are used to show a property.
 */
public class JfcPropertyGenerator {

    PropertyCode propertyCode;
    AbstractDataProperty dataProperty;
    InputProperty inputProperty;
    Property property;
    String objectName;
    String getHubName;
    boolean bIsRegular;        

	/**
	 * Fills propertyCode with the generated source for a read-only HTML pane (shown in its own
	 * tab) and a grid label. The tab, type and icon fields are set even when dataProperty is null;
	 * everything after the null check is left as it was.
	 */
	public void getHTMLReportJfcCode() {
		propertyCode.property = dataProperty;
		
		propertyCode.componentType = "OAHTMLTextPane";
		propertyCode.componentTypeAbbrev = "html";
		
		propertyCode.needsTab = true;
		// Takes labelName as it stands at this point, so labelName must already be set before this
		// is called.
		propertyCode.tabName = propertyCode.labelName;
		propertyCode.tabIconName = "note20.png";
		
		if (dataProperty == null) return;
		
		propertyCode.labelName = propertyCode.labelName;
		propertyCode.width = dataProperty.getDisplayLength();
		propertyCode.columnWidth = dataProperty.getGridColumnLength();
		propertyCode.columnName = propertyCode.columnName;
		
		
		propertyCode.fillPercent = 100;
		propertyCode.fillBoth = true;
		propertyCode.importNames = new String[] {"com.cyvavan.jfc.editor.html.OAHTMLTextPane"};

		propertyCode.componentName = "panHtml" + propertyCode.upperPropName;
		propertyCode.componentSignature = "protected JPanel " + propertyCode.componentName + ";";
		
		// The generated create method builds the pane only; getComponentMethodCode wraps it in a
		// scroll pane inside a BorderLayout JPanel, which is why componentSignature declares a
		// JPanel and not the pane.
		propertyCode.createComponentMethodCode = "public OAHTMLTextPane create" + propertyCode.upperPropName + "HTMLTextPane() {\n" +
				"    OAHTMLTextPane html = new OAHTMLTextPane(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ");\n" +
				"    html.setSpellChecker(Resource.getSpellChecker());\n" +
				"    html.setEditable(false);\n"; 
		
		propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "HTMLTextPane()";

		// The method is closed here before the label method is added, so createComponentMethodCode
		// ends up holding two complete generated methods.
		propertyCode.createComponentMethodCode += "    return html;\n" +
				"}\n"; 

		propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "HTMLTextPanel()";
		
		propertyCode.getComponentMethodCode = "protected OAHTMLTextPane html" + propertyCode.upperPropName + ";\n" +
				"public JPanel get" + propertyCode.upperPropName + "HTMLTextPanel() {\n" +
				"    if (" + propertyCode.componentName + " == null) {\n" +
				"        html" + propertyCode.upperPropName + " = create" + propertyCode.upperPropName + "HTMLTextPane();\n" +
				"        " + propertyCode.componentName + " = new JPanel(new BorderLayout());\n" +
				"        " + propertyCode.componentName + ".add(new JScrollPane(html" + propertyCode.upperPropName+ "), BorderLayout.CENTER);\n" +
				"    }\n";
		
		propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n" +
				"}\n";

		propertyCode.createComponentMethodCode += "public OALabel create" + propertyCode.upperPropName + "Label() {\n";
		// The label width is the grid column length, not the display length used for the pane.
		propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getGridColumnLength() + ");\n";
		propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

		propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
		propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";

	}
	
	
    public void getAutoCompleteTextFieldJfcCode() {
    	propertyCode.createComponentMethodCode = "qqqqqqq ToDo:  JfcPropertyGenerator.getAutoCompleteTextFieldJfcCode() needs to be completed, for linkToProperty that uses an autocomplete, code is almost done";
    }
    
    
    /**
     * Fills propertyCode with the generated source for a calculated text field that is never
     * enabled, used both on forms and as a table cell component.
     */
    public void getCalcTextFieldJfcCode() {
    	propertyCode.property = dataProperty;
        propertyCode.componentType = "OATextField";
        propertyCode.componentTypeAbbrev = "txt";
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // maxColumns only decides whether a setMaximumColumns value falls back to it: it is used
        // when the property has no max display length of its own.
        int maxColumns = dataProperty.getMaxLength();
        String type = dataProperty.getType();
        if (OAType.isDateOrTime(type)) { 
        	maxColumns = OAType.getMaxInputLength(type);
        }
        // For unlimited types the 9999 is only a placeholder, because setMaximumColumns is then
        // not generated at all.
        if (OAType.isMaxUnlimited(type)) {
            maxColumns = 9999;
        } 
        else {
            // A max length smaller than the display width is replaced by the type's default
            // display length, e.g. max 5 with width 10 gives the type default.
            if (maxColumns < propertyCode.width) {
            	maxColumns = OAType.getMaxDisplayLength(type);
            }
        }
        
        int maxD = dataProperty.getMaxDisplayLength();
        // A zero max display length means unset, so it falls back to the computed maxColumns.
        if (maxD == 0) maxD = maxColumns;
        
        propertyCode.fillBoth = false;
        propertyCode.componentName = "txt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OATextField " + propertyCode.componentName + ";";        
        propertyCode.tableComponentName = "tableTxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OATextField " + propertyCode.tableComponentName + ";";

        String tableCode = getComponentTableCode( dataProperty.getTableCode());
        // Custom table code is only embedded for regular properties; otherwise a plain OATextField
        // is generated.
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        propertyCode.createComponentMethodCode = "public OATextField create" + propertyCode.upperPropName + "TextField() {\n";
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" + getHubName + ", " +objectName+".P_"+propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        }
        else {        
            // With table code the field is generated as an anonymous subclass, with the table code
            // indented as its body.
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" + getHubName + ", " +objectName+".P_"+propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";
        }

        // addAlwaysFalse keeps the calculated field disabled no matter what the hub state is.
        propertyCode.createComponentMethodCode += "    txt.getController().getEnabledChangeListener().addAlwaysFalse();\n";
        propertyCode.createComponentMethodCode += "    OAJfcUtil.initializeCalcTextField(txt);\n";
        propertyCode.createComponentMethodCode += "    txt.setMinimumColumns(" + dataProperty.getMinLength() + ");\n";
        if (!OAType.isMaxUnlimited(type)) {
            propertyCode.createComponentMethodCode += "    txt.setMaximumColumns(" + maxD + ");\n";
        }
        
        String format = OAString.isNotEmpty(dataProperty.getFormat()) ? ("\\\""+dataProperty.getFormat()+"\\\"") : "";
        
        if (OAString.isNotEmpty(format)) {
            propertyCode.createComponentMethodCode += "    txt.setFormat(\""+dataProperty.getFormat()+"\");\n";
        }
            
        if (property != null) {
            if (!OAString.isEmpty(property.getConfirmationMessage())) {
                // Double quotes are escaped so the message stays a valid Java string literal in
                // the generated source.
                propertyCode.createComponentMethodCode += "    txt.setConfirmMessage(\""+OAString.convert(property.getConfirmationMessage(),"\"", "\\\"")+"\");\n";
            }
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "TextField()";

        
        // inputProperty is dereferenced without a null check, so it must be set before this is
        // called.
        if (inputProperty.getNullOption()) {
        	// The field stays disabled while the companion UseNull flag property is true.
        	propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNull, false);\n";
        	
        }
        
        if (inputProperty.getNotNullOption()) {
        	propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNotNull, false);\n";        	
        }
       
        
    	String s = "";
        if (dataProperty != null) {
            s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) s = OAString.convert(s, "\"", "\\\"");
            if (OAString.isNotEmpty(s)) {
                // A tool tip holding "<%=" is treated as a template and passed to
                // setToolTipTextTemplate; plain text goes to setToolTipText.
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipText(\"" + s + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }
        
        propertyCode.createComponentMethodCode += "    return txt;\n";
        propertyCode.createComponentMethodCode += "}\n";

        
        
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "TextField()";
        propertyCode.getComponentMethodCode = "public OATextField get" + propertyCode.upperPropName + "TextField() {\n"+
                "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "TextField();\n";
        propertyCode.getComponentMethodCode += "    }\n    return " + propertyCode.componentName + ";\n}\n";
        
        // The table getter keeps its own cached instance, made by the same create method, so the
        // form and the table never share one component.
        propertyCode.getTableComponentMethodCode = "public OATextField getTable" + propertyCode.upperPropName + "TextField() {\n"+
                "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "TextField();\n";
        propertyCode.getTableComponentMethodCode += "    }\n    return " + propertyCode.tableComponentName + ";\n}\n";
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "TextField()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "TextField()";
        
        // A filter over a linked path uses the full property path string; otherwise it uses the
        // object's own P_ constant.
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
        	s = propertyCode.propertyPath.getPPString();
        }
        else {
        	s = objectName + ".P_" + propertyCode.upperPropName;
        }
        
        propertyCode.createTableColumnFilterComponentMethod = "new OATextFieldFilter(" + s + ")";
	}    
}
