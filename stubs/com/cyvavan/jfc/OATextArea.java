/* Stand-in for the absent com.cyvavan framework: a text area bound to a property of a hub's active object; writes on focus lost. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import javax.swing.*;

public class OATextArea extends JTextArea {
    protected OATextField.TextController control;
    protected String tabReplacement;
    protected boolean bTrimPastedCode;

    public OATextArea(Hub hub, String propertyPath, int rows, int cols) {
        super(rows, cols);
        control = new OATextField.TextController(hub, this, propertyPath);
    }

    public OATextField.TextController getController() { return control; }
    public void setLabel(JLabel lbl) { control.setLabel(lbl); }

    /** Tab key inserts this text instead of a tab. */
    public void setTabReplacement(String s) {
        tabReplacement = s;
        getInputMap().put(KeyStroke.getKeyStroke("TAB"), "oaTab");
        getActionMap().put("oaTab", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                replaceSelection(tabReplacement == null ? "\t" : tabReplacement);
            }
        });
    }

    /** Pasted text loses its common indent and trailing blanks. */
    public void setTrimPastedCode(boolean b) { bTrimPastedCode = b; }

    @Override
    public void paste() {
        if (!bTrimPastedCode || !isEditable()) {
            super.paste();
            return;
        }
        String s;
        try {
            s = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            super.paste();
            return;
        }
        if (tabReplacement != null) s = s.replace("\t", tabReplacement);
        String[] lines = s.split("\r?\n", -1);
        int indent = Integer.MAX_VALUE;
        for (String line : lines) {
            if (line.trim().length() == 0) continue;
            int i = 0;
            while (i < line.length() && line.charAt(i) == ' ') i++;
            indent = Math.min(indent, i);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replaceAll("\\s+$", "");
            if (indent != Integer.MAX_VALUE && line.length() >= indent) line = line.substring(indent);
            if (i > 0) sb.append('\n');
            sb.append(line);
        }
        replaceSelection(sb.toString().trim().length() == 0 ? "" : sb.toString().replaceAll("\\n+$", ""));
    }
}
