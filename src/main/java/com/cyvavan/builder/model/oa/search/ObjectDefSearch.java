/*
 * Collects criteria for finding ObjectDef objects: patterns for name, plural, short, display and
 * data source names, plus flags such as Hide, Lookup, Processed, CustomCode, Permissions and
 * ImportMatch. Setters fire before and after change events for bound editors, and reset empties
 * every text field and marks every flag null. getSelect turns the entered criteria into a
 * parameterized where clause with matching args. It also attaches two cached filters: one rechecks
 * the criteria in memory through isUsedForDataSourceFilter, and the other runs
 * isUsedForCustomFilter and then the extra-where filter. ImportMatch is tested only in memory, by
 * scanning the object's properties.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.annotation.OAClass;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.filter.OAQueryFilter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAArray;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAFilter;
import com.cyvavan.util.OAString;

/**
 * Search form for ObjectDef. A flag marked null through setNull adds no condition to the in-memory
 * check.
 */
@OAClass(useDataSource = false, localOnly = true )
public class ObjectDefSearch extends OAObject {
    private static final long serialVersionUID = 1L;

    /**
     * Property names used with the change events and with setNull and isNull.
     */
    public static final String P_Name = "Name";
    public static final String P_NameUseNull = "NameUseNull";
    public static final String P_PluralName = "PluralName";
    public static final String P_ShortName = "ShortName";
    public static final String P_DisplayName = "DisplayName";
    public static final String P_DataSourceName = "DataSourceName";

    public static final String P_Hide = "Hide";
    public static final String P_Lookup = "Lookup";
    public static final String P_PreSelect = "PreSelect";
    public static final String P_Processed = "Processed";
    public static final String P_DefaultAsOwned = "DefaultAsOwned";
    public static final String P_ImportMatch = "ImportMatch";
    public static final String P_CustomCode = "CustomCode";
    public static final String P_Permissions = "Permissions";

    /**
     * Text criteria; getSelect ignores null or empty values and treats * inside them as a
     * wildcard.
     */
    protected String name;
    protected boolean nameUseNull;
    protected String pluralName;
    protected String shortName;
    protected String displayName;
    protected String dataSourceName;

    /**
     * Flag criteria. Most count only when their property is not marked null, but getSelect adds
     * the CustomCode and Permissions clauses only when those values are true.
     */
    protected boolean hide;
    protected boolean lookup;
    protected boolean preSelect;
    protected boolean processed;
    protected boolean defaultAsOwned;
    protected boolean importMatch;
    protected boolean customCode;
    protected boolean permissions;

    /**
     * Extra where text that getSelect joins to the generated clause; extraWhereParams fill its
     * placeholders.
     */
    protected String extraWhere;
    protected Object[] extraWhereParams;
    /**
     * In-memory form of the extra criteria, run by the custom filter after isUsedForCustomFilter
     * passes.
     */
    protected OAFilter<ObjectDef> filterExtraWhere;
    
    /**
     * Created on first use and kept, so each select built from this object shares them.
     */
    private OAFilter<ObjectDef> filterDataSourceFilter;
    private OAFilter<ObjectDef> filterCustomFilter;
    
    /**
     * Name of ObjectDef.
     */
    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        fireBeforePropertyChange(P_Name, this.name, newValue);
        String old = name;
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    /**
     * Search for ObjectDefs without a name.
     */
    public boolean getNameUseNull() {
        return nameUseNull;
    }

    public void setNameUseNull(boolean newValue) {
        boolean old = this.nameUseNull;
        this.nameUseNull = newValue;
        firePropertyChange(P_NameUseNull, old, this.nameUseNull);
    }

    
    /**
     * Plural Name to use.
     */
    public String getPluralName() {
        return pluralName;
    }
    
    public void setPluralName(String newValue) {
        fireBeforePropertyChange(P_PluralName, this.pluralName, newValue);
        String old = pluralName;
        this.pluralName = newValue;
        firePropertyChange(P_PluralName, old, this.pluralName);
    }

    
    /**
     * Short name to use.
     */
    public String getShortName() {
        return shortName;
    }    
    
