package com.cyvavan.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.DependentPropertyDelegate;
import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.oa.search.DependentProperty;
import com.cyvavan.builder.model.oa.search.ObjectDefSearch;
import com.cyvavan.builder.view.ModelInternalFrame;
import com.cyvavan.builder.view.ObjectDefVComponent;
import com.cyvavan.builder.view.ReportDialog;
import com.cyvavan.builder.view.oa.ObjectDefSearchJfc;
import com.cyvavan.builder.view.oa.PropertySearchJfc;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Search menu, View > Reports and the diagram's image, PDF and print jobs, each through the
 * classes FrameController joins them with (its frame, a JFrame, cannot be built headless).
 */
class SearchReportTest {
    @TempDir
    Path tmp;

    Model model;
    ObjectDef customer, invoice;
    Property name;

    @BeforeEach
    void setUp() {
        System.setProperty("java.awt.headless", "true");
        model = new Model();
        model.setName("Shop");
        model.setPackageName("com.acme.shop");
        customer = newObjectDef("Customer");
        name = newProperty(customer, "name", "String");
        invoice = newObjectDef("Invoice");
        newProperty(invoice, "total", "double");
        model.getLinks().add(new Link(customer, invoice));
    }

    /** As FrameController's new Object does. */
    private ObjectDef newObjectDef(String s) {
        ObjectDef od = new ObjectDef();
        od.setName(s);
        model.getObjectDefs().add(od);
        if (od.getModel() == null) od.setModel(model);
        od.setDataSourceName(model.getDefaultTableName(od));
        return od;
    }

    private static Property newProperty(ObjectDef od, String s, String type) {
        Property prop = new Property();
        od.getProperties().add(prop);
        prop.setName(s);
        prop.setType(type);
        return prop;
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
        assertEquals(0, hub.getAt(0).getType());
    }

    @Test
    void modelReportHoldsEachObject() throws Exception {
        Hub<Model> hubModel = new Hub<Model>(Model.class);
        hubModel.add(model);
        hubModel.setAO(model);
        ReportDialog dlg = unbuiltReportDialog();
        ReportDialogController control = new ReportDialogController(dlg, hubModel) {
            @Override
            protected void onPrintPreview(Printable printable) {
            }
            @Override
            protected void onPrint(Printable printable) {
            }
            @Override
            protected PageFormat validate(PageFormat pageFormat) {
                return pageFormat;
            }
        };
        SwingUtilities.invokeAndWait(control::onRefresh);

        String html = dlg.getHtmlPane().getText();
        for (ObjectDef od : model.getObjectDefs()) {
            assertTrue(html.contains(od.getName()), od.getName() + " missing in:\n" + html);
        }
        // the template's #Type pseudo-property of a link
        assertTrue(html.contains("MANY Invoice"), html);
        assertTrue(dlg.getStatusLabel().getText().startsWith("2 Objects, 1 Links, "), dlg.getStatusLabel().getText());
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

    /**
     * A ReportDialog is a JDialog, which cannot be built headless; this one is allocated without
     * running its constructor, and its getters build the parts the controller uses.
     */
    private static ReportDialog unbuiltReportDialog() throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return (ReportDialog) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, UnbuiltReportDialog.class);
    }

    static class UnbuiltReportDialog extends ReportDialog {
        UnbuiltReportDialog() {
            super(null);
        }
        @Override
        public JButton getPrintButton() {
            getToolBar();
            return cmdPrint;
        }
        @Override
        public JButton getPrintPreviewButton() {
            getToolBar();
            return cmdPrintPreview;
        }
        @Override
        public JButton getRefreshButton() {
            getToolBar();
            return cmdRefresh;
        }
        @Override
        public JLabel getStatusLabel() {
            if (lblStatus == null) lblStatus = new JLabel();
            return lblStatus;
        }
        @Override
        public JProgressBar getProgressBar() {
            if (progressBar == null) progressBar = new JProgressBar();
            return progressBar;
        }
        @Override
        public void setVisible(boolean b) {
        }
    }
}
