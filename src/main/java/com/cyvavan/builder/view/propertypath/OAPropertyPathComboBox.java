/*
 * Shows a combo box whose popup is a property-path tree, used to choose a PropertyPath value for
 * one property of the active object of a hub. The tree is created once in getPropertyTree and
 * installed by the constructor. onShow preselects the current value when the popup opens. Picking
 * a node sets the property, and clearing sets it to null; both changes go through OAUndoManager
 * with undoDescription. Subclasses can hook path creation, veto selections and adjust cell
 * rendering.
 */
package com.cyvavan.builder.view.propertypath;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OATreeComboBox;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class OAPropertyPathComboBox extends OATreeComboBox {
    private Hub             hub;
    private String          property;
    private OAPropertyPathTree tree;
    private Hub                hubObjectDef;
    private String          undoDescription;
    private OAPropertyPathTreeConfig config;
    
    public OAPropertyPathComboBox(Hub hub, String property, Hub hubObjectDef, OAPropertyPathTreeConfig config) {
        // The display binding follows the PropertyPath value: for a property "X" it is
        // "X.DescriptionWithObject" when config.bShowAll is set, otherwise "X.Description".
        super(hub, property + "." + (config.bShowAll ? "DescriptionWithObject" : "Description"), false);
        // config and hubObjectDef are assigned before setTree, because getPropertyTree uses both
        // when it creates the tree.
        this.config = config;
        
        this.hub = hub;
        this.property = property;
        this.hubObjectDef = hubObjectDef;
        allowClearButton(true);
        
        setTree(getPropertyTree());

        // Any non-null text registers the component with Swing's ToolTipManager, so the
        // getToolTipText(MouseEvent) override below is consulted.
        setToolTipText(" ");    // to enable tool tips to work
    }
    

    /**
     * Sets the bound property to null after recording an undoable change that holds the old value
     * and the changed flag, so undo restores both. Nothing happens when there is no hub or no
     * active object.
     */
    public void onClear() {
        if (hub == null) return;
        OAObject obj = (OAObject) hub.getAO();
        if (obj == null) return;
        
        boolean wasChanged = (obj instanceof OAObject) ? ((OAObject)obj).getChanged() : true;
        OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(undoDescription, obj, property, obj.getProperty(property), null, wasChanged));
        obj.setProperty(property, null);
    }
    
    
    /** called when the popup tree is opened.
     * Can be overwritten
     */
    @Override
    public void onShow() {
        super.onShow();
        final OAObject obj = (OAObject) hub.getAO();
        
        final Object value = OAObjectReflectDelegate.getProperty(obj, property);
        PropertyPath pp = null;
        if (value instanceof PropertyPath) pp = (PropertyPath) value;
        
        boolean b = false;
        if (pp != null) {
            String s = pp.getPropertyPath();
            // A non-lookup path is selected in the tree by its path string.
            if (s != null && !pp.getLookupProperty()) {
                getPropertyTree().selectPropertyPath(s);
                b = true;
            }
            else if (s != null) {
                // lookup only
                ObjectDef od = null;
                // A lookup path stores an object definition name. The loop walks hubObjectDef by
                // index until getAt returns null and matches the name without regard to case.
                for (int i=0; hubObjectDef != null; i++) {
                    ObjectDef item = (ObjectDef) hubObjectDef.getAt(i);
                    if (item == null) break;
                    if (s.equalsIgnoreCase(item.getName())) {
                        od = item;
                        break;
                    }
                }
                if (od == null) {
                    // If the name is not found, the additional object definitions from config are
                    // searched the same way.
                    Hub hubAdditional = config.getAdditionalObjectDefs();
                    for (int i=0; hubAdditional != null; i++) {
                        ObjectDef item = (ObjectDef) hubAdditional.getAt(i);
                        if (item == null) break;
                        if (s.equalsIgnoreCase(item.getName())) {
                            od = item;
                            break;
                        }
                    }
                }
                if (od != null) {
                    getPropertyTree().setSelectedNode(new Object[] {od});
                    b = true;
                }
            }
        }
        if (!b) {
            // Without a matching value, any old selection is cleared and only the first row is
            // expanded.
            getPropertyTree().clearSelection();
            getPropertyTree().expandRow(0);
        }
        
    }

    
    /** called when a property path is selected in the tree.
     * Can be overwritten
     */
    public void propertyPathCreated(PropertyPath pp) {
    }

    /**
     * Method that can be overwritten to customize the renderer component
     * @param label is the component to be customized
     * @param value is the object used for the node.
     */
    public void updateTreeCellRendererComponent(Component label, Object value) {
    }

    
    /**
     * Lazily creates the single tree used by this combo box. The anonymous subclass routes the
     * tree's callbacks back to the overridable methods here.
     */
    public OAPropertyPathTree getPropertyTree() {
        if (tree == null) {
            tree = new OAPropertyPathTree(hubObjectDef, config) {
                @Override
                public void propertyPathCreated(PropertyPath pp) {
                    // The outer hook runs first, before the property changes.
                    OAPropertyPathComboBox.this.propertyPathCreated(pp);
                    
                    OAObject oa = (OAObject) OAPropertyPathComboBox.this.hub.getAO();
                    if (oa != null) {
                        Object current = oa.getProperty(OAPropertyPathComboBox.this.property);
                        // A new value is recorded for undo together with the object's changed flag
                        // and then stored. Picking the value that is already set changes nothing
                        // and just closes the popup.
                        if (current == null || !current.equals(pp)) {

                            boolean wasChanged = (oa instanceof OAObject) ? ((OAObject)oa).getChanged() : true;
                            
                            OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(OAPropertyPathComboBox.this.undoDescription, oa, OAPropertyPathComboBox.this.property, oa.getProperty(OAPropertyPathComboBox.this.property), pp, wasChanged));
                            oa.setProperty(OAPropertyPathComboBox.this.property, pp);
                        }
                        else {
                            OAPropertyPathComboBox.this.hidePopup();
                        }
                    }
                }

                @Override
                protected boolean isValidSelection(TreeSelectionEvent e) {
                    // The outer check sees the full node path of the new lead selection and can
                    // veto it. When there is no new lead path, only the tree's own check applies.
                    TreePath tp = e.getNewLeadSelectionPath();
                    if (tp != null) {
                        Object[] objs = tp.getPath();
                        boolean b = OAPropertyPathComboBox.this.isValidSelection(objs);
                        if (!b) return false;
                    }
                    
                    return super.isValidSelection(e);
                }

                @Override
                public void updateTreeCellRendererComponent(Component comp, Object value, OATreeNodeData tnd) {
                    // Both overloads run the tree's default rendering first and then give the
                    // outer hook a chance to adjust the component.
                    super.updateTreeCellRendererComponent(comp, value, tnd);
                    OAPropertyPathComboBox.this.updateTreeCellRendererComponent(comp, value);
                }

                @Override
                public void updateTreeCellRendererComponent(Component comp, Object value) {
                    super.updateTreeCellRendererComponent(comp, value);
                    OAPropertyPathComboBox.this.updateTreeCellRendererComponent(comp, value);
                }
                
            };
            tree.setColumns(42);
            tree.setVisibleRowCount(18);
        }
        return tree;
    }
    
    /**
     * Called from tree so subclass can deny a selection path.
     */
    protected boolean isValidSelection(Object[] objs) {
        // Accepts every selection by default.
        if (config != null) {
        }
        return true;
    }

    public void setUndoDescription(String s) {
        this.undoDescription = s;
    }
    public String getUndoDescription() {
        return undoDescription;
    }

    
    @Override
    public String getToolTipText(MouseEvent e) {
        // Builds an HTML tip from the current path: commas become line breaks, and a red "Invalid"
        // line comes first when the path is not valid.
        final OAObject oa = (OAObject) hub.getAO();
        if (oa == null) return "";
        Object value = oa.getProperty(property);
        if (value instanceof PropertyPath) {
            PropertyPath pp = (PropertyPath) value;
            String s = pp.getOAStringCpp();
            if (s == null) return "";
            if (config.bShowProps) {
                String s2 = pp.getOAStringCppToDisplayProperty();
                if (!s.equals(s2)) {
                    // When the display form is longer, its tail after the base text and two
                    // separator characters is shown in brackets. For example, with s of length 5
                    // and s2 of length 12, substring(7) keeps the last 5 characters of s2.
                    if (s.length() < s2.length()) {
                        s2 = s2.substring(s.length() + 2);
                        s += ", [" + s2 + "]";
                    }
                }
            }
            s = OAString.convert(s, ",", "<br>");
            if (!pp.isValid()) {
                s = "<b style='color:red'>Invalid</b>\n" + s;
            }
            s = "<html>" + s;
            return s;
        }
        return "";
    }
}
