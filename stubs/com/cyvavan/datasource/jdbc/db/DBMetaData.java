/* Stand-in for the absent com.cyvavan framework: SQL dialect and JDBC connection settings for one database type (an OAObject bound in the UI and saved with the model). Written from its callers in this project. */
package com.cyvavan.datasource.jdbc.db;

import com.cyvavan.datasource.jdbc.delegate.DBMetaDataDelegate;
import com.cyvavan.object.OAObject;

public class DBMetaData extends OAObject {
    private static final long serialVersionUID = 1L;

    // values of databaseType (the numbers DBMetaDataDialog stores)
    public static final int OTHER = 0, DERBY = 1, SQLSERVER = 2, ORACLE = 3, MYSQL = 5, POSTGRES = 7, DB2 = 8;

    protected String name;
    protected String description;
    protected String note;
    protected int databaseType;
    protected String driverJDBC;
    protected String urlJDBC;
    protected String user;
    protected String password;
    protected int minConnections;
    protected int maxConnections;
    public boolean useBracket;
    public String leftBracket;
    public String rightBracket;
    public String distinctKeyword;
    public boolean blanksAsNulls;
    public boolean useOuterJoinEscape;
    public String objectTrue;
    public String objectFalse;
    public boolean useExists;
    public boolean caseSensitive;
    public String lowerCaseFunction;
    public boolean supportsAutoAssign;
    public String autoAssignValue;
    public String autoAssignType;
    public int maxVarcharLength;
    public boolean fkeysAutoCreateIndex;
    public boolean supportsLimit;
    public boolean supportsFetchFirst;

    public DBMetaData() {
    }

    /** A setting for the given database type, with that type's dialect defaults. */
    public DBMetaData(int databaseType, String user, String password, String driverJDBC, String urlJDBC) {
        this.databaseType = databaseType;
        this.user = user;
        this.password = password;
        this.driverJDBC = driverJDBC;
        this.urlJDBC = urlJDBC;
        DBMetaDataDelegate.setDefaults(this, true);
    }

