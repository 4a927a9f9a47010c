/* Stand-in for the absent com.cyvavan framework: one column of an OATable: heading, width and the bound component that renders and edits it. Written from its callers in this project. */
package com.cyvavan.jfc.table;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.util.OAConv;
import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import javax.swing.*;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class OATableColumn {
    public static final int TYPE_COMPONENT = 0, TYPE_COUNTER = 1, TYPE_SELECT = 2;

    protected final int type;
    protected String heading;
    protected int width;
    protected JComponent component;
    protected OAJfcController controller;
    protected Hub selectHub;
    protected TableColumn tableColumn;
    protected OATableColumnCustomizer customizer;
    protected JComponent filterComponent;
    private TableCellEditor editor;
    private Runnable filterListener;

    public OATableColumn(String heading, int width, JComponent comp) {
        this(TYPE_COMPONENT, heading, width, comp, null);
    }
    public OATableColumn(int type, String heading, int width, JComponent comp, Hub selectHub) {
        this.type = type;
        this.heading = heading;
        this.width = width;
        this.component = comp;
        this.selectHub = selectHub;
        Object c = comp == null ? null : call(comp, "getController");
        if (c instanceof OAJfcController) controller = (OAJfcController) c;
        if (this.heading == null && comp != null) {
            Object h = call(comp, "getTableHeading");
            if (h instanceof String) this.heading = (String) h;
            else if (controller != null) this.heading = controller.getEndPropertyName();
        }
        if (this.width <= 0) {
            if (controller != null) this.width = controller.getColumns();
            if (this.width <= 0 && comp instanceof JTextField) this.width = ((JTextField) comp).getColumns();
            if (this.width <= 0) this.width = Math.max(4, this.heading == null ? 8 : this.heading.length());
        }
    }

    public int getType() { return type; }
    public String getHeading() { return heading; }
    public int getWidth() { return width; }
    public JComponent getComponent() { return component; }
    public OAJfcController getController() { return controller; }
    public TableColumn getTableColumn() { return tableColumn; }
    public void setTableColumn(TableColumn tc) { tableColumn = tc; }

    public void setCustomizer(OATableColumnCustomizer c) { customizer = c; }

    /** A text field whose text narrows the rows (used with OATable.setFilterMasterHub). */
    public void setFilterComponent(JComponent comp) {
        filterComponent = comp;
        if (comp instanceof JTextField && filterListener != null) {
            ((JTextField) comp).getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void insertUpdate(javax.swing.event.DocumentEvent e) { filterListener.run(); }
                public void removeUpdate(javax.swing.event.DocumentEvent e) { filterListener.run(); }
                public void changedUpdate(javax.swing.event.DocumentEvent e) { filterListener.run(); }
            });
        }
        if (filterListener != null) filterListener.run();
    }
    public JComponent getFilterComponent() { return filterComponent; }
    /** Set by the table: run when the filter's text changes. */
    public void setFilterListener(Runnable r) {
        filterListener = r;
        if (filterComponent != null) setFilterComponent(filterComponent);
    }
    /** True when obj passes this column's filter (its text found in the cell text, ignoring case). */
    public boolean isUsedByFilter(Object obj) {
        if (!(filterComponent instanceof JTextField)) return true;
        Object r = call(filterComponent, "isUsed", obj);
        if (r instanceof Boolean) return (Boolean) r;
        String s = ((JTextField) filterComponent).getText().trim().toLowerCase();
        if (s.length() == 0) return true;
        String v = getText(obj, -1);
        return v != null && v.toLowerCase().contains(s);
    }

    // ---- values
    private Hub getCompHub() { return controller == null ? null : controller.getHub(); }

    /** The link property when the component's hub follows the table's rows through a link (its AO is the row's property value). */
    protected String getLinkProperty() {
        Hub h = getCompHub();
        if (h == null || h.getLinkHub() == null) return null;
        Object v = hubField(h, "linkProp");
        return v instanceof String ? (String) v : null;
    }
    protected boolean isLinkOnPos() {
        return Boolean.TRUE.equals(hubField(getCompHub(), "linkOnPos"));
    }
    private static Object hubField(Hub h, String name) {
        if (h == null) return null;
        Object r = call(h, "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        if (r != NONE) return r;
        try {
            Field f;
            synchronized (fields) {
                f = fields.get(name);
                if (f == null) {
                    f = Hub.class.getDeclaredField(name);
                    f.setAccessible(true);
                    fields.put(name, f);
                }
            }
            return f.get(h);
        } catch (Exception e) {
            return null;
        }
    }
    private static final HashMap<String, Field> fields = new HashMap<>();

    /** The object the component's property path is read from: the row, or for a linked component the row's linked value. */
    public Object getObject(Object row) {
        if (row == null) return null;
        String lp = getLinkProperty();
        if (lp == null) return row;
        Object v = OAObjectReflectDelegate.getProperty(row, lp);
        if (isLinkOnPos()) v = v == null ? null : getCompHub().getAt(OAConv.toInt(v));
        return v;
    }

    /** The cell value: the row number, the selected flag, the linked object, or the property's value. */
    public Object getValue(Object row, int rowIndex) {
        if (type == TYPE_COUNTER) return rowIndex + 1;
        if (type == TYPE_SELECT) return row != null && selectHub != null && selectHub.contains(row);
        if (row == null) return null;
        Object obj = getObject(row);
        if (getLinkProperty() != null) return obj;
        if (controller != null) return controller.getValue(obj);
        return null;
    }

    /** The cell text: the value formatted by the component's controller. */
    public String getText(Object row, int rowIndex) {
        if (type == TYPE_COUNTER) return rowIndex < 0 ? "" : String.valueOf(rowIndex + 1);
        if (type == TYPE_SELECT || row == null) return "";
        Object obj = getObject(row);
        if (obj == null) {
            if (controller != null && getLinkProperty() != null && controller.getNullDescription() != null) return controller.getNullDescription();
            return "";
        }
        if (controller != null) return controller.getValueAsString(obj);
        return OAConv.toString(obj);
    }

    /** Writes an edited value into the row. */
    public void setValue(Object row, Object value) {
        if (row == null) return;
        if (type == TYPE_SELECT) {
            if (selectHub == null) return;
            boolean b = OAConv.toBoolean(value);
            if (b && !selectHub.contains(row)) selectHub.add(row);
            else if (!b && selectHub.contains(row)) selectHub.remove(row);
            return;
        }
        if (type != TYPE_COMPONENT || controller == null) return;
        String lp = getLinkProperty();
        if (lp != null) {
            if (!(row instanceof OAObject)) return;
            Object v = isLinkOnPos() ? (Object) (value == null ? -1 : getCompHub().indexOf(value)) : value;
            Object old = ((OAObject) row).getProperty(lp);
            if (old != v && (old == null || !old.equals(v))) controller.setValue(row, lp, v);
            return;
        }
        Object old = controller.getValue(row);
        if (value instanceof String && old != null && value.equals(getText(row, -1))) return;
        controller.setValue(row, value);
    }

    public boolean isCheckBox() {
        if (type == TYPE_SELECT) return true;
        if (component instanceof JCheckBox) return true;
        return component != null && component.getClass().getName().contains("CheckBox") && !(component instanceof JComboBox);
    }

    /** True when the component's own hub lists the same objects in the same order as the table. */
    public boolean isSameList(Object row, int rowIndex) {
        Hub h = getCompHub();
        return h != null && row != null && h.getAt(rowIndex) == row;
    }

    public boolean isEditable(Object row, int rowIndex) {
        if (type == TYPE_COUNTER) return false;
        if (type == TYPE_SELECT) return selectHub != null;
        if (controller == null || controller.isViewOnly()) return false;
        if (getEditor(row, rowIndex) == null) return false;
        return component == null || component.isEnabled() || !isSameList(row, rowIndex);
    }

    /** The editor: the component's own (bound to the row as its hub's AO), else a plain text field or check box writing into the row. */
    public TableCellEditor getEditor(Object row, int rowIndex) {
        if (type == TYPE_COUNTER) return null;
        boolean own = component != null && (getLinkProperty() != null || isSameList(row, rowIndex) || component instanceof JComboBox);
        if (own) {
            Object ed = call(component, "getTableCellEditor");
            if (ed instanceof TableCellEditor) return (TableCellEditor) ed;
        }
        if (type == TYPE_COMPONENT && (component == null || component instanceof JLabel)) return null;
        if (editor == null) {
            if (isCheckBox()) {
                JCheckBox chk = new JCheckBox();
                chk.setHorizontalAlignment(SwingConstants.CENTER);
                editor = new DefaultCellEditor(chk);
            }
            else {
                editor = new DefaultCellEditor(new JTextField()) {
                    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
                        Component comp = super.getTableCellEditorComponent(table, value, isSelected, r, c);
                        Object obj = table instanceof com.cyvavan.jfc.OATable ? ((com.cyvavan.jfc.OATable) table).getHub().getAt(r) : null;
                        ((JTextField) comp).setText(getText(obj, r));
                        return comp;
                    }
                };
                ((DefaultCellEditor) editor).setClickCountToStart(1);
            }
        }
        return editor;
    }

    /** Runs the component's table renderer hooks on the cell label. */
    public Component customizeRenderer(JLabel lbl, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, Object rowObj) {
        Component comp = lbl;
        if (component != null) {
            Object r = NONE;
            if (isSameList(rowObj, row)) r = call(component, "getTableRenderer", lbl, table, value, isSelected, hasFocus, row, column);
            if (r == NONE) r = call(component, "customizeTableRenderer", lbl, table, value, isSelected, hasFocus, row, column, false, false);
            if (r instanceof Component) comp = (Component) r;
        }
        if (customizer != null) customizer.customizeRenderer(lbl, value, isSelected, hasFocus, row, column, false, false);
        return comp;
    }

    public String getToolTipText(JTable table, Object rowObj, int row, int col, String defaultValue) {
        String s = defaultValue;
        if (component != null) {
            if (component.getToolTipText() != null && (s == null || s.length() == 0)) s = component.getToolTipText();
            Object r = call(component, "getTableToolTipText", table, row, col, s);
            if (r instanceof String || r == null) s = (String) r;
        }
        if (customizer != null) s = customizer.getToolTipText(rowObj, row, s);
        return s;
    }

    // ---- calling the component's optional hooks by name
    public static final Object NONE = new Object();
    private static final HashMap<String, Method> methods = new HashMap<>();

    /** Calls obj's public method of that name and argument count; NONE when it has none. */
    public static Object call(Object obj, String name, Object... args) {
        if (obj == null) return NONE;
        Class c = obj.getClass();
        String key = c.getName() + "." + name + "/" + args.length;
        Method m;
        synchronized (methods) {
            if (methods.containsKey(key)) m = methods.get(key);
            else {
                m = null;
                for (Method x : c.getMethods()) {
                    if (x.getName().equals(name) && x.getParameterCount() == args.length && fits(x.getParameterTypes(), args)) {
                        m = x;
                        break;
                    }
                }
                methods.put(key, m);
            }
        }
        if (m == null) return NONE;
        try {
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            throw new RuntimeException(t);
        } catch (Exception e) {
            return NONE;
        }
    }
    private static boolean fits(Class[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class t = types[i];
            Object a = args[i];
            if (a == null) {
                if (t.isPrimitive()) return false;
                continue;
            }
            if (t.isPrimitive()) {
                if ((t == int.class && !(a instanceof Integer)) || (t == boolean.class && !(a instanceof Boolean))) return false;
            }
            else if (!t.isInstance(a)) return false;
        }
        return true;
    }
}
