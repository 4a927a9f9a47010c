/*
 * Tests for the Tools menu jobs: reading Java object classes into a model with
 * SourceImportController, moving properties between Objects with FrameController.moveProperties
 * and its Undo, and archiving generated files with ArchiveUnneededFilesController. importObjects
 * makes new Objects from chosen files. parseSourceCode walks a directory and updates only Objects
 * the model already has, and it reports skipped or unreadable files in getMessages. Each test
 * builds its model with ShopModel helpers under the temp directory root, so generated, parsed and
 * archived files all stay in it. Where a count is asserted, the controller's messages are passed
 * as the failure text.
 */
package com.cyvavan.builder.control;

import static com.cyvavan.builder.generator.ShopModel.newModel;
import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static com.cyvavan.builder.generator.ShopModel.newProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.generator.ObjectGenerator;
import com.cyvavan.builder.generator.ShopModel;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAConsole;
import com.cyvavan.undo.OAUndoManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Tools menu: Import new Objects and Parse source code (SourceImportController, called by
 * FrameController with the chosen files or the import directory), Split Object (the move that
 * FrameController's SplitObjectController subclass does) and Archive unneeded files.
 */
class ImportTest {
    /**
     * JUnit gives each test its own fresh temp directory here.
     */
    @TempDir
    Path root;

    /** The first console in c. */
    private static OAConsole console(Container c) {
        // Depth-first search, where a console is checked before its children. Returns the first
        // OAConsole found, or null.
        for (Component comp : c.getComponents()) {
            OAConsole con = comp instanceof OAConsole ? (OAConsole) comp : comp instanceof Container ? console((Container) comp) : null;
            if (con != null) return con;
        }
        return null;
    }

    /** name:type:maxLength:key of each property, and name:type:toObject of each link end. */
    private static List<String> describe(ObjectDef od) {
        // Properties come first, then link ends, each in hub order. Comparing two lists therefore
        // also compares order, and the last field of a link entry is whether the end is owned.
        List<String> al = new ArrayList<String>();
        for (Property p : od.getProperties()) {
            al.add(p.getName() + ":" + p.getType() + ":" + p.getMaxLength() + ":" + p.getUniqueId());
        }
        for (LinkProperty lp : od.getLinkProperties()) {
            al.add(lp.getName() + ":" + lp.getType() + ":" + lp.getObjectDef().getName() + ":" + lp.getOwned());
        }
        return al;
    }

    @Test
    void generatedObjectClassesImportedAgainGiveTheSameModel() throws Exception {
        Files.createDirectories(root.resolve("gen"));
        ShopModel shopModel = new ShopModel(root.resolve("gen"));
        Model shop = shopModel.model;
        // Two extra properties (Currency and boolean) and an owned link end widen what the round
        // trip must carry.
        newProperty(shopModel.customer, "balance", "Currency");
        newProperty(shopModel.invoice, "paid", "boolean");
        shopModel.link.getToLinkProperty().setOwned(true); // Customer.invoices owns its Invoices
        // The generated classes are expected in model/oa under the model's package directory,
        // which is where the import reads them from.
        File dir = new File(ModelDelegate.getPackageDirectory(shop), "model/oa");
        new ObjectGenerator().generateCode(shop, ModelDelegate.getPackageDirectory(shop).getPath(), new JLabel(), null);

        Model fresh = newModel(root, "Fresh");
        // The generated Customer and Invoice files are imported into a new empty model. Both must
        // come back as Objects, with one link between them and the same describe output as the
        // originals.
        SourceImportController sic = new SourceImportController(fresh);
        List<ObjectDef> al = sic.importObjects(new File[] { new File(dir, "Customer.java"), new File(dir, "Invoice.java") });

        assertEquals(2, al.size(), sic.getMessages().toString());
        assertEquals(1, fresh.getLinks().getSize());
        for (ObjectDef od : shop.getObjectDefs()) {
            ObjectDef od2 = fresh.getObjectDefs().find("name", od.getName());
            assertNotNull(od2, od.getName());
            assertEquals(describe(od), describe(od2), od.getName());
        }

        // a class already in the model is not imported again, and adds no second link
        sic = new SourceImportController(fresh);
        assertTrue(sic.importObjects(new File[] { new File(dir, "Customer.java") }).isEmpty());
        assertEquals(2, fresh.getObjectDefs().getSize());
        assertEquals(1, fresh.getLinks().getSize());
    }

    @Test
    void parseSourceCodeUpdatesTheObjectsOfTheModel() throws Exception {
        // The class sits several directories below root/src, and parseSourceCode is given
        // root/src, so files in subdirectories are found.
        Path src = Files.createDirectories(root.resolve("src/com/acme/shop/model/oa"));
        Files.writeString(src.resolve("Customer.java"), String.join("\n",
                "package com.acme.shop.model.oa;",
                "@OAClass(pluralName = \"Customers\")",
                "public class Customer extends OAObject {",
                "    public static final String P_Name = \"name\";",
                "    public static final String P_Email = \"email\";",
                "    @OAProperty(maxLength = 60)",
                "    public String getName() { return name; }",
                "    @OAProperty(maxLength = 75)",
                "    public String getEmail() { return email; }",
                "    @OAProperty(isFkeyOnly = true)",
                "    public Integer getRegionId() { return null; }",
                "}"));
        // not an object class, and a file that is not Java
        Files.writeString(src.resolve("Util.java"), "package x; public class Util { public String getName() { return null; } }");
        // Broken.java ends after the class header, so it cannot be parsed.
        Files.writeString(src.resolve("Broken.java"), "public class Broken extends OAObject {");

        Model model = newModel(root, "Shop");
        ObjectDef customer = newObjectDef(model, "Customer");
        // Customer's name starts typed int, so the change to String shows that the parse updated
        // it.
        Property name = newProperty(customer, "name", "int");
        SourceImportController sic = new SourceImportController(model);
        sic.parseSourceCode(root.resolve("src").toFile());

        // the type and length of name are updated, email is added, the fkey property is not
        assertSame(name, customer.getProperties().find("name", "name"));
        assertEquals("String", name.getType());
        assertEquals(60, name.getMaxLength());
        Property email = customer.getProperties().find("name", "email");
        assertNotNull(email);
        assertEquals(75, email.getMaxLength());
        // A getter marked isFkeyOnly gets no property.
        assertNull(customer.getProperties().find("name", "regionId"));
        // no Object is made for a class the model does not have
        assertEquals(1, model.getObjectDefs().getSize());
        // Both skipped files are reported in the messages, each named by file or class.
        assertTrue(sic.getMessages().stream().anyMatch(s -> s.startsWith("Broken.java: could not be read")), sic.getMessages().toString());
        assertTrue(sic.getMessages().stream().anyMatch(s -> s.contains("Util is not an object class")), sic.getMessages().toString());
    }

    @Test
    void importReadsTheStaticObjectInfoBlockOfOlderClasses() throws Exception {
        Path src = Files.createDirectories(root.resolve("old"));
        // Older classes declare properties through getters and setters with P_ constants, and keys
        // and links through a static OAObjectInfo block.
        Files.writeString(src.resolve("Order.java"), String.join("\n",
                "public class Order extends OAObject {",
                "    public static final String P_Code = \"code\";",
                "    public static final String P_Count = \"count\";",
                "    public String getCode() { return code; }",
                "    public void setCode(String s) { code = s; }",
                "    public int getCount() { return count; }",
                "    public void setCount(int i) { count = i; }",
                "    public String getLabel() { return code; }", // no setter and no constant: not a property
                "    public Hub<Item> getItems() { return null; }",
                "    static {",
                "        oaObjectInfo = new OAObjectInfo(new String[] {\"code\"});",
                "        oaObjectInfo.addLink(new OALinkInfo(\"items\", Item.class, OALinkInfo.MANY, true, true, \"order\", true));",
                "    }",
                "}"));
        Files.writeString(src.resolve("Item.java"), String.join("\n",
                "public class Item extends OAObject {",
                "    static {",
                "        oaObjectInfo = new OAObjectInfo(new String[] {});",
                "        oaObjectInfo.addLink(new OALinkInfo(\"order\", Order.class, OALinkInfo.ONE, false, false, \"items\"));",
                "        oaObjectInfo.addLink(new OALinkInfo(\"spare\", Order.class, OALinkInfo.ONE, false, false, \"spareOf\"));",
                "    }",
                "}"));
        Model model = newModel(root, "Shop");
        SourceImportController sic = new SourceImportController(model);
        // Order and Item are given together, so each link can be paired with its reverse end.
        sic.importObjects(new File[] { src.resolve("Order.java").toFile(), src.resolve("Item.java").toFile() });

        ObjectDef order = model.getObjectDefs().find("name", "Order");
        ObjectDef item = model.getObjectDefs().find("name", "Item");
        Property code = order.getProperties().find("name", "code");
        // code is in the name list passed to OAObjectInfo, and it is imported as a unique id.
        assertTrue(code.getUniqueId());
        // count keeps the int type of its getter and setter.
        assertEquals("int", order.getProperties().find("name", "count").getType());
        assertNull(order.getProperties().find("name", "label"));

        // items/order is one link, the MANY end owned; spare has no reverse in the source: its
        // reverse end is the MANY "spareOf"
        assertEquals(2, model.getLinks().getSize());
        // items is the MANY end on Order, points at Item and is owned. Its reverse end is Item's
        // ONE "order".
        LinkProperty items = order.getLinkProperties().find("name", "items");
        assertEquals(LinkProperty.TYPE_Many, items.getType());
        assertSame(item, items.getObjectDef());
        assertTrue(items.getOwned());
        assertEquals(LinkProperty.TYPE_One, item.getLinkProperties().find("name", "order").getType());
        assertEquals(LinkProperty.TYPE_One, item.getLinkProperties().find("name", "spare").getType());
        assertEquals(LinkProperty.TYPE_Many, order.getLinkProperties().find("name", "spareOf").getType());
    }

    @Test
    void splitObjectMovesThePropertiesAndUndoPutsThemBack() {
        Model model = newModel(root, "Shop");
        ObjectDef customer = newObjectDef(model, "Customer");
        Property street = newProperty(customer, "street", "String");
        Property city = newProperty(customer, "city", "String");
        ObjectDef address = newObjectDef(model, "Address");
        newProperty(address, "city", "String");
        // A link between Address and Customer exists before the move.
        model.getLinks().add(new Link(address, customer));

        // street and city move from Customer to Address as the same Property objects.
        FrameController.moveProperties(customer, address, new Property[] { street, city });
        assertSame(address, street.getObjectDef());
        assertNull(customer.getProperties().find("name", "street"));
        assertSame(street, address.getProperties().find("name", "street"));
        // Address has a city already: the moved one is renamed
        assertEquals("city_copy", city.getName());
        assertSame(city, address.getProperties().find("name", "city_copy"));

        // undoLast takes back the move as its last undoable step, so street is back on Customer
        // and gone from Address.
        OAUndoManager.undoLast();
        assertSame(customer, street.getObjectDef());
        assertSame(street, customer.getProperties().find("name", "street"));
        assertFalse(address.getProperties().contains(street));
    }

    @Test
    void archiveMovesTheFilesOfAnObjectNoLongerInTheModel() throws Exception {
        Model model = newModel(root, "Shop");
        newObjectDef(model, "Customer");
        File pkg = ModelDelegate.getPackageDirectory(model);
        File oa = new File(pkg, "model/oa");
        oa.mkdirs();
        // Customer and Coupon start with the generated marker. Helper has it only on its last
        // line.
        Files.writeString(new File(oa, "Customer.java").toPath(), "// Generated by OABuilder\npublic class Customer {}");
        Files.writeString(new File(oa, "Coupon.java").toPath(), "// Generated by OABuilder\npublic class Coupon {}");
        Files.writeString(new File(oa, "Helper.java").toPath(), "public class Helper {}\n// Generated by OABuilder");
        // The controller gets a Hub of models with the model set as active.
        Hub<Model> hubModel = new Hub<Model>(Model.class);
        hubModel.add(model);
        hubModel.setAO(model);

        JFrame frame = new JFrame();
        try {
            ArchiveUnneededFilesController control = new ArchiveUnneededFilesController(frame, hubModel);
            // show starts a new session and shows its dialog (owned by the frame, disposed with it)
            SwingUtilities.invokeAndWait(control::show);
            control.scan();
            // a second Scan starts the dialog's console afresh
            control.scan();
            // An empty task waits for console writes already queued on the event thread before the
            // text is read.
            SwingUtilities.invokeAndWait(() -> {});
            // The dialog is the frame's first owned window. "Scanning for" must appear once, at
            // the start, after two scans.
            String text = console(frame.getOwnedWindows()[0]).getText();
            assertTrue(text.startsWith("Scanning for") && text.indexOf("Scanning for", 1) < 0, text);
            control.archive();
        }
        finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }

        // Only Coupon is moved, because it is generated but no longer an Object in the model.
        // Customer is still in the model and Helper stays, so both remain.
        assertFalse(new File(oa, "Coupon.java").exists());
        // The archived file lands under root/archive, keeping its model/oa path.
        assertTrue(new File(root.toFile(), "archive/model/oa/Coupon.java").exists());
        assertTrue(new File(oa, "Customer.java").exists());
        assertTrue(new File(oa, "Helper.java").exists());
    }
}
