package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.util.OAString;

/**
 * Fills a shared PropertyCode with the declarations and Java source text for one property's Swing
 * component. The caller sets every field here before any get...JfcCode method runs, and the source
 * text is built only from those fields and the model getters.
 */
public class JfcPropertyGenerator {
    PropertyCode propertyCode;
    InputProperty inputProperty;
    ObjectDef objectDef;
    boolean bIsRegular;
    Property property;
    AbstractDataProperty dataProperty;
    String objectName;
    String getHubName;

    //  signature:  oadatecombobox.constructor(theHub, propertyPath, displayLength)
    public void getDateComboBoxJfcCode()  {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OADateComboBox";
        propertyCode.componentTypeAbbrev = "dcbo";
        // Only the type fields above are set before this return. A null dataProperty leaves every
        // name, signature and method text in propertyCode as it was.
        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        propertyCode.componentName = "dcbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableDcbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OADateComboBox " + propertyCode.componentName + ";";
        propertyCode.tableComponentSignature = "protected OADateComboBox " + propertyCode.tableComponentName + ";";

        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        // An anonymous subclass body is emitted only for regular properties with non-empty table
        // code. Otherwise the plain constructor branch below runs.
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        propertyCode.createComponentMethodCode = "public OADateComboBox create" + propertyCode.upperPropName + "DateComboBox() {\n";
        if (OAString.isEmpty(tableCode)) {
            propertyCode.createComponentMethodCode += "    OADateComboBox dcbo = new OADateComboBox(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
            propertyCode.createComponentMethodCode += "    dcbo.setMaximumColumns(" + dataProperty.getMaxDisplayLength() + ");\n";
        }
        else {
            // The table code becomes the body of an anonymous OADateComboBox subclass, indented 8
            // spaces so it nests under the constructor call.
            propertyCode.createComponentMethodCode += "    OADateComboBox dcbo = new OADateComboBox(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";
            propertyCode.createComponentMethodCode += "    dcbo.setMaximumColumns(" + dataProperty.getMaxDisplayLength() + ");\n";
        }

        // dataProperty is already known to be non-null here, because of the early return above.
        if (dataProperty != null) {
            String tooltip = OAString.toString(dataProperty.getToolTip());
            if (OAString.isNotEmpty(tooltip)) {
                // Double quotes are escaped because the tooltip is pasted inside a Java string
                // literal. For example, say "hi" becomes say \"hi\".
                tooltip = OAString.convert(tooltip, "\"", "\\\"");
                // A tooltip holding the "<%=" marker is emitted as a template instead of plain
                // text.
                if (tooltip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    dcbo.setToolTipText(\"" + OAString.toString(tooltip) + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    dcbo.setToolTipTextTemplate(\"" + OAString.toString(tooltip) + "\");\n";
                }
            }
            if (property != null && !OAString.isEmpty(property.getConfirmationMessage())){
                // The confirmation message gets the same quote escaping as the tooltip.
                propertyCode.createComponentMethodCode += "    dcbo.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"","\\\"")+ "\");\n";
            }
            
        }
        if (OAString.isNotEmpty(dataProperty.getFormat())) {
            // The format is pasted into the generated string literal without escaping, so a double
            // quote in it would break the generated source.
            propertyCode.createComponentMethodCode += "    dcbo.setFormat(\"" + dataProperty.getFormat() + "\");\n";
        }

        // always created as an editor
        propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", 10);\n";
        // For key properties, the editor text field can only be edited while the object is new.
        if (property != null && property.getKey()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledOnlyIfNew();\n";
        }        
        if (OAString.isNotEmpty(dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    txt.setFormat(\"" + dataProperty.getFormat() + "\");\n";
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "DateComboBox()";
        // The editor is attached after its format and key settings have been written, so the
        // generated method configures txt completely before handing it to the combo box.
        propertyCode.createComponentMethodCode += "    dcbo.setEditor(txt);\n";
        
        // The generated checks name the companion properties <UpperName>UseNull and
        // <UpperName>UseNotNull. The object class must define those for the output to compile.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    dcbo.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNull" + ", false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    dcbo.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNotNull" + ", false);\n";
        }
        propertyCode.createComponentMethodCode += "    return dcbo;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.getComponentMethodCode = "public OADateComboBox get" + propertyCode.upperPropName + "DateComboBox() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + 
                " = create" + propertyCode.upperPropName + "DateComboBox();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n}\n";

        // The table getter lazily creates its own instance through the same create method, so the
        // form and the table never share one combo box.
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.getTableComponentMethodCode = "public OADateComboBox getTable" + propertyCode.upperPropName + "DateComboBox() {\n";
        propertyCode.getTableComponentMethodCode += "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + 
                " = create" + propertyCode.upperPropName + "DateComboBox();\n";
        propertyCode.getTableComponentMethodCode += "    }\n";
        propertyCode.getTableComponentMethodCode += "    return " + propertyCode.tableComponentName + ";\n}\n";
        
        // This repeats the assignment made just above it with the same value.
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "DateComboBox()";
    }
    
    //  signature:  oacolorcombobox.constructor(theHub, propertyPath, displayLength)
    public void getColorComboBoxJfcCode()  {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAColorComboBox";
        propertyCode.componentTypeAbbrev = "ccbo";
        // Only the type fields are set before this return. When dataProperty is null, everything
        // else in propertyCode stays unchanged.
        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        propertyCode.componentName = "ccbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCcbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAColorComboBox " + propertyCode.componentName + ";";
        propertyCode.tableComponentSignature = "protected OAColorComboBox " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethodCode = "public OAColorComboBox create" 
            + propertyCode.upperPropName + "ColorComboBox() {\n    OAColorComboBox ccbo = new OAColorComboBox(" 
            + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "ColorComboBox()";

        if (dataProperty != null) {
            String tooltip = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tooltip)) {
                // Quotes are escaped for the generated string literal. Unlike the date combo, the
                // tooltip is not passed through OAString.toString first.
                tooltip = OAString.convert(tooltip, "\"", "\\\"");
                if (tooltip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    ccbo.setToolTipText(\"" + tooltip + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    ccbo.setToolTipTextTemplate(\"" + tooltip + "\");\n";
                }
            }
        }
        propertyCode.createComponentMethodCode += "    return ccbo;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "ColorComboBox()";
        propertyCode.getComponentMethodCode = "public OAColorComboBox get" + propertyCode.upperPropName + "ColorComboBox() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + 
                " = create" + propertyCode.upperPropName + "ColorComboBox();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n}\n";


        // This value is replaced a few lines below by the getTable... name, so only the later
        // assignment takes effect.
        propertyCode.getTableComponentMethod = "create" + propertyCode.upperPropName + "ColorComboBox()";
        propertyCode.getTableComponentMethodCode = "public OAColorComboBox getTable" + propertyCode.upperPropName + "ColorComboBox() {\n";
        propertyCode.getTableComponentMethodCode += "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + 
                " = create" + propertyCode.upperPropName + "ColorComboBox();\n";
        propertyCode.getTableComponentMethodCode += "    }\n";
        propertyCode.getTableComponentMethodCode += "    return " + propertyCode.tableComponentName + ";\n}\n";

        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ColorComboBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ColorComboBox()";
    }
    
    // HTML text pane inside a panel with its toolbar, shown on its own tab
    public void getHTMLEditorJfcCode()  {
        propertyCode.needsScrollPane = false;
        propertyCode.property = dataProperty;
        
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "panHtml";
        propertyCode.fillPercent = 100;
        propertyCode.fillBoth = true;
        propertyCode.needsTab = true;
        // The tab name is copied from labelName here, before the null check, so it is set even
        // when dataProperty is null.
        propertyCode.tabName = propertyCode.labelName;
        propertyCode.tabIconName = "note20.png";
        
        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        propertyCode.importNames = new String[] {"com.cyvavan.jfc.editor.html.OAHTMLTextPane"};
        propertyCode.componentName = "panHtml" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAPanel " + propertyCode.componentName + ";";
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "HTMLTextPanel()";

        // The generated panel method calls the pane factory emitted right after it. Both methods
        // end up in the same createComponentMethodCode string.
        propertyCode.createComponentMethodCode = "public OAPanel create" + propertyCode.upperPropName + "HTMLTextPanel() {\n    OAHTMLTextPane txthtml = create" + propertyCode.upperPropName + "HTMLTextPane();\n";
        // The toolbar is wrapped in OAScroller at NORTH, and the pane sits in a JScrollPane at
        // CENTER.
        propertyCode.createComponentMethodCode += "    OAPanel pan = new OAPanel(txthtml);\n"
        + "    pan.setLayout(new BorderLayout());\n"
        + "    pan.add(new OAScroller(txthtml.getToolBar()), BorderLayout.NORTH);\n"
        + "    pan.add(new JScrollPane(txthtml), BorderLayout.CENTER);\n"
        + "    return pan;\n}\n";        

        propertyCode.createComponentMethodCode += "public OAHTMLTextPane create" + propertyCode.upperPropName + "HTMLTextPane() {\n"
        + "    OAHTMLTextPane html = new OAHTMLTextPane(" + this.getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ");\n"
        + "    html.setSpellChecker(Resource.getSpellChecker());\n"
        + "    html.setPreferredSize(10,  " + dataProperty.getDisplayLength() + ");\n";        
        
        propertyCode.createComponentMethodCode += "    // need to create a place to have the images stored\n";
        
        // The image handler is generated only if the model defines an ImageStore object.
        ObjectDef od = (ObjectDef) objectDef.getModel().getObjectDefs().find("Name", "ImageStore");
        if (od != null) {
            // If this object links directly to ImageStore, the images are stored through that link
            // on the current hub. Otherwise the handler is bound to the ImageStore class.
            LinkProperty lp = (LinkProperty) objectDef.getLinkProperties().find("ObjectDef.name", "ImageStore");
            if (lp != null) {
                // This emitted line has no trailing newline, unlike the other branches, so the
                // next generated line follows directly on the same line.
                propertyCode.createComponentMethodCode += "    html.createImageHandler(getHub(), " + objectName + ".P_" + lp.getUpperName() + ", ImageStore.P_Bytes, ImageStore.P_OrigFileName, ImageStore.P_Id);";
            }
            else {
                propertyCode.createComponentMethodCode += "    html.createImageHandler(ImageStore.class, ImageStore.P_Bytes, ImageStore.P_OrigFileName, ImageStore.P_Id);\n";
            }
        }
        else {
            // When there is no ImageStore, the handler line is emitted commented out, so the
            // generated source still compiles.
            propertyCode.createComponentMethodCode += "    // note: model does not have an ImageStore object in it, so next line is commented out.\n    // html.createImageHandler(ImageStore.class, ImageStore.P_Bytes, ImageStore.P_OrigFileName, ImageStore.P_Id);\n    // qqqqqqqqqqq\n";
        }        
        propertyCode.createComponentMethodCode += "    return html;\n}\n";
        
        // A read-only label version of the same property is appended, sized by the grid column
        // length. The table view uses it instead of the editor.
        propertyCode.createComponentMethodCode += "public OALabel create" + propertyCode.upperPropName + "Label() {\n";
        propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" 
            + this.getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getGridColumnLength() + ");\n";
        propertyCode.createComponentMethodCode += "    lbl.setVerticalAlignment(SwingConstants.TOP);\n";
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        
        // getComponentMethod names the panel getter, but the generated body below defines an
        // HTMLTextPane getter that assigns html<UpperPropName>.
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "HTMLTextPanel()";
        propertyCode.getComponentMethodCode = "public OAHTMLTextPane get" + propertyCode.upperPropName + "HTMLTextPane() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        html" + propertyCode.upperPropName + " = create" + propertyCode.upperPropName + "HTMLTextPane();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n}\n";

        // In tables this property is shown through the label, not the HTML panel.
        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";
    }

    
    
}
