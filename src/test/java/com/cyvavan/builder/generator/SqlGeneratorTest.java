package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.Property;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.util.OAString;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL script and the SQL changes script of the Generators menu, on the shop model, and the
 * type mapping and per-database DDL they rest on.
 */
class SqlGeneratorTest {
    @TempDir
    Path root;
    ShopModel shop;

    @BeforeEach
    void setUp() {
        shop = new ShopModel(root);
    }

    /** As FrameController's "SQL Script" and "SQL Changes Script": the generator writes the file the user picked. */
    private String generate(String fileName, boolean bChanges) throws Exception {
        File file = root.resolve(fileName).toFile();
        // The writer is closed before the file is read back, so the whole script is on disk.
        try (Writer w = new FileWriter(file)) {
            if (bChanges) new SqlChangesGenerator().generateCode(shop.model, w);
            else new SqlXGenerator().generateCode(shop.model, w);
        }
        return Files.readString(file.toPath());
    }

    /**
     * What ModelUIController's change listener does while the model is edited: a change gets its
     * SQL when it is recorded, and again whenever its code is cleared.
     */
    private static void recordUpdateCode(Model md) {
        SqlXUpdateGenerator gen = new SqlXUpdateGenerator();
        md.getChanges().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterAdd(HubEvent e) {
                Change change = (Change) e.getObject();
                try {
                    // A listener cannot throw checked exceptions, so a failed conversion is
                    // rethrown unchecked and fails the test.
                    change.setUpdateCode(gen.convertToSQL(change.getModel(), change));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            @Override
            public void afterPropertyChange(HubEvent e) {
                if (!"UpdateCode".equalsIgnoreCase(e.getPropertyName())) return;
                // Only a cleared code is rebuilt. The non-empty code set by afterAdd fires this
                // again and stops here, so there is no loop.
                if (OAString.isEmpty(((Change) e.getObject()).getUpdateCode())) afterAdd(e);
            }
        });
    }

    /** The model as saved: its change list emptied (the Changes tab's "Remove All"), changes recorded from here on. */
    private void saved() {
        // Cleared before the listener is added, so the ObjectDefs and link made in setUp give no
        // SQL. The script then holds only the edits that follow.
        shop.model.getChanges().clear();
        recordUpdateCode(shop.model);
    }

    @Test
    void sqlScript() throws Exception {
        String sql = generate("Shop.sql", false);

        assertHas(sql, "CREATE TABLE Customer (", "    Id INTEGER NOT NULL,", "    Name VARCHAR(40)",
                "ALTER TABLE Customer ADD CONSTRAINT PkCustomer PRIMARY KEY (Id);",
                "CREATE INDEX CustomerName ON Customer (Name);",
                "CREATE TABLE Invoice (", "    Total DOUBLE PRECISION,", "    CustomerId INTEGER",
                "ALTER TABLE Invoice ADD CONSTRAINT PkInvoice PRIMARY KEY (Id);",
                "ALTER TABLE Invoice ADD CONSTRAINT FkInvoiceCustomer FOREIGN KEY (CustomerId) REFERENCES Customer (Id);");
        // the model's default "created" value is Java code, not SQL
        assertHas(sql, "    Created TIMESTAMP");
        assertFalse(sql.contains("new OADateTime()"), sql);
    }

    @Test
    void sqlChangesScriptFromARename() throws Exception {
        saved();
        shop.name.setName("fullName");

        String sql = generate("Shop_changes.sql", true);

        // A rename becomes a new column filled from the old one. The old index and column are
        // dropped, and the index is made again under the new name.
        assertHas(sql, "ALTER TABLE Customer ADD COLUMN FullName VARCHAR(40);",
                "UPDATE Customer SET FullName = Name;",
                "DROP INDEX CustomerName;",
                "ALTER TABLE Customer DROP COLUMN Name;",
                "CREATE INDEX CustomerFullName ON Customer (FullName);");
        // Only the changes since saved() are written, not the tables.
        assertFalse(sql.contains("CREATE TABLE"), sql);
    }

    @Test
    void changesScriptHoldsOnlyWhatIsStillChanged() throws Exception {
        saved();
        // a rename undone leaves no change
        shop.name.setName("fullName");
        shop.name.setName("name");
        // Renaming back removes the recorded rename instead of adding a second change.
        assertEquals(0, shop.model.getChanges().size());

        // a new property, named and typed after it was added (as "new Property" does), is added with its final name and type
        Property phone = ShopModel.newProperty(shop.customer, "phone", "String");
        phone.setMaxLength(20);
        String sql = generate("Shop_changes.sql", true);
        // The add, the naming, the typing and the max length end up as one change.
        assertEquals(1, shop.model.getChanges().size());
        assertHas(sql, "ALTER TABLE Customer ADD COLUMN Phone VARCHAR(20);");
        // The SQL is not built from the property as it was when added, before it had a name or
        // type.
        assertFalse(sql.contains("null"), sql);
    }

