/* Stand-in for the absent com.cyvavan framework: a set of checks on hubs (AO not null, property values, filters) that calls onChange when a hub's AO, list or AO's properties change. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OAObject;
import com.cyvavan.util.OACompare;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class HubChangeListener {
    /** The tests a controller can ask of a hub (used for enabled/visible checks). */
    public enum Type {
        AlwaysTrue, AoNotNull, HubNotEmpty, HubValid;

        public boolean isTrue(Hub hub) {
            switch (this) {
            case AoNotNull: return hub != null && hub.getAO() != null;
            case HubNotEmpty: return hub != null && hub.getSize() > 0;
            case HubValid: return hub != null && (hub.getMasterHub() == null || hub.getMasterObject() != null);
            default: return true;
            }
        }
    }

    /** One check: a hub type test, a property compare, a filter, or only a trigger (always true). */
    protected static class Check {
        Hub hub;
        Type type;
        String prop;
        boolean compare, notNull, alwaysFalse;
        Object value;
        OAFilter filter;

        boolean isTrue() {
            if (alwaysFalse) return false;
            if (type != null && !type.isTrue(hub)) return false;
            if (filter != null) return filter.isUsed(hub == null ? null : hub.getAO());
            if (!compare && !notNull) return true;
            Object ao = hub == null ? null : hub.getAO();
            Object v = getValue(ao, prop);
            if (notNull) return isTruthy(v) || (v != null && !(v instanceof Boolean) && !(v instanceof String));
            return matches(v, value);
        }
    }

    protected Hub hub;
    protected String[] properties;
    private final ArrayList<Check> checks = new ArrayList<>();
    private final HashMap<Hub, HubListener> hubListeners = new HashMap<>();

    public HubChangeListener() {
        properties = new String[0];
    }

    public HubChangeListener(Hub hub, String... properties) {
        this.hub = hub;
        this.properties = properties == null ? new String[0] : properties;
        hub.addHubListener(new HubListener() {
            public void afterChangeActiveObject(HubEvent e) { onChange(); }
            public void onNewList(HubEvent e) { onChange(); }
            public void afterPropertyChange(HubEvent e) {
                if (e.getObject() != HubChangeListener.this.hub.getAO()) return;
                for (String s : HubChangeListener.this.properties) {
                    if (s != null && s.equalsIgnoreCase(e.getPropertyName())) {
                        onChange();
                        return;
                    }
                }
            }
        });
    }

    /** Re-evaluate when the hub's AO, list or AO's properties change; always true. */
    public HubChangeListener add(Hub hub) {
        return addCheck(hub, new Check());
    }
    public HubChangeListener add(Hub hub, Type type) {
        Check c = new Check();
        c.type = type;
        return addCheck(hub, c);
    }
    /** Re-evaluate when the property of the hub's AO changes (a trigger, always true). */
    public HubChangeListener add(Hub hub, String propertyPath) {
        return addPropertyChange(hub, propertyPath);
    }
    public HubChangeListener addPropertyChange(Hub hub, String propertyPath) {
        Check c = new Check();
        c.prop = propertyPath;
        return addCheck(hub, c);
    }
    /** True when the property of the hub's AO matches the value (Boolean values test for true/not empty). */
    public HubChangeListener add(Hub hub, String propertyPath, Object compareValue) {
        Check c = new Check();
        c.prop = propertyPath;
        c.compare = true;
        c.value = compareValue;
        return addCheck(hub, c);
    }
    public HubChangeListener add(Hub hub, OAFilter filter) {
        Check c = new Check();
        c.filter = filter;
        return addCheck(hub, c);
    }
    public HubChangeListener addAoNotNull(Hub hub) {
        return add(hub, Type.AoNotNull);
    }
    public HubChangeListener addPropertyNotNull(Hub hub, String propertyPath) {
        Check c = new Check();
        c.prop = propertyPath;
        c.notNull = true;
        return addCheck(hub, c);
    }
    /** This program has no logged-in users, so nobody is a super admin: always false. */
    public HubChangeListener addOnlySuperAdmin(Hub hub) {
        Check c = new Check();
        c.alwaysFalse = true;
        return addCheck(hub, c);
    }

    protected HubChangeListener addCheck(Hub h, Check c) {
        c.hub = h;
        checks.add(c);
        if (h != null && !hubListeners.containsKey(h)) {
            HubListener hl = new HubListener() {
                public void afterChangeActiveObject(HubEvent e) { onChange(); }
                public void onNewList(HubEvent e) { onChange(); }
                public void afterAdd(HubEvent e) { onChange(); }
                public void afterInsert(HubEvent e) { onChange(); }
                public void afterRemove(HubEvent e) { onChange(); }
                public void afterRemoveAll(HubEvent e) { onChange(); }
                public void afterPropertyChange(HubEvent e) {
                    if (e.getObject() == h.getAO()) onChange();
                }
            };
            hubListeners.put(h, hl);
            h.addHubListener(hl);
        }
        onChange();
        return this;
    }

    /** Removes all checks (and stops listening to their hubs). */
    public void clear() {
        checks.clear();
        for (java.util.Map.Entry<Hub, HubListener> e : hubListeners.entrySet()) e.getKey().removeHubListener(e.getValue());
        hubListeners.clear();
        onChange();
    }

    /** True when every check passes. */
    public boolean getValue() {
        for (Check c : new ArrayList<>(checks)) {
            if (!c.isTrue()) return false;
        }
        return true;
    }

    protected void onChange() {
    }

    static Object getValue(Object obj, String propertyPath) {
        if (obj == null) return null;
        if (propertyPath == null || propertyPath.length() == 0) return obj;
        if (obj instanceof OAObject) return ((OAObject) obj).getProperty(propertyPath);
        return com.cyvavan.object.OAObjectReflectDelegate.getProperty(obj, propertyPath);
    }

    static boolean isTruthy(Object v) {
        if (v == null) return false;
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof String) return ((String) v).trim().length() > 0;
        if (v instanceof Hub) return ((Hub) v).getSize() > 0;
        return true;
    }

    /** Compares a property value to a check value: Boolean check values test truthiness, null tests emptiness. */
    public static boolean matches(Object v, Object compareValue) {
        if (compareValue instanceof Boolean) return isTruthy(v) == (Boolean) compareValue;
        if (compareValue == null) return v == null || (v instanceof String && ((String) v).length() == 0);
        if (v == null) return false;
        if (compareValue instanceof Number && v instanceof Number) return ((Number) v).doubleValue() == ((Number) compareValue).doubleValue();
        if (v instanceof Number && compareValue instanceof String) return OAConv.toString(v).equals(compareValue);
        return OACompare.isEqual(v, compareValue);
    }
}
