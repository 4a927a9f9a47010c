/*
 * Holds search criteria for Property objects as a local-only OAObject and turns them into an
 * OASelect. Each criterion has a getter and a setter that fires property-change events, and
 * reset() marks most of them as null so that "not entered" can be told apart from false or zero.
 * getSelect() joins every entered criterion into a parameterized where clause with AND. It also
 * attaches two in-memory filters: one from isUsedForDataSourceFilter, and one from
 * isUsedForCustomFilter combined with any extra-where filter. Paired fields such as maxLength and
 * maxLength2 hold a low and high bound, and their setters keep the low bound no greater than the
 * high one.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.Property;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

/**
 * Search object kept only in memory: the annotation turns off data-source storage for instances of
 * this class.
 */
@OAClass(useDataSource=false, localOnly=true)
public class PropertySearch extends OAObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Property names used for change events, for the isNull/setNull checks, and in a few places as
	 * column names in the generated where clause.
	 */
	public static final String P_Name = "Name";
	public static final String P_NameUseNull = "NameUseNull";
	public static final String P_Required = "Required";
	public static final String P_AutoSequence = "AutoSequence";
	public static final String P_Password = "Password";
	public static final String P_Processed = "Processed";
	public static final String P_Unicode = "Unicode";
	public static final String P_Transient = "Transient";
	public static final String P_Error = "Error";
	public static final String P_Html = "Html";
	public static final String P_Report = "Report";
	public static final String P_Type = "Type";
	public static final String P_MaxLength = "MaxLength";
	public static final String P_MaxLength2 = "MaxLength2";
	public static final String P_DecimalPlaces = "DecimalPlaces";
	public static final String P_DecimalPlaces2 = "DecimalPlaces2";
	public static final String P_GridColumnLength = "GridColumnLength";
	public static final String P_GridColumnLength2 = "GridColumnLength2";
	public static final String P_DisplayLength = "DisplayLength";
	public static final String P_DisplayLength2 = "DisplayLength2";
	public static final String P_Format = "Format";
	public static final String P_FormatUseNotNull = "FormatUseNotNull";
    public static final String P_CustomCode = "CustomCode";
    public static final String P_CustomUICode = "CustomUICode";

    public static final String P_UsesNameValue = "UsesNameValue";
    public static final String P_Indexed = "Indexed";

	/**
	 * A field for each criterion, matched by a P_ constant; the "2" ints are the upper bound of a
	 * range whose lower bound is the field without the suffix.
	 */
	protected String name;
	protected boolean nameUseNull;
	protected boolean required;
	protected boolean autoSequence;
	protected boolean password;
	protected boolean processed;
	protected boolean unicode;
	protected boolean btransient;
	protected boolean error;
	protected boolean html;
	protected boolean report;
	protected String type;
	protected int maxLength;
	protected int maxLength2;
	protected int decimalPlaces;
	protected int decimalPlaces2;
	protected int gridColumnLength;
	protected int gridColumnLength2;
	protected int displayLength;
	protected int displayLength2;
	protected String format;
	protected boolean formatUseNotNull;
    protected boolean customCode;
    protected boolean customUICode;
    protected boolean usesNameValue;
    protected boolean indexed;


	public String getName() {
		return name;
	}
	/**
	 * Fires a before-change event with the current and new value before storing, then a change
	 * event with the old and new value.
	 */
	public void setName(String newValue) {
		fireBeforePropertyChange(P_Name, this.name, newValue);
		String old = name;
		this.name = newValue;
		firePropertyChange(P_Name, old, this.name);
	}
	public boolean getNameUseNull() {
		return nameUseNull;
	}
	/**
	 * Unlike most setters here, fires no before-change event, only the change event.
	 */
	public void setNameUseNull(boolean newValue) {
		boolean old = nameUseNull;
		this.nameUseNull = newValue;
		firePropertyChange(P_NameUseNull, old, this.nameUseNull);
	}
	public boolean getRequired() {
		return required;
	}
	public void setRequired(boolean newValue) {
		fireBeforePropertyChange(P_Required, this.required, newValue);
		boolean old = required;
		this.required = newValue;
		firePropertyChange(P_Required, old, this.required);
	}
    public boolean getIndexed() {
        return indexed;
    }
    public void setIndexed(boolean newValue) {
        fireBeforePropertyChange(P_Indexed, this.indexed, newValue);
        boolean old = indexed;
        this.indexed = newValue;
        firePropertyChange(P_Indexed, old, this.indexed);
    }
	public boolean getAutoSequence() {
		return autoSequence;
	}
	public void setAutoSequence(boolean newValue) {
		fireBeforePropertyChange(P_AutoSequence, this.autoSequence, newValue);
		boolean old = autoSequence;
		this.autoSequence = newValue;
		firePropertyChange(P_AutoSequence, old, this.autoSequence);
    }
	public boolean getPassword() {
		return password;
	}
	public void setPassword(boolean newValue) {
		fireBeforePropertyChange(P_Password, this.password, newValue);
		boolean old = password;
		this.password = newValue;
		firePropertyChange(P_Password, old, this.password);
	}
	public boolean getProcessed() {
		return processed;
	}
	public void setProcessed(boolean newValue) {
		fireBeforePropertyChange(P_Processed, this.processed, newValue);
		boolean old = processed;
		this.processed = newValue;
		firePropertyChange(P_Processed, old, this.processed);
	}
	
    public boolean getCustomCode() {
        return customCode;
    }
    public void setCustomCode(boolean newValue) {
        fireBeforePropertyChange(P_CustomCode, this.customCode, newValue);
        boolean old = customCode;
        this.customCode = newValue;
        firePropertyChange(P_CustomCode, old, this.customCode);
    }
    public boolean getCustomUICode() {
        return customUICode;
    }
    public void setCustomUICode(boolean newValue) {
        fireBeforePropertyChange(P_CustomUICode, this.customUICode, newValue);
        boolean old = customUICode;
        this.customUICode = newValue;
        firePropertyChange(P_CustomUICode, old, this.customUICode);
    }
	

	public boolean getUnicode() {
		return unicode;
	}
	public void setUnicode(boolean newValue) {
		fireBeforePropertyChange(P_Unicode, this.unicode, newValue);
		boolean old = unicode;
		this.unicode = newValue;
		firePropertyChange(P_Unicode, old, this.unicode);
	}
	public boolean getTransient() {
		return btransient;
	}
	public void setTransient(boolean newValue) {
		fireBeforePropertyChange(P_Transient, this.btransient, newValue);
		boolean old = btransient;
		this.btransient = newValue;
		firePropertyChange(P_Transient, old, this.btransient);
	}
	public boolean getError() {
		return error;
	}
	public void setError(boolean newValue) {
		fireBeforePropertyChange(P_Error, this.error, newValue);
		boolean old = error;
		this.error = newValue;
		firePropertyChange(P_Error, old, this.error);
	}
	public boolean getHtml() {
		return html;
	}
	public void setHtml(boolean newValue) {
		fireBeforePropertyChange(P_Html, this.html, newValue);
		boolean old = html;
		this.html = newValue;
		firePropertyChange(P_Html, old, this.html);
	}
	public boolean getReport() {
		return report;
	}
	public void setReport(boolean newValue) {
		fireBeforePropertyChange(P_Report, this.report, newValue);
		boolean old = report;
		this.report = newValue;
		firePropertyChange(P_Report, old, this.report);
	}
	public String getType() {
		return type;
	}
	public void setType(String newValue) {
		fireBeforePropertyChange(P_Type, this.type, newValue);
		String old = type;
		this.type = newValue;
		firePropertyChange(P_Type, old, this.type);
	}
	public int getMaxLength() {
		return maxLength;
	}
	/**
	 * Outside of loading, raising the lower bound above the upper one pulls the upper bound up to
	 * match: with maxLength2 10, setMaxLength(20) also sets maxLength2 to 20.
	 */
	public void setMaxLength(int newValue) {
		fireBeforePropertyChange(P_MaxLength, this.maxLength, newValue);
		int old = maxLength;
		this.maxLength = newValue;
		firePropertyChange(P_MaxLength, old, this.maxLength);
		// While loading, the pair is stored as given, so a loaded low value above the high one is
		// not adjusted.
		if (isLoading()) return;
		if (maxLength > maxLength2) setMaxLength2(maxLength);
	}
	public int getMaxLength2() {
		return maxLength2;
	}
	/**
	 * Lowering the upper bound below the lower one pulls the lower bound down: with maxLength 20,
	 * setMaxLength2(5) sets maxLength to 5. The nested setter finds the two equal and stops there.
	 */
	public void setMaxLength2(int newValue) {
		fireBeforePropertyChange(P_MaxLength2, this.maxLength2, newValue);
		int old = maxLength2;
		this.maxLength2 = newValue;
		firePropertyChange(P_MaxLength2, old, this.maxLength2);
		if (isLoading()) return;
		if (maxLength > maxLength2) setMaxLength(maxLength2);
	}
	public int getDecimalPlaces() {
		return decimalPlaces;
	}
	/**
	 * Same bound-keeping rule as setMaxLength, applied to decimalPlaces and decimalPlaces2.
	 */
	public void setDecimalPlaces(int newValue) {
		fireBeforePropertyChange(P_DecimalPlaces, this.decimalPlaces, newValue);
		int old = decimalPlaces;
		this.decimalPlaces = newValue;
		firePropertyChange(P_DecimalPlaces, old, this.decimalPlaces);
		if (isLoading()) return;
		if (decimalPlaces > decimalPlaces2) setDecimalPlaces2(decimalPlaces);
	}
	public int getDecimalPlaces2() {
		return decimalPlaces2;
	}
	/**
	 * Pulls decimalPlaces down to the new upper bound when it would otherwise be above it.
	 */
	public void setDecimalPlaces2(int newValue) {
		fireBeforePropertyChange(P_DecimalPlaces2, this.decimalPlaces2, newValue);
		int old = decimalPlaces2;
		this.decimalPlaces2 = newValue;
		firePropertyChange(P_DecimalPlaces2, old, this.decimalPlaces2);
		if (isLoading()) return;
		if (decimalPlaces > decimalPlaces2) setDecimalPlaces(decimalPlaces2);
	}
	public int getGridColumnLength() {
		return gridColumnLength;
	}
	/**
	 * Same bound-keeping rule as setMaxLength, applied to the grid column length pair.
	 */
	public void setGridColumnLength(int newValue) {
		fireBeforePropertyChange(P_GridColumnLength, this.gridColumnLength, newValue);
		int old = gridColumnLength;
		this.gridColumnLength = newValue;
		firePropertyChange(P_GridColumnLength, old, this.gridColumnLength);
		if (isLoading()) return;
		if (gridColumnLength > gridColumnLength2) setGridColumnLength2(gridColumnLength);
	}
	public int getGridColumnLength2() {
		return gridColumnLength2;
	}
	/**
	 * Pulls gridColumnLength down to the new upper bound when it would otherwise be above it.
	 */
	public void setGridColumnLength2(int newValue) {
		fireBeforePropertyChange(P_GridColumnLength2, this.gridColumnLength2, newValue);
		int old = gridColumnLength2;
		this.gridColumnLength2 = newValue;
		firePropertyChange(P_GridColumnLength2, old, this.gridColumnLength2);
		if (isLoading()) return;
		if (gridColumnLength > gridColumnLength2) setGridColumnLength(gridColumnLength2);
	}
	public int getDisplayLength() {
		return displayLength;
	}
	/**
	 * Same bound-keeping rule as setMaxLength, applied to the display length pair.
	 */
	public void setDisplayLength(int newValue) {
		fireBeforePropertyChange(P_DisplayLength, this.displayLength, newValue);
		int old = displayLength;
		this.displayLength = newValue;
		firePropertyChange(P_DisplayLength, old, this.displayLength);
		if (isLoading()) return;
		if (displayLength > displayLength2) setDisplayLength2(displayLength);
	}
	public int getDisplayLength2() {
		return displayLength2;
	}
	/**
	 * Pulls displayLength down to the new upper bound when it would otherwise be above it.
	 */
	public void setDisplayLength2(int newValue) {
		fireBeforePropertyChange(P_DisplayLength2, this.displayLength2, newValue);
		int old = displayLength2;
		this.displayLength2 = newValue;
		firePropertyChange(P_DisplayLength2, old, this.displayLength2);
		if (isLoading()) return;
		if (displayLength > displayLength2) setDisplayLength(displayLength2);
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String newValue) {
		fireBeforePropertyChange(P_Format, this.format, newValue);
		String old = format;
		this.format = newValue;
		firePropertyChange(P_Format, old, this.format);
	}
	public boolean getFormatUseNotNull() {
		return formatUseNotNull;
	}
	/**
	 * Like setNameUseNull, fires no before-change event.
	 */
	public void setFormatUseNotNull(boolean newValue) {
		boolean old = formatUseNotNull;
		this.formatUseNotNull = newValue;
		firePropertyChange(P_FormatUseNotNull, old, this.formatUseNotNull);
	}

    /**
     * Clears the search. Each boolean and int is first set to false or 0, which fires change
     * events, and is then marked null so that later isNull checks treat it as not entered. String
     * fields are simply set to null.
     */
    public void reset() {
        setName(null);
        setNameUseNull(false);
        setRequired(false);
        setNull(P_Required);
        setAutoSequence(false);
        setNull(P_AutoSequence);
        setPassword(false);
        setNull(P_Password);
        setProcessed(false);
        setNull(P_Processed);
        setCustomCode(false);
        setNull(P_CustomCode);
        setCustomUICode(false);
        setNull(P_CustomUICode);
        setUnicode(false);
        setNull(P_Unicode);
        setTransient(false);
        setNull(P_Transient);
        setError(false);
        setNull(P_Error);
        setHtml(false);
        setNull(P_Html);
        setReport(false);
        setNull(P_Report);
        setType(null);
        // Setting both range bounds to 0 keeps the bound-keeping setters from changing each other,
        // since 0 is not greater than 0.
        setMaxLength(0);
        setNull(P_MaxLength);
        setMaxLength2(0);
        setNull(P_MaxLength2);
        setDecimalPlaces(0);
        setNull(P_DecimalPlaces);
        setDecimalPlaces2(0);
        setNull(P_DecimalPlaces2);
        setGridColumnLength(0);
        setNull(P_GridColumnLength);
        setGridColumnLength2(0);
        setNull(P_GridColumnLength2);
        setDisplayLength(0);
        setNull(P_DisplayLength);
        setDisplayLength2(0);
        setNull(P_DisplayLength2);
        setFormat(null);
        setFormatUseNotNull(false);        
        setUsesNameValue(false);
        setNull(P_UsesNameValue);
        setIndexed(false);
        setNull(P_Indexed);
    }
    
    /**
     * Returns true as soon as one criterion counts as entered: a name, the name-null flag, a type,
     * a format, the format-not-null flag, or one of the listed booleans no longer marked null. The
     * range ints, customCode, customUICode and usesNameValue are not checked here.
     */
    public boolean isDataEntered() {
        if (getName() != null) return true;
        if (getNameUseNull()) return true;
        if (getNameUseNull()) return true;
        if (!isNull(P_Required)) return true;
        if (!isNull(P_AutoSequence)) return true;
        if (!isNull(P_Password)) return true;
        if (!isNull(P_Processed)) return true;
        if (!isNull(P_Unicode)) return true;
        if (!isNull(P_Transient)) return true;
        if (!isNull(P_Error)) return true;
        if (!isNull(P_Html)) return true;
        if (!isNull(P_Report)) return true;
        if (getType() != null) return true;
        if (!isNull(P_Indexed)) return true;        
        if (getFormat() != null) return true;
        if (getFormatUseNotNull()) return true;
        return false;
    }

    /**
     * Extra where text and its parameters, appended to the clause by getSelect, plus an optional
     * in-memory filter that getCustomFilter ANDs with its own result.
     */
    protected String extraWhere;
    protected Object[] extraWhereParams;
    protected OAFilter<Property> filterExtraWhere;
    
    /**
     * Extra filter, in addition to what is in this class.
     */
    public void setExtraWhere(String s, Object ... args) {
        // The text and params are stored even when empty, and getSelect leaves them out when the
        // text is empty.
        extraWhere = s;
        extraWhereParams = args;

        // An empty string leaves any existing filter unchanged. A filter from setExtraWhereFilter
        // is kept as is; one from an earlier call is built again from the new text and params.
        if (!OAString.isEmpty(s)) {
            if (this.getExtraWhereFilter() == null || this.getExtraWhereFilter() instanceof OAQueryFilter) {
                OAFilter<Property> f = (OAFilter<Property>) new OAQueryFilter(Property.class, s, args);
                setExtraWhereFilter(f);                
            }
        }
    }    
    
    /**
     * Takes precedence over later setExtraWhere calls, since setExtraWhere only replaces a null
     * filter or an OAQueryFilter.
     */
    public void setExtraWhereFilter(OAFilter<Property> filter) {
        filterExtraWhere = filter;
    }
    public OAFilter<Property> getExtraWhereFilter() {
        return filterExtraWhere;
    }
    
    /**
     * Builds the where clause in a fixed order, with one "?" for each added parameter, so each
     * value in args lines up with its placeholder. An empty clause is passed on when nothing is
     * entered, and the sort order is always empty.
     */
    public OASelect<Property> getSelect() {
        String sql = "";
        String sortOrder = "";
        Object[] args = new Object[0];
        
        
        // The name-null flag takes precedence over any name text.
        if (nameUseNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Name = null";
        }
        else if (OAString.isNotEmpty(name)) {
            if (sql.length() > 0) sql += " AND ";
            // When the converted value contains "%", it is uppercased and matched with LIKE;
            // otherwise exact equality is used.
            String value = OAString.convertToLikeSearch(name);
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Name LIKE ?";
            }
            else {
                sql += "Name = ?";
            }
            args = (Object[]) OAArray.add(Object.class, args, value);            
        }
        
        // The boolean criteria below only add a clause when the property has been set since reset,
        // so a false that was never entered adds nothing.
        if (!isNull(P_Required)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Required = ?";
            args = (Object[]) OAArray.add(Object.class, args, required);
        }

        // The column is named Index, while the criterion is named Indexed.
        if (!isNull(P_Indexed)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Index = ?";
            args = (Object[]) OAArray.add(Object.class, args, indexed);
        }
        
        if (!isNull(P_AutoSequence)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "AutoSequence = ?";
            args = (Object[]) OAArray.add(Object.class, args, autoSequence);
        }
        // Matches a property that is either SHA-hashed or encrypted (or not), so password is
        // passed twice: "(UsesSHA = ? OR Encrypted = ?)".
        if (!isNull(P_Password)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "(UsesSHA = ?";
            args = (Object[]) OAArray.add(Object.class, args, password);
            if (sql.length() > 0) sql += " OR ";
            sql += "Encrypted = ?)";
            args = (Object[]) OAArray.add(Object.class, args, password);
        }
        if (!isNull(P_Processed)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Processed = ?";
            args = (Object[]) OAArray.add(Object.class, args, processed);
        }
        if (!isNull(P_Unicode)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Unicode = ?";
            args = (Object[]) OAArray.add(Object.class, args, unicode);
        }
        if (!isNull(P_Transient)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Transient = ?";
            args = (Object[]) OAArray.add(Object.class, args, btransient);
        }
        if (!isNull(P_Error)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Error = ?";
            args = (Object[]) OAArray.add(Object.class, args, error);
        }
        if (!isNull(P_Html)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Html = ?";
            args = (Object[]) OAArray.add(Object.class, args, html);
        }
        // A false UsesNameValue has no clause here; the data source filter checks it in memory.
        if (!isNull(P_UsesNameValue) && usesNameValue) {
            if (sql.length() > 0) sql += " AND ";
            sql += "NameValues > 0";
        }
        if (!isNull(P_Report)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Report = ?";
            args = (Object[]) OAArray.add(Object.class, args, report);
        }

        
        // "*" becomes "%", and "%" is appended when not already at the end: "Str" gives "STR%"
        // with LIKE, and "S*g" gives "S%G%".
        if (!OAString.isEmpty(type)) {
            if (sql.length() > 0) sql += " AND ";
            String value = type.replace("*", "%");
            if (!value.endsWith("%")) value += "%";
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Type LIKE ?";
            }
            else {
                sql += "Type = ?";
            }
            args = (Object[]) OAArray.add(Object.class, args, value);            
        }
        // A range applies only when the upper bound is set and differs from the lower: maxLength
        // 10 and maxLength2 40 give "MaxLength >= ? AND MaxLength <= ?" with args 10, 40.
        // Otherwise the test is for equality with maxLength alone.
        if (!isNull(P_MaxLength)) {
            if (sql.length() > 0) sql += " AND ";
            if (!isNull(P_MaxLength2) && maxLength != maxLength2) {
                sql += P_MaxLength + " >= ?";
                args = (Object[]) OAArray.add(Object.class, args, this.getMaxLength());
                sql += " AND " + P_MaxLength + " <= ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getMaxLength2());
            }
            else {
                sql += P_MaxLength + " = ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getMaxLength());
            }
        }
        // Same range rule as MaxLength, on a column named decimalPlaces in lower camel case.
        if (!isNull(P_DecimalPlaces)) {
            if (sql.length() > 0) sql += " AND ";
            if (!isNull(P_DecimalPlaces2) && decimalPlaces != decimalPlaces2) {
                sql += "decimalPlaces >= ?";
                args = (Object[]) OAArray.add(Object.class, args, this.getDecimalPlaces());
                sql += " AND decimalPlaces <= ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getDecimalPlaces2());
            }
            else {
                sql += "decimalPlaces = ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getDecimalPlaces());
            }
        }
        // Same range rule as MaxLength, applied to GridColumnLength.
        if (!isNull(P_GridColumnLength)) {
            if (sql.length() > 0) sql += " AND ";
            if (!isNull(P_GridColumnLength2) && gridColumnLength != gridColumnLength2) {
                sql += "GridColumnLength >= ?";
                args = (Object[]) OAArray.add(Object.class, args, this.getGridColumnLength());
                sql += " AND GridColumnLength <= ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getGridColumnLength2());
            }
            else {
                sql += "GridColumnLength = ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getGridColumnLength());
            }
        }
        // Same range rule as MaxLength, applied to DisplayLength.
        if (!isNull(P_DisplayLength)) {
            if (sql.length() > 0) sql += " AND ";
            if (!isNull(P_DisplayLength2) && displayLength != displayLength2) {
                sql += "DisplayLength >= ?";
                args = (Object[]) OAArray.add(Object.class, args, this.getDisplayLength());
                sql += " AND DisplayLength <= ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getDisplayLength2());
            }
            else {
                sql += "DisplayLength = ?";
                args =  (Object[]) OAArray.add(Object.class, args, this.getDisplayLength());
            }
        }
        // The not-null flag takes precedence over format text. The text is wildcarded and
        // uppercased the same way as the type.
        if (formatUseNotNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Format != null";
        } 
        else if (!OAString.isEmpty(format)) {
            if (sql.length() > 0) sql += " AND ";
            String value = format.replace("*", "%");
            if (!value.endsWith("%")) value += "%";
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Format LIKE ?";
            }
            else {
                sql += "Format = ?";
            }
            args =  (Object[]) OAArray.add(Object.class, args, value);
        }
        
        // Clauses already built are wrapped in parentheses, so an OR in the extra text cannot
        // loosen them: "A = ? AND B = ?" becomes "(A = ? AND B = ?) AND (extra)".
        if (!OAString.isEmpty(extraWhere)) {
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += "(" + extraWhere + ")";
            args = (Object[]) OAArray.add(Object.class, args, extraWhereParams);
        }
        
        // The where text and args go to the query, and the two filters below are also applied to
        // the selected properties.
        OASelect<Property> sel = new OASelect<Property>(Property.class, sql, args, sortOrder);
        sel.setDataSourceFilter(this.getDataSourceFilter());
        sel.setFilter(this.getCustomFilter());
        
        return sel;
    }
    public boolean getUsesNameValue() {
        return usesNameValue;
    }
    public void setUsesNameValue(boolean newValue) {
        fireBeforePropertyChange(P_UsesNameValue, this.usesNameValue, newValue);
        boolean old = usesNameValue;
        this.usesNameValue = newValue;
        firePropertyChange(P_UsesNameValue, old, this.usesNameValue);
    }
    
    
    /**
     * Both filters are created on first request and cached, so repeated getSelect calls share the
     * same instances.
     */
    private OAFilter<Property> filterDataSourceFilter;
    private OAFilter<Property> filterCustomFilter;

    /**
     * Delegates to isUsedForDataSourceFilter at each call, so it sees the criteria as they are
     * when a property is tested, not when the filter was created.
     */
    public OAFilter<Property> getDataSourceFilter() {
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        
        filterDataSourceFilter = new OAFilter<Property>() {
            @Override
            public boolean isUsed(Property property) {
                return isUsedForDataSourceFilter(property);
            }
        };
        return filterDataSourceFilter;
    }
    /**
     * Accepts a property only when isUsedForCustomFilter passes and, if set, filterExtraWhere also
     * passes. The field is read on each call, so a filter set after creation still applies.
     */
    public OAFilter<Property> getCustomFilter() {
        if (filterCustomFilter != null) return filterCustomFilter;
        
        filterCustomFilter = new OAFilter<Property>() {
            @Override
            public boolean isUsed(Property property) {
                boolean b = isUsedForCustomFilter(property);
                if (b && filterExtraWhere != null) {
                    b = filterExtraWhere.isUsed(property);
                }
                return b;
            }
        };
        return filterCustomFilter;
    }

    /**
     * Checks the same criteria in memory against one Property and returns false at the first
     * mismatch. Unlike getSelect, it also tests UsesNameValue when false, along with customCode
     * and customUICode.
     */
    public boolean isUsedForDataSourceFilter(Property property) {

        // The name-null flag requires an empty property name, and any name text is then ignored.
        if (this.nameUseNull) {
            if (!OACompare.isEmpty(property.getName())) return false;
        }
        else if (this.name != null) {
            String s = this.getName();
            // Text without "*" or "%" gets a trailing "*", so "Str" matches names that begin with
            // "Str".
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) {
                s = s + '*';
            }
            if (!OACompare.isLike(property.getName(), s)) return false;
        }
        
        if (!this.isNull(P_Required)) {
            if (!OACompare.isEqual(property.getRequired(), required)) return false;
        }
        if (!this.isNull(P_Indexed)) {
            if (!OACompare.isEqual(property.getIndex(), indexed)) return false;
        }
        if (!this.isNull(P_AutoSequence)) {
            if (!OACompare.isEqual(property.getAutoSequence(), autoSequence)) return false;
        }
        // Fails only when both usesSHA and encrypted differ from the wanted value, which mirrors
        // the OR clause in getSelect.
        if (!this.isNull(P_Password)) {
            if (!OACompare.isEqual(property.getUsesSHA(), password) && !OACompare.isEqual(property.getEncrypted(), password)) return false;
        }
        if (!this.isNull(P_Processed)) {
            if (!OACompare.isEqual(property.getProcessed(), processed)) return false;
        }
        if (!this.isNull(P_Unicode)) {
            if (!OACompare.isEqual(property.getUnicode(), unicode)) return false;
        }
        if (!this.isNull(P_Transient)) {
            if (!OACompare.isEqual(property.getTransient(), btransient)) return false;
        }
        if (!this.isNull(P_Error)) {
            if (!OACompare.isEqual(property.getError(), error)) return false;
        }
        if (!this.isNull(P_Html)) {
            if (!OACompare.isEqual(property.getHtml(), html)) return false;
        }
        if (!this.isNull(P_Report)) {
            if (!OACompare.isEqual(property.getReport(), report)) return false;
        }
        // A property counts as using name values when its name-value list is not empty.
        if (!this.isNull(P_UsesNameValue)) {
            boolean b = property.getNameValues().size() > 0;
            if (!OACompare.isEqual(b, usesNameValue)) return false;
        }
        
        // Type is matched by prefix in the same way as the name, unless it already contains a
        // wildcard.
        if (this.type != null) {
            String s = this.getType();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) {
                s = s + '*';
            }
            if (!OACompare.isLike(property.getType(), s)) return false;
        }
        // Ranges are checked only when the upper bound is set, whereas getSelect keys each range
        // on the lower bound. Both bounds are passed to OACompare.isEqualOrBetween.
        if (!this.isNull(P_MaxLength2)) {
            if (!OACompare.isEqualOrBetween(property.getMaxLength(), this.maxLength, this.maxLength2)) return false;
        }
        if (!this.isNull(P_DecimalPlaces2)) {
            if (!OACompare.isEqualOrBetween(property.getDecimalPlaces(), this.decimalPlaces, this.decimalPlaces2)) return false;
        }
        if (!this.isNull(P_GridColumnLength2)) {
            if (!OACompare.isEqualOrBetween(property.getGridColumnLength(), this.gridColumnLength, this.gridColumnLength2)) return false;
        }
        if (!this.isNull(P_DisplayLength2)) {
            if (!OACompare.isEqualOrBetween(property.getDisplayLength(), this.displayLength, this.displayLength2)) return false;
        }        
        // The not-null flag requires a non-empty format and otherwise takes precedence over format
        // text, which is matched by prefix.
        if (formatUseNotNull) {
            if (OACompare.isEmpty(property.getFormat())) return false;
        }
        else if (this.format != null) {
            String s = this.getFormat();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) {
                s = s + '*';
            }
       
            if (!OACompare.isLike(property.getFormat(), s)) return false;
        }
        
        // Custom code means either the property code or its object callback code is non-empty, and
        // this is compared with the wanted flag.
        if (!this.isNull(P_CustomCode)) {
            boolean b = OAString.isNotEmpty(property.getCode()) || OAString.isNotEmpty(property.getObjectCallbackCode());
            if (!OACompare.isEqual(b, customCode)) return false;
        }
        // Custom UI code here means only that the table code is non-empty.
        if (!this.isNull(P_CustomUICode)) {
            boolean b = OAString.isNotEmpty(property.getTableCode());
            if (!OACompare.isEqual(b, customUICode)) return false;
        }
        
        
        return true;
    }

    /**
     * Accepts every property, so the custom filter's result depends only on filterExtraWhere.
     */
    public boolean isUsedForCustomFilter(Property property) {
        return true;
    }
    
}
