package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;

/**
 * Builds JFC component code (image panels, upload and download file choosers, and file chooser buttons) for a property.
 */
public class JfcPropertyGenerator {

    PropertyCode propertyCode;
    InputProperty inputProperty;
    ObjectDef objectDef;
    boolean bIsForSearch;
    boolean bIsForFilter;
    boolean bIsForMethod;
    boolean bIsForApiRequest;
    boolean bIsForApiResponse;
    Property property;
    AbstractDataProperty dataProperty;
    String objectName;
    String objectLowerName;
    String getHubName;

    // image panel 
    public PropertyCode getImagePanelJfcCode() {
        // bSaveToFile is true for any type other than BLOB; nothing later in this method reads it.
        boolean bSaveToFile = !property.getType().equals("BLOB");
        propertyCode.propName = inputProperty.getCalcName();

        propertyCode.upperPropName = inputProperty.getCalcUpperName();
        propertyCode.property = dataProperty;
        propertyCode.componentType = "JPanel";
        propertyCode.componentTypeAbbrev = "pan";
        propertyCode.needsTab = true;

        if (propertyCode.labelName == null) {
            propertyCode.labelName = "Image";
        }

        // The label name defaults to "Image" before the tab name is built from it, so the tab name
        // is never "null Image".
        propertyCode.tabName = propertyCode.labelName + " Image";
        propertyCode.tabIconName = "image.jpg";

        // Without a data property only the tab and label settings are filled in, and the caller
        // gets back a PropertyCode with no component code.
        if (dataProperty == null) {
            return propertyCode;
        }

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        propertyCode.fillPercent = 100;
        propertyCode.fillBoth = true;

        propertyCode.importNames = new String[] { "com.cyvavan.jfc.editor.image.OAImageEditor" };

        propertyCode.componentName = "panImage" + propertyCode.upperPropName;
        propertyCode.componentSignature = ""
                + "protected JPanel " + propertyCode.componentName + ";\n"
                + "private OAImagePanelController imgPanControl" + propertyCode.upperPropName + ";";

        propertyCode.getComponentMethod = "create" + propertyCode.upperPropName + "ImagePanel()";
        propertyCode.createComponentMethod = propertyCode.getComponentMethod;

        propertyCode.getComponentMethodCode = ""
                + "public JPanel create" + propertyCode.upperPropName + "ImagePanel() {\n";

        String ppref = "";
        // Only the last property that is both a file and processed is kept in ppref, because each
        // match overwrites the previous one rather than appending.
        for (Property prop : objectDef.getProperties()) {
            if (prop.getFile() && prop.getProcessed()) {
                ppref = ", " + objectName + ".P_" + prop.getUpperName();
            }
        }

        // The image editor gets the image property constant and, when a file property that is also
        // processed exists, that property's constant as an extra constructor argument.
        propertyCode.getComponentMethodCode += ""
                + "    OAImageEditor pan = new OAImageEditor(getHub(), " + objectName + ".P_"
                + propertyCode.upperPropName + ppref + ");\n";

        propertyCode.getComponentMethodCode += ""
                + "    return pan;\n"
                + "}\n";

        // The create code is copied here, before the enabled, visible and hub listener lines are
        // appended, so createComponentMethodCode holds only the OAImageEditor version while
        // getComponentMethodCode goes on to grow.
        propertyCode.createComponentMethodCode = propertyCode.getComponentMethodCode;

        PropertyPath pp = dataProperty.getEnabledPropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            // The enabled, context enabled, visible and context visible paths all emit the same
            // ec.add call with the enabled compare value, so the generated code does not tell the
            // four cases apart.
            propertyCode.getComponentMethodCode += ""
                    + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }
        pp = dataProperty.getContextEnabledPropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += "" + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }

        pp = dataProperty.getVisiblePropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += "" + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }
        pp = dataProperty.getContextVisiblePropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += "" + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }

        // This appends a second block with its own closing brace and return to
        // getComponentMethodCode, after the one that already returned pan, and refers to the
        // imgPanControl field declared in componentSignature.
        propertyCode.getComponentMethodCode += ""
                + "    \n"
                + "    \n"
                + "    //create hub listener to set Image on changeAO\n"
                + "    getHub().addHubListener(new HubListenerAdapter() {\n"
                + "        @Override\n"
                + "        public void afterChangeActiveObject(HubEvent evt) {\n"
                + "            Image img = null;\n"
                + "            " + objectName + " " + objectDef.getLowerName() + " = getHub().getAO();\n"
                + "            if (" + objectDef.getLowerName() + " != null) {\n"
                + "                byte[] bs = " + objectDef.getLowerName() + ".get" + dataProperty.getUpperName() + "();\n"
                + "                if (bs != null) {\n"
                + "                    try {\n"
                + "                        img = OAImageUtil.convertToBufferedImage(bs);\n"
                + "                    }\n"
                + "                    catch (Exception e) {}\n"
                + "                }\n"
                + "            }\n"
                + "            imgPanControl" + propertyCode.upperPropName + ".setImage(img);\n"
                + "        }\n"
                + "    });\n"
                + "    return imgPanControl" + propertyCode.upperPropName + ";\n"
                + "}\n";

        propertyCode.createTableComponentMethod = "createTable" + propertyCode.upperPropName + "Label()";

        propertyCode.createTableComponentMethodCode = ""
                + "public OALabel createTable" + propertyCode.upperPropName + "Label() {\n"
                + "    OALabel lbl = new OALabel(getHub());\n"
                + "    lbl.setImageProperty(" + objectName + ".P_" + propertyCode.upperPropName + ");\n"
                + "    return lbl;\n"
                + "}\n";

        return propertyCode;
    }

    /* file upload/download fc panel */
    public void getUploadFileChooserJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";

        propertyCode.importNames = new String[] { "java.io.*", "javax.swing.filechooser.FileFilter", "com.cyvavan.sync.OASync" };

        propertyCode.componentName = "pan" + propertyCode.upperPropName;
        propertyCode.componentSignature = ""
                + "protected JPanel " + propertyCode.componentName + ";";

        propertyCode.createComponentMethodCode = ""
                + "public OAPanel create" + propertyCode.upperPropName + "Panel() {\n"
                + "    OAPanel pan = new OAPanel(getHub(), new FlowLayout(FlowLayout.LEFT, 2, 0));\n"
                + "    pan.add(create" + propertyCode.upperPropName + "Label());\n"
                + "    pan.add(create" + propertyCode.upperPropName + "UploadFileChooserButton());\n"
                + "    pan.add(create" + propertyCode.upperPropName + "DownloadFileChooserButton());\n"
                + "    return pan;\n"
                + "}\n";

        String fName, fSize, fDt;
        // The object must define file name, file size and file date time properties, because the
        // upper name is read straight from each lookup result.
        fName = ObjectDefDelegate.getFileNameProperty(objectDef).getUpperName();
        fSize = ObjectDefDelegate.getFileSizeProperty(objectDef).getUpperName();
        fDt = ObjectDefDelegate.getFileDateTimeProperty(objectDef).getUpperName();

        // The upload and download button methods are appended to createComponentMethodCode after
        // the panel method, so one string carries several generated methods. Note that the upload
        // button is named from the file name property while the panel calls it by the upper
        // property name; the two names match only when this property is the file name property.
        propertyCode.createComponentMethodCode += ""
                + "public OAButton create" + fName + "UploadFileChooserButton() {\n"
                + "    final OAFileChooser fc = create" + fName + "FileChooser();\n"
                + "    OAButton cmd = new OAButton(getHub(), \"Upload ...\", Resource.getJarIcon(\"upload.png\")) {\n"
                + "        @Override\n"
                + "        protected boolean onActionPerformed() {\n"
                + "            int x = fc.showOpenDialog(this);\n"
                + "            if (x != JFileChooser.APPROVE_OPTION) return false;\n"
                + "            \n"
                + "            File file = fc.getSelectedFile();\n"
                + "            if (file == null) return false;\n"
                + "            final String fullFileName = file.getPath();\n"
                + "            String fileName = OAFile.getFileName(fullFileName);\n"
                + "            \n"
                + "            final " + objectName + " " + objectDef.getLowerName() + " = " + objectName + "JfcBase.this.getHub().getAO();\n"
                + "            " + objectDef.getLowerName() + ".set" + fName + "(fileName);\n"
                + "            \n"
                + "            final String toFileName = \"" + objectName + "/\"+" + objectDef.getLowerName() + ".getId();\n"
                + "            \n"
                + "            SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {\n"
                + "                @Override\n"
                + "                protected Void doInBackground() throws Exception {\n"
                + "                    try {\n"
                + "                        OASync.getSyncClient().uploadFile(toFileName, file);\n"
                + "                        " + objectDef.getLowerName() + ".set" + fSize + "((int) file.length());\n"
                + "                        " + objectDef.getLowerName() + ".set" + fDt + "(new OADateTime());\n"
                + "                    }\n"
                + "                    catch (Exception e) {\n"
                + "                        LOG.log(Level.WARNING, \"exception while uploading file to server\", e);\n"
                + "                    }\n"
                + "                    return null;\n"
                + "                }\n"
                + "                @Override\n"
                + "                protected void done() {\n"
                + "                    OAJfcUtil.showInformationMessage(\"File Upload\", fullFileName + \" uploaded to server to \"+toFileName);\n"
                + "                }\n"
                + "            };\n"
                + "            sw.execute();\n"
                + "            return true;\n"
                + "        }\n"
                + "    };\n"
                + "    cmd.setToolTipText(\"select file\");\n"
                + "    OAButton.setup(cmd);\n"
                + "    return cmd;\n"
                + "}\n"

                + "public OAButton createFileNameDownloadFileChooserButton() {\n"
                + "    final OAFileChooser fc = createFileNameFileChooser();\n"
                + "    OAButton cmd = new OAButton(getHub(), \"Download ...\", Resource.getJarIcon(\"download.png\")) {\n"
                + "        @Override\n"
                + "        protected boolean onActionPerformed() {\n"
                + "            final " + objectName + " " + objectDef.getLowerName() + " = " + objectName + "JfcBase.this.getHub().getAO();\n"
                + "            String s = " + objectDef.getLowerName() + ".get" + fName + "();\n"
                + "            if (OAString.isNotEmpty(s)) {\n"
                + "                fc.setSelectedFile(new File(s));\n"
                + "            }\n"
                + "            \n"
                + "            int x = fc.showSaveDialog(this);\n"
                + "            if (x != JFileChooser.APPROVE_OPTION) return false;\n"
                + "            \n"
                + "            File file = fc.getSelectedFile();\n"
                + "            if (file == null) return false;\n"
                + "            final String fullFileName = file.getPath();\n"
                + "            \n"
                + "            SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {\n"
                + "                @Override\n"
                + "                protected Void doInBackground() throws Exception {\n"
                + "                    try {\n"
                + "                        String fn = \"" + objectName + "/\"+" + objectDef.getLowerName() + ".getId();\n"
                + "                        OASync.getSyncClient().downloadFile(fn, file);\n"
                + "                    }\n"
                + "                    catch (Exception e) {\n"
                + "                        LOG.log(Level.WARNING, \"exception while downloading file to server\", e);\n"
                + "                    }\n"
                + "                    return null;\n"
                + "                }\n"
                + "                @Override\n"
                + "                protected void done() {\n"
                + "                    OAJfcUtil.showInformationMessage(\"File Download\", " + objectDef.getLowerName() + ".get" + fName
                + "() + \" downloaded from server\\nand saved as \"+ fullFileName);\n"
                + "                }\n"
                + "            };\n"
                + "            sw.execute();\n"
                + "            return true;\n"
                + "        }\n"
                + "    };\n"
                + "    cmd.setToolTipText(\"select file\");\n"
                + "    OAButton.setup(cmd);\n"
                + "    return cmd;\n"
                + "}\n";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Panel()";
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Panel()";

        propertyCode.tableComponentTypeAbbrev = "lbl";
        propertyCode.tableComponentType = "OALabel";
        propertyCode.tableComponentName = "tableLbl" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected " + propertyCode.tableComponentType + " " + propertyCode.tableComponentName
                + ";";
        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";

        // This is called before the table label code is set, but it only appends the file chooser
        // method to createComponentMethodCode, so the order relative to the table fields does not
        // matter.
        addFileChooserCode();

        propertyCode.createTableComponentMethodCode = ""
                + "public OALabel create" + propertyCode.upperPropName + "Label() {\n"
                + "    OALabel lbl = new OALabel(getHub(), " + objectName + ".P_" + propertyCode.upperPropName + ", "
                + dataProperty.getGridColumnLength() + ");\n"
                + "    return lbl;\n"
                + "}\n";
    }

    protected void getBlobFileChooserJfcCode() {
        // Placeholder text is emitted as the whole component code, replacing anything built so
        // far, so the generated class will not compile until this is filled in.
        propertyCode.createComponentMethodCode = "qqqqqqqqqqqqqq  JfcPropertyGenerator.getBlobFileChooserJfcCode is not created yet qqqqqqqqqqqqqqq\n";
    }

    /* JFileChooser with textField code */
    protected void getFileChooserJfcCode() {

        // The text field code is generated first. The panel and chooser code below is appended
        // with += so it is added to whatever createComponentMethodCode that call left behind.
        getTextFieldJfcCode();

        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";

        propertyCode.importNames = new String[] { "java.io.*", "javax.swing.filechooser.FileFilter" };

        propertyCode.componentName = "pan" + propertyCode.upperPropName;
        propertyCode.componentSignature = ""
                + "protected JPanel " + propertyCode.componentName + ";";

        propertyCode.createComponentMethodCode += ""
                + "public OAPanel create" + propertyCode.upperPropName + "Panel() {\n"
                + "    OAPanel pan = new OAPanel(getHub(), new FlowLayout(FlowLayout.LEFT, 2, 0));\n";

        // b starts true and is cleared by any BLOB property that is an image, icon or pdf, or by
        // any BLOB at all when this property is a file. When b is false, the panel shows a label
        // instead of a text field and chooser button.
        boolean b = true;

        for (Property prop : objectDef.getProperties()) {
            if (!prop.getType().equals("BLOB")) {
                continue;
            }
            if (prop.getImageName()) {
                b = false;
                continue;
            }
            if (prop.getIconName()) {
                b = false;
                continue;
            }
            if (prop.getPdf()) {
                b = false;
                continue;
            }
            // This tests the property being generated, not prop, so once this property is a file,
            // every remaining BLOB property clears b.
            if (!property.getFile()) {
                continue;
            }
            b = false;
        }

        if (b) {
            propertyCode.createComponentMethodCode += ""
                    + "    pan.add(create" + propertyCode.upperPropName + "TextField());\n"
                    + "    pan.add(create" + propertyCode.upperPropName + "FileChooserButton());\n"
                    + "    return pan;\n"
                    + "}\n";
        }
        else {
            propertyCode.createComponentMethodCode += ""
                    + "    pan.add(create" + propertyCode.upperPropName + "Label());\n"
                    + "    return pan;\n"
                    + "}\n";
        }

        propertyCode.createComponentMethodCode += ""
                + "public OAButton create" + propertyCode.upperPropName + "FileChooserButton() {\n"
                + "    final OAFileChooser fc = create" + propertyCode.upperPropName + "FileChooser();\n"
                + "    OAButton cmd = new OAButton(" + getHubName + ", \"Choose " + (property.getDirectory() ? "Directory" : "File")
                + " ...\", Resource.getJarIcon(Resource.IMG_OpenFile)) {\n"
                + "        @Override\n"
                + "        protected boolean onActionPerformed() {\n"
                + "            int x = fc.showOpenDialog(this);\n"
                + "            if (x != JFileChooser.APPROVE_OPTION) return false;\n"
                + "            File file = fc.getSelectedFile();\n"
                + "            if (file == null) return false;\n"
                + "            String fn = file.getPath();\n";
        // Search, filter, method and API request and response forms reference the enclosing class
        // as <Object>Jfc; all other forms use <Object>JfcBase. The qualified this must match the
        // class the code is generated into.
        b = (bIsForFilter || bIsForSearch || bIsForMethod || bIsForApiRequest || bIsForApiResponse);
        propertyCode.createComponentMethodCode += ""
                + "            " + objectName + " " + objectLowerName + " = " + objectName + "Jfc" + (b ? "" : "Base") + ".this."
                + getHubName
                + ".getAO();\n"
                + "            " + objectLowerName + ".set" + dataProperty.getUpperName() + "(fn);\n"
                + "            return true;\n"
                + "        }\n"
                + "    };\n"
                + "    cmd.setToolTipText(\"select file\");\n"
                + "    OAButton.setup(cmd);\n"
                + "    return cmd;\n"
                + "}\n";

        addFileChooserCode();

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Panel()";
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Panel()";

        propertyCode.tableComponentTypeAbbrev = "lbl";
        propertyCode.tableComponentType = "OALabel";
        propertyCode.tableComponentName = "tableLbl" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected " + propertyCode.tableComponentType + " " + propertyCode.tableComponentName
                + ";";
        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";

        propertyCode.createTableComponentMethodCode = ""
                + "public OALabel create" + propertyCode.upperPropName + "Label() {\n"
                + "    OALabel lbl = new OALabel(getHub(), " + objectName + ".P_" + propertyCode.upperPropName + ", "
                + dataProperty.getGridColumnLength() + ");\n"
                + "    return lbl;\n"
                + "}\n";
    }

    /**
     * This appends a chooser factory that starts in the current directory and shows hidden files.
     * The selection mode is files and directories when the property is both a file and a
     * directory, files only when it is just a file, and directories only otherwise, including when
     * neither flag is set.
     */
    public void addFileChooserCode() {
        propertyCode.createComponentMethodCode += ""
                + "public OAFileChooser create" + propertyCode.upperPropName + "FileChooser() {\n"
                + "    OAFileChooser fc = new OAFileChooser(\".\");\n"
                + "    fc.setDialogType(JFileChooser.OPEN_DIALOG);\n"
                + "    fc.setFileHidingEnabled(false);\n";
        // The file and directory check must come before the plain file check; if the order were
        // swapped, a property that is both would get files only.
        if (property.getFile() && property.getDirectory()) {
            propertyCode.createComponentMethodCode += "" + "    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);\n";
        }
        else if (property.getFile()) {
            propertyCode.createComponentMethodCode += "" + "    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);\n";
        }
        else {
            propertyCode.createComponentMethodCode += "" + "    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);\n";
        }

        // Multi-selection is emitted commented out, so the generated chooser returns a single file
        // through getSelectedFile.
        propertyCode.createComponentMethodCode += ""
                + "    // fc.setMultiSelectionEnabled(true);\n"
                + "    return fc;\n"
                + "}\n";
    }
}
