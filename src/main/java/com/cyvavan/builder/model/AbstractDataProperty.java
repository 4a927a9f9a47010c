/*
 * Model base class for a data property's type, lengths, format and content flags. Every setter
 * fires a property change. When not loading, setType, setMaxLength, setDisplayLength and
 * setGridColumnName cascade into the derived sizes: decimal places, display length, max display
 * length and grid column length, with defaults from OAType. getCalcFormat and getCalcColumnFormat
 * build format strings from these sizes. setDefaultSizes recomputes the sizes for every property
 * in a hub.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OACalcInfo;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public abstract class AbstractDataProperty extends AbstractProperty {
    static final long serialVersionUID = 1L;
    
	public static final String P_Type = "Type";
	public static final String P_MaxLength = "MaxLength";
	public static final String P_MinLength = "MinLength";
	public static final String P_GridColumnLength = "GridColumnLength";
	public static final String P_DisplayLength = "DisplayLength";
	public static final String P_MaxDisplayLength = "MaxDisplayLength";
	public static final String P_GridColumnName = "GridColumnName";
	public static final String P_Format = "Format";
	public static final String P_Url = "Url";
	public static final String P_Email = "Email";
	public static final String P_Phone = "Phone";
	public static final String P_ZipCode = "ZipCode";
	public static final String P_ImageName = "ImageName";
	public static final String P_IconName = "IconName";
	public static final String P_Xml = "Xml";
	public static final String P_Json = "Json";
	public static final String P_File = "File";
	public static final String P_Directory = "Directory";
	public static final String P_JavaType = "JavaType";
	public static final String P_FullName = "FullName";
	public static final String P_Pdf = "Pdf";
	public static final String P_DecimalPlaces = "decimalPlaces";
	public static final String P_NoLineWrap = "NoLineWrap";
	public static final String P_Unique = "Unique";
	
	protected String type;
	protected int maxLength;
	protected int minLength;
	protected int decimalPlaces;
	protected int gridColumnLength;
	protected int displayLength;
	protected int maxDisplayLength;
	protected String gridColumnName;
	protected String format;
	protected boolean bUrl, bEmail, bPhone, bZipCode, bImageName, bIconName, bXml, bJson, bFile, bDirectory;
	protected boolean bPdf, bNoLineWrap, bUnique;

	
	
	@Override
    public void setDisplayName(String s) {
        String old = displayName;
        super.setDisplayName(s);
        // The grid column name follows the display name when it is unset, when no old display name
        // existed, or when it still equals the old display name. So grid "Name" with display
        // "Name" becomes "Full Name", while a custom grid name "Nm" is kept.
        if (gridColumnName == null || old == null || old.equals(gridColumnName)) {
            setGridColumnName(displayName);
        }
	}

	
	public String getType() {
		return type;
	}

	public void setType(String s) {
		
        String oldJavaType = null;
        // The old Java type is captured before type changes so the stored code can be rewritten
        // afterwards.
        if (!isLoading()) oldJavaType = OAType.getJavaType(this);
        
		String old = type;
		type = s;
		firePropertyChange("type", old, type);    

		// While loading, only the value is assigned; the derived sizes and code stay as stored.
		if (isLoading()) return;
        if (code != null && code.length() > 0 && oldJavaType != null && type != null) {
            String newJavaType = OAType.getJavaType(this);
            // Textual replacement of the old Java type in the getter signature, parameters, "old"
            // locals and the two-space-indented field declaration. For example, with Java types
            // int and double, "public int get" becomes "public double get".
            s = OAString.convert(code, "public "+oldJavaType+" get","public "+newJavaType+" get");
            s = OAString.convert(s, "("+oldJavaType+" ","("+newJavaType+" ");
            s = OAString.convert(s, oldJavaType+" old", newJavaType+" old");
            s = OAString.convert(s, "  "+oldJavaType+" "+name, "  "+newJavaType+" "+name);
            setCode(s);
        }

        // Currency, double, float and Number get 2 decimal places; every other type, or null, gets
        // 0.
        int x = 0;
        if (type != null) {
            if (type.equals("Currency")) x = 2;
            else if (type.equals("double")) x = 2;
            else if (type.equals("float")) x= 2;
            else if (type.equals("Number")) x = 2;
        }
        setDecimalPlaces(x);
        
        // Order matters here. setMaxLength may already derive display lengths, but the type's own
        // display length then overrides them. Each setDisplayLength recomputes the grid length,
        // which is set again from the final values.
        int max = OAType.getMaxInputLength(type);
        if (max > 0) setMaxLength(max);
        setDisplayLength(OAType.getDisplayLength(type));
        setGridColumnLength(getDefaultGridColumnLength());

        setMaxDisplayLength(OAType.getMaxDisplayLength(getType()));
	}

	
	public int getMaxLength() {
		return maxLength;
	}


	public void setMaxLength(int x) {
		int old = maxLength;
		maxLength = x;
		firePropertyChange("maxLength", old, maxLength);    

		if (isLoading()) return;
		// For length-requiring types, display length steps with max length. Above 50 gives 22, 26
		// to 50 gives 18, 20 to 25 gives 15, and otherwise min(10, x). For example 30 gives 18 and
		// 8 gives 8. Max display length is capped at 120, so 200 gives 120.
		if (OAType.getRequiresLength(getType())) {
		    if (x > 100) {
		        int i = 25;
		    }
	        int dx;
	        if (x>50) dx = 22;
	        else if (x>25) dx = 18;
	        else if (x>=20) dx = 15;
	        else dx = Math.min(10, x);
	        setDisplayLength(dx);
	        setMaxDisplayLength(Math.min(120, x));
		}
	}


	public int getMinLength() {
		return minLength;
	}


	public void setMinLength(int s) {
		int old = minLength;
		minLength = s;
		firePropertyChange("minLength", old, minLength);    
	}

	
	public int getDecimalPlaces() {
	    // A stored 6 is rewritten to 2 in the field itself, without a change event.
	    if (decimalPlaces == 6) decimalPlaces = 2;
		return decimalPlaces;
	}


	public void setDecimalPlaces(int s) {
		int old = decimalPlaces;
		decimalPlaces = s;
		firePropertyChange("decimalPlaces", old, decimalPlaces);    
	}

	public int getGridColumnLength() {
		return gridColumnLength;
	}


	public void setGridColumnLength(int s) {
		int old = gridColumnLength;
		gridColumnLength = s;
		firePropertyChange("gridColumnLength", old, gridColumnLength);    
	}

	
	public int getDisplayLength() {
		return displayLength;
	}


	public void setDisplayLength(int x) {
		int old = displayLength;
		displayLength = x;
		firePropertyChange("displayLength", old, displayLength);
		
        // Grid column length depends on display length, so it is recomputed on every change
        // outside loading.
        if (!isLoading()) setGridColumnLength(getDefaultGridColumnLength());
	}

	
	public int getMaxDisplayLength() {
	    // Lazy default for types that are not unlimited. It takes OAType's max display length,
	    // else the max length, and stores the result without firing an event.
	    if (maxDisplayLength == 0 && !OAType.isMaxUnlimited(getType())) {
	        maxDisplayLength = OAType.getMaxDisplayLength(getType());
	        if (maxDisplayLength == 0) maxDisplayLength = getMaxLength();
	    }
		return maxDisplayLength;
	}


	public void setMaxDisplayLength(int x) {
		int old = maxDisplayLength;
		maxDisplayLength = x;
		firePropertyChange("maxDisplayLength", old, maxDisplayLength);
	}

	
	public String getGridColumnName() {
	    // An empty or null grid name falls back to the display name, and the field keeps it.
	    if (gridColumnName == null || gridColumnName.length() == 0) gridColumnName = getDisplayName();
		return gridColumnName;
	}


    public void setGridColumnName(String s) {
        String old = gridColumnName;
        gridColumnName = s;
        firePropertyChange("gridColumnName", old, gridColumnName);
        
        if (!isLoading()) {
            setGridColumnLength(getDefaultGridColumnLength());
        }
    }

	
	public String getFormat() {
		return format;
	}


	public void setFormat(String s) {
		String old = format;
		format = s;
		firePropertyChange("format", old, format);
	}


	/**
	 * Returns the display format, using the format property when set.
	 */
	public String getCalcFormat(boolean bUseMaxDisplayLength) {
	    String fmt;
	    // An explicit format wins. Otherwise floats give "<display>R<decimals>,", such as "10R2,"
	    // for display 10 and 2 decimals. Other numerics give "10R,". Everything else gives
	    // "<length>L." using the display or max display length.
	    if (!OAString.isEmpty(format)) {
	        fmt = format;
	    }
	    else {
	        // Float types include their decimal places in the numeric format.
	        if (OAType.isFloat(getType())) {
	            fmt = getDisplayLength() + "R" + getDecimalPlaces() + ",";
	        }

	        else if (OAType.isNumeric(getType())) {
	            fmt = getDisplayLength() + "R,";
	        }
	        else {
	            if (bUseMaxDisplayLength) fmt = getMaxDisplayLength() + "L.";
	            else fmt = getDisplayLength() + "L.";
	        }
	    }
	    return fmt;
	}
    public String getCalcFormat() {
        return getCalcFormat(false);
    }

	
    public String getCalcColumnFormat() {
        return getCalcColumnFormat(false);
    }
    
	/**
	 * Same rules as getCalcFormat, but sized by grid column length. Currency appends "$", for
	 * example "8R2,$". A numeric Property with name values uses the left "L." form.
	 */
	public String getCalcColumnFormat(boolean bUseMaxDisplayLength) {
	    String fmt;
	    if (!OAString.isEmpty(format)) {
            fmt = format;
        }
	    else if (OAType.isFloat(getType())) {
            fmt = getGridColumnLength() + "R" + getDecimalPlaces() + ",";
            if ("Currency".equalsIgnoreCase(getType())) fmt += "$";
        }
	    else if (OAType.isNumeric(getType())) {
	        if (this instanceof Property && ((Property) this).getNameValues().getSize() > 0) fmt = getGridColumnLength() + "L.";
            else fmt = getGridColumnLength() + "R,";
        }
        else {
	        if (bUseMaxDisplayLength) fmt = getMaxDisplayLength() + "L.";
	        else fmt = getGridColumnLength() + "L.";
	    }
	    return fmt;
	}
	
	
	
    public boolean getUrl() {
        return bUrl;
    }
    public void setUrl(boolean b) {
        boolean old = bUrl;
        bUrl = b;
        firePropertyChange(P_Url, old, bUrl);
    }

    public boolean getEmail() {
        return bEmail;
    }
    public void setEmail(boolean b) {
        boolean old = bEmail;
        bEmail = b;
        firePropertyChange(P_Email, old, bEmail);
    }
    
    public boolean getPhone() {
        return bPhone;
    }
    public void setPhone(boolean b) {
        boolean old = bPhone;
        bPhone = b;
        firePropertyChange(P_Phone, old, bPhone);
    }
    
    public boolean getZipCode() {
        return bZipCode;
    }
    public void setZipCode(boolean b) {
        boolean old = bZipCode;
        bZipCode = b;
        firePropertyChange(P_ZipCode, old, bZipCode);
    }
    
    public boolean getImageName() {
        return bImageName;
    }
    public void setImageName(boolean b) {
        boolean old = bImageName;
        bImageName = b;
        firePropertyChange(P_ImageName, old, bImageName);
    }
    
    public boolean getIconName() {
        return bIconName;
    }
    public void setIconName(boolean b) {
        boolean old = bIconName;
        bIconName = b;
        firePropertyChange(P_IconName, old, bIconName);
    }
    
    public boolean getXml() {
        return bXml;
    }
    public void setXml(boolean b) {
        boolean old = bXml;
        bXml = b;
        firePropertyChange(P_Xml, old, bXml);
    }
    
    public boolean getJson() {
        return bJson;
    }
    public void setJson(boolean b) {
        boolean old = bJson;
        bJson = b;
        firePropertyChange(P_Json, old, bJson);
    }
    
    public boolean getPdf() {
        return bPdf;
    }
    public void setPdf(boolean b) {
        boolean old = bPdf;
        bPdf = b;
        firePropertyChange(P_Pdf, old, bPdf);
    }
    

    public boolean getFile() {
        return bFile;
    }
    public void setFile(boolean b) {
        boolean old = bFile;
        bFile = b;
        firePropertyChange(P_File, old, bFile);
    }
    
    public boolean getDirectory() {
        return bDirectory;
    }
    public void setDirectory(boolean b) {
        boolean old = bDirectory;
        bDirectory = b;
        firePropertyChange(P_Directory, old, bDirectory);
    }
 
    
    @Override
    public void setName(String value) {
        final String old = this.name;
        // Spaces become underscores before storing, so "first name" becomes "first_name". The
        // delegate then receives the old and the adjusted name.
        if (value != null) value = value.replace(' ', '_');
        super.setName(value);
        PropertyDelegate.afterSetName(this, old, value);
    }

    
	/**
	 * Shared metadata for all instances. The static block declares which properties each
	 * calculated property (FullName, JavaType) is derived from.
	 */
	protected static OAObjectInfo oaObjectInfo = new OAObjectInfo(new String[]{});
    
    public static OAObjectInfo getOAObjectInfo() {
    	return oaObjectInfo;
    }

	static {
		oaObjectInfo.addCalcInfo(new OACalcInfo(AbstractDataProperty.P_FullName, new String[] {"Name", "Type", "maxLength"}));
		oaObjectInfo.addCalcInfo(new OACalcInfo(AbstractDataProperty.P_JavaType, new String[] {"Type"}));
	}

	
	/**
	 * For example name "amount", type "double" and maxLength 12 give "amount (double 12)". A null
	 * type prints as "null".
	 */
	public String getFullName() {
		String s = "";
        s = type+" "+maxLength;
		return name + " ("+s+")";		
	}


    public boolean getNoLineWrap() {
        return bNoLineWrap;
    }
    public void setNoLineWrap(boolean b) {
        boolean old = bNoLineWrap;
        bNoLineWrap = b;
        firePropertyChange(P_NoLineWrap, old, bNoLineWrap);
    }

    public static void setDefaultSizes(Hub hub) {
        if (hub == null) return;
        // Every element is cast to AbstractDataProperty. Max length comes from the type when
        // positive; otherwise the existing max length is kept. A String's display length is capped
        // at that max.
        for (Object p : hub) {
            AbstractDataProperty px = ((AbstractDataProperty) p);
            
            int max = OAType.getMaxInputLength(px.getType());
            if (max > 0) px.setMaxLength(max);
            else max = px.getMaxLength();
            int x = OAType.getDisplayLength(px.getType());
            if ("String".equals(px.getType())) x = Math.min(max, x);
            px.setDisplayLength(x);
            
            x = OAType.getMaxDisplayLength(px.getType());
            // Max display length is the max length for String. Otherwise it is the type default,
            // falling back to max length, then display length. It is set only when positive.
            if ("String".equals(px.getType())) {
                x = max;
            }
            if (x == 0) {
                x = max;
                if (x == 0) x = px.getDisplayLength();
            }
            if (x > 0) px.setMaxDisplayLength(x);
            
            // Grid length comes last because it depends on the display length and grid name set
            // above.
            px.setGridColumnLength(px.getDefaultGridColumnLength());
        }
    }

    public int getDefaultGridColumnLength() {
        String oatype = getType();
        // A null type yields a fixed width of 4.
        if (oatype == null) return 4;
        
        int x = 0;
        // Types with a max display length start from OAType's column length capped at display
        // length. Others use 75% of display length, truncated, so 15 gives 11.
        if (OAType.getMaxDisplayLength(oatype) > 0) x = OAType.getColumnLength(oatype);

        if (x == 0) x = (int) (getDisplayLength() * .75);
        else x = Math.min(x, getDisplayLength());
        
        String colName = getGridColumnName();
        if (colName == null) colName = "";

        int lenColName = colName.length();
        // The width is at least the grid column name's length. So "Description" (11 chars) widens
        // 8 to 11.
        if (lenColName > x) x = lenColName;
        
        return x;
    }

    public boolean getUnique() {
        return bUnique;
    }
    public void setUnique(boolean b) {
        boolean old = bUnique;
        bUnique = b;
        firePropertyChange(P_Unique, old, bUnique);
    }
    
}
