/*
 * Adds an "Insert field ..." item to the text component's right-click popup, also bound to
 * Ctrl+Space. The item opens a property-path dialog, formats the chosen path according to Type,
 * inserts it at a remembered caret offset and selects the inserted text. The caret offset in posx
 * is shared by onRightMouse, the action and the dialog callback. One action instance, and with it
 * one dialog, is created lazily and reused.
 */
package com.cyvavan.builder.control.ui;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.util.OAString;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class InsertFieldTextController extends OATextController {
    /**
     * Feeds the dialog's tree, and its active object names the receiver in the java format.
     */
    protected final Hub<ObjectDef> hubObjectDef;
    
    /**
     * Picks the format that getText produces for a chosen path.
     */
    public static enum Type {
        oatemplate,  // "<%=subject.bobject.test%>"
        java         // "subject.getProperty("bobject.test")"
    }
    /**
     * The two-argument constructor keeps this default.
     */
    protected Type type = Type.oatemplate;
    
    /**
     * 
     * @param hubObjectDef used to create list of property paths.
     */
    public InsertFieldTextController(JTextComponent txt, Hub<ObjectDef> hubObjectDef) {
        super(txt, null, false);
        this.hubObjectDef = hubObjectDef;
    }
    
    /**
     * 
     * @param hubObjectDef used to create list of property paths.
     */
    public InsertFieldTextController(JTextComponent txt, Hub<ObjectDef> hubObjectDef, Type type) {
        super(txt, null, false);
        this.hubObjectDef = hubObjectDef;
        this.type = type;
    }
    
    /**
     * Created once by getInsertFieldActionListener, so the menu item listener and the key binding
     * share the same action.
     */
    private AbstractAction aaInsertField;
    
    /**
     * Document offset where the chosen field is inserted. It is recorded on right-click and again
     * each time the action runs.
     */
    int posx;
    @Override
    protected void onRightMouse(MouseEvent e) {
        // Captured before delegating to super, so the offset is the caret position at the moment
        // of the click.
        posx =  editor.getCaretPosition();
        super.onRightMouse(e);
    }
    
    protected void addMenuItems(JPopupMenu popupMenu) {
        popupMenu.addSeparator();
        
        JMenuItem miInsertField = new JMenuItem("Insert field ...");
        miInsertField.setToolTipText("Insert a Field to use for template data");

        // Ctrl+Space is shown as the menu accelerator. It is also put in the editor's input map,
        // keyed by the menu item object, and that same key maps to the action in the action map,
        // so the shortcut works while the editor is focused.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK, false);
        miInsertField.setAccelerator(ks);
        editor.getInputMap(JComponent.WHEN_FOCUSED).put(ks, miInsertField);
        editor.getActionMap().put(miInsertField, getInsertFieldActionListener());
        
        URL url = OAHTMLTextPane.class.getResource("view/image/field.gif");
        miInsertField.setIcon(new ImageIcon(url));
        miInsertField.addActionListener(getInsertFieldActionListener());
        popupMenu.add(miInsertField);
    }
    
    /**
     * Returns the cached action after the first call.
     */
    protected AbstractAction getInsertFieldActionListener() {
        if (aaInsertField != null) return aaInsertField;
        aaInsertField = new AbstractAction() {
            private OAPropertyPathDialog dlgPropertyPath;
            private OAPropertyPathTreeConfig config;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                onActionPerformed();
            }
            public boolean onActionPerformed() {
                // Refreshing posx here makes a keyboard invocation use the current caret position,
                // not the one from the last right-click.
                posx = editor.getCaretPosition();
                
                // put an oatemplate field at text pane cursor
                if (dlgPropertyPath != null || dlgPropertyPath != null) {
                    // already created
                }
                else {
                    // Unlike the HTML pane's tree, this one also shows to-many links.
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setShowFilters(false);
                    config.setAllowDups(false);
                    
                    // onSelected ignores a null or empty path. Otherwise it hides the dialog,
                    // formats the path with getText, inserts it at posx, and leaves the caret
                    // after the text with the text selected. Example: with posx 10 and "<%=name%>"
                    // (9 chars), the caret goes to 19 and the selection covers 10 to 19.
                    dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(editor), "", null, hubObjectDef, config) {
                        @Override
                        protected void onSelected(PropertyPath pp) {
                            if (pp == null) return;
                            if (OAString.isEmpty(pp.getPropertyPath())) {
                                return;
                            }
                            setVisible(false);
                            String s = InsertFieldTextController.this.getText(pp);
                            if (OAString.isEmpty(s)) return;

                            // now insert into buffer
                            
                            try {
                                // insertString declares BadLocationException for an offset outside
                                // the document.
                                editor.getDocument().insertString(posx,  s, null);
                            }
                            catch (Exception ex) {
                            }
                            
                            
                            int x = posx + s.length();
                            editor.setCaretPosition(x);

                            editor.setSelectionStart(posx);
                            editor.setSelectionEnd(x);
                        }
                    };
                    dlgPropertyPath.getPropertyPathTree();
                    
                    
                }
                // Shown on every call; the method always returns true.
                dlgPropertyPath.setVisible(true);            
                
                
                return true;
            }
        };                
        return aaInsertField;
    }

    
    /**
     * A null path gives "". An empty path string also yields "", and onSelected then inserts
     * nothing.
     */
    protected String getText(PropertyPath pp) {
        if (pp == null) return "";
        // A null type is treated as oatemplate. Example: "customer.name" becomes
        // "<%=customer.name%>".
        if (type == null || type == Type.oatemplate) {
            String s = pp.getPropertyPath();
            if (s.length() > 0) {
                s = "<%=" + s + "%>";
            }
            return s;
        }
        // java    ex:  "subject.getProperty(\"property path\")"
        String name;
        // A path with no links becomes a getter call built from the end property's upper name, so
        // "Name" gives "getName()". A linked path becomes getPPString() passed to getProperty on
        // the active ObjectDef's lower name, or on "??" when no ObjectDef is active.
        if (pp.getLinkCount() == 0) {
            // use getterName(). else use getProperty("propertyPath")
            name = pp.getEndProperty().getUpperName();
            name = "get"+name+"()";
        }
        else {
            name = pp.getPPString();
            // name is the currentObject.
            ObjectDef od = (ObjectDef) hubObjectDef.getAO();
            if (od != null) {
                name = od.getLowerName() + ".getProperty(" + name + ")";
            }
            else name = "??.getProperty(" + name + ")";
        }
        return name;
    }
    
}
