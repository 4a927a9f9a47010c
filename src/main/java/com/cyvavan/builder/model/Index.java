/*
 * Describes a database index on an ObjectDef: a data-source name, a unique flag and a hub of
 * IndexProperty entries, one per indexed property. The static OAObjectInfo links it to its
 * ObjectDef under the reverse name Indexes, and to its entries, which link back under Index. The
 * unique flag can be enabled only for more than one entry.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OAObjCallback;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectCallback;
import com.cyvavan.object.OAObjectInfo;

public class Index extends OAObject {
	private static final long serialVersionUID = 1L;
	
	public static final String P_DataSourceName = "DataSourceName";
	public static final String P_Unique = "Unique";


	public static final String P_ObjectDef = "ObjectDef";
	public static final String P_IndexProperties = "IndexProperties";

	protected String dataSourceName;
	protected boolean unique;

	/**
	 * Both references are transient and filled lazily by their getters through getObject and
	 * getHub, so they are null after deserialization until read.
	 */
	protected transient ObjectDef objectDef;
	protected transient Hub<IndexProperty> hubIndexProperties;

	
	public String getDataSourceName() {
	    return dataSourceName;
	}
	public void setDataSourceName(String newValue) {
	    String old = dataSourceName;
	    dataSourceName = newValue;
		firePropertyChange(P_DataSourceName, old, dataSourceName);
	}
	

	
	public boolean getUnique() {
	    return unique;
	}

	public void setUnique(boolean newValue) {
	    boolean old = unique;
	    unique = newValue;
		firePropertyChange(P_Unique, old, unique);
	}
	
	
	@OAObjCallback(viewDependentProperties = P_IndexProperties)
	public void uniqueCallback(OAObjectCallback callback) {
		// Only AllowEnabled is answered: Unique is enabled when the index has two or more
		// properties and stays disabled with one or none; other callback types leave the callback
		// untouched.
		if (callback == null) return;
		
		switch (callback.getType()) {
		case AllowEnabled:
		    callback.setAllowed(getIndexProperties().size() > 1);
			break;
		}
	}

	
	public ObjectDef getObjectDef() {
	    if (objectDef == null) {
	        objectDef = (ObjectDef) getObject(P_ObjectDef);
	    }
	    return objectDef;
	}

	public void setObjectDef(ObjectDef newValue) {
	    ObjectDef old = this.objectDef;
	    this.objectDef = newValue;
		firePropertyChange(P_ObjectDef, old, this.objectDef);
	}
	    
	    
	public Hub<IndexProperty> getIndexProperties() {
	    if (hubIndexProperties == null) {
	        hubIndexProperties = (Hub<IndexProperty>) getHub(P_IndexProperties);
	    }
	    return hubIndexProperties;
	}


    
    public static OAObjectInfo getOAObjectInfo() {
    	return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);

    static {

		OALinkInfo liRef = new OALinkInfo(P_ObjectDef, ObjectDef.class, OALinkInfo.ONE, false, false, "Indexes", true);
        oaObjectInfo.addLink(liRef);		
        
		// The entries link is MANY with reverse name Index, matching the ONE link that
		// IndexProperty declares.
		liRef = new OALinkInfo(P_IndexProperties, IndexProperty.class, OALinkInfo.MANY, true, true, "Index", true);
        oaObjectInfo.addLink(liRef);		
    }
	
	
}
