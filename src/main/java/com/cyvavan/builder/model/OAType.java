/*
 * Maps the builder's property type names (plain strings such as "int", "Date" or "String (Long)")
 * to what generated code and schemas need: display and input widths, Java and POJO type names with
 * their imports, runtime Class objects, ResultSet accessor suffixes, SQL column types, JSON types
 * and formats, and input format hints. Most lookups first pass the type through getConvertedType,
 * which rewrites Currency and Number to double when the owning Model asks for doubles instead of
 * BigDecimal. Overloads that take an AbstractDataProperty, ObjectDef or Model walk up from
 * property to object def to model and end in a String-based version, so a missing link just means
 * no model conversion. Every member is static, and the only shared state is the lazily built hub
 * of type names.
 */
package com.cyvavan.builder.model;

import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.datasource.jdbc.delegate.DDLDelegate;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OADate;
import com.cyvavan.util.OAString;
import com.cyvavan.util.OATime;

import java.math.BigDecimal;
import java.util.ArrayList;

// All of the property types, that are not a LinkType
public class OAType {
	/**
	 * These constants are the exact strings stored as a property's type. Most lookups compare them
	 * with equals, so case matters, but isFloat, isTimeZone, isBoolean and isString compare with
	 * equalsIgnoreCase.
	 */
	public static final String TYPE_BOOLEAN="boolean";
	public static final String TYPE_BYTE="byte";
	public static final String TYPE_CHAR="char";
	public static final String TYPE_SHORT="short";
	public static final String TYPE_INT="int";
	public static final String TYPE_LONG="long";
	public static final String TYPE_FLOAT="float";
	public static final String TYPE_DOUBLE="double";
	public static final String TYPE_STRING="String";
	public static final String TYPE_STRINGLONG="String (Long)";
	public static final String TYPE_GUID="GUID";
	public static final String TYPE_DATE="Date";
	public static final String TYPE_TIME="Time";
	public static final String TYPE_DATETIME="DateTime";
	public static final String TYPE_TIMESTAMP="Timestamp";
	public static final String TYPE_CURRENCY="Currency";
	public static final String TYPE_NUMBER="Number";
	public static final String TYPE_FONT="Font";
	public static final String TYPE_COLOR="Color";
	public static final String TYPE_DIMENSION="Dimension";
	public static final String TYPE_POINT="Point";
	public static final String TYPE_RECTANGLE="Rectangle";
	public static final String TYPE_BLOB="BLOB";
	public static final String TYPE_TIMEZONE="TimeZone";
	
	
	/**
	 * Built on the first call to getOATypes and then handed out as the same instance to every
	 * later caller, so anything one caller adds to or removes from it is seen by all the others.
	 */
	private static Hub<String> hubType;
	
	/**
	 * Fills the hub once, in the order a type picker shows them. That order is not the order of
	 * the constants above: GUID comes after Number, and Point comes before Dimension.
	 */
	public static Hub<String> getOATypes() {
		if (hubType == null) {
			hubType = new Hub(String.class);
			
			hubType.addElement(TYPE_BOOLEAN);
			hubType.addElement(TYPE_BYTE);
			hubType.addElement(TYPE_CHAR);
			hubType.addElement(TYPE_SHORT);
			hubType.addElement(TYPE_INT);
			hubType.addElement(TYPE_LONG);
			hubType.addElement(TYPE_FLOAT);
			hubType.addElement(TYPE_DOUBLE);
			hubType.addElement(TYPE_STRING);
			hubType.addElement(TYPE_STRINGLONG);
			hubType.addElement(TYPE_DATE);
			hubType.addElement(TYPE_TIME);
			hubType.addElement(TYPE_DATETIME);
			hubType.addElement(TYPE_TIMESTAMP);
			hubType.addElement(TYPE_CURRENCY);
			hubType.addElement(TYPE_NUMBER);
			hubType.addElement(TYPE_GUID);
			hubType.addElement(TYPE_FONT);
			hubType.addElement(TYPE_COLOR);
			hubType.addElement(TYPE_POINT);
			hubType.addElement(TYPE_DIMENSION);
			hubType.addElement(TYPE_RECTANGLE);
			hubType.addElement(TYPE_BLOB);
			hubType.addElement(TYPE_TIMEZONE);
		}
		return hubType;
	}
	
	
	/**
	 * Gives the usual on-screen width in characters. The order of the checks matters: Currency (9)
	 * and Number (7) are tested before isFloat, so they keep their own widths instead of the float
	 * default. For example "double" gives 7, "long" gives 6 and "String" gives 20, while BLOB or
	 * any unknown string falls through to getMaxInputLength and gets 0.
	 */
	public static int getDisplayLength(final String oatype) {
	    if (oatype == null) return 0;

	    if (oatype.equals(TYPE_BOOLEAN)) return 5;
	    if (oatype.equals(TYPE_BYTE)) return 1;
	    if (oatype.equals(TYPE_CHAR)) return 5;
	    if (oatype.equals(TYPE_DATE)) return 8;
	    if (oatype.equals(TYPE_TIME)) return 8;
	    if (oatype.equals(TYPE_TIMESTAMP)) return 8;
	    if (oatype.equals(TYPE_DATETIME)) return 15;
	    if (oatype.equals(TYPE_GUID)) return 12;
	    if (oatype.equals(TYPE_FONT)) return 15;
	    if (oatype.equals(TYPE_COLOR)) return 12;
	    if (oatype.equals(TYPE_POINT)) return 8;
	    if (oatype.equals(TYPE_DIMENSION)) return 8;
	    if (oatype.equals(TYPE_RECTANGLE)) return 12;
	    
	    if (oatype.equals(TYPE_CURRENCY)) return 9;
	    if (oatype.equals(TYPE_NUMBER)) return 7;
	    
	    // isFloat also matches Currency and Number, but both have already returned above, so only
	    // double and float are left here. Because isFloat ignores case, "Double" also gets 7.
	    if (isFloat(oatype)) return 7;
	    // The float types have already returned one line up, so this only adds int, short and
	    // long.
	    if (isNumeric(oatype)) return 6;
	    
	    if (oatype.equals(TYPE_TIMEZONE)) return 15;
	    
	    if (oatype.equals(TYPE_STRING)) return 20;
	    if (oatype.equals(TYPE_STRINGLONG)) return 30;
	    
		// Only types with no branch above get here, such as BLOB or an unknown name, and
		// getMaxInputLength returns 0 for both.
		return getMaxInputLength(oatype);
	}

	/**
	 * Gives the widest display for each type. Unlike getDisplayLength, anything unmatched returns
	 * 0 directly instead of delegating. For example "String" gets 50 here and 20 there, and
	 * "String (Long)" gets 150 here and 30 there.
	 */
	public static int getMaxDisplayLength(final String oatype) {
	    if (oatype == null) return 0;

	    if (oatype.equals(TYPE_BOOLEAN)) return 5;
	    if (oatype.equals(TYPE_BYTE)) return 1;
	    if (oatype.equals(TYPE_CHAR)) return 5;
	    if (oatype.equals(TYPE_DATE)) return 14;
	    if (oatype.equals(TYPE_TIME)) return 14;
	    if (oatype.equals(TYPE_TIMESTAMP)) return 10;
	    if (oatype.equals(TYPE_DATETIME)) return 22;
	    if (oatype.equals(TYPE_GUID)) return 12;
	    if (oatype.equals(TYPE_FONT)) return 20;
	    if (oatype.equals(TYPE_COLOR)) return 16;
	    if (oatype.equals(TYPE_POINT)) return 8;
	    if (oatype.equals(TYPE_DIMENSION)) return 8;
	    if (oatype.equals(TYPE_RECTANGLE)) return 12;
	    
	    if (oatype.equals(TYPE_CURRENCY)) return 12;
	    if (oatype.equals(TYPE_NUMBER)) return 8;
	    
	    if (isFloat(oatype)) return 8;
	    if (isNumeric(oatype)) return 8;

	    // 60 is the same value getMaxInputLength gives TimeZone, so the full typed value can be
	    // shown.
	    if (oatype.equals(TYPE_TIMEZONE)) return 60;
	    
	    if (oatype.equals(TYPE_STRING)) return 50;
	    if (oatype.equals(TYPE_STRINGLONG)) return 150;
	    

	    return 0;
	}
	
	/**
	 * Gives the width of a table column, which for most composite types is narrower than the
	 * display width (Font 8 here and 15 there). Types with no branch fall back to
	 * getDisplayLength, and through it to getMaxInputLength, so BLOB ends at 0.
	 */
	public static int getColumnLength(final String oatype) {
	    if (oatype == null) return 0;

	    if (oatype.equals(TYPE_BOOLEAN)) return 5;
	    if (oatype.equals(TYPE_BYTE)) return 1;
	    if (oatype.equals(TYPE_CHAR)) return 5;
	    if (oatype.equals(TYPE_DATE)) return 8;
	    if (oatype.equals(TYPE_TIME)) return 8;
	    if (oatype.equals(TYPE_TIMESTAMP)) return 8;
	    
	    if (oatype.equals(TYPE_DATETIME)) return 15;
	    if (oatype.equals(TYPE_GUID)) return 8;
	    if (oatype.equals(TYPE_FONT)) return 8;
	    if (oatype.equals(TYPE_COLOR)) return 8;
	    if (oatype.equals(TYPE_POINT)) return 4;
	    if (oatype.equals(TYPE_DIMENSION)) return 5;
	    if (oatype.equals(TYPE_RECTANGLE)) return 8;
	    
	    if (oatype.equals(TYPE_CURRENCY)) return 8;
	    if (oatype.equals(TYPE_NUMBER)) return 6;
	    
	    if (isFloat(oatype)) return 7;
	    if (isNumeric(oatype)) return 6;
	    if (oatype.equals(TYPE_TIMEZONE)) return 14;
	    
	    if (oatype.equals(TYPE_STRING)) return 20;
	    // Both string kinds share one column width here, even though their display widths differ
	    // (20 and 30).
	    if (oatype.equals(TYPE_STRINGLONG)) return 20;
	    
	    return getDisplayLength(oatype);
	}
	
