/*
 * Models an API method as a property-style definition owned by a Model, with hubs of input and
 * output properties. createCode hands code generation to ApiMethodDelegate, and getMethodName
 * appends the ObjectDef's plural name to the upper name. The class declares its own dependent-path
 * fields, getters and link metadata, which hide those of AbstractProperty with the same names.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObjectInfo;

public class ApiMethod extends AbstractProperty {
    static final long serialVersionUID = 1L;
    
    public static final String P_Model = "Model";
    public static final String P_Signature = "Signature";
    public static final String P_InputProperties = "InputProperties";
    public static final String P_OutputProperties = "OutputProperties";
    public static final String P_ViewDependentPropertyPaths = "ViewDependentPropertyPaths";
    public static final String P_ContextDependentPropertyPaths = "ContextDependentPropertyPaths";
    
    protected Model model;
    /**
     * Transient, so they are not serialized; the getters below refetch them through getHub when
     * null.
     */
    protected transient Hub<InputProperty> hubInputProperties;
    protected transient Hub<InputProperty> hubOutputProperties;
    protected Hub<PropertyPath> hubViewDependentPropertyPaths;
    protected Hub<PropertyPath> hubContextDependentPropertyPaths;

    public ApiMethod() {
        if (!isLoading()) {
        }
    }
    
    public void setModel(Model model) {
        Model old = this.model;
        this.model = model;
        
        firePropertyChange(P_Model, old, this.model);
    }
    public Model getModel() {
        if (model == null) {
            // Resolved through the base class link on first access and then cached.
            model = (Model) getObject(P_Model);
        }
        return model;
    }
    
    @Override
    public void setName(String newValue) {
        super.setName(newValue);
    }
    
    public String createCode() {
        // Returns whatever ApiMethodDelegate generates; nothing is stored on this object.
        String code = ApiMethodDelegate.createCode(this);
        return code;
    }

    public Hub<InputProperty> getInputProperties() {
        if (hubInputProperties == null) {
            hubInputProperties = super.getHub(ApiMethod.P_InputProperties);
        }
        return hubInputProperties;
    }

    /**
     * The output hub holds InputProperty objects too, matching the P_OutputProperties link
     * registered below.
     */
    public Hub<InputProperty> getOutputProperties() {
        if (hubOutputProperties == null) {
            hubOutputProperties = super.getHub(ApiMethod.P_OutputProperties);
        }
        return hubOutputProperties;
    }
    
    public String getMethodName() {
        // For example, upper name "Get" and ObjectDef plural name "Orders" give "GetOrders"; with
        // no ObjectDef, only the upper name is returned.
        ObjectDef od = getObjectDef();
        if (od != null) {
            return getUpperName() + od.getPluralName();
        }
        return getUpperName();
    }

    @Override
    public Hub<PropertyPath> getViewDependentPropertyPaths() {
        // These fields hide the inherited ones, so the AbstractProperty hub fields stay null for
        // an ApiMethod. The remove listener is attached once, when the hub is first fetched.
        if (hubViewDependentPropertyPaths == null) {
            hubViewDependentPropertyPaths = getHub(ApiMethod.P_ViewDependentPropertyPaths);
            hubViewDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    ((PropertyPath) e.getObject()).removeFromReferences();
                }
            });
        }
        return hubViewDependentPropertyPaths;
    }

    @Override
    public Hub<PropertyPath> getContextDependentPropertyPaths() {
        // Same lazy fetch and remove listener as the view-dependent hub, kept in this class's own
        // field.
        if (hubContextDependentPropertyPaths == null) {
            hubContextDependentPropertyPaths = getHub(ApiMethod.P_ContextDependentPropertyPaths);
            hubContextDependentPropertyPaths.addHubListener(new HubListenerAdapter() {
                @Override
                public void afterRemove(HubEvent e) {
                    ((PropertyPath) e.getObject()).removeFromReferences();
                }
            });
        }
        return hubContextDependentPropertyPaths;
    }
    
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[] {});
    static {
        // The final argument "ApiMethods" names the reverse link on Model.
        oaObjectInfo.addLink(new OALinkInfo(P_Model, Model.class, OALinkInfo.ONE, false, false, "ApiMethods"));
        oaObjectInfo.addLink(new OALinkInfo(P_InputProperties, InputProperty.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(P_OutputProperties, InputProperty.class, OALinkInfo.MANY, true, true, null, true));
        
        oaObjectInfo.addLink(new OALinkInfo(P_ViewDependentPropertyPaths, PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
        oaObjectInfo.addLink(new OALinkInfo(P_ContextDependentPropertyPaths, PropertyPath.class, OALinkInfo.MANY, true, true, null, true));
    }
}
