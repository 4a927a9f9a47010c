package com.cyvavan.builder.model;

import static com.cyvavan.builder.generator.ShopModel.newProperty;
import static org.junit.jupiter.api.Assertions.*;

import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.undo.OAUndoManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The model's jobs (a link wired at both ends, an ObjectDef removed with its links, a rename seen
 * by hub listeners and undone/redone, the model verified), then the naming, path and key rules
 * they rest on. The model is built as the program's menus build it: an ObjectDef is named and
 * added to Model.getObjectDefs(), a link is "new Link(from, to)" added to Model.getLinks().
 */
class ModelTest {
    private Model md;
    private ObjectDef customer, order;
    private Link link;
    private LinkProperty lpCustomer; // from end: Order.customer (ONE), held by Order
    private LinkProperty lpOrders;   // to end: Customer.orders (MANY), held by Customer

    @BeforeEach
    void setUp() {
        OAUndoManager.clear();
        md = new Model();
        customer = newObjectDef("customer");
        order = newObjectDef("Order");
        link = new Link(customer, order);
        md.getLinks().add(link);
        lpCustomer = link.getFromLinkProperty();
        lpOrders = link.getToLinkProperty();
    }

    private ObjectDef newObjectDef(String name) {
        ObjectDef od = new ObjectDef();
        od.setName(name);
        md.getObjectDefs().add(od);
        return od;
    }

    private Property prop(ObjectDef od, String name) {
        return od.getProperties().find("name", name);
    }

    // ---- jobs

    @Test
    void newLinkIsWiredAndListedAtBothEnds() {
        assertTrue(md.getLinks().contains(link));
        assertSame(md, link.getModel());
        assertEquals(2, link.getLinkProperties().size());
        assertTrue(link.getLinkProperties().contains(lpCustomer) && link.getLinkProperties().contains(lpOrders));
        assertSame(link, lpCustomer.getLink());
        assertSame(link, lpOrders.getLink());

        // each end is listed by the ObjectDef that holds it and points to the other one
        assertEquals(List.of(lpCustomer), order.getLinkProperties().toList());
        assertEquals(List.of(lpOrders), customer.getLinkProperties().toList());
        assertSame(customer, lpCustomer.getObjectDef());
        assertSame(order, lpCustomer.getOwnerObjectDef());
        assertSame(order, lpOrders.getObjectDef());
        assertSame(customer, lpOrders.getOwnerObjectDef());
        assertSame(lpOrders, lpCustomer.getReverseLinkProperty());
        assertSame(lpCustomer, lpOrders.getReverseLinkProperty());

        // derived on add: names, the foreign key on the ONE end only, and the model's change list
        assertEquals(LinkProperty.TYPE_One, lpCustomer.getType());
        assertEquals(LinkProperty.TYPE_Many, lpOrders.getType());
        assertEquals("customer", lpCustomer.getName());
        assertEquals("orders", lpOrders.getName());
        assertEquals("Customer.orders / Order.customer", link.getDisplayName());
        assertEquals(1, lpCustomer.getLinkFKeys().size());
        LinkFKey fk = lpCustomer.getLinkFKeys().getAt(0);
        assertSame(prop(customer, "id"), fk.getProperty());
        assertEquals("CustomerId", fk.getDataSourceName());
        assertEquals("FkOrderCustomer", lpCustomer.getFkeyDataSourceName());
        assertEquals(0, lpOrders.getLinkFKeys().size());
        assertFalse(link.getRequiresLinkTable());
        Change last = md.getChanges().getLast();
        assertEquals(Change.TYPE_LINKADD, last.getType());
        assertSame(link, last.getObject());
    }

