package com.cyvavan.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.DependentPropertyDelegate;
import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.generator.ShopModel;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.oa.search.DependentProperty;
import com.cyvavan.builder.model.oa.search.LinkPropertySearch;
import com.cyvavan.builder.model.oa.search.ObjectDefSearch;
import com.cyvavan.builder.model.oa.search.PropertySearch;
import com.cyvavan.builder.view.DBMetaDataDialog;
import com.cyvavan.builder.view.ModelInternalFrame;
import com.cyvavan.builder.view.ObjectDefVComponent;
import com.cyvavan.builder.view.ReportDialog;
import com.cyvavan.builder.view.oa.ObjectDefSearchJfc;
import com.cyvavan.builder.view.oa.PropertySearchJfc;
import com.cyvavan.datasource.OASelect;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.object.OAFinder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.HierarchyEvent;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Search menu, View > Reports and the diagram's image, PDF and print jobs: View > Reports
 * through FrameController's menu, the others through the classes FrameController joins them with.
 */
class SearchReportTest {
    @TempDir
    Path tmp;

    Model model;
    ObjectDef customer, invoice;
    Property name;
    TestFrameController fc;

    @BeforeEach
    void setUp() {
        ShopModel shop = new ShopModel(tmp);
        model = shop.model;
        customer = shop.customer;
        name = shop.name;
        invoice = shop.invoice;
    }

    @AfterEach
    void tearDown() throws Exception {
        if (fc != null) fc.dispose();
    }

    @Test
    void searchMenuFindsObjectsAndPropertiesByName() {
        // Search > Objects: the dialog searches the active model's Objects
        // the criteria start as the dialog's Reset leaves them, so a hidden Object is found too
        customer.setHide(true);
        ObjectDefSearchJfc jfc = new ObjectDefSearchJfc((java.awt.Window) null);
        jfc.getModel().getObjectDefSearch().reset();
        jfc.getModel().setSearchHub(model.getObjectDefs());
        jfc.getModel().getObjectDefSearch().setName("cust");
        jfc.getModel().performSearch();
        assertEquals(List.of(customer), jfc.getHub().toList());

        // Search > Properties: over the active model's Objects' properties, as FrameController sets it
        PropertySearchJfc jfcProp = new PropertySearchJfc((java.awt.Window) null);
        jfcProp.getModel().getPropertySearch().reset();
        jfcProp.getModel().setFinder(new OAFinder<Model, Property>(model, "ObjectDefs.Properties"));
        jfcProp.getModel().getPropertySearch().setName("nam");
        jfcProp.getModel().performSearch();
        assertEquals(List.of(name), jfcProp.getHub().toList());
    }

    @Test
    void objectSearchRules() {
        ObjectDefSearch search = new ObjectDefSearch();
        // a name without wildcard matches from the start, case ignored; "*" matches any text
        search.setName("INV");
        assertTrue(search.isUsedForDataSourceFilter(invoice));
        assertTrue(!search.isUsedForDataSourceFilter(customer));
        search.setName("*voice");
        assertTrue(search.isUsedForDataSourceFilter(invoice));
        search.setName("voice");
        assertTrue(!search.isUsedForDataSourceFilter(invoice));

        // the import match criterion: an Object with a property marked for import matching
        search.reset();
        search.setImportMatch(true);
        assertTrue(!search.isUsedForDataSourceFilter(customer));
        name.setImportMatch(true);
        assertTrue(search.isUsedForDataSourceFilter(customer));
        assertTrue(!search.isUsedForDataSourceFilter(invoice));

        // a second extra where replaces the first in memory as well as in the query
        search.reset();
        search.setExtraWhere("Name = ?", "Customer");
        search.setExtraWhere("Name = ?", "Invoice");
        assertTrue(search.getCustomFilter().isUsed(invoice));
        assertTrue(!search.getCustomFilter().isUsed(customer));
    }

