/* Stand-in for the absent com.cyvavan framework: the program's undo/redo list (a javax.swing.undo.UndoManager) with compound edits. Written from its callers in this project. */
package com.cyvavan.undo;

import com.cyvavan.object.OAThreadLocalDelegate;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import java.util.ArrayDeque;

public class OAUndoManager extends UndoManager {
    private static final OAUndoManager undoManager = new OAUndoManager();
    private static final ArrayDeque<OAUndoableEdit> compounds = new ArrayDeque<>();
    private static volatile int undoing;

    /** Adds to the thread's open undoable, else to the open compound edit, else to the undo list. */
    public static synchronized void add(UndoableEdit ue) {
        if (ue == null || undoing > 0) return;
        if (OAThreadLocalDelegate.addUndoable(ue instanceof OAUndoableEdit ? (OAUndoableEdit) ue : null)) return;
        if (!compounds.isEmpty()) compounds.peek().addChild(ue);
        else undoManager.addEdit(ue);
    }

    /** Groups the edits added until endCompoundEdit into one undo step. */
    public static synchronized void startCompoundEdit(String name, boolean bNotUsed) {
        compounds.push(OAUndoableEdit.createUndoableCompound(name));
    }
    public static synchronized void endCompoundEdit() {
        if (compounds.isEmpty()) return;
        OAUndoableEdit ue = compounds.pop();
        if (ue.getChildCount() == 0) return;
        if (compounds.isEmpty()) undoManager.addEdit(ue);
        else compounds.peek().addChild(ue);
    }
    public static synchronized boolean isInCompoundEdit() { return !compounds.isEmpty(); }

    /** True while an edit is being undone or redone (its changes are not recorded again). */
    public static boolean isUndoingOrRedoing() { return undoing > 0; }

    static void run(Runnable r) {
        undoing++;
        try {
            r.run();
        } finally {
            undoing--;
        }
    }

    public static void undoLast() { if (undoManager.canUndo()) undoManager.undo(); }
    public static void redoLast() { if (undoManager.canRedo()) undoManager.redo(); }
    public static boolean getCanUndo() { return undoManager.canUndo(); }
    public static boolean getCanRedo() { return undoManager.canRedo(); }
    public static void clear() { undoManager.discardAllEdits(); }
}