    @Test
    void sqlTypeFollowsThePropertyTypeAndDatabase() {
        // Every new ObjectDef gets the properties id and created.
        Property id = shop.customer.getProperties().find("name", "id");
        Property created = shop.customer.getProperties().find("name", "created");

        shop.useDatabase(DBMetaData.POSTGRES);
        // The last argument turns the key's auto-assigned SERIAL into a plain INTEGER.
        assertEquals("SERIAL", OAType.getSqlType(shop.model.getDBMetaData(), id, false));
        assertEquals("INTEGER", OAType.getSqlType(shop.model.getDBMetaData(), id, true));
        id.setType("long");
        assertEquals("BIGSERIAL", OAType.getSqlType(shop.model.getDBMetaData(), id, false));
        assertEquals("TIMESTAMP", OAType.getSqlType(shop.model.getDBMetaData(), created, false));
        created.setUseTimeZone(true);
        assertEquals("TIMESTAMP WITH TIME ZONE", OAType.getSqlType(shop.model.getDBMetaData(), created, false));

        shop.useDatabase(DBMetaData.ORACLE);
        assertEquals("VARCHAR2(40)", OAType.getSqlType(shop.model.getDBMetaData(), shop.name, false));
        shop.name.setMaxLength(5000);   // past Oracle's varchar limit
        assertEquals("CLOB", OAType.getSqlType(shop.model.getDBMetaData(), shop.name, false));
        // Unicode turns CLOB into NCLOB.
        shop.name.setUnicode(true);
        assertEquals("NCLOB", OAType.getSqlType(shop.model.getDBMetaData(), shop.name, false));

        shop.useDatabase(DBMetaData.SQLSERVER);
        // Unicode is still set from the Oracle step, so 40 characters give NVARCHAR(40) on SQL
        // Server.
        shop.name.setMaxLength(40);
        assertEquals("NVARCHAR(40)", OAType.getSqlType(shop.model.getDBMetaData(), shop.name, false));
        shop.total.setType("Currency");
        assertEquals("DECIMAL(19, 2)", OAType.getSqlType(shop.model.getDBMetaData(), shop.total, false));
        // This flag is model-wide: Currency then maps to FLOAT instead of DECIMAL(19, 2).
        shop.model.setUseDoubleInsteadOfBigDecimal(true);
        assertEquals("FLOAT", OAType.getSqlType(shop.model.getDBMetaData(), shop.total, false));
    }

    @Test
    void ddlFollowsTheDatabaseType() throws Exception {
        // Set once, it stays on for all three databases below, and each one is generated into a
        // file of its own.
        shop.model.setUseIdentifyPkey(true);

        // Oracle: a sequence per auto-assigned key instead of the NextNumber table
        shop.useDatabase(DBMetaData.ORACLE);
        String sql = generate("oracle.sql", false);
        assertHas(sql, "CREATE SEQUENCE SEQ_Customer ", "CREATE SEQUENCE SEQ_Invoice ", "    Name VARCHAR2(40),");
        assertFalse(sql.contains("NextNumber"), sql);

        // PostgreSQL: identity keys, the fkey column a plain int; case sensitive, so the indexed name gets a lower-case column
        shop.useDatabase(DBMetaData.POSTGRES);
        sql = generate("postgres.sql", false);
        // With identity keys, PostgreSQL still gets the NextNumber table, unlike Oracle.
        assertHas(sql, "CREATE TABLE NextNumber (", "    Id SERIAL NOT NULL,", "    CustomerId INTEGER",
                "    NameLower VARCHAR(40)", "CREATE INDEX CustomerName ON Customer (NameLower);");

        // MySQL indexes foreign keys itself: the fkey index is only a comment
        shop.useDatabase(DBMetaData.MYSQL);
        sql = generate("mysql.sql", false);
        assertHas(sql, "    Id INTEGER NOT NULL AUTO_INCREMENT,", "-- CREATE INDEX InvoiceCustomer ON Invoice (CustomerId);");
    }

    @Test
    void manyToManyLinkGetsALinkTable() throws Exception {
        // The from end (Invoice.customer) turns MANY, which makes the link many-to-many.
        shop.link.getFromLinkProperty().setType(LinkProperty.TYPE_Many);

        String sql = generate("Shop.sql", false);

        // The index on CustomerId is named "InvoiceCustomer", and the index on InvoiceId is named
        // "CustomerInvoice", like the table. The foreign keys appear only as comments.
        assertHas(sql, "CREATE TABLE CustomerInvoice (", "    CustomerId INTEGER", "    InvoiceId INTEGER",
                "CREATE INDEX InvoiceCustomer ON CustomerInvoice (CustomerId);",
                "CREATE INDEX CustomerInvoice ON CustomerInvoice (InvoiceId);",
                "-- ALTER TABLE CustomerInvoice ADD CONSTRAINT FkInvoiceCustomer FOREIGN KEY (CustomerId) REFERENCES Customer (Id);",
                "-- ALTER TABLE CustomerInvoice ADD CONSTRAINT FkCustomerInvoice FOREIGN KEY (InvoiceId) REFERENCES Invoice (Id);");
        // This is the Invoice table's text, from its CREATE TABLE up to the first ");" after it.
        // The customer key must have moved out of it into CustomerInvoice.
        String invoiceTable = sql.substring(sql.indexOf("CREATE TABLE Invoice ("), sql.indexOf(");", sql.indexOf("CREATE TABLE Invoice (")));
        assertFalse(invoiceTable.contains("CustomerId"), invoiceTable);
    }
}
