/*
 * Tests for editing jobs in the builder: pasting copied Objects, Undo and Redo from the Edit menu,
 * and the editor combo boxes and tables whose choices are saved with the model. Paste is tested by
 * calling CopyPasteController.onPaste on plain models. The other tests open a frame through
 * TestFrameController and find its widgets by walking the Swing component tree by tooltip, label,
 * column heading or text. They run each GUI step on the event thread with
 * TestFrameController.onEdt and then check the model objects. Undo history lives in the static
 * OAUndoManager, so the undo test clears it at its start and in its finally block, and each frame
 * test disposes its frame in a finally block.
 */
package com.cyvavan.builder.control;

import static com.cyvavan.builder.generator.ShopModel.newProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.view.oa.PropertyJfc;
import com.cyvavan.builder.view.panel.IndexPanel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OAMultiButtonSplitButton;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATree;
import com.cyvavan.undo.OAUndoManager;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.file.Path;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Paste of copied Objects (FrameController's Edit > Paste and the diagram popup's Paste hand the
 * clipboard to CopyPasteController.onPaste): the Objects come with their properties and the links
 * among them, into the target model, at the mouse point; a name the model has gets "_copy".
 * Edit > Undo and Redo of a rename typed in the Object editor's Name field, Undo of a button's write.
 * Editor lists that follow the chosen object or model: the Index editor's Add Property, the Object
 * editor's Freeze Property, the Model editor's User Class; what they set is saved by File > Save Model.
 */
class EditJobsTest {

    @Test
    void pasteCopiesObjectsWithPropertiesAndTheirLinkAndRenamesTakenNames() {
        // The source model holds two Objects, a property on Customer and one link, so the test can
        // check that properties and links come with the copies.
        Model src = new Model();
        ObjectDef customer = newObjectDef(src, "Customer", new Rectangle(100, 50, 120, 80));
        ObjectDef order = newObjectDef(src, "Order", new Rectangle(300, 80, 120, 80));
        newProperty(customer, "name", "String");
        src.getLinks().add(new Link(customer, order));

        // The clipboard Hub holds the original ObjectDefs. The assertions below show that onPaste
        // adds new objects built from them and leaves the originals in src.
        Hub<ObjectDef> clipboard = new Hub<>(ObjectDef.class);
        clipboard.add(customer);
        clipboard.add(order);
        Model target = new Model();
        new CopyPasteController().onPaste(target, clipboard, new Point(10, 20));

        assertEquals(2, target.getObjectDefs().size());
        // The target starts empty, so the copies keep their names and can be found by them.
        ObjectDef c2 = target.getObjectDefs().find("name", "Customer");
        ObjectDef o2 = target.getObjectDefs().find("name", "Order");
        assertNotNull(c2);
        assertNotNull(o2);
        // assertNotSame shows the pasted Customer is a new object, and getModel shows it belongs
        // to target rather than src.
        assertNotSame(customer, c2);
        assertSame(target, c2.getModel());
        assertNotNull(c2.getProperties().find("name", "name"));
        // the top-left Object lands on the mouse point, the others keep their place to it
        assertEquals(new Rectangle(10, 20, 120, 80), c2.getBounds());
        // Customer at (100,50) is the top-left Object, so the offset is (10-100, 20-50) =
        // (-90,-30). Order at (300,80) therefore lands at (210,50), and both sizes are unchanged.
        assertEquals(new Rectangle(210, 50, 120, 80), o2.getBounds());
        // one link, between the copies
        assertEquals(1, target.getLinks().size());
        Link l2 = target.getLinks().getAt(0);
        // Both ends of the pasted link point at the copies, not at the originals in src.
        assertSame(c2, l2.getFromLinkProperty().getObjectDef());
        assertSame(o2, l2.getToLinkProperty().getObjectDef());
        // the source model is left as it was
        assertEquals(2, src.getObjectDefs().size());
        assertEquals(1, src.getLinks().size());
        assertSame(src, customer.getModel());

        // pasted again into the same model: the names are taken
        new CopyPasteController().onPaste(target, clipboard, new Point(10, 300));
        // The second paste adds two more Objects, named with "_copy", and one more link, so each
        // paste brings its own link.
        assertEquals(4, target.getObjectDefs().size());
        assertNotNull(target.getObjectDefs().find("name", "Customer_copy"));
        assertNotNull(target.getObjectDefs().find("name", "Order_copy"));
        assertEquals(2, target.getLinks().size());
    }