	/**
	 * Gives the most characters a user may type. Currency and Number have no branch of their own
	 * and are caught by isFloat, so they get 20. String, String (Long), BLOB and unknown names all
	 * return 0, and getDisplayLength relies on that 0 as its last fallback.
	 */
	public static int getMaxInputLength(final String oatype) {
	    if (oatype == null) return 0;

	    if (oatype.equals(TYPE_BOOLEAN)) return 1;
	    if (oatype.equals(TYPE_BYTE)) return 1;
	    if (oatype.equals(TYPE_CHAR)) return 2;
	    if (oatype.equals(TYPE_DATE)) return 25;
	    if (oatype.equals(TYPE_TIME)) return 25;
	    if (oatype.equals(TYPE_TIMESTAMP)) return 20;
	    if (oatype.equals(TYPE_DATETIME)) return 40;
	    if (oatype.equals(TYPE_GUID)) return 14;
	    if (oatype.equals(TYPE_FONT)) return 18;
	    if (oatype.equals(TYPE_COLOR)) return 15;
	    if (oatype.equals(TYPE_POINT)) return 8;
	    if (oatype.equals(TYPE_DIMENSION)) return 8;
	    if (oatype.equals(TYPE_RECTANGLE)) return 12;
	    
	    if (isFloat(oatype)) return 20;
	    if (isNumeric(oatype)) return 20;
	    if (oatype.equals(TYPE_TIMEZONE)) return 60;
	    
	    return 0;
	}

	
	/**
	 * True only for String, char and TimeZone, the types whose storage width comes from the
	 * property's own max length. String (Long) is listed explicitly as false.
	 */
	public static boolean getRequiresLength(final String oatype) {
	    if (oatype == null) return false;

	    if (oatype.equals(TYPE_STRING)) return true;
	    if (oatype.equals(TYPE_STRINGLONG)) return false;
	    if (oatype.equals(TYPE_CHAR)) return true;
	    if (oatype.equals(TYPE_TIMEZONE)) return true;
	    
	    return false;
	}
	
	/**
	 * Gives a fixed stored width for GUID and the java.awt value types. It returns 0 for every
	 * other type, including String, whose length comes from the property instead.
	 */
	public static int getFixedLength(final String oatype) {
	    if (oatype == null) return 0;

	    if (oatype.equals(TYPE_GUID)) return 16;
	    if (oatype.equals(TYPE_FONT)) return 45;
	    if (oatype.equals(TYPE_COLOR)) return 16;
	    if (oatype.equals(TYPE_POINT)) return 16;
	    if (oatype.equals(TYPE_DIMENSION)) return 12;
	    if (oatype.equals(TYPE_RECTANGLE)) return 16;
	    
	    return 0;
	}
	
	/**
	 * The same four types that isFloat accepts (Currency, double, float, Number), but compared
	 * case-sensitively, so "Double" returns false here.
	 */
	public static boolean getRequiresDecimal(final String oatype) {
	    if (oatype == null) return false;

	    if (oatype.equals(TYPE_CURRENCY)) return true;

	    if (oatype.equals(TYPE_DOUBLE)) return true;	    
	    if (oatype.equals(TYPE_FLOAT)) return true;
	    if (oatype.equals(TYPE_NUMBER)) return true;
	    
	    return false;
	}
	
	/**
	 * If a property has a getUseWrapper method then it will check to see if
	 * it should be a "wrapper" (object instead of primitive).
	 */
	public static String getJavaType(final AbstractDataProperty adp)  {
	    // Only a Property has getUseWrapper, so any other AbstractDataProperty always gets the
	    // primitive name.
	    boolean bUseWrapper = false;
	    if (adp instanceof Property) bUseWrapper = ((Property)adp).getUseWrapper(); 
        // Resolves a single-valued type, never the Hub form used for many values.
        return getJavaType(adp, bUseWrapper, false);
	}
	
	public static String getJavaType(final AbstractDataProperty adp, final boolean bUseWrapper, final boolean bIsForMany) {
        // The model conversion runs first, so a Currency property in a model that uses doubles
        // becomes "double", and with bUseWrapper it becomes "Double". adp must not be null,
        // because getType is called on it.
        return getJavaType(getConvertedType(adp, adp.getType()), bUseWrapper, bIsForMany);
	}
	
	/**
	 * Applies no model conversion, uses no wrapper and gives the single-valued form.
	 */
	public static String getJavaType(final String oatype) {
        return getJavaType(oatype, false, false);
	}
	
    /**
     * Returns the java type for a property type so that it can be used in a class definition.
     */
    public static String getJavaType(final String oatype, final boolean bUseWrapper, final boolean bIsForMany)     {
        // The wrapper check wins over everything, even the many-valued case: ("int", true, true)
        // returns "Integer", not "Hub<VInteger>". getWrapperName only answers for the seven
        // lowercase primitive names, so every other type goes on to the mappings below.
        if (oatype == null) return null;
        // t starts as the input, so names with no mapping in the single-valued branch (int,
        // boolean, String and the like) pass through as their own Java type names.
        String t = oatype;
        if (bUseWrapper) {
            String s = getWrapperName(oatype);
            if (s != null) return s;
        }
        if (bIsForMany) {
            // For many values each type maps to a Hub of value objects; for example "Timestamp"
            // gives "Hub<VDateTime>". Types with no Hub form get a name ending in NOT_SUPPORTED.
            // Any type not listed, including boolean, char, short, float and double, gets the text
            // "Hub<?type not found?>" instead of a type name.
            if (oatype.equals("String")) t = "Hub<VString>";
            else if (oatype.equals(TYPE_STRINGLONG)) t = "Hub<VString>";
            else if (oatype.equals("int")) t = "Hub<VInteger>";
            else if (oatype.equals("long")) t = "Hub<VLong>";
            else if (oatype.equals(TYPE_DATE)) t = "Hub<VDate>";
            else if (oatype.equals(TYPE_TIME)) t = "Hub<VTime>";
            else if (oatype.equals(TYPE_DATETIME)) t = "Hub<VDateTime>";
            else if (oatype.equals(TYPE_TIMESTAMP)) t = "Hub<VDateTime>";
            
            else if (oatype.equals(TYPE_STRINGLONG)) t = "Hub<VString>";
            else if (oatype.equals(TYPE_GUID)) t = "Hub<String>";
            else if (oatype.equals(TYPE_CURRENCY)) t = "Hub<VDouble>";
            else if (oatype.equals(TYPE_NUMBER)) t = "Hub<VDouble>";
            
            else if (oatype.equals(TYPE_BLOB)) t = "Hub<Blob>NOT_SUPPORTED";
            else if (oatype.equals(TYPE_COLOR)) t = "Hub<Color>NOT_SUPPORTED";
            else if (oatype.equals(TYPE_FONT)) t = "Hub<Font>NOT_SUPPORTED";
            else if (oatype.equals(TYPE_POINT)) t = "Hub<Point>NOT_SUPPORTED";
            else if (oatype.equals(TYPE_DIMENSION)) t = "Hub<Dimension>NOT_SUPPORTED";
            else if (oatype.equals(TYPE_RECTANGLE)) t = "Hub<Rectangle>NOT_SUPPORTED";
            else if (oatype.equals(TYPE_TIMEZONE)) t = "Hub<String>";
            else  t = "Hub<?type not found?>";
        }
        else {
            // For a single value, the date and time types map to the OA date classes and Currency
            // and Number map to BigDecimal. GUID, long string and TimeZone map to String, BLOB to
            // byte[], and the java.awt types to their simple class names, whose imports come from
            // getImportForType.
            if (oatype.equals(TYPE_DATE)) t = "OADate";
            else if (oatype.equals(TYPE_TIME)) t = "OATime";
            else if (oatype.equals(TYPE_DATETIME)) t = "OADateTime";
            else if (oatype.equals(TYPE_TIMESTAMP)) t = "OADateTime";
            
            else if (oatype.equals(TYPE_STRINGLONG)) t = "String";
            else if (oatype.equals(TYPE_GUID)) t = "String";
            else if (oatype.equals(TYPE_CURRENCY)) t = "BigDecimal";
            else if (oatype.equals(TYPE_NUMBER)) t = "BigDecimal";

            else if (oatype.equals(TYPE_BLOB)) t = "byte[]";
            else if (oatype.equals(TYPE_COLOR)) t = "Color";
            else if (oatype.equals(TYPE_FONT)) t = "Font";
            else if (oatype.equals(TYPE_POINT)) t = "Point";
            else if (oatype.equals(TYPE_DIMENSION)) t = "Dimension";
            else if (oatype.equals(TYPE_RECTANGLE)) t = "Rectangle";
            else if (oatype.equals(TYPE_TIMEZONE)) t = "String";
        }        
        return t;
    }

    /**
     * Returns the pojo that best represents the data type.
     */
    public static String getPojoType(final AbstractDataProperty adp)     {
        // Returns null for a null property. It wraps primitives only when the property is a
        // Property with getUseWrapper set.
        if (adp == null) return null;
        boolean bUseWrapper = false;
        if (adp instanceof Property) bUseWrapper = ((Property)adp).getUseWrapper(); 
        return getPojoType(adp, bUseWrapper);
    }    

