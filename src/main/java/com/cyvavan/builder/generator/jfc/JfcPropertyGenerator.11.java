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

    PropertyCode propertyCode;
    Property property;
    AbstractDataProperty dataProperty;
    ObjectDef objectDef;
    InputProperty inputProperty;
    boolean bIsRegular;

    String objectName;
    String getHubName;

    public void getPickFromComboBoxJfcCode() {
        propertyCode.componentType = "OAComboBox";
        propertyCode.componentTypeAbbrev = "cbo";

        // Component type and abbreviation are set before this early return. Callers therefore
        // still know the component kind when there is no data property.
        if (dataProperty == null) {
            return;
        }

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        propertyCode.componentName = "cbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAComboBox " + propertyCode.componentName + ";";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "ComboBox()";

        propertyCode.tableComponentSignature = "protected OAComboBox " + propertyCode.tableComponentName + ";";

        propertyCode.createComponentMethodCode = "public OAComboBox create" + propertyCode.upperPropName
                + "ComboBox() {\n";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";

        PropertyPath pp = property.getPickFromPropertyPath();
        String s = pp.getOAStringCpp();
        // The pick-from path string is split at its last comma. For "A, B, C", linkFromProp
        // becomes "C" and s becomes "A, B". With no comma, pos is -1, so linkFromProp is the whole
        // string and s stays as it is.
        int pos = s.lastIndexOf(",");
        final String linkFromProp = s.substring(pos + 1).trim();
        if (pos > 0) {
            s = s.substring(0, pos).trim();
        }

        // Uses the last link of the pick-from path. A missing link or link property makes the hub
        // type fall back to the path's starting ObjectDef.
        PropertyPathLink ppl = (PropertyPathLink) pp.getPropertyPathLinks().getAt(pp.getPropertyPathLinks().getSize() - 1);
        LinkProperty lp = (ppl == null) ? null : ppl.getLinkProperty();
        ObjectDef linkObjectDef;
        if (lp != null) {
            linkObjectDef = lp.getObjectDef();
        } else {
            linkObjectDef = pp.getFromObjectDef();
        }

        // The path starts from a different object than the one owning this property, so the
        // generated hub is sourced from the ModelDelegate list for that starting object rather
        // than from getHub().
        if (pp.getFromObjectDef() != property.getObjectDef()) {
            // If the path has links, the generated code merges every object reached through cpp
            // into a new hub. With no links, it shares the full ModelDelegate list directly.
            if (pp.getLinkCount() > 0) {
                propertyCode.createComponentMethodCode += "    String cpp = OAString.cpp(" + s + ");\n" + //
                        "    Hub<" + linkObjectDef.getName() + "> hub" + linkObjectDef.getName() + " = new Hub<" + linkObjectDef.getName()
                        + ">(" + linkObjectDef.getName() + ".class);\n" + //
                        "    new HubMerger(ModelDelegate.getAll" + pp.getFromObjectDef().getPluralName() + "(), hub"
                        + linkObjectDef.getName() + ", cpp, false);\n";
            } else {
                propertyCode.createComponentMethodCode += "    Hub<" + linkObjectDef.getName() + "> hub" + linkObjectDef.getName()
                        + " = ModelDelegate.get" + pp.getFromObjectDef().getPluralName() + "().createSharedHub();\n";
            }
        } else {
            // The path starts at this property's own object, so the merger reads from the panel's
            // own hub, getHub().
            propertyCode.createComponentMethodCode += "    String cpp = OAString.cpp(" + s + ");\n" + //
                    "    Hub<" + linkObjectDef.getName() + "> hub" + linkObjectDef.getName() + " = new Hub<" + linkObjectDef.getName()
                    + ">(" + linkObjectDef.getName() + ".class);\n" + //
                    "    new HubMerger(getHub(), hub" + linkObjectDef.getName() + ", cpp, false);\n";
        }

        // Links the combo's hub to the input property, so picking an item sets that property on
        // the active object of getHubName.
        propertyCode.createComponentMethodCode += //
                "    hub" + linkObjectDef.getName() + ".setLinkHub(" + linkFromProp + ", " + getHubName + ", "
                        + this.objectName + ".P_" + inputProperty.getUpperName() + ");\n" + //
                "    " + linkObjectDef.getName() + "Jfc jfc" + linkObjectDef.getName() + " = new " + linkObjectDef.getName()
                + "Jfc(hub" + linkObjectDef.getName() + ");\n" + //
                "    OAComboBox cbo = jfc" + linkObjectDef.getName() + ".createComboBox();\n";

        String tableCode = this.getComponentTableCode(dataProperty.getTableCode());
        if (!this.bIsRegular || OAString.isEmpty(tableCode)) {
            tableCode = null;
        }
        if (this.property != null && !OAString.isEmpty(this.property.getConfirmationMessage())) {
            // Double quotes in the message are escaped so the emitted text stays a valid Java
            // string literal.
            propertyCode.createComponentMethodCode += "    cbo.setConfirmMessage(\""
                    + OAString.convert(this.property.getConfirmationMessage(), "\"", "\\\"") + "\");\n";
        }
        propertyCode.createComponentMethodCode += "    return cbo;\n}\n";

        // Generated getter creates the table combo once on first call and then reuses the field.
        propertyCode.getTableComponentMethodCode = "public OAComboBox getTable" + propertyCode.upperPropName
                + "ComboBox() {\n" + //
                "    if (" + propertyCode.tableComponentName + " == null) {\n" + //
                "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "ComboBox();\n" + //
                "    }\n" + //
                "    return " + propertyCode.tableComponentName + ";\n" + //
                "}\n";
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ComboBox()";

        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";
    }


    public void getDateTimeTextFieldJfcCode() {
        this.propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OADateTimeTextField";
        propertyCode.componentTypeAbbrev = "dttxt";

        if (dataProperty == null) {
            return;
        }
        String s;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        String oatype;

        // for text field -- use max length or the property type's default max display length.
        int max = dataProperty.getMaxLength();

        // Date and time types ignore the declared max length and use the type's own max input
        // length.
        oatype = dataProperty.getType();
        if (OAType.isDateOrTime(oatype)) {
            max = OAType.getMaxInputLength(oatype);
        }
        // Unlimited types get 9999 as an upper bound. Otherwise a max shorter than the display
        // width is replaced by the type's default display length. For example, max 5 with width 10
        // becomes the type default.
        if (OAType.isMaxUnlimited(oatype)) {
            max = 9999;
        } else if (max < propertyCode.width) {
            max = OAType.getMaxDisplayLength(oatype);
        }

        // A max display length of 0 means unset and falls back to the computed max.
        int maxDisplay = this.dataProperty.getMaxDisplayLength();
        if (maxDisplay == 0) {
            maxDisplay = max;
        }

        propertyCode.fillBoth = false;

        propertyCode.componentName = "dttxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OADateTimeTextField " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableDtTxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OADateTimeTextField " + propertyCode.tableComponentName + ";";

        String tableCode = getComponentTableCode(this.dataProperty.getTableCode());
        if (!this.bIsRegular || OAString.isEmpty(tableCode)) {
            tableCode = null;
        }

        propertyCode.createComponentMethodCode = "public OADateTimeTextField create" + propertyCode.upperPropName
                + "DateTimeTextField() {\n";

        // With no table code a plain field is created. Otherwise the table code goes into an
        // anonymous subclass body, indented 8 spaces.
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OADateTimeTextField dttxt = new OADateTimeTextField(" + this.getHubName
                    + ", " + this.objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        } else {
            propertyCode.createComponentMethodCode += "    OADateTimeTextField dttxt = new OADateTimeTextField(" + this.getHubName
                    + ", " + this.objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n"
                    + OAString.indent(tableCode, 8) + "\n" + //
                    "    };\n";
        }

        propertyCode.createComponentMethodCode += "    dttxt.setMinimumColumns(" + dataProperty.getMinLength() + ");\n";
        // Maximum columns are omitted for unlimited types, so the 9999 bound never reaches the
        // generated UI.
        if (!OAType.isMaxUnlimited(oatype)) {
            propertyCode.createComponentMethodCode += "    dttxt.setMaximumColumns(" + maxDisplay + ");\n";
        }
        s = "";
        // conversion: Upper, Lower, Titled, Java identifier, Encrypted, SHA
        if (this.dataProperty instanceof Property) {
            Property prop = (Property) this.dataProperty;
            if (prop.getUpper()) {
                s = "U";
            } else if (prop.getLower()) {
                s = "L";
            } else if (prop.getTitled()) {
                s = "T";
            } else if (prop.getJavaIdentifier()) {
                s = "J";
            } else if (prop.getEncrypted()) {
                s = "E";
            } else if (prop.getUsesSHA()) {
                s = "S";
            }
        }
        if (s.length() > 0) {
            propertyCode.createComponentMethodCode += "    dttxt.setConversion('" + s + "');\n";
        }
        if (OAString.isNotEmpty(this.dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    dttxt.setFormat(\"" + this.dataProperty.getFormat() + "\");\n";
        }

        if (this.property != null && !OAString.isEmpty(this.property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    dttxt.setConfirmMessage(\""
                    + OAString.convert(this.property.getConfirmationMessage(), "\"", "\\\"") + "\");\n";
        }

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "DateTimeTextField()";

        // The generated field's enabled state is tied to the UseNull companion property being
        // false.
        if (this.inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    dttxt.addEnabledCheck(" + this.getHubName + ", " + this.objectName + ".P_"
                    + this.inputProperty.getUpperName() + "UseNull, false);\n";
        }
        // Same rule for the UseNotNull companion property.
        if (this.inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    dttxt.addEnabledCheck(" + this.getHubName + ", " + this.objectName + ".P_"
                    + this.inputProperty.getUpperName() + "UseNotNull, false);\n";
        }

        if (dataProperty != null) {
            s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                // Text containing "<%=" is emitted as a template tooltip, so its tags are filled
                // in at runtime. Any other text is emitted as plain tooltip text.
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    dttxt.setToolTipText(\"" + s + "\");\n";
                } else {
                    // tooltip contains template tags
                    propertyCode.createComponentMethodCode += "    dttxt.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }

        // The setup call is emitted commented out, so the generated method returns the field
        // without calling setup.
        propertyCode.createComponentMethodCode += "    // setup(dttxt);\n" + "    return dttxt;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "DateTimeTextField()";
        // Generated getter builds the field lazily on first call and caches it in componentName.
        propertyCode.getComponentMethodCode = "public OADateTimeTextField get" + propertyCode.upperPropName
                + "DateTimeTextField() {\n" + //
                "    if (" + propertyCode.componentName + " == null) {\n" + //
                "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "DateTimeTextField();\n" + //
                "    }\n" + //
                "    return " + propertyCode.componentName + ";\n" + //
                "}\n";

        propertyCode.getTableComponentMethodCode = "public OADateTimeTextField getTable" + propertyCode.upperPropName
                + "DateTimeTextField() {\n" + //
                "    if (" + propertyCode.tableComponentName + " == null) {\n" + //
                "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "DateTimeTextField();\n" + //
                "    }\n" + //
                "    return " + propertyCode.tableComponentName + ";\n" + //
                "}\n";
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "DateTimeTextField()";

        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "DateTimeTextField()";

        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s = propertyCode.propertyPath.getPPString();
        } else {
            s = this.objectName + ".P_" + propertyCode.upperPropName;
        }
    }

    public void getViewPdfJfcCode() {
        propertyCode.property = this.dataProperty;

        propertyCode.componentType = "OAButton";
        propertyCode.componentTypeAbbrev = "ocmd";

        // The generated button body uses File and FileOutputStream, so java.io must be imported.
        propertyCode.importNames = new String[] { "java.io.*" };

        // The name prefix is "cmd" while the abbreviation is "ocmd". Code that builds names from
        // one must not assume the other.
        propertyCode.componentName = "cmd" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAButton " + propertyCode.componentName + ";";

        String lowerName = this.objectDef.getLowerName();

        String cmdName = "cmd" + this.dataProperty.getUpperName();
        // The generated code refers to objectName + "JfcBase.this". It therefore only compiles
        // inside an inner class of that JfcBase type.
        propertyCode.createComponentMethodCode = "public OAButton create" + this.dataProperty.getUpperName() + "Button() {\n" + //
                "    OAButton " + cmdName + " = new OAButton(getHub(), \"View\", Resource.getJarIcon(\"pdf.gif\")) {\n" + //
                "        @Override\n" + //
                "        public boolean onActionPerformed() throws Exception {\n" + //
                "            " + this.objectName + " " + lowerName + " = " + this.objectName + "JfcBase.this.getHub().getAO();\n" + //
                "            if (" + lowerName + " == null) return false;\n" + //
                "            try {\n" + //
                "                File file = File.createTempFile(\"" + this.objectName + "\", \".pdf\");\n" + //
                "                byte[] bs = " + lowerName + ".get" + this.dataProperty.getUpperName() + "();\n" + //
                "                if (bs == null || bs.length == 0) {\n" + //
                "                    String msg = \"There is not a Pdf for this \" + " + this.objectName
                + "JfcBase.this.getModel().getDisplayName();\n" + //
                "                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),\n" + //
                "                            msg, \"View Pdf\",\n" + //
                "                            JOptionPane.WARNING_MESSAGE\n" + //
                "                    );\n" + //
                "                    return false;\n" + //
                "                }\n" + //
                "                FileOutputStream os = new FileOutputStream(file);\n" + //
                "                os.write(bs);\n" + //
                "                os.close();\n" + //
                "                Desktop.getDesktop().open(file);\n" + //
                "            }\n" + //
                "            catch (Exception e) {\n" + //
                "                LOG.log(Level.WARNING, \"error when trying to view \" + " + this.objectName
                + "JfcBase.this.getModel().getDisplayName(), e);\n" + //
                "                 \n" + //
                "                String msg = \"Error viewing Pdf\\n\"+e.getMessage();\n" + //
                "                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),\n" + //
                "                        msg, \"Could not view \" + PP_Display,\n" + //
                "                        JOptionPane.WARNING_MESSAGE\n" + //
                "                );\n" + //
                "                return false;\n" + //
                "            }\n" + //
                "            return true;\n" + //
                "        }\n" + //
                "    };\n" + //
                "    " + cmdName + ".setProcessingText(\"View Pdf\", \"Please wait ...\");\n" + //
                "    " + cmdName + ".setUseSwingWorker(true);\n" + //
                "    " + cmdName + ".setToolTipText(\"View Pdf file.\");\n" + //
                "    " + cmdName + ".setFocusPainted(false);\n" + //
                "    //" + cmdName + ".setFocusable(false);\n" + //
                "    " + cmdName + ".addEnabledCheck(getHub(), " + this.objectName + ".P_" + this.dataProperty.getUpperName()
                + ");\n" + //
                "    OACommand.setupButton(" + cmdName + ");\n" + //
                "    return " + cmdName + ";\n" + //
                "}\n";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Button()";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Button()";
        propertyCode.getComponentMethodCode = "public OAButton get" + propertyCode.upperPropName + "Button() {\n" + //
                "    if (" + propertyCode.componentName + " == null) {\n" + //
                "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "Button();\n" + //
                "    }\n" + //
                "    return " + propertyCode.componentName + ";\n" + //
                "}\n";
    }

    public void getTimeZoneAutoCompleteJfcCode() {
        propertyCode.componentType = "OAAutoCompleteTextField";
        propertyCode.componentTypeAbbrev = "actxt";

        if (dataProperty == null) {
            return;
        }

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        propertyCode.componentName = "actxt" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableActxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAAutoCompleteTextField " + propertyCode.componentName + ";";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "AutoCompleteTextField()";

        propertyCode.tableComponentSignature = "protected OAAutoCompleteTextField " + propertyCode.tableComponentName + ";";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "AutoCompleteTextField()";

        // The generated hub holds every OATimeZone display string as plain text and is linked to
        // this property. The choice is stored as the display string.
        propertyCode.createComponentMethodCode = "public OAAutoCompleteTextField create" + propertyCode.upperPropName
                + "AutoCompleteTextField() {\n" + //
                "    Hub<String> hub = new Hub(String.class);\n" + //
                "    for (OATimeZone.TZ tz : OATimeZone.getOATimeZones()) {\n" + //
                "        hub.add(tz.getDisplay());\n" + //
                "    }\n" + //
                "    hub.setLinkHub(getHub(), " + this.objectName + ".P_" + propertyCode.upperPropName + ");\n" + //
                "    OAAutoCompleteTextField actxt = new OAAutoCompleteTextField(hub, \"\", " + dataProperty.getDisplayLength()
                + ");\n" + //
                "    actxt.setMaximumColumns(50);\n" + //
                "    return actxt;\n" + //
                " }\n";

        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!this.bIsRegular || OAString.isEmpty(tableCode)) {
            tableCode = null;
        }
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "AutoCompleteTextField()";
    }
    /**
     * Returns null or empty input unchanged. Otherwise each override is added in front of the
     * table code only when that code mentions the method name.
     */
    public String getComponentTableCode(String tableCode) {
        if (OAString.isEmpty(tableCode)) {
            return tableCode;
        }

        // check special methods
        String s = "";
        if (tableCode.indexOf("getToolTipText") >= 0) {
            s += "@Override\n";
            // The override fetches the row's object from the owning JfcBase hub and passes it to
            // the table code's own getToolTipText, which has the same parameter list.
            s += "public String getToolTipText(Object object, int row, String defaultValue) {\n";
            s += "    return getToolTipText(" + this.objectName + "JfcBase.this.getHub().getAt(row), row, defaultValue);\n";
            s += "}\n";
        }

        if (tableCode.indexOf("customizeRenderer") >= 0) {
            s += "@Override\n";
            // Same pattern for the renderer: the per-row object from the hub replaces the object
            // argument.
            s += "public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
            s += "    customizeRenderer(lbl, " + this.objectName + "JfcBase.this.getHub().getAt(row), isSelected,  hasFocus, row, wasChanged, wasMouseOver);\n";
            s += "}\n";
        }

        s += tableCode;
        return s;
    }

    /**
     * Returns false when no component code is available. Otherwise it returns true only when the
     * component type is "OALabel", ignoring case.
     */
    public boolean isEditable(Property prop) {
        PropertyCode jc = getJfcCode();
        if (jc == null) {
            return false;
        }
        return ("OALabel".equalsIgnoreCase(jc.componentType));
    }

}
