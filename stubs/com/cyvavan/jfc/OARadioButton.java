/* Stand-in for the absent com.cyvavan framework: a radio button selected while a property of a hub's active object equals its value; selecting it writes that value. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.control.OAJfcController;
import javax.swing.*;

public class OARadioButton extends JRadioButton {
    protected OAJfcController control;
    protected Object value, nullValue;
    protected boolean bHasNullValue;
    private boolean bUpdating;

    public OARadioButton(Hub hub, String propertyPath, Object value) {
        this.value = value;
        control = new OAJfcController(hub, null, propertyPath, this, HubChangeListener.Type.AoNotNull, false, true) {
            public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
                super.update(comp, obj, bIncludeToolTip);
                boolean b = obj != null && isValue(isNullValue(obj, getPropertyPath()) ? null : getValue(obj));
                if (b != isSelected()) {
                    bUpdating = true;
                    // a group ignores deselecting its selected button: clear the group, the matching button (if any) selects itself
                    ButtonGroup grp = getModel() instanceof DefaultButtonModel ? ((DefaultButtonModel) getModel()).getGroup() : null;
                    if (!b && grp != null) grp.clearSelection();
                    else setSelected(b);
                    bUpdating = false;
                }
                afterUpdate();
            }
        };
        addItemListener(e -> {
            if (bUpdating) return;
            if (!isSelected()) {
                // a click on the selected button of no group deselects it: show the property's value again
                if (!(getModel() instanceof DefaultButtonModel) || ((DefaultButtonModel) getModel()).getGroup() == null) control.update();
                return;
            }
            Object obj = control.getAO();
            if (obj != null && !isValue(isNullValue(obj, control.getPropertyPath()) ? null : control.getValue(obj))) control.setValue(obj, this.value);
        });
    }
    public OARadioButton(Hub hub, String propertyPath, int value) {
        this(hub, propertyPath, (Object) value);
    }
    public OARadioButton(Hub hub, String propertyPath, boolean value) {
        this(hub, propertyPath, (Object) value);
    }

    /** True when the bound property of obj is null, also a primitive one marked null (OAObject.setNull). */
    protected boolean isNullValue(Object obj, String pp) {
        int i = pp == null ? -1 : pp.lastIndexOf('.');
        if (i > 0) obj = com.cyvavan.object.OAObjectReflectDelegate.getProperty(obj, pp.substring(0, i));
        return obj instanceof com.cyvavan.object.OAObject && pp != null && ((com.cyvavan.object.OAObject) obj).isNull(pp.substring(i + 1));
    }

    protected boolean isValue(Object v) {
        if (v == null && bHasNullValue) v = nullValue;
        if (v == null) return value == null;  // a null property selects only the button of the null value
        if (value instanceof Boolean && v != null && !(v instanceof Boolean)) v = com.cyvavan.util.OAConv.toBoolean(v);
        return HubChangeListener.matches(v, value) && (value != null || v == null);
    }

    public OAJfcController getController() { return control; }
    /** Hook: called after the button follows the AO. */
    public void afterUpdate() {}

    /** The value a null property counts as. */
    public void setNullValue(Object v) { nullValue = v; bHasNullValue = true; control.update(); }
    public void setNullValue(boolean b) { setNullValue((Object) b); }

    public void setLabel(JLabel lbl, boolean b) { control.setLabel(lbl); }
    public void addEnabledCheck(Hub hub, String pp) { control.addEnabledCheck(hub, pp); }
    public void addEnabledCheck(Hub hub, String pp, Object v) { control.addEnabledCheck(hub, pp, v); }
}
