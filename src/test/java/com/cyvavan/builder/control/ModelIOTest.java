/*
 * Each test builds a two-Object model "Shop" (Customer with a String name of length 40, Order with
 * a double total, one Link between them), makes it the active model of a fresh AppModel, and
 * drives the program's FrameController through a TestFrameController. Files are written under a
 * JUnit temporary folder. Where a test reopens a saved file, it does so in a second AppModel with
 * its own controller (fc2), so the reloaded model is a separate instance to compare with the
 * first. Swing work runs through TestFrameController.onEdt. Dialogs raised by the code under test
 * are found with waitForDialog and disposed by the test. Undo history is cleared before each test,
 * and tearDown disposes both controllers.
 */
package com.cyvavan.builder.control;

import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static com.cyvavan.builder.generator.ShopModel.newProperty;
import static org.junit.jupiter.api.Assertions.*;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.OABuilderFrame;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTree;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.undo.OAUndoManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The File menu's model jobs as FrameController does them, through ModelIOController: save (with
 * its backup copy) and open again, save as, the question before exiting or closing with unsaved
 * changes, the recent files list they keep, and the upgrade of models of older releases. The
 * FrameController is the program's own, with its frame; its questions are answered by the test.
 */
class ModelIOTest {
    /**
     * JUnit makes a new folder for each test and removes it afterwards, so model files, the backup
     * folder and recent-file names start empty every time.
     */
    @TempDir
    Path dir;

    private AppModel app;
    /**
     * fc2 stays null unless a test opens a saved file in a second program; tearDown checks for
     * that before disposing it.
     */
    private TestFrameController fc, fc2;
    private Model md;
    private ObjectDef customer, order;
    private Link link;

    @BeforeEach
    void setUp() throws Exception {
        // The undo manager is static, so it is cleared to keep edits recorded by an earlier test
        // out of this one.
        OAUndoManager.clear();
        app = new AppModel();
        fc = TestFrameController.create(app);

        md = new Model();
        md.setName("Shop");
        customer = newObjectDef(md, "Customer");
        Property name = newProperty(customer, "name", "String");
        name.setMaxLength(40);
        order = newObjectDef(md, "Order");
        newProperty(order, "total", "double");
        // The reload test checks the ends this builds. The from end points to Customer, is owned
        // by Order and is of type One. The to end points to Order, is owned by Customer and is of
        // type Many.
        link = new Link(customer, order);
        md.getLinks().add(link);
        // The model is added and made active as an opened model would be; later tests read its
        // open-model entry through app.getOpenModel(md).
        app.getModelHub().add(md);
        app.getModelHub().setAO(md);
        TestFrameController.onEdt(() -> {}); // the model's diagram frame is made on the AWT thread
    }

    @AfterEach
    void tearDown() throws Exception {
        fc.dispose();
        if (fc2 != null) fc2.dispose();
    }

    // ---- jobs