    @Test
    void removingObjectDefRemovesItsLinksAndBothEnds() {
        md.getObjectDefs().remove(order);

        assertFalse(md.getObjectDefs().contains(order));
        assertNull(order.getModel());
        assertEquals(0, md.getLinks().size());
        assertNull(link.getModel());
        assertEquals(0, customer.getLinkProperties().size(), "Customer still lists the end to the removed Order");
        assertEquals(0, order.getLinkProperties().size());
        // an ObjectDef and link added and removed again leave no change behind
        for (Change c : md.getChanges()) {
            assertNotSame(order, c.getObject());
            assertNotSame(link, c.getObject());
        }
        assertEquals(List.of(customer), md.getObjectDefs().toList());
    }

    @Test
    void renameReachesHubListenerAndIsUndoneAndRedone() {
        List<String> events = new ArrayList<>();
        md.getObjectDefs().addHubListener(new HubListenerAdapter<ObjectDef>() {
            @Override
            public void afterPropertyChange(HubEvent<ObjectDef> e) {
                if (e.getObject() == customer && "name".equalsIgnoreCase(e.getPropertyName())) {
                    events.add(e.getOldValue() + ">" + e.getNewValue());
                }
            }
        });

        // recorded as the panels record their edits: one undoable step per user action
        OAThreadLocalDelegate.startUndoable("rename");
        try {
            customer.setName("Client");
        } finally {
            OAThreadLocalDelegate.endUndoable();
        }
        assertEquals(List.of("Customer>Client"), events);
        assertEquals("client", lpCustomer.getName());
        assertTrue(OAUndoManager.getCanUndo());

        OAUndoManager.undoLast();
        assertEquals("Customer", customer.getName());
        assertEquals("Customers", customer.getPluralName());
        assertEquals("customer", lpCustomer.getName());
        assertEquals("Client>Customer", events.get(events.size() - 1));

        OAUndoManager.redoLast();
        assertEquals("Client", customer.getName());
        assertEquals("client", lpCustomer.getName());
    }

    @Test
    void verifyReportsStringPropertyWithoutMaxLength() {
        newProperty(customer, "name", "String");
        newProperty(customer, "code", "String").setMaxLength(20);
        List<String> console = new ArrayList<>();
        md.addPropertyChangeListener(e -> {
            if (Model.P_Console.equalsIgnoreCase(e.getPropertyName()) && e.getNewValue() != null) {
                console.add((String) e.getNewValue());
            }
        });

        md.verify();

        assertTrue(console.stream().anyMatch(s -> s.contains("Prop: Customer.name, maxLen=0")), console.toString());
        assertTrue(console.stream().noneMatch(s -> s.contains("Customer.code")), console.toString());
    }

    @Test
    void searchTablePropertiesAreKeptWhenRead() {
        customer.getSearchTableProperties().add(new SearchTableProperty());
        assertEquals(1, customer.getSearchTableProperties().size());
    }

    @Test
    void propertyShownInANestedUIContainerIsUsedAndLeavesWithIt() {
        Property name = newProperty(customer, "name", "String");
        UIContainer main = new UIContainer(); // a layout: no PropertyPath
        customer.getUIContainers().add(main);
        UIContainer uic = new UIContainer();
        main.getContainers().add(uic);
        uic.setPropertyPath(new PropertyPath(customer, name));
        assertTrue(main.isUsedByUI(name));

        customer.getProperties().remove(name);
        assertFalse(main.getContainers().contains(uic));
    }

    @Test
    void expandedPathsStopWhereTheLinkedObjectHasNoneOrLoopsBack() {
        // Order sorted by its customer, which has no sort path of its own
        order.setSortPropertyPath(new PropertyPath(order, "customer"));
        assertSame(lpCustomer, order.getExpandedSortPropertyPath().getEndProperty());

        // each shown by the link to the other
        customer.setDisplayPropertyPath(new PropertyPath(customer, "orders"));
        order.setDisplayPropertyPath(new PropertyPath(order, "customer"));
        assertTrue(new PropertyPath(order, "customer").getExpandedPropertyPath().startsWith("customer.orders.customer"));
    }

    // ---- rules the jobs rest on

