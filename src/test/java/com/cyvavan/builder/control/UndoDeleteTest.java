package com.cyvavan.builder.control;

import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.undo.OAUndoManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Edit > Delete of an Object with a link, and Delete Link of the link's popup, then Edit > Undo,
 * through FrameController's menu items: the delete asks first, then removes the Object, its link and
 * both link ends in one undoable edit. Also a self link, made and deleted with its Object.
 */
class UndoDeleteTest {
    private AppModel app;
    private TestFrameController fc;
    private Model md;
    private ObjectDef customer, order;
    private Link link;
    private LinkProperty lpFrom, lpTo;

    @BeforeEach
    void setUp() throws Exception {
        // The undo manager is shared by all tests. Clearing it keeps one test's edits from being
        // undone in another.
        OAUndoManager.clear();
        app = new AppModel();
        fc = TestFrameController.create(app);
        md = new Model();
        md.setName("Shop");
        customer = newObjectDef(md, "Customer");
        order = newObjectDef(md, "Order");
        link = new Link(customer, order);
        md.getLinks().add(link);
        lpFrom = link.getFromLinkProperty(); // Order.customer
        lpTo = link.getToLinkProperty();     // Customer.orders
        app.getModelHub().add(md);
        TestFrameController.onEdt(() -> {
            app.getModelHub().setAO(md);
            // Order is the active Object, so Edit > Delete works on Order.
            app.getObjectDefHub().setAO(order);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        fc.dispose();
        OAUndoManager.clear();
    }

    /** The link popup's Properties shows the link in the Editor dialog, which is then closed. */
    private void showLinkPropertiesAndClose() throws Exception {
        TestFrameController.onEdt(() -> {
            app.getLinkHub().setAO(link);
            fc.getFrame().getShowLinkPropertyDialogMenuItem().doClick();
        });
        // onEdt has already waited for the click's queued tasks, so the dialog is showing by now.
        assertTrue(fc.getEditorDialog().isVisible());
        TestFrameController.onEdt(() -> fc.getEditorDialog().setVisible(false));
    }

    private void delete(int answer) throws Exception {
        fc.answer = answer;
        TestFrameController.onEdt(fc.getFrame().getDeleteMenuItem()::doClick);
    }

    @Test
    void deleteAsksThenRemovesTheObjectWithItsLinkAndEnds() throws Exception {
        // NO records the question but leaves the objects, the link and both ends as they were.
        delete(JOptionPane.NO_OPTION);
        assertEquals(List.of("Delete Object \"Order\"?"), fc.questions);
        assertEquals(List.of(customer, order), md.getObjectDefs().toList());
        assertEquals(List.of(link), md.getLinks().toList());
        assertTrue(customer.getLinkProperties().contains(lpTo));
        assertTrue(order.getLinkProperties().contains(lpFrom));

        delete(JOptionPane.YES_OPTION);
        // The second delete asks again, so two questions are kept.
        assertEquals(2, fc.questions.size());
        assertEquals(List.of(customer), md.getObjectDefs().toList());
        assertEquals(0, md.getLinks().size());
        assertFalse(customer.getLinkProperties().contains(lpTo));
        assertFalse(order.getLinkProperties().contains(lpFrom));
    }

    @Test
    void deleteLinkFromItsPopupWhileTheLinkEditorShowsIt() throws Exception {
        // the Link editor (built at start) shows the link that a click on its line makes active,
        // and the Editor dialog showed it too (the popup's Properties)
        TestFrameController.onEdt(() -> {
            // The Link editor is built before the link is made active, as it is at start.
            fc.getEditorPanel().getLinkPanel();
            app.getLinkHub().setAO(link);
        });
        showLinkPropertiesAndClose();
        fc.answer = JOptionPane.YES_OPTION;
        TestFrameController.onEdt(fc.getFrame().getDeleteLinkMenuItem()::doClick);

        // An empty list means no error was shown while the editors still held the deleted link.
        assertEquals(List.of(), fc.messages);
        assertEquals(0, md.getLinks().size());
        assertFalse(customer.getLinkProperties().contains(lpTo));
        assertFalse(order.getLinkProperties().contains(lpFrom));

        // One Undo restores the link and both ends together, because the delete was one edit.
        TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);
        assertEquals(List.of(link), md.getLinks().toList());
        assertTrue(customer.getLinkProperties().contains(lpTo));
        assertTrue(order.getLinkProperties().contains(lpFrom));

        // the link's Properties shows it again, and it is deleted again
        showLinkPropertiesAndClose();
        // answer is still YES_OPTION from above.
        TestFrameController.onEdt(fc.getFrame().getDeleteLinkMenuItem()::doClick);
        assertEquals(List.of(), fc.messages);
        assertEquals(0, md.getLinks().size());
    }

    @Test
    void selfLinkMadeWhileTheObjectEditorShowsTheObject() throws Exception {
        // Edit > Create new Hierarchy Link from Order to Order: the Object editor's Version Link
        // list asks each ONE end to Order that Order lists for its reverse end, as the end joins
        Link[] self = new Link[1];
        TestFrameController.onEdt(() -> {
            fc.getEditorPanel().getObjectPanel();
            self[0] = new Link(order, order);
            self[0].setType(3);
            md.getLinks().add(self[0]);
        });
        LinkProperty parent = self[0].getFromLinkProperty();
        assertEquals("parentOrder", parent.getName());
        assertEquals("hierOrders", self[0].getToLinkProperty().getName());
        // Each end of the self link has the other end as its reverse, though both ends lie on
        // Order.
        assertSame(self[0].getToLinkProperty(), parent.getReverseLinkProperty());
        // The from end becomes one of Order's link properties while the Object editor is showing
        // Order.
        assertTrue(order.getLinkProperties().contains(parent));
    }

    @Test
    void deleteOfObjectWithSelfLinkGivesEachLinkRemoveItsSql() throws Exception {
        // Order also has a self link, and the model's changes were taken (Changes tab > Remove
        // All): Delete of Order's popup records a remove of each link, whose SQL drops the key
        Link self = new Link(order, order);
        md.getLinks().add(self);
        // Cleared so that only the changes the delete records are counted.
        md.getChanges().clear();
        fc.answer = JOptionPane.YES_OPTION;
        // This is the Delete of the Object's popup, not Edit > Delete.
        TestFrameController.onEdt(fc.getFrame().getVComponentDeleteObjectMenuItem()::doClick);

        List<String> sql = new ArrayList<>();
        for (Change c : md.getChanges()) {
            if (c.getType() == Change.TYPE_LINKREMOVE) sql.add(c.getUpdateCode());
        }
        // Order's link to Customer and its self link. The self link counts once, though both of
        // its ends are on Order.
        assertEquals(2, sql.size(), sql.toString());
        // The removes come in the order the links were added: the Customer link first, then the
        // self link.
        assertTrue(sql.get(0).contains("DROP CONSTRAINT FkOrder_Customer"), sql.get(0));
        assertTrue(sql.get(1).contains("DROP CONSTRAINT FkOrder_ParentOrder"), sql.get(1));

        TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);
        assertTrue(order.getLinkProperties().contains(self.getFromLinkProperty()));
        assertTrue(order.getLinkProperties().contains(self.getToLinkProperty()));
    }

