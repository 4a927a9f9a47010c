/*
 * Holds one callback type's name and fires a Name property change on each set. The delegate turns
 * that name into an enum constant.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OAObject;

public class ObjectCallbackType extends OAObject {
	private static final long serialVersionUID=1L;
	public static final String P_Name = "Name";
	protected String name;

	
	public ObjectCallbackType() {
	}

	public String getName() {
		return name;
	}
	public void setName(String newValue) {
		String old = name;
		name = newValue;
		firePropertyChange(P_Name, old , name);
	}

}
