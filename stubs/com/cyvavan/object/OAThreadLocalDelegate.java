/* Stand-in for the absent com.cyvavan framework: per-thread flags (loading, open undoable compound edits). Written from its callers in this project. */
package com.cyvavan.object;

import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import java.util.ArrayDeque;

public class OAThreadLocalDelegate {
    private static class State {
        int loading;
        final ArrayDeque<OAUndoableEdit> undoables = new ArrayDeque<>();
    }
    private static final ThreadLocal<State> tl = ThreadLocal.withInitial(State::new);

    /** Nests: each setLoading(true) needs a setLoading(false). */
    public static void setLoading(boolean b) {
        State s = tl.get();
        if (b) s.loading++;
        else if (s.loading > 0) s.loading--;
    }
    public static boolean isLoading() {
        return tl.get().loading > 0;
    }

    /** Starts collecting the property changes, adds and removes made on this thread into one undo step. */
    public static void startUndoable(String name) {
        tl.get().undoables.push(OAUndoableEdit.createUndoableCompound(name));
    }
    /** Ends the collection started last; the outermost one is given to OAUndoManager. */
    public static void endUndoable() {
        State s = tl.get();
        if (s.undoables.isEmpty()) return;
        OAUndoableEdit ue = s.undoables.pop();
        if (ue.getChildCount() == 0) return;
        if (s.undoables.isEmpty()) OAUndoManager.add(ue);
        else s.undoables.peek().addChild(ue);
    }
    public static void startCompoundUndoable(String name) { startUndoable(name); }
    public static void endCompoundUndoable() { endUndoable(); }
    public static boolean isCreatingCompoundUndoable() { return !tl.get().undoables.isEmpty(); }

    /** Records an automatic edit in the open collection; false when none is open. */
    public static boolean addUndoable(OAUndoableEdit ue) {
        State s = tl.get();
        if (s.undoables.isEmpty() || ue == null) return false;
        s.undoables.peek().addChild(ue);
        return true;
    }
}