    @Test
    void savedModelOpensAgainEqualAndBackupIsWritten() throws Exception {
        // Only the name is set here; nothing exists at this path until the save runs.
        File file = dir.resolve("shop.obx").toFile();
        md.setFileName(file.getPath());
        // File > Save Model, clicked while the Object editor's Description area still has the focus
        OATextArea txt = focusedDescriptionArea();
        TestFrameController.onEdt(() -> txt.replaceSelection("Buys things"));
        // The text was typed into the focused area but the field was not left. The assertion on
        // the reloaded description below shows that the pending edit reaches the model before the
        // file is written.
        clickMenuItem(fc.getFrame().getFileMenu(), fc.getFrame().getSaveModelMenuItem());
        assertTrue(file.isFile());
        assertFalse(md.getChanged(4));

        // the backup: backup/yyyyMMddHHmm_shop.obx beside the file, a copy of it
        File[] backups = dir.resolve("backup").toFile().listFiles();
        assertNotNull(backups);
        assertEquals(1, backups.length);
        // Twelve digits match the year-to-minute stamp yyyyMMddHHmm in front of the original file
        // name.
        assertTrue(backups[0].getName().matches("\\d{12}_shop\\.obx"), backups[0].getName());
        // Both texts lose their first datetime attribute, so the backup must equal the saved file
        // in everything but the time it was written.
        assertEquals(withoutTime(file), withoutTime(backups[0]));

        // File > Open (or a recent file) in a program that has no model open
        AppModel app2 = new AppModel();
        fc2 = TestFrameController.create(app2);
        fc2.getModelIOController().openModel(file);
        // The model is read back from app2, a separate program, so none of the objects it holds
        // can be the test's own.
        Model md2 = TestFrameController.waitForModel(app2);

        assertNotSame(md, md2);
        assertEquals("Shop", md2.getName());
        assertEquals(file.getPath(), md2.getFileName());
        // However the saved file was stamped, the loaded model carries the running release number
        // from the Resource class.
        assertEquals(Resource.getInt("Release"), md2.getOABuilderVersion());
        assertFalse(md2.getChanged(4));
        // Opening a file records it in that program's recent files; app2 had none before, so the
        // list holds just this file.
        assertEquals(List.of(file.getPath()), mruNames(app2));

        assertEquals(2, md2.getObjectDefs().size());
        ObjectDef cust2 = md2.getObjectDefs().find("name", "Customer");
        ObjectDef order2 = md2.getObjectDefs().find("name", "Order");
        assertNotNull(cust2);
        assertNotNull(order2);
        Property name2 = cust2.getProperties().find("name", "name");
        assertNotNull(name2);
        assertEquals("String", name2.getType());
        assertEquals(40, name2.getMaxLength());
        assertEquals("double", order2.getProperties().find("name", "total").getType());
        // Each entry is "name:type" in hub order, for example "name:String" for Customer, so order
        // and types must both survive the round trip.
        assertEquals(propertyNames(customer), propertyNames(cust2));
        assertEquals(propertyNames(order), propertyNames(order2));
        assertEquals("Buys things", cust2.getDescription());

        // the link, at both ends
        assertEquals(1, md2.getLinks().size());
        // Each LinkProperty must point back to the reloaded link and to the reloaded ObjectDefs,
        // not to the originals. Each side must name the other as its reverse. Each ObjectDef must
        // list the end it owns: Order the from end, Customer the to end.
        Link link2 = md2.getLinks().getAt(0);
        assertSame(md2, link2.getModel());
        LinkProperty from = link2.getFromLinkProperty();
        LinkProperty to = link2.getToLinkProperty();
        assertSame(link2, from.getLink());
        assertSame(link2, to.getLink());
        assertSame(cust2, from.getObjectDef());
        assertSame(order2, from.getOwnerObjectDef());
        assertSame(order2, to.getObjectDef());
        assertSame(cust2, to.getOwnerObjectDef());
        assertEquals(link.getFromLinkProperty().getName(), from.getName());
        assertEquals(link.getToLinkProperty().getName(), to.getName());
        assertEquals(LinkProperty.TYPE_One, from.getType());
        assertEquals(LinkProperty.TYPE_Many, to.getType());
        assertSame(to, from.getReverseLinkProperty());
        assertSame(from, to.getReverseLinkProperty());
        assertEquals(List.of(from), order2.getLinkProperties().toList());
        assertEquals(List.of(to), cust2.getLinkProperties().toList());
    }

    @Test
    void chosenPathsOfObjectAndModelAreSavedAndShownAfterOpen() throws Exception {
        File file = dir.resolve("shop.obx").toFile();
        md.setFileName(file.getPath());
        // This is set before the editors are built, so the Model editor's path combo has Customer
        // available as its starting Object.
        md.setContextObjectDef(customer);
        showObjectEditor(fc, app, customer);
        // Object editor > User Interface: Warning Property; Model editor > Permissions: Admin Property
        pickPath(fc.getFrame().getEditorPanel().getObjectPanel(), "warningPropertyPath", "name");
        // The Model editor's path is picked starting with the Object name. After reload the
        // assertions show it stored as path "name" with Customer as its from-ObjectDef.
        pickPath(fc.getFrame().getEditorPanel().getModelPanel(), "AdminPropertyPath", "Customer.name");
        assertNotNull(customer.getWarningPropertyPath());
        assertNotNull(md.getAdminPropertyPath());
        clickMenuItem(fc.getFrame().getFileMenu(), fc.getFrame().getSaveModelMenuItem());

        AppModel app2 = new AppModel();
        fc2 = TestFrameController.create(app2);
        fc2.getModelIOController().openModel(file);
        Model md2 = TestFrameController.waitForModel(app2);
        ObjectDef cust2 = md2.getObjectDefs().find("name", "Customer");
        assertEquals("name", cust2.getWarningPropertyPath().getPropertyPath());
        assertEquals("name", md2.getAdminPropertyPath().getPropertyPath());
        assertSame(cust2, md2.getAdminPropertyPath().getFromObjectDef());

        // shown again in the editors
        showObjectEditor(fc2, app2, cust2);
        assertEquals("name", findCombo(fc2.getFrame().getEditorPanel().getObjectPanel(), "warningPropertyPath").getSelectedItem());
        // The combo shows the from-Object in brackets before the path, so "name" from Customer
        // reads "[Customer].name".
        assertEquals("[Customer].name", findCombo(fc2.getFrame().getEditorPanel().getModelPanel(), "AdminPropertyPath").getSelectedItem());
    }

