/*
 * Builds a property-path tree and installs it as the drop-down of the HTML pane's insert-field
 * dialog combo box. Picking a path in the tree writes the path string into the dialog's text field
 * and closes the popup. Escape hides the combo box.
 */
package com.cyvavan.builder.control.ui;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTree;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OATreeComboBox;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.editor.html.view.InsertFieldDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Used for an HTML text pane to use a tree to show property paths and insert a field into the text.
 */
public class InsertFieldHtmlTextController {

    public InsertFieldHtmlTextController(final OAHTMLTextPane htmlTextPane, Hub<ObjectDef> hubObjectDef) {
        // Final because both the anonymous tree subclass and the Escape action use this dialog.
        final InsertFieldDialog dlg = htmlTextPane.getController().getInsertFieldDialog();

        // Shows properties, calculated properties and one-to-one links, recursively. It leaves out
        // methods, filters and to-many links, so the list offers only single-valued paths.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        // The tree calls propertyPathCreated when a path is chosen. A null path is ignored.
        // Otherwise the path text goes into the dialog's text field, and the popup is hidden so
        // the choice ends browsing.
        OAPropertyPathTree tree = new OAPropertyPathTree(hubObjectDef, config) {
            @Override
            public void propertyPathCreated(PropertyPath pp) {
                if (pp == null) return;
                String s = pp.getPropertyPath();
                dlg.getTextField().setText(s);
                dlg.getComboBox().hidePopup();
            }
        };
        tree.setColumns(28);
        tree.setAllowDnD(false);
        tree.setVisibleRowCount(22);
        
        // WHEN_IN_FOCUSED_WINDOW makes Escape work anywhere in the window, not only while the tree
        // has focus. The true flag fires the action on key release.
        tree.registerKeyboardAction(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dlg.getComboBox().setVisible(false);
                }
            },
            "",
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
            JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        
        // The combo box wraps the tree over hubObjectDef, using the "Name" property. It is handed
        // to the dialog, and the dialog's own text field becomes its editor, so the text set by
        // propertyPathCreated is the combo box's edited value.
        OATreeComboBox tcbo = new OATreeComboBox(tree, hubObjectDef, "Name");
        dlg.setComboBox(tcbo);
        tcbo.setEditor(dlg.getTextField());
    }
}
