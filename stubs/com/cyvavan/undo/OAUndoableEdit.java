/* Stand-in for the absent com.cyvavan framework: undoable edits of the model: a property change, an add/insert/remove in a hub, or a compound of edits. Written from its callers in this project. */
package com.cyvavan.undo;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubDelegate;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import javax.swing.undo.*;
import java.util.ArrayList;

public class OAUndoableEdit extends AbstractUndoableEdit {
    private static final int PROP = 0, ADD = 1, INSERT = 2, REMOVE = 3, COMPOUND = 4;
    private final int type;
    private String name;
    private Object object;
    private String property;
    private Object oldValue, newValue;
    private boolean wasChanged, bSetChanged;
    private Hub hub;
    private OAObject master;
    private String linkName;
    private int pos;
    private boolean allowRedo = true;
    private final ArrayList<UndoableEdit> children = new ArrayList<>();

    private OAUndoableEdit(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public static OAUndoableEdit createUndoablePropertyChange(String desc, Object obj, String prop, Object oldValue, Object newValue) {
        OAUndoableEdit ue = new OAUndoableEdit(PROP, desc);
        ue.object = obj;
        ue.property = prop;
        ue.oldValue = oldValue;
        ue.newValue = newValue;
        return ue;
    }
    /** wasChanged: the object's changed flag before the change, restored on undo. */
    public static OAUndoableEdit createUndoablePropertyChange(String desc, Object obj, String prop, Object oldValue, Object newValue, boolean wasChanged) {
        OAUndoableEdit ue = createUndoablePropertyChange(desc, obj, prop, oldValue, newValue);
        ue.wasChanged = wasChanged;
        ue.bSetChanged = true;
        return ue;
    }
    public static OAUndoableEdit createUndoableAdd(String desc, Hub hub, Object obj) {
        return hubEdit(ADD, desc, hub, obj, -1);
    }
    public static OAUndoableEdit createUndoableInsert(String desc, Hub hub, Object obj, int pos) {
        return hubEdit(INSERT, desc, hub, obj, pos);
    }
    public static OAUndoableEdit createUndoableRemove(String desc, Hub hub, Object obj, int pos) {
        return hubEdit(REMOVE, desc, hub, obj, pos);
    }
    public static OAUndoableEdit createUndoableCompound(String desc) {
        return new OAUndoableEdit(COMPOUND, desc);
    }
    private static OAUndoableEdit hubEdit(int type, String desc, Hub hub, Object obj, int pos) {
        OAUndoableEdit ue = new OAUndoableEdit(type, desc);
        ue.hub = hub;
        ue.object = obj;
        ue.pos = pos;
        if (hub != null) {
            // a detail hub may follow another master later: keep the master and its link
            ue.master = HubDelegate.getMasterObject(hub);
            OALinkInfo li = HubDelegate.getLinkInfoFromMasterToDetail(hub);
            ue.linkName = li == null ? null : li.getName();
        }
        return ue;
    }

    public void addChild(UndoableEdit ue) { if (ue != null) children.add(ue); }
    public int getChildCount() { return children.size(); }
    public void setName(String s) { name = s; }
    public void setAllowRedo(boolean b) { allowRedo = b; }

    private Hub getHub() {
        if (master != null && linkName != null) return master.getHub(linkName);
        return hub;
    }

    /** Puts v into the property; null marks a primitive property null (as a cleared field does). */
    private void setValue(Object v) {
        if (v == null) ((OAObject) object).setNull(property);
        else ((OAObject) object).setProperty(property, v);
    }

    @Override
    public String getPresentationName() {
        if (name != null) return name;
        switch (type) {
        case PROP: return "change " + property;
        case ADD: case INSERT: return "add";
        case REMOVE: return "remove";
        default: return "";
        }
    }

    @Override
    public boolean canRedo() {
        return allowRedo && super.canRedo();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        OAUndoManager.run(() -> {
            switch (type) {
            case PROP:
                setValue(oldValue);
                if (bSetChanged) ((OAObject) object).setChanged(wasChanged);
                break;
            case ADD: case INSERT:
                if (getHub() != null) getHub().remove(object);
                break;
            case REMOVE:
                Hub h = getHub();
                if (h != null && !h.contains(object)) {
                    if (pos >= 0 && pos <= h.getSize()) h.insert(object, pos);
                    else h.add(object);
                }
                break;
            case COMPOUND:
                for (int i = children.size() - 1; i >= 0; i--) if (children.get(i).canUndo()) children.get(i).undo();
                break;
            }
        });
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        OAUndoManager.run(() -> {
            switch (type) {
            case PROP:
                setValue(newValue);
                break;
            case ADD:
                if (getHub() != null && !getHub().contains(object)) getHub().add(object);
                break;
            case INSERT:
                Hub h = getHub();
                if (h != null && !h.contains(object)) {
                    if (pos >= 0 && pos <= h.getSize()) h.insert(object, pos);
                    else h.add(object);
                }
                break;
            case REMOVE:
                if (getHub() != null) getHub().remove(object);
                break;
            case COMPOUND:
                for (UndoableEdit ue : children) if (ue.canRedo()) ue.redo();
                break;
            }
        });
    }
}
