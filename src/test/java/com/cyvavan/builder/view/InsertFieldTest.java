/*
 * Checks that Ctrl+Space in the calc property panel's tool tip field opens the property path
 * dialog, and that choosing a path there inserts it at the caret. The test thread sets up the
 * model, builds the panel on the event dispatch thread, queues the key press, waits for the modal
 * dialog and answers it, and then reads the field.
 */
package com.cyvavan.builder.view;

import static com.cyvavan.builder.generator.ShopModel.newObjectDef;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvavan.builder.control.TestFrameController;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.view.panel.EditorPanel;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.jfc.OATextField;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** Ctrl+Space in the calc property panel's Tool Tip field, as the program builds the panel; no right-click first. */
class InsertFieldTest {

    @Test
    void ctrlSpaceInToolTipFieldInsertsChosenField() throws Exception {
        // The model, Order and its calc property are made active in their hubs before the panel is
        // built, so the panel opens on that calc property.
        AppModel app = new AppModel();
        Model model = new Model();
        app.getModelHub().add(model);
        app.getModelHub().setAO(model);
        ObjectDef order = newObjectDef(model, "Order");
        CalcProperty calc = new CalcProperty();
        calc.setName("summary");
        order.getCalcProperties().add(calc);
        app.getObjectDefHub().setAO(order);
        app.getCalcPropertyHub().setAO(calc);

        // A one-element array carries the field found inside the EDT lambda back to the test
        // thread.
        OATextField[] txt = new OATextField[1];
        SwingUtilities.invokeAndWait(() -> {
            // onEdit gets an empty body; only the calc property panel of this editor is used.
            Container pan = new EditorPanel(app) {
                @Override
                public void onEdit(PropertyPath pp) {
                }
            }.getCalcPropertyPanel();
            txt[0] = find(pan);
            txt[0].setText("Order ");
            // Caret 6 is just past "Order " (five letters and a space), so the chosen path is
            // expected after it, giving "Order <%=id%>".
            txt[0].setCaretPosition(6);
        });

        // the key as the field gets it; the modal dialog shows inside this call, so it is queued
        SwingUtilities.invokeLater(() -> SwingUtilities.processKeyBindings(new KeyEvent(txt[0], KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, KeyEvent.CHAR_UNDEFINED)));
        // pick "id" in the dialog's tree and press Enter there
        OAPropertyPathDialog d = (OAPropertyPathDialog) TestFrameController.waitForDialog(w -> w instanceof OAPropertyPathDialog);
        // This runs while the modal dialog's own loop pumps events, so it reaches the dialog's
        // tree.
        SwingUtilities.invokeAndWait(() -> {
            d.getPropertyPathTree().selectPropertyPath("id");
            SwingUtilities.processKeyBindings(new KeyEvent(d.getPropertyPathTree(), KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        // An empty round trip lets any updates queued by the Enter handling run before the text is
        // read.
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("Order <%=id%>", txt[0].getText());
    }

    /**
     * Searches depth-first for the text field whose controller is bound to "toolTip", and returns
     * null when there is none.
     */
    private static OATextField find(Container c) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof OATextField && "toolTip".equals(((OATextField) comp).getController().getPropertyPath())) return (OATextField) comp;
            // Each nested container that holds a match returns that match.
            if (comp instanceof Container && find((Container) comp) != null) return find((Container) comp);
        }
        return null;
    }
}
