/*
 * Model entry stored under a Model, holding a tag, a block of code text, a creation timestamp, a
 * file name and a description. Every setter stores the value and fires a property change under its
 * P_ name, with no validation or derived fields. Only the Model reference is read lazily: a null
 * field is filled from getObject(P_Model) and cached. The static OAObjectInfo registers Model as a
 * link with reverse name TemplateCodes and sets the framework flags for this class.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OADateTime;

public class TemplateCode extends OAObject {
    private static final long serialVersionUID = 1L;
    
    public static final String P_Model = "Model";
    
    public static final String P_Tag = "Tag";
    public static final String P_Code = "Code";
    public static final String P_Created = "Created";
    public static final String P_FileName = "FileName";
    public static final String P_Description = "Description";
    
    protected Model model;
    protected String tag;
    protected String code;
    
    /**
     * The constructor sets no default, so created stays null until setCreated is called.
     */
    protected OADateTime dtCreated;
    protected String fileName;
    protected String description;
    
    public TemplateCode() {
    }

    public Model getModel() {
        // Once cached, later setModel calls replace the field directly, and getObject is consulted
        // again only if the field is null.
        if (model == null) {
            model = (Model) getObject(P_Model);
        }
        return model;
    }
    public void setModel(Model model) {
        Model old = this.model;
        this.model = model;
        firePropertyChange(P_Model, old, model);
    }
    

    public String getTag() {
        return tag;
    }
    public void setTag(String s) {
        String old = this.tag;
        this.tag = s;
        firePropertyChange(P_Tag, old, tag);
    }

    public String getCode() {
        return code;
    }
    public void setCode(String s) {
        String old = this.code;
        this.code = s;
        firePropertyChange(P_Code, old, code);
    }

    
    public OADateTime getCreated() {
        return dtCreated;
    }
    public void setCreated(OADateTime newValue) {
        OADateTime old = dtCreated;
        dtCreated = newValue;
        firePropertyChange(P_Created, old, dtCreated);
    }    

    public String getFileName() {
        return fileName;
    }
    public void setFileName(String s) {
        String old = this.fileName;
        this.fileName = s;
        firePropertyChange(P_FileName, old, fileName);
    }
    
    public String getDescription() {
        return description;
    }
    public void setDescription(String s) {
        String old = this.description;
        this.description = s;
        firePropertyChange(P_Description, old, description);
    }

    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);
    static {
        oaObjectInfo.addLink(new OALinkInfo("Model", Model.class, 0, false, false, "TemplateCodes"));
        oaObjectInfo.setLocalOnly(false);
        oaObjectInfo.setUseDataSource(false);
        oaObjectInfo.setAddToCache(true);
        oaObjectInfo.setInitializeNewObjects(true);
    }

    
}
