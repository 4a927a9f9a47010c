/* Stand-in for the absent com.cyvavan framework: the tables of a database, as read from JDBC metadata. Written from its callers in this project. */
package com.cyvavan.datasource.jdbc.db;

import java.util.ArrayList;
import java.util.List;

public class Database {
    protected final List<Table> tables = new ArrayList<>();

    public void addTable(Table table) {
        if (table != null && !tables.contains(table)) tables.add(table);
    }
}
