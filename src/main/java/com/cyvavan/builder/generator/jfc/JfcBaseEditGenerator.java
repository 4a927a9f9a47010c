package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.generator.code.MethodCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;

import java.util.ArrayList;

/**
 * Collects per-part code builders for an ObjectDef's edit UI, then hands them to createJfc(); each
 * list is rebuilt on every generateCode call.
 */
public class JfcBaseEditGenerator {

	protected int indent;
	protected int indentAmount = 4;
	protected ObjectDef objectDef;
	protected String packageName;

	protected void p(String line) {
		p(line, indent);
	}

	/**
	 * Empty here, so p() output goes nowhere unless a subclass overrides this overload.
	 */
	protected void p(String line, int indent) {
	}

	ArrayList<PropertyCode> alPropertyJfcCode;
	ArrayList<PropertyCode> alCalcJfcCode;
	ArrayList<MethodCode> alMethodCode;
	ArrayList<LinkOneCode> alLinkOne;
	ArrayList<LinkOneOwnedCode> alLinkOneOwned;
	ArrayList<LinkManyCode> alLinkMany;

	public void generateCode(ObjectDef objectDef, String packageName) throws Exception {
		// A null ObjectDef leaves all lists and fields as they were and skips createJfc().
		if (objectDef == null) {
			return;
		}
		this.objectDef = objectDef;
		this.packageName = packageName;

		// Property's
		alPropertyJfcCode = new ArrayList<PropertyCode>();
		for (Property prop : objectDef.getProperties()) {
			prop.setObjectDef(objectDef);
			JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
			PropertyCode jc = jfcPropertyGenerator.getJfcCode();
			if (jc != null) {
				alPropertyJfcCode.add(jc);
				// A String property flagged as image or icon name gets a second, image-panel entry
				// right after its regular one, only if the regular code was non-null.
				if (prop.getType().equals("String") && (prop.getImageName() || prop.getIconName())) {
					jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
					jc = jfcPropertyGenerator.getImagePanelJfcCode();
					if (jc != null) {
						alPropertyJfcCode.add(jc);
					}
				}
			}
		}

		// CalcProperty's
		alCalcJfcCode = new ArrayList<PropertyCode>();
		for (CalcProperty prop : objectDef.getCalcProperties()) {
			JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
			PropertyCode jc = jfcPropertyGenerator.getJfcCode();
			if (jc != null) {
				alCalcJfcCode.add(jc);
			}
		}

		// Link One's
		alLinkOne = new ArrayList<LinkOneCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			// Type 0 links are one-links; type 1 links are handled as many-links below.
			if (link.getType() != 0) {
				continue;
			}
			if (!link.getCreateMethod()) {
				continue;
			}
			// Return value is unused; the call runs before the owned check in both one-link
			// passes.
			LinkPropertyDelegate.getReverseLinkProperty(link);
			// Owned auto-create one-links go only to alLinkOneOwned, so the two passes split
			// one-links without overlap.
			if (link.getOwned() && link.getAutoCreateNew()) {
				continue;
			}

			LinkOneCode lg = new LinkOneCode(link);
			alLinkOne.add(lg);
		}

		// Link One Owned's
		alLinkOneOwned = new ArrayList<LinkOneOwnedCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			if (link.getType() != 0) {
				continue;
			}
			if (!link.getCreateMethod()) {
				continue;
			}
			LinkPropertyDelegate.getReverseLinkProperty(link);
			if (link.getOwned() && link.getAutoCreateNew()) {
				InputProperty ip = new InputProperty(link);
				LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
				alLinkOneOwned.add(lg);
			}
		}

		// Link Many's
		alLinkMany = new ArrayList<LinkManyCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			if (link.getType() != 1) {
				continue;
			}
			// Many-links are kept if either a create method is requested or the UI uses them.
			if (!link.getCreateMethod() && !link.isUsedByUI()) {
				continue;
			}
			LinkManyCode lg = new LinkManyCode(link);
			alLinkMany.add(lg);
		}

		// Command Methods
		alMethodCode = new ArrayList<MethodCode>();
		for (Method method : objectDef.getMethods()) {
			// Built before the command check, so non-command methods also construct a MethodCode
			// that is discarded.
			MethodCode mc = new MethodCode(method);
			if (!method.getIsCommand()) {
				continue;
			}
			alMethodCode.add(mc);
		}

		createJfc();
	}
}
