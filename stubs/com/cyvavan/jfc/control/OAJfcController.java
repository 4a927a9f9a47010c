/* Stand-in for the absent com.cyvavan framework: binds a Swing component to a property (path) of a hub's active object and keeps its value, enabled and visible state up to date. Written from its callers in this project. */
package com.cyvavan.jfc.control;

import com.cyvavan.hub.*;
import com.cyvavan.object.*;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.util.*;
import java.awt.Component;
import java.lang.reflect.Method;
import javax.swing.*;
import javax.swing.text.JTextComponent;

public class OAJfcController {
    protected Hub hub;
    protected Object object;
    protected String propertyPath;
    protected JComponent component;
    protected HubChangeListener.Type type;
    protected boolean bDirectlySetsAO, bUseObjectCallback;
    protected boolean bViewOnly;
    protected boolean bEnableUndo = true;
    protected String format, displayTemplate, toolTipTextPropertyPath, confirmMessage, nullDescription = "";
    protected JLabel label;
    protected int columns;
    private HubChangeListener enabledChangeListener, visibleChangeListener, changeListener;
    private HubListener hubListener;
    private volatile boolean bUpdateQueued;
    private boolean bInitialized;
    /** The controller of each bound component, so containers can let their children's own controllers decide. */
    private static final java.util.Map<Component, OAJfcController> controllers = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    private String baseToolTip;
    private boolean bToolTipSet;

    /** Binds comp to hub.AO.propertyPath; the component is enabled while the hub check (type) passes. */
    public OAJfcController(Hub hub, Object object, String propertyPath, JComponent comp, HubChangeListener.Type type, boolean bDirectlySetsAO, boolean bUseObjectCallback) {
        this.hub = hub;
        this.object = object;
        this.propertyPath = propertyPath;
        this.component = comp;
        this.type = type;
        this.bDirectlySetsAO = bDirectlySetsAO;
        this.bUseObjectCallback = bUseObjectCallback;
        if (hub != null && type != null && type != HubChangeListener.Type.AlwaysTrue) getEnabledChangeListener().add(hub, type);
        if (hub != null) {
            hubListener = new HubListener() {
                public void afterChangeActiveObject(HubEvent e) { update(); }
                public void onNewList(HubEvent e) { update(); }
                public void afterAdd(HubEvent e) { onHubListChange(); }
                public void afterInsert(HubEvent e) { onHubListChange(); }
                public void afterRemove(HubEvent e) { onHubListChange(); }
                public void afterRemoveAll(HubEvent e) { onHubListChange(); }
                public void afterMove(HubEvent e) { onHubListChange(); }
                public void afterSort(HubEvent e) { onHubListChange(); }
                public void afterPropertyChange(HubEvent e) {
                    if (e.getObject() != OAJfcController.this.hub.getAO()) return;
                    if (isUsedProperty(e.getPropertyName())) update();
                }
            };
            hub.addHubListener(hubListener);
        }
        else if (object instanceof OAObject) {
            ((OAObject) object).addPropertyChangeListener(e -> {
                if (isUsedProperty(e.getPropertyName())) update();
            });
        }
        if (comp != null) controllers.put(comp, this);
        bInitialized = true;
        update();
    }

    // ---- accessors
    public Hub getHub() { return hub; }
    public String getPropertyPath() { return propertyPath; }

    /** The last name of the property path (what the component edits). */
    public String getEndPropertyName() {
        if (propertyPath == null) return null;
        int i = propertyPath.lastIndexOf('.');
        return i < 0 ? propertyPath : propertyPath.substring(i + 1);
    }

    /** The object the component shows: the hub's AO (or the fixed object). */
    public Object getAO() {
        if (object != null) return object;
        return hub == null ? null : hub.getAO();
    }

    public HubChangeListener getEnabledChangeListener() {
        if (enabledChangeListener == null) {
            enabledChangeListener = new HubChangeListener() {
                protected void onChange() { update(); }
            };
        }
        return enabledChangeListener;
    }
    public HubChangeListener getVisibleChangeListener() {
        if (visibleChangeListener == null) {
            visibleChangeListener = new HubChangeListener() {
                protected void onChange() { update(); }
            };
        }
        return visibleChangeListener;
    }
    /** Extra triggers: any change re-runs update (value, enabled, visible). */
    public HubChangeListener getChangeListener() {
        if (changeListener == null) {
            changeListener = new HubChangeListener() {
                protected void onChange() { update(); }
            };
        }
        return changeListener;
    }