    /**
     * Returns the pojo that best represents the data type.
     */
    public static String getPojoType(final Model model, String oatype, final boolean bUseWrapper, final boolean bUsesTz)     {
        // Unlike getJavaType, this maps the date types to java.time classes, and DateTime and
        // Timestamp become ZonedDateTime only when bUsesTz is set. A float type whose Class is
        // primitive becomes BigDecimal. For example, with the model's double setting on,
        // "Currency" converts to "double", getJavaClass gives double.class and the result is
        // "BigDecimal". Without that setting, Currency's Class is BigDecimal (not primitive), so
        // it falls through to getJavaType, which also gives "BigDecimal".
        oatype = getConvertedType(model, oatype);
        if (oatype == null) return null;
        // This runs before the date and float mapping, so a wrapped "double" returns "Double" and
        // never becomes BigDecimal.
        if (bUseWrapper) {
            String s = getWrapperName(oatype);
            if (s != null) return s;
        }
        if (oatype.equals(TYPE_DATE)) oatype = "LocalDate";
        else if (oatype.equals(TYPE_TIME)) oatype = "LocalTime";
        else if (oatype.equals(TYPE_DATETIME)) {
            if (bUsesTz) oatype = "ZonedDateTime";
            else oatype = "LocalDateTime";
        }
        else if (oatype.equals(TYPE_TIMESTAMP)) {
            if (bUsesTz) oatype = "ZonedDateTime";
            else oatype = "LocalDateTime";
        }
        else if (isFloat(oatype) && isPrimitive(model, oatype)) oatype = "BigDecimal";
        else oatype = getJavaType(oatype);
        // Every branch above assigns oatype, so null is returned only when the input type was
        // null.
        return oatype;
    }

    /**
     * Returns the pojo that best represents the data type.
     */
    public static String getPojoType(final AbstractDataProperty adp, final boolean bUseWrapper)     {
        // Same mapping as the Model version, but the time zone choice comes from the property
        // itself. adp's object def chain supplies the model used for the primitive check.
        if (adp == null) return null;
        String oatype = getConvertedType(adp, adp.getType());
        if (oatype == null) return null;
        
        if (bUseWrapper) {
            String s = getWrapperName(oatype);
            if (s != null) return s;
        }

        String t = null;
        if (oatype.equals(TYPE_DATE)) t = "LocalDate";
        else if (oatype.equals(TYPE_TIME)) t = "LocalTime";
        else if (oatype.equals(TYPE_DATETIME)) {
            // Only a Property can ask for zoned times. Any other AbstractDataProperty always gets
            // LocalDateTime, here and for Timestamp below.
            if (adp instanceof Property && ((Property)adp).getUseTimeZone()) {
                t = "ZonedDateTime";
            }
            else t = "LocalDateTime";
        }
        else if (oatype.equals(TYPE_TIMESTAMP)) {
            if (adp instanceof Property && ((Property)adp).getUseTimeZone()) {
                t = "ZonedDateTime";
            }
            else t = "LocalDateTime";
        }
        else if (isFloat(oatype) && isPrimitive(adp, oatype)) t = "BigDecimal";
        else t = getJavaType(oatype);
        return t;
    }
    

    /**
     * Returns the import to add to be able to use the object type.
     */
	public static String getImportForType(AbstractDataProperty adp) {
    	if (adp == null) return null;
	    // Uses the property's stored type, so the import matches what getJavaType(adp) produces.
	    return getImportForType(adp, adp.getType());
	}
	/**
	 * adp may be null here: the object def and model then stay null and no double conversion is
	 * applied.
	 */
	public static String getImportForType(AbstractDataProperty adp, String type) {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        return getImportForType(od, type);
	}
	public static String getImportForType(final ObjectDef od, String type) {
        Model model = null;
        // A null object def leaves model null, and getConvertedType treats a null model as "no
        // conversion".
        if (od != null) model = od.getModel();
        return getImportForType(model, type);
	}
	/**
	 * Returns the fully qualified name to import for types outside java.lang. It returns null for
	 * primitives, String, GUID, String (Long), BLOB and TimeZone, meaning nothing needs importing.
	 * With the model's double setting, Currency and Number are converted first and so also return
	 * null.
	 */
	public static String getImportForType(final Model model, String oatype) {
        oatype = getConvertedType(model, oatype);
        if (oatype == null) return null;
		String imp = null;
        if (oatype.equals(TYPE_DATE)) imp = "com.cyvavan.util.OADate";
        else if (oatype.equals(TYPE_TIME)) imp = "com.cyvavan.util.OATime";
        else if (oatype.equals(TYPE_DATETIME)) imp = "com.cyvavan.util.OADateTime";
        else if (oatype.equals(TYPE_TIMESTAMP)) imp = "com.cyvavan.util.OADateTime";
        
        else if (oatype.equals(TYPE_COLOR)) imp = "java.awt.Color";
        else if (oatype.equals(TYPE_FONT)) imp = "java.awt.Font";
        else if (oatype.equals(TYPE_POINT)) imp = "java.awt.Point";
        else if (oatype.equals(TYPE_DIMENSION)) imp = "java.awt.Dimension";
        else if (oatype.equals(TYPE_RECTANGLE)) imp = "java.awt.Rectangle";
        
        else if (oatype.equals(TYPE_NUMBER)) imp = "java.math.BigDecimal";
        else if (oatype.equals(TYPE_CURRENCY)) imp = "java.math.BigDecimal";
        
		// getJavaClass passes this value to Class.forName, so every value here has to be a
		// loadable class name as well as an import line.
		return imp;
	}
	
	
    /**
     * Returns the import to add to be able to use the pojo type.
     */
    public static String getPojoImportForType(AbstractDataProperty adp)  {
        if (adp == null) return null;
        // Uses the property's stored type and walks up to its model for conversion.
        return getPojoImportForType(adp, adp.getType());
    }
    
    public static String getPojoImportForType(AbstractDataProperty adp, String type)  {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        // A null adp is accepted and only skips the model conversion.
        return getPojoImportForType(od, type);
    }
    public static String getPojoImportForType(final ObjectDef od, String type)  {
        Model model = null;
        if (od != null) model = od.getModel();
        // Reaches the Model version with a null model when there is no object def.
        return getPojoImportForType(model, type);
    }
    
    /**
     * Matches getPojoType: LocalDate and LocalTime get single imports, while DateTime and
     * Timestamp get a java.time wildcard because they may become LocalDateTime or ZonedDateTime. A
     * float type with a primitive Class gets java.math.* to cover its BigDecimal. Everything else
     * uses the ordinary import, so Currency without the double setting still gets
     * java.math.BigDecimal.
     */
    public static String getPojoImportForType(final Model model, String oatype)  {
        oatype = getConvertedType(model, oatype);
        if (oatype == null) return null;
        String imp = null;
        if (oatype.equals(TYPE_DATE)) imp = "java.time.LocalDate";
        else if (oatype.equals(TYPE_TIME)) imp = "java.time.LocalTime";
        else if (oatype.equals(TYPE_DATETIME)) imp = "java.time.*";
        else if (oatype.equals(TYPE_TIMESTAMP)) imp = "java.time.*";        
        else if (isFloat(oatype) && isPrimitive(model, oatype)) imp = "java.math.*";
        else imp = getImportForType(model, oatype);
        // This can be null when the type needs no import at all.
        return imp;
    }

	/*
	 * Returns the converter import needed for awt based types, else null.
	 */
	public static String getConverterImportForType(final String type) {
	    // Returns the OAConverter import only for the five java.awt value types, which generated
	    // code converts to and from text. The empty if body keeps the preset value, and the else
	    // branch clears it. No model conversion is applied.
	    if (type == null) return null;
	    String imp = "com.cyvavan.util.OAConverter";
        if (type.equals(TYPE_COLOR) || type.equals(TYPE_FONT) || type.equals(TYPE_POINT) || 
    	         type.equals(TYPE_DIMENSION) || type.equals(TYPE_RECTANGLE)) {
        } else imp = null;
        return imp;
	}
	
    /*
     * Returns java Class that is used to store a property type.
     */
    public static Class getJavaClass(AbstractDataProperty adp) {
    	if (adp == null) return null;
        getConvertedType(adp, adp.getType());
        // The model conversion is applied further down the chain, inside getJavaClass(Model,
        // String).
        return getJavaClass(adp, adp.getType());
    }        
    public static Class getJavaClass(AbstractDataProperty adp, String type) {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        // A null adp is allowed here and leads to a null model.
        return getJavaClass(od, type);
    }
    public static Class getJavaClass(final ObjectDef od, String type) {
        Model model = null;
        if (od != null) model = od.getModel();
        // Passes a null model when there is no object def, which means no conversion.
        return getJavaClass(model, type);
    }
    /*
     * Returns java Class that is used to store a property type.
     */
    public static Class getJavaClass(final Model model, String oatype) {
        // Tries several resolutions in turn. First it loads the class named by the import (OADate,
        // java.awt classes, BigDecimal). Next it checks primitive and fixed mappings, then the
        // name as a fully qualified class, then the name with java.lang. prefixed ("String" gives
        // java.lang.String). Names that none of these resolve, such as GUID or "String (Long)",
        // yield null.
        oatype = getConvertedType(model, oatype);
        if (oatype == null) return null;
        String s = OAType.getImportForType(model, oatype);
        if (s != null) {
            try {
                // A missing class is ignored on purpose, so resolution goes on to the mappings
                // below.
                return Class.forName(s);
            }
            catch (ClassNotFoundException ex) {}
        }
        // Primitive types have no import, so they are resolved by name here; for example "int"
        // gives int.class. isPrimitive depends on these results.
        if (oatype.equals(OAType.TYPE_BOOLEAN)) return boolean.class;
        if (oatype.equals(OAType.TYPE_CHAR)) return char.class;
        if (oatype.equals(OAType.TYPE_SHORT)) return short.class;
        if (oatype.equals(OAType.TYPE_INT)) return int.class;
        if (oatype.equals(OAType.TYPE_LONG)) return long.class;
        if (oatype.equals(OAType.TYPE_FLOAT)) return float.class;
        if (oatype.equals(OAType.TYPE_DOUBLE)) return double.class;
        if (oatype.equals(OAType.TYPE_BLOB)) return byte[].class;
        if (oatype.equals(OAType.TYPE_CURRENCY)) return BigDecimal.class;
        if (oatype.equals(OAType.TYPE_NUMBER)) return BigDecimal.class;
        // TimeZone is held as text, so its Class is String.
        if (oatype.equals(OAType.TYPE_TIMEZONE)) return String.class;
        try {
            // A type already given as a fully qualified class name loads directly.
            return Class.forName(oatype);
        }
        catch (ClassNotFoundException ex) {
        }
        try {
            // Covers short java.lang names such as "String" or "Integer".
            return Class.forName("java.lang."+oatype);
        }
        catch (ClassNotFoundException ex1) {
        }
        // Every resolution failed, and isPrimitive treats null as not primitive.
        return null;
    }
	
