package com.cyvavan.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import org.junit.jupiter.api.Test;

/**
 * Edit > Delete of an Object with a link, then Edit > Undo. FrameController.deleteObjectDefs
 * removes the Object's links (FrameController.removeLink) and the Object in one compound edit;
 * ModelUIController's hub listeners add the removes of the link, its ends and the Object to it.
 * Those listeners need the frame, so this test adds the same removes itself.
 */
class UndoDeleteTest {

    @Test
    void undoOfDeleteBringsBackTheObjectAndItsLink() {
        OAUndoManager.clear();
        Model md = new Model();
        ObjectDef customer = newObjectDef(md, "Customer");
        ObjectDef order = newObjectDef(md, "Order");
        Link link = new Link(customer, order);
        md.getLinks().add(link);
        LinkProperty lpFrom = link.getFromLinkProperty();  // Order.customer
        LinkProperty lpTo = link.getToLinkProperty();      // Customer.orders

        // a filter over Customer's link ends that reads each end's ObjectDef, as the link filters of
        // the property path trees do (OAPropertyPathTree)
        Hub<LinkProperty> hubFiltered = new Hub<>(LinkProperty.class);
        new HubFilter<LinkProperty>(customer.getLinkProperties(), hubFiltered, "OwnerObjectDef.CalcProperties.IsForHub") {
            @Override
            public boolean isUsed(LinkProperty lp) {
                return lp.getObjectDef().getCalcProperties() != null;
            }
        };
        assertTrue(hubFiltered.contains(lpTo));

        OAUndoManager.startCompoundEdit("delete Object Order", false);
        // ModelUIController, before a link goes: the link, then each end from its owner's list
        OAUndoManager.add(OAUndoableEdit.createUndoableRemove(null, md.getLinks(), link, md.getLinks().getPos(link)));
        for (LinkProperty lp : new LinkProperty[] { lpFrom, lpTo }) {
            Hub<LinkProperty> h = lp.getOwnerObjectDef().getLinkProperties();
            OAUndoManager.add(OAUndoableEdit.createUndoableRemove(null, h, lp, h.getPos(lp)));
        }
        FrameController.removeLink(md, link);
        // ModelUIController, after an Object went
        int pos = md.getObjectDefs().getPos(order);
        md.getObjectDefs().remove(order);
        OAUndoManager.add(OAUndoableEdit.createUndoableRemove(null, md.getObjectDefs(), order, pos));
        OAUndoManager.endCompoundEdit();

        assertEquals(1, md.getObjectDefs().size());
        assertEquals(0, md.getLinks().size());
        assertFalse(customer.getLinkProperties().contains(lpTo));
        assertFalse(order.getLinkProperties().contains(lpFrom));

        OAUndoManager.undoLast();

        assertEquals(2, md.getObjectDefs().size());
        assertSame(md, order.getModel());
        assertEquals(1, md.getLinks().size());
        assertSame(link, md.getLinks().getAt(0));
        assertSame(md, link.getModel());
        assertSame(customer, lpFrom.getObjectDef());
        assertSame(order, lpFrom.getOwnerObjectDef());
        assertSame(order, lpTo.getObjectDef());
        assertSame(customer, lpTo.getOwnerObjectDef());
        assertTrue(order.getLinkProperties().contains(lpFrom));
        assertTrue(customer.getLinkProperties().contains(lpTo));
        assertTrue(hubFiltered.contains(lpTo));
        OAUndoManager.clear();
    }

    private static ObjectDef newObjectDef(Model md, String name) {
        ObjectDef od = new ObjectDef();
        od.setName(name);
        md.getObjectDefs().add(od);
        return od;
    }
}