    // ---- enabled / visible checks
    public void addEnabledCheck(Hub hub) { getEnabledChangeListener().addAoNotNull(hub); }
    public void addEnabledCheck(Hub hub, HubChangeListener.Type type) { getEnabledChangeListener().add(hub, type); }
    public void addEnabledCheck(Hub hub, String propertyPath) { getEnabledChangeListener().add(hub, propertyPath, true); }
    public void addEnabledCheck(Hub hub, String propertyPath, Object compareValue) { getEnabledChangeListener().add(hub, propertyPath, compareValue); }
    public void addVisibleCheck(Hub hub, String propertyPath) { getVisibleChangeListener().add(hub, propertyPath, true); }
    public void addVisibleCheck(Hub hub, String propertyPath, Object compareValue) { getVisibleChangeListener().add(hub, propertyPath, compareValue); }

    /** Whether the values this component writes are recorded for Edit > Undo. */
    public void setEnableUndo(boolean b) { bEnableUndo = b; }

    public void setViewOnly(boolean b) { bViewOnly = b; update(); }
    public boolean isViewOnly() { return bViewOnly; }

    /** Enabled: the enabled checks pass, the AO's AllowEnabled callback agrees, then isEnabled(boolean). */
    public boolean isEnabled() {
        boolean b = enabledChangeListener == null || enabledChangeListener.getValue();
        if (b && bUseObjectCallback) {
            Object ao = getAO();
            if (ao != null) {
                int i = propertyPath == null ? -1 : propertyPath.lastIndexOf('.');
                Object obj = i > 0 ? PropertyAccess.getValue(ao, propertyPath.substring(0, i)) : ao;
                if (obj != null) b = OAObjectCallbackDelegate.getAllowEnabled(obj, getEndPropertyName());
            }
        }
        return isEnabled(b);
    }
    /** Hook for subclasses: adjust the computed enabled value. */
    protected boolean isEnabled(boolean bIsCurrentlyEnabled) {
        return bIsCurrentlyEnabled;
    }

    public boolean isVisible() {
        boolean b = visibleChangeListener == null || visibleChangeListener.getValue();
        if (b && bUseObjectCallback) {
            Object ao = getAO();
            if (ao != null) {
                int i = propertyPath == null ? -1 : propertyPath.lastIndexOf('.');
                Object obj = i > 0 ? PropertyAccess.getValue(ao, propertyPath.substring(0, i)) : ao;
                if (obj != null && propertyPath != null) b = OAObjectCallbackDelegate.getAllowVisible(obj, getEndPropertyName());
            }
        }
        return isVisible(b);
    }
    protected boolean isVisible(boolean bIsCurrentlyVisible) {
        return bIsCurrentlyVisible;
    }

    // ---- values
    /** The value of the property path of obj (obj itself when there is no path). */
    public Object getValue(Object obj) {
        return PropertyAccess.getValue(obj, propertyPath);
    }

    public String getFormat() { return format; }
    public void setFormat(String fmt) { format = fmt; update(); }

    /** The value of obj as text: the display template, or the property formatted with the format. */
    public String getValueAsString(Object obj) {
        return getValueAsString(obj, getFormat());
    }
    public String getValueAsString(Object obj, String fmt) {
        if (obj == null) return "";
        if (displayTemplate != null) return getTemplateValue(obj);
        Object v = getValue(obj);
        if (v == null) return obj == null ? "" : nullDescription == null ? "" : nullDescription;
        return OAConv.toString(v, fmt);
    }

    public String getDisplayTemplate() { return displayTemplate; }
    public void setDisplayTemplate(String s) { displayTemplate = s; update(); }

    /** Fills a template: each <%=prop%> or $prop / ${prop} is replaced with that property of obj. */
    protected String getTemplateValue(Object obj) {
        StringBuilder sb = new StringBuilder();
        String s = displayTemplate;
        int i = 0;
        while (i < s.length()) {
            int a = s.indexOf("<%=", i), b = s.indexOf("${", i);
            int start = a < 0 ? b : (b < 0 ? a : Math.min(a, b));
            if (start < 0) break;
            boolean jsp = start == a;
            int end = s.indexOf(jsp ? "%>" : "}", start);
            if (end < 0) break;
            sb.append(s, i, start);
            String pp = s.substring(start + (jsp ? 3 : 2), end).trim();
            sb.append(OAConv.toString(PropertyAccess.getValue(obj, pp), null));
            i = end + (jsp ? 2 : 1);
        }
        sb.append(s.substring(i));
        return sb.toString();
    }

    public String getNullDescription() { return nullDescription; }
    public void setNullDescription(String s) { nullDescription = s; update(); }

