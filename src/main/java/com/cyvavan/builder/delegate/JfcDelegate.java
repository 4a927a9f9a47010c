package com.cyvavan.builder.delegate;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Window lookups for the Swing views: the window that holds a component, and the application's main
 * window, which dialogs without a component of their own use as their owner.
 */
public class JfcDelegate {

    /**
     * Static and shared by every view. It stays null until setMainWindow is called, so callers
     * that use it as a dialog owner can get a null owner.
     */
    private static JFrame frmMain;

    /**
     * The main window is set once the application frame exists; until then it is null.
     */
    public static void setMainWindow(JFrame frm) {
        frmMain = frm;
    }

    public static JFrame getMainWindow() {
        return frmMain;
    }

    /**
     * The window that holds comp, or comp itself when it is a window. Null for a null component or
     * one that is not in a window yet.
     */
    public static Window getWindow(Component comp) {
        if (comp == null) return null;
        if (comp instanceof Window) return (Window) comp;
        return SwingUtilities.getWindowAncestor(comp);
    }
}