    public static String getBooleanTrueValue(AbstractDataProperty adp) {
    	if (adp == null) return null;
        // Uses the property's stored type.
        return getBooleanTrueValue(adp, adp.getType());
    }
    public static String getBooleanTrueValue(AbstractDataProperty adp, String type) {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        // A null adp only drops the model conversion.
        return getBooleanTrueValue(od, type);
    }
    public static String getBooleanTrueValue(final ObjectDef od, String type) {
        Model model = null;
        if (od != null) model = od.getModel();
        // Passes a null model when there is no object def.
        return getBooleanTrueValue(model, type);
    }
    /**
     * The conversion matters here: with the double setting, Currency becomes "double" and yields
     * "1.0d" instead of "1".
     */
    public static String getBooleanTrueValue(final Model model, String oatype) {
        oatype = getConvertedType(model, oatype);
    	return getBooleanTrueValue(oatype);
    }
    /**
     * Returns a Java source expression for a non-default value of the type; for example "float"
     * gives "1.0f" and "Date" gives "new OADate()". An unmapped type gets a marker text with the
     * type name appended.
     */
    public static String getBooleanTrueValue(final String oatype) {
        // Every branch below overwrites this, so the empty string is never returned.
        String booleanCodeValue = "";
        // A null type gives null, not the marker text.
        if (oatype == null) return null;

        if (oatype.equals("String")) booleanCodeValue = "true";
        else if (oatype.equals("Font")) booleanCodeValue = "new Font()";
        else if (oatype.equals("Point")) booleanCodeValue = "new Point()";
        else if (oatype.equals("Color")) booleanCodeValue = "Color.black";
        else if (oatype.equals(TYPE_GUID)) booleanCodeValue = "1";
        else if (oatype.equals(TYPE_STRINGLONG)) booleanCodeValue = "1";
        
        else if (oatype.equals("boolean")) booleanCodeValue = "true";
        else if (oatype.equals("char")) booleanCodeValue = "1";
        else if (oatype.equalsIgnoreCase("byte[]")) booleanCodeValue = "new byte[] {1}";
        else if (oatype.equals("int")) booleanCodeValue = "1";
        else if (oatype.equals("short")) booleanCodeValue = "1";
        else if (oatype.equals("long")) booleanCodeValue = "1";
        else if (oatype.equals("float")) booleanCodeValue = "1.0f";
        else if (oatype.equals("double")) booleanCodeValue = "1.0d";
        else if (oatype.equals(TYPE_DATE)) booleanCodeValue = "new OADate()";
        else if (oatype.equals(TYPE_DATETIME)) booleanCodeValue = "new OADateTime()";
        else if (oatype.equals(TYPE_TIMESTAMP)) booleanCodeValue = "new OADateTime()";
        else if (oatype.equals(TYPE_CURRENCY)) booleanCodeValue = "1";
        else if (oatype.equals(TYPE_TIME)) booleanCodeValue = "new OATime()";
        else if (oatype.equals(TYPE_NUMBER)) booleanCodeValue = "1";
        
        else if (oatype.equals(TYPE_BLOB)) booleanCodeValue = "1";
        else if (oatype.equals("Dimension")) booleanCodeValue = "new Dimension(1,1)";
        else booleanCodeValue = "UNKNOWN/UNMAPPED_TYPE"+oatype;
     
        // The result is source text for generated code, never an evaluated value.
        return booleanCodeValue;
    }
    
    public static String getJavaSqlType(AbstractDataProperty adp) {
    	if (adp == null) return null;
        // Uses the property's stored type.
        return getJavaSqlType(adp, adp.getType());
    }
    public static String getJavaSqlType(AbstractDataProperty adp, String type) {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        // A null adp only gives a null object def.
        return getJavaSqlType(od, type);
    }
    public static String getJavaSqlType(final ObjectDef od, String type) {
        Model model = null;
        if (od != null) model = od.getModel();
        // Passes a null model when there is no object def.
        return getJavaSqlType(model, type);
    }
    public static String getJavaSqlType(final Model model, String type) {
        return getJavaSqlType(type);
    }
    /**
     * Returns names matching the constants of java.sql.Types. Types held as text (GUID, TimeZone
     * and the java.awt types) map to VARCHAR, the long string maps to CLOB, and an unmapped type
     * gets a marker text. For example "long" gives "BIGINT" and "DateTime" gives "TIMESTAMP".
     */
    public static String getJavaSqlType(final String oatype) {
        if (oatype == null) return null;

        // Every branch below assigns, so this initial value is never returned.
        String sqlType = "";
        if (oatype.equals("String")) sqlType = "VARCHAR";
        else if (oatype.equals("Font")) sqlType = "VARCHAR";
        else if (oatype.equals("Point")) sqlType = "VARCHAR";
        else if (oatype.equals("Color")) sqlType = "VARCHAR";
        else if (oatype.equals(TYPE_GUID)) sqlType = "VARCHAR";
        else if (oatype.equals(TYPE_STRINGLONG)) sqlType = "CLOB";

        else if (oatype.equals("boolean")) sqlType = "BOOLEAN";
        else if (oatype.equals("char")) sqlType = "CHAR";
        else if (oatype.equalsIgnoreCase("byte[]")) sqlType = "CHAR";
        else if (oatype.equals("int")) sqlType = "INTEGER";
        else if (oatype.equals("short")) sqlType = "SMALLINT";
        else if (oatype.equals("long")) sqlType = "BIGINT";
        else if (oatype.equals("float")) sqlType = "FLOAT";
        else if (oatype.equals("double")) sqlType = "DOUBLE";
        else if (oatype.equals(TYPE_DATE)) sqlType = "DATE";
        else if (oatype.equals(TYPE_DATETIME)) sqlType = "TIMESTAMP";
        else if (oatype.equals(TYPE_TIMESTAMP)) sqlType = "TIMESTAMP";
        else if (oatype.equals(TYPE_CURRENCY)) sqlType = "NUMERIC";
        else if (oatype.equals(TYPE_TIME)) sqlType = "TIME";
        else if (oatype.equals(TYPE_NUMBER)) sqlType = "NUMERIC";
        
        else if (oatype.equals(TYPE_BLOB)) sqlType = "BLOB";
        else if (oatype.equals("Dimension")) sqlType = "VARCHAR";
        else if (oatype.equals(TYPE_TIMEZONE)) sqlType = "VARCHAR";
        else sqlType = "UNKNOWN/UNMAPPED_TYPE"+oatype;
     
        // Callers can detect an unmapped type by the marker prefix.
        return sqlType;
    }

    public static boolean isMaxUnlimited(AbstractDataProperty adp) {
    	if (adp == null) return false;
        // Uses the property's stored type.
        return isMaxUnlimited(adp, adp.getType());
    }
    public static boolean isMaxUnlimited(AbstractDataProperty adp, String type) {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        // A null adp is accepted.
        return isMaxUnlimited(od, type);
    }
    public static boolean isMaxUnlimited(final ObjectDef od, String type) {
        Model model = null;
        if (od != null) model = od.getModel();
        // Passes a null model when there is no object def.
        return isMaxUnlimited(model, type);
    }
    public static boolean isMaxUnlimited(final Model model, String oatype) {
        // The conversion cannot affect the result, because it only rewrites Currency and Number.
        oatype = getConvertedType(model, oatype);
    	return isMaxUnlimited(oatype);
    }
    /**
     * Only the long string and BLOB have no upper size. Every other type, and null, returns false.
     */
    public static boolean isMaxUnlimited(final String oatype) {
        if (oatype == null) return false;
    	if (oatype.equals(TYPE_STRINGLONG)) return true;
    	if (oatype.equals(TYPE_BLOB)) return true;
    	return false;
    }

    
    /**
     * Convert a java type to an OA property type equivalent.
     */
	public static String getOAPropertyType(String javaType, int maxLen, boolean guid) {
	    // Does the reverse mapping, from a Java type name to a property type, using
	    // case-insensitive substring tests, so the order of tests matters. OADATETIME is tested
	    // before OADATE, because "OADATE" is contained in "OADATETIME". For example
	    // ("java.lang.String", 300, true) gives "String (Long)": the length test comes first, so
	    // guid is ignored for long strings. A name that matches nothing returns null.
	    if (javaType == null) return null;
	    // Upper-casing once lets every test below ignore case.
	    String upperJavaType = javaType.toUpperCase();

	    
	    if (upperJavaType.indexOf("OADATETIME") >= 0) return OAType.TYPE_DATETIME;
	    if (upperJavaType.indexOf("OADATETIME") >= 0) return OAType.TYPE_TIMESTAMP;
	    if (upperJavaType.indexOf("OADATE") >= 0) return OAType.TYPE_DATE;
	    if (upperJavaType.indexOf("OATIME") >= 0) return OAType.TYPE_TIME;

	    // Matches any name containing "string", including qualified names. A max length over 255
	    // or below 0 counts as unlimited.
	    if (upperJavaType.indexOf("STRING") >= 0) {
	        if (maxLen > 255 || maxLen < 0) return OAType.TYPE_STRINGLONG;
	        if (guid) return OAType.TYPE_GUID;
	        return OAType.TYPE_STRING;
	    }
	    
	    // BigDecimal becomes Number, and any byte array becomes BLOB.
	    if (upperJavaType.indexOf("BIGDECIMAL") >= 0) return OAType.TYPE_NUMBER;
	    if (upperJavaType.indexOf("BYTE[]") >= 0) return OAType.TYPE_BLOB;
	        
	    // These return the caller's own text unchanged, so "Integer" stays "Integer" and does not
	    // become "int". The tests only decide between returning the input and returning null.
	    if (upperJavaType.indexOf("BOOLEAN") >= 0) return javaType;
	    if (upperJavaType.indexOf("CHAR") >= 0) return javaType;
	    if (upperJavaType.indexOf("CHARACTER") >= 0) return javaType;
	    if (upperJavaType.indexOf("SHORT") >= 0) return javaType;
	    // "POINT" contains "INT", so "Point" already returns here, with the same result as its own
	    // test below.
	    if (upperJavaType.indexOf("INT") >= 0) return javaType;
	    if (upperJavaType.indexOf("INTEGER") >= 0) return javaType;
	    if (upperJavaType.indexOf("LONG") >= 0) return javaType;
	    if (upperJavaType.indexOf("FLOAT") >= 0) return javaType;
	    if (upperJavaType.indexOf("DOUBLE") >= 0) return javaType;
	    if (upperJavaType.indexOf("NUMBER") >= 0) return javaType;
	    
        // The java.awt value types also come back as passed.
        if (upperJavaType.indexOf("POINT") >= 0) return javaType;
        if (upperJavaType.indexOf("RECTANGLE") >= 0) return javaType;
        if (upperJavaType.indexOf("COLOR") >= 0) return javaType;
        if (upperJavaType.indexOf("DIMENSION") >= 0) return javaType;
        if (upperJavaType.indexOf("FONT") >= 0) return javaType;
	    
	    return null;
	}
	
	
	/**
	 * Covers int, short and long plus Currency, double, Number and float. byte and char are not
	 * numeric here.
	 */
	public static boolean isNumeric(String oatype) {
		if (oatype == null) return false;
		if (isInteger(oatype)) return true;
		return isFloat(oatype);
	}
	/**
	 * Exact, case-sensitive match on int, short or long only.
	 */
	public static boolean isInteger(String oatype) {
		if (oatype == null) return false;
		if (oatype.equals(TYPE_INT) || oatype.equals(TYPE_SHORT) || oatype.equals(TYPE_LONG)) return true;
		return false;
	}
	/**
	 * True only for the exact string "char".
	 */
	public static boolean isChar(String oatype) {
		if (oatype == null) return false;
		if (oatype.equals(TYPE_CHAR)) return true;
		return false;
	}

