package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.util.OAString;

/*
 * Chooses and builds the JFC component code, the search/filter reset code and the
 * search table label for a property.
 */
public class JfcPropertyGenerator {
	
	boolean bReadOnly;
	PropertyCode propertyCode;
	ObjectDef objectDef;
	
    public static enum UseType {
        Regular, Search, Filter, Method, TableConfig, ApiRequest, ApiResponse
    }
    UseType useType = UseType.Regular;

    boolean bIsForSearch;
    boolean bIsForFilter;
    boolean bIsForMethod;
    boolean bIsForApiRequest;
    boolean bIsForApiResponse;
    boolean bIsForTableConfig;

	// temp variables to make methods easier
	Property property;
	CalcProperty calcProperty;
	AbstractDataProperty dataProperty;
	String objectName;
	
	
	/**
	 * Fills propertyCode with component code, reset code and table label, and returns that same
	 * object. Calc properties choose their component here; all other properties go through
	 * _getJfcCode, which needs property to be set.
	 */
	public PropertyCode getJfcCode() {
	
	    if (calcProperty != null) {
	        propertyCode.needsTab = calcProperty.getUseUITab();
	        if (bIsForSearch || bIsForTableConfig) {
	            getCheckBoxJfcCode();
	        } else if (bIsForFilter) {
	            getCheckBoxJfcCode();
	        } else if (calcProperty.getType().equals("BLOB")) {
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
	            if (calcProperty.getHtml()) {
	                getHTMLEditorJfcCode();
	            } else if (calcProperty.getReport()) {
	                getHTMLReportJfcCode();
	            } else {
	                getTextAreaJfcCode();
	            }
	        } else if (calcProperty.getDisplayLength() > 10) {
	            getCalcTextFieldJfcCode();
	        } else {
	            getLabelJfcCode();
	        }
	        // Calc properties take this path, so dataProperty is reassigned to the calc property
	        // here; the reset and label code below reads it.
	        dataProperty = calcProperty;
	    } else {
	        _getJfcCode();
	    }
	
	    // Both resets are cleared first, so values from an earlier call on the same propertyCode
	    // never carry over.
	    propertyCode.filterReset = null;
	    propertyCode.searchReset = null;
	    if (OAType.isPrimitive(dataProperty)) {
	        if (OAType.isBoolean(dataProperty.getType())) {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "(false);\n";
	            propertyCode.searchReset += "setNull(P_" + propertyCode.upperPropName + ");\n";
	        } else {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "(0);\n";
	            propertyCode.searchReset += "setNull(P_" + propertyCode.upperPropName + ");\n";
	            // Range types get a second bound, named with a "2" suffix. For a property named
	            // Amount, filterReset keeps only "setAmount(0);\nsetNull(P_Amount);\n", while
	            // searchReset also clears setAmount2 and P_Amount2.
	            if (OAType.isUsedForRanges(dataProperty.getType())) {
	                // The single-bound text is copied before the second bound is appended, so the
	                // filter reset clears only the first value.
	                propertyCode.filterReset = propertyCode.searchReset; 
	                propertyCode.searchReset += "set" + propertyCode.upperPropName;
	                propertyCode.searchReset += "2(0);\n";
	                propertyCode.searchReset += "setNull(P_" + propertyCode.upperPropName;
	                propertyCode.searchReset += "2);\n";
	            }
	        }
	    } else {
	        // With name values, null is cast to the property type. For a type of Integer this
	        // gives "setX((Integer) null);".
	        if (dataProperty instanceof Property && ((Property)dataProperty).getNameValues().size() > 0) {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "((" +dataProperty.getType()+ ") null);\n";
	        }
	        else {
	            propertyCode.searchReset = "set" + propertyCode.upperPropName + "(null);\n";
	        }
	        if (OAType.isUsedForRanges(dataProperty.getType())) {
	            propertyCode.filterReset = propertyCode.searchReset; 
	            propertyCode.searchReset += "set" + propertyCode.upperPropName + "2(null);\n";
	        }
	    }
	    // When no range split happened, the filter reset is the same as the search reset.
	    if (propertyCode.filterReset == null) propertyCode.filterReset = propertyCode.searchReset;
	    // This line is appended only to searchReset, after filterReset has been assigned, so the
	    // UseNull reset never appears in the filter reset.
	    propertyCode.searchReset += "set" + propertyCode.upperPropName + "UseNull(false);";
	
	    
	    String labelType = "";
	    
	    // An empty labelType produces plain "new OALabel(...)"; Color and boolean produce
	    // OAColorLabel and OACheckBoxLabel.
	    if (dataProperty.getType().equalsIgnoreCase("Color")) labelType = "Color";
	    else if (dataProperty.getType().equalsIgnoreCase("boolean")) labelType = "CheckBox";
	    
	    if ((bIsForSearch || bReadOnly) && property != null) {
	        if (propertyCode.propertyPath != null) {
	        	String s;
	            // A path with links is passed as its property path string; otherwise the display
	            // string form is used.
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
	
	    // Table component fields fall back to the regular component values only when empty, so a
	    // value set by a get...JfcCode call is kept.
	    if (OAString.isEmpty(propertyCode.tableComponentTypeAbbrev)) {
	        propertyCode.tableComponentTypeAbbrev = propertyCode.componentTypeAbbrev;
	    }
	    if (OAString.isEmpty(propertyCode.tableComponentType)) {
	        propertyCode.tableComponentType = propertyCode.componentType;
	    }
	    
	    return propertyCode;
	}


	/**
	 * Picks the component for a regular property. The checks run in order and the first one that
	 * returns wins, so moving a check changes which component a property gets.
	 */
	private void _getJfcCode() {
	    String type = property.getType();
	    
	    // A null type is treated as String for this local only. The later checks call
	    // property.getType() again, not this local.
	    if (type == null) {
	        type = "String";
	    }
	    propertyCode.needsTab = property.getUseUITab();
	
	    if (propertyCode.needsTab) {
	        propertyCode.tabIconName = property.getObjectDef().getLowerName() + ".gif";
	    }
	
	    // A key property that is the target of a link foreign key is always shown as a label,
	    // before any other rule is checked.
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
	
	    // This check does not return, so a hidden property's label code can be replaced by a later
	    // match. Non-regular uses skip this label unless bReadOnly is set.
	    if (property.getHide() && (!bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForApiRequest && !bIsForApiResponse || bReadOnly)) {
	        getLabelJfcCode();
	    }
	
	    if (property.getType().equals("GUID")) {
	        getLabelJfcCode();
	        return;
	    }
	
	    if (property.getType().equals("Color")) {
	        getColorComboBoxJfcCode();
	        return;
	    }
	    if (property.getType().equals("Date")) {
	        getDateComboBoxJfcCode();
	        return;
	    }
	    // Only non-regular uses give DateTime a date combo box; the regular form reaches
	    // getDateTimeTextFieldJfcCode further down.
	    if (property.getType().equals("DateTime") && (bIsForSearch || bIsForFilter || bIsForMethod || bIsForTableConfig || bIsForApiRequest || bIsForApiResponse)) {
	        getDateComboBoxJfcCode();
	        return;
	    }
	
	    if (property.getConsole()) {
	        getConsoleJfcCode();
	        return;
	    }
	
	    // Hashed or encrypted values get a password field, except for search, filter and table
	    // config.
	    if ((property.getUsesSHA() || property.getEncrypted()) && !bIsForSearch && !bIsForFilter && !bIsForTableConfig) {
	        getPasswordFieldJfcCode();
	        return;
	    }
	
	    // The object's name-value property stays editable even when it is marked read-only.
	    if (property.getReadOnly() && !bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForTableConfig && !bIsForApiRequest && !bIsForApiResponse && ((objectDef == null || property != objectDef.getNameValueProperty()))) {
	        getLabelJfcCode();
	        return;
	    }
	
	    if (property.getType().equals("BLOB")) {
	        // A BLOB that is both pdf and image returns without building any component.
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
	
	    
	    if (property.getFile() && !bIsForSearch)  {
	        getFileChooserJfcCode();
	        return;
	    }
	    else if (property.getDirectory() && !bIsForSearch)  {
	        getFileChooserJfcCode();
	        return;
	    }
	    else if (property.getAutoSequence() && !bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForTableConfig && !bIsForApiRequest && !bIsForApiResponse)  {
	        getLabelJfcCode();
	        return;
	    }
	    else if (property.getTimestamp()) {
	        getLabelJfcCode();
	        return;
	    }
	    
	    // For String, the file check here is never reached as true, because the file branch above
	    // already returns whenever getFile() is set outside search.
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
	
	    if (property.getAutoAssign() && !bIsForSearch && !bIsForFilter && !bIsForMethod && !bIsForTableConfig && !bIsForApiRequest && !bIsForApiResponse) {
	        getLabelJfcCode();
	        return;
	    }
	
	    if (property.getType().equals("String (Long)")) {
	        // Long strings use a one-line text field only for Search and TableConfig, decided by
	        // useType rather than the boolean flags.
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
	
	    if (property.getPickFromPropertyPath() != null) {
	        // Fewer than 30 objects get a pick list combo box; larger totals get auto-complete.
	        if (objectDef.getTotal() < 30) {
	            getPickFromComboBoxJfcCode();
	        } else {
	            getAutoCompleteTextFieldJfcCode();
	        }
	        return;
	    }
	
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
	
	    if (property.getType().equals("char")) {
	        int x = property.getNameValues().getSize();
	        if (x > 0) {
	            getNameValueComboBoxJfcCode();
	        } else {
	            getTextFieldJfcCode();
	        }
	        return;
	    }
	
	    if (OAType.isNumeric(property.getType())) {
	        // The name-value property of a processed object is shown as a label through the
	        // boolean overload.
	        if (objectDef != null && property == objectDef.getNameValueProperty() && objectDef.getProcessed()) {
	            getLabelJfcCode(true);
	            return;
	        }
	        int x = property.getNameValues().getSize();
	        if (x == 0) {
	            getTextFieldJfcCode();
	            return;
	        }
	        // Numeric name values: more than 3 choices use a combo box; 1 to 3 use radio buttons.
	        if (x > 3) {
	            getNameValueComboBoxJfcCode();
	            return;
	        }
	        getNameValueRadioButtonJfcCode();
	        return;
	    }
	
	
	    if (property.getType().equals("boolean")) {
	        int x = property.getNameValues().getSize();
	        // Exactly two name values turn a boolean into two radio buttons. Otherwise, search,
	        // filter, method and API uses get a radio button, and the regular form gets a check
	        // box.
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
	
	    if (property.getType().equals("DateTime")) {
	        getDateTimeTextFieldJfcCode();
	        return;
	    }
	
	    // Any type not matched above falls back to a label.
	    getLabelJfcCode();
	}
}