    @Test
    void renameDerivesNamesUnlessCaseOnlyOrTableNameSetByHand() {
        // first letter upper-cased; the derived names and the key names follow the name
        assertEquals("Customer", customer.getName());
        customer.setName("Client");
        assertEquals("Clients", customer.getPluralName());
        assertEquals("client", customer.getLowerName());
        assertEquals("clients", customer.getPluralLowerName());
        assertEquals("Client", customer.getDataSourceName());
        assertEquals("PkClient", customer.getPkeyDataSourceName());
        // the end that points to the renamed ObjectDef is renamed, with its key column
        assertEquals("client", lpCustomer.getName());
        assertEquals("ClientId", lpCustomer.getLinkFKeys().getAt(0).getDataSourceName());
        assertEquals("FkOrderClient", lpCustomer.getFkeyDataSourceName());

        // a change of case only keeps the derived names
        customer.setPluralName("Folks");
        customer.setName("CLIENT");
        assertEquals("CLIENT", customer.getName());
        assertEquals("Folks", customer.getPluralName());

        // a table name entered by hand is kept on rename
        order.setDataSourceName("SALES_ORDER");
        order.setName("Purchase");
        assertEquals("SALES_ORDER", order.getDataSourceName());
        assertEquals("Purchases", order.getPluralName());
        assertEquals("purchases", lpOrders.getName());
    }

    @Test
    void childTakesItsKeyFromParentAndGetsACopyBackWhenLeft() {
        Property parentId = prop(customer, "id");
        order.setParentObjectDef(customer);
        assertTrue(customer.getChildrenObjectDefs().contains(order));
        assertNull(prop(order, "id"), "a child keeps no key of its own");
        assertNotNull(prop(order, "created"));

        order.setParentObjectDef(null);
        Property id = prop(order, "id");
        assertNotNull(id);
        assertNotSame(parentId, id);
        assertTrue(id.isKey());
        assertSame(order, id.getObjectDef());
        assertSame(parentId, prop(customer, "id"));

        assertThrows(com.cyvavan.object.OAEditException.class, () -> order.setParentObjectDef(order));
    }

    @Test
    void propertyPathFromStringResolvesToLinksAndEndProperty() {
        Property name = newProperty(customer, "name", "String");

        PropertyPath pp = new PropertyPath(order, "customer.name");
        assertEquals(1, pp.getPropertyPathLinks().size());
        assertSame(lpCustomer, pp.getPropertyPathLinks().getAt(0).getLinkProperty());
        assertSame(name, pp.getEndProperty());
        assertTrue(pp.isValid());
        assertFalse(pp.hasManys());
        // the text is rebuilt from the parts, so it follows a rename
        name.setName("fullName");
        assertEquals("customer.fullName", pp.getPropertyPath());

        PropertyPath many = new PropertyPath(customer, "orders.id");
        assertTrue(many.hasManys());
        assertSame(prop(order, "id"), many.getEndProperty());

        // a lookup path starts with the object's own name, which is not a step
        PropertyPath lookup = new PropertyPath(customer, "Customer.orders", true);
        assertEquals(0, lookup.getPropertyPathLinks().size());
        assertSame(lpOrders, lookup.getEndProperty());
        assertEquals("Customer.orders", lookup.getPropertyPath());
    }

    @Test
    void answersTakenFromAPathComeFromItsEndAndItsStart() {
        // an edit table column with no format of its own shows its path's format
        Property name = newProperty(customer, "name", "String");
        name.setFormat("Upper");
        EditTableProperty column = new EditTableProperty();
        column.setPropertyPath(new PropertyPath(order, "customer.name"));
        assertEquals("Upper", column.getCalcFormat());

        // a List All component of the main App UI container is used by root for its path's start only
        AppContainer main = new AppContainer();
        md.getAppContainers().add(main);
        md.setMainAppContainer(main);
        AppComponent list = new AppComponent();
        main.getAppComponents().add(list);
        list.setType(AppComponent.TYPE_ListAll);
        list.setPropertyPath(new PropertyPath(order, "customer"));
        assertTrue(order.getUsedByRoot());
        assertFalse(customer.getUsedByRoot());
    }