    public void setShortName(String newValue) {
        fireBeforePropertyChange(P_ShortName, this.shortName, newValue);
        String old = shortName;
        this.shortName = newValue;
        firePropertyChange(P_ShortName, old, this.shortName);
    }

    
    /**
     * Display name to use.
     */
    public String getDisplayName() {
        return displayName;
    }    
    
    public void setDisplayName(String newValue) {
        fireBeforePropertyChange(P_DisplayName, this.displayName, newValue);
        String old = displayName;
        this.displayName = newValue;
        firePropertyChange(P_DisplayName, old, this.displayName);
    }
    
    /**
     * Name of DataSource this is assigned to
     */
    public String getDataSourceName() {
        return dataSourceName;
    }    
    
    public void setDataSourceName(String newValue) {
        fireBeforePropertyChange(P_DataSourceName, this.dataSourceName, newValue);
        String old = dataSourceName;
        this.dataSourceName = newValue;
        firePropertyChange(P_DataSourceName, old, this.dataSourceName);
    }    
    
    /**
     * Hide ObjectDef
     */
    public boolean getHide() {
        return hide;
    }
    
    public void setHide(boolean newValue) {
        fireBeforePropertyChange(P_Hide, this.hide, newValue);
        boolean old = hide;
        this.hide = newValue;
        firePropertyChange(P_Hide, old, this.hide);
    }
    
    /**
     * Flag to know if this is a lookup list.
     */
    public boolean getLookup() {
        return lookup;
    }
    
    public void setLookup(boolean newValue) {
        fireBeforePropertyChange(P_Lookup, this.lookup, newValue);
        boolean old = lookup;
        this.lookup = newValue;
        firePropertyChange(P_Lookup, old, this.lookup);
    }

    /**
     * Flag to know if a list should be pre-selected.
     */
    public boolean getPreSelect() {
        return preSelect;
    }
    
    public void setPreSelect(boolean newValue) {
        fireBeforePropertyChange(P_PreSelect, this.preSelect, newValue);
        boolean old = preSelect;
        this.preSelect = newValue;
        firePropertyChange(P_PreSelect, old, this.preSelect);
    }
    
    /**
     * Flag to know if this object has been processed.
     */
    public boolean getProcessed() {
        return processed;
    }
    
    public void setProcessed(boolean newValue) {
        fireBeforePropertyChange(P_Processed, this.processed, newValue);
        boolean old = processed;
        this.processed = newValue;
        firePropertyChange(P_Processed, old, this.processed);
    }
    
    /**
     * Flag to know if it should be owned by default.
     */
    public boolean getDefaultAsOwned() {
        return defaultAsOwned;
    }
    
    public void setDefaultAsOwned(boolean newValue) {
        fireBeforePropertyChange(P_DefaultAsOwned, this.defaultAsOwned, newValue);
        boolean old = defaultAsOwned;
        this.defaultAsOwned = newValue;
        firePropertyChange(P_DefaultAsOwned, old, this.defaultAsOwned);
    }
    /**
     * Flag to know if any properties have "importMatch=true".
     */
    public boolean getImportMatch() {
        return importMatch;
    }
    
    /**
     * Sets the wanted ImportMatch result. getSelect adds no clause for it, so it only takes effect
     * through isUsedForDataSourceFilter.
     */
    public void setImportMatch(boolean newValue) {
        fireBeforePropertyChange(P_ImportMatch, this.importMatch, newValue);
        boolean old = importMatch;
        this.importMatch = newValue;
        firePropertyChange(P_ImportMatch, old, this.importMatch);
    }    
    
    /**
     * Flag to match ObjectDefs that have custom code.
     */
    public boolean getCustomCode() {
        return customCode;
    }
    
    public void setCustomCode(boolean newValue) {
        fireBeforePropertyChange(P_CustomCode, this.customCode, newValue);
        boolean old = customCode;
        this.customCode = newValue;
        firePropertyChange(P_CustomCode, old, this.customCode);
    }    

    /**
     * Wanted value for CalcPermissions, used by getSelect only when true and by the in-memory
     * check when not marked null.
     */
    public boolean getPermissions() {
        return permissions;
    }
    