	/**
	 * Types that can have a from/to range: numbers and dates or times.
	 */
	public static boolean isUsedForRanges(String oatype) {
		if (oatype == null) return false;
		if (isNumeric(oatype)) return true;
		if (isDateOrTime(oatype)) return true;
		return false;
	}
	/**
	 * Includes Time as well as the three date-bearing types.
	 */
	public static boolean isDateOrTime(String oatype) {
		if (oatype == null) return false;
		if (oatype.equals(OAType.TYPE_DATE)) return true;
		if (oatype.equals(OAType.TYPE_TIME)) return true;
		if (oatype.equals(OAType.TYPE_DATETIME)) return true;
		if (oatype.equals(OAType.TYPE_TIMESTAMP)) return true;
		return false;
	}
	
	/**
	 * True only for the exact Timestamp constant.
	 */
	public static boolean isTimeStamp(String oatype) {
		if (oatype == null) return false;
		if (oatype.equals(OAType.TYPE_TIMESTAMP)) return true;
		return false;
	}

	/**
	 * True only for the exact DateTime constant.
	 */
	public static boolean isDateTime(String oatype) {
		if (oatype == null) return false;
		if (oatype.equals(OAType.TYPE_DATETIME)) return true;
		return false;
	}

	/**
	 * True when a value carries a calendar date, so DateTime and Timestamp count but Time does
	 * not.
	 */
	public static boolean isDate(String oatype) {
		if (oatype == null) return false;
		if (oatype.equals(OAType.TYPE_DATE)) return true;
		if (oatype.equals(OAType.TYPE_DATETIME)) return true;
		if (oatype.equals(OAType.TYPE_TIMESTAMP)) return true;
		return false;
	}

	/**
	 * Currency and Number count as floating types here, and the comparison ignores case.
	 */
	public static boolean isFloat(String oatype) {
		if (oatype == null) return false;
		if (!oatype.equalsIgnoreCase(TYPE_CURRENCY) && !oatype.equalsIgnoreCase(TYPE_DOUBLE) && !oatype.equalsIgnoreCase(TYPE_NUMBER) && !oatype.equalsIgnoreCase(TYPE_FLOAT)) return false;
		return true;
	}
	/**
	 * Ignores case, so "timezone" also matches.
	 */
	public static boolean isTimeZone(String oatype) {
		if (oatype == null) return false;
		if (oatype.equalsIgnoreCase(TYPE_TIMEZONE)) return true;
		return false;
	}
	/**
	 * Ignores case, so "Boolean" matches as well as "boolean".
	 */
	public static boolean isBoolean(String oatype) {
		if (oatype != null) return oatype.equalsIgnoreCase("boolean");
		return false;
	}

	/**
	 * Ignores case and covers both string kinds. GUID is not included.
	 */
	public static boolean isString(String oatype) {
		if (oatype != null) return oatype.equalsIgnoreCase("String") || oatype.equalsIgnoreCase(TYPE_STRINGLONG);
		return false;
	}
	

	/**
	 * Checks to see if property is a primitive
	 */
    public static boolean isPrimitive(final AbstractDataProperty adp) {
    	// Returns false for a null property instead of throwing.
    	if (adp == null) return false;
    	return isPrimitive(adp, adp.getType());
    }
    public static boolean isPrimitive(AbstractDataProperty adp, String type) {
        ObjectDef od = null;
        if (adp != null) od = adp.getObjectDef();
        // A null adp leads to a null model.
        return isPrimitive(od, type);
    }
    public static boolean isPrimitive(final ObjectDef od, String type) {
        Model model = null;
        if (od != null) model = od.getModel();
        // Passes a null model when there is no object def.
        return isPrimitive(model, type);
    }
    
    /**
     * Decided by the Class that getJavaClass resolves, so an unresolvable type such as GUID counts
     * as not primitive. With the model's double setting, Currency resolves to double.class and
     * counts as primitive.
     */
    public static boolean isPrimitive(final Model model, String oatype) {
    	Class c = getJavaClass(model, oatype);
    	return (c != null && c.isPrimitive());
    }

    /**
     * Gets the name of the primitive wrapper object based on an OA type,
     * else the java type.
     * @return string wrapper primitive type
     */
	public static String getWrapperName(AbstractDataProperty adp) {
    	// Converts the type first, and when it is not one of the seven primitives falls back to
    	// getJavaType(adp). A Date property therefore gives "OADate", not null.
    	if (adp == null) return null;
        String oatype = getConvertedType(adp, adp.getType());
        String s = getWrapperName(oatype);
        if (s == null)  s = getJavaType(adp);
        return s;
    }
    /**
     * Gets the name of the primitive wrapper object based on an OA type.
     * @return string wrapper primitive type
     */
    public static String getWrapperName(final String oatype) {
        // The first character must be lowercase, which at once rejects names such as "String" or
        // "Date"; an empty string makes charAt throw StringIndexOutOfBoundsException. Lowercase
        // names outside the list, such as "byte", return null. For example "int" gives "Integer".
        if (oatype == null) return null;
        if (!Character.isLowerCase(oatype.charAt(0))) return null;
        
        String name;
        if (oatype.equals("boolean")) name = "Boolean";
        else if (oatype.equals("char")) name = "Character";
        else if (oatype.equals("short")) name = "Short";
        else if (oatype.equals("int")) name = "Integer";
        else if (oatype.equals("long")) name = "Long";
        else if (oatype.equals("float")) name = "Float";
        else if (oatype.equals("double")) name = "Double";
        else name = null;
        // null tells callers such as getJavaType that the type has no wrapper.
        return name;
    }

    /**
     * Used to get the method name to retrieve a primitive value from a wrapper object. <b>Example: </b><br>
     * <br>
     * 
     * <pre>
     *    customer.setAge( age.intValue() );
     * </pre>
     * <br>
     * This would get the method name to be used in the above example:
     * <pre>
     *    intValue
     * </pre>
     * 
     * @return method name
     */
	public static String getWrapperGetValue(AbstractDataProperty adp) {
    	// Converts first, so a Currency property in a model that uses doubles gives "doubleValue".
    	if (adp == null) return null;
	    String oatype = getConvertedType(adp, adp.getType());
        return getWrapperGetValue(oatype);
	}
    
    /**
     * Used to get the method name to retrieve a primitive value from a wrapper object. <b>Example: </b><br>
     * <br>
     * 
     * <pre>
     *    customer.setAge( age.intValue() );
     * </pre>
     * <br>
     * This would get the method name to be used in the above example:
     * <pre>
     *    intValue
     * </pre>
     * 
     * @return method name
     */
    public static String getWrapperGetValue(final String oatype) {
        // Uses the same lowercase gate as getWrapperName, so the two methods answer for the same
        // seven types.
        if (oatype == null) return null;
        if (!Character.isLowerCase(oatype.charAt(0))) return null;
        
        String s;
        if (oatype.equals("boolean")) s = "booleanValue";
        else if (oatype.equals("char")) s = "charValue";
        else if (oatype.equals("short")) s = "shortValue";
        else if (oatype.equals("int")) s = "intValue";
        else if (oatype.equals("long")) s = "longValue";
        else if (oatype.equals("float")) s = "floatValue";
        else if (oatype.equals("double")) s = "doubleValue";
        else s = null;
        // null for byte and every non-primitive type.
        return s;
    }
    
	
	/**
	 * Returns name as used in java.sql.ResultSet.getXxxx() and setXxxx()
	 */
	public static String getResultSetType(final AbstractDataProperty adp) {
		// Returns null for a null property.
		if (adp == null) return null;
		return getResultSetType(adp, adp.getType());
	}

	/**
	 * Returns name as used in java.sql.ResultSet.getXxxx() and setXxxx()
	 */
	
