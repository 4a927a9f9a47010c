/*
 * Holds a named integer value with a display name and a link to one Property. Changing the name
 * also refreshes the display name while the display name still follows the old name. The static
 * link info registers the Property link together with its reverse name.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class NameValue extends OAObject {
	static final long serialVersionUID = 1L;
	public static final String P_Property = "Property";

	protected String name;
	protected int value;
	protected String displayName;

	// links to other objects
	protected Property property;

	public NameValue() {
	}
	
	public String getName() {
		return name;
	}

	public void setName(String newValue) {
		String old = this.name;
		this.name = newValue;
		firePropertyChange("name", old, this.name);

		// keep the display name in sync while it still matches the one derived from the old name
		if (!isLoading()) {
			// This is checked only when isLoading() is false, so values set during loading are not
			// rewritten. A null display name is always replaced.
			if (displayName == null || displayName.equals(OAString.getTitleCase(OAString.getDisplayName(old)))) {
				setDisplayName(OAString.getTitleCase(OAString.getDisplayName(newValue)));
			}
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int newValue) {
		int old = this.value;
		this.value = newValue;
		firePropertyChange("value", old, this.value);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String newValue) {
		String old = this.displayName;
		this.displayName = newValue;
		firePropertyChange("displayName", old, this.displayName);
	}

	public Property getProperty() {
		if (property == null) {
			// Fetched lazily from the object's stored link through super.getObject and cached in
			// the field. A null result leaves the field null, so the next call fetches again.
			property = (Property) super.getObject(P_Property);
		}
		return property;
	}

	public void setProperty(Property newValue) {
		Property old = this.property;
		this.property = newValue;
		firePropertyChange(P_Property, old, this.property);
	}

	public static OAObjectInfo getOAObjectInfo() {
		return oaObjectInfo;
	}

	/**
	 * Declared before the static block so it is initialized first, because static initializers run
	 * in textual order.
	 */
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[] {});

	static {
		oaObjectInfo.addLink(new OALinkInfo(P_Property, Property.class, 0, false, false, "NameValues"));
	}

}