    @Test
    void exitAndCloseAskAboutUnsavedModel() throws Exception {
        // A model built in memory and never saved counts as changed, so exit and close must ask.
        assertTrue(md.getChanged(4));

        // Each question asked is appended to fc.questions and answered with fc.answer. Cancel
        // makes onExit return false, so the exit does not go on.
        fc.answer = JOptionPane.CANCEL_OPTION;
        assertFalse(fc.onExit());
        assertEquals(List.of("Save changes to model \"Shop\" before exiting?"), fc.questions);

        // No lets the exit proceed without saving: a second question is recorded and the model is
        // still changed.
        fc.answer = JOptionPane.NO_OPTION;
        assertTrue(fc.onExit());
        assertEquals(2, fc.questions.size());
        assertTrue(md.getChanged(4));

        // closing the model's frame: yes saves it first
        File file = dir.resolve("shop.obx").toFile();
        md.setFileName(file.getPath());
        // Yes saves to the model's file name before the close is allowed; that name is set first
        // so the save has a target.
        fc.answer = JOptionPane.YES_OPTION;
        assertTrue(fc.onCanClose(app.getOpenModel(md)));
        assertEquals(3, fc.questions.size());
        assertTrue(file.isFile());
        assertFalse(md.getChanged(4));

        // nothing unsaved: no question
        assertTrue(fc.onExit());
        assertTrue(fc.onCanClose(app.getOpenModel(md)));
        assertEquals(3, fc.questions.size());
    }

    @Test
    void modelMadeActiveShowsItsDiagramOnTop() throws Exception {
        // The frame is shown first, so each added model gets a diagram frame whose selection can
        // be checked.
        TestFrameController.onEdt(() -> fc.displayFrame(null, 0));
        Model md2 = new Model();
        md2.setName("Zoo");
        TestFrameController.onEdt(() -> app.getModelHub().add(md2));
        TestFrameController.onEdt(() -> app.getModelHub().setAO(md2));
        // Making a model active selects its diagram frame.
        assertTrue(app.getOpenModel(md2).getIFrame().isSelected());

        // a tree row (or search result) of the other model makes it active
        TestFrameController.onEdt(() -> app.getModelHub().setAO(md));
        assertTrue(app.getOpenModel(md).getIFrame().isSelected());
        assertFalse(app.getOpenModel(md2).getIFrame().isSelected());
    }

    @Test
    void openOfAFileAlreadyOpenMakesItsModelTheActiveOne() throws Exception {
        File file = dir.resolve("shop.obx").toFile();
        md.setFileName(file.getPath());
        // The file must exist for the Open dialog to choose it, and its path must match the open
        // model's file name.
        assertTrue(fc.saveModel(md));
        Model md2 = new Model();
        md2.setName("Zoo");
        TestFrameController.onEdt(() -> app.getModelHub().add(md2));
        TestFrameController.onEdt(() -> app.getModelHub().setAO(md2));

        // File > Open, the file chosen in its dialog
        SwingUtilities.invokeLater(fc.getFrame().getOpenModelMenuItem()::doClick);
        JFileChooser chooser = (JFileChooser) TestFrameController.waitForDialog(d -> "Open".equals(d.getTitle())).getContentPane().getComponent(0);
        TestFrameController.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Choosing a file that an open model already uses adds no model: the hub still holds Shop
        // and Zoo, and Shop becomes active again.
        assertSame(md, app.getModelHub().getAO());
        assertEquals(2, app.getModelHub().getSize());
    }

