/*
 * Model entry for a remote client, holding a name, derived lower and display names, a description,
 * connect and disconnect code, and its Model. Setting the name outside loading normalizes it and,
 * if it changed beyond letter case, derives lowerName and displayName from it through OAString.
 * The model reference is fetched lazily through getObject, and the static OAObjectInfo registers
 * it as a link whose reverse name is remoteClients.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class RemoteClient extends OAObject {
	static final long serialVersionUID = 1L;
	public static final String P_Name = "Name";
	public static final String P_LowerName = "LowerName";
	public static final String P_DisplayName = "DisplayName";
	public static final String P_Description = "Description";
	public static final String P_ConnectCode = "ConnectCode";
	public static final String P_DisconnectCode = "DisconnectCode";

	public static final String P_Model = "Model";

	protected String name;
	protected String lowerName;
	protected String displayName;
	protected String description;
	protected String connectCode;
	protected String disconnectCode;

	protected Model model;
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		// While loading, the value is stored exactly as given; otherwise a lowercase first letter
		// is uppercased, e.g. "client" becomes "Client", before makeJavaIndentifier is applied.
		if (!isLoading() && name != null && name.length() > 0) {
			char c = name.charAt(0);
			if (Character.isLowerCase(c)) {
				if (name.length() > 1)  {
					name = Character.toUpperCase(c) + name.substring(1);
				}
				else {
					name = Character.toUpperCase(c) + ""; 
				}
			}
			name = OAString.makeJavaIndentifier(name);
		}
		String old = this.name;
		this.name = name;
		firePropertyChange(P_Name, old, name);
		
		// Derived names are not touched while loading, so a loaded lowerName and displayName stay
		// as they were stored.
		if (isLoading()) return;
		// A change of case only, such as "Client" to "CLIENT", keeps the existing lower and
		// display names; a null old value covers the first assignment.
		if (old == null || !old.equalsIgnoreCase(name)) {
			setLowerName(OAString.mfucl(name));
			setDisplayName(OAString.getDisplayName(name));
		}
	}

	public String getLowerName() {
	    // An empty or missing lowerName is filled from name on read, which covers objects loaded
	    // without one.
	    if (lowerName == null || lowerName.length() == 0) {
	        lowerName = OAString.mfucl(name);
	    }
		return lowerName;
	}	
	public void setLowerName(String lowerName) {
		String old = this.lowerName;
		this.lowerName = lowerName;
		firePropertyChange(P_LowerName, old, lowerName);
	}
	
	public String getDisplayName() {
		return displayName;
	}	
	public void setDisplayName(String displayName) {
		String old = this.displayName;
		this.displayName = displayName;
		firePropertyChange(P_DisplayName, old, displayName);
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String s) {
		String old = this.description;
		this.description = s;
		firePropertyChange(P_Description, old, description);
	}

    public String getConnectCode() {
        return connectCode;
    }
    public void setConnectCode(String s) {
        String old = this.connectCode;
        this.connectCode = s;
        firePropertyChange(P_ConnectCode, old, connectCode);
    }	

    public String getDisconnectCode() {
        return disconnectCode;
    }
    public void setDisconnectCode(String s) {
        String old = this.disconnectCode;
        this.disconnectCode = s;
        firePropertyChange(P_DisconnectCode, old, disconnectCode);
    }
    
    
    
	
	public Model getModel() {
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
	
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);
    static {
        oaObjectInfo.addLink(new OALinkInfo("model", Model.class, 0, false, false, "remoteClients"));
    }

}