    /** Writes value (converted to the property's class) into the property path of obj, recorded for undo; shows a message and returns false when refused. */
    public boolean setValue(Object obj, Object value) {
        return setValue(obj, propertyPath, value);
    }
    /** As setValue(obj, value), into another property path of obj (a button's update property, a table row's link property). */
    public boolean setValue(Object obj, String propertyPath, Object value) {
        if (obj == null || propertyPath == null || propertyPath.length() == 0) return false;
        Object target = obj;
        String name = propertyPath;
        int i = propertyPath.lastIndexOf('.');
        if (i > 0) {
            target = PropertyAccess.getValue(obj, propertyPath.substring(0, i));
            name = propertyPath.substring(i + 1);
        }
        if (!(target instanceof OAObject)) return false;
        Method m = OAObjectReflectDelegate.getGetMethod(target.getClass(), name);
        if (m != null && value != null) {
            Class c = m.getReturnType();
            if (value instanceof String && ((String) value).length() == 0 && c != String.class) value = null;
            else if (!PrimitiveCheck.isInstance(c, value)) value = OAConv.convert(c, value);
        }
        // a primitive property marked null (OAObject.setNull) counts as null
        Object old = ((OAObject) target).isNull(name) ? null : ((OAObject) target).getProperty(name);
        if (old == value || (old != null && old.equals(value))) return true;
        // the write and what the setter changes with it are one undo step
        boolean bUndo = bEnableUndo && !OAThreadLocalDelegate.isLoading() && !OAUndoManager.isUndoingOrRedoing();
        if (bUndo) OAThreadLocalDelegate.startUndoable("change " + name);
        String msg = null;
        try {
            OAObjectCallback cb = OAObjectCallbackDelegate.getVerifyPropertyChange(target, name, old, value);
            if (cb != null && (!cb.getAllowed() || cb.getThrowable() != null)) {
                msg = cb.getResponse();
                if (msg == null && cb.getThrowable() != null) msg = cb.getThrowable().getMessage();
                if (msg == null) msg = "Value is not allowed";
            }
            else if (value == null && m != null && m.getReturnType().isPrimitive()) ((OAObject) target).setNull(name);
            else ((OAObject) target).setProperty(name, value);
        } catch (Exception e) {
            msg = e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            if (bUndo) OAThreadLocalDelegate.endUndoable();
        }
        if (msg != null) {
            JOptionPane.showMessageDialog(component == null ? null : SwingUtilities.getWindowAncestor(component), msg, "Invalid value", JOptionPane.WARNING_MESSAGE);
            update();
            return false;
        }
        return true;
    }

    // ---- label, tooltip, sizes
    public JLabel getLabel() { return label; }
    public void setLabel(JLabel lbl) { label = lbl; update(); }

    public String getConfirmMessage() { return confirmMessage; }
    public void setConfirmMessage(String s) { confirmMessage = s; }

    public int getColumns() { return columns; }

    public void setToolTipTextPropertyPath(String pp) { toolTipTextPropertyPath = pp; update(); }

    /** Tooltip for obj: the tooltip property, else the component's own, then the AO's GetToolTip callback. */
    public String getToolTipText(Object obj, String defaultToolTip) {
        String tt = defaultToolTip;
        if (obj != null && toolTipTextPropertyPath != null) tt = OAConv.toString(PropertyAccess.getValue(obj, toolTipTextPropertyPath), null);
        if (obj != null && bUseObjectCallback && propertyPath != null) tt = OAObjectCallbackDelegate.getToolTip(obj, getEndPropertyName(), tt);
        return tt;
    }

    // ---- updating
    /** Refreshes the component from the AO: value, tooltip, enabled, visible (on the Swing thread). */
    public void update() {
        if (component == null || !bInitialized) return;
        if (!SwingUtilities.isEventDispatchThread()) {
            if (bUpdateQueued) return;
            bUpdateQueued = true;
            SwingUtilities.invokeLater(() -> {
                bUpdateQueued = false;
                update();
            });
            return;
        }
        Object obj = getAO();
        update(component, obj, true);
        updateEnabled();
        updateVisible();
    }