    public void setPermissions(boolean newValue) {
        fireBeforePropertyChange(P_Permissions, this.permissions, newValue);
        boolean old = permissions;
        this.permissions = newValue;
        firePropertyChange(P_Permissions, old, this.permissions);
    }
    
    /**
     * Text fields go to null, and each flag is set to false and then marked null, so neither the
     * query nor the in-memory check restricts on them.
     */
    public void reset() {
        setName(null);
        setNameUseNull(false);
        setPluralName(null);
        setShortName(null);
        setDisplayName(null);
        setDataSourceName(null);

        setHide(false);
        setNull(P_Hide);
        
        setLookup(false);
        setNull(P_Lookup);
        
        setPreSelect(false);
        setNull(P_PreSelect);
        
        setProcessed(false);
        setNull(P_Processed);
        
        setDefaultAsOwned(false);
        setNull(P_DefaultAsOwned);
        
        setImportMatch(false);
        setNull(P_ImportMatch);

        setCustomCode(false);
        setNull(P_CustomCode);

        setPermissions(false);
        setNull(P_Permissions);
    }

    /**
     * Reports whether any criterion is entered; for the flags listed here, the null mark decides,
     * not the boolean value.
     */
    public boolean isDataEntered() {
        if (getName() != null) return true;
        if (getNameUseNull()) return true;
        if (getNameUseNull()) return true;
        if (getPluralName() != null) return true;
        if (getShortName() != null) return true;
        if (getDisplayName() != null) return true;
        if (getDataSourceName() != null) return true;
    
        if (!isNull(P_Hide)) return true;
        if (!isNull(P_Lookup)) return true;
        if (!isNull(P_PreSelect)) return true;
        if (!isNull(P_Processed)) return true;
        if (!isNull(P_DefaultAsOwned)) return true;
        if (!isNull(P_ImportMatch)) return true;
        
        
        return false;
    }
    
