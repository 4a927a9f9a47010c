package com.cyvavan.builder.control;

import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.diagram.VComponent;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.view.ObjectDefVComponent;
import com.cyvavan.jfc.OAColorSplitButton;
import com.cyvavan.undo.OAUndoManager;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The diagram jobs as the mouse drives them: the events go to the DiagramLayeredPane, whose
 * DiagramLayeredPaneController routes them (link mode, rubber band, selection) to the requests
 * ModelUIController answers, and the layout tools run on the selection as the workspace toolbar's
 * Size/Align/Spacing buttons run them. The pane's requestLink (which ModelUIController answers)
 * is recorded here instead of answered.
 */
class DiagramJobsTest {

    private Model model;
    private ObjectDef customer, order, product;
    private ObjectDefVComponent vcCustomer, vcOrder, vcProduct;
    private DiagramLayeredPane dlp;
    /**
     * JUnit creates a new test instance per test method, so this list starts empty in every test.
     */
    private final List<Object[]> linkRequests = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        // The undo history is static; clearing it keeps one test's edits from being undone in
        // another.
        OAUndoManager.clear();
        model = new Model();
        customer = newObjectDef(model, "Customer");
        order = newObjectDef(model, "Order");
        product = newObjectDef(model, "Product");
        // Swing components are built and changed on the event thread only, through onEdt.
        onEdt(() -> {
            dlp = new DiagramLayeredPane() {
                @Override
                public void requestLink(VComponent compFrom, VComponent compTo, int yFrom, int yTo) {
                    linkRequests.add(new Object[] { compFrom, compTo, yFrom, yTo });
                }
            };
            dlp.setSize(1000, 800);
            // as in ModelInternalFrame: the pane is the view of a scroll pane
            new JScrollPane(dlp).setSize(1000, 800);
            // as ModelUIController.createNewObjectDefComponent: the box takes the ObjectDef's bounds
            vcCustomer = box(customer, new Rectangle(20, 20, 100, 80));
            vcOrder = box(order, new Rectangle(300, 200, 120, 100));
            vcProduct = box(product, new Rectangle(600, 60, 90, 60));
        });
        // Lets the component events queued while adding the boxes run before a test reads bounds.
        flush();
    }

    private ObjectDefVComponent box(ObjectDef od, Rectangle r) {
        od.setBounds(r);
        ObjectDefVComponent vc = new ObjectDefVComponent(od);
        // Read back from od so the box starts at the bounds the ObjectDef holds.
        vc.setBounds(od.getBounds());
        dlp.add(vc);
        return vc;
    }

    @Test
    void linkModePressOnOneObjectAndReleaseOnAnotherRequestsTheLink() throws Exception {
        // Edit > Create new Link turns link mode on; press on Customer 10 px below its top,
        // release on Order 20 px below its top (the drags between only draw the rubber line on
        // the glass pane, which a headless pane has not)
        onEdt(() -> dlp.setLinkMode(true));
        flush();
        // the boxes have sized themselves to their title and properties
        Rectangle rc = vcCustomer.getBounds(), ro = vcOrder.getBounds();
        mouse(MouseEvent.MOUSE_PRESSED, rc.x + 30, rc.y + 10, 0);
        mouse(MouseEvent.MOUSE_RELEASED, ro.x + 30, ro.y + 20, 0);

        assertEquals(1, linkRequests.size());
        Object[] req = linkRequests.get(0);
        assertTrue(req[0] == vcCustomer && req[1] == vcOrder, "link requested between the wrong boxes");
        // the ends' heights as a percentage of each box's height
        assertEquals(10 * 100 / rc.height, req[2]);
        assertEquals(20 * 100 / ro.height, req[3]);
        assertFalse(dlp.getLinkMode(), "link mode stays on after the link");

        // a click on one box without moving makes no link to itself; a press on the background
        // leaves link mode without a link
        onEdt(() -> dlp.setLinkMode(true));
        mouse(MouseEvent.MOUSE_PRESSED, rc.x + 30, rc.y + 10, 0);
        // The release, 3 px right and 4 px down, is still inside Customer, so both ends are the
        // same box.
        mouse(MouseEvent.MOUSE_RELEASED, rc.x + 33, rc.y + 14, 0);
        assertFalse(dlp.getLinkMode());
        onEdt(() -> dlp.setLinkMode(true));
        // Pressed on the background, away from the three boxes' starting positions.
        mouse(MouseEvent.MOUSE_PRESSED, 800, 700, 0);
        mouse(MouseEvent.MOUSE_RELEASED, ro.x + 30, ro.y + 20, 0);
        assertFalse(dlp.getLinkMode());
        // Neither later gesture added a request.
        assertEquals(1, linkRequests.size());
    }

    @Test
    void shiftClickSelectsAndLayoutToolsAlignSizeAndSpaceTheObjects() throws Exception {
        // click Customer, shift-click Order and Product
        click(vcCustomer.getX() + 10, vcCustomer.getY() + 10, 0);
        click(vcOrder.getX() + 10, vcOrder.getY() + 10, InputEvent.SHIFT_DOWN_MASK);
        click(vcProduct.getX() + 10, vcProduct.getY() + 10, InputEvent.SHIFT_DOWN_MASK);
        VComponent[] sel = dlp.getSelectedVComponents();
        // A null selection counts as zero, so the assert fails with a count rather than an
        // exception.
        assertEquals(3, sel == null ? 0 : sel.length);

        // Align: bottom edges on the lowest bottom (Order's); the moves reach the ObjectDefs
        int bottom = vcOrder.getY() + vcOrder.getHeight();
        int xProduct = vcProduct.getX();
        layout(DiagramLayeredPane.CMD_AlignBottom);
        for (ObjectDef od : List.of(customer, order, product)) {
            Rectangle r = od.getBounds();
            assertEquals(bottom, r.y + r.height, od.getName());
        }
        // Aligning bottoms must not change x; Product's x is checked.
        assertEquals(xProduct, product.getBounds().x);

        // Size: the widest width for all
        int wMax = Math.max(vcCustomer.getWidth(), Math.max(vcOrder.getWidth(), vcProduct.getWidth()));
        layout(DiagramLayeredPane.CMD_SizeLargestWidth);
        for (ObjectDefVComponent vc : List.of(vcCustomer, vcOrder, vcProduct)) assertEquals(wMax, vc.getWidth());

        // Spacing: the same gap between neighbours, the leftmost and the rightmost stay
        int right = vcProduct.getX() + wMax;
        layout(DiagramLayeredPane.CMD_SpaceHort);
        int gap = vcOrder.getX() - (vcCustomer.getX() + wMax);
        // 20 is Customer's x from setUp; the leftmost box keeps its place.
        assertEquals(20, vcCustomer.getX());
        assertEquals(gap, vcProduct.getX() - (vcOrder.getX() + wMax));
        assertTrue(Math.abs(right - (vcProduct.getX() + wMax)) <= 1, "rightmost box moved");

        // Left: all on the leftmost x
        layout(DiagramLayeredPane.CMD_AlignLeft);
        // 20 is the leftmost x, Customer's, from setUp; Product is checked through its ObjectDef,
        // so the move reached the model.
        assertEquals(20, vcOrder.getX());
        assertEquals(20, product.getBounds().x);
    }

    @Test
    void spacingOneSelectedObjectFromThePopupMenuLeavesItWhereItIs() throws Exception {
        // select Customer and Order, shift-click Customer off again: Order alone is selected, and
        // the popup menu's Spacing items run on the selection as it is
        click(vcCustomer.getX() + 10, vcCustomer.getY() + 10, 0);
        click(vcOrder.getX() + 10, vcOrder.getY() + 10, InputEvent.SHIFT_DOWN_MASK);
        click(vcCustomer.getX() + 10, vcCustomer.getY() + 10, InputEvent.SHIFT_DOWN_MASK);
        // The second shift-click on Customer removed it, leaving Order alone.
        assertEquals(1, dlp.getSelectedVComponents().length);
        Rectangle r = vcOrder.getBounds();
        layout(DiagramLayeredPane.CMD_SpaceVert);
        layout(DiagramLayeredPane.CMD_SpaceHort);
        // With one box there are no neighbours to space, so its bounds stay exactly the same.
        assertEquals(r, vcOrder.getBounds());
    }

    @Test
    void colorButtonPaletteColorsTheActiveObjectAndClearTakesTheColorOff() throws Exception {
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        // a color chooser opened instead is closed, so the test ends
        Timer closer = new Timer(3000, e -> {
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose();
        });
        try {
            app.getModelHub().add(model);
            onEdt(() -> {
                app.getModelHub().setAO(model);
                app.getObjectDefHub().setAO(order);
                fc.getFrame().setVisible(true);
            });
            OAColorSplitButton cmd = fc.getFrame().getObjectColorButton();
            closer.start();
            // the workspace toolbar's Color drop-down: a square of its palette, then "clear"
            onEdt(() -> {
                cmd.showPopup();
                JPanel palette = (JPanel) cmd.getPopupMenu().getComponent(0);
                ((JButton) palette.getComponent(13)).doClick();
            });
            // doClick runs synchronously on the event thread and onEdt waits for it, so the colour
            // is already set here.
            assertEquals(Color.YELLOW, order.getColor());
            onEdt(() -> {
                cmd.showPopup();
                ((JButton) cmd.getPopupMenu().getComponent(1)).doClick();
            });
            assertNull(order.getColor());
            // Undo from the frame's menu brings back the colour taken off by clear.
            onEdt(fc.getFrame().getUndoMenuItem()::doClick);
            assertEquals(Color.YELLOW, order.getColor());
        } finally {
            closer.stop();
            // Runs even when an assert fails, so the frame and the undo history do not leak into
            // other tests.
            fc.dispose();
            OAUndoManager.clear();
        }
    }

    private void layout(String cmd) throws Exception {
        // Sends the command straight to the pane's actionPerformed, as the toolbar buttons send
        // theirs.
        onEdt(() -> dlp.actionPerformed(new ActionEvent(dlp, ActionEvent.ACTION_PERFORMED, cmd)));
        flush();
    }

    private void click(int x, int y, int modifiers) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    /** A mouse event at (x, y) in the pane, sent as AWT sends it (through the pane's input context). */
    private void mouse(int id, int x, int y, int modifiers) throws Exception {
        // Press and drag carry BUTTON1_DOWN_MASK; a release does not, as the button is up by then.
        // A shift-press gives SHIFT_DOWN_MASK | BUTTON1_DOWN_MASK, its release SHIFT_DOWN_MASK
        // only.
        int mods = modifiers | (id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK);
        if (id == MouseEvent.MOUSE_RELEASED) mods = modifiers;
        // Copied to a final local so the lambda can capture it.
        final int m = mods;
        // Click count 1, no popup trigger, button 1.
        onEdt(() -> dlp.dispatchEvent(new MouseEvent(dlp, id, System.currentTimeMillis(), m, x, y, 1, false, MouseEvent.BUTTON1)));
        flush();
    }

    private interface EdtJob {
        void run() throws Exception;
    }

    private static void onEdt(EdtJob job) throws Exception {
        // The Runnable cannot throw checked exceptions, so the job's exception is carried out in
        // this array and rethrown on the test thread.
        Exception[] ex = new Exception[1];
        // Errors such as a failed assert are not caught here; invokeAndWait reports them as an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            }
            catch (Exception e) {
                ex[0] = e;
            }
        });
        if (ex[0] != null) throw ex[0];
    }

    /** Runs what was queued (component events, invokeLater), twice: one may queue another. */
    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> {});
        SwingUtilities.invokeAndWait(() -> {});
    }
}
