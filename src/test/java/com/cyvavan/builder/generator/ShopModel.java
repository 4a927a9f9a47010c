package com.cyvavan.builder.generator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.datasource.jdbc.db.DBMetaData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The small model the generator tests run on, built as the program's menus build one
 * (FrameController's new Object, new Property and new Link): Customer (its default key "id", a
 * "name" with an index) has many Invoices ("total"); its root directory is the test's temp folder.
 * Its static methods build other models the same way.
 */
public final class ShopModel {
    public final Model model;
    public final ObjectDef customer;
    public final ObjectDef invoice;
    public final Property name;
    public final Property total;
    public final Link link;

    /**
     * Both ObjectDefs are in the model before the Link is made, and the link joins the model's
     * list only after that, as the menu's new Link does.
     */
    public ShopModel(Path root) {
        model = newModel(root, "Shop");
        customer = newObjectDef(model, "Customer");
        name = newProperty(customer, "name", "String");
        // The SQL tests expect this length, as in "VARCHAR(40)" and Oracle's "VARCHAR2(40)".
        name.setMaxLength(40);
        name.setIndex(true);
        invoice = newObjectDef(model, "Invoice");
        total = newProperty(invoice, "total", "double");
        link = new Link(customer, invoice);
        model.getLinks().add(link);
    }

    /** A model of package com.acme.shop with its root directory in root. */
    public static Model newModel(Path root, String name) {
        Model model = new Model();
        model.setName(name);
        model.setPackageName("com.acme.shop");
        model.setRootDirectory(root.toString());
        return model;
    }

    /** As FrameController's new Object does. */
    public static ObjectDef newObjectDef(Model model, String name) {
        ObjectDef od = new ObjectDef();
        od.setName(name);
        model.getObjectDefs().add(od);
        // Adding to the model's list may already set the model, so it is set here only when that
        // did not happen; the table name below is asked of the model.
        if (od.getModel() == null) od.setModel(model);
        od.setDataSourceName(model.getDefaultTableName(od));
        return od;
    }

    public static Property newProperty(ObjectDef od, String name, String type) {
        Property prop = new Property();
        // The property is added before it is named and typed, the order "new Property" uses. The
        // changes test expects one change that carries the final name and type.
        od.getProperties().add(prop);
        prop.setName(name);
        prop.setType(type);
        return prop;
    }

    /** As the Model editor does when a database type is picked: its settings copied into the model's. */
    void useDatabase(int databaseType) {
        // Copied into the model's own DBMetaData, so the generators and OAType.getSqlType, which
        // ask the model, see the new type.
        new DBMetaData(databaseType, null, null, "driver" + databaseType, "jdbc:test:" + databaseType).copyInto(model.getDBMetaData());
    }

    /** Where the Generators menu writes: root / source directory / package. */
    File packageDir() {
        return ModelDelegate.getPackageDirectory(model);
    }

    static String read(File dir, String relativePath) throws IOException {
        return Files.readString(new File(dir, relativePath).toPath());
    }

    static void assertHas(String text, String... parts) {
        for (String part : parts) {
            // The message is built only when a part is missing, and it shows the whole text.
            assertTrue(text.contains(part), () -> "missing \"" + part + "\" in:\n" + text);
        }
    }
}
