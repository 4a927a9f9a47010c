package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.util.OAString;

public class JfcPropertyGenerator {
    String getHubName;
    String objectName;
    Property property;
    AbstractDataProperty dataProperty;
    InputProperty inputProperty;
    boolean bIsRegular;
    PropertyCode propertyCode;


    // Generate: TextField ======================================================
    public void getTextFieldJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OATextField";
        propertyCode.componentTypeAbbrev = "txt";

        // The component type fields are set before this check, so callers still learn the
        // component kind even when there is no data property to describe.
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // The limit starts from the property's max length and is adjusted by type below. The
        // result x feeds the maximum-columns fallback.
        int x = dataProperty.getMaxLength();
        String field_type = dataProperty.getType();

        // Date and time types ignore the stored max length and use the type's fixed input length.
        if (OAType.isDateOrTime(field_type)) {
            int max = OAType.getMaxInputLength(field_type);
            x = max;
        }
        // Unlimited types get 9999. A stored length shorter than the display width is replaced by
        // the type's max display length. For example, with maxLength 10 and width 20, x becomes
        // OAType.getMaxDisplayLength(type).
        if (OAType.isMaxUnlimited(field_type)) {
            x = 9999;
        } else if (x < propertyCode.width) {
            x = OAType.getMaxDisplayLength(field_type);
        }

        // An explicit max display length wins. 0 means "not set", so xx falls back to x.
        int xx = dataProperty.getMaxDisplayLength();
        if (xx == 0) xx = x;

        propertyCode.fillBoth = false;
        propertyCode.componentName = "txt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OATextField " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableTxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OATextField " + propertyCode.tableComponentName + ";";

        String tcCode = getComponentTableCode(dataProperty.getTableCode());
        // Custom table code is only embedded for regular generation and when it is non-empty.
        // Otherwise the plain constructor form below is emitted.
        if (!bIsRegular || OAString.isEmpty(tcCode)) tcCode = null;

        propertyCode.createComponentMethodCode = "public OATextField create" +
                propertyCode.upperPropName +
                "TextField() {\n";
        if (tcCode != null) {
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getDisplayLength() +
                    ") {\n" +
                    OAString.indent(tcCode, 8) +
                    "\n    };\n";
        } else {
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getDisplayLength() +
                    ");\n";
        }

        // Key properties can only be edited while the object is still new.
        if (property != null && property.getKey()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledOnlyIfNew();\n";
        }

        propertyCode.createComponentMethodCode += "    txt.setMinimumColumns(" + dataProperty.getMinLength() + ");\n";
        // No maximum is emitted for unlimited types, so the 9999 placeholder never reaches the
        // generated code.
        if (!OAType.isMaxUnlimited(field_type)) {
            propertyCode.createComponentMethodCode += "    txt.setMaximumColumns(" + xx + ");\n";
        }

        String charCase = "";
        // Only one conversion can be set. The first matching flag wins, in the order U, L, T, J,
        // E, S. A property that is both upper and encrypted therefore gets 'U'.
        if (dataProperty instanceof Property) {
            Property p = (Property) dataProperty;
            if (p.getUpper()) charCase = "U";
            else if (p.getLower()) charCase = "L";
            else if (p.getTitled()) charCase = "T";
            else if (p.getJavaIdentifier()) charCase = "J";
            else if (p.getEncrypted()) charCase = "E";
            else if (p.getUsesSHA()) charCase = "S";
        }
        if (charCase.length() > 0) {
            propertyCode.createComponentMethodCode += "    txt.setConversion('" + charCase + "');\n";
        }

