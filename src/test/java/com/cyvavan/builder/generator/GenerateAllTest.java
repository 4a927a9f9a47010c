/*
 * Drives the code generators through TestFrameController's menu items on the shop model and checks
 * fragments of the files they write. setUp makes the temporary folder the root directory, copies
 * the built template.zip into it, answers every question with OK, and makes the shop model active
 * on the AWT thread. generate clicks an item, then polls the message list until the worker reports
 * that it is done. Assertions read the generated files with ShopModel.read and assertHas. One test
 * also parses every generated Java file with javac.
 */
package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.control.TestFrameController;
import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.resource.Resource;

import com.cyvavan.jfc.OAButton;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.source.util.JavacTask;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generators > Generate All, and the Swing, web and DAO Jdbc jobs of the menu, each run through
 * FrameController's menu item on the shop model, its question answered OK. The template project is
 * the build's template.zip, put into the root directory (the test's temp folder).
 */
class GenerateAllTest {
    @TempDir
    Path root;
    ShopModel shop;
    File dir;
    TestFrameController fc;

    @BeforeEach
    void setUp() throws Exception {
        shop = new ShopModel(root);
        // The package directory that the assertions read from; the disabled-generator test checks
        // that it is never created.
        dir = shop.packageDir();
        Resource.setValue(2, "RootDirectory", root.toString());
        // Needs target/template.zip from the build; Files.copy throws if that file is absent, and
        // setUp fails.
        Files.copy(Path.of("target/template.zip"), root.resolve("template.zip"));
        AppModel app = new AppModel();
        fc = TestFrameController.create(app);
        // Every ask and askSaveChanges returns OK_OPTION, so each generator's confirmation goes
        // ahead.
        fc.answer = JOptionPane.OK_OPTION;
        app.getModelHub().add(shop.model);
        // Made active on the AWT thread, because the menu items act on the model hub's active
        // object.
        TestFrameController.onEdt(() -> app.getModelHub().setAO(shop.model));
    }

    @AfterEach
    void tearDown() throws Exception {
        fc.dispose();
        Resource.setValue(2, "RootDirectory", null);
    }

    /**
     * Clicks the generator's menu item and waits for its message when done (the generator runs
     * on a worker thread); it must say it generated title.
     */
    private void generate(JMenuItem item, String title) throws Exception {
        // Cleared first, so a message left from an earlier generate call is not taken as this
        // run's completion.
        fc.messages.clear();
        TestFrameController.onEdt(item::doClick);
        // Waits up to 60 seconds, polling every 50 ms, and then fails with the generator's title.
        long end = System.currentTimeMillis() + 60000;
        while (fc.messages.isEmpty()) {
            assertTrue(System.currentTimeMillis() < end, title + " did not finish");
            Thread.sleep(50);
        }
        // Only the first message is checked; for example, "OAJFC/Swing application" needs a
        // message starting "OAJFC/Swing application generated".
        assertTrue(fc.messages.get(0).startsWith(title + " generated"), fc.messages.get(0));
    }

