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

/**
 * Generates the Java source snippets for one property of a generated search, filter, method,
 * table-config or API object. The results go into a PropertyCode built in setup().
 */
public class JfcPropertyGenerator {
	boolean bReadOnly;
	PropertyCode propertyCode;
	InputProperty inputProperty;
	AbstractProperty abstractProperty;

	/**
	 * Selects the naming scheme for the generated object and hub accessor. The trailing comments
	 * name the generated property prefix for each kind.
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

	UseType useType = UseType.Regular;
	String useTypeName;
	boolean bIsRegular;
	boolean bIsForSearch;
	boolean bIsForFilter;
	boolean bIsForMethod;
	boolean bIsForApiRequest;
	boolean bIsForApiResponse;
	boolean bIsForTableConfig;
	private boolean bMany;

	/**
	 * objectDef may be null here. In that case setup() takes it from the input property.
	 */
	public JfcPropertyGenerator(ObjectDef od, InputProperty ip, UseType useType) {
		this.objectDef = od;
		inputProperty = ip;
		this.useType = useType;
		setup();
	}

	public JfcPropertyGenerator(Property prop) {
		this(prop, false, null);
	}

	public JfcPropertyGenerator(Property prop, boolean bReadOnly, UseType useType) {
		this.bReadOnly = bReadOnly;

		// objectDef stays null, so setup() uses the ObjectDef of the wrapped InputProperty.
		inputProperty = new InputProperty(prop);

		if (useType != null) {
			this.useType = useType;
		}
		setup();
	}

	public JfcPropertyGenerator(CalcProperty prop) {
		this(prop, false, null);
	}

	public JfcPropertyGenerator(CalcProperty prop, boolean bReadOnly, UseType useType) {
		this.bReadOnly = bReadOnly;
		inputProperty = new InputProperty();

		if (useType != null) {
			this.useType = useType;
		}
		// The path starts and ends on this ObjectDef with a single property name, so it has no
		// links.
		inputProperty.setObjectDef(prop.getObjectDef());
		inputProperty.setPropertyPath(new PropertyPath(prop.getObjectDef(), prop.getName()));
		setup();
	}

	public JfcPropertyGenerator(ObjectDef od, PropertyPath propPath) {
		this(od, propPath, false, null);
	}

	public JfcPropertyGenerator(ObjectDef od, PropertyPath propPath, boolean bReadOnly) {
		this(od, propPath, bReadOnly, null);
	}

	public JfcPropertyGenerator(ObjectDef od, PropertyPath propPath, boolean bReadOnly, UseType useType) {
		this.objectDef = od;
		this.bReadOnly = bReadOnly;
		inputProperty = new InputProperty();
		if (useType != null) {
			this.useType = useType;
		}
		// The input property is rooted at the path's starting ObjectDef, which can differ from od.
		// od still drives the generated names.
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
		this(od, inputProperty, bReadOnly, useType, useTypeName, false);
	}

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

	ObjectDef objectDef;
	AbstractDataProperty dataProperty;
	Property property;
	CalcProperty calcProperty;
	String objectName;
	String objectLowerName;
	String hubName;
	String getHubName;
	String nameSuffix;