        if (OAString.isNotEmpty(dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    txt.setFormat(\"" + dataProperty.getFormat() + "\");\n";
        }

        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            // Double quotes are escaped so the message stays a valid Java string literal in the
            // generated source.
            propertyCode.createComponentMethodCode += "    txt.setConfirmMessage(\"" +
                    OAString.convert(property.getConfirmationMessage(), "\"", "\\\"") +
                    "\");\n";
        }

        PropertyPath pp = (property == null) ? null : property.getPickFromPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            // The pick-from path string is split at its last comma. The text after the comma is
            // the link property, and the text before it is passed to OAString.cpp. For "a, b, c",
            // s becomes "a, b" and linkFromProp becomes "c". With no comma (pos -1), linkFromProp
            // is the whole string and s is left unchanged.
            int pos = s.lastIndexOf(",");
            String linkFromProp = s.substring(pos + 1).trim();
            if (pos > 0) {
                s = s.substring(0, pos).trim();
            }

            propertyCode.createComponentMethodCode += "    String cpp = OAString.cpp(" + s + ");\n";

            ObjectDef odx;
            // The target object type comes from the last link in the path. If that link has no
            // link property, the path's starting object def is used instead.
            PropertyPathLink ppl = (PropertyPathLink) pp.getPropertyPathLinks().getAt(pp.getPropertyPathLinks().getSize() - 1);
            LinkProperty lp = (ppl == null) ? null : ppl.getLinkProperty();
            if (lp != null) {
                odx = lp.getObjectDef();
            } else {
                odx = pp.getFromObjectDef();
            }

            propertyCode.createComponentMethodCode += "    Hub<" +
                    odx.getName() +
                    "> hub" +
                    odx.getName() +
                    " = new Hub<" +
                    odx.getName() +
                    ">(" +
                    odx.getName() +
                    ".class);\n";

            // When the path starts from a different object type, the merger is fed from that
            // type's ModelDelegate collection. Otherwise it is fed from the current hub.
            if (pp.getFromObjectDef() != property.getObjectDef()) {
                propertyCode.createComponentMethodCode += "    new HubMerger(ModelDelegate.get" +
                        pp.getFromObjectDef().getPluralName() +
                        "(), hub" +
                        odx.getName() +
                        ", cpp, false);\n";
            } else {
                propertyCode.createComponentMethodCode += "    new HubMerger(getHub(), hub" + odx.getName() + ", cpp, false);\n";
            }

            // The pick-from hub is linked back to the current hub's input property, so choosing an
            // entry updates that property.
            propertyCode.createComponentMethodCode += "    hub" +
                    odx.getName() +
                    ".setLinkHub(" +
                    linkFromProp +
                    ", getHub(), " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    ");\n";

            // A Jfc helper for the target type wraps the pick-from hub and turns txt into an
            // auto-complete field.
            propertyCode.createComponentMethodCode += "    " +
                    odx.getName() +
                    "Jfc jfc" +
                    odx.getName() +
                    " = new " +
                    odx.getName() +
                    "Jfc(hub" +
                    odx.getName() +
                    ");\n";
            propertyCode.createComponentMethodCode += "    jfc" + odx.getName() + ".createAutoCompleteTextField(txt);\n";
        }

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "TextField()";

