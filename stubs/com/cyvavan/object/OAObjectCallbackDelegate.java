/* Stand-in for the absent com.cyvavan framework: asks an object's @OAObjCallback methods (named <property>Callback, or the class-level objectCallback) and the annotation's enabled/visible properties. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.annotation.OAObjCallback;
import java.lang.reflect.Method;

public class OAObjectCallbackDelegate {

    /** Runs the callback of obj for prop (null prop: the object's own callback) and returns it answered. */
    public static OAObjectCallback callback(OAObjectCallback.Type type, Object obj, String prop, Object value) {
        OAObjectCallback cb = new OAObjectCallback(type, obj, prop, value);
        if (obj == null) return cb;
        Method m = findMethod(obj.getClass(), prop);
        if (m != null) {
            OAObjCallback ann = m.getAnnotation(OAObjCallback.class);
            if (ann != null && (type == OAObjectCallback.Type.AllowEnabled || type == OAObjectCallback.Type.AllowVisible)) {
                String p = type == OAObjectCallback.Type.AllowEnabled ? ann.enabledProperty() : ann.visibleProperty();
                boolean want = type == OAObjectCallback.Type.AllowEnabled ? ann.enabledValue() : ann.visibleValue();
                if (p.length() > 0) {
                    Object v = OAObjectReflectDelegate.getProperty(obj, p);
                    boolean b = (v instanceof Boolean) ? (Boolean) v : (v != null);
                    if (b != want) cb.setAllowed(false);
                }
            }
            try {
                m.setAccessible(true);
                m.invoke(obj, cb);
            } catch (Exception e) {
                cb.setThrowable(e.getCause() != null ? e.getCause() : e);
            }
        }
        return cb;
    }

    private static Method findMethod(Class c, String prop) {
        String name = (prop == null ? "object" : prop) + "Callback";
        for (Method m : c.getMethods()) {
            if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == OAObjectCallback.class) return m;
        }
        return null;
    }

    public static boolean getAllowEnabled(Object obj, String prop) {
        return callback(OAObjectCallback.Type.AllowEnabled, obj, prop, null).getAllowed();
    }
    public static boolean getAllowVisible(Object obj, String prop) {
        return callback(OAObjectCallback.Type.AllowVisible, obj, prop, null).getAllowed();
    }
    public static OAObjectCallback getVerifyPropertyChange(Object obj, String prop, Object oldValue, Object newValue) {
        OAObjectCallback cb = new OAObjectCallback(OAObjectCallback.Type.VerifyPropertyChange, obj, prop, newValue);
        cb.setOldValue(oldValue);
        Method m = obj == null ? null : findMethod(obj.getClass(), prop);
        if (m != null) {
            try {
                m.invoke(obj, cb);
            } catch (Exception e) {
                cb.setThrowable(e.getCause() != null ? e.getCause() : e);
            }
        }
        return cb;
    }
    public static String getToolTip(Object obj, String prop, String defaultToolTip) {
        OAObjectCallback cb = new OAObjectCallback(OAObjectCallback.Type.GetToolTip, obj, prop, null);
        cb.setToolTip(defaultToolTip);
        Method m = obj == null ? null : findMethod(obj.getClass(), prop);
        if (m != null) {
            try {
                m.invoke(obj, cb);
            } catch (Exception e) {
            }
        }
        return cb.getToolTip();
    }

    /** Lets a class adjust the UI model of one of its links: calls its static <link>ModelCallback(OAObjectModel), when it has one. */
    public static void onObjectCallbackModel(Class c, String linkName, OAObjectModel model) {
        if (c == null || linkName == null) return;
        for (Method m : c.getMethods()) {
            if (m.getName().equalsIgnoreCase(linkName + "ModelCallback") && m.getParameterCount() == 1
                    && java.lang.reflect.Modifier.isStatic(m.getModifiers()) && m.getParameterTypes()[0].isInstance(model)) {
                try {
                    m.invoke(null, model);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