    @Test
    void propertyAddedToObjectDefGivesItsPathsTheirStartObject() {
        Property name = newProperty(customer, "name", "String");
        Property p = new Property();
        p.setName("total");
        PropertyPath visible = new PropertyPath("customer.name");
        p.setVisiblePropertyPath(visible);
        assertNull(visible.getEndProperty());

        order.getProperties().add(p); // PropertyPath.updatePropertyPaths(order, p)

        assertSame(order, p.getObjectDef());
        assertSame(order, visible.getFromObjectDef());
        assertSame(name, visible.getEndProperty());
        assertSame(lpCustomer, visible.getPropertyPathLinks().getAt(0).getLinkProperty());
    }

    @Test
    void cardinalityDecidesWhereForeignKeysLive() {
        // many-to-many: a link table, keys at both ends, each in a column of its own
        lpCustomer.setType(LinkProperty.TYPE_Many);
        assertTrue(link.isMany2Many());
        assertTrue(link.getRequiresLinkTable());
        assertEquals("CustomerOrder", link.getLinkDataSourceName());
        assertEquals("customers", lpCustomer.getName());
        assertEquals(1, lpCustomer.getLinkFKeys().size());
        assertEquals(1, lpOrders.getLinkFKeys().size());
        assertTrue(lpCustomer.getLinkFKeys().getAt(0).getRequiresNewColumn());

        // back to one-to-many: no link table, the MANY end holds no keys
        lpCustomer.setType(LinkProperty.TYPE_One);
        assertFalse(link.getRequiresLinkTable());
        assertNull(link.getLinkDataSourceName());
        assertEquals("customer", lpCustomer.getName());
        assertEquals(1, lpCustomer.getLinkFKeys().size());
        assertEquals(0, lpOrders.getLinkFKeys().size());

        // one-to-one: only the from end keeps the keys
        lpOrders.setType(LinkProperty.TYPE_One);
        assertTrue(link.isOne2One());
        assertEquals("order", lpOrders.getName());
        assertEquals(1, lpCustomer.getLinkFKeys().size());
        assertEquals(0, lpOrders.getLinkFKeys().size());

        // a key kept in an existing property of the holding ObjectDef needs no column of its own
        LinkFKey fk = lpCustomer.getLinkFKeys().getAt(0);
        Property custId = newProperty(order, "custId", "int");
        fk.setToProperty(custId);
        assertFalse(fk.getRequiresNewColumn());
        assertEquals(custId.getDataSourceName(), fk.getCalcDataSourceName());
    }

    @Test
    void linkTypeRenamesEndsAndOnlyReferenceLinksAreStored() {
        link.setType(1); // merger
        assertEquals("mergeCustomer", lpCustomer.getName());
        assertEquals("mergeOrders", lpOrders.getName());
        assertFalse(link.getRequiresLinkTable());

        lpCustomer.setType(LinkProperty.TYPE_Many);
        assertFalse(link.getRequiresLinkTable(), "only reference links get a link table");

        link.setType(0);
        assertEquals("customers", lpCustomer.getName());
        assertTrue(link.getRequiresLinkTable());
        assertEquals("CustomerOrder", link.getLinkDataSourceName());
    }

    @Test
    void newReferenceLinkCanCreateAndAddAtItsEnds() {
        // the defaults a change of the link's type gives too
        assertTrue(lpOrders.getCreateNew());
        assertTrue(lpOrders.getCreateAdd());
        assertTrue(lpCustomer.getCreateAdd());
    }

    @Test
    void pathAddedToACalcLinkIsAnUnsavedChange() {
        link.setType(2); // calculated
        md.save(4);
        lpOrders.getCalcDependentPropertyPaths().add(new PropertyPath("orders"));
        assertTrue(md.getChanged(4));
    }
}
