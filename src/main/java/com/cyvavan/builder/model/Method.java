/*
 * Holds the settings of a generated method: signature, command and remote flags, messages, input
 * properties and several property paths. Each setter stores the value and fires a property change.
 * Outside loading, some setters change other values: setName fills an empty signature,
 * setIsCommand(true) turns on showProcessing, and replacing a property path calls
 * removeFromReferences on the old one. Collections and single paths are read lazily from the
 * object's storage through getHub and getObject and then cached in fields. Source text is produced
 * by MethodDelegate, and the static OAObjectInfo declares the links.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class Method extends AbstractProperty {
    static final long serialVersionUID = 1L;

    public static final String P_Signature = "Signature";
    public static final String P_IsCommand = "IsCommand";
    public static final String P_IsRemote = "IsRemote";
    
    public static final String P_ShowProcessing = "showProcessing";
    public static final String P_SupportsMultipleAtOnce = "supportsMultipleAtOnce";
    
    public static final String P_ConfirmationMessage = "confirmationMessage";
    public static final String P_CompletedMessage = "completedMessage";

    public static final String P_InputProperties = "InputProperties";

    public static final String P_ConsolePropertyPath = "ConsolePropertyPath";
    public static final String P_AttachToPropertyPath = "AttachToPropertyPath";
    public static final String P_DisplayPropertyPath = "DisplayPropertyPath";
    public static final String P_IsStatic = "IsStatic";
    public static final String P_AllowCancel = "AllowCancel";
    
    /**
     * Used by setName, which fills it with a default when empty.
     */
    protected String signature;
    protected boolean isCommand;
    protected boolean showProcessing;
    protected boolean allowCancel;
    protected boolean supportsMultipleAtOnce;
    protected boolean bIsStatic;
    protected boolean isRemote;
    protected String confirmationMessage;
    protected String completedMessage;

    /**
     * Transient, so it is fetched again through getHub after deserialization.
     */
    protected transient Hub<InputProperty> hubInputProperties;
    
    protected PropertyPath consolePropertyPath;
    protected PropertyPath attachToPropertyPath;
    protected PropertyPath displayPropertyPath;
    
    /**
     * Defaults apply only to objects created fresh. Objects being loaded keep their stored values.
     */
    public Method() {
        if (!isLoading()) {
            setIsCommand(true);
            setShowProcessing(true);
        }
    }
    
    @Override
    public void setName(String newValue) {
        super.setName(newValue);
        // While loading, the stored signature is kept as it is.
        if (this.isLoading()) return;
        if (OAString.isEmpty(getSignature())) {
            // Uses the name field that super.setName has just set; for example, name "approve"
            // gives "void approve".
            setSignature("void "+name);
        }
    }
    
    public String getSignature() {
        return signature;
    }
    public void setSignature(String newValue) {
        String old = signature;
        this.signature = newValue;
        firePropertyChange(P_Signature, old, signature);
    }

    
    public String getConfirmationMessage() {
        return confirmationMessage;
    }
    public void setConfirmationMessage(String newValue) {
        String old = confirmationMessage;
        this.confirmationMessage = newValue;
        firePropertyChange(P_ConfirmationMessage, old, confirmationMessage);
    }

    public String getCompletedMessage() {
        return completedMessage;
    }
    public void setCompletedMessage(String newValue) {
        String old = completedMessage;
        this.completedMessage = newValue;
        firePropertyChange(P_CompletedMessage, old, completedMessage);
    }
    
    public boolean getIsCommand() {
        return isCommand;
    }
    public void setIsCommand(boolean newValue) {
        boolean old = isCommand;
        this.isCommand = newValue;
        firePropertyChange(P_IsCommand, old, isCommand);
        // Only switching the flag on affects showProcessing, so setIsCommand(false) leaves it as
        // it was.
        if (!isLoading() && newValue) {
            setShowProcessing(newValue);
        }
    }
    
    
    public boolean getIsRemote() {
        return isRemote;
    }
    public void setIsRemote(boolean newValue) {
        boolean old = isRemote;
        this.isRemote = newValue;
        firePropertyChange(P_IsRemote, old, isRemote);
    }
    
    // show "processing" dialog while the method runs
    public boolean getShowProcessing() {
        return showProcessing;
    }
    public void setShowProcessing(boolean newValue) {
        boolean old = showProcessing;
        this.showProcessing = newValue;
        firePropertyChange(P_ShowProcessing, old, showProcessing);
    }
    public boolean getAllowCancel() {
        return allowCancel;
    }
    public void setAllowCancel(boolean newValue) {
        boolean old = allowCancel;
        this.allowCancel = newValue;
        firePropertyChange(P_AllowCancel, old, allowCancel);
    }


    
    public boolean getSupportsMultipleAtOnce() {
        return supportsMultipleAtOnce;
    }
    public void setSupportsMultipleAtOnce(boolean newValue) {
        boolean old = supportsMultipleAtOnce;
        this.supportsMultipleAtOnce = newValue;
        firePropertyChange(P_SupportsMultipleAtOnce, old, supportsMultipleAtOnce);
    }

    
    public boolean getIsStatic() {
        return bIsStatic;
    }
    /**
     * Returns the same field as getIsStatic; MethodDelegate uses this form to choose the static
     * code path.
     */
    public boolean isStatic() {
        return bIsStatic;
    }
    public void setIsStatic(boolean newValue) {
        boolean old = bIsStatic;
        this.bIsStatic = newValue;
        firePropertyChange(P_IsStatic, old, this.bIsStatic);
    }

    
    
    /**
     * Passes a null result from MethodDelegate straight through. Otherwise each generated line is
     * joined with OAString.NL after it, including the last.
     */
    public String createCode() {
        String[] ss = MethodDelegate.createCode(this);
        if (ss == null) return null;
        
        String code = "";
        for (String s : ss) {
            code += s + OAString.NL;
        }
        return code;
    }
    
    /**
     * Small driver that prints the generated code for a remote method.
     */
    public static void main(String[] args) {
        Method m = new Method();
        m.setSignature("void test(String msg)");
        m.setIsRemote(true);
        
        String s = m.createCode();
        System.out.println(s);
    }


    // InputParams
    public Hub<InputProperty> getInputProperties() {
        if (hubInputProperties == null) {
            // Fetched once from the object's storage under the "InputProperties" link, then
            // cached.
            hubInputProperties = super.getHub(P_InputProperties);
        }
        return hubInputProperties;
    }

    
    /**
     * For an ObjectDef named Company and getUpperName() returning Approve, this yields
     * "CompanyApproveMethod". With no ObjectDef it yields "ApproveMethod".
     */
    public String getClassName() {
        ObjectDef od = getObjectDef();
        if (od != null) {
            return od.getName() + getUpperName() + "Method";
        }
        return getUpperName() + "Method";
    }
    public String getClassLowerName() {
        // With an ObjectDef it uses the ObjectDef's lower name as the prefix. Without one it falls
        // back to getName(), not the upper name.
        ObjectDef od = getObjectDef();
        if (od != null) {
            return od.getLowerName() + getUpperName() + "Method";
        }
        return getName() + "Method";
    }
    
    public String getHubName() {
        ObjectDef od = getObjectDef();
        // For ObjectDef plural name Companies and upper name Approve, this yields
        // "ApproveCompanies".
        if (od != null) {
            return getUpperName() + od.getPluralName();
        }
        return getUpperName();
    }
    
    public String getMethodName() {
        ObjectDef od = getObjectDef();
        if (od != null) {
            return getUpperName() + od.getPluralName();
        }
        return getUpperName();
    }
    
    
    
    
    public PropertyPath getConsolePropertyPath() {
        if (consolePropertyPath == null) {
            // Read lazily from storage; a null result is not cached, so the lookup repeats on the
            // next call.
            consolePropertyPath = (PropertyPath) getObject(P_ConsolePropertyPath);
        }
        return consolePropertyPath;
    }
    public void setConsolePropertyPath(PropertyPath newValue) {
        PropertyPath old = this.consolePropertyPath;
        this.consolePropertyPath = newValue;
        firePropertyChange(P_ConsolePropertyPath, old, this.consolePropertyPath);
        // Runs after the event fires. The replaced path is cut from its references unless the
        // object is loading or there was no previous path.
        if (!isLoading() && old != null) old.removeFromReferences();
    }
    public PropertyPath getDisplayPropertyPath() {
        if (displayPropertyPath == null) {
            displayPropertyPath = (PropertyPath) getObject(P_DisplayPropertyPath);
        }
        return displayPropertyPath;
    }
    public void setDisplayPropertyPath(PropertyPath newValue) {
        PropertyPath old = this.displayPropertyPath;
        this.displayPropertyPath = newValue;
        firePropertyChange(P_DisplayPropertyPath, old, this.displayPropertyPath);
        if (!isLoading() && old != null) old.removeFromReferences();
    }

    public PropertyPath getAttachToPropertyPath() {
        if (attachToPropertyPath == null) {
            attachToPropertyPath = (PropertyPath) getObject(P_AttachToPropertyPath);
        }
        return attachToPropertyPath;
    }
    public void setAttachToPropertyPath(PropertyPath newValue) {
        PropertyPath old = this.attachToPropertyPath;
        this.attachToPropertyPath = newValue;
        firePropertyChange(P_AttachToPropertyPath, old, this.attachToPropertyPath);
        if (!isLoading() && old != null) old.removeFromReferences();
    }
    
    
    public static final String P_ViewDependentPropertyPaths = "ViewDependentPropertyPaths";
    public static final String P_ContextDependentPropertyPaths = "ContextDependentPropertyPaths";
    
    protected Hub<PropertyPath> hubViewDependentPropertyPaths;
    protected Hub<PropertyPath> hubContextDependentPropertyPaths;

    @Override
    public Hub<PropertyPath> getViewDependentPropertyPaths() {
        if (hubViewDependentPropertyPaths == null) {
            hubViewDependentPropertyPaths = getHub(P_ViewDependentPropertyPaths);
            // Added only once because the hub is cached, so each path removed from this hub has
            // removeFromReferences called on it exactly once.
            hubViewDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                public @Override void afterRemove(HubEvent e) {
                    PropertyPath pp = (PropertyPath) e.getObject();
                    pp.removeFromReferences();
                }
            });
        }
        return hubViewDependentPropertyPaths;
    }
    @Override
    public Hub<PropertyPath> getContextDependentPropertyPaths() {
        if (hubContextDependentPropertyPaths == null) {
            hubContextDependentPropertyPaths = getHub(P_ContextDependentPropertyPaths);
            // Same removal cleanup as the view-dependent hub, attached once when the hub is first
            // fetched.
            hubContextDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                public @Override void afterRemove(HubEvent e) {
                    PropertyPath pp = (PropertyPath) e.getObject();
                    pp.removeFromReferences();
                }
            });
        }
        return hubContextDependentPropertyPaths;
    }
    
    
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }    
    /**
     * The link names in the static block match the strings used with getHub and getObject above.
     * "objectDef" is the single owner link, with "methods" as its reverse name.
     */
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]) ;
    static {
        oaObjectInfo.addLink(new OALinkInfo("objectDef", ObjectDef.class, OALinkInfo.ONE, false, false, "methods"));
        oaObjectInfo.addLink(new OALinkInfo("InputProperties", InputProperty.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo("ViewDependentPropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo("ContextDependentPropertyPaths", PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo("AttachToPropertyPath", PropertyPath.class, OALinkInfo.ONE, true, true, null, true));
    }
}