    @Test
    void pasteOfAnObjectAtTheOriginKeepsTheSpacingAndLeavesTheOriginalsInPlace() {
        // The paste goes into src itself, so both names are taken and the copies get "_copy".
        Model src = new Model();
        ObjectDef alpha = newObjectDef(src, "Alpha", new Rectangle(0, 0, 108, 57));
        ObjectDef beta = newObjectDef(src, "Beta", new Rectangle(320, 120, 108, 57));
        Hub<ObjectDef> clipboard = new Hub<>(ObjectDef.class);
        clipboard.add(alpha);
        clipboard.add(beta);
        // Alpha at (0,0) is the top-left Object. With the paste point (40,40) the offset is
        // (40,40), so Beta at (320,120) lands at (360,160).
        new CopyPasteController().onPaste(src, clipboard, new Point(40, 40));

        assertEquals(new Rectangle(40, 40, 108, 57), src.getObjectDefs().find("name", "Alpha_copy").getBounds());
        assertEquals(new Rectangle(360, 160, 108, 57), src.getObjectDefs().find("name", "Beta_copy").getBounds());
        // The originals keep their bounds. Only the new copies are placed at the paste point.
        assertEquals(new Rectangle(0, 0, 108, 57), alpha.getBounds());
        assertEquals(new Rectangle(320, 120, 108, 57), beta.getBounds());
    }

    @Test
    void renameInTheObjectEditorIsUndoneAndRedoneByTheEditMenu() throws Exception {
        // OAUndoManager holds its history statically. Clearing it first means Undo takes back only
        // what this test does.
        OAUndoManager.clear();
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        // The finally block disposes the frame and clears the undo history even when an assertion
        // fails.
        try {
            Model md = new Model();
            ObjectDef od = newObjectDef(md, "Customer", new Rectangle(10, 10, 120, 80));
            app.getModelHub().add(md);
            OATextField txt = fc.getEditorPanel().getObjectPanel().getObjectNameTextField();
            // The model is made the active model before od becomes the active object, the same
            // order openAndChoose uses, so the Object editor shows od.
            TestFrameController.onEdt(() -> {
                app.getModelHub().setAO(md);
                app.getObjectDefHub().setAO(od);
            });
            // the user types the new name and presses Enter
            TestFrameController.onEdt(() -> {
                // postActionEvent fires the field's action as Enter would. The assertion after it
                // shows the rename is written to od at that point.
                txt.setText("Client");
                txt.postActionEvent();
            });
            assertEquals("Client", od.getName());

            // Undo puts back both the object's name and the text in the editor field. Redo then
            // writes the new name again.
            TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);
            assertEquals("Customer", od.getName());
            assertEquals("Customer", txt.getText());
            TestFrameController.onEdt(fc.getFrame().getRedoMenuItem()::doClick);
            assertEquals("Client", od.getName());

            // a check box whose setter sets another property too: one Undo takes back both
            OACheckBox cb = findCheckBox(fc.getEditorPanel().getObjectPanel(), "Lookup");
            TestFrameController.onEdt(cb::doClick);
            assertTrue(od.getLookup() && od.getPreSelect());
            TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);
            assertFalse(od.getLookup() || od.getPreSelect());

