/* Stand-in for the absent com.cyvavan framework: adds undo/redo and a right-click menu (edit commands, spelling suggestions) to a text component. Written from its callers in this project. */
package com.cyvavan.jfc.text;

import com.cyvavan.jfc.text.spellcheck.SpellChecker;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.text.*;
import javax.swing.undo.UndoManager;

public class OATextController {
    protected JTextComponent editor;
    protected SpellChecker spellChecker;
    protected UndoManager undoManager;
    private JPopupMenu popup;
    private JMenuItem miUndo, miRedo, miCut, miCopy, miPaste;
    private int spellingCount; // spelling items (with their separator) at the top of the popup

    public OATextController(JTextComponent editor, SpellChecker spellChecker, boolean bAddUndoSupport) {
        this.editor = editor;
        this.spellChecker = spellChecker;
        if (bAddUndoSupport) addUndoSupport();
        editor.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) onRightMouse(e); }
            public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) onRightMouse(e); }
        });
        createPopupMenu();
    }

    /** Builds the popup menu once, so the items addMenuItems adds (and the keys bound with them) work from the start. */
    private void createPopupMenu() {
        popup = new JPopupMenu();
        if (undoManager != null) {
            popup.add(miUndo = item("Undo", true, () -> undoManager.undo()));
            popup.add(miRedo = item("Redo", true, () -> undoManager.redo()));
            popup.addSeparator();
        }
        popup.add(miCut = item("Cut", true, editor::cut));
        popup.add(miCopy = item("Copy", true, editor::copy));
        popup.add(miPaste = item("Paste", true, editor::paste));
        popup.add(item("Select All", true, editor::selectAll));
        addMenuItems(popup);
    }

    protected void addUndoSupport() {
        undoManager = new UndoManager();
        editor.getDocument().addUndoableEditListener(undoManager);
        editor.addPropertyChangeListener("document", e -> {
            if (e.getOldValue() instanceof Document) ((Document) e.getOldValue()).removeUndoableEditListener(undoManager);
            if (e.getNewValue() instanceof Document) ((Document) e.getNewValue()).addUndoableEditListener(undoManager);
            undoManager.discardAllEdits();
        });
        int mask = java.awt.GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK : java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), "oaUndo");
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), "oaRedo");
        editor.getActionMap().put("oaUndo", action(() -> { if (undoManager.canUndo()) undoManager.undo(); }));
        editor.getActionMap().put("oaRedo", action(() -> { if (undoManager.canRedo()) undoManager.redo(); }));
    }

    private static AbstractAction action(Runnable r) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) { r.run(); }
        };
    }

    /** Shows the popup menu at the mouse (spelling suggestions for the word there first). */
    protected void onRightMouse(MouseEvent e) {
        for (; spellingCount > 0; spellingCount--) popup.remove(0);
        addSpellingItems(popup, editor.viewToModel2D(e.getPoint()));
        if (undoManager != null) {
            miUndo.setEnabled(undoManager.canUndo());
            miRedo.setEnabled(undoManager.canRedo());
        }
        boolean sel = editor.getSelectionStart() != editor.getSelectionEnd();
        miCut.setEnabled(sel && editor.isEditable());
        miCopy.setEnabled(sel);
        miPaste.setEnabled(editor.isEditable());
        popup.show(editor, e.getX(), e.getY());
    }

    private static JMenuItem item(String text, boolean enabled, Runnable r) {
        JMenuItem mi = new JMenuItem(text);
        mi.setEnabled(enabled);
        mi.addActionListener(e -> r.run());
        return mi;
    }

    /** Hook: add more items to the popup menu; called once, when the controller is created. */
    protected void addMenuItems(JPopupMenu popupMenu) {}

    protected void addSpellingItems(JPopupMenu popup, int pos) {
        if (spellChecker == null || pos < 0 || !editor.isEditable()) return;
        String text;
        try {
            text = editor.getDocument().getText(0, editor.getDocument().getLength());
        } catch (BadLocationException ex) {
            return;
        }
        int start = pos, end = pos;
        while (start > 0 && Character.isLetter(text.charAt(start - 1))) start--;
        while (end < text.length() && Character.isLetter(text.charAt(end))) end++;
        if (end - start < 2) return;
        String word = text.substring(start, end);
        if (spellChecker.isWordFound(word) || spellChecker.isWordFound(word.toLowerCase())) return;
        final int s = start, len = end - start;
        String[] matches = spellChecker.getMatches(word);
        if (matches == null || matches.length == 0) matches = spellChecker.getSoundexMatches(word);
        int cnt = 0;
        for (String m : matches == null ? new String[0] : matches) {
            if (cnt++ == 12) break;
            popup.insert(item(m, true, () -> replace(s, len, m)), spellingCount++);
        }
        if (cnt == 0) popup.insert(item("(no suggestions)", false, () -> {}), spellingCount++);
        popup.insert(item("Add \"" + word + "\" to dictionary", true, () -> spellChecker.addNewWord(word)), spellingCount++);
        popup.insert(new JPopupMenu.Separator(), spellingCount++);
    }

    private void replace(int start, int len, String s) {
        try {
            Document doc = editor.getDocument();
            if (doc instanceof AbstractDocument) ((AbstractDocument) doc).replace(start, len, s, null);
            else {
                doc.remove(start, len);
                doc.insertString(start, s, null);
            }
        } catch (BadLocationException e) {
        }
    }
}
