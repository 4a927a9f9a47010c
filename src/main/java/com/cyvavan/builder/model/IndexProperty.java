/*
 * Represents one entry of an Index: the Property it covers, a seq position and a desc flag, linked
 * back to its Index. Each setter fires a change event, and the two references load lazily through
 * getObject on first read.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;

public class IndexProperty extends OAObject {
	private static final long serialVersionUID = 1L;
	
	public static final String P_Desc = "Desc";
	public static final String P_Index = "Index";
	public static final String P_Property = "Property";
	public static final String P_Seq = "Seq";

	private boolean desc;
	
	
	protected int seq;

	/**
	 * Transient, so they are null after deserialization until the getters reload them from the
	 * stored links.
	 */
	protected transient Property property;
	protected transient Index index;

	
	public boolean getDesc() {
		return desc;
	}

	public void setDesc(boolean desc) {
		boolean old = this.desc;
		this.desc = desc;
		firePropertyChange(P_Desc, old, this.desc);
	}
	
	public int getSeq() {
	    return seq;
	}
	public void setSeq(int seq) {
		int old = this.seq;
		this.seq = seq;
		firePropertyChange(P_Seq, old, this.seq);
	}

	
	public Index getIndex() {
	    if (index == null) {
	        index = (Index) getObject(P_Index);
	    }
	    return index;
	}
	public void setIndex(Index index) {
	    Index old = this.index;
	    this.index = index;
		firePropertyChange(P_Index, old, this.index);
	}
	
	
	public Property getProperty() {
	    if (property == null) {
	        property = (Property) getObject(P_Property);
	    }
	    return property;
	}
	public void setProperty(Property property) {
	    Property old = this.property;
	    this.property = property;
		firePropertyChange(P_Property, old, this.property);
	}
	    
	    
    
    public static OAObjectInfo getOAObjectInfo() {
    	return oaObjectInfo;
    }
    protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[0]);

    static {

		// The Index link's reverse name IndexProperties matches the MANY link that Index declares;
		// the Property link gives no reverse name.
		OALinkInfo liRef = new OALinkInfo(P_Index, Index.class, OALinkInfo.ONE, false, false, "IndexProperties", true);
        oaObjectInfo.addLink(liRef);		
        
		liRef = new OALinkInfo(P_Property, Property.class, OALinkInfo.ONE, false, false, null, true);
        oaObjectInfo.addLink(liRef);		

    }
	
	
}
