/*
 * Builds the source of a "<ObjectDef><Filter>FilterModel" class for a filter and passes each line
 * to p with the current indent level. generateCode must run first. It sets the object definition,
 * package and class names, and fills the two link lists from the filter's link-valued input
 * properties. It then calls createModel, which reads that shared state to write hub fields, object
 * and filter model fields, constructors, accessor methods and the code carried by each link entry.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class FilterModelGenerator {
	
	/**
	 * Nesting level passed to p. createModel sets it to 0 for the class header and raises it by
	 * one for the class body.
	 */
	protected int indent;
	protected int indentAmount = 4;

	protected ObjectDef objectDef;
	protected String packageName;
	protected String filterClassName;
	protected String filterClassLowerName;
	
	/**
	 * Cleared at the start of every generateCode call, so reusing one generator does not carry
	 * links over from an earlier filter.
	 */
	ArrayList<LinkOneCode> alLinkOne = new ArrayList<>();
	ArrayList<LinkManyCode> alLinkMany = new ArrayList<>();
	
	protected void p(String line) {
		p(line, indent);
	}
	
	protected void p(String line, int indentSpaces) {
	}

	/**
	 * Returns without doing anything for a null objectDef, but filter is dereferenced with no
	 * check. With objectDef "Order" (lower name "order") and filter upper name "Open", the class
	 * name becomes "OrderOpenFilter" and the lower name "orderOpenFilter".
	 */
	public void generateCode(final ObjectDef objectDef, Filter filter, final String packageName) throws Exception {
		if (objectDef == null) return;
		
		this.objectDef = objectDef;
		this.packageName = packageName;
		alLinkOne.clear();
		alLinkMany.clear();
		filterClassName = objectDef.getName() + filter.getUpperName() + "Filter";
		filterClassLowerName = objectDef.getLowerName() + filter.getUpperName() + "Filter";
		
		for (InputProperty ip : filter.getInputProperties()) {
			PropertyPath pp = ip.getPropertyPath();
			// Only inputs whose path is valid and whose property is a LinkProperty get any link
			// code. Input type 0 is skipped as well.
			if (pp == null || !pp.isValid()) continue;
			AbstractProperty ap = pp.getProperty();
			if (!(ap instanceof LinkProperty)) continue;
			LinkProperty link = (LinkProperty) ap;				
			if (ip.getInputType() == 0) continue;
			
			// input type 3 uses a hub of links, all others a single link
			if (ip.getInputType() != 3) {
				LinkOneCode lc = new LinkOneCode(ip, objectDef, LinkOneCode.UseType.Filter, filter.getUpperName());
				alLinkOne.add(lc);
			}
			else {
				LinkManyCode lc = new LinkManyCode(ip, objectDef, filterClassName, filterClassLowerName, LinkManyCode.UseType.Filter);
				alLinkMany.add(lc);
			}
		}
		
		createModel();
	}
	
	/**
	 * Depends on the fields set by generateCode. objectDef must be non-null before this runs,
	 * because its model is read first.
	 */
	public void createModel() {
		String s = null;
		// Reset so the header and the class line start at the margin even if an earlier run left
		// indent changed.
		indent = 0;

		s = this.objectDef.getModel().getGeneratedByOABuilderText();
		if (s != null) p("// "+s+"");
		p("package "+packageName+".model.filter;");
		p("");
		p("import java.util.logging.*;");
		p("");
		p("import com.cyvavan.object.*;");
		p("import com.cyvavan.annotation.*;");
		p("import com.cyvavan.hub.*;");
		p("import com.cyvavan.util.*;");
		p("import com.cyvavan.datasource.*;");
		p("");
		p("import "+packageName+".model.*;");
		p("import "+packageName+".model.oa.*;");
		p("import "+packageName+".model.oa.propertypath.*;");

		p("import "+packageName+".model.oa.filter.*;");

		p("import "+packageName+".model.search.*;");
		p("import "+packageName+".delegate.ModelDelegate;");
		
		p("import "+packageName+".resource.Resource;");
		p("");

		p("public class "+filterClassName+"Model {");
		indent++;
		
		p("private static Logger LOG = Logger.getLogger("+filterClassName+"Model.class.getName());");
		p("");

		boolean bRecursive = ObjectDefDelegate.getRecursiveLinkProperty(objectDef) != null;

		p("// Hubs");
		p("protected Hub<"+filterClassName+"> hubFilter;");
		// Link entries with an empty hub signature get no hub field here. The later model-field
		// and model-method loops test that same signature, so those entries get no ObjectModel
		// field or method either.
		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.hubSignature)) p(lg.hubSignature);
		}
		for (LinkManyCode lg : alLinkMany) {
			if (!OAString.isEmpty(lg.hubSignature)) p(lg.hubSignature);
		}
		p("");
		p("// ObjectModels");
		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.hubSignature)) p(lg.modelSignature);
		}
		for (LinkManyCode lg : alLinkMany) {
			if (!OAString.isEmpty(lg.hubSignature)) p(lg.modelSignature);
		}

		// The "FilterModels" heading is written only when at least one link was collected.
		if (alLinkOne.size() > 0 || alLinkMany.size() > 0) {
			p("");
			p("// FilterModels");
		}
		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.searchModelSignature)) p(lg.searchModelSignature);
		}
		for (LinkManyCode lg : alLinkMany) {
			if (!OAString.isEmpty(lg.searchModelSignature)) p(lg.searchModelSignature);
		}
		p("");
		p("// object used for filter data");
		p("protected "+filterClassName+" filter;");
		p("");
		// Both generated constructors pass their hubs straight to the matching constructors of the
		// generated filter class.
		p("public "+filterClassName+"Model(Hub<"+objectDef.getName()+"> hubMaster, Hub<"+objectDef.getName()+"> hub) {");
		p("    filter = new "+filterClassName+"(hubMaster, hub);");
		p("}");
		
		p("public "+filterClassName+"Model(Hub<"+objectDef.getName()+"> hub) {");
		p("    filter = new "+filterClassName+"(hub);");
		p("}");
		p("");
		p("// object used to input query data, to be used by filterHub");
		p("public "+filterClassName+" getFilter() {");
		p("    return filter;");
		p("}");

		p("");
		p("// hub for filter UI object - used to bind with UI components for entering filter data");
		// The generated getFilterHub builds a one-element hub on first call and sets its position
		// to 0, so UI components bound to it have an active filter object.
		p("public Hub<"+filterClassName+"> getFilterHub() {");
		p("    if (hubFilter == null) {");
		p("        hubFilter = new Hub<"+filterClassName+">("+filterClassName+".class);");
		p("        hubFilter.add(getFilter());");
		p("        hubFilter.setPos(0);");
		p("    }");
		p("    return hubFilter;");
		p("}");

		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.hubMethodCode)) {
				s = lg.hubMethodCode;
				// Link code refers to "<FilterClass>Hub". For example, "OrderOpenFilterHub" is
				// renamed to "FilterHub" so it matches the getFilterHub method generated above.
				s = OAString.convert(s, filterClassName+"Hub", "FilterHub");
				p(s);
			}
		}
		for (LinkManyCode lg : alLinkMany) {
			if (!OAString.isEmpty(lg.hubMethodCode)) {
				s = lg.hubMethodCode;
				s = OAString.convert(s, filterClassName+"Hub", "FilterHub");
				p(s);
			}
		}
		
		p(""); // before methods
		
		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.hubMethodCode)) p(lg.modelMethodCode);
		}
		for (LinkManyCode lg : alLinkMany) {
			if (!OAString.isEmpty(lg.hubMethodCode)) p(lg.modelMethodCode);
		}

		p("");
		for (LinkOneCode lg : alLinkOne) {
			if (!OAString.isEmpty(lg.searchModelMethodCode)) p(lg.searchModelMethodCode);
		}
		for (LinkManyCode lg : alLinkMany) {
			if (!OAString.isEmpty(lg.searchModelMethodCode)) p(lg.searchModelMethodCode);
		}

		p("");
		p("// get the Filtered hub");
		// The generated getHub returns the filtered hub held by the filter object's HubFilter.
		p("public Hub<"+objectDef.getName()+"> getHub() {");
		p("    return getFilter().getHubFilter().getHub();");
		p("}");
		
		// Back to level 0 so the closing brace of the class lines up with its header.
		indent--;
		p("}");
		p("");
	}
	
}
