/*
 * Generates the Java source text of a small input class, such as a search, filter or
 * method-argument holder, from a hub of InputProperty rows. generate stores the target names and
 * calls generateClass, which runs _generateClass and then writes the closing brace. _generateClass
 * first sorts every used input into four code lists: plain properties, calculated properties,
 * single links and many links. It then writes, in a fixed order, the header, imports, class
 * declaration, name constants, fields, enums, accessors, reset() and isDataEntered(), all through
 * p(). The empty protected methods are hooks that splice extra text into that fixed order, and the
 * four lists plus indent are shared instance state rebuilt on every run.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds the state of one generation run. objectDef, hubInputProperty and the name fields stay from
 * the last generate call, while _generateClass clears the four code lists and resets indent each
 * time, so one instance can be reused for several classes.
 */
public class InputObjectGenerator implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Current nesting level handed to p(line, int) by the one-argument p. Most literal lines carry
	 * their own leading spaces; the enum, static-block and isDataEntered sections raise this value
	 * instead.
	 */
	protected int indent;
	protected int indentAmount = 4;
	/**
	 * Read only for the optional generated-by header comment at the top of the output.
	 */
	Model model;
	
	ObjectDef objectDef;
	Hub<InputProperty> hubInputProperty;

	String basePackageName;
	String packageStatement;
	String fromClassName;
	String fromClassLowerName;
	/**
	 * True only when the caller supplied a hub of inputs. When false, the output is a plain class
	 * with no OAObject base or annotations, and the getter/setter, reset and isDataEntered writers
	 * all return early.
	 */
	boolean bHasInputs;
	
	/**
	 * Code fragments for inputs bound directly to a property definition, or to a path ending in a
	 * plain Property; multi-select inputs (type 3) land here too.
	 */
	ArrayList<PropertyCode> alPropertyJfcCode = new ArrayList<>();
	/**
	 * Fragments for inputs whose property path ends in a CalcProperty.
	 */
	ArrayList<PropertyCode> alCalcPropertyJfcCode = new ArrayList<>();
	/**
	 * Link inputs with input type 1 become LinkOneCode entries here.
	 */
	ArrayList<LinkOneCode> alLinkOne = new ArrayList<>();
	/**
	 * Link inputs with any other non-zero input type become LinkManyCode entries here.
	 */
	ArrayList<LinkManyCode> alLinkMany = new ArrayList<>();
	
	public InputObjectGenerator(Model model) {
		this.model = model;
	}
	
	/**
	 * Entry point: records where the generated class comes from and what it is called, then writes
	 * the whole class. useType selects the Regular, Search, Filter, Method, ApiRequest or
	 * ApiResponse flavour, which decides whether UseNull/UseNotNull and link-search members
	 * appear.
	 */
	public void generate(final ObjectDef objectDef, Hub<InputProperty> hubInputProperty, final String basePackageName, 
			final String packageStatement, final String fromClassName, final String fromClassLowerName, JfcPropertyGenerator.UseType useType) throws Exception {
		this.objectDef = objectDef;
// The flag is taken before the null hub is replaced, so a null argument still yields bHasInputs
// false even though the loops below then run over an empty hub.
this.bHasInputs = (hubInputProperty != null);
if (hubInputProperty == null) {
	hubInputProperty = new Hub(InputProperty.class);
}

		this.hubInputProperty = hubInputProperty;
		this.basePackageName = basePackageName;
		this.packageStatement = packageStatement;
		this.fromClassName = fromClassName;
		this.fromClassLowerName = fromClassLowerName;
		// Without an explicit class name the object definition's own names are used, e.g.
		// objectDef named Customer gives class name Customer. A null objectDef leaves both names
		// null.
		if (this.fromClassName == null && objectDef != null) {
			this.fromClassName = objectDef.getName();
			this.fromClassLowerName = objectDef.getLowerName();
		}
		generateClass(useType);
	}
	
	/**
	 * The base body is empty, so nothing produced by this class appears anywhere unless this
	 * method is overridden to write the line.
	 */
	protected void p(final String line, final int indentAmount) {
	}
	protected void p(final String line) {
		p(line, indent);
	}

	/**
	 * The closing brace of the generated class is written here, after every hook that
	 * _generateClass calls has had its turn.
	 */
	public void generateClass(JfcPropertyGenerator.UseType useType) throws Exception {
		_generateClass(useType);
		p("}");
	}
	
	/**
	 * Receives the full import list just before it is printed; anything added here becomes an
	 * import line in insertion order.
	 */
	protected void addImports(final Vector vec) {
	}
	
	/**
	 * Builds the class body in two phases. First the inputs are classified into the four code
	 * lists, then the text is written section by section in an order the generated class relies
	 * on: constants before fields before accessors.
	 */
	protected void _generateClass(JfcPropertyGenerator.UseType useType) throws Exception {
		// Clearing keeps entries from a previous run on the same instance out of this class.
		alPropertyJfcCode.clear();
		alCalcPropertyJfcCode.clear();
		alLinkOne.clear();
		alLinkMany.clear();
		
		String text = null;
		indent = 0;

		objectDef = objectDef;
		
		// Classification pass. Input types seen here: 0 skipped, 1 single link, 2 range with a
		// second value, 3 multi-select; anything else on a link path is treated as many.
		for (InputProperty ip : hubInputProperty) {
			if (ip.getInputType() == 0) continue;	// input not used
			// Inputs with a direct property definition take its display name as the label.
			if (ip.getPropertyDef() != null) {
				if (ip.getInputType() != 3) {	// 3: Hub<String> for multiSelect
					JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(objectDef, ip, useType);
					PropertyCode jc = jfcPropertyGenerator.getJfcCode();
					jc.labelName = ip.getPropertyDef().getDisplayName();
					alPropertyJfcCode.add(jc);
				}
				else {
					// Multi-select inputs are built with the longer constructor, but their
					// fragment goes into the same list as ordinary properties.
					JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(objectDef, ip, false, useType, "", true);
					PropertyCode jc = jfcPropertyGenerator.getJfcCode();
					jc.labelName = ip.getPropertyDef().getDisplayName();
					alPropertyJfcCode.add(jc);
				}
			}
			else {
				// Path-based inputs with a null or invalid path produce nothing at all.
				PropertyPath pp = ip.getPropertyPath();
				if (pp != null && pp.isValid()) {
					AbstractProperty ap = pp.getEndProperty();
					// Path ends in a plain property; the input's own display name overrides the
					// label only when it is non-empty.
					if (ap instanceof Property) {
						AbstractDataProperty prop = (AbstractDataProperty) ap;
						JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(objectDef, ip, useType);
						PropertyCode jc = jfcPropertyGenerator.getJfcCode();
						text = ip.getDisplayName();
						if (!OAString.isEmpty(text)) jc.labelName = text;
						alPropertyJfcCode.add(jc);
					}
					else if (ap instanceof CalcProperty) {
						CalcProperty prop = (CalcProperty) ap;
						
						JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(objectDef, ip, useType);
						PropertyCode jc = jfcPropertyGenerator.getJfcCode();
						text = ip.getDisplayName();
						if (!OAString.isEmpty(text)) jc.labelName = text;
						alCalcPropertyJfcCode.add(jc);
					}
					else {
						// Any other path end is treated as a link. The property use type is mapped
						// to the matching link use type, falling back to Regular.
						LinkOneCode.UseType linkOneUse = LinkOneCode.UseType.Regular;
						LinkManyCode.UseType linkManyUse = LinkManyCode.UseType.Regular;
						if (useType == JfcPropertyGenerator.UseType.Regular) {
							linkOneUse = LinkOneCode.UseType.Regular;
							linkManyUse = LinkManyCode.UseType.Regular;
						}
						else if (useType == JfcPropertyGenerator.UseType.Search) {
							linkOneUse = LinkOneCode.UseType.Search;
							linkManyUse = LinkManyCode.UseType.Search;
						}
						else if (useType == JfcPropertyGenerator.UseType.Filter) {
							linkOneUse = LinkOneCode.UseType.Filter;
							linkManyUse = LinkManyCode.UseType.Filter;
						}
						else if (useType == JfcPropertyGenerator.UseType.Method) {
							linkOneUse = LinkOneCode.UseType.Method;
							linkManyUse = LinkManyCode.UseType.Method;
						}
						
						// The Api types are checked in a second chain; the first chain never
						// matches them, so the combined result is the same as a single chain.
						if (useType == JfcPropertyGenerator.UseType.ApiRequest) {
							linkOneUse = LinkOneCode.UseType.ApiRequest;
							linkManyUse = LinkManyCode.UseType.ApiRequest;
						}
						else if (useType == JfcPropertyGenerator.UseType.ApiResponse) {
							linkOneUse = LinkOneCode.UseType.ApiResponse;
							linkManyUse = LinkManyCode.UseType.ApiResponse;
						}
						
						// Type 1 means pick one object. Every other non-zero type on a link, such
						// as 2, is generated as a many-link hub.
						if (ip.getInputType() == 1) {
							LinkOneCode linkOneCode = new LinkOneCode(ip, null, linkOneUse, fromClassName, fromClassLowerName, null);
							alLinkOne.add(linkOneCode);
						} else {
							LinkManyCode linkManyCode = new LinkManyCode(ip, null, fromClassName, fromClassLowerName, linkManyUse);
							alLinkMany.add(linkManyCode);
						}
					}
				}
			}
		}
		

		// start output
		text = model.getGeneratedByOABuilderText();
		// Optional generated-by header, written before the package line.
		if (text != null) p("// " + text + "");
		
		p(packageStatement);
		p("");

		// A Vector keeps insertion order, and that order is the order of the import lines.
		Vector<String> imports = new Vector<String>(10, 10);
		
		imports.addElement("java.util.*");
		imports.addElement("java.util.logging.*");
		imports.addElement(basePackageName + ".model.oa.*");
		imports.addElement(basePackageName + ".model.oa.propertypath.*");
// The annotation package is imported only for the OAObject form, the only form that writes
// @OAClass, @OAOne or @OAMany.
if (bHasInputs) {
		imports.addElement("com.cyvavan.annotation.*");
}
		imports.addElement("com.cyvavan.object.*");
		imports.addElement("com.cyvavan.hub.*");
		imports.addElement("com.cyvavan.util.*");


		// This pass covers every input, type 0 included, and takes path types from
		// pp.getProperty(); the result adds per-type imports such as date classes.
		for (InputProperty ip : hubInputProperty) {
			String type = null;
			if (ip.getPropertyDef() != null) {
				type = OAType.getImportForType(ip.getPropertyDef());
			}
			else {
				PropertyPath pp = ip.getPropertyPath();
				if (pp == null || !pp.isValid()) continue;
				AbstractProperty ap = pp.getProperty();
				if (ap instanceof Property) {
					Property property = (Property) ap;
					type = OAType.getImportForType(property);
				}
				else if (ap instanceof CalcProperty) {
					CalcProperty property = (CalcProperty) ap;
					type = OAType.getImportForType(property);
				}
			}
			// indexOf keeps each import unique, e.g. two date inputs still give one import line.
			if (type != null && imports.indexOf(type) < 0) imports.add(type);
			// The converter import is looked up from the type string just found and deduplicated
			// the same way.
			type = OAType.getConverterImportForType(type);
			if (type != null && imports.indexOf(type) < 0) imports.add(type);
		}		
		
		addImports(imports);
		
		for (String importLine : imports) {
			p("import " + importLine + ";");
		}

		if (objectDef != null) {
			// Extra import text configured on the object definition is emitted as-is after the
			// standard imports.
			text = objectDef.getImportCode();
			if (text != null) p(text);
		}
		
		p("");
if (bHasInputs) {	
		p("@OAClass(useDataSource=false, localOnly=true)");
}
		text = getAnnotation();
		if (text != null) p(text);
		
		// A non-empty result becomes "implements X "; the trailing space lets it sit directly
		// before the opening brace.
		text = getImplements();
		if (OAString.isEmpty(text)) text = "";
		else text = "implements " + text + " ";

// With inputs, the class extends OAObject and gets a serialVersionUID; without inputs, it is a
// bare class.
if (bHasInputs) {	
		p("public class " + fromClassName + " extends OAObject " + text + "{");
		p("    private static final long serialVersionUID = 1L;");
		p("");
}
else {
	p("public class " + fromClassName + " {");
}
		// The logger field is written for both forms and names the class itself.
		p("    private static Logger LOG = Logger.getLogger("+fromClassName+".class.getName());");
		p("");

		//  String, int
		for (PropertyCode jc : alPropertyJfcCode) {
			// Multi-select inputs are keyed by the input's calculated upper name rather than the
			// property's, because their value is a hub of strings.
			if (jc.inputProperty.getInputType() == 3) {
				p("    public static final String P_" + jc.inputProperty.getCalcUpperName() + " = \"" + jc.inputProperty.getCalcUpperName() + "\";");
			}
			else {	
				p("    public static final String P_" + jc.upperPropName + " = \"" + jc.upperPropName + "\";");
				if (jc.inputProperty.getInputType() == 2) {	// 2: between entry, has a second value
					p("    public static final String P_" + jc.upperPropName + "2 = \"" + jc.upperPropName + "2\";");
				}
				// Method and Api classes carry values only, so no UseNull/UseNotNull flag
				// constants are written for them.
				if (useType == JfcPropertyGenerator.UseType.Method || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
					// no extra UseNull/NotNull
				}
				else if (jc.inputProperty.getInputType() != 3) {	// String-Hub for multi-select combo, models/etc
					if (jc.inputProperty.getNullOption()) {
						p("    public static final String P_" + jc.upperPropName + "UseNull = \"" + jc.upperPropName + "UseNull\";");
					}
					if (jc.inputProperty.getNotNullOption()) {
						p("    public static final String P_" + jc.upperPropName + "UseNotNull = \"" + jc.upperPropName + "UseNotNull\";");
					}
				}
			}
		}
		for (PropertyCode jc : alCalcPropertyJfcCode) {
			p("    public static final String P_" + jc.upperPropName + " = \"" + jc.upperPropName + "\";");
			if (jc.inputProperty.getInputType() == 2) {
				p("    public static final String P_" + jc.upperPropName + "2 = \"" + jc.upperPropName + "2\";");
			}

			if (useType == JfcPropertyGenerator.UseType.Method || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {
				if (jc.inputProperty.getNullOption()) {
					p("    public static final String P_" + jc.upperPropName + "UseNull = \"" + jc.upperPropName + "UseNull\";");
				}
				if (jc.inputProperty.getNotNullOption()) {
					p("    public static final String P_" + jc.upperPropName + "UseNotNull = \"" + jc.upperPropName + "UseNotNull\";");
				}
			}
		}

		// Single links also get a P_UseXxxSearch constant for the flag that switches on searching
		// through a nested search object.
		for (LinkOneCode lg : alLinkOne) {
			p("    public static final String P_" + lg.linkNameUpper + " = \"" + lg.linkNameUpper + "\";");

			if (useType == JfcPropertyGenerator.UseType.Method || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {			
				if (lg.inputProperty.getNullOption()) {
					p("    public static final String P_" + lg.linkNameUpper + "UseNull = \"" + lg.linkNameUpper + "UseNull\";");
				}
				if (lg.inputProperty.getNotNullOption()) {
					p("    public static final String P_" + lg.linkNameUpper + "UseNotNull = \"" + lg.linkNameUpper + "UseNotNull\";");
				}

				p("    public static final String P_Use" + lg.linkNameUpper + "Search = \"Use" + lg.linkNameUpper + "Search\";");
			}
		}
		// Many links get only the value constant and optional null flags, with no nested-search
		// constant.
		for (LinkManyCode lg : alLinkMany) {
			p("    public static final String P_" + lg.linkNameUpper + " = \"" + lg.linkNameUpper + "\";");

			if (useType == JfcPropertyGenerator.UseType.Method || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {			
				if (lg.inputProperty.getNullOption()) {
					p("    public static final String P_" + lg.linkNameUpper + "UseNull = \"" + lg.linkNameUpper + "UseNull\";");
				}
				if (lg.inputProperty.getNotNullOption()) {
					p("    public static final String P_" + lg.linkNameUpper + "UseNotNull = \"" + lg.linkNameUpper + "UseNotNull\";");
				}
			}
		}		

		// Hook for extra static members, written after all generated constants and before the
		// fields.
		addMoreStatics(); 
		
		// properties
		p("");
		String jtype;
		// Fields mirror the constants: a range input gets a second field with suffix 2, and
		// non-method classes add boolean UseNull/UseNotNull flags.
		for (PropertyCode jc : alPropertyJfcCode) {
			jtype = OAType.getJavaType(jc.property);
			if (jc.inputProperty.getInputType() == 3) {
				jtype = OAType.getWrapperName(jc.property);
				// A multi-select field is a hub of the property's wrapper type, e.g. an int
				// property gives Hub<Integer>.
				p("    protected Hub<" + jtype + "> hub" + jc.inputProperty.getCalcUpperName() + ";");
			}
			else {
				p("    protected " + jtype + " " + jc.propName + ";");
				if (jc.inputProperty.getInputType() == 2) {
					p("    protected " + jtype + " " + jc.propName + "2;");
				}
				
				if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
					// no extra UseNull/NotNull
				}
				else {
					if (jc.inputProperty.getNullOption()) {
						p("    protected boolean " + jc.propName + "UseNull;");
					}
					if (jc.inputProperty.getNotNullOption()) {
						p("    protected boolean " + jc.propName + "UseNotNull;");
					}
				}					
			}
		}
		for (PropertyCode jc : alCalcPropertyJfcCode) {
			jtype = OAType.getJavaType(jc.property);
			p("    protected " + jtype + " " + jc.propName + ";");
			if (jc.inputProperty.getInputType() == 2) {
				p("    protected " + jtype + " " + jc.propName + "2;");
			}
			
			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {
				if (jc.inputProperty.getNullOption()) {
					p("    protected boolean " + jc.propName + "UseNull;");
				}
				if (jc.inputProperty.getNotNullOption()) {
					p("    protected boolean " + jc.propName + "UseNotNull;");
				}
			}
		}

		for (LinkOneCode lg : alLinkOne) {
			// Single-link field typed by the target object. Outside Method/Api it adds a
			// useXxxSearch flag and an XxxSearch object for nested criteria.
			p("    protected " + lg.toObjectDef.getName() + " " + lg.linkName + ";");

			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {			
				if (lg.inputProperty.getNullOption()) {
					p("    protected boolean " + lg.linkName + "UseNull;");
				}
				if (lg.inputProperty.getNotNullOption()) {
					p("    protected boolean " + lg.linkName + "UseNotNull;");
				}

				p("    protected boolean use" + lg.linkNameUpper + "Search;");
				p("    protected " + lg.toObjectDef.getName() + "Search search" + lg.linkNameUpper + ";");
			}
		}
		for (LinkManyCode lg : alLinkMany) {
			// Many-link field holding a hub of the target type, filled on first access by the
			// generated getter.
			p("    protected Hub<" + lg.toObjectDef.getName() + "> hub" + lg.linkNameUpper + ";");

			if (useType == JfcPropertyGenerator.UseType.Method || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {								
				if (lg.inputProperty.getNullOption()) {
					// Many-link flags are named after the input name, as are the fields the getters
					// written below read and write; the two must match for the output to compile.
					p("    protected boolean " + lg.inputProperty.getName() + "UseNull;");
				}
				if (lg.inputProperty.getNotNullOption()) {
					p("    protected boolean " + lg.inputProperty.getName() + "UseNotNull;");
				}
			}
		}		

		// Hook for extra fields, written after the generated ones.
		addMoreProperties(); 
		
		
		// Enums and the static blocks are written one level deeper, with lines that carry no
		// leading spaces of their own.
		indent++;
		
		// enums
		propLoop:
		for (PropertyCode pc : alPropertyJfcCode) {
			// Only inputs with a direct property definition can yield enums; path-based inputs are
			// skipped.
			if (pc.inputProperty == null) continue;
			Property prop = pc.inputProperty.getPropertyDef();
			if (prop == null) continue;

			Hub nameValues = prop.getNameValues();
			// Open-ended loop over the name/value list; it stops only at the first element index
			// that returns null.
			for (int i = 0; ; i++) {
				NameValue nameValue = (NameValue) nameValues.elementAt(i);
				// The end of the list has been reached: close the enum if elements were seen, then
				// write the value constants and display-name hub, and go on to the next property.
				if (nameValue == null) {
					if (i > 0) {
						indent--;
						p("}");
					}
	
					// Constant per named entry. Example: property status of java type int with
					// entry Open valued 0 gives STATUS_Open = 0.
					for (int i2 = 0; ; i2++) {
						final String javaType = OAType.getJavaType(prop);
						NameValue nameValue2 = (NameValue) nameValues.elementAt(i2);
						if (nameValue2 == null) break;
						if (nameValue2.getName() == null) continue;
						
						// set up constants for enum/namevalues
						String value = nameValue2.getValue() + "";
						// Types starting with an upper-case letter are objects: String values are
						// quoted, other object types are converted from the text value through
						// OAConv.toObject with a cast.
						if (Character.isUpperCase(javaType.charAt(0))) {
							if (javaType.indexOf("String") >= 0) value = "\"" + value + "\"";
							else value = "(" + javaType + ") OAConv.toObject(" + javaType + ".class, \"" + value + "\")"; 
						}
						
						p("public static final " + javaType + " " +
								prop.getName().toUpperCase() + "_" + nameValue2.getName() + " = " + value + ";");
					}

					// create Hub for DisplayNames
					text = prop.getUpperName();
					// Static Hub<String> of display names, e.g. hubStatus. The block is opened at
					// the first element, and entries whose name is null add no display name.
					int i2 = 0;
					for ( ; ; i2++) {
						NameValue nameValue2 = (NameValue) nameValues.elementAt(i2);
						if (nameValue2 == null) break;
						
						if (i2 == 0) {
							p("public static final Hub<String> hub" + text + ";");
							p("static {");
							p("    hub" + text + " = new Hub<String>(String.class);");
						}
						
						if (nameValue2.getName() == null) continue;
						p("    hub" + text + ".addElement(\"" + nameValue2.getDisplayName() + "\");");
					}
					// i2 above zero means at least one element existed, so a static block was
					// opened and must be closed.
					if (i2 > 0) {
						p("}");
					}
					// Continue the outer loop, since this property's enum, constants and hub are
					// complete.
					continue propLoop;
				}

				// Entries without a name give no enum constant.
				if (nameValue.getName() == null) continue;

				// The enum declaration opens when index 0 is processed, and indent rises for its
				// constants.
				if (i == 0) {
					p("public static enum " + prop.getUpperName() + " {");
					indent++;
				}
				
				// Comma only when another element follows. Entries A, B and C print as A, then B,
				// then C with no trailing comma.
				text = (nameValues.getAt(i+1) == null) ? "" : ",";
				p(nameValue.getName() + text);
			}
		}
		// Undoes the increment made before the enum section.
		indent--;
		
		// Hook for constructor text, placed after the fields and enums and before the accessors.
		_generateConstructor();

		
		// methods
		p("");
		// Multi-select inputs get a lazy hub getter only; all other property inputs get full
		// accessor sets.
		for (PropertyCode pc : alPropertyJfcCode) {
			if (pc.inputProperty.getInputType() == 3) {
				createManyGetterSetter(pc);
			}
			else {
				createGetterSetter(pc, useType);
			}
		}
		
		// Extra methods land between the plain property accessors and the calculated property
		// accessors.
		addMoreMethods();
		
		for (PropertyCode pc : alCalcPropertyJfcCode) {
			p("");
			createGetterSetter(pc, useType);
		}

		// linkOne methods
		for (LinkOneCode lg : alLinkOne) {
			p("");

			// Hook that runs before each single link's accessors are written, so custom text
			// appears just above them.
			getCustomLinkOneCode(lg);
			
			String upperName = lg.linkNameUpper;
			String linkName = lg.linkName;
			// The generated getter caches the object in the field, loading it through getObject
			// the first time the field is null.
			p("    @OAOne");
			p("    public " + lg.toObjectDef.getName() + " get" + upperName + "() {");
			p("        if (" + linkName + " == null) {");
			p("            " + linkName + " = (" + lg.toObjectDef.getName() + ") getObject(P_" + upperName + ");");
			p("        }");
			p("        return " + linkName + ";");
			p("    }");
			
			// The setter replaces the field and fires a change event with the old and new values.
			p("    public void set" + upperName + "(" + lg.toObjectDef.getName() + " newValue) {");
			p("        " + lg.toObjectDef.getName() + " old = this." + linkName + ";");
			p("        this." + linkName + " = newValue;");
			p("        firePropertyChange(P_" + upperName + ", old, this." + linkName + ");");
			p("    }");
			
			
			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {				
				if (lg.inputProperty.getNullOption()) {
					p("    public boolean get" + upperName + "UseNull() {");
					p("        return " + linkName + "UseNull;");
					p("    }");
					p("    public void set" + upperName + "UseNull(boolean newValue) {");
					p("        boolean old = this." + linkName + "UseNull;");
					p("        this." + linkName + "UseNull = newValue;");
					p("        firePropertyChange(P_" + upperName + "UseNull, old, this." + linkName + "UseNull);");
					p("    }");
				}

				if (lg.inputProperty.getNotNullOption()) {
					p("    public boolean get" + upperName + "UseNotNull() {");
					p("        return " + linkName + "UseNotNull;");
					p("    }");
					p("    public void set" + upperName + "UseNotNull(boolean newValue) {");
					p("        boolean old = this." + linkName + "UseNotNull;");
					p("        this." + linkName + "UseNotNull = newValue;");
					p("        firePropertyChange(P_" + upperName + "UseNotNull, old, this." + linkName + "UseNotNull);");
					p("    }");
				}

				p("    public boolean getUse" + upperName + "Search() {");
				p("        return use" + upperName + "Search;");
				p("    }");
				p("    public void setUse" + upperName + "Search(boolean newValue) {");
				p("        boolean old = this.use" + upperName + "Search;");
				p("        this.use" + upperName + "Search = newValue;");
				p("        firePropertyChange(P_Use" + upperName + "Search, old, this.use" + upperName + "Search);");
				p("    }");
				
				p("    public " + lg.toObjectDef.getName() + "Search get" + upperName + "Search() {");
				p("        return this.search" + upperName + ";");
				p("    }");

				// The search setter's parameter type comes from the link property's owner when a
				// link property exists, otherwise from the input's object definition.
				ObjectDef od = (lg.linkProperty !=  null) ? lg.linkProperty.getObjectDef() : lg.inputProperty.getObjectDef();
				p("    public void set" + upperName + "Search(" + od.getName() + "Search newValue) {");
				p("        this.search" + upperName + " = newValue;");
				p("    }");
				
			}
		}

		// Many-link accessors: a lazy hub getter, plus flag accessors whose fields use the input
		// name while the method names use the link name.
		for (LinkManyCode lg : alLinkMany) {
			p("");
			String upperName = lg.linkNameUpper;
			String inputName = lg.inputProperty.getName();
			
			p("    @OAMany");
			p("    public Hub<" + lg.toObjectDef.getName() + "> get" + upperName + "() {");
			p("        if (hub" + upperName + " == null) {");
			p("            hub" + upperName + " = (Hub<" + lg.toObjectDef.getName() + ">) getHub(P_" + upperName + ");");
			p("        }");
			p("        return hub" + upperName + ";");
			p("    }");

			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {				
				if (lg.inputProperty.getNullOption()) {
					p("    public boolean get" + upperName + "UseNull() {");
					p("        return " + inputName + "UseNull;");
					p("    }");
					p("    public void set" + upperName + "UseNull(boolean newValue) {");
					p("        boolean old = this." + inputName + "UseNull;");
					p("        this." + inputName + "UseNull = newValue;");
					p("        firePropertyChange(P_" + upperName + "UseNull, old, this." + inputName + "UseNull);");
					p("    }");
				}

				if (lg.inputProperty.getNotNullOption()) {
					p("    public boolean get" + upperName + "UseNotNull() {");
					p("        return " + inputName + "UseNotNull;");
					p("    }");
					p("    public void set" + upperName + "UseNotNull(boolean newValue) {");
					p("        boolean old = this." + inputName + "UseNotNull;");
					p("        this." + inputName + "UseNotNull = newValue;");
					p("        firePropertyChange(P_" + upperName + "UseNotNull, old, this." + inputName + "UseNotNull);");
					p("    }");
				}
			}
		}

		
		//==============================================================
		p("");
		// reset() and isDataEntered() are written only for the OAObject form, since they call the
		// generated setters and getters.
		if (bHasInputs) {
			addResets(useType);
		}

		// isDataEntered is written one level deeper because its lines carry no leading spaces.
		indent++;
		if (bHasInputs) {
			createIsDataEntered();
		}
		indent--;
	}
	/**
	 * Hook that is empty here and is called once per single link, ahead of its getter.
	 */
	protected void getCustomLinkOneCode(LinkOneCode lg) {
	}
	
	
	/**
	 * Writes reset(), which sets each input back to its cleared state with the same setters the
	 * class exposes, so change events fire as they do for user edits.
	 */
	protected void addResets(JfcPropertyGenerator.UseType useType) {
		p("    public void reset() {");
		for (PropertyCode jc : alPropertyJfcCode) {
			// A property is found either directly or from a path with no links; it is used only
			// for the inactive check below.
			Property prop = jc.inputProperty.getPropertyDef();
			if (prop == null) {
				PropertyPath pp = jc.inputProperty.getPropertyPath();
				if (pp != null && pp.getLinkCount() == 0) {
					AbstractProperty ap = pp.getEndProperty();
					if (ap instanceof Property) prop = (Property) ap;
				}
			}
			if (jc.inputProperty.getInputType() == 3) {
				String name = jc.inputProperty.getCalcUpperName();
				p("        get" + name + "().clear();");
			}
			else {	
				// filterReset is a ready-made statement from the property generator. For a range
				// input, the second statement is made by renaming, e.g. setAmount(null); becomes
				// setAmount2(null);.
				String text = jc.filterReset;
				p("        " + text);
				if (jc.inputProperty.getInputType() == 2) {
					String base = jc.upperPropName;
					text = OAString.convert(text, base, base+"2");
					if (!OAString.isEqual(jc.propName, jc.upperPropName)) {
						base = jc.propName;
						text = OAString.convert(text, base, base+"2");
					}
					p("        " + text);
				}
				// A null objectDef also suppresses the flag resets here, since the inactive note
				// below names the object.
				if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse || objectDef == null) {
					// no extra UseNull/NotNull
				}
				else {				
					if (jc.inputProperty.getNullOption()) {
						// In Search mode an inactive property starts with UseNull true, so by
						// default the search matches rows where it is empty.
						if (useType == JfcPropertyGenerator.UseType.Search && prop != null && prop.getInactive()) {
							text = "set" + jc.upperPropName + "UseNull(true);  // inactive property for " + objectDef.getName();
						}
						else {
							text = "set" + jc.upperPropName + "UseNull(false);";
						}
						p("        " + text);
					}
					if (jc.inputProperty.getNotNullOption()) {
						text = "set" + jc.upperPropName + "UseNotNull(false);";
						p("        " + text);
					}
				}

			}
		}
		// Calculated properties reset the same way, but without the inactive special case.
		for (PropertyCode jc : alCalcPropertyJfcCode) {
			String text = jc.filterReset;
			p("        " + text);
			if (jc.inputProperty.getInputType() == 2) {
				String base = jc.upperPropName;
				text = OAString.convert(text, base, base+"2");
				if (!OAString.isEqual(jc.propName, jc.upperPropName)) {
					base = jc.propName;
					text = OAString.convert(text, base, base+"2");
				}
				p("        " + text);
			}
			
			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {			
				if (jc.inputProperty.getNullOption()) {
					text = "set" + jc.upperPropName + "UseNull(false);";
					p("        " + text);
				}
				if (jc.inputProperty.getNotNullOption()) {
					text = "set" + jc.upperPropName + "UseNotNull(false);";
					p("        " + text);
				}
			}
		}
		// Single links clear the chosen object, their null flags and the nested-search switch.
		for (LinkOneCode lg : alLinkOne) {
			String text = "set" + lg.linkNameUpper + "(null);";
			p("        " + text);
			
			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {				
				if (lg.inputProperty.getNullOption()) {
					text = "set" + lg.linkNameUpper + "UseNull(false);";
					p("        " + text);
				}
				if (lg.inputProperty.getNotNullOption()) {
					text = "set" + lg.linkNameUpper + "UseNotNull(false);";
					p("        " + text);
				}

				text = "setUse" + lg.linkNameUpper + "Search(false);";
				p("        " + text);
			}
		}
		// Many links are cleared by emptying their hub, which the getter creates on demand.
		for (LinkManyCode lg : alLinkMany) {
			String text = "get" + lg.linkNameUpper + "().clear();";
			p("        " + text);
			
			if (useType == JfcPropertyGenerator.UseType.Method  || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse) {
				// no extra UseNull/NotNull
			}
			else {			
				if (lg.inputProperty.getNullOption()) {
					text = "set" + lg.linkNameUpper + "UseNull(false);";
					p("        " + text);
				}
				if (lg.inputProperty.getNotNullOption()) {
					text = "set" + lg.linkNameUpper + "UseNotNull(false);";
					p("        " + text);
				}
			}
		}
		
		// Hook for extra reset statements, written inside reset() before its closing brace.
		addMoreResets();
		p("    }");
	}
	protected void addMoreResets() {}
	
	protected void addMoreStatics() {}
	
	
	protected void addMoreProperties() {}
	protected void addMoreMethods() {}

	
	/**
	 * Writes isDataEntered(), which returns true at the first input holding a value or a set flag
	 * and false when none do.
	 */
	protected void createIsDataEntered() {
		if (!bHasInputs) return;
		p("");
		p("public boolean isDataEntered() {");
		indent++;
		for (PropertyCode jc : alPropertyJfcCode) {
			// Each property fragment carries its own ready-made check line.
			p(jc.isSearchDataEnteredCode);
		}
		for (PropertyCode jc : alCalcPropertyJfcCode) {
			p(jc.isSearchDataEnteredCode);
		}
		// Link checks call the generated getters: a non-null object, set null flags, or the
		// nested-search switch count as entered data.
		for (LinkOneCode lg : alLinkOne) {
			String text = "if (get" + lg.linkNameUpper + "() != null) return true;";
			p(text);
			if (lg.inputProperty.getNullOption()) {
				text = "if (get" + lg.linkNameUpper + "UseNull()) return true;";
				p(text);
			}
			if (lg.inputProperty.getNotNullOption()) {
				text = "if (get" + lg.linkNameUpper + "UseNotNull()) return true;";
				p(text);
			}
			text = "if (getUse" + lg.linkNameUpper + "Search()) return true;";
			p(text);
		}
		for (LinkManyCode lg : alLinkMany) {
			// A many link counts as entered once its hub holds at least one object.
			String text = "if (get" + lg.linkNameUpper + "().getSize() > 0) return true;";
			p(text);
			
			if (lg.inputProperty.getNullOption()) {
				text = "if (get" + lg.linkNameUpper + "UseNull()) return true;";
				p(text);
			}
			if (lg.inputProperty.getNotNullOption()) {
				text = "if (get" + lg.linkNameUpper + "UseNotNull()) return true;";
				p(text);
			}
		}
		p("return false;");
		indent--;
		p("}");
	}
	

	/**
	 * Hook for the constructor; empty here, so no constructor is written by default.
	 */
	protected void _generateConstructor() throws Exception {
	}
	
	
	/**
	 * Lazy hub getter for a multi-select input; no setter is written because callers change the
	 * hub's contents instead.
	 */
	protected void createManyGetterSetter(PropertyCode pc) {
		if (!bHasInputs) return;
		String type = OAType.getWrapperName(pc.inputProperty.getPropertyDef());
		String name = pc.inputProperty.getCalcUpperName();
		
		p("    @OAMany");
		p("    public Hub<" + type + "> get" + name + "() {");
		p("        if (hub" + name + " == null) {");
		p("            hub" + name + " = (Hub<" + type + ">) getHub(P_" + name + ");");
		p("        }");
		p("        return hub" + name + ";");
		p("    }");
	}
	
	
	/**
	 * Writes the accessors for one property input. The model's standard getter/setter template is
	 * reused, range inputs get guard code and a second pair, and enum-backed properties get
	 * conversion helpers.
	 */
	protected void createGetterSetter(PropertyCode pc, JfcPropertyGenerator.UseType useType) {
		if (!bHasInputs) return;
		// Method and Api classes receive no UseNull/UseNotNull accessors.
		boolean bMethodOrApi = (useType == JfcPropertyGenerator.UseType.Method || useType == JfcPropertyGenerator.UseType.ApiRequest || useType == JfcPropertyGenerator.UseType.ApiResponse);
		String text = PropertyDelegate.getAnnotationCode(pc.property, true);
		p("    " + text);

		// The template is stripped of carriage returns so that later searches for braces and names
		// see plain line breaks.
		text = PropertyDelegate.getSimpleOAObjectGeneratedCode(pc.property, pc.propName, pc.upperPropName, true) + " ";
		text = OAString.convert(text, "\r", "");

		// [!propername] [!possiblecalltofirepropertychange] private [!type] [!propertyname];
		// public [!type] get[!propername]() {
		// return this.[!lowercasepropname];
		// }
		// public void set[!propername]([!type] newValue) {
		// if (this.[!propertyname] != newValue) {
		// this.[!propertyname] = newValue;
		//		
		// [!possiblecalltofirepropertychange]
		// }
		
		int pos = text.indexOf("newValue) ");
		pos = text.indexOf('{', pos);

		// For a range input, the setter's final brace is replaced by a guard that keeps the first
		// value at most the second. Example: int amount set to 10 while amount2 is 5 calls
		// setAmount2(10).
		if (pc.inputProperty.getInputType() == 2) {
			String propName = pc.propName;
			String upperName = pc.upperPropName;
			
			// Guards are skipped while the object is loading, so stored values are not rewritten
			// during a load.
			String guard = "    if (isLoading()) return;\n";
			if (OAType.isPrimitive(pc.property)) {
				guard += "    if (" + propName + " > " + propName + "2) set" + upperName + "2(this." + propName + ");\n";
			}
			else if (pc.property.getType().equalsIgnoreCase("DateTime")) {
				// For DateTime, a missing or earlier second value is set to the first value plus
				// one day.
				guard += "    if (" + propName +	" != null) {\n" +
						 "        if (" + propName + "2 == null) set" + upperName + "2(this." + propName + ".addDays(1));\n" + 
						 "        else if (" + propName + ".compareTo(" + propName + "2) > 0) set" + upperName + "2(this." + propName + ".addDays(1));\n" + 
						 "    }\n";
			}
			else {
				guard += "    if (" +	propName + " != null) {\n" +
					 "        if (" + propName + "2 == null) set" + upperName + "2(this." + propName + ");\n" + 
					 "        else if (" + propName + ".compareTo(" + propName + "2) > 0) set" + upperName + "2(this." + propName + ");\n" + 
					 "    }\n";
			}
			guard += "}";

			// Everything from the last brace on is cut and the guard, which ends with its own
			// brace, is put in its place to close the setter again.
			pos = text.lastIndexOf('}');
			text = text.substring(0, pos) + "$$";
			text = OAString.convert(text, "$$", guard);
		}
		text = text + " ";
		p("    " + text);
		
		// Second accessor pair for a range input, made by renaming the template: getAmount(
		// becomes getAmount2( and P_Amount, becomes P_Amount2, while "public void set" is shielded
		// by a placeholder during the renames.
		if (pc.inputProperty.getInputType() == 2) {

			text = "";
			//get2
			text = PropertyDelegate.getSimpleOAObjectGeneratedCode(pc.property, pc.propName, pc.upperPropName, true) + " ";
			text = OAString.convert(text, "\r", "");

			String propName = pc.propName;
			String upperName = pc.upperPropName;
			
			//convert back to getting setting #2
			text = OAString.convert(text, "public void set", "XXX");
			text = OAString.convert(text, propName, propName + "2");
			text = OAString.convert(text, upperName + "(", upperName + "2(");
			text = OAString.convert(text, upperName + ",", upperName + "2,");
			text = OAString.convert(text, "XXX", "public void set");
			
			// The second setter pushes the first value down when it now exceeds the second, e.g.
			// amount 10 and a new amount2 of 5 call setAmount(5).
			String guard = "    if (isLoading()) return;\n";
			if (OAType.isPrimitive(pc.property)) {
				guard += "    if (" + propName + " > " + propName + "2) set" + upperName + "(this." + propName + "2);\n";
			}
			else {
				guard += "    if (" +	propName + " != null && " + propName + "2 != null) {\n" +
						 "        if (" + propName + ".compareTo(" + propName + "2) > 0) set" + upperName + "(this." + propName + "2);\n" + 
						 "    }\n";
			}
			
			guard += "}";

			pos = text.lastIndexOf('}');
			text = text.substring(0, pos) + "$$";
			text = OAString.convert(text, "$$", guard);

			p("    " + text);
		}			
		
		// Enum helpers are written when the property has name/values. A path-ended property wins
		// and prefixes the enum type with its owner class, e.g. Order.Status.
		Property property = null;
		String propertyPrefix = "";
		if (pc.propertyPath == null && pc.property instanceof Property && ((Property)pc.property).getNameValues().getSize() > 0) {
			property = (Property) pc.property;
		}
		if (pc.propertyPath != null && pc.propertyPath.getEndProperty() instanceof Property && ((Property)pc.propertyPath.getEndProperty()).getNameValues().size() > 0) {
			property = (Property) pc.propertyPath.getEndProperty();
			propertyPrefix = property.getObjectDef().getName() + ".";
		}
		if (property != null) {
			indent++;
			// String-backed enums store the constant name. Int accessors use the ordinal: with
			// values A and B, setXxxInt(1) stores "B" and setXxxInt(5) stores null.
			if (property.getType().equals("String")) {
				p("");
				p("public int get" + property.getUpperName() + "Int() {");
				p("    " + propertyPrefix + property.getUpperName() + " " + property.getName() + " = get" + property.getUpperName() + "Enum();");
				p("    if (" + property.getName() + " == null) return -1;");
				p("    return " + property.getName() + ".ordinal();");
				p("}");
				p("");
				p("public void set" + property.getUpperName() + "Int(int val) {");
				p("    if (val < 0 || val >= " + propertyPrefix + property.getUpperName() + ".values().length) set" + property.getUpperName() + "((String) null);");
				p("    else set" + property.getUpperName() + "Enum(" + propertyPrefix + property.getUpperName() + ".values()[val]);");
				p("}");
			}
			else {
				p("");
				p("public String get" + property.getUpperName() + "String() {");
				p("    " + propertyPrefix + property.getUpperName() + " " + property.getName() + " = get" + property.getUpperName() + "Enum();");
				p("    if (" + property.getName() + " == null) return null;");
				p("    return " + property.getName() + ".name();");
				p("}");
				p("public void set" + property.getUpperName() + "String(String val) {");
				p("    int x = -1;");
				p("    if (OAString.isNotEmpty(val)) {");
				p("        try {");
				p("            " + propertyPrefix + property.getUpperName() + " " + property.getName() + " = " + propertyPrefix + property.getUpperName() + ".valueOf(val);");
				p("            if (" + property.getName() + " != null) x = " + property.getName() + ".ordinal();");
				p("        } catch (IllegalArgumentException e) {");
				p("        }");
				p("    }");
				p("    if (x < 0) setNull(P_" + property.getUpperName() + ");");
				p("    else set" + property.getUpperName() + "(x);");
				p("}");
			}

			p("");				
			// The Enum accessors convert between the stored value and the enum constant: by name
			// for strings, by ordinal for numbers, with out-of-range ordinals read as null.
			if (property.getType().equals("String")) {
				p("public " + propertyPrefix + property.getUpperName() + " get" + property.getUpperName() + "Enum() {");
				p("    String val = get" + property.getUpperName() + "();");
				p("    if (OAString.isEmpty(val)) return null;");
				p("    " + propertyPrefix + property.getUpperName() + " " + property.getName() + " = " + propertyPrefix + property.getUpperName() + ".valueOf(val);");
				p("    return " + property.getName() + ";");
				p("}");
				p("");
				p("public void set" + property.getUpperName() + "Enum(" + propertyPrefix + property.getUpperName() + " val) {");
				p("    String sval = (val == null ? null : val.name());");
				p("    set" + property.getUpperName() + "(sval);");
				p("}");
			}
			else {
				p("public " + propertyPrefix + property.getUpperName() + " get" + property.getUpperName() + "Enum() {");
				p("    if (isNull(P_" + property.getUpperName() + ")) return null;");
				p("    final int val = get" + property.getUpperName() + "();");
				p("    if (val < 0 || val >= " + propertyPrefix + property.getUpperName() + ".values().length) return null;");
				p("    return " + propertyPrefix + property.getUpperName() + ".values()[val];");
				p("}");
				p("");
				p("public void set" + property.getUpperName() + "Enum(" + propertyPrefix + property.getUpperName() + " val) {");
				p("    if (val == null) {");
				p("        setNull(P_" + property.getUpperName() + ");");
				p("    }");
				p("    else {");
				p("        set" + property.getUpperName() + "(val.ordinal());");
				p("    }");
				p("}");
			}
			indent--;
		}
		
		
		// Flag accessors fire change events under the P_ constants written earlier, so the names
		// here must match those constants.
		text = pc.upperPropName;
		
		if (pc.inputProperty.getNullOption() && !bMethodOrApi) {
			p("    public boolean get" + text + "UseNull() {");
			p("        return " + pc.propName + "UseNull;");
			p("    }");

			p("    public void set" + text + "UseNull(boolean newValue) {");
			p("        boolean old = this." + pc.propName + "UseNull;");
			p("        this." + pc.propName + "UseNull = newValue;");
			p("        firePropertyChange(P_" + text + "UseNull, old, this." + pc.propName + "UseNull);");
			p("    }");
		}

		if (pc.inputProperty.getNotNullOption() && !bMethodOrApi) {
			p("    public boolean get" + text + "UseNotNull() {");
			p("        return " + pc.propName + "UseNotNull;");
			p("    }");

			p("    public void set" + text + "UseNotNull(boolean newValue) {");
			p("        boolean old = this." + pc.propName + "UseNotNull;");
			p("        this." + pc.propName + "UseNotNull = newValue;");
			p("        firePropertyChange(P_" + text + "UseNotNull, old, this." + pc.propName + "UseNotNull);");
			p("    }");
		}

	}
	
	
	/**
	 * Returning null writes nothing; a non-null result is printed as its own line just above the
	 * class declaration.
	 */
	public String getAnnotation() {
		return null;
	}
	
	/**
	 * Returning null or an empty string leaves out the implements clause.
	 */
	public String getImplements() {
		return null;
	}
	
	
}