	/**
	 * Must run after all fields are set, because every constructor calls it last. It derives the
	 * names first, then the PropertyCode, and then the search code that depends on both.
	 */
	protected void setup() {
		if (useTypeName == null) {
			// Prevents the text "null" from being concatenated into the generated Filter, Method
			// and API names.
			useTypeName = "";
		}

		if (objectDef == null) {
			objectDef = inputProperty.getObjectDef();
		}

		// A null useType is treated as Regular.
		bIsRegular = (useType == null || useType == UseType.Regular);
		bIsForFilter = (useType == UseType.Filter);

		bIsForSearch = (useType == UseType.Search);
		bIsForMethod = (useType == UseType.Method);
		bIsForTableConfig = (useType == UseType.TableConfig);
		bIsForApiRequest = (useType == UseType.ApiRequest);
		bIsForApiResponse = (useType == UseType.ApiResponse);

		// These names are chosen by useType. For example, ObjectDef "Employee" with Search gives
		// objectName "EmployeeSearch", hubName "hubEmployee" and getHubName
		// "getModel().getEmployeeSearchHub()".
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
			objectLowerName = useTypeName + "Request";
			// objectName is not assigned in this branch, so hubName uses whatever value objectName
			// already holds.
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
		// This is appended for every use type. Regular gives "getHub()", and Filter gives
		// "getModel().getFilterHub()".
		getHubName += "Hub()";

		propertyCode = new PropertyCode();
		propertyCode.generator = this;
		propertyCode.inputProperty = inputProperty;
		propertyCode.propertyPath = this.inputProperty.getPropertyPath();
		propertyCode.property = this.inputProperty.getPropertyDef();
		propertyCode.expandPercentage = 95;

		// An explicit property definition takes priority over the property at the end of the path.
		if (propertyCode.property != null) {
			abstractProperty = propertyCode.property;
		} else {
			abstractProperty = propertyCode.propertyPath.getEndProperty();
		}

		if (abstractProperty instanceof Property) {
			property = (Property) abstractProperty;
		} else if (abstractProperty instanceof CalcProperty) {
			calcProperty = (CalcProperty) abstractProperty;
		}
		// Only data properties carry grid column settings. For other property kinds, columnWidth
		// keeps its default.
		if (abstractProperty instanceof AbstractDataProperty) {
			dataProperty = (AbstractDataProperty) abstractProperty;
			propertyCode.property = (AbstractDataProperty) abstractProperty;
			propertyCode.columnWidth = propertyCode.property.getGridColumnLength();
		}

		// There are three naming sources. The first is an explicit property definition, which has
		// no path string. The second is a linked path, which uses the path's default names and a
		// column name prefixed with the object display name. The third is a direct property with
		// no links.
		if (inputProperty.getPropertyDef() != null) {
			propertyCode.propName = inputProperty.getCalcName();
			propertyCode.upperPropName = inputProperty.getCalcUpperName();

			propertyCode.labelName = propertyCode.property.getDisplayName();
			propertyCode.columnName = propertyCode.property.getDisplayName();
			propertyCode.path = null;

		} else if (propertyCode.propertyPath == null || propertyCode.propertyPath.getLinkCount() != 0) {
			propertyCode.propName = propertyCode.propertyPath.getDefaultName();
			propertyCode.upperPropName = OAString.mfcu(propertyCode.propertyPath.getDefaultUpperName());
			propertyCode.labelName = propertyCode.propertyPath.getDefaultDisplayName(false);
			propertyCode.columnName = objectDef.getDisplayName() + " " + abstractProperty.getDisplayName();
			propertyCode.path = propertyCode.propertyPath.getPropertyPath();
		} else {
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

		// A display name override sets both the label and the column header.
		if (OAString.isNotEmpty(inputProperty.getDisplayName())) {
			propertyCode.labelName = inputProperty.getDisplayName();
			propertyCode.columnName = inputProperty.getDisplayName();
		}

		// Runs last because the generated SQL uses the final propName, upperPropName and
		// objectName.
		createSearchCode();
	}

	/**
	 * Builds two snippets as source text. searchGetSqlCode appends one AND condition and its
	 * argument to the generated query's sql and args. isSearchDataEnteredCode returns true when
	 * any input for this property is set. pc.property must be non-null here.
	 */
	public void createSearchCode() {
		PropertyCode pc = propertyCode;

		// Input type 2 means a from/to range, held in propName and propName + "2".
		boolean bUseRange = pc.inputProperty.getInputType() == 2; // range

		String oatype = pc.property.getType();
		String sqlType = "";
		String elseWord = "";

		String pp;
		// A linked path uses its own path string. Otherwise pp names the generated constant. For
		// example, objectName "EmployeeSearch" with upperPropName "Name" gives
		// "EmployeeSearch.P_Name".
		if (pc.propertyPath != null && pc.propertyPath.getLinkCount() > 0) {
			pp = pc.propertyPath.getPPString();
		} else {
			pp = objectName + ".P_" + pc.upperPropName;
		}

		pc.searchGetSqlCode = "";
		// The null and not-null checks come first. elseWord chains them with the value test into a
		// single if/else-if, so at most one condition is added per property.
		if (pc.inputProperty.getNullOption()) {
			pc.searchGetSqlCode += "if (" + pc.propName + "UseNull) {\n    if (sql.length() > 0) sql += \" AND \";\n";
			pc.searchGetSqlCode += "    sql += " + pp + " + \" = null\";\n}\n";
			elseWord = "else ";
		}
		if (pc.inputProperty.getNotNullOption()) {
			pc.searchGetSqlCode += elseWord + "if (" + pc.propName + "UseNotNull) {\n    if (sql.length() > 0) sql += \" AND \";\n";
			pc.searchGetSqlCode += "    sql += " + pp + " + \" != null\";\n}\n";
			elseWord = "else ";
		}

		// Date and time values are compared directly and never with LIKE.
		if (OAType.isDateOrTime(oatype)) {
			pc.searchGetSqlCode += elseWord + "if (" + pc.propName + " != null) {\n    if (sql.length() > 0) sql += \" AND \";\n";
			if (bUseRange) {
				// A real range is used only when the second value exists and differs from the
				// first. Otherwise the code falls back to equality on the first value.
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
				pc.searchGetSqlCode += "    sql += " + pp + " + \" = ?\";\n";
				pc.searchGetSqlCode += "    args = OAArray.add(Object.class, args, this." + pc.propName + ");\n";
			}
			pc.searchGetSqlCode += "}\n";

			pc.isSearchDataEnteredCode = "if (get" + pc.upperPropName + "() != null) return true;\n";
			if (pc.inputProperty.getNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNull()) return true;\n";
			}
			if (pc.inputProperty.getNotNullOption()) {
				pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNotNull()) return true;\n";
			}
			// Each type branch returns so that the generic string handling below does not run.
			return;
		}