	public static String getResultSetType(final AbstractDataProperty adp, final String oatype) {
		// A null property gives null here, unlike the other chains, which accept it.
		if (adp == null) return null;
        ObjectDef od = adp.getObjectDef();
        return getResultSetType(od, oatype);
	}
	public static String getResultSetType(final ObjectDef od, final String oatype) {
        if (od == null) return oatype;
	    Model model = od.getModel();
	    // Applies the model conversion before the mapping.
	    return getResultSetType(model, oatype);
	}
	
    public static String getResultSetType(final Model model, String oatype) {
        oatype = getConvertedType(model, oatype);
        // With the double setting, Currency and Number give "Double" instead of "BigDecimal".
        return getResultSetType(oatype);
    }
	/**
	 * Gives the suffix for ResultSet getXxx/setXxx; for example "int" gives "Int" (getInt), and
	 * DateTime and Timestamp both give "Timestamp". Types held as text map to "String", and an
	 * unmapped type is returned unchanged.
	 */
	public static String getResultSetType(String oatype) {
	    if (oatype == null) return null;
	    if (oatype.equals("boolean")) oatype = "Boolean";
	    else if (oatype.equals("char")) oatype = "Byte";
	    else if (oatype.equals("short")) oatype = "Short";
	    else if (oatype.equals("int")) oatype = "Int";
	    else if (oatype.equals("long")) oatype = "Long";
	    else if (oatype.equals("float")) oatype = "Float";
	    else if (oatype.equals("double")) oatype = "Double";
	    else if (oatype.equals("String")) oatype = "String";
	    else if (oatype.equals(TYPE_STRINGLONG)) oatype = "String";
	    else if (oatype.equals(TYPE_GUID)) oatype = "String";
	    else if (oatype.equals(TYPE_DATE)) oatype = "Date";
	    else if (oatype.equals(TYPE_TIME)) oatype = "Time";
	    else if (oatype.equals(TYPE_DATETIME)) oatype = "Timestamp";
	    else if (oatype.equals(TYPE_TIMESTAMP)) oatype = "Timestamp";
	    else if (oatype.equals(TYPE_CURRENCY)) oatype = "BigDecimal";
	    else if (oatype.equals(TYPE_NUMBER)) oatype = "BigDecimal";

	    else if (oatype.equals(TYPE_FONT)) oatype = "String";
	    else if (oatype.equals(TYPE_COLOR)) oatype = "String";
	    else if (oatype.equals(TYPE_DIMENSION)) oatype = "String";
	    else if (oatype.equals(TYPE_POINT)) oatype = "String";
	    else if (oatype.equals(TYPE_DIMENSION)) oatype = "String";
	    else if (oatype.equals(TYPE_RECTANGLE)) oatype = "String";	    
	    else if (oatype.equals(TYPE_BLOB)) oatype = "Blob";
	    else if (oatype.equals(TYPE_TIMEZONE)) oatype = "String";
	    // oatype is reused to hold the result.
	    return oatype;
	}
	
	/**
	 * Returns SqlType for a property.
	 */
	public static String getSqlType(DBMetaData dbmd, Property property, boolean bIgnoreAutoAssign) {
        // property must not be null. The DDL call asks for auto-assign only when the property
        // wants it and the caller does not ignore it, and the time zone flag is passed inverted,
        // as bIgnoreTz.
        String oatype = getConvertedType(property);
	    
	    // The property's max length, decimals and unicode flag all go into the column definition.
	    return getSqlType(dbmd, oatype, property.getMaxLength(), property.getMinLength(), property.getDecimalPlaces(), property.getUnicode(), property.getAutoAssign() && !bIgnoreAutoAssign, !property.getUseTimeZone());
	}
	
	/**
	 * Returns SqlType for an OAType
	 */	
	public static String getSqlType(DBMetaData dbmd, String oatype, int maxLen, int minLen, int decimalLen, boolean isUnicode, boolean isAutoAssign, boolean bIgnoreTz) {
	    // dbmd is read directly for String types, so callers supply one.
	    if (oatype == null) return null;
	    
	    // Every branch below assigns this.
	    String sqlType = "";
	    
	    // A String longer than the database's varchar limit is promoted to the long text type. For
	    // example, with a limit of 4000, maxLen 5000 goes down the "String (Long)" path; a limit
	    // of 0 or less means no promotion.
	    if (oatype.equals("String") && dbmd.maxVarcharLength > 0) { 
	        if (maxLen > dbmd.maxVarcharLength) oatype = "String (Long)";
	    }
	    
        if (oatype.equals("String")) {
            // The unicode flag picks between a unicode and a plain varying-text column of maxLen.
            if (isUnicode) sqlType = DDLDelegate.getUnicodeType(dbmd, maxLen);
            else sqlType = DDLDelegate.getStringType(dbmd, maxLen);
        }
        else if (oatype.equals(TYPE_GUID)) sqlType = DDLDelegate.getStringType(dbmd, 16);
        else if (oatype.equals("String (Long)")) {
            // Long text also honours the unicode flag.
            if (isUnicode) sqlType = DDLDelegate.getLongUnicodeType(dbmd, maxLen);
            else sqlType = DDLDelegate.getLongTextType(dbmd, maxLen);
        }
	    
        else if (oatype.equals("boolean")) sqlType = DDLDelegate.getBooleanType(dbmd);
        else if (oatype.equals("char")) {
        	// A non-unicode char becomes a literal "char(n)"; for example maxLen 1 gives
        	// "char(1)".
        	if (isUnicode) sqlType = DDLDelegate.getUnicodeType(dbmd, maxLen);
        	else sqlType = "char(" + maxLen +")";
        }
	    else if (oatype.equals("byte[]")) sqlType = "char(" + maxLen +")";
        else if (oatype.equals("int")) {
        	// The database's auto-assign type is used only when the property asks for it, the
        	// database supports it and the type name is not empty. Otherwise a plain integer
        	// column is used.
        	if (isAutoAssign && dbmd.getSupportsAutoAssign() && OAString.isNotEmpty(dbmd.getAutoAssignType())) {
        		sqlType = dbmd.getAutoAssignType();
        	}
        	else sqlType = DDLDelegate.getIntType(dbmd);
        }
        else if (oatype.equals("short")) sqlType = DDLDelegate.getSmallIntType(dbmd);
        else if (oatype.equals("long")) {
        	if (isAutoAssign && dbmd.getSupportsAutoAssign() && OAString.isNotEmpty(dbmd.getAutoAssignType())) {
        		// For long the auto-assign name gets the prefix "BIG"; for example "SERIAL"
        		// becomes "BIGSERIAL".
        		sqlType = "BIG" + dbmd.getAutoAssignType();
        	}
        	else sqlType = DDLDelegate.getLongType(dbmd);
        }
        else if (oatype.equals("float")) sqlType = DDLDelegate.getFloatType(dbmd, decimalLen);
        else if (oatype.equals("double")) sqlType = DDLDelegate.getDoubleType(dbmd, decimalLen);
        else if (oatype.equals("Date")) sqlType = DDLDelegate.getDateType(dbmd);
        else if (oatype.equals("DateTime")) {
            // The zoned variant is chosen only when the property uses time zones.
            if (bIgnoreTz) sqlType = DDLDelegate.getDateTimeType(dbmd);
            else sqlType = DDLDelegate.getDateTimeTzType(dbmd);
        }
        else if (oatype.equals("Timestamp")) {
            // Timestamp makes the same zone choice as DateTime.
            if (bIgnoreTz) sqlType = DDLDelegate.getTimestampType(dbmd);
            else sqlType = DDLDelegate.getTimestampTzType(dbmd);
        }
        else if (oatype.equals("Currency")) sqlType = DDLDelegate.getCurrencyType(dbmd, decimalLen);
        else if (oatype.equals("Time")) sqlType = DDLDelegate.getTimeType(dbmd);
        else if (oatype.equals("Number")) sqlType = DDLDelegate.getNumberType(dbmd, maxLen, decimalLen);
	    
	    else if (oatype.equals("Font")) sqlType = DDLDelegate.getStringType(dbmd, 45);
	    else if (oatype.equals("Color")) sqlType = DDLDelegate.getStringType(dbmd, 16);
	    else if (oatype.equals("Point")) sqlType = DDLDelegate.getStringType(dbmd, 12);
	    else if (oatype.equals("Dimension")) sqlType = DDLDelegate.getStringType(dbmd, 12);
	    else if (oatype.equals("Rectangle")) sqlType = DDLDelegate.getStringType(dbmd, 16);
	    else if (oatype.equals("BLOB")) sqlType = DDLDelegate.getBlobType(dbmd, maxLen);	    
		else if (oatype.equals("TimeZone")) sqlType = DDLDelegate.getStringType(dbmd, maxLen);
		
		else sqlType = "UNKNOWN/UNMAPPED Type " + oatype;

		// The composite java.awt types use fixed string widths (Font 45, Color 16, Point 12,
		// Dimension 12, Rectangle 16), and an unmapped type gets a marker text.
		return sqlType;
	}

	
	