            // a button that writes a property: Clear of the Property editor's Object Def command
            Property prop = newProperty(od, "code", "String");
            // The new property is made the active object of od's property hub, which is the hub
            // that the Property editor command below is built over.
            od.getProperties().setAO(prop);
            TestFrameController.onEdt(() -> {
                // The split button is built fresh over that hub and placed in a window owned by
                // the frame. The window is packed and shown before showPopup opens the button's
                // menu, and it is disposed once the Clear item has been clicked.
                OAMultiButtonSplitButton cmd = (OAMultiButtonSplitButton) new PropertyJfc(od.getProperties()).createObjectDefCommand();
                JWindow w = new JWindow(fc.getFrame());
                w.add(cmd);
                w.pack();
                w.setVisible(true);
                cmd.showPopup();
                // Each popup component is read as a JMenuItem, and the one with the text "Clear"
                // is clicked.
                for (Component c : cmd.getPopupMenu().getComponents()) if ("Clear".equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
                w.dispose();
            });
            // Clear sets the property's Object Def to null. Undo restores od, so a write made by a
            // button is undone like a typed edit.
            assertNull(prop.getObjectDef());
            TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);
            assertSame(od, prop.getObjectDef());
        } finally {
            fc.dispose();
            OAUndoManager.clear();
        }
    }

    @Test
    void propertiesPickedInTheIndexEditorAreAddedToTheIndexAndSaved(@TempDir Path dir) throws Exception {
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        try {
            IndexPanel panel = fc.getEditorPanel().getIndexPanel();
            // The model's file is placed in the test's temp directory, so File > Save Model writes
            // there.
            Model md = newModel(dir);
            ObjectDef customer = newObjectDef(md, "Customer", new Rectangle(10, 10, 120, 80));
            newProperty(customer, "firstName", "String");
            newProperty(customer, "lastName", "String");
            // The index starts with no properties, so any properties it has later come from the
            // picks below.
            Index index = new Index();
            index.setDataSourceName("CustomerName");
            customer.getIndexes().add(index);
            openAndChoose(app, md, customer);
            // the index row clicked, then firstName and lastName picked in Add Property
            TestFrameController.onEdt(() -> findTable(panel, "Name").setRowSelectionInterval(0, 0));
            OAComboBox cbo = findComboBox(panel, "Add Property: ");
            // Each pick runs in its own event-thread task, as two separate user choices would.
            TestFrameController.onEdt(() -> pick(cbo, "firstName"));
            TestFrameController.onEdt(() -> pick(cbo, "lastName"));
            // The table headed "Property Name" lists the index's properties in pick order, so
            // lastName is the second row.
            JTable table = findTable(panel, "Property Name");
            assertEquals(2, table.getRowCount());
            assertEquals("lastName", table.getValueAt(1, 0));

            // saveAndOpen saves md and reads the model back. The reread index holds both
            // properties in the order they were picked.
            Index index2 = fc.saveAndOpen(md).getObjectDefs().find("name", "Customer").getIndexes().getAt(0);
            assertEquals(2, index2.getIndexProperties().size());
            assertEquals("firstName", index2.getIndexProperties().getAt(0).getProperty().getName());
            assertEquals("lastName", index2.getIndexProperties().getAt(1).getProperty().getName());
        } finally {
            fc.dispose();
        }
    }

    @Test
    void freezePropertyStaysWhenAnotherObjectIsChosenAndIsSaved(@TempDir Path dir) throws Exception {
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        try {
            // The combo is found by its label text before any model is opened.
            OAComboBox cbo = findComboBox(fc.getEditorPanel().getObjectPanel(), "Freeze Property:");
            Model md = newModel(dir);
            ObjectDef customer = newObjectDef(md, "Customer", new Rectangle(10, 10, 120, 80));
            Property frozen = newProperty(customer, "frozen", "boolean");
            ObjectDef order = newObjectDef(md, "Order", new Rectangle(300, 10, 120, 80));
            openAndChoose(app, md, customer);
            TestFrameController.onEdt(() -> pick(cbo, "frozen"));
            // With Order chosen, the combo shows no selection. The next step checks that switching
            // did not clear Customer's freeze property, and that the combo shows it again when
            // Customer is chosen.
            TestFrameController.onEdt(() -> app.getObjectDefHub().setAO(order));
            assertNull(cbo.getSelectedItem());
            TestFrameController.onEdt(() -> app.getObjectDefHub().setAO(customer));
            assertSame(frozen, customer.getFreezeProperty());
            assertSame(frozen, cbo.getSelectedItem());

            ObjectDef customer2 = fc.saveAndOpen(md).getObjectDefs().find("name", "Customer");
            // The freeze property survives the save and is found by name in the reread model.
            assertEquals("frozen", customer2.getFreezeProperty().getName());
        } finally {
            fc.dispose();
        }
    }

    @Test
    void objectGivenTheSevenUserPropertiesIsOfferedAsUserClass(@TempDir Path dir) throws Exception {
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        try {
            OAComboBox cbo = findComboBox(fc.getEditorPanel().getModelPanel(), "User Class:");
            Model md = newModel(dir);
            ObjectDef emp = newObjectDef(md, "Employee", new Rectangle(10, 10, 120, 80));
            // These are six of the seven user properties, all typed String here. With six,
            // Employee is not offered as User Class.
            for (String s : new String[] {"loginId", "password", "admin", "firstName", "lastName", "inactiveDate"}) newProperty(emp, s, "String");
            openAndChoose(app, md, emp);
            assertFalse(cbo.getHub().contains(emp));
            // The seventh property is added after the model is open. The combo's hub contains
            // Employee right away, with no new choice made.
            Property p = newProperty(emp, "editProcessed", "boolean");
            assertTrue(cbo.getHub().contains(emp));
            // renamed, it is not a user property any more
            p.setName("edited");
            assertFalse(cbo.getHub().contains(emp));
        } finally {
            fc.dispose();
        }
    }

    @Test
    void deletingANestedAppUiContainerMarksTheModelChanged(@TempDir Path dir) throws Exception {
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        try {
            Model md = newModel(dir);
            ObjectDef customer = newObjectDef(md, "Customer", new Rectangle(10, 10, 120, 80));
            // Lookup is set on Customer, and after Generate the test finds a container labelled
            // "Lookups" in the generated application.
            customer.setLookup(true);
            openAndChoose(app, md, customer);
            // Model editor > App UI > Generate: an application holding a "Lookups" container, then saved
            OAButton cmdNew = findButton(fc.getEditorPanel().getModelPanel(), "Create a new empty UI Application");
            OAButton cmdGenerate = findButton(cmdNew.getParent(), "Generate a populated UI Application for this Model");
            TestFrameController.onEdt(cmdGenerate::doClick);
            // Saving right after Generate makes getChanged(4) read false. The deletion below is
            // then what turns it true.
            TestFrameController.onEdt(fc.getFrame().getSaveModelMenuItem()::doClick);
            assertFalse(md.getChanged(4));
            AppContainer application = md.getAppContainers().getAt(0);
            AppContainer lookups = application.getAppContainers().find("Label", "Lookups");
            assertNotNull(lookups);

            // the nested container chosen in the tree and deleted with the button under it
            OATree tree = findTree(cmdNew.getParent().getParent());
            Object root = tree.getModel().getRoot();
            Object appRow = tree.getModel().getChild(root, 0);
            Object lookupsRow = tree.getModel().getChild(appRow, 0);
            TestFrameController.onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] {root, appRow, lookupsRow})));
            OAButton cmdDelete = findButton(cmdNew.getParent(), "remove selected item");
            // The click is queued with invokeLater so the test thread stays free while the
            // confirmation dialog is open. waitForDialog then returns the dialog whose first
            // content component is a JOptionPane.
            SwingUtilities.invokeLater(cmdDelete::doClick);
            JOptionPane pane = (JOptionPane) TestFrameController.waitForDialog(d -> d.getContentPane().getComponent(0) instanceof JOptionPane).getContentPane().getComponent(0);
            // Setting the pane's value to OK_OPTION answers the dialog as pressing OK would.
            TestFrameController.onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
            // An empty event-thread task runs after the events already queued, so the delete that
            // follows the answer has finished before the assertions.
            TestFrameController.onEdt(() -> {});
            assertFalse(application.getAppContainers().contains(lookups));
            assertTrue(md.getChanged(4));
        } finally {
            fc.dispose();
        }
    }

    /**
     * Depth-first search: a button is checked before its children. Returns the first OAButton
     * whose tooltip equals toolTip, or null if there is none.
     */
    private static OAButton findButton(Container c, String toolTip) {
        for (Component comp : c.getComponents()) {
            OAButton b = comp instanceof OAButton && toolTip.equals(((OAButton) comp).getToolTipText()) ? (OAButton) comp : null;
            if (b == null && comp instanceof Container) b = findButton((Container) comp, toolTip);
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Returns the first OATree met depth-first under c, or null.
     */
    private static OATree findTree(Container c) {
        for (Component comp : c.getComponents()) {
            OATree t = comp instanceof OATree ? (OATree) comp : null;
            if (t == null && comp instanceof Container) t = findTree((Container) comp);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Gives the model the name Shop and a file named shop.obx in dir, so a save writes inside the
     * test's temp directory.
     */
    private static Model newModel(Path dir) {
        Model md = new Model();
        md.setName("Shop");
        md.setFileName(dir.resolve("shop.obx").toString());
        return md;
    }

    /** The model opened in the program and od chosen in the Navigation tree. */
    private static void openAndChoose(AppModel app, Model md, ObjectDef od) throws Exception {
        // The model is added to the hub and chosen before od is chosen, all in one event-thread
        // task.
        TestFrameController.onEdt(() -> {
            app.getModelHub().add(md);
            app.getModelHub().setAO(md);
            app.getObjectDefHub().setAO(od);
        });
    }

    /** As a choice in the combo's list. */
    private static void pick(OAComboBox cbo, String name) {
        // Entries that are not Property objects are skipped. The first entry with the given name
        // is selected, and a name not in the list fails the test.
        for (int i = 0; i < cbo.getItemCount(); i++) {
            if (cbo.getItemAt(i) instanceof Property && name.equals(((Property) cbo.getItemAt(i)).getName())) {
                cbo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static OAComboBox findComboBox(Container c, String label) {
        for (Component comp : c.getComponents()) {
            OAComboBox cbo = comp instanceof OAComboBox ? (OAComboBox) comp : null;
            // Only combos whose controller has a label are compared. The match is on the label's
            // text, which includes any trailing ": ".
            if (cbo != null && cbo.getController().getLabel() != null && label.equals(cbo.getController().getLabel().getText())) return cbo;
            // If this component is not the match, its children are searched before the next
            // sibling.
            cbo = comp instanceof Container ? findComboBox((Container) comp, label) : null;
            if (cbo != null) return cbo;
        }
        return null;
    }

    private static JTable findTable(Container c, String heading) {
        for (Component comp : c.getComponents()) {
            // A table matches by the name of its first column.
            JTable t = comp instanceof JTable && heading.equals(((JTable) comp).getColumnName(0)) ? (JTable) comp : null;
            if (t == null && comp instanceof Container) t = findTable((Container) comp, heading);
            if (t != null) return t;
        }
        return null;
    }

    private static OACheckBox findCheckBox(Container c, String text) {
        for (Component comp : c.getComponents()) {
            // A check box matches by its displayed text.
            OACheckBox cb = comp instanceof OACheckBox && text.equals(((OACheckBox) comp).getText()) ? (OACheckBox) comp : null;
            if (cb == null && comp instanceof Container) cb = findCheckBox((Container) comp, text);
            if (cb != null) return cb;
        }
        return null;
    }

    /**
     * Names the new object, adds it to md and then sets its bounds. Returns the new object.
     */
    private static ObjectDef newObjectDef(Model md, String name, Rectangle r) {
        ObjectDef od = new ObjectDef();
        od.setName(name);
        md.getObjectDefs().add(od);
        od.setBounds(r);
        return od;
    }
}