		if (bUseRange) {
			// Primitive properties cannot be null, so the generated code tests isNull on the P_
			// constant instead of comparing with null.
			if (OAType.isPrimitive(pc.property)) {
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

				pc.isSearchDataEnteredCode = "if (!isNull(P_" + pc.upperPropName + ")) return true;\n";
			} else {
				// Object values such as numbers and wrappers use null checks and equals() for the
				// range test.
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
			pc.searchGetSqlCode += "if (!isNull(P_" + pc.upperPropName + ")) {\n";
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
		// Unique-id properties convert only "*" wildcards into "%". Other strings go through
		// convertToLikeSearch.
		if (pc.property instanceof Property && ((Property) pc.property).getUniqueId()) {
			pc.searchGetSqlCode += "    String val = " + pc.propName + ".replace(\"*\", \"%\");\n";
		} else {
			pc.searchGetSqlCode += "    String val = OAString.convertToLikeSearch(" + pc.propName + ");\n";
		}
		// LIKE is used only when a "%" wildcard is present, and the value is upper-cased in that
		// case. Without a wildcard, an exact "=" comparison keeps the value's case.
		pc.searchGetSqlCode += "    if (val.indexOf(\"%\") >= 0) {\n";
		pc.searchGetSqlCode += "        val = val.toUpperCase();\n";
		pc.searchGetSqlCode += "        sql += " + pp + " + \" LIKE ?\";\n";
		pc.searchGetSqlCode += "    }\n";
		pc.searchGetSqlCode += "    else {\n";
		pc.searchGetSqlCode += "        sql += " + pp + " + \" = ?\";\n";
		pc.searchGetSqlCode += "    }\n";

		pc.searchGetSqlCode += "    args = OAArray.add(Object.class, args, val);\n";
		pc.searchGetSqlCode += "}";

		pc.isSearchDataEnteredCode = "if (get" + pc.upperPropName + "() != null) return true;\n";
		if (pc.inputProperty.getNullOption()) {
			pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNull()) return true;\n";
		}
		if (pc.inputProperty.getNotNullOption()) {
			pc.isSearchDataEnteredCode += "if (get" + pc.upperPropName + "UseNotNull()) return true;\n";
		}
	}

}