    @Test
    void undoOfDeleteBringsBackTheObjectAndItsLink() throws Exception {
        // a filter over Customer's link ends that reads each end's ObjectDef, as the link filters of
        // the property path trees do (OAPropertyPathTree)
        Hub<LinkProperty> hubFiltered = new Hub<>(LinkProperty.class);
        // The filter listens on this property path, and isUsed reads each end's ObjectDef. Both
        // must still work while Order is deleted and then restored.
        new HubFilter<LinkProperty>(customer.getLinkProperties(), hubFiltered, "OwnerObjectDef.CalcProperties.IsForHub") {
            @Override
            public boolean isUsed(LinkProperty lp) {
                return lp.getObjectDef().getCalcProperties() != null;
            }
        };
        showLinkPropertiesAndClose();
        // Clears the link made active just above, so only Order is active when Delete runs.
        TestFrameController.onEdt(() -> app.getLinkHub().setAO(null));
        delete(JOptionPane.YES_OPTION);
        assertEquals(List.of(), fc.messages);
        assertEquals(List.of(customer), md.getObjectDefs().toList());
        // lpTo leaves Customer's link properties, so the filter drops it as well.
        assertFalse(hubFiltered.contains(lpTo));

        TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);

        assertEquals(2, md.getObjectDefs().size());
        // Undo also restores each object's back reference to the model.
        assertSame(md, order.getModel());
        assertEquals(List.of(link), md.getLinks().toList());
        assertSame(md, link.getModel());
        // The from end lives on Order and points at Customer. The to end is the reverse.
        assertSame(customer, lpFrom.getObjectDef());
        assertSame(order, lpFrom.getOwnerObjectDef());
        assertSame(order, lpTo.getObjectDef());
        assertSame(customer, lpTo.getOwnerObjectDef());
        assertTrue(order.getLinkProperties().contains(lpFrom));
        assertTrue(customer.getLinkProperties().contains(lpTo));
        // After Undo the filter shows lpTo again, so it handled the restored end.
        assertTrue(hubFiltered.contains(lpTo));
    }
}