    // ---- rules

    @Test
    void openOfAFileHoldingNoModelShowsTheErrorAndAddsNothing() throws Exception {
        File file = dir.resolve("x.obx").toFile();
        // Well-formed XML with no model in it, so the open fails while reading the model.
        Files.writeString(file.toPath(), "<a/>");
        fc.getModelIOController().openModel(file);
        JDialog dlg = TestFrameController.waitForDialog(d -> "OABuilder model update".equals(d.getTitle()));
        String msg = (String) ((JOptionPane) dlg.getContentPane().getComponent(0)).getMessage();
        assertTrue(msg.startsWith("Error loading model from file " + file), msg);
        SwingUtilities.invokeAndWait(dlg::dispose);
        // The failed open leaves the hub and the active model as they were.
        assertEquals(List.of(md), app.getModelHub().toList());
        assertSame(md, app.getModelHub().getAO());
    }

    @Test
    void saveAsWritesNewFileAndPutsItFirstInRecentFiles() throws Exception {
        File first = dir.resolve("shop.obx").toFile();
        md.setFileName(first.getPath());
        assertTrue(fc.saveModel(md));

        // Save As, the name typed without its extension
        fc.saveAsFile = dir.resolve("shop2").toFile();
        assertTrue(fc.saveModelAs(md));
        // The typed name "shop2" gets the model extension, so the file is written as shop2.obx.
        File second = dir.resolve("shop2.obx").toFile();
        assertTrue(second.isFile());
        assertEquals(second.getPath(), md.getFileName());
        // Recent files run newest first: the Save As target ahead of the earlier save.
        assertEquals(List.of(second.getPath(), first.getPath()), mruNames(app));

        // saving under a name already in the list moves it up, without a second entry
        md.setFileName(first.getPath());
        // Saving under a name already in the list moves it to the front; the list stays at two
        // entries.
        assertTrue(fc.saveModel(md));
        assertEquals(List.of(first.getPath(), second.getPath()), mruNames(app));

        // cancelled: nothing changes
        fc.saveAsFile = null;
        // With no file chosen, saveModelAs returns false and the model keeps its earlier file
        // name.
        assertFalse(fc.saveModelAs(md));
        assertEquals(first.getPath(), md.getFileName());
    }

