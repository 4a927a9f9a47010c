/*
 * Generates Java source text for Swing components bound to one model property, along with the
 * matching search SQL fragments, reset statements and table-column pieces. A constructor gathers
 * its arguments into inputProperty, objectDef and useType, then calls setup. setup derives the
 * naming strings for the use type, creates one PropertyCode, resolves the end property and its
 * names, and runs createSearchCode. Afterwards getJfcCode picks a single builder method: it does
 * this itself for calculated properties and goes through _getJfcCode for the rest. That builder
 * writes component names, declarations, and the create, get and table method bodies into the same
 * PropertyCode, and getJfcCode then adds reset code and a search-table label. Every builder
 * overwrites fields of that one shared PropertyCode, so the result reflects the last builder that
 * ran.
 */
package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.ObjectDefDelegate;

/**
 * Each instance serves one property, and the naming fields that setup fills (objectName,
 * getHubName, nameSuffix) are spliced verbatim into every generated line, so a wrong value there
 * shows up in every emitted statement.
 */
public class JfcPropertyGenerator {
	/**
	 * When true, getJfcCode also builds a searchTableLabel outside Search use, so read-only
	 * screens get the same table label text as search screens.
	 */
	boolean bReadOnly;
	/**
	 * The single output object: setup creates it, every get...JfcCode method writes into it, and
	 * getJfcCode returns it to the caller.
	 */
	PropertyCode propertyCode;
	/**
	 * Supplies the path, the property definition, the name and display overrides, the null and
	 * not-null options, the filter and the input type, which drive both the naming and the
	 * generated code.
	 */
	InputProperty inputProperty;
	/**
	 * The end property that setup resolves: the input's property definition when there is one,
	 * otherwise the end property of its path.
	 */
	AbstractProperty abstractProperty;

	/**
	 * Chooses the naming scheme in setup and several component choices in _getJfcCode and in the
	 * builders.
	 */
	public static enum UseType {
		Regular, // prop
		Search, // searchProp
		Filter, // filterX
		Method, // X
		TableConfig, // tableConfigProp
		ApiRequest,
		ApiResponse
	};

	/**
	 * Stays Regular unless a constructor passes a non-null value. The (ObjectDef, InputProperty,
	 * UseType) constructor assigns its argument as it is, and setup then treats a null as Regular.
	 */
	UseType useType = UseType.Regular;
	/**
	 * For Filter and Method uses this name is spliced into objectName; for ApiRequest and
	 * ApiResponse it is the source of objectName. setup replaces a null with an empty string.
	 */
	String useTypeName;
	/**
	 * setup sets exactly one of these seven flags from useType, with a null useType counting as
	 * Regular.
	 */
	boolean bIsRegular;
	boolean bIsForSearch;
	boolean bIsForFilter;
	boolean bIsForMethod;
	boolean bIsForApiRequest;
	boolean bIsForApiResponse;
	boolean bIsForTableConfig;
	private boolean bMany;

	/**
	 * Keeps the caller's ObjectDef and InputProperty as given; bReadOnly stays false.
	 */
	public JfcPropertyGenerator(ObjectDef od, InputProperty ip, UseType useType) {
		this.objectDef = od;
		inputProperty = ip;
		this.useType = useType;
		setup();
	}

	/**
	 * Shorthand for an editable generator with Regular use.
	 */
	public JfcPropertyGenerator(Property prop) {
		this(prop, false, null);
	}

	/**
	 * Wraps the Property in a new InputProperty and leaves objectDef null, so setup takes the
	 * ObjectDef from that InputProperty.
	 */
	public JfcPropertyGenerator(Property prop, boolean bReadOnly, UseType useType) {
		this.bReadOnly = bReadOnly;

		inputProperty = new InputProperty(prop);

		if (useType != null) {
			this.useType = useType;
		}
		setup();
	}

	/**
	 * Shorthand for an editable generator with Regular use on a calculated property.
	 */
	public JfcPropertyGenerator(CalcProperty prop) {
		this(prop, false, null);
	}

	/**
	 * Gives a fresh InputProperty only the calculated property's ObjectDef and a one-step path
	 * naming it. When the InputProperty has no definition, setup resolves the property through
	 * that path's end property.
	 */
	public JfcPropertyGenerator(CalcProperty prop, boolean bReadOnly, UseType useType) {
		this.bReadOnly = bReadOnly;
		inputProperty = new InputProperty();

		if (useType != null) {
			this.useType = useType;
		}
		inputProperty.setObjectDef(prop.getObjectDef());
		inputProperty.setPropertyPath(new PropertyPath(prop.getObjectDef(), prop.getName()));
		setup();
	}

	/**
	 * Editable generator with Regular use for a property reached through a path.
	 */
	public JfcPropertyGenerator(ObjectDef od, PropertyPath propPath) {
		this(od, propPath, false, null);
	}

	public JfcPropertyGenerator(ObjectDef od, PropertyPath propPath, boolean bReadOnly) {
		this(od, propPath, bReadOnly, null);
	}

	/**
	 * objectDef is the caller's ObjectDef and drives the generated class names, while the
	 * InputProperty receives the path's starting ObjectDef. The two need not be the same.
	 */
	public JfcPropertyGenerator(ObjectDef od, PropertyPath propPath, boolean bReadOnly, UseType useType) {
		this.objectDef = od;
		this.bReadOnly = bReadOnly;
		inputProperty = new InputProperty();
		if (useType != null) {
			this.useType = useType;
		}
		inputProperty.setObjectDef(propPath.getFromObjectDef());
		inputProperty.setPropertyPath(propPath);
		setup();
	}

	/*
	 * useType is prop, searchProp, filterProp, apiRequest, apiResponse; useTypeName is the filter name.
	 * bMany = true means this is a filter on an existing many prop: od = root ObjectDef, inputProperty = inputProperty using filter
	 * (example: searchRequest, filterprop or other)
	 */
	public JfcPropertyGenerator(ObjectDef od, InputProperty inputProperty, boolean bReadOnly, UseType useType, String useTypeName) {
		// Same as the full constructor with bMany false.
		this(od, inputProperty, bReadOnly, useType, useTypeName, false);
	}

	/**
	 * Main constructor for search, filter, method, table-config and API inputs. A null useType
	 * keeps Regular, and a null useTypeName becomes empty in setup.
	 */
	public JfcPropertyGenerator(ObjectDef od, InputProperty inputProperty, boolean bReadOnly, UseType useType, String useTypeName,
			boolean bMany) {
		this.objectDef = od;
		this.inputProperty = inputProperty;
		this.bReadOnly = bReadOnly;
		if (useType != null) {
			this.useType = useType;
		}
		this.useTypeName = useTypeName;
		this.bMany = bMany;
		setup();
	}

	/**
	 * The ObjectDef whose name and lower name prefix objectName and objectLowerName, except in API
	 * uses. Some builders also scan its link, file and BLOB properties.
	 */
	ObjectDef objectDef;
	/**
	 * The data property whose lengths, type, format, tooltip and table code feed every builder.
	 * setup sets it when the end property is an AbstractDataProperty, and getJfcCode replaces it
	 * with calcProperty after a calculated builder has run.
	 */
	AbstractDataProperty dataProperty;
	/**
	 * Set only when the end property is a Property; _getJfcCode and several builders read it
	 * directly, without a null check.
	 */
	Property property;
	/**
	 * Set only when the end property is a CalcProperty; getJfcCode routes on whether it is null.
	 */
	CalcProperty calcProperty;
	/**
	 * The class name used in every generated P_ constant reference, for example Order, OrderSearch
	 * or OrderOpenFilter for an ObjectDef named Order.
	 */
	String objectName;
	String objectLowerName;
	/**
	 * Hub field name text that setup derives for each use type.
	 */
	String hubName;
	/**
	 * Expression text for the hub passed to generated components. It always ends in Hub(), for
	 * example getHub() or getModel().getOrderSearchHub().
	 */
	String getHubName;
	/**
	 * A suffix for each use type; getLabelJfcCode appends it to the property constant when it
	 * builds a name/value hub.
	 */
	String nameSuffix;

	/**
	 * Derives all naming state from useType and objectDef, resolves the end property, fills the
	 * first label, column and path names, and finishes by building the search code. Every
	 * constructor calls it as its last step.
	 */
	protected void setup() {
		// Keeps later concatenations from putting the text null into class names, for example
		// OrdernullFilter.
		if (useTypeName == null) {
			useTypeName = "";
		}

		// Constructors that take no ObjectDef leave this field null, so the InputProperty's
		// ObjectDef is used in its place.
		if (objectDef == null) {
			objectDef = inputProperty.getObjectDef();
		}

		bIsRegular = (useType == null || useType == UseType.Regular);
		bIsForFilter = (useType == UseType.Filter);

		bIsForSearch = (useType == UseType.Search);
		bIsForMethod = (useType == UseType.Method);
		bIsForTableConfig = (useType == UseType.TableConfig);
		bIsForApiRequest = (useType == UseType.ApiRequest);
		bIsForApiResponse = (useType == UseType.ApiResponse);

		// Names for each use type, traced for an ObjectDef named Order. Regular gives Order and
		// getHub(). Search gives OrderSearch and getModel().getOrderSearchHub(). TableConfig gives
		// OrderTableConfig and getModel().getHub(). Filter with useTypeName Open gives
		// OrderOpenFilter and getModel().getFilterHub().
		if (this.bIsRegular) {
			objectName = objectDef.getName();
			objectLowerName = objectDef.getLowerName();
			hubName = "hub";
			getHubName = "get";
			nameSuffix = "";
		} else if (useType == UseType.Search) {
			objectName = objectDef.getName() + "Search";
			objectLowerName = objectDef.getLowerName() + "Search";
			hubName = "hub" + objectDef.getName();
			getHubName = "getModel().get" + objectDef.getName();
			getHubName += "Search";
			nameSuffix = "Search";
		} else if (useType == UseType.TableConfig) {
			objectName = objectDef.getName() + "TableConfig";
			objectLowerName = objectDef.getLowerName() + "TableConfig";
			hubName = "hub";
			getHubName = "getModel().get";
			nameSuffix = "TableConfig";
		} else if (bIsForFilter) {
			objectName = objectDef.getName() + useTypeName + "Filter";
			objectLowerName = objectDef.getLowerName() + useTypeName + "Filter";
			hubName = "hub" + objectDef.getName();
			getHubName = "getModel().get";
			getHubName += "Filter";
			nameSuffix = "Filter";
		} else if (bIsForMethod) {
			objectName = objectDef.getName() + useTypeName + "Method";
			objectLowerName = objectDef.getLowerName() + useTypeName + "Method";
			hubName = "hub" + objectDef.getName();
			getHubName = "getModel().get";
			getHubName += "";
			nameSuffix = "Method";
		} else if (bIsForApiRequest) {
			objectName = OAString.mfcu(useTypeName) + "Request";
			objectLowerName = useTypeName + "Request";
			// hubName is built from the objectName assigned in this branch.
			hubName = "hub" + objectName;
			getHubName = "getModel().get";
			getHubName += "";
			nameSuffix = "ApiRequest";
		} else if (bIsForApiResponse) {
			objectName = OAString.mfcu(useTypeName) + "Response";
			objectLowerName = useTypeName + "Response";
			hubName = "hub" + objectName;
			getHubName = "getModel().get";
			getHubName += "";
			nameSuffix = "ApiResponse";
		}
		// Every branch leaves a prefix and this suffix completes it, for example get plus Hub()
		// for Regular use.
		getHubName += "Hub()";

		// Each setup creates a fresh PropertyCode, links it back to this generator and seeds it
		// with the input's path and definition.
		propertyCode = new PropertyCode();
		propertyCode.generator = this;
		propertyCode.inputProperty = inputProperty;
		propertyCode.propertyPath = this.inputProperty.getPropertyPath();
		propertyCode.property = this.inputProperty.getPropertyDef();
		// The default expansion. getTextAreaJfcCode and getConsoleJfcCode lower it to 90, and
		// getLabelJfcCode sets 95 again for values longer than the display width.
		propertyCode.expandPercentage = 95;

		// Precondition: the input must carry either a property definition or a path. With neither,
		// the path is null and the next call fails with a NullPointerException.
		if (propertyCode.property != null) {
			abstractProperty = propertyCode.property;
		} else {
			abstractProperty = propertyCode.propertyPath.getEndProperty();
		}

		// At most one of property and calcProperty is set; a path that ends in any other kind of
		// property leaves both null.
		if (abstractProperty instanceof Property) {
			property = (Property) abstractProperty;
		} else if (abstractProperty instanceof CalcProperty) {
			calcProperty = (CalcProperty) abstractProperty;
		}
		// Data properties also seed the column width from their grid column length; some branches
		// below overwrite it.
		if (abstractProperty instanceof AbstractDataProperty) {
			dataProperty = (AbstractDataProperty) abstractProperty;
			propertyCode.property = (AbstractDataProperty) abstractProperty;
			propertyCode.columnWidth = propertyCode.property.getGridColumnLength();
		}

		// Names come from one of three sources. An explicit definition uses the input's calculated
		// names and the definition's display name, with no path. A path with links uses the path's
		// default names. A plain path uses the input's own names.
		if (inputProperty.getPropertyDef() != null) {
			propertyCode.propName = inputProperty.getCalcName();
			propertyCode.upperPropName = inputProperty.getCalcUpperName();

			propertyCode.labelName = propertyCode.property.getDisplayName();
			propertyCode.columnName = propertyCode.property.getDisplayName();
			propertyCode.path = null;

		} else if (propertyCode.propertyPath == null || propertyCode.propertyPath.getLinkCount() != 0) {
			// Case of a path with links. The column header joins two display names, so ObjectDef
			// display Customer and property display Name give Customer Name, and path holds the
			// full property path text.
			propertyCode.propName = propertyCode.propertyPath.getDefaultName();
			propertyCode.upperPropName = OAString.mfcu(propertyCode.propertyPath.getDefaultUpperName());
			propertyCode.labelName = propertyCode.propertyPath.getDefaultDisplayName(false);
			propertyCode.columnName = objectDef.getDisplayName() + " " + abstractProperty.getDisplayName();
			propertyCode.path = propertyCode.propertyPath.getPropertyPath();
		} else {
			// Case of a zero-link path. A data property supplies its grid column name and width,
			// and path is just the property name.
			if (abstractProperty instanceof AbstractDataProperty) {
				AbstractDataProperty adp = (AbstractDataProperty) abstractProperty;
				propertyCode.property = adp;
				propertyCode.propName = inputProperty.getName();
				propertyCode.upperPropName = inputProperty.getUpperName();
				propertyCode.labelName = adp.getDisplayName();
				propertyCode.columnName = adp.getGridColumnName();
				propertyCode.columnWidth = adp.getGridColumnLength();
				propertyCode.path = adp.getName();
			} else {
				propertyCode.propName = inputProperty.getName();
				propertyCode.upperPropName = inputProperty.getUpperName();
				propertyCode.labelName = abstractProperty.getDisplayName();
				propertyCode.columnName = abstractProperty.getDisplayName();
				propertyCode.path = abstractProperty.getName();
			}
		}

		// user override property/upper name
		if (OAString.isNotEmpty(inputProperty.getName())) {
			propertyCode.propName = inputProperty.getName();
		}
		if (OAString.isNotEmpty(inputProperty.getUpperName())) {
			propertyCode.upperPropName = inputProperty.getUpperName();
		}

		// A single display-name override replaces both the form label and the table column header.
		if (OAString.isNotEmpty(inputProperty.getDisplayName())) {
			propertyCode.labelName = inputProperty.getDisplayName();
			propertyCode.columnName = inputProperty.getDisplayName();
		}

		// Runs on every construction, so the resolved propertyCode.property must be non-null here,
		// because createSearchCode reads its type straight away.
		createSearchCode();
	}

