/*
 * Connects to one database over JDBC with fixed settings, reads the table names of one schema into
 * an in-memory Database and prints each one. main makes a loader and calls test. The driver class
 * is loaded before the connection is opened, and the table list is read and closed before a query
 * is run on one table.
 */
package com.cyvavan.builder.util;

import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.datasource.jdbc.db.Database;
import com.cyvavan.datasource.jdbc.db.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class LoadDatabaseMetadata {
	

	public void test() throws Exception {
		String jdbcUrl;
		String driver;
		String schemeName = "JBRDATA";
		
		// as400
		jdbcUrl = "jdbc:as400://as400.example/;libraries=JBRSYS,JBRDATA,CLOCFILE00,QZRDSSRV,SYSIBM,QGPL;errors=full;naming=system;driver=native;";
		driver = "com.ibm.as400.access.AS400JDBCDriver";
		// Loading the driver class lets a driver register itself with DriverManager, so
		// getConnection below can find one that accepts this URL.
		Class.forName(driver).newInstance();
		String dbUserId = "DB_USER";
		String dbUserPw = "DB_PASSWORD";
		
		DBMetaData oadbmd = new DBMetaData(8, dbUserId, dbUserPw, driver, jdbcUrl);
		
		Connection connection = DriverManager.getConnection(oadbmd.getUrlJDBC(), oadbmd.getUser(), oadbmd.getPassword());
		connection.setAutoCommit(true);
		// Read-uncommitted isolation lets these reads see rows that other transactions have not
		// yet committed.
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		
		DatabaseMetaData dbmd = connection.getMetaData();
		
		Database database = new Database();
		
		// A null catalog does not narrow the search, and a null table-name pattern with null types
		// matches every table of every type in the schema.
		ResultSet rsTable = dbmd.getTables(null, "JBRDATA", null, null);
		int cntTable = 0;
		for ( ; rsTable.next() ;) {
			// In the JDBC getTables result, column 1 is the catalog, column 2 the schema and
			// column 3 the table name.
			String catName = rsTable.getString(1);
			rsTable.getString(2);
			String tableName = rsTable.getString(3);
			
			Table table = new Table();
			table.name = tableName;
			
			database.addTable(table);
			
			// The counter is pre-incremented, so the printed numbering starts at 1.
			System.out.printf("%d) %s %s %s\n", ++cntTable, catName, "JBRDATA", tableName);
		}
		rsTable.close();
			
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery("select * from JRSHDR");
		// This moves only to the first row. On an empty table next returns false, and nothing here
		// reads that result.
		rs.next();
	
	}

	
	public static void main(String[] args) throws Exception {

		LoadDatabaseMetadata loader = new LoadDatabaseMetadata();
		loader.test();
	}
}
