/* Stand-in for the absent com.cyvavan framework: one database table. Written from its callers in this project. */
package com.cyvavan.datasource.jdbc.db;

public class Table {
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