    @Test
    void searchFlagSetToFalseFindsTheOthers() {
        // Search > Link Properties, Cached: false
        LinkPropertySearch lps = new LinkPropertySearch();
        lps.reset();
        lps.setCached(false);
        OASelect<LinkProperty> sel = lps.getSelect();
        sel.setSearchHub(customer.getLinkProperties());
        assertEquals(customer.getLinkProperties().toList(), sel.findAll());

        // Search > Properties, Uses Name Value: false
        PropertySearch ps = new PropertySearch();
        ps.reset();
        ps.setName("nam");
        ps.setUsesNameValue(false);
        OASelect<Property> selProp = ps.getSelect();
        selProp.setSearchHub(customer.getProperties());
        assertEquals(List.of(name), selProp.findAll());
    }

    @Test
    void dependentPropertiesListsTheCalcPropertyPaths() {
        CalcProperty cp = new CalcProperty();
        customer.getCalcProperties().add(cp);
        cp.setName("totalSales");
        cp.getDependentPropertyPaths().add(new PropertyPath("invoices.total"));
        Hub<DependentProperty> hub = new Hub<DependentProperty>(DependentProperty.class);

        DependentPropertyDelegate.updateDependentProperties(model, hub);
        assertEquals(1, hub.getSize());
        assertEquals("Customer.totalSales", hub.getAt(0).getName());
        assertEquals("invoices.total", hub.getAt(0).getDisplay());
        assertEquals(DependentProperty.TYPE_calc, hub.getAt(0).getType());
    }

