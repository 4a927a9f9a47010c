/*
 * Generates a filter class for an ObjectDef from a model Filter, reusing InputObjectGenerator with
 * the Filter use type for the input properties. generate stores the filter, which every override
 * then reads, so it must be called before them. The overrides add the CustomHubFilter interface,
 * an @OAClassFilter annotation, extra imports, constructors and the filtering methods. The
 * generated class can wrap a HubFilter over a master hub and, optionally, an OAObjectCacheFilter.
 * Both delegate isUsed to the class's own isUsed, whose body comes from the filter's custom code.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.util.Vector;

public class FilterObjectGenerator extends InputObjectGenerator {
	private static final long serialVersionUID = 1L;
	private Filter filter;
	
	public FilterObjectGenerator(Model model) {
		super(model);
	}
	
	public void generate(final ObjectDef objectDef, Filter filter, String basePackageName, String packageStatement) throws Exception {
		this.filter = filter;
		Hub<InputProperty> hubInputProperty = filter.getInputProperties();
		super.generate(objectDef, hubInputProperty, basePackageName, packageStatement, filter.getClassName(), filter.getClassLowerName(), JfcPropertyGenerator.UseType.Filter);
	}
	
	@Override
	public String getImplements() {
		// For ObjectDef "Order" this gives "CustomHubFilter<Order>".
		String s = "CustomHubFilter<"+objectDef.getName()+">";
		return s;
	}

	@Override
	public String getAnnotation() {
		// For a filter named "Open", displayed as "Open Orders" and with no inputs, this builds
		// @OAClassFilter(name = "Open", displayName = "Open Orders", hasInputParams = false).
		String s = "@OAClassFilter(";
		s += "name = \""+filter.getUpperName()+"\""; 
		s += ", displayName = \""+filter.getDisplayName()+"\""; 
		boolean b = filter.getInputProperties().getSize() > 0;
		s += ", hasInputParams = "+b; 
		

		String s1 = filter.getDescription();
		if (!OAString.isEmpty(s1)) {
			// Line breaks become spaces so the description stays a single-line string literal.
			s1 = OAString.convert(s1, "\n", " ");
			s += ", description = \""+s1+"\"";
		}
		s1 = filter.getQuery();
		// A query that contains a line break is left out of the annotation completely.
		if (!OAString.isEmpty(s1) && s1.indexOf("\n") < 0) {
			s1 = OAString.convert(s1, "\n", " ");
			s += ", query = \""+s1+"\"";
		}
		
		s += ")";
		return s;
	}
	
	@Override
	protected void addImports(Vector vecImportPackages) {
		super.addImports(vecImportPackages);
		vecImportPackages.addElement("java.util.*");
		vecImportPackages.addElement(basePackageName+".model.search.*");
		vecImportPackages.addElement(basePackageName+".model.oa.search.*");
	}
	@Override
	protected void _generateConstructor() throws Exception {

		// Writes one "?" per input property, counting type 0 inputs too. Three inputs on filter
		// "Open" give ":Open(?,?,?)", and none gives ":Open()".
		String s = "";
		int x = filter.getInputProperties().getSize();
		for (int i=0; i<x; i++) {
			if (i>0) s+= ",";
			s += "?";			
		}
		p("    public static final String PPCode = \":"+filter.getUpperName()+"("+s+")\";");
		p("    private Hub<"+objectDef.getName()+"> hubMaster;");
		p("    private Hub<"+objectDef.getName()+"> hub;");
		p("    private HubFilter<"+objectDef.getName()+"> hubFilter;");
		p("    private OAObjectCacheFilter<"+objectDef.getName()+"> cacheFilter;");
		p("    private boolean bUseObjectCache;");
		p("");
		// Among the generated constructors, only the one taking just a hub turns on object-cache
		// mode. In the full constructor, a HubFilter is made only when a master hub is given, and
		// a cache filter only when the flag is set.
		p("    public "+filter.getClassName()+"() {");
		p("        this(null, null, false);");
		p("    }");
		p("    public "+filter.getClassName()+"(Hub<"+objectDef.getName()+"> hub) {");
		p("        this(null, hub, true);");
		p("    }");
		p("    public "+filter.getClassName()+"(Hub<"+objectDef.getName()+"> hubMaster, Hub<"+objectDef.getName()+"> hub) {");
		p("        this(hubMaster, hub, false);");
		p("    }");
		
		p("    public "+filter.getClassName()+"(Hub<"+objectDef.getName()+"> hubMaster, Hub<"+objectDef.getName()+"> hubFiltered, boolean bUseObjectCache) {");
		p("        this.hubMaster = hubMaster;");
		p("        this.hub = hubFiltered;");
		p("        this.bUseObjectCache = bUseObjectCache;");
		p("        if (hubMaster != null) getHubFilter();");
		p("        if (bUseObjectCache) getObjectCacheFilter();");
		p("    }");

		// Builds the parameter list and setter calls for an extra constructor. A direct property
		// definition uses its own name, while path-based inputs use the input property's name.
		// Type 0 inputs, invalid paths and end properties of any other kind add nothing.
		String params = "";
		String setters = "";
		
		for (InputProperty ip : hubInputProperty) {
			if (ip.getInputType() == 0) continue;
			if (ip.getPropertyDef() != null) {
				Property prop = ip.getPropertyDef();
				if (params.length() > 0) params += ", ";
				params += OAType.getJavaType(prop);
				params += " "+prop.getName();
				setters += "set"+prop.getUpperName()+"("+prop.getName()+");\n"; 
				continue;
			}
			
			PropertyPath pp = ip.getPropertyPath();
			if (pp == null || !pp.isValid()) continue;
			AbstractProperty ap = pp.getEndProperty();

			if (ap instanceof Property) {
				AbstractDataProperty prop = (AbstractDataProperty) ap;
				if (params.length() > 0) params += ", ";
				params += OAType.getJavaType(prop);
				params += " "+ip.getName();
				setters += "set"+ip.getUpperName()+"("+ip.getName()+");\n"; 
				continue;
			}
			if (ap instanceof CalcProperty) {
				CalcProperty prop = (CalcProperty) ap;
				if (params.length() > 0) params += ", ";
				params += OAType.getJavaType(prop);
				params += " "+ip.getName();
				setters += "set"+ip.getUpperName()+"("+ip.getName()+");\n"; 
				continue;
			}
			
			if (ap instanceof LinkProperty) {
				LinkProperty link = (LinkProperty) ap;
				
				if (params.length() > 0) params += ", ";
				// input type 3 takes a hub of links
				if (ip.getInputType() == 3) {
					params += "Hub<"+link.getUpperName()+"> hub"+ip.getUpperName();
					setters += "if (hub"+ip.getUpperName()+" != null) {\n";
					setters += "    for ("+link.getUpperName()+" "+link.getName()+" : hub"+ip.getUpperName()+") {\n";
					setters += "        this.get"+ip.getUpperName()+"().add("+link.getName()+");\n";
					setters += "    }\n";
					setters += "}\n";
				}
				else {		
					// A single link takes the linked ObjectDef's class as its parameter type.
					params += link.getObjectDef().getName() + " "+ip.getName();
					setters += "set"+ip.getUpperName()+"("+ip.getName()+");\n";
				}
				continue;
			}
		}
		// The extra constructor is written only when at least one parameter was built. It supplies
		// an empty master hub when none is given, so getHubFilter always creates a filter. The
		// setters go out as one multi-line p call, so only the first setter line gets the leading
		// indent.
		if (params.length() > 0) {
			p("    public "+filter.getClassName()+"(Hub<"+objectDef.getName()+"> hubMaster, Hub<"+objectDef.getName()+"> hubFiltered, "+params+") {");
			p("        this.hubMaster = hubMaster;");
			p("        this.hub = hubFiltered;");
			p("        if (hubMaster == null) this.hubMaster = new Hub<"+objectDef.getName()+">("+objectDef.getName()+".class);");
			p("        "+setters);
			p("        getHubFilter(); // create filter");
			p("    }");
		}
		p("");
	}

	@Override
	protected void _generateClass(JfcPropertyGenerator.UseType useType) throws Exception {
		// Always uses the Filter use type, whatever value is passed in.
		super._generateClass(JfcPropertyGenerator.UseType.Filter);

		String lower = objectDef.getLowerName();
		String s;
		
		// The generated refresh touches only filters that have already been created, so calling it
		// never creates one.
		p("    public void refresh() {");
		p("        if (hubFilter != null) getHubFilter().refresh();");
		p("        if (cacheFilter != null) getObjectCacheFilter().refresh();");
		p("    }");
		p("");

		
		
		p("    @Override");
		// The generated HubFilter is created lazily and stays null without a master hub. Its
		// isUsed delegates to the outer class through "<ClassName>.this".
		p("    public HubFilter<"+objectDef.getName()+"> getHubFilter() {");
		p("        if (hubFilter != null) return hubFilter;");
		p("        if (hubMaster == null) return null;");
		p("        hubFilter = new HubFilter<"+objectDef.getName()+">(hubMaster, hub) {");
		p("            @Override");
		p("            public boolean isUsed("+objectDef.getName()+" "+lower+") {");
		s= filter.getClassName()+".this.";
		p("                return "+s+"isUsed("+lower+");");
		p("            }");
		p("        };");
		
		// Each dependent property path is registered. One refresh follows, only when there are
		// any, so the filtered hub reflects them right away.
		for (PropertyPath pp : filter.getDependentPropertyPaths()) {
			s = pp.getPPString();
			p("        hubFilter.addDependentProperty("+s+", false);");
		}
		
		if (filter.getDependentPropertyPaths().getSize() > 0) {
			p("        hubFilter.refresh();");
		}
		p("        return hubFilter;");
		p("    }");
		p("");
		// The generated cache filter exists only in object-cache mode and needs hub to be
		// non-null. It registers reselect to run before each hub refresh and routes both isUsed
		// and reselect to the outer class.
		p("    public OAObjectCacheFilter<"+objectDef.getName()+"> getObjectCacheFilter() {");
		p("        if (cacheFilter != null) return cacheFilter;");
		p("        if (!bUseObjectCache) return null;");
		p("        hub.onBeforeRefresh(e -> reselect());");
		p("        cacheFilter = new OAObjectCacheFilter<"+objectDef.getName()+">(hub) {");
		p("            @Override");
		p("            public boolean isUsed("+objectDef.getName()+" "+lower+") {");
		p("                return "+filter.getClassName()+".this.isUsed("+lower+");");
		p("            }");
		p("            @Override");
		p("            protected void reselect() {");
		p("                "+filter.getClassName()+".this.reselect();");
		p("            }");
		p("        };");
		
		for (PropertyPath pp : filter.getDependentPropertyPaths()) {
			s = pp.getPPString();
			p("        cacheFilter.addDependentProperty("+s+", false);");
		}
		
		if (filter.getDependentPropertyPaths().getSize() > 0) {
			p("        cacheFilter.refresh();");
		}
		p("        return cacheFilter;");
		p("    }");
		
		p("");
		p("    public void reselect() {");
		p("        // can be overwritten to query datasource");
		p("    }");
		
		p("");
		p("    // ==================");
		p("    // this method has custom code that will need to be put into the OABuilder filter");
		p("");

		// The filter's code is written as it stands, one level deeper, after @Override, so it must
		// be a complete isUsed method. Empty or blank code gets a default isUsed that returns
		// true, accepting every object.
		s = filter.getCode();
		p("    @Override");
		if (OAString.isEmpty(OAString.trim(s))) {
			p("   public boolean isUsed("+objectDef.getName()+" "+lower+") {");
			p("        // custom code here needs to be put in OABuilder");
			p("        return true;");
			p("   }");
		}
		else {
			indent++;
			p(s);
			indent--;
		}
	}	

}