	/**
	 * Builds two fragments for a generated search class. searchGetSqlCode appends one AND-joined
	 * condition to a local sql string and the matching value to args. isSearchDataEnteredCode
	 * returns true when any criterion is set. Cases are tried in order: date or time, range, exact
	 * primitive value, and string matching last. The first three return once they have appended,
	 * so later cases never add to them.
	 */
	public void createSearchCode() {
		PropertyCode pc = propertyCode;

		// Range input makes the generated class use a second bound with the same name plus a
		// trailing 2, such as amount2.
		boolean bUseRange = pc.inputProperty.getInputType() == 2; // range

		String oatype = pc.property.getType();
		String sqlType = "";
		String elseWord = "";

		// The column expression inside the generated SQL text: the linked path's PP string, or a
		// class constant such as OrderSearch.P_Amount when there are no links.
		String pp;
		if (pc.propertyPath != null && pc.propertyPath.getLinkCount() > 0) {
			pp = pc.propertyPath.getPPString();
		} else {
			pp = objectName + ".P_" + pc.upperPropName;
		}

		// The null and not-null options come first, and elseWord chains the clauses that follow.
		// With both options on, the generated code reads if (xUseNull) ... else if (xUseNotNull)
		// ... else if (x != null) ..., so at most one condition per property reaches sql.
		pc.searchGetSqlCode = "";
		if (pc.inputProperty.getNullOption()) {
			// With propName status and the option on, the generated code tests the boolean flag
			// field statusUseNull rather than the value and appends the column followed by = null.
			pc.searchGetSqlCode += "if (" + pc.propName + "UseNull) {\n    if (sql.length() > 0) sql += \" AND \";\n";
			pc.searchGetSqlCode += "    sql += " + pp + " + \" = null\";\n}\n";
			elseWord = "else ";
		}
		if (pc.inputProperty.getNotNullOption()) {
			// The not-null clause follows the same pattern with != null. When both options exist
			// it is chained after the null clause.
			pc.searchGetSqlCode += elseWord + "if (" + pc.propName + "UseNotNull) {\n    if (sql.length() > 0) sql += \" AND \";\n";
			pc.searchGetSqlCode += "    sql += " + pp + " + \" != null\";\n}\n";
			elseWord = "else ";
		}

		// Dates and times compare the field itself. In range mode, a second bound that is set and
		// different gives >= and <= with two args; a missing or equal second bound falls back to a
		// single equality.
		if (OAType.isDateOrTime(oatype)) {
			pc.searchGetSqlCode += elseWord + "if (" + pc.propName + " != null) {\n    if (sql.length() > 0) sql += \" AND \";\n";
			if (bUseRange) {
				// For propName created the generated test reads created2 != null &&
				// !created.equals(created2). Two bounds on the same day therefore produce one
				// equality and one argument.
				pc.searchGetSqlCode += "    if (" + pc.propName + "2 != null && !" + pc.propName + ".equals(" + pc.propName + "2)) {\n";
				pc.searchGetSqlCode += "        sql += " + pp + " + \" >= ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, this." + pc.propName + ");\n";
				pc.searchGetSqlCode += "        sql += \" AND \" + " + pp + " + \" <= ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, this." + pc.propName + "2);\n";
				pc.searchGetSqlCode += "    }\n";
				pc.searchGetSqlCode += "    else {\n";
				pc.searchGetSqlCode += "        sql += " + pp + " + \" = ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, this." + pc.propName + ");\n";
				pc.searchGetSqlCode += "    }\n";
			} else {
				// Without range mode a date is matched exactly, with one placeholder and one
				// argument.
				pc.searchGetSqlCode += "    sql += " + pp + " + \" = ?\";\n";
				pc.searchGetSqlCode += "    args = OAArray.add(Object.class, args, this." + pc.propName + ");\n";
			}
			pc.searchGetSqlCode += "}\n";

			// A date criterion counts as entered when the first value or either option flag is
			// set; the second bound on its own does not count.
			pc.isSearchDataEnteredCode = "if (get" + pc.upperPropName + "() != null) return true;\n";
			if (pc.inputProperty.getNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNull()) return true;\n";
			}
			if (pc.inputProperty.getNotNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNotNull()) return true;\n";
			}
			return;
		}

		// Ranges for other types. Primitives cannot hold null, so the generated code tests
		// isNull(P_X) and compares with !=, while object types test for null and compare with
		// equals.
		if (bUseRange) {
			if (OAType.isPrimitive(pc.property)) {
				// For upper name Qty the generated code checks !isNull(P_Qty). It then checks
				// !isNull(P_Qty2) and qty != qty2 before using both bounds.
				pc.searchGetSqlCode += elseWord + "if (!isNull(P_" + pc.upperPropName + ")) {\n    if (sql.length() > 0) sql += \" AND \";\n";
				pc.searchGetSqlCode += "    if (!isNull(P_" + pc.upperPropName + "2) && " + pc.propName + " != " + pc.propName
						+ "2) {\n";
				pc.searchGetSqlCode += "        sql += " + pp + " + \" >= ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, get" + pc.upperPropName + "());\n";
				pc.searchGetSqlCode += "        sql += \" AND \" + " + pp + " + \" <= ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, get" + pc.upperPropName + "2());\n";
				pc.searchGetSqlCode += "    }\n";
				pc.searchGetSqlCode += "    else {\n";
				pc.searchGetSqlCode += "        sql += " + pp + " + \" = ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, get" + pc.upperPropName + "());\n";
				pc.searchGetSqlCode += "    }\n";
				pc.searchGetSqlCode += "}\n";

				// Only the first bound decides whether primitive range data was entered.
				pc.isSearchDataEnteredCode = "if (!isNull(P_" + pc.upperPropName + ")) return true;\n";
			} else {
				// Object ranges go through the getters, for example getAmount() and getAmount2(),
				// both in the test and in the values added to args.
				pc.searchGetSqlCode += elseWord + "if (get" + pc.upperPropName + "() != null) {\n    if (sql.length() > 0) sql += \" AND \";\n";
				pc.searchGetSqlCode += "    if (get" + pc.upperPropName + "2() != null && !get" + pc.upperPropName + "().equals(get"
						+ pc.upperPropName + "2())) {\n";
				pc.searchGetSqlCode += "        sql += " + pp + " + \" >= ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, get" + pc.upperPropName + "());\n";
				pc.searchGetSqlCode += "        sql += \" AND \" + " + pp + " + \" <= ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, get" + pc.upperPropName + "2());\n";
				pc.searchGetSqlCode += "    }\n";
				pc.searchGetSqlCode += "    else {\n";
				pc.searchGetSqlCode += "        sql += " + pp + " + \" = ?\";\n";
				pc.searchGetSqlCode += "        args = OAArray.add(Object.class, args, get" + pc.upperPropName + "());\n";
				pc.searchGetSqlCode += "    }\n";
				pc.searchGetSqlCode += "}\n";

				pc.isSearchDataEnteredCode = "if (get" + pc.upperPropName + "() != null) return true;\n";
			}

			// Both range subcases add the option flags to the entered check, so ticking UseNull
			// alone counts as entered data.
			if (pc.inputProperty.getNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNull()) return true;\n";
			}
			if (pc.inputProperty.getNotNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNotNull()) return true;\n";
			}
			return;
		}

		// else, exact value ...
		if (OAType.isPrimitive(pc.property)) {
			// Exact primitive match: isNull(P_X) decides whether a value was typed, and then one
			// equality takes the primitive field itself as its argument.
			pc.searchGetSqlCode += elseWord + "if (!isNull(P_" + pc.upperPropName + ")) {\n";
			pc.searchGetSqlCode += "    if (sql.length() > 0) sql += \" AND \";\n";
			pc.searchGetSqlCode += "    sql += " + pp + " + \" = ?\";\n";
			pc.searchGetSqlCode += "    args = OAArray.add(Object.class, args, this." + pc.propName + ");\n";
			pc.searchGetSqlCode += "}";

			pc.isSearchDataEnteredCode = "if (!isNull(P_" + pc.upperPropName + ")) return true;\n";
			if (pc.inputProperty.getNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNull()) return true;\n";
			}
			if (pc.inputProperty.getNotNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNotNull()) return true;\n";
			}
			return;
		}

		// string
		pc.searchGetSqlCode += elseWord + "if (!OAString.isEmpty(this." + pc.propName + ")) {\n";
		pc.searchGetSqlCode += "    if (sql.length() > 0) sql += \" AND \";\n";
		// Strings whose field OAString.isEmpty reports empty add no condition. For a Property with
		// getUniqueId true, the value only has each * turned into %; every other string goes
		// through OAString.convertToLikeSearch. The generated code then uses LIKE on the
		// uppercased value when it contains %, so AB* becomes LIKE AB%, and plain equality on the
		// unchanged value otherwise.
		if (pc.property instanceof Property && ((Property) pc.property).getUniqueId()) {
			pc.searchGetSqlCode += "    String val = " + pc.propName + ".replace(\"*\", \"%\");\n";
		} else {
			pc.searchGetSqlCode += "    String val = OAString.convertToLikeSearch(" + pc.propName + ");\n";
		}
		pc.searchGetSqlCode += "    if (val.indexOf(\"%\") >= 0) {\n";
		pc.searchGetSqlCode += "        val = val.toUpperCase();\n";
		pc.searchGetSqlCode += "        sql += " + pp + " + \" LIKE ?\";\n";
		pc.searchGetSqlCode += "    }\n";
		pc.searchGetSqlCode += "    else {\n";
		pc.searchGetSqlCode += "        sql += " + pp + " + \" = ?\";\n";
		pc.searchGetSqlCode += "    }\n";

		// The value is added once whichever operator was chosen, which keeps args in step with the
		// single ? placeholder.
		pc.searchGetSqlCode += "    args = OAArray.add(Object.class, args, val);\n";
		pc.searchGetSqlCode += "}";

		// A string counts as entered when its getter returns non-null or when either option flag
		// is set.
		pc.isSearchDataEnteredCode = "if (get" + pc.upperPropName + "() != null) return true;\n";
		if (pc.inputProperty.getNullOption()) {
			pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNull()) return true;\n";
		}
		if (pc.inputProperty.getNotNullOption()) {
			pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNotNull()) return true;\n";
		}
	}

	/*
	 * Chooses and builds the JFC component code, the search/filter reset code and the
	 * search table label for a property.
	 */
	public PropertyCode getJfcCode() {
	
	    // Calculated properties choose their component here without going through _getJfcCode.
	    // Search, table-config and filter uses always get a checkbox, whatever the type.
	    if (calcProperty != null) {
	        propertyCode.needsTab = calcProperty.getUseUITab();
	        if (bIsForSearch || bIsForTableConfig) {
	            getCheckBoxJfcCode();
	        } else if (bIsForFilter) {
	            getCheckBoxJfcCode();
	        } else if (calcProperty.getType().equals("BLOB")) {
	            // BLOB calculated properties: a PDF together with an image name gives a label, an
	            // image or icon name gives an image panel, a PDF alone gives a view button, and
	            // anything else gives a label.
	            if (calcProperty.getPdf() && calcProperty.getImageName()) {
	                getLabelJfcCode();
	            } else if (calcProperty.getImageName()) {
	                getImagePanelJfcCode();
	            } else if (calcProperty.getIconName()) {
	                getImagePanelJfcCode();
	            } else if (calcProperty.getPdf()) {
	                getViewPdfJfcCode();
	            } else {
	                getLabelJfcCode();
	            }
	        } else if (calcProperty.getType().equals("String (Long)")) {
	            // Long strings become an HTML editor, a read-only HTML report pane, or a text
	            // area.
	            if (calcProperty.getHtml()) {
	                getHTMLEditorJfcCode();
	            } else if (calcProperty.getReport()) {
	                getHTMLReportJfcCode();
	            } else {
	                getTextAreaJfcCode();
	            }
	        } else if (calcProperty.getDisplayLength() > 10) {
	            // The display length picks the component: 12 gives a calculated text field that is
	            // never enabled, while 10 or less gives a label.
	            getCalcTextFieldJfcCode();
	        } else {
	            getLabelJfcCode();
	        }
	        // Assigned after the builder has run, so the reset and label code below read the
	        // calculated property's type and lengths.
	        dataProperty = calcProperty;
	    } else {
	        // Non-calculated properties need the property field set, because _getJfcCode reads its
	        // type directly.
	        _getJfcCode();
	    }
	
	    // Rebuilt on every call, so a repeated getJfcCode call starts again from null reset
	    // strings.
	    propertyCode.filterReset = null;
	    propertyCode.searchReset = null;
	    // Primitive fields cannot hold null, so the reset assigns false or 0 and then marks the
	    // field null with setNull. When isUsedForRanges holds, filterReset keeps only the
	    // first-field part. For upper name Qty, searchReset ends as setQty(0); setNull(P_Qty);
	    // setQty2(0); setNull(P_Qty2); setQtyUseNull(false); and filterReset is setQty(0);
	    // setNull(P_Qty);.
	    if (OAType.isPrimitive(dataProperty)) {
	        if (OAType.isBoolean(dataProperty.getType())) {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "(false);\n";
	            propertyCode.searchReset += "setNull(P_" + propertyCode.upperPropName + ");\n";
	        } else {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "(0);\n";
	            propertyCode.searchReset += "setNull(P_" + propertyCode.upperPropName + ");\n";
	            if (OAType.isUsedForRanges(dataProperty.getType())) {
	                propertyCode.filterReset = propertyCode.searchReset; 
	                propertyCode.searchReset += "set" + propertyCode.upperPropName;
	                propertyCode.searchReset += "2(0);\n";
	                propertyCode.searchReset += "setNull(P_" + propertyCode.upperPropName;
	                propertyCode.searchReset += "2);\n";
	            }
	        }
	    } else {
	        // Name/value Properties reset through a null cast to the model type, for example
	        // setStatus((String) null);. The cast selects one setter if the generated class has
	        // several setters of that name.
	        if (dataProperty instanceof Property && ((Property)dataProperty).getNameValues().size() > 0) {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "((" +dataProperty.getType()+ ") null);\n";
	        }
	        else {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "(null);\n";
	        }
	        // As with primitives, filterReset is captured before the reset of the second bound is
	        // appended.
	        if (OAType.isUsedForRanges(dataProperty.getType())) {
	            propertyCode.filterReset = propertyCode.searchReset; 
	            propertyCode.searchReset += "set" + propertyCode.upperPropName + "2(null);\n";
	        }
	    }
	    // Without a range the filter reset equals the search reset. It is copied before the
	    // UseNull line is appended, so filterReset never clears UseNull.
	    if (propertyCode.filterReset == null) propertyCode.filterReset = propertyCode.searchReset;
	    propertyCode.searchReset += "set" + propertyCode.upperPropName + "UseNull(false);";
	
	    
	    // Picks OAColorLabel, OACheckBoxLabel or OALabel for the search table label; this
	    // comparison ignores case.
	    String labelType = "";
	    
	    if (dataProperty.getType().equalsIgnoreCase("Color")) labelType = "Color";
	    else if (dataProperty.getType().equalsIgnoreCase("boolean")) labelType = "CheckBox";
	    
	    // A table label is built only for search or read-only use, and the Property branch and the
	    // calculated branch emit the same text. With no path the result is, for example, new
	    // OALabel(getHub(), OrderSearch.P_Amount, 8).
	    if ((bIsForSearch || bReadOnly) && property != null) {
	        if (propertyCode.propertyPath != null) {
	        	String s;
	            // Linked paths use their PP string, and zero-link paths use getDisplayOAStringCpp.
	            if (propertyCode.propertyPath.getLinkCount() > 0) {
	                s = propertyCode.propertyPath.getPPString();
	            } else {
	            	s = propertyCode.propertyPath.getDisplayOAStringCpp();
	            }
	            propertyCode.searchTableLabel = "new OA"+labelType+"Label(getHub(), " +s+ ", "+dataProperty.getDisplayLength()+")";
	        } else {
	            propertyCode.searchTableLabel = "new OA"+labelType+"Label(getHub(), " + objectName + ".P_" + dataProperty.getUpperName() +", "+dataProperty.getDisplayLength()+")";
	        }
	    } else if ((bIsForSearch || bReadOnly) && calcProperty != null) {
	        if (propertyCode.propertyPath != null) {
	        	String s;
	            if (propertyCode.propertyPath.getLinkCount() > 0) {
	                s = propertyCode.propertyPath.getPPString();
	            } else {
	            	s = propertyCode.propertyPath.getDisplayOAStringCpp();
	            }
	            propertyCode.searchTableLabel = "new OA"+labelType+"Label(getHub(), " + s + ", "+dataProperty.getDisplayLength()+")";
	        } else {
	            propertyCode.searchTableLabel = "new OA"+labelType+"Label(getHub(), " + objectName + ".P_" + dataProperty.getUpperName() +", "+dataProperty.getDisplayLength()+")";
	        }
	    }
	
	    // Builders that set no table component type or abbreviation, such as the console and color
	    // builders, get the main component's values copied in here.
	    if (OAString.isEmpty(propertyCode.tableComponentTypeAbbrev)) {
	        propertyCode.tableComponentTypeAbbrev = propertyCode.componentTypeAbbrev;
	    }
	    if (OAString.isEmpty(propertyCode.tableComponentType)) {
	        propertyCode.tableComponentType = propertyCode.componentType;
	    }
	    
	    return propertyCode;
	}


	/**
	 * Picks one builder for a Property. The checks run in a fixed order and most return on their
	 * first match, so moving a check changes which component wins. Foreign-key targets, GUIDs,
	 * colors and dates are settled before the console, password, read-only, BLOB, file and
	 * sequence flags, then come the type-specific rules, with a label as the final fallback.
	 */
	private void _getJfcCode() {
	    String type = property.getType();
	    
	    if (type == null) {
	        type = "String";
	    }
	    // Tabbed properties get an icon named after the owning ObjectDef, for example order.gif
	    // for lower name order.
	    propertyCode.needsTab = property.getUseUITab();
	
	    if (propertyCode.needsTab) {
	        propertyCode.tabIconName = property.getObjectDef().getLowerName() + ".gif";
	    }
	
	    // A key is shown as a label when any link property of objectDef has a foreign key whose
	    // target is this same Property object. The comparison uses identity, not equality.
	    if (property.getKey()) {
	        // check if used by link
	        for (LinkProperty lp : objectDef.getLinkProperties()) {
	            for (LinkFKey fk : lp.getLinkFKeys()) {
	                if (fk.getToProperty() == property) {
	                    getLabelJfcCode();
	                    return;
	                }
	            }
	        }
	    }
	
	    if (property.getHide() && (!bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForApiRequest && !bIsForApiResponse || bReadOnly)) {
	        getLabelJfcCode();
	    }
	
	    // GUID values are always shown as labels, before any use-type check is made.
	    if (property.getType().equals("GUID")) {
	        getLabelJfcCode();
	        return;
	    }
	
	    if (property.getType().equals("Color")) {
	        getColorComboBoxJfcCode();
	        return;
	    }
	    // Date gives a date combo in every use. DateTime gives one only outside Regular use;
	    // Regular DateTime goes on to the date-time text field near the end.
	    if (property.getType().equals("Date")) {
	        getDateComboBoxJfcCode();
	        return;
	    }
	    if (property.getType().equals("DateTime") && (bIsForSearch || bIsForFilter || bIsForMethod || bIsForTableConfig || bIsForApiRequest || bIsForApiResponse)) {
	        getDateComboBoxJfcCode();
	        return;
	    }
	
	    // The console flag wins over every type-specific rule that follows, whatever the property
	    // type.
	    if (property.getConsole()) {
	        getConsoleJfcCode();
	        return;
	    }
	
	    // Hashed or encrypted values get a password field in Regular, Method and API uses; search,
	    // filter and table-config uses fall through to the type rules.
	    if ((property.getUsesSHA() || property.getEncrypted()) && !bIsForSearch && !bIsForFilter && !bIsForTableConfig) {
	        getPasswordFieldJfcCode();
	        return;
	    }
	
	    // In Regular use read-only Properties become labels. The exception is the ObjectDef's
	    // name/value property, which continues so it can reach the name/value combo or radio
	    // rules.
	    if (property.getReadOnly() && !bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForTableConfig && !bIsForApiRequest && !bIsForApiResponse && ((objectDef == null || property != objectDef.getNameValueProperty()))) {
	        getLabelJfcCode();
	        return;
	    }
	
	    // BLOB handling: an image or icon name gives an image panel, a PDF gives a view button, a
	    // file or directory flag gives a BLOB file chooser, and anything else gives a label.
	    if (property.getType().equals("BLOB")) {
	        if (property.getPdf() && property.getImageName()) {
	            return;
	        }
	        if (property.getImageName()) {
	            getImagePanelJfcCode();
	            return;
	        }
	        if (property.getIconName()) {
	            getImagePanelJfcCode();
	            return;
	        }
	
	        if (property.getPdf()) {
	            getViewPdfJfcCode();
	            return;
	        }
	        if (property.getFile() || property.getDirectory()) {
	            getBlobFileChooserJfcCode();
	            return;
	        }
	        getLabelJfcCode();
	        return;
	    }
	
	    
	    // File and directory flags give a text field with a chooser button in every use except
	    // Search, whatever the type.
	    if (property.getFile() && !bIsForSearch)  {
	        getFileChooserJfcCode();
	        return;
	    }
	    else if (property.getDirectory() && !bIsForSearch)  {
	        getFileChooserJfcCode();
	        return;
	    }
	    else if (property.getAutoSequence() && !bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForTableConfig && !bIsForApiRequest && !bIsForApiResponse)  {
	        // Auto-sequenced values become labels in Regular use only; timestamps become labels in
	        // every use.
	        getLabelJfcCode();
	        return;
	    }
	    else if (property.getTimestamp()) {
	        getLabelJfcCode();
	        return;
	    }
	    
	    if (property.getType().equals("String")) {
	        if (property.getFile() && !bIsForSearch)  {
	            if (objectDef.getFileStorage()) {
	                getUploadFileChooserJfcCode();
	            } else {
	                getFileChooserJfcCode();
	            }
	            return;
	        }
	        else if (property.getPhone()) {
	            // A phone flag, a zip-code flag or any format pattern on a String gives a
	            // formatted text field.
	            getFormattedTextFieldJfcCode();
	            return;
	        }
	        else if (property.getZipCode()) {
	            getFormattedTextFieldJfcCode();
	            return;
	        }
	        else if (!OAString.isEmpty(property.getFormat())) {
	            getFormattedTextFieldJfcCode();
	            return;
	        }
	    }
	
	    if (property.getType().equals("TimeZone")) {
	        getTextFieldJfcCode();
	        return;
	    }
	
	    // Auto-assigned values become labels only in Regular use, after the type checks above have
	    // had their turn.
	    if (property.getAutoAssign() && !bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForTableConfig && !bIsForApiRequest && !bIsForApiResponse) {
	        getLabelJfcCode();
	        return;
	    }
	
	    // Long strings get a single-line text field in Search and TableConfig use; the other uses
	    // get an HTML editor, a report pane or a text area.
	    if (property.getType().equals("String (Long)")) {
	        if (useType == UseType.Search || useType == UseType.TableConfig) {
	            getTextFieldJfcCode();
	            return;
	        } else {
	            if (property.getHtml()) {
	                getHTMLEditorJfcCode();
	                return;
	            }
	            else if (property.getReport()) {
	                getHTMLReportJfcCode();
	                return;
	            }
	            getTextAreaJfcCode();
	            return;
	        }
	    }
	
	    // Pick-from Properties get a combo while objectDef.getTotal() is below 30, so 29 gives a
	    // combo and 30 gives an auto-complete field.
	    if (property.getPickFromPropertyPath() != null) {
	        if (objectDef.getTotal() < 30) {
	            getPickFromComboBoxJfcCode();
	        } else {
	            getAutoCompleteTextFieldJfcCode();
	        }
	        return;
	    }
	
	    // Strings that have name/value pairs get a combo; those without get a plain text field.
	    if (property.getType().equals("String")) {
	        if (property.getConsole()) {
	            getConsoleJfcCode();
	            return;
	        }
	        int x = property.getNameValues().getSize();
	        if (x > 0) {
	            getNameValueComboBoxJfcCode();
	        } else {
	            getTextFieldJfcCode();
	        }
	        return;
	    }
	
	    if (property.getType().equals("Time")) {
	        getTextFieldJfcCode();
	        return;
	    }
	
	    // char follows the same rule as String.
	    if (property.getType().equals("char")) {
	        int x = property.getNameValues().getSize();
	        if (x > 0) {
	            getNameValueComboBoxJfcCode();
	        } else {
	            getTextFieldJfcCode();
	        }
	        return;
	    }
	
	    // The name/value property of a processed ObjectDef becomes a name/value label. Otherwise
	    // the number of name/values decides: none gives a text field, one to three give a radio
	    // panel, and four or more give a combo. Three values therefore give radios and four give a
	    // combo.
	    if (OAType.isNumeric(property.getType())) {
	        if (objectDef != null && property == objectDef.getNameValueProperty() && objectDef.getProcessed()) {
	            getLabelJfcCode(true);
	            return;
	        }
	        int x = property.getNameValues().getSize();
	        if (x == 0) {
	            getTextFieldJfcCode();
	            return;
	        }
	        if (x > 3) {
	            getNameValueComboBoxJfcCode();
	            return;
	        }
	        getNameValueRadioButtonJfcCode();
	        return;
	    }
	
	
	    // Booleans with exactly two name/values get name/value radios. Otherwise search, filter,
	    // method and API uses get a true/false radio panel, and Regular and TableConfig uses get a
	    // checkbox.
	    if (property.getType().equals("boolean")) {
	        int x = property.getNameValues().getSize();
	        if (x == 2) {
	            getNameValueRadioButtonJfcCode();
	        } else {
	            if (bIsForFilter || bIsForSearch || bIsForMethod || bIsForApiRequest || bIsForApiResponse) {
	                getRadioButtonJfcCode();
	                return;
	            }
	            getCheckBoxJfcCode();
	        }
	        return;
	    }
	
	    // Reached only in Regular use, because other uses already returned with a date combo.
	    if (property.getType().equals("DateTime")) {
	        getDateTimeTextFieldJfcCode();
	        return;
	    }
	
	    // Every other type falls back to a label.
	    getLabelJfcCode();
	}

	/**
	 * Extract the code information for properties.
	 * 
	 */
    public void getNameValueComboBoxJfcCode() {
        // The component type is set before the null check, so a missing data property still
        // reports OAComboBox.
        propertyCode.componentType = "OAComboBox";
        propertyCode.componentTypeAbbrev = "cbo";
        if (dataProperty == null) return;

        // build the property info for the controls
        propertyCode.labelName = propertyCode.labelName;
        // The form width comes from the display length and the table width from the grid column
        // length; most builders below start the same way.
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        // Names use the cbo prefix: property Status gives cboStatus, tableCboStatus,
        // getStatusComboBox() and createStatusComboBox().
        propertyCode.componentName = "cbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAComboBox " + propertyCode.componentName + ";";
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "ComboBox()";
        propertyCode.tableComponentSignature = "protected OAComboBox " + propertyCode.tableComponentName + ";";
        
        // The column limit. Unlimited types get 9999. Otherwise a limit below the display width
        // grows to the width and then to the longest name/value display name plus one. With width
        // 10, max length 5 and names Pending and Completed Late, the limit becomes 15. This branch
        // reads property, so it needs a Property.
        int max = dataProperty.getMaxLength();
        if (OAType.isMaxUnlimited(dataProperty.getType())) max = 9999;
        else if (max < propertyCode.width) {
        	max = propertyCode.width;
        	for (NameValue nv : property.getNameValues()) {
        		String s = nv.getDisplayName();
        		if (s == null) continue;
        		max = Math.max(s.length()+1, max);
        	}
        	
        }
        
        // The create method's text grows step by step, and its closing lines are appended at the
        // end of this method.
        propertyCode.createComponentMethodCode = "public OAComboBox create" + propertyCode.upperPropName + "ComboBox() {\n";

        // The hub source. With a definition and a filter, the values come from the filter class's
        // hub, for example OrderSearchOpenFilter.hubStatus.createSharedHub(false). Otherwise they
        // come from OAObjectEnumDelegate's display-name hub for the property constant.
        if (inputProperty != null && inputProperty.getPropertyDef() != null) {
            Filter f = inputProperty.getFilter();
            if (f != null) {
                propertyCode.createComponentMethodCode += "    Hub<String> hub = " + objectName +f.getUpperName() +"Filter.hub"+propertyCode.upperPropName+".createSharedHub(false);\n";
            }
            else {
                propertyCode.createComponentMethodCode += "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues("+objectName+".class, "+objectName+".P_"+propertyCode.property.getUpperName()+").createSharedHub();\n";                	
            }
        }
        else {
            // Without a definition the constant name comes from the path's end property instead of
            // propertyCode.
            AbstractProperty ap = inputProperty.getPropertyPath().getEndProperty();
            propertyCode.createComponentMethodCode += "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues("+objectName+".class, "+objectName+".P_"+ap.getUpperName()+").createSharedHub();\n";
        }
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";

        
        // String-typed name/values are linked by list position through a companion Int constant,
        // for example P_StatusInt; other types link the position to P_Status directly.
        if (dataProperty.getType().equals("String")) {
       	    propertyCode.createComponentMethodCode += "    hub.setLinkHubOnPos(" + getHubName + ", "+ objectName + ".P_" + propertyCode.upperPropName + "Int);\n";
        }
        else {
       	    propertyCode.createComponentMethodCode += "    hub.setLinkHubOnPos(" + getHubName + ", "+ objectName + ".P_" + propertyCode.upperPropName + ");\n";
        }
        
        // Custom table code applies only in Regular use. When it is present, the combo is built as
        // an anonymous subclass whose body is that code indented by eight spaces.
        String tableCode = dataProperty.getTableCode();
        tableCode = getComponentTableCode(tableCode);
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + dataProperty.getDisplayLength() + ");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + dataProperty.getDisplayLength() + ") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8) + "\n";
            propertyCode.createComponentMethodCode += "    };\n";
        }
        // With dontTrackPrimitiveNull the combo gets no null description.
        if (bIsRegular && property != null && property.getDontTrackPrimitiveNull()) {
            propertyCode.createComponentMethodCode += "    cbo.setNullDescription(null);  // dontTrackPrimitiveNull=true\n";
        }
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            // Double quotes in the message are escaped so that the generated string literal stays
            // valid Java.
            propertyCode.createComponentMethodCode += "    cbo.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"", "\\\"") + "\");\n";
        }
        // Emitted only when the limit computed above is greater than the display width; in the
        // example that gives setMaximumColumns(15).
        if (max > propertyCode.width) {
            propertyCode.createComponentMethodCode += "    cbo.setMaximumColumns("+max+");\n";
        }
        
        // Popup width is the larger of display and grid length, widened by up to 25 percent when
        // the max length is larger. Display 10, grid 12 and max 20 give min(20, 15.0), so
        // setPopupColumns(15).
        int x1 = dataProperty.getDisplayLength();
        int x2 = dataProperty.getGridColumnLength();
        int x = Math.max(x1, x2);
        

        x1 = dataProperty.getMaxLength();
        if (x1 > x) x = (int) Math.min(x1, (x*1.25));
        
        propertyCode.createComponentMethodCode += "    cbo.setPopupColumns("+x+");\n";

        boolean bDisabled = false;
        // In Regular use the combo for a processed ObjectDef's own name/value property is emitted
        // disabled.
        if (property != null && !bIsForSearch) {
            if (bIsRegular && property == property.getObjectDef().getNameValueProperty() && property.getObjectDef().getProcessed()) {
                bDisabled = true;
                propertyCode.createComponentMethodCode += "    cbo.setEnabled(false); // objects are autocreated for name/values, and object is processed\n";
            }
            else if (property.getProcessed()) {
            }
        }
        // Enabled checks are skipped for a disabled combo. Otherwise each option adds a check
        // against its UseNull or UseNotNull flag, named from the input's upper name.
        if (!bDisabled && inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    cbo.addEnabledCheck("+getHubName+", "+objectName+".P_" + inputProperty.getUpperName() + "UseNull, false);\n";
        }
        if (!bDisabled && inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    cbo.addEnabledCheck("+getHubName+", "+objectName+".P_" + inputProperty.getUpperName() + "UseNotNull, false);\n";
        }
        if (dataProperty != null) {
            // Tooltips have their quotes escaped. Text containing <%= goes to the template setter,
            // and plain text goes to setToolTipText.
            String s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                if ((s.indexOf("<%=")) < 0) {
                    propertyCode.createComponentMethodCode += "    cbo.setToolTipText(\"" + s + "\");\n";
                } else {
                    propertyCode.createComponentMethodCode += "    cbo.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }
        propertyCode.createComponentMethodCode += "    return cbo;\n";
        propertyCode.createComponentMethodCode += "}\n";

        // Lazy getter: it creates the combo once and caches it in the field declared by
        // componentSignature.
        propertyCode.getComponentMethodCode = "public OAComboBox get" + propertyCode.upperPropName + "ComboBox() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "ComboBox();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n";
        propertyCode.getComponentMethodCode += "}\n";


        // The table getter caches its own instance from the same create method, so the form and
        // the table each get their own combo.
        propertyCode.getTableComponentMethodCode = "public OAComboBox getTable" + propertyCode.upperPropName + "ComboBox() {\n";
        propertyCode.getTableComponentMethodCode += "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "ComboBox();\n";
        propertyCode.getTableComponentMethodCode += "    }\n";
        propertyCode.getTableComponentMethodCode += "    return " + propertyCode.tableComponentName + ";\n";

        propertyCode.getTableComponentMethodCode += "}\n";

        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ComboBox()";
        // The table create method is the same combo factory the form uses.
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";

	}

    /**
     * Builds a radio-button panel for a Property with few name/values, plus a separately built
     * combo used as the table cell component.
     */
    public void getNameValueRadioButtonJfcCode() {
        propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";
        propertyCode.isOAJfcComponent = true;
        // The table type is set before the null check, so getJfcCode will not copy the panel type
        // into it.
        propertyCode.tableComponentType = "OAComboBox";
        propertyCode.tableComponentTypeAbbrev = "cbo";

        if (this.dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = this.dataProperty.getDisplayLength();
        propertyCode.columnWidth = this.dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // Names for property Status: panRadioStatus for the panel, tableCboStatus for the table
        // combo, and createStatusRadioPanel() as the factory.
        propertyCode.componentName = "panRadio" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;

        propertyCode.componentSignature = "protected JPanel " + propertyCode.componentName + ";";
        propertyCode.tableComponentSignature = "protected OAComboBox " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "RadioPanel()";
        propertyCode.createComponentMethodCode = "public OAPanel " + propertyCode.createComponentMethod + " {\n";

        // Prefers the path's end Property for the constant and search-hub names, and falls back to
        // the generator's own Property.
        Property propx = this.property;
        PropertyPath ppx = inputProperty.getPropertyPath();
        if (ppx != null) {
        	AbstractProperty ap = ppx.getEndProperty();
        	if (ap instanceof Property) {
        		propx = (Property) ap;
        	}
        }

        // With a filter, the hub is read from the class field, for example OrderSearch.hubStatus;
        // otherwise the enum display-name hub is shared.
        Filter filter = inputProperty.getFilter();
        if (filter != null) {
        	propertyCode.createComponentMethodCode += "    Hub<String> hub = "+objectName+".hub"+propx.getUpperName()+";\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues(" + objectName + ".class, " + objectName + ".P_" + propx.getUpperName() + ").createSharedHub();\n";
        }

        propertyCode.createComponentMethodCode += "    ButtonGroup bgrp = new ButtonGroup();\n";
        
        // Search panels bind to the model's search hub, for example
        // getModel().getOrderSearchHub(); other uses bind to getHub().
        if (bIsForSearch) {
        	propertyCode.createComponentMethodCode += "    OAPanel pan = new OAPanel(getModel().get"+propx.getObjectDef().getName()+"SearchHub(), new FlowLayout(FlowLayout.LEFT, 5, 0));\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OAPanel pan = new OAPanel(getHub(), new FlowLayout(FlowLayout.LEFT, 5, 0));\n";
        }

        // String typed name/value properties are linked by their "Int" position property
        String s = "";
        if (this.dataProperty.getType().equals("String")) {
            s = "Int";
        }
        

        // The generated loop makes one radio per hub entry and stops at the first null, using the
        // entry's position as its value. Entries Low, Medium and High give radios for 0, 1 and 2.
        propertyCode.createComponentMethodCode += "    OARadioButton rad;\n"
        		+ "    for (int i=0; ;i++) {\n        String s = hub.getAt(i);\n        if (s == null) break;\n"
        		+ "        rad = new OARadioButton("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+s+", i);\n        bgrp.add(rad);\n        rad.setText(s);\n";
        
        
        
        // With dontTrackPrimitiveNull the first radio stands for null.
        if (bIsRegular && property != null && property.getDontTrackPrimitiveNull()) {
        	propertyCode.createComponentMethodCode += "        if (i == 0) rad.setNullValue(i);\n";		
        }
        
        boolean bDisabled = false;
        if (property != null) {
	        if (bIsRegular && property == property.getObjectDef().getNameValueProperty() && property.getObjectDef().getProcessed()) {
	        	bDisabled = true;
	        	propertyCode.createComponentMethodCode += "        rad.setEnabled(false); // objects are autocreated for name/values, and object is processed\n";
	        }
	        else if (property.getProcessed()) {
	        }
        }
        
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
        	propertyCode.createComponentMethodCode += "    rad.setConfirmMessage(\""+OAString.convert(property.getConfirmationMessage(), "\"", "\\\"")+"\");\n";
        }        
        propertyCode.createComponentMethodCode += "        pan.add(rad);\n    }\n";

        // An extra radio holding null is added unless Regular use has dontTrackPrimitiveNull. In
        // Regular use its text is set to null. Other uses show either for fewer than three
        // name/values when null is tracked, and any otherwise, so a two-value search field gets
        // either.
        if (!bIsRegular || property == null || !property.getDontTrackPrimitiveNull()) {
	        propertyCode.createComponentMethodCode += "    rad = new OARadioButton("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+", null);\n    pan.add(rad);\n";
	        if (bIsRegular) {
	        	if (!property.getDontTrackPrimitiveNull()) {
	        		propertyCode.createComponentMethodCode += "    rad.setText(\"set to null\");\n";	
	        	}
	        }
	        else {
	        	if (property.getNameValues().getSize() < 3) {
	        		if (!property.getDontTrackPrimitiveNull()) {
		        		propertyCode.createComponentMethodCode += "    rad.setText(\"either\");\n";	
	        		}
	        	}
	        	else {
	        		propertyCode.createComponentMethodCode += "    rad.setText(\"any\");\n";
	        	}
	        }
	        propertyCode.createComponentMethodCode += "    bgrp.add(rad);\n";
        }
        
        propertyCode.createComponentMethodCode += "    return pan;\n}\n";
        
        
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "RadioPanel()";
        propertyCode.getComponentMethodCode = "public JPanel " + propertyCode.getComponentMethod + " {\n"
                + "    if (" + propertyCode.componentName + " == null) {\n"
                + "        " + propertyCode.componentName + " = " + propertyCode.createComponentMethod + ";\n"
                + "    }\n"
                + "    return "+propertyCode.componentName+";\n"
                + "}\n";

        // *** TABLE ***
        filter = inputProperty.getFilter();
        // The table combo's create method is built separately and sized by grid column length
        // instead of display length.
        if (filter != null) {
        	propertyCode.createTableComponentMethodCode = "public OAComboBox create" + propertyCode.upperPropName + "ComboBox() {\n"
        			+ "    Hub<String> hub = "+objectName+".hub"+propertyCode.upperPropName+".createSharedHub(false);\n";
        }
        else {
            propertyCode.createTableComponentMethodCode = "public OAComboBox create"+propertyCode.upperPropName+"ComboBox() {\n"
            		+ "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues(" + objectName + ".class, " + objectName + ".P_" + propertyCode.property.getUpperName() + ").createSharedHub();\n";
        }

        
        // Uses the same position link as the combo builder: String types go through the Int
        // constant.
        if (this.dataProperty.getType().equals("String")) {
            propertyCode.createTableComponentMethodCode += "    hub.setLinkHubOnPos("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+"Int"+");\n";
        }
        else {
            propertyCode.createTableComponentMethodCode += "    hub.setLinkHubOnPos("+getHubName+", "+objectName+".P_" + propertyCode.upperPropName+");\n";
        }
        
        
	    String tableCode = getComponentTableCode(this.dataProperty.getTableCode());
	    if (!bIsRegular || OAString.isEmpty(tableCode)) {
	    	tableCode = null;
	    }
	
	    if (tableCode == null) {
	        propertyCode.createTableComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + this.dataProperty.getGridColumnLength() + ");\n";
	    }
	    else {
	        propertyCode.createTableComponentMethodCode += "    OAComboBox cbo = new OAComboBox(hub, \"\", " + this.dataProperty.getGridColumnLength() + ") {\n" + OAString.indent(tableCode, 8) + "\n    };\n";
	    }

        if (bIsRegular && property != null && property.getDontTrackPrimitiveNull()) {
        	propertyCode.createTableComponentMethodCode += "    cbo.setNullDescription(null);  // dontTrackPrimitiveNull=true\n";		
        }
        
        
	    // Same popup width rule as the combo builder, for example display 10, grid 12 and max 20
	    // giving 15.
	    int x1 = this.dataProperty.getDisplayLength();
	    int x2 = this.dataProperty.getGridColumnLength();
	    int x = Math.max(x1, x2);
	    x1 = this.dataProperty.getMaxLength();
	    if (x1 > x) x = (int) Math.min(x1, x * 1.25);
	    propertyCode.createTableComponentMethodCode += "    cbo.setPopupColumns("+x+");\n";

        
        // The disabled rule is worked out again for the table combo, because the flag was last set
        // for the radios.
        bDisabled = false;
        if (property != null) {
	        if (bIsRegular && property == property.getObjectDef().getNameValueProperty() && property.getObjectDef().getProcessed()) {
	        	bDisabled = true;
	        	propertyCode.createTableComponentMethodCode += "    cbo.setEnabled(false); // objects are autocreated for name/values\n";
	        }
	        else if (property.getProcessed()) {
	        }
        }
        
        
        propertyCode.createTableComponentMethodCode += "    return cbo;\n}\n";
        
        
        propertyCode.getTableComponentMethodCode = "public OAComboBox getTable" + propertyCode.upperPropName + "ComboBox() {\n"
                + "    if (" + propertyCode.tableComponentName + " == null) {\n"
                + "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "ComboBox();\n"
                + "    }\n"
                + "    return "+propertyCode.tableComponentName+";\n"
                + "}\n";
        
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ComboBox()";
        // The table create method name matches the combo method text built above.
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";
    }

	/**
	 * Fills a shared PropertyCode with the declarations and Java source text for one property's Swing
	 * component. The caller sets every field here before any get...JfcCode method runs, and the source
	 * text is built only from those fields and the model getters.
	 */
    //  signature:  oadatecombobox.constructor(theHub, propertyPath, displayLength)
    public void getDateComboBoxJfcCode()  {
        // The data property is stored first, so the returned PropertyCode names it even when the
        // method returns early.
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OADateComboBox";
        propertyCode.componentTypeAbbrev = "dcbo";
        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        // Names use the dcbo prefix: property Due gives dcboDue, tableDcboDue and
        // createDueDateComboBox().
        propertyCode.componentName = "dcbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableDcbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OADateComboBox " + propertyCode.componentName + ";";
        propertyCode.tableComponentSignature = "protected OADateComboBox " + propertyCode.tableComponentName + ";";

        // Custom table code is dropped outside Regular use.
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        propertyCode.createComponentMethodCode = "public OADateComboBox create" + propertyCode.upperPropName + "DateComboBox() {\n";
        if (OAString.isEmpty(tableCode)) {
            // Both forms cap the columns at the property's max display length.
            propertyCode.createComponentMethodCode += "    OADateComboBox dcbo = new OADateComboBox(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
            propertyCode.createComponentMethodCode += "    dcbo.setMaximumColumns(" + dataProperty.getMaxDisplayLength() + ");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OADateComboBox dcbo = new OADateComboBox(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";
            propertyCode.createComponentMethodCode += "    dcbo.setMaximumColumns(" + dataProperty.getMaxDisplayLength() + ");\n";
        }

        if (dataProperty != null) {
            String tooltip = OAString.toString(dataProperty.getToolTip());
            if (OAString.isNotEmpty(tooltip)) {
                tooltip = OAString.convert(tooltip, "\"", "\\\"");
                if (tooltip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    dcbo.setToolTipText(\"" + OAString.toString(tooltip) + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    dcbo.setToolTipTextTemplate(\"" + OAString.toString(tooltip) + "\");\n";
                }
            }
            if (property != null && !OAString.isEmpty(property.getConfirmationMessage())){
                propertyCode.createComponentMethodCode += "    dcbo.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"","\\\"")+ "\");\n";
            }
            
        }
        if (OAString.isNotEmpty(dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    dcbo.setFormat(\"" + dataProperty.getFormat() + "\");\n";
        }

        // always created as an editor
        propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", 10);\n";
        // Key dates can be typed into new objects only.
        if (property != null && property.getKey()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledOnlyIfNew();\n";
        }        
        if (OAString.isNotEmpty(dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    txt.setFormat(\"" + dataProperty.getFormat() + "\");\n";
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.createComponentMethodCode += "    dcbo.setEditor(txt);\n";
        
        // Enabled checks use the input's upper name, which can differ from upperPropName when the
        // names were derived from a path.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    dcbo.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNull" + ", false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    dcbo.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNotNull" + ", false);\n";
        }
        propertyCode.createComponentMethodCode += "    return dcbo;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.getComponentMethodCode = "public OADateComboBox get" + propertyCode.upperPropName + "DateComboBox() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + 
                " = create" + propertyCode.upperPropName + "DateComboBox();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n}\n";

        // The table getter caches a separate instance from the same create method.
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.getTableComponentMethodCode = "public OADateComboBox getTable" + propertyCode.upperPropName + "DateComboBox() {\n";
        propertyCode.getTableComponentMethodCode += "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + 
                " = create" + propertyCode.upperPropName + "DateComboBox();\n";
        propertyCode.getTableComponentMethodCode += "    }\n";
        propertyCode.getTableComponentMethodCode += "    return " + propertyCode.tableComponentName + ";\n}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "DateComboBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "DateComboBox()";
    }
    
    //  signature:  oacolorcombobox.constructor(theHub, propertyPath, displayLength)
    public void getColorComboBoxJfcCode()  {
        // A color combo with a tooltip only; no confirmation message or enabled checks are
        // emitted.
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAColorComboBox";
        propertyCode.componentTypeAbbrev = "ccbo";
        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        // Names use the ccbo prefix: property Shade gives ccboShade and tableCcboShade.
        propertyCode.componentName = "ccbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCcbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAColorComboBox " + propertyCode.componentName + ";";
        propertyCode.tableComponentSignature = "protected OAColorComboBox " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethodCode = "public OAColorComboBox create" 
            + propertyCode.upperPropName + "ColorComboBox() {\n    OAColorComboBox ccbo = new OAColorComboBox(" 
            + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        // The create method is named before the tooltip and return lines are appended to its body.
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "ColorComboBox()";

        if (dataProperty != null) {
            String tooltip = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tooltip)) {
                tooltip = OAString.convert(tooltip, "\"", "\\\"");
                if (tooltip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    ccbo.setToolTipText(\"" + tooltip + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    ccbo.setToolTipTextTemplate(\"" + tooltip + "\");\n";
                }
            }
        }
        propertyCode.createComponentMethodCode += "    return ccbo;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "ColorComboBox()";
        propertyCode.getComponentMethodCode = "public OAColorComboBox get" + propertyCode.upperPropName + "ColorComboBox() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + 
                " = create" + propertyCode.upperPropName + "ColorComboBox();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n}\n";


        propertyCode.getTableComponentMethod = "create" + propertyCode.upperPropName + "ColorComboBox()";
        propertyCode.getTableComponentMethodCode = "public OAColorComboBox getTable" + propertyCode.upperPropName + "ColorComboBox() {\n";
        propertyCode.getTableComponentMethodCode += "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + 
                " = create" + propertyCode.upperPropName + "ColorComboBox();\n";
        propertyCode.getTableComponentMethodCode += "    }\n";
        propertyCode.getTableComponentMethodCode += "    return " + propertyCode.tableComponentName + ";\n}\n";

        // The table getter and create names; the table type fields stay empty, so getJfcCode fills
        // them from the main component.
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ColorComboBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ColorComboBox()";
    }
    
    // HTML text pane inside a panel with its toolbar, shown on its own tab
    public void getHTMLEditorJfcCode()  {
        // No outer scroll pane is requested: the generated panel already wraps the text pane in a
        // JScrollPane and places its toolbar above it.
        propertyCode.needsScrollPane = false;
        propertyCode.property = dataProperty;
        
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "panHtml";
        propertyCode.fillPercent = 100;
        propertyCode.fillBoth = true;
        // Always placed on a tab, titled with the current label name.
        propertyCode.needsTab = true;
        propertyCode.tabName = propertyCode.labelName;
        propertyCode.tabIconName = "note20.png";
        
        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        propertyCode.importNames = new String[] {"com.cyvavan.jfc.editor.html.OAHTMLTextPane"};
        // Names for property Notes: panHtmlNotes as the field, with createNotesHTMLTextPanel() and
        // getNotesHTMLTextPanel() as its methods.
        propertyCode.componentName = "panHtml" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAPanel " + propertyCode.componentName + ";";
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "HTMLTextPanel()";

        // createComponentMethodCode holds three methods in order: the panel, the text pane that
        // the panel wraps, and a label used as the table component.
        propertyCode.createComponentMethodCode = "public OAPanel create" + propertyCode.upperPropName + "HTMLTextPanel() {\n    OAHTMLTextPane txthtml = create" + propertyCode.upperPropName + "HTMLTextPane();\n";
        propertyCode.createComponentMethodCode += "    OAPanel pan = new OAPanel(txthtml);\n"
        + "    pan.setLayout(new BorderLayout());\n"
        + "    pan.add(new OAScroller(txthtml.getToolBar()), BorderLayout.NORTH);\n"
        + "    pan.add(new JScrollPane(txthtml), BorderLayout.CENTER);\n"
        + "    return pan;\n}\n";        

        propertyCode.createComponentMethodCode += "public OAHTMLTextPane create" + propertyCode.upperPropName + "HTMLTextPane() {\n"
        + "    OAHTMLTextPane html = new OAHTMLTextPane(" + this.getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ");\n"
        + "    html.setSpellChecker(Resource.getSpellChecker());\n"
        + "    html.setPreferredSize(10,  " + dataProperty.getDisplayLength() + ");\n";        
        
        propertyCode.createComponentMethodCode += "    // need to create a place to have the images stored\n";
        
        // Image handling depends on the model. If an ObjectDef named ImageStore exists and this
        // ObjectDef links to it, the handler is bound through that link. If only that ObjectDef
        // exists, a class-level handler is used. Otherwise the line is emitted commented out.
        ObjectDef od = (ObjectDef) objectDef.getModel().getObjectDefs().find("Name", "ImageStore");
        if (od != null) {
            LinkProperty lp = (LinkProperty) objectDef.getLinkProperties().find("ObjectDef.name", "ImageStore");
            if (lp != null) {
                propertyCode.createComponentMethodCode += "    html.createImageHandler(getHub(), " + objectName + ".P_" + lp.getUpperName() + ", ImageStore.P_Bytes, ImageStore.P_OrigFileName, ImageStore.P_Id);";
            }
            else {
                propertyCode.createComponentMethodCode += "    html.createImageHandler(ImageStore.class, ImageStore.P_Bytes, ImageStore.P_OrigFileName, ImageStore.P_Id);\n";
            }
        }
        else {
            propertyCode.createComponentMethodCode += "    // note: model does not have an ImageStore object in it, so next line is commented out.\n    // html.createImageHandler(ImageStore.class, ImageStore.P_Bytes, ImageStore.P_OrigFileName, ImageStore.P_Id);\n    // qqqqqqqqqqq\n";
        }        
        propertyCode.createComponentMethodCode += "    return html;\n}\n";
        
        // A top-aligned label sized by grid column length; the table component names below point
        // at it.
        propertyCode.createComponentMethodCode += "public OALabel create" + propertyCode.upperPropName + "Label() {\n";
        propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" 
            + this.getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getGridColumnLength() + ");\n";
        propertyCode.createComponentMethodCode += "    lbl.setVerticalAlignment(SwingConstants.TOP);\n";
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        
        // getComponentMethod names the panel getter that the generated body below defines.
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "HTMLTextPanel()";
        propertyCode.getComponentMethodCode = "public OAPanel get" + propertyCode.upperPropName + "HTMLTextPanel() {\n";
        propertyCode.getComponentMethodCode += "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "HTMLTextPanel();\n";
        propertyCode.getComponentMethodCode += "    }\n";
        propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n}\n";

        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";
    }

	/**
	 * Builds the generated code for the JFC components (HTML text pane, calculated text fields
	 * and labels) that are used to show a property.
	 */
	public void getHTMLReportJfcCode() {
		// A read-only HTML report pane on its own tab, with a label for table cells.
		propertyCode.property = dataProperty;
		
		propertyCode.componentType = "OAHTMLTextPane";
		propertyCode.componentTypeAbbrev = "html";
		
		propertyCode.needsTab = true;
		propertyCode.tabName = propertyCode.labelName;
		propertyCode.tabIconName = "note20.png";
		
		if (dataProperty == null) return;
		
		propertyCode.labelName = propertyCode.labelName;
		propertyCode.width = dataProperty.getDisplayLength();
		propertyCode.columnWidth = dataProperty.getGridColumnLength();
		propertyCode.columnName = propertyCode.columnName;
		
		
		propertyCode.fillPercent = 100;
		propertyCode.fillBoth = true;
		// The generated class must import OAHTMLTextPane.
		propertyCode.importNames = new String[] {"com.cyvavan.jfc.editor.html.OAHTMLTextPane"};

		propertyCode.componentName = "panHtml" + propertyCode.upperPropName;
		propertyCode.componentSignature = "protected JPanel " + propertyCode.componentName + ";";
		
		// The pane is emitted with setEditable(false); the getter below wraps it in a JPanel with
		// a scroll pane.
		propertyCode.createComponentMethodCode = "public OAHTMLTextPane create" + propertyCode.upperPropName + "HTMLTextPane() {\n" +
				"    OAHTMLTextPane html = new OAHTMLTextPane(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ");\n" +
				"    html.setSpellChecker(Resource.getSpellChecker());\n" +
				"    html.setEditable(false);\n"; 
		
		propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "HTMLTextPane()";

		propertyCode.createComponentMethodCode += "    return html;\n" +
				"}\n"; 

		propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "HTMLTextPanel()";
		
		// The getter code also declares an html field holding the pane, while componentName holds
		// the JPanel that wraps it.
		propertyCode.getComponentMethodCode = "protected OAHTMLTextPane html" + propertyCode.upperPropName + ";\n" +
				"public JPanel get" + propertyCode.upperPropName + "HTMLTextPanel() {\n" +
				"    if (" + propertyCode.componentName + " == null) {\n" +
				"        html" + propertyCode.upperPropName + " = create" + propertyCode.upperPropName + "HTMLTextPane();\n" +
				"        " + propertyCode.componentName + " = new JPanel(new BorderLayout());\n" +
				"        " + propertyCode.componentName + ".add(new JScrollPane(html" + propertyCode.upperPropName+ "), BorderLayout.CENTER);\n" +
				"    }\n";
		
		propertyCode.getComponentMethodCode += "    return " + propertyCode.componentName + ";\n" +
				"}\n";

		propertyCode.createComponentMethodCode += "public OALabel create" + propertyCode.upperPropName + "Label() {\n";
		propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getGridColumnLength() + ");\n";
		propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

		propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
		propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";

	}
	
	
    public void getAutoCompleteTextFieldJfcCode() {
    	propertyCode.createComponentMethodCode = "qqqqqqq ToDo:  JfcPropertyGenerator.getAutoCompleteTextFieldJfcCode() needs to be completed, for linkToProperty that uses an autocomplete, code is almost done";
    }
    
    
    /**
     * Builds a text field for a calculated value. The generated field gets an always-false enabled
     * condition, so it is never enabled, and it is prepared by OAJfcUtil.initializeCalcTextField.
     */
    public void getCalcTextFieldJfcCode() {
    	propertyCode.property = dataProperty;
        propertyCode.componentType = "OATextField";
        propertyCode.componentTypeAbbrev = "txt";
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // Max columns. Dates and times use their type's max input length, unlimited types use 9999
        // and emit no maximum, and a limit below the display width is replaced by the type's max
        // display length. A max display length of zero falls back to that limit.
        int maxColumns = dataProperty.getMaxLength();
        String type = dataProperty.getType();
        if (OAType.isDateOrTime(type)) { 
        	maxColumns = OAType.getMaxInputLength(type);
        }
        if (OAType.isMaxUnlimited(type)) {
            maxColumns = 9999;
        } 
        else {
            if (maxColumns < propertyCode.width) {
            	maxColumns = OAType.getMaxDisplayLength(type);
            }
        }
        
        int maxD = dataProperty.getMaxDisplayLength();
        if (maxD == 0) maxD = maxColumns;
        
        propertyCode.fillBoth = false;
        propertyCode.componentName = "txt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OATextField " + propertyCode.componentName + ";";        
        propertyCode.tableComponentName = "tableTxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OATextField " + propertyCode.tableComponentName + ";";

        // Custom table code is honored only in Regular use.
        String tableCode = getComponentTableCode( dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        propertyCode.createComponentMethodCode = "public OATextField create" + propertyCode.upperPropName + "TextField() {\n";
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" + getHubName + ", " +objectName+".P_"+propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        }
        else {        
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" + getHubName + ", " +objectName+".P_"+propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";
        }

        propertyCode.createComponentMethodCode += "    txt.getController().getEnabledChangeListener().addAlwaysFalse();\n";
        propertyCode.createComponentMethodCode += "    OAJfcUtil.initializeCalcTextField(txt);\n";
        propertyCode.createComponentMethodCode += "    txt.setMinimumColumns(" + dataProperty.getMinLength() + ");\n";
        if (!OAType.isMaxUnlimited(type)) {
            propertyCode.createComponentMethodCode += "    txt.setMaximumColumns(" + maxD + ");\n";
        }
        
        String format = OAString.isNotEmpty(dataProperty.getFormat()) ? ("\\\""+dataProperty.getFormat()+"\\\"") : "";
        
        if (OAString.isNotEmpty(format)) {
            propertyCode.createComponentMethodCode += "    txt.setFormat(\""+dataProperty.getFormat()+"\");\n";
        }
            
        if (property != null) {
            if (!OAString.isEmpty(property.getConfirmationMessage())) {
                propertyCode.createComponentMethodCode += "    txt.setConfirmMessage(\""+OAString.convert(property.getConfirmationMessage(),"\"", "\\\"")+"\");\n";
            }
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "TextField()";

        
        if (inputProperty.getNullOption()) {
        	propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNull, false);\n";
        	
        }
        
        if (inputProperty.getNotNullOption()) {
        	propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" + getHubName + ", " + objectName + ".P_" + inputProperty.getUpperName() + "UseNotNull, false);\n";        	
        }
       
        
    	String s = "";
        if (dataProperty != null) {
            s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) s = OAString.convert(s, "\"", "\\\"");
            if (OAString.isNotEmpty(s)) {
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipText(\"" + s + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }
        
        propertyCode.createComponentMethodCode += "    return txt;\n";
        propertyCode.createComponentMethodCode += "}\n";

        
        
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "TextField()";
        propertyCode.getComponentMethodCode = "public OATextField get" + propertyCode.upperPropName + "TextField() {\n"+
                "    if (" + propertyCode.componentName + " == null) {\n";
        propertyCode.getComponentMethodCode += "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "TextField();\n";
        propertyCode.getComponentMethodCode += "    }\n    return " + propertyCode.componentName + ";\n}\n";
        
        propertyCode.getTableComponentMethodCode = "public OATextField getTable" + propertyCode.upperPropName + "TextField() {\n"+
                "    if (" + propertyCode.tableComponentName + " == null) {\n";
        propertyCode.getTableComponentMethodCode += "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "TextField();\n";
        propertyCode.getTableComponentMethodCode += "    }\n    return " + propertyCode.tableComponentName + ";\n}\n";
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "TextField()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "TextField()";
        
        // Table column filters reference the linked path's PP string, or the class constant for a
        // plain property.
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
        	s = propertyCode.propertyPath.getPPString();
        }
        else {
        	s = objectName + ".P_" + propertyCode.upperPropName;
        }
        
        propertyCode.createTableColumnFilterComponentMethod = "new OATextFieldFilter(" + s + ")";
	}

    // Generate: TextField ======================================================
    public void getTextFieldJfcCode() {
        // Builds a bound text field, optionally wired for auto-complete from a pick-from path, and
        // reuses the same create method for table cells.
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OATextField";
        propertyCode.componentTypeAbbrev = "txt";

        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // Same column rules as the calculated text field: date/time, unlimited and short limits
        // are adjusted in that order.
        int x = dataProperty.getMaxLength();
        String field_type = dataProperty.getType();

        if (OAType.isDateOrTime(field_type)) {
            int max = OAType.getMaxInputLength(field_type);
            x = max;
        }
        if (OAType.isMaxUnlimited(field_type)) {
            x = 9999;
        } else if (x < propertyCode.width) {
            x = OAType.getMaxDisplayLength(field_type);
        }

        int xx = dataProperty.getMaxDisplayLength();
        if (xx == 0) xx = x;

        propertyCode.fillBoth = false;
        // Names use the txt prefix: property Code gives txtCode, tableTxtCode and
        // createCodeTextField().
        propertyCode.componentName = "txt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OATextField " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableTxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OATextField " + propertyCode.tableComponentName + ";";

        String tcCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tcCode)) tcCode = null;

        propertyCode.createComponentMethodCode = "public OATextField create" +
                propertyCode.upperPropName +
                "TextField() {\n";
        if (tcCode != null) {
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getDisplayLength() +
                    ") {\n" +
                    OAString.indent(tcCode, 8) +
                    "\n    };\n";
        } else {
            propertyCode.createComponentMethodCode += "    OATextField txt = new OATextField(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getDisplayLength() +
                    ");\n";
        }

        // Key fields can be edited on new objects only.
        if (property != null && property.getKey()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledOnlyIfNew();\n";
        }

        propertyCode.createComponentMethodCode += "    txt.setMinimumColumns(" + dataProperty.getMinLength() + ");\n";
        if (!OAType.isMaxUnlimited(field_type)) {
            propertyCode.createComponentMethodCode += "    txt.setMaximumColumns(" + xx + ");\n";
        }

        // One conversion letter, taken from the first flag that is set in the order upper, lower,
        // titled, Java identifier, encrypted, SHA. A property flagged both upper and lower
        // therefore gets U.
        String charCase = "";
        if (dataProperty instanceof Property) {
            Property p = (Property) dataProperty;
            if (p.getUpper()) charCase = "U";
            else if (p.getLower()) charCase = "L";
            else if (p.getTitled()) charCase = "T";
            else if (p.getJavaIdentifier()) charCase = "J";
            else if (p.getEncrypted()) charCase = "E";
            else if (p.getUsesSHA()) charCase = "S";
        }
        if (charCase.length() > 0) {
            propertyCode.createComponentMethodCode += "    txt.setConversion('" + charCase + "');\n";
        }

        if (OAString.isNotEmpty(dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    txt.setFormat(\"" + dataProperty.getFormat() + "\");\n";
        }

        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    txt.setConfirmMessage(\"" +
                    OAString.convert(property.getConfirmationMessage(), "\"", "\\\"") +
                    "\");\n";
        }

        // Pick-from wiring splits getOAStringCpp at its last comma. The text before the comma
        // feeds OAString.cpp and the text after it is the link-from property, so X, Y gives cpp(X)
        // and link property Y. With no comma, the whole text is the link-from property and also
        // stays in s.
        PropertyPath pp = (property == null) ? null : property.getPickFromPropertyPath();
        if (pp != null) {
            String s = pp.getOAStringCpp();
            int pos = s.lastIndexOf(",");
            String linkFromProp = s.substring(pos + 1).trim();
            if (pos > 0) {
                s = s.substring(0, pos).trim();
            }

            propertyCode.createComponentMethodCode += "    String cpp = OAString.cpp(" + s + ");\n";

            ObjectDef odx;
            // The hub's element type is the ObjectDef of the last link's LinkProperty, or the
            // path's starting ObjectDef when that link gives no LinkProperty.
            PropertyPathLink ppl = (PropertyPathLink) pp.getPropertyPathLinks().getAt(pp.getPropertyPathLinks().getSize() - 1);
            LinkProperty lp = (ppl == null) ? null : ppl.getLinkProperty();
            if (lp != null) {
                odx = lp.getObjectDef();
            } else {
                odx = pp.getFromObjectDef();
            }

            propertyCode.createComponentMethodCode += "    Hub<" +
                    odx.getName() +
                    "> hub" +
                    odx.getName() +
                    " = new Hub<" +
                    odx.getName() +
                    ">(" +
                    odx.getName() +
                    ".class);\n";

            // A path that starts at another ObjectDef merges from ModelDelegate's list for that
            // ObjectDef's plural name; one that starts at this Property's ObjectDef merges from
            // getHub().
            if (pp.getFromObjectDef() != property.getObjectDef()) {
                propertyCode.createComponentMethodCode += "    new HubMerger(ModelDelegate.get" +
                        pp.getFromObjectDef().getPluralName() +
                        "(), hub" +
                        odx.getName() +
                        ", cpp, false);\n";
            } else {
                propertyCode.createComponentMethodCode += "    new HubMerger(getHub(), hub" + odx.getName() + ", cpp, false);\n";
            }

            // The merged hub's selection is linked back to this object's property, named by the
            // input's upper name.
            propertyCode.createComponentMethodCode += "    hub" +
                    odx.getName() +
                    ".setLinkHub(" +
                    linkFromProp +
                    ", getHub(), " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    ");\n";

            // A generated Jfc helper for the element type attaches auto-complete to the text
            // field.
            propertyCode.createComponentMethodCode += "    " +
                    odx.getName() +
                    "Jfc jfc" +
                    odx.getName() +
                    " = new " +
                    odx.getName() +
                    "Jfc(hub" +
                    odx.getName() +
                    ");\n";
            propertyCode.createComponentMethodCode += "    jfc" + odx.getName() + ".createAutoCompleteTextField(txt);\n";
        }

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "TextField()";

        // Enabled checks against the UseNull and UseNotNull flags, as in the other builders.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNull, false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    txt.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNotNull, false);\n";
        }
        if (dataProperty != null) {
            String s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipText(\"" + s + "\");\n";
                } else {
                    propertyCode.createComponentMethodCode += "    txt.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }

        propertyCode.createComponentMethodCode += "    // setup(txt);\n    return txt;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "TextField()";

        // Lazy getter that caches the field named by componentName.
        propertyCode.getComponentMethodCode = "public OATextField get" +
                propertyCode.upperPropName +
                "TextField() {\n    if (" +
                propertyCode.componentName +
                " == null) {\n        " +
                propertyCode.componentName +
                " = create" +
                propertyCode.upperPropName +
                "TextField();\n    }\n    return " +
                propertyCode.componentName +
                ";\n}\n";

        // Table getter with its own cached instance from the same create method.
        propertyCode.getTableComponentMethodCode = "public OATextField getTable" +
                propertyCode.upperPropName +
                "TextField() {\n    if (" +
                propertyCode.tableComponentName +
                " == null) {\n        " +
                propertyCode.tableComponentName +
                " = create" +
                propertyCode.upperPropName +
                "TextField();\n    }\n    return " +
                propertyCode.tableComponentName +
                ";\n}\n";

        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "TextField()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "TextField()";
        // Column filter text for the table, referencing the linked path or the class constant.
        String s;
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s = propertyCode.propertyPath.getPPString();
        } else {
            s = objectName + ".P_" + propertyCode.upperPropName;
        }

        propertyCode.createTableColumnFilterComponentMethod = "new OATextFieldFilter(" + s + ")";
    }

    // Generate: TextArea =======================================================
    public void getTextAreaJfcCode() {
        // A two-row text area sized by display length, with a label as the table component.
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OATextArea";
        propertyCode.componentTypeAbbrev = "txta";
        propertyCode.needsScrollPane = true;

        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // Text areas fill in both directions at 75 percent and lower the expansion to 90.
        propertyCode.fillPercent = 75;
        propertyCode.fillBoth = true;
        propertyCode.expandPercentage = 90;

        // Names use the txta prefix: property Memo gives txtaMemo and tableTxtaMemo, the second
        // declared as an OALabel.
        propertyCode.componentName = "txta" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OATextArea " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableTxta" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OALabel " + propertyCode.tableComponentName + ";";

        propertyCode.createComponentMethodCode = "public OATextArea create" +
                propertyCode.upperPropName +
                "TextArea() {\n    OATextArea txta = new OATextArea(" +
                getHubName +
                ", " +
                objectName +
                ".P_" +
                propertyCode.upperPropName +
                ", 2, " +
                dataProperty.getDisplayLength() +
                ");\n";

        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    txta.setConfirmMessage(\"" +
                    OAString.convert(property.getConfirmationMessage(), "\"", "\\\"") +
                    "\");\n";
        }
        // Line wrap is off for noLineWrap and for XML Properties; otherwise lines wrap at word
        // boundaries.
        if (dataProperty.getNoLineWrap() || (property != null && property.getXml())) {
            propertyCode.createComponentMethodCode += "    txta.setLineWrap(false);\n";
        } else {
            propertyCode.createComponentMethodCode += "    txta.setLineWrap(true);\n";
            propertyCode.createComponentMethodCode += "    txta.setWrapStyleWord(true);\n";
        }
        // Without a Property, that is for a calculated value, the area is emitted disabled.
        if (property == null) {
            propertyCode.createComponentMethodCode += "    txta.setEnabled(false);\n";
        }

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "TextArea()";

        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    txta.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNull, false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    txta.addEnabledCheck(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    inputProperty.getUpperName() +
                    "UseNotNull, false);\n";
        }
        if (dataProperty != null) {
            String s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    txta.setToolTipText(\"" + s + "\");\n";
                } else {
                    propertyCode.createComponentMethodCode += "    txta.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }

        // The generated create method calls setup on the area before returning it.
        propertyCode.createComponentMethodCode += "    setup(txta);\n    return txta;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "TextArea()";

        propertyCode.getComponentMethodCode = "public OATextArea get" +
                propertyCode.upperPropName +
                "TextArea() {\n    if (" +
                propertyCode.componentName +
                " == null) {\n        " +
                propertyCode.componentName +
                " = create" +
                propertyCode.upperPropName +
                "TextArea();\n    }\n    return " +
                propertyCode.componentName +
                ";\n}\n";

        // The table getter returns a label built by the create...Label() method appended below.
        propertyCode.getTableComponentMethodCode = "public OALabel getTable" +
                propertyCode.upperPropName +
                "Label() {\n    if (" +
                propertyCode.tableComponentName +
                " == null) {\n        " +
                propertyCode.tableComponentName +
                " = create" +
                propertyCode.upperPropName +
                "Label();\n    }\n    return " +
                propertyCode.tableComponentName +
                ";\n}\n";

        // The table label may carry custom table code, in Regular use only.
        String tcCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tcCode)) tcCode = null;
        propertyCode.createComponentMethodCode += "public OALabel create" + propertyCode.upperPropName + "Label() {\n";

        if (tcCode != null) {
            propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getGridColumnLength() +
                    ") {\n" +
                    OAString.indent(tcCode, 8) +
                    "\n    };\n";
        } else {
            propertyCode.createComponentMethodCode += "    OALabel lbl = new OALabel(" +
                    getHubName +
                    ", " +
                    objectName +
                    ".P_" +
                    propertyCode.upperPropName +
                    ", " +
                    dataProperty.getGridColumnLength() +
                    ");\n";
        }
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";
        String s;
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s = propertyCode.propertyPath.getPPString();
        } else {
            s = objectName + ".P_" + propertyCode.upperPropName;
        }
        propertyCode.createTableColumnFilterComponentMethod = "new OATextFieldFilter(" + s + ")";
    }

    /**
     * A console component plus a label create method. No table names are set, so getJfcCode copies
     * the console type into the table fields.
     */
    public void getConsoleJfcCode() {
        propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OAConsole";
        propertyCode.componentTypeAbbrev = "con";
        propertyCode.needsScrollPane = true;
        
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;

        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        // Same fill as a text area: both directions, 75 percent, expansion 90.
        propertyCode.fillPercent = 75;
        propertyCode.fillBoth = true;
        propertyCode.expandPercentage = 90;


        // Names use the con prefix: property Log gives conLog and createLogConsole().
        propertyCode.componentName = "con" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAConsole " + propertyCode.componentName + ";";
        propertyCode.createComponentMethodCode = "public OAConsole create" + propertyCode.upperPropName +
                 "Console() {\n" +
                 "    OAConsole con = new OAConsole(" + getHubName + ", " + objectName + ".P_" + propertyCode.upperPropName + ", " +
                        dataProperty.getDisplayLength() + ");\n";

        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Console()";

        
        if (dataProperty != null) {
            String tt = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tt)) {
                tt = OAString.convert(tt, "\"", "\\\"");
                
                if (tt.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    con.setToolTipText(\"" + tt + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    con.setToolTipTextTemplate(\"" + tt + "\");\n";
                }
            }
        }
        propertyCode.createComponentMethodCode += "    return con;\n}\n";

        propertyCode.createComponentMethodCode += 
            "public OALabel create" + propertyCode.upperPropName + "Label() {\n" + 
            "    OALabel lbl = new OALabel(" + getHubName + ", " + 
                    objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Console()";
        propertyCode.getComponentMethodCode = "public OAConsole get" + propertyCode.upperPropName + "Console() {\n" + 
                "    if (" + propertyCode.componentName + " == null) {\n" +
                "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "Console();\n" +
                "    }\n" + 
                "    return " + propertyCode.componentName + ";\n" + 
                "}\n";
    }


    /**
     * A formatted text field; the mask and the legal characters are passed as arguments in the
     * generated constructor call.
     */
    public void getFormattedTextFieldJfcCode() {
        propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OAFormattedTextField";
        propertyCode.componentTypeAbbrev = "ftxt";
        
        if (dataProperty == null) return;

        propertyCode.labelName = propertyCode.labelName;

        propertyCode.width = dataProperty.getDisplayLength();
        
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        // Names use the ftxt prefix: property Phone gives ftxtPhone and tableFtxtPhone.
        propertyCode.componentName = "ftxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAFormattedTextField " + propertyCode.componentName + ";";
        propertyCode.tableComponentName = "tableFtxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OAFormattedTextField " + propertyCode.tableComponentName + ";";
        
        // A format becomes a quoted literal, so ###-## gives "###-##". Phone and zip codes without
        // a format use the Resource format expressions, unquoted. Anything else passes an empty
        // literal.
        String mask = dataProperty.getFormat();
        
        if (OAString.isEmpty(mask)) {
            if (dataProperty.getPhone()) {
                mask = "Resource.getValue(Resource.APP_PhoneFormat)";
            }
            else if (dataProperty.getZipCode()) {
                mask = "Resource.getValue(Resource.APP_ZipCodeFormat)";
            }
            else mask = "\"\"";
        }
        else {
            mask = "\"" + mask + "\"";
        }

        // Numeric, phone and zip fields accept digits only, and float types also accept a dot.
        String legal = "";
        if (OAType.isNumeric(dataProperty.getType()) || dataProperty.getPhone() || dataProperty.getZipCode() ) { 
            legal = "1234567890";
            if (OAType.isFloat(dataProperty.getType())) legal += ".";
        }
                
        String tableCode = getComponentTableCode(dataProperty.getTableCode());        
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;

        propertyCode.createComponentMethodCode = "public OAFormattedTextField create" + propertyCode.upperPropName + "FormattedTextField() {\n" +
                 "    //  mask, legal chars, right-justified, allow spaces\n";
        
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += 
                "    OAFormattedTextField ftxt = new OAFormattedTextField(" + getHubName + ", " + 
                objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ", " + 
                mask + ", \"" + legal + "\", true, true);\n";
        }
        else {
            propertyCode.createComponentMethodCode += 
                "    OAFormattedTextField ftxt = new OAFormattedTextField(" + getHubName + ", " + 
                objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ", " + 
                mask + ", \"" + legal + "\", true, true) {\n" +
                OAString.indent(tableCode, 8) + "\n" +
                "    };\n";
            
        }
        
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "FormattedTextField()";

        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    ftxt.addEnabledCheck(" + getHubName + ", " + 
                   objectName + ".P_" + inputProperty.getUpperName() + "UseNull, false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    ftxt.addEnabledCheck(" + getHubName + ", " + 
                   objectName + ".P_" + inputProperty.getUpperName() + "UseNotNull, false);\n";
        }

        if (dataProperty != null) {
            String tt = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tt)) {
                tt = OAString.convert(tt, "\"", "\\\"");
                
                if (tt.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    ftxt.setToolTipText(\"" + tt + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    ftxt.setToolTipTextTemplate(\"" + tt + "\");\n";
                }
            }
        }
        
        propertyCode.createComponentMethodCode += "    return ftxt;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "FormattedTextField()";
        propertyCode.getComponentMethodCode = "public OAFormattedTextField get" + 
             propertyCode.upperPropName + "FormattedTextField() {\n" + 
            "    if (" + propertyCode.componentName + " == null) {\n" +
            "        " + propertyCode.componentName + " = create" + 
                propertyCode.upperPropName + "FormattedTextField();\n" +
            "    }\n" + 
            "    return " + propertyCode.componentName + ";\n" + 
            "}\n";

        ///// Table component

        propertyCode.getTableComponentMethodCode = "public OAFormattedTextField getTable" + 
                propertyCode.upperPropName + "FormattedTextField() {\n" + 
                "    if (" + propertyCode.tableComponentName + " == null) {\n" +
                "        "+propertyCode.tableComponentName + " = create" + 
                   propertyCode.upperPropName + "FormattedTextField();\n" +
                "    }\n" + 
                "    return " + propertyCode.tableComponentName + ";\n" + 
                "}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "FormattedTextField()";

        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "FormattedTextField()";
        
        // Column filter text, as in the text field builders.
        String s2;
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s2 = propertyCode.propertyPath.getPPString();            
        }
        else s2 = objectName + ".P_" + propertyCode.upperPropName;
        
        propertyCode.createTableColumnFilterComponentMethod =
            "new OATextFieldFilter(" + s2 + ")";
    }

    /**
     * A plain label without a name/value hub.
     */
    public PropertyCode getLabelJfcCode() {
        return getLabelJfcCode(false);
    }
    /**
     * A read-only label. With bHasNameValues it shows the name/value text for the stored position;
     * otherwise it binds directly to the property, using the color or checkbox label class for
     * those types.
     */
    public PropertyCode getLabelJfcCode(boolean bHasNameValues) {
        propertyCode.componentType = "OALabel";
        propertyCode.componentTypeAbbrev = "olbl";
        // Stored before the null check, so a null data property returns the PropertyCode with only
        // the type fields set.
        propertyCode.property = this.dataProperty;
        
        if (dataProperty == null) return propertyCode;

        propertyCode.labelName = propertyCode.labelName;

        propertyCode.width = dataProperty.getDisplayLength();
        
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        // Names use the lbl prefix: property Total gives lblTotal, tableLblTotal and
        // createTotalLabel().
        propertyCode.componentName = "lbl" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OALabel " + propertyCode.componentName + ";";
        propertyCode.tableComponentName = "tableLbl" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OALabel " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethodCode = "public OALabel create" + propertyCode.upperPropName + "Label() {\n";
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Label()";

        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());        
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        // Name/value labels build a display hub and link it by position, through the Int constant
        // for Strings; the label then shows the hub's current text.
        if (bHasNameValues) {
            Filter filter = inputProperty.getFilter();
            if (filter != null) {
                propertyCode.createComponentMethodCode += 
                    "    Hub<String> hub = " + objectDef.getName() + filter.getUpperName() + ".hub" + propertyCode.upperPropName + ").createSharedHub(false);\n";
            }
            else {
                // The constant gets nameSuffix appended, so in Search use the property Status
                // becomes OrderSearch.P_StatusSearch.
                propertyCode.createComponentMethodCode += 
                    "    Hub<String> hub = OAObjectEnumDelegate.getDisplayNameValues(" + objectName + ".class, " + 
                       objectName + ".P_" + propertyCode.property.getUpperName() + nameSuffix + ").createSharedHub();\n";
            }
            if (dataProperty.getType().equals("String")) {
                propertyCode.createComponentMethodCode += 
                    "    hub.setLinkHubOnPos(" + getHubName + ", " + 
                        objectName + ".P_" + propertyCode.upperPropName + "Int" + ");\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    hub.setLinkHubOnPos(" + getHubName + ", " + 
                        objectName + ".P_" + propertyCode.upperPropName + ");\n";
            }
            if (tableCode == null) {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OALabel(hub, \"\", " + dataProperty.getDisplayLength() + ");\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OALabel(hub, \"\", " + dataProperty.getDisplayLength() + ") {\n" +
                    OAString.indent(tableCode, 8) + "\n" +
                    "    };\n";
            }

            if (OAString.isNotEmpty(dataProperty.getFormat())) {
                propertyCode.createComponentMethodCode += "    lbl.setFormat(\"" + dataProperty.getFormat() + "\");\n";
            }
            
        }
        else {
            // Color gives OAColorLabel and boolean gives OACheckBoxLabel; other types get OALabel.
            String prefix = "";
            if (dataProperty != null) {
                if (dataProperty.getType().equals("Color")) prefix = "Color";
                else if (dataProperty.getType().equals("boolean")) prefix = "CheckBox";
            }
            else if (calcProperty != null) {
                if (calcProperty.getType().equals("Color")) prefix = "Color";
                else if (calcProperty.getType().equals("boolean")) prefix = "CheckBox";
            }
            
            if (tableCode == null) {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OA"+prefix+"Label(" + getHubName + ", " + 
                    objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
            }
            else {
                propertyCode.createComponentMethodCode += 
                    "    OALabel lbl = new OA"+prefix+"Label(" + getHubName + ", " + 
                    objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n" +
                    OAString.indent(tableCode, 8) + "\n" + 
                    "    };\n";
            }
        }
        // Same column rules as the text fields; a max display length above the width raises the
        // expansion to 95.
        int maxLen = dataProperty.getMaxLength();
        
        if (OAType.isMaxUnlimited(dataProperty.getType())) {
            maxLen = 9999;
        }
        else if (maxLen < propertyCode.width) {
            maxLen = OAType.getMaxDisplayLength(dataProperty.getType());
        }
        int maxDisplay = dataProperty.getMaxDisplayLength();
        if (maxDisplay == 0) maxDisplay = maxLen;
        
        if (maxDisplay > propertyCode.width) {
            propertyCode.expandPercentage = 95;
        }
        
        propertyCode.createComponentMethodCode += "    lbl.setMaximumColumns(" + maxDisplay + ");\n";
        
        // Color labels also show the color as an icon.
        if (dataProperty.getType().equals("Color")) {
            propertyCode.createComponentMethodCode += "    lbl.setIconColorProperty(" + 
                objectName + ".P_" + propertyCode.upperPropName + ");\n";
        }

        
        if (dataProperty != null) {
            String tt = dataProperty.getToolTip();
            if (OAString.isNotEmpty(tt)) {
                tt = OAString.convert(tt, "\"", "\\\"");
                
                if (tt.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    lbl.setToolTipText(\"" + tt + "\");\n";
                }
                else {
                    propertyCode.createComponentMethodCode += "    lbl.setToolTipTextTemplate(\"" + tt + "\");\n";
                }
            }
        }
        
        
        propertyCode.createComponentMethodCode += "    return lbl;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.getComponentMethodCode = "public OALabel get" +
             propertyCode.upperPropName + "Label() {\n" + 
            "    if (" + propertyCode.componentName + " == null) {\n" +
            "        " + propertyCode.componentName + " = create" + 
                propertyCode.upperPropName + "Label();\n" +
            "    }\n" + 
            "    return " + propertyCode.componentName + ";\n" + 
            "}\n";

        ////////// Table component
        propertyCode.getTableComponentMethodCode = "public OALabel getTable" + 
                propertyCode.upperPropName + "Label() {\n" + 
                "    if (" + propertyCode.tableComponentName + " == null) {\n" +
                "        "+propertyCode.tableComponentName + " = create" + 
                   propertyCode.upperPropName + "Label();\n" +
                "    }\n" + 
                "    return " + propertyCode.tableComponentName + ";\n" + 
                "}\n";

        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";
        
        // Column filter text, as in the other builders.
        String s2;
        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s2 = propertyCode.propertyPath.getPPString();            
        }
        else s2 = objectName + ".P_" + propertyCode.upperPropName;
        
        propertyCode.createTableColumnFilterComponentMethod =
            "new OATextFieldFilter(" + s2 + ")";
        
        return propertyCode;
    }

    /**
     * A bound checkbox whose create method also serves the table component.
     */
    public PropertyCode getCheckBoxJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OACheckBox";
        propertyCode.componentTypeAbbrev = "chk";
    
        if (dataProperty == null) return propertyCode;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        // Names use the chk prefix: property Active gives chkActive, tableChkActive and
        // createActiveCheckBox().
        propertyCode.componentName = "chk" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OACheckBox " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableChk" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OACheckBox " + propertyCode.tableComponentName + ";";

        
        propertyCode.createComponentMethodCode = "public OACheckBox create"+propertyCode.upperPropName+"CheckBox() {\n";
    
        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+") {\n";  
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";  
        }
        
        if (dataProperty != null) {
            String toolTip = dataProperty.getToolTip();
            // The label name is emitted only as a commented-out setText call.
            propertyCode.createComponentMethodCode += "    // chk.setText(\""+propertyCode.labelName+"\")\n";
            if (OAString.isNotEmpty(toolTip)) {
                toolTip = OAString.convert(toolTip, "\"", "\\\"");
                if (toolTip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    chk.setToolTipText(\""+toolTip+"\");\n"; 
                } 
                else {
                    propertyCode.createComponentMethodCode += "    chk.setToolTipTextTemplate(\""+toolTip+"\");\n"; 
                }
            }
        }
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "CheckBox()";
        
        // Enabled checks against the UseNull and UseNotNull flags.
        if (inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    chk.addEnabledCheck("+getHubName+", "+objectName+".P_"+inputProperty.getUpperName()+"UseNull, false);\n";
        }
        if (inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    chk.addEnabledCheck("+getHubName+", "+objectName+".P_"+inputProperty.getUpperName()+"UseNotNull, false);\n";
        }
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    chk.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"", "\\\"")+ "\");\n";
        }
        // A Property format is passed on to the checkbox.
        if (property != null && OAString.isNotEmpty(property.getFormat())) {
            propertyCode.createComponentMethodCode += "    chk.setFormat(\""+property.getFormat()+"\");\n";
        }
        
        propertyCode.createComponentMethodCode += "    return chk;\n}\n";        
        

        propertyCode.getComponentMethod = "get"+propertyCode.upperPropName + "CheckBox()";
        propertyCode.getComponentMethodCode = "public OACheckBox get" + propertyCode.upperPropName + "CheckBox() {\n" +
            "    if (" + propertyCode.componentName + " == null) {\n        " +
            propertyCode.componentName + " = create" + propertyCode.upperPropName + "CheckBox();\n    }\n"   +
            "    return " + propertyCode.componentName + ";\n}\n";

        propertyCode.getTableComponentMethodCode = "public OACheckBox getTable" + propertyCode.upperPropName + "CheckBox() {\n" +
            "    if (" + propertyCode.tableComponentName + " == null) {\n        " +
            propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "CheckBox();\n    }\n"   +
            "    return " + propertyCode.tableComponentName + ";\n}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "CheckBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "CheckBox()";
        
        return propertyCode;
    }
    
    /**
     * A true/false radio panel for boolean input in search-like uses, with a checkbox create
     * method reused for the table cell.
     */
    public void getRadioButtonJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";
        propertyCode.isOAJfcComponent = true;

        if (dataProperty == null) return;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        // Names: panRadio plus the upper name for the panel and tableCbo plus the upper name for
        // the table checkbox.
        propertyCode.componentName = "panRadio" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAPanel " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OACheckBox " + propertyCode.tableComponentName + ";";

        // createComponentMethodCode starts with the checkbox method and then gets the radio panel
        // method after it; createComponentMethod names the panel.
        propertyCode.createComponentMethodCode = "public OACheckBox create"+propertyCode.upperPropName+"CheckBox() {\n";
    
        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OACheckBox chk = new OACheckBox("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+") {\n";  
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";  
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "RadioPanel()";
        // The radios carry true and false as values and share one ButtonGroup, so only one can be
        // selected at a time.
        propertyCode.createComponentMethodCode
            += "    return chk;\n}\n" +
            "public OAPanel create" + propertyCode.upperPropName + "RadioPanel() {\n" +
            "    ButtonGroup bgrp = new ButtonGroup();\n" +
            "    OAPanel pan = new OAPanel("+getHubName+", new FlowLayout(FlowLayout.LEFT, 5, 0));\n"+
            "    OARadioButton rad = new OARadioButton("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", true);\n" +
            "    bgrp.add(rad);\n" +
            "    rad.setText(\"true\");\n" +
            "    pan.add(rad);\n" +
            "";
        propertyCode.createComponentMethodCode
            += "    rad = new OARadioButton("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", false);\n" +
            "    bgrp.add(rad);\n" +
            "    rad.setText(\"false\");\n" +
            "    pan.add(rad);\n" +
            "";
        // A third radio, holding null, is added only outside Regular use and only for a Property
        // that tracks primitive null.
        if (!bIsRegular && property != null && !property.getDontTrackPrimitiveNull()) {
            propertyCode.createComponentMethodCode
                += "    rad = new OARadioButton("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", null);\n" +
                "    bgrp.add(rad);\n" +
                "    rad.setText(\"eitherXX\");\n" +
                "    pan.add(rad);\n" +
                "";
        }
        propertyCode.createComponentMethodCode
            += "    return pan;\n}\n";
        
        propertyCode.getComponentMethod = "get"+propertyCode.upperPropName + "RadioPanel()";
        propertyCode.getComponentMethodCode = "public OAPanel get" + propertyCode.upperPropName + "RadioPanel() {\n" +
            "    if (" + propertyCode.componentName + " == null) {\n        " +
            propertyCode.componentName + " = create" + propertyCode.upperPropName + "RadioPanel();\n    }\n"   +
            "    return " + propertyCode.componentName + ";\n}\n";

        
        propertyCode.getTableComponentMethodCode = "public OACheckBox getTable" + propertyCode.upperPropName + "CheckBox() {\n" +
            "    if (" + propertyCode.tableComponentName + " == null) {\n        " +
            propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "CheckBox();\n    }\n"   +
            "    return " + propertyCode.tableComponentName + ";\n}\n";
        
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "CheckBox()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "CheckBox()";
    }    

    /**
     * A password field, chosen by _getJfcCode for hashed or encrypted values in editing uses.
     */
    public PropertyCode getPasswordFieldJfcCode() {
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPasswordField";
        propertyCode.componentTypeAbbrev = "ptxt";
        
        if (dataProperty == null) return propertyCode;
        
        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;
        
        // Names use the ptxt prefix: property Secret gives ptxtSecret and tablePtxtSecret.
        propertyCode.componentName = "ptxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAPasswordField " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tablePtxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OAPasswordField " + propertyCode.tableComponentName + ";";
        
        propertyCode.createComponentMethodCode = "public OAPasswordField create"+propertyCode.upperPropName+"PasswordField() {\n";
        
        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!bIsRegular || OAString.isEmpty(tableCode)) tableCode = null;
        
        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OAPasswordField ptxt = new OAPasswordField("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", "+dataProperty.getDisplayLength()+");\n";
        }
        else {
            propertyCode.createComponentMethodCode += "    OAPasswordField ptxt = new OAPasswordField("+getHubName+", "+objectName+".P_"+propertyCode.upperPropName+", "+dataProperty.getDisplayLength()+") {\n";
            propertyCode.createComponentMethodCode += OAString.indent(tableCode, 8);
            propertyCode.createComponentMethodCode += "\n    };\n";  
        }

        // Minimum columns are emitted only when the minimum lies between 1 and the display length:
        // min 4 with display 10 emits setMinimumColumns(4), and min 0 emits nothing.
        int x = dataProperty.getMinLength();
        if (x > 0 && x < dataProperty.getDisplayLength()) {
            propertyCode.createComponentMethodCode += "    ptxt.setMinimumColumns("+x+");\n";                
        }
        // Maximum columns are emitted only when the max display length is greater than the display
        // length.
        x = dataProperty.getMaxDisplayLength();
        if (x > dataProperty.getDisplayLength()) {
            propertyCode.createComponentMethodCode += "    ptxt.setMaximumColumns("+x+");\n";                
        }
        
        if (dataProperty != null) {
            String toolTip = dataProperty.getToolTip();
            if (OAString.isNotEmpty(toolTip)) {
                toolTip = OAString.convert(toolTip, "\"", "\\\"");
                if (toolTip.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    ptxt.setToolTipText(\""+toolTip+"\");\n"; 
                } 
                else {
                    propertyCode.createComponentMethodCode += "    ptxt.setToolTipTextTemplate(\""+toolTip+"\");\n"; 
                }
            }
        }
        if (property != null && !OAString.isEmpty(property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    ptxt.setConfirmMessage(\"" + OAString.convert(property.getConfirmationMessage(), "\"", "\\\"")+ "\");\n";
        }
        
        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "PasswordField()";
        
        // conversion code for the generated field; no conversion is set for hashed or encrypted values
        String s = "";
        if (dataProperty instanceof Property) {
            Property p = (Property) dataProperty;
            if (p.getUsesSHA() || p.getEncrypted()) {
            }
        }
        if (s.length() > 0) {
            propertyCode.createComponentMethodCode += "    ptxt.setConversion('"+s+"');\n";
        }

        
        propertyCode.createComponentMethodCode += "    return ptxt;\n}\n";
    
        propertyCode.getComponentMethod = "get"+propertyCode.upperPropName + "PasswordField()";
        propertyCode.getComponentMethodCode = "public OAPasswordField get" + propertyCode.upperPropName + "PasswordField() {\n" +
            "    if (" + propertyCode.componentName + " == null) {\n        " +
            propertyCode.componentName + " = create" + propertyCode.upperPropName + "PasswordField();\n    }\n"   +
            "    return " + propertyCode.componentName + ";\n}\n";
        
        propertyCode.getTableComponentMethodCode = "public OAPasswordField getTable" + propertyCode.upperPropName + "PasswordField() {\n" +
            "    if (" + propertyCode.tableComponentName + " == null) {\n        " +
            propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "PasswordField();\n    }\n"   +
            "    return " + propertyCode.tableComponentName + ";\n}\n";
    
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "PasswordField()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "PasswordField()";
        
        return propertyCode;
    }

	/**
	 * Builds JFC component code (image panels, upload and download file choosers, and file chooser buttons) for a property.
	 */
    // image panel 
    public PropertyCode getImagePanelJfcCode() {
        // An image editor panel on its own tab, with a table label showing the image.
        boolean bSaveToFile = !property.getType().equals("BLOB");
        // Image panels take their names from the input's calculated names, replacing any name
        // override applied in setup.
        propertyCode.propName = inputProperty.getCalcName();

        propertyCode.upperPropName = inputProperty.getCalcUpperName();
        propertyCode.property = dataProperty;
        propertyCode.componentType = "JPanel";
        propertyCode.componentTypeAbbrev = "pan";
        // Always placed on a tab. A missing label becomes Image; a label Photo gives the tab title
        // Photo Image.
        propertyCode.needsTab = true;

        if (propertyCode.labelName == null) {
            propertyCode.labelName = "Image";
        }

        propertyCode.tabName = propertyCode.labelName + " Image";
        propertyCode.tabIconName = "image.jpg";

        if (dataProperty == null) {
            return propertyCode;
        }

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        propertyCode.fillPercent = 100;
        propertyCode.fillBoth = true;

        // The generated class must import OAImageEditor.
        propertyCode.importNames = new String[] { "com.cyvavan.jfc.editor.image.OAImageEditor" };

        propertyCode.componentName = "panImage" + propertyCode.upperPropName;
        propertyCode.componentSignature = ""
                + "protected JPanel " + propertyCode.componentName + ";\n"
                + "private OAImagePanelController imgPanControl" + propertyCode.upperPropName + ";";

        // The get name and the create name are the same create...ImagePanel() method.
        propertyCode.getComponentMethod = "create" + propertyCode.upperPropName + "ImagePanel()";
        propertyCode.createComponentMethod = propertyCode.getComponentMethod;

        propertyCode.getComponentMethodCode = ""
                + "public JPanel create" + propertyCode.upperPropName + "ImagePanel() {\n";

        String ppref = "";
        // The last processed Property of the ObjectDef that has the file flag adds its constant as
        // an extra editor argument, for example Order.P_FileName; with none, the editor gets only
        // the image constant.
        for (Property prop : objectDef.getProperties()) {
            if (prop.getFile() && prop.getProcessed()) {
                ppref = ", " + objectName + ".P_" + prop.getUpperName();
            }
        }

        propertyCode.getComponentMethodCode += ""
                + "    OAImageEditor pan = new OAImageEditor(getHub(), " + objectName + ".P_"
                + propertyCode.upperPropName + ppref + ");\n";

        propertyCode.getComponentMethodCode += ""
                + "    return pan;\n"
                + "}\n";

        // createComponentMethodCode is a copy taken here, so the enabled and visible lines and the
        // hub listener appended next appear only in getComponentMethodCode.
        propertyCode.createComponentMethodCode = propertyCode.getComponentMethodCode;

        // Each configured enabled or visible path, plain or context, adds an ec.add line that uses
        // the property's enabled compare value.
        PropertyPath pp = dataProperty.getEnabledPropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += ""
                    + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }
        pp = dataProperty.getContextEnabledPropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += "" + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }

        pp = dataProperty.getVisiblePropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += "" + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }
        pp = dataProperty.getContextVisiblePropertyPath();
        if (pp != null) {
            String ppx = pp.getPPString();
            propertyCode.getComponentMethodCode += "" + "    ec.add(getHub(), " + ppx + ", " + dataProperty.getEnabledCompareValue() + ");\n";
        }

        // The listener reloads the image whenever the active object changes. It converts the
        // stored bytes and sets no image when they are missing or fail to convert.
        propertyCode.getComponentMethodCode += ""
                + "    \n"
                + "    \n"
                + "    //create hub listener to set Image on changeAO\n"
                + "    getHub().addHubListener(new HubListenerAdapter() {\n"
                + "        @Override\n"
                + "        public void afterChangeActiveObject(HubEvent evt) {\n"
                + "            Image img = null;\n"
                + "            " + objectName + " " + objectDef.getLowerName() + " = getHub().getAO();\n"
                + "            if (" + objectDef.getLowerName() + " != null) {\n"
                + "                byte[] bs = " + objectDef.getLowerName() + ".get" + dataProperty.getUpperName() + "();\n"
                + "                if (bs != null) {\n"
                + "                    try {\n"
                + "                        img = OAImageUtil.convertToBufferedImage(bs);\n"
                + "                    }\n"
                + "                    catch (Exception e) {}\n"
                + "                }\n"
                + "            }\n"
                + "            imgPanControl" + propertyCode.upperPropName + ".setImage(img);\n"
                + "        }\n"
                + "    });\n"
                + "    return imgPanControl" + propertyCode.upperPropName + ";\n"
                + "}\n";

        // Table cells show the image through a label's image property.
        propertyCode.createTableComponentMethod = "createTable" + propertyCode.upperPropName + "Label()";

        propertyCode.createTableComponentMethodCode = ""
                + "public OALabel createTable" + propertyCode.upperPropName + "Label() {\n"
                + "    OALabel lbl = new OALabel(getHub());\n"
                + "    lbl.setImageProperty(" + objectName + ".P_" + propertyCode.upperPropName + ");\n"
                + "    return lbl;\n"
                + "}\n";

        return propertyCode;
    }

    /* file upload/download fc panel */
    public void getUploadFileChooserJfcCode() {
        // A panel with a file-name label and upload and download buttons that move the file to and
        // from the sync server.
        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";

        // Imports the generated file and sync calls need.
        propertyCode.importNames = new String[] { "java.io.*", "javax.swing.filechooser.FileFilter", "com.cyvavan.sync.OASync" };

        propertyCode.componentName = "pan" + propertyCode.upperPropName;
        propertyCode.componentSignature = ""
                + "protected JPanel " + propertyCode.componentName + ";";

        propertyCode.createComponentMethodCode = ""
                + "public OAPanel create" + propertyCode.upperPropName + "Panel() {\n"
                + "    OAPanel pan = new OAPanel(getHub(), new FlowLayout(FlowLayout.LEFT, 2, 0));\n"
                + "    pan.add(create" + propertyCode.upperPropName + "Label());\n"
                + "    pan.add(create" + propertyCode.upperPropName + "UploadFileChooserButton());\n"
                + "    pan.add(create" + propertyCode.upperPropName + "DownloadFileChooserButton());\n"
                + "    return pan;\n"
                + "}\n";

        String fName, fSize, fDt;
        // Precondition: ObjectDefDelegate must find file-name, file-size and file-date-time
        // properties on objectDef, because each result is dereferenced at once.
        fName = ObjectDefDelegate.getFileNameProperty(objectDef).getUpperName();
        fSize = ObjectDefDelegate.getFileSizeProperty(objectDef).getUpperName();
        fDt = ObjectDefDelegate.getFileDateTimeProperty(objectDef).getUpperName();

        // Upload sets the file name immediately, then uploads in a SwingWorker to objectName plus
        // / plus the id, for example Order/42. Size and date are recorded only after the upload
        // call returns. Failures are logged, and the done message still appears. Download reads
        // the same server path into the chosen file.
        propertyCode.createComponentMethodCode += ""
                + "public OAButton create" + fName + "UploadFileChooserButton() {\n"
                + "    final OAFileChooser fc = create" + fName + "FileChooser();\n"
                + "    OAButton cmd = new OAButton(getHub(), \"Upload ...\", Resource.getJarIcon(\"upload.png\")) {\n"
                + "        @Override\n"
                + "        protected boolean onActionPerformed() {\n"
                + "            int x = fc.showOpenDialog(this);\n"
                + "            if (x != JFileChooser.APPROVE_OPTION) return false;\n"
                + "            \n"
                + "            File file = fc.getSelectedFile();\n"
                + "            if (file == null) return false;\n"
                + "            final String fullFileName = file.getPath();\n"
                + "            String fileName = OAFile.getFileName(fullFileName);\n"
                + "            \n"
                + "            final " + objectName + " " + objectDef.getLowerName() + " = " + objectName + "JfcBase.this.getHub().getAO();\n"
                + "            " + objectDef.getLowerName() + ".set" + fName + "(fileName);\n"
                + "            \n"
                + "            final String toFileName = \"" + objectName + "/\"+" + objectDef.getLowerName() + ".getId();\n"
                + "            \n"
                + "            SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {\n"
                + "                @Override\n"
                + "                protected Void doInBackground() throws Exception {\n"
                + "                    try {\n"
                + "                        OASync.getSyncClient().uploadFile(toFileName, file);\n"
                + "                        " + objectDef.getLowerName() + ".set" + fSize + "((int) file.length());\n"
                + "                        " + objectDef.getLowerName() + ".set" + fDt + "(new OADateTime());\n"
                + "                    }\n"
                + "                    catch (Exception e) {\n"
                + "                        LOG.log(Level.WARNING, \"exception while uploading file to server\", e);\n"
                + "                    }\n"
                + "                    return null;\n"
                + "                }\n"
                + "                @Override\n"
                + "                protected void done() {\n"
                + "                    OAJfcUtil.showInformationMessage(\"File Upload\", fullFileName + \" uploaded to server to \"+toFileName);\n"
                + "                }\n"
                + "            };\n"
                + "            sw.execute();\n"
                + "            return true;\n"
                + "        }\n"
                + "    };\n"
                + "    cmd.setToolTipText(\"select file\");\n"
                + "    OAButton.setup(cmd);\n"
                + "    return cmd;\n"
                + "}\n"

                + "public OAButton createFileNameDownloadFileChooserButton() {\n"
                + "    final OAFileChooser fc = createFileNameFileChooser();\n"
                + "    OAButton cmd = new OAButton(getHub(), \"Download ...\", Resource.getJarIcon(\"download.png\")) {\n"
                + "        @Override\n"
                + "        protected boolean onActionPerformed() {\n"
                + "            final " + objectName + " " + objectDef.getLowerName() + " = " + objectName + "JfcBase.this.getHub().getAO();\n"
                + "            String s = " + objectDef.getLowerName() + ".get" + fName + "();\n"
                + "            if (OAString.isNotEmpty(s)) {\n"
                + "                fc.setSelectedFile(new File(s));\n"
                + "            }\n"
                + "            \n"
                + "            int x = fc.showSaveDialog(this);\n"
                + "            if (x != JFileChooser.APPROVE_OPTION) return false;\n"
                + "            \n"
                + "            File file = fc.getSelectedFile();\n"
                + "            if (file == null) return false;\n"
                + "            final String fullFileName = file.getPath();\n"
                + "            \n"
                + "            SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {\n"
                + "                @Override\n"
                + "                protected Void doInBackground() throws Exception {\n"
                + "                    try {\n"
                + "                        String fn = \"" + objectName + "/\"+" + objectDef.getLowerName() + ".getId();\n"
                + "                        OASync.getSyncClient().downloadFile(fn, file);\n"
                + "                    }\n"
                + "                    catch (Exception e) {\n"
                + "                        LOG.log(Level.WARNING, \"exception while downloading file to server\", e);\n"
                + "                    }\n"
                + "                    return null;\n"
                + "                }\n"
                + "                @Override\n"
                + "                protected void done() {\n"
                + "                    OAJfcUtil.showInformationMessage(\"File Download\", " + objectDef.getLowerName() + ".get" + fName
                + "() + \" downloaded from server\\nand saved as \"+ fullFileName);\n"
                + "                }\n"
                + "            };\n"
                + "            sw.execute();\n"
                + "            return true;\n"
                + "        }\n"
                + "    };\n"
                + "    cmd.setToolTipText(\"select file\");\n"
                + "    OAButton.setup(cmd);\n"
                + "    return cmd;\n"
                + "}\n";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Panel()";
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Panel()";

        // Table cells use a label built by the create...Label() method below.
        propertyCode.tableComponentTypeAbbrev = "lbl";
        propertyCode.tableComponentType = "OALabel";
        propertyCode.tableComponentName = "tableLbl" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected " + propertyCode.tableComponentType + " " + propertyCode.tableComponentName
                + ";";
        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";

        // Appends the file chooser factory that the buttons call.
        addFileChooserCode();

        propertyCode.createTableComponentMethodCode = ""
                + "public OALabel create" + propertyCode.upperPropName + "Label() {\n"
                + "    OALabel lbl = new OALabel(getHub(), " + objectName + ".P_" + propertyCode.upperPropName + ", "
                + dataProperty.getGridColumnLength() + ");\n"
                + "    return lbl;\n"
                + "}\n";
    }

    protected void getBlobFileChooserJfcCode() {
        propertyCode.createComponentMethodCode = "qqqqqqqqqqqqqq  JfcPropertyGenerator.getBlobFileChooserJfcCode is not created yet qqqqqqqqqqqqqqq\n";
    }

    /* JFileChooser with textField code */
    protected void getFileChooserJfcCode() {

        // Starts from the text-field builder, keeping its create method text and column filter. It
        // then replaces the component type, names and table fields and appends a panel and a
        // chooser button.
        getTextFieldJfcCode();

        propertyCode.property = dataProperty;
        propertyCode.componentType = "OAPanel";
        propertyCode.componentTypeAbbrev = "opan";

        propertyCode.importNames = new String[] { "java.io.*", "javax.swing.filechooser.FileFilter" };

        propertyCode.componentName = "pan" + propertyCode.upperPropName;
        propertyCode.componentSignature = ""
                + "protected JPanel " + propertyCode.componentName + ";";

        propertyCode.createComponentMethodCode += ""
                + "public OAPanel create" + propertyCode.upperPropName + "Panel() {\n"
                + "    OAPanel pan = new OAPanel(getHub(), new FlowLayout(FlowLayout.LEFT, 2, 0));\n";

        // b stays true unless objectDef has a BLOB Property flagged for image, icon or PDF, or has
        // any other BLOB Property while this Property has the file flag. True gives a text field
        // plus a button; false gives only a label.
        boolean b = true;

        for (Property prop : objectDef.getProperties()) {
            if (!prop.getType().equals("BLOB")) {
                continue;
            }
            if (prop.getImageName()) {
                b = false;
                continue;
            }
            if (prop.getIconName()) {
                b = false;
                continue;
            }
            if (prop.getPdf()) {
                b = false;
                continue;
            }
            if (!property.getFile()) {
                continue;
            }
            b = false;
        }

        if (b) {
            propertyCode.createComponentMethodCode += ""
                    + "    pan.add(create" + propertyCode.upperPropName + "TextField());\n"
                    + "    pan.add(create" + propertyCode.upperPropName + "FileChooserButton());\n"
                    + "    return pan;\n"
                    + "}\n";
        }
        else {
            propertyCode.createComponentMethodCode += ""
                    + "    pan.add(create" + propertyCode.upperPropName + "Label());\n"
                    + "    return pan;\n"
                    + "}\n";
        }

        propertyCode.createComponentMethodCode += ""
                + "public OAButton create" + propertyCode.upperPropName + "FileChooserButton() {\n"
                + "    final OAFileChooser fc = create" + propertyCode.upperPropName + "FileChooser();\n"
                + "    OAButton cmd = new OAButton(" + getHubName + ", \"Choose " + (property.getDirectory() ? "Directory" : "File")
                + " ...\", Resource.getJarIcon(Resource.IMG_OpenFile)) {\n"
                + "        @Override\n"
                + "        protected boolean onActionPerformed() {\n"
                + "            int x = fc.showOpenDialog(this);\n"
                + "            if (x != JFileChooser.APPROVE_OPTION) return false;\n"
                + "            File file = fc.getSelectedFile();\n"
                + "            if (file == null) return false;\n"
                + "            String fn = file.getPath();\n";
        // Non-regular uses qualify this with objectName plus Jfc and Regular use with objectName
        // plus JfcBase. Search on Order therefore gives
        // OrderSearchJfc.this.getModel().getOrderSearchHub().getAO().
        b = (bIsForFilter || bIsForSearch || bIsForMethod || bIsForApiRequest || bIsForApiResponse);
        propertyCode.createComponentMethodCode += ""
                + "            " + objectName + " " + objectLowerName + " = " + objectName + "Jfc" + (b ? "" : "Base") + ".this."
                + getHubName
                + ".getAO();\n"
                + "            " + objectLowerName + ".set" + dataProperty.getUpperName() + "(fn);\n"
                + "            return true;\n"
                + "        }\n"
                + "    };\n"
                + "    cmd.setToolTipText(\"select file\");\n"
                + "    OAButton.setup(cmd);\n"
                + "    return cmd;\n"
                + "}\n";

        // The chooser factory is shared with the upload panel builder.
        addFileChooserCode();

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Panel()";
        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Panel()";

        propertyCode.tableComponentTypeAbbrev = "lbl";
        propertyCode.tableComponentType = "OALabel";
        propertyCode.tableComponentName = "tableLbl" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected " + propertyCode.tableComponentType + " " + propertyCode.tableComponentName
                + ";";
        propertyCode.getTableComponentMethod = "get" + propertyCode.upperPropName + "Label()";
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "Label()";

        propertyCode.createTableComponentMethodCode = ""
                + "public OALabel create" + propertyCode.upperPropName + "Label() {\n"
                + "    OALabel lbl = new OALabel(getHub(), " + objectName + ".P_" + propertyCode.upperPropName + ", "
                + dataProperty.getGridColumnLength() + ");\n"
                + "    return lbl;\n"
                + "}\n";
    }

    /**
     * Appends a chooser factory that starts in the current directory with hidden files shown. A
     * file flag plus a directory flag allows both, a file flag alone allows files only, and
     * anything else allows directories only.
     */
    public void addFileChooserCode() {
        propertyCode.createComponentMethodCode += ""
                + "public OAFileChooser create" + propertyCode.upperPropName + "FileChooser() {\n"
                + "    OAFileChooser fc = new OAFileChooser(\".\");\n"
                + "    fc.setDialogType(JFileChooser.OPEN_DIALOG);\n"
                + "    fc.setFileHidingEnabled(false);\n";
        if (property.getFile() && property.getDirectory()) {
            propertyCode.createComponentMethodCode += "" + "    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);\n";
        }
        else if (property.getFile()) {
            propertyCode.createComponentMethodCode += "" + "    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);\n";
        }
        else {
            propertyCode.createComponentMethodCode += "" + "    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);\n";
        }

        propertyCode.createComponentMethodCode += ""
                + "    // fc.setMultiSelectionEnabled(true);\n"
                + "    return fc;\n"
                + "}\n";
    }

    /**
     * A combo that picks a value from another ObjectDef's list, reached through the pick-from
     * path; the path must be set, which _getJfcCode checks before calling.
     */
    public void getPickFromComboBoxJfcCode() {
        propertyCode.componentType = "OAComboBox";
        propertyCode.componentTypeAbbrev = "cbo";

        if (dataProperty == null) {
            return;
        }

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        propertyCode.componentName = "cbo" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableCbo" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAComboBox " + propertyCode.componentName + ";";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "ComboBox()";

        propertyCode.tableComponentSignature = "protected OAComboBox " + propertyCode.tableComponentName + ";";

        propertyCode.createComponentMethodCode = "public OAComboBox create" + propertyCode.upperPropName
                + "ComboBox() {\n";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";

        // Same comma split as the text field: the part before the last comma feeds OAString.cpp
        // and the rest is the link-from property.
        PropertyPath pp = property.getPickFromPropertyPath();
        String s = pp.getOAStringCpp();
        int pos = s.lastIndexOf(",");
        final String linkFromProp = s.substring(pos + 1).trim();
        if (pos > 0) {
            s = s.substring(0, pos).trim();
        }

        PropertyPathLink ppl = (PropertyPathLink) pp.getPropertyPathLinks().getAt(pp.getPropertyPathLinks().getSize() - 1);
        LinkProperty lp = (ppl == null) ? null : ppl.getLinkProperty();
        ObjectDef linkObjectDef;
        if (lp != null) {
            linkObjectDef = lp.getObjectDef();
        } else {
            linkObjectDef = pp.getFromObjectDef();
        }

        // The hub source has three cases. A different starting ObjectDef with links merges from
        // ModelDelegate.getAll plus its plural name. A different one without links shares
        // ModelDelegate's list for that plural name. The same ObjectDef merges from getHub().
        if (pp.getFromObjectDef() != property.getObjectDef()) {
            if (pp.getLinkCount() > 0) {
                propertyCode.createComponentMethodCode += "    String cpp = OAString.cpp(" + s + ");\n" + //
                        "    Hub<" + linkObjectDef.getName() + "> hub" + linkObjectDef.getName() + " = new Hub<" + linkObjectDef.getName()
                        + ">(" + linkObjectDef.getName() + ".class);\n" + //
                        "    new HubMerger(ModelDelegate.getAll" + pp.getFromObjectDef().getPluralName() + "(), hub"
                        + linkObjectDef.getName() + ", cpp, false);\n";
            } else {
                propertyCode.createComponentMethodCode += "    Hub<" + linkObjectDef.getName() + "> hub" + linkObjectDef.getName()
                        + " = ModelDelegate.get" + pp.getFromObjectDef().getPluralName() + "().createSharedHub();\n";
            }
        } else {
            propertyCode.createComponentMethodCode += "    String cpp = OAString.cpp(" + s + ");\n" + //
                    "    Hub<" + linkObjectDef.getName() + "> hub" + linkObjectDef.getName() + " = new Hub<" + linkObjectDef.getName()
                    + ">(" + linkObjectDef.getName() + ".class);\n" + //
                    "    new HubMerger(getHub(), hub" + linkObjectDef.getName() + ", cpp, false);\n";
        }

        // The hub's selection is linked to this property, and the combo is created by the element
        // type's Jfc helper.
        propertyCode.createComponentMethodCode += //
                "    hub" + linkObjectDef.getName() + ".setLinkHub(" + linkFromProp + ", " + getHubName + ", "
                        + this.objectName + ".P_" + inputProperty.getUpperName() + ");\n" + //
                "    " + linkObjectDef.getName() + "Jfc jfc" + linkObjectDef.getName() + " = new " + linkObjectDef.getName()
                + "Jfc(hub" + linkObjectDef.getName() + ");\n" + //
                "    OAComboBox cbo = jfc" + linkObjectDef.getName() + ".createComboBox();\n";

        String tableCode = this.getComponentTableCode(dataProperty.getTableCode());
        if (!this.bIsRegular || OAString.isEmpty(tableCode)) {
            tableCode = null;
        }
        if (this.property != null && !OAString.isEmpty(this.property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    cbo.setConfirmMessage(\""
                    + OAString.convert(this.property.getConfirmationMessage(), "\"", "\\\"") + "\");\n";
        }
        propertyCode.createComponentMethodCode += "    return cbo;\n}\n";

        propertyCode.getTableComponentMethodCode = "public OAComboBox getTable" + propertyCode.upperPropName
                + "ComboBox() {\n" + //
                "    if (" + propertyCode.tableComponentName + " == null) {\n" + //
                "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "ComboBox();\n" + //
                "    }\n" + //
                "    return " + propertyCode.tableComponentName + ";\n" + //
                "}\n";
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "ComboBox()";

        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "ComboBox()";
    }


    /**
     * A date-time text field that follows the text field's column, conversion, format and enabled
     * rules.
     */
    public void getDateTimeTextFieldJfcCode() {
        this.propertyCode.property = this.dataProperty;
        propertyCode.componentType = "OADateTimeTextField";
        propertyCode.componentTypeAbbrev = "dttxt";

        if (dataProperty == null) {
            return;
        }
        String s;

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        String oatype;

        // for text field -- use max length or the property type's default max display length.
        int max = dataProperty.getMaxLength();

        oatype = dataProperty.getType();
        if (OAType.isDateOrTime(oatype)) {
            max = OAType.getMaxInputLength(oatype);
        }
        if (OAType.isMaxUnlimited(oatype)) {
            max = 9999;
        } else if (max < propertyCode.width) {
            max = OAType.getMaxDisplayLength(oatype);
        }

        // A max display length of zero falls back to the computed limit.
        int maxDisplay = this.dataProperty.getMaxDisplayLength();
        if (maxDisplay == 0) {
            maxDisplay = max;
        }

        propertyCode.fillBoth = false;

        // Names use the dttxt prefix: property Start gives dttxtStart and tableDtTxtStart.
        propertyCode.componentName = "dttxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OADateTimeTextField " + propertyCode.componentName + ";";

        propertyCode.tableComponentName = "tableDtTxt" + propertyCode.upperPropName;
        propertyCode.tableComponentSignature = "protected OADateTimeTextField " + propertyCode.tableComponentName + ";";

        // Custom table code is honored only in Regular use.
        String tableCode = getComponentTableCode(this.dataProperty.getTableCode());
        if (!this.bIsRegular || OAString.isEmpty(tableCode)) {
            tableCode = null;
        }

        propertyCode.createComponentMethodCode = "public OADateTimeTextField create" + propertyCode.upperPropName
                + "DateTimeTextField() {\n";

        if (tableCode == null) {
            propertyCode.createComponentMethodCode += "    OADateTimeTextField dttxt = new OADateTimeTextField(" + this.getHubName
                    + ", " + this.objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ");\n";
        } else {
            propertyCode.createComponentMethodCode += "    OADateTimeTextField dttxt = new OADateTimeTextField(" + this.getHubName
                    + ", " + this.objectName + ".P_" + propertyCode.upperPropName + ", " + dataProperty.getDisplayLength() + ") {\n"
                    + OAString.indent(tableCode, 8) + "\n" + //
                    "    };\n";
        }

        propertyCode.createComponentMethodCode += "    dttxt.setMinimumColumns(" + dataProperty.getMinLength() + ");\n";
        if (!OAType.isMaxUnlimited(oatype)) {
            propertyCode.createComponentMethodCode += "    dttxt.setMaximumColumns(" + maxDisplay + ");\n";
        }
        s = "";
        // conversion: Upper, Lower, Titled, Java identifier, Encrypted, SHA
        if (this.dataProperty instanceof Property) {
            Property prop = (Property) this.dataProperty;
            if (prop.getUpper()) {
                s = "U";
            } else if (prop.getLower()) {
                s = "L";
            } else if (prop.getTitled()) {
                s = "T";
            } else if (prop.getJavaIdentifier()) {
                s = "J";
            } else if (prop.getEncrypted()) {
                s = "E";
            } else if (prop.getUsesSHA()) {
                s = "S";
            }
        }
        if (s.length() > 0) {
            propertyCode.createComponentMethodCode += "    dttxt.setConversion('" + s + "');\n";
        }
        if (OAString.isNotEmpty(this.dataProperty.getFormat())) {
            propertyCode.createComponentMethodCode += "    dttxt.setFormat(\"" + this.dataProperty.getFormat() + "\");\n";
        }

        if (this.property != null && !OAString.isEmpty(this.property.getConfirmationMessage())) {
            propertyCode.createComponentMethodCode += "    dttxt.setConfirmMessage(\""
                    + OAString.convert(this.property.getConfirmationMessage(), "\"", "\\\"") + "\");\n";
        }

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "DateTimeTextField()";

        if (this.inputProperty.getNullOption()) {
            propertyCode.createComponentMethodCode += "    dttxt.addEnabledCheck(" + this.getHubName + ", " + this.objectName + ".P_"
                    + this.inputProperty.getUpperName() + "UseNull, false);\n";
        }
        if (this.inputProperty.getNotNullOption()) {
            propertyCode.createComponentMethodCode += "    dttxt.addEnabledCheck(" + this.getHubName + ", " + this.objectName + ".P_"
                    + this.inputProperty.getUpperName() + "UseNotNull, false);\n";
        }

        if (dataProperty != null) {
            s = dataProperty.getToolTip();
            if (OAString.isNotEmpty(s)) {
                s = OAString.convert(s, "\"", "\\\"");
                if (s.indexOf("<%=") < 0) {
                    propertyCode.createComponentMethodCode += "    dttxt.setToolTipText(\"" + s + "\");\n";
                } else {
                    // tooltip contains template tags
                    propertyCode.createComponentMethodCode += "    dttxt.setToolTipTextTemplate(\"" + s + "\");\n";
                }
            }
        }

        propertyCode.createComponentMethodCode += "    // setup(dttxt);\n" + "    return dttxt;\n}\n";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "DateTimeTextField()";
        propertyCode.getComponentMethodCode = "public OADateTimeTextField get" + propertyCode.upperPropName
                + "DateTimeTextField() {\n" + //
                "    if (" + propertyCode.componentName + " == null) {\n" + //
                "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "DateTimeTextField();\n" + //
                "    }\n" + //
                "    return " + propertyCode.componentName + ";\n" + //
                "}\n";

        propertyCode.getTableComponentMethodCode = "public OADateTimeTextField getTable" + propertyCode.upperPropName
                + "DateTimeTextField() {\n" + //
                "    if (" + propertyCode.tableComponentName + " == null) {\n" + //
                "        " + propertyCode.tableComponentName + " = create" + propertyCode.upperPropName + "DateTimeTextField();\n" + //
                "    }\n" + //
                "    return " + propertyCode.tableComponentName + ";\n" + //
                "}\n";
        propertyCode.getTableComponentMethod = "getTable" + propertyCode.upperPropName + "DateTimeTextField()";

        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "DateTimeTextField()";

        if (propertyCode.propertyPath != null && propertyCode.propertyPath.getLinkCount() > 0) {
            s = propertyCode.propertyPath.getPPString();
        } else {
            s = this.objectName + ".P_" + propertyCode.upperPropName;
        }
    }

    /**
     * A view button that writes the PDF bytes to a temporary file and opens it with the desktop
     * application, warning when there are no bytes.
     */
    public void getViewPdfJfcCode() {
        propertyCode.property = this.dataProperty;

        propertyCode.componentType = "OAButton";
        propertyCode.componentTypeAbbrev = "ocmd";

        propertyCode.importNames = new String[] { "java.io.*" };

        propertyCode.componentName = "cmd" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAButton " + propertyCode.componentName + ";";

        // The generated button's create method and local variable are named from the data
        // property's upper name.
        String lowerName = this.objectDef.getLowerName();

        String cmdName = "cmd" + this.dataProperty.getUpperName();
        // The action runs through a SwingWorker with processing text, and the button is enabled by
        // a check on the PDF property.
        propertyCode.createComponentMethodCode = "public OAButton create" + this.dataProperty.getUpperName() + "Button() {\n" + //
                "    OAButton " + cmdName + " = new OAButton(getHub(), \"View\", Resource.getJarIcon(\"pdf.gif\")) {\n" + //
                "        @Override\n" + //
                "        public boolean onActionPerformed() throws Exception {\n" + //
                "            " + this.objectName + " " + lowerName + " = " + this.objectName + "JfcBase.this.getHub().getAO();\n" + //
                "            if (" + lowerName + " == null) return false;\n" + //
                "            try {\n" + //
                "                File file = File.createTempFile(\"" + this.objectName + "\", \".pdf\");\n" + //
                "                byte[] bs = " + lowerName + ".get" + this.dataProperty.getUpperName() + "();\n" + //
                "                if (bs == null || bs.length == 0) {\n" + //
                "                    String msg = \"There is not a Pdf for this \" + " + this.objectName
                + "JfcBase.this.getModel().getDisplayName();\n" + //
                "                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),\n" + //
                "                            msg, \"View Pdf\",\n" + //
                "                            JOptionPane.WARNING_MESSAGE\n" + //
                "                    );\n" + //
                "                    return false;\n" + //
                "                }\n" + //
                "                FileOutputStream os = new FileOutputStream(file);\n" + //
                "                os.write(bs);\n" + //
                "                os.close();\n" + //
                "                Desktop.getDesktop().open(file);\n" + //
                "            }\n" + //
                "            catch (Exception e) {\n" + //
                "                LOG.log(Level.WARNING, \"error when trying to view \" + " + this.objectName
                + "JfcBase.this.getModel().getDisplayName(), e);\n" + //
                "                 \n" + //
                "                String msg = \"Error viewing Pdf\\n\"+e.getMessage();\n" + //
                "                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),\n" + //
                "                        msg, \"Could not view \" + PP_Display,\n" + //
                "                        JOptionPane.WARNING_MESSAGE\n" + //
                "                );\n" + //
                "                return false;\n" + //
                "            }\n" + //
                "            return true;\n" + //
                "        }\n" + //
                "    };\n" + //
                "    " + cmdName + ".setProcessingText(\"View Pdf\", \"Please wait ...\");\n" + //
                "    " + cmdName + ".setUseSwingWorker(true);\n" + //
                "    " + cmdName + ".setToolTipText(\"View Pdf file.\");\n" + //
                "    " + cmdName + ".setFocusPainted(false);\n" + //
                "    //" + cmdName + ".setFocusable(false);\n" + //
                "    " + cmdName + ".addEnabledCheck(getHub(), " + this.objectName + ".P_" + this.dataProperty.getUpperName()
                + ");\n" + //
                "    OACommand.setupButton(" + cmdName + ");\n" + //
                "    return " + cmdName + ";\n" + //
                "}\n";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "Button()";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "Button()";
        propertyCode.getComponentMethodCode = "public OAButton get" + propertyCode.upperPropName + "Button() {\n" + //
                "    if (" + propertyCode.componentName + " == null) {\n" + //
                "        " + propertyCode.componentName + " = create" + propertyCode.upperPropName + "Button();\n" + //
                "    }\n" + //
                "    return " + propertyCode.componentName + ";\n" + //
                "}\n";
    }

    /**
     * An auto-complete field that offers the display names from OATimeZone as its choices, linked
     * to the property.
     */
    public void getTimeZoneAutoCompleteJfcCode() {
        propertyCode.componentType = "OAAutoCompleteTextField";
        propertyCode.componentTypeAbbrev = "actxt";

        if (dataProperty == null) {
            return;
        }

        propertyCode.labelName = propertyCode.labelName;
        propertyCode.width = dataProperty.getDisplayLength();
        propertyCode.columnWidth = dataProperty.getGridColumnLength();
        propertyCode.columnName = propertyCode.columnName;

        // Names use the actxt prefix: property Zone gives actxtZone and tableActxtZone.
        propertyCode.componentName = "actxt" + propertyCode.upperPropName;
        propertyCode.tableComponentName = "tableActxt" + propertyCode.upperPropName;
        propertyCode.componentSignature = "protected OAAutoCompleteTextField " + propertyCode.componentName + ";";

        propertyCode.getComponentMethod = "get" + propertyCode.upperPropName + "AutoCompleteTextField()";

        propertyCode.tableComponentSignature = "protected OAAutoCompleteTextField " + propertyCode.tableComponentName + ";";

        propertyCode.createComponentMethod = "create" + propertyCode.upperPropName + "AutoCompleteTextField()";

        propertyCode.createComponentMethodCode = "public OAAutoCompleteTextField create" + propertyCode.upperPropName
                + "AutoCompleteTextField() {\n" + //
                "    Hub<String> hub = new Hub(String.class);\n" + //
                "    for (OATimeZone.TZ tz : OATimeZone.getOATimeZones()) {\n" + //
                "        hub.add(tz.getDisplay());\n" + //
                "    }\n" + //
                "    hub.setLinkHub(getHub(), " + this.objectName + ".P_" + propertyCode.upperPropName + ");\n" + //
                "    OAAutoCompleteTextField actxt = new OAAutoCompleteTextField(hub, \"\", " + dataProperty.getDisplayLength()
                + ");\n" + //
                "    actxt.setMaximumColumns(50);\n" + //
                "    return actxt;\n" + //
                " }\n";

        String tableCode = getComponentTableCode(dataProperty.getTableCode());
        if (!this.bIsRegular || OAString.isEmpty(tableCode)) {
            tableCode = null;
        }
        propertyCode.createTableComponentMethod = "create" + propertyCode.upperPropName + "AutoCompleteTextField()";
    }
    /**
     * Returns empty input unchanged. Otherwise it prepends an override for each helper the table
     * code mentions, getToolTipText or customizeRenderer, that calls the code's own overload with
     * the hub object at that row. Callers indent the result inside an anonymous component
     * subclass.
     */
    public String getComponentTableCode(String tableCode) {
        if (OAString.isEmpty(tableCode)) {
            return tableCode;
        }

        // check special methods
        String s = "";
        if (tableCode.indexOf("getToolTipText") >= 0) {
            s += "@Override\n";
            s += "public String getToolTipText(Object object, int row, String defaultValue) {\n";
            s += "    return getToolTipText(" + this.objectName + "JfcBase.this.getHub().getAt(row), row, defaultValue);\n";
            s += "}\n";
        }

        if (tableCode.indexOf("customizeRenderer") >= 0) {
            s += "@Override\n";
            s += "public void customizeRenderer(JLabel lbl, Object object, Object value, boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
            s += "    customizeRenderer(lbl, " + this.objectName + "JfcBase.this.getHub().getAt(row), isSelected,  hasFocus, row, wasChanged, wasMouseOver);\n";
            s += "}\n";
        }

        s += tableCode;
        return s;
    }

    /**
     * Runs the full getJfcCode selection, which rewrites the shared propertyCode and its reset
     * strings, and compares the chosen component type with OALabel, ignoring case.
     */
    public boolean isEditable(Property prop) {
        PropertyCode jc = getJfcCode();
        if (jc == null) {
            return false;
        }
        return ("OALabel".equalsIgnoreCase(jc.componentType));
    }

}
