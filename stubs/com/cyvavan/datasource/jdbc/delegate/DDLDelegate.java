/* Stand-in for the absent com.cyvavan framework: SQL column types and DDL/DML statements for each database type. Written from its callers in this project. */
package com.cyvavan.datasource.jdbc.delegate;

import com.cyvavan.datasource.jdbc.db.DBMetaData;

public class DDLDelegate {

    private static int type(DBMetaData dbmd) {
        return dbmd == null ? DBMetaData.OTHER : dbmd.getDatabaseType();
    }

    /** A name in the database's quotes when it uses them. */
    private static String q(DBMetaData dbmd, String name) {
        if (dbmd == null || !dbmd.getUseBracket() || name == null) return name;
        String lb = dbmd.leftBracket == null ? "" : dbmd.leftBracket;
        String rb = dbmd.rightBracket == null ? "" : dbmd.rightBracket;
        return lb + name + rb;
    }

    /** A comma-separated column list with each name quoted; a trailing ASC/DESC is kept. */
    private static String qList(DBMetaData dbmd, String cols) {
        if (cols == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String col : cols.split(",")) {
            col = col.trim();
            if (col.length() == 0) continue;
            if (sb.length() > 0) sb.append(", ");
            int pos = col.indexOf(' ');
            if (pos < 0) sb.append(q(dbmd, col));
            else sb.append(q(dbmd, col.substring(0, pos))).append(col.substring(pos));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    // ---- column types ----

    public static String getStringType(DBMetaData dbmd, int len) {
        if (len <= 0) len = 255;
        return (type(dbmd) == DBMetaData.ORACLE ? "VARCHAR2(" : "VARCHAR(") + len + ")";
    }

    public static String getUnicodeType(DBMetaData dbmd, int len) {
        if (len <= 0) len = 255;
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return len > 4000 ? "NVARCHAR(MAX)" : "NVARCHAR(" + len + ")";
            case DBMetaData.ORACLE: return "NVARCHAR2(" + len + ")";
            case DBMetaData.DB2: return "VARGRAPHIC(" + len + ")";
            default: return getStringType(dbmd, len);
        }
    }

    public static String getLongTextType(DBMetaData dbmd, int len) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "VARCHAR(MAX)";
            case DBMetaData.MYSQL: return (len > 0 && len <= 65535) ? "TEXT" : (len > 0 && len <= 16777215) ? "MEDIUMTEXT" : "LONGTEXT";
            case DBMetaData.POSTGRES: return "TEXT";
            default: return "CLOB";
        }
    }

    public static String getLongUnicodeType(DBMetaData dbmd, int len) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "NVARCHAR(MAX)";
            case DBMetaData.ORACLE: return "NCLOB";
            case DBMetaData.DB2: return "DBCLOB";
            default: return getLongTextType(dbmd, len);
        }
    }

    public static String getBooleanType(DBMetaData dbmd) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "BIT";
            case DBMetaData.MYSQL:
            case DBMetaData.POSTGRES: return "BOOLEAN";
            default: return "SMALLINT";
        }
    }

    public static String getIntType(DBMetaData dbmd) {
        return type(dbmd) == DBMetaData.SQLSERVER ? "INT" : "INTEGER";
    }

    public static String getSmallIntType(DBMetaData dbmd) {
        return "SMALLINT";
    }

    public static String getLongType(DBMetaData dbmd) {
        return type(dbmd) == DBMetaData.ORACLE ? "NUMBER(19)" : "BIGINT";
    }

    public static String getFloatType(DBMetaData dbmd, int decimalPlaces) {
        switch (type(dbmd)) {
            case DBMetaData.ORACLE: return "BINARY_FLOAT";
            case DBMetaData.MYSQL: return "FLOAT";
            default: return "REAL";
        }
    }

    public static String getDoubleType(DBMetaData dbmd, int decimalPlaces) {
        switch (type(dbmd)) {
            case DBMetaData.ORACLE: return "BINARY_DOUBLE";
            case DBMetaData.SQLSERVER: return "FLOAT";
            case DBMetaData.DERBY:
            case DBMetaData.MYSQL:
            case DBMetaData.DB2: return "DOUBLE";
            default: return "DOUBLE PRECISION";
        }
    }

    public static String getDateType(DBMetaData dbmd) {
        return "DATE";
    }

    public static String getDateTimeType(DBMetaData dbmd) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "DATETIME2";
            case DBMetaData.MYSQL: return "DATETIME";
            default: return "TIMESTAMP";
        }
    }

    public static String getDateTimeTzType(DBMetaData dbmd) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "DATETIMEOFFSET";
            case DBMetaData.ORACLE:
            case DBMetaData.POSTGRES: return "TIMESTAMP WITH TIME ZONE";
            default: return getDateTimeType(dbmd);
        }
    }

    public static String getTimestampType(DBMetaData dbmd) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "DATETIME2";
            case DBMetaData.MYSQL: return "DATETIME(3)";
            default: return "TIMESTAMP";
        }
    }

    public static String getTimestampTzType(DBMetaData dbmd) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "DATETIMEOFFSET";
            case DBMetaData.ORACLE:
            case DBMetaData.POSTGRES: return "TIMESTAMP WITH TIME ZONE";
            default: return getTimestampType(dbmd);
        }
    }

    public static String getTimeType(DBMetaData dbmd) {
        return type(dbmd) == DBMetaData.ORACLE ? "DATE" : "TIME";
    }

    public static String getCurrencyType(DBMetaData dbmd, int decimalPlaces) {
        return getNumberType(dbmd, 19, decimalPlaces > 0 ? decimalPlaces : 2);
    }

    public static String getNumberType(DBMetaData dbmd, int len, int decimalPlaces) {
        int t = type(dbmd);
        int max = (t == DBMetaData.DERBY || t == DBMetaData.DB2) ? 31 : 38;
        if (len <= 0) len = 18;
        len = Math.min(len, max);
        int deci = Math.max(0, Math.min(decimalPlaces, len));
        return (t == DBMetaData.ORACLE ? "NUMBER(" : "DECIMAL(") + len + ", " + deci + ")";
    }

    public static String getBlobType(DBMetaData dbmd, int len) {
        switch (type(dbmd)) {
            case DBMetaData.SQLSERVER: return "VARBINARY(MAX)";
            case DBMetaData.MYSQL: return "LONGBLOB";
            case DBMetaData.POSTGRES: return "BYTEA";
            default: return "BLOB";
        }
    }

    /** "DEFAULT value", with character values quoted and true/false turned into the type's boolean values. */
    public static String getDefaultValue(DBMetaData dbmd, String sqlType, String value) {
        if (value == null) return "";
        String v = value.trim();
        String st = sqlType == null ? "" : sqlType.toUpperCase();
        if (v.startsWith("new ")) {
            // a Java expression (the model's "new OADateTime()"), not a SQL value: the current time for time types, else no default
            if (st.startsWith("TIMESTAMP") || st.startsWith("DATETIME")) v = "CURRENT_TIMESTAMP" + (st.startsWith("DATETIME") && st.indexOf('(') > 0 ? st.substring(st.indexOf('(')) : "");
            else if (st.equals("DATE")) v = "CURRENT_DATE";
            else if (st.equals("TIME")) v = "CURRENT_TIME";
            else return "";
            return "DEFAULT " + v;
        }
        if (st.equals(getBooleanType(dbmd).toUpperCase()) && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))) {
            boolean b = v.equalsIgnoreCase("true");
            if (!st.equals("BOOLEAN")) v = b ? "1" : "0";
            else v = b ? "TRUE" : "FALSE";
        }
        else if ((st.contains("CHAR") || st.contains("TEXT") || st.contains("CLOB") || st.contains("GRAPHIC")) && !v.startsWith("'")) {
            v = "'" + v.replace("'", "''") + "'";
        }
        return "DEFAULT " + v;
    }

    // ---- DDL ----

    public static String getBeginCreateTableSQL(DBMetaData dbmd, String tableName) {
        return "CREATE TABLE " + q(dbmd, tableName) + " (";
    }

    public static String getEndCreateTableSQL(DBMetaData dbmd) {
        return ");";
    }

    /** A column definition inside CREATE TABLE. */
    public static String getAddColumnSQL(DBMetaData dbmd, String columnName, String sqlType) {
        return getAddColumnSQL(dbmd, columnName, sqlType, null);
    }

    public static String getAddColumnSQL(DBMetaData dbmd, String columnName, String sqlType, String extra) {
        String s = q(dbmd, columnName) + " " + sqlType;
        if (!isEmpty(extra)) s += " " + extra.trim();
        return s;
    }

    public static String getAlterAddColumnSQL(DBMetaData dbmd, String tableName, String columnName, String sqlType) {
        int t = type(dbmd);
        String add = (t == DBMetaData.SQLSERVER || t == DBMetaData.ORACLE) ? " ADD " : " ADD COLUMN ";
        return "ALTER TABLE " + q(dbmd, tableName) + add + q(dbmd, columnName) + " " + sqlType + ";";
    }

    public static String getDropColumnSQL(DBMetaData dbmd, String tableName, String columnName) {
        return "ALTER TABLE " + q(dbmd, tableName) + " DROP COLUMN " + q(dbmd, columnName) + ";";
    }

    public static String getDropTableSQL(DBMetaData dbmd, String tableName) {
        return "DROP TABLE " + q(dbmd, tableName) + ";";
    }

    public static String getAddPkeyConstraintSQL(DBMetaData dbmd, String tableName, String pkeyName, String columns) {
        String s = "ALTER TABLE " + q(dbmd, tableName) + " ADD ";
        if (!isEmpty(pkeyName)) s += "CONSTRAINT " + q(dbmd, pkeyName) + " ";
        return s + "PRIMARY KEY (" + qList(dbmd, columns) + ");";
    }

    public static String getDropPkeyConstraintSQL(DBMetaData dbmd, String tableName, String pkeyName) {
        if (type(dbmd) == DBMetaData.MYSQL || isEmpty(pkeyName)) {
            return "ALTER TABLE " + q(dbmd, tableName) + " DROP PRIMARY KEY;";
        }
        return "ALTER TABLE " + q(dbmd, tableName) + " DROP CONSTRAINT " + q(dbmd, pkeyName) + ";";
    }

    /** Foreign key on tableName(columns) referencing refTableName(refColumns); refColumns may be empty (the pkey). */
    public static String getAddForeignKeySQL(DBMetaData dbmd, String tableName, String refTableName, String fkeyName, String columns, String refColumns) {
        String s = "ALTER TABLE " + q(dbmd, tableName) + " ADD ";
        if (!isEmpty(fkeyName)) s += "CONSTRAINT " + q(dbmd, fkeyName) + " ";
        s += "FOREIGN KEY (" + qList(dbmd, columns) + ") REFERENCES " + q(dbmd, refTableName);
        if (!isEmpty(refColumns)) s += " (" + qList(dbmd, refColumns) + ")";
        return s + ";";
    }

    public static String getDropForeignKeySQL(DBMetaData dbmd, String tableName, String fkeyName) {
        String drop = type(dbmd) == DBMetaData.MYSQL ? " DROP FOREIGN KEY " : " DROP CONSTRAINT ";
        return "ALTER TABLE " + q(dbmd, tableName) + drop + q(dbmd, fkeyName) + ";";
    }

    public static String getCreateIndexSQL(DBMetaData dbmd, String tableName, String indexName, String columns) {
        return "CREATE INDEX " + q(dbmd, indexName) + " ON " + q(dbmd, tableName) + " (" + qList(dbmd, columns) + ");";
    }

    public static String getCreateUniqueIndexSQL(DBMetaData dbmd, String tableName, String indexName, String columns) {
        return "CREATE UNIQUE INDEX " + q(dbmd, indexName) + " ON " + q(dbmd, tableName) + " (" + qList(dbmd, columns) + ");";
    }

    public static String getDropIndexSQL(DBMetaData dbmd, String tableName, String indexName) {
        int t = type(dbmd);
        if (t == DBMetaData.SQLSERVER || t == DBMetaData.MYSQL) {
            return "DROP INDEX " + q(dbmd, indexName) + " ON " + q(dbmd, tableName) + ";";
        }
        return "DROP INDEX " + q(dbmd, indexName) + ";";
    }

    // ---- data moves ----

    /** Copies the rows of one table into another, same column names. */
    public static String getInsertRecordsSQL(DBMetaData dbmd, String fromTable, String toTable, String columns) {
        return getInsertRecordsSQL(dbmd, fromTable, toTable, columns, columns, null);
    }

    /** INSERT INTO toTable (toColumns) SELECT fromColumns FROM fromTable [WHERE where]. */
    public static String getInsertRecordsSQL(DBMetaData dbmd, String fromTable, String toTable, String fromColumns, String toColumns, String where) {
        String s = "INSERT INTO " + q(dbmd, toTable) + " (" + qList(dbmd, toColumns) + ") SELECT " + qList(dbmd, fromColumns)
            + " FROM " + q(dbmd, fromTable);
        if (!isEmpty(where)) s += " WHERE " + where;
        return s + ";";
    }

    /** Copies one column into another within a table. */
    public static String getUpdateColumnSQL(DBMetaData dbmd, String tableName, String fromColumn, String toColumn) {
        return "UPDATE " + q(dbmd, tableName) + " SET " + q(dbmd, toColumn) + " = " + q(dbmd, fromColumn) + ";";
    }

    public static String getUpdateColumnSQL(DBMetaData dbmd, String fromTable, String toTable, String fromColumn, String toColumn) {
        if (fromTable == null || fromTable.equalsIgnoreCase(toTable)) return getUpdateColumnSQL(dbmd, toTable, fromColumn, toColumn);
        return getUpdateColumnSQL(dbmd, fromTable, toTable, new String[] {fromColumn}, new String[] {toColumn}, null);
    }

    public static String getUpdateColumnSQL(DBMetaData dbmd, String fromTable, String toTable, String fromColumn, String toColumn, String where) {
        return getUpdateColumnSQL(dbmd, fromTable, toTable, new String[] {fromColumn}, new String[] {toColumn}, where);
    }

    /** Sets toTable's columns from fromTable's matching row (where joins the two tables); rows without a match are left alone. */
    public static String getUpdateColumnSQL(DBMetaData dbmd, String fromTable, String toTable, String[] fromColumns, String[] toColumns, String where) {
        if (isEmpty(where) && (fromTable == null || fromTable.equalsIgnoreCase(toTable))) {
            StringBuilder sb = new StringBuilder("UPDATE " + q(dbmd, toTable) + " SET ");
            for (int i = 0; i < toColumns.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(q(dbmd, toColumns[i])).append(" = ").append(q(dbmd, fromColumns[i]));
            }
            return sb.append(";").toString();
        }
        String from = " FROM " + q(dbmd, fromTable) + (isEmpty(where) ? "" : " WHERE " + where);
        StringBuilder sb = new StringBuilder("UPDATE " + q(dbmd, toTable) + " SET ");
        for (int i = 0; i < toColumns.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(q(dbmd, toColumns[i])).append(" = (SELECT ").append(q(dbmd, fromTable)).append('.').append(q(dbmd, fromColumns[i])).append(from).append(")");
        }
        sb.append(" WHERE EXISTS (SELECT 1").append(from).append(")");
        return sb.append(";").toString();
    }
}
