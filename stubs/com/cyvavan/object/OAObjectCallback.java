/* Stand-in for the absent com.cyvavan framework: a question put to an object's @OAObjCallback method (allowed/enabled/visible, verify, confirm, tooltip, format, label) and its answer. Written from its callers in this project. */
package com.cyvavan.object;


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
    private String propertyName;
    private Object value;
    private Object oldValue;
    private boolean allowed = true;
    private String response, toolTip;
    private Throwable throwable;

    public OAObjectCallback(Type type, Object object, String propertyName, Object value) {
        this.type = type;
        this.object = object;
        this.propertyName = propertyName;
        this.value = value;
    }

    public Type getType() { return type; }

    public boolean getAllowed() { return allowed; }
    public void setAllowed(boolean b) { allowed = b; }

    public Object getValue() { return value; }
    public void setOldValue(Object v) { oldValue = v; }

    public String getResponse() { return response; }
    public void setResponse(String s) { response = s; }
    public Throwable getThrowable() { return throwable; }
    public void setThrowable(Throwable t) { throwable = t; }
    public String getToolTip() { return toolTip; }
    public void setToolTip(String s) { toolTip = s; }
}