	/**
	 * A simpler variant of getSqlType: it returns null without database metadata and promotes
	 * strings at a fixed 255 instead of the database's varchar limit. It has no unicode,
	 * auto-assign or time zone choices. prop must not be null.
	 */
	public static String getDDLSqlType(DBMetaData dbmd, AbstractDataProperty prop) {
	   if (dbmd == null) return null;
	    // Converted first, so with the double setting a Currency property gets the double column
	    // type.
	    String oatype = getConvertedType(prop);
	    if (oatype == null) return null;
	    
	    int maxLen = prop.getMaxLength();
	    int deciLen = prop.getDecimalPlaces();
	    
	    String sqlType = "";
	    
	    // For example maxLen 300 makes a String property a long text column.
	    if (oatype.equals("String") && maxLen > 255) oatype = "String (Long)";
	    // TimeZone, like String, takes its width from the property's max length.
	    if (oatype.equals("String")) sqlType = DDLDelegate.getStringType(dbmd, maxLen);
		else if (oatype.equals("TimeZone")) sqlType = DDLDelegate.getStringType(dbmd, maxLen);
	    
	    else if (oatype.equals("Font")) sqlType = DDLDelegate.getStringType(dbmd, 45);
	    else if (oatype.equals("Color")) sqlType = DDLDelegate.getStringType(dbmd, 16);
	    else if (oatype.equals("Point")) sqlType = DDLDelegate.getStringType(dbmd, 12);
	    else if (oatype.equals("Dimension")) sqlType = DDLDelegate.getStringType(dbmd, 12);
	    else if (oatype.equals("Rectangle")) sqlType = DDLDelegate.getStringType(dbmd, 16);
	    else if (oatype.equals("GUID")) sqlType = DDLDelegate.getStringType(dbmd, 16);
	    else if (oatype.equals("String (Long)")) sqlType = DDLDelegate.getLongTextType(dbmd, maxLen);
	    
	    else if (oatype.equals("boolean")) sqlType = DDLDelegate.getBooleanType(dbmd);	    
	    else if (oatype.equals("char")) sqlType = "char(" + maxLen +")";
	    else if (oatype.equals("byte[]")) sqlType = "char(" + maxLen +")";
	    else if (oatype.equals("int")) sqlType = DDLDelegate.getIntType(dbmd);
	    else if (oatype.equals("short")) sqlType = DDLDelegate.getSmallIntType(dbmd);
	    else if (oatype.equals("long")) sqlType = DDLDelegate.getLongType(dbmd);
	    else if (oatype.equals("float")) sqlType = DDLDelegate.getFloatType(dbmd, deciLen);
	    else if (oatype.equals("double")) sqlType = DDLDelegate.getDoubleType(dbmd, deciLen);
	    else if (oatype.equals("Date")) sqlType = DDLDelegate.getDateType(dbmd);
	    else if (oatype.equals("DateTime")) sqlType = DDLDelegate.getDateTimeType(dbmd);
	    else if (oatype.equals("Timestamp")) sqlType = DDLDelegate.getTimestampType(dbmd);
	    else if (oatype.equals("Currency")) sqlType = DDLDelegate.getCurrencyType(dbmd, deciLen);
	    else if (oatype.equals("Time")) sqlType = DDLDelegate.getTimeType(dbmd);
	    else if (oatype.equals("Number")) sqlType = DDLDelegate.getNumberType(dbmd, maxLen, deciLen);
	    else if (oatype.equals("BLOB")) sqlType = DDLDelegate.getBlobType(dbmd, maxLen);	    
		else sqlType = "UNKNOWN/UNMAPPED Type " + oatype;
		
		// An unmapped type gets a marker text instead of null.
		return sqlType;
	}

	/**
	 * Returns formats that can be used to input a data value.
	 */
	public static ArrayList<String> getFormats(String oatype) {
		// Always returns a new list, which is empty for null or for types with no suggestions,
		// such as GUID, TimeZone or Timestamp. Per the help text in getFormatToolTip, "20 L."
		// means width 20, left-justified, ending in "..." when cut.
		ArrayList<String> al = new ArrayList<String>();
	    if (oatype == null) return al;
        if (oatype.equals(TYPE_STRING) || oatype.equals(TYPE_STRINGLONG)) {
        	al.add("((###)###-####)");
        	al.add("20 L.");
        	al.add("(###-##-####)");
        }
        else if (oatype.equals(TYPE_DATE)) {
        	// Date patterns use the letters listed in the date tooltip, where yyyy is the year, MM
        	// the month number, MMM the month name and E the weekday.
        	al.add("yyyy-MM-dd");
        	al.add("MM/dd/yyyy");
        	al.add("yyyyMMdd");
        	al.add("yyyy-MMM-dd");
        	al.add("MMM dd, yyyy");
        	al.add("MMM dd, yy");
        	al.add("MM/dd E");
        }
        else if (oatype.equals(TYPE_TIME)) {
            // hh=12 hour, HH=24 hour
            // h=12 hour, H=24 hour
            // m=minute, s=seconds
            // S=milliseconds (.123)
        	al.add("hh:mma");
        	// The trailing a adds the am/pm marker for the 12-hour forms.
        	al.add("hh:mm:ssa");        	
        	al.add("hh:mm:ss.SSSa");        	
        	al.add("HH:mm");
        	al.add("HH:mm:ss");
        	al.add("HH:mm:ss.SSS");
        }
        else if (oatype.equals(TYPE_DATETIME)) {
            // DateTime gets just one combined suggestion.
            al.add("yyyy/MM/dd hh:mm:ss.S a");
        }
        else if (isInteger(oatype)) {
        	// Per the string tooltip, "R00" means right-justified with 0 decimals and '0' padding,
        	// and "R4," means 4 decimals with comma grouping.
        	al.add("#,###");
        	al.add("#,##0");
        	al.add("#,###");
        	al.add("R4,");
        	al.add("R00");
        	al.add("R((###)###-####)");
        	al.add("\\u00A4#,##0");
        }
        else if (isFloat(oatype)) {
        	// Float types get decimal number patterns and the rounding string format.
        	al.add("#,###.###");
        	al.add("#,##0.00");
        	al.add("R00");
        	al.add("\\u00A4#,##0.00");
        }
        else if (oatype.equals(TYPE_BOOLEAN)) {
        	// Boolean patterns list the texts for true, false and null, separated by semicolons.
        	al.add("true;false;null");
        	al.add("true;false;no");
        	al.add("yes;no;null");
        	al.add("yes;no;no");
        }
        
        return al;
	}
	
	
	/**
	 * Returns a sample value object for previews. Because the literals are autoboxed, int, short,
	 * long and GUID give Integer objects, and float, Currency and Number give Double. Types with
	 * no branch, such as DateTime or Timestamp, give the text "sample".
	 */
	public static Object getSample(String oatype) {
	    if (oatype == null) return null;
        if (oatype.equals("String")) return "This is a string";
        else if (oatype.equals(TYPE_GUID)) return 12345;
        else if (oatype.equals(TYPE_STRINGLONG)) return "This is a long string";
        
        else if (oatype.equals("boolean")) return Boolean.TRUE;
        else if (oatype.equals("char")) return 'c';
        else if (oatype.equals("int")) return 1234;
        else if (oatype.equals("short")) return 123;
        else if (oatype.equals("long")) return 1234567;
        else if (oatype.equals("float")) return 1234.567;
        else if (oatype.equals("double")) return 123456.791011;
        else if (oatype.equals("Date")) return new OADate();
        else if (oatype.equals(TYPE_CURRENCY)) return 1234.56;
        else if (oatype.equals(TYPE_TIME)) return new OATime();
        else if (oatype.equals(TYPE_NUMBER)) return 1234.567;
        else if (oatype.equals(TYPE_TIMEZONE)) return "UTC";
        else return "sample";
	}
    /**
     * Builds HTML help text for the type's format field: number format rules for numeric and
     * boolean types, date pattern letters for date and time types, and string format rules for
     * everything else.
     */
    public static String getFormatToolTip(String oatype) {
        if (oatype == null) return null; 
        if (isNumeric(oatype) || isBoolean(oatype)) {
            String s="<html>from <b>OAConverterNumber.java</b><br>";
            s += " 0      a digit, if no digit exists, then '0' will be used.<br>";
            s += " #      a digit, zero shows as absent<br>";
            s += " .      placeholder for decimal separator<br>";
            s += " ,      placeholder for grouping separator<br>";
            s += " ;      separates formats<br>";
            s += " %      multiply by 100 and show as percentage<br>";
            s += " (\u00A4) currency sign; replaced by currency symbol<br>";
            s += " X      any other characters can be used in the prefix or suffix<br>";
            s += " '      used to quote special characters in a prefix or suffix<br>";
            s += " Examples:<br>";
            s += "    IntegerFormat     = #,###<br>";
            s += "    DecimalFormat     = #,##0.00<br>";
            s += "    MoneyFormat       = \u00A4#,##0.00<br>";
            s += "    BooleanFormat     = true;false;null<br>";
            // HTML collapses runs of spaces, so each space becomes &nbsp; to keep the aligned
            // columns lined up.
            s = OAString.convert(s, " ", "&nbsp;");
            return s;        
        }
        else if (isDateOrTime(oatype)) {
            String s="<html>";
            s += "from <b>OADateTime.java</b><br>";
            s += "    G  era designator          (Text)              AD<br>";
            s += "    y  year                    (Number)            1996<br>";
            s += "    M  month in year           (Number)            1, 2, 3, 4 .. 10, 11, 12<br>";
            s += "    MM                         (Number)            01, 02, 03, 04 ... 10, 11, 12<br>";
            s += "    MMM                        (Text)              Jan, Feb, ... Dec<br>";
            s += "    MMMM                       (Text)              January, February, ... December<br>";

            s += "    d  day in month            (Number)            10<br>";
            s += "    h  hour in am/pm (1~12)    (Number)            12<br>";
            s += "    H  hour in day (0~23)      (Number)            0<br>";
            s += "    m  minute in hour          (Number)            30<br>";
            s += "    s  second in minute        (Number)            55<br>";
            s += "    S  millisecond             (Number)            978<br>";
            s += "    E  day in week             (Text)              Tues<br>";
            s += "    EE<br>";
            s += "    EEE<br>";
            s += "    EEEE  day in week          (Text)              Tuesday<br>";
            s += "    D  day in year             (Number)            189<br>";
            s += "    F  day of week in month    (Number)            2 (2nd Wed in July)<br>";
            s += "    w  week in year            (Number)            27<br>";
            s += "    W  week in month           (Number)            2<br>";
            s += "    a  am/pm marker            (Text)              PM<br>";
            s += "    k  hour in day (1~24)      (Number)            24<br>";
            s += "    K  hour in am/pm (0~11)    (Number)            0<br>";
            s += "    z  time zone               (Text)              PST<br>";
            s += "    zzzz                                           Pacific Standard Time<br>";
            s += "    X                          (hours)             -04<br>";
            s += "    XX                         (hrsMins)           -0400<br>";
            s += "    XXX                        (hrs:mins)          -04:00<br>";
            s += "    Z                          (hrsMins)           -0400<br>";
            s += "    ZZ   (same as using Z)                         -0400<br>";
            s += "    ZZZ  (same as using Z)                         -0400<br>";
            s += "<br>";
            s += "    Examples:<br>";
            s += "    \"yyyy.MM.dd G 'at' HH:mm:ss z\"    ->>  1996.07.10 AD at 15:08:56 PDT<br>";
            s += "    \"EEE, MMM d, ''yy\"                ->>  Wed, July 10, '96<br>";
            s += "    \"h:mm a\"                          ->>  12:08 PM<br>";
            s += "    \"hh 'o''clock' a, zzzz\"           ->>  12 o'clock PM, Pacific Daylight Time<br>";
            s += "    \"K:mm a, z\"                       ->>  0:00 PM, PST<br>";
            s += "    \"yyyy.MMMMM.dd GGG hh:mm aaa\"     ->>  1996.July.10 AD 12:08 PM<br>";
            
            s += "<br>";
            s += "    \"E dd M yyyy hh:mm:ss a z\"          ->> Thu 30 3 2017 11:58:21 AM EDT<br>";
            s += "    \"EE dd MM yyyy hh:mm:ss a zz\"       ->> Thu 30 03 2017 11:58:52 AM EDT<br>";
            s += "    \"EEE dd MMM yyyy hh:mm:ss a zzz\"    ->> Thu 30 Mar 2017 11:59:35 AM EDT<br>";
            s += "    \"EEEE dd MMMM yyyy hh:mm:ss a zzzz\" ->> Thursday 30 March 2017 12:00:33 PM Eastern Daylight Time<br>";
            
            // Same spacing conversion as for the number help.
            s = OAString.convert(s, " ", "&nbsp;");
            return s;
        }
        else {
            String s="<html>";
            s += "from <b>OAString.format</b><br>";
            s += "Example:  fmt(str,\"12 L2.,$0(MASK)\");<br>";
            s += "<br>";
            s += "Format description for \"12 L2,$0(MASK)\":<br>";
            s += "   12 = width - not required. <br>";
            s += "        will pad with spaces if pad character is not defined.<br>";
            s += "        if width is not included, then length of String is not restricted.<br>";
            s += "' ' = trailing blanks that will be added to the end of formatted String.<br>";
            s += "   L = L, R, or C justified<br>";
            s += "   2 = decimal places - can only be ONE digit.  Rounding will be used.<br>";
            s += "   . = if value has to be truncated, then \"...\" will be the last 3 chars.  Only used with \"L\" justified." +"<br>";
            s += "   , = if you want commas to seperate numbers<br>";
            s += "   $ = dollar sign, only if 'R' justified  puts it in first char<br>";
            s += "   0 = any pad character - default space. Dont put this 1 after L/R, since<br>";
            s += "       that position is used for the amount of decimal places.<br>";
            s += "   Mask = must be in \"()\".  Use # character to have actual characters inserted,<br>";
            s += "          all other characters in mask will be inserted.<br>";
            
            s += "<br>";
            s += "Examples:<br>";
            s += "fmt(\"1234.5\", \"R4,\") <br>";
            s += "   \"R4,\" = align right, 4 decimal places with comma seperators.<br>";
            s += "   output: \"1,234.5000\"  <br>";
            s += "<br>";
            s += "fmt(\"123.5\", \"R00\")<br>";
            s += "   \"R00\" = align right, 0 decimal places (causes rounding), pad with '0' character<br>";
            s += "   output: \"123\"<br>";
            s += "<br>";
            s += "fmt(\"123.5\", \"8R00\")<br>";
            s += "   \"8R00\" = 8 width to fill, <br>";
            s += "   output: \"00000123\"<br>";
            s += "<br>";
            s += "fmt(\"123.5\", \"8 R00\")<br>";
            s += "   \"8 R00\" = 8 width, append one space, right justified, 0 decimal places, '0' fill<br>";
            s += "   output: \"00000123 \"<br>";
            s += "<br>";
            s += "fmt(\"1231231234\",\"13  R((###)###-####)\")<br>";
            s += "   \"13  R((###)###-####)\" = 13 width, append 2 spaces, right justified, mask to use.<br>";
            s += "        Note: the mask must be put into () and use # to denote where to insert the <br>";
            s += "        characters within the supplied String.<br>";
            s += "   output: \"(123)123-1234  \"<br>";
            s += "fmt(\"CustomerName\", \"8L.\")<br>";
            s += "    output: \"Custo...\"<br>";
            // Same conversion, so the example outputs keep their padding spaces.
            s = OAString.convert(s, " ", "&nbsp;");
            return s;
        }
	}
	