    @Test
    void dependentPropertiesFilterFieldStaysWhileTyping() throws Exception {
        CalcProperty cp = new CalcProperty();
        customer.getCalcProperties().add(cp);
        cp.setName("totalSales");
        cp.getDependentPropertyPaths().add(new PropertyPath("invoices.total"));
        AppModel app = new AppModel();
        app.getModelHub().add(model);
        app.getModelHub().setAO(model);
        fc = TestFrameController.create(app);
        // Search > Dependent Properties: the Name column has a filter field under its heading
        TestFrameController.onEdt(() -> fc.getFrame().getDependentPropertiesMenuItem().doClick());
        Window dlg = null;
        for (Window w : fc.getFrame().getOwnedWindows()) {
            if (w.isVisible() && find(w, OATextFieldFilter.class) != null) dlg = w;
        }
        assertNotNull(dlg);
        OATextFieldFilter txt = find(dlg, OATextFieldFilter.class);
        OATable table = find(dlg, OATable.class);
        assertEquals(1, table.getRowCount());

        // a field taken out of its row while typed in loses the focus
        int[] moved = new int[1];
        txt.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) moved[0]++;
        });
        TestFrameController.onEdt(() -> txt.setText("x"));
        for (int i = 0; i < 3; i++) TestFrameController.onEdt(() -> {});
        assertEquals(0, table.getRowCount());
        assertEquals(0, moved[0]);
    }

    /** The first component of the class in cont. */
    private static <T> T find(Container cont, Class<T> c) {
        for (Component comp : cont.getComponents()) {
            if (c.isInstance(comp)) return c.cast(comp);
            if (comp instanceof Container x) {
                T t = find(x, c);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    void modelReportHoldsEachObject() throws Exception {
        AppModel app = new AppModel();
        app.getModelHub().add(model);
        app.getModelHub().setAO(model);
        fc = TestFrameController.create(app);
        // View > Reports shows the report dialog; its Refresh button writes the report
        TestFrameController.onEdt(() -> fc.getFrame().getReportDialogMenuItem().doClick());
        ReportDialog dlg = null;
        for (Window w : fc.getFrame().getOwnedWindows()) {
            if (w instanceof ReportDialog) dlg = (ReportDialog) w;
        }
        assertNotNull(dlg);
        assertTrue(dlg.isVisible());
        TestFrameController.onEdt(dlg.getRefreshButton()::doClick);

        String html = dlg.getHtmlPane().getText();
        for (ObjectDef od : model.getObjectDefs()) {
            assertTrue(html.contains(od.getName()), od.getName() + " missing in:\n" + html);
        }
        // the template's #Type pseudo-property of a link
        assertTrue(html.contains("MANY Invoice"), html);
        // a String property's type with its length, as ReportDialogController.updateReport(Property, ..) writes it; other types without
        assertTrue(html.contains("String (40)"), html);
        assertTrue(html.contains("int") && !html.contains("int ("), html);
        assertTrue(dlg.getStatusLabel().getText().startsWith("2 Objects, 1 Links, "), dlg.getStatusLabel().getText());
    }

    @Test
    void jdbcDataSourceKeepsTheDriverChosenFromItsList() throws Exception {
        AppModel app = new AppModel();
        DBMetaData dbmd = new DBMetaData();
        app.getDBMetaDataHub().add(dbmd);
        app.getDBMetaDataHub().setAO(dbmd);
        fc = TestFrameController.create(app);
        // View > JDBC DataSource Settings: an entry of the driver list is "label: class"
        TestFrameController.onEdt(() -> fc.getFrame().getDBMetaDataMenuItem().doClick());
        DBMetaDataDialog dlg = null;
        for (Window w : fc.getFrame().getOwnedWindows()) {
            if (w instanceof DBMetaDataDialog) dlg = (DBMetaDataDialog) w;
        }
        assertNotNull(dlg);
        OAComboBox cbo = findEditedCombo(dlg, "driverJDBC");
        OATextField txt = (OATextField) cbo.getEditor().getEditorComponent();
        // choosing an entry, then leaving the field (which writes what it shows)
        TestFrameController.onEdt(() -> {
            cbo.setSelectedItem("MySQL: com.mysql.jdbc.Driver");
            txt.getController().saveChanges();
        });
        assertEquals("com.mysql.jdbc.Driver", txt.getText());
        assertEquals("com.mysql.jdbc.Driver", dbmd.getDriverJDBC());
    }

    /** The combo box whose editor is the text field of the given property. */
    private static OAComboBox findEditedCombo(Container cont, String prop) {
        for (Component comp : cont.getComponents()) {
            if (comp instanceof OAComboBox cbo && cbo.getEditor().getEditorComponent() instanceof OATextField txt
                    && prop.equals(txt.getController().getPropertyPath())) return cbo;
            if (comp instanceof Container c) {
                OAComboBox cbo = findEditedCombo(c, prop);
                if (cbo != null) return cbo;
            }
        }
        return null;
    }

    @Test
    void diagramSavedAsImageAndPdfAndPrinted() throws Exception {
        ModelInternalFrame ifrm = new ModelInternalFrame(model, new DiagramLayeredPane());
        int x = 10;
        for (ObjectDef od : model.getObjectDefs()) {
            // as ModelUIController.createNewObjectDefComponent places a new Object
            ObjectDefVComponent vcomp = new ObjectDefVComponent(od);
            vcomp.setBounds(x, 10, 100, 100);
            ifrm.add(vcomp);
            x += 150;
        }
        DiagramLayeredPane dlp = ifrm.getDiagramLayeredPane();
        // sized by its scroll pane once the frame shows; here by hand
        dlp.setSize(300, 150);
        BufferedImage img = FrameController.createDiagramImage(dlp);
        assertNotNull(img);

        File png = tmp.resolve("shop.png").toFile();
        ImageIO.write(img, "png", png);
        BufferedImage read = ImageIO.read(png);
        assertEquals(img.getWidth(), read.getWidth());
        assertEquals(img.getHeight(), read.getHeight());

        File pdf = tmp.resolve("shop.pdf").toFile();
        FrameController.writePdf(img, pdf);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(1, doc.getNumberOfPages());
            assertEquals(img.getWidth(), doc.getPage(0).getMediaBox().getWidth(), 0.5);
        }

        // print and preview draw the frame's printable: one page, then no more
        Printable printable = ifrm.getPrintable();
        PageFormat pf = new PageFormat();
        BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        try {
            assertEquals(Printable.PAGE_EXISTS, printable.print(g, pf, 0));
            assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, pf, 1));
        }
        finally {
            g.dispose();
        }
    }
}
