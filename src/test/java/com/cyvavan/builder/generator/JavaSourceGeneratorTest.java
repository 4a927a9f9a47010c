/*
 * Runs the Java source generators on a shop model with customers and invoices, built fresh in a
 * temp directory for each test. Each test then reads the written files back and checks for exact
 * snippets with assertHas, so a change in a generator's spacing or naming breaks these tests. Some
 * tests first change the model (keys, links, search inputs, sort paths) to steer the generator
 * into a particular branch. The editors' code builders are checked by compiling or parsing their
 * output with javacErrors.
 */
package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.generator.jfc.HtmlReportGenerator;
import com.cyvavan.builder.generator.model.DataGenerator;
import com.cyvavan.builder.model.ApiMethod;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.FilterDelegate;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.builder.model.ObjectCallbackTypeDelegate;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.SortByProperty;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import com.sun.source.util.JavacTask;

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
    /**
     * A fresh ShopModel per test, so no change made by one test reaches another.
     */
    ShopModel shop;
    /**
     * The package directory of the generated code; the file paths read in the tests are relative
     * to it.
     */
    File dir;

    @BeforeEach
    void setUp() {
        shop = new ShopModel(root);
        dir = shop.packageDir();
    }

    @Test
    void oaObjectClasses() throws Exception {
        // ObjectGenerator is given the package directory and writes below it into model/oa,
        // model/oa/search and model/oa/method.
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
    void oaObjectClassLoadsAGuidForeignKey() throws Exception {
        // The Customer key "id" is made a GUID, so an Invoice loads its customer foreign key as a
        // string.
        shop.customer.getProperties().find("Name", "id").setType("GUID");
        new ObjectGenerator().generateCode(shop.model, dir.getPath(), new JLabel(), null);

        // The expected text includes the exact line breaks and indentation, and the column number
        // 4 of the result set.
        assertHas(ShopModel.read(dir, "model/oa/Invoice.java"),
                "String customerFkey = rs.getString(4);\n        if (customerFkey != null && customerFkey.length() > 0) {\n"
                + "            setFkeyProperty(P_Customer, customerFkey);\n        }\n");
    }

    @Test
    void searchClassesKeepTheirNullOptionsApart() throws Exception {
        // a boolean (which gets the "null" and "not null" options), a calculated number searched
        // by range, and a many link with the "null" option
        ShopModel.newProperty(shop.invoice, "paid", "boolean");
        // A search input on the boolean, which gets both the "null" and "not null" options.
        InputProperty paid = new InputProperty();
        shop.invoice.getSearchInputProperties().add(paid);
        paid.setPropertyPath(new PropertyPath(shop.invoice, "paid"));
        CalcProperty due = new CalcProperty();
        shop.invoice.getCalcProperties().add(due);
        due.setName("due");
        due.setType("int");
        InputProperty dueRange = new InputProperty();
        shop.invoice.getSearchInputProperties().add(dueRange);
        dueRange.setPropertyPath(new PropertyPath(shop.invoice, "due"));
        // A range input gives the search class a second bound, P_Due2, next to P_Due.
        dueRange.setInputType(InputProperty.INPUTTYPE_Range);
        InputProperty invoices = new InputProperty();
        shop.customer.getSearchInputProperties().add(invoices);
        invoices.setPropertyPath(new PropertyPath(shop.customer, "invoices"));
        invoices.setInputType(InputProperty.INPUTTYPE_Many);
        // The null option on a many link must become its own invoicesUseNull flag.
        invoices.setNullOption(true);
        new ObjectGenerator().generateCode(shop.model, dir.getPath(), new JLabel(), null);

        // a "null" flag and a value never both go into the query; a lower bound alone is matched
        // in memory as the query matches it, by equality
        assertHas(ShopModel.read(dir, "model/oa/search/InvoiceSearch.java"),
                "else if (!isNull(P_Paid)) {",
                "if (isNull(P_Due2) && !OACompare.isEqual(searchInvoice.getDue(), due)) return false;");
        assertHas(ShopModel.read(dir, "model/oa/search/CustomerSearch.java"),
                "protected boolean invoicesUseNull;", "return invoicesUseNull;");
    }

    @Test
    void methodClassHasNoNullOptionFlags() throws Exception {
        Method m = new Method();
        shop.customer.getMethods().add(m);
        m.setName("doIt");
        InputProperty ip = new InputProperty();
        m.getInputProperties().add(ip);
        // The input is tied to the customer but has its own boolean property, not one of the
        // model's.
        ip.setObjectDef(shop.customer);
        Property flag = new Property();
        flag.setType("boolean");
        ip.setPropertyDef(flag);
        flag.setName("flag");
        new ObjectGenerator().generateCode(shop.model, dir.getPath(), new JLabel(), null);

        String text = ShopModel.read(dir, "model/oa/method/CustomerDoItMethod.java");
        assertHas(text, "protected boolean flag;");
        // "UseN" would match both UseNull and UseNotNull, so neither flag is written for a
        // method's inputs.
        assertFalse(text.contains("UseN"), text);
    }

    @Test
    void oaModelClasses() throws Exception {
        // Unlike ObjectGenerator, ModelGenerator is given the model directory itself.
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
        // The delegate generator writes CustomerDelegate and InvoiceDelegate; the list getter in
        // CustomerDelegate reads the link written into the POJOs.
        new PojoDelegateGenerator().generateCode(shop.model, dir.getPath() + "/delegate/pojo", new JLabel(), null);

        assertHas(ShopModel.read(dir, "model/pojo/Customer.java"),
                "package com.acme.shop.model.pojo;", "public class Customer",
                "protected volatile LocalDateTime created;", "public String getName()", "Invoice");
        assertHas(ShopModel.read(dir, "model/pojo/Invoice.java"), "public class Invoice", "getTotal()", "getCustomer()");
        assertHas(ShopModel.read(dir, "delegate/pojo/CustomerDelegate.java"),
                "public class CustomerDelegate", "public static List<Invoice> getInvoices(Customer customer)");
        assertHas(ShopModel.read(dir, "delegate/pojo/InvoiceDelegate.java"), "public class InvoiceDelegate");
    }

    /** As "POJOs" writes them: customer and invoice, with the Customer key kept out of the POJO. */
    private String pojo(String name) throws Exception {
        shop.customer.setCreatePojo(true);
        shop.invoice.setCreatePojo(true);
        // The Customer's own key "id" is kept out of its POJO; the Invoice then refers to a
        // customer by other means.
        shop.customer.getProperties().find("name", "id").setNoPojo(true);
        new PojoGenerator().generateCode(shop.model, dir.getPath() + "/model/pojo", null, new JLabel(), null);
        return ShopModel.read(dir, "model/pojo/" + name + ".java");
    }

    @Test
    void pojoLeavesOutWhatIsNotInThePojo() throws Exception {
        shop.name.setNoPojo(true);
        // The default value must not lead to an assignment, because name is not in the POJO.
        shop.name.setDefaultValue("\"none\"");

        // no key of its own, its invoices referenced by their keys
        String text = pojo("Customer");
        // Without its own key, Customer refers to its invoices through Jackson identity
        // references.
        assertHas(text, "import com.fasterxml.jackson.annotation.*;", "@JsonIdentityReference");
        assertFalse(text.contains("this.name = "), text);
    }

    @Test
    void pojoValueReachedThroughTwoLinks() throws Exception {
        // a customer is matched by its company, whose key is a code; a Store owns its customers,
        // each unique by its company
        ObjectDef company = ShopModel.newObjectDef(shop.model, "Company");
        company.setCreatePojo(true);
        // A String key, so the derived field below is a String.
        company.getProperties().find("name", "id").setType("String");
        shop.model.getLinks().add(new Link(company, shop.customer));
        ObjectDef store = ShopModel.newObjectDef(shop.model, "Store");
        store.setCreateOne(true);
        Link storeLink = new Link(store, shop.customer);
        shop.model.getLinks().add(storeLink);
        storeLink.getToLinkProperty().setOwned(true);
        // A store's customers are owned and unique by their company, so a customer is matched by
        // its company's key.
        storeLink.getToLinkProperty().setUniquePropertyPath(new PropertyPath(shop.customer, "company"));

        // The Invoice POJO holds the company key it reaches through customer → company, and
        // compares a new value with company.getId().
        assertHas(pojo("Invoice"), "protected volatile String companyId;", "if (!newValue.equals(company.getId())) {");
    }

    @Test
    void oaDataSourceOrm() throws Exception {
        // DataSourceGenerator is given a target file, not a directory.
        new DataSourceGenerator().generateCode(shop.model, dir.getPath() + "/datasource/DataSource.java", new JLabel(), null);

        // The Column check includes the length 40 that the shop model gives the name property.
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
    void daoJdbcClassesWithACompoundKeyAndSortByJoins() throws Exception {
        // Customer keyed by id and code; Invoices preselected, sorted by their Customer's and Store's names;
        // a Store's name and email each unique
        ShopModel.newProperty(shop.customer, "code", "String").setKey(true);
        ObjectDef store = ShopModel.newObjectDef(shop.model, "Store");
        for (String name : List.of("name", "email")) {
            Property p = ShopModel.newProperty(store, name, "String");
            p.setIndex(true);
            // Both properties are unique indexes, which gives a getOrCreateUnique for each and one
            // for both together.
            p.setUnique(true);
        }
        shop.model.getLinks().add(new Link(store, shop.invoice));
        shop.invoice.setPreSelect(true);
        for (String path : List.of("customer.name", "store.name")) {
            SortByProperty sp = new SortByProperty();
            sp.setPropertyPath(new PropertyPath(shop.invoice, path));
            // Sorting by customer.name and store.name makes the Invoice DAO join both tables.
            shop.invoice.getSortByProperties().add(sp);
        }
        new DaoGenerator().generateCode(shop.model, dir.getPath() + "/dao", new JLabel(), null);
        new SpringDaoGenerator().generateCode(shop.model, dir.getPath() + "/spring", new JLabel(), null);
        // The plain DAO and the Spring DAO go into separate directories, so their same-named
        // classes do not overwrite each other.
        new RowMapperGenerator().generateCode(shop.model, dir.getPath() + "/spring/rowmapper", new JLabel(), null);

        assertHas(ShopModel.read(dir, "dao/CustomerDao.java"),
                "select(null, whereClause, whereParams, null, (max > 0 ? 1 : 0), max);",
                "if (customer != null) lock(customer.getId(), customer.getCode());", "public void lock(final int id, final String code) {",
                "\" WHERE \" + COLUMN_Id + \" = :\" + PROPERTY_Id + \" AND \" + COLUMN_Code + \" = :\" + PROPERTY_Code + \" FOR UPDATE\";");
        String invoiceDao = ShopModel.read(dir, "dao/InvoiceDao.java");
        assertHas(invoiceDao, "String join = \"LEFT JOIN \" + JOIN_Customer;", "join += \" LEFT JOIN \" + JOIN_Store;",
                "on (\" + TableName + \".\" + COLUMN_CustomerId + \" , \" + TableName + \".\" + COLUMN_CustomerCode + \") = (\" + LINKONE_Customer + \".\" + CustomerDao.COLUMN_Id + \" , \" + LINKONE_Customer + \".\" + CustomerDao.COLUMN_Code + \")\";");
        // Splitting with limit -1 keeps a trailing empty part, so parts - 1 is the number of
        // occurrences. For example, "a X b" splits into 2 parts, which means 1 occurrence: the
        // second join is appended with += rather than declared again.
        assertEquals(1, invoiceDao.split("String join =", -1).length - 1);
        // each getOrCreateUnique, the one for both indexes too, looks up with a finder that is generated
        String storeDao = ShopModel.read(dir, "dao/StoreDao.java");
        assertHas(storeDao, "getOrCreateUniqueNameAndEmail(");
        // Each call "= getStoreForX(" found in StoreDao must have a matching method declaration.
        // If no call is found, the loop checks nothing.
        Matcher finder = Pattern.compile("= (getStoreFor\\w+)\\(").matcher(storeDao);
        while (finder.find()) assertHas(storeDao, "public Store " + finder.group(1) + "(");
        assertHas(ShopModel.read(dir, "spring/CustomerDao.java"), "select(null, whereClause, whereParams, null, (max > 0 ? 1 : 0), max);");
        assertHas(ShopModel.read(dir, "spring/rowmapper/InvoiceRowMapper.java"),
                "on (\" + TableName + \".\" + COLUMN_CustomerId + \" , \" + TableName + \".\" + COLUMN_CustomerCode + \") = (\" + CustomerRowMapper.TableName + \".\" + CustomerRowMapper.COLUMN_Id + \" , \" + CustomerRowMapper.TableName + \".\" + CustomerRowMapper.COLUMN_Code + \")\";");
    }

    @Test
    void springDaoOfAPreSelectedSortedObject() throws Exception {
        shop.customer.setPreSelect(true);
        shop.customer.setSortPropertyPath(new PropertyPath(shop.customer, "name"));
        // Two sort properties, with name also set as the sort path.
        for (String pp : new String[] {"name", "created"}) {
            SortByProperty sp = new SortByProperty();
            shop.customer.getSortByProperties().add(sp);
            sp.setPropertyPath(new PropertyPath(shop.customer, pp));
        }
        new SpringDaoGenerator().generateCode(shop.model, dir.getPath() + "/dao", new JLabel(), null);

        String text = ShopModel.read(dir, "dao/CustomerDao.java");
        // getCustomers declares its sort once, as a statement
        assertEquals(2, text.split("String sortBy = ").length, text);
        assertHas(text, "String sortBy = CustomerRowMapper.COLUMN_Name;");
        // the insert's VALUES are named parameters (":name")
        assertHas(text, "sql += getPropertyNames(\":\", ", "propertyNames += prefix + prop;");
    }

    @Test
    void dataGenerator() throws Exception {
        File file = new File(dir, "util/DataGenerator.java");
        file.getParentFile().mkdirs();
        // DataGenerator writes to a Writer, so the test makes the directory itself;
        // try-with-resources closes the file before it is read.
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
        // The unit test directory comes from the model and must lie under the root's src/test/java
        // plus the package path.
        File dirTest = ModelDelegate.getUnitTestDirectory(shop.model);
        new UnitTestGenerator().generateCode(shop.model, dirTest.getPath(), new JLabel(), null);

        assertEquals(new File(root.toFile(), "src/test/java/com/acme/shop"), dirTest);
        assertHas(ShopModel.read(dirTest, "model/oa/CustomerTest.java"), "package com.acme.shop.model.oa;", "public class CustomerTest");
        assertHas(ShopModel.read(dirTest, "model/oa/InvoiceTest.java"), "public class InvoiceTest");
    }

    @Test
    void javaTypeFollowsThePropertyType() {
        // With the wrapper flag set, a double property is typed as the boxed Double.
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
        // A model-wide flag, set after the Currency property, still changes its Java type, so the
        // type is computed on each call.
        shop.model.setUseDoubleInsteadOfBigDecimal(true);
        assertEquals("double", OAType.getJavaType(shop.name));
    }

    @Test
    void linkDescriptionWithQuotesAndLinesIsWrittenAsAStringLiteral() throws Exception {
        // Quotes and a line break must be escaped in the generated annotation. The from-link's
        // text goes into Invoice.java and the to-link's text into Customer.java.
        shop.link.getFromLinkProperty().setDescription("The \"bill-to\" customer,\nnot the payer");
        shop.link.getToLinkProperty().setDescription("Bills \"sent\"\nto the customer");
        new ObjectGenerator().generateCode(shop.model, dir.getPath(), new JLabel(), null);

        assertHas(ShopModel.read(dir, "model/oa/Invoice.java"), "description = \"The \\\"bill-to\\\" customer,\\nnot the payer\"");
        assertHas(ShopModel.read(dir, "model/oa/Customer.java"), "description = \"Bills \\\"sent\\\"\\nto the customer\"");
    }

    @Test
    void htmlReportShowsAFloatWithItsDecimalPlaces() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Overriding p collects each generated line into sb; the indent is dropped.
        new HtmlReportGenerator() {
            @Override
            protected void p(String line, int indentSpaces) {
                sb.append(line).append('\n');
            }
        }.generateCode(shop.invoice);

        // The expected tag is total written with its format string.
        assertHas(sb.toString(), "<%=total, '7R2,'%>");
    }

    @Test
    void codeOfTheEditorsGenerateButtonsCompiles() throws Exception {
        // API method editor: a method answering the customer's name
        ApiMethod am = new ApiMethod();
        am.setName("customerName");
        InputProperty out = new InputProperty();
        out.setPropertyDef(shop.name);
        am.getOutputProperties().add(out);
        // The collector receives warnings as well as errors, so an empty list means the code
        // compiled with no diagnostics of any kind.
        assertEquals(List.of(), javacErrors(am.createCode(), false));

        // Method editor: a method run on many customers at once, with no input
        Method m = new Method();
        m.setName("ship");
        shop.customer.getMethods().add(m);
        m.setSupportsMultipleAtOnce(true);
        // With multiple-at-once supported, the code calls ship on each customer. It is only
        // matched as text, not compiled.
        assertHas(m.createCode(), "customer.ship();");

        // callbacks of a property that updates and renders its label
        for (String type : new String[] {"UpdateLabel", "RenderLabel"}) {
            ObjectCallbackType oct = new ObjectCallbackType();
            oct.setName(type);
            shop.name.getObjectCallbackTypes().add(oct);
        }
        // Both callback types are on one property, so code they share must not be declared twice.
        List<String> errors = javacErrors(ObjectCallbackTypeDelegate.createCallbackCode(shop.name), false);
        // Only duplicate-definition errors fail the test; other diagnostics from the callback code
        // are let through.
        assertEquals(List.of(), errors.stream().filter(e -> e.equals("compiler.err.already.defined")).collect(Collectors.toList()));
    }

    @Test
    void filterCodeTestsEachInputOnItsPathAndParses() throws Exception {
        // Object editor > Filters > Generate Code: a new input (no path), then the customer's name
        // with the null option and as a range with the not null option
        Filter filter = new Filter();
        filter.setObjectDef(shop.invoice);
        InputProperty ip = new InputProperty();
        Property code = new Property();
        code.setName("code");
        code.setType("String");
        ip.setPropertyDef(code);
        filter.getInputProperties().add(ip);
        ip = new InputProperty(new PropertyPath(shop.invoice, "customer.name"));
        ip.setInputType(1);
        ip.setNullOption(true);
        filter.getInputProperties().add(ip);
        ip = new InputProperty(new PropertyPath(shop.invoice, "customer.name"));
        ip.setInputType(2);
        ip.setNotNullOption(true);
        filter.getInputProperties().add(ip);
        // The first input has no path, so it must still produce code that parses.
        String s = FilterDelegate.createCode(filter);

        assertHas(s, "if (this.name != null) {", "if (customer.getName() == null) return false;",
                "customer.getName().compareTo(this.name2) > 0) return false;");
        // a path whose checks pass sets the result
        assertTrue(s.lastIndexOf("bResult = true;") > s.lastIndexOf("bResult = false;"), s);
        // Parsing only catches syntax errors; names that cannot be resolved are not checked.
        assertEquals(List.of(), javacErrors(s, true));

        // two inputs on the object's own name: the local they read is declared once
        filter = new Filter();
        filter.setObjectDef(shop.customer);
        filter.getInputProperties().add(new InputProperty(new PropertyPath(shop.customer, "name")));
        // Two inputs on the same path once declared the local they read twice, which the compile
        // step reports as already.defined.
        filter.getInputProperties().add(new InputProperty(new PropertyPath(shop.customer, "name")));
        List<String> errors = javacErrors(FilterDelegate.createCode(filter), false);
        assertEquals(List.of(), errors.stream().filter(e -> e.equals("compiler.err.already.defined")).collect(Collectors.toList()));
    }

    /** The codes of javac's errors for the members in a class of their own, parsed only or compiled. */
    private static List<String> javacErrors(String members, boolean parseOnly) throws Exception {
        // The source is held in memory: getCharContent wraps the members in a class named
        // Generated, with imports for JLabel and com.cyvavan.object.
        JavaFileObject src = new SimpleJavaFileObject(URI.create("string:///Generated.java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return "import javax.swing.JLabel;\nimport com.cyvavan.object.*;\nclass Generated {\n" + members + "}\n";
            }
        };
        DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<>();
        // -proc:none turns off annotation processing. The test's own classpath lets the generated
        // code resolve the program's classes. Diagnostics go to the collector rather than to a
        // writer.
        JavacTask task = (JavacTask) ToolProvider.getSystemJavaCompiler().getTask(null, null, diags,
                List.of("-proc:none", "-cp", System.getProperty("java.class.path")), null, List.of(src));
        // parse checks syntax only, while analyze also resolves names and types, which duplicate
        // definitions need.
        if (parseOnly) task.parse();
        else task.analyze();
        // Only each diagnostic's code, such as "compiler.err.already.defined", is returned, not
        // its message or position.
        return diags.getDiagnostics().stream().map(Diagnostic::getCode).collect(Collectors.toList());
    }
}
