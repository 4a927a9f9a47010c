/* Stand-in for the absent com.cyvavan framework: a question put to an object's @OAObjCallback method (allowed/enabled/visible, verify, confirm, tooltip, format, label) and its answer. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;

public class OAObjectCallback {
    public enum Type {
        AllowVisible, AllowEnabled, AllowCopy, GetCopy, AfterCopy,
        AllowAdd, AllowRemove, AllowRemoveAll, AllowDelete, AllowSave, AllowSubmit,
        VerifyPropertyChange, VerifyAdd, VerifyRemove, VerifyRemoveAll, VerifyDelete, VerifySave, VerifyCommand,
        SetConfirmForPropertyChange, SetConfirmForAdd, SetConfirmForRemove, SetConfirmForRemoveAll,
        SetConfirmForDelete, SetConfirmForSave, SetConfirmForCommand,
        GetToolTip, RenderLabel, UpdateLabel, GetFormat
    }

    private Type type;
    private Object object;
    private Hub hub;
    private String propertyName;
    private Object value;
    private Object oldValue;
    private boolean allowed = true;
    private String response, confirmTitle, confirmMessage, toolTip, format, description;
    private Throwable throwable;
    private Object label;
    private boolean acked;

    public OAObjectCallback(Type type) {
        this.type = type;
    }
    public OAObjectCallback(Type type, Object object, String propertyName, Object value) {
        this.type = type;
        this.object = object;
        this.propertyName = propertyName;
        this.value = value;
    }

    public Type getType() { return type; }
    public Object getObject() { return object; }
    public void setObject(Object obj) { object = obj; }
    public Hub getHub() { return hub; }
    public void setHub(Hub h) { hub = h; }
    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String s) { propertyName = s; }

    public boolean getAllowed() { return allowed; }
    public boolean isAllowed() { return allowed; }
    public void setAllowed(boolean b) { allowed = b; }

    public Object getValue() { return value; }
    public void setValue(Object v) { value = v; }
    public Object getOldValue() { return oldValue; }
    public void setOldValue(Object v) { oldValue = v; }
    public int getIntValue() { return value instanceof Number ? ((Number) value).intValue() : 0; }
    public boolean getBooleanValue() { return value instanceof Boolean && (Boolean) value; }

    public String getResponse() { return response; }
    public void setResponse(String s) { response = s; }
    public Throwable getThrowable() { return throwable; }
    public void setThrowable(Throwable t) { throwable = t; }
    public String getConfirmTitle() { return confirmTitle; }
    public void setConfirmTitle(String s) { confirmTitle = s; }
    public String getConfirmMessage() { return confirmMessage; }
    public void setConfirmMessage(String s) { confirmMessage = s; }
    public String getToolTip() { return toolTip; }
    public void setToolTip(String s) { toolTip = s; }
    public String getFormat() { return format; }
    public void setFormat(String s) { format = s; }
    public String getDescription() { return description; }
    public void setDescription(String s) { description = s; }
    /** The label (a Swing component for RenderLabel/UpdateLabel). */
    public javax.swing.JLabel getLabel() { return (javax.swing.JLabel) label; }
    public void setLabel(Object lbl) { label = lbl; }
    /** Marks the callback as answered by the object. */
    public void ack() { acked = true; }
    public boolean isAcked() { return acked; }
}