    /** Shows obj's value in comp; default: only the tooltip (tooltip property or GetToolTip callback). Subclasses show the value. */
    public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
        if (!bIncludeToolTip || comp == null || (toolTipTextPropertyPath == null && !(bUseObjectCallback && propertyPath != null))) return;
        if (!bToolTipSet) baseToolTip = comp.getToolTipText();
        String tt = getToolTipText(obj, baseToolTip);
        if (!java.util.Objects.equals(tt, baseToolTip)) {
            comp.setToolTipText(tt);
            bToolTipSet = true;
        }
        else if (bToolTipSet) {
            comp.setToolTipText(baseToolTip);
            bToolTipSet = false;
        }
    }

    protected void updateEnabled() {
        boolean b = isEnabled() && isParentEnabled();
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setEditable(b && !bViewOnly);
            setEnabled(component, b || (bViewOnly && isParentEnabled()));
        }
        else setEnabled(component, b && !bViewOnly);
        if (label != null) label.setEnabled(b);
    }

    /** False when a container holding the component is bound and disabled. */
    protected boolean isParentEnabled() {
        for (Component p = component.getParent(); p != null; p = p.getParent()) {
            OAJfcController c = controllers.get(p);
            if (c != null && c != this && !c.isEnabled()) return false;
        }
        return true;
    }

    /** Marks a plain component that a container's controller disabled, so it gives back only that. */
    private static final Object CASCADE_DISABLED = new Object();

    /** Enables comp; panels (and other plain containers) pass it on to their children. */
    protected void setEnabled(JComponent comp, boolean b) {
        if (comp.isEnabled() != b) comp.setEnabled(b);
        setChildrenEnabled(comp, b);
    }

    /** Passes b on to the children of a panel, scroll pane, viewport, box or toolbar. */
    protected void setChildrenEnabled(JComponent comp, boolean b) {
        if (comp instanceof JPanel || comp instanceof JScrollPane || comp instanceof JViewport || comp instanceof Box || comp instanceof JToolBar) {
            for (Component c : comp.getComponents()) setChildEnabled(c, b);
        }
    }

    /** A child with its own controller decides for itself (checked again when b); a plain child is disabled, and enabled again only when this cascade disabled it. */
    protected void setChildEnabled(Component c, boolean b) {
        OAJfcController cc = controllers.get(c);
        if (cc != null && cc != this) {
            if (b) cc.update();
            else if (c.isEnabled()) c.setEnabled(false);
        }
        else if (c instanceof JComponent && !(c instanceof JLabel)) {
            JComponent jc = (JComponent) c;
            if (!b && jc.isEnabled()) {
                jc.putClientProperty(CASCADE_DISABLED, Boolean.TRUE);
                jc.setEnabled(false);
            }
            else if (b && jc.getClientProperty(CASCADE_DISABLED) != null) {
                jc.putClientProperty(CASCADE_DISABLED, null);
                jc.setEnabled(true);
            }
            setChildrenEnabled(jc, b);
        }
    }

    protected void updateVisible() {
        boolean b = isVisible();
        if (component.isVisible() != b) component.setVisible(b);
        if (label != null && label.isVisible() != b) label.setVisible(b);
    }

    /** Called when the hub's list changes (objects added, removed, moved). */
    protected void onHubListChange() {
        update();
    }

    /** True when a change of this property of the AO can change what the component shows. */
    protected boolean isUsedProperty(String prop) {
        if (prop == null) return true;
        if (propertyPath == null || displayTemplate != null || toolTipTextPropertyPath != null) return true;
        String first = propertyPath;
        int i = first.indexOf('.');
        if (i >= 0) first = first.substring(0, i);
        return first.equalsIgnoreCase(prop);
    }

    /** Stops listening to the hub. */
    public void close() {
        if (hub != null && hubListener != null) hub.removeHubListener(hubListener);
        if (enabledChangeListener != null) enabledChangeListener.clear();
        if (visibleChangeListener != null) visibleChangeListener.clear();
        if (changeListener != null) changeListener.clear();
    }

    // ---- tables: the component used as a table column
    /** Writes pending edits of the component (text fields write their text); default: nothing. */
    public void saveChanges() {
    }

    /** Puts row's value (as text) into a table cell label. */
    public void updateTableLabel(JLabel lbl, int row) {
        Object obj = hub == null ? null : hub.getAt(row);
        lbl.setText(obj == null ? "" : getValueAsString(obj));
    }

    /** A cell editor that edits a row with the bound component itself (the row becomes the hub's AO). */
    public javax.swing.table.TableCellEditor createTableCellEditor() {
        return new CellEditor();
    }

    class CellEditor extends AbstractCellEditor implements javax.swing.table.TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            if (hub != null && hub.getAt(row) != null && hub.getAO() != hub.getAt(row)) hub.setAO(hub.getAt(row));
            update();
            return component;
        }
        public Object getCellEditorValue() {
            return getValue(getAO());
        }
        public boolean stopCellEditing() {
            saveChanges();
            fireEditingStopped();
            return true;
        }
    }

    /** Property access helpers (kept here so subclasses need no other import). */
    static class PropertyAccess {
        static Object getValue(Object obj, String pp) {
            if (obj == null) return null;
            if (pp == null || pp.length() == 0) return obj;
            return OAObjectReflectDelegate.getProperty(obj, pp);
        }
    }
    static class PrimitiveCheck {
        static boolean isInstance(Class c, Object v) {
            if (c.isInstance(v)) return true;
            if (!c.isPrimitive()) return false;
            return (c == int.class && v instanceof Integer) || (c == boolean.class && v instanceof Boolean) || (c == long.class && v instanceof Long)
                || (c == double.class && v instanceof Double) || (c == float.class && v instanceof Float) || (c == short.class && v instanceof Short);
        }
    }
}
