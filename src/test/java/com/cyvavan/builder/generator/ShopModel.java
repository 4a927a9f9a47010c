package com.cyvavan.builder.generator;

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
 */
final class ShopModel {
    final Model model = new Model();
    final ObjectDef customer;
    final ObjectDef invoice;
    final Property name;
    final Property total;
    final Link link;

    ShopModel(Path root) {
        model.setName("Shop");
        model.setPackageName("com.acme.shop");
        model.setRootDirectory(root.toString());
        customer = newObjectDef("Customer");
        name = newProperty(customer, "name", "String");
        name.setMaxLength(40);
        name.setIndex(true);
        invoice = newObjectDef("Invoice");
        total = newProperty(invoice, "total", "double");
        link = new Link(customer, invoice);
        model.getLinks().add(link);
    }

    private ObjectDef newObjectDef(String name) {
        ObjectDef od = new ObjectDef();
        od.setName(name);
        model.getObjectDefs().add(od);
        if (od.getModel() == null) od.setModel(model);
        od.setDataSourceName(model.getDefaultTableName(od));
        return od;
    }

    Property newProperty(ObjectDef od, String name, String type) {
        Property prop = new Property();
        od.getProperties().add(prop);
        prop.setName(name);
        prop.setType(type);
        return prop;
    }

    /** As the Model editor does when a database type is picked: its settings copied into the model's. */
    void useDatabase(int databaseType) {
        new DBMetaData(databaseType, null, null, "driver" + databaseType, "jdbc:test:" + databaseType).copyInto(model.getDBMetaData());
    }

    /** Where the Generators menu writes: root / source directory / package. */
    File packageDir() {
        return ModelDelegate.getPackageDirectory(model);
    }

    static String read(File dir, String relativePath) throws IOException {
        return Files.readString(new File(dir, relativePath).toPath());
    }
}