    @Test
    void afterLoadUpgradesModelsOfOlderReleasesOnly() throws Exception {
        Property name = customer.getProperties().find("name", "name");
        md.setUseGeneratedByOABuilderText(false);
        // Both flags start false, so any upgrade step that turns them on is visible afterwards.
        name.setUseTimeZone(false);

        // a release 0 model counts as current
        md.setOABuilderVersion(0);
        // With version 0 nothing is changed and fc.messages stays empty.
        fc.getModelIOController().afterLoad(md);
        assertFalse(md.getUseGeneratedByOABuilderText());
        assertFalse(name.getUseTimeZone());
        assertEquals(List.of(), fc.messages);

        // from the release before the last upgrade: the last step runs, then the user is told
        md.setOABuilderVersion(1609240);
        // afterLoad runs on its own thread. The test thread waits for its message dialog, disposes
        // it, then joins, waiting at most five seconds.
        Thread t = new Thread(() -> fc.getModelIOController().afterLoad(md));
        t.start();
        JDialog dlg = TestFrameController.waitForDialog(d -> "OABuilder model update".equals(d.getTitle()));
        assertEquals("Model Shop has been updated from 1609240 to " + Resource.getInt("Release"),
                ((JOptionPane) dlg.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(dlg::dispose);
        t.join(5000);
        // The upgrade turns on both the model's generated-by text and the property's time zone
        // use.
        assertTrue(md.getUseGeneratedByOABuilderText());
        assertTrue(name.getUseTimeZone());
    }

    // ---- helpers

    /** The Object editor's Description area for Customer, in the shown frame, with the focus. */
    private OATextArea focusedDescriptionArea() throws Exception {
        // Customer is made the active Object before the frame is built, so the Object editor opens
        // on it.
        app.getObjectDefHub().setAO(customer);
        TestFrameController.onEdt(() -> {
            fc.displayFrame(null, 0);
            fc.getFrame().createMainEditorPanel();
            fc.getFrame().setEnableEditorPanels(true);
            fc.getFrame().showEditor(OABuilderFrame.Editor_Object);
        });
        OATextArea txt = findTextArea(fc.getFrame(), "Description");
        // Focus arrives asynchronously, so the request is repeated every 50 ms. After ten seconds
        // without focus the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!txt.isFocusOwner()) {
            assertTrue(System.currentTimeMillis() < end, "the Description area did not get the focus");
            TestFrameController.onEdt(txt::requestFocusInWindow);
            Thread.sleep(50);
        }
        return txt;
    }

    /** The frame shown with its editors, the Object editor for od. */
    private static void showObjectEditor(TestFrameController fc, AppModel app, ObjectDef od) throws Exception {
        TestFrameController.onEdt(() -> {
            app.getObjectDefHub().setAO(od);
            fc.displayFrame(null, 0);
            fc.getFrame().createMainEditorPanel();
            fc.getFrame().setEnableEditorPanels(true);
            fc.getFrame().showEditor(OABuilderFrame.Editor_Object);
        });
    }

    /** As the mouse does it: the open menu holds the focus (in the root pane) until the item runs. */
    private static void clickMenuItem(JMenu menu, JMenuItem item) throws Exception {
        // Opening the menu moves the focus to the frame's root pane. The loop waits up to ten
        // seconds for that before the item runs.
        TestFrameController.onEdt(menu::doClick);
        long end = System.currentTimeMillis() + 10000;
        while (!(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JRootPane)) {
            assertTrue(System.currentTimeMillis() < end, "the open menu did not take the focus");
            Thread.sleep(50);
        }
        TestFrameController.onEdt(() -> {
            // The open menu is closed first, as a mouse release on an item does; then the item
            // runs with a press time of 0 ms.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick(0);
        });
    }

    /** Picks path in the combo's drop-down tree, as Enter on the tree's selected node does. */
    private static void pickPath(Container c, String property, String path) throws Exception {
        // If no combo matches, findCombo returns null and this line throws, failing the test.
        OAPropertyPathTree tree = findCombo(c, property).getPropertyTree();
        TestFrameController.onEdt(() -> {
            tree.selectPropertyPath(path);
            // The tree's own Enter action is fetched and called, so the pick goes through the same
            // code a key press would.
            tree.getActionForKeyStroke(KeyStroke.getKeyStroke("ENTER")).actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, ""));
        });
    }

    private static OAPropertyPathComboBox findCombo(Container c, String property) {
        for (Component comp : c.getComponents()) {
            // The search is depth first and returns the first combo whose controller path begins
            // with the property name and a dot. It returns null when none matches.
            if (comp instanceof OAPropertyPathComboBox && ((OAPropertyPathComboBox) comp).getController().getPropertyPath().startsWith(property + ".")) return (OAPropertyPathComboBox) comp;
            OAPropertyPathComboBox cbo = comp instanceof Container ? findCombo((Container) comp, property) : null;
            if (cbo != null) return cbo;
        }
        return null;
    }

    private static OATextArea findTextArea(Container c, String propertyPath) {
        for (Component comp : c.getComponents()) {
            // Unlike findCombo, this needs the controller's property path to equal the given one
            // exactly.
            if (comp instanceof OATextArea && propertyPath.equals(((OATextArea) comp).getController().getPropertyPath())) return (OATextArea) comp;
            OATextArea txt = comp instanceof Container ? findTextArea((Container) comp, propertyPath) : null;
            if (txt != null) return txt;
        }
        return null;
    }

    private static List<String> mruNames(AppModel app) {
        List<String> al = new ArrayList<>();
        // Names are taken in hub order, which the tests expect to be newest first.
        for (MruInfo mi : app.getMruInfoHub()) {
            al.add(mi.getFileName());
        }
        return al;
    }

    /** The file's text less the time it was written. */
    private static String withoutTime(File file) throws Exception {
        // Only the first datetime attribute is removed, with its quoted value and without the
        // space before it.
        return Files.readString(file.toPath()).replaceFirst("datetime=\"[^\"]*\"", "");
    }

    private static List<String> propertyNames(ObjectDef od) {
        List<String> al = new ArrayList<>();
        for (Property p : od.getProperties()) {
            // The "name:type" form makes a change of either name or type show up in the list
            // comparison.
            al.add(p.getName() + ":" + p.getType());
        }
        return al;
    }
}
