/* Stand-in for the absent com.cyvavan framework: an event of a Hub (object, position, property and values). Written from its callers in this project. */
package com.cyvavan.hub;

public class HubEvent<T> extends java.util.EventObject {
    private T object;
    private int pos = -1, fromPos = -1;
    private String propertyName;
    private Object oldValue, newValue;

    public HubEvent(Hub<T> hub) {
        super(hub);
    }
    public HubEvent(Hub<T> hub, T object) {
        super(hub);
        this.object = object;
    }
    public HubEvent(Hub<T> hub, T object, int pos) {
        this(hub, object);
        this.pos = pos;
    }
    public HubEvent(Hub<T> hub, T object, int fromPos, int toPos) {
        this(hub, object, toPos);
        this.fromPos = fromPos;
    }
    public HubEvent(Hub<T> hub, T object, String propertyName, Object oldValue, Object newValue) {
        this(hub, object);
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Hub<T> getHub() { return (Hub<T>) getSource(); }
    public T getObject() { return object; }
    public int getPos() { return pos; }
    public int getToPos() { return pos; }
    public int getFromPos() { return fromPos; }
    public String getPropertyName() { return propertyName; }
    public Object getOldValue() { return oldValue; }
    public Object getNewValue() { return newValue; }
}