        // inputProperty must be non-null here. The field stays enabled only while the matching
        // UseNull flag is false.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNull, false);\n";
        }
        // Same rule as above, using the UseNotNull flag.
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNotNull, false);\n";
        }
        if (dataProperty != null) {
            String s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                // Text containing "<%=" is treated as a template and uses the template setter.
                // Plain text uses setToolTipText.
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipText(\"" + s + "\");\n";
                } else {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }

        // The setup call is emitted as a comment, so the generated text field method does not call
        // setup.
        propertyCode.createComponentMethodCode += "    // setup(txt);\n    return txt;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "TextField()";

        // The generated getter creates the component lazily on first call and caches it in the
        // component field.
        propertyCode.getComponentMethodCode = "public OATextField get" +
                propertyCode.upperPropName +
                "TextField() {\n    if (" +
                propertyCode.componentName +
                " == null) {\n        " +
                propertyCode.componentName +
                " = create" +
                propertyCode.upperPropName +
                "TextField();\n    }\n    return " +
                propertyCode.componentName +
                ";\n}\n";

        // The table getter caches into its own field but calls the same create method. The table
        // and the form therefore each get a separate text field instance.
        propertyCode.getTableComponentMethodCode = "public OATextField getTable" +
                propertyCode.upperPropName +
                "TextField() {\n    if (" +
                propertyCode.tableComponentName +
                " == null) {\n        " +
                propertyCode.tableComponentName +
                " = create" +
                propertyCode.upperPropName +
                "TextField();\n    }\n    return " +
                propertyCode.tableComponentName +
                ";\n}\n";

        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "TextField()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "TextField()";
        String s;
        // A property path with links uses its full path string for the column filter. A direct
        // property uses its P_ constant.
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s = propertyCode.propertyPath.getPPString();
        } else {
            s = objectName + ".P_" + propertyCode.upperPropName;
        }

        propertyCode.createTableColumnFilterComponentMethod = "new OATextFieldFilter(" + s + ")";
    }

    // Generate: TextArea =======================================================
    public void getTextAreaJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OATextArea";
        propertyCode.componentTypeAbbrev = "txta";
        // Text areas are always marked as needing a scroll pane, even when the method returns
        // early.
        propertyCode.needsScrollPane = true;

        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // Text areas fill both directions and take most of the available space, unlike text
        // fields, which set fillBoth to false.
        propertyCode.fillPercent = 75;
        propertyCode.fillBoth = true;
        propertyCode.expandPercentage = 90;

        propertyCode.componentName = "txta" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OATextArea " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableTxta" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OATextArea " + propertyCode.tableComponentName + ";";

        // The generated text area is 2 rows tall and as wide as the display length.
        propertyCode.createComponentMethodCode = "public OATextArea create" +
                propertyCode.upperPropName +
                "TextArea() {\n    OATextArea txta = new OATextArea(" +
                getHubName +
                ", " +
                objectName +
                ".P_" +
                propertyCode.upperPropName +
                ", 2, " +
                dataProperty.getDisplayLength() +
                ");\n";

        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    txta.setConfirmMessage(\"" +
                    OAString.convert(property.getConfirmationMessage(), "\"", "\\\"") +
                    "\");\n";
        }
        // XML content and properties flagged no-line-wrap keep their lines unwrapped. All other
        // text wraps at word boundaries.
        if (dataProperty.getNoLineWrap() || (property != null && property.getXml())) {
            propertyCode.createComponentMethodCode += "    txta.setLineWrap(false);\n";
        } else {
            propertyCode.createComponentMethodCode += "    txta.setLineWrap(true);\n";
            propertyCode.createComponentMethodCode += "    txta.setWrapStyleWord(true);\n";
        }
        // Without a Property (only a data property), the generated text area is read-only.
        if (property == null) {
            propertyCode.createComponentMethodCode += "    txta.setEnabled(false);\n";
        }

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "TextArea()";

        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    txta.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNull, false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    txta.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNotNull, false);\n";
        }
        if (dataProperty != null) {
            String s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    txta.setToolTipText(\"" + s + "\");\n";
                } else {
                    propertyCode.createComponentMethodCode += "    txta.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }

        // Unlike the text field method, this generated method does call setup.
        propertyCode.createComponentMethodCode += "    setup(txta);\n    return txta;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "TextArea()";

        propertyCode.getComponentMethodCode = "public OATextArea get" +
                propertyCode.upperPropName +
                "TextArea() {\n    if (" +
                propertyCode.componentName +
                " == null) {\n        " +
                propertyCode.componentName +
                " = create" +
                propertyCode.upperPropName +
                "TextArea();\n    }\n    return " +
                propertyCode.componentName +
                ";\n}\n";

        // In a table, the text area is shown as a label. The getter refers to createXLabel, which
        // is appended below.
        propertyCode.getTableComponentMethodCode = "public OATextArea getTable" +
                propertyCode.upperPropName +
                "Label() {\n    if (" +
                propertyCode.tableComponentName +
                " == null) {\n        " +
                propertyCode.tableComponentName +
                " = create" +
                propertyCode.upperPropName +
                "Label();\n    }\n    return " +
                propertyCode.tableComponentName +
                ";\n}\n";

        String tcCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tcCode)) tcCode = null;
        // The label factory method is appended to the same generated text, directly after the text
        // area method. Both methods are therefore emitted together.
        propertyCode.createComponentMethodCode += "public OALabel create" + propertyCode.upperPropName + "Label() {\n";

        // The label uses the grid column length as its width, not the display length.
        if (tcCode != null) {
            propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getGridColumnLength() +
                    ") {\n" +
                    OAString.indent(tcCode, 8) +
                    "\n    };\n";
        } else {
            propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getGridColumnLength() +
                    ");\n";
        }
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        // The table component getter and create method names point at the label methods, not the
        // text area methods.
        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";
        String s;
        // The filter column key follows the same rule as for text fields: the path string when
        // links exist, otherwise the P_ constant.
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s = propertyCode.propertyPath.getPPString();
        } else {
            s = objectName + ".P_" + propertyCode.upperPropName;
        }
        propertyCode.createTableColumnFilterComponentMethod = "new OATextFieldFilter(" + s + ")";
    }

}
