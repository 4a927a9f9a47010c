/* Stand-in for the absent com.cyvavan framework: base bean of the model, with property-change events, links kept in step both ways, calculated-property events, changed/new flags and cascade delete. Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.hub.Hub;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.*;

public class OAObject implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private static int guidSeq;

    final int guid;
    // link values (reference objects and hubs), by lower-case link name
    final HashMap<String, Object> oaLinks = new HashMap<>();
    HashSet<String> nulls;
    boolean changed, bNew = true, deleted;
    private transient ArrayList<PropertyChangeListener> listeners;
    // hub contents (Hub data) that hold this object; weak so dropped hubs go away
    transient Set<Object> hubDatas;

    public OAObject() {
        synchronized (OAObject.class) {
            guid = ++guidSeq;
        }
        OAObjectInfoDelegate.getOAObjectInfo(getClass()); // registers its calculated-property dependencies
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        synchronized (OAObject.class) {
            if (guid > guidSeq) guidSeq = guid;
        }
    }

    // ---- flags
    public boolean isLoading() { return OAThreadLocalDelegate.isLoading(); }
    public boolean getChanged() { return changed; }
    /** A change of the flag is sent as property "changed" (listeners refresh, e.g. a model's "*" title), without the changed work. */
    public void setChanged(boolean b) {
        boolean old = changed;
        changed = b;
        if (old != b) fireEvent("changed", old, b);
    }
    public boolean getNew() { return bNew; }

    /** Called by readers after an object's properties are loaded. */
    public void afterLoad() {
    }

    // ---- null tracking of primitive properties
    public void setNull(String prop) {
        if (prop == null) return;
        Object old = getProperty(prop);
        boolean bPrimitive = old instanceof Number || old instanceof Boolean || old instanceof Character;
        if (bPrimitive) {
            OAObjectReflectDelegate.setPrimitiveDefault(this, prop);
        } else if (old != null) {
            setProperty(prop, null);
        }
        if (nulls == null) nulls = new HashSet<>();
        // a primitive keeps its default value: listeners are told that it is null now
        if (nulls.add(prop.toLowerCase()) && bPrimitive) fireEvent(prop, getProperty(prop), null);
    }
    public boolean isNull(String prop) {
        if (prop == null) return true;
        if (nulls != null && nulls.contains(prop.toLowerCase())) return true;
        return getProperty(prop) == null;
    }

    // ---- property access
    /** A property name or a dotted path through links; null when a step is null. */
    public Object getProperty(String propertyPath) {
        return OAObjectReflectDelegate.getProperty(this, propertyPath);
    }
    public void setProperty(String name, Object value) {
        OAObjectReflectDelegate.setProperty(this, name, value);
    }

    public Object getObject(String linkName) {
        if (linkName == null) return null;
        Object obj = oaLinks.get(linkName.toLowerCase());
        if (obj == null) obj = OAObjectInfoDelegate.getParentOwner(this, linkName);
        return (obj instanceof Hub) ? null : obj;
    }

    /** The hub of a MANY link, created on first use and kept. */
    public Hub getHub(String linkName) {
        if (linkName == null) return null;
        String key = linkName.toLowerCase();
        synchronized (oaLinks) {
            Object obj = oaLinks.get(key);
            if (obj instanceof Hub) return (Hub) obj;
            OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(this).getLinkInfo(linkName);
            Hub h = new Hub(li == null ? null : li.getToClass());
            com.cyvavan.hub.HubDelegate.setMasterObject(h, this, li);
            if (li != null && li.getSeqProperty() != null) h.setAutoSequence(li.getSeqProperty());
            oaLinks.put(key, h);
            return h;
        }
    }

    /** Registers a hub (e.g. a subclass sharing the link's hub) to be returned by getHub(linkName). */
    protected void setHub(String linkName, Hub hub) {
        if (linkName != null) oaLinks.put(linkName.toLowerCase(), hub);
    }

    /** The MANY hub, kept in order by sortProperty. */
    public Hub getHub(String linkName, String sortProperty) {
        Hub h = getHub(linkName);
        com.cyvavan.hub.HubDelegate.setSortProperty(h, sortProperty);
        return h;
    }
    /** The MANY hub; with bAutoSeq, seqProperty is kept numbered in list order. */
    public Hub getHub(String linkName, String seqProperty, boolean bAutoSeq) {
        Hub h = getHub(linkName);
        if (bAutoSeq) {
            if (h.getAutoSequence() == null) h.setAutoSequence(seqProperty);
        } else com.cyvavan.hub.HubDelegate.setSortProperty(h, seqProperty);
        return h;
    }

    /** Asks the property's @OAObjCallback (AllowEnabled). */
    public boolean isEnabled(String prop) {
        return OAObjectCallbackDelegate.getAllowEnabled(this, prop);
    }
    /** Asks the property's @OAObjCallback (VerifyPropertyChange) whether the new value is allowed. */
    public boolean isValidPropertyChange(String prop, Object oldValue, Object newValue) {
        OAObjectCallback cb = getIsValidPropertyChangeObjectCallback(prop, oldValue, newValue);
        return cb.getAllowed() && cb.getThrowable() == null;
    }
    public OAObjectCallback getIsValidPropertyChangeObjectCallback(String prop, Object oldValue, Object newValue) {
        return OAObjectCallbackDelegate.getVerifyPropertyChange(this, prop, oldValue, newValue);
    }
    /** No separate server in this desktop program: server-only changes are always allowed here. */
    public boolean startServerOnly() { return true; }
    public void endServerOnly() {}

    public static String getOAVersion() { return "stand-in"; }

    // ---- listeners
    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (listeners == null) listeners = new ArrayList<>();
        if (!listeners.contains(l)) listeners.add(l);
    }

    // ---- events
    protected void fireBeforePropertyChange(String name, Object old, Object newValue) {
        if (name == null) return;
        OAObjectDelegate.fireBeforePropertyChange(this, name, old, newValue);
    }

    protected void firePropertyChange(String name, Object old, Object newValue) {
        if (name == null) return;
        if (nulls != null) nulls.remove(name.toLowerCase());
        if (old == newValue || (old != null && !(old instanceof OAObject) && old.equals(newValue))) return;
        OALinkInfo li = OAObjectInfoDelegate.getOAObjectInfo(this).getLinkInfo(name);
        boolean bLinkOne = li != null && li.getType() == OALinkInfo.ONE;
        if (bLinkOne) {
            if (old == null) old = oaLinks.get(name.toLowerCase());  // the model's cached field may be unset after deserialization
            if (old == newValue) return;
        }
        if (!isLoading()) {
            changed = true;
            // recorded before the reverse lists change, so an undo puts the object back in its old list's place first
            if (!OAUndoManager.isUndoingOrRedoing() && OAThreadLocalDelegate.isCreatingCompoundUndoable()) {
                OAThreadLocalDelegate.addUndoable(OAUndoableEdit.createUndoablePropertyChange(null, this, name, old, newValue));
            }
        }
        if (bLinkOne) {
            if (newValue == null) oaLinks.remove(name.toLowerCase());
            else oaLinks.put(name.toLowerCase(), newValue);
            OAObjectDelegate.updateReverse(this, li, old, newValue);
        }
        fireEvent(name, old, newValue);
        OAObjectDelegate.onChange(this, name);
    }

    /** Tells listeners and the hubs holding this object, without the link and changed work. */
    void fireEvent(String name, Object old, Object newValue) {
        if (listeners != null) {
            PropertyChangeEvent e = new PropertyChangeEvent(this, name, old, newValue);
            for (PropertyChangeListener l : new ArrayList<>(listeners)) l.propertyChange(e);
        }
        if (hubDatas != null) {
            for (Object data : new ArrayList<>(hubDatas)) {
                com.cyvavan.hub.HubEventDelegate.fireAfterPropertyChange(data, this, name, old, newValue);
            }
        }
    }

    // ---- delete
    /** Removes this object from every hub and link, deleting the MANY children it owns. */
    public void delete() {
        OAObjectDelegate.delete(this);
    }

    /** A copy of this object made by OAObjectReflectDelegate (owned children copied too). */
    public OAObject createCopy() {
        return OAObjectReflectDelegate.createCopy(this, null);
    }

    public void save() {
        bNew = false;
        setChanged(false);
    }
    /** Marks this object and the objects it saves with it (owned/cascade links) as saved. */
    public void save(int cascadeType) {
        for (OAObject obj : OAObjectDelegate.getCascade(this)) obj.save();
    }
    /** True when this object or one it saves with it is changed. */
    public boolean getChanged(int cascadeType) {
        for (OAObject obj : OAObjectDelegate.getCascade(this)) if (obj.changed) return true;
        return false;
    }
}
