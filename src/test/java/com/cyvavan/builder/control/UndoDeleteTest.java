package com.cyvavan.builder.control;

import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.undo.OAUndoManager;

import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Edit > Delete of an Object with a link, and Delete Link of the link's popup, then Edit > Undo,
 * through FrameController's menu items: the delete asks first, then removes the Object, its link and
 * both link ends in one undoable edit.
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
            app.getObjectDefHub().setAO(order);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        fc.dispose();
        OAUndoManager.clear();
    }

    private void delete(int answer) throws Exception {
        fc.answer = answer;
        TestFrameController.onEdt(fc.getFrame().getDeleteMenuItem()::doClick);
    }

    @Test
    void deleteAsksThenRemovesTheObjectWithItsLinkAndEnds() throws Exception {
        delete(JOptionPane.NO_OPTION);
        assertEquals(List.of("Delete Object \"Order\"?"), fc.questions);
        assertEquals(List.of(customer, order), md.getObjectDefs().toList());
        assertEquals(List.of(link), md.getLinks().toList());
        assertTrue(customer.getLinkProperties().contains(lpTo));
        assertTrue(order.getLinkProperties().contains(lpFrom));

        delete(JOptionPane.YES_OPTION);
        assertEquals(2, fc.questions.size());
        assertEquals(List.of(customer), md.getObjectDefs().toList());
        assertEquals(0, md.getLinks().size());
        assertFalse(customer.getLinkProperties().contains(lpTo));
        assertFalse(order.getLinkProperties().contains(lpFrom));
    }

    @Test
    void deleteLinkFromItsPopupWhileTheLinkEditorShowsIt() throws Exception {
        // the Link editor (built at start) shows the link that a click on its line makes active
        TestFrameController.onEdt(() -> {
            fc.getEditorPanel().getLinkPanel();
            app.getLinkHub().setAO(link);
        });
        fc.answer = JOptionPane.YES_OPTION;
        TestFrameController.onEdt(fc.getFrame().getDeleteLinkMenuItem()::doClick);

        assertEquals(List.of(), fc.messages);
        assertEquals(0, md.getLinks().size());
        assertFalse(customer.getLinkProperties().contains(lpTo));
        assertFalse(order.getLinkProperties().contains(lpFrom));

        TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);
        assertEquals(List.of(link), md.getLinks().toList());
        assertTrue(customer.getLinkProperties().contains(lpTo));
        assertTrue(order.getLinkProperties().contains(lpFrom));
    }

    @Test
    void undoOfDeleteBringsBackTheObjectAndItsLink() throws Exception {
        // a filter over Customer's link ends that reads each end's ObjectDef, as the link filters of
        // the property path trees do (OAPropertyPathTree)
        Hub<LinkProperty> hubFiltered = new Hub<>(LinkProperty.class);
        new HubFilter<LinkProperty>(customer.getLinkProperties(), hubFiltered, "OwnerObjectDef.CalcProperties.IsForHub") {
            @Override
            public boolean isUsed(LinkProperty lp) {
                return lp.getObjectDef().getCalcProperties() != null;
            }
        };
        delete(JOptionPane.YES_OPTION);
        assertFalse(hubFiltered.contains(lpTo));

        TestFrameController.onEdt(fc.getFrame().getUndoMenuItem()::doClick);

        assertEquals(2, md.getObjectDefs().size());
        assertSame(md, order.getModel());
        assertEquals(List.of(link), md.getLinks().toList());
        assertSame(md, link.getModel());
        assertSame(customer, lpFrom.getObjectDef());
        assertSame(order, lpFrom.getOwnerObjectDef());
        assertSame(order, lpTo.getObjectDef());
        assertSame(customer, lpTo.getOwnerObjectDef());
        assertTrue(order.getLinkProperties().contains(lpFrom));
        assertTrue(customer.getLinkProperties().contains(lpTo));
        assertTrue(hubFiltered.contains(lpTo));
    }
}
