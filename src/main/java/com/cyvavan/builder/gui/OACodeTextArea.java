/*
 * Text area for editing code bound to a hub property. Tabs become four spaces and pasted code is
 * trimmed. With an ObjectDef hub it attaches an InsertFieldTextController for Java; otherwise it
 * uses a plain OATextController.
 */
package com.cyvavan.builder.gui;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.text.OATextController;

// used to display code
public class OACodeTextArea extends OATextArea {
	protected Hub<ObjectDef> hubObjectDef;

	public OACodeTextArea(Hub hub, String propName, int rows, int cols) {
		this(hub, propName, rows, cols, null);
	}

	public OACodeTextArea(Hub hub, String propName, int rows, int cols, Hub<ObjectDef> hubObjectDef) {
		super(hub, propName, rows, cols);
		// The four-argument constructor passes null here, so it always gets the plain
		// OATextController.
		if (hubObjectDef != null) {
			new InsertFieldTextController(this, hubObjectDef, InsertFieldTextController.Type.java);
		} else {
			new OATextController(this, null, true);
		}
		setTabReplacement("    ");
		setTrimPastedCode(true);
	}
}