    @Test
    void generateAllWritesEachKind() throws Exception {
        // Turns on POJO output for Customer, so model/pojo/Customer.java is expected below.
        shop.customer.setCreatePojo(true);

        // Objects, Model, DataSource, JFC, Template files, POJOs
        generate(fc.getFrame().getGenerateAllMenuItem(), "All (Objects, Model, DataSource, JFC, Template files, POJOs)");
        // The confirmation names the model and the package directory dir, which shows where output
        // is headed before any file exists.
        assertEquals(List.of("Generate All (Objects, Model, DataSource, JFC, Template files, POJOs) for model \"Shop\"\nin " + dir + " ?"), fc.questions);

        assertHas(ShopModel.read(dir, "model/oa/Customer.java"), "public class Customer extends OAObject");
        assertHas(ShopModel.read(dir, "model/CustomerModel.java"), "public class CustomerModel");
        assertHas(ShopModel.read(dir, "datasource/DataSource.java"), "new Table(\"Customer\", Customer.class)");
        assertHas(ShopModel.read(dir, "view/oa/CustomerJfcBase.java"),
                "package com.acme.shop.view.oa;", "public class CustomerJfcBase implements OAModelJfcInterface",
                "public CustomerJfcBase()", "public CustomerJfcBase(Hub<Customer> hubCustomer)", "public CustomerJfcBase(CustomerModel modelCustomer)",
                "public OATextField createNameTextField()", "new OATextField(getHub(), Customer.P_Name, 18)");
        assertHas(ShopModel.read(dir, "view/oa/InvoiceJfcBase.java"), "public InvoiceJfcBase(Hub<Invoice> hubInvoice)", "Invoice.P_Total");
        assertHas(ShopModel.read(dir, "view/oa/CustomerJfc.java"),
                "public class CustomerJfc extends CustomerJfcBase", "super(hubCustomer);", "/*$$Start: Jfc.custom $$*/");
        assertHas(ShopModel.read(dir, "view/oa/CustomerSearchJfc.java"), "class CustomerSearchJfc");
        assertTrue(new File(dir, "view/oa/image/customer.gif").exists());
        assertTrue(new File(dir, "report/html/oaTemp/customerList.html").exists());
        assertHas(ShopModel.read(dir, "report/html/oaTemp/customerList.html"), "<table class=\"list\"", "<%=foreach%>", "<%=end%>");
        assertHas(ShopModel.read(dir, "model/oa/cs/ServerRoot.java"), "package com.acme.shop.model.oa.cs;", "public class ServerRoot");
        assertHas(ShopModel.read(dir, "model/oa/propertypath/PP.java"), "public static CustomerPPx customers()");
        // pom.xml is read from the root directory, not from the package directory.
        assertHas(ShopModel.read(root.toFile(), "pom.xml"), "<groupId>com.acme.shop</groupId>", "<artifactId>shop</artifactId>");
        assertHas(ShopModel.read(dir, "model/pojo/Customer.java"), "package com.acme.shop.model.pojo;");

        // every Java file written is well formed (parsed, not compiled: the framework is absent)
        List<Path> files;
        try (Stream<Path> st = Files.walk(root)) {
            // Path.startsWith compares whole path elements, so only files under root/OATemplate
            // are left out.
            files = st.filter(p -> p.toString().endsWith(".java") && !p.startsWith(root.resolve("OATemplate"))).collect(Collectors.toList());
        }
        // Guards against a walk that finds few or no files and would pass the diagnostics check
        // trivially.
        assertTrue(files.size() > 20, () -> "only " + files);
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<>();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            ((JavacTask) javac.getTask(null, fm, diags, List.of("-proc:none"), null, fm.getJavaFileObjectsFromPaths(files))).parse();
        }
        assertEquals(List.of(), diags.getDiagnostics());
    }

    @Test
    void disabledCodeGeneratorsWriteNothing() throws Exception {
        shop.model.setDisableCodeGen(true);
        // No generate call here, because these clicks start no worker to wait for; onEdt returns
        // once each click and its queued tasks are done.
        TestFrameController.onEdt(fc.getFrame().getGenerateAllMenuItem()::doClick);
        TestFrameController.onEdt(fc.getFrame().getGenerateJFCMenuItem()::doClick);

        // Disabled generation asks nothing and shows one message per click, two in all, and the
        // package directory is never created.
        assertEquals(List.of(), fc.questions);
        assertEquals(2, fc.messages.size());
        assertTrue(fc.messages.get(0).startsWith("The code generators of model \"Shop\" are disabled."), fc.messages.get(0));
        assertFalse(dir.exists());
    }

    @Test
    void swingApplicationKeepsTheUsersJfcClass() throws Exception {
        generate(fc.getFrame().getGenerateJFCMenuItem(), "OAJFC/Swing application");
        assertTrue(new File(dir, "view/oa/CustomerJfcBase.java").exists());

        // the Jfc class is the user's: written once, its custom block filled from the object's
        // custom Jfc code by "OATemplate files"
        File jfc = new File(dir, "view/oa/CustomerJfc.java");
        // A marker line after "// CUSTOM code here" shows whether the next run keeps the user's
        // edits.
        Files.writeString(jfc.toPath(), Files.readString(jfc.toPath()).replace("// CUSTOM code here", "// CUSTOM code here\n    int edited;"));
        shop.customer.setCustomJfcCode("    public void hello() {\n    }\n");
        generate(fc.getFrame().getGenerateJFCMenuItem(), "OAJFC/Swing application");
        generate(fc.getFrame().getCopyTemplatesMenuItem(), "OATemplate files");
        String text = Files.readString(jfc.toPath());
        // Both the edit and the custom Jfc code must appear, the code between the Start and End
        // markers with its indentation kept.
        assertHas(text, "int edited;", "/*$$Start: Jfc.custom $$*/\n    public void hello() {\n    }\n    /*$$End: Jfc.custom $$*/");
    }

    @Test
    void swingApplicationWritesTheMainContainersBars() throws Exception {
        // Model editor > App UI > Generate: a Pre-selected container inside the new application
        shop.customer.setPreSelect(true);
        // Finds the button by its tooltip inside the model panel; clicking it on the AWT thread
        // adds an application container, and the first one is then made the main one.
        OAButton cmd = find(fc.getEditorPanel().getModelPanel(), b -> "Generate a populated UI Application for this Model".equals(b.getToolTipText()));
        TestFrameController.onEdt(cmd::doClick);
        shop.model.setMainAppContainer(shop.model.getAppContainers().getAt(0));

        generate(fc.getFrame().getGenerateJFCMenuItem(), "OAJFC/Swing application");
        assertHas(ShopModel.read(dir, "view/client/panel/application/PreSelectedBarBase.java"), "package com.acme.shop.view.client.panel.application;");
    }

    @Test
    void swingApplicationWritesWizardPanelsAndLinkButtons() throws Exception {
        // a wizard page: one column holding a "right, center" border panel and the name at 75%
        UIContainer wizard = new UIContainer();
        // The wizard tree is wizard, then one column, then a TYPE_BorderRC panel and the name
        // field.
        shop.customer.setWizardUIContainer(wizard);
        UIContainer column = new UIContainer();
        wizard.getContainers().add(column);
        UIContainer border = new UIContainer();
        column.getContainers().add(border);
        border.setType(UIContainer.TYPE_BorderRC);
        UIContainer name = new UIContainer();
        column.getContainers().add(name);
        name.setPropertyPath(new PropertyPath(shop.customer, "name"));
        // 75 percent is expected in the output as "gc.weightx = 0.75f;".
        name.setFillPercent(75);

        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so this checks that the weight still
        // comes out as 0.75 with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            generate(fc.getFrame().getGenerateJFCMenuItem(), "OAJFC/Swing application");
        } finally {
            // Restored in finally, so later tests keep the default locale even if generation
            // fails.
            Locale.setDefault(locale);
        }
        String text = ShopModel.read(dir, "view/oa/CustomerWizardJfc.java");
        assertFalse(text.contains("comp = null("), text);
        assertHas(text, "gc.weightx = 0.75f;");
        // the goto button of Invoice.customer is set view-only only when there is one
        assertHas(ShopModel.read(dir, "view/oa/InvoiceJfcBase.java"),
                "            mscmd.addButton(cmd);\n        }\n        cmd = getCustomerJfc().createSearchButton(true);");
    }

    /**
     * Depth-first search through nested containers; returns the first OAButton that p accepts, or
     * null.
     */
    private static OAButton find(Container c, Predicate<OAButton> p) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof OAButton && p.test((OAButton) comp)) return (OAButton) comp;
            if (comp instanceof Container) {
                OAButton b = find((Container) comp, p);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    void webApplication() throws Exception {
        generate(fc.getFrame().getGenerateWebMenuItem(), "OAWeb application");

        assertHas(ShopModel.read(dir, "web/oa/CustomerWebBase.java"),
                "package com.acme.shop.web.oa;", "public class CustomerWebBase {", "protected CustomerModel model;",
                "public CustomerWebBase()", "public CustomerWebBase(Hub<Customer> hubCustomer)",
                "public CustomerWebBase(CustomerModel modelCustomer)", "public Hub<Customer> getHub()");
        assertHas(ShopModel.read(dir, "web/oa/CustomerWeb.java"),
                "public class CustomerWeb extends CustomerWebBase", "super(hubCustomer);", "super(modelCustomer);");
        assertHas(ShopModel.read(dir, "web/oa/CustomerSearchWeb.java"), "package com.acme.shop.web.oa;", "public CustomerSearchModel getModel()");
        assertHas(ShopModel.read(dir, "web/oa/InvoiceWebBase.java"), "public InvoiceWebBase(InvoiceModel modelInvoice)");
        // The web classes must not refer to the Swing Jfc classes.
        assertFalse(ShopModel.read(dir, "web/oa/CustomerWeb.java").contains("Jfc"));
    }

    @Test
    void daoJdbcGoesToTheSpringPackage() throws Exception {
        // With a spring package set, the DAO Jdbc output goes to the spring directory rather than
        // the package directory.
        shop.model.setSpringPackageName("com.acme.spring");

        // the spring directory when the model has a spring package
        generate(fc.getFrame().getGenerateDAOJdbcMenuItem(), "DAO Jdbc classes");
        File dirSpring = ModelDelegate.getSpringDirectory(shop.model);

        // Worked case: the root, then src/spring/java, then com/acme/spring taken from the dotted
        // package name.
        assertEquals(new File(root.toFile(), "src/spring/java/com/acme/spring"), dirSpring);
        assertHas(ShopModel.read(dirSpring, "dao/CustomerDao.java"), "package com.acme.spring.dao;", "class CustomerDao",
                "propertyNames += prefix + prop;");
        assertHas(ShopModel.read(dirSpring, "dao/InvoiceDao.java"), "class InvoiceDao");
    }
}
