/*
 * Drives the builder's editor panels, model tree and dialogs from the test thread, and checks that
 * model objects and Swing components follow each other in both directions. Each test starts from
 * setUp's model "Shop" holding Customer and Order, and builds components on the event dispatch
 * thread through onEdt. It then alternates model changes or simulated user actions with flush, so
 * that updates listeners queued with invokeLater have run before each assert. find locates
 * components by type and by a predicate over their hub or controller. drag replays a tree
 * drag-and-drop through the tree's transfer handler and drop target, and dragAndConfirm also
 * answers the question that a drop asks.
 */
package com.cyvavan.builder.view;

import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static com.cyvavan.builder.generator.ShopModel.newProperty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.control.TestFrameController;
import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ProcessDef;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.view.panel.EditorPanel;
import com.cyvavan.builder.view.panel.ModelPanel;
import com.cyvavan.builder.view.panel.ModelTree;
import com.cyvavan.builder.view.panel.PropertyPanel;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OAConsole;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.undo.OAUndoManager;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor views as the program builds them (EditorPanel over an AppModel, ModelTree over the
 * AppModel's hubs, as FrameController does); no window is shown. The edits go through the
 * PropertyPanel.
 */
class ViewJobsTest {

    /**
     * Rebuilt for each test by setUp; customer and order are the model's first and second
     * ObjectDefs, which the tree row indexes in the tests rely on.
     */
    private AppModel app;
    private Model model;
    private ObjectDef customer, order;

    /**
     * Makes the model the active one of the app's model hub, which the panels and trees built
     * later read; flush lets the updates this queues run before the test starts.
     */
    @BeforeEach
    void setUp() throws Exception {
        app = new AppModel();
        model = new Model();
        model.setName("Shop");
        customer = newObjectDef(model, "Customer");
        order = newObjectDef(model, "Order");
        app.getModelHub().add(model);
        app.getModelHub().setAO(model);
        flush();
    }

    /**
     * Each call builds a new EditorPanel over app with an onEdit that does nothing;
     * linkSeqPropertyPopupEditsTheSeqProperty builds its own so that it can record those calls.
     */
    private EditorPanel editor() {
        return new EditorPanel(app) {
            @Override
            public void onEdit(PropertyPath pp) {
            }
        };
    }

    /**
     * Checks the property name field against the property hub: it shows the active property,
     * writes an edit back on Enter, and empties and locks when nothing is active.
     */
    @Test
    void propertyPanelNameFieldShowsActiveObjectAndWritesEditBack() throws Exception {
        // a new ObjectDef in a model comes with its "id" and "created" properties
        Property id = order.getProperties().getAt(0);
        Property created = order.getProperties().getAt(1);
        // The active ObjectDef is set first and then the active Property, so the field opens on
        // "id".
        app.getObjectDefHub().setAO(order);
        app.getPropertyHub().setAO(id);
        Container pan = onEdt(() -> editor().getPropertyPanel());
        // The name field is picked by its hub and by its controller's property path, compared
        // ignoring case.
        OATextField txtName = find(pan, OATextField.class,
                t -> t.getHub() == app.getPropertyHub() && "name".equalsIgnoreCase(t.getController().getPropertyPath()));
        flush();
        assertEquals("id", txtName.getText());

        // an edit is written on enter, through Property.setName's rule (spaces become underscores)
        onEdt(() -> {
            txtName.setText("order id");
            // postActionEvent fires the field's action as Enter does, and the edit is written
            // then.
            txtName.postActionEvent();
            return null;
        });
        flush();
        assertEquals("order_id", id.getName());
        assertEquals("order_id", txtName.getText());

        // the field follows the active object; with none it is empty and not editable
        app.getPropertyHub().setAO(created);
        flush();
        assertEquals("created", txtName.getText());
        app.getPropertyHub().setAO(null);
        flush();
        assertEquals("", txtName.getText());
        assertFalse(txtName.isEditable());
    }

    /**
     * Checks both directions: a table row that is chosen becomes the property hub's active object,
     * and setting the active object moves the table's selection.
     */
    @Test
    void propertyTableSelectionAndActiveObjectFollowEachOther() throws Exception {
        Property id = order.getProperties().getAt(0);
        Property created = order.getProperties().getAt(1);
        app.getObjectDefHub().setAO(order);
        Container pan = onEdt(() -> editor().getPropertyPanel());
        OATable table = find(pan, OATable.class, t -> t.getHub() == app.getPropertyHub());
        flush();
        // Two rows: the "id" and "created" properties that a new ObjectDef starts with.
        assertEquals(2, table.getRowCount());

        onEdt(() -> {
            // Row 1 is "created", the second property.
            table.setRowSelectionInterval(1, 1);
            return null;
        });
        flush();
        assertSame(created, app.getPropertyHub().getAO());

        app.getPropertyHub().setAO(id);
        flush();
        assertEquals(0, table.getSelectedRow());
    }

    /**
     * title is a String property and not the key, so Unique and Full-text start enabled and Auto
     * starts disabled.
     */
    @Test
    void propertyPanelEnabledChecksFollowTheActiveProperty() throws Exception {
        Property name = new Property();
        name.setName("title");
        name.setType("String");
        order.getProperties().add(name);
        app.getObjectDefHub().setAO(order);
        app.getPropertyHub().setAO(name);
        Container pan = onEdt(() -> editor().getPropertyPanel());
        // The paths are compared with equals, so each string must match the exact case that the
        // panel's controllers use.
        OACheckBox chkAuto = find(pan, OACheckBox.class, c -> "autoAssign".equals(c.getController().getPropertyPath()));
        OACheckBox chkUnique = find(pan, OACheckBox.class, c -> "Unique".equals(c.getController().getPropertyPath()));
        OACheckBox chkFullText = find(pan, OACheckBox.class, c -> "FullTextIndex".equals(c.getController().getPropertyPath()));
        flush();
        assertFalse(chkAuto.isEnabled());
        assertTrue(chkUnique.isEnabled());
        assertTrue(chkFullText.isEnabled());

        // Unique only while the property is not the key; Auto needs the key and an integer type
        name.setUniqueId(true);
        flush();
        assertFalse(chkUnique.isEnabled());
        assertFalse(chkAuto.isEnabled());
        // The property is now the key and has an integer type, so Auto becomes enabled.
        name.setType(OAType.TYPE_INT);
        flush();
        assertTrue(chkAuto.isEnabled());
        // Full-text only for string types
        assertFalse(chkFullText.isEnabled());
    }

    /**
     * plain has no table code and coded has some; the table is the one whose column at index 6 is
     * titled "Custom UI".
     */
    @Test
    void tableColumnsCustomUiColumnShowsOnlyColumnsWithTableCode() throws Exception {
        EditTableProperty plain = new EditTableProperty();
        plain.setPropertyPath(new PropertyPath(customer, "id"));
        EditTableProperty coded = new EditTableProperty();
        coded.setPropertyPath(new PropertyPath(customer, "created"));
        coded.setTableCode("return comp;");
        customer.getEditTableProperties().add(plain);
        customer.getEditTableProperties().add(coded);
        app.getObjectDefHub().setAO(customer);
        Container pan = onEdt(() -> editor().getObjectPanel());
        OATable table = find(pan, OATable.class, t -> t.getColumnCount() > 6 && "Custom UI".equals(t.getColumnName(6)));
        flush();
        assertEquals(2, table.getRowCount());
        // Object editor > User Interface > Table Columns: "Custom UI" is blank for a column without its own code
        assertEquals("", onEdt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 6), 0, 6)).getText()));
        // The row with table code renders "true"; prepareRenderer runs on the EDT because it reads
        // Swing state.
        assertEquals("true", onEdt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 6), 1, 6)).getText()));
    }

    /**
     * Checks that the ModelTree built over the app's hubs lists the model and its ObjectDefs,
     * follows selection and adds, and moves a dropped property as one undo step.
     */
    @Test
    void modelTreeShowsModelWithItsObjectDefsAndFollowsChanges() throws Exception {
        ModelTree tree = onEdt(() -> new ModelTree(app.getModelHub(), app.getObjectDefHub(), app.getPropertyHub(),
                app.getCalcPropertyHub(), app.getIndexHub(), app.getLinkPropertyHub(), app.getMethodHub()));
        flush();
        TreeModel tm = tree.getModel();
        Object root = tm.getRoot();
        // The root has a single child, the model row, whose children are the model's ObjectDefs in
        // list order.
        assertEquals(1, tm.getChildCount(root));
        Object modelRow = tm.getChild(root, 0);
        assertSame(model, ((OATreeNodeData) modelRow).getObject());
        assertEquals(List.of(customer, order), objects(tm, modelRow));

        ObjectDef product = new ObjectDef();
        product.setName("Product");
        // Adding the ObjectDef to the model's list is enough for a third row to appear after
        // flush.
        model.getObjectDefs().add(product);
        flush();
        assertEquals(List.of(customer, order, product), objects(tm, modelRow));

        // selecting an object's row makes it the active ObjectDef
        Object orderRow = tm.getChild(modelRow, 1);
        onEdt(() -> {
            // Row 1 under the model is Order, the second ObjectDef.
            tree.setSelectionPath(new TreePath(new Object[] { root, modelRow, orderRow }));
            return null;
        });
        flush();
        assertSame(order, app.getObjectDefHub().getAO());

        // no active ObjectDef any more (as the diagram's link mode leaves it): its row is no longer shown chosen
        onEdt(() -> {
            app.getObjectDefHub().setAO(null);
            return null;
        });
        flush();
        assertNull(tree.getSelectionPath());

        // a property row dropped on another object's row moves there once "Move placed?" is answered, as one undo step
        Property placed = newProperty(order, "placed", "Date");
        newProperty(order, "shipped", "Date");
        // created comes with the new ObjectDef; it is used below for the move that is refused.
        Property created = order.getProperties().find("name", "created");
        flush();
        Object customerRow = tm.getChild(modelRow, 0);
        // The row index equals the property's index in its list; both are read on the EDT.
        Object placedRow = onEdt(() -> tm.getChild(orderRow, order.getProperties().indexOf(placed)));
        // The undo history is cleared, so undoLast below undoes exactly this move.
        OAUndoManager.clear();
        dragAndConfirm(tree, new Object[] { root, modelRow, orderRow, placedRow }, new Object[] { root, modelRow, customerRow }, "Move placed?");
        assertSame(customer, placed.getObjectDef());
        assertFalse(order.getProperties().contains(placed));
        TestFrameController.onEdt(OAUndoManager::undoLast);
        assertSame(order, placed.getObjectDef());
        assertFalse(customer.getProperties().contains(placed));
        // back at its old place, before "shipped"; redo moves it again
        assertEquals(2, order.getProperties().indexOf(placed));
        TestFrameController.onEdt(OAUndoManager::redoLast);
        assertSame(customer, placed.getObjectDef());
        assertFalse(order.getProperties().contains(placed));
        // Customer already has a "created": the drop leaves Order's where it is
        Object createdRow = onEdt(() -> tm.getChild(orderRow, order.getProperties().indexOf(created)));
        dragAndConfirm(tree, new Object[] { root, modelRow, orderRow, createdRow }, new Object[] { root, modelRow, customerRow }, "Move created?");
        assertSame(order, created.getObjectDef());
        assertTrue(order.getProperties().contains(created));
    }

    /**
     * Needs the whole frame from TestFrameController; it is disposed in finally so that a failed
     * assert still releases it.
     */
    @Test
    void treeRowsShowTheirEditorAndChosenContainersCanBeEdited() throws Exception {
        TestFrameController fc = TestFrameController.create(app);
        try {
            OATree tree = fc.getFrame().treeModel;
            // the Editors dock, as Controller makes it at the start
            Hub hubEditor = onEdt(() -> find(fc.getFrame().createMainEditorPanel(), OAList.class, l -> l.getHub().contains("Calc Properties")).getHub());
            TreeModel tm = tree.getModel();
            Object root = tm.getRoot();
            Object modelRow = onEdt(() -> tm.getChild(root, 0));
            Object orderRow = onEdt(() -> tm.getChild(modelRow, 1));
            // Rows are taken by index: the model is under the root, Order is its second child, and
            // "id" is Order's first property.
            Object idRow = onEdt(() -> tm.getChild(orderRow, 0));

            // a row shows its own editor, whatever was chosen before
            select(tree, root, modelRow, orderRow);
            select(tree, root, modelRow);
            assertEquals("Model", hubEditor.getAO());
            // Choosing the model row also leaves no active ObjectDef.
            assertNull(app.getObjectDefHub().getAO());
            select(tree, root, modelRow, orderRow, idRow);
            assertEquals("Properties", hubEditor.getAO());
            select(tree, root, modelRow, orderRow);
            assertEquals("Object", hubEditor.getAO());

            // UI Containers > Generate, then a container nested in the generated one is edited and removed
            OAButton cmdGenerate = find(fc.getEditorPanel().getObjectPanel(), OAButton.class,
                    b -> "createDefaultUIContainer".equals(b.getController().getMethodName()));
            Container uiPanel = cmdGenerate.getParent().getParent();
            TestFrameController.onEdt(cmdGenerate::doClick);
            flush();
            OATree uiTree = find(uiPanel, OATree.class, t -> true);
            Object uiRoot = uiTree.getModel().getRoot();
            Object mainRow = onEdt(() -> uiTree.getModel().getChild(uiRoot, 0));
            // This relies on the generated main container having at least one nested container.
            Object nestedRow = onEdt(() -> uiTree.getModel().getChild(mainRow, 0));
            UIContainer main = (UIContainer) ((OATreeNodeData) mainRow).getObject();
            UIContainer nested = (UIContainer) ((OATreeNodeData) nestedRow).getObject();
            select(uiTree, uiRoot, mainRow, nestedRow);
            assertSame(nestedRow, onEdt(() -> uiTree.getSelectionPath().getLastPathComponent()));
            OATextField txtLabel = find(uiPanel, OATextField.class, t -> "Label".equals(t.getController().getPropertyPath()));
            assertEquals(nested.getLabel(), txtLabel.getText());
            assertTrue(txtLabel.isEditable());
            // The remove button is found by its controller's command.
            OAButton cmdRemove = find(uiPanel, OAButton.class, b -> b.getController().getCommand() == OAButton.REMOVE);
            assertTrue(cmdRemove.isEnabled());
            TestFrameController.onEdt(cmdRemove::doClick);
            flush();
            assertFalse(main.getContainers().contains(nested));

            // Model editor > App UI > New: the new container's row is chosen and its Label typed
            OAButton cmdNew = find(fc.getEditorPanel().getModelPanel(), OAButton.class, b -> "Create a new empty UI Application".equals(b.getToolTipText()));
            Container appPanel = cmdNew.getParent().getParent();
            TestFrameController.onEdt(cmdNew::doClick);
            flush();
            OATree appTree = find(appPanel, OATree.class, t -> true);
            // No row is chosen here; the row read is the one that New chose.
            Object row = onEdt(() -> appTree.getSelectionPath().getLastPathComponent());
            assertSame(model.getAppContainers().getAt(0), ((OATreeNodeData) row).getObject());
            OATextField txtAppLabel = find(appPanel, OATextField.class, t -> t.getHub() == cmdNew.getHub() && "Label".equals(t.getController().getPropertyPath()));
            // The label's editor card must be showing; this is checked through the field's
            // grandparent.
            assertTrue(txtAppLabel.getParent().getParent().isVisible());
            TestFrameController.onEdt(() -> {
                txtAppLabel.setText("Shop App");
                txtAppLabel.postActionEvent();
            });
            flush();
            assertEquals("Shop App", model.getAppContainers().getAt(0).getLabel());
            // The row's text follows the new label.
            assertEquals("Shop App", row.toString());
        }
        finally {
            fc.dispose();
        }
    }

    /**
     * ContB dropped on ContA moves under ContA and marks the model changed; ContA dropped into its
     * own child is refused; saving and reopening keeps the nesting.
     */
    @Test
    void appUiContainerDroppedOnAnotherIsNestedAndSavedNested(@TempDir Path dir) throws Exception {
        AppContainer contA = new AppContainer(), contB = new AppContainer();
        contA.setLabel("ContA");
        contB.setLabel("ContB");
        model.getAppContainers().add(contA);
        model.getAppContainers().add(contB);
        // The file name in the temp dir is where saveAndOpen writes; setChanged(false) means the
        // later changed check sees only the drop.
        model.setFileName(dir.resolve("shop.obx").toString());
        model.setChanged(false);
        TestFrameController fc = TestFrameController.create(app);
        try {
            // Model editor > App UI: ContB's row dropped on ContA's row
            OAButton cmdNew = find(fc.getEditorPanel().getModelPanel(), OAButton.class, b -> "Create a new empty UI Application".equals(b.getToolTipText()));
            OATree tree = find(cmdNew.getParent().getParent(), OATree.class, t -> true);
            TreeModel tm = tree.getModel();
            Object root = tm.getRoot();
            Object rowA = onEdt(() -> tm.getChild(root, 0));
            Object rowB = onEdt(() -> tm.getChild(root, 1));
            // drag runs inside onEdt because it calls the tree and drop target directly.
            onEdt(() -> drag(tree, new Object[] { root, rowB }, new Object[] { root, rowA }));
            flush();
            assertEquals(List.of(contB), contA.getAppContainers().toList());
            assertEquals(List.of(contA), model.getAppContainers().toList());
            assertEquals(List.of(contA), objects(tm, root));
            Object rowA2 = onEdt(() -> tm.getChild(root, 0));
            assertEquals(List.of(contB), objects(tm, rowA2));
            assertTrue(model.getChanged(4));

            // ContA dropped on its own nested ContB: refused
            Object rowB2 = onEdt(() -> tm.getChild(rowA2, 0));
            // rowA2 is ContA's row after the tree reloads; dropping it on its child rowB2 must
            // return false and change neither list.
            assertFalse(onEdt(() -> drag(tree, new Object[] { root, rowA2 }, new Object[] { root, rowA2, rowB2 })));
            assertEquals(List.of(contA), model.getAppContainers().toList());
            assertEquals(List.of(), contB.getAppContainers().toList());

            // File > Save Model, then the file opened in a second program
            Model md2 = fc.saveAndOpen(model);
            assertEquals(1, md2.getAppContainers().size());
            AppContainer contA2 = md2.getAppContainers().getAt(0);
            assertEquals("ContA", contA2.getLabel());
            assertEquals(1, contA2.getAppContainers().size());
            assertEquals("ContB", contA2.getAppContainers().getAt(0).getLabel());
        }
        finally {
            fc.dispose();
        }
    }

    @Test
    void appUiTypeComboShowsTheChosenComponentsTypeAndWritesTheChoiceBack() throws Exception {
        // Model editor > App UI: a container with a Customer and an Order component
        AppContainer ac = new AppContainer();
        ac.setLabel("Main");
        model.getAppContainers().add(ac);
        AppComponent[] comps = new AppComponent[2];
        for (int i = 0; i < 2; i++) {
            PropertyPath pp = new PropertyPath();
            // Component 0 starts from Customer and component 1 from Order.
            pp.setFromObjectDef(i == 0 ? customer : order);
            comps[i] = new AppComponent();
            comps[i].setPropertyPath(pp);
            ac.getAppComponents().add(comps[i]);
        }
        ModelPanel pan = onEdt(() -> editor().getModelPanel());
        OAButton cmdNew = find(pan, OAButton.class, b -> "Create a new empty UI Application".equals(b.getToolTipText()));
        OATree tree = find(cmdNew.getParent().getParent(), OATree.class, t -> true);
        // the component card beside the tree
        OAComboBox cbo = find(SwingUtilities.getAncestorOfClass(JSplitPane.class, tree), OAComboBox.class,
                c -> c.getController().getLabel() != null && "Type:".equals(c.getController().getLabel().getText()));
        Object root = tree.getModel().getRoot();
        Object acRow = onEdt(() -> tree.getModel().getChild(root, 0));
        Object row0 = onEdt(() -> tree.getModel().getChild(acRow, 0));
        Object row1 = onEdt(() -> tree.getModel().getChild(acRow, 1));

        select(tree, root, acRow, row0);
        // Before any choice both components show "Search".
        assertEquals("Search", cbo.getSelectedItem());
        onEdt(() -> {
            // A choice in the combo is written only to the chosen component; switching rows back
            // and forth then shows each component's own value.
            cbo.setSelectedItem("List All");
            return null;
        });
        flush();
        assertEquals(AppComponent.TYPE_ListAll, comps[0].getType());
        select(tree, root, acRow, row1);
        assertEquals("Search", cbo.getSelectedItem());
        select(tree, root, acRow, row0);
        assertEquals("List All", cbo.getSelectedItem());
    }

    /**
     * title has a maximum length of 0, which the verify output must report along with the model's
     * missing package name.
     */
    @Test
    void verifyModelButtonShowsTheWarningsInAConsoleWindow() throws Exception {
        Property title = new Property();
        title.setName("title");
        title.setType(OAType.TYPE_STRING);
        title.setMaxLength(0);
        order.getProperties().add(title);
        ModelPanel pan = onEdt(() -> editor().getModelPanel());
        OAButton cmd = find(pan, OAButton.class, b -> "Verify Model".equals(b.getText()));
        flush();
        onEdt(() -> {
            cmd.doClick();
            return null;
        });
        // the worker is done when the completed message shows; the console window stays after that message is closed
        JDialog msg = TestFrameController.waitForDialog(d -> d.getContentPane().getComponent(0) instanceof JOptionPane
                && "Verify Model completed".equals(((JOptionPane) d.getContentPane().getComponent(0)).getMessage()));
        // The completed message is closed first, and the console window is looked for after that.
        onEdt(() -> {
            msg.dispose();
            return null;
        });
        flush();
        JDialog dlg = TestFrameController.waitForDialog(d -> "Verify Model".equals(d.getTitle()));
        // The console text is read on the EDT before its dialog is disposed.
        String text = onEdt(() -> find(dlg.getContentPane(), OAConsole.class, c -> true).getText());
        onEdt(() -> {
            dlg.dispose();
            return null;
        });
        assertTrue(text.contains("Model does not have a package name"), text);
        assertTrue(text.contains("Prop: Order.title, maxLen=0"), text);
    }

    /**
     * Checks that a new input property made with the method panel's New button leaves the Input
     * Type combo of its property editor enabled.
     */
    @Test
    void newInputPropertyOfAMethodHasItsInputTypeEnabled() throws Exception {
        Container pan = onEdt(() -> editor().getMethodPanel());
        // The New button is the one whose hub holds InputProperty objects.
        OAButton cmdNew = find(pan, OAButton.class, b -> "New".equals(b.getText()) && b.getHub().getObjectClass() == InputProperty.class);
        // the Input Type row of the property editor that a new input property shows
        OAComboBox cbo = find(pan, OAComboBox.class, c -> c.getController().getLabel() != null && "Input Type:".equals(c.getController().getLabel().getText())
                && SwingUtilities.getAncestorOfClass(PropertyPanel.class, c) != null);
        // The method is made active after the panel is built, so the panel must follow the hubs as
        // they change.
        Method m = new Method();
        m.setName("doIt");
        customer.getMethods().add(m);
        app.getObjectDefHub().setAO(customer);
        app.getMethodHub().setAO(m);
        flush();
        onEdt(() -> {
            cmdNew.doClick();
            return null;
        });
        flush();
        assertEquals(1, m.getInputProperties().size());
        assertTrue(cbo.isEnabled());
    }

    /**
     * Checks that a cron process keeps the Listen Properties tab disabled while a sameThread
     * process enables it, and that the User Interface tabs enable for a chosen object.
     */
    @Test
    void tabsFollowTheirObjectAndAProcessListenTabStaysDisabledForACronProcess() throws Exception {
        // A ModelPanel built on its own, with an empty onEdit.
        ModelPanel mp = onEdt(() -> new ModelPanel(app) {
            @Override
            public void onEdit(PropertyPath pp) {
            }
        });
        // The tabbed pane that has "Listen Properties" at index 1.
        JTabbedPane tab = find(mp, JTabbedPane.class, t -> t.indexOfTab("Listen Properties") == 1);
        ProcessDef pd = new ProcessDef();
        // The process is added, made active through the model hub's "Processes" detail hub, then
        // set to cron with a minute value.
        onEdt(() -> {
            model.getProcesses().add(pd);
            app.getModelHub().getDetailHub("Processes").setAO(pd);
            pd.setType(ProcessDef.TYPE_cron);
            pd.setCronMinute("5");
            return null;
        });
        flush();
        assertFalse(tab.isEnabledAt(1));
        onEdt(() -> {
            pd.setType(ProcessDef.TYPE_sameThread);
            return null;
        });
        flush();
        assertTrue(tab.isEnabledAt(1));

        // the Object editor's User Interface tabs, added before their controller, follow the chosen object
        Container pan = onEdt(() -> editor().getObjectPanel());
        JTabbedPane tabUI = find(pan, JTabbedPane.class, t -> t.indexOfTab("Search Panel") >= 0);
        onEdt(() -> {
            app.getObjectDefHub().setAO(order);
            return null;
        });
        flush();
        assertTrue(tabUI.isEnabledAt(tabUI.indexOfTab("Search Panel")));
    }

    /**
     * Checks that the link panel's code tabs take their titles from the active link, and that each
     * tab's label shows the same text.
     */
    @Test
    void linkCodeTabsShowTheTitlesOfTheActiveLink() throws Exception {
        Container pan = onEdt(() -> editor().getLinkPanel());
        // The code tabs are the tabbed pane with three tabs placed at the bottom.
        JTabbedPane tab = find(pan, JTabbedPane.class, t -> t.getTabCount() == 3 && t.getTabPlacement() == JTabbedPane.BOTTOM);
        onEdt(() -> {
            Link link = new Link(customer, order);
            model.getLinks().add(link);
            app.getLinkHub().setAO(link);
            return null;
        });
        flush();
        String title = tab.getTitleAt(0);
        assertTrue(title.startsWith("Customer.get"), title);
        // Tab 0 has a JLabel tab component whose text must match the tab title.
        assertEquals(title, ((JLabel) tab.getTabComponentAt(0)).getText());
    }

    /**
     * Checks that the popup button beside the Seq Property combo hands the seq property to onEdit.
     */
    @Test
    void linkSeqPropertyPopupEditsTheSeqProperty() throws Exception {
        // Collects the paths that this panel passes to onEdit.
        List<PropertyPath> edited = new ArrayList<>();
        Container pan = onEdt(() -> new EditorPanel(app) {
            @Override
            public void onEdit(PropertyPath pp) {
                edited.add(pp);
            }
        }.getLinkPanel());
        Property seq = newProperty(order, "seq", "int");
        seq.setAutoSequence(true);
        onEdt(() -> {
            Link link = new Link(customer, order);
            model.getLinks().add(link);
            app.getLinkHub().setAO(link);
            // The to-side link property gets seq as its sequence property, after the link is
            // active.
            link.getToLinkProperty().setSeqProperty(seq);
            return null;
        });
        flush();
        // Links editor: the popup button beside the Seq Property combo edits the chosen property
        OAButton cmd = find(pan, OAButton.class, b -> b.getHub() != null && b.getHub().getAO() == seq);
        onEdt(() -> {
            cmd.doClick();
            return null;
        });
        // There is no flush: onEdit must have been called once during doClick itself, with a path
        // ending at seq.
        assertEquals(1, edited.size());
        assertSame(seq, edited.get(0).getEndProperty());
    }

    /**
     * Checks that a path added to the calc link's Properties list lands in the to-side link
     * property's calc dependent paths.
     */
    @Test
    void calcLinkPropertiesListKeepsItsPathsOnTheLink() throws Exception {
        Container pan = onEdt(() -> editor().getLinkPanel());
        Link link = onEdt(() -> {
            Link l = new Link(customer, order);
            l.setType(2);
            model.getLinks().add(l);
            app.getLinkHub().setAO(l);
            return l;
        });
        flush();
        // Links editor > Properties of a calc link: a path added to its list (as the Add ... dialog does) is the link's own
        OAList lst = find(pan, OAList.class, l -> l.getHub().getObjectClass() == PropertyPath.class);
        PropertyPath pp = new PropertyPath("orders");
        // The path is added on the EDT straight into the list's hub; the check after it needs no
        // flush.
        onEdt(() -> lst.getHub().add(pp));
        assertTrue(link.getToLinkProperty().getCalcDependentPropertyPaths().contains(pp));
    }

    /** Chooses the row as a click does. */
    private static void select(JTree tree, Object... path) throws Exception {
        // setSelectionPath fires the tree's selection listeners as a click would; flush then runs
        // the updates they queued.
        onEdt(() -> {
            tree.setSelectionPath(new TreePath(path));
            return null;
        });
        flush();
    }

    /** Drags the row at path from and drops it on the row at path to, through the tree's transfer handler and drop target as the mouse does; true when dropped. */
    private static boolean drag(JTree tree, Object[] from, Object[] to) {
        // The source row is chosen before export, as a mouse press would choose it.
        tree.setSelectionPath(new TreePath(from));
        Clipboard clip = new Clipboard("drag");
        // Exporting to a private clipboard yields the Transferable a real drag would carry,
        // without touching the system clipboard.
        tree.getTransferHandler().exportToClipboard(tree, clip, TransferHandler.MOVE);
        Transferable t = clip.getContents(null);
        // The target row is expanded into view so that getPathBounds returns its rectangle.
        tree.makeVisible(new TreePath(to));
        Rectangle r = tree.getPathBounds(new TreePath(to));
        // A point 2 pixels in from the row's left edge at half its height; for example, bounds
        // x=20, y=36, height=18 give (22, 45).
        Point pt = new Point(r.x + 2, r.y + r.height / 2);
        DropTarget dt = tree.getDropTarget();
        // the mouse entering the tree (the drop reads the data again)
        dt.dragEnter(new DropTargetDragEvent(dt.getDropTargetContext(), pt, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
        boolean[] dropped = new boolean[1];
        // The drop event is subclassed to hand over the exported data and to record the success
        // flag that the drop target reports.
        dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), pt, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
            @Override
            public Transferable getTransferable() { return t; }
            @Override
            public boolean isDataFlavorSupported(DataFlavor df) { return t.isDataFlavorSupported(df); }
            @Override
            public void dropComplete(boolean success) { dropped[0] = success; }
        });
        // This is false when dropComplete reported failure or was never called.
        return dropped[0];
    }

    /** drag, with the tree's question answered OK. */
    private static void dragAndConfirm(JTree tree, Object[] from, Object[] to, String question) throws Exception {
        // The drag is queued rather than waited on: the question is modal, so drag stays on the
        // EDT until it is answered.
        SwingUtilities.invokeLater(() -> drag(tree, from, to));
        // Takes the first dialog whose content is a JOptionPane.
        JDialog dlg = TestFrameController.waitForDialog(d -> d.getContentPane().getComponent(0) instanceof JOptionPane);
        JOptionPane op = (JOptionPane) dlg.getContentPane().getComponent(0);
        assertEquals(question, op.getMessage());
        onEdt(() -> {
            // Setting the value closes the option pane's dialog with OK, which lets drag finish;
            // flush then runs the updates it queued.
            op.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        flush();
    }

    /**
     * Lists the model objects behind each child row of parent, read on the EDT.
     */
    private static List<Object> objects(TreeModel tm, Object parent) throws Exception {
        return onEdt(() -> {
            List<Object> al = new ArrayList<>();
            for (int i = 0; i < tm.getChildCount(parent); i++) al.add(((OATreeNodeData) tm.getChild(parent, i)).getObject());
            return al;
        });
    }

    /**
     * Fails the test, naming the type, when no component matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        T t = findIn(c, type, p);
        assertNotNull(t, "no " + type.getSimpleName() + " found");
        return t;
    }

    /**
     * Searches depth-first in component order; a matching container is returned before its own
     * children are searched.
     */
    private static <T extends Component> T findIn(Container c, Class<T> type, Predicate<T> p) {
        for (Component comp : c.getComponents()) {
            if (type.isInstance(comp) && p.test(type.cast(comp))) return type.cast(comp);
            if (comp instanceof Container) {
                T t = findIn((Container) comp, type, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Runs c on the EDT and waits for it; an exception c throws is rethrown on the calling thread,
     * while an Error such as a failed assert reaches invokeAndWait, which wraps it.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> ref = new AtomicReference<>();
        AtomicReference<Exception> ex = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ref.set(c.call());
            }
            catch (Exception e) {
                ex.set(e);
            }
        });
        if (ex.get() != null) throw ex.get();
        return ref.get();
    }

    /** Runs what listeners queued with invokeLater (twice: an update may queue another). */
    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> {});
        SwingUtilities.invokeAndWait(() -> {});
    }
}
