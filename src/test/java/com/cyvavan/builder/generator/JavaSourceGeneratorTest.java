package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.generator.model.DataGenerator;
import com.cyvavan.builder.model.OAType;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Generators menu's Java source jobs, each called as FrameController calls it, on the shop
 * model: every object gets its class with its properties and link methods.
 */
class JavaSourceGeneratorTest {
    @TempDir
    Path root;
    ShopModel shop;
    File dir;

    @BeforeEach
    void setUp() {
        shop = new ShopModel(root);
        dir = shop.packageDir();
    }

    @Test
    void oaObjectClasses() throws Exception {
        new ObjectGenerator().generateCode(shop.model, dir.getPath(), new JLabel(), null);

        assertHas(ShopModel.read(dir, "model/oa/Customer.java"),
                "package com.acme.shop.model.oa;", "public class Customer extends OAObject",
                "@OAId", "public int getId()", "public OADateTime getCreated()", "public String getName()",
                "@OAIndex(name = \"CustomerName\"", "public Hub<Invoice> getInvoices()");
        assertHas(ShopModel.read(dir, "model/oa/Invoice.java"),
                "public class Invoice extends OAObject", "public double getTotal()",
                "public Customer getCustomer()", "public void setCustomer(Customer newValue)",
                "reverseName = Customer.P_Invoices");
    }

    @Test
    void oaModelClasses() throws Exception {
        new ModelGenerator().generateCode(shop.model, dir.getPath() + "/model", new JLabel(), null);

        assertHas(ShopModel.read(dir, "model/CustomerModel.java"),
                "package com.acme.shop.model;", "public class CustomerModel extends OAObjectModel",
                "public Hub<Invoice> getInvoices()");
        assertHas(ShopModel.read(dir, "model/InvoiceModel.java"),
                "public class InvoiceModel extends OAObjectModel", "public Hub<Customer> getCustomerHub()");
    }

    @Test
    void pojoClassesAndTheirDelegates() throws Exception {
        shop.customer.setCreatePojo(true);
        shop.invoice.setCreatePojo(true);
        new PojoGenerator().generateCode(shop.model, dir.getPath() + "/model/pojo", null, new JLabel(), null);
        new PojoDelegateGenerator().generateCode(shop.model, dir.getPath() + "/delegate/pojo", new JLabel(), null);

        assertHas(ShopModel.read(dir, "model/pojo/Customer.java"),
                "package com.acme.shop.model.pojo;", "public class Customer",
                "protected volatile LocalDateTime created;", "public String getName()", "Invoice");
        assertHas(ShopModel.read(dir, "model/pojo/Invoice.java"), "public class Invoice", "getTotal()", "getCustomer()");
        assertHas(ShopModel.read(dir, "delegate/pojo/CustomerDelegate.java"),
                "public class CustomerDelegate", "public static List<Invoice> getInvoices(Customer customer)");
        assertHas(ShopModel.read(dir, "delegate/pojo/InvoiceDelegate.java"), "public class InvoiceDelegate");
    }

    @Test
    void oaDataSourceOrm() throws Exception {
        new DataSourceGenerator().generateCode(shop.model, dir.getPath() + "/datasource/DataSource.java", new JLabel(), null);

        assertHas(ShopModel.read(dir, "datasource/DataSource.java"),
                "package com.acme.shop.datasource;", "public class DataSource",
                "new Table(\"Customer\", Customer.class)", "new Table(\"Invoice\", Invoice.class)",
                "new Column(\"Name\", \"name\", Types.VARCHAR, 40)", "columns[0].primaryKey = true;",
                "new Index(\"CustomerName\"",
                "tables[CUSTOMER].addLink(\"invoices\", tables[INVOICE], \"customer\"",
                "tables[INVOICE].addLink(\"customer\", tables[CUSTOMER], \"invoices\"");
    }

    @Test
    void springDaoAndRowMappers() throws Exception {
        new SpringDaoGenerator().generateCode(shop.model, dir.getPath() + "/dao", new JLabel(), null);
        new RowMapperGenerator().generateCode(shop.model, dir.getPath() + "/dao/rowmapper", new JLabel(), null);

        assertHas(ShopModel.read(dir, "dao/CustomerDao.java"), "package com.acme.shop.dao;", "public class CustomerDao");
        assertHas(ShopModel.read(dir, "dao/InvoiceDao.java"),
                "public class InvoiceDao", "public List<Invoice> getInvoicesForCustomer(final Customer customer)");
        assertHas(ShopModel.read(dir, "dao/rowmapper/CustomerRowMapper.java"),
                "public class CustomerRowMapper implements RowMapper<Customer>", "TableName = \"Customer\"",
                "COLUMN_Name = \"Name\"", "customer.setName(rs.getString(COLUMN_Name));");
        assertHas(ShopModel.read(dir, "dao/rowmapper/InvoiceRowMapper.java"),
                "COLUMN_CustomerId = \"CustomerId\"", "invoice.setTotal(rs.getDouble(COLUMN_Total));");
    }

    @Test
    void dataGenerator() throws Exception {
        File file = new File(dir, "util/DataGenerator.java");
        file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file)) {
            new DataGenerator().generateCode(shop.model, w);
        }

        assertHas(ShopModel.read(dir, "util/DataGenerator.java"),
                "package com.acme.shop.util;", "public class DataGenerator",
                "public Customer createCustomer()", "public Invoice createInvoice()",
                "obj.setName(OAString.getDummyText(", "obj.getInvoices()", "obj.setTotal(");
    }

    @Test
    void unitTests() throws Exception {
        File dirTest = ModelDelegate.getUnitTestDirectory(shop.model);
        new UnitTestGenerator().generateCode(shop.model, dirTest.getPath(), new JLabel(), null);

        assertEquals(new File(root.toFile(), "src/test/java/com/acme/shop"), dirTest);
        assertHas(ShopModel.read(dirTest, "model/oa/CustomerTest.java"), "package com.acme.shop.model.oa;", "public class CustomerTest");
        assertHas(ShopModel.read(dirTest, "model/oa/InvoiceTest.java"), "public class InvoiceTest");
    }

    @Test
    void javaTypeFollowsThePropertyType() {
        shop.total.setUseWrapper(true);
        assertEquals("Double", OAType.getJavaType(shop.total));

        shop.name.setType("Date");
        assertEquals("OADate", OAType.getJavaType(shop.name));
        assertEquals("LocalDate", OAType.getPojoType(shop.name));
        shop.name.setType("DateTime");
        assertEquals("OADateTime", OAType.getJavaType(shop.name));
        shop.name.setUseTimeZone(true);
        assertEquals("ZonedDateTime", OAType.getPojoType(shop.name));

        shop.name.setType("Currency");
        assertEquals("BigDecimal", OAType.getJavaType(shop.name));
        shop.model.setUseDoubleInsteadOfBigDecimal(true);
        assertEquals("double", OAType.getJavaType(shop.name));
    }
}