	/* JSON */
	
	public static String getJSONType(Property property) {
	    // Converted first, so a Currency property in a model that uses doubles gets "number"
	    // either way.
	    return getJSONType(getConvertedType(property));
	}
	/**
	 * Returns type names as used in JSON Schema. Types held as text map to "string", Timestamp
	 * maps to "integer", and an unmapped type gets a marker text.
	 */
	public static String getJSONType(final String oatype) {
        if (oatype == null) return null;
        String json = "";
        if (oatype.equals("String")) json = "string";
        else if (oatype.equals("Font")) json = "string";
        else if (oatype.equals("Point")) json = "string";
        else if (oatype.equals("Color")) json = "string";
        else if (oatype.equals(TYPE_GUID)) json = "string";
        else if (oatype.equals(TYPE_STRINGLONG)) json = "string";
        
        else if (oatype.equals("boolean")) json = "boolean";
        else if (oatype.equals("char")) json = "string";
        else if (oatype.equalsIgnoreCase("byte[]")) json = "string";
        else if (oatype.equals("int")) json = "integer";
        else if (oatype.equals("short")) json = "integer";
        else if (oatype.equals("long")) json = "integer";
        else if (oatype.equals("float")) json = "number";
        else if (oatype.equals("double")) json = "number";
        else if (oatype.equals(TYPE_DATE)) json = "string";
        else if (oatype.equals(TYPE_DATETIME)) json = "string";
        else if (oatype.equals(TYPE_TIMESTAMP)) json = "integer";  
        else if (oatype.equals(TYPE_CURRENCY)) json = "number";
        else if (oatype.equals(TYPE_TIME)) json = "string";
        else if (oatype.equals(TYPE_NUMBER)) json = "number";
        
        else if (oatype.equals(TYPE_BLOB)) json = "string";
        else if (oatype.equals("Dimension")) json = "string";
        else if (oatype.equals(TYPE_TIMEZONE)) json = "string";
        else json = "UNKNOWN/UNMAPPED_TYPE"+oatype;
        // Paired with getJSONFormat, which adds the finer format keyword.
        return json;
    }

    /**
     * Returns the format keyword to pair with getJSONType; for example "long" gives "int64" and
     * "DateTime" gives "date-time". An empty string means no format keyword, and that includes
     * unmapped types.
     */
    public static String getJSONFormat(String oatype) {
        if (oatype == null) return null;
        String json = "";
        if (oatype.equals("String")) json = "";
        else if (oatype.equals("Font")) json = "";
        else if (oatype.equals("Point")) json = "";
        else if (oatype.equals("Color")) json = "";
        else if (oatype.equals(TYPE_GUID)) json = "";
        else if (oatype.equals(TYPE_STRINGLONG)) json = "";
        
        else if (oatype.equals("boolean")) json = "";
        else if (oatype.equals("char")) json = "";
        else if (oatype.equalsIgnoreCase("byte[]")) json = "binary";
        else if (oatype.equals("int")) json = "int32";
        else if (oatype.equals("short")) json = "int32";
        else if (oatype.equals("long")) json = "int64";
        else if (oatype.equals("float")) json = "float";
        else if (oatype.equals("double")) json = "double";
        else if (oatype.equals(TYPE_DATE)) json = "date";
        else if (oatype.equals(TYPE_DATETIME)) json = "date-time";
        else if (oatype.equals(TYPE_TIMESTAMP)) json = "int64";  // custom format
        else if (oatype.equals(TYPE_CURRENCY)) json = "double";
        else if (oatype.equals(TYPE_TIME)) json = "";
        else if (oatype.equals(TYPE_NUMBER)) json = "double";
        
        else if (oatype.equals(TYPE_BLOB)) json = "binary";
        else if (oatype.equals("Dimension")) json = "";
        else if (oatype.equals(TYPE_TIMEZONE)) json = "";
        else json = "";
        // Unlike getJSONType, no marker text is produced.
        return json;
    }

    /**
     * adp must not be null, because getType is called without a check.
     */
    public static String getConvertedType(AbstractDataProperty adp) {
        return getConvertedType(adp, adp.getType());
    }

    public static String getConvertedType(AbstractDataProperty adp, String oatype) {
        // adp must not be null here either, but a null object def is fine.
        return getConvertedType(adp.getObjectDef(), oatype);
    }

    public static String getConvertedType(ObjectDef od, String oatype) {
        // Without an object def the type is returned unchanged.
        if (od == null) return oatype;
        return getConvertedType(od.getModel(), oatype);
    }
    
    /**
     * The one rewrite applied before any lookup: when the model prefers doubles, Currency and
     * Number become "double"; a null model or any other type passes through unchanged. For
     * example, with the setting on, "Currency" becomes "double"; with it off, "Currency" stays
     * "Currency".
     */
    public static String getConvertedType(Model model, String oatype) {
        if (oatype == null) return null;
        if (model != null && oatype != null && model.getUseDoubleInsteadOfBigDecimal()) {
            if (oatype.equals(OAType.TYPE_CURRENCY) || oatype.equals(OAType.TYPE_NUMBER)) oatype = OAType.TYPE_DOUBLE;
        }
        return oatype;
    }

    
    /**
     * False for BLOB and long strings, true for every other type. A null type throws
     * NullPointerException, because equals is called on it.
     */
    public static boolean getAddToString(String oatype) {
        if (oatype.equals(OAType.TYPE_BLOB)) return false;
        if (oatype.equals(OAType.TYPE_STRINGLONG)) return false;
        return true;
    }

    
}