    public String getName() { return name; }
    public void setName(String v) { String old = name; name = v; firePropertyChange("name", old, v); }
    public String getDescription() { return description; }
    public void setDescription(String v) { String old = description; description = v; firePropertyChange("description", old, v); }
    public String getNote() { return note; }
    public void setNote(String v) { String old = note; note = v; firePropertyChange("note", old, v); }
    public int getDatabaseType() { return databaseType; }
    public void setDatabaseType(int v) { int old = databaseType; databaseType = v; firePropertyChange("databaseType", old, v); }
    public String getDriverJDBC() { return driverJDBC; }
    public void setDriverJDBC(String v) { String old = driverJDBC; driverJDBC = v; firePropertyChange("driverJDBC", old, v); }
    public String getUrlJDBC() { return urlJDBC; }
    public void setUrlJDBC(String v) { String old = urlJDBC; urlJDBC = v; firePropertyChange("urlJDBC", old, v); }
    public String getUser() { return user; }
    public void setUser(String v) { String old = user; user = v; firePropertyChange("user", old, v); }
    public String getPassword() { return password; }
    public void setPassword(String v) { String old = password; password = v; firePropertyChange("password", old, v); }
    public int getMinConnections() { return minConnections; }
    public void setMinConnections(int v) { int old = minConnections; minConnections = v; firePropertyChange("minConnections", old, v); }
    public int getMaxConnections() { return maxConnections; }
    public void setMaxConnections(int v) { int old = maxConnections; maxConnections = v; firePropertyChange("maxConnections", old, v); }
    public boolean getUseBracket() { return useBracket; }
    public void setUseBracket(boolean v) {
        boolean old = useBracket;
        useBracket = v;
        firePropertyChange("useBracket", old, v);
        DBMetaDataDelegate.updateBrackets(this);
    }
    public String getLeftBracket() { return leftBracket; }
    public void setLeftBracket(String v) { String old = leftBracket; leftBracket = v; firePropertyChange("leftBracket", old, v); }
    public String getRightBracket() { return rightBracket; }
    public void setRightBracket(String v) { String old = rightBracket; rightBracket = v; firePropertyChange("rightBracket", old, v); }
    public String getDistinctKeyword() { return distinctKeyword; }
    public void setDistinctKeyword(String v) { String old = distinctKeyword; distinctKeyword = v; firePropertyChange("distinctKeyword", old, v); }
    public boolean getBlanksAsNulls() { return blanksAsNulls; }
    public void setBlanksAsNulls(boolean v) { boolean old = blanksAsNulls; blanksAsNulls = v; firePropertyChange("blanksAsNulls", old, v); }
    public boolean getUseOuterJoinEscape() { return useOuterJoinEscape; }
    public void setUseOuterJoinEscape(boolean v) { boolean old = useOuterJoinEscape; useOuterJoinEscape = v; firePropertyChange("useOuterJoinEscape", old, v); }
    public String getObjectTrue() { return objectTrue; }
    public void setObjectTrue(String v) { String old = objectTrue; objectTrue = v; firePropertyChange("objectTrue", old, v); }
    public String getObjectFalse() { return objectFalse; }
    public void setObjectFalse(String v) { String old = objectFalse; objectFalse = v; firePropertyChange("objectFalse", old, v); }
    public boolean getUseExists() { return useExists; }
    public void setUseExists(boolean v) { boolean old = useExists; useExists = v; firePropertyChange("useExists", old, v); }
    public boolean getCaseSensitive() { return caseSensitive; }
    public void setCaseSensitive(boolean v) { boolean old = caseSensitive; caseSensitive = v; firePropertyChange("caseSensitive", old, v); }
    public String getLowerCaseFunction() { return lowerCaseFunction; }
    public void setLowerCaseFunction(String v) { String old = lowerCaseFunction; lowerCaseFunction = v; firePropertyChange("lowerCaseFunction", old, v); }
    public boolean getSupportsAutoAssign() { return supportsAutoAssign; }
    public void setSupportsAutoAssign(boolean v) { boolean old = supportsAutoAssign; supportsAutoAssign = v; firePropertyChange("supportsAutoAssign", old, v); }
    public String getAutoAssignValue() { return autoAssignValue; }
    public void setAutoAssignValue(String v) { String old = autoAssignValue; autoAssignValue = v; firePropertyChange("autoAssignValue", old, v); }
    public String getAutoAssignType() { return autoAssignType; }
    public void setAutoAssignType(String v) { String old = autoAssignType; autoAssignType = v; firePropertyChange("autoAssignType", old, v); }
    public int getMaxVarcharLength() { return maxVarcharLength; }
    public void setMaxVarcharLength(int v) { int old = maxVarcharLength; maxVarcharLength = v; firePropertyChange("maxVarcharLength", old, v); }
    public boolean getFkeysAutoCreateIndex() { return fkeysAutoCreateIndex; }
    public void setFkeysAutoCreateIndex(boolean v) { boolean old = fkeysAutoCreateIndex; fkeysAutoCreateIndex = v; firePropertyChange("fkeysAutoCreateIndex", old, v); }
    public boolean getSupportsLimit() { return supportsLimit; }
    public void setSupportsLimit(boolean v) { boolean old = supportsLimit; supportsLimit = v; firePropertyChange("supportsLimit", old, v); }
    public boolean getSupportsFetchFirst() { return supportsFetchFirst; }
    public void setSupportsFetchFirst(boolean v) { boolean old = supportsFetchFirst; supportsFetchFirst = v; firePropertyChange("supportsFetchFirst", old, v); }

    /** Copies every setting into another DBMetaData. */
    public void copyInto(DBMetaData to) {
        if (to == null || to == this) return;
        to.setName(name);
        to.setDescription(description);
        to.setNote(note);
        to.setDatabaseType(databaseType);
        to.setDriverJDBC(driverJDBC);
        to.setUrlJDBC(urlJDBC);
        to.setUser(user);
        to.setPassword(password);
        to.setMinConnections(minConnections);
        to.setMaxConnections(maxConnections);
        to.setUseBracket(useBracket);
        to.setLeftBracket(leftBracket);
        to.setRightBracket(rightBracket);
        to.setDistinctKeyword(distinctKeyword);
        to.setBlanksAsNulls(blanksAsNulls);
        to.setUseOuterJoinEscape(useOuterJoinEscape);
        to.setObjectTrue(objectTrue);
        to.setObjectFalse(objectFalse);
        to.setUseExists(useExists);
        to.setCaseSensitive(caseSensitive);
        to.setLowerCaseFunction(lowerCaseFunction);
        to.setSupportsAutoAssign(supportsAutoAssign);
        to.setAutoAssignValue(autoAssignValue);
        to.setAutoAssignType(autoAssignType);
        to.setMaxVarcharLength(maxVarcharLength);
        to.setFkeysAutoCreateIndex(fkeysAutoCreateIndex);
        to.setSupportsLimit(supportsLimit);
        to.setSupportsFetchFirst(supportsFetchFirst);
    }

    @Override
    public String toString() {
        return name != null ? name : "";
    }
}