    public void setExtraWhere(String s, Object ... args) {
        this.extraWhere = s;
        extraWhereParams = args;
        
        // Only a null filter or an OAQueryFilter is replaced, so a custom OAFilter set with
        // setExtraWhereFilter survives later calls. An empty s changes only the where text.
        if (!OAString.isEmpty(s) && (getExtraWhereFilter() == null || getExtraWhereFilter() instanceof OAQueryFilter)) {
            OAFilter<ObjectDef> f = new OAQueryFilter<ObjectDef>(ObjectDef.class, s, args);
            setExtraWhereFilter(f);
        }  
        
    }
    public void setExtraWhereFilter(OAFilter<ObjectDef> filter) {
        filterExtraWhere = filter;
    }
    public OAFilter<ObjectDef> getExtraWhereFilter() {
        return filterExtraWhere;
    }
    /**
     * Each entered criterion adds " AND " plus its clause and pushes its value, which keeps each ?
     * aligned with its arg. Example: name "cus*" with Hide set to false gives "Name LIKE ? AND
     * Hide = ?" with args "CUS%" and false.
     */
    public OASelect<ObjectDef> getSelect() {
        String sql = "";
        String sortOrder = "";
        // args is reassigned after each OAArray.add, and the returned array is the one carried
        // forward.
        Object[] args = new Object[0];
    
        // When nameUseNull is set, the name text is ignored.
        if (nameUseNull) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Name = null";
        }
        else if (!OAString.isEmpty(name)) {
            if (sql.length() > 0) sql += " AND ";
            
            // The user's * becomes %, and a % is appended, so "ord" becomes "ORD%"; the value is
            // uppercased before it is bound.
            String value = name.replace("*", "%");
    
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "Name LIKE ?";
            }
            else {
                sql += "Name = ?";
            }
            args = OAArray.add(Object.class, args, value);
        }

        // Plural, short, display and data source names follow the same wildcard and begins-with
        // rules as the name, each adding its own clause.
        if (!OAString.isEmpty(pluralName)) {
            if (sql.length() > 0) sql += " AND ";
            
            String value = pluralName.replace("*", "%");
    
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "PluralName LIKE ?";
            }
            else {
                sql += "PluralName = ?";
            }
            args = OAArray.add(Object.class, args, value);
        }

        
        
        if (!OAString.isEmpty(shortName)) {
            if (sql.length() > 0) sql += " AND ";
            
            String value = shortName.replace("*", "%");
    
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "ShortName LIKE ?";
            }
            else {
                sql += "ShortName = ?";
            }
            args = OAArray.add(Object.class, args, value);
        }

        if (!OAString.isEmpty(displayName)) {
            if (sql.length() > 0) sql += " AND ";
            
            String value = displayName.replace("*", "%");
    
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "DisplayName LIKE ?";
            }
            else {
                sql += "DisplayName = ?";
            }
            args = OAArray.add(Object.class, args, value);
        }

        if (!OAString.isEmpty(dataSourceName)) {
            if (sql.length() > 0) sql += " AND ";
            
            String value = dataSourceName.replace("*", "%");
    
            if (!value.endsWith("%")) value += "%";
            
            if (value.indexOf("%") >= 0) {
                value = value.toUpperCase();
                sql += "DataSourceName LIKE ?";
            }
            else {
                sql += "DataSourceName = ?";
            }
            args = OAArray.add(Object.class, args, value);
        }
        
        // Each flag clause compares its column with the boolean value; a flag marked null, as
        // after reset, adds nothing.
        if (!isNull(P_Hide)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Hide = ?";
            args = OAArray.add(Object.class, args, hide);
        }

        if (!isNull(P_Lookup)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "Lookup = ?";
            args = OAArray.add(Object.class, args, lookup);
        }

        if (!isNull(P_PreSelect)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "PreSelect = ?";
            args = OAArray.add(Object.class, args, preSelect);
        }

        if (!isNull(P_Processed)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "processed = ?";
            args = OAArray.add(Object.class, args, processed);
        }

        if (!isNull(P_DefaultAsOwned)) {
            if (sql.length() > 0) sql += " AND ";
            sql += "DefaultAsOwned = ?";
            args = OAArray.add(Object.class, args, defaultAsOwned);
        }
        
        // These two add a clause only when their value is true and compare against the
        // CalcCustomCode and CalcPermissions columns; when false, they add no clause.
        if (getCustomCode()) {
            if (sql.length() > 0) sql += " AND ";
            sql += "CalcCustomCode = ?";
            args = OAArray.add(Object.class, args, customCode);
        }

        if (getPermissions()) {
            if (sql.length() > 0) sql += " AND ";
            sql += "CalcPermissions = ?";
            args = OAArray.add(Object.class, args, permissions);
        }
        
        // The generated clauses are parenthesized first, so "A = ? AND B = ?" with extra "X = ? OR
        // Y = ?" becomes "(A = ? AND B = ?) AND (X = ? OR Y = ?)". The extra params follow the
        // generated ones.
        if (!OAString.isEmpty(extraWhere)) {
            if (sql.length() > 0) sql = "(" + sql + ") AND ";
            sql += "(" + extraWhere + ")";
            args = OAArray.add(Object.class, args, extraWhereParams);
        }
        
        
        
        // An empty sort order is passed, so the select is built with no ordering text.
        OASelect<ObjectDef> sel = new OASelect<ObjectDef>(ObjectDef.class, sql, args, sortOrder);
        // The data source filter rechecks the criteria on objects in memory; the custom filter
        // applies isUsedForCustomFilter and then the extra-where filter.
        sel.setDataSourceFilter(getDataSourceFilter());
        sel.setFilter(getCustomFilter());
        return sel;
    }

    
    /**
     * Builds the filter once. Because it calls isUsedForDataSourceFilter at match time, later
     * edits to this search still take effect.
     */
    public OAFilter<ObjectDef> getDataSourceFilter() {
        if (filterDataSourceFilter != null) return filterDataSourceFilter;
        filterDataSourceFilter = new OAFilter<ObjectDef>() {
            @Override
            public boolean isUsed(ObjectDef objectDef) {
                return isUsedForDataSourceFilter(objectDef);
            }
        };
        return filterDataSourceFilter;
    }

    /**
     * Runs the custom hook first and the extra-where filter only if the hook passes.
     * filterExtraWhere is read on each call.
     */
    public OAFilter<ObjectDef> getCustomFilter() {
        if (filterCustomFilter != null) return filterCustomFilter;
        filterCustomFilter = new OAFilter<ObjectDef>() {
            @Override
            public boolean isUsed(ObjectDef objectDef) {
                boolean b = isUsedForCustomFilter(objectDef);
                if (b && filterExtraWhere != null) b = filterExtraWhere.isUsed(objectDef);
                return b;
            }
        };
        return filterCustomFilter;
    }
    
    /**
     * Returns false at the first criterion the ObjectDef fails, and true when it passes all of
     * them or none are entered.
     */
    public boolean isUsedForDataSourceFilter(ObjectDef objectDef) {
        if (nameUseNull) {
            if (!OACompare.isEmpty(objectDef.getName())) return false;
        }
        else if (name != null) {
            String s = getName();
            // "ord" becomes "ord*", a begins-with pattern; a value that already holds * or % is
            // used as given.
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; 
            if (!OACompare.isLike(objectDef.getName(), s)) return false;
        }
        
        // Each name-like field uses the same pattern rule against the ObjectDef's matching getter.
        if (pluralName != null) {
            String s = getPluralName();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; // default to begins with
            if (!OACompare.isLike(objectDef.getPluralName(), s)) return false;
        }
        
        if (shortName != null) {
            String s = getShortName();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; // default to begins with
            if (!OACompare.isLike(objectDef.getShortName(), s)) return false;
        }
        
        if (displayName != null) {
            String s = getDisplayName();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; // default to begins with
            if (!OACompare.isLike(objectDef.getDisplayName(), s)) return false;
        }

        if (dataSourceName != null) {
            String s = getDataSourceName();
            if (s != null && s.indexOf('*') < 0 && s.indexOf('%') < 0) s += '*'; // default to begins with
            if (!OACompare.isLike(objectDef.getDataSourceName(), s)) return false;
        }
    
        // Stored flags are compared with the wanted values through OACompare.isEqual, and only
        // when the flag is not marked null.
        if (!isNull(P_Hide)) {
            if (!OACompare.isEqual(objectDef.getHide(), hide)) return false;
        }
        if (!isNull(P_Lookup)) {
            if (!OACompare.isEqual(objectDef.getLookup(), lookup)) return false;
        }
        if (!isNull(P_PreSelect)) {
            if (!OACompare.isEqual(objectDef.getPreSelect(), preSelect)) return false;
        }
        if (!isNull(P_Processed)) {
            if (!OACompare.isEqual(objectDef.getProcessed(), processed)) return false;
        }
        if (!isNull(P_DefaultAsOwned)) {
            if (!OACompare.isEqual(objectDef.getDefaultAsOwned(), defaultAsOwned)) return false;
        }
        
        // Uses the values from getCalcCustomCode and getCalcPermissions; these checks depend on
        // the null mark, not on the value being true.
        if (!isNull(P_CustomCode)) {
            if (objectDef.getCalcCustomCode() != customCode) return false;
        }
        if (!isNull(P_Permissions)) {
            if (objectDef.getCalcPermissions() != permissions) return false;
        }
        
        // ImportMatch true keeps only ObjectDefs with at least one property whose importMatch is
        // set, and false keeps only those with none. An ObjectDef with no properties counts as
        // none, and the loop stops at the first match.
        if (!isNull(P_ImportMatch)) {
            boolean bFound = false;
            for (Property prop : objectDef.getProperties()) {
                if (prop.getImportMatch()) {
                    bFound = true;
                    break;
                }
            }
            if (bFound != importMatch) return false;
        }
        

        
        return true;
    }
    /**
     * Hook that accepts every ObjectDef here. A false result skips the extra-where filter and
     * excludes the object.
     */
    public boolean isUsedForCustomFilter(ObjectDef objectDef) {
        return true;
    }
    
}
